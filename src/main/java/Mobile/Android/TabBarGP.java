/*
 * Builds and drives a horizontal strip of tab buttons, one per registered TabBarEnabled view,
 * placed over the activity by percentage properties. initialize creates the FrameLayout and
 * LinearLayout pair, reads placement, orientation and font, then calls showTabBar, which turns the
 * percentages into pixels and creates a TabBarTabGP for each entry in registration order. Views
 * join through addView, and setViewActive keeps one tab highlighted and tells each view with a tab
 * whether it is the active one. initialize must run before addView, because setViewActive
 * invalidates the layout, and tabs exist only for views added before the latest showTabBar call.
 */
package Mobile.Android;

import QuasaLix.Font;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Hashtable;

public class TabBarGP implements TabBarBase {
    private AccuPOSCore program = null;

    private FrameLayout main = null;
    private LinearLayout layout = null;

    /**
     * Placement and size in percent of the device screen, read by initialize; the view* fields
     * below hold the same values in pixels after showTabBar.
     */
    private int top = 0;
    private int left = 0;
    private int width = 0;
    private int height = 0;
    private int viewWide = 0;
    private int viewHigh = 0;
    private int viewTop = 0;
    private int viewLeft = 0;
    private int textSize = 20;
    private boolean portrait = true;

    /**
     * TabBarView entries in registration order; index 0 is the primary tab and position i gets
     * button id 6000 + i.
     */
    private ArrayList tabBarViews = null;
    private Typeface typeface = null;
    /**
     * View last passed to setViewActive, possibly null; addView treats null as the signal to make
     * the first added view active.
     */
    private TabBarEnabled activeView = null;

    public TabBarGP(AccuPOSCore _program) {
        program = _program;

        tabBarViews = new ArrayList();
    }

    public void showCurrentTab() {
        // Re-applies the remembered view, which repaints tabs freshly built by showTabBar, since
        // new buttons start inactive.
        if(activeView != null) {
            setViewActive(activeView);
        }
    }

    public void showPrimaryTab() {
        // Does nothing until a view is added and showTabBar has built its tab.
        if(tabBarViews.size() > 0) {
            TabBarView primaryView = (TabBarView)tabBarViews.get(0);

            if((primaryView != null) && (primaryView.tabBarTab != null)) {
                setViewActive(primaryView.view);
            }
        }
    }

    public void showTabBarView(String viewType) {
        int totalViews = tabBarViews.size();

        if(totalViews > 0) {
            for(int i = 0; i < totalViews; i++) {
                TabBarView tbv = (TabBarView)tabBarViews.get(i);

                if((tbv != null) && (tbv.tabBarTab != null)) {
                    // Types match ignoring case; only the first matching entry with a tab is
                    // activated, and no match leaves the current state unchanged.
                    if(tbv.view.getType().compareToIgnoreCase(viewType) == 0) {
                        setViewActive(tbv.view);
                        break;
                    }
                }
            }
        }
    }

    public void setViewActive(TabBarEnabled view) {
        // Both branches store the argument, so activeView simply becomes view.
        if(view == null) {
            activeView = null;
        }
        else {
            activeView = view;
        }

        int totalViews = tabBarViews.size();

        for(int i = 0; i < totalViews; i++) {
            TabBarView tbv = (TabBarView)tabBarViews.get(i);

            // Entries whose tab is still null, i.e. added after the last showTabBar, are skipped,
            // so their views get no tabActivated call.
            if((tbv != null) && (tbv.tabBarTab != null)){
                if(view != null) {
                    if((tbv) != null && (tbv.view == view)) {
                        tbv.tabBarTab.setActive(true);
                        tbv.tabBarTab.setImage();
                        view.tabActivated(true);
                    }
                    else {
                        tbv.tabBarTab.setActive(false);
                        tbv.tabBarTab.setImage();
                        tbv.view.tabActivated(false);
                    }
                }
                else {
                    // A null view turns every built tab off and tells each of their views it is
                    // inactive.
                    tbv.tabBarTab.setActive(false);
                    tbv.tabBarTab.setImage();
                    if(tbv.view != null) {
                        tbv.view.tabActivated(false);
                    }
                }
            }
        }

        // layout is created by initialize; before that this call throws NullPointerException.
        layout.invalidate();
    }

