package Mobile.Android;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * Maps screen-element names to ARGB color ints, one chain of names for text and another for
 * backgrounds. Name matching ignores case, and a null name throws NullPointerException at the
 * first equalsIgnoreCase call.
 */
public class GraphicsProviderISRA implements GraphicsProviderBase
{
	//Colors for Text
	@Override
	public int getTextColor(String textType)
	{
		// Stays 0 when no key below matches. This is transparent, not black: "#000000" parses to
		// 0xFF000000, so callers can tell an unknown name from a black entry.
		int textColor=0;

		// The first matching name wins and the rest of the chain is skipped. A name added twice
		// would only ever return its earlier color.
		if (textType.equalsIgnoreCase("CashTitle"))
		{
			final String color = "#FFFFFF"; 
			// Six-digit "#RRGGBB" strings parse with alpha 0xFF. For example, "#FFFFFF" becomes
			// 0xFFFFFFFF, which is -1 as a Java int.
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("CashPresets"))
		{
			final String color = "#FFFFFF"; 
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("NumberPad"))
		{
			final String color = "#000000"; 
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("MAIN_NUMBER_PAD_TEXT"))
		{
			final String color = "#5798C7"; 
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("RetailOrderViewHeader"))
		{
			final String color = "#FFFFFF"; 
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("CancelScreenText"))
		{
			final String color = "#000000"; 
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("CONFIRMATION_SCREEN_CANCEL_BUTTON"))
		{
			final String color = "#EE2035"; 
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("CONFIRMATION_SCREEN_CONFIRM_BUTTON"))
		{
			final String color = "#7EC828"; 
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("SCAN_LINE_TEXT"))
		{
			final String color = "#FFFFFF"; 
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("TOTAL_VIEW_TEXT"))
		{
			final String color = "#FFFFFF"; 
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("SHIFT_TAB"))
		{
			// The same names also appear in getBackgroundColor. Text and background values are
			// looked up independently.
			final String color = "#193B8C"; 
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("PAYMENTS_TAB"))
		{
			final String color = "#193B8C"; 
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("CASH_TENDER_NUMBERPAD"))
		{
			// CASH_TENDER_NUMBERPAD, CARD_TENDER_NUMBERPAD and CHECK_INFO_NUMBERPAD share one
			// value, so a change meant for all three must be made in each branch.
			final String color = "#1C7EC0"; 
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("CASH_TENDER_TITLE"))
		{
			final String color = "#000000"; 
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("CASH_TENDER_PRESETS"))
		{
			final String color = "#000000"; 
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("QUICK_BAR"))
		{
			final String color = "#000000"; 
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("LOGIN_SCREEN"))
		{
			final String color = "#000000"; 
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("LOGIN_SCREEN_NUMPAD"))
		{
			final String color = "#5798C7"; 
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("LOGIN_COPYRIGHT"))
		{
			final String color = "#000000";
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("CUSTOMER_ROW"))
		{
			final String color = "#000000";
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("CUSTOMER_SEARCH_HEADING"))
		{
			// Hex digits may be upper or lower case: "#ffffff" and "#FFFFFF" give the same int.
			final String color = "#ffffff";
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("CUSTOMER_ROW_SELECTED"))
		{
			final String color = "#ffffff";
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("CUSTOMER_SEARCH_BUTTON"))
		{
			final String color = "#ffffff";
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("CUSTOMER_BUTTONS"))
		{
			final String color = "#1c3989";
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("CUSTOMER_ADD_EDIT"))
		{
			final String color = "#000000";
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("ITEM_ROW"))
		{
			final String color = "#000000";
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("ITEM_SEARCH_HEADING"))
		{
			final String color = "#ffffff";
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("ITEM_ROW_SELECTED"))
		{
			final String color = "#ffffff";
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("ITEM_SEARCH_BUTTON"))
		{
			final String color = "#ffffff";
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("ITEM_BUTTONS"))
		{
			final String color = "#1c3989";
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("EDIT_ORDER_ID_SCREEN"))
		{
			final String color = "#000000";
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("RECEIPT_OPTIONS_SCREEN"))
		{
			final String color = "#000000";
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("RECEIPT_OPTIONS_EMAIL_INCOMPLETE"))
		{
			final String color = "#58595B";
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("RECEIPT_OPTIONS_BUTTONS"))
		{
			final String color = "#1c3989";
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("RECEIPT_OPTIONS_PRINT_BUTTON"))
		{
			final String color = "#ffffff";
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("RECEIPT_OPTIONS_NORECEIPT_BUTTON"))
		{
			final String color = "#EE2035";
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("SELECT_SHIFT_HEADING"))
		{
			final String color = "#000000";
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("SELECT_SHIFT_BUTTON_INUSE"))
		{
			final String color = "#ffffff";
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("SELECT_SHIFT_BUTTONS"))
		{
			final String color = "#1c3989";
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("PAYOUT_HEADING"))
		{
			final String color = "#000000";
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("PAYOUT_BUTTONS"))
		{
			final String color = "#1c3989";
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("OTHER_TENDER_HEADING"))
		{
			final String color = "#000000";
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("OTHER_TENDER_BUTTONS"))
		{
			final String color = "#1c3989";
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("PICK_TILLS_HEADING"))
		{
			final String color = "#000000";
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("PICK_TILLS_BUTTONS"))
		{
			final String color = "#000000";
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("PICK_TILLS_BUTTON_SELECTED"))
		{
			final String color = "#ffffff";
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("RETURN_SALES_HEADING"))
		{
			final String color = "#000000";
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("RETURN_SALES_ROW_HEADER"))
		{
			final String color = "#000000";
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("RETURN_SALES_ROW"))
		{
			final String color = "#000000";
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("OPTIONAL_ITEMS_HEADING"))
		{
			final String color = "#000000";
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("OPTIONAL_ITEMS_ROW_HEADER"))
		{
			final String color = "#000000";
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("OPTIONAL_ITEMS_ROW"))
		{
			final String color = "#000000";
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("CUSTOMER_HISTORY_HEADING"))
		{
			final String color = "#000000";
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("CUSTOMER_HISTORY_BUTTON_SELECTED"))
		{
			final String color = "#ffffff";
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("CUSTOMER_HISTORY_BUTTONS"))
		{
			final String color = "#1c3989";
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("SELECT_ORDER_HEADING"))
		{
			final String color = "#000000";
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("SELECT_ORDER_BUTTONS"))
		{
			final String color = "#000000";
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("SELECT_REPRINT_ORDER_HEADING"))
		{
			final String color = "#000000";
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("SELECT_REPRINT_ORDER_BUTTONS"))
		{
			final String color = "#000000";
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("SELECT_REPRINT_ORDER_SCREEN"))
		{
			final String color = "#000000";
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("SELECT_REPRINT_ORDER_TILL_SELECTED"))
		{
			final String color = "#ffffff";
			textColor = Color.parseColor(color);
		}		
		else if (textType.equalsIgnoreCase("CARD_TENDER_NUMBERPAD"))
		{
			final String color = "#1C7EC0"; 
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("CARD_TENDER_TITLE"))
		{
			final String color = "#000000"; 
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("CARD_TENDER_TYPE_LIST"))
		{
			final String color = "#000000"; 
			textColor = Color.parseColor(color);
		}	
		else if (textType.equalsIgnoreCase("SELECT_REPRINT_ORDER_CALENDAR_MONTH"))
		{
			final String color = "#ffffff";
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("SELECT_REPRINT_ORDER_CALENDAR_WEEK_NUMBER"))
		{
			// The week-number and unfocused-month entries share one grey, while focused and plain
			// month entries share white.
			final String color = "#c0c1c1";
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("SELECT_REPRINT_ORDER_CALENDAR_FOCUSED_MONTH"))
		{
			final String color = "#ffffff";
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("SELECT_REPRINT_ORDER_CALENDAR_UNFOCUSED_MONTH"))
		{
			final String color = "#c0c1c1";
			textColor = Color.parseColor(color);
		}	
		else if (textType.equalsIgnoreCase("CHECK_INFO_NUMBERPAD"))
		{
			final String color = "#1C7EC0"; 
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("CHECK_INFO_TITLE"))
		{
			final String color = "#000000"; 
			textColor = Color.parseColor(color);
		}
		else if (textType.equalsIgnoreCase("CHECK_INFO_EDIT"))
		{
			final String color = "#000000"; 
			textColor = Color.parseColor(color);
		}

		// Always a parsed, fully opaque color for a known name, and 0 otherwise.
		return textColor;
	}

