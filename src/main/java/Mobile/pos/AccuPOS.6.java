package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.ButtonsView;
import Mobile.Android.DiscountReasonSelectorBase;
import Mobile.Android.DisplayOrderViewBase;
import Mobile.Android.EditItemViewBase;
import Mobile.Android.MiniPrinterFunctions;
import Mobile.Android.POSSocketConnector;
import Mobile.Android.PriceQuantityChangeScreenBase;
import Mobile.Android.PrinterFunctions;
import Mobile.Android.Utility;
import Mobile.Foodservice.Modules.EditItemDescriptionScreenBase;
import QuasaLix.Item;
import QuasaLix.LineItem;
import QuasaLix.Order;

import android.app.ActionBar;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class AccuPOS extends AppCompatActivity implements AccuPOSCore 
{
	POSSocketConnector serverConnector = null;
    
    public Order currentOrder = null;
    
    DiscountReasonSelectorBase discountReasonSelector = null;
    
    ButtonsView menusView = null;
	
	DisplayOrderViewBase orderView = null;
    	                     
    EditItemDescriptionScreenBase editItemDescriptionScreen = null;
    
    public boolean isPortrait = true;
    
    ProgressDialog progress = null;
    boolean wasPortrait = false;
	
    Vector compReasons = null;
	
    Vector discountReasons = null;
	
	public boolean isOrderReopened = false;
	
    public boolean adjustingSaleAmount = false;
    public boolean changingItemPrice = false;
    
    public String changeItemCode = "";
    public int changeButtonId = -1;
    
    EditItemViewBase editItemView = null;
    
    PriceQuantityChangeScreenBase priceQuantityScreen = null;
    
    int managerOverrideAction = 0;
    
    LineItem managerOverrideItem = null;
    
    String loyaltyRedemptionReason = null;
    
    boolean isFullScreen = false;
    boolean isPaxHandheld = false;
    
    public void loadCompReasons()
    {
    	appendTrack(Thread.currentThread().getStackTrace());
    	// Comp reasons and the loyalty redemption reason come from the same single response.
    	String responseString = serverConnector.getCompReasons();
    	compReasons = Utility.getElementList("CompReason", responseString);
    	loyaltyRedemptionReason = Utility.getElement("LoyaltyRedemptionReason", responseString);
    } 
    
    public void loadDiscountReasons()
    {
    	appendTrack(Thread.currentThread().getStackTrace());
    	// Without a selector, no request is made and discountReasons keeps its previous value.
    	if(discountReasonSelector == null)
    		return;
    	String responseString = serverConnector.getDiscountReasons();
    	discountReasons = Utility.getElementList("DiscountReason", responseString);
    }
	
    public void getLogo()
    {
    	String root = Environment.getExternalStorageDirectory().toString();
    	File logoFile = new File(root,"/AccuPOS/logo.png");
    	// An existing logo is kept and no request is made; refreshLogo deletes the file first to
    	// force a fresh download.
    	if(logoFile.exists() == true)
    		return;

    	byte imageBytes[] = serverConnector.getImage("logo.png");
    	if(imageBytes == null || imageBytes.length == 0)
    		return;
    		
    	Bitmap bmp = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
    	
    	File directory = new File(root + "/AccuPOS");
    	if(directory.exists() == false)
    		directory.mkdirs();
    	
    	try 
    	{
    		OutputStream fOut;
	    	fOut = new FileOutputStream(logoFile);
	    	bmp.compress(Bitmap.CompressFormat.PNG, 90, fOut);
	    	fOut.flush();
	    	fOut.close();
    	} 
    	catch (Exception exception) 
    	{
    		raiseException(exception);
    	} 
    }
    
    public void getImage(String directoryName, String imageName)
    {
    	String root = Environment.getExternalStorageDirectory().toString();
    	File logoFile = new File(root,directoryName + "/" + imageName);
    	// The containment check runs before anything is read or downloaded, so an imageName that
    	// climbs out of the folder is dropped without touching the disk or the server.
    	// directoryName must start with a separator, for example "/images". Without it, root +
    	// directoryName and new File(root, directoryName) resolve to different places, and every
    	// file is rejected.
    	if(isInsideFolder(new File(root + directoryName), logoFile) == false)
    		return;
    	if(logoFile.exists() == true)
    		return;

    	byte imageBytes[] = serverConnector.getImage(imageName);
    	if(imageBytes == null || imageBytes.length == 0)
    		return;
    		
    	Bitmap bmp = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
    	
    	File directory = new File(root + directoryName);
    	if(directory.exists() == false)
    		directory.mkdirs();
    	
    	try 
    	{
    		OutputStream fOut;
	    	fOut = new FileOutputStream(logoFile);
	    	bmp.compress(Bitmap.CompressFormat.PNG, 90, fOut);
	    	fOut.flush();
	    	fOut.close();
    	} 
    	catch (Exception exception) 
    	{
    		raiseException(exception);
    	} 
    }
    
    /**
     * Both paths are made canonical, so "..", "." and symbolic links are resolved before
     * comparing. The separator is appended so a sibling such as "ads2" does not match "ads", and
     * the folder itself does not count as inside. If either path cannot be resolved, the file is
     * treated as outside.
     */
    private boolean isInsideFolder(File folder, File file)
    {
    	try
    	{
    		String folderPath = folder.getCanonicalPath();
    		String filePath = file.getCanonicalPath();
    		return filePath.startsWith(folderPath + File.separator);
    	}
    	catch (IOException exception)
    	{
    		return false;
    	}
    }
    
    public void refreshLogo()
    {
    	String root = Environment.getExternalStorageDirectory().toString();
    	File logoFile = new File(root, "/AccuPOS/logo.png");
    	logoFile.delete();
    	getLogo();
    }
    
    @Override
    public Vector getTerminalImages()
    {
    	String responseString = serverConnector.getImageFileNames();
    	Vector imageList = Utility.getElementList("FileName", responseString);

    	Vector adList = new Vector();

    	// An empty or null server list is returned as it came, so callers can get null here.
    	if(imageList == null || imageList.size() == 0)
    		return imageList;
    	
    	String root = Environment.getExternalStorageDirectory().toString();
    	int numImages = imageList.size();
    	for(int i=0; i<numImages; i++)
    	{
    		String imageFileName = (String)imageList.get(i);
    		// Ad names carry their display window as "<prefix>_<MM-dd-yyyy>_<MM-dd-yyyy>.<ext>". A
    		// name lacking either underscore or a dot is skipped.
    		int startDate = imageFileName.indexOf("_");
    		if(startDate < 0)
    			continue;
    		startDate++;
    		int endDate = imageFileName.indexOf("_", startDate);
    		if(endDate < 0)
    			continue;
    		int extension = imageFileName.indexOf(".");
    		if(extension < 0)
    			continue;

    		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
    		String startDateString = imageFileName.substring(startDate, endDate);
    		endDate++;
    		String endDateString = imageFileName.substring(endDate, extension);

    		Date startDateValue = null;
    		Date endDateValue = null;
    		Date now = null;

    		try 
    		{
    			now = new Date();
    			// The start date is widened to 00:00:00 and the end date to 23:59:59, so both days
    			// are shown in full. The two checks below skip an ad only when now is strictly
    			// before the start or strictly after the end; both boundaries are inclusive. A
    			// date that fails to parse skips that ad.
    			startDateValue = dateFormat.parse(startDateString + " 00:00:00");
    			endDateValue = dateFormat.parse(endDateString + " 23:59:59");
    			if(now.getTime() <= startDateValue.getTime() && now.getTime() != startDateValue.getTime())
    				continue;
    			if(now.getTime() >= endDateValue.getTime() && now.getTime() != endDateValue.getTime())
    				continue;
    		}
    		catch (Exception exception) 
    		{
    			continue;
    		} 

    		File adFile = new File(root, "/AccuPOS/images/ads/" + imageFileName);
    		if(isInsideFolder(new File(root, "/AccuPOS/images/ads"), adFile) == false)
    			continue;

    		// Ads in the window are deleted and downloaded again on every call, so a changed image
    		// on the server replaces the local copy. The name joins the returned list before the
    		// download is attempted.
    		adList.add(imageFileName);
    		if(adFile.exists() == true)
    			adFile.delete();

    		byte imageBytes[] = serverConnector.getImage("ads/" + imageFileName);
	    	if(imageBytes == null || imageBytes.length == 0)
	    		continue;
	    		
	    	Bitmap bmp = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
	    	
	    	File directory = new File(root + "/AccuPOS/images");
	    	if(directory.exists() == false)
	    		directory.mkdirs();
	    	
	    	directory = new File(root + "/AccuPOS/images/ads");
	    	if(directory.exists() == false)
	    		directory.mkdirs();
	    	
	    	try 
	    	{
	    		OutputStream fOut;
		    	fOut = new FileOutputStream(adFile);
		    	bmp.compress(Bitmap.CompressFormat.PNG, 90, fOut);
		    	fOut.flush();
		    	fOut.close();
	    	} 
	    	catch (Exception exception) 
	    	{
	    		raiseException(exception);
	    	} 
    		
    	}
    	
    	return adList;
    }
    
    public void testSaveImage()
    {
		byte imageBytes[] = serverConnector.getImage("clear.png");
    	Bitmap bmp = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
    	String root = Environment.getExternalStorageDirectory().toString();
    	File directory = new File(root + "/AccuPOS");
    	if(directory.exists() == false)
    		directory.mkdirs();
    	File clearFile = new File(root,"/AccuPOS/clear.PNG");
    	try
    	{
    		OutputStream fOut;
	    	fOut = new FileOutputStream(clearFile);
	    	bmp.compress(Bitmap.CompressFormat.PNG, 90, fOut);
	    	fOut.flush();
	    	fOut.close();
    	}
    	catch (Exception exception)
    	{
    		raiseException(exception);
    	}
    }
    
    @Override
    public void testLanPrint()
    {
    	Paint paint = new Paint();
    	paint.setStyle(Paint.Style.FILL);
    	paint.setColor(Color.BLACK);
    	paint.setAntiAlias(true);  	 
    	paint.setTypeface(Typeface.create("Arial", Typeface.BOLD));
    	paint.setTextSize(34.0f);
    	TextPaint textPaint = new TextPaint(paint);
    	textPaint.setTextSkewX(-0.25f);
		StaticLayout layout = new StaticLayout("This is my lan test text", 
				textPaint, 
				576,
				Layout.Alignment.ALIGN_NORMAL,
				1.0f,
				0.0f,
				false);
		   
		int height = layout.getHeight();
		// Each row steps by 25 px less than the text layout height, so consecutive copies overlap.
		// For example, a 60 px layout gives a 35 px step and a 455 px canvas (13 steps). Copies
		// are drawn at y = 0, 35 and 70, then 8 steps further at 350; that last copy ends at 410,
		// inside the canvas.
		int printLineHeight = height - 25;
		
		Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.TRANSPARENT);
		canvas.translate(0, 0);
		layout.draw(canvas);

		// The width 576 matches the layout width and the width passed to the printer call below.
		Bitmap printBitmap = Bitmap.createBitmap(576, printLineHeight*13, Bitmap.Config.ARGB_8888);
		printBitmap.eraseColor(Color.rgb(255, 255, 255));
		Canvas printCanvas = new Canvas(printBitmap);
		
		int yPosition = 0;
		
		printCanvas.drawBitmap(bitmap, 0, yPosition, paint);
		yPosition += printLineHeight;
		
		printCanvas.drawBitmap(bitmap, 0, yPosition, paint);
		yPosition += printLineHeight;
		
		printCanvas.drawBitmap(bitmap, 0, yPosition, paint);
		yPosition += (printLineHeight*8);

		printCanvas.drawBitmap(bitmap, 0, yPosition, paint);

    	PrinterFunctions.PrintBitmap(this, "TCP:192.168.2.155", "", printBitmap, 576);
    }
    
    public void testPortablePrint()
    {
    	Paint paint = new Paint();
    	paint.setStyle(Paint.Style.FILL);
    	paint.setColor(Color.BLACK);
    	paint.setAntiAlias(true);  	 
    	paint.setTypeface(Typeface.create("Arial", Typeface.BOLD));
    	paint.setTextSize(34.0f);
    	TextPaint textPaint = new TextPaint(paint);
    	textPaint.setTextSkewX(-0.25f);
		StaticLayout layout = new StaticLayout("This is my portable test text", 
				textPaint, 
				576,
				Layout.Alignment.ALIGN_NORMAL,
				1.0f,
				0.0f,
				false);
		   
		int height = layout.getHeight();
		int printLineHeight = height - 25;
		
		Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.TRANSPARENT);
		canvas.translate(0, 0);
		layout.draw(canvas);

		Bitmap printBitmap = Bitmap.createBitmap(576, printLineHeight*13, Bitmap.Config.ARGB_8888);
		printBitmap.eraseColor(Color.rgb(255, 255, 255));
		Canvas printCanvas = new Canvas(printBitmap);
		
		int yPosition = 0;
		
		printCanvas.drawBitmap(bitmap, 0, yPosition, paint);
		yPosition += printLineHeight;
		
		printCanvas.drawBitmap(bitmap, 0, yPosition, paint);
		yPosition += printLineHeight;
		
		printCanvas.drawBitmap(bitmap, 0, yPosition, paint);
		yPosition += (printLineHeight*8);

		printCanvas.drawBitmap(bitmap, 0, yPosition, paint);

    	MiniPrinterFunctions.PrintBitmap(this, "BT:portable", "mini", printBitmap, 576);
    }
    
    public Hashtable getLiterals()
    {
    	Hashtable literalsValues = new Hashtable();
    	Vector literalsList = Utility.getElementList("Literal", serverConnector.getLiterals());
    	int numLiterals = literalsList.size();
    	for(int i=0; i<numLiterals; i++)
    	{
    		String literal = (String)literalsList.get(i);
    		String literalName = Utility.getElement("Name", literal);
    		String literalText = Utility.getElement("Text", literal);
    		// When two literals share a name, the later one overwrites the earlier.
    		literalsValues.put(literalName, literalText);
    	}
    	return literalsValues;
    }
    
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		// The orientation is asserted again from isPortrait after every configuration change, so a
		// sensor rotation cannot leave the screen in the other orientation.
		if(isPortrait == true)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}
    
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		// The progress dialog is dismissed here so it does not outlive the activity state being
		// saved.
		if(progress != null)
    		progress.dismiss();
	}
    
	@Override
	public void setPortrait()
	{
		// The progress dialog is dismissed only when the orientation actually changes. wasPortrait
		// keeps the previous value.
		if(isPortrait == false)
		{
			if(progress != null)
				progress.dismiss();
		}
		wasPortrait = isPortrait;
		isPortrait = true;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
	}
	
	@Override
	public void setLandscape()
	{
		if(isPortrait == true)
		{
			if(progress != null)
				progress.dismiss();
		}
		wasPortrait = isPortrait;
		isPortrait = false;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}
	
	@Override
	public boolean isScreenPortrait()
	{
		return isPortrait;
	}
    
	@Override
	public int getSystemBarHeights()
	{
		int statusBarHeight = 0;
        int actionBarHeight = 0;
        int navigationBarHeight = 0;
		if(isFullScreen == false)
		{
			ActionBar actionBar = getActionBar();
			if(actionBar != null && actionBar.isShowing())
				actionBarHeight = actionBar.getHeight();
			
	        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
	        if (resourceId > 0) 
	  	    	statusBarHeight = getResources().getDimensionPixelSize(resourceId);
		}
        
        navigationBarHeight = getNavigationBarHeight();
        // From Android M on, the navigation bar is never added. Before M, it is added only when
        // its height differs from the status bar height. In full screen, only the navigation bar
        // can contribute.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        	return statusBarHeight + actionBarHeight;
        else if(navigationBarHeight == statusBarHeight)
        	return statusBarHeight + actionBarHeight;
    	else 
    		return statusBarHeight + actionBarHeight + navigationBarHeight;
	}
	
	public boolean hasHardwareKeys() 
	{
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        boolean hasMenuKey = vc.hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        // Both a permanent menu key and a back key are required to count as hardware keys.
        return hasMenuKey && hasBackKey;
    }
	
	public int getNavigationBarHeight() 
	{
		if(isPaxHandheld)
			return 0;
		
		Point usableSize = getAppUsableScreenSize();
		Point realSize = getRealScreenSize();

		// landscape
		if(usableSize.x < realSize.x)
		{
			return realSize.x - usableSize.x;
		}
		// portrait
		else if(usableSize.y < realSize.y)
		{
			return realSize.y - usableSize.y;
		}
			
		return 0;
	}
	
	public Point getAppUsableScreenSize() 
	{
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		Point size = new Point();
		
		size.x = display.getWidth();
		size.y = display.getHeight();

	    return size;
	}
	
	public Point getRealScreenSize() 
	{
	    WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	    Display display = windowManager.getDefaultDisplay();
	    Point size = new Point();
	
	    display.getRealSize(size);
	    return size;
	}
		
	@Override
	public Point getDeviceScreenSize(boolean isPortrait, boolean cutOffSystemBar)
	{
		int imageWidth = getResources().getDisplayMetrics().widthPixels;
        int imageHeight = getResources().getDisplayMetrics().heightPixels;
        
        Point screen = getRealScreenSize();
        // The result is oriented to the isPortrait argument, not the field of the same name. For
        // example, a real size of 1080x1920 requested as landscape returns 1920 wide and 1080
        // high. System bar heights are then taken off the height unless cutOffSystemBar is true.
        if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) == false && isPaxHandheld == false)
        {
            if(isPortrait == true && imageWidth > imageHeight)
            {
            	imageWidth = getResources().getDisplayMetrics().heightPixels;
                imageHeight = getResources().getDisplayMetrics().widthPixels;
            }
            if(isPortrait == false && imageWidth < imageHeight)
            {
            	imageWidth = getResources().getDisplayMetrics().heightPixels;
                imageHeight = getResources().getDisplayMetrics().widthPixels;
            }
        }
        else
        {
        	imageWidth = screen.x;
        	imageHeight = screen.y;
            if(isPortrait == true && screen.x > screen.y)
            {
            	imageHeight = screen.x;
            	imageWidth = screen.y;
            }
            if(isPortrait == false && screen.x < screen.y)
            {
            	imageHeight = screen.x;
            	imageWidth = screen.y;
            }
        }
        
        if(cutOffSystemBar == false)
        {
        	int systemBarHeights = getSystemBarHeights();
        	imageHeight -= systemBarHeights;
        }
		screen.x = imageWidth;
		screen.y = imageHeight;
		return screen;
	}
	
	public void setDefaultOrientation()
	{
        int imageWidth = getResources().getDisplayMetrics().widthPixels;
        int imageHeight = getResources().getDisplayMetrics().heightPixels;
        // A square screen gets landscape, because only a strictly taller screen chooses portrait.
        if(imageHeight > imageWidth)
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    	else
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}
    
    public void restartPOS()
	{
	   	appendTrack("restartPOS");	
	    // Before Android Q, the relaunch is scheduled through an alarm 500 ms ahead and the
	    // process then exits. If the package manager or launch intent is null, nothing happens and
	    // the app keeps running.
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
		{
			PackageManager pm = getPackageManager();
	        if (pm != null) 
	        {
	            Intent intent = pm.getLaunchIntentForPackage(getPackageName());
	            if(intent != null)
	            {
	                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	                // The request code comes from the current time, so each restart gets its own
	                // PendingIntent. FLAG_CANCEL_CURRENT drops any earlier one with the same code.
	                int mPendingIntentId = (int)System.currentTimeMillis();
	                PendingIntent mPendingIntent = PendingIntent.getActivity(getContext(), 
	                			mPendingIntentId, 
	                			intent,
	                			PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE );
	                AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
	                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, mPendingIntent);
	                overridePendingTransition(0, 0);
	                System.exit(0);
	            }
	        }
		}
		else 
		{
			// From Android Q on, the launch task is started directly, then the process exits.
			Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			ComponentName componentName = intent.getComponent();
			Intent mainIntent = Intent.makeRestartActivityTask(componentName);
			startActivity(mainIntent);
			Runtime.getRuntime().exit(0);
		}
	}
    
    public void changePrice(LineItem curItem)
    {
    	appendTrack(Thread.currentThread().getStackTrace());
    	// The checks run in this order: the reopened-order override, the price-changer skip, the
    	// comp check with its dialog, then price access. A comped item is refused even if the user
    	// has access.
    	if(isOrderReopened() == true)
    	{
    		// reopened orders need the reopened-order override
    		if(hasAccess(137438953472L, false, true) == false)
    			return;
    	}

    	// Items whose price was last changed by this named source return silently, with no dialog.
    	if(curItem != null && curItem.priceChangedBy.compareToIgnoreCase("ComoDiscount") == 0)
    		return;
    	
    	if(curItem != null && curItem.compReason != null && curItem.compReason.isEmpty() == false)
    	{
    		showMessageDialog(getLiteral("Comp Not Allowed"), 
        			getLiteral("Price changes are not allowed on items that have been redeemed or comped."), 
        			getLiteral("OK"), 
        			15, 
        			20);
    		return;
    	}
    	
    	if(priceQuantityScreen != null && curItem != null)
    	{
    		if(hasAccess(524288L) == true)
    			priceQuantityScreen.showPriceScreen(curItem);
    		else
    		{
    			managerOverrideItem = curItem;
    			managerOverrideAction = 8;
    		}
    	}
    }
    
    public void changeQuantity(LineItem curItem)
    {
    	appendTrack(Thread.currentThread().getStackTrace());
    	// Quantity changes check only the reopened-order override and the comp state; no price
    	// access is required.
    	if(isOrderReopened() == true)
    	{
    		if(hasAccess(137438953472L, false, true) == false)
    			return;
    	}
    	
    	if(curItem != null && curItem.compReason != null && curItem.compReason.isEmpty() == false)
    	{
    		showMessageDialog(getLiteral("Quantity Change Not Allowed"), 
        			getLiteral("Quantity changes are not allowed on items that have been redeemed or comped."), 
        			getLiteral("OK"), 
        			15, 
        			20);
    		return;
    	}

    	if(priceQuantityScreen != null && curItem != null)
    		priceQuantityScreen.showQuantityScreen(curItem);
    }

    @Override
	public void showSaleAdjustmentScreen() 
	{
		// Without access, the flag is set for a manager override. With access but no current
		// order, nothing happens.
		if(hasAccess(524288L) == true)
		{
			if(currentOrder != null)
			{
				if(priceQuantityScreen != null)
					priceQuantityScreen.showSaleAdjustmentScreen();
			}
		}
		else
		{
			adjustingSaleAmount = true;
			managerOverrideAction = 8;
		}
	}
    
    @Override
    public void changeItemPrice(String code, int buttonId)
    {
    	appendTrack(Thread.currentThread().getStackTrace());
    	Item item = findItemByCode(code);
    	if(item != null && priceQuantityScreen != null)
    	{
    		// Unlike changePrice, no override is queued when access is denied; the call simply
    		// does nothing.
    		if(hasAccess(524288L) == true)
    			priceQuantityScreen.showItemPriceScreen(item, buttonId);
    	}
    }
    
    @Override
    public void updateItemPrice(Item item, int buttonId)
    {
    	appendTrack(Thread.currentThread().getStackTrace());
    	// item must be non-null; it is read whether or not a connector exists. The change-price
    	// state is reset to its defaults ("" and -1) afterwards.
    	if(serverConnector != null)
    		serverConnector.changeItemPrice(item.code, item.price);
    	
    	if(menusView != null)
    		menusView.updateButtonImage(buttonId, item.price);
    	
    	changingItemPrice = false;
    	changeItemCode = "";
    	changeButtonId = -1;
    }

    @Override
	public boolean priceQuantityScreenIsShowing() 
	{
		if(priceQuantityScreen != null)
			return priceQuantityScreen.isShowing();
		return false;
	}
    
	@Override
	public void showEditItemDescriptionScreen() 
	{
		appendTrack(Thread.currentThread().getStackTrace());
        if(editItemDescriptionScreen != null)
        	editItemDescriptionScreen.showScreen();
	}

	public void editItemDescription() 
	{
		appendTrack(Thread.currentThread().getStackTrace());
		// The edit item view takes precedence while it is showing; otherwise the order view
		// handles the edit.
		if(editItemView != null && editItemView.isShowing() == true)
			editItemView.editItemDescription();
		else if(orderView != null)
			orderView.editItemDescription();
	}	
	
}
