package Mobile.Android;

import android.app.Activity;
import android.app.ActivityManager;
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
import android.os.Environment;
import android.util.LruCache;
import java.util.Hashtable;
import android.graphics.Matrix;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import java.util.ArrayList;
import java.util.List;
import QuasaLix.Font;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.graphics.Bitmap.Config;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint.Align;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.Layout;
import Mobile.POS.R;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Builds multi-button tile bitmaps. Full-size squares are sliced into equal columns, each column
 * gets its own text or image, and the columns are composed onto a background square.
 */
/**
 * Implements GraphicsProviderBase by drawing each widget image from a name string. Every branch
 * reassigns image1 with the result of the helper it calls, so a later helper always receives the
 * output of the earlier one.
 */
/**
 * Resolves symbolic image names to Android drawables. A name maps either to a drawable resource,
 * optionally scaled, density-marked and overlaid with text, or to "" plus a componentType, in
 * which case getComponentDrawable builds the drawable.
 */
/**
 * Drawing helpers for the white theme. They build field, button and logo bitmaps, and finished
 * button drawables are cached in images under string keys.
 */
/**
 * Builds handheld menu button images on a white background: an item image, wrapped text, the price
 * and an optional quantity badge.
 */
/**
 * Supplies fonts for this graphics style: a typeface chosen by style name and a height chosen by
 * size name, then adjusted by an override, a multiplier and, optionally, screen density.
 */
/**
 * Colour set for the white theme. Every value is fixed in code, and Color.parseColor runs on each
 * call, only for the branch that matches.
 */
//This class provides graphics-related features (text images, scaling, image cache) to the white app.
public class GraphicsProviderWhite implements GraphicsProviderBase {

    /**
     * Read only by the keyboard branch in getComponentDrawable, which looks up key2 first and then
     * the plain key.
     */
	/**
	 * Starts as null. Every cache lookup below dereferences it, so it must be assigned before the
	 * first button image is requested.
	 */
	private LruImagesCache images = null;

	/**
	 * When false, heights are returned without density scaling, and getFont does not need the
	 * activity.
	 */
	private boolean scaleFonts = false;
	private final String fontName = "assistant";
	private float defaultFontSize = 18;
	private float smallFontSize	= 20;
	private float mediumFontSize	= 25;
	private float mediumHeadingFontSize = 30;
	private float mediumLargeFontSize  = 30;
	private float largeFontSize	= 35;
	private float extraLargeFontSize	= 45;
	/**
	 * Zero means no multiplier, as checked in getFont.
	 */
	private float fontSizePercent	= 0;
	
	/**
	 * A null typeface here makes getFont load one from assets for that call.
	 */
	Typeface normalTypeface = null;
	Typeface boldTypeface = null;
	Typeface boldItalicTypeface = null;
	Typeface italicTypeface = null;
	Typeface barCodeTypeface = null;
	
    /**
     * Set once validateCacheContents has run and never cleared in this class.
     */
	boolean cacheValidationCompleted = false;
	
    /**
     * Root folder under which the Images/Buttons folders are created.
     */
	String baseUserDir = "";
	int defaultCacheSize = 0;
	boolean writeMenuButtonImages = true;

    /**
     * Maps a font type name to its override size, both stored as strings; filled by
     * loadFontTypeOverrides.
     */
	Hashtable fontTypesSizes = null;
    /**
     * Supplies label text through getLiteral, and the Activity whose Resources back every drawable
     * this class returns. getActivity() must be non-null whenever getComponentDrawable reaches its
     * end.
     */
    /**
     * Must hold a live core object before getGraphicImage runs: the method needs it for the
     * activity's resources and display metrics and for error reporting, including inside the catch
     * block.
     */
    /**
     * Supplies the Activity resources for new drawables and receives exceptions raised while
     * drawing.
     */
	/**
	 * Used for the asset lookup and, when scaleFonts is true, for the display metrics.
	 */
	private AccuPOSCore program = null;

	public GraphicsProviderWhite(AccuPOSCore program) {
		super();

		this.program = program;
		
		baseUserDir = Environment.getExternalStorageDirectory() + "/AccuPOS";

		//Bar code font is bundled with the assets
		try {
			// If the asset cannot be loaded, barCodeTypeface stays null.
			barCodeTypeface = Typeface.createFromAsset(program.getAssets(), "librebarcode39text-regular.ttf".toLowerCase());
		}
		catch(Exception ex) {
			
		}		
	}

	@Override
	public String getCopyright() {
		return "Copyright 2025 by Northwind Register Systems, et al, all rights reserved.";
	}

	/**
	 * Rounded square with the default line width of 2.
	 */
	private Bitmap getRoundedSquareBitmap(int width, int height, float roundRate, boolean roundEnabled, int lineColor, int fillColor, int dropRatio, boolean shadowDrop) {
		return getRoundedSquareBitmap(width, height, 2, roundRate, roundEnabled, lineColor, fillColor, dropRatio, shadowDrop);
	}

	/**
	 * Filled rounded square with an outline; shadowDrop widens the canvas around the shape.
	 */
	private Bitmap getRoundedSquareBitmap(int width, int height, int lineWidth, float roundRate, boolean roundEnabled, int lineColor, int fillColor, int dropRatio, boolean shadowDrop) {
		// roundEnabled overrides the roundRate passed in. For height 200 the radius is 32.
		if (roundEnabled) {
			roundRate = 0.16f;
		}

		int roundRadius = (int) (height * roundRate);
		int shadowSize = 2;
		int shadowWidth = 2;

		if (shadowDrop) {
			// dropRatio must be nonzero when shadowDrop is true, or this divides by zero. For
			// width 300, height 200 and dropRatio 1: shadowSize 37 and shadowWidth 25, giving a
			// 337x225 bitmap with the shape inset 18 and 12 pixels on each side.
			shadowSize = (width / dropRatio) / 8;
			shadowWidth = height / 8;
		}
				
		Bitmap b = Bitmap.createBitmap((int) ((width) + (shadowSize)), (int) ((height) + (shadowWidth)), Bitmap.Config.ARGB_8888);
	    Canvas c = new Canvas(b);
	    
	    c.drawColor(Color.TRANSPARENT);
	    
	    Paint paint = new Paint();
	    
	    paint.setStyle(Paint.Style.FILL);
	    paint.setColor(fillColor);
	    paint.setAntiAlias(true);
	    
	    RectF rect = new RectF(((int)(shadowSize / 2)), ((int)(shadowWidth / 2)), c.getWidth() - ((int)(shadowSize / 2)), c.getHeight() - ((int)(shadowWidth / 2)));
	    
	    c.drawRoundRect(rect, roundRadius, roundRadius, paint);
	    
	    paint.setStyle(Paint.Style.STROKE);
	    paint.setColor(lineColor);
	    paint.setStrokeWidth(lineWidth);
	    paint.setAntiAlias(true);	//Anti alias line color 
	    c.drawRoundRect(rect, roundRadius, roundRadius, paint);
	    
	    return b;
	}
	
	private Bitmap getTallRoundedSquareBitmap(int width, int height, float roundRate, boolean roundEnabled, int lineColor, int fillColor, int dropRatio, boolean shadowDrop) {
		// Unlike the square variant, the vertical margin uses height/16 and the outline is always
		// 2 pixels wide.
		if (roundEnabled) {
			roundRate = 0.33f;
		}

		int roundRadius = (int) (height * roundRate);
		int shadowSize = 2;
		int shadowWidth = 2;

		if (shadowDrop) {
			shadowSize = (width / dropRatio) / 8;
			shadowWidth = (height / 2) / 8;
		}

		Bitmap b = Bitmap.createBitmap((int) ((width) + (shadowSize)), (int) ((height) + (shadowWidth)), Bitmap.Config.ARGB_8888);
	    Canvas c = new Canvas(b);
	    
	    c.drawColor(Color.TRANSPARENT);
	    
	    Paint paint = new Paint();
	    
	    paint.setStyle(Paint.Style.FILL);
	    paint.setColor(fillColor);
	    paint.setAntiAlias(true);
	    
	    RectF rect = new RectF(((int)(shadowSize / 2)), ((int)(shadowWidth / 2)), c.getWidth() - ((int)(shadowSize / 2)), c.getHeight() - ((int)(shadowWidth / 2)));
	    
	    c.drawRoundRect(rect, roundRadius, roundRadius, paint);
	    
	    paint.setStyle(Paint.Style.STROKE);
	    paint.setColor(lineColor);
	    paint.setStrokeWidth(2);
	    paint.setAntiAlias(true);	//Anti alias line color 
	    c.drawRoundRect(rect, roundRadius, roundRadius, paint);
	
	    
	    return b;
	}
	
	/**
	 * 
	 * @param width
	 * @param height
	 * @param fillRatio
	 * @param roundEnabled
	 * @param fillColor
	 * @param orientation LEFT, RIGHT and/or INACTIVE
	 * @return Bitmap
	 */
	private Bitmap getTabBitmap(int width, int height, int fillRatio, boolean roundEnabled, int fillColor, String orientation) {
		// Matching is by substring, so "LEFT|INACTIVE" sets two flags. A null orientation throws
		// before anything is drawn.
		boolean curvedLeft = (orientation.contains("LEFT")) ? true : false;
		boolean curvedRight = (orientation.contains("RIGHT")) ? true : false;
		boolean inactive = (orientation.contains("INACTIVE")) ? true : false;

		int roundRadius = fillRatio;

		if (roundEnabled) {
			roundRadius = (int) (height / 4);
		}

		//Active tabs get one extra pixel at the bottom
		int bottomInset = (inactive) ? 0 : 1;

		Bitmap b = Bitmap.createBitmap((int) (width + 1), (int) (height + bottomInset), Bitmap.Config.ARGB_8888);
		
		Canvas c = new Canvas(b);

		c.drawColor(Color.WHITE);

		Paint paint = new Paint();
		
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(fillColor);
		paint.setAntiAlias(true);

		// The fill stops at the original height, so the extra row on active tabs stays white from
		// drawColor.
		RectF rect = new RectF((1), 0, c.getWidth() - (1), c.getHeight() - bottomInset);

		Rect rectLeft = null;

		// LEFT is checked first, so it wins if both words are present. LEFT squares the top-left
		// quarter, leaving only the top-right corner rounded. RIGHT fills the whole right half,
		// leaving only the top-left corner rounded.
		if (curvedLeft) {
			int wideWidth = (int) (c.getWidth() / 2);
			int tallHeight = (int) (c.getHeight() / 2);

			rectLeft = new Rect(0, 0, wideWidth, tallHeight);
		}
		else if (curvedRight) {
			int wideWidth = (int) (c.getWidth() / 2);

			rectLeft = new Rect(wideWidth, 0, c.getWidth(), c.getHeight());
		}

		c.drawRoundRect(rect, roundRadius, roundRadius, paint);
		
		// This fill starts at y = roundRadius, so it squares off both bottom corners and leaves
		// only the top corners rounded. The left edge reaches x = 0 only for LEFT tabs, and the
		// right edge reaches full width only for RIGHT tabs.
		Rect rectRight = new Rect((int)((!curvedLeft) ? 1 : 0), roundRadius, (int)((curvedRight) ? c.getWidth() : c.getWidth() - 1), c.getHeight() - bottomInset);

		if (rectLeft != null) {
			c.drawRect(rectLeft, paint);
		}

		c.drawRect(rectRight, paint);

		return b;
	}
	
	public void initialize(Hashtable hashTable) {
		if ((hashTable != null) && (!hashTable.isEmpty())) {
			String scaleFontsString = (String) hashTable.get("ScaleFonts");
			
			if ((scaleFontsString != null) && (scaleFontsString.length() > 0)) {
				// Any text other than "true" (ignoring case) sets false. An empty string keeps the
				// default.
				scaleFonts = Boolean.parseBoolean(scaleFontsString);
			}

			String fontSizeString = (String) hashTable.get("FontSize");
			
			if ((fontSizeString != null) && (fontSizeString.length() > 0)) {
				// Only FontSizePercent is guarded. A non-numeric value in any other size key, or
				// in CacheSize, throws NumberFormatException out of initialize before the image
				// cache is created.
				defaultFontSize = Integer.parseInt(fontSizeString);
			}

			String fontSmallSizeString = (String) hashTable.get("FontSmallSize");

			if ((fontSmallSizeString != null) && (fontSmallSizeString.length() > 0)) {
				smallFontSize = Integer.parseInt(fontSmallSizeString);
			}

			String fontMediumSizeString = (String) hashTable.get("FontMediumSize");

			if ((fontMediumSizeString != null) && (fontMediumSizeString.length() > 0)) {
				mediumFontSize = Integer.parseInt(fontMediumSizeString);
			}

			String fontMediumLargeSizeString = (String) hashTable.get("FontMediumLargeSize");

			if ((fontMediumLargeSizeString != null) && (fontMediumLargeSizeString.length() > 0)) {
				mediumLargeFontSize = Integer.parseInt(fontMediumLargeSizeString);
			}

			String fontLargeSizeString = (String) hashTable.get("FontLargeSize");

			if ((fontLargeSizeString != null) && (fontLargeSizeString.length() > 0)) {
				largeFontSize = Integer.parseInt(fontLargeSizeString);
			}

			String fontSizePercentString = (String) hashTable.get("FontSizePercent");

			if ((fontSizePercentString != null) && (fontSizePercentString.length() > 0)) {
				try {
					// A value of 150 becomes 1.5. A value that does not parse resets it to 0.
					fontSizePercent = Integer.parseInt(fontSizePercentString) / 100f;
				}
				catch(Exception ex) {
					fontSizePercent = 0;
				}
			}

			String cacheSizeString = (String) hashTable.get("CacheSize");

			if ((cacheSizeString != null) && (cacheSizeString.length() > 0)) {
				defaultCacheSize = Integer.parseInt(cacheSizeString);
			}

			String writeMenuButtonImagesString = (String) hashTable.get("WriteMenuButtonImages");

			if ((writeMenuButtonImagesString != null) && (writeMenuButtonImagesString.length() > 0)) {
				writeMenuButtonImages = Boolean.parseBoolean(writeMenuButtonImagesString);
			}
		}
		
		Point screenSize = program.getDeviceScreenSize(false, false);
		int screenWidth = screenSize.x, screenHeight = screenSize.y;
		Configuration configuration = program.getActivity().getResources().getConfiguration();
		int screenHeightDp = configuration.screenHeightDp; //The current height of the available screen space, in dp units, corresponding to screen height resource qualifier.
		int screenWidthDp = configuration.screenWidthDp; //The current width of the available screen space, in dp units, corresponding to screen width resource qualifier.
		float fontScale = program.getActivity().getResources().getDisplayMetrics().scaledDensity;
				
		ActivityManager activityManager = ((ActivityManager)(program.getActivity().getSystemService(program.getContext().ACTIVITY_SERVICE)));
		int memoryClass = activityManager.getLargeMemoryClass();

		//Default cache is an eighth of the large memory class
		if (defaultCacheSize == 0) {
			defaultCacheSize = (memoryClass * 1024 * 1024) / 8;
		}

		int defCacheSize = defaultCacheSize;
		int defCacheSizeMB = (defCacheSize / 1024) / 1024;

		loadFontTypeOverrides();

		// The cache is created after the font overrides load and before validateCacheResolution
		// runs.
		images = new LruImagesCache(defCacheSize);
				
		validateCacheResolution();
	}

	/**
	 * 
	 * @param width
	 * @param height
	 * @param iconName
	 * @param dropRatio
	 * @return Bitmap
	 */
	private Bitmap getActionTileWithIcon(int width, int height, String iconName, int dropRatio) {
		Bitmap button = getRoundedSquareBitmap(width, height, 0.16f, false, Color.parseColor("#29AAE1"), Color.TRANSPARENT, dropRatio, true);

		// Integer division happens first. For height 100 the icon is 60 high and 50 wide.
		int imageHeight = (int) ((height / 5) * 3);
		int imageWidth = (int) (imageHeight / 1.2);

		// The cast and getBitmap run outside the try, so an icon that is not a BitmapDrawable
		// throws to the caller. A failure inside the try returns the outline tile without its
		// icon.
		Bitmap image = getScaledImage(imageWidth, imageHeight, ((BitmapDrawable)getGraphicImage(iconName, 0, 0, "", null)).getBitmap(), true);

	    try {
			button = addBitmapToImage(button, image, "CENTER|TOP|RADIUSOFFSET");
		} catch (Exception e) {

		}
			    
	    return button;
	}

	/**
	 * 
	 * @param width
	 * @param height
	 * @param iconName
	 * @param dropRatio
	 * @return Bitmap
	 */
	private Bitmap getActionTileWithIconPadded(int width, int height, String iconName, int dropRatio) {
		Bitmap button = getRoundedSquareBitmap(width, height, 0.16f, false, Color.parseColor("#29AAE1"), Color.TRANSPARENT, dropRatio, true);

		int imageHeight = (int) ((height / 2));
		int imageWidth = (int) (width / 3);

		Bitmap image = getScaledImage(imageWidth, imageHeight, ((BitmapDrawable)getGraphicImage(iconName, 0, 0, "", null)).getBitmap(), true);

	    try {
			button = addBitmapToImage(button, image, "CENTER|BOTTOM|BUTTONOFFSET");
		} catch (Exception e) {

		}
			    
	    return button;
	}
	
	/**
	 * 
	 * @param width
	 * @param height
	 * @param iconName
	 * @param dropRatio
	 * @return Bitmap
	 */
	private Bitmap getSideTileWithIcon(int width, int height, String iconName, int dropRatio) {
		// The tile is drawn twice as wide and only its left half is kept. The left corners stay
		// rounded and the right edge is cut flat.
		Bitmap buttonTemp = getRoundedSquareBitmap(width * 2, height, 0.16f, false, Color.parseColor("#29AAE1"), Color.TRANSPARENT, dropRatio, true);
		Bitmap button = Bitmap.createBitmap(buttonTemp, 0, 0, buttonTemp.getWidth() / 2, buttonTemp.getHeight());

		int imageHeight = 0;
		int imageWidth = 0;

		// Landscape text menus get an icon 3/5 of the tile height at a 1.2 ratio. Everything else
		// gets a square icon 4/5 of the tile width.
		if ((!program.isScreenPortrait()) && (!program.isGraphicalMenu())) {
			imageHeight = (int) ((button.getHeight() / 5) * 3);
			imageWidth = (int) (imageHeight / 1.2);
		}		
		else {
			imageHeight = (int) ((button.getWidth() / 5) * 4);
			imageWidth = (int) (imageHeight);
		}

		Bitmap image = getScaledImage(imageWidth, imageHeight, ((BitmapDrawable)getGraphicImage(iconName, 0, 0, "", null)).getBitmap(), true);

	    try {
			button = addBitmapToImage(button, image, "CENTER");
		} catch (Exception e) {

		}
			    
	    return button;
	}

	/**
	 * 
	 * @param width
	 * @param height
	 * @param iconName
	 * @param dropRatio
	 * @return Bitmap
	 */
	private Bitmap getSplitButtonTile(int width, int height, String iconName, int dropRatio) {
		Bitmap button = getRoundedSquareBitmap(width, height, 0.16f, false, Color.parseColor("#29AAE1"), Color.TRANSPARENT, dropRatio, true);

		int imageHeight = (int) ((height / 2));
		int imageWidth = (int) (width / 3);

		Bitmap icon = getScaledImage(imageWidth, imageHeight, ((BitmapDrawable)getGraphicImage(iconName, 0, 0, "", null)).getBitmap(), true);
		// The dashed line is 1 pixel wide and a quarter of the tile height tall.
		Drawable line = (Drawable) getGraphicImage("DASHED_LINE", 1, height / 4, "", null);
		
	    try {
			button = addBitmapToImage(button, icon, "LEFT|CENTER|BUTTONOFFSET");
		} catch (Exception e) {
			
		}
	    
	    try {
			button = addBitmapToImage(button, ((BitmapDrawable)line).getBitmap(), "CENTER|BOTTOM|PADOFFSET");
		} catch (Exception e) {
			String message = e.getMessage();
		}	    

	    return button;
	}


	/**
	 * 
	 * @param width
	 * @param height
	 * @param leftIcon
	 * @param rightIcon
	 * @param leftCaption
	 * @param rightCaption
	 * @param leftBorderColor
	 * @param leftColor
	 * @param rightColor
	 * @param leftTextColor
	 * @param rightTextColor
	 * @param dropRatio
	 * @return Bitmap
	 */
	private Bitmap getTwoButtonTile(int width, int height, String leftIcon, String rightIcon, String leftCaption, String rightCaption, int leftBorderColor, int leftColor, int rightColor, int leftTextColor, int rightTextColor, int dropRatio) {
		Bitmap button = getRoundedSquareBitmap(width, height, 0.16f, false, leftBorderColor, Color.TRANSPARENT, dropRatio, true);
		Bitmap leftButton = getRoundedSquareBitmap(width, height, 0.16f, false, leftColor, leftColor, dropRatio, true);
		Bitmap rightButton = getRoundedSquareBitmap(width, height, 0.16f, false, rightColor, rightColor, dropRatio, true);
		// Each result keeps one half of a full-size button in its own colour. For width 400,
		// dropRatio 1 and a shadow, the buttons are 450 wide, the halves 225, and the copied
		// strips 75.
		Bitmap leftButtonLeft = Bitmap.createBitmap(leftButton, 0, 0, leftButton.getWidth() / 2, leftButton.getHeight());
		Bitmap rightButtonLeft = Bitmap.createBitmap(rightButton, rightButton.getWidth() / 2, 0, rightButton.getWidth() / 2, rightButton.getHeight());
		// This copies the middle third of the half, which has no rounded corner, to paste over the
		// half's inner edge.
		Bitmap leftButtonRight = Bitmap.createBitmap(leftButtonLeft, leftButtonLeft.getWidth() / 3, 0, leftButtonLeft.getWidth() / 3, leftButtonLeft.getHeight());
		Bitmap rightButtonRight = Bitmap.createBitmap(rightButtonLeft, rightButtonLeft.getWidth() / 3, 0, rightButtonLeft.getWidth() / 3, rightButtonLeft.getHeight());
		int imageHeight = (int) ((height / 2));
		int imageWidth = (int) ((width / 2) / 3);

		Bitmap leftGraphic = getScaledImage(imageWidth, imageHeight, ((BitmapDrawable)getGraphicImage(leftIcon, 0, 0, "", null)).getBitmap(), true);
		Bitmap rightGraphic = getScaledImage(imageWidth, imageHeight, ((BitmapDrawable)getGraphicImage(rightIcon, 0, 0, "", null)).getBitmap(), true);

	    // Steps inside a try keep whatever succeeded before a failure, because each result is
	    // reassigned as it goes. The icon is added after the caption, so it draws over any
	    // overlap.
	    try {
	    	leftButtonLeft = addBitmapToImage(leftButtonLeft, leftButtonRight, "RIGHT");
	    	leftButtonLeft = addTextToImage(leftButtonLeft, leftCaption, this.getFont("NORMAL", "SMALL"), leftTextColor, "CENTER|BOTTOM|ROUNDBUTTON");
	    	leftButtonLeft = addBitmapToImage(leftButtonLeft, leftGraphic, "CENTER|TOP|RADIUSOFFSET");
		} catch (Exception e) {
			
		}

	    try {
	    	rightButtonLeft = addBitmapToImage(rightButtonLeft, rightButtonRight, "LEFT");
	    	rightButtonLeft = addTextToImage(rightButtonLeft, rightCaption, this.getFont("NORMAL", "SMALL"), rightTextColor, "CENTER|BOTTOM|ROUNDBUTTON");
	    	rightButtonLeft = addBitmapToImage(rightButtonLeft, rightGraphic, "CENTER|TOP|RADIUSOFFSET");
		} catch (Exception e) {
			
		}

	    try {
	    	// The outline-only button goes underneath, and the two coloured halves are laid over
	    	// its left and right.
	    	button = addBitmapToImage(button, leftButtonLeft, "LEFT");
	    	button = addBitmapToImage(button, rightButtonLeft, "RIGHT");
		} catch (Exception e) {
			
		}	    

	    return button;
	}	

	

	/**
	 * 
	 * @param width
	 * @param height
	 * @param leftCaption
	 * @param rightCaption
	 * @param leftBorderColor
	 * @param leftColor
	 * @param rightColor
	 * @param leftTextColor
	 * @param rightTextColor
	 * @param dropRatio
	 * @return Bitmap
	 */
	private Bitmap getTwoButtonTextTile(int width, int height, String leftCaption, String rightCaption, int leftBorderColor, int leftColor, int rightColor, int leftTextColor, int rightTextColor, int dropRatio) {
		// With shadowDrop false the margin is a fixed 2 pixels and dropRatio is never divided by,
		// so 0 is allowed here.
		Bitmap button = getRoundedSquareBitmap(width, height, 0.16f, false, leftBorderColor, Color.TRANSPARENT, dropRatio, false);
		Bitmap leftButton = getRoundedSquareBitmap(width, height, 0.16f, false, leftColor, leftColor, dropRatio, false);
		Bitmap rightButton = getRoundedSquareBitmap(width, height, 0.16f, false, rightColor, rightColor, dropRatio, false);
		Bitmap leftButtonLeft = Bitmap.createBitmap(leftButton, 0, 0, leftButton.getWidth() / 2, leftButton.getHeight());
		Bitmap rightButtonLeft = Bitmap.createBitmap(rightButton, rightButton.getWidth() / 2, 0, rightButton.getWidth() / 2, rightButton.getHeight());
		Bitmap leftButtonRight = Bitmap.createBitmap(leftButtonLeft, leftButtonLeft.getWidth() / 3, 0, leftButtonLeft.getWidth() / 3, leftButtonLeft.getHeight());
		Bitmap rightButtonRight = Bitmap.createBitmap(rightButtonLeft, rightButtonLeft.getWidth() / 3, 0, rightButtonLeft.getWidth() / 3, rightButtonLeft.getHeight());

	    try {
	    	leftButtonLeft = addBitmapToImage(leftButtonLeft, leftButtonRight, "RIGHT");
	    	leftButtonLeft = addTextToImage(leftButtonLeft, leftCaption, this.getFont("NORMAL", "MEDIUM"), leftTextColor, "CENTER");
		} catch (Exception e) {
			
		}

	    try {
	    	rightButtonLeft = addBitmapToImage(rightButtonLeft, rightButtonRight, "LEFT");
	    	rightButtonLeft = addTextToImage(rightButtonLeft, rightCaption, this.getFont("NORMAL", "MEDIUM"), rightTextColor, "CENTER");
		} catch (Exception e) {
			
		}

	    try {
	    	button = addBitmapToImage(button, leftButtonLeft, "LEFT");
	    	button = addBitmapToImage(button, rightButtonLeft, "RIGHT");
		} catch (Exception e) {
			
		}	    

	    return button;
	}	

    /*
     * Get a three button tile, each button showing an image above its text.
     */
    private Bitmap getThreeButtonTile(int width, int height, String button_1_image, String button_2_image, String button_3_image, String button_1_text, String button_2_text, String button_3_text,
            int backColor, int button1Color, int button2Color, int button3Color,
            int button1TextColor, int button2TextColor, int button3TextColor,
            int proportionSize) {
        Bitmap backSquare = getRoundedSquareBitmap(width, height, 16.0f / 100.0f,
                false, backColor,
                0, proportionSize, true);
        Bitmap button1Square = getRoundedSquareBitmap(width, height, 16.0f / 100.0f,
                false, button1Color,
                button1Color, proportionSize, true);
        Bitmap button2Square = getRoundedSquareBitmap(width, height, 16.0f / 100.0f,
                false, button2Color,
                button2Color, proportionSize, true);
        Bitmap button3Square = getRoundedSquareBitmap(width, height, 16.0f / 100.0f,
                false, button3Color,
                button3Color, proportionSize, true);
        // Each button is cut from its own full-size rounded square, at the left, middle or right
        // third. Only the outer slices keep rounded corners, which sit at the tile's corners. A
        // 300-pixel-wide square gives slices 100 wide at x 0, 100 and 200.
        Bitmap button1Back = Bitmap.createBitmap(button1Square, 0, 0, button1Square.getWidth() / 3,
                button1Square.getHeight());
        Bitmap button2Back = Bitmap.createBitmap(button2Square, button2Square.getWidth() / 3, 0, button2Square.getWidth() / 3,
                button2Square.getHeight());
        Bitmap button3Back = Bitmap.createBitmap(button3Square, (button3Square.getWidth() / 3) * 2, 0, button3Square.getWidth() / 3,
                button3Square.getHeight());
        // This is the middle third of a slice, which has no rounded corners. Pasting it over a
        // slice's inner edge squares off that edge. A 100-wide slice gives x 33, width 33.
        Bitmap button1MidSection = Bitmap.createBitmap(button1Back, button1Back.getWidth() / 3, 0, button1Back.getWidth() / 3,
                button1Back.getHeight());
        Bitmap button2MidSection = Bitmap.createBitmap(button2Back, button2Back.getWidth() / 3, 0, button2Back.getWidth() / 3,
                button2Back.getHeight());
        Bitmap button3MidSection = Bitmap.createBitmap(button3Back, button3Back.getWidth() / 3, 0, button3Back.getWidth() / 3,
                button3Back.getHeight());
        // Each image is scaled to fit a box a sixth of the tile width and half its height. Width
        // 300 and height 200 give a 50 by 100 box.
        int buttonWidth = (width / 2) / 3;
        int buttonHeight = height / 2;
        // The cast and scaling are outside any try, so a failure here reaches the caller instead
        // of being ignored like the drawing steps below.
        Bitmap button1Image = getScaledImage(buttonWidth, buttonHeight, ((BitmapDrawable) getGraphicImage(button_1_image, 0, 0, "", null)).getBitmap(), true);
        Bitmap button2Image = getScaledImage(buttonWidth, buttonHeight, ((BitmapDrawable) getGraphicImage(button_2_image, 0, 0, "", null)).getBitmap(), true);
        Bitmap button3Image = getScaledImage(buttonWidth, buttonHeight, ((BitmapDrawable) getGraphicImage(button_3_image, 0, 0, "", null)).getBitmap(), true);
        // Each button has its own try. If a step fails, that button keeps whatever was drawn
        // before the failure, and the other buttons are still built.
        try {
            // Cover the rounded inner edge so it joins the next button.
            button1Back = addBitmapToImage(button1Back, button1MidSection, "RIGHT");
            // The text goes at the bottom and the image at the top, drawn last.
            button1Back = addTextToImage(button1Back, button_1_text, getFont("NORMAL", "SMALL"), button1TextColor, "CENTER|BOTTOM|ROUNDBUTTON");
            button1Back = addBitmapToImage(button1Back, button1Image, "CENTER|TOP|RADIUSOFFSET");
        } catch (Exception e) {
        }
        try {
            // The middle button touches a neighbour on both sides, so both of its inner edges are
            // covered.
            button2Back = addBitmapToImage(button2Back, button2MidSection, "LEFT");
            button2Back = addBitmapToImage(button2Back, button2MidSection, "RIGHT");
            button2Back = addTextToImage(button2Back, button_2_text, getFont("NORMAL", "SMALL"), button2TextColor, "CENTER|BOTTOM|ROUNDBUTTON");
            button2Back = addBitmapToImage(button2Back, button2Image, "CENTER|TOP|RADIUSOFFSET");
        } catch (Exception e) {
        }
        try {
            button3Back = addBitmapToImage(button3Back, button3MidSection, "LEFT");
            button3Back = addTextToImage(button3Back, button_3_text, getFont("NORMAL", "SMALL"), button3TextColor, "CENTER|BOTTOM|ROUNDBUTTON");
            button3Back = addBitmapToImage(button3Back, button3Image, "CENTER|TOP|RADIUSOFFSET");
        } catch (Exception e) {
        }
        // The buttons are pasted in order. If one paste fails, the later ones are skipped, and the
        // tile is returned with only what was pasted so far.
        try {
            backSquare = addBitmapToImage(backSquare, button1Back, "LEFT");
            backSquare = addBitmapToImage(backSquare, button2Back, "CENTER");
            backSquare = addBitmapToImage(backSquare, button3Back, "RIGHT");
        } catch (Exception e) {
        }
        return backSquare;
    }

    private Bitmap getThreeButtonTextTile(int width, int height, String button_1_text, String button_2_text, String button_3_text,
            int backColor, int button1Color, int button2Color, int button3Color,
            int button1TextColor, int button2TextColor, int button3TextColor,
            int proportionSize) {
        Bitmap backSquare = getRoundedSquareBitmap(width, height, 16.0f / 100.0f,
                false, backColor,
                0, proportionSize, false);
        Bitmap button1Square = getRoundedSquareBitmap(width, height, 16.0f / 100.0f,
                false, button1Color,
                button1Color, proportionSize, false);
        Bitmap button2Square = getRoundedSquareBitmap(width, height, 16.0f / 100.0f,
                false, button2Color,
                button2Color, proportionSize, false);
        Bitmap button3Square = getRoundedSquareBitmap(width, height, 16.0f / 100.0f,
                false, button3Color,
                button3Color, proportionSize, false);
        Bitmap button1Back = Bitmap.createBitmap(button1Square, 0, 0, button1Square.getWidth() / 3,
                button1Square.getHeight());
        Bitmap button2Back = Bitmap.createBitmap(button2Square, button2Square.getWidth() / 3, 0, button2Square.getWidth() / 3,
                button2Square.getHeight());
        Bitmap button3Back = Bitmap.createBitmap(button3Square, (button3Square.getWidth() / 3) * 2, 0, button3Square.getWidth() / 3,
                button3Square.getHeight());
        try {
            // The text is wrapped to the slice width so that it stays within its own button.
            button1Back = addBitmapToImage(button1Back, createBitmapWithWrappedText(button_1_text, button1Back.getWidth(), getFont("NORMAL", "MEDIUM"), button1TextColor, "CENTER"), "CENTER");
        } catch (Exception e) {
        }
        try {
            button2Back = addBitmapToImage(button2Back, createBitmapWithWrappedText(button_2_text, button2Back.getWidth(), getFont("NORMAL", "MEDIUM"), button2TextColor, "CENTER"), "CENTER");
        } catch (Exception e) {
        }
        try {
            button3Back = addBitmapToImage(button3Back, createBitmapWithWrappedText(button_3_text, button3Back.getWidth(), getFont("NORMAL", "MEDIUM"), button3TextColor, "CENTER"), "CENTER");
        } catch (Exception e) {
        }
        try {
            backSquare = addBitmapToImage(backSquare, button1Back, "LEFT");
            backSquare = addBitmapToImage(backSquare, button2Back, "CENTER");
            backSquare = addBitmapToImage(backSquare, button3Back, "RIGHT");
        } catch (Exception e) {
        }
        return backSquare;
    }

    /*
     * Get a four button tile showing only the text. Each button is of the same
     * size.
     */
    private Bitmap getFourButtonTextTile(int width, int height, String button_1_text, String button_2_text, String button_3_text, String button_4_text,
            int backColor, int button1Color, int button2Color, int button3Color, int button4Color,
            int button1TextColor, int button2TextColor, int button3TextColor, int button4TextColor,
            int proportionSize) {
        Bitmap backSquare = getRoundedSquareBitmap(width, height, 16.0f / 100.0f,
                false, backColor,
                0, proportionSize, false);
        Bitmap button1Square = getRoundedSquareBitmap(width, height, 16.0f / 100.0f,
                false, button1Color,
                button1Color, proportionSize, false);
        Bitmap button2Square = getRoundedSquareBitmap(width, height, 16.0f / 100.0f,
                false, button2Color,
                button2Color, proportionSize, false);
        Bitmap button3Square = getRoundedSquareBitmap(width, height, 16.0f / 100.0f,
                false, button3Color,
                button3Color, proportionSize, false);
        Bitmap button4Square = getRoundedSquareBitmap(width, height, 16.0f / 100.0f,
                false, button4Color,
                button4Color, proportionSize, false);
        Bitmap button1Back = Bitmap.createBitmap(button1Square, 0, 0, button1Square.getWidth() / 4,
                button1Square.getHeight());
        Bitmap button2Back = Bitmap.createBitmap(button2Square, button2Square.getWidth() / 4, 0, button2Square.getWidth() / 4,
                button2Square.getHeight());
        Bitmap button3Back = Bitmap.createBitmap(button3Square, button3Square.getWidth() / 4, 0, button3Square.getWidth() / 4,
                button3Square.getHeight());
        Bitmap button4Back = Bitmap.createBitmap(button4Square, (button4Square.getWidth() / 4) * 3, 0, button4Square.getWidth() / 4,
                button4Square.getHeight());
        try {
            button1Back = addBitmapToImage(button1Back, createBitmapWithWrappedText(button_1_text, button1Back.getWidth(), getFont("NORMAL", "MEDIUM"), button1TextColor, "CENTER"), "CENTER");
        } catch (Exception e) {
        }
        try {
            button2Back = addBitmapToImage(button2Back, createBitmapWithWrappedText(button_2_text, button2Back.getWidth(), getFont("NORMAL", "MEDIUM"), button2TextColor, "CENTER"), "CENTER");
        } catch (Exception e) {
        }
        try {
            button3Back = addBitmapToImage(button3Back, createBitmapWithWrappedText(button_3_text, button3Back.getWidth(), getFont("NORMAL", "MEDIUM"), button3TextColor, "CENTER"), "CENTER");
        } catch (Exception e) {
        }
        try {
            button4Back = addBitmapToImage(button4Back, createBitmapWithWrappedText(button_4_text, button4Back.getWidth(), getFont("NORMAL", "MEDIUM"), button4TextColor, "CENTER"), "CENTER");
        } catch (Exception e) {
        }
        try {
            backSquare = addBitmapToImage(backSquare, button1Back, "LEFT");
            // The inner buttons are placed at explicit x offsets of a quarter and a half of the
            // requested width, not at a named position. Width 400 gives x 100 and 200. These
            // offsets use the width argument rather than the bitmap's width.
            backSquare = addBitmapToImage(backSquare, button2Back, width / 4, 0);
            backSquare = addBitmapToImage(backSquare, button3Back, width / 4 * 2, 0);
            backSquare = addBitmapToImage(backSquare, button4Back, "RIGHT");
        } catch (Exception e) {
        }
        return backSquare;
    }

    /*
     * Get a table button tile with a strip of the second colour along its top.
     */
    private Bitmap getTableButtonTile(int width, int height, int button1Color, int button1ShadowColor, int backColor, int proportionSize) {
        // A radius of 0 gives square corners, so the strip pasted below meets the button edge with
        // no gap.
        Bitmap button1Square = getRoundedSquareBitmap(width, height, 0.0f,
                true, button1Color,
                button1ShadowColor, proportionSize, true);
        Bitmap backSquare = getRoundedSquareBitmap(width, height, 0.0f,
                true, backColor,
                backColor, proportionSize, true);
        // This strip is the top quarter of the back colour square, laid over the top of the
        // button. Height 200 gives a strip 50 high across the full width.
        Bitmap button1Back = Bitmap.createBitmap(backSquare, 0, 0, backSquare.getWidth(),
                backSquare.getHeight() / 4);
        try {
            button1Square = addBitmapToImage(button1Square, button1Back, "TOP");
        } catch (Exception e) {
        }
        return button1Square;
    }
    
    /**
     * Returns the drawable for key at width by height pixels. dpi is passed on to the helpers.
     * text is the label for branches that check it; many branches ignore it. Some, such as the
     * cancel buttons that draw "X", use it only to decide whether to draw anything.
     */
    public Drawable getComponentDrawable(String key, int width, int height, int dpi, String text)
    {

       // key2 is the name given to saveImage and the value the second chain tests. Only the
       // keyboard branch changes it, by appending "_KEY" and the label. The later "key2 = key"
       // assignments leave it equal to key.
       String key2 = key;
       // Each contains() test is case sensitive and matches the fragment anywhere in the key. Each
       // equalsIgnoreCase test needs the whole key but ignores case. A key that holds an earlier
       // contains() fragment is taken by that earlier branch, so a new key name must not embed a
       // fragment tested above it. The branches from here through FOOD_SERVICE_SAVE_ORDER_BUTTON
       // return at once and never reach saveImage at the end of this method.
       if (key.contains("CHOICE_BUTTON_"))
       {
           
           // The whole key goes to the helper, not just the CHOICE_BUTTON_ prefix, so any text
           // around the prefix reaches it unchanged.
           return getChoiceButtonImage(key,width,height);
       }
       if (key.contains("MENU_BUTTON_"))
       {
           return getClassicMenuButtonImage(key,width,height, "", "", "", 0);
       }
       if (key.contains("HANDHELD_BUTTON_TOP"))
       {
           return getHandheldPageButtonImage(key,width,height, "", text, "", 0);
       }
       if (key.contains("GRAPHICAL_BUTTON_TOP"))
       {
           return getGraphicalPageButtonImage(key,width,height, "", text, "", 0);
       }     
       // No specific QUICK_BAR_*_BUTTON name contains this fragment, because another word always
       // sits between QUICK_BAR_ and BUTTON. Those names reach their own branches below.
       if (key.contains("QUICK_BAR_BUTTON"))
       {
          // The plain quick bar button and all quick bar icons share the QUICK_BAR_BUTTON fill and
          // QUICK_BAR_BUTTON_BORDER border looked up from getBackgroundColor.
          return getSquareDrawableWithBorder(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER")); 
       }
        // Matched with contains(). The portrait name holds PORTRAIT before BUTTON, so it does not
        // match here and reaches its own branch further down.
        if (key.contains("QUICK_BAR_CANCEL_SALE_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_CANCEL_SALE"); 
        }
        if (key.equalsIgnoreCase("QUICK_BAR_CUSTOMER_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_CUSTOMER"); 
        }       
        if (key.equalsIgnoreCase("QUICK_BAR_EMV_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_EMV"); 
        }
        if (key.equalsIgnoreCase("QUICK_BAR_EXACT_CASH_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_EXACT_CASH"); 
        }
        if (key.equalsIgnoreCase("QUICK_BAR_GRATUITY_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_GRATUITY"); 
        }
        if (key.equalsIgnoreCase("QUICK_BAR_ITEM_SEARCH_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_ITEM_SEARCH"); 
        } 
        if (key.equalsIgnoreCase("QUICK_BAR_LOAD_ORDER_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_LOAD_ORDER"); 
        }  
        if (key.equalsIgnoreCase("QUICK_BAR_ORDER_ID_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_ORDER_ID"); 
        }         
        if (key.equalsIgnoreCase("QUICK_BAR_OTHER_PAYMENT_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_OTHER_PAYMENT"); 
        } 
        if (key.equalsIgnoreCase("QUICK_BAR_PRICE_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_PRICE"); 
        } 
        if (key.equalsIgnoreCase("QUICK_BAR_PRICE_CHECK_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_PRICE_CHECK"); 
        } 
        if (key.equalsIgnoreCase("QUICK_BAR_QUANTITY_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_QUANTITY"); 
        } 
        if (key.equalsIgnoreCase("QUICK_BAR_RETURN_SALE_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_RETURN_SALE"); 
        } 
        if (key.equalsIgnoreCase("QUICK_BAR_SALE_DISCOUNT_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_SALE_DISCOUNT"); 
        } 
        if (key.equalsIgnoreCase("QUICK_BAR_SET_PRICE_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_SET_PRICE"); 
        } 
        if (key.equalsIgnoreCase("QUICK_BAR_SCANNER_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_SCANNER"); 
        } 
        if (key.equalsIgnoreCase("QUICK_BAR_CARRYOUT_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_CARRYOUT"); 
        } 
        if (key.equalsIgnoreCase("QUICK_BAR_DELIVERY_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_DELIVERY"); 
        }         
        // Portrait variants reuse the landscape icon names and colours and add true as the last
        // argument.
        if (key.contains("QUICK_BAR_CANCEL_SALE_PORTRAIT_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_CANCEL_SALE",true); 
        }
        if (key.equalsIgnoreCase("QUICK_BAR_CUSTOMER_PORTRAIT_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_CUSTOMER",true); 
        }       
        if (key.equalsIgnoreCase("QUICK_BAR_EMV_PORTRAIT_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_EMV",true); 
        }
        if (key.equalsIgnoreCase("QUICK_BAR_EXACT_CASH_PORTRAIT_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_EXACT_CASH",true); 
        }
        if (key.equalsIgnoreCase("QUICK_BAR_GRATUITY_PORTRAIT_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_GRATUITY",true); 
        }
        if (key.equalsIgnoreCase("QUICK_BAR_ITEM_SEARCH_PORTRAIT_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_ITEM_SEARCH",true); 
        } 
        if (key.equalsIgnoreCase("QUICK_BAR_LOAD_ORDER_PORTRAIT_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_LOAD_ORDER",true); 
        }  
        if (key.equalsIgnoreCase("QUICK_BAR_ORDER_ID_PORTRAIT_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_ORDER_ID",true); 
        }         
        if (key.equalsIgnoreCase("QUICK_BAR_OTHER_PAYMENT_PORTRAIT_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_OTHER_PAYMENT",true); 
        } 
        if (key.equalsIgnoreCase("QUICK_BAR_PRICE_PORTRAIT_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_PRICE",true); 
        } 
        if (key.equalsIgnoreCase("QUICK_BAR_PRICE_CHECK_PORTRAIT_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_PRICE_CHECK",true); 
        } 
        if (key.equalsIgnoreCase("QUICK_BAR_QUANTITY_PORTRAIT_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_QUANTITY",true); 
        } 
        if (key.equalsIgnoreCase("QUICK_BAR_RETURN_SALE_PORTRAIT_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_RETURN_SALE",true); 
        } 
        if (key.equalsIgnoreCase("QUICK_BAR_SALE_DISCOUNT_PORTRAIT_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_SALE_DISCOUNT",true); 
        } 
        if (key.equalsIgnoreCase("QUICK_BAR_SET_PRICE_PORTRAIT_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_SET_PRICE",true); 
        } 
        if (key.equalsIgnoreCase("QUICK_BAR_SCANNER_PORTRAIT_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_SCANNER",true); 
        } 
        if (key.equalsIgnoreCase("QUICK_BAR_CARRYOUT_PORTRAIT_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_CARRYOUT",true); 
        } 
        if (key.equalsIgnoreCase("QUICK_BAR_DELIVERY_PORTRAIT_BUTTON"))
        {
           return getQuickBarDrawable(width,height,getBackgroundColor("QUICK_BAR_BUTTON"),getBackgroundColor("QUICK_BAR_BUTTON_BORDER"),"QUICKBAR_DELIVERY",true); 
        } 
        // Matched by fragment like the quick bar button, and drawn with its own fill and border
        // colour lookups.
        if (key.contains("FOOD_SERVICE_SAVE_ORDER_BUTTON"))
        {
           return getSquareDrawableWithBorder(width,height,getBackgroundColor("FOOD_SERVICE_SAVE_ORDER_BUTTON"),getBackgroundColor("FOOD_SERVICE_SAVE_ORDER_BUTTON_BORDER")); 
        }         
        Bitmap image1 = null;
        if (key.equalsIgnoreCase("LOGIN_NUM_PAD_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#ffffff"), Color.parseColor("#ffffff") , dpi, true);
        }
        else if (key.equalsIgnoreCase("NUMBER_PAD_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#dcdcdc"), Color.parseColor("#dcdcdc") , dpi, true);
            // Null or empty text leaves the pad without a label. Every branch that checks text
            // this way treats both cases alike.
            if ((text != null) && (!text.isEmpty()))
            {
                image1 =addTextToImage(image1, text, getFont("NORMAL", "MEDIUMLARGE"), Color.parseColor("#5798c7"),"CENTER|BOTTOM");
            }                
        }
        else if (key.equalsIgnoreCase("HOLLOW_NUM_PAD_BUTTON"))
        {
            // Draws exactly the same image as NUMBER_PAD_BUTTON; only the cache key differs.
            image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#dcdcdc"), Color.parseColor("#dcdcdc") , dpi, true);
            if ((text != null) && (!text.isEmpty()))
            {
                image1 =addTextToImage(image1, text, getFont("NORMAL", "MEDIUMLARGE"), Color.parseColor("#5798c7"),"CENTER|BOTTOM");
            }                
        }
        else if (key.equalsIgnoreCase("HOLLOW_NUM_PAD_BUTTON_DOWN"))
        {
             // The pressed variant tints the unlabeled pad and never draws text, even when text is
             // given.
             image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#dcdcdc"), Color.parseColor("#dcdcdc") , dpi, true);
             image1 = tintImage(image1, false);                          
        }
        else if (key.equalsIgnoreCase("CASH_TENDER_PRESETS_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#E2E3E4"), Color.parseColor("#F1F2F2") , dpi, true);
             if (text != null && !text.isEmpty())
             {
                 image1 =addTextToImage(image1, text, getFont("NORMAL", "MEDIUMLARGE"), Color.parseColor("#5798c7"),"CENTER|BOTTOM");
             }              
        }      
        else if (key.equalsIgnoreCase("CASH_TENDER_FOREIGN_PRESETS_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, .0f, true, Color.parseColor("#E2E3E4"), Color.parseColor("#F1F2F2") , dpi, true);              
             if (text != null && !text.isEmpty())
             {
                 image1 =addTextToImage(image1, text, getFont("NORMAL", "MEDIUMLARGE"), Color.parseColor("#5798c7"),"CENTER|BOTTOM");
             }              
        }  
        else if (key.equalsIgnoreCase("CASH_TENDER_CURRENCY_BUTTON"))
        {         
             image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#949699"), Color.parseColor("#E2E4E6") , dpi, true);               
        }
        else if (key.equalsIgnoreCase("CASH_TENDER_NUM_PAD_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#ffffff"), Color.parseColor("#ffffff") , dpi, true);            
        }        
        else if (key.equalsIgnoreCase("CASH_TENDER_WIDE_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#ffffff"), Color.parseColor("#ffffff") , dpi, true);              
        }       
        else if (key.equalsIgnoreCase("CASH_TENDER_TALL_ACCEPT_BUTTON"))
        {
             image1 = getTallRoundedSquareBitmap(width,height, .08f, false, Color.parseColor("#7EC828"), Color.parseColor("#7EC828") , dpi, true);
             
             int size = height / 3;
             // The size requested from getGraphicImage here is height / 3, but the size actually
             // drawn is the recomputed one on the next line. Example: width 95 gives (95 / 10) * 4
             // = 36, not 38, because the division truncates first.
             Drawable drawable = getGraphicImage("CHECK_MARK", size,size,"",""); 
             size = ( width/10) * 4 ;            
             // getGraphicImage must return a BitmapDrawable for this name. Any other Drawable type
             // throws ClassCastException here, and outside a try block nothing in this method
             // catches it. The same holds for every BitmapDrawable cast below.
             Bitmap checkMark = getScaledImage(size, size, ((BitmapDrawable)drawable).getBitmap() );
             image1 = addBitmapToImage(image1, checkMark, "CENTER|BOTTOMPADDED"); 
        }
        else if (key.equalsIgnoreCase("CASH_TENDER_RED_CANCEL_BUTTON"))
        {
             image1 = getTallRoundedSquareBitmap(width,height, .08f, false, Color.parseColor("#EE2035"), Color.parseColor("#EE2035") , dpi, true);     
             int size = height / 3;
             Drawable drawable = getGraphicImage("ISRA_CLOSE", size,size,"",""); 
             size = ( width/10) * 4 ;            
             Bitmap close = getScaledImage(size, size, ((BitmapDrawable)drawable).getBitmap() );
             image1 = addBitmapToImage(image1, close, "CENTER|BOTTOMPADDED");                
        }        
        else if (key.equalsIgnoreCase("TAKE_CASH_FIELD"))
        {
             image1 = getTextFieldWithClearIcon(width,height, Color.parseColor("#ffffff"), dpi, .25f,false,true,"RIGHTPADDED|CENTER|PADOFFSET");                 
        }
        else if (key.equalsIgnoreCase("CHARGE_TYPES_BUTTONS"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#E2E3E4"), Color.parseColor("#F1F2F2") , dpi, true);  
            if ((text != null) && (!text.isEmpty()))
            {
                // The label is wrapped to the full button width before it is centred. The font
                // size comes from the CHARGE_TYPES_BUTTONS entry instead of a generic size.
                Bitmap textBmp =  createBitmapWithWrappedText(text, width, getFont("NORMAL","CHARGE_TYPES_BUTTONS"),Color.parseColor("#000000")  , "CENTER");
                image1 = addBitmapToImage(image1, textBmp, "CENTER");
            }            
        }        
        else if (key.equalsIgnoreCase("CHARGE_TYPES_BUTTONS_SELECTED"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#5798c7"), Color.parseColor("#5798c7") , dpi, true);
            if ((text != null) && (!text.isEmpty()))
            {
               Bitmap textBmp =  createBitmapWithWrappedText(text, width, getFont("NORMAL","CHARGE_TYPES_BUTTONS"),Color.parseColor("#FFFFFF")  , "CENTER");
               image1 = addBitmapToImage(image1, textBmp, "CENTER");
            }             
        }  
        else if (key.equalsIgnoreCase("LOGIN_ACCEPT_BUTTON"))
        {          
             // The last argument is height / 3: height 100 gives 33.
             image1 = getAcceptButton(width,height,dpi,Color.parseColor("#7EC828"),false,0f,true,true,"CENTER",height /3);             
        }
        else if (key.equalsIgnoreCase("CLOCK_IN_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#006699"), Color.parseColor("#006699") , dpi, true);
             if ((text != null) && (!text.isEmpty()))
             {
                 image1 =addTextToImage(image1, text, getFont("NORMAL", "LARGE"), 0xFF000000,"CENTER|BOTTOM");
             }
        }  
        else if (key.equalsIgnoreCase("HOLLOW_ACCEPT_BUTTON"))
        {
             // height / 4 * 2 divides first, so height 50 gives 24, not 25. The same expression is
             // used by the green accept buttons below.
             image1 = getAcceptButton(width,height,dpi,Color.parseColor("#dcdcdc"),true,0f,true,true,"CENTER",height / 4 * 2);            
        } 
        else if (key.equalsIgnoreCase("HOLLOW_ACCEPT_BUTTON_DOWN"))
        {
             image1 = getAcceptButton(width,height,dpi,Color.parseColor("#dcdcdc"),true,0f,true,true,"CENTER",height / 4 * 2);
             // The pressed look comes from tinting a copy drawn with the same arguments as
             // HOLLOW_ACCEPT_BUTTON.
             image1 = tintImage(image1, false);               
        }
        else if (key.equalsIgnoreCase("CONFIRMATION_CANCEL_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#EE2035"), Color.parseColor("#FFFFFF") , dpi, true);            
        }             
        else if (key.equalsIgnoreCase("CONFIRMATION_CONFIRM_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#7EC828"), Color.parseColor("#FFFFFF") , dpi, true);            
        }         
        else if (key.equalsIgnoreCase("HOLLOW_SEARCH_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#72B083"), Color.parseColor("#2b2b2b") , dpi, true);
             if ((text != null) && (!text.isEmpty()))
             {
                 image1 =addTextToImage(image1, text, getFont("NORMAL", "MEDIUMLARGE"), 0xFFFFFFFF,"CENTER|BOTTOM");
             }                     
        }
        else if (key.equalsIgnoreCase("ITEM_SEARCH_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#1c3989") , dpi, true);
             if ((text != null) && (!text.isEmpty()))
             {
                 image1 =addTextToImage(image1, text, getFont("NORMAL", "MEDIUM"),getTextColor("ITEM_SEARCH_BUTTON"),"CENTER");
             }                     
        }
        else if (key.equalsIgnoreCase("ITEM_ATTACH_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#1c3989") , dpi, true);
             if ((text != null) && (!text.isEmpty()))
             {
                 image1 =addTextToImage(image1, text, getFont("NORMAL", "MEDIUM"),getTextColor("ITEM_BUTTONS"),"CENTER");
             }                     
        }
        else if (key.equalsIgnoreCase("CUSTOMER_SEARCH_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#1c3989") , dpi, true);
             if ((text != null) && (!text.isEmpty()))
             {
                 image1 =addTextToImage(image1, text, getFont("NORMAL", "MEDIUM"),getTextColor("CUSTOMER_SEARCH_BUTTON"),"CENTER");
             }                     
        }    
        else if (key.equalsIgnoreCase("CUSTOMER_SELECT_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#1c3989") , dpi, true);
             if ((text != null) && (!text.isEmpty()))
             {
                 image1 =addTextToImage(image1, text, getFont("NORMAL", "MEDIUM"),getTextColor("CUSTOMER_SEARCH_BUTTON"),"CENTER");
             }                     
        }
        else if (key.equalsIgnoreCase("CUSTOMER_HISTORY_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);
             if ((text != null) && (!text.isEmpty()))
             {
                 image1 =addTextToImage(image1, text, getFont("NORMAL", "MEDIUM"),getTextColor("CUSTOMER_BUTTONS"),"CENTER");
             }                     
        }
        else if (key.equalsIgnoreCase("CUSTOMER_LOYALTY_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);
             if ((text != null) && (!text.isEmpty()))
             {
                 image1 =addTextToImage(image1, text, getFont("NORMAL", "MEDIUM"),getTextColor("CUSTOMER_BUTTONS"),"CENTER");
             }                     
        }         
        else if (key.equalsIgnoreCase("CUSTOMER_ADDNEW_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);
             if ((text != null) && (!text.isEmpty()))
             {
                 image1 =addTextToImage(image1, text, getFont("NORMAL", "MEDIUM"),getTextColor("CUSTOMER_BUTTONS"),"CENTER");
             }                     
        }
        else if (key.equalsIgnoreCase("CUSTOMER_EDIT_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);
             if ((text != null) && (!text.isEmpty()))
             {
                 image1 =addTextToImage(image1, text, getFont("NORMAL", "MEDIUM"),getTextColor("CUSTOMER_BUTTONS"),"CENTER");
             }                     
        }           
        else if (key.equalsIgnoreCase("OUTBOUND_ORDERS_ASSIGN_TENDER_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);
             if ((text != null) && (!text.isEmpty()))
             {
                 image1 =addTextToImage(image1, text, getFont("NORMAL", "LARGE"),getTextColor("CUSTOMER_BUTTONS"),"CENTER");
             }                     
        }
        else if (key.equalsIgnoreCase("OUTBOUND_ORDERS_ACCEPT_ORDER_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#7EC828"), Color.parseColor("#7EC828") , dpi, true);

             if ((text != null) && (!text.isEmpty()))
             {
                 image1 =addTextToImage(image1, text, getFont("NORMAL", "LARGE"), getTextColor("OUTBOUND_ORDERS_ACCEPT_REJECT_TEXT"), "CENTER");
             }                     
        }
        else if (key.equalsIgnoreCase("OUTBOUND_ORDERS_ACCEPTED_ORDER_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#7EC828"), Color.parseColor("#7EC828") , dpi, true);
            int size = height / 2;
            // The check mark is requested and scaled at height / 2: height 90 gives 45. The label
            // step then receives the image that already carries the check mark.
            Bitmap check = ((BitmapDrawable)getGraphicImage("CHECK_MARK", size,size,"","")).getBitmap();
            check = getScaledImage(size,size,check);
            image1 = addBitmapToImage(image1, check, "CENTER");             
            if ((text != null) && (!text.isEmpty()))
            {
                image1 =addTextToImage(image1, text, getFont("NORMAL", "LARGE"), getTextColor("OUTBOUND_ORDERS_ACCEPT_REJECT_TEXT"), "CENTER");
            }                     
        }
        else if (key.equalsIgnoreCase("OUTBOUND_ORDERS_REJECT_ORDER_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#EE2035"), Color.parseColor("#EE2035") , dpi, true);
             if ((text != null) && (!text.isEmpty()))
             {
                 image1 =addTextToImage(image1, text, getFont("NORMAL", "LARGE"), getTextColor("OUTBOUND_ORDERS_ACCEPT_REJECT_TEXT"),"CENTER");
             }                     
        }
        else if (key.equalsIgnoreCase("OUTBOUND_ORDERS_REJECTED_ORDER_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#EE2035"), Color.parseColor("#EE2035") , dpi, true);            
            int size = height / 2;
            // Drawn like the accepted button, with the red fill and the same CHECK_MARK graphic.
            Bitmap check = ((BitmapDrawable)getGraphicImage("CHECK_MARK", size,size,"","")).getBitmap();
            check = getScaledImage(size,size,check);
            image1 = addBitmapToImage(image1, check, "CENTER");             
            if ((text != null) && (!text.isEmpty()))
            {
                image1 =addTextToImage(image1, text, getFont("NORMAL", "LARGE"), getTextColor("OUTBOUND_ORDERS_ACCEPT_REJECT_TEXT"),"CENTER");
            }                     
        } 
        else if (key.equalsIgnoreCase("OUTBOUND_ORDERS_LOAD_ORDER_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);
             if ((text != null) && (!text.isEmpty()))
             {
                 image1 =addTextToImage(image1, text, getFont("NORMAL", "LARGE"), getTextColor("CUSTOMER_BUTTONS"), "CENTER");
             }                     
        } 
        else if (key.equalsIgnoreCase("OUTBOUND_ORDERS_PRINT_ORDER_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);
             if ((text != null) && (!text.isEmpty()))
             {
                 image1 =addTextToImage(image1, text, getFont("NORMAL", "LARGE"), getTextColor("CUSTOMER_BUTTONS"),"CENTER");
             }                     
        }
        else if (key.equalsIgnoreCase("OUTBOUND_ORDERS_SEND_SMS_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);
             if ((text != null) && (!text.isEmpty()))
             {
                 image1 =addTextToImage(image1, text, getFont("NORMAL", "LARGE"), getTextColor("CUSTOMER_BUTTONS"),"CENTER");
             }                     
        }         
        else if (key.equalsIgnoreCase("OUTBOUND_ORDERS_RUSH_ORDER_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#EE2035"), Color.parseColor("#ffffff") , dpi, true);  
           if ((text != null) && (!text.isEmpty()))
           {
               image1 = addTextToImage(image1, text, getFont("NORMAL", "LARGE"),Color.parseColor("#EE2035"),"CENTER");                     
           }            
        }
        else if (key.equalsIgnoreCase("OUTBOUND_ORDERS_RUSH_ORDER_BUTTON_SELECTED"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#ffffff"), Color.parseColor("#EE2035") , dpi, true);  
           if ((text != null) && (!text.isEmpty()))
           {
               image1 = addTextToImage(image1, text, getFont("BOLD", "LARGE"),Color.parseColor("#ffffff"),"CENTER");                     
           }             
        }    
        else if (key.equalsIgnoreCase("FS_SELECT_ORDER_RUSH_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#EE2035"), Color.parseColor("#ffffff") , dpi, true);  
           if ((text != null) && (!text.isEmpty()))
           {
               image1 = addTextToImage(image1, text, getFont("NORMAL", "LARGE"),Color.parseColor("#EE2035"),"CENTER");                     
           }            
        }
        else if (key.equalsIgnoreCase("FS_SELECT_ORDER_RUSH_BUTTON_SELECTED"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#ffffff"), Color.parseColor("#EE2035") , dpi, true);  
           if ((text != null) && (!text.isEmpty()))
           {
               image1 = addTextToImage(image1, text, getFont("BOLD", "LARGE"),Color.parseColor("#ffffff"),"CENTER");                     
           }             
        }         
        else if (key.equalsIgnoreCase("OUTBOUND_ORDERS_SEND_SMSUNAVAILABLE_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);
             if ((text != null) && (!text.isEmpty()))
             {
                 image1 =addTextToImage(image1, text, getFont("NORMAL", "LARGE"), getTextColor("CUSTOMER_BUTTONS"),"CENTER");
             }                     
        }
        else if (key.equalsIgnoreCase("OUTBOUND_ORDERS_SEND_SMSPHONEUNAVAILABLE_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);
             if ((text != null) && (!text.isEmpty()))
             {
                 image1 =addTextToImage(image1, text, getFont("NORMAL", "LARGE"), getTextColor("CUSTOMER_BUTTONS"),"CENTER");
             }                     
        }
        else if (key.equalsIgnoreCase("OUTBOUND_ORDERS_DELIVERY_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);
             if ((text != null) && (!text.isEmpty()))
             {
                 image1 =addTextToImage(image1, text, getFont("NORMAL", "LARGE"), getTextColor("CUSTOMER_BUTTONS"),"CENTER");
             }                     
        }
        else if (key.equalsIgnoreCase("OUTBOUND_ORDERS_CARRYOUT_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);  
             if ((text != null) && (!text.isEmpty()))
             {
                 image1 =addTextToImage(image1, text, getFont("NORMAL", "LARGE"), getTextColor("CUSTOMER_BUTTONS"),"CENTER");
             }                     
        }
        else if (key.equalsIgnoreCase("RETURN_PERCENT_BUTTON"))
        {
             // Border and fill both come from getBackgroundColor, with the border key passed
             // first.
             image1 = getRoundedSquareBitmap(width,height, 0f, true,getBackgroundColor("RETURN_PERCENT_BUTTON_BORDER"), getBackgroundColor("RETURN_PERCENT_BUTTON") , dpi, true);
        }
        
        else if (key.equalsIgnoreCase("RETURN_PERCENT_FIELD"))
        {
             image1 = getTextLineWithClearIcon(width,height, 0, dpi, .33f, true,false,"RIGHTPADDED|CENTER|PADOFFSET");
        }
        else if (key.equalsIgnoreCase("RETURN_PERCENT_FIELD_RTL"))
        {
             // Drawn with RIGHTPADDEDWITHPREPAD and then mirrored, so anything the helper places
             // on the right ends up on the left of the result.
             Bitmap tempimage1 = getTextLineWithClearIcon(width,height, 0, dpi, .33f, true,true,"RIGHTPADDEDWITHPREPAD|CENTER");
             Bitmap out  = null;
             // mirror horizontally for right-to-left layouts
             Matrix matrix = new Matrix();
             matrix.postScale(-1, 1, tempimage1.getWidth()/2f, tempimage1.getHeight()/2f);         
             out = Bitmap.createBitmap(tempimage1, 0, 0, tempimage1.getWidth(), tempimage1.getHeight(), matrix,true);
             image1 = out;
        }
        else if (key.equalsIgnoreCase("PASSWORD_FIELD"))
        {
             image1 = getTextFieldWithClearIcon(width,height, Color.parseColor("#ffffff"), dpi, .0f, true,true,"RIGHTPADDED|CENTER|PADOFFSET");
        }
        else if (key.equalsIgnoreCase("TEXT_FIELD_WHITE"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#a6a6a6"), Color.parseColor("#ffffff") , dpi, true);
        }        
        else if (key.equalsIgnoreCase("TAB_ACTIVE"))
        {
             // LEFT_ and RIGHT_ tab keys are drawn exactly like TAB_ACTIVE and TAB_INACTIVE; only
             // the cache key differs.
             image1 = getTabBitmap(width,height,0,true,Color.parseColor("#227dbf"),"");
        }
        else if (key.equalsIgnoreCase("TAB_INACTIVE"))
        {
             image1 = getTabBitmap(width,height,0,true,Color.parseColor("#8FBFDE"),"INACTIVE");
        }
        else if (key.equalsIgnoreCase("LEFT_TAB_ACTIVE"))
        {
             image1 = getTabBitmap(width,height,0,true,Color.parseColor("#227dbf"),"");
        }
        else if (key.equalsIgnoreCase("LEFT_TAB_INACTIVE"))
        {
             image1 = getTabBitmap(width,height,0,true,Color.parseColor("#8FBFDE"),"INACTIVE");
        }
        else if (key.equalsIgnoreCase("RIGHT_TAB_ACTIVE"))
        {
             image1 = getTabBitmap(width,height,0,true,Color.parseColor("#227dbf"),"");
        }
        else if (key.equalsIgnoreCase("RIGHT_TAB_INACTIVE"))
        {
             image1 = getTabBitmap(width,height,0,true,Color.parseColor("#8FBFDE"),"INACTIVE");
        }        
        else if (key.equalsIgnoreCase("DISPLAY_ORDER_BACKGROUND"))
        {
            String color = "#f0f0f0";
            image1 = getDisplayOrderBackground(width,height, color);
        }
        else if (key.equalsIgnoreCase("SCAN_LINE_FIELD"))
        {
             image1 = getScanLineFieldWithClearIcon(width,height, Color.parseColor("#193b8c"), Color.parseColor("#29aae1"),"RIGHTPADDED|CENTER");
        } 
        else if (key.equalsIgnoreCase("SCAN_FIELD"))
        {
             image1 = getScanLineFieldWithScanIcon(width,height, Color.parseColor("#193b8c"), Color.parseColor("#29aae1"),"RIGHTPADDED|CENTER");
        }
        else if (key.equalsIgnoreCase("ACTION_TILE_ASSIGN_DRIVER_ORDERS"))
        {
          image1 = getActionTileWithIcon(width,height,"ASSIGN_DRIVER_ORDERS",dpi);
          // The label text is passed to program.getLiteral. Tiles in this group take their text
          // colour from SHIFT_TAB, while the payment and order tiles further down use
          // PAYMENTS_TAB.
          image1 = addTextToImage(image1, program.getLiteral("Assign Delivery Orders"), getFont("NORMAL", "MEDIUM"), getTextColor("SHIFT_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");
          
        }
        else if (key.equalsIgnoreCase("ACTION_TILE_TENDER_DRIVER_ORDERS"))
        {
          image1 = getActionTileWithIcon(width,height,"TENDER_DRIVER_ORDERS",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Tender Driver Orders"), getFont("NORMAL", "MEDIUM"), getTextColor("SHIFT_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");           
        }
        else if (key.equalsIgnoreCase("ACTION_TILE_CLOCK_IN_OUT"))
        {
          image1 = getActionTileWithIcon(width,height,"CLOCK_IN_OUT",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Clock In/Out"), getFont("NORMAL", "MEDIUM"), getTextColor("SHIFT_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");          
        }
        else if (key.equalsIgnoreCase("ACTION_TILE_X_READ"))
        {
          image1 = getActionTileWithIcon(width,height,"X_OUT",dpi);
          image1 = addTextToImage(image1, program.getLiteral("X-Out Report"), getFont("NORMAL", "MEDIUM"), getTextColor("SHIFT_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");           
        }
        else if (key.equalsIgnoreCase("ACTION_TILE_Z_RESET"))
        {
          image1 = getActionTileWithIcon(width,height,"Z_OUT",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Z-Out Report"), getFont("NORMAL", "MEDIUM"), getTextColor("SHIFT_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");          
        }
        else if (key.equalsIgnoreCase("ACTION_TILE_REPRINT_RECEIPT"))
        {
          image1 = getActionTileWithIcon(width,height,"REPRINT_RECEIPT",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Reprint Receipt"), getFont("NORMAL", "MEDIUM"), getTextColor("SHIFT_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");          
        }
        else if (key.equalsIgnoreCase("ACTION_TILE_REOPEN_ORDER"))
        {
          image1 = getActionTileWithIcon(width,height,"REOPEN_ORDER",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Reopen Order"), getFont("NORMAL", "MEDIUM"), getTextColor("SHIFT_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");          
        }
        else if (key.equalsIgnoreCase("ACTION_TILE_SHIFT_REPORT"))
        {
          image1 = getActionTileWithIcon(width,height,"SHIFT_REPORT",dpi);
          image1 = addTextToImage(image1, program.getLiteral("End of Shift Report"), getFont("NORMAL", "MEDIUM"), getTextColor("SHIFT_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");               
        }       
        else if (key.equalsIgnoreCase("ACTION_TILE_CHANGE_SHIFT"))
        {
          // Icon only, with no label, like ADD_TIPS, LOGOUT_SIDE, SETTINGS, CUSTOMER and
          // EDIT_ITEM_DESCRIPTION.
          image1 = getActionTileWithIcon(width,height,"CHANGE_SHIFT",dpi);
        }         
        else if (key.equalsIgnoreCase("ACTION_TILE_ADD_TIPS"))
        {
          image1 = getActionTileWithIcon(width,height,"ADD_TIPS",dpi);    
        }
        else if (key.equalsIgnoreCase("ACTION_TILE_PRE_TIP"))
        {
          image1 = getActionTileWithIcon(width,height,"ADD_TIPS",dpi);
          // Same icon as ACTION_TILE_ADD_TIPS, plus a label in the PAYMENTS_TAB colour.
          image1 = addTextToImage(image1, program.getLiteral("Add Tip"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");          
        }
        else if (key.equalsIgnoreCase("ACTION_TILE_PAYOUT"))
        {
          image1 = getActionTileWithIcon(width,height,"PAYOUT",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Payout"), getFont("NORMAL", "MEDIUM"), getTextColor("SHIFT_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");                    
        }
        else if (key.equalsIgnoreCase("ACTION_TILE_LOGOUT_SIDE"))
        {
          image1 = getSideTileWithIcon(width,height,"LOGOUT",dpi);
        }       
        else if (key.equalsIgnoreCase("ACTION_TILE_LOGOUT"))
        {
          image1 = getActionTileWithIcon(width,height,"LOGOUT",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Logout"), getFont("NORMAL", "MEDIUM"), getTextColor("SHIFT_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");          
        }  
        else if (key.equalsIgnoreCase("ACTION_TILE_SETTINGS"))
        {
          image1 = getSideTileWithIcon(width,height,"SETTINGS",dpi);
        } 
        else if (key.equalsIgnoreCase("ACTION_TILE_CREDIT_CARD"))
        {
          // Payment tiles use the padded icon variant. The EBT, preauth and similar card tiles
          // reuse the CREDIT_CARD icon and differ only in their label.
          image1 = getActionTileWithIconPadded(width,height,"CREDIT_CARD",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Manual Credit Card"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");           
        }     
        else if (key.equalsIgnoreCase("ACTION_TILE_EMV_CREDIT_CARD"))
        {
          image1 = getActionTileWithIconPadded(width,height,"QUICKBAR_EMV",dpi);
          image1 = addTextToImage(image1, program.getLiteral("EMV Card"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");          
        }
        else if (key.equalsIgnoreCase("ACTION_TILE_OTHER_TENDER"))
        {
          image1 = getActionTileWithIconPadded(width,height,"QUICKBAR_OTHER_PAYMENT",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Other Payments"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");           
        }        
        else if (key.equalsIgnoreCase("ACTION_TILE_EBT_CARD"))
        {
          image1 = getActionTileWithIconPadded(width,height,"CREDIT_CARD",dpi);
          image1 = addTextToImage(image1, program.getLiteral("EBT"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");          
        }
        else if (key.equalsIgnoreCase("ACTION_TILE_EBT_CASH"))
        {
          image1 = getActionTileWithIconPadded(width,height,"CREDIT_CARD",dpi);
          image1 = addTextToImage(image1, program.getLiteral("EBT Cash"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");          
        }
        else if (key.equalsIgnoreCase("ACTION_TILE_PREAUTH_CREDIT_CARD"))
        {
          image1 = getActionTileWithIconPadded(width,height,"CREDIT_CARD",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Authorize Credit Card"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");           
        }
        else if (key.equalsIgnoreCase("ACTION_TILE_CHECK"))
        {
          image1 = getActionTileWithIconPadded(width,height,"CHECK_ICON",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Check"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");          
        }  
        else if (key.equalsIgnoreCase("ACTION_TILE_CIBUS_CARD"))
        {
          image1 = getActionTileWithIconPadded(width,height,"CREDIT_CARD",dpi);
          image1 = addTextToImage(image1, program.getLiteral("CiBus Card"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");           
        }
        else if (key.equalsIgnoreCase("ACTION_TILE_GIFT_CARD"))
        {
          image1 = getSplitButtonTile(width,height,"GIFT_CARD",dpi);
          // The two literals are joined with CR LF into one label string. The bottom corners then
          // get the two smaller labels, one left and one right.
          image1 = addTextToImage(image1, program.getLiteral("Gift") + "\r\n" + program.getLiteral("Card"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "RIGHT|ALIGN|TOPCENTER|OFFSET");
          image1 = addTextToImage(image1, program.getLiteral("Payment"), getFont("NORMAL", "SMALL"), getTextColor("PAYMENTS_TAB"), "LEFT|CENTER|BOTTOMPADDED");
          image1 = addTextToImage(image1, program.getLiteral("Balance"), getFont("NORMAL", "SMALL"), getTextColor("PAYMENTS_TAB"), "RIGHT|CENTER|BOTTOMPADDED");          
        }
        else if (key.equalsIgnoreCase("ACTION_TILE_TENBIS_CARD"))
        {
          image1 = getSplitButtonTile(width,height,"CREDIT_CARD",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Tenbis") + "\r\n" + program.getLiteral("Card"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "RIGHT|ALIGN|TOPCENTER|OFFSET");
          image1 = addTextToImage(image1, program.getLiteral("Payment"), getFont("NORMAL", "SMALL"), getTextColor("PAYMENTS_TAB"), "LEFT|CENTER|BOTTOMPADDED");
          image1 = addTextToImage(image1, program.getLiteral("Balance"), getFont("NORMAL", "SMALL"), getTextColor("PAYMENTS_TAB"), "RIGHT|CENTER|BOTTOMPADDED");          
        }
        else if (key.equalsIgnoreCase("ACTION_TILE_COMO"))
        {
          image1 = getSplitButtonTile(width,height,"COMO_LOYALTY",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Como"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "RIGHT|ALIGN|TOPCENTER|OFFSET");
          image1 = addTextToImage(image1, program.getLiteral("Benefits"), getFont("NORMAL", "SMALL"), getTextColor("PAYMENTS_TAB"), "LEFT|CENTER|BOTTOMPADDED");
          image1 = addTextToImage(image1, program.getLiteral("Scan Item"), getFont("NORMAL", "SMALL"), getTextColor("PAYMENTS_TAB"), "RIGHT|CENTER|BOTTOMPADDED");          
        }
        else if (key.equalsIgnoreCase("ACTION_TILE_PAYMENT_SETTINGS"))
        {
          image1 = getActionTileWithIcon(width,height,"SETTINGS",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Setup Terminal"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");          
        }
        else if (key.equalsIgnoreCase("ACTION_TILE_EMV_END_OF_DAY"))
        {
          image1 = getActionTileWithIcon(width,height,"Z_OUT",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Terminal End of Day"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");          
        }      
        else if (key.contains("ACTION_TILE_SPLIT_CHECK"))
        {
          // From here the tests use contains(), so any key that holds one of these fragments is
          // taken by the first matching branch in this order.
          image1 = getActionTileWithIcon(width,height,"SPLIT_CHECK_ICON",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Split Check"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");           
        }
        else if (key.contains("ACTION_TILE_SALE_ADJUST"))
        {
          image1 = getActionTileWithIcon(width,height,"QUICKBAR_SET_PRICE",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Adjust Sale"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");
        } 
        else if (key.contains("ACTION_TILE_RETURN_CHECK"))
        {
          image1 = getActionTileWithIcon(width,height,"RETURN_CHECK_ICON",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Return Check"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");           
        }        
        else if (key.contains("ACTION_TILE_SAVE_PRINT_CHECK"))
        {
          image1 = getActionTileWithIcon(width,height,"SAVEPRINT_CHECK_ICON",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Save / Print Check"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");
        } 
        else if (key.contains("ACTION_TILE_PRINT_CHECK"))
        {
          image1 = getActionTileWithIcon(width,height,"PRINT_CHECK_ICON",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Print a Check"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");           
        }        
        else if (key.contains("ACTION_TILE_GUEST_COUNT_HANDHELD"))
        {
          // This branch must stay above ACTION_TILE_GUEST_COUNT. That test uses contains(), so it
          // would also take every key ending in _HANDHELD.
          image1 = getActionTileWithIcon(width,height,"GUEST_COUNT_ICON",dpi);
          // Integer division runs first. Height 100 gives 3 * 20 = 60; height 99 gives 3 * 19 =
          // 57. Each icon is then (int)(size / 1.2) wide by size tall: 60 gives 50 by 60.
          int size=3 * (height / 5);
          Bitmap leftButton = ((BitmapDrawable)getGraphicImage("MINUS_ICON", 0,0,"",null)).getBitmap();
          leftButton = getScaledImage((int) (size /1.2), size, leftButton,true);
          Bitmap rightButton = ((BitmapDrawable)getGraphicImage("PLUS_ICON", 0,0,"",null)).getBitmap();
          rightButton = getScaledImage((int) (size /1.2), size, rightButton,true); 
          // Any exception from placing the icons is swallowed. The tile keeps whatever was placed
          // before the failure, possibly just the left icon, and the label below is still drawn.
          try
          {
            // width / 100 * 6 is 0 for any width under 100 and grows by 6 per full hundred, so
            // width 250 gives x = 12. The y value height / 100 * 40 steps the same way. The right
            // icon sits at width minus its own width, so it touches the right edge.
            image1 = addBitmapToImage(image1, leftButton, width/ 100 * 6,height / 100 * 40);
            image1 = addBitmapToImage(image1, rightButton, width-rightButton.getWidth(), height / 100 * 40);             
          }
          catch (Exception ex)
          {
              
          }
          image1 = addTextToImage(image1, program.getLiteral("Guest Count"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");                         
        }
        else if (key.contains("ACTION_TILE_GUEST_COUNT"))
        {
          image1 = getActionTileWithIcon(width,height,"GUEST_COUNT_ICON",dpi);
          int size=3 * (height / 5);
          Bitmap leftButton = ((BitmapDrawable)getGraphicImage("MINUS_ICON", 0,0,"",null)).getBitmap();
          leftButton = getScaledImage((int) (size /1.2), size, leftButton,true);
          Bitmap rightButton = ((BitmapDrawable)getGraphicImage("PLUS_ICON", 0,0,"",null)).getBitmap();
          rightButton = getScaledImage((int) (size /1.2), size, rightButton,true);
          try
          {
              image1 = addBitmapToImage(image1, leftButton, "LEFT|TOP|RADIUSOFFSET");
              image1 = addBitmapToImage(image1, rightButton, "RIGHT|TOP|RADIUSOFFSET");
                          
          }
          catch (Exception ex)
          {
              
          }
          image1 = addTextToImage(image1, program.getLiteral("Guest Count"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");          
        }
        else if (key.contains("ACTION_TILE_CUSTOMER"))
        {
          image1 = getActionTileWithIcon(width,height,"SEARCH_CUSTOMER_ICON",dpi);
        } 
        else if (key.contains("ACTION_TILE_CHANGE_TABLE"))
        {
          image1 = getActionTileWithIcon(width,height,"CHANGE_TABLE_ICON",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Change Table"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");          
        }
        else if (key.contains("ACTION_TILE_CHANGE_ORDER_ID"))
        {
          image1 = getActionTileWithIcon(width,height,"CHANGE_ORDER_ID_ICON",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Change Order Id"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");          
        }
        else if (key.contains("ACTION_TILE_FIND_ITEM"))
        {
          image1 = getActionTileWithIcon(width,height,"FIND_ITEM_ICON",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Find Item"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");
        }
        else if (key.contains("ACTION_TILE_PRICE_CHECK"))
        {
          image1 = getActionTileWithIcon(width,height,"PRICE_CHECK_ICON",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Price Check"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");          
        }  
        else if (key.contains("ACTION_TILE_CHANGE_SERVER"))
        {
          image1 = getActionTileWithIcon(width,height,"CHANGE_SERVER_ICON",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Change Server"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");           
        }     
        else if (key.contains("ACTION_TILE_COMP_ORDER"))
        {
          image1 = getActionTileWithIcon(width,height,"COMP_ORDER_ICON",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Comp Order"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");
        } 
        else if (key.contains("ACTION_TILE_DINE_IN_TWO"))
        {
            // Two-button tiles take one fill per segment and then one text colour per segment. The
            // chosen segment gets #193b8c and -1, the other gets 0 and the PAYMENTS_TAB text
            // colour. Moving the selection means swapping both pairs, as the TAKE_OUT_TWO branch
            // shows.
            image1 = getTwoButtonTile(width,height, "DINE_IN_ICON_WHITE", "TAKE_OUT_ICON", program.getLiteral("Dine In"), program.getLiteral("Take Out"), Color.parseColor("#29AAE1"), Color.parseColor("#193b8c"), 0 ,-1, getTextColor("PAYMENTS_TAB"), dpi);            
        }
        else if (key.contains("ACTION_TILE_DINE_IN_THREE"))
        {
            // Three-button tiles follow the same pattern with three fills and three text colours.
            // The segment with #193b8c and -1 is the one this key names: Dine In here, Take Out
            // and Delivery in the branches below.
            image1 = getThreeButtonTile(width,height, "DINE_IN_ICON_WHITE", "TAKE_OUT_ICON", "DELIVERY_ICON", program.getLiteral("Dine In"), program.getLiteral("Take Out"), program.getLiteral("Delivery"), Color.parseColor("#29AAE1"), Color.parseColor("#193b8c"), 0 , 0 ,-1, getTextColor("PAYMENTS_TAB"), getTextColor("PAYMENTS_TAB"), dpi);
            key2 = key;
        }
        else if (key.contains("ACTION_TILE_TAKE_OUT_TWO"))
        {
            image1 = getTwoButtonTile(width,height, "DINE_IN_ICON", "TAKE_OUT_ICON_WHITE", program.getLiteral("Dine In"), program.getLiteral("Take Out"), Color.parseColor("#29AAE1"), 0, Color.parseColor("#193b8c"), getTextColor("PAYMENTS_TAB"), -1, dpi);            
        }
        else if (key.contains("ACTION_TILE_TAKE_OUT_THREE"))
        {
            image1 = getThreeButtonTile(width,height, "DINE_IN_ICON", "TAKE_OUT_ICON_WHITE", "DELIVERY_ICON", program.getLiteral("Dine In"), program.getLiteral("Take Out"), program.getLiteral("Delivery"), Color.parseColor("#29AAE1"), 0, Color.parseColor("#193b8c"),0 , getTextColor("PAYMENTS_TAB"), -1, getTextColor("PAYMENTS_TAB"), dpi);
            key2 = key;
        }   
        else if (key.contains("ACTION_TILE_DELIVERY_THREE"))
        {
            image1 = getThreeButtonTile(width,height, "DINE_IN_ICON", "TAKE_OUT_ICON", "DELIVERY_ICON_WHITE", program.getLiteral("Dine In"), program.getLiteral("Take Out"), program.getLiteral("Delivery"), Color.parseColor("#29AAE1"), 0, 0, Color.parseColor("#193b8c"), getTextColor("PAYMENTS_TAB"), getTextColor("PAYMENTS_TAB"), -1, dpi);
            key2 = key;
        }
        else if (key.contains("FS_SELECT_ORDER_ALL_TILLS_BUTTON"))
        {
            // text is joined to "Till" without a null check. A null text shows as "Till null",
            // because Java string concatenation renders null as the word null.
            image1 = getThreeButtonTextTile(width,height, program.getLiteral("All Tills"), program.getLiteral("Till") + " " + text, program.getLiteral("By Server"),Color.parseColor("#29AAE1"), Color.parseColor("#193b8c"), 0 , 0 ,-1, getTextColor("PAYMENTS_TAB"),getTextColor("PAYMENTS_TAB"), dpi);
            key2 = key;
            
        }
        else if (key.contains("FS_SELECT_ORDER_CURRENT_TILL_BUTTON"))
        {
            // Same three labels as ALL_TILLS, with the second segment marked. The third variant
            // below marks By Server.
            image1 = getThreeButtonTextTile(width,height, program.getLiteral("All Tills"), program.getLiteral("Till") + " " + text, program.getLiteral("By Server"), Color.parseColor("#29AAE1"),0, Color.parseColor("#193b8c"),0 ,getTextColor("PAYMENTS_TAB"), -1, getTextColor("PAYMENTS_TAB"),dpi);
            key2 = key;
        } 
        else if (key.contains("FS_SELECT_ORDER_BY_SERVER_BUTTON"))
        {
            image1 = getThreeButtonTextTile(width,height, program.getLiteral("All Tills"), program.getLiteral("Till") + " " + text, program.getLiteral("By Server"), Color.parseColor("#29AAE1"), 0, 0, Color.parseColor("#193b8c"), getTextColor("PAYMENTS_TAB"),getTextColor("PAYMENTS_TAB"), -1,  dpi);
            key2 = key;
        }
        else if (key.contains("FS_SELECT_ORDER_LOAD_BUTTON"))
        {
            image1 = getThreeButtonTextTile(width,height, program.getLiteral("Load"), program.getLiteral("Fire"), program.getLiteral("Print"), Color.parseColor("#29AAE1"), Color.parseColor("#193b8c"), 0 , 0 ,-1, getTextColor("PAYMENTS_TAB"), getTextColor("PAYMENTS_TAB"), dpi);
            key2 = key;
        }
        else if (key.contains("FS_SELECT_ORDER_FIRE_BUTTON"))
        {
            image1 = getThreeButtonTextTile(width,height, program.getLiteral("Load"), program.getLiteral("Fire"), program.getLiteral("Print"), Color.parseColor("#29AAE1"), 0, Color.parseColor("#193b8c"),0 ,getTextColor("PAYMENTS_TAB"), -1, getTextColor("PAYMENTS_TAB"), dpi);
            key2 = key;
        }
        else if (key.equalsIgnoreCase("FS_SELECT_ORDER_FIRE_ALL_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#29AAE1"), Color.parseColor("#ffffff") , dpi, false);
            // This branch uses equalsIgnoreCase. The name does not contain
            // "FS_SELECT_ORDER_FIRE_BUTTON", because ALL_ sits in between, so the contains() test
            // above does not take it.
            if ((text != null) && (!text.isEmpty()))
            {
                  image1 =addTextToImage(image1, text, getFont("NORMAL","MEDIUM"),getTextColor("PAYMENTS_TAB"),"CENTER");
            }
            key2 = key;
         
        }
        else if (key.contains("FS_SELECT_ORDER_PRINT_BUTTON"))
        {
            image1 = getThreeButtonTextTile(width,height, program.getLiteral("Load"), program.getLiteral("Fire"), program.getLiteral("Print"), Color.parseColor("#29AAE1"), 0 , 0 , Color.parseColor("#193b8c"), getTextColor("PAYMENTS_TAB"), getTextColor("PAYMENTS_TAB"),-1, dpi);
            key2 = key;
        }
        else if (key.contains("SELECT_RETAIL_ORDER_ALL_TILLS_BUTTON"))
        {
            // Retail and driver tiles use the same two-segment text pattern as the icon tiles. The
            // first argument pair is the fill for each segment, the second is the text colour.
            image1 = getTwoButtonTextTile(width,height, program.getLiteral("All Tills"), program.getLiteral("Current Till"), Color.parseColor("#29AAE1"), Color.parseColor("#193b8c"), 0 , -1 , getTextColor("PAYMENTS_TAB"), dpi);            
        }
        else if (key.contains("SELECT_RETAIL_ORDER_CURRENT_TILL_BUTTON"))
        {
            image1 = getTwoButtonTextTile(width,height, program.getLiteral("All Tills"), program.getLiteral("Current Till"), Color.parseColor("#29AAE1"), 0, Color.parseColor("#193b8c"), getTextColor("PAYMENTS_TAB"), -1, dpi);
        }
        else if (key.contains("SELECT_RETAIL_ORDER_LOAD_BUTTON"))
        {
            image1 = getTwoButtonTextTile(width,height, program.getLiteral("Load"), program.getLiteral("Print"), Color.parseColor("#29AAE1"), Color.parseColor("#193b8c"), 0, -1, getTextColor("PAYMENTS_TAB"), dpi);   
        }
        else if (key.contains("SELECT_RETAIL_ORDER_PRINT_BUTTON"))
        {
            image1 = getTwoButtonTextTile(width,height, program.getLiteral("Load"), program.getLiteral("Print"), Color.parseColor("#29AAE1"), 0, Color.parseColor("#193b8c"), getTextColor("PAYMENTS_TAB"), -1, dpi);
             
        } 
        else if (key.contains("FS_SELECT_TIPS_ORDER_CREDIT_BUTTON"))
        {
            image1 = getThreeButtonTextTile(width,height, program.getLiteral("Credit"), program.getLiteral("Cash"), program.getLiteral("Other"), Color.parseColor("#29AAE1"), Color.parseColor("#193b8c"), 0 , 0 ,-1, getTextColor("PAYMENTS_TAB"),getTextColor("PAYMENTS_TAB"), dpi);
            key2 = key;
        }
        else if (key.contains("FS_SELECT_TIPS_ORDER_CASH_BUTTON"))
        {
            image1 = getThreeButtonTextTile(width,height, program.getLiteral("Credit"), program.getLiteral("Cash"), program.getLiteral("Other"), Color.parseColor("#29AAE1"), 0, Color.parseColor("#193b8c"), 0 ,getTextColor("PAYMENTS_TAB"), -1, getTextColor("PAYMENTS_TAB"), dpi);
            key2 = key;
        }
        else if (key.contains("FS_SELECT_TIPS_ORDER_OTHER_BUTTON"))
        {
            image1 = getThreeButtonTextTile(width,height, program.getLiteral("Credit"), program.getLiteral("Cash"), program.getLiteral("Other"), Color.parseColor("#29AAE1"), 0, 0, Color.parseColor("#193b8c"), getTextColor("PAYMENTS_TAB"),getTextColor("PAYMENTS_TAB"), -1, dpi);
            key2 = key;
        }
        else if (key.contains("FS_FUNCTION_TABLES_VIEW_BUTTON"))
        {
          image1 = getThreeButtonTextTile(width,height, program.getLiteral("Table"), program.getLiteral("List View"), program.getLiteral("Thumb"), Color.parseColor("#29AAE1"), Color.parseColor("#193b8c"), 0 , 0 ,-1, getTextColor("PAYMENTS_TAB"), getTextColor("PAYMENTS_TAB"), dpi);
          key2 = key;
        }
         else if (key.contains("S_FUNCTION_TABLES_LIST_VIEW_BUTTON"))
        {
          // The fragment has no leading F, so it matches FS_FUNCTION_TABLES_LIST_VIEW_BUTTON and
          // any other key ending in it. It does not match the _FOUR_ variant, because FOUR_ sits
          // before BUTTON.
          image1 = getThreeButtonTextTile(width,height,program.getLiteral("Table"), program.getLiteral("List View"), program.getLiteral("Thumb"), Color.parseColor("#29AAE1"), 0, Color.parseColor("#193b8c"), 0 ,getTextColor("PAYMENTS_TAB"), -1, getTextColor("PAYMENTS_TAB"), dpi);
       }
        else if (key.contains("FS_FUNCTION_TABLES_THUMBS_VIEW_BUTTON"))
       {
          image1 = getThreeButtonTextTile(width,height,program.getLiteral("Table"), program.getLiteral("List View"), program.getLiteral("Thumb"), Color.parseColor("#29AAE1"), 0 , 0 , Color.parseColor("#193b8c"),  getTextColor("PAYMENTS_TAB"), getTextColor("PAYMENTS_TAB"), -1, dpi);
          key2 = key;
       }
        else if (key.contains("FS_FUNCTION_TABLES_VIEW_FOUR_BUTTON"))
        {
           // Four-segment version with an Outbound segment. Fills come first, then the four text
           // colours, and the selected segment is again the one given #193b8c and -1.
           image1 = getFourButtonTextTile(width,height,program.getLiteral("Table"), program.getLiteral("List View"), program.getLiteral("Thumb"),program.getLiteral("Outbound"), Color.parseColor("#29AAE1"), Color.parseColor("#193b8c"), 0 ,0, 0 , -1, getTextColor("PAYMENTS_TAB"), getTextColor("PAYMENTS_TAB"),  getTextColor("PAYMENTS_TAB"), dpi);
           key2 = key;
        }
        else if (key.contains("S_FUNCTION_TABLES_LIST_VIEW_FOUR_BUTTON"))
        {
           // The same missing-F fragment as above. It matches the FS_ four-button list view key
           // through contains().
           image1 = getFourButtonTextTile(width,height,program.getLiteral("Table"), program.getLiteral("List View"), program.getLiteral("Thumb"),program.getLiteral("Outbound"), Color.parseColor("#29AAE1"), 0, Color.parseColor("#193b8c"), 0 , 0 , getTextColor("PAYMENTS_TAB"), -1,  getTextColor("PAYMENTS_TAB"), getTextColor("PAYMENTS_TAB"), dpi);
        }   
        else if (key.contains("FS_FUNCTION_TABLES_THUMBS_VIEW_FOUR_BUTTON"))
        {
           image1 = getFourButtonTextTile(width,height,program.getLiteral("Table"), program.getLiteral("List View"), program.getLiteral("Thumb"),program.getLiteral("Outbound"), Color.parseColor("#29AAE1"), 0 , 0 , Color.parseColor("#193b8c"), 0 , getTextColor("PAYMENTS_TAB"), getTextColor("PAYMENTS_TAB"), -1,  getTextColor("PAYMENTS_TAB"), dpi);       
           key2 = key;
        }
        else if (key.contains("FS_FUNCTION_OUTBOUND_VIEW_FOUR_BUTTON"))
        {
           // Marks the fourth segment, Outbound, with #193b8c and -1.
           image1 = getFourButtonTextTile(width,height,program.getLiteral("Table"), program.getLiteral("List View"), program.getLiteral("Thumb"),program.getLiteral("Outbound"), Color.parseColor("#29AAE1"), 0,  0 , 0 , Color.parseColor("#193b8c"), getTextColor("PAYMENTS_TAB"),getTextColor("PAYMENTS_TAB"),getTextColor("PAYMENTS_TAB"),-1,  dpi);
           key2 = key;
        }
        else if (key.contains("ACTION_TILE_CANCEL_ORDER"))
        {
          image1 = getActionTileWithIcon(width,height,"CANCEL_ORDER_ICON",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Cancel Sale"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");          
        }
        else if (key.contains("ACTION_TILE_EDIT_ITEM_DESCRIPTION"))
        {
          image1 = getActionTileWithIcon(width,height,"CHANGE_ITEM_DESCIPTION_ICON",dpi);    
        }
        else if (key.contains("ACTION_TILE_ADD_CHOICE"))
        {
          image1 = getActionTileWithIcon(width,height,"ADD_CHOICE_ICON",dpi);   
          image1 = addTextToImage(image1, program.getLiteral("Add Choice"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");          
        }
        else if (key.contains("ACTION_TILE_EDIT_QTY_HANDHELD"))
        {
          // This branch must stay above ACTION_TILE_EDIT_QTY, which would otherwise take these
          // keys through contains(). The icons here are smaller, 2 * (height / 5), and sit lower,
          // at height / 100 * 55. Height 100 gives 40-pixel-tall icons at y 55.
          image1 = getActionTileWithIcon(width,height,"BLANK_IMAGE",dpi);
          int size=2 * (height / 5);
          Bitmap leftButton = ((BitmapDrawable)getGraphicImage("MINUS_ICON", 0,0,"",null)).getBitmap();
          leftButton = getScaledImage((int) (size /1.2), size, leftButton,true);
          Bitmap rightButton = ((BitmapDrawable)getGraphicImage("PLUS_ICON", 0,0,"",null)).getBitmap();
          rightButton = getScaledImage((int) (size /1.2), size, rightButton,true);
          // As with guest count, a failed placement leaves the tile without one or both icons but
          // still labelled "Quantity".
          try
          {
            image1 = addBitmapToImage(image1, leftButton, width/ 100 * 6,height / 100 * 55);
            image1 = addBitmapToImage(image1, rightButton, width-rightButton.getWidth(), height / 100 * 55);           
          }
          catch (Exception ex)
          {
              
          }
          image1 = addTextToImage(image1, program.getLiteral("Quantity"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");          
        }  
        else if (key.contains("ACTION_TILE_EDIT_QTY"))
        {
          image1 = getActionTileWithIcon(width,height,"BLANK_IMAGE",dpi);
          int size=3 * (height / 5);
          Bitmap leftButton = ((BitmapDrawable)getGraphicImage("MINUS_ICON", 0,0,"",null)).getBitmap();
          leftButton = getScaledImage((int) (size /1.2), size, leftButton,true);
          Bitmap rightButton = ((BitmapDrawable)getGraphicImage("PLUS_ICON", 0,0,"",null)).getBitmap();
          rightButton = getScaledImage((int) (size /1.2), size, rightButton,true);
          try
          {
            image1 = addBitmapToImage(image1, leftButton, "LEFT|TOP|RADIUSOFFSET");
            image1 = addBitmapToImage(image1, rightButton, "RIGHT|TOP|RADIUSOFFSET");             
          }
          catch (Exception ex)
          {
              
          }
          image1 = addTextToImage(image1, program.getLiteral("Quantity"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");                
        }
        else if (key.contains("ACTION_TILE_EDIT_PRICE"))
        {
          image1 = getActionTileWithIcon(width,height,"BLANK_IMAGE",dpi); 
          int size= height / 5;
          // The price tile is a blank icon tile with only the label drawn on it.
          image1 = addTextToImage(image1, program.getLiteral("Price"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");
        }
        else if (key.contains("ACTION_TILE_REPEAT_ITEM"))
        {
          image1 = getActionTileWithIcon(width,height,"REPEAT_ITEM_ICON",dpi); 
          image1 = addTextToImage(image1, program.getLiteral("Repeat Item"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");          
        }
        else if (key.contains("ACTION_TILE_APPETIZER"))
        {
          // Appetizer and Entree follow the two-segment pattern. The selected segment uses the
          // _WHITE icon, and the other uses the plain icon.
          image1 = getTwoButtonTile(width,height, "APPETIZER_ICON_WHITE", "ENTREE_ICON", program.getLiteral("Appetizer"), program.getLiteral("Entree"), Color.parseColor("#29AAE1"), Color.parseColor("#193b8c"), 0 ,-1, getTextColor("PAYMENTS_TAB"), dpi);           
        }
        else if (key.contains("ACTION_TILE_ENTREE"))
        {
            image1 = getTwoButtonTile(width,height, "APPETIZER_ICON", "ENTREE_ICON_WHITE", program.getLiteral("Appetizer"), program.getLiteral("Entree"), Color.parseColor("#29AAE1"), 0, Color.parseColor("#193b8c"), getTextColor("PAYMENTS_TAB"), -1, dpi);
        }
        else if (key.contains("ACTION_TILE_COURSES"))
        {
          image1 = getActionTileWithIcon(width,height,"ENTREE_ICON",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Select Course"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");           
        }
        else if (key.contains("ACTION_TILE_COMP_ITEM"))
        {
          image1 = getActionTileWithIcon(width,height,"COMP_ITEM_ICON",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Comp Item"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");           
        }
        else if (key.contains("ACTION_TILE_VOID_ITEM"))
        {
          image1 = getActionTileWithIcon(width,height,"VOID_ITEM_ICON",dpi);
          image1 = addTextToImage(image1, program.getLiteral("Void Item"), getFont("NORMAL", "MEDIUM"), getTextColor("PAYMENTS_TAB"), "CENTER|BOTTOM|ROUNDBUTTON");         
        }
        else if (key.equalsIgnoreCase("CONFIRM_SCREEN_BG"))
        {
             // All the dialog backgrounds in this method use these same arguments, so changing
             // that look means changing each of those branches.
             image1 =getBackgroundWithClose(width,height,dpi,Color.parseColor("#E2E4E6"),Color.parseColor("#949699"),.08f,false);
        }  
        else if (key.equalsIgnoreCase("CASH_SCREEN_BG"))
        {
            // The graphic is scaled to the requested width and height.
            image1 = getScaledImage(width,height,((BitmapDrawable) getGraphicImage("ISRA_CASH_SCREEN_BG",0,0,"","")).getBitmap());
        }   
        else if (key.equalsIgnoreCase("CASH_DIVIDER_LINE"))
        {
            // A new ARGB_8888 bitmap starts fully transparent, so this yields an empty spacer of
            // the requested size.
            image1 =  Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(image1);
            canvas.drawColor(Color.TRANSPARENT);             
        }          
        else if (key.equalsIgnoreCase("MESSAGE_DIALOG_BG"))
        {
            image1 =getBackgroundWithClose(width,height,dpi,Color.parseColor("#E2E4E6"),Color.parseColor("#949699"),.08f,false);
        }
        else if (key.equalsIgnoreCase("ITEM_SEARCH_FIELD"))
        {
            image1 = getTextFieldWithClearIcon(width,height, Color.parseColor("#ffffff"), dpi, .0f,false,true,"RIGHTPADDEDWITHPREPAD|CENTER");
        }
        else if (key.equalsIgnoreCase("CUSTOMER_SEARCH_FIELD"))
        {
            image1 = getTextFieldWithClearIcon(width,height, Color.parseColor("#ffffff"), dpi, .33f,true,true,"RIGHTPADDEDWITHPREPAD|CENTER");
        }
        else if (key.equalsIgnoreCase("ITEM_SEARCH_FIELD_RTL"))
        {
            Bitmap tempimage1 = getTextLineWithClearIcon(width,height, Color.parseColor("#ffffff"), dpi, .0f,false,true,"RIGHTPADDEDWITHPREPAD|CENTER");
            image1 = null;         
            Matrix matrix = new Matrix();
            // Scaling x by -1 about the centre mirrors the field from left to right. createBitmap
            // returns a new bitmap of the same size and leaves tempimage1 unmirrored.
            matrix.postScale(-1, 1, tempimage1.getWidth()/2f, tempimage1.getHeight()/2f);         
            image1 = Bitmap.createBitmap(tempimage1, 0, 0, tempimage1.getWidth(), tempimage1.getHeight(), matrix,true);

        }        
        else if (key.equalsIgnoreCase("CUSTOMER_SEARCH_FIELD_RTL"))
        {
            Bitmap tempimage1 = getTextLineWithClearIcon(width,height, Color.parseColor("#ffffff"), dpi, 0,false,true,"RIGHTPADDEDWITHPREPAD|CENTER");
            image1 = null;
            Matrix matrix = new Matrix();
            matrix.postScale(-1, 1, tempimage1.getWidth()/2f, tempimage1.getHeight()/2f);         
            image1 = Bitmap.createBitmap(tempimage1, 0, 0, tempimage1.getWidth(), tempimage1.getHeight(), matrix,true);
        }        
        else if (key.equalsIgnoreCase("CUSTOMER_EDIT_FIELD"))
        {
            image1 = getTextLine(width,height,Color.parseColor("#ffffff"),dpi,0f, false,false,"RIGHTPADDEDWITHPREPAD|CENTER");
        }
        else if (key.equalsIgnoreCase("ZOUT_EDIT_FIELD"))
        {
            image1 = getTextFieldWithClearIcon(width,height, Color.parseColor("#ffffff"), dpi, .25f,false,true,"RIGHTPADDED|CENTER|PADOFFSET");
        } 
        else if (key.equalsIgnoreCase("ZOUT_TOTAL_FIELD"))
        {
            image1 = getRoundedSquareBitmap(width,height, .25f, false, Color.parseColor("#ffffff"), Color.parseColor("#ffffff") , dpi, true);
        }
        else if (key.equalsIgnoreCase("HANDHELD_FREE_TEXT_EDIT_FIELD"))
        {
            image1 = getTextLine(width,height,Color.parseColor("#ffffff"),dpi,0f, false,false,"RIGHTPADDEDWITHPREPAD|CENTER");
        }  
        else if (key.equalsIgnoreCase("REPRINT_CARD_LAST_FOUR_FIELD"))
        {
            image1 = getTextLineWithClearIcon(width,height, Color.parseColor("#ffffff"), dpi,0f, false,false,"RIGHTPADDEDWITHPREPAD|CENTER");
        }         
        else if (key.equalsIgnoreCase("CUSTOMER_NOTES_EDIT_FIELD"))
        {
            image1 = getTextLine(width,height,Color.parseColor("#ffffff"),dpi,0f, false,false,"RIGHTPADDEDWITHPREPAD|CENTER");
        }
        else if (key.equalsIgnoreCase("DROP_DOWN_FIELD"))
        {
            image1 = getDropDownField(width,height,Color.parseColor("#ffffff"),dpi,0f,false,false, "RIGHT|CENTER");
        }
        else if (key.equalsIgnoreCase("CHECK_DROP_DOWN_FIELD"))
        {
              image1 = getDropDownField(width,height,Color.parseColor("#ffffff"),dpi,0f,false,false,"RIGHTPADDEDWITHPREPAD|CENTER");               
        }
        else if (key.equalsIgnoreCase("ORDERVIEW_VAT_DROP_DOWN_FIELD"))
        {
              image1 = getDropDownField(width,height,0,dpi,0f,false,false,"RIGHTPADDEDWITHPREPAD|CENTER");       
        }
        else if (key.equalsIgnoreCase("KEYBOARD_BUTTON") ||
                 key.equalsIgnoreCase("KEYBOARD_WIDE") ||
                 key.equalsIgnoreCase("KEYBOARD_ARROW") ||
                 key.equalsIgnoreCase("KEYBOARD_SPACE"))
        {
              // reuse a cached key image (per label first, then the plain key) and draw the label on a copy
              Drawable cached = null;
              // Example: key KEYBOARD_BUTTON with text "Q" gives key2 "KEYBOARD_BUTTON_KEYQ", so
              // each label has its own cache entry. With null or empty text, key2 stays the plain
              // key, and the plain unlabeled image is what gets saved under it.
              if ((text != null) && (!text.isEmpty()))
              {
                  key2 = key + "_KEY" + text;
                  cached = images.get(key2);
              }
              // This falls back to the entry for the plain key. A null from either lookup fails
              // the instanceof test below, and the key is then drawn from scratch.
              if (cached == null)
              {
                  cached = images.get(key);
              }
              if (cached instanceof BitmapDrawable)
              {
                  // Copying into a new mutable ARGB_8888 bitmap means the label drawn below never
                  // lands on the bitmap held by images. The copy is what gets returned and saved
                  // under key2.
                  image1 = ((BitmapDrawable) cached).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
              }
              else
              {
                  // Fresh key image, used when neither cache entry holds a BitmapDrawable. Its
                  // colours are #ffffff and #2b2b2b, and the label drawn on it is opaque white.
                  image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#ffffff"), Color.parseColor("#2b2b2b") , dpi, false);
              }
              if ((text != null) && (!text.isEmpty()))
              {
                  // The label is drawn on every path through this branch, including a hit on the
                  // per-label entry.
                  image1 =addTextToImage(image1, text, getFont("NORMAL", "MEDIUMLARGE"), 0xFFFFFFFF,"CENTER");
              }
        }        
        else if (key.equalsIgnoreCase("LARGE_SEARCH_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#ffffff"), Color.parseColor("#2b2b2b") , dpi, true);
            if ((text != null) && (!text.isEmpty()))
            {
                image1 =addTextToImage(image1, text, getFont("NORMAL", "MEDIUMLARGE"), 0xFFFFFFFF,"CENTER");
            }                     
        }
        else if (key.equalsIgnoreCase("LARGE_ADDNEW_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#ffffff"), Color.parseColor("#2b2b2b") , dpi, true);
            if ((text != null) && (!text.isEmpty()))
            {
                image1 =addTextToImage(image1, text, getFont("NORMAL", "MEDIUMLARGE"), 0xFFFFFFFF,"CENTER");
            }                     
        }
        else if (key.equalsIgnoreCase("CUSTOMER_SAVE_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#1C3989"), Color.parseColor("#FFFFFF") , dpi, false);
            if ((text != null) && (!text.isEmpty()))
            {
                image1 =addTextToImage(image1, text, getFont("NORMAL", "MEDIUM"), Color.parseColor("#1C3989"), "CENTER");
            }                     
        }
        else if (key.equalsIgnoreCase("CUSTOMER_CANCEL_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#EE2035"), Color.parseColor("#FFFFFF") , dpi, false);
            // text only decides whether the "X" is drawn; its content is never shown. The same
            // holds for the other cancel buttons that test text before drawing "X".
            if ((text != null) && (!text.isEmpty()))
            {
                image1 =addTextToImage(image1, "X", getFont("NORMAL", "EXTRALARGE"), Color.parseColor("#EE2035"), "CENTER");
            }                     
        }        
        else if (key.equalsIgnoreCase("CUSTOMER_ATTACH_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#1C3989"), Color.parseColor("#FFFFFF") , dpi, false);
            if ((text != null) && (!text.isEmpty()))
            {
                image1 =addTextToImage(image1, text, getFont("NORMAL", "MEDIUM"), Color.parseColor("#1C3989"), "CENTER");
            }                     
        }
        else if (key.equalsIgnoreCase("CUSTOMER_CLEAR_CARD_ON_FILE_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#EE2035"), Color.parseColor("#FFFFFF") , dpi, false);
            if ((text != null) && (!text.isEmpty()))
            {
                image1 =addTextToImage(image1, text, getFont("NORMAL", "MEDIUM"), Color.parseColor("#EE2035"), "CENTER");
            }                     
        }        
        else if (key.equalsIgnoreCase("DELIVERY_ADDRESS_PANEL"))
        {
            image1 = getRoundedSquareBitmap(width,height, .08f, false, Color.parseColor("#1C3989"), Color.parseColor("#FFFFFF") , dpi, false);                  
        }
        else if (key.equalsIgnoreCase("DELIVERY_ADDRESS_PANEL_SELECTED"))
        {
            image1 = getRoundedSquareBitmap(width,height, .08f, false, Color.parseColor("#1C3989"), Color.parseColor("#1C3989") , dpi, false);                  
        }        
        else if (key.equalsIgnoreCase("DELIVERY_ADDRESS_ADD_NEW_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#1C3989"), Color.parseColor("#1C3989") , dpi, false);                  
            if ((text != null) && (!text.isEmpty()))
            {
                image1 =addTextToImage(image1, text, getFont("NORMAL", "MEDIUM"), Color.parseColor("#FFFFFF"), "CENTER");
            }            
        }   
        else if (key.equalsIgnoreCase("DELIVERY_ADDRESS_ATTACH_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#1C3989"), Color.parseColor("#1C3989") , dpi, false);                  
            if ((text != null) && (!text.isEmpty()))
            {
                image1 =addTextToImage(image1, text, getFont("NORMAL", "MEDIUM"), Color.parseColor("#FFFFFF"), "CENTER");
            }            
        }  
        else if (key.equalsIgnoreCase("TOTAL_VIEW_LOGO"))
        {
            image1 = getTotalViewLogo(width, height);
        }
        else if (key.equalsIgnoreCase("LOGO"))
        {
            // Decodes logo.png from a folder under the external storage directory on every call.
            // If the file is missing or cannot be decoded, the bitmap taken from the
            // BitmapDrawable is null.
            String root = Environment.getExternalStorageDirectory().toString();
            image1 = new BitmapDrawable(program.getActivity().getResources(), root + "/AccuPOS/logo.png").getBitmap();           
        }
        else if (key.equalsIgnoreCase("TOTAL_VIEW_BACKGROUND"))
        {
            image1 = getGradientImage(width,height,Color.parseColor("#193b8c"), Color.parseColor("#29aae1"));
        }    
        else if (key.equalsIgnoreCase("RETAIL_ORDER_VIEW_REMOVE_ICON"))
        {
             image1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
             Canvas canvas = new Canvas(image1);
             canvas.drawColor(android.graphics.Color.TRANSPARENT);            
             Drawable drawable = getGraphicImage("REMOVE_ICON", 0, 0,"",""); 
             // The remove icon is three quarters of each dimension: 100 by 60 gives 75 by 45,
             // centred on a transparent tile.
             Bitmap removeIcon = getScaledImage((width/4)*3, (height/4)*3, ((BitmapDrawable)drawable).getBitmap(),true ); 
             image1 = addBitmapToImage(image1, removeIcon, "CENTER");
        }   
        else if (key.equalsIgnoreCase("EDIT_ORDER_ID_SCREEN_BG"))
        {
             image1 =getBackgroundWithClose(width,height,dpi,Color.parseColor("#E2E4E6"),Color.parseColor("#949699"),.08f,false);
        }   
        else if (key.equalsIgnoreCase("EDIT_ORDER_ID_ACCEPT_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#7EC828"), Color.parseColor("#7EC828") , dpi, true);
             int size = height / 3;
             Drawable drawable = getGraphicImage("CHECK_MARK", size,size,"",""); 
             // The drawn check mark is (height / 10) * 6: height 45 gives 24. The earlier height /
             // 3 only sets the size requested.
             size = ( height/10) * 6 ;            
             Bitmap checkMark = getScaledImage(size, size, ((BitmapDrawable)drawable).getBitmap() ,true);
             image1 = addBitmapToImage(image1, checkMark, "CENTER");            
        }
        else if (key.equalsIgnoreCase("EDIT_ORDER_ID_FIELD"))
        {
            image1 = getTextLineWithClearIcon(width,height, 0, dpi, .33f, true,false,"RIGHTPADDED|CENTER|PADOFFSET");                    
        }   
        else if (key.equalsIgnoreCase("EDIT_ORDER_ID_FIELD_RTL"))
        {
             Bitmap tempimage1 = getTextLineWithClearIcon(width,height, 0, dpi, .33f, true,true,"RIGHTPADDEDWITHPREPAD|CENTER");
             Bitmap out  = null;
             Matrix matrix = new Matrix();
             matrix.postScale(-1, 1, tempimage1.getWidth()/2f, tempimage1.getHeight()/2f);         
             out = Bitmap.createBitmap(tempimage1, 0, 0, tempimage1.getWidth(), tempimage1.getHeight(), matrix,true);
             image1 = out;   
        }               
        else if (key.equalsIgnoreCase("COMO_SCAN_FIELD"))
        {
            image1 = getTextLineWithClearIcon(width,height, 0, dpi, .33f, true,false,"RIGHTPADDED|CENTER|PADOFFSET");                    
        }   
        else if (key.equalsIgnoreCase("COMO_SCAN_CANCEL_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#EE2035"), Color.parseColor("#EE2035") , dpi, true);
             if ((text != null) && (!text.isEmpty()))
              {
                 image1 =addTextToImage(image1, "X", getFont("NORMAL", "EXTRALARGE"), Color.parseColor("#FFFFFF"), "CENTER");
              } 
        }   
        else if (key.equalsIgnoreCase("COMO_SCAN_ACCEPT_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#7EC828"), Color.parseColor("#7EC828") , dpi, true);
             int size = height / 3;
             Drawable drawable = getGraphicImage("CHECK_MARK", size,size,"",""); 
             size = ( height/10) * 6 ;            
             Bitmap checkMark = getScaledImage(size, size, ((BitmapDrawable)drawable).getBitmap() ,true);
             image1 = addBitmapToImage(image1, checkMark, "CENTER");            
        }   
        else if (key.equalsIgnoreCase("RECEIPT_OPTIONS_SCREEN_BG"))
        {
            image1 =getBackgroundWithClose(width,height,dpi,Color.parseColor("#E2E4E6"),Color.parseColor("#949699"),.08f,false);
        } 
        else if (key.equalsIgnoreCase("RECEIPT_OPTIONS_EMAIL_FIELD"))
        {
            image1 = getTextLine(width,height,0,dpi,0, false,false,"RIGHTPADDEDWITHPREPAD|CENTER");
        }
         else if (key.equalsIgnoreCase("RECEIPT_OPTIONS_PRINT_BUTTON"))
        {
          image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#1c3989") , dpi, true);
          if ((text != null) && (!text.isEmpty()))
          {
              image1 =addTextToImage(image1, text, getFont("NORMAL", "LARGE"), getTextColor("RECEIPT_OPTIONS_PRINT_BUTTON"),"CENTER");
          }             
        }         
        else if (key.equalsIgnoreCase("RECEIPT_OPTIONS_NORECEIPT_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#EE2035"), Color.parseColor("#ffffff") , dpi, true);           
           if ((text != null) && (!text.isEmpty()))
           {
               image1 = addTextToImage(image1, text, getFont("NORMAL", "LARGE"),getTextColor("RECEIPT_OPTIONS_NORECEIPT_BUTTON"),"CENTER");                     
           }                     
       }         
       else if (key.equalsIgnoreCase("RECEIPT_OPTIONS_EMAIL_BUTTON"))
        {
          image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);
          if ((text != null) && (!text.isEmpty()))
          {
              image1 =addTextToImage(image1, text, getFont("NORMAL", "LARGE"), getTextColor("RECEIPT_OPTIONS_BUTTONS"),"CENTER");
          }             
        }  
        else if (key.equalsIgnoreCase("RECEIPT_OPTIONS_PRINT_EMAIL_BUTTON"))
        {
          image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);
          if ((text != null) && (!text.isEmpty()))
          {
              image1 =addTextToImage(image1, text, getFont("NORMAL", "LARGE"), getTextColor("RECEIPT_OPTIONS_BUTTONS"),"CENTER");
          }             
        }
        else if (key.equalsIgnoreCase("RECEIPT_OPTIONS_PRINT_BUTTON_SMALL"))
        {
          image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#1c3989") , dpi, true);
          if ((text != null) && (!text.isEmpty()))
          {
              image1 =addTextToImage(image1, text, getFont("NORMAL", "MEDIUM"), getTextColor("RECEIPT_OPTIONS_PRINT_BUTTON"),"CENTER");
          }             
        }  
        else if (key.equalsIgnoreCase("RECEIPT_OPTIONS_NORECEIPT_BUTTON_SMALL"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#EE2035"), Color.parseColor("#ffffff") , dpi, true);           
           if ((text != null) && (!text.isEmpty()))
           {
               // Wraps to the width of the button bitmap just drawn, then centres the wrapped
               // block.
               Bitmap textBmp =  createBitmapWithWrappedText(text, image1.getWidth(), getFont("NORMAL","MEDIUM"),getTextColor("RECEIPT_OPTIONS_NORECEIPT_BUTTON")  , "CENTER");
               image1 = addBitmapToImage(image1, textBmp, "CENTER"); 
           }                     
       }         
       else if (key.equalsIgnoreCase("RECEIPT_OPTIONS_EMAIL_BUTTON_SMALL"))
        {
          image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);
          if ((text != null) && (!text.isEmpty()))
          {
              image1 =addTextToImage(image1, text, getFont("NORMAL", "MEDIUM"), getTextColor("RECEIPT_OPTIONS_BUTTONS"),"CENTER");
          }             
        }  
        else if (key.equalsIgnoreCase("RECEIPT_OPTIONS_PRINT_EMAIL_BUTTON_SMALL"))
        {
         image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);
          if ((text != null) && (!text.isEmpty()))
          {
               Bitmap textBmp =  createBitmapWithWrappedText(text, image1.getWidth(), getFont("NORMAL","MEDIUM"),getTextColor("RECEIPT_OPTIONS_BUTTONS")  , "CENTER");
               image1 = addBitmapToImage(image1, textBmp, "CENTER"); 
          }             
        }         
        else if (key.equalsIgnoreCase("SMS_RECEIPT_SCREEN_NORECEIPT_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#EE2035"), Color.parseColor("#ffffff") , dpi, true);           
           if ((text != null) && (!text.isEmpty()))
           {
               image1 = addTextToImage(image1, text, getFont("NORMAL", "LARGE"),getTextColor("SMS_RECEIPT_SCREEN_NORECEIPT_BUTTON"),"CENTER");                     
           }                     
        }         
        else if (key.equalsIgnoreCase("SMS_RECEIPT_SCREEN_SEND_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#7EC828"), Color.parseColor("#7EC828") , dpi, true);           
           if ((text != null) && (!text.isEmpty()))
           {
               image1 = addTextToImage(image1, text, getFont("NORMAL", "LARGE"),Color.parseColor("#ffffff"),"CENTER");                     
           }                     
        }    
       else if (key.equalsIgnoreCase("SMS_RECEIPT_SCREEN_PRINT_BUTTON"))
        {
          image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);
          if ((text != null) && (!text.isEmpty()))
          {
              image1 =addTextToImage(image1, text, getFont("NORMAL", "LARGE"), Color.parseColor("#1C3989"), "CENTER");
          }             
        } 
        else if (key.equalsIgnoreCase("SELECT_SHIFT_SCREEN_BG"))
        {
             image1 =getBackgroundWithClose(width,height,dpi,Color.parseColor("#E2E4E6"),Color.parseColor("#949699"),.08f,false);                    
        }  
        else if (key.equalsIgnoreCase("SELECT_COMP_REASONS_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);
        }            
        else if (key.equalsIgnoreCase("SELECT_COMP_REASONS_CANCEL_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#EE2035"), Color.parseColor("#ffffff") , dpi, true);
           // This cancel button draws its "X" whatever text holds, using the font size named after
           // the key.
           image1 =addTextToImage(image1, "X", getFont("NORMAL", "SELECT_COMP_REASONS_CANCEL_BUTTON"), Color.parseColor("#EE2035"), "CENTER");
        }        
        else if (key.equalsIgnoreCase("SELECT_TARE_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);
        }
        else if (key.equalsIgnoreCase("SELECT_TARE_PACKAGES_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);
        }        
        else if (key.equalsIgnoreCase("SELECT_SERVER_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);
        }        
        else if (key.equalsIgnoreCase("SELECT_SERVER_CANCEL_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#EE2035"), Color.parseColor("#ffffff") , dpi, true);
           image1 =addTextToImage(image1, "X", getFont("NORMAL", "SELECT_SERVER_CANCEL_BUTTON"), Color.parseColor("#EE2035"), "CENTER");
        } 
        else if (key.equalsIgnoreCase("SELECT_SHIFT_TILL_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);
        }
        else if (key.equalsIgnoreCase("SELECT_SHIFT_TILL_INUSE_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#EE2035"), Color.parseColor("#EE2035") , dpi, true);
        }         
        else if (key.equalsIgnoreCase("SELECT_SHIFT_CANCEL_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#EE2035"), Color.parseColor("#ffffff") , dpi, true);
           image1 =addTextToImage(image1, "X", getFont("NORMAL", "SELECT_SHIFT_CANCEL_BUTTON"), Color.parseColor("#EE2035"), "CENTER");
        }
        else if (key.equalsIgnoreCase("PAYOUT_SCREEN_BG"))
        {
             image1 =getBackgroundWithClose(width,height,dpi,Color.parseColor("#E2E4E6"),Color.parseColor("#949699"),.08f,false);
        } 
        else if (key.equalsIgnoreCase("PAYOUT_BUTTON"))
        {
          image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);
        }        
        else if (key.equalsIgnoreCase("PAYOUT_CANCEL_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#EE2035"), Color.parseColor("#ffffff") , dpi, true);
           image1 =addTextToImage(image1, "X", getFont("NORMAL", "PAYOUT_CANCEL_BUTTON"), Color.parseColor("#EE2035"), "CENTER");
        }    
        else if (key.equalsIgnoreCase("OTHER_TENDER_SCREEN_BG"))
        {
           image1 =getBackgroundWithClose(width,height,dpi,Color.parseColor("#E2E4E6"),Color.parseColor("#949699"),.08f,false);            
        }
        else if (key.equalsIgnoreCase("OTHER_TENDER_BUTTON"))
        {
          image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);
        }  
        else if (key.equalsIgnoreCase("OTHER_TENDER_CANCEL_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#EE2035"), Color.parseColor("#ffffff") , dpi, true);
           image1 =addTextToImage(image1, "X", getFont("NORMAL", "PAYOUT_CANCEL_BUTTON"), Color.parseColor("#EE2035"), "CENTER");
        }  
        else if (key.equalsIgnoreCase("PICK_TILLS_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);                    
        }
        else if (key.equalsIgnoreCase("PICK_TILLS_BUTTON_SELECTED"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#1c3989") , dpi, true);                    
        }        
        else if (key.equalsIgnoreCase("PICK_TILLS_CANCEL_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#EE2035"), Color.parseColor("#ffffff") , dpi, true);
           image1 =addTextToImage(image1, "X", getFont("NORMAL", "PAYOUT_CANCEL_BUTTON"), Color.parseColor("#EE2035"), "CENTER");
        }
        else if (key.equalsIgnoreCase("PICK_TILLS_ACCEPT_BUTTON"))
        {
           image1 = getGreenAcceptButton(width,height,dpi,Color.parseColor("#7EC828"),0f,true,true,"CENTER",height / 4 * 2); 
        } 
        else if (key.equalsIgnoreCase("RETURN_SALES_SCREEN_BG"))
        {
           image1 =getBackgroundWithClose(width,height,dpi,Color.parseColor("#E2E4E6"),Color.parseColor("#949699"),.08f,false);            
        }
        else if (key.equalsIgnoreCase("RETURN_SALES_CANCEL_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#EE2035"), Color.parseColor("#ffffff") , dpi, true);
           image1 =addTextToImage(image1, "X", getFont("NORMAL", "PAYOUT_CANCEL_BUTTON"), Color.parseColor("#EE2035"), "CENTER");
        }
        else if (key.equalsIgnoreCase("RETURN_SALES_ACCEPT_BUTTON"))
        {
           image1 = getGreenAcceptButton(width,height,dpi,Color.parseColor("#7EC828"),0f,true,true,"CENTER",height / 4 * 2);
        }    
        else if (key.equalsIgnoreCase("RETURN_SALES_SEPARATOR_LINE"))
        {
            // Always one pixel tall whatever height was requested, and filled opaque black by
            // eraseColor. The other separator lines below follow the same rule.
            image1 =  Bitmap.createBitmap(width, 1, Bitmap.Config.ARGB_8888);
            image1.eraseColor(Color.BLACK);            
        }
        else if (key.equalsIgnoreCase("SELECT_FLEX_GROUP_ITEMS_SEPARATOR_LINE"))
        {
            image1 =  Bitmap.createBitmap(width, 1, Bitmap.Config.ARGB_8888);
            image1.eraseColor(Color.BLACK);            
        }        
        else if (key.equalsIgnoreCase("OPTIONAL_ITEMS_SCREEN_BG"))
        {
            image1 =getBackgroundWithClose(width,height,dpi,Color.parseColor("#E2E4E6"),Color.parseColor("#949699"),.08f,false);
        }
        else if (key.equalsIgnoreCase("OPTIONAL_ITEMS_ACCEPT_BUTTON"))
        {
           image1 = getGreenAcceptButton(width,height,dpi,Color.parseColor("#7EC828"),0f,true,true,"CENTER",height / 4 * 2);
        }        
        else if (key.equalsIgnoreCase("OPTIONAL_ITEMS_SEPARATOR_LINE"))
        {
            image1 =  Bitmap.createBitmap(width, 1, Bitmap.Config.ARGB_8888);
            image1.eraseColor(Color.BLACK);            
        }
        else if (key.equalsIgnoreCase("CUSTOMER_HISTORY_CANCEL_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#EE2035"), Color.parseColor("#FFFFFF") , dpi, false);
           if ((text != null) && (!text.isEmpty()))
           {
               image1 = addTextToImage(image1, "X", getFont("NORMAL", "EXTRALARGE"),Color.parseColor("#EE2035"),"CENTER");                     
           }                        
        }
        else if (key.equalsIgnoreCase("CUSTOMER_HISTORY_PRINT_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#1C3989"), Color.parseColor("#FFFFFF") , dpi, false);
            if ((text != null) && (!text.isEmpty()))
            {
                image1 = addTextToImage(image1, text, getFont("NORMAL", "MEDIUM"),Color.parseColor("#1C3989"),"CENTER");                     
            }            
        }        
        else if (key.equalsIgnoreCase("CUSTOMER_HISTORY_TRANSACTION_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);
        }
        else if (key.equalsIgnoreCase("CUSTOMER_HISTORY_TRANSACTION_SELECTED_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#1c3989") , dpi, true);
        }
        else if (key.equalsIgnoreCase("SELECT_ORDER_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#949699"), Color.parseColor("#E2E4E6") , dpi, true);
        }
        else if (key.equalsIgnoreCase("TABLE_TILE"))
        {
            image1 = getTableButtonTile(width,height,Color.parseColor("#949699"), Color.parseColor("#E2E4E6"), Color.parseColor("#8FBFDE"),dpi);
        }   
        else if (key.equalsIgnoreCase("TABLE_TILE_WITH_ORDERS"))
        {
            image1 = getTableButtonTile(width,height,Color.parseColor("#1c3989"), Color.parseColor("#E2E4E6"), Color.parseColor("#1c3989"),dpi);
        }        
        else if (key.equalsIgnoreCase("SELECT_ORDER_ALLUSERS_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#1C3989"), Color.parseColor("#FFFFFF") , dpi, false);
            if ((text != null) && (!text.isEmpty()))
            {
                Bitmap textBmp =  createBitmapWithWrappedText(text, width, getFont("NORMAL","MEDIUM"),Color.parseColor("#1C3989")  , "CENTER");
                image1 = addBitmapToImage(image1, textBmp, "CENTER");                      
            }                            
        }        
        else if (key.equalsIgnoreCase("SELECT_REPRINT_ORDER_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#949699"), Color.parseColor("#E2E4E6") , dpi, true);
        }
        else if (key.equalsIgnoreCase("SELECT_REPRINT_ORDER_BUTTON_SELECTED_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#1c3989") , dpi, true);
        } 
        else if (key.equalsIgnoreCase("SELECT_REPRINT_ORDER_ALLUSERS_BUTTON"))
       {
           image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#1C3989"), Color.parseColor("#FFFFFF") , dpi, false);
           if ((text != null) && (!text.isEmpty()))
           {
               image1 = addTextToImage(image1,text, getFont("NORMAL", "MEDIUM"),Color.parseColor("#1C3989"),"CENTER");                   
           }                           
       } 
      else if (key.equalsIgnoreCase("SELECT_REPRINT_ORDER_CURRENTSHIFT_BUTTON"))
      {
          image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#1C3989"), Color.parseColor("#FFFFFF") , dpi, false);
          if ((text != null) && (!text.isEmpty()))
          {
              image1 = addTextToImage(image1,text, getFont("NORMAL", "MEDIUM"),Color.parseColor("#1C3989"),"CENTER");                   
          }                           
      }
        else if (key.equalsIgnoreCase("SELECT_REPRINT_ORDER_SEARCH_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#1C3989"), Color.parseColor("#FFFFFF") , dpi, false);
            if ((text != null) && (!text.isEmpty()))
            {
                image1 = addTextToImage(image1,text, getFont("NORMAL", "MEDIUM"),Color.parseColor("#1C3989"),"CENTER");                   
            }                               
        }        
        else if (key.equalsIgnoreCase("SELECT_REPRINT_ORDER_TILL_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);
        }        
        else if (key.equalsIgnoreCase("SELECT_REPRINT_ORDER_TILL_SELECTED_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#1c3989"), Color.parseColor("#1c3989") , dpi, true);
        } 
        else if (key.equalsIgnoreCase("SELECT_REPRINT_ORDER_ACCEPT_BUTTON"))
        {
           image1 = getGreenAcceptButton(width,height,dpi,Color.parseColor("#7EC828"),0f,true,true,"CENTER",height / 4 * 2); 
        }   
        else if (key.equalsIgnoreCase("SELECT_REPRINT_ORDER_PRINT_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#1C3989"), Color.parseColor("#FFFFFF") , dpi, false);
            if ((text != null) && (!text.isEmpty()))
            {
                image1 = addTextToImage(image1, text, getFont("NORMAL", "MEDIUM"),Color.parseColor("#1C3989"),"CENTER");                     
            }            
        }        
        else if (key.equalsIgnoreCase("CARD_SCREEN_BG"))
        {
           image1 =getBackgroundWithClose(width,height,dpi,Color.parseColor("#E2E4E6"),Color.parseColor("#949699"),.08f,false);
        }
        else if (key.equalsIgnoreCase("SIGNATURE_CAPTURE_FIELD"))
        {
            image1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            image1.eraseColor(Color.WHITE);           
            // The line is drawn at one fifth of the tile height: height 200 gives a 40-pixel strip
            // on a white tile.
            Bitmap tempimage1 = getTextLineWithClearIcon(width,height/5, 0, dpi, .33f, true,false,"RIGHTPADDED|CENTER|PADOFFSET");            
            // Trims width / 15 from the right of the strip: width 300 crops it to 280. Widths
            // under 15 give a zero trim, and the strip keeps its full width.
            tempimage1 = Bitmap.createBitmap(tempimage1, 0, 0, tempimage1.getWidth() - width/15, tempimage1.getHeight());
            // The trimmed strip is placed at the bottom centre, so the white area above it stays
            // blank.
            image1 = addBitmapToImage(image1,tempimage1, "CENTER|BOTTOM"); 
        }
        else if (key.equalsIgnoreCase("SIGNATURE_CAPTURE_CANCEL_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#EE2035"), Color.parseColor("#EE2035") , dpi, true);
           image1 =addTextToImage(image1, "X", getFont("NORMAL", "SIGNATURE_CAPTURE_CANCEL_BUTTON"), Color.parseColor("#FFFFFF"), "CENTER");            
        }
        else if (key.equalsIgnoreCase("SIGNATURE_CAPTURE_ACCEPT_BUTTON"))
         {
              image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#7EC828"), Color.parseColor("#7EC828") , dpi, true);
              // The check mark is height / 10 * 7: height 55 gives 35. Integer division truncates
              // before the multiply.
              int size = height / 10 * 7;
              Drawable drawable = getGraphicImage("CHECK_MARK", size,size,"","");             
              Bitmap check = getScaledImage(size, size, ((BitmapDrawable)drawable).getBitmap() , true);
              image1 = addBitmapToImage(image1, check, "CENTER");                           
        } 
        else if (key.equalsIgnoreCase("FS_CHOICES_SELECTOR_FREE_TEXT_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#949699"), Color.parseColor("#FFFFFF") , dpi, false);   
             image1 =addTextToImage(image1, program.getLiteral("Add Custom Text"), getFont("NORMAL","MEDIUM"), Color.parseColor("#949699"), "CENTER");
        }       
        else if (key.equalsIgnoreCase("FS_CHOICES_SELECTOR_PAGE_LEFT_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#949699"), Color.parseColor("#FFFFFF") , dpi, false);
             Drawable drawableLeftArrow = getGraphicImage("FS_CHOICES_SELECTOR_NAV_LEFT", 0, 0,"","");
             // The arrow is (height / 10) * 7 square and padded to the left edge; the label is
             // centred on top of the same image.
             int size = (height / 10) * 7; 
             Bitmap leftArrow = getScaledImage(size, size, ((BitmapDrawable)drawableLeftArrow).getBitmap() , true);
             image1 = addBitmapToImage(image1, leftArrow, "LEFTPADDED|CENTER");   
             image1 =addTextToImage(image1, program.getLiteral("Back"), getFont("NORMAL","MEDIUM"), Color.parseColor("#949699"), "CENTER");
        }
        else if (key.equalsIgnoreCase("FS_CHOICES_SELECTOR_PAGE_RIGHT_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#949699"), Color.parseColor("#FFFFFF") , dpi, false);
             Drawable drawableLeftArrow = getGraphicImage("FS_CHOICES_SELECTOR_NAV_RIGHT", 0, 0,"","");
             int size = (height / 10) * 7; 
             Bitmap leftArrow = getScaledImage(size, size, ((BitmapDrawable)drawableLeftArrow).getBitmap() , true);
             image1 = addBitmapToImage(image1, leftArrow, "RIGHTPADDED|CENTER");   
             image1 =addTextToImage(image1, program.getLiteral("More"), getFont("NORMAL","MEDIUM"), Color.parseColor("#949699"), "CENTER");
        } 
       else if (key.equalsIgnoreCase("FS_CHOICES_SELECTOR_ACCEPT_BUTTON"))
       {
            image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#7EC828"), Color.parseColor("#FFFFFF") , dpi, false);
            
            image1 =addTextToImage(image1, program.getLiteral("Done"), getFont("NORMAL","MEDIUM"), Color.parseColor("#7EC828"), "CENTER");
       }
       else if (key.equalsIgnoreCase("FS_CHOICES_SELECTOR_DONE_BUTTON"))
       {
            image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#FFFFFF"), Color.parseColor("#7EC828") , dpi, false);
            image1 =addTextToImage(image1, program.getLiteral("Done"), getFont("NORMAL", "LARGE"), Color.parseColor("#FFFFFF"), "CENTER");
       }
       else if (key.equalsIgnoreCase("FS_CHOICES_SELECTOR_CANCEL_BUTTON"))
       {
            image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#EE2035"), Color.parseColor("#EE2035") , dpi, true);                
            image1 =addTextToImage(image1, program.getLiteral("X"), getFont("NORMAL","SPLIT_CHECK_CANCEL_BUTTON"), Color.parseColor("#FFFFFF"), "CENTER"); 
       }
      else if (key.equalsIgnoreCase("FS_CHOICES_SELECTOR_DONE_CHECK_BUTTON"))
      {
           image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#7EC828"), Color.parseColor("#7EC828") , dpi, true);
           int size = height / 3;
           Drawable drawable = getGraphicImage("CHECK_MARK", size,size,"",""); 
           size = ( height/10) * 6 ;            
           Bitmap check = getScaledImage(size, size, ((BitmapDrawable)drawable).getBitmap() , true);
           image1 = addBitmapToImage(image1, check, "CENTER");                          
       }
       else if (key.equalsIgnoreCase("FS_SPLIT_CHECK_ADD_NEW_CHECK_BUTTON"))
       {
            image1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The dotted outline is scaled to the full tile. The plus icon is width / 3, so width
            // 120 gives 40, and the label sits at the bottom.
            Bitmap dl = getScaledImage(width, height, ((BitmapDrawable)getGraphicImage("DOTTED_OUTLINE", width, height,"",null)).getBitmap() , false);
            image1 = addBitmapToImage(image1, dl, "CENTER");
            Drawable drawablePlusIcon = getGraphicImage("PLUS_ICON", 0, 0,"",null);
            int size = width / 3;
            Bitmap plus = getScaledImage(size, size, ((BitmapDrawable)drawablePlusIcon).getBitmap() , true);
            image1 = addBitmapToImage(image1, plus, "CENTER");             
            image1 =addTextToImage(image1, program.getLiteral("Add Check"),  getFont("NORMAL", "MEDIUM"), Color.parseColor("#000000"), "CENTER|BOTTOM");
       }
      else if (key.equalsIgnoreCase("SELECTED_CHOICE"))
      {
           // Solid fill only, with no border or label.
           image1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
           Canvas canvas = new Canvas(image1);
           canvas.drawColor(Color.parseColor("#636466"));
      }
      else if (key.equalsIgnoreCase("FS_SPLIT_CHECK_CANCEL_BUTTON"))
        {
          image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#EE2035"), Color.parseColor("#EE2035") , dpi, false);              
          image1 =addTextToImage(image1, "X", getFont("NORMAL", "SPLIT_CHECK_CANCEL_BUTTON"), Color.parseColor("#FFFFFF"), "CENTER");           
        }
        else if (key.equalsIgnoreCase("FS_SPLIT_CHECK_LOAD_BUTTON"))
        {
          image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#193b8c"), Color.parseColor("#FFFFFF") , dpi,false);
          image1 =addTextToImage(image1, program.getLiteral("Load Order"),getFont("NORMAL", "MEDIUM"), Color.parseColor("#193b8c"), "CENTER");
        } 
        else if (key.equalsIgnoreCase("FS_SPLIT_CHECK_DONE_BUTTON"))
         {
              image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#7EC828"), Color.parseColor("#7EC828") , dpi, false);
              int size = height / 10 * 6;
              Drawable drawable = getGraphicImage("CHECK_MARK", size,size,"","");             
              Bitmap check = getScaledImage(size, size, ((BitmapDrawable)drawable).getBitmap() , true);
              image1 = addBitmapToImage(image1, check, "CENTER");                                        
        }  
        else if (key.equalsIgnoreCase("FS_SPLIT_CHECK_PREV_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#193b8c"), Color.parseColor("#FFFFFF") , dpi, true);
            image1 =addTextToImage(image1, program.getLiteral("Prev Check"), getFont("NORMAL", "MEDIUM"), Color.parseColor("#000000") , "CENTER"); 
        }
        else if (key.equalsIgnoreCase("FS_SPLIT_CHECK_NEXT_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#193b8c"), Color.parseColor("#FFFFFF") , dpi, true);
            image1 =addTextToImage(image1, program.getLiteral("Next Check"),getFont("NORMAL", "MEDIUM"), Color.parseColor("#000000") , "CENTER");
        }       
        else if (key.equalsIgnoreCase("FS_SPLIT_CHECK_INCREMENT_BUTTON"))
         {
              image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#193b8c"), Color.parseColor("#FFFFFF") , dpi, false);
              // Increment and decrement icons are 80 percent of the height: height 50 gives 40.
              int size = height / 10 * 8;
              Drawable drawable = getGraphicImage("PLUS_ICON_BLACK", size,size,"","");             
              Bitmap check = getScaledImage(size, size, ((BitmapDrawable)drawable).getBitmap() , true);
              image1 = addBitmapToImage(image1, check, "CENTER");                                        
        }  
        else if (key.equalsIgnoreCase("FS_SPLIT_CHECK_DECREMENT_BUTTON"))
         {
              image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#193b8c"), Color.parseColor("#FFFFFF") , dpi, false);
              int size = height / 10 * 8;
              Drawable drawable = getGraphicImage("MINUS_ICON_BLACK", size,size,"","");             
              Bitmap check = getScaledImage(size, size, ((BitmapDrawable)drawable).getBitmap() , true );
              image1 = addBitmapToImage(image1, check, "CENTER");                                        
        }  
        else if (key.equalsIgnoreCase("FS_SPLIT_CHECK_MOVE_LEFT_BUTTON"))
         {
              image1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
              Canvas canvas = new Canvas(image1);
              canvas.drawColor(Color.TRANSPARENT);
              Drawable drawable = getGraphicImage("ARROW_LEFT", 0, 0,"","");             
              // The arrow is scaled to the full tile on a transparent background.
              Bitmap arrow = getScaledImage(width, height, ((BitmapDrawable)drawable).getBitmap() , true );
              image1 = addBitmapToImage(image1, arrow, "CENTER");                                        
        } 
        else if (key.equalsIgnoreCase("FS_SPLIT_CHECK_MOVE_RIGHT_BUTTON"))
         {
              image1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
              Canvas canvas = new Canvas(image1);
              canvas.drawColor(Color.TRANSPARENT);
              Drawable drawable = getGraphicImage("ARROW_RIGHT", 0, 0,"","");             
              Bitmap arrow = getScaledImage(width, height, ((BitmapDrawable)drawable).getBitmap(),true );
              image1 = addBitmapToImage(image1, arrow, "CENTER");                                        
        } 
        else if (key.equalsIgnoreCase("FS_SPLIT_CHECK_SPLIT_BUTTON"))
        {
              image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#193b8c"), Color.parseColor("#FFFFFF") , dpi, false);
              image1 =addTextToImage(image1, program.getLiteral("Split Item"), getFont("NORMAL","SMALL"), Color.parseColor("#193b8c") , "CENTER");
        }  
        else if (key.equalsIgnoreCase("FS_SPLIT_CHECK_COMBINE_BUTTON"))
        {
              image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#193b8c"), Color.parseColor("#FFFFFF") , dpi, false);
              image1 =addTextToImage(image1, program.getLiteral("Combine"), getFont("NORMAL", "SMALL"), Color.parseColor("#193b8c") , "CENTER");
        }   
        else if (key.equalsIgnoreCase("FS_SPLIT_CHECK_SCROLL_UP_BUTTON"))
        {
              image1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
              Canvas canvas = new Canvas(image1);
              canvas.drawColor(getBackgroundColor("SPLIT_CHECK_SCROLL_ROW"));
              Drawable drawable = getGraphicImage("SCROLL_UP_BLACK", 0, 0,"","");      
              // The arrow is half the height on the SPLIT_CHECK_SCROLL_ROW fill: height 70 gives
              // 35.
              int size = height / 10 * 5;
              Bitmap arrow = getScaledImage(size, size, ((BitmapDrawable)drawable).getBitmap(), true );
              image1 = addBitmapToImage(image1, arrow, "CENTER");                                        
        }    
        else if (key.equalsIgnoreCase("FS_SPLIT_CHECK_SCROLL_DOWN_BUTTON"))
         {
             image1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
             Canvas canvas = new Canvas(image1);
             canvas.drawColor(getBackgroundColor("SPLIT_CHECK_SCROLL_ROW"));
             Drawable drawable = getGraphicImage("SCROLL_DOWN_BLACK", 0, 0,"","");      
             int size = height / 10 * 5;
             Bitmap arrow = getScaledImage(size, size, ((BitmapDrawable)drawable).getBitmap(), true );
             image1 = addBitmapToImage(image1, arrow, "CENTER");                                        
        }  
        else if (key.equalsIgnoreCase("CUSTOMER_DISPLAY_CART_BACKGROUND"))
         {
             image1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
             image1.eraseColor(getBackgroundColor("CUSTOMER_DISPLAY_BACKGROUND"));
             Drawable drawable = getGraphicImage("SHOPPING_CART", 0, 0,"","");      
             // The cart icon is 20 percent of each dimension: 200 by 150 gives 40 by 30.
             Bitmap arrow = getScaledImage(((width/10)*2), height/10*2, ((BitmapDrawable)drawable).getBitmap(), true );
             image1 = addBitmapToImage(image1, arrow, "CENTER");                                        
        }
        else if (key.equalsIgnoreCase("CUSTOMER_DISPLAY_LOGO_BACKGROUND"))
         {
             image1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
             image1.eraseColor(getBackgroundColor("CUSTOMER_DISPLAY_BACKGROUND"));
             Drawable drawable = getGraphicImage("LOGO", 0, 0,"","");      
             // If the logo cannot be scaled or added, for example because its bitmap is null, the
             // exception is swallowed. The tile is then just the CUSTOMER_DISPLAY_BACKGROUND fill.
             try
             {
                Bitmap arrow = getScaledImage(((width/10)*8), height/10*8, ((BitmapDrawable)drawable).getBitmap(), true);
                image1 = addBitmapToImage(image1, arrow, "CENTER");                 
             }
             catch (Exception ex)
             {
                 
             }
                                                 
        } 
        else if (key.equalsIgnoreCase("TARE_ICON"))
         {
             image1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
             image1.eraseColor(Color.TRANSPARENT);
             Drawable drawable = getGraphicImage("TARE_ICON_IMAGE", 0, 0,"","");                        
             // The icon tiles use 80 percent of each dimension: width 125 gives (125 / 10) * 8 =
             // 96, on a transparent background.
             Bitmap arrow = getScaledImage(((width/10)*8), height/10*8, ((BitmapDrawable)drawable).getBitmap(), true );
             image1 = addBitmapToImage(image1, arrow, "CENTER");                                        
        }
        else if (key.equalsIgnoreCase("PRICELEVEL_ICON"))
         {
             image1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
             image1.eraseColor(Color.TRANSPARENT);
             Drawable drawable = getGraphicImage("PRICELEVEL_ICON_IMAGE", 0, 0,"","");                        
             Bitmap arrow = getScaledImage(((width/10)*8), height/10*8, ((BitmapDrawable)drawable).getBitmap(), true );
             image1 = addBitmapToImage(image1, arrow, "CENTER");                                        
        }
        else if (key.equalsIgnoreCase("DISCOUNT_ICON"))
         {
             image1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
             image1.eraseColor(Color.TRANSPARENT);
             Drawable drawable = getGraphicImage("DISCOUNT_ICON_IMAGE", 0, 0,"","");                        
             Bitmap arrow = getScaledImage(((width/10)*8), height/10*8, ((BitmapDrawable)drawable).getBitmap(), true );
             image1 = addBitmapToImage(image1, arrow, "CENTER");                                        
        } 
        else if (key.equalsIgnoreCase("UPCHARGE_ICON"))
         {
             image1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
             image1.eraseColor(Color.TRANSPARENT);
             Drawable drawable = getGraphicImage("UPCHARGE_ICON_IMAGE", 0, 0,"","");                        
             Bitmap arrow = getScaledImage(((width/10)*8), height/10*8, ((BitmapDrawable)drawable).getBitmap(), true );
             image1 = addBitmapToImage(image1, arrow, "CENTER");                                        
        }         
        else if (key.equalsIgnoreCase("FLEX_GROUP_BACK_BUTTON"))
        {
            image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, true);
            if ((text != null) && (!text.isEmpty()))
            {
                image1 =addTextToImage(image1, text, getFont("NORMAL", "MEDIUM"), getTextColor("CUSTOMER_BUTTONS"), "CENTER");
            } 
        }       
        else if (key.equalsIgnoreCase("CUSTOMER_DELIVERY_ADDRESS_EDIT_BTN"))
        {
            Bitmap image2 = null;
            image1 = getRoundedSquareBitmap(width,height, 1, 0f, true, Color.parseColor("#1c3989"), Color.parseColor("#ffffff") , dpi, false);
            Drawable drawable = getGraphicImage("PENCIL_EDIT_ICON_IMAGE", 0, 0,"","");                        
            // The icon is 80 percent of half the width: width 250 gives (125 / 10) * 8 = 96,
            // placed at the left and vertically centred.
            int size = (width/2 / 10) * 8;
            image2 = getScaledImage(size, size, ((BitmapDrawable)drawable).getBitmap(), true);            
            image1 = addBitmapToImage(image1,image2,"LEFT|ALIGN|CENTER");
            
            if ((text != null) && (!text.isEmpty()))
            {
                image1 = addTextToImage(image1, text, getFont("NORMAL", "DELIVERY_ADDRESS_BTN_TEXT"), getTextColor("CUSTOMER_BUTTONS"),"DELIVERY|RIGHT|CENTER");
            }      
        }
        else if (key.equalsIgnoreCase("CUSTOMER_DELIVERY_ADDRESS_TRASH_BTN"))
        {
            image1 = getRoundedSquareBitmap(width,height, 1, 0f, true, Color.parseColor("#CCA53D"), Color.parseColor("#ffffff") , dpi, false);
            Drawable drawable = getGraphicImage("TRASH_ICON_IMAGE", 0, 0,"","");                        
            // The trash icon is 80 percent of each dimension and centred, with no label.
            image1 = addBitmapToImage(image1, getScaledImage(((width/10)*8), height/10*8, ((BitmapDrawable)drawable).getBitmap(), true ),"CENTER");
        }
        else if (key.equalsIgnoreCase("CUSTOMER_DELIVERY_ADDRESS_EDIT_BTN_SELECTED"))
        {  
            Bitmap image2 = null;
            image1 = getRoundedSquareBitmap(width,height, 1, 0f, true, Color.parseColor("#598AB4"), Color.parseColor("#4A7AA6") , dpi, false);
            Drawable drawable = getGraphicImage("PENCIL_EDIT_ICON_IMAGE", 0, 0,"","");                        
            int size = (width/2 / 10) * 8;
            image2 = getScaledImage(size, size, ((BitmapDrawable)drawable).getBitmap(), true);            
            image1 = addBitmapToImage(image1,image2,"LEFT|ALIGN|CENTER");
            
            if ((text != null) && (!text.isEmpty()))
            {
                image1 = addTextToImage(image1, text, getFont("NORMAL", "DELIVERY_ADDRESS_BTN_TEXT"), Color.parseColor("#ffffff"),"DELIVERY|RIGHT|CENTER");
            }      
        }                      
        else if (key.equalsIgnoreCase("CUSTOMER_DELIVERY_ADDRESS_TRASH_BTN_SELECTED"))
        {
            image1 = getRoundedSquareBitmap(width,height, 1, 0f, true, Color.parseColor("#526A94"), Color.parseColor("#4A5E8A") , dpi, false);
            Drawable drawable = getGraphicImage("TRASH_ICON_IMAGE", 0, 0,"","");                        
            image1 = addBitmapToImage(image1, getScaledImage(((width/10)*8), height/10*8, ((BitmapDrawable)drawable).getBitmap(), true ),"CENTER");
        }           
        else
        {                 
           image1= null;
        }
        // these are matched against the final cache key
        if (key2.equalsIgnoreCase("CARD_TENDER_NUM_PAD_BUTTON"))
        {
             // Drawn the same as CASH_TENDER_NUM_PAD_BUTTON but tested against key2 in this chain.
             image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#ffffff"), Color.parseColor("#ffffff") , dpi, true);            
        }        
        else if (key2.equalsIgnoreCase("CARD_TENDER_WIDE_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#ffffff"), Color.parseColor("#ffffff") , dpi, true);              
        }
        else if (key2.equalsIgnoreCase("CARD_TENDER_TALL_ACCEPT_BUTTON"))
        {
             // Same drawing and sizes as CASH_TENDER_TALL_ACCEPT_BUTTON: width 95 gives a 36-pixel
             // check mark.
             image1 = getTallRoundedSquareBitmap(width,height, .08f, false, Color.parseColor("#7EC828"), Color.parseColor("#7EC828") , dpi, true);
             
             int size = height / 3;
             Drawable drawable = getGraphicImage("CHECK_MARK", size,size,"",""); 
             size = ( width/10) * 4 ;            
             Bitmap checkMark = getScaledImage(size, size, ((BitmapDrawable)drawable).getBitmap() );
             image1 = addBitmapToImage(image1, checkMark, "CENTER|BOTTOMPADDED");           
        }
        else if (key2.equalsIgnoreCase("CARD_TENDER_RED_CANCEL_BUTTON"))
        {
             image1 = getTallRoundedSquareBitmap(width,height, .08f, false, Color.parseColor("#EE2035"), Color.parseColor("#EE2035") , dpi, true);     
             int size = height / 3;
             Drawable drawable = getGraphicImage("ISRA_CLOSE", size,size,"",""); 
             size = ( width/10) * 4 ;            
             Bitmap close = getScaledImage(size, size, ((BitmapDrawable)drawable).getBitmap() );
             image1 = addBitmapToImage(image1, close, "CENTER|BOTTOMPADDED");            
        } 
        else if (key2.equalsIgnoreCase("NUMBERPAD_DIALOG_BG"))
        {
             image1 =getBackgroundWithClose(width,height,dpi,Color.parseColor("#E2E4E6"),Color.parseColor("#949699"),.08f,false);  
        }
        else if (key2.equalsIgnoreCase("CHECK_INFO_SCREEN_BG"))
        {
             image1 =getBackgroundWithClose(width,height,dpi,Color.parseColor("#E2E4E6"),Color.parseColor("#949699"),.08f,false);
        }        
        else if (key2.equalsIgnoreCase("CHECK_INFO_NUM_PAD_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#ffffff"), Color.parseColor("#ffffff") , dpi, true);            
        }
        else if (key2.equalsIgnoreCase("CHECK_INFO_WIDE_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#ffffff"), Color.parseColor("#ffffff") , dpi, true);              
        }
        else if (key2.equalsIgnoreCase("CHECK_INFO_TALL_ACCEPT_BUTTON"))
        {
             image1 = getTallRoundedSquareBitmap(width,height, .08f, false, Color.parseColor("#7EC828"), Color.parseColor("#7EC828") , dpi, true);
             
             int size = height / 3;
             Drawable drawable = getGraphicImage("CHECK_MARK", size,size,"",""); 
             size = ( width/10) * 4 ;            
             Bitmap checkMark = getScaledImage(size, size, ((BitmapDrawable)drawable).getBitmap() );
             image1 = addBitmapToImage(image1, checkMark, "CENTER|BOTTOMPADDED");           
        }
        else if (key2.equalsIgnoreCase("CHECK_INFO_RED_CANCEL_BUTTON"))
        {
             image1 = getTallRoundedSquareBitmap(width,height, .08f, false, Color.parseColor("#EE2035"), Color.parseColor("#EE2035") , dpi, true);     
             int size = height / 3;
             Drawable drawable = getGraphicImage("ISRA_CLOSE", size,size,"",""); 
             size = ( width/10) * 4 ;            
             Bitmap close = getScaledImage(size, size, ((BitmapDrawable)drawable).getBitmap() );
             image1 = addBitmapToImage(image1, close, "CENTER|BOTTOMPADDED");            
        }
        else if (key2.equalsIgnoreCase("CHECK_INFO_EDIT_FIELD"))
        {
             image1 = getTextLine(width,height, Color.parseColor("#E2E4E6"),dpi,0f, false,false,"RIGHTPADDEDWITHPREPAD|CENTER");
        }
        else if (key2.equalsIgnoreCase("CHECK_INFO_EDIT_FIELD_HALF"))
        {
             image1 = getTextLine(width,height, Color.parseColor("#E2E4E6"),dpi,0f, false,false,"RIGHTPADDEDWITHPREPAD|CENTER");
        }        
        else if (key2.equalsIgnoreCase("CHOICES_FREE_TEXT_ACCEPT_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#7EC828"), Color.parseColor("#7EC828") , dpi, true);
             int size = height / 10 * 6;
             Drawable drawable = getGraphicImage("CHECK_MARK", size,size,"","");             
             Bitmap check = getScaledImage(size, size, ((BitmapDrawable)drawable).getBitmap() , true);
             image1 = addBitmapToImage(image1, check, "CENTER");            
        }
        else if (key2.equalsIgnoreCase("CHOICES_FREE_TEXT_CANCEL_BUTTON"))
        {
             image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#EE2035"), Color.parseColor("#EE2035") , dpi, true);     
             // The close icon is 60 percent of the height: height 50 gives 30.
             int size = height / 10 * 6 ;
             Drawable drawable = getGraphicImage("ISRA_CLOSE", size,size,"",""); 
             Bitmap close = getScaledImage(size, size, ((BitmapDrawable)drawable).getBitmap() );
             image1 = addBitmapToImage(image1, close, "CENTER");            
        }
        else if (key2.equalsIgnoreCase("SELECT_DRIVER_ORDER_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#949699"), Color.parseColor("#E2E4E6") , dpi, true);                     
        }   
        else if (key2.equalsIgnoreCase("SELECT_DRIVER_SELECTED_ORDER_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#193b8c"), Color.parseColor("#193b8c") , dpi, true);                     
        }
        else if (key2.equalsIgnoreCase("SELECT_DRIVER_TENDERED_ORDER_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#EE2035"), Color.parseColor("#F25A69") , dpi, true);                     
        }
        else if (key2.contains("SELECT_DRIVER_ASSIGNED_BUTTON"))
        {
          // SELECT_DRIVER_UNASSIGNED_BUTTON does not contain this fragment, because UN sits
          // between DRIVER_ and ASSIGNED, so it reaches the next branch.
          image1 = getTwoButtonTextTile(width,height, program.getLiteral("Assigned"), program.getLiteral("Unassigned"), Color.parseColor("#29AAE1"), Color.parseColor("#193b8c"), 0 , -1 , getTextColor("PAYMENTS_TAB"), dpi);            
        }
        else if (key2.contains("SELECT_DRIVER_UNASSIGNED_BUTTON"))
        {
            image1 = getTwoButtonTextTile(width,height, program.getLiteral("Assigned"), program.getLiteral("Unassigned"), Color.parseColor("#29AAE1"), 0, Color.parseColor("#193b8c"), getTextColor("PAYMENTS_TAB"), -1, dpi);
        }
        else if (key2.equalsIgnoreCase("SELECT_DRIVER_UNASSIGNED_DRIVER_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#949699"), Color.parseColor("#E2E4E6") , dpi, false);                     
        }   
        else if (key2.equalsIgnoreCase("SELECT_DRIVER_ASSIGNED_DRIVER_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#193b8c"), Color.parseColor("#193b8c") , dpi, false);                     
        }
        else if (key2.equalsIgnoreCase("SELECT_DRIVER_SEPARATOR_LINE"))
         {
             // The driver separator is vertical: one pixel wide and the full requested height.
             image1 =  Bitmap.createBitmap(1, height, Bitmap.Config.ARGB_8888);
             image1.eraseColor(Color.BLACK);            
         }
        else if (key2.equalsIgnoreCase("SELECT_DRIVER_TAKE_CASH_BUTTON"))
         {
             image1 = getRoundedSquareBitmap(width,height, .16f, true, Color.parseColor("#7EC828"), Color.parseColor("#FFFFFF") , dpi, false);
         }        
         else if (key2.equalsIgnoreCase("CHECK_INFORMATION_CANCEL_BUTTON"))
         {
            image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#EE2035"), Color.parseColor("#EE2035") , dpi, true);
            image1 =addTextToImage(image1, "X", getFont("NORMAL", "CHECK_INFORMATION_CANCEL_BUTTON"), Color.parseColor("#FFFFFF"), "CENTER");            
         }
         else if (key2.equalsIgnoreCase("CHECK_INFORMATION_ACCEPT_BUTTON"))
          {
               image1 = getRoundedSquareBitmap(width,height, 0f, true, Color.parseColor("#7EC828"), Color.parseColor("#7EC828") , dpi, true);
               // The check mark is half the height: height 64 gives 30, because 64 / 10 truncates
               // to 6 before the multiply.
               int size = height / 10 * 5;
               Drawable drawable = getGraphicImage("CHECK_MARK", size,size,"","");             
               Bitmap check = getScaledImage(size, size, ((BitmapDrawable)drawable).getBitmap() , true);
               image1 = addBitmapToImage(image1, check, "CENTER");                           
         }  
         else if (key2.equalsIgnoreCase("CHECK_INFORMATION_FIELD"))
         {
             image1 = getTextLineWithClearIcon(width,height, 0, dpi, .33f, true,false,"RIGHTPADDED|CENTER|PADOFFSET");
         }
         else if (key2.equalsIgnoreCase("CHECK_INFORMATION_FIELD_RTL"))
         {
             Bitmap tempimage1 = getTextFieldWithClearIcon(width,height, Color.WHITE, dpi, .33f, true,false,"RIGHTPADDED|CENTER");             
             Bitmap line = Bitmap.createBitmap(width, 1, Bitmap.Config.ARGB_8888);
             line.eraseColor(Color.BLACK);
             // The one-pixel black line is added before mirroring. A horizontal flip keeps it
             // along the top edge.
             tempimage1 = addBitmapToImage(tempimage1,line,"CENTER|TOP");             
             Bitmap out  = null;
             Matrix matrix = new Matrix();
             // The pivot here is the bottom-right corner, not the centre used by the other RTL
             // branches. Bitmap.createBitmap shifts the transformed bounds back to the origin, so
             // the output is the same mirrored image at the same size.
             matrix.postScale(-1, 1, tempimage1.getWidth(), tempimage1.getHeight());         
             out = Bitmap.createBitmap(tempimage1, 0, 0, tempimage1.getWidth(), tempimage1.getHeight(), matrix,true);
             image1 = out;
         }      
        else if (key2.equalsIgnoreCase("FS_TABLES_VIEW_UNASSIGNED_ROOM_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#949699"), Color.parseColor("#E2E4E6") , dpi, false);                     
        }   
        else if (key2.equalsIgnoreCase("FS_TABLES_VIEW_ASSIGNED_ROOM_BUTTON"))
        {
           image1 = getRoundedSquareBitmap(width,height, 0f, true,Color.parseColor("#193b8c"), Color.parseColor("#193b8c") , dpi, false);                     
        }
        // The BitmapDrawable takes its target density from the activity's Resources. This wrapping
        // and saveImage run for every key that does not return early, including the null-image
        // case.
        BitmapDrawable image = new BitmapDrawable(program.getActivity().getResources(), image1);
        // Saved under key2, so keyboard keys with a label are stored per label. All other keys are
        // stored under the key exactly as given.
        saveImage(key2,image);
        return image;
    }    
        
    /**
     * Fills a w by h bitmap with color, a string that Color.parseColor must accept, and centres
     * the getImage result on it, scaled to the full height h.
     */
    private Bitmap getDisplayOrderBackground( int w, int h, String color)
    {       
        
        String root = Environment.getExternalStorageDirectory().toString();
        Drawable drawable = getImage("accupos");
        // The image getImage returns must have a nonzero intrinsic height, or the integer division
        // two lines down throws ArithmeticException. It must also be a BitmapDrawable for the cast
        // that follows.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight() ;                
        Bitmap map1 = ((BitmapDrawable)drawable).getBitmap();
        // Keeps the aspect ratio at the target height. An intrinsic 400 by 200 image with h 100
        // becomes 200 wide. Multiplying before dividing keeps the fraction that dividing first
        // would lose.
        width = width * h / height;
        map1 = getScaledImage(width, h,map1,true);
        Bitmap image1 = null;
        image1 = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image1);
        canvas.drawColor(Color.parseColor(color));
        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.parseColor(color));
        p.setAlpha(30);
        Rect rect = new Rect(0, 0,
               canvas.getWidth(), canvas.getHeight());
        canvas.drawRect(rect, p);
        // If adding the scaled image fails, the exception is swallowed and the plain coloured
        // background is returned.
        try
        {
            image1 = addBitmapToImage(image1,map1,"CENTER"); 
        }
        catch (Exception ex)
        {
            
        }                    
        return image1;
    } 

    /**
     * Returns null for a null or empty imageName. A width or height of 0 means no requested size:
     * bitmap resources keep their natural size and nine-patches are not rendered. A non-empty
     * imageText is drawn into a bitmap; textColor is parsed only when non-empty.
     */
    @Override
    public Drawable getGraphicImage(String imageName, int imageWidth, int imageHeight, String imageText, String textColor) {
        // Cleared only by the receipt-gift toggle entries. While true, every name mapped to "" is
        // handed to getComponentDrawable instead of getting a placeholder bitmap.
        boolean usesXMLDrawable = true;
        // Set to 1 only together with usesXMLDrawable = false, and read only when a bitmap
        // resource is found and the requested size is not positive in both dimensions.
        int providerFlag = 0;
        // style handed to getComponentDrawable when a name maps to an empty resource name
        int componentType = 3;
        Drawable imageDrawable = null;
        // A name that matches no entry below is used unchanged, in the caller's case, as the
        // resource name.
        String resourceName = imageName;
        Bitmap myBitmap = null;
        if (imageName != null && !imageName.isEmpty()) {
            // First match wins, so branch order is part of the mapping. The contains tests are
            // case-sensitive and match the key anywhere in the name, while equalsIgnoreCase needs
            // the whole name in any case; a lowercase "plus_icon" therefore matches nothing here
            // and is looked up as given. Where one contains key holds another, the longer one must
            // come first: PLUS_ICON_BLACK before PLUS_ICON, APPETIZER_ICON_WHITE before
            // APPETIZER_ICON, CHECKBOX_CHECKED_WHITE before CHECKBOX_CHECKED. Example:
            // "CART_PLUS_ICON_BLACK" resolves to plus_black; with the order swapped it would
            // resolve to add_icon.
            if (imageName.equalsIgnoreCase("SCANLINE_CLEAR_KEY"))
                resourceName = "clear_icon";
            else if (imageName.equalsIgnoreCase("SCANLINE_SCAN_ICON"))
                resourceName = "scan_icon2";
            else if (imageName.equalsIgnoreCase("CLEAR_KEY"))
                resourceName = "isra_clear";
            else if(imageName.equalsIgnoreCase("CHECK_MARK"))
                resourceName = "isra_accept";
            else if(imageName.equalsIgnoreCase("ISRA_CLOSE"))
                resourceName = "isra_close";
            else if(imageName.equalsIgnoreCase("TOTAL_VIEW_BASE_LOGO"))
                resourceName = "ap_logo_pos";
            else if(imageName.equalsIgnoreCase("CHECK_MARK_GREEN"))
                resourceName = "isra_checkmark_green";
            else if(imageName.equalsIgnoreCase("CHECK_MARK_ISRA"))
                resourceName = "isra_checkmark_for_keyboard";
            else if(imageName.equalsIgnoreCase("CHECK_MARK_ISRA_GREEN"))
                resourceName = "isra_checkmark_green";
            else if(imageName.equalsIgnoreCase("ASSIGN_DRIVER_ORDERS"))
                resourceName = "delivery_icon";
            else if(imageName.equalsIgnoreCase("TENDER_DRIVER_ORDERS"))
                resourceName = "tender_icon";
            else if(imageName.equalsIgnoreCase("CLOCK_IN_OUT"))
                resourceName = "isra_clock_in_out";
            else if(imageName.equalsIgnoreCase("X_OUT"))
                resourceName = "isra_shift_report";
            else if(imageName.equalsIgnoreCase("Z_OUT"))
                resourceName = "isra_end_of_shift";
            else if(imageName.equalsIgnoreCase("REPRINT_RECEIPT"))
                resourceName = "isra_printer";
            else if(imageName.equalsIgnoreCase("REOPEN_ORDER"))
                resourceName = "isra_new_invoice";
            else if(imageName.equalsIgnoreCase("SHIFT_REPORT"))
                resourceName = "isra_end_of_shift_report";
            else if(imageName.equalsIgnoreCase("CHANGE_SHIFT"))
                resourceName = "isra_automatic_user";
            else if(imageName.equalsIgnoreCase("ADD_TIPS"))
                resourceName = "tips_icon";
            else if(imageName.equalsIgnoreCase("PAYOUT"))
                resourceName = "isra_payout";
            else if(imageName.equalsIgnoreCase("CREDIT_CARD"))
                resourceName = "isra_creditcard";
            else if(imageName.equalsIgnoreCase("GIFT_CARD"))
                resourceName = "isra_giftcard";
            else if(imageName.equalsIgnoreCase("LOGOUT"))
                resourceName = "isra_logout";
            else if(imageName.equalsIgnoreCase("SETTINGS"))
                resourceName = "isra_settings";
            else if(imageName.equalsIgnoreCase("CLEAR"))
                resourceName = "isra_clear";
            else if (imageName.equalsIgnoreCase("CASH_ICON"))
                resourceName = "isra_cash";
            else if (imageName.equalsIgnoreCase("CHECK_ICON"))
                resourceName = "isra_check";
            else if (imageName.contains("SPLIT_CHECK_ICON"))
                resourceName = "split_icon";
            else if (imageName.contains("RETURN_CHECK_ICON"))
                resourceName = "check_icon";
            else if (imageName.contains("SAVEPRINT_CHECK_ICON") || imageName.contains("PRINT_CHECK_ICON"))
                resourceName = "print_icon";
            else if (imageName.contains("GUEST_COUNT_ICON"))
                resourceName = "white_square";
            else if (imageName.contains("DOTTED_OUTLINE"))
                resourceName = "dotted_outline";
            else if (imageName.contains("PLUS_ICON_BLACK"))
                resourceName = "plus_black";
            else if (imageName.contains("MINUS_ICON_BLACK"))
                resourceName = "minus_black";
            else if (imageName.contains("PLUS_ICON"))
                resourceName = "add_icon";
            else if (imageName.contains("MINUS_ICON"))
                resourceName = "minus_icon";
            else if (imageName.contains("ARROW_LEFT"))
                resourceName = "arrow_left_blue";
            else if (imageName.contains("ARROW_RIGHT"))
                resourceName = "arrow_right_blue";
            else if (imageName.contains("SCROLL_DOWN_BLACK"))
                resourceName = "scroll_down_black";
            else if (imageName.contains("SCROLL_UP_BLACK"))
                resourceName = "scroll_up_black";
            else if (imageName.contains("SEARCH_CUSTOMER_ICON"))
                resourceName = "customer_icon";
            else if (imageName.contains("CHANGE_TABLE_ICON"))
                resourceName = "table_icon";
            else if (imageName.contains("CHANGE_ORDER_ID_ICON"))
                resourceName = "change_icon_1";
            else if (imageName.contains("FIND_ITEM_ICON"))
                resourceName = "find_icon";
            else if (imageName.contains("PRICE_CHECK_ICON"))
                resourceName = "qb_icon_price_check";
            else if (imageName.contains("CHANGE_SERVER_ICON"))
                resourceName = "change_icon";
            else if (imageName.contains("COMP_ORDER_ICON"))
                resourceName = "comp_icon";
            else if (imageName.contains("CHANGE_ITEM_DESCIPTION_ICON"))
                resourceName = "change_icon_1";
            else if (imageName.contains("ADD_CHOICE_ICON"))
                resourceName = "choice_icon";
            else if (imageName.contains("BLANK_IMAGE"))
                resourceName = "blankimage";
            else if (imageName.contains("COMP_ITEM_ICON"))
                resourceName = "comp_icon";
            else if (imageName.contains("REPEAT_ITEM_ICON"))
                resourceName = "duplicate_icon";
            else if (imageName.contains("APPETIZER_ICON_WHITE"))
                resourceName = "appetizer_icon_pressed";
            else if (imageName.contains("APPETIZER_ICON"))
                resourceName = "appetizer_icon";
            else if (imageName.contains("ENTREE_ICON_WHITE"))
                resourceName = "entree_icon_pressed";
            else if (imageName.contains("ENTREE_ICON"))
                resourceName = "entree_icon";
            else if (imageName.contains("VOID_ITEM_ICON"))
                resourceName = "cancel_icon";
            else if (imageName.contains("DINE_IN_ICON_WHITE"))
                resourceName = "dinein_icon_pressed";
            else if (imageName.contains("DINE_IN_ICON"))
                resourceName = "dinein_icon";
            else if (imageName.contains("TAKE_OUT_ICON_WHITE"))
                resourceName = "takeout_icon_pressed";
            else if (imageName.contains("TAKE_OUT_ICON"))
                resourceName = "takeout_icon";
            else if (imageName.contains("DELIVERY_ICON_WHITE"))
                resourceName = "delivery_icon_pressed";
            else if (imageName.contains("DELIVERY_ICON"))
                resourceName = "delivery_icon";
            else if (imageName.contains("CANCEL_ORDER_ICON"))
                resourceName = "cancel_icon";
            else if (imageName.equalsIgnoreCase("ISRA_CASH_SCREEN_BG"))
                resourceName = "isra_cash_bg";
            else if (imageName.equalsIgnoreCase("DASHED_LINE"))
                resourceName = "dashedline";
            else if (imageName.equalsIgnoreCase("CUSTOMER_NAV_LEFT"))
                resourceName = "navleft";
            else if (imageName.equalsIgnoreCase("CUSTOMER_NAV_RIGHT"))
                resourceName = "navright";
            else if (imageName.equalsIgnoreCase("CUSTOMER_POSITION_LEFT4"))
                resourceName = "dots4left";
            else if (imageName.equalsIgnoreCase("CUSTOMER_POSITION_LEFT_CENTER4"))
                resourceName = "dots4leftcenter";
            else if (imageName.equalsIgnoreCase("CUSTOMER_POSITION_RIGHT_CENTER4"))
                resourceName = "dots4rightcenter";
            else if (imageName.equalsIgnoreCase("CUSTOMER_POSITION_RIGHT4"))
                resourceName = "dots4right";
            else if (imageName.equalsIgnoreCase("CUSTOMER_POSITION_LEFT3"))
                resourceName = "dots3left";
            else if (imageName.equalsIgnoreCase("CUSTOMER_POSITION_CENTER3"))
                resourceName = "dots3center";
            else if (imageName.equalsIgnoreCase("CUSTOMER_POSITION_RIGHT3"))
                resourceName = "dots3right";
            else if (imageName.equalsIgnoreCase("DOTS_POSITION_LEFT"))
                resourceName = "dots2left";
            else if (imageName.equalsIgnoreCase("DOTS_POSITION_RIGHT"))
                resourceName = "dots2right";
            else if (imageName.equalsIgnoreCase("DROP_DOWN_ICON"))
                resourceName = "isra_drop_down_icon";
            else if (imageName.equalsIgnoreCase("RECEIPT_OPTIONS_GIFT_BUTTON_OFF")) {
                // Only the two receipt-gift toggles turn off the component path and set
                // providerFlag. The other toggleoff/toggleon names below share the same resources
                // but keep the defaults, so they skip the providerFlag scaling when no size is
                // given.
                resourceName = "toggleoff";
                usesXMLDrawable = false;
                providerFlag = 1;
            } else if (imageName.equalsIgnoreCase("RECEIPT_OPTIONS_GIFT_BUTTON_ON")) {
                resourceName = "toggleon";
                usesXMLDrawable = false;
                providerFlag = 1;
            } else if (imageName.equalsIgnoreCase("RETURN_SALES_ITEM_BUTTON_OFF"))
                resourceName = "toggleoff";
            else if (imageName.equalsIgnoreCase("RETURN_SALES_ITEM_BUTTON_ON"))
                resourceName = "toggleon";
            else if (imageName.equalsIgnoreCase("OPTIONAL_ITEMS_SELECT_BUTTON_OFF"))
                resourceName = "toggleoff";
            else if (imageName.equalsIgnoreCase("OPTIONAL_ITEMS_SELECT_BUTTON_ON"))
                resourceName = "toggleon";
            else if (imageName.equalsIgnoreCase("SELECT_REPRINT_ORDER_GIFT_BUTTON_OFF"))
                resourceName = "toggleoff";
            else if (imageName.equalsIgnoreCase("SELECT_REPRINT_ORDER_GIFT_BUTTON_ON"))
                resourceName = "toggleon";
            else if (imageName.equalsIgnoreCase("SHOPPING_CART"))
                resourceName = "shopping_cart";
            else if (imageName.equalsIgnoreCase("HANDHELD_ORDERVIEW_CART"))
                resourceName = "handheldcart";
            else if (imageName.equalsIgnoreCase("HANDHELD_ORDERVIEW_MENU_BUTTON"))
                resourceName = "hamburger";
            else if (imageName.equalsIgnoreCase("CHECK_WITH_CIRCLE"))
                resourceName = "check_with_circle";
            else if (imageName.equalsIgnoreCase("ITEM_INFO"))
                resourceName = "info";
            else if (imageName.equalsIgnoreCase("INBOUND_ORDER"))
                resourceName = "inboundorder";
            else if (imageName.equalsIgnoreCase("DELIVERY_TRUCK"))
                resourceName = "deliverytruck";
            else if (imageName.equalsIgnoreCase("SEND_SMS_MESSAGE"))
                resourceName = "smsmessage";
            else if (imageName.equalsIgnoreCase("ORDER_FIRED"))
                resourceName = "fire";
            else if (imageName.equalsIgnoreCase("PIZZA_BOTTOM_LEFT_UNSELECTED"))
                resourceName = "pizzabottomleft";
            else if (imageName.equalsIgnoreCase("PIZZA_BOTTOM_LEFT_SELECTED"))
                resourceName = "pizzabottomleftselected";
            else if (imageName.equalsIgnoreCase("PIZZA_BOTTOM_RIGHT_UNSELECTED"))
                resourceName = "pizzabottomright";
            else if (imageName.equalsIgnoreCase("PIZZA_BOTTOM_RIGHT_SELECTED"))
                resourceName = "pizzabottomrightselected";
            else if (imageName.equalsIgnoreCase("PIZZA_LEFT_UNSELECTED"))
                resourceName = "pizzaleft";
            else if (imageName.equalsIgnoreCase("PIZZA_LEFT_SELECTED"))
                resourceName = "pizzaleftselected";
            else if (imageName.equalsIgnoreCase("PIZZA_RIGHT_UNSELECTED"))
                resourceName = "pizzaright";
            else if (imageName.equalsIgnoreCase("PIZZA_RIGHT_SELECTED"))
                resourceName = "pizzarightselected";
            else if (imageName.equalsIgnoreCase("PIZZA_TOP_LEFT_UNSELECTED"))
                resourceName = "pizzatopleft";
            else if (imageName.equalsIgnoreCase("PIZZA_TOP_LEFT_SELECTED"))
                resourceName = "pizzatopleftselected";
            else if (imageName.equalsIgnoreCase("PIZZA_TOP_RIGHT_UNSELECTED"))
                resourceName = "pizzatopright";
            else if (imageName.equalsIgnoreCase("PIZZA_TOP_RIGHT_SELECTED"))
                resourceName = "pizzatoprightselected";
            else if (imageName.equalsIgnoreCase("PIZZA_WHOLE_UNSELECTED"))
                resourceName = "pizzawhole";
            else if (imageName.equalsIgnoreCase("PIZZA_WHOLE_SELECTED"))
                resourceName = "pizzawholeselected";
            else if (imageName.equalsIgnoreCase("PIZZA_BOTTOM_THIRD_UNSELECTED"))
                resourceName = "pizzabottomthird";
            else if (imageName.equalsIgnoreCase("PIZZA_BOTTOM_THIRD_SELECTED"))
                resourceName = "pizzabottomthirdselected";
            else if (imageName.equalsIgnoreCase("PIZZA_LEFT_THIRD_UNSELECTED"))
                resourceName = "pizzaleftthird";
            else if (imageName.equalsIgnoreCase("PIZZA_LEFT_THIRD_SELECTED"))
                resourceName = "pizzaleftthirdselected";
            else if (imageName.equalsIgnoreCase("PIZZA_RIGHT_THIRD_UNSELECTED"))
                resourceName = "pizzarightthird";
            else if (imageName.equalsIgnoreCase("PIZZA_RIGHT_THIRD_SELECTED"))
                resourceName = "pizzarightthirdselected";
            else if(imageName.equalsIgnoreCase("PIZZA_RECT_WHOLE_UNSELECTED"))
                resourceName = "pizzarectwhole";
            else if(imageName.equalsIgnoreCase("PIZZA_RECT_WHOLE_SELECTED"))
                resourceName = "pizzarectwholeselected";
            else if(imageName.equalsIgnoreCase("PIZZA_RECT_RIGHT_SELECTED"))
                resourceName = "pizzarectrightselected";
            else if(imageName.equalsIgnoreCase("PIZZA_RECT_RIGHT_UNSELECTED"))
                resourceName = "pizzarectrightunselected";
            else if(imageName.equalsIgnoreCase("PIZZA_RECT_LEFT_SELECTED"))
                resourceName = "pizzarectleftselected";
            else if(imageName.equalsIgnoreCase("PIZZA_RECT_LEFT_UNSELECTED"))
                resourceName = "pizzarectleftunselected";
            else if(imageName.equalsIgnoreCase("PIZZA_RECT_LEFT_THIRD_UNSELECTED"))
                resourceName = "pizzarectleftthird";
            else if(imageName.equalsIgnoreCase("PIZZA_RECT_LEFT_THIRD_SELECTED"))
                resourceName = "pizzarectleftthirdselected";
            else if(imageName.equalsIgnoreCase("PIZZA_RECT_MIDDLE_THIRD_UNSELECTED"))
                resourceName = "pizzarectmiddlethird";
            else if(imageName.equalsIgnoreCase("PIZZA_RECT_MIDDLE_THIRD_SELECTED"))
                resourceName = "pizzarectmiddlethirdselected";
            else if(imageName.equalsIgnoreCase("PIZZA_RECT_RIGHT_THIRD_UNSELECTED"))
                resourceName = "pizzarectrightthird";
            else if(imageName.equalsIgnoreCase("PIZZA_RECT_RIGHT_THIRD_SELECTED"))
                resourceName = "pizzarectrightthirdselected";
            else if (imageName.equalsIgnoreCase("QUICKBAR_CANCEL_SALE"))
                resourceName = "qb_icon_cancel_sale";
            else if (imageName.equalsIgnoreCase("QUICK_BAR_CANCEL_SALE_BUTTON") || imageName.equalsIgnoreCase("QUICK_BAR_CANCEL_SALE_PORTRAIT_BUTTON"))
                resourceName = "";
            else if (imageName.equalsIgnoreCase("QUICKBAR_CUSTOMER"))
                resourceName = "qb_icon_customer";
            else if (imageName.equalsIgnoreCase("QUICK_BAR_CUSTOMER_BUTTON") || imageName.equalsIgnoreCase("QUICK_BAR_CUSTOMER_PORTRAIT_BUTTON"))
                resourceName = "";
            else if (imageName.equalsIgnoreCase("QUICKBAR_EMV"))
                resourceName = "qb_icon_emv_card";
            else if (imageName.equalsIgnoreCase("QUICK_BAR_EMV_BUTTON") || imageName.equalsIgnoreCase("QUICK_BAR_EMV_PORTRAIT_BUTTON"))
                resourceName = "";
            else if (imageName.equalsIgnoreCase("QUICKBAR_EXACT_CASH"))
                resourceName = "qb_icon_exact_cash";
            else if (imageName.equalsIgnoreCase("QUICK_BAR_EXACT_CASH_BUTTON") || imageName.equalsIgnoreCase("QUICK_BAR_EXACT_CASH_PORTRAIT_BUTTON"))
                resourceName = "";
            else if (imageName.equalsIgnoreCase("QUICKBAR_GRATUITY"))
                resourceName = "qb_icon_gratuity";
            else if (imageName.equalsIgnoreCase("QUICK_BAR_GRATUITY_BUTTON") || imageName.equalsIgnoreCase("QUICK_BAR_GRATUITY_PORTRAIT_BUTTON"))
                resourceName = "";
            else if (imageName.equalsIgnoreCase("QUICKBAR_ITEM_SEARCH"))
                resourceName = "qb_icon_item_search";
            else if (imageName.equalsIgnoreCase("QUICK_BAR_ITEM_SEARCH_BUTTON") || imageName.equalsIgnoreCase("QUICK_BAR_ITEM_SEARCH_PORTRAIT_BUTTON"))
                resourceName = "";
            else if (imageName.equalsIgnoreCase("QUICKBAR_LOAD_ORDER"))
                resourceName = "qb_icon_load_order";
            else if (imageName.equalsIgnoreCase("QUICK_BAR_LOAD_ORDER_BUTTON") || imageName.equalsIgnoreCase("QUICK_BAR_LOAD_ORDER_PORTRAIT_BUTTON"))
                resourceName = "";
            else if (imageName.equalsIgnoreCase("QUICKBAR_ORDER_ID"))
                resourceName = "qb_icon_order_id";
            else if (imageName.equalsIgnoreCase("QUICK_BAR_ORDER_ID_BUTTON") || imageName.equalsIgnoreCase("QUICK_BAR_ORDER_ID_PORTRAIT_BUTTON"))
                resourceName = "";
            else if (imageName.equalsIgnoreCase("QUICKBAR_OTHER_PAYMENT"))
                resourceName = "qb_icon_other_payment";
            else if (imageName.equalsIgnoreCase("QUICK_BAR_OTHER_PAYMENT_BUTTON") || imageName.equalsIgnoreCase("QUICK_BAR_OTHER_PAYMENT_PORTRAIT_BUTTON"))
                resourceName = "";
            else if (imageName.equalsIgnoreCase("QUICKBAR_PRICE"))
                resourceName = "qb_icon_price";
            else if (imageName.equalsIgnoreCase("QUICK_BAR_PRICE_BUTTON") || imageName.equalsIgnoreCase("QUICK_BAR_PRICE_PORTRAIT_BUTTON"))
                resourceName = "";
            else if (imageName.equalsIgnoreCase("QUICKBAR_PRICE_CHECK"))
                resourceName = "qb_icon_price_check";
            else if (imageName.equalsIgnoreCase("QUICK_BAR_PRICE_CHECK_BUTTON") || imageName.equalsIgnoreCase("QUICK_BAR_PRICE_CHECK_PORTRAIT_BUTTON"))
                resourceName = "";
            else if (imageName.equalsIgnoreCase("QUICKBAR_QUANTITY"))
                resourceName = "qb_icon_quantity";
            else if (imageName.equalsIgnoreCase("QUICK_BAR_QUANTITY_BUTTON") || imageName.equalsIgnoreCase("QUICK_BAR_QUANTITY_PORTRAIT_BUTTON"))
                resourceName = "";
            else if (imageName.equalsIgnoreCase("QUICKBAR_RETURN_SALE"))
                resourceName = "qb_icon_return_sale";
            else if (imageName.equalsIgnoreCase("QUICK_BAR_RETURN_SALE_BUTTON") || imageName.equalsIgnoreCase("QUICK_BAR_RETURN_SALE_PORTRAIT_BUTTON"))
                resourceName = "";
            else if (imageName.equalsIgnoreCase("QUICKBAR_SALE_DISCOUNT"))
                resourceName = "qb_icon_sale_discount";
            else if (imageName.equalsIgnoreCase("QUICK_BAR_SALE_DISCOUNT_BUTTON") || imageName.equalsIgnoreCase("QUICK_BAR_SALE_DISCOUNT_PORTRAIT_BUTTON"))
                resourceName = "";
            else if (imageName.equalsIgnoreCase("QUICKBAR_SET_PRICE"))
                resourceName = "qb_icon_set_price";
            else if (imageName.equalsIgnoreCase("QUICK_BAR_SET_PRICE_BUTTON") || imageName.equalsIgnoreCase("QUICK_BAR_SET_PRICE_PORTRAIT_BUTTON"))
                resourceName = "";
            else if (imageName.equalsIgnoreCase("QUICKBAR_SCANNER"))
                resourceName = "qb_icon_scan";
            else if (imageName.equalsIgnoreCase("QUICKBAR_CARRYOUT"))
                resourceName = "takeout_icon";
            else if (imageName.equalsIgnoreCase("QUICK_BAR_DELIVERY_BUTTON") || imageName.equalsIgnoreCase("QUICK_BAR_DELIVERY_PORTRAIT_BUTTON"))
                resourceName = "";
            else if (imageName.equalsIgnoreCase("QUICKBAR_DELIVERY"))
                resourceName = "deliverytruck2";
            else if (imageName.equalsIgnoreCase("QUICK_BAR_CARRYOUT_BUTTON") || imageName.equalsIgnoreCase("QUICK_BAR_CARRYOUT_PORTRAIT_BUTTON") || imageName.equalsIgnoreCase("QUICK_BAR_SCANNER_BUTTON") || imageName.equalsIgnoreCase("QUICK_BAR_SCANNER_PORTRAIT_BUTTON")|| imageName.equalsIgnoreCase("TARE_ICON")|| imageName.equalsIgnoreCase("PRICELEVEL_ICON")|| imageName.equalsIgnoreCase("DISCOUNT_ICON")|| imageName.equalsIgnoreCase("UPCHARGE_ICON"))
                resourceName = "";
            else if (imageName.equalsIgnoreCase("TARE_ICON_IMAGE"))
                resourceName = "tare";
            else if (imageName.equalsIgnoreCase("PRICELEVEL_ICON_IMAGE"))
                resourceName = "specialprice";
            else if (imageName.equalsIgnoreCase("DISCOUNT_ICON_IMAGE"))
                resourceName = "discount";
            else if (imageName.equalsIgnoreCase("UPCHARGE_ICON_IMAGE"))
                resourceName = "upcharge";
            else if (imageName.equalsIgnoreCase("TRASH_ICON_IMAGE"))
                resourceName = "trashicon2";
            else if (imageName.equalsIgnoreCase("PENCIL_EDIT_ICON_IMAGE"))
                resourceName = "penciledit";
            else if(imageName.equalsIgnoreCase("LOGO") || imageName.equalsIgnoreCase("DROP_DOWN_FIELD") || imageName.equalsIgnoreCase("CHECK_DROP_DOWN_FIELD") || imageName.equalsIgnoreCase("ORDERVIEW_VAT_DROP_DOWN_FIELD")
                    || imageName.equalsIgnoreCase("CASH_SCREEN_BG") || imageName.equalsIgnoreCase("CONFIRM_SCREEN_BG") || imageName.equalsIgnoreCase("MESSAGE_DIALOG_BG")
                    || imageName.equalsIgnoreCase("LOGIN_NUM_PAD_BUTTON")) {
                // Each empty-name group picks the componentType handed to getComponentDrawable.
                // Names mapped to "" without their own block, such as the QUICK_BAR_*_BUTTON
                // names, TAKE_CASH_FIELD, PASSWORD_FIELD and CLOCK_IN_BUTTON, keep the default set
                // at the top.
                resourceName = "";
                componentType = 1;
            } else if (imageName.equalsIgnoreCase("NUM_PAD_WIDE_BUTTON")) {
                resourceName = "";
                componentType = 2;
            } else if (imageName.equalsIgnoreCase("CASH_DIVIDER_LINE")
                    || imageName.equalsIgnoreCase("HOLLOW_NUM_PAD_BUTTON")
                    || imageName.equalsIgnoreCase("NUMBER_PAD_BUTTON")
                    || imageName.equalsIgnoreCase("QUICK_BAR_BUTTON")
                    || imageName.equalsIgnoreCase("FOOD_SERVICE_SAVE_ORDER_BUTTON")) {
                resourceName = "";
                componentType = 1;
            } else if (imageName.equalsIgnoreCase("TAKE_CASH_FIELD"))
                resourceName = "";
            else if (imageName.equalsIgnoreCase("CASH_TENDER_PRESETS_BUTTON") || imageName.equalsIgnoreCase("CASH_TENDER_FOREIGN_PRESETS_BUTTON")
                    || imageName.equalsIgnoreCase("CASH_TENDER_CURRENCY_BUTTON") || imageName.equalsIgnoreCase("CASH_TENDER_NUM_PAD_BUTTON")) {
                resourceName = "";
                componentType = 1;
            } else if (imageName.equalsIgnoreCase("CASH_TENDER_WIDE_BUTTON")) {
                resourceName = "";
                componentType = 2;
            } else if (imageName.equalsIgnoreCase("CASH_TENDER_RED_CANCEL_BUTTON")
                    || imageName.equalsIgnoreCase("CASH_TENDER_TALL_ACCEPT_BUTTON")
                    || imageName.equalsIgnoreCase("CHARGE_TYPES_BUTTONS") || imageName.equalsIgnoreCase("CHARGE_TYPES_BUTTONS_SELECTED")
                    || imageName.equalsIgnoreCase("CONFIRMATION_CONFIRM_BUTTON") || imageName.equalsIgnoreCase("CONFIRMATION_CANCEL_BUTTON")) {
                resourceName = "";
                componentType = 1;
            } else if (imageName.equalsIgnoreCase("PASSWORD_FIELD"))
                resourceName = "";
            else if (imageName.equalsIgnoreCase("LOGIN_ACCEPT_BUTTON")) {
                resourceName = "";
                componentType = 2;
            } else if (imageName.equalsIgnoreCase("CLOCK_IN_BUTTON"))
                resourceName = "";
            else if (imageName.equalsIgnoreCase("HOLLOW_ACCEPT_BUTTON")
                    || imageName.contains("TAB_ACTIVE")
                    || imageName.contains("TAB_INACTIVE")) {
                resourceName = "";
                componentType = 1;
            } else if (imageName.contains("SCAN_LINE_FIELD")
                    || imageName.contains("SCAN_FIELD"))
                resourceName = "";
            else if (imageName.contains("ACTION_TILE_ASSIGN_DRIVER_ORDERS")
                    || imageName.contains("ACTION_TILE_TENDER_DRIVER_ORDERS")
                    || imageName.contains("ACTION_TILE_CLOCK_IN_OUT")
                    || imageName.contains("ACTION_TILE_X_READ")
                    || imageName.contains("ACTION_TILE_Z_RESET")
                    || imageName.contains("ACTION_TILE_REPRINT_RECEIPT")
                    || imageName.contains("ACTION_TILE_REOPEN_ORDER")
                    || imageName.contains("ACTION_TILE_SHIFT_REPORT")
                    || imageName.contains("ACTION_TILE_CHANGE_SHIFT")
                    || imageName.contains("ACTION_TILE_ADD_TIPS")
                    || imageName.contains("ACTION_TILE_PRE_TIP")
                    || imageName.contains("ACTION_TILE_PAYOUT")
                    || imageName.contains("ACTION_TILE_SETTINGS")
                    || imageName.contains("ACTION_TILE_LOGOUT")
                    || imageName.contains("ACTION_TILE_CREDIT_CARD") || imageName.contains("ACTION_TILE_EMV_CREDIT_CARD") || imageName.contains("ACTION_TILE_OTHER_TENDER") || imageName.contains("ACTION_TILE_EBT_CARD") || imageName.contains("ACTION_TILE_EBT_CASH")
                    || imageName.contains("ACTION_TILE_PREAUTH_CREDIT_CARD") || imageName.contains("ACTION_TILE_CHECK") || imageName.contains("ACTION_TILE_CIBUS_CARD")
                    || imageName.contains("ACTION_TILE_GIFT_CARD") || imageName.contains("ACTION_TILE_TENBIS_CARD") || imageName.contains("ACTION_TILE_COMO")
                    || imageName.contains("ACTION_TILE_PAYMENT_SETTINGS") || imageName.contains("ACTION_TILE_EMV_END_OF_DAY")
                    || imageName.contains("ACTION_TILE_SPLIT_CHECK")
                    || imageName.contains("ACTION_TILE_RETURN_CHECK")
                    || imageName.contains("ACTION_TILE_SALE_ADJUST")
                    || imageName.contains("ACTION_TILE_SAVE_PRINT_CHECK")
                    || imageName.contains("ACTION_TILE_PRINT_CHECK")
                    || imageName.contains("ACTION_TILE_GUEST_COUNT")
                    || imageName.contains("ACTION_TILE_CUSTOMER")
                    || imageName.contains("ACTION_TILE_CHANGE_TABLE")
                    || imageName.contains("ACTION_TILE_CHANGE_ORDER_ID")
                    || imageName.contains("ACTION_TILE_FIND_ITEM")
                    || imageName.contains("ACTION_TILE_PRICE_CHECK")
                    || imageName.contains("ACTION_TILE_CHANGE_SERVER")
                    || imageName.contains("ACTION_TILE_COMP_ORDER")
                    || imageName.contains("ACTION_TILE_DINE_IN_TWO") || imageName.contains("ACTION_TILE_DINE_IN_THREE")
                    || imageName.contains("ACTION_TILE_TAKE_OUT_TWO") || imageName.contains("ACTION_TILE_TAKE_OUT_THREE")
                    || imageName.contains("ACTION_TILE_DELIVERY_THREE") || imageName.contains("ACTION_TILE_CANCEL_ORDER")
                    || imageName.contains("ACTION_TILE_EDIT_ITEM_DESCRIPTION") || imageName.contains("ACTION_TILE_ADD_CHOICE") || imageName.contains("ACTION_TILE_EDIT_QTY") || imageName.contains("ACTION_TILE_EDIT_PRICE")
                    || imageName.contains("ACTION_TILE_REPEAT_ITEM") || imageName.contains("ACTION_TILE_APPETIZER") || imageName.contains("ACTION_TILE_ENTREE") || imageName.contains("ACTION_TILE_COURSES")
                    || imageName.contains("ACTION_TILE_COMP_ITEM") || imageName.contains("ACTION_TILE_VOID_ITEM")) {
                // All of these use contains, so any name holding one of the fragments, with any
                // prefix or suffix, lands here with componentType 2 unless an earlier branch took
                // it first.
                resourceName = "";
                componentType = 2;
            } else if (imageName.contains("CUSTOMER_SEARCH_BUTTON") || imageName.contains("CUSTOMER_SELECT_BUTTON") || imageName.contains("CUSTOMER_HISTORY_BUTTON")
                    || imageName.contains("CUSTOMER_LOYALTY_BUTTON") || imageName.contains("CUSTOMER_ADDNEW_BUTTON") || imageName.contains("CUSTOMER_EDIT_BUTTON")
                    || imageName.contains("OUTBOUND_ORDERS_ASSIGN_TENDER_BUTTON") || imageName.contains("OUTBOUND_ORDERS_ACCEPT_ORDER_BUTTON") || imageName.contains("OUTBOUND_ORDERS_ACCEPTED_ORDER_BUTTON")
                    || imageName.contains("OUTBOUND_ORDERS_REJECT_ORDER_BUTTON") || imageName.contains("OUTBOUND_ORDERS_REJECTED_ORDER_BUTTON") || imageName.contains("OUTBOUND_ORDERS_LOAD_ORDER_BUTTON")
                    || imageName.contains("OUTBOUND_ORDERS_PRINT_ORDER_BUTTON") || imageName.contains("OUTBOUND_ORDERS_SEND_SMS_BUTTON") || imageName.contains("OUTBOUND_ORDERS_RUSH_ORDER_BUTTON")
                    || imageName.contains("OUTBOUND_ORDERS_RUSH_ORDER_BUTTON_SELECTED")
                    || imageName.contains("FS_SELECT_ORDER_RUSH_BUTTON")
                    || imageName.contains("FS_SELECT_ORDER_RUSH_BUTTON_SELECTED")
                    || imageName.contains("OUTBOUND_ORDERS_SEND_SMSUNAVAILABLE_BUTTON") || imageName.contains("OUTBOUND_ORDERS_SEND_SMSPHONEUNAVAILABLE_BUTTON")
                    || imageName.contains("OUTBOUND_ORDERS_DELIVERY_BUTTON") || imageName.contains("OUTBOUND_ORDERS_CARRYOUT_BUTTON")
                    || imageName.contains("HOLLOW_SEARCH_BUTTON") || imageName.contains("ITEM_SEARCH_BUTTON") || imageName.contains("ITEM_ATTACH_BUTTON") || imageName.contains("ITEM_ATTACH_BUTTON_DISABLED")
                    || imageName.equalsIgnoreCase("LARGE_SEARCH_BUTTON") || imageName.equalsIgnoreCase("LARGE_ADDNEW_BUTTON")
                    || imageName.contains("ITEM_SEARCH_FIELD") || imageName.contains("CUSTOMER_SEARCH_FIELD")
                    || imageName.contains("ITEM_SEARCH_FIELD_RTL") || imageName.contains("CUSTOMER_SEARCH_FIELD_RTL") || imageName.contains("CUSTOMER_EDIT_FIELD")
                    || imageName.contains("ZOUT_EDIT_FIELD") || imageName.contains("ZOUT_TOTAL_FIELD") || imageName.contains("HANDHELD_FREE_TEXT_EDIT_FIELD")
                    || imageName.contains("REPRINT_CARD_LAST_FOUR_FIELD") || imageName.contains("CUSTOMER_NOTES_EDIT_FIELD")
                    || imageName.equalsIgnoreCase("KEYBOARD_BUTTON") || imageName.equalsIgnoreCase("KEYBOARD_WIDE") || imageName.equalsIgnoreCase("KEYBOARD_ARROW") || imageName.equalsIgnoreCase("KEYBOARD_SPACE")
                    || imageName.equalsIgnoreCase("CARD_SCREEN_BG") || imageName.equalsIgnoreCase("CARD_TENDER_NUM_PAD_BUTTON")) {
                resourceName = "";
                componentType = 1;
            } else if (imageName.equalsIgnoreCase("CARD_TENDER_WIDE_BUTTON")) {
                resourceName = "";
                componentType = 2;
            } else if (imageName.equalsIgnoreCase("CARD_TENDER_RED_CANCEL_BUTTON") || imageName.equalsIgnoreCase("CARD_TENDER_TALL_ACCEPT_BUTTON")) {
                resourceName = "";
                componentType = 1;
            } else if (imageName.contains("CHECKBOX_CHECKED_WHITE"))
                resourceName = "checkboxonwhite";
            else if (imageName.contains("CHECKBOX_UNCHECKED_WHITE"))
                resourceName = "checkboxoffwhite";
            else if (imageName.contains("CHECKBOX_CHECKED"))
                resourceName = "checkboxon";
            else if (imageName.contains("CHECKBOX_UNCHECKED"))
                resourceName = "checkboxoff";
            else if (imageName.contains("DROPDOWN_ICON"))
                resourceName = "dropdown";
            else if (imageName.contains("COMO_LOYALTY"))
                resourceName = "iconloyalty";
            else if (imageName.contains("ACCEPTED_CHECKED"))
                resourceName = "isra_accepted_checked";
            else if (imageName.contains("ACCEPTED_UNCHECKED"))
                resourceName = "isra_accepted_unchecked";
            else if (imageName.equalsIgnoreCase("CHECK_DIVIDER_LINE"))
                resourceName = "divider";
            else if (imageName.contains("CUSTOMER_CANCEL_BUTTON") || imageName.contains("CUSTOMER_SAVE_BUTTON") || imageName.contains("CUSTOMER_ATTACH_BUTTON")
                    || imageName.contains("DELIVERY_ADDRESS_PANEL_SELECTED") || imageName.contains("DELIVERY_ADDRESS_PANEL")
                    || imageName.contains("CUSTOMER_CLEAR_CARD_ON_FILE_BUTTON") || imageName.contains("TOTAL_VIEW_LOGO") || imageName.contains("TOTAL_VIEW_BACKGROUND")) {
                resourceName = "";
                componentType = 1;
            } else if (imageName.contains("REMOVE_ICON"))
                resourceName = "isra_remove";
            else if (imageName.contains("RETAIL_ORDER_VIEW_REMOVE_ICON")
                    || imageName.equalsIgnoreCase("EDIT_ORDER_ID_SCREEN_BG") || imageName.equalsIgnoreCase("EDIT_ORDER_ID_ACCEPT_BUTTON") || imageName.equalsIgnoreCase("EDIT_ORDER_ID_FIELD") || imageName.equalsIgnoreCase("EDIT_ORDER_ID_FIELD_RTL")
                    || imageName.equalsIgnoreCase("COMO_SCAN_FIELD") || imageName.equalsIgnoreCase("COMO_SCAN_CANCEL_BUTTON") || imageName.equalsIgnoreCase("COMO_SCAN_ACCEPT_BUTTON")
                    || imageName.equalsIgnoreCase("RECEIPT_OPTIONS_SCREEN_BG") || imageName.equalsIgnoreCase("RECEIPT_OPTIONS_EMAIL_FIELD")
                    || imageName.equalsIgnoreCase("RECEIPT_OPTIONS_NORECEIPT_BUTTON") || imageName.equalsIgnoreCase("RECEIPT_OPTIONS_PRINT_BUTTON") || imageName.equalsIgnoreCase("RECEIPT_OPTIONS_EMAIL_BUTTON") || imageName.equalsIgnoreCase("RECEIPT_OPTIONS_PRINT_EMAIL_BUTTON")
                    || imageName.equalsIgnoreCase("RECEIPT_OPTIONS_NORECEIPT_BUTTON_SMALL") || imageName.equalsIgnoreCase("RECEIPT_OPTIONS_PRINT_BUTTON_SMALL") || imageName.equalsIgnoreCase("RECEIPT_OPTIONS_EMAIL_BUTTON_SMALL") || imageName.equalsIgnoreCase("RECEIPT_OPTIONS_PRINT_EMAIL_BUTTON_SMALL")
                    || imageName.equalsIgnoreCase("SMS_RECEIPT_SCREEN_NORECEIPT_BUTTON") || imageName.equalsIgnoreCase("SMS_RECEIPT_SCREEN_SEND_BUTTON") || imageName.equalsIgnoreCase("SMS_RECEIPT_SCREEN_PRINT_BUTTON")
                    || imageName.equalsIgnoreCase("SELECT_SHIFT_SCREEN_BG")
                    || imageName.equalsIgnoreCase("SELECT_COMP_REASONS_BUTTON") || imageName.equalsIgnoreCase("SELECT_COMP_REASONS_CANCEL_BUTTON")
                    || imageName.equalsIgnoreCase("SELECT_TARE_BUTTON") || imageName.equalsIgnoreCase("SELECT_TARE_PACKAGES_BUTTON")
                    || imageName.equalsIgnoreCase("SELECT_SERVER_BUTTON") || imageName.equalsIgnoreCase("SELECT_SERVER_CANCEL_BUTTON")
                    || imageName.equalsIgnoreCase("SELECT_SHIFT_TILL_BUTTON") || imageName.equalsIgnoreCase("SELECT_SHIFT_TILL_INUSE_BUTTON") || imageName.equalsIgnoreCase("SELECT_SHIFT_CANCEL_BUTTON")
                    || imageName.equalsIgnoreCase("PAYOUT_SCREEN_BG") || imageName.equalsIgnoreCase("PAYOUT_BUTTON") || imageName.equalsIgnoreCase("PAYOUT_CANCEL_BUTTON")
                    || imageName.equalsIgnoreCase("OTHER_TENDER_SCREEN_BG") || imageName.equalsIgnoreCase("OTHER_TENDER_BUTTON") || imageName.equalsIgnoreCase("OTHER_TENDER_CANCEL_BUTTON")
                    || imageName.equalsIgnoreCase("PICK_TILLS_BUTTON") || imageName.equalsIgnoreCase("PICK_TILLS_BUTTON_SELECTED") || imageName.equalsIgnoreCase("PICK_TILLS_CANCEL_BUTTON") || imageName.equalsIgnoreCase("PICK_TILLS_ACCEPT_BUTTON")
                    || imageName.equalsIgnoreCase("NUMBERPAD_DIALOG_BG")
                    || imageName.equalsIgnoreCase("RETURN_SALES_SCREEN_BG") || imageName.equalsIgnoreCase("RETURN_SALES_CANCEL_BUTTON") || imageName.equalsIgnoreCase("RETURN_SALES_ACCEPT_BUTTON") || imageName.equalsIgnoreCase("RETURN_SALES_SEPARATOR_LINE")
                    || imageName.equalsIgnoreCase("SELECT_FLEX_GROUP_ITEMS_SEPARATOR_LINE")
                    || imageName.equalsIgnoreCase("OPTIONAL_ITEMS_SCREEN_BG") || imageName.equalsIgnoreCase("OPTIONAL_ITEMS_ACCEPT_BUTTON") || imageName.equalsIgnoreCase("OPTIONAL_ITEMS_SEPARATOR_LINE")
                    || imageName.equalsIgnoreCase("CUSTOMER_HISTORY_CANCEL_BUTTON") || imageName.equalsIgnoreCase("CUSTOMER_HISTORY_PRINT_BUTTON") || imageName.equalsIgnoreCase("CUSTOMER_HISTORY_TRANSACTION_BUTTON") || imageName.equalsIgnoreCase("CUSTOMER_HISTORY_TRANSACTION_SELECTED_BUTTON")
                    || imageName.equalsIgnoreCase("SELECT_ORDER_BUTTON")
                    || imageName.equalsIgnoreCase("TABLE_TILE") || imageName.equalsIgnoreCase("TABLE_TILE_WITH_ORDERS")
                    || imageName.equalsIgnoreCase("SELECT_ORDER_ALLUSERS_BUTTON")
                    || imageName.equalsIgnoreCase("SELECT_REPRINT_ORDER_BUTTON") || imageName.equalsIgnoreCase("SELECT_REPRINT_ORDER_BUTTON_SELECTED_BUTTON")
                    || imageName.equalsIgnoreCase("SELECT_REPRINT_ORDER_ALLUSERS_BUTTON") || imageName.equalsIgnoreCase("SELECT_REPRINT_ORDER_CURRENTSHIFT_BUTTON") || imageName.equalsIgnoreCase("SELECT_REPRINT_ORDER_SEARCH_BUTTON")
                    || imageName.equalsIgnoreCase("SELECT_REPRINT_ORDER_TILL_BUTTON") || imageName.equalsIgnoreCase("SELECT_REPRINT_ORDER_TILL_SELECTED_BUTTON")
                    || imageName.equalsIgnoreCase("SELECT_REPRINT_ORDER_ACCEPT_BUTTON") || imageName.equalsIgnoreCase("SELECT_REPRINT_ORDER_PRINT_BUTTON")
                    || imageName.equalsIgnoreCase("SELECT_DRIVER_ORDER_BUTTON")
                    || imageName.equalsIgnoreCase("SELECT_DRIVER_SELECTED_ORDER_BUTTON")
                    || imageName.equalsIgnoreCase("SELECT_DRIVER_TENDERED_ORDER_BUTTON")
                    || imageName.equalsIgnoreCase("SELECT_DRIVER_ASSIGNED_BUTTON") || imageName.equalsIgnoreCase("SELECT_DRIVER_UNASSIGNED_BUTTON")
                    || imageName.equalsIgnoreCase("SELECT_DRIVER_UNASSIGNED_DRIVER_BUTTON")
                    || imageName.equalsIgnoreCase("SELECT_DRIVER_ASSIGNED_DRIVER_BUTTON")
                    || imageName.equalsIgnoreCase("SELECT_DRIVER_SEPARATOR_LINE")
                    || imageName.equalsIgnoreCase("SELECT_DRIVER_TAKE_CASH_BUTTON")
                    || imageName.equalsIgnoreCase("CHECK_INFORMATION_FIELD") || imageName.equalsIgnoreCase("CHECK_INFORMATION_FIELD_RTL")
                    || imageName.equalsIgnoreCase("CHECK_INFORMATION_ACCEPT_BUTTON") || imageName.equalsIgnoreCase("CHECK_INFORMATION_CANCEL_BUTTON")
                    || imageName.equalsIgnoreCase("CHECK_INFO_SCREEN_BG") || imageName.equalsIgnoreCase("CHECK_INFO_NUM_PAD_BUTTON")) {
                resourceName = "";
                componentType = 1;
            } else if (imageName.equalsIgnoreCase("CHECK_INFO_WIDE_BUTTON")) {
                resourceName = "";
                componentType = 2;
            } else if (imageName.equalsIgnoreCase("CHECK_INFO_RED_CANCEL_BUTTON") || imageName.equalsIgnoreCase("CHECK_INFO_TALL_ACCEPT_BUTTON")
                    || imageName.contains("CHECK_INFO_EDIT_FIELD") || imageName.contains("CHECK_INFO_EDIT_FIELD_HALF") || imageName.contains("SIGNATURE_CAPTURE_FIELD")
                    || imageName.contains("SIGNATURE_CAPTURE_CANCEL_BUTTON") || imageName.contains("SIGNATURE_CAPTURE_ACCEPT_BUTTON")
                    || imageName.equalsIgnoreCase("CHOICES_FREE_TEXT_ACCEPT_BUTTON") || imageName.equalsIgnoreCase("CHOICES_FREE_TEXT_CANCEL_BUTTON")
                    || imageName.equalsIgnoreCase("RETURN_PERCENT_BUTTON") || imageName.equalsIgnoreCase("RETURN_PERCENT_FIELD") || imageName.equalsIgnoreCase("RETURN_PERCENT_FIELD_RTL")
                    || imageName.equalsIgnoreCase("FS_SELECT_ORDER_ALL_TILLS_BUTTON") || imageName.equalsIgnoreCase("FS_SELECT_ORDER_CURRENT_TILL_BUTTON")
                    || imageName.equalsIgnoreCase("FS_SELECT_ORDER_BY_SERVER_BUTTON") || imageName.equalsIgnoreCase("FS_SELECT_ORDER_LOAD_BUTTON") || imageName.equalsIgnoreCase("FS_SELECT_ORDER_FIRE_BUTTON")
                    || imageName.equalsIgnoreCase("FS_SELECT_ORDER_FIRE_ALL_BUTTON")|| imageName.equalsIgnoreCase("FS_SELECT_ORDER_PRINT_BUTTON")
                    || imageName.equalsIgnoreCase("SELECT_RETAIL_ORDER_ALL_TILLS_BUTTON") || imageName.equalsIgnoreCase("SELECT_RETAIL_ORDER_CURRENT_TILL_BUTTON")
                    || imageName.equalsIgnoreCase("SELECT_RETAIL_ORDER_LOAD_BUTTON") || imageName.equalsIgnoreCase("SELECT_RETAIL_ORDER_PRINT_BUTTON")
                    || imageName.equalsIgnoreCase("FS_FUNCTION_TABLES_VIEW_BUTTON")
                    || imageName.equalsIgnoreCase("FS_FUNCTION_TABLES_LIST_VIEW_BUTTON")
                    || imageName.equalsIgnoreCase("FS_FUNCTION_TABLES_THUMBS_VIEW_BUTTON")
                    || imageName.equalsIgnoreCase("FS_FUNCTION_TABLES_VIEW_FOUR_BUTTON")
                    || imageName.equalsIgnoreCase("FS_FUNCTION_TABLES_LIST_VIEW_FOUR_BUTTON")
                    || imageName.equalsIgnoreCase("FS_FUNCTION_TABLES_THUMBS_VIEW_FOUR_BUTTON")
                    || imageName.equalsIgnoreCase("FS_FUNCTION_OUTBOUND_VIEW_FOUR_BUTTON")
                    || imageName.equalsIgnoreCase("FS_SELECT_TIPS_ORDER_CREDIT_BUTTON")
                    || imageName.equalsIgnoreCase("FS_SELECT_TIPS_ORDER_CASH_BUTTON") || imageName.equalsIgnoreCase("FS_SELECT_TIPS_ORDER_OTHER_BUTTON")
                    || imageName.equalsIgnoreCase("FS_TABLES_VIEW_UNASSIGNED_ROOM_BUTTON") || imageName.equalsIgnoreCase("FS_TABLES_VIEW_ASSIGNED_ROOM_BUTTON")
                    || imageName.equalsIgnoreCase("FS_CHOICES_SELECTOR_FREE_TEXT_BUTTON")
                    || imageName.equalsIgnoreCase("FS_CHOICES_SELECTOR_PAGE_LEFT_BUTTON") || imageName.equalsIgnoreCase("FS_CHOICES_SELECTOR_PAGE_RIGHT_BUTTON")
                    || imageName.equalsIgnoreCase("FS_CHOICES_SELECTOR_ACCEPT_BUTTON") || imageName.equalsIgnoreCase("FS_CHOICES_SELECTOR_DONE_BUTTON")
                    || imageName.equalsIgnoreCase("FS_CHOICES_SELECTOR_CANCEL_BUTTON") || imageName.equalsIgnoreCase("FS_CHOICES_SELECTOR_DONE_CHECK_BUTTON")) {
                resourceName = "";
                componentType = 1;
            } else if (imageName.equalsIgnoreCase("FS_CHOICES_SELECTOR_NAV_LEFT"))
                resourceName = "navleft";
            else if (imageName.equalsIgnoreCase("FS_CHOICES_SELECTOR_NAV_RIGHT"))
                resourceName = "navright";
            else if (imageName.equalsIgnoreCase("FS_SPLIT_CHECK_ADD_NEW_CHECK_BUTTON")
                    || imageName.equalsIgnoreCase("FS_SPLIT_CHECK_CANCEL_BUTTON") || imageName.equalsIgnoreCase("FS_SPLIT_CHECK_LOAD_BUTTON") || imageName.equalsIgnoreCase("FS_SPLIT_CHECK_DONE_BUTTON")
                    || imageName.equalsIgnoreCase("FS_SPLIT_CHECK_PREV_BUTTON") || imageName.equalsIgnoreCase("FS_SPLIT_CHECK_NEXT_BUTTON")
                    || imageName.equalsIgnoreCase("FS_SPLIT_CHECK_INCREMENT_BUTTON") || imageName.equalsIgnoreCase("FS_SPLIT_CHECK_DECREMENT_BUTTON") || imageName.equalsIgnoreCase("FS_SPLIT_CHECK_MOVE_LEFT_BUTTON") || imageName.equalsIgnoreCase("FS_SPLIT_CHECK_MOVE_RIGHT_BUTTON")
                    || imageName.equalsIgnoreCase("FS_SPLIT_CHECK_SPLIT_BUTTON") || imageName.equalsIgnoreCase("FS_SPLIT_CHECK_COMBINE_BUTTON") || imageName.equalsIgnoreCase("FS_SPLIT_CHECK_SCROLL_UP_BUTTON") || imageName.equalsIgnoreCase("FS_SPLIT_CHECK_SCROLL_DOWN_BUTTON")
                    || imageName.contains("MENU_BUTTON_") || imageName.contains("CHOICE_BUTTON_") || imageName.contains("SELECTED_CHOICE") || imageName.contains("HANDHELD_BUTTON_") || imageName.contains("GRAPHICAL_BUTTON_")
                    || imageName.equalsIgnoreCase("CUSTOMER_DISPLAY_CART_BACKGROUND") || imageName.equalsIgnoreCase("CUSTOMER_DISPLAY_LOGO_BACKGROUND")
                    || imageName.equalsIgnoreCase("FLEX_GROUP_BACK_BUTTON")
                    || imageName.equalsIgnoreCase("CUSTOMER_DELIVERY_ADDRESS_EDIT_BTN") || imageName.equalsIgnoreCase("CUSTOMER_DELIVERY_ADDRESS_TRASH_BTN")
                    || imageName.equalsIgnoreCase("CUSTOMER_DELIVERY_ADDRESS_EDIT_BTN_SELECTED") || imageName.equalsIgnoreCase("CUSTOMER_DELIVERY_ADDRESS_TRASH_BTN_SELECTED")
                    || imageName.equalsIgnoreCase("DELIVERY_ADDRESS_ADD_NEW_BUTTON") || imageName.equalsIgnoreCase("DELIVERY_ADDRESS_ATTACH_BUTTON")) {
                // MENU_BUTTON_, CHOICE_BUTTON_, HANDHELD_BUTTON_ and GRAPHICAL_BUTTON_ match
                // anywhere in the name, so generated names such as "MENU_BUTTON_17" get
                // componentType 1. A generated name that also contains an earlier contains key,
                // such as PLUS_ICON, stops at that earlier branch instead.
                resourceName = "";
                componentType = 1;
            }

        } else {
            // A null or empty name yields null before any activity or resource access.
            return null;
        }
        try {
            // Read once and reused for every setTargetDensity call below. Being inside the try, a
            // failure to reach the activity goes to raiseException rather than out to the caller.
            int densityDpi = program.getActivity().getResources().getDisplayMetrics().densityDpi;
            if (resourceName.isEmpty()) {
                // getComponentDrawable receives the original imageName, not resourceName, because
                // dozens of names all collapse to "" and only the name tells them apart;
                // componentType is the only other thing the mapping decides for them.
                if (usesXMLDrawable)
                    return getComponentDrawable(imageName, imageWidth, imageHeight, componentType, imageText);
                int bitmapWidth;
                int bitmapHeight;
                // Zero in either dimension selects a 50x50 placeholder; e.g. 0x40 gives 50x50, not
                // 50x40. Only zero is caught here: a negative size reaches createBitmap, which
                // throws IllegalArgumentException, and the catch below reports it.
                if (imageWidth == 0 || imageHeight == 0) {
                    bitmapWidth = 50;
                    bitmapHeight = 50;
                } else {
                    bitmapWidth = imageWidth;
                    bitmapHeight = imageHeight;
                }
                myBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                // Clears every pixel to fully transparent, so only text added below is visible on
                // the placeholder.
                myBitmap.eraseColor(Color.TRANSPARENT);
                // Wrapped with the activity's resources so the placeholder is tied to the screen's
                // display metrics.
                imageDrawable = new BitmapDrawable(program.getActivity().getResources(), myBitmap);
            } else if ((imageDrawable = getImage(resourceName)) != null && (imageDrawable instanceof BitmapDrawable)) {
                BitmapDrawable logoImage = (BitmapDrawable) imageDrawable;
                Bitmap sourceImage = logoImage.getBitmap();
                // Both dimensions must be positive to scale to the requested size; e.g. 120x40
                // asks getScaledImage for a 120x40 bitmap. If only one is positive this branch is
                // skipped and the image keeps its natural size unless providerFlag is set.
                if (imageWidth > 0 && imageHeight > 0) {
                    myBitmap = getScaledImage(imageWidth, imageHeight, sourceImage);
                    imageDrawable = new BitmapDrawable(program.getActivity().getResources(), myBitmap);
                } else if (providerFlag == 1) {
                    // This overload receives the sizes as given, which here are zero or negative
                    // in at least one dimension.
                    myBitmap = getScaledImage(imageWidth, imageHeight, sourceImage, true);
                    imageDrawable = new BitmapDrawable(program.getActivity().getResources(), myBitmap);
                    ((BitmapDrawable) imageDrawable).setTargetDensity(densityDpi);
                } else {
                    // No size requested: the resource image keeps its own size and is marked for
                    // the screen density.
                    logoImage.setTargetDensity(densityDpi);
                    // copy(..., true) gives a separate mutable bitmap, so later changes to
                    // myBitmap do not reach the bitmap held by the resource drawable. It also
                    // makes myBitmap non-null, so the return below wraps this copy.
                    myBitmap = logoImage.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
                }
            } else if (imageDrawable != null && (imageDrawable instanceof NinePatchDrawable) && imageWidth > 0 && imageHeight > 0) {
                myBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(myBitmap);
                imageDrawable.setBounds(0,0,canvas.getWidth(),
                        canvas.getHeight());
                imageDrawable.draw(canvas);
                ((NinePatchDrawable)imageDrawable).setTargetDensity(densityDpi);
                // The rendered bitmap replaces the nine-patch, so the caller receives a fixed-size
                // bitmap drawable.
                imageDrawable = new BitmapDrawable(program.getActivity().getResources(), myBitmap);
                ((BitmapDrawable) imageDrawable).setTargetDensity(densityDpi);
            }
            // Text is drawn only for a non-null, non-empty imageText; otherwise the bitmap from
            // above is returned as is.
            if (imageText != null && !imageText.isEmpty()) {
                if (myBitmap == null && imageDrawable != null && imageDrawable instanceof BitmapDrawable)
                    myBitmap = ((BitmapDrawable) imageDrawable).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
                else if (myBitmap == null && imageDrawable != null && imageDrawable instanceof NinePatchDrawable) {
                    myBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(myBitmap);
                    imageDrawable.setBounds(0, 0, canvas.getWidth(),
                            canvas.getHeight());
                    imageDrawable.draw(canvas);
                }
                // Defaults to 0, the ARGB value of Color.TRANSPARENT; translateColor is called
                // only for a non-empty textColor string.
                int intTextColor = 0;
                if (textColor != null && !textColor.isEmpty())
                    intTextColor = translateColor(textColor);
                // The bitmap returned by addTextToImage replaces myBitmap, so the final drawable
                // wraps that result rather than the bitmap built above.
                myBitmap = addTextToImage(myBitmap, imageText, null, intTextColor, 0, 0);
            }
            // Once any bitmap exists, the caller gets a new BitmapDrawable wrapping it with the
            // activity's resources, and the intermediate drawables built above are dropped. Only
            // paths that leave myBitmap null return imageDrawable itself.
            if (myBitmap != null)
                return new BitmapDrawable(program.getActivity().getResources(), myBitmap);
        } catch(Exception exc) {
            program.raiseException(exc);
        }
        // Reached when no bitmap was produced or after an exception: a drawable from getImage that
        // is neither bitmap nor nine-patch, a nine-patch when no full size was requested, or null
        // when nothing was found.
        return imageDrawable;
    }
    
    public int translateColor(String colorName)
    {
    	// Names match case-insensitively. An unknown name returns 0, which is fully transparent
    	// black, and a null name throws NullPointerException.
    	int result = 0;
    	
    	if (colorName.equalsIgnoreCase("lightBlack"))
    	{
    		result = Color.rgb(43, 43, 43);
    	}
    	else if (colorName.equalsIgnoreCase("lightGray"))
    	{
    		result = Color.rgb(204, 204, 204);
    	}
    	else if (colorName.equalsIgnoreCase("lightWhite"))
    	{
    		result = Color.rgb(245, 245, 245); 
    	}
    	else if (colorName.equalsIgnoreCase("lightYellow"))
    	{
    		result = Color.rgb(255, 245, 143); 
    	}
    	else if (colorName.equalsIgnoreCase("lightBlue"))
    	{
    		result = Color.rgb(160, 200, 240);
    	}
    	else if (colorName.equalsIgnoreCase("white"))
    	{
    		result = Color.rgb(255, 255, 255);
    	}
    	else if (colorName.equalsIgnoreCase("black"))
    	{
    		result = Color.rgb(0, 0, 0);
    	}
    	else if (colorName.equalsIgnoreCase("gray"))
    	{
    		result = Color.rgb(170, 170, 170);
    	}
    	
    	else if (colorName.equalsIgnoreCase("maroon"))
    	{
    		result = Color.rgb(153, 0, 0);
    	}
    	else if (colorName.equalsIgnoreCase("red"))
    	{
    		result = Color.rgb(255, 0, 0);
    	}
    	else if (colorName.equalsIgnoreCase("blue"))
    	{
    		result = Color.rgb(0, 0, 255);
    	}    	
    	else if (colorName.equalsIgnoreCase("magenta"))
    	{
    		result = Color.rgb(240, 0, 240);
    	} 
    	else if (colorName.equalsIgnoreCase("darkPurple"))
    	{
    		result = Color.rgb(58, 0, 62);
    	} 
    	else if (colorName.equalsIgnoreCase("green"))
    	{
    		result = Color.rgb(0, 255, 0);
    	} 
    	else if (colorName.equalsIgnoreCase("darkBlue"))
    	{
    		result = Color.rgb(0, 0, 102);
    	} 
    	else if (colorName.equalsIgnoreCase("mediumBlue"))
    	{
    		result = Color.rgb(0, 102, 153);
    	} 
    	else if (colorName.equalsIgnoreCase("brown"))
    	{
    		result = Color.rgb(153, 102, 0);
    	} 
    	else if (colorName.equalsIgnoreCase("olive"))
    	{
    		result = Color.rgb(153, 204, 0);
    	} 
    	else if (colorName.equalsIgnoreCase("darkOlive"))
    	{
    		result = Color.rgb(153, 153, 102);
    	} 
    	else if (colorName.equalsIgnoreCase("purple"))
    	{
    		result = Color.rgb(153, 51, 204);
    	} 
    	else if (colorName.equalsIgnoreCase("lightBrown"))
    	{
    		result = Color.rgb(204, 102, 51);
    	} 
    	else if (colorName.equalsIgnoreCase("lightPink"))
    	{
    		result = Color.rgb(204, 153, 153);
    	} 
    	else if (colorName.equalsIgnoreCase("yellow"))
    	{
    		result = Color.rgb(255, 255, 0);
    	} 
    	else if (colorName.equalsIgnoreCase("darkGreen"))
    	{
    		result = Color.rgb(0, 51, 0);
    	} 
    	else if (colorName.equalsIgnoreCase("darkGray"))
    	{
    		result = Color.rgb(102, 102, 102);
    	} 
    	
    	return result;
    }  
    
    private Bitmap getTextFieldWithClearIcon(int width, int height, int foreGround, int lineThickness,
    		float cornerRadius, boolean round, boolean padding, String imageAlignment)
    {
    	Bitmap bitmap = getRoundedSquareBitmap(width, height, cornerRadius, round, foreGround, foreGround, lineThickness, padding);
    	
    	// The icon is half the field height and 2.48 times as wide. For example, height 40 gives a
    	// 49 x 20 icon.
    	int iconSize = height / 2;
    	// Any failure loading, casting or scaling the icon leaves the plain box, so the field
    	// still draws.
    	try
    	{
    		bitmap = addBitmapToImage(bitmap, getScaledImage((int)(iconSize * 2.48f), iconSize, ((BitmapDrawable)getGraphicImage("CLEAR_KEY", 0, 0, "", "")).getBitmap(), true), imageAlignment);
    	}
    	catch (Exception ex) { }
    	
    	return bitmap;
    }
    
    private Bitmap getTextLineWithClearIcon(int width, int height, int foreGround, int lineThickness,
    		float cornerRadius, boolean round, boolean padding, String imageAlignment)
    {
    	Bitmap bitmap = getRoundedSquareBitmap(width, height, cornerRadius, round, foreGround, foreGround, lineThickness, padding);    	
    	
    	// Dividing before multiplying rounds down in steps of 7. For example, height 45 gives 4 *
    	// 7 = 28 rather than 31.
    	int iconSize = height / 10 * 7;
    	Bitmap addedio;
    	// If a step after the icon fails, the bitmap is returned with the icon but without the
    	// underline.
    	try
    	{
    		bitmap = addBitmapToImage(bitmap, getScaledImage((int)(iconSize * 1.0f), iconSize, ((BitmapDrawable)getGraphicImage("CLEAR_KEY", 0, 0, "", "")).getBitmap(), true), imageAlignment);
    		// The underline is one pixel tall and one fifteenth narrower than the field. For
    		// example, width 300 gives 300 - 20 = 280.
    		addedio = Bitmap.createBitmap(width - (width / 15), 1, Bitmap.Config.ARGB_8888);
    		addedio.eraseColor(Color.BLACK);
    		return addBitmapToImage(bitmap, addedio, "RIGHTPADDEDWITHPREPAD|TOP");
    	}
    	catch (Exception ex) { }
    	
    	return bitmap;
    }
    
    private Bitmap getTextLine(int width, int height, int foreGround, int lineThickness,
    		float cornerRadius, boolean round, boolean padding, String imageAlignment)
    {
    	Bitmap bitmap = getRoundedSquareBitmap(width, height, cornerRadius, round, foreGround, foreGround, lineThickness, padding);    	
    	
    	Bitmap addedio;
    	try
    	{
    		// A one-pixel black line across the full width, placed at the top.
    		addedio = Bitmap.createBitmap(width, 1, Bitmap.Config.ARGB_8888);
    		addedio.eraseColor(Color.BLACK);
    		return addBitmapToImage(bitmap, addedio, "CENTER|TOP");
    	}
    	catch (Exception ex) { }
    	
    	return bitmap;
    }  
    
    private Bitmap getDropDownField(int width, int height, int foreGround, int lineThickness,
    		float cornerRadius, boolean round, boolean padding, String imageAlignment)
    {
    	Bitmap bitmap = getRoundedSquareBitmap(width, height, cornerRadius, round, foreGround, foreGround, lineThickness, padding);
    	
    	int iconSize = height / 4;
    	Bitmap addedio;
    	try
    	{
    		// The icon is a quarter of the field in each direction. For example, 200 x 40 gives 50
    		// x 10.
    		bitmap = addBitmapToImage(bitmap, getScaledImage((int)(width * .25f), iconSize, ((BitmapDrawable)getGraphicImage("DROP_DOWN_ICON", 0, 0, "", "")).getBitmap(), true), imageAlignment);
    		addedio = Bitmap.createBitmap(width, 1, Bitmap.Config.ARGB_8888);
    		addedio.eraseColor(Color.BLACK);
    		return addBitmapToImage(bitmap, addedio, "CENTER|TOP");    		
    	}
    	catch (Exception ex) { }
    	
    	return bitmap;
    }
    
    private Bitmap getScanLineFieldWithClearIcon(int width, int height, int primaryColor, int secondaryColor, String imageAlignment)
    {
        Bitmap bitmap = getGradientImage(width, height, primaryColor, secondaryColor);
        
        int iconSize = height / 2;
        try
    	{
    		return addBitmapToImage(bitmap, getScaledImage((int)(width * 2.48f), iconSize, ((BitmapDrawable)getGraphicImage("SCANLINE_CLEAR_KEY", 0, 0, "", "")).getBitmap(), true), imageAlignment);
    	}
    	catch (Exception ex) { }
    	
    	return bitmap;
    }
    
    private Bitmap getScanLineFieldWithScanIcon(int width, int height, int primaryColor, int secondaryColor, String imageAlignment)
    {
    	Bitmap bitmap = getGradientImage(width, height, primaryColor, secondaryColor);
    
        int iconSize = height / 2;
        try
    	{
    		return addBitmapToImage(bitmap, getScaledImage((int)(width * 2.48f), iconSize, ((BitmapDrawable)getGraphicImage("SCANLINE_SCAN_ICON", 0, 0, "", "")).getBitmap(), true), imageAlignment);
    	}
    	catch (Exception ex) { }
    	
    	return bitmap;
    }
    
    private Bitmap getGradientImage(int width, int height, int primaryColor, int secondaryColor)
    {
    	Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    	
    	Canvas canvas = new Canvas(bm);    	
        
        int color1 = primaryColor;
        int color2 = secondaryColor;	             
	   	
        Paint grad = new Paint();
        // The gradient runs from color1 at the bottom-right corner to color2 at the top-left
        // corner. CLAMP repeats the end colours beyond the line.
        LinearGradient shader = new LinearGradient(width, height, 0, 0, color1, color2, Shader.TileMode.CLAMP);

        grad.setDither(true);
        grad.setShader(shader);
	   	canvas.drawRect(new RectF(0, 0, width, height), grad);	   
	   	
    	return bm;
    }
    
    private Bitmap getTotalViewLogo(int width, int height)
    {
    	Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		
    	bm.eraseColor(Color.WHITE);         
        
        Drawable d = getGraphicImage("TOTAL_VIEW_BASE_LOGO", 0, 0,"","");
        
        // The logo fills 18/20 of each side, with the division done first. For example, width 250
        // gives 12 * 18 = 216. This is not inside a try, so a failed load or cast propagates to
        // the caller.
        bm = addBitmapToImage(bm, getScaledImage((width / 20) * 18, (height / 20) * 18, ((BitmapDrawable)d).getBitmap(), true), "CENTER");
        
    	return bm;
    }
    
    private Bitmap getAcceptButton(int width, int height, int lineThickness, int foreGround,
    		boolean isra, float cornerRadius, boolean round, boolean padding, String imageAlignment, int checkMarkSize)
    {
    	Drawable d;
    	
		// The requested size only affects the loaded image. The drawn check mark is always
		// checkMarkSize square.
		if(isra)
			d = getGraphicImage("CHECK_MARK_ISRA", 3 * (height / 4), 3 * (height / 4), "","");
		else
			d = getGraphicImage("CHECK_MARK", height / 3, height / 3, "","");
		
    	Bitmap bitmap = getRoundedSquareBitmap(width, height, cornerRadius, round, foreGround, foreGround, lineThickness, padding);    	
    	
    	Bitmap checkMark = getScaledImage(checkMarkSize, checkMarkSize, ((BitmapDrawable)d).getBitmap());
    	    	
    	try
    	{
    		bitmap = addBitmapToImage(bitmap, checkMark, imageAlignment);
    	}
    	catch (Exception ex) { }
    	
    	return bitmap;
    }
    private Bitmap getGreenAcceptButton(int width, int height, int lineThickness, int foreGround,float cornerRadius, boolean round, boolean padding, String imageAlignment, int checkMarkSize)
    {
    	Drawable d;
    	d = getGraphicImage("CHECK_MARK_ISRA_GREEN", 3 * (height / 4), 3 * (height / 4), "","");
    	// The second colour is fixed to white here rather than following foreGround.
    	Bitmap bitmap = getRoundedSquareBitmap(width, height, cornerRadius, round, foreGround, Color.parseColor("#ffffff"), lineThickness, padding);    	
    	Bitmap checkMark = getScaledImage(checkMarkSize, checkMarkSize, ((BitmapDrawable)d).getBitmap());
    	    	
    	try
    	{
    		bitmap = addBitmapToImage(bitmap, checkMark, imageAlignment);
    	}
    	catch (Exception ex) { }
    	
    	return bitmap;
    }
    
    private Bitmap getBackgroundWithClose(int width, int height, int lineThickness, int foreGround, int background,
    		float cornerRadius, boolean round)
    {
    	// Background is passed first and foreground second, with padding always off.
    	Bitmap bitmap = getRoundedSquareBitmap(width, height, cornerRadius, round, background, foreGround, lineThickness, false);
    	    	
    	 String fontName = "";
         String fontColor = "";
    	try
    	{ 
            fontName = "NORMAL";            
            fontColor = "CancelScreenText";
            
            getFont(fontName, "MEDIUM");            
            getTextColor(fontColor);
    	}
    	catch (Exception ex) { }
    	
    	return bitmap;
    }
	    
    private Drawable getSquareDrawableWithBorder(int width, int height, int background, int borderColor)
    {
    	Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);    	
    	bitmap.eraseColor(background);
    	
    	RectF rect = new RectF(0, 0, width, height);
        Canvas canvas = new Canvas(bitmap);
    	    	  
    	Paint paint = new Paint();          
        // The stroke is centred on the bitmap edge, so about half of its 3 px falls outside and is
        // clipped.
        paint.setStyle(Paint.Style.STROKE);   
        paint.setColor(borderColor);      
        paint.setStrokeWidth(3);
        paint.setAntiAlias(true);     
        
        canvas.drawRect(rect, paint);        
    			
		Drawable drawable = new BitmapDrawable(program.getActivity().getResources(), bitmap);
		return drawable;
    }
    
    private Drawable getQuickBarDrawable(int width, int height, int background, int borderColor, String iconname)
    {
    	 return getQuickBarDrawable(width, height, background, borderColor, iconname, false);
    }
    private Drawable getQuickBarDrawable(int width, int height, int background, int borderColor, String iconname, boolean portrait)
    {
    	Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);    	
    	bitmap.eraseColor(background);
    	
    	RectF rect = new RectF(0, 0, width, height);
        Canvas canvas = new Canvas(bitmap);
    	    	  
    	// This is the same 3-px border as getSquareDrawableWithBorder, drawn before the icon so
    	// the icon sits on top.
    	Paint paint = new Paint();          
        paint.setStyle(Paint.Style.STROKE);   
        paint.setColor(borderColor);      
        paint.setStrokeWidth(3);
        paint.setAntiAlias(true);     
        
        canvas.drawRect(rect, paint);        
    	
        Drawable d;
        // Portrait icons are 9/20 of the height and landscape icons 6/10, with the division done
        // first. For example, height 50 gives 18 in portrait and 30 in landscape.
        if(portrait)
        	d = getGraphicImage(iconname, 9 * (height / 20), 9 * (height / 20), "","");
        else	
        	d = getGraphicImage(iconname, 6 * (height / 10), 6 * (height / 10), "","");
        	Bitmap icon = (((BitmapDrawable)d).getBitmap());
	    	
        if(portrait)
        	bitmap = addBitmapToImage(bitmap, icon, "CENTER|BOTTOM|QBOFFSETPORTRAIT");
        else
        	bitmap = addBitmapToImage(bitmap, icon, "CENTER|BOTTOM|QBOFFSET");

		Drawable drawable = new BitmapDrawable(program.getActivity().getResources(), bitmap);
		return drawable;
    }
    
	@Override
	public Drawable getChoiceButtonImage(String theme, int width, int height)
	{
		return getClassicMenuButtonImage(theme, width, height, "", "", "", 0);
	}

	@Override
	public Drawable getClassicMenuButtonImage(String theme, int width, int height, String drawableState, String fontID, String imageVariation, double buttonAspectRatio) {
        // The key is theme, width, "X" and height only. A later call with the same theme and size
        // but different fontID text gets the first cached image.
        Drawable d = images.get(theme + width + "X" + height);
		if (d != null)
		{
			return d;
		}
		boolean mainMenu = false;
		// Only top-row themes count as main menu. Handheld top buttons are also main menu, and
		// they additionally get text drawn on them.
		if (theme.contains("MENU_BUTTON_TOP_") || theme.contains("HANDHELD_BUTTON_TOP_"))
		{
			mainMenu = true;
		}
		boolean handheld = theme.contains("HANDHELD_BUTTON_TOP_");
		// Top menu buttons use the plain images, all other buttons the light variants
		boolean light = !mainMenu;
		String button;
		if (mainMenu)
			button = theme.replace("MENU_BUTTON_TOP_", "").replace("HANDHELD_BUTTON_TOP_", "");
		else
			button = theme.replace("MENU_BUTTON_", "").replace("CHOICE_BUTTON_", "");
		String imageName = "";
		Drawable d2;

		// The first matching branch wins. posbtn01 and posbtn02 share green, and posbtn03 and
		// posbtn09 share light green. A top-menu theme that matches no branch, is not empty and
		// has no "base" keeps imageName empty.
		if(button.contains("posbtn01")){
			if(light){
				imageName = "israbtngreenlight";
			} else {
				imageName = "israbtngreen";
			}
		}else if(button.contains("posbtn02")){
			if(light){
				imageName = "israbtngreenlight";
			} else {
				imageName = "israbtngreen";
			}
		}else if(button.contains("posbtn03")){
			if(light){
				imageName = "israbtnlightgreenlight";
			} else {
				imageName = "israbtnlightgreen";
			}
		}else if(button.contains("posbtn04")){
			if(light){
				imageName = "israbtnorangelight";
			} else {
				imageName = "israbtnorange";
			}
		}else if(button.contains("posbtn05")){
			if(light){
				imageName = "israbtnpinklight";
			} else {
				imageName = "israbtnpink";
			}
		}else if(button.contains("posbtn06")){
			if(light){
				imageName = "israbtnpurplelight";
			} else {
				imageName = "israbtnpurple";
			}
		}else if(button.contains("posbtn07")){
			if(light){
				imageName = "israbtndarkbluelight";
			} else {
				imageName = "israbtndarkblue";
			}
		}else if(button.contains("posbtn08")){
			if(light){
				imageName = "israbtnbluelight";
			} else {
				imageName = "israbtnblue";
			}	
		}else if(button.contains("posbtn09")){
			if(light){
				imageName = "israbtnlightgreenlight";
			} else {
				imageName = "israbtnlightgreen";
			}
		}else if(light || button.isEmpty() || button.contains("base")){
			// light buttons of any other colour fall back to green
			if(light){
				imageName = "israbtngreenlight";
			} else {
				imageName = "israbtngreen";
			}
		}

		// The cast needs getImage to return a BitmapDrawable, otherwise ClassCastException is
		// thrown.
		d2 =  new BitmapDrawable(program.getActivity().getResources(), getScaledImage(width, height, ((BitmapDrawable)getImage(imageName)).getBitmap()));
		// The label is drawn only on handheld top buttons that have text. Other buttons stay
		// image-only.
		if (handheld && fontID != null && !fontID.isEmpty())
		{
			Bitmap bitmap = ((BitmapDrawable)d2).getBitmap();

			bitmap = addBitmapToImage(bitmap,
					createBitmapWithWrappedText(fontID, width, getFont("NORMAL", "HAND_HELD_MENU_PAGE_BUTTONS"), -1, "CENTER"), "CENTER");
			
			d2 = new BitmapDrawable(program.getActivity().getResources(), bitmap);
		}
		// The image is saved under the same key that was looked up above, so the next call with
		// this theme and size returns it.
		saveImage(theme + width + "X" + height, (BitmapDrawable)d2);
		return d2;
	}
	
	public Drawable getHandheldPageButtonImage(String theme,int width, int height, String drawableState, String fontID, String imageVariation, double buttonAspectRatio) {
		
		Drawable d = images.get(theme + fontID + width + "X" + height);
		if (d != null)
		{
			return d;
		}
		
		// The prefix is removed so that getGraphicalPageButtonColor sees only the posbtn name.
		// parseColor throws IllegalArgumentException on a malformed hex value.
		String hexFill = getGraphicalPageButtonColor(theme.replace("HANDHELD_BUTTON_TOP_", ""));
		Bitmap pageButtonBitmap = getRoundedSquareBitmap(width, height, .16f, false , 
				Color.parseColor(hexFill), Color.parseColor(hexFill),
				1, true);
		
		if (fontID != null && !fontID.isEmpty())
		{
	        String strings[] = wrapText(fontID, getFont("NORMAL", "HAND_HELD_MENU_PAGE_BUTTONS"), width);
	        
	        List<Bitmap> stringBitmaps = new ArrayList<Bitmap>();
	        int lineHeight = 0;
	        for (String s : strings)
	        {
	        	// Null and empty wrapped entries are skipped for drawing but still counted in the
	        	// canvas height below.
	        	if (s != null && !s.isEmpty())
	        	{
	        		Bitmap b = createBitmapWithText(s, getFont("NORMAL", "HAND_HELD_MENU_PAGE_BUTTONS"), Color.WHITE);
	        		if (isRtl(s))
	                {
	        			// Crop right-to-left lines to two thirds of their height
	        			int y = 0;
	        			// The crop starts at two ninths of the height and keeps two thirds of it,
	        			// so it always ends inside the bitmap. For example, h = 60 gives y = 40 /
	        			// 3 = 13 and rows 13 to 53. Heights below 6 give y = 0 and are left
	        			// uncropped.
	        			y = (b.getHeight() / 3) * 2;
	        			y = y / 3;
	                        
	        			if (y > 0)
	        			{
	        				b = Bitmap.createBitmap(b, 0, y, b.getWidth(), (b.getHeight() / 3) * 2);
	        			}
	                }
	        		stringBitmaps.add(b);
	        		// All lines are assumed to share one height, taken from the last non-empty
	        		// line.
	        		lineHeight = b.getHeight();
	        	}
	        }
	        
	        // The height counts every wrapped entry, including skipped empty ones. If every line
	        // is empty, lineHeight stays 0 and Bitmap.createBitmap throws
	        // IllegalArgumentException.
	        Bitmap finalFillBitmap = Bitmap.createBitmap(width, lineHeight * strings.length, Bitmap.Config.ARGB_8888);
	        
	        // Line i is drawn at row 1 + i * lineHeight, so 30-px lines land at rows 1, 31 and 61.
	        int yOffset = 1;
	        for (Bitmap b : stringBitmaps)
	        {
	        	finalFillBitmap = addBitmapToImage(finalFillBitmap, b, yOffset);
	        	yOffset += lineHeight;
	        }
	        pageButtonBitmap = addBitmapToImage(pageButtonBitmap, finalFillBitmap, "CENTER");
		}
		Drawable d2 = new BitmapDrawable(program.getActivity().getResources(), pageButtonBitmap);
		saveImage(theme + fontID + width + "X" + height, (BitmapDrawable)d2);
		
		return d2;
	}
	
	/**
	 * This mirrors getHandheldPageButtonImage for the GRAPHICAL_BUTTON_TOP_ prefix, including the
	 * handheld font key and white text. fontID is part of the cache key, so each label is cached
	 * separately.
	 */
	public Drawable getGraphicalPageButtonImage(String theme, int width, int height, String drawableState, String fontID, String imageVariation, double buttonAspectRatio)
	{
		Drawable d = images.get(theme + fontID + width + "X" + height);
		if (d != null)
		{
			return d;
		}
		String hexFill = getGraphicalPageButtonColor(theme.replace("GRAPHICAL_BUTTON_TOP_", ""));
		Bitmap pageButtonBitmap = getRoundedSquareBitmap(width, height, .16f, false , 
				Color.parseColor(hexFill), Color.parseColor(hexFill),
				1, true);
		
		if (fontID != null && !fontID.isEmpty())
		{
			String strings[] = wrapText(fontID, getFont("NORMAL", "HAND_HELD_MENU_PAGE_BUTTONS"), width);
			List<Bitmap> stringBitmaps = new ArrayList<Bitmap>();
	        int lineHeight = 0;
	        for (String s : strings)
	        {
	        	if (s != null && !s.isEmpty())
	        	{
	        		Bitmap b = createBitmapWithText(s, getFont("NORMAL", "HAND_HELD_MENU_PAGE_BUTTONS"), Color.WHITE);
	        		if (isRtl(s))
	                {
	        			// Crop right-to-left lines to two thirds of their height
	        			int y = 0;
	        			y = (b.getHeight() / 3) * 2;
	        			y = y / 3;
	                        
	        			if (y > 0)
	        			{
	        				b = Bitmap.createBitmap(b, 0, y, b.getWidth(), (b.getHeight() / 3) * 2);
	        			}
	                }
	        		stringBitmaps.add(b);
	        		lineHeight = b.getHeight();
	        	}
	        }
	        
	        Bitmap finalFillBitmap = Bitmap.createBitmap(width, lineHeight * strings.length, Bitmap.Config.ARGB_8888);
	        
	        int yOffset = 1;
	        for (Bitmap b : stringBitmaps)
	        {
	        	finalFillBitmap = addBitmapToImage(finalFillBitmap, b, yOffset);
	        	yOffset += lineHeight;
	        }
	        pageButtonBitmap = addBitmapToImage(pageButtonBitmap, finalFillBitmap, "CENTER");
		}
		Drawable d2 = new BitmapDrawable(program.getActivity().getResources(), pageButtonBitmap);
		saveImage(theme + fontID + width + "X" + height, (BitmapDrawable)d2);
		return d2;
	}
	
	public String getGraphicalPageButtonColor(String theme)
	{
		// White is the result for null, empty, or any name that matches no branch and has no
		// "base".
		String hexFill = "#FFFFFF";
		if (theme != null && !theme.isEmpty())
		{
			// contains is tested in order and the first match wins. "posbtn1" alone matches
			// nothing, while "posbtn10" to "posbtn13" each have their own branch.
			if (theme.contains("posbtn01"))
	    	{    		
				hexFill = "#008a5a"; 
	    	}
	    	else if (theme.contains("posbtn02"))
	    	{
	    		hexFill = "#57b265";
	    	}
	    	else if (theme.contains("posbtn03"))
	    	{
	    		hexFill = "#5bbaa2"; 
	    	}
	    	else if (theme.contains("posbtn04"))
	    	{
	    		hexFill = "#ff9f00"; 
	    	}
    		else if (theme.contains("posbtn05"))
	    	{
    			hexFill = "#ff826f"; 
	    	}
    		else if (theme.contains("posbtn06"))
	    	{
    			hexFill = "#5855a5"; 
	    	}
    		else if (theme.contains("posbtn07"))
	    	{
    			hexFill = "#ffcc36"; 
	    	}
    		else if (theme.contains("posbtn08"))
	    	{
    			hexFill = "#00549d"; 
	    	}
    		else if (theme.contains("posbtn09"))
	    	{
    			hexFill = "#c1bc00"; 
	    	}
    		else if (theme.contains("posbtn10"))
	    	{
    			hexFill = "#c58f6a"; 
	    	}
    		else if (theme.contains("posbtn11"))
	    	{
    			hexFill = "#7d575e";
	    	}
    		else if (theme.contains("posbtn12"))
	    	{
    			hexFill = "#117997"; 
	    	}
    		else if (theme.contains("posbtn13"))
	    	{
    			hexFill = "#2365c7"; 
	    	}
	    	else
	    	{
	    		// A theme containing "base" gets the blue fill, and any other unmatched name stays
	    		// white.
	    		if (theme.isEmpty() || theme.contains("base"))
	    		{
	    			hexFill = "#11a0c8";
	    		}
	    	}
		}
		return hexFill;
	}

    public android.graphics.drawable.Drawable getHandheldMenuButtonImageSAVE(String name, int width, int height, String imagefile, String text, String subtext, boolean rightjustify, double price, double qty, String rgb)
    {
        Font pricefnt = getFont("NORMAL", "MEDIUM");
        pricefnt.size = 34;
        Font qtyfnt = getFont("BOLD", "MEDIUM");
        qtyfnt.size = 34;
        Font suggestedfnt = getFont("BOLD", "MEDIUM");
        suggestedfnt.size = 34;
        Font infofnt = getFont("NORMAL", "MEDIUM");
        infofnt.size = 26;
        int PriceFontColor = Color.parseColor("#000000");
        int OverlayFontColor = Color.parseColor("#FFFFFF");
        int SuggestedFontColor = Color.parseColor("#FF5353");
        DecimalFormat amtformat = new DecimalFormat("####0.00;-####0.00");
        DecimalFormat qtyformat = new DecimalFormat("####0.##;-####0.##");
        android.graphics.drawable.Drawable drb = getImage(name);
        if (drb != null) //Fixed graphic for the size of graphical button
        {
            android.graphics.drawable.BitmapDrawable bitgraphic = (android.graphics.drawable.BitmapDrawable)drb.getConstantState().newDrawable().mutate();
            Bitmap img = bitgraphic.getBitmap();
            img = img.copy(Bitmap.Config.ARGB_8888, true);
            Bitmap pricebmp = createBitmapWithText(amtformat.format(price), pricefnt, PriceFontColor);
            if (rightjustify)
                img = addBitmapToImage(img, pricebmp, "LEFTPADDED|CENTER");
            else
                img = addBitmapToImage(img, pricebmp, "RIGHTPADDED|CENTER");
            if (qty > 0)
            {
                Paint fillpaint = new Paint();
                fillpaint.setColor(getBackgroundColor("HANDHELD_QUANTITY_ICON"));
                Bitmap quantity = createBitmapWithText("x" + qtyformat.format(qty), qtyfnt, OverlayFontColor);
                Bitmap icon = Bitmap.createBitmap(quantity.getWidth() * 2, quantity.getHeight(), Bitmap.Config.ARGB_8888);
                new Canvas(icon).drawOval(0, 0, quantity.getWidth() * 2, quantity.getHeight(), fillpaint);
                icon = addBitmapToImage(icon, quantity, "CENTER");
                if (rightjustify)
                    img = addBitmapToImage(img, icon, "LEFT|BOTTOM");
                else
                    img = addBitmapToImage(img, icon, "RIGHT|BOTTOM");
            }
            return new android.graphics.drawable.BitmapDrawable(program.getActivity().getResources(), img);
        } else //Image is scaled to 9/10 of the height, text is drawn beside it and the price laid over it
        {
            android.graphics.drawable.BitmapDrawable bgraphic = null;
            try
            {
                // Here step comes from the height. For example, height 100 gives step 10 and
                // blockheight 90, so text wraps at width - 270.
                int step = height / 10, blockheight = step * 9;
                android.graphics.drawable.Drawable strip = getImage(imagefile);
                if (strip == null)
                {
                    Bitmap bmp = Bitmap.createBitmap(blockheight, blockheight, Bitmap.Config.ARGB_8888);
                    strip = new android.graphics.drawable.BitmapDrawable(program.getActivity().getResources(), bmp);
                }
                Bitmap scaledstrip = getScaledImage(blockheight, blockheight, ((android.graphics.drawable.BitmapDrawable)strip).getBitmap(), true);
                String[] wrappedtext = wrapText(text, suggestedfnt, width - (step * 27));
                int linecount = wrappedtext.length;
                List<Bitmap> TextLines = new ArrayList();
                int h = 0;
                for (String tline : wrappedtext)
                {
                    if (tline != null && (!tline.isEmpty()))
                    {
                        Bitmap btext = createBitmapWithText(tline, suggestedfnt, PriceFontColor);
                        TextLines.add(btext);
                        h = btext.getHeight();
                    }
                }
                if (h == 0 || TextLines.size() == 0)
                {
                    h = createBitmapWithText("AbcDefG", suggestedfnt, PriceFontColor).getHeight();
                    TextLines.add(Bitmap.createBitmap(width, h, Bitmap.Config.ARGB_8888));
                }
                int subh = 0;
                List<Bitmap> SubTextLines = new ArrayList();
                if (subtext != null && (!subtext.isEmpty()))
                {
                    // Sub-text wraps at width - blockheight/2*5. For example, blockheight 90 gives
                    // width - 225.
                    wrappedtext = wrapText(subtext, infofnt, width - ((blockheight / 2) * 5));
                    for (String tline : wrappedtext)
                    {
                        if (tline != null && (!tline.isEmpty()))
                        {
                            Bitmap btext = createBitmapWithText(tline, infofnt, PriceFontColor);
                            SubTextLines.add(btext);
                            subh = btext.getHeight();
                        }
                    }
                }
                else
                    subh = 0;
                Bitmap pricebmp = createBitmapWithText(amtformat.format(price), pricefnt, PriceFontColor);
                String rgbto = getGraphicalPageButtonColor(rgb);
                Bitmap inbmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                inbmp.eraseColor(getBackgroundColor("WHITE"));
                RectF frame_area = new RectF(0, 0, width, height);
                Canvas canvas = new Canvas(inbmp);
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.parseColor(rgbto));
                paint.setStrokeWidth(3);
                paint.setAntiAlias(true);
                canvas.drawRect(frame_area, paint);
                if (rightjustify)
                    inbmp = addBitmapToImage(inbmp, scaledstrip, "RIGHTPADDED|CENTER");
                else
                    inbmp = addBitmapToImage(inbmp, scaledstrip, "LEFTPADDED|CENTER");
                int y = 1, fontspacing = h / 6;
                Bitmap txt = Bitmap.createBitmap(width, h * linecount + (linecount - 1) * fontspacing, Bitmap.Config.ARGB_8888);
                for (Bitmap bt : TextLines)
                {
                    if (rightjustify)
                        txt = addBitmapToImage(txt, bt, width - bt.getWidth() - blockheight - (height / 4), y);
                    else
                        txt = addBitmapToImage(txt, bt, y);
                    y += h + fontspacing;
                }
                Bitmap subtxt;
                if (SubTextLines.size() > 0)
                {
                    // Sub-text lines use a tighter gap, an eighth of the line height, instead of
                    // the sixth used for the main text.
                    fontspacing = subh / 8;
                    subtxt = Bitmap.createBitmap(width, subh * SubTextLines.size() + (SubTextLines.size() - 1) * fontspacing, Bitmap.Config.ARGB_8888);
                    y = fontspacing;
                    for (Bitmap bt : SubTextLines)
                    {
                        if (rightjustify)
                            subtxt = addBitmapToImage(subtxt, bt, width - bt.getWidth() - blockheight - (height / 4), y);
                        else
                            subtxt = addBitmapToImage(subtxt, bt, y);
                        y += subh + fontspacing;
                    }
                }
                else
                    subtxt = null;
                if (subtxt == null)
                    inbmp = addBitmapToImage(inbmp, txt, "CENTER");
                else
                {
                    // The main text and the sub-text are stacked into one block, main text on top,
                    // so both are centred together.
                    Bitmap subhole = Bitmap.createBitmap(width, txt.getHeight() + subtxt.getHeight(), Bitmap.Config.ARGB_8888);
                    subhole = addBitmapToImage(subhole, txt, 1);
                    subhole = addBitmapToImage(subhole, subtxt, txt.getHeight());
                    inbmp = addBitmapToImage(inbmp, subhole, "CENTER");
                }
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                inbmp.compress(Bitmap.CompressFormat.PNG, 0, stream);
                byte[] res = stream.toByteArray();
                String dir = baseUserDir + System.getProperty("file.separator") + "Images";
                File btnDir = new File(dir);
                // mkdir creates only one level, so Images must exist before Buttons is created
                // inside it.
                if (!btnDir.exists())
                    btnDir.mkdir();
                dir += System.getProperty("file.separator") + "Buttons";
                btnDir = new File(dir);
                if (!btnDir.exists())
                    btnDir.mkdir();
                File btnfile = new File(dir + System.getProperty("file.separator") + name + ".png");
                btnfile.createNewFile();
                FileOutputStream fos = new FileOutputStream(btnfile);
                fos.write(res);
                fos.flush();
                fos.close();
                if (rightjustify)
                    inbmp = addBitmapToImage(inbmp, pricebmp, "LEFTPADDED|CENTER");
                else
                    inbmp = addBitmapToImage(inbmp, pricebmp, "RIGHTPADDED|CENTER");

                bgraphic = new android.graphics.drawable.BitmapDrawable(program.getActivity().getResources(), inbmp);
            }
            catch (Exception e)
            {
                program.raiseException(e);
            }
            return bgraphic;
        }
    }

    /**
     * If a graphic named name exists, it is used as the whole button and only the price and
     * quantity are added. Otherwise the button is composed and saved under
     * baseUserDir/Images/Buttons/<name>.png.
     */
    @Override
    public android.graphics.drawable.Drawable getHandheldMenuButtonImage(String name, int width, int height, String imagefile, String text, String subtext, boolean rightjustify, double price, double qty, String rgb)
    {
        Font pricefnt = getFont("NORMAL", "MEDIUM");
        pricefnt.size = 34;
        Font qtyfnt = getFont("BOLD", "MEDIUM");
        qtyfnt.size = 34;
        Font suggestedfnt = getFont("BOLD", "MEDIUM");
        suggestedfnt.size = 34;
        int PriceFontColor = Color.parseColor("#000000");
        int OverlayFontColor = Color.parseColor("#FFFFFF");
        // Always two decimals, so 3.5 prints as "3.50" and -2 as "-2.00".
        DecimalFormat amtformat = new DecimalFormat("####0.00;-####0.00");
        // Trailing zeros are dropped, so 2.0 shows as "x2" and 1.25 as "x1.25".
        DecimalFormat qtyformat = new DecimalFormat("####0.##;-####0.##");
        boolean hasinfo = (subtext != null && (!subtext.isEmpty()));
        // Dividing before multiplying truncates first. For example, height 105 gives 10 * 9 = 90,
        // not 94.
        int blockheight = height / 10 * 9;
        android.graphics.drawable.Drawable drb = getImage(name);
        if (drb != null) //Fixed graphic for the size of graphical button
        {
            android.graphics.drawable.BitmapDrawable bitgraphic = (android.graphics.drawable.BitmapDrawable)drb.getConstantState().newDrawable().mutate();
            Bitmap img = bitgraphic.getBitmap();
            // The copy gives a separate mutable bitmap, so drawing the price and quantity never
            // alters the bitmap behind the image returned by getImage.
            img = img.copy(Bitmap.Config.ARGB_8888, true);
            Bitmap pricebmp = createBitmapWithText(amtformat.format(price), pricefnt, PriceFontColor);
            if (rightjustify)
                img = addBitmapToImage(img, pricebmp, "LEFTPADDED|CENTER");
            else
                img = addBitmapToImage(img, pricebmp, "RIGHTPADDED|CENTER");
            if (qty > 0)
            {
                Paint fillpaint = new Paint();
                fillpaint.setColor(getBackgroundColor("HANDHELD_QUANTITY_ICON"));
                Bitmap quantity = createBitmapWithText("x" + qtyformat.format(qty), qtyfnt, OverlayFontColor);
                // The badge is twice the text width, so the oval leaves margin on both sides of
                // the "x" + quantity text.
                Bitmap icon = Bitmap.createBitmap(quantity.getWidth() * 2, quantity.getHeight(), Bitmap.Config.ARGB_8888);
                new Canvas(icon).drawOval(0, 0, quantity.getWidth() * 2, quantity.getHeight(), fillpaint);
                icon = addBitmapToImage(icon, quantity, "CENTER");
                // The badge sits blockheight/5*4 px in from the edge, on the opposite side from
                // the price, and is centred vertically. For example, blockheight 90 gives 72 px.
                if (rightjustify)
                    img = addBitmapToImage(img, icon, blockheight / 5 * 4, (img.getHeight() / 2 - icon.getHeight() / 2));
                else
                    img = addBitmapToImage(img, icon, width - blockheight / 5 * 4 - icon.getWidth(), (img.getHeight() / 2 - icon.getHeight() / 2));
            }
            return new android.graphics.drawable.BitmapDrawable(program.getActivity().getResources(), img);
        } else //Image is scaled to 9/10 of the height, text is drawn beside it and price and qty are laid over it
        {
            android.graphics.drawable.BitmapDrawable bgraphic = null;
            try
            {
                Bitmap pricebmp = createBitmapWithText(amtformat.format(price), pricefnt, PriceFontColor);
                int pricewidth = pricebmp.getWidth();
                int step = width / 10;
                android.graphics.drawable.Drawable strip = getImage(imagefile);
                // With no image, a transparent square of the same size keeps the text and price
                // layout unchanged.
                if (strip == null)
                {
                    Bitmap bmp = Bitmap.createBitmap(blockheight, blockheight, Bitmap.Config.ARGB_8888);
                    strip = new android.graphics.drawable.BitmapDrawable(program.getActivity().getResources(), bmp);
                }
                Bitmap scaledstrip = getScaledImage(blockheight, blockheight, ((android.graphics.drawable.BitmapDrawable)strip).getBitmap(), true);
                // This wrap width must match txtwidth below, or lines get clipped or mis-aligned.
                // For example, width 400 and height 100 give blockheight 90, 90/5*4 = 72 and step
                // 40, so 400 - 90 - 72 - 80 = 158 px.
                String[] wrappedtext = wrapText(text, suggestedfnt, width - blockheight - ((blockheight / 5) * 4) - (step * 2));
                List<Bitmap> TextLines = new ArrayList();
                int h = 0;
                for (String tline : wrappedtext)
                {
                    if (tline != null && (!tline.isEmpty()))
                    {
                        Bitmap btext = createBitmapWithText(tline, suggestedfnt, PriceFontColor);
                        TextLines.add(btext);
                        h = btext.getHeight();
                    }
                }
                // If no line was drawn, a sample string is measured to get a line height, and one
                // blank line is added so the text block is never empty.
                if (h == 0 || TextLines.size() == 0)
                {
                    h = createBitmapWithText("AbcDefG", suggestedfnt, PriceFontColor).getHeight();
                    TextLines.add(Bitmap.createBitmap(width, h, Bitmap.Config.ARGB_8888));
                }
                String rgbto = getGraphicalPageButtonColor(rgb);
                Bitmap inbmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                inbmp.eraseColor(getBackgroundColor("WHITE"));
                RectF frame_area = new RectF(0, 0, width, height);
                Canvas canvas = new Canvas(inbmp);
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.parseColor(rgbto));
                paint.setStrokeWidth(3);
                paint.setAntiAlias(true);
                // The stroke straddles the bitmap edge, so only about half of the 3 px line shows
                // inside the button.
                canvas.drawRect(frame_area, paint);

                // The info icon is drawn before the image and the text, so anything placed later
                // draws over it where they overlap.
                if (hasinfo)
                {
                    Bitmap info = ((android.graphics.drawable.BitmapDrawable)getGraphicImage("ITEM_INFO", height / 4, height / 4, "", "")).getBitmap();
                    // The copy makes the icon bitmap mutable before it is composited.
                    info = info.copy(Bitmap.Config.ARGB_8888, true);
                    if (rightjustify)
                        inbmp = addBitmapToImage(inbmp, info, "LEFT|INFO|BOTTOM");
                    else
                        inbmp = addBitmapToImage(inbmp, info, "RIGHT|INFO|BOTTOM");
                }
                if (rightjustify)
                    inbmp = addBitmapToImage(inbmp, scaledstrip, "RIGHTPADDED|CENTER");
                else
                    inbmp = addBitmapToImage(inbmp, scaledstrip, "LEFTPADDED|CENTER");
                int fontspacing = h / 6;
                int txtwidth = width - blockheight - ((blockheight / 5) * 4) - (step * 2);
                int y = 1;
                int linecount = wrappedtext.length;
                // The height uses the last line's h for every line and counts all wrapped entries,
                // including null or empty ones that were skipped. For example, h 42, fontspacing 7
                // and 3 lines give 42*3 + 7*2 = 140.
                Bitmap txt = Bitmap.createBitmap(txtwidth, h * linecount + fontspacing * (linecount - 1), Bitmap.Config.ARGB_8888);
                for (Bitmap bt : TextLines)
                {
                    if (rightjustify)
                        txt = addBitmapToImage(txt, bt, txt.getWidth() - bt.getWidth() - (step / 4), y);
                    else
                        txt = addBitmapToImage(txt, bt, y);
                    y += h + fontspacing;
                }
                inbmp = addBitmapToImage(inbmp, txt, "CENTER");
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument 0 has no effect on the output.
                inbmp.compress(Bitmap.CompressFormat.PNG, 0, stream);
                byte[] res = stream.toByteArray();
                String dir = baseUserDir + System.getProperty("file.separator") + "Images";
                File btnDir = new File(dir);
                // mkdir creates only one level, so Images must exist before Buttons is created
                // inside it.
                if (!btnDir.exists())
                    btnDir.mkdir();
                dir += System.getProperty("file.separator") + "Buttons";
                btnDir = new File(dir);
                if (!btnDir.exists())
                    btnDir.mkdir();
                File btnfile = new File(dir + System.getProperty("file.separator") + name + ".png");
                // FileOutputStream truncates an existing file, so an earlier PNG with the same
                // name is replaced.
                btnfile.createNewFile();
                FileOutputStream fos = new FileOutputStream(btnfile);
                fos.write(res);
                fos.flush();
                // The file is closed before the price and quantity overlays are drawn, so the
                // saved PNG holds only the frame, info icon, image and text. Only the returned
                // drawable carries the price and the quantity badge.
                fos.close();
                if (rightjustify)
                {
                    inbmp = addBitmapToImage(inbmp, pricebmp, "LEFTPADDED|CENTER");
                }
                else
                {
                    inbmp = addBitmapToImage(inbmp, pricebmp, "RIGHTPADDED|CENTER");
                }
                if (qty > 0)
                {
                    Paint fillpaint = new Paint();
                    fillpaint.setColor(getBackgroundColor("HANDHELD_QUANTITY_ICON"));
                    Bitmap quantity = createBitmapWithText("x" + qtyformat.format(qty), qtyfnt, OverlayFontColor);
                    Bitmap icon = Bitmap.createBitmap(quantity.getWidth() * 2, quantity.getHeight(), Bitmap.Config.ARGB_8888);
                    new Canvas(icon).drawOval(0, 0, quantity.getWidth() * 2, quantity.getHeight(), fillpaint);
                    icon = addBitmapToImage(icon, quantity, "CENTER");
                    if (rightjustify)
                        inbmp = addBitmapToImage(inbmp, icon, blockheight / 5 * 4, (inbmp.getHeight() / 2 - icon.getHeight() / 2));
                    else
                        inbmp = addBitmapToImage(inbmp, icon, width - blockheight / 5 * 4 - icon.getWidth(), (inbmp.getHeight() / 2 - icon.getHeight() / 2));
                }
                bgraphic = new android.graphics.drawable.BitmapDrawable(program.getActivity().getResources(), inbmp);
            }
            catch (Exception e)
            {
                program.raiseException(e);
            }
            return bgraphic;
        }
    }

    @Override
    public Drawable getGraphicalMenuButtonImage(String baseFileName, int width, int height, String fallbackFileName, String sl2text, String extraLines, boolean showPriceOnLeft,
                                                double price, double price2, String colorname, int cacheWidth, int cacheHeight, boolean trainingModeOn)
    {
        Drawable buttonImage = null;
        Bitmap priceBitmap = null;

        this.validateCacheContents(cacheWidth, cacheHeight);

        float fontScale = program.getActivity().getResources().getConfiguration().fontScale;
        int screenDPI = program.getActivity().getResources().getDisplayMetrics().densityDpi;
        float screenDensity = program.getActivity().getResources().getDisplayMetrics().density;
        float screenScaledDensity = program.getActivity().getResources().getDisplayMetrics().scaledDensity;

        //create the fonts for drawing
        Font priceFont = this.getFont("NORMAL", "MEDIUM");
        Font priceFont2 = this.getFont("BOLD", "MEDIUM");
        Font buttonFont = this.getFont("BOLD", "MEDIUM");
        Font infoFont = this.getFont("NORMAL", "MEDIUM");

        if (this.scaleFonts == false) {
            priceFont.size = 24;
            priceFont2.size = 24;
            buttonFont.size = 24;
            infoFont.size = 22;
        }

        //create color black for drawing
        int textColorBlack = Color.parseColor("#000000");
        int textColorRed = Color.parseColor("#FF5353");
        DecimalFormat df = new DecimalFormat("####0.00;-####0.00");
        DecimalFormat df2 = new DecimalFormat("####0.##;-####0.##");

        //no icon is drawn when the cache height is over 3
        boolean showImage = true;
        if (cacheHeight > 3)
        {
            showImage = false;
        }
        boolean hasInfo = false;
        if (extraLines != null && !extraLines.isEmpty())
        {
            hasInfo = true;
        }

        Drawable gbImage = this.getImage(baseFileName);

        boolean isItemButton = false;
        if (baseFileName != null)
        {
            isItemButton = baseFileName.contains("_Item");
        }

        //see if we already have a button image for this - if so, then just return it
        if (gbImage != null)
        {
            // Work on a mutable ARGB_8888 copy of a fresh drawable, so drawing the price below
            // never changes the bitmap held by gbImage.
            Bitmap bi = ((BitmapDrawable) gbImage.getConstantState().newDrawable().mutate()).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
            //first thing to do here is to add the item price
            if (isItemButton && !trainingModeOn)
            {
                priceBitmap = this.createBitmapWithText(df.format(price), priceFont, textColorBlack);
                if (showPriceOnLeft == true)
                {
                    bi = this.addBitmapToImage(bi, priceBitmap, "LEFTPADDED|CENTER");
                }
                else
                {
                    bi = this.addBitmapToImage(bi, priceBitmap, "RIGHTPADDED|CENTER");
                }
                priceBitmap.recycle();
            }
            buttonImage = new BitmapDrawable(program.getActivity().getResources(), bi);
        }
        else    //compose a button from the text
        {
            Bitmap nameBitmap = null;
            Bitmap infoBitmap = null;
            Bitmap minIName = null;
            int priceBitmapWidth = 0;

            int imageHeight = 0;
            int imageWidth = 0;
            if (showImage)
            {
                // The icon is square, nine tenths of the height with the height first rounded down
                // to tens. For example, height 105 gives 10 * 9 = 90.
                imageHeight = (height / 10) * 9;
                imageWidth = imageHeight;
            }
            boolean isDefaultImage = false;
            try
            {
                if (isItemButton && !trainingModeOn)
                {
                    priceBitmap = this.createBitmapWithText(df.format(price), priceFont, textColorBlack);
                    priceBitmapWidth = priceBitmap.getWidth();
                }
                //one tenth of the button width is the padding unit
                int printableButtonWidth = (width / 10);


                Drawable subImage = null;
                //first, see if we have the sub image - if not, use the default image
                if (showImage)
                {
                    String srcImage = "";
                    // Names containing "_Item" get no built-in icon and go straight to the
                    // fallback. When more than one marker matches, the later if wins: "_UpCharge"
                    // beats "_Level", which beats "_Tare", which beats the discount markers.
                    if (baseFileName != null && !baseFileName.contains("_Item"))
                    {
                        if (baseFileName != null && (baseFileName.contains("_GeneralDiscount") || baseFileName.contains("_ItemDiscount") || baseFileName.contains("_SaleDiscount")))
                        {
                            srcImage = "DISCOUNT_ICON";
                        }
                        if (baseFileName != null && baseFileName.contains("_Tare"))
                        {
                            srcImage = "TARE_ICON";
                        }
                        if (baseFileName != null && baseFileName.contains("_Level"))
                        {
                            srcImage = "PRICELEVEL_ICON";
                        }
                        if (baseFileName != null && baseFileName.contains("_UpCharge"))
                        {
                            srcImage = "UPCHARGE_ICON";
                        }
                        if (!srcImage.isEmpty())
                        {
                            subImage = this.getGraphicImage(srcImage, imageWidth, imageHeight, "", "");
                        }
                    }
                    else
                    {
                        subImage = null;
                    }

                    //otherwise use the fallback image
                    if (subImage == null)
                    {
                        subImage = this.getImage(fallbackFileName);
                    }

                    //no image at all: use a blank one and leave no space for it
                    if (subImage == null)
                    {
                        Bitmap bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
                        subImage = new BitmapDrawable(program.getActivity().getResources(), bitmap);
                        isDefaultImage = true;
                    }

                    minIName = getScaledImage(imageWidth, imageHeight, ((BitmapDrawable) subImage).getBitmap(), true);
                    if (isDefaultImage == true)
                    {
                        imageWidth = 0;
                        imageHeight = 0;
                    }
                }

                // The name area is the width minus the icon and the price. For example, width 300,
                // height 100 and a 50 px price give icon 90, unit 30 and maxWidth 160. That makes
                // the wrap width 160 - 45 = 115 and the name bitmap 160 - 30 = 130 wide.
                int iconSpace = imageWidth;

                //now write the item name
                int maxWidth = width - iconSpace - priceBitmapWidth;
                //this should write multiple lines to fit the text
                String[] text = this.wrapText(sl2text, buttonFont, maxWidth - ((printableButtonWidth / 2) * 3));
                ArrayList<Bitmap> arrTextBitmaps = new ArrayList<Bitmap>();
                int bitmapHeight = 0;
                for (String text1 : text)
                {
                    if (text1 != null && !text1.isEmpty())
                    {
                        Bitmap newTextBitmap = this.createBitmapWithText(text1, buttonFont, textColorBlack);
                        int nbHeight = newTextBitmap.getHeight();
                        // With more than one line, the top quarter of each line bitmap is cut off
                        // so the lines stack closer. For example, a 40 px line keeps rows 10 to 39
                        // and becomes 30 px tall. Lines under 4 px tall stay whole because their
                        // quarter rounds to 0.
                        if (text.length > 1)
                        {
                            if (nbHeight / 4 > 0)
                            {
                                newTextBitmap = Bitmap.createBitmap(newTextBitmap, 0, nbHeight / 4, newTextBitmap.getWidth(), nbHeight - nbHeight / 4);
                            }
                        }
                        arrTextBitmaps.add(newTextBitmap);
                        // The line pitch is the height of the last non-empty line. Every line is
                        // placed at this spacing, whatever its own height.
                        bitmapHeight = newTextBitmap.getHeight();
                    }
                }
                // When no line had text, a blank bitmap one sample-line tall keeps the name area
                // at a normal line height.
                if (bitmapHeight == 0 || arrTextBitmaps.size() == 0)
                {
                    Bitmap newTextBitmap = this.createBitmapWithText("AbcDefG", buttonFont, textColorBlack);
                    bitmapHeight = newTextBitmap.getHeight();
                    newTextBitmap.recycle();
                    Bitmap bb = Bitmap.createBitmap(maxWidth - printableButtonWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                    arrTextBitmaps.add(bb);
                }
                String colorCode = this.getGraphicalPageButtonColor(colorname);

                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                int backColor = this.getBackgroundColor("WHITE");
                bitmap.eraseColor(backColor);
                RectF classNameRect = new RectF(0, 0, width, height);
                Canvas classNameCanvas = new Canvas(bitmap);
                Paint classNamePaint = new Paint();
                classNamePaint.setStyle(Paint.Style.STROKE);
                classNamePaint.setColor(Color.parseColor(colorCode));
                classNamePaint.setStrokeWidth(3);
                classNamePaint.setAntiAlias(true);
                classNameCanvas.drawRect(classNameRect, classNamePaint);

                if (hasInfo)
                {
                    // The info marker is a square a quarter of the button height, placed at the
                    // bottom on the same side as the price.
                    infoBitmap = ((BitmapDrawable)this.getGraphicImage("ITEM_INFO", height/4, height/4, "", "")).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
                    if (showPriceOnLeft == true)
                    {
                        bitmap = this.addBitmapToImage(bitmap, infoBitmap, "LEFT|INFO|BOTTOM");
                    }
                    else
                    {
                        bitmap = this.addBitmapToImage(bitmap, infoBitmap, "RIGHT|INFO|BOTTOM");
                    }
                    infoBitmap.recycle();
                }

                // imageWidth is 0 when showImage is false or the blank default image was used, so
                // no icon is drawn in those cases.
                if (imageWidth > 0 && imageHeight > 0 && minIName != null)
                {
                    if (showPriceOnLeft == true)  //for price on left, move the icon to the right
                    {
                        bitmap = this.addBitmapToImage(bitmap, minIName, "RIGHTPADDED|CENTER");
                    }
                    else
                    {
                        bitmap = this.addBitmapToImage(bitmap, minIName, "LEFTPADDED|CENTER");
                    }
                    minIName.recycle();
                }
                int bitmapHeightQuarter = bitmapHeight / 4;
                //at most 3 lines of text
                int numTextLines = arrTextBitmaps.size();
                // Only the first three wrapped lines are drawn, and the name bitmap below is sized
                // for that count.
                if (numTextLines > 3)
                {
                    numTextLines = 3;
                }
                //create a new bitmap to put the text bitmaps into for positioning
                nameBitmap = Bitmap.createBitmap(maxWidth - printableButtonWidth, bitmapHeight * numTextLines, Bitmap.Config.ARGB_8888);

                int topHeight = 1;
                for (int i = 0; i < numTextLines; i++)
                {
                    Bitmap b = arrTextBitmaps.get(i);
                    if (showPriceOnLeft == true)
                    {
                        // With the price on the left, each line is right-aligned, inset a quarter
                        // unit from the right edge of the name bitmap.
                        nameBitmap = this.addBitmapToImage(nameBitmap, b, nameBitmap.getWidth() - b.getWidth() - (printableButtonWidth / 4), topHeight);
                    }
                    else
                    {
                        nameBitmap = this.addBitmapToImage(nameBitmap, b, topHeight);
                    }
                    topHeight += bitmapHeight;
                    b.recycle();
                }

                if (showPriceOnLeft == true)
                {
                    // The name block is centered vertically. Horizontally it starts half a unit
                    // past the price width (price on left) or past the icon space (price on
                    // right).
                    bitmap = this.addBitmapToImage(bitmap, nameBitmap, priceBitmapWidth + ((printableButtonWidth / 2)), ((height - nameBitmap.getHeight()) / 2));
                }
                else
                {
                    bitmap = this.addBitmapToImage(bitmap, nameBitmap, iconSpace + ((printableButtonWidth / 2)), ((height - nameBitmap.getHeight()) / 2));
                }
                nameBitmap.recycle();

                // The PNG is encoded before the price is drawn on, so a button written to
                // Images/Buttons never carries a price. The branch above draws the current price
                // onto whatever getImage returns. PNG is lossless, so the quality argument 0 has
                // no effect.
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
                byte[] buffer = bos.toByteArray();
                // With writeMenuButtonImages on, the priceless PNG goes to disk and saveImage is
                // skipped. With it off, only saveImage runs. A name that fails isFilenameValid
                // with writing on keeps neither.
                if (writeMenuButtonImages == true)
                {
                    if (this.isFilenameValid(baseFileName))
                    {
                        String dirName = baseUserDir + System.getProperty("file.separator") + "Images";
                        File imagesDir = new File(dirName);
                        if (!imagesDir.exists())
                        {
                            imagesDir.mkdir();
                        }
                        dirName += System.getProperty("file.separator") + "Buttons";
                        File buttonDir = new File(dirName);
                        if (!buttonDir.exists())
                        {
                            buttonDir.mkdir();
                        }
                        File buttonFile = new File(dirName + System.getProperty("file.separator") + baseFileName + ".png");
                        // An existing file is no obstacle here: FileOutputStream truncates it and
                        // the new PNG replaces it.
                        buttonFile.createNewFile();
                        FileOutputStream fos = new FileOutputStream(buttonFile);
                        fos.write(buffer);
                        fos.flush();
                        fos.close();
                    }
                }
                // The price is drawn last, over the border, info marker, icon and name, and only
                // for item buttons outside training mode.
                if (isItemButton && !trainingModeOn)
                {
                    if (showPriceOnLeft == true)
                    {
                        bitmap = this.addBitmapToImage(bitmap, priceBitmap, "LEFTPADDED|CENTER");
                    }
                    else
                    {
                        bitmap = this.addBitmapToImage(bitmap, priceBitmap, "RIGHTPADDED|CENTER");
                    }
                    priceBitmap.recycle();
                }
                buttonImage = new BitmapDrawable(program.getActivity().getResources(), bitmap);

                if (writeMenuButtonImages == false)
                {
                    this.saveImage(baseFileName, buttonImage);
                }
            }
            catch (Exception e)
            {
                program.raiseException(e);
            }
        }
        return buttonImage;
    }

    @Override
    public Drawable getPressedStateMenuButtonImage(String imageName, Drawable selectedDrawable, boolean isThreeD)
    {
        Drawable retVal = null;
        Bitmap bitmap = null;
        try
        {
            // An image already stored under imageName is returned as it is, without tinting.
            retVal = this.getImage(imageName);
            if (retVal != null)
            {
                return retVal;
            }
            if (selectedDrawable != null && (selectedDrawable instanceof BitmapDrawable))
            {
                //get the item portion of the button
                bitmap = ((BitmapDrawable) selectedDrawable).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
            }
            else if (selectedDrawable != null && (selectedDrawable instanceof NinePatchDrawable))
            {
                // A nine-patch only supplies its intrinsic size; the bitmap is blank and none of
                // its content is copied.
                bitmap = Bitmap.createBitmap(selectedDrawable.getIntrinsicWidth(), selectedDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            }

            bitmap = this.tintImage(bitmap, isThreeD);

            retVal = new BitmapDrawable(program.getActivity().getResources(), bitmap);

            // Writing to disk needs isIsrael, a valid name and writeMenuButtonImages. The tinted
            // image is returned either way.
            if (program.isIsrael() && this.isFilenameValid(imageName + ".png"))
            {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
                byte[] buffer = bos.toByteArray();

                if (writeMenuButtonImages == true && this.isFilenameValid(imageName))
                {
                    String dirName = baseUserDir + System.getProperty("file.separator") + "Images";
                    File imagesDir = new File(dirName);
                    if (!imagesDir.exists())
                    {
                        imagesDir.mkdir();
                    }
                    dirName += System.getProperty("file.separator") + "Buttons";
                    File buttonDir = new File(dirName);
                    if (!buttonDir.exists())
                    {
                        buttonDir.mkdir();
                    }
                    File buttonFile = new File(dirName + System.getProperty("file.separator") + imageName + ".png");
                    buttonFile.createNewFile();
                    FileOutputStream fos = new FileOutputStream(buttonFile);
                    fos.write(buffer);
                    fos.flush();
                    fos.close();
                }
            }
        }
        catch (Exception e)
        {
            e.getMessage();
            program.raiseException(e);
        }
        return retVal;
    }

    /**
     * Rejects empty names and any name holding one of | \ ? * < " : > + [ ] / '. The name must not
     * be null.
     */
    private boolean isFilenameValid(String file)
    {
        String illegal = "|\\?*<\":>+[]/'";
        for (int i = 0; i < file.length(); i++)
        {
            String s = file.substring(i, i + 1);
            if (illegal.indexOf(s) != -1)
            {
                return false;
            }
        }
        //an empty name is not valid
        return file.length() > 0;
    }

    @Override
    public Drawable getHandheldChoiceButtonImage(int screenWidth, int screenHeight, String name, String text, double price, boolean bLeftOfButton)
    {
        //create the local bitmap
        Bitmap bitmap;
        Font nameFont;
        Font modFont;
        Font priceFont;
        Drawable menuDrawable = null;
        Bitmap modifierBackgroundBitmap = null;
        Bitmap priceBitmap = null;
        Bitmap modifierBitmap = null;

        //see if we have an existing image for this name
        menuDrawable = this.images.get(name + screenWidth + "X" + screenHeight);
        // The cache key is the name followed by the screen size. For example, "Burger" at 320 x 48
        // gives "Burger320X48", the same key string passed to saveImage at the end.
        if (menuDrawable != null)
        {
            return menuDrawable;
        }

        nameFont = this.getFont("NORMAL", "HAND_HELD_MENU_PAGE_BUTTONS");
        nameFont.size = 34;
        modFont = this.getFont("NORMAL", "HAND_HELD_CHOICE_MODIFIER_TEXT");
        priceFont = this.getFont("BOLD", "MEDIUM");
        priceFont.size = 34;
        priceFont = this.getFont("BOLD", "MEDIUM");
        priceFont.size = 34;

        DecimalFormat df = new DecimalFormat("####0.00;-####0.00");
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);

        TextPaint textPaint = new TextPaint(paint);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(nameFont.typeface);
        textPaint.setTextSize(nameFont.size);

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);

        TextPaint modPaint = new TextPaint(paint);
        modPaint.setTextAlign(Paint.Align.LEFT);
        modPaint.setTypeface(modFont.typeface);
        modPaint.setTextSize(modFont.size);
        String itemName = "";
        String modifierName = "";
        // The text is "modifier~item". For example, "No Onion ~ Burger" gives modifier "No Onion"
        // and item "Burger", both trimmed. Without "~" the whole text is the item name, untrimmed.
        // Pieces after the second are ignored. split drops trailing empty pieces, so "Burger~"
        // stays the item name as it is.
        String[] splits = text.split("~");

        if (splits.length > 1)
        {
            modifierName = splits[0].trim();
            itemName = splits[1].trim();
        }
        else
        {
            itemName = text;
        }
        int nameTextWidth = Math.round(StaticLayout.getDesiredWidth(itemName, textPaint));
        int modTextWidth = Math.round(StaticLayout.getDesiredWidth(modifierName, modPaint));

        // Side padding is four fifths of an "X" width, rounded down to fifths, then raised to a
        // fifth of the name width. For example, a 21 px "X" gives 16, and a 200 px name raises it
        // to 40.
        int padPixels = (Math.round(StaticLayout.getDesiredWidth("X", textPaint)) / 5) * 4;
        //set a minimum padding on the sides
        if (padPixels < nameTextWidth / 5)
        {
            padPixels = nameTextWidth / 5;
        }

        // For example, padding 40 and a 200 px name give 280.
        int buttonWidth = padPixels * 2 + nameTextWidth;
        int priceTextWidth = 0;

        // A price of exactly 0.0 means no price section; negative prices are still shown.
        if (price != 0.0)
        {
            TextPaint pricePaint = new TextPaint(paint);
            pricePaint.setTextAlign(Paint.Align.LEFT);
            pricePaint.setTypeface(priceFont.typeface);
            pricePaint.setTextSize(priceFont.size);

            String priceText = df.format(price);

            priceTextWidth = Math.round(StaticLayout.getDesiredWidth(priceText, pricePaint));
            // This reserves room for the price plus two fifths of its width. For example, a 100 px
            // price adds 140.
            buttonWidth += priceTextWidth + ((priceTextWidth / 5) * 2);
            // The price bitmap is the full screen height, so CENTER puts the text at the button's
            // vertical middle.
            priceBitmap = this.addTextToImage(Bitmap.createBitmap(priceTextWidth, screenHeight, Bitmap.Config.ARGB_8888), priceText, priceFont, Color.BLACK, "CENTER");
        }
        int cellWidth;
        // Narrow buttons are widened to a minimum cell: a fifth of the screen on Pax handhelds, a
        // tenth otherwise. On a 480 px screen that is 96 or 48 px.
        if (this.program.isPaxHandheld())
        {
            //buttons narrower than screenWidth/5 are widened to that size
            if (buttonWidth < screenWidth / 5)
            {
                int newWidth = screenWidth / 5;
                nameTextWidth = (int) (newWidth * ((nameTextWidth / (buttonWidth - (padPixels * 2)))));
                cellWidth = newWidth;
            }
            else
            {
                cellWidth = buttonWidth;
            }
        }
        else
        {
            //buttons narrower than screenWidth/10 are widened to that size
            if (buttonWidth < screenWidth / 10)
            {
                int newWidth = screenWidth / 10;
                double x = nameTextWidth / (buttonWidth - (padPixels * 2));
                if (x > 0.0)
                {
                    nameTextWidth = (int)((double)newWidth * x);
                    cellWidth = newWidth;
                }
                else
                {
                    cellWidth = buttonWidth;
                }
            }
            else
            {
                cellWidth = buttonWidth;
            }
        }
        int unitButtonHeight = screenHeight;
        // Both backgrounds are the cell size: white behind the name, and light gray from which the
        // price strip is later cut.
        Bitmap largeBlankButton = this.getRoundedSquareBitmap(cellWidth, unitButtonHeight, .16f, false, Color.GRAY, Color.WHITE, 1, false);
        Bitmap largeBlankModifierButton = this.getRoundedSquareBitmap(cellWidth, unitButtonHeight, .16f, false, Color.GRAY, Color.LTGRAY, 1, false);

        if (modifierName != null && !modifierName.isEmpty())
        {
            // With a modifier the canvas is ten tenths of the screen height, so 48 gives 4 * 10 =
            // 40. The modifier strip is four tenths tall and exactly as wide as the modifier text.
            unitButtonHeight = screenHeight / 10;
            int numTextIncrements = 10;
            int textVerticalPosition = 4;
            bitmap = Bitmap.createBitmap(cellWidth, (unitButtonHeight * numTextIncrements), Bitmap.Config.ARGB_8888);
            modifierBackgroundBitmap = Bitmap.createBitmap(modTextWidth, (unitButtonHeight * textVerticalPosition), Bitmap.Config.ARGB_8888);
        }
        else
        {
            // Without a modifier, unitButtonHeight is still the full screen height. The canvas is
            // eight tenths of it, so 48 gives 4 * 8 = 32, and it is as wide as the name plus both
            // paddings.
            int numTextIncrements = 10;
            int textVerticalPosition = 8;
            bitmap = Bitmap.createBitmap(nameTextWidth + (padPixels * 2), (unitButtonHeight / numTextIncrements) * textVerticalPosition, Bitmap.Config.ARGB_8888);
        }

        if (itemName != null && !itemName.isEmpty())
        {
            if (bLeftOfButton == true)
            {
                bitmap = this.addTextToImage(bitmap, itemName, this.getFont("NORMAL", "HAND_HELD_MENU_PAGE_BUTTONS"), Color.BLACK, "CENTER");

                if (modifierName != null && !modifierName.trim().isEmpty())
                {
                    modifierBitmap = this.addTextToImage(modifierBackgroundBitmap, modifierName, this.getFont("NORMAL", "HAND_HELD_CHOICE_MODIFIER_TEXT"), Color.RED, "CENTER|BOTTOMPADDED2");
                    Bitmap modifierPrintBitmap;
                    if (this.program.isPaxHandheld() == true)
                    {
                        modifierPrintBitmap = modifierBitmap;
                    }
                    else
                    {
                        // Off Pax handhelds the top quarter of the modifier text bitmap is cut
                        // off; on Pax handhelds it is drawn uncut.
                        modifierPrintBitmap = Bitmap.createBitmap(modifierBitmap, 0, modifierBitmap.getHeight() / 4, modifierBitmap.getWidth(), modifierBitmap.getHeight() - (modifierBitmap.getHeight() / 4));
                    }
                    this.addBitmapToImage(bitmap, modifierPrintBitmap, "RIGHTPADDED");
                }
                if (price != 0.0 && priceBitmap != null)
                {
                    this.addBitmapToImage(largeBlankButton, bitmap, "RIGHT|CENTER");
                }
                else
                {
                    this.addBitmapToImage(largeBlankButton, bitmap, "CENTER");
                }
            }
            else
            {
                bitmap = this.addTextToImage(bitmap, itemName, this.getFont("NORMAL", "HAND_HELD_MENU_PAGE_BUTTONS"), Color.BLACK, "CENTER");

                if (modifierName != null && !modifierName.trim().isEmpty())
                {
                    modifierBitmap = this.addTextToImage(modifierBackgroundBitmap, modifierName, this.getFont("NORMAL", "HAND_HELD_CHOICE_MODIFIER_TEXT"), Color.RED, "CENTER|BOTTOMPADDED2");
                    Bitmap modifierPrintBitmap;
                    if (this.program.isPaxHandheld() == true)
                    {
                        modifierPrintBitmap = modifierBitmap;
                    }
                    else
                    {
                        modifierPrintBitmap = Bitmap.createBitmap(modifierBitmap, 0, modifierBitmap.getHeight() / 4, modifierBitmap.getWidth(), modifierBitmap.getHeight() - (modifierBitmap.getHeight() / 4));
                    }
                    this.addBitmapToImage(bitmap, modifierPrintBitmap, "LEFT|ALIGN");
                }

                if (price != 0.0 && priceBitmap != null)
                {
                    this.addBitmapToImage(largeBlankButton, bitmap, "LEFT");
                }
                else
                {
                    this.addBitmapToImage(largeBlankButton, bitmap, "CENTER");
                }
            }
        }
        if (price != 0.0 && priceBitmap != null)
        {
            if (bLeftOfButton == true)
            {
                //size the blank square for the price
                this.addBitmapToImage(largeBlankModifierButton, priceBitmap, "LEFTPADDED|CENTER");
                // The price strip is the light-gray button minus the name bitmap's width, cut from
                // its left edge and laid over the left of the white button. For example, cell 280
                // and a 200 px name bitmap give an 80 px strip at x 0.
                this.addBitmapToImage(largeBlankButton, Bitmap.createBitmap(largeBlankModifierButton, 0, 0, largeBlankModifierButton.getWidth() - bitmap.getWidth(), largeBlankModifierButton.getHeight()), "LEFT");
            }
            else
            {
                //size the blank square for the price
                this.addBitmapToImage(largeBlankModifierButton, priceBitmap, "RIGHTPADDED|CENTER");
                // Here the strip is cut from x = name bitmap width to the right edge and placed at
                // that same x. For example, that is 80 px at x 200 in a 280 px cell.
                this.addBitmapToImage(largeBlankButton, Bitmap.createBitmap(largeBlankModifierButton, bitmap.getWidth(), 0, largeBlankModifierButton.getWidth() - bitmap.getWidth(), largeBlankModifierButton.getHeight()), bitmap.getWidth(), 0);
            }
        }
        menuDrawable = new BitmapDrawable(this.program.getActivity().getResources(), largeBlankButton);
        this.saveImage(name + screenWidth + "X" + screenHeight, menuDrawable);
        return menuDrawable;
    }




	/**
	 * getPizzaChoiceButtonImage
	 *
	 * Gets a button for choosing one side of a pizza, with an optional price
	 *
	 * @param desiredWidth
	 * @param desiredHeight
	 * @param appliedTextStyle prefix of the cache key
	 * @param text
	 * @param price
	 * @param leftSide
	 * @return the button image
	 */
	@Override
	public Drawable getPizzaChoiceButtonImage(int desiredWidth, int desiredHeight, String appliedTextStyle, String text, double price, boolean leftSide)
	{
		// The cache key holds only appliedTextStyle and the size, e.g. "STYLE" at 200x80 gives
		// "STYLE200X80". Text, price and leftSide are not in it, so callers must vary
		// appliedTextStyle for each distinct button or they get a cached one back.
		Drawable myDrawable = images.get(appliedTextStyle + desiredWidth + "X" + desiredHeight);
		if(myDrawable != null)
			return myDrawable;

		//First get the font and size we will use
		Font font = getFont("NORMAL", "HAND_HELD_MENU_PAGE_BUTTONS");
		font.size = 34;
		getFont("BOLD", "MEDIUM").size = 34;
		Font priceFont = getFont("BOLD", "MEDIUM");
		priceFont.size = 34;
		// Always two decimals with no grouping, e.g. 3.5 becomes "3.50" and -2 becomes "-2.00".
		DecimalFormat decimalFormat = new DecimalFormat("####0.00;-####0.00");

		final Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
		TextPaint textPaint = new TextPaint(paint);
		textPaint.setTextAlign(Align.LEFT);
		textPaint.setTypeface(font.typeface);
		textPaint.setTextSize(font.size);

		text = text.trim();

		//Get the width of the text element itself
		int textWidth = Math.round(StaticLayout.getDesiredWidth(text, textPaint));
		int textPaddingT = Math.round(StaticLayout.getDesiredWidth("X", textPaint));
		// Padding is the larger of 4/5 of an "X" width and 1/5 of the text width. With X = 23 and
		// text = 120: 23/5*4 = 16, 120/5 = 24, so the padding is 24 and textSquareWidth is 168.
		textPaddingT = textPaddingT / 5 * 4;
		int textPaddingB = textWidth / 5;
		int textPadding;
		if(textPaddingT >= textPaddingB)
			textPadding = textPaddingT;
		else
			textPadding = textPaddingB;

		int textSquareWidth = textWidth + textPadding * 2;

		//Now get the price width and height
		int totalWidth = textSquareWidth;
		int priceWidth = 0;
		Bitmap absoluteRightPrice = null;
		if(price != 0)
		{
			//Create a bitmap with the price set
			TextPaint priceTextPaint = new TextPaint(paint);
			priceTextPaint.setTextAlign(Align.LEFT);
			priceTextPaint.setTypeface(priceFont.typeface);
			priceTextPaint.setTextSize(priceFont.size);
			String priceText = decimalFormat.format(price);

			priceWidth = Math.round(StaticLayout.getDesiredWidth(priceText, priceTextPaint));
			// The price tab is priceWidth plus two fifths of it, rounded down. A 60 px price gives
			// a tab of 60 + 24 = 84. Any nonzero price gets a tab, negative ones included.
			totalWidth = textSquareWidth + (priceWidth + ((priceWidth / 5) * 2));
			absoluteRightPrice = addTextToImage(Bitmap.createBitmap(priceWidth, desiredHeight, Config.ARGB_8888), priceText, priceFont, Color.BLACK, "CENTER");
		}


		Drawable pizzaDrawable = null;
		// Integer division runs left to right. A width of 400 gives 400/10*6/8 = 30, and a height
		// of 80 gives 80/10*7 = 56.
		if(program.isPaxHandheld())
			pizzaDrawable = getGraphicImage("PIZZA_WHOLE", desiredWidth / 10 * 6 / 8, desiredWidth / 10 * 6 / 8, "", "");
		else
			pizzaDrawable = getGraphicImage("PIZZA_WHOLE", desiredHeight / 10 * 7, desiredHeight / 10 * 7, "", "");

		int pizzaDrawableWidth = 0;
		// Nine icon widths are reserved for the pizza column. Without an icon, the button takes
		// the full desiredWidth.
		if(pizzaDrawable != null)
			pizzaDrawableWidth = pizzaDrawable.getIntrinsicWidth() * 9;

		int buttonWidth = desiredWidth - pizzaDrawableWidth;
		Bitmap rRect = getRoundedSquareBitmap(buttonWidth, desiredHeight, 0.16f, false, Color.GRAY, Color.WHITE, 1, false);
		Bitmap lSquare = getRoundedSquareBitmap(buttonWidth, desiredHeight, .00001f, false, Color.GRAY, Color.WHITE, 1, false);

		// Half the button, rounded up to even, e.g. 231 gives 115 and then 116. The
		// square-cornered half pasted on the chosen side leaves rounded corners only on the other
		// side.
		int sliceWidth = buttonWidth / 2;
		if(sliceWidth % 2 != 0)
			sliceWidth += 1;
		if(leftSide)
			addBitmapToImage(rRect, Bitmap.createBitmap(lSquare, 0, 0, sliceWidth, lSquare.getHeight()), "LEFT");
		else
			addBitmapToImage(rRect, Bitmap.createBitmap(lSquare, lSquare.getWidth() - sliceWidth, 0, sliceWidth, lSquare.getHeight()), rRect.getWidth() - sliceWidth, 0);

		/*******************************************************************
		 * textSquare is the bitmap for the text side
		 * priceSquare is the bitmap for the price side
		 */
		if(program.isPaxHandheld())
			totalWidth = buttonWidth;
		Bitmap priceSquare = getRoundedSquareBitmap(totalWidth, desiredHeight, .00001f, false, Color.GRAY, Color.LTGRAY, 1, false);


		//Now add the text to the button with side priority
		Bitmap textSquare = Bitmap.createBitmap(textSquareWidth, desiredHeight / 10 * 8, Config.ARGB_8888);
		if(text != null && !text.isEmpty())
		{
			if(leftSide)
			{
				Font tempF = getFont("NORMAL", "HAND_HELD_MENU_PAGE_BUTTONS");
				// Wrapping happens only off Pax, with a positive price, and when the text is wider
				// than totalWidth minus the text square. Otherwise the text is drawn on one
				// centered line.
				if(program.isPaxHandheld() || price <= 0 || textWidth <= (totalWidth - textSquare.getWidth()))
					textSquare = addTextToImage(textSquare, text, tempF, Color.BLACK, "CENTER");
				else
				{
					// The font drops to 3/4 size here (34 becomes 25.5). The right-side branch
					// drops it to 2/3.
					tempF.size = (tempF.size / 4f * 3f);
					String[] wrappedText = wrapText(text, tempF, totalWidth - textSquare.getWidth());
					ArrayList<Bitmap> drawList = new ArrayList<>();
					Bitmap tempB = null;
					int lineHeight = 0;
					int pLineHeight = 0;
					int dLineHeight = 0;
					int dLineSpacing =0;
					String thisLine = null;
					int numLines = wrappedText.length;

					pLineHeight = textSquare.getHeight();
					// The square height is split per line, less 1/6 for each extra line. A height
					// of 80 with 2 lines gives 40 - 6 = 34, and with 3 lines gives 26 - 8 = 18.
					dLineHeight = (pLineHeight / numLines);
					dLineSpacing = (dLineHeight / 6) * (numLines - 1);
					lineHeight = dLineHeight - dLineSpacing;

					//Create a bitmap for each line of text
					for(int i = 0; i < wrappedText.length; i++)
					{
						thisLine = wrappedText[i];
						if(thisLine == null || thisLine.isEmpty())
							continue;
						tempB = createBitmapWithText(thisLine, tempF, Color.BLACK);
						// Only the lower two thirds of each rendered line is kept. The right-side
						// branch keeps the lower three quarters.
						tempB = Bitmap.createBitmap(tempB, 0, tempB.getHeight() / 3, tempB.getWidth(), tempB.getHeight() / 3 * 2);

						//Pad out the line to the text area width, aligned right
						Bitmap tempBTwo = Bitmap.createBitmap(totalWidth - (priceWidth + ((priceWidth / 5) * 2)), tempB.getHeight(), Config.ARGB_8888);
						addBitmapToImage(tempBTwo, tempB, "RIGHT");

						drawList.add(tempBTwo);
						//Add the bitmap to the list
					}

					// Used when the line height rounds to 0 or every line was empty. A sample
					// string sets the height and a blank row is drawn.
					if(lineHeight == 0 || drawList.size() == 0)
					{
						tempB = createBitmapWithText("AbcDefG", tempF, Color.BLACK);
						lineHeight = tempB.getHeight();
						drawList.add(Bitmap.createBitmap(totalWidth - textSquare.getWidth(), lineHeight, Config.ARGB_8888));
					}

					int nextRowBegin = 0;
					int numDraws = drawList.size();
					int leftOffset = 0;

					// Rows shift left by a third of the padding and start at y = 1. Each row steps
					// down by lineHeight plus a sixth, e.g. 34 gives a step of 39.
					leftOffset = textPadding / 3 * -1;
					nextRowBegin = 1;

					int bottomSpacing = lineHeight / 6;
					for(int i=0; i<numDraws; i++)
					{
						Bitmap draw = drawList.get(i);
						if(leftSide == true)
							textSquare = addBitmapToImage(textSquare, draw, leftOffset, nextRowBegin);
						else
							textSquare = addBitmapToImage(textSquare, draw, nextRowBegin);

						nextRowBegin += (lineHeight + bottomSpacing);

					}

				}
				if(program.isPaxHandheld())
					addBitmapToImage(rRect, textSquare, "RIGHT");
				else
					addBitmapToImage(rRect, textSquare, "RIGHT|CENTER");
			}
			else
			{
				Font tempF = getFont("NORMAL", "HAND_HELD_MENU_PAGE_BUTTONS");
				if(program.isPaxHandheld() || price <= 0 || textWidth <= (rRect.getWidth() - (priceWidth + ((priceWidth / 5) * 2))))
					textSquare = addTextToImage(textSquare, text, tempF, Color.BLACK, "CENTER");
				else
				{
					tempF.size = (tempF.size / 3f * 2f);
					String[] wrappedText = wrapText(text, tempF, rRect.getWidth() - (priceWidth + ((priceWidth / 5) * 2)));
					ArrayList<Bitmap> drawList = new ArrayList<>();
					Bitmap tempB = null;
					int lineHeight = 0;
					int pLineHeight = 0;
					int dLineHeight = 0;
					int dLineSpacing =0;
					String thisLine = null;
					int numLines = wrappedText.length;

					pLineHeight = textSquare.getHeight();
					dLineHeight = (pLineHeight / numLines);
					dLineSpacing = (dLineHeight / 6) * (numLines - 1);
					lineHeight = dLineHeight - dLineSpacing;

					//Create a bitmap for each line of text
					for(int i = 0; i < wrappedText.length; i++)
					{
						thisLine = wrappedText[i];
						if(thisLine == null || thisLine.isEmpty())
							continue;
						tempB = createBitmapWithText(thisLine, tempF, Color.BLACK);
						tempB = Bitmap.createBitmap(tempB, 0, tempB.getHeight() / 4, tempB.getWidth(), tempB.getHeight() / 4 * 3);

						//Pad out the line to the text area width, aligned left
						Bitmap tempBTwo = Bitmap.createBitmap(rRect.getWidth() - (priceWidth + ((priceWidth / 5) * 2)), tempB.getHeight(), Config.ARGB_8888);
						addBitmapToImage(tempBTwo, tempB, "LEFT");

						drawList.add(tempBTwo);
						//Add the bitmap to the list
					}

					if(lineHeight == 0 || drawList.size() == 0)
					{
						tempB = createBitmapWithText("AbcDefG", tempF, Color.BLACK);
						lineHeight = tempB.getHeight();
						drawList.add(Bitmap.createBitmap(totalWidth - textSquare.getWidth(), lineHeight, Config.ARGB_8888));
					}

					int nextRowBegin = 0;
					int numDraws = drawList.size();
					int leftOffset = 0;

					leftOffset = textPadding / 3;
					nextRowBegin = 1;

					int bottomSpacing = lineHeight / 6;
					for(int i=0; i<numDraws; i++)
					{
						Bitmap draw = drawList.get(i);
						if(leftSide == true)
							textSquare = addBitmapToImage(textSquare, draw, leftOffset, nextRowBegin);
						else
							textSquare = addBitmapToImage(textSquare, draw, 1, nextRowBegin);
						nextRowBegin += (lineHeight + bottomSpacing);

					}
				}
				if(program.isPaxHandheld())
					addBitmapToImage(rRect, textSquare, "LEFT");
				else
					addBitmapToImage(rRect, textSquare, "LEFTPADDED|CENTER");
			}
		}

		if(price != 0 && absoluteRightPrice != null)
		{
			if(leftSide)
			{
				//Place it on the left
				addBitmapToImage(priceSquare, absoluteRightPrice, "LEFTPADDED|CENTER");
				//Clip the image to keep only the price part on the left
				Bitmap tab;
				if(program.isPaxHandheld())
					tab = Bitmap.createBitmap(priceSquare, 0, 0, (priceWidth + ((priceWidth / 5) * 2)), priceSquare.getHeight());
				else
					tab = Bitmap.createBitmap(priceSquare, 0, 0, priceSquare.getWidth() - textSquare.getWidth(), priceSquare.getHeight());
				addBitmapToImage(rRect, tab, "LEFT");
			}
			else
			{
				//Place it on the right
				addBitmapToImage(priceSquare, absoluteRightPrice, "RIGHTPADDED|CENTER");
				//Clip the image to keep only the price part on the right
				Bitmap tab;
				if(program.isPaxHandheld())
					tab = Bitmap.createBitmap(priceSquare, totalWidth - (priceWidth + ((priceWidth / 5) * 2)), 0, (priceWidth + ((priceWidth / 5) * 2)), priceSquare.getHeight());
				else
					tab = Bitmap.createBitmap(priceSquare, textSquare.getWidth(), 0, priceSquare.getWidth() - textSquare.getWidth(), priceSquare.getHeight());
				// The tab is placed 2 px right of flush with the button's right edge.
				addBitmapToImage(rRect, tab, buttonWidth - tab.getWidth() + 2, 0);
			}
		}

		Bitmap fullSquare = rRect;
		if(pizzaDrawable != null)
		{
			int squareWidth = pizzaDrawableWidth;
			int pwLiteral = pizzaDrawable.getIntrinsicWidth();
			if(leftSide)
			{
				Bitmap pizzaSquare = getRoundedSquareBitmap(squareWidth, desiredHeight, 0.16f, false, Color.GRAY, Color.WHITE, 1, false);
				// Only 8 1/3 icon widths plus 2 px of the 9-wide pizza square are kept. With an
				// icon width of 30, that is 252 of 270.
				int allowedWidth = pwLiteral * 8 + (pwLiteral / 3) + 2;
				Bitmap pizzaSide = Bitmap.createBitmap(pizzaSquare, 0, 0, allowedWidth, pizzaSquare.getHeight());
				fullSquare = Bitmap.createBitmap(fullSquare.getWidth() + pizzaSide.getWidth(), desiredHeight, Config.ARGB_8888);
				addBitmapToImage(fullSquare, pizzaSide, "LEFT");
				addBitmapToImage(fullSquare, rRect, pizzaSide.getWidth(), 0);
			}
			else
			{
				Bitmap pizzaSquare = getRoundedSquareBitmap(squareWidth, desiredHeight, 0.16f, false, Color.GRAY, Color.WHITE, 1, false);
				int allowedWidth = pwLiteral * 8 + (pwLiteral / 3) + 2;
				Bitmap pizzaSide = Bitmap.createBitmap(pizzaSquare, pwLiteral - (pwLiteral / 3), 0, allowedWidth, pizzaSquare.getHeight());
				fullSquare = Bitmap.createBitmap(fullSquare.getWidth() + pizzaSide.getWidth(), desiredHeight, Config.ARGB_8888);
				addBitmapToImage(fullSquare, rRect, "LEFT");
				addBitmapToImage(fullSquare, pizzaSide, rRect.getWidth(), 0);

			}
		}

		Drawable pressedState = new BitmapDrawable(program.getActivity().getResources(), fullSquare);
		// The result is stored under the same key that was looked up, so later calls skip all the
		// drawing.
		saveImage(appliedTextStyle + desiredWidth + "X" + desiredHeight, pressedState);
		return pressedState;
	}

	@Override
	public Drawable getPressedState(String key, Drawable image, boolean bright)
	{
		Drawable saveReturn = null;
		try
		{
			saveReturn = images.get(key);
			if(saveReturn != null)
				return saveReturn;
			Bitmap source = null;
			// Only bitmap and nine-patch drawables yield a source. A nine-patch gives a blank
			// bitmap of its intrinsic size. Any other type leaves source null, and the failure is
			// caught below.
			if(image != null && image instanceof BitmapDrawable)
				source = ((BitmapDrawable)image).getBitmap();
			else if(image != null && image instanceof NinePatchDrawable)
				source = Bitmap.createBitmap(image.getIntrinsicWidth(), image.getIntrinsicHeight(), Config.ARGB_8888);
			Bitmap tempBitmap = tintImage(source, bright);
			Drawable pressedState = new BitmapDrawable(program.getActivity().getResources(), tempBitmap);
			saveReturn = pressedState;
			saveImage(key, pressedState);
			return pressedState;
		}
		catch(Exception ex)
		{
			// Exceptions are reported, not rethrown. The caller gets null unless the pressed
			// drawable was already built.
			program.raiseException(ex);
		}
		return saveReturn;
	}

	/**
	 * Returns a new ARGB_8888 bitmap the size of source, drawn through a color matrix. A null
	 * source throws here.
	 */
	public Bitmap tintImage(Bitmap source, boolean bright)
	{
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0.0f);
		Paint paint = new Paint();
		if(bright == true)
		{
			float mult = 0.85f;
			float add = 0.2f;
			// Scales RGB by 0.85 and alpha by 0.2, so opaque white becomes RGB about 216 at alpha
			// about 51. The non-bright branch keeps alpha at 1.0.
			cm.setScale(mult, mult, mult, add);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
		}
		else
		{
			float mult = 0.85f;
			float add = 1.0f;
			cm.setScale(mult, mult, mult, add);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
		}
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		Bitmap retVal = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(retVal);
		canvas.drawBitmap(source, 0, 0, paint);
		return retVal;
	}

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

    /**
     * Draws foreground onto background in place and returns the same bitmap. The background must
     * be mutable for new Canvas to accept it. x and y are the top-left corner of the foreground.
     * An unknown position leaves both at 0, so the foreground is drawn at the top-left corner with
     * no centering.
     */
    private Bitmap addBitmapToImage(Bitmap background, Bitmap foreground, String position)
    {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        int x = 0;
        int y = 0;
        int bgCenterX = background.getWidth() / 2;
        int bgCenterY = background.getHeight() / 2;
        int fgCenterX = foreground.getWidth() / 2;
        int fgCenterY = foreground.getHeight() / 2;

        if (position.equalsIgnoreCase("RIGHT"))
        {
            y = 0;
            x = background.getWidth() - foreground.getWidth();
        }
        else if (position.equalsIgnoreCase("RIGHT|CENTER"))
        {
            y = bgCenterY - fgCenterY;
            x = background.getWidth() - foreground.getWidth();
        }
        else if (position.equalsIgnoreCase("RIGHTPADDED|CENTER"))
        {
            y = bgCenterY - fgCenterY;
            // The right padding is derived from the background height, not its width. Example: a
            // height of 80 gives 10 px.
            x = (background.getWidth() - foreground.getWidth()) - (background.getHeight() / 8);
        }
        else if (position.equalsIgnoreCase("RIGHTPADDED|CENTER|PADOFFSET"))
        {
            y = bgCenterY - fgCenterY;
            // Example: for 320x80, padding is 80/8 + 320/16 = 10 + 20 = 30 px on top of right
            // alignment.
            x = (background.getWidth() - foreground.getWidth()) - (background.getHeight() / 8) - (background.getWidth() / 16);
        }
        else if (position.equalsIgnoreCase("RIGHTPADDED"))
        {
            y = 0;
            x = (background.getWidth() - foreground.getWidth()) - (background.getHeight() / 8);
        }
        else if (position.equalsIgnoreCase("RIGHTPADDEDWITHPREPAD|CENTER"))
        {
            y = bgCenterY - fgCenterY;
            x = (background.getWidth() - foreground.getWidth()) - (background.getWidth() / 15);
        }
        else if (position.equalsIgnoreCase("RIGHT|ALIGN"))
        {
            y = 0;
            x = background.getWidth() - foreground.getWidth();
        }
        else if (position.equalsIgnoreCase("RIGHT|BOTTOM"))
        {
            y = getBitMapHeight(background) - foreground.getHeight();
            x = background.getWidth() - foreground.getWidth();
            y = y - (foreground.getHeight() / 4);
        }
        else if (position.equalsIgnoreCase("RIGHT|TOP|RADIUSOFFSET"))
        {
            y = bgCenterY - fgCenterY;
            // This nets an upward shift of h/7 - h/16 from center. Example: h = 112 gives 16 - 7 =
            // 9 px.
            y = y - (background.getHeight() / 7);
            y = y + (background.getHeight() / 16);
            x = background.getWidth() - foreground.getWidth() - (foreground.getWidth() / 2) - (background.getHeight() / 8);
        }
        else if (position.equalsIgnoreCase("RIGHT|INFO|BOTTOM"))
        {
            y = getBitMapHeight(background) - foreground.getHeight();
            y = y - (foreground.getHeight() / 4);
            x = (background.getWidth() - (background.getHeight() / 8) - (foreground.getWidth() / 4) - (foreground.getWidth()));

        }
        else if (position.equalsIgnoreCase("CENTER"))
        {
            y = bgCenterY - fgCenterY;
            x = bgCenterX - fgCenterX;
        }
        else if (position.equalsIgnoreCase("CENTER|TOP"))
        {
            y = background.getHeight() - foreground.getHeight();
            x = (background.getWidth() - (foreground.getWidth()));
        }
        else if (position.equalsIgnoreCase("RIGHTPADDEDWITHPREPAD|TOP"))
        {
            y = background.getHeight() - foreground.getHeight();
            x = (background.getWidth() - foreground.getWidth()) - (background.getWidth() / 15);
        }
        else if (position.equalsIgnoreCase("CENTER|TOP|RADIUSOFFSET"))
        {
            y = bgCenterY - fgCenterY;
            x = bgCenterX - fgCenterX;
            y = y - (background.getHeight() / 7);
            y = y + (background.getHeight() / 16);
        }
        else if (position.equalsIgnoreCase("CENTER|BOTTOM"))
        {
            y = getBitMapHeight(background) - foreground.getHeight();
            x = bgCenterX - fgCenterX;
        }
        else if (position.equalsIgnoreCase("CENTER|BOTTOM|RADIUSOFFSET"))
        {
            y = (background.getHeight() - (foreground.getHeight()));
            x = bgCenterX - fgCenterX;
            // This vertical offset is derived from the background width, not its height.
            y = y - (background.getWidth() / 4);
        }
        else if (position.equalsIgnoreCase("CENTER|BOTTOM|PADOFFSET"))
        {
            y = (background.getHeight() - (foreground.getHeight()));
            x = bgCenterX - fgCenterX;
            y = y - (background.getHeight() / 10);
        }
        else if (position.equalsIgnoreCase("CENTER|BOTTOM|QBOFFSET"))
        {
            y = (background.getHeight() - (foreground.getHeight()));
            x = bgCenterX - fgCenterX;
            // Division happens before multiplication, so remainders are lost. Example: h = 210
            // gives 10*7 = 70, not 73.
            y = y - ((background.getHeight() / 20) * 7);
        }
        else if (position.equalsIgnoreCase("CENTER|BOTTOM|QBOFFSETPORTRAIT"))
        {
            y = (background.getHeight() - (foreground.getHeight()));
            x = bgCenterX - fgCenterX;
            y = y - ((background.getHeight() / 20) * 8);
        }
        else if (position.equalsIgnoreCase("CENTER|BOTTOM|BUTTONOFFSET"))
        {
            y = (background.getHeight() - (foreground.getHeight()));
            x = bgCenterX - fgCenterX;
            y = y - ((background.getHeight() / 20) * 9);
        }
        else if (position.equalsIgnoreCase("CENTER|BOTTOMPADDED"))
        {
            y = (background.getHeight() - (foreground.getHeight()));
            x = bgCenterX - fgCenterX;
            y = y - ((background.getHeight() / 10) * 4);
        }
        else if (position.equalsIgnoreCase("LEFT"))
        {
            x = 0;
            y = bgCenterY - fgCenterY;
        }
        else if (position.equalsIgnoreCase("LEFT|CENTER"))
        {
            x = (background.getWidth() / 2) - (foreground.getWidth());
            y = (background.getHeight() - (foreground.getHeight()));
            y = y - ((background.getHeight() / 10) * 4);
        }
        else if (position.equalsIgnoreCase("LEFT|CENTER|BUTTONOFFSET"))
        {
            x = (background.getWidth() / 2) - (foreground.getWidth());
            y = (background.getHeight() - (foreground.getHeight()));
            y = y - ((background.getHeight() / 20) * 9);
        }
        else if (position.equalsIgnoreCase("LEFT|ALIGN|CENTER"))
        {
            y = bgCenterY - fgCenterY;
            x = ((background.getWidth()/2) - foreground.getWidth());
            // This moves left by a third of the gap between the foreground and the horizontal
            // center. Example: w = 300 and fgw = 60 give d = 90, so x = 90 - 30 = 60.
            x = x - ((background.getWidth()/2) - foreground.getWidth())/3;
        }
        else if (position.equalsIgnoreCase("LEFT|ALIGN"))
        {
            y = 0;
            x = (background.getHeight() / 8);
        }
        else if (position.equalsIgnoreCase("LEFT|TOP|RADIUSOFFSET"))
        {
            y = bgCenterY - fgCenterY;
            y = y - (background.getHeight() / 7);
            y = y + (background.getHeight() / 16);
            x = (background.getHeight() / 8) + (foreground.getWidth() / 2);
        }
        else if (position.equalsIgnoreCase("LEFT|CENTER|PADOFFSET"))
        {
            y = bgCenterY - fgCenterY;
            x = (background.getHeight() / 16);
        }
        else if (position.equalsIgnoreCase("LEFTPADDED|CENTER"))
        {
            y = bgCenterY - fgCenterY;
            x = (background.getHeight() / 8);
        }
        else if (position.equalsIgnoreCase("LEFT|BOTTOM"))
        {
            y = getBitMapHeight(background) - foreground.getHeight();
            x = (background.getHeight() / 8);
            y = y - (foreground.getHeight() / 4);
        }
        else if (position.equalsIgnoreCase("LEFT|INFO|BOTTOM"))
        {
            y = getBitMapHeight(background) - foreground.getHeight();
            x = ((background.getHeight() / 8) + (foreground.getWidth() / 4));
            y = y - (foreground.getHeight() / 4);
        }

        Canvas canvas = new Canvas(background);
        canvas.drawBitmap(foreground, x, y, paint);
        return background;
    }

    /**
     * alignment is passed as the y coordinate. With x fixed at 0, the foreground is always
     * centered horizontally, and an alignment of 0 or less centers it vertically too.
     */
    private Bitmap addBitmapToImage(Bitmap background, Bitmap foreground, int alignment)
    {
        return addBitmapToImage(background, foreground, 0, alignment);
    }

    private Bitmap addBitmapToImage(Bitmap background, Bitmap foreground, int x, int y)
    {
        try
        {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            int bgCenterX = background.getWidth() / 2;
            int bgCenterY = getBitMapHeight(background) / 2;
            int fgCenterX = foreground.getWidth() / 2;
            int fgCenterY = foreground.getHeight() / 2;

            // Only an x of exactly 0 is replaced by the centered column, and a negative x is kept.
            // For y, any value of 0 or less is replaced by the centered row.
            if (x == 0)
            {
                x = bgCenterX - fgCenterX;
            }
            if (y <= 0)
            {
                y = bgCenterY - fgCenterY;
            }

            Canvas canvas = new Canvas(background);
            canvas.drawBitmap(foreground, x, y, paint);
        }
        catch (Exception ex)
        {
            program.raiseException(ex);
        }
        return background;
    }
    private Bitmap addTextToImage(Bitmap background, String receiptLine, Font font, int fontColor, String position)
    {

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        int bgCenterX = background.getWidth() / 2;
        int bgCenterY = getBitMapHeight(background) / 2;

        Rect textBounds = new Rect();
        Rect charBounds = new Rect();

        paint.setTypeface(font.typeface);
        paint.setTextSize(font.size);
        // This paint has no color set and is used only to measure. The text itself is drawn by the
        // int overload with its own paint.
        paint.getTextBounds(receiptLine, 0, receiptLine.length(), textBounds);
        paint.getTextBounds("x", 0, 1, charBounds);

        int textCenterX = textBounds.width() / 2;
        int textCenterY = textBounds.height() / 2;
        int textHeight = textBounds.height();
        // For multi-line text, the single measured bounds height is multiplied by the line count
        // plus half a line. Example: a bounds height of 20 with 3 lines gives 60 + 10 = 70. split
        // drops trailing empty lines, so a final "\n" adds nothing.
        if (receiptLine.contains("\n"))
        {
            String[] lines = receiptLine.split("\n");
            textHeight = textHeight * lines.length;
            textHeight = textHeight + (textBounds.height() / 2);
        }
        int y = 0;
        int x = 0;

        int centerCorrection = 0;

        try
        {
            // This is half the difference between getBitMapHeight and getHeight. It stays 0 if
            // that call throws, and only "CENTER|BOTTOMPADDED" uses it.
            centerCorrection = (getBitMapHeight(background) - background.getHeight()) / 2;
        }
        catch(Exception ex2)
        {

        }

        if (position.equalsIgnoreCase("RIGHT"))
        {
            y = 0;
            x = background.getWidth() - textBounds.width();
        }
        else if (position.equalsIgnoreCase("RIGHT|TOP"))
        {
            y = textCenterY;
            x = background.getWidth() - textBounds.width();
        }
        else if (position.equalsIgnoreCase("RIGHT|CLOSE"))
        {
            // Six half-widths means the text starts roughly three text widths from the right edge,
            // so it can go negative for wide text. A negative x is then replaced by the centered
            // column.
            x = background.getWidth() - (textCenterX * 6);
            // Integer halving comes first. Example: textCenterY = 9 gives 4*5 = 20.
            y = (textCenterY / 2) * 5;
        }
        else if (position.equalsIgnoreCase("RIGHT|CENTER"))
        {
            y = bgCenterY - textCenterY;
            x = background.getWidth() - textBounds.width();
        }
        else if (position.equalsIgnoreCase("RIGHT|ALIGN|CENTER"))
        {
            y = bgCenterY - textCenterY;
            // This simplifies to width/2, so the text starts at the horizontal center whatever its
            // width. Example: w = 300 and textWidth = 80 give 300 - 80 - 70 = 150.
            x = background.getWidth() - textBounds.width() - ((background.getWidth() / 2) - textBounds.width());
        }
        else if (position.equalsIgnoreCase("DELIVERY|RIGHT|CENTER"))
        {
            y = bgCenterY - textBounds.height();
            x = background.getWidth() - textBounds.width() - ((background.getWidth() / 2) - textBounds.width());
        }
        else if (position.equalsIgnoreCase("RIGHT|ALIGN|TOPCENTER"))
        {
            y = (background.getHeight() / 2) - (textHeight);
            x = (background.getWidth() / 2 + (charBounds.width()));
        }
        else if (position.equalsIgnoreCase("RIGHT|ALIGN|TOPCENTER|OFFSET"))
        {
            y = (background.getHeight() / 2) - (textHeight);
            y = y - (textHeight / 4);
            x = (background.getWidth() / 2 + (charBounds.width()));
        }
        else if (position.equalsIgnoreCase("RIGHT|ALIGN"))
        {
            y = 0;
            x = background.getWidth() - textBounds.width();
        }
        else if (position.equalsIgnoreCase("RIGHT|BOTTOM"))
        {
            y = getBitMapHeight(background) - textBounds.height();
            x = background.getWidth() - textBounds.width();
        }
        else if (position.equalsIgnoreCase("RIGHT|CENTER|BOTTOMPADDED"))
        {
            y = getBitMapHeight(background);
            y = y - (background.getHeight() / 3);
            x = (background.getWidth() / 2 + (charBounds.width() * 2));
            y = y + textCenterY;
        }
        else if (position.equalsIgnoreCase("CENTER"))
        {
            TextPaint textPaint = new TextPaint(paint);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setTypeface(font.typeface);
            textPaint.setTextSize(font.size);
            // Here the StaticLayout is used only to measure the block height for vertical
            // centering. The y position is taken from getHeight, while x comes from the bgCenterX
            // computed with getWidth.
            int width = Math.round(StaticLayout.getDesiredWidth(receiptLine, textPaint));
            StaticLayout staticLayout = new StaticLayout(receiptLine, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 0, 0, false);
            int height = staticLayout.getHeight() / 2;
            x = bgCenterX - (staticLayout.getWidth() / 2);
            y = (background.getHeight() /2) - height;
        }
        else if (position.equalsIgnoreCase("CENTER|TOP"))
        {
            y = bgCenterY - textCenterY;
            x = background.getWidth() - textBounds.width();
        }
        else if (position.equalsIgnoreCase("CENTER|BOTTOM"))
        {
            x = bgCenterX - textCenterX;
            y = background.getHeight() - (background.getWidth()/ 3);
        }
        else if (position.equalsIgnoreCase("CENTER|BOTTOM|ROUNDBUTTON"))
        {
            x = bgCenterX - textCenterX;
            y = background.getHeight() - (background.getHeight()/ 3);
        }
        else if (position.equalsIgnoreCase("CENTER|BOTTOM|RADIUSOFFSET"))
        {
            x = bgCenterX - textCenterX;
            y = background.getHeight() - textBounds.height() - (background.getWidth()/ 4);
            int radius = (background.getHeight() / 2);
            y = y - (radius / 16);
        }
        else if (position.equalsIgnoreCase("CENTER|BOTTOMPADDED"))
        {
            x = bgCenterX - textCenterX;
            // The fixed 16 px is not scaled with the font or bitmap size.
            y = (background.getHeight() / 2) - (textCenterY + centerCorrection + 16);
        }
        else if (position.equalsIgnoreCase("CENTER|BOTTOMPADDED2"))
        {
            x = bgCenterX- textCenterX;
            y = 1;

        }
        else if (position.equalsIgnoreCase("CENTER|LEFT|RADIUSOFFSET"))
        {
            TextPaint textPaint = new TextPaint(paint);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setTypeface(font.typeface);
            textPaint.setTextSize(font.size);
            int width = Math.round(StaticLayout.getDesiredWidth(receiptLine, textPaint));
            StaticLayout staticLayout = new StaticLayout(receiptLine, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 0, 0, false);
            int height = staticLayout.getHeight() / 2;
            // Shifts the centered block right by w/16 + w/32. Example: w = 320 gives 20 + 10 = 30
            // px.
            x = bgCenterX - (staticLayout.getWidth() / 2) + (background.getWidth() / 16) + (background.getWidth() / 32);
            y = (background.getHeight() /2) - height;
        }
        else if (position.equalsIgnoreCase("CENTER|RIGHT|RADIUSOFFSET"))
        {
            TextPaint textPaint = new TextPaint(paint);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setTypeface(font.typeface);
            textPaint.setTextSize(font.size);
            int width = Math.round(StaticLayout.getDesiredWidth(receiptLine, textPaint));
            StaticLayout staticLayout = new StaticLayout(receiptLine, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 0, 0, false);
            int height = staticLayout.getHeight() / 2;
            // Mirrors the LEFT variant, shifting left by w/16 + w/32.
            x = bgCenterX - (staticLayout.getWidth() / 2) - (background.getWidth() / 16) - (background.getWidth() / 32);
            y = (background.getHeight() /2) - height;
        }
        else if (position.equalsIgnoreCase("LEFT"))
        {
            y = 0;
            x = 0;
        }
        else if (position.equalsIgnoreCase("LEFT|CENTER"))
        {
            x = 0;
            y = bgCenterY - textCenterY;
        }
        else if (position.equalsIgnoreCase("LEFT|ALIGN"))
        {
            x = (background.getWidth() / 8) + (background.getWidth() / 32);
            y = bgCenterY - textBounds.height() - 2;
        }
        else if (position.equalsIgnoreCase("LEFT|CENTER|BOTTOMPADDED"))
        {
            x = (background.getWidth() / 2) - (charBounds.width() * 2) - textBounds.width();
            y = (background.getHeight() - (background.getHeight() / 3));
            y = y + textCenterY;
        }
        // A position that matched no branch leaves x and y at 0, which the next overload turns
        // into centered text. Branches that produce a non-positive x or y are likewise centered on
        // that axis.
        return addTextToImage(background, receiptLine, font, fontColor, y, x);
    }
    // Non-positive coordinates fall back to centering the text on the background.
    private Bitmap addTextToImage(Bitmap background, String receiptLine, Font font, int fontColor, int y, int x)
    {
        if (font == null)
            return null;

        try
        {
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fontColor);
            paint.setAntiAlias(true);

            TextPaint textPaint = new TextPaint(paint);

            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setTypeface(font.typeface);
            textPaint.setTextSize(font.size);
            // Trimming happens only here, so the string overload positioned the untrimmed text.
            // Leading or trailing spaces shift the result by their measured width.
            receiptLine = receiptLine.trim();
            // Adding 0.5 before rounding keeps the layout at least as wide as the measured text,
            // so StaticLayout does not wrap a line. It also keeps the width at least 1 for empty
            // text (round(0.5f) = 1), which createBitmap requires. Example: a desired width of
            // 100.2 gives 101.
            int width = Math.round(StaticLayout.getDesiredWidth(receiptLine, textPaint) + 0.5f);

            StaticLayout staticLayout = new StaticLayout(receiptLine, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 0, 0, false);

            Bitmap layoutBitmap = Bitmap.createBitmap(width, staticLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvasA = new Canvas(layoutBitmap);
            canvasA.drawColor(Color.TRANSPARENT);

            canvasA.translate(0, 0);

            staticLayout.draw(canvasA);

            int centerX = background.getWidth() / 2;
            int centerY = getBitMapHeight(background) / 2;
            int bitmapCenterX = layoutBitmap.getWidth() / 2;
            int bitmapCenterY = layoutBitmap.getHeight() / 2;

            // Because zero or negative values mean "center here", a text block can never be drawn
            // at row 0 or column 0. For the same reason the string overload's "LEFT" (0,0) ends up
            // centered on both axes.
            if (y <= 0)
            {
                y = centerY - bitmapCenterY;
            }
            if (x <= 0)
            {
                x = centerX - bitmapCenterX;
            }

            Canvas canvas = new Canvas(background);
            // The y value is the top of the rendered text block, not a text baseline, because the
            // whole layout is first drawn into its own bitmap.
            canvas.drawBitmap(layoutBitmap, x, y, paint);
        }
        catch (Exception ex)
        {
            program.raiseException(ex);
        }
        return background;
    }

    //LRU cache for memory images
    private class LruImagesCache extends LruCache<String, Drawable> {
        public LruImagesCache(int maxSize) {
            super(maxSize);
        }

        /**
		 * Sizes are counted in whole kilobytes, so a bitmap under 1024 bytes counts as 0. A null
		 * or non-bitmap drawable also counts as 0 and never adds to the cache's total.
		 */
        @Override
        protected int sizeOf(String key, Drawable value) {
            // Sizes are in kilobytes, so the cache limit given to the constructor is in kilobytes
            // too. A 200x100 ARGB_8888 bitmap is 80,000 bytes and counts as 78. A null value, or
            // one that is not a BitmapDrawable, counts as 0.
            int size = 0;

            try {
                if (value != null)
                    size = ((BitmapDrawable) value).getBitmap().getByteCount() / 1024;
            } catch (Exception ex) {
            }

            return size;
        }
    }

    //create an image, with transparent background, with text
    private Bitmap createBitmapWithText(String text, Font font, int textColor) {

        //sanity check - must have a valid font
        if (font == null) { return null; }

        StaticLayout sl;
        Bitmap tmpImage;

        String testStyObj = text;

        try {
            Paint testPaint = new Paint();
            testPaint.setStyle(Paint.Style.FILL);
            testPaint.setColor(textColor);
            testPaint.setAntiAlias(true);
            TextPaint textPaint = new TextPaint(testPaint);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setTypeface(font.typeface);
            textPaint.setTextSize(font.size);
            testStyObj = testStyObj.trim();

            // Adding 0.5 before rounding keeps a fractional width from being cut off: 37.2 becomes
            // 38, and an exact 37.0 also becomes 38.
            int w = Math.round(StaticLayout.getDesiredWidth(testStyObj, textPaint) + 0.5f);

            sl = new StaticLayout(testStyObj, textPaint, w, Layout.Alignment.ALIGN_NORMAL, 0, 0, false);

            int h = sl.getHeight();

            // ensure image will be no smaller than 1X1
            if (w == 0 || h == 0) {
                sl = new StaticLayout(" ", textPaint, 1, Layout.Alignment.ALIGN_NORMAL, 0, 0, false);

                w = 1;
                h = 1;
            }

            // create bitmap and draw layout
            tmpImage = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(tmpImage);
            c.drawColor(0);
            c.translate(0, 0);
            sl.draw(c);
            return (tmpImage);

        } catch (Exception ex) {

            // Null text or any layout failure ends up here. The result is still a 1x1 transparent
            // bitmap, never null, and the text received is logged.
            Paint testPaint = new Paint();
            testPaint.setStyle(Paint.Style.FILL);
            testPaint.setColor(textColor);
            testPaint.setAntiAlias(true);
            TextPaint textPaint = new TextPaint(testPaint);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setTypeface(font.typeface);
            textPaint.setTextSize(font.size);

            sl = new StaticLayout(" ", textPaint, 1, Layout.Alignment.ALIGN_NORMAL, 0, 0, false);

            int h = 1;
            int w = 1;

            // create bitmap and draw layout
            tmpImage = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(tmpImage);
            c.drawColor(0);
            c.translate(0, 0);
            sl.draw(c);

            //report error
            program.log("Problem Creating Bitmap with Text. Data Received: " + testStyObj);
            program.log(Utility.getExceptionText(ex));

            //return bitmap (default - 1px, transparent)
            return (tmpImage);
        }
    }

    //create an image, with transparent background, with text that wraps to multiple lines
    private Bitmap createBitmapWithWrappedText(String text, int parentWidth, Font font, int textColor, String alignment) {
        if (font == null)
            return null;

        Bitmap bmp = null;
        try {

            //wrap text
            String[] lines = wrapText(text.replace("\n", ""), font, parentWidth);

            //create bitmap for each line, and include in array
            ArrayList<Bitmap> finalTxtLines = new ArrayList<>();
            int h = 0;
            for (String line : lines) {
                Bitmap line_bmp = createBitmapWithText(line, font, textColor);
                finalTxtLines.add(line_bmp);
                h = line_bmp.getHeight();
            }

            //create 1 image, and join lines
            int overlap = (h / 4) * -1;
            // Every line is given the height of the last one, and each line after the first is
            // pulled up by a quarter of that height. With h = 40 and 3 lines, overlap is -10, the
            // image is 40*3 + 2*(-10) = 100 pixels high, and the lines are placed at y = 1, 31 and
            // 61. An empty line list or a parentWidth of 0 gives a zero size, which createBitmap
            // rejects; the catch reports it and null is returned.
            bmp = Bitmap.createBitmap(parentWidth, h * lines.length + (lines.length - 1) * overlap, Bitmap.Config.ARGB_8888);
            int y = 1;
            for (int i = 0; i < finalTxtLines.size(); i++) {

                bmp = addBitmapToImage(bmp, finalTxtLines.get(i), y);
                y += (h + overlap);
            }

        } catch (Exception ex) {
            //report error
            program.raiseException(ex);

        }

        //return image
        return bmp;
    }

    //create a barcode image
    @Override
    public Bitmap createBitmapWithBarcode(String text, int fontSize) {

        Bitmap bmp = null;

        try {

            // Without the barcode typeface no image is made and null is returned.
            if (barCodeTypeface == null)
                return null;

            Paint testPaint = new Paint();
            testPaint.setStyle(Paint.Style.FILL);
            testPaint.setColor(Color.BLACK);
            testPaint.setAntiAlias(true);
            TextPaint textPaint = new TextPaint(testPaint);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setTypeface(barCodeTypeface);
            textPaint.setTextSize(fontSize);

            Paint testPaint2 = new Paint();
            testPaint2.setStyle(Paint.Style.FILL);
            testPaint2.setColor(Color.BLACK);
            testPaint2.setAntiAlias(true);
            TextPaint textPaint2 = new TextPaint(testPaint2);
            textPaint2.setTextAlign(Paint.Align.LEFT);
            Font font = getFont("Bold", "SMALL");
            textPaint2.setTypeface(font.typeface);
            textPaint2.setTextSize(20);

            StaticLayout sl;
            String style = text.trim();

            int w = Math.round(StaticLayout.getDesiredWidth(style, textPaint) + 0.5f);
            StaticLayout.getDesiredWidth(style, textPaint2);
            int h = 0;

            sl = new StaticLayout(style, textPaint, w, Layout.Alignment.ALIGN_NORMAL, 0, 0, false);

            h = sl.getHeight();

            if (w == 0 || h == 0) {
                sl = new StaticLayout(" ", textPaint, 1, Layout.Alignment.ALIGN_NORMAL, 0, 0, false);

                w = 1;
                h = 1;
            }

            // create bitmap and draw layout
            Bitmap tmpImage = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(tmpImage);
            c.drawColor(0);
            c.translate(0, 0);
            sl.draw(c);

            //create a copy of the bitmap
            bmp = tmpImage.copy(tmpImage.getConfig(), tmpImage.isMutable());

            //cleanup and recycle source bitmap
            tmpImage.recycle();

        } catch (Exception ex) {
        }
        return bmp;
    }

    //get an image from the tablet
    private Drawable getImageSAVE(String fileName) {

        Drawable obj = null;

        try {
            obj = images.get(fileName);

            if (obj != null) {
                return obj;
            } else {
                try {
                    // Same resource lookup as the last branch of getImage: a missing resource
                    // falls back to whiteroundedtile, and the result goes into the LRU cache.
                    int id = program.getActivity().getResources().getIdentifier(fileName, "drawable", program.getActivity().getPackageName());
                    if (id > 0) {
                        obj = program.getActivity().getResources().getDrawable(id);
                    }

                    if (obj == null) {
                        obj = program.getActivity().getResources().getDrawable(R.drawable.whiteroundedtile);
                    }
                } catch (Exception ex) {
                    program.raiseException(ex);
                }
            }

            if (obj == null)
                return obj;

            saveImage(fileName, obj);
        } catch (Exception ex) {
            program.raiseException(ex);
        }
        return obj;
    }

    //get an image from the tablet
    private Drawable getImage(String fileName) {
        Drawable obj = null;
        String tmpFileName;

        try {

            //menu button images are read from the Buttons image sub-folder
            if (fileName.contains("HandHeld_MenuButton")) {
                tmpFileName = fileName + ".png";
                String imgDir = baseUserDir + System.getProperty("file.separator") + "Images" + System.getProperty("file.separator") + "Buttons";

                File parentDir = null;
                parentDir = new File(imgDir);
                if (!parentDir.exists()) {
                    return null;
                }

                imgDir = imgDir + System.getProperty("file.separator") + tmpFileName;

                File fl = new File(imgDir);
                if (fl.exists()) {
                    obj = Drawable.createFromPath(imgDir);
                }
                // Menu button images return here, before saveImage, so they are read from disk on
                // every call and never enter the LRU cache.
                return obj;
                //end HandHeld_MenuButton
            } else if (fileName.contains("AccuPOS_ProductImage/")) {

                //try to get from LRU cache
                obj = images.get(fileName);
                if (obj != null) {
                    return obj;
                }

                // "AccuPOS_ProductImage/123" maps to <baseUserDir>/Images/ProductImages/123.png.
                tmpFileName = fileName.replace("AccuPOS_ProductImage/", "") + ".png";

                String imgDir = baseUserDir + System.getProperty("file.separator") + "Images" + System.getProperty("file.separator") + "ProductImages";

                File parentDir = null;
                parentDir = new File(imgDir);
                if (!parentDir.exists())
                    return obj;

                imgDir = imgDir + System.getProperty("file.separator") + tmpFileName;

                File fl = new File(imgDir);
                if (fl.exists())
                    obj = Drawable.createFromPath(imgDir);

                return obj;
                //end AccuPOS_ProductImage
            } else {

                //for any images in /res folder.. cached in LRU
                obj = images.get(fileName);

                if (obj != null) {
                    return obj;
                } else {
                    //this pulls resources from the apk in /res folder
                    int id = program.getActivity().getResources().getIdentifier(fileName, "drawable", program.getActivity().getPackageName());
                    if (id > 0) {
                        obj = program.getActivity().getResources().getDrawable(id);
                    }

                    //default to this if NULL
                    if (obj == null) {
                        obj = program.getActivity().getResources().getDrawable(R.drawable.whiteroundedtile);
                    }
                }
            }

        } catch (Exception ex) {
            program.raiseException(ex);
        }

        if (obj == null)
            return obj;

        try {
            saveImage(fileName, obj);
        } catch (Exception ex) {
            program.raiseException(ex);
        }
        return obj;
    }

    //save a drawable image to the LRU memory cache
    private void saveImage(String fileName, Drawable d) {

        //don't exceed 75% of memory cache: decrease cache and recalculate
        Runtime info = Runtime.getRuntime();
        //avoid OOM
        double totalVmMb = (info.maxMemory()) / 1024.0 / 1024.0;
        double usedVmMb = (info.totalMemory()) / 1024.0 / 1024.0;

        // totalMemory is the heap reserved so far and maxMemory is its ceiling. Once more than 75%
        // is reserved, the cache is cut to three quarters before adding; with a 256 MB ceiling
        // that happens past 192 MB.
        if (usedVmMb > (totalVmMb * .75)) {
            trimCache();
        }

        //get size of bitmap
        Bitmap bmp = ((BitmapDrawable) d).getBitmap();
        int sz = 0;

        if (bmp != null) {
            sz = ((BitmapDrawable) d).getBitmap().getByteCount() / 1024;
        }

        //don't overfill the cache
        if ((images.size() + sz) < images.maxSize()) {
            if (images.get(fileName) == null) {
                images.put(fileName, d);
            }
        }
    }

    //write a bitmap to a PNG on external storage
    private void writeDebugImage(Bitmap bitmap, String fileName) {
        String file_path = Environment.getExternalStorageDirectory()
                .toString();
        File fl = new File(file_path, "/AccuPOS/images/" + fileName);
        if (fl.exists()) {
            fl.delete();
        }
        OutputStream fOut = null;
        try {
            fOut = new FileOutputStream(fl);
            // PNG is lossless, so the quality hint of 90 has no effect. The file goes to
            // AccuPOS/images on external storage and replaces any file with that name.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception ex) {
            program.raiseException(ex);
        }

    }

    //override to include force reset image request - scales and resets dpi to current
    @Override
    public Bitmap getScaledImage(int containerWidth, int containerHeight, Bitmap bmp, boolean forceReset) {

        final int screenDensity = program.getActivity().getResources().getDisplayMetrics().densityDpi;

        //scale bitmap
        Bitmap bmpSc = null;

        try {
            float scaleX = ((float) containerWidth) / ((float) bmp.getWidth());
            float scaleY = ((float) containerHeight) / ((float) bmp.getHeight());

            Matrix m = new Matrix();

            if (forceReset) {

                //this scales bitmap in proportion and making fit the container
                m.setRectToRect(new RectF(0, 0, bmp.getWidth(), bmp.getHeight()), new RectF(0, 0, containerWidth, containerHeight), Matrix.ScaleToFit.CENTER);
                bmpSc = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
                bmpSc.setDensity(screenDensity);
            } else {

                // This path sets the density on the caller's own bitmap, then stretches each axis
                // separately to exactly containerWidth x containerHeight.
                bmp.setDensity(screenDensity);

                //w/h/config
                bmpSc = Bitmap.createBitmap(containerWidth, containerHeight, bmp.getConfig());
                m.setScale(scaleX, scaleY, 0, 0);

                Canvas canvas = new Canvas(bmpSc);
                canvas.setMatrix(m);

                Paint pt = new Paint(Paint.FILTER_BITMAP_FLAG);
                pt.setAntiAlias(true);
                pt.setDither(true);
                pt.setFilterBitmap(true);

                canvas.drawBitmap(bmp, 0, 0, pt);
            }

        } catch (Exception ex) {
            // On failure, such as a null bitmap, the exception is reported and null is returned.
            program.raiseException(ex);
        }

        //return bitmap
        return (bmpSc);
    }

    //scale an image
    private Bitmap getScaledImage(int containerWidth, int containerHeight, Bitmap bmp) {
        return getScaledImage(containerWidth, containerHeight, bmp, false);
    }

    //manually wrap text for output into an image
    private String[] wrapText(String text, Font font, double maxWidth) {
        // Wraps one character at a time, measured by ink bounds. word holds the words already
        // placed on the current row and line holds the fragment since the last space. When row
        // plus fragment grows past maxWidth, the row is emitted and the fragment starts the next
        // row. When the fragment alone is too wide it is emitted by itself, so one long word is
        // split mid-word. Spaces stay at row ends and are trimmed when createBitmapWithText
        // renders each row. Empty text gives an empty array.
        ArrayList<String> list = new ArrayList<>();

        int dataLength = text.length();

        Paint testPaint = new Paint();
        Rect bounds = new Rect();
        testPaint.setTypeface(font.typeface);
        testPaint.setTextSize(font.size);

        String line = "";
        String word = "";
        for (int i = 0; i < dataLength; i++) {
            char c = text.charAt(i);
            String txt = line + c;
            testPaint.getTextBounds(txt, 0, txt.length(), bounds);
            if (bounds.width() > maxWidth) {
                list.add(line);
                line = "";
            }

            line = line + c;
            String stmp = word + line;
            testPaint.getTextBounds(stmp, 0, stmp.length(), bounds);
            if (bounds.width() > maxWidth) {
                if (word.length() > 0) {
                    list.add(word);
                }

                word = "";
            } else if (c == '\n') {
                list.add(word + line);
                line = "";
                word = "";
            }

            if (c == ' ') {
                word = word + line;
                line = "";
            }
        }

        if (line.length() > 0) {
            word = word + line;
        }

        if (word.length() > 0) {
            list.add(word);
        }

        String[] ret = new String[list.size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = list.get(i);
        }
        return ret;
    }

    //is text RTL? Should we draw image as RTL or LTR?
    public boolean isRtl(String text) {
        if (text == null) {
            return false;
        }
        final int length = text.length();
        for (int i = 0; i < length; ++i) {
            // Returns true at the first strong right-to-left character, while digits and neutral
            // characters never decide; Latin text with one Hebrew letter counts as RTL.
            final byte directionality = Character.getDirectionality(text.charAt(i));
            switch (directionality) {
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                    return true;
            }
        }
        return false;
    }

    //resize to default settings based on memory available
    public void resizeCache() {

        Runtime info = Runtime.getRuntime();
        //avoid OOM
        double totalVmMb = (info.maxMemory()) / 1024.0 / 1024.0;
        double usedVmMb = (info.totalMemory()) / 1024.0 / 1024.0;

        int MaxCacheMb = images.maxSize() / 1024 / 1024;

        // The limit grows only while it is under half of the heap not yet reserved. Otherwise
        // entries are trimmed and the limit stays as it is.
        if (MaxCacheMb < (totalVmMb - usedVmMb) / 2) {
            //increase cache by 10%
            program.appendTrack("Graphics Provider - Resizing LRU from " + MaxCacheMb + " to " + (MaxCacheMb + (MaxCacheMb * .1)));
            // The 10% increase is truncated to an int before the multiply: 40 becomes (int) 44.0 =
            // 44, then times 1024*1024.
            images.resize((int) (MaxCacheMb + (MaxCacheMb * .1)) * 1024 * 1024);
        } else {
            //go down, by 25% just temporarily for memory free
            int newVal = (int) ((images.size() / 4) * 3);
            images.trimToSize(newVal);
        }
    }

    //reduce cache to 75% to free some space
    public void trimCache() {
        // images may still be null, and then nothing is trimmed.
        if (images != null) {
            int newVal = (int) ((images.size() / 4) * 3);
            images.trimToSize(newVal);
        }
    }

    //save button configuration
    public void saveButtonConfig(int rows, int columns) {

        String cacheConfigFile;
        File newFile;
        File currentDir;

        String imgDir = baseUserDir + System.getProperty("file.separator") + "images";
        currentDir = new File(imgDir);

        // mkdir creates only one level, so baseUserDir must already exist for these folders to be
        // made.
        if (!currentDir.exists()) {
            currentDir.mkdir();
        }

        //add in buttons images
        imgDir = imgDir + System.getProperty("file.separator") + "Buttons";

        currentDir = new File(imgDir);
        if (!currentDir.exists()) {
            currentDir.mkdir();
        }

        //cache config file
        cacheConfigFile = imgDir + System.getProperty("file.separator") + "cacheconfig.cfg";
        newFile = new File(cacheConfigFile);

        //delete cache file
        if (newFile.exists()) {
            newFile.delete();
        }

        //use scaled font density
        float scale = program.getActivity().getResources().getDisplayMetrics().scaledDensity;
        // FontScale and DisplayDensity are both written from scaledDensity, and
        // validateCacheResolution compares the current scaledDensity against both.
        float screenDensity = program.getActivity().getResources().getDisplayMetrics().scaledDensity;

        //create/serialize to local file cache
        String cacheConfig = "<MenuRows>" + rows + "</MenuRows>";
        cacheConfig += "<MenuColumns>" + columns + "</MenuColumns>";
        cacheConfig += "<FontScale>" + scale + "</FontScale>";
        cacheConfig += "<DisplayDensity>" + screenDensity + "</DisplayDensity>";

        try {
            Utility.writeXml(program.getContext(), cacheConfigFile, cacheConfig);
        } catch (IOException ex) {
            program.raiseException(ex);
        }
    }

    //validate configuration
    public void validateCacheContents(int rows, int columns) {

        //if we've already validated, no need to do it again
        if (cacheValidationCompleted) { return; }

        File currentDir;
        String imgDir = baseUserDir + System.getProperty("file.separator") + "images" + System.getProperty("file.separator") + "Buttons";
        String cachedConfigVal = "", cacheConfigFile;

        // GET CURRENT CONFIG
        // file DNE, serialize
        cacheConfigFile = imgDir + System.getProperty("file.separator") + "cacheconfig.cfg";

        // On the first run the config is written and existing button files are kept.
        if (!(new File(cacheConfigFile)).exists()) {
            saveButtonConfig(rows, columns);
            cacheValidationCompleted = true;
            return;
        }

        //file exists, get config
        try {
            cachedConfigVal = Utility.getXml(program.getContext(), cacheConfigFile);
        } catch (Exception ex) {
            program.raiseException(ex);
        }

        //get current font scale
        float fontScale = program.getActivity().getResources().getConfiguration().fontScale;

        //stored menu rows and columns
        int currRows = Utility.getIntElement("MenuRows", cachedConfigVal);
        int currCols = Utility.getIntElement("MenuColumns", cachedConfigVal);

        if (currRows != rows || currCols != columns) {

            //clear image cache
            currentDir = new File(imgDir);
            // Deletes every file in Buttons, the config included, which saveButtonConfig then
            // rewrites with the new rows and columns.
            File list[] = currentDir.listFiles();
            for (File f : list) {
                f.delete();
            }

            //save new config
            saveButtonConfig(rows, columns);
        }

        //validation completed
        cacheValidationCompleted = true;
    }

    //validate configuration
    public void validateCacheResolution() {
        boolean cacheOverride = false;
        File currentDir;
        String imgDir = baseUserDir + System.getProperty("file.separator") + "images" + System.getProperty("file.separator") + "Buttons";
        String cacheConfigFile = "";
        String cachedConfigVal = "";

        File[] ary = null;

        // get current cached resolution
        String allImgDir = imgDir;

        cacheConfigFile = allImgDir + System.getProperty("file.separator") + "cacheconfig.cfg";
        if (!(new File(cacheConfigFile)).exists()) {

            //If the cache file doesn't exist, clear any images that exist under "Buttons"
            currentDir = new File(imgDir);

            // With no config, every file in Buttons is deleted and no config is written here.
            if (currentDir.exists())
            {
                ary = currentDir.listFiles();

                for (File f : ary) {
                    f.delete();
                }
            }
            //Go no further.
            return;
        }

        try {
            cachedConfigVal = Utility.getXml(program.getContext(), cacheConfigFile);
        } catch (Exception ex) {
            program.raiseException(ex);
        }

        //get current density configs
        float screenDensity = program.getActivity().getResources().getDisplayMetrics().density;
        float screenDensityScale = program.getActivity().getResources().getDisplayMetrics().scaledDensity;

        //stored menu rows and columns
        int storedMenuRows = Utility.getIntElement("MenuRows", cachedConfigVal);
        int storedMenuCols = Utility.getIntElement("MenuColumns", cachedConfigVal);

        float currentFontScale = (float) Utility.getDoubleElement("FontScale", cachedConfigVal);
        float storedDensity = (float) Utility.getDoubleElement("DisplayDensity", cachedConfigVal);

        // Any difference between the current scaledDensity and either stored value clears the
        // folder. The floats are compared exactly, so a change of any size counts.
        if (screenDensityScale != currentFontScale) {
            cacheOverride = true;
        }

        if (screenDensityScale != storedDensity) {
            cacheOverride = true;
        }

        if (cacheOverride) {
            //must clear image cache
            currentDir = new File(imgDir);

            // The config is then rewritten with the stored rows and columns, so only the density
            // values change.
            ary = currentDir.listFiles();
            for (File f : ary) {
                f.delete();
            }

            //serialize new cache config
            saveButtonConfig(storedMenuRows, storedMenuCols);
        }
    }

    //load font overrides
    public Hashtable loadFontTypeOverrides() {
        Vector list = null;
        String[] defaultsOverrides;
        String optionsOverridesDir = baseUserDir + System.getProperty("file.separator");
        String configObj = "";
        // The table is replaced on every call, so earlier overrides are dropped even when no file
        // exists.
        fontTypesSizes = new Hashtable();
        //check for override
        File fle = new File(optionsOverridesDir + System.getProperty("file.separator") + "FontTypes.cfg");

        //no overrides, exit
        if (!fle.exists()) {
            return fontTypesSizes;
        }

        //get default overrides
        try {
            configObj = Utility.getXml(program.getContext(), optionsOverridesDir + System.getProperty("file.separator") + "FontTypes.cfg");
        } catch (Exception ex) {
            program.raiseException(ex);
        }

        if (configObj != null) {
            list = Utility.getElementList("FontType", configObj);

            if (list != null && !list.isEmpty()) {
                for (int i = 0, size = list.size(); i < size; i++) {
                    String current = (String) list.get(i);
                    defaultsOverrides = current.split(";");
                    // Each FontType element is "name;size"; "Bold;18" stores "Bold" -> "18". An
                    // element without ';' throws here, outside the try.
                    fontTypesSizes.put(defaultsOverrides[0], defaultsOverrides[1]);
                }
            }
        }

        return fontTypesSizes;
    }

    //get override font size
    public float getOverrideFontSize(String fontType, float oldVal) {
        //Hashtable overrides are key value pairs: fontType=NewSizeAsString

        float result = -1f;

        if (fontTypesSizes != null) {
            if (!fontTypesSizes.isEmpty()) {

                if (fontTypesSizes != null) {
                    if (!fontTypesSizes.isEmpty()) {
                        String strSize = (String) fontTypesSizes.get(fontType);

                        if (strSize != null) {
                            if (!strSize.isEmpty()) {
                                try {
                                    result = Float.parseFloat(strSize);
                                } catch (Exception ex) {
                                }
                            }
                        }
                    }
                }
            }
        }

        // Only values above -1 are used: "0" gives 0, while "-2", an empty or unparseable value,
        // or a missing key keeps oldVal.
        if (result > -1f)
            return result;
        else
            return oldVal;
    }

    //provide an image for the basket price overlay
    @Override
    public Drawable getBasketPriceImage(String buttonWidth, String buttonHeight, int backgroundColor, int borderColor) {
        // Always returns null; no overlay image is provided.
        return null;
    }

    //end class

}