	//Colors for Backgrounds
	@Override
	public int getBackgroundColor(String backgroundType)
	{
		// Stays 0 when no key below matches. As a color int, 0 has alpha 0, so an unknown name
		// yields fully transparent black rather than an error.
		int backgroundColor=0;
		if (backgroundType.equalsIgnoreCase("RetailOrderViewHeader"))
		{
			final String color = "#217DBF"; 
			backgroundColor = Color.parseColor(color);
		}
		if (backgroundType.equalsIgnoreCase("RETAIL_ORDER_VIEW"))
		{
			final String color = "#FFFFFF"; 
			backgroundColor = Color.parseColor(color);
		}
		if (backgroundType.equalsIgnoreCase("RETAIL_ORDER_VIEW_EVEN_ROW"))
		{
			final String color = "#EFF0F2"; 
			backgroundColor = Color.parseColor(color);
		}
		// The else-if chain below hangs off this test alone. The three tests above are separate
		// ifs, so each of them is checked whatever matched before. When this test fails, the chain
		// below runs even if one of the three above already matched, and any later match would
		// overwrite the earlier value.
		if (backgroundType.equalsIgnoreCase("RETAIL_ORDER_VIEW_SELECTED_ROW"))
		{
			final String color = "#AFF088"; 
			backgroundColor = Color.parseColor(color);
		}
		else if (backgroundType.equalsIgnoreCase("LoginScreen"))
		{
			final String color = "#E2E4E6"; 
			backgroundColor = Color.parseColor(color);
		}
		else if (backgroundType.equalsIgnoreCase("SHIFT_TAB"))
		{
			final String color = "#F7F6FC"; 
			backgroundColor = Color.parseColor(color);
		}
		else if (backgroundType.equalsIgnoreCase("PAYMENTS_TAB"))
		{
			final String color = "#F7F6FC"; 
			backgroundColor = Color.parseColor(color);
		}
		else if (backgroundType.equalsIgnoreCase("QUICK_BAR_BACKGROUND"))
		{
			final String color = "#F1F2F2"; 
			backgroundColor = Color.parseColor(color);
		}
		else if (backgroundType.equalsIgnoreCase("QUICK_BAR_BUTTON"))
		{
			final String color = "#DCDCDC"; 
			backgroundColor = Color.parseColor(color);
		}
		else if (backgroundType.equalsIgnoreCase("NUMBERPAD_BACKGROUND"))
		{
			final String color = "#F1F2F2"; 
			backgroundColor = Color.parseColor(color);
		}
		else if (backgroundType.equalsIgnoreCase("CUSTOMER_SEARCH_BACKGROUND"))
		{
			final String color = "#ffffff";
			backgroundColor = Color.parseColor(color);
		}
		else if (backgroundType.equalsIgnoreCase("CUSTOMER_SEARCH_HEADING"))
		{
			// The customer and item search screens use matching values for heading, selected and
			// stripe, so keep the two sets in step when changing either.
			final String color = "#217DBF";
			backgroundColor = Color.parseColor(color);
		}
		else if (backgroundType.equalsIgnoreCase("CUSTOMER_SEARCH_SELECTED"))
		{
			final String color = "#1c3989";
			backgroundColor = Color.parseColor(color);
		}
		else if (backgroundType.equalsIgnoreCase("CUSTOMER_SEARCH_STRIPE"))
		{
			final String color = "#eff0f2";
			backgroundColor = Color.parseColor(color);
		}
		else if (backgroundType.equalsIgnoreCase("ITEM_SEARCH_BACKGROUND"))
		{
			final String color = "#ffffff";
			backgroundColor = Color.parseColor(color);
		}
		else if (backgroundType.equalsIgnoreCase("ITEM_SEARCH_HEADING"))
		{
			final String color = "#217DBF";
			backgroundColor = Color.parseColor(color);
		}
		else if (backgroundType.equalsIgnoreCase("ITEM_SEARCH_SELECTED"))
		{
			final String color = "#1c3989";
			backgroundColor = Color.parseColor(color);
		}
		else if (backgroundType.equalsIgnoreCase("ITEM_SEARCH_STRIPE"))
		{
			final String color = "#eff0f2";
			backgroundColor = Color.parseColor(color);
		}
		else if (backgroundType.equalsIgnoreCase("CUSTOMER_HISTORY_SCREEN"))
		{
			final String color = "#E2E4E6";
			backgroundColor = Color.parseColor(color);
		}
		else if (backgroundType.equalsIgnoreCase("PICK_TILLS_SCREEN"))
		{
			final String color = "#FFFFFF";
			backgroundColor = Color.parseColor(color);
		}
		else if (backgroundType.equalsIgnoreCase("SELECT_ORDER_SCREEN"))
		{
			final String color = "#FFFFFF";
			backgroundColor = Color.parseColor(color);
		}
		else if (backgroundType.equalsIgnoreCase("SELECT_REPRINT_ORDER_SCREEN"))
		{
			final String color = "#FFFFFF";
			backgroundColor = Color.parseColor(color);
		}
		else if (backgroundType.equalsIgnoreCase("SELECT_REPRINT_ORDER_CALENDAR"))
		{
			final String color = "#949699";
			backgroundColor = Color.parseColor(color);
		}
		else if (backgroundType.equalsIgnoreCase("SELECT_REPRINT_ORDER_CALENDAR_SELECTED_WEEK"))
		{
			final String color = "#5cc8de";
			backgroundColor = Color.parseColor(color);
		}

		// Holds the color from the last test that matched, or 0 when none did.
		return backgroundColor;
	}

