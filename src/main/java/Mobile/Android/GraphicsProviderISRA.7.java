package Mobile.Android;

import Mobile.POS.R;

import QuasaLix.Font;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.Hashtable;

public class GraphicsProviderISRA implements GraphicsProviderBase {
    private AccuPOSCore program = null;

    private Hashtable images = new Hashtable();

    /**
     * Draws the foreground onto the background bitmap in place and returns that same instance, so
     * the background must be mutable for the Canvas to accept it. Offsets are in pixels from the
     * background's top-left corner. An offsetType that matches no branch, like LEFT and
     * LEFT|ALIGN, keeps the offset at 0,0. Matching ignores case.
     */
    private Bitmap addBitmapToImage(Bitmap backgroundBitmap, Bitmap foregroundBitmap, String offsetType) {
        int xOffset = 0;
        int yOffset = 0;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        int h = backgroundBitmap.getWidth() / 2;
        int v = backgroundBitmap.getHeight() / 2;
        int hp = foregroundBitmap.getWidth() / 2;
        int vp = foregroundBitmap.getHeight() / 2;

        if (offsetType.equalsIgnoreCase("RIGHT")) {
            xOffset = backgroundBitmap.getWidth() - foregroundBitmap.getWidth();
        }    
        else if (offsetType.equalsIgnoreCase("RIGHT|CENTER")) {
            xOffset = backgroundBitmap.getWidth() - foregroundBitmap.getWidth();
            yOffset = v - vp;
        }
        else if (offsetType.equalsIgnoreCase("RIGHTPADDED|CENTER")) {
            xOffset = backgroundBitmap.getWidth() - foregroundBitmap.getWidth() - backgroundBitmap.getHeight()/8;
            yOffset = v - vp;
        }
        else if (offsetType.equalsIgnoreCase("RIGHTPADDED|CENTER|PADOFFSET")) {
            xOffset = backgroundBitmap.getWidth() - foregroundBitmap.getWidth() - backgroundBitmap.getHeight()/8 - backgroundBitmap.getWidth()/16;
            yOffset = v - vp;
        }
        else if (offsetType.equalsIgnoreCase("RIGHTPADDEDWITHPREPAD|CENTER")) {
            xOffset = backgroundBitmap.getWidth() - foregroundBitmap.getWidth() - backgroundBitmap.getWidth()/15;
            yOffset = v - vp;
        }
        else if (offsetType.equalsIgnoreCase("RIGHT|ALIGN")) {
            xOffset = backgroundBitmap.getWidth() - foregroundBitmap.getWidth();
        }
        else if (offsetType.equalsIgnoreCase("RIGHT|BOTTOM")) {
            xOffset = backgroundBitmap.getWidth() - foregroundBitmap.getWidth();
            yOffset = getBitMapHeight(backgroundBitmap) - foregroundBitmap.getHeight();
        }
        else if (offsetType.equalsIgnoreCase("CENTER")) {
            // Halves use integer division, so odd sizes round down. For a 200x100 background and a
            // 50x20 foreground this gives x = 100 - 25 = 75 and y = 50 - 10 = 40. A foreground
            // larger than the background gives negative offsets, and the part outside the
            // background is clipped.
            xOffset = h - hp;
            yOffset = v - vp;
        }
        else if (offsetType.equalsIgnoreCase("CENTER|TOP")) {
            xOffset = backgroundBitmap.getWidth() - foregroundBitmap.getWidth();
            yOffset = backgroundBitmap.getHeight() - foregroundBitmap.getHeight();
        }
        else if (offsetType.equalsIgnoreCase("RIGHTPADDEDWITHPREPAD|TOP")) {
            xOffset = backgroundBitmap.getWidth() - foregroundBitmap.getWidth() - backgroundBitmap.getWidth()/15;
            yOffset = backgroundBitmap.getHeight() - foregroundBitmap.getHeight();
        }
        else if (offsetType.equalsIgnoreCase("CENTER|TOP|RADIUSOFFSET")) {
            xOffset = h - hp;
            yOffset = v - vp - backgroundBitmap.getHeight()/7 + backgroundBitmap.getHeight()/16;
        }
        else if (offsetType.equalsIgnoreCase("CENTER|BOTTOM")) {
            xOffset = h - hp;
            yOffset = getBitMapHeight(backgroundBitmap) - foregroundBitmap.getHeight();
        }
        else if (offsetType.equalsIgnoreCase("CENTER|BOTTOM|RADIUSOFFSET")) {
            xOffset = h - hp;
            yOffset = backgroundBitmap.getHeight() - foregroundBitmap.getHeight() - backgroundBitmap.getWidth()/4;
        }
        else if (offsetType.equalsIgnoreCase("CENTER|BOTTOM|PADOFFSET")) {
            xOffset = h - hp;
            yOffset = backgroundBitmap.getHeight() - foregroundBitmap.getHeight() - backgroundBitmap.getHeight()/10;
        }
        else if (offsetType.equalsIgnoreCase("CENTER|BOTTOMPADDED")) {
            xOffset = h - hp;
            yOffset = backgroundBitmap.getHeight() - foregroundBitmap.getHeight() - (backgroundBitmap.getHeight()/10)*4;
        }
        else if (offsetType.equalsIgnoreCase("CENTER|BOTTOM|BUTTONOFFSET")) {
            xOffset = h - hp;
            yOffset = backgroundBitmap.getHeight() - foregroundBitmap.getHeight() - (backgroundBitmap.getHeight()/20)*9;
        }
        else if (offsetType.equalsIgnoreCase("LEFT")) {

        }
        else if (offsetType.equalsIgnoreCase("LEFT|CENTER")) {
            xOffset =  backgroundBitmap.getWidth()/2 - foregroundBitmap.getWidth();
            yOffset = backgroundBitmap.getHeight() - foregroundBitmap.getHeight() - (backgroundBitmap.getHeight()/10)*4;
        }
        else if (offsetType.equalsIgnoreCase("LEFT|CENTER|BUTTONOFFSET")) {
            xOffset =  backgroundBitmap.getWidth()/2 - foregroundBitmap.getWidth();
            yOffset = backgroundBitmap.getHeight() - foregroundBitmap.getHeight() - (backgroundBitmap.getHeight()/20)*9;
        }
        else if (offsetType.equalsIgnoreCase("LEFT|ALIGN|CENTER")) {
            xOffset =  backgroundBitmap.getWidth()/2 - foregroundBitmap.getWidth() - ((backgroundBitmap.getWidth()/2 - foregroundBitmap.getWidth())/3);;
            yOffset = v - vp;
        }
        else if (offsetType.equalsIgnoreCase("LEFT|ALIGN")) {

        }

        Canvas mainCanvas = new Canvas(backgroundBitmap);
        mainCanvas.drawBitmap(foregroundBitmap,xOffset,yOffset,paint);
        return backgroundBitmap;
    }

