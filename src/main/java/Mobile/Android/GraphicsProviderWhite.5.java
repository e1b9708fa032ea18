package Mobile.Android;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import java.util.ArrayList;
import java.util.List;

/**
 * Drawing helpers for the white theme. They build field, button and logo bitmaps, and finished
 * button drawables are cached in images under string keys.
 */
public class GraphicsProviderWhite implements GraphicsProviderBase  {
 
	private AccuPOSCore program;
	/**
	 * Starts as null. Every cache lookup below dereferences it, so it must be assigned before the
	 * first button image is requested.
	 */
	private LruImagesCache images = null;
    
    public int translateColor(String colorName)
    {
    	// Names match case-insensitively. An unknown name returns 0, which is fully transparent
    	// black, and a null name throws NullPointerException.
    	int result = 0;
    	
    	if (colorName.equalsIgnoreCase("lightBlack"))
    	{
    		result = Color.rgb(43, 43, 43);
    	}
    	else if (colorName.equalsIgnoreCase("lightGray"))
    	{
    		result = Color.rgb(204, 204, 204);
    	}
    	else if (colorName.equalsIgnoreCase("lightWhite"))
    	{
    		result = Color.rgb(245, 245, 245); 
    	}
    	else if (colorName.equalsIgnoreCase("lightYellow"))
    	{
    		result = Color.rgb(255, 245, 143); 
    	}
    	else if (colorName.equalsIgnoreCase("lightBlue"))
    	{
    		result = Color.rgb(160, 200, 240);
    	}
    	else if (colorName.equalsIgnoreCase("white"))
    	{
    		result = Color.rgb(255, 255, 255);
    	}
    	else if (colorName.equalsIgnoreCase("black"))
    	{
    		result = Color.rgb(0, 0, 0);
    	}
    	else if (colorName.equalsIgnoreCase("gray"))
    	{
    		result = Color.rgb(170, 170, 170);
    	}
    	
    	else if (colorName.equalsIgnoreCase("maroon"))
    	{
    		result = Color.rgb(153, 0, 0);
    	}
    	else if (colorName.equalsIgnoreCase("red"))
    	{
    		result = Color.rgb(255, 0, 0);
    	}
    	else if (colorName.equalsIgnoreCase("blue"))
    	{
    		result = Color.rgb(0, 0, 255);
    	}    	
    	else if (colorName.equalsIgnoreCase("magenta"))
    	{
    		result = Color.rgb(240, 0, 240);
    	} 
    	else if (colorName.equalsIgnoreCase("darkPurple"))
    	{
    		result = Color.rgb(58, 0, 62);
    	} 
    	else if (colorName.equalsIgnoreCase("green"))
    	{
    		result = Color.rgb(0, 255, 0);
    	} 
    	else if (colorName.equalsIgnoreCase("darkBlue"))
    	{
    		result = Color.rgb(0, 0, 102);
    	} 
    	else if (colorName.equalsIgnoreCase("mediumBlue"))
    	{
    		result = Color.rgb(0, 102, 153);
    	} 
    	else if (colorName.equalsIgnoreCase("brown"))
    	{
    		result = Color.rgb(153, 102, 0);
    	} 
    	else if (colorName.equalsIgnoreCase("olive"))
    	{
    		result = Color.rgb(153, 204, 0);
    	} 
    	else if (colorName.equalsIgnoreCase("darkOlive"))
    	{
    		result = Color.rgb(153, 153, 102);
    	} 
    	else if (colorName.equalsIgnoreCase("purple"))
    	{
    		result = Color.rgb(153, 51, 204);
    	} 
    	else if (colorName.equalsIgnoreCase("lightBrown"))
    	{
    		result = Color.rgb(204, 102, 51);
    	} 
    	else if (colorName.equalsIgnoreCase("lightPink"))
    	{
    		result = Color.rgb(204, 153, 153);
    	} 
    	else if (colorName.equalsIgnoreCase("yellow"))
    	{
    		result = Color.rgb(255, 255, 0);
    	} 
    	else if (colorName.equalsIgnoreCase("darkGreen"))
    	{
    		result = Color.rgb(0, 51, 0);
    	} 
    	else if (colorName.equalsIgnoreCase("darkGray"))
    	{
    		result = Color.rgb(102, 102, 102);
    	} 
    	
    	return result;
    }  
    
