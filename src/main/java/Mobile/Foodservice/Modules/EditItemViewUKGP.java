/*
 * Builds and drives an edit panel for a single order line item: a grid of tile buttons that open
 * description, choice, quantity, price, repeat, course, comp, dine-in/take-out and void actions on
 * the host program. initialize reads percentage position, size and orientation from a settings
 * table, creates the frame and grid views, registers a tab when a tab name is given, and then
 * calls showPage. showPage sizes the tiles, builds every button with its handler, hands them to
 * ShiftButtonsAdapter and calls show. setLine supplies the order and line that the handlers read
 * and change, and show refreshes labels, backgrounds and enabled state from that line; edits go
 * back to the host through updateCurrentOrderLineItem and orderChanged.
 */
package Mobile.Foodservice.Modules;

import Mobile.Android.EditItemViewBase;
import Mobile.Android.TabBarEnabled;
import Mobile.Android.Utility;

import QuasaLix.Font;
import QuasaLix.LineItem;
import QuasaLix.Order;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import mobile.pos.AccuPOS;

/**
 * Holds one set of views made by initialize; showPage adds the grid to main with addView, so it is
 * expected to run once per instance, with show used afterwards to refresh.
 */
public class EditItemViewUKGP implements TabBarEnabled, EditItemViewBase
{
	/**
	 * Host activity that supplies the Context, images, fonts, access checks and all order
	 * operations used by the handlers.
	 */
	AccuPOS program;

	FrameLayout main = null;
	GridView layout = null;
	/**
	 * Panel placement as percentages of the screen, parsed from the settings in initialize and
	 * converted to pixels in showPage.
	 */
	int top = 0, left = 0, width = 0, height = 0;
	/**
	 * Pixel placement derived in showPage from the percentages above and the device screen size.
	 */
	int viewWide = 0, viewHigh = 0, viewTop = 0, viewLeft = 0;
	int textColor = 0;

	boolean portrait = true;
	int fontSize = 14;
	Typeface typeface = null;
	int panelSize = 0;

	int background = 0;

	Button itemDescriptionButton = null, addChoiceButton = null, quantityButton = null, priceButton = null;
	Button repeatItemButton = null, compItemButton = null, voidItemButton = null, appetizerEntreeButton = null, dineInTakeOutButton = null;
	/**
	 * rowHeight is one sixth of the panel height; buttonWidth is the tile width, which the touch
	 * handlers also use to split tiles into zones.
	 */
	int rowHeight = 0, buttonWidth = 0;

	Drawable itemDescriptionBackgroundDrawable = null, itemDescriptionDownBackgroundDrawable = null;
	Drawable addChoiceBackgroundDrawable = null, addChoiceDownBackgroundDrawable = null;
	Drawable dineInBackgroundDrawableTwo = null, takeOutBackgroundDrawableTwo = null;

	Drawable repeatItemBackgroundDrawable = null, repeatItemDownBackgroundDrawable = null;
	Drawable quantityBackgroundDrawable = null, quantityDownBackgroundDrawable = null;
	Drawable priceBackgroundDrawable = null, priceDownBackgroundDrawable = null;
	Drawable appetizerBackgroundDrawable = null, appetizerDownBackgroundDrawable = null;
	Drawable entreeBackgroundDrawable = null, entreeDownBackgroundDrawable = null;
	Drawable coursesBackgroundDrawable = null, coursesDownBackgroundDrawable = null;
	Drawable compItemBackgroundDrawable = null, compItemDownBackgroundDrawable = null;
	Drawable voidItemBackgroundDrawable = null, voidItemDownBackgroundDrawable = null;

	/**
	 * Buttons in the order they are added in showPage, which is also the order the adapter lays
	 * them out in the grid.
	 */
	Vector editButtons = null;
	ShiftButtonsAdapter buttonsAdapter = null;

	/**
	 * Mirror the current line's carry-out and course state; show and the touch handlers reset them
	 * before choosing a background.
	 */
	boolean dineInSelected = false, takeOutSelected = false, appetizerSelected = false;
	/**
	 * Read from the GetPriceOnZero setting and only exposed through getPriceOnZero().
	 */
	boolean getPriceOnZero = false;
	/**
	 * Line item being edited; the handlers read and write its fields directly and then push it
	 * back to the host.
	 */
	LineItem line = null;
	Order order = null;

	public EditItemViewUKGP(AccuPOS parent)
	{
		program = parent;
	}

	public String getType()
	{
		return "EditItem";
	}

	/**
	 * Sets the order and line to edit; a null order keeps the previous one, and a null item means
	 * re-find the current line inside the order.
	 */
	public void setLine(Order newOrder, LineItem item)
	{
		if(newOrder != null)
			order = newOrder;

		if(item == null)
		{
			// With no new item, the line is looked up by id in the order's line items so the panel
			// holds the object the order now contains, and the description label is refreshed from
			// it.
			if(order != null && order.lineItems != null && line != null)
			{
				int count = order.lineItems.size();
				for(int i=0;i<count;i++)
				{
					LineItem orderLine = (LineItem)order.lineItems.get(i);
					if(line.id == orderLine.id)
					{
						line = orderLine;
						itemDescriptionButton.setText(line.itemDescription);
					}
				}
			}
		}
		else
			line = item;

		// The label is only set here when a new item is given and the buttons already exist, that
		// is after showPage.
		if(itemDescriptionButton != null && item != null)
			itemDescriptionButton.setText(item.itemDescription);
	}