    /**
     * Same highlighting as setViewActive, but activeView is left as it is and no view receives
     * tabActivated.
     */
    public void setTabActive(TabBarEnabled view) {
        int totalViews = tabBarViews.size();

        for(int i = 0; i < totalViews; i++) {
            TabBarView tbv = (TabBarView)tabBarViews.get(i);

            if((tbv != null) && (tbv.tabBarTab != null)){
                if(view != null) {
                    if((tbv != null) && (tbv.view == view)) {
                        tbv.tabBarTab.setActive(true);
                        tbv.tabBarTab.setImage();
                    }
                    else {
                        tbv.tabBarTab.setActive(false);
                        tbv.tabBarTab.setImage();
                    }
                }
                else {
                    tbv.tabBarTab.setActive(false);
                    tbv.tabBarTab.setImage();
                }
            }
        }

        layout.invalidate();
    }

    public void addView(TabBarEnabled view, String name) {
        TabBarView tbv = new TabBarView();

        tbv.name = name;
        tbv.view = view;

        tabBarViews.add(tbv);

        // The first view added becomes active at once; its tab is highlighted only after
        // showTabBar builds it and showCurrentTab runs.
        if(activeView == null) {
            setViewActive(view);
        }
    }

    public void show() {
        if(main != null) {
            main.setVisibility(View.VISIBLE);

            main.bringToFront();
            main.invalidate();
        }
    }

    public void showTabBar() {
        if((program != null) && (tabBarViews != null)) {

            // Each call rebuilds the strip from empty and replaces every entry's tab with a new
            // button below.
            layout.removeAllViews();

            Point size = program.getDeviceScreenSize(portrait, false);
            int deviceWide = size.x;
            int deviceHigh = size.y;

            // The integer division happens before Math.round, so the result is truncated: width
            // 100 on a 1080-pixel-wide screen gives 1080 + 1 = 1081, and height 10 on 1920 pixels
            // gives viewHigh 192.
            viewWide = Math.round((width * deviceWide) / 100) + 1;
            viewHigh = Math.round((height * deviceHigh) / 100);

            viewTop = Math.round((top * deviceHigh) / 100);
            viewLeft = Math.round((left * deviceWide) / 100);

            int buttons = tabBarViews.size();
            int btnWidth = 0;

            if(buttons > 0) {
                // Remainder pixels are dropped: 1081 / 4 gives 270-pixel buttons, leaving 1 pixel
                // of the strip unfilled.
                btnWidth = viewWide / buttons;
            }

            for(int i = 0; i < buttons; i++) {
                TabBarView tbv = (TabBarView)tabBarViews.get(i);
                boolean leftSide = (i == 0);
                boolean rightSide = (i == buttons - 1);

                TabBarTabGP tabButton = new TabBarTabGP(program.getContext(), this, typeface, textSize, program);

                tabButton.setText(tbv.name);
                tbv.tabBarTab = tabButton;
                tabButton.setView(tbv.view);

                String imagePrefix = "";

                // The first button uses LEFT_ images and the last RIGHT_, while middle ones use
                // the bare name; with three buttons the active images are LEFT_TAB_ACTIVE,
                // TAB_ACTIVE and RIGHT_TAB_ACTIVE, and a lone button gets LEFT_.
                if(leftSide) {
                    imagePrefix = "LEFT_";
                }
                else if(rightSide) {
                    imagePrefix = "RIGHT_";
                }

                tabButton.setActiveImage(program.getGraphicImage(imagePrefix + "TAB_ACTIVE", btnWidth, viewHigh, ""));
                tabButton.setInactiveImage(program.getGraphicImage(imagePrefix + "TAB_INACTIVE", btnWidth, viewHigh, ""));
                tabButton.setPadding(0, 0, 0, 0);
                tabButton.setGravity(Gravity.CENTER);
                tabButton.setId(6000 + i);

                // Enter is passed on to the program, space is swallowed
                tabButton.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int i, KeyEvent keyEvent) {
                        // Here i is the key code parameter, which shadows the loop index, and it
                        // is forwarded unchanged with the event.
                        if(keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                            program.onKeyDown(i, keyEvent);

                            return true;
                        }

                        return keyEvent.getKeyCode() == KeyEvent.KEYCODE_SPACE;
                    }
                });

