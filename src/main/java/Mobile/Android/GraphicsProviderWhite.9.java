package Mobile.Android;

import QuasaLix.Font;
import android.graphics.Typeface;

/**
 * Supplies fonts for this graphics style: a typeface chosen by style name and a height chosen by
 * size name, then adjusted by an override, a multiplier and, optionally, screen density.
 */
public class GraphicsProviderWhite implements GraphicsProviderBase {

	/**
	 * When false, heights are returned without density scaling, and getFont does not need the
	 * activity.
	 */
	private boolean scaleFonts = false;

	private float defaultFontSize;

	private float smallFontSize;

	private float mediumFontSize;

	private float mediumHeadingFontSize;

	private float mediumLargeFontSize;

	private float largeFontSize;

	private float extraLargeFontSize;

	/**
	 * Zero means no multiplier, as checked in getFont.
	 */
	private float fontSizePercent;

	/**
	 * A null typeface here makes getFont load one from assets for that call.
	 */
	Typeface normalTypeface;
	Typeface boldTypeface;
	Typeface boldItalicTypeface;
	Typeface italicTypeface;

	/**
	 * Used for the asset lookup and, when scaleFonts is true, for the display metrics.
	 */
	private AccuPOSCore program;

	@Override
	public Font getFont(String fontName, String fontSize) {

		Font font = null;

		int style = android.graphics.Typeface.NORMAL;
		Typeface typeface = normalTypeface;
		String styleStr = ""; //right now just find the bold and italic typeface by observing the names "bi" and "bd"

		// These three checks are separate ifs, but since each is an exact match, at most one can
		// apply. Any other name, such as "NORMAL" or an empty string, keeps the normal style and
		// no suffix.
		if (fontName.compareToIgnoreCase("BOLD") == 0) {
			style = android.graphics.Typeface.BOLD;
			typeface = boldTypeface;
			styleStr = "bd";

		}


		if (fontName.compareToIgnoreCase("ITALIC") == 0) {
			style = android.graphics.Typeface.ITALIC;
			typeface = italicTypeface;

			styleStr = "i";
		}

		if (fontName.compareToIgnoreCase("BOLDITALIC") == 0) {
			style = android.graphics.Typeface.BOLD_ITALIC;
			typeface = boldItalicTypeface;

			styleStr = "bi";
		}


		// The base name is always "assistant" plus the style suffix, for example "assistantbd" for
		// BOLD or "assistant" for any unmatched style.
		String fName = "assistant" + styleStr;

		//if we havent already created said font type
		//then create it
		if (typeface == null) {

			//create the font type
			if (fName.toLowerCase().contains("android:")) {
				//if a system font is chosen, then the name will have "android:Font Name"
				typeface = Typeface.create(fName.substring(8), style);
			} else {
				//otherwise load the ttf font from the app assets
				fName += ".ttf";
				// Any exception during the asset load is caught, including a missing file or a
				// null program. The font then still gets a typeface from the fallback below.
				try {

					// The asset name is lowercased, so files must be stored in lower case, for
					// example "assistantbi.ttf".
					typeface = android.graphics.Typeface.createFromAsset(program.getAssets(), fName.toLowerCase());

				} catch (Exception e) {

					// The fallback asks the system for the "assistant" family in the same style
					// instead of loading the bundled file.
					typeface = android.graphics.Typeface.create("assistant", style);
				}
			}
		}


		// Any size name not listed below, including an empty string, keeps this default height.
		float fontHeight = defaultFontSize;

		if (fontSize.compareToIgnoreCase("SMALL") == 0) {
			fontHeight = smallFontSize;
		} else if (fontSize.compareToIgnoreCase("MEDIUM") == 0) {
			fontHeight = mediumFontSize;
		} else if (fontSize.compareToIgnoreCase("MEDIUMHEADING") == 0) {
			fontHeight = mediumHeadingFontSize;
		} else if (fontSize.compareToIgnoreCase("MEDIUMLARGE") == 0) {
			fontHeight = mediumLargeFontSize;
		} else if (fontSize.compareToIgnoreCase("LARGE") == 0) {
			fontHeight = largeFontSize;
		} else if (fontSize.compareToIgnoreCase("EXTRALARGE") == 0) {
			fontHeight = extraLargeFontSize;
		} else if (fontSize.compareToIgnoreCase("EMV_RECEIPT") == 0) {
			// From here on the heights are fixed numbers rather than the configurable size fields.
			// Changing those fields does not affect these names, but the override, multiplier and
			// density steps still apply to them.
			fontHeight = 28;
		} else if (fontSize.compareToIgnoreCase("PAYMENT_TAB_TOTALS") == 0) {
			fontHeight = 22;
		} else if (fontSize.compareToIgnoreCase("NUM_PAD_FONT") == 0) {
			fontHeight = 48;
		} else if (fontSize.compareToIgnoreCase("SCAN_LINE") == 0 ||
				fontSize.compareToIgnoreCase("TOTAL_VIEW") == 0) {
			// Keys joined with || share one height, so changing it changes both screens.
			fontHeight = 22;
		} else if (fontSize.compareToIgnoreCase("RETAIL_ORDER_VIEW") == 0 ||
				fontSize.compareToIgnoreCase("RETAIL_ORDER_VIEW_HEADER") == 0) {
			fontHeight = 18;
		} else if (fontSize.compareToIgnoreCase("RETAIL_ORDER_VIEW_SMALL") == 0) {
			fontHeight = 12;
		} else if (fontSize.compareToIgnoreCase("RETAIL_BUTTONS_VIEW") == 0 ||
				fontSize.compareToIgnoreCase("FOOD_SERVICE_ORDER_VIEW") == 0) {
			fontHeight = 15;
		} else if (fontSize.compareToIgnoreCase("HAND_HELD_ORDER_VIEW") == 0) {
			fontHeight = 24;
		} else if (fontSize.compareToIgnoreCase("HAND_HELD_MENU_PAGE_BUTTONS") == 0) {
			fontHeight = 33;
		} else if (fontSize.compareToIgnoreCase("HAND_HELD_CHOICE_MODIFIER_TEXT") == 0) {
			fontHeight = 28;
		} else if (fontSize.compareToIgnoreCase("SHIFT_TAB") == 0) {
			fontHeight = 18;
		} else if (fontSize.compareToIgnoreCase("CASH_TENDER_PRESETS") == 0) {
			fontHeight = 25;
		} else if (fontSize.compareToIgnoreCase("CASH_CURRENCY_BUTTON") == 0) {
			fontHeight = 18;
		} else if (fontSize.compareToIgnoreCase("CASH_TENDER_NUMBERPAD") == 0) {
			fontHeight = 48;
		} else if (fontSize.compareToIgnoreCase("CASH_TENDER_TITLE") == 0) {
			fontHeight = 32;
		} else if (fontSize.compareToIgnoreCase("CASH_TENDER_CANCEL_BUTTON") == 0) {
			fontHeight = 85;
		} else if (fontSize.compareToIgnoreCase("CASH_TENDER_CASH_FIELD") == 0) {
			fontHeight = 30;
		} else if (fontSize.compareToIgnoreCase("SERVICE_FEE_TEXT") == 0) {
			fontHeight = 20;
		} else if (fontSize.compareToIgnoreCase("CHARGE_TYPES_BUTTONS") == 0) {
			fontHeight = 35;
		} else if (fontSize.compareToIgnoreCase("CHARGE_PAYMENTS_LABELS") == 0) {
			fontHeight = 20;
		} else if (fontSize.compareToIgnoreCase("QUICK_BAR_BUTTON") == 0) {
			fontHeight = 15;
		} else if (fontSize.compareToIgnoreCase("QUICK_BAR_GRAPHICAL_BUTTON") == 0) {
			fontHeight = 18;
		} else if (fontSize.compareToIgnoreCase("QUICK_BAR_GRAPHICAL_PORTRAIT_BUTTON") == 0) {
			fontHeight = 14;
		} else if (fontSize.compareToIgnoreCase("MESSAGE_BOX_TEXT_SMALL") == 0) {
			fontHeight = 25;
		} else if (fontSize.compareToIgnoreCase("MESSAGE_DIALOG_BUTTON") == 0) {
			fontHeight = 35;
		} else if (fontSize.compareToIgnoreCase("MESSAGE_DIALOG_BUTTON_HANDHELD") == 0 ||
				fontSize.compareToIgnoreCase("CONFIRMATION_DIALOG_TEXT") == 0) {
			fontHeight = 24;
		} else if (fontSize.compareToIgnoreCase("CUSTOMER_SEARCH") == 0) {
			fontHeight = 16;
		} else if (fontSize.compareToIgnoreCase("CUSTOMER_SEARCH_HEADING") == 0) {
			fontHeight = 18;
		} else if (fontSize.compareToIgnoreCase("CUSTOMER_SEARCH_BUTTONS") == 0) {
			fontHeight = 25;
		} else if (fontSize.compareToIgnoreCase("ITEM_SEARCH") == 0) {
			fontHeight = 16;
		} else if (fontSize.compareToIgnoreCase("ITEM_SEARCH_HEADING") == 0) {
			fontHeight = 18;
		} else if (fontSize.compareToIgnoreCase("ITEM_SEARCH_BUTTONS") == 0) {
			fontHeight = 25;
		} else if (fontSize.compareToIgnoreCase("LOGIN_NUMPAD") == 0) {
			fontHeight = 65;
		} else if (fontSize.compareToIgnoreCase("LOGIN_HEADING") == 0 ||
				fontSize.compareToIgnoreCase("LOGIN_PASSWORD") == 0) {
			fontHeight = 36;
		} else if (fontSize.compareToIgnoreCase("LOGIN_COPYRIGHT") == 0) {
			fontHeight = 15;
		} else if (fontSize.compareToIgnoreCase("LOGIN_COPYRIGHT_SMALL") == 0) {
			fontHeight = 11;
		} else if (fontSize.compareToIgnoreCase("CUSTOMER_ADD_EDIT") == 0) {
			fontHeight = 22;
		} else if (fontSize.compareToIgnoreCase("CUSTOMER_ADD_EDIT_HEADING") == 0) {
			fontHeight = 26;
		} else if (fontSize.compareToIgnoreCase("CUSTOMER_ADD_EDIT_LABELS") == 0) {
			fontHeight = 12;
		} else if (fontSize.compareToIgnoreCase("EDIT_ORDER_ID_TEXT") == 0) {
			fontHeight = 26;
		} else if (fontSize.compareToIgnoreCase("EDIT_ORDER_ID_HEADING") == 0) {
			fontHeight = 35;
		} else if (fontSize.compareToIgnoreCase("RECEIPT_OPTIONS_TEXT") == 0) {
			fontHeight = 22;
		} else if (fontSize.compareToIgnoreCase("RECEIPT_OPTIONS_EDIT_TEXT") == 0) {
			fontHeight = 20;
		} else if (fontSize.compareToIgnoreCase("RECEIPT_OPTIONS_BUTTONS") == 0) {
			fontHeight = 24;
		} else if (fontSize.compareToIgnoreCase("RECEIPT_OPTIONS_HEADING") == 0) {
			fontHeight = 35;
		} else if (fontSize.compareToIgnoreCase("RECEIPT_OPTIONS_EMAIL_TEXT") == 0) {
			fontHeight = 26;
		} else if (fontSize.compareToIgnoreCase("CONFIRMATION_HEADING") == 0 ||
				fontSize.compareToIgnoreCase("SELECT_SHIFT_HEADING") == 0) {
			fontHeight = 35;
		} else if (fontSize.compareToIgnoreCase("SELECT_SHIFT_BUTTONS") == 0) {
			fontHeight = 18;
		} else if (fontSize.compareToIgnoreCase("SELECT_SHIFT_CANCEL_BUTTON") == 0) {
			fontHeight = 45;
		} else if (fontSize.compareToIgnoreCase("SELECT_SALESREP_BUTTONS") == 0) {
			fontHeight = 25;
		} else if (fontSize.compareToIgnoreCase("SELECT_COMP_REASONS_HEADING") == 0) {
			fontHeight = 35;
		} else if (fontSize.compareToIgnoreCase("SELECT_COMP_REASONS_BUTTONS") == 0) {
			fontHeight = 18;
		} else if (fontSize.compareToIgnoreCase("SELECT_COMP_REASONS_CANCEL_BUTTON") == 0) {
			fontHeight = 45;
		} else if (fontSize.compareToIgnoreCase("SELECT_SERVER_HEADING") == 0) {
			fontHeight = 35;
		} else if (fontSize.compareToIgnoreCase("SELECT_SERVER_BUTTONS") == 0 ||
				fontSize.compareToIgnoreCase("SELECT_SERVER_BUTTONS_SMALL") == 0) {
			fontHeight = 18;
		} else if (fontSize.compareToIgnoreCase("SELECT_SERVER_CANCEL_BUTTON") == 0) {
			fontHeight = 45;
		} else if (fontSize.compareToIgnoreCase("PAYOUT_HEADING") == 0) {
			fontHeight = 35;
		} else if (fontSize.compareToIgnoreCase("PAYOUT_BUTTONS") == 0) {
			fontHeight = 18;
		} else if (fontSize.compareToIgnoreCase("PAYOUT_CANCEL_BUTTON") == 0) {
			fontHeight = 45;
		} else if (fontSize.compareToIgnoreCase("OTHER_TENDER_HEADING") == 0) {
			fontHeight = 35;
		} else if (fontSize.compareToIgnoreCase("OTHER_TENDER_BUTTONS") == 0) {
			fontHeight = 18;
		} else if (fontSize.compareToIgnoreCase("OTHER_TENDER_CANCEL_BUTTON") == 0) {
			fontHeight = 45;
		} else if (fontSize.compareToIgnoreCase("PICK_TILLS_HEADING") == 0) {
			fontHeight = 35;
		} else if (fontSize.compareToIgnoreCase("PICK_TILLS_BUTTONS") == 0) {
			fontHeight = 18;
		} else if (fontSize.compareToIgnoreCase("PICK_TILLS_CANCEL_BUTTON") == 0) {
			fontHeight = 45;
		} else if (fontSize.compareToIgnoreCase("RETURN_SALES_HEADING") == 0) {
			fontHeight = 30;
		} else if (fontSize.compareToIgnoreCase("RETURN_SALES_ROW_HEADER") == 0) {
			fontHeight = 22;
		} else if (fontSize.compareToIgnoreCase("RETURN_SALES_ROW") == 0) {
			fontHeight = 25;
		} else if (fontSize.compareToIgnoreCase("OPTIONAL_ITEMS_HEADING") == 0) {
			fontHeight = 30;
		} else if (fontSize.compareToIgnoreCase("OPTIONAL_ITEMS_ROW_HEADER") == 0) {
			fontHeight = 22;
		} else if (fontSize.compareToIgnoreCase("OPTIONAL_ITEMS_ROW") == 0) {
			fontHeight = 25;
		} else if (fontSize.compareToIgnoreCase("CUSTOMER_HISTORY_HEADING") == 0) {
			fontHeight = 30;
		} else if (fontSize.compareToIgnoreCase("CUSTOMER_HISTORY_BUTTONS") == 0) {
			fontHeight = 17;
		} else if (fontSize.compareToIgnoreCase("SELECT_ORDER_HEADING") == 0) {
			fontHeight = 35;
		} else if (fontSize.compareToIgnoreCase("SELECT_ORDER_BUTTONS") == 0) {
			fontHeight = 17;
		} else if (fontSize.compareToIgnoreCase("SELECT_TIPS_BUTTONS") == 0) {
			fontHeight = 20;
		} else if (fontSize.compareToIgnoreCase("SELECT_ORDER_FUNCTION_BUTTONS") == 0) {
			fontHeight = 25;
		} else if (fontSize.compareToIgnoreCase("SELECT_REPRINT_ORDER_HEADING") == 0) {
			fontHeight = 35;
		} else if (fontSize.compareToIgnoreCase("SELECT_REPRINT_ORDER_HEADING_SMALL") == 0) {
			fontHeight = 25;
		} else if (fontSize.compareToIgnoreCase("SELECT_REPRINT_ORDER_BUTTONS") == 0) {
			fontHeight = 17;
		} else if (fontSize.compareToIgnoreCase("SELECT_REPRINT_ORDER_TEXT") == 0) {
			fontHeight = 22;
		} else if (fontSize.compareToIgnoreCase("SELECT_DRIVER_ORDER_HEADING") == 0) {
			fontHeight = 27;
		} else if (fontSize.compareToIgnoreCase("SELECT_DRIVER_BUTTONS") == 0) {
			fontHeight = 23;
		} else if (fontSize.compareToIgnoreCase("SELECT_DRIVER_ORDER_BUTTONS") == 0) {
			fontHeight = 17;
		} else if (fontSize.compareToIgnoreCase("CARD_TENDER_NUMBERPAD") == 0) {
			fontHeight = 48;
		} else if (fontSize.compareToIgnoreCase("CARD_TENDER_TITLE") == 0) {
			fontHeight = 32;
		} else if (fontSize.compareToIgnoreCase("CARD_TENDER_CANCEL_BUTTON") == 0) {
			fontHeight = 85;
		} else if (fontSize.compareToIgnoreCase("CARD_TENDER_CASH_FIELD") == 0) {
			fontHeight = 30;
		} else if (fontSize.compareToIgnoreCase("CARD_TENDER_TYPE_LIST") == 0) {
			fontHeight = 22;
		} else if (fontSize.compareToIgnoreCase("CHECK_INFO_NUMBERPAD") == 0) {
			fontHeight = 48;
		} else if (fontSize.compareToIgnoreCase("CHECK_INFO_TITLE") == 0) {
			fontHeight = 32;
		} else if (fontSize.compareToIgnoreCase("CHECK_INFO_CANCEL_BUTTON") == 0) {
			fontHeight = 85;
		} else if (fontSize.compareToIgnoreCase("CHECK_INFO_EDIT") == 0) {
			fontHeight = 22;
		} else if (fontSize.compareToIgnoreCase("CHECK_INFO_LABELS") == 0) {
			fontHeight = 12;
		} else if (fontSize.compareToIgnoreCase("GUEST_COUNT_FONT") == 0) {
			fontHeight = 35;
		} else if (fontSize.compareToIgnoreCase("CHECK_TAB") == 0) {
			fontHeight = 22;
		} else if (fontSize.compareToIgnoreCase("RETAIL_CHECK_TAB") == 0) {
			fontHeight = 18;
		} else if (fontSize.compareToIgnoreCase("RETAIL_CHECK_TAB_PORTRAIT") == 0) {
			fontHeight = 14;
		} else if (fontSize.compareToIgnoreCase("ORDER_VIEW") == 0) {
			fontHeight = 20;
		} else if (fontSize.compareToIgnoreCase("ORDER_VIEW_SMALL") == 0) {
			fontHeight = 16;
		} else if (fontSize.compareToIgnoreCase("ORDER_VIEW_HANDHELD_SMALL") == 0) {
			fontHeight = 18;
		} else if (fontSize.compareToIgnoreCase("ORDER_VIEW_HANDHELD") == 0) {
			fontHeight = 24;
		} else if (fontSize.compareToIgnoreCase("SAVE_LOAD_ORDER_BUTTON") == 0) {
			fontHeight = 25;
		} else if (fontSize.compareToIgnoreCase("RETURN_PERCENT_BUTTON") == 0) {
			fontHeight = 17;
		} else if (fontSize.compareToIgnoreCase("ECONDUIT_TERMINAL_LABEL") == 0) {
			fontHeight = 20;
		} else if (fontSize.compareToIgnoreCase("TABLES_LIST_ROWS") == 0) {
			fontHeight = 14;
		} else if (fontSize.compareToIgnoreCase("TABLES_LIST_HEADING") == 0) {
			fontHeight = 17;
		} else if (fontSize.compareToIgnoreCase("TABLES_LIST_HEADING_HANDHELD") == 0) {
			fontHeight = 15;
		} else if (fontSize.compareToIgnoreCase("TABLES_VIEW_ROOM_BUTTONS") == 0) {
			fontHeight = 23;
		} else if (fontSize.compareToIgnoreCase("OUTBOUND_ORDERS_LIST_ROWS") == 0) {
			fontHeight = 19;
		} else if (fontSize.compareToIgnoreCase("OUTBOUND_ORDERS_LIST_HEADING") == 0) {
			fontHeight = 21;
		} else if (fontSize.compareToIgnoreCase("SELECT_CHOICES_BUTTONS") == 0) {
			fontHeight = 14;
		} else if (fontSize.compareToIgnoreCase("TAB_BAR_BUTTONS") == 0) {
			fontHeight = 22;
		} else if (fontSize.compareToIgnoreCase("CHECK_INFORMATION_CANCEL_BUTTON") == 0) {
			fontHeight = 75;
		} else if (fontSize.compareToIgnoreCase("SIGNATURE_CAPTURE_CANCEL_BUTTON") == 0 ||
				fontSize.compareToIgnoreCase("SPLIT_CHECK_CANCEL_BUTTON") == 0) {
			fontHeight = 55;
		} else if (fontSize.compareToIgnoreCase("SPLIT_CHECK_HEADING") == 0) {
			fontHeight = 17;
		} else if (fontSize.compareToIgnoreCase("SPLIT_CHECK_COUNTER") == 0) {
			fontHeight = 20;
		} else if (fontSize.compareToIgnoreCase("SPLIT_CHECK_MOVE_ITEM_LABEL") == 0) {
			fontHeight = 14;
		} else if (fontSize.compareToIgnoreCase("SPLIT_CHECK_ORDER_LIST") == 0) {
			fontHeight = 18;
		} else if (fontSize.compareToIgnoreCase("CUSTOMER_DISPLAY_ORDER_VIEW_HEADING") == 0) {
			fontHeight = 28;
		} else if (fontSize.compareToIgnoreCase("CUSTOMER_DISPLAY_ORDER_VIEW") == 0) {
			fontHeight = 35;
		} else if (fontSize.compareToIgnoreCase("CUSTOMER_DISPLAY_ORDER_VIEW_HANDHELD_HEADING") == 0) {
			fontHeight = 22;
		} else if (fontSize.compareToIgnoreCase("CUSTOMER_DISPLAY_ORDER_VIEW_HANDHELD") == 0) {
			fontHeight = 25;
		} else if (fontSize.compareToIgnoreCase("CUSTOMER_DISPLAY_TOTAL_FONT") == 0 ||
				fontSize.compareToIgnoreCase("CUSTOMER_DISPLAY_TOTAL_LABEL_FONT") == 0) {
			fontHeight = 42;
		} else if (fontSize.compareToIgnoreCase("CUSTOMER_DISPLAY_TOTAL_FONT_HANDHELD") == 0 ||
				fontSize.compareToIgnoreCase("CUSTOMER_DISPLAY_TOTAL_LABEL_FONT_HANDHELD") == 0) {
			fontHeight = 35;
		} else if (fontSize.compareToIgnoreCase("COMO_GIFTS_SCREEN") == 0) {
			fontHeight = 22;
		} else if (fontSize.compareToIgnoreCase("COMO_GIFTS_SCREEN_GRID") == 0) {
			fontHeight = 21;
		} else if (fontSize.compareToIgnoreCase("LORNELIA_EMV_BUTTON_HANDHELD") == 0) {
			fontHeight = 28;
		} else if (fontSize.compareToIgnoreCase("LORNELIA_EMV_BUTTON") == 0) {
			fontHeight = 35;
		} else if (fontSize.compareToIgnoreCase("DELIVERY_ADDRESS_HEADING") == 0) {
			fontHeight = 23;
		} else if (fontSize.compareToIgnoreCase("DELIVERY_ADDRESS_TEXT") == 0 ||
				fontSize.compareToIgnoreCase("DELIVERY_ADDRESS_BTN_TEXT") == 0) {
			fontHeight = 18;
		}

		// The override sees the raw size key and the height chosen above. Its result is what the
		// multiplier and density scaling then work on.
		fontHeight = getOverrideFontSize(fontSize, fontHeight);

		// Zero is the field's default and is taken as "not set", so the height is left alone. Any
		// other value is a plain multiplier, not a percentage, so 0.9 turns 20 into 18.
		if (fontSizePercent != 0) {
			fontHeight = fontHeight * fontSizePercent;
		}

		// scale by the display's scaled density
		if (scaleFonts) {
			// This runs after the multiplier, so density multiplies the already scaled height. It
			// also needs program and its activity to be non-null, because nothing here catches a
			// failure.
			fontHeight *= program.getActivity().getResources().getDisplayMetrics().scaledDensity;
		}

		// The typeface can be any of the shared fields, a newly loaded asset or the system
		// fallback, and the height is the final value after all scaling.
		font = new Font(typeface, fontHeight);

		return font;
	}

}
