package Mobile.Android;

import QuasaLix.Font;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class GraphicsProviderWhite implements GraphicsProviderBase
{
    private AccuPOSCore program;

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

}
