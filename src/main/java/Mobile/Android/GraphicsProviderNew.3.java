package Mobile.Android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

public class GraphicsProviderNew implements GraphicsProviderBase {

    /**
     * Must be set before any bitmap is built here. Every BitmapDrawable takes its resources from
     * this object's activity, and the catch block reports errors through it.
     */
    private AccuPOSCore program = null;

    // Builds the drawable for a named graphic, optionally resized and with text drawn on it
    @Override
    public Drawable getGraphicImage(String imageName, int width, int height, String text, String color) {
    	// Set whenever bitMapObj holds a bitmap built or copied by this call. It tells the end of
    	// the method to wrap that bitmap in a new BitmapDrawable.
    	Object graphObj = null;
    	Bitmap bitMapObj = null;
    	Drawable drawable = null;
    	
    	boolean imageIsTransparent = false;
    	int textColor = Color.TRANSPARENT;
    	int backColor = Color.TRANSPARENT;
    	boolean stretch = false;
    	int type = 0;
    	String imageSourceName = "";
    	
    	// Null or empty names return null before any lookup or allocation.
    	if(imageName == null || imageName.isEmpty()) {
    		return null;
    	}
    	
    	// Upper-casing first lets the contains() tests below match regardless of the caller's
    	// case, and any name with no branch is passed to getImage in upper case.
    	imageName = imageName.toUpperCase();
    	
        // Then get the image resource
        if(imageName.equalsIgnoreCase("SCANLINE_CLEAR_KEY") || imageName.equalsIgnoreCase("CLEAR_KEY")) {
        	imageSourceName = "clear_key";
        } else	        if(imageName.equalsIgnoreCase("CHECK_MARK")) {
        	imageSourceName = "checkmark";
        } else	        if(imageName.equalsIgnoreCase("LOGO")) {
        	// The source name stays empty and the image is transparent, so LOGO is built by
        	// getComponentDrawable with type 3.
        	imageIsTransparent = true;
        	type = 3;
        } else if (imageName.equalsIgnoreCase("TOTAL_VIEW_BASE_LOGO")) {
        	// Because a source name is set, type is not used for this image. Stretch only applies
        	// when no positive width and height are given.
        	type = 3;
        	imageSourceName = "isracard_logo";
        	stretch = true;
        } else if (imageName.equalsIgnoreCase("CHECK_MARK_GREEN")) {
        	imageSourceName = "checkmark_green";
        } else if (imageName.equalsIgnoreCase("CLOCK_IN_OUT")) {
        	imageSourceName = "clock_in_out";
        } else if (imageName.equalsIgnoreCase("X_OUT")) {
        	imageSourceName = "x_out";
        } else if (imageName.equalsIgnoreCase("Z_OUT")) {
        	imageSourceName = "z_out";
        } else if (imageName.equalsIgnoreCase("REPRINT_RECEIPT")) {
        	imageSourceName = "reprint_receipt";
        } else if (imageName.equalsIgnoreCase("REOPEN_ORDER")) {
        	imageSourceName = "reopen_order";
        } else if (imageName.equalsIgnoreCase("SHIFT_REPORT")) {
        	imageSourceName = "shift_report";
        } else if (imageName.equalsIgnoreCase("CHANGE_SHIFT")) {
        	imageSourceName = "change_shift";
        } else if (imageName.equalsIgnoreCase("PAYOUT")) {
        	imageSourceName = "payout";
        } else if (imageName.equalsIgnoreCase("CREDIT_CARD")) {
        	imageSourceName = "credit";
        } else if (imageName.equalsIgnoreCase("GIFT_CARD")) {
        	imageSourceName = "gift";
        } else if (imageName.equalsIgnoreCase("LOGOUT")) {
        	imageSourceName = "logout";
        } else if (imageName.equalsIgnoreCase("SETTINGS")) {
        	imageSourceName = "settings";
        } else if (imageName.equalsIgnoreCase("CLEAR")) {
        	imageSourceName = "isra_clear";
        } else if (imageName.equalsIgnoreCase("CASH_ICON")) {
        	imageSourceName = "isra_cash";
        } else if (imageName.equalsIgnoreCase("CHECK_ICON")) {
        	imageSourceName = "isra_check";
        } else if (imageName.equalsIgnoreCase("CASH_SCREEN_BG")) {
        	imageSourceName = "dialogbg";
        } else if (imageName.equalsIgnoreCase("DASHED_LINE")) {
        	imageSourceName = "dashedline";
        } else if (imageName.equalsIgnoreCase("CUSTOMER_NAV_LEFT")) {
        	imageSourceName = "navleft";
        } else if (imageName.equalsIgnoreCase("CUSTOMER_NAV_RIGHT")) {
        	imageSourceName = "navright";
        } else if (imageName.equalsIgnoreCase("CUSTOMER_POSITION_LEFT")) {
        	imageSourceName = "dotsleft";
        } else if (imageName.equalsIgnoreCase("CUSTOMER_POSITION_CENTER")) {
        	imageSourceName = "dotscenter";
        } else if (imageName.equalsIgnoreCase("CUSTOMER_POSITION_RIGHT")) {
        	imageSourceName = "dotsright";
        } else if (imageName.equalsIgnoreCase("DROP_DOWN_ICON")) {
        	imageSourceName = "isra_drop_down_icon";
        } else if (imageName.equalsIgnoreCase("RECEIPT_OPTIONS_GIFT_BUTTON_OFF")) {
        	imageSourceName = "toggleoff";
        } else if (imageName.equalsIgnoreCase("RECEIPT_OPTIONS_GIFT_BUTTON_ON")) {
        	imageSourceName = "toggleon";
        } else if (imageName.equalsIgnoreCase("RETURN_SALES_ITEM_BUTTON_OFF")) {
        	imageSourceName = "toggleoff";
        } else if (imageName.equalsIgnoreCase("RETURN_SALES_ITEM_BUTTON_ON")) {
        	imageSourceName = "toggleon";
        } else if (imageName.equalsIgnoreCase("OPTIONAL_ITEMS_SELECT_BUTTON_OFF")) {
        	imageSourceName = "toggleoff";
        } else if (imageName.equalsIgnoreCase("OPTIONAL_ITEMS_SELECT_BUTTON_ON")) {
        	imageSourceName = "toggleon";
        } else if (imageName.equalsIgnoreCase("SELECT_REPRINT_ORDER_GIFT_BUTTON_OFF")) {
        	imageSourceName = "toggleoff";
        } else if (imageName.equalsIgnoreCase("SELECT_REPRINT_ORDER_GIFT_BUTTON_ON")) {
        	imageSourceName = "toggleon";
        }  else if (imageName.equalsIgnoreCase("LOGO") 
        	|| imageName.equalsIgnoreCase("DROP_DOWN_FIELD")
	        || imageName.equalsIgnoreCase("CHECK_DROP_DOWN_FIELD")
	        || imageName.equalsIgnoreCase("CASH_SCREEN_BG")
	        || imageName.equalsIgnoreCase("CONFIRM_SCREEN_BG")
	        || imageName.equalsIgnoreCase("MESSAGE_DIALOG_BG")
	        || imageName.equalsIgnoreCase("LOGIN_NUM_PAD_BUTTON")
	        ) {
        	// Transparent with no source name means the graphic is built by getComponentDrawable.
        	// The type value picks the variant passed to it.
        	imageIsTransparent = true;
        	imageSourceName = "";
        	type = 1;
        }  else if (imageName.equalsIgnoreCase("NUM_PAD_WIDE_BUTTON")
	        ) {
        	imageIsTransparent = true;
        	imageSourceName = "";
        	type = 2;
        }   else if (imageName.equalsIgnoreCase("CASH_DIVIDER_LINE")) {
        	imageIsTransparent = true;
        	imageSourceName = "divider";
        }
        else if (imageName.equalsIgnoreCase("HOLLOW_NUM_PAD_BUTTON")
        		|| imageName.equalsIgnoreCase("NUMBER_PAD_BUTTON")) {
        	imageIsTransparent = true;
        	imageSourceName = "";
        	type = 1;
        }
        else if (imageName.equalsIgnoreCase("TAKE_CASH_FIELD")) {
        	imageIsTransparent = true;
        	imageSourceName = "";
        	type = 3;
        } else if (imageName.equalsIgnoreCase("CASH_TENDER_PRESETS_BUTTON") 
        	|| imageName.equalsIgnoreCase("CASH_TENDER_NUM_PAD_BUTTON")) {
        	imageIsTransparent = true;
        	imageSourceName = "";
        	type = 1;
        } else	        if (imageName.equalsIgnoreCase("CASH_TENDER_WIDE_BUTTON")) {
        	imageIsTransparent = true;
        	imageSourceName = "";
        	type = 2;
        } else	        if (imageName.equalsIgnoreCase("CASH_TENDER_RED_CANCEL_BUTTON")) {
        	imageIsTransparent = true;
        	imageSourceName = "";
        	type = 1;
        } else	        if (imageName.equalsIgnoreCase("CASH_TENDER_TALL_ACCEPT_BUTTON")) {
        	imageIsTransparent = true;
        	imageSourceName = "";
        	type = 1;
        } else	        if (imageName.equalsIgnoreCase("CONFIRMATION_CONFIRM_BUTTON") 
        	|| imageName.equalsIgnoreCase("CONFIRMATION_CANCEL_BUTTON")){
        	imageIsTransparent = true;
        	imageSourceName = "";
        	type = 1;
        } else	        if (imageName.equalsIgnoreCase("PASSWORD_FIELD")) {
        	imageIsTransparent = true;
        	imageSourceName = "";
        	type = 3;
        } else	        if (imageName.equalsIgnoreCase("LOGIN_ACCEPT_BUTTON") ) {
        	imageIsTransparent = true;
        	imageSourceName = "";
        	type = 2;
        } else	       if (imageName.equalsIgnoreCase("HOLLOW_ACCEPT_BUTTON") 
	        	|| imageName.contains("TAB_ACTIVE")
	        	|| imageName.contains("TAB_INACTIVE")) {
	        	imageIsTransparent = true;
	        	imageSourceName = "";
	        	type = 1;
	        } else	       if (imageName.contains("SCAN_LINE_FIELD")) {
	        	imageIsTransparent = true;
	        	imageSourceName = "";
	        	type = 3;
	        } else if (imageName.contains("ACTION_TILE_CLOCK_IN_OUT")
	        	|| imageName.contains("ACTION_TILE_X_READ")
	        	|| imageName.contains("ACTION_TILE_Z_RESET")
	        	|| imageName.contains("ACTION_TILE_REPRINT_RECEIPT")
	        	|| imageName.contains("ACTION_TILE_REOPEN_ORDER")
	        	|| imageName.contains("ACTION_TILE_SHIFT_REPORT")
	        	|| imageName.contains("ACTION_TILE_CHANGE_SHIFT")
	        	|| imageName.contains("ACTION_TILE_PAYOUT")
	        	|| imageName.contains("ACTION_TILE_SETTINGS")
	        	|| imageName.contains("ACTION_TILE_LOGOUT")
	        	|| imageName.contains("ACTION_TILE_CREDIT_CARD")
	        	|| imageName.contains("ACTION_TILE_CHECK")
	        	|| imageName.contains("ACTION_TILE_CIBUS_CARD")
	        	|| imageName.contains("ACTION_TILE_GIFT_CARD")
	        	|| imageName.contains("ACTION_TILE_TENBIS_CARD")
	        	|| imageName.contains("ACTION_TILE_COMO")
	        	|| imageName.contains("ACTION_TILE_PAYMENT_SETTINGS")
	        	|| imageName.contains("ACTION_TILE_EMV_END_OF_DAY")
	        	) {
	        	imageIsTransparent = true;
	        	imageSourceName = "";
	        	type = 2;
	        		        	
	        } else if (imageName.contains("CUSTOMER_SEARCH_BUTTON")
	        	 || imageName.contains("CUSTOMER_SELECT_BUTTON")
	        	 || imageName.contains("CUSTOMER_HISTORY_BUTTON")
	        	 || imageName.contains("CUSTOMER_LOYALTY_BUTTON")
	        	 || imageName.contains("CUSTOMER_ADDNEW_BUTTON")
	        	 || imageName.contains("CUSTOMER_EDIT_BUTTON")
	        		 
	        	 || imageName.contains("HOLLOW_SEARCH_BUTTON")
	        	 || imageName.contains("ITEM_SEARCH_BUTTON")
	        	 || imageName.contains("ITEM_ATTACH_BUTTON")
	        	 || imageName.contains("ITEM_ATTACH_BUTTON_DISABLED")
	        	 || imageName.equalsIgnoreCase("LARGE_SEARCH_BUTTON")
	        	 || imageName.equalsIgnoreCase("LARGE_ADDNEW_BUTTON")
	        ) {
	        	imageIsTransparent = true;
	        	imageSourceName = "";
	        	type = 1;
	        } else if (imageName.contains("ITEM_SEARCH_FIELD") 
	        	 || imageName.contains("CUSTOMER_SEARCH_FIELD")
	        	 || imageName.contains("ITEM_SEARCH_FIELD_RTL")
	        	 || imageName.contains("CUSTOMER_SEARCH_FIELD_RTL")
	        	) {
	        	imageIsTransparent = true;
	        	imageSourceName = "";
	        	type = 1;
	        }else if (imageName.contains("CUSTOMER_EDIT_FIELD") 
	        	 || imageName.contains("CUSTOMER_NOTES_EDIT_FIELD")
	        	) {
	        	imageIsTransparent = true;
	        	imageSourceName = "";
	        	type = 1;
	        } else if(imageName.equalsIgnoreCase("KEYBOARD_BUTTON") 
	        		|| imageName.equalsIgnoreCase("KEYBOARD_WIDE")
	        		|| imageName.equalsIgnoreCase("KEYBOARD_ARROW")
	        		|| imageName.equalsIgnoreCase("KEYBOARD_SPACE")
	        ) {
	        	imageIsTransparent = true;
	        	imageSourceName = "";
	        	type = 1;
	        } else if (imageName.equalsIgnoreCase("CARD_SCREEN_BG")) {
	        	imageIsTransparent = true;
	        	imageSourceName = "";
	        	type = 1;
	        } else if (imageName.equalsIgnoreCase("CARD_TENDER_NUM_PAD_BUTTON")) {
	        	imageIsTransparent = true;
	        	imageSourceName = "";
	        	type = 1;
	        } else	  if(imageName.equalsIgnoreCase("CARD_TENDER_WIDE_BUTTON")) {
	        	imageIsTransparent = true;
	        	imageSourceName = "";
	        	type = 2;
	        } else	        if (imageName.equalsIgnoreCase("CARD_TENDER_RED_CANCEL_BUTTON") 
	        	|| imageName.equalsIgnoreCase("CARD_TENDER_TALL_ACCEPT_BUTTON")) {
	        	imageIsTransparent = true;
	        	imageSourceName = "";
	        	type = 1;
	        } else	        if (imageName.contains("CHECKBOX_CHECKED")) {
	        	imageSourceName = "checkboxon";
	        } else	        if (imageName.contains("CHECKBOX_UNCHECKED")) {
	        	imageSourceName = "checkboxoff";
	        } else	     if (imageName.contains("DROPDOWN_ICON")) {
	        	imageSourceName = "dropdown";
	        }  else	     if (imageName.contains("COMO_LOYALTY")) {
	        	imageSourceName = "loyalty";
	        }  else if (imageName.contains("CUSTOMER_CANCEL_BUTTON")
	         	 || imageName.contains("CUSTOMER_SAVE_BUTTON")
	         	 || imageName.contains("CUSTOMER_ATTACH_BUTTON")
	         	 || imageName.contains("TOTAL_VIEW_LOGO")
	         	) {
	         	imageIsTransparent = true;
	         	imageSourceName = "";
	         	type = 1;
	        } else if (imageName.contains("TOTAL_VIEW_BACKGROUND")) {
	        	// Not transparent and no source name, so a solid bitmap filled with the TOTAL_VIEW
	        	// background color is built below.
	        	imageSourceName = "";
	        	backColor = getBackgroundColor("TOTAL_VIEW");
        	} else	     if (imageName.contains("RETAIL_ORDER_VIEW_REMOVE_ICON")) {
        		imageSourceName = "x";
        	}  else if (imageName.equalsIgnoreCase("EDIT_ORDER_ID_SCREEN_BG")
	         	 || imageName.equalsIgnoreCase("EDIT_ORDER_ID_ACCEPT_BUTTON")
	         	 || imageName.equalsIgnoreCase("RECEIPT_OPTIONS_SCREEN_BG")
	         	 || imageName.equalsIgnoreCase("RECEIPT_OPTIONS_EMAIL_FIELD")
	         	 || imageName.equalsIgnoreCase("RECEIPT_OPTIONS_NORECEIPT_BUTTON")
	         	 || imageName.equalsIgnoreCase("RECEIPT_OPTIONS_PRINT_BUTTON")
	         	 || imageName.equalsIgnoreCase("RECEIPT_OPTIONS_EMAIL_BUTTON")
	         	 || imageName.equalsIgnoreCase("RECEIPT_OPTIONS_PRINT_EMAIL_BUTTON")
	         	 || imageName.equalsIgnoreCase("SELECT_SHIFT_SCREEN_BG")
	         	 || imageName.equalsIgnoreCase("SELECT_SHIFT_TILL_BUTTON")
	         	 || imageName.equalsIgnoreCase("SELECT_SHIFT_TILL_INUSE_BUTTON")
	         	 || imageName.equalsIgnoreCase("SELECT_SHIFT_CANCEL_BUTTON")
	         	 || imageName.equalsIgnoreCase("PAYOUT_SCREEN_BG")
	         	 || imageName.equalsIgnoreCase("PAYOUT_BUTTON")
	         	 || imageName.equalsIgnoreCase("PAYOUT_CANCEL_BUTTON")
	         	 || imageName.equalsIgnoreCase("OTHER_TENDER_SCREEN_BG")
	         	 || imageName.equalsIgnoreCase("OTHER_TENDER_BUTTON")
	         	 || imageName.equalsIgnoreCase("OTHER_TENDER_CANCEL_BUTTON")
	         	 || imageName.equalsIgnoreCase("PICK_TILLS_BUTTON")
	         	 || imageName.equalsIgnoreCase("PICK_TILLS_BUTTON_SELECTED")
	         	 || imageName.equalsIgnoreCase("PICK_TILLS_CANCEL_BUTTON")
	         	 || imageName.equalsIgnoreCase("PICK_TILLS_ACCEPT_BUTTON")
	         	 
	         	 || imageName.equalsIgnoreCase("NUMBERPAD_DIALOG_BG")
	         	 
	         	 || imageName.equalsIgnoreCase("RETURN_SALES_SCREEN_BG")
	         	 || imageName.equalsIgnoreCase("RETURN_SALES_CANCEL_BUTTON")
	         	 || imageName.equalsIgnoreCase("RETURN_SALES_ACCEPT_BUTTON")
	         	 || imageName.equalsIgnoreCase("RETURN_SALES_SEPARATOR_LINE")

	         	 || imageName.equalsIgnoreCase("OPTIONAL_ITEMS_SCREEN_BG")
	         	 || imageName.equalsIgnoreCase("OPTIONAL_ITEMS_ACCEPT_BUTTON")
	         	 || imageName.equalsIgnoreCase("OPTIONAL_ITEMS_SEPARATOR_LINE")
	         	 
	         	 || imageName.equalsIgnoreCase("CUSTOMER_HISTORY_CANCEL_BUTTON")
	         	 || imageName.equalsIgnoreCase("CUSTOMER_HISTORY_PRINT_BUTTON")
	         	 || imageName.equalsIgnoreCase("CUSTOMER_HISTORY_TRANSACTION_BUTTON")
	         	 || imageName.equalsIgnoreCase("CUSTOMER_HISTORY_TRANSACTION_SELECTED_BUTTON")
	         	 || imageName.equalsIgnoreCase("SELECT_ORDER_BUTTON")
	         	 || imageName.equalsIgnoreCase("SELECT_ORDER_ALLUSERS_BUTTON")
	         	 || imageName.equalsIgnoreCase("SELECT_REPRINT_ORDER_BUTTON")
	         	 || imageName.equalsIgnoreCase("SELECT_REPRINT_ORDER_ALLUSERS_BUTTON")
	         	 || imageName.equalsIgnoreCase("SELECT_REPRINT_ORDER_CURRENTSHIFT_BUTTON")
	         	 || imageName.equalsIgnoreCase("SELECT_REPRINT_ORDER_SEARCH_BUTTON")
	         	 || imageName.equalsIgnoreCase("SELECT_REPRINT_ORDER_TILL_BUTTON")
	         	 || imageName.equalsIgnoreCase("SELECT_REPRINT_ORDER_TILL_SELECTED_BUTTON")
	         	 || imageName.equalsIgnoreCase("SELECT_REPRINT_ORDER_ACCEPT_BUTTON")
	         	 
	         	 || imageName.equalsIgnoreCase("CHECK_INFO_SCREEN_BG") 
	         	 || imageName.equalsIgnoreCase("CHECK_INFO_NUM_PAD_BUTTON")
	        ) {
	        	imageIsTransparent = true;
	        	imageSourceName = "";
	        	type = 1;
	        }  else if (imageName.equalsIgnoreCase("CHECK_INFO_WIDE_BUTTON")) {
	        	imageIsTransparent = true;
	        	imageSourceName = "";
	        	type = 2;
	        } else	        if (imageName.equalsIgnoreCase("CHECK_INFO_RED_CANCEL_BUTTON") 
	        	|| imageName.equalsIgnoreCase("CHECK_INFO_TALL_ACCEPT_BUTTON")
	        	|| imageName.contains("CHECK_INFO_EDIT_FIELD")
	        	|| imageName.contains("CHECK_INFO_EDIT_FIELD_HALF")
	        	|| imageName.contains("MENU_BUTTON_")) {
	        	imageIsTransparent = true;
	        	imageSourceName = "";
	        	type = 1;
	        } else {
	        	// Names not listed are taken as the resource name itself, already upper-cased.
	        	imageSourceName = imageName;
	        }
        	
        try {
	        if(imageSourceName.isEmpty()) {
	        	
	        	// Only non-transparent, sourceless names get here, and the only one that sets a
	        	// color is TOTAL_VIEW_BACKGROUND. Any other fills with Color.TRANSPARENT.
	        	if(!imageIsTransparent){
	        		// width and height
	        		if (width == 0 || height == 0) {
	        			// A zero in either dimension falls back to 50x50. A negative size is
	        			// passed on to createBitmap, which throws, and the catch block handles it.
	        			width = 50;
	        			height = 50;
	        		}
	        		
	        		bitMapObj = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	        		
	        		// Color the bitmap
	        		
	        		bitMapObj.eraseColor(backColor);
	        		
	        		// Convert bitmap to drawable
	        		
	        		drawable = new BitmapDrawable(program.getActivity().getResources(), bitMapObj);
	        		graphObj = bitMapObj;
	        	} else {
	        		// Returns at once, so the text is handed to getComponentDrawable and the text
	        		// step below is skipped.
	        		return getComponentDrawable(imageName, width, height, type, text);
	        	} 
	        } else {
	        	drawable = getImage(imageSourceName);
	        
		        // if width and height are given, resize the source image
		        if (drawable != null && drawable instanceof BitmapDrawable) {
		        	Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
		        	// Both dimensions must be positive to resize. Otherwise the image keeps its
		        	// source size unless stretch is set.
		        	if (width > 0 && height > 0) {
		        		bitMapObj = bitmap;
		        		bitMapObj = getScaledImage(width, height, bitMapObj);
		        		graphObj = bitMapObj;
		        		drawable = new BitmapDrawable(program.getActivity().getResources(), bitMapObj);
		        	} else if (stretch) {
		        		// Stretch is used only when width or height is not positive. The given
		        		// values are passed through unchanged.
		        		bitMapObj = getScaledImage(width, height, ((BitmapDrawable)drawable).getBitmap(), true);
		        		graphObj =  bitMapObj;
		        		drawable = new BitmapDrawable(program.getActivity().getResources(), bitMapObj);
		        	} else {
		        		// the image is full size
		        		bitMapObj = ((BitmapDrawable)drawable).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
		        		graphObj = bitMapObj;
		        	}
		        		
		        } else {
		        	// A nine-patch is rendered only when both sizes are positive. Otherwise it is
		        	// returned as a NinePatchDrawable, and graphObj stays null.
		        	if (drawable != null && drawable instanceof NinePatchDrawable && width > 0 && height > 0) {
		        		bitMapObj = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		        		graphObj = bitMapObj;
	        			Canvas canvas = new Canvas(bitMapObj);
	        			// Setting the bounds to the full canvas makes the nine-patch stretch to
	        			// the requested size before it is rendered.
	        			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
	        			drawable.draw(canvas);
		        		drawable = new BitmapDrawable(program.getActivity().getResources(), bitMapObj);
	        		} 
		        }
	        }
	        
	        // Add text if there is any
	        
	        if (text != null && !text.isEmpty()) {
	        	// graphObj is null only when no bitmap was made above, so one is made now so the
	        	// text has something to be drawn on.
	        	if (graphObj == null && drawable != null && drawable instanceof BitmapDrawable) {
	        		bitMapObj = ((BitmapDrawable)drawable).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
	        		graphObj = bitMapObj;
	        	} else if (graphObj == null && drawable != null && drawable instanceof NinePatchDrawable) {
	        		// This branch is reached only when width or height was not positive, because a
	        		// positive size already rendered the nine-patch above.
	        		bitMapObj = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	        		graphObj = bitMapObj;
        			Canvas canvas = new Canvas(bitMapObj);
        			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        			drawable.draw(canvas);
	        	}
	        	// With no color given, the text color stays Color.TRANSPARENT.
	        	textColor = (color != null && !color.isEmpty()) ? translateColor(color) : (int)textColor;
	        	
	        	bitMapObj = addTextToImage(bitMapObj, text, null, textColor, 0, 0);
	        	graphObj = bitMapObj;
	        }
	        
	        // Wraps the final bitmap, which may be resized, copied or carry text, so the caller
	        // gets it rather than the resource drawable.
	        if (graphObj != null) {
        		drawable = new BitmapDrawable(program.getActivity().getResources(), bitMapObj);
        	} 
        	// Finally, return the drawable with resized image and text
        	
        	return drawable;
        	
        } catch (Exception exception) {
        	// Any failure is reported through program, and whatever drawable was built so far is
        	// returned, which may be null.
        	program.raiseException(exception);
        	return drawable;
        }
	}
}
