/*
 * Shows a previous order's line items in a dialog so the user can tick the ones to carry into a
 * new order, then hands the chosen original LineItem objects to program.startRecreatedOrder.
 * Callers must run initialize first: it sizes the window from screen percentages and builds the
 * heading, column headers, scrolling list and button bar. showScreen then turns the lines into
 * ReceiptItem entries, builds one ReceiptItemPanel per entry and shows the dialog. receiptItems,
 * itemList and the panels are shared state: ticking a box updates its ReceiptItem, may split a
 * multi-quantity entry into single units, pushes the tick to follow-on entries linked through
 * masterItemId, and refreshes the selected count. Accept builds the order and dismisses the
 * dialog; Cancel and back dismiss without building it.
 */
package Mobile.Foodservice.Modules;

import Mobile.Android.AccuPOSCore;

import QuasaLix.Font;
import QuasaLix.Item;
import QuasaLix.LineItem;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Implements RecreateOrderViewBase. onCreate places the window using values that initialize
 * computes, so initialize must come before the first show.
 */
public class RecreateOrderViewGP extends Dialog implements RecreateOrderViewBase
{
	/**
	 * Host that supplies the context, fonts, images, text, screen size and item lookup, and
	 * receives the finished order.
	 */
	AccuPOSCore program = null;
    ScrollView lineItemsScroll = null;
    LinearLayout lineItemsLayout = null;
    LinearLayout tableHeaderLayout = null;
    LinearLayout footerLayout = null;
    LinearLayout buttonsLayout = null;
    LinearLayout main = null;
	LinearLayout mainView = null;
	LinearLayout lineView = null;
    TextView headingView = null;
    TextView returnedView = null;
   
 	/**
 	 * Position and size of the dialog as percentages of the screen, taken from params or from
 	 * orientation defaults in initialize.
 	 */
 	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	/**
	 * Pixel size and offset derived from the percentages; onCreate places the window with them.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
    /**
     * Extra pixels added around the content on each side of the window in onCreate.
     */
    int pad = 16;
    int screenWidth = 0; 
    int screenHeight = 0; 
    /**
     * Set in initialize; showScreen switches the host to this orientation before showing.
     */
    boolean portrait = true;
    /**
     * The pattern always shows two decimals, e.g. 3 formats as 3.00 and -1.5 as -1.50, using the
     * default locale's symbols.
     */
    DecimalFormat decimal = null;
    
	Typeface typeface;
	int rowHeaderTextSize;
	int rowTextSize;
	int headingTextSize;
	int headingTextColor = Color.BLACK;
	int rowHeaderTextColor = Color.BLACK;
	int rowTextColor = Color.BLACK;
    
    /**
     * Layout grid units: column is a seventh of the width left after a twentieth margin, and row
     * is a fourteenth of the height; see initialize.
     */
    int row = 0;
    int column = 0;
    int scrollHeight = 0;
    int buttonHeight = 0;
    int buttonWidth = 0;
    /**
     * Intrinsic width of the ON check image, also used as the box height; it stays 0 when that
     * image is missing.
     */
    int checkBoxWidth = 0;
    
    /**
     * Display entries built from originalLineItems, in row order; itemizeLineItem expects each
     * entry's itemRow to equal its index here.
     */
    Vector receiptItems = null;
    /**
     * Panels for receiptItems, in the same order; set to null on dismiss and rebuilt by setItems.
     */
    Vector itemList = null;
    /**
     * Lines passed to showScreen; ReceiptItem.lineItemRow indexes into this vector.
     */
    Vector originalLineItems;
    Vector cheaperItems = null;
    String customerCode = "";
    
    
    
    /**
     * Check box images for unticked and ticked rows, shared by all panels.
     */
    Drawable selectItemButtonOffDrawable = null;
    Drawable selectItemButtonOnDrawable = null;
   	    
	/**
	 * Only stores the host and the formatter; the layout is built later in initialize.
	 */
	public RecreateOrderViewGP(AccuPOSCore prog)
	{
		super(prog.getContext());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// A transparent decor means the only dialog background is the RETURN_SALES_SCREEN_BG image
		// that initialize sets on main.
		getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
		
		program = prog;
    	decimal = new DecimalFormat("####0.00;-####0.00");
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // Runs on the first show, so it uses the sizes initialize computed; before initialize they
        // are all 0.
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
    
        wmlp.x = viewLeft;  // x position 
		wmlp.y = viewTop - pad; // y position
		// The window is pad larger on each side than the viewWide by viewHigh content. y moves up
		// by pad so the content starts near viewTop, e.g. viewTop 307 and pad 16 give y 291.
		wmlp.width = viewWide + (2 * pad);
		wmlp.height = viewHigh + (2 * pad);

		// Top-left gravity makes x and y offsets from the screen's top-left corner.
		wmlp.gravity = Gravity.TOP | Gravity.LEFT;
    
		
		wmlp.horizontalMargin = 0.0f;
		wmlp.verticalMargin = 0.0f;
		wmlp.horizontalWeight = 1.0f;	
		wmlp.verticalWeight = 1.0f;	
		
		getWindow().setAttributes(wmlp);
   
		@SuppressWarnings("unused")
		WindowManager.LayoutParams aTest1 = getWindow().getAttributes();
		
    }
 
