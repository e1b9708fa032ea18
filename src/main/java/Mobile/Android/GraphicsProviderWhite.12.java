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
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.LruCache;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

//This class provides graphics-related features (text images, scaling, image cache) to the white app.
public class GraphicsProviderWhite implements GraphicsProviderBase {

    private AccuPOSCore program;
    private LruImagesCache images = null;
    Typeface barCodeTypeface;
    String baseUserDir;
    /**
     * Set once validateCacheContents has run and never cleared in this class.
     */
    boolean cacheValidationCompleted;
    /**
     * Maps a font type name to its override size, both stored as strings; filled by
     * loadFontTypeOverrides.
     */
    Hashtable fontTypesSizes;

    //LRU cache for memory images
    private class LruImagesCache extends LruCache<String, Drawable> {
        public LruImagesCache(int maxSize) {
            super(maxSize);
        }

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
