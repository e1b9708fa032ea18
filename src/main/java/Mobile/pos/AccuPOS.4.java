package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.ButtonsView;
import Mobile.Android.ClosedOrderSelectorBase;
import Mobile.Android.CustomerSelectionScreen;
import Mobile.Android.CustomerTerminalConnectorBase;
import Mobile.Android.DisplayOrderViewBase;
import Mobile.Android.EditItemViewBase;
import Mobile.Android.GraphicsProviderBase;
import Mobile.Android.ItemSearchScreenBase;
import Mobile.Android.LoginScreenBase;
import Mobile.Android.MessageDialogGP;
import Mobile.Android.NumberPadViewBase;
import Mobile.Android.POSLoadScreen;
import Mobile.Android.POSOrderSelectorBase;
import Mobile.Android.POSSocketConnector;
import Mobile.Android.QuickBarBase;
import Mobile.Android.SelectReprintOrderScreenBase;
import Mobile.Android.TabBarBase;
import Mobile.Android.Utility;
import Mobile.Foodservice.Modules.OutboundOrdersListViewBase;
import Mobile.Retail.Modules.ScanLineViewBase;
import QuasaLix.Order;
import QuasaLix.User;
import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Timer;

public class AccuPOS extends AppCompatActivity implements AccuPOSCore {

    QuickBarBase quickBar;
    POSSocketConnector serverConnector = null;
    CustomerTerminalConnectorBase customerTerminalConnector = null;
    User currentUser = null;
    public Order currentOrder = null;
    POSLoadScreen loadScreen = null;
    POSOrderSelectorBase selector = null;
    ClosedOrderSelectorBase closedSelector = null;
    ButtonsView menusView = null;
    DisplayOrderViewBase orderView = null;
    LoginScreenBase loginScreen = null;
    ItemSearchScreenBase itemSearchScreen = null;
    SelectReprintOrderScreenBase selectReprintOrderScreen = null;
    OutboundOrdersListViewBase outboundOrdersListView = null;
    GraphicsProviderBase graphicsProvider = null;
    MessageDialogGP messageDialog = null;
    public boolean isPortrait = true;
    public boolean isCustomerTerminal = false;
    public boolean isEMVTerminal = false;
    ProgressDialog progress = null;
    String startingPage = "";
    public String startingKeyset = "";
    int[] keyInts = null;
    public boolean isLoading = false;
    private boolean isFoodService = false;
    TabBarBase tabBar = null;
    EditItemViewBase editItemView = null;
    public boolean usingTables = false;
    CustomerSelectionScreen customerScreen = null;
    NumberPadViewBase numberPad = null;
    ScanLineViewBase scanView = null;
    Timer focusTimer = null;
    boolean isPaxTerminal = false;
    boolean isPaxHandheld = false;

