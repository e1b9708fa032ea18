package Mobile.Android;

import QuasaLix.Font;
import android.graphics.Typeface;

// Maps a font style name and a font size name to a Typeface and a size,
// then builds a Font from them.
public class GraphicsProviderISRA implements GraphicsProviderBase
{
	// Members
	private AccuPOSCore program = null;
	/**
	 * These sizes are read only by the general size names in getFont.
	 */
	private float defaultFontSize;
	private float smallFontSize;
	private float mediumFontSize;
	private float mediumHeadingFontSize;
	private float mediumLargeFontSize;
	private float largeFontSize;
	private float extraLargeFontSize;
	// --- Font specific members
		// Typefaces used for fonts
		Typeface normalTypeface;
		/**
		 * A null typeface here makes getFont load the matching "assistant" asset for that style.
		 */
		Typeface boldTypeface;
		Typeface boldItalicTypeface;
		Typeface italicTypeface;


	/**
	 * Picks a typeface from fontStyle and a size from fontType. Both names are matched
	 * case-insensitively, and both must be non-null, or compareToIgnoreCase throws.
	 */
	@Override
	public Font getFont(String fontStyle,     //IF: string
	                    String fontType)  //IF: string
	{
		int fontStyleNumber = 0;
		String styleSuffix = "";
		Typeface thisTypeface = normalTypeface;
		// These three checks are not chained with else, but the names differ, so at most one
		// matches. Any other style, such as "NORMAL" or "", keeps style 0, no suffix and
		// normalTypeface.
		if(fontStyle.compareToIgnoreCase("BOLD") == 0) { fontStyleNumber = Typeface.BOLD; styleSuffix = "bd"; thisTypeface = boldTypeface; }
		if(fontStyle.compareToIgnoreCase("ITALIC") == 0) { fontStyleNumber = Typeface.ITALIC; styleSuffix = "i"; thisTypeface = italicTypeface; }
		if(fontStyle.compareToIgnoreCase("BOLDITALIC") == 0) { fontStyleNumber = Typeface.BOLD_ITALIC; styleSuffix = "bi"; thisTypeface = boldItalicTypeface; }
		// The suffix picks the asset file, e.g. "BOLD" gives "assistantbd", then "assistantbd.ttf"
		// further down.
		String thisFontName = "assistant" + styleSuffix;

		// The loaded typeface stays in a local and is not written back to the field, so a null
		// field makes every call repeat this lookup.
		if(thisTypeface == null)
		{
			String nameTag = "android:";
			if("assistant".toLowerCase().contains(nameTag))
			{
				thisTypeface = Typeface.create(thisFontName.substring(nameTag.length()), fontStyleNumber);
			}
			else
			{
				// Asset names are matched exactly, so the ".ttf" extension is added here and the
				// whole name is lowercased below.
				thisFontName += ".ttf";
				try
				{
					// createFromAsset throws when the asset is missing, and a null program throws
					// too. Both land in the catch.
					thisTypeface = Typeface.createFromAsset(program.getAssets(), thisFontName.toLowerCase());
				}
				catch (Exception e)
				{
					// The fallback keeps the requested style number, so bold or italic is still
					// applied to the family named "assistant".
					thisTypeface = Typeface.create("assistant", fontStyleNumber);
				}
			}
		}

		// A fontType that matches none of the names keeps defaultFontSize. The general names
		// (SMALL to EXTRALARGE) read the size fields. Every screen-specific name uses a fixed
		// literal, so changing the fields does not change those sizes.
		float fontSize = defaultFontSize;
		// Each test compares the whole string, so "RETAIL_ORDER_VIEW" never catches
		// "RETAIL_ORDER_VIEW_SMALL". The order of the branches only matters if the same name is
		// added twice.
		if (fontType.compareToIgnoreCase("SMALL") == 0)
			fontSize = smallFontSize;
		else if (fontType.compareToIgnoreCase("MEDIUM") == 0)
			fontSize = mediumFontSize;
		else if (fontType.compareToIgnoreCase("MEDIUMHEADING") == 0)
			fontSize = mediumHeadingFontSize;
		else if (fontType.compareToIgnoreCase("MEDIUMLARGE") == 0)
			fontSize = mediumLargeFontSize;
		else if (fontType.compareToIgnoreCase("LARGE") == 0)
			fontSize = largeFontSize;
		else if (fontType.compareToIgnoreCase("EXTRALARGE") == 0)
			fontSize = extraLargeFontSize;
		else if (fontType.compareToIgnoreCase("EMV_RECEIPT") == 0)
			fontSize = 28;
		else if (fontType.compareToIgnoreCase("PAYMENT_TAB_TOTALS") == 0)
			fontSize = 22;
		else if (fontType.compareToIgnoreCase("NUM_PAD_FONT") == 0)
			fontSize = 48;
		else if (fontType.compareToIgnoreCase("SCAN_LINE") == 0)
			fontSize = 22;
		else if (fontType.compareToIgnoreCase("TOTAL_VIEW") == 0)
			fontSize = 22;
		else if (fontType.compareToIgnoreCase("RETAIL_ORDER_VIEW") == 0)
			fontSize = 18;
		else if (fontType.compareToIgnoreCase("RETAIL_ORDER_VIEW_SMALL") == 0)
			fontSize = 12;
		else if (fontType.compareToIgnoreCase("SHIFT_TAB") == 0)
			fontSize = 18;
		else if (fontType.compareToIgnoreCase("CASH_TENDER_PRESETS") == 0)
			fontSize = 25;
		else if (fontType.compareToIgnoreCase("CASH_TENDER_NUMBERPAD") == 0)
			fontSize = 48;
		else if (fontType.compareToIgnoreCase("CASH_TENDER_TITLE") == 0)
			fontSize = 32;
		else if (fontType.compareToIgnoreCase("CASH_TENDER_CANCEL_BUTTON") == 0)
			fontSize = 85;
		else if (fontType.compareToIgnoreCase("CASH_TENDER_CASH_FIELD") == 0)
			fontSize = 30;
		else if (fontType.compareToIgnoreCase("QUICK_BAR_BUTTON") == 0)
			fontSize = 15;
		else if (fontType.compareToIgnoreCase("MESSAGE_DIALOG_BUTTON") == 0)
			fontSize = 35;
		else if (fontType.compareToIgnoreCase("CONFIRMATION_DIALOG_TEXT") == 0)
			fontSize = 24;
		else if (fontType.compareToIgnoreCase("CUSTOMER_SEARCH") == 0)
			fontSize = 16;
		else if (fontType.compareToIgnoreCase("CUSTOMER_SEARCH_HEADING") == 0)
			fontSize = 18;
		else if (fontType.compareToIgnoreCase("CUSTOMER_SEARCH_BUTTONS") == 0)
			fontSize = 25;
		else if (fontType.compareToIgnoreCase("ITEM_SEARCH") == 0)
			fontSize = 12;
		else if (fontType.compareToIgnoreCase("ITEM_SEARCH_HEADING") == 0)
			fontSize = 18;
		else if (fontType.compareToIgnoreCase("ITEM_SEARCH_BUTTONS") == 0)
			fontSize = 25;
		else if (fontType.compareToIgnoreCase("LOGIN_NUMPAD") == 0)
			fontSize = 65;
		else if (fontType.compareToIgnoreCase("LOGIN_HEADING") == 0)
			fontSize = 36;
		else if (fontType.compareToIgnoreCase("LOGIN_PASSWORD") == 0)
			fontSize = 36;
		else if (fontType.compareToIgnoreCase("LOGIN_COPYRIGHT") == 0)
			fontSize = 15;
		else if (fontType.compareToIgnoreCase("CUSTOMER_ADD_EDIT") == 0)
			fontSize = 22;
		else if (fontType.compareToIgnoreCase("CUSTOMER_ADD_EDIT_HEADING") == 0)
			fontSize = 26;
		else if (fontType.compareToIgnoreCase("CUSTOMER_ADD_EDIT_LABELS") == 0)
			fontSize = 12;
		else if (fontType.compareToIgnoreCase("EDIT_ORDER_ID_TEXT") == 0)
			fontSize = 26;
		else if (fontType.compareToIgnoreCase("EDIT_ORDER_ID_HEADING") == 0)
			fontSize = 35;
		else if (fontType.compareToIgnoreCase("RECEIPT_OPTIONS_TEXT") == 0)
			fontSize = 22;
		else if (fontType.compareToIgnoreCase("RECEIPT_OPTIONS_BUTTONS") == 0)
			fontSize = 24;
		else if (fontType.compareToIgnoreCase("RECEIPT_OPTIONS_HEADING") == 0)
			fontSize = 35;
		else if (fontType.compareToIgnoreCase("RECEIPT_OPTIONS_EMAIL_TEXT") == 0)
			fontSize = 26;
		else if (fontType.compareToIgnoreCase("CONFIRMATION_HEADING") == 0)
			fontSize = 35;
		else if (fontType.compareToIgnoreCase("SELECT_SHIFT_HEADING") == 0)
			fontSize = 35;
		else if (fontType.compareToIgnoreCase("SELECT_SHIFT_BUTTONS") == 0)
			fontSize = 18;
		else if (fontType.compareToIgnoreCase("SELECT_SHIFT_CANCEL_BUTTON") == 0)
			fontSize = 45;
		else if (fontType.compareToIgnoreCase("PAYOUT_HEADING") == 0)
			fontSize = 35;
		else if (fontType.compareToIgnoreCase("PAYOUT_BUTTONS") == 0)
			fontSize = 18;
		else if (fontType.compareToIgnoreCase("PAYOUT_CANCEL_BUTTON") == 0)
			fontSize = 45;
		else if (fontType.compareToIgnoreCase("OTHER_TENDER_HEADING") == 0)
			fontSize = 35;
		else if (fontType.compareToIgnoreCase("OTHER_TENDER_BUTTONS") == 0)
			fontSize = 18;
		else if (fontType.compareToIgnoreCase("OTHER_TENDER_CANCEL_BUTTON") == 0)
			fontSize = 45;
		else if (fontType.compareToIgnoreCase("PICK_TILLS_HEADING") == 0)
			fontSize = 35;
		else if (fontType.compareToIgnoreCase("PICK_TILLS_BUTTONS") == 0)
			fontSize = 18;
		else if (fontType.compareToIgnoreCase("PICK_TILLS_CANCEL_BUTTON") == 0)
			fontSize = 45;
		else if (fontType.compareToIgnoreCase("RETURN_SALES_HEADING") == 0)
			fontSize = 30;
		else if (fontType.compareToIgnoreCase("RETURN_SALES_ROW_HEADER") == 0)
			fontSize = 22;
		else if (fontType.compareToIgnoreCase("RETURN_SALES_ROW") == 0)
			fontSize = 25;
		else if (fontType.compareToIgnoreCase("OPTIONAL_ITEMS_HEADING") == 0)
			fontSize = 30;
		else if (fontType.compareToIgnoreCase("OPTIONAL_ITEMS_ROW_HEADER") == 0)
			fontSize = 22;
		else if (fontType.compareToIgnoreCase("OPTIONAL_ITEMS_ROW") == 0)
			fontSize = 25;
		else if (fontType.compareToIgnoreCase("CUSTOMER_HISTORY_HEADING") == 0)
			fontSize = 30;
		else if (fontType.compareToIgnoreCase("CUSTOMER_HISTORY_BUTTONS") == 0)
			fontSize = 17;
		else if (fontType.compareToIgnoreCase("SELECT_ORDER_HEADING") == 0)
			fontSize = 35;
		else if (fontType.compareToIgnoreCase("SELECT_ORDER_BUTTONS") == 0)
			fontSize = 17;
		else if (fontType.compareToIgnoreCase("SELECT_REPRINT_ORDER_HEADING") == 0)
			fontSize = 35;
		else if (fontType.compareToIgnoreCase("SELECT_REPRINT_ORDER_BUTTONS") == 0)
			fontSize = 17;
		else if (fontType.compareToIgnoreCase("SELECT_REPRINT_ORDER_TEXT") == 0)
			fontSize = 22;
		else if (fontType.compareToIgnoreCase("CARD_TENDER_NUMBERPAD") == 0)
			fontSize = 48;
		else if (fontType.compareToIgnoreCase("CARD_TENDER_TITLE") == 0)
			fontSize = 32;
		else if (fontType.compareToIgnoreCase("CARD_TENDER_CANCEL_BUTTON") == 0)
			fontSize = 85;
		else if (fontType.compareToIgnoreCase("CARD_TENDER_CASH_FIELD") == 0)
			fontSize = 30;
		else if (fontType.compareToIgnoreCase("CARD_TENDER_TYPE_LIST") == 0)
			fontSize = 22;
		else if (fontType.compareToIgnoreCase("CHECK_INFO_NUMBERPAD") == 0)
			fontSize = 48;
		else if (fontType.compareToIgnoreCase("CHECK_INFO_TITLE") == 0)
			fontSize = 32;
		else if (fontType.compareToIgnoreCase("CHECK_INFO_CANCEL_BUTTON") == 0)
			fontSize = 85;
		else if (fontType.compareToIgnoreCase("CHECK_INFO_EDIT") == 0)
			fontSize = 22;
		else if (fontType.compareToIgnoreCase("CHECK_INFO_LABELS") == 0)
			fontSize = 12;

		Font thisFont = new Font(thisTypeface, fontSize);

		return thisFont;
	}

}
