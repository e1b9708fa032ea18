/*
 * A dialog lists the positive-quantity lines of an existing order, lets the user tick the rows
 * they want, and hands the matching original LineItem objects to program.startRecreatedOrder. The
 * call order is initialize (builds the view tree and computes every size from screen percentages),
 * then showScreen, which builds the ReceiptItem list, its row panels and the count label before
 * showing the dialog. ReceiptItem holds one row's state. ReceiptItemPanel draws that row and feeds
 * checkbox taps into setItemSelected. Ticking a whole-number, non-scalable row of two or more
 * splits it into single-unit rows. A master row's tick state is copied down to its follow-on rows.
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
 * Sizes, fonts and drawables are fields so the inner ReceiptItemPanel can reuse what initialize
 * computed. For that reason no panel should be built before initialize has run.
 */
public class RecreateOrderViewILGP extends Dialog implements RecreateOrderViewBase
{
    /**
     * Host object that supplies fonts, images, literals, item lookup and orientation control, and
     * that receives the finished order.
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
     * Window position and size as percentages of the device screen, read in initialize. For
     * example, width 60 means 60% of screenWide.
     */
    int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;
    /**
     * Pixel values derived in initialize from the percentages. onCreate reads them, so initialize
     * must run before the first show().
     */
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
    /**
     * Extra pixels added around the content on each side of the dialog window in onCreate.
     */
    int pad = 16;

    int screenWide = 0;
    int screenHigh = 0;

    /**
     * Chooses which screen size is measured and whether showScreen switches the host to portrait
     * or landscape.
     */
    boolean portrait = true;
    DecimalFormat decimal = null;

    Typeface typeface;

    int headingTextSize;
    int rowHeaderTextSize;
    int rowTextSize;

    int headingTextColor = 0xFF000000;
    int rowHeaderTextColor = 0xFF000000;
    int rowTextColor = 0xFF000000;

    /**
     * Grid units: row is one fourteenth of viewHigh, and column is one seventh of the width left
     * after a 1/20 side margin. Table cells are sized in whole or fractional multiples of these.
     */
    int row = 0;
    int column = 0;

    /**
     * scrollHeight is the height of the scrolling line-item area. checkBoxWidth is taken from the
     * "on" drawable and stays 0 if that image is missing.
     */
    int scrollHeight = 0;
    int buttonHeight = 0;
    int buttonWide = 0;
    int checkBoxWidth = 0;

    /**
     * Rows in display order. itemizeLineItem inserts into this list, and addToReceiptItemsList
     * merges into it and removes from it, so list indexes change while the dialog is open.
     */
    Vector receiptItems = null;
    /**
     * One ReceiptItemPanel per receiptItems entry, in the same order. It is rebuilt by setItems
     * and set to null when the dialog closes.
     */
    Vector itemList = null;

    Vector cheaperItems = null;
    /**
     * Passed back unchanged to startRecreatedOrder. lineItemRow values in receiptItems index into
     * originalLineItems.
     */
    String customerCode = "";
    Vector originalLineItems;

    /**
     * Checkbox images. ReceiptItemPanel combines them into a per-row StateListDrawable.
     */
    Drawable selectItemButtonOffDrawable = null;
    Drawable selectItemButtonOnDrawable = null;

	//***********************************************************************
	//                         RecreateOrderViewILGP
	//***********************************************************************
    public RecreateOrderViewILGP(AccuPOSCore program)
    {
        super(program.getContext());
        // The title feature must be requested before any content is set. The transparent decor
        // lets the background image from initialize define the visible frame.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        this.program = program;
        // No grouping character and always two decimals, e.g. 3.5 prints as "3.50" and -2 as
        // "-2.00". It is used for both price and quantity cells.
        decimal = new DecimalFormat("####0.00;-####0.00");
    }

	//***********************************************************************
	//                             onCreate
	//***********************************************************************
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // With gravity TOP|LEFT, x and y act as offsets from the screen's top-left corner. The
        // window is enlarged by pad on every side around the viewWide x viewHigh content, and is
        // lifted by pad so the content keeps its top position.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.x = viewLeft;
        params.y = viewTop - pad;
        params.width = viewWide + (pad * 2);
        params.height = viewHigh + (pad * 2);
        params.gravity = Gravity.TOP  | Gravity.LEFT;
        params.horizontalMargin = 0;
        params.verticalMargin = 0;
        params.horizontalWeight = 1.0f;
        params.verticalWeight = 1.0f;