    private Bitmap getTextFieldWithClearIcon(int width, int height, int foreGround, int lineThickness,
    		float cornerRadius, boolean round, boolean padding, String imageAlignment)
    {
    	Bitmap bitmap = getRoundedSquareBitmap(width, height, cornerRadius, round, foreGround, foreGround, lineThickness, padding);
    	
    	// The icon is half the field height and 2.48 times as wide. For example, height 40 gives a
    	// 49 x 20 icon.
    	int iconSize = height / 2;
    	// Any failure loading, casting or scaling the icon leaves the plain box, so the field
    	// still draws.
    	try
    	{
    		bitmap = addBitmapToImage(bitmap, getScaledImage((int)(iconSize * 2.48f), iconSize, ((BitmapDrawable)getGraphicImage("CLEAR_KEY", 0, 0, "", "")).getBitmap(), true), imageAlignment);
    	}
    	catch (Exception ex) { }
    	
    	return bitmap;
    }
    
    private Bitmap getTextLineWithClearIcon(int width, int height, int foreGround, int lineThickness,
    		float cornerRadius, boolean round, boolean padding, String imageAlignment)
    {
    	Bitmap bitmap = getRoundedSquareBitmap(width, height, cornerRadius, round, foreGround, foreGround, lineThickness, padding);    	
    	
    	// Dividing before multiplying rounds down in steps of 7. For example, height 45 gives 4 *
    	// 7 = 28 rather than 31.
    	int iconSize = height / 10 * 7;
    	Bitmap addedio;
    	// If a step after the icon fails, the bitmap is returned with the icon but without the
    	// underline.
    	try
    	{
    		bitmap = addBitmapToImage(bitmap, getScaledImage((int)(iconSize * 1.0f), iconSize, ((BitmapDrawable)getGraphicImage("CLEAR_KEY", 0, 0, "", "")).getBitmap(), true), imageAlignment);
    		// The underline is one pixel tall and one fifteenth narrower than the field. For
    		// example, width 300 gives 300 - 20 = 280.
    		addedio = Bitmap.createBitmap(width - (width / 15), 1, Bitmap.Config.ARGB_8888);
    		addedio.eraseColor(Color.BLACK);
    		return addBitmapToImage(bitmap, addedio, "RIGHTPADDEDWITHPREPAD|TOP");
    	}
    	catch (Exception ex) { }
    	
    	return bitmap;
    }
    
    private Bitmap getTextLine(int width, int height, int foreGround, int lineThickness,
    		float cornerRadius, boolean round, boolean padding, String imageAlignment)
    {
    	Bitmap bitmap = getRoundedSquareBitmap(width, height, cornerRadius, round, foreGround, foreGround, lineThickness, padding);    	
    	
    	Bitmap addedio;
    	try
    	{
    		// A one-pixel black line across the full width, placed at the top.
    		addedio = Bitmap.createBitmap(width, 1, Bitmap.Config.ARGB_8888);
    		addedio.eraseColor(Color.BLACK);
    		return addBitmapToImage(bitmap, addedio, "CENTER|TOP");
    	}
    	catch (Exception ex) { }
    	
    	return bitmap;
    }  
    
    private Bitmap getDropDownField(int width, int height, int foreGround, int lineThickness,
    		float cornerRadius, boolean round, boolean padding, String imageAlignment)
    {
    	Bitmap bitmap = getRoundedSquareBitmap(width, height, cornerRadius, round, foreGround, foreGround, lineThickness, padding);
    	
    	int iconSize = height / 4;
    	Bitmap addedio;
    	try
    	{
    		// The icon is a quarter of the field in each direction. For example, 200 x 40 gives 50
    		// x 10.
    		bitmap = addBitmapToImage(bitmap, getScaledImage((int)(width * .25f), iconSize, ((BitmapDrawable)getGraphicImage("DROP_DOWN_ICON", 0, 0, "", "")).getBitmap(), true), imageAlignment);
    		addedio = Bitmap.createBitmap(width, 1, Bitmap.Config.ARGB_8888);
    		addedio.eraseColor(Color.BLACK);
    		return addBitmapToImage(bitmap, addedio, "CENTER|TOP");    		
    	}
    	catch (Exception ex) { }
    	
    	return bitmap;
    }
    
