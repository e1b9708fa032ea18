package Mobile.Android;
import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Colour set for the white theme. Every value is fixed in code, and Color.parseColor runs on each
 * call, only for the branch that matches.
 */
public class  GraphicsProviderWhite implements GraphicsProviderBase
{
	/**
	 * Maps a text colour key to an ARGB colour int. Callers must pass a non-null key, and they
	 * cannot tell a missing key apart from a deliberate transparent colour.
	 */
	@Override
	public int getTextColor(String colorItem)
	{
		// Stays 0 when no key matches. As an Android colour int, 0 is fully transparent black, so
		// an unknown or misspelled key makes text invisible rather than raising an error.
		int color = 0;
		// Keys are matched case-insensitively and the first matching branch wins. A null colorItem
		// throws NullPointerException on this first comparison. An unknown key falls through every
		// branch, so each miss costs one comparison per listed key.
		if (colorItem.equalsIgnoreCase("CashTitle")) color = Color.parseColor("#FFFFFF");
		else if (colorItem.equalsIgnoreCase("CashPresets")) color = Color.parseColor("#FFFFFF");
		else if (colorItem.equalsIgnoreCase("NumberPad")) color = Color.parseColor("#000000");
		else if (colorItem.equalsIgnoreCase("MAIN_NUMBER_PAD_TEXT")) color = Color.parseColor("#5798C7");
		else if (colorItem.equalsIgnoreCase("RetailOrderViewHeader")) color = Color.parseColor("#FFFFFF");
		else if (colorItem.equalsIgnoreCase("CancelScreenText")) color = Color.parseColor("#000000");
		else if (colorItem.equalsIgnoreCase("CONFIRMATION_SCREEN_CANCEL_BUTTON")) color = Color.parseColor("#EE2035");
		else if (colorItem.equalsIgnoreCase("CONFIRMATION_SCREEN_CONFIRM_BUTTON")) color = Color.parseColor("#7EC828");
		else if (colorItem.equalsIgnoreCase("SCAN_LINE_TEXT")) color = Color.parseColor("#FFFFFF");
		else if (colorItem.equalsIgnoreCase("TOTAL_VIEW_TEXT")) color = Color.parseColor("#FFFFFF");
		else if (colorItem.equalsIgnoreCase("SHIFT_TAB")) color = Color.parseColor("#193B8C");
		else if (colorItem.equalsIgnoreCase("PAYMENTS_TAB")) color = Color.parseColor("#193B8C");
		else if (colorItem.equalsIgnoreCase("CASH_TENDER_NUMBERPAD")) color = Color.parseColor("#1C7EC0");
		else if (colorItem.equalsIgnoreCase("CASH_TENDER_TITLE")) color = Color.parseColor("#000000");
		else if (colorItem.equalsIgnoreCase("CASH_TENDER_PRESETS")) color = Color.parseColor("#000000");
		else if (colorItem.equalsIgnoreCase("QUICK_BAR")) color = Color.parseColor("#000000");
		else if (colorItem.equalsIgnoreCase("LOGIN_SCREEN")) color = Color.parseColor("#000000");
		else if (colorItem.equalsIgnoreCase("LOGIN_SCREEN_NUMPAD")) color = Color.parseColor("#5798C7");
		else if (colorItem.equalsIgnoreCase("LOGIN_COPYRIGHT")) color = Color.parseColor("#000000");
		else if (colorItem.equalsIgnoreCase("CUSTOMER_ROW")) color = Color.parseColor("#000000");
		else if (colorItem.equalsIgnoreCase("CUSTOMER_SEARCH_HEADING")) color = Color.parseColor("#ffffff");
		else if (colorItem.equalsIgnoreCase("CUSTOMER_ROW_SELECTED")) color = Color.parseColor("#ffffff");
		else if (colorItem.equalsIgnoreCase("CUSTOMER_SEARCH_BUTTON")) color = Color.parseColor("#ffffff");
		else if (colorItem.equalsIgnoreCase("COMO_GIFTS_SCREEN")) color = Color.parseColor("#000000");
		else if (colorItem.equalsIgnoreCase("COMO_GIFTS_TEXT_SELECTED")) color = Color.parseColor("#ffffff");
		else if (colorItem.equalsIgnoreCase("CUSTOMER_BUTTONS")) color = Color.parseColor("#1c3989");
		else if (colorItem.equalsIgnoreCase("CUSTOMER_ADD_EDIT")) color = Color.parseColor("#000000");
		else if (colorItem.equalsIgnoreCase("ITEM_ROW")) color = Color.parseColor("#000000");
		else if (colorItem.equalsIgnoreCase("ITEM_SEARCH_HEADING")) color = Color.parseColor("#ffffff");
		else if (colorItem.equalsIgnoreCase("ITEM_ROW_SELECTED")) color = Color.parseColor("#ffffff");
		else if (colorItem.equalsIgnoreCase("ITEM_SEARCH_BUTTON")) color = Color.parseColor("#ffffff");
		else if (colorItem.equalsIgnoreCase("ITEM_BUTTONS")) color = Color.parseColor("#ffffff");
		else if (colorItem.equalsIgnoreCase("EDIT_ORDER_ID_SCREEN")) color = Color.parseColor("#000000");
		else if (colorItem.equalsIgnoreCase("RECEIPT_OPTIONS_SCREEN")) color = Color.parseColor("#000000");
		else if (colorItem.equalsIgnoreCase("RECEIPT_OPTIONS_EMAIL_INCOMPLETE")) color = Color.parseColor("#58595B");
		else if (colorItem.equalsIgnoreCase("RECEIPT_OPTIONS_BUTTONS")) color = Color.parseColor("#1c3989");
		else if (colorItem.equalsIgnoreCase("RECEIPT_OPTIONS_PRINT_BUTTON")) color = Color.parseColor("#ffffff");
        else if (colorItem.equalsIgnoreCase("RECEIPT_OPTIONS_NORECEIPT_BUTTON")) color = Color.parseColor("#EE2035");
        else if (colorItem.equalsIgnoreCase("SMS_RECEIPT_SCREEN_NORECEIPT_BUTTON")) color = Color.parseColor("#EE2035");
		else if (colorItem.equalsIgnoreCase("SELECT_SHIFT_HEADING")) color = Color.parseColor("#000000");
		else if (colorItem.equalsIgnoreCase("SELECT_SHIFT_BUTTON_INUSE")) color = Color.parseColor("#ffffff");
		else if (colorItem.equalsIgnoreCase("SELECT_SHIFT_BUTTONS")) color = Color.parseColor("#1c3989");
		else if (colorItem.equalsIgnoreCase("SELECT_COMP_REASONS_HEADING")) color = Color.parseColor("#000000");
		else if (colorItem.equalsIgnoreCase("SELECT_COMP_REASONS_BUTTON_INUSE")) color = Color.parseColor("#ffffff");
		else if (colorItem.equalsIgnoreCase("SELECT_COMP_REASONS_BUTTONS")) color = Color.parseColor("#1c3989");
		else if (colorItem.equalsIgnoreCase("SELECT_SERVER_HEADING")) color = Color.parseColor("#000000");
		else if (colorItem.equalsIgnoreCase("SELECT_SERVER_BUTTON_INUSE")) color = Color.parseColor("#ffffff");
		else if (colorItem.equalsIgnoreCase("SELECT_SERVER_BUTTONS")) color = Color.parseColor("#1c3989");
		else if (colorItem.equalsIgnoreCase("PAYOUT_HEADING")) color = Color.parseColor("#000000");
		else if (colorItem.equalsIgnoreCase("PAYOUT_BUTTONS")) color = Color.parseColor("#1c3989");
		else if (colorItem.equalsIgnoreCase("OTHER_TENDER_HEADING")) color = Color.parseColor("#000000");
		else if (colorItem.equalsIgnoreCase("OTHER_TENDER_BUTTONS")) color = Color.parseColor("#1c3989");
		else if (colorItem.equalsIgnoreCase("PICK_TILLS_HEADING")) color = Color.parseColor("#000000");
		else if (colorItem.equalsIgnoreCase("PICK_TILLS_BUTTONS")) color = Color.parseColor("#1c3989");
		else if (colorItem.equalsIgnoreCase("PICK_TILLS_BUTTON_SELECTED")) color = Color.parseColor("#000000");
		else if (colorItem.equalsIgnoreCase("RETURN_SALES_HEADING")) color = Color.parseColor("#000000");
		else if (colorItem.equalsIgnoreCase("RETURN_SALES_ROW_HEADER")) color = Color.parseColor("#000000");
		else if (colorItem.equalsIgnoreCase("RETURN_SALES_ROW")) color = Color.parseColor("#000000");
		else if (colorItem.equalsIgnoreCase("OPTIONAL_ITEMS_HEADING")) color = Color.parseColor("#000000");
		else if (colorItem.equalsIgnoreCase("OPTIONAL_ITEMS_ROW_HEADER")) color = Color.parseColor("#000000");
		else if (colorItem.equalsIgnoreCase("OPTIONAL_ITEMS_ROW")) color = Color.parseColor("#000000");
		else if (colorItem.equalsIgnoreCase("CUSTOMER_HISTORY_HEADING")) color = Color.parseColor("#000000");
		else if (colorItem.equalsIgnoreCase("CUSTOMER_HISTORY_BUTTON_SELECTED")) color = Color.parseColor("#ffffff");
		else if (colorItem.equalsIgnoreCase("CUSTOMER_HISTORY_BUTTONS")) color = Color.parseColor("#1c3989");
		else if (colorItem.equalsIgnoreCase("SELECT_ORDER_HEADING")) color = Color.parseColor("#000000");
		else if (colorItem.equalsIgnoreCase("SELECT_ORDER_BUTTONS")) color = Color.parseColor("#000000");
		else if (colorItem.equalsIgnoreCase("SELECT_REPRINT_ORDER_HEADING")) color = Color.parseColor("#000000");
		else if (colorItem.equalsIgnoreCase("SELECT_REPRINT_ORDER_BUTTONS")) color = Color.parseColor("#000000");
		else if (colorItem.equalsIgnoreCase("SELECT_REPRINT_ORDER_SCREEN")) color = Color.parseColor("#000000");
		else if (colorItem.equalsIgnoreCase("SELECT_REPRINT_ORDER_TILL_SELECTED")) color = Color.parseColor("#ffffff");
		else if (colorItem.equalsIgnoreCase("SELECT_DRIVER_HEADING")) color = Color.parseColor("#000000");
		else if (colorItem.equalsIgnoreCase("SELECT_DRIVER_BUTTONS")) color = Color.parseColor("#000000");
		else if (colorItem.equalsIgnoreCase("CARD_TENDER_NUMBERPAD")) color = Color.parseColor("#1C7EC0");
		else if (colorItem.equalsIgnoreCase("CARD_TENDER_TITLE")) color = Color.parseColor("#000000");
		else if (colorItem.equalsIgnoreCase("CARD_TENDER_TYPE_LIST")) color = Color.parseColor("#000000");
		else if (colorItem.equalsIgnoreCase("SELECT_REPRINT_ORDER_CALENDAR_MONTH")) color = Color.parseColor("#ffffff");
		else if (colorItem.equalsIgnoreCase("SELECT_REPRINT_ORDER_CALENDAR_WEEK_NUMBER")) color = Color.parseColor("#c0c1c1");
		else if (colorItem.equalsIgnoreCase("SELECT_REPRINT_ORDER_CALENDAR_FOCUSED_MONTH")) color = Color.parseColor("#ffffff");
		else if (colorItem.equalsIgnoreCase("SELECT_REPRINT_ORDER_CALENDAR_UNFOCUSED_MONTH")) color = Color.parseColor("#c0c1c1");

		else if (colorItem.equalsIgnoreCase("CHECK_INFO_NUMBERPAD")) color = Color.parseColor("#1C7EC0");
		else if (colorItem.equalsIgnoreCase("CHECK_INFO_TITLE")) color = Color.parseColor("#000000");
		else if (colorItem.equalsIgnoreCase("CHECK_INFO_EDIT")) color = Color.parseColor("#000000");

		else if (colorItem.equalsIgnoreCase("FOOD_SERVICE_ORDER")) color = Color.parseColor("#000000");
        else if (colorItem.equalsIgnoreCase("FOOD_SERVICE_ORDER_RETURN")) color = Color.parseColor("#EE2035");
        else if (colorItem.equalsIgnoreCase("FOOD_SERVICE_ORDER_LOYALTY")) color = Color.MAGENTA;
        else if (colorItem.equalsIgnoreCase("FOOD_SERVICE_ORDER_GROUP_ITEM")) color = Color.BLUE;
        else if (colorItem.equalsIgnoreCase("FOOD_SERVICE_ORDER_NEGATIVE")) color = Color.parseColor("#EE2035");

		else if (colorItem.equalsIgnoreCase("RETURN_PERCENT_BUTTON")) color = Color.parseColor("#000000");
		else if (colorItem.equalsIgnoreCase("SELECT_CHOICES_BUTTONS")) color = Color.parseColor("#000000");
		else if (colorItem.equalsIgnoreCase("TAB_BAR_BUTTONS")) color = Color.parseColor("#000000");
		else if (colorItem.equalsIgnoreCase("SPLIT_CHECK_TEXT")) color = Color.parseColor("#000000");
		else if (colorItem.equalsIgnoreCase("SPLIT_CHECK_GUEST_COUNTER")) color = Color.parseColor("#193b8c");
        else if (colorItem.equalsIgnoreCase("CUSTOMER_DISPLAY_ORDER_VIEW")) color = Color.parseColor("#000000");
        else if (colorItem.equalsIgnoreCase("CUSTOMER_DISPLAY_ORDER_VIEW_HEADING")) color = Color.parseColor("#FFFFFF");
        else if (colorItem.equalsIgnoreCase("CUSTOMER_DISPLAY_TOTAL_VIEW")) color = Color.parseColor("#000000");

        else if (colorItem.equalsIgnoreCase("HANDHELD_TOTAL_TEXT")) color = Color.parseColor("#000000");
        else if (colorItem.equalsIgnoreCase("HANDHELD_QTY_TEXT")) color = Color.parseColor("#1c3989");

		else if (colorItem.equalsIgnoreCase("OUTBOUND_ORDERS_ACCEPT_REJECT_TEXT")) color = Color.parseColor("#FFFFFF");
		else if (colorItem.equalsIgnoreCase("OUTBOUND_ORDERS_HEADING_TEXT")) color = Color.parseColor("#FFFFFF");
		else if (colorItem.equalsIgnoreCase("OUTBOUND_ORDER_STATUS_GREEN")) color = Color.parseColor("#27b848");
		else if (colorItem.equalsIgnoreCase("OUTBOUND_ORDER_STATUS_YELLOW")) color = Color.parseColor("#ebe302");
		else if (colorItem.equalsIgnoreCase("OUTBOUND_ORDER_STATUS_RED")) color = Color.parseColor("#ff6b6b");

		else if (colorItem.equalsIgnoreCase("LORNELIA_EMV_CANCEL_BUTTON")) color = Color.parseColor("#EE2035");
        else if (colorItem.equalsIgnoreCase("LORNELIA_EMV_CONFIRM_BUTTON")) color = Color.parseColor("#7EC828");

		// Only two branches return platform constants instead of parsed strings,
		// FOOD_SERVICE_ORDER_LOYALTY and FOOD_SERVICE_ORDER_GROUP_ITEM. Both are fully opaque.
		return color;
	}

