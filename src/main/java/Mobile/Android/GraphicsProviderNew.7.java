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

public class GraphicsProviderNew implements GraphicsProviderBase {

	private AccuPOSCore program = null;
	private Hashtable images = new Hashtable();
	
	/**
	 * Resolved drawables are cached by name. A name with no drawable resource resolves to the
	 * white rounded tile, and that fallback is cached under the requested name too.
	 */
	private Drawable getImage(String imageName){
		Drawable image = null;
		try{
			// Hashtable rejects a null key, so a null name ends up here and returns null.
			image = (Drawable)images.get(imageName);
		} catch (Exception e){
			program.raiseException(e);
			return image;
		}
		if(image != null){
			return image;
		}
		
		try{
			int  resIdD = program.getActivity().getResources().getIdentifier(imageName, "drawable", program.getActivity().getPackageName());
			// getIdentifier returns 0 when no resource matches.
			if(resIdD > 0){
				image = program.getActivity().getResources().getDrawable(resIdD);
			}
			if(image == null)
				image = program.getActivity().getResources().getDrawable(R.drawable.whiteroundedtile);
		} catch (Exception e){
			try{
				program.raiseException(e);
			} catch (Exception e2){
				program.raiseException(e2);
				return image;
			}			
		}
		if(image == null){
			return image;
		}
		try{
			if(images == null)
				images = new Hashtable();
			images.put(imageName, image);
		} catch (Exception e){
			program.raiseException(e);
			return image;
		}
		return image;
	}
	
	private Bitmap getScaledImage(int width, int height, Bitmap bmp){
		return getScaledImage(width, height, bmp, false);
	}
	
