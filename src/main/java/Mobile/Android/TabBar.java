/*
 * Keeps a horizontal row of tabs, one for each registered TabBarEnabled view, inside a full-screen
 * FrameLayout overlay added to the activity. initialize creates the containers, reads geometry,
 * colour and font, then calls showTabBar, which builds one TabBarTab per registered view and
 * splits the width equally. initialize must run before addView or any activation call, since those
 * invalidate the layout it creates. addView records a view and activates the first one added.
 * setViewActive marks one tab active, refreshes every tab image and tells each view whether it is
 * active; setTabActive changes only the tab images.
 */
package Mobile.Android;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Hashtable;

public class TabBar implements TabBarBase
{
    AccuPOSCore program;
    FrameLayout main = null;
    LinearLayout layout = null;
    /**
     * top, left, width and height are percentages of the screen from the initializer; the view
     * fields hold their pixel values, recomputed on each showTabBar.
     */
    int top = 0, left = 0;
    int width = 0, height = 0;
    int viewWide = 0, viewHigh = 0, viewTop = 0, viewLeft = 0;
    int textSize = 20;
    boolean portrait = true;
    /**
     * TabBarView entries in registration order. Index 0 is the primary tab, and entry i gets tab
     * id 6000 + i.
     */
    ArrayList tabBarViews = null;
    Typeface typeface = null;
    /**
     * Last view passed to setViewActive, or null. addView treats null as meaning no view has been
     * activated yet.
     */
    TabBarEnabled activeView = null;

    public TabBar(AccuPOSCore p)
    {
        program = p;
        tabBarViews = new ArrayList();
    }

    public void showCurrentTab()
    {
        if (activeView != null)
            this.setViewActive(activeView);
    }
    /**
     * Activates the first registered view, but only once showTabBar has built its tab.
     */
    public void showPrimaryTab()
    {
        if (tabBarViews.size() > 0)
        {
            TabBarView tabBarView = (TabBarView)tabBarViews.get(0);
            if ( (tabBarView != null) && (tabBarView.tabBarTab != null) )
            {
                if (tabBarView != null)
                    this.setViewActive(tabBarView.view);
            }
        }
    }

    /**
     * Activates the first entry whose view type matches viewName ignoring case and whose tab
     * exists; with no match nothing changes.
     */
    public void showTabBarView(String viewName)
    {
        int tabBarCount = tabBarViews.size();
        if (tabBarCount > 0)
        {
            for (int i = 0; i < tabBarCount; i++)
            {
                TabBarView tabBarView = (TabBarView) tabBarViews.get(i);
                if ((tabBarView != null) && (tabBarView.tabBarTab != null))
                {
                    if (tabBarView.view.getType().compareToIgnoreCase(viewName) == 0)
                    {
                        this.setViewActive(tabBarView.view);
                        break;
                    }
                }
            }
        }
    }

    /**
     * The active entry is matched by reference, not by type, and entries without a tab are
     * skipped. Passing null deactivates every tab. Each view with a tab receives
     * tabActivated(true) or tabActivated(false) on every call.
     */
    public void setViewActive(TabBarEnabled view)
    {
        if (view == null)
            activeView = null;
        else
            activeView = view;

        int numberOfViews = tabBarViews.size();
        for (int i = 0; i < numberOfViews; i++)
        {
            TabBarView tabBarView = (TabBarView) tabBarViews.get(i);
            if ( (tabBarView != null) && (tabBarView.tabBarTab != null) )
            {
                if (view != null)
                {
                    if ((tabBarView.view != null) && (tabBarView.view == view))
                    {
                        tabBarView.tabBarTab.active = true;
                        tabBarView.tabBarTab.setImage();
                        view.tabActivated(true);
                    }
                    else
                    {
                        tabBarView.tabBarTab.active = false;
                        tabBarView.tabBarTab.setImage();
                        tabBarView.view.tabActivated(false);
                    }
                }
                else
                {
                    tabBarView.tabBarTab.active = false;
                    tabBarView.tabBarTab.setImage();
                    tabBarView.view.tabActivated(false);
                }
            }
        }

        layout.invalidate();
    }