    /**
     * Cancel path, also wired to the Cancel button. program.reorient runs first, then the dialog
     * closes, itemList is dropped so the next showScreen builds fresh panels, and
     * program.startMagReader is called. No order is created.
     */
    @Override
    public void onBackPressed()
    {
		program.reorient();
		dismiss();
		itemList = null;
		program.startMagReader();
    }

	/**
	 * Overrides Dialog.hide so that it dismisses instead; used after Accept. Unlike onBackPressed,
	 * it does not call program.reorient.
	 */
	public void hide()
    {
		dismiss();
		itemList = null;  
		program.startMagReader();
    }


    /**
     * Must run before showScreen: it computes the sizes and creates every view that showScreen and
     * setItems fill. Each call creates new views and sets them as the content.
     */
    public void initialize(Hashtable params)
    {
    	DecimalFormatSymbols decimalSymbols = new DecimalFormatSymbols();
    	@SuppressWarnings("unused")
		String decimalSymbol = program.getLiteral("$");
    	
    	if(params != null)
    	{
    		String value;
    		
    		// Top, Left, Width and Height are percent strings; a missing or empty value keeps the
    		// current field. An Orientation of Landscape, in any letter case, selects landscape,
    		// and any other value leaves portrait unchanged.
    		value = (String)params.get("Top");
    		if(value != null && value.length() > 0)
    			top = Integer.parseInt(value);
    		
    		value = (String)params.get("Left");
    		if(value != null && value.length() > 0)
    			left = Integer.parseInt(value);

    		value = (String)params.get("Width");
    		if(value != null && value.length() > 0)
    			width = Integer.parseInt(value);
    		
    		value = (String)params.get("Height");
    		if(value != null && value.length() > 0)
    			height = Integer.parseInt(value);

    		value = (String)params.get("Orientation");
    		if(value.compareToIgnoreCase("Landscape") == 0)
    			portrait = false;
    	}
    	else 
    	{
    		// This is an assignment, not a comparison: it stores the host's current orientation in
    		// portrait and picks the matching default percentages.
    		if(portrait = program.isScreenPortrait())
    		{
    	 		top = 16;
    			left = 0;
    			width = 100;
    			height = 84;
    		}
    		else
    		{
    			top = 12;
    			left = 20;
    			width = 60;
    			height = 75;
    		}
		}

		// Define member variables
		Point p = program.getDeviceScreenSize(portrait, true);
		screenWidth = p.x; 
		screenHeight = p.y; 
		// Integer arithmetic divides before Math.round, so the results are truncated. With a
		// 1080x1920 portrait screen and the defaults 0, 16, 100, 84, viewWide is 1080, viewHigh
		// 1612, viewLeft 0 and viewTop 307.
		viewWide = Math.round(screenWidth * width/100);
		viewHigh = Math.round(screenHeight * height/ 100);
		viewLeft = Math.round(screenWidth * left / 100);
		viewTop = Math.round(screenHeight * top / 100);
       

        // Fonts and colors are looked up by RETURN_SALES keys; only the heading font's typeface is
        // kept, and every text view uses it.
        Font headingFont = program.getFont("NORMAL", "RETURN_SALES_HEADING");
        Font rowHeaderFont = program.getFont("NORMAL", "RETURN_SALES_ROW_HEADER");
        Font rowFont = program.getFont("NORMAL", "RETURN_SALES_ROW");

        rowHeaderTextSize = (int)rowHeaderFont.size;
        rowTextSize = (int)rowFont.size;
        headingTextSize = (int)headingFont.size;
        typeface = headingFont.typeface;
        
        rowHeaderTextColor = program.getTextColor("RETURN_SALES_ROW_HEADER");
        rowTextColor = program.getTextColor("RETURN_SALES_ROW");
        headingTextColor = program.getTextColor("RETURN_SALES_HEADING");
		
        // Same example: column = (1080 - 54) / 7 = 146, row = 1612 / 14 = 115, scrollHeight = 920
        // + 57 = 977, buttonHeight = 172 and buttonWidth = 270. The heading (2 rows), header (1),
        // list (8.5) and buttons (2) use 13.5 of the 14 rows, plus the 1-pixel separator.
        column = (viewWide - (viewWide / 20))/7;
        row = viewHigh / 14;
		scrollHeight = (row * 8) + (row / 2);
		buttonHeight = row + (row / 2);
		buttonWidth = viewWide / 4;    
		
	    Drawable screenBg =  program.getGraphicImage("RETURN_SALES_SCREEN_BG", viewWide, viewHigh, "");
	    
	    selectItemButtonOffDrawable =  program.getGraphicImage("RETURN_SALES_ITEM_BUTTON_OFF", 0, 0, "");
	    selectItemButtonOnDrawable = program.getGraphicImage("RETURN_SALES_ITEM_BUTTON_ON", 0, 0, "");
	    Drawable lineDrawable = program.getGraphicImage("RETURN_SALES_SEPARATOR_LINE", viewWide - column, 1, "");
	    // Without the ON image, checkBoxWidth stays 0, which gives the row check boxes zero size.
	    if (selectItemButtonOnDrawable != null)
	    	checkBoxWidth = selectItemButtonOnDrawable.getIntrinsicWidth();

        main = new LinearLayout(program.getContext());	  	               
        mainView = new LinearLayout(program.getContext());	                   
        lineView = new LinearLayout(program.getContext());	                   
        
        lineItemsLayout = new LinearLayout(program.getContext());
        lineItemsScroll = new ScrollView(program.getContext());
        tableHeaderLayout = new LinearLayout(program.getContext());	  
        footerLayout = new LinearLayout(program.getContext());
        buttonsLayout = new LinearLayout(program.getContext());

        headingView = new TextView(program.getContext());
        returnedView = new TextView(program.getContext());

    	main.setOrientation(LinearLayout.VERTICAL);	
    	mainView.setOrientation(LinearLayout.HORIZONTAL);	
    	lineItemsLayout.setOrientation(LinearLayout.VERTICAL);	
    	lineView.setOrientation(LinearLayout.HORIZONTAL);	
    	tableHeaderLayout.setOrientation(LinearLayout.HORIZONTAL);	
    	footerLayout.setOrientation(LinearLayout.HORIZONTAL);
    	buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
    	
        main.setBackground(screenBg);
        lineView.setBackground(lineDrawable);

    	lineItemsScroll.setScrollbarFadingEnabled(false);
   	
    	// The content is fixed at viewWide by viewHigh and the list scrolls inside it, so a long
    	// order does not grow the dialog.
    	FrameLayout.LayoutParams _1  = new FrameLayout.LayoutParams(viewWide, viewHigh);
        setContentView(main, _1);
        
        LinearLayout.LayoutParams _2  = new LinearLayout.LayoutParams(viewWide, row * 2);
        _2.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    	_2.setMargins(0, 0, 0, 0);
        headingView.setTextSize(headingTextSize);
        headingView.setGravity(Gravity.CENTER);
        headingView.setTypeface(typeface);
        headingView.setPadding(0, 0, 0, 0);
        headingView.setText(program.getLiteral("Select Items to include in new Order"));
        headingView.setTextColor(headingTextColor);
        main.addView(headingView, _2);
        
        // Header slot for the check box column: a column/2 left margin plus column - column/10 of
        // width, about 1.4 columns. This matches the check box slot each ReceiptItemPanel builds,
        // so the boxes sit under Selected.
        LinearLayout.LayoutParams _3  = new LinearLayout.LayoutParams(column - (column / 10), row);
        _3.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
    	_3.setMargins(column / 2, 0, 0, 0);
        TextView returnHeadingView = new TextView(program.getContext());
        returnHeadingView.setId(104);
        returnHeadingView.setTextSize(rowHeaderTextSize);
        returnHeadingView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        returnHeadingView.setTypeface(typeface);
        returnHeadingView.setPadding(0, 0, 0, 0);
        returnHeadingView.setText(program.getLiteral("Selected"));
        returnHeadingView.setTextColor(rowHeaderTextColor);
        tableHeaderLayout.addView(returnHeadingView, _3);

        // The description spans three columns, as it does in each row.
        LinearLayout.LayoutParams _3b  = new LinearLayout.LayoutParams(column * 3, row);
        _3b.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
    	_3b.setMargins(0, 0, 0, 0);
        TextView descHeadingView = new TextView(program.getContext());
        descHeadingView.setId(107);
        descHeadingView.setTextSize(rowHeaderTextSize);
        descHeadingView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        descHeadingView.setTypeface(typeface);
        descHeadingView.setPadding(0, 0, 0, 0);
        descHeadingView.setText(program.getLiteral("Item Description"));
        descHeadingView.setTextColor(rowHeaderTextColor);
        tableHeaderLayout.addView(descHeadingView, _3b);

        LinearLayout.LayoutParams _3c2  = new LinearLayout.LayoutParams(column - (column / 10), row);
        _3c2.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
    	_3c2.setMargins(0, 0, 0, 0);
        TextView qtyHeadingView = new TextView(program.getContext());
        qtyHeadingView.setId(106);
        qtyHeadingView.setTextSize(rowHeaderTextSize);
        qtyHeadingView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        qtyHeadingView.setTypeface(typeface);
        qtyHeadingView.setPadding(0, 0, 0, 0);
        qtyHeadingView.setText(program.getLiteral("Qty"));
        qtyHeadingView.setTextColor(rowHeaderTextColor);
        tableHeaderLayout.addView(qtyHeadingView, _3c2);
        
        LinearLayout.LayoutParams _4  = new LinearLayout.LayoutParams(column, row);
        _4.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        _4.setMargins(0, 0, 0, 0);
        TextView amtHeadingView = new TextView(program.getContext());
        amtHeadingView.setId(105);
        amtHeadingView.setTextSize(rowHeaderTextSize);
        amtHeadingView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        amtHeadingView.setTypeface(typeface);
        amtHeadingView.setPadding(0, 0, 0, 0);
        amtHeadingView.setText(program.getLiteral("Price"));
        amtHeadingView.setTextColor(rowHeaderTextColor);
        tableHeaderLayout.addView(amtHeadingView, _4);

        LinearLayout.LayoutParams _16  = 
        	new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
        _16.gravity = Gravity.CENTER_VERTICAL;
        _16.setMargins(buttonWidth / 5, 0, 0, 0);
        Button cancelButton = new Button(program.getContext());
        cancelButton.setOnClickListener(
        		new View.OnClickListener() {
                    public void onClick(View v) {
                        RecreateOrderViewGP.this.onBackPressed();
                   }
                }
        	);
        cancelButton.setLayoutParams(_16);
        Drawable cancelButtonDownDrawable = program.getGraphicImage("RETURN_SALES_CANCEL_BUTTON", buttonWidth, buttonHeight, "");
        Drawable cancelButtonUpDrawable = program.getPressedStateImage("RETURN_SALES_CANCEL_DOWN", cancelButtonDownDrawable, true);        	
     	// A StateListDrawable uses the first entry whose states match, so pressed must come before
     	// the enabled entry, or an enabled button would never show the pressed image. The empty
     	// set is the fallback for a disabled button.
     	StateListDrawable cancelButtonColors = new StateListDrawable();
        cancelButtonColors.addState(new int[] {android.R.attr.state_pressed},
        		cancelButtonUpDrawable);
        cancelButtonColors.addState(new int[] {android.R.attr.state_focused, },
        		cancelButtonDownDrawable);
        cancelButtonColors.addState(new int[] {android.R.attr.state_enabled}, 
        		cancelButtonDownDrawable);
        cancelButtonColors.addState(new int[] { }, 
        		cancelButtonUpDrawable);
        cancelButton.setBackgroundDrawable(cancelButtonColors);
        cancelButton.setTypeface(typeface);
        cancelButton.setPadding(0, 0, 0, 0);
        buttonsLayout.addView(cancelButton);

        // The button row is laid out as margin, Cancel, count label, Accept, margin: buttonWidth/5
        // + buttonWidth + (2*buttonWidth - 2*(buttonWidth/5)) + buttonWidth + buttonWidth/5. In
        // the example that is 54+270+432+270+54 = 1080, filling viewWide.
        LinearLayout.LayoutParams _5  = 
        	new LinearLayout.LayoutParams(
        			(buttonWidth * 2) - ((buttonWidth / 5) * 2), row);
        _5.gravity = Gravity.CENTER;
        _5.setMargins(0, 0, 0, 0);
        returnedView.setTextSize(rowTextSize);
        returnedView.setGravity(Gravity.CENTER);
        returnedView.setTypeface(typeface);
        returnedView.setPadding(0, 0, 0, 0);
        returnedView.setTextColor(rowTextColor);
        buttonsLayout.addView(returnedView, _5);

        LinearLayout.LayoutParams _6  = 
        	new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
        _6.gravity = Gravity.CENTER_VERTICAL;
        _6.setMargins(0, 0, buttonWidth / 5, 0);
        Button enterButton = new Button(program.getContext());
        enterButton.setOnClickListener(
           		new View.OnClickListener() {
                   public void onClick(View v) {
                	   // Accept passes the ticked lines to the host, then dismisses through hide,
                	   // without program.reorient.
                	   finishCreatingOrder();
                       RecreateOrderViewGP.this.hide();
                  }
               }
           	);
        enterButton.setTypeface(typeface);
	    enterButton.setLayoutParams(_6);
        Drawable enterButtonDownDrawable = program.getGraphicImage("RETURN_SALES_ACCEPT_BUTTON", buttonWidth, buttonHeight, "");
        Drawable enterButtonUpDrawable = program.getPressedStateImage("RETURN_SALES_ACCEPT_DOWN", enterButtonDownDrawable, true);        	
     	// Same state ordering as the Cancel button.
     	StateListDrawable enterButtonColors = new StateListDrawable();
        enterButtonColors.addState(new int[] {android.R.attr.state_pressed},
        		enterButtonUpDrawable);
        enterButtonColors.addState(new int[] {android.R.attr.state_focused, },
        		enterButtonDownDrawable);
        enterButtonColors.addState(new int[] {android.R.attr.state_enabled}, 
        		enterButtonDownDrawable);
        enterButtonColors.addState(new int[] { }, 
        		enterButtonUpDrawable);
        enterButton.setBackgroundDrawable(enterButtonColors);
        enterButton.requestFocus();
        enterButton.setTypeface(typeface);
        enterButton.setPadding(0, 0, 0, 0);
        buttonsLayout.addView(enterButton);
        
        // The header row gets the same viewWide/40 left margin as the list below, so the columns
        // line up.
        LinearLayout.LayoutParams _7  = new LinearLayout.LayoutParams(viewWide, row);
    	_7.setMargins(viewWide / 40, 0, 0, 0);
    	_7.gravity = Gravity.LEFT;
 
        LinearLayout.LayoutParams _7a  = new LinearLayout.LayoutParams(viewWide, row *2);
        _7a.gravity = Gravity.LEFT;
        buttonsLayout.setLayoutParams(_7a);
       
        // lineItemsLayout sits inside lineItemsScroll, which sits in mainView. The header and
        // separator are added to main before mainView, so they stay fixed above the scrolling
        // list.
        lineItemsLayout.setFocusable(false);
        LinearLayout.LayoutParams _10  = new LinearLayout.LayoutParams(viewWide - (viewWide / 20), scrollHeight);
    	_10.setMargins(viewWide / 40, 0, 0, 0);
    	_10.gravity = Gravity.LEFT;
    	lineItemsLayout.setLayoutParams(_10);
        LinearLayout.LayoutParams _11  = new LinearLayout.LayoutParams(viewWide - (viewWide / 20), LinearLayout.LayoutParams.WRAP_CONTENT);	
        lineItemsScroll.addView(lineItemsLayout, _11);
        mainView.addView(lineItemsScroll, _10);
        main.addView(tableHeaderLayout, _7);
        
        // The separator is inset column/2 from each side and is viewWide - column wide, the size
        // the separator image was requested at.
        LinearLayout.LayoutParams _12  = new LinearLayout.LayoutParams(viewWide - column, 1);
        _12.setMargins(column / 2, 0, column / 2, 0);
        main.addView(lineView, _12);
          
        LinearLayout.LayoutParams _14  = new LinearLayout.LayoutParams(viewWide, scrollHeight);
    	_14.setMargins(0, 0, 0, 0);
    	_14.gravity = Gravity.BOTTOM;
        main.addView(mainView, _14);
        main.addView(buttonsLayout);

    
    // End of Initialize	
    }
    
