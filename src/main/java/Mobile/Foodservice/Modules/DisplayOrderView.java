/*
 * Shows the current order as a scrolling list of rows inside the host activity, with an optional
 * seat layout and a footer that carries order details and a save or load button. initialize reads
 * the layout properties, creates the container views and then calls showCurrentOrder.
 * showCurrentOrder must run after initialize because it uses the containers that initialize
 * creates. On each call it turns percentages into pixels, clears the containers and rebuilds every
 * row, either through addLineItems or through addLineItemsSeats. addLine adds a single row between
 * rebuilds, using the even stripe flag and the seatHeaders index table that the rebuild leaves
 * behind.
 */
package Mobile.Foodservice.Modules;

import Mobile.Android.DisplayOrderViewBase;

import QuasaLix.LineChoice;
import QuasaLix.LineItem;
import QuasaLix.Order;
import QuasaLix.User;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

import mobile.pos.AccuPOS;

public class DisplayOrderView implements DisplayOrderViewBase
{
    /**
     * The host activity. It serves as the Android context, supplies the current order and
     * localized text through getLiteral, and receives every action the user starts from the list.
     */
    AccuPOS program;
    /**
     * Scroll container that holds layout. It is created once and emptied on each rebuild, so the
     * same instance is reused.
     */
    ScrollView vertical = null;
    /**
     * Outermost view, attached to the activity in initialize. It is hidden when the user taps the
     * list while hide is set, and bringToFront shows it again.
     */
    FrameLayout main = null;
    /**
     * Vertical list that holds one child per row: seat headers, line items and choices. Child
     * positions here are what seatHeaders records.
     */
    LinearLayout layout = null;
    /**
     * Vertical panel holding the scroll area above the footer. It is itself placed inside main.
     */
    LinearLayout mainPanel = null;
    /**
     * Row for one line item: a description and total on one line, then an optional "quantity @
     * price" line and an optional original-price line.
     */
    class LineItemView extends LinearLayout
    {

        public LineItem lineItem = null;
        TextView description = null;
        TextView total = null;
        TextView quantityText = null;
        TextView originalText = null;
        /**
         * Pattern with two decimals and a leading minus for negatives, e.g. 3.5 gives "3.50" and
         * -3.5 gives "-3.50".
         */
        DecimalFormat decimal = null;
        /**
         * Stripe parity, set by the caller before setColor. True gives light gray and false gives
         * white.
         */
        public boolean even = false;
        public boolean selected = false;
        /**
         * True when this line belongs to a master item that the program reports as a bundle. Such
         * lines are drawn blue and indented by 10 pixels.
         */
        boolean isGroupItem = false;
        LinearLayout descriptionPanel = null;

        public LineItemView(Context context, LineItem lineItem)
        {
            super(context);
            int color = Color.BLACK;

            // Return-check mode draws every row in red. The bundle-child check further down can
            // still replace this with blue.
            if(program.getReturnCheckMode())
            {
                color = Color.RED;
            }

            decimal = new DecimalFormat("####0.00;-####0.00");
            setOrientation(LinearLayout.VERTICAL);
            descriptionPanel = new LinearLayout(program.getContext());

            description = new TextView(context);
            total = new TextView(context);

            this.lineItem = lineItem;

            // The null check only guards the bundle test. The lines that follow read lineItem
            // fields without a check, so a null line item is not supported.
            if(this.lineItem != null)
            {
                if( this.lineItem.masterItem > 0)
                {
                    if(program.masterIsBundle(this.lineItem.masterItem))
                    {
                        isGroupItem = true;
                    }
                }
            }

            if (isGroupItem)
            {
                color = Color.BLUE;
            }

            description.setText(this.lineItem.itemDescription);
            description.setTextColor(color);
            description.setTextSize(fontSize);
            description.setTypeface(typeface);
            description.setEllipsize(TextUtils.TruncateAt.END);
            description.setSingleLine(true);

            total.setGravity(Gravity.RIGHT);
            total.setText(  decimal.format(lineItem.total));
            total.setTextColor(color);
            total.setTextSize(fontSize);
            total.setTypeface(typeface);
            total.setSingleLine();

            // Loyalty-redeemable lines show their total in magenta, except in return mode, where
            // the mode color stays.
            if( (this.lineItem.loyaltyRedeemable) && !program.getReturnCheckMode())
            {
                total.setTextColor(Color.MAGENTA);
            }
            else
            {
                total.setTextColor(color);
            }

            LinearLayout.LayoutParams paramsTotal = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, (float) .1);
            paramsTotal.gravity = Gravity.RIGHT;

            LinearLayout.LayoutParams paramsDescription = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 9);
            paramsDescription.gravity = Gravity.LEFT;

            if (isGroupItem)
            {
                paramsDescription.setMargins(10, 0, 0, 0);
            }

            TextView editButton = new TextView(context);
            editButton.setBackgroundColor(Color.GRAY);
            editButton.setTextColor(Color.DKGRAY);
            editButton.setText(program.getLiteral("Edit"));