    private Bitmap getScanLineFieldWithClearIcon(int width, int height, int primaryColor, int secondaryColor, String imageAlignment)
    {
        Bitmap bitmap = getGradientImage(width, height, primaryColor, secondaryColor);
        
        int iconSize = height / 2;
        try
    	{
    		return addBitmapToImage(bitmap, getScaledImage((int)(width * 2.48f), iconSize, ((BitmapDrawable)getGraphicImage("SCANLINE_CLEAR_KEY", 0, 0, "", "")).getBitmap(), true), imageAlignment);
    	}
    	catch (Exception ex) { }
    	
    	return bitmap;
    }
    
    private Bitmap getScanLineFieldWithScanIcon(int width, int height, int primaryColor, int secondaryColor, String imageAlignment)
    {
    	Bitmap bitmap = getGradientImage(width, height, primaryColor, secondaryColor);
    
        int iconSize = height / 2;
        try
    	{
    		return addBitmapToImage(bitmap, getScaledImage((int)(width * 2.48f), iconSize, ((BitmapDrawable)getGraphicImage("SCANLINE_SCAN_ICON", 0, 0, "", "")).getBitmap(), true), imageAlignment);
    	}
    	catch (Exception ex) { }
    	
    	return bitmap;
    }
    
    private Bitmap getGradientImage(int width, int height, int primaryColor, int secondaryColor)
    {
    	Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    	
    	Canvas canvas = new Canvas(bm);    	
        
        int color1 = primaryColor;
        int color2 = secondaryColor;	             
	   	
        Paint grad = new Paint();
        // The gradient runs from color1 at the bottom-right corner to color2 at the top-left
        // corner. CLAMP repeats the end colours beyond the line.
        LinearGradient shader = new LinearGradient(width, height, 0, 0, color1, color2, Shader.TileMode.CLAMP);

        grad.setDither(true);
        grad.setShader(shader);
	   	canvas.drawRect(new RectF(0, 0, width, height), grad);	   
	   	
    	return bm;
    }
    
    private Bitmap getTotalViewLogo(int width, int height)
    {
    	Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		
    	bm.eraseColor(Color.WHITE);         
        
        Drawable d = getGraphicImage("TOTAL_VIEW_BASE_LOGO", 0, 0,"","");
        
        // The logo fills 18/20 of each side, with the division done first. For example, width 250
        // gives 12 * 18 = 216. This is not inside a try, so a failed load or cast propagates to
        // the caller.
        bm = addBitmapToImage(bm, getScaledImage((width / 20) * 18, (height / 20) * 18, ((BitmapDrawable)d).getBitmap(), true), "CENTER");
        
    	return bm;
    }
    
    private Bitmap getAcceptButton(int width, int height, int lineThickness, int foreGround,
    		boolean isra, float cornerRadius, boolean round, boolean padding, String imageAlignment, int checkMarkSize)
    {
    	Drawable d;
    	
		// The requested size only affects the loaded image. The drawn check mark is always
		// checkMarkSize square.
		if(isra)
			d = getGraphicImage("CHECK_MARK_ISRA", 3 * (height / 4), 3 * (height / 4), "","");
		else
			d = getGraphicImage("CHECK_MARK", height / 3, height / 3, "","");
		
    	Bitmap bitmap = getRoundedSquareBitmap(width, height, cornerRadius, round, foreGround, foreGround, lineThickness, padding);    	
    	
    	Bitmap checkMark = getScaledImage(checkMarkSize, checkMarkSize, ((BitmapDrawable)d).getBitmap());
    	    	
    	try
    	{
    		bitmap = addBitmapToImage(bitmap, checkMark, imageAlignment);
    	}
    	catch (Exception ex) { }
    	
    	return bitmap;
    }
    private Bitmap getGreenAcceptButton(int width, int height, int lineThickness, int foreGround,float cornerRadius, boolean round, boolean padding, String imageAlignment, int checkMarkSize)
    {
    	Drawable d;
    	d = getGraphicImage("CHECK_MARK_ISRA_GREEN", 3 * (height / 4), 3 * (height / 4), "","");
    	// The second colour is fixed to white here rather than following foreGround.
    	Bitmap bitmap = getRoundedSquareBitmap(width, height, cornerRadius, round, foreGround, Color.parseColor("#ffffff"), lineThickness, padding);    	
    	Bitmap checkMark = getScaledImage(checkMarkSize, checkMarkSize, ((BitmapDrawable)d).getBitmap());
    	    	
    	try
    	{
    		bitmap = addBitmapToImage(bitmap, checkMark, imageAlignment);
    	}
    	catch (Exception ex) { }
    	
    	return bitmap;
    }
    
