/*
 * Shows a rotating slideshow of PNG images in a rectangle of the customer display. initialize
 * turns percentage settings into pixel bounds from the connector's screen size and adds its
 * FrameLayout to the connector. It then starts an ImagesLoader thread to fill imagesList and calls
 * show, which starts a single ImageSwapper thread. The swapper waits until loadingImages clears,
 * then puts each image into the layout on the UI thread, scaled to fit, pausing imageDuration
 * seconds between images. The loadingImages and resizing flags are the only coordination between
 * these threads.
 */
package Mobile.Android;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Hashtable;
import java.util.Vector;

public class CustomerDisplayImageViewGP {

	AccuPOSCore program = null;
	CustomerDisplayConnector parent = null;

	FrameLayout main = null;
	LinearLayout layout = null;
	ImageView imageView = null;

	/**
	 * Top, Left, Width and Height are percentages of the screen, read from the module properties.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	/**
	 * Pixel bounds derived from those percentages in initialize; show and both image-scaling paths
	 * use them.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	boolean portrait = true;
    int background = 0;
    
    /**
     * Seconds each image stays up; ImageSwapper converts it to milliseconds when it is
     * constructed.
     */
    int imageDuration = 6;
	/**
	 * Starts true so a swapper that runs before the loader still waits for the list to be filled.
	 */
	boolean loadingImages = true;
	Vector imagesList = null;
	ImageSwapper imageSwapper = null;

	public CustomerDisplayImageViewGP(CustomerDisplayConnector connector) {
		parent = connector;
		program = parent.getProgram();
	}

	public CustomerDisplayImageViewGP(AccuPOSCore parent) {
		program = parent;
	}

	/**
	 * Re-adds the image layout at the computed position on every call, and displayOrder calls this
	 * repeatedly. The null check means only one swapper thread is ever started.
	 */
	public void show() {
		// Show the image area and start swapping images.
		main.removeAllViews();
		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(viewWide, viewHigh);
		frameParams.setMargins(viewLeft, viewTop, 0, 0);
		main.addView(layout, frameParams);
		main.setVisibility(View.VISIBLE);

		if (imageSwapper == null) {
			imageSwapper = new ImageSwapper();
			imageSwapper.start();
		}
	}