    /**
     * Updates tab images the same way as setViewActive but leaves activeView alone and never calls
     * tabActivated, so only the tab appearance changes.
     */
    public void setTabActive(TabBarEnabled view)
    {
        int numberOfViews = tabBarViews.size();
        for (int i = 0; i < numberOfViews; i++)
        {
            TabBarView tabBarView = (TabBarView) tabBarViews.get(i);
            if ( (tabBarView != null) && (tabBarView.tabBarTab != null) )
            {
                if (view != null)
                {
                    if ((tabBarView.view != null) && (tabBarView.view == view))
                    {
                        tabBarView.tabBarTab.active = true;
                        tabBarView.tabBarTab.setImage();
                    }
                    else
                    {
                        tabBarView.tabBarTab.active = false;
                        tabBarView.tabBarTab.setImage();
                    }
                }
                else
                {
                    tabBarView.tabBarTab.active = false;
                    tabBarView.tabBarTab.setImage();
                }
            }
        }

        layout.invalidate();
    }


    /**
     * The first view added becomes active at once. If its tab does not exist yet, only activeView
     * is recorded, and showCurrentTab can apply it once tabs are built.
     */
    public void addView(TabBarEnabled v, String title)
    {
        TabBarView view = new TabBarView();
        view.name = title;
        view.view = v;
        tabBarViews.add(view);
        if (activeView == null)
            setViewActive(v);
    }

    public void show()
    {
        if (main != null)
        {
            main.setVisibility(View.VISIBLE);
            main.bringToFront();
            main.invalidate();
        }
    }

