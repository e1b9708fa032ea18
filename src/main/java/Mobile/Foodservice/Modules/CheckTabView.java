/*
 * Builds and runs a "Check" tab, a vertical column of order-level actions: split or return check,
 * guest count, table or order id, server, dine-in, take-out or delivery, print, customer, find
 * item, comp and cancel. initialize reads a configuration table for position, size, font, colours,
 * orientation, carry-out default and guest-count rule, then creates the outer frame `main` and the
 * inner column `layout`, adds the frame to the activity and calls showPage. showPage creates every
 * row and handler once, sized from the screen. show, reached through tabActivated(true), refreshes
 * labels, enabled states, lock icons and the service-type highlight from program.currentOrder each
 * time the tab becomes active. The three selection flags mirror the highlighted service button,
 * and the click handlers write the choice back into the current order through setCarryOut and its
 * delivery field.
 */
package Mobile.Foodservice.Modules;

import Mobile.Android.AccuPOSModule;
import Mobile.Android.TabBarEnabled;
import Mobile.Android.controls.NumberPicker;
import Mobile.POS.R;

import QuasaLix.Order;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Hashtable;

import mobile.pos.AccuPOS;

/**
 * Implements both the tab-bar and module contracts, so the host can register it with addToTabBar
 * and drive it through initialize, tabActivated and gotFocus.
 */
public class CheckTabView implements TabBarEnabled, AccuPOSModule {
    /**
     * Host activity; it supplies context, resources, literals, the current order and every action
     * the buttons trigger.
     */
    AccuPOS program;
    /**
     * Outer frame that fills the activity's content. It is added once in initialize and only
     * shown, hidden or raised afterwards.
     */
    FrameLayout main = null;
    /**
     * Column holding all rows. showPage sizes it and offsets it inside `main` with margins.
     */
    MyLayout layout = null;
    /**
     * Position and size as percentages of the screen, read from the Top, Left, Width and Height
     * entries. For example, a width of 40 on a 1280-pixel screen gives a 512-pixel column.
     */
    int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;
    /**
     * Pixel results of the percentage fields, computed in showPage from the device screen size.
     */
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
    /**
     * Set to false only when the Orientation entry equals "Landscape" ignoring case. It chooses
     * the device orientation and whether the landscape filler is added.
     */
    boolean portrait = true;

    NumberPicker guestButton = null;
    Button dineInButton = null;
    Button takeoutButton = null;
    Button deliveryButton = null;
    TextView takeoutText = null;
    Button tableButton = null;
    Button compButton = null;
    Button customerButton = null;
    Button findItemButton = null;
    Button cancelButton = null;
    Button printButton = null;
    Button splitButton = null;
    Button serverButton = null;

    /**
     * Shadow of which service button is highlighted. Choosing one clears the other two, while
     * toggling the chosen one off leaves all three false.
     */
    boolean dineInSelected = false;
    boolean takeOutSelected = false;
    boolean deliverySelected = false;

    /**
     * The lock images share id 7000 and are added to or removed from their panels in show,
     * depending on the rights returned by hasAccess.
     */
    ImageView compLockImage = null;
    LinearLayout compPanel = null;
    ImageView cancelLockImage = null;
    LinearLayout cancelPanel = null;

    /**
     * Text size for every label, defaulting to 14 unless a FontSize entry overrides it.
     */
    int fontSize = 14;
    Typeface typeface = null;
    /**
     * Row height in pixels, set by showPage. Lock images use half of it for their size and a tenth
     * of it for their padding.
     */
    int panelSize = 0;
    /**
     * Zero is fully transparent ARGB, so the column has no colour unless a BackgroundColor entry
     * parses.
     */
    int background = 0;
    /**
     * Passed only to the NumberPicker constructor; the other labels use fixed colours.
     */
    int textColor = Color.BLACK;

    public CheckTabView(AccuPOS controller) {
        super();
        program = controller;
    }