	/**
	 * Maps a background colour key to an ARGB colour int. It follows the same rules as
	 * getTextColor: case-insensitive, first match wins, 0 when the key is unknown.
	 */
	@Override
	public int getBackgroundColor(String colorItem)
	{
		// Stays 0 for an unknown key, which is fully transparent. The view behind then shows
		// through instead of any error being raised.
		int color = 0;
		// Eight-digit values carry alpha first. 0x64 is 100 of 255, roughly 39% black, and 0x32 is
		// 50 of 255, roughly 20% black. These are the only keys in this class that yield a partly
		// transparent colour.
		if (colorItem.equalsIgnoreCase("TRANSLUCENT")) color = Color.parseColor("#64000000");
		else if (colorItem.equalsIgnoreCase("LIGHTTRANSLUCENT")) color = Color.parseColor("#32000000");
		else if (colorItem.equalsIgnoreCase("RetailOrderViewHeader")) color = Color.parseColor("#217DBF");
		else if (colorItem.equalsIgnoreCase("RETAIL_ORDER_VIEW")) color = Color.parseColor("#FFFFFF");
		else if (colorItem.equalsIgnoreCase("RETAIL_BUTTONS_VIEW")) color = Color.parseColor("#FFFFFF");
		else if (colorItem.equalsIgnoreCase("FOOD_SERVICE_ORDER_VIEW")) color = Color.parseColor("#FFFFFF");
		else if (colorItem.equalsIgnoreCase("RETAIL_ORDER_VIEW_EVEN_ROW")) color = Color.parseColor("#EFF0F2");
		else if (colorItem.equalsIgnoreCase("RETAIL_ORDER_VIEW_SELECTED_ROW")) color = Color.parseColor("#AFF088");
		else if (colorItem.equalsIgnoreCase("LoginScreen")) color = Color.parseColor("#E2E4E6");
		else if (colorItem.equalsIgnoreCase("SHIFT_TAB")) color = Color.parseColor("#F7F6FC");
		else if (colorItem.equalsIgnoreCase("PAYMENTS_TAB")) color = Color.parseColor("#F7F6FC");
		else if (colorItem.equalsIgnoreCase("QUICK_BAR_BACKGROUND")) color = Color.parseColor("#FFFFFF");
		else if (colorItem.equalsIgnoreCase("QUICK_BAR_BUTTON")) color = Color.parseColor("#FFFFFF");
		else if (colorItem.equalsIgnoreCase("QUICK_BAR_BUTTON_BORDER")) color = Color.parseColor("#227dbf");
		else if (colorItem.equalsIgnoreCase("NUMBERPAD_BACKGROUND")) color = Color.parseColor("#F1F2F2");
		else if (colorItem.equalsIgnoreCase("CUSTOMER_SEARCH_BACKGROUND")) color = Color.parseColor("#ffffff");
		else if (colorItem.equalsIgnoreCase("CUSTOMER_SEARCH_HEADING")) color = Color.parseColor("#217DBF");
		else if (colorItem.equalsIgnoreCase("CUSTOMER_SEARCH_SELECTED")) color = Color.parseColor("#1c3989");
		else if (colorItem.equalsIgnoreCase("CUSTOMER_SEARCH_STRIPE")) color = Color.parseColor("#eff0f2");
		else if (colorItem.equalsIgnoreCase("ITEM_SEARCH_BACKGROUND")) color = Color.parseColor("#ffffff");
		else if (colorItem.equalsIgnoreCase("ITEM_SEARCH_HEADING")) color = Color.parseColor("#217DBF");
		else if (colorItem.equalsIgnoreCase("ITEM_SEARCH_SELECTED")) color = Color.parseColor("#1c3989");
		else if (colorItem.equalsIgnoreCase("ITEM_SEARCH_STRIPE")) color = Color.parseColor("#eff0f2");
		else if (colorItem.equalsIgnoreCase("COMO_GIFTS_SELECTED")) color = Color.parseColor("#1c3989");
		else if (colorItem.equalsIgnoreCase("COMO_GIFTS_STRIPE")) color = Color.parseColor("#eff0f2");
		else if (colorItem.equalsIgnoreCase("CUSTOMER_HISTORY_SCREEN")) color = Color.parseColor("#E2E4E6");
		else if (colorItem.equalsIgnoreCase("PICK_TILLS_SCREEN")) color = Color.parseColor("#FFFFFF");
		else if (colorItem.equalsIgnoreCase("SELECT_ORDER_SCREEN")) color = Color.parseColor("#FFFFFF");
		else if (colorItem.equalsIgnoreCase("SELECT_DRIVER_SCREEN")) color = Color.parseColor("#FFFFFF");
		else if (colorItem.equalsIgnoreCase("SELECT_REPRINT_ORDER_SCREEN")) color = Color.parseColor("#FFFFFF");
		else if (colorItem.equalsIgnoreCase("SELECT_REPRINT_ORDER_CALENDAR")) color = Color.parseColor("#949699");
		else if (colorItem.equalsIgnoreCase("SELECT_REPRINT_ORDER_CALENDAR_SELECTED_WEEK")) color = Color.parseColor("#5cc8de");
		else if (colorItem.equalsIgnoreCase("FOOD_SERVICE_ORDER_VIEW")) color = Color.parseColor("#FFFFFF");
		else if (colorItem.equalsIgnoreCase("FOOD_SERVICE_ITEM_ROW_EVEN")) color = Color.parseColor("#FFFFFF");
		else if (colorItem.equalsIgnoreCase("FOOD_SERVICE_ITEM_ROW_ODD")) color = Color.parseColor("#F5F5F5");
		else if (colorItem.equalsIgnoreCase("FOOD_SERVICE_ITEM_ROW_SELECTED")) color = Color.parseColor("#FFF58F");
		else if (colorItem.equalsIgnoreCase("FOOD_SERVICE_SAVE_ORDER_BUTTON")) color = Color.parseColor("#227dbf");
		else if (colorItem.equalsIgnoreCase("FOOD_SERVICE_SAVE_ORDER_BUTTON_BORDER")) color = Color.parseColor("#227dbf");

		else if (colorItem.equalsIgnoreCase("RETURN_PERCENT_BUTTON")) color = Color.parseColor("#E2E0DD");
		else if (colorItem.equalsIgnoreCase("RETURN_PERCENT_BUTTON_BORDER")) color = Color.parseColor("#949699");
		else if (colorItem.equalsIgnoreCase("TABLES_LIST_HEADER")) color = Color.parseColor("#F7F6FC");
		else if (colorItem.equalsIgnoreCase("TABLES_LIST_ROW_EVEN")) color = Color.parseColor("#FFFFFF");
		else if (colorItem.equalsIgnoreCase("TABLES_LIST_ROW_ODD")) color = Color.parseColor("#eff0f2");
		else if (colorItem.equalsIgnoreCase("TABLES_LIST_SELECTED")) color = Color.parseColor("#1c3989");
		else if (colorItem.equalsIgnoreCase("TABLES_VIEW_BACKGROUND")) color = Color.parseColor("#FFFFFF");
		else if (colorItem.equalsIgnoreCase("TABLES_VIEW_ROOM_BACKGROUND")) color = Color.parseColor("#F5F5F5");
		else if (colorItem.equalsIgnoreCase("SELECT_CHOICES_BACKGROUND")) color = Color.parseColor("#F7F6FC");
		else if (colorItem.equalsIgnoreCase("SPLIT_CHECK_BACKGROUND")) color = Color.parseColor("#F7F6FC");
		else if (colorItem.equalsIgnoreCase("SPLIT_CHECK_SELECTED_ROW")) color = Color.parseColor("#FFF58F");
		else if (colorItem.equalsIgnoreCase("SPLIT_CHECK_SCROLL_ROW")) color = Color.parseColor("#CCCCCC");
        else if (colorItem.equalsIgnoreCase("CUSTOMER_DISPLAY_TOTAL_ROW")) color = Color.parseColor("#3756A0");
        else if (colorItem.equalsIgnoreCase("CUSTOMER_DISPLAY_ACCEPT_BUTTON")) color = Color.parseColor("#3756A0");
        else if (colorItem.equalsIgnoreCase("CUSTOMER_DISPLAY_ODD_ROW")) color = Color.parseColor("#DCDCDB");
        else if (colorItem.equalsIgnoreCase("CUSTOMER_DISPLAY_EVEN_ROW")) color = Color.parseColor("#FFFFFF");
        else if (colorItem.equalsIgnoreCase("CUSTOMER_DISPLAY_SELECTED_ROW")) color = Color.parseColor("#FFF58F");
        else if (colorItem.equalsIgnoreCase("CUSTOMER_DISPLAY_BACKGROUND")) color = Color.parseColor("#FFFFFF");
        else if (colorItem.equalsIgnoreCase("CUSTOMER_DISPLAY_TOTAL_VIEW_BACKGROUND")) color = Color.parseColor("#FFFFFF");
        else if (colorItem.equalsIgnoreCase("HANDHELD_QUANTITY_ICON")) color = Color.parseColor("#1c3989");

		// Background keys are looked up independently of text keys. The same name can return
		// different colours from the two methods, for example RetailOrderViewHeader gives white
		// text over #217DBF.
		return color;
	}

