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

public class GraphicsProviderWhite implements GraphicsProviderBase {
	
	private class LruImagesCache extends LruCache<String, Drawable> {
		public LruImagesCache(int maxSize) {
			super(maxSize);
		}
		
		/**
		 * Sizes are counted in whole kilobytes, so a bitmap under 1024 bytes counts as 0. A null
		 * or non-bitmap drawable also counts as 0 and never adds to the cache's total.
		 */
		protected int sizeOf(String key, Drawable drawable) {
			int size = 0;
			
			if (drawable != null) {
				try {
					Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
					
					size = (bitmap.getByteCount() / 1024);
				}
				catch(Exception ex) {
					size = 0;
				}	
			}

			return size;
		}
	}

	private LruImagesCache images = null;

	private boolean scaleFonts = false;
	private final String fontName = "assistant";
	private float defaultFontSize = 18;
	private float smallFontSize	= 20;
	private float mediumFontSize	= 25;
	private float mediumHeadingFontSize = 30;
	private float mediumLargeFontSize  = 30;
	private float largeFontSize	= 35;
	private float extraLargeFontSize	= 45;
	private float fontSizePercent	= 0;
	
	Typeface normalTypeface = null;
	Typeface boldTypeface = null;
	Typeface boldItalicTypeface = null;
	Typeface italicTypeface = null;
	Typeface barCodeTypeface = null;
	
	boolean cacheValidationCompleted = false;
	
	String baseUserDir = "";
	int defaultCacheSize = 0;
	boolean writeMenuButtonImages = true;

	Hashtable fontTypesSizes = null;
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

}
