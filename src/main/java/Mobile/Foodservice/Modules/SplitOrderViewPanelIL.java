/*
 * Builds and runs one order's column in a split-check screen: a header with title, order id field
 * and guest count buttons, a scrollable list of line item rows, optionally under Table and Seat
 * headers, and a pair of scroll buttons. The constructor only stores settings; setTitle must be
 * called before setOrder, because setOrder reads title, orderId and orderIdEditable while it
 * rebuilds the whole view tree. Tapping a row toggles it, mirrors that state onto its master and
 * follow-on items, and tells the parent SplitCheckViewIL whether split or combine applies. Tapping
 * empty panel or list space hands this panel to parent.gatherItems. The selection accessors and
 * removeSelectedItems read the row container that setOrder creates.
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

public class SplitOrderViewPanelIL extends LinearLayout
{
  String title = "";
  String orderId = "";
  boolean orderIdEditable = false;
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
   * The order on display; setOrder replaces it, and removeSelectedItems sets it to null once an
   * unnumbered order has no items left.
   */
  Order thisOrder = null;
  SplitCheckViewIL parent = null;
  /**
   * Set to true by removeSelectedItems whenever a row and its item are removed; nothing here
   * resets it.
   */
  public boolean changed = false;
  /**
   * Holds the LineItemView rows of the current build in creation order; selectLineItems and
   * checkForFollowOns search this list rather than the view children.
   */
  ArrayList lineViewList = new ArrayList();
  /**
   * Seat whose header is drawn in yellow, with 0 meaning the Table header.
   */
  int seatNumber = 0;

  /**
   * Stores settings only; no views exist until setOrder runs. The height is copied from the
   * parent's viewHigh once, here.
   */
  public SplitOrderViewPanelIL(AccuPOS _program, SplitCheckViewIL _parent, int _width, int _background, boolean _useSeats, 
		  Typeface _typeface, int _fontSize, int _textColor) {
	  
    super(_program.getContext());

    program = _program;
    width = _width;
    background = _background;
    useSeats = _useSeats;
    fontSize = _fontSize;
    typeface = _typeface;
    parent = _parent;
    textColor = _textColor;
    height = parent.viewHigh;
  }//end constructor

  //Returns: QuasaLix.Order
  public Order getOrder() {
    return thisOrder;
  }//end getOrder

  public void setTitle(String _title, String _orderId, boolean _editable) {
	  
    title = _title;
    orderId = _orderId;
    orderIdEditable = _editable;
  }//end setTitle

  /**
   * Walks the row container in display order and returns the index stored in each selected row, so
   * a result such as {0, 2} means the rows built from positions 0 and 2.
   */
  public int[] getSelectedIndices() {
    int i = 0;
    LineItemView thisLineView = null;
    ArrayList chosenList = new ArrayList();

    int max = layout.getChildCount();
    for (i = 0; i < max; i++)
    {
      View thisView = layout.getChildAt(i);
      // The exact class test skips the Table and Seat header TextViews, which share the container
      // with the rows.
      if (thisView.getClass() == LineItemView.class)
      {
        thisLineView = (LineItemView)thisView;
        if (thisLineView.selected) {
          chosenList.add(Integer.valueOf(thisLineView.index));
        }
      }
    }
    int[] chosenIndices = new int[chosenList.size()];
    for (i = 0; i < chosenList.size(); i++) {
      chosenIndices[i] = ((Integer)chosenList.get(i)).intValue();
    }
    return chosenIndices;
  }//end getSelectedIndices

  //Returns: java.util.ArrayList
  public ArrayList getSelectedItems() {
    ArrayList chosenList = new ArrayList();
    
	int childCtr = layout.getChildCount();
    for (int i = 0; i < childCtr; i++)
    {
      View thisView = layout.getChildAt(i);
      if (thisView.getClass() == LineItemView.class)
      {
        LineItemView thisLineView = (LineItemView)thisView;
        if (thisLineView.selected) {
          chosenList.add(thisLineView.lineItem);
        }
      }

    }

    return chosenList;
  }//end getSelectedItems

  public void removeSelectedItems() {
    int i = 0;

    int max = layout.getChildCount();
    // Selected rows are gathered first and removed in a second pass, because removing children
    // while walking by index would shift later children and skip some.
    ArrayList removeViews = new ArrayList();

    for (i = 0; i < max; i++)
    {
      View thisView = layout.getChildAt(i);
      if (thisView.getClass() == LineItemView.class)
      {
        LineItemView thisLineView = (LineItemView)thisView;
        if (thisLineView.selected)
        {
          removeViews.add(thisView);
        }
      }
    }

    max = removeViews.size();
    for (i = 0; i < max; i++)
    {
      LineItemView thisLineView = (LineItemView)removeViews.get(i);
      // Each removal changes both the order's item list and the display, so the two stay in step.
      thisOrder.lineItems.remove(thisLineView.lineItem);
      layout.removeView(thisLineView);
      changed = true;
    }

    // An unnumbered order left without items is dropped
    if(thisOrder!=null && thisOrder.orderNumber==0 && thisOrder.lineItems!=null && thisOrder.lineItems.size()==0){
    	thisOrder = null;
    }
    
    invalidate();
  }//end removeSelectedItems

  public void scrollUp() {
    // Pages by 80% of the visible height, so some rows stay in view; a 500 px viewport scrolls by
    // -400.
    int amount = (int)(vertical.getHeight() * -0.8D);
    vertical.scrollBy(0, amount);
  }//end scrollUp

  public void scrollDown() {
    int amount = (int)(vertical.getHeight() * 0.8D);
    vertical.scrollBy(0, amount);
  }//end scrollDown

  /**
   * Discards all existing child views and builds the panel again for the given order, which may be
   * null; a null order gives an empty list and a guest count of 0.
   */
  public void setOrder(final Order order) {
	  
	// Kept because, inside the anonymous listeners, "this" is the listener rather than the panel.
	final SplitOrderViewPanelIL thisView = this;
	  
    thisOrder = order;
    // The empty handler makes the panel clickable without doing anything on a tap.
    this.setOnClickListener(new OnClickListener(){
    	public void onClick(View v) {		
    	}			
    	
    });	
    
    this.removeAllViews();
    mainPanel = new RelativeLayout(program.getContext());
    mainPanel.setOnClickListener(new OnClickListener(){
		public void onClick(View arg0) {
			parent.gatherItems(thisView);
		}
	});
    
    vertical = new ScrollView(program.getContext());
    layout = new LinearLayout(program.getContext());
    layout.setBackgroundColor(Color.WHITE);

    layout.setOrientation(LinearLayout.VERTICAL);
    vertical.setBackgroundColor(Color.LTGRAY);
    vertical.setOnClickListener(new OnClickListener()
    {
      public void onClick(View arg0) {
        parent.gatherItems(thisView);
      }
    });
    // Only a finger lift hands the panel to the parent and consumes the event; every other event
    // returns false, so the ScrollView still scrolls.
    vertical.setOnTouchListener(new OnTouchListener()
    {
      public boolean onTouch(View arg0, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
          parent.gatherItems(thisView);
          return true;
        }
        return false;
      }
    });
    // Header height is a sixth of the panel height. With parent.viewWide 800, titleWidth is 100
    // and gwLabelWidth is ((800-100)/3/3)/2 = 38 under integer division.
    int overallHigh = height / 6;
    int titleWidth = parent.viewWide / 8;
    int gwLabelWidth = (parent.viewWide - titleWidth) / 3 / 3 / 2;
    
    LinearLayout orderHeader = new LinearLayout(program.getContext());
    orderHeader.setGravity(Gravity.CENTER);
    orderHeader.setOrientation(LinearLayout.HORIZONTAL);
    
    LinearLayout titlePanel = new LinearLayout(program.getContext());
    titlePanel.setGravity(Gravity.CENTER);
    titlePanel.setOrientation(LinearLayout.VERTICAL);
    
    LinearLayout guestOrderPanel = new LinearLayout(program.getContext());
    guestOrderPanel.setGravity(Gravity.CENTER);
    guestOrderPanel.setOrientation(LinearLayout.VERTICAL);
    
    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
    rowParams.gravity = 17;
    
    LinearLayout guestCountLabelPanel = new LinearLayout(program.getContext());
    guestCountLabelPanel.setGravity(Gravity.CENTER);
    
    TextView guestsLabel = new TextView(program.getContext());
    guestsLabel.setText(program.getLiteral("Guests"));
    guestsLabel.setTextColor(Color.WHITE);
    guestsLabel.setGravity(Gravity.CENTER);
    guestsLabel.setBackgroundColor(background);
    
    guestCountLabelPanel.addView(guestsLabel, rowParams);
    guestOrderPanel.addView(guestCountLabelPanel, rowParams);
    
    LinearLayout guestsPanel = new LinearLayout(program.getContext());
    guestsPanel.setGravity(Gravity.CENTER);
    guestsPanel.setOrientation(LinearLayout.HORIZONTAL);
    
    TextView space = new TextView(program.getContext());
    space.setText(program.getLiteral(" "));
    space.setTextColor(Color.WHITE);
    space.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    space.setPadding(5, 0, 5, 0);
    space.setBackgroundColor(background);
    
    TextView titleView = new TextView(program.getContext());
    titleView.setText(title);
    titleView.setTextColor(Color.WHITE);
    titleView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    titleView.setPadding(5, 0, 5, 0);
    titleView.setBackgroundColor(background);
    
    TextView orderLabel = new TextView(program.getContext());
    orderLabel.setText(program.getLiteral("Order Id:"));
    orderLabel.setTextColor(Color.WHITE);
    orderLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    orderLabel.setPadding(5, 0, 5, 0);
    orderLabel.setBackgroundColor(background);

    LinearLayout.LayoutParams selectorParams = new LinearLayout.LayoutParams(-2, -2);
    selectorParams.gravity = 17;
    // Row height for the title, order label and guest buttons; with gwLabelWidth 38 it is 38/3*2 =
    // 24.
    int groupCtr = gwLabelWidth / 3 * 2;
    LinearLayout.LayoutParams rowParams2 = new LinearLayout.LayoutParams(-2, groupCtr);
    
    titlePanel.addView(space, rowParams);
    titlePanel.addView(titleView, rowParams2);
    titlePanel.addView(orderLabel, rowParams2);
    
    guestsView = new TextView(program.getContext());
    if (order != null) {
      guestsView.setText("" + order.guestCount);
    }
    else {
      guestsView.setText("0");
    }
    guestsView.setTextColor(Color.WHITE);
    guestsView.setGravity(17);
    guestsView.setBackgroundColor(background);

    Button minus = new Button(program.getContext());
    minus.setText(program.getLiteral("-"));
    minus.setGravity(17);
    minus.setTypeface(typeface);
    
    minus.setTextSize(fontSize);
    minus.setPadding(0, 0, 0, 2);
    minus.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v) {
        // The count stops at 0, while plus has no upper bound; both change the order passed in and
        // then refresh the label from thisOrder.
        if ((order != null) && (order.guestCount > 0))
        {
          order.guestCount -= 1;
          updateGuestCountDisplay();
        }
      }
    });
    Button plus = new Button(program.getContext());
    plus.setText(program.getLiteral("+"));
    plus.setGravity(17);
    plus.setTypeface(typeface);
    
    plus.setTextSize(fontSize);
    plus.setPadding(0, 0, 0, 2);
    plus.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v) {
        if (order != null)
        {
          order.guestCount += 1;
          updateGuestCountDisplay();
        }
      }
    });
    // Each guest button is three tenths of titleWidth wide, so titleWidth 100 gives 30.
    LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(titleWidth / 10 * 3, groupCtr);
    guestsPanel.addView(minus, buttonParams);
    guestsPanel.addView(guestsView, selectorParams);
    guestsPanel.addView(plus, buttonParams);
    guestOrderPanel.addView(guestsPanel, rowParams);
    
    
    LinearLayout orderLine = new LinearLayout(program.getContext());
    orderLine.setGravity(17);
    orderLine.setOrientation(LinearLayout.HORIZONTAL);
    final EditText editOrder = new EditText(program.getContext());
    editOrder.setGravity(17);
    editOrder.setBackgroundColor(Color.WHITE);
    editOrder.setText(orderId);
    // Copies every edit back into orderId, so the field always holds the text currently shown.
    editOrder.addTextChangedListener(new TextWatcher()
    {
      public void beforeTextChanged(CharSequence s, int start, int count, int after)
      {
      }
      
      public void onTextChanged(CharSequence s, int start, int before, int count)
      {
      }
      
      public void afterTextChanged(Editable s)
      {
    	  orderId = s.toString();
      }
    });
    

    // Editing is allowed only when setTitle passed true; the flag is read here, at build time.
    if (orderIdEditable == false) {
      editOrder.setTextColor(Color.LTGRAY);
      editOrder.setEnabled(false);
    }
    else {
      editOrder.setTextColor(Color.BLACK);
      editOrder.setEnabled(true);
    }
    
    orderLine.addView(editOrder,rowParams);
    guestOrderPanel.addView(orderLine, rowParams);
    
    orderHeader.addView(titlePanel, selectorParams);
    orderHeader.addView(guestOrderPanel, selectorParams);

    FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(-1, -2);
    params4.gravity = 48;
    params4.setMargins(0, 5, 10, 0);
    vertical.addView(layout, params4);

    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(-1, overallHigh);
    // The header, list, margins and scroll bar get ids so that sibling layout rules can anchor to
    // them.
    orderHeader.setId(5000);
    orderHeader.setBackgroundColor(background);
    params1.addRule(6);
    params1.addRule(14);
    mainPanel.addView(orderHeader, params1);

    LinearLayout leftMargin = new LinearLayout(program.getContext());
    leftMargin.setBackgroundColor(background);
    leftMargin.setId(6003);
    RelativeLayout.LayoutParams marginParams = new RelativeLayout.LayoutParams(10, -1);
    marginParams.addRule(3, orderHeader.getId());
    marginParams.addRule(5);
    mainPanel.addView(leftMargin, marginParams);

    // Width minus 20 leaves room for the two 10-pixel margin strips, so 10 + (width - 20) + 10
    // fills the panel width.
    RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(width - 20, -1);
    params3.setMargins(0, 0, 0, 20);
    params3.addRule(3, orderHeader.getId());
    
    
    params3.addRule(1, leftMargin.getId());
    vertical.setId(5001);
    
    mainPanel.addView(vertical, params3);

    LinearLayout rightMargin = new LinearLayout(program.getContext());
    rightMargin.setBackgroundColor(background);
    rightMargin.setId(6004);
    RelativeLayout.LayoutParams marginParams2 = new RelativeLayout.LayoutParams(10, -1);
    marginParams2.addRule(3, orderHeader.getId());
    marginParams2.addRule(1, vertical.getId());
    mainPanel.addView(rightMargin, marginParams2);

    LinearLayout scrollPanel = new LinearLayout(program.getContext());
    Button upBtn = new Button(program.getContext());
    Button downBtn = new Button(program.getContext());
    // Drawables are found by name in the app package at run time rather than through a compiled
    // resource reference.
    int upResource = program.getActivity().getResources().getIdentifier("scrollup", "drawable", program.getActivity().getPackageName());
    int downResource = program.getActivity().getResources().getIdentifier("scrolldown", "drawable", program.getActivity().getPackageName());
    StateListDrawable upButton = new StateListDrawable();
    // Each state, and the default empty state, uses the same image, so the button looks the same
    // whether pressed, focused or idle.
    upButton.addState(new int[] { 16842919 }, 
      program.getActivity().getResources().getDrawable(upResource));
    upButton.addState(new int[] { 16842908 }, 
      program.getActivity().getResources().getDrawable(upResource));

    upButton.addState(new int[0], program.getActivity().getResources().getDrawable(upResource));
    upBtn.setBackgroundDrawable(upButton);
    StateListDrawable downButton = new StateListDrawable();
    downButton.addState(new int[] { 16842919 }, 
      program.getActivity().getResources().getDrawable(downResource));
    downButton.addState(new int[] { 16842908 }, 
      program.getActivity().getResources().getDrawable(downResource));

    downButton.addState(new int[0], program.getActivity().getResources().getDrawable(downResource));
    downBtn.setBackgroundDrawable(downButton);
    LinearLayout.LayoutParams buttonParams2 = new LinearLayout.LayoutParams(150, 80);
    buttonParams2.setMargins(5, 5, 5, 5);
    upBtn.setPadding(0, 0, 0, 0);
    downBtn.setPadding(0, 0, 0, 0);
    upBtn.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v) {
        scrollUp();
      }
    });
    downBtn.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v) {
        scrollDown();
      }
    });
    scrollPanel.addView(upBtn, buttonParams2);
    scrollPanel.addView(downBtn, buttonParams2);

    scrollPanel.setGravity(17);
    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(-1, 100);
    params2.setMargins(5, 5, 5, 5);
    scrollPanel.setId(6005);
    scrollPanel.setBackgroundColor(background);
    params2.addRule(12);
    params2.addRule(14);
    mainPanel.addView(scrollPanel, params2);
    LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(-1, -1);

    // Rows are added only when there is an order with an item list; seat mode adds grouped
    // headers, and the other mode adds a flat list.
    if ((thisOrder != null) && (thisOrder.lineItems != null))
      if (useSeats) {
        addLineItemsSeats();
      } else {
        addLineItems(); } //end if != null lineItems

    setBackgroundColor(background);
    addView(mainPanel, mainParams);
  }//end setOrder

  /**
   * Refreshes the label from thisOrder, so it shows nothing new once thisOrder is null.
   */
  public void updateGuestCountDisplay() {
    if ((guestsView != null) && (thisOrder != null)) {
      guestsView.setText("" + thisOrder.guestCount);
    }
  }//end updateGuestCountDisplay

  private void addLineItems() {

    if ((thisOrder != null) && (thisOrder.lineItems != null))
    {
      // Clears rows from any earlier build so that seat or follow-on selection cannot reach views
      // that are no longer shown.
      lineViewList.clear();

      // The order's own list is replaced by the sorted one, so each row's index j is also its
      // position in thisOrder.lineItems, which updateSplitCombine uses for lookups.
      thisOrder.lineItems = program.sortMasterLineItems(thisOrder.lineItems);

      int lineCount = thisOrder.lineItems.size();
      for (int j = 0; j < lineCount; j++)
      {
        final LineItem thisItem = (LineItem)thisOrder.lineItems.get(j);
        final LineItemView thisLineView = new LineItemView(program.getContext(), thisItem, j);
        
        lineViewList.add(thisLineView);

        thisLineView.setOnClickListener(new OnClickListener() {
          public void onClick(View v) {
            thisLineView.select();
            updateSplitCombine();

            checkForFollowOns(thisLineView);
          }
        });
        // If addView fails, that row is left off the screen but stays in lineViewList; the message
        // is fetched and thrown away.
        try
        {
          layout.addView(thisLineView);
        }
        catch (Exception e) {
          e.getLocalizedMessage();
        }
      }
    } //end if not null thisOrder lineItems
  }//end addLineItems

  /**
   * Sorts a copy of the items by seat (the sort field), then applies sortMasterLineItems, and lays
   * them out under a Table header and one header per seat that has items; the order's own list
   * keeps its order.
   */
  private void addLineItemsSeats()
  {
    if ((thisOrder != null) && (thisOrder.lineItems != null))
    {
      lineViewList.clear();

      Vector sortedItems = new Vector(thisOrder.lineItems);

      Collections.sort(sortedItems, new SeatSort());

      sortedItems = program.sortMasterLineItems(sortedItems);
      int max = sortedItems.size();

      TextView tableSeat = null;
      LineItem thisItem = null;
      int lastSeat = 0;

      int curSeat = 0;
      int maxSeats = 0;
      // The Table header is always first and stands for seat 0; tapping it toggles every row whose
      // sort is 0.
      tableSeat = new TextView(program);
      int redLevel = 140;
      int greenLevel = 190;
      int blueLevel = 250;
      int tableColor = Color.rgb(redLevel, greenLevel, blueLevel);

      tableSeat.setBackgroundColor(tableColor);
      tableSeat.setText(program.getLiteral("Table"));

      tableSeat.setTypeface(typeface);
      tableSeat.setTextSize(fontSize);

      tableSeat.setOnClickListener(new OnClickListener() {
        public void onClick(View v) {
          selectLineItems(0);
        }
      });
      if (seatNumber == 0)
        tableSeat.setTextColor(Color.YELLOW);
      else {
        tableSeat.setTextColor(Color.BLACK);
      }
      layout.addView(tableSeat);
      for (int j = 0; j < max; j++)
      {
        thisItem = (LineItem)sortedItems.get(j);

        // maxSeats counts each change of seat value while walking. Items on seats 1, 1, 2 give 2,
        // but a leading seat 0 does not count because lastSeat starts at 0.
        if (thisItem.sort != lastSeat) {
          lastSeat = thisItem.sort;
          maxSeats++;
        }
        // Emits headers for each seat number up to the current item's seat, skipping numbers with
        // no items; items on seats 1 and 3 give headers Seat 1 and Seat 3 only.
        while (curSeat < lastSeat)
        {
          curSeat++;
          if (!seatExistsInOrder(curSeat))
            continue;
          tableSeat = new TextView(program);
          
          if (seatNumber == curSeat)
            tableSeat.setTextColor(Color.YELLOW);
          else {
            tableSeat.setTextColor(Color.BLACK);
          }
          
          tableSeat.setBackgroundColor(Color.CYAN);
          tableSeat.setText(program.getLiteral("Seat") + " " + curSeat);
          
          tableSeat.setBackgroundColor(tableColor);

          tableSeat.setTypeface(typeface);
          tableSeat.setTextSize(fontSize);
          // The seat number rides on the view's tag, so one shared kind of listener can tell which
          // seat was tapped.
          tableSeat.setTag(new Integer(curSeat));
          tableSeat.setOnClickListener(new OnClickListener()
          {
            public void onClick(View v) {
              int nSeat = ((Integer)v.getTag()).intValue();
              selectLineItems(nSeat);
            }
          });
          layout.addView(tableSeat);
        }

        // doNotPrint items get no row but still use up a j value, so the row indices can have
        // gaps.
        if (thisItem.doNotPrint) {
          continue;
        }

        // Here the index j is a position in sortedItems, not in thisOrder.lineItems.
        final LineItemView thisLineView = new LineItemView(program, thisItem, j);
        lineViewList.add(thisLineView);
        
        thisLineView.setColor();
        thisLineView.setOnClickListener(new OnClickListener() {
          public void onClick(View v) {
            thisLineView.select();
            updateSplitCombine();
            checkForFollowOns(thisLineView);
          } } );

        layout.addView(thisLineView);
      }

      // After the items, remaining seat numbers up to guestCount get headers, but only if some
      // item sits on that seat.
      while (curSeat < thisOrder.guestCount)
      {
        curSeat++;

        if (!seatExistsInOrder(curSeat))
          continue;
        tableSeat = new TextView(program);

        tableSeat.setBackgroundColor(tableColor);
        tableSeat.setText(program.getLiteral("Seat") + " " + curSeat);

        tableSeat.setTypeface(typeface);
        tableSeat.setTextSize(fontSize);
        if (seatNumber == curSeat)
          tableSeat.setTextColor(Color.YELLOW);
        else {
          tableSeat.setTextColor(Color.BLACK);
        }
        tableSeat.setTag(new Integer(curSeat));
        tableSeat.setOnClickListener(new OnClickListener()
        {
          public void onClick(View v) {
            int nSeat = ((Integer)v.getTag()).intValue();
            selectLineItems(nSeat);
          }
        });
        layout.addView(tableSeat);
      }
      // Raises guestCount to the counted number of seats. The guest label was already filled in
      // earlier in setOrder, so it shows the old count until updateGuestCountDisplay runs.
      if (thisOrder.guestCount < maxSeats)
        thisOrder.guestCount = maxSeats;
    }
  }//end addLineItemsSeats

  /**
   * Toggles every row on the given seat, so an already selected row on that seat becomes
   * unselected. Split and combine state and follow-on items are not updated here.
   */
  private void selectLineItems(int nSeat)
  {
    int max = lineViewList.size();

    for (int j = 0; j < max; j++) {
      LineItemView thisLineView = (LineItemView)lineViewList.get(j);
      if (thisLineView.lineItem.sort == nSeat)
        thisLineView.select();
    }
  }//end selectLineItems

  //Returns: boolean
  private boolean seatExistsInOrder(int nSeat)
  {
    boolean bRes = false;

    int max = thisOrder.lineItems.size();
    for (int j = 0; j < max; j++) {
      LineItem thisItem2 = (LineItem)thisOrder.lineItems.get(j);

      if (thisItem2.sort == nSeat) {
        bRes = true;
        break;
      }
    }
    return bRes;
  }//end seatExistsInOrder

  /**
   * Finds the group root, which is the item's own id when masterItem is 0 and its master
   * otherwise. Every row whose id or masterItem equals that root is then forced into the tapped
   * row's new state. Tapping a follow-on of master 10 therefore selects master 10 and all its
   * other follow-ons; tapping it again clears them.
   */
  private void checkForFollowOns(LineItemView thisLineView)
  {
    boolean selectItems = thisLineView.selected;
    int checkId = 0;
    if (thisLineView.lineItem.masterItem == 0)
      checkId = thisLineView.lineItem.id;
    else {
      checkId = thisLineView.lineItem.masterItem;
    }
    int max = lineViewList.size();
    for (int j = 0; j < max; j++) {
      LineItemView testLineView = (LineItemView)lineViewList.get(j);
      if ((testLineView.lineItem.id != checkId) && (testLineView.lineItem.masterItem != checkId)) {
        continue;
      }
      // Only rows out of step are toggled; the tapped row already matches and is left alone.
      if ((selectItems) && (!testLineView.selected))
        testLineView.select();
      else {
        if ((selectItems) || (!testLineView.selected)) {
          continue;
        }
        testLineView.select();
      }
    }
  }//end checkForFollowOns

  /**
   * Split is enabled for exactly one selected row. Combine is offered for two or more only when
   * every selected item with an id other than -1 has the same itemId; items with id -1 are ignored
   * in that test.
   */
  private void updateSplitCombine()
  {
    boolean enableSplit = false;
    boolean enableCombine = false;
    int[] chosenItems = getSelectedIndices();

    int max = chosenItems.length;
    if (max == 1) {
      enableSplit = true;
    }

    if (max > 1)
    {
      enableCombine = true;
      String matchId = null;
      for (int j = 0; j < max; j++) {
        // Looks up the item by the row's stored index in thisOrder.lineItems.
        LineItem thisItem = (LineItem)thisOrder.lineItems.get(chosenItems[j]);

        if (thisItem.id != -1)
        {
          if (matchId == null)
          {
            matchId = thisItem.itemId;
          }
          else
          {
            if (matchId.equals(thisItem.itemId)) {
              continue;
            }
            enableCombine = false;
            break;
          }
        }
      }
    }
    // Split is turned on or off on every call, but combine is only ever switched on from here.
    parent.enableSplitItem(enableSplit);
    if (enableCombine)
      parent.enableCombineItem();
  }//end updateSplitCombine

  /**
   * One tappable row: the total on the left, the description on the right truncated to a single
   * line, and an optional quantity line beneath.
   */
  class LineItemView extends LinearLayout
  {
    public QuasaLix.LineItem lineItem = null;
    TextView description = null;
    TextView total = null;
    TextView quantityText = null;
    TextView originalText = null;
    DecimalFormat decimal = null;
    public boolean even = false;
    public boolean selected = false;
    public int index = -1;
    LinearLayout descriptionPanel = null;

    public LineItemView(Context context, LineItem aLineItem, int idx) {
      super(context);
      // Two decimals with a minus sign for negatives, so 3.5 shows as "3.50" and -2 as "-2.00".
      decimal = new DecimalFormat("####0.00;-####0.00");

      setOrientation(LinearLayout.VERTICAL);
      index = idx;
      descriptionPanel = new LinearLayout(program.getContext());

      description = new TextView(context);
      total = new TextView(context);

      lineItem = aLineItem;
      description.setText(lineItem.itemDescription);

      description.setTextColor(textColor);

      description.setTextSize(fontSize);
      description.setTypeface(typeface);

      description.setEllipsize(TextUtils.TruncateAt.END);
      description.setSingleLine(true);
      description.setGravity(5);

      total.setGravity(5);
      total.setText(decimal.format(lineItem.vatGross));
      total.setTextColor(textColor);
      total.setTextSize(fontSize);
      total.setTypeface(typeface);
      total.setSingleLine();

      // With a panel width of 600 the total gets 2*100-20 = 180 and the description 4*100-20 =
      // 380; the 3:7 weights then share out any space left over.
      int totalWidth = 2 * (width / 6) - 20;
      int descriptionWidth = 4 * (width / 6) - 20;
      LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(totalWidth, LayoutParams.WRAP_CONTENT, 3.0F);
      params1.gravity = 5;

      LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(descriptionWidth, LayoutParams.WRAP_CONTENT, 7.0F);
      params2.gravity = 5;

      descriptionPanel.addView(total, params1);
      descriptionPanel.addView(description, params2);
      addView(descriptionPanel);

      // The quantity line appears for any quantity other than 1 or -1; quantity 2.0 at price 4.5
      // reads "  2.0 @ 4.50", since the double prints as is.
      if ((lineItem.quantity != -1.0D) && (lineItem.quantity != 1.0D))
      {
        quantityText = new TextView(program.getContext());
        quantityText.setText("  " + lineItem.quantity + " @ " + decimal.format(lineItem.price));
        quantityText.setTextColor(textColor);

        quantityText.setTextSize(fontSize);
        quantityText.setTypeface(typeface);

        quantityText.setEllipsize(TextUtils.TruncateAt.END);
        quantityText.setSingleLine(true);

        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(-2, -1, 9.0F);
        params3.gravity = 5;
        addView(quantityText, params3);
      }
      
    }//end Constructor

    /**
     * Flips the selection and repaints; callers rely on this toggling rather than setting.
     */
    public void select() {
      selected = (!selected);
      setColor();
    }//end select

    /**
     * Selected rows are yellow. In seat mode unselected rows are white; otherwise the even flag
     * chooses light gray or white.
     */
    public void setColor() {
      if (selected) {
        setBackgroundColor(Color.YELLOW);
        return;
      }
      if (useSeats) {
        setBackgroundColor(Color.WHITE);
        return;
      }

      if (even) {
        setBackgroundColor(Color.LTGRAY);
      }
      else {
        setBackgroundColor(Color.WHITE);
      }
      if (selected)
        setBackgroundColor(Color.YELLOW);
    }//end setColor
  }//end inner class LineItemView

  /**
   * Orders LineItems by ascending seat value; any non-LineItem pair compares as equal.
   * Collections.sort is stable, so items on the same seat keep their list order.
   */
  class SeatSort implements Comparator
  {
    SeatSort()
    {
    }

    //Returns: int
    public int compare(Object lhs, Object rhs)
    {
      int nRes = 0;
      if ((lhs.getClass() != LineItem.class) || (rhs.getClass() != LineItem.class))
      {
        return nRes;
      }
      if (((LineItem)lhs).sort > ((LineItem)rhs).sort) {
        nRes = 1;
      }
      if (((LineItem)lhs).sort < ((LineItem)rhs).sort) {
        nRes = -1;
      }
      return nRes;
    }
  }//end SeatSort

}//end class SplitOrderViewPanelIL
