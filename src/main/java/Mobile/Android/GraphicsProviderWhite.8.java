package Mobile.Android;

import QuasaLix.Font;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.StaticLayout;
import android.text.TextPaint;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class GraphicsProviderWhite implements GraphicsProviderBase
{

	private LruImagesCache images = null;
	private AccuPOSCore program;




	/**
	 * getPizzaChoiceButtonImage
	 *
	 * Gets a button for choosing one side of a pizza, with an optional price
	 *
	 * @param desiredWidth
	 * @param desiredHeight
	 * @param appliedTextStyle prefix of the cache key
	 * @param text
	 * @param price
	 * @param leftSide
	 * @return the button image
	 */
	@Override
	public Drawable getPizzaChoiceButtonImage(int desiredWidth, int desiredHeight, String appliedTextStyle, String text, double price, boolean leftSide)
	{
		// The cache key holds only appliedTextStyle and the size, e.g. "STYLE" at 200x80 gives
		// "STYLE200X80". Text, price and leftSide are not in it, so callers must vary
		// appliedTextStyle for each distinct button or they get a cached one back.
		Drawable myDrawable = images.get(appliedTextStyle + desiredWidth + "X" + desiredHeight);
		if(myDrawable != null)
			return myDrawable;

		//First get the font and size we will use
		Font font = getFont("NORMAL", "HAND_HELD_MENU_PAGE_BUTTONS");
		font.size = 34;
		getFont("BOLD", "MEDIUM").size = 34;
		Font priceFont = getFont("BOLD", "MEDIUM");
		priceFont.size = 34;
		// Always two decimals with no grouping, e.g. 3.5 becomes "3.50" and -2 becomes "-2.00".
		DecimalFormat decimalFormat = new DecimalFormat("####0.00;-####0.00");

		final Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
		TextPaint textPaint = new TextPaint(paint);
		textPaint.setTextAlign(Align.LEFT);
		textPaint.setTypeface(font.typeface);
		textPaint.setTextSize(font.size);

		text = text.trim();

		//Get the width of the text element itself
		int textWidth = Math.round(StaticLayout.getDesiredWidth(text, textPaint));
		int textPaddingT = Math.round(StaticLayout.getDesiredWidth("X", textPaint));
		// Padding is the larger of 4/5 of an "X" width and 1/5 of the text width. With X = 23 and
		// text = 120: 23/5*4 = 16, 120/5 = 24, so the padding is 24 and textSquareWidth is 168.
		textPaddingT = textPaddingT / 5 * 4;
		int textPaddingB = textWidth / 5;
		int textPadding;
		if(textPaddingT >= textPaddingB)
			textPadding = textPaddingT;
		else
			textPadding = textPaddingB;

		int textSquareWidth = textWidth + textPadding * 2;

		//Now get the price width and height
		int totalWidth = textSquareWidth;
		int priceWidth = 0;
		Bitmap absoluteRightPrice = null;
		if(price != 0)
		{
			//Create a bitmap with the price set
			TextPaint priceTextPaint = new TextPaint(paint);
			priceTextPaint.setTextAlign(Align.LEFT);
			priceTextPaint.setTypeface(priceFont.typeface);
			priceTextPaint.setTextSize(priceFont.size);
			String priceText = decimalFormat.format(price);

			priceWidth = Math.round(StaticLayout.getDesiredWidth(priceText, priceTextPaint));
			// The price tab is priceWidth plus two fifths of it, rounded down. A 60 px price gives
			// a tab of 60 + 24 = 84. Any nonzero price gets a tab, negative ones included.
			totalWidth = textSquareWidth + (priceWidth + ((priceWidth / 5) * 2));
			absoluteRightPrice = addTextToImage(Bitmap.createBitmap(priceWidth, desiredHeight, Config.ARGB_8888), priceText, priceFont, Color.BLACK, "CENTER");
		}


		Drawable pizzaDrawable = null;
		// Integer division runs left to right. A width of 400 gives 400/10*6/8 = 30, and a height
		// of 80 gives 80/10*7 = 56.
		if(program.isPaxHandheld())
			pizzaDrawable = getGraphicImage("PIZZA_WHOLE", desiredWidth / 10 * 6 / 8, desiredWidth / 10 * 6 / 8, "", "");
		else
			pizzaDrawable = getGraphicImage("PIZZA_WHOLE", desiredHeight / 10 * 7, desiredHeight / 10 * 7, "", "");

		int pizzaDrawableWidth = 0;
		// Nine icon widths are reserved for the pizza column. Without an icon, the button takes
		// the full desiredWidth.
		if(pizzaDrawable != null)
			pizzaDrawableWidth = pizzaDrawable.getIntrinsicWidth() * 9;

		int buttonWidth = desiredWidth - pizzaDrawableWidth;
		Bitmap rRect = getRoundedSquareBitmap(buttonWidth, desiredHeight, 0.16f, false, Color.GRAY, Color.WHITE, 1, false);
		Bitmap lSquare = getRoundedSquareBitmap(buttonWidth, desiredHeight, .00001f, false, Color.GRAY, Color.WHITE, 1, false);

		// Half the button, rounded up to even, e.g. 231 gives 115 and then 116. The
		// square-cornered half pasted on the chosen side leaves rounded corners only on the other
		// side.
		int sliceWidth = buttonWidth / 2;
		if(sliceWidth % 2 != 0)
			sliceWidth += 1;
		if(leftSide)
			addBitmapToImage(rRect, Bitmap.createBitmap(lSquare, 0, 0, sliceWidth, lSquare.getHeight()), "LEFT");
		else
			addBitmapToImage(rRect, Bitmap.createBitmap(lSquare, lSquare.getWidth() - sliceWidth, 0, sliceWidth, lSquare.getHeight()), rRect.getWidth() - sliceWidth, 0);

		/*******************************************************************
		 * textSquare is the bitmap for the text side
		 * priceSquare is the bitmap for the price side
		 */
		if(program.isPaxHandheld())
			totalWidth = buttonWidth;
		Bitmap priceSquare = getRoundedSquareBitmap(totalWidth, desiredHeight, .00001f, false, Color.GRAY, Color.LTGRAY, 1, false);


		//Now add the text to the button with side priority
		Bitmap textSquare = Bitmap.createBitmap(textSquareWidth, desiredHeight / 10 * 8, Config.ARGB_8888);
		if(text != null && !text.isEmpty())
		{
			if(leftSide)
			{
				Font tempF = getFont("NORMAL", "HAND_HELD_MENU_PAGE_BUTTONS");
				// Wrapping happens only off Pax, with a positive price, and when the text is wider
				// than totalWidth minus the text square. Otherwise the text is drawn on one
				// centered line.
				if(program.isPaxHandheld() || price <= 0 || textWidth <= (totalWidth - textSquare.getWidth()))
					textSquare = addTextToImage(textSquare, text, tempF, Color.BLACK, "CENTER");
				else
				{
					// The font drops to 3/4 size here (34 becomes 25.5). The right-side branch
					// drops it to 2/3.
					tempF.size = (tempF.size / 4f * 3f);
					String[] wrappedText = wrapText(text, tempF, totalWidth - textSquare.getWidth());
					ArrayList<Bitmap> drawList = new ArrayList<>();
					Bitmap tempB = null;
					int lineHeight = 0;
					int pLineHeight = 0;
					int dLineHeight = 0;
					int dLineSpacing =0;
					String thisLine = null;
					int numLines = wrappedText.length;

					pLineHeight = textSquare.getHeight();
					// The square height is split per line, less 1/6 for each extra line. A height
					// of 80 with 2 lines gives 40 - 6 = 34, and with 3 lines gives 26 - 8 = 18.
					dLineHeight = (pLineHeight / numLines);
					dLineSpacing = (dLineHeight / 6) * (numLines - 1);
					lineHeight = dLineHeight - dLineSpacing;

					//Create a bitmap for each line of text
					for(int i = 0; i < wrappedText.length; i++)
					{
						thisLine = wrappedText[i];
						if(thisLine == null || thisLine.isEmpty())
							continue;
						tempB = createBitmapWithText(thisLine, tempF, Color.BLACK);
						// Only the lower two thirds of each rendered line is kept. The right-side
						// branch keeps the lower three quarters.
						tempB = Bitmap.createBitmap(tempB, 0, tempB.getHeight() / 3, tempB.getWidth(), tempB.getHeight() / 3 * 2);

						//Pad out the line to the text area width, aligned right
						Bitmap tempBTwo = Bitmap.createBitmap(totalWidth - (priceWidth + ((priceWidth / 5) * 2)), tempB.getHeight(), Config.ARGB_8888);
						addBitmapToImage(tempBTwo, tempB, "RIGHT");

						drawList.add(tempBTwo);
						//Add the bitmap to the list
					}

					// Used when the line height rounds to 0 or every line was empty. A sample
					// string sets the height and a blank row is drawn.
					if(lineHeight == 0 || drawList.size() == 0)
					{
						tempB = createBitmapWithText("AbcDefG", tempF, Color.BLACK);
						lineHeight = tempB.getHeight();
						drawList.add(Bitmap.createBitmap(totalWidth - textSquare.getWidth(), lineHeight, Config.ARGB_8888));
					}

					int nextRowBegin = 0;
					int numDraws = drawList.size();
					int leftOffset = 0;

					// Rows shift left by a third of the padding and start at y = 1. Each row steps
					// down by lineHeight plus a sixth, e.g. 34 gives a step of 39.
					leftOffset = textPadding / 3 * -1;
					nextRowBegin = 1;

					int bottomSpacing = lineHeight / 6;
					for(int i=0; i<numDraws; i++)
					{
						Bitmap draw = drawList.get(i);
						if(leftSide == true)
							textSquare = addBitmapToImage(textSquare, draw, leftOffset, nextRowBegin);
						else
							textSquare = addBitmapToImage(textSquare, draw, nextRowBegin);

						nextRowBegin += (lineHeight + bottomSpacing);

					}

				}
				if(program.isPaxHandheld())
					addBitmapToImage(rRect, textSquare, "RIGHT");
				else
					addBitmapToImage(rRect, textSquare, "RIGHT|CENTER");
			}
			else
			{
				Font tempF = getFont("NORMAL", "HAND_HELD_MENU_PAGE_BUTTONS");
				if(program.isPaxHandheld() || price <= 0 || textWidth <= (rRect.getWidth() - (priceWidth + ((priceWidth / 5) * 2))))
					textSquare = addTextToImage(textSquare, text, tempF, Color.BLACK, "CENTER");
				else
				{
					tempF.size = (tempF.size / 3f * 2f);
					String[] wrappedText = wrapText(text, tempF, rRect.getWidth() - (priceWidth + ((priceWidth / 5) * 2)));
					ArrayList<Bitmap> drawList = new ArrayList<>();
					Bitmap tempB = null;
					int lineHeight = 0;
					int pLineHeight = 0;
					int dLineHeight = 0;
					int dLineSpacing =0;
					String thisLine = null;
					int numLines = wrappedText.length;

					pLineHeight = textSquare.getHeight();
					dLineHeight = (pLineHeight / numLines);
					dLineSpacing = (dLineHeight / 6) * (numLines - 1);
					lineHeight = dLineHeight - dLineSpacing;

					//Create a bitmap for each line of text
					for(int i = 0; i < wrappedText.length; i++)
					{
						thisLine = wrappedText[i];
						if(thisLine == null || thisLine.isEmpty())
							continue;
						tempB = createBitmapWithText(thisLine, tempF, Color.BLACK);
						tempB = Bitmap.createBitmap(tempB, 0, tempB.getHeight() / 4, tempB.getWidth(), tempB.getHeight() / 4 * 3);

						//Pad out the line to the text area width, aligned left
						Bitmap tempBTwo = Bitmap.createBitmap(rRect.getWidth() - (priceWidth + ((priceWidth / 5) * 2)), tempB.getHeight(), Config.ARGB_8888);
						addBitmapToImage(tempBTwo, tempB, "LEFT");

						drawList.add(tempBTwo);
						//Add the bitmap to the list
					}

					if(lineHeight == 0 || drawList.size() == 0)
					{
						tempB = createBitmapWithText("AbcDefG", tempF, Color.BLACK);
						lineHeight = tempB.getHeight();
						drawList.add(Bitmap.createBitmap(totalWidth - textSquare.getWidth(), lineHeight, Config.ARGB_8888));
					}

					int nextRowBegin = 0;
					int numDraws = drawList.size();
					int leftOffset = 0;

					leftOffset = textPadding / 3;
					nextRowBegin = 1;

					int bottomSpacing = lineHeight / 6;
					for(int i=0; i<numDraws; i++)
					{
						Bitmap draw = drawList.get(i);
						if(leftSide == true)
							textSquare = addBitmapToImage(textSquare, draw, leftOffset, nextRowBegin);
						else
							textSquare = addBitmapToImage(textSquare, draw, 1, nextRowBegin);
						nextRowBegin += (lineHeight + bottomSpacing);

					}
				}
				if(program.isPaxHandheld())
					addBitmapToImage(rRect, textSquare, "LEFT");
				else
					addBitmapToImage(rRect, textSquare, "LEFTPADDED|CENTER");
			}
		}

		if(price != 0 && absoluteRightPrice != null)
		{
			if(leftSide)
			{
				//Place it on the left
				addBitmapToImage(priceSquare, absoluteRightPrice, "LEFTPADDED|CENTER");
				//Clip the image to keep only the price part on the left
				Bitmap tab;
				if(program.isPaxHandheld())
					tab = Bitmap.createBitmap(priceSquare, 0, 0, (priceWidth + ((priceWidth / 5) * 2)), priceSquare.getHeight());
				else
					tab = Bitmap.createBitmap(priceSquare, 0, 0, priceSquare.getWidth() - textSquare.getWidth(), priceSquare.getHeight());
				addBitmapToImage(rRect, tab, "LEFT");
			}
			else
			{
				//Place it on the right
				addBitmapToImage(priceSquare, absoluteRightPrice, "RIGHTPADDED|CENTER");
				//Clip the image to keep only the price part on the right
				Bitmap tab;
				if(program.isPaxHandheld())
					tab = Bitmap.createBitmap(priceSquare, totalWidth - (priceWidth + ((priceWidth / 5) * 2)), 0, (priceWidth + ((priceWidth / 5) * 2)), priceSquare.getHeight());
				else
					tab = Bitmap.createBitmap(priceSquare, textSquare.getWidth(), 0, priceSquare.getWidth() - textSquare.getWidth(), priceSquare.getHeight());
				// The tab is placed 2 px right of flush with the button's right edge.
				addBitmapToImage(rRect, tab, buttonWidth - tab.getWidth() + 2, 0);
			}
		}

		Bitmap fullSquare = rRect;
		if(pizzaDrawable != null)
		{
			int squareWidth = pizzaDrawableWidth;
			int pwLiteral = pizzaDrawable.getIntrinsicWidth();
			if(leftSide)
			{
				Bitmap pizzaSquare = getRoundedSquareBitmap(squareWidth, desiredHeight, 0.16f, false, Color.GRAY, Color.WHITE, 1, false);
				// Only 8 1/3 icon widths plus 2 px of the 9-wide pizza square are kept. With an
				// icon width of 30, that is 252 of 270.
				int allowedWidth = pwLiteral * 8 + (pwLiteral / 3) + 2;
				Bitmap pizzaSide = Bitmap.createBitmap(pizzaSquare, 0, 0, allowedWidth, pizzaSquare.getHeight());
				fullSquare = Bitmap.createBitmap(fullSquare.getWidth() + pizzaSide.getWidth(), desiredHeight, Config.ARGB_8888);
				addBitmapToImage(fullSquare, pizzaSide, "LEFT");
				addBitmapToImage(fullSquare, rRect, pizzaSide.getWidth(), 0);
			}
			else
			{
				Bitmap pizzaSquare = getRoundedSquareBitmap(squareWidth, desiredHeight, 0.16f, false, Color.GRAY, Color.WHITE, 1, false);
				int allowedWidth = pwLiteral * 8 + (pwLiteral / 3) + 2;
				Bitmap pizzaSide = Bitmap.createBitmap(pizzaSquare, pwLiteral - (pwLiteral / 3), 0, allowedWidth, pizzaSquare.getHeight());
				fullSquare = Bitmap.createBitmap(fullSquare.getWidth() + pizzaSide.getWidth(), desiredHeight, Config.ARGB_8888);
				addBitmapToImage(fullSquare, rRect, "LEFT");
				addBitmapToImage(fullSquare, pizzaSide, rRect.getWidth(), 0);

			}
		}

		Drawable pressedState = new BitmapDrawable(program.getActivity().getResources(), fullSquare);
		// The result is stored under the same key that was looked up, so later calls skip all the
		// drawing.
		saveImage(appliedTextStyle + desiredWidth + "X" + desiredHeight, pressedState);
		return pressedState;
	}

	@Override
	public Drawable getPressedState(String key, Drawable image, boolean bright)
	{
		Drawable saveReturn = null;
		try
		{
			saveReturn = images.get(key);
			if(saveReturn != null)
				return saveReturn;
			Bitmap source = null;
			// Only bitmap and nine-patch drawables yield a source. A nine-patch gives a blank
			// bitmap of its intrinsic size. Any other type leaves source null, and the failure is
			// caught below.
			if(image != null && image instanceof BitmapDrawable)
				source = ((BitmapDrawable)image).getBitmap();
			else if(image != null && image instanceof NinePatchDrawable)
				source = Bitmap.createBitmap(image.getIntrinsicWidth(), image.getIntrinsicHeight(), Config.ARGB_8888);
			Bitmap tempBitmap = tintImage(source, bright);
			Drawable pressedState = new BitmapDrawable(program.getActivity().getResources(), tempBitmap);
			saveReturn = pressedState;
			saveImage(key, pressedState);
			return pressedState;
		}
		catch(Exception ex)
		{
			// Exceptions are reported, not rethrown. The caller gets null unless the pressed
			// drawable was already built.
			program.raiseException(ex);
		}
		return saveReturn;
	}

	/**
	 * Returns a new ARGB_8888 bitmap the size of source, drawn through a color matrix. A null
	 * source throws here.
	 */
	public Bitmap tintImage(Bitmap source, boolean bright)
	{
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0.0f);
		Paint paint = new Paint();
		if(bright == true)
		{
			float mult = 0.85f;
			float add = 0.2f;
			// Scales RGB by 0.85 and alpha by 0.2, so opaque white becomes RGB about 216 at alpha
			// about 51. The non-bright branch keeps alpha at 1.0.
			cm.setScale(mult, mult, mult, add);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
		}
		else
		{
			float mult = 0.85f;
			float add = 1.0f;
			cm.setScale(mult, mult, mult, add);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
		}
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		Bitmap retVal = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(retVal);
		canvas.drawBitmap(source, 0, 0, paint);
		return retVal;
	}

}