	/**
	 * Sizes the panel from the screen, builds every tile button with its background states and
	 * handler, fills the grid, then calls show.
	 */
	public void showPage()
	{
		if(portrait)
			program.setPortrait();
		else
			program.setLandscape();

		main.setFocusable(false);
		layout.setFocusable(false);

		// Screen size for the chosen orientation; all sizes below are percentages of it.
		Point displayed = program.getDeviceScreenSize(portrait, false);
		int screenWide = (int)displayed.x;
		int screenHigh = (int)displayed.y;

		// Example: width 50 on an 800 pixel screen gives 400. The division is integer, so any
		// fraction is dropped before Math.round sees it.
		int displayWide = Math.round((width * screenWide) / 100);
		int displayHigh = Math.round((height * screenHigh) / 100);

		// Example: a 600 pixel high panel gives 100 pixel rows.
		rowHeight = displayHigh / 6;

		// The outer frame is one pixel wider than the computed display width.
		viewWide = Math.round((width * screenWide) / 100) + 1;
		viewHigh = Math.round((height * screenHigh) / 100);

		viewTop = Math.round((screenHigh * top) / 100);
		viewLeft = Math.round((screenWide * left) / 100);

		FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(viewWide, viewHigh);
		mainParams.setMargins(viewLeft, viewTop, 0, 0);
		
		// Example: displayHigh 600 gives fifth 120, padSize 6.0 and panelSize 114.
		int fifth = displayHigh / 5;
		double padSize = (fifth * 0.05);
		panelSize = fifth - (int)padSize;
		// Example: displayWide 400 gives a margin of 25.
		int margin = displayWide / 16;

		// Starts as half the panel width; both orientation branches below narrow it.
		buttonWidth = displayWide / 2;

		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(buttonWidth, rowHeight);
		
		float buttonWeight = (float) 0.01;
		buttonLayoutParams.weight = buttonWeight;

		// Example: rowHeight 100 gives 12 pixels of bottom padding, which lifts tile text off the
		// bottom edge.
		int bottomButtonPadding = rowHeight / 8;
		int leftRightButtonPadding = buttonWidth / 6;

		
		// In portrait the side padding is the margin instead of a sixth of the tile width.
		if(portrait)
			leftRightButtonPadding = margin;

		int textSize = fontSize;

		if(portrait)
		{
			// Two columns fit between the two margins. Example: displayWide 401, margin 25 gives
			// buttonWidth 175 and adjust 25, so the odd pixel lands on the right.
			buttonWidth = (displayWide - (margin * 2)) / 2;
			// Compute for odd pixel.
			int adjust = (displayWide - (buttonWidth * 2)) / 2;
			layout.setPadding(adjust, 0, 0, 0);
		}
		else
		{
			// the total button padding between buttons on the left and right side
			int buttonPaddingTotal = leftRightButtonPadding + leftRightButtonPadding;
			buttonWidth = buttonWidth - buttonPaddingTotal;
			// The grid is inset by the total on both sides and by half the margin at the top.
			layout.setPadding(buttonPaddingTotal, margin / 2, buttonPaddingTotal, 0);
		}
		layout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);

		layout.setFocusable(false);
		// Fixed column width with no stretching, so AUTO_FIT derives the column count from the
		// space left after padding; in the portrait example that is two columns of 175.
		layout.setColumnWidth(buttonWidth);
		layout.setStretchMode(GridView.NO_STRETCH);
		layout.setNumColumns(GridView.AUTO_FIT);
		mainParams.gravity = Gravity.TOP;
		// The grid joins the frame here; the margins in mainParams place it on the screen.
		main.addView(layout, mainParams);

		// Each tile image is fetched at tile size, and its pressed variant is derived from the
		// normal image.
		itemDescriptionBackgroundDrawable = (Drawable)program.getGraphicImage("ACTION_TILE_EDIT_ITEM_DESCRIPTION", buttonWidth, rowHeight, "");
		itemDescriptionDownBackgroundDrawable = (Drawable)program.getPressedStateImage("ACTION_TILE_EDIT_ITEM_DESCRIPTION_DOWN", itemDescriptionBackgroundDrawable, true);

		addChoiceBackgroundDrawable = (Drawable)program.getGraphicImage("ACTION_TILE_ADD_CHOICE", buttonWidth, rowHeight, "");
		addChoiceDownBackgroundDrawable = (Drawable)program.getPressedStateImage("ACTION_TILE_ADD_CHOICE_DOWN", addChoiceBackgroundDrawable, true);

		// Graphical menus use a handheld quantity image, but both branches use the same pressed
		// key.
		if(program.isGraphicalMenu())
		{
			quantityBackgroundDrawable = (Drawable)program.getGraphicImage("ACTION_TILE_EDIT_QTY_HANDHELD", buttonWidth, rowHeight, "");
			quantityDownBackgroundDrawable = (Drawable)program.getPressedStateImage("ACTION_TILE_EDIT_QTY_DOWN", quantityBackgroundDrawable, true);
		}
		else
		{
			quantityBackgroundDrawable = (Drawable)program.getGraphicImage("ACTION_TILE_EDIT_QTY", buttonWidth, rowHeight, "");
			quantityDownBackgroundDrawable = (Drawable)program.getPressedStateImage("ACTION_TILE_EDIT_QTY_DOWN", quantityBackgroundDrawable, true);
		}

		priceBackgroundDrawable = (Drawable)program.getGraphicImage("ACTION_TILE_EDIT_PRICE", buttonWidth, rowHeight, "");
		priceDownBackgroundDrawable = (Drawable)program.getPressedStateImage("ACTION_TILE_EDIT_PRICE_DOWN", priceBackgroundDrawable, true);

		repeatItemBackgroundDrawable = (Drawable)program.getGraphicImage("ACTION_TILE_REPEAT_ITEM", buttonWidth, rowHeight, "");
		repeatItemDownBackgroundDrawable = (Drawable)program.getPressedStateImage("ACTION_TILE_REPEAT_ITEM_DOWN", repeatItemBackgroundDrawable, true);

		appetizerBackgroundDrawable = (Drawable)program.getGraphicImage("ACTION_TILE_APPETIZER", buttonWidth, rowHeight, "");
		appetizerDownBackgroundDrawable = (Drawable)program.getPressedStateImage("ACTION_TILE_APPETIZER_DOWN", appetizerBackgroundDrawable, true);

		entreeBackgroundDrawable = (Drawable)program.getGraphicImage("ACTION_TILE_ENTREE", buttonWidth, rowHeight, "");
		entreeDownBackgroundDrawable = (Drawable)program.getPressedStateImage("ACTION_TILE_ENTREE_DOWN", entreeBackgroundDrawable, true);

