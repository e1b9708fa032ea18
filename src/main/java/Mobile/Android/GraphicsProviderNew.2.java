package Mobile.Android;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import java.util.Hashtable;

/**
 * Draws the app's UI component images in code from string ids, and keeps the last drawable built
 * for each key in images.
 */
public class GraphicsProviderNew implements GraphicsProviderBase
{
    /**
     * Supplies the activity, its resources and getLiteral text. Every path except the menu button
     * one dereferences it, so it must be set before any image is requested.
     */
    private AccuPOSCore program = null;
    /**
     * Maps a component key to the last BitmapDrawable built for it. Hashtable rejects null keys
     * and values; the value put in this class is never null.
     */
    private Hashtable images = new Hashtable();

    /**
     * Builds the image for component id s at x by y pixels. border is passed on to the shape
     * helpers, and text is an optional label used by some ids. For ids containing MENU_BUTTON_ it
     * returns whatever the menu helper returns.
     */
    public Drawable getComponentDrawable(String s, int x, int y, int border, String text)
    {
        BitmapDrawable bitDraw = null;
        Bitmap image = null;
        // The cache key is the id exactly as passed. Only the keyboard branch below changes it, to
        // a key that also carries the label. Matching in this method ignores case but the
        // Hashtable does not, so "tab_active" and "TAB_ACTIVE" draw the same image yet are stored
        // as two separate entries.
        String key = s;

        // s must not be null; calling contains on it throws NullPointerException before any branch
        // is tried.
        if (s.contains("MENU_BUTTON_"))
        {
            // Returns early, so menu button images are never stored in the images table or passed
            // through the key checks further down. The menu helper gets empty strings and 0.0 for
            // its extra arguments; x and y pass straight through.
            return getClassicMenuButtonImage(s, x, y, "", "", "", 0.0);
        }
        else
        {
            if (s.equalsIgnoreCase("LOGIN_NUM_PAD_BUTTON"))
            {
                image = getRoundedSquareBitmap(x, y, 0, true, Color.parseColor("#ffffff"), Color.parseColor("#ffffff"), border, true);
            }
            else if (s.equalsIgnoreCase("NUMBER_PAD_BUTTON"))
            {
                image = getRoundedSquareBitmap(x, y, 0, true,  Color.parseColor("#ffffff"), Color.parseColor("#2b2b2b"), border, true);
                // Branches of this kind draw a label only for non-null, non-empty text. A null
                // text is accepted and gives an unlabelled button.
                if (text != null && !text.isEmpty())
                {
                    image = addTextToImage(image, text, getFont("NORMAL", "MEDIUMLARGE"), Color.WHITE, "CENTER|BOTTOM");
                }
            }
            else if (s.equalsIgnoreCase("HOLLOW_NUM_PAD_BUTTON"))
            {
                image = getRoundedSquareBitmap(x, y, 0, true,  Color.parseColor("#ffffff"), Color.parseColor("#2b2b2b"), border, true);
                if (text != null && !text.isEmpty())
                {
                    image = addTextToImage(image, text, getFont("NORMAL", "MEDIUMLARGE"), Color.WHITE, "CENTER|BOTTOM");
                }
            }
            else if (s.equalsIgnoreCase("HOLLOW_NUM_PAD_BUTTON_DOWN"))
            {
                image = getRoundedSquareBitmap(x, y, 0, true,  Color.parseColor("#ffffff"), Color.parseColor("#2b2b2b"), border, true);
                // The pressed variant starts from the same shape and colours as
                // HOLLOW_NUM_PAD_BUTTON and is then tinted, but it never gets the label. Keep the
                // two in step when restyling.
                image = tintImage(image, false);
            }
            else if (s.equalsIgnoreCase("CASH_TENDER_PRESETS_BUTTON"))
            {
                image = getRoundedSquareBitmap(x, y, 0, true,  Color.parseColor("#ffffff"), Color.parseColor("#2b2b2b"), border, true);
                if (text != null && !text.isEmpty())
                {
                    // Same shape as the number pad button, but the preset amount is drawn in an
                    // accent colour instead of white.
                    image = addTextToImage(image, text, getFont("NORMAL", "MEDIUMLARGE"), Color.parseColor("#5798c7"), "CENTER|BOTTOM");
                }
            }

            // This starts a new if chain rather than continuing the one above. The ids tested
            // above and below do not overlap. An id matched above fails every test here and keeps
            // its image.
            if (s.equalsIgnoreCase("CASH_TENDER_NUM_PAD_BUTTON"))
            {
                image = getRoundedSquareBitmap(x, y, 0, true, Color.parseColor("#ffffff"), Color.parseColor("#ffffff"), border, true);
            }
            else if (s.equalsIgnoreCase("CASH_TENDER_WIDE_BUTTON"))
            {
                image = getRoundedSquareBitmap(x, y, 0, true,  Color.parseColor("#ffffff"), Color.parseColor("#ffffff"), border, true);
            }
            else if (s.equalsIgnoreCase("CASH_TENDER_TALL_ACCEPT_BUTTON"))
            {
                Bitmap back = getTallRoundedSquareBitmap(x, y, 0.166f, false,  Color.parseColor("#72B083"), Color.parseColor("#72B083"), border, true);
                int gX = y / 3;
                int gY = y / 3;
                Drawable draw = getGraphicImage("CHECK_MARK", gY, gX, "", "");
                // The check mark is scaled to a square of x / 10 * 4, with the division done
                // first: x 95 gives 9 * 4 = 36 px, not 38. getGraphicImage must return a
                // BitmapDrawable here, or the cast throws ClassCastException.
                image = addBitmapToImage(back, getScaledImage(x / 10 * 4, x / 10 * 4, ((BitmapDrawable)draw).getBitmap()), "CENTER|BOTTOM|RADIUSOFFSET");
            }
            else if (s.equalsIgnoreCase("CASH_TENDER_RED_CANCEL_BUTTON"))
            {
                image = getTallRoundedSquareBitmap(x, y, 0.166f, false,  Color.parseColor("#AC6065"), Color.parseColor("#AC6065"), border, true);
                // The X is drawn whatever text holds.
                image = addTextToImage(image, "X", getFont("NORMAL", "EXTRALARGE"), Color.BLACK, "CENTER|BOTTOM|RADIUSOFFSET");
            }
            else if (s.equalsIgnoreCase("TAKE_CASH_FIELD"))
            {
                image = getTextFieldWithClearIcon(x, y, Color.parseColor("#ffffff"), border, 0.25f, false, true, "RIGHTPADDED|CENTER");
            }
            else if (s.equalsIgnoreCase("LOGIN_ACCEPT_BUTTON"))
            {
                image = getAcceptButton(x, y, border, Color.parseColor("#71af83"), false, 0.0f, true, true, "CENTER", y / 3);
            }
            else if (s.equalsIgnoreCase("HOLLOW_ACCEPT_BUTTON"))
            {
                image = getAcceptButton(x, y, border, Color.parseColor("#71af83"), true, 0.0f, true, true, "CENTER", y / 3);
            }
            else if (s.equalsIgnoreCase("HOLLOW_ACCEPT_BUTTON_DOWN"))
            {
                image = getAcceptButton(x, y, border, Color.parseColor("#71af83"), true, 0.0f, true, true, "CENTER", y / 3);
                // Pressed variant of HOLLOW_ACCEPT_BUTTON: identical arguments, then tinted.
                image = tintImage(image, false);
            }
            else if (s.equalsIgnoreCase("CONFIRMATION_CANCEL_BUTTON"))
            {
               image = getRoundedSquareBitmap(x, y, 0.5f, false,  Color.parseColor("#AC6065"), Color.parseColor("#2b2b2b"), border, true);
            }
            else if (s.equalsIgnoreCase("CONFIRMATION_CONFIRM_BUTTON"))
            {
                image = getRoundedSquareBitmap(x, y, 0.5f, false,  Color.parseColor("#72B083"), Color.parseColor("#2b2b2b"), border, true);
            }
            else if (s.equalsIgnoreCase("HOLLOW_SEARCH_BUTTON"))
            {
                image = getRoundedSquareBitmap(x, y, 0, true,  Color.parseColor("#72B083"), Color.parseColor("#2b2b2b"), border, true);
                if (text != null && !text.isEmpty())
                {
                    image = addTextToImage(image, text, getFont("NORMAL", "MEDIUMLARGE"), Color.WHITE, "CENTER|BOTTOM");
                }
            }
            else if (s.equalsIgnoreCase("ITEM_SEARCH_BUTTON"))
            {
                image = getRoundedSquareBitmap(x, y, 0, true,  Color.parseColor("#72B083"), Color.parseColor("#2b2b2b"), border, true);
                if (text != null && !text.isEmpty())
                {
                    image = addTextToImage(image, text, getFont("NORMAL", "MEDIUMLARGE"), Color.WHITE, "CENTER|BOTTOM");
                }
            }
            else if (s.equalsIgnoreCase("ITEM_ATTACH_BUTTON"))
            {
                image = getRoundedSquareBitmap(x, y, 0, true,  Color.parseColor("#ffffff"), Color.parseColor("#2b2b2b"), border, true);
                if (text != null && !text.isEmpty())
                {
                    image = addTextToImage(image, text, getFont("NORMAL", "MEDIUMLARGE"), Color.WHITE, "CENTER|BOTTOM");
                }
            }
            else if (s.equalsIgnoreCase("CUSTOMER_SEARCH_BUTTON"))
            {
                image = getRoundedSquareBitmap(x, y, 0, true,  Color.parseColor("#72B083"), Color.parseColor("#2b2b2b"), border, true);
                if (text != null && !text.isEmpty())
                {
                    image = addTextToImage(image, text, getFont("NORMAL", "MEDIUMLARGE"), Color.WHITE, "CENTER|BOTTOM");
                }
            }
            else if (s.equalsIgnoreCase("CUSTOMER_SELECT_BUTTON"))
            {
                image = getRoundedSquareBitmap(x, y, 0, true,  Color.parseColor("#72B083"), Color.parseColor("#2b2b2b"), border, true);
                if (text != null && !text.isEmpty())
                {
                    image = addTextToImage(image, text, getFont("NORMAL", "MEDIUMLARGE"), Color.WHITE, "CENTER|BOTTOM");
                }
            }
            else if (s.equalsIgnoreCase("CUSTOMER_HISTORY_BUTTON"))
            {
                image = getRoundedSquareBitmap(x, y, 0, true,  Color.parseColor("#ffffff"), Color.parseColor("#2b2b2b"), border, true);
                if (text != null && !text.isEmpty())
                {
                    image = addTextToImage(image, text, getFont("NORMAL", "MEDIUMLARGE"), Color.WHITE, "CENTER|BOTTOM");
                }
            }
            else if (s.equalsIgnoreCase("CUSTOMER_LOYALTY_BUTTON"))
            {
                image = getRoundedSquareBitmap(x, y, 0, true,  Color.parseColor("#ffffff"), Color.parseColor("#2b2b2b"), border, true);
                if (text != null && !text.isEmpty())
                {
                    image = addTextToImage(image, text, getFont("NORMAL", "MEDIUMLARGE"), Color.WHITE, "CENTER|BOTTOM");
                }
            }
            else if (s.equalsIgnoreCase("CUSTOMER_ADDNEW_BUTTON"))
            {
                image = getRoundedSquareBitmap(x, y, 0, true,  Color.parseColor("#ffffff"), Color.parseColor("#2b2b2b"), border, true);
                if (text != null && !text.isEmpty())
                {
                    image = addTextToImage(image, text, getFont("NORMAL", "MEDIUMLARGE"), Color.WHITE, "CENTER|BOTTOM");
                }
            }
            else if (s.equalsIgnoreCase("CUSTOMER_EDIT_BUTTON"))
            {
                image = getRoundedSquareBitmap(x, y, 0, true,  Color.parseColor("#ffffff"), Color.parseColor("#2b2b2b"), border, true);
                if (text != null && !text.isEmpty())
                {
                    image = addTextToImage(image, text, getFont("NORMAL", "MEDIUMLARGE"), Color.WHITE, "CENTER|BOTTOM");
                }
            }
            else if (s.equalsIgnoreCase("PASSWORD_FIELD"))
            {
                image = getTextFieldWithClearIcon(x, y, Color.parseColor("#ffffff"), border, 0, true, true, "RIGHT|CENTER");
            }
            else if (s.equalsIgnoreCase("TEXT_FIELD_WHITE"))
            {
                image = getRoundedSquareBitmap(x, y, 0, true,  Color.parseColor("#a6a6a6"), Color.parseColor("#ffffff"), border, true);
            }
            else if (s.equalsIgnoreCase("TAB_ACTIVE"))
            {
                image = getTabBitmap(x, y, 0, true,  Color.parseColor("#2b2b2b"), "");
            }
            else if (s.equalsIgnoreCase("TAB_INACTIVE"))
            {
                image = getTabBitmap(x, y, 0, true,  Color.parseColor("#979797"), "");
            }
            else if (s.equalsIgnoreCase("LEFT_TAB_ACTIVE"))
            {
                image = getTabBitmap(x, y, 0, true,  Color.parseColor("#2b2b2b"), "LEFT");
            }
            else if (s.equalsIgnoreCase("LEFT_TAB_INACTIVE"))
            {
                image = getTabBitmap(x, y, 0, true,  Color.parseColor("#979797"), "LEFT");
            }
            else if (s.equalsIgnoreCase("RIGHT_TAB_ACTIVE"))
            {
                image = getTabBitmap(x, y, 0, true,  Color.parseColor("#2b2b2b"), "RIGHT");
            }
            else if (s.equalsIgnoreCase("RIGHT_TAB_INACTIVE"))
            {
                image = getTabBitmap(x, y, 0, true,  Color.parseColor("#979797"), "RIGHT");
            }
            else if (s.equalsIgnoreCase("DISPLAY_ORDER_BACKGROUND"))
            {
                image = getDisplayOrderBackground(x, y, "#f0f0f0");
            }
            else if (s.equalsIgnoreCase("SCAN_LINE_FIELD"))
            {
                image = getTextFieldWithClearIcon(x, y, Color.parseColor("#dfdfdf"), border, 0, false, false, "RIGHT|CENTER");
            }
            else if (s.equalsIgnoreCase("ACTION_TILE_CLOCK_IN_OUT"))
            {
                image = getActionTileWithIcon(x, y, "CLOCK_IN_OUT", border);
                // Tile labels go through program.getLiteral with a fixed English phrase, so
                // program must be set for every ACTION_TILE id.
                image = addTextToImage(image, program.getLiteral("Clock In/Out"), getFont("NORMAL", "MEDIUM"), getTextColor("SHIFT_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");
            }
            else if (s.equalsIgnoreCase("ACTION_TILE_X_READ"))
            {
                image = getActionTileWithIcon(x, y, "X_OUT", border);
                image = addTextToImage(image, program.getLiteral("X-Out Report"), getFont("NORMAL", "MEDIUM"), getTextColor("SHIFT_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");
            }
            else if (s.equalsIgnoreCase("ACTION_TILE_Z_RESET"))
            {
                image = getActionTileWithIcon(x, y, "Z_OUT", border);
                image = addTextToImage(image, program.getLiteral("Z-Out Report"), getFont("NORMAL", "MEDIUM"), getTextColor("SHIFT_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");
            }
            else if (s.equalsIgnoreCase("ACTION_TILE_REPRINT_RECEIPT"))
            {
                image = getActionTileWithIcon(x, y, "REPRINT_RECEIPT", border);
                image = addTextToImage(image, program.getLiteral("Reprint Receipt"), getFont("NORMAL", "MEDIUM"), getTextColor("SHIFT_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");
            }
            else if (s.equalsIgnoreCase("ACTION_TILE_REOPEN_ORDER"))
            {
                image = getActionTileWithIcon(x, y, "REOPEN_ORDER", border);
                image = addTextToImage(image, program.getLiteral("Reopen Order"), getFont("NORMAL", "MEDIUM"), getTextColor("SHIFT_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");
            }
            else if (s.equalsIgnoreCase("ACTION_TILE_SHIFT_REPORT"))
            {
                image = getActionTileWithIcon(x, y, "SHIFT_REPORT", border);
                image = addTextToImage(image, program.getLiteral("End of Shift Report"), getFont("NORMAL", "MEDIUM"), getTextColor("SHIFT_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");
            }
            else if (s.equalsIgnoreCase("ACTION_TILE_CHANGE_SHIFT"))
            {
                // Unlike the other shift tiles, this one gets no label.
                image = getActionTileWithIcon(x, y, "CHANGE_SHIFT", border);
            }
            else if (s.equalsIgnoreCase("ACTION_TILE_PAYOUT"))
            {
                image = getActionTileWithIcon(x, y, "PAYOUT", border);
                image = addTextToImage(image, program.getLiteral("Payout"), getFont("NORMAL", "MEDIUM"), getTextColor("SHIFT_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");
            }
            else if (s.equalsIgnoreCase("ACTION_TILE_LOGOUT"))
            {
                image = getActionTileWithIcon(x, y, "LOGOUT", border);
                image = addTextToImage(image, program.getLiteral("Logout"), getFont("NORMAL", "MEDIUM"), getTextColor("SHIFT_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");
            }
            else if (s.equalsIgnoreCase("ACTION_TILE_SETTINGS"))
            {
                image = getActionTileWithIcon(x, y, "SETTINGS", border);
                image = addTextToImage(image, program.getLiteral("Settings"), getFont("NORMAL", "MEDIUM"), getTextColor("SHIFT_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");
            }
            else if (s.equalsIgnoreCase("ACTION_TILE_CREDIT_CARD"))
            {
                image = getActionTileWithIconPadded(x, y, "CREDIT_CARD", border);
                image = addTextToImage(image, program.getLiteral("Credit Card"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");
            }
            else if (s.equalsIgnoreCase("ACTION_TILE_CHECK"))
            {
                image = getActionTileWithIconPadded(x, y, "CHECK_ICON", border);
                image = addTextToImage(image, program.getLiteral("Check"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");
            }
            else if (s.equalsIgnoreCase("ACTION_TILE_CIBUS_CARD"))
            {
                image = getActionTileWithIconPadded(x, y, "CREDIT_CARD", border);
                // Same tile as Credit Card, but the caption is white instead of the payments tab
                // text colour.
                image = addTextToImage(image, program.getLiteral("CiBus Card"), getFont("NORMAL", "MEDIUM"), Color.WHITE, "CENTER|BOTTOM|ROUNDBUTTON");
            }
            else if (s.equalsIgnoreCase("ACTION_TILE_GIFT_CARD"))
            {
                image = getSplitButtonTile(x, y, "GIFT_CARD", border);
                // The title is two literals joined by CR LF and placed at the top right. The two
                // captions after it go to the bottom left and bottom right in SMALL type.
                image = addTextToImage(image, program.getLiteral("Gift") + "\r\n" + program.getLiteral("Card"),
                                   getFont("NORMAL", "MEDIUM"), Color.WHITE, "RIGHT|ALIGN|TOPCENTER");
                image = addTextToImage(image, program.getLiteral("Payment"),
                                   getFont("NORMAL", "SMALL"), Color.WHITE, "LEFT|CENTER|BOTTOMPADDED");
                image = addTextToImage(image, program.getLiteral("Balance"),
                                   getFont("NORMAL", "SMALL"), Color.WHITE, "RIGHT|CENTER|BOTTOMPADDED");
            }
            else if (s.equalsIgnoreCase("ACTION_TILE_TENBIS_CARD"))
            {
                image = getSplitButtonTile(x, y, "CREDIT_CARD", border);
                image = addTextToImage(image, program.getLiteral("Tenbis") + "\r\n" + program.getLiteral("Card"),
                                   getFont("NORMAL", "MEDIUM"), Color.WHITE, "RIGHT|ALIGN|TOPCENTER");
                image = addTextToImage(image, program.getLiteral("Payment"),
                                   getFont("NORMAL", "SMALL"), Color.WHITE, "LEFT|CENTER|BOTTOMPADDED");
                image = addTextToImage(image, program.getLiteral("Balance"),
                                   getFont("NORMAL", "SMALL"), Color.WHITE, "RIGHT|CENTER|BOTTOMPADDED");
            }
            else if (s.equalsIgnoreCase("ACTION_TILE_COMO"))
            {
                image = getSplitButtonTile(x, y, "COMO_LOYALTY", border);
                // The title placement adds OFFSET, and all three texts use the payments tab colour
                // instead of white.
                image = addTextToImage(image, program.getLiteral("Como"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "RIGHT|ALIGN|TOPCENTER|OFFSET");
                image = addTextToImage(image, program.getLiteral("Benefits"), getFont("NORMAL", "SMALL"), getTextColor("PAYMENTS_TAB"), "LEFT|CENTER|BOTTOMPADDED");
                image = addTextToImage(image, program.getLiteral("Scan Item"), getFont("NORMAL", "SMALL"), getTextColor("PAYMENTS_TAB"), "RIGHT|CENTER|BOTTOMPADDED");
            }
            else if (s.equalsIgnoreCase("ACTION_TILE_PAYMENT_SETTINGS"))
            {
                image = getActionTileWithIcon(x, y, "SETTINGS", border);
                image = addTextToImage(image, program.getLiteral("Setup Terminal"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");
            }
            else if (s.equalsIgnoreCase("ACTION_TILE_EMV_END_OF_DAY"))
            {
                image = getActionTileWithIcon(x, y, "Z_OUT", border);
                image = addTextToImage(image, program.getLiteral("Terminal End of Day"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");
            }
            else if (s.equalsIgnoreCase("CONFIRM_SCREEN_BG"))
            {
                image = getBackgroundWithClose(x, y, border, Color.parseColor("#2b2b2b"), Color.parseColor("#ffffff"), 0.166f, false);
            }
            else if (s.equalsIgnoreCase("CASH_SCREEN_BG"))
            {
                // The stored background is requested at 0 by 0 and then scaled to x by y.
                // getGraphicImage must return a BitmapDrawable for the cast to hold.
                bitDraw = (BitmapDrawable)getGraphicImage("ISRA_CASH_SCREEN_BG", 0, 0, "", "");
                image = getScaledImage(x, y, bitDraw.getBitmap());
            }
            else if (s.equalsIgnoreCase("CASH_DIVIDER_LINE"))
            {
                // The divider is a fully transparent x by y bitmap; x and y must both be positive
                // for createBitmap.
                image = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(image);
                canvas.drawColor(Color.TRANSPARENT);
            }
            else if (s.equalsIgnoreCase("MESSAGE_DIALOG_BG"))
            {
                image = getBackgroundWithClose(x, y, border, Color.parseColor("#2b2b2b"), Color.parseColor("#ffffff"), 0.12f, false);
            }
            else if (s.equalsIgnoreCase("ITEM_SEARCH_FIELD"))
            {
                // The item and customer search fields share every argument, so they produce
                // identical images. The _RTL ids below add only the mirror.
                image = getTextFieldWithClearIcon(x, y, Color.parseColor("#ffffff"), border, 0.33f, true, true, "RIGHTPADDEDWITHPREPAD|CENTER");
            }
            else if (s.equalsIgnoreCase("CUSTOMER_SEARCH_FIELD"))
            {
                image = getTextFieldWithClearIcon(x, y, Color.parseColor("#ffffff"), border, 0.33f, true, true, "RIGHTPADDEDWITHPREPAD|CENTER");
            }
            else if (s.equalsIgnoreCase("ITEM_SEARCH_FIELD_RTL"))
            {
                image = getTextFieldWithClearIcon(x, y, Color.parseColor("#ffffff"), border, 0.33f, true, true, "RIGHTPADDEDWITHPREPAD|CENTER");
                Matrix m = new Matrix();
                // Mirrors the field left to right about its centre. Example: on a 200 px wide
                // field the pivot is 100, so a pixel at x 10 lands at x 190.
                m.postScale(-1, 1, image.getWidth() / 2f, image.getHeight() / 2f);
                // createBitmap with a matrix returns a new bitmap of the same size; the final true
                // turns on filtering while the pixels are moved.
                image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), m, true);
            }
            else if (s.equalsIgnoreCase("CUSTOMER_SEARCH_FIELD_RTL"))
            {
                image = getTextFieldWithClearIcon(x, y, Color.parseColor("#ffffff"), border, 0.33f, true, true, "RIGHTPADDEDWITHPREPAD|CENTER");
                Matrix m = new Matrix();
                m.postScale(-1, 1, image.getWidth() / 2f, image.getHeight() / 2f);
                image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), m, true);
            }
            else if (s.equalsIgnoreCase("CUSTOMER_EDIT_FIELD"))
            {
                image = getTextLine(x, y, Color.parseColor("#ffffff"), border, 0, false, false, "RIGHTPADDEDWITHPREPAD|CENTER");
            }
            else if (s.equalsIgnoreCase("CUSTOMER_NOTES_EDIT_FIELD"))
            {
                image = getTextLine(x, y, Color.parseColor("#ffffff"), border, 0, false, false, "RIGHTPADDEDWITHPREPAD|CENTER");
            }
            else if (s.equalsIgnoreCase("DROP_DOWN_FIELD"))
            {
                image = getDropDownField(x, y, Color.parseColor("#ffffff"), border, 0, false, false, "RIGHT|CENTER");
            }
            else if (s.equalsIgnoreCase("CHECK_DROP_DOWN_FIELD"))
            {
                image = getDropDownField(x, y, Color.parseColor("#E2E4E6"), border, 0, false, false, "RIGHTPADDEDWITHPREPAD|CENTER");
            }
            else if (s.equalsIgnoreCase("KEYBOARD_BUTTON") || s.equalsIgnoreCase("KEYBOARD_WIDE") || s.equalsIgnoreCase("KEYBOARD_ARROW") || s.equalsIgnoreCase("KEYBOARD_SPACE"))
            {
                // reuse a cached key image, first the one for this label, then the plain one
                Drawable cached = null;
                if (text != null && !text.isEmpty())
                {
                    // Example: s "KEYBOARD_WIDE" with text "Shift" gives the key
                    // "KEYBOARD_WIDE_KEYShift". The finished image is also stored under this key
                    // at the end of the method, so each distinct label gets its own entry.
                    key = s + "_KEY" + text;
                    cached = (Drawable)images.get(key);
                }
                if (cached == null)
                {
                    // Looked up with s as passed, so the plain entry is found only if an earlier
                    // call without a label used the same spelling and case.
                    cached = (Drawable)images.get(s);
                }
                // instanceof is false for null, so a miss on both keys falls through to drawing a
                // fresh key shape.
                if (cached instanceof BitmapDrawable)
                {
                    image = ((BitmapDrawable)cached).getBitmap();
                    // Takes a mutable ARGB_8888 copy so any drawing below works on a separate
                    // bitmap, not on the one held by the cached drawable.
                    image = image.copy(Bitmap.Config.ARGB_8888, true);
                }
                else
                {
                    image = getRoundedSquareBitmap(x, y, 0, true, Color.parseColor("#ffffff"), Color.parseColor("#2b2b2b"), border, false);
                }
                if (text != null && !text.isEmpty())
                {
                    image = addTextToImage(image, text, getFont("NORMAL", "MEDIUMLARGE"), Color.WHITE, "CENTER");
                }
            }
            else if (s.equalsIgnoreCase("LARGE_SEARCH_BUTTON"))
            {
                image = getRoundedSquareBitmap(x, y, 0, true,  Color.parseColor("#ffffff"), Color.parseColor("#2b2b2b"), border, true);
                if (text != null && !text.isEmpty())
                {
                    image = addTextToImage(image, text, getFont("NORMAL", "MEDIUMLARGE"), Color.WHITE, "CENTER");
                }
            }
            else if (s.equalsIgnoreCase("LARGE_ADDNEW_BUTTON"))
            {
                image = getRoundedSquareBitmap(x, y, 0, true,  Color.parseColor("#ffffff"), Color.parseColor("#2b2b2b"), border, true);
                if (text != null && !text.isEmpty())
                {
                    image = addTextToImage(image, text, getFont("NORMAL", "MEDIUMLARGE"), Color.WHITE, "CENTER");
                }
            }
            else if (s.equalsIgnoreCase("CUSTOMER_SAVE_BUTTON"))
            {
                image = getRoundedSquareBitmap(x, y, 0.5f, false,  Color.parseColor("#ffffff"), Color.parseColor("#2b2b2b"), border, false);
                if (text != null && !text.isEmpty())
                {
                    image = addTextToImage(image, text, getFont("NORMAL", "SMALL"), Color.WHITE, "CENTER");
                }
            }
            else if (s.equalsIgnoreCase("CUSTOMER_CANCEL_BUTTON"))
            {
                image = getRoundedSquareBitmap(x, y, 0.5f, false,  Color.parseColor("#ffffff"), Color.parseColor("#2b2b2b"), border, false);
                if (text != null && !text.isEmpty())
                {
                    image = addTextToImage(image, text, getFont("NORMAL", "SMALL"), Color.WHITE, "CENTER");
                }
            }
            else if (s.equalsIgnoreCase("CUSTOMER_ATTACH_BUTTON"))
            {
                image = getRoundedSquareBitmap(x, y, 0.5f, false,  Color.parseColor("#ffffff"), Color.parseColor("#2b2b2b"), border, false);
                if (text != null && !text.isEmpty())
                {
                    image = addTextToImage(image, text, getFont("NORMAL", "SMALL"), Color.WHITE, "CENTER");
                }
            }
            else if (s.equalsIgnoreCase("TOTAL_VIEW_LOGO"))
            {
                image = getTotalViewLogo(x, y);
            }
            else if (s.equalsIgnoreCase("LOGO"))
            {
                // Reads logo.png from the AccuPOS folder on external storage on every call. x and
                // y are not applied to it.
                String path = Environment.getExternalStorageDirectory().toString();
                bitDraw = new BitmapDrawable(program.getActivity().getResources(), path + "/AccuPOS/logo.png");
                image = bitDraw.getBitmap();
            }
            else if (s.equalsIgnoreCase("TOTAL_VIEW_BACKGROUND"))
            {
                // Returned as a drawable with no bitmap, the same outcome as an id that matches no
                // branch.
                image = null;
            }
            else if (s.equalsIgnoreCase("RETAIL_ORDER_VIEW_REMOVE_ICON"))
            {
                image = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(image);
                canvas.drawColor(Color.TRANSPARENT);
                bitDraw = (BitmapDrawable)getGraphicImage("REMOVE_ICON", 0, 0, "", "");
                // The icon fills three quarters of each side, rounded down first: x 50 gives 50 /
                // 4 = 12, times 3 = 36 px. It is drawn centred on a transparent x by y bitmap.
                image = addBitmapToImage(image, getScaledImage(x / 4 * 3, y / 4 * 3, bitDraw.getBitmap(), true), "CENTER");
            }
            else if (s.equalsIgnoreCase("EDIT_ORDER_ID_SCREEN_BG"))
            {
                image = getBackgroundWithClose(x, y, border, Color.parseColor("#E2E4E6"), Color.parseColor("#949699"), 0.08f, false);
            }
            else if (s.equalsIgnoreCase("EDIT_ORDER_ID_ACCEPT_BUTTON"))
            {
                image = getRoundedSquareBitmap(x, y, 0, true,  Color.parseColor("#7EC828"), Color.parseColor("#7EC828"), border, true);
                int gX = y / 3;
                int gY = y / 3;
                Drawable draw = getGraphicImage("CHECK_MARK", gY, gX, "", "");
                // This mark is sized from the height: y 55 gives 5 * 6 = 30 px square.
                image = addBitmapToImage(image, getScaledImage(y / 10 * 6, y / 10 * 6, ((BitmapDrawable)draw).getBitmap(), true), "CENTER");
            }
            else if (s.equalsIgnoreCase("EDIT_ORDER_ID_FIELD"))
            {
                image = getTextLineWithClearIcon(x, y, Color.TRANSPARENT, border, 0.33f, true, true, "RIGHTPADDEDWITHPREPAD|CENTER");
                Matrix m = new Matrix();
                // Mirrored about its centre the same way as the _RTL search fields.
                m.postScale(-1, 1, image.getWidth() / 2f, image.getHeight() / 2f);
                image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), m, true);
            }
            else if (s.equalsIgnoreCase("RECEIPT_OPTIONS_SCREEN_BG"))
            {
                image = getBackgroundWithClose(x, y, border, Color.parseColor("#E2E4E6"), Color.parseColor("#949699"), 0.08f, false);
            }
            else if (s.equalsIgnoreCase("RECEIPT_OPTIONS_EMAIL_FIELD"))
            {
                image = getTextLine(x, y, Color.TRANSPARENT, border, 0, false, false, "RIGHTPADDEDWITHPREPAD|CENTER");
            }
            else if (s.equalsIgnoreCase("RECEIPT_OPTIONS_PRINT_BUTTON"))
            {
                image = getRoundedSquareBitmap(x, y, 0, true,  Color.parseColor("#1c3989"), Color.parseColor("#1c3989"), border, true);
                if (text != null && !text.isEmpty())
                {
                    image = addTextToImage(image, text, getFont("NORMAL", "LARGE"), getTextColor("RECEIPT_OPTIONS_PRINT_BUTTON"), "CENTER");
                }
            }
            else if (s.equalsIgnoreCase("RECEIPT_OPTIONS_NORECEIPT_BUTTON"))
            {
                image = getRoundedSquareBitmap(x, y, 0, true,  Color.parseColor("#EE2035"), Color.parseColor("#ffffff"), border, true);
                if (text != null && !text.isEmpty())
                {
                    image = addTextToImage(image, text, getFont("NORMAL", "LARGE"), getTextColor("RECEIPT_OPTIONS_NORECEIPT_BUTTON"), "CENTER");
                }
            }
            else if (s.equalsIgnoreCase("RECEIPT_OPTIONS_EMAIL_BUTTON"))
            {
                image = getRoundedSquareBitmap(x, y, 0, true,  Color.parseColor("#1c3989"), Color.parseColor("#ffffff"), border, true);
                if (text != null && !text.isEmpty())
                {
                    image = addTextToImage(image, text, getFont("NORMAL", "LARGE"), getTextColor("RECEIPT_OPTIONS_BUTTONS"), "CENTER");
                }
            }
            else if (s.equalsIgnoreCase("RECEIPT_OPTIONS_PRINT_EMAIL_BUTTON"))
            {
                image = getRoundedSquareBitmap(x, y, 0, true,  Color.parseColor("#1c3989"), Color.parseColor("#ffffff"), border, true);
                if (text != null && !text.isEmpty())
                {
                    image = addTextToImage(image, text, getFont("NORMAL", "LARGE"), getTextColor("RECEIPT_OPTIONS_BUTTONS"), "CENTER");
                }
            }
            else if (s.equalsIgnoreCase("SELECT_SHIFT_SCREEN_BG"))
            {
                image = getBackgroundWithClose(x, y, border, Color.parseColor("#E2E4E6"), Color.parseColor("#949699"), 0.08f, false);
            }
            else if (s.equalsIgnoreCase("SELECT_SHIFT_TILL_BUTTON"))
            {
                image = getRoundedSquareBitmap(x, y, 0, true,  Color.parseColor("#1c3989"), Color.parseColor("#ffffff"), border, true);
            }
            else if (s.equalsIgnoreCase("SELECT_SHIFT_TILL_INUSE_BUTTON"))
            {
                image = getRoundedSquareBitmap(x, y, 0, true,  Color.parseColor("#EE2035"), Color.parseColor("#EE2035"), border, true);
            }
            else if (s.equalsIgnoreCase("SELECT_SHIFT_CANCEL_BUTTON"))
            {
                image = getRoundedSquareBitmap(x, y, 0, true,  Color.parseColor("#EE2035"), Color.parseColor("#ffffff"), border, true);
                image = addTextToImage(image, "X", getFont("NORMAL", "SELECT_SHIFT_CANCEL_BUTTON"), Color.parseColor("#EE2035"), "CENTER");
            }
            else if (s.equalsIgnoreCase("PAYOUT_SCREEN_BG"))
            {
                image = getBackgroundWithClose(x, y, border, Color.parseColor("#E2E4E6"), Color.parseColor("#949699"), 0.08f, false);
            }
            else if (s.equalsIgnoreCase("PAYOUT_BUTTON"))
            {
                image = getRoundedSquareBitmap(x, y, 0, true,  Color.parseColor("#1c3989"), Color.parseColor("#ffffff"), border, true);
            }
            else if (s.equalsIgnoreCase("PAYOUT_CANCEL_BUTTON"))
            {
                image = getRoundedSquareBitmap(x, y, 0, true,  Color.parseColor("#EE2035"), Color.parseColor("#ffffff"), border, true);
                image = addTextToImage(image, "X", getFont("NORMAL", "PAYOUT_CANCEL_BUTTON"), Color.parseColor("#EE2035"), "CENTER");
            }
            else if (s.equalsIgnoreCase("OTHER_TENDER_SCREEN_BG"))
            {
                image = getBackgroundWithClose(x, y, border, Color.parseColor("#E2E4E6"), Color.parseColor("#949699"), 0.08f, false);
            }
            else if (s.equalsIgnoreCase("OTHER_TENDER_BUTTON"))
            {
                image = getRoundedSquareBitmap(x, y, 0, true,  Color.parseColor("#1c3989"), Color.parseColor("#ffffff"), border, true);
            }
            else if (s.equalsIgnoreCase("OTHER_TENDER_CANCEL_BUTTON"))
            {
                image = getRoundedSquareBitmap(x, y, 0, true,  Color.parseColor("#EE2035"), Color.parseColor("#ffffff"), border, true);
                image = addTextToImage(image, "X", getFont("NORMAL", "PAYOUT_CANCEL_BUTTON"), Color.parseColor("#EE2035"), "CENTER");
            }
            else if (s.equalsIgnoreCase("PICK_TILLS_BUTTON"))
            {
                image = getRoundedSquareBitmap(x, y, 0, true,  Color.parseColor("#949699"), Color.parseColor("#E2E4E6"), border, true);
            }
            else if (s.equalsIgnoreCase("PICK_TILLS_BUTTON_SELECTED"))
            {
                image = getRoundedSquareBitmap(x, y, 0, true,  Color.parseColor("#1c3989"), Color.parseColor("#1c3989"), border, true);
            }
            else if (s.equalsIgnoreCase("PICK_TILLS_CANCEL_BUTTON"))
            {
                image = getRoundedSquareBitmap(x, y, 0, true,  Color.parseColor("#EE2035"), Color.parseColor("#ffffff"), border, true);
                image = addTextToImage(image, "X", getFont("NORMAL", "PAYOUT_CANCEL_BUTTON"), Color.parseColor("#EE2035"), "CENTER");
            }
            else if (s.equalsIgnoreCase("PICK_TILLS_ACCEPT_BUTTON"))
            {
                // y / 4 * 2 rounds down before doubling, so it can differ from y / 2. For y 30
                // this gives 14, where the accept button that uses y / 2 gets 15.
                image = getAcceptButton(x, y, border, Color.parseColor("#7EC828"), true, 0.0f, true, true, "CENTER", y / 4 * 2);
            }
            else if (s.equalsIgnoreCase("RETURN_SALES_SCREEN_BG"))
            {
                image = getBackgroundWithClose(x, y, border, Color.parseColor("#E2E4E6"), Color.parseColor("#949699"), 0.08f, false);
            }
            else if (s.equalsIgnoreCase("RETURN_SALES_CANCEL_BUTTON"))
            {
                image = getRoundedSquareBitmap(x, y, 0, true,  Color.parseColor("#EE2035"), Color.parseColor("#ffffff"), border, true);
                image = addTextToImage(image, "X", getFont("NORMAL", "PAYOUT_CANCEL_BUTTON"), Color.parseColor("#EE2035"), "CENTER");
            }
            else if (s.equalsIgnoreCase("RETURN_SALES_ACCEPT_BUTTON"))
            {
                image = getAcceptButton(x, y, border, Color.parseColor("#7EC828"), true, 0.0f, true, true, "CENTER", y / 4 * 2);
            }
            else if (s.equalsIgnoreCase("RETURN_SALES_SEPARATOR_LINE"))
            {
                // The line is always one pixel tall, whatever y is. x must be positive, or
                // createBitmap throws IllegalArgumentException.
                image = Bitmap.createBitmap(x, 1, Bitmap.Config.ARGB_8888);
                image.eraseColor(Color.BLACK);
            }
            else if (s.equalsIgnoreCase("OPTIONAL_ITEMS_SCREEN_BG"))
            {
                image = getBackgroundWithClose(x, y, border, Color.parseColor("#E2E4E6"), Color.parseColor("#949699"), 0.08f, false);
            }
            else if (s.equalsIgnoreCase("OPTIONAL_ITEMS_ACCEPT_BUTTON"))
            {
                image = getAcceptButton(x, y, border, Color.parseColor("#7EC828"), true, 0.0f, true, true, "CENTER", y / 4 * 2);
            }
            else if (s.equalsIgnoreCase("OPTIONAL_ITEMS_SEPARATOR_LINE"))
            {
                image = Bitmap.createBitmap(x, 1, Bitmap.Config.ARGB_8888);
                image.eraseColor(Color.BLACK);
            }
            else if (s.equalsIgnoreCase("CUSTOMER_HISTORY_CANCEL_BUTTON"))
            {
                image = getRoundedSquareBitmap(x, y, 0, true,  Color.parseColor("#EE2035"), Color.parseColor("#FFFFFF"), border, false);
                if (text != null && !text.isEmpty())
                {
                    // A non-empty text only decides whether the X is drawn; the text itself is
                    // never drawn.
                    image = addTextToImage(image, "X", getFont("NORMAL", "EXTRALARGE"), Color.parseColor("#EE2035"), "CENTER");
                }
            }
            else if (s.equalsIgnoreCase("CUSTOMER_HISTORY_PRINT_BUTTON"))
            {
                image = getRoundedSquareBitmap(x, y, 0, true,  Color.parseColor("#1C3989"), Color.parseColor("#FFFFFF"), border, false);
                if (text != null && !text.isEmpty())
                {
                    image = addTextToImage(image, text, getFont("NORMAL", "MEDIUM"), Color.parseColor("#1C3989"), "CENTER");
                }
            }
            else if (s.equalsIgnoreCase("CUSTOMER_HISTORY_TRANSACTION_BUTTON"))
            {
                image = getRoundedSquareBitmap(x, y, 0, true,  Color.parseColor("#1c3989"), Color.parseColor("#ffffff"), border, true);
            }
            else if (s.equalsIgnoreCase("CUSTOMER_HISTORY_TRANSACTION_SELECTED_BUTTON"))
            {
                image = getRoundedSquareBitmap(x, y, 0, true,  Color.parseColor("#1c3989"), Color.parseColor("#1c3989"), border, true);
            }
            else if (s.equalsIgnoreCase("SELECT_ORDER_BUTTON"))
            {
                image = getRoundedSquareBitmap(x, y, 0, true,  Color.parseColor("#949699"), Color.parseColor("#E2E4E6"), border, true);
            }
            else if (s.equalsIgnoreCase("SELECT_ORDER_ALLUSERS_BUTTON"))
            {
                image = getRoundedSquareBitmap(x, y, 0, true,  Color.parseColor("#1C3989"), Color.parseColor("#FFFFFF"), border, false);
                if (text != null && !text.isEmpty())
                {
                    image = addTextToImage(image, text, getFont("NORMAL", "MEDIUM"), Color.parseColor("#1C3989"), "CENTER");
                }
            }
            else if (s.equalsIgnoreCase("SELECT_REPRINT_ORDER_BUTTON"))
            {
                image = getRoundedSquareBitmap(x, y, 0, true,  Color.parseColor("#949699"), Color.parseColor("#E2E4E6"), border, true);
            }
            else if (s.equalsIgnoreCase("SELECT_REPRINT_ORDER_ALLUSERS_BUTTON"))
            {
                image = getRoundedSquareBitmap(x, y, 0, true,  Color.parseColor("#1C3989"), Color.parseColor("#FFFFFF"), border, false);
                if (text != null && !text.isEmpty())
                {
                    image = addTextToImage(image, text, getFont("NORMAL", "MEDIUM"), Color.parseColor("#1C3989"), "CENTER");
                }
            }
            else if (s.equalsIgnoreCase("SELECT_REPRINT_ORDER_CURRENTSHIFT_BUTTON"))
            {
                image = getRoundedSquareBitmap(x, y, 0, true,  Color.parseColor("#1C3989"), Color.parseColor("#FFFFFF"), border, false);
                if (text != null && !text.isEmpty())
                {
                    image = addTextToImage(image, text, getFont("NORMAL", "MEDIUM"), Color.parseColor("#1C3989"), "CENTER");
                }
            }
            else if (s.equalsIgnoreCase("SELECT_REPRINT_ORDER_SEARCH_BUTTON"))
            {
                image = getRoundedSquareBitmap(x, y, 0, true,  Color.parseColor("#1C3989"), Color.parseColor("#FFFFFF"), border, false);
                if (text != null && !text.isEmpty())
                {
                    image = addTextToImage(image, text, getFont("NORMAL", "MEDIUM"), Color.parseColor("#1C3989"), "CENTER");
                }
            }
            else if (s.equalsIgnoreCase("SELECT_REPRINT_ORDER_TILL_BUTTON"))
            {
                image = getRoundedSquareBitmap(x, y, 0, true,  Color.parseColor("#1c3989"), Color.parseColor("#ffffff"), border, true);
            }
            else if (s.equalsIgnoreCase("SELECT_REPRINT_ORDER_TILL_SELECTED_BUTTON"))
            {
                image = getRoundedSquareBitmap(x, y, 0, true,  Color.parseColor("#1c3989"), Color.parseColor("#1c3989"), border, true);
            }
            else if (s.equalsIgnoreCase("SELECT_REPRINT_ORDER_ACCEPT_BUTTON"))
            {
                image = getAcceptButton(x, y, border, Color.parseColor("#71af83"), true, 0.0f, true, true, "CENTER", y / 2);
            }
            else if (s.equalsIgnoreCase("CARD_SCREEN_BG"))
            {
                image = getBackgroundWithClose(x, y, border, Color.parseColor("#E2E4E6"), Color.parseColor("#949699"), 0.08f, false);
            }
        }

        // These two later chains test key, not s. For every id except the keyboard ones, key still
        // equals s, so they act as further cases of the lookup above. They run after it and would
        // override any image already set for the same id.
        if (key.equalsIgnoreCase("CARD_TENDER_NUM_PAD_BUTTON"))
            image = getRoundedSquareBitmap(x, y, 0, true, Color.parseColor("#ffffff"), Color.parseColor("#ffffff"), border, true);
        else if (key.equalsIgnoreCase("CARD_TENDER_WIDE_BUTTON"))
            image = getRoundedSquareBitmap(x, y, 0, true, Color.parseColor("#ffffff"), Color.parseColor("#ffffff"), border, true);
        else if (key.equalsIgnoreCase("CARD_TENDER_TALL_ACCEPT_BUTTON"))
        {
            Bitmap back = getTallRoundedSquareBitmap(x, y, 0.08f, false,  Color.parseColor("#7EC828"), Color.parseColor("#7EC828"), border, true);
            int gX = y / 3;
            int gY = y / 3;
            Drawable draw = getGraphicImage("CHECK_MARK", gY, gX, "", "");
            // As on the cash tender accept button, the mark is x / 10 * 4 px square; x 120 gives
            // 48. This tile passes 0.08f and BOTTOMPADDED where that one passes 0.166f and
            // RADIUSOFFSET.
            image = addBitmapToImage(back, getScaledImage(x / 10 * 4, x / 10 * 4, ((BitmapDrawable)draw).getBitmap()), "CENTER|BOTTOMPADDED");
        }
        else if (key.equalsIgnoreCase("CARD_TENDER_RED_CANCEL_BUTTON"))
        {
            Bitmap back = getTallRoundedSquareBitmap(x, y, 0.08f, false,  Color.parseColor("#EE2035"), Color.parseColor("#EE2035"), border, true);
            int gX = y / 3;
            int gY = y / 3;
            Drawable draw = getGraphicImage("ISRA_CLOSE", gY, gX, "", "");
            image = addBitmapToImage(back, getScaledImage(x / 10 * 4, x / 10 * 4, ((BitmapDrawable)draw).getBitmap()), "CENTER|BOTTOMPADDED");
        }
        else if (key.equalsIgnoreCase("NUMBERPAD_DIALOG_BG"))
        {
            image = getBackgroundWithClose(x, y, border, Color.parseColor("#E2E4E6"), Color.parseColor("#949699"), 0.08f, false);
        }
        else if (key.equalsIgnoreCase("CHECK_INFO_SCREEN_BG"))
        {
            image = getBackgroundWithClose(x, y, border, Color.parseColor("#E2E4E6"), Color.parseColor("#949699"), 0.08f, false);
        }

        // Same rule as the chain above: tested on key, and run after both earlier chains.
        if (key.equalsIgnoreCase("CHECK_INFO_NUM_PAD_BUTTON"))
            image = getRoundedSquareBitmap(x, y, 0, true, Color.parseColor("#ffffff"), Color.parseColor("#ffffff"), border, true);
        else if (key.equalsIgnoreCase("CHECK_INFO_WIDE_BUTTON"))
            image = getRoundedSquareBitmap(x, y, 0, true, Color.parseColor("#ffffff"), Color.parseColor("#ffffff"), border, true);
        else if (key.equalsIgnoreCase("CHECK_INFO_TALL_ACCEPT_BUTTON"))
        {
            Bitmap back = getTallRoundedSquareBitmap(x, y, 0.08f, false,  Color.parseColor("#7EC828"), Color.parseColor("#7EC828"), border, true);
            int gX = y / 3;
            int gY = y / 3;
            Drawable draw = getGraphicImage("CHECK_MARK", gY, gX, "", "");
            image = addBitmapToImage(back, getScaledImage(x / 10 * 4, x / 10 * 4, ((BitmapDrawable)draw).getBitmap()), "CENTER|BOTTOMPADDED");
        }
        else if (key.equalsIgnoreCase("CHECK_INFO_RED_CANCEL_BUTTON"))
        {
            Bitmap back = getTallRoundedSquareBitmap(x, y, 0.08f, false,  Color.parseColor("#EE2035"), Color.parseColor("#EE2035"), border, true);
            int gX = y / 3;
            int gY = y / 3;
            Drawable draw = getGraphicImage("ISRA_CLOSE", gY, gX, "", "");
            image = addBitmapToImage(back, getScaledImage(x / 10 * 4, x / 10 * 4, ((BitmapDrawable)draw).getBitmap()), "CENTER|BOTTOMPADDED");
        }
        else if (key.equalsIgnoreCase("CHECK_INFO_EDIT_FIELD"))
        {
            image = getTextLine(x, y, Color.parseColor("#E2E4E6"), border, 0, false, false, "RIGHTPADDEDWITHPREPAD|CENTER");
        }
        else if (key.equalsIgnoreCase("CHECK_INFO_EDIT_FIELD_HALF"))
        {
            image = getTextLine(x, y, Color.parseColor("#E2E4E6"), border, 0, false, false, "RIGHTPADDEDWITHPREPAD|CENTER");
        }

        // Reached for every id except menu buttons, including ids no branch matched. In that case
        // image is still null, and the caller gets a drawable with no bitmap, cached like any
        // other. The activity's resources set the density the bitmap is drawn at, so program must
        // be set before the first call.
        BitmapDrawable drawable = new BitmapDrawable(program.getActivity().getResources(), image);
        // Every call that reaches here replaces whatever was stored under the key, so the table
        // holds the latest drawable for each key. In this method only the keyboard branch reads
        // entries back; every other id is drawn afresh on each call.
        images.put(key, drawable);

        return drawable;
    }

    /**
     * Fills a w by h bitmap with color and centres the logo from external storage on it, scaled to
     * the full height h.
     */
    private Bitmap getDisplayOrderBackground(int w, int h, String color)
    {
        // get the logo image

        String path = Environment.getExternalStorageDirectory().toString();

        BitmapDrawable bit = new BitmapDrawable(program.getActivity().getResources(), path + "/AccuPOS/logo.png");
        // Keeps the logo's aspect ratio at height h: a 400 by 100 logo with h 60 gives 4.0 * 60 =
        // 240 px wide. The int cast drops any fraction.
        int width = (int)(((float)bit.getIntrinsicWidth() / bit.getIntrinsicHeight()) * h);
        Bitmap logo = getScaledImage(width, h, bit.getBitmap(), true);

        Bitmap image = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(image);
        cv.drawColor(Color.parseColor(color));

        // overlay a semi transparent fill of the same color

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor(color));
        // The second fill uses the same colour at alpha 30 of 255, about 12 percent.
        paint.setAlpha(30);
        cv.drawRect(new Rect(0, 0, cv.getWidth(), cv.getHeight()), paint);

        // If placing the logo throws, the exception is dropped and the filled background is
        // returned without the logo.
        try
        {
            image = addBitmapToImage(image, logo, "CENTER");
        }
        catch (Exception e)
        {
        }

        return image;
    }
}
