/*
 * Shows a slideshow of PNG images from external storage in a rectangle placed on the activity as
 * percentages of the screen, for a customer-facing display. initialize() reads the setup table,
 * computes the pixel rectangle, and starts two threads. ImagesLoader fills imagesList, and
 * ImageSwapper waits for it, then swaps images on the UI thread. The loadingImages flag is shared
 * between the two threads, and viewWide/viewHigh are shared with the UI runnables.
 * setTotalViewHeight() shrinks the rectangle from the top to leave room for a totals area and
 * re-fits the current image through resizeImage().
 */
package Mobile.Android;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.Hashtable;
import java.util.Vector;

public class CustomerTerminalImageView {
	FrameLayout main = null;
	LinearLayout layout = null;
	AccuPOSCore program;
	ImageView imageView = null;
	/**
	 * top, left, width and height are percentages of the screen read from setup; the view* fields
	 * below hold the pixel values derived from them.
	 */
	int top = 0, left = 0, width = 0, height = 0, textSize;
	int viewWide = 0, viewHigh = 0, viewTop = 0, viewLeft = 0;
	/**
	 * Pixel height and top before any totals area is subtracted, so setTotalViewHeight can restore
	 * them when h is zero or less.
	 */
	int saveHigh = 0, saveTop = 0;
	Typeface typeface = null, totalTypeface = null;
	boolean portrait = true;
	int background = 0, textcolor = Color.WHITE;
	float smallTextSize;
	boolean autoResize = true;
	int imageDuration = 6;
	
	
	/**
	 * Starts true so a swapper started before the loader runs still waits; only ImagesLoader
	 * clears it.
	 */
	boolean loadingImages = true;
	Vector imagesList = null;
	ImageSwapper imageSwapper = null;
	
	public CustomerTerminalImageView(AccuPOSCore program)
	{
		this.program = program;
	}
	