    private Bitmap getBackgroundWithClose(int width, int height, int lineThickness, int foreGround, int background,
    		float cornerRadius, boolean round)
    {
    	// Background is passed first and foreground second, with padding always off.
    	Bitmap bitmap = getRoundedSquareBitmap(width, height, cornerRadius, round, background, foreGround, lineThickness, false);
    	    	
    	 String fontName = "";
         String fontColor = "";
    	try
    	{ 
            fontName = "NORMAL";            
            fontColor = "CancelScreenText";
            
            getFont(fontName, "MEDIUM");            
            getTextColor(fontColor);
    	}
    	catch (Exception ex) { }
    	
    	return bitmap;
    }
	    
    private Drawable getSquareDrawableWithBorder(int width, int height, int background, int borderColor)
    {
    	Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);    	
    	bitmap.eraseColor(background);
    	
    	RectF rect = new RectF(0, 0, width, height);
        Canvas canvas = new Canvas(bitmap);
    	    	  
    	Paint paint = new Paint();          
        // The stroke is centred on the bitmap edge, so about half of its 3 px falls outside and is
        // clipped.
        paint.setStyle(Paint.Style.STROKE);   
        paint.setColor(borderColor);      
        paint.setStrokeWidth(3);
        paint.setAntiAlias(true);     
        
        canvas.drawRect(rect, paint);        
    			
