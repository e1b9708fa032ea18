package Mobile.Android;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class GraphicsProviderNew implements GraphicsProviderBase{

	@Override
	public int getTextColor(String type) {
		// An unknown type falls through to the final else and returns 0, a transparent colour, not
		// an error. Matching ignores case, so "cashtitle" and "CashTitle" select the same entry. A
		// null type throws NullPointerException.
		int returnColor = 0;
		if(type.equalsIgnoreCase("CashTitle")){
				returnColor = Color.parseColor("#FFFFFF");
				return returnColor;
		}else if(type.equalsIgnoreCase("CashPresets")){
				returnColor = Color.parseColor("#FFFFFF");
				return returnColor;
		}else if(type.equalsIgnoreCase("NumberPad")){
			returnColor = Color.parseColor("#000000"); 
			return returnColor;
		}else if(type.equalsIgnoreCase("MAIN_NUMBER_PAD_TEXT")){
			returnColor = Color.parseColor("#FFFFFF"); 
			return returnColor;
		}else if(type.equalsIgnoreCase("RetailOrderViewHeader")){
			returnColor = Color.parseColor("#FFFFFF"); 
			return returnColor;
		}else if(type.equalsIgnoreCase("CancelScreenText")){
			returnColor = Color.parseColor("#FFFFFF"); 
			return returnColor;
		}else if(type.equalsIgnoreCase("CONFIRMATION_SCREEN_CANCEL_BUTTON")){
			returnColor = Color.parseColor("#AC6065");
			return returnColor;
		}else if(type.equalsIgnoreCase("CONFIRMATION_SCREEN_CONFIRM_BUTTON")){
			returnColor = Color.parseColor("#72B083");
			return returnColor;
		}else if(type.equalsIgnoreCase("SCAN_LINE_TEXT")){
			returnColor = Color.parseColor("#2b2b2b"); 
			return returnColor;
		}else if(type.equalsIgnoreCase("TOTAL_VIEW_TEXT")){
			returnColor = Color.parseColor("#EEEEEE");
			return returnColor;
		}else if(type.equalsIgnoreCase("SHIFT_TAB")){
			returnColor = Color.parseColor("#FFFFFF"); 
			return returnColor;
		}else if(type.equalsIgnoreCase("PAYMENTS_TAB")){
			return Color.LTGRAY;
		}else if(type.equalsIgnoreCase("CASH_TENDER_NUMBERPAD")){
			returnColor = Color.parseColor("#000000"); 
			return returnColor;
		}else if(type.equalsIgnoreCase("CASH_TENDER_TITLE")){
			returnColor = Color.parseColor("#FFFFFF"); 
				return returnColor;
		}else if(type.equalsIgnoreCase("CASH_TENDER_PRESETS")){
			returnColor = Color.parseColor("#FFFFFF"); 
				return returnColor;
		}else if(type.equalsIgnoreCase("QUICK_BAR")){
			returnColor = Color.parseColor("#FFFFFF"); 
			return returnColor;
		}
		else if(type.equalsIgnoreCase("LOGIN_SCREEN")){
			return Color.LTGRAY;
		}
		else if(type.equalsIgnoreCase("LOGIN_SCREEN_NUMPAD")){
			returnColor = Color.parseColor("#000000"); 
			return returnColor;
		}
		else if(type.equalsIgnoreCase("LOGIN_COPYRIGHT")){
			returnColor = Color.parseColor("#000000"); 
			return returnColor;
		}
		else if(type.equalsIgnoreCase("CUSTOMER_ROW")){
			returnColor = Color.parseColor("#ffffff");
			return returnColor;
		}
		else if(type.equalsIgnoreCase("CUSTOMER_SEARCH_HEADING")){
			returnColor = Color.parseColor("#ffffff");
			return returnColor;
		}
		else if(type.equalsIgnoreCase("CUSTOMER_ROW_SELECTED")){
			returnColor = Color.parseColor("#000000"); 
			return returnColor;
		}
		else if(type.equalsIgnoreCase("CUSTOMER_SEARCH_BUTTON")){
			returnColor = Color.parseColor("#ffffff"); 
			return returnColor;
		}
		else if(type.equalsIgnoreCase("CUSTOMER_BUTTONS")){
			returnColor = Color.parseColor("#ffffff");
			return returnColor;
		}
		else if(type.equalsIgnoreCase("CUSTOMER_ADD_EDIT")){
			returnColor = Color.parseColor("#000000"); 
			return returnColor;
		}
		else if(type.equalsIgnoreCase("ITEM_ROW")){
			returnColor = Color.parseColor("#ffffff");
			return returnColor;
		}
		else if(type.equalsIgnoreCase("ITEM_SEARCH_HEADING")){
			returnColor = Color.parseColor("#ffffff");
			return returnColor;
		}
		else if(type.equalsIgnoreCase("ITEM_ROW_SELECTED")){
			returnColor = Color.parseColor("#000000"); 
			return returnColor;
		}
		else if(type.equalsIgnoreCase("ITEM_SEARCH_BUTTON")){
			returnColor = Color.parseColor("#ffffff"); 
			return returnColor;
		}
		else if(type.equalsIgnoreCase("ITEM_BUTTONS")){
			returnColor = Color.parseColor("#ffffff"); 
			return returnColor;
		}
		else if(type.equalsIgnoreCase("EDIT_ORDER_ID_SCREEN")){
			returnColor = Color.parseColor("#000000"); 
			return returnColor;
		}
		else if(type.equalsIgnoreCase("RECEIPT_OPTIONS_SCREEN")){
			returnColor = Color.parseColor("#000000"); 
			return returnColor;
		}
		else if(type.equalsIgnoreCase("RECEIPT_OPTIONS_EMAIL_INCOMPLETE")){
			returnColor = Color.parseColor("#58595B"); 
			return returnColor;
		}
		else if(type.equalsIgnoreCase("RECEIPT_OPTIONS_BUTTONS")){
			returnColor = Color.parseColor("#1c3989");
			return returnColor;
		}
		else if(type.equalsIgnoreCase("RECEIPT_OPTIONS_PRINT_BUTTON")){
			returnColor = Color.parseColor("#ffffff");
			return returnColor;
		}
		else if(type.equalsIgnoreCase("RECEIPT_OPTIONS_NORECEIPT_BUTTON")){
			returnColor = Color.parseColor("#EE2035");
			return returnColor;
		}
		else if(type.equalsIgnoreCase("SELECT_SHIFT_HEADING")){
			returnColor = Color.parseColor("#000000");
			return returnColor;
		}
		else if(type.equalsIgnoreCase("SELECT_SHIFT_BUTTON_INUSE")){
			returnColor = Color.parseColor("#ffffff");
			return returnColor;
		}
		else if(type.equalsIgnoreCase("SELECT_SHIFT_BUTTONS")){
			returnColor = Color.parseColor("#1c3989");
			return returnColor;
		}
		else if(type.equalsIgnoreCase("PAYOUT_HEADING")){
			returnColor = Color.parseColor("#000000");
			return returnColor;
		}
		else if(type.equalsIgnoreCase("PAYOUT_BUTTONS")){
			returnColor = Color.parseColor("#1c3989");
			return returnColor;
		}
		else if(type.equalsIgnoreCase("OTHER_TENDER_HEADING")){
			returnColor = Color.parseColor("#000000");
			return returnColor;
		}
		else if(type.equalsIgnoreCase("OTHER_TENDER_BUTTONS")){
			returnColor = Color.parseColor("#1c3989");
			return returnColor;
		}
		else if(type.equalsIgnoreCase("PICK_TILLS_HEADING")){
			returnColor = Color.parseColor("#000000");
			return returnColor;
		}
		else if(type.equalsIgnoreCase("PICK_TILLS_BUTTONS")){
			returnColor = Color.parseColor("#000000");
			return returnColor;
		}
		else if(type.equalsIgnoreCase("PICK_TILLS_BUTTON_SELECTED")){
			returnColor = Color.parseColor("#ffffff");
			return returnColor;
		}
		else if(type.equalsIgnoreCase("RETURN_SALES_HEADING")){
			returnColor = Color.parseColor("#000000");
			return returnColor;
		}
		else if(type.equalsIgnoreCase("RETURN_SALES_ROW_HEADER")){
			returnColor = Color.parseColor("#000000");
			return returnColor;
		}
		else if(type.equalsIgnoreCase("RETURN_SALES_ROW")){
			returnColor = Color.parseColor("#000000");
			return returnColor;
		}
		else if(type.equalsIgnoreCase("OPTIONAL_ITEMS_HEADING")){
			returnColor = Color.parseColor("#000000");
			return returnColor;
		}
		else if(type.equalsIgnoreCase("OPTIONAL_ITEMS_ROW_HEADER")){
			returnColor = Color.parseColor("#000000");
			return returnColor;
		}
		else if(type.equalsIgnoreCase("OPTIONAL_ITEMS_ROW")){
			returnColor = Color.parseColor("#000000");
			return returnColor;
		}
		else if(type.equalsIgnoreCase("CUSTOMER_HISTORY_HEADING")){
			returnColor = Color.parseColor("#000000");
			return returnColor;
		}
		else if(type.equalsIgnoreCase("CUSTOMER_HISTORY_BUTTON_SELECTED")){
			returnColor = Color.parseColor("#ffffff");
			return returnColor;
		}
		else if(type.equalsIgnoreCase("CUSTOMER_HISTORY_BUTTONS")){
			returnColor = Color.parseColor("#1c3989");
			return returnColor;
		}
		else if(type.equalsIgnoreCase("SELECT_ORDER_HEADING")){
			returnColor = Color.parseColor("#000000");
			return returnColor;
		}
		else if(type.equalsIgnoreCase("SELECT_ORDER_BUTTONS")){
			returnColor = Color.parseColor("#000000");
			return returnColor;
		}
		else if(type.equalsIgnoreCase("SELECT_REPRINT_ORDER_HEADING")){
			returnColor = Color.parseColor("#ffffff");
			return returnColor;
		}
		else if(type.equalsIgnoreCase("SELECT_REPRINT_ORDER_BUTTONS")){
			returnColor = Color.parseColor("#000000");
			return returnColor;
		}
		else if(type.equalsIgnoreCase("SELECT_REPRINT_ORDER_SCREEN")){
			returnColor = Color.parseColor("#000000");
			return returnColor;
		}
		else if(type.equalsIgnoreCase("SELECT_REPRINT_ORDER_TILL_SELECTED")){
			returnColor = Color.parseColor("#ffffff");
			return returnColor;
		}
		else if(type.equalsIgnoreCase("CARD_TENDER_NUMBERPAD")){
			returnColor = Color.parseColor("#1C7EC0"); 
			return returnColor;
		}else if(type.equalsIgnoreCase("CARD_TENDER_TITLE")){
			returnColor = Color.parseColor("#000000"); 
				return returnColor;
		}else if(type.equalsIgnoreCase("CARD_TENDER_TYPE_LIST")){
			returnColor = Color.parseColor("#000000"); 
				return returnColor;
		}
		else if(type.equalsIgnoreCase("SELECT_REPRINT_ORDER_CALENDAR_MONTH")){
			returnColor = Color.parseColor("#000000"); 
			return returnColor;
		}else if(type.equalsIgnoreCase("SELECT_REPRINT_ORDER_CALENDAR_WEEK_NUMBER")){
			returnColor = Color.parseColor("#c0c1c1"); 
			return returnColor;
		}else if(type.equalsIgnoreCase("SELECT_REPRINT_ORDER_CALENDAR_FOCUSED_MONTH")){
			returnColor = Color.parseColor("#000000"); 
			return returnColor;
		}else if(type.equalsIgnoreCase("SELECT_REPRINT_ORDER_CALENDAR_UNFOCUSED_MONTH")){
			returnColor = Color.parseColor("#c0c1c1"); 
			return returnColor;
		}
		else if(type.equalsIgnoreCase("CHECK_INFO_NUMBERPAD")){
			returnColor = Color.parseColor("#1C7EC0"); 
			return returnColor;
		}else if(type.equalsIgnoreCase("CHECK_INFO_TITLE")){
			returnColor = Color.parseColor("#000000"); 
				return returnColor;
		}else if(type.equalsIgnoreCase("CHECK_INFO_EDIT")){
			returnColor = Color.parseColor("#000000"); 
				return returnColor;
		}
		else {
			return returnColor;
		}
	}
	
	
	
	@Override
	public int getBackgroundColor(String type) {
		// An unmatched type returns 0, which as a colour int is fully transparent black. A null
		// type throws NullPointerException on the first equalsIgnoreCase call.
		int returnColor = 0;
		
		// These first three checks are separate ifs, not part of the else-if chain below. Because
		// the keys differ, at most one assignment happens today. If a key that equals one of these
		// three, ignoring case, is added to the chain below, it would overwrite the earlier value.
		if(type.equalsIgnoreCase("RetailOrderViewHeader")){
			returnColor = Color.parseColor("#2b2b2b"); 
		}
		if(type.equalsIgnoreCase("RETAIL_ORDER_VIEW")){
			returnColor = Color.parseColor("#F0F0F0"); 
		}
		if(type.equalsIgnoreCase("RETAIL_ORDER_VIEW_EVEN_ROW")){
			returnColor = Color.LTGRAY; 
		}
		if(type.equalsIgnoreCase("RETAIL_ORDER_VIEW_SELECTED_ROW")){
			returnColor = Color.YELLOW; 
		}else if(type.equalsIgnoreCase("LoginScreen")){
			returnColor = Color.parseColor("#2b2b2b"); 
		}else if(type.equalsIgnoreCase("TOTAL_VIEW")){
			returnColor = Color.parseColor("#71AF83");
		}
		else if(type.equalsIgnoreCase("SHIFT_TAB")){
			returnColor = Color.parseColor("#2b2b2b");
		}
		else if(type.equalsIgnoreCase("PAYMENTS_TAB")){
			returnColor = Color.parseColor("#2b2b2b");
		}
		else if(type.equalsIgnoreCase("QUICK_BAR_BACKGROUND")){
			returnColor = Color.parseColor("#909090");
		}
		else if(type.equalsIgnoreCase("QUICK_BAR_BUTTON")){
			returnColor = Color.parseColor("#2B2B2B");
		}
		else if(type.equalsIgnoreCase("QUICK_BAR_BUTTON_DOWN")){
			returnColor = Color.parseColor("#2B2327");
		}
		else if(type.equalsIgnoreCase("NUMBERPAD_BACKGROUND")){
			returnColor = Color.parseColor("#2B2B2B");
		}
		else if(type.equalsIgnoreCase("CUSTOMER_SEARCH_BACKGROUND")){
			returnColor = Color.parseColor("#2b2b2b");
		}
		else if(type.equalsIgnoreCase("CUSTOMER_SEARCH_HEADING")){
			returnColor = Color.parseColor("#2b2b2b");
		}
		else if(type.equalsIgnoreCase("CUSTOMER_SEARCH_SELECTED")){
			returnColor = Color.YELLOW;
		}
		else if(type.equalsIgnoreCase("CUSTOMER_SEARCH_STRIPE")){
			returnColor = Color.DKGRAY;
		}
		else if(type.equalsIgnoreCase("ITEM_SEARCH_BACKGROUND")){
			returnColor = Color.parseColor("#2b2b2b");
		}
		else if(type.equalsIgnoreCase("ITEM_SEARCH_HEADING")){
			returnColor = Color.parseColor("#2b2b2b");
		}
		else if(type.equalsIgnoreCase("ITEM_SEARCH_SELECTED")){
			returnColor = Color.YELLOW;
		}
		else if(type.equalsIgnoreCase("ITEM_SEARCH_STRIPE")){
			returnColor = Color.DKGRAY;
		}
		else if(type.equalsIgnoreCase("CUSTOMER_HISTORY_SCREEN")){
			returnColor = Color.parseColor("#E2E4E6");
		}
		else if(type.equalsIgnoreCase("PICK_TILLS_SCREEN")){
			returnColor = Color.parseColor("#FFFFFF");
		}
		else if(type.equalsIgnoreCase("SELECT_ORDER_SCREEN")){
			returnColor = Color.parseColor("#FFFFFF");
		}else if(type.equalsIgnoreCase("SELECT_REPRINT_ORDER_SCREEN")){
			returnColor = Color.parseColor("#000000");
		}else if(type.equalsIgnoreCase("SELECT_REPRINT_ORDER_CALENDAR")){
			returnColor = Color.parseColor("#FFFFFF");
		}else if(type.equalsIgnoreCase("SELECT_REPRINT_ORDER_CALENDAR_SELECTED_WEEK")){
			returnColor = Color.parseColor("#1c3989");
		}

		return returnColor;
	}

	// When the center pixel is opaque, the height is extended by the number of
	// non-opaque pixels in the center column above it.
	public int getBitMapHeight(Bitmap bitMap) {
				int AddHeight = 0;
				if (bitMap == null)
					return AddHeight;

				int height = bitMap.getHeight();
				if (bitMap == null)
					return AddHeight;
				
				int width = bitMap.getWidth();
				// A bitmap with no width returns 0, as for a null bitmap, so callers cannot tell
				// the two cases apart.
				if (width <= 0)
					return AddHeight;
				
				int centerX = width / 2;

				int centerY = bitMap.getHeight() / 2;

				int pixel = 0;
				pixel = bitMap.getPixel(centerX, centerY);

				// If the centre pixel is not fully opaque (alpha below 255), the plain bitmap
				// height is returned unchanged.
				if (Color.alpha(pixel) < 255)
					return height;
				else {
					// Only rows 0 to centerY - 1 of the centre column are scanned. For example,
					// with height 100 and rows 0 to 9 of that column not fully opaque, the result
					// is 110.
					for (int i = 0; i < centerY; i++) {
						pixel = bitMap.getPixel(centerX, i);

						if (Color.alpha(pixel) < 255)
							AddHeight++;
					}

					return height + AddHeight;
				}
	
	}

	
	
	/**
	 * Places bmp2 on destination at an offset chosen by the result keyword, matched ignoring case.
	 * A keyword not listed leaves X and Y at 0, the same as LEFT. Offsets can be negative when
	 * bmp2 is larger than destination; the canvas clips whatever falls outside.
	 */
	private Bitmap addBitmapToImage(Bitmap destination, Bitmap bmp2,
			 String result) {
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);

		int X = 0, Y = 0;
		int centerX = 0, centerY = 0;
		int bmpCX = 0, bmpCY = 0;

		centerX = destination.getWidth() / 2;
		centerY = destination.getHeight() / 2;

		bmpCX = bmp2.getWidth() / 2;
		bmpCY = bmp2.getHeight() / 2;

		if (result.equalsIgnoreCase("RIGHT")) {
			X = destination.getWidth() - bmp2.getWidth();
			Y = 0;
		}else if (result.equalsIgnoreCase("RIGHT|CENTER")) {
			X = destination.getWidth() - bmp2.getWidth();
			Y = centerY - bmpCY;
		}else if (result.equalsIgnoreCase("RIGHTPADDED|CENTER")) {
			// Padding is one eighth of the destination height. For a 200x80 destination and a
			// 40x20 image, X = 160 - 10 = 150 and Y = 40 - 10 = 30.
			X = (destination.getWidth() - bmp2.getWidth())
					- (destination.getHeight() / 8);
			Y = centerY - bmpCY;
		}else if (result.equalsIgnoreCase("RIGHTPADDED|CENTER|PADOFFSET")) {
			// This adds a further sixteenth of the width. With the same sizes, X = 200 - 40 - 10 -
			// 12 = 138.
			X = (destination.getWidth() - bmp2.getWidth() - destination
					.getHeight() / 8) - (destination.getWidth() / 16);
			Y = centerY - bmpCY;
		}else if (result.equalsIgnoreCase("RIGHTPADDEDWITHPREPAD|CENTER")) {
			// The padding here comes from the width, not the height. For a width of 200 it is 200
			// / 15 = 13, so X = 160 - 13 = 147.
			X = (destination.getWidth() - bmp2.getWidth())
					- (destination.getWidth() / 15);
			Y = centerY - bmpCY;
		}else if (result.equalsIgnoreCase("RIGHT|ALIGN")) {
			X = destination.getWidth() - bmp2.getWidth();
			Y = 0;
		}
		else if (result.equalsIgnoreCase("RIGHT|BOTTOM")) {
			X = destination.getWidth() - bmp2.getWidth();
			// getBitMapHeight can return more than destination's real height. In that case Y moves
			// lower and the bottom of bmp2 is clipped.
			Y = getBitMapHeight(destination) - bmp2.getHeight();
		}
		else if (result.equalsIgnoreCase("CENTER")) {
			X = centerX - bmpCX;
			Y = centerY - bmpCY;
		}
		else if (result.equalsIgnoreCase("CENTER|TOP")) {
			X = destination.getWidth() - bmp2.getWidth();
			Y = destination.getHeight() - bmp2.getHeight();
		}
		else if (result.equalsIgnoreCase("RIGHTPADDEDWITHPREPAD|TOP")) {
			X = (destination.getWidth() - bmp2.getWidth())
					- (destination.getWidth() / 15);
			Y = destination.getHeight() - bmp2.getHeight();
		}
		else if (result.equalsIgnoreCase("CENTER|TOP|RADIUSOFFSET")) {
			X = centerX - bmpCX;
			// The first line moves the image up by a seventh of the height, and the next moves it
			// back down by a sixteenth. For a height of 80, Y = 30 - 11 + 5 = 24.
			Y = (centerY - bmpCY) - (destination.getHeight() / 7);
			Y = Y + (destination.getHeight() / 16);
		}
		else if (result.equalsIgnoreCase("CENTER|BOTTOM")) {
			X = centerX - bmpCX;
			Y = getBitMapHeight(destination) - bmp2.getHeight();
		}
		else if (result.equalsIgnoreCase("CENTER|BOTTOM|RADIUSOFFSET")) {
			X = centerX - bmpCX;
			// This vertical offset is a quarter of the destination width, not its height.
			Y = destination.getHeight() - bmp2.getHeight()
					- (destination.getWidth() / 4);
		}
		else if (result.equalsIgnoreCase("CENTER|BOTTOM|PADOFFSET")) {
			X = centerX - bmpCX;
			Y = destination.getHeight() - bmp2.getHeight()
					- (destination.getHeight() / 10);
		}
		else if (result.equalsIgnoreCase("CENTER|BOTTOM|BUTTONOFFSET")) {
			X = centerX - bmpCX;
			// The division happens before the multiplication, so the offset is truncated. A height
			// of 80 gives 4 * 9 = 36, so Y = 80 - 20 - 36 = 24. A height of 90 also gives 36, not
			// 40.5.
			Y = destination.getHeight() - bmp2.getHeight()
					- ((destination.getHeight() / 20) * 9);
		}
		else if (result.equalsIgnoreCase("CENTER|BOTTOMPADDED")) {
			X = centerX - bmpCX;
			// Four tenths of the height, truncated first. A height of 80 gives 32, so Y = 80 - 20
			// - 32 = 28.
			Y = destination.getHeight() - bmp2.getHeight()
					- ((destination.getHeight() / 10) * 4);
		}
		else if (result.equalsIgnoreCase("LEFT")) {
			X = 0;
			Y = 0;
		}
		else if (result.equalsIgnoreCase("LEFT|CENTER")) {
			// X puts the right edge of bmp2 on the destination's horizontal centre. Y uses the
			// same four-tenths bottom padding as CENTER|BOTTOMPADDED.
			X = centerX - bmp2.getWidth();
			Y = destination.getHeight() - bmp2.getHeight()
					- ((destination.getHeight() / 10) * 4);
		}
		else if (result.equalsIgnoreCase("LEFT|CENTER|BUTTONOFFSET")) {
			X = centerX - bmp2.getWidth();
			Y = destination.getHeight() - bmp2.getHeight()
					- ((destination.getHeight() / 20) * 9);
		}else if (result.equalsIgnoreCase("LEFT|ALIGN|CENTER")) {
			// This places the right edge of bmp2 on the centre line, then moves it left by a third
			// of that gap. With centerX 100 and a width of 40, X = 60 - 20 = 40.
			X = centerX - bmp2.getWidth();
			X = X
					- ((centerX - bmp2.getWidth()) / 3);
			Y = centerY - bmpCY;
		}else if(result.equalsIgnoreCase("LEFT|ALIGN")){
			X = 0;
			Y = 0;
		}
		
		// The Canvas draws straight into the pixels of destination, so the caller's bitmap is
		// changed and the same object is returned. Android's Canvas(Bitmap) throws
		// IllegalStateException when the bitmap is immutable, so destination must be mutable.
		Canvas canvas = new Canvas(destination);
		canvas.drawBitmap(bmp2, X, Y, paint);
		return destination;		
	}

	
	
}