    /**
     * Centers the bitmap horizontally. A top of 0 or less also centers it vertically; any positive
     * top replaces the vertical center. Failures go to raiseException, and the image is returned
     * as it stood.
     */
    private Bitmap addBitmapToImage(Bitmap image, Bitmap bitmap, int top) {
        try {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            int h = image.getWidth() / 2;
            int v = getBitMapHeight(image) / 2;
            int hp = bitmap.getWidth() / 2;
            int vp = bitmap.getHeight() / 2;
            int xOffset = h - hp;
            int yOffset = v - vp;
            if(top > 0) {
                yOffset = top;
            }
            Canvas mainCanvas = new Canvas(image);
            mainCanvas.drawBitmap(bitmap,xOffset,yOffset,paint);
        }
        catch(Exception ex) {
            program.raiseException(ex);
        }
        return image;
    }

    /**
     * Works out a pixel position for the text and passes it on for drawing. This paint has no
     * color set and is used only to measure.
     */
    private Bitmap addTextToImage(Bitmap backgroundBitmap, String fieldData, Font textFont, int fill, String offsetType) {
        int x = 0;
        int y = 0;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        int h = backgroundBitmap.getWidth()/2;
        int v = getBitMapHeight(backgroundBitmap)/2;
        Rect bounds = new Rect();
        Rect padbounds = new Rect();
        Rect heightbounds = new Rect();
        paint.setTypeface(textFont.typeface);
        paint.setTextSize(textFont.size);
        String testText = "AbCdEfGhIjK";
        paint.getTextBounds(fieldData, 0, fieldData.length(), bounds);
        paint.getTextBounds(testText, 0, testText.length(), heightbounds);
        paint.getTextBounds("x", 0, 1, padbounds);
        int hp = bounds.width()/2;
        int vp = bounds.height()/2;

        // Estimated block height for multi-line text. With a measured height of 20 and three
        // lines, this is 20 * 3 + 20 / 2 = 70.
        int fbh = bounds.height();
        if(fieldData.contains("\n"))
        {
            String[] numLines  = fieldData.split("\n");
            fbh = bounds.height() * numLines.length;
            fbh += bounds.height()/2;
        }
        // Stays 0 if getBitMapHeight throws.
        int py = 0;
        try {
            py = (getBitMapHeight(backgroundBitmap) - backgroundBitmap.getHeight()) / 2;
        }
        catch (Exception ex)
        {
            //do nothing
        }

        if (offsetType.equalsIgnoreCase("RIGHT")) {
            x = backgroundBitmap.getWidth() - bounds.width();
        }
        else if (offsetType.equalsIgnoreCase("RIGHT|TOP")) {
            x = backgroundBitmap.getWidth() - bounds.width();
            y = 0 + vp;
        }
        else if (offsetType.equalsIgnoreCase("RIGHT|CLOSE")) {
            x = backgroundBitmap.getWidth() - (hp * 6);
            y = 0 + (vp / 2)*5;
        }
        else if (offsetType.equalsIgnoreCase("RIGHT|CENTER")) {
            x = backgroundBitmap.getWidth() - bounds.width();
            y = v-vp;
        }
        else if (offsetType.equalsIgnoreCase("RIGHT|ALIGN|CENTER")) {
            x =  backgroundBitmap.getWidth() - bounds.width() - ((backgroundBitmap.getWidth()/2) - bounds.width());
            //center vertically:
            y = v-vp;
        }
        else if (offsetType.equalsIgnoreCase("RIGHT|ALIGN|TOPCENTER")) {
            x = (backgroundBitmap.getWidth()/2) + padbounds.width();
            y = (backgroundBitmap.getHeight()/2) - fbh;
        }
        else if (offsetType.equalsIgnoreCase("RIGHT|ALIGN|TOPCENTER|OFFSET")) {
            x = (backgroundBitmap.getWidth()/2) + padbounds.width();
            y = (backgroundBitmap.getHeight()/2) - fbh - fbh/4;
        }
        else if (offsetType.equalsIgnoreCase("RIGHT|ALIGN")) {
            x =  backgroundBitmap.getWidth() - bounds.width();
        }
        else if (offsetType.equalsIgnoreCase("RIGHT|BOTTOM")) {
            x = backgroundBitmap.getWidth() - bounds.width();
            y = getBitMapHeight(backgroundBitmap) - bounds.height();
        }
        else if (offsetType.equalsIgnoreCase("RIGHT|CENTER|BOTTOMPADDED")) {
            x =  (backgroundBitmap.getWidth()/2) + (padbounds.width() * 2);
            y = getBitMapHeight(backgroundBitmap) - (backgroundBitmap.getHeight()/3) + vp;
        }
        else if (offsetType.equalsIgnoreCase("CENTER")) {
            // Measures with the same StaticLayout settings the drawing step uses, so the centered
            // position fits the drawn text bitmap rather than single-line bounds.
            TextPaint textpaint = new TextPaint(paint);
            textpaint.setTextAlign(Paint.Align.LEFT);
            textpaint.setTypeface(textFont.typeface);
            textpaint.setTextSize(textFont.size);
            float widthNumber = StaticLayout.getDesiredWidth(fieldData,textpaint);
            int width = Math.round(widthNumber);
            StaticLayout staticLayout = new StaticLayout(fieldData, textpaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            vp = staticLayout.getHeight()/2;
            hp = staticLayout.getWidth()/2;
            x = h-hp;
            y = (backgroundBitmap.getHeight()/2)-vp;
        }
        else if (offsetType.equalsIgnoreCase("CENTER|TOP")) {
            x = backgroundBitmap.getWidth() - bounds.width();
            y = v-vp;
        }
        else if (offsetType.equalsIgnoreCase("CENTER|BOTTOM")) {
            x = h-hp;
            y = backgroundBitmap.getHeight() - (backgroundBitmap.getWidth()/3);
        }
        else if (offsetType.equalsIgnoreCase("CENTER|BOTTOM|ROUNDBUTTON")) {
            x = h-hp;
            y = backgroundBitmap.getHeight() - (backgroundBitmap.getHeight()/3);
        }
        else if (offsetType.equalsIgnoreCase("CENTER|BOTTOM|RADIUSOFFSET")) {
            x = h-hp;
            y = backgroundBitmap.getHeight() - bounds.height() - (backgroundBitmap.getWidth()/4) - (backgroundBitmap.getHeight()/2)/16;
        }
        else if (offsetType.equalsIgnoreCase("CENTER|BOTTOMPADDED")) {
            x = h-hp;
            y = (backgroundBitmap.getHeight()/2) - (vp+py+16);
        }
        else if (offsetType.equalsIgnoreCase("LEFT")) {
        }
        else if (offsetType.equalsIgnoreCase("LEFT|CENTER")) {
        }
        else if (offsetType.equalsIgnoreCase("LEFT|ALIGN")) {
        }
        else if (offsetType.equalsIgnoreCase("LEFT|CENTER|BOTTOMPADDED")) {
            x = (backgroundBitmap.getWidth()/2) - (padbounds.width() * 2) - bounds.width();
            y = backgroundBitmap.getHeight() - (backgroundBitmap.getHeight()/3) + vp;
        }
        // The arguments go in the order top, left. The drawing method treats a coordinate of 0 or
        // less as unset and centers on that axis. Branches that leave x or y at 0, including an
        // unmatched offsetType, therefore come out centered, not at the edge.
        return addTextToImage(backgroundBitmap, fieldData, textFont, fill, y, x);
    }

    /**
     * Returns null, not the image, when the font is null. Otherwise the text is trimmed and drawn
     * onto the image in place.
     */
    private Bitmap addTextToImage(Bitmap image, String fieldData, Font textFont, int fill, int top, int left) {
        if(textFont==null) {
            return null;
        }
        else {
            try {
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(fill);
                paint.setAntiAlias(true);
                TextPaint textpaint = new TextPaint(paint);
                textpaint.setTextAlign(Paint.Align.LEFT);
                textpaint.setTypeface(textFont.typeface);
                textpaint.setTextSize(textFont.size);
                String text = fieldData.trim();
                // The layout width is the text's desired width, so lines break only at explicit
                // newlines.
                float widthNumber = StaticLayout.getDesiredWidth(text,textpaint);
                int width = Math.round(widthNumber);
                StaticLayout staticLayout = new StaticLayout(text, textpaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                int height = staticLayout.getHeight();
                // Text that is empty after trimming gives a zero width, and createBitmap rejects
                // that. The exception is reported and the image is returned without the text.
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(bitmap);
                c.drawColor(Color.TRANSPARENT);
                c.translate(0,0);
                staticLayout.draw(c);

                int h = image.getWidth() / 2;
                int v = getBitMapHeight(image) / 2;
                int hp = bitmap.getWidth() / 2;
                int vp = bitmap.getHeight() / 2;
                int yOffset = v - vp;
                // Only positive values override the centered position. This is why a real
                // coordinate of 0 cannot be requested.
                if(top > 0) {
                    yOffset = top;
                }
                int xOffset = h - hp;
                if(left > 0) {
                    xOffset = left;
                }
                Canvas mainCanvas = new Canvas(image);
                mainCanvas.drawBitmap(bitmap,xOffset,yOffset,paint);
            }
            catch(Exception ex) {
                program.raiseException(ex);
            }
            return image;
        }
    }

    /**
     * Renders the trimmed text onto a new transparent bitmap sized exactly to its layout. Returns
     * null when the font is null or rendering fails, for example on empty text.
     */
    private Bitmap createBitmapWithText(String fieldData, Font textFont, int fill) {
        Bitmap bitmap = null;
        if(textFont==null) {
            bitmap = null;
        }
        else {
            try {
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(fill);
                paint.setAntiAlias(true);
                TextPaint textpaint = new TextPaint(paint);
                textpaint.setTextAlign(Paint.Align.LEFT);
                textpaint.setTypeface(textFont.typeface);
                textpaint.setTextSize(textFont.size);
                String text = fieldData.trim();
                float widthNumber = StaticLayout.getDesiredWidth(text,textpaint);
                int width = Math.round(widthNumber);
                StaticLayout staticLayout = new StaticLayout(text, textpaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                int height = staticLayout.getHeight();
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(bitmap);
                c.drawColor(Color.TRANSPARENT);
                c.translate(0,0);
                staticLayout.draw(c);
            }
            catch(Exception ex) {
                program.raiseException(ex);
            }
        }
        return bitmap;
    }

    /**
     * Looks up a drawable by resource name and caches it by that name. Later calls return the same
     * Drawable instance.
     */
    private Drawable getImage(String imageName) {
        Drawable thisDrawable = null;
        try {
            thisDrawable = (Drawable)images.get(imageName);
            if(thisDrawable==null) {
                try {
                    // getIdentifier returns 0 when no drawable has that name, so only positive ids
                    // are loaded.
                    int resId = program.getActivity().getResources().getIdentifier(imageName, "drawable", program.getActivity().getPackageName());
                    if(resId>0) {
                        thisDrawable = program.getActivity().getResources().getDrawable(resId);
                    }

                    //handle missing image
                    if(thisDrawable==null){ //no image found so use default
                    // Any name that resolves to nothing falls back to this tile. The fallback is
                    // cached under the requested name, so the lookup is not repeated for that
                    // name.
                    thisDrawable = (Drawable) program.getActivity().getResources().getDrawable(R.drawable.whiteroundedtile);
                       }
                }
                catch(Exception ex) {
                    program.raiseException(ex);
                }
                if(thisDrawable!=null) {
                    // images is only ever set at its declaration and here, so this check covers it
                    // being cleared to null.
                    if(images==null) {
                        images = new Hashtable();
                    }
                    images.put(imageName, thisDrawable);
                }
            }
        }
        catch(Exception ex) {
            program.raiseException(ex);
        }
        return thisDrawable;
    }

    /**
     * Returns null if scaling throws.
     */
    private Bitmap getScaledImage(int width, int height, Bitmap bitMap, boolean keepAspectRatio) {
        Bitmap scaledBitmap = null;
        try {
            float scaleWidth = ((float) width / bitMap.getWidth());
            float scaleHeight = ((float) height / bitMap.getHeight());
            Matrix newMatrix = new Matrix();
            // The image keeps its aspect ratio and fits inside width x height. The result is sized
            // to the scaled image, not to the box. For example, 400x200 into 100x100 scales by
            // 0.25 and yields 100x50.
            if (keepAspectRatio) {
                RectF before = new RectF(0, 0, bitMap.getWidth(), bitMap.getHeight());
                RectF after = new RectF(0, 0, width, height);

                newMatrix.setRectToRect(before, after, Matrix.ScaleToFit.CENTER);
                scaledBitmap = Bitmap.createBitmap(bitMap, 0, 0, bitMap.getWidth(), bitMap.getHeight(), newMatrix, true);
            }
            else {
                // Without aspect ratio, the image is stretched on each axis to exactly width x
                // height, using the source bitmap's config.
                scaledBitmap = Bitmap.createBitmap(width, height, bitMap.getConfig());
                newMatrix.setScale(scaleWidth,scaleHeight, 0,0);
                Canvas canvas = new Canvas(scaledBitmap);
                canvas.setMatrix(newMatrix);
                Paint paint = new Paint( Paint.FILTER_BITMAP_FLAG);
                paint.setAntiAlias(true);
                paint.setDither(true);
                paint.setFilterBitmap(true);
                canvas.drawBitmap(bitMap, 0, 0, paint);
            }

        }
        catch(Exception ex) {
            program.raiseException(ex);
        }
        return scaledBitmap;
    }

    private Bitmap getScaledImage(int width, int height, Bitmap bitMap) { //keep aspect ratio passed as false
        return getScaledImage(width,height,bitMap,false);
    }

    /**
     * Splits text into lines whose measured pixel width stays within width, working one character
     * at a time. Empty text yields an empty array.
     */
    private String[] wrapText(String text, Font font, double width) {
        ArrayList lines = new ArrayList();
        int len = text.length();
        String line = "";
        String word = "";
        Paint paint = new Paint();
        Rect bounds = new Rect();
        paint.setTypeface(font.typeface);
        paint.setTextSize(font.size);
        for(int x=0;x<len;x++) {
            char c = text.charAt(x);
            String temp = word + c;
            paint.getTextBounds(temp, 0, temp.length(), bounds);
            // A single word wider than the limit is cut just before the character that overflowed.
            // The cut part becomes its own line.
            if (bounds.width() > width) {
                lines.add(word);
                word = "";
            }
            word += c;
            temp = line + word;
            paint.getTextBounds(temp, 0, temp.length(), bounds);
            // When the word no longer fits on the current line, that line is emitted if it is
            // non-empty. The word carries over to start the next line.
            if (bounds.width() > width) {
                if (line.length() > 0) {
                    lines.add(line);
                }
                line = "";
            }
            else if(c=='\n') {
                line += word;
                word = "";
                lines.add(line);
                line = "";
            }
            // A space closes the word, and the space stays at the end of the line.
            if(c==' ') {
                line += word;
                word = "";
            }
        }
        // Flushes the last word and line, so text with no space or newline still produces output.
        if(word.length()>0) {
            line += word;
        }
        if(line.length()>0) {
            lines.add(line);
        }
        len = lines.size();
        String[] returnValue = new String[len];
        for(int x=0;x<len;x++) {
            returnValue[x] = (String)lines.get(x);
        }
        return returnValue;
    }

}