	@Override
	public Drawable getBasketPriceImage(String originalPrice, String price, int desiredWidth, int desiredHeight) 
	{
		return null;
	}
	
	// If the centre pixel is opaque, the height grows by the number of non-opaque pixels
	// in the upper half of the centre column.
	public int getBitMapHeight(Bitmap b) 
	{
		// A null bitmap gives height 0 rather than an exception.
		if(b == null) 
		{
			return 0;
		}
		
		int bitmapHeight = b.getHeight();
		int bottomSpacing = 0;
		
	    if (b == null) 
	    {
	    	return 0;
	    }
	    
	    int bitmapWidth = b.getWidth();
	    // Returns 0 for an empty width before any getPixel call, since the probe column would fall
	    // outside the bitmap.
	    if(bitmapWidth <= 0) 
	    {
	    	return 0;
	    }
	    
	    // Integer halves, so for width 7 the probed column is 3. Any width of 1 or more keeps the
	    // column inside the bitmap.
	    int startX = bitmapWidth/2;
	    // For height 1 this is row 0, and the loop below then scans no rows.
	    int startY = b.getHeight()/2;
	    int pixel = b.getPixel(startX, startY);
	    int iAlpha = Color.alpha(pixel);
	    // Alpha never exceeds 255, so this holds only for a fully opaque centre pixel. Any
	    // translucency there returns the plain height.
	    if(iAlpha >= 255) 
	    {
	    	// Only rows strictly above the centre are scanned. For height 100 that is rows 0 to 49
	    	// of the centre column. If 12 of them are not fully opaque, the result is 112.
	    	int lastY = startY;
	    	for(startY = 0; startY < lastY; startY++) 
	    	{
	    		pixel = b.getPixel(startX, startY);
	    		iAlpha = Color.alpha(pixel);
	    		// Every non-opaque row in the upper half counts, whether or not the rows are
	    		// contiguous.
	    		if(iAlpha < 255) 
	    		{
	    			bottomSpacing++;
	    		}
		    }
	    	bitmapHeight += bottomSpacing;
	    }
	    
	    return bitmapHeight;
	 }
	
}
