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
 * Builds button, tile, field and background drawables chosen by a graphicType string. Every result
 * except menu buttons is wrapped in a BitmapDrawable and stored in the images table before it is
 * returned.
 */
public class GraphicsProviderISRA implements GraphicsProviderBase
{
  /**
   * Starts null. Every non-menu request calls program.getActivity() when the drawable is wrapped,
   * so this must be set before the first such request. Tile labels also call getLiteral on it.
   */
  private AccuPOSCore program = null;

  //Store shared bitmaps by type so they dont have to be loaded multiple times
  private Hashtable images = new Hashtable();

  /**
   * Returns a drawable for graphicType at width x height. Matching is case-insensitive except for
   * the MENU_BUTTON_ test. A null graphicType throws on the first check. A type that matches no
   * branch leaves image null, and that null bitmap is still wrapped and cached. text is only drawn
   * by branches that check it, and columnSpan is passed on to the shape builders.
   */
  public Drawable getComponentDrawable(String graphicType, int width, int height, int columnSpan, String text)
  {
    Drawable cardDrawable = null;
    Bitmap image = null;

    // This is a case-sensitive substring test, so any type containing MENU_BUTTON_ anywhere goes
    // here. Those results skip the cache and the drawable wrapping at the end of the method.
    if( graphicType.contains( "MENU_BUTTON_" ))
    {
      // The menu image ignores text and columnSpan; the three label strings are empty and the
      // amount is zero.
      cardDrawable = getMenuButtonImage( graphicType, width, height, "", "", "", 0.00);
    }
    else
    {
      if( graphicType.equalsIgnoreCase("LOGIN_NUM_PAD_BUTTON") )
      {
        image = getRoundedSquareBitmap(width, height, 0.0f,true, Color.parseColor( "#ffffff" ), Color.parseColor( "#ffffff" ),
          columnSpan, true);
      }
      else if( graphicType.equalsIgnoreCase("NUMBER_PAD_BUTTON") )
      {
        image = getRoundedSquareBitmap(width, height, 0.0f,true, Color.parseColor( "#dcdcdc" ), Color.parseColor( "#dcdcdc" ),
          columnSpan, true);

        // When text is null or empty the plain pad key is returned without a label.
        if( text != null && !text.isEmpty() )
        {
          image = addTextToImage( image, text,
            getFont( "NORMAL", "MEDIUMLARGE" ),
            Color.parseColor("#5798c7"), "CENTER|BOTTOM" );
        }
      }
      else if( graphicType.equalsIgnoreCase("HOLLOW_NUM_PAD_BUTTON") )
      {
        image = getRoundedSquareBitmap(width, height, 0.0f,true, Color.parseColor( "#dcdcdc" ), Color.parseColor( "#dcdcdc" ),
          columnSpan, true);

        if( text != null && !text.isEmpty() )
        {
          image = addTextToImage( image, text,
            getFont( "NORMAL", "MEDIUMLARGE" ),
            Color.parseColor("#5798c7"), "CENTER|BOTTOM" );
        }
      }
      else if( graphicType.equalsIgnoreCase("HOLLOW_NUM_PAD_BUTTON_DOWN") )
      {
        // Same base bitmap as HOLLOW_NUM_PAD_BUTTON, but without a label, and then passed through
        // tintImage.
        image = getRoundedSquareBitmap(width, height, 0.0f,true, Color.parseColor( "#dcdcdc" ), Color.parseColor( "#dcdcdc" ),
          columnSpan, true);
        image = tintImage(image, false);
      }
      else if( graphicType.equalsIgnoreCase("CASH_TENDER_PRESETS_BUTTON") )
      {
        image = getRoundedSquareBitmap(width, height, 0.0f,true, Color.parseColor( "#E2E3E4" ), Color.parseColor( "#F1F2F2" ),
          columnSpan, true);

        if( text != null && !text.isEmpty() )
        {
          image = addTextToImage( image, text,
            getFont( "NORMAL", "MEDIUMLARGE" ),
            Color.parseColor("#5798c7"), "CENTER|BOTTOM" );
        }
      }

      // This starts a new if chain rather than continuing the one above. Types handled above match
      // none of the names in this chain, so their image passes through unchanged.
      if( graphicType.equalsIgnoreCase("CASH_TENDER_NUM_PAD_BUTTON") )
      {
        image = getRoundedSquareBitmap(width, height, 0.0f,true, Color.parseColor( "#ffffff" ), Color.parseColor( "#ffffff" ),
          columnSpan, true);
      }
      else if( graphicType.equalsIgnoreCase("CASH_TENDER_WIDE_BUTTON") )
      {
        image =
          getRoundedSquareBitmap(width, height, 0.0f, true, Color.parseColor("#ffffff"), Color.parseColor("#ffffff"),
            columnSpan, true);

      }
      else if( graphicType.equalsIgnoreCase("CASH_TENDER_TALL_ACCEPT_BUTTON") )
      {
        // Note the 0.08f radius and false flag here, where the plain pad keys use 0.0f and true.
        image =
          getTallRoundedSquareBitmap(width, height, 0.08f, false, Color.parseColor("#7EC828"), Color.parseColor("#7EC828"),
            columnSpan, true);

        // The icon is requested at a third of the height but is then rescaled to a width-based
        // size, so only the bitmap inside the drawable is used. The cast assumes getGraphicImage
        // returns a BitmapDrawable; any other Drawable throws ClassCastException.
        Drawable checkmarkDrawable = getGraphicImage( "CHECK_MARK", height /3, height /3, "", "" );
        // Integer division runs first. For example, width 95 gives 95 / 10 = 9, then 9 * 4 = 36,
        // not 38, so the icon is a square of about 40% of the width, rounded down.
        Bitmap checkMarkIconBitmap =
          getScaledImage(width / 10 * 4, width / 10 * 4, (((BitmapDrawable) checkmarkDrawable).getBitmap()));

        image =
          addBitmapToImage(image, checkMarkIconBitmap, "CENTER|BOTTOMPADDED");
      }
      else if( graphicType.equalsIgnoreCase("CASH_TENDER_RED_CANCEL_BUTTON") )
      {
        image =
          getTallRoundedSquareBitmap(width, height, 0.08f, false, Color.parseColor("#EE2035"), Color.parseColor("#EE2035"),
            columnSpan, true);

        // Same layout as the accept button above, but with the ISRA_CLOSE icon on a red tile. The
        // variable name carries over from the check mark version.
        Drawable checkmarkDrawable = getGraphicImage( "ISRA_CLOSE", height /3, height /3, "", "" );
        Bitmap checkMarkIconBitmap =
          getScaledImage(width / 10 * 4, width / 10 * 4, (((BitmapDrawable) checkmarkDrawable).getBitmap()));

        image =
          addBitmapToImage(image, checkMarkIconBitmap, "CENTER|BOTTOMPADDED");
      }
      else if( graphicType.equalsIgnoreCase("TAKE_CASH_FIELD"))
      {
        image = getTextFieldWithClearIcon( width, height, Color.parseColor( "#ffffff" ), columnSpan, 0.25f, false, true,"RIGHTPADDED|CENTER|PADOFFSET");
      }
      else if ( graphicType.equalsIgnoreCase("LOGIN_ACCEPT_BUTTON") )
      {
        // The icon size is height / 3 here, while the hollow variants below use height / 4 * 2.
        // With height 90 that is 30 against 22 * 2 = 44.
        image = getAcceptButton( width, height, columnSpan, Color.parseColor("#7EC828"), false, 0.0f,
          true, true, "CENTER", height /3);
      }
      else if( graphicType.equalsIgnoreCase("HOLLOW_ACCEPT_BUTTON") )
      {
        image = getAcceptButton( width, height, columnSpan, Color.parseColor("#dcdcdc"), true, 0.0f,
          true, true, "CENTER", height /4*2);
      }
      else if ( graphicType.equalsIgnoreCase("HOLLOW_ACCEPT_BUTTON_DOWN") )
      {
        // The pressed variant is the hollow accept button passed through tintImage.
        image = getAcceptButton( width, height, columnSpan, Color.parseColor("#dcdcdc"), true, 0.0f,
          true, true, "CENTER", height /4*2);
        image = tintImage(image, false);
      }
      else if (graphicType.equalsIgnoreCase("CONFIRMATION_CANCEL_BUTTON"))
      {
        image =
          getRoundedSquareBitmap(width, height, 0.0f, true, Color.parseColor("#EE2035"), Color.parseColor("#FFFFFF"),
            columnSpan, true);
      }
      else if (graphicType.equalsIgnoreCase("CONFIRMATION_CONFIRM_BUTTON"))
      {
        image =
          getRoundedSquareBitmap(width, height, 0.0f, true, Color.parseColor("#7EC828"), Color.parseColor("#FFFFFF"), columnSpan,
            true);
      }
      else if( graphicType.equalsIgnoreCase("HOLLOW_SEARCH_BUTTON") )
      {
        image =
          getRoundedSquareBitmap(width, height, 0.0f, true, Color.parseColor("#72B083"), Color.parseColor("#2b2b2b"),
            columnSpan, true);

        if (text != null && !text.isEmpty())
        {
          image = addTextToImage(image, text, getFont("NORMAL", "MEDIUMLARGE"), Color.WHITE, "CENTER|BOTTOM");
        }
      }
      else if( graphicType.equalsIgnoreCase("ITEM_SEARCH_BUTTON") )
      {
        image = getRoundedSquareBitmap(width, height, 0.0f,true, Color.parseColor( "#1c3989" ), Color.parseColor( "#1c3989" ),
          columnSpan, true);

        if( text != null && !text.isEmpty() )
        {
          image = addTextToImage( image, text,
            getFont( "NORMAL", "MEDIUMLARGE" ),
            getTextColor( "ITEM_SEARCH_BUTTON" ), "CENTER|BOTTOM" );
        }
      }
      else if( graphicType.equalsIgnoreCase("ITEM_ATTACH_BUTTON") )
      {
        image = getRoundedSquareBitmap(width, height, 0.0f,true, Color.parseColor( "#1c3989" ), Color.parseColor( "#ffffff" ),
          columnSpan, true);

        if( text != null && !text.isEmpty() )
        {
          image = addTextToImage( image, text,
            getFont( "NORMAL", "MEDIUMLARGE" ),
            getTextColor( "ITEM_BUTTONS" ), "CENTER|BOTTOM" );
        }
      }
      else if( graphicType.equalsIgnoreCase("CUSTOMER_SEARCH_BUTTON") )
      {
        image = getRoundedSquareBitmap(width, height, 0.0f,true, Color.parseColor( "#1c3989" ), Color.parseColor( "#1c3989" ),
          columnSpan, true);

        if( text != null && !text.isEmpty() )
        {
          image = addTextToImage( image, text,
            getFont( "NORMAL", "MEDIUM" ),
            getTextColor( "CUSTOMER_SEARCH_BUTTON" ), "CENTER" );
        }
      }
      else if( graphicType.equalsIgnoreCase("CUSTOMER_SELECT_BUTTON") )
      {
        image = getRoundedSquareBitmap(width, height, 0.0f,true, Color.parseColor( "#1c3989" ), Color.parseColor( "#1c3989" ),
          columnSpan, true);

        if( text != null && !text.isEmpty() )
        {
          image = addTextToImage( image, text,
            getFont( "NORMAL", "MEDIUM" ),
            getTextColor( "CUSTOMER_SEARCH_BUTTON" ), "CENTER" );
        }
      }
      else if( graphicType.equalsIgnoreCase("CUSTOMER_HISTORY_BUTTON") )
      {
        image = getRoundedSquareBitmap(width, height, 0.0f,true, Color.parseColor( "#1c3989" ), Color.parseColor( "#ffffff" ),
          columnSpan, true);

        if( text != null && !text.isEmpty() )
        {
          image = addTextToImage( image, text,
            getFont( "NORMAL", "MEDIUM" ),
            getTextColor( "CUSTOMER_BUTTONS" ), "CENTER" );
        }
      }
      else if( graphicType.equalsIgnoreCase("CUSTOMER_LOYALTY_BUTTON") )
      {
        image = getRoundedSquareBitmap(width, height, 0.0f,true, Color.parseColor( "#1c3989" ), Color.parseColor( "#ffffff" ),
          columnSpan, true);

        if( text != null && !text.isEmpty() )
        {
          image = addTextToImage( image, text,
            getFont( "NORMAL", "MEDIUM" ),
            getTextColor( "CUSTOMER_BUTTONS" ), "CENTER" );
        }
      }
      else if( graphicType.equalsIgnoreCase("CUSTOMER_ADDNEW_BUTTON") )
      {
        image = getRoundedSquareBitmap(width, height, 0.0f,true, Color.parseColor( "#1c3989" ), Color.parseColor( "#ffffff" ),
          columnSpan, true);

        if( text != null && !text.isEmpty() )
        {
          image = addTextToImage( image, text,
            getFont( "NORMAL", "MEDIUM" ),
            getTextColor( "CUSTOMER_BUTTONS" ), "CENTER" );
        }
      }
      else if( graphicType.equalsIgnoreCase("CUSTOMER_EDIT_BUTTON") )
      {
        image = getRoundedSquareBitmap(width, height, 0.0f,true, Color.parseColor( "#1c3989" ), Color.parseColor( "#ffffff" ),
          columnSpan, true);

        if( text != null && !text.isEmpty() )
        {
          image = addTextToImage( image, text,
            getFont( "NORMAL", "MEDIUM" ),
            getTextColor( "CUSTOMER_BUTTONS" ), "CENTER" );
        }
      }
      else if( graphicType.equalsIgnoreCase("PASSWORD_FIELD"))
      {
        image = getTextFieldWithClearIcon( width, height, Color.parseColor( "#ffffff" ), columnSpan, 0.0f, true, true,"RIGHTPADDED|CENTER|PADOFFSET");
      }
      else if ( graphicType.equalsIgnoreCase("TEXT_FIELD_WHITE") )
      {
        image =
          getRoundedSquareBitmap(width, height, 0.0f, true, Color.parseColor("#a6a6a6"), Color.parseColor("#ffffff"),
            columnSpan, true);
      }
      else if ( graphicType.equalsIgnoreCase("TAB_ACTIVE") )
      {
        // The plain, LEFT_ and RIGHT_ tab types all draw the same tab; only the colour and the
        // "INACTIVE" flag differ between the active and inactive forms.
        image = getTabBitmap( width, height, 0, true, Color.parseColor( "#227dbf" ),  "" );
      }
      else if ( graphicType.equalsIgnoreCase("TAB_INACTIVE") )
      {
        image = getTabBitmap( width, height, 0, true, Color.parseColor( "#8FBFDE" ), "INACTIVE" );
      }
      else if ( graphicType.equalsIgnoreCase("LEFT_TAB_ACTIVE") )
      {
        image = getTabBitmap( width, height, 0, true, Color.parseColor( "#227dbf" ),  "" );
      }
      else if ( graphicType.equalsIgnoreCase("LEFT_TAB_INACTIVE") )
      {
        image = getTabBitmap( width, height, 0, true, Color.parseColor( "#8FBFDE" ), "INACTIVE" );
      }
      else if ( graphicType.equalsIgnoreCase("RIGHT_TAB_ACTIVE") )
      {
        image = getTabBitmap( width, height, 0, true, Color.parseColor( "#227dbf" ),  "" );
      }
      else if ( graphicType.equalsIgnoreCase("RIGHT_TAB_INACTIVE") )
      {
        image = getTabBitmap( width, height, 0, true, Color.parseColor( "#8FBFDE" ), "INACTIVE" );
      }
      else if ( graphicType.equalsIgnoreCase("DISPLAY_ORDER_BACKGROUND") )
      {
        image = getDisplayOrderBackground( width, height,"#f0f0f0");
      }
      else if ( graphicType.equalsIgnoreCase("SCAN_LINE_FIELD") )
      {
        // Gradient Blue (193b8c) to Light Blue (29aae1)
        image = getScanLineFieldWithClearIcon( width, height, Color.parseColor( "#193b8c" ), Color.parseColor( "#29aae1" ), "RIGHTPADDED|CENTER|PADOFFSET");
      }
      //region TILES
      else if (graphicType.equalsIgnoreCase("ACTION_TILE_CLOCK_IN_OUT")
        || graphicType.equalsIgnoreCase("ACTION_TILE_X_READ")
        || graphicType.equalsIgnoreCase("ACTION_TILE_Z_RESET")
        || graphicType.equalsIgnoreCase("ACTION_TILE_LOGOUT")
        || graphicType.equalsIgnoreCase("ACTION_TILE_SETTINGS")
        || graphicType.equalsIgnoreCase("ACTION_TILE_REPRINT_RECEIPT")
        || graphicType.equalsIgnoreCase("ACTION_TILE_REOPEN_ORDER")
        || graphicType.equalsIgnoreCase("ACTION_TILE_SHIFT_REPORT")
        || graphicType.equalsIgnoreCase("ACTION_TILE_CHANGE_SHIFT")
        || graphicType.equalsIgnoreCase("ACTION_TILE_PAYOUT")
      )
      {
        // Every type in the condition above has a branch below, so each tile gets an icon name.
        String tileIconName = "";

        if (graphicType.equalsIgnoreCase("ACTION_TILE_CLOCK_IN_OUT"))
        {
          tileIconName = "CLOCK_IN_OUT";
        }
        else if (graphicType.equalsIgnoreCase("ACTION_TILE_X_READ"))
        {
          tileIconName = "X_OUT";
        }
        else if (graphicType.equalsIgnoreCase("ACTION_TILE_Z_RESET"))
        {
          tileIconName = "Z_OUT";
        }
        else if (graphicType.equalsIgnoreCase("ACTION_TILE_REPRINT_RECEIPT"))
        {
          tileIconName = "REPRINT_RECEIPT";
        }
        else if (graphicType.equalsIgnoreCase("ACTION_TILE_REOPEN_ORDER"))
        {
          tileIconName = "REOPEN_ORDER";
        }
        else if (graphicType.equalsIgnoreCase("ACTION_TILE_SHIFT_REPORT"))
        {
          tileIconName = "SHIFT_REPORT";
        }
        else if (graphicType.equalsIgnoreCase("ACTION_TILE_CHANGE_SHIFT"))
        {
          tileIconName = "CHANGE_SHIFT";
        }
        else if (graphicType.equalsIgnoreCase("ACTION_TILE_PAYOUT"))
        {
          tileIconName = "PAYOUT";
        }
        else if (graphicType.equalsIgnoreCase("ACTION_TILE_LOGOUT"))
        {
          tileIconName = "LOGOUT";
        }
        else if (graphicType.equalsIgnoreCase("ACTION_TILE_SETTINGS"))
        {
          tileIconName = "SETTINGS";
        }

        // This builds only the tile and its icon. The label is drawn by the next if chain, which
        // matches the same type names.
        image = getActionTileWithIcon(width, height, tileIconName, columnSpan );
      }

      // Another separate if chain. It labels the tiles built just above, so its branches rely on
      // image already holding that tile. The payment tiles further down in this chain build their
      // own tile before drawing text.
      if( graphicType.equalsIgnoreCase("ACTION_TILE_CLOCK_IN_OUT"))
      {
        // Label text goes through getLiteral, so the drawn words follow the program's literal
        // lookup rather than these English keys.
        image = addTextToImage(image, program.getLiteral( "Clock In/Out" ),
          getFont( "NORMAL", "MEDIUM" ),
          getTextColor( "SHIFT_TAB" ), "CENTER|BOTTOM|ROUNDBUTTON" );
      }
      else if (graphicType.equalsIgnoreCase("ACTION_TILE_X_READ"))
      {
        image = addTextToImage(image, program.getLiteral( "X-Out Report" ),
          getFont( "NORMAL", "MEDIUM" ),
          getTextColor( "SHIFT_TAB" ), "CENTER|BOTTOM|ROUNDBUTTON" );
      }
      else if (graphicType.equalsIgnoreCase("ACTION_TILE_Z_RESET"))
      {
        image = addTextToImage(image, program.getLiteral( "Z-Out Report" ),
          getFont( "NORMAL", "MEDIUM" ),
          getTextColor( "SHIFT_TAB" ), "CENTER|BOTTOM|ROUNDBUTTON" );
      }
      else if (graphicType.equalsIgnoreCase("ACTION_TILE_REPRINT_RECEIPT"))
      {
        image = addTextToImage(image, program.getLiteral( "Reprint Receipt" ),
          getFont( "NORMAL", "MEDIUM" ),
          getTextColor( "SHIFT_TAB" ), "CENTER|BOTTOM|ROUNDBUTTON" );
      }
      else if (graphicType.equalsIgnoreCase("ACTION_TILE_REOPEN_ORDER"))
      {
        image = addTextToImage(image, program.getLiteral( "Reopen Order" ),
          getFont( "NORMAL", "MEDIUM" ),
          getTextColor( "SHIFT_TAB" ), "CENTER|BOTTOM|ROUNDBUTTON" );
      }
      else if (graphicType.equalsIgnoreCase("ACTION_TILE_SHIFT_REPORT"))
      {
        image = addTextToImage(image, program.getLiteral( "End of Shift Report" ),
          getFont( "NORMAL", "MEDIUM" ),
          getTextColor( "SHIFT_TAB" ), "CENTER|BOTTOM|ROUNDBUTTON" );
      }
      else if( graphicType.equalsIgnoreCase("ACTION_TILE_CHANGE_SHIFT"))
      {
        // This tile gets no label text
      }
      else if (graphicType.equalsIgnoreCase("ACTION_TILE_PAYOUT"))
      {
        image = addTextToImage(image, program.getLiteral( "Payout" ),
          getFont( "NORMAL", "MEDIUM" ),
          getTextColor( "SHIFT_TAB" ), "CENTER|BOTTOM|ROUNDBUTTON" );
      }
      else if (graphicType.equalsIgnoreCase("ACTION_TILE_LOGOUT"))
      {
        image = addTextToImage(image, program.getLiteral( "Logout" ),
          getFont( "NORMAL", "MEDIUM" ),
          getTextColor( "SHIFT_TAB" ), "CENTER|BOTTOM|ROUNDBUTTON" );
      }
      else if (graphicType.equalsIgnoreCase("ACTION_TILE_SETTINGS"))
      {
        image = addTextToImage(image, program.getLiteral( "Settings" ),
          getFont( "NORMAL", "MEDIUM" ),
          getTextColor( "SHIFT_TAB" ), "CENTER|BOTTOM|ROUNDBUTTON" );
      }
      else if (graphicType.equalsIgnoreCase("ACTION_TILE_CREDIT_CARD"))
      {
        // The payment tiles use the padded tile builder, while the shift tiles above use
        // getActionTileWithIcon.
        image = getActionTileWithIconPadded(width, height, "CREDIT_CARD", columnSpan );
        image = addTextToImage(image, program.getLiteral( "Credit Card" ), getFont( "NORMAL", "MEDIUM" ), getTextColor( "PAYMENTS_TAB" ), "CENTER|BOTTOM|ROUNDBUTTON" );
      }
      else if (graphicType.equalsIgnoreCase("ACTION_TILE_CHECK"))
      {
        image = getActionTileWithIconPadded(width, height, "CHECK_ICON", columnSpan);
        image = addTextToImage(image, program.getLiteral( "Check" ), getFont( "NORMAL", "MEDIUM" ), getTextColor( "PAYMENTS_TAB" ), "CENTER|BOTTOM|ROUNDBUTTON" );
      }
      else if (graphicType.equalsIgnoreCase("ACTION_TILE_CIBUS_CARD"))
      {
        // This tile reuses the CREDIT_CARD icon; only the label differs.
        image = getActionTileWithIconPadded(width, height, "CREDIT_CARD", columnSpan);
        image = addTextToImage(image, program.getLiteral( "CiBus Card" ), getFont( "NORMAL", "MEDIUM" ), getTextColor( "PAYMENTS_TAB" ), "CENTER|BOTTOM|ROUNDBUTTON" );
      }
      else if (graphicType.equalsIgnoreCase("ACTION_TILE_GIFT_CARD"))
      {
        // On split tiles three labels are drawn in order on the same bitmap: a two-line title at
        // the top, then one small caption on the left and one on the right.
        image = getSplitButtonTile(width, height, "GIFT_CARD", columnSpan );
        // "\r\n" joins two literals so the title is drawn on two lines.
        image = addTextToImage(image, program.getLiteral( "Gift" ) + "\r\n" + program.getLiteral( "Card" ), getFont( "NORMAL", "MEDIUM" ), getTextColor( "PAYMENTS_TAB" ), "RIGHT|ALIGN|TOPCENTER|OFFSET" );
        image = addTextToImage(image, program.getLiteral( "Payment" ), getFont( "NORMAL", "SMALL" ), getTextColor( "PAYMENTS_TAB" ), "LEFT|CENTER|BOTTOMPADDED" );
        image = addTextToImage(image, program.getLiteral( "Balance" ), getFont( "NORMAL", "SMALL" ), getTextColor( "PAYMENTS_TAB" ), "RIGHT|CENTER|BOTTOMPADDED" );
      }
      else if (graphicType.equalsIgnoreCase("ACTION_TILE_TENBIS_CARD"))
      {
        // This tile reuses the CREDIT_CARD icon on the split layout.
        image = getSplitButtonTile(width, height, "CREDIT_CARD", columnSpan );
        image = addTextToImage(image, program.getLiteral( "Tenbis" ) + "\r\n" + program.getLiteral( "Card" ), getFont( "NORMAL", "MEDIUM" ), getTextColor( "PAYMENTS_TAB" ), "RIGHT|ALIGN|TOPCENTER|OFFSET" );
        image = addTextToImage(image, program.getLiteral( "Payment" ), getFont( "NORMAL", "SMALL" ), getTextColor( "PAYMENTS_TAB" ), "LEFT|CENTER|BOTTOMPADDED" );
        image = addTextToImage(image, program.getLiteral( "Balance" ), getFont( "NORMAL", "SMALL" ), getTextColor( "PAYMENTS_TAB" ), "RIGHT|CENTER|BOTTOMPADDED" );
      }
      else if (graphicType.equalsIgnoreCase("ACTION_TILE_COMO"))
      {
        image = getSplitButtonTile(width, height, "COMO_LOYALTY", columnSpan );
        image = addTextToImage(image, program.getLiteral( "Como" ), getFont( "NORMAL", "MEDIUM" ), getTextColor( "PAYMENTS_TAB" ), "RIGHT|ALIGN|TOPCENTER|OFFSET" );
        image = addTextToImage(image, program.getLiteral( "Benefits" ), getFont( "NORMAL", "SMALL" ), getTextColor( "PAYMENTS_TAB" ), "LEFT|CENTER|BOTTOMPADDED" );
        image = addTextToImage(image, program.getLiteral( "Scan Item" ), getFont( "NORMAL", "SMALL" ), getTextColor( "PAYMENTS_TAB" ), "RIGHT|CENTER|BOTTOMPADDED" );
      }
      else if (graphicType.equalsIgnoreCase("ACTION_TILE_PAYMENT_SETTINGS"))
      {
        // This reuses the shift tile builder and the SETTINGS icon, but with the payments text
        // colour.
        image = getActionTileWithIcon(width, height, "SETTINGS", columnSpan );
        image = addTextToImage(image, program.getLiteral( "Setup Terminal" ), getFont( "NORMAL", "MEDIUM" ), getTextColor( "PAYMENTS_TAB" ), "CENTER|BOTTOM|ROUNDBUTTON" );
      }
      else if (graphicType.equalsIgnoreCase("ACTION_TILE_EMV_END_OF_DAY"))
      {
        image = getActionTileWithIcon(width, height, "Z_OUT", columnSpan );
        image = addTextToImage(image, program.getLiteral( "Terminal End of Day" ), getFont( "NORMAL", "MEDIUM" ), getTextColor( "PAYMENTS_TAB" ), "CENTER|BOTTOM|ROUNDBUTTON" );
      }
      //endregion TILES
      //Screen Backgrounds
      else if (graphicType.equalsIgnoreCase("CONFIRM_SCREEN_BG"))
      {
        // All the *_SCREEN_BG and *_DIALOG_BG types build the same grey background with a close
        // mark, at radius 0.08f.
        image = getBackgroundWithClose (width, height, columnSpan,
          Color.parseColor( "#E2E4E6" ), Color.parseColor( "#949699" ), 0.08f, false);

      }
      else if (graphicType.equalsIgnoreCase("CASH_SCREEN_BG"))
      {
        // The image is fetched at size 0 x 0 and then scaled to the requested size. This relies on
        // the cast to BitmapDrawable, as the icon branches do.
        image = getScaledImage(width, height, ((BitmapDrawable) getGraphicImage("ISRA_CASH_SCREEN_BG", 0, 0,"","")).getBitmap());
      }
      else if (graphicType.equalsIgnoreCase("CASH_DIVIDER_LINE"))
      {
        // The result is a fully transparent bitmap of the requested size. Drawing TRANSPARENT in
        // the default blend mode leaves the pixels as they are.
        image = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawColor(Color.TRANSPARENT);
      }
      else if (graphicType.equalsIgnoreCase("MESSAGE_DIALOG_BG"))
      {
        image = getBackgroundWithClose (width, height, columnSpan,
          Color.parseColor( "#E2E4E6" ), Color.parseColor( "#949699" ), 0.08f, false);
      }
      else if (graphicType.equalsIgnoreCase( "ITEM_SEARCH_FIELD" ))
      {
        image = getTextFieldWithClearIcon( width, height, Color.parseColor( "#ffffff" ), columnSpan, 0.33f, true, true,"RIGHTPADDEDWITHPREPAD|CENTER");
      }
      else if (graphicType.equalsIgnoreCase( "CUSTOMER_SEARCH_FIELD" ))
      {
        image = getTextFieldWithClearIcon( width, height, Color.parseColor( "#ffffff" ), columnSpan, 0.33f, true, true,"RIGHTPADDEDWITHPREPAD|CENTER");
      }
      else if( graphicType.equalsIgnoreCase("ITEM_SEARCH_FIELD_RTL"))
      {
        // This is built like a left-to-right search line and then flipped, so the clear icon ends
        // up on the opposite side.
        image = getTextLineWithClearIcon (width, height,
          Color.parseColor( "#ffffff" ), columnSpan, 0.33f, true, true, "RIGHTPADDEDWITHPREPAD|CENTER");
        // Mirror horizontally for right-to-left layouts
        Matrix m = new Matrix();
        // Scaling x by -1 about the bitmap centre mirrors it left to right in place. Without the
        // pivot, the image would be moved off the bitmap.
        m.postScale(-1, 1, (float) image.getWidth() / 2, (float) image.getHeight() / 2);
        // createBitmap with a matrix returns a new bitmap and leaves the unflipped one untouched.
        // true turns on filtering while transforming.
        image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), m, true);

      }
      else if( graphicType.equalsIgnoreCase("CUSTOMER_SEARCH_FIELD_RTL"))
      {
        // Unlike ITEM_SEARCH_FIELD_RTL, this uses radius 0.0f and false for the first flag before
        // the same mirroring.
        image = getTextLineWithClearIcon (width, height,
          Color.parseColor( "#ffffff" ), columnSpan, 0.0f, false, true, "RIGHTPADDEDWITHPREPAD|CENTER");
        Matrix m = new Matrix();
        m.postScale(-1, 1, (float) image.getWidth() / 2, (float) image.getHeight() / 2);

        image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), m, true);

      }
      else if( graphicType.equalsIgnoreCase("CUSTOMER_EDIT_FIELD"))
      {
        image = getTextLine(width, height,
          Color.parseColor( "#ffffff" ), columnSpan, 0.0f, false, false, "RIGHTPADDEDWITHPREPAD|CENTER");
      }
      else if( graphicType.equalsIgnoreCase("CUSTOMER_NOTES_EDIT_FIELD"))
      {
        image = getTextLine(width, height,
          Color.parseColor( "#ffffff" ), columnSpan, 0.0f, false, false, "RIGHTPADDEDWITHPREPAD|CENTER");
      }
      else if ( graphicType.equalsIgnoreCase("DROP_DOWN_FIELD"))
      {
        image = getDropDownField (width, height,
          Color.parseColor( "#ffffff" ), columnSpan, 0.0f, false, false, "RIGHT|CENTER");
      }
      else if( graphicType.equalsIgnoreCase("CHECK_DROP_DOWN_FIELD"))
      {
        image = getDropDownField (width, height,
          Color.parseColor( "#E2E4E6" ), columnSpan, 0.0f, false, false, "RIGHTPADDEDWITHPREPAD|CENTER");
      }
      else if (graphicType.equalsIgnoreCase("KEYBOARD_BUTTON")
        || graphicType.equalsIgnoreCase("KEYBOARD_WIDE")
        || graphicType.equalsIgnoreCase("KEYBOARD_ARROW")
        ||  graphicType.equalsIgnoreCase("KEYBOARD_SPACE")
      )
      {
        Drawable keyBoardDrawable = null;
        // graphicType is reassigned below so the cache key is specific to each key label. The bare
        // type is kept so the generic key image can be looked up as a fallback.
        String saveGraphicType = graphicType;

        if ( text != null &&
          !text.isEmpty() )
        {
          // For example, KEYBOARD_BUTTON with text "A" gives the key "KEYBOARD_BUTTON_KEYA". The
          // result is also cached under this longer key at the end of the method.
          graphicType = graphicType + "_KEY" + text;
          keyBoardDrawable = (Drawable) images.get(graphicType);
        }

        // If there is no entry for this key label, or text is empty, the bitmap cached under the
        // bare keyboard type is used instead.
        if ( keyBoardDrawable == null )
        {
          keyBoardDrawable = (Drawable) images.get(saveGraphicType);
        }

        if( keyBoardDrawable != null
          && keyBoardDrawable instanceof BitmapDrawable)
        {
          // Work on a mutable copy of the cached bitmap
          Bitmap tempImage = (((BitmapDrawable) keyBoardDrawable).getBitmap());
          // Text is drawn onto the result below, so it works on a mutable ARGB_8888 copy. Drawing
          // on it then never changes the bitmap held by the cached drawable.
          image = tempImage.copy(Bitmap.Config.ARGB_8888, true );
        }
        else
        {
          // This is the first-time path, used when nothing is cached. Note the last argument is
          // false, unlike most rounded buttons in this method.
          image = getRoundedSquareBitmap(width, height, 0.0f, true, Color.parseColor("#ffffff"), Color.parseColor("#2b2b2b"), columnSpan, false);
        }

        // Key labels are always white and centred, whether the base came from the cache or was
        // freshly drawn.
        if( text != null && !text.isEmpty() )
        {
          image = addTextToImage( image, text,
            getFont( "NORMAL", "MEDIUMLARGE" ),
            Color.WHITE, "CENTER");
        }
      }
      else if (graphicType.equalsIgnoreCase("LARGE_SEARCH_BUTTON"))
      {
        image =
          getRoundedSquareBitmap(width, height, 0.0f, true, Color.parseColor("#ffffff"), Color.parseColor("#2b2b2b"),
            columnSpan, true);

        if (text != null && !text.isEmpty())
        {
          image = addTextToImage(image, text, getFont("NORMAL", "MEDIUMLARGE"), Color.WHITE, "CENTER");
        }
      }
      else if (graphicType.equalsIgnoreCase("LARGE_ADDNEW_BUTTON"))
      {
        image =
          getRoundedSquareBitmap(width, height, 0.0f, true, Color.parseColor("#ffffff"), Color.parseColor("#2b2b2b"),
            columnSpan, true);

        if (text != null && !text.isEmpty())
        {
          image = addTextToImage(image, text, getFont("NORMAL", "MEDIUMLARGE"), Color.WHITE, "CENTER");
        }
      }
      else if (graphicType.equalsIgnoreCase("CUSTOMER_SAVE_BUTTON"))
      {
        image =
          getRoundedSquareBitmap(width, height, 0.0f, true, Color.parseColor("#1C3989"), Color.parseColor("#FFFFFF"),
            columnSpan, false);

        if (text != null && !text.isEmpty())
        {
          image =
            addTextToImage(image, text, getFont("NORMAL", "MEDIUM"), Color.parseColor("#1C3989"), "CENTER");
        }
      }
      else if (graphicType.equalsIgnoreCase("CUSTOMER_CANCEL_BUTTON"))
      {
        image =
          getRoundedSquareBitmap(width, height, 0.0f, true, Color.parseColor("#EE2035"), Color.parseColor("#FFFFFF"),
            columnSpan, false);

        if (text != null && !text.isEmpty())
        {
          // Whenever any text is supplied, the button shows "X"; the text itself is never drawn.
          image =
            addTextToImage(image, "X", getFont("NORMAL", "EXTRALARGE"), Color.parseColor("#EE2035"), "CENTER");
        }
      }
      else if (graphicType.equalsIgnoreCase("CUSTOMER_ATTACH_BUTTON"))
      {
        image =
          getRoundedSquareBitmap(width, height, 0.0f, true, Color.parseColor("#1C3989"), Color.parseColor("#FFFFFF"),
            columnSpan, false);

        if (text != null && !text.isEmpty())
        {
          image =
            addTextToImage(image, text, getFont("NORMAL", "MEDIUM"), Color.parseColor("#1C3989"), "CENTER");
        }
      }
      else if (graphicType.equalsIgnoreCase("TOTAL_VIEW_LOGO"))
      {
        image = getTotalViewLogo( width, height );
      }
      else if (graphicType.equalsIgnoreCase("LOGO"))
      {
        // The logo is decoded from a fixed file under external storage each time this type is
        // requested. It is not packaged with the app.
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();

        image = new BitmapDrawable( program.getActivity().getResources(),
          extStorageDirectory + "/AccuPOS/logo.png" ).getBitmap();
      }
      else if ( graphicType.equalsIgnoreCase("TOTAL_VIEW_BACKGROUND") )
      {
        image = getGradientImage( width, height, Color.parseColor( "#193b8c" ), Color.parseColor( "#29aae1" ) );
      }
      else if (graphicType.equalsIgnoreCase("RETAIL_ORDER_VIEW_REMOVE_ICON"))
      {
        // The icon is centred on a transparent canvas at three quarters of the size. For example,
        // width 50 gives 50 / 4 = 12, then 12 * 3 = 36.
        Bitmap removeBackground = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(removeBackground);
        canvas.drawColor(Color.TRANSPARENT);

        Drawable removeDrawable = getGraphicImage("REMOVE_ICON",0,0,"","");
        Bitmap removeBitmap = getScaledImage(width / 4 * 3, height / 4 * 3, (((BitmapDrawable) removeDrawable).getBitmap()), true);

        image = addBitmapToImage(removeBackground, removeBitmap, "CENTER");
      }
      else if( graphicType.equalsIgnoreCase("EDIT_ORDER_ID_SCREEN_BG"))
      {
        image = getBackgroundWithClose (width, height, columnSpan,
          Color.parseColor( "#E2E4E6" ), Color.parseColor( "#949699" ), 0.08f, false);

      }
      else if( graphicType.equalsIgnoreCase("EDIT_ORDER_ID_ACCEPT_BUTTON"))
      {
        image =
          getRoundedSquareBitmap(width, height, 0.0f, true, Color.parseColor("#7EC828"), Color.parseColor("#7EC828"),
            columnSpan, true);

        Drawable checkmarkDrawable = getGraphicImage( "CHECK_MARK", height /3, height /3, "", "" );
        // This icon size comes from height. For example, height 75 gives 75 / 10 = 7, then 7 * 6 =
        // 42, about 60%. The tall accept buttons use width instead.
        Bitmap checkMarkIconBitmap =
          getScaledImage(height / 10 * 6, height / 10 * 6,
            (((BitmapDrawable) checkmarkDrawable).getBitmap()), true);

        image =
          addBitmapToImage(image, checkMarkIconBitmap, "CENTER");
      }
      else if( graphicType.equalsIgnoreCase("EDIT_ORDER_ID_FIELD"))
      {
        // The field is drawn on a transparent background and then mirrored, in the same way as the
        // RTL search fields.
        image = getTextLineWithClearIcon (width, height,
          Color.TRANSPARENT, columnSpan, 0.33f, true, true, "RIGHTPADDEDWITHPREPAD|CENTER");
        Matrix m = new Matrix();
        m.postScale(-1, 1, (float) image.getWidth() / 2, (float) image.getHeight() / 2);

        image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), m, true);
      }
      else if( graphicType.equalsIgnoreCase("RECEIPT_OPTIONS_SCREEN_BG"))
      {
        image = getBackgroundWithClose (width, height, columnSpan,
          Color.parseColor( "#E2E4E6" ), Color.parseColor( "#949699" ), 0.08f, false);
      }
      else if( graphicType.equalsIgnoreCase("RECEIPT_OPTIONS_EMAIL_FIELD"))
      {
        image = getTextLine (width, height,
          Color.TRANSPARENT, columnSpan, 0.0f, false,  false, "RIGHTPADDEDWITHPREPAD|CENTER");
      }
      else if( graphicType.equalsIgnoreCase("RECEIPT_OPTIONS_PRINT_BUTTON"))
      {
        image =
          getRoundedSquareBitmap(width, height, 0.0f, true, Color.parseColor("#1c3989"), Color.parseColor("#1c3989"), columnSpan, true);

        if (text != null && !text.isEmpty())
        {
          image = addTextToImage(image, text, getFont("NORMAL", "LARGE"), getTextColor("RECEIPT_OPTIONS_PRINT_BUTTON"), "CENTER");
        }
      }
      else if( graphicType.equalsIgnoreCase("RECEIPT_OPTIONS_NORECEIPT_BUTTON"))
      {
        image =
          getRoundedSquareBitmap(width, height, 0.0f, true, Color.parseColor("#EE2035"), Color.parseColor("#ffffff"), columnSpan, true);

        if (text != null && !text.isEmpty())
        {
          image = addTextToImage(image, text, getFont("NORMAL", "LARGE"), getTextColor("RECEIPT_OPTIONS_NORECEIPT_BUTTON"), "CENTER");
        }
      }
      else if( graphicType.equalsIgnoreCase("RECEIPT_OPTIONS_EMAIL_BUTTON"))
      {
        image =
          getRoundedSquareBitmap(width, height, 0.0f, true, Color.parseColor("#1c3989"), Color.parseColor("#ffffff"), columnSpan, true);

        if (text != null && !text.isEmpty())
        {
          image = addTextToImage(image, text, getFont("NORMAL", "LARGE"), getTextColor("RECEIPT_OPTIONS_BUTTONS"), "CENTER");
        }
      }
      else if( graphicType.equalsIgnoreCase("RECEIPT_OPTIONS_PRINT_EMAIL_BUTTON"))
      {
        image =
          getRoundedSquareBitmap(width, height, 0.0f, true, Color.parseColor("#1c3989"), Color.parseColor("#ffffff"), columnSpan, true);

        if (text != null && !text.isEmpty())
        {
          image = addTextToImage(image, text, getFont("NORMAL", "LARGE"), getTextColor("RECEIPT_OPTIONS_BUTTONS"), "CENTER");
        }
      }
      else if( graphicType.equalsIgnoreCase("SELECT_SHIFT_SCREEN_BG"))
      {
        image = getBackgroundWithClose (width, height, columnSpan,
          Color.parseColor( "#E2E4E6" ), Color.parseColor( "#949699" ), 0.08f, false);
      }
      else if( graphicType.equalsIgnoreCase("SELECT_SHIFT_TILL_BUTTON"))
      {
        image =
          getRoundedSquareBitmap(width, height, 0.0f, true, Color.parseColor("#1c3989"), Color.parseColor("#ffffff"), columnSpan, true);
      }
      else if( graphicType.equalsIgnoreCase("SELECT_SHIFT_TILL_INUSE_BUTTON"))
      {
        image =
          getRoundedSquareBitmap(width, height, 0.0f, true, Color.parseColor("#EE2035"), Color.parseColor("#EE2035"), columnSpan, true);
      }
      else if( graphicType.equalsIgnoreCase("SELECT_SHIFT_CANCEL_BUTTON"))
      {
        image =
          getRoundedSquareBitmap(width, height, 0.0f, true, Color.parseColor("#EE2035"), Color.parseColor("#ffffff"), columnSpan, true);
        // The font size name passed here is the graphic type itself, so getFont must know this
        // name.
        image = addTextToImage(image, "X", getFont("NORMAL", "SELECT_SHIFT_CANCEL_BUTTON"), Color.parseColor("#EE2035"), "CENTER");
      }
      else if( graphicType.equalsIgnoreCase("PAYOUT_SCREEN_BG"))
      {
        image = getBackgroundWithClose (width, height, columnSpan,
          Color.parseColor( "#E2E4E6" ), Color.parseColor( "#949699" ), 0.08f, false);
      }
      else if( graphicType.equalsIgnoreCase("PAYOUT_BUTTON"))
      {
        image =
          getRoundedSquareBitmap(width, height, 0.0f, true, Color.parseColor("#1c3989"), Color.parseColor("#ffffff"), columnSpan, true);
      }
      else if( graphicType.equalsIgnoreCase("PAYOUT_CANCEL_BUTTON"))
      {
        image =
          getRoundedSquareBitmap(width, height, 0.0f, true, Color.parseColor("#EE2035"), Color.parseColor("#ffffff"), columnSpan, true);
        // PAYOUT_CANCEL_BUTTON names the font size, and it is shared by the other cancel buttons
        // below.
        image = addTextToImage(image, "X", getFont("NORMAL", "PAYOUT_CANCEL_BUTTON"), Color.parseColor("#EE2035"), "CENTER");
      }
      else if( graphicType.equalsIgnoreCase("OTHER_TENDER_SCREEN_BG"))
      {
        image = getBackgroundWithClose (width, height, columnSpan,
          Color.parseColor( "#E2E4E6" ), Color.parseColor( "#949699" ), 0.08f, false);
      }
      else if( graphicType.equalsIgnoreCase("OTHER_TENDER_BUTTON"))
      {
        image =
          getRoundedSquareBitmap(width, height, 0.0f, true, Color.parseColor("#1c3989"), Color.parseColor("#ffffff"), columnSpan, true);
      }
      else if( graphicType.equalsIgnoreCase("OTHER_TENDER_CANCEL_BUTTON"))
      {
        image =
          getRoundedSquareBitmap(width, height, 0.0f, true, Color.parseColor("#EE2035"), Color.parseColor("#ffffff"), columnSpan, true);
        image = addTextToImage(image, "X", getFont("NORMAL", "PAYOUT_CANCEL_BUTTON"), Color.parseColor("#EE2035"), "CENTER");
      }
      else if( graphicType.equalsIgnoreCase("PICK_TILLS_BUTTON"))
      {
        image =
          getRoundedSquareBitmap(width, height, 0.0f, true, Color.parseColor("#949699"), Color.parseColor("#E2E4E6"), columnSpan, true);
      }
      else if( graphicType.equalsIgnoreCase("PICK_TILLS_BUTTON_SELECTED"))
      {
        image =
          getRoundedSquareBitmap(width, height, 0.0f, true, Color.parseColor("#1c3989"), Color.parseColor("#1c3989"), columnSpan, true);
      }
      else if( graphicType.equalsIgnoreCase("PICK_TILLS_CANCEL_BUTTON"))
      {
        image =
          getRoundedSquareBitmap(width, height, 0.0f, true, Color.parseColor("#EE2035"), Color.parseColor("#ffffff"), columnSpan, true);
        image = addTextToImage(image, "X", getFont("NORMAL", "PAYOUT_CANCEL_BUTTON"), Color.parseColor("#EE2035"), "CENTER");
      }
      else if( graphicType.equalsIgnoreCase("PICK_TILLS_ACCEPT_BUTTON"))
      {
        // Every *_ACCEPT_BUTTON that uses getGreenAcceptButton sizes its icon as height / 4 * 2.
        image =
          getGreenAcceptButton(width, height, columnSpan, Color.parseColor("#7EC828"), 0.0f, true, true, "CENTER", height /4*2);
      }
      else if( graphicType.equalsIgnoreCase("RETURN_SALES_SCREEN_BG"))
      {
        image = getBackgroundWithClose (width, height, columnSpan,
          Color.parseColor( "#E2E4E6" ), Color.parseColor( "#949699" ), 0.08f, false);
      }
      else if( graphicType.equalsIgnoreCase("RETURN_SALES_CANCEL_BUTTON"))
      {
        image =
          getRoundedSquareBitmap(width, height, 0.0f, true, Color.parseColor("#EE2035"), Color.parseColor("#ffffff"), columnSpan, true);
        image = addTextToImage(image, "X", getFont("NORMAL", "PAYOUT_CANCEL_BUTTON"), Color.parseColor("#EE2035"), "CENTER");
      }
      else if( graphicType.equalsIgnoreCase("RETURN_SALES_ACCEPT_BUTTON"))
      {
        image =
          getGreenAcceptButton(width, height, columnSpan, Color.parseColor("#7EC828"), 0.0f, true, true, "CENTER", height /4*2);
      }
      else if( graphicType.equalsIgnoreCase("RETURN_SALES_SEPARATOR_LINE"))
      {
        // 1 px high line across the full width
        image = Bitmap.createBitmap( width, 1, Bitmap.Config.ARGB_8888);
        // This overwrites every pixel with opaque black. The height argument is not used; the line
        // is always 1 px tall.
        image.eraseColor(Color.BLACK);
      }
      else if( graphicType.equalsIgnoreCase("OPTIONAL_ITEMS_SCREEN_BG"))
      {
        image = getBackgroundWithClose (width, height, columnSpan,
          Color.parseColor( "#E2E4E6" ), Color.parseColor( "#949699" ), 0.08f, false);
      }
      else if( graphicType.equalsIgnoreCase("OPTIONAL_ITEMS_ACCEPT_BUTTON"))
      {
        image =
          getGreenAcceptButton(width, height, columnSpan, Color.parseColor("#7EC828"), 0.0f, true, true, "CENTER", height /4*2);
      }
      else if( graphicType.equalsIgnoreCase("OPTIONAL_ITEMS_SEPARATOR_LINE"))
      {
        image = Bitmap.createBitmap( width, 1, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLACK);
      }
      else if( graphicType.equalsIgnoreCase("CUSTOMER_HISTORY_CANCEL_BUTTON"))
      {
        image =
          getRoundedSquareBitmap(width, height, 0.0f, true, Color.parseColor("#EE2035"), Color.parseColor("#FFFFFF"),
            columnSpan, false);

        if (text != null && !text.isEmpty())
        {
          // Whenever any text is supplied, the button shows "X"; the text itself is never drawn.
          image =
            addTextToImage(image, "X", getFont("NORMAL", "EXTRALARGE"), Color.parseColor("#EE2035"), "CENTER");
        }
      }
      else if( graphicType.equalsIgnoreCase("CUSTOMER_HISTORY_PRINT_BUTTON"))
      {
        image =
          getRoundedSquareBitmap(width, height, 0.0f, true, Color.parseColor("#1C3989"), Color.parseColor("#FFFFFF"),
            columnSpan, false);

        if (text != null && !text.isEmpty())
        {
          image =
            addTextToImage(image, text, getFont("NORMAL", "MEDIUM"), Color.parseColor("#1C3989"), "CENTER");
        }
      }
      else if( graphicType.equalsIgnoreCase("CUSTOMER_HISTORY_TRANSACTION_BUTTON"))
      {
        image =
          getRoundedSquareBitmap(width, height, 0.0f, true, Color.parseColor("#1c3989"), Color.parseColor("#ffffff"),
            columnSpan, true);
      }
      else if( graphicType.equalsIgnoreCase("CUSTOMER_HISTORY_TRANSACTION_SELECTED_BUTTON"))
      {
        image =
          getRoundedSquareBitmap(width, height, 0.0f, true, Color.parseColor("#1c3989"), Color.parseColor("#1c3989"), columnSpan, true);
      }
      else if( graphicType.equalsIgnoreCase("SELECT_ORDER_BUTTON"))
      {
        image =
          getRoundedSquareBitmap(width, height, 0.0f, true, Color.parseColor("#949699"), Color.parseColor("#E2E4E6"), columnSpan, true);
      }
      else if( graphicType.equalsIgnoreCase("SELECT_ORDER_ALLUSERS_BUTTON"))
      {
        image =
          getRoundedSquareBitmap(width, height, 0.0f, true, Color.parseColor("#1C3989"), Color.parseColor("#FFFFFF"), columnSpan, false);
        if (text != null && !text.isEmpty())
        {
          image =
            addTextToImage(image, text, getFont("NORMAL", "MEDIUM"), Color.parseColor("#1C3989"), "CENTER");
        }
      }
      else if( graphicType.equalsIgnoreCase("SELECT_REPRINT_ORDER_BUTTON"))
      {
        image =
          getRoundedSquareBitmap(width, height, 0.0f, true, Color.parseColor("#949699"), Color.parseColor("#E2E4E6"), columnSpan, true);
      }
      else if( graphicType.equalsIgnoreCase("SELECT_REPRINT_ORDER_ALLUSERS_BUTTON"))
      {
        image =
          getRoundedSquareBitmap(width, height, 0.0f, true, Color.parseColor("#1C3989"), Color.parseColor("#FFFFFF"), columnSpan, false);
        if (text != null && !text.isEmpty())
        {
          image =
            addTextToImage(image, text, getFont("NORMAL", "MEDIUM"), Color.parseColor("#1C3989"), "CENTER");
        }
      }
      else if( graphicType.equalsIgnoreCase("SELECT_REPRINT_ORDER_CURRENTSHIFT_BUTTON"))
      {
        image =
          getRoundedSquareBitmap(width, height, 0.0f, true, Color.parseColor("#1C3989"), Color.parseColor("#FFFFFF"), columnSpan, false);
        if (text != null && !text.isEmpty())
        {
          image =
            addTextToImage(image, text, getFont("NORMAL", "MEDIUM"), Color.parseColor("#1C3989"), "CENTER");
        }
      }
      else if( graphicType.equalsIgnoreCase("SELECT_REPRINT_ORDER_SEARCH_BUTTON"))
      {
        image =
          getRoundedSquareBitmap(width, height, 0.0f, true, Color.parseColor("#1C3989"), Color.parseColor("#FFFFFF"), columnSpan, false);
        if (text != null && !text.isEmpty())
        {
          image =
            addTextToImage(image, text, getFont("NORMAL", "MEDIUM"), Color.parseColor("#1C3989"), "CENTER");
        }
      }
      else if( graphicType.equalsIgnoreCase("SELECT_REPRINT_ORDER_TILL_BUTTON"))
      {
        image =
          getRoundedSquareBitmap(width, height, 0.0f, true, Color.parseColor("#1c3989"), Color.parseColor("#ffffff"), columnSpan, true);
      }
      else if( graphicType.equalsIgnoreCase("SELECT_REPRINT_ORDER_TILL_SELECTED_BUTTON"))
      {
        image =
          getRoundedSquareBitmap(width, height, 0.0f, true, Color.parseColor("#1c3989"), Color.parseColor("#1c3989"), columnSpan, true);
      }
      else if( graphicType.equalsIgnoreCase("SELECT_REPRINT_ORDER_ACCEPT_BUTTON"))
      {
        image =
          getGreenAcceptButton(width, height, columnSpan, Color.parseColor("#7EC828"), 0.0f, true, true, "CENTER", height /4*2);
      }
      else if( graphicType.equalsIgnoreCase("CARD_SCREEN_BG"))
      {
        image = getBackgroundWithClose (width, height, columnSpan,
          Color.parseColor( "#E2E4E6" ), Color.parseColor( "#949699" ), 0.08f, false);
      }
      else if( graphicType.equalsIgnoreCase("CARD_TENDER_NUM_PAD_BUTTON"))
      {
        image =
          getRoundedSquareBitmap(width, height, 0.0f, true, Color.parseColor("#ffffff"), Color.parseColor("#ffffff"), columnSpan, true);
      }
      else if( graphicType.equalsIgnoreCase("CARD_TENDER_WIDE_BUTTON"))
      {
        image =
          getRoundedSquareBitmap(width, height, 0.0f, true, Color.parseColor("#ffffff"), Color.parseColor("#ffffff"), columnSpan, true);

      }
      else if( graphicType.equalsIgnoreCase("CARD_TENDER_TALL_ACCEPT_BUTTON"))
      {
        image =
          getTallRoundedSquareBitmap(width, height, 0.08f, false, Color.parseColor("#7EC828"), Color.parseColor("#7EC828"), columnSpan, true);

        Drawable checkmarkDrawable = getGraphicImage( "CHECK_MARK", height /3, height /3, "", "" );
        Bitmap checkMarkIconBitmap =
          getScaledImage(width / 10 * 4, width / 10 * 4, (((BitmapDrawable) checkmarkDrawable).getBitmap()));

        image =
          addBitmapToImage(image, checkMarkIconBitmap, "CENTER|BOTTOMPADDED");
      }
      else if( graphicType.equalsIgnoreCase("CARD_TENDER_RED_CANCEL_BUTTON"))
      {
        image =
          getTallRoundedSquareBitmap(width, height, 0.08f, false, Color.parseColor("#EE2035"), Color.parseColor("#EE2035"), columnSpan, true);

        Drawable checkmarkDrawable = getGraphicImage( "ISRA_CLOSE", height /3, height /3, "", "" );
        Bitmap checkMarkIconBitmap =
          getScaledImage(width / 10 * 4, width / 10 * 4, (((BitmapDrawable) checkmarkDrawable).getBitmap()));

        image =
          addBitmapToImage(image, checkMarkIconBitmap, "CENTER|BOTTOMPADDED");
      }
      else if( graphicType.equalsIgnoreCase("NUMBERPAD_DIALOG_BG"))
      {
        image = getBackgroundWithClose (width, height, columnSpan,
          Color.parseColor( "#E2E4E6" ), Color.parseColor( "#949699" ), 0.08f, false);
      }
      else if( graphicType.equalsIgnoreCase("CHECK_INFO_SCREEN_BG"))
      {
        image = getBackgroundWithClose (width, height, columnSpan,
          Color.parseColor( "#E2E4E6" ), Color.parseColor( "#949699" ), 0.08f, false);
      }
      // A third independent chain starts here. Earlier types pass through unchanged because none
      // of them match the CHECK_INFO_ names below.
      if( graphicType.equalsIgnoreCase("CHECK_INFO_NUM_PAD_BUTTON"))
      {
        image =
          getRoundedSquareBitmap(width, height, 0.0f, true, Color.parseColor("#ffffff"), Color.parseColor("#ffffff"), columnSpan, true);
      }
      else if( graphicType.equalsIgnoreCase("CHECK_INFO_WIDE_BUTTON"))
      {
        image =
          getRoundedSquareBitmap(width, height, 0.0f, true, Color.parseColor("#ffffff"), Color.parseColor("#ffffff"), columnSpan, true);

      }
      else if( graphicType.equalsIgnoreCase("CHECK_INFO_TALL_ACCEPT_BUTTON"))
      {
        image =
          getTallRoundedSquareBitmap(width, height, 0.08f, false, Color.parseColor("#7EC828"), Color.parseColor("#7EC828"), columnSpan, true);

        Drawable checkmarkDrawable = getGraphicImage( "CHECK_MARK", height /3, height /3, "", "" );
        Bitmap checkMarkIconBitmap =
          getScaledImage(width / 10 * 4, width / 10 * 4, (((BitmapDrawable) checkmarkDrawable).getBitmap()));

        image =
          addBitmapToImage(image, checkMarkIconBitmap, "CENTER|BOTTOMPADDED");
      }
      else if( graphicType.equalsIgnoreCase("CHECK_INFO_RED_CANCEL_BUTTON"))
      {
        image =
          getTallRoundedSquareBitmap(width, height, 0.08f, false, Color.parseColor("#EE2035"), Color.parseColor("#EE2035"), columnSpan, true);

        Drawable checkmarkDrawable = getGraphicImage( "ISRA_CLOSE", height /3, height /3, "", "" );
        Bitmap checkMarkIconBitmap =
          getScaledImage(width / 10 * 4, width / 10 * 4, (((BitmapDrawable) checkmarkDrawable).getBitmap()));

        image =
          addBitmapToImage(image, checkMarkIconBitmap, "CENTER|BOTTOMPADDED");
      }
      else if( graphicType.equalsIgnoreCase("CHECK_INFO_EDIT_FIELD"))
      {
        image = getTextLine(width, height,
          Color.parseColor( "#E2E4E6" ), columnSpan, 0.0f, false, false, "RIGHTPADDEDWITHPREPAD|CENTER");
      }
      else if( graphicType.equalsIgnoreCase("CHECK_INFO_EDIT_FIELD_HALF"))
      {
        image = getTextLine(width, height,
          Color.parseColor( "#E2E4E6" ), columnSpan, 0.0f, false, false, "RIGHTPADDEDWITHPREPAD|CENTER");
      }
      // Every non-menu request ends here, including types that matched nothing. Each call builds a
      // new drawable and replaces the cached one.
      Drawable newDrawable = new BitmapDrawable(program.getActivity().getResources(), image);
      // For keyboard types this key carries the "_KEY" + text suffix set above. In this method,
      // only the keyboard branch reads entries back from the table.
      images.put(graphicType, newDrawable);
      cardDrawable = newDrawable;
    }
    return cardDrawable;
  }


  /**
   * Fills width x height with backgroundColor and centres the isracard_logo image, scaled to the
   * full height. backgroundColor must be a string that Color.parseColor accepts, such as
   * "#f0f0f0".
   */
  private Bitmap getDisplayOrderBackground(int width, int height, String backgroundColor)
  {
    Bitmap bitmap = null;
    String extStorageDirectory = Environment.getExternalStorageDirectory().toString();

    // The cast below assumes this image is a BitmapDrawable.
    Drawable isracardLogo = getImage( "isracard_logo" );

    //Resize
    int graphicWidth = 0;
    int graphicHeight = 0;

    // Integer division truncates the aspect ratio. For example, a 300 x 80 logo gives 3, not 3.75,
    // so at height 60 it is drawn 180 wide. A logo narrower than it is tall gives 0 width. An
    // intrinsic height of 0 throws ArithmeticException.
    int sizeRatio = isracardLogo.getIntrinsicWidth() / isracardLogo.getIntrinsicHeight();

    graphicWidth = sizeRatio * height;
    graphicHeight = height;

    Bitmap logoBitmap = getScaledImage(graphicWidth, graphicHeight, (((BitmapDrawable) isracardLogo).getBitmap()), true);

    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

    Canvas canvas = new Canvas(bitmap);
    canvas.drawColor(Color.parseColor(backgroundColor));

    Paint paint = new Paint();
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(Color.parseColor(backgroundColor));
    // setAlpha must come after setColor, because setColor also sets the paint's alpha.
    paint.setAlpha(30);

    Rect rect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
    canvas.drawRect(rect, paint);
    // Any failure while placing the logo is swallowed. The caller then gets the plain background
    // with no logo.
    try
    {
      bitmap = addBitmapToImage(bitmap, logoBitmap, "CENTER");
    }
    catch(Exception ex)
    {
    }
    return bitmap;
  }
}