	/**
	 * Top, Left, Width and Height are parsed with Integer.parseInt, so a non-numeric value throws
	 * out of initialize. A bad ImageDuration instead falls back to 8 seconds.
	 */
	public void initialize(Hashtable properties) {
		String data;

		main = new FrameLayout(program.getContext());
		layout = new LinearLayout(program.getContext());
		layout.setOrientation(LinearLayout.HORIZONTAL);

		// Check if any coordinates were passed.
		if (properties != null) {
			// Check for settings.
			data = (String) properties.get("Top");
			if ((data != null) && (data.length() > 0)) {
				top = Integer.parseInt(data);
			}

			// Check for settings.
			data = (String) properties.get("Left");
			if ((data != null) && (data.length() > 0)) {
				left = Integer.parseInt(data);
			}

			// Check for settings.
			data = (String) properties.get("Width");
			if ((data != null) && (data.length() > 0)) {
				width = Integer.parseInt(data);
			}

			// Check for settings.
			data = (String) properties.get("Height");
			if ((data != null) && (data.length() > 0)) {
				height = Integer.parseInt(data);
			}

			// Any value other than Landscape keeps the portrait layout.
			data = (String) properties.get("Orientation");
			if ((data != null) && (data.compareToIgnoreCase("Landscape") == 0))
				portrait = false;
			
			data = (String) properties.get("ImageDuration");
			if ((data != null) && (!data.isEmpty()))
				try {
				    imageDuration = Integer.parseInt(data);
				} catch(Exception e) {
				    imageDuration = 8;	
				}
			
			main.setBackgroundColor(Color.WHITE);
			layout.setBackgroundColor(Color.WHITE);

			// Add this view to the parent's screen.
			parent.addView(main, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
		}

		// With null properties, main was never added to the connector and all percentages stay 0,
		// so the computed view has zero size.
		int screenWide = parent.screenWidth;
		int screenHigh = parent.screenHeight;

		// If portrait mode was set then make sure we use the real height and width.
		if ((portrait) && (screenWide > screenHigh)) {
			screenWide = program.getContext().getResources().getDisplayMetrics().heightPixels;
			screenHigh = program.getContext().getResources().getDisplayMetrics().widthPixels;
		}
		
		// If portrait was NOT set then do the opposite as above by changing W x H.
		if ((!portrait) && (screenWide < screenHigh)) {
			screenWide = program.getContext().getResources().getDisplayMetrics().heightPixels;
			screenHigh = program.getContext().getResources().getDisplayMetrics().widthPixels;
		}

		// Percentages become pixels by integer division before rounding. For a 1920 by 1080 screen
		// with Width 50 and Top 10, viewWide is 960 and viewTop is 108.
		viewWide = Math.round((screenWide * width) / 100);
		viewHigh = Math.round((screenHigh * height) / 100);
		viewTop = Math.round((screenHigh * top) / 100);
		viewLeft = Math.round((screenWide * left) / 100);

	    // Loading runs on its own thread, while show starts the swapper right away; the swapper
	    // waits on loadingImages.
	    ImagesLoader loader = new ImagesLoader();
        loader.start();
        
        show();
	}

	public void bringToFront() {
		main.setVisibility(View.VISIBLE);
		main.bringToFront();
	}

	public void setTotalViewHeight(int height) {
	}

	public void hide() {
	}
	
   class ImagesLoader extends Thread {

        boolean done = false;
        
        public ImagesLoader() {
        }

        /**
         * Builds a fresh list from program.getTerminalImages. Only names containing ".png" are
         * kept, each loaded from the AccuPOS/images/ads folder under external storage.
         */
        public void run() {
            loadingImages = true;
            String imagePath = "";
            
            Vector tmpImages = program.getTerminalImages();
            imagesList = new Vector();
             
            if ((tmpImages != null) && (tmpImages.size() > 0)) {
                int count = tmpImages.size();
                
                imagePath = Environment.getExternalStorageDirectory().toString();
                
                String fname = "";

                for (int i = 0; i < count; i++) {
                    fname = (String)tmpImages.get(i);
                    if (fname.contains(".png")) {
                        BitmapDrawable drawable = new BitmapDrawable(program.getActivity().getResources(), imagePath + "/AccuPOS/images/ads/" + fname);
                        imagesList.add(drawable);
                    }
                }
            }
            
            
            // Clearing this flag releases the swapper's wait loop.
            loadingImages = false;
        }
    }

   /**
    * Cycles through imagesList until done. An empty list ends the thread at once, a single image
    * is shown once before it stops, and two or more images repeat forever with duration
    * milliseconds between each.
    */
   class ImageSwapper extends Thread {

        boolean done = false;
        boolean resizing = false;
        int duration = 0;
        BitmapDrawable saveImage = null;

        public ImageSwapper() {
           duration = imageDuration * 1000;
        }

        public void run() {
            done = false;
            int i, j;
            
            // Wait for images if still loading.
            while (loadingImages) {
                try {
                    Thread.sleep(1000);  
                } catch (Exception e) {
                }
            }
            
            while (!done) {
                
                j = imagesList.size();
                
                if (j == 0)
                    done = true;
                
                for (i = 0; (i < j) && !done; i++) {
                    // If we are resizing the image then wait for resize to finish before
                    // assigning the next image.
                    while (resizing) {
                        try {
                            Thread.sleep(1000);  
                        } catch (Exception e) {
                        }
                    }
                    
                    // Remembered so resizeImage can rescale the image currently on screen.
                    final BitmapDrawable thisImage = (BitmapDrawable)imagesList.get(i);
                    saveImage = thisImage;
                    
                    // View changes must happen on the UI thread; thisImage is final so the
                    // Runnable can capture it.
                    program.getActivity().runOnUiThread(new Runnable() {
                        
                        public void run() {
                            int w = thisImage.getIntrinsicWidth();
                            int h = thisImage.getIntrinsicHeight();

                            // Takes the smaller of the two ratios so the whole image fits. An 800
                            // by 800 image in a 960 by 540 area gets ratios 1.2 and 0.675, so the
                            // scale is 0.675 and it is laid out 540 by 540.
                            float scale = viewWide / (float) w;
                            float sH = viewHigh / (float) h;
                            if (sH < scale)
                                scale = sH;

                            layout.removeAllViews();
                            imageView = new ImageView(program.getContext());

                            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    (int) Math.round(w * scale * 1.000), 
                                    (int) Math.round(h * scale * 1.000));
                            layoutParams.setMargins(0, 0, 0, 0);
                            layoutParams.gravity = Gravity.CENTER;

                            imageView.setImageDrawable(thisImage);

                            layout.addView(imageView, layoutParams);
                        }
                    });
                    
                    // With exactly one image the loop ends after showing it, so the image stays up
                    // with no further swapping.
                    if (imagesList.size() == 1)
                        done = true;
                    else
                        try {
                            Thread.sleep(duration); 
                        } catch (Exception e) {
                        }   
                }
            }
        }
        
        /**
         * Reapplies fit-to-area sizing to the last shown image and adds a small top margin. While
         * it runs, the resizing flag makes the swapper hold back the next image. It returns early
         * if nothing has been shown yet.
         */
        public void resizeImage() {
            resizing = true;
            
            if ((saveImage == null) || (imageView == null)) {
                resizing = false;
                return;
            }
            
            int w = saveImage.getIntrinsicWidth();
            int h = saveImage.getIntrinsicHeight();

            float scale = viewWide / (float) w;
            float sH = viewHigh / (float) h;
            if (sH < scale)
                scale = sH;

            double scaledHigh = h * scale;
            // The margin is 1 percent of the scaled height and is halved when applied: a 540-pixel
            // height gives 5, so the top margin is 2.
            int topMargin = (int) Math.round(0.01 * scaledHigh);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    (int) Math.round(scale * w * 1.000), 
                    (int) Math.round(scaledHigh * 1.000));
            
            layoutParams.setMargins(0, topMargin / 2, 0, 0);
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.weight = 10.05f;

            imageView.setLayoutParams(layoutParams);
            imageView.requestLayout(); 
            resizing = false;
        }
    }
}
