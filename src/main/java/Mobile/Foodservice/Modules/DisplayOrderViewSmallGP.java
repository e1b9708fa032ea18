/*
 * Shows the current order as a scrolling list of rows with a summary footer, inside a panel placed
 * on the activity by screen percentages. initialize reads position, size, flags and fonts, creates
 * the shared containers, attaches them to the activity and calls showCurrentOrder.
 * showCurrentOrder rebuilds everything: it sizes the panel, clears the list, shows a logo when
 * there is no order, then fills the list through addLineItems or, in seat mode, through
 * addLineItemsSeats, and rebuilds the footer. addLine inserts one row without a rebuild, using the
 * seatHeaders positions recorded by the seat build. The even flag is shared by every row builder
 * so row colors alternate.
 */
package Mobile.Foodservice.Modules;

import Mobile.Android.DisplayOrderViewBase;

import QuasaLix.Font;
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

public class DisplayOrderViewSmallGP implements DisplayOrderViewBase {
	ScrollView vertical = null;
	FrameLayout main = null;
	LinearLayout layout = null;
	LinearLayout mainPanel = null;
	
	/**
	 * Percentages of the device screen read in initialize; showCurrentOrder turns them into the
	 * pixel values viewWide, viewHigh, viewTop and viewLeft.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;

	boolean portrait = true;
	int fontSize = 0;
	float smallFontSize = 0;
	Typeface typeface = null;
	FooterView footer = null;
	/**
	 * Alternates once for each line item row and choice row added, so the stripe pattern carries
	 * across addLine, both full builds and clearHighlights.
	 */
	boolean even = true;
	
	BitmapDrawable logo = null;
	LinearLayout logoPanel = null;
	
	AccuPOS program;
	
	/**
	 * When true, tapping a line item row edits it; when false, the tap only hides the view, and
	 * only if hide is set.
	 */
	boolean shortClickEdit = true;
	
	int background = 0;
	/**
	 * Chooses addLineItemsSeats over addLineItems and makes every line row use one color instead
	 * of stripes.
	 */
	boolean useSeats = false;
	
	int[] seatHeaders = null; //List of rows in list that contains the seat header. -1 when no header is present
	
	/**
	 * When set, taps on the list background, on choice rows and, with shortClickEdit off, on line
	 * item rows make main invisible and call program.hideOrderView.
	 */
	boolean hide = false;

	public DisplayOrderViewSmallGP(AccuPOS program) {
		this.program = program;
	}

	/**
	 * Undoes the INVISIBLE state set by the hide taps and raises main above its siblings; main
	 * must already exist, so initialize has to run first.
	 */
	public void bringToFront() {
		main.setVisibility(LinearLayout.VISIBLE);
		main.bringToFront();
	}

	public void addLine(LineItem lineItem) {
		// Voided rows marked doNotPrint are left out, matching the filter in both full builds.
		if(lineItem.doNotPrint){
		    if(lineItem.status.equals("V")) {
		        return;
		    }
		}
		
		// The logo is shown only for an empty view, so the first added line removes it.
		if(logoPanel != null) {
			layout.removeView(logoPanel);
			logoPanel = null;
		}

		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParam.rightMargin = 0;
		layoutParam.leftMargin = 0;
		
		LineItemView newLine = new LineItemView(program, lineItem);
		newLine.even = even;
		even = !even;
		newLine.setColor();
		
		// Without seat mode, or before any seat data exists, the row simply goes at the end.
		if(useSeats == false || seatHeaders == null) {
			layout.addView(newLine, layoutParam);
			scrollToBottom();
			return;
		}
		
		// seatHeaders[sort + 1] is the list index of the next seat's header row, so a line for
		// seat 2 is placed just above the "Seat 3" header. -1 means no later header, so the row
		// goes at the end. lineItem.sort must stay below 99 for this lookup to stay inside the
		// 100-entry array.
		if(seatHeaders[lineItem.sort + 1] == -1) {
			layout.addView(newLine, layoutParam);
			scrollToBottom();
			return;
		}
		
		//Get the ui object after the seat (table) that will be requested to be visible
		View pastLine = layout.getChildAt(seatHeaders[lineItem.sort + 1]);
		
		// Example: seatHeaders[3] is 7, so the new row takes index 7 and the Seat 3 header that
		// was there moves to 8. pastLine was read before this insert, so it still refers to that
		// header.
		layout.addView(newLine, seatHeaders[lineItem.sort + 1], layoutParam);
		
		if(pastLine == null) {
			scrollToBottom();
		}
		else {
			// Asks the scroll view to bring the row after the new line on screen, which keeps the
			// new line in view without jumping to the end of the list.
			Rect pastRect = new Rect(pastLine.getLeft(), pastLine.getBottom(), pastLine.getWidth(), pastLine.getHeight());
			vertical.requestChildRectangleOnScreen(pastLine, pastRect, true);
		}
		
		//Note in seat header array we need to add one because of the ui seat (table) header is always below.
		for(int a = (lineItem.sort + 1);a < 100;a++) {
			if(seatHeaders[a] > 0) { //Note for seat 0 the value is 0 in seatHeaders so it will not update. Which in this case is what we want.
				seatHeaders[a] += 1; //Increase by one to put it under the new added line instead of above it
			}
		}
		
	}

