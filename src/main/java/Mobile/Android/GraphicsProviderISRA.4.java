package Mobile.Android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Environment;
import java.util.Hashtable;

public class GraphicsProviderISRA implements GraphicsProviderBase {
    /**
     * Must be set before getMenuButtonImage or getPressedState run, since both call through it.
     */
    private AccuPOSCore program = null;
    /**
     * A shared cache of Drawables keyed by name and size. Hashtable rejects null keys and values.
     * Nothing here removes entries, so it grows with every distinct key.
     */
    private Hashtable images = new Hashtable();

    /**
     * Names match case-insensitively. An unknown name returns 0, which is fully transparent, while
     * every known colour is opaque. A null name throws.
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

    private Bitmap getTextFieldWithClearIcon(int width, int height, int backgroundColor, int columnSpan, float radius, boolean autoCalculateRadius, boolean autoPad, String alignment) {

        Bitmap textField = getRoundedSquareBitmap(width, height, radius, autoCalculateRadius, backgroundColor, backgroundColor, columnSpan, autoPad);
        float iconRatio = 2.48F;
        // The icon is half the field height and 2.48 times as wide as it is tall, e.g. height 80
        // gives a 99x40 icon. Any failure to load or place it leaves the plain field.
        int iconHeight = height / 2;
        try {
            Drawable clearIcon = getGraphicImage("CLEAR_KEY", 0, 0, "", "");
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
            // A 1px black line, shorter by a fifteenth of the width, e.g. 300 gives 280, laid
            // along the top.
            Bitmap line = Bitmap.createBitmap(width - (width / 15), 1, Bitmap.Config.ARGB_8888);
            line.eraseColor(Color.BLACK);
            textField = addBitmapToImage(textField, line, "RIGHTPADDEDWITHPREPAD|TOP");
        } catch (Exception e) {
        }
        return textField;
    }

    private Bitmap getTextLine(int width, int height, int backgroundColor, int columnSpan, float radius, boolean autoCalculateRadius, boolean autoPad, String alignment) {
        Bitmap textField = getRoundedSquareBitmap(width, height, radius, autoCalculateRadius, backgroundColor, backgroundColor, columnSpan, autoPad);
        try {
            // A full-width 1px black line, centred at the top of the field.
            Bitmap line = Bitmap.createBitmap(width, 1, Bitmap.Config.ARGB_8888);
            line.eraseColor(Color.BLACK);
            textField = addBitmapToImage(textField, line, "CENTER|TOP");
        } catch (Exception e) {
        }
        return textField;
    }

    private Bitmap getDropDownField(int width, int height, int backgroundColor, int columnSpan, float radius, boolean autoCalculateRadius, boolean autoPad, String alignment) {
        Bitmap dropDownField = getRoundedSquareBitmap(width, height, radius, autoCalculateRadius, backgroundColor, backgroundColor, columnSpan, autoPad);
        // The icon gets a quarter of the field's width and height, e.g. 200x60 gives 50x15.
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

    private Bitmap getGradientImage(int width, int height, int startColor, int endColor) {
        Bitmap textField = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(textField);
        // The gradient runs from the bottom-right corner (startColor) to the top-left (endColor);
        // CLAMP holds the end colours past those points.
        LinearGradient gradient = new LinearGradient(width, height, 0, 0, startColor, endColor, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setShader(gradient);
        canvas.drawRect(new RectF(0, 0, width, height), paint);
        return textField;
    }

    private Bitmap getTotalViewLogo(int width, int height) {
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.WHITE);
        Environment.getExternalStorageDirectory().toString();
        Drawable logoDrawable = getGraphicImage("TOTAL_VIEW_BASE_LOGO", 0, 0, "", "");
        // Integer division comes first, so width 205 gives (205/10)*6 = 120 and height 100 gives
        // (100/20)*19 = 95.
        Bitmap logo = getScaledImage((width / 10) * 6, (height / 20) * 19, ((BitmapDrawable) logoDrawable).getBitmap(), true);
        image = addBitmapToImage(image, logo, "CENTER");
        return image;
    }

    private Bitmap getAcceptButton(int containerWidth, int containerHeight, int columnSpan, int color, boolean isHollow,
                                   float radius, boolean autoRadius, boolean autoPad, String alignment, int checkMarkHeight) {
        int backgroundColor = color;
        Drawable checkmarkDrawable;

        if (isHollow) {
            // Hollow buttons use CHECK_MARK_ISRA, requested at 3/4 of the container height. Filled
            // ones use CHECK_MARK at 1/3.
            checkmarkDrawable = getGraphicImage("CHECK_MARK_ISRA", (containerHeight / 4) * 3, (containerHeight / 4) * 3, "", "");
        } else {
            checkmarkDrawable = getGraphicImage("CHECK_MARK", containerHeight / 3, containerHeight / 3, "", "");
        }

        Bitmap buttonBackground = getRoundedSquareBitmap(containerWidth, containerHeight, radius, autoRadius, color, backgroundColor, columnSpan, autoPad);

        // The check mark is drawn as a checkMarkHeight square, whatever size was requested when
        // loading it.
        int checkMarkWidth = checkMarkHeight;

        Bitmap checkMarkIconBitmap = getScaledImage(checkMarkWidth, checkMarkHeight, ((BitmapDrawable) checkmarkDrawable).getBitmap());

        // Only placing the icon is guarded. A failure while scaling or casting above still
        // propagates.
        try {
            buttonBackground = addBitmapToImage(buttonBackground, checkMarkIconBitmap, alignment);
        } catch (Exception e) {
        }

        return buttonBackground;
    }

    private Bitmap getGreenAcceptButton(int containerWidth, int containerHeight, int columnSpan,
                                   int color, float radius, boolean autoRadius, boolean autoPad, String alignment, int checkMarkHeight) {
        Drawable checkmarkDrawable;

        checkmarkDrawable = getGraphicImage("CHECK_MARK_ISRA_GREEN", (containerHeight / 4) * 3, (containerHeight / 4) * 3, "", "");

        // A white background with the given colour as border, unlike getAcceptButton, which passes
        // the same colour to both.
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
        // Cache key is the graphic name followed by the size, e.g. "MENU_BUTTON_TOP_posbtn03" at
        // 120x80 gives "MENU_BUTTON_TOP_posbtn03120X80", so each size keeps its own scaled
        // drawable and repeat calls return the same instance.
        Drawable drawable = (Drawable) images.get(graphicType + width + "X" + height);
        if (drawable != null) return drawable;

        boolean isTop = false;

        if (graphicType.contains("MENU_BUTTON_TOP_"))
            isTop = true;

        Drawable d;
        String newImageName = "";

        // Map the button's graphic name to the matching ISRA button image
        if (isTop) {
            String imageName = graphicType.replace("MENU_BUTTON_TOP_", "");

            // Checks run in order and the first substring match wins; posbtn01 and posbtn02 both
            // map to green, posbtn03 and posbtn09 to light green.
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
                newImageName = "israbtngreen";
            }

        } else {
            // Non-top buttons map to the "light" variant of the same colour.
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

        // The cast sits outside any try, so a non-bitmap image throws to the caller.
        Bitmap finalImage = ((BitmapDrawable) getImage(newImageName)).getBitmap();

        finalImage = getScaledImage(width, height, finalImage);

        d = new BitmapDrawable(program.getActivity().getResources(), finalImage);

        images.put(graphicType + width + "X" + height, d);

        return d;
    }

    /*
     * This tints a graphic to simulate a pressed state.
     */
    @Override
    public Drawable getPressedState(String graphicType, Drawable drawable, boolean reverse) {
        Drawable d = null;
        try {

            Bitmap tempImage = null;
            Bitmap bitmap = null;

            // This only reads the cache, keyed by graphicType alone; a hit is returned as stored,
            // without tinting.
            d = (Drawable) images.get(graphicType);

            if (d == null) {
                //checks if Drawable image is a BitMapDrawable or NinePatchDrawable
                if (drawable != null && drawable instanceof BitmapDrawable) {
                    tempImage = ((BitmapDrawable) drawable).getBitmap();
                    // Tints a mutable ARGB_8888 copy instead of the drawable's own bitmap.
                    bitmap = tempImage.copy(Bitmap.Config.ARGB_8888, true);
                } else if (drawable != null && drawable instanceof NinePatchDrawable) {
                    bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                }

                // If the drawable is null or neither bitmap type, bitmap is still null here; the
                // resulting exception goes to raiseException and null is returned.
                bitmap = tintImage(bitmap, reverse);
                d = new BitmapDrawable(program.getActivity().getResources(), bitmap);

            }
        } catch (Exception e) {
            program.raiseException(e);
        }
        return d;
    }

    public Bitmap tintImage(Bitmap bitmap, boolean reverse) {

        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);

        float amt = 0;
        amt = .85F;

        // Create a paint object with color matrix
        Paint tintedPaint = new Paint();

        if (reverse) {
            // Reverse keeps 85% of each colour channel and only 20% of alpha, e.g. pixel
            // (200,100,50,255) becomes about (170,85,42,51), so the pressed look is faint and
            // see-through.
            cm.setScale(amt, amt, amt, .20F);

            tintedPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
        } else {
            // Normal tint keeps alpha and darkens each channel by 15%, e.g. red 200 becomes 170.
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
        // The destination is a fresh transparent bitmap, so the transfer mode blends against empty
        // pixels rather than against the source image.
        canvasResult.drawBitmap(bitmap, 0, 0, tintedPaint);
        return bitmapResult;
    }
}
