/*
 * Shows one order's line items as a scrollable list under a header holding a title, an order id
 * field and guest-count minus/plus buttons, as one panel of the split-check screen in
 * SplitCheckViewGP. setOrder builds the whole view tree, taking sizes, fonts and colours from the
 * parent and filling the list with either plain rows or rows grouped under seat headers. Tapping a
 * row toggles its selection, pulls its main item and follow-ons into the same state, and tells the
 * parent whether split or combine should be enabled. Taps on the panel outside a row call
 * parent.gatherItems with this panel. setTitle must come before setOrder, because the header reads
 * title and orderId while it is built, and setOrder must run before any selection method or
 * removeSelectedItems, which read the list layout it creates.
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

/**
 * After setOrder this layout holds a single child, mainPanel, which stacks the header above the
 * scroll area and its button row.
 */
public class SplitOrderViewPanelGP extends LinearLayout
{
    /**
     * title, orderId and orderIdEditable are read only when setOrder builds the header; orderId is
     * then kept in step with every edit in the order id field.
     */
    String title = "";
    String orderId = "";
    boolean orderIdEditable = false;

    /**
     * Each view reference below is replaced by a new instance on every setOrder call.
     */
    RelativeLayout mainPanel = null;

    LinearLayout scrollPanel = null;
    ScrollView vertical = null;
    LinearLayout layout = null;
    TextView guestsView = null;
    Button scrollUp = null;
    Button scrollDown= null;

    /**
     * Height of the list area, set in setOrder as panelHeight minus header and button heights; for
     * example 400 - (60 + 50) = 290.
     */
    int scrollHeight = 0;
    AccuPOS program = null;
    
    int textColor = Color.BLACK;
    int width = 0;
    int height = 0;
    int background = 0;
    
    boolean useSeats = false;
    
    int orderListFontSize = 0;
    Typeface typeface = null;
    
    /**
     * Can become null in removeSelectedItems when an unnumbered order loses its last line.
     */
    Order thisOrder = null;
    
    /**
     * Supplies header, panel and button heights, fonts and colours, and receives the gather, split
     * and combine callbacks.
     */
    SplitCheckViewGP parent = null;
    
    /**
     * Set to true only by removeSelectedItems; nothing in this class clears it.
     */
    public boolean changed = false;

    /**
     * Holds the row views in display order. Both add methods clear and refill it, and
     * selectLineItems and checkForFollowOns search it.
     */
    ArrayList lineViewList = new ArrayList();
    
    /**
     * A seat header whose number equals this value is drawn in yellow; the value 0 highlights the
     * Table header.
     */
    int seatNumber = 0;
    
    /**
     * Only stores the settings; no child views exist until setOrder is called.
     */
    public SplitOrderViewPanelGP(AccuPOS _program, SplitCheckViewGP _parent, int _width, int _height, int _background, boolean _useSeats, Typeface _typeface, int _orderListFontSize, int _textColor)
    {
        super(_program.getContext());

        program = _program;

        width = _width;
        background = _background;
        useSeats = _useSeats;
        
        orderListFontSize = _orderListFontSize;

        typeface = _typeface;
        
        parent = _parent;
        
        textColor = _textColor;
        
        height = _height;
    }

    /**
     * Returns null before setOrder, or after removeSelectedItems has dropped an empty unnumbered
     * order.
     */
    public Order getOrder()
    {
        return(thisOrder);
    }
    
    /**
     * Takes effect only on the next setOrder call, because the header widgets are built there.
     */
    public void setTitle(String _title, String _orderId, boolean _orderIdEditable)
    {
        title = _title;
        orderId = _orderId;
        orderIdEditable = _orderIdEditable;
    }

    /**
     * Walks the list's children in display order and returns the stored index of each selected
     * row. Seat header TextViews fail the class test and are skipped. The index is the position
     * the row had when it was created, not its child position.
     */
    public int[] getSelectedIndices()
    {
        ArrayList selectedList = new ArrayList();

        View child = null;
        LineItemView thisLineView = null;
        int count = layout.getChildCount();
        
        for(int t = 0; t < count; t++)
        {
            child = layout.getChildAt(t);

            // This is an exact class match, so only LineItemView rows are counted and any subclass
            // would be ignored.
            if(child.getClass() == LineItemView.class)
            {
                thisLineView = (LineItemView) child;

                if(thisLineView.selected)
                {
                    selectedList.add(thisLineView.index);
                }
            }
        }

        int[] list = new int[selectedList.size()];

        for(int t = 0; t < selectedList.size(); t++)
        {
            list[t] = (Integer) selectedList.get(t);
        }

        return(list);
    }

