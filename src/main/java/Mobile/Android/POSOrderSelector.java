/*
 * Presents open orders as a grid of tappable tiles inside a full-screen overlay, laid out and
 * styled from a settings table. initialize must run first: it builds the frame, grid and All Users
 * panel that show, hide and setOrders use, and it leaves the overlay hidden. setOrders copies and
 * sorts the given orders, hands them to OrdersAdapter and shows the overlay. Each tile's click
 * goes to orderSelected, which checks whether the order belongs to the current user or whether
 * access is granted, then prints or opens the order and hides the overlay. setPrintOrders switches
 * tiles to print mode before doing the same.
 */
package Mobile.Android;

import Mobile.POS.R;

import QuasaLix.Order;
import QuasaLix.User;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

public class POSOrderSelector implements POSOrderSelectorBase
{
    /**
     * Sorted copy of the last vector given to setOrders; the adapter reads tiles from it by
     * position.
     */
    Vector orderList = null;

    FrameLayout main = null;
    /**
     * top, left, width and height are read from settings as percentages of the screen; the view
     * fields hold the pixel values initialize derives from them.
     */
    int top = 0, left = 0, width = 0, height = 0, viewWide = 0, viewHigh = 0, viewTop = 0, viewLeft = 0;

    GridView gridView = null;
    AccuPOSCore program;

    /**
     * portrait starts true and only a Landscape orientation setting clears it; it picks the screen
     * size used for layout and the orientation setOrders applies.
     */
    public boolean portrait = true, forTips = false;
    int textColor = Color.WHITE, buttonColor = Color.GRAY;
    /**
     * Set by setPrintOrders so that tile clicks print instead of open; nothing in this class sets
     * it back to false.
     */
    boolean print = false;
    int fontSize = 14;
    /**
     * Default medium and small text sizes are 90% and 70% of 14, about 12.6 and 9.8; tiles cast
     * them to int, giving 12 and 9.
     */
    float fontMediumSize = 14.0f * .9f;
    float fontSmallSize = 14.0f * .7f;
    Typeface typeface = null;
    int background = Color.TRANSPARENT;
    LinearLayout mainPanel = null;

    RelativeLayout allUsersPanel = null;
    /**
     * Column width and tile height for the grid; tiles are drawn 10 pixels narrower than the
     * column.
     */
    int gridButtonWidth = 100;
    int gridButtonHeight = 80;
    /**
     * Only LastFirst or Alpha is ever stored here; setOrders picks the comparator from it.
     */
    String sortOrder = "LastFirst";

    public POSOrderSelector(AccuPOSCore program)
    {
        this.program = program;
    }

    public void show()
    {
        // Reapplies the background to all three containers before showing, then raises the overlay
        // above its sibling views so it is not drawn behind them.
        gridView.setBackgroundColor(background);
        mainPanel.setBackgroundColor(background);
        allUsersPanel.setBackgroundColor(background);

        main.setVisibility(View.VISIBLE);
        main.bringToFront();
    }//show

    public void hide()
    {
        main.setVisibility(View.INVISIBLE);
    }//hide

    public boolean getPortrait()
    {
        return portrait;
    }//getPortrait

    /*
     <add name="BackgroundColor" value="Blue" />
     <add name="ButtonColor" value="Red" />
     <add name="TextColor" value="White" />
     <add name="GridButtonWidth" value="100" />
     <add name="GridButtonHeight" value="80" />
     */