                tabButton.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        boolean ok = false;

                        // Only tabs for a ButtonsView react to a long press, telling the view it
                        // is active and opening the options menu; for other views false is
                        // returned, so the long press is not consumed.
                        if (tabButton.getView() instanceof ButtonsView) {
                            tabButton.getView().tabActivated(true);

                            program.showOptionsMenu();

                            ok = true;
                        }

                        return ok;
                    }
                });

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(btnWidth, viewHigh);

                layoutParams.setMargins(0, 0, 0, 0);

                layout.setPadding(0, 0, 0, 0);
                layout.addView(tabButton, layoutParams);
            }

            // Clearing main first lets layout be added again on repeated calls, since a view
            // cannot be added while it still has a parent.
            main.removeAllViews();

            layout.requestLayout();

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWide, viewHigh);

            // The strip is offset from the top-left of main by the pixel margins computed above.
            params.setMargins(viewLeft, viewTop, 0, 0);
            params.gravity = Gravity.TOP;

            int resID = program.getActivity().getResources().getIdentifier("tabon", "drawable", program.getActivity().getPackageName());

            layout.setBackgroundResource(resID);
            // This colour replaces the drawable set on the line before, so the strip ends up plain
            // white.
            layout.setBackgroundColor(Color.WHITE);
            layout.setPadding(0, 0, 0, 0);

            main.addView(layout, params);

            main.bringToFront();
        }
    }

    public void initialize(Hashtable properties) {
        // New containers are created on each call; the horizontal orientation lines the buttons up
        // left to right.
        main = new FrameLayout(program.getContext());
        layout = new LinearLayout(program.getContext());

        layout.setOrientation(LinearLayout.HORIZONTAL);

        if(properties != null) {
            String value = (String)properties.get("Top");

            if((value != null) && (value.length() > 0)) {
                // Integer.parseInt throws NumberFormatException on non-numeric text; a missing or
                // empty value keeps the field's previous value, 0 at first.
                top = Integer.parseInt(value);
            }

            value = (String)properties.get("Left");

            if((value != null) && (value.length() > 0)) {
                left = Integer.parseInt(value);
            }

            value = (String)properties.get("Width");

            if ((value != null) && (value.length() > 0)) {
                width = Integer.parseInt(value);
            }

            value = (String) properties.get("Height");
            if ((value != null) && (value.length() > 0)) {
                height = Integer.parseInt(value);
            }

            value = (String)properties.get("Orientation");

            // Any value other than Landscape, ignoring case, keeps portrait, which showTabBar
            // passes to getDeviceScreenSize.
            if((value != null) && (value.compareToIgnoreCase("Landscape") == 0)) {
                portrait = false;
            }

            int backColor = program.getBackgroundColor("TAB_BAR_BUTTONS");

            layout.setBackgroundColor(backColor);

            // main is attached over the whole activity only when properties are given; with null
            // properties the containers are built but never added.
            program.getActivity().addContentView(main, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            if(portrait) {
                program.setPortrait();
            }
            else {
                program.setLandscape();
            }

            Font font = program.getFont("NORMAL", "TAB_BAR_BUTTONS");

            typeface = font.typeface;
            // The font size is truncated to an int, so 18.7 becomes 18.
            textSize = (int)font.size;
        }

        // If no views were added yet, the strip is built empty, so showTabBar must run again after
        // addView for buttons to appear.
        showTabBar();
    }

    /**
     * Pairs a view with its label and its button; tabBarTab stays null until showTabBar builds it,
     * and the loops above skip entries in that state.
     */
    class TabBarView {
        public String name = "";
        public TabBarEnabled view = null;
        public TabBarTabGP tabBarTab = null;

        public TabBarView() {
        }
    }

}
