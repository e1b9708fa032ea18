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

/**
 * Builds the tile and tab bitmaps and holds the font sizes and typefaces for the program's
 * screens.
 */
public class GraphicsProviderNew implements GraphicsProviderBase {
	//class level variables
	private AccuPOSCore program=null; 			//reference to the program
	//created images / templates
	private Hashtable  images = new Hashtable();
	private boolean scaleFonts = false;
	private final String fontName = "Arial";
	private float defaultFontSize = 18.0f;
	private float smallFontSize = 20.0f;
	private float mediumFontSize = 25.0f;
	private float mediumHeadingFontSize = 30.0f;
	private float mediumLargeFontSize = 30.0f;
	private float largeFontSize = 35.0f;
	private float extraLargeFontSize = 45.0f;
	Typeface normalTypeface = null;
	Typeface boldTypeface = null;
	Typeface boldItalicTypeface = null;
	Typeface italicTypeface = null;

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
		if (useHeight33Percent) {
			curveRadius = (int)(height * 0.33f);
		}	else {
			// A cornerFraction of 0.5 makes the radius half the height, so the short ends become
			// semicircles (height 100 gives a radius of 50).
			curveRadius = (int)(height * cornerFraction);
		}

		//create a bitmap for us to draw on and an associated canvas
		//If we want a circle we need a different horizontal offset
		int orizontalOffset = 2;
		int verticalOffset = 2;
		if (circleBackground) {
			// With a circle background the padding scales with the tile; for example width 200,
			// padFactor 2 and height 100 give 20 px each way. A padFactor of 0 throws
			// ArithmeticException from the integer division.
			orizontalOffset = width / padFactor / 5;
			verticalOffset = height / 5;
		}

		// The bitmap is larger than width x height by the offsets, and the shape is inset by half
		// an offset on each side. With even offsets the shape keeps exactly width x height.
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
		// The fill is drawn before the stroke so the 2 px border stays on top of it.
		canvas.drawRoundRect(rect, curveRadius, curveRadius, paint);

		//now draw a rounded square outline
		paint.setStyle(Paint.Style.STROKE);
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
		if (useHeight33Percent) {
			curveRadius = (int)(height * 0.33f);
		}	else {
			curveRadius = (int)(height * cornerFraction);
		}

		//create a bitmap for us to draw on and an associated canvas
		//If we want a circle we need a different horizontal offset
		int orizontalOffset = 2;
		int verticalOffset = 2;
		if (circleBackground) {
			orizontalOffset = width / padFactor / 5;
			// Only the vertical padding is halved here; height 100 gives 10 px instead of 20.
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
		// The side is matched ignoring case and must not be null. Any value other than LEFT or
		// RIGHT leaves both top corners rounded.
		boolean isLeft = side.equalsIgnoreCase("LEFT");
		boolean isRight = side.equalsIgnoreCase("RIGHT");
		if (useQuarterHeight) {
			// When useQuarterHeight is set, the curveRadius argument is ignored.
			curveRadius = height / 4;
		}

		// One extra column is added because the rounded shape starts at x = 1.
		Bitmap bmp = Bitmap.createBitmap(width + 1, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(Color.TRANSPARENT);

		//define a paint object that we will use for drawing
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(colorFill);
		paint.setAntiAlias(true);

		RectF rect = new RectF(1, 0, canvas.getWidth() - 1, canvas.getHeight());

		//square block that covers the rounded corner on the given side
		Rect sideRect = null;
		if (isLeft) {
			sideRect = new Rect(0, 0, canvas.getWidth() / 2, canvas.getHeight() / 2);
		} else if (isRight) {
			sideRect = new Rect(canvas.getWidth() / 2, 0, canvas.getWidth(), canvas.getHeight());
		}

		// The rounded shape is drawn first, then square blocks in the same paint cover the corners
		// that should be square.
		canvas.drawRoundRect(rect, curveRadius, curveRadius, paint);

		//square off the bottom corners
		Rect bottomRect = new Rect(isLeft ? 0 : 1, curveRadius, isRight ? canvas.getWidth() : canvas.getWidth() - 1,
				canvas.getHeight());
		if (sideRect != null) {
			canvas.drawRect(sideRect, paint);
		}
		// Filling from curveRadius down squares both bottom corners. On the chosen side the block
		// reaches the bitmap edge.
		canvas.drawRect(bottomRect, paint);

		return bmp;
	}


	@Override
	public void initialize(Hashtable options) {
		//process parameters
		if ((options != null) && (!options.isEmpty())) {
			String optionValue = (String)options.get("ScaleFonts");
			// Any value other than "true", ignoring case, turns scaling off.
			if ((optionValue != null) && (optionValue.length() > 0)) {this.scaleFonts = Boolean.parseBoolean(optionValue);}

			optionValue = (String)options.get("FontSize");
			if ((optionValue != null) && (optionValue.length() > 0)) {
				// The value must be a whole number; a value like "18.5" throws
				// NumberFormatException.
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

		// The factor is the screen density plus 0.05, rounded to two places; density 2.0 gives
		// round(205) / 100 = 2.05. Each call multiplies the current sizes, and the medium heading
		// and extra large sizes are never scaled.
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
		int borderColor = Color.parseColor("#ffffff");
		//We set the corner fraction to 0.5 for a circle by code
		Bitmap retValue = getRoundedSquareBitmap(width, height, 0.5f, false, borderColor, 0, padFactor, true);
		int bitmapHeight = height / 2;
		// The icon is half the tile height with a width of height / 1.2; a height of 120 gives a
		// 50 x 60 icon.
		Drawable bitmap = getGraphicImage(imageName, (int)(bitmapHeight / 1.2), bitmapHeight, "", null);

		//Paint the bitmap into a frame to add the border
		try {
			// A null or non-bitmap drawable fails the cast here, and the exception leaves the
			// plain tile in place.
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
		int bitmapHeight = (int)height/2;
		int bitmapWidth = (int)width/4;

		Drawable bitmap = getGraphicImage(imageName, bitmapWidth, bitmapHeight, "", null);

		//Paint the bitmap into a frame to add the border
		try {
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
		Drawable bitmap = getGraphicImage(side, bitmapWidth, bitmapHeight, "", null);

		//Make the dashed line vector image
		Drawable bitmap2 = getGraphicImage("DASHED_LINE", 1, height / 4, "", null);

		//Draw the images on the tile one by one
		try {
			// Each overlay has its own try, so if one image fails the other is still drawn.
			retValue = addBitmapToImage(retValue, ((BitmapDrawable)bitmap).getBitmap(), "LEFT|CENTER");
		} catch (Exception e) {
		}

		try {
			retValue = addBitmapToImage(retValue, ((BitmapDrawable)bitmap2).getBitmap(), "CENTER|BOTTOM|PADOFFSET");
		} catch (Exception e) {
			e.getMessage();
		}

		return retValue;
	}


}
