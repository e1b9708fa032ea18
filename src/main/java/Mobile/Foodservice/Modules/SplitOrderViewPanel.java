/*
 * Displays one order's line items as a selectable list inside a split-check screen, and reports
 * the selection to the parent SplitCheckView. setOrder rebuilds the whole view tree from the
 * fields set by the constructor and setTitle. That tree is a header with title, guest-count
 * buttons and an order id field, a scrolling list of rows with optional seat headers, and a bar of
 * scroll buttons. Tapping a row toggles it and its follow-on items, then tells the parent whether
 * split or combine applies. Tapping the empty list area hands this panel to parent.gatherItems.
 * removeSelectedItems changes the order itself and records that in changed.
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

public class SplitOrderViewPanel extends LinearLayout
{	String title = "";
	/**
	 * Kept in step with the order id field by its text watcher, so after an edit it holds what the
	 * user typed.
	 */
	String orderId = "";
	/**
	 * Read only while setOrder builds the order id field, so a change takes effect on the next
	 * setOrder.
	 */
	boolean orderIdEditable = false;
	RelativeLayout mainPanel = null;
	/**
	 * Null until setOrder runs, so scrollUp and scrollDown need setOrder to have been called
	 * first.
	 */
	ScrollView vertical = null;
	/**
	 * Holds both LineItemView rows and plain TextView seat headers; the selection scans match the
	 * exact LineItemView class to skip the headers.
	 */
	LinearLayout layout = null;
	/**
	 * Rebuilt by every setOrder, so updateGuestCountDisplay always writes to the field currently
	 * on screen.
	 */
	TextView guestsView = null;
	AccuPOS program = null;
    int textColor = Color.BLACK;
    int width = 0;
    int height = 0;
    int background = 0;
    /**
     * Chooses seat-grouped or flat row building in setOrder, and whether unselected rows are plain
     * white in setColor.
     */
    boolean useSeats = false;
    int fontSize = 0;
    Typeface typeface = null;
    Order thisOrder = null;
    SplitCheckView parent = null;
    /**
     * Set to true by removeSelectedItems for each row it removes; it stays false when nothing was
     * selected.
     */
    public boolean changed = false;
    /**
     * Holds only the rows, never the seat headers, in the order they were built; selectLineItems
     * and checkForFollowOns walk it instead of the layout.
     */
    ArrayList lineViewList = new ArrayList();
    /**
     * Compared against each seat header's number to draw the current seat in yellow, where 0
     * stands for the Table header.
     */
    int seatNumber = 0;
    
    
    /**
     * Only stores settings; nothing is built until setOrder. The height is copied from
     * parent.viewHigh once, so a later change there is not picked up.
     */
    public SplitOrderViewPanel(AccuPOS program, SplitCheckView parent, int width, int background, boolean useSeats, Typeface typeface, int fontSize, int textColor)
    {	super(program.getContext());
    	this.program = program;
    	this.width = width;
    	this.background = background;
    	this.useSeats = useSeats;
    	this.fontSize = fontSize;
    	this.typeface = typeface;
    	this.parent = parent;
    	this.textColor = textColor;
    	
    	height = parent.viewHigh;
    }

    public Order getOrder()
    {	return thisOrder;
    }
    
    /**
     * The values are read only when setOrder builds the header, so call this before setOrder.
     */
    public void setTitle(String title, String id, boolean orderIdEditable)
    {	this.title = title;
    	orderId = id;
    	this.orderIdEditable = orderIdEditable;
    }
    
    /**
     * Returns the index each selected row was given when it was built, in the rows' display order.
     * In flat mode that index is the row's position in the sorted thisOrder.lineItems. The result
     * is an empty array when nothing is selected.
     */
    public int[] getSelectedIndices()
    {	ArrayList indices = new ArrayList();
    	int i = 0;
    	View thisChild = null;
    	
    	int children = layout.getChildCount();
    	for (i = 0; i < children; i++)
    	{	thisChild = layout.getChildAt(i);
    		if (thisChild.getClass() == LineItemView.class)
    		{	if (((LineItemView)thisChild).selected)
    			{	indices.add(((LineItemView)thisChild).index);
    			}
    		}
    	}	
    	
    	int[] n = new int[indices.size()];
    	for (i = 0; i < indices.size(); i++)
    	{	n[i] = (Integer)indices.get(i);
    	}
    	
    	return n;
    }
    
    /**
     * Same scan as getSelectedIndices, but returns the LineItem objects themselves in display
     * order.
     */
    public ArrayList getSelectedItems()
    {	ArrayList indices = new ArrayList();
    	int i = 0;
    	View thisChild = null;
    	
    	int children = layout.getChildCount();
    	for (i = 0; i < children; i++)
    	{	thisChild = layout.getChildAt(i);
    		if (thisChild.getClass() == LineItemView.class)
    		{	if (((LineItemView)thisChild).selected)
    			{	indices.add(((LineItemView)thisChild).lineItem);
    			}
    		}
    	}	
    	
    	return indices;
    }
    
    /**
     * The selected rows are gathered first and removed afterwards, because removing children while
     * walking the layout by index would shift later rows and skip some.
     */
    public void removeSelectedItems()
    {	int children = layout.getChildCount();
    	int i = 0;
    	ArrayList indices = new ArrayList();
    	View thisChild = null;
    	
    	for (i = 0; i < children; i++)
    	{	thisChild = layout.getChildAt(i);
    		if (thisChild.getClass() == LineItemView.class)
    		{	if (((LineItemView)thisChild).selected)
    			{	indices.add(thisChild);
    			}
    		}
    	}
    	
    	children = indices.size();
    	for (i = 0; i < children; i++)
    	{	thisChild = (LineItemView)indices.get(i);
    		thisOrder.lineItems.remove(((LineItemView)thisChild).lineItem);
    		layout.removeView(thisChild);
    		changed = true;
    	}
    	
    	// An order whose orderNumber is 0 and which has no items left is dropped, so getOrder then
    	// returns null.
    	if (thisOrder != null)
    	{	if (thisOrder.orderNumber == 0)
    		{	if (thisOrder.lineItems != null)
    			{	if (thisOrder.lineItems.size() == 0)
    				{	thisOrder = null;
    				}
    			}
    		}
    	}
    	
    	invalidate();
    }

    public void scrollUp()
    {
    	// Scrolls by 80% of the visible height so some rows stay on screen; a 500 px viewport
    	// moves up 400 px.
    	int dif = (int)(vertical.getHeight() * -0.8);
    	vertical.scrollBy(0, dif);
    }

    public void scrollDown()
    {
    	int dif = (int)(vertical.getHeight() * .8);
    	vertical.scrollBy(0, dif);
    }

    /**
     * Throws away every child and builds the panel again. The order is captured as final so the
     * guest buttons act on it.
     */
    public void setOrder(final Order order)
    {	thisOrder = order;
    	final SplitOrderViewPanel thisView = this;
    	
    	// Registering a listener makes the outer panel clickable, so taps that land on it directly
    	// are consumed with no action.
    	this.setOnClickListener(new View.OnClickListener()
		{   @Override
    		public void onClick(View arg0)
			{	
			}
		});
    	
    	removeAllViews();
    	mainPanel = new RelativeLayout(program.getContext());
    	// Taps on the panel background or on the list area below the rows pass this panel to the
    	// parent's gatherItems.
    	mainPanel.setOnClickListener(new View.OnClickListener()
		{   @Override
    		public void onClick(View arg0)
			{	parent.gatherItems(thisView);
			}
		});

    	vertical =  new ScrollView(program.getContext());
    	layout = new LinearLayout(program.getContext());
    	layout.setBackgroundColor(Color.WHITE);
    	layout.setOrientation(LinearLayout.VERTICAL);
    	vertical.setBackgroundColor(Color.LTGRAY);
    	vertical.setOnClickListener(new View.OnClickListener()
		{   @Override
    		public void onClick(View arg0)
			{	parent.gatherItems(thisView);
			}
		});
    	
    	// Each finger lift on the list calls gatherItems and consumes that up event, including the
    	// lift that ends a drag. Returning false for all other events leaves scrolling working.
    	vertical.setOnTouchListener(new View.OnTouchListener()
    	{	@Override
    		public boolean onTouch(View view, MotionEvent event)
    		{	if (event.getAction() == MotionEvent.ACTION_UP)
    			{	parent.gatherItems(thisView);
    				return true;
    			}
    			
    			return false;
    		}
    	});
    	
    	FrameLayout.LayoutParams verticalLayout = null;
    	LinearLayout.LayoutParams linearLayout = null;
    	
    	// This is the default button height
    	int buttonHigh = height / 6;
    	int buttonWide = parent.viewWide / 8;
    	// For a viewWide of 1280: 1280/8 = 160, then (1280-160)/3/3/2 = 62 in integer steps. Later
    	// rows use 62/3*2 = 40 px as their height.
    	buttonWide = (parent.viewWide - buttonWide) / 3 / 3 / 2;
    	
		// These are the pieces of the top panel
		LinearLayout titlePanel = new LinearLayout(program.getContext());
		titlePanel.setGravity(android.view.Gravity.CENTER);
		titlePanel.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout titleLayout = new LinearLayout(program.getContext());
		titleLayout.setGravity(android.view.Gravity.CENTER);
		titleLayout.setOrientation(LinearLayout.VERTICAL);
	    LinearLayout guestPanel = new LinearLayout(program.getContext());
	    guestPanel.setGravity(android.view.Gravity.CENTER);
	    guestPanel.setOrientation(LinearLayout.VERTICAL);
	    LinearLayout.LayoutParams centerLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    centerLayout.gravity = android.view.Gravity.CENTER;
	    
	    // This is the guests text
	    LinearLayout guestLayoutText = new LinearLayout(program.getContext());
	    guestLayoutText.setGravity(android.view.Gravity.CENTER);

	    TextView guestsText = new TextView(program.getContext());
	    guestsText.setText(program.getLiteral("Guests"));
	    guestsText.setTextColor(Color.WHITE);
	    guestsText.setGravity(android.view.Gravity.CENTER);
	    guestsText.setBackgroundColor(background);
	    
	    guestLayoutText.addView(guestsText, centerLayout);
	    guestPanel.addView(guestLayoutText, centerLayout);

	    // These are the guests value controls
	    LinearLayout guestLayout = new LinearLayout(program.getContext());
	    guestLayout.setGravity(android.view.Gravity.CENTER);
	    guestLayout.setOrientation(LinearLayout.HORIZONTAL);
		TextView tableNumber = new TextView(program.getContext());
		tableNumber.setText(program.getLiteral(" "));
		tableNumber.setTextColor(Color.WHITE);
		tableNumber.setGravity(android.view.Gravity.RIGHT | android.view.Gravity.CENTER_VERTICAL);
		tableNumber.setPadding(5, 0, 5, 0);
		tableNumber.setBackgroundColor(background);

		
		// This is the order title
		TextView orderTitle = new TextView(program.getContext());
		orderTitle.setText(title);
		orderTitle.setTextColor(Color.WHITE);
		orderTitle.setGravity(android.view.Gravity.RIGHT | android.view.Gravity.CENTER_VERTICAL);
		orderTitle.setPadding(5, 0, 5, 0);
		orderTitle.setBackgroundColor(background);
		
		// This is the order id
		TextView orderIdLabel = new TextView(program.getContext());
		orderIdLabel.setText(program.getLiteral("Order Id:"));
		orderIdLabel.setTextColor(Color.WHITE);
		orderIdLabel.setGravity(android.view.Gravity.RIGHT | android.view.Gravity.CENTER_VERTICAL);
		orderIdLabel.setPadding(5, 0, 5, 0);
		orderIdLabel.setBackgroundColor(background);
		
	    linearLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    linearLayout.gravity = android.view.Gravity.CENTER;
		
		titleLayout.addView(tableNumber, centerLayout);
		titleLayout.addView(orderTitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, buttonWide / 3 * 2));
		titleLayout.addView(orderIdLabel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, buttonWide / 3 * 2));

	    guestsView = new TextView(program.getContext());
	    // Shows 0 when there is no order, and the plus and minus buttons then do nothing.
	    if (order != null)
	    {	guestsView.setText("" + order.guestCount);
	    }else
	    {	guestsView.setText("0");
	    }
	    guestsView.setTextColor(Color.WHITE);
	    guestsView.setGravity(android.view.Gravity.CENTER);
	    guestsView.setBackgroundColor(background);
	    
	    Button minus = new Button(program.getContext());
	    minus.setText(program.getLiteral("-"));
	    minus.setGravity(android.view.Gravity.CENTER);
	    minus.setTypeface(typeface);
	    minus.setTextSize(fontSize);
	    minus.setPadding(0, 0, 0, 2);
	    
        minus.setOnClickListener(new View.OnClickListener()
		{   public void onClick(View v)
            {	// Decrement the guest count value
            	// The count stops at zero; pressing minus at 0 leaves it unchanged.
            	if (order != null)
        		{	if (order.guestCount > 0)
            		{	order.guestCount--;
            			updateGuestCountDisplay();
            		}
            	}
            }
        });

	    Button plus = new Button(program.getContext());
	    plus.setText(program.getLiteral("+"));
	    plus.setGravity(android.view.Gravity.CENTER);
	    plus.setTypeface(typeface);
	    plus.setTextSize(fontSize);
	    plus.setPadding(0, 0, 0, 2);

        plus.setOnClickListener(new View.OnClickListener()
		{   public void onClick(View v)
            {	// Increment the guest count value
        		if (order != null)
        		{	order.guestCount++;
					updateGuestCountDisplay();
        		}
            }
        });
	    
	    // The button width is a fraction of the parent width; for 1280 it is 1280/8 = 160, 160/10
	    // = 16, then 16*3 = 48 px.
	    LinearLayout.LayoutParams buttonLayout = new LinearLayout.LayoutParams(parent.viewWide / 8 / 10 * 3, buttonWide / 3 * 2);
	    
	    guestLayout.addView(minus, buttonLayout);
	    guestLayout.addView(guestsView, linearLayout);
	    guestLayout.addView(plus, buttonLayout);
	    guestPanel.addView(guestLayout, centerLayout);
	    
	    // This is the order id panel
	    LinearLayout orderIdPanel = new LinearLayout(program.getContext());
	    orderIdPanel.setGravity(android.view.Gravity.CENTER);
	    orderIdPanel.setOrientation(LinearLayout.HORIZONTAL);

	    EditText orderIdText = new EditText(program.getContext());
	    orderIdText.setGravity(android.view.Gravity.CENTER);
	    orderIdText.setBackgroundColor(Color.WHITE);
	    // The text is set before the watcher is added, so this initial value does not fire
	    // afterTextChanged.
	    orderIdText.setText(orderId);
	    
	    orderIdText.addTextChangedListener(new TextWatcher(){
            public void afterTextChanged(Editable s) {
               orderId = s.toString();
            }

            public void beforeTextChanged(CharSequence s, int start, 
                            int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, 
                       int before, int count) {
           }});

	    // When the id may not be changed, the field is greyed and disabled, so orderId keeps the
	    // value passed to setTitle.
	    if (!orderIdEditable)
	    {	orderIdText.setTextColor(Color.LTGRAY);
		    orderIdText.setEnabled(false);
	    }else
	    {	orderIdText.setTextColor(Color.BLACK);
	    	orderIdText.setEnabled(true);
	    }
	    
	    orderIdPanel.addView(orderIdText, centerLayout);
	    guestPanel.addView(orderIdPanel, centerLayout);
	    
	    titlePanel.addView(titleLayout, linearLayout);
	    
	    titlePanel.addView(guestPanel, linearLayout);
	    
	    // FrameLayout parameters are used because ScrollView lays out its single child as a
	    // FrameLayout.
	    verticalLayout = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	verticalLayout.gravity = android.view.Gravity.TOP;
    	verticalLayout.setMargins(0, 5, 10, 0);
    	vertical.addView(layout, verticalLayout);
	    
    	RelativeLayout.LayoutParams panelParm = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, buttonHigh);
    	// These ids are the anchors that the BELOW and RIGHT_OF rules below refer to, so each must
    	// be distinct within mainPanel.
    	titlePanel.setId(5000);
		titlePanel.setBackgroundColor(background);
		panelParm.addRule(RelativeLayout.ALIGN_TOP);
		panelParm.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	mainPanel.addView(titlePanel, panelParm);
    	
	    LinearLayout emptyPanel = new LinearLayout(program.getContext());
    	emptyPanel.setBackgroundColor(background);
	    emptyPanel.setId(6003);
    	// A 10 px strip, the list at width - 20, and another 10 px strip fill the panel width; for
    	// width 300 that is 10 + 280 + 10.
    	panelParm = new RelativeLayout.LayoutParams(10, LinearLayout.LayoutParams.FILL_PARENT);
    	panelParm.addRule(RelativeLayout.BELOW, titlePanel.getId());
    	panelParm.addRule(RelativeLayout.ALIGN_LEFT);
    	mainPanel.addView(emptyPanel, panelParm);
    	
    	panelParm = new RelativeLayout.LayoutParams(width - 20, LinearLayout.LayoutParams.FILL_PARENT);
    	panelParm.setMargins(0, 0, 0, 20);
    	panelParm.addRule(RelativeLayout.BELOW, titlePanel.getId());
    	panelParm.addRule(RelativeLayout.RIGHT_OF, emptyPanel.getId());
    	vertical.setId(5001);
    	mainPanel.addView(vertical, panelParm);
    	
    	emptyPanel = new LinearLayout(program.getContext());
    	emptyPanel.setBackgroundColor(background);
    	emptyPanel.setId(6004);
    	panelParm = new RelativeLayout.LayoutParams(10, LinearLayout.LayoutParams.FILL_PARENT);
    	panelParm.addRule(RelativeLayout.BELOW, titlePanel.getId());
    	panelParm.addRule(RelativeLayout.RIGHT_OF, vertical.getId());
    	mainPanel.addView(emptyPanel, panelParm);
    	
    	LinearLayout linearPanel = new LinearLayout(program.getContext());
    	Button scrollUp = new Button(program.getContext());
    	Button scrollDown = new Button(program.getContext());
    	
    	// getIdentifier returns 0 when the drawable is not found, and getDrawable(0) then throws
    	// Resources.NotFoundException.
    	int up = program.getActivity().getResources().getIdentifier("scrollup", "drawable", program.getActivity().getPackageName());
        int down = program.getActivity().getResources().getIdentifier("scrolldown", "drawable", program.getActivity().getPackageName());
        
    	// The same image is used for pressed, focused and default. The empty state set must be
    	// added last, because StateListDrawable uses the first state that matches.
    	StateListDrawable states = new StateListDrawable();
        states.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(up));
        states.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(up));
        states.addState(new int[] { }, program.getActivity().getResources().getDrawable(up));
        scrollUp.setBackgroundDrawable(states);

        states = new StateListDrawable();
        states.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(down));
        states.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(down));
        states.addState(new int[] { }, program.getActivity().getResources().getDrawable(down));
        scrollDown.setBackgroundDrawable(states);
    	
        linearLayout = new LinearLayout.LayoutParams(150, 80);
        linearLayout.setMargins(5, 5, 5, 5);
        scrollUp.setPadding(0, 0, 0, 0);
        scrollDown.setPadding(0, 0, 0, 0);
        scrollUp.setOnClickListener(new View.OnClickListener()
        {   @Override
            public void onClick(View arg0)
            {   scrollUp();
            }
        });
    	
        scrollDown.setOnClickListener(new View.OnClickListener()
        {   @Override
            public void onClick(View arg0)
            {   scrollDown();
            }
        });
    	
        linearPanel.addView(scrollUp, linearLayout);
        linearPanel.addView(scrollDown, linearLayout);
        linearPanel.setGravity(android.view.Gravity.CENTER);

    	// The scroll bar is a fixed 100 px strip pinned to the bottom of mainPanel.
    	panelParm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 100);
        panelParm.setMargins(5, 5, 5, 5);
    	linearPanel.setId(6005);
    	linearPanel.setBackgroundColor(background);
    	panelParm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    	panelParm.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	mainPanel.addView(linearPanel, panelParm);

    	LinearLayout.LayoutParams panelLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

    	// Rows are added only when there is an order with a non-null item list; otherwise the list
    	// area stays empty.
    	if (thisOrder != null)
    	{	if (thisOrder.lineItems != null)
			{	if (this.useSeats)
				{	addLineItemsSeats();
				}else
				{	addLineItems();
				}
			}
    	}

    	setBackgroundColor(background);
    	addView(mainPanel, panelLayout);
    }

    /**
     * Reads thisOrder rather than the captured order; it does nothing before setOrder has given it
     * a view and an order.
     */
    public void updateGuestCountDisplay()
    {	if (guestsView != null)
		{	if (thisOrder != null)
			{	guestsView.setText("" + thisOrder.guestCount);
			}
		}
    }

    /**
     * Replaces thisOrder.lineItems with the list that program.sortMasterLineItems returns. Each
     * row's index is therefore its position in the order's own list, which updateSplitCombine
     * later uses to look items up.
     */
    private void addLineItems()
    {	if (thisOrder != null)
    	{	if (thisOrder.lineItems != null)
    		{	lineViewList.clear();
    			thisOrder.lineItems = program.sortMasterLineItems(thisOrder.lineItems);
    				
    			LineItem thisLineItem = null;
    			int size = thisOrder.lineItems.size();

    			for (int i = 0; i < size; i++)
				{	thisLineItem = (LineItem)thisOrder.lineItems.get(i);

					final LineItemView thisLineView = new LineItemView(program.getContext(), thisLineItem, i);
					lineViewList.add(thisLineView);
					
					thisLineView.setOnClickListener(new View.OnClickListener()
					{   public void onClick(View v)
			            {
			            	thisLineView.select();
			            	updateSplitCombine();
			            	checkForFollowOns(thisLineView);
			            }
			         });

					// If the layout refuses the row, the exception is discarded and the row stays
					// in lineViewList even though it is not shown.
					try
					{	layout.addView(thisLineView);
					}catch (Exception e)
					{	e.getLocalizedMessage();
					}
				}
    		}
    	}
    }

    /**
     * Sorts a copy of the items by seat, so the order's own list keeps its order, then runs the
     * copy through sortMasterLineItems. A Table header comes first for seat 0, then a header
     * before the first item of each later seat that has items. For seats 0,0,2,3 the list shows
     * Table, two rows, Seat 2, a row, Seat 3, a row. Seat 1 gets no header because
     * seatExistsInOrder finds no item for it.
     */
    private void addLineItemsSeats()
    {	if (thisOrder != null)
    	{	if (thisOrder.lineItems != null)
    		{	lineViewList.clear();
    			
    			Vector items = new Vector(thisOrder.lineItems);
    			Collections.sort(items, new SeatSort());
    				
    			Vector masterList = program.sortMasterLineItems(items);
    			
    			LineItem thisLineItem = null;
    			int size = masterList.size();
    			TextView thisSeat = new TextView(program);

    			int oldSort = 0;
    			// Counts each change of sort value along masterList, not seat numbers themselves;
    			// for sorts 0,0,2,3 it ends at 2.
    			int seatNumber = 0;
    			int lastSeat = 0;

    			int blueColor = Color.rgb(140, 190, 250);
	    			
    			// Add the table
				thisSeat.setBackgroundColor(blueColor);
				thisSeat.setText(program.getLiteral("Table"));
				thisSeat.setTypeface(typeface);
				thisSeat.setTextSize(fontSize);
				// Seat 0 items are chosen through selectLineItems(0), which toggles them.
				thisSeat.setOnClickListener(new View.OnClickListener()
				{   public void onClick(View v)
		            {	selectLineItems(0);
		            }
		         });
				
				if (this.seatNumber == 0)
				{	thisSeat.setTextColor(Color.YELLOW);
				}else
				{	thisSeat.setTextColor(Color.BLACK);
				}

				layout.addView(thisSeat);
				
    			// Add the items seat by seat
    			for (int i = 0; i < size; i++)
				{	thisLineItem = (LineItem)masterList.get(i);
					if (thisLineItem.sort != oldSort)
					{	seatNumber++;
						oldSort = thisLineItem.sort;
					}
					
					// Fills in every seat number from the last one handled up to this item's seat,
					// so gaps are checked one by one. An item with a negative sort adds no header.
					while (lastSeat < thisLineItem.sort)
					{	// Add the seat
						lastSeat++;
						
	    				if (seatExistsInOrder(lastSeat))
	    				{	thisSeat = new TextView(program);
	    					if (this.seatNumber == lastSeat)
	    					{	thisSeat.setTextColor(Color.YELLOW);
	    					}else
	    					{	thisSeat.setTextColor(Color.BLACK);
	    					}
	    					thisSeat.setBackgroundColor(Color.CYAN);
							thisSeat.setText(program.getLiteral("Seat") + " " + lastSeat);
							thisSeat.setBackgroundColor(blueColor);
							thisSeat.setTypeface(typeface);
							thisSeat.setTextSize(fontSize);
							// The tag carries the seat number, because the click handler reads the
							// seat from the tapped view.
							thisSeat.setTag(new Integer(lastSeat));
							thisSeat.setOnClickListener(new View.OnClickListener()
							{   public void onClick(View v)
					            {	int seat = ((Integer)v.getTag()).intValue();
					            	selectLineItems(seat);
					            }
					         });

							layout.addView(thisSeat);
	    				}
					}

					// Items marked doNotPrint get no row and cannot be selected. The index i still
					// advances, so the next row's index skips them.
					if (!thisLineItem.doNotPrint)
					{	final LineItemView thisLineView = new LineItemView(program, thisLineItem, i);
						lineViewList.add(thisLineView);
					
						// Unlike the flat mode, each row is coloured as soon as it is created.
						thisLineView.setColor();
					
						thisLineView.setOnClickListener(new View.OnClickListener()
						{   public void onClick(View v)
				            {
				            	thisLineView.select();
				            	updateSplitCombine();
				            	checkForFollowOns(thisLineView);
				            }
				         });

						layout.addView(thisLineView);
					}
				}
    			
    			// Add any remaining seats up to the guest count
    			while (lastSeat < thisOrder.guestCount)
    			{	lastSeat++;
    				if (seatExistsInOrder(lastSeat))
    				{	thisSeat = new TextView(program);
						thisSeat.setBackgroundColor(blueColor);
						thisSeat.setText(program.getLiteral("Seat") + " " + lastSeat);
						thisSeat.setTypeface(typeface);
						thisSeat.setTextSize(fontSize);
    					if (this.seatNumber == lastSeat)
    					{	thisSeat.setTextColor(Color.YELLOW);
    					}else
    					{	thisSeat.setTextColor(Color.BLACK);
    					}
    					
						thisSeat.setTag(new Integer(lastSeat));
						thisSeat.setOnClickListener(new View.OnClickListener()
						{   public void onClick(View v)
				            {	int seat = ((Integer)v.getTag()).intValue();
				            	selectLineItems(seat);
				            }
				         });

						layout.addView(thisSeat);
    				}
    			}
    			
    			// Raises the guest count to the number of seat changes counted above; the count is
    			// never lowered here.
    			if (thisOrder.guestCount < seatNumber)
    			{	thisOrder.guestCount = seatNumber;
    			}
    		}
    	}
    }
    
    /**
     * Toggles every row on the given seat, so tapping a header again deselects them, and a row
     * that was already selected is turned off. It does not update split or combine and does not
     * follow master items.
     */
    private void selectLineItems(int sort)
    {	LineItemView thisLineView = null;
    	LineItem thisLineItem = null;
    	int children = lineViewList.size();
    	
    	for (int i = 0; i < children; i++)
    	{	thisLineView = (LineItemView)lineViewList.get(i);
    			
    		thisLineItem = thisLineView.lineItem;
    		if (thisLineItem.sort == sort)
    		{	thisLineView.select();
    		}
		}
    }
   
    /**
     * A linear scan over the order's own item list, including items that have no row.
     */
    private boolean seatExistsInOrder(int seat)
    {	LineItem thisLineItem = null;
    	int i = 0;
    	int children = thisOrder.lineItems.size();
    	boolean exists = false;
    	
    	for (i = 0; i < children; i++)
    	{	thisLineItem = (LineItem)thisOrder.lineItems.get(i);
    		if (thisLineItem.sort == seat)
    		{	exists = true;
    			break;
    		}
    	}
    	
    	return exists;
    }
    
    /**
     * Works out the group id: a master item (masterItem 0) uses its own id, and a follow-on uses
     * its masterItem. Every row in that group is then set to the clicked row's new state. For
     * example, clicking a follow-on whose masterItem is 12 also selects item 12 and the other
     * items under 12. The clicked row already has that state and stays as it is.
     */
    private void checkForFollowOns(LineItemView thisLineView)
    {	LineItemView followOnView = null;
    	LineItem followOnLineItem = null;
    	int i = 0;
    	int children = lineViewList.size();
    	boolean select = false;
    	
    	select = thisLineView.selected;
    	int thisId = 0;
    	if (thisLineView.lineItem.masterItem == 0)
    	{	thisId = thisLineView.lineItem.id;
    	}else
    	{	thisId = thisLineView.lineItem.masterItem;
    	}
    	
    	for (i = 0; i < children; i++)
    	{	followOnView = (LineItemView)lineViewList.get(i);
    		followOnLineItem = followOnView.lineItem;
    			
    		if (followOnLineItem.id == thisId || followOnLineItem.masterItem == thisId)
    		{	if (select && !followOnView.selected)
    			{	followOnView.select();
    			}else
    			{	if (!select && followOnView.selected)
    				{	followOnView.select();
    				}
    			}
    		}
    	}
    }
    
    /**
     * Split is enabled only when exactly one row is selected. Combine is requested when several
     * are selected and every one with id other than -1 has the same itemId. Items with id -1 are
     * ignored, so several such items together also request combine. This method only calls
     * enableCombineItem to turn combine on; it never turns it off.
     */
    private void updateSplitCombine()
    {	int[] selectedIndices = getSelectedIndices();
    	int selectedItems = selectedIndices.length;
    	boolean enableSplit = false;
    	boolean enableCombine = false;
    	
    	if (selectedItems == 1)
    	{	enableSplit = true;
    	}
    	
    	if (selectedItems > 1)
    	{	LineItem thisLineItem = null;
    		String itemId = null;
    		boolean sameItems = true;
    		
        	for (int i = 0; i < selectedItems; i++)
        	{	thisLineItem = (LineItem)thisOrder.lineItems.get(selectedIndices[i]);
        		if (thisLineItem.id != -1)
	        	{	if (itemId == null)
	        		{	itemId = thisLineItem.itemId;
	        		}else
	        		{	if (!itemId.equals(thisLineItem.itemId))
	        			{	sameItems = false;
	        				break;
	        			}
	        		}
        		}
        	}
        	
        	if (sameItems)
        	{	enableCombine = true;
        	}
        }
        		
        parent.enableSplitItem(enableSplit);
        if (enableCombine)
        {	parent.enableCombineItem();
        }
    }
    
    /**
     * One row for an item: description and total on one line, plus a second line for quantity and
     * unit price when the quantity is not 1.
     */
    class LineItemView extends LinearLayout
    {   public LineItem lineItem = null;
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
        {   super(context);
            // Always two decimals with a leading minus for negatives, so 3.5 prints as 3.50 and -2
            // as -2.00.
            decimal = new DecimalFormat ("####0.00;-####0.00");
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
            description.setEllipsize (TextUtils.TruncateAt.END);
    		description.setSingleLine(true);
    		
    		total.setGravity(Gravity.RIGHT);
            total.setText(decimal.format(lineItem.total));
            total.setTextColor(textColor);
            total.setTextSize(fontSize);
            total.setTypeface(typeface);
            total.setSingleLine();
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, (float).1);
            param.gravity = (int)Gravity.RIGHT;
            // The weights 9 and .1 give the description nearly all spare width, leaving the total
            // just what it needs at the right.
            LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, (float)9);
      		param1.gravity = (int)Gravity.LEFT;
      		descriptionPanel.addView(description, param1);
      		descriptionPanel.addView(total, param);
            addView(descriptionPanel);
     
            LinearLayout.LayoutParams param2 = null;
            
            // A quantity of 1 or -1 shows no second line; 3 items at 2.5 show as "  3 @ 2.50".
            if (this.lineItem.quantity != -1 && this.lineItem.quantity != 1)
      		{	quantityText = new TextView(program.getContext());
      			quantityText.setText("  " + this.lineItem.quantity + " @ " + decimal.format(this.lineItem.price));
                quantityText.setTextColor(textColor);
                quantityText.setTextSize(fontSize);
                quantityText.setTypeface(typeface);
                quantityText.setEllipsize (TextUtils.TruncateAt.END);
        		quantityText.setSingleLine(true);
        		param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT, (float)9);
        		param2.gravity = (int)Gravity.LEFT;
        		addView(quantityText,param2);
      		}
        }
        
        /**
         * Each call flips the state, so callers that want a fixed state check selected first, as
         * checkForFollowOns does.
         */
        public void select()
        {   selected = !selected;
            setColor();
        }

        /**
         * Selected rows are yellow. In seat mode other rows are white; otherwise the even flag
         * chooses light grey or white.
         */
        public void setColor()
        {   if (selected)
            {   setBackgroundColor(Color.YELLOW);
            }else
            {   if (useSeats)
                {   setBackgroundColor(Color.WHITE);
                }else
                {   if (even)
                    {   setBackgroundColor(Color.LTGRAY);
                    }else
                    {   setBackgroundColor(Color.WHITE);
                    }
                    if (selected)
                    {   setBackgroundColor(Color.YELLOW);
                    }
                }
            }
        }
    }

    /**
     * Orders LineItems by ascending sort (seat) value. Any pair that is not two LineItems compares
     * as equal. Because Collections.sort is stable, items on the same seat keep their original
     * order.
     */
    class SeatSort implements Comparator 
	{	public int compare(Object o1, Object o2) 
		{	int returnVal = 0;
		
			if (o1.getClass() == LineItem.class)
			{	if (o2.getClass() == LineItem.class)
				{	if (((LineItem)o1).sort > ((LineItem)o2).sort)
					{	returnVal = 1;
					}
					if (((LineItem)o1).sort < ((LineItem)o2).sort)
					{	returnVal = -1;
					}
				}
			}
		
			return returnVal;
		}
    }
}
