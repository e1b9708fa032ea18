/*
 * Turns a graphic type name into an Android Drawable for this skin. getGraphicImage either maps
 * the name to a packaged drawable resource, which getImage loads and caches and which may be
 * stretched to a size, or flags it as a component and hands it to getComponentDrawable.
 * getComponentDrawable draws rounded tiles, tabs, fields, gradients and buttons on fresh canvases
 * through the private builders, then stamps icons with addBitmapToImage and labels with
 * addTextToImage, whose placement is chosen by an offset name such as CENTER|BOTTOM. Loaded
 * resources, finished components and sized menu buttons all share the one images Hashtable, which
 * getPressedState and the keyboard branch read back. initialize should run before getFont so font
 * overrides and density scaling are in place, and program must be set, since resources, literals
 * and error reporting all go through it.
 */
package Mobile.Android;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import java.util.Hashtable;
import android.graphics.Matrix;
import android.os.Environment;
import QuasaLix.Font;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import Mobile.POS.R;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import java.util.ArrayList;

/**
 * Graphics provider for the ISRA look: maps a graphic type name to a drawable, building the
 * image, scaling it and adding any text.
 */
// Maps a font style name and a font size name to a Typeface and a size,
// then builds a Font from them.
public class GraphicsProviderISRA implements GraphicsProviderBase {

    /**
     * Must be set before getMenuButtonImage or getPressedState run, since both call through it.
     */
	// Members
	private AccuPOSCore program = null;
  //Store shared bitmaps by type so they dont have to be loaded multiple times
	private Hashtable images = new Hashtable();
	/**
	 * Read from the ScaleFonts parameter in initialize; when true, initialize multiplies the
	 * default, small, medium, medium-large and large sizes by the rounded display density. Only
	 * initialize reads it.
	 */
	private boolean scaleFonts = false;
	private final String fontName = "assistant";
	/**
	 * The size getFont falls back to when fontType matches none of its names; initialize may
	 * replace it from the FontSize parameter and then scale it.
	 */
	private float defaultFontSize = 18;
	/**
	 * The sizes from here down are plain numbers handed to Font and later to Paint.setTextSize,
	 * which takes pixels. initialize can override and scale small, medium, medium-large and large,
	 * but mediumHeadingFontSize and extraLargeFontSize keep these starting values, so the
	 * EXTRALARGE X drawn on the customer cancel buttons stays at 45 on any screen.
	 */
	private float smallFontSize = 20;
	/**
	 * The MEDIUM size used for tile labels and customer buttons; the FontMediumSize parameter can
	 * replace it.
	 */
	private float mediumFontSize = 25;
	private float mediumHeadingFontSize = 30;
	/**
	 * The MEDIUMLARGE size used for number pad digits, search buttons and keyboard keys in
	 * getComponentDrawable; the FontMediumLargeSize parameter can replace it.
	 */
	private float mediumLargeFontSize = 30;
	private float largeFontSize = 35;
	private float extraLargeFontSize = 45;
	// --- Font specific members
		// Typefaces used for fonts
	Typeface normalTypeface = null;
	/**
	 * getFont picks one of these four by style name (normal, bold, italic, bold-italic). While the
	 * chosen one is null, getFont builds a Typeface from the asset fonts for that call only and
	 * does not store it in these fields.
	 */
	Typeface boldTypeface = null;
	Typeface boldItalicTypeface = null;
	Typeface italicTypeface = null;

	/**
	 * Only stores the core object; nothing is drawn or loaded until initialize or a getter runs.
	 * Almost every method reaches the Activity, its resources, getLiteral and raiseException
	 * through this reference, so with a null program those calls throw.
	 */
	public GraphicsProviderISRA(AccuPOSCore program) {
		this.program = program;
	}

	/**
	 * Returns a fixed notice string; no other method here reads it.
	 */
	@Override
	public String getCopyright() {
		return "Copyright 2018 by Sample Vendor Co., all rights reserved.";
	}