	/**
	 * Re-attaches the image layout to the frame at the current pixel size and margins; it needs
	 * initialize() to have created main and layout.
	 */
	public void show()
	{
		if (layout != null)
			layout.removeAllViews();
		
		main.removeAllViews();
		layout.setBackgroundColor(background);
		
		layout.requestLayout();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWide, viewHigh);
		params.setMargins(viewLeft, viewTop, 0, 0);
		main.addView(layout, params);
	}
	
	/**
	 * Any Top/Left/Width/Height value that is present and non-empty must parse as an integer, or
	 * parseInt throws; an absent or empty key keeps the default of 0.
	 */
	@SuppressWarnings("rawtypes")
	public void initialize(Hashtable setup)
	{
		main = new FrameLayout(program.getContext());
		layout = new LinearLayout(program.getContext());
		layout.setOrientation(LinearLayout.HORIZONTAL);
		
		
		String temp = "";
		if (setup != null)
		{
			temp = (String)setup.get("Top");
			if (temp != null)
			{
				if (temp.length() > 0)
					top = Integer.parseInt(temp);
			}
			temp = (String)setup.get("Left");
			if (temp != null)
			{
				if (temp.length() > 0)
					left = Integer.parseInt(temp);
			}
			temp = (String)setup.get("Width");
			if (temp != null)
			{
				if (temp.length() > 0)
					width = Integer.parseInt(temp);
			}
			temp = (String)setup.get("Height");
			if (temp != null)
			{
				if (temp.length() > 0)
					height = Integer.parseInt(temp);
			}
			if (((String)setup.get("Orientation")).compareToIgnoreCase("Landscape") == 0)
				portrait = false;
			
			temp = (String)setup.get("BackgroundColor");
			if (temp != null)
			{
				if (temp.length() > 0)
				{
					try {
						// An unparsable color falls back to 0 (fully transparent) instead of
						// failing.
						background = Color.parseColor(temp);
						layout.setBackgroundColor(Color.parseColor(temp));
					} catch (Exception e) {
						background = 0;
						layout.setBackgroundColor(0);
					}
					
				}
			}
			
			temp = (String)setup.get("TextColor");
			if (temp != null)
			{
				if (temp.length() > 0)
				{
					try
					{
						textcolor = Color.parseColor(temp);
					} catch (Exception e) {
						textcolor = Color.WHITE;
					}
				}
			}
			// The full-screen frame is attached to the activity only when a setup table is given.
			program.getActivity().addContentView(main, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

			String fontName = (String)setup.get("FontName");
			if (fontName != null)
			{
				if (fontName.length() > 0)
				{ 
				    // Underscores stand for spaces in the configured font name.
				    fontName = fontName.replaceAll("_", " ");
				}
				else
					fontName = "android:arial";
			}
			else
				fontName = "android:arial";
			
			int style = 0;
			String fStyle = (String)setup.get("FontStyle");
			if (fStyle == null)
				fStyle = "Plain";
			
			// The 1, 2 and 3 values match Android's Typeface BOLD, ITALIC and BOLD_ITALIC
			// constants; any other text stays 0 (normal).
			if (fStyle.compareToIgnoreCase("BOLD") == 0)
				style = 1;
			if (fStyle.compareToIgnoreCase("ITALIC") == 0)
				style = 2;
			if (fStyle.compareToIgnoreCase("BOLDITALIC") == 0)
				style = 3;
			
			// With the "android:" prefix, substring(8) drops those eight characters and the
			// remainder is a system family name; otherwise a lowercase "<name>.ttf" asset is
			// loaded.
			if (fontName.toLowerCase().contains("android:"))
				typeface = Typeface.create(fontName.substring(8), style);
			else
			{
				String fontFile = fontName + ".ttf";
				try {
					typeface = Typeface.createFromAsset(program.getAssets(), fontFile.toLowerCase());
				} catch (Exception e) {
					// The toast is the only report of a failed font load; typeface then stays
					// null.
					Toast.makeText(program.getContext(), "Font " + fontFile  + " doesn't exist for this app", Toast.LENGTH_LONG).show();
				}
			}
			
			fStyle = (String)setup.get("TotalFontStyle");
			if (fStyle == null)
				fStyle = "Plain";
			style = 0;
			if (fStyle.compareToIgnoreCase("BOLD") == 0)
				style = 1;
			if (fStyle.compareToIgnoreCase("ITALIC") == 0)
				style = 2;
			if (fStyle.compareToIgnoreCase("BOLDITALIC") == 0)
				style = 3;
			
			// The total font reuses the same family as the main font and differs only in style.
			if (fontName.toLowerCase().contains("android:"))
				totalTypeface = Typeface.create(fontName.substring(8), style);
			else
			{
				String fontFile = fontName + ".ttf";
				try {
					totalTypeface = Typeface.createFromAsset(program.getAssets(), fontFile.toLowerCase());
				} catch (Exception e) {
					Toast.makeText(program.getContext(), "Font " + fontFile  + " doesn't exist for this app", Toast.LENGTH_LONG).show();
				}
			}
			textSize = 30;
			temp = (String)setup.get("FontSize");
			if (temp != null)
			{
				try {
					if (temp.length() > 0)
						textSize = Integer.parseInt(temp);
				} catch (Exception e) {
					textSize = 30;
				}
			}
			
			smallTextSize = 12;
			temp = (String)setup.get("FontSmallSize");
			if (temp != null)
			{
				try {
					if (temp.length() > 0)
						smallTextSize = Integer.parseInt(temp);
				} catch (Exception e) {
					smallTextSize = 12;
				}
			}
			
			temp = (String)setup.get("AutoResize");
			if (temp != null)
			{
				if (temp.equalsIgnoreCase("False"))
					autoResize = false;
			}
			
			temp = (String)setup.get("ImageDuration");
			if ((temp != null) && (!temp.isEmpty()))
			{
				try {
					imageDuration = Integer.parseInt(temp);
				} catch (Exception e) {
					// Only a value that fails to parse falls back to 8 seconds; a missing or empty
					// value keeps the field default of 6.
					imageDuration = 8;
				}
			}

		}
		
		// These locals shadow the percentage fields, which is why the percentage fields are read
		// through this. below.
		int width = program.getContext().getResources().getDisplayMetrics().widthPixels;
		int height = program.getContext().getResources().getDisplayMetrics().heightPixels;
		
		// Swap the screen dimensions so they match the configured orientation
		if (portrait)
		{
			if (width > height)
			{
				width = program.getContext().getResources().getDisplayMetrics().heightPixels;
				height = program.getContext().getResources().getDisplayMetrics().widthPixels;
			}
		}
		else
		{
			if (width < height)
			{
				width = program.getContext().getResources().getDisplayMetrics().heightPixels;
				height = program.getContext().getResources().getDisplayMetrics().widthPixels;
			}
		}
		// The division is done in integers before Math.round, so fractions are truncated: a
		// 1081-pixel width at 50 percent gives 540.
		viewWide = Math.round((width * this.width) / 100);
		viewHigh = Math.round((height * this.height) / 100);
		viewTop = Math.round((height * this.top) / 100);
		viewLeft = Math.round((width * this.left) / 100);
		
		saveHigh = viewHigh;
		saveTop = viewTop;
		// The loader and the swapper run concurrently; the swapper polls until loadingImages is
		// false.
		ImagesLoader thread = new ImagesLoader();
		thread.start();
		
		imageSwapper = new ImageSwapper();
		imageSwapper.start();
		
		show();
		
	}

	class ImageSwapper extends Thread
	{
		boolean done = false, resizing = false;
		BitmapDrawable saveImage = null;
		int duration = 0;
		
		public ImageSwapper()
		{
			// Converts the configured seconds to milliseconds for Thread.sleep.
			duration = imageDuration * 1000;
		}
		
		public void run() {
			// Wait until the loader thread has filled imagesList
			while (loadingImages)
			{
				try {
				    Thread.sleep(1000);
				}
				catch(Exception e) {}
			}
			
			while (!done)
			{
				int size = imagesList.size();
				// With no images the outer loop ends after this pass, and nothing is displayed.
				if (size == 0)
					done = true;
				
				for (int x=0; x < size; x++)
				{
					// Keeps the swapper from replacing the view while resizeImage is recomputing
					// its layout.
					while (resizing)
					{
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
						}
					}
					
					saveImage = ((BitmapDrawable)imagesList.get(x));
					// Copied to a final local so the UI runnable keeps this image even if
					// saveImage changes before it runs.
					final BitmapDrawable thisImage = saveImage;
					program.getActivity().runOnUiThread(new Runnable()
					{
						@Override
						public void run() {
							int drawableWidth   = thisImage.getIntrinsicWidth();
							int drawableHeight  = thisImage.getIntrinsicHeight();
							
							// The smaller of the two ratios fits the image inside the rectangle.
							// For a 540x960 area and a 1000x500 image, the scales are 0.54 and
							// 1.92, giving 0.54 and a 540x270 fit, which the 0.8 factor reduces to
							// 432x216.
							float scale1 = (float)viewWide / (float)drawableWidth;
							float scale2 = (float)viewHigh / (float)drawableHeight;
							float scale = scale1;
							if (scale2 < scale1)
								scale = scale2;
							layout.removeAllViews();
							imageView = new ImageView(program.getContext());
							imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
							double h = scale * drawableHeight;
							double w = scale * drawableWidth;
							double temp = 0.8D;
							double temp2 = 0.01D;
							// The top margin is half of one percent of the fitted height: 270
							// gives round(2.7)=3, and 3/2=1 pixel.
							int total = (int)Math.round(temp2 * h);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)Math.round((double)w * temp), (int)Math.round((double)h * temp));
							params.setMargins(0, total / 2, 0, 0);
							params.gravity = Gravity.CENTER;
							params.weight = 10.05f;
							
							imageView.setImageDrawable(thisImage);
							layout.addView(imageView, params);
						}
					});
					// A single image is posted once and the thread ends. With more images, the
					// list cycles indefinitely with a sleep of duration between each.
					if (imagesList.size() == 1)
						done = true;
					else
					{
						try
						{
							Thread.sleep(duration);
						}
						catch(Exception e) {}
					}
				}
			}
		}
		
		/**
		 * Called from the thread that runs setTotalViewHeight; it re-fits the last posted image to
		 * the updated viewWide/viewHigh with the same 0.8 scaling as run(). The resizing flag
		 * pauses the swapper meanwhile.
		 */
		public void resizeImage()
		{
			resizing = true;
			if ((saveImage != null))
			{
				if (imageView != null)
				{
					int drawableWidth   = saveImage.getIntrinsicWidth();
					int drawableHeight  = saveImage.getIntrinsicHeight();
					
					float scale1 = (float)viewWide / (float)drawableWidth;
					float scale2 = (float)viewHigh / (float)drawableHeight;
					float scale = scale1;
					if (scale2 < scale1)
						scale = scale2;
					
					double h = scale * drawableHeight;
					double w = scale * drawableWidth;
					
					double temp = 0.8D;
					double temp2 = 0.01D;
					int total = (int)Math.round(temp2 * h);
					
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)Math.round((double)w * temp), (int)Math.round((double)h * temp));
					params.setMargins(0, total / 2, 0, 0);
					params.gravity = Gravity.CENTER;
					params.weight = 10.05f;
					
			        imageView.setLayoutParams(params);
			        imageView.requestLayout();
			    }
			}
			resizing = false;
		}
	}
	
	class ImagesLoader extends Thread
	{
		boolean done = false;
		public ImagesLoader()
		{
			
		}
		
		@SuppressWarnings("unchecked")
		public void run() {
			
			loadingImages = true;
			
			// Only entries whose names contain ".png" are loaded, from the images folder under
			// external storage; other names are skipped.
			Vector list = program.getTerminalImages();
			
			
			// A fresh list is assigned before loading so the swapper never sees null once
			// loadingImages turns false.
			imagesList = new Vector();
			if ((list != null) && (list.size() > 0))
			{
				int size = list.size();
				String dir = Environment.getExternalStorageDirectory().toString();
				for (int x=0; x < size; x++)
				{
					String file = (String)list.get(x);
					if (file.contains(".png"))
					{
						BitmapDrawable bD = new BitmapDrawable(program.getActivity().getResources(), dir + "/AccuPOS/images/" + file);
						imagesList.add(bD);
					}
				}
			}
			
			loadingImages = false;
		}
	}
	
	public void bringToFront()
	{
		main.setVisibility(View.VISIBLE);
		main.bringToFront();
	}
	
	public void hide()
	{
		main.setVisibility(View.INVISIBLE);
	}

	/**
	 * Does nothing when AutoResize is false. For h=200 with a saved top of 100 and a saved height
	 * of 960, the view moves to 301 and shrinks to 760.
	 */
	public void setTotalViewHeight(int h)
	{
		if (!autoResize)
			return;
		
		if (h > 0)
		{
			viewTop = saveTop + h + 1;
			viewHigh = saveHigh - h;
		}
		else
		{
			viewHigh = saveHigh;
			viewTop = saveTop;
		}
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWide, viewHigh);
		params.setMargins(viewLeft, viewTop, 0, 0);
		// Re-fits the image to the new viewHigh before the layout itself gets the new size and
		// margins.
		imageSwapper.resizeImage();
		
		
		layout.setLayoutParams(params);
		
		main.requestLayout();
	}
}
