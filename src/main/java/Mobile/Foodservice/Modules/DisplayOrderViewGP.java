/*
 * Builds and refreshes an Android panel that lists the current order for a food service screen.
 * initialize reads position, size, orientation and click options from a settings table, loads
 * fonts and attaches a full-screen FrameLayout; showCurrentOrder then rebuilds a scroll view of
 * rows (LineItemView for items, ChoiceView for their choices) above a FooterView, alternating row
 * stripes through the shared even flag. In seat mode addLineItemsSeats adds a clickable header per
 * seat and records each header's child index in seatHeaders, so a later addLine can slot a new
 * item under its seat without a full rebuild. Clicks are handed to the program object for editing,
 * loyalty redemption, choice removal, seat switching and saving or loading. initialize must run
 * first, because layout, main and mainPanel are created there and every other builder uses them.
 */
package Mobile.Foodservice.Modules;

import Mobile.Android.DisplayOrderViewBase;

import QuasaLix.Font;
import QuasaLix.LineChoice;
import QuasaLix.LineItem;
import QuasaLix.Order;
import QuasaLix.User;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

import mobile.pos.AccuPOS;

/**
 * Fields are shared by the row builders, the footer and the inner view classes, which read
 * fontSize, typeface, viewWide and the flags directly from the enclosing instance.
 */
public class DisplayOrderViewGP implements DisplayOrderViewBase {
    /**
     * Scroll view that wraps layout; it is created once and then cleared and refilled on every
     * showCurrentOrder.
     */
    ScrollView vertical = null;
    /**
     * Root view that initialize adds to the activity content; hiding and bringToFront toggle its
     * visibility.
     */
    FrameLayout main = null;
    /**
     * Vertical list of rows; the child indexes stored in seatHeaders are positions inside this
     * layout.
     */
    LinearLayout layout = null;
    /**
     * Stacks the scroll view (weight 0.72) above the footer (weight 0.28).
     */
    LinearLayout mainPanel = null;
    /**
     * top, left, width and height are percentages of the screen read from the settings table, not
     * pixels.
     */
    int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;
    /**
     * Pixel sizes derived from the percentages in showCurrentOrder; for example a 1080-pixel-wide
     * screen with Width 40 gives viewWide 432.
     */
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
    boolean portrait = true;
    /**
     * Font sizes come from the program's font settings and are truncated to whole numbers in
     * initialize.
     */
    int fontSize = 0;
    float smallFontSize = 0;
    int saveLoadOrderFontSize = 0;
    Typeface typeface = null;
    FooterView footer = null;
    /**
     * Stripe parity carried from row to row across items and choices; each builder copies it into
     * the new view and then flips it.
     */
    boolean even = true;
    /**
     * Logo loaded from external storage on the first showCurrentOrder and kept for later rebuilds;
     * it is only shown when there is no order.
     */
    BitmapDrawable logo = null;
    /**
     * Set only while the logo is displayed, so the first addLine can remove it before adding an
     * item row.
     */
    LinearLayout logoPanel = null;

    /**
     * When true a tap edits the item; when false a tap only hides the panel, and only if hide is
     * set.
     */
    boolean shortClickEdit = true;

    int background = 0;
    boolean useSeats = false;
    /**
     * Indexed by seat number (0 is the table header) with the layout child index of that seat's
     * header, or -1 when there is no header; it has 100 slots.
     */
    int[] seatHeaders = null;
    boolean hide = false;
    /**
     * Height in pixels of one line of small-font footer text, measured in initialize and used to
     * size the order-fired icon.
     */
    int footerTextHeight = 0;
    Drawable orderFiredDrawable = null;

    AccuPOS program = null;

    /**
     * Only stores the program object; no views exist until initialize is called.
     */
    public DisplayOrderViewGP(AccuPOS program) {
        this.program = program;
    }

    /**
     * Adds one item row in place without rebuilding the panel, either at the end or, in seat mode,
     * just above the next seat's header.
     */
    public void addLine(LineItem lineItem) {
        // Rows flagged doNotPrint with status "V" are never shown; doNotPrint rows with any other
        // status are still listed, matching the filter in both full builders.
        if (lineItem.doNotPrint && lineItem.status.equals("V")) return;

        // The logo only fills an empty order, so the first item replaces it.
        if (logoPanel != null) {
            layout.removeView(logoPanel);
            logoPanel = null;
        }

        LinearLayout.LayoutParams params;
        params = new LinearLayout.LayoutParams(viewWide, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = 0;
        params.leftMargin = 0;

        LineItemView listItem = new LineItemView(program, lineItem);
        listItem.setFocusable(false);
        // Stripe is taken from the shared flag before flipping it, and setColor must run after
        // even is set so the background matches.
        listItem.even = even;
        even = !even;
        listItem.setColor();

        if (useSeats && seatHeaders != null) {
            // The header of the next seat marks the end of this item's seat section; inserting at
            // its index puts the row after the seat's last existing row. Example: sort 2 with
            // seatHeaders[3] = 7 inserts at child 7 and pushes the seat 3 header to 8.
            int seatIndex = lineItem.sort + 1;
            int seatPos = seatHeaders[seatIndex];
            // No header follows this seat, so its section runs to the end of the list and the row
            // is appended.
            if (seatPos == -1) {
                layout.addView(listItem, params);
                scrollToBottom();
            } else {
                View seat = null;
                // Fetched before insertion, so seat is the following header view, which moves down
                // one place once the row is inserted.
                seat = layout.getChildAt(seatPos);
                layout.addView(listItem, seatPos, params);
                if (seat == null) {
                    scrollToBottom();
                } else {
                // Asks the scroll view to bring the following header into view, so the newly
                // inserted row just above it becomes visible instead of jumping to the bottom.
                Rect rect = new Rect(seat.getLeft(), seat.getBottom(), seat.getWidth(), seat.getHeight());
                vertical.requestChildRectangleOnScreen(seat, rect, true);
                }
                // Every header at or after the insertion point moved down by one child, so its
                // stored index is bumped; entries of -1 and the table header at 0 are left
                // unchanged. lineItem.sort must stay below 99 or seatHeaders[seatIndex] is out of
                // bounds.
                for (int index = seatIndex; index < 100; index++) {
                    int pos = seatHeaders[index];
                    if (pos > 0) {
                        pos++;
                        seatHeaders[index] = pos;
                    }
                }
            }
        } else {
            layout.addView(listItem, params);
            scrollToBottom();
        }
    }

    /**
     * Unselects every item row and repaints it; header and choice rows are skipped, and each row
     * keeps its own stripe flag.
     */
    public void clearHighlights() {
        even = false;
        int childCount = layout.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View child = layout.getChildAt(index);
            Class childClass = child.getClass();
            // The exact-class check lets seat headers (plain TextView) and ChoiceView rows pass
            // through untouched.
            if (childClass != LineItemView.class) continue;
            LineItemView lineItemView = (LineItemView) child;
            lineItemView.selected = false;
            lineItemView.setColor();
            // Leaves the shared flag flipped once per item row, starting from false; the rows' own
            // even values are not reassigned.
            even = !even;
        }
    }