        getWindow().setAttributes(params);
        getWindow().getAttributes();
    }

	//***********************************************************************
	//                              onBackPressed
	//***********************************************************************
    public void onBackPressed()
    {
        // Restores the host orientation before dismissing, which hide does not do. Dropping
        // itemList makes updateSelectedCount count zero until setItems runs again.
        program.reorient();
        RecreateOrderViewILGP.this.dismiss();
        itemList = null;
        program.startMagReader();
    }

	//***********************************************************************
	//                               hide
	//***********************************************************************
    public void hide()
    {
        // Overrides Dialog.hide with a full dismiss, so the next showScreen shows the dialog
        // again. The Accept button ends here after finishCreatingOrder.
        RecreateOrderViewILGP.this.dismiss();
        itemList = null;
        program.startMagReader();
    }

	//***********************************************************************
	//                            initialize
	//***********************************************************************
    public void initialize(Hashtable attributes)
    {
        LinearLayout.LayoutParams params = null;
        String property;
        String str;

        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        String currencySymbol = program.getLiteral("$");

        // A supplied attribute table gives percentages as integer strings. Integer.parseInt throws
        // on non-numeric text. A missing or empty key keeps the field's current value, which is 0
        // on a first call and gives a zero-sized view.
        if (attributes != null)
        {
            property = (String)attributes.get("Top");
            if (property != null && property.length() > 0)
                top = Integer.parseInt(property);

            property = (String)attributes.get("Left");
            if (property != null && property.length() > 0)
                left = Integer.parseInt(property);

            property = (String)attributes.get("Width");
            if (property != null && property.length() > 0)
                width = Integer.parseInt(property);

            property = (String)attributes.get("Height");
            if (property != null && property.length() > 0)
                height = Integer.parseInt(property);

            str = (String)attributes.get("Orientation");
            // Only "Landscape", in any case, switches orientation. Any other value leaves portrait
            // as it was.
            if (str != null && str.compareToIgnoreCase("Landscape") == 0)
                portrait = false;
        }
        else
        {
            // Without attributes, the current screen orientation picks default percentages.
            // Portrait gives the full width, starting 16% down. Landscape gives a 60% wide box
            // inset 20% from the left.
            portrait = program.isScreenPortrait();
            if (portrait)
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

        Point p = program.getDeviceScreenSize(portrait,true);
        screenWide = p.x;
        screenHigh = p.y;

        // The products are divided in integer arithmetic, so each value is truncated before
        // Math.round. For example, screenWide 1080 with width 60 gives 64800 / 100 = 648.
        viewWide = Math.round(screenWide * width / 100);
        viewHigh = Math.round(screenHigh * height / 100);
        viewLeft = Math.round(screenWide * left / 100);
        viewTop = Math.round(screenHigh * top / 100);

        Font headingFont = program.getFont("NORMAL","RETURN_SALES_HEADING");
        Font rowHeaderFont = program.getFont("NORMAL","RETURN_SALES_ROW_HEADER");
        Font rowFont = program.getFont("NORMAL","RETURN_SALES_ROW");

        rowHeaderTextSize = (int)rowHeaderFont.size;
        rowTextSize = (int)rowFont.size;
        headingTextSize = (int)headingFont.size;

        typeface = headingFont.typeface;

        rowHeaderTextColor = program.getTextColor("RETURN_SALES_ROW_HEADER");
        rowTextColor = program.getTextColor("RETURN_SALES_ROW");
        headingTextColor = program.getTextColor("RETURN_SALES_HEADING");

        // Compute the layout sizes and create the background images
        column = (viewWide - (viewWide/20)) / 7;
        // For viewWide 800 and viewHigh 700: column = (800 - 40) / 7 = 108, row = 50, scrollHeight
        // = 400 + 25 = 425, buttonHeight = 75, buttonWide = 200. The heading (2 rows), table
        // header (1), scroll (8.5) and buttons (2) use 13.5 of the 14 rows, plus a 1-pixel
        // separator.
        row = viewHigh / 14;
        scrollHeight = (row * 8) + (row / 2);
        buttonHeight = row + (row/2);
        buttonWide = viewWide / 4;

        // Background and separator images are requested at their display sizes. The checkbox
        // images use 0,0, which leaves their size to getGraphicImage.
        Drawable backgroundImage = program.getGraphicImage("RETURN_SALES_SCREEN_BG",viewWide,viewHigh,"");
        selectItemButtonOffDrawable = program.getGraphicImage("RETURN_SALES_ITEM_BUTTON_OFF",0,0,"");
        selectItemButtonOnDrawable = program.getGraphicImage("RETURN_SALES_ITEM_BUTTON_ON",0,0,"");
        Drawable separatorImage = program.getGraphicImage("RETURN_SALES_SEPARATOR_LINE",viewWide - column,1,"");
        
        // The checkbox cell is square, using the drawable's intrinsic width for both sides.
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

        main.setBackground(backgroundImage);
        lineView.setBackground(separatorImage);

        lineItemsScroll.setScrollbarFadingEnabled(false);

        // Content is fixed at viewWide x viewHigh. onCreate adds the padding around it.
        FrameLayout.LayoutParams p1 = new FrameLayout.LayoutParams(viewWide,viewHigh);
        RecreateOrderViewILGP.this.setContentView(main,p1);
        
        //=========================================================================
        // Heading View
        //=========================================================================
        params = new LinearLayout.LayoutParams(viewWide,row * 2);
        // The heading spans the full width and two rows of height, with its text centred.
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        params.setMargins(0,0,0,0);
        headingView.setTextSize(headingTextSize);
        headingView.setGravity(Gravity.CENTER);
        headingView.setTypeface(typeface);
        headingView.setPadding(0,0,0,0);
        str = program.getLiteral("Select Items that need to be Returned");
        headingView.setText(str);
        headingView.setTextColor(headingTextColor);
        main.addView(headingView,params);

        //=========================================================================
        // Table header views
        //=========================================================================
        params = new LinearLayout.LayoutParams(column,row);
        // Header cells match the row cells in ReceiptItemPanel: Price and Qty take one column
        // each, Item Description three, and Selected two. Changing one width here needs the same
        // change there to keep columns aligned.
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        params.setMargins(0,0,0,0);
        TextView headerView = new TextView(program.getContext());
        // The ids 104–107 are fixed values given to the header cells. Nothing shown in this class
        // looks them up.
        headerView.setId(105);
        headerView.setTextSize(rowHeaderTextSize);
        headerView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        headerView.setTypeface(typeface);
        headerView.setPadding(0,0,0,0);
        str = program.getLiteral("Price");
        headerView.setText(str);
        headerView.setTextColor(rowHeaderTextColor);
        tableHeaderLayout.addView(headerView,params);

        params = new LinearLayout.LayoutParams(column,row);
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        params.setMargins(0,0,0,0);
        headerView = new TextView(program.getContext());
        headerView.setId(106);
        headerView.setTextSize(rowHeaderTextSize);
        headerView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        headerView.setTypeface(typeface);
        headerView.setPadding(0,0,0,0);
        str = program.getLiteral("Qty");
        headerView.setText(str);
        headerView.setTextColor(rowHeaderTextColor);
        tableHeaderLayout.addView(headerView,params);

        params = new LinearLayout.LayoutParams(column * 3,row);
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        params.setMargins(0,0,0,0);
        headerView = new TextView(program.getContext());
        headerView.setId(107);
        headerView.setTextSize(rowHeaderTextSize);
        headerView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        headerView.setTypeface(typeface);
        headerView.setPadding(0,0,0,0);
        str = program.getLiteral("Item Description");
        headerView.setText(str);
        headerView.setTextColor(rowHeaderTextColor);
        tableHeaderLayout.addView(headerView,params);

        /*
         * Selected
         */
        params = new LinearLayout.LayoutParams(column * 2, row);
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        // A half-column left margin offsets the Selected label. Together the header cells span 7.5
        // columns.
        params.setMargins(column / 2, 0, 0, 0);
        headerView = new TextView(program.getContext());
        headerView.setId(104);
        headerView.setTextSize(rowHeaderTextSize);
        headerView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        headerView.setTypeface(typeface);
        headerView.setPadding(0,0,0,0);
        str = program.getLiteral("Selected");
        headerView.setText(str);
        headerView.setTextColor(rowHeaderTextColor);
        tableHeaderLayout.addView(headerView,params);

        //=========================================================================
        // Cancel Button
        //=========================================================================
        params = new LinearLayout.LayoutParams(buttonWide,buttonHeight);
        params.gravity = Gravity.CENTER_VERTICAL;
        // The button row is Cancel, count label and Accept. The outer margins are buttonWide/5 and
        // the label is 2*buttonWide - 2*(buttonWide/5) wide, so the row totals 4*buttonWide. For
        // buttonWide 200: 40+200+320+200+40 = 800.
        params.setMargins(buttonWide / 5,0,0,0);

        Button button = new Button(program.getContext());
        button.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            	// Cancel takes the same path as the back key: reorient, dismiss and restart the
            	// reader.
            	onBackPressed();
            }
        });

        button.setLayoutParams(params);

        Drawable buttonImage = program.getGraphicImage("RETURN_SALES_CANCEL_BUTTON",buttonWide,buttonHeight,"");
        // The pressed image is derived from the normal button image by the host, keyed by the DOWN
        // resource name.
        Drawable buttonDownImage = program.getPressedStateImage("RETURN_SALES_CANCEL_DOWN",buttonImage,true);

        // StateListDrawable uses the first state set that matches. Pressed shows the down image,
        // focused or enabled shows the normal image, and the empty set at the end matches every
        // remaining state with the down image.
        StateListDrawable states = new StateListDrawable();
        Drawable drawable = buttonDownImage;
        states.addState(new int[]{android.R.attr.state_pressed},
                drawable);
        states.addState(new int[]{android.R.attr.state_focused},
                buttonImage);
        states.addState(new int[]{android.R.attr.state_enabled},
                buttonImage);
        states.addState(new int[]
                        {
                        },
                drawable);

        button.setBackgroundDrawable(states);

        button.setTypeface(typeface);
        button.setPadding(0,0,0,0);
        buttonsLayout.addView(button);

        //=========================================================================
        // Selected Item count
        //=========================================================================
        params = new LinearLayout.LayoutParams(buttonWide * 2 - ((buttonWide/5) * 2),row);
        // This label is filled by updateSelectedCount. Its width keeps the two buttons at the
        // outer edges of the 4*buttonWide row.
        params.gravity = Gravity.CENTER;
        params.setMargins(0,0,0,0);
        returnedView.setTextSize(rowTextSize);
        returnedView.setGravity(Gravity.CENTER);
        returnedView.setTypeface(typeface);
        returnedView.setPadding(0,0,0,0);
        returnedView.setTextColor(rowTextColor);
        buttonsLayout.addView(returnedView,params);

        //=========================================================================
        // Accept Button
        //=========================================================================
        params = new LinearLayout.LayoutParams(buttonWide,buttonHeight);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.setMargins(0,0,buttonWide / 5,0);
        button = new Button(program.getContext());
        button.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The order is built before hide() runs, while receiptItems and originalLineItems
                // are still in place. hide() clears itemList.
                finishCreatingOrder();
                RecreateOrderViewILGP.this.hide();
            }
        });

        button.setTypeface(typeface);
        button.setLayoutParams(params);

        buttonImage = program.getGraphicImage("RETURN_SALES_ACCEPT_BUTTON",buttonWide,buttonHeight,"");
        buttonDownImage = program.getPressedStateImage("RETURN_SALES_ACCEPT_DOWN",buttonImage,true);

        states = new StateListDrawable();
        drawable = buttonDownImage;
        states.addState(new int[]{android.R.attr.state_pressed},
                drawable);
        states.addState(new int[]{android.R.attr.state_focused},
                buttonImage);
        states.addState(new int[]{android.R.attr.state_enabled},
                buttonImage);
        states.addState(new int[]
                        {
                        },
                drawable);

        button.setBackgroundDrawable(states);
        // Giving Accept the initial focus selects its focused-state image from the list below.
        button.requestFocus();

        button.setTypeface(typeface);
        button.setPadding(0,0,0,0);
        buttonsLayout.addView(button);

        /*
         * Add the header and buttons..set gravity..and set layout parms
         */
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(viewWide,row);
        // The left margin of viewWide/40 is half of the 1/20 reserved when computing column. This
        // lines the header up with the scroll area below, which uses the same margin.
        headerParams.setMargins(viewWide / 40,0,0,0);
        headerParams.gravity = Gravity.LEFT;

        // buttonsLayout gets its two-row height here, because it is later added to main without
        // explicit parameters.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(viewWide,row * 2);
        params1.gravity = Gravity.LEFT;
        buttonsLayout.setLayoutParams(params1);

        //=========================================================================
        // Line Items
        //=========================================================================
        lineItemsLayout.setFocusable(false);
        // The scroll area is viewWide minus 1/20 wide and scrollHeight tall. Its inner layout
        // wraps its content height, so rows beyond scrollHeight scroll instead of pushing the
        // buttons off the dialog.
        params = new LinearLayout.LayoutParams(viewWide - (viewWide / 20),scrollHeight);
        params.setMargins(viewWide / 40,0,0,0);
        params.gravity = Gravity.LEFT;
        lineItemsLayout.setLayoutParams(params);
        params1 = new LinearLayout.LayoutParams(viewWide - (viewWide / 20),LinearLayout.LayoutParams.WRAP_CONTENT);
        lineItemsScroll.addView(lineItemsLayout,params1);

        mainView.addView(lineItemsScroll,params);

        /*
         * Add the table header, the separator line, the line item scroll and the buttons
         */
        main.addView(tableHeaderLayout,headerParams);

        // The separator is one pixel tall and viewWide - column wide, with half a column on each
        // side, which centres it. Its background image was requested at the same size.
        params = new LinearLayout.LayoutParams(viewWide - column,1);
        params.setMargins(column / 2,0,column / 2,0);

        main.addView(lineView,params);

        // Children are stacked vertically in main: heading, table header, separator, scroll area
        // and then buttons.
        params = new LinearLayout.LayoutParams(viewWide,scrollHeight);
        params.setMargins(0,0,0,0);
        params.gravity = Gravity.BOTTOM;
        main.addView(mainView,params);

        main.addView(buttonsLayout);
    }

	//***********************************************************************
	// 					               showScreen
	//***********************************************************************
    public void showScreen(String customerCode, Vector originalLineItems)
    {
    	// Both values are stored before getReceiptItems runs, since that method reads
    	// originalLineItems and finishCreatingOrder later indexes into it.
    	this.customerCode = customerCode;
    	this.originalLineItems = originalLineItems;

    	// The rows must exist before the count is computed, because updateSelectedCount reads
    	// itemList.
    	getReceiptItems();
    	updateSelectedCount();

    	// The host's orientation is switched to match the layout computed in initialize.
    	// onBackPressed calls program.reorient before dismissing.
    	if (portrait)
    		program.setPortrait();
    	else
    		program.setLandscape();

    	show();
    }

	//***********************************************************************
	// 					           updateSelectedCount
	//***********************************************************************
    public void updateSelectedCount()
    {
    	// Counts the rows whose selectItem is true, so a row split into single units counts once
    	// per ticked unit. With no itemList the label shows 0.
    	int count = 0;

    	ReceiptItemPanel itemPanel;

	    if (itemList != null)
	    {
		    for (int i = 0; i < itemList.size(); i++)
		    {
		    	itemPanel = (ReceiptItemPanel)itemList.get(i);
		        // Panels without a ReceiptItem are skipped rather than counted.
		        if (itemPanel.receiptItem != null)
		        {
		        	if (itemPanel.receiptItem.selectItem == true)
		        		count++;
		        }
		    }
	    }
        
        returnedView.setText(program.getLiteral("# of items selected: ") + count);
    }

	//***********************************************************************
	// 					               getReceiptItems
	//***********************************************************************
    private void getReceiptItems()
    {
    	// Converts each original LineItem into a ReceiptItem that remembers its index i as
    	// lineItemRow. finishCreatingOrder uses that index to return the original object.
    	if (originalLineItems != null)
    	{
    		int size = originalLineItems.size();

    		receiptItems = new Vector();

    		for (int i = 0; i < size; i ++)
    		{
    			LineItem lineItem = (LineItem)originalLineItems.get(i);

    			// Lines with zero or negative quantity are not offered. Lines whose itemId is
    			// unknown to the host are skipped too, because the item's scale and bundle flags
    			// are needed.
    			if (lineItem.quantity > 0.0d)
    			{
    				Item item = program.findItemByCode(lineItem.itemId);

    				if (item != null)
    				{
    					// Rows start unselected. itemRow 0 is a placeholder that
    					// addToReceiptItemsList overwrites on every path except the first append,
    					// where index 0 is already correct.
    					ReceiptItem receiptItem = new ReceiptItem(0,i,lineItem.itemId,false,lineItem.itemDescription,lineItem.quantity,lineItem.price,item.scale);

    					// lineId and masterItemId link follow-on rows to their master row. A
    					// masterItemId of 0 means the row is not a follow-on.
    					receiptItem.lineId = lineItem.id;
    					receiptItem.masterItemId = lineItem.masterItem;
    					receiptItem.isBundle = item.isBundle;
    					addToReceiptItemsList(receiptItem);
    				}
    			}
    		}
    	}
    	
    	// setItems runs even when originalLineItems is null, redrawing whatever receiptItems
    	// already holds.
    	setItems();
    }    

	//***********************************************************************
	// 					        addToReceiptItemsList
	//***********************************************************************
    private void addToReceiptItemsList(ReceiptItem receiptItem)
    {
    	// Merges a new row into an existing row with the same itemId when that existing row has no
    	// follow-ons, is not itself a follow-on, and has the same absolute price. Only the
    	// existing row is tested for follow-on links. Otherwise the new row is appended.
    	if (receiptItems.isEmpty())
    		receiptItems.add(receiptItem);
    	else
    	{
    		int size = receiptItems.size();

    		int i = 0;

		    for (i = 0; i < size; i++)
		    {
			    ReceiptItem myReceiptItem = (ReceiptItem)receiptItems.get(i);

			    if (myReceiptItem.itemId != null)
			    {
				    // Rows with a null itemId never match, so such an entry is always appended
				    // separately.
				    if (myReceiptItem.itemId.equals(receiptItem.itemId))
				    {
				    	/*
				    	 * If this an item with no follow ons create a single entry with the quantity totaled
				    	 */
				    	if (hasFollowOns(myReceiptItem.lineId) == false && myReceiptItem.masterItemId == 0)
				    	{
				    		// Prices are compared by absolute value, so 4.50 and -4.50 merge into
				    		// one row.
				    		if (Math.abs(myReceiptItem.price) == Math.abs(receiptItem.price))
				    		{
				    			// The merged row keeps its own lineItemRow, so finishCreatingOrder
				    			// returns only the first LineItem for it. For example, lines of 2
				    			// and 3 units become one row of 5 that points at the first line.
				    			myReceiptItem.quantity += receiptItem.quantity;

						    	/*
		                         * Remove the item if the Quantity = 0.
		                         */
						        if ((myReceiptItem.quantity > -0.001) && (myReceiptItem.quantity < 0.001))
						            receiptItems.remove(i);
					        
						        // A total within 0.001 of zero counts as zero and its row is
						        // dropped. In both cases the new row is not appended.
						        return;
				    		}
				    		else
						    {
							    /*
							     * Set the row number so we can position the display line item properly
							     */
							    receiptItem.itemRow = i;

							    /*
							     * Create a new line.
							     */
							    receiptItems.add(receiptItem);

							    return;
						    }
				    	}
				    }
			    }
		    }

		    // The loop ran to the end without returning, either because nothing matched or because
		    // every match had follow-ons. The new row's itemRow is then its index at the end of
		    // the list.
		    if (i == size)
    		{
			    /*
			     * Set the row number so we can position the display line item properly
			     */
			    receiptItem.itemRow = i;

    			/*
			     * Create a new line.
			     */
			    receiptItems.add(receiptItem);
    		}
    	}
    }

	//***********************************************************************
	//                               setItems
	//***********************************************************************
    private void setItems()
    {
        // The scroll content is cleared on every call. When receiptItems is empty it stays blank,
        // and itemList keeps its previous panels.
        if (lineItemsLayout != null)
            lineItemsLayout.removeAllViews();

        if (!receiptItems.isEmpty())
        {
            ReceiptItemPanel itemPanel;
            // itemList is reused when possible and rebuilt in receiptItems order, so itemList
            // index i always shows receiptItems index i.
            if (itemList == null)
                itemList = new Vector();
            else
                itemList.clear();

            int size = receiptItems.size();
	        for (int i = 0; i < size; i++)
            {
                ReceiptItem receiptItem = (ReceiptItem)receiptItems.get(i);

                itemPanel = new ReceiptItemPanel(program.getContext(),receiptItem);
                itemPanel.setOrientation(LinearLayout.HORIZONTAL);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT);
                itemPanel.setLayoutParams(params);
                // Five pixels of vertical padding separate the rows. Each row's own cells set its
                // height from row.
                itemPanel.setPadding(0,5,0,5);

                itemList.add(itemPanel);
            }

            // Panels are created first and attached afterwards. The null check cannot fail here
            // because itemList was just created or cleared.
            size = itemList != null ? itemList.size() : 0;
            for (int i = 0; i < size; i++)
            {
                itemPanel = (ReceiptItemPanel)itemList.get(i);
                lineItemsLayout.addView(itemPanel);
            }

            // Calling show() on a dialog that is already visible has no further effect. This lets
            // the refreshed rows appear whether or not the dialog was open.
            show();
        }
    }

	//***********************************************************************
	//                         itemizeLineItem
	//***********************************************************************
    private void itemizeLineItem(ReceiptItem receiptItem)
    {
        // Replaces one ticked row of N whole units with N ticked rows of 1 unit each, and shifts
        // the lineIds of later rows up by N-1 to make room. receiptItem.itemRow is used as the
        // list index of the row to replace.
        int row = receiptItem.itemRow;
        int size = receiptItems.size();
        // setItemSelected only calls this for whole-number quantities of 2 or more, so the cast
        // loses nothing. For example, 3.0 gives qty 3 and a shift of 2.
        int qty = (int)receiptItem.quantity;

        /*
         * If the row to change is not last in the list of receiptLines all subsequent rows
         * have their row numbers increased by qty - 1.
         */
        for (int i=size - 1; i >= 0; i--)
        {
            // The walk runs from the end and stops at the target row, so only rows after it are
            // shifted. Example: size 4, row 1, qty 3. Entries 3 and 2 get itemRow and lineId +2,
            // entry 1 becomes three rows at indexes 1–3, and entry 0 is untouched.
            if (i != row)
            {
                ReceiptItem myReceiptItem = (ReceiptItem)receiptItems.get(i);
                myReceiptItem.itemRow += (qty - 1);

                // Follow-ons are re-pointed before the master's lineId changes. Going from the
                // highest row down means that, when lineIds rise with the row, a follower moved to
                // a new id is not matched again by a lower master.
                updateFollowOnMasterIds(myReceiptItem.lineId,myReceiptItem.lineId + (qty -1));
                myReceiptItem.lineId += (qty - 1);
            }
            else
            {
                /*
                 * Remove the item represented in this row
                 */
                receiptItems.remove(i);

                /*
                 * Loop for the quantity
                 */
                for (int j=0; j < qty; j++)
                {
                    /*
                     * Create a new selected line with a quantity of one
                     */
                    ReceiptItem newItem = new ReceiptItem(i + j,receiptItem.lineItemRow,receiptItem.itemId,true,receiptItem.itemDescription,1,receiptItem.price,receiptItem.scalable);
                    newItem.selectItem = true;
                    newItem.lineId = receiptItem.lineId + j;
                    newItem.masterItemId = receiptItem.masterItemId;
                    // The new rows share the original lineItemRow and masterItemId. Their lineIds
                    // are lineId, lineId+1 and so on. Followers of the old row still point at the
                    // original lineId, which now belongs to the first single-unit row.
                    receiptItems.add(i + j,newItem);
                }

                // Stopping here matters because the list has just grown. Continuing downward would
                // also shift the rows before the target.
                break;
            }
        }
        // Panels are rebuilt because the panel that was tapped now refers to a ReceiptItem that
        // has been removed from the list.
        setItems();
    }

	//***********************************************************************
	//                          setItemSelected
	//***********************************************************************
    void setItemSelected(ReceiptItemPanel itemPanel)
    {
	    // The click listener has already flipped selectItem, so this runs after a row is ticked,
	    // never after it is unticked. Fractional, scalable and single-unit rows stay as one row.
	    if ((itemPanel.receiptItem.quantity % 1) == 0.0d && itemPanel.receiptItem.quantity >= 2.0d && itemPanel.receiptItem.selectItem && !itemPanel.receiptItem.scalable)
	    	itemizeLineItem(itemPanel.receiptItem);

    	// The removed ReceiptItem's lineId equals the first split row's id, so follow-on checks
    	// still work after itemizing.
    	if (hasFollowOns(itemPanel.receiptItem.lineId))
    		checkForFollowOns();
    	
    	updateSelectedCount();
    }

	//***********************************************************************
	// 					          checkForFollowOns
	//***********************************************************************
    private void checkForFollowOns()
    {
    	// Each row that has followers pushes its current tick state down to them, not only the row
    	// that was tapped. Rows are taken in display order.
    	ReceiptItemPanel myItemPanel;

    	int size = itemList.size();
    	
    	for (int i=0; i < size; i++)
    	{
    		myItemPanel = (ReceiptItemPanel)itemList.get(i);

    		if (hasFollowOns(myItemPanel.receiptItem.lineId))
    			checkForNestedFollowOns(myItemPanel.receiptItem.lineId, myItemPanel.receiptItem.selectItem);
    	}
    }
    
	//***********************************************************************
	// 					          checkForNestedFollowOns
	//***********************************************************************
    private void checkForNestedFollowOns(int masterLineId, boolean selectItem)
    {
    	// Every panel whose masterItemId equals masterLineId is given the master's state, and then
    	// its own followers are updated recursively. The recursion ends because a row's chain of
    	// masters is finite and has no cycles.
    	ReceiptItemPanel myItemPanel;
    	int size = itemList.size();
    	
    	for (int i=0; i < size; i++)
    	{
    		myItemPanel = (ReceiptItemPanel)itemList.get(i);

    		// A master id of 0 means no master, so nothing is propagated for it.
    		if (masterLineId > 0)
    		{	
    			if (myItemPanel.receiptItem.masterItemId == masterLineId)
    			{
    				// The two branches below always leave toggle equal to selectItem. A follower
    				// therefore ends up with exactly its master's state.
    				boolean toggle = myItemPanel.receiptItem.selectItem;
    				
    				if (selectItem && !toggle)
    					toggle = true;
    				else
    					if (!selectItem && toggle)
    						toggle = false;
    				
    				myItemPanel.receiptItem.selectItem = toggle;
    				myItemPanel.returnCheckBox.setChecked(toggle);
    				// Recursing with the follower's lineId carries the change to its own
    				// followers, e.g. a modifier's own modifiers.
    				checkForNestedFollowOns(myItemPanel.receiptItem.lineId, toggle);
    			}
    		}
    	}
    }

	//***********************************************************************
	//                            hasFollowOns
	//***********************************************************************
    private boolean hasFollowOns(int lineId)
    {
    	// lineId 0 is treated as having no followers, since unlinked rows also have masterItemId 0
    	// and would otherwise match.
    	if (lineId == 0)
    		return false;

    	boolean result = false;
    	ReceiptItem myReceiptItem;
    	
    	int size = receiptItems.size();
    	
    	for (int i=0; i < size; i++)
    	{
    		myReceiptItem = (ReceiptItem)receiptItems.get(i);
    		
    		// This is a linear scan of receiptItems, returning true at the first row whose
    		// masterItemId equals lineId.
    		if (myReceiptItem != null)
    			if (myReceiptItem.masterItemId == lineId)
    			{
    				result = true;
    				break;
    			}
    	}
    	
    	return result;
    }

	//***********************************************************************
	//                          updateFollowOnMasterIds
	//***********************************************************************
    private void updateFollowOnMasterIds(int oldMasterId,int newMasterId)
    {
    	// Every row linked to oldMasterId is moved to newMasterId. This keeps follow-on links
    	// valid after itemizeLineItem renumbers lineIds.
    	ReceiptItem myReceiptItem;
    	int size = receiptItems.size();
    	
    	for (int i=0; i < size; i++)
    	{
    		myReceiptItem = (ReceiptItem)receiptItems.get(i);
    		
    		if (myReceiptItem != null)
    			if (myReceiptItem.masterItemId == oldMasterId)
    				myReceiptItem.masterItemId = newMasterId;
    	}
    }

	//***********************************************************************
	//                      finishCreatingOrder
	//***********************************************************************
    private void finishCreatingOrder()
    {
    	// Collects the original LineItem for each ticked row, in display order. Split rows share a
    	// lineItemRow, so ticking 2 of 3 single-unit rows adds the same LineItem object twice.
    	Vector returnOrderItems = new Vector();
    	
    	ReceiptItem receiptItem;
    	LineItem lineItem;
    	
    	int size = receiptItems.size();
    	
    	for (int i=0; i < size; i++)
    	{
    		receiptItem = (ReceiptItem)receiptItems.get(i);
    		
    		if (receiptItem.selectItem)
    		{
    			// lineItemRow is the index from getReceiptItems, so originalLineItems must not
    			// change between showScreen and Accept.
    			lineItem = (LineItem)originalLineItems.get(receiptItem.lineItemRow);
    			returnOrderItems.add(lineItem);
    		}
    	}

    	// Hands the customer code and the selected lines to the host. The dialog is closed
    	// afterwards by the Accept handler.
    	program.startRecreatedOrder(customerCode,returnOrderItems);
    }

	//***********************************************************************
	//						 ReceiptItemPanel
	//***********************************************************************
    class ReceiptItemPanel extends LinearLayout
    {
        /**
         * The row's checkbox. checkForNestedFollowOns also sets it directly when a master row
         * changes state.
         */
        public CheckBox returnCheckBox = null;
        public ReceiptItem receiptItem;
        /**
         * A reference to the panel kept for the anonymous click listener, which needs the panel
         * rather than the listener.
         */
        ReceiptItemPanel thisPanel;

	    //***********************************************************************
	    //                          ReceiptItemPanel
	    //***********************************************************************
        public ReceiptItemPanel(Context context,ReceiptItem receiptItem)
        {
            // Builds one table row: price (1 column), quantity (1), description (3) and checkbox.
            // Column widths match the header cells built in initialize.
            super(context);

            this.receiptItem = receiptItem;
            thisPanel = this;

            LinearLayout.LayoutParams params = null;

            returnCheckBox = new CheckBox(context);
            // Pressed and checked show the "on" image, while focused and the catch-all empty state
            // show "off". The order matters because the first matching state wins.
            StateListDrawable states = new StateListDrawable();
            Drawable d = selectItemButtonOnDrawable;

            states.addState(new int[] {android.R.attr.state_pressed},d);
            states.addState(new int[] {android.R.attr.state_focused}, selectItemButtonOffDrawable);
            states.addState(new int[] {android.R.attr.state_checked}, selectItemButtonOnDrawable);
            states.addState(new int[] {},selectItemButtonOffDrawable);

            returnCheckBox.setButtonDrawable(states);
            // setOnClickListener below makes the view clickable again, so taps still reach the
            // listener.
            returnCheckBox.setClickable(false);

            returnCheckBox.setPadding(0,0,0,0);

            /*
             * Add PRICE text field
             */
            params = new LinearLayout.LayoutParams(column,row);
            params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            params.setMargins(0,0,0,0);
            TextView textView = new TextView(program.getContext());
            textView.setTextSize(rowTextSize);
            textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            textView.setTypeface(typeface);
            textView.setPadding(0,0,0,0);
            String str = decimal.format(this.receiptItem.price);
            // Bundle rows leave the price cell empty. The formatted string is computed but not
            // displayed for them.
            if (!receiptItem.isBundle)
            	textView.setText(str);
            textView.setTextColor(rowTextColor);
            ReceiptItemPanel.this.addView(textView,params);

            /*
             * Add Quantity text field
             */
            params = new LinearLayout.LayoutParams(column,row);
            params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            params.setMargins(0,0,0,0);
            textView = new TextView(program.getContext());
            textView.setTextSize(rowTextSize);
            textView.setGravity(Gravity.RIGHT| Gravity.CENTER_VERTICAL);
            textView.setTypeface(typeface);
            textView.setPadding(0,0,0,0);
            // Quantity uses the same two-decimal format as price, e.g. 5 prints as "5.00".
            str = decimal.format(receiptItem.quantity);
            textView.setText(str);
            textView.setTextColor(rowTextColor);
            ReceiptItemPanel.this.addView(textView,params);

            /*
             * Item Description
             */
            params = new LinearLayout.LayoutParams(column * 3,row);
            params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            params.setMargins(0,0,0,0);
            textView = new TextView(program.getContext());
            textView.setTextSize(rowTextSize);
            textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            textView.setTypeface(typeface);
            textView.setPadding(0,0,0,0);

            /*
             * If the item is a follow on item indent the description
             */
            if (receiptItem.masterItemId > 0)
            	textView.setText("  " + receiptItem.itemDescription);
            else
            	textView.setText(receiptItem.itemDescription);
            
            // Follow-on rows are marked by two leading spaces in the description text set above.
            textView.setBackgroundColor(Color.TRANSPARENT);
            textView.setTextColor(rowTextColor);
            ReceiptItemPanel.this.addView(textView,params);

            /*
             * Selected
             */
            returnCheckBox.setChecked(receiptItem.selectItem);
            // The initial tick state comes from the model. Split rows therefore appear ticked
            // after setItems rebuilds the panels.
            returnCheckBox.setGravity(Gravity.CENTER);

            params = new LinearLayout.LayoutParams(checkBoxWidth,checkBoxWidth);
            params.gravity = Gravity.CENTER;
            // The left margin centres the checkbox in a column and then adds four tenths of a
            // column. For column 108 and checkBoxWidth 40: (108-40)/2 = 34, plus 10*4 = 40, giving
            // 74.
            int myWidth = (column - checkBoxWidth) / 2;
            params.setMargins(myWidth + (((column / 10) * 4)),0,0,0);
            returnCheckBox.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // The CheckBox toggles its own checked state on click, and this line flips the
                    // model to match. setItemSelected then applies splitting, follow-on
                    // propagation and the count.
                    receiptItem.selectItem = !receiptItem.selectItem;
                    setItemSelected(thisPanel);
                }
            });

            ReceiptItemPanel.this.addView(returnCheckBox,params);
        }
    }

	//***********************************************************************
	// 					            ReceiptItem
	//***********************************************************************
    public class ReceiptItem
    {
        /**
         * itemRow is set to the end index when a row is appended with no match, to the matching
         * row's index when a same-item row has a different price, and to i+j for split rows.
         * itemizeLineItem reads it as a list index.
         */
        public int itemRow;
        /**
         * Index into originalLineItems. It is copied unchanged to split rows and survives merges,
         * so several rows can share it.
         */
        public int lineItemRow;
        /**
         * lineId comes from the LineItem id. masterItemId holds the lineId of the row this one
         * follows, or 0 when it follows none.
         */
        public int lineId = 0;
        public int masterItemId = 0;
        /**
         * Bundle rows hide their price in ReceiptItemPanel.
         */
        public boolean isBundle = false;
        public String itemId;
        /**
         * Tick state. It is flipped by the row's click listener and overwritten by follow-on
         * propagation.
         */
        public boolean selectItem;
        public String itemDescription;
        public double quantity;
        public double price;
        /**
         * Taken from the item's scale flag. Scalable rows are never split into single units.
         */
        public boolean scalable;

	    //***********************************************************************
	    // 					            ReceiptItem
	    //***********************************************************************
        public ReceiptItem(int itemRow,int lineItemRow,String itemId,boolean selectItem,String itemDescription,double quantity,double price,boolean scalable)
        {
            this.itemRow = itemRow;
            this.lineItemRow = lineItemRow;
            this.itemId = itemId;
            this.selectItem = selectItem;
            this.itemDescription = itemDescription;
            this.quantity = quantity;
            this.price = price;
            this.scalable = scalable;
        }
    }
}
