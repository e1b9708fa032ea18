package Mobile.Android;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * Builds multi-button tile bitmaps. Full-size squares are sliced into equal columns, each column
 * gets its own text or image, and the columns are composed onto a background square.
 */
public class GraphicsProviderWhite implements GraphicsProviderBase {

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
}
