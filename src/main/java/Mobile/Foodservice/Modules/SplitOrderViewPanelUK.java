/*
 * Shows one order's line items as a selectable list inside a split-check screen, with a header for
 * the guest count and order id and buttons to scroll the list. setTitle has to be called before
 * setOrder, because setOrder reads the title, order id and editable flag while it builds the view
 * tree. setOrder builds the whole panel and lists the items either flat or grouped under seat
 * headers, depending on useSeats. Each row keeps its own selected flag; tapping the panel hands it
 * to parent.gatherItems, and getSelectedItems, getSelectedIndices and removeSelectedItems read or
 * drop the selected rows. Each tap on a row also syncs its follow-on items and tells the parent
 * whether a split or a combine is allowed.
 */
package Mobile.Foodservice.Modules;

import QuasaLix.LineItem;
import QuasaLix.Order;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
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

//For order split function

public class SplitOrderViewPanelUK extends LinearLayout {
    /**
     * title and orderId are read only when setOrder builds the header, so changing them later has
     * no visible effect until setOrder runs again; orderId is also overwritten as the user edits
     * the order id field.
     */
    String title = "", orderId = "";
    boolean orderIdEditable = false;
    /**
     * mainPanel, vertical and layout stay null until setOrder runs, and the selection, removal and
     * scroll methods dereference them, so setOrder must come first.
     */
    RelativeLayout mainPanel = null;
    ScrollView vertical = null;
    LinearLayout layout = null;
    TextView guestsView = null;
    AccuPOS program = null;
    int textColor = Color.BLACK;
    int width = 0;
    int height = 0;
    int background = 0;
    boolean useSeats = false;
    int fontSize = 0;
    Typeface typeface = null;
    /**
     * The order shown in this panel; removeSelectedItems can set it to null when a new order is
     * emptied.
     */
    Order thisOrder = null;
    SplitCheckViewUK parent = null;
    /**
     * Set to true whenever selected items are removed from the order.
     */
    public boolean changed = false;
    /**
     * Holds only the item rows built by the last listing pass, in row order, so seat and follow-on
     * selection can skip the seat header views that also sit in layout.
     */
    ArrayList lineViewList = new ArrayList();
    /**
     * The seat header whose number equals this value is drawn in yellow; 0 highlights the Table
     * header.
     */
    int seatNumber = 0;

    /**
     * Only stores the settings; no child views exist until setOrder is called.
     */
    public SplitOrderViewPanelUK(AccuPOS program, SplitCheckViewUK parent, int width, int background, boolean useSeats, Typeface typeface, int fontSize, int textColor) {
        super(program.getContext());

        this.program = program;
        this.width = width;
        this.background = background;
        this.useSeats = useSeats;
        this.fontSize = fontSize;
        this.typeface = typeface;
        this.parent = parent;
        this.textColor = textColor;
        // Copied once here, so a later change to parent.viewHigh is not seen; setOrder uses it to
        // size the header as height / 6.
        height = parent.viewHigh;

    }

    public Order getOrder() {

        return thisOrder;
    }

    public void setTitle(String title, String orderId, boolean orderIdEditable) {

        this.title = title;
        this.orderId = orderId;
        this.orderIdEditable = orderIdEditable;

    }

    /**
     * Walks the direct children of layout and returns the index each selected row was given when
     * it was built, in display order; for example, rows 0, 1 and 2 with rows 0 and 2 selected give
     * [0, 2].
     */
    public int[] getSelectedIndices() {

        ArrayList indexes = new ArrayList();
        View thisView = null;
        int count = layout.getChildCount();
        Class thisClass = null;
        LineItemView thisLineView = null;

        for (int loop = 0; loop < count; loop++) {
            thisView = layout.getChildAt(loop);
            thisClass = thisView.getClass();
            // The exact class comparison leaves out the seat header TextViews that share the same
            // layout.
            if (thisClass == LineItemView.class) {
                thisLineView = (LineItemView) thisView;
                if (thisLineView.selected == true) {
                    indexes.add(thisLineView.index);
                }
            }
        }

        // Unboxes the collected Integers into a primitive array; when nothing is selected the
        // array has length 0.
        int[] ret = new int[indexes.size()];

        for (int loop = 0; loop < indexes.size(); loop++) {
            ret[loop] = (Integer) indexes.get(loop);
        }

        return ret;
    }