    /**
     * Rebuilds every tab from scratch for the current orientation and gives each the same width.
     * Example: viewWide 1000 with 3 views gives 333 px tabs, leaving 1 px unused. Views added
     * after this call have no tab until it runs again.
     */
    public void showTabBar()
    {
        if ( (program != null) && (tabBarViews != null) )
        {
            layout.removeAllViews();
            Point res = program.getDeviceScreenSize(portrait, false);
            int Xres = res.x;
            int Yres = res.y;
            viewWide = Math.round((width * Xres) / 100);
            viewHigh = Math.round((height * Yres) / 100);
            viewTop = Math.round((top * Yres) / 100);
            viewLeft = Math.round((left * Xres) / 100);


            int numberOfViews = tabBarViews.size();
            int tabWidth = 0;
            if (numberOfViews > 0)
                tabWidth = viewWide / numberOfViews;

            for (int i = 0; i < numberOfViews; i++)
            {
                TabBarView view = (TabBarView) tabBarViews.get(i);
                final TabBarTab tabButton = new TabBarTab(program.getContext(), this, typeface, textSize);
                tabButton.setText(view.name);
                view.tabBarTab = tabButton;
                tabButton.view = view.view;
                // Tab images are looked up by the resource names taboff and tabon among the app's
                // drawables.
                int inactiveImage = program.getActivity().getResources().getIdentifier("taboff", "drawable", program.getActivity().getPackageName());
                int activeImage = program.getActivity().getResources().getIdentifier("tabon", "drawable", program.getActivity().getPackageName());
                tabButton.activeImage = program.getActivity().getResources().getDrawable(activeImage);
                tabButton.inactiveImage = program.getActivity().getResources().getDrawable(inactiveImage);
                tabButton.setGravity(Gravity.BOTTOM);
                tabButton.setId(6000 + i);
                // Enter on a focused tab is passed to the host's key handler. Returning false
                // leaves the key event unconsumed.
                tabButton.setOnKeyListener(new View.OnKeyListener()
                {
                    public boolean onKey(View v, int keyCode, KeyEvent event)
                    {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                            program.onKeyDown(keyCode, event);
                        return (false);
                    }
                });
                // A long press acts only on a ButtonsView tab: it activates that view and opens
                // the options menu. Other views return false, so the long click is not consumed.
                tabButton.setOnLongClickListener(new View.OnLongClickListener()
                {
                    public boolean onLongClick(View view)
                    {
                        boolean result = false;
                        if (tabButton.view instanceof ButtonsView)
                        {
                            tabButton.view.tabActivated(true);
                            program.showOptionsMenu();
                            result = true;
                        }
                        return (result);
                    }
                });

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tabWidth, viewHigh);
                params.setMargins(0, 0, 0, 0);
                layout.setPadding(0,0,0,0);
                layout.addView(tabButton, params);
            }

            // main is emptied before layout is added again, so repeated calls do not stack copies.
            main.removeAllViews();
            layout.requestLayout();

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWide, viewHigh);
            params.setMargins(viewLeft, viewTop, 0, 0);
            params.gravity = Gravity.TOP;
            // Setting the tabon resource as background replaces any BackgroundColor applied in
            // initialize.
            int mainBackgroundImage = program.getActivity().getResources().getIdentifier("tabon", "drawable", program.getActivity().getPackageName());
            layout.setBackgroundResource(mainBackgroundImage);
            layout.setPadding(0,0,0,0);
            main.addView(layout, params);
            main.bringToFront();
        }
    }

    /**
     * Creates new containers on each call. main is added to the activity only when an initializer
     * is given, but showTabBar runs in both cases; with no map, all geometry is 0.
     */
    public void initialize(Hashtable initializer)
    {
        main = new FrameLayout(program.getContext());
        layout = new LinearLayout(program.getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);

        if (initializer != null)
        {
            String t = (String)initializer.get("Top");
            if ( (t != null) && (t.length() > 0) )
                top = Integer.parseInt(t);
            t = (String)initializer.get("Left");
            if ( (t != null) && (t.length() > 0) )
                left = Integer.parseInt(t);
            t = (String)initializer.get("Width");
            if ( (t != null) && (t.length() > 0) )
                width = Integer.parseInt(t);
            t = (String)initializer.get("Height");
            if ( (t != null) && (t.length() > 0) )
                height = Integer.parseInt(t);
            String orientation = (String)initializer.get("Orientation");
            if (orientation.compareToIgnoreCase("Landscape") == 0)
                portrait = false;

            String color = (String)initializer.get("BackgroundColor");
            if ( (color != null) && (color.length() > 0) )
            {
                try
                {
                    int c = Color.parseColor(color);
                    layout.setBackgroundColor(c);
                }
                catch (Exception ex)
                {
                    layout.setBackgroundColor(Color.TRANSPARENT);
                }
            }

            program.getActivity().addContentView(main, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            // Underscores become spaces. An android: prefix picks a system family named by the
            // text after its 8 characters; otherwise a lowercased .ttf asset is loaded. Example:
            // My_Font loads my font.ttf. If loading fails, a toast is shown and typeface keeps its
            // previous value.
            String font = (String)initializer.get("FontName");
            if ( (font != null) && (font.length() > 0) )
                font = font.replaceAll("_"," ");
            else
                font = "android:arial";
            int style = Typeface.NORMAL;
            String fontStyle = (String)initializer.get("FontStyle");
            if (fontStyle == null)
                fontStyle = "Plain";
            // BOLD, ITALIC and BOLDITALIC are matched ignoring case; any other or missing style is
            // normal.
            if (fontStyle.compareToIgnoreCase("BOLD") == 0)
                style = Typeface.BOLD;
            if (fontStyle.compareToIgnoreCase("ITALIC") == 0)
                style = Typeface.ITALIC;
            if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0)
                style = Typeface.BOLD_ITALIC;

            if (font.toLowerCase().contains("android:"))
            {
                String fontName = font.substring(8);
                typeface = Typeface.create(fontName, style);
            }
            else
            {
                font = font + ".ttf";
                try
                {
                    typeface = Typeface.createFromAsset(program.getAssets(), font.toLowerCase());
                }
                catch (Exception ex)
                {
                    Toast toast = Toast.makeText(program.getContext(), "Font " + font + " doesn't exist for this app", Toast.LENGTH_LONG);
                    toast.show();
                }
            }

            // With an initializer the size defaults to 30 and stays 30 when FontSize is empty or
            // fails to parse. The field default of 20 is used only when no map is given.
            textSize = 30;
            String size = (String)initializer.get("FontSize");
            if ( (size != null) )
            {
                try
                {
                    textSize = 30;
                    if (size.length() > 0)
                        textSize = Integer.parseInt(size);
                }
                catch (Exception ex)
                {
                    textSize = 30;
                }
            }
        }

        showTabBar();
    }


    /**
     * Pairs a registered view with its title and the tab created for it. tabBarTab stays null
     * until showTabBar runs.
     */
    class TabBarView
    {
        public String name = "";
        public TabBarEnabled view = null;
        public TabBarTab tabBarTab = null;

        public TabBarView()
        {
        }
    }
}