    /**
     * Fills layout with item rows and their choice rows in the order returned by
     * sortMasterLineItems, without seat headers.
     */
    public void addLineItems() {
        Order order = program.currentOrder;
        // Works on a new Vector holding the order's items, so sorting does not reorder the order's
        // own list.
        Vector lineItems = new Vector(order.lineItems);
        lineItems = program.sortMasterLineItems(lineItems);
        int lineCount = lineItems.size();
        LinearLayout.LayoutParams params;
        params = new LinearLayout.LayoutParams(viewWide, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = 0;
        params.leftMargin = 0;

        for (int index = 0; index < lineCount; index++) {
            LineItem lineItem = (LineItem) lineItems.get(index);

            // The empty branch keeps doNotPrint items whose status is not "V"; only doNotPrint
            // items with status "V" fall to the continue.
            if (lineItem.doNotPrint && !lineItem.status.equals("V")) {

            } else if (lineItem.doNotPrint) continue;

            final LineItemView listItem = new LineItemView(program, lineItem);
            listItem.setFocusable(false);
            listItem.even = even;
            // Identity comparison: only the exact object the program reports as current starts
            // highlighted.
            if (lineItem == program.getCurrentLine()) listItem.selected = true;
            even = !even;
            listItem.setColor();

            listItem.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // In short-click mode an uncomped, loyalty-redeemable item prompts for
                    // redemption and returns before any highlighting or editing happens.
                    if (shortClickEdit) {
                        // Ask to redeem loyalty points if this item is redeemable for loyalty points
                        if (lineItem.compReason.isEmpty() && lineItem.loyaltyRedeemable) {
                            program.askRedeemLoyalty(lineItem);
                            return;
                        }

                        clearHighlights();
                        listItem.selected = true;
                        listItem.setColor();
                        program.editLineItem(listItem.lineItem);
                    } else {
                        // With shortClickEdit off, a tap on an item behaves like a tap on empty
                        // space and only hides the panel when hide is set.
                        if (hide) {
                            main.setVisibility(View.INVISIBLE);
                            program.hideOrderView();
                        }
                    }
                }
            });
            // Long press opens the remove-items screen for this item's id and highlights the row;
            // returning true consumes the press so the short-click handler does not also fire.
            listItem.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    program.showSelectRemoveItemsScreen(lineItem.itemId);
                    clearHighlights();
                    listItem.selected = true;
                    listItem.setColor();

