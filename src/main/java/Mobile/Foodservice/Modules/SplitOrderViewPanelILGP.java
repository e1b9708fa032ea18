/*
 * Builds one order's panel on a split-check screen. The header has a title, an order-id field and
 * a guest counter; below it sit a scrolling list of line-item rows and a pair of scroll buttons.
 * setOrder builds every child view and fills the rows, so setTitle must come first to affect the
 * header, and the other methods rely on the views setOrder creates. Tapping rows toggles their
 * selection, pulls linked follow-on lines along with them and reports split/combine eligibility to
 * the parent. Tapping empty panel space hands this panel to the parent's gatherItems.
 * removeSelectedItems deletes the selected lines from the order and rebuilds the list.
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

public class SplitOrderViewPanelILGP extends LinearLayout
{

	String title = "";
	/**
	 * Read by setOrder when it fills the edit field, then kept in step by that field's text
	 * watcher, so after editing it holds the last typed text.
	 */
	String orderId = "";
	boolean orderIdEditable = false; 
	/**
	 * These views stay null until setOrder builds them, so methods that touch layout, vertical or
	 * the scroll buttons must not run before setOrder.
	 */
	RelativeLayout mainPanel = null;
	LinearLayout		scrollPanel = null;
    ScrollView 			vertical = null;
    LinearLayout 		layout = null;
    TextView			guestsView = null;
    
    Button scrollUp = null;
    Button scrollDown = null;
    
    /**
     * Visible height of the list area, set in setOrder; the list's measured height is compared
     * against it to decide whether the scroll buttons show.
     */
    int scrollHeight = 0;
    
    AccuPOS program = null;
	int textColor = Color.BLACK;
	int width = 0;
	int height = 0;
	int background = 0;
	/**
	 * Chooses between a plain row list and a list grouped under Table and Seat headers; it also
	 * changes the unselected row colour in setColor.
	 */
	boolean useSeats = false;
	int orderListFontSize = 0;
	Typeface typeface = null;
	Order thisOrder = null;
	SplitCheckViewILGP parent = null;
	
	/**
	 * Set to true by removeSelectedItems whenever a line is removed; nothing in this class sets it
	 * back to false.
	 */
	public boolean changed = false;
	
	/**
	 * Holds only the row views, not the headers, and is rebuilt by each
	 * addLineItems/addLineItemsSeats call; selection by seat and follow-on matching walk this
	 * list.
	 */
	ArrayList lineViewList = new ArrayList();
	/**
	 * Compared with each header's seat to pick yellow text for the match; 0 matches the Table
	 * header.
	 */
	int seatNumber = 0;
	
	/**
	 * Only stores display settings; no child views exist until setOrder runs. The sizes setOrder
	 * uses come from the parent's panel, header and button heights, and width is used here.
	 */
	public SplitOrderViewPanelILGP(AccuPOS program, SplitCheckViewILGP parent, int width, int height, int background, boolean useSeats, Typeface typeface, int orderListFontSize, int textColor)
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
	 * Walks layout's children in display order and collects the index of each selected row.
	 * Example: rows with indexes 0, 2 and 3, where the last two are selected, give {2, 3}. An
	 * empty list or no selection gives an empty array.
	 */
	public int[]getSelectedIndices()
	{
		ArrayList selectedList = new ArrayList();
		
		int count = layout.getChildCount();
		for (int i = 0; i < count; i++)
		{
			View v = layout.getChildAt(i);
			// The exact class test skips the Table and Seat header TextViews that share layout
			// with the rows.
			if (v.getClass() == LineItemView.class)
			{
				LineItemView l = (LineItemView)v;
				if (l.selected)
					selectedList.add(l.index);
			}
		}

		int[] selectedArray = new int[selectedList.size()];
		
		for (int i = 0; i < selectedList.size(); i++)
			selectedArray[i] = (Integer)selectedList.get(i);

		return selectedArray;
	}
	
	/**
	 * Returns the selected LineItem objects themselves, in display order, rather than their
	 * positions.
	 */
	public ArrayList getSelectedItems()
	{
		ArrayList selectedItemList = new ArrayList();
		
		int count = layout.getChildCount();
		for (int i = 0; i < count; i++)
		{
			View v = layout.getChildAt(i);
			if (v.getClass() == LineItemView.class)
			{
				LineItemView l = (LineItemView)v;
				if (l.selected)
					selectedItemList.add(l.lineItem);
			}
		}
		
		return selectedItemList;
	}
	
	/**
	 * Selected rows are collected first and removed in a second pass, because removing children
	 * from layout while stepping through it by index would shift later rows and skip some of them.
	 */
	public void removeSelectedItems()
	{
		int count = layout.getChildCount();
		ArrayList removeList = new ArrayList();
		
		for (int i = 0; i < count; i++)
		{
			View v = layout.getChildAt(i);
			if (v.getClass() == LineItemView.class)
			{
				LineItemView l = (LineItemView)v;
				if (l.selected)
				{
					removeList.add(v);
				}
			}
		}
		
		count = removeList.size();
		for (int i = 0; i < count; i++)
		{
			LineItemView l = (LineItemView)removeList.get(i);
			thisOrder.lineItems.remove(l.lineItem);
			layout.removeView(l);
			changed = true;
		}

		// An order whose orderNumber is 0 and that has no lines left is dropped, so getOrder
		// returns null afterwards and no rows are rebuilt.
		if ((thisOrder != null) && (thisOrder.orderNumber == 0))
		{
			if (thisOrder.lineItems != null)
			{
				if (thisOrder.lineItems.size() == 0)
				{
					thisOrder = null;
				}
			}
		}
		
		// The rows are rebuilt from scratch so that each row's index matches the line positions
		// left after removal.
		if ((thisOrder != null) && (thisOrder.lineItems != null))
		{
			layout.removeAllViews();
			
			if (useSeats)
				addLineItemsSeats();
			else
				addLineItems();
		}
		// Measuring with UNSPECIFIED gives the list's full natural height rather than the clipped
		// one. Example: scrollHeight 400 with rows measuring 520 shows both buttons, while 380
		// hides them. INVISIBLE keeps their space in the button row.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		layout.measure(w, heightMeasureSpec);
		int mh = layout.getMeasuredHeight();
		if (mh > scrollHeight)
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
	 * Scrolls by 80% of the visible height, so part of the previous view stays on screen. Example:
	 * a 500 px tall view moves 400 px up.
	 */
	public void scrollUp()
	{
		int amount = (int)(vertical.getHeight() * -.8);
		
		vertical.scrollBy(0, amount);
	}
	
	public void scrollDown()
	{
		int amount = (int)(vertical.getHeight() * .8);
		
		vertical.scrollBy(0, amount);
	}
	/**
	 * Discards every existing child and rebuilds the header, list, buttons and listeners for the
	 * given order; calling it again with another order replaces everything.
	 */
	public void setOrder(Order order)
	{
		thisOrder = order;
		final SplitOrderViewPanelILGP thisView = this;
		// Setting any click listener makes this view clickable, so taps on its uncovered area are
		// consumed here.
		this.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
	    });
		this.removeAllViews();
		mainPanel = new RelativeLayout(program.getContext());
		// Taps on the panel background pass this panel to the parent's gatherItems.
		mainPanel.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				parent.gatherItems(thisView);
			}
	    });
		scrollPanel = new LinearLayout(program.getContext());
		scrollPanel.setOrientation(VERTICAL);
		scrollPanel.setBackgroundColor(Color.BLACK);
		
		vertical = new ScrollView(program.getContext());
	    vertical.setBackgroundColor(background);
        layout = new LinearLayout(program.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        
        vertical.setOnClickListener(new View.OnClickListener() 
		{
        	@Override
			public void onClick(View v) 
			{
				parent.gatherItems(thisView);
			}
	    });
        
        // Every finger release over the scroll view calls gatherItems, including one that ends a
        // drag. Returning false for down and move leaves those events to the ScrollView, so
        // scrolling still works.
        vertical.setOnTouchListener(new View.OnTouchListener()
        {
        	@Override
			public boolean onTouch(View view, MotionEvent event)
        	{
        		if (event.getAction() == MotionEvent.ACTION_UP)
        		{
        			parent.gatherItems(thisView);
        			return true;
        		}
        		else
        		{
        			return false;
        		}
        	}
        	
        });

        int headingHeight = parent.headerHeight;
		LinearLayout header = null;
		
		int localHeaderHeight = headingHeight;
		// Example: panelHeight 600, headerHeight 120 and panelButtonsHeight 60 leave a 420 px list
		// area.
		int scrollSize = parent.panelHeight - (headingHeight + parent.panelButtonsHeight);
		scrollHeight = scrollSize;

		int verticalSpaces = 0;

        header = new LinearLayout(program.getContext());
		header.setGravity(Gravity.CENTER);
		header.setOrientation(LinearLayout.HORIZONTAL);		

		LinearLayout titleColumn = new LinearLayout(program.getContext());
		titleColumn.setGravity(Gravity.LEFT);
		titleColumn.setOrientation(LinearLayout.VERTICAL);		
		
		LinearLayout guestColumn = new LinearLayout(program.getContext());
		guestColumn.setGravity(Gravity.RIGHT);
		guestColumn.setOrientation(LinearLayout.VERTICAL);		

		// Each header line takes a third of the header height, so a 120 px header gives 40 px
		// lines; verticalSpaces is 0 here.
		LayoutParams titleColTable = new LayoutParams(LayoutParams.WRAP_CONTENT, localHeaderHeight / 3 - verticalSpaces);
		titleColTable.gravity = Gravity.LEFT;
		LayoutParams guestColTable = new LayoutParams(width / 2, localHeaderHeight / 3 - verticalSpaces);
		guestColTable.gravity = Gravity.CENTER_HORIZONTAL;
		LayoutParams changeBtns = new LayoutParams(width / 2, localHeaderHeight / 3 - verticalSpaces);
		changeBtns.gravity = Gravity.CENTER_HORIZONTAL;

		LinearLayout changeButtons = new LinearLayout(program.getContext());
		changeButtons.setGravity(Gravity.CENTER_HORIZONTAL);
		changeButtons.setOrientation(LinearLayout.HORIZONTAL);		
		
		TextView titleTable = new TextView(program.getContext());
		titleTable.setText(title);
		titleTable.setTextColor(textColor);
		titleTable.setGravity(Gravity.LEFT);
		titleTable.setPadding(0, 0, 0, 0);
		titleTable.setTextSize(parent.headingFontSize);
		titleTable.setTypeface(parent.boldTypeface);
		titleTable.setBackgroundColor(background);
		
		
		LinearLayout orderIdLine = new LinearLayout(program.getContext());
		orderIdLine.setGravity(Gravity.LEFT);
		orderIdLine.setOrientation(LinearLayout.HORIZONTAL);		
		
		TextView orderIdText = new TextView(program.getContext());
		orderIdText.setText(program.getLiteral("Order Id:"));
		orderIdText.setTextColor(textColor);
		orderIdText.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		orderIdText.setPadding(0, 0, 0, 0);
		orderIdText.setTextSize(parent.headingFontSize);
		orderIdText.setBackgroundColor(background);
		
		LayoutParams titleColumnUnit = new LayoutParams(width / 2, LayoutParams.WRAP_CONTENT);
		titleColumnUnit.gravity = Gravity.LEFT;
		// Example: a width of 400 gives the count text 400 / 2 / 4 = 50 px between the two 40 px
		// buttons.
		LayoutParams guestCountText = new LayoutParams(width / 2 / 4, LayoutParams.WRAP_CONTENT);
		guestCountText.gravity = Gravity.CENTER;
		LayoutParams guestChangeBtns = new LayoutParams(localHeaderHeight / 3, localHeaderHeight / 3);
		guestChangeBtns.gravity = Gravity.CENTER;
		LayoutParams txtTable = new LayoutParams(LayoutParams.WRAP_CONTENT, localHeaderHeight / 3 - verticalSpaces);
		txtTable.gravity = Gravity.LEFT;
		
		titleColumn.addView(titleTable, txtTable);
		
		orderIdLine.addView(orderIdText, txtTable);
		
		guestsView = new TextView(program.getContext());
		if (order != null)
		{
			guestsView.setText("" + order.guestCount);
		}
		else
		{
			guestsView.setText("0");
		}
		guestsView.setTextColor(parent.counterTextColor);
		guestsView.setGravity(Gravity.CENTER);
		guestsView.setTextSize(parent.counterFontSize);
		guestsView.setTypeface(parent.boldTypeface);
		guestsView.setBackgroundColor(background);
		
		// A StateListDrawable uses the first entry whose states match. The pressed entry therefore
		// has to precede the enabled one, or an enabled pressed button would show the normal
		// image. The empty state array acts as the catch-all.
		Button guestMinus = new Button(program.getContext());
		int size = localHeaderHeight / 3;
		Drawable dSource = program.getGraphicImage("MINUS_ICON", size, size, program.getLiteral(""));
		Drawable dSource2 = program.getPressedStateImage("FS_SPLIT_ORDER_MINUS_ICON_DOWN", dSource, true);
		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int[]{android.R.attr.state_pressed}, dSource2);
		sld.addState(new int[]{android.R.attr.state_enabled}, dSource);
		sld.addState(new int[]{-android.R.attr.state_checkable}, dSource2);
		sld.addState(new int[]{}, dSource);
		guestMinus.setBackgroundDrawable(sld);
		guestMinus.setGravity(Gravity.CENTER);
		guestMinus.setPadding(0, 0, 0, 0);

		guestMinus.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// The count never drops below zero; the plus button has no upper limit. Both
				// buttons change the Order object passed to this call.
				if ((order != null) && (order.guestCount > 0))
				{
					order.guestCount--;
					updateGuestCountDisplay();
				}
			}
	    });

		Button guestPlus = new Button(program.getContext());
		size = localHeaderHeight / 3;
		Drawable plusSource = program.getGraphicImage("PLUS_ICON", size, size, program.getLiteral(""));
		dSource2 = program.getPressedStateImage("FS_SPLIT_ORDER_PLUS_ICON_DOWN", dSource, true);
		sld = new StateListDrawable();
		sld.addState(new int[]{android.R.attr.state_pressed}, dSource2);
		sld.addState(new int[]{android.R.attr.state_enabled}, plusSource);
		sld.addState(new int[]{-android.R.attr.state_checkable}, dSource2);
		sld.addState(new int[]{}, plusSource);
		guestPlus.setBackgroundDrawable(sld);
		
		guestPlus.setGravity(Gravity.CENTER);
		guestPlus.setPadding(0, 0, 0, 0);
		guestPlus.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				if (order != null)
				{
					order.guestCount++;
					updateGuestCountDisplay();
				}
			}
		});

		changeButtons.addView(guestMinus, guestChangeBtns);
		changeButtons.addView(guestsView, guestCountText);
		changeButtons.addView(guestPlus, guestChangeBtns);	

		guestColumn.addView(changeButtons, changeBtns);	

		LinearLayout guestTitleLine = new LinearLayout(program.getContext());
		guestTitleLine.setGravity(Gravity.CENTER);
		TextView guestTitle = new TextView(program.getContext());
		guestTitle.setText(program.getLiteral("Guests"));
		guestTitle.setTextColor(textColor);
		guestTitle.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		guestTitle.setTextSize(parent.headingFontSize);
		guestTitle.setPadding(0, 0, 0, 0);
		guestTitle.setBackgroundColor(background);
		
		guestTitleLine.addView(guestTitle, guestColTable);
		guestColumn.addView(guestTitleLine, guestColTable);	
		
		EditText orderIdEdit = new EditText(program.getContext());
		orderIdEdit.setGravity(Gravity.BOTTOM | Gravity.LEFT); 
		orderIdEdit.setText(orderId);
		orderIdEdit.setTextSize(parent.headingFontSize);
		orderIdEdit.setPadding(5, 0, 0, 0);
		orderIdEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable s)
			{
				orderId = s.toString(); 
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count){}
		});
		
		// A non-editable id is shown disabled in light grey; the watcher still mirrors any text
		// set programmatically.
		if (!orderIdEditable)
		{
			orderIdEdit.setTextColor(Color.LTGRAY);
			orderIdEdit.setEnabled(false);
		}
		else
		{
			orderIdEdit.setTextColor(Color.BLACK);
			orderIdEdit.setEnabled(true);
		}
		
		orderIdLine.addView(orderIdEdit, titleColTable);			
		titleColumn.addView(orderIdLine, titleColTable);
		
		header.addView(titleColumn, titleColumnUnit);
		header.addView(guestColumn, titleColumnUnit);
		FrameLayout.LayoutParams scrollLP = new FrameLayout.LayoutParams(width - 2, LinearLayout.LayoutParams.WRAP_CONTENT);
		scrollLP.gravity = Gravity.TOP;
		scrollLP.setMargins(1, 1, 1, 1);
		
		vertical.addView(layout, scrollLP);
		
		// The header's id lets the scroll panel be placed BELOW it in the RelativeLayout.
		RelativeLayout.LayoutParams headerP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, localHeaderHeight);
		header.setId(5000);
		header.setBackgroundColor(background);
		headerP.addRule(RelativeLayout.ALIGN_TOP);
		headerP.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mainPanel.addView(header, headerP);
		// Each scroll button takes half the inner width; a width of 400 gives 199 px each.
		int buttonW = (width - 2) / 2;
		LinearLayout.LayoutParams buttonLP = new LinearLayout.LayoutParams(buttonW, parent.panelButtonsHeight);
		buttonLP.gravity = Gravity.CENTER_VERTICAL;
		buttonLP.setMargins(0, 0, 0, 0);
		
		Drawable scrollUpNormal = null;
		Drawable scrollUpPressed = null;
		Drawable scrollDownNormal = null;		
		Drawable scrollDownPressed = null;	
		
		scrollUpNormal = program.getGraphicImage("FS_SPLIT_CHECK_SCROLL_UP_BUTTON", buttonW, parent.panelButtonsHeight, program.getLiteral(""));
		scrollUpPressed = program.getPressedStateImage("FS_SPLIT_CHECK_SCROLL_UP_BUTTON_PRESSED", scrollUpNormal, false);
		scrollDownNormal = program.getGraphicImage("FS_SPLIT_CHECK_SCROLL_DOWN_BUTTON", buttonW, parent.panelButtonsHeight, program.getLiteral(""));
		scrollDownPressed = program.getPressedStateImage("FS_SPLIT_CHECK_SCROLL_DOWN_BUTTON_PRESSED", scrollDownNormal, false);

		LinearLayout panelButtons = new LinearLayout(program.getContext());

		scrollUp = new Button(program.getContext());
		scrollDown = new Button(program.getContext());
		
		StateListDrawable sld1 = new StateListDrawable();
		sld1.addState(new int[]{android.R.attr.state_pressed}, scrollUpPressed);
		sld1.addState(new int[]{android.R.attr.state_focused}, scrollUpNormal);
		sld1.addState(new int[]{}, scrollUpNormal);
		scrollUp.setBackgroundDrawable(sld1);
		
		StateListDrawable sld2 = new StateListDrawable();
		sld2.addState(new int[]{android.R.attr.state_pressed}, scrollDownPressed);
		sld2.addState(new int[]{android.R.attr.state_focused}, scrollDownNormal);
		sld2.addState(new int[]{}, scrollDownNormal);
		scrollDown.setBackgroundDrawable(sld2);

		scrollUp.setPadding(0, 0, 0, 0);
		scrollDown.setPadding(0, 0, 0, 0);

		scrollUp.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				scrollUp();
			}
		});

		scrollDown.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				scrollDown();
			}
		});

		// The heights add up to the scroll panel's height. Example: with 420 and 60, the 1 px top
		// margin, 419 px list, 59 px button row and 1 px bottom margin total 480.
		LinearLayout.LayoutParams scrollViewLP = new LinearLayout.LayoutParams(width - 2, scrollHeight - 1);
		scrollViewLP.setMargins(1, 1, 0, 0);
		scrollPanel.setId(5001);
		scrollPanel.addView(vertical, scrollViewLP);
		panelButtons.addView(scrollUp, buttonLP);
		panelButtons.addView(scrollDown, buttonLP);
		LinearLayout.LayoutParams panelButtonsLP = new LinearLayout.LayoutParams(width - 2, parent.panelButtonsHeight - 1);
		panelButtonsLP.setMargins(1, 0, 0, 1);
		panelButtons.setId(6005);
		panelButtons.setBackgroundColor(background);
		scrollPanel.addView(panelButtons, panelButtonsLP);
		RelativeLayout.LayoutParams scrollPanelRLP = new RelativeLayout.LayoutParams(width, scrollHeight + parent.panelButtonsHeight);
		scrollPanelRLP.setMargins(0, 0, 0, 0);
		scrollPanelRLP.addRule(RelativeLayout.BELOW, header.getId());
		mainPanel.addView(scrollPanel, scrollPanelRLP);
		
		LayoutParams scrollPanelLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// Rows are added only now, because they go into layout, which had to be created and
		// attached first.
		if ((thisOrder != null) && (thisOrder.lineItems != null))
		{
			if (useSeats)
				addLineItemsSeats();
			else
				addLineItems();
		}

        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        layout.measure(w, heightMeasureSpec);
        int mh = layout.getMeasuredHeight();
        if (mh > scrollHeight)
        {
        	scrollUp.setVisibility(View.VISIBLE);
        	scrollDown.setVisibility(View.VISIBLE);
        }
        else
        {
        	scrollUp.setVisibility(View.INVISIBLE);
        	scrollDown.setVisibility(View.INVISIBLE);
        }

		this.setBackgroundColor(background);
		
		
		this.addView(mainPanel, scrollPanelLP);
	}
	
	/**
	 * Reads thisOrder rather than the listener's captured order, and does nothing before setOrder.
	 */
	public void updateGuestCountDisplay()
	{
		if ((guestsView != null) && (thisOrder != null))
			guestsView.setText("" + thisOrder.guestCount);
	}
	
	/**
	 * Replaces the order's own line list with program's sorted result before building rows, so
	 * each row's index i matches the order's list position. Lines whose status contains "V" get no
	 * row, which leaves gaps in the indexes. The caller must clear layout first.
	 */
	private void addLineItems()
	{
		if ((thisOrder != null) && (thisOrder.lineItems != null))
		{
			lineViewList.clear();

			thisOrder.lineItems = program.sortMasterLineItems(thisOrder.lineItems);

			int itemCount = thisOrder.lineItems.size();

			for (int i = 0; i < itemCount; i++)
			{
				LineItem temp = (LineItem)thisOrder.lineItems.get(i);
				if (!temp.status.contains("V"))
				{
					final LineItemView thisLineView = new LineItemView(program.getContext(), temp, i);
					lineViewList.add(thisLineView);
					// A tap toggles the row, then updates split/combine from the current
					// selection, then brings the row's linked lines to the same state.
					thisLineView.setOnClickListener(new View.OnClickListener() 
						{
							@Override
							public void onClick(View v) 
							{
								thisLineView.select();

								updateSplitCombine();

								checkForFollowOns(thisLineView);
							}
						});
					try { layout.addView(thisLineView); } catch (Exception e) {String s = e.getLocalizedMessage(); }
				}
			}
		}		
	}

	/**
	 * Orders LineItems by ascending sort value and treats any other pair as equal.
	 * Collections.sort is stable, so lines on the same seat keep their earlier order.
	 */
	class SeatSort implements Comparator
	{
		SeatSort()
		{
		}

		@Override
		public int compare(Object object1, Object object2)
		{
			int result = 0;
			Class c1 = object1.getClass();
			Class c2 = object2.getClass();

			if ((c1 == LineItem.class) && (c2 == LineItem.class))
			{
				if (((LineItem)object1).sort > ((LineItem)object2).sort)
					result = 1;

				if (((LineItem)object1).sort < ((LineItem)object2).sort)
					result = -1;

			}
			return result;
		}
	}

	/**
	 * Works on a Vector copy, sorted by seat and then by program's master sort, so the order's own
	 * list keeps its sequence. A row's index is its position in this copy. The Table header always
	 * comes first and selects the seat-0 lines.
	 */
	private void addLineItemsSeats()
	{
		if ((thisOrder != null) && (thisOrder.lineItems != null))
		{
			lineViewList.clear();

			Vector lineItems = new Vector(thisOrder.lineItems);
			Collections.sort(lineItems, new SeatSort());

			lineItems = program.sortMasterLineItems(lineItems);

			int itemCount = lineItems.size();

			int maxSeat = 0;
			int tableNumber = 0;
			int tableCount = 0;
			TextView seatTable = new TextView(program);

			int color = Color.rgb(140, 190, 250);
			seatTable.setBackgroundColor(color);
			seatTable.setText(program.getLiteral("Table"));
			seatTable.setTypeface(this.typeface);
			seatTable.setTextSize(orderListFontSize);
			seatTable.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					selectLineItems(0);
				}
			});

			if (seatNumber == 0)
				seatTable.setTextColor(Color.YELLOW);
			else
				seatTable.setTextColor(Color.BLACK);

			layout.addView(seatTable);

			for (int i = 0; i < itemCount; i++)
			{
				LineItem temp = (LineItem)lineItems.get(i);
				if (!temp.status.contains("V"))
				{
					// Counts how often the seat value changes from the previous one, starting from
					// 0. Sorted seats 0, 0, 1, 1, 3 give tableNumber 2.
					if (temp.sort != tableCount)
					{
						tableNumber++;
						tableCount = temp.sort;
					}
					// Add headers for every occupied seat up to this item's seat
					while (maxSeat < temp.sort)
					{
						maxSeat++;
						// Checks all of the order's lines, including those skipped for a "V"
						// status, so only seats with at least one line get a header. Example: a
						// first item on seat 3 checks seats 1, 2 and 3.
						if (seatExistsInOrder(maxSeat))
						{
							TextView seat = new TextView(program);
							if (seatNumber == maxSeat)
								seat.setTextColor(Color.YELLOW);
							else
								seat.setTextColor(Color.BLACK);
							seat.setBackgroundColor(Color.CYAN);
							seat.setText(program.getLiteral("Seat")+ " " + maxSeat);

							seat.setBackgroundColor(color);
							seat.setTypeface(this.typeface);
							seat.setTextSize(orderListFontSize);
							// The tag carries the seat number to the click handler, which reads it
							// back from the tapped view.
							seat.setTag(new Integer(maxSeat));
							seat.setOnClickListener(new View.OnClickListener() 
							{
								@Override
								public void onClick(View v) 
								{
									int seatNumber = (Integer)v.getTag();
									selectLineItems(seatNumber);
								}
							});

							layout.addView(seat);
						}
					}
					// Lines marked doNotPrint still advance the seat headers but get no row.
					if (!temp.doNotPrint)
					{
						final int itemIndex = i;

						final LineItemView thisLineView = new LineItemView(program, temp, itemIndex);
						lineViewList.add(thisLineView);
						thisLineView.setColor();
						thisLineView.setOnClickListener(new View.OnClickListener() 
						{
							@Override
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

			// Adds headers for seats above the last shown item, up to guestCount, that still have
			// lines in the order.
			while (maxSeat < thisOrder.guestCount)
			{
				maxSeat++;
				if (seatExistsInOrder(maxSeat))
				{
					TextView seat = new TextView(program);
					seat.setBackgroundColor(color);
					seat.setText(program.getLiteral("Seat")+ " " + maxSeat);
					seat.setTypeface(this.typeface);
					seat.setTextSize(orderListFontSize);
					if (seatNumber == maxSeat)
						seat.setTextColor(Color.YELLOW);
					else
						seat.setTextColor(Color.BLACK);
					
					seat.setTag(new Integer(maxSeat));
					seat.setOnClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View v) 
						{
							int seatNumber = (Integer)v.getTag();
							selectLineItems(seatNumber);
						}
					});

					layout.addView(seat);
				}
			}

			// Example: rows on seats 1 and 3 with guestCount 1 raise it to 2, which the next
			// updateGuestCountDisplay shows.
			if (thisOrder.guestCount < tableNumber)
				thisOrder.guestCount = tableNumber;
		}
	}

	/**
	 * Toggles each row on that seat rather than setting it, so tapping a header twice returns
	 * those rows to their former state. It does not refresh the split/combine buttons.
	 */
	private void selectLineItems(int seatNumber)
	{
		int c = lineViewList.size();
		for (int i = 0; i < c; i++)
		{
			final LineItemView lineView = (LineItemView)lineViewList.get(i);
			if (lineView.lineItem.sort == seatNumber)
				lineView.select();
		}
	}
	/**
	 * Needs thisOrder and its line list to be non-null; the scan stops at the first line on that
	 * seat.
	 */
	private boolean seatExistsInOrder(int seat)
	{
		boolean foundSeat = false;
		int c = thisOrder.lineItems.size();
		for (int i = 0; i < c; i++)
		{
			LineItem lineItem = (LineItem)thisOrder.lineItems.get(i);
			if (lineItem.sort == seat)
			{
				foundSeat = true;
				break;
			}
		}
		
		return foundSeat;
	}
	private void checkForFollowOns(final LineItemView thisLineView)
	{
		boolean selected = thisLineView.selected;

		int itemId;
		if (thisLineView.lineItem.masterItem == 0)
			itemId = thisLineView.lineItem.id;
		else
			itemId = thisLineView.lineItem.masterItem;

		int c = lineViewList.size();
		for (int i = 0; i < c; i++)
		{
			LineItemView lineView = (LineItemView)lineViewList.get(i);
			if ((lineView.lineItem.id == itemId) || (lineView.lineItem.masterItem == itemId))
			{
				if (selected && !lineView.selected)
				{
					lineView.select();	
				}
				else
				{
					if (!selected && lineView.selected)
						lineView.select();	
				}
			}
		}
	}
	
	/**
	 * Split is enabled exactly when one row is selected. This method only ever enables combine and
	 * never disables it.
	 */
	private void updateSplitCombine()
	{
		int[] selectedIndices = getSelectedIndices();
		int pSelected = selectedIndices.length;

		boolean enable = pSelected == 1;
		boolean combineEnable = false; 

		// Combining needs several selected lines that all share the same item id
		if (pSelected > 1)
		{
			combineEnable = true;
			String itemId = null;
			for (int i = 0; i < pSelected; i++)
			{
				LineItem li = (LineItem)thisOrder.lineItems.get(selectedIndices[i]);
				// Lines with id -1 are left out of the item-id comparison. Example: two "A" lines
				// plus one id -1 line still allow combine.
				if (li.id != -1)
				{
					if (itemId == null)
						itemId = li.itemId;
					else
					{
						if (!itemId.equals(li.itemId))
						{
							combineEnable = false;
							break;
						}
					}
				}
			}
		}

		parent.enableSplitItem(enable);

		if (combineEnable)
			parent.enableCombineItem();
	}

	/**
	 * Shows one row: the amount and the description in one line, and a second "qty @ price" line
	 * when the quantity is neither 1 nor -1.
	 */
	class LineItemView extends LinearLayout
	{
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

		public LineItemView(Context context, LineItem lineItem, int i)
		{
			super(context);
			// The two-part pattern gives two decimals and a leading minus, so -4.5 prints as -4.50
			// and 3 @ 2.5 prints as "  3 @ 2.50".
			decimal = new DecimalFormat("####0.00;-####0.00");
			setOrientation(LinearLayout.VERTICAL);
			index = i;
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
			description.setGravity(Gravity.RIGHT);
			total.setGravity(Gravity.RIGHT);
			total.setText(decimal.format(lineItem.vatGross));
			total.setTextColor(textColor);
			total.setTextSize(orderListFontSize);
			total.setTypeface(typeface);
			total.setSingleLine();

			// Example: width 300 gives 10 px margins. The 9.0 versus 0.1 weights hand nearly all
			// spare width to the description.
			int padding = width / 30;
			LayoutParams totalLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.1f);
			totalLayout.setMargins(padding, 0, 0, 0);
			totalLayout.gravity = Gravity.RIGHT;
			LayoutParams descLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 9.0f);
			descLayout.setMargins(0, 0, padding, 0);
			descLayout.gravity = Gravity.RIGHT;

			descriptionPanel.addView(total, totalLayout);
			descriptionPanel.addView(description, descLayout);
			addView(descriptionPanel);
			if ((lineItem.quantity != -1) && (lineItem.quantity != 1))
			{
				quantityText = new TextView(program.getContext());
				quantityText.setText("  " + lineItem.quantity + " @ " + decimal.format(lineItem.price));
				quantityText.setTextColor(textColor);
				quantityText.setTextSize(orderListFontSize);
				quantityText.setTypeface(typeface);
				quantityText.setEllipsize(TextUtils.TruncateAt.END);
				quantityText.setSingleLine(true);
				LayoutParams quantLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 9.0f);
				quantLayout.gravity = Gravity.RIGHT;
				addView(quantityText, quantLayout);
			}

		}

		/**
		 * Toggles rather than sets, so two calls restore the original state; setColor repaints the
		 * row to match.
		 */
		public void select()
		{
			selected = !selected;
			setColor();
		}
		/**
		 * Selected rows take the parent's highlight colour; in seat mode unselected rows are
		 * white, otherwise even decides between light grey and white.
		 */
		public void setColor()
		{
			if (selected)
			{
				setBackgroundColor(parent.orderViewSelectedRow);
			}
			else
			{
				if (useSeats)
				{
					setBackgroundColor(Color.WHITE);					
				}
				else
				{
					if (even)
						setBackgroundColor(Color.LTGRAY);
					else
						setBackgroundColor(Color.WHITE);				
				}
				
				if (selected)
					setBackgroundColor(parent.orderViewSelectedRow);
			}
		}
	}
}
