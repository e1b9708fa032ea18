package Mobile.Android;

import QuasaLix.Font;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

/**
 * Graphics provider for the ISRA look: maps a graphic type name to a drawable, building the
 * image, scaling it and adding any text.
 */
public class GraphicsProviderISRA implements GraphicsProviderBase{

	/**
	 * Must be set before getGraphicImage is called. It supplies the Resources for every
	 * BitmapDrawable built here and receives any exception. If it is null, the catch block itself
	 * throws a NullPointerException out of the method.
	 */
	private AccuPOSCore program = null;

	/* (non-Javadoc)
	 * @see Mobile.Android.GraphicsProviderBase#getGraphicImage(java.lang.String, int, int, java.lang.String, java.lang.String)
	 */
	@Override
	public Drawable getGraphicImage(String graphicType, int width, int height, String text, String textColorName) {
		// Returns null for a null or empty type. Component types are built by
		// getComponentDrawable. Every other type is loaded as an image resource, then scaled or
		// copied, with any text drawn on it. If a step throws, the exception goes to
		// program.raiseException, and whatever drawable was built before the failure is returned,
		// which may be null.
		Drawable drawable = null;
		Bitmap image = null;
		Font font = null;
		String imageName = "";
		int backgroundColor = 0;
		int textColor = 0;
		boolean keepScaled = false;
		boolean getComponent = false;
		int columnSpan = 3;
		if(graphicType == null || graphicType.isEmpty()){
			return null;
		}
		// ISRA Section
		if (graphicType.equalsIgnoreCase("SCANLINE_CLEAR_KEY")) {
			imageName = "isra_backspace_icon";
		} else if (graphicType.equalsIgnoreCase("CLEAR_KEY")) {
			imageName = "isra_clear";
		} else if (graphicType.equalsIgnoreCase("CHECK_MARK")) {
			imageName = "isra_accept";
		} else if (graphicType.equalsIgnoreCase("ISRA_CLOSE")) {
			imageName = "isra_close";
		} else if (graphicType.equalsIgnoreCase("TOTAL_VIEW_BASE_LOGO")) {
			imageName = "isracardpos_logo";
		} else if (graphicType.equalsIgnoreCase("CHECK_MARK_GREEN")) {
			imageName = "isra_checkmark_green";
		} else if (graphicType.equalsIgnoreCase("CHECK_MARK_ISRA")) {
			imageName = "isra_checkmark_for_keyboard";
		} else if (graphicType.equalsIgnoreCase("CHECK_MARK_ISRA_GREEN")) {
			imageName = "isra_checkmark_green";
		} else if (graphicType.equalsIgnoreCase("CLOCK_IN_OUT")) {
			imageName = "isra_clock_in_out";
		} else if (graphicType.equalsIgnoreCase("X_OUT")) {
			imageName = "isra_shift_report";
		} else if (graphicType.equalsIgnoreCase("Z_OUT")) {
			imageName = "isra_end_of_shift";
		} else if (graphicType.equalsIgnoreCase("REPRINT_RECEIPT")) {
			imageName = "isra_printer";
		} else if (graphicType.equalsIgnoreCase("REOPEN_ORDER")) {
			imageName = "isra_new_invoice";
		} else if (graphicType.equalsIgnoreCase("SHIFT_REPORT")) {
			imageName = "isra_end_of_shift_report";
		} else if (graphicType.equalsIgnoreCase("CHANGE_SHIFT")) {
			imageName = "isra_automatic_user";
		} else if (graphicType.equalsIgnoreCase("PAYOUT")) {
			imageName = "isra_payout";
		} else if (graphicType.equalsIgnoreCase("CREDIT_CARD")) {
			imageName = "isra_creditcard";
		} else if (graphicType.equalsIgnoreCase("GIFT_CARD")) {
			imageName = "isra_giftcard";
		} else if (graphicType.equalsIgnoreCase("LOGOUT")) {
			imageName = "isra_logout";
		} else if (graphicType.equalsIgnoreCase("SETTINGS")) {
			imageName = "isra_settings";



		} else if (graphicType.equalsIgnoreCase("CLEAR")) {
			imageName = "isra_clear";
		} else if (graphicType.equalsIgnoreCase("CASH_ICON")) {
			imageName = "isra_cash";
		} else if (graphicType.equalsIgnoreCase("CHECK_ICON")) {
			imageName = "isra_check";
		} else if (graphicType.equalsIgnoreCase("ISRA_CASH_SCREEN_BG")) {
			imageName = "isra_cash_bg";


			// Custom ISRA items
		} else if(graphicType.equalsIgnoreCase("DASHED_LINE")){
			imageName = "dashedline";
		} else if(graphicType.equalsIgnoreCase("CUSTOMER_NAV_LEFT")){
			imageName = "navleft";
		} else if(graphicType.equalsIgnoreCase("CUSTOMER_NAV_RIGHT")){
			imageName = "navright";
		} else if(graphicType.equalsIgnoreCase("CUSTOMER_POSITION_LEFT")){
			imageName = "dotsleft";
		} else if(graphicType.equalsIgnoreCase("CUSTOMER_POSITION_CENTER")){
			imageName = "dotscenter";
		} else if(graphicType.equalsIgnoreCase("CUSTOMER_POSITION_RIGHT")){
			imageName = "dotsright";
		} else if(graphicType.equalsIgnoreCase("DROP_DOWN_ICON")){
			imageName = "isra_drop_down_icon";
			
			//ISRA Toggle Buttons
		} else if(graphicType.equalsIgnoreCase("RECEIPT_OPTIONS_GIFT_BUTTON_OFF")){
			imageName = "toggleoff";
		} else if(graphicType.equalsIgnoreCase("RECEIPT_OPTIONS_GIFT_BUTTON_ON")){
			imageName = "toggleon";
		} else if(graphicType.equalsIgnoreCase("RETURN_SALES_ITEM_BUTTON_OFF")){
			imageName = "toggleoff";
		} else if(graphicType.equalsIgnoreCase("RETURN_SALES_ITEM_BUTTON_ON")){
			imageName = "toggleon";
		} else if(graphicType.equalsIgnoreCase("OPTIONAL_ITEMS_SELECT_BUTTON_OFF")){
			imageName = "toggleoff";
		} else if(graphicType.equalsIgnoreCase("OPTIONAL_ITEMS_SELECT_BUTTON_ON")){
			imageName = "toggleon";
		} else if(graphicType.equalsIgnoreCase("SELECT_REPRINT_ORDER_GIFT_BUTTON_OFF")){
			imageName = "toggleoff";
		} else if(graphicType.equalsIgnoreCase("SELECT_REPRINT_ORDER_GIFT_BUTTON_ON")){
			imageName = "toggleon";

		// End ISRA Section
		} else if (graphicType.equalsIgnoreCase("LOGO")){
			columnSpan = 1;
			getComponent = true;
		} else if(graphicType.equalsIgnoreCase("DROP_DOWN_FIELD")){
			columnSpan = 1;
			getComponent = true;
		} else if(graphicType.equalsIgnoreCase("CHECK_DROP_DOWN_FIELD")){
			columnSpan = 1;
			getComponent = true;
		} else if(graphicType.equalsIgnoreCase("CASH_SCREEN_BG")){
			columnSpan = 1;
			getComponent = true;
		} else if(graphicType.equalsIgnoreCase("CONFIRM_SCREEN_BG")){
			columnSpan = 1;
			getComponent = true;
		} else if(graphicType.equalsIgnoreCase("MESSAGE_DIALOG_BG")){
			columnSpan = 1;
			getComponent = true;
		} else if (graphicType.equalsIgnoreCase("LOGIN_NUM_PAD_BUTTON")){
			columnSpan = 1;
			getComponent = true;
		} else if (graphicType.equalsIgnoreCase("NUM_PAD_WIDE_BUTTON")){
			columnSpan = 2;
			getComponent = true;
		} else if(graphicType.equalsIgnoreCase("CASH_DIVIDER_LINE")){
			columnSpan = 1;
			getComponent = true;
		} else if (graphicType.equalsIgnoreCase("HOLLOW_NUM_PAD_BUTTON")){
			columnSpan = 1;
			getComponent = true;
		} else if (graphicType.equalsIgnoreCase("NUMBER_PAD_BUTTON")){
			columnSpan = 1;
			getComponent = true;
		} else if (graphicType.equalsIgnoreCase("TAKE_CASH_FIELD")){
			// columnSpan is not set here, so this type keeps the default of 3.
			getComponent = true;
		} else if (graphicType.equalsIgnoreCase("CASH_TENDER_PRESETS_BUTTON")){
			// Cash Tender
			columnSpan = 1;
			getComponent = true;
		}else if (graphicType.equalsIgnoreCase("CASH_TENDER_NUM_PAD_BUTTON")){
			columnSpan = 1;
			getComponent = true;
		} else if (graphicType.equalsIgnoreCase("CASH_TENDER_WIDE_BUTTON")){
			columnSpan = 2;
			getComponent = true;
		} else if (graphicType.equalsIgnoreCase("CASH_TENDER_RED_CANCEL_BUTTON")){
			columnSpan = 1;
			getComponent = true;
		} else if (graphicType.equalsIgnoreCase("CASH_TENDER_TALL_ACCEPT_BUTTON")){
			columnSpan = 1;
			getComponent = true;
		}	 else if (graphicType.equalsIgnoreCase("CONFIRMATION_CONFIRM_BUTTON")){
			columnSpan = 1;
			getComponent = true;
		}  else if (graphicType.equalsIgnoreCase("CONFIRMATION_CANCEL_BUTTON")){
			columnSpan = 1;
			getComponent = true;
		} else if(graphicType.equalsIgnoreCase("PASSWORD_FIELD")){
			columnSpan = 3;
			getComponent = true;
		} else if (graphicType.equalsIgnoreCase("LOGIN_ACCEPT_BUTTON")){
			columnSpan = 2;
			getComponent = true;
		}  else if (graphicType.equalsIgnoreCase("HOLLOW_ACCEPT_BUTTON")){
			columnSpan = 1;
			getComponent = true;
		} 	else if (graphicType.contains("TAB_ACTIVE")) {
			columnSpan = 1;
			getComponent = true;
		}  else if (graphicType.contains("TAB_INACTIVE")) {
			columnSpan = 1;
			getComponent = true;
		}  else if (graphicType.contains("SCAN_LINE_FIELD")) {
			columnSpan = 3;
			getComponent = true;
		} 
		// New Menu Buttons
		else if(graphicType.contains("ACTION_TILE_CLOCK_IN_OUT")) { // ISRA LARGE BUTTONS
			columnSpan = 2;
			getComponent = true;
		}else if(graphicType.contains("ACTION_TILE_X_READ")) {
			columnSpan = 2;
			getComponent = true;
		}
		else if(graphicType.contains("ACTION_TILE_Z_RESET")) {
			columnSpan = 2;
			getComponent = true;
		}
		else if(graphicType.contains("ACTION_TILE_REPRINT_RECEIPT")) {
			columnSpan = 2;
			getComponent = true;
		}
		else if(graphicType.contains("ACTION_TILE_REOPEN_ORDER")) {
			columnSpan = 2;
			getComponent = true;
		}
		else if(graphicType.contains("ACTION_TILE_SHIFT_REPORT")) {
			columnSpan = 2;
			getComponent = true;
		}
		else if(graphicType.contains("ACTION_TILE_CHANGE_SHIFT")) {
			columnSpan = 2;
			getComponent = true;
		}
		else if(graphicType.contains("ACTION_TILE_PAYOUT") ) {
			columnSpan = 2;
			getComponent = true;
		}
		else if(graphicType.contains("ACTION_TILE_SETTINGS")){
			columnSpan = 2;
			getComponent = true;
		}
		else if(graphicType.contains("ACTION_TILE_LOGOUT")) {
			columnSpan = 2;
			getComponent = true;
		}
		else if(graphicType.contains("ACTION_TILE_CREDIT_CARD")) {
			columnSpan = 2;
			getComponent = true;
		}
		else if(graphicType.contains("ACTION_TILE_CHECK")) {
			columnSpan = 2;
			getComponent = true;
		}
		else if(graphicType.contains("ACTION_TILE_CIBUS_CARD")) {
			columnSpan = 2;
			getComponent = true;
		}
		else if(graphicType.contains("ACTION_TILE_GIFT_CARD")) {
			columnSpan = 2;
			getComponent = true;
		}
		else if(graphicType.contains("ACTION_TILE_TENBIS_CARD")) {
			columnSpan = 2;
			getComponent = true;
		}
		else if(graphicType.contains("ACTION_TILE_COMO")) {
			columnSpan = 2;
			getComponent = true;
		}
		else if(graphicType.contains("ACTION_TILE_PAYMENT_SETTINGS")){
			columnSpan = 2; 
			getComponent = true;
		}
		else if(graphicType.contains("ACTION_TILE_EMV_END_OF_DAY")){
			columnSpan = 2; 
			getComponent = true;
		}

		
		// Customer Input Screen Menu Buttons
		else if(graphicType.contains("CUSTOMER_SEARCH_BUTTON")){
			columnSpan = 1;
			getComponent = true;
		}
		else if(graphicType.contains("CUSTOMER_SELECT_BUTTON")){
			columnSpan = 1;
			getComponent = true;
		}
		else if(graphicType.contains("CUSTOMER_HISTORY_BUTTON")){
			columnSpan = 1;
			getComponent = true;
		}
		else if(graphicType.contains("CUSTOMER_LOYALTY_BUTTON")){
			columnSpan = 1;
			getComponent = true;
		}
		else if(graphicType.contains("CUSTOMER_ADDNEW_BUTTON")){
			columnSpan = 1;
			getComponent = true;
		}
		else if(graphicType.contains("CUSTOMER_EDIT_BUTTON")){
			columnSpan = 1;
			getComponent = true;
		} 
		else if(graphicType.contains("HOLLOW_SEARCH_BUTTON")){
			columnSpan = 1;
			getComponent = true;
		} 
		else if(graphicType.contains("ITEM_SEARCH_BUTTON")) {
			columnSpan = 1;
			getComponent = true;
		}
		else if(graphicType.contains("ITEM_ATTACH_BUTTON")){
			columnSpan = 1;
			getComponent = true;
		}
		else if(graphicType.contains("ITEM_ATTACH_BUTTON_DISABLED")){
			columnSpan = 1;
			getComponent = true;
		}
		else if(graphicType.equalsIgnoreCase("LARGE_SEARCH_BUTTON")) {
			columnSpan = 1;
			getComponent = true;
		}
		else if(graphicType.equalsIgnoreCase("LARGE_ADDNEW_BUTTON")) {
			columnSpan = 1;
			getComponent = true;
		}
		else if(graphicType.contains("ITEM_SEARCH_FIELD")) {
			columnSpan = 1;
			getComponent = true;
		}
		else if(graphicType.contains("CUSTOMER_SEARCH_FIELD")) {
			columnSpan = 1;
			getComponent = true;
		}
		else if(graphicType.contains("ITEM_SEARCH_FIELD_RTL")) {
			columnSpan = 1;
			getComponent = true;
		}
		else if (graphicType.contains("CUSTOMER_SEARCH_FIELD_RTL")){
			columnSpan = 1;
			getComponent = true;
		}
		else if (graphicType.contains("CUSTOMER_EDIT_FIELD")){
			columnSpan = 1;
			getComponent = true;
		}
		else if (graphicType.contains("CUSTOMER_NOTES_EDIT_FIELD")){
			columnSpan = 1;
			getComponent = true;}

		// New Card Screen Buttons
		else if (graphicType.equalsIgnoreCase("KEYBOARD_BUTTON")){
			columnSpan = 1;
			getComponent = true;
		}else if (graphicType.equalsIgnoreCase("KEYBOARD_WIDE")){
			columnSpan = 1;
			getComponent = true;
		}else if (graphicType.equalsIgnoreCase("KEYBOARD_ARROW")){
			columnSpan = 1;
			getComponent = true;
		}else if (graphicType.equalsIgnoreCase("KEYBOARD_SPACE")){
			columnSpan = 1;
			getComponent = true;
		}
		else if (graphicType.equalsIgnoreCase("CARD_SCREEN_BG")){
			columnSpan = 1;
			getComponent = true;
		}else if (graphicType.equalsIgnoreCase("CARD_TENDER_NUM_PAD_BUTTON")){
			columnSpan = 1;
			getComponent = true;
		}
		else if (graphicType.equalsIgnoreCase("CARD_TENDER_WIDE_BUTTON")){
			columnSpan = 2;
			getComponent = true;
		}
		else if (graphicType.equalsIgnoreCase("CARD_TENDER_RED_CANCEL_BUTTON")){
			columnSpan = 1;
			getComponent = true;
		} else if (graphicType.equalsIgnoreCase("CARD_TENDER_TALL_ACCEPT_BUTTON")){
			columnSpan = 1;
			getComponent = true;
		}
		// End New Card Screen Buttons


		else if(graphicType.contains("CHECKBOX_CHECKED")){
			imageName = "checkboxon";
		} else if(graphicType.contains("CHECKBOX_UNCHECKED")){
			imageName = "checkboxoff";
		} else if(graphicType.contains("DROPDOWN_ICON")){
			imageName = "dropdown";
		} else if(graphicType.contains("COMO_LOYALTY")){
			imageName = "loyalty";
		} else if(graphicType.contains("ACCEPTED_CHECKED")){
			imageName = "isra_accepted_checked";
		} else if(graphicType.contains("ACCEPTED_UNCHECKED")){
			imageName = "isra_accepted_unchecked";
		}
		else if(graphicType.equalsIgnoreCase("CHECK_DIVIDER_LINE")){
			imageName = "divider";
		} else if(graphicType.contains("CUSTOMER_CANCEL_BUTTON")){
			columnSpan = 1;
			getComponent = true;
		} else if(graphicType.contains("CUSTOMER_SAVE_BUTTON")){
			columnSpan = 1;
			getComponent = true;
		} else if(graphicType.contains("CUSTOMER_ATTACH_BUTTON")){
			columnSpan = 1;
			getComponent =true;
		}else if (graphicType.contains("TOTAL_VIEW_LOGO")) {
			columnSpan = 1;
			getComponent = true;
		} else if (graphicType.contains("TOTAL_VIEW_BACKGROUND")) {
			columnSpan = 1;
			getComponent = true;
		} else if (graphicType.contains("REMOVE_ICON")) {
			imageName = "isra_remove";
		}else if (graphicType.contains("RETAIL_ORDER_VIEW_REMOVE_ICON")) {
			columnSpan = 1;
			getComponent = true;
		}
		else if(graphicType.equalsIgnoreCase("EDIT_ORDER_ID_SCREEN_BG")){
			columnSpan = 1;
			getComponent = true;
		}
		else if(graphicType.equalsIgnoreCase("EDIT_ORDER_ID_ACCEPT_BUTTON")){
			columnSpan = 1;
			getComponent = true;
		}
		else if(graphicType.equalsIgnoreCase("RECEIPT_OPTIONS_SCREEN_BG")){
			columnSpan = 1;
			getComponent = true;
		}
		else if(graphicType.equalsIgnoreCase("RECEIPT_OPTIONS_EMAIL_FIELD")){
			columnSpan = 1;
			getComponent = true;
		}
		else if(graphicType.equalsIgnoreCase("RECEIPT_OPTIONS_NORECEIPT_BUTTON")){
			columnSpan = 1;
			getComponent = true;
		}
		else if(graphicType.equalsIgnoreCase("RECEIPT_OPTIONS_PRINT_BUTTON")){
			columnSpan = 1;
			getComponent = true;
		}
		else if(graphicType.equalsIgnoreCase("RECEIPT_OPTIONS_EMAIL_BUTTON")){
			columnSpan = 1;
			getComponent = true;
		}
		else if(graphicType.equalsIgnoreCase("RECEIPT_OPTIONS_PRINT_EMAIL_BUTTON")){
			columnSpan = 1;
			getComponent = true;
		}
		else if(graphicType.equalsIgnoreCase("SELECT_SHIFT_SCREEN_BG")){
			columnSpan = 1;
			getComponent = true;
		}
		else if(graphicType.equalsIgnoreCase("SELECT_SHIFT_TILL_BUTTON")){
			columnSpan = 1;
			getComponent = true;
		}
		else if(graphicType.equalsIgnoreCase("SELECT_SHIFT_TILL_INUSE_BUTTON")){
			columnSpan = 1;
			getComponent = true;
		}
		else if(graphicType.equalsIgnoreCase("SELECT_SHIFT_CANCEL_BUTTON")){
			columnSpan = 1;
			getComponent = true;
		}
		else if(graphicType.equalsIgnoreCase("PAYOUT_SCREEN_BG")){
			columnSpan = 1;
			getComponent = true;
		}
		else if(graphicType.equalsIgnoreCase("PAYOUT_BUTTON")){
			columnSpan = 1;
			getComponent = true;
		} else if (graphicType.equalsIgnoreCase("PAYOUT_CANCEL_BUTTON")){
			columnSpan = 1;
			getComponent = true;
		}  else if (graphicType.equalsIgnoreCase("OTHER_TENDER_SCREEN_BG")){
			columnSpan = 1;
			getComponent = true;
		} else if (graphicType.equalsIgnoreCase("OTHER_TENDER_BUTTON")){
			columnSpan = 1;
			getComponent = true;
		}  else if (graphicType.equalsIgnoreCase("OTHER_TENDER_CANCEL_BUTTON")){
			columnSpan = 1;
			getComponent = true;
		} else if (graphicType.equalsIgnoreCase("PICK_TILLS_BUTTON")){
			columnSpan = 1;
			getComponent = true;
		} else if (graphicType.equalsIgnoreCase("PICK_TILLS_BUTTON_SELECTED")){
			columnSpan = 1;
			getComponent = true;
		}else if (graphicType.equalsIgnoreCase("PICK_TILLS_CANCEL_BUTTON")){
			columnSpan = 1;
			getComponent = true;
		} else if (graphicType.equalsIgnoreCase("PICK_TILLS_ACCEPT_BUTTON")){
			columnSpan = 1;
			getComponent = true;
		} else if("NUMBERPAD_DIALOG_BG".equalsIgnoreCase(graphicType)){
			columnSpan = 1;
			getComponent = true;
		} else if("RETURN_SALES_SCREEN_BG".equalsIgnoreCase(graphicType)){
			columnSpan = 1;
			getComponent = true;
		} else if("RETURN_SALES_CANCEL_BUTTON".equalsIgnoreCase(graphicType)){
			columnSpan = 1;
			getComponent = true;
		} else if("RETURN_SALES_ACCEPT_BUTTON".equalsIgnoreCase(graphicType)){
			columnSpan = 1;
			getComponent = true;
		} else if("RETURN_SALES_SEPARATOR_LINE".equalsIgnoreCase(graphicType)){
			columnSpan = 1;
			getComponent = true;
		} else if("OPTIONAL_ITEMS_SCREEN_BG".equalsIgnoreCase(graphicType)){
			columnSpan = 1;
			getComponent = true;
		} else if("OPTIONAL_ITEMS_ACCEPT_BUTTON".equalsIgnoreCase(graphicType)){
			columnSpan = 1;
			getComponent = true;
		} else if("OPTIONAL_ITEMS_SEPARATOR_LINE".equalsIgnoreCase(graphicType)){
			columnSpan = 1;
			getComponent = true;
		} else if("CUSTOMER_HISTORY_CANCEL_BUTTON".equalsIgnoreCase(graphicType)){
			columnSpan = 1;
			getComponent = true;
		} else if("CUSTOMER_HISTORY_PRINT_BUTTON".equalsIgnoreCase(graphicType)){
			columnSpan = 1;
			getComponent = true;
		} else if("CUSTOMER_HISTORY_TRANSACTION_BUTTON".equalsIgnoreCase(graphicType)){
			columnSpan = 1;
			getComponent = true;
		} else if("CUSTOMER_HISTORY_TRANSACTION_SELECTED_BUTTON".equalsIgnoreCase(graphicType)){
			columnSpan = 1;
			getComponent = true;
		} else if("SELECT_ORDER_BUTTON".equalsIgnoreCase(graphicType)) {
			columnSpan = 1;
			getComponent = true;
		} else if("SELECT_ORDER_ALLUSERS_BUTTON".equalsIgnoreCase(graphicType)) {
			columnSpan = 1;
			getComponent = true;
		} else if("SELECT_REPRINT_ORDER_BUTTON".equalsIgnoreCase(graphicType)) {
			columnSpan = 1;
			getComponent = true;
		} else if("SELECT_REPRINT_ORDER_ALLUSERS_BUTTON".equalsIgnoreCase(graphicType)) {
			columnSpan = 1;
			getComponent = true;
		} else if("SELECT_REPRINT_ORDER_CURRENTSHIFT_BUTTON".equalsIgnoreCase(graphicType)) {
			columnSpan = 1;
			getComponent = true;
		}	else if("SELECT_REPRINT_ORDER_SEARCH_BUTTON".equalsIgnoreCase(graphicType)) {
			columnSpan = 1;
			getComponent = true;
		} else if("SELECT_REPRINT_ORDER_TILL_BUTTON".equalsIgnoreCase(graphicType)) {
			columnSpan = 1;
			getComponent = true;
		} else if("SELECT_REPRINT_ORDER_TILL_SELECTED_BUTTON".equalsIgnoreCase(graphicType)) {
			columnSpan = 1;
			getComponent = true;
		} else if("SELECT_REPRINT_ORDER_ACCEPT_BUTTON".equalsIgnoreCase(graphicType)) {
			columnSpan = 1;
			getComponent = true;
		} else if("CHECK_INFO_SCREEN_BG".equalsIgnoreCase(graphicType)) {
			columnSpan = 1;
			getComponent = true;
		} else if("CHECK_INFO_NUM_PAD_BUTTON".equalsIgnoreCase(graphicType)) {
			columnSpan = 1;
			getComponent = true;
		} else if("CHECK_INFO_WIDE_BUTTON".equalsIgnoreCase(graphicType)) {
			columnSpan = 2;
			getComponent = true;
		} else if("CHECK_INFO_RED_CANCEL_BUTTON".equalsIgnoreCase(graphicType)) {
			columnSpan = 1;
			getComponent = true;
		} else if("CHECK_INFO_TALL_ACCEPT_BUTTON".equalsIgnoreCase(graphicType)) {
			columnSpan = 1;
			getComponent = true;
		} else if(graphicType.contains("CHECK_INFO_EDIT_FIELD")) {
			columnSpan = 1;
			getComponent = true;
		} else if(graphicType.contains("CHECK_INFO_EDIT_FIELD_HALF")) {
			columnSpan = 1;
			getComponent = true;
		}else if(graphicType.contains("MENU_BUTTON_")){
			columnSpan = 1;
			getComponent = true;
		}
		else{
			// Any unmatched type is used unchanged, including its case, as the image resource
			// name. A new image can be reached this way without adding a branch. If no such
			// resource exists, what happens depends on getImage.
			imageName = graphicType;
		}

		try{
			// Component types leave imageName empty, so they skip resource loading and reach the
			// getComponent check below.
			if(!imageName.isEmpty()){
				drawable = this.getImage(imageName);
				if(drawable!=null && drawable instanceof BitmapDrawable){
					image = ((BitmapDrawable)drawable).getBitmap();
					// Scales only when both sizes are positive. With a zero or negative size the
					// bitmap keeps its own dimensions.
					if(width>0 && height>0){
						image = getScaledImage(width, height, image);
						drawable = new BitmapDrawable(program.getActivity().getResources(), image);
					} else if(keepScaled) {
						image = getScaledImage(width, height, image, true);
						drawable = new BitmapDrawable(program.getActivity().getResources(), image);
					} else {
						Bitmap tempImage = ((BitmapDrawable)drawable).getBitmap();
						// The copy is mutable so that text can be drawn on it later without
						// altering the bitmap held by the loaded drawable.
						image = tempImage.copy(Bitmap.Config.ARGB_8888, true);
					}
				} else if (drawable!=null && drawable instanceof NinePatchDrawable && width > 0 && height > 0){ 
					// This is needed to use the draw method to get the text from the 9 patch properly.
					image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(image);
					drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
					drawable.draw(canvas);
					drawable = new BitmapDrawable(program.getActivity().getResources(), image);
				}
			} else {

				if(getComponent) {
					// Returns straight away. The text overlay and the final rewrap below are
					// skipped, and the text is handed to getComponentDrawable instead.
					return getComponentDrawable(graphicType, width, height, columnSpan, text);
				}
				// Only an exact 0 falls back to 50 by 50. A negative size reaches createBitmap,
				// which throws IllegalArgumentException. The catch then reports it, and the method
				// returns null.
				if(width == 0 || height == 0){
					width = 50;
					height = 50;			
				}
				image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				// backgroundColor is 0, which as ARGB is fully transparent, so this fallback is an
				// empty transparent square.
				image.eraseColor(backgroundColor);
				drawable = new BitmapDrawable(program.getActivity().getResources(), image);

			}
			if(text != null && !text.isEmpty()){
				if(image == null && drawable!=null && drawable instanceof BitmapDrawable){
					// COPY IMAGE to use to overlay text on, this is an exact duplicate.
					Bitmap tempImage = ((BitmapDrawable)drawable).getBitmap();
					image = tempImage.copy(Bitmap.Config.ARGB_8888, true);
				}
				else if (image==null && drawable!=null && drawable instanceof NinePatchDrawable){ 
					// This is needed to use the draw method to get the text from the 9 patch properly.
					image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(image);
					drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
					drawable.draw(canvas);
				} 
				// Without a color name, textColor stays 0 when passed to addTextToImage.
				if(textColorName != null && !textColorName.isEmpty()){
					textColor = translateColor(textColorName);
				}
				image = addTextToImage(image, text, font, textColor, 0, 0);
			}
			// Wraps the final bitmap, whether scaled, copied, rendered from a nine-patch or
			// carrying text, so the returned drawable always reflects the latest image. When only
			// scaling happened, this replaces an equivalent drawable.
			if(image != null){
				drawable = new BitmapDrawable(program.getActivity().getResources(), image);
			}
		} catch(Exception e){
			// No rethrow. The drawable keeps the last value assigned before the failure. For
			// example, if addTextToImage throws, the caller gets the scaled image without text.
			program.raiseException(e);
		}
		return drawable;
	}

}
