/*
 * Shows one order of a split-check screen: a header with a title, an order-id field and a guest
 * counter, above a scrolling list of the order's line items with paired scroll buttons. setOrder
 * builds the whole view tree, creating layout, scrollUp and scrollDown, so it must run before the
 * selection and removal methods. Tapping a row toggles it, brings the rows that share its master
 * item to the same state, and tells the parent SplitCheckViewUKGP whether split or combine
 * applies. Taps on the panel or list instead ask the parent to gatherItems into this panel. In
 * seat mode rows are grouped under "Table" and "Seat n" headings, and tapping a heading toggles
 * every row of that seat.
 */
package Mobile.Foodservice.Modules;

import QuasaLix.LineItem;
import QuasaLix.Order;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import mobile.pos.AccuPOS;

public class SplitOrderViewPanelUKGP extends LinearLayout{
    /**
     * title, orderId and orderIdEditable are only read when setOrder builds the header, so
     * setTitle has to be called before setOrder for them to show.
     */
    String title = "";
    String orderId = "";
    boolean orderIdEditable = false;
    RelativeLayout mainPanel = null;
    LinearLayout scrollPanel = null;
    ScrollView vertical = null;
    LinearLayout layout = null;
    TextView guestsView = null;
    Button scrollUp = null, scrollDown = null;
    /**
     * The list's visible height, computed in setOrder and compared with the list's full measured
     * height to decide whether the scroll buttons are shown.
     */
    int scrollHeight = 0;
    AccuPOS program = null;
    int textColor = Color.BLACK;
    int width = 0, height = 0;
    int background = 0;
    boolean useSeats = false;
    int orderListFontSize = 0;
    Typeface typeface = null;
    /**
     * Set by setOrder. removeSelectedItems can set it to null when an order with orderNumber 0
     * loses all its items.
     */
    Order thisOrder = null;
    SplitCheckViewUKGP parent = null;
    /**
     * Set to true whenever removeSelectedItems takes at least one row out. Nothing in this class
     * resets it.
     */
    public boolean changed = false;

