package Mobile.Android;

import QuasaLix.Font;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds handheld menu button images on a white background: an item image, wrapped text, the price
 * and an optional quantity badge.
 */
public class GraphicsProviderWhite implements GraphicsProviderBase
{
    /**
     * Root folder under which the Images/Buttons folders are created.
     */
    String baseUserDir;

    /**
     * Supplies the Activity resources for new drawables and receives exceptions raised while
     * drawing.
     */
    private AccuPOSCore program;

    public android.graphics.drawable.Drawable getHandheldMenuButtonImageSAVE(String name, int width, int height, String imagefile, String text, String subtext, boolean rightjustify, double price, double qty, String rgb)
    {
        Font pricefnt = getFont("NORMAL", "MEDIUM");
        pricefnt.size = 34;
        Font qtyfnt = getFont("BOLD", "MEDIUM");
        qtyfnt.size = 34;
        Font suggestedfnt = getFont("BOLD", "MEDIUM");
        suggestedfnt.size = 34;
        Font infofnt = getFont("NORMAL", "MEDIUM");
        infofnt.size = 26;
        int PriceFontColor = Color.parseColor("#000000");
        int OverlayFontColor = Color.parseColor("#FFFFFF");
        int SuggestedFontColor = Color.parseColor("#FF5353");
        DecimalFormat amtformat = new DecimalFormat("####0.00;-####0.00");
        DecimalFormat qtyformat = new DecimalFormat("####0.##;-####0.##");
        android.graphics.drawable.Drawable drb = getImage(name);
        if (drb != null) //Fixed graphic for the size of graphical button
        {
            android.graphics.drawable.BitmapDrawable bitgraphic = (android.graphics.drawable.BitmapDrawable)drb.getConstantState().newDrawable().mutate();
            Bitmap img = bitgraphic.getBitmap();
            img = img.copy(Bitmap.Config.ARGB_8888, true);
            Bitmap pricebmp = createBitmapWithText(amtformat.format(price), pricefnt, PriceFontColor);
            if (rightjustify)
                img = addBitmapToImage(img, pricebmp, "LEFTPADDED|CENTER");
            else
                img = addBitmapToImage(img, pricebmp, "RIGHTPADDED|CENTER");
            if (qty > 0)
            {
                Paint fillpaint = new Paint();
                fillpaint.setColor(getBackgroundColor("HANDHELD_QUANTITY_ICON"));
                Bitmap quantity = createBitmapWithText("x" + qtyformat.format(qty), qtyfnt, OverlayFontColor);
                Bitmap icon = Bitmap.createBitmap(quantity.getWidth() * 2, quantity.getHeight(), Bitmap.Config.ARGB_8888);
                new Canvas(icon).drawOval(0, 0, quantity.getWidth() * 2, quantity.getHeight(), fillpaint);
                icon = addBitmapToImage(icon, quantity, "CENTER");
                if (rightjustify)
                    img = addBitmapToImage(img, icon, "LEFT|BOTTOM");
                else
                    img = addBitmapToImage(img, icon, "RIGHT|BOTTOM");
            }
            return new android.graphics.drawable.BitmapDrawable(program.getActivity().getResources(), img);
        } else //Image is scaled to 9/10 of the height, text is drawn beside it and the price laid over it
        {
            android.graphics.drawable.BitmapDrawable bgraphic = null;
            try
            {
                // Here step comes from the height. For example, height 100 gives step 10 and
                // blockheight 90, so text wraps at width - 270.
                int step = height / 10, blockheight = step * 9;
                android.graphics.drawable.Drawable strip = getImage(imagefile);
                if (strip == null)
                {
                    Bitmap bmp = Bitmap.createBitmap(blockheight, blockheight, Bitmap.Config.ARGB_8888);
                    strip = new android.graphics.drawable.BitmapDrawable(program.getActivity().getResources(), bmp);
                }
                Bitmap scaledstrip = getScaledImage(blockheight, blockheight, ((android.graphics.drawable.BitmapDrawable)strip).getBitmap(), true);
                String[] wrappedtext = wrapText(text, suggestedfnt, width - (step * 27));
                int linecount = wrappedtext.length;
                List<Bitmap> TextLines = new ArrayList();
                int h = 0;
                for (String tline : wrappedtext)
                {
                    if (tline != null && (!tline.isEmpty()))
                    {
                        Bitmap btext = createBitmapWithText(tline, suggestedfnt, PriceFontColor);
                        TextLines.add(btext);
                        h = btext.getHeight();
                    }
                }
                if (h == 0 || TextLines.size() == 0)
                {
                    h = createBitmapWithText("AbcDefG", suggestedfnt, PriceFontColor).getHeight();
                    TextLines.add(Bitmap.createBitmap(width, h, Bitmap.Config.ARGB_8888));
                }
                int subh = 0;
                List<Bitmap> SubTextLines = new ArrayList();
                if (subtext != null && (!subtext.isEmpty()))
                {
                    // Sub-text wraps at width - blockheight/2*5. For example, blockheight 90 gives
                    // width - 225.
                    wrappedtext = wrapText(subtext, infofnt, width - ((blockheight / 2) * 5));
                    for (String tline : wrappedtext)
                    {
                        if (tline != null && (!tline.isEmpty()))
                        {
                            Bitmap btext = createBitmapWithText(tline, infofnt, PriceFontColor);
                            SubTextLines.add(btext);
                            subh = btext.getHeight();
                        }
                    }
                }
                else
                    subh = 0;
                Bitmap pricebmp = createBitmapWithText(amtformat.format(price), pricefnt, PriceFontColor);
                String rgbto = getGraphicalPageButtonColor(rgb);
                Bitmap inbmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                inbmp.eraseColor(getBackgroundColor("WHITE"));
                RectF frame_area = new RectF(0, 0, width, height);
                Canvas canvas = new Canvas(inbmp);
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.parseColor(rgbto));
                paint.setStrokeWidth(3);
                paint.setAntiAlias(true);
                canvas.drawRect(frame_area, paint);
                if (rightjustify)
                    inbmp = addBitmapToImage(inbmp, scaledstrip, "RIGHTPADDED|CENTER");
                else
                    inbmp = addBitmapToImage(inbmp, scaledstrip, "LEFTPADDED|CENTER");
                int y = 1, fontspacing = h / 6;
                Bitmap txt = Bitmap.createBitmap(width, h * linecount + (linecount - 1) * fontspacing, Bitmap.Config.ARGB_8888);
                for (Bitmap bt : TextLines)
                {
                    if (rightjustify)
                        txt = addBitmapToImage(txt, bt, width - bt.getWidth() - blockheight - (height / 4), y);
                    else
                        txt = addBitmapToImage(txt, bt, y);
                    y += h + fontspacing;
                }
                Bitmap subtxt;
                if (SubTextLines.size() > 0)
                {
                    // Sub-text lines use a tighter gap, an eighth of the line height, instead of
                    // the sixth used for the main text.
                    fontspacing = subh / 8;
                    subtxt = Bitmap.createBitmap(width, subh * SubTextLines.size() + (SubTextLines.size() - 1) * fontspacing, Bitmap.Config.ARGB_8888);
                    y = fontspacing;
                    for (Bitmap bt : SubTextLines)
                    {
                        if (rightjustify)
                            subtxt = addBitmapToImage(subtxt, bt, width - bt.getWidth() - blockheight - (height / 4), y);
                        else
                            subtxt = addBitmapToImage(subtxt, bt, y);
                        y += subh + fontspacing;
                    }
                }
                else
                    subtxt = null;
                if (subtxt == null)
                    inbmp = addBitmapToImage(inbmp, txt, "CENTER");
                else
                {
                    // The main text and the sub-text are stacked into one block, main text on top,
                    // so both are centred together.
                    Bitmap subhole = Bitmap.createBitmap(width, txt.getHeight() + subtxt.getHeight(), Bitmap.Config.ARGB_8888);
                    subhole = addBitmapToImage(subhole, txt, 1);
                    subhole = addBitmapToImage(subhole, subtxt, txt.getHeight());
                    inbmp = addBitmapToImage(inbmp, subhole, "CENTER");
                }
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                inbmp.compress(Bitmap.CompressFormat.PNG, 0, stream);
                byte[] res = stream.toByteArray();
                String dir = baseUserDir + System.getProperty("file.separator") + "Images";
                File btnDir = new File(dir);
                // mkdir creates only one level, so Images must exist before Buttons is created
                // inside it.
                if (!btnDir.exists())
                    btnDir.mkdir();
                dir += System.getProperty("file.separator") + "Buttons";
                btnDir = new File(dir);
                if (!btnDir.exists())
                    btnDir.mkdir();
                File btnfile = new File(dir + System.getProperty("file.separator") + name + ".png");
                btnfile.createNewFile();
                FileOutputStream fos = new FileOutputStream(btnfile);
                fos.write(res);
                fos.flush();
                fos.close();
                if (rightjustify)
                    inbmp = addBitmapToImage(inbmp, pricebmp, "LEFTPADDED|CENTER");
                else
                    inbmp = addBitmapToImage(inbmp, pricebmp, "RIGHTPADDED|CENTER");

                bgraphic = new android.graphics.drawable.BitmapDrawable(program.getActivity().getResources(), inbmp);
            }
            catch (Exception e)
            {
                program.raiseException(e);
            }
            return bgraphic;
        }
    }

    /**
     * If a graphic named name exists, it is used as the whole button and only the price and
     * quantity are added. Otherwise the button is composed and saved under
     * baseUserDir/Images/Buttons/<name>.png.
     */
    @Override
    public android.graphics.drawable.Drawable getHandheldMenuButtonImage(String name, int width, int height, String imagefile, String text, String subtext, boolean rightjustify, double price, double qty, String rgb)
    {
        Font pricefnt = getFont("NORMAL", "MEDIUM");
        pricefnt.size = 34;
        Font qtyfnt = getFont("BOLD", "MEDIUM");
        qtyfnt.size = 34;
        Font suggestedfnt = getFont("BOLD", "MEDIUM");
        suggestedfnt.size = 34;
        int PriceFontColor = Color.parseColor("#000000");
        int OverlayFontColor = Color.parseColor("#FFFFFF");
        // Always two decimals, so 3.5 prints as "3.50" and -2 as "-2.00".
        DecimalFormat amtformat = new DecimalFormat("####0.00;-####0.00");
        // Trailing zeros are dropped, so 2.0 shows as "x2" and 1.25 as "x1.25".
        DecimalFormat qtyformat = new DecimalFormat("####0.##;-####0.##");
        boolean hasinfo = (subtext != null && (!subtext.isEmpty()));
        // Dividing before multiplying truncates first. For example, height 105 gives 10 * 9 = 90,
        // not 94.
        int blockheight = height / 10 * 9;
        android.graphics.drawable.Drawable drb = getImage(name);
        if (drb != null) //Fixed graphic for the size of graphical button
        {
            android.graphics.drawable.BitmapDrawable bitgraphic = (android.graphics.drawable.BitmapDrawable)drb.getConstantState().newDrawable().mutate();
            Bitmap img = bitgraphic.getBitmap();
            // The copy gives a separate mutable bitmap, so drawing the price and quantity never
            // alters the bitmap behind the image returned by getImage.
            img = img.copy(Bitmap.Config.ARGB_8888, true);
            Bitmap pricebmp = createBitmapWithText(amtformat.format(price), pricefnt, PriceFontColor);
            if (rightjustify)
                img = addBitmapToImage(img, pricebmp, "LEFTPADDED|CENTER");
            else
                img = addBitmapToImage(img, pricebmp, "RIGHTPADDED|CENTER");
            if (qty > 0)
            {
                Paint fillpaint = new Paint();
                fillpaint.setColor(getBackgroundColor("HANDHELD_QUANTITY_ICON"));
                Bitmap quantity = createBitmapWithText("x" + qtyformat.format(qty), qtyfnt, OverlayFontColor);
                // The badge is twice the text width, so the oval leaves margin on both sides of
                // the "x" + quantity text.
                Bitmap icon = Bitmap.createBitmap(quantity.getWidth() * 2, quantity.getHeight(), Bitmap.Config.ARGB_8888);
                new Canvas(icon).drawOval(0, 0, quantity.getWidth() * 2, quantity.getHeight(), fillpaint);
                icon = addBitmapToImage(icon, quantity, "CENTER");
                // The badge sits blockheight/5*4 px in from the edge, on the opposite side from
                // the price, and is centred vertically. For example, blockheight 90 gives 72 px.
                if (rightjustify)
                    img = addBitmapToImage(img, icon, blockheight / 5 * 4, (img.getHeight() / 2 - icon.getHeight() / 2));
                else
                    img = addBitmapToImage(img, icon, width - blockheight / 5 * 4 - icon.getWidth(), (img.getHeight() / 2 - icon.getHeight() / 2));
            }
            return new android.graphics.drawable.BitmapDrawable(program.getActivity().getResources(), img);
        } else //Image is scaled to 9/10 of the height, text is drawn beside it and price and qty are laid over it
        {
            android.graphics.drawable.BitmapDrawable bgraphic = null;
            try
            {
                Bitmap pricebmp = createBitmapWithText(amtformat.format(price), pricefnt, PriceFontColor);
                int pricewidth = pricebmp.getWidth();
                int step = width / 10;
                android.graphics.drawable.Drawable strip = getImage(imagefile);
                // With no image, a transparent square of the same size keeps the text and price
                // layout unchanged.
                if (strip == null)
                {
                    Bitmap bmp = Bitmap.createBitmap(blockheight, blockheight, Bitmap.Config.ARGB_8888);
                    strip = new android.graphics.drawable.BitmapDrawable(program.getActivity().getResources(), bmp);
                }
                Bitmap scaledstrip = getScaledImage(blockheight, blockheight, ((android.graphics.drawable.BitmapDrawable)strip).getBitmap(), true);
                // This wrap width must match txtwidth below, or lines get clipped or mis-aligned.
                // For example, width 400 and height 100 give blockheight 90, 90/5*4 = 72 and step
                // 40, so 400 - 90 - 72 - 80 = 158 px.
                String[] wrappedtext = wrapText(text, suggestedfnt, width - blockheight - ((blockheight / 5) * 4) - (step * 2));
                List<Bitmap> TextLines = new ArrayList();
                int h = 0;
                for (String tline : wrappedtext)
                {
                    if (tline != null && (!tline.isEmpty()))
                    {
                        Bitmap btext = createBitmapWithText(tline, suggestedfnt, PriceFontColor);
                        TextLines.add(btext);
                        h = btext.getHeight();
                    }
                }
                // If no line was drawn, a sample string is measured to get a line height, and one
                // blank line is added so the text block is never empty.
                if (h == 0 || TextLines.size() == 0)
                {
                    h = createBitmapWithText("AbcDefG", suggestedfnt, PriceFontColor).getHeight();
                    TextLines.add(Bitmap.createBitmap(width, h, Bitmap.Config.ARGB_8888));
                }
                String rgbto = getGraphicalPageButtonColor(rgb);
                Bitmap inbmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                inbmp.eraseColor(getBackgroundColor("WHITE"));
                RectF frame_area = new RectF(0, 0, width, height);
                Canvas canvas = new Canvas(inbmp);
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.parseColor(rgbto));
                paint.setStrokeWidth(3);
                paint.setAntiAlias(true);
                // The stroke straddles the bitmap edge, so only about half of the 3 px line shows
                // inside the button.
                canvas.drawRect(frame_area, paint);

                // The info icon is drawn before the image and the text, so anything placed later
                // draws over it where they overlap.
                if (hasinfo)
                {
                    Bitmap info = ((android.graphics.drawable.BitmapDrawable)getGraphicImage("ITEM_INFO", height / 4, height / 4, "", "")).getBitmap();
                    // The copy makes the icon bitmap mutable before it is composited.
                    info = info.copy(Bitmap.Config.ARGB_8888, true);
                    if (rightjustify)
                        inbmp = addBitmapToImage(inbmp, info, "LEFT|INFO|BOTTOM");
                    else
                        inbmp = addBitmapToImage(inbmp, info, "RIGHT|INFO|BOTTOM");
                }
                if (rightjustify)
                    inbmp = addBitmapToImage(inbmp, scaledstrip, "RIGHTPADDED|CENTER");
                else
                    inbmp = addBitmapToImage(inbmp, scaledstrip, "LEFTPADDED|CENTER");
                int fontspacing = h / 6;
                int txtwidth = width - blockheight - ((blockheight / 5) * 4) - (step * 2);
                int y = 1;
                int linecount = wrappedtext.length;
                // The height uses the last line's h for every line and counts all wrapped entries,
                // including null or empty ones that were skipped. For example, h 42, fontspacing 7
                // and 3 lines give 42*3 + 7*2 = 140.
                Bitmap txt = Bitmap.createBitmap(txtwidth, h * linecount + fontspacing * (linecount - 1), Bitmap.Config.ARGB_8888);
                for (Bitmap bt : TextLines)
                {
                    if (rightjustify)
                        txt = addBitmapToImage(txt, bt, txt.getWidth() - bt.getWidth() - (step / 4), y);
                    else
                        txt = addBitmapToImage(txt, bt, y);
                    y += h + fontspacing;
                }
                inbmp = addBitmapToImage(inbmp, txt, "CENTER");
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument 0 has no effect on the output.
                inbmp.compress(Bitmap.CompressFormat.PNG, 0, stream);
                byte[] res = stream.toByteArray();
                String dir = baseUserDir + System.getProperty("file.separator") + "Images";
                File btnDir = new File(dir);
                // mkdir creates only one level, so Images must exist before Buttons is created
                // inside it.
                if (!btnDir.exists())
                    btnDir.mkdir();
                dir += System.getProperty("file.separator") + "Buttons";
                btnDir = new File(dir);
                if (!btnDir.exists())
                    btnDir.mkdir();
                File btnfile = new File(dir + System.getProperty("file.separator") + name + ".png");
                // FileOutputStream truncates an existing file, so an earlier PNG with the same
                // name is replaced.
                btnfile.createNewFile();
                FileOutputStream fos = new FileOutputStream(btnfile);
                fos.write(res);
                fos.flush();
                // The file is closed before the price and quantity overlays are drawn, so the
                // saved PNG holds only the frame, info icon, image and text. Only the returned
                // drawable carries the price and the quantity badge.
                fos.close();
                if (rightjustify)
                {
                    inbmp = addBitmapToImage(inbmp, pricebmp, "LEFTPADDED|CENTER");
                }
                else
                {
                    inbmp = addBitmapToImage(inbmp, pricebmp, "RIGHTPADDED|CENTER");
                }
                if (qty > 0)
                {
                    Paint fillpaint = new Paint();
                    fillpaint.setColor(getBackgroundColor("HANDHELD_QUANTITY_ICON"));
                    Bitmap quantity = createBitmapWithText("x" + qtyformat.format(qty), qtyfnt, OverlayFontColor);
                    Bitmap icon = Bitmap.createBitmap(quantity.getWidth() * 2, quantity.getHeight(), Bitmap.Config.ARGB_8888);
                    new Canvas(icon).drawOval(0, 0, quantity.getWidth() * 2, quantity.getHeight(), fillpaint);
                    icon = addBitmapToImage(icon, quantity, "CENTER");
                    if (rightjustify)
                        inbmp = addBitmapToImage(inbmp, icon, blockheight / 5 * 4, (inbmp.getHeight() / 2 - icon.getHeight() / 2));
                    else
                        inbmp = addBitmapToImage(inbmp, icon, width - blockheight / 5 * 4 - icon.getWidth(), (inbmp.getHeight() / 2 - icon.getHeight() / 2));
                }
                bgraphic = new android.graphics.drawable.BitmapDrawable(program.getActivity().getResources(), inbmp);
            }
            catch (Exception e)
            {
                program.raiseException(e);
            }
            return bgraphic;
        }
    }


}