		coursesBackgroundDrawable = (Drawable)program.getGraphicImage("ACTION_TILE_COURSES", buttonWidth, rowHeight, "");
		coursesDownBackgroundDrawable = (Drawable)program.getPressedStateImage("ACTION_TILE_COURSES_DOWN", coursesBackgroundDrawable, true);

		compItemBackgroundDrawable = (Drawable)program.getGraphicImage("ACTION_TILE_COMP_ITEM", buttonWidth, rowHeight, "");
		compItemDownBackgroundDrawable = (Drawable)program.getPressedStateImage("ACTION_TILE_COMP_ITEM_DOWN", compItemBackgroundDrawable, true);

		// Dine-in and take-out have no pressed variants; show and the touch handler swap these
		// backgrounds in directly.
		dineInBackgroundDrawableTwo = (Drawable)program.getGraphicImage("ACTION_TILE_DINE_IN_TWO", buttonWidth, rowHeight, "");
		takeOutBackgroundDrawableTwo = (Drawable)program.getGraphicImage("ACTION_TILE_TAKE_OUT_TWO", buttonWidth, rowHeight, "");

		voidItemBackgroundDrawable = (Drawable)program.getGraphicImage("ACTION_TILE_VOID_ITEM", buttonWidth, rowHeight, "");
		voidItemDownBackgroundDrawable = (Drawable)program.getPressedStateImage("ACTION_TILE_VOID_ITEM_DOWN", voidItemBackgroundDrawable, true);
		
		// Shared by the description button only; the other buttons get their own params.
		LinearLayout.LayoutParams viewLayoutParams = new LinearLayout.LayoutParams(buttonWidth, rowHeight);

		editButtons = new Vector();

		// Fixed ids 1998 to 2007 identify the buttons within the frame.
		itemDescriptionButton = new Button(program.getContext());
		itemDescriptionButton.setId(1998);
		itemDescriptionButton.setPadding(0, 0, 0, bottomButtonPadding);
		itemDescriptionButton.setTextColor(textColor);
		itemDescriptionButton.setLayoutParams(viewLayoutParams);
		if(typeface != null)
			itemDescriptionButton.setTypeface(typeface);
		itemDescriptionButton.setTextSize(textSize);
		itemDescriptionButton.setGravity(Gravity.CENTER | Gravity.BOTTOM); 
		// StateListDrawable takes the first matching entry: pressed shows the down image, focused
		// or enabled the normal one; a disabled button falls through to the non-checkable or empty
		// entries and shows the down image.
		StateListDrawable iDBitmaps = new StateListDrawable();
		iDBitmaps.addState(new int[] { android.R.attr.state_pressed }, itemDescriptionDownBackgroundDrawable);
		iDBitmaps.addState(new int[] { android.R.attr.state_focused }, itemDescriptionBackgroundDrawable);
		iDBitmaps.addState(new int[] { android.R.attr.state_enabled }, itemDescriptionBackgroundDrawable);
		iDBitmaps.addState(new int[] { -android.R.attr.state_checkable }, itemDescriptionDownBackgroundDrawable);
		iDBitmaps.addState(new int[] { }, itemDescriptionDownBackgroundDrawable);
		itemDescriptionButton.setBackgroundDrawable(iDBitmaps);