    /**
     * Uses the same walk as getSelectedIndices but returns the LineItem objects instead of their
     * indices.
     */
    public ArrayList getSelectedItems()
    {
        ArrayList selectedItems = new ArrayList();

        View child = null;
        LineItemView thisLineView = null;
        int count = layout.getChildCount();

        for(int t = 0; t < count; t++)
        {
            child = layout.getChildAt(t);

            if(child.getClass() == LineItemView.class)
            {
                thisLineView = (LineItemView)child;

                if(thisLineView.selected)
                {
                    selectedItems.add(thisLineView.lineItem);
                }
            }
        }

        return(selectedItems);
    }

    /**
     * Rows are collected first and removed in a second pass, because removing views while walking
     * getChildAt would shift later children and leave count stale.
     */
    public void removeSelectedItems()
    {
        View child = null;
        LineItemView thisLineView = null;
        int count = layout.getChildCount();
        ArrayList removeList = new ArrayList();

        for(int t = 0; t < count; t++)
        {
            child = layout.getChildAt(t);

            if(child.getClass() == LineItemView.class)
            {
                thisLineView = (LineItemView) child;

                if(thisLineView.selected)
                {
                    removeList.add(thisLineView);
                }
            }
        }

        int size = removeList.size();

        for(int t = 0 ; t < size; t++)
        {
            thisLineView = (LineItemView) removeList.get(t);
            // Removal from the order is by object identity or equality, so the index stored in the
            // row plays no part here.
            thisOrder.lineItems.remove(thisLineView.lineItem);
            
            layout.removeView(thisLineView);

            changed = true;
        }
        
        // An order with orderNumber 0 whose line list is now empty is released, and the list is
        // not rebuilt for it.
        if(thisOrder != null && thisOrder.orderNumber == 0)
        {
            if(thisOrder.lineItems != null)    // an unnumbered order is dropped once it has no more lines
            {
                if(thisOrder.lineItems.size() == 0)
                    thisOrder = null;
            }
        }

        // Rebuilding renumbers every row so that stored indices again match list positions. For
        // example, removing the line at position 1 of 3 moves the third line to index 2.
        if(thisOrder != null && thisOrder.lineItems != null)
        {
            layout.removeAllViews();
            
            if(useSeats)
                addLineItemsSeats();
            else
                addLineItems();
        }

        // measure(0, 0) passes UNSPECIFIED specs, so the measured height is the full content
        // height. The scroll buttons are shown only when that height exceeds scrollHeight, for
        // example 350 > 290.
        layout.measure(0, 0);

        if(layout.getMeasuredHeight() > scrollHeight)
        {
            scrollUp.setVisibility(View.VISIBLE);
            scrollDown.setVisibility(View.VISIBLE);
        }
        else
        {
            scrollUp.setVisibility(View.INVISIBLE);
            scrollDown.setVisibility(View.INVISIBLE);
        }

        invalidate();
    }