	/**
	 * Returns the bitmap's height, stretched by the number of see-through pixels in the top half
	 * of the centre column when the centre pixel is fully opaque. It never reads rows at or below
	 * the centre. For example, height 100 with an opaque centre and 10 non-opaque pixels above it
	 * in column 50 gives 110.
	 */
	public int getBitMapHeight(Bitmap bitmap)
	{
		// Полученная высота
		int result = 0;

		// Проверка переменной на существование
		if (bitmap == null)
			return result;

		// Первоначальная высота
		int bh = bitmap.getHeight();

		// Проверка переменной на существование
		if (bitmap == null)
			return result;

		// Проверка изображения на существование
		int w = bitmap.getWidth();
		// Stops before getPixel is called on a bitmap with no columns. Such a bitmap reports 0
		// rather than its height.
		if (w <= 0) return result;

		// Поиск центра изображения
		int centerX = w / 2;
		// Integer division picks the lower of the two middle rows for an even height, so a height
		// of 100 samples row 50. The scan below covers rows 0 to 49.
		int centerY = bitmap.getHeight() / 2;

		// Получаем пиксель центра
		int pixel = bitmap.getPixel(centerX, centerY);

		// Если центр прозрачен - возвращаем высоту изображения
		if (Color.alpha(pixel) < 255)
		{
			// Any alpha below 255 counts as transparent here, including half-transparent pixels.
			// Such a centre keeps the plain height, and the column scan is skipped entirely.
			result = bh;
		}
		else
		{
			// Считаем прозрачные пиксели выше центра
			for (int i = 0; i < centerY; i++)
				if (Color.alpha(bitmap.getPixel(centerX, i)) < 255)
					result++;

			// Плюсуем с нашей величиной
			result += bh;
		}

		// The result is 0 only for a null or zero-width bitmap. Otherwise it is at least the
		// height and at most height plus height / 2, so 150 for a bitmap 100 pixels high.
		return result;
	}

}