    @SuppressWarnings("rawtypes")
    public void initialize(Hashtable settings)
    {
        // Builds every view the selector uses and must run before show, hide or setOrders. With
        // null settings the defaults stay and main is never added to the program's views, though
        // the panels below are still built and attached to it.
        main = new FrameLayout(this.program.getContext());

        gridView = new GridView(this.program.getContext());
        main.setFocusable(false);
        gridView.setFocusable(false);

        if (settings != null)
        {
            String temp = (String) settings.get("SortOrder");
            if (temp != null)
            {
                if (temp.length() > 0)
                {
                    // Matching ignores case and any unrecognised value falls back to LastFirst, so
                    // alpha becomes Alpha and Newest becomes LastFirst.
                    if (temp.compareToIgnoreCase("LastFirst") == 0)
                        sortOrder = "LastFirst";
                    else if (temp.compareToIgnoreCase("Alpha") == 0)
                        sortOrder = "Alpha";
                    else
                        sortOrder = "LastFirst";
                }//if length
            }//if not null

            // Position and size values use Integer.parseInt without a catch, so a non-numeric
            // value throws NumberFormatException out of initialize; a missing or empty value keeps
            // 0.
            temp = (String)settings.get("Top");
            if (temp != null)
            {
                if (temp.length() > 0)
                    top = Integer.parseInt(temp);
            }//if not null

            temp = (String)settings.get("Left");
            if (temp != null)
            {
                if (temp.length() > 0)
                    left = Integer.parseInt(temp);
            }//if not null

            temp = (String)settings.get("Width");
            if (temp != null)
            {
                if (temp.length() > 0)
                    width = Integer.parseInt(temp);
            }//if not null

            temp = (String)settings.get("Height");
            if (temp != null)
            {
                if (temp.length() > 0)
                    height = Integer.parseInt(temp);
            }//if not null

            temp = (String)settings.get("Orientation");
            if (temp.compareToIgnoreCase("Landscape") == 0)
            {
                this.portrait = false;
            }//if landscape

            temp = (String)settings.get("BackgroundColor");
            if (temp != null)
            {
                if (temp.length() > 0)
                {
                    try
                    {
                        // Color.parseColor accepts forms such as #RRGGBB or a colour name; if
                        // parsing fails, the grid and the stored background fall back to
                        // transparent.
                        int color = Color.parseColor(temp);
                        gridView.setBackgroundColor(color);
                        background = color;
                    }catch (Exception ex)
                    {
                        gridView.setBackgroundColor(Color.TRANSPARENT);
                        background = Color.TRANSPARENT;
                    }
                }//if length
            }//if not null

            temp = (String) settings.get("TextColor");
            if (temp != null)
            {
                if (temp.length() > 0)
                {
                    int color;
                    try
                    {
                        // An unparseable text colour becomes blue, unlike the button colour below,
                        // which falls back to transparent.
                        color = Color.parseColor(temp);
                    } catch (Exception Ex)
                    {
                        color = Color.BLUE;
                    }
                    textColor = color;
                } // if length
            } // if not null

            temp = (String) settings.get("ButtonColor");
            if (temp != null)
            {
                if (temp.length() > 0)
                {
                    int color;
                    try
                    {
                        color = Color.parseColor(temp);
                    } catch (Exception Ex)
                    {
                        color = Color.TRANSPARENT;
                    }

                    buttonColor = color;
                } // if length
            } // if not null

            temp = (String) settings.get("GridButtonWidth");
            if (temp != null)
            {
                if (temp.length() > 0)
                {
                    try
                    {
                        // A non-numeric width resets to 100 rather than keeping an earlier value;
                        // the height below resets to 80 the same way.
                        gridButtonWidth = Integer.parseInt(temp);
                    } catch (Exception Ex)
                    {
                        gridButtonWidth = 100;
                    }
                } // if length
            } // if not null

            temp = (String) settings.get("GridButtonHeight");
            if (temp != null)
            {
                if (temp.length() > 0)
                {
                    try
                    {
                        gridButtonHeight = Integer.parseInt(temp);
                    } catch (Exception Ex)
                    {
                        gridButtonHeight = 80;
                    }
                } // if length
            } // if not null

            String fontName, fontStyle;
            int style;
            fontName = (String) settings.get("FontName");
            if(fontName != null)
            {
                // Underscores stand for spaces, so a setting of My_Font becomes My Font; a missing
                // or empty name uses the built-in arial family.
                if(fontName.length() > 0 )
                    fontName = fontName.replaceAll("_"," ");
                else
                    fontName = "android:arial";
            }//if not null
            else
                fontName = "android:arial";

            fontStyle = (String) settings.get("FontStyle");
            temp = (String) settings.get("FontLargeSize");
            if(temp != null)
            {
                if(temp.length() > 0)
                {
                    try
                    {
                        this.fontSize = Integer.parseInt(temp);
                    }catch(NumberFormatException ex)
                    {
                        this.fontSize = 14;
                    }//try/catch
                }//if length
            }//if fontLargeSize

            temp = (String) settings.get("FontMediumSize");
            if (temp != null)
            {
                if (temp.length() > 0)
                {
                    try
                    {
                        // Sizes are parsed as whole numbers, so a value such as 12.5 fails and the
                        // default of 14 times 0.9 is used.
                        this.fontMediumSize = Integer.parseInt(temp);
                    } catch (NumberFormatException ex)
                    {
                        this.fontMediumSize = 14.0f * .9f;
                    }//
                }//if length
            }//if fontMediumSize

            temp = (String) settings.get("FontSmallSize");
            if (temp != null)
            {
                if (temp.length() > 0)
                {
                    try
                    {
                        this.fontSmallSize = Integer.parseInt(temp);
                    } catch (NumberFormatException ex)
                    {
                        this.fontSmallSize = 14 * .7f;
                    }//
                }//if length
            }//if fontSmallSize

            if (fontStyle == null)
                fontStyle = "Plain";

            // Each comparison needs an exact case-insensitive match, so at most one applies;
            // anything else, including the Plain default, stays NORMAL.
            style = Typeface.NORMAL;
            if (fontStyle.compareToIgnoreCase("BOLD") == 0)
                style = Typeface.BOLD;
            if (fontStyle.compareToIgnoreCase("ITALIC") == 0)
                style = Typeface.ITALIC;
            if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0)
                style = Typeface.BOLD_ITALIC;

            // Names with the android: prefix use a system family, and substring(8) drops those
            // eight characters, so android:arial yields arial. Other names load name.ttf in lower
            // case from the app assets, so My Font becomes my font.ttf.
            if (fontName.toLowerCase().contains("android:"))
                typeface = Typeface.create(fontName.substring(8), style);
            else
            {
                fontName += ".ttf";
                try
                {
                    typeface = Typeface.createFromAsset(this.program.getAssets(), fontName.toLowerCase());
                }catch(Exception ex)
                {
                    // If the asset cannot be loaded, typeface stays null and the views keep their
                    // default font after this warning toast.
                    Toast.makeText(this.program.getContext(),"Font "+fontName+" doesn't exist for this app",Toast.LENGTH_LONG).show();
                }//
            }//else

            // setOrders overrides these 10 pixel spacings to 2 before the grid is filled.
            gridView.setPadding(10,10,10,10);
            gridView.setVerticalSpacing(10);
            gridView.setHorizontalSpacing(10);

            program.addView(main, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }//if not null

        // The screen size depends on the portrait flag, so Orientation must be parsed before this
        // point.
        Point screenSize = this.program.getDeviceScreenSize(this.portrait, false);
        int wide = screenSize.x, high = screenSize.y;

        FrameLayout.LayoutParams params;
        int temp;
        int deviceWide = wide, deviceHigh = high;

        // position and size settings are percentages of the screen, in integer arithmetic
        temp = Math.round(width * deviceWide / 100);
        temp = Math.round(height * deviceHigh / 100);
        // For example, width 80 on a 1080 pixel wide screen gives 80 * 1080 / 100 = 864 pixels,
        // and top 10 on a 1920 pixel high screen gives a 192 pixel top margin.
        viewWide = Math.round(this.width * wide / 100);
        viewHigh = Math.round(this.height * high / 100);
        viewTop = Math.round(high * this.top / 100);
        viewLeft = Math.round(wide * this.left / 100);

        params = new FrameLayout.LayoutParams(viewWide, viewHigh);
        params.setMargins(viewLeft, viewTop, 0, 0);
        params.gravity = Gravity.TOP;
        mainPanel = new LinearLayout(this.program.getContext());
        mainPanel.setOrientation(LinearLayout.VERTICAL);
        // The grid takes the panel height less 90 pixels, which the All Users strip below
        // occupies.
        LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHigh - 90);
        gridParams.gravity = Gravity.TOP;
        gridParams.weight = 1;
        mainPanel.addView(gridView, gridParams);