    /**
     * Discards all children and rebuilds the panel for the given order, which may be null and then
     * gives an empty list with a guest count of 0.
     */
    public void setOrder(Order _order)
    {
        final SplitOrderViewPanelGP thisView = this;

        thisOrder = _order;

        // An empty listener makes this panel clickable, so taps on it are consumed here and go no
        // further.
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            }
        });

        removeAllViews();

        mainPanel = new RelativeLayout(program.getContext());
        // A tap on the panel background, outside any consuming child, asks the parent to gather
        // items into this panel.
        mainPanel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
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
        vertical.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                parent.gatherItems(thisView);
            }
        });
        // On ACTION_UP the parent gathers items and the event is consumed. Every other action
        // returns false, so the ScrollView still handles dragging and scrolling.
        vertical.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    parent.gatherItems(thisView);
                    return (true);
                }

                return (false);
            }
        });

        int headerHeight = parent.headerHeight;
        int panelHeight = parent.panelHeight;
        int panelButtonsHeight = parent.panelButtonsHeight;
        // The list area gets whatever height the header and the scroll-button row leave free in
        // the parent's panel height.
        scrollHeight = panelHeight - (headerHeight + panelButtonsHeight);
        // The guest buttons are square, a third of the header height; for example a header of 90
        // gives 30.
        int buttonDimension = headerHeight / 3;

        Drawable d = null;

        LinearLayout headerPanel = new LinearLayout(program.getContext());

        headerPanel.setGravity(Gravity.CENTER);
        headerPanel.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout leftHeaderPanel = new LinearLayout(program.getContext());

        leftHeaderPanel.setGravity(Gravity.LEFT);
        leftHeaderPanel.setOrientation(LinearLayout.VERTICAL);

        LinearLayout rightHeaderPanel = new LinearLayout(program.getContext());

        rightHeaderPanel.setGravity(Gravity.RIGHT);
        rightHeaderPanel.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams llparms = new LinearLayout.LayoutParams(width / 2, buttonDimension);
        llparms.gravity = Gravity.CENTER_HORIZONTAL;

        LinearLayout.LayoutParams lrparms = new LinearLayout.LayoutParams(width / 2, buttonDimension);
        lrparms.gravity = Gravity.CENTER_HORIZONTAL;

        LinearLayout guestLayout = new LinearLayout(program.getContext());
        guestLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        guestLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView t = new TextView(program.getContext());
        t.setText(title);
        t.setTextColor(textColor);
        t.setGravity(Gravity.LEFT);
        t.setPadding(0, 0, 0, 0);
        t.setTextSize(parent.headingFontSize);
        t.setTypeface(parent.boldTypeface);
        t.setBackgroundColor(background);

        LinearLayout orderIdLayout = new LinearLayout(program.getContext());
        orderIdLayout.setGravity(Gravity.LEFT);
        orderIdLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView orderIdText = new TextView(program.getContext());
        orderIdText.setText(program.getLiteral("Order Id:"));
        orderIdText.setTextColor(textColor);
        orderIdText.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        orderIdText.setPadding(0, 0, 0, 0);
        orderIdText.setTextSize(parent.headingFontSize);
        orderIdText.setBackgroundColor(background);

        LinearLayout.LayoutParams h1parms = new LinearLayout.LayoutParams(width / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
        h1parms.gravity = Gravity.LEFT;

        // Integer division gives the guest count cell an eighth of the panel width; for example
        // width 400 gives 50.
        LinearLayout.LayoutParams h2parms = new LinearLayout.LayoutParams(width / 2 / 4, LinearLayout.LayoutParams.WRAP_CONTENT);
        h2parms.gravity = Gravity.CENTER;

        LinearLayout.LayoutParams h3parms = new LinearLayout.LayoutParams(buttonDimension, buttonDimension);
        h3parms.gravity = Gravity.CENTER;

        LinearLayout.LayoutParams tparms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, buttonDimension);
        tparms.gravity = Gravity.LEFT;

        leftHeaderPanel.addView(t, tparms);
        orderIdLayout.addView(orderIdText, tparms);

        guestsView = new TextView(program.getContext());

        if (_order != null)
            guestsView.setText("" + _order.guestCount);
        else
            guestsView.setText("0");

        guestsView.setTextColor(parent.counterTextColor);
        guestsView.setGravity(Gravity.CENTER);
        guestsView.setTextSize(parent.counterFontSize);
        guestsView.setTypeface(parent.boldTypeface);
        guestsView.setBackgroundColor(background);

        Button minusButton = new Button(program.getContext());

        d = program.getGraphicImage("MINUS_ICON", buttonDimension, buttonDimension, program.getLiteral(""));

        Drawable minusPressedImage = program.getPressedStateImage("FS_SPLIT_ORDER_MINUS_ICON_DOWN", d, true);

        // StateListDrawable uses the first state set that matches. Pressed is listed first so it
        // takes priority, enabled shows the normal icon, the non-checkable entry catches a
        // disabled button, and the empty set is the fallback.
        StateListDrawable st = new StateListDrawable();
        st.addState(new int[]{android.R.attr.state_pressed}, minusPressedImage);
        st.addState(new int[]{android.R.attr.state_enabled}, d);
        st.addState(new int[]{-android.R.attr.state_checkable}, minusPressedImage);
        st.addState(new int[]{}, d);
        minusButton.setBackgroundDrawable(st);

        minusButton.setGravity(Gravity.CENTER);
        minusButton.setPadding(0, 0, 0, 0);
        minusButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The count never drops below zero. The listener changes the captured _order, but
                // the display reads thisOrder, so the label changes only while both are the same
                // object.
                if (_order != null && _order.guestCount > 0) {
                    _order.guestCount--;

                    SplitOrderViewPanelGP.this.updateGuestCountDisplay();
                }
            }
        });

        Button plusButton = new Button(program.getContext());

        Drawable plusImage = program.getGraphicImage("PLUS_ICON", buttonDimension, buttonDimension, program.getLiteral(""));

        Drawable plusPressedImage = program.getPressedStateImage("FS_SPLIT_ORDER_PLUS_ICON_DOWN", d, true);

        st = new StateListDrawable();
        st.addState(new int[]{android.R.attr.state_pressed}, plusPressedImage);
        st.addState(new int[]{android.R.attr.state_enabled}, plusImage);
        st.addState(new int[]{-android.R.attr.state_checkable}, plusPressedImage);
        st.addState(new int[]{}, plusImage);
        plusButton.setBackgroundDrawable(st);

        plusButton.setGravity(Gravity.CENTER);
        plusButton.setPadding(0, 0, 0, 0);
        plusButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The plus button has no upper limit.
                if (_order != null) {
                    _order.guestCount++;

                    SplitOrderViewPanelGP.this.updateGuestCountDisplay();

                }
            }
        });

        guestLayout.addView(minusButton, h3parms);
        guestLayout.addView(guestsView, h2parms);
        guestLayout.addView(plusButton, h3parms);

        rightHeaderPanel.addView(guestLayout, lrparms);

        LinearLayout checkLabelLayout = new LinearLayout(program.getContext());
        checkLabelLayout.setGravity(Gravity.CENTER);

        TextView checkText = new TextView(program.getContext());
        checkText.setText(program.getLiteral("Guests"));
        checkText.setTextColor(textColor);
        checkText.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        checkText.setTextSize(parent.headingFontSize);
        checkText.setPadding(0, 0, 0, 0);
        checkText.setBackgroundColor(background);

        checkLabelLayout.addView(checkText, llparms);

        rightHeaderPanel.addView(checkLabelLayout, llparms);

        EditText orderIdInput = new EditText(program.getContext());
        orderIdInput.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        orderIdInput.setText(orderId);
        orderIdInput.setTextSize(parent.headingFontSize);
        orderIdInput.setPadding(5, 0, 0, 0);
        // Copies every edit back into orderId, so the field holds the current text without any
        // separate read of the widget.
        orderIdInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                orderId = s.toString();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        // A disabled field cannot be edited, and its light grey text marks it as read-only.
        if (orderIdEditable) {
            orderIdInput.setTextColor(Color.BLACK);
            orderIdInput.setEnabled(true);
        } else {
            orderIdInput.setTextColor(Color.LTGRAY);
            orderIdInput.setEnabled(false);
        }

        orderIdLayout.addView(orderIdInput, tparms);

        leftHeaderPanel.addView(orderIdLayout, tparms);

        headerPanel.addView(leftHeaderPanel, h1parms);
        headerPanel.addView(rightHeaderPanel, h1parms);

        // Width minus 2 with 1-pixel margins insets the list inside scrollPanel, so its black
        // background shows as a thin frame.
        FrameLayout.LayoutParams alparms = new FrameLayout.LayoutParams(width - 2, LinearLayout.LayoutParams.WRAP_CONTENT);
        alparms.gravity = Gravity.TOP;
        alparms.setMargins(1, 1, 1, 1);

        vertical.addView(layout, alparms);

        RelativeLayout.LayoutParams headerparms = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, headerHeight);

        // The id lets the RelativeLayout BELOW rule further down place scrollPanel under the
        // header.
        headerPanel.setId(5000);
        headerPanel.setBackgroundColor(background);

        headerparms.addRule(RelativeLayout.ALIGN_TOP);
        headerparms.addRule(RelativeLayout.CENTER_HORIZONTAL);

        mainPanel.addView(headerPanel, headerparms);

        // Each scroll button gets half the inner width, so the two buttons share the row side by
        // side.
        LinearLayout.LayoutParams LLparms = new LinearLayout.LayoutParams((width - 2) / 2, panelButtonsHeight);
        LLparms.gravity = Gravity.CENTER_VERTICAL;
        LLparms.setMargins(0, 0, 0, 0);

        d = program.getGraphicImage("FS_SPLIT_CHECK_SCROLL_UP_BUTTON", (width - 2) / 2, panelButtonsHeight, program.getLiteral(""));
        Drawable scrollUpPressedImage = program.getPressedStateImage("FS_SPLIT_CHECK_SCROLL_UP_BUTTON_PRESSED", d, false);

        Drawable e = program.getGraphicImage("FS_SPLIT_CHECK_SCROLL_DOWN_BUTTON", (width - 2) / 2, panelButtonsHeight, program.getLiteral(""));
        Drawable scrollDownPressedImage = program.getPressedStateImage("FS_SPLIT_CHECK_SCROLL_DOWN_BUTTON_PRESSED", e, false);

        LinearLayout buttonPanel = new LinearLayout(program.getContext());

        scrollUp = new Button(program.getContext());
        scrollDown = new Button(program.getContext());

        st = new StateListDrawable();
        st.addState(new int[]{android.R.attr.state_pressed}, scrollUpPressedImage);
        st.addState(new int[]{android.R.attr.state_focused}, d);
        st.addState(new int[]{}, d);
        scrollUp.setBackgroundDrawable(st);

        st = new StateListDrawable();
        st.addState(new int[]{android.R.attr.state_pressed}, scrollDownPressedImage);
        st.addState(new int[]{android.R.attr.state_focused}, e);
        st.addState(new int[]{}, e);
        scrollDown.setBackgroundDrawable(st);

        scrollUp.setPadding(0, 0, 0, 0);
        scrollDown.setPadding(0, 0, 0, 0);

        scrollUp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                scrollUp();
            }
        });

        scrollDown.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                scrollDown();
            }
        });

        // Height scrollHeight - 1 plus the 1-pixel top margin fills exactly scrollHeight.
        LinearLayout.LayoutParams scparms = new LinearLayout.LayoutParams(width - 2, scrollHeight - 1);
        scparms.setMargins(1, 1, 0, 0);

        scrollPanel.setId(5001);

        scrollPanel.addView(vertical, scparms);  // actual order listing that scrolls

        buttonPanel.addView(scrollUp, LLparms);
        buttonPanel.addView(scrollDown, LLparms);

        // Height panelButtonsHeight - 1 plus the 1-pixel bottom margin fills exactly the button
        // row.
        LinearLayout.LayoutParams panelparms = new LinearLayout.LayoutParams(width - 2, (panelButtonsHeight - 1));     // the scroll button row
        panelparms.setMargins(1, 0, 0, 1);

        buttonPanel.setId(6005);

        buttonPanel.setBackgroundColor(background);

        scrollPanel.addView(buttonPanel, panelparms);     // buttons

        // The scroll area and its button row sit directly under the header, and together they fill
        // the rest of the panel height.
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(width, scrollHeight + panelButtonsHeight);
        parms.setMargins(0, 0, 0, 0);
        parms.addRule(RelativeLayout.BELOW, headerPanel.getId());

        mainPanel.addView(scrollPanel, parms);

        LinearLayout.LayoutParams mainParms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

        // Rows are added before the measurement below, so the visibility of the scroll buttons
        // reflects the real content.
        if (thisOrder != null && thisOrder.lineItems != null) {
            if (useSeats)
                addLineItemsSeats();
            else
                addLineItems();
        }

        layout.measure(0, 0);

        if (layout.getMeasuredHeight() > scrollHeight) {
            scrollUp.setVisibility(View.VISIBLE);
            scrollDown.setVisibility(View.VISIBLE);
        } else {
            scrollUp.setVisibility(View.INVISIBLE);
            scrollDown.setVisibility(View.INVISIBLE);
        }

        setBackgroundColor(background);

        addView(mainPanel, mainParms);
    }
    
    /**
     * Does nothing when no order is set or setOrder has not yet created the label.
     */
    public void updateGuestCountDisplay()
    {
        if(guestsView != null && thisOrder != null)
            guestsView.setText("" + thisOrder.guestCount);
    }
    
    /**
     * Scrolls by 80% of the visible height, so about a fifth of the previous view stays on screen.
     * For example, a height of 290 gives (int)(-232.0) = -232 pixels; the cast truncates toward
     * zero.
     */
    public void scrollUp()
    {
        int height = vertical.getHeight();

        int amount = (int)(height * -.8);

        vertical.scrollBy(0, amount);
    }
    
    public void scrollDown()
    {
        int height = vertical.getHeight();

        int amount = (int)(height * .8);
        
        vertical.scrollBy(0, amount);
    }
    
    /**
     * Replaces the order's own line list with the sorted one, so each row's index t is its
     * position in thisOrder.lineItems, which updateSplitCombine relies on. Lines whose status
     * contains "V" get no row, but they still take up an index.
     */
    private void addLineItems()
    {
        LineItem thisItem = null;
        
        if(thisOrder != null && thisOrder.lineItems != null)
        {
            lineViewList.clear();

            thisOrder.lineItems = program.sortMasterLineItems(thisOrder.lineItems);
            
            int size = thisOrder.lineItems.size();
            
            for(int t = 0; t < size ; t++)
            {
                thisItem = (LineItem) thisOrder.lineItems.get(t);

                if(!thisItem.status.contains("V"))
                {
                    final LineItemView thisLineView = new LineItemView(program.getContext(), thisItem, t);
                    
                    lineViewList.add(thisLineView);
                    
                    thisLineView.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            thisLineView.select();
                            
                            updateSplitCombine();
                            
                            checkForFollowOns(thisLineView);
                        }
                    });
    
                    // If adding a row throws, the exception is swallowed and that line is simply
                    // missing from the list.
                    try
                    {
                        layout.addView(thisLineView);
                    }
                    catch(Exception e)
                    {
                        String s = e.getLocalizedMessage();
                    }
                }
            }
        }
    }
    
    /**
     * Builds the seat-grouped list. A Table header, which toggles seat-0 lines, comes first.
     * Before each line, headers are added for every seat number between the previous seat and that
     * line's seat, but only if some line of the order has that seat. Trailing headers run up to
     * guestCount, and finally guestCount is raised to at least the number of seat groups seen.
     */
    private void addLineItemsSeats()
    {
        if(thisOrder != null && thisOrder.lineItems != null)
        {
            lineViewList.clear();
            
            // The copy means the sorting below does not reorder the order's own list. Row indices
            // here are therefore positions in this sorted copy.
            Vector items = new Vector(thisOrder.lineItems);
            
            // Collections.sort is stable, so lines with the same seat keep their previous relative
            // order.
            Collections.sort(items, new SeatSort());
            
            items = program.sortMasterLineItems(items);

            int size = items.size();
            
            LineItem thisItem = null;
            
            int seat = 0;
            
            int groups = 0;
            int lastSeat = 0;
            
            TextView bonusText = new TextView(program);
            
            bonusText.setBackgroundColor(Color.rgb(140, 190, 250));
            bonusText.setText(program.getLiteral("Table"));
            bonusText.setTypeface(typeface);
            bonusText.setTextSize(orderListFontSize);

            bonusText.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    selectLineItems(0);
                }
            });
            
            if(seatNumber == 0)
                bonusText.setTextColor(Color.YELLOW);
            else
                bonusText.setTextColor(Color.BLACK);
            
            layout.addView(bonusText);

            for(int t = 0; t < size ; t++)
            {
                thisItem = (LineItem) items.get(t);
                
                if(!thisItem.status.contains("V"))
                {
                    // Counts each change of seat value among non-voided lines. Because lastSeat
                    // starts at 0, seat-0 lines add no group; for example, seats 0,1,1,3 give
                    // groups = 2.
                    if(thisItem.sort != lastSeat)
                    {
                        groups++;
                        
                        lastSeat = thisItem.sort;
                    }
                    
                    // Catches seat up to this line's seat. For example, with seat = 0 and a line
                    // on seat 3, headers for seats 1, 2 and 3 are considered in turn. Each seat
                    // that has any line in the order, voided or not, gets a header.
                    while(seat < thisItem.sort)
                    {
                        seat++;
                        
                        if(seatExistsInOrder(seat))
                        {
                            TextView seatText = new TextView(program);
    
                            if(seatNumber == seat)
                                seatText.setTextColor(Color.YELLOW);
                            else
                                seatText.setTextColor(Color.BLACK);
                            
                            seatText.setBackgroundColor(Color.CYAN);
                            seatText.setText(program.getLiteral("Seat") + " " + seat);
                            
                            seatText.setBackgroundColor(Color.rgb(140, 190, 250));
                            
                            seatText.setTypeface(typeface);
                            seatText.setTextSize(orderListFontSize);
                            
                            // The seat number is stored in the tag so the click listener can read
                            // it back from the view.
                            seatText.setTag(new Integer(seat));
    
                            seatText.setOnClickListener(new View.OnClickListener()
                            {
                                public void onClick(View v)
                                {
                                    int sort = (Integer) v.getTag();
                                    
                                    selectLineItems(sort);
                                }
                            });
    
                            layout.addView(seatText);
                        }
                    }
                    
                    // Lines marked doNotPrint still move the seat counters and headers forward,
                    // but they get no row of their own.
                    if(!thisItem.doNotPrint)
                    {
                        final LineItemView thisLineView = new LineItemView(program, thisItem, t);
                        
                        lineViewList.add(thisLineView);
                        
                        // Sets the first background, which is white in seat mode because the row
                        // is not yet selected.
                        thisLineView.setColor();
                        
                        thisLineView.setOnClickListener(new View.OnClickListener()
                        {
                            public void onClick(View v)
                            {
                                thisLineView.select();
                                
                                updateSplitCombine();
                                
                                checkForFollowOns(thisLineView);
                            }
                        });
        
                        layout.addView(thisLineView);                    
                    }
                }
            }
            
            // Adds headers for seats after the last line's seat, up to the guest count, again only
            // for seats that have lines in the order.
            while(seat < thisOrder.guestCount)
            {
                seat++;

                if(seatExistsInOrder(seat))
                {
                    TextView seatText = new TextView(program);

                    seatText.setBackgroundColor(Color.rgb(140, 190, 250));
                    seatText.setText(program.getLiteral("Seat") + " " + seat);
                    seatText.setTypeface(typeface);
                    seatText.setTextSize(orderListFontSize);

                    if(seatNumber == seat)
                        seatText.setTextColor(Color.YELLOW);
                    else
                        seatText.setTextColor(Color.BLACK);
                    
                    seatText.setTag(new Integer(seat));
                    
                    seatText.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            int sort = (Integer) v.getTag();
                            
                            selectLineItems(sort);
                        }
                    });

                    layout.addView(seatText);
                }
            }
            
            // guestCount is raised only, never lowered; for example, 1 guest with 2 seat groups
            // becomes 2.
            if(thisOrder.guestCount < groups)
                thisOrder.guestCount = groups;
        }
    }
    
    /**
     * Toggles every row on the given seat, so a second tap on a header undoes the first, and rows
     * that were already selected become unselected. Unlike a row tap, this does not update
     * split/combine or sync follow-ons.
     */
    private void selectLineItems(int sort)
    {
        LineItemView thisLineView = null;
        
        int size = lineViewList.size();
        
        for(int t = 0 ; t < size; t++)
        {
            thisLineView = (LineItemView) lineViewList.get(t);
            
            if(thisLineView.lineItem.sort == sort)
                thisLineView.select();
        }
    }
    
    /**
     * Scans every line in the order, including voided and doNotPrint lines, so such a seat still
     * counts as present.
     */
    private boolean seatExistsInOrder(int index)
    {
        int size = thisOrder.lineItems.size();
        
        boolean gotOne = false;
        
        for(int t = 0; t < size; t++)
        {
            if(((LineItem)thisOrder.lineItems.get(t)).sort == index)
            {
                gotOne = true;
                break;
            }
        }
        
        return(gotOne);
    }
    
    /**
     * The group key is the line's own id when it is a main item, or otherwise its masterItem.
     * Every row whose id or masterItem equals that key is toggled until it matches the tapped row.
     * For example, tapping a follow-on whose masterItem is 12 brings main item 12 and all of 12's
     * follow-ons into the same state. The row listeners call this after updateSplitCombine, so
     * that check sees the selection before follow-ons are synced.
     */
    private void checkForFollowOns(LineItemView lineView)   // keeps a main item and its follow-ons in the same selection state
    {
        boolean selected = lineView.selected;
        
        int id = 0;

        if(lineView.lineItem.masterItem == 0)
            id = lineView.lineItem.id;
        else
            id = lineView.lineItem.masterItem;
        
        int size = lineViewList.size();
        
        LineItemView thisLineView = null;
        
        for(int t = 0;  t < size; t++)
        {
            thisLineView = (LineItemView) lineViewList.get(t);
            
            if(thisLineView.lineItem.id == id || thisLineView.lineItem.masterItem == id)
            {
                if(selected && !thisLineView.selected)
                    thisLineView.select();
                else if(!selected && thisLineView.selected)
                    thisLineView.select();
            }
        }
    }
    
    /**
     * With exactly one selected row, split is enabled; with any other count it is disabled. With
     * two or more, combine is enabled when every selected line whose id is not -1 has the same
     * itemId. For example, "A","A" enables combine while "A","B" does not. Combine is only ever
     * enabled here, never disabled.
     */
    private void updateSplitCombine()
    {
        int[] indexes = getSelectedIndices();
        
        boolean shouldSplit = false;
        
        boolean shouldCombine = false;
        
        LineItem thisItem = null;
        
        int size = indexes.length;
        
        if(size == 1)
            shouldSplit = true;
        
        if(size > 1)
        {
            boolean good = true;
            
            String id = null;
            
            for(int t = 0 ; t < size; t++)
            {
                // The stored row index is used as a position in thisOrder.lineItems.
                thisItem = (LineItem)thisOrder.lineItems.get(indexes[t]);
                
                if(thisItem.id != -1)  // lines with id -1 are not compared
                {
                    if(id == null)
                    {
                        id = thisItem.itemId;
                    }
                    else
                    {
                        if(id.equals(thisItem.itemId))
                        {
                            // no need to check anything here
                        }
                        else
                        {
                            good = false;
                            break;
                        }
                    }
                }
            }
            
            if(good)
                shouldCombine = true;
        }

        parent.enableSplitItem(shouldSplit);
        
        if(shouldCombine)
            parent.enableCombineItem();
    }

    /**
     * Orders lines by ascending seat value. Any pair that is not two LineItems compares as equal.
     */
    class SeatSort implements Comparator
    {
        public SeatSort()
        {
            
        }

        public int compare(Object o1, Object o2)
        {
            int returnValue = 0;
            
            if(o1.getClass() == LineItem.class && o2.getClass() == LineItem.class)
            {
                LineItem first = (LineItem)o1;
                LineItem second = (LineItem)o2;
                
                if (first.sort > second.sort)
                {
                    returnValue = 1;
                }
                
                if (first.sort < second.sort)
                {
                    returnValue = -1;
                }
            }
       
            return(returnValue);
        }
    }


    /**
     * One order line shown as a row holding the description and a right-aligned total, plus a
     * second "quantity @ price" line when the quantity is not 1 or -1.
     */
    class LineItemView extends LinearLayout
    {
        public LineItem lineItem = null;

        TextView description = null;
        TextView total = null;
        TextView quantityText = null;
        TextView originalText = null;
        DecimalFormat decimal = null;

        /**
         * setColor uses this to shade alternate rows in non-seat mode; nothing in this class sets
         * it.
         */
        public boolean even = false;
        public boolean selected = false;

        public int index = -1;

        LinearLayout descriptionPanel = null;

        public LineItemView(Context context, LineItem _lineItem, int _index)
        {
            super(context);

            // Always shows two decimals with a plain leading minus; for example 3.5 gives "3.50"
            // and -2 gives "-2.00".
            decimal = new DecimalFormat("####0.00;-####0.00");

            setOrientation(LinearLayout.VERTICAL);

            index = _index;

            descriptionPanel = new LinearLayout(program.getContext());

            description = new TextView(context);
            total = new TextView(context);

            lineItem = _lineItem;
            description.setText(_lineItem.itemDescription);
            description.setTextColor(textColor);
            description.setTextSize(orderListFontSize);
            description.setTypeface(typeface);
            description.setEllipsize(TextUtils.TruncateAt.END);
            description.setSingleLine(true);

            total.setGravity(Gravity.RIGHT);
            total.setText(decimal.format(_lineItem.total));
            total.setTextColor(textColor);
            total.setTextSize(orderListFontSize);
            total.setTypeface(typeface);
            total.setSingleLine();

            // The side margin is a thirtieth of the panel width; for example, width 300 gives 10
            // pixels.
            int gap = width / 30;

            LinearLayout.LayoutParams parms2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, .1F);
            parms2.setMargins(0, 0, gap, 0);
            parms2.gravity = Gravity.RIGHT;

            // Weight 9 against 0.1 hands almost all spare width to the description, which is
            // ellipsized at its end when it still does not fit.
            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 9F);
            parms.setMargins(gap, 0, 0, 0);
            parms.gravity = Gravity.LEFT;

            descriptionPanel.addView(description, parms);
            descriptionPanel.addView(total, parms2);

            addView(descriptionPanel);

            // Quantities of 1 and -1 show no extra line. A quantity of 2 at price 4.5, for
            // example, shows "  2.0 @ 4.50".
            if(lineItem.quantity != -1.0 && lineItem.quantity != 1.0)
            {
                quantityText = new TextView(program.getContext());
                quantityText.setText("  " + lineItem.quantity + " @ " + decimal.format(lineItem.price));
                quantityText.setTextColor(textColor);
                quantityText.setTextSize(orderListFontSize);
                quantityText.setTypeface(typeface);
                quantityText.setEllipsize(TextUtils.TruncateAt.END);
                quantityText.setSingleLine(true);

                LinearLayout.LayoutParams quantityParms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT, 9.0F);
                quantityParms.gravity = Gravity.LEFT;

                addView(quantityText, quantityParms);
            }
        }

        /**
         * Each call flips the selection, so callers that need a specific state check selected
         * first, as checkForFollowOns does.
         */
        public void select()
        {
            selected = !selected;

            setColor();
        }

        /**
         * The selected colour takes priority. Seat mode then always uses white, and otherwise rows
         * alternate between light grey and white according to even.
         */
        public void setColor()
        {
            if(selected)
            {
                setBackgroundColor(parent.orderViewSelectedRow);
                return;
            }

            if(useSeats)
            {
                setBackgroundColor(Color.WHITE);
                return;
            }

            if(even)
                setBackgroundColor(Color.LTGRAY);
            else
                setBackgroundColor(Color.WHITE);

            if(selected)
                setBackgroundColor(parent.orderViewSelectedRow);
        }
    }
}