	@Override
	public Bitmap getScaledImage(int width, int height, Bitmap bmp, boolean preserveRatio){
		Bitmap resizedBitmap = null;
		try{
			// Both ratios are taken up front but only the stretch path uses them; a 200x100 source
			// asked for 100x100 gets scales 0.5 and 1.0.
			float scaleWidth = ((float) width) / bmp.getWidth();
			float scaleHeight = ((float) height) / bmp.getHeight();
			
			Matrix matrix = new Matrix(); 
			if(preserveRatio){
				// CENTER fits the whole source inside width x height, so the returned bitmap takes
				// the scaled source size rather than the requested one: 200x100 into 100x100 gives
				// 100x50.
				matrix.setRectToRect(
						new RectF(0, 0, bmp.getWidth(), bmp.getHeight()), 
						new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);	
				
				resizedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
				return resizedBitmap;
			}
			
			// The stretch path always yields exactly width x height in the source's config.
			resizedBitmap = Bitmap.createBitmap(width, height, bmp.getConfig());
			
			// RESIZE THE BIT MAP
			matrix.setScale(scaleWidth, scaleHeight, 0, 0);
			// "RECREATE" THE NEW BITMAP
			Canvas canvas = new Canvas(resizedBitmap);
			canvas.setMatrix(matrix);
			Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG );
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setFilterBitmap(true);
            canvas.drawBitmap(bmp, 0, 0, paint);
		} catch (Exception e){
			// On failure the result is null, or a bitmap that may be only partly drawn.
			program.raiseException(e);
		}
		return resizedBitmap;
	}
	
	// Draws the overlay horizontally centred; a non-positive yPos centres it vertically as well
	private Bitmap addBitmapToImage(Bitmap bmp, Bitmap overlay, int yPos){
		try{
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);
			int centerX = bmp.getWidth() / 2;
			int centerY = getBitMapHeight(bmp) / 2;
			int xOffset = overlay.getWidth() / 2;
			int yOffset = overlay.getHeight() / 2;
			int x = centerX - xOffset;
			int y = yPos <= 0 ? centerY - yOffset : yPos;
			Canvas c = new Canvas(bmp);
			c.drawBitmap(overlay, x, y, paint);
		} catch(Exception e) {
			program.raiseException(e);
		}
		return bmp;
	}
	
	private Bitmap addTextToImage(Bitmap bmp, String text, Font font, int foreColor, String alignment){
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		int x = 0;
		int y = 0;
		int centerX = bmp.getWidth() / 2;
		int centerY = getBitMapHeight(bmp) / 2;
		Rect textBounds = new Rect();
		Rect textBounds2 = new Rect();
		Rect xBounds = new Rect();
		paint.setTypeface(font.typeface);
		paint.setTextSize(font.size);
		paint.getTextBounds(text, 0, text.length(), textBounds);
		paint.getTextBounds("AbCdEfGhIjK", 0, 11, textBounds2);
		paint.getTextBounds("x", 0, 1, xBounds);
		int xOffset = textBounds.width() / 2;
		int yOffset = textBounds.height() / 2;
		int textHeight = textBounds.height();
		if(text.contains("\n")){
			 String[] lines = text.split("\n");
			 // Bounds of the whole string stand in for one line's height: 20px and three lines
			 // give 20 * 3 + 10 = 70.
			 textHeight = (textBounds.height() * lines.length) + textBounds.height() / 2;
		}
		int offset = 0;
		try{
			// Any failure here leaves offset at 0.
			offset = (getBitMapHeight(bmp) - bmp.getHeight()) / 2;
		} catch (Exception e){

		}
		
		// alignment must be non-null. LEFT, LEFT|CENTER, LEFT|ALIGN and any unmatched value leave
		// x and y at 0, which the overload turns into full centring.
		if(alignment.equalsIgnoreCase("RIGHT")){
			x = bmp.getWidth() - textBounds.width();
			y = 0;
			
		} else if(alignment.equalsIgnoreCase("RIGHT|TOP")){
			x = bmp.getWidth() - textBounds.width();
			y = yOffset;
		} else if(alignment.equalsIgnoreCase("RIGHT|CLOSE")){
			x = bmp.getWidth() - ( xOffset * 6);			
			y = (yOffset / 2) * 5;					
		} else if(alignment.equalsIgnoreCase("RIGHT|CENTER")){
			// This reduces to half the bitmap width whatever the text width: with width 200 and
			// text 60, 200 - 60 - (100 - 60) = 100.
			x = bmp.getWidth() - textBounds.width() - (bmp.getWidth() /2 - textBounds.width());
			y = centerY - yOffset;			
			
		}  else if(alignment.equalsIgnoreCase("RIGHT|ALIGN|CENTER")){
			x = bmp.getWidth() - textBounds.width() - (bmp.getWidth() /2 - textBounds.width());
			y = centerY - yOffset;	
			
		}  else if(alignment.equalsIgnoreCase("RIGHT|ALIGN|TOPCENTER")){
			x = bmp.getWidth() /2 + xBounds.width();
			y = bmp.getHeight() /2 - textHeight;	
			
		}  else if(alignment.equalsIgnoreCase("RIGHT|ALIGN|TOPCENTER|OFFSET")){
			x = bmp.getWidth() /2 + xBounds.width();
			y = bmp.getHeight() /2 - textHeight
					-(textHeight / 4);
			
		}  else if(alignment.equalsIgnoreCase("RIGHT|ALIGN")){
			x = bmp.getWidth() - textBounds.width();
			y = 0 ;	
			
		} else if(alignment.equalsIgnoreCase("RIGHT|BOTTOM")){
			x = bmp.getWidth() - textBounds.width();	
			y = getBitMapHeight(bmp) - textBounds.height();	
		} else if(alignment.equalsIgnoreCase("RIGHT|CENTER|BOTTOMPADDED")){
			x = bmp.getWidth() /2 + xBounds.width() * 2;	
			y = getBitMapHeight(bmp) - bmp.getHeight() / 3 + yOffset;					
		} else if(alignment.equalsIgnoreCase("CENTER")){
				TextPaint tp = new TextPaint(paint);
				tp.setTextAlign(Paint.Align.LEFT);
				tp.setTypeface(font.typeface);
				tp.setTextSize(font.size);
				int mTextWidth = Math.round(StaticLayout.getDesiredWidth(text, tp));
				StaticLayout myStaticLayout = new StaticLayout(text, tp, mTextWidth,Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
				int mTextHeight = myStaticLayout.getHeight();	
				
				yOffset = mTextHeight /2;	
				x = centerX - myStaticLayout.getWidth() / 2;
				y = bmp.getHeight() / 2 - yOffset;
				
		} else if(alignment.equalsIgnoreCase("CENTER|TOP")){
			x = bmp.getWidth() - textBounds.width() - (bmp.getWidth() /2 - textBounds.width());
			y = centerY - yOffset;	
		} else if(alignment.equalsIgnoreCase("CENTER|BOTTOM")){
			x = centerX - xOffset;
			y = bmp.getHeight() - bmp.getWidth() / 3;	
		} else if(alignment.equalsIgnoreCase("CENTER|BOTTOM|ROUNDBUTTON")){
			x = centerX - xOffset;
			y = bmp.getHeight() - bmp.getHeight() / 3;
		} else if(alignment.equalsIgnoreCase("CENTER|BOTTOM|RADIUSOFFSET")){
			x = centerX - xOffset;
			y = bmp.getHeight() - textBounds.height() - (bmp.getWidth() / 4) - ((bmp.getHeight() /2 ) / 16 );	
		} else if(alignment.equalsIgnoreCase("CENTER|BOTTOMPADDED")){
			x = centerX - xOffset;
			y = bmp.getHeight() /2 - (yOffset + offset+16);	
		} else if(alignment.equalsIgnoreCase("LEFT")){
		} else if(alignment.equalsIgnoreCase("LEFT|CENTER")){
		} else if(alignment.equalsIgnoreCase("LEFT|ALIGN")){
		} else if(alignment.equalsIgnoreCase("LEFT|CENTER|BOTTOMPADDED")){	
			x = bmp.getWidth() /2 - xBounds.width() * 2 - textBounds.width();
			y = bmp.getHeight() -bmp.getHeight() / 3 + yOffset;
		}	
		
		return addTextToImage(bmp, text, font, foreColor, y, x);
	}
	
	private Bitmap addTextToImage(Bitmap bmp, String text, Font font, int foreColor, int yPos, int xPos){
		// A missing font returns null, not the unchanged bitmap.
		if(font == null)
			return null;
		try{
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(foreColor);
			paint.setAntiAlias(true);
			TextPaint tp = new TextPaint(paint);
			tp.setTextAlign(Paint.Align.LEFT);
			tp.setTypeface(font.typeface);
			tp.setTextSize(font.size);
			// The text is first drawn into its own transparent ARGB_8888 bitmap sized to the
			// layout, and only then composited onto bmp.
			text = text.trim();
			int mTextWidth = Math.round(StaticLayout.getDesiredWidth(text, tp));
			StaticLayout myStaticLayout = new StaticLayout(text, tp, mTextWidth,Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
			int mTextHeight = myStaticLayout.getHeight();	
	
			// Text that trims to empty has width 0, so createBitmap throws; the exception is
			// raised and bmp comes back unchanged.
			Bitmap textBMP = Bitmap.createBitmap(mTextWidth, mTextHeight, Bitmap.Config.ARGB_8888);
			Canvas txtCanvas = new Canvas(textBMP);
			txtCanvas.drawColor(Color.TRANSPARENT);
			txtCanvas.translate(0, 0);
			myStaticLayout.draw(txtCanvas);	
			
			int centerX = bmp.getWidth() / 2;
			int centerY = getBitMapHeight(bmp) / 2;	
			int xOffset = textBMP.getWidth() / 2;
			int yOffset = textBMP.getHeight() / 2;	
			int y = yPos;
			int x = xPos;
			// A non-positive coordinate means "centre on that axis", so an alignment that leaves x
			// or y at 0 is centred there, and an alignment that sets neither is centred both ways.
			y = y <= 0 ? centerY - yOffset : y;
			x = x <= 0 ? centerX - xOffset : x;
		
			Canvas c = new Canvas(bmp);
			// Draws into bmp in place, so bmp must be mutable.
			c.drawBitmap(textBMP, x, y, paint);
		} catch(Exception e) {
			program.raiseException(e);
		}

		return bmp;
	}
	
	private Bitmap createBitmapWithText(String text, Font font, int foreColor){
		Bitmap bmp = null;
		if(font == null)
			return null;
		try{
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(foreColor);
			paint.setAntiAlias(true);
			TextPaint tp = new TextPaint(paint);
			tp.setTextAlign(Paint.Align.LEFT);
			tp.setTypeface(font.typeface);
			tp.setTextSize(font.size);
			text = text.trim();
			int mTextWidth = Math.round(StaticLayout.getDesiredWidth(text, tp));
			StaticLayout myStaticLayout = new StaticLayout(text, tp, mTextWidth,Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
			int mTextHeight = myStaticLayout.getHeight();	
	
			bmp = Bitmap.createBitmap(mTextWidth, mTextHeight, Bitmap.Config.ARGB_8888);
			Canvas txtCanvas = new Canvas(bmp);
			txtCanvas.drawColor(Color.TRANSPARENT);
			txtCanvas.translate(0, 0);
			myStaticLayout.draw(txtCanvas);	
		} catch(Exception e) {
			program.raiseException(e);
		}

		return bmp;
	}
	
	/**
	 * Splits by measured pixel width. Characters build the current word, and a space commits the
	 * word to the line.
	 */
	private String[] wrapText(String text, Font font, double width){
		 ArrayList<String> lines = new ArrayList<String>();
		 
		 char[] array = text.toCharArray();
		 int len = array.length;
		 String str = ""; //STORES THE CHARACTERS OF THE CURRENT WORD
		 String line = ""; //STORES THE WORDS ADDED TOGETHER NOT TO EXCEED THE WIDTH
		 Paint paint = new Paint();
		 paint.setTypeface(font.typeface);
		 paint.setTextSize(font.size);
		 Rect textBounds = new Rect();
		 
		 for(int i = 0; i < len; i++){
			 char c = array[i];
			 paint.getTextBounds(str + c, 0, (str + c).length(), textBounds);
			 // A single word wider than the limit is cut mid-word, and the part so far becomes a
			 // line of its own.
			 if(textBounds.width() > width){
				lines.add(str);
				str = "";
			 }
			 str += c;
			 paint.getTextBounds(line + str, 0, (line + str).length(), textBounds);
			 // When the word no longer fits on the line, the pending line is emitted and the word
			 // carries over to start the next one.
			 if(textBounds.width() > width){
				 if(line.length() > 0)
					lines.add(line);
				 line = "";
			 } else if (c == '\n'){		
				
				// A newline closes the line at once; the newline character stays in the emitted
				// text.
				lines.add(line + str);
				
				str = "";
				line = "";
			 }
			 // The space is committed with its word, so lines keep trailing spaces.
			 if(c == ' '){
				 line = line + str;
				 str = "";
			 }
		 }
		 // Whatever is left after the last character becomes the final line; empty input gives an
		 // empty array.
		 if(str.length() > 0)
			 line = line + str;
		 if(line.length() > 0)			 
			 lines.add(line);
		int count = lines.size();
		String[] labels = new String[count];
		for(int i = 0; i < count; i++){
			labels[i] = lines.get(i);
		}
		return labels;
	 }
	
	@Override
	public Drawable getPressedStateMenuButtonImage(String clrHexCode,
			Drawable img, boolean isHandheld) {
		// Returns the given drawable untouched; the colour and handheld flag are not used.
		return img;
	}

	@Override
	public Drawable getPizzaChoiceButtonImage(int width, int height,
			String mainLabel, String subLabel, double selectedPercent,
			boolean isMultiItem) {
		// Always returns null.
		return null;
	}

	@Override
	public Drawable getHandheldChoiceButtonImage(int width, int height,
			String txtCaption, String subLabel, double sYPlacement,
			boolean isMultiItem) {
		return null;
	}

	@Override
	public Drawable getHandheldMenuButtonImage(String backColor, int width,
			int height, String label, String price, String description,
			boolean isRewards, double selectedPercent, double sYPlacement,
			String foodServer) {
		return null;
	}

	@Override
	public Drawable getGraphicalMenuButtonImage(String backColor, int width,
			int height, String label, String price, String description,
			boolean isRewards, double selectedPercent, double sYPlacement,
			String foodServer, int unitsOrPortions, int totalField, boolean buyTwoPointsOff) {
		return null;
	}

	@Override
	public Drawable getClassicMenuButtonImage(String backColor, int width,
			int height, String label, String price, String description,
			double sYPlacement) {
		return null;
	}

	@Override
	public Bitmap createBitmapWithBarcode(String data, int barcodeLabelFont) {
		return null;
	}

	@Override
	public Drawable getChoiceButtonImage(String txtCaption, int width,
			int height) {
		return null;
	}

	@Override
	public Drawable getBasketPriceImage(String price, String backColor,
			int width, int height) {
		return null;
	}
}