		Drawable drawable = new BitmapDrawable(program.getActivity().getResources(), bitmap);
		return drawable;
    }
    
    private Drawable getQuickBarDrawable(int width, int height, int background, int borderColor, String iconname)
    {
    	 return getQuickBarDrawable(width, height, background, borderColor, iconname, false);
    }
    private Drawable getQuickBarDrawable(int width, int height, int background, int borderColor, String iconname, boolean portrait)
    {
    	Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);    	
    	bitmap.eraseColor(background);
    	
    	RectF rect = new RectF(0, 0, width, height);
        Canvas canvas = new Canvas(bitmap);
    	    	  
    	// This is the same 3-px border as getSquareDrawableWithBorder, drawn before the icon so
    	// the icon sits on top.
    	Paint paint = new Paint();          
        paint.setStyle(Paint.Style.STROKE);   
        paint.setColor(borderColor);      
        paint.setStrokeWidth(3);
        paint.setAntiAlias(true);     
        
        canvas.drawRect(rect, paint);        
    	
        Drawable d;
        // Portrait icons are 9/20 of the height and landscape icons 6/10, with the division done
        // first. For example, height 50 gives 18 in portrait and 30 in landscape.
        if(portrait)
        	d = getGraphicImage(iconname, 9 * (height / 20), 9 * (height / 20), "","");
        else	
        	d = getGraphicImage(iconname, 6 * (height / 10), 6 * (height / 10), "","");
        	Bitmap icon = (((BitmapDrawable)d).getBitmap());
	    	
        if(portrait)
        	bitmap = addBitmapToImage(bitmap, icon, "CENTER|BOTTOM|QBOFFSETPORTRAIT");
        else
        	bitmap = addBitmapToImage(bitmap, icon, "CENTER|BOTTOM|QBOFFSET");

		Drawable drawable = new BitmapDrawable(program.getActivity().getResources(), bitmap);
		return drawable;
    }
    
	@Override
	public Drawable getChoiceButtonImage(String theme, int width, int height)
	{
		return getClassicMenuButtonImage(theme, width, height, "", "", "", 0);
	}

	@Override
	public Drawable getClassicMenuButtonImage(String theme, int width, int height, String drawableState, String fontID, String imageVariation, double buttonAspectRatio) {
        // The key is theme, width, "X" and height only. A later call with the same theme and size
        // but different fontID text gets the first cached image.
        Drawable d = images.get(theme + width + "X" + height);
		if (d != null)
		{
			return d;
		}
		boolean mainMenu = false;
		// Only top-row themes count as main menu. Handheld top buttons are also main menu, and
		// they additionally get text drawn on them.
		if (theme.contains("MENU_BUTTON_TOP_") || theme.contains("HANDHELD_BUTTON_TOP_"))
		{
			mainMenu = true;
		}
		boolean handheld = theme.contains("HANDHELD_BUTTON_TOP_");
		// Top menu buttons use the plain images, all other buttons the light variants
		boolean light = !mainMenu;
		String button;
		if (mainMenu)
			button = theme.replace("MENU_BUTTON_TOP_", "").replace("HANDHELD_BUTTON_TOP_", "");
		else
			button = theme.replace("MENU_BUTTON_", "").replace("CHOICE_BUTTON_", "");
		String imageName = "";
		Drawable d2;

		// The first matching branch wins. posbtn01 and posbtn02 share green, and posbtn03 and
		// posbtn09 share light green. A top-menu theme that matches no branch, is not empty and
		// has no "base" keeps imageName empty.
		if(button.contains("posbtn01")){
			if(light){
				imageName = "israbtngreenlight";
			} else {
				imageName = "israbtngreen";
			}
		}else if(button.contains("posbtn02")){
			if(light){
				imageName = "israbtngreenlight";
			} else {
				imageName = "israbtngreen";
			}
		}else if(button.contains("posbtn03")){
			if(light){
				imageName = "israbtnlightgreenlight";
			} else {
				imageName = "israbtnlightgreen";
			}
		}else if(button.contains("posbtn04")){
			if(light){
				imageName = "israbtnorangelight";
			} else {
				imageName = "israbtnorange";
			}
		}else if(button.contains("posbtn05")){
			if(light){
				imageName = "israbtnpinklight";
			} else {
				imageName = "israbtnpink";
			}
		}else if(button.contains("posbtn06")){
			if(light){
				imageName = "israbtnpurplelight";
			} else {
				imageName = "israbtnpurple";
			}
		}else if(button.contains("posbtn07")){
			if(light){
				imageName = "israbtndarkbluelight";
			} else {
				imageName = "israbtndarkblue";
			}
		}else if(button.contains("posbtn08")){
			if(light){
				imageName = "israbtnbluelight";
			} else {
				imageName = "israbtnblue";
			}	
		}else if(button.contains("posbtn09")){
			if(light){
				imageName = "israbtnlightgreenlight";
			} else {
				imageName = "israbtnlightgreen";
			}
		}else if(light || button.isEmpty() || button.contains("base")){
			// light buttons of any other colour fall back to green
			if(light){
				imageName = "israbtngreenlight";
			} else {
				imageName = "israbtngreen";
			}
		}

		// The cast needs getImage to return a BitmapDrawable, otherwise ClassCastException is
		// thrown.
		d2 =  new BitmapDrawable(program.getActivity().getResources(), getScaledImage(width, height, ((BitmapDrawable)getImage(imageName)).getBitmap()));
		// The label is drawn only on handheld top buttons that have text. Other buttons stay
		// image-only.
		if (handheld && fontID != null && !fontID.isEmpty())
		{
			Bitmap bitmap = ((BitmapDrawable)d2).getBitmap();

			bitmap = addBitmapToImage(bitmap,
					createBitmapWithWrappedText(fontID, width, getFont("NORMAL", "HAND_HELD_MENU_PAGE_BUTTONS"), -1, "CENTER"), "CENTER");
			
			d2 = new BitmapDrawable(program.getActivity().getResources(), bitmap);
		}
		// The image is saved under the same key that was looked up above, so the next call with
		// this theme and size returns it.
		saveImage(theme + width + "X" + height, (BitmapDrawable)d2);
		return d2;
	}
	
	public Drawable getHandheldPageButtonImage(String theme,int width, int height, String drawableState, String fontID, String imageVariation, double buttonAspectRatio) {
		
		Drawable d = images.get(theme + fontID + width + "X" + height);
		if (d != null)
		{
			return d;
		}
		
		// The prefix is removed so that getGraphicalPageButtonColor sees only the posbtn name.
		// parseColor throws IllegalArgumentException on a malformed hex value.
		String hexFill = getGraphicalPageButtonColor(theme.replace("HANDHELD_BUTTON_TOP_", ""));
		Bitmap pageButtonBitmap = getRoundedSquareBitmap(width, height, .16f, false , 
				Color.parseColor(hexFill), Color.parseColor(hexFill),
				1, true);
		
		if (fontID != null && !fontID.isEmpty())
		{
	        String strings[] = wrapText(fontID, getFont("NORMAL", "HAND_HELD_MENU_PAGE_BUTTONS"), width);
	        
	        List<Bitmap> stringBitmaps = new ArrayList<Bitmap>();
	        int lineHeight = 0;
	        for (String s : strings)
	        {
	        	// Null and empty wrapped entries are skipped for drawing but still counted in the
	        	// canvas height below.
	        	if (s != null && !s.isEmpty())
	        	{
	        		Bitmap b = createBitmapWithText(s, getFont("NORMAL", "HAND_HELD_MENU_PAGE_BUTTONS"), Color.WHITE);
	        		if (isRtl(s))
	                {
	        			// Crop right-to-left lines to two thirds of their height
	        			int y = 0;
	        			// The crop starts at two ninths of the height and keeps two thirds of it,
	        			// so it always ends inside the bitmap. For example, h = 60 gives y = 40 /
	        			// 3 = 13 and rows 13 to 53. Heights below 6 give y = 0 and are left
	        			// uncropped.
	        			y = (b.getHeight() / 3) * 2;
	        			y = y / 3;
	                        
	        			if (y > 0)
	        			{
	        				b = Bitmap.createBitmap(b, 0, y, b.getWidth(), (b.getHeight() / 3) * 2);
	        			}
	                }
	        		stringBitmaps.add(b);
	        		// All lines are assumed to share one height, taken from the last non-empty
	        		// line.
	        		lineHeight = b.getHeight();
	        	}
	        }
	        
	        // The height counts every wrapped entry, including skipped empty ones. If every line
	        // is empty, lineHeight stays 0 and Bitmap.createBitmap throws
	        // IllegalArgumentException.
	        Bitmap finalFillBitmap = Bitmap.createBitmap(width, lineHeight * strings.length, Bitmap.Config.ARGB_8888);
	        
	        // Line i is drawn at row 1 + i * lineHeight, so 30-px lines land at rows 1, 31 and 61.
	        int yOffset = 1;
	        for (Bitmap b : stringBitmaps)
	        {
	        	finalFillBitmap = addBitmapToImage(finalFillBitmap, b, yOffset);
	        	yOffset += lineHeight;
	        }
	        pageButtonBitmap = addBitmapToImage(pageButtonBitmap, finalFillBitmap, "CENTER");
		}
		Drawable d2 = new BitmapDrawable(program.getActivity().getResources(), pageButtonBitmap);
		saveImage(theme + fontID + width + "X" + height, (BitmapDrawable)d2);
		
		return d2;
	}
	
	/**
	 * This mirrors getHandheldPageButtonImage for the GRAPHICAL_BUTTON_TOP_ prefix, including the
	 * handheld font key and white text. fontID is part of the cache key, so each label is cached
	 * separately.
	 */
	public Drawable getGraphicalPageButtonImage(String theme, int width, int height, String drawableState, String fontID, String imageVariation, double buttonAspectRatio)
	{
		Drawable d = images.get(theme + fontID + width + "X" + height);
		if (d != null)
		{
			return d;
		}
		String hexFill = getGraphicalPageButtonColor(theme.replace("GRAPHICAL_BUTTON_TOP_", ""));
		Bitmap pageButtonBitmap = getRoundedSquareBitmap(width, height, .16f, false , 
				Color.parseColor(hexFill), Color.parseColor(hexFill),
				1, true);
		
		if (fontID != null && !fontID.isEmpty())
		{
			String strings[] = wrapText(fontID, getFont("NORMAL", "HAND_HELD_MENU_PAGE_BUTTONS"), width);
			List<Bitmap> stringBitmaps = new ArrayList<Bitmap>();
	        int lineHeight = 0;
	        for (String s : strings)
	        {
	        	if (s != null && !s.isEmpty())
	        	{
	        		Bitmap b = createBitmapWithText(s, getFont("NORMAL", "HAND_HELD_MENU_PAGE_BUTTONS"), Color.WHITE);
	        		if (isRtl(s))
	                {
	        			// Crop right-to-left lines to two thirds of their height
	        			int y = 0;
	        			y = (b.getHeight() / 3) * 2;
	        			y = y / 3;
	                        
	        			if (y > 0)
	        			{
	        				b = Bitmap.createBitmap(b, 0, y, b.getWidth(), (b.getHeight() / 3) * 2);
	        			}
	                }
	        		stringBitmaps.add(b);
	        		lineHeight = b.getHeight();
	        	}
	        }
	        
	        Bitmap finalFillBitmap = Bitmap.createBitmap(width, lineHeight * strings.length, Bitmap.Config.ARGB_8888);
	        
	        int yOffset = 1;
	        for (Bitmap b : stringBitmaps)
	        {
	        	finalFillBitmap = addBitmapToImage(finalFillBitmap, b, yOffset);
	        	yOffset += lineHeight;
	        }
	        pageButtonBitmap = addBitmapToImage(pageButtonBitmap, finalFillBitmap, "CENTER");
		}
		Drawable d2 = new BitmapDrawable(program.getActivity().getResources(), pageButtonBitmap);
		saveImage(theme + fontID + width + "X" + height, (BitmapDrawable)d2);
		return d2;
	}
	
	public String getGraphicalPageButtonColor(String theme)
	{
		// White is the result for null, empty, or any name that matches no branch and has no
		// "base".
		String hexFill = "#FFFFFF";
		if (theme != null && !theme.isEmpty())
		{
			// contains is tested in order and the first match wins. "posbtn1" alone matches
			// nothing, while "posbtn10" to "posbtn13" each have their own branch.
			if (theme.contains("posbtn01"))
	    	{    		
				hexFill = "#008a5a"; 
	    	}
	    	else if (theme.contains("posbtn02"))
	    	{
	    		hexFill = "#57b265";
	    	}
	    	else if (theme.contains("posbtn03"))
	    	{
	    		hexFill = "#5bbaa2"; 
	    	}
	    	else if (theme.contains("posbtn04"))
	    	{
	    		hexFill = "#ff9f00"; 
	    	}
    		else if (theme.contains("posbtn05"))
	    	{
    			hexFill = "#ff826f"; 
	    	}
    		else if (theme.contains("posbtn06"))
	    	{
    			hexFill = "#5855a5"; 
	    	}
    		else if (theme.contains("posbtn07"))
	    	{
    			hexFill = "#ffcc36"; 
	    	}
    		else if (theme.contains("posbtn08"))
	    	{
    			hexFill = "#00549d"; 
	    	}
    		else if (theme.contains("posbtn09"))
	    	{
    			hexFill = "#c1bc00"; 
	    	}
    		else if (theme.contains("posbtn10"))
	    	{
    			hexFill = "#c58f6a"; 
	    	}
    		else if (theme.contains("posbtn11"))
	    	{
    			hexFill = "#7d575e";
	    	}
    		else if (theme.contains("posbtn12"))
	    	{
    			hexFill = "#117997"; 
	    	}
    		else if (theme.contains("posbtn13"))
	    	{
    			hexFill = "#2365c7"; 
	    	}
	    	else
	    	{
	    		// A theme containing "base" gets the blue fill, and any other unmatched name stays
	    		// white.
	    		if (theme.isEmpty() || theme.contains("base"))
	    		{
	    			hexFill = "#11a0c8";
	    		}
	    	}
		}
		return hexFill;
	}
}