    /**
     * Builds the whole column once. It relies on initialize having created `main` and `layout` and
     * having filled the size, font and colour fields, which is why initialize calls it last.
     */
    public void showPage() {
        if (portrait)
            program.setPortrait();
        else
            program.setLandscape();

        main.setFocusable(false);
        layout.setFocusable(false);

        layout.setBackgroundColor(background);

        // The screen size is asked for in the orientation this tab uses, so the percentages apply
        // to the right axis.
        Point size = program.getDeviceScreenSize(portrait, false);
        int screenWide = size.x;
        int screenHigh = size.y;

        // The product is divided as ints, so the value is already truncated when Math.round
        // receives it. For example, 35 × 1080 / 100 = 378.
        int maxWide = Math.round((width * screenWide) / 100);
        int maxHigh = Math.round((height * screenHigh) / 100);
        viewWide = Math.round((width * screenWide) / 100);
        viewHigh = Math.round((height * screenHigh) / 100);
        // Offsets use the same integer arithmetic; for example, top 10 on an 800-pixel-high screen
        // gives 80 pixels of top margin.
        viewTop = Math.round((screenHigh * top) / 100);
        viewLeft = Math.round((screenWide * left) / 100);

        // The margins place the column at viewLeft and viewTop inside the full-screen frame; right
        // and bottom margins stay zero.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWide, viewHigh);
        params.setMargins(viewLeft, viewTop, 0, 0);
        params.gravity = Gravity.TOP;

        main.addView(layout, params);

        // Height is split into ten row slots, each giving 5% to a divider. For example, maxHigh
        // 700 gives buttonSize 70 and gap 3 (3.5 truncated), so buttonHigh is 67.
        int buttonSize = maxHigh / 10;
        int buttonWide = maxWide;
        int gap = (int) (buttonSize * 0.05d);
        int buttonHigh = buttonSize - gap;
        panelSize = buttonHigh;

        // Every full-width row shares this one params object. Its tiny weight only shares leftover
        // height among rows that already have fixed heights.
        LinearLayout.LayoutParams buttonP = new LinearLayout.LayoutParams(buttonWide, buttonHigh);
        buttonP.weight = 0.01f;

        LinearLayout.LayoutParams graybar = new LinearLayout.LayoutParams(buttonWide, gap);
        graybar.weight = 0.01f;

        layout.setOrientation(LinearLayout.VERTICAL);

        // One button with two roles. It shows Split Check when the current order has a positive
        // number, and Return Check otherwise.
        splitButton = new Button(program.getContext());

        // isSplitCheckEnabled also switches return-check mode off whenever it returns true, so
        // merely building this label can change that mode.
        if (isSplitCheckEnabled()) {
            splitButton.setText(program.getLiteral("Split Check"));
            // Split is usable only when the split module exists and the current order has a
            // nonzero number; otherwise the button is greyed and disabled.
            boolean active = program.splitChecks != null && program.currentOrder != null && program.currentOrder.orderNumber != 0;
            splitButton.setEnabled(active);

            if (active)
                splitButton.setTextColor(Color.WHITE);
            else
                splitButton.setTextColor(Color.GRAY);
        }
        else {
            splitButton.setText(program.getLiteral("Return Check"));
            splitButton.setEnabled(true);
            splitButton.setTextColor(Color.WHITE);
        }

        if (typeface != null)
            splitButton.setTypeface(typeface);
        splitButton.setTextSize(fontSize);
        splitButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // The drawable id is looked up by name at runtime. The same id later serves as the
        // background for the guest, table, server, label, customer, find, comp and cancel rows.
        int id = program.getActivity().getResources().getIdentifier("bulletbutton", "drawable", program.getActivity().getPackageName());
        Drawable bulletDrawable = program.getActivity().getResources().getDrawable(id);
        splitButton.setBackgroundDrawable(bulletDrawable);
        layout.addView(splitButton, buttonP);
        // The handler re-evaluates isSplitCheckEnabled when tapped instead of trusting the label
        // set earlier. Each action runs only if hasAccess grants the value passed to it; otherwise
        // the tap does nothing.
        splitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isSplitCheckEnabled()) {
                    if (program.hasAccess(2199023255552L)) {
                        program.splitChecks.setOrder(program.currentOrder);
                        program.splitChecks.show();
                    }
                }
                else {
                    if (program.hasAccess(4L))
                        program.setReturnCheckMode(true);
                }

            }
        });

        // A divider strip stretched with FIT_XY to the `gap` height; one follows most rows.
        ImageView grayImage = new ImageView(program.getContext());
        grayImage.setScaleType(ImageView.ScaleType.FIT_XY);
        int lineId = program.getActivity().getResources().getIdentifier("line", "drawable", program.getActivity().getPackageName());
        grayImage.setBackgroundResource(lineId);
        layout.addView(grayImage, graybar);

        LinearLayout panel1 = new LinearLayout(program.getContext());
        panel1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        panel1.setOrientation(LinearLayout.HORIZONTAL);

        // An empty listener still makes the row clickable, so taps on its blank area are consumed
        // by the row itself.
        panel1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        layout.addView(panel1, buttonP);

        grayImage = new ImageView(program.getContext());
        grayImage.setBackgroundResource(lineId);
        grayImage.setScaleType(ImageView.ScaleType.FIT_XY);
        layout.addView(grayImage, graybar);

        TextView text = new TextView(program.getContext());
        text.setText(program.getLiteral("Change Guest Count"));
        text.setTypeface(typeface);
        text.setTextSize(fontSize);
        text.setPadding(0,0,15,0);
        text.setTextColor(Color.WHITE);
        panel1.addView(text);

        // The picker is 70% of the row height. Its edit field is made non-focusable so the column
        // does not pull keyboard focus.
        guestButton = new NumberPicker(program, typeface, fontSize, (int) (buttonHigh * 0.7d), textColor);
        guestButton.setEditFocusable(false);
        guestButton.setTextColor(Color.WHITE);
        guestButton.setPadding(5, 0, 0, 0);
        // Creates an order if none exists, then stores the picked count and notifies orderChanged.
        // If startNewOrder leaves no order, the count is dropped, but the order view is still
        // shown.
        guestButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (program.currentOrder == null)
                    program.startNewOrder();

                if (program.currentOrder != null) {
                    program.currentOrder.guestCount = guestButton.getValue();
                    program.orderChanged();
                }

                program.viewCurrentOrder();
            }

        });

        panel1.setBackgroundResource(id);
        // -1 is MATCH_PARENT, so the picker fills the rest of the guest row.
        LinearLayout.LayoutParams buttonP2 = new LinearLayout.LayoutParams(-1, -1);
        panel1.addView(guestButton, buttonP2);

        // Added after the picker with default params and no click listener of its own.
        Button lightButton = new Button(program);
        int lightId = program.getContext().getResources().getIdentifier("lightbutton", "drawable", program.getActivity().getPackageName());
        lightButton.setBackgroundResource(lightId);
        panel1.addView(lightButton);

        tableButton = new Button(program.getContext());

        // Label depends on program.usingTables; tabActivated refreshes it in the same way.
        if (program.usingTables)
            tableButton.setText(program.getLiteral("Change Table"));
        else
            tableButton.setText(program.getLiteral("Change Order Id"));

        if (typeface != null)
            tableButton.setTypeface(typeface);
        tableButton.setTextSize(fontSize);
        tableButton.setTextColor(Color.WHITE);

        // With no order, the button starts grey and disabled; show re-evaluates both states on
        // each activation.
        if (program.currentOrder == null)
            tableButton.setTextColor(Color.GRAY);

        tableButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tableButton.setBackgroundResource(id);
        tableButton.setEnabled(program.currentOrder != null);

        tableButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clears the table to an empty string, then calls saveCurrentOrderWithId(true). It
                // does nothing when there is no order.
                if (program.currentOrder != null) {
                    program.currentOrder.table = "";
                    program.saveCurrentOrderWithId(true);
                }
            }

        });

        layout.addView(tableButton, buttonP);

        grayImage = new ImageView(program.getContext());
        grayImage.setBackgroundResource(lineId);
        grayImage.setScaleType(ImageView.ScaleType.FIT_XY);
        layout.addView(grayImage, graybar);

        serverButton = new Button(program.getContext());

        // Only the prefix is shown here; show appends the current order's user and decides whether
        // the button is enabled.
        String server = program.getLiteral("Change Server") + ": ";
        serverButton.setText(server);

        if (typeface != null)
            serverButton.setTypeface(typeface);
        serverButton.setTextSize(fontSize);
        serverButton.setBackgroundResource(id);
        serverButton.setTextColor(Color.GRAY);
        serverButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        serverButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // After requesting the server data, the whole tab frame is hidden.
                program.getChangeServerData();
                main.setVisibility(View.INVISIBLE);

            }
        });

        layout.addView(serverButton, buttonP);

        grayImage = new ImageView(program.getContext());
        grayImage.setBackgroundResource(lineId);
        grayImage.setScaleType(ImageView.ScaleType.FIT_XY);
        layout.addView(grayImage, graybar);


        dineInButton = new Button(program.getContext());
        takeoutButton = new Button(program.getContext());

        // Initial highlight comes from the carry-out default. show later replaces it with the
        // current order's own service type.
        boolean carryOutDefault = program.getCarryOutDefault();

        if(carryOutDefault) {
            // In this branch only the take-out button gets a background; dine-in keeps its default
            // look until show assigns one.
            takeoutButton.setBackgroundResource(R.drawable.greenup);
            dineInSelected = false;
            takeOutSelected = true;
            deliverySelected = false;
        }
        else {
            dineInSelected = true;
            takeOutSelected = false;
            takeoutButton.setBackgroundResource(R.drawable.darkbutton);
            dineInButton.setBackgroundResource(R.drawable.greenup);
        }

        deliveryButton = new Button(program.getContext());
        deliverySelected = false;
        deliveryButton.setBackgroundResource(R.drawable.darkbutton);

        // Service row: a caption followed by three service buttons, plus a filler in landscape.
        LinearLayout panel5 = new LinearLayout(program);

        takeoutText = new TextView(program);
        takeoutText.setText(program.getLiteral("This Order Is:"));
        takeoutText.setTypeface(typeface);
        takeoutText.setTextSize(fontSize);
        takeoutText.setTextColor(Color.GRAY);
        takeoutText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        takeoutText.setBackgroundResource(id);
        // -2 is WRAP_CONTENT width and -1 fills the row height. The equal 0.10 weights split spare
        // width among the caption and buttons.
        LinearLayout.LayoutParams bottomTextP = new LinearLayout.LayoutParams(-2, -1);
        bottomTextP.weight = 0.10f;
        bottomTextP.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        panel5.addView(takeoutText, bottomTextP);

        panel5.setBackgroundColor(background);
        panel5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        // Measures the width of the "Dine In" and "Take Out" literals joined by five spaces, in
        // the tab's typeface and size. That width is used only for the landscape filler.
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        TextPaint textPaint = new TextPaint(paint);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(typeface);
        int wide = fontSize / 2;
        textPaint.setTextSize(fontSize);
        String string = program.getLiteral("Dine In") + "     " + program.getLiteral("Take Out");
        float textWide = StaticLayout.getDesiredWidth(string, textPaint);

        dineInButton.setText(program.getLiteral("Dine In"));
        if (typeface != null)
            dineInButton.setTypeface(typeface);
        dineInButton.setTextSize(fontSize);
        dineInButton.setTextColor(Color.WHITE);
        dineInButton.setGravity(Gravity.CENTER);
        dineInButton.setPadding(10, 0, 10, 0);
        // Toggles dine-in: selecting it darkens the other two, and deselecting only darkens
        // itself. Either way the order is set to not carry-out and not delivery, so it becomes
        // dine-in even when toggled off.
        dineInButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(program.currentOrder == null) program.startNewOrder();
                dineInSelected = !dineInSelected;

                if(dineInSelected) {
                    takeOutSelected = false;
                    deliverySelected = false;

                    dineInButton.setBackgroundResource(R.drawable.greenup);
                    takeoutButton.setBackgroundResource(R.drawable.darkbutton);
                    deliveryButton.setBackgroundResource(R.drawable.darkbutton);
                }
                else {
                    dineInButton.setBackgroundResource(R.drawable.darkbutton);
                }

                program.setCarryOut(false);
                program.currentOrder.delivery = false;
            }
        });

        takeoutButton.setText(program.getLiteral("Take Out"));
        if (typeface != null)
            takeoutButton.setTypeface(typeface);
        takeoutButton.setTextSize(fontSize);
        takeoutButton.setTextColor(Color.WHITE);
        takeoutButton.setGravity(Gravity.CENTER);
        takeoutButton.setPadding(10, 0, 10, 0);

        // Mirror of the dine-in toggle. setCarryOut(true) runs whether the toggle turned on or
        // off.
        takeoutButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(program.currentOrder == null) program.startNewOrder();
                takeOutSelected = !takeOutSelected;

                if(takeOutSelected) {
                    dineInSelected = false;
                    deliverySelected = false;

                    takeoutButton.setBackgroundResource(R.drawable.greenup);
                    dineInButton.setBackgroundResource(R.drawable.darkbutton);
                    deliveryButton.setBackgroundResource(R.drawable.darkbutton);
                }
                else {
                    takeoutButton.setBackgroundResource(R.drawable.darkbutton);
                }

                program.setCarryOut(true);
                program.currentOrder.delivery = false;
            }

        });

        deliveryButton.setText(program.getLiteral("Delivery"));
        if (typeface != null)
            deliveryButton.setTypeface(typeface);
        deliveryButton.setTextSize(fontSize);
        deliveryButton.setTextColor(Color.WHITE);
        deliveryButton.setGravity(Gravity.CENTER);
        deliveryButton.setPadding(10, 0, 10, 0);

        // Every tap marks the order as delivery and not carry-out, whatever the toggle state. If
        // the order has no customer yet, customer selection opens.
        deliveryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(program.currentOrder == null) program.startNewOrder();
                deliverySelected = !deliverySelected;

                if(deliverySelected) {
                    dineInSelected = false;
                    takeOutSelected = false;

                    takeoutButton.setBackgroundResource(R.drawable.darkbutton);
                    dineInButton.setBackgroundResource(R.drawable.darkbutton);
                    deliveryButton.setBackgroundResource(R.drawable.greenup);
                }
                else {
                    deliveryButton.setBackgroundResource(R.drawable.darkbutton);
                }

                program.setCarryOut(false);
                program.currentOrder.delivery = true;

                if(program.currentOrder.customer == null) {
                    program.selectCustomer();
                }
            }

        });

        // A fresh params object is shared by all three service buttons, giving them equal weight
        // and full row height.
        bottomTextP = new LinearLayout.LayoutParams(-2, -1);
        bottomTextP.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        bottomTextP.weight = 0.10f;
        panel5.addView(dineInButton, bottomTextP);
        panel5.addView(takeoutButton, bottomTextP);
        panel5.addView(deliveryButton, bottomTextP);

        TextView filler = new TextView(program.getContext());
        filler.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        bottomTextP = new LinearLayout.LayoutParams((int)textWide, -1);
        bottomTextP.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        bottomTextP.weight = 0.10f;

        // The filler exists only in landscape, where it pads the row's right side by the measured
        // text width.
        if(!portrait) {
            panel5.addView(filler, bottomTextP);
        }

        layout.addView(panel5, buttonP);

        grayImage = new ImageView(program.getContext());
        grayImage.setScaleType(ImageView.ScaleType.FIT_XY);
        grayImage.setBackgroundResource(lineId);
        layout.addView(grayImage, graybar);

        printButton = new Button(program.getContext());

        // The label reflects whether the current order has line items; tabActivated recomputes it.
        Order order = program.getCurrentOrder();

        if (order != null && !order.lineItems.isEmpty())
            printButton.setText(program.getLiteral("Save and Print"));
        else
            printButton.setText(program.getLiteral("Print a check..."));

        // Enabled only when an order printer is configured.
        if (program.hasOrderPrinter()) {
            printButton.setTextColor(Color.WHITE);
            printButton.setEnabled(true);
        }
        else  {
            printButton.setTextColor(Color.GRAY);
            printButton.setEnabled(false);
        }

        if (typeface != null)
            printButton.setTypeface(typeface);
        printButton.setTextSize(fontSize);
        printButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        printButton.setBackgroundDrawable(bulletDrawable);

        layout.addView(printButton, buttonP);

        printButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With no current order, printOrders runs; otherwise only the current order is
                // printed.
                if (v.isEnabled()) {
                    if (program.currentOrder == null)
                        program.printOrders();
                    else
                        program.printCurrentOrder();
                }
                else
                    Toast.makeText(program, program.getLiteral("Order printer not configured."), Toast.LENGTH_LONG).show();
            }

        });

        grayImage = new ImageView(program.getContext());
        grayImage.setScaleType(ImageView.ScaleType.FIT_XY);
        grayImage.setBackgroundResource(lineId);
        layout.addView(grayImage, graybar);

        LinearLayout panel2 = new LinearLayout(program.getContext());
        panel2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        panel2.setOrientation(LinearLayout.HORIZONTAL);
        panel2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        layout.addView(panel2, buttonP);


        customerButton = new Button(program.getContext());

        // Name fallback order: company name, then contact, then "first last", then code. For
        // example, a company of "  " trims to empty, so a contact of "Front Desk" is shown.
        String name = "";

        if (program.currentOrder != null && program.currentOrder.customer != null) {
            name = program.currentOrder.customer.companyName.trim();

            if(name == null || name.length() == 0)
                name = program.currentOrder.customer.contact.trim();

            if(name == null || name.length() == 0)
                name = (program.currentOrder.customer.first + " " + program.currentOrder.customer.last).trim();

            if(name == null || name.length() == 0)
                name = program.currentOrder.customer.code;

        }

        customerButton.setText(program.getLiteral("Customer:") + " " + name);

        if (typeface != null)
            customerButton.setTypeface(typeface);
        customerButton.setTextSize(fontSize);
        customerButton.setBackgroundResource(id);
        customerButton.setTextColor(Color.WHITE);

        // Disabled when no order exists here, but show always re-enables it and turns it white.
        if (program.currentOrder == null)
            customerButton.setTextColor(Color.GRAY);

        customerButton.setEnabled(program.currentOrder != null);
        customerButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        customerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                program.selectCustomer();
            }

        });

        // Weight 1.0 lets the customer button take the panel's full width.
        LinearLayout.LayoutParams customerP = new LinearLayout.LayoutParams(-1, buttonHigh, 1.0f);
        panel2.addView(customerButton, customerP);

        panel2.setBackgroundColor(background);

        grayImage = new ImageView(program.getContext());
        grayImage.setScaleType(ImageView.ScaleType.FIT_XY);
        grayImage.setBackgroundResource(lineId);
        layout.addView(grayImage, graybar);

        LinearLayout panel4 = new LinearLayout(program.getContext());
        panel4.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        panel4.setOrientation(LinearLayout.HORIZONTAL);
        panel4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        layout.addView(panel4, buttonP);


        findItemButton = new Button(program.getContext());

        findItemButton.setText(program.getLiteral("Find Item"));

        if (typeface != null)
            findItemButton.setTypeface(typeface);
        findItemButton.setTextSize(fontSize);
        findItemButton.setBackgroundResource(id);
        findItemButton.setTextColor(Color.WHITE);

        findItemButton.setEnabled(true);
        findItemButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        findItemButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                program.searchItems();
            }

        });

        LinearLayout.LayoutParams findItemP = new LinearLayout.LayoutParams(-1, buttonHigh, 1.0f);
        panel4.addView(findItemButton, findItemP);

        panel4.setBackgroundColor(background);

        grayImage = new ImageView(program.getContext());
        grayImage.setScaleType(ImageView.ScaleType.FIT_XY);
        grayImage.setBackgroundResource(lineId);
        layout.addView(grayImage, graybar);

        // The comp row is a panel so that show can put a lock image beside the button.
        compPanel = new LinearLayout(program.getContext());
        compPanel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        compPanel.setOrientation(LinearLayout.HORIZONTAL);

        compPanel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        layout.addView(compPanel, buttonP);


        // Grey and disabled when no order exists; show recomputes both states.
        compButton = new Button(program.getContext());

        compButton.setText(program.getLiteral("Comp This Order"));

        if (typeface != null)
            compButton.setTypeface(typeface);
        compButton.setTextSize(fontSize);
        compButton.setBackgroundResource(id);
        compButton.setTextColor(Color.WHITE);

        if (program.currentOrder == null)
            compButton.setTextColor(Color.GRAY);

        compButton.setEnabled(program.currentOrder != null);
        compButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        compButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                program.compCurrentOrder();
            }

        });

        LinearLayout.LayoutParams compP = new LinearLayout.LayoutParams(-1, buttonHigh, 1.0f);
        compPanel.addView(compButton, compP);


        // id 7000 marks the lock image so show() can tell whether it is already in its panel
        compLockImage = new ImageView(program.getContext());
        compLockImage.setId(7000);
        // The lock drawable is looked up once by name and shared with the cancel lock image.
        int resource = program.getActivity().getResources().getIdentifier("lock", "drawable", program.getActivity().getPackageName());
        Drawable lockImage = program.getActivity().getResources().getDrawable(resource);
        compLockImage.setImageDrawable(lockImage);
        compLockImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Padding is a tenth of the row height; for example, 67 gives 6 pixels on every side.
        int padding = (int)(panelSize * 0.1d);
        compLockImage.setPadding(padding, padding, padding, padding);

        compPanel.setBackgroundColor(background);


        grayImage = new ImageView(program.getContext());
        grayImage.setScaleType(ImageView.ScaleType.FIT_XY);
        grayImage.setBackgroundResource(lineId);
        layout.addView(grayImage, graybar);

        cancelPanel = new LinearLayout(program.getContext());
        cancelPanel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        cancelPanel.setOrientation(LinearLayout.HORIZONTAL);

        cancelPanel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        // Built with weight 1.0, then lowered to 0.01 so this row behaves like the others.
        LinearLayout.LayoutParams panelP = new LinearLayout.LayoutParams(-1, buttonHigh, 1.0f);
        panelP.weight = 0.01f;
        layout.addView(cancelPanel, panelP);

        cancelButton = new Button(program.getContext());

        cancelButton.setText(program.getLiteral("Cancel This Order"));

        if (typeface != null)
            cancelButton.setTypeface(typeface);
        cancelButton.setTextSize(fontSize);
        cancelButton.setBackgroundResource(id);
        cancelButton.setTextColor(Color.WHITE);

        if (program.currentOrder == null)
            cancelButton.setTextColor(Color.GRAY);

        cancelButton.setEnabled(program.currentOrder != null);
        cancelButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        // Asks askCancelSale to handle the cancellation; the button is enabled only while an order
        // exists.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                program.askCancelSale();
            }

        });
        LinearLayout.LayoutParams cancelP = new LinearLayout.LayoutParams(-1, buttonHigh, 1.0f);
        cancelPanel.addView(cancelButton, cancelP);

        cancelLockImage = new ImageView(program.getContext());
        // Reusing id 7000 works because each lookup in show searches only its own panel.
        cancelLockImage.setId(7000);
        cancelLockImage.setImageDrawable(lockImage);
        cancelLockImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        cancelLockImage.setPadding(padding, padding, padding, padding);

        cancelPanel.setBackgroundColor(background);

        layout.setBackgroundColor(background);
    }

    /**
     * Refreshes everything from program.currentOrder each time the tab becomes active, then marks
     * this tab active. It expects showPage to have built every widget first.
     */
    public void show() {
        if (portrait)
            program.setPortrait();
        else
            program.setLandscape();

        program.setMenu("MAIN");

        main.setVisibility(View.VISIBLE);
        // Raises the frame and redraws it so it sits above views added earlier to the same parent.
        main.bringToFront();
        main.invalidate();

        if (program.currentOrder != null) {
            takeoutText.setTextColor(Color.WHITE);

            // Set early but overwritten by the service-type block further down.
            if (program.currentOrder.carryOut)
                takeOutSelected = true;

            // A negative guest count is clamped to 0 on the order itself before the picker shows
            // it.
            if (program.currentOrder.guestCount < 0) {
                program.currentOrder.guestCount = 0;
            }

            guestButton.setValue(program.currentOrder.guestCount);

            String name = "";

            // Uses the same company, contact, name and code fallback as showPage.
            if (program.currentOrder.customer != null) {
                name = program.currentOrder.customer.companyName.trim();

                if(name == null || name.length() == 0)
                    name = program.currentOrder.customer.contact.trim();

                if(name == null || name.length() == 0)
                    name = (program.currentOrder.customer.first + " " + program.currentOrder.customer.last).trim();

                if(name == null || name.length() == 0)
                    name = program.currentOrder.customer.code;

            }

            customerButton.setText(program.getLiteral("Customer:") + " " + name);
        }
        else {
            takeoutText.setTextColor(Color.GRAY);
            guestButton.setValue(0);
            customerButton.setText(program.getLiteral("Customer:"));
        }

        // With the right granted, the lock is removed; removeView on a view that is not a child
        // leaves the panel unchanged.
        if (program.hasAccess(16777216L, false)) {
            compPanel.removeView(compLockImage);
        } else {
            // The search by id 7000 stops the lock being added twice. Adding a view that already
            // has a parent would throw IllegalStateException.
            View view = compPanel.findViewById(7000);

            if(view == null) {
                compLockImage.setScaleType(ImageView.ScaleType.FIT_START);
                Drawable drawable = compLockImage.getDrawable();
                drawable.getIntrinsicWidth();
                drawable.getIntrinsicHeight();
                // The lock is a square half the row height, right-aligned. For example, a
                // panelSize of 67 gives 33 pixels.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(panelSize * 0.5d), (int)(panelSize * 0.5d));
                params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                params.weight = 0.01f;
                compPanel.addView(compLockImage, params);

            }
        }

        // Same add-or-remove logic as the comp row, for the cancel lock.
        if (program.hasAccess(67108864L, false))
            cancelPanel.removeView(cancelLockImage);
        else {
            View view = cancelPanel.findViewById(7000);

            if(view == null) {
                cancelLockImage.setScaleType(ImageView.ScaleType.FIT_START);
                Drawable drawable = cancelLockImage.getDrawable();
                drawable.getIntrinsicWidth();
                drawable.getIntrinsicHeight();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(panelSize * 0.5d), (int)(panelSize * 0.5d));
                params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                params.weight = 0.01f;
                cancelPanel.addView(cancelLockImage, params);
            }
        }

        if (program.currentOrder == null) {
            tableButton.setTextColor(Color.GRAY);
            compButton.setTextColor(Color.GRAY);
            cancelButton.setTextColor(Color.GRAY);
        }
        else {
            tableButton.setTextColor(Color.WHITE);
            compButton.setTextColor(Color.WHITE);
            cancelButton.setTextColor(Color.WHITE);
        }

        // The customer button is always enabled and white here, even when there is no order.
        customerButton.setEnabled(true);
        customerButton.setTextColor(Color.WHITE);
        cancelButton.setEnabled(program.currentOrder != null);
        compButton.setEnabled(program.currentOrder != null);
        tableButton.setEnabled(program.currentOrder != null);

        if (isSplitCheckEnabled()) {
            splitButton.setText(program.getLiteral("Split Check"));
            boolean active = program.splitChecks != null && program.currentOrder != null && program.currentOrder.orderNumber != 0;
            splitButton.setEnabled(active);

            if (active)
                splitButton.setTextColor(Color.WHITE);
            else
                splitButton.setTextColor(Color.GRAY);
        }
        else {
            splitButton.setText(program.getLiteral("Return Check"));
            splitButton.setEnabled(true);
            splitButton.setTextColor(Color.WHITE);
        }

        String server = program.getLiteral("Change Server") + ": ";

        if (program.currentOrder != null)
            server += program.currentOrder.user;

        serverButton.setText(server);
        // Enabled only when the host has a server selector screen and the order exists with a
        // user; the text colour follows the same test.
        serverButton.setEnabled(program.hasServerSelectorScreen() && program.currentOrder != null && program.currentOrder.user != null);

        if (program.hasServerSelectorScreen() && program.currentOrder != null &&
                program.currentOrder.user != null)
            serverButton.setTextColor(Color.WHITE);
        else
            serverButton.setTextColor(Color.GRAY);


        // The highlight is taken from the order: carryOut wins over delivery, and a plain order or
        // no order shows dine-in.
        if(program.currentOrder != null) {
            if(program.currentOrder.carryOut) {
                takeOutSelected = true;
                deliverySelected = false;
                dineInSelected = false;

                takeoutButton.setBackgroundResource(R.drawable.greenup);
                dineInButton.setBackgroundResource(R.drawable.darkbutton);
                deliveryButton.setBackgroundResource(R.drawable.darkbutton);
            }
            else if(program.currentOrder.delivery) {
                deliverySelected = true;
                dineInSelected = false;
                takeOutSelected = false;

                takeoutButton.setBackgroundResource(R.drawable.darkbutton);
                dineInButton.setBackgroundResource(R.drawable.darkbutton);
                deliveryButton.setBackgroundResource(R.drawable.greenup);
            }
            else {
                dineInSelected = true;
                deliverySelected = false;
                takeOutSelected = false;

                dineInButton.setBackgroundResource(R.drawable.greenup);
                takeoutButton.setBackgroundResource(R.drawable.darkbutton);
                deliveryButton.setBackgroundResource(R.drawable.darkbutton);
            }
        } else {
            dineInSelected = true;
            deliverySelected = false;
            takeOutSelected = false;

            dineInButton.setBackgroundResource(R.drawable.greenup);
            takeoutButton.setBackgroundResource(R.drawable.darkbutton);
            deliveryButton.setBackgroundResource(R.drawable.darkbutton);
        }

        // Runs last so the tab is marked active only after its widgets are refreshed.
        program.setTabActive(this);
    }

    /**
     * Reached from the column's focus listener, so focusing the column also marks this tab active.
     */
    public void gotFocus() {
        program.setTabActive(this);
    }

    /**
     * Fixed type key "Check" that identifies this module to the host.
     */
    public String getType() {
        return "Check";
    }

    /**
     * Reads the configuration table, builds the frame and column, registers the tab and builds the
     * page. Position and font-size entries go through Integer.parseInt, so a non-numeric value
     * throws NumberFormatException out of this method.
     */
    public void initialize(Hashtable data) {
        String tabName = "";
        String fontName = null;
        String fontStyle = null;
        String fontSize2 = null;
        String carryOutDefault;

        if (data != null) {
            String value = (String) data.get("Top");
            if (value != null && value.length() > 0)
                top = Integer.parseInt(value);
            value = (String) data.get("Left");
            if (value != null && value.length() > 0)
                left = Integer.parseInt(value);
            value = (String) data.get("Width");
            if (value != null && value.length() > 0)
                width = Integer.parseInt(value);
            value = (String) data.get("Height");
            if (value != null && value.length() > 0)
                height = Integer.parseInt(value);

            tabName = (String) data.get("TabName");
            fontName = (String) data.get("FontName");
            // Underscores become spaces, and a missing or empty name falls back to
            // "android:arial".
            if (fontName != null && fontName.length() > 0)
                fontName = fontName.replaceAll("_", " ");
            else
                fontName = "android:arial";
            fontStyle = (String) data.get("FontStyle");
            fontSize2 = (String) data.get("FontSize");
            if (fontSize2 != null && fontSize2.length() > 0)
                fontSize = Integer.parseInt(fontSize2);

            if (fontStyle == null)
                fontStyle = "Plain";
            // Only BOLD, ITALIC and BOLDITALIC, ignoring case, change the style; "Plain" or any
            // other value stays NORMAL.
            int style = Typeface.NORMAL;
            if (fontStyle.compareToIgnoreCase("BOLD") == 0)
                style = Typeface.BOLD;
            if (fontStyle.compareToIgnoreCase("ITALIC") == 0)
                style = Typeface.ITALIC;
            if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0)
                style = Typeface.BOLD_ITALIC;

            // The first eight characters, the length of "android:", are dropped to get a system
            // family name. For example, "android:arial" becomes "arial" for Typeface.create.
            if (fontName.toLowerCase().contains("android:")) {
                String tmp = fontName.substring(8);
                typeface = Typeface.create(tmp, style);
            }
            else {
                // Other names load an asset named in lower case with ".ttf" appended; for example,
                // "Open Sans" becomes "open sans.ttf". If loading fails, a toast appears and
                // typeface stays null, so the guarded setTypeface calls are skipped.
                String name = fontName + ".ttf";

                try {
                    typeface = Typeface.createFromAsset(program.getAssets(), name.toLowerCase());
                }
                catch (Exception exception) {
                    Toast.makeText(program, "Font " + name + " doesn't exist for this app", Toast.LENGTH_LONG).show();
                }
            }

            // Both key listeners return false, so key events are never consumed here.
            main = new FrameLayout(program);
            main.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View view, int i, KeyEvent keyEvent) {
                    return false;
                }
            });

            layout = new MyLayout(program);
            layout.setFocusable(false);

            layout.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View view, int i, KeyEvent keyEvent) {
                    return false;
                }
            });

            // Gaining focus marks this tab active through gotFocus.
            layout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus)
                        gotFocus();
                }
            });

            value = (String) data.get("Orientation");

            if (value.compareToIgnoreCase("Landscape") == 0)
                portrait = false;

            value = (String) data.get("BackgroundColor");

            // If parsing fails, background stays at its previous value and the column is made
            // transparent. Color.parseColor throws IllegalArgumentException for an unknown colour.
            if (value != null && value.length() > 0) {
                try {
                    background = Color.parseColor(value);
                }
                catch(Exception e) {
                    layout.setBackgroundColor(Color.TRANSPARENT);
                }
            }

            value = (String) data.get("TextColor");

            if (value != null && value.length() > 0) {
                try {
                    // An unparsable text colour falls back to black.
                    textColor = Color.parseColor(value);
                }
                catch(Exception e) {
                    textColor = Color.BLACK;
                }
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
            // The frame is added to the activity's content with MATCH_PARENT in both directions.
            program.addContentView(main, params);
        }

        // The tab is registered in the tab bar only when a non-empty TabName is given.
        if (tabName != null && tabName.length() > 0) {
            program.addToTabBar(this, tabName);
            setTabBackground();
        }

        // This entry can only turn the carry-out default on; any other value leaves it unchanged.
        carryOutDefault = (String) data.get("CarryOutDefault");

        if (carryOutDefault != null && carryOutDefault.equalsIgnoreCase("True"))
            program.setCarryOutDefault(true);

        String forceGuestCount = (String) data.get("ForceGuestCount");

        // Only Off, Start and End, ignoring case, are recognised and passed on in canonical
        // casing. Any other value leaves the setting untouched.
        if (forceGuestCount != null && forceGuestCount.equalsIgnoreCase("Off"))
            program.setForceGuestCount("Off");
        else if (forceGuestCount != null && forceGuestCount.equalsIgnoreCase("Start"))
            program.setForceGuestCount("Start");
        else if (forceGuestCount != null && forceGuestCount.equalsIgnoreCase("End"))
            program.setForceGuestCount("End");

        // Called last, so the page is built with the position, font and colours read above.
        showPage();
    }

    /**
     * Tab clicks need no work here; activation is handled in tabActivated.
     */
    public void tabClicked() {

    }

    /**
     * Refreshes the print and table labels and the service flags, then shows or hides the frame.
     * When active, show overwrites these flags from the order again, so they persist only while
     * the tab is inactive.
     */
    public void tabActivated(boolean active) {
        Order order = program.getCurrentOrder();

        if (order != null && !order.lineItems.isEmpty())
            printButton.setText(program.getLiteral("Save and Print"));
        else
            printButton.setText(program.getLiteral("Print a check..."));

        if (program.usingTables)
            tableButton.setText(program.getLiteral("Change Table"));
        else
            tableButton.setText(program.getLiteral("Change Order Id"));

        if(order == null) {
            dineInSelected = false;
            takeOutSelected = false;
            deliverySelected = false;
        }
        else {
            // Flags are copied from the order, and dine-in is set only when neither carry-out nor
            // delivery is set.
            takeOutSelected = order.carryOut;
            deliverySelected = order.delivery;

            if(deliverySelected || takeOutSelected)
                dineInSelected = false;
            else
                dineInSelected = true;
        }

        if (active)
            show();
        else
            main.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns true only when a current order exists with a positive number, and in that case also
     * switches return-check mode off. showPage, show and the split button's handler all call it.
     */
    public boolean isSplitCheckEnabled() {
        if (program.getCurrentOrder() != null && program.getCurrentOrder().orderNumber > 0) {
            program.setReturnCheckMode(false);
            return true;
        }

        return false;
    }

    /**
     * Called after the tab is registered; it sets nothing here.
     */
    public void setTabBackground() {

    }

    /**
     * LinearLayout subclass whose onLayout only delegates to the superclass, so it lays out like a
     * plain LinearLayout.
     */
    class MyLayout extends LinearLayout {
        public MyLayout(Context ctx) {
            super(ctx);
        }

        protected void onLayout(boolean b, int left, int top, int width, int height) {
            super.onLayout(b, left, top, width, height);
        }

    }

}
