/*
 * Draws the bitmaps and drawables for named screen components (buttons, tiles, tabs, fields,
 * dialog backgrounds) and supplies fonts, text colours and background colours by name.
 * getGraphicImage is the main entry: it maps a name either to a drawable resource, which getImage
 * loads and caches and which is then scaled, or to a 1, 2 or 3 type code that it hands to
 * getComponentDrawable. getComponentDrawable builds each component from the rounded-rectangle, tab
 * and line drawers, then lays icons and text over them through addBitmapToImage and
 * addTextToImage. The images table is shared: resource drawables and finished components are both
 * stored in it, and getPressedState and the keyboard branch read from it. The program reference
 * supplies resources, assets, literals and error reporting, so it must be set before anything is
 * drawn; initialize reads size options and can scale the font sizes by screen density.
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
import android.util.DisplayMetrics;
import java.util.Hashtable;
import android.graphics.Matrix;
import android.os.Environment;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import QuasaLix.Font;
import Mobile.POS.R;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import java.util.ArrayList;

/**
 * State is limited to the program reference, the images cache and the font fields. The font size
 * fields change only in initialize. Every drawing method builds new Bitmap or Drawable objects on
 * the calling thread.
 */
public class GraphicsProviderNew implements GraphicsProviderBase {
    /**
     * Must be set before any bitmap is built here. Every BitmapDrawable takes its resources from
     * this object's activity, and the catch block reports errors through it.
     */
	//class level variables
	private AccuPOSCore program=null; 			//reference to the program
    /**
     * Maps a component key to the last BitmapDrawable built for it. Hashtable rejects null keys
     * and values; the value put in this class is never null.
     */
	//created images / templates
	private Hashtable  images = new Hashtable();
	/**
	 * Set from the ScaleFonts option in initialize. When true, initialize multiplies five of the
	 * size fields below by a factor derived from screen density.
	 */
	private boolean scaleFonts = false;
	private final String fontName = "Arial";
	/**
	 * Base sizes for the named size levels in getFont; defaultFontSize is also what getFont
	 * returns for any size name it does not list. initialize may overwrite default, small, medium,
	 * mediumLarge and large from options and then scale them; mediumHeading and extraLarge keep
	 * these values.
	 */
	private float defaultFontSize = 18.0f;
	private float smallFontSize = 20.0f;
	private float mediumFontSize = 25.0f;
	private float mediumHeadingFontSize = 30.0f;
	private float mediumLargeFontSize = 30.0f;
	private float largeFontSize = 35.0f;
	private float extraLargeFontSize = 45.0f;
	/**
	 * Preloaded faces for each style, which getFont checks first. While one is null, getFont loads
	 * a face from the app's assets on every call instead.
	 */
	Typeface normalTypeface = null;
	Typeface boldTypeface = null;
	Typeface boldItalicTypeface = null;
	Typeface italicTypeface = null;

	/**
	 * Only stores the program reference; no bitmap is built until a getter is called, and
	 * initialize is a separate step.
	 */
	public GraphicsProviderNew(AccuPOSCore thisProgram) {
		//store a reference to the program
		this.program=thisProgram;
	}

	@Override
	public String getCopyright ()   {

		return "Copyright 2022 by Sample Retail Systems, all rights reserved.";
	}