    /**
     * Holds only the LineItemView rows, in display order, without seat headings. It is rebuilt by
     * addLineItems or addLineItemsSeats and read by selectLineItems and checkForFollowOns.
     */
    ArrayList lineViewList = new ArrayList();
    /**
     * Compared with each seat heading's number. The matching heading, or the Table heading when it
     * is 0, is drawn in yellow.
     */
    int seatNumber = 0;
    /**
     * Only stores the settings and creates no child views. The visible content first appears when
     * setOrder is called.
     */
    public SplitOrderViewPanelUKGP(AccuPOS program, SplitCheckViewUKGP parent, int width, int height, int background, boolean useSeats, Typeface typeface, int orderListFontSize, int textColor)
    {
        super(program.getContext());
        this.program = program;
        this.width = width;
        this.background = background;
        this.useSeats = useSeats;
        this.orderListFontSize = orderListFontSize;
        this.typeface = typeface;
        this.parent = parent;
        this.textColor = textColor;
        this.height = height;
    }
    public Order getOrder()
    {
        return thisOrder;
    }
    public void setTitle(String title, String orderId, boolean orderIdEditable)
    {
        this.title = title;
        this.orderId = orderId;
        this.orderIdEditable = orderIdEditable;
    }
    /**
     * Walks the list's children and skips seat headings by checking for the exact LineItemView
     * class. It returns the stored index of each selected row in display order. That index is the
     * row's position in the list it was built from.
     */
    public int[] getSelectedIndices()
    {
        ArrayList indices = new ArrayList();
        int count = layout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = layout.getChildAt(i);
            if (view.getClass() == LineItemView.class) {
                LineItemView lView = (LineItemView) view;
                if (lView.selected) {
                    indices.add(lView.index);
                }
            }
        }
        // The boxed Integers are copied into a plain int array, so an empty selection gives a
        // zero-length array.
        int[] orderIndices = new int[indices.size()];
        for (int k = 0; k < indices.size(); k++) {
            int number = (Integer) indices.get(k);
            orderIndices[k] = number;
        }
        return orderIndices;
    }
    /**
     * Uses the same walk as getSelectedIndices but returns the LineItem objects themselves, in
     * display order.
     */
    public ArrayList getSelectedItems()
    {
        ArrayList lineItems = new ArrayList();

        int count = layout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = layout.getChildAt(i);
            if (view.getClass() == LineItemView.class) {
                LineItemView lView = (LineItemView) view;
                if (lView.selected) {
                    lineItems.add(lView.lineItem);
                }
            }
        }
        return lineItems;
    }
    public void removeSelectedItems()
    {
        int count = layout.getChildCount();

        // Selected rows are gathered first and removed afterwards, because removing children while
        // walking by child position would shift the later children and skip some of them.
        ArrayList toBeRemoved = new ArrayList();
        for (int i = 0; i < count; i++) {
            View view = layout.getChildAt(i);
            if (view.getClass() == LineItemView.class) {
                LineItemView lView = (LineItemView) view;
                if (lView.selected) {
                    toBeRemoved.add(view);
                }
            }
        }
        count = toBeRemoved.size();
        for (int k = 0; k < count; k++) {
            LineItemView lineItemView = (LineItemView) toBeRemoved.get(k);
            // Each row is removed from the order's item list as well as from the screen, so the
            // rebuild below does not bring it back.
            thisOrder.lineItems.remove(lineItemView.lineItem);
            layout.removeView(lineItemView);
            changed = true;
        }
        // A new order (orderNumber 0) that is left with no items is dropped entirely. With
        // thisOrder null, the rebuild below is skipped.
        if (thisOrder != null && thisOrder.orderNumber == 0) {
            if (thisOrder.lineItems != null && thisOrder.lineItems.size() ==0) {
                thisOrder = null;
            }
        }
        if (thisOrder != null && thisOrder.lineItems != null) {
            // The list is rebuilt from scratch so that seat headings and stored row indices match
            // the remaining items. The new rows all start unselected.
            layout.removeAllViews();
            if (useSeats) {
                addLineItemsSeats();
            }
            else {
                addLineItems();
            }
        }
        // A zero measure spec is UNSPECIFIED, so the measured height is the full content height.
        // INVISIBLE keeps the buttons' space in the layout, so the panel does not shift.
        layout.measure(0, 0);
        if (layout.getMeasuredHeight() > scrollHeight) {
            scrollUp.setVisibility(VISIBLE);
            scrollDown.setVisibility(VISIBLE);
        } else {
            scrollUp.setVisibility(INVISIBLE);
            scrollDown.setVisibility(INVISIBLE);
        }
        invalidate();
    }
    /**
     * Moves up by 80% of the visible height, so a fifth of the earlier view stays on screen. For
     * example, a 500 px tall view scrolls by -400 px.
     */
    public void scrollUp()
    {
        int scrollHeight = (int)(vertical.getHeight() * -.8);
        vertical.scrollBy(0, scrollHeight);
    }
    public void scrollDown()
    {
        int scrollHeight = (int)(vertical.getHeight() * .8);
        vertical.scrollBy(0, scrollHeight);
    }
    /**
     * Discards every previous child and builds the panel again. Sizes and fonts come from the
     * parent's headerHeight, panelHeight, panelButtonsHeight and font settings.
     */
    public void setOrder(Order order)
    {
        final SplitOrderViewPanelUKGP thisView = this;
        thisOrder = order;

        // The listener does nothing, but registering one makes the outer view clickable.
        this.setOnClickListener(
                new OnClickListener() {
                    public void onClick(View view) {
                    }
                });
        removeAllViews();
        mainPanel = new RelativeLayout(program.getContext());
        mainPanel.setOnClickListener(
                new OnClickListener() {
                    public void onClick(View view) {
                        parent.gatherItems(thisView);
                    }
                });
        scrollPanel = new LinearLayout(program.getContext());
        scrollPanel.setOrientation(LinearLayout.VERTICAL);
        scrollPanel.setBackgroundColor(Color.BLACK);
        vertical = new ScrollView(program.getContext());
        vertical.setBackgroundColor(background);
        layout = new LinearLayout(program.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        vertical.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            parent.gatherItems(thisView);
            }
        });
        // Every finger lift, including the end of a scroll drag, calls gatherItems and consumes
        // the event. Other events return false, so the ScrollView still scrolls.
        vertical.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    parent.gatherItems(thisView);
                    return true;
                }
                return false;
            }
        });
        int topHeight = parent.headerHeight;
        int orderScreenHeight = parent.panelHeight;

        int buttonHeight = parent.panelButtonsHeight;
        int headerHeight = parent.headerHeight;


        // The list gets what is left after the header and the button strip. For example,
        // panelHeight 600, header 120 and buttons 80 give 400 px.
        scrollHeight = orderScreenHeight - (topHeight + buttonHeight);

        // header: title, order id and guest counter
        LinearLayout switchLayout = new LinearLayout(program.getContext());
        switchLayout.setGravity(Gravity.CENTER);
        switchLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout layoutLeft = new LinearLayout(program.getContext());
        layoutLeft.setGravity(Gravity.LEFT);
        layoutLeft.setOrientation(LinearLayout.VERTICAL);
        LinearLayout layoutRight = new LinearLayout(program.getContext());
        layoutRight.setGravity(Gravity.RIGHT);
        layoutRight.setOrientation(LinearLayout.VERTICAL);
            // Each header row is a third of the header height.
            LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (headerHeight / 3));
            headerParams.gravity = Gravity.LEFT;

        LinearLayout.LayoutParams guestCountTextParams = new LinearLayout.LayoutParams(width / 2, (headerHeight / 3));
        guestCountTextParams.gravity = Gravity.CENTER_HORIZONTAL;
        LinearLayout.LayoutParams guestCountParams = new LinearLayout.LayoutParams(width / 2, (headerHeight / 3));
        guestCountParams.gravity = Gravity.CENTER_HORIZONTAL;
        LinearLayout guestCountAlternateSubLayout = new LinearLayout(program.getContext());
        guestCountAlternateSubLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        guestCountAlternateSubLayout.setOrientation(LinearLayout.HORIZONTAL);
        TextView title = new TextView(program.getContext());
        title.setText(this.title);
        title.setTextColor(textColor);
        title.setGravity(Gravity.LEFT);
        title.setPadding(0, 0, 0, 0);
        title.setTextSize(parent.headingFontSize);
        title.setTypeface(parent.boldTypeface);
        title.setBackgroundColor(background);
        LinearLayout orderIdLayout = new LinearLayout(program.getContext());
        orderIdLayout.setGravity(Gravity.LEFT);
        orderIdLayout.setOrientation(LinearLayout.HORIZONTAL);
        TextView orderIdText = new TextView(program.getContext());
        orderIdText.setText(program.getLiteral("Order Id:"));
        orderIdText.setTextColor(textColor);
        orderIdText.setGravity(Gravity.BOTTOM+Gravity.LEFT);

        orderIdText.setPadding(0, 0, 0, 0);
        orderIdText.setTextSize(parent.headingFontSize);
        orderIdText.setBackgroundColor(background);

        LinearLayout.LayoutParams switchTitleParams = new LinearLayout.LayoutParams((width/2), ViewGroup.LayoutParams.WRAP_CONTENT);
        switchTitleParams.gravity = Gravity.LEFT;
        // The guest number takes a quarter of the half-width right column, between two square
        // buttons that are each a third of the header height.
        LinearLayout.LayoutParams switchGuestsParams = new LinearLayout.LayoutParams((width/2)/4, ViewGroup.LayoutParams.WRAP_CONTENT);
        switchGuestsParams.gravity = Gravity.CENTER;
        LinearLayout.LayoutParams switchButtonParams = new LinearLayout.LayoutParams((headerHeight / 3), (headerHeight / 3));
        switchButtonParams.gravity = Gravity.CENTER;
        LinearLayout.LayoutParams switchRowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (headerHeight / 3));
        switchRowParams.gravity = Gravity.LEFT;


        switchLayout.addView(layoutLeft, switchTitleParams);
        layoutLeft.addView(title, switchRowParams);
        orderIdLayout.addView(orderIdText, switchRowParams);


        guestsView = new TextView(program.getContext());
        if (order != null) {
            guestsView.setText("" + order.guestCount);
        }
        else {
            guestsView.setText("0");
        }
        guestsView.setTextColor(parent.counterTextColor);

        guestsView.setGravity(Gravity.CENTER);
        guestsView.setTextSize(parent.counterFontSize);
        guestsView.setTypeface(parent.boldTypeface);
        guestsView.setBackgroundColor(background);
        // countUpButton shows the minus icon and lowers the guest count, stopping at 0.
        Button countUpButton = new Button(program.getContext());
        Drawable img = program.getGraphicImage("MINUS_ICON", (headerHeight / 3), (headerHeight / 3), program.getLiteral(""));
        Drawable pImg = program.getPressedStateImage("FS_SPLIT_ORDER_MINUS_ICON_DOWN", img, true);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed},
                pImg);
        states.addState(new int[]{android.R.attr.state_enabled},
                img);
        // The first matching entry wins. A pressed button shows pImg before the enabled entry is
        // reached, and a disabled, non-checkable button falls to this entry and also shows pImg.
        states.addState(new int[]{-android.R.attr.state_checkable},
                pImg);
        states.addState(new int[0],
                img);
        countUpButton.setBackgroundDrawable(states);
        countUpButton.setGravity(Gravity.CENTER);
        countUpButton.setPadding(0, 0, 0, 0);
        // The listener changes the order that was passed in, while updateGuestCountDisplay reads
        // thisOrder. If thisOrder has since become null, the count changes but the display text
        // does not.
        countUpButton.setOnClickListener(
               new OnClickListener() {
                    public void onClick(View view) {
                        if (order != null) {
                            if (order.guestCount > 0) {
                                order.guestCount--;

                                updateGuestCountDisplay();
                            }
                        }
                    }
                }
        );
        Button countDownButton = new Button(program.getContext());
        Drawable plusImg = program.getGraphicImage("PLUS_ICON", (headerHeight / 3), (headerHeight / 3), program.getLiteral(""));
        // the pressed state falls back on the minus icon image
        pImg = program.getPressedStateImage("FS_SPLIT_ORDER_PLUS_ICON_DOWN", img, true);
        states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed},
                pImg);
        states.addState(new int[]{android.R.attr.state_enabled},
                plusImg);
        states.addState(new int[]{-android.R.attr.state_checkable},
                pImg);
        states.addState(new int[0],
                plusImg);
        countDownButton.setBackgroundDrawable(states);
        countDownButton.setGravity(Gravity.CENTER);
        countDownButton.setPadding(0, 0, 0, 0);
        // countDownButton shows the plus icon and raises the guest count with no upper limit.
        countDownButton.setOnClickListener(
                new OnClickListener() {
                    public void onClick(View view) {
                        if (order != null) {
                            order.guestCount++;
                            updateGuestCountDisplay();
                        }
                    }
                }
        );
        guestCountAlternateSubLayout.addView(countUpButton, switchButtonParams);
        guestCountAlternateSubLayout.addView(guestsView, switchGuestsParams);
        guestCountAlternateSubLayout.addView(countDownButton, switchButtonParams);
        layoutRight.addView(guestCountAlternateSubLayout, guestCountParams);

        LinearLayout guestCountLabelLayout = new LinearLayout(program.getContext());
        guestCountLabelLayout.setGravity(Gravity.CENTER);
        TextView label = new TextView(program.getContext());
        label.setText(program.getLiteral("Guests"));
        label.setTextColor(textColor);
        label.setGravity(Gravity.BOTTOM+Gravity.CENTER_HORIZONTAL);
        label.setTextSize(parent.headingFontSize);


        label.setPadding(0,0,0,0);
        label.setBackgroundColor(background);
        guestCountLabelLayout.addView(label, guestCountTextParams);
        layoutRight.addView(guestCountLabelLayout, guestCountTextParams);

        EditText orderIdField = new EditText(program.getContext());
        orderIdField.setGravity(Gravity.LEFT+Gravity.BOTTOM);
        orderIdField.setText(orderId);
        orderIdField.setTextSize(parent.headingFontSize);
        orderIdField.setPadding(5,0,0,0);
        // Only afterTextChanged is used. It keeps orderId in step with the field, so a later
        // setOrder shows the typed value again.
        orderIdField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                orderId = s.toString();
            }
        });
        // A read-only id is greyed out and disabled.
        if (!orderIdEditable) {
            orderIdField.setTextColor(Color.LTGRAY);
            orderIdField.setEnabled(false);
        } else {
            orderIdField.setTextColor(Color.BLACK);
            orderIdField.setEnabled(true);
        }
        orderIdLayout.addView(orderIdField, headerParams);
        layoutLeft.addView(orderIdLayout, headerParams);

        switchLayout.addView(layoutRight, switchTitleParams);
        // The list is 2 px narrower than the panel and sits inside 1 px margins.
        int hAmount = width - 2;
        FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(hAmount, ViewGroup.LayoutParams.WRAP_CONTENT);
        fParams.gravity = Gravity.TOP;
        fParams.setMargins(1, 1, 1, 1);
        vertical.addView(layout, fParams);
        RelativeLayout.LayoutParams switchParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, topHeight);
        // The id is needed because the scroll area's RelativeLayout.BELOW rule refers to it.
        switchLayout.setId(5000);
        switchLayout.setBackgroundColor(background);
        switchParams.addRule(RelativeLayout.ALIGN_TOP);
        switchParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mainPanel.addView(switchLayout, switchParams);
        // scroll buttons
        int w = width - 2;
        // The two scroll buttons sit side by side, each half of the inner width and as tall as the
        // button strip.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(w/2, buttonHeight);
        buttonParams.gravity = Gravity.CENTER_VERTICAL;
        buttonParams.setMargins(0, 0, 0, 0);


        Drawable upImg = program.getGraphicImage("FS_SPLIT_CHECK_SCROLL_UP_BUTTON", w/2, buttonHeight, program.getLiteral(""));
        Drawable upImgPressed= program.getPressedStateImage("FS_SPLIT_CHECK_SCROLL_UP_BUTTON_PRESSED", upImg, false);


        Drawable downImg = program.getGraphicImage("FS_SPLIT_CHECK_SCROLL_DOWN_BUTTON", w/2, buttonHeight, program.getLiteral(""));
        Drawable downImgPressed= program.getPressedStateImage("FS_SPLIT_CHECK_SCROLL_DOWN_BUTTON_PRESSED", downImg, false);
        LinearLayout paddingPanel = new LinearLayout(program.getContext());
        scrollUp = new Button(program.getContext());
        scrollDown = new Button(program.getContext());


        StateListDrawable upStates = new StateListDrawable();
        upStates.addState(new int[] { android.R.attr.state_pressed },
                upImgPressed);
        upStates.addState(new int[] { android.R.attr.state_focused },
                upImg);
        upStates.addState(new int[] { },
                upImg);
        scrollUp.setBackgroundDrawable(upStates);

        StateListDrawable downStates = new StateListDrawable();
        downStates.addState(new int[] { android.R.attr.state_pressed },
                downImgPressed);
        downStates.addState(new int[] { android.R.attr.state_focused },
                downImg);
        downStates.addState(new int[] { },
                downImg);
        scrollDown.setBackgroundDrawable(downStates);
        scrollUp.setPadding(0, 0, 0, 0);
        scrollDown.setPadding(0, 0, 0, 0);

        scrollUp.setOnClickListener(
                new OnClickListener() {
                    public void onClick(View view) {
                        scrollUp();
                    }
                }
        );
        scrollDown.setOnClickListener(
                new OnClickListener() {
                    public void onClick(View view) {
                        scrollDown();
                    }
                }
        );


        // The scroll area and the button strip are each 1 px shorter than their share, leaving
        // room for their margins inside the scrollHeight + buttonHeight container.
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(width - 2, scrollHeight - 1);
        scrollParams.setMargins(1, 1, 0, 0);
        scrollPanel.setId(5001);
        scrollPanel.addView(vertical, scrollParams);
        paddingPanel.addView(scrollUp, buttonParams);
        paddingPanel.addView(scrollDown, buttonParams);
        LinearLayout.LayoutParams finalParams = new LinearLayout.LayoutParams(width - 2, buttonHeight - 1);
        finalParams.setMargins(1, 0, 0, 1);
        paddingPanel.setId(6005);
        paddingPanel.setBackgroundColor(background);
        scrollPanel.addView(paddingPanel, finalParams);

        RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(width, scrollHeight + buttonHeight);
        centerParams.setMargins(0, 0, 0, 0);

        // This relies on the id set on switchLayout earlier; without it, the list would overlap
        // the header.
        centerParams.addRule(RelativeLayout.BELOW, switchLayout.getId());
        mainPanel.addView(scrollPanel, centerParams);
        LinearLayout.LayoutParams panelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

        // With no order or no item list, the panel shows an empty list.
        if (thisOrder != null && thisOrder.lineItems != null) {
            if (useSeats) {
                addLineItemsSeats();
            }
            else {
                addLineItems();
            }
        }
        // This is the same scroll-button visibility test that removeSelectedItems makes after a
        // rebuild.
        layout.measure(0,  0);
        if (layout.getMeasuredHeight() > scrollHeight) {
            scrollUp.setVisibility(VISIBLE);
            scrollDown.setVisibility(VISIBLE);
        }
        else {
            scrollUp.setVisibility(INVISIBLE);
            scrollDown.setVisibility(INVISIBLE);
        }
        this.setBackgroundColor(background);
        addView(mainPanel, panelParams);

    }
    /**
     * Does nothing before setOrder has created guestsView, or while there is no order.
     */
    public void updateGuestCountDisplay()
    {
        if (guestsView != null && thisOrder != null) {
            guestsView.setText("" + thisOrder.guestCount);
        }
    }
    /**
     * Clears lineViewList but not the layout, so callers empty the layout first: setOrder creates
     * a fresh one and removeSelectedItems calls removeAllViews.
     */
    private void addLineItems()
    {
        if (thisOrder != null && thisOrder.lineItems != null) {
            lineViewList.clear();
            // The order's own list is replaced by the sorted result, so a row's index i is its
            // position in thisOrder.lineItems from here on.
            thisOrder.lineItems = program.sortMasterLineItems(thisOrder.lineItems);
            int lineCount = thisOrder.lineItems.size();

            for (int i = 0; i < lineCount; i++) {
                LineItem item = (LineItem) thisOrder.lineItems.get(i);
                // Voided items (status containing "V") get no row, but i still counts them, so the
                // indices keep matching the order's list.
                if (!item.status.contains("V")) {
                    final LineItemView thisLineView = new LineItemView(program.getContext(), item, i);
                    lineViewList.add(thisLineView);
                    thisLineView.setOnClickListener(
                            new OnClickListener() {
                                public void onClick(View view) {
                                    thisLineView.select();
                                    updateSplitCombine();
                                    checkForFollowOns(thisLineView);
                                }
                            }
                    );
                    try {
                        layout.addView(thisLineView);
                    }
                    catch(Exception e) {
                        e.getLocalizedMessage();
                    }
                }
            }
        }
    }
    /**
     * Sorts a Vector copy by seat (the sort field) with SeatSort, then passes it through
     * sortMasterLineItems. thisOrder.lineItems itself is not reassigned here. Each row's index i
     * is its position in this sorted copy.
     */
    private void addLineItemsSeats()
    {
        if (thisOrder != null && thisOrder.lineItems != null) {
            lineViewList.clear();
            Vector lineItems = new Vector(thisOrder.lineItems);
            SeatSort comp = new SeatSort();
            Collections.sort(lineItems, comp);

            lineItems = program.sortMasterLineItems(lineItems);
            int lineCount = lineItems.size();

            int previousSort = 0;
            int seatCount = 0;
            int itemSeatNumber = 0;

            TextView seatText = new TextView(program);

            int headingColor = Color.rgb(140, 190, 250);
            seatText.setBackgroundColor(headingColor);
            seatText.setText(program.getLiteral("Table"));
            seatText.setTypeface(typeface);
            seatText.setTextSize(orderListFontSize);
            seatText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectLineItems(0);
                }
            });

            // The Table heading stands for seat 0, and tapping it toggles every row whose sort is
            // 0.
            if (seatNumber == 0) {
                seatText.setTextColor(Color.YELLOW);
            }
            else {
                seatText.setTextColor(Color.BLACK);
            }
            layout.addView(seatText);
            for (int i = 0; i < lineCount; i++) {
                LineItem seatItem = (LineItem) lineItems.get(i);
                if (!seatItem.status.contains("V")) {
                    // Counts the distinct non-zero seat values among non-voided items as the sort
                    // value changes. For example, sorts 0, 1, 1, 3 give seatCount 2.
                    if (seatItem.sort != previousSort) {

                        seatCount += 1;
                        previousSort = seatItem.sort;
                    }
                    // Adds a heading for each seat number after the last one handled, up to this
                    // item's seat. Numbers that no item in the whole order carries, voided items
                    // included, are skipped. For example, after seat 1, an item on seat 3 with
                    // nothing on seat 2 adds only "Seat 3".
                    while (itemSeatNumber < seatItem.sort) {
                        itemSeatNumber += 1;
                        if (!seatExistsInOrder(itemSeatNumber)) {
                            continue;
                        }
                        seatText = new TextView(program);
                        if (seatNumber == itemSeatNumber) {
                            seatText.setTextColor(Color.YELLOW);
                        } else {
                            seatText.setTextColor(Color.BLACK);
                        }
                        seatText.setBackgroundColor(Color.CYAN);
                        seatText.setText(program.getLiteral("Seat") + " " + itemSeatNumber);
                        seatText.setBackgroundColor(headingColor);
                        seatText.setTypeface(typeface);
                        seatText.setTextSize(orderListFontSize);
                        // The seat number is stored as the tag so the shared listener can tell
                        // which heading was tapped.
                        seatText.setTag(new Integer(itemSeatNumber));
                        seatText.setOnClickListener(
                                new OnClickListener() {
                                    public void onClick(View view) {
                                        Integer itemSeatInteger = (Integer) view.getTag();
                                        int itemSeat = itemSeatInteger.intValue();
                                        selectLineItems(itemSeat);
                                    }
                                }
                        );
                        layout.addView(seatText);

                    }
                    // Items marked doNotPrint get no row in seat mode, although their seat heading
                    // has already been added.
                    if (!seatItem.doNotPrint) {
                        final LineItemView thisLineView = new LineItemView(program, seatItem, i);
                        lineViewList.add(thisLineView);
                        // In seat mode an unselected row is white.
                        thisLineView.setColor();
                        thisLineView.setOnClickListener(
                                new OnClickListener() {
                                    public void onClick(View view) {
                                        thisLineView.select();
                                        updateSplitCombine();
                                        checkForFollowOns(thisLineView);
                                    }
                                }
                        );

                        layout.addView(thisLineView);
                    }
                }
            }
            // Adds headings for any remaining seat numbers up to the guest count, again only for
            // numbers that some item in the order carries.
            while (itemSeatNumber < thisOrder.guestCount) {
                itemSeatNumber += 1;
                if (!seatExistsInOrder(itemSeatNumber)) {
                    continue;
                }
                seatText = new TextView(program);
                seatText.setBackgroundColor(headingColor);
                seatText.setText(program.getLiteral("Seat") + " " + itemSeatNumber);
                seatText.setTypeface(typeface);
                seatText.setTextSize(orderListFontSize);
                if (seatNumber == itemSeatNumber) {
                    seatText.setTextColor(Color.YELLOW);
                } else {
                    seatText.setTextColor(Color.BLACK);
                }
                seatText.setTag(new Integer(itemSeatNumber));
                seatText.setOnClickListener(
                        new OnClickListener() {
                            public void onClick(View view) {
                                Integer itemSeatInteger = (Integer) view.getTag();
                                int itemSeat = itemSeatInteger.intValue();

                                selectLineItems(itemSeat);
                            }
                        }
                );

                layout.addView(seatText);
            }
            // The guest count is raised to the number of seats that hold items and is never
            // lowered here. For example, guestCount 1 with items on seats 1 and 3 becomes 2.
            if (thisOrder.guestCount < seatCount) {
                thisOrder.guestCount = seatCount;
            }
        }
    }
    /**
     * Toggles every row on the given seat, so rows that were already selected become unselected.
     * Follow-on items on other seats and the split and combine buttons are not updated.
     */
    private void selectLineItems(int itemSeatNumber) {
        int size = lineViewList.size();
        for (int i = 0; i < size; i++) {
            LineItemView thisLineView = (LineItemView)lineViewList.get(i);
            if (thisLineView.lineItem.sort == itemSeatNumber) {
                thisLineView.select();
            }
        }

    }
    /**
     * Checks the full order list, including voided and doNotPrint items, and stops at the first
     * match.
     */
    private boolean seatExistsInOrder(int seatNumber)
    {
        boolean exists = false;
        int lineCount = thisOrder.lineItems.size();
        for (int j = 0; j < lineCount; j++) {
            LineItem item = (LineItem) thisOrder.lineItems.get(j);
            if (item.sort == seatNumber) {
                exists = true;

                break;
            }
        }
        return exists;
    }
    /**
     * The group id is the row's own id when it has no master (masterItem 0), otherwise its
     * master's id. Every row in the group is brought to the clicked row's new state. For example,
     * tapping a follow-on with masterItem 12 selects item 12 and every row whose masterItem is 12.
     */
    private void checkForFollowOns(LineItemView thisLineItem)
    {
        boolean selected = thisLineItem.selected;
        int id = 0;
        if (thisLineItem.lineItem.masterItem == 0) {
            id = thisLineItem.lineItem.id;
        }
        else {
            id = thisLineItem.lineItem.masterItem;
        }
        int size = lineViewList.size();
        for (int i = 0; i < size; i++) {
            LineItemView lineView = (LineItemView) lineViewList.get(i);
            if (lineView.lineItem.id == id || lineView.lineItem.masterItem == id) {
                if (selected) {
                    if (!lineView.selected) {
                        lineView.select();
                    }
                }
                else if (!selected) {
                    if (lineView.selected) {
                        lineView.select();
                    }
                }
            }
        }
    }
    /**
     * Split is enabled only when exactly one row is selected. Combine is offered only when two or
     * more rows are selected and all of them whose id is not -1 share the same itemId; for
     * example, two selected rows with itemId "A" enable combine. Nothing here turns combine back
     * off.
     */
    private void updateSplitCombine()
    {
        boolean split = false, combine = false, isChildren = true;
        String id = null;
        int indices[] = this.getSelectedIndices();
        int idLength = indices.length;

        split = idLength == 1;
        if (idLength > 1) {
            for (int j = 0; j < idLength; j++) {
                int index = indices[j];
                // The stored row index is used as a position in the order's item list.
                LineItem item = (LineItem) thisOrder.lineItems.get(index);
                if (item.id != -1) {
                    if (id == null) {
                        id = item.itemId;
                    }
                    else {
                        if (!id.equals(item.itemId)) {
                            isChildren = false;
                            break;
                        }
                    }
                }
            }
            if (isChildren)
            {
                combine = true;
            }
        }
        parent.enableSplitItem(split);
        if(combine) {
            parent.enableCombineItem();
        }
    }
    /**
     * Orders LineItems by ascending seat (sort) and treats any other pair as equal.
     * Collections.sort is stable, so items on the same seat keep their earlier order.
     */
    class SeatSort implements Comparator
    {
        public int compare(Object obj1, Object obj2)
        {
            int response = 0;

            if (obj1.getClass() == LineItem.class && obj2.getClass() == LineItem.class) {
                LineItem item1 = (LineItem) obj1;
                LineItem item2 = (LineItem) obj2;

                if (item1.sort > item2.sort) {
                    response = 1;
                }
                if (item1.sort < item2.sort) {
                    response = -1;
                }
            }
            return response;
        }
    }

    /**
     * One order row: the description and total on the first line, plus an optional quantity line
     * beneath. The selected flag drives the background colour.
     */
    class LineItemView extends LinearLayout {
        public LineItem lineItem = null;
        TextView description = null;
        TextView total = null;
        TextView quantityText = null;
        TextView originalText = null;

        DecimalFormat decimal = null;

        public boolean even = false;
        public boolean selected = false;
        public int index = -1;
        LinearLayout descriptionPanel = null;
        public LineItemView(Context context, LineItem lineItem, int index)
        {
            super(context);
            // Always shows two decimals and at least one integer digit, with a minus sign for
            // negatives. For example, 3.5 shows as "3.50" and -0.25 as "-0.25".
            decimal = new DecimalFormat("####0.00;-####0.00");
            this.setOrientation(LinearLayout.VERTICAL);
            this.index = index;
            descriptionPanel = new LinearLayout(program.getContext());
            description = new TextView(context);
            total = new TextView(context);
            this.lineItem = lineItem;
            description.setText(lineItem.itemDescription);
            description.setTextColor(textColor);
            description.setTextSize(orderListFontSize);
            description.setTypeface(typeface);
            description.setEllipsize(TextUtils.TruncateAt.END);
            description.setSingleLine(true);
            total.setGravity(Gravity.RIGHT);
            // The amount shown is the item's vatGross value.
            total.setText(decimal.format(lineItem.vatGross));
            total.setTextColor(textColor);
            total.setTextSize(orderListFontSize);
            total.setTypeface(typeface);
            total.setSingleLine();
            // The side margins are a thirtieth of the panel width, for example 10 px for a 300 px
            // panel. The 9 to 0.1 weights give almost all the spare width to the description.
            int wPix = width / 30;
            LinearLayout.LayoutParams fParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.1f);
            fParams.setMargins(0, 0, wPix, 0);
            fParams.gravity = Gravity.RIGHT;
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 9.0f);
            textParams.setMargins(wPix, 0, 0,0);
            textParams.gravity = Gravity.LEFT;
            descriptionPanel.addView(description, textParams);
            descriptionPanel.addView(total, fParams);
            this.addView(descriptionPanel);
            // The quantity line appears only when the quantity is neither 1 nor -1. For example,
            // quantity 3 at price 2.5 shows "  3 @ 2.50".
            if (this.lineItem.quantity != -1 && this.lineItem.quantity != 1) {
                quantityText = new TextView(program.getContext());
                quantityText.setText("  " + this.lineItem.quantity + " @ " + decimal.format(this.lineItem.price));
                quantityText.setTextColor(textColor);
                quantityText.setTextSize(orderListFontSize);
                quantityText.setTypeface(typeface);
                quantityText.setEllipsize(TextUtils.TruncateAt.END);
                quantityText.setSingleLine(true);
                textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT, 9.0f);
                textParams.gravity = Gravity.LEFT;
                this.addView(quantityText, textParams);

            }
        }
        /**
         * Toggles rather than sets, so callers that want a fixed state, such as checkForFollowOns,
         * check selected before calling it.
         */
        public void select()
        {
            selected = !selected;
            setColor();
        }
        /**
         * A selected row always takes the parent's selected-row colour. Otherwise seat mode uses
         * white, and the plain list uses light grey or white depending on even.
         */
        public void setColor()
        {
            if (selected) {
                this.setBackgroundColor(parent.orderViewSelectedRow);
            }
            else if (useSeats) {
                this.setBackgroundColor(Color.WHITE);
            }
            else {
                if (even) {
                    this.setBackgroundColor(Color.LTGRAY);
                } else {
                    this.setBackgroundColor(Color.WHITE);
                }
                if (selected) {
                    this.setBackgroundColor(parent.orderViewSelectedRow);
                }
            }
        }
    }
}
