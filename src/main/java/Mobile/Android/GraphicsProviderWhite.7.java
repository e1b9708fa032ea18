package Mobile.Android;

import QuasaLix.Font;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class GraphicsProviderWhite implements GraphicsProviderBase
{
    private LruImagesCache images = null;
    private boolean scaleFonts = false;
    String baseUserDir;
    boolean writeMenuButtonImages;
    private AccuPOSCore program;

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

}
