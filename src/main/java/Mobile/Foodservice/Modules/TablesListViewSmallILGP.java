/*
 * Builds and runs an on-screen overlay that lists open table orders in sortable columns and lets
 * the user pick one to load, fire or reprint. initialize must run first: it reads percentages and
 * colors from a layout table, turns the screen size into pixel sizes, and creates the hidden
 * FrameLayout that every later rebuild draws into. setOrders receives the Order vector, sorts it
 * in place with the comparator chosen by sortBy and sortDown, and wraps each order in an
 * OrderPanel. showTableOrders then rebuilds the heading row, the scrolling list and the
 * view-switch buttons from those panels. Tapping a heading changes the sort and rebuilds
 * everything, and tapping a row expands it with action buttons that call back into the program.
 */
package Mobile.Foodservice.Modules;

import Mobile.Android.AccuPOSCore;

import QuasaLix.Font;
import QuasaLix.Order;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class TablesListViewSmallILGP implements TablesListViewBase
{
  AccuPOSCore program;    // Reference to the main program.

  /**
   * Holds one OrderPanel per order, in the same order as the sorted allOrders; showTableOrders
   * moves these panels into the scroll area, and loadOrdersList empties the vector.
   */
  Vector ordersList = null;
  FrameLayout main = null;
  LinearLayout mainView = null;
  LinearLayout headingView = null;
  ScrollView ordersScroll = null;
  LinearLayout ordersLayout = null;
  Drawable arrowDownImage = null;
  Drawable arrowUpImage = null;
  Drawable blankImage = null;

  Drawable printDrawable = null;
  Drawable printDownDrawable = null;

  Drawable loadDrawable = null;
  Drawable loadDownDrawable = null;

  Drawable fireDrawable = null;
  Drawable fireDownDrawable = null;

  Drawable loadBackgroundDrawable = null;
  Drawable fireBackgroundDrawable = null;
  Drawable printBackgroundDrawable = null;
  Drawable tableViewBackgroundDrawable = null;
  Drawable listViewBackgroundDrawable = null;
  Drawable thumbViewBackgroundDrawable = null;
  Drawable outboundViewBackgroundDrawable = null;

  Button functionButton = null;
  Button viewButton = null;
  /**
   * top, left, width and height are whole-number screen percentages read from the layout table;
   * initialize converts them into the pixel values viewTop, viewLeft, viewWide and viewHigh.
   */
  int top = 0;
  int left = 0;
  int width = 0;
  int height = 0;
  int viewWide = 0;
  int viewHigh = 0;
  int viewTop = 0;
  int viewLeft = 0;
  int row = 0;
  /**
   * Gap in pixels between controls; buttonWidth and buttonHeight are only starting values, and
   * initialize replaces them with sizes taken from the screen.
   */
  int pad = 16;
  int buttonWidth = 120;
  int buttonHeight = 100;

  int functionHeadingFontSize = 20;

  /**
   * Default heading colors, used only if initialize gets no layout table; otherwise they are
   * replaced with configured colors.
   */
  int headingTextColor = 0xffffffff;
  int headingRowColor = 0xffffffff;

  /**
   * After initialize this equals viewWide and sets the width of the overlay, the heading row,
   * every order row and the scroll area.
   */
  int scrollWidth = 0;

  int scrollHigh = 0;
  int controlHigh = 0;
  int headingHigh = 0;

  boolean portrait = true;

  Font headingFont = null;
  int fontSize = 14;
  int fontLargeSize = 24;

  Typeface typeface = null;
  Typeface bold = null;

  int background = 0;
  int textColor = 0xffffffff;

  /**
   * Rows alternate between the even and odd colors based on OrderPanel.position, and the selected
   * row uses selectedColor with white text.
   */
  int evenRowColor = 0;
  int oddRowColor = 0;
  int selectedColor = android.graphics.Color.BLUE;

  /**
   * The one panel currently expanded with action buttons; setOrderSelected collapses the previous
   * one before setting this, so at most one panel is selected.
   */
  OrderPanel selectedPanel = null;
  String selectedAction = "Load";                  // Action to perform when order is selected.

  /**
   * The exact Vector passed to setOrders, with no copy made, so Collections.sort in
   * sortTableOrders also reorders the caller's vector.
   */
  Vector allOrders = null;

  /**
   * sortBy is a column key that sortTableOrders and showSortByImage match case-insensitively;
   * sortDown true gives ascending order for text, guests and totals, and newest-first for time
   * open.
   */
  String sortBy = "TableName";
  boolean sortDown = true;
  boolean isDefaultLoadView = false;

  //---------------------------------------------------------------------------
  // TablesListViewSmallILGP Constructor.
  //---------------------------------------------------------------------------
  public TablesListViewSmallILGP(AccuPOSCore program)
  {
    // Only stores the program reference; no views, sizes or drawables exist until initialize runs.
    this.program = program;
  }


  @Override
  public boolean getIsDefaultLoadView()
  {
    // Set from the DefaultLoadView layout entry in initialize and false otherwise.
    return this.isDefaultLoadView;
  }

  //---------------------------------------------------------------------------
  // Hide the orders list.
  //---------------------------------------------------------------------------
  @Override
  public void hide()
  {
    if (main != null)
    {
      // INVISIBLE hides the overlay but leaves its views attached; the next show or setOrders
      // rebuilds them anyway.
      main.setVisibility(View.INVISIBLE);
    }
  }

  //---------------------------------------------------------------------------
  // See if the Tables List is Showing.
  //---------------------------------------------------------------------------
  public boolean isShowing()
  {
    // Returns false before initialize has created main, and also while main is hidden.
    boolean showing = false;

    if (main != null)
    {
      if (main.getVisibility() == View.VISIBLE)
      {
        showing = true;
      }
    }

    return showing;
  }


  //---------------------------------------------------------------------------
  // Set the action to perform when an order is selected.
  //---------------------------------------------------------------------------
  @Override
  public void setSelectedAction(String selectedAction)
  {
    this.selectedAction = selectedAction;
  }


  //---------------------------------------------------------------------------
  // Set Orders List.
  //---------------------------------------------------------------------------
  @Override
  public void setOrders(Vector allOrders)
  {
    OrderPanel newButton;
    // Sorting happens before the panels are built, so each panel's index x is its position in
    // sorted order and the even/odd striping follows what is on screen.
    this.allOrders = allOrders;

    // The existing vector is reused and cleared rather than replaced, so any reference held to it
    // sees the new panels.
    if (ordersList == null)
    {
      ordersList = new Vector();
    }
    else
    {
      ordersList.clear();
    }

    sortTableOrders();

    int ordersCount = allOrders.size();
    for (int x = 0; x < ordersCount; x++)
    {
      Order testOrder = (Order) allOrders.get(x);

      // x becomes the panel's position, which only picks its stripe color; the Order itself is
      // kept for display and for the action buttons.
      newButton = new OrderPanel(program.getContext(), testOrder, x);

      newButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          // Any tap on a row makes it the selected row, which rebuilds it with the action buttons.
          setOrderSelected((OrderPanel) v);
        }
      });

      newButton.setOrientation(LinearLayout.HORIZONTAL);
      // Width matches scrollWidth so rows line up under the heading row; the height wraps so a
      // selected row can grow to hold its button row.
      newButton.setLayoutParams(new AbsListView.LayoutParams(scrollWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
      newButton.setPadding(0, 5, 0, 0);
      ordersList.add(newButton);
    } // End for each order.

    // Rebuilds the entire overlay, so the panels just built replace any that were shown before.
    showTableOrders();
  }

  @Override
  public void setReceiptImage(Bitmap receiptImage)
  {
    // DO NOTHING
  }

  //---------------------------------------------------------------------------
  // Show Orders List.
  // Requests the outbound orders from the program and shows the list.
  //---------------------------------------------------------------------------
  @Override
  public void show()
  {
    // Needs initialize to have run, because showTableOrders calls main.removeAllViews on the frame
    // that initialize creates.
    loadOrdersList();

    showTableOrders();
  }

  //---------------------------------------------------------------------------
  // Show Table Orders.
  //---------------------------------------------------------------------------
  public void showTableOrders()
  {
    // The overlay is rebuilt from scratch on every call, and ordersLayout is emptied first so the
    // OrderPanels are detached from the old layout; Android will not add a view that already has a
    // parent.
    main.removeAllViews();

    if (ordersLayout != null)
    {
      ordersLayout.removeAllViews();
    }

    mainView = new LinearLayout(program.getContext());
    mainView.setFocusable(false);
    mainView.setBackgroundColor(background);
    mainView.setOrientation(LinearLayout.VERTICAL);
    // Empty click listeners make a view clickable, so taps on blank parts of the overlay are
    // consumed here instead of reaching views underneath.
    View.OnClickListener ol = new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
      }
    };
    mainView.setOnClickListener(ol);

    ordersScroll = new ScrollView(program.getContext());
    ordersScroll.setFocusable(false);
    ordersScroll.setBackgroundColor(background);
    ordersScroll.setPadding(10, 10, 10, 10);

    ordersLayout = new LinearLayout(program.getContext());
    ordersLayout.setOrientation(LinearLayout.VERTICAL);
    ordersLayout.setBackgroundColor(0xffffffff);
    ordersLayout.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
      }
    });

    // viewRow carries the "View:" label and sits above buttonRow, which holds the actual buttons.
    LinearLayout viewRow = new LinearLayout(program.getContext());
    viewRow.setFocusable(false);
    viewRow.setOrientation(LinearLayout.HORIZONTAL);

    LinearLayout buttonRow = new LinearLayout(program.getContext());
    buttonRow.setFocusable(false);
    buttonRow.setOrientation(LinearLayout.HORIZONTAL);

    TextView functionText = new TextView(program.getContext());
    functionText.setBackgroundColor(0x00000000);
    functionText.setSingleLine(true);
    functionText.setTextSize(functionHeadingFontSize);
    functionText.setTypeface(typeface);
    functionText.setTextColor(headingTextColor);
    functionText.setGravity(Gravity.LEFT | Gravity.BOTTOM);
    functionText.setText(program.getLiteral("Function:"));

    TextView viewText = new TextView(program.getContext());
    viewText.setBackgroundColor(0x00000000);
    viewText.setSingleLine(true);
    viewText.setTextSize(functionHeadingFontSize);
    viewText.setTypeface(typeface);
    viewText.setTextColor(textColor);
    viewText.setGravity(Gravity.LEFT | Gravity.BOTTOM);
    viewText.setText(program.getLiteral("View:"));

    viewButton = new Button(program.getContext());

    // Lines the label up over the view button. Before viewButton come pad, the hidden function
    // button of width buttonWidth, and another pad; with pad 16 and buttonWidth 376 that is 16 +
    // 376 + 16 = 408 = 376 + 32.
    int outboundButtonLeft = buttonWidth + (pad * 2);

    viewButton.setBackground(listViewBackgroundDrawable);
    viewButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    // Returning true consumes every touch event, so the button's own click handling and pressed
    // state never run; the switch happens only on ACTION_UP.
    viewButton.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public boolean onTouch(View view, MotionEvent event)
      {
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
          // The view button is split in thirds: tables, list and thumbs view.
          int listViewEndX = viewButton.getLeft() + (buttonWidth / 3);
          // Bounds of the three tap zones in the parent's coordinates: with buttonWidth 300 and
          // getLeft 10, the first third ends at 110 and the second at 210.
          int thumbsViewEndX = viewButton.getLeft() + ((buttonWidth / 3) * 2);
          int outboundViewEndX = viewButton.getRight();

          int midButton = buttonWidth / 2;

          float mouseX = event.getX();
          // getX is relative to the button, so adding getLeft puts the tap in the same coordinates
          // as the bounds above; a tap at x 50 on a button at left 10 becomes 60 and lands in the
          // first third.
          float absoluteX = mouseX + viewButton.getLeft();

          // The first third switches to the tables view. A tap exactly on listViewEndX counts
          // here, while one exactly on thumbsViewEndX matches no branch.
          if ((absoluteX >= viewButton.getLeft()) && (absoluteX <= listViewEndX))
          {
            viewButton.setBackgroundDrawable(tableViewBackgroundDrawable);
            program.showTablesView("Load");
          }
          else if ((absoluteX > listViewEndX) && (absoluteX < thumbsViewEndX))
          {
            // The middle third reloads this list view and restores its own background.
            program.setTablesListView("Load");
            viewButton.setBackgroundDrawable(listViewBackgroundDrawable);
          }
          else if ((absoluteX > thumbsViewEndX) && (absoluteX < outboundViewEndX))
          {
            viewButton.setBackgroundDrawable(thumbViewBackgroundDrawable);
            // The last third shows the thumbs background and asks the program to load all of the
            // user's orders.
            program.loadAllUserOrders();
          }
        }
        return true;
      }
    });

    LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
    buttonParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
    buttonParams.setMargins(pad, 0, 0, 0);

    functionButton = new Button(program.getContext());
    // INVISIBLE still takes up layout space, so this empty button holds the first slot and pushes
    // viewButton into the second.
    functionButton.setVisibility(View.INVISIBLE);
    buttonRow.addView(functionButton, buttonParams);

    buttonParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
    buttonParams.gravity = Gravity.LEFT | Gravity.TOP;
    buttonParams.setMargins(pad, 0, 0, 0);
    buttonRow.addView(viewButton, buttonParams);

    LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(buttonWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
    viewParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
    viewParams.setMargins(outboundButtonLeft, 0, 0, 0);
    viewRow.addView(viewText, viewParams);

    // Create a row for the orders list headings.
    headingView = new LinearLayout(program.getContext());
    headingView.setOrientation(LinearLayout.HORIZONTAL);
    // Same width as the order rows so that heading columns sit over row columns.
    headingView.setLayoutParams(new AbsListView.LayoutParams(scrollWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
    headingView.setPadding(5, 5, 5, 5);
    headingView.setBackgroundColor(headingRowColor);
    headingView.setFocusable(false);
    headingView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
      }
    });

    // Each heading gets a fraction of scrollWidth. showSortByImage adds the arrow to headingView
    // before the label is added, so each arrow sits left of its label, and the width it returns
    // sizes the label.
    int totalWidth = (int) Math.round(scrollWidth * 0.14);

    TextView totalHeading = new TextView(program.getContext());
    totalHeading.setText(program.getLiteral("Total"));
    totalWidth = showSortByImage("Total", totalHeading, totalWidth, headingFont);
    totalHeading.setTextColor(headingTextColor);
    totalHeading.setTextSize((int) headingFont.size);
    totalHeading.setTypeface(headingFont.typeface);
    totalHeading.setGravity(Gravity.RIGHT);

    LinearLayout.LayoutParams headingParams = new LinearLayout.LayoutParams(totalWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
    headingParams.gravity = Gravity.BOTTOM;
    headingView.addView(totalHeading, headingParams);
    totalHeading.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Tapping a heading sorts by that column; tapping the current sort column again reverses
        // the direction, as setSortByName handles.
        setSortByName("Total");
      }
    });

    int checkWidth = (int) Math.round(scrollWidth * 0.13);

    TextView checkHeading = new TextView(program.getContext());
    checkHeading.setText(program.getLiteral("Check"));
    checkWidth = showSortByImage("Check", checkHeading, checkWidth, headingFont);
    checkHeading.setTextColor(headingTextColor);
    checkHeading.setTextSize((int) headingFont.size);
    checkHeading.setTypeface(headingFont.typeface);
    checkHeading.setGravity(Gravity.RIGHT);

    headingParams = new LinearLayout.LayoutParams(checkWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
    headingParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
    checkHeading.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        setSortByName("Check");
      }
    });

    int orderIdWidth = (int) Math.round(scrollWidth * 0.22);

    TextView orderIdHeading = new TextView(program.getContext());
    orderIdHeading.setText(program.getLiteral("Order ID"));
    // The first key passed here decides whether the arrow shows for this column and must equal
    // sortBy ignoring case; the key given to setSortByName is the one that changes the sort.
    orderIdWidth = showSortByImage("OrderID", orderIdHeading, orderIdWidth, headingFont);
    orderIdHeading.setTextSize((int) headingFont.size);
    orderIdHeading.setTextColor(headingTextColor);
    orderIdHeading.setTypeface(headingFont.typeface);
    orderIdHeading.setGravity(Gravity.RIGHT);

    headingParams = new LinearLayout.LayoutParams(orderIdWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
    headingParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
    headingView.addView(orderIdHeading, headingParams);
    orderIdHeading.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        setSortByName("OrderID");
      }
    });

    int fireWidth = (int) Math.round(scrollWidth * 0.09);

    TextView fireHeading = new TextView(program.getContext());
    fireHeading.setText(program.getLiteral("Fire"));
    fireWidth = showSortByImage("Fire", fireHeading, fireWidth, headingFont);
    fireHeading.setTextSize((int) headingFont.size);
    fireHeading.setTextColor(headingTextColor);
    fireHeading.setTypeface(headingFont.typeface);
    fireHeading.setGravity(Gravity.RIGHT);

    headingParams = new LinearLayout.LayoutParams(fireWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
    headingParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
    fireHeading.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        setSortByName("Fire");
      }
    });

    int guestsWidth = (int) Math.round(scrollWidth * 0.13);

    TextView guestsHeading = new TextView(program.getContext());
    guestsHeading.setText(program.getLiteral("Guests"));
    guestsWidth = showSortByImage("Guests", guestsHeading, guestsWidth, headingFont);
    guestsHeading.setTextColor(headingTextColor);
    guestsHeading.setTextSize((int) headingFont.size);
    guestsHeading.setTypeface(headingFont.typeface);
    guestsHeading.setGravity(Gravity.RIGHT);

    headingParams = new LinearLayout.LayoutParams(guestsWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
    headingParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
    guestsHeading.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        setSortByName("Guests");
      }
    });

    int timeOpenWidth = (int) Math.round(scrollWidth * 0.18);

    TextView timeOpenHeading = new TextView(program.getContext());
    timeOpenHeading.setText(program.getLiteral("Time Open"));
    timeOpenWidth = showSortByImage("Time Open", timeOpenHeading, timeOpenWidth, headingFont);
    timeOpenHeading.setTextColor(headingTextColor);
    timeOpenHeading.setTextSize((int) headingFont.size);
    timeOpenHeading.setTypeface(headingFont.typeface);
    timeOpenHeading.setGravity(Gravity.RIGHT);

    headingParams = new LinearLayout.LayoutParams(timeOpenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
    headingParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
    timeOpenHeading.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        setSortByName("TimeOpen");
      }
    });

    int userWidth = (int) Math.round(scrollWidth * 0.11);

    TextView userHeading = new TextView(program.getContext());
    userHeading.setText(program.getLiteral("Server"));
    userWidth = showSortByImage("Server", userHeading, userWidth, headingFont);
    userHeading.setTextColor(headingTextColor);
    userHeading.setTextSize((int) headingFont.size);
    userHeading.setTypeface(headingFont.typeface);
    userHeading.setGravity(Gravity.RIGHT);

    headingParams = new LinearLayout.LayoutParams(userWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
    headingParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
    headingView.addView(userHeading, headingParams);
    userHeading.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        setSortByName("Server");
      }
    });

    int tableWidth = (int) Math.round(scrollWidth * 0.33);

    TextView tableHeading = new TextView(program.getContext());
    tableHeading.setText(program.getLiteral("Table #"));
    tableWidth = showSortByImage("TableName", tableHeading, tableWidth, headingFont);
    tableHeading.setTextSize((int) headingFont.size);
    tableHeading.setTextColor(headingTextColor);
    tableHeading.setTypeface(headingFont.typeface);
    tableHeading.setGravity(Gravity.RIGHT);

    headingParams = new LinearLayout.LayoutParams(tableWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
    headingParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
    headingParams.setMargins(0, 0, 0, 0);

    headingView.addView(tableHeading, headingParams);
    tableHeading.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        setSortByName("TableName");
      }
    });

    // The heading row has a fixed height of headingHigh, about 7% of viewHigh, taken from
    // initialize.
    LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(scrollWidth, headingHigh);
    scrollParams.gravity = Gravity.TOP;
    mainView.addView(headingView, scrollParams);

    int ordersCount = 0;

    if (ordersList != null)
    {
      ordersCount = ordersList.size();
    }

    OrderPanel orderPanel = null;

    // Panels are added in ordersList order, which setOrders made to match the sorted allOrders.
    for (int x = 0; x < ordersCount; x++)
    {
      orderPanel = (OrderPanel) ordersList.get(x);
      ordersLayout.addView(orderPanel);
    }

    LinearLayout.LayoutParams scrollableParm = new LinearLayout.LayoutParams(scrollWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
    ordersScroll.addView(ordersLayout, scrollableParm);

    // The scroll area is fixed at scrollHigh, so a long list scrolls inside it instead of pushing
    // the controls below off screen.
    scrollableParm = new LinearLayout.LayoutParams(scrollWidth, scrollHigh);
    scrollableParm.gravity = Gravity.TOP;
    mainView.addView(ordersScroll, scrollableParm);


    // The label row is half a button tall, and buttonRow below it gets controlHigh.
    viewParams = new LinearLayout.LayoutParams(viewWide, buttonHeight / 2);
    viewParams.gravity = Gravity.LEFT | Gravity.TOP;
    viewParams.setMargins(0, 0, 0, 0);
    mainView.addView(viewRow, viewParams);

    scrollParams = new LinearLayout.LayoutParams(scrollWidth, controlHigh);
    scrollParams.gravity = Gravity.LEFT | Gravity.TOP;
    scrollParams.setMargins(0, 0, 0, 0);
    mainView.addView(buttonRow, scrollParams);

    scrollableParm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    scrollableParm.setMargins(0, 0, 0, 0);
    scrollableParm.gravity = Gravity.CENTER;

    // The overlay is scrollWidth wide and viewHigh tall, with a top margin of viewTop that moves
    // it down the frame.
    FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(scrollWidth, viewHigh);
    mainParams.setMargins(0, viewTop, 0, 0);
    mainParams.gravity = Gravity.TOP;
    main.addView(mainView, mainParams);
    main.setVisibility(View.VISIBLE);
    // Raises main above its siblings in the program's container so the list draws over other
    // screens.
    main.bringToFront();
    mainView.invalidate();
  }


  //-------------------------------------------------------------------------------
  // Set the selected order.
  //-------------------------------------------------------------------------------
  private void setOrderSelected(OrderPanel newPanel)
  {
    int y = 0;

    // The previous selection is rebuilt unselected, which drops its button row and restores its
    // stripe color.
    if (selectedPanel != null)
    {
      selectedPanel.selected = false;
      selectedPanel.buildLayout();
    }

    y = ordersScroll.getScrollY();

    y += newPanel.getHeight();

    // Selecting the panel that is already selected just rebuilds it, still selected.
    selectedPanel = newPanel;
    selectedPanel.selected = true;
    selectedPanel.buildLayout();
  }


  //---------------------------------------------------------------------------
  // Initialize the tables list view from the layout settings.
  //---------------------------------------------------------------------------
  @Override
  public void initialize(Hashtable layoutTable)
  {
    // A new frame is created on each call, and all the drawables below are sized from values
    // computed here, so this must run before show or setOrders.
    main = new FrameLayout(program.getContext());
    main.setBackgroundColor(0x00000000);
    main.setFocusable(false);

    // With no layout table, the percentages stay zero and viewWide and viewHigh become 0, no
    // colors or fonts are loaded, and main is never added to the program's view.
    if(layoutTable != null)
    {
      String tempString = (String)layoutTable.get("Top");
      if(tempString != null && tempString.length() > 0)
      {
        // Empty or missing entries keep the default of 0; non-numeric text makes Integer.parseInt
        // throw NumberFormatException.
        top = Integer.parseInt(tempString);
      }
      tempString = (String)layoutTable.get("Left");
      if(tempString != null && tempString.length() > 0)
      {
        left = Integer.parseInt(tempString);
      }
      tempString = (String)layoutTable.get("Width");
      if(tempString != null && tempString.length() > 0)
      {
        width = Integer.parseInt(tempString);
      }
      tempString = (String)layoutTable.get("Height");
      if(tempString != null && tempString.length() > 0)
      {
        height = Integer.parseInt(tempString);
      }

      tempString = (String)layoutTable.get("Orientation");
      // "Landscape" in any letter case switches to landscape sizing; any other value leaves
      // portrait set.
      if(tempString.compareToIgnoreCase("Landscape") == 0)
        portrait = false;

      tempString = (String)layoutTable.get("DefaultLoadView");
      if(tempString != null && ! tempString.isEmpty())
        this.isDefaultLoadView = Boolean.parseBoolean(tempString);

      // main fills the parent container; the overlay's real position and size come from the
      // margins and sizes set in showTableOrders.
      program.addView(main, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

      Font ordersListFont = program.getFont("NORMAL", "OUTBOUND_ORDERS_LIST_ROWS");

      headingFont = program.getFont("NORMAL", "OUTBOUND_ORDERS_LIST_HEADING");

      // Both fonts are set to 18 whatever their configured size, so list rows and headings use the
      // same size.
      headingFont.size = 18;
      ordersListFont.size = 18;

      Font functionButtonFont = program.getFont("NORMAL", "SELECT_ORDER_FUNCTION_BUTTONS");

      fontSize = (int) ordersListFont.size;
      functionHeadingFontSize = (int) functionButtonFont.size;
      typeface = ordersListFont.typeface;
      bold = headingFont.typeface;

      headingTextColor = program.getTextColor("OUTBOUND_ORDERS_HEADING_TEXT");

      textColor = program.getTextColor("SELECT_ORDER_HEADING");
      background = program.getBackgroundColor("SELECT_ORDER_SCREEN");

      headingRowColor = program.getBackgroundColor("ITEM_SEARCH_HEADING");

      evenRowColor = program.getBackgroundColor("TABLES_LIST_ROW_EVEN");
      oddRowColor = program.getBackgroundColor("TABLES_LIST_ROW_ODD");
      selectedColor = program.getBackgroundColor("TABLES_LIST_SELECTED");
    }

    // The screen size depends on the orientation read above, so the pixel values computed below
    // follow it.
    Point deviceScreenSize = program.getDeviceScreenSize(portrait, false);
    int screenWide = deviceScreenSize.x;
    int screenHigh = deviceScreenSize.y;

    // Drawables are looked up by name at runtime; if a name is missing getIdentifier returns 0,
    // and getDrawable then throws Resources.NotFoundException.
    int id = program.getActivity().getResources().getIdentifier("arrowdown", "drawable", program.getActivity().getPackageName());
    int id1 = program.getActivity().getResources().getIdentifier("arrowup", "drawable", program.getActivity().getPackageName());

    arrowDownImage = program.getActivity().getResources().getDrawable(id);
    arrowUpImage = program.getActivity().getResources().getDrawable(id1);

    // Create a blank image for inactive sort buttons.
    blankImage = program.getGraphicImage("BLANK_IMAGE", 10, 10, program.getLiteral(""));

    // Integer percentage of the screen: width 45 on a 1280-pixel screen gives 45 * 1280 / 100 =
    // 576, computed in integer arithmetic before Math.round.
    viewWide = Math.round(width * screenWide / 100);
    viewHigh = Math.round(height * screenHigh / 100);
    viewTop = Math.round(top * screenHigh / 100);
    viewLeft = Math.round(left * screenWide / 100);
    // A row unit is one twelfth of the screen height, and the button height below comes from it.
    row = screenHigh / 12;

    scrollWidth = viewWide;
    // Portrait fits two buttons with three gaps: (800 - 48) / 2 = 376 for an 800-pixel view.
    // Landscape uses a third of the width.
    if (portrait)
    {
      buttonWidth = (scrollWidth - (pad * 3)) / 2;
    }
    else
    {
      buttonWidth = scrollWidth / 3;
    }

    // Rounds row down to an even number, e.g. a row of 107 gives a buttonHeight of 106.
    buttonHeight = ((row / 2) * 2);

    //----------------------------------------------------------------------------------
    // Calculate scrollable control object heights.
    //----------------------------------------------------------------------------------

    // Control bar.
    controlHigh = (buttonHeight / 2);
    // With buttonHeight 106: 53 + (106 / 3) * 4 = 53 + 35 * 4 = 193 pixels for the label row and
    // buttons.
    controlHigh += (buttonHeight / 3) * 4;

    // Heading.
    headingHigh = (int) Math.round(viewHigh * 0.07);

    // Available orders list.
    scrollHigh = viewHigh - headingHigh;
    // The list gets what is left, e.g. viewHigh 1000 gives 1000 - 70 - 193 - 26 = 711 with the
    // numbers above.
    scrollHigh -= controlHigh;
    scrollHigh -= (buttonHeight / 4);

    // Each row action button is half a function button wide; the pressed images are derived from
    // the normal image by the program.
    printDrawable = program.getGraphicImage("OUTBOUND_ORDERS_PRINT_ORDER_BUTTON", buttonWidth / 2, buttonHeight, program.getLiteral("Print"));
    printDownDrawable = program.getPressedStateImage("OUTBOUND_PRINT_ORDER_TENDER_BUTTON_DOWN", printDrawable, true);

    loadDrawable = program.getGraphicImage("OUTBOUND_ORDERS_LOAD_ORDER_BUTTON", buttonWidth / 2, buttonHeight, program.getLiteral("Load"));
    loadDownDrawable = program.getPressedStateImage("OUTBOUND_ORDERS_LOAD_ORDER_BUTTON_DOWN", loadDrawable, true);

    fireDrawable = program.getGraphicImage("OUTBOUND_ORDERS_LOAD_ORDER_BUTTON", buttonWidth / 2, buttonHeight, program.getLiteral("Fire"));
    fireDownDrawable = program.getPressedStateImage("OUTBOUND_ORDERS_FIRE_ORDER_BUTTON_DOWN", fireDrawable, true);

    // Full-size background images for the function and view buttons; the three view images are
    // swapped on viewButton by its touch handler.
    loadBackgroundDrawable = program.getGraphicImage("FS_SELECT_ORDER_LOAD_BUTTON", buttonWidth, buttonHeight, program.getLiteral(""));

    fireBackgroundDrawable = program.getGraphicImage("FS_SELECT_ORDER_FIRE_BUTTON", buttonWidth, buttonHeight, program.getLiteral(""));

    printBackgroundDrawable = program.getGraphicImage("FS_SELECT_ORDER_PRINT_BUTTON", buttonWidth, buttonHeight, program.getLiteral(""));

    tableViewBackgroundDrawable = program.getGraphicImage("FS_FUNCTION_TABLES_VIEW_BUTTON", buttonWidth, buttonHeight, program.getLiteral(""));

    listViewBackgroundDrawable = program.getGraphicImage("FS_FUNCTION_TABLES_LIST_VIEW_BUTTON", buttonWidth, buttonHeight, program.getLiteral(""));

    thumbViewBackgroundDrawable = program.getGraphicImage("FS_FUNCTION_TABLES_THUMBS_VIEW_BUTTON", buttonWidth, buttonHeight, program.getLiteral(""));

    // Stays hidden until show or setOrders builds and reveals it.
    main.setVisibility(View.INVISIBLE);
  }


  //---------------------------------------------------------------------------
  // Load orders list.
  //---------------------------------------------------------------------------
  private void loadOrdersList()
  {
    // The panels are cleared here, but no new ones are built; ordersList stays empty until
    // setOrders fills it.
    if (ordersList == null)
    {
      ordersList = new Vector();
    }
    else
    {
      ordersList.clear();
    }

    // Asks the program for all outbound orders; the result is not returned here.
    program.getOutboundOrders("All");
  }


  //---------------------------------------------------------------------------
  // Order panel to display order.
  //---------------------------------------------------------------------------
  class OrderPanel extends LinearLayout
  {
    Order order = null;
    boolean selected = false;
    int position = 0;
    /**
     * The pattern keeps two decimals and at least one whole digit, e.g. 12.5 gives "12.50" and -3
     * gives "-3.00".
     */
    private final DecimalFormat totalFormat = new DecimalFormat("####0.00;-####0.00");

    public OrderPanel(Context context, Order newOrder, int position)
    {
      super(context);
      order = newOrder;
      this.position = position;
      // Built once here and again each time the selection changes, since buildLayout reads the
      // selected flag.
      buildLayout();
    }

    public void setBackgroundColor()
    {
      // This no-argument overload picks the color: selected beats the stripe, and even positions
      // (0, 2, ...) use evenRowColor.
      if (selected)
      {
        setBackgroundColor(selectedColor);
      }
      else if ((position % 2) == 0)
      {
        setBackgroundColor(evenRowColor);
      }
      else
      {
        setBackgroundColor(oddRowColor);
      }

      setFocusable(false);
    }


    public void setTextColor(TextView textView)
    {
      if (selected)
      {
        // White text stands out on the selected color; other rows use the configured textColor.
        textView.setTextColor(0xffffffff);
      }
      else
      {
        textView.setTextColor(textColor);
      }
    }

    public void buildLayout()
    {
      // Clears old children first so that rebuilding on selection does not stack duplicate rows.
      removeAllViews();

      setOrientation(LinearLayout.VERTICAL);

      LinearLayout row1 = new LinearLayout(program.getContext());
      row1.setBackgroundColor(0x00000000);
      row1.setOrientation(LinearLayout.HORIZONTAL);

      setBackgroundColor();
      row1.setFocusable(false);

      TextView totalText = new TextView(program.getContext());
      totalText.setText(totalFormat.format(order.total));
      totalText.setTextSize(fontSize);
      setTextColor(totalText);
      totalText.setTypeface(typeface);
      totalText.setGravity(Gravity.RIGHT);

      int totalWidth = (int) Math.round(scrollWidth * 0.18);
      LinearLayout.LayoutParams fieldParams = new LinearLayout.LayoutParams(totalWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
      fieldParams.setMargins(0, 0, 0, 0);
      row1.addView(totalText, fieldParams);

      int checkWidth = (int) Math.round(scrollWidth * 0.11);

      if (order.checkPrinted)
      {
        ImageView checkImage = new ImageView(program.getContext());

        int id = program.getActivity().getResources().getIdentifier("checkgreen", "drawable", program.getActivity().getPackageName());

        checkImage.setImageDrawable(program.getActivity().getResources().getDrawable(id));
        checkImage.setScaleType(ImageView.ScaleType.FIT_START);
        int checkImageWidth = checkImage.getDrawable().getIntrinsicWidth();
        checkWidth = checkWidth - checkImageWidth;

        checkWidth = checkWidth - (int) Math.round(scrollWidth * 0.07);

        LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(checkImageWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        checkParams.setMargins((int) Math.round(scrollWidth * 0.13), 0, 0, 0);
      }

      TextView checkText = new TextView(program.getContext());
      checkText.setText(" ");
      checkText.setTextSize(fontSize);
      checkText.setTypeface(typeface);

      LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(checkWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

      int orderIdWidth = (int) Math.round(scrollWidth * 0.25);

      TextView orderIdText = new TextView(program.getContext());
      orderIdText.setText(order.orderId);
      orderIdText.setTextSize(fontSize);
      setTextColor(orderIdText);
      orderIdText.setTypeface(typeface);
      orderIdText.setGravity(Gravity.RIGHT);

      fieldParams = new LinearLayout.LayoutParams(orderIdWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
      row1.addView(orderIdText, fieldParams);

      // row1 is the panel's first child; when the panel is selected, the button row is added below
      // it because the panel is vertical.
      LinearLayout.LayoutParams row1Params = new LinearLayout.LayoutParams(scrollWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
      addView(row1, row1Params);

      int fireWidth = (int) Math.round(scrollWidth * 0.01);

      TextView fireText = new TextView(program.getContext());
      fireText.setText(" ");
      fireText.setTextSize(fontSize);
      fireText.setTextColor(textColor);
      fireText.setTypeface(typeface);

      LinearLayout.LayoutParams fireParams = new LinearLayout.LayoutParams(fireWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
      fireWidth = (int) Math.round(scrollWidth * 0.07);

      if (order.orderFired)
      {
        ImageView fireImage = new ImageView(program.getContext());

        int id = program.getActivity().getResources().getIdentifier("checkyellow", "drawable", program.getActivity().getPackageName());

        fireImage.setImageDrawable(program.getActivity().getResources().getDrawable(id));
        fireImage.setScaleType(ImageView.ScaleType.FIT_START);
        fireImage.setPadding(0, 0, 0, 0);

        int fireImageWidth = fireImage.getDrawable().getIntrinsicWidth();
        fireWidth = fireWidth - fireImageWidth;

        LinearLayout.LayoutParams firedImageParams = new LinearLayout.LayoutParams(fireImageWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
      }

      TextView guestsText = new TextView(program.getContext());
      guestsText.setText(" ");
      guestsText.setTextSize(fontSize);
      guestsText.setTextColor(textColor);
      guestsText.setTypeface(typeface);

      LinearLayout.LayoutParams guestsParams = new LinearLayout.LayoutParams(fireWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

      int guestsWidth = (int) Math.round(scrollWidth * 0.13);

      guestsText = new TextView(program.getContext());
      guestsText.setText("" + order.guestCount);
      guestsText.setTextSize(fontSize);
      setTextColor(guestsText);
      guestsText.setTypeface(typeface);
      guestsText.setGravity(Gravity.CENTER);

      guestsParams = new LinearLayout.LayoutParams(guestsWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
      guestsParams.setMargins(0, 0, (int) Math.round(scrollWidth * 0.0), 0);

      int timeOpenWidth = (int) Math.round(scrollWidth * 0.18);

      TextView timeOpenText = new TextView(program.getContext());

      // Time open in hours and minutes since creation: 5,400,000 ms gives 90 % 60 = 30 minutes and
      // 1 hour, shown as "01:30".
      long orderTime = order.created.getTime();
      long currentTime = new java.util.Date().getTime();
      long timePassed = currentTime - orderTime;

      long minutes = (timePassed / (1000 * 60)) % 60;
      long hours = (timePassed / (1000 * 3600)) % 3600;

      // Anything past 99 hours shows "99:99" to keep a two-digit display.
      if (hours > 99)
      {
        hours = 99;
        minutes = 99;
      }

      timeOpenText.setText(String.format("%02d:%02d", hours, minutes));
      timeOpenText.setTextSize(fontSize);
      setTextColor(timeOpenText);
      timeOpenText.setTypeface(typeface);
      timeOpenText.setGravity(Gravity.RIGHT);

      LinearLayout.LayoutParams timeOpenParams = new LinearLayout.LayoutParams(timeOpenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

      TextView userText = new TextView(program.getContext());
      userText.setText(order.user);
      userText.setTextSize(fontSize);
      setTextColor(userText);
      userText.setTypeface(typeface);
      userText.setGravity(Gravity.RIGHT);

      fieldParams = new LinearLayout.LayoutParams((int) Math.round(scrollWidth * 0.28), LinearLayout.LayoutParams.WRAP_CONTENT);
      row1.addView(userText, fieldParams);

      TextView tableText = new TextView(program.getContext());
      tableText.setText(order.table);
      tableText.setTextSize(fontSize);
      setTextColor(tableText);
      tableText.setTypeface(typeface);
      tableText.setGravity(Gravity.RIGHT);

      fieldParams = new LinearLayout.LayoutParams((int) Math.round(scrollWidth * 0.25), LinearLayout.LayoutParams.WRAP_CONTENT);
      row1.addView(tableText, fieldParams);

      // Only the selected panel gets the action row, so the listeners below always act on
      // selectedPanel's order.
      if (selected)
      {
        LinearLayout buttonRow = new LinearLayout(program.getContext());
        buttonRow.setBackgroundColor(0xffffffff);

        Button loadButton = new Button(program.getContext());

        // StateListDrawable uses the first state set that matches, so pressed comes first and
        // shows the down image while touched.
        StateListDrawable loadButtonDrawable = new StateListDrawable();

        loadButtonDrawable.addState(new int[]{android.R.attr.state_pressed}, loadDownDrawable);
        loadButtonDrawable.addState(new int[]{android.R.attr.state_focused}, loadDrawable);
        loadButtonDrawable.addState(new int[]{android.R.attr.state_enabled}, loadDrawable);
        // A disabled, non-checkable button matches neither pressed nor enabled, falls through to
        // this entry, and shows the down image.
        loadButtonDrawable.addState(new int[]{-android.R.attr.state_checkable}, loadDownDrawable);
        loadButtonDrawable.addState(new int[]{}, loadDownDrawable);

        loadButton.setBackgroundDrawable(loadButtonDrawable);
        loadButton.setGravity(Gravity.LEFT | Gravity.CENTER);

        // Orders that already have a receipt number above zero cannot be loaded from here.
        if (order.receiptNumber > 0)
        {
          loadButton.setEnabled(false);
        }

        loadButton.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            // Makes the order current in the program, then hides the overlay so the loaded order
            // is visible.
            program.setCurrentOrder(selectedPanel.order, true);
            hide();
          }
        });


        Button printButton = new Button(program.getContext());

        StateListDrawable printButtonDrawable = new StateListDrawable();

        printButtonDrawable.addState(new int[]{android.R.attr.state_pressed}, printDownDrawable);
        printButtonDrawable.addState(new int[]{android.R.attr.state_focused}, printDrawable);
        printButtonDrawable.addState(new int[]{android.R.attr.state_enabled}, printDrawable);
        printButtonDrawable.addState(new int[]{-android.R.attr.state_checkable}, printDownDrawable);
        printButtonDrawable.addState(new int[]{}, printDownDrawable);

        printButton.setBackgroundDrawable(printButtonDrawable);
        printButton.setGravity(Gravity.LEFT | Gravity.CENTER);

        // Copied into a final local so the listener can read it; it is the order number as it was
        // when the row was built.
        final int selectedOrder = order.orderNumber;

        printButton.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View view)
          {
            program.reprintReceipt(selectedOrder, false, false, false);
          }
        });

        // Returning true marks the long press as handled, so the plain click reprint does not also
        // fire.
        printButton.setOnLongClickListener(new View.OnLongClickListener()
        {
          @Override
          public boolean onLongClick(View view)
          {
            program.askReprintRemoteTicket(selectedPanel.order);
            return true;
          }
        });

        Button fireButton = new Button(program.getContext());

        StateListDrawable fireButtonDrawable = new StateListDrawable();

        fireButtonDrawable.addState(new int[]{android.R.attr.state_pressed}, fireDownDrawable);
        fireButtonDrawable.addState(new int[]{android.R.attr.state_focused}, fireDrawable);
        fireButtonDrawable.addState(new int[]{android.R.attr.state_enabled}, fireDrawable);
        fireButtonDrawable.addState(new int[]{-android.R.attr.state_checkable}, fireDownDrawable);
        fireButtonDrawable.addState(new int[]{}, fireDownDrawable);

        fireButton.setBackgroundDrawable(fireButtonDrawable);
        fireButton.setGravity(Gravity.LEFT | Gravity.CENTER);
        fireButton.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            program.fireTableOrders(null, selectedPanel.order);
          }
        });

        // An order already fired cannot be fired again from this row.
        if (selectedPanel.order.orderFired)
        {
          fireButton.setEnabled(false);
        }

        // The three buttons are each half of buttonWidth wide, e.g. 188 for 376, and the first is
        // pushed in by 188 + 16 = 204, giving the order fire, print, load.
        LinearLayout.LayoutParams firedParams = new LinearLayout.LayoutParams(Math.round(buttonWidth / 2), buttonHeight);
        firedParams.setMargins(Math.round(buttonWidth / 2) + pad, 0, 0, 0);

        buttonRow.addView(fireButton, firedParams);

        LinearLayout.LayoutParams printParams = new LinearLayout.LayoutParams(Math.round(buttonWidth / 2), buttonHeight);
        printParams.setMargins(2, 0, 0, 0);

        buttonRow.addView(printButton, printParams);

        LinearLayout.LayoutParams loadParams = new LinearLayout.LayoutParams(Math.round(buttonWidth / 2), buttonHeight);

        buttonRow.addView(loadButton, loadParams);

        // The row is 24 pixels narrower than scrollWidth and has 2-pixel margins on the left,
        // right and bottom.
        LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(scrollWidth - 24, buttonHeight);
        buttonRowParams.setMargins(2, 0, 2, 2);
        addView(buttonRow, buttonRowParams);
      }

      // requestLayout is needed because the panel's height changes when the button row is added or
      // removed.
      invalidate();
      this.requestLayout();
    }
  }

  //---------------------------------------------------------------------------
  // Sort By Name.
  //---------------------------------------------------------------------------
  private void setSortByName(String column)
  {
    // Choosing the same column again flips the direction, while a new column keeps the current
    // direction.
    if (sortBy.equalsIgnoreCase(column))
    {
      sortDown = !sortDown;
    }
    sortBy = column;
    sortTableOrders();
    // setOrders sorts again and rebuilds every panel and the heading row, which redraws the arrows
    // for the new sort.
    setOrders(allOrders);
  }


  //---------------------------------------------------------------------------
  // Show Sort By Image.
  //---------------------------------------------------------------------------
  private int showSortByImage(String column, TextView columnHeading, int columnWidth, Font columnFont)
  {
    // The up arrow's width sizes every sort image slot, including the blank one.
    int imageWidth = arrowUpImage.getIntrinsicWidth();

    TextPaint paint = new TextPaint();
    paint = new TextPaint(paint);
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(textColor);
    paint.setAntiAlias(true);

    paint.setTextAlign(Paint.Align.LEFT);
    paint.setTypeface(columnFont.typeface);
    paint.setTextSize(columnFont.size);

    String headingText = columnHeading.getText().toString().trim();
    float textWidth = StaticLayout.getDesiredWidth(headingText, paint);

    // measure(0, 0) passes UNSPECIFIED specs, so the label reports its natural single-line width
    // at its current text size.
    columnHeading.measure(0, 0);
    int textPixelWidth = (int) columnHeading.getMeasuredWidth();

    // Adds 15 pixels of space around the label text.
    textPixelWidth += 15;
    columnWidth -= textPixelWidth;

    int leftMargin = columnWidth - imageWidth;

    // The parts add back to the width passed in: column 112, text 50 + 15 = 65, image 20 gives a
    // margin of 112 - 65 - 20 = 27 and a return value of 65 + 20 + 27 = 112. Text wider than the
    // column makes the margin negative.
    columnWidth = textPixelWidth + imageWidth + leftMargin;

    ImageView sortImage = new ImageView(program.getContext());

    // Only the active sort column shows an arrow, pointing down when sortDown is set; the other
    // columns get the blank image so their spacing matches.
    if (sortBy.equalsIgnoreCase(column))
    {
      if (sortDown)
      {
        sortImage.setImageDrawable(arrowDownImage);
      }
      else
      {
        sortImage.setImageDrawable(arrowUpImage);
      }
    }
    else
    {
      sortImage.setImageDrawable(blankImage);
    }

    sortImage.setScaleType(ImageView.ScaleType.FIT_START);

    LinearLayout.LayoutParams fieldParams = new LinearLayout.LayoutParams(imageWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
    fieldParams.gravity = Gravity.BOTTOM;
    fieldParams.setMargins(leftMargin, 0, 0, 0);

    // The arrow goes straight into headingView, so it has to be added before the caller adds the
    // label to land left of it.
    headingView.addView(sortImage, fieldParams);

    return columnWidth;
  }


  //---------------------------------------------------------------------------
  // Sort Table Orders.
  //---------------------------------------------------------------------------
  private void sortTableOrders()
  {
    // Null or empty order vectors are left alone, and an unrecognized sortBy leaves the current
    // order unchanged. Collections.sort is stable, so orders that compare equal keep their
    // previous relative order.
    if ((allOrders != null) && (!allOrders.isEmpty()))
    {
      if (sortBy.equalsIgnoreCase("TableName"))
      {
        Collections.sort(allOrders, new TableNameSort());
      }
      else if (sortBy.equalsIgnoreCase("Server"))
      {
        Collections.sort(allOrders, new ServerNameSort());
      }
      else if (sortBy.equalsIgnoreCase("TimeOpen"))
      {
        Collections.sort(allOrders, new TimeOpenSort());
      }
      else if (sortBy.equalsIgnoreCase("Guests"))
      {
        Collections.sort(allOrders, new GuestsSort());
      }
      else if (sortBy.equalsIgnoreCase("Fire"))
      {
        Collections.sort(allOrders, new FireSort());
      }
      else if (sortBy.equalsIgnoreCase("OrderID"))
      {
        Collections.sort(allOrders, new OrderIDSort());
      }
      else if (sortBy.equalsIgnoreCase("Check"))
      {
        Collections.sort(allOrders, new CheckSort());
      }
      else if (sortBy.equalsIgnoreCase("Total"))
      {
        Collections.sort(allOrders, new TotalSort());
      }
    }
  }


  //---------------------------------------------------------------------------
  // Sort Items By Table Name.
  //---------------------------------------------------------------------------
  class TableNameSort implements Comparator
  {
    @Override
    public int compare(Object orderOne, Object orderTwo)
    {
      // Only objects whose class is exactly Order are compared; anything else, including a
      // subclass, counts as equal. Names are uppercased so the order ignores case.
      if ((orderOne.getClass() == Order.class) && ((orderTwo.getClass() == Order.class)))
      {
        String order1 = ((Order) orderOne).table.toUpperCase();
        String order2 = ((Order) orderTwo).table.toUpperCase();

        if (sortDown)
        {
          // sortDown gives A to Z, and the other direction swaps the operands to give Z to A.
          return order1.compareTo(order2);
        }
        else
        {
          return order2.compareTo(order1);
        }
      }
      else
      {
        return 0;
      }
    }
  }

  //---------------------------------------------------------------------------
  // Sort Items By Server Name.
  //---------------------------------------------------------------------------
  class ServerNameSort implements Comparator
  {
    @Override
    public int compare(Object orderOne, Object orderTwo)
    {
      if ((orderOne.getClass() == Order.class) && ((orderTwo.getClass() == Order.class)))
      {
        // Same rule as the table sort but on the server name, compared case-insensitively through
        // uppercasing.
        String order1 = ((Order) orderOne).user.toUpperCase();
        String order2 = ((Order) orderTwo).user.toUpperCase();

        if (sortDown)
        {
          return order1.compareTo(order2);
        }
        else
        {
          return order2.compareTo(order1);
        }
      }
      else
      {
        return 0;
      }
    }
  }

  //---------------------------------------------------------------------------
  // Sort Items By Time Open.
  //---------------------------------------------------------------------------
  class TimeOpenSort implements Comparator
  {
    @Override
    public int compare(Object orderOne, Object orderTwo)
    {
      if ((orderOne.getClass() == Order.class) && ((orderTwo.getClass() == Order.class)))
      {
        int value = 0;
        // With sortDown, a later creation time sorts first, so the orders open the shortest time
        // lead the list.
        if (sortDown)
        {
          if (((Order) orderOne).created.getTime() > ((Order) orderTwo).created.getTime())
          {
            value = -1;
          }
          ;
          if (((Order) orderOne).created.getTime() < ((Order) orderTwo).created.getTime())
          {
            value = 1;
          }
        }
        else
        {
          if (((Order) orderOne).created.getTime() > ((Order) orderTwo).created.getTime())
          {
            value = 1;
          }
          ;
          if (((Order) orderOne).created.getTime() < ((Order) orderTwo).created.getTime())
          {
            value = -1;
          }
        }

        return value;
      }
      else
      {
        return 0;
      }
    }
  }

  //---------------------------------------------------------------------------
  // Sort Items By Guests.
  //---------------------------------------------------------------------------
  class GuestsSort implements Comparator
  {
    @Override
    public int compare(Object orderOne, Object orderTwo)
    {
      if ((orderOne.getClass() == Order.class) && ((orderTwo.getClass() == Order.class)))
      {
        int value = 0;
        // With sortDown, smaller guest counts come first; equal counts return 0 and keep their
        // previous order.
        if (sortDown)
        {
          if (((Order) orderOne).guestCount > ((Order) orderTwo).guestCount)
          {
            value = 1;
          }
          ;
          if (((Order) orderOne).guestCount < ((Order) orderTwo).guestCount)
          {
            value = -1;
          }
        }
        else
        {
          if (((Order) orderOne).guestCount > ((Order) orderTwo).guestCount)
          {
            value = -1;
          }
          ;
          if (((Order) orderOne).guestCount < ((Order) orderTwo).guestCount)
          {
            value = 1;
          }
        }

        return value;
      }
      else
      {
        return 0;
      }
    }
  }

  //---------------------------------------------------------------------------
  // Sort Items By Fired.
  //---------------------------------------------------------------------------
  class FireSort implements Comparator
  {
    @Override
    public int compare(Object orderOne, Object orderTwo)
    {
      if ((orderOne.getClass() == Order.class) && ((orderTwo.getClass() == Order.class)))
      {
        int value = 0;
        // With sortDown, an order that is fired and paired with one that is not returns -1, which
        // places fired orders ahead of unfired ones.
        if (sortDown)
        {
          if (((Order) orderOne).orderFired && (!((Order) orderTwo).orderFired))
          {
            value = -1;
          }
          if (((Order) orderTwo).orderFired)
          {
            value = 1;
          }
        }
        else
        {
          if (((Order) orderOne).orderFired && (!((Order) orderTwo).orderFired))
          {
            value = 1;
          }
          if (((Order) orderTwo).orderFired)
          {
            value = -1;
          }
        }

        return value;
      }
      else
      {
        return 0;
      }
    }
  }

  //---------------------------------------------------------------------------
  // Sort Items By OrderID.
  //---------------------------------------------------------------------------
  class OrderIDSort implements Comparator
  {
    @Override
    public int compare(Object orderOne, Object orderTwo)
    {
      if ((orderOne.getClass() == Order.class) && ((orderTwo.getClass() == Order.class)))
      {
        // Order IDs compare as uppercased text, so the order is by characters, not numbers: "10"
        // sorts before "9".
        String order1 = ((Order) orderOne).orderId.toUpperCase();
        String order2 = ((Order) orderTwo).orderId.toUpperCase();

        if (sortDown)
        {
          return order1.compareTo(order2);
        }
        else
        {
          return order2.compareTo(order1);
        }
      }
      else
      {
        return 0;
      }
    }
  }

  //---------------------------------------------------------------------------
  // Sort Items By Checks.
  //---------------------------------------------------------------------------
  class CheckSort implements Comparator
  {
    @Override
    public int compare(Object orderOne, Object orderTwo)
    {
      if ((orderOne.getClass() == Order.class) && ((orderTwo.getClass() == Order.class)))
      {
        int value = 0;
        // With sortDown, orders whose check has printed are placed ahead of those that have not,
        // following the same pattern as the fire sort.
        if (sortDown)
        {
          if (((Order) orderOne).checkPrinted && (!((Order) orderTwo).checkPrinted))
          {
            value = -1;
          }
          if (((Order) orderTwo).checkPrinted)
          {
            value = 1;
          }
        }
        else
        {
          if (((Order) orderOne).checkPrinted && (!((Order) orderTwo).checkPrinted))
          {
            value = 1;
          }
          if (((Order) orderTwo).checkPrinted)
          {
            value = -1;
          }
        }

        return value;
      }
      else
      {
        return 0;
      }
    }
  }

  //---------------------------------------------------------------------------
  // Sort Items By Check Total.
  //---------------------------------------------------------------------------
  class TotalSort implements Comparator
  {
    @Override
    public int compare(Object orderOne, Object orderTwo)
    {
      if ((orderOne.getClass() == Order.class) && ((orderTwo.getClass() == Order.class)))
      {
        int value = 0;
        // With sortDown, smaller totals come first; equal totals return 0 and keep their previous
        // order.
        if (sortDown)
        {
          if (((Order) orderOne).total > ((Order) orderTwo).total)
          {
            value = 1;
          }
          ;
          if (((Order) orderOne).total < ((Order) orderTwo).total)
          {
            value = -1;
          }
        }
        else
        {
          if (((Order) orderOne).total > ((Order) orderTwo).total)
          {
            value = -1;
          }
          ;
          if (((Order) orderOne).total < ((Order) orderTwo).total)
          {
            value = 1;
          }
        }

        return value;
      }
      else
      {
        return 0;
      }
    }
  }


}