	/**
	 * A row under a line item that shows one choice's text and an "X" target. Tapping the "X" asks
	 * program to remove that choice from its line.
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
			xButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Uses the fields set in the constructor, so the request names the line and
					// choice this row was built for.
					program.askRemoveChoice(ChoiceView.this.lineItem, ChoiceView.this.choice);
				}
			});
		}

		/**
		 * Adds the description and the X button as children, so it must be called once per view. A
		 * second call would add children that already have a parent, which Android rejects.
		 */
		public void setText(String str, int fontSize, Typeface typeface, int color) {
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			layoutParam.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			// Weights of 1.5 against 0.01 give almost all spare width to the text and leave the X
			// button at its wrapped width.
			layoutParam.weight = 1.5f;
			addView(description, layoutParam);
			description.setText(str);
			description.setTypeface(typeface);
			description.setTextSize(fontSize);
			description.setTextColor(color);
			description.setPadding(20, 0, 0, 0);

			program.getActivity().getResources().getIdentifier("x", "drawable", program.getActivity().getPackageName());

			LinearLayout.LayoutParams layoutParam2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
			layoutParam2.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			layoutParam2.weight = 0.01f;

			xButton.setText("X");
			xButton.setPadding(15, 5, 15, 5);
			xButton.setBackgroundColor(Color.rgb(100, 100, 100));
			xButton.setTextColor(Color.WHITE);
			
			addView(xButton, layoutParam2);
		}