    /**
     * Same walk as getSelectedIndices, but returns the LineItem objects themselves, in display
     * order; the list is empty when nothing is selected.
     */
    public ArrayList getSelectedItems() {

        ArrayList indexes = new ArrayList();
        View thisView = null;
        int count = layout.getChildCount();
        Class thisClass = null;
        LineItemView thisLineView = null;

        for (int loop = 0; loop < count; loop++) {
            thisView = layout.getChildAt(loop);
            thisClass = thisView.getClass();
            if (thisClass == LineItemView.class) {
                thisLineView = (LineItemView) thisView;
                if (thisLineView.selected == true) {
                    indexes.add(thisLineView.lineItem);
                }
            }
        }

        return indexes;

    }

    public void removeSelectedItems() {

        // Collects the rows first and removes them in a second pass, because removing children
        // while indexing through layout would shift the later children and skip rows.
        int count = layout.getChildCount();
        View thisView = null;
        Class thisClass = null;
        ArrayList removeList = new ArrayList();

        for (int loop = 0; loop < count; loop++) {
            thisView = layout.getChildAt(loop);
            thisClass = thisView.getClass();
            if (thisClass == LineItemView.class) {
                if (((LineItemView) thisView).selected == true) {
                    removeList.add(thisView);
                }
            }
        }

        LineItemView thisLineView = null;

        for (int loop = 0, size = removeList.size(); loop < size; loop++) {
            thisLineView = (LineItemView) removeList.get(loop);
            // The item is taken out of the order's list by object, and then its row is taken out
            // of the view.
            thisOrder.lineItems.remove(thisLineView.lineItem);
            layout.removeView(thisLineView);
            changed = true;
        }

        // A new order (orderNumber 0) left with no items is dropped, so getOrder returns null for
        // it; an order that has a number stays even when it is empty.
        if (thisOrder != null) {
            if (thisOrder.orderNumber == 0 && thisOrder.lineItems != null) {
                if (thisOrder.lineItems.size() == 0) thisOrder = null;
            }
        }

        invalidate();

    }

    /**
     * Scrolls by 80% of the visible height, so part of the previous page stays in view; for
     * example, a 500 px viewport moves up by 400 px.
     */
    public void scrollUp() {

        int height = vertical.getHeight();
        height = (int) (height * -.8);
        vertical.scrollBy(0, height);

    }

    /**
     * Mirror of scrollUp; a 500 px viewport moves down by 400 px.
     */
    public void scrollDown() {

        int height = vertical.getHeight();
        height = (int) (height * .8);
        vertical.scrollBy(0, height);

    }