	/**
	 * Draws a filled, outlined rounded rectangle on a transparent canvas that is bigger than width
	 * by height by a margin, which keeps the antialiased 2 px border from being clipped at the
	 * bitmap edges. Stroke and fill may match for a solid button or differ for an outlined one; a
	 * fill of 0 leaves the inside transparent. Example with width 300, height 100, columnSpan 1
	 * and autoPad: margins 37 by 12, bitmap 337 by 112, rectangle from (18, 6) to (319, 106),
	 * radius 16 when auto.
	 */
	private Bitmap getRoundedSquareBitmap(int width, int height, float radiousHeightRatio, boolean autoCalculateRadious, int strokeColor, int backgrundColor, int columnSpan, boolean autoPad) {
		// The auto flag wins over the ratio: with it set the radius is 16 % of the height whatever
		// radiousHeightRatio holds, so a caller passing 0.33 with auto on still gets 16 %. The
		// cast truncates, e.g. height 45 gives 7.
		int radious = (int)(height * (autoCalculateRadious ? 0.16f : radiousHeightRatio));
		int xPadding = 2;
		int yPadding = 2;
		// With autoPad the margin grows with size: an eighth of the width of one column and an
		// eighth of the height. columnSpan is a divisor here, so it must not be 0 when autoPad is
		// true, or an ArithmeticException is thrown.
		if(autoPad){
			xPadding = width / columnSpan / 8;
			yPadding = height / 8;
		}
		Bitmap output = Bitmap.createBitmap(width + xPadding, height + yPadding, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(output);
		c.drawColor(Color.TRANSPARENT);

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(backgrundColor);
		paint.setAntiAlias(true);

		// Half of each margin goes on each side so the shape sits centred; with an odd margin such
		// as 37, integer halving leaves the rectangle one pixel larger than requested (301 instead
		// of 300).
		int adjX = xPadding / 2;
		int adjY = yPadding / 2;
		RectF rectBorder = new RectF(adjX, adjY, c.getWidth() - adjX, c.getHeight() - adjY);
		c.drawRoundRect(rectBorder, radious, radious, paint);

		// The border is stroked second over the same rectangle, so half of its 2 px width covers
		// the edge of the fill and half falls in the margin.
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(strokeColor);
		paint.setStrokeWidth(2);
		paint.setAntiAlias(true);
		c.drawRoundRect(rectBorder, radious, radious, paint);

		return output;
	}


	/**
	 * Same drawing as getRoundedSquareBitmap, sized for tall buttons: the auto radius is a third
	 * of the height and the vertical margin with autoPad is height/16 instead of height/8. Example
	 * width 100, height 300, columnSpan 1, autoPad: margins 12 by 18, bitmap 112 by 318, auto
	 * radius 99; the tall accept and cancel buttons pass 0.08 with auto off, giving 24.
	 */
	private Bitmap getTallRoundedSquareBitmap(int width, int height, float radiousHeightRatio, boolean autoCalculateRadious, int strokeColor, int backgrundColor, int columnSpan, boolean autoPad) {
		int radious = (int)(height * (autoCalculateRadious ? 0.33f : radiousHeightRatio));
		int xPadding = 2;
		int yPadding = 2;
		// columnSpan divides here too and must not be 0 when autoPad is true.
		if(autoPad){
			xPadding = width / columnSpan / 8;
			yPadding = height / 2 / 8;
		}
		Bitmap output = Bitmap.createBitmap(width + xPadding, height + yPadding, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(output);
		c.drawColor(Color.TRANSPARENT);

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(backgrundColor);
		paint.setAntiAlias(true);

		int adjX = xPadding / 2;
		int adjY = yPadding / 2;
		RectF rectBorder = new RectF(adjX, adjY, c.getWidth() - adjX, c.getHeight() - adjY);
		c.drawRoundRect(rectBorder, radious, radious, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(strokeColor);
		paint.setStrokeWidth(2);
		paint.setAntiAlias(true);
		c.drawRoundRect(rectBorder, radious, radious, paint);

		return output;
	}

	/**
	 * Draws a tab on an opaque white canvas: a rounded rectangle whose lower corners are then
	 * squared by a plain rectangle, so only the top corners stay round. The type string is
	 * searched with contains for LEFT, RIGHT and INACTIVE, so one string can carry several flags.
	 * The radius argument counts only when autoCalculateRadious is false.
	 */
	private Bitmap getTabBitmap(int width, int height, int radious, boolean autoCalculateRadious, int backgrundColor, String type) {
		boolean leftSided = type.contains("LEFT");
		boolean rightSided = type.contains("RIGHT");
		boolean inactive = type.contains("INACTIVE");
		// The auto radius is a quarter of the height, e.g. height 60 gives 15.
		if(autoCalculateRadious) {
			radious = height / 4;
		}
		// Active tabs get one extra bottom row that stays white and inactive tabs none, so an
		// active tab bitmap is one pixel taller than an inactive one of the same requested size.
		int xPadding = 1;
		int yPadding = 0;
		if(!inactive)
			yPadding = 1;
		Bitmap output = Bitmap.createBitmap(width + xPadding, height + yPadding, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(output);
		c.drawColor(Color.WHITE);

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(backgrundColor);
		paint.setAntiAlias(true);

		int adjX = xPadding;
		int adjY = 0;
		// The shape starts at x = 1, leaving the first column white, and stops one column short of
		// the right edge; with width 200, height 60 and an active tab it spans (1, 0) to (200, 60)
		// in a 201 by 61 bitmap.
		RectF rectBorder = new RectF(adjX, adjY, c.getWidth() - 1, c.getHeight() - yPadding);
		Rect coverCorner = null;
		// A LEFT tab fills the top-left quarter of the canvas square and a RIGHT tab its whole
		// right half, so that side loses its top rounding.
		if(leftSided){
			coverCorner = new Rect(0, 0, c.getWidth() / 2, c.getHeight() / 2);
		}else if(rightSided){
			coverCorner = new Rect(c.getWidth() / 2, 0, c.getWidth(), c.getHeight());
		}
		c.drawRoundRect(rectBorder, radious, radious, paint);
		// For a LEFT tab the covering rectangle starts at x = 0, filling the white first column;
		// for a RIGHT tab it runs to the full width, filling the last column.
		adjX = leftSided ? 0 : adjX;
		// Covers everything from one radius down to the bottom of the shape, e.g. y 15 to 60 for
		// height 60, which is what squares the two lower corners.
		Rect covery = new Rect(adjX, adjY + radious, (rightSided ? c.getWidth() : c.getWidth() - 1), c.getHeight() - yPadding);
		if(coverCorner != null)
			c.drawRect(coverCorner, paint);
		c.drawRect(covery, paint);
		return output;
	}

	/**
	 * Applies optional font settings, then reads screen data and, if asked, scales the fonts by
	 * display density. Each size key goes through Integer.parseInt, so a value such as 18.5 throws
	 * NumberFormatException out of this method, leaving the keys read before it already applied;
	 * values must be Strings or the cast throws. Because scaling multiplies the current field
	 * values, a second call with ScaleFonts true scales the sizes a second time.
	 */
	@Override
	public void initialize(Hashtable parameters) {
		// First see if the user overrode font sizes
		if (parameters != null && !parameters.isEmpty()) {
			// Boolean.parseBoolean returns true only for the text true in any letter case; any
			// other non-empty value turns scaling off.
			String temp = (String) parameters.get("ScaleFonts");
			if (temp != null && temp.length() > 0) {
				scaleFonts = Boolean.parseBoolean(temp);
			}

			// Keys are case-sensitive Hashtable lookups; a missing or empty entry keeps the
			// field's starting value. No key exists for the medium-heading or extra-large sizes.
			String fontSizeText = (String) parameters.get("FontSize");
			if (fontSizeText != null && fontSizeText.length() > 0) {
				defaultFontSize = Integer.parseInt(fontSizeText);
			}

			String fontSmallSizeText = (String) parameters.get("FontSmallSize");
			if (fontSmallSizeText != null && fontSmallSizeText.length() > 0) {
				smallFontSize = Integer.parseInt(fontSmallSizeText);
			}

			String fontMediumSizeText = (String) parameters.get("FontMediumSize");
			if (fontMediumSizeText != null && fontMediumSizeText.length() > 0) {
				mediumFontSize = Integer.parseInt(fontMediumSizeText);
			}

			String fontMediumLargeSizeText = (String) parameters.get("FontMediumLargeSize");
			if (fontMediumLargeSizeText != null && fontMediumLargeSizeText.length() > 0) {
				mediumLargeFontSize = Integer.parseInt(fontMediumLargeSizeText);
			}

			String fontLargeSizeText = (String) parameters.get("FontLargeSize");
			if (fontLargeSizeText != null && fontLargeSizeText.length() > 0) {
				largeFontSize = Integer.parseInt(fontLargeSizeText);
			}
		}

		// program must be set here; the screen size and configuration below come from the core and
		// its Activity.
		Point screenSize = program.getDeviceScreenSize(false, false);
		int x = screenSize.x;
		int y = screenSize.y;

		Configuration screenConfig = program.getActivity().getResources().getConfiguration();
		int screenHeight = screenConfig.screenHeightDp;
		int screenWidth = screenConfig.screenWidthDp;

		// Display density rounded to hundredths after adding 0.05
		float screenDensity = (float)(100 * program.getActivity().getResources().getDisplayMetrics().density);
		// Worked numbers: density 2.0 gives 200, plus 5 is 205, divided by 100 gives 2.05; density
		// 1.5 gives 1.55; density 1.33 gives 133 + 5 = 138, so 1.38.
		float screenDensityPlus = (float)(Math.round(screenDensity + 5)) / 100f;

		if(scaleFonts) {
			// Example: mediumFontSize 25 on a density-2.0 screen becomes 25 × 2.05 = 51.25.
			// mediumHeadingFontSize, extraLargeFontSize and all the fixed sizes in getFont are
			// left as they are.
			defaultFontSize *= screenDensityPlus;
			smallFontSize *= screenDensityPlus;
			mediumFontSize *= screenDensityPlus;
			mediumLargeFontSize *= screenDensityPlus;
			largeFontSize *= screenDensityPlus;
		}
	}

	/**
	 * Builds an outlined action tile with an icon in its upper part; getComponentDrawable adds the
	 * label afterwards. The icon box is three fifths of the height tall and that divided by 1.2
	 * wide, e.g. height 200 gives 120 by 100, and the icon is fitted inside keeping its aspect.
	 * The fill is 0, fully transparent in ARGB, so only the stroke shows. The BitmapDrawable cast
	 * sits outside the try, so an icon resource of another drawable type throws to the caller.
	 */
	private Bitmap getActionTileWithIcon(int width, int height, String tileIconName, int columnSpan) {
		Bitmap tile = getRoundedSquareBitmap(width, height, 0.16f, false, Color.parseColor("#29AAE1"), 0, columnSpan, true);

		int adjustedHeight = (height / 5) * 3;
		int adjustedWidth = (int)(adjustedHeight / 1.2);
		// A 0 by 0 size makes getGraphicImage return an unscaled mutable copy of the cached
		// resource bitmap, which getScaledImage then resizes into the box.
		Drawable icon = getGraphicImage(tileIconName, 0, 0, "", null);
		Bitmap scaledIconBitmap = getScaledImage(adjustedWidth, adjustedHeight, ((BitmapDrawable)icon).getBitmap(), true);
		try{
			// CENTER|TOP|RADIUSOFFSET centres the icon across and lifts it by H/7 minus H/16 from
			// the vertical centre, e.g. 32 − 14 = 18 pixels on a 225-high tile. Any failure is
			// swallowed and the tile comes back without its icon.
			tile = addBitmapToImage(tile, scaledIconBitmap, "CENTER|TOP|RADIUSOFFSET");
		}catch (Exception e) {

		}
		return tile;
	}

	/**
	 * Like getActionTileWithIcon but with a larger icon box, a third of the width by half the
	 * height, placed by CENTER|BOTTOM|BUTTONOFFSET. Example width 400, height 200, columnSpan 2:
	 * the padded tile is 425 by 225, the box 133 by 100, and a 100-high icon lands at y = 225 −
	 * 100 − 99 = 26.
	 */
	private Bitmap getActionTileWithIconPadded(int width, int height, String tileIconName, int columnSpan) {
		Bitmap tile = getRoundedSquareBitmap(width, height, 0.16f, false, Color.parseColor("#29AAE1"), 0, columnSpan, true);

		int adjustedHeight = height / 2;
		int adjustedWidth = width / 3;
		Drawable icon = getGraphicImage(tileIconName, 0, 0, "", null);
		Bitmap scaledIconBitmap = getScaledImage(adjustedWidth, adjustedHeight, ((BitmapDrawable)icon).getBitmap(), true);
		try{
			tile = addBitmapToImage(tile, scaledIconBitmap, "CENTER|BOTTOM|BUTTONOFFSET");
		}catch (Exception e) {

		}
		return tile;
	}

	/**
	 * Builds the split tile: icon just left of the centre line and a dashed divider near the
	 * bottom centre; getComponentDrawable then writes a two-line title right of centre and two
	 * small captions either side of the divider. The dashed line is requested 1 pixel wide and a
	 * quarter of the height tall, so getGraphicImage stretches the divider resource to that size.
	 */
	private Bitmap getSplitButtonTile(int width, int height, String tileIconName, int columnSpan) {
		Bitmap tile = getRoundedSquareBitmap(width, height, 0.16f, false, Color.parseColor("#29AAE1"), 0, columnSpan, true);

		int adjustedHeight = height / 2;
		int adjustedWidth = width / 3;
		Drawable icon = getGraphicImage(tileIconName, 0, 0, "", null);
		Bitmap scaledIconBitmap = getScaledImage(adjustedWidth, adjustedHeight, ((BitmapDrawable)icon).getBitmap(), true);

		Drawable dashedLine = getGraphicImage("DASHED_LINE", 1, height / 4, "", null);

		try{
			// LEFT|CENTER|BUTTONOFFSET puts the icon's right edge on the horizontal centre (x =
			// W/2 − icon width) at the same height BUTTONOFFSET gives.
			tile = addBitmapToImage(tile, scaledIconBitmap, "LEFT|CENTER|BUTTONOFFSET");
		}catch (Exception e) {

		}
		try{
			// CENTER|BOTTOM|PADOFFSET leaves a tenth of the tile height below the divider, e.g. 22
			// pixels on a 225-high tile. This try is separate from the icon's, so a failed divider
			// still keeps the icon.
			tile = addBitmapToImage(tile, ((BitmapDrawable)dashedLine).getBitmap(), "CENTER|BOTTOM|PADOFFSET");
		}catch (Exception e) {
			e.getMessage();
		}
		return tile;
	}

  /**
   * Draws the component named by graphicType at the given size and returns it as a BitmapDrawable.
   * Names are compared with equalsIgnoreCase through four if-chains run one after another, so one
   * name can be handled in two of them: the ten basic action tiles are drawn in the second chain
   * and labelled in the third. A name matching no branch leaves image null, and a BitmapDrawable
   * wrapping that null is still stored and returned. text is used only by the branches that draw
   * it.
   */
  public Drawable getComponentDrawable(String graphicType, int width, int height, int columnSpan, String text)
  {
    Drawable cardDrawable = null;
    Bitmap image = null;

    // Any name containing MENU_BUTTON_ (case-sensitive) goes to getMenuButtonImage with empty text
    // and zero price, and that drawable is returned without a store under graphicType here;
    // getMenuButtonImage keeps its own size-keyed entry.
    if( graphicType.contains( "MENU_BUTTON_" ))
    {
      cardDrawable = getMenuButtonImage( graphicType, width, height, "", "", "", 0.00);
    }
    else
    {
      if( graphicType.equalsIgnoreCase("LOGIN_NUM_PAD_BUTTON") )
      {
        // Same stroke and fill color gives a solid rounded square; 0.0f is ignored because auto
        // radius is on (16 % of the height).
        image = getRoundedSquareBitmap(width, height, 0.0f,true, Color.parseColor( "#ffffff" ), Color.parseColor( "#ffffff" ),
          columnSpan, true);
      }
      else if( graphicType.equalsIgnoreCase("NUMBER_PAD_BUTTON") )
      {
        image = getRoundedSquareBitmap(width, height, 0.0f,true, Color.parseColor( "#dcdcdc" ), Color.parseColor( "#dcdcdc" ),
          columnSpan, true);

        if( text != null && !text.isEmpty() )
        {
          // MEDIUMLARGE text placed by CENTER|BOTTOM, whose top edge is H − W/3: for a padded 112
          // by 90 key that is 90 − 37 = 53. Once the width reaches three times the height the
          // value is 0 or less and addTextToImage centres the text vertically instead.
          image = addTextToImage( image, text,
            getFont( "NORMAL", "MEDIUMLARGE" ),
            Color.parseColor("#5798c7"), "CENTER|BOTTOM" );
        }
      }
      else if( graphicType.equalsIgnoreCase("HOLLOW_NUM_PAD_BUTTON") )
      {
        // Draws the same key as NUMBER_PAD_BUTTON; the _DOWN name below gives its pressed look.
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
        image = getRoundedSquareBitmap(width, height, 0.0f,true, Color.parseColor( "#dcdcdc" ), Color.parseColor( "#dcdcdc" ),
          columnSpan, true);
        // tintImage with reverse false returns a new, darker copy (RGB × 0.85) used as the pressed
        // look of the hollow pad key.
        image = tintImage(image, false);
      }
      else if( graphicType.equalsIgnoreCase("CASH_TENDER_PRESETS_BUTTON") )
      {
        // Here the stroke and fill strings differ, so the border and the inside have different
        // colors.
        image = getRoundedSquareBitmap(width, height, 0.0f,true, Color.parseColor( "#E2E3E4" ), Color.parseColor( "#F1F2F2" ),
          columnSpan, true);

        if( text != null && !text.isEmpty() )
        {
          image = addTextToImage( image, text,
            getFont( "NORMAL", "MEDIUMLARGE" ),
            Color.parseColor("#5798c7"), "CENTER|BOTTOM" );
        }
      }

      // A new if-chain starts here rather than an else, so it is tested even when the chain above
      // matched; the names in the two chains do not overlap.
      if( graphicType.equalsIgnoreCase("CASH_TENDER_NUM_PAD_BUTTON") )
      {
        // Cash number pad keys carry no label from this method; text is not drawn in this branch.
        image = getRoundedSquareBitmap(width, height, 0.0f,true, Color.parseColor( "#ffffff" ), Color.parseColor( "#ffffff" ),
          columnSpan, true);
      }
      else if( graphicType.equalsIgnoreCase("CASH_TENDER_WIDE_BUTTON") )
      {
        // The wide key draws the same shape; getGraphicImage passes columnSpan 2 for it, which
        // halves the width share used for its margin.
        image =
          getRoundedSquareBitmap(width, height, 0.0f, true, Color.parseColor("#ffffff"), Color.parseColor("#ffffff"),
            columnSpan, true);

      }
      else if( graphicType.equalsIgnoreCase("CASH_TENDER_TALL_ACCEPT_BUTTON") )
      {
        // A tall button with an 8 % radius (auto off), solid in one color, with a check icon
        // stamped in its lower half.
        image =
          getTallRoundedSquareBitmap(width, height, 0.08f, false, Color.parseColor("#7EC828"), Color.parseColor("#7EC828"),
            columnSpan, true);

        // The icon is first loaded at height/3 square, then stretched again to four tenths of the
        // width square without keeping aspect; width/10*4 truncates first, e.g. width 105 gives
        // 40.
        Drawable checkmarkDrawable = getGraphicImage( "CHECK_MARK", height /3, height /3, "", "" );
        Bitmap checkMarkIconBitmap =
          getScaledImage(width / 10 * 4, width / 10 * 4, (((BitmapDrawable) checkmarkDrawable).getBitmap()));

        // CENTER|BOTTOMPADDED puts the icon's top at H − icon − 4 × (H/10); for a 112 by 318
        // padded button and a 40-pixel icon that is 318 − 40 − 124 = 154, centred at x = 56 − 20 =
        // 36.
        image =
          addBitmapToImage(image, checkMarkIconBitmap, "CENTER|BOTTOMPADDED");
      }
      else if( graphicType.equalsIgnoreCase("CASH_TENDER_RED_CANCEL_BUTTON") )
      {
        // Cancel counterpart of the tall accept button: same geometry, the close icon in place of
        // the check.
        image =
          getTallRoundedSquareBitmap(width, height, 0.08f, false, Color.parseColor("#EE2035"), Color.parseColor("#EE2035"),
            columnSpan, true);

        Drawable checkmarkDrawable = getGraphicImage( "ISRA_CLOSE", height /3, height /3, "", "" );
        Bitmap checkMarkIconBitmap =
          getScaledImage(width / 10 * 4, width / 10 * 4, (((BitmapDrawable) checkmarkDrawable).getBitmap()));

        image =
          addBitmapToImage(image, checkMarkIconBitmap, "CENTER|BOTTOMPADDED");
      }
      else if( graphicType.equalsIgnoreCase("TAKE_CASH_FIELD"))
      {
        // Solid field with a 25 % radius (auto off) and the clear icon at
        // RIGHTPADDED|CENTER|PADOFFSET, inset from the right by the icon width plus H/8 plus W/16
        // and centred vertically.
        image = getTextFieldWithClearIcon( width, height, Color.parseColor( "#ffffff" ), columnSpan, 0.25f, false, true,"RIGHTPADDED|CENTER|PADOFFSET");
      }
      else if ( graphicType.equalsIgnoreCase("LOGIN_ACCEPT_BUTTON") )
      {
        // Solid button (isHollow false) with the plain check icon stretched to height/3 square and
        // centred.
        image = getAcceptButton( width, height, columnSpan, Color.parseColor("#7EC828"), false, 0.0f,
          true, true, "CENTER", height /3);
      }
      else if( graphicType.equalsIgnoreCase("HOLLOW_ACCEPT_BUTTON") )
      {
        // The hollow variant uses the keyboard check icon; height/4*2 truncates before doubling,
        // so height 101 gives a 50-pixel check.
        image = getAcceptButton( width, height, columnSpan, Color.parseColor("#dcdcdc"), true, 0.0f,
          true, true, "CENTER", height /4*2);
      }
      else if ( graphicType.equalsIgnoreCase("HOLLOW_ACCEPT_BUTTON_DOWN") )
      {
        image = getAcceptButton( width, height, columnSpan, Color.parseColor("#dcdcdc"), true, 0.0f,
          true, true, "CENTER", height /4*2);
        // The pressed look is the same button passed through tintImage, drawn fresh on every call.
        image = tintImage(image, false);
      }
      else if (graphicType.equalsIgnoreCase("CONFIRMATION_CANCEL_BUTTON"))
      {
        // Different stroke and fill colors give an outlined button; text is not drawn in this
        // branch.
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
        // White MEDIUMLARGE label at CENTER|BOTTOM on a button whose stroke and fill strings
        // differ.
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
        // Customer buttons use MEDIUM text at CENTER, which measures with StaticLayout, so a label
        // with line breaks stays centred as a block.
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
        // Like TAKE_CASH_FIELD but with auto radius (16 %); getGraphicImage gives it span 3.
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
        // The tab branches pass getTabBitmap a type with no LEFT or RIGHT, so TAB_ACTIVE,
        // LEFT_TAB_ACTIVE and RIGHT_TAB_ACTIVE produce the same bitmap, as do the three inactive
        // names; the side flags depend on getTabBitmap's type argument, not on graphicType.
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
        // Plain fill with the logo resource centred at full height; the color string is parsed
        // inside getDisplayOrderBackground.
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
        // Maps each tile name to the icon name that getGraphicImage resolves to a drawable
        // resource; each of the ten names in the condition above has an entry below.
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

        // Draws the outlined tile and its icon; the third chain below adds the label, except for
        // CHANGE_SHIFT.
        image = getActionTileWithIcon(width, height, tileIconName, columnSpan );
      }

      // Third chain: labels the tiles drawn just above, then builds the payment tiles, screen
      // backgrounds, fields and dialog buttons that follow.
      if( graphicType.equalsIgnoreCase("ACTION_TILE_CLOCK_IN_OUT"))
      {
        // Label text is program.getLiteral of the key shown, drawn in MEDIUM at
        // CENTER|BOTTOM|ROUNDBUTTON: centred across with its top at two thirds of the tile height,
        // e.g. y = 225 − 75 = 150 on a 225-high tile.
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
        // Payment tiles are built and labelled in one branch; the icon name goes through
        // getGraphicImage's name map.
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
        image = getActionTileWithIconPadded(width, height, "CREDIT_CARD", columnSpan);
        image = addTextToImage(image, program.getLiteral( "CiBus Card" ), getFont( "NORMAL", "MEDIUM" ), getTextColor( "PAYMENTS_TAB" ), "CENTER|BOTTOM|ROUNDBUTTON" );
      }
      else if (graphicType.equalsIgnoreCase("ACTION_TILE_GIFT_CARD"))
      {
        // Split tile: the two-word title is joined with \r\n so it draws as two lines at
        // RIGHT|ALIGN|TOPCENTER|OFFSET, right of centre and above the middle, while the two SMALL
        // captions sit near the bottom, the left one ending two x-widths before the centre and the
        // right one starting two x-widths after it.
        image = getSplitButtonTile(width, height, "GIFT_CARD", columnSpan );
        image = addTextToImage(image, program.getLiteral( "Gift" ) + "\r\n" + program.getLiteral( "Card" ), getFont( "NORMAL", "MEDIUM" ), getTextColor( "PAYMENTS_TAB" ), "RIGHT|ALIGN|TOPCENTER|OFFSET" );
        image = addTextToImage(image, program.getLiteral( "Payment" ), getFont( "NORMAL", "SMALL" ), getTextColor( "PAYMENTS_TAB" ), "LEFT|CENTER|BOTTOMPADDED" );
        image = addTextToImage(image, program.getLiteral( "Balance" ), getFont( "NORMAL", "SMALL" ), getTextColor( "PAYMENTS_TAB" ), "RIGHT|CENTER|BOTTOMPADDED" );
      }
      else if (graphicType.equalsIgnoreCase("ACTION_TILE_TENBIS_CARD"))
      {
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
        // Screen and dialog backgrounds in this method are the same rounded panel: a fill, a
        // border and an 8 % radius with auto off.
        image = getBackgroundWithClose (width, height, columnSpan,
          Color.parseColor( "#E2E4E6" ), Color.parseColor( "#949699" ), 0.08f, false);

      }
      else if (graphicType.equalsIgnoreCase("CASH_SCREEN_BG"))
      {
        // The packaged cash background is stretched to exactly width by height without keeping its
        // aspect ratio.
        image = getScaledImage(width, height, ((BitmapDrawable) getGraphicImage("ISRA_CASH_SCREEN_BG", 0, 0,"","")).getBitmap());
      }
      else if (graphicType.equalsIgnoreCase("CASH_DIVIDER_LINE"))
      {
        // A fully transparent bitmap of the requested size, so the divider takes up space but
        // draws nothing.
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
        // 0.33 is ignored because auto radius is on, so the corners use 16 % of the height; the
        // clear icon sits W/15 in from the right edge, centred vertically.
        image = getTextFieldWithClearIcon( width, height, Color.parseColor( "#ffffff" ), columnSpan, 0.33f, true, true,"RIGHTPADDEDWITHPREPAD|CENTER");
      }
      else if (graphicType.equalsIgnoreCase( "CUSTOMER_SEARCH_FIELD" ))
      {
        image = getTextFieldWithClearIcon( width, height, Color.parseColor( "#ffffff" ), columnSpan, 0.33f, true, true,"RIGHTPADDEDWITHPREPAD|CENTER");
      }
      else if( graphicType.equalsIgnoreCase("ITEM_SEARCH_FIELD_RTL"))
      {
        // Built as the left-to-right search line with clear icon, then mirrored; the flip covers
        // the whole bitmap, so the icon and the underline move to the left side.
        image = getTextLineWithClearIcon (width, height,
          Color.parseColor( "#ffffff" ), columnSpan, 0.33f, true, true, "RIGHTPADDEDWITHPREPAD|CENTER");
        // Mirror horizontally for right-to-left layouts
        Matrix m = new Matrix();
        // postScale(−1, 1) about the centre maps each x to W − x, and createBitmap with this
        // matrix and filtering returns a new mirrored bitmap of the same size.
        m.postScale(-1, 1, (float) image.getWidth() / 2, (float) image.getHeight() / 2);
        image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), m, true);

      }
      else if( graphicType.equalsIgnoreCase("CUSTOMER_SEARCH_FIELD_RTL"))
      {
        // Unlike the item search variant this passes auto off with a 0 ratio, so the corners are
        // square; background and stroke share one color, so only the icon and the underline stand
        // out.
        image = getTextLineWithClearIcon (width, height,
          Color.parseColor( "#ffffff" ), columnSpan, 0.0f, false, true, "RIGHTPADDEDWITHPREPAD|CENTER");
        Matrix m = new Matrix();
        m.postScale(-1, 1, (float) image.getWidth() / 2, (float) image.getHeight() / 2);

        image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), m, true);

      }
      else if( graphicType.equalsIgnoreCase("CUSTOMER_EDIT_FIELD"))
      {
        // Square-cornered field with a 1-pixel black line along its bottom row and no icon.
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
        // Field with the drop-down icon flush against the right edge (RIGHT|CENTER) and a bottom
        // line; the CHECK variant below insets the icon by W/15 instead.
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
        // Keys are cached per label: the name plus _KEY plus the text, e.g. KEYBOARD_BUTTON_KEYA,
        // is tried first, then the bare name. graphicType is reassigned, so the drawable built
        // here is stored under the label-specific key at the end of the method.
        Drawable keyBoardDrawable = null;
        String saveGraphicType = graphicType;

        if ( text != null &&
          !text.isEmpty() )
        {
          graphicType = graphicType + "_KEY" + text;
          keyBoardDrawable = (Drawable) images.get(graphicType);
        }

        if ( keyBoardDrawable == null )
        {
          keyBoardDrawable = (Drawable) images.get(saveGraphicType);
        }

        // A cached hit is reused whatever width and height this call asks for. These lookups are
        // case-sensitive Hashtable keys, unlike the case-insensitive name test that led here.
        if( keyBoardDrawable != null
          && keyBoardDrawable instanceof BitmapDrawable)
        {
          // Work on a mutable copy of the cached bitmap
          Bitmap tempImage = (((BitmapDrawable) keyBoardDrawable).getBitmap());
          // The copy matters because addTextToImage draws into its bitmap in place; drawing on the
          // cached bitmap would change the drawable stored under that key.
          image = tempImage.copy(Bitmap.Config.ARGB_8888, true );
        }
        else
        {
          // No autoPad here, so the key gets only the 2-pixel margin; the label below is drawn in
          // white, centred.
          image = getRoundedSquareBitmap(width, height, 0.0f, true, Color.parseColor("#ffffff"), Color.parseColor("#2b2b2b"), columnSpan, false);
        }

        if( text != null && !text.isEmpty() )
        {
          image = addTextToImage( image, text,
            getFont( "NORMAL", "MEDIUMLARGE" ),
            Color.WHITE, "CENTER");
        }
      }
      else if (graphicType.equalsIgnoreCase("LARGE_SEARCH_BUTTON"))
      {
        // Large buttons: stroke and fill strings differ, with white MEDIUMLARGE text centred.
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
        // Outlined button without autoPad, so only the 2-pixel margin surrounds the shape; the
        // label uses the same color string as the stroke.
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
          // The cancel button shows an X in EXTRALARGE (45), but only when some text was passed;
          // the text itself is not drawn.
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
        // Decodes a fixed PNG file from a folder under external storage; if the file cannot be
        // decoded the drawable's bitmap is null, and so is image.
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();

        image = new BitmapDrawable( program.getActivity().getResources(),
          extStorageDirectory + "/AccuPOS/logo.png" ).getBitmap();
      }
      else if ( graphicType.equalsIgnoreCase("TOTAL_VIEW_BACKGROUND") )
      {
        // Diagonal gradient over the whole area; getGradientImage decides which corner gets which
        // color.
        image = getGradientImage( width, height, Color.parseColor( "#193b8c" ), Color.parseColor( "#29aae1" ) );
      }
      else if (graphicType.equalsIgnoreCase("RETAIL_ORDER_VIEW_REMOVE_ICON"))
      {
        // Transparent canvas the size of the request, with the remove icon fitted into three
        // quarters of it and centred.
        Bitmap removeBackground = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(removeBackground);
        canvas.drawColor(Color.TRANSPARENT);

        Drawable removeDrawable = getGraphicImage("REMOVE_ICON",0,0,"","");
        Bitmap removeBitmap = getScaledImage(width / 4 * 3, height / 4 * 3, (((BitmapDrawable) removeDrawable).getBitmap()), true);

        // The background comes from createBitmap with a size, so it is mutable, which
        // addBitmapToImage needs to draw on it.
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

        // Here the check is sized from the height: six tenths with aspect kept, e.g. height 80
        // gives a 48 box, then centred.
        Drawable checkmarkDrawable = getGraphicImage( "CHECK_MARK", height /3, height /3, "", "" );
        Bitmap checkMarkIconBitmap =
          getScaledImage(height / 10 * 6, height / 10 * 6,
            (((BitmapDrawable) checkmarkDrawable).getBitmap()), true);

        image =
          addBitmapToImage(image, checkMarkIconBitmap, "CENTER");
      }
      else if( graphicType.equalsIgnoreCase("EDIT_ORDER_ID_FIELD"))
      {
        // Transparent background and stroke, so only the clear icon and underline show; mirrored
        // like the RTL search fields.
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
        // Transparent field with only the bottom line drawn; 0 radius and no autoPad.
        image = getTextLine (width, height,
          Color.TRANSPARENT, columnSpan, 0.0f, false,  false, "RIGHTPADDEDWITHPREPAD|CENTER");
      }
      else if( graphicType.equalsIgnoreCase("RECEIPT_OPTIONS_PRINT_BUTTON"))
      {
        image =
          getRoundedSquareBitmap(width, height, 0.0f, true, Color.parseColor("#1c3989"), Color.parseColor("#1c3989"), columnSpan, true);

        if (text != null && !text.isEmpty())
        {
          // LARGE label in a color looked up by name; getTextColor returns 0 for unknown names,
          // which draws invisible text.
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
          // The email buttons take their text color from RECEIPT_OPTIONS_BUTTONS, while the print
          // button uses its own name.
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
        // Till buttons carry no label here; the in-use variant below is a solid fill in one color.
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
        // The X uses the SELECT_SHIFT_CANCEL_BUTTON size, a fixed 45 in getFont that density
        // scaling does not touch; it is drawn whether or not text is passed.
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
        // Several cancel buttons below reuse the PAYOUT_CANCEL_BUTTON size, also a fixed 45.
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
        // Button filled with getGreenAcceptButton's fixed fill color, outlined in the given color,
        // with the CHECK_MARK_ISRA_GREEN icon stretched to height/4*2 square and centred.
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
        // eraseColor sets every pixel opaque black; the requested height is not used, so the image
        // is 1 pixel tall.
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
        // The normal and selected transaction buttons differ only in the fill: outlined here,
        // solid in the stroke color below.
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
        // Card screen keys repeat the cash screen shapes; getGraphicImage gives the wide one span
        // 2.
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
        // Same tall accept button as on the cash screen.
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
      // Fourth chain, again a separate if; its names appear in none of the earlier chains, so only
      // one branch draws.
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
        // Both edit-field sizes draw the same underlined field; only the width passed in differs.
        image = getTextLine(width, height,
          Color.parseColor( "#E2E4E6" ), columnSpan, 0.0f, false, false, "RIGHTPADDEDWITHPREPAD|CENTER");
      }
      else if( graphicType.equalsIgnoreCase("CHECK_INFO_EDIT_FIELD_HALF"))
      {
        image = getTextLine(width, height,
          Color.parseColor( "#E2E4E6" ), columnSpan, 0.0f, false, false, "RIGHTPADDEDWITHPREPAD|CENTER");
      }
      // Every non-menu name ends here. The key is graphicType exactly as passed, or with the
      // keyboard suffix, so differently cased names get separate entries; apart from the keyboard
      // branch nothing in this method reads the entry back, so each call draws anew and replaces
      // it.
      Drawable newDrawable = new BitmapDrawable(program.getActivity().getResources(), image);
      images.put(graphicType, newDrawable);
      cardDrawable = newDrawable;
    }
    return cardDrawable;
  }


  /**
   * Fills the area with the given color and centres the logo resource scaled to the full height.
   * Failures while placing the logo are swallowed and the plain fill is returned.
   */
  private Bitmap getDisplayOrderBackground(int width, int height, String backgroundColor)
  {
    Bitmap bitmap = null;
    String extStorageDirectory = Environment.getExternalStorageDirectory().toString();

    Drawable isracardLogo = getImage( "isracard_logo" );

    //Resize
    int graphicWidth = 0;
    int graphicHeight = 0;

    // Integer division: a 300 by 100 logo gives 3 and a 250 by 100 one gives 2, so the box is
    // ratio × height wide before aspect fitting.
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
    paint.setAlpha(30);

    Rect rect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
    canvas.drawRect(rect, paint);
    try
    {
      bitmap = addBitmapToImage(bitmap, logoBitmap, "CENTER");
    }
    catch(Exception ex)
    {
    }
    return bitmap;
  }

	/* (non-Javadoc)
	 * @see Mobile.Android.GraphicsProviderBase#getGraphicImage(java.lang.String, int, int, java.lang.String, java.lang.String)
	 */
	@Override
	public Drawable getGraphicImage(String graphicType, int width, int height, String text, String textColorName) {
		// Resolves graphicType three ways: names mapped below to a drawable resource name, names
		// flagged getComponent that getComponentDrawable draws with the columnSpan set here, and
		// any other name used as a resource name directly. Resource results come from getImage's
		// cache and are stretched to width by height when both are positive, or copied as a
		// mutable bitmap when not. Exceptions go to program.raiseException and whatever drawable
		// was reached is returned.
		Drawable drawable = null;
		Bitmap image = null;
		Font font = null;
		String imageName = "";
		int backgroundColor = 0;
		int textColor = 0;
		boolean keepScaled = false;
		boolean getComponent = false;
		// columnSpan matters only for components; it divides the width in the autoPad margin, so
		// two-column buttons given 2 get a margin half as wide as one-column ones of the same
		// width.
		int columnSpan = 3;
		// A null or empty name returns null before anything is loaded.
		if(graphicType == null || graphicType.isEmpty()){
			return null;
		}
		// ISRA Section
		if (graphicType.equalsIgnoreCase("SCANLINE_CLEAR_KEY")) {
			// The names up to the LOGO test map to fixed resource names; several share one
			// resource, e.g. CHECK_MARK_GREEN and CHECK_MARK_ISRA_GREEN, and all the toggle names
			// map to the same on and off images.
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
			// From here on names are flagged as components for getComponentDrawable. The tests mix
			// equalsIgnoreCase with case-sensitive contains, so a lower-case name reaches only the
			// equalsIgnoreCase branches.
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
			// No span is set, so TAKE_CASH_FIELD keeps the default 3.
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
			// contains also catches the LEFT_ and RIGHT_ tab names; TAB_INACTIVE does not contain
			// TAB_ACTIVE, so inactive tabs fall to the next test.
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
			// The action tiles are two columns wide, which halves the per-column width used for
			// their autoPad margin.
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
			// Order matters for contains: the _RTL field names also contain the plain field names
			// and are caught by these earlier tests, which set the same span.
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
			// These tests switch back to resource names in the middle of the component list.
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
			// Order matters: a name containing REMOVE_ICON, RETAIL_ORDER_VIEW_REMOVE_ICON
			// included, takes this branch before the test below it.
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
			// Writing the constant first behaves the same as the other order here, since a null
			// name was already turned away at the top.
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
			// The HALF edit field contains this name and is caught here with the same span.
			columnSpan = 1;
			getComponent = true;
		} else if(graphicType.contains("CHECK_INFO_EDIT_FIELD_HALF")) {
			columnSpan = 1;
			getComponent = true;
		}else if(graphicType.contains("MENU_BUTTON_")){
			// Menu button names reach getComponentDrawable, which passes them on to
			// getMenuButtonImage.
			columnSpan = 1;
			getComponent = true;
		}
		else{
			// The name itself is tried as a drawable resource; getImage substitutes its default
			// tile when none exists, so an unknown name still returns an image.
			imageName = graphicType;
		}

		try{
			if(!imageName.isEmpty()){
				drawable = this.getImage(imageName);
				if(drawable!=null && drawable instanceof BitmapDrawable){
					image = ((BitmapDrawable)drawable).getBitmap();
					// With both sizes positive the bitmap is stretched to exactly that size,
					// aspect ignored, into a new bitmap, so the cached resource is left untouched.
					if(width>0 && height>0){
						image = getScaledImage(width, height, image);
						drawable = new BitmapDrawable(program.getActivity().getResources(), image);
					} else if(keepScaled) {
						image = getScaledImage(width, height, image, true);
						drawable = new BitmapDrawable(program.getActivity().getResources(), image);
					} else {
						// Without a size a mutable ARGB copy is taken, so text drawn later does
						// not change the shared cached bitmap.
						Bitmap tempImage = ((BitmapDrawable)drawable).getBitmap();
						image = tempImage.copy(Bitmap.Config.ARGB_8888, true);
					}
				} else if (drawable!=null && drawable instanceof NinePatchDrawable && width > 0 && height > 0){ 
					// This is needed to use the draw method to get the text from the 9 patch properly.
					image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(image);
					// setBounds before draw makes the nine-patch stretch over the whole canvas;
					// without a size this branch is skipped and the nine-patch drawable itself is
					// returned.
					drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
					drawable.draw(canvas);
					drawable = new BitmapDrawable(program.getActivity().getResources(), image);
				}
			} else {

				if(getComponent) {
					// Components return here; textColorName is not passed on, since each component
					// branch picks its own colors.
					return getComponentDrawable(graphicType, width, height, columnSpan, text);
				}
				if(width == 0 || height == 0){
					width = 50;
					height = 50;			
				}
				image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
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
				// A named text color becomes ARGB through translateColor; an unknown name gives 0.
				if(textColorName != null && !textColorName.isEmpty()){
					textColor = translateColor(textColorName);
				}
				image = addTextToImage(image, text, font, textColor, 0, 0);
			}
			if(image != null){
				drawable = new BitmapDrawable(program.getActivity().getResources(), image);
			}
		} catch(Exception e){
			// Errors are reported through the core rather than thrown; the caller receives the
			// drawable as far as it got, possibly null.
			program.raiseException(e);
		}
		return drawable;
	}

    /**
     * Case-insensitive lookup of a fixed palette of names to opaque RGB values. Any other name
     * returns 0, fully transparent as ARGB, so an unknown name makes text invisible rather than
     * failing. A null name throws NullPointerException; getGraphicImage checks for null and empty
     * before calling.
     */
    public int translateColor(String thisColor) {
        int color = 0;
        if (thisColor.equalsIgnoreCase("lightBlack"))
            color = Color.rgb(43, 43, 43);
        else if (thisColor.equalsIgnoreCase("lightGray"))
            color = Color.rgb(204, 204, 204);
        else if (thisColor.equalsIgnoreCase("lightWhite"))
            color = Color.rgb(245, 245, 245);
        else if (thisColor.equalsIgnoreCase("lightYellow"))
            color = Color.rgb(255, 245, 143);
        else if (thisColor.equalsIgnoreCase("lightBlue"))
            color = Color.rgb(160, 200, 240);
        else if (thisColor.equalsIgnoreCase("white"))
            color = Color.rgb(255, 255, 255);
        else if (thisColor.equalsIgnoreCase("black"))
            color = Color.rgb(0, 0, 0);
        else if (thisColor.equalsIgnoreCase("gray"))
            color = Color.rgb(170, 170, 170);
        else if (thisColor.equalsIgnoreCase("maroon"))
            color = Color.rgb(153, 0, 0);
        else if (thisColor.equalsIgnoreCase("red"))
            color = Color.rgb(255, 0, 0);
        else if (thisColor.equalsIgnoreCase("blue"))
            color = Color.rgb(0, 0, 255);
        else if (thisColor.equalsIgnoreCase("magenta"))
            color = Color.rgb(240, 0, 240);
        else if (thisColor.equalsIgnoreCase("darkPurple"))
            color = Color.rgb(58, 0, 62);
        else if (thisColor.equalsIgnoreCase("green"))
            color = Color.rgb(0, 255, 0);
        else if (thisColor.equalsIgnoreCase("darkBlue"))
            color = Color.rgb(0, 0, 102);
        else if (thisColor.equalsIgnoreCase("mediumBlue"))
            color = Color.rgb(0, 102, 153);
        else if (thisColor.equalsIgnoreCase("brown"))
            color = Color.rgb(153, 102, 0);
        else if (thisColor.equalsIgnoreCase("olive"))
            color = Color.rgb(153, 204, 0);
        else if (thisColor.equalsIgnoreCase("darkOlive"))
            color = Color.rgb(153, 153, 102);
        else if (thisColor.equalsIgnoreCase("purple"))
            color = Color.rgb(153, 51, 204);
        else if (thisColor.equalsIgnoreCase("lightBrown"))
            color = Color.rgb(204, 102, 51);
        else if (thisColor.equalsIgnoreCase("lightPink"))
            color = Color.rgb(204, 153, 153);
        else if (thisColor.equalsIgnoreCase("yellow"))
            color = Color.rgb(255, 255, 0);
        else if (thisColor.equalsIgnoreCase("darkGreen"))
            color = Color.rgb(0, 51, 0);
        else if (thisColor.equalsIgnoreCase("darkGray"))
            color = Color.rgb(102, 102, 102);
        return color;
    }

    /**
     * Solid rounded field (stroke and fill both backgroundColor) with the clear icon fitted into a
     * box half the height tall and 2.48 times that wide, placed by alignment. Example height 80: a
     * 99 by 40 box, since 40 × 2.48 = 99.2 truncates.
     */
    private Bitmap getTextFieldWithClearIcon(int width, int height, int backgroundColor, int columnSpan, float radius, boolean autoCalculateRadius, boolean autoPad, String alignment) {

        Bitmap textField = getRoundedSquareBitmap(width, height, radius, autoCalculateRadius, backgroundColor, backgroundColor, columnSpan, autoPad);
        float iconRatio = 2.48F;
        int iconHeight = height / 2;
        try {
            Drawable clearIcon = getGraphicImage("CLEAR_KEY", 0, 0, "", "");
            // The cast sits inside the try, so a non-bitmap icon resource or a placement error
            // just leaves the field without its icon.
            Bitmap image = getScaledImage((int) (iconHeight * iconRatio), iconHeight, ((BitmapDrawable) clearIcon).getBitmap(), true);
            textField = addBitmapToImage(textField, image, alignment);
        } catch (Exception e) {
        }
        return textField;
    }

    private Bitmap getTextLineWithClearIcon(int width, int height, int backgroundColor, int columnSpan, float radius, boolean autoCalculateRadius, boolean autoPad, String alignment) {
        Bitmap textField = getRoundedSquareBitmap(width, height, radius, autoCalculateRadius, backgroundColor, backgroundColor, columnSpan, autoPad);
        float iconRatio = 2.48F;
        int iconHeight = height / 2;
        try {
            Drawable clearIcon = getGraphicImage("CLEAR_KEY", 0, 0, "", "");
            Bitmap image = getScaledImage((int) (iconHeight * iconRatio), iconHeight, ((BitmapDrawable) clearIcon).getBitmap(), true);
            textField = addBitmapToImage(textField, image, alignment);
            Bitmap line = Bitmap.createBitmap(width - (width / 15), 1, Bitmap.Config.ARGB_8888);
            line.eraseColor(Color.BLACK);
            textField = addBitmapToImage(textField, line, "RIGHTPADDEDWITHPREPAD|TOP");
        } catch (Exception e) {
        }
        return textField;
    }

    /**
     * Rounded field with a full-width 1-pixel line. CENTER|TOP in addBitmapToImage places a
     * foreground flush with the right and bottom edges, so the line sits on the last row starting
     * at the margin width, e.g. x = 2 when autoPad is off.
     */
    private Bitmap getTextLine(int width, int height, int backgroundColor, int columnSpan, float radius, boolean autoCalculateRadius, boolean autoPad, String alignment) {
        Bitmap textField = getRoundedSquareBitmap(width, height, radius, autoCalculateRadius, backgroundColor, backgroundColor, columnSpan, autoPad);
        try {
            Bitmap line = Bitmap.createBitmap(width, 1, Bitmap.Config.ARGB_8888);
            line.eraseColor(Color.BLACK);
            textField = addBitmapToImage(textField, line, "CENTER|TOP");
        } catch (Exception e) {
        }
        return textField;
    }

    /**
     * Field with the drop-down icon fitted into a quarter of the width by a quarter of the height
     * and placed by alignment, plus a full-width line on the bottom row as in getTextLine. Example
     * width 400, height 80: a 100 by 20 icon box.
     */
    private Bitmap getDropDownField(int width, int height, int backgroundColor, int columnSpan, float radius, boolean autoCalculateRadius, boolean autoPad, String alignment) {
        Bitmap dropDownField = getRoundedSquareBitmap(width, height, radius, autoCalculateRadius, backgroundColor, backgroundColor, columnSpan, autoPad);
        float iconRatio = .25F;
        int iconHeight = height / 4;
        try {
            Drawable clearIcon = getGraphicImage("DROP_DOWN_ICON", 0, 0, "", "");
            Bitmap image = getScaledImage((int) (width * iconRatio), iconHeight, ((BitmapDrawable) clearIcon).getBitmap(), true);
            dropDownField = addBitmapToImage(dropDownField, image, alignment);
            Bitmap line = Bitmap.createBitmap(width, 1, Bitmap.Config.ARGB_8888);
            line.eraseColor(Color.BLACK);
            dropDownField = addBitmapToImage(dropDownField, line, "CENTER|TOP");

        } catch (Exception e) {
        }
        return dropDownField;
    }

    /**
     * Gradient field with the scan-line clear icon fitted into a box of width × 2.48 by half the
     * height; e.g. width 600, height 80 gives 1488 by 40, so the fit is set by the height unless
     * the icon is over 37 times wider than tall. Failures leave the plain gradient.
     */
    private Bitmap getScanLineFieldWithClearIcon(int width, int height, int startColor, int endColor, String alignment) {

        Bitmap textField = getGradientImage(width, height, startColor, endColor);
        float iconRatio = 2.48F;
        int iconHeight = height / 2;
        try {
            Drawable clearIcon = getGraphicImage("SCANLINE_CLEAR_KEY", 0, 0, "", "");
            Bitmap icon = getScaledImage((int) (width * iconRatio), iconHeight, ((BitmapDrawable) clearIcon).getBitmap(), true);
            textField = addBitmapToImage(textField, icon, alignment);
        } catch (Exception e) {
        }
        return textField;
    }

    /**
     * LinearGradient runs from (width, height) to (0, 0), so startColor is at the bottom-right
     * corner and endColor at the top-left, blending along the diagonal; CLAMP holds the end colors
     * beyond the line and dithering softens banding.
     */
    private Bitmap getGradientImage(int width, int height, int startColor, int endColor) {
        Bitmap textField = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(textField);
        LinearGradient gradient = new LinearGradient(width, height, 0, 0, startColor, endColor, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setShader(gradient);
        canvas.drawRect(new RectF(0, 0, width, height), paint);
        return textField;
    }

    /**
     * White canvas with the base logo fitted, keeping aspect, into six tenths of the width and
     * nineteen twentieths of the height, then centred; e.g. 500 by 100 gives a 300 by 95 box.
     */
    private Bitmap getTotalViewLogo(int width, int height) {
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.WHITE);
        Environment.getExternalStorageDirectory().toString();
        Drawable logoDrawable = getGraphicImage("TOTAL_VIEW_BASE_LOGO", 0, 0, "", "");
        Bitmap logo = getScaledImage((width / 10) * 6, (height / 20) * 19, ((BitmapDrawable) logoDrawable).getBitmap(), true);
        image = addBitmapToImage(image, logo, "CENTER");
        return image;
    }

    /**
     * Builds a solid rounded button (stroke and fill both color) with a check icon stretched to
     * checkMarkHeight square and placed by alignment. isHollow picks the icon: the keyboard check
     * pre-scaled to three quarters of the height, or the plain check pre-scaled to a third; the
     * final stretch then replaces that size. The icon cast is outside the try, so a non-bitmap
     * resource throws to the caller, while placement errors are swallowed.
     */
    private Bitmap getAcceptButton(int containerWidth, int containerHeight, int columnSpan, int color, boolean isHollow,
                                   float radius, boolean autoRadius, boolean autoPad, String alignment, int checkMarkHeight) {
        int backgroundColor = color;
        Drawable checkmarkDrawable;

        if (isHollow) {
            checkmarkDrawable = getGraphicImage("CHECK_MARK_ISRA", (containerHeight / 4) * 3, (containerHeight / 4) * 3, "", "");
        } else {
            checkmarkDrawable = getGraphicImage("CHECK_MARK", containerHeight / 3, containerHeight / 3, "", "");
        }

        Bitmap buttonBackground = getRoundedSquareBitmap(containerWidth, containerHeight, radius, autoRadius, color, backgroundColor, columnSpan, autoPad);

        int checkMarkWidth = checkMarkHeight;

        Bitmap checkMarkIconBitmap = getScaledImage(checkMarkWidth, checkMarkHeight, ((BitmapDrawable) checkmarkDrawable).getBitmap());

        try {
            buttonBackground = addBitmapToImage(buttonBackground, checkMarkIconBitmap, alignment);
        } catch (Exception e) {
        }

        return buttonBackground;
    }

    /**
     * Like getAcceptButton but with a fixed fill color, outlined in color, and the
     * CHECK_MARK_ISRA_GREEN icon.
     */
    private Bitmap getGreenAcceptButton(int containerWidth, int containerHeight, int columnSpan,
                                   int color, float radius, boolean autoRadius, boolean autoPad, String alignment, int checkMarkHeight) {
        Drawable checkmarkDrawable;

        checkmarkDrawable = getGraphicImage("CHECK_MARK_ISRA_GREEN", (containerHeight / 4) * 3, (containerHeight / 4) * 3, "", "");

        int backgroundColor = Color.parseColor("#ffffff");
        Bitmap buttonBackground = getRoundedSquareBitmap(containerWidth, containerHeight, radius, autoRadius, color, backgroundColor, columnSpan, autoPad);
        int checkMarkWidth = checkMarkHeight;
        Bitmap checkMarkIconBitmap = getScaledImage(checkMarkWidth, checkMarkHeight, ((BitmapDrawable) checkmarkDrawable).getBitmap());

        try {
            buttonBackground = addBitmapToImage(buttonBackground, checkMarkIconBitmap, alignment);
        } catch (Exception e) {
        }

        return buttonBackground;
    }

    /**
     * Rounded panel in backgroundColor with a borderColor stroke and only the fixed 2-pixel
     * margin; the radius is radius × height unless autoRadius, e.g. 0.08 on a 500-high panel gives
     * 40. Only the panel bitmap is returned.
     */
    private Bitmap getBackgroundWithClose(int width, int height, int columnSpan, int backgroundColor, int borderColor, float radius, boolean autoRadius) {

        Bitmap backgroundBitmap = getRoundedSquareBitmap(width, height, radius, autoRadius, borderColor, backgroundColor, columnSpan, false);

        try {
            getFont("NORMAL", "MEDIUM");
            getTextColor("CancelScreenText");

        } catch (Exception e) {
        }

        return backgroundBitmap;
    }

    @Override
    public Drawable getMenuButtonImage(String graphicType, int width, int height,
                                       String productGraphic, String text,
                                       String specialText, double price
    ) {
        // The cache key is the name followed by width, X and height, e.g. MENU_BUTTON_TOP_posbtn03
        // at 120 by 80 becomes MENU_BUTTON_TOP_posbtn03120X80. A hit returns the same Drawable
        // instance to every caller.
        Drawable drawable = (Drawable) images.get(graphicType + width + "X" + height);
        if (drawable != null) return drawable;

        boolean isTop = false;

        // Top-row names map to the plain button images and all other menu names to the matching
        // light images; the posbtn number found by contains picks the color variant.
        if (graphicType.contains("MENU_BUTTON_TOP_"))
            isTop = true;

        Drawable d;
        String newImageName = "";

        // Map the button's graphic name to the matching ISRA button image
        if (isTop) {
            String imageName = graphicType.replace("MENU_BUTTON_TOP_", "");

            if (imageName.contains("posbtn01")) {
                newImageName = "israbtngreen";
            } else if (imageName.contains("posbtn02")) {
                newImageName = "israbtngreen";
            } else if (imageName.contains("posbtn03")) {
                newImageName = "israbtnlightgreen";
            } else if (imageName.contains("posbtn04")) {
                newImageName = "israbtnorange";
            } else if (imageName.contains("posbtn05")) {
                newImageName = "israbtnpink";
            } else if (imageName.contains("posbtn06")) {
                newImageName = "israbtnpurple";
            } else if (imageName.contains("posbtn07")) {
                newImageName = "israbtndarkblue";
            } else if (imageName.contains("posbtn08")) {
                newImageName = "israbtnblue";
            } else if (imageName.contains("posbtn09")) {
                newImageName = "israbtnlightgreen";
            } else if (imageName.isEmpty() || imageName.contains("base")) {
                // For top names, only an empty remainder or one containing base reaches the
                // default here.
                newImageName = "israbtngreen";
            }

        } else {
            String imageName = graphicType.replace("MENU_BUTTON_", "");

            if (imageName.contains("posbtn01")) {
                newImageName = "israbtngreenlight";
            } else if (imageName.contains("posbtn02")) {
                newImageName = "israbtngreenlight";
            } else if (imageName.contains("posbtn03")) {
                newImageName = "israbtnlightgreenlight";
            } else if (imageName.contains("posbtn04")) {
                newImageName = "israbtnorangelight";
            } else if (imageName.contains("posbtn05")) {
                newImageName = "israbtnpinklight";
            } else if (imageName.contains("posbtn06")) {
                newImageName = "israbtnpurplelight";
            } else if (imageName.contains("posbtn07")) {
                newImageName = "israbtndarkbluelight";
            } else if (imageName.contains("posbtn08")) {
                newImageName = "israbtnbluelight";
            } else if (imageName.contains("posbtn09")) {
                newImageName = "israbtnlightgreenlight";
            } else if (imageName.contains("") || imageName.contains("base")) {
                newImageName = "israbtngreenlight";
            }
        }

        // getImage returns the shared cached drawable; the cast needs a bitmap resource, and
        // getScaledImage below draws into a new bitmap so the shared one is not changed.
        Bitmap finalImage = ((BitmapDrawable) getImage(newImageName)).getBitmap();

        // Stretched to exactly width by height without keeping aspect.
        finalImage = getScaledImage(width, height, finalImage);

        d = new BitmapDrawable(program.getActivity().getResources(), finalImage);

        // Stored under the size-specific key only, so each width and height pair is built once and
        // then reused.
        images.put(graphicType + width + "X" + height, d);

        return d;
    }

    /*
     * This tints a graphic to simulate a pressed state.
     */
    @Override
    public Drawable getPressedState(String graphicType, Drawable drawable, boolean reverse) {
        // When images already holds a drawable under graphicType, that stored drawable is returned
        // as it is. Otherwise the passed drawable becomes a bitmap (a mutable copy for a
        // BitmapDrawable, a blank transparent bitmap at its intrinsic size for a nine-patch) and
        // is tinted. A null or other drawable leaves bitmap null, tintImage throws, the error goes
        // to raiseException and null is returned. The tinted result is not stored.
        Drawable d = null;
        try {

            Bitmap tempImage = null;
            Bitmap bitmap = null;

            d = (Drawable) images.get(graphicType);

            if (d == null) {
                //checks if Drawable image is a BitMapDrawable or NinePatchDrawable
                if (drawable != null && drawable instanceof BitmapDrawable) {
                    tempImage = ((BitmapDrawable) drawable).getBitmap();
                    bitmap = tempImage.copy(Bitmap.Config.ARGB_8888, true);
                } else if (drawable != null && drawable instanceof NinePatchDrawable) {
                    bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                }

                // reverse picks between the darker opaque look and the faint LIGHTEN look; see
                // tintImage.
                bitmap = tintImage(bitmap, reverse);
                d = new BitmapDrawable(program.getActivity().getResources(), bitmap);

            }
        } catch (Exception e) {
            program.raiseException(e);
        }
        return d;
    }

    /**
     * Returns a new bitmap of the same size and only reads the input. The filter multiplies red,
     * green and blue by 0.85 and alpha by 1, or by 0.20 with reverse: an opaque pixel (200, 100,
     * 40) becomes (170, 85, 34) and stays opaque, or takes alpha 51 with reverse. A null bitmap
     * throws NullPointerException.
     */
    public Bitmap tintImage(Bitmap bitmap, boolean reverse) {

        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);

        float amt = 0;
        amt = .85F;

        // Create a paint object with color matrix
        Paint tintedPaint = new Paint();

        if (reverse) {
            // Alpha × 0.20 leaves only a faint trace of the image.
            cm.setScale(amt, amt, amt, .20F);

            // The output starts fully transparent, and with an empty destination both LIGHTEN and
            // DST_OVER leave just the filtered source.
            tintedPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
        } else {
            cm.setScale(amt, amt, amt, 1);

            tintedPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        }

        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cm);
        tintedPaint.setColorFilter(colorFilter);