		// Each click handler first applies the same gate: on a reopened order the user needs that
		// access or the click does nothing.
		itemDescriptionButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View view)
				{
					if(program.isOrderReopened())
					{
						if(!program.hasAccess(137438953472L, false, false))
							return;
					}

					program.showEditItemDescriptionScreen();
				}
			});
		editButtons.add(itemDescriptionButton);

		LinearLayout.LayoutParams choiceLayoutParams = new LinearLayout.LayoutParams(buttonWidth, rowHeight);

		addChoiceButton = new Button(program.getContext());
		addChoiceButton.setId(1999);
		addChoiceButton.setPadding(0, 0, 0, bottomButtonPadding);
		addChoiceButton.setTextColor(textColor);
		addChoiceButton.setLayoutParams(choiceLayoutParams);
		if(typeface != null)
			addChoiceButton.setTypeface(typeface);
		addChoiceButton.setTextSize(textSize);
		addChoiceButton.setGravity(Gravity.CENTER | Gravity.BOTTOM); 
		StateListDrawable bitmaps = new StateListDrawable();
		bitmaps.addState(new int[] { android.R.attr.state_pressed }, addChoiceDownBackgroundDrawable);
		bitmaps.addState(new int[] { android.R.attr.state_focused }, addChoiceBackgroundDrawable);
		bitmaps.addState(new int[] { android.R.attr.state_enabled }, addChoiceBackgroundDrawable);
		bitmaps.addState(new int[] { -android.R.attr.state_checkable }, addChoiceDownBackgroundDrawable);
		bitmaps.addState(new int[] { }, addChoiceDownBackgroundDrawable);
		addChoiceButton.setBackgroundDrawable(bitmaps);

		addChoiceButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View view)
				{
					if(program.isOrderReopened())
					{
						if(!program.hasAccess(137438953472L, false, false))
							return;
					}

					// Passes the current line to the host to add choices to it.
					program.addToChoices(line);
				}
			});
		editButtons.add(addChoiceButton);

		LinearLayout.LayoutParams buttonLayoutParams2 = new LinearLayout.LayoutParams(buttonWidth, rowHeight);

		// Measures the height of a "9" in the guest count font so the quantity and price text can
		// be lifted to the tile's middle.
		Paint dPaint = new Paint();
		dPaint.setAntiAlias(true);
		dPaint.setFilterBitmap(true);
		dPaint.setDither(true);

		Rect bounds = new Rect();
		Font font = program.getFont("NORMAL", "GUEST_COUNT_FONT");
		dPaint.setTypeface(font.typeface);
		dPaint.setTextSize(font.size);
		String testStr = "9";
		dPaint.getTextBounds(testStr, 0, testStr.length(), bounds);
		// Example: a digit 20 pixels high with rowHeight 100 gives offset 10, so the text bottom
		// padding below is 50 - 10 - 2 = 38.
		int offset = bounds.height() / 2;

		quantityButton = new Button(program.getContext());
		quantityButton.setId(2000);
		if(program.isGraphicalMenu())
			quantityButton.setPadding(0, 0, 0, rowHeight / 3);
		else
			quantityButton.setPadding(0, 0, 0, (rowHeight / 2) - offset - (rowHeight / 40));
		quantityButton.setTextColor(Color.BLACK);
		quantityButton.setLayoutParams(buttonLayoutParams2);
		if(typeface != null)
			quantityButton.setTypeface(font.typeface);
		quantityButton.setTextSize(font.size);
		quantityButton.setGravity(Gravity.CENTER | Gravity.BOTTOM); 
		StateListDrawable bitmaps3 = new StateListDrawable();
		bitmaps3.addState(new int[] { android.R.attr.state_pressed }, quantityDownBackgroundDrawable);
		bitmaps3.addState(new int[] { android.R.attr.state_focused }, quantityBackgroundDrawable);
		bitmaps3.addState(new int[] { android.R.attr.state_enabled }, quantityBackgroundDrawable);
		bitmaps3.addState(new int[] { -android.R.attr.state_checkable }, quantityDownBackgroundDrawable);
		bitmaps3.addState(new int[] { }, quantityDownBackgroundDrawable);
		quantityButton.setBackgroundDrawable(bitmaps3);
		// Uses a touch listener instead of a click listener because the tile is split into three
		// zones: minus on the left third, manual entry in the middle, plus on the right third.
		quantityButton.setOnTouchListener(new View.OnTouchListener()
			{
				public boolean onTouch(View view, MotionEvent event)
				{
					double itemQuantity = 0;

					// This gate runs on every touch event, not only on release, and consumes the
					// event when access is missing.
					if(program.isOrderReopened())
					{
						if(!program.hasAccess(137438953472L, false, false))
							return true;
					}
					if(event.getAction() == MotionEvent.ACTION_UP)
					{
						// On release without the quantity access, the host is given override
						// action 28 and nothing else happens.
						if(!program.hasAccess(70368744177664L, true, true))
						{
							program.setManagerOverrideAction(28);
							return true;
						}
					}

					if(event.getAction() == MotionEvent.ACTION_UP)
					{
						if(program.itemQuantityEditable(line, true))
						{
							int choiceLeft = 0, choiceRight = 0;
							int choiceButtonWidth = 0;
							double newQuantity = 0;

							// With no line the current quantity stays 0 for the zone arithmetic.
							if(line != null)
								itemQuantity = line.quantity;

							choiceRight = view.getRight();
							choiceLeft = view.getLeft();

							choiceButtonWidth = buttonWidth / 3;

							// getX is relative to the tile, so adding the tile's left makes it
							// comparable with getLeft and getRight. Example: left 25, width 175
							// gives zones of 58; a touch at x 30 becomes 55, inside the minus zone
							// 25 to 83.
							float fX = (float) event.getX();
							fX += choiceLeft;
				
							if(fX >= choiceLeft && fX < (choiceLeft + choiceButtonWidth))
							{
								// minus
								newQuantity = 1;
								if(itemQuantity > 1)
									newQuantity = itemQuantity - 1;
								
								newQuantity = program.checkQuantityLimit(newQuantity, itemQuantity);
								
								// In return-check mode a negative line stays negative: if the
								// current quantity is below zero and the limited result is
								// positive, the sign is flipped back.
								if(program.getReturnCheckMode())
								{
									if(itemQuantity < -0.0001 && newQuantity > 0.0001) 
										newQuantity = -1 * newQuantity;
								}
								else
								{
									// Outside return mode a result that rounds to zero becomes -1,
									// but only when hasAccess(2L) passes; otherwise the touch ends
									// with no change.
									double precision = 0.0001;
									if(newQuantity > -precision && newQuantity < precision)
									{
										if(!program.hasAccess(2L))
											return true;
										newQuantity = -1;
									}
								}
								// Only a real change is written: the label, total as price times
								// quantity, change time, changing user id, then the host is told
								// about the line and the order.
								if(newQuantity < itemQuantity || newQuantity > itemQuantity)
								{
									DecimalFormat df1 = new DecimalFormat("####0.000;-####0.000");
									quantityButton.setText("" + df1.format(newQuantity));
									line.quantity = newQuantity;
									line.total = line.price * line.quantity;
									line.changed = new Date().getTime();
									line.changedQuantity = program.getCurrentUser().id;
									program.updateCurrentOrderLineItem(line);
									program.orderChanged();
								}
							}
							else 
							{
								// The middle third opens the host's own quantity entry for the
								// line.
								if(fX >= (choiceLeft + choiceButtonWidth) && fX < (choiceRight - choiceButtonWidth))
								{
									program.changeQuantity(line);
									return true;
								}
								else if(fX >= (choiceRight - choiceButtonWidth) && fX < choiceRight)
								{
									// plus
									newQuantity = itemQuantity + 1;
									if(newQuantity > 0.0001 || newQuantity < -0.0001)
									{
										newQuantity = program.checkQuantityLimit(newQuantity, itemQuantity);
										if(itemQuantity < -0.0001 && newQuantity > 0.0001)
											newQuantity = -1 * newQuantity;
									}

									if(newQuantity < itemQuantity || newQuantity > itemQuantity)
									{
										DecimalFormat df1 = new DecimalFormat("####0.000;-####0.000");
										quantityButton.setText("" + df1.format(newQuantity));
										line.quantity = newQuantity;
										line.total = line.price * line.quantity;
										line.changed = new Date().getTime();
										line.changedQuantity = program.getCurrentUser().id;
										program.updateCurrentOrderLineItem(line);
										program.orderChanged();
									}
								}
							}
						}
					}
					// Every touch is consumed, so the button never sees a click.
					return true;
				}
			});
		editButtons.add(quantityButton);
		 
		// The price tile uses the same guest count font and lift as the quantity tile.
		Font priceFont = program.getFont("NORMAL", "GUEST_COUNT_FONT");
		priceButton = new Button(program.getContext());

		LinearLayout.LayoutParams buttonLayoutParams3 = new LinearLayout.LayoutParams(buttonWidth, rowHeight);

		if(program.isGraphicalMenu())
			priceButton.setPadding(0, 0, 0, rowHeight / 3);
		else
			priceButton.setPadding(0, 0, 0, (rowHeight / 2) - offset - (rowHeight / 40));
		priceButton.setId(2001);
		priceButton.setTextColor(Color.BLACK);
		if(typeface != null)
			priceButton.setTypeface(priceFont.typeface);
		priceButton.setTextSize(priceFont.size);
		priceButton.setGravity(Gravity.CENTER | Gravity.BOTTOM); 
		StateListDrawable priceBitmaps = new StateListDrawable();
		priceBitmaps.addState(new int[] { android.R.attr.state_pressed }, priceDownBackgroundDrawable);
		priceBitmaps.addState(new int[] { android.R.attr.state_focused }, priceBackgroundDrawable);
		priceBitmaps.addState(new int[] { android.R.attr.state_enabled }, priceBackgroundDrawable);
		priceBitmaps.addState(new int[] { -android.R.attr.state_checkable }, priceDownBackgroundDrawable);
		priceBitmaps.addState(new int[] { }, priceDownBackgroundDrawable);
		priceButton.setBackgroundDrawable(priceBitmaps);
		priceButton.setLayoutParams(buttonLayoutParams3);
		priceButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View view)
				{
					if(program.isOrderReopened())
					{
						if(!program.hasAccess(137438953472L, false, false))
							return;
					}

					// Passes the line to the host's price change flow.
					program.changePrice(line);
				}
			});
		editButtons.add(priceButton);

		// No background is set here; show builds the repeat tile's state list each time it runs.
		repeatItemButton = new Button(program.getContext());
		repeatItemButton.setId(2002);
		LinearLayout.LayoutParams buttonLayoutParams7 = new LinearLayout.LayoutParams(buttonWidth, rowHeight);
		repeatItemButton.setLayoutParams(buttonLayoutParams7);
		repeatItemButton.setPadding(0, 0, 0, bottomButtonPadding);
		if(typeface != null)
			repeatItemButton.setTypeface(typeface);
		repeatItemButton.setTextSize(textSize);
		repeatItemButton.setGravity(Gravity.CENTER | Gravity.BOTTOM); 
		repeatItemButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View view)
				{
					if(program.isOrderReopened())
					{
						if(!program.hasAccess(137438953472L, false, false))
							return;
					}

					// Repeats the current line by its id.
					program.repeatSelectedItem(line.id);
				}
			});
		editButtons.add(repeatItemButton);


		appetizerEntreeButton = new Button(program.getContext());

		LinearLayout.LayoutParams buttonLayoutParams6 = new LinearLayout.LayoutParams(buttonWidth, rowHeight);

		appetizerEntreeButton.setLayoutParams(buttonLayoutParams6);
		appetizerEntreeButton.setId(2003);
		appetizerEntreeButton.setPadding(0, 0, 0, bottomButtonPadding);
		if(typeface != null)
			appetizerEntreeButton.setTypeface(typeface);
		appetizerEntreeButton.setTextSize(textSize);
		appetizerEntreeButton.setGravity(Gravity.CENTER | Gravity.BOTTOM); 
		// Touch listener so the tile can be split in halves: appetizer on the left, entree on the
		// right.
		appetizerEntreeButton.setOnTouchListener(new View.OnTouchListener()
			{
				public boolean onTouch(View view, MotionEvent event)
				{
					// With custom course names the whole tile opens the course selection screen on
					// release, with no reopened-order check.
					if(program.usingCustomCourseNames())
					{
						if(event.getAction() == MotionEvent.ACTION_UP)
							program.showSelectCoursesScreen();
					}
					else
					{
						if(program.isOrderReopened())
						{
							if(!program.hasAccess(137438953472L, false, false))
								return true;
						}
	
						int choiceButtonWidth = 0;
						int choiceLeft = 0;
						int choiceRight = 0;
	
						if(event.getAction() == MotionEvent.ACTION_UP)
						{
							// The flag is first seeded from the line, then each half below sets it
							// explicitly.
							if(line == null)
								appetizerSelected = false;
							else if(line.isAppetizer)
								appetizerSelected = false;
							else
								appetizerSelected = true;
		
							choiceLeft = view.getLeft();
							choiceRight = view.getRight();
		
							choiceButtonWidth = buttonWidth /2;

							float fX = (float) event.getX();
							fX += choiceLeft;
				
							// The left half includes its right edge, so a touch exactly on the
							// middle counts as appetizer.
							if(fX >= choiceLeft && fX <= (choiceLeft + choiceButtonWidth))
							{
								appetizerEntreeButton.setBackgroundDrawable(appetizerBackgroundDrawable);
								appetizerSelected = true;
								line.isAppetizer = appetizerSelected;
							}
							else if(fX > (choiceLeft + choiceButtonWidth) && fX < choiceRight)
							{
								appetizerSelected = false;
								appetizerEntreeButton.setBackgroundDrawable(entreeBackgroundDrawable);
								line.isAppetizer = appetizerSelected;
							}
		
							// The line is pushed back on every release, even when the touch fell
							// outside both halves.
							program.updateCurrentOrderLineItem(line);
						}
					}
					return true;
				}
			});
		editButtons.add(appetizerEntreeButton);
		 
		compItemButton = new Button(program.getContext());
		compItemButton.setId(2004);
		LinearLayout.LayoutParams buttonLayoutParams10 = new LinearLayout.LayoutParams(buttonWidth, rowHeight);
		compItemButton.setLayoutParams(buttonLayoutParams10);
		if(typeface != null)
			compItemButton.setTypeface(typeface);
		compItemButton.setTextSize(textSize);
		StateListDrawable cIBitmaps = new StateListDrawable();
		cIBitmaps.addState(new int[] { android.R.attr.state_pressed }, compItemDownBackgroundDrawable);
		cIBitmaps.addState(new int[] { android.R.attr.state_focused }, compItemBackgroundDrawable);
		cIBitmaps.addState(new int[] { android.R.attr.state_enabled }, compItemBackgroundDrawable);
		cIBitmaps.addState(new int[] { -android.R.attr.state_checkable }, compItemDownBackgroundDrawable);
		cIBitmaps.addState(new int[] { }, compItemDownBackgroundDrawable);
		compItemButton.setBackgroundDrawable(cIBitmaps);
		compItemButton.setTextColor(textColor);
		compItemButton.setPadding(0, 0, 0, bottomButtonPadding);
		compItemButton.setGravity(Gravity.CENTER | Gravity.BOTTOM); 
		compItemButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View view)
				{
					if(program.isOrderReopened())
					{
						if(!program.hasAccess(137438953472L, false, false))
							return;
					}

					program.compLineItem(line);
				}
			});
		editButtons.add(compItemButton);

		// Shares buttonLayoutParams2 with the quantity button, so both tiles get the same size
		// object.
		dineInTakeOutButton = new Button(program.getContext());
		dineInTakeOutButton.setId(2005);
		dineInTakeOutButton.setPadding(0, 0, 0, rowHeight / 3);
		dineInTakeOutButton.setTextColor(textColor);
		dineInTakeOutButton.setLayoutParams(buttonLayoutParams2);
		if(typeface != null)
			dineInTakeOutButton.setTypeface(typeface);
		dineInTakeOutButton.setTextSize(textSize);
		dineInTakeOutButton.setGravity(Gravity.CENTER | Gravity.BOTTOM); 
		dineInTakeOutButton.setOnTouchListener(new View.OnTouchListener()
			{
				public boolean onTouch(View view, MotionEvent event)
				{
					if(program.isOrderReopened())
					{
						if(!program.hasAccess(137438953472L, false, false))
							return true;
					}

					int choiceButtonWidth;
					int choiceLeft;
					int choiceRight;

					if(event.getAction() == MotionEvent.ACTION_UP)
					{
						// Flags are seeded from the host's current order: no order means dine-in,
						// otherwise they follow its carryOut.
						Order current = program.getCurrentOrder();
						if(current == null)
						{
							dineInSelected = true;
							takeOutSelected = false;
						}
						else
						{
							takeOutSelected = current.carryOut;
							if(takeOutSelected == false)
								dineInSelected = true;
							else 
								dineInSelected = false;
						}


						// An order is started when none exists, before the line's carry-out is
						// set.
						if(program.currentOrder == null)
							program.startNewOrder();

						choiceLeft = view.getLeft();
						choiceRight = view.getRight();

						choiceButtonWidth = buttonWidth /2;

						float fX = (float) event.getX();
						fX += choiceLeft;
			
						// Left half sets the line to dine-in, right half to take-out; each then
						// copies the line's state to related follow-on and master items.
						if(fX >= choiceLeft && fX <= (choiceLeft + choiceButtonWidth))
						{
							dineInSelected = true;
							takeOutSelected = false;
							dineInTakeOutButton.setBackgroundDrawable(dineInBackgroundDrawableTwo);
							program.setLineCarryOut(false, line);
							updateFollowOnItems();
						}
						else if(fX > (choiceLeft + choiceButtonWidth) && fX < choiceRight)
						{
							dineInSelected = false;
							takeOutSelected = true;
							dineInTakeOutButton.setBackgroundDrawable(takeOutBackgroundDrawableTwo);
							program.setLineCarryOut(true, line);
							updateFollowOnItems();
						}
					}
					return true;
				}
			});
		editButtons.add(dineInTakeOutButton);

		voidItemButton = new Button(program.getContext());
		voidItemButton.setId(2007);

		LinearLayout.LayoutParams buttonLayoutParams13 = new LinearLayout.LayoutParams(buttonWidth, rowHeight);

		voidItemButton.setLayoutParams(buttonLayoutParams13);

		if(typeface != null)
			voidItemButton.setTypeface(typeface);
		voidItemButton.setTextSize(textSize);
		StateListDrawable vIBitmaps = new StateListDrawable();
		vIBitmaps.addState(new int[] { android.R.attr.state_pressed }, voidItemDownBackgroundDrawable);
		vIBitmaps.addState(new int[] { android.R.attr.state_focused }, voidItemBackgroundDrawable);
		vIBitmaps.addState(new int[] { android.R.attr.state_enabled }, voidItemBackgroundDrawable);
		vIBitmaps.addState(new int[] { -android.R.attr.state_checkable }, voidItemDownBackgroundDrawable);
		vIBitmaps.addState(new int[] { }, voidItemDownBackgroundDrawable);
		voidItemButton.setBackgroundDrawable(vIBitmaps);
		voidItemButton.setTextColor(textColor);
		voidItemButton.setPadding(0, 0, 0, bottomButtonPadding);
		voidItemButton.setGravity(Gravity.CENTER | Gravity.BOTTOM); 
		voidItemButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View view)
				{
					if(program.isOrderReopened())
					{
						if(!program.hasAccess(137438953472L, false, false))
							return;
					}

					// Voiding needs its own access; without it the host is given override action
					// 27 and the item stays.
					if(!program.hasAccess(35184372088832L, true, true))
					{
						program.setManagerOverrideAction(27);
						return;
					}

					program.voidItem(line);

					// After a void the panel hides itself, since the line it edited is gone.
					main.setVisibility(View.INVISIBLE);
				}
			});
		editButtons.add(voidItemButton);

		// The adapter hands out the buttons already built above instead of creating views.
		buttonsAdapter = new ShiftButtonsAdapter(program.getContext(), editButtons);
		layout.setAdapter(buttonsAdapter);
		layout.setBackgroundColor(background);

		try
		{
			// Errors from show are caught and passed to getExceptionText; the returned text is not
			// used.
			show();
		}
		catch(Exception e)
		{
			Utility.getExceptionText(e);
		}
	}

	/**
	 * Refreshes only the quantity and price labels; the price shown is the VAT gross per unit, for
	 * example 12.00 over quantity 3 gives 4.00.
	 */
	public void updatePriceQuantity()
	{
		if(line != null) 
		{
			DecimalFormat df = new DecimalFormat("####0.000;-####0.000");
			DecimalFormat df1 = new DecimalFormat("####0.00;-####0.00");
			quantityButton.setText("" + df.format(line.quantity));

			double price = line.vatGross / line.quantity;
			priceButton.setText(program.getLiteral("$") + " " + df1.format(price));
		}
	}

	/**
	 * Copies the edited line's course, carry-out and sort to its entry in the current order, then
	 * to the items linked to it through masterItem.
	 */
	private void updateFollowOnItems()
	{   
		boolean isAppetizer = line.isAppetizer;
		boolean carryOut = line.carryOut;
		int sort = line.sort;

		int count = program.currentOrder.lineItems.size();
		for(int index = 0; index < count; index++)
		{
			LineItem current = (LineItem)program.currentOrder.lineItems.get(index);
			if(current.id != line.id)
				continue;

			current.isAppetizer = isAppetizer;
			current.carryOut = carryOut;
			current.sort = sort;

			// synchronize nested follow on items with the same id
			updateNestedFollowOns(current.id, true, isAppetizer, carryOut, sort);
			
			// synchronize nested master items with the same id
			if(current.masterItem > 0)
				updateNestedFollowOns(current.masterItem, false, isAppetizer, carryOut, sort);
		}
	}

	/**
	 * Walks masterItem links in one direction. With followOn true it updates every item whose
	 * masterItem is lineItemId and recurses downward; with false it updates the item with that id
	 * and recurses to its master. Example: A id 5, B id 8 master 5, C id 9 master 8: editing B
	 * reaches C downward and A upward.
	 */
	private void updateNestedFollowOns(int lineItemId, boolean followOn, boolean isAppetizer, boolean carryOut, int sort)
	{
		int count = program.currentOrder.lineItems.size();
		for(int id = 0; id < count; id++)
		{
			LineItem current = (LineItem)program.currentOrder.lineItems.get(id);
			if(followOn)
			{
				if(current.masterItem != lineItemId)
					continue;

				current.isAppetizer = isAppetizer;
				current.carryOut = carryOut;
				current.sort = sort;

				// synchronize nested follow on items with the same id
				updateNestedFollowOns(current.id, true, isAppetizer, carryOut, sort);
			}
			else if(current.id == lineItemId)
			{
				current.isAppetizer = isAppetizer;
				current.carryOut = carryOut;
				current.sort = sort;

				// synchronize parent master items with the same id
				updateNestedFollowOns(current.masterItem, false, isAppetizer, carryOut, sort);
			}
		}
	}

	/**
	 * Refreshes the panel from the current line, sets which tiles are enabled, and brings the
	 * panel to the front as the active tab.
	 */
	public void show()
	{
		if(portrait)
			program.setPortrait();
		else
			program.setLandscape();
		// The repeat tile's state list is rebuilt on every show from the images loaded in
		// showPage.
		StateListDrawable riBitmaps = new StateListDrawable();
		riBitmaps.addState(new int[] { android.R.attr.state_pressed }, repeatItemDownBackgroundDrawable);
		riBitmaps.addState(new int[] { android.R.attr.state_focused }, repeatItemBackgroundDrawable);
		riBitmaps.addState(new int[] { android.R.attr.state_enabled }, repeatItemBackgroundDrawable);
		riBitmaps.addState(new int[] { -android.R.attr.state_checkable }, repeatItemDownBackgroundDrawable);
		riBitmaps.addState(new int[] { }, repeatItemDownBackgroundDrawable);
		repeatItemButton.setBackgroundDrawable(riBitmaps);

		// Carry-out flags follow the line so the dine-in/take-out background matches it.
		if(line != null)
		{
			if(line.carryOut)
			{
				takeOutSelected = true;
				dineInSelected = false;
			}
			else
			{
				takeOutSelected = false;
				dineInSelected = true;
			}

			DecimalFormat df1 = new DecimalFormat("####0.000;-####0.000");
			DecimalFormat df2 = new DecimalFormat("####0.00;-####0.00");

			quantityButton.setText("" + df1.format(line.quantity));
			// Unlike updatePriceQuantity, this shows the line's price field rather than VAT gross
			// divided by quantity.
			priceButton.setText(program.getLiteral("$") + " " + df2.format(line.price));

			if(program.usingCustomCourseNames())
			{
				appetizerEntreeButton.setBackgroundDrawable(coursesBackgroundDrawable);
			}
			else
			{
				// determine which one is selected (Appetizer or entree)
				if(line.isAppetizer)
					appetizerEntreeButton.setBackgroundDrawable(appetizerBackgroundDrawable); 
				else
					appetizerEntreeButton.setBackgroundDrawable(entreeBackgroundDrawable); 
			}
		}
		else
		{   
			// With no line the panel shows dine-in and zero quantity and price.
			dineInSelected = true;
			takeOutSelected = false;

			DecimalFormat df1 = new DecimalFormat("####0.000;-####0.000");
			DecimalFormat df2 = new DecimalFormat("####0.00;-####0.00");

			quantityButton.setText("" + df1.format(0));
			// The zero price is appended as a Java double, so it prints with one decimal, not
			// through the two-decimal format.
			priceButton.setText(program.getLiteral("$") + " " + 0.0);
		}

		// determine if carry out
		if(dineInSelected) 
			dineInTakeOutButton.setBackgroundDrawable(dineInBackgroundDrawableTwo);
		else if(takeOutSelected)
			dineInTakeOutButton.setBackgroundDrawable(takeOutBackgroundDrawableTwo);
		dineInTakeOutButton.invalidate();

		// On a reopened order without that access all nine tiles are disabled, which also makes
		// them show their down images; in every other case they are enabled.
		if(program.isOrderReopened())
		{
			if(!program.hasAccess(137438953472L, false, false))
			{
				itemDescriptionButton.setEnabled(false);
				addChoiceButton.setEnabled(false);
				quantityButton.setEnabled(false);
				priceButton.setEnabled(false);
				repeatItemButton.setEnabled(false);
				compItemButton.setEnabled(false);
				voidItemButton.setEnabled(false);
				appetizerEntreeButton.setEnabled(false);
				dineInTakeOutButton.setEnabled(false);
			}
			else
			{
				itemDescriptionButton.setEnabled(true);
				addChoiceButton.setEnabled(true);
				quantityButton.setEnabled(true);
				priceButton.setEnabled(true);
				repeatItemButton.setEnabled(true);
				compItemButton.setEnabled(true);
				voidItemButton.setEnabled(true);
				appetizerEntreeButton.setEnabled(true);
				dineInTakeOutButton.setEnabled(true);
			}
		}
		else
		{
			itemDescriptionButton.setEnabled(true);
			addChoiceButton.setEnabled(true);
			quantityButton.setEnabled(true);
			priceButton.setEnabled(true);
			repeatItemButton.setEnabled(true);
			compItemButton.setEnabled(true);
			voidItemButton.setEnabled(true);
			appetizerEntreeButton.setEnabled(true);
			dineInTakeOutButton.setEnabled(true);
		}

		// The host menu is set, the panel is made visible and on top, and this view becomes the
		// active tab.
		program.setMenu("MAIN");
		main.setVisibility(View.VISIBLE);
		main.bringToFront();
		main.invalidate();
		main.requestLayout();
		program.setTabActive(this);
	}

	public void gotFocus()
	{
		program.setTabActive(this);
	}

	/**
	 * Reads placement, orientation and colours from the settings table, builds the frame and grid,
	 * adds them to the activity, registers a tab when named, and builds the page.
	 */
	public void initialize(Hashtable settings)
	{
		String text = "";
		if(settings != null)
		{
			// Each value is a whole-number percentage; Integer.parseInt throws
			// NumberFormatException on non-numeric text, and missing or empty keys keep the
			// current value.
			text = (String)settings.get("Top");
			if(text != null && text.length() > 0)
				top = Integer.parseInt(text);
			text = (String)settings.get("Left");
			if(text != null && text.length() > 0)
				left = Integer.parseInt(text);
			text = (String)settings.get("Width");
			if(text != null && text.length() > 0)
				width = Integer.parseInt(text);
			text = (String)settings.get("Height");
			if(text != null && text.length() > 0)
				height = Integer.parseInt(text);

			text = (String)settings.get("TabName");

			// Tile text takes its typeface, size and colour from the SHIFT_TAB font and colour
			// settings.
			Font font = (Font)program.getFont("NORMAL", "SHIFT_TAB");
			typeface = font.typeface;
			fontSize = (int)(font.size);
			textColor = program.getTextColor("SHIFT_TAB");

			main = new FrameLayout(program);
			// Key listeners that return false let key events pass on to normal handling.
			main.setOnKeyListener(new View.OnKeyListener()
				{
					public boolean onKey(View view, int keyCode, KeyEvent keyEvent)
					{
						return false;
					}
				});
			layout = new GridView(program);
			layout.setFocusable(false);
			layout.setOnKeyListener(new View.OnKeyListener()
				{
					public boolean onKey(View view, int keyCode, KeyEvent keyEvent)
					{
						return false;
					}
				});

			layout.setOnFocusChangeListener(new View.OnFocusChangeListener()
				{
					public void onFocusChange(View view, boolean focus)
					{
						if(focus)
							gotFocus();
					}
				});
			// Touches that no button takes are swallowed here, so the grid itself does not scroll
			// or select.
			layout.setOnTouchListener(new View.OnTouchListener()
				{
					public boolean onTouch(View view, MotionEvent event)
					{
						return true;
					}
				});
			// Any orientation other than Landscape, in any letter case, keeps portrait.
			String position = (String)settings.get("Orientation");
			if(position.compareToIgnoreCase("Landscape") == 0)
				portrait = false;
			text = (String)settings.get("GetPriceOnZero");
			if(text != null && text.length() > 0)
				getPriceOnZero = Boolean.parseBoolean(text);
			text = (String)settings.get("TabName");
			background = program.getBackgroundColor("SHIFT_TAB");
			RelativeLayout.LayoutParams screenParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			// The frame fills the activity content; the grid's margins inside it set the panel's
			// position.
			program.addContentView(main, screenParams);
		}
		else
			text = "";

		// A tab is added only when the settings give a non-empty tab name.
		if(text != null && text.length() > 0)
		{
			program.addToTabBar(this, text);
			setTabBackground();
		}

		showPage();
	}

	public void setTabBackground()
	{
	}

	public void tabClicked()
	{
	}

	/**
	 * Activating a tab refreshes and shows the panel; deactivating only hides it.
	 */
	public void tabActivated(boolean active)
	{
		if(active)
			show();
		else
			main.setVisibility(View.INVISIBLE);
	}

	/**
	 * View.isShown is true only while the frame and all its ancestors are visible and attached.
	 */
	public boolean isShowing()
	{
		return main.isShown();
	}

	public boolean getPriceOnZero()
	{
		return getPriceOnZero;
	}

	public void hide()
	{
		main.setVisibility(View.INVISIBLE);
	}

	public void editItemDescription()
	{
	}


    /**
     * Grid adapter over the prebuilt button list; it creates no views and ignores recycled ones.
     */
    public class ShiftButtonsAdapter extends BaseAdapter
	{
        private Context context;
        private Vector buttons;

        public ShiftButtonsAdapter(Context c, Vector b) 
		{
            context = c;
            buttons = b;
        }

        public int getCount() 
		{
			// A null list gives an empty grid.
			if(buttons == null)
				return 0;
            return buttons.size();
        }

        public Object getItem(int pos) 
		{			
			// Items are not exposed; callers get the views only through getView.
			return null;
        }

        public long getItemId(int pos) 
		{

			return 0;
        }

		public View getView(int pos, View view, ViewGroup parent)
		{
			// Returns the same Button object for a position each time, whatever view the grid
			// offers for reuse.
			return (Button)buttons.get(pos);
		}
    }
}
