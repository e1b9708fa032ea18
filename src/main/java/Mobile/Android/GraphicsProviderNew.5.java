package Mobile.Android;

import QuasaLix.Font;
import android.graphics.Typeface;

/**
 * Resolves a style name and a size name into a Font, using preloaded Android typefaces where
 * present.
 */
public class GraphicsProviderNew implements GraphicsProviderBase {
	private AccuPOSCore program = null;

	private float defaultFontSize;
	private float smallFontSize;
	private float mediumFontSize;
	private float mediumHeadingFontSize;
	private float mediumLargeFontSize;
	private float largeFontSize;
	private float extraLargeFontSize;
	/**
	 * Preloaded typefaces for each style. A null entry makes getFont load or create the typeface
	 * on demand.
	 */
	Typeface normalTypeface;
	Typeface boldTypeface;
	Typeface boldItalicTypeface;
	Typeface italicTypeface;

	/**
	 * Returns a Font for the given style and size names. Unknown names fall back to the normal
	 * typeface and defaultFontSize rather than failing. Null arguments throw.
	 */
	@Override
	public Font getFont(String fontStyle, String fontSize) {

		Typeface retTypeface = normalTypeface;
		// The Typeface style constant passed to Typeface.create when no preloaded typeface is
		// available. It must stay in step with retTypeface and nameSuffix.
		int androidTypefaceMode = Typeface.NORMAL;
		String nameSuffix = "";

		// Style names match case-insensitively, so "bold" and "Bold" work too. The three names are
		// distinct, so at most one branch applies. Any other name, including "", keeps the normal
		// typeface. A null fontStyle throws here.
		if ((fontStyle.compareToIgnoreCase("BOLD") == 0)) {
			retTypeface = boldTypeface;
			androidTypefaceMode = Typeface.BOLD;
			nameSuffix = "bd";
		}
		if ((fontStyle.compareToIgnoreCase("ITALIC") == 0)) {
			retTypeface = italicTypeface;
			androidTypefaceMode = Typeface.ITALIC;
			nameSuffix = "i";
		}
		if ((fontStyle.compareToIgnoreCase("BOLDITALIC") == 0)) {
			retTypeface = boldItalicTypeface;
			androidTypefaceMode = Typeface.BOLD_ITALIC;
			nameSuffix = "bi";
		}

		// Builds the asset name from the style suffix. For example, BOLD gives "Arialbd", then
		// "Arialbd.ttf", and it is looked up in lower case as "arialbd.ttf".
		String typefaceName = "Arial" + nameSuffix;

		// No preloaded typeface: use a system font or load the matching asset file
		if (retTypeface == null) {
			if (("Arial".toLowerCase()).contains("android:"))
				retTypeface = Typeface.create(typefaceName.substring(8), androidTypefaceMode);
			else {
				typefaceName += ".ttf";
				try {
					// Any exception from the asset load, including a missing file, falls back to
					// the system "Arial" family with the requested style bit, so a Font is still
					// returned.
					retTypeface = Typeface.createFromAsset(program.getAssets(), typefaceName.toLowerCase());
				} catch (Exception e) {
					retTypeface = Typeface.create("Arial", androidTypefaceMode);
				}
			}
		}

		// Any size name not listed below gets this value.
		float retFloat = defaultFontSize;

		// The first case-insensitive whole-name match wins. A name that only shares a prefix, such
		// as "ITEM_SEARCH" against "ITEM_SEARCH_HEADING", does not match. A null fontSize throws
		// here.
		if ((fontSize.compareToIgnoreCase("SMALL") == 0)) {
			retFloat = smallFontSize;
		}
		else if ((fontSize.compareToIgnoreCase("MEDIUM") == 0)) {
			retFloat = mediumFontSize;
		}
		else if ((fontSize.compareToIgnoreCase("MEDIUMHEADING") == 0)) {
			retFloat = mediumHeadingFontSize;
		}
		else if ((fontSize.compareToIgnoreCase("MEDIUMLARGE") == 0)) {
			retFloat = mediumLargeFontSize;
		}
		else if ((fontSize.compareToIgnoreCase("LARGE") == 0)) {
			retFloat = largeFontSize;
		}
		else if ((fontSize.compareToIgnoreCase("EXTRALARGE") == 0)) {
			retFloat = extraLargeFontSize;
		}
		else if ((fontSize.compareToIgnoreCase("EMV_RECEIPT") == 0)) {
			retFloat = 28F;
		}
		else if ((fontSize.compareToIgnoreCase("PAYMENT_TAB_TOTALS") == 0)) {
			retFloat = 22F;
		}
		else if ((fontSize.compareToIgnoreCase("NUM_PAD_FONT") == 0)) {
			retFloat = 48F;
		}
		else if ((fontSize.compareToIgnoreCase("SCAN_LINE") == 0)) {
			retFloat = 22F;
		}
		else if ((fontSize.compareToIgnoreCase("TOTAL_VIEW") == 0)) {
			retFloat = 22F;
		}
		else if ((fontSize.compareToIgnoreCase("RETAIL_ORDER_VIEW") == 0)) {
			retFloat = (float)18;
		}
		else if ((fontSize.compareToIgnoreCase("RETAIL_ORDER_VIEW_SMALL") == 0)) {
			retFloat = (float)12;
		}
		else if ((fontSize.compareToIgnoreCase("SHIFT_TAB") == 0)) {
			retFloat = (float)18;
		}
		else if ((fontSize.compareToIgnoreCase("CASH_TENDER_PRESETS") == 0)) {
			retFloat = (float)25;
		}
		else if ((fontSize.compareToIgnoreCase("CASH_TENDER_NUMBERPAD") == 0)) {
			retFloat = (float)48;
		}
		else if ((fontSize.compareToIgnoreCase("CASH_TENDER_TITLE") == 0)) {
			retFloat = (float)32;
		}
		else if ((fontSize.compareToIgnoreCase("CASH_TENDER_CANCEL_BUTTON") == 0)) {
			retFloat = (float)85;
		}
		else if ((fontSize.compareToIgnoreCase("CASH_TENDER_CASH_FIELD") == 0)) {
			retFloat = (float)30;
		}
		else if ((fontSize.compareToIgnoreCase("QUICK_BAR_BUTTON") == 0)) {
			retFloat = (float)15;
		}
		else if ((fontSize.compareToIgnoreCase("MESSAGE_DIALOG_BUTTON") == 0)) {
			retFloat = (float)35;
		}
		else if ((fontSize.compareToIgnoreCase("CONFIRMATION_DIALOG_TEXT") == 0)) {
			retFloat = (float)24;
		}
		else if ((fontSize.compareToIgnoreCase("CUSTOMER_SEARCH") == 0)) {
			retFloat = (float)16;
		}
		else if ((fontSize.compareToIgnoreCase("CUSTOMER_SEARCH_HEADING") == 0)) {
			retFloat = (float)18;
		}
		else if ((fontSize.compareToIgnoreCase("CUSTOMER_SEARCH_BUTTONS") == 0)) {
			retFloat = (float)25;
		}
		else if ((fontSize.compareToIgnoreCase("ITEM_SEARCH") == 0)) {
			retFloat = (float)12;
		}
		else if ((fontSize.compareToIgnoreCase("ITEM_SEARCH_HEADING") == 0)) {
			retFloat = (float)18;
		}
		else if ((fontSize.compareToIgnoreCase("ITEM_SEARCH_BUTTONS") == 0)) {
			retFloat = (float)25;
		}
		else if ((fontSize.compareToIgnoreCase("LOGIN_NUMPAD") == 0)) {
			retFloat = (float)24;
		}
		else if ((fontSize.compareToIgnoreCase("LOGIN_HEADING") == 0)) {
			retFloat = (float)24;
		}
		else if ((fontSize.compareToIgnoreCase("LOGIN_PASSWORD") == 0)) {
			retFloat = (float)36;
		}
		else if ((fontSize.compareToIgnoreCase("LOGIN_COPYRIGHT") == 0)) {
			retFloat = (float)15;
		}
		else if ((fontSize.compareToIgnoreCase("CUSTOMER_ADD_EDIT") == 0)) {
			retFloat = (float)22;
		}
		else if ((fontSize.compareToIgnoreCase("CUSTOMER_ADD_EDIT_HEADING") == 0)) {
			retFloat = (float)26;
		}
		else if ((fontSize.compareToIgnoreCase("CUSTOMER_ADD_EDIT_LABELS") == 0)) {
			retFloat = (float)12;
		}
		else if ((fontSize.compareToIgnoreCase("EDIT_ORDER_ID_TEXT") == 0)) {
			retFloat = (float)26;
		}
		else if ((fontSize.compareToIgnoreCase("EDIT_ORDER_ID_HEADING") == 0)) {
			retFloat = (float)35;
		}
		else if ((fontSize.compareToIgnoreCase("RECEIPT_OPTIONS_TEXT") == 0)) {
			retFloat = (float)22;
		}
		else if ((fontSize.compareToIgnoreCase("RECEIPT_OPTIONS_BUTTONS") == 0)) {
			retFloat = (float)24;
		}
		else if ((fontSize.compareToIgnoreCase("RECEIPT_OPTIONS_HEADING") == 0)) {
			retFloat = (float)35;
		}
		else if ((fontSize.compareToIgnoreCase("RECEIPT_OPTIONS_EMAIL_TEXT") == 0)) {
			retFloat = (float)26;
		}
		else if ((fontSize.compareToIgnoreCase("CONFIRMATION_HEADING") == 0)) {
			retFloat = (float)35;
		}
		else if ((fontSize.compareToIgnoreCase("SELECT_SHIFT_HEADING") == 0)) {
			retFloat = (float)35;
		}
		else if ((fontSize.compareToIgnoreCase("SELECT_SHIFT_BUTTONS") == 0)) {
			retFloat = (float)18;
		}
		else if ((fontSize.compareToIgnoreCase("SELECT_SHIFT_CANCEL_BUTTON") == 0)) {
			retFloat = (float)45;
		}
		else if ((fontSize.compareToIgnoreCase("PAYOUT_HEADING") == 0)) {
			retFloat = (float)35;
		}
		else if ((fontSize.compareToIgnoreCase("PAYOUT_BUTTONS") == 0)) {
			retFloat = (float)18;
		}
		else if ((fontSize.compareToIgnoreCase("PAYOUT_CANCEL_BUTTON") == 0)) {
			retFloat = (float)45;
		}
		else if ((fontSize.compareToIgnoreCase("OTHER_TENDER_HEADING") == 0)) {
			retFloat = (float)35;
		}
		else if ((fontSize.compareToIgnoreCase("OTHER_TENDER_BUTTONS") == 0)) {
			retFloat = (float)18;
		}
		else if ((fontSize.compareToIgnoreCase("OTHER_TENDER_CANCEL_BUTTON") == 0)) {
			retFloat = (float)45;
		}
		else if ((fontSize.compareToIgnoreCase("PICK_TILLS_HEADING") == 0)) {
			retFloat = (float)35;
		}
		else if ((fontSize.compareToIgnoreCase("PICK_TILLS_BUTTONS") == 0)) {
			retFloat = (float)18;
		}
		else if ((fontSize.compareToIgnoreCase("PICK_TILLS_CANCEL_BUTTON") == 0)) {
			retFloat = (float)45;
		}
		else if ((fontSize.compareToIgnoreCase("RETURN_SALES_HEADING") == 0)) {
			retFloat = (float)30;
		}
		else if ((fontSize.compareToIgnoreCase("RETURN_SALES_ROW_HEADER") == 0)) {
			retFloat = (float)22;
		}
		else if ((fontSize.compareToIgnoreCase("RETURN_SALES_ROW") == 0)) {
			retFloat = (float)25;
		}
		else if ((fontSize.compareToIgnoreCase("OPTIONAL_ITEMS_HEADING") == 0)) {
			retFloat = (float)30;
		}
		else if ((fontSize.compareToIgnoreCase("OPTIONAL_ITEMS_ROW_HEADER") == 0)) {
			retFloat = (float)22;
		}
		else if ((fontSize.compareToIgnoreCase("OPTIONAL_ITEMS_ROW") == 0)) {
			retFloat = (float)25;
		}
		else if ((fontSize.compareToIgnoreCase("CUSTOMER_HISTORY_HEADING") == 0)) {
			retFloat = (float)30;
		}
		else if ((fontSize.compareToIgnoreCase("CUSTOMER_HISTORY_BUTTONS") == 0)) {
			retFloat = (float)17;
		}
		else if ((fontSize.compareToIgnoreCase("SELECT_ORDER_HEADING") == 0)) {
			retFloat = (float)35;
		}
		else if ((fontSize.compareToIgnoreCase("SELECT_ORDER_BUTTONS") == 0)) {
			retFloat = (float)17;
		}
		else if ((fontSize.compareToIgnoreCase("SELECT_REPRINT_ORDER_HEADING") == 0)) {
			retFloat = (float)35;
		}
		else if ((fontSize.compareToIgnoreCase("SELECT_REPRINT_ORDER_HEADING_SMALL") == 0)) {
			retFloat = (float)30;
		}
		else if ((fontSize.compareToIgnoreCase("SELECT_REPRINT_ORDER_BUTTONS") == 0)) {
			retFloat = (float)17;
		}
		else if ((fontSize.compareToIgnoreCase("SELECT_REPRINT_ORDER_TEXT") == 0)) {
			retFloat = (float)22;
		}
		else if ((fontSize.compareToIgnoreCase("CARD_TENDER_NUMBERPAD") == 0)) {
			retFloat = (float)48;
		}
		else if ((fontSize.compareToIgnoreCase("CARD_TENDER_TITLE") == 0)) {
			retFloat = (float)32;
		}
		else if ((fontSize.compareToIgnoreCase("CARD_TENDER_CANCEL_BUTTON") == 0)) {
			retFloat = (float)85;
		}
		else if ((fontSize.compareToIgnoreCase("CARD_TENDER_CASH_FIELD") == 0)) {
			retFloat = (float)30;
		}
		else if ((fontSize.compareToIgnoreCase("CARD_TENDER_TYPE_LIST") == 0)) {
			retFloat = (float)22;
		}
		else if ((fontSize.compareToIgnoreCase("CHECK_INFO_NUMBERPAD") == 0)) {
			retFloat = (float)48;
		}
		else if ((fontSize.compareToIgnoreCase("CHECK_INFO_TITLE") == 0)) {
			retFloat = (float)32;
		}
		else if ((fontSize.compareToIgnoreCase("CHECK_INFO_CANCEL_BUTTON") == 0)) {
			retFloat = (float)85;
		}
		else if ((fontSize.compareToIgnoreCase("CHECK_INFO_EDIT") == 0)) {
			retFloat = (float)22;
		}
		else if ((fontSize.compareToIgnoreCase("CHECK_INFO_LABELS") == 0)) {
			retFloat = (float)12;
		}

		// The Font pairs the resolved typeface with the size in the units the caller expects.
		return new Font(retTypeface, retFloat);
	}
}