            LinearLayout.LayoutParams paramsEditButton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, (float) 9);
            paramsEditButton.gravity = Gravity.RIGHT;

            descriptionPanel.addView(description, paramsDescription);
            descriptionPanel.addView(total, paramsTotal);

            addView(descriptionPanel);

            // Shown only when the quantity is neither 1 nor -1. For example, quantity 2 at price
            // 3.5 produces a second line reading "2 @ 3.50" after the quantity's own string form.
            if(!(this.lineItem.quantity == -1) && !(this.lineItem.quantity == 1))
            {

                quantityText = new TextView(program.getContext());
                quantityText.setText(this.lineItem.quantity + " @ " + decimal.format(this.lineItem.price));
                quantityText.setTextColor(color);
                quantityText.setTextSize(fontSize);
                quantityText.setTypeface(typeface);
                quantityText.setEllipsize(TextUtils.TruncateAt.END);
                quantityText.setSingleLine(true);

                LinearLayout.LayoutParams paramsQuantityText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, (float) 9);
                paramsQuantityText.gravity = Gravity.CENTER;
                addView(quantityText, paramsQuantityText);

            }
            // Recomputes the bundle-child test from the constructor so the original-price rule
            // below can tell bundle children apart.
            boolean child=false;
            if(lineItem.masterItem > 0)
            {
                if(program.masterIsBundle(lineItem.masterItem))
                {
                    child=true;
                }
            }
            // Plain lines show the original price when it exceeds the current price by more than
            // 0.01: original 5.00 and price 4.50 shows it, while 5.00 and 4.995 does not. Bundle
            // masters never show it, and bundle children show it only when they carry a comp
            // reason.
            if((lineItem.originalPrice-lineItem.price> 0.01 && !lineItem.isBundle && !child) || (child && !lineItem.compReason.isEmpty()))
            {
                originalText = new TextView(program.getContext());
                originalText.setText("   "+ program.getLiteral("Original price") + " " + decimal.format(lineItem.originalPrice));
                originalText.setTextColor(color);
                originalText.setTextSize(fontSize);
                originalText.setTypeface(typeface);
                originalText.setEllipsize(TextUtils.TruncateAt.END);
                originalText.setSingleLine(true);

                LinearLayout.LayoutParams paramsOrig = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, (float) 9);
                paramsOrig.gravity = Gravity.CENTER;
                addView(originalText, paramsOrig);
            }
        }

        /**
         * Chooses the row background by priority. Selected is yellow, then seat mode is always
         * white with no striping, then even/odd gives light gray or white. Every path ends in
         * setTextColor.
         */
        public void setColor()
        {
            if(selected)
            {
                setBackgroundColor(Color.YELLOW);
                setTextColor();
                return;
            }
            
            if(useSeats)
            {
                setBackgroundColor(Color.WHITE);
                setTextColor();
                return;
            }
            
            if(even)
            {
                setBackgroundColor(Color.LTGRAY);

            }
            else
            {

                setBackgroundColor(Color.WHITE);
            }
            if(selected)
            {
                setBackgroundColor(Color.YELLOW);
            }
            setTextColor();
        }

        /**
         * Sets every text on the row to black, or to red in return mode or for a negative
         * quantity. Callers run setColor after the constructor, so the color picked here replaces
         * the constructor's blue or magenta.
         */
        public void setTextColor()
        {
            int color = Color.BLACK;

            if(program.getReturnCheckMode() || (lineItem.quantity<0.0))
            {
                color = Color.RED;
            }

            if(description!=null)
            {
                description.setTextColor(color);
            }
            if(total!=null)
            {
                total.setTextColor(color);
            }
            if(quantityText!=null)
            {
                quantityText.setTextColor(color);
            }
            if(originalText!=null)
            {
                originalText.setTextColor(color);
            }
        }
    }

    /**
     * Row for one choice under a line item. Its X box asks the program to remove that choice from
     * its line.
     */
    class ChoiceView extends LinearLayout
    {
        public LineChoice choice = null;
        public LineItem lineItem = null;
        public boolean even = false;
        TextView description = null;
        TextView xButton = null;

        public ChoiceView(Context context, LineItem lineItem, LineChoice choice)
        {
            super(context);

            description = new TextView(context);
            this.lineItem = lineItem;
            this.choice = choice;
            xButton = new TextView(context);

            // The listener is attached here, but the X box only appears once setText adds it to
            // the row.
            xButton.setOnClickListener(new OnClickListener()
            {
                public void onClick(View v)
                {
                    program.askRemoveChoice(ChoiceView.this.lineItem, ChoiceView.this.choice);
                }
            });
            
        }
        
        /**
         * Adds the description and the X box to the row and styles them. It must be called exactly
         * once per view, because a second call would try to add the same child views again.
         */
        public void setText(String name, int size, Typeface tf, int color)
        {

            LinearLayout.LayoutParams paramsDescription = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, (float) 1.5);
            paramsDescription.gravity = Gravity.LEFT|Gravity.CENTER;

            addView(description, paramsDescription);

            description.setText(name);
            description.setTypeface(tf);
            description.setTextSize(size);
            description.setTextColor(color);

            description.setPadding(20, 0, 0, 0);

            int id = (program.getActivity().getResources().getIdentifier("x", "drawable", program.getActivity().getPackageName()));

            LinearLayout.LayoutParams paramsXButton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, (float) .01);
            paramsXButton.gravity = Gravity.LEFT|Gravity.CENTER;

            xButton.setText("X");
            xButton.setPadding(15, 5, 15, 5);
            xButton.setBackgroundColor(Color.rgb(100, 100, 100));
            xButton.setTextColor(Color.WHITE);

            addView(xButton, paramsXButton);
        }
        
        /**
         * Choice rows use light gray or white stripes only. Unlike line rows, they have no
         * selected or seat-mode colors.
         */
        public void setColor()
        {
            if(even)
            {
                setBackgroundColor(Color.LTGRAY);

            }
            else
            {
                setBackgroundColor(Color.WHITE);
            }
        }
    }

    /**
     * Panel holding the logo shown when there is no order. addLine removes it as soon as the first
     * row arrives.
     */
    LinearLayout logoPanel = null;

    /**
     * Footer built fresh on every rebuild. It contains an optional customer and discount bar, a
     * server, table, seat and guest line, and one button that saves the order or loads one.
     */
    class FooterView extends LinearLayout
    {
        public FooterView(Context context)
        {
            super(context);

            setOrientation(LinearLayout.VERTICAL);

            // Resource id of the "fadebar" drawable, looked up by name at run time and used as the
            // background of both text bars.
            int borderId = (program.getActivity().getResources().getIdentifier("fadebar", "drawable", program.getActivity().getPackageName()));

            DecimalFormat money = new DecimalFormat("####0.00;-####0.00");
            // Formats the discount percent with one decimal, e.g. a discountPercent of 0.15
            // becomes "15.0".
            DecimalFormat percent = new DecimalFormat("##0.0");

            TextView customerBar = new TextView(context);

            customerBar.setTextColor(Color.GRAY);
            customerBar.setTypeface(typeface);
            customerBar.setTextSize(smallFontSize);

            customerBar.setPadding(10, 2, 2, 2);

            String customer = "";

            if(program.currentOrder != null)
            {
                if(program.currentOrder.customer != null)
                {
                    customer += program.getLiteral("Customer:") + " ";

                    // Picks the first non-blank name in this order: company name, contact, "first
                    // last" trimmed, then the customer code.
                    String name = program.currentOrder.customer.companyName.trim();
                    if (name == null || name.length() == 0)
                    {
                        name = program.currentOrder.customer.contact.trim();
                    }
                    if (name == null || name.length() == 0)
                    {
                        name = program.currentOrder.customer.first + " " + program.currentOrder.customer.last;
                        name = name.trim();
                    }
                    if (name == null || name.length() == 0)
                    {
                        name = program.currentOrder.customer.code;
                    }
                    
                    customer += name+"  ";
                }
                
                // The discount is shown only when its absolute value exceeds 0.0001, so amounts
                // that are zero apart from rounding stay hidden.
                if(program.currentOrder.discountAmount<-0.0001 || program.currentOrder.discountAmount>0.0001)
                {
                    customer += program.getLiteral("Discount:")+" ("+percent.format(program.getCurrentOrder().discountPercent*100)+"%) "+ money.format(program.currentOrder.discountAmount);
                }

                customerBar.setText(customer );
            }

            customerBar.setGravity(Gravity.CENTER);

            customerBar.setBackgroundResource(borderId);

            LinearLayout.LayoutParams paramsCustomerBar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            paramsCustomerBar.weight = 1;
            paramsCustomerBar.gravity = Gravity.TOP;

            // The customer bar is added only when it has text, meaning there is an order with a
            // customer or a discount.
            if( !customer.isEmpty())
            {
                addView(customerBar, paramsCustomerBar);
            }

            TextView titleText = new TextView(context);

            titleText.setTextColor(Color.GRAY);
            titleText.setTypeface(typeface);
            titleText.setTextSize(smallFontSize);

            titleText.setPadding(10, 2, 2, 2);

            String user = "";

            User currentUser = program.getCurrentUser();

            if(program.currentOrder != null)
            {
                user = program.currentOrder.user;

            }

            // When the order's own user is an empty string, or when there is no order at all, the
            // logged-in user's id is shown instead.
            if ( (user != null) && (user.length() == 0))
            {
                if (currentUser != null)
                {
                    user = currentUser.id;
                }
            }

            String seat = "";
            // A seat number of 0 means the whole table, so no seat label is shown.
            if (program.seatNumber>0)
            {
                seat = program.getLiteral("Seat:") + " " + program.seatNumber;
            }

            String table = "";
            if( program.currentOrder!=null && program.currentOrder.table != null && program.currentOrder.table.length()!=0 )
            {
                table = program.getLiteral("Table:") + " " + program.currentOrder.table + " ";
            }
            else
            {
                table = program.getLiteral("Table:") + " NONE ";
            }

            String guests = program.getLiteral("Guests:");
            // With an order and a positive guest count, the count follows the label. A negative
            // count leaves only the label, and no order or a zero count drops the guest text
            // entirely.
            if(program.currentOrder!=null && program.currentOrder.guestCount!=0)
            {
                if (program.currentOrder.guestCount>0            )
                {
                    guests += " " +program.currentOrder.guestCount;
                }
            }
            else
            {
                guests = "";
            }
            
            titleText.setText(program.getLiteral("Server:") + " " + user + " "+table+seat+guests);

            titleText.setGravity(Gravity.CENTER);

            titleText.setBackgroundResource(borderId);

            paramsCustomerBar.weight = 1;
            paramsCustomerBar.gravity = Gravity.TOP;

            addView(titleText, paramsCustomerBar);

            int id = (program.getActivity().getResources().getIdentifier("darkbutton", "drawable", program.getActivity().getPackageName()));

            Button saveButton = new Button(context);
            saveButton.setBackgroundResource(id);

            // The same params object is reused for all three footer children. The weight is
            // changed to 0.5 just before the button is added.
            paramsCustomerBar.weight = .5F;

            setPadding(5, 5, 5, 5);

            saveButton.setTypeface(typeface);
            saveButton.setTextSize(fontSize);
            // The label is fixed when the footer is built. It changes only because
            // showCurrentOrder replaces the footer on each rebuild.
            if ( program.currentOrder != null)
            {
                saveButton.setText(program.getLiteral("Save (and send)"));
            }
            else
            {
                saveButton.setText(program.getLiteral("Load Order"));
            }
            saveButton.setTextColor(Color.WHITE);
            addView(saveButton, paramsCustomerBar);

            saveButton.setFocusable(false);

            saveButton.setOnClickListener(new OnClickListener()
            {
                public void onClick(View v)
                {

                    // Checks the order again at click time, not at build time, before choosing
                    // between saving and loading.
                    if (program.currentOrder != null)
                    {
                        program.saveCurrentOrderWithId(false);
                    }
                    else
                    {
                        program.loadOrder();
                    }
                }
            });

        }
    }

    /**
     * Position and size of the view as percentages of the screen, read from the Top, Left, Width
     * and Height properties.
     */
    int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;

    /**
     * Pixel size and offset computed from the percentages in showCurrentOrder. Every row's width
     * is viewWide minus 10.
     */
    int viewWide = 0;
    int viewHigh = 0;

    int viewTop = 0;
    int viewLeft = 0;
    boolean portrait = true;
    int fontSize = 20;
    float smallFontSize = 12;


    Typeface typeface = null;

    FooterView footer = null;
    /**
     * Stripe parity for the next row. It is kept between calls so rows added later by addLine
     * continue the alternation.
     */
    boolean even = true;
    BitmapDrawable logo = null;

    /**
     * When true, a tap on a line row edits it. When false, only a long press edits, and a tap may
     * hide the view instead.
     */
    boolean shortClickEdit = false;
    int background = Color.TRANSPARENT;

    /**
     * Seat mode groups rows under a "Table" header and one header per seat, built by
     * addLineItemsSeats.
     */
    boolean useSeats = false;
    
    /**
     * Indexed by seat number, with 0 for the table. Each entry holds the child index of that
     * seat's header in layout, or -1 when the seat has no header.
     */
    int[] seatHeaders = null;

    /**
     * When true, a tap on empty list space, on a choice, or on a line row (when short-click edit
     * is off) hides the view and tells the program.
     */
    boolean hide = false;

    public DisplayOrderView(AccuPOS newProgram)
    {
        program = newProgram;
    }

    public void setTotalViewHeight(int height)
    {
    }

    /**
     * Undoes the INVISIBLE state set by the hide taps and raises main above its siblings.
     */
    public void bringToFront()
    {
        main.setVisibility(View.VISIBLE);
        main.bringToFront();
    }

    public void clearTempLine()
    {
    }

    /**
     * Appends one row without a full rebuild. Rows added here get no click listeners, unlike those
     * built by addLineItems.
     */
    public void addLine(LineItem newLine)
    {
        // Voided lines marked not to print are never shown.
        if ( newLine.doNotPrint && newLine.status.equals("V"))
        {
            return;
        }
        
        if(logoPanel != null)
        {
            layout.removeView(logoPanel);
            logoPanel = null;
        }

        // Row width is the view width minus 10 pixels, the same as in a full rebuild.
        LinearLayout.LayoutParams paramsTotal = new LinearLayout.LayoutParams(viewWide - 10, LinearLayout.LayoutParams.WRAP_CONTENT);

        paramsTotal.rightMargin = 0;
        paramsTotal.leftMargin = 0;

        final LineItemView view = new LineItemView(program, newLine);

        view.even = even;

        even = !even;

        view.setColor();
        // In seat mode the row goes just above the header of the next seat, which puts it at the
        // end of its own seat's group. Example: with seat 1's header at index 3 and seat 2's at 6,
        // a line for seat 1 is inserted at 6.
        if (useSeats && seatHeaders!=null)
        {
            final int viewIndex = seatHeaders[newLine.sort + 1];
            // -1 means no later seat has a header, so the row's group is last and the row is
            // appended at the bottom.
            if (viewIndex == -1)
            {                
                layout.addView(view, paramsTotal);
                scrollToBottom();
                return;
            }
            
            // Captured before the insert, so it is the next seat's header. After the insert, that
            // header is asked to be brought on screen so the new row is visible just above it.
            final View lastView = layout.getChildAt(viewIndex);
            
            layout.addView(view, viewIndex, paramsTotal);
            if (lastView == null)
            {
                scrollToBottom();
            }
            else
            {
                Rect rect =new Rect(lastView.getLeft(), lastView.getBottom(), lastView.getWidth(), lastView.getHeight());
                vertical.requestChildRectangleOnScreen(lastView, rect, true);
            }
            // Every later header has moved down by one child, so its recorded index is raised.
            // Continuing the example, seat 2's entry goes from 6 to 7. Entries of -1 and 0 are
            // left as they are.
            int i = newLine.sort + 1;
            while (i<100)
            {
                if (seatHeaders[i]>0)
                {
                    seatHeaders[i]++;
                }

                i++;
            }
            return;
        }


        layout.addView(view, paramsTotal);

        scrollToBottom();
    }

    /**
     * Clears the selection on every line row and re-stripes them. Choice rows are skipped, both
     * for parity and for coloring, because only exact LineItemView instances match.
     */
    public void clearHighlights()
    {
        even = false;
        LineItemView view = null;
        int index = 0;
        int size = layout.getChildCount();
        while (index < size)
        {
            View newView = (View) layout.getChildAt(index);
            
            if (newView.getClass() == LineItemView.class)
            {
                view = (LineItemView) newView;
                view.selected = false;
                view.setColor();
                even = !even;
            }

            index++;
        }
    }

    /**
     * Builds rows for every line in master order, each followed by its choice rows, and totals the
     * savings as it goes.
     */
    public void addLineItems()
    {
        savings = 0;
        int index = 0;

        Order currentOrder = program.currentOrder;

        // Hands a copy of the order's list to sortMasterLineItems, so the order's own vector is
        // not the one passed in.
        Vector foo = new Vector(currentOrder.lineItems);

        Vector lineItems = program.sortMasterLineItems(foo);

        int size = lineItems.size();

        LinearLayout.LayoutParams paramsTotal = new LinearLayout.LayoutParams(viewWide - 10, LinearLayout.LayoutParams.WRAP_CONTENT);

        paramsTotal.rightMargin = 0;
        paramsTotal.leftMargin = 0;

        while (index < size)
        {
            final LineItem lineItem = (LineItem) lineItems.get(index);

            // Savings count (original − price) × quantity for every line, including skipped voided
            // ones. For example, original 5.00 and price 4.00 at quantity 2 adds 2.00.
            savings += ((lineItem.originalPrice - lineItem.price)*lineItem.quantity);

            if (lineItem.doNotPrint && lineItem.status.equals("V"))
            {
                index++;
                continue;
            }

            final LineItemView view = new LineItemView(program, lineItem);

            view.even = even;

            // Rows are compared by identity with the program's current line, so only that exact
            // object starts highlighted.
            if (lineItem == program.getCurrentLine())
            {
                view.selected = true;
            }

            even = !even;

            view.setColor();

            view.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // Loyalty-redeemable lines with no comp reason open the redeem prompt instead
                    // of the editor. The same rule applies in the long-press listener.
                    if (shortClickEdit)
                    {
                        if( lineItem.compReason.isEmpty() && lineItem.loyaltyRedeemable)
                        {
                            program.askRedeemLoyalty(lineItem);
                        }
                        else
                        {
                            // Clears every other highlight first, so that only the tapped row ends
                            // up yellow.
                            clearHighlights();
                            view.selected = true;
                            view.setColor();
                            program.editLineItem(view.lineItem);
                        }
                    }
                    else
                    {
                        if(hide)
                        {
                            main.setVisibility(View.INVISIBLE);
                            program.hideOrderView();
                        }
                    }
                }
            });

            // A long press always edits or redeems, whatever shortClickEdit is set to.
            view.setOnLongClickListener(new View.OnLongClickListener()
            {
                public boolean onLongClick(View v)
                {
                    if( lineItem.compReason.isEmpty() && lineItem.loyaltyRedeemable)
                    {
                        program.askRedeemLoyalty(lineItem);
                    }
                    else
                    {
                        clearHighlights();
                        view.selected = true;
                        view.setColor();
                        program.editLineItem(view.lineItem);
                    }
                    return true;
                }
            });

            layout.addView(view, paramsTotal);
            
            if (lineItem.choices != null)
            {
                int length = lineItem.choices.size();
                int index2 = 0;
                
                while (index2 < length)
                {
                    LineChoice choice = (LineChoice) lineItem.choices.get(index2);
                    // Choice rows use the same stripe counter, so line rows and choice rows
                    // alternate together.
                    ChoiceView choiceView = new ChoiceView(program, lineItem, choice);
                    
                    choiceView.even = even;

                    even = !even;

                    choiceView.setColor();
                    
                    choiceView.setText("    " + choice.text, fontSize, typeface, Color.BLACK);
                    
                    choiceView.setOnClickListener(new OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            if (hide)
                            {
                                main.setVisibility(View.INVISIBLE);
                                program.hideOrderView();
                            }
                        }
                    });
                    
                    layout.addView(choiceView, paramsTotal);
                    index2++;
                }
            }
            index++;
        }
    }
    
    /**
     * Total discount across the order, rebuilt from zero each time the rows are built.
     */
    double savings = .0;

    /**
     * Builds the seat layout. The list starts with a "Table" header, then for each seat a header
     * followed by that seat's lines and choices, with headers also for seats that have no lines,
     * up to the guest count. The header positions are recorded in seatHeaders along the way.
     */
    public void addLineItemsSeats()
    {
        savings = 0;
        int index = 0;

        seatHeaders = new int[100];

        index = 0;
        while (index < 100)
        {
            seatHeaders[index] = -1;
            index++;
        }

        Order currentOrder = program.currentOrder;

        Vector foo = new Vector(currentOrder.lineItems);

        // Sorts by seat first. Collections.sort is stable, so lines within one seat keep their
        // order before sortMasterLineItems runs.
        Collections.sort(foo, new SeatSort());

        Vector lineItems = program.sortMasterLineItems(foo);

        int size = lineItems.size();

        LinearLayout.LayoutParams paramsTotal = new LinearLayout.LayoutParams(viewWide - 10, LinearLayout.LayoutParams.WRAP_CONTENT);

        paramsTotal.rightMargin = 0;
        paramsTotal.leftMargin = 0;

        TextView tableN = new TextView(program);
        int color = Color.rgb(140, 190, 250);
        tableN.setBackgroundColor(color);
        tableN.setText(program.getLiteral("Table"));
        tableN.setTypeface(typeface);
        tableN.setTextSize(fontSize);
        // Yellow text marks whichever header matches the program's current seat. Seat 0 means the
        // table.
        if(program.seatNumber==0)
        {
            tableN.setTextColor(Color.YELLOW);
        }
        else
        {
            tableN.setTextColor(Color.BLACK);
        }
            // The table header is always child 0.
            seatHeaders[0] = 0;
            tableN.setOnClickListener(new OnClickListener()
            {
                public void onClick(View v)
                {
                    program.seatNumber = 0;
                    program.viewCurrentOrder();
                }
            });

        layout.addView(tableN, paramsTotal);

        int lastSeat = 0;
        int seatCount = 0;
        // Child index that the next added view will take. It starts at 1 because the table header
        // already occupies 0.
        int lastIndex = 1;

        int totalSeats = 0;
        

        while (index < size)
        {
            final LineItem lineItem = (LineItem) lineItems.get(index);
            savings += ((lineItem.originalPrice - lineItem.price)*lineItem.quantity);

            // Counts changes of seat value in the sorted list. Lines at seat 0 never count,
            // because lastSeat starts at 0. For example, seats 0, 1, 1, 3 give a count of 2.
            if (lineItem.sort != lastSeat)
            {
                seatCount++;
                lastSeat = lineItem.sort;
            }

            // Emits a header for every seat number up to this line's seat, including empty ones in
            // between. Lines at seats 1 and 3 produce headers 1, 2 and 3.
            while (totalSeats < lineItem.sort)
            {
                totalSeats++;
                TextView seatN = new TextView(program);                
                if (program.seatNumber == totalSeats)
                {
                    seatN.setTextColor(Color.YELLOW);
                }
                else
                {
                    seatN.setTextColor(Color.BLACK);
                }
                seatN.setBackgroundColor(Color.CYAN);
                seatN.setText(program.getLiteral("Seat") + " " + totalSeats);
                seatN.setBackgroundColor(color);
                seatN.setTypeface(typeface);
                seatN.setTextSize(fontSize);
                // The seat number is stored on the view so the shared listener can read which seat
                // was tapped.
                seatN.setTag(new Integer(totalSeats));
                seatN.setOnClickListener(new OnClickListener()
                {
                    public void onClick(View v)
                    {
                        int seat = ((Integer) v.getTag()).intValue();
                        program.setSeat(seat);
                        program.viewCurrentOrder();
                    }
                });
                seatHeaders[totalSeats] = lastIndex;
                layout.addView(seatN, paramsTotal);
                lastIndex++;
            }


            // Voided non-printing lines are skipped only after their seat headers are emitted, so
            // their seat still appears.
            if (lineItem.doNotPrint && lineItem.status.equals("V"))
            {
                index++;

                continue;
            }

            final LineItemView view = new LineItemView(program, lineItem);

            view.even = even;

            if (lineItem == program.getCurrentLine())
            {
                view.selected = true;
            }

            even = !even;

            view.setColor();

            view.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    if (shortClickEdit)
                    {
                        if( lineItem.compReason.isEmpty() && lineItem.loyaltyRedeemable)
                        {
                            program.askRedeemLoyalty(lineItem);
                        }
                        else
                        {
                            clearHighlights();
                            view.selected = true;
                            view.setColor();
                            program.editLineItem(view.lineItem);
                        }
                    }
                    else
                    {
                        if(hide)
                        {
                            main.setVisibility(View.INVISIBLE);
                            program.hideOrderView();
                        }
                    }
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener()
            {
                public boolean onLongClick(View v)
                {
                    if( lineItem.compReason.isEmpty() && lineItem.loyaltyRedeemable)
                    {
                        program.askRedeemLoyalty(lineItem);
                    }
                    else
                    {
                        clearHighlights();
                        view.selected = true;
                        view.setColor();
                        program.editLineItem(view.lineItem);
                    }
                    return true;
                }
            });

            layout.addView(view, paramsTotal);
            lastIndex++;
            
            if (lineItem.choices != null)
            {
                int length = lineItem.choices.size();
                int index2 = 0;
                
                while (index2 < length)
                {
                    LineChoice choice = (LineChoice) lineItem.choices.get(index2);
                    ChoiceView choiceView = new ChoiceView(program, lineItem, choice);
                    
                    choiceView.even = even;

                    even = !even;

                    choiceView.setColor();
                    
                    // Choice text follows return mode here, unlike the fixed black used by
                    // addLineItems.
                    int color2 = (program.getReturnCheckMode())?Color.RED:Color.BLACK;
                    choiceView.setText("    " + choice.text, fontSize, typeface, color2);
                    
                    choiceView.setOnClickListener(new OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            if (hide)
                            {
                                main.setVisibility(View.INVISIBLE);
                                program.hideOrderView();
                            }
                        }
                    });
                    
                    layout.addView(choiceView, paramsTotal);
                    lastIndex++;
                    index2++;
                }
            }
            index++;
        }

        // Adds headers for the remaining seats up to the guest count, so empty seats can still be
        // selected.
        while (totalSeats < program.currentOrder.guestCount )
        {
            totalSeats++;
            TextView seatN = new TextView(program);            
            seatN.setBackgroundColor(color);
            seatN.setText(program.getLiteral("Seat") + " " + totalSeats);
            seatN.setTypeface(typeface);
            seatN.setTextSize(fontSize);
            if(program.seatNumber==totalSeats)
            {
                seatN.setTextColor(Color.YELLOW);
            }
            else
            {
                seatN.setTextColor(Color.BLACK);
            }
            seatN.setTag(new Integer(totalSeats));
            seatN.setOnClickListener(new OnClickListener()
            {
                public void onClick(View v)
                {
                    int seat = ((Integer) v.getTag()).intValue();
                    program.setSeat(seat);
                    program.viewCurrentOrder();
                }
            });
            seatHeaders[totalSeats] = lastIndex;
            layout.addView(seatN, paramsTotal);
            lastIndex++;
        }

        // Raises the order's guest count when more distinct seats were used than guests recorded.
        // This changes the order itself.
        if (( program.currentOrder.guestCount < seatCount))
        {
            program.currentOrder.guestCount = seatCount;
        }

        while (lastIndex < 100)
        {
            seatHeaders[lastIndex] = -1;
            lastIndex++;
        }
    }

    /**
     * Rebuilds the whole view from the program's current order, placing the logo, the rows and a
     * new footer.
     */
    public void showCurrentOrder()
    {        
        // Starts from an all-zero table. Only seat mode refills it, through addLineItemsSeats.
        seatHeaders = new int[100];

        // The logo is loaded once from the AccuPOS folder on external storage and reused on later
        // rebuilds.
        if(logo == null)
        {
            String path = Environment.getExternalStorageDirectory().toString();

            logo = new BitmapDrawable(program.getResources(), path + "/AccuPOS/logo.png");
        }

        if (program == null)
        {
            return;
        }

        if (portrait)
        {
            program.setPortrait();
        }
        else
        {
            program.setLandscape();
        }

        if (layout != null)
        {
            layout.removeAllViews();
        }

        even = true;

        Order currentOrder = program.currentOrder;

        FrameLayout.LayoutParams newParams = new FrameLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.MATCH_PARENT);

        
        Point point = program.getDeviceScreenSize(portrait, false);

        int screenWide = point.x;
        int screenTall = point.y;

        // Size and position come from screen percentages using integer arithmetic, so the division
        // truncates before Math.round runs. For example, a 1366-pixel screen at width 33 gives
        // 1366 × 33 / 100 = 450.
        int tempWide = Math.round((screenWide * width) / 100);
        int tempHigh = Math.round((screenTall * height) / 100);

        viewWide = Math.round((screenWide * width) / 100);
        viewHigh = Math.round((screenTall * height) / 100);

        viewTop = Math.round((screenTall * top) / 100);
        viewLeft = Math.round((screenWide * left) / 100);

        LinearLayout.LayoutParams paramsTotal = new LinearLayout.LayoutParams(viewWide - 10, LinearLayout.LayoutParams.WRAP_CONTENT);

        paramsTotal.rightMargin = 0;
        paramsTotal.leftMargin = 0;

        // Emptying the scroll view detaches layout, so it can be added back to it further down.
        if (vertical != null)
        {
            vertical.removeAllViews();
        }
        else
        {
            vertical = new ScrollView((AccuPOS)program);
            vertical.setLayoutParams(newParams);
            vertical.setBackgroundColor(Color.WHITE);
            vertical.setFocusable(false);

            vertical.setOnClickListener(new OnClickListener()
            {
                public void onClick(View v)
                {
                    if(hide)
                    {
                        main.setVisibility(View.INVISIBLE);
                        program.hideOrderView();
                    }
                }
            });
        }

        // Return-check mode tints all three containers pink. Otherwise they use the configured
        // background color.
        if(program.getReturnCheckMode())
        {
            main.setBackgroundColor(Color.parseColor("#EEA9B8"));
            layout.setBackgroundColor(Color.parseColor("#EEA9B8"));
            vertical.setBackgroundColor(Color.parseColor("#EEA9B8"));
        }
        else
        {
            main.setBackgroundColor(background);
            layout.setBackgroundColor(background);
            vertical.setBackgroundColor(background);
        }

        int lineItemCount = 0;

        if ((currentOrder != null) && (currentOrder.lineItems!=null))
        {
            lineItemCount = currentOrder.lineItems.size();
        }

        if (currentOrder == null)
        {

            if(logo!=null)
            {
                int iw = logo.getIntrinsicWidth();
                int ih = logo.getIntrinsicHeight();

                // Uses the smaller of the two scale ratios so the logo fits both width and height,
                // then draws it at 80% of that size.
                float scaleWide = (float)viewWide/(float)iw;
                float scaleHigh = (float)viewHigh/(float)ih;
                float scale = 0;

                if(scaleHigh<scaleWide)
                {
                    scale = scaleHigh;
                }
                else
                {
                    scale = scaleWide;
                }

                logoPanel = new LinearLayout(program.getContext());
                ImageView imageView = new ImageView(program.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Uses layout's height from the last layout pass to centre the logo vertically.
                // Before the first pass that height is 0.
                int space = layout.getHeight() - Math.round(scale*ih);
                LinearLayout.LayoutParams newLogoParams = new LinearLayout.LayoutParams((int)Math.round(scale*iw*.8), (int)Math.round(scale*ih*.8));
                newLogoParams.setMargins(0, space/2, 0, 0);
                newLogoParams.gravity = Gravity.TOP;
                newLogoParams.weight = (float)10.05;
                imageView.setImageDrawable(logo);
                logoPanel.addView(imageView, newLogoParams);
                // No logo is shown in return-check mode.
                if(!program.getReturnCheckMode())
                {
                    layout.addView(logoPanel);
                }
            }            
        }

        if ((currentOrder != null) && (currentOrder.lineItems!=null))
        {
            if(useSeats)
            {
                addLineItemsSeats();
            }
            else
            {
                addLineItems();
            }
        }

        layout.requestLayout();

        newParams.setMargins(5, 5, 5, 5);
        vertical.addView(layout, newParams);

        vertical.setFillViewport(true);

        // Both containers are emptied before re-adding, because mainPanel and vertical are each
        // still attached to a parent from the previous rebuild.
        main.removeAllViews();
        mainPanel.removeAllViews();

        FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(viewWide, viewHigh);
        mainParams.setMargins(viewLeft, viewTop, 0, 0);
        mainParams.gravity = Gravity.TOP;

        LinearLayout.LayoutParams verticalParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, (float) .1);

        mainPanel.addView(vertical, verticalParams);

        LinearLayout.LayoutParams footerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, (float) .5);
        footerParams.weight = (float).5;
        footerParams.gravity = Gravity.BOTTOM;

        // A new footer on each rebuild picks up the current customer, server, table and button
        // label.
        footer = new FooterView(program);

        footer.setGravity(Gravity.BOTTOM);

        footer.setFocusable(false);

        mainPanel.addView(footer, footerParams);

        main.addView(mainPanel, mainParams);
    }

    public void setPrice(double price)
    {
    }

    public void setQuantity(double quantity)
    {
    }

    public void setTax()
    {
    }

    public void changeCurrentPrice()
    {
    }

    public void editItemDescription()
    {
    }

    public void resetPreviousPrice()
    {
    }

    public void continueEditing()
    {
    }

    /**
     * Posted to the view's queue so the scroll runs after the newly added rows are laid out.
     */
    public void scrollToBottom()
    {
        vertical.post(new Runnable()
        {
            public void run()
            {
                vertical.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * Creates the containers, reads display properties and builds the first view. Position and
     * size keys are whole-number percentages, and a value that is not a number throws
     * NumberFormatException out of this method.
     */
    public void initialize(Hashtable props)
    {
        main= new FrameLayout(program);
        layout = new LinearLayout(program);
        mainPanel =  new LinearLayout(program);
        mainPanel.setOrientation(LinearLayout.VERTICAL);

        layout.setOrientation(LinearLayout.VERTICAL);


        layout.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                if(hide)
                {
                    main.setVisibility(View.INVISIBLE);
                    program.hideOrderView();
                }
            }
        });

        // Without properties the view keeps its defaults and is never added to the activity's
        // content, but showCurrentOrder still runs.
        if (props != null)
        {
            String temp = null;

            temp = (String) (props.get("Top"));

            if ((temp != null) && (temp.length() > 0))
            {
                top = Integer.parseInt(temp);
            }

            temp = (String) (props.get("Left"));

            if ((temp != null) && (temp.length() > 0))
            {
                left = Integer.parseInt(temp);
            }

            temp = (String) (props.get("Width"));

            if ((temp != null) && (temp.length() > 0))
            {
                width = Integer.parseInt(temp);
            }

            temp = (String) (props.get("Height"));

            if ((temp != null) && (temp.length() > 0))
            {
                height = Integer.parseInt(temp);
            }

            temp = (String) (props.get("FontSize"));

            if ((temp != null) && (temp.length() > 0))
            {
                fontSize = Integer.parseInt(temp);
            }
            
            temp = (String) (props.get("Orientation"));

            if ((temp != null) && (temp.length() > 0))
            {
                if (temp.compareToIgnoreCase("Landscape") == 0)
                {
                    portrait = false;
                }
            }

            // An unparseable color falls back to transparent instead of failing.
            temp = (String) (props.get("BackgroundColor"));

            if ((temp != null) && (temp.length() > 0))
            {
                try
                {
                    background = Color.parseColor(temp);

                    layout.setBackgroundColor(Color.parseColor(temp));
                    mainPanel.setBackgroundColor(Color.parseColor(temp));
                }
                catch(Exception e)
                {
                    background = Color.TRANSPARENT;
                    layout.setBackgroundColor(Color.TRANSPARENT);
                    mainPanel.setBackgroundColor(Color.TRANSPARENT);
                }
            }

            temp = (String) (props.get("ShortClickEdit"));

            if ((temp != null) && (temp.length() > 0))
            {
                if(temp.equalsIgnoreCase("true"))
                {
                    shortClickEdit = true;
                }
            }

            temp = (String) (props.get("Hide"));

            if ((temp != null) && (temp.length() > 0))
            {
                if(temp.equalsIgnoreCase("true"))
                {
                    hide = true;
                }
            }

            temp = (String) (props.get("Seats"));

            if ((temp != null) && (temp.length() > 0))
            {
                if(temp.equalsIgnoreCase("true"))
                {
                    useSeats = true;
                }
            }

            temp = (String) (props.get("FontName"));
            // Underscores in the font name become spaces. A name containing "android:" picks a
            // system family from the ninth character on, so the default "android:arial" gives
            // "arial".
            String fontName ="android:arial";
    
            if ((temp != null) && (temp.length() > 0))
            {
                fontName = temp.replaceAll("_", " ");
            }

            temp = (String) (props.get("FontStyle"));
            String fontAppearance = temp;

            int face = Typeface.NORMAL;


            // FontLargeSize, read after FontSize, overrides it. A bad value resets the size to 20.
            temp = (String) (props.get("FontLargeSize"));

            if ((temp != null) && (temp.length() > 0))
            {
                try
                {
                    fontSize = Integer.parseInt(temp);
                }
                catch(NumberFormatException e)
                {
                    fontSize = 20;
                }
            }

            temp = (String) (props.get("FontSmallSize"));

            if ((temp != null) && (temp.length() > 0))
            {
                try
                {
                    smallFontSize = Integer.parseInt(temp);
                }
                catch(NumberFormatException e)
                {
                    smallFontSize = 12;
                }
            }

            // The style is matched case-insensitively against BOLD, ITALIC and BOLDITALIC.
            // Anything else, including a missing value, stays normal.
            temp = fontAppearance;

            if (temp == null)
            {
                temp = "Plain";
            }

            if (temp.compareToIgnoreCase("BOLD") == 0)
            {
                face = Typeface.BOLD;
            }

            if (temp.compareToIgnoreCase("ITALIC") == 0)
            {
                face = Typeface.ITALIC;
            }

            if (temp.compareToIgnoreCase("BOLDITALIC") == 0)
            {
                face = Typeface.BOLD_ITALIC;
            }

            if (fontName.toLowerCase().contains("android:"))
            {
                typeface = Typeface.create(fontName.substring(8), face);
            }
            else
            {
                // Other names are loaded as lowercase .ttf assets, e.g. "My_Font" becomes "my
                // font.ttf". If loading fails, a toast appears and typeface stays null.
                fontName+=".ttf";
                try
                {
                    typeface = Typeface.createFromAsset(program.getAssets(), fontName.toLowerCase());
                }
                catch(Exception e)
                {
                    Toast.makeText(program, "Font "+fontName+" doesn't exist for this app",Toast.LENGTH_LONG).show();
                }
            }            
            program.addContentView(main, new FrameLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));            
        }
        showCurrentOrder();
    }
    
    /**
     * Removes the choice through the program, then has the program redisplay the order so the list
     * is rebuilt without it.
     */
    public void removeChoice(LineItem newLine, LineChoice choice)
    {        
        program.removeChoice(newLine, choice);
      
        program.viewCurrentOrder();
    }

    /**
     * Orders line items by ascending seat number. Anything whose class is not exactly LineItem
     * compares as equal.
     */
    class SeatSort implements Comparator
    {

        public SeatSort()
        {
        }

        public int compare(Object object1, Object object2)
        {
            int result = 0;

            if (
                    (object1.getClass() == LineItem.class)
                    && (object2.getClass() == LineItem.class))
            {
                LineItem v1 = (LineItem) object1;

                if (v1.sort > ((LineItem) object2).sort)
                {
                    result = 1;
                }

                if (v1.sort < ((LineItem) object2).sort)
                {
                    result = -1;
                }
            }

            return result;
        }
    }
}