    /**
     *  For Nayax EMV integration, the Nayax certificates are embedded in the apk as
     *  resources, in an asset file 
     *  the asset file will be extracted to the data folder 
     *  Expected Folder Location: data/data/Mobile.POS/files/keystore/pax
     */
    public void extractNayaxCertFiles(){

    	// The version recorded on disk must equal getVersion() exactly; any other string,
    	// including an empty one, triggers a fresh extraction.
    	String expectedversion = this.getVersion();
    	String assetversion = "" ;
    	String versionFileName = Environment.getDataDirectory().getAbsolutePath()
    			+ "/data/Mobile.POS/files/nayaxfilesversion.xml";
    	File versionfile = new File(versionFileName);
    	if(versionfile.exists())
    	{
    		// A read failure leaves assetversion empty, so the compare below fails and the files
    		// are extracted again.
    		try {
    			assetversion = Utility.getXml(getContext(), versionFileName);
			} catch (Exception e) {
			}
    		assetversion = Utility.getElement("FilesVersion", assetversion);
    		if(expectedversion.compareTo(assetversion) == 0)
    		{
    			return;// Nayax files are extracted to disk and version matches
    		}
    		else
    		{
    			// The stale version file is removed before extracting. If the process dies
    			// mid-copy, no version record is left and the next run extracts again.
    			versionfile.delete();
    		}
    	}
    	else
    	{
    		// This folder tree is only built when no version file exists. When a stale version
    		// file was found, the folders are assumed to be there already.
    		File f = new File(Environment.getDataDirectory().getAbsolutePath()
        			+ "/data/Mobile.POS");
        	if (!f.exists())
        		f.mkdirs();
        	f = new File(Environment.getDataDirectory().getAbsolutePath()
        			+ "/data/Mobile.POS/files");
        	if (!f.exists())
        		f.mkdirs();
        	f = new File(Environment.getDataDirectory().getAbsolutePath()
        			+ "/data/Mobile.POS/files/keystore");
        	if (!f.exists())
        		f.mkdirs();
        	f = new File(Environment.getDataDirectory().getAbsolutePath()
        			+ "/data/Mobile.POS/files/keystore/pax");
        	if (!f.exists())
        		f.mkdirs();
    	}
    	String saveFolder = Environment.getDataDirectory().getAbsolutePath()
    			+ "/data/Mobile.POS/files/keystore/pax" ;
    	try{
    		// version is different or the files do not exist on disk, extract the files
    		//remove cacert.pem if exists
    		File cacert = new File(saveFolder + "/cacert.pem");
    		if(cacert.exists())
    			cacert.delete();
    		
	    	AssetManager am = getAssets();
	        String [] files = am.list("");
	        files = am.list("nayax");
	        String folder = "nayax";
	        // With an empty first array and an empty prefix, this returns the names listed under
	        // the asset folder unchanged. Names are relative to that folder and are joined onto
	        // saveFolder below.
	        files = addAssetFileNames(new String [] {}, files, "");
	        for (int i = 0 ; i < files.length ; i++)
	        {
	        	String fullPath = saveFolder + "/" + files[i];
	        	File f = new File (fullPath);
	        	f.getParentFile().mkdirs();
	        	if(f.exists())
	        		f.delete();
	        	InputStream iStream = am.open(folder + "/" + "cacert.pem");
	        	int size = iStream.available();
	        	byte [] buffer = new byte[size];
	        	OutputStream oStream = new FileOutputStream(fullPath);
	        	iStream.read(buffer);
	        	oStream.write(buffer);
	        	iStream.close();
	        	oStream.close();
	        }
    	}
    	catch(Exception e)
    	{
    		Log.d("AccuPOSMobile", "Error Extracting Nayax Certificates");
    		log("Error Extracting Nayax Certificates");
    		// The error is logged and raised, but execution continues to the version write below.
    		raiseException(e);
    	}

    	
    	try{

	    	// The version is written last, in the same FilesVersion element that getElement reads
	    	// back at the top of this method.
	    	OutputStream oStream = new FileOutputStream(versionFileName);
			oStream.write(new String("<FilesVersion>" +
					expectedversion + 
					"</FilesVersion>").getBytes());
			oStream.close();
    	}
    	catch(Exception exc)
    	{
    		Log.d("AccuPOSMobile", "Error Extracting Nayax Version File to  " + versionFileName);
    		log("Error Extracting Nayax Version File to  " + versionFileName);
    		raiseException(exc);
    	}
    }
    
    /**
     * Returns array1 followed by array2, with prefix prepended to each array2 entry. For example,
     * array1 {"a"}, array2 {"x","y"} and prefix "p/" give {"a","p/x","p/y"}. The entries of array2
     * are also changed in place.
     */
    public String [] addAssetFileNames(String [] array1, String [] array2, String prefix)
	{
		int length = array2.length;
		int assetlength = array1.length ;
		String [] returnvalue = new String[length + assetlength];
		for (int i = 0; i < length ; i++)
		{
			array2[i] = prefix + array2[i];
		}
		System.arraycopy(array1, 0, returnvalue, 0, assetlength);
		System.arraycopy(array2, 0, returnvalue, assetlength, length);
		return returnvalue;
	}
    
