/*
 * Declares the drawing services that a graphics provider gives the Android app: fonts by name and
 * size, colors by property name, button drawables in handheld, graphical, classic, choice, pizza
 * and basket-price styles, pressed-state variants, bitmap scaling and barcode bitmaps. Settings
 * arrive through initialize as a Hashtable.
 */
package Mobile.Android;

import QuasaLix.Font;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.Hashtable;

public interface GraphicsProviderBase
{
	public String getCopyright();
	
	public void initialize(Hashtable settings);

	public Font getFont(String fontName, String fontSize);
	
	/**
	 * Colors are looked up by property name and returned as ints, while the drawable builders take
	 * their colors as strings.
	 */
	public int getBackgroundColor(String propName);
	public int getTextColor(String propName);
	
	public Drawable getPressedState(String path, Drawable buttonImage, boolean transparent);
	
	public Drawable getGraphicImage(String caption, int width, int height, String transColor, String pressedColor);
	/**
	 * The menu button builders share caption, size and color string parameters and differ in extra
	 * layout options such as charRatio, aspectRatio, font, text position and wrap.
	 */
	public Drawable getHandheldMenuButtonImage(String caption, int width, int height, String transColor, String pressedColor,
			String textColor, boolean selected, double charRatio, double aspectRatio, String font);
	public Drawable getGraphicalMenuButtonImage(String caption, int width, int height, String transColor, String pressedColor,
			String textColor, boolean selected, double charRatio, double aspectRatio, String font,
			int textX, int textY, boolean wrap);
	public Drawable getClassicMenuButtonImage(String caption, int width, int height, String transColor, String pressedColor,
			String textColor, double charRatio);
	public Drawable getHandheldChoiceButtonImage(int width, int height, String transColor, String pressedColor, double aspectRatio, boolean selected);
	public Drawable getChoiceButtonImage(String transColor, int width, int height);
	public Drawable getBasketPriceImage(String transColor, String pressedColor, int width, int height);
	public Drawable getPressedStateMenuButtonImage(String transColor, Drawable buttonImage, boolean selected);
	public Bitmap getScaledImage(int newWidth, int newHeight, Bitmap imgOrig, boolean scaleOver);
	public Bitmap createBitmapWithBarcode(String barcodeImg, int imgWidth);
	
	public Drawable getPizzaChoiceButtonImage(int width, int height, String transColor, String pressedColor, double aspectRatio, boolean selected);
}