		/**
		 * Uses fixed gray and white here, while line item rows take their colors from program
		 * color keys.
		 */
		public void setColor() {
			if(even) {
				setBackgroundColor(Color.LTGRAY);
			}
			else {
				setBackgroundColor(Color.WHITE);
			}
		}
	}

	/**
	 * A vertical row for one line item: a horizontal panel holding the description and total, then
	 * an optional "qty @ price" line, then an optional original price line.
	 */
	class LineItemView extends LinearLayout
	{
		public LineItem lineItem = null;
		TextView description = null;
		TextView total = null;
		TextView quantityText = null;
		TextView originalText = null;
		
		DecimalFormat decimal = null;
		public boolean even = false, selected = false;
		boolean groupItem = false;

		LinearLayout descriptionPanel = null;

		public LineItemView(Context context, LineItem lineItem) {
			super(context);

			int textColor = Color.BLACK;
			program.getTextColor("FOOD_SERVICE_ORDER");

			// The starting text color comes from program color keys: the return key in
			// return-check mode, otherwise the normal key. Bundle members then switch to the group
			// item key.
			if (program.getReturnCheckMode()) {
				textColor = program.getTextColor("FOOD_SERVICE_ORDER_RETURN");
			} else {
				textColor = program.getTextColor("FOOD_SERVICE_ORDER");
			}

			// Always two decimals with a leading minus for negatives, e.g. 3.5 gives "3.50" and -2
			// gives "-2.00".
			decimal = new DecimalFormat("####0.00;-####0.00");

			this.setOrientation(LinearLayout.VERTICAL);
			String qty;

			descriptionPanel = new LinearLayout(program.getContext());
			description = new TextView(context);
			total = new TextView(context);

			this.lineItem = lineItem;
			
			// A line that belongs to a master item that program reports as a bundle is drawn as a
			// group member, with its own color and an 18 px indent instead of 13.
			if (this.lineItem != null && this.lineItem.masterItem > 0 && program.masterIsBundle(this.lineItem.masterItem)) {
				groupItem = true;
			}

			if (groupItem == true) {
				textColor = program.getTextColor("FOOD_SERVICE_ORDER_GROUP_ITEM");
			}

			description.setText(this.lineItem.itemDescription);
			description.setTextColor(textColor);
			// fontSize and typeface are fields of the outer view set in initialize; before that
			// they are 0 and null.
			description.setTextSize(fontSize);
			description.setTypeface(typeface);
			description.setEllipsize(TextUtils.TruncateAt.END);
			description.setSingleLine(true);

			total.setGravity(Gravity.RIGHT);
			total.setText(decimal.format(lineItem.total));
			total.setTextColor(textColor);
			total.setTextSize(fontSize);
			total.setTypeface(typeface);
			total.setSingleLine();

			// Loyalty-redeemable lines color their total with the loyalty key, except in
			// return-check mode.
			if (this.lineItem.loyaltyRedeemable && program.getReturnCheckMode() == false) {
				total.setTextColor(program.getTextColor("FOOD_SERVICE_ORDER_LOYALTY"));
			} else {
				total.setTextColor(textColor);
			}

			// Weight 9 for the description against 0.1 for the total lets the description take
			// most of the width; it is cut with an ellipsis while the total stays on the right.
			LinearLayout.LayoutParams layoutParam_TP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.1f);
			layoutParam_TP.gravity = Gravity.RIGHT;
			layoutParam_TP.setMargins(0, 0, 13, 0);

			LinearLayout.LayoutParams layoutParam_TP2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 9f);
			layoutParam_TP2.gravity = Gravity.LEFT;
			
			if(groupItem == true) {
				layoutParam_TP2.setMargins(18, 0, 0, 0);
			}
			else {
				layoutParam_TP2.setMargins(13, 0, 0, 0);
			}

			TextView editButton = new TextView(context);
			editButton.setBackgroundColor(Color.GRAY);
			editButton.setTextColor(Color.DKGRAY);
			editButton.setText(program.getLiteral("Edit"));

			LinearLayout.LayoutParams layoutParam_LP2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 9f);
			layoutParam_LP2.gravity = Gravity.RIGHT;

			descriptionPanel.addView(description, layoutParam_TP2);
			descriptionPanel.addView(total, layoutParam_TP);
			addView(descriptionPanel);

			// The extra line is shown for any quantity other than 1 or -1, built as the quantity,
			// " @ ", then the price, e.g. a price of 2.5 shows as "2.50".
			if (this.lineItem.quantity != -1 && this.lineItem.quantity != 1) {
				quantityText = new TextView(program.getContext());
				qty = this.lineItem.quantity + " @ " + decimal.format(this.lineItem.price);

				quantityText.setText(qty);

				quantityText.setTextColor(textColor);
				quantityText.setTextSize(fontSize);
				quantityText.setTypeface(typeface);
				quantityText.setEllipsize(TextUtils.TruncateAt.END);
				quantityText.setSingleLine(true);

				LinearLayout.LayoutParams layoutParam_TP3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 9f);
				layoutParam_TP3.gravity = Gravity.CENTER;
				addView(quantityText, layoutParam_TP3);
			}

			// Same test as groupItem: the line belongs to a bundle master.
			boolean isComped = false;
			if (this.lineItem.masterItem > 0 && program.masterIsBundle(this.lineItem.masterItem)) {
				isComped = true;
			}
			// If differing original price but not part of a bundle OR part of a bundle with a comp reason
            if (((this.lineItem.originalPrice - this.lineItem.price) > .01 && !this.lineItem.isBundle && !isComped) || (isComped && !lineItem.compReason.isEmpty())) {
				// Example: original price 5.00 and price 4.00 give a difference of 1.00, which is
				// above .01, so a non-bundle line shows "Original price 5.00". The .01 threshold
				// ignores differences under a cent.
				originalText = new TextView(program.getContext());
				qty = "   " + program.getLiteral("Original price") + " " + decimal.format(this.lineItem.originalPrice);

				originalText.setText(qty);

				originalText.setTextColor(textColor);
				originalText.setTextSize(fontSize);
				originalText.setTypeface(typeface);
				originalText.setEllipsize(TextUtils.TruncateAt.END);
				originalText.setSingleLine(true);

				LinearLayout.LayoutParams layoutParam_TP3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 9f);
				layoutParam_TP3.gravity = Gravity.CENTER;
				addView(originalText, layoutParam_TP3);
			}

		}

		/**
		 * Selection comes first; seat mode then gives every row the same color; otherwise rows
		 * alternate, with even rows taking the ODD key. Every path ends in setTextColor, so the
		 * text colors chosen in the constructor are replaced once this runs. Each builder calls it
		 * right after construction.
		 */
		public void setColor() {
			if(selected == true) {
				setBackgroundColor(program.getBackgroundColor("FOOD_SERVICE_ITEM_ROW_SELECTED"));
				setTextColor();
				return;
			}
			if(useSeats) {
				setBackgroundColor(program.getBackgroundColor("FOOD_SERVICE_ITEM_ROW_EVEN"));
				setTextColor();
				return;
			}
			if (even) {
				setBackgroundColor(program.getBackgroundColor("FOOD_SERVICE_ITEM_ROW_ODD"));
			} else {
				setBackgroundColor(program.getBackgroundColor("FOOD_SERVICE_ITEM_ROW_EVEN"));
			}
			if(selected == true) {
				setBackgroundColor(program.getBackgroundColor("FOOD_SERVICE_ITEM_ROW_SELECTED"));
			}
			setTextColor();
		}

		/**
		 * Text is red in return-check mode or for a negative quantity, otherwise black. The null
		 * checks are needed because the quantity and original price views exist only on some rows.
		 */
		public void setTextColor() {
			int new_color = Color.BLACK;

			if (program.getReturnCheckMode()) {
				new_color = Color.RED;
			} else if (lineItem.quantity < 0) {
				new_color = Color.RED;
			}

			if(description != null){
				description.setTextColor(new_color);
			}
			if(total != null){
				total.setTextColor(new_color);
			}
			if(quantityText != null){
				quantityText.setTextColor(new_color);
			}
			if(originalText != null){
				originalText.setTextColor(new_color);
			}
		}

	}

	/**
	 * Rebuilds the flat list. The order's vector is copied first, so sortMasterLineItems receives
	 * a separate Vector, and the rows follow the list it returns.
	 */
	public void addLineItems() {
		Order currentOrder = program.currentOrder;
		Vector<LineItem> lineItems = currentOrder.lineItems;
		Vector<LineItem> masterChainLineItems = new Vector<LineItem>(lineItems);

		lineItems = program.sortMasterLineItems(masterChainLineItems);

		int size = lineItems.size();
		LineItem lineItem;

		{
			// One params object, sized to the panel width, is shared by every row added in this
			// loop.
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParam.rightMargin = 0;
			layoutParam.leftMargin = 0;

			for (int i = 0; i < size; i++) {
				lineItem = lineItems.elementAt(i);

				if(lineItem.doNotPrint){
				    if(lineItem.status.equals("V")) {
				        continue;
				    }
				}

				final LineItemView newLine = new LineItemView(program, lineItem);
				newLine.even = even;
				// Identity comparison: only the exact object program holds as the current line
				// starts out highlighted.
				if(lineItem == program.getCurrentLine()) {
					newLine.selected = true;
				}
				even = !even;
				newLine.setColor();

				final LineItem fLineItem = lineItem;
				newLine.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						// A tap on a loyalty-redeemable line with no comp reason opens the redeem
						// prompt instead of editing. Any other line is highlighted alone and
						// opened for editing.
						if (shortClickEdit) {
							if(fLineItem.compReason.isEmpty() == true && fLineItem.loyaltyRedeemable == true) {
								program.askRedeemLoyalty(fLineItem);
								return;
							}
							
							clearHighlights();
							newLine.selected = true;
							newLine.setColor();

							program.editLineItem(newLine.lineItem);
						}
						else if(hide) {
							main.setVisibility(FrameLayout.INVISIBLE);
							program.hideOrderView();
						}
					}
				});
				
				// A long press opens the remove screen for this item id and highlights the row; it
				// returns true so no short click follows.
				newLine.setOnLongClickListener(new View.OnLongClickListener() {
					public boolean onLongClick(View view) {
						program.showSelectRemoveItemsScreen(fLineItem.itemId);

						clearHighlights();
						newLine.selected = true;
						newLine.setColor();
						return true;
					}
				});
				
				layout.addView(newLine, layoutParam);

				// Choices are added right after their line and take part in the even/odd
				// alternation. Here their text is always black.
				if (lineItem.choices != null) {
					int numChoices = lineItem.choices.size();
					for (int c = 0; c < numChoices; c++) {
						LineChoice choice = (LineChoice) lineItem.choices.elementAt(c);
						final ChoiceView choiceView = new ChoiceView(program, lineItem, choice);
						choiceView.even = even;
						even = !even;
						choiceView.setColor();
						choiceView.setText("    " + choice.text, fontSize, typeface, Color.BLACK);
						
						choiceView.setOnClickListener(new View.OnClickListener() {
							public void onClick(View view) {
								if(hide) {
									main.setVisibility(FrameLayout.INVISIBLE);
									program.hideOrderView();
								}
							}
						});
						
						layout.addView(choiceView, layoutParam);
					}
				}
			}
		}
	
	}

	/**
	 * Orders line items by ascending sort, which the seat views use as the seat number. Anything
	 * that is not exactly a LineItem compares equal. Collections.sort is stable, so lines in the
	 * same seat keep their order.
	 */
	class SeatSort implements Comparator {
		 
		@Override
		public int compare(Object o1, Object o2) {
	 
			int r = 0;
	 
			if( o1.getClass() == LineItem.class && o2.getClass() == LineItem.class ) {
				LineItem v1 = (LineItem)o1;
				LineItem v2 = (LineItem)o2;
	 
				if( v1.sort > v2.sort) {
					r = 1;
				}
				if( v1.sort < v2.sort) {
					r = -1;
				}
			}
			
			return r;
		}
	}

	public void addLineItemsSeats() {
		// Index is the seat number and the value is the list index of that seat's header row;
		// every entry starts at -1.
		seatHeaders = new int[100];
		for(int a = 0;a < 100;a++) {
			seatHeaders[a] = -1;
		}
		Order currentOrder = program.currentOrder;
		Vector<LineItem> lineItems = currentOrder.lineItems;
		Vector<LineItem> masterChainLineItems = new Vector<LineItem>(lineItems);

		//Sort by seat number
		Collections.sort(masterChainLineItems, new SeatSort());

		// The header loop below expects this list to come back grouped by ascending seat.
		lineItems = program.sortMasterLineItems(masterChainLineItems);

		// Holds the list index the next added row will get, so each header's position can be
		// recorded as it is added.
		int uiLocationCounter = 0;
		int lastSeat = 0;
		// Counts changes of seat number along the list, starting from seat 0. Example: seats
		// 0,0,1,3 change twice, so numSeats is 2.
		int numSeats = 0;
		int headerSeat = 0; //Highest seat number that already has a header row
		
		int size = lineItems.size();
		LineItem lineItem;
		
		{
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParam.rightMargin = 0;
			layoutParam.leftMargin = 0;

			// The "Table" row is the header for seat 0 and always sits at index 0. It turns yellow
			// when seat 0 is the selected seat, and tapping it selects seat 0 and redraws.
			final TextView tableRow = new TextView(program);
			int rowColor = Color.rgb(140, 190, 250);
			tableRow.setBackgroundColor(rowColor);
			tableRow.setText(program.getLiteral("Table"));
			tableRow.setTypeface(typeface);
			tableRow.setTextSize(fontSize);
			if(program.seatNumber == 0) {
				tableRow.setTextColor(Color.YELLOW);
			}
			else {
				tableRow.setTextColor(Color.BLACK);
			}
			seatHeaders[0] = 0;
			uiLocationCounter++;
			
			tableRow.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					program.seatNumber = 0;
					program.viewCurrentOrder();
				}
			});
			layout.addView(tableRow, layoutParam);
			
			for (int i = 0; i < size; i++) {
				lineItem = lineItems.elementAt(i);			
				
				if(lineItem.sort != lastSeat) {
					numSeats++;
					lastSeat = lineItem.sort;
				}
				
				// Adds headers for every seat up to this line's seat, including seats with no
				// lines. Example: headerSeat 0 and a line for seat 3 add "Seat 1", "Seat 2" and
				// "Seat 3" at the next three indexes.
				while(headerSeat < lineItem.sort) {
					headerSeat++;
					int seat = headerSeat;
					final TextView newSeat = new TextView(program);
					
					if(program.seatNumber == seat) {
						newSeat.setTextColor(Color.YELLOW);
					}
					else {
						newSeat.setTextColor(Color.BLACK);
					}
					newSeat.setBackgroundColor(Color.CYAN);
					newSeat.setText(program.getLiteral("Seat") + " " + seat);
					newSeat.setBackgroundColor(rowColor);
					newSeat.setTypeface(typeface);
					newSeat.setTextSize(fontSize);
					// The seat number goes in the tag, so the click handler reads which seat was
					// tapped from the view itself.
					newSeat.setTag(new Integer(seat));
					newSeat.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							Integer flag = (Integer) view.getTag();
							program.setSeat(flag);
							program.viewCurrentOrder();
						}
					});
						
					seatHeaders[seat] = uiLocationCounter;
					layout.addView(newSeat, layoutParam);
					
					uiLocationCounter++;
				}
				
				lastSeat = lineItem.sort;
				
                // This filter runs after the headers, so a hidden voided line still creates its
                // seat's header and still counts in numSeats.
                if(lineItem.doNotPrint){
                    if(lineItem.status.equals("V")) {
                        continue;
                    }
                }

				final LineItemView newLine = new LineItemView(program, lineItem);
				newLine.even = even;
				if(lineItem == program.getCurrentLine()) {
					newLine.selected = true;
				}
				even = !even;
				newLine.setColor();

				// Unlike the flat list, a short tap here edits without the loyalty check, and a
				// long press runs the loyalty check and then edits instead of opening the remove
				// screen.
				newLine.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						if (shortClickEdit) {
							clearHighlights();
							newLine.selected = true;
							newLine.setColor();
							program.editLineItem(newLine.lineItem);
						} else if (hide) {
							main.setVisibility(FrameLayout.INVISIBLE);
							program.hideOrderView();
						}
					}
				});

				final LineItem fLineItem2 = lineItem;
				newLine.setOnLongClickListener(new View.OnLongClickListener() {
					public boolean onLongClick(View view) {
						if (fLineItem2.compReason.isEmpty() == true && fLineItem2.loyaltyRedeemable == true) {
						    program.askRedeemLoyalty(fLineItem2);
						    return true;
						}
					    
						clearHighlights();
						newLine.selected = true;
						newLine.setColor();
						program.editLineItem(newLine.lineItem);
						return true;
					}
				});
				
				layout.addView(newLine, layoutParam);
				// Every row added moves the counter, so headers added later record their real
				// index.
				uiLocationCounter++;

				if (lineItem.choices != null) {
					int numChoices = lineItem.choices.size();
					for (int c = 0; c < numChoices; c++) {
						LineChoice choice = (LineChoice) lineItem.choices.elementAt(c);
						final ChoiceView choiceView = new ChoiceView(program, lineItem, choice);
						choiceView.even = even;
						even = !even;
						choiceView.setColor();
						
						int choiceColor = Color.BLACK;
						if(program.getReturnCheckMode() == true) {
							choiceColor = Color.RED;
						}
						choiceView.setText("    " + choice.text, fontSize, typeface, choiceColor);
						
						choiceView.setOnClickListener(new View.OnClickListener() {
							public void onClick(View view) {
								if(hide) {
									main.setVisibility(FrameLayout.INVISIBLE);
									program.hideOrderView();
								}
							}
						});
						
						layout.addView(choiceView, layoutParam);
						uiLocationCounter++;
					}
				}
			}
			
			//Show empty seats
			while(headerSeat < program.currentOrder.guestCount) {
				headerSeat++;
				int seat = headerSeat;
				final TextView newSeat = new TextView(program);
				
				newSeat.setBackgroundColor(rowColor);
				newSeat.setText(program.getLiteral("Seat") + " " + (seat));
				newSeat.setTypeface(typeface);
				newSeat.setTextSize(fontSize);
				if(program.seatNumber == seat) {
					newSeat.setTextColor(Color.YELLOW);
				}
				else {
					newSeat.setTextColor(Color.BLACK);
				}
				newSeat.setTag(new Integer(seat));
				newSeat.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						Integer flag = (Integer) view.getTag();
						program.setSeat(flag);
						program.viewCurrentOrder();
					}
				});
					
				seatHeaders[seat] = uiLocationCounter;
				layout.addView(newSeat, layoutParam);
				
				uiLocationCounter++;
			}
				
			// Raises the order's guest count to the number of seat changes seen. This runs after
			// the empty-seat loop, so the raised count only affects the next rebuild.
			if(program.currentOrder.guestCount < numSeats) {
				program.currentOrder.guestCount = numSeats;
			}
			
			//Update request position array
			for(;uiLocationCounter < 100;uiLocationCounter++) {
				seatHeaders[uiLocationCounter] = -1;
			}
			
		}
	
	}
	
	/**
	 * Built afresh on each showCurrentOrder. The footer has up to three rows of half-width labels:
	 * order id with customer; a discount row, shown only with a customer and non-empty discount
	 * text; and table with server, seat and guests.
	 */
	class FooterView extends LinearLayout {
		int buttonHigh = viewHigh / 10;

		public FooterView(Context context) {
			super(context);

			this.setOrientation(LinearLayout.VERTICAL);

			LinearLayout panel = new LinearLayout(program.getContext());
			LinearLayout customerPanel = new LinearLayout(program.getContext());
			LinearLayout orderPanel = new LinearLayout(program.getContext());

			panel.setOrientation(LinearLayout.HORIZONTAL);
			customerPanel.setOrientation(LinearLayout.HORIZONTAL);
			orderPanel.setOrientation(LinearLayout.HORIZONTAL);
			
			panel.setBackgroundColor(background);
			customerPanel.setBackgroundColor(background);
			orderPanel.setBackgroundColor(background);

			LinearLayout.LayoutParams panelParam = new LinearLayout.LayoutParams(viewWide/2, LinearLayout.LayoutParams.WRAP_CONTENT);
			panelParam.gravity = Gravity.LEFT;
			LinearLayout.LayoutParams panelParam2 = new LinearLayout.LayoutParams(viewWide/2, LinearLayout.LayoutParams.WRAP_CONTENT);
			panelParam2.gravity = Gravity.RIGHT;

			LinearLayout.LayoutParams panelParam3 = new LinearLayout.LayoutParams(viewWide/2, LinearLayout.LayoutParams.WRAP_CONTENT);
			panelParam3.gravity = Gravity.LEFT;
			LinearLayout.LayoutParams panelParam4 = new LinearLayout.LayoutParams(viewWide/2, LinearLayout.LayoutParams.WRAP_CONTENT);
			panelParam4.gravity = Gravity.RIGHT;

			LinearLayout.LayoutParams panelParam5 = new LinearLayout.LayoutParams(viewWide/2, LinearLayout.LayoutParams.WRAP_CONTENT);
			panelParam5.gravity = Gravity.LEFT;
			LinearLayout.LayoutParams panelParam6 = new LinearLayout.LayoutParams(viewWide/2, LinearLayout.LayoutParams.WRAP_CONTENT);
			panelParam6.gravity = Gravity.RIGHT;

			TextView lb = null;
			TextView orderLabel = null;
			TextView customerLabel = null;
			TextView grandTotalLabel = null;

			orderLabel = new TextView(context);
			orderLabel.setTextColor(Color.BLACK);
			orderLabel.setTypeface(typeface);
			orderLabel.setTextSize(smallFontSize);
			orderLabel.setPadding(10, 0, 2, 1);
			orderLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			
			// With no order or an empty id, only the "Order Id:" literal is shown.
			if(program.currentOrder != null && program.currentOrder.orderId != null && program.currentOrder.orderId.length() != 0){
				orderLabel.setText(program.getLiteral("Order Id:") + " " + program.currentOrder.orderId);
			}
			else{
				orderLabel.setText(program.getLiteral("Order Id:") + " ");
			}
			panel.addView(orderLabel, panelParam);
			
			DecimalFormat twoPlacesDecimal = new DecimalFormat("####0.00;-####0.00");
			DecimalFormat payAmountDecimal = new DecimalFormat("##0.0");

			customerLabel = new TextView(context);
			customerLabel.setTextColor(Color.BLACK);
			customerLabel.setTypeface(typeface);
			customerLabel.setTextSize(smallFontSize);
			customerLabel.setPadding(0, 0, 10, 1);

			String customerFooterText = "";
			
			if(program.currentOrder != null){
				if(program.currentOrder.customer != null) {
					// The name falls back in turn to the company name, the contact, first plus
					// last name, then the code, moving on whenever a step gives an empty string
					// after trimming.
					customerFooterText = program.getLiteral("Customer:") + " ";
					
					String name = program.currentOrder.customer.companyName.trim();
					
					if (name == null || name.length() == 0) {
						name = program.currentOrder.customer.contact.trim();
					}
					if (name == null || name.length() == 0) {
						name = program.currentOrder.customer.first + " " + program.currentOrder.customer.last;
						name = name.trim();
					}
					if (name == null || name.length() == 0) {
						name = program.currentOrder.customer.code;
					}
					
					customerFooterText = customerFooterText + name + "  ";
				}
				else {
					customerFooterText = "";
				}
				customerLabel.setText(customerFooterText);
			}
			else {
				customerFooterText = "";
			}
			customerLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			customerLabel.setBackgroundColor(background);

			LinearLayout.LayoutParams panelParam7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			panelParam7.gravity = Gravity.TOP;
			
			// With no customer the right half of the first row is left empty.
			if(customerFooterText.isEmpty() == false){
				panel.addView(customerLabel, panelParam2);
			}
			
			this.addView(panel, panelParam7);

			if(program.currentOrder != null){
				if(program.currentOrder.customer != null) {
					TextView emptyCustomerLabel = new TextView(context);
					emptyCustomerLabel.setBackgroundColor(Color.TRANSPARENT); //default clear
					emptyCustomerLabel.setText("");
					emptyCustomerLabel.setPadding(0, 2, 10, 0);
					
					grandTotalLabel = new TextView(context);
					grandTotalLabel.setTextColor(Color.BLACK);
					grandTotalLabel.setTypeface(typeface);
					grandTotalLabel.setTextSize(smallFontSize);
					grandTotalLabel.setPadding(0, 2, 10, 0);
					grandTotalLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					
					String footerText = program.getDiscountFooterText();

					if(footerText.isEmpty() == false){
						grandTotalLabel.setText(footerText);
						
						// An empty label fills the left half so the discount text sits in the
						// right half, under the customer name.
						customerPanel.addView(emptyCustomerLabel, panelParam3);
						customerPanel.addView(grandTotalLabel, panelParam4);

						panelParam7.gravity = Gravity.TOP;
						this.addView(customerPanel, panelParam7);
					}					
				}
			}

			User user = program.getCurrentUser();

			String orderUser = "";

			if(program.currentOrder != null){
				orderUser = program.currentOrder.user;
			}

			// The current user's id is used only when the order's user is an empty string; a null
			// order user stays null and prints as "null".
			if (orderUser != null && orderUser.length() == 0 && user != null) {
				orderUser = user.id;
			}
			
			String seatLabel = "";
			if(program.seatNumber > 0) {
				seatLabel = program.getLiteral("Seat:") + " " + program.seatNumber;
			}
			
			String table = null;
			if(program.currentOrder != null && program.currentOrder.table != null && program.currentOrder.table.length() != 0){
				table = program.getLiteral("Table:") + " " + program.currentOrder.table + " ";
			}
			else{
				table = program.getLiteral("Table:");
			}

			String guestLabel = "";
			String guestLiteral = program.getLiteral("Guests:");
			// A positive guest count is shown with its number, a negative one shows only the
			// literal, and zero shows nothing.
			if (program.currentOrder != null && program.currentOrder.guestCount != 0) {
				if (program.currentOrder.guestCount > 0) {
					guestLabel = guestLiteral + " " + program.currentOrder.guestCount;
				}
				else {
					guestLabel = guestLiteral;
				}
			}
			
			String server = null;
			{
				lb = new TextView(context);
				lb.setTextColor(Color.BLACK);
				lb.setTypeface(typeface);
				lb.setTextSize(smallFontSize);
				lb.setPadding(10, 0, 2, 0);
				lb.setText(table);
				lb.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				lb.setBackgroundColor(background);

				orderPanel.addView(lb, panelParam5);

				lb = new TextView(context);
				lb.setTextColor(Color.BLACK);
				lb.setTypeface(typeface);
				lb.setTextSize(smallFontSize);
				lb.setPadding(0, 0, 10, 0);
				// Parts are joined with single spaces even when empty, so a missing seat or guest
				// label leaves extra spaces.
				server = program.getLiteral("Server:") + " " + orderUser + " " + seatLabel + " " + guestLabel;
				lb.setText(server);
				lb.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				lb.setBackgroundColor(background);

				orderPanel.addView(lb, panelParam6);
			}

			panelParam7.gravity = Gravity.TOP;
			this.addView(orderPanel, panelParam7);
			
		}
	}

	/**
	 * Deselects and recolors every line item row; choice rows and headers are skipped by the exact
	 * class check. Each row keeps its own even value for its color, while the shared flag is
	 * recounted from false over the line rows, which sets the stripe that addLine continues from.
	 */
	public void clearHighlights() {
		even = false;
		int count = layout.getChildCount();
		
		for (int i = 0; i < count; i++) {
			View child = layout.getChildAt(i);
			if(child.getClass() == LineItemView.class) {
				LineItemView lineItemView = (LineItemView) child;
				lineItemView.selected = false;
				lineItemView.setColor();
				even = !even;
			}
		}
	}

	public void showCurrentOrder() {
		// Starts from a zeroed array on each rebuild; seat mode refills it with -1 and real header
		// positions in addLineItemsSeats.
		seatHeaders = new int[100];
		
		// The logo bitmap is read from the external storage path on the first call and then cached
		// in the field.
		if (logo == null) {
			String path = Environment.getExternalStorageDirectory().toString();
			logo = new BitmapDrawable(program.getResources(), path + "/AccuPOS/logo.png");
		}

		if (program == null) {
			return;
		}

		if (portrait) {
			program.setPortrait();
		} else {
			program.setLandscape();
		}

		int size = 0;

		if (layout != null) {
			layout.removeAllViews();
		}

		even = true;

		Order currentOrder = program.currentOrder;
		FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(viewWide, FrameLayout.LayoutParams.MATCH_PARENT);

		int oWidth = 0;
		int oHeight = 0;

		Point screen = program.getDeviceScreenSize(portrait, false);
		int width = screen.x;
		int height = screen.y;

		// Integer division happens before Math.round, so the result is truncated. Example: width
		// 33 on a 1080 px screen gives 35640 / 100 = 356.
		oWidth = Math.round(this.width * width / 100);
		oHeight = Math.round(this.height * height / 100);

		viewWide = Math.round(this.width * width / 100);
		viewHigh = Math.round(this.height * height / 100);
		viewTop = Math.round(this.top * height / 100);
		viewLeft = Math.round(this.left * width / 100);

		{
			LinearLayout.LayoutParams layoutParam_LL = new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParam_LL.rightMargin = 0;
			layoutParam_LL.leftMargin = 0;

			// The scroll view is created once and reused. Later calls remove its child so the same
			// layout can be added again below without already having a parent.
			if (vertical != null) {
				vertical.removeAllViews();
			} else {
				vertical = new ScrollView(program);

				vertical.setLayoutParams(layoutParam);
				vertical.setBackgroundColor(Color.WHITE);
				vertical.setFocusable(false);

				vertical.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						if(hide) {
							main.setVisibility(FrameLayout.INVISIBLE);
							program.hideOrderView();
						}
					}
				});

			}

			// Return-check mode puts a fixed color behind the list; otherwise the configured
			// background is used.
			if (program.getReturnCheckMode()) {
				layout.setBackgroundColor(Color.parseColor("#EEA9B8"));
				vertical.setBackgroundColor(Color.parseColor("#EEA9B8"));
			} else {
				layout.setBackgroundColor(background);
				vertical.setBackgroundColor(background);
			}

			if (currentOrder != null && currentOrder.lineItems != null) {
				size = currentOrder.lineItems.size();
			}

			// The logo is scaled by the smaller of the width and height ratios so it fits the
			// panel, then drawn at 80%. Example: a 540x960 panel and a 270x120 logo give ratios 2
			// and 8, so the factor is 2 and the logo is 432x192.
			if (currentOrder == null && logo != null) {

				int width2 = logo.getIntrinsicWidth();
				int high = logo.getIntrinsicHeight();
				float factor = 1;

				float wRatio = viewWide / ((float) width2);
				float hRatio = viewHigh / ((float) high);

				if (hRatio < wRatio) {
					factor = hRatio;
				} else {
					factor = wRatio;
				}

				logoPanel = new LinearLayout(program.getContext());
				ImageView logoView = new ImageView(program.getContext());

				logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// layout.getHeight() comes from the last layout pass and is 0 before the first
				// one. The top margin is half the leftover height plus 9% of the list height.
				int padding = layout.getHeight() - Math.round(high * factor);

				LinearLayout.LayoutParams logoParam = new LinearLayout.LayoutParams((int) Math.round(width2 * factor * 0.8), (int) Math.round(high * factor * 0.8));
				logoParam.setMargins(0, padding / 2 + (layout.getHeight() / 100 * 9), 0, 0);
				logoParam.gravity = Gravity.TOP;
				logoParam.weight = 10.05f;

				logoView.setImageDrawable(logo);
				logoPanel.addView(logoView, logoParam);

				// The panel is kept in logoPanel even in return-check mode, where it is not added,
				// so addLine still clears it.
				if (program.getReturnCheckMode() == false) {
					layout.addView(logoPanel);
				}
			}

			if (currentOrder != null && currentOrder.lineItems != null) {
				if(useSeats) {
					addLineItemsSeats();
				}
				else {
					addLineItems();
				}
			}

			// Line rows are built only when an order with a line vector exists; otherwise the list
			// holds at most the logo.
			layout.requestLayout();
			
			layoutParam.setMargins(0, 0, 0, 0);
			vertical.addView(layout, layoutParam);
			vertical.setFillViewport(true);
		}

		// Both containers are emptied so the scroll view and a new footer, reflecting the current
		// order, can be added again.
		main.removeAllViews();
		mainPanel.removeAllViews();

		FrameLayout.LayoutParams layoutParam2 = new FrameLayout.LayoutParams(viewWide, viewHigh);
		layoutParam2.setMargins(viewLeft, viewTop, 0, 0);
		layoutParam2.gravity = Gravity.TOP;

		LinearLayout.LayoutParams layoutParamMain = new LinearLayout.LayoutParams(viewWide, viewHigh, 0.85f);
		layoutParamMain.gravity = Gravity.TOP;
		mainPanel.addView(vertical, layoutParamMain);

		// The footer height also divides first, e.g. viewHigh 960 gives 9 * 15 = 135 px. Weights
		// 0.85 and 0.15 split any spare height.
		LinearLayout.LayoutParams layoutParamMain2 = new LinearLayout.LayoutParams(viewWide, viewHigh / 100 * 15, 0.15f);
		layoutParamMain2.gravity = Gravity.BOTTOM;

		footer = new FooterView(program);
		footer.setGravity(Gravity.BOTTOM);
		footer.setFocusable(false);
		mainPanel.setBackgroundColor(background);

		mainPanel.addView(footer, layoutParamMain2);
		main.addView(mainPanel, layoutParam2);

	}

	/**
	 * Posting the scroll makes it run after the current message, by which time a newly added row
	 * is part of the layout and the scroll reaches it.
	 */
	public void scrollToBottom() {
		vertical.post(new Runnable() {
			@Override
			public void run() {
				vertical.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}

	/**
	 * Must run before any other method, because it creates main, layout and mainPanel. Any
	 * non-empty Top, Left, Width or Height value must be an integer, or Integer.parseInt throws
	 * NumberFormatException.
	 */
	public void initialize(Hashtable guiInfo) {
		main = new FrameLayout(program);
		layout = new LinearLayout(program);
		mainPanel = new LinearLayout(program);
		mainPanel.setOrientation(LinearLayout.VERTICAL);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(hide) {
					main.setVisibility(FrameLayout.INVISIBLE);
					program.hideOrderView();
				}
			}
		});

		if (guiInfo != null) {
			String str = (String) guiInfo.get("Top");
			if (str != null && str.length() > 0) {
				top = Integer.parseInt(str);
			}

			str = (String) guiInfo.get("Left");
			if (str != null && str.length() > 0) {
				left = Integer.parseInt(str);
			}

			str = (String) guiInfo.get("Width");
			if (str != null && str.length() > 0) {
				width = Integer.parseInt(str);
			}

			str = (String) guiInfo.get("Height");
			if (str != null && str.length() > 0) {
				height = Integer.parseInt(str);
			}

			str = (String) guiInfo.get("Orientation");
			if (str != null && str.length() > 0) {
				// Only an exact "Landscape", ignoring case, changes the orientation; any other
				// value leaves portrait.
				if (str.compareToIgnoreCase("Landscape") == 0) {
					portrait = false;
				}
			}
			
			str = (String) guiInfo.get("ShortClickEdit");
			if (str != null && str.length() > 0) {
				// Any non-empty value other than "true" turns short-click editing off, while Hide
				// and Seats below can only be switched on.
				if (str.equalsIgnoreCase("true")) {
					shortClickEdit = true;
				}
				else {
					shortClickEdit = false;
				}
			}

			str = (String) guiInfo.get("Hide");
			if (str != null && str.length() > 0) {
				if (str.equalsIgnoreCase("true")) {
					hide = true;
				}
			}

			str = (String) guiInfo.get("Seats");
			if (str != null && str.length() > 0) {
				if (str.equalsIgnoreCase("true")) {
					useSeats = true;
				}
			}
			
			background = program.getBackgroundColor("FOOD_SERVICE_ORDER_VIEW");

			Font font = program.getFont("NORMAL", "ORDER_VIEW_HANDHELD");
			Font smallFont = program.getFont("NORMAL", "ORDER_VIEW_HANDHELD_SMALL");
			
			// The small size is cut to a whole number before being stored as a float, e.g. 11.5
			// becomes 11.0.
			fontSize = (int) font.size;
			smallFontSize = (int) smallFont.size;
			typeface = font.typeface;

			// Without guiInfo, the colors, fonts and attachment to the activity are skipped, yet
			// showCurrentOrder still builds into the unattached panel.
			program.addContentView(main, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}

		showCurrentOrder();
	}

	/**
	 * These interface methods have no effect in this view.
	 */
	public void clearTempLine() {
	}

	public void setPrice(double aPrice) {
	}

	public void setQuantity(double aQuantity) {
	}

	public void setTax() {
	}

	public void continueEditing() {
	}

	public void resetPreviousPrice() {
	}

	public void changeCurrentPrice() {
	}

	public void editItemDescription() {
	}

	/**
	 * Removes the choice through program, then asks program to redraw the whole current order.
	 */
	public void removeChoice(LineItem lineItem, LineChoice lineChoice) {
		program.removeChoice(lineItem, lineChoice);
		program.viewCurrentOrder();
	}

	public void setTotalViewHeight(int height) {
	}

}