    /**
     * Call after initialize. lines is kept as given, and finishCreatingOrder returns elements of
     * it. The method rebuilds the entries and panels, resets the count label, switches the host
     * orientation and shows the dialog.
     */
    public void showScreen(String customer, Vector lines)
    {	
    	customerCode = customer;
    	originalLineItems = lines;    	
    	getReceiptItems();
    	updateSelectedCount();
    	
    	if (portrait) 
    		program.setPortrait();
    	else
    		program.setLandscape();
    	
    	show();
    }
    
    /**
     * Counts ticked entries through the panels in itemList, so it shows 0 while itemList is null;
     * after a split, each single unit counts separately.
     */
    public void updateSelectedCount()
    {
    	int selectCount = 0;

    	if (itemList != null)
    	{
	        for (int x=0; x<itemList.size(); x++)
	        {
	        	ReceiptItemPanel info = (ReceiptItemPanel)itemList.get(x);
	        	if (info.receiptItem != null && info.receiptItem.selectItem)
	        		selectCount ++;
	        }
    	}
    	
    	returnedView.setText(program.getLiteral("# of items selected: ") + selectCount);
    }
    
    /**
     * Lines with quantity 0 or below are left out, as are lines whose itemId
     * program.findItemByCode cannot find. Each entry starts unticked, with lineItemRow pointing
     * back at its line and scalable taken from the item, which later stops it being split.
     */
    private void getReceiptItems()
    {
		if(originalLineItems != null)
		{
			Item item;
	        ReceiptItem receiptItem;
			
			int count = originalLineItems.size();
			receiptItems = new Vector();
			
			for(int i = 0; i < count; i++)
			{
				LineItem lineItem = (LineItem)originalLineItems.get(i);
				if(lineItem.quantity > 0)
				{
					item = program.findItemByCode(lineItem.itemId);
					if(item != null)
					{
						receiptItem = new ReceiptItem(0, i, lineItem.itemId, false, 
								lineItem.itemDescription, lineItem.quantity, 
								lineItem.price, item.scale);
						receiptItem.lineId = lineItem.id;
						receiptItem.masterItemId = lineItem.masterItem;
						receiptItem.isBundle = item.isBundle;
						addToReceiptItemsList(receiptItem);
					}
				}	
			}
		}
		
		setItems();
    }
    