	//This returns a rounded square image of the given size and parameters
	private Bitmap getRoundedSquareBitmap(int width, int height, float cornerFraction,
	                                      boolean useHeight33Percent, int borderColor, int colorFill,
	                                      int padFactor, boolean circleBackground) {
		//Get a rounded square that is smaller than the actual bitmap so we have room for a drop shadow
		//calculate the radius of the curve
		int curveRadius = 0;
		// useHeight33Percent overrides cornerFraction and sets the radius to a third of the
		// height; otherwise radius = height × cornerFraction. Example: height 60 gives radius 19
		// with the flag (19.8 truncated) and 30 with cornerFraction 0.5, which makes the short
		// sides fully round.
		if (useHeight33Percent) {
			curveRadius = (int)(height * 0.33f);
		}	else {
			curveRadius = (int)(height * cornerFraction);
		}

		//create a bitmap for us to draw on and an associated canvas
		//If we want a circle we need a different horizontal offset
		int orizontalOffset = 2;
		int verticalOffset = 2;
		// With circleBackground the margins grow with size: horizontal = width / padFactor / 5 and
		// vertical = height / 5, in integer division. padFactor must be nonzero here or the
		// division throws ArithmeticException. Example: width 200, height 100 and padFactor 2 give
		// margins 20 and 20, so the bitmap is 220 × 120. Without the flag both margins are 2 px.
		if (circleBackground) {
			orizontalOffset = width / padFactor / 5;
			verticalOffset = height / 5;
		}

		// ARGB_8888 keeps the margin area transparent. The new bitmap is mutable, which
		// addBitmapToImage and addTextToImage need because they draw straight into it.
		Bitmap bmp = Bitmap.createBitmap(width + orizontalOffset, height + verticalOffset, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(Color.TRANSPARENT);

		//define a paint object that we will use for drawing
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(colorFill);
		paint.setAntiAlias(true);

		//we're drawing the rounded square with some offset so we have room for the drop shadow
		RectF rect = new RectF(orizontalOffset / 2, verticalOffset / 2, canvas.getWidth() - orizontalOffset / 2, canvas.getHeight() - verticalOffset / 2);
		// The rectangle is inset by half a margin on each side, so the drawn shape is exactly
		// width × height when the margin is even. An odd margin such as 21 leaves 10 px on each
		// side, and the shape is then one pixel wider.
		canvas.drawRoundRect(rect, curveRadius, curveRadius, paint);

		//now draw a rounded square outline
		paint.setStyle(Paint.Style.STROKE);
		// The outline reuses the same rectangle. A 2 px stroke is centred on the edge, so one
		// pixel falls inside the fill and one falls into the margin; the 2 px default margin
		// leaves room for that outer pixel.
		paint.setColor(borderColor);
		paint.setStrokeWidth(2);
		paint.setAntiAlias(true);
		canvas.drawRoundRect(rect, curveRadius, curveRadius, paint);

		return bmp;
	}

	//This returns a rounded square image of the given size and parameters, with half the vertical padding
	private Bitmap getTallRoundedSquareBitmap(int width, int height, float cornerFraction,
	                                      boolean useHeight33Percent, int borderColor, int colorFill,
	                                      int padFactor, boolean circleBackground) {
		//Get a rounded square that is smaller than the actual bitmap so we have room for a drop shadow
		//calculate the radius of the curve
		int curveRadius = 0;
		// Same radius rule as getRoundedSquareBitmap. Callers pass 0.166 or 0.08 with the flag
		// off, so a 300 px tall button gets a radius of 49 or 24.
		if (useHeight33Percent) {
			curveRadius = (int)(height * 0.33f);
		}	else {
			curveRadius = (int)(height * cornerFraction);
		}

		//create a bitmap for us to draw on and an associated canvas
		//If we want a circle we need a different horizontal offset
		int orizontalOffset = 2;
		int verticalOffset = 2;
		// Only the vertical margin differs from getRoundedSquareBitmap: height / 2 / 5, half as
		// large. Example: height 300 gives 30 instead of 60, so a tall button gives up less height
		// to the transparent margin. padFactor must again be nonzero when circleBackground is
		// true.
		if (circleBackground) {
			orizontalOffset = width / padFactor / 5;
			verticalOffset = height / 2 / 5;
		}

		Bitmap bmp = Bitmap.createBitmap(width + orizontalOffset, height + verticalOffset, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(Color.TRANSPARENT);

		//define a paint object that we will use for drawing
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(colorFill);
		paint.setAntiAlias(true);

		//we're drawing the rounded square with some offset so we have room for the drop shadow
		RectF rect = new RectF(orizontalOffset / 2, verticalOffset / 2, canvas.getWidth() - orizontalOffset / 2, canvas.getHeight() - verticalOffset / 2);
		canvas.drawRoundRect(rect, curveRadius, curveRadius, paint);

		//now draw a rounded square outline
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(borderColor);
		paint.setStrokeWidth(2);
		paint.setAntiAlias(true);
		canvas.drawRoundRect(rect, curveRadius, curveRadius, paint);

		return bmp;
	}

	//This returns a tab image with rounded top corners; the corner on the given side is squared off
	private Bitmap getTabBitmap(int width, int height, int curveRadius, boolean useQuarterHeight, int colorFill, String side) {
		// side is compared without case. Anything other than LEFT or RIGHT, including the empty
		// string some callers pass, leaves both top corners rounded. A null side throws
		// NullPointerException here.
		boolean isLeft = side.equalsIgnoreCase("LEFT");
		boolean isRight = side.equalsIgnoreCase("RIGHT");
		// useQuarterHeight replaces the passed radius with height / 4, e.g. 20 for an 80 px tab.
		// Every caller in this class sets it.
		if (useQuarterHeight) {
			curveRadius = height / 4;
		}

		Bitmap bmp = Bitmap.createBitmap(width + 1, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(Color.TRANSPARENT);

		//define a paint object that we will use for drawing
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(colorFill);
		paint.setAntiAlias(true);

		// The canvas is one pixel wider than asked and the rectangle is inset 1 px on each side,
		// so the shape runs from x = 1 to x = width and leaves transparent columns at 0 and width.
		RectF rect = new RectF(1, 0, canvas.getWidth() - 1, canvas.getHeight());

		//square block that covers the rounded corner on the given side
		Rect sideRect = null;
		// LEFT fills the top-left quarter (to half the width and half the height) with square
		// corners, covering the left rounded corner. RIGHT fills the whole right half, covering
		// the right one. Example: width 100 gives a 101 px canvas, so LEFT with height 80 gets a
		// 50 × 40 block at the origin.
		if (isLeft) {
			sideRect = new Rect(0, 0, canvas.getWidth() / 2, canvas.getHeight() / 2);
		} else if (isRight) {
			sideRect = new Rect(canvas.getWidth() / 2, 0, canvas.getWidth(), canvas.getHeight());
		}

		// The rounded shape is drawn first and the square blocks after it in the same colour, so
		// the blocks hide only the corners they cover.
		canvas.drawRoundRect(rect, curveRadius, curveRadius, paint);

		//square off the bottom corners
		Rect bottomRect = new Rect(isLeft ? 0 : 1, curveRadius, isRight ? canvas.getWidth() : canvas.getWidth() - 1,
				canvas.getHeight());
		if (sideRect != null) {
			canvas.drawRect(sideRect, paint);
		}
		// bottomRect runs from y = curveRadius to the bottom, so both lower corners become square.
		// Its left edge is 0 for LEFT and its right edge is the full canvas width for RIGHT, which
		// also fills the transparent column on that side.
		canvas.drawRect(bottomRect, paint);

		return bmp;
	}


	@Override
	public void initialize(Hashtable options) {
		//process parameters
		if ((options != null) && (!options.isEmpty())) {
			// Options are all strings; a missing or empty value keeps the field default.
			// Boolean.parseBoolean treats anything except a case-insensitive "true" as false.
			String optionValue = (String)options.get("ScaleFonts");
			if ((optionValue != null) && (optionValue.length() > 0)) {this.scaleFonts = Boolean.parseBoolean(optionValue);}

			// Sizes go through Integer.parseInt. A value such as "18.5" or " 18" throws
			// NumberFormatException out of initialize, and the size options after it and the
			// scaling are then skipped.
			optionValue = (String)options.get("FontSize");
			if ((optionValue != null) && (optionValue.length() > 0)) {
				this.defaultFontSize = Integer.parseInt(optionValue);
			}

			optionValue = (String)options.get("FontSmallSize");
			if ((optionValue != null) && (optionValue.length() > 0)) {
				this.smallFontSize = Integer.parseInt(optionValue);
			}
			optionValue = (String)options.get("FontMediumSize");
			if ((optionValue != null) && (optionValue.length() > 0)) {
				this.mediumFontSize = Integer.parseInt(optionValue);
			}
			optionValue = (String)options.get("FontMediumLargeSize");
			if ((optionValue != null) && (optionValue.length() > 0)) {
				this.mediumLargeFontSize = Integer.parseInt(optionValue);
			}
			optionValue = (String)options.get("FontLargeSize");
			if ((optionValue != null) && (optionValue.length() > 0)) {
				this.largeFontSize = Integer.parseInt(optionValue);
			}
		}

		//Get user's screen width and height
		Point deviceScreenSize = this.program.getDeviceScreenSize(false, false);
		int deviceWidthPx = deviceScreenSize.x;
		int deviceHeightPx = deviceScreenSize.y;

		Configuration configuration = this.program.getActivity().getResources().getConfiguration();
		int screenHeightDp = configuration.screenHeightDp;	//The current height of the available screen space, in dp units
		int screenWidthDp = configuration.screenWidthDp;	//The current width of the available screen space, in dp units

		DisplayMetrics metrics = this.program.getActivity().getResources().getDisplayMetrics();
		float screenDensity = metrics.density;
		//Calculate factor for current font scale
		float fontScaleFactor = (float)Math.round(((100.0f * screenDensity) + 5.0f)) / 100.0f;

		// The factor is the density plus 0.05, rounded to two decimals. Density 1.5 gives (150 +
		// 5) / 100 = 1.55 and density 2.0 gives 2.05, so an 18 px default becomes 27.9 or 36.9.
		// Each call multiplies the current field values, so calling initialize again with
		// ScaleFonts true and no size options scales the sizes a second time.
		if (scaleFonts) {
			defaultFontSize *= fontScaleFactor;
			smallFontSize *= fontScaleFactor;
			mediumFontSize *= fontScaleFactor;
			mediumLargeFontSize *= fontScaleFactor;
			largeFontSize *= fontScaleFactor;
		}
	}

	//custom getBitmap functions
	private Bitmap getActionTileWithIcon(int width, int height, String imageName, int padFactor) {
		// The tile is an outline only. It has a white border and fill colour 0 (fully
		// transparent); cornerFraction 0.5 makes the ends half circles, and circleBackground is
		// true so padFactor sets the horizontal margin.
		int borderColor = Color.parseColor("#ffffff");
		//We set the corner fraction to 0.5 for a circle by code
		Bitmap retValue = getRoundedSquareBitmap(width, height, 0.5f, false, borderColor, 0, padFactor, true);
		// The icon is requested at half the tile height, with a width of that height divided by
		// 1.2, and getGraphicImage stretches it to exactly that size. Example: height 120 gives a
		// 50 × 60 icon.
		int bitmapHeight = height / 2;
		Drawable bitmap = getGraphicImage(imageName, (int)(bitmapHeight / 1.2), bitmapHeight, "", null);

		//Paint the bitmap into a frame to add the border
		try {
			// The cast throws ClassCastException for a non-bitmap drawable and
			// NullPointerException when getGraphicImage returns null; both are caught.
			retValue = addBitmapToImage(retValue, ((BitmapDrawable)bitmap).getBitmap(), "CENTER");
		} catch (Exception e) {
			//the plain tile is returned when the icon can't be drawn
		}

		return retValue;
	}

	//Creates a bitmap for an action tile
	private Bitmap getActionTileWithIconPadded(int width, int height, String imageName, int padFactor) {
		int borderColor = Color.parseColor("#ffffff");
		//We set the corner fraction to 0.5 for a circle by code
		Bitmap retValue = getRoundedSquareBitmap(width, height, 0.5f, false, borderColor, 0, padFactor, true);
		// The icon box is a quarter of the width by half the height, e.g. 50 × 60 for a 200 × 120
		// tile, and the icon is stretched to fill it.
		int bitmapHeight = (int)height/2;
		int bitmapWidth = (int)width/4;

		Drawable bitmap = getGraphicImage(imageName, bitmapWidth, bitmapHeight, "", null);

		//Paint the bitmap into a frame to add the border
		try {
			// CENTER|BOTTOMPADDED places the icon's bottom edge 4 × (H / 10) above the bitmap's
			// bottom, where H includes the margin. Example: a 120 px tall tile becomes 144 with
			// its circle margin, so a 60 px icon lands at y = 144 − 60 − 56 = 28.
			retValue = addBitmapToImage(retValue, ((BitmapDrawable)bitmap).getBitmap(), "CENTER|BOTTOMPADDED");
		} catch (Exception e) {
			//the plain tile is returned when the icon can't be drawn
		}

		return retValue;
	}

	//This returns a split button modifier tile of the given size and parameters
	private Bitmap getSplitButtonTile(int width, int height, String side, int padFactor) {
		//Get a rounded square
		int borderColor = Color.parseColor("#ffffff");
			//Call the function with the setting for CircleBackground
		Bitmap retValue = getRoundedSquareBitmap(width, height, 0.5f, false, borderColor, 0, padFactor, true);

		//Resize the icon
		int bitmapHeight = (int)height/2;
		int bitmapWidth = (int)width/4;
		// side doubles as the graphic name, so the caller's argument chooses the icon. The icon is
		// stretched to a quarter of the width by half the height.
		Drawable bitmap = getGraphicImage(side, bitmapWidth, bitmapHeight, "", null);

		//Make the dashed line vector image
		Drawable bitmap2 = getGraphicImage("DASHED_LINE", 1, height / 4, "", null);

		//Draw the images on the tile one by one
		try {
			// LEFT|CENTER puts the icon's right edge on the horizontal centre, so the icon sits in
			// the left half. It uses the same vertical rule as CENTER|BOTTOMPADDED: y = H −
			// iconHeight − 4 × (H / 10).
			retValue = addBitmapToImage(retValue, ((BitmapDrawable)bitmap).getBitmap(), "LEFT|CENTER");
		} catch (Exception e) {
		}

		try {
			// The divider is 1 px wide and a quarter of the tile height tall.
			// CENTER|BOTTOM|PADOFFSET centres it horizontally and lifts its bottom H / 10 above
			// the bitmap's bottom. It has its own try, so a failed icon does not stop the divider
			// from being drawn.
			retValue = addBitmapToImage(retValue, ((BitmapDrawable)bitmap2).getBitmap(), "CENTER|BOTTOM|PADOFFSET");
		} catch (Exception e) {
			e.getMessage();
		}

		return retValue;
	}

    /**
     * Draws the component named s at x × y and caches it. border is not a colour: it is passed on
     * as padFactor, the divisor for the horizontal margin of circle-style shapes, and when called
     * from getGraphicImage it carries the 1, 2 or 3 type code. text is drawn only on the branches
     * that use it. Names are matched without case, except for the MENU_BUTTON_ test, which is
     * case-sensitive. A name that no branch matches leaves image null, and a drawable with no
     * bitmap is still cached and returned.
     */
    public Drawable getComponentDrawable(String s, int x, int y, int border, String text)
    {
        BitmapDrawable bitDraw = null;
        Bitmap image = null;
        // key is the cache key. It equals s except in the keyboard branch, where a label makes it
        // s + "_KEY" + text, so each labelled key is cached apart from the blank one. The later
        // chains test key; for every name they list, key is the same as s.
        String key = s;

        // MENU_BUTTON_ names return early through getClassicMenuButtonImage and are not cached.
        // That method returns null, so callers get null for these names.
        if (s.contains("MENU_BUTTON_"))
        {
            return getClassicMenuButtonImage(s, x, y, "", "", "", 0.0);
        }
        else
        {
            // This first chain ends after CASH_TENDER_PRESETS_BUTTON. The chain below is a
            // separate if, so every name is tested against both, but no name appears in both.
            if (s.equalsIgnoreCase("LOGIN_NUM_PAD_BUTTON"))
            {
                // Login pad buttons use white for both fill and border; with useHeight33Percent
                // the radius is a third of y.
                image = getRoundedSquareBitmap(x, y, 0, true, Color.parseColor("#ffffff"), Color.parseColor("#ffffff"), border, true);
            }
            else if (s.equalsIgnoreCase("NUMBER_PAD_BUTTON"))
            {
                image = getRoundedSquareBitmap(x, y, 0, true,  Color.parseColor("#ffffff"), Color.parseColor("#2b2b2b"), border, true);
                if (text != null && !text.isEmpty())
                {
                    // CENTER|BOTTOM in addTextToImage sets y = bitmapHeight − bitmapWidth / 3, so
                    // the label rises as the button widens. Example: a 120 × 120 button with
                    // padFactor 1 grows to 144 × 144 with its margins, and the top of the label
                    // sits at 144 − 48 = 96.
                    image = addTextToImage(image, text, getFont("NORMAL", "MEDIUMLARGE"), Color.WHITE, "CENTER|BOTTOM");
                }
            }
            else if (s.equalsIgnoreCase("HOLLOW_NUM_PAD_BUTTON"))
            {
                // The hollow and plain number pad buttons produce the same image; only the cache
                // key differs.
                image = getRoundedSquareBitmap(x, y, 0, true,  Color.parseColor("#ffffff"), Color.parseColor("#2b2b2b"), border, true);
                if (text != null && !text.isEmpty())
                {
                    image = addTextToImage(image, text, getFont("NORMAL", "MEDIUMLARGE"), Color.WHITE, "CENTER|BOTTOM");
                }
            }
            else if (s.equalsIgnoreCase("HOLLOW_NUM_PAD_BUTTON_DOWN"))
            {
                image = getRoundedSquareBitmap(x, y, 0, true,  Color.parseColor("#ffffff"), Color.parseColor("#2b2b2b"), border, true);
                // The pressed variant is the same shape passed through tintImage with dark false,
                // which halves each colour channel and keeps alpha.
                image = tintImage(image, false);
            }
            else if (s.equalsIgnoreCase("CASH_TENDER_PRESETS_BUTTON"))
            {
                image = getRoundedSquareBitmap(x, y, 0, true,  Color.parseColor("#ffffff"), Color.parseColor("#2b2b2b"), border, true);
                if (text != null && !text.isEmpty())
                {
                    image = addTextToImage(image, text, getFont("NORMAL", "MEDIUMLARGE"), Color.parseColor("#5798c7"), "CENTER|BOTTOM");
                }
            }

            // Second chain. It runs even after a first-chain match; the result is unaffected only
            // because none of its names are in the first chain.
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
                // Tall accept button: a green rounded shape with radius 0.166 × y and the smaller
                // vertical margin of getTallRoundedSquareBitmap.
                Bitmap back = getTallRoundedSquareBitmap(x, y, 0.166f, false,  Color.parseColor("#72B083"), Color.parseColor("#72B083"), border, true);
                int gX = y / 3;
                int gY = y / 3;
                Drawable draw = getGraphicImage("CHECK_MARK", gY, gX, "", "");
                // The check mark is first loaded at y / 3 square and then stretched to 4 × (x /
                // 10) square, so its final size depends only on x. Example: x = 150 gives a 60 ×
                // 60 mark. CENTER|BOTTOM|RADIUSOFFSET lifts it to y = H − markHeight − W / 4.
                image = addBitmapToImage(back, getScaledImage(x / 10 * 4, x / 10 * 4, ((BitmapDrawable)draw).getBitmap()), "CENTER|BOTTOM|RADIUSOFFSET");
            }
            else if (s.equalsIgnoreCase("CASH_TENDER_RED_CANCEL_BUTTON"))
            {
                image = getTallRoundedSquareBitmap(x, y, 0.166f, false,  Color.parseColor("#AC6065"), Color.parseColor("#AC6065"), border, true);
                // The "X" uses the EXTRALARGE size, which initialize does not scale. It is drawn
                // at y = H − textHeight − W / 4 − (H / 2) / 16.
                image = addTextToImage(image, "X", getFont("NORMAL", "EXTRALARGE"), Color.BLACK, "CENTER|BOTTOM|RADIUSOFFSET");
            }
            else if (s.equalsIgnoreCase("TAKE_CASH_FIELD"))
            {
                // A white field with the clear icon at RIGHTPADDED|CENTER, i.e. its right edge H /
                // 8 in from the right. cornerFraction 0.25 applies because the rounded flag is
                // false.
                image = getTextFieldWithClearIcon(x, y, Color.parseColor("#ffffff"), border, 0.25f, false, true, "RIGHTPADDED|CENTER");
            }
            else if (s.equalsIgnoreCase("LOGIN_ACCEPT_BUTTON"))
            {
                // The login button passes green false, so the shape is filled with the green and
                // the plain check mark is used. The hollow variants below pass true and get a
                // transparent fill and the green mark. In both cases the mark is scaled to y / 3
                // square.
                image = getAcceptButton(x, y, border, Color.parseColor("#71af83"), false, 0.0f, true, true, "CENTER", y / 3);
            }
            else if (s.equalsIgnoreCase("HOLLOW_ACCEPT_BUTTON"))
            {
                image = getAcceptButton(x, y, border, Color.parseColor("#71af83"), true, 0.0f, true, true, "CENTER", y / 3);
            }
            else if (s.equalsIgnoreCase("HOLLOW_ACCEPT_BUTTON_DOWN"))
            {
                image = getAcceptButton(x, y, border, Color.parseColor("#71af83"), true, 0.0f, true, true, "CENTER", y / 3);
                image = tintImage(image, false);
            }
            else if (s.equalsIgnoreCase("CONFIRMATION_CANCEL_BUTTON"))
            {
               // cornerFraction 0.5 with the flag off gives fully rounded ends. The border colour
               // carries the red or green, and the fill is the dark grey.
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
                // An empty side keeps both top corners rounded; the LEFT and RIGHT variants square
                // off the corner on that side. Active and inactive tabs differ only in fill
                // colour.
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
                // The colour string goes to Color.parseColor, which accepts "#RRGGBB" and
                // "#AARRGGBB"; any other form throws IllegalArgumentException.
                image = getDisplayOrderBackground(x, y, "#f0f0f0");
            }
            else if (s.equalsIgnoreCase("SCAN_LINE_FIELD"))
            {
                // rounded false with radius 0 gives square corners, and shadow false keeps the
                // fixed 2 px margin whatever border holds.
                image = getTextFieldWithClearIcon(x, y, Color.parseColor("#dfdfdf"), border, 0, false, false, "RIGHT|CENTER");
            }
            else if (s.equalsIgnoreCase("ACTION_TILE_CLOCK_IN_OUT"))
            {
                image = getActionTileWithIcon(x, y, "CLOCK_IN_OUT", border);
                // Tile captions come from program.getLiteral, so the text follows the program's
                // literals. CENTER|BOTTOM|ROUNDBUTTON places the top of the caption two thirds of
                // the way down the tile.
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
                // This tile gets the icon only, with no caption.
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
                // Payment tiles use the padded variant, whose icon box is a quarter of the width
                // wide and sits lower than on the shift tiles.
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
                image = addTextToImage(image, program.getLiteral("CiBus Card"), getFont("NORMAL", "MEDIUM"), Color.WHITE, "CENTER|BOTTOM|ROUNDBUTTON");
            }
            else if (s.equalsIgnoreCase("ACTION_TILE_GIFT_CARD"))
            {
                image = getSplitButtonTile(x, y, "GIFT_CARD", border);
                // Split tiles carry three labels. The two-line title starts one "x" width right of
                // centre and ends above the middle; the two small captions sit below, one left and
                // one right of the centre divider. StaticLayout breaks the title at the line break
                // in the joined string.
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
                // This tile adds |OFFSET, which raises the title by a further quarter of its
                // estimated height, and it uses the grey payments colour instead of white.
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
                // getBackgroundWithClose takes (border, fill, outline colour), so here the fill is
                // dark grey and the outline white, with radius 0.166 × y.
                image = getBackgroundWithClose(x, y, border, Color.parseColor("#2b2b2b"), Color.parseColor("#ffffff"), 0.166f, false);
            }
            else if (s.equalsIgnoreCase("CASH_SCREEN_BG"))
            {
                // This background name matches none of getGraphicImage's fixed names, so it is
                // looked up as a drawable resource of that name. At 0 × 0 it comes back at full
                // size and is stretched here to x × y without keeping its ratio.
                bitDraw = (BitmapDrawable)getGraphicImage("ISRA_CASH_SCREEN_BG", 0, 0, "", "");
                image = getScaledImage(x, y, bitDraw.getBitmap());
            }
            else if (s.equalsIgnoreCase("CASH_DIVIDER_LINE"))
            {
                // The divider is an empty, fully transparent x × y bitmap.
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
                image = getTextFieldWithClearIcon(x, y, Color.parseColor("#ffffff"), border, 0.33f, true, true, "RIGHTPADDEDWITHPREPAD|CENTER");
            }
            else if (s.equalsIgnoreCase("CUSTOMER_SEARCH_FIELD"))
            {
                image = getTextFieldWithClearIcon(x, y, Color.parseColor("#ffffff"), border, 0.33f, true, true, "RIGHTPADDEDWITHPREPAD|CENTER");
            }
            else if (s.equalsIgnoreCase("ITEM_SEARCH_FIELD_RTL"))
            {
                image = getTextFieldWithClearIcon(x, y, Color.parseColor("#ffffff"), border, 0.33f, true, true, "RIGHTPADDEDWITHPREPAD|CENTER");
                // RTL fields draw the left-to-right field and then mirror it. postScale(−1, 1)
                // about the centre flips it left to right, moving the clear icon to the left, and
                // createBitmap with filtering renders the flip into a new bitmap of the same size.
                Matrix m = new Matrix();
                m.postScale(-1, 1, image.getWidth() / 2f, image.getHeight() / 2f);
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
                // Edit fields are a flat background with a 1 px black line. rounded false and
                // radius 0 give square corners, and shadow false keeps the 2 px margin.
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
                // With a label, the labelled cache entry is tried first. Without a label, or when
                // that entry is missing, the blank key image cached under s is reused.
                if (text != null && !text.isEmpty())
                {
                    key = s + "_KEY" + text;
                    cached = (Drawable)images.get(key);
                }
                if (cached == null)
                {
                    cached = (Drawable)images.get(s);
                }
                // instanceof is false for null, so a cache miss falls through to drawing a new
                // blank key.
                if (cached instanceof BitmapDrawable)
                {
                    image = ((BitmapDrawable)cached).getBitmap();
                    // The cached bitmap is copied to a mutable ARGB_8888 bitmap before text is
                    // drawn, because addTextToImage draws into its argument; drawing on the cached
                    // bitmap would leave this label on the shared image.
                    image = image.copy(Bitmap.Config.ARGB_8888, true);
                }
                else
                {
                    // A new key is drawn with circleBackground false, so border is not used as a
                    // divisor here and the margin is a fixed 2 px.
                    image = getRoundedSquareBitmap(x, y, 0, true, Color.parseColor("#ffffff"), Color.parseColor("#2b2b2b"), border, false);
                }
                if (text != null && !text.isEmpty())
                {
                    // CENTER measures the label with a StaticLayout and centres the whole block,
                    // line breaks included.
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
                // These dialog buttons use cornerFraction 0.5 for fully round ends and the fixed 2
                // px margin.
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
                // The logo is decoded from a fixed file under external storage each time this
                // branch runs; the result is still cached under LOGO like any other component.
                String path = Environment.getExternalStorageDirectory().toString();
                bitDraw = new BitmapDrawable(program.getActivity().getResources(), path + "/AccuPOS/logo.png");
                image = bitDraw.getBitmap();
            }
            else if (s.equalsIgnoreCase("TOTAL_VIEW_BACKGROUND"))
            {
                // This name yields a BitmapDrawable with no bitmap. getGraphicImage does not route
                // the name here, because it builds its own colour-filled bitmap for it.
                image = null;
            }
            else if (s.equalsIgnoreCase("RETAIL_ORDER_VIEW_REMOVE_ICON"))
            {
                // A transparent x × y canvas holds the remove icon, fitted into three quarters of
                // each side with its ratio kept and centred. Example: 40 × 40 gives a 30 × 30 box.
                image = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(image);
                canvas.drawColor(Color.TRANSPARENT);
                bitDraw = (BitmapDrawable)getGraphicImage("REMOVE_ICON", 0, 0, "", "");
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
                // Here the mark is scaled from y, not x: 6 × (y / 10) square with its ratio kept,
                // centred on the button.
                image = addBitmapToImage(image, getScaledImage(y / 10 * 6, y / 10 * 6, ((BitmapDrawable)draw).getBitmap(), true), "CENTER");
            }
            else if (s.equalsIgnoreCase("EDIT_ORDER_ID_FIELD"))
            {
                // Built like the search field with TRANSPARENT as both fill and outline, so only
                // the clear icon and the line show. It is then mirrored, which moves the icon to
                // the left and the line's gap to the right.
                image = getTextLineWithClearIcon(x, y, Color.TRANSPARENT, border, 0.33f, true, true, "RIGHTPADDEDWITHPREPAD|CENTER");
                Matrix m = new Matrix();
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
                // The label colour comes from getTextColor under the button's own name, so text
                // and outline colours are kept in step.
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
                // The size name here returns a fixed 45 from getFont, so these X labels do not
                // follow initialize's scaling.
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
                // The mark is scaled to 2 × (y / 4): for y = 90 that is 44, not 45, because of
                // integer division.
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
                // Separator lines are x × 1 bitmaps filled black with eraseColor; y is ignored.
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
                // The X is drawn only when text is non-empty, although the text itself is not
                // used.
                image = getRoundedSquareBitmap(x, y, 0, true,  Color.parseColor("#EE2035"), Color.parseColor("#FFFFFF"), border, false);
                if (text != null && !text.isEmpty())
                {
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

        // These chains test key; outside the keyboard branch key equals s, so they act as further
        // branches of the name dispatch. They run after the blocks above, so a match here would
        // replace an image set there, but none of their names appear above.
        if (key.equalsIgnoreCase("CARD_TENDER_NUM_PAD_BUTTON"))
            image = getRoundedSquareBitmap(x, y, 0, true, Color.parseColor("#ffffff"), Color.parseColor("#ffffff"), border, true);
        else if (key.equalsIgnoreCase("CARD_TENDER_WIDE_BUTTON"))
            image = getRoundedSquareBitmap(x, y, 0, true, Color.parseColor("#ffffff"), Color.parseColor("#ffffff"), border, true);
        else if (key.equalsIgnoreCase("CARD_TENDER_TALL_ACCEPT_BUTTON"))
        {
            // Card tender buttons use the tall shape with radius 0.08 × y and place the icon at
            // CENTER|BOTTOMPADDED, so its bottom sits 4 × (H / 10) above the bitmap's bottom.
            Bitmap back = getTallRoundedSquareBitmap(x, y, 0.08f, false,  Color.parseColor("#7EC828"), Color.parseColor("#7EC828"), border, true);
            int gX = y / 3;
            int gY = y / 3;
            Drawable draw = getGraphicImage("CHECK_MARK", gY, gX, "", "");
            image = addBitmapToImage(back, getScaledImage(x / 10 * 4, x / 10 * 4, ((BitmapDrawable)draw).getBitmap()), "CENTER|BOTTOMPADDED");
        }
        else if (key.equalsIgnoreCase("CARD_TENDER_RED_CANCEL_BUTTON"))
        {
            Bitmap back = getTallRoundedSquareBitmap(x, y, 0.08f, false,  Color.parseColor("#EE2035"), Color.parseColor("#EE2035"), border, true);
            int gX = y / 3;
            int gY = y / 3;
            // The close graphic name matches none of getGraphicImage's fixed names, so it is
            // looked up as a drawable resource of that name; getImage falls back to the default
            // tile resource when no such resource is found.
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

        // Third chain, for the check-info screen, with the same shapes as the card tender group.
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

        // Every path that reaches here caches its result, replacing any earlier drawable under the
        // same key. Nothing in this class removes entries, so each new keyboard label adds one.
        BitmapDrawable drawable = new BitmapDrawable(program.getActivity().getResources(), image);
        images.put(key, drawable);

        return drawable;
    }

    /**
     * Fills w × h with the given colour and centres the logo file on it, scaled to height h with
     * its width taken from the logo's aspect ratio.
     */
    private Bitmap getDisplayOrderBackground(int w, int h, String color)
    {
        // get the logo image

        String path = Environment.getExternalStorageDirectory().toString();

        // The file is decoded on every call; nothing here caches it.
        BitmapDrawable bit = new BitmapDrawable(program.getActivity().getResources(), path + "/AccuPOS/logo.png");
        // The width keeps the logo's ratio at height h: a 400 × 100 logo at h = 60 gives width
        // 240. getScaledImage with preserveRatio then fits the logo inside that box.
        int width = (int)(((float)bit.getIntrinsicWidth() / bit.getIntrinsicHeight()) * h);
        Bitmap logo = getScaledImage(width, h, bit.getBitmap(), true);

        Bitmap image = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(image);
        cv.drawColor(Color.parseColor(color));

        // overlay a semi transparent fill of the same color

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor(color));
        paint.setAlpha(30);
        cv.drawRect(new Rect(0, 0, cv.getWidth(), cv.getHeight()), paint);

        // If the logo is missing or fails to scale, the overlay throws and the colour fill alone
        // is returned.
        try
        {
            image = addBitmapToImage(image, logo, "CENTER");
        }
        catch (Exception e)
        {
        }

        return image;
    }

    // Builds the drawable for a named graphic, optionally resized and with text drawn on it
    @Override
    public Drawable getGraphicImage(String imageName, int width, int height, String text, String color) {
    	// graphObj records whether a new bitmap was produced on this call. When it is non-null at
    	// the end, that bitmap is wrapped in a fresh BitmapDrawable.
    	Object graphObj = null;
    	Bitmap bitMapObj = null;
    	Drawable drawable = null;
    	
    	boolean imageIsTransparent = false;
    	int textColor = Color.TRANSPARENT;
    	int backColor = Color.TRANSPARENT;
    	boolean stretch = false;
    	// type is the 1, 2 or 3 code passed to getComponentDrawable as border, where it becomes
    	// padFactor in the rounded-shape drawers. Example: a 200 px wide circle-style button gets
    	// a horizontal margin of 200 / 1 / 5 = 40 for type 1, 20 for type 2 and 13 for type 3.
    	int type = 0;
    	String imageSourceName = "";
    	
    	// Null or empty names return null at once, before any lookup or error report.
    	if(imageName == null || imageName.isEmpty()) {
    		return null;
    	}
    	
    	// Upper-casing lets the case-sensitive contains tests below match any input case. The
    	// upper-cased name is also what goes to getComponentDrawable and, in the final else, what
    	// is used as the resource name.
    	imageName = imageName.toUpperCase();
    	
        // Then get the image resource
        if(imageName.equalsIgnoreCase("SCANLINE_CLEAR_KEY") || imageName.equalsIgnoreCase("CLEAR_KEY")) {
        	imageSourceName = "clear_key";
        } else	        if(imageName.equalsIgnoreCase("CHECK_MARK")) {
        	imageSourceName = "checkmark";
        } else	        if(imageName.equalsIgnoreCase("LOGO")) {
        	// LOGO sets only the transparent flag and type 3, so it is built by
        	// getComponentDrawable, which reads the logo file.
        	imageIsTransparent = true;
        	type = 3;
        } else if (imageName.equalsIgnoreCase("TOTAL_VIEW_BASE_LOGO")) {
        	// stretch matters only when width or height is not positive: the loaded image then
        	// goes through getScaledImage with preserveRatio true instead of being copied at full
        	// size.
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
        	// The toggle names share two resources: every *_OFF name loads the same off image and
        	// every *_ON name the same on image.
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
        	// Component names get type 1, 2 or 3. The type sets the margin divisor in
        	// getComponentDrawable, so two names that share a shape can still get different
        	// padding.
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
	        	// Any other name is used as a drawable resource name as given, after upper-casing.
	        	imageSourceName = imageName;
	        }
        	
        try {
	        if(imageSourceName.isEmpty()) {
	        	
	        	// Of the names above, only TOTAL_VIEW_BACKGROUND reaches this branch, and it is
	        	// the only one that sets backColor.
	        	if(!imageIsTransparent){
	        		// width and height
	        		if (width == 0 || height == 0) {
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
	        		// Drawn components are returned straight from getComponentDrawable, which
	        		// caches them too. The text and colour handling below is skipped, and text
	        		// reaches only the branches there that draw it.
	        		return getComponentDrawable(imageName, width, height, type, text);
	        	} 
	        } else {
	        	// getImage returns the cached or newly loaded resource drawable itself. Each path
	        	// below therefore works on a copy or a new bitmap, so the cached original is not
	        	// drawn on.
	        	drawable = getImage(imageSourceName);
	        
		        // if width and height are given, resize the source image
		        if (drawable != null && drawable instanceof BitmapDrawable) {
		        	Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
		        	// When both sizes are positive, the image is stretched to exactly width ×
		        	// height without keeping its ratio. Example: a 64 × 32 icon asked for at 40 ×
		        	// 40 becomes 40 × 40.
		        	if (width > 0 && height > 0) {
		        		bitMapObj = bitmap;
		        		bitMapObj = getScaledImage(width, height, bitMapObj);
		        		graphObj = bitMapObj;
		        		drawable = new BitmapDrawable(program.getActivity().getResources(), bitMapObj);
		        	} else if (stretch) {
		        		bitMapObj = getScaledImage(width, height, ((BitmapDrawable)drawable).getBitmap(), true);
		        		graphObj =  bitMapObj;
		        		drawable = new BitmapDrawable(program.getActivity().getResources(), bitMapObj);
		        	} else {
		        		// the image is full size
		        		bitMapObj = ((BitmapDrawable)drawable).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
		        		graphObj = bitMapObj;
		        	}
		        		
		        } else {
		        	// A nine-patch with a size is drawn stretched into a width × height bitmap.
		        	// Other drawable types, and nine-patches with no size, are returned as loaded.
		        	if (drawable != null && drawable instanceof NinePatchDrawable && width > 0 && height > 0) {
		        		bitMapObj = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		        		graphObj = bitMapObj;
	        			Canvas canvas = new Canvas(bitMapObj);
	        			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
	        			drawable.draw(canvas);
		        		drawable = new BitmapDrawable(program.getActivity().getResources(), bitMapObj);
	        		} 
		        }
	        }
	        
	        // Add text if there is any
	        
	        if (text != null && !text.isEmpty()) {
	        	// If no bitmap was made above, one is made now so the text has a mutable target.
	        	// For a nine-patch this uses width and height as given, so both must be positive.
	        	if (graphObj == null && drawable != null && drawable instanceof BitmapDrawable) {
	        		bitMapObj = ((BitmapDrawable)drawable).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
	        		graphObj = bitMapObj;
	        	} else if (graphObj == null && drawable != null && drawable instanceof NinePatchDrawable) {
	        		bitMapObj = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	        		graphObj = bitMapObj;
        			Canvas canvas = new Canvas(bitMapObj);
        			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        			drawable.draw(canvas);
	        	}
	        	// A named colour goes through translateColor. With no name the colour stays
	        	// Color.TRANSPARENT, and an unknown name also maps to 0, which is transparent.
	        	textColor = (color != null && !color.isEmpty()) ? translateColor(color) : (int)textColor;
	        	
	        	bitMapObj = addTextToImage(bitMapObj, text, null, textColor, 0, 0);
	        	graphObj = bitMapObj;
	        }
	        
	        // When a bitmap was produced it is rewrapped, so the returned drawable shows it;
	        // otherwise the resource drawable is returned as loaded.
	        if (graphObj != null) {
        		drawable = new BitmapDrawable(program.getActivity().getResources(), bitMapObj);
        	} 
        	// Finally, return the drawable with resized image and text
        	
        	return drawable;
        	
        } catch (Exception exception) {
        	// On any exception the error goes to the program, and whatever drawable was built so
        	// far is returned, which may be null.
        	program.raiseException(exception);
        	return drawable;
        }
	}

	/**
	 * Maps a fixed set of colour names, compared without case, to opaque RGB values; Color.rgb
	 * sets alpha to 255. Any other name returns 0, which as an ARGB int is fully transparent. A
	 * null name throws NullPointerException.
	 */
	public int translateColor(String color)
	{
		if (color.equalsIgnoreCase("lightBlack")) {
			return Color.rgb(43, 43, 43);
		} else if (color.equalsIgnoreCase("lightGray")) {
			return Color.rgb(204, 204, 204);
		} else if (color.equalsIgnoreCase("lightWhite")) {
			return Color.rgb(245, 245, 245);
		} else if (color.equalsIgnoreCase("lightYellow")) {
			return Color.rgb(255, 245, 143);
		} else if (color.equalsIgnoreCase("lightBlue")) {
			return Color.rgb(160, 200, 240);
		} else if (color.equalsIgnoreCase("white")) {
			return  Color.rgb(255, 255, 255);
		} else if (color.equalsIgnoreCase("black")) {
			return  Color.rgb(0, 0, 0);
		} else if (color.equalsIgnoreCase("gray")) {
			return  Color.rgb(170, 170, 170);
		} else if (color.equalsIgnoreCase("maroon")) {
			return  Color.rgb(153, 0, 0);
		} else if (color.equalsIgnoreCase("red")) {
			return  Color.rgb(255, 0, 0);
		} else if (color.equalsIgnoreCase("blue")) {
			return  Color.rgb(0, 0, 255);
		} else if (color.equalsIgnoreCase("magenta")) {
			return  Color.rgb(240, 0, 240);
		} else if (color.equalsIgnoreCase("darkPurple")) {
			return  Color.rgb(58, 0, 62);
		} else if (color.equalsIgnoreCase("green")) {
			return  Color.rgb(0, 255, 0);
		} else if (color.equalsIgnoreCase("darkBlue")) {
			return  Color.rgb(0, 0, 102);
		} else if (color.equalsIgnoreCase("mediumBlue")) {
			return  Color.rgb(0, 102, 153);
		} else if (color.equalsIgnoreCase("brown")) {
			return  Color.rgb(153, 102, 0);
		} else if (color.equalsIgnoreCase("olive")) {
			return  Color.rgb(153, 204, 0);
		} else if (color.equalsIgnoreCase("darkOlive")) {
			return  Color.rgb(153, 153, 102);
		} else if (color.equalsIgnoreCase("purple")) {
			return  Color.rgb(153, 51, 204);
		} else if (color.equalsIgnoreCase("lightBrown")) {
			return  Color.rgb(204, 102, 51);
		} else if (color.equalsIgnoreCase("lightPink")) {
			return  Color.rgb(204, 153, 153);
		} else if (color.equalsIgnoreCase("yellow")) {
			return  Color.rgb(255, 255, 0);
		} else if (color.equalsIgnoreCase("darkGreen")) {
			return  Color.rgb(0, 51, 0);
		} else if (color.equalsIgnoreCase("darkGray")) {
			return  Color.rgb(102, 102, 102);
		} else {
			return 0;
		}		
	}

	/**
	 * Parameters reach getRoundedSquareBitmap by position: radius becomes cornerFraction, rounded
	 * becomes useHeight33Percent, color serves as both outline and fill, borderColor becomes
	 * padFactor and shadow becomes circleBackground.
	 */
	private Bitmap getTextFieldWithClearIcon(int width, int height, int color, int borderColor, float radius, boolean rounded, boolean shadow, String alignment)
	{
		Bitmap background = getRoundedSquareBitmap(width, height, radius, rounded, color, color, borderColor, shadow);
		// The clear icon is a third of the field height tall and 2.48 times as wide, stretched to
		// that box. Example: height 60 gives a 49 × 20 icon.
		int iconHeight = height / 3;
		// If the icon cannot be loaded or cast, the field is returned without it.
		try {
			// the clear icon is drawn with a 2.48:1 width to height ratio
			return addBitmapToImage(background,
					((BitmapDrawable) getGraphicImage("CLEAR_KEY", (int) (iconHeight * 2.48f), iconHeight, "", "")).getBitmap(), alignment);
		} catch (Exception e) {
			return background;
		}
	}

	/**
	 * Same parameter mapping as getTextFieldWithClearIcon. The icon is half the height tall and is
	 * fitted into its 2.48:1 box with the ratio kept, and then a black line is added.
	 */
	private Bitmap getTextLineWithClearIcon(int width, int height, int color, int borderColor, float radius, boolean rounded, boolean shadow, String alignment)
	{
		Bitmap background = getRoundedSquareBitmap(width, height, radius, rounded, color, color, borderColor, shadow);
		int iconHeight = height / 2;
		try {
			background = addBitmapToImage(background,
					getScaledImage((int) (iconHeight * 2.48f), iconHeight,
					((BitmapDrawable) getGraphicImage("CLEAR_KEY", 0, 0, "", "")).getBitmap(), true), alignment);
			// one pixel high black line along the top, leaving room on the right
			Bitmap line = Bitmap.createBitmap(width - width / 15, 1, Bitmap.Config.ARGB_8888);
			// The line is width − width / 15 long. With RIGHTPADDEDWITHPREPAD|TOP it goes to X = W
			// − lineWidth − W / 15 and Y = H − 1, the last row, where W and H are the background's
			// full size including margins.
			line.eraseColor(Color.BLACK);
			background = addBitmapToImage(background, line, "RIGHTPADDEDWITHPREPAD|TOP");
		} catch (Exception e) {
		}
		return background;
	}

	/**
	 * Draws a field background and a 1 px black line as wide as the requested width. Parameters
	 * map as in getTextFieldWithClearIcon; alignment is not used.
	 */
	private Bitmap getTextLine(int width, int height, int color, int borderColor, float radius, boolean rounded, boolean shadow, String alignment)
	{
		Bitmap background = getRoundedSquareBitmap(width, height, radius, rounded, color, color, borderColor, shadow);
		try {
			Bitmap line = Bitmap.createBitmap(width, 1, Bitmap.Config.ARGB_8888);
			line.eraseColor(Color.BLACK);
			// CENTER|TOP in addBitmapToImage gives X = W − lineWidth and Y = H − 1. With the 2 px
			// margin of a non-circle background, the line spans x = 2 to W − 1 on the bottom row.
			return addBitmapToImage(background, line, "CENTER|TOP");
		} catch (Exception e) {
			return background;
		}
	}

	/**
	 * A field with a drop-down icon fitted into a quarter of the width by a quarter of the height,
	 * ratio kept, at the given alignment, plus the same bottom line as getTextLine.
	 */
	private Bitmap getDropDownField(int width, int height, int color, int borderColor, float radius, boolean rounded, boolean shadow, String alignment)
	{
		Bitmap background = getRoundedSquareBitmap(width, height, radius, rounded, color, color, borderColor, shadow);
		int iconHeight = height / 4;
		try {
			background = addBitmapToImage(background,
					getScaledImage((int) (width * 0.25f), iconHeight,
					((BitmapDrawable) getGraphicImage("DROP_DOWN_ICON", 0, 0, "", "")).getBitmap(), true), alignment);
			Bitmap line = Bitmap.createBitmap(width, 1, Bitmap.Config.ARGB_8888);
			line.eraseColor(Color.BLACK);
			background = addBitmapToImage(background, line, "CENTER|TOP");
		} catch (Exception e) {
		}
		return background;
	}

	/**
	 * A white canvas with the base logo stretched to six tenths of each side and centred. Example:
	 * 300 × 100 gives a 180 × 60 logo at (60, 20).
	 */
	private Bitmap getTotalViewLogo(int width, int height)
	{
		Bitmap background = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		background.eraseColor(Color.WHITE);
		Environment.getExternalStorageDirectory().toString();
		Drawable logo = getGraphicImage("TOTAL_VIEW_BASE_LOGO", 0, 0, "", "");
		// the logo fills six tenths of the area, centered
		return addBitmapToImage(background,
				getScaledImage(width / 10 * 6, height / 10 * 6, ((BitmapDrawable) logo).getBitmap(), false), "CENTER");
	}

	/**
	 * green selects a hollow button: transparent fill, color used only for the outline, and the
	 * green check mark. Otherwise the shape is filled with color and the plain mark is used. Shape
	 * parameters map as in getTextFieldWithClearIcon, with borderColor becoming padFactor. The
	 * mark is loaded at a third of the height and then stretched to iconSize square.
	 */
	private Bitmap getAcceptButton(int width, int height, int borderColor, int color, boolean green, float radius, boolean rounded, boolean shadow, String alignment,
			int iconSize)
	{
		Drawable checkMark;
		int fillColor;
		if (green) {
			int iconHeight = height / 3;
			checkMark = getGraphicImage("CHECK_MARK_GREEN", iconHeight, iconHeight, "", "");
			fillColor = 0;
		} else {
			int iconHeight = height / 3;
			checkMark = getGraphicImage("CHECK_MARK", iconHeight, iconHeight, "", "");
			fillColor = color;
		}
		Bitmap background = getRoundedSquareBitmap(width, height, radius, rounded, color, fillColor, borderColor, shadow);
		Bitmap scaledCheckMark = getScaledImage(iconSize, iconSize, ((BitmapDrawable) checkMark).getBitmap());
		try {
			background = addBitmapToImage(background, scaledCheckMark, alignment);
		} catch (Exception e) {
		}
		return background;
	}

	/**
	 * Only the rounded background is drawn. color becomes the outline, fillColor the fill,
	 * borderColor the padFactor, radius the cornerFraction and rounded the third-of-height flag.
	 * circleBackground is false, so padFactor is not used and the margin is 2 px.
	 */
	private Bitmap getBackgroundWithClose(int width, int height, int borderColor, int fillColor, int color, float radius, boolean rounded)
	{
		Bitmap background = getRoundedSquareBitmap(width, height, radius, rounded, color, fillColor, borderColor, false);
		try {
			getFont("NORMAL", "MEDIUM");
			getTextColor("CancelScreenText");
		} catch (Exception e) {
		}
		return background;
	}

	/**
	 *Returns the cached drawable for the given name, or a tinted copy of the given drawable to indicate a pressed state.
	 **/
	@Override
	public Drawable getPressedState(String imageDrawableName, Drawable image, boolean dark)
	{
		// A cached entry under the given name takes priority and is returned untinted, so passing
		// the key of a component already drawn returns that component as drawn.
		Drawable returnDrawable = null;
		Bitmap bitmap=null;
		try {
			if (images.containsKey(imageDrawableName)) {
				returnDrawable = (Drawable)images.get(imageDrawableName);
				return returnDrawable;
			}
			// A bitmap drawable is copied before tinting, and tintImage draws into a new bitmap,
			// so the source drawable is left unchanged.
			if (image != null && image instanceof BitmapDrawable){
				BitmapDrawable temp = (BitmapDrawable)image;
				bitmap = temp.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
			} else if (image != null && image instanceof NinePatchDrawable){
				bitmap=Bitmap.createBitmap(image.getIntrinsicWidth(), image.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			}
			// A null image leaves bitmap null, so tintImage throws; the catch reports the error
			// and null is returned.
			Bitmap highlight = tintImage(bitmap, dark);
			returnDrawable = new BitmapDrawable(program.getActivity().getResources(), highlight);
		} catch (Exception e) {
			program.raiseException(e);
		}
		return returnDrawable;
	}

	/**
	 * Returns a new bitmap of the same size with the colour filter applied; the input is only
	 * read. A null bitmap throws NullPointerException.
	 */
	public Bitmap tintImage(Bitmap bitmap, boolean dark) {
		ColorMatrix matrix=new ColorMatrix();

		matrix.setSaturation(0);
		Paint paint=new Paint();
		if(dark){
			// Dark: the scale halves red, green and blue and keeps a fifth of alpha, and the
			// result is drawn with LIGHTEN onto the empty bitmap. Example: an opaque white pixel
			// becomes a grey of about 128 per channel with alpha about 51.
			matrix.setScale(.5f, .5f, .5f, .2f);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
		} else{
			// Light: the same halving of colour with alpha kept, so an opaque white pixel becomes
			// an opaque mid grey. DST_OVER onto a transparent bitmap leaves the source fully
			// visible.
			matrix.setScale(.5f, .5f, .5f, 1);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
		}
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));

		Bitmap highlight=Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas=new Canvas(highlight);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return highlight;
	}

	@Override
	public Font getFont(String fontStyle, String fontSize) {

		Typeface retTypeface = normalTypeface;
		int androidTypefaceMode = Typeface.NORMAL;
		String nameSuffix = "";

		// The style tests are independent ifs, and each needs an exact name; an unknown style
		// keeps the normal face and mode. BOLD sets suffix "bd", ITALIC "i" and BOLDITALIC "bi".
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

		String typefaceName = "Arial" + nameSuffix;

		// No preloaded typeface: use a system font or load the matching asset file
		if (retTypeface == null) {
			// The lower-cased fixed family name holds no "android:" prefix, so the asset route
			// runs: family + suffix + ".ttf", lower-cased, e.g. a file ending "bd.ttf" for bold.
			// If the asset is missing, createFromAsset throws, and the system family of that name
			// is used with the style mode.
			if (("Arial".toLowerCase()).contains("android:"))
				retTypeface = Typeface.create(typefaceName.substring(8), androidTypefaceMode);
			else {
				typefaceName += ".ttf";
				try {
					retTypeface = Typeface.createFromAsset(program.getAssets(), typefaceName.toLowerCase());
				} catch (Exception e) {
					retTypeface = Typeface.create("Arial", androidTypefaceMode);
				}
			}
		}

		// Size names are compared without case. Any name not listed, NORMAL included, gets
		// defaultFontSize. Only default and the six level names read fields; each screen-specific
		// name returns a fixed value that initialize does not scale.
		float retFloat = defaultFontSize;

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

		// A new Font is built on each call; nothing is cached.
		return new Font(retTypeface, retFloat);
	}

	@Override
	public int getTextColor(String type) {
		// Each known name, compared without case, returns a fixed colour. An unknown name returns
		// 0, which is fully transparent, and a null name throws NullPointerException.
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
			// LTGRAY is the platform constant 0xFFCCCCCC, an opaque light grey.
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
		// The first three tests are separate ifs, and the else-if chain starts at
		// RETAIL_ORDER_VIEW_SELECTED_ROW, so every name is checked against the first three and
		// then against the chain. No name appears twice, so at most one match sets the colour.
		// Unknown names return 0, which is transparent.
		int returnColor = 0;
		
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
				// Example: a 100 px tall bitmap with an opaque centre pixel and 10 non-opaque
				// pixels in the centre column above row 50 returns 110. A bitmap with a
				// transparent centre returns its plain height. Callers halve the result for a
				// vertical centre, so a transparent top margin pushes that centre down.
				int AddHeight = 0;
				if (bitMap == null)
					return AddHeight;

				int height = bitMap.getHeight();
				if (bitMap == null)
					return AddHeight;
				
				int width = bitMap.getWidth();
				// A bitmap of zero width adds nothing and returns 0.
				if (width <= 0)
					return AddHeight;
				
				int centerX = width / 2;

				int centerY = bitMap.getHeight() / 2;

				int pixel = 0;
				// On a circle-style shape the centre pixel is the fill. When the fill colour is
				// transparent, as on the action tiles, the plain height is returned.
				pixel = bitMap.getPixel(centerX, centerY);

				if (Color.alpha(pixel) < 255)
					return height;
				else {
					// Only the upper half of the centre column is scanned, and every non-opaque
					// pixel there is counted, including the top margin and anti-aliased edge
					// pixels. Example: a 12 px transparent top margin plus one soft edge pixel
					// adds 13.
					for (int i = 0; i < centerY; i++) {
						pixel = bitMap.getPixel(centerX, i);

						if (Color.alpha(pixel) < 255)
							AddHeight++;
					}

					return height + AddHeight;
				}
	
	}

	
	
	/**
	 * Draws bmp2 onto destination in place and returns destination, so destination must be
	 * mutable. result must match one of the names below exactly, apart from case; an unmatched
	 * name leaves X and Y at 0, the top-left corner. Coordinates can go negative or past the
	 * edges, and the overlay is then clipped.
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
			// RIGHTPADDED puts the right edge H / 8 in from the right. Example: a 302 × 62 field
			// and a 49 px icon give X = 302 − 49 − 7 = 246.
			X = (destination.getWidth() - bmp2.getWidth())
					- (destination.getHeight() / 8);
			Y = centerY - bmpCY;
		}else if (result.equalsIgnoreCase("RIGHTPADDED|CENTER|PADOFFSET")) {
			X = (destination.getWidth() - bmp2.getWidth() - destination
					.getHeight() / 8) - (destination.getWidth() / 16);
			Y = centerY - bmpCY;
		}else if (result.equalsIgnoreCase("RIGHTPADDEDWITHPREPAD|CENTER")) {
			// The prepad variant pads by W / 15 instead: for W = 302 that is 20, so X = 302 − 49 −
			// 20 = 233.
			X = (destination.getWidth() - bmp2.getWidth())
					- (destination.getWidth() / 15);
			Y = centerY - bmpCY;
		}else if (result.equalsIgnoreCase("RIGHT|ALIGN")) {
			X = destination.getWidth() - bmp2.getWidth();
			Y = 0;
		}
		else if (result.equalsIgnoreCase("RIGHT|BOTTOM")) {
			// The BOTTOM variants use getBitMapHeight, which can exceed the real height, so the
			// overlay can land partly below the bitmap and be clipped.
			X = destination.getWidth() - bmp2.getWidth();
			Y = getBitMapHeight(destination) - bmp2.getHeight();
		}
		else if (result.equalsIgnoreCase("CENTER")) {
			X = centerX - bmpCX;
			Y = centerY - bmpCY;
		}
		else if (result.equalsIgnoreCase("CENTER|TOP")) {
			// CENTER|TOP aligns the overlay's bottom-right corner with the destination's: X = W −
			// w and Y = H − h, so a 1 px line lies on the last row.
			X = destination.getWidth() - bmp2.getWidth();
			Y = destination.getHeight() - bmp2.getHeight();
		}
		else if (result.equalsIgnoreCase("RIGHTPADDEDWITHPREPAD|TOP")) {
			X = (destination.getWidth() - bmp2.getWidth())
					- (destination.getWidth() / 15);
			Y = destination.getHeight() - bmp2.getHeight();
		}
		else if (result.equalsIgnoreCase("CENTER|TOP|RADIUSOFFSET")) {
			// The net vertical shift from the centre is −H / 7 + H / 16. Example: H = 140 gives
			// −20 + 8 = −12 px.
			X = centerX - bmpCX;
			Y = (centerY - bmpCY) - (destination.getHeight() / 7);
			Y = Y + (destination.getHeight() / 16);
		}
		else if (result.equalsIgnoreCase("CENTER|BOTTOM")) {
			X = centerX - bmpCX;
			Y = getBitMapHeight(destination) - bmp2.getHeight();
		}
		else if (result.equalsIgnoreCase("CENTER|BOTTOM|RADIUSOFFSET")) {
			// RADIUSOFFSET subtracts a quarter of the width, not the height, so a wider bitmap
			// pushes the overlay higher. Example: W = 150, H = 330 and a 60 px mark give Y = 330 −
			// 60 − 37 = 233.
			X = centerX - bmpCX;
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
			// BUTTONOFFSET lifts the bottom by 9 × (H / 20), about 45% of the height.
			Y = destination.getHeight() - bmp2.getHeight()
					- ((destination.getHeight() / 20) * 9);
		}
		else if (result.equalsIgnoreCase("CENTER|BOTTOMPADDED")) {
			X = centerX - bmpCX;
			Y = destination.getHeight() - bmp2.getHeight()
					- ((destination.getHeight() / 10) * 4);
		}
		else if (result.equalsIgnoreCase("LEFT")) {
			X = 0;
			Y = 0;
		}
		else if (result.equalsIgnoreCase("LEFT|CENTER")) {
			// LEFT|CENTER ends the overlay at the horizontal centre and uses the BOTTOMPADDED
			// vertical rule.
			X = centerX - bmp2.getWidth();
			Y = destination.getHeight() - bmp2.getHeight()
					- ((destination.getHeight() / 10) * 4);
		}
		else if (result.equalsIgnoreCase("LEFT|CENTER|BUTTONOFFSET")) {
			X = centerX - bmp2.getWidth();
			Y = destination.getHeight() - bmp2.getHeight()
					- ((destination.getHeight() / 20) * 9);
		}else if (result.equalsIgnoreCase("LEFT|ALIGN|CENTER")) {
			// Starts from the X that ends the overlay at the centre and moves left by a third of
			// that X. Example: centerX 100 and a 40 px overlay give 60 − 20 = 40.
			X = centerX - bmp2.getWidth();
			X = X
					- ((centerX - bmp2.getWidth()) / 3);
			Y = centerY - bmpCY;
		}else if(result.equalsIgnoreCase("LEFT|ALIGN")){
			X = 0;
			Y = 0;
		}
		
		// new Canvas on an immutable bitmap throws IllegalStateException. This method has no
		// catch, so the callers here wrap it in try.
		Canvas canvas = new Canvas(destination);
		canvas.drawBitmap(bmp2, X, Y, paint);
		return destination;		
	}
	
	/**
	 * Returns the resource drawable for a name: from images when present, otherwise loaded by name
	 * from the app's drawable resources and then cached. The cached instance itself is returned,
	 * so callers copy before drawing on its bitmap.
	 */
	private Drawable getImage(String imageName){
		Drawable image = null;
		try{
			// Hashtable.get throws NullPointerException for a null name; the error is reported and
			// null is returned.
			image = (Drawable)images.get(imageName);
		} catch (Exception e){
			program.raiseException(e);
			return image;
		}
		if(image != null){
			return image;
		}
		
		try{
			// getIdentifier returns 0 when no drawable has that name. image then stays null and
			// the fixed fallback tile resource is loaded instead, so an unknown name still yields
			// a drawable, which is cached under that name.
			int  resIdD = program.getActivity().getResources().getIdentifier(imageName, "drawable", program.getActivity().getPackageName());
			if(resIdD > 0){
				image = program.getActivity().getResources().getDrawable(resIdD);
			}
			if(image == null)
				image = program.getActivity().getResources().getDrawable(R.drawable.whiteroundedtile);
		} catch (Exception e){
			try{
				program.raiseException(e);
			} catch (Exception e2){
				program.raiseException(e2);
				return image;
			}			
		}
		if(image == null){
			return image;
		}
		try{
			if(images == null)
				images = new Hashtable();
			images.put(imageName, image);
		} catch (Exception e){
			program.raiseException(e);
			return image;
		}
		return image;
	}
	
	/**
	 * Stretches to exactly width × height, ignoring the aspect ratio.
	 */
	private Bitmap getScaledImage(int width, int height, Bitmap bmp){
		return getScaledImage(width, height, bmp, false);
	}
	
	/**
	 * With preserveRatio the bitmap is fitted inside width × height with its ratio kept and no
	 * padding, so one side can come out smaller: 200 × 100 into 60 × 60 gives 60 × 30. Without it,
	 * a new width × height bitmap with the source's config is drawn through a scale matrix.
	 * Failures, such as a zero or negative size, are reported, and null is returned if the result
	 * bitmap was not yet made.
	 */
	@Override
	public Bitmap getScaledImage(int width, int height, Bitmap bmp, boolean preserveRatio){
		Bitmap resizedBitmap = null;
		try{
			float scaleWidth = ((float) width) / bmp.getWidth();
			float scaleHeight = ((float) height) / bmp.getHeight();
			
			Matrix matrix = new Matrix(); 
			if(preserveRatio){
				// ScaleToFit.CENTER uses the smaller of the two scale factors, so the whole source
				// fits; createBitmap then sizes the result to the scaled source.
				matrix.setRectToRect(
						new RectF(0, 0, bmp.getWidth(), bmp.getHeight()), 
						new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);	
				
				resizedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
				return resizedBitmap;
			}
			
			resizedBitmap = Bitmap.createBitmap(width, height, bmp.getConfig());
			
			// RESIZE THE BIT MAP
			matrix.setScale(scaleWidth, scaleHeight, 0, 0);
			// "RECREATE" THE NEW BITMAP
			Canvas canvas = new Canvas(resizedBitmap);
			// The scale is set on the canvas, so the source is drawn at (0, 0) and filtered as it
			// is stretched. Example: a 100 × 50 source scaled to 40 × 40 uses factors 0.4 and 0.8.
			canvas.setMatrix(matrix);
			Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG );
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setFilterBitmap(true);
            canvas.drawBitmap(bmp, 0, 0, paint);
		} catch (Exception e){
			program.raiseException(e);
		}
		return resizedBitmap;
	}
	
	// Draws the overlay horizontally centred; a non-positive yPos centres it vertically as well
	private Bitmap addBitmapToImage(Bitmap bmp, Bitmap overlay, int yPos){
		try{
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);
			int centerX = bmp.getWidth() / 2;
			// The vertical centre uses getBitMapHeight, so on a shape with an opaque centre and a
			// top margin the overlay sits lower than the true middle. Example: height 144 with an
			// extension of 13 gives centerY 78, not 72.
			int centerY = getBitMapHeight(bmp) / 2;
			int xOffset = overlay.getWidth() / 2;
			int yOffset = overlay.getHeight() / 2;
			int x = centerX - xOffset;
			int y = yPos <= 0 ? centerY - yOffset : yPos;
			Canvas c = new Canvas(bmp);
			c.drawBitmap(overlay, x, y, paint);
		} catch(Exception e) {
			program.raiseException(e);
		}
		return bmp;
	}
	
	/**
	 * Works out a top-left position for the text from alignment and passes it to the int overload,
	 * where a coordinate of 0 or below means centre on that axis. LEFT, LEFT|CENTER, LEFT|ALIGN
	 * and any unmatched name set nothing, so the text is centred both ways; RIGHT sets y to 0, so
	 * it is centred vertically.
	 */
	private Bitmap addTextToImage(Bitmap bmp, String text, Font font, int foreColor, String alignment){
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		int x = 0;
		int y = 0;
		int centerX = bmp.getWidth() / 2;
		int centerY = getBitMapHeight(bmp) / 2;
		Rect textBounds = new Rect();
		Rect textBounds2 = new Rect();
		Rect xBounds = new Rect();
		paint.setTypeface(font.typeface);
		paint.setTextSize(font.size);
		// textBounds are the ink bounds of the whole string and drive the single-line offsets.
		// xBounds, the width of "x", is used as a gap unit from the centre line.
		paint.getTextBounds(text, 0, text.length(), textBounds);
		paint.getTextBounds("AbCdEfGhIjK", 0, 11, textBounds2);
		paint.getTextBounds("x", 0, 1, xBounds);
		int xOffset = textBounds.width() / 2;
		int yOffset = textBounds.height() / 2;
		int textHeight = textBounds.height();
		// For multi-line text the height is estimated as the line count times the measured height
		// plus half of it, e.g. two lines with a 20 px measured height give 50.
		if(text.contains("\n")){
			 String[] lines = text.split("\n");
			 textHeight = (textBounds.height() * lines.length) + textBounds.height() / 2;
		}
		int offset = 0;
		try{
			// offset is half of the extra height getBitMapHeight reports. It is 0 for bitmaps
			// whose centre pixel is not opaque, and only CENTER|BOTTOMPADDED uses it.
			offset = (getBitMapHeight(bmp) - bmp.getHeight()) / 2;
		} catch (Exception e){

		}
		
		if(alignment.equalsIgnoreCase("RIGHT")){
			x = bmp.getWidth() - textBounds.width();
			y = 0;
			
		} else if(alignment.equalsIgnoreCase("RIGHT|TOP")){
			x = bmp.getWidth() - textBounds.width();
			y = yOffset;
		} else if(alignment.equalsIgnoreCase("RIGHT|CLOSE")){
			x = bmp.getWidth() - ( xOffset * 6);			
			y = (yOffset / 2) * 5;					
		} else if(alignment.equalsIgnoreCase("RIGHT|CENTER")){
			// This reduces to x = W / 2 for any text width, so the text starts at the centre line:
			// with W = 200 and an 80 px text, 200 − 80 − (100 − 80) = 100.
			x = bmp.getWidth() - textBounds.width() - (bmp.getWidth() /2 - textBounds.width());
			y = centerY - yOffset;			
			
		}  else if(alignment.equalsIgnoreCase("RIGHT|ALIGN|CENTER")){
			x = bmp.getWidth() - textBounds.width() - (bmp.getWidth() /2 - textBounds.width());
			y = centerY - yOffset;	
			
		}  else if(alignment.equalsIgnoreCase("RIGHT|ALIGN|TOPCENTER")){
			// The title starts one "x" width right of centre, and its top sits textHeight above
			// the middle, so the block lies in the upper right quarter.
			x = bmp.getWidth() /2 + xBounds.width();
			y = bmp.getHeight() /2 - textHeight;	
			
		}  else if(alignment.equalsIgnoreCase("RIGHT|ALIGN|TOPCENTER|OFFSET")){
			x = bmp.getWidth() /2 + xBounds.width();
			y = bmp.getHeight() /2 - textHeight
					-(textHeight / 4);
			
		}  else if(alignment.equalsIgnoreCase("RIGHT|ALIGN")){
			x = bmp.getWidth() - textBounds.width();
			y = 0 ;	
			
		} else if(alignment.equalsIgnoreCase("RIGHT|BOTTOM")){
			x = bmp.getWidth() - textBounds.width();	
			y = getBitMapHeight(bmp) - textBounds.height();	
		} else if(alignment.equalsIgnoreCase("RIGHT|CENTER|BOTTOMPADDED")){
			// The right caption starts two "x" widths right of centre, and the left caption below
			// ends two "x" widths left of it, so the pair sits on either side of the divider drawn
			// by getSplitButtonTile.
			x = bmp.getWidth() /2 + xBounds.width() * 2;	
			y = getBitMapHeight(bmp) - bmp.getHeight() / 3 + yOffset;					
		} else if(alignment.equalsIgnoreCase("CENTER")){
				// CENTER lays the text out with StaticLayout, so line breaks count toward its
				// height, and then centres the block on the real bitmap height rather than on
				// getBitMapHeight.
				TextPaint tp = new TextPaint(paint);
				tp.setTextAlign(Paint.Align.LEFT);
				tp.setTypeface(font.typeface);
				tp.setTextSize(font.size);
				int mTextWidth = Math.round(StaticLayout.getDesiredWidth(text, tp));
				StaticLayout myStaticLayout = new StaticLayout(text, tp, mTextWidth,Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
				int mTextHeight = myStaticLayout.getHeight();	
				
				yOffset = mTextHeight /2;	
				x = centerX - myStaticLayout.getWidth() / 2;
				y = bmp.getHeight() / 2 - yOffset;
				
		} else if(alignment.equalsIgnoreCase("CENTER|TOP")){
			x = bmp.getWidth() - textBounds.width() - (bmp.getWidth() /2 - textBounds.width());
			y = centerY - yOffset;	
		} else if(alignment.equalsIgnoreCase("CENTER|BOTTOM")){
			x = centerX - xOffset;
			// The rise uses width / 3, so on a square 144 px button the top of the text is at 96.
			y = bmp.getHeight() - bmp.getWidth() / 3;	
		} else if(alignment.equalsIgnoreCase("CENTER|BOTTOM|ROUNDBUTTON")){
			x = centerX - xOffset;
			// ROUNDBUTTON rises by a third of the height instead, so a 144 px tall bitmap gives 96
			// whatever its width.
			y = bmp.getHeight() - bmp.getHeight() / 3;
		} else if(alignment.equalsIgnoreCase("CENTER|BOTTOM|RADIUSOFFSET")){
			x = centerX - xOffset;
			y = bmp.getHeight() - textBounds.height() - (bmp.getWidth() / 4) - ((bmp.getHeight() /2 ) / 16 );	
		} else if(alignment.equalsIgnoreCase("CENTER|BOTTOMPADDED")){
			x = centerX - xOffset;
			// 16 is a fixed pixel gap. Example: with H = 144, yOffset 10 and offset 6, y = 72 − 32
			// = 40.
			y = bmp.getHeight() /2 - (yOffset + offset+16);	
		} else if(alignment.equalsIgnoreCase("LEFT")){
		} else if(alignment.equalsIgnoreCase("LEFT|CENTER")){
		} else if(alignment.equalsIgnoreCase("LEFT|ALIGN")){
		} else if(alignment.equalsIgnoreCase("LEFT|CENTER|BOTTOMPADDED")){	
			x = bmp.getWidth() /2 - xBounds.width() * 2 - textBounds.width();
			y = bmp.getHeight() -bmp.getHeight() / 3 + yOffset;
		}	
		
		// The overload takes y before x, which matches this call.
		return addTextToImage(bmp, text, font, foreColor, y, x);
	}
	
	/**
	 * Renders text into its own bitmap with a StaticLayout as wide as the text's desired width,
	 * then draws it onto bmp at (xPos, yPos). A coordinate of 0 or below is replaced by the one
	 * that centres the text on that axis, using getBitMapHeight for the vertical centre. Draws in
	 * place and returns bmp, or null when font is null.
	 */
	private Bitmap addTextToImage(Bitmap bmp, String text, Font font, int foreColor, int yPos, int xPos){
		if(font == null)
			return null;
		try{
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(foreColor);
			paint.setAntiAlias(true);
			TextPaint tp = new TextPaint(paint);
			tp.setTextAlign(Paint.Align.LEFT);
			tp.setTypeface(font.typeface);
			tp.setTextSize(font.size);
			// Trimming removes leading and trailing whitespace and line breaks. Text that is empty
			// after trimming has width 0, so createBitmap throws and the catch returns bmp
			// unchanged.
			text = text.trim();
			int mTextWidth = Math.round(StaticLayout.getDesiredWidth(text, tp));
			StaticLayout myStaticLayout = new StaticLayout(text, tp, mTextWidth,Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
			int mTextHeight = myStaticLayout.getHeight();	
	
			Bitmap textBMP = Bitmap.createBitmap(mTextWidth, mTextHeight, Bitmap.Config.ARGB_8888);
			Canvas txtCanvas = new Canvas(textBMP);
			txtCanvas.drawColor(Color.TRANSPARENT);
			txtCanvas.translate(0, 0);
			myStaticLayout.draw(txtCanvas);	
			
			int centerX = bmp.getWidth() / 2;
			int centerY = getBitMapHeight(bmp) / 2;	
			int xOffset = textBMP.getWidth() / 2;
			int yOffset = textBMP.getHeight() / 2;	
			int y = yPos;
			int x = xPos;
			y = y <= 0 ? centerY - yOffset : y;
			x = x <= 0 ? centerX - xOffset : x;
		
			Canvas c = new Canvas(bmp);
			c.drawBitmap(textBMP, x, y, paint);
		} catch(Exception e) {
			program.raiseException(e);
		}

		return bmp;
	}
	
	/**
	 * Renders text the same way as the int overload of addTextToImage but returns the text bitmap
	 * itself, sized to the text. Returns null for a null font or when rendering fails, e.g. for
	 * text that is empty after trimming.
	 */
	private Bitmap createBitmapWithText(String text, Font font, int foreColor){
		Bitmap bmp = null;
		if(font == null)
			return null;
		try{
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(foreColor);
			paint.setAntiAlias(true);
			TextPaint tp = new TextPaint(paint);
			tp.setTextAlign(Paint.Align.LEFT);
			tp.setTypeface(font.typeface);
			tp.setTextSize(font.size);
			text = text.trim();
			int mTextWidth = Math.round(StaticLayout.getDesiredWidth(text, tp));
			StaticLayout myStaticLayout = new StaticLayout(text, tp, mTextWidth,Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
			int mTextHeight = myStaticLayout.getHeight();	
	
			bmp = Bitmap.createBitmap(mTextWidth, mTextHeight, Bitmap.Config.ARGB_8888);
			Canvas txtCanvas = new Canvas(bmp);
			txtCanvas.drawColor(Color.TRANSPARENT);
			txtCanvas.translate(0, 0);
			myStaticLayout.draw(txtCanvas);	
		} catch(Exception e) {
			program.raiseException(e);
		}

		return bmp;
	}
	
	/**
	 * Splits text into lines no wider than width pixels, measured by glyph bounds. The current
	 * word builds up in str and the current line in line. A space ends a word and moves it into
	 * line, a newline ends the line, and a word too long by itself is cut where the next character
	 * would overflow.
	 */
	private String[] wrapText(String text, Font font, double width){
		 ArrayList<String> lines = new ArrayList<String>();
		 
		 char[] array = text.toCharArray();
		 int len = array.length;
		 String str = ""; //STORES THE CHARACTERS OF THE CURRENT WORD
		 String line = ""; //STORES THE WORDS ADDED TOGETHER NOT TO EXCEED THE WIDTH
		 Paint paint = new Paint();
		 paint.setTypeface(font.typeface);
		 paint.setTextSize(font.size);
		 Rect textBounds = new Rect();
		 
		 for(int i = 0; i < len; i++){
			 char c = array[i];
			 // First check: if the current word plus this character is too wide, the word so far
			 // becomes a line by itself and the character starts a new word.
			 paint.getTextBounds(str + c, 0, (str + c).length(), textBounds);
			 if(textBounds.width() > width){
				lines.add(str);
				str = "";
			 }
			 str += c;
			 // Second check: if the line plus the word is too wide, the finished line is emitted
			 // and the word carries over to start the next line.
			 paint.getTextBounds(line + str, 0, (line + str).length(), textBounds);
			 if(textBounds.width() > width){
				 if(line.length() > 0)
					lines.add(line);
				 line = "";
			 } else if (c == '\n'){		
				
				// A newline emits the line and the word together, with the newline character
				// included.
				lines.add(line + str);
				
				str = "";
				line = "";
			 }
			 // The space stays at the end of the word it closes. Trace, taking every glyph as one
			 // unit wide and width 3: "aa bb" yields "aa " and then "bb".
			 if(c == ' '){
				 line = line + str;
				 str = "";
			 }
		 }
		 // Whatever remains is flushed as a last line; empty text returns an empty array.
		 if(str.length() > 0)
			 line = line + str;
		 if(line.length() > 0)			 
			 lines.add(line);
		int count = lines.size();
		String[] labels = new String[count];
		for(int i = 0; i < count; i++){
			labels[i] = lines.get(i);
		}
		return labels;
	 }
	
	/**
	 * Returns the given drawable unchanged; no pressed look is made.
	 */
	@Override
	public Drawable getPressedStateMenuButtonImage(String clrHexCode,
			Drawable img, boolean isHandheld) {
		return img;
	}

	/**
	 * This method and the image builders below return null for every argument, so callers must
	 * handle a null drawable or bitmap.
	 */
	@Override
	public Drawable getPizzaChoiceButtonImage(int width, int height,
			String mainLabel, String subLabel, double selectedPercent,
			boolean isMultiItem) {
		return null;
	}

	@Override
	public Drawable getHandheldChoiceButtonImage(int width, int height,
			String txtCaption, String subLabel, double sYPlacement,
			boolean isMultiItem) {
		return null;
	}

	@Override
	public Drawable getHandheldMenuButtonImage(String backColor, int width,
			int height, String label, String price, String description,
			boolean isRewards, double selectedPercent, double sYPlacement,
			String foodServer) {
		return null;
	}

	@Override
	public Drawable getGraphicalMenuButtonImage(String backColor, int width,
			int height, String label, String price, String description,
			boolean isRewards, double selectedPercent, double sYPlacement,
			String foodServer, int unitsOrPortions, int totalField, boolean buyTwoPointsOff) {
		return null;
	}

	/**
	 * getComponentDrawable's MENU_BUTTON_ branch forwards here, so those names also produce null.
	 */
	@Override
	public Drawable getClassicMenuButtonImage(String backColor, int width,
			int height, String label, String price, String description,
			double sYPlacement) {
		return null;
	}

	/**
	 * Returns null for every input; no barcode is drawn.
	 */
	@Override
	public Bitmap createBitmapWithBarcode(String data, int barcodeLabelFont) {
		return null;
	}

	@Override
	public Drawable getChoiceButtonImage(String txtCaption, int width,
			int height) {
		return null;
	}

	@Override
	public Drawable getBasketPriceImage(String price, String backColor,
			int width, int height) {
		return null;
	}


}
