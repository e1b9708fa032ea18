package Mobile.Android;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Environment;
import java.util.Hashtable;

public class GraphicsProviderNew implements GraphicsProviderBase
{
	private AccuPOSCore program = null;
	private Hashtable images = new Hashtable();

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
			// Unknown names fall through to 0, which is fully transparent black. Matching ignores
			// case, and a null name throws.
			return 0;
		}		
	}

	private Bitmap getTextFieldWithClearIcon(int width, int height, int color, int borderColor, float radius, boolean rounded, boolean shadow, String alignment)
	{
		Bitmap background = getRoundedSquareBitmap(width, height, radius, rounded, color, color, borderColor, shadow);
		// The icon is a third of the field height. At height 90 it is 30 high and (int) 74.4 = 74
		// wide.
		int iconHeight = height / 3;
		try {
			// the clear icon is drawn with a 2.48:1 width to height ratio
			return addBitmapToImage(background,
					((BitmapDrawable) getGraphicImage("CLEAR_KEY", (int) (iconHeight * 2.48f), iconHeight, "", "")).getBitmap(), alignment);
		} catch (Exception e) {
			// Any failure loading or placing the icon yields the plain background.
			return background;
		}
	}

	private Bitmap getTextLineWithClearIcon(int width, int height, int color, int borderColor, float radius, boolean rounded, boolean shadow, String alignment)
	{
		Bitmap background = getRoundedSquareBitmap(width, height, radius, rounded, color, color, borderColor, shadow);
		int iconHeight = height / 2;
		try {
			// The icon is loaded at its own size and then scaled. At height 60 it becomes 30 high
			// and 74 wide.
			background = addBitmapToImage(background,
					getScaledImage((int) (iconHeight * 2.48f), iconHeight,
					((BitmapDrawable) getGraphicImage("CLEAR_KEY", 0, 0, "", "")).getBitmap(), true), alignment);
			// one pixel high black line along the top, leaving room on the right
			Bitmap line = Bitmap.createBitmap(width - width / 15, 1, Bitmap.Config.ARGB_8888);
			line.eraseColor(Color.BLACK);
			background = addBitmapToImage(background, line, "RIGHTPADDEDWITHPREPAD|TOP");
		} catch (Exception e) {
		}
		// If the line step fails, the icon already placed is kept.
		return background;
	}

	private Bitmap getTextLine(int width, int height, int color, int borderColor, float radius, boolean rounded, boolean shadow, String alignment)
	{
		Bitmap background = getRoundedSquareBitmap(width, height, radius, rounded, color, color, borderColor, shadow);
		try {
			Bitmap line = Bitmap.createBitmap(width, 1, Bitmap.Config.ARGB_8888);
			line.eraseColor(Color.BLACK);
			return addBitmapToImage(background, line, "CENTER|TOP");
		} catch (Exception e) {
			return background;
		}
	}

	private Bitmap getDropDownField(int width, int height, int color, int borderColor, float radius, boolean rounded, boolean shadow, String alignment)
	{
		Bitmap background = getRoundedSquareBitmap(width, height, radius, rounded, color, color, borderColor, shadow);
		// The icon is a quarter of the field's width and a quarter of its height.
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

	private Bitmap getAcceptButton(int width, int height, int borderColor, int color, boolean green, float radius, boolean rounded, boolean shadow, String alignment,
			int iconSize)
	{
		Drawable checkMark;
		int fillColor;
		// Green buttons use fill 0, which is transparent, so only the border and the colour
		// argument paint.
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
		// The icon is rescaled to iconSize either way, and a failure here is not caught.
		Bitmap scaledCheckMark = getScaledImage(iconSize, iconSize, ((BitmapDrawable) checkMark).getBitmap());
		try {
			background = addBitmapToImage(background, scaledCheckMark, alignment);
		} catch (Exception e) {
		}
		return background;
	}

	private Bitmap getBackgroundWithClose(int width, int height, int borderColor, int fillColor, int color, float radius, boolean rounded)
	{
		// Always drawn without a shadow.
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
		// A cached entry under the name wins over the passed image and the dark flag. Any other
		// drawable type leaves the bitmap null, so tinting throws, the exception is raised and
		// null is returned.
		Drawable returnDrawable = null;
		Bitmap bitmap=null;
		try {
			if (images.containsKey(imageDrawableName)) {
				returnDrawable = (Drawable)images.get(imageDrawableName);
				return returnDrawable;
			}
			if (image != null && image instanceof BitmapDrawable){
				BitmapDrawable temp = (BitmapDrawable)image;
				// The copy is mutable ARGB_8888, so the caller's bitmap is left untouched.
				bitmap = temp.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
			} else if (image != null && image instanceof NinePatchDrawable){
				// Only the nine-patch's intrinsic size is taken for the new bitmap.
				bitmap=Bitmap.createBitmap(image.getIntrinsicWidth(), image.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			}
			Bitmap highlight = tintImage(bitmap, dark);
			returnDrawable = new BitmapDrawable(program.getActivity().getResources(), highlight);
		} catch (Exception e) {
			program.raiseException(e);
		}
		return returnDrawable;
	}

	/**
	 * Dark mode halves red, green and blue and keeps a fifth of alpha, so an opaque pixel (200,
	 * 100, 50, 255) becomes (100, 50, 25, 51). Light mode halves the colour but keeps alpha,
	 * giving (100, 50, 25, 255). A null bitmap throws here.
	 */
	public Bitmap tintImage(Bitmap bitmap, boolean dark) {
		ColorMatrix matrix=new ColorMatrix();

		matrix.setSaturation(0);
		Paint paint=new Paint();
		if(dark){
			matrix.setScale(.5f, .5f, .5f, .2f);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
		} else{
			matrix.setScale(.5f, .5f, .5f, 1);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
		}
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));

		Bitmap highlight=Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas=new Canvas(highlight);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return highlight;
	}
}