    /**
     * Merges a new entry into an existing one for the same itemId. An existing entry qualifies
     * only if its masterItemId is 0 and no entry added so far names its lineId as master;
     * otherwise the new entry is appended.
     */
    private void addToReceiptItemsList(ReceiptItem checkReceiptItem)
    {
        // The first entry is added with itemRow 0, which is its index.
        if (receiptItems.isEmpty())
        {
            receiptItems.add(checkReceiptItem);
            return;
        }

        int k, k2;
        ReceiptItem receiptItem = null;
        k2 = receiptItems.size();

        for (k=0; k<k2; k++) 
        {
            receiptItem = (ReceiptItem)receiptItems.get(k);
            if ((receiptItem.itemId != null) && (receiptItem.itemId.equals(checkReceiptItem.itemId)) 
            		&& !hasFollowOns(receiptItem.lineId) && receiptItem.masterItemId == 0) 
            {
                // Prices are compared by magnitude, so lines at 2.50 and -2.50 count as the same.
                // A matching price adds the quantity, e.g. 1 + 2 gives one entry of 3. The added
                // entry's own lineItemRow and lineId are dropped, so only the first line later
                // reaches startRecreatedOrder.
                if (Math.abs(receiptItem.price) == Math.abs(checkReceiptItem.price)) 
                {
                    receiptItem.quantity += checkReceiptItem.quantity;
                    // A sum within 0.001 of zero removes the entry entirely.
                    if ((receiptItem.quantity > -0.001) && (receiptItem.quantity < 0.001)) 
                       receiptItems.remove(k);
                }
                else
                {
                	// A different price appends the entry after all the others, with itemRow set
                	// to k, the matched entry's index.
                	checkReceiptItem.itemRow = k;
                	receiptItems.add(checkReceiptItem);
                }
                return;
            } 
        } 
        	
    	// Reached only when the loop ran out without a match, so k equals k2 and itemRow becomes
    	// the new entry's own index.
    	if(k == k2)
    	{
        	checkReceiptItem.itemRow = k;
			receiptItems.add(checkReceiptItem);
    	}
    }
    