    @Override
	public Resources.Theme getTheme() {
		Resources.Theme theme = super.getTheme();
		// The style is applied with force set to true on every call, so its attributes override
		// those of the base theme.
		theme.applyStyle(android.R.style.Theme_Holo_NoActionBar, true);
		return theme;
	};    
    
    
    /**
     * Check if the required permissions to access App files are
     * granted or not. 
     *	NOTE: In MarshMallow, we need to ask the user for permission
     * 		  to access External Storage.
     * @return  Boolean determining whether both READ/WRITE External Storage 
     * 			permissions are granted or not.
     */
    private boolean checkPermissions() {
        // Both results start as DENIED, so below API 23 this method always returns false.
        int result = PackageManager.PERMISSION_DENIED;
        int result1 = PackageManager.PERMISSION_DENIED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        	
            result = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            
            result1 = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            
        }
 
        boolean READ_EXTERNAL_STORAGE = result == PackageManager.PERMISSION_GRANTED;
        boolean WRITE_EXTERNAL_STORAGE = result1 == PackageManager.PERMISSION_GRANTED;
        
        // We need both READ/WRITE permissions 
        return READ_EXTERNAL_STORAGE && WRITE_EXTERNAL_STORAGE;
    }
 
    /**
     * Request that the user grants the specified permissions in
     * order to use AccuPOS on this device
     */
    private void requestRequiredPermissions() {
 
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        	// We need to ask permissions to go beyond the App space and access External Storage
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * Check if the Camera permission is granted or not. 
     *	NOTE: In MarshMallow, we need to ask the user for permission
     * 		  to access the camera.
     * @return  Boolean determining whether  permissions are granted or not.
     */
    private boolean checkCameraPermission() {
    	// Below API 23 this stays false, so the camera is treated as not permitted.
    	boolean RESULT = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        	
        	int CAMERA = checkSelfPermission(Manifest.permission.CAMERA);
        	  
        	RESULT	=  CAMERA == PackageManager.PERMISSION_GRANTED;
        }
        return RESULT;
    }
 
    /**
     * Request that the user grants the specified permissions in
     * order to use AccuPOS on this device
     */
    private void requestRequiredCameraPermissions() {
 
        // Uses the same request code 1 as the storage request, so the result goes through the same
        // branch: restart on grant, exit otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        	// We need to ask permissions to access Camera
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        }
    }
    
    
	    @Override
	public boolean pingServer() {
		boolean result = false;
		try {
			// Returns true only when Status is OK and a ServerLoaded element is present and true.
			// Any exception yields false, including one from a null connector.
			String response = this.serverConnector.pingServer();
			if(Utility.getElement("Status", response).equalsIgnoreCase("OK"))
			{
				if(response.contains("ServerLoaded"))
				{
					result = Utility.getBooleanElement("ServerLoaded", response);
				}
			}
		} catch (Exception e) {
		}
		
		return result;
	}
    
	    
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
 
        switch (requestCode) {
            case 1: {
            	// Only the first result is checked: READ for the storage request, CAMERA for the
            	// camera request. A grant restarts the POS; anything else, including an empty
            	// result after a cancelled request, ends the process.
            	if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            		restartPOS();
            	}
                else {
                	System.exit(0);
                    Toast.makeText(this, "Permission denied to read your External storage. AccuPOSMobile requires this permission.", Toast.LENGTH_SHORT).show();
                }
 
                break;
            }
            
            default:
            	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            break;
        }
    }
    
    
    
    public void showViews()
	{
    	appendTrack(Thread.currentThread().getStackTrace());
    	startProcesses();
    	// Customer-facing and EMV terminals skip login and wait for the POS connection behind a
    	// cancellable progress dialog.
    	if(isCustomerTerminal || isEMVTerminal)
    	{
    		// keyInts is replaced with a fresh 1000-entry buffer whenever the views are shown.
    		this.keyInts = new int[1000];
    		showPrimaryViews();
            if(isCustomerTerminal || isEMVTerminal)
            {
                this.progress = ProgressDialog.show(this, getLiteral("Waiting.."), getLiteral("Waiting on POS Connection . . ."), true, true);
            }
	    }
	    else
	    {
	    	// The user is cleared before the views come up, so onUserInteraction treats the
	    	// session as logged out until loginUser completes.
	    	this.currentUser = null;
	        
	        if (this.tabBar != null )
	        	this.tabBar.showTabBar();
	        	
	        if (this.menusView != null)
	             this.menusView.showPage(startingPage, startingKeyset);
	             
	        this.keyInts = new int[1000];
	            
	        if (this.numberPad != null )
	              this.numberPad.showPad();
	            
	        // The quick bar is not shown in graphical menu mode.
	        if ((quickBar != null) && (!isGraphicalMenu()))
	        	 quickBar.showBar();
	           
	        if (this.tabBar != null)
	        	this.tabBar.showCurrentTab();
	      
	        // This also clears isLoading.
	        showPrimaryViews();
	        
	        // The order is mirrored only once the customer terminal reports ready. currentOrder
	        // may be null at this point.
	        if ((this.customerTerminalConnector != null && (this.customerTerminalConnector .customerTerminalIsReady())))
	        	 this.customerTerminalConnector.displayOrder(this.currentOrder);
	        
	        loginUser();
	    }
	    appendTrack("exit showViews");    
	}
		
    
    
    	
    	@Override
	public void hideNavigationBar()
			{
			// EMV terminals also get low-profile mode. Sticky immersive brings the bars back only
			// briefly after a swipe.
			if  ( isEMVTerminal() )
				{
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
	                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
				}
			else if ( isPaxTerminal()|| this.isPaxHandheld)
				{
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY );
				}

			}
    	
    	
    	
    	private boolean checkSystemDate(final boolean shouldKillApp)
    	{
    		appendTrack(Thread.currentThread().getStackTrace());
    		boolean acceptableDate = true; 

    		
    		// Date.getYear counts from 1900, so a clock in 2024 yields 124 + 1900.
    		int currentYear = 1900 + new Date().getYear();
    		
    		String errorDescription = "";
    		
    		// A clock set to any year before 2022 is rejected.
    		if ( currentYear < 2022)
    			{
    			acceptableDate = false;
    			errorDescription = getLiteral("System Date is invalid. Please correct the System Date before running AccuPOS") ;
    			}
    		
    		if ( errorDescription.isEmpty() == false )
    			{
    			//there was an error
    			if (this.graphicsProvider != null)
    				{
    				View.OnClickListener exitClickL = new View.OnClickListener() 
		    	    {
						@Override
						public void onClick(View v) {
							messageDialog.dismiss();
							if ( shouldKillApp ) System.exit(0);
						}
		    	    };
		    	    showMessageDialog(getLiteral("Invalid System Date"), errorDescription, getLiteral("Exit"), 30, 0);
    				}
    			
    			else
    				{
			    	LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			    	View layout = inflater.inflate(R.layout.exception_dialog, (ViewGroup) findViewById(R.id.exception_dialog));
			    	TextView description = (TextView) layout.findViewById(R.id.exception_description);
			    	description.setTextSize(15);
			    	description.setGravity(Gravity.CENTER_HORIZONTAL);
			    	description.setText(errorDescription);
			    	LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) description.getLayoutParams();
			    	params.gravity = Gravity.CENTER_HORIZONTAL;
			    	description.setLayoutParams(params);
			    	description.setPadding(0,20,0,20) ;	
			    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
			    	builder.setView(layout);
			    	builder.setTitle(getLiteral("Invalid System Date"));
			    	builder.setNegativeButton(getLiteral("Exit"), new 
			    			DialogInterface.OnClickListener() {
			    	    public void onClick(DialogInterface dialog, int id) {
			    	        dialog.cancel();
			    	        if(shouldKillApp) System.exit(0);
			    	    }});
			    	AlertDialog alert = builder.create();
			    	// Not cancellable, so back or an outside tap cannot dismiss it; only Exit
			    	// closes it.
			    	alert.setCancelable(false);
			    	alert.show();
    				}
    			
    			}
			    	
    		
    		// Returns false whenever the dialog is shown. Whether the app exits depends on
    		// shouldKillApp and the button press, not on this return value.
    		return acceptableDate ;
    	}
    	
    
    	private void checkEnvironmentState()
    	{
    		appendTrack("checkEnvironmentState");


            // a developermode meta-data flag skips the environment checks
            try {
                // The metaData bundle is null when the manifest has no meta-data, so getBoolean
                // throws; the catch swallows that and the checks below still run. Only an explicit
                // developermode of true skips them.
                if(this.getPackageManager().getApplicationInfo(this.getPackageName(),
                        PackageManager.GET_META_DATA).metaData.getBoolean("developermode")) {
                    return;
                }
            } catch (Exception ignored) {}

    		EnvironmentCheck env = new EnvironmentCheck(this);
    		boolean debugMode = env.isDebugMode(); 
    		boolean rooted = env.isRooted();
    		boolean hooked = env.isApplicationHooked();
    		String description = "";
    		// Only one reason is reported, checked in this order: debug, then rooted, then hooked.
    		if ( debugMode || rooted || hooked)
    			{
    			if (debugMode)
    				description = getLiteral("AccuPOSMobile is not supported when running in Developer or Debug Mode") ;
    			else if (rooted)
    				description = getLiteral("AccuPOSMobile is not supported on devices that have been Rooted") ;
    			else if (hooked)
					description = getLiteral("AccuPOSMobile may have been corrupted on this device") ;
    			}
    		
    		if ( description.isEmpty() == false )
    			{
	    	LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
	    	View layout = inflater.inflate(R.layout.exception_dialog, (ViewGroup) findViewById(R.id.exception_dialog));
	    	TextView descriptionT = (TextView) layout.findViewById(R.id.exception_description);
	    	descriptionT .setTextSize(15);
	    	descriptionT .setGravity(Gravity.CENTER_HORIZONTAL);
	    	descriptionT.setText(description);
	    	LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) descriptionT .getLayoutParams();
	    	params.gravity = Gravity.CENTER_HORIZONTAL;
	    	descriptionT .setLayoutParams(params);
	    	descriptionT .setPadding(0,20,0,20) ;	
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	builder.setView(layout);
	    	builder.setTitle(getLiteral("Environment not supported"));
	    	builder.setNegativeButton(getLiteral("Exit"), new 
	    			DialogInterface.OnClickListener() {
	    	    public void onClick(DialogInterface dialog, int id) {
	    	        dialog.cancel();
	    	    	// Exit here runs backAction rather than ending the process outright.
	    	    	backAction();
	    	    }});
	    	AlertDialog alert = builder.create();
	    	alert.setCancelable(false);
	    	// The dialog cannot be cancelled, so the Exit button is the only way past it.
	    	alert.show();
    			}
    		
    	}
    	
    	
    	 public void onUserInteraction (){
        	super.onUserInteraction();
        	// The last-action time is reset on every touch, with the flag telling whether a user
        	// is logged in.
        	if(this.currentUser == null)
        	{
        		resetLastAction(false);
        	}
        	else
        	{
        		resetLastAction(true);
        	}
        }

    	
    	public void takeFocus()
        {
    		appendTrack(Thread.currentThread().getStackTrace());
            focusTimer = new Timer();
            // FocusTask runs once, 300 ms later. Each call creates a new Timer.
            focusTimer.schedule(new FocusTask(), 300);
        }
       
        public void askForFocus()
        {
        	appendTrack(Thread.currentThread().getStackTrace());
        	if(this.scanView != null)
      	     {
        		// The scan view is not given focus while the login screen shows. loginScreen must
        		// be non-null whenever scanView is.
        		if(!this.loginScreen.isShowing()) this.scanView.takeFocus();
      	     }
        	
        }
        
	   	public void userHasNoShift()
	   	{

	   		appendTrack(Thread.currentThread().getStackTrace());
	    	Toast longToast = Toast.makeText(this, 
		           getLiteral("This user has no till.  Tills are required for a user to log in."), Toast.LENGTH_LONG);
			    longToast.show();
			    
			    loginUser();
	   		
	   	}
       
	   	public void generateKeystroke(int keyCode)
	   	{
              // device id 360 marks the key events as generated by the app
              this.dispatchKeyEvent(new KeyEvent(0,0,KeyEvent.ACTION_DOWN,keyCode,0,0,360,0));
              // The key-up completes the press started above, so listeners see a full keystroke
              // rather than a held key.
              this.dispatchKeyEvent(new KeyEvent(0,0,KeyEvent.ACTION_UP,keyCode,0,0,360,0));
	   	}
	   	
	   	public void showPrintingStarted(String message)
	   	{
	   		appendTrack(Thread.currentThread().getStackTrace());
	   		if(message == null || message.isEmpty()) message = getLiteral("Printing . . .");
	   		// No new dialog is opened while one is already showing, and none is opened on PAX
	   		// terminals. The dialog cannot be cancelled by the user.
	   		if(!(this.progress != null && this.progress.isShowing())&& !this.isPaxTerminal)
	   			this.progress = ProgressDialog.show(this, getLiteral("Working.."), message, true, false);
	   	}

	   	public void warnServerProblem()
	   	{
	   		appendTrack(Thread.currentThread().getStackTrace());
	   		// Logs the order number when there is a current order, otherwise "None".
	   		log("Server Connection Problem - No Response from Server - Current Order " + (this.currentOrder != null ? "" + currentOrder.orderNumber : "None"));
	   		showMessageDialog(getLiteral("Server Connection Problem"), getLiteral("There was a problem connecting to the server.  Please check your connections and try again."), getLiteral("OK"), 15, 20);
	   	}
	   	
	   	public void showPrimaryViews()
	   	{
	   		appendTrack(Thread.currentThread().getStackTrace());
	   		// Overlay screens are hidden, while the scan view and number pad are brought to the
	   		// front.
	   		if(this.closedSelector != null) this.closedSelector.hide();
			if(this.selector != null) this.selector.hide();
			if(this.customerScreen != null) this.customerScreen.hide();
			if(this.itemSearchScreen != null )this.itemSearchScreen.hide();
			if(this.menusView != null) this.menusView.hide();
	    	if(this.selectReprintOrderScreen != null )this.selectReprintOrderScreen.hide();
	    	if(scanView != null) this.scanView.bringToFront();
	    	if(this.numberPad != null) this.numberPad.bringToFront();
	    	if(this.outboundOrdersListView != null) this.outboundOrdersListView.hide();
	    	// The edit view is hidden only if it is currently showing.
	    	if(this.editItemView != null && this.editItemView.isShowing()) this.editItemView.hide();
	    	isLoading = false;
	    	appendTrack("exitPrimaryViews");
	    }



	   	public void closeViews()
	   {
			   if((this.customerScreen != null) && this.customerScreen.isShowing()) this.customerScreen.hide();
			   if((this.itemSearchScreen != null) && this.itemSearchScreen.isShowing()) this.itemSearchScreen.hide();
			   if((this.selectReprintOrderScreen != null) && this.selectReprintOrderScreen.isShowing()) this.selectReprintOrderScreen.hide();
			   if((this.outboundOrdersListView != null) && this.outboundOrdersListView.isShowing()) this.outboundOrdersListView.hide();	
			   // In graphical menu mode the order view is raised above the closed screens.
			   if(isGraphicalMenu()) if(this.orderView != null)this.orderView.bringToFront();
			   // loadScreen must be non-null whenever tables are used on the tables main screen.
			   if((this.usingTables) && isTablesMainScreen()){ this.loadScreen.cancel();}
	   }
	   	
	 	public void showRetailNumberPad()
	   	{
	 		appendTrack(Thread.currentThread().getStackTrace());
	   		if(this.menusView != null)this.menusView.hide(true);
	   		if(this.numberPad != null)this.numberPad.bringToFront();
	   		// In portrait retail mode quickBar must be non-null.
	   		if (isPortrait && !isFoodService()){quickBar.hide();}
	   	}
   
	   	public void userNotValid()
		{
	   		appendTrack(Thread.currentThread().getStackTrace());
			Toast longToast = Toast.makeText(this, 
				           getLiteral("User not found. Please try again."), Toast.LENGTH_LONG);
				    longToast.show();
				    
				    loginUser();
		}
	   	
	   	private void deviceNotAuthorized()
		{
			appendTrack(Thread.currentThread().getStackTrace());
			Toast longToast = Toast.makeText(this, 
				           getLiteral("Device is not authorized. Please register device."), Toast.LENGTH_LONG);
				    longToast.show();
				   
				    loginUser();
		}
	   	
	   	
	   	public void serverLoadingData()
		{
			appendTrack(Thread.currentThread().getStackTrace());
			String firstpart = getLiteral("Please wait a few seconds and try again.");
			String secondpart = getLiteral("Server data load may take several minutes if you have a lot of items/data");
			// loginUser runs immediately after the dialog opens, without waiting for it to be
			// dismissed.
			showMessageDialog(getLiteral("Server Not Fully Loaded"), firstpart + "\r\n\r\n" + secondpart, getLiteral("OK"), 15, 20);
			loginUser();
		}
		
		public void userStationsExceeded()
		{
			appendTrack(Thread.currentThread().getStackTrace());
			String firstpart = getLiteral("Maximum Station Limit Exceeded");
			String secondpart = getLiteral("Close another station and try again");
			String ok = getLiteral("OK");
	    	if (this.graphicsProvider != null)
	    	{
	    		// The message dialog is created on first use and reused afterwards.
	    		if(this.messageDialog == null) this.messageDialog = new MessageDialogGP(this);
	    		View.OnClickListener exitClickL = new View.OnClickListener() 
	    		{
					@Override
					public void onClick(View v) {
						messageDialog.dismiss();
						// On both the graphics-provider and the fallback path, acknowledging the
						// dialog ends the process.
						System.exit(0);
					}
	    		};
	    		
	    		this.messageDialog.showScreen("", firstpart + "\r\n\r\n" + secondpart, ok, exitClickL, true);
	    	}
	    	
    		else
	    	{
		    	LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		    	View layout = inflater.inflate(R.layout.exception_dialog, (ViewGroup) findViewById(R.id.exception_dialog));
		    	TextView description = (TextView) layout.findViewById(R.id.exception_description);
		    	description.setTextSize(15);
		    	description.setGravity(Gravity.CENTER_HORIZONTAL);
		    	description.setText(firstpart + "\r\n\r\n" + secondpart);
		    	LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) description.getLayoutParams();
		    	params.gravity = Gravity.CENTER_HORIZONTAL;
		    	description.setLayoutParams(params);
		    	description.setPadding(0,20,0,20) ;	
		    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    	builder.setView(layout);
		    	builder.setTitle(getLiteral("Station Limit Exceeded"));
		    	builder.setNegativeButton(getLiteral("Exit"), new 
		    			DialogInterface.OnClickListener() {
		    	    public void onClick(DialogInterface dialog, int id) {
		    	        dialog.cancel();
		    	    	System.exit(0);
		    	    }});
		    	AlertDialog alert = builder.create();
		    	alert.setCancelable(false);
		    	alert.show();
	    	}
		}
		
}