        Button allUsersButton = new Button(program.getContext());
        allUsersButton.setText(program.getLiteral("All Users"));
        allUsersButton.setTextColor(Color.BLACK);
        allUsersButton.setBackgroundResource(R.drawable.lightbutton);
        allUsersButton.setTypeface(typeface);
        allUsersButton.setTextSize(fontSize);
        allUsersButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Loading every user's orders needs the access flag passed to hasAccess; without
                // it the program's warnNoLoadAccess is called instead.
                if(program.hasAccess(268435456L,false))
                    program.loadAllUserOrders();
                else
                    program.warnNoLoadAccess();
            }//onClick
        });

        // This local LinearLayout shadows the allUsersPanel field: it is the 90 pixel strip under
        // the grid, and the field's RelativeLayout inside it centres the button.
        LinearLayout allUsersPanel = new LinearLayout(this.program.getContext());
        gridParams = new LinearLayout.LayoutParams(viewWide, 90);

        this.allUsersPanel = new RelativeLayout(this.program.getContext());

        // The button keeps a fixed 100 by 80 size, whatever the GridButtonWidth and
        // GridButtonHeight settings are.
        RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(100,80);
        rParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.allUsersPanel.setBackgroundColor(this.background);
        this.allUsersPanel.addView(allUsersButton,rParams);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        allUsersPanel.addView(this.allUsersPanel, layoutParams);

        mainPanel.addView(allUsersPanel, gridParams);

        main.addView(mainPanel, params);
        // The overlay starts hidden until setOrders or show makes it visible.
        main.setVisibility(View.INVISIBLE);
    }//initialize

    public void setOrders(Vector orders)
    {
        Vector toSort;
        // Sorting a new Vector leaves the caller's vector in its original order.
        toSort = new Vector(orders);

        orderList = toSort;
        // An empty sort order is treated as LastFirst; the two checks exclude each other, so only
        // one sort runs.
        if(sortOrder.isEmpty() || sortOrder.equalsIgnoreCase("LastFirst"))
            Collections.sort(orderList, new OrderSort());

        if(sortOrder.equalsIgnoreCase("Alpha"))
            Collections.sort(orderList, new OrderSortAlpha());

        if (portrait)
            program.setPortrait();
        else
            program.setLandscape();

        // Columns are a fixed gridButtonWidth wide, and AUTO_FIT fits as many as the width allows.
        // For example, an 864 pixel grid with 100 pixel columns, 2 pixel spacing and 10 pixel
        // padding on each side holds 8.
        gridView.setColumnWidth(this.gridButtonWidth);
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(GridView.AUTO_FIT);
        gridView.setHorizontalSpacing(2);
        gridView.setVerticalSpacing(2);

        try
        {
            // Any exception while creating or attaching the adapter is swallowed, and the overlay
            // is still shown.
            gridView.setAdapter(new OrdersAdapter(program.getContext(), orderList));
        } catch (Exception ex)
        {
            ex.getMessage();
        }

        show();
    }//setOrders

    public void loadOrder()
    {
        program.loadCurrentUserOrders();
    }//loadOrder

    public void cancel()
    {
        hide();
    }//cancel

    public void setPrintOrders(Vector orders)
    {
        // The flag must be set before setOrders, because tiles read it when clicked.
        this.print = true;
        this.setOrders(orders);
    }//setPrintOrders

    public void updateCounts()
    {

    }//updateCounts

    public void setCounts(Vector counts)
    {

    }//setCounts

    public void menuAction(String action)
    {

    }//menuAction

    public void printOrders()
    {

    }//printOrders

    public boolean getIsDefaultLoadView()
    {
        // Always false, so this selector reports itself as not the default load view.
        return false;
    }//getIsDefaultLoadView

    public void setFireOrders(Vector orders)
    {

    }//setFireOrders

    public void setSelectedAction(String action)
    {

    }//setSelectedAction

    public void setServerOrders(ArrayList serverList)
    {

    }

    /**
     * Orders by orderNumber descending, so orders 5 and 7 compare as 1 and 7 sorts first. Anything
     * whose class is not exactly Order, subclasses included, compares equal and keeps its relative
     * position, since Collections.sort is stable.
     */
    class OrderSort implements Comparator
    {
        public int compare(Object left, Object right)
        {
            Order newLeft, newRight;
            if (left.getClass() == Order.class && right.getClass() == Order.class)
            {
                newLeft = (Order) left;
                newRight = (Order) right;
            } else
                return 0;

            return newLeft.orderNumber < newRight.orderNumber ? 1 :
                    newLeft.orderNumber > newRight.orderNumber ? -1 : 0;
        }//compare
    }//sorter

    /**
     * Orders by orderId ignoring case, so a12 sorts before B3; elements that are not exactly Order
     * compare equal.
     */
    class OrderSortAlpha implements Comparator
    {
        public int compare(Object left, Object right)
        {
            Order newLeft, newRight;
            if (left.getClass() == Order.class && right.getClass() == Order.class)
            {
                newLeft = (Order) left;
                newRight = (Order) right;
            } else
                return 0;

            return newLeft.orderId.compareToIgnoreCase(newRight.orderId);
        }//compare
    }//sorter

    /**
     * Turns each order in the sorted vector into a tile view and routes tile clicks to
     * orderSelected; it holds the same vector as orderList.
     */
    public class OrdersAdapter extends BaseAdapter
    {
        private Vector orders;
        private Context context;
        DecimalFormat decimal = null;

        public OrdersAdapter(Context c, Vector orders)
        {
            this.context = c;
            this.orders = orders;
            // Two decimal places with at least one integer digit, so 12.5 shows as 12.50, 0.4 as
            // 0.40 and -3 as -3.00.
            decimal = new DecimalFormat("####0.00;-####0.00");
        }//constructor

        public int getCount()
        {
            return orders == null ? 0 : orders.size();
        }

        /**
         * Tiles carry their own Order through OrderPanel, so no item or id is looked up here.
         */
        public Object getItem(int position)
        {
            return null;
        }

        public long getItemId(int position)
        {
            return 0;
        }

        public void orderSelected(View v)
        {
            // Only OrderPanel clicks are handled; any other view leaves the overlay showing.
            if (v.getClass() == OrderPanel.class)
            {
                OrderPanel ord = (OrderPanel) v;
                Order order = ord.order;

                User currentUser = program.getCurrentUser();

                if (print)
                {
                    // An order belongs to the current user when order.user matches the user's id,
                    // ignoring case; other users' orders need the access flag passed to hasAccess.
                    if (!order.user.equalsIgnoreCase(currentUser.id))
                    {
                        if(!program.hasAccess(268435456L,false))
                        {
                            // Without access, a dialog naming the order's server is shown with an
                            // OK button that only dismisses it.
                            AlertDialog.Builder alert = new AlertDialog.Builder(program.getContext());
                            alert.setTitle(program.getLiteral("You do not have access to print this order for Server") + ": " + order.user);
                            alert.setPositiveButton(program.getLiteral("OK"), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dlg, int xx)
                                {
                                    dlg.dismiss();
                                }//onClick
                            });
                            alert.create().show();
                        }//if needs access
                        else//has access
                        {
                            program.setCurrentOrder(ord.order);
                            program.printCurrentOrder();
                        }//else has access
                    } else
                    {
                        program.setCurrentOrder(ord.order);
                        program.printCurrentOrder();
                    }//print current user's orders
                }//if print
                else//view
                {
                    if (!order.user.equalsIgnoreCase(currentUser.id))
                    {
                        if(!program.hasAccess(268435456L,false))
                        {
                            AlertDialog.Builder alert = new AlertDialog.Builder(program.getContext());
                            alert.setTitle(program.getLiteral("You do not have access to load this order for Server") + ": " + order.user);
                            alert.setPositiveButton(program.getLiteral("OK"), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dlg, int xx)
                                {
                                    dlg.dismiss();
                                }//onClick
                            });
                            alert.create().show();
                        }//if needs access
                        else//has access
                        {
                            // An order with no line items, whether the list is null or empty, is
                            // passed as new.
                            boolean newOrder = order.lineItems == null || order.lineItems.size() == 0;
                            program.setCurrentOrder(order, newOrder);
                            program.viewCurrentOrder();
                        }//else has access
                    } else
                    {
                        boolean newOrder = order.lineItems == null || order.lineItems.size() == 0;
                        program.setCurrentOrder(order, newOrder);
                        program.viewCurrentOrder();
                    }//else
                }//else showCurrentOrders
                // Runs on every handled click, including refused ones, so the grid closes even
                // when the access dialog appears.
                hide();
            }//if panel
        }//orderSelected

        /**
         * Builds a new OrderPanel on every call instead of reusing convertView. The panel stacks
         * the id, the user, an optional table or number line, and the total.
         */
        public View getView(int position, View convertView, ViewGroup parent)
        {
            Order order = (Order) orders.get(position);
            OrderPanel panel = new OrderPanel(context, order);
            panel.setOrientation(LinearLayout.VERTICAL);

            // The tile is 10 pixels narrower than the column width set in setOrders, so with the
            // defaults it is 90 by 80.
            panel.setLayoutParams(new GridView.LayoutParams(gridButtonWidth - 10, gridButtonHeight));
            panel.setPadding(5, 5, 5, 5);
            panel.setBackgroundColor(buttonColor);
            panel.setFocusable(false);
            panel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    orderSelected(view);
                }//onClick
            });

            TextView txtId = new TextView(context);
            txtId.setText(order.orderId);
            txtId.setTextSize((int) fontSmallSize);
            txtId.setTextColor(textColor);
            txtId.setTypeface(typeface);
            panel.addView(txtId);

            TextView txtUser = new TextView(context);
            txtUser.setText(order.user);
            txtUser.setTextColor(textColor);
            txtUser.setTextSize((int) fontSmallSize);
            txtUser.setTypeface(typeface);
            panel.addView(txtUser);

            // The third line shows Table: name when a table is set; otherwise it shows the order
            // number, and only when that is above 0, so an order with no table and number 0 has
            // just three lines.
            if(order.table == null || order.table.length() == 0)
            {
                if(order.orderNumber > 0)
                {
                    TextView txtTable = new TextView(context);
                    txtTable.setText(order.orderNumber + "");
                    txtTable.setTextColor(textColor);
                    txtTable.setTextSize((int)fontSmallSize);
                    txtTable.setTypeface(typeface);
                    panel.addView(txtTable);
                }//if !empty
            }//if table null
            else
            {
                TextView txtTable = new TextView(context);
                txtTable.setText(program.getLiteral("Table") + ": " + order.table);
                txtTable.setTextColor(textColor);
                txtTable.setTextSize((int)fontSmallSize);
                txtTable.setTypeface(typeface);
                panel.addView(txtTable);
            }//else !null

            TextView txtTotal = new TextView(context);
            // The total uses the medium size, while the other lines use the small one.
            txtTotal.setText(decimal.format(order.total));
            txtTotal.setTextColor(textColor);
            txtTotal.setTextSize((int) (fontMediumSize));
            txtTotal.setTypeface(typeface);
            txtTotal.setGravity(Gravity.RIGHT);
            panel.addView(txtTotal);
            return panel;
        }//getView

    }//OrdersAdapater
}//orderSelector
