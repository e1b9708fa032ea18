/*
 * Builds and drives a grid of nine action tiles that edit one line item of the current order:
 * description, add-to-choices, quantity, price, repeat, appetizer/entree (or courses), comp,
 * dine-in/take-out and void. initialize reads screen-percentage geometry from a configuration
 * table, loads the tile images and attaches the root FrameLayout to the activity, then calls
 * showPage. showPage creates the buttons, hands them to ShiftButtonsAdapter for the GridView and
 * finishes with show. setLine supplies the line being edited, and show and updatePriceQuantity
 * copy its quantity, price, course and carry-out state onto the tiles. Quantity and course edits
 * write back through program.updateCurrentOrderLineItem, while carry-out changes go through
 * setLineCarryOut and are then copied to linked follow-on items.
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
 * Acts as both a tab-bar page and the edit-item view the program queries. All views are built in
 * initialize and showPage, so every button and layout field stays null until initialize has run.
 */
public class EditItemViewILGP implements TabBarEnabled, EditItemViewBase
	{
	/**
	 * main is the root attached to the activity content, and the whole screen is shown or hidden
	 * through its visibility. layout is the grid inside it that holds the tiles.
	 */
	FrameLayout main = null;
    GridView layout = null;
	/**
	 * top, left, width and height are percentages of the device screen read from the configuration
	 * table. initialize turns them into the pixel values viewTop, viewLeft, viewWide and viewHigh.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	/**
	 * Text colour, size and typeface come from the SHIFT_TAB style in initialize. The quantity and
	 * price tiles use GUEST_COUNT_FONT instead.
	 */
	int textColor = 0;
	boolean portrait = true;
	int fontSize = 14;
	Typeface typeface = null;
	int panelSize = 0;
	int background = 0;
	Button itemDescriptionButton = null;
	Button addChoiceButton = null;
	Button quantityButton = null;
	Button priceButton = null;
	Button repeatItemButton = null;
	Button compItemButton = null;
	Button voidItemButton = null;
	Button appetizerEntreeButton = null;
	Button dineInTakeOutButton = null;
	/**
	 * Tile geometry in pixels, derived in initialize from the scaled view size. Every tile is
	 * buttonWidth wide and rowHeight high.
	 */
	int rowHeight = 0;
	int rowWidth = 0;
	int margin = 0;
	int buttonWidth = 0;
	int buttonPaddingButtom = 0;
	int buttonMarginLeft = 0;
	int buttonMarginRight = 0;
	/**
	 * Normal and pressed images for each tile, loaded in initialize at buttonWidth by rowHeight.
	 * Dine-in and take-out have a single image each because the touch handler swaps the whole
	 * background instead of using a pressed state.
	 */
	Drawable itemDescriptionBackgroundDrawable = null;
	Drawable itemDescriptionDownBackgroundDrawable = null;
	Drawable addChoiceBackgroundDrawable = null;
	Drawable addChoiceDownBackgroundDrawable = null;
	Drawable dineInBackgroundDrawableTwo = null;
	Drawable takeOutBackgroundDrawableTwo = null;
	Drawable repeatItemBackgroundDrawable = null;
	Drawable repeatItemDownBackgroundDrawable = null;
	Drawable quantityBackgroundDrawable = null;
	Drawable quantityDownBackgroundDrawable = null;
	Drawable priceBackgroundDrawable = null;
	Drawable priceDownBackgroundDrawable = null;
	Drawable appetizerBackgroundDrawable = null;
	Drawable appetizerDownBackgroundDrawable = null;
	Drawable entreeBackgroundDrawable = null;
	Drawable entreeDownBackgroundDrawable = null;
	Drawable coursesBackgroundDrawable = null;
	Drawable coursesDownBackgroundDrawable = null;
	Drawable compItemBackgroundDrawable = null;
	Drawable compItemDownBackgroundDrawable = null;
	Drawable voidItemBackgroundDrawable = null;
	Drawable voidItemDownBackgroundDrawable = null;
	
	/**
	 * The order in which buttons are added here is the order they appear in the grid, read left to
	 * right and row by row.
	 */
	Vector editButtons = null;
	ShiftButtonsAdapter buttonsAdapter = null;
	
	/**
	 * dineInSelected and takeOutSelected are always set as a pair with opposite values.
	 */
	boolean dineInSelected = false;
	boolean takeOutSelected = false;
	boolean appetizerSelected = false;
	/**
	 * Read from the GetPriceOnZero configuration key and only exposed through getPriceOnZero().
	 */
	boolean getPriceOnZero = false;
	  
    AccuPOS program =  null;
       
	/**
	 * line is the line item the tiles act on, and order is the last non-null order passed to
	 * setLine.
	 */
	LineItem line = null;
	Order order = null;
	
	/**
	 * Only stores the program reference; initialize must be called before any other method that
	 * touches views.
	 */
	public EditItemViewILGP(AccuPOS program)
		{
		this.program = program;
		}
	
	@Override
	public String getType()
		{
		return "EditItem";
		}
	
	@Override
    public void tabClicked()
	    {
		
	    }
	    
    /**
     * A null order keeps the previously stored one. A non-null l replaces line with a new LineItem
     * built from l's XML form, so line is a distinct object from l. A null l instead re-reads the
     * current line from the stored order.
     */
    public void setLine(Order order, LineItem l)
		{
		if (order != null)
			this.order = order;
			
		// On a null l, the code finds the order entry whose id equals the current line's id and
		// adopts that entry itself. Later edits then act on the order's own object. This path
		// needs both a previous line and a built itemDescriptionButton.
		if (l == null)
			{
			if (order != null && order.lineItems != null && line != null)
				{
				int size = order.lineItems.size();
				for (int o = 0; o  < size; o++)
					{
					LineItem li = (LineItem)order.lineItems.get(o);
					if (line.id == li.id)
						{
						line = li;
						itemDescriptionButton.setText(li.itemDescription);
						}
					}
				}
			}
		else
			line = new LineItem(l.toXml());
		
		// Guards the case where setLine is called before showPage has created the button.
		if (itemDescriptionButton != null && l != null)
			itemDescriptionButton.setText(l.itemDescription);
		}
		
    /**
     * Creates all tiles, wires their handlers and fills the grid, then calls show. Each call
     * builds a new set of buttons and adds layout to main again, so it is run once, from
     * initialize.
     */
    public void showPage()
    	{
	    program.appendTrack("EditItemViewILGP - showPage()");

	    // The program is switched to the configured orientation before the view is laid out.
	    if (portrait)
			program.setPortrait();
		else
			program.setLandscape();
		
		main.setFocusable(false);
		
		layout.setFocusable(false);
	    
    	FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWide, viewHigh);
        params.setMargins(viewLeft, viewTop, 0, 0);
        
        // Portrait centres two columns by left padding only. For example, rowWidth 400 and
        // buttonWidth 175 give (400 - 350) / 2 = 25 px. Landscape pads both sides by the sum of
        // the two button margins and the top by half a margin.
        if (portrait)
            layout.setPadding((rowWidth - (buttonWidth * 2)) / 2, 0, 0, 0);
        else
        	layout.setPadding(buttonMarginLeft + buttonMarginRight, margin / 2, buttonMarginLeft + buttonMarginRight, 0);
					
		int textSize = fontSize;
		
		// Fixed-width columns with AUTO_FIT let the grid fit as many buttonWidth columns as the
		// padded width allows. In portrait that is two.
		layout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		layout.setFocusable(false);
		layout.setColumnWidth(buttonWidth);
		layout.setStretchMode(GridView.NO_STRETCH);
		layout.setNumColumns(GridView.AUTO_FIT);
		
		params.gravity = Gravity.TOP;
			
		main.addView (layout, params);
		
   		// Tile size shared by the description tile. The other tiles create equal params of their
   		// own, except dine-in/take-out, which reuses quantityParams.
   		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(buttonWidth, rowHeight);
   		
		editButtons = new Vector();
				
		itemDescriptionButton = new Button(program.getContext());
		itemDescriptionButton.setId(1998);
		itemDescriptionButton.setPadding(0, 0, 0, buttonPaddingButtom);
  		itemDescriptionButton.setTextColor(textColor);
  		itemDescriptionButton.setLayoutParams(buttonParams);
    	if (typeface != null)
    		itemDescriptionButton.setTypeface(typeface);
    	itemDescriptionButton.setTextSize(textSize);
    	itemDescriptionButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		
		// A StateListDrawable uses the first state set that matches. Pressed shows the down image,
		// and focused or enabled shows the normal one. Disabled, non-checkable buttons fall
		// through to the down image, so a disabled tile looks pressed.
		StateListDrawable sld = new StateListDrawable(); 
		sld.addState(new int [] {android.R.attr.state_pressed}, itemDescriptionDownBackgroundDrawable);
		sld.addState(new int [] {android.R.attr.state_focused}, itemDescriptionBackgroundDrawable);
		sld.addState(new int [] {android.R.attr.state_enabled}, itemDescriptionBackgroundDrawable); 
		sld.addState(new int [] {-android.R.attr.state_checkable}, itemDescriptionDownBackgroundDrawable); 
  		sld.addState(new int [] {}, itemDescriptionDownBackgroundDrawable);
		itemDescriptionButton.setBackgroundDrawable(sld);
    
    	// When the order was reopened, the click does nothing unless the user holds that access
    	// right. Otherwise it opens the description editor.
    	itemDescriptionButton.setOnClickListener(new View.OnClickListener()
		    {
		    public void onClick(View v)
		    	{
			    // Editing a reopened order needs an extra access right
			    if (program.isOrderReopened())
		    		if (!program.hasAccess(137438953472L, false, false))
		    			return;
				program.showEditItemDescriptionScreen();    	
		    	}
		    });
		    
		editButtons.add(itemDescriptionButton);

		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(buttonWidth, rowHeight);
		addChoiceButton = new Button(program.getContext());
		addChoiceButton.setId(1999);
		addChoiceButton.setPadding(0, 0, 0, buttonPaddingButtom);
  		addChoiceButton.setTextColor(textColor);
  		addChoiceButton.setLayoutParams(params2);
    	if (typeface != null)
    		addChoiceButton.setTypeface(typeface);
    	addChoiceButton.setTextSize(textSize);
    	addChoiceButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    	
		sld = new StateListDrawable(); 
		sld.addState(new int [] {android.R.attr.state_pressed}, addChoiceDownBackgroundDrawable);
		sld.addState(new int [] {android.R.attr.state_focused}, addChoiceBackgroundDrawable);
		sld.addState(new int [] {android.R.attr.state_enabled}, addChoiceBackgroundDrawable); 
		sld.addState(new int [] {-android.R.attr.state_checkable}, addChoiceDownBackgroundDrawable); 
  		sld.addState(new int [] {}, addChoiceDownBackgroundDrawable);
		addChoiceButton.setBackgroundDrawable(sld);
   		
   		addChoiceButton.setOnClickListener(new View.OnClickListener()
		    {
		    public void onClick(View v)
		    	{
			    // Same reopened-order gate as the description tile, then the current line is
			    // passed to addToChoices.
			    if (program.isOrderReopened())
		    		if (!program.hasAccess(137438953472L, false, false))
		    			return;
		    			
				program.addToChoices(line);    	
		    	}
		    });
		    
		editButtons.add(addChoiceButton);
		
	   	LinearLayout.LayoutParams quantityParams = new LinearLayout.LayoutParams(buttonWidth, rowHeight);

		// The Paint is only used to measure the digit height of the quantity/price font for
		// vertical text placement.
		Paint p = new Paint();
		p.setAntiAlias(true);
	    p.setFilterBitmap(true);
	    p.setDither(true);
	    Rect r = new Rect();
	    
	    Font f1 = program.getFont("NORMAL", "GUEST_COUNT_FONT");
	    
	    p.setTypeface(f1.typeface);
	    p.setTextSize(f1.size);
	    
		// The bounds of "9" give the digit glyph height, and half of it is used to centre the
		// text. For example, a 20 px glyph gives fontHeight 10.
		p.getTextBounds("9", 0, 1, r);
		int fontHeight = r.height();
		fontHeight = fontHeight / 2;  
		
		quantityButton = new Button(program.getContext());
		quantityButton.setId(2000);
		// In the text layout, the bottom padding puts the digits near the tile's vertical middle.
		// For example, rowHeight 128 and fontHeight 10 give 64 - 10 - 3 = 51 px. Graphical menus
		// use a fixed third of the row.
		if (program.isGraphicalMenu())
			quantityButton.setPadding(0, 0, 0, rowHeight / 3);
		else
			quantityButton.setPadding(0, 0, 0, (rowHeight / 2) - fontHeight - (rowHeight / 40));
  		quantityButton.setTextColor(Color.BLACK);
  		quantityButton.setLayoutParams(quantityParams);
    	if (typeface != null)
    		quantityButton.setTypeface(f1.typeface);
    	quantityButton.setTextSize(f1.size);
    	quantityButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		sld = new StateListDrawable(); 
		sld.addState(new int [] {android.R.attr.state_pressed}, quantityDownBackgroundDrawable);
		sld.addState(new int [] {android.R.attr.state_focused}, quantityBackgroundDrawable);
		sld.addState(new int [] {android.R.attr.state_enabled}, quantityBackgroundDrawable); 
		sld.addState(new int [] {-android.R.attr.state_checkable}, quantityDownBackgroundDrawable);
  		sld.addState(new int [] {}, quantityDownBackgroundDrawable);
        
		quantityButton.setBackgroundDrawable(sld);
	   				    	
    	// A touch listener is used instead of a click listener because the action depends on where
    	// in the tile the finger is lifted.
    	quantityButton.setOnTouchListener(new View.OnTouchListener()
		    {
		    public boolean onTouch(View v, MotionEvent m)
		    	{
			    // This gate runs for every touch event, not only ACTION_UP. Returning true
			    // swallows the whole gesture when access is denied.
			    if (program.isOrderReopened())
		    		if (!program.hasAccess(137438953472L, false, false))
		    			return true;
		    			
		    	// The quantity right is checked on release. If it is missing, manager-override
		    	// action 28 is recorded and nothing changes.
		    	if (m.getAction() == MotionEvent.ACTION_UP)
		    		{
				    if (!program.hasAccess(70368744177664L, true, true))
				    	{
						program.setManagerOverrideAction(28);
						return true;
						}
					}
				
	    		if (m.getAction() == MotionEvent.ACTION_UP)
	    			{
	    			// Edits run only if the program allows the quantity of this line to change. A
	    			// null line reads as quantity 0 here.
	    			if (program.itemQuantityEditable(line, true))
	    				{
	    				double currentQuantity = 0;
	    				
	    				if (line != null)
							currentQuantity = line.quantity;
							
					    // m.getX() is relative to the button, so adding the button's left moves it
					    // into the parent's coordinates used by the edges below.
					    int right = v.getRight();
					    int left = v.getLeft();
	    				float fx = m.getX();

	    				// Left third decrements, middle opens the quantity editor, right third increments
	    				float leftEdge = (float)left;
	    				// Each side zone is one third of buttonWidth. For example, left 10 and
	    				// buttonWidth 175 give a third of 58, so x in 10..67 decrements, 68..126
	    				// opens the editor, and 127 up to the right edge increments.
	    				float leftHalf = leftEdge + (buttonWidth / 3);
	    				float rightEdge = (float)right;
	    				float rightHalf = rightEdge - (buttonWidth / 3);
	    				
	    				// -1 is only a placeholder; every branch that uses newQuantity assigns it
	    				// first.
	    				double newQuantity = -1;
	    				
	    				if ((fx + left) >= leftEdge && (fx + left) < leftHalf)
	    				    {
	    				    // Decrementing stops at 1. A line at 3 becomes 2, while a line at 1 or
	    				    // below becomes 1 before the limit check.
	    				    if (currentQuantity > 1)
							    newQuantity = currentQuantity - 1.0;
						    else
							    newQuantity = 1;
							    
							newQuantity = program.checkQuantityLimit(newQuantity, currentQuantity);
							
					    	// In return-check mode, a negative quantity keeps its sign. For
					    	// example, -2 goes to 1 and then to -1, so a return line moves toward
					    	// zero.
					    	if (program.getReturnCheckMode())
					    		{
					    		if (currentQuantity < -0.0001 && newQuantity > 0.0001)
					    			newQuantity = -1 * newQuantity;
					    		}
						    else
				    		    {
				    		    // A quantity within 0.0001 of zero is treated as zero. Keeping it
				    		    // needs access right 2L, and with that right it is turned into -1;
				    		    // without it the touch ends with no change.
				    		    if (newQuantity > -0.0001 && newQuantity < 0.0001)
				    		    	{
				    				if (!program.hasAccess(2L))
					    				return true;
					    			newQuantity = -1;
					    			}
				    		    }
				    		    
							// The line is written only when the value actually differs. The code
							// sets the text, recomputes the total as price times quantity, stamps
							// the change time and user, pushes the line to the order and raises
							// orderChanged.
							if (newQuantity < currentQuantity || newQuantity > currentQuantity)
					    		{
					    		// The pattern always shows three decimals: 2 gives "2.000" and
					    		// -1.5 gives "-1.500".
					    		DecimalFormat quantityFormat = new DecimalFormat("####0.000;-####0.000");
 	    						quantityButton.setText("" + quantityFormat.format(newQuantity));
				    			line.quantity = newQuantity;
				    			line.total = line.price * line.quantity;
								line.changed = new Date().getTime();
				    			line.changedQuantity = program.getCurrentUser().id;
				    			
				    			program.updateCurrentOrderLineItem(line);
				    			
				    			program.orderChanged();
				    			}
					    	}
						else if ((fx + left) >= leftHalf && (fx + left) < rightHalf)
							{
						    // The middle zone hands the line to the program's quantity editor and
						    // ends handling of the event.
						    program.changeQuantity(line);
						    return true;
						    }
					    else if ((fx + left) >= rightHalf && (fx + left) < rightEdge)
							{
							// Increments by one. The limit and sign rules are skipped when the
							// result is zero. For example, -1 becomes 0 and is written as is,
							// while -2 becomes -1 and keeps its sign.
							newQuantity = currentQuantity + 1;
							
							if (newQuantity > 0.0001 || newQuantity < -0.0001)
								{
  	    						newQuantity = program.checkQuantityLimit(newQuantity, currentQuantity);
					
								if (currentQuantity < -0.0001 && newQuantity > 0.0001)
		    						newQuantity = -1 * newQuantity;
		    					}
		    					
							if (newQuantity < currentQuantity || newQuantity > currentQuantity)
					    		{
					    		DecimalFormat quantityFormat = new DecimalFormat("####0.000;-####0.000");
 	    						quantityButton.setText("" + quantityFormat.format(newQuantity));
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
		    	
		    	// Every event is consumed, so the button's own onTouchEvent never runs and presses
		    	// are handled only here on ACTION_UP.
		    	return true;
		    	} 
		    });
		    
		editButtons.add(quantityButton);
		    	   				    	   				    	    			
	   	// The same font is fetched again for the price tile, and fontHeight from the quantity
	   	// measurement is reused.
	   	f1 = program.getFont("NORMAL", "GUEST_COUNT_FONT");

    	priceButton = new Button(program.getContext());
	   	LinearLayout.LayoutParams priceParams = new LinearLayout.LayoutParams(buttonWidth, rowHeight);
	   	
	   	if (program.isGraphicalMenu())
			priceButton.setPadding(0, 0, 0, rowHeight / 3);
		else
			priceButton.setPadding(0, 0, 0, (rowHeight / 2) - fontHeight - (rowHeight / 40));

		priceButton.setId(2001);
  		priceButton.setTextColor(Color.BLACK);
    	if (typeface != null)
    		priceButton.setTypeface(f1.typeface);
    	priceButton.setTextSize(f1.size);
    	priceButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		sld = new StateListDrawable(); 
		sld.addState(new int [] {android.R.attr.state_pressed}, priceDownBackgroundDrawable);
		sld.addState(new int [] {android.R.attr.state_focused}, priceBackgroundDrawable);
		sld.addState(new int [] {android.R.attr.state_enabled}, priceBackgroundDrawable); 
		sld.addState(new int [] {-android.R.attr.state_checkable}, priceDownBackgroundDrawable); 
  		sld.addState(new int [] {}, priceDownBackgroundDrawable);
		priceButton.setBackgroundDrawable(sld);
		priceButton.setLayoutParams(priceParams);
   		   			
   		// Same reopened-order gate, then the price editor for the current line.
   		priceButton.setOnClickListener(new View.OnClickListener()
		    {
		    public void onClick(View v)
		    	{
			    if (program.isOrderReopened())
		    		if (!program.hasAccess(137438953472L, false, false))
		    			return;
		    			
				program.changePrice(line);    	
		    	}
		    });
		    
		editButtons.add(priceButton);
		    	
		// This tile's background is set in show() rather than here, so it is reapplied each time
		// the screen is shown.
		repeatItemButton = new Button(program.getContext());
		repeatItemButton.setId(2002);
	   	LinearLayout.LayoutParams repeatItemParams = new LinearLayout.LayoutParams(buttonWidth, rowHeight);
  	    repeatItemButton.setLayoutParams(repeatItemParams);
  		repeatItemButton.setPadding(0, 0, 0, buttonPaddingButtom);
    	if (typeface != null)
    		repeatItemButton.setTypeface(typeface);
    	repeatItemButton.setTextSize(textSize);
    	repeatItemButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    
    	repeatItemButton.setOnClickListener(new View.OnClickListener()
		    {
		    public void onClick(View v)
		    	{
			    if (program.isOrderReopened())
		    		if (!program.hasAccess(137438953472L, false, false))
		    			return;

				// Repeats by id, so line must be set before this tile is tapped.
				program.repeatSelectedItem(line.id);    	
		    	}
		    });
		    
		editButtons.add(repeatItemButton);
		
		appetizerEntreeButton = new Button(program.getContext());
	   	LinearLayout.LayoutParams params9 = new LinearLayout.LayoutParams(buttonWidth, rowHeight);
  	    appetizerEntreeButton.setLayoutParams(params9);
	    
	    appetizerEntreeButton.setId(2003);
  		appetizerEntreeButton.setPadding(0, 0, 0, buttonPaddingButtom);
    	
    	if (typeface != null)
    		appetizerEntreeButton.setTypeface(typeface);
    	appetizerEntreeButton.setTextSize(textSize);
    	appetizerEntreeButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    	
    	// With custom course names the tile opens the course picker on release and skips the
    	// reopened-order gate. Otherwise the left or right half of the tile picks the course.
    	appetizerEntreeButton.setOnTouchListener(new View.OnTouchListener()
		    {
		    public boolean onTouch(View v, MotionEvent m)
		    	{
		    	
	    		if (program.usingCustomCourseNames())
	    			{
	    			if (m.getAction() == MotionEvent.ACTION_UP)
						program.showSelectCoursesScreen();    	
	    			}
	    		else
	    			{
				    if (program.isOrderReopened())
			    		if (!program.hasAccess(137438953472L, false, false))
			    			return true;
			    			
		    		if (m.getAction() == MotionEvent.ACTION_UP)
		    			{
		    			// appetizerSelected starts as the inverse of the line's current course,
		    			// and a hit in either half then sets it directly.
		    			if (line == null)
		    				appetizerSelected = false;
		    			else if (line.isAppetizer)
		    				appetizerSelected = false;
		    			else
		    				appetizerSelected = true;
		    			
						// The tile is split at half of buttonWidth, for example left 10 and width
						// 175 give a split at 97. A lift at or left of the split marks the line as
						// an appetizer, and one beyond it marks an entree.
						int left = v.getLeft();
					    int right = v.getRight();
					    float leftHalf = left + (buttonWidth / 2);
					    
					    float fx = m.getX();
					    	
					    // Left half selects appetizer, right half selects entree
					    if ((fx + left) >= ((float)left) && (fx + left) <= leftHalf)
						    {
						    appetizerEntreeButton.setBackgroundDrawable(appetizerBackgroundDrawable);
						    appetizerSelected = true;
						    line.isAppetizer = appetizerSelected;
						    }
					    else if ((fx + left) > leftHalf && (fx + left) < right)
						    {
						    appetizerSelected = false;
						    appetizerEntreeButton.setBackgroundDrawable(entreeBackgroundDrawable);
						    line.isAppetizer = appetizerSelected;
						    }
	    			
	    			
	    			// The line is pushed to the order on every release, whether or not the course
	    			// changed.
	    			program.updateCurrentOrderLineItem(line);
	    			}
				}	
			    return true; 
		    	}
		    });
		    
		editButtons.add(appetizerEntreeButton);
		
		compItemButton = new Button(program.getContext());
		compItemButton.setId(2004);
	   	LinearLayout.LayoutParams compItemParams = new LinearLayout.LayoutParams(buttonWidth, rowHeight);
  	    compItemButton.setLayoutParams(compItemParams);
    	if (typeface != null)
    		compItemButton.setTypeface(typeface);
    	compItemButton.setTextSize(textSize);
		sld = new StateListDrawable(); 
		sld.addState(new int [] {android.R.attr.state_pressed}, compItemDownBackgroundDrawable);
		sld.addState(new int [] {android.R.attr.state_focused}, compItemBackgroundDrawable);
		sld.addState(new int [] {android.R.attr.state_enabled}, compItemBackgroundDrawable); 
		sld.addState(new int [] {-android.R.attr.state_checkable}, compItemDownBackgroundDrawable); 
  		sld.addState(new int [] {}, compItemDownBackgroundDrawable);
		compItemButton.setBackgroundDrawable(sld);
  		compItemButton.setTextColor(textColor);
  		compItemButton.setPadding(0, 0, 0, buttonPaddingButtom);
    	compItemButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    
    	compItemButton.setOnClickListener(new View.OnClickListener()
		    {
		    public void onClick(View v)
		    	{
			    if (program.isOrderReopened())
		    		if (!program.hasAccess(137438953472L, false, false))
		    			return;
		    			
				// Same reopened-order gate, then the current line is comped by the program.
				program.compLineItem(line);    	
		    	}
		    });
		    
		editButtons.add(compItemButton);
		
		dineInTakeOutButton = new Button(program.getContext());
		dineInTakeOutButton.setId(2005);
		// Padding is a fixed third of the row, and the tile shares quantityParams with the
		// quantity tile.
		dineInTakeOutButton.setPadding(0, 0, 0, rowHeight / 3);
  		dineInTakeOutButton.setTextColor(textColor);
  		dineInTakeOutButton.setLayoutParams(quantityParams);
    	if (typeface != null)
    		dineInTakeOutButton.setTypeface(typeface);
    	dineInTakeOutButton.setTextSize(textSize);
    	dineInTakeOutButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    
    	dineInTakeOutButton.setOnTouchListener(new View.OnTouchListener()
		    {
		    public boolean onTouch(View v, MotionEvent m)
		    	{
			    if (program.isOrderReopened())
		    		if (!program.hasAccess(137438953472L, false, false))
		    			return true;

		    		if (m.getAction() == MotionEvent.ACTION_UP)
		    			{
		    			// The starting selection mirrors the current order's carryOut flag,
		    			// defaulting to dine-in when there is no order.
		    			Order o = program.getCurrentOrder();
					    if (o == null)
					    	{
					    	dineInSelected = true;
					    	takeOutSelected = false;
					    	}
					  	else
					  		{
				    		takeOutSelected = o.carryOut;
				    		if (takeOutSelected)
				    			dineInSelected = false;
						    else
				    			dineInSelected = true;
				    		}
				    		
					    // An order is started if none exists, so the carry-out change has an order
					    // to belong to.
					    if (program.currentOrder == null)
							program.startNewOrder();
						
						int left = v.getLeft();
					    int right = v.getRight();
					    float leftHalf = left + (buttonWidth / 2);
					    
					    float fx = m.getX();

					    // Left half selects dine in, right half selects take out
					    if ((fx + left) >= ((float)left) && (fx + left) <= leftHalf)
						    {
						    dineInSelected = true;
						    takeOutSelected = false;
						    dineInTakeOutButton.setBackgroundDrawable(dineInBackgroundDrawableTwo);
						    program.setLineCarryOut(false, line);
						    // After setLineCarryOut changes the line, its course, carry-out and
						    // sort values are copied to every linked follow-on and master item.
						    updateFollowOnItems();
						    }
					    else if ((fx + left) > leftHalf && (fx + left) < right)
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
	   	LinearLayout.LayoutParams voidItemParams = new LinearLayout.LayoutParams(buttonWidth, rowHeight);
  	    voidItemButton.setLayoutParams(voidItemParams);
    	if (typeface != null)
    		voidItemButton.setTypeface(typeface);
    	voidItemButton.setTextSize(textSize);
		sld = new StateListDrawable(); 
		sld.addState(new int [] {android.R.attr.state_pressed}, voidItemDownBackgroundDrawable);
		sld.addState(new int [] {android.R.attr.state_focused}, voidItemBackgroundDrawable);
		sld.addState(new int [] {android.R.attr.state_enabled}, voidItemBackgroundDrawable); 
		sld.addState(new int [] {-android.R.attr.state_checkable}, voidItemDownBackgroundDrawable); 
  		sld.addState(new int [] {}, voidItemDownBackgroundDrawable);
		voidItemButton.setBackgroundDrawable(sld);
  		voidItemButton.setTextColor(textColor);
  		voidItemButton.setPadding(0, 0, 0, buttonPaddingButtom);
    	voidItemButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    
    	voidItemButton.setOnClickListener(new View.OnClickListener()
		    {
		    public void onClick(View v)
		    	{
			    if (program.isOrderReopened())
		    		if (!program.hasAccess(137438953472L, false, false))
		    			return;
		    			
			    // Voiding also needs its own right. Without it, manager-override action 27 is
			    // recorded and the item stays.
			    if (!program.hasAccess(35184372088832L, true, true))
			    	{
					program.setManagerOverrideAction(27);
					return;
					}

				program.voidItem(line);    
				// After a void the whole screen is hidden, since the line it showed no longer
				// applies.
				main.setVisibility(View.INVISIBLE);
		    	}
		    });
		    
		editButtons.add(voidItemButton);
		    	
		// The adapter returns these exact Button objects, so the handlers and later setText calls
		// act on the views the grid shows.
		buttonsAdapter = new ShiftButtonsAdapter(program.getContext(), editButtons);
		layout.setAdapter(buttonsAdapter);
		
        layout.setBackgroundColor(background);
        
        // A failure in show is passed to Utility.getExceptionText so it does not escape showPage
        // or initialize.
        try
        	{
        	show();
        	}
        catch (Exception e)
        	{
		    Utility.getExceptionText(e);
        	}
        }
    
    /**
     * Refreshes only the quantity and price texts, using the same formats as show. It does nothing
     * when no line is set.
     */
    public void updatePriceQuantity()
    	{
    	if (line != null)
    		{
    		DecimalFormat quantityFormat = new DecimalFormat("####0.000;-####0.000");
			DecimalFormat priceFormat = new DecimalFormat("####0.00;-####0.00");
			quantityButton.setText("" + quantityFormat.format(line.quantity));
			priceButton.setText(program.getLiteral("$") + " " + priceFormat.format(line.price));
			}
    	}
    
    /**
     * Copies the line's course, carry-out flag and sort onto its entry in the current order. It
     * then walks down to items that name it as master and up through its master chain, so the
     * whole group shares the same values.
     */
    private void updateFollowOnItems()
    	{
    	boolean isAppetizer = line.isAppetizer;
    	boolean carryOut = line.carryOut;
    	int sort = line.sort;
    	
    	int size = program.currentOrder.lineItems.size();
    	for (int x = 0; x < size; x++)
    		{
    		LineItem li = (LineItem)program.currentOrder.lineItems.get(x);
    		if (li.id == line.id)
    			{
    			li.isAppetizer = isAppetizer;
				li.carryOut = carryOut;
				li.sort = sort;
				
    			updateNestedFollowOns(li.id, true, isAppetizer, carryOut, sort);

				// A masterItem of 0 or less means the line has no master, so only the downward
				// walk runs.
				if (li.masterItem > 0)
	    			updateNestedFollowOns(li.masterItem, false, isAppetizer, carryOut, sort);
				}
    		}
    	}
    
    // Walks down to follow-on items when lineItemId is true, otherwise up through master items
    private void updateNestedFollowOns(int id, boolean lineItemId, boolean isAppetizer, boolean carryOut, int sort)
    	{
    	// The downward walk (lineItemId true) matches items whose masterItem is id and recurses on
    	// each one. The upward walk matches the item with that id and recurses on its masterItem.
    	// Either walk ends when no item matches.
    	int size = program.currentOrder.lineItems.size();
    	for (int x = 0; x < size; x++)
    		{
    		LineItem li = (LineItem)program.currentOrder.lineItems.get(x);
    		
    		if (lineItemId)
    			{
	    		if (li.masterItem == id)
	    			{
	    			li.isAppetizer = isAppetizer;
					li.carryOut = carryOut;
					li.sort = sort;
					
	    			updateNestedFollowOns(li.id, true, isAppetizer, carryOut, sort);
	     			}
    			}
    		else if (li.id == id)
    			{
	    		li.isAppetizer = isAppetizer;
				li.carryOut = carryOut;
				li.sort = sort;
				
	    		updateNestedFollowOns(li.masterItem, false, isAppetizer, carryOut, sort);
      			}
    		}
    	}
    	
    /**
     * Refreshes every tile from the current line and the access rules, then makes main visible and
     * marks this tab active. It needs the buttons from showPage.
     */
    public void show()
    	{
        if (portrait)
			program.setPortrait();
		else
			program.setLandscape();
		
    	// The repeat tile gets a new state drawable on each show.
    	StateListDrawable sld = new StateListDrawable(); 
		sld.addState(new int [] {android.R.attr.state_pressed}, repeatItemDownBackgroundDrawable);
		sld.addState(new int [] {android.R.attr.state_focused}, repeatItemBackgroundDrawable);
		sld.addState(new int [] {android.R.attr.state_enabled}, repeatItemBackgroundDrawable); 
		sld.addState(new int [] {-android.R.attr.state_checkable}, repeatItemDownBackgroundDrawable); 
  		sld.addState(new int [] {}, repeatItemDownBackgroundDrawable);
		repeatItemButton.setBackgroundDrawable(sld);

	    // Carry-out selection is taken from the line, and course images depend on whether custom
	    // course names are in use.
	    if (line != null)
	    	{
		    if (line.carryOut)
		    	{
			    takeOutSelected = true;
				dineInSelected = false;
				}
			else
				{
				takeOutSelected = false;
				dineInSelected = true;
				}
			
			DecimalFormat quantityFormat = new DecimalFormat("####0.000;-####0.000");
			DecimalFormat priceFormat = new DecimalFormat("####0.00;-####0.00");
			quantityButton.setText("" + quantityFormat.format(line.quantity));
			priceButton.setText(program.getLiteral("$") + " " + priceFormat.format(line.price));
			
			if (program.usingCustomCourseNames())
				appetizerEntreeButton.setBackgroundDrawable(coursesBackgroundDrawable);
			else if (line.isAppetizer)
				appetizerEntreeButton.setBackgroundDrawable(appetizerBackgroundDrawable);
			else
				appetizerEntreeButton.setBackgroundDrawable(entreeBackgroundDrawable);
			}
		else
			{
			// With no line, dine-in is shown and both texts show zero. The price text is the
			// literal " 0.0", not the two-decimal format.
			dineInSelected = true;
			takeOutSelected = false;
			
			DecimalFormat quantityFormat = new DecimalFormat("####0.000;-####0.000");
			DecimalFormat priceFormat = new DecimalFormat("####0.00;-####0.00");
			quantityButton.setText("" + quantityFormat.format(0));
			priceButton.setText(program.getLiteral("$") + " 0.0");
			}
			
		if (dineInSelected)
			dineInTakeOutButton.setBackgroundDrawable(dineInBackgroundDrawableTwo);
		else if (takeOutSelected)
			dineInTakeOutButton.setBackgroundDrawable(takeOutBackgroundDrawableTwo);

		dineInTakeOutButton.invalidate();
		
		// A reopened order without the required right disables every tile. In every other case all
		// tiles are enabled, so a previous disable is undone.
		if (program.isOrderReopened())
    		if (!program.hasAccess(137438953472L, false, false))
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
			
		// Switching to the MAIN menu and bringing main to the front put this screen on top of the
		// activity's other content views.
		program.setMenu("MAIN");
		
		main.setVisibility(View.VISIBLE);
		main.bringToFront();
		main.invalidate();
		main.requestLayout();

		program.setTabActive(this);
    	}
    
    /**
     * Called when the grid gains focus so the tab bar marks this screen active.
     */
    public void gotFocus()
    	{
    	program.setTabActive(this);
    	}
    
	/**
	 * Reads layout and options from the table, builds the views and images, registers with the tab
	 * bar when TabName is given, and then builds the page. Position and size values are
	 * whole-number percentages.
	 */
	public void initialize(Hashtable h)
		{
		String s = "";
		String tabName = "";
				
		if (h != null)
			{
			s = (String)h.get("Top");
			if (s != null && s.length() > 0)
				top = Integer.parseInt(s);
			s = (String)h.get("Left");
			if (s != null && s.length() > 0)
				left = Integer.parseInt(s);
			s = (String)h.get("Width");
			if (s != null && s.length() > 0)
				width = Integer.parseInt(s);
			s = (String)h.get("Height");
			if (s != null && s.length() > 0)
				height = Integer.parseInt(s);
			
			// The tab name is read but only used after the table block, to add this screen to the
			// tab bar.
			tabName = (String)h.get("TabName");

			Font f = program.getFont("NORMAL", "SHIFT_TAB");
			typeface = f.typeface;
			fontSize = (int)f.size;
		
			textColor = program.getTextColor("SHIFT_TAB");
			 	     	
			main = new FrameLayout(program);
			// The key listeners return false, so key events pass on to normal handling.
			main.setOnKeyListener(new View.OnKeyListener()
				{
				public boolean onKey(View v, int keyCode, KeyEvent event)
					{
				    return false;
					}
				} 
			);
			
			layout = new GridView(program);
			
			layout.setFocusable(false);
		   
		    layout.setOnKeyListener(new View.OnKeyListener()
				{
				public boolean onKey(View v, int keyCode, KeyEvent event)
					{
				    return false;
					}
				} 
			);
            
            layout.setOnFocusChangeListener(new View.OnFocusChangeListener()
				{
				public void onFocusChange(View v, boolean hasFocus)
					{
					if (hasFocus)
						gotFocus();
					}
				});
			
			// Touches that reach the grid itself are consumed, so its own scrolling and item
			// selection do not run. The tiles still get their touches first.
			layout.setOnTouchListener(new View.OnTouchListener()
				{
				public boolean onTouch(View v, MotionEvent m)
				    {
			    	return true;
				    }
				});
			
			// Any value other than Landscape, including a missing key, keeps portrait.
			s = (String)h.get("Orientation");
			if (s != null && s.compareToIgnoreCase("Landscape") == 0)
				this.portrait = false;
			
			s = (String)h.get("GetPriceOnZero");
			if (s != null && s.length() > 0)
				getPriceOnZero = Boolean.parseBoolean(s);  
			
			Point deviceSize = program.getDeviceScreenSize(this.portrait, false);
			
			int deviceWidth = deviceSize.x;
			int deviceHeight = deviceSize.y;
			
	    	// Percentages are applied with integer arithmetic, so Math.round receives an already
	    	// truncated value. For example, width 50 on an 800 px screen gives 400, and height 60
	    	// on 1280 px gives 768.
	    	int scaledWidth = Math.round(((width * deviceWidth) / 100));
	    	int scaledHeight = Math.round(((height * deviceHeight) / 100));
			
			// Six tile rows fit the scaled height, for example 768 / 6 = 128 px.
			rowHeight = scaledHeight / 6;
		
			rowWidth = scaledWidth;
			
			// The view is one pixel wider than the scaled width.
			viewWide = Math.round(((width * deviceWidth) / 100)) + 1;
			viewHigh = Math.round(((height * deviceHeight) / 100));
			
			viewTop = Math.round((deviceHeight * top) / 100);
			viewLeft = Math.round((deviceWidth * left) / 100);
			
			// panelSize is one fifth of the scaled height less 5 percent, for example 768 / 5 =
			// 153, minus 7, gives 146.
			panelSize = (scaledHeight / 5);
			
			panelSize = panelSize - (int)(panelSize * .05);
			
			// The margin is a sixteenth of the row, for example 400 / 16 = 25. temp becomes half
			// the row, which is the width of one of two columns.
			int temp = rowWidth / 16;

			margin = temp;
			
			temp = rowWidth / 2;               
			
			buttonWidth = temp;
			
			buttonPaddingButtom = rowHeight / 8;
			
			buttonMarginLeft = temp / 6;
			buttonMarginRight = temp / 6;
			
			// Portrait uses the margin on both sides, while landscape keeps a sixth of the
			// half-row, for example 200 / 6 = 33.
			if (portrait)
				{
				buttonMarginLeft = margin;
				buttonMarginRight = margin;
				}
			
			// Portrait fits two tiles between the outer margins, for example (400 - 50) / 2 = 175.
			// Landscape subtracts both side margins from half the row, for example 200 - 66 = 134.
			if (portrait)
				buttonWidth = (rowWidth - margin - margin) / 2;
	    	else
	    		buttonWidth = temp - (buttonMarginLeft + buttonMarginRight);

			background = program.getBackgroundColor("SHIFT_TAB");

			// Tile images are requested at the final tile size, so these lines must stay after
			// buttonWidth and rowHeight are computed.
			itemDescriptionBackgroundDrawable = program.getGraphicImage("ACTION_TILE_EDIT_ITEM_DESCRIPTION", buttonWidth, rowHeight, "");
	   		itemDescriptionDownBackgroundDrawable = program.getPressedStateImage("ACTION_TILE_EDIT_ITEM_DESCRIPTION_DOWN", itemDescriptionBackgroundDrawable, true);

			addChoiceBackgroundDrawable = program.getGraphicImage("ACTION_TILE_ADD_CHOICE", buttonWidth, rowHeight, "");
	   		addChoiceDownBackgroundDrawable = program.getPressedStateImage("ACTION_TILE_ADD_CHOICE_DOWN", addChoiceBackgroundDrawable, true);
	   		
	   		// Graphical menus use a separate quantity image, but both modes share the same pressed
	   		// image name.
	   		if (program.isGraphicalMenu())
	   			{
		   		quantityBackgroundDrawable = program.getGraphicImage("ACTION_TILE_EDIT_QTY_HANDHELD", buttonWidth, rowHeight, "");
		   		quantityDownBackgroundDrawable = program.getPressedStateImage("ACTION_TILE_EDIT_QTY_DOWN", quantityBackgroundDrawable, true);
		   		}
		   	else
		   		{
		   		quantityBackgroundDrawable = program.getGraphicImage("ACTION_TILE_EDIT_QTY", buttonWidth, rowHeight, "");
		   		quantityDownBackgroundDrawable = program.getPressedStateImage("ACTION_TILE_EDIT_QTY_DOWN", quantityBackgroundDrawable, true);
		   		}

			priceBackgroundDrawable = program.getGraphicImage("ACTION_TILE_EDIT_PRICE", buttonWidth, rowHeight, "");
	   		priceDownBackgroundDrawable = program.getPressedStateImage("ACTION_TILE_EDIT_PRICE_DOWN", priceBackgroundDrawable, true);

	   		repeatItemBackgroundDrawable = program.getGraphicImage("ACTION_TILE_REPEAT_ITEM", buttonWidth, rowHeight, "");
	   		repeatItemDownBackgroundDrawable = program.getPressedStateImage("ACTION_TILE_REPEAT_ITEM_DOWN", repeatItemBackgroundDrawable, true);

			appetizerBackgroundDrawable = program.getGraphicImage("ACTION_TILE_APPETIZER", buttonWidth, rowHeight, "");
	   		appetizerDownBackgroundDrawable = program.getPressedStateImage("ACTION_TILE_APPETIZER_DOWN", appetizerBackgroundDrawable, true);

			entreeBackgroundDrawable = program.getGraphicImage("ACTION_TILE_ENTREE", buttonWidth, rowHeight, "");
	   		entreeDownBackgroundDrawable = program.getPressedStateImage("ACTION_TILE_ENTREE_DOWN", entreeBackgroundDrawable, true);

			coursesBackgroundDrawable = program.getGraphicImage("ACTION_TILE_COURSES", buttonWidth, rowHeight, "");
	   		coursesDownBackgroundDrawable = program.getPressedStateImage("ACTION_TILE_COURSES_DOWN", coursesBackgroundDrawable, true);

			compItemBackgroundDrawable = program.getGraphicImage("ACTION_TILE_COMP_ITEM", buttonWidth, rowHeight, "");
	   		compItemDownBackgroundDrawable = program.getPressedStateImage("ACTION_TILE_COMP_ITEM_DOWN", compItemBackgroundDrawable, true);
	   		
	   		dineInBackgroundDrawableTwo = program.getGraphicImage("ACTION_TILE_DINE_IN_TWO", buttonWidth, rowHeight, "");
	   		takeOutBackgroundDrawableTwo = program.getGraphicImage("ACTION_TILE_TAKE_OUT_TWO", buttonWidth, rowHeight, "");

			voidItemBackgroundDrawable = program.getGraphicImage("ACTION_TILE_VOID_ITEM", buttonWidth, rowHeight, "");
	   		voidItemDownBackgroundDrawable = program.getPressedStateImage("ACTION_TILE_VOID_ITEM_DOWN", voidItemBackgroundDrawable, true);
   		
   			// main fills the activity content, and its layout params in showPage place the grid
   			// inside it.
   			program.addContentView(main, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
			}
		
		if (tabName != null && tabName.length() > 0)
			{
			program.addToTabBar(this, tabName);	
			setTabBackground();
			}

	    // showPage runs even when the table was null, and it relies on main and layout built
	    // above.
	    showPage();
		}
	
	  public void setTabBackground()
	  	{
	  	}
	  
	  /**
	   * Activating the tab re-runs show so the tiles reflect the current line, while deactivating
	   * only hides main.
	   */
	  public void tabActivated(boolean active)
	  	{
	  	if (active)
			{
			show();
			}
		else
		    {
		    main.setVisibility(View.INVISIBLE);
		    }
	  	}
	  	
	@Override
	public void editItemDescription()
		{
					    	

		}
		
    @Override
    public boolean isShowing()
    	{
    	// isShown is true only when main and all its ancestors are visible and it is attached to a
    	// window.
    	return main.isShown();
    	}
    	
    @Override
    public boolean getPriceOnZero()
    	{
    	return getPriceOnZero;
    	}

 	public void hide()
		{
		main.setVisibility(View.INVISIBLE);
		}
	
	/**
	 * Feeds the prebuilt tile buttons to the GridView one per position, with no view recycling.
	 */
	public class ShiftButtonsAdapter extends BaseAdapter
		{
        private Context context;
        private Vector buttons;
        
        public ShiftButtonsAdapter(Context c, Vector butt)
       		{
            context = c;
            buttons = butt;
        	}
        
        /**
         * A null list gives an empty grid.
         */
        public int getCount()
        	{
            if (buttons == null)
            	return 0;
            	
            return buttons.size();
        	}
        
        /**
         * No item objects or stable ids are exposed; the grid only needs the views.
         */
        public Object getItem(int position)
        	{
            return null;
        	}
        
        public long getItemId(int position)
        	{
            return 0;
        	}
        
        public View getView(int position, View convertView, ViewGroup parent)
        	{
        	// convertView is ignored and the same Button is returned for a position every time, so
        	// a tile keeps its listeners, text and state.
        	Button button = (Button)buttons.get(position);
            return button;
       		}
		}
	}