                    return true;
                }
            });
            layout.addView(listItem, params);

            // Each choice gets its own row directly under its item, continuing the stripe
            // alternation and indented by four leading spaces.
            if (lineItem.choices != null) {
                int choiceCount = lineItem.choices.size();
                for (int index2 = 0; index2 < choiceCount; index2++) {
                    LineChoice choice = (LineChoice) lineItem.choices.get(index2);

                    ChoiceView choiceView = new ChoiceView(program, lineItem, choice);
                    choiceView.even = even;
                    even = !even;
                    choiceView.setColor();
                    choiceView.setText("    " + choice.text, fontSize, typeface, Color.BLACK);
                    choiceView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (hide) {
                                main.setVisibility(View.INVISIBLE);
                                program.hideOrderView();
                            }
                        }
                    });
                    layout.addView(choiceView, params);
                }
            }
        }
    }

    /**
     * Fills layout grouped by seat: a Table header, then items sorted by their sort value with a
     * header emitted for every seat number up to each item's seat, then trailing headers up to the
     * guest count. head tracks the number of children added so far, so each recorded header
     * position equals its child index.
     */
    public void addLineItemsSeats() {
        int head = 0;
        // A fresh table on every rebuild, with every seat starting at -1 (no header).
        seatHeaders = new int[100];
        for (int index = 0; index < 100; index++) {
            seatHeaders[index] = -1;
        }

        Order order = program.currentOrder;
        Vector lineItems = new Vector(order.lineItems);
        // Collections.sort is stable, so items with the same sort value keep their original
        // relative order before sortMasterLineItems reorders them further.
        Collections.sort(lineItems, new SeatSort());
        lineItems = program.sortMasterLineItems(lineItems);

        int lineCount = lineItems.size();
        int group = 0;

        LinearLayout.LayoutParams params;
        params = new LinearLayout.LayoutParams(viewWide, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = 0;
        params.leftMargin = 0;

        TextView headView = new TextView(program);
        int bc = Color.rgb(140, 190, 250);
        headView.setBackgroundColor(bc);
        headView.setText(program.getLiteral("Table"));
        headView.setTypeface(typeface);
        headView.setTextSize(fontSize);
        // The header of the currently selected seat is drawn in yellow, the rest in black; seat 0
        // means the whole table.
        if (program.seatNumber == 0) {
            headView.setTextColor(Color.YELLOW);
        } else {
            headView.setTextColor(Color.BLACK);
        }
        seatHeaders[0] = 0;
        // Choosing a header sets the program's seat and rebuilds the whole view through
        // viewCurrentOrder so the highlight moves.
        headView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                program.seatNumber = 0;
                program.viewCurrentOrder();
            }
        });
        layout.addView(headView, params);
        head++;

        // seatNumber counts distinct non-zero sort groups met in sorted order. Example: sorts 0,
        // 0, 1, 3 give seatNumber 2 (groups 1 and 3), while lastSeat reaches 3.
        int seatNumber = 0;
        int lastSeat = 0;
        for (int index = 0; index < lineCount; index++) {
            LineItem lineItem = (LineItem) lineItems.get(index);
            if (lineItem.sort != group) {
                seatNumber++;
                group = lineItem.sort;
            }
            // Add a header for every seat up to this item's seat
            while (lastSeat < lineItem.sort) {
                lastSeat++;
                headView = new TextView(program);
                if (program.seatNumber == lastSeat) {
                    headView.setTextColor(Color.YELLOW);
                } else {
                    headView.setTextColor(Color.BLACK);
                }
                headView.setBackgroundColor(Color.CYAN);
                String divText = program.getLiteral("Seat") + " " + lastSeat;
                headView.setText(divText);
                headView.setBackgroundColor(bc);
                headView.setTypeface(typeface);
                headView.setTextSize(fontSize);
                // The seat number travels in the view tag so the click handler reads it back from
                // the clicked view.
                headView.setTag(new Integer(lastSeat));
                headView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        program.setSeat(((Integer) v.getTag()).intValue());
                        program.viewCurrentOrder();
                    }
                });
                // Stored before addView while head still equals the current child count, which is
                // the index the header is about to take.
                seatHeaders[lastSeat] = head;
                layout.addView(headView, params);
                head++;
            }

            // Filtering happens after the header loop, so a hidden item's seat still gets its
            // header.
            if (lineItem.doNotPrint && !lineItem.status.equals("V")) {
            } else if (lineItem.doNotPrint) continue;

            final LineItemView listItem = new LineItemView(program, lineItem);
            listItem.setFocusable(false);
            listItem.even = even;
            if (lineItem == program.getCurrentLine()) listItem.selected = true;
            even = !even;
            listItem.setColor();
            // Here a short tap edits directly without the loyalty check; the loyalty prompt is on
            // the long press instead.
            listItem.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (shortClickEdit) {
                        clearHighlights();
                        listItem.selected = true;
                        listItem.setColor();
                        program.editLineItem(listItem.lineItem);
                    } else {
                        if (hide) {
                            main.setVisibility(View.INVISIBLE);
                            program.hideOrderView();
                        }
                    }
                }
            });
            // Long press either asks to redeem loyalty for an uncomped redeemable item or selects
            // and edits it; returning true stops the short click from firing too.
            listItem.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    if (lineItem.compReason.isEmpty() && lineItem.loyaltyRedeemable) {
                        program.askRedeemLoyalty(lineItem);
                    }
                    else {
                        clearHighlights();
                        listItem.selected = true;
                        listItem.setColor();
                        program.editLineItem(listItem.lineItem);
                    }
                    return true;
                }
            });
            layout.addView(listItem, params);
            // Every added row increments head, keeping it equal to layout's child count for later
            // header positions.
            head++;

            if (lineItem.choices != null) {
                int choiceCount = lineItem.choices.size();
                for (int index2 = 0; index2 < choiceCount; index2++) {
                    LineChoice choice = (LineChoice) lineItem.choices.get(index2);

                    ChoiceView choiceView = new ChoiceView(program, lineItem, choice);
                    choiceView.even = even;
                    even = !even;
                    choiceView.setColor();
                    int colorI = Color.BLACK;
                    // In return-check mode choice text is red to match the item rows.
                    if (program.getReturnCheckMode()) {
                        colorI = Color.RED;
                    }
                    choiceView.setText("    " + choice.text, fontSize, typeface, colorI);
                    choiceView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (hide) {
                                main.setVisibility(View.INVISIBLE);
                                program.hideOrderView();
                            }
                        }
                    });
                    layout.addView(choiceView, params);
                    head++;
                }
            }
        }
        // Adds headers for seats up to the guest count that had no items, so every seat can still
        // be selected. Example: guestCount 4 with items only up to seat 2 adds headers for seats 3
        // and 4.
        while (lastSeat < program.currentOrder.guestCount) {
            lastSeat++;
            TextView currentHead = new TextView(program);
            currentHead.setBackgroundColor(bc);
            String divText = program.getLiteral("Seat") + " " + lastSeat;
            currentHead.setText(divText);
            currentHead.setTypeface(typeface);
            currentHead.setTextSize(fontSize);
            if (program.seatNumber == lastSeat) {
                currentHead.setTextColor(Color.YELLOW);
            } else {
                currentHead.setTextColor(Color.BLACK);
            }
            currentHead.setTag(new Integer(lastSeat));
            currentHead.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    program.setSeat(((Integer) v.getTag()).intValue());
                    program.viewCurrentOrder();
                }
            });
            seatHeaders[lastSeat] = head;
            layout.addView(currentHead, params);
            head++;
        }
        // Raises the order's guest count when more distinct seat groups were found than guests
        // recorded; this changes the order object itself.
        if (program.currentOrder.guestCount < seatNumber) {
            program.currentOrder.guestCount = seatNumber;
        }
        for (int index2 = head; index2 < 100; index2++) {
            seatHeaders[index2] = -1;
        }
    }

    /**
     * Rebuilds the whole panel from program.currentOrder: resizes from the percentage settings,
     * refills the rows or shows the logo, then recreates the footer and reattaches everything
     * under main.
     */
    public void showCurrentOrder() {
        // Starts with all zeros; in seat mode addLineItemsSeats immediately replaces it with a
        // table of -1 entries.
        seatHeaders = new int[100];
        // BitmapDrawable decodes the image from the file path; this runs only until a drawable has
        // been created.
        if (logo == null) {
            String sdcard = Environment.getExternalStorageDirectory().toString();
            String fileName = sdcard + "/AccuPOS/logo.png";
            logo = new BitmapDrawable(program.getResources(), fileName);
        }

        if (program == null) return;

        // Applies the configured orientation before measuring, since the screen size read below
        // depends on it.
        if (portrait) {
            program.setPortrait();
        } else {
            program.setLandscape();
        }

        if (layout != null) layout.removeAllViews();

        // Resetting the stripe here makes the first row of every rebuild start with the same
        // color.
        even = true;

        Order order = program.currentOrder;

        FrameLayout.LayoutParams params;
        params = new FrameLayout.LayoutParams(viewWide, ViewGroup.LayoutParams.MATCH_PARENT);

        // Compute size of the order view from percentages of the screen size
        Point p = program.getDeviceScreenSize(portrait, false);
        int x = p.x;
        int y = p.y;
        // Integer division truncates before Math.round sees the value; for example 1080 pixels at
        // 33 percent gives 35640 / 100 = 356.
        int flexx = Math.round((x * width) / 100);
        int flexy = Math.round((y * height) / 100);
        viewWide = Math.round((x * width) / 100);
        viewHigh = Math.round((y * height) / 100);
        viewTop = Math.round((y * top) / 100);
        viewLeft = Math.round((x * left) / 100);

        LinearLayout.LayoutParams params2;
        params2 = new LinearLayout.LayoutParams(viewWide, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.rightMargin = 0;
        params2.leftMargin = 0;

        // The scroll view is reused, but its child must be removed because layout is added back
        // below and a view may have only one parent.
        if (vertical != null) {
            vertical.removeAllViews();
        } else {
            vertical = new ScrollView(program);
            vertical.setLayoutParams(params);
            vertical.setBackgroundColor(Color.WHITE);
            vertical.setFocusable(false);
            vertical.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (hide) {
                        main.setVisibility(View.INVISIBLE);
                        program.hideOrderView();
                    }
                }
            });
        }

        // Return-check mode tints the root, the list and the scroll view pink instead of the
        // configured background.
        if (program.getReturnCheckMode()) {
            main.setBackgroundColor(Color.parseColor("#EEA9B8"));
            layout.setBackgroundColor(Color.parseColor("#EEA9B8"));
            vertical.setBackgroundColor(Color.parseColor("#EEA9B8"));
        } else {
            main.setBackgroundColor(background);
            layout.setBackgroundColor(background);
            vertical.setBackgroundColor(background);
        }
        if (order != null && order.lineItems != null) {
            int lineCount = order.lineItems.size();
        }
        if (order == null) {
            if (logo != null) {
                int intrinsicWidth = logo.getIntrinsicWidth();
                int intrinsicHeight = logo.getIntrinsicHeight();

                // Takes the smaller of the two scale factors so the logo fits inside the view.
                // Example: view 400 by 600 and logo 800 by 400 give ratios 0.5 and 1.5, so 0.5 is
                // used, and at 80 percent the logo is drawn 320 by 160.
                float hRatio = (float) viewWide / (float) intrinsicWidth;
                float vRatio = (float) viewHigh / (float) intrinsicHeight;
                float ratio = hRatio;
                if (vRatio < hRatio) {
                    ratio = vRatio;
                }
                logoPanel = new LinearLayout(program.getContext());
                ImageView view = new ImageView(program.getContext());

                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Centers the scaled logo in layout's height from the previous layout pass, then
                // pushes it down by 9 percent of that height. Example: height 1000 and scaled
                // height 200 give 400 + 90 = 490.
                int t = layout.getHeight() - Math.round(intrinsicHeight * ratio);
                t = t / 2 + layout.getHeight() / 100 * 9;
                LinearLayout.LayoutParams params3 =
                        new LinearLayout.LayoutParams((int) Math.round(intrinsicWidth * ratio * 0.8), (int) Math.round(intrinsicHeight * ratio * 0.8));
                params3.setMargins(0, t, 0, 0);
                params3.gravity = Gravity.TOP;
                params3.weight = (float) 10.05;

                view.setImageDrawable(logo);
                logoPanel.addView(view, params3);
                // The logo is not shown in return check mode
                if (!program.getReturnCheckMode()) {
                    layout.addView(logoPanel);
                }
            }
        }
        // Only one of the two builders runs, chosen by the Seats setting; with no order no rows
        // are added.
        if (order != null && order.lineItems != null) {
            if (useSeats) {
                addLineItemsSeats();
            } else {
                addLineItems();
            }
        }

        layout.requestLayout();
        params.setMargins(0, 0, 0, 0);
        vertical.addView(layout, params);

        // Fill-viewport stretches a short list to the scroll view's full height, so taps below the
        // last row land on layout and can hide the panel.
        vertical.setFillViewport(true);

        // Both containers are emptied so the scroll view and a new footer can be added again
        // without a second parent.
        main.removeAllViews();
        mainPanel.removeAllViews();
        FrameLayout.LayoutParams params3;
        // The panel is placed by margins inside the full-screen FrameLayout, using the pixel
        // offsets computed above.
        params3 = new FrameLayout.LayoutParams(viewWide, viewHigh);
        params3.setMargins(viewLeft, viewTop, 0, 0);
        params3.gravity = Gravity.TOP;

        LinearLayout.LayoutParams params4;
        params4 = new LinearLayout.LayoutParams(viewWide, viewHigh, (float) 0.72);
        params4.gravity = Gravity.TOP;

        mainPanel.addView(vertical, params4);

        LinearLayout.LayoutParams params5;
        // Footer height is 28 percent of the view in whole pixels; for example viewHigh 900 gives
        // 900 / 100 * 28 = 252.
        params5 = new LinearLayout.LayoutParams(viewWide, viewHigh / 100 * 28, (float) 0.28);
        params5.gravity = Gravity.BOTTOM;
        // A new footer is built each time so the order id, customer, table, server and button text
        // reflect the current order.
        footer = new FooterView(program);
        footer.setGravity(Gravity.BOTTOM);
        footer.setFocusable(false);

        mainPanel.addView(footer, params5);

        main.addView(mainPanel, params3);
    }

    /**
     * Posting defers the scroll until after pending layout, so the height of a row just added is
     * counted; focus then goes back to the program.
     */
    public void scrollToBottom() {
        vertical.post(new Runnable() {
            public void run() {
                vertical.fullScroll(ScrollView.FOCUS_DOWN);
                program.takeFocus();
            }
        });
    }

    /**
     * Creates the containers and listeners, reads the settings table, loads fonts and the
     * order-fired icon, attaches main to the activity and does the first build.
     */
    public void initialize(Hashtable table) {
        main = new FrameLayout(program);
        layout = new LinearLayout(program);
        mainPanel = new LinearLayout(program);
        mainPanel.setOrientation(LinearLayout.VERTICAL);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Tapping empty list space hides the panel when hide is set; showCurrentOrder makes the
        // panel visible again only through bringToFront.
        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (hide) {
                    main.setVisibility(View.INVISIBLE);
                    program.hideOrderView();
                }
            }
        });
        // Key-down events other than back and delete are passed to the activity's onKeyDown and
        // consumed; back and delete return false so normal handling continues, and every key-up is
        // consumed.
        layout.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) return false;
                    if (keyCode == KeyEvent.KEYCODE_DEL) return false;
                    Activity activity = program.getActivity();
                    activity.onKeyDown(keyCode, event);
                    v.clearFocus();
                    return true;
                }
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    return true;
                }
                return false;
            }
        });
        layout.setFocusable(false);

        // Without a table all settings keep their defaults, fonts and the fired icon are not
        // loaded, and main is not added to the content view.
        if (table != null) {
            String value = (String) table.get("Top");
            if (value != null && value.length() > 0) {
                // Integer.parseInt throws NumberFormatException if a size setting is not a whole
                // number.
                top = Integer.parseInt(value);
            }
            value = (String) table.get("Left");
            if (value != null && value.length() > 0) {
                left = Integer.parseInt(value);
            }
            value = (String) table.get("Width");
            if (value != null && value.length() > 0) {
                width = Integer.parseInt(value);
            }
            value = (String) table.get("Height");
            if (value != null && value.length() > 0) {
                height = Integer.parseInt(value);
            }
            value = (String) table.get("Orientation");
            if (value != null && value.length() > 0) {
                // Only the value Landscape, in any case, switches orientation; any other value
                // keeps portrait.
                if (value.compareToIgnoreCase("Landscape") == 0) {
                    portrait = false;
                }
            }
            value = (String) table.get("ShortClickEdit");
            // Any non-empty value other than true turns short-click editing off; Hide and Seats
            // below can only be switched on.
            if (value != null && value.length() > 0) {
                if (value.equalsIgnoreCase("true")) {
                    shortClickEdit = true;
                } else {
                    shortClickEdit = false;
                }
            }
            value = (String) table.get("Hide");
            if (value != null && value.length() > 0) {
                if (value.equalsIgnoreCase("true")) {
                    hide = true;
                }
            }
            value = (String) table.get("Seats");
            if (value != null && value.length() > 0) {
                if (value.equalsIgnoreCase("true")) {
                    useSeats = true;
                }
            }
            background = program.getBackgroundColor("FOOD_SERVICE_ORDER_VIEW");
            Font font = program.getFont("NORMAL", "ORDER_VIEW");
            Font smallFont = program.getFont("NORMAL", "ORDER_VIEW_SMALL");
            Font saveLoadOrderFont = program.getFont("NORMAL", "SAVE_LOAD_ORDER_BUTTON");
            // Casting to int drops any fractional font size, including for the small font stored
            // as a float.
            fontSize = (int) font.size;
            smallFontSize = (int) smallFont.size;
            saveLoadOrderFontSize = (int) saveLoadOrderFont.size;
            typeface = font.typeface;

            // Lays out the sample text "Order Id:" in the small footer font to measure one line's
            // height, which then sizes the order-fired icon.
            TextPaint textPaint = new TextPaint();
            Paint cPaint = new Paint();
            cPaint.setStyle(Paint.Style.FILL);
            cPaint.setColor(Color.BLACK);
            cPaint.setAntiAlias(true);
            textPaint.set(cPaint);
            textPaint.setTextAlign(android.graphics.Paint.Align.LEFT);
            textPaint.setTypeface(typeface);
            textPaint.setTextSize(smallFontSize);
            String normalText = "Order Id:";
            int desiredWidth;
            // Adds half a pixel before rounding so the layout width is not narrower than the
            // measured text.
            desiredWidth = Math.round(Layout.getDesiredWidth(normalText, textPaint) + 0.5f);
            StaticLayout staticLayout = new StaticLayout(normalText, textPaint, desiredWidth, Layout.Alignment.ALIGN_NORMAL, 0.0f, 0.0f, false);

            footerTextHeight = staticLayout.getHeight();
            // Requests the icon at footerTextHeight wide and 0.8 of that high; FooterView casts
            // the result to BitmapDrawable.
            orderFiredDrawable = program.getGraphicImage("ORDER_FIRED", (int) Math.round((footerTextHeight * 1.0)), (int) Math.round(footerTextHeight * 0.8), "");

            FrameLayout.LayoutParams params;
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Adds main over the activity's existing content, filling the window; its child panel
            // is positioned by margins later.
            program.addContentView(main, params);

        }
        // Runs even when no table was given.
        showCurrentOrder();
    }

    /**
     * One order line: a horizontal panel with description and right-aligned total, plus optional
     * lines for quantity at unit price and for the original price.
     */
    class LineItemView extends LinearLayout {
        boolean isGroupItem = false;
        LinearLayout descriptionPanel = null;
        TextView description = null;
        TextView total = null;
        TextView quantityText = null;
        TextView originalText = null;
        DecimalFormat decimal = null;
        public LineItem lineItem = null;
        public boolean even = false;
        public boolean selected = false;

        public LineItemView(Context context, LineItem lineItem) {
            super(context);
            // These text colors are set at construction, but setColor, which each builder here
            // calls right after construction, replaces them with black or red through
            // setTextColor.
            int colorI = program.getTextColor("FOOD_SERVICE_ORDER");
            if (program.getReturnCheckMode()) {
                colorI = program.getTextColor("FOOD_SERVICE_ORDER_RETURN");
            } else {
                colorI = program.getTextColor("FOOD_SERVICE_ORDER");
            }

            // Always two decimals with an explicit minus for negatives; for example 3.5 formats as
            // 3.50 and -2 as -2.00.
            decimal = new DecimalFormat("####0.00;-####0.00");

            setOrientation(LinearLayout.VERTICAL);
            descriptionPanel = new LinearLayout(program.getContext());
            description = new TextView(context);
            total = new TextView(context);

            this.lineItem = lineItem;

            // An item whose master is a bundle is treated as a group item: it gets its own text
            // color and a wider left margin (10 instead of 5).
            if (lineItem != null && lineItem.masterItem > 0 && program.masterIsBundle(this.lineItem.masterItem)) {
                isGroupItem = true;
            }

            if (isGroupItem) colorI = program.getTextColor("FOOD_SERVICE_ORDER_GROUP_ITEM");

            description.setText(this.lineItem.itemDescription);
            description.setTextColor(colorI);
            description.setTextSize(fontSize);
            description.setTypeface(typeface);
            description.setEllipsize(TextUtils.TruncateAt.END);
            description.setSingleLine(true);

            total.setGravity(Gravity.RIGHT);
            total.setText(decimal.format(lineItem.total));
            total.setTextColor(colorI);
            total.setTextSize(fontSize);
            total.setTypeface(typeface);
            total.setSingleLine();
            if (this.lineItem.loyaltyRedeemable && program.getReturnCheckMode() == false) {
                total.setTextColor(program.getTextColor("FOOD_SERVICE_ORDER_LOYALTY"));
            } else {
                total.setTextColor(colorI);
            }

            // With both widths wrapping content, spare width is split 9.0 to 0.1, so the
            // description takes nearly all of it and the total stays at the right edge.
            LinearLayout.LayoutParams totalParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                                              (float) 0.1);
            totalParams.gravity = Gravity.RIGHT;
            totalParams.setMargins(0, 0, 4, 0);

            LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                                              (float) 9.0);
            params.gravity = Gravity.LEFT;
            if (isGroupItem) params.setMargins(10, 0, 0, 0);
            else params.setMargins(5, 0, 0, 0);

            TextView edit = new TextView(context);
            edit.setBackgroundColor(Color.GRAY);
            edit.setTextColor(Color.DKGRAY);
            edit.setText(program.getLiteral("Edit"));

            LinearLayout.LayoutParams editParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
                                              (float) 9.0);
            editParams.gravity = Gravity.RIGHT;

            descriptionPanel.addView(description, params);
            descriptionPanel.addView(total, totalParams);
            this.addView(descriptionPanel);
            // The quantity line appears for any quantity except 1 and -1. Example: quantity 2.0 at
            // price 4.5 shows "2.0 @ 4.50".
            if (this.lineItem.quantity != -1.0 && this.lineItem.quantity != 1.0) {
                quantityText = new TextView(program.getContext());
                String qtyText = this.lineItem.quantity + " @ " + decimal.format(this.lineItem.price);
                quantityText.setText(qtyText);
                quantityText.setTextColor(colorI);
                quantityText.setTextSize(fontSize);
                quantityText.setTypeface(typeface);
                quantityText.setEllipsize(TextUtils.TruncateAt.END);
                quantityText.setSingleLine(true);

                LinearLayout.LayoutParams qtyParams =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
                                (float) 9.0);
                qtyParams.gravity = Gravity.CENTER;
                this.addView(quantityText, qtyParams);
            }

            boolean itemIsGroupItem = false;
            if (this.lineItem.masterItem > 0 && program.masterIsBundle(this.lineItem.masterItem)) {
                itemIsGroupItem = true;
            }

            // Show original price information
            if ((this.lineItem.originalPrice - this.lineItem.price > 0.01 && !this.lineItem.isBundle && !itemIsGroupItem)
                    || (itemIsGroupItem && !this.lineItem.compReason.isEmpty())) {
                originalText = new TextView(program.getContext());
                String qtyText = "   " + program.getLiteral("Original price") + " " + decimal.format(this.lineItem.originalPrice);
                originalText.setText(qtyText);
                originalText.setTextColor(colorI);
                originalText.setTextSize(fontSize);
                originalText.setTypeface(typeface);
                originalText.setEllipsize(TextUtils.TruncateAt.END);
                originalText.setSingleLine(true);

                LinearLayout.LayoutParams qtyParams =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
                                (float) 9.0);
                qtyParams.gravity = Gravity.CENTER;
                this.addView(originalText, qtyParams);
            }
        }

        /**
         * Background priority: selected first, then seat mode where every row uses the EVEN color,
         * then the stripe, where even true maps to the ODD color key.
         */
        public void setColor() {
            if (selected) {
                setBackgroundColor(program.getBackgroundColor("FOOD_SERVICE_ITEM_ROW_SELECTED"));
                setTextColor();
                return;
            }
            if (useSeats) {
                setBackgroundColor(program.getBackgroundColor("FOOD_SERVICE_ITEM_ROW_EVEN"));
                setTextColor();
                return;
            }
            if (even) {
                setBackgroundColor(program.getBackgroundColor("FOOD_SERVICE_ITEM_ROW_ODD"));
            } else {
                setBackgroundColor(program.getBackgroundColor("FOOD_SERVICE_ITEM_ROW_EVEN"));
            }
            if (selected) setBackgroundColor(program.getBackgroundColor("FOOD_SERVICE_ITEM_ROW_SELECTED"));
            setTextColor();
        }

        /**
         * Text is red in return-check mode or for a negative quantity, otherwise black; it is
         * applied to every text view this row created.
         */
        public void setTextColor() {
            boolean isSale = true;
            int colorI = Color.BLACK;
            if (program.getReturnCheckMode()) {
                isSale = false;
            } else {
                if (isSale) {
                    if (lineItem.quantity < 0.0) isSale = false;
                }
            }
            if (!isSale) colorI = Color.RED;
            if (description != null) description.setTextColor(colorI);
            if (total != null) total.setTextColor(colorI);
            if (quantityText != null) quantityText.setTextColor(colorI);
            if (originalText != null) originalText.setTextColor(colorI);
        }
    }

    /**
     * One choice row: indented text and a small X that asks the program to remove this choice from
     * its line item.
     */
    class ChoiceView extends LinearLayout {
        public LineChoice choice = null;
        public LineItem lineItem = null;
        public boolean even = false;
        TextView description = null;
        TextView xButton = null;

        public ChoiceView(Context context, LineItem lineItem, LineChoice choice) {
            super(context);
            description = new TextView(context);
            this.lineItem = lineItem;
            this.choice = choice;
            xButton = new TextView(context);
            // The listener is attached at construction, but the X only appears once setText adds
            // it to the row.
            xButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    program.askRemoveChoice(lineItem, choice);
                }
            });
        }

        /**
         * Adds the two children each time it is called, so it must be called only once per view; a
         * second call would add views that already have a parent.
         */
        public void setText(String string, int fontSize, Typeface typeface, int colorI) {
            LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            // Weights 1.5 against 0.01 give the text nearly all the width and keep the X narrow.
            params.weight = (float) 1.5;
            this.addView(description, params);
            description.setText(string);
            description.setTypeface(typeface);
            description.setTextSize(fontSize);
            description.setTextColor(colorI);
            description.setPadding(20, 0, 0, 0);

            Resources resource = program.getActivity().getResources();
            int id = resource.getIdentifier("x", "drawable", program.getActivity().getPackageName());
            LinearLayout.LayoutParams params2 =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params2.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            params2.weight = (float) 0.01;
            xButton.setText("X");
            xButton.setPadding(15, 5, 15, 5);
            xButton.setBackgroundColor(Color.rgb(100, 100, 100));
            xButton.setTextColor(Color.WHITE);
            this.addView(xButton, params2);
        }

        /**
         * Choice stripes use fixed colors, not the configured row colors used by item rows.
         */
        public void setColor() {
            if (even) {
                setBackgroundColor(Color.LTGRAY);
            } else {
                setBackgroundColor(Color.WHITE);
            }
        }
    }

    public void setTotalViewHeight(int height) {
    }

    /**
     * Removes the choice through the program, then rebuilds the whole view so the row disappears.
     */
    public void removeChoice(LineItem lineItem, LineChoice params) {
        program.removeChoice(lineItem, params);
        program.viewCurrentOrder();
    }

    /**
     * Undoes the hiding done by the click handlers and raises the panel above sibling views.
     */
    public void bringToFront() {
        main.setVisibility(View.VISIBLE);
        main.bringToFront();
    }

    public void clearTempLine() {
    }

    public void continueEditing() {
    }

    public void changeCurrentPrice() {
    }

    public void resetPreviousPrice() {
    }

    public void setPrice(double price) {
    }

    public void setQuantity(double quantity) {
    }

    public void editItemDescription() {
    }

    public void setTax() {
    }

    /**
     * Orders line items by ascending sort value; anything not exactly a LineItem compares as
     * equal, so with the stable sort it keeps its place.
     */
    class SeatSort implements Comparator
    {
        public int compare(Object o1, Object o2)
        {
            int returnVal = 0;

            if(o1.getClass() == LineItem.class && o2.getClass() == LineItem.class)
            {
                LineItem lineItem1 = (LineItem)o1;
                LineItem lineItem2 = (LineItem)o2;

                if(lineItem1.sort > lineItem2.sort)
                {
                    returnVal = 1;
                }
                if(lineItem1.sort < lineItem2.sort)
                {
                    returnVal = -1;
                }
            }
            return returnVal;
        }
    }

    /**
     * Footer under the list: order id with fired icon and customer, an optional discount line,
     * table with server, seat and guests, then a full-width save or load button.
     */
    class FooterView extends LinearLayout {
        /**
         * Default button height is a tenth of the panel height; a positive quickbar height
         * replaces it.
         */
        int buttonHigh = viewHigh / 10;

        public FooterView(Context context) {
            super(context);

            setOrientation(LinearLayout.VERTICAL);

            int qbHeight = program.getQuickbarHeight();
            if (qbHeight > 0) buttonHigh = qbHeight;

            LinearLayout panelv1 = new LinearLayout(program.getContext());
            LinearLayout panelh2 = new LinearLayout(program.getContext());
            LinearLayout panelv2 = new LinearLayout(program.getContext());

            panelv1.setOrientation(LinearLayout.HORIZONTAL);
            panelh2.setOrientation(LinearLayout.HORIZONTAL);
            panelv2.setOrientation(LinearLayout.HORIZONTAL);

            // The left cell is narrowed by the icon width so the order id and the fired icon
            // together take half the row.
            LinearLayout.LayoutParams panelv1LParams =
                    new LinearLayout.LayoutParams((int) (viewWide / 2 - (int) Math.round(footerTextHeight * 0.8)),
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            panelv1LParams.gravity = Gravity.LEFT;
            LinearLayout.LayoutParams panelv1RParams = new LinearLayout.LayoutParams(viewWide / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            panelv1RParams.gravity = Gravity.RIGHT;

            LinearLayout.LayoutParams panelh2LParams =
                    new LinearLayout.LayoutParams(viewWide / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            panelh2LParams.gravity = Gravity.LEFT;
            LinearLayout.LayoutParams panelh2RParams = new LinearLayout.LayoutParams(viewWide / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            panelh2RParams.gravity = Gravity.RIGHT;

            LinearLayout.LayoutParams panelv2LParams =
                    new LinearLayout.LayoutParams(viewWide / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            panelv2LParams.gravity = Gravity.LEFT;
            LinearLayout.LayoutParams panelv2RParams = new LinearLayout.LayoutParams(viewWide / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            panelv2RParams.gravity = Gravity.RIGHT;


            TextView view = new TextView(context);
            view.setTextColor(Color.BLACK);
            view.setTypeface(typeface);
            view.setTextSize(smallFontSize);
            view.setPadding(10, 0, 2, 1);
            view.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            String orderIdStr = "";
            if (program.currentOrder != null && program.currentOrder.orderId != null && program.currentOrder.orderId.length() != 0) {
                orderIdStr = program.getLiteral("Order Id:") + " " + program.currentOrder.orderId;
            } else {
                orderIdStr = program.getLiteral("Order Id:") + " ";
            }
            view.setText(orderIdStr);
            panelv1.addView(view, panelv1LParams);

            // Display an icon indicating that the order has been fired
            ImageView imageView = new ImageView(program.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The cast requires initialize to have produced a BitmapDrawable, so this footer
            // depends on initialize having run with a settings table.
            imageView.setImageBitmap(((BitmapDrawable) orderFiredDrawable).getBitmap());
            LinearLayout.LayoutParams lpSt = new LinearLayout.LayoutParams((int) Math.round(footerTextHeight * 0.8), (int) Math.round(footerTextHeight * 1.0));
            lpSt.setMargins(0, 0, 0, 0);
            // Show this icon only if the order has been fired
            if (program.currentOrder != null && program.currentOrder.orderFired) {
                imageView.setVisibility(VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not
                // shift when the order is fired.
                imageView.setVisibility(INVISIBLE);
            }
            panelv1.addView(imageView, lpSt);

            DecimalFormat decimal = new DecimalFormat("####0.00;-####0.00");
            DecimalFormat decimalSt = new DecimalFormat("##0.0");

            view = new TextView(context);
            view.setTextColor(Color.BLACK);
            view.setTypeface(typeface);
            view.setTextSize(smallFontSize);
            view.setPadding(0, 0, 10, 1);
            String str = "";
            // The customer label falls back from company name to contact, then first and last
            // name, then code; a blank first and last name trims to empty and reaches the code.
            if (program.currentOrder != null) {
                if (program.currentOrder.customer != null) {
                    str = program.getLiteral("Customer:") + " ";
                    String customerText = program.currentOrder.customer.companyName.trim();
                    if (customerText == null || customerText.length() == 0) customerText = program.currentOrder.customer.contact.trim();
                    if (customerText == null || customerText.length() == 0) customerText = program.currentOrder.customer.first + " " + program.currentOrder.customer.last;
                    customerText = customerText.trim();
                    if (customerText == null || customerText.length() == 0) customerText = program.currentOrder.customer.code;
                    str = str + customerText + "  ";
                }
                view.setText(str);
            }

            view.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            view.setBackgroundColor(background);
            view.setSingleLine();

            LinearLayout.LayoutParams lpPanelv1 =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lpPanelv1.gravity = Gravity.TOP;

            // The customer cell is only added when there is a customer, since str stays empty
            // otherwise.
            if (str.isEmpty() == false) panelv1.addView(view, panelv1RParams);

            this.addView(panelv1, lpPanelv1);

            // Discount text shows only with a customer and non-empty text; an empty transparent
            // cell fills the left half so the text sits on the right.
            if (program.currentOrder != null && program.currentOrder.customer != null) {
                view = new TextView(context);
                view.setBackgroundColor(Color.TRANSPARENT);
                view.setText("");
                view.setPadding(0, 2, 10, 0);
                TextView extendedPriceView = new TextView(context);
                extendedPriceView.setTextColor(Color.BLACK);
                extendedPriceView.setTypeface(typeface);
                extendedPriceView.setTextSize(smallFontSize);
                extendedPriceView.setPadding(0, 2, 10, 0);
                extendedPriceView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                String discountDisplay = program.getDiscountFooterText();
                if(!discountDisplay.isEmpty()) {
                    extendedPriceView.setText(discountDisplay);
                    panelh2.addView(view, panelh2LParams);
                    panelh2.addView(extendedPriceView, panelh2RParams);

                    LinearLayout.LayoutParams lpPanelh2 =
                            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lpPanelh2.gravity = Gravity.TOP;
                    this.addView(panelh2, lpPanelh2);
                }
            }

            // The server is the order's user, replaced by the signed-in user's id when that string
            // is empty.
            User user = program.getCurrentUser();
            String server = "";
            if (program.currentOrder != null) {
                server = program.currentOrder.user;
            }
            if (server != null && server.length() == 0) {
                if (user != null) server = user.id;
            }
            String seat = "";
            if (program.seatNumber > 0) {
                seat = program.getLiteral("Seat:") + " " + program.seatNumber;
            }
            String tableStr = "";
            if (program.currentOrder != null && program.currentOrder.table != null && program.currentOrder.table.length() != 0) {
                tableStr = program.getLiteral("Table:") + " " + program.currentOrder.table + " ";
            } else {
                tableStr = program.getLiteral("Table:");
            }
            String guestCount = program.getLiteral("Guests:");
            // A positive guest count shows after the label, for example "Guests: 4"; a count of
            // zero or no order drops the whole label, and a negative count keeps only the label.
            if (program.currentOrder != null && program.currentOrder.guestCount != 0) {
                if (program.currentOrder.guestCount > 0) guestCount += " " + program.currentOrder.guestCount;
            } else {
                guestCount = "";
            }

            TextView tableNameView = new TextView(context);
            tableNameView.setTextColor(Color.BLACK);
            tableNameView.setTypeface(typeface);
            tableNameView.setTextSize(smallFontSize);
            tableNameView.setPadding(10, 0, 2, 0);
            tableNameView.setText(tableStr);
            tableNameView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            tableNameView.setBackgroundColor(background);

            panelv2.addView(tableNameView, panelv2LParams);

            TextView serverView = new TextView(context);
            serverView.setTextColor(Color.BLACK);
            serverView.setTypeface(typeface);
            serverView.setTextSize(smallFontSize);
            serverView.setPadding(0, 0, 10, 0);
            // Server, seat and guests share one text, for example "Server: 12 Seat: 2 Guests: 4";
            // an empty seat or guest part leaves extra spaces.
            serverView.setText(program.getLiteral("Server:") + " " + server + " " + seat + " " + guestCount);
            serverView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            serverView.setBackgroundColor(background);

            panelv2.addView(serverView, panelv2RParams);

            LinearLayout.LayoutParams lpPanelh2v =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lpPanelh2v.gravity = Gravity.TOP;
            this.addView(panelv2, lpPanelh2v);

            // The button spans the full panel width at buttonHigh; its label and action depend
            // only on whether an order is open.
            Button button = new Button(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) Math.round(viewWide), (int) Math.round(buttonHigh));
            this.setPadding(0, 0, 0, 0);
            if (program.currentOrder != null) {
                button.setText(program.getLiteral("Save (and send)"));
            } else {
                button.setText(program.getLiteral("Load Order"));
            }
            button.setGravity(Gravity.CENTER);
            button.setTextColor(Color.WHITE);
            button.setBackgroundColor(program.getBackgroundColor("FOOD_SERVICE_SAVE_ORDER_BUTTON"));
            this.addView(button, lp);
            button.setFocusable(false);
            button.setTextSize(saveLoadOrderFontSize);
            // The check is repeated at click time, so the button acts on program.currentOrder as
            // it is when tapped, not when the footer was built.
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (program.currentOrder != null) {
                        program.saveCurrentOrderWithId(false);
                    } else {
                        program.loadOrder();
                    }
                }
            });

        }
   }

}
