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

public class GraphicsProviderISRA implements GraphicsProviderBase {

	private AccuPOSCore program = null;
	private Hashtable images = new Hashtable();
	private boolean scaleFonts = false;
	private final String fontName = "assistant";
	private float defaultFontSize = 18;
	private float smallFontSize = 20;
	private float mediumFontSize = 25;
	private float mediumHeadingFontSize = 30;
	private float mediumLargeFontSize = 30;
	private float largeFontSize = 35;
	private float extraLargeFontSize = 45;
	Typeface normalTypeface = null;
	Typeface boldTypeface = null;
	Typeface boldItalicTypeface = null;
	Typeface italicTypeface = null;

	public GraphicsProviderISRA(AccuPOSCore program) {
		this.program = program;
	}

	@Override
	public String getCopyright() {
		return "Copyright 2018 by Sample Vendor Co., all rights reserved.";
	}

	private Bitmap getRoundedSquareBitmap(int width, int height, float radiousHeightRatio, boolean autoCalculateRadious, int strokeColor, int backgrundColor, int columnSpan, boolean autoPad) {
		// With auto radius, height 100 gives a corner radius of 16.
		int radious = (int)(height * (autoCalculateRadious ? 0.16f : radiousHeightRatio));
		int xPadding = 2;
		int yPadding = 2;
		if(autoPad){
			// With autoPad, width 300, columnSpan 3 and height 80 give padding 12 by 10 and a 312
			// by 90 bitmap. A columnSpan of 0 throws ArithmeticException here.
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

		int adjX = xPadding / 2;
		int adjY = yPadding / 2;
		// The shape is inset by half the padding, so it stays centred at exactly width by height,
		// e.g. from (6,5) to (306,85).
		RectF rectBorder = new RectF(adjX, adjY, c.getWidth() - adjX, c.getHeight() - adjY);
		c.drawRoundRect(rectBorder, radious, radious, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(strokeColor);
		paint.setStrokeWidth(2);
		paint.setAntiAlias(true);
		// The stroke is drawn after the fill so the border sits on top.
		c.drawRoundRect(rectBorder, radious, radious, paint);

		return output;
	}


	private Bitmap getTallRoundedSquareBitmap(int width, int height, float radiousHeightRatio, boolean autoCalculateRadious, int strokeColor, int backgrundColor, int columnSpan, boolean autoPad) {
		int radious = (int)(height * (autoCalculateRadious ? 0.33f : radiousHeightRatio));
		int xPadding = 2;
		int yPadding = 2;
		if(autoPad){
			xPadding = width / columnSpan / 8;
			// Tall tiles use a third of the height as radius and only height/16 vertical padding,
			// e.g. 10 for height 160.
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
	 * Type flags are matched by substring, so "LEFT_INACTIVE" sets both leftSided and inactive. If
	 * both LEFT and RIGHT appear, the LEFT corner cover wins.
	 */
	private Bitmap getTabBitmap(int width, int height, int radious, boolean autoCalculateRadious, int backgrundColor, String type) {
		boolean leftSided = type.contains("LEFT");
		boolean rightSided = type.contains("RIGHT");
		boolean inactive = type.contains("INACTIVE");
		if(autoCalculateRadious) {
			radious = height / 4;
		}
		int xPadding = 1;
		int yPadding = 0;
		// Inactive tabs get no extra bottom row.
		if(!inactive)
			yPadding = 1;
		Bitmap output = Bitmap.createBitmap(width + xPadding, height + yPadding, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(output);
		// The background is white, not transparent, so the area outside the rounded corners shows
		// white.
		c.drawColor(Color.WHITE);

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(backgrundColor);
		paint.setAntiAlias(true);

		int adjX = xPadding;
		int adjY = 0;
		RectF rectBorder = new RectF(adjX, adjY, c.getWidth() - 1, c.getHeight() - yPadding);
		Rect coverCorner = null;
		if(leftSided){
			// These fills paint over the rounded corners on one side so that side looks square.
			// LEFT covers the top-left quarter, RIGHT the whole right half.
			coverCorner = new Rect(0, 0, c.getWidth() / 2, c.getHeight() / 2);
		}else if(rightSided){
			coverCorner = new Rect(c.getWidth() / 2, 0, c.getWidth(), c.getHeight());
		}
		c.drawRoundRect(rectBorder, radious, radious, paint);
		adjX = leftSided ? 0 : adjX;
		// This strip runs from one radius below the top to the bottom, squaring the lower corners.
		// It starts at x 0 for LEFT tabs so the padding column is filled too.
		Rect covery = new Rect(adjX, adjY + radious, (rightSided ? c.getWidth() : c.getWidth() - 1), c.getHeight() - yPadding);
		if(coverCorner != null)
			c.drawRect(coverCorner, paint);
		c.drawRect(covery, paint);
		return output;
	}

	@Override
	public void initialize(Hashtable parameters) {
		// First see if the user overrode font sizes
		if (parameters != null && !parameters.isEmpty()) {
			String temp = (String) parameters.get("ScaleFonts");
			if (temp != null && temp.length() > 0) {
				// Any text other than "true" (case ignored) sets scaling off.
				scaleFonts = Boolean.parseBoolean(temp);
			}

			String fontSizeText = (String) parameters.get("FontSize");
			if (fontSizeText != null && fontSizeText.length() > 0) {
				// Integer.parseInt throws on text like "18.5". That exception leaves initialize
				// early, keeping any earlier overrides and skipping scaling.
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

		Point screenSize = program.getDeviceScreenSize(false, false);
		int x = screenSize.x;
		int y = screenSize.y;

		Configuration screenConfig = program.getActivity().getResources().getConfiguration();
		int screenHeight = screenConfig.screenHeightDp;
		int screenWidth = screenConfig.screenWidthDp;

		// Display density rounded to hundredths after adding 0.05
		float screenDensity = (float)(100 * program.getActivity().getResources().getDisplayMetrics().density);
		// Density is scaled by 100, raised by 5 and rounded to hundredths. For example, 2.0 gives
		// 2.05 and 2.625 gives 2.68.
		float screenDensityPlus = (float)(Math.round(screenDensity + 5)) / 100f;

		// Scaling runs after the overrides above, so user-given sizes are multiplied by the
		// density too.
		if(scaleFonts) {
			defaultFontSize *= screenDensityPlus;
			smallFontSize *= screenDensityPlus;
			mediumFontSize *= screenDensityPlus;
			mediumLargeFontSize *= screenDensityPlus;
			largeFontSize *= screenDensityPlus;
		}
	}

	private Bitmap getActionTileWithIcon(int width, int height, String tileIconName, int columnSpan) {
		// A background of 0 is fully transparent, so only the stroke shows.
		Bitmap tile = getRoundedSquareBitmap(width, height, 0.16f, false, Color.parseColor("#29AAE1"), 0, columnSpan, true);

		// Dividing first rounds down, so height 100 gives 60, and width 50.
		int adjustedHeight = (height / 5) * 3;
		int adjustedWidth = (int)(adjustedHeight / 1.2);
		Drawable icon = getGraphicImage(tileIconName, 0, 0, "", null);
		// The icon must be a BitmapDrawable, or this cast throws outside the try.
		Bitmap scaledIconBitmap = getScaledImage(adjustedWidth, adjustedHeight, ((BitmapDrawable)icon).getBitmap(), true);
		// If placing the icon fails, the tile is returned without it.
		try{
			tile = addBitmapToImage(tile, scaledIconBitmap, "CENTER|TOP|RADIUSOFFSET");
		}catch (Exception e) {

		}
		return tile;
	}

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

	private Bitmap getSplitButtonTile(int width, int height, String tileIconName, int columnSpan) {
		Bitmap tile = getRoundedSquareBitmap(width, height, 0.16f, false, Color.parseColor("#29AAE1"), 0, columnSpan, true);

		int adjustedHeight = height / 2;
		int adjustedWidth = width / 3;
		Drawable icon = getGraphicImage(tileIconName, 0, 0, "", null);
		Bitmap scaledIconBitmap = getScaledImage(adjustedWidth, adjustedHeight, ((BitmapDrawable)icon).getBitmap(), true);

		Drawable dashedLine = getGraphicImage("DASHED_LINE", 1, height / 4, "", null);

		try{
			tile = addBitmapToImage(tile, scaledIconBitmap, "LEFT|CENTER|BUTTONOFFSET");
		}catch (Exception e) {

		}
		try{
			tile = addBitmapToImage(tile, ((BitmapDrawable)dashedLine).getBitmap(), "CENTER|BOTTOM|PADOFFSET");
		}catch (Exception e) {
			e.getMessage();
		}
		return tile;
	}

}