        // Create output bitmap
        Bitmap bitmapResult =
                Bitmap.createBitmap(bitmap.getWidth(),
                        bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // Draw a bitmap with color filter using paint
        Canvas canvasResult = new Canvas(bitmapResult);
        canvasResult.drawBitmap(bitmap, 0, 0, tintedPaint);
        return bitmapResult;
    }


	/**
	 * Builds a Font from a style name and a size name. BOLD, ITALIC or BOLDITALIC in any case
	 * selects that style and file suffix; any other value means normal. Sizes come from an
	 * exact-name table: SMALL to EXTRALARGE use the fields set up in initialize, and each
	 * screen-specific name uses a fixed number that density scaling does not touch. An unknown
	 * fontType gets defaultFontSize; a null argument throws NullPointerException.
	 */
	@Override
	public Font getFont(String fontStyle,     //IF: string
	                    String fontType)  //IF: string
	{
		int fontStyleNumber = 0;
		String styleSuffix = "";
		Typeface thisTypeface = normalTypeface;
		if(fontStyle.compareToIgnoreCase("BOLD") == 0) { fontStyleNumber = Typeface.BOLD; styleSuffix = "bd"; thisTypeface = boldTypeface; }
		if(fontStyle.compareToIgnoreCase("ITALIC") == 0) { fontStyleNumber = Typeface.ITALIC; styleSuffix = "i"; thisTypeface = italicTypeface; }
		if(fontStyle.compareToIgnoreCase("BOLDITALIC") == 0) { fontStyleNumber = Typeface.BOLD_ITALIC; styleSuffix = "bi"; thisTypeface = boldItalicTypeface; }
		// The file name is the family plus the style suffix, e.g. BOLD gives assistantbd and,
		// further down, assistantbd.ttf.
		String thisFontName = "assistant" + styleSuffix;

		if(thisTypeface == null)
		{
			String nameTag = "android:";
			if("assistant".toLowerCase().contains(nameTag))
			{
				thisTypeface = Typeface.create(thisFontName.substring(nameTag.length()), fontStyleNumber);
			}
			else
			{
				thisFontName += ".ttf";
				try
				{
					// Loaded from the app assets under the lower-cased name; createFromAsset
					// throws when the file is missing, and the catch falls back to Typeface.create
					// with the family name and style number. The result is not kept in the
					// typeface fields, so a later call with the same style loads it again.
					thisTypeface = Typeface.createFromAsset(program.getAssets(), thisFontName.toLowerCase());
				}
				catch (Exception e)
				{
					thisTypeface = Typeface.create("assistant", fontStyleNumber);
				}
			}
		}

		// Example: MEDIUMLARGE gives mediumLargeFontSize, 30 unless overridden or scaled;
		// NUM_PAD_FONT gives a fixed 48 on any screen.
		float fontSize = defaultFontSize;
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

		// Font carries only the typeface and size; addTextToImage copies both into its Paint.
		Font thisFont = new Font(thisTypeface, fontSize);

		return thisFont;
	}
	//Colors for Text
	@Override
	public int getTextColor(String textType)
	{
		// Looks up a text color by exact name, any case, and parses its fixed hex string. Unknown
		// names return 0, fully transparent, so a mistyped name draws invisible text; a null name
		// throws NullPointerException.
		int textColor=0;

		if (textType.equalsIgnoreCase("CashTitle"))
		{
			final String color = "#FFFFFF"; 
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

		return textColor;
	}

	//Colors for Backgrounds
	@Override
	public int getBackgroundColor(String backgroundType)
	{
		// Same scheme for backgrounds: unknown names give 0, transparent. The first three tests
		// are separate ifs and the else chain hangs off the fourth, but all names differ, so each
		// name still sets at most one value.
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

		return backgroundColor;
	}

	@Override
	public Drawable getBasketPriceImage(String originalPrice, String price, int desiredWidth, int desiredHeight) 
	{
		// Always returns null; callers must treat the result as no basket price image.
		return null;
	}
	
	// If the centre pixel is opaque, the height grows by the number of non-opaque pixels
	// in the upper half of the centre column.
	public int getBitMapHeight(Bitmap b) 
	{
		if(b == null) 
		{
			return 0;
		}
		
		// Starts from the real height and only adds to it, so for a non-null bitmap with positive
		// width the result is never below getHeight.
		int bitmapHeight = b.getHeight();
		int bottomSpacing = 0;
		
	    if (b == null) 
	    {
	    	return 0;
	    }
	    
	    int bitmapWidth = b.getWidth();
	    if(bitmapWidth <= 0) 
	    {
	    	return 0;
	    }
	    
	    // Only the centre column is sampled, at x = width/2, and the deciding pixel is the centre
	    // one at y = height/2.
	    int startX = bitmapWidth/2;
	    int startY = b.getHeight()/2;
	    int pixel = b.getPixel(startX, startY);
	    int iAlpha = Color.alpha(pixel);
	    // A centre pixel with any transparency returns the plain height, so tiles with a
	    // transparent fill, like the outlined action tiles, are not adjusted.
	    if(iAlpha >= 255) 
	    {
	    	int lastY = startY;
	    	// Counts every not-fully-opaque pixel from the top row down to just above the centre,
	    	// not only a leading run; e.g. a 100-high bitmap with an opaque centre and 5
	    	// transparent rows above it in that column reports 105.
	    	for(startY = 0; startY < lastY; startY++) 
	    	{
	    		pixel = b.getPixel(startX, startY);
	    		iAlpha = Color.alpha(pixel);
	    		if(iAlpha < 255) 
	    		{
	    			bottomSpacing++;
	    		}
		    }
	    	bitmapHeight += bottomSpacing;
	    }
	    
	    return bitmapHeight;
	 }

    /**
     * Draws foregroundBitmap onto backgroundBitmap in place and returns the same background
     * object, which must be mutable or the Canvas constructor throws. offsetType is matched whole,
     * ignoring case; any unlisted name, as well as LEFT and LEFT|ALIGN, leaves the offset at (0,
     * 0), the top-left corner. Offsets go negative when the foreground is larger, and the overflow
     * is clipped. Exceptions are not caught here; most callers wrap the call in a try.
     */
    private Bitmap addBitmapToImage(Bitmap backgroundBitmap, Bitmap foregroundBitmap, String offsetType) {
        int xOffset = 0;
        int yOffset = 0;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        int h = backgroundBitmap.getWidth() / 2;
        int v = backgroundBitmap.getHeight() / 2;
        int hp = foregroundBitmap.getWidth() / 2;
        int vp = foregroundBitmap.getHeight() / 2;

        if (offsetType.equalsIgnoreCase("RIGHT")) {
            xOffset = backgroundBitmap.getWidth() - foregroundBitmap.getWidth();
        }    
        else if (offsetType.equalsIgnoreCase("RIGHT|CENTER")) {
            // Flush right and centred vertically, e.g. a 40 by 20 icon on 200 by 100 lands at
            // (160, 40).
            xOffset = backgroundBitmap.getWidth() - foregroundBitmap.getWidth();
            yOffset = v - vp;
        }
        else if (offsetType.equalsIgnoreCase("RIGHTPADDED|CENTER")) {
            // Inset from the right by an eighth of the background height.
            xOffset = backgroundBitmap.getWidth() - foregroundBitmap.getWidth() - backgroundBitmap.getHeight()/8;
            yOffset = v - vp;
        }
        else if (offsetType.equalsIgnoreCase("RIGHTPADDED|CENTER|PADOFFSET")) {
            // PADOFFSET adds a further W/16 to the inset. Example 337 by 90 with a 99 by 40 icon:
            // x = 337 − 99 − 11 − 21 = 206, y = 45 − 20 = 25.
            xOffset = backgroundBitmap.getWidth() - foregroundBitmap.getWidth() - backgroundBitmap.getHeight()/8 - backgroundBitmap.getWidth()/16;
            yOffset = v - vp;
        }
        else if (offsetType.equalsIgnoreCase("RIGHTPADDEDWITHPREPAD|CENTER")) {
            // Inset from the right by W/15, e.g. 22 on a 337-wide field, centred vertically.
            xOffset = backgroundBitmap.getWidth() - foregroundBitmap.getWidth() - backgroundBitmap.getWidth()/15;
            yOffset = v - vp;
        }
        else if (offsetType.equalsIgnoreCase("RIGHT|ALIGN")) {
            xOffset = backgroundBitmap.getWidth() - foregroundBitmap.getWidth();
        }
        else if (offsetType.equalsIgnoreCase("RIGHT|BOTTOM")) {
            xOffset = backgroundBitmap.getWidth() - foregroundBitmap.getWidth();
            // The bottom-anchored cases measure with getBitMapHeight, which can exceed the real
            // height, pushing the foreground lower and partly past the bottom edge.
            yOffset = getBitMapHeight(backgroundBitmap) - foregroundBitmap.getHeight();
        }
        else if (offsetType.equalsIgnoreCase("CENTER")) {
            xOffset = h - hp;
            yOffset = v - vp;
        }
        else if (offsetType.equalsIgnoreCase("CENTER|TOP")) {
            // CENTER|TOP puts the foreground flush with the right and bottom edges: x = W − fw, y
            // = H − fh.
            xOffset = backgroundBitmap.getWidth() - foregroundBitmap.getWidth();
            yOffset = backgroundBitmap.getHeight() - foregroundBitmap.getHeight();
        }
        else if (offsetType.equalsIgnoreCase("RIGHTPADDEDWITHPREPAD|TOP")) {
            xOffset = backgroundBitmap.getWidth() - foregroundBitmap.getWidth() - backgroundBitmap.getWidth()/15;
            yOffset = backgroundBitmap.getHeight() - foregroundBitmap.getHeight();
        }
        else if (offsetType.equalsIgnoreCase("CENTER|TOP|RADIUSOFFSET")) {
            xOffset = h - hp;
            // Centred, then moved up by H/7 and back down by H/16, a net lift of about H/14.
            yOffset = v - vp - backgroundBitmap.getHeight()/7 + backgroundBitmap.getHeight()/16;
        }
        else if (offsetType.equalsIgnoreCase("CENTER|BOTTOM")) {
            xOffset = h - hp;
            yOffset = getBitMapHeight(backgroundBitmap) - foregroundBitmap.getHeight();
        }
        else if (offsetType.equalsIgnoreCase("CENTER|BOTTOM|RADIUSOFFSET")) {
            xOffset = h - hp;
            // This RADIUSOFFSET lifts by a quarter of the width, not of the height.
            yOffset = backgroundBitmap.getHeight() - foregroundBitmap.getHeight() - backgroundBitmap.getWidth()/4;
        }
        else if (offsetType.equalsIgnoreCase("CENTER|BOTTOM|PADOFFSET")) {
            xOffset = h - hp;
            yOffset = backgroundBitmap.getHeight() - foregroundBitmap.getHeight() - backgroundBitmap.getHeight()/10;
        }
        else if (offsetType.equalsIgnoreCase("CENTER|BOTTOMPADDED")) {
            xOffset = h - hp;
            // BOTTOMPADDED leaves 4 × (H/10) below the foreground; H/10 truncates first, so 318
            // gives 124.
            yOffset = backgroundBitmap.getHeight() - foregroundBitmap.getHeight() - (backgroundBitmap.getHeight()/10)*4;
        }
        else if (offsetType.equalsIgnoreCase("CENTER|BOTTOM|BUTTONOFFSET")) {
            xOffset = h - hp;
            // BUTTONOFFSET leaves 9 × (H/20) below the foreground, just under half the height.
            yOffset = backgroundBitmap.getHeight() - foregroundBitmap.getHeight() - (backgroundBitmap.getHeight()/20)*9;
        }
        else if (offsetType.equalsIgnoreCase("LEFT")) {

        }
        else if (offsetType.equalsIgnoreCase("LEFT|CENTER")) {
            // The foreground's right edge meets the horizontal centre, and its height follows the
            // BOTTOMPADDED rule.
            xOffset =  backgroundBitmap.getWidth()/2 - foregroundBitmap.getWidth();
            yOffset = backgroundBitmap.getHeight() - foregroundBitmap.getHeight() - (backgroundBitmap.getHeight()/10)*4;
        }
        else if (offsetType.equalsIgnoreCase("LEFT|CENTER|BUTTONOFFSET")) {
            xOffset =  backgroundBitmap.getWidth()/2 - foregroundBitmap.getWidth();
            yOffset = backgroundBitmap.getHeight() - foregroundBitmap.getHeight() - (backgroundBitmap.getHeight()/20)*9;
        }
        else if (offsetType.equalsIgnoreCase("LEFT|ALIGN|CENTER")) {
            // Right edge sits a third of the remaining gap left of centre: W 400 and a 100-wide
            // icon give 200 − 100 − 33 = 67.
            xOffset =  backgroundBitmap.getWidth()/2 - foregroundBitmap.getWidth() - ((backgroundBitmap.getWidth()/2 - foregroundBitmap.getWidth())/3);;
            yOffset = v - vp;
        }
        else if (offsetType.equalsIgnoreCase("LEFT|ALIGN")) {

        }

        // Drawing goes straight onto the background with filtering and dithering on; no copy is
        // made.
        Canvas mainCanvas = new Canvas(backgroundBitmap);
        mainCanvas.drawBitmap(foregroundBitmap,xOffset,yOffset,paint);
        return backgroundBitmap;
    }

    /**
     * Centres bitmap across image and, unless top is positive, on half of getBitMapHeight
     * vertically; a positive top is used as the exact y. Draws in place and returns image;
     * exceptions go to raiseException and image is returned as it stands.
     */
    private Bitmap addBitmapToImage(Bitmap image, Bitmap bitmap, int top) {
        try {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            int h = image.getWidth() / 2;
            int v = getBitMapHeight(image) / 2;
            int hp = bitmap.getWidth() / 2;
            int vp = bitmap.getHeight() / 2;
            int xOffset = h - hp;
            int yOffset = v - vp;
            if(top > 0) {
                yOffset = top;
            }
            Canvas mainCanvas = new Canvas(image);
            mainCanvas.drawBitmap(bitmap,xOffset,yOffset,paint);
        }
        catch(Exception ex) {
            program.raiseException(ex);
        }
        return image;
    }

    /**
     * Works out a text position from offsetType and hands it to the (top, left) overload. That
     * overload treats 0 or less as 'centre on that axis', so unset or negative coordinates become
     * centring: RIGHT sets only x and ends up vertically centred, while LEFT sets nothing and
     * comes out fully centred. Most cases measure with getTextBounds on the whole string, newlines
     * included.
     */
    private Bitmap addTextToImage(Bitmap backgroundBitmap, String fieldData, Font textFont, int fill, String offsetType) {
        int x = 0;
        int y = 0;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        int h = backgroundBitmap.getWidth()/2;
        // v uses getBitMapHeight, so on solid padded tiles the vertical centre can sit a little
        // below the real midpoint.
        int v = getBitMapHeight(backgroundBitmap)/2;
        Rect bounds = new Rect();
        Rect padbounds = new Rect();
        Rect heightbounds = new Rect();
        paint.setTypeface(textFont.typeface);
        paint.setTextSize(textFont.size);
        String testText = "AbCdEfGhIjK";
        paint.getTextBounds(fieldData, 0, fieldData.length(), bounds);
        paint.getTextBounds(testText, 0, testText.length(), heightbounds);
        // The width of an x in this font is the gap unit for the split-tile captions.
        paint.getTextBounds("x", 0, 1, padbounds);
        int hp = bounds.width()/2;
        int vp = bounds.height()/2;

        // For multi-line text fbh stacks one bounds height per line plus a half; e.g. two lines
        // with a 20-pixel bound give 2 × 20 + 10 = 50.
        int fbh = bounds.height();
        if(fieldData.contains("\n"))
        {
            String[] numLines  = fieldData.split("\n");
            fbh = bounds.height() * numLines.length;
            fbh += bounds.height()/2;
        }
        int py = 0;
        try {
            // py is half the extra height getBitMapHeight reports, 0 for bitmaps it does not
            // adjust; only CENTER|BOTTOMPADDED uses it.
            py = (getBitMapHeight(backgroundBitmap) - backgroundBitmap.getHeight()) / 2;
        }
        catch (Exception ex)
        {
            //do nothing
        }

        if (offsetType.equalsIgnoreCase("RIGHT")) {
            x = backgroundBitmap.getWidth() - bounds.width();
        }
        else if (offsetType.equalsIgnoreCase("RIGHT|TOP")) {
            x = backgroundBitmap.getWidth() - bounds.width();
            y = 0 + vp;
        }
        else if (offsetType.equalsIgnoreCase("RIGHT|CLOSE")) {
            // RIGHT|CLOSE works in multiples of the half sizes: x is W minus three text widths and
            // y about five quarters of the text height.
            x = backgroundBitmap.getWidth() - (hp * 6);
            y = 0 + (vp / 2)*5;
        }
        else if (offsetType.equalsIgnoreCase("RIGHT|CENTER")) {
            x = backgroundBitmap.getWidth() - bounds.width();
            y = v-vp;
        }
        else if (offsetType.equalsIgnoreCase("RIGHT|ALIGN|CENTER")) {
            // Reduces to x = W − W/2: the text starts at the centre line whatever its width, e.g.
            // 200 for W 400.
            x =  backgroundBitmap.getWidth() - bounds.width() - ((backgroundBitmap.getWidth()/2) - bounds.width());
            //center vertically:
            y = v-vp;
        }
        else if (offsetType.equalsIgnoreCase("RIGHT|ALIGN|TOPCENTER")) {
            x = (backgroundBitmap.getWidth()/2) + padbounds.width();
            y = (backgroundBitmap.getHeight()/2) - fbh;
        }
        else if (offsetType.equalsIgnoreCase("RIGHT|ALIGN|TOPCENTER|OFFSET")) {
            x = (backgroundBitmap.getWidth()/2) + padbounds.width();
            // Text starts one x-width right of centre with its top fbh plus a quarter above the
            // middle, e.g. height 225 and fbh 50 give 112 − 50 − 12 = 50.
            y = (backgroundBitmap.getHeight()/2) - fbh - fbh/4;
        }
        else if (offsetType.equalsIgnoreCase("RIGHT|ALIGN")) {
            x =  backgroundBitmap.getWidth() - bounds.width();
        }
        else if (offsetType.equalsIgnoreCase("RIGHT|BOTTOM")) {
            x = backgroundBitmap.getWidth() - bounds.width();
            y = getBitMapHeight(backgroundBitmap) - bounds.height();
        }
        else if (offsetType.equalsIgnoreCase("RIGHT|CENTER|BOTTOMPADDED")) {
            x =  (backgroundBitmap.getWidth()/2) + (padbounds.width() * 2);
            // The right caption starts two x-widths right of centre with its top at
            // getBitMapHeight − H/3 plus half the text height.
            y = getBitMapHeight(backgroundBitmap) - (backgroundBitmap.getHeight()/3) + vp;
        }
        else if (offsetType.equalsIgnoreCase("CENTER")) {
            // CENTER measures with StaticLayout instead, so multi-line text is centred as a
            // laid-out block, and vertically it uses the real height rather than getBitMapHeight.
            TextPaint textpaint = new TextPaint(paint);
            textpaint.setTextAlign(Paint.Align.LEFT);
            textpaint.setTypeface(textFont.typeface);
            textpaint.setTextSize(textFont.size);
            float widthNumber = StaticLayout.getDesiredWidth(fieldData,textpaint);
            int width = Math.round(widthNumber);
            StaticLayout staticLayout = new StaticLayout(fieldData, textpaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            vp = staticLayout.getHeight()/2;
            hp = staticLayout.getWidth()/2;
            x = h-hp;
            y = (backgroundBitmap.getHeight()/2)-vp;
        }
        else if (offsetType.equalsIgnoreCase("CENTER|TOP")) {
            x = backgroundBitmap.getWidth() - bounds.width();
            y = v-vp;
        }
        else if (offsetType.equalsIgnoreCase("CENTER|BOTTOM")) {
            x = h-hp;
            // The top edge is H − W/3, tied to the width: a 112 by 90 tile gives 53, but once W ≥
            // 3H the value is 0 or less and the overload centres the text vertically instead.
            y = backgroundBitmap.getHeight() - (backgroundBitmap.getWidth()/3);
        }
        else if (offsetType.equalsIgnoreCase("CENTER|BOTTOM|ROUNDBUTTON")) {
            x = h-hp;
            // ROUNDBUTTON puts the text top at two thirds of the height, e.g. 150 on 225.
            y = backgroundBitmap.getHeight() - (backgroundBitmap.getHeight()/3);
        }
        else if (offsetType.equalsIgnoreCase("CENTER|BOTTOM|RADIUSOFFSET")) {
            x = h-hp;
            y = backgroundBitmap.getHeight() - bounds.height() - (backgroundBitmap.getWidth()/4) - (backgroundBitmap.getHeight()/2)/16;
        }
        else if (offsetType.equalsIgnoreCase("CENTER|BOTTOMPADDED")) {
            x = h-hp;
            // Centre minus half the text, minus py and a fixed 16 pixels, so the text sits above
            // the middle; e.g. H 318, vp 15 and py 0 give 159 − 31 = 128.
            y = (backgroundBitmap.getHeight()/2) - (vp+py+16);
        }
        else if (offsetType.equalsIgnoreCase("LEFT")) {
        }
        else if (offsetType.equalsIgnoreCase("LEFT|CENTER")) {
        }
        else if (offsetType.equalsIgnoreCase("LEFT|ALIGN")) {
        }
        else if (offsetType.equalsIgnoreCase("LEFT|CENTER|BOTTOMPADDED")) {
            // The left caption's right edge ends two x-widths left of centre, at the same height
            // rule as the right caption.
            x = (backgroundBitmap.getWidth()/2) - (padbounds.width() * 2) - bounds.width();
            y = backgroundBitmap.getHeight() - (backgroundBitmap.getHeight()/3) + vp;
        }
        // The order is y as top, then x as left.
        return addTextToImage(backgroundBitmap, fieldData, textFont, fill, y, x);
    }

    /**
     * Lays out the trimmed text with StaticLayout at its own desired width, so lines break only at
     * explicit newlines, draws it into a transparent bitmap of that size, then draws that onto
     * image at (left, top), with either value replaced by centring when it is 0 or less. Returns
     * null, not the image, when textFont is null. Text that trims to nothing gives a 0-width
     * bitmap whose creation throws; the error goes through program and image is returned
     * unchanged.
     */
    private Bitmap addTextToImage(Bitmap image, String fieldData, Font textFont, int fill, int top, int left) {
        if(textFont==null) {
            return null;
        }
        else {
            try {
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(fill);
                paint.setAntiAlias(true);
                TextPaint textpaint = new TextPaint(paint);
                textpaint.setTextAlign(Paint.Align.LEFT);
                textpaint.setTypeface(textFont.typeface);
                textpaint.setTextSize(textFont.size);
                String text = fieldData.trim();
                float widthNumber = StaticLayout.getDesiredWidth(text,textpaint);
                int width = Math.round(widthNumber);
                StaticLayout staticLayout = new StaticLayout(text, textpaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                int height = staticLayout.getHeight();
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(bitmap);
                c.drawColor(Color.TRANSPARENT);
                c.translate(0,0);
                staticLayout.draw(c);

                int h = image.getWidth() / 2;
                // Centring uses getBitMapHeight, the same measure the offset-based overload used.
                int v = getBitMapHeight(image) / 2;
                int hp = bitmap.getWidth() / 2;
                int vp = bitmap.getHeight() / 2;
                int yOffset = v - vp;
                if(top > 0) {
                    yOffset = top;
                }
                int xOffset = h - hp;
                if(left > 0) {
                    xOffset = left;
                }
                Canvas mainCanvas = new Canvas(image);
                // The text bitmap is drawn with the fill-colored paint; only that paint's alpha
                // affects a bitmap draw, so a fill of 0 also makes the whole text layer
                // transparent.
                mainCanvas.drawBitmap(bitmap,xOffset,yOffset,paint);
            }
            catch(Exception ex) {
                program.raiseException(ex);
            }
            return image;
        }
    }

    /**
     * Same layout steps as the overload above, but returns the text bitmap itself, sized to the
     * text. A null font gives null; text that trims to nothing makes createBitmap throw, which is
     * reported through program, and null is returned.
     */
    private Bitmap createBitmapWithText(String fieldData, Font textFont, int fill) {
        Bitmap bitmap = null;
        if(textFont==null) {
            bitmap = null;
        }
        else {
            try {
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(fill);
                paint.setAntiAlias(true);
                TextPaint textpaint = new TextPaint(paint);
                textpaint.setTextAlign(Paint.Align.LEFT);
                textpaint.setTypeface(textFont.typeface);
                textpaint.setTextSize(textFont.size);
                String text = fieldData.trim();
                float widthNumber = StaticLayout.getDesiredWidth(text,textpaint);
                int width = Math.round(widthNumber);
                StaticLayout staticLayout = new StaticLayout(text, textpaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                int height = staticLayout.getHeight();
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(bitmap);
                c.drawColor(Color.TRANSPARENT);
                c.translate(0,0);
                staticLayout.draw(c);
            }
            catch(Exception ex) {
                program.raiseException(ex);
            }
        }
        return bitmap;
    }

    /**
     * Returns the drawable for a resource name, caching it in images under that name. On a miss it
     * looks the name up among the app package's drawables; when none exists, the whiteroundedtile
     * resource is used and cached under the requested name, so the search is not repeated. The
     * cached Drawable is shared, so callers copy or rescale its bitmap before drawing on it.
     * Errors are reported through program and may leave null.
     */
    private Drawable getImage(String imageName) {
        Drawable thisDrawable = null;
        try {
            thisDrawable = (Drawable)images.get(imageName);
            if(thisDrawable==null) {
                try {
                    // getIdentifier returns 0 when no drawable of that name exists, which the
                    // resId test relies on.
                    int resId = program.getActivity().getResources().getIdentifier(imageName, "drawable", program.getActivity().getPackageName());
                    if(resId>0) {
                        thisDrawable = program.getActivity().getResources().getDrawable(resId);
                    }

                    //handle missing image
                    if(thisDrawable==null){ //no image found so use default
                    thisDrawable = (Drawable) program.getActivity().getResources().getDrawable(R.drawable.whiteroundedtile);
                       }
                }
                catch(Exception ex) {
                    program.raiseException(ex);
                }
                if(thisDrawable!=null) {
                    if(images==null) {
                        images = new Hashtable();
                    }
                    images.put(imageName, thisDrawable);
                }
            }
        }
        catch(Exception ex) {
            program.raiseException(ex);
        }
        return thisDrawable;
    }

    /**
     * With keepAspectRatio, setRectToRect with CENTER picks one uniform scale that fits the whole
     * bitmap inside width by height, and createBitmap returns a bitmap of the scaled size, not of
     * the box: 200 by 100 into 120 by 120 gives 120 by 60. Without it the bitmap is stretched onto
     * a new canvas of exactly width by height. A size of 0 makes createBitmap throw; the error
     * goes to raiseException and null is returned.
     */
    private Bitmap getScaledImage(int width, int height, Bitmap bitMap, boolean keepAspectRatio) {
        Bitmap scaledBitmap = null;
        try {
            float scaleWidth = ((float) width / bitMap.getWidth());
            float scaleHeight = ((float) height / bitMap.getHeight());
            Matrix newMatrix = new Matrix();
            if (keepAspectRatio) {
                RectF before = new RectF(0, 0, bitMap.getWidth(), bitMap.getHeight());
                RectF after = new RectF(0, 0, width, height);

                newMatrix.setRectToRect(before, after, Matrix.ScaleToFit.CENTER);
                scaledBitmap = Bitmap.createBitmap(bitMap, 0, 0, bitMap.getWidth(), bitMap.getHeight(), newMatrix, true);
            }
            else {
                // getConfig carries the source format into the stretched copy, and the scale
                // matrix is set on the canvas so drawBitmap at (0, 0) covers the whole target.
                scaledBitmap = Bitmap.createBitmap(width, height, bitMap.getConfig());
                newMatrix.setScale(scaleWidth,scaleHeight, 0,0);
                Canvas canvas = new Canvas(scaledBitmap);
                canvas.setMatrix(newMatrix);
                Paint paint = new Paint( Paint.FILTER_BITMAP_FLAG);
                paint.setAntiAlias(true);
                paint.setDither(true);
                paint.setFilterBitmap(true);
                canvas.drawBitmap(bitMap, 0, 0, paint);
            }

        }
        catch(Exception ex) {
            program.raiseException(ex);
        }
        return scaledBitmap;
    }

    /**
     * The stretching form, used for icons sized to exact squares and for backgrounds.
     */
    private Bitmap getScaledImage(int width, int height, Bitmap bitMap) { //keep aspect ratio passed as false
        return getScaledImage(width,height,bitMap,false);
    }

    /**
     * Greedy word wrap by measured pixel width. word collects characters since the last space;
     * when word alone would pass width it is pushed as its own line and restarted, so long words
     * are split. When line plus word passes width, line is pushed and cleared while word carries
     * on. A space moves word, trailing space included, into line; a newline does the same and
     * pushes line. Example: with width fitting eight characters, aaa bbb ccc gives aaa bbb with a
     * trailing space, then ccc.
     */
    private String[] wrapText(String text, Font font, double width) {
        ArrayList lines = new ArrayList();
        int len = text.length();
        String line = "";
        String word = "";
        Paint paint = new Paint();
        Rect bounds = new Rect();
        paint.setTypeface(font.typeface);
        paint.setTextSize(font.size);
        for(int x=0;x<len;x++) {
            char c = text.charAt(x);
            String temp = word + c;
            paint.getTextBounds(temp, 0, temp.length(), bounds);
            if (bounds.width() > width) {
                lines.add(word);
                word = "";
            }
            word += c;
            temp = line + word;
            paint.getTextBounds(temp, 0, temp.length(), bounds);
            if (bounds.width() > width) {
                if (line.length() > 0) {
                    lines.add(line);
                }
                line = "";
            }
            else if(c=='\n') {
                line += word;
                word = "";
                lines.add(line);
                line = "";
            }
            if(c==' ') {
                line += word;
                word = "";
            }
        }
        // Whatever remains after the last character becomes the final line; empty text returns an
        // empty array.
        if(word.length()>0) {
            line += word;
        }
        if(line.length()>0) {
            lines.add(line);
        }
        len = lines.size();
        String[] returnValue = new String[len];
        for(int x=0;x<len;x++) {
            returnValue[x] = (String)lines.get(x);
        }
        return returnValue;
    }

}