    /**
     * Builds a header bar (id 5000, height / 6 tall) at the top, a scroll area between two 10 px
     * side strips below it, and a 100 px bar of scroll buttons at the bottom, then fills the list
     * from the order.
     */
    public void setOrder(Order order) {

        // Final copy captured by the guest buttons, so they keep changing the order passed in
        // here.
        final Order order2 = order;
        final SplitOrderViewPanelUK thisView = this;

        thisOrder = order;

        // An empty listener still makes the outer panel clickable.
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            }
        });

        // Clears any earlier content, so calling setOrder again replaces the panel instead of
        // stacking a second copy.
        this.removeAllViews();
        mainPanel = new RelativeLayout(program.getContext());
        // A tap on the main panel passes this panel to the parent through gatherItems.
        mainPanel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                parent.gatherItems(thisView);
            }
        });

        vertical = new ScrollView(program.getContext());

        layout = new LinearLayout(program.getContext());
        layout.setBackgroundColor(Color.WHITE);
        layout.setOrientation(LinearLayout.VERTICAL);

        vertical.setBackgroundColor(Color.LTGRAY);

        vertical.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                parent.gatherItems(thisView);
            }

        });

        // Only ACTION_UP triggers gatherItems and is consumed; every other event returns false, so
        // dragging still scrolls the list.
        vertical.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();

                if (action == MotionEvent.ACTION_UP) {
                    parent.gatherItems(thisView);
                    return true;
                }

                return false;
            }

        });

        // Sizes use integer division at each step; for example, height 600 gives topHeight 100,
        // and viewWide 800 gives splitWidth 100 and buttonWidth ((700 / 3) / 3) / 2 = (233 / 3) /
        // 2 = 77 / 2 = 38.
        int topHeight = height / 6;
        int splitWidth = parent.viewWide / 8;
        int buttonWidth = ((parent.viewWide - splitWidth) / 3) / 3 / 2;
        LinearLayout buttonPanel = new LinearLayout(program.getContext());
        LinearLayout buttonLayoutD = new LinearLayout(program.getContext());
        LinearLayout buttonLayoutU = new LinearLayout(program.getContext());

        buttonPanel.setGravity(Gravity.CENTER);
        buttonPanel.setOrientation(LinearLayout.HORIZONTAL);

        buttonLayoutD.setGravity(Gravity.CENTER);
        buttonLayoutD.setOrientation(LinearLayout.VERTICAL);

        buttonLayoutU.setGravity(Gravity.CENTER);
        buttonLayoutU.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        buttonParams.gravity = Gravity.CENTER;

        LinearLayout topPanel = new LinearLayout(program.getContext());

        topPanel.setGravity(Gravity.CENTER);

        TextView guestTitle = new TextView(program.getContext());
        guestTitle.setText(program.getLiteral("Guests"));
        guestTitle.setTextColor(Color.WHITE);
        guestTitle.setGravity(Gravity.CENTER);
        guestTitle.setBackgroundColor(background);

        topPanel.addView(guestTitle, buttonParams);

        buttonLayoutU.addView(topPanel, buttonParams);

        LinearLayout infoLayout = new LinearLayout(program.getContext());

        infoLayout.setGravity(Gravity.CENTER);
        infoLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView textSpace = new TextView(program.getContext());
        textSpace.setText(program.getLiteral(" "));
        textSpace.setTextColor(Color.WHITE);
        textSpace.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        textSpace.setPadding(5, 0, 5, 0);
        textSpace.setBackgroundColor(background);

        TextView endName = new TextView(program.getContext());
        endName.setText(title);

        endName.setTextColor(Color.WHITE);
        endName.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        endName.setPadding(5, 0, 5, 0);
        endName.setBackgroundColor(background);

        TextView orderIdTitle = new TextView(program.getContext());
        orderIdTitle.setText(program.getLiteral("Order Id:"));
        orderIdTitle.setTextColor(Color.WHITE);
        orderIdTitle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        orderIdTitle.setPadding(5, 0, 5, 0);
        orderIdTitle.setBackgroundColor(background);

        LinearLayout.LayoutParams buttonParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        buttonParams2.gravity = Gravity.CENTER;

        // Row height for the title and order id labels; with buttonWidth 38 this is (38 / 3) * 2 =
        // 24 px.
        LinearLayout.LayoutParams buttonParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (buttonWidth / 3) * 2);

        // The left column (a blank label, the title, then "Order Id:") is stacked in the same
        // order as the right column (the "Guests" label, the guest controls, then the order id
        // field).
        buttonLayoutD.addView(textSpace, buttonParams);
        buttonLayoutD.addView(endName, buttonParams3);
        buttonLayoutD.addView(orderIdTitle, buttonParams3);

        guestsView = new TextView(program.getContext());

        // Shows 0 when there is no order, and the plus and minus buttons then do nothing.
        if (order != null) guestsView.setText("" + order.guestCount);
        else guestsView.setText("0");
        guestsView.setTextColor(Color.WHITE);
        guestsView.setGravity(Gravity.CENTER);
        guestsView.setBackgroundColor(background);

        Button minusButton = new Button(program.getContext());
        minusButton.setText(program.getLiteral("-"));
        minusButton.setGravity(Gravity.CENTER);
        minusButton.setTypeface(typeface);
        minusButton.setTextSize(fontSize);
        minusButton.setPadding(0, 0, 0, 2);
        minusButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The count never goes below zero.
                if (order2 != null) {
                    if (order2.guestCount > 0) {
                        order2.guestCount--;
                        updateGuestCountDisplay();
                    }
                }
            }
        });

        Button plusButton = new Button(program.getContext());
        plusButton.setText(program.getLiteral("+"));
        plusButton.setGravity(Gravity.CENTER);
        plusButton.setTypeface(typeface);
        plusButton.setTextSize(fontSize);
        plusButton.setPadding(0, 0, 0, 2);
        plusButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // There is no upper bound on the count.
                if (order2 != null) {
                    order2.guestCount++;
                    updateGuestCountDisplay();
                }
            }
        });

        // Width of the plus and minus buttons; with splitWidth 100 and buttonWidth 38 this is 30 x
        // 24 px.
        LinearLayout.LayoutParams buttonParams4 = new LinearLayout.LayoutParams((splitWidth / 10) * 3, (buttonWidth / 3) * 2);

        infoLayout.addView(minusButton, buttonParams4);
        infoLayout.addView(guestsView, buttonParams2);
        infoLayout.addView(plusButton, buttonParams4);

        buttonLayoutU.addView(infoLayout, buttonParams);

        LinearLayout orderIdLayout = new LinearLayout(program.getContext());
        orderIdLayout.setGravity(Gravity.CENTER);
        orderIdLayout.setOrientation(LinearLayout.HORIZONTAL);

        EditText orderIdText = new EditText(program.getContext());
        orderIdText.setGravity(Gravity.CENTER);
        orderIdText.setBackgroundColor(Color.WHITE);
        orderIdText.setText(orderId);

        // The watcher is attached after setText, so the initial value does not trigger it;
        // afterwards orderId tracks every edit to the field.
        orderIdText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                orderId = editable.toString();
            }
        });

        // When not editable, the field is disabled and greyed out.
        if (!orderIdEditable) {
            orderIdText.setTextColor(Color.LTGRAY);
            orderIdText.setEnabled(false);
        } else {
            orderIdText.setTextColor(Color.BLACK);
            orderIdText.setEnabled(true);
        }

        orderIdLayout.addView(orderIdText, buttonParams);
        buttonLayoutU.addView(orderIdLayout, buttonParams);

        buttonPanel.addView(buttonLayoutD, buttonParams2);
        buttonPanel.addView(buttonLayoutU, buttonParams2);

        // FrameLayout params because ScrollView is a FrameLayout subclass.
        FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        scrollParams.gravity = Gravity.TOP;
        scrollParams.setMargins(0, 5, 10, 0);

        vertical.addView(layout, scrollParams);

        RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, topHeight);
        // The fixed ids (5000, 5001, 6003, 6004, 6005) let the BELOW and RIGHT_OF rules refer to
        // sibling views, so they must stay distinct inside mainPanel.
        buttonPanel.setId(5000);
        buttonPanel.setBackgroundColor(background);
        panelParams.addRule(RelativeLayout.ALIGN_TOP);
        panelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mainPanel.addView(buttonPanel, panelParams);

        LinearLayout spaceLayout = new LinearLayout(program.getContext());
        spaceLayout.setBackgroundColor(background);
        spaceLayout.setId(6003);

        RelativeLayout.LayoutParams paramSize = new RelativeLayout.LayoutParams(10, RelativeLayout.LayoutParams.MATCH_PARENT);
        paramSize.addRule(RelativeLayout.BELOW, buttonPanel.getId());
        paramSize.addRule(RelativeLayout.ALIGN_LEFT);

        mainPanel.addView(spaceLayout, paramSize);

        // Leaves 20 px of the panel width for the two 10 px side strips; the bottom margin is 20
        // px.
        RelativeLayout.LayoutParams paramSize2 = new RelativeLayout.LayoutParams(width - 20, RelativeLayout.LayoutParams.MATCH_PARENT);
        paramSize2.setMargins(0, 0, 0, 20);
        paramSize2.addRule(RelativeLayout.BELOW, buttonPanel.getId());
        paramSize2.addRule(RelativeLayout.RIGHT_OF, spaceLayout.getId());
        vertical.setId(5001);
        mainPanel.addView(vertical, paramSize2);

        LinearLayout spaceLayout2 = new LinearLayout(program.getContext());
        spaceLayout2.setBackgroundColor(background);
        spaceLayout2.setId(6004);

        RelativeLayout.LayoutParams paramSize3 = new RelativeLayout.LayoutParams(10, RelativeLayout.LayoutParams.MATCH_PARENT);
        paramSize3.addRule(RelativeLayout.BELOW, buttonPanel.getId());
        paramSize3.addRule(RelativeLayout.RIGHT_OF, vertical.getId());
        mainPanel.addView(spaceLayout2, paramSize3);

        LinearLayout logoLayout = new LinearLayout(program.getContext());

        Button btn_up = new Button(program.getContext());
        Button btn_down = new Button(program.getContext());
        // The drawables are looked up by resource name at runtime; the same image is used for the
        // pressed, focused and default states, so the buttons look the same in each state.
        int imageID1 = program.getActivity().getResources().getIdentifier("scrollup", "drawable", program.getActivity().getPackageName());
        int imageID2 = program.getActivity().getResources().getIdentifier("scrolldown", "drawable", program.getActivity().getPackageName());
        StateListDrawable btn_upim = new StateListDrawable();
        btn_upim.addState(new int[]{android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(imageID1));
        btn_upim.addState(new int[]{android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(imageID1));
        btn_upim.addState(new int[]{}, program.getActivity().getResources().getDrawable(imageID1));
        btn_up.setBackgroundDrawable(btn_upim);
        StateListDrawable btn_downim = new StateListDrawable();
        btn_downim.addState(new int[]{android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(imageID2));
        btn_downim.addState(new int[]{android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(imageID2));
        btn_downim.addState(new int[]{}, program.getActivity().getResources().getDrawable(imageID2));
        btn_down.setBackgroundDrawable(btn_downim);

        // Each scroll button is a fixed 150 x 80 px with a 5 px margin.
        LinearLayout.LayoutParams buttonLayoutParams = new LayoutParams(150, 80);
        buttonLayoutParams.setMargins(5, 5, 5, 5);
        btn_up.setPadding(0, 0, 0, 0);
        btn_down.setPadding(0, 0, 0, 0);

        btn_up.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                scrollUp();

            }

        });

        btn_down.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                scrollDown();

            }

        });
        logoLayout.addView(btn_up, buttonLayoutParams);
        logoLayout.addView(btn_down, buttonLayoutParams);
        logoLayout.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams logoLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 100);

        logoLayoutParams.setMargins(5, 5, 5, 5);

        logoLayout.setId(6005);
        logoLayout.setBackgroundColor(background);
        logoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        logoLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mainPanel.addView(logoLayout, logoLayoutParams);

        LinearLayout.LayoutParams paramSize4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // Rows are added only when the order and its item list are both non-null; useSeats picks
        // the seat-grouped listing.
        if (thisOrder != null) {
            if (thisOrder.lineItems != null) {
                if (useSeats) addLineItemsSeats();
                else addLineItems();
            }
        }

        setBackgroundColor(background);

        addView(mainPanel, paramSize4);
    }

    /**
     * Reads thisOrder, so nothing is shown once removeSelectedItems has cleared the order.
     */
    public void updateGuestCountDisplay() {

        if (guestsView != null && thisOrder != null) guestsView.setText("" + thisOrder.guestCount);
    }

    /**
     * Stores the sorted list back into thisOrder.lineItems, so each row's index equals its item's
     * position in the order's list; updateSplitCombine relies on this when it maps the selected
     * indices back to items.
     */
    private void addLineItems() {

        if (thisOrder != null) {
            if (thisOrder.lineItems != null) {

                lineViewList.clear();

                thisOrder.lineItems = program.sortMasterLineItems(thisOrder.lineItems);

                int count = thisOrder.lineItems.size();
                LineItem thisItem = null;

                for (int loop = 0; loop < count; loop++) {
                    thisItem = (LineItem) thisOrder.lineItems.get(loop);

                    // The loop counter becomes the row's index, which getSelectedIndices later
                    // returns.
                    LineItemView thisLineView1 = new LineItemView(program.getContext(), thisItem, loop);
                    lineViewList.add(thisLineView1);
                    final LineItemView thisLineView = thisLineView1;

                    thisLineView.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            thisLineView.select();
                            updateSplitCombine();
                            checkForFollowOns(thisLineView);
                        }
                    });
                    try {
                        layout.addView(thisLineView);
                    } catch (Exception e) {
                        String err = e.getLocalizedMessage();
                        err = err + "";
                    }
                }
            }
        }
    }

    /**
     * Lists a "Table" header first, then, before each item, headers for any earlier seats that
     * have items, then the item's row, and finally headers for the remaining seats up to
     * guestCount.
     */
    private void addLineItemsSeats() {

        if (thisOrder != null) {
            if (thisOrder.lineItems != null) {

                lineViewList.clear();

                // Sorts a copy, so this listing does not reorder thisOrder.lineItems itself.
                Vector lineItems = new Vector(thisOrder.lineItems);
                // Collections.sort is stable, so items on the same seat keep their relative order
                // before sortMasterLineItems runs.
                Collections.sort(lineItems, new SeatSort());
                Vector masterlist = program.sortMasterLineItems(lineItems);
                int count = masterlist.size();
                // sortCount counts how often the seat number changes from the previous item,
                // starting from 0, so seat 0 items add nothing; for example, seats 0, 1, 1, 3 give
                // sortCount 2.
                int lastSort = 0;
                int sortCount = 0;
                LineItem lineItem = null;

                TextView linkItems = new TextView(program);

                int bk = Color.rgb(140, 190, 250);
                linkItems.setBackgroundColor(bk);
                linkItems.setText(program.getLiteral("Table"));
                linkItems.setTypeface(typeface);
                linkItems.setTextSize(fontSize);

                // Tapping the Table header toggles every row whose seat number is 0.
                linkItems.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        int sort = 0;
                        selectLineItems(sort);
                    }
                });

                if (seatNumber == 0) linkItems.setTextColor(Color.YELLOW);
                else linkItems.setTextColor(Color.BLACK);

                layout.addView(linkItems);

                int loop2 = 0;

                for (int loop = 0; loop < count; loop++) {
                    lineItem = (LineItem) masterlist.get(loop);
                    if (lineItem.sort != lastSort) {
                        sortCount++;
                        lastSort = lineItem.sort;
                    }

                    // add a header for each seat up to this item's seat
                    while (loop2 < lineItem.sort) {
                        loop2++;
                        if (seatExistsInOrder(loop2) == true) {
                            TextView seatText = new TextView(program);

                            if (seatNumber == loop2) seatText.setTextColor(Color.YELLOW);
                            else seatText.setTextColor(Color.BLACK);
                            seatText.setBackgroundColor(Color.CYAN);
                            seatText.setText(program.getLiteral("Seat") + " " + loop2);
                            seatText.setBackgroundColor(bk);
                            seatText.setTypeface(typeface);
                            seatText.setTextSize(fontSize);
                            // The tag carries the seat number into the shared click handler.
                            seatText.setTag(new Integer(loop2));

                            seatText.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    int sort = (Integer) arg0.getTag();
                                    selectLineItems(sort);
                                }
                            });

                            layout.addView(seatText);
                        }
                    }

                    // Items flagged doNotPrint get no row and cannot be selected here, but they
                    // still count toward sortCount and seatExistsInOrder.
                    if (!lineItem.doNotPrint) {
                        // In this mode the index is the item's position in the sorted masterlist.
                        LineItemView thisLineView1 = new LineItemView(program, lineItem, loop);
                        lineViewList.add(thisLineView1);
                        // Gives the new, unselected row its starting white background.
                        thisLineView1.setColor();
                        final LineItemView thisLineView = thisLineView1;
                        thisLineView.setOnClickListener(new OnClickListener() {
                            public void onClick(View v) {
                                thisLineView.select();
                                updateSplitCombine();
                                checkForFollowOns(thisLineView);
                            }
                        });
                        layout.addView(thisLineView);

                    }
                }

                TextView timeText = null;

                // Adds headers after the last item for higher seats up to guestCount that have
                // items in the order.
                while (loop2 < thisOrder.guestCount) {

                    loop2++;
                    if (seatExistsInOrder(loop2) == false) continue;

                    timeText = new TextView(program);
                    timeText.setBackgroundColor(bk);
                    timeText.setText(program.getLiteral("Seat") + " " + loop2);
                    timeText.setTypeface(typeface);
                    timeText.setTextSize(fontSize);

                    if (seatNumber == loop2) timeText.setTextColor(Color.YELLOW);
                    else timeText.setTextColor(Color.BLACK);
                    timeText.setTag(new Integer(loop2));

                    timeText.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            int sort = (Integer) arg0.getTag();
                            selectLineItems(sort);
                        }
                    });

                    layout.addView(timeText);
                }

                // Raises the guest count to at least the number of seat changes; for example,
                // guestCount 1 with items on seats 1 and 2 becomes 2.
                if (thisOrder.guestCount < sortCount) thisOrder.guestCount = sortCount;
            }
        }
    }

    /**
     * Toggles rather than sets, so rows on that seat that are already selected become unselected;
     * for example, one selected and one unselected row on seat 2 swap states.
     */
    private void selectLineItems(int sort) {

        LineItemView thisItem;

        for (int loop = 0, size = lineViewList.size(); loop < size; loop++) {
            thisItem = (LineItemView) lineViewList.get(loop);
            if (thisItem.lineItem.sort == sort) thisItem.select();
        }
    }

    /**
     * A linear scan over every item in the order, including doNotPrint ones, so building the
     * headers costs about seats times items.
     */
    private boolean seatExistsInOrder(int seat) {

        int count = thisOrder.lineItems.size();
        LineItem li;

        for (int loop = 0; loop < count; loop++) {
            li = (LineItem) thisOrder.lineItems.get(loop);
            if (li.sort == seat) return true;
        }

        return false;
    }

    /**
     * Gives the master item and all its follow-ons the same selection state as the clicked item
     *
     * @param item the clicked line view
     */
    private void checkForFollowOns(LineItemView item) {

        // The group id is the item's own id when masterItem is 0, otherwise its master's id; every
        // row whose id or masterItem matches is then set to the clicked row's new state. For
        // example, clicking a follow-on with masterItem 7 also toggles row id 7 and the other
        // follow-ons of 7.
        boolean select = item.selected;
        int id = 0;

        if (item.lineItem.masterItem == 0) id = item.lineItem.id;
        else id = item.lineItem.masterItem;

        LineItemView thisView = null;

        for (int loop = 0, size = lineViewList.size(); loop < size; loop++) {
            thisView = (LineItemView) lineViewList.get(loop);
            if (thisView.lineItem.id == id || thisView.lineItem.masterItem == id) {
                // select() toggles, so it is called only on rows whose state differs from the
                // target; the clicked row already matches and is left alone.
                if (select == true && thisView.selected == false) thisView.select();
                else if (select == false && thisView.selected == true) thisView.select();
            }
        }
    }

    /**
     * Exactly one selected row allows a split; two or more allow a combine only when every
     * selected item whose id is not -1 has the same itemId. For example, itemIds "A" and "A" allow
     * a combine, while "A" and "B" do not.
     */
    private void updateSplitCombine() {

        int[] items = getSelectedIndices();

        boolean allowSplit = false;
        boolean allowCombine = false;

        if (items.length == 1) allowSplit = true;

        if (items.length > 1) {
            allowCombine = true;
            LineItem lineItem = null;
            String last = null;

            for (int loop = 0, size = items.length; loop < size; loop++) {
                // Treats each selected index as a position in thisOrder.lineItems.
                lineItem = (LineItem) thisOrder.lineItems.get(items[loop]);

                if (lineItem.id != -1) {
                    if (last == null) {
                        last = lineItem.itemId;
                    } else {
                        if (last.equals(lineItem.itemId) == false) {
                            allowCombine = false;
                            break;
                        }
                    }
                }
            }
        }

        parent.enableSplitItem(allowSplit);
        // The combine action is only ever enabled from this method.
        if (allowCombine == true) parent.enableCombineItem();
    }

    /**
     * One row of the list: the description and the gross total on one line, with an extra
     * "quantity @ price" line for quantities other than 1 or -1.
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

        public LineItemView(Context context, LineItem lineItem, int index) {

            super(context);

            // Always two decimals, with a leading minus for negatives; 3.5 prints "3.50" and -2
            // prints "-2.00".
            decimal = new DecimalFormat("####0.00;-####0.00");

            setOrientation(LinearLayout.VERTICAL);
            this.index = index;

            descriptionPanel = new LinearLayout(program.getContext());

            description = new TextView(context);
            total = new TextView(context);

            this.lineItem = lineItem;

            description.setText(lineItem.itemDescription);
            description.setTextColor(textColor);
            description.setTextSize(fontSize);
            description.setTypeface(typeface);
            description.setEllipsize(TextUtils.TruncateAt.END);
            description.setSingleLine(true);

            total.setGravity(Gravity.RIGHT);
            total.setText(decimal.format(lineItem.vatGross));
            total.setTextColor(textColor);
            total.setTextSize(fontSize);
            total.setTypeface(typeface);
            total.setSingleLine();

            // The weights of 9 and 0.1 give almost all of the spare width to the description,
            // which is cut off with an ellipsis when it is too long.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, .1f);

            params.gravity = Gravity.RIGHT;

            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 9f);
            params2.gravity = Gravity.LEFT;

            descriptionPanel.addView(description, params2);
            descriptionPanel.addView(total, params);

            addView(descriptionPanel);

            // For example, quantity 3 at price 2.5 shows "  3 @ 2.50".
            if (this.lineItem.quantity != -1 && this.lineItem.quantity != 1) {

                quantityText = new TextView(program.getContext());
                quantityText.setText("  " + this.lineItem.quantity + " @ " + decimal.format(lineItem.price));
                quantityText.setTextColor(textColor);
                quantityText.setTextSize(fontSize);
                quantityText.setTypeface(typeface);

                quantityText.setEllipsize(TextUtils.TruncateAt.END);
                quantityText.setSingleLine(true);
                LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 9f);

                params3.gravity = Gravity.LEFT;

                addView(quantityText, params3);
            }
        }

        /**
         * XOR with true flips the flag, so each call reverses the current selection.
         */
        public void select() {

            selected ^= true;
            setColor();
        }

        /**
         * Selected rows are yellow; unselected rows are white in seat mode, and otherwise light
         * grey when even is set and white when it is not.
         */
        public void setColor() {

            if (selected) setBackgroundColor(Color.YELLOW);
            else {

                if (useSeats) setBackgroundColor(Color.WHITE);
                else {

                    if (even) setBackgroundColor(Color.LTGRAY);
                    else setBackgroundColor(Color.WHITE);
                }

                if (selected) setBackgroundColor(Color.YELLOW);
            }
        }
    }

    /**
     * Orders line items by their seat number, ascending; if either object is not exactly a
     * LineItem, the two compare as equal.
     */
    class SeatSort implements Comparator {

        public int compare(Object one, Object two) {

            int or = 0;

            if (one.getClass() == LineItem.class) {

                if (two.getClass() == LineItem.class) {
                    LineItem first = (LineItem) one;
                    LineItem second = (LineItem) two;

                    if (first.sort > second.sort) or = 1;
                    if (first.sort < second.sort) or = -1;
                }
            }

            return or;
        }
    }
}