    /**
     * Discards all panels and builds a new ReceiptItemPanel for every entry, so each check box
     * starts from its entry's selectItem and no panel state carries across calls. With no entries,
     * the list is just emptied.
     */
    private void setItems()
    {
    	if(lineItemsLayout != null)
    		lineItemsLayout.removeAllViews();

    	if (!receiptItems.isEmpty())
        {
	        ReceiptItem receiptItem;
	        int k3 = 0;
	        int k2 = 0;
            
	        if (itemList == null)
	            itemList = new Vector();
            else
	            itemList.clear();
             
	        k2 = receiptItems.size();
	        
	        for (k3=0; k3<k2; k3++) 
	        {
	           	receiptItem = (ReceiptItem)receiptItems.get(k3);
	             
           		ReceiptItemPanel info = new ReceiptItemPanel(program.getContext(), receiptItem);
           		
           		info.setOrientation(LinearLayout.HORIZONTAL);
           		info.setLayoutParams(new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT));
           		info.setPadding(0, 5, 0, 5);
            	itemList.add(info);
	        }

            if (itemList != null)
            {
                // Add the Item Panels to your container view
            	k2 = itemList.size();
                for (k3=0; k3<k2; k3++)
                {
                    ReceiptItemPanel info = (ReceiptItemPanel)itemList.get(k3);
                    lineItemsLayout.addView(info);
                }
            }
            
            show();
        }
    }
    
    /**
     * Splits one entry of whole quantity n into n ticked entries of quantity 1 at the same
     * position, all pointing at the same original line, and shifts the entries after it. It relies
     * on itemRow equalling the entry's index in receiptItems; if no index matches, every entry is
     * shifted but none is split.
     */
    private void itemizeLineItem(ReceiptItem itemizeItem)
    {
        int k3 = 0, k2 = 0;
	    k2 = receiptItems.size();
	    
	    int quantity = (int)itemizeItem.quantity;
	    
	    // Walks from the end and stops at the split entry, so only the entries after it move. Each
	    // one gets itemRow and lineId raised by n - 1, and its follow-ons are retargeted first,
	    // while the old lineId still identifies them.
	    for (int i=k2-1; i>=0; i--)
	    {
	    	if(i != itemizeItem.itemRow)
	    	{
	    		ReceiptItem item = (ReceiptItem)receiptItems.get(i);
	    		item.itemRow += quantity -1;
	    		updateFollowOnMasterIds(item.lineId, item.lineId + quantity -1);
	    		item.lineId += quantity -1;
	    	}
	    	else
	    	{
	    		receiptItems.remove(i);
	       				    
		        // Example: quantity 3 with lineId 4 at index 2 becomes entries at 2, 3 and 4 with
		        // lineIds 4, 5 and 6. An entry formerly at index 3 with lineId 5 has already moved
		        // to index 5 with lineId 7. Follow-ons of the split entry keep masterItemId 4, so
		        // they stay under the first unit.
		        for (k3=0; k3<quantity; k3++)
		        {
		        	ReceiptItem item = new ReceiptItem(i + k3, itemizeItem.lineItemRow, itemizeItem.itemId, true, itemizeItem.itemDescription,
		        						1, itemizeItem.price, itemizeItem.scalable);
		        	item.selectItem = true;
		        	item.lineId = itemizeItem.lineId + k3;
		        	item.masterItemId = itemizeItem.masterItemId;
		        	receiptItems.add(i + k3, item);
		       	}
		        
		        break;
	    	}
	    }
	    
	     // The panels are rebuilt so the split rows appear ticked.
	     setItems();
    }

    /**
     * Called by a panel after it flipped its entry's selectItem. Ticking a non-scaled entry whose
     * quantity is a whole number of 2 or more splits it into ticked single units; unticking never
     * splits. Example: ticking an entry of quantity 3 gives three ticked rows and a count of 3.
     */
    void setItemSelected(ReceiptItemPanel panel)
    {
    	// itemize this line item if it has a quantity of > 1
    	if(panel.receiptItem.quantity % 1 == 0 && panel.receiptItem.quantity >= 2 && panel.receiptItem.selectItem && !panel.receiptItem.scalable)
    		itemizeLineItem(panel.receiptItem);
    	
    	// If this entry is a master, every master's tick is pushed down to its follow-ons, not
    	// just this one's.
    	if(hasFollowOns(panel.receiptItem.lineId))
    		checkForFollowOns();

    	updateSelectedCount();
    }
    
    /**
     * Goes through the panels in display order and copies each master's selectItem onto its
     * follow-on chain. A follow-on that is itself a master is handled again when the loop reaches
     * it, with its updated state.
     */
    private void checkForFollowOns()
	{
        int size = itemList.size();
        
        for (int i=0; i<size; i++)
        {
        	ReceiptItemPanel itemPanel = (ReceiptItemPanel)itemList.get(i);
        	if(hasFollowOns(itemPanel.receiptItem.lineId))
        		checkForNestedFollowOns(itemPanel.receiptItem.lineId, itemPanel.receiptItem.selectItem);
        }

    	return;
	}

    /**
     * Sets each panel whose masterItemId equals masterId to selectItem, and sets its check box to
     * match because the panels are not rebuilt here. It then recurses with that panel's lineId to
     * reach follow-ons of follow-ons. It expects the master links to form no loop, and a masterId
     * of 0 or less matches nothing.
     */
    private void checkForNestedFollowOns(int masterId, boolean selectItem)
	{
        int size = itemList.size();
        
        for (int i=0; i<size; i++)
        {
        	ReceiptItemPanel itemPanel = (ReceiptItemPanel)itemList.get(i);
        	if(masterId > 0 && itemPanel.receiptItem.masterItemId == masterId)
        	{
        		boolean itemSelected = itemPanel.receiptItem.selectItem;
        		
        		// Together, the two branches set the follow-on's selectItem to the master's value.
        		if(selectItem && !itemSelected)
        			itemPanel.receiptItem.selectItem = true;
        		else if(!selectItem && itemSelected)
        			itemPanel.receiptItem.selectItem = false;
        		
        		itemPanel.returnCheckBox.setChecked(itemPanel.receiptItem.selectItem);
        		
        		checkForNestedFollowOns(itemPanel.receiptItem.lineId, selectItem);
        	}
        }

    	return;
	}
    
    /**
     * True when any entry in receiptItems names masterId as its master; a masterId of 0 always
     * gives false. While the list is being built, it sees only the entries added so far.
     */
    private boolean hasFollowOns(int masterId)
    {
    	boolean hasFollowOns = false;
    	
    	if(masterId == 0)
    		return false;
    	
        int size = receiptItems.size();
        
        for (int i=0; i<size; i++)
        {
        	ReceiptItem receiptItem = (ReceiptItem)receiptItems.get(i);
        	if(receiptItem != null && receiptItem.masterItemId == masterId)
        	{
        		hasFollowOns = true;
        		break;
        	}
        }
        	
    	return hasFollowOns;
    }

    /**
     * Repoints every entry whose master is masterId to newMasterId; itemizeLineItem calls it
     * before changing the master's own lineId.
     */
    private void updateFollowOnMasterIds(int masterId, int newMasterId)
    {
    	
        int size = receiptItems.size();
        
        for (int i=0; i<size; i++)
        {
        	ReceiptItem receiptItem = (ReceiptItem)receiptItems.get(i);
        	if(receiptItem != null && receiptItem.masterItemId == masterId)
        	{
        		receiptItem.masterItemId = newMasterId;
           	}
        }
        	
    	return;
    }

    /**
     * Collects, in display order, the original LineItem behind each ticked entry and hands them
     * with customerCode to program.startRecreatedOrder. Split entries share one lineItemRow, so
     * the same LineItem is added once per ticked unit.
     */
    private void finishCreatingOrder()
	{
    	Vector tempItems = new Vector();

    	LineItem lineItem;
    	
    	int size = receiptItems.size();
        
        for (int i=0; i<size; i++)
        {
        	ReceiptItem receiptItem = (ReceiptItem)receiptItems.get(i);
        	if(receiptItem.selectItem)
        	{
        		lineItem = (LineItem)originalLineItems.get(receiptItem.lineItemRow);
        		tempItems.add(lineItem);
        	}
        }
    	
        program.startRecreatedOrder(customerCode, tempItems);
        return;
    }

    /**
     * One display row. itemRow is its index in receiptItems and lineItemRow its index in
     * originalLineItems. lineId and masterItemId link follow-ons to their master (masterItemId 0
     * means none), selectItem is the tick, and scalable stops splitting.
     */
    public class ReceiptItem
    {
        public int itemRow;
        public int lineItemRow;
        public int lineId = 0;
        public int masterItemId = 0;
        public boolean isBundle = false;
        public String  itemId;
        public boolean selectItem;
        public String  itemDescription;
        public double  quantity;
        public double  price;
        public boolean scalable;
 
        /**
         * sell becomes the initial selectItem; the caller sets lineId, masterItemId and isBundle
         * afterwards.
         */
        public ReceiptItem(int itemIndex, int lineItemIndex, String id, boolean sell, String desc, double qty, double pr, boolean scale)
        {
        	itemRow = itemIndex;
        	lineItemRow = lineItemIndex;
            itemId = id;
            selectItem = sell;
            itemDescription = desc;
            quantity = qty;
            price = pr;
            scalable = scale;
        }

  	}
    
    /**
     * One row with a check box, description, quantity and price, sized in the same column units as
     * the header.
     */
    class ReceiptItemPanel extends LinearLayout
    {
    	public ReceiptItem receiptItem;
        public CheckBox returnCheckBox = null;
       	
       	/**
       	 * Lets the anonymous click listener pass this panel to setItemSelected.
       	 */
       	ReceiptItemPanel thisPanel;
    	
    	public ReceiptItemPanel(Context context, ReceiptItem r)
        {
            super(context);
            
            receiptItem = r;
            thisPanel = this;

            returnCheckBox = new CheckBox(context);
        	StateListDrawable checkButtonColors = new StateListDrawable();
            checkButtonColors.addState(new int[] {android.R.attr.state_pressed},
            		selectItemButtonOnDrawable);
            checkButtonColors.addState(new int[] {android.R.attr.state_focused, },
            		selectItemButtonOffDrawable);
            checkButtonColors.addState(new int[] {android.R.attr.state_checked}, 
            		selectItemButtonOnDrawable);
            checkButtonColors.addState(new int[] { }, 
            		selectItemButtonOffDrawable);
            returnCheckBox.setButtonDrawable(checkButtonColors);
            // setOnClickListener below makes the view clickable again, so taps still reach the
            // listener.
            returnCheckBox.setClickable(false);
            returnCheckBox.setPadding(0, 0, 0, 0);
            returnCheckBox.setChecked(receiptItem.selectItem);
            returnCheckBox.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams _3  = 
            	new LinearLayout.LayoutParams(checkBoxWidth, checkBoxWidth);
            _3.gravity = Gravity.CENTER;
            // The margins centre the box in a column and add column/10*4 on the left; e.g. column
            // 146 and a 40-pixel box give 56 + 53 on the left and 53 on the right.
            int checkBoxMargin = (column - checkBoxWidth) / 2;
            _3.setMargins((column / 10 * 4) + checkBoxMargin, 0, checkBoxMargin, 0);
            
            returnCheckBox.setOnClickListener(
             		new View.OnClickListener() {
             			public void onClick(View v) {
                             // The CheckBox toggles its own checked state on click; flipping
                             // selectItem here keeps the entry in step with it before
                             // setItemSelected acts.
                             receiptItem.selectItem = !receiptItem.selectItem;
                             setItemSelected(thisPanel);
                        }
                    }
               	);
            this.addView(returnCheckBox, _3);
            
            LinearLayout.LayoutParams _3b  = new LinearLayout.LayoutParams(column * 3, row);
            _3b.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            _3b.setMargins(0, 0, 0, 0);
            TextView descView = new TextView(program.getContext());
            descView.setTextSize(rowTextSize);
            descView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            descView.setTypeface(typeface);
            descView.setPadding(0, 0, 0, 0);
            // Follow-ons are indented by two spaces.
            if (receiptItem.masterItemId > 0) 
            	descView.setText("  " + receiptItem.itemDescription);
            else
            	descView.setText(receiptItem.itemDescription);
            descView.setBackgroundColor(Color.TRANSPARENT);
            descView.setTextColor(rowTextColor);
            this.addView(descView, _3b);
            
            LinearLayout.LayoutParams _3c  = 
            	new LinearLayout.LayoutParams(column, row);
            _3c.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            _3c.setMargins(0, 0, 0, 0);
            TextView qtyView = new TextView(program.getContext());
            qtyView.setTextSize(rowTextSize);
            qtyView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            qtyView.setTypeface(typeface);
            qtyView.setPadding(0, 0, 0, 0);
            String qtyText = decimal.format(receiptItem.quantity);
            qtyView.setText(qtyText);
            qtyView.setTextColor(rowTextColor);
            this.addView(qtyView, _3c);
            
            LinearLayout.LayoutParams _5  = new LinearLayout.LayoutParams(column, row);
            _5.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            _5.setMargins(0, 0, 0, 0);
            TextView priceView = new TextView(program.getContext());
            priceView.setTextSize(rowTextSize);
            priceView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            priceView.setTypeface(typeface);
            priceView.setPadding(0, 0, 0, 0);
            String priceText = decimal.format(receiptItem.price);
        	// Bundles show no price; their price text stays empty.
        	if(!receiptItem.isBundle)
       			priceView.setText(priceText);
            priceView.setTextColor(rowTextColor);
            this.addView(priceView, _5);
        }
    }
}
