package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.ButtonsView;
import Mobile.Android.CameraScanner;
import Mobile.Android.CameraScannerPAX;
import Mobile.Android.ConfirmationDialogGP;
import Mobile.Android.GraphicsProviderBase;
import Mobile.Android.ProgressDialogGP;
import Mobile.Android.ScaleModuleBase;

import QuasaLix.CardsSetup;
import QuasaLix.CompanySetupInfo;
import QuasaLix.Font;
import QuasaLix.LineItem;
import QuasaLix.Order;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import java.io.File;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

public class AccuPOS extends AppCompatActivity implements AccuPOSCore
{
    boolean waitingForConnection = false;
    boolean abortConnection = false;

    public Order currentOrder = null;    // The active order that is being worked with.

    LineItem currentLine = null;

    ButtonsView menusView = null;

    CameraScanner cameraScanner = null;
    Hashtable cameraScannerParms = null;
    CameraScannerPAX cameraScannerPAX = null;

    GraphicsProviderBase graphicsProvider = null;
    ScaleModuleBase scaleModule = null;
    ProgressDialogGP progressDialog = null;
    ConfirmationDialogGP confirmationDialog = null;

    public boolean isPortrait = true;

    CardsSetup cardsSetup = null;

    public boolean isCalculating = false;

    String versionName = "";

    CompanySetupInfo companySetup = null;

    String androidId = "";

    boolean allowItemPriceUpdates = true;

    public void showCameraScanner()
    {
        FragmentTransaction parentView = getSupportFragmentManager().beginTransaction();

        // Drop any scanner fragment that is still attached
        Fragment prev = getSupportFragmentManager().findFragmentByTag("CameraScanner");
        // Any earlier scanner fragment with this tag is removed in the same transaction that shows
        // the new one, and the transaction goes on the back stack under that tag.
        if (prev != null) {
            parentView.remove(prev);
        }
        parentView.addToBackStack("CameraScanner");

        Hashtable parmTable = null;

        if (cameraScannerParms == null)
        {
            parmTable = null;
        }
        else
            parmTable = cameraScannerParms;

        // Each call builds a new scanner. removeCameraScanner only drops this reference.
        cameraScanner = new CameraScanner(this);
        cameraScanner.initialize(parmTable);
        cameraScanner.show(parentView, "CameraScanner");
    }

    public void hideCameraScanner()
    {
        if (cameraScanner != null)
            cameraScanner.hide();
    }

    public void removeCameraScanner()
    {
        cameraScanner = null;
    }

    public boolean hasCameraScanner()
    {
        if (cameraScanner != null)
            return true;
        else
            return false;
    }

    public boolean hasRearCamera()
    {
        boolean result=false;

        // Without the camera feature no camera is enumerated and false is returned.
        if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))
        {
            int numberOfCameras = Camera.getNumberOfCameras();

            for (int i = 0; i < numberOfCameras; i++) {
                android.hardware.Camera.CameraInfo info =
                        new android.hardware.Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    result=true;
                    break;
                }
            }
        }
        return result;
    }

    public void paxScan()
    {
        if (cameraScannerPAX != null)
            cameraScannerPAX.scan(10000);
    }

    public Drawable getGraphicImage(String imageType, int width, int height, String graphicPath)
    {
        if (graphicsProvider != null)
        {
            return (graphicsProvider.getGraphicImage(imageType, width, height, graphicPath, ""));
        }
        else
        {
            return (null);
        }
    }

    public Drawable getPressedStateImage(String imageType, Drawable backgroundImage, boolean invert)
    {
        if (graphicsProvider != null)
        {
            return (graphicsProvider.getPressedState(imageType, backgroundImage, invert));
        }
        else
        {
            return (null);
        }
    }

    public Bitmap getScaledImage(int newWidth, int newHeight, Bitmap bitmap, boolean makeBackgroundTranslucent)
    {
        if (graphicsProvider != null)
        {
            return (graphicsProvider.getScaledImage(newWidth, newHeight, bitmap, makeBackgroundTranslucent));
        }
        else
        {
            return (null);
        }
    }

    public Drawable getMenuButtonImage(String imageType, int width, int height, String imagePath, Timestamp timestamp, String itemNumber, String itemSKU, double textSize, double textPadding, boolean isvegan, String modifiers)
    {
        return (getMenuButtonImage(imageType, width, height, imagePath, timestamp, itemNumber, itemSKU, textSize, textPadding, isvegan, modifiers, 0, 0, false));
    }

    public Drawable getMenuButtonImage(String buttonName, int width, int height, String imageName, Timestamp validationTimeStamp, String itemNumber, String basePrice, double textSize, double textPadding, boolean isvegan, String modifiers, int buttonsPerRow, int scaleTries, boolean lastButtonInRow)
    {
        Drawable menuImage = null;

        if (graphicsProvider != null)
        {
            // A download is attempted only when an image name is given and scaleTries is below 4.
            if (imageName != null && !imageName.isEmpty() && scaleTries < 4)
                downloadMenuButtonProductImage(buttonName, imageName, validationTimeStamp);

            // itemNumber and buttonName must be non-null whenever a provider is set.
            itemNumber = itemNumber.replace("\n", "");

            // The name passed to the provider loses / ' - & : " and spaces, so "Mac & Cheese"
            // becomes "MacCheese". The download above still uses the unstripped name.
            buttonName = buttonName.replace("/", "");
            buttonName = buttonName.replace("'", "");
            buttonName = buttonName.replace("-", "");
            buttonName = buttonName.replace("&", "");
            buttonName = buttonName.replace(":", "");
            buttonName = buttonName.replace("\"", "");
            buttonName = buttonName.replace(" ", "");

            // Portrait uses the handheld layout. Landscape also passes the row and scaling
            // arguments to the graphical layout.
            if (isPortrait)
                menuImage = graphicsProvider.getHandheldMenuButtonImage(buttonName, width, height, "AccuPOS_ProductImage/" + imageName, itemNumber, basePrice, isvegan, textSize, textPadding, modifiers);
            else
                menuImage = graphicsProvider.getGraphicalMenuButtonImage(buttonName, width, height, "AccuPOS_ProductImage/" + imageName, itemNumber, basePrice, isvegan, textSize, textPadding, modifiers, buttonsPerRow, scaleTries, lastButtonInRow);
        }

        return (menuImage);
    }

    /**
     * Re-fetches a product image when it is missing or older than validationTimeStamp. Does
     * nothing unless all three arguments are present and non-empty.
     */
    public void downloadMenuButtonProductImage(String buttonName, String imageName, Timestamp validationTimeStamp)
    {
        if (buttonName != null && !buttonName.isEmpty() && imageName != null && !imageName.isEmpty() && validationTimeStamp != null)
        {
            Date validationDate = new Date(validationTimeStamp.getTime());
            String root = Environment.getExternalStorageDirectory().toString();
            String fileSeperator = System.getProperty("file.separator");
            File myImagesDir = new File(root + "/AccuPOS" + fileSeperator + "Images");

            if (!myImagesDir.exists())
                myImagesDir.mkdir();

            String productImagesPath = "/AccuPOS" + fileSeperator + "Images" + fileSeperator + "ProductImages";

            File productImageDir = new File(root + productImagesPath);

            if (!productImageDir.exists())
                productImageDir.mkdir();

            // A name containing ".png" anywhere is left as is, while "burger" becomes
            // "burger.png".
            if (!imageName.contains(".png"))
                imageName = imageName + ".png";

            // Get the Image if it doesn't exist
            File file = new File(root + productImagesPath + fileSeperator + imageName);

            if (file.exists())
            {
                Date fileDate = new Date(file.lastModified());

                // A file modified strictly before the timestamp is stale; one with exactly the
                // same time counts as current.
                if (fileDate.before(validationDate))
                {
                    // Both the stale product image and the button image saved under buttonName are
                    // deleted before getImage is called.
                    file.delete();

                    file = new File(root + fileSeperator + "/AccuPOS" + fileSeperator + "Images" + fileSeperator + "Buttons" + fileSeperator + buttonName + "." + "png");

                    if (file.exists())
                        file.delete();

                    getImage(productImagesPath, imageName);
                }
            }
            else
            {
                // Delete the associated Button if it does exist
                file = new File(root + fileSeperator + "/AccuPOS" + fileSeperator + "Images" + fileSeperator + "Buttons" + fileSeperator + buttonName + "." + "png");

                if (file.exists())
                    file.delete();

                getImage(productImagesPath, imageName);
            }
        }
    }

    /**
     * Reports whether the product image exists and is not older than validationTimeStamp, without
     * deleting anything. Missing arguments count as valid.
     */
    public boolean validateMenuButtonProductImage(String buttonName, String imageName, Timestamp validationTimeStamp)
    {
        boolean result = true;

        if (buttonName != null && !buttonName.isEmpty() && imageName != null && !imageName.isEmpty() && validationTimeStamp != null)
        {
            Date validationDate = new Date(validationTimeStamp.getTime());
            String root = Environment.getExternalStorageDirectory().toString();
            String fileSeperator = System.getProperty("file.separator");
            File myImagesDir = new File(root + "/AccuPOS" + fileSeperator + "Images");

            if (!myImagesDir.exists()) {
                myImagesDir.mkdir();
            }

            String productImagesPath = "/AccuPOS" + fileSeperator + "Images" + fileSeperator + "ProductImages";

            File productImageDir = new File(root + productImagesPath);

            if (!productImageDir.exists()) {
                productImageDir.mkdir();
            }

            if (!imageName.contains(".png")) {
                imageName = imageName + ".png";
            }

            File file = new File(root + productImagesPath + fileSeperator + imageName);

            if (file.exists()) {
                Date fileDate = new Date(file.lastModified());

                if (fileDate.before(validationDate)) {
                    result = false;
                }
            }
            else {
                result = false;
            }
        }

        return (result);
    }

    /**
     * Checks button files the same way. For example, buttonIndex "7" checks
     * HandHeld_MenuButton_Item7.png. A stale file is deleted as a side effect, and missing
     * arguments count as valid.
     */
    public boolean validateMenuButtonImage(String buttonIndex, Timestamp validationTimeStamp)
    {
        boolean result = true;

        if (buttonIndex != null && !buttonIndex.isEmpty() && validationTimeStamp != null)
        {
            Date validationDate = new Date(validationTimeStamp.getTime());
            String root = Environment.getExternalStorageDirectory().toString();
            String fileSeperator = System.getProperty("file.separator");
            File myImagesDir = new File(root + "/AccuPOS" + fileSeperator + "Images");

            if (!myImagesDir.exists()) {
                myImagesDir.mkdir();
            }

            String buttonsPath = "/AccuPOS" + fileSeperator + "Images" + fileSeperator + "Buttons";

            File productImageDir = new File(root + buttonsPath);

            if (!productImageDir.exists()) {
                productImageDir.mkdir();
            }

            // An outdated button image is deleted
            File file = new File(root + buttonsPath + fileSeperator + "HandHeld_MenuButton_Item" + buttonIndex + ".png");

            if (file.exists())
            {
                Date fileDate = new Date(file.lastModified());

                if (fileDate.before(validationDate))
                {
                    file.delete();

                    result = false;
                }
            }
            else
            {
                result = false;
            }
        }

        return (result);
    }

    public Drawable getPressedStateMenuButtonImage(String imageType, Drawable backgroundImage, boolean invert)
    {
        if (graphicsProvider != null)
        {
            return (graphicsProvider.getPressedStateMenuButtonImage(imageType, backgroundImage, invert));
        }
        else
        {
            return (null);
        }
    }

    public Drawable getHandheldChoiceButtonImage(int width, int height, String itemNumber, String itemSKU, double textSize, boolean showVeganImage)
    {
        if (graphicsProvider != null)
        {
            return (graphicsProvider.getHandheldChoiceButtonImage(width, height, itemNumber, itemSKU, textSize, showVeganImage));
        }
        else
        {
            return (null);
        }
    }

    public Drawable getPizzaChoiceButtonImage(int width, int height, String itemNumber, String itemSKU, double textSize, boolean showVeganImage)
    {
        if (graphicsProvider != null)
        {
            return (graphicsProvider.getPizzaChoiceButtonImage(width, height, itemNumber, itemSKU, textSize, showVeganImage));
        }
        else
        {
            return (null);
        }
    }

    public Drawable getStrikeThroughImage(String originalPrice, String specialPrice, int width, int height)
    {
        if (graphicsProvider != null)
        {
            return (graphicsProvider.getBasketPriceImage(originalPrice, specialPrice, width, height));
        }
        else
        {
            return (null);
        }
    }

    public Bitmap createBitmapWithBarcode(String barcodeValue)
    {
        if (graphicsProvider != null)
        {
            // For example, "12345" is sent as "*12345*".
            String editedBarcode = "*" + barcodeValue + "*";
            return (graphicsProvider.createBitmapWithBarcode(editedBarcode,100));
        }
        else
        {
            return (null);
        }
    }

    public Font getFont(String fontSize, String fontName)
    {
        // Without a provider, a new default Font is returned instead of null.
        Font font = new Font();

        if (graphicsProvider != null) {
            font = graphicsProvider.getFont(fontSize, fontName);
        }

        return (font);
    }

    public int getTextColor(String textColorName)
    {
        // Without a provider, the color is 0.
        int returnColor = 0;

        if (graphicsProvider != null)
        {
            returnColor = graphicsProvider.getTextColor(textColorName);
        }

        return (returnColor);
    }

    public int getBackgroundColor(String backgroundColorName)
    {
        int returnColor = 0;

        if (graphicsProvider != null)
        {
            returnColor = graphicsProvider.getBackgroundColor(backgroundColorName);
        }

        return (returnColor);
    }

    public String getCopyright()
    {
        String returnCopyright = "";

        if (graphicsProvider != null)
        {
            returnCopyright = graphicsProvider.getCopyright();
        }

        return (returnCopyright);
    }

    public String getVersion()
    {
        return (versionName);
    }

    public boolean hasScale()
    {
        if (scaleModule != null)
            return true;
        else
            return false;
    }

    public boolean isWeighing = false;
    public boolean isWaitingOnTare = false;
    public void getWeight()
    {
        // Already waiting on the scale
        if (isWeighing)
            return;

        if (hasScale())
        {
            // The flag is set before the read starts, so overlapping calls are dropped until
            // setQuantity clears it.
            isWeighing = true;
            scaleModule.getWeight();
        }
    }

    public void setTareValue(double tareValue)
    {
        // Cleared even when no scale is attached.
        isWaitingOnTare = false;

        if (hasScale())
        {
            scaleModule.setTare(tareValue);
        }
    }

    public String getScaleWeightType()
    {
        if (hasScale())
        {
            String returnValue = "";

            returnValue = scaleModule.getWeightType();
            return (returnValue);
        }
        else
        {
            return ("");
        }
    }

    @Override
    public String getDiscountFooterText() {
        String discountText = "";

        // Amounts within 0.0001 of zero count as no discount. For example, discountPercent 0.125
        // and discountAmount -3.5 give "Discount:(12.5%) -3.50", with the label as getLiteral
        // returns it.
        if (currentOrder != null && (currentOrder.discountAmount < -0.0001 || currentOrder.discountAmount > 0.0001)) {
            DecimalFormat moneyFormat = new DecimalFormat("####0.00;-####0.00");
            DecimalFormat percentFormat = new DecimalFormat("##0.0");
            discountText = getLiteral("Discount:") + "(" + percentFormat.format(currentOrder.discountPercent * 100) + "%) " + moneyFormat.format(currentOrder.discountAmount);
        }

        double tareValue = 0;

        if (scaleModule != null) {
            tareValue = scaleModule.getTare();
            DecimalFormat tareFormat = new DecimalFormat("####0.000;-####0.000");

            // A tare within 0.0001 of zero is hidden. Otherwise it is appended with three
            // decimals, as in "  Tare: 0.250", even when there is no discount text.
            if (tareValue < -0.0001 || tareValue > 0.0001)
                discountText += "  " + getLiteral("Tare:") + " " + tareFormat.format(tareValue);
        }

        return (discountText);
    }

    public void setQuantity(double newQuantity) {
        // In food service a quantity of exactly 0 means the scale returned no weight, so the retry
        // dialog is shown instead of updating the line. isWeighing is cleared first so the Retry
        // button's call to getWeight is not ignored.
        if (isFoodService() && newQuantity == 0) {
            // couldn't get weight

            isWeighing = false;

            // Configure Exit Button
            View.OnClickListener exitListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmationDialog.exitScreen();
                }
            };

            View.OnClickListener retryListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getWeight runs before the dialog closes. It sets isWeighing again and starts
                    // a new scale read.
                    getWeight();
                    confirmationDialog.exitScreen();
                }
            };

            showConfirmationDialog(getLiteral("No Weight Returned from Scale") , getLiteral("Please confirm an item is on the scale and retry"), getLiteral("Cancel"), getLiteral("Retry"), exitListener, retryListener);
        }
        else {
            if (currentLine != null) {
                // Quantities at or below 0.0001 leave the current line untouched, but the wait
                // below still runs.
                if (newQuantity > 0.0001) {
                    currentLine.quantity = newQuantity;

                    if (scaleModule != null) {
                        double tareValue = 0;

                        try {
                            tareValue = scaleModule.getTare();
                        }
                        catch (Exception e) {
                            // do nothing
                        }

                        // If reading the tare throws, the line gets a tare of 0.
                        currentLine.tare = tareValue;
                    }

                    // A line whose price is 0 or less keeps its new quantity and tare, but it is
                    // not pushed to the order and no change is signalled.
                    if (currentLine != null && currentLine.quantity > 0 && currentLine.price > 0) {
                        updateCurrentOrderLineItem(currentLine);
                        orderChanged(true);
                    }
                }
            }

            // Wait until weighing and calculating have finished
            while (isWeighing || isCalculating) {
                try
                {
                    Thread.sleep(10);
                }
                catch (Exception e)
                {

                }

                // isWeighing is cleared here only once isCalculating is false, so the loop ends
                // only when both flags are down. Until then the calling thread is held, polling
                // every 10 ms.
                if (!isCalculating) {
                    isWeighing = false;
                }
            }
        }
    }

    private boolean isFoodService = false;

    public boolean isFoodService()
    {
        return (isFoodService);
    }

    public boolean allowItemPriceUpdates()
    {
        return (allowItemPriceUpdates);
    }

    public boolean isGraphicalMenu()
    {
        if (menusView != null)
        {
            String menuType = menusView.getType();

            // This is a substring match, so any menu type containing "Graphical_Menu" counts.
            if (menuType.contains("Graphical_Menu"))
                return (true);
            else
                return (false);
        }

        return (false);
    }

    public String getAndroidId()
    {
        return (androidId);
    }

    public CardsSetup getCardsSetup()
    {
        return (cardsSetup);
    }

    public void showConnectProgress()
    {
        // A dialog already on screen is kept, so repeated calls don't stack dialogs.
        if (progressDialog != null && progressDialog.isShowing())
            return;

        waitingForConnection = true;

        progressDialog = new ProgressDialogGP(AccuPOS.this);

        // Configure Exit Button
        View.OnClickListener exitListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.exitScreen();
                // abortConnection stays true until resetWaitingForConnection clears both flags.
                abortConnection = true;
            }
        };

        View.OnClickListener resetListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                waitingForConnection = true;
                abortConnection = false;
            }
        };

        // Only the Abort button is wired; the second button has an empty label and a null
        // listener.
        progressDialog.showScreen(getLiteral("Server Connecting"), getLiteral("Accuserver is taking a long time to respond. Do you want to continue waiting?"), getLiteral("Abort"), "", exitListener, null);
    }

    public boolean isWaitingForConnection()
    {
        return (waitingForConnection);
    }

    public void resetWaitingForConnection()
    {
        waitingForConnection = false;
        abortConnection = false;
    }

    public boolean abortConnection()
    {
        return (abortConnection);
    }

    public String getMemoryConfiguration (){
        return (getMemoryConfiguration (false));
    }

    public String getMemoryConfiguration (boolean logInfoMsg){

        String returnMsg = "";
        DecimalFormat dformat = new DecimalFormat("#.###");

        Runtime rt = Runtime.getRuntime();
        double vmMaxMemory = rt.maxMemory();
        double vmTotalMemory = rt.totalMemory();
        double vmFreeMemory = rt.freeMemory();
        double vmCurrentMemory = vmTotalMemory - vmFreeMemory;

        String vmMaxMemoryString = formatMemory (vmMaxMemory);
        String vmTotalMemoryString = formatMemory (vmTotalMemory);
        String vmFreeMemoryString = formatMemory (vmFreeMemory);
        String vmCurrentMemoryString = formatMemory (vmCurrentMemory);

        ActivityManager am = (ActivityManager)getSystemService(Activity.ACTIVITY_SERVICE);
        int memoryClass = am.getMemoryClass();
        int largeMemoryClass = am.getLargeMemoryClass();

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);

        long availableDeviceMemory = mi.availMem;
        long totalDeviceMemory = mi.totalMem;
        long currentDeviceMemory = totalDeviceMemory - availableDeviceMemory;

        // The device figures are long, so these calls bind to formatMemory(long). The VM figures
        // above are double and use formatMemory(double), which has different unit labels and
        // rounding.
        String currentDeviceMemoryString = formatMemory (currentDeviceMemory);
        String availableDeviceMemoryString = formatMemory (availableDeviceMemory);
        String totalDeviceMemoryString = formatMemory (totalDeviceMemory);

        // The log form is a single line; the other form ends each figure with CRLF.
        if (logInfoMsg == true){
            returnMsg = "MemoryLog - Total: " + totalDeviceMemoryString + " Available: " + availableDeviceMemoryString + " Used: " + currentDeviceMemoryString + " ";
            returnMsg += "VM Max: " + vmMaxMemoryString + " VM Total: " + vmTotalMemoryString + " VM Free: " + vmFreeMemoryString + " VM Current: " + vmCurrentMemoryString + "Class : " + memoryClass + " Large Memory Class : " + largeMemoryClass;
        }
        else{
            returnMsg = "Device Total Memory: " + totalDeviceMemoryString + "\r\n" + "Device Available Memory: " + availableDeviceMemoryString + "\r\n" + "Device Used Memory: " + currentDeviceMemoryString + "\r\n";
            returnMsg += "VM Max Memory : " + vmMaxMemoryString + "\r\n" + "VM Total Memory : " + vmTotalMemoryString + "\r\n" + "VM Free Memory : " + vmFreeMemoryString + "\r\n" + "VM Current Memory : " + vmCurrentMemoryString + "\r\n" + "Memory Class : " + memoryClass + "\r\n" + "Large Memory Class : " + largeMemoryClass;
        }

        return (returnMsg);
    }

    public String formatMemory(double inMemory){
        String sizeType = " Kb";

        DecimalFormat franFormat = new DecimalFormat("#.###");

        double actSize = inMemory;

        // One division gives the Kb label and a second gives Mb; there are no larger units. For
        // example, 3,145,728 becomes 3072 and then 3, printing "3 Mb", while 2048 prints "2 Kb".
        // Values of 1024 or less are not divided but are still labelled Kb, so 512 prints "512
        // Kb".
        if (actSize > 1024){
            actSize = actSize / 1024;
        }

        if (actSize > 1024){
            actSize = actSize / 1024;
            sizeType = " Mb";
        }

        return (franFormat.format(actSize) + sizeType);
    }

    private String floatForm (double d)
    {
        return String.format(Locale.US, "%.2f", d);
    }

    private String formatMemory(long size) {
        long Kb = 1  * 1024;
        long Mb = Kb * 1024;
        long Gb = Mb * 1024;
        long Tb = Gb * 1024;
        long Pb = Tb * 1024;
        long Eb = Pb * 1024;

        // Uses binary units with two decimals, and Locale.US keeps the decimal point a dot. For
        // example, 1536 gives "1.50 KB" and 500 gives "500.00 byte".
        if (size <  Kb)                 return floatForm(        size     ) + " byte";
        if (size >= Kb && size < Mb)    return floatForm((double)size / Kb) + " KB";
        if (size >= Mb && size < Gb)    return floatForm((double)size / Mb) + " MB";
        if (size >= Gb && size < Tb)    return floatForm((double)size / Gb) + " GB";
        if (size >= Tb && size < Pb)    return floatForm((double)size / Tb) + " TB";
        if (size >= Pb && size < Eb)    return floatForm((double)size / Pb) + " Pb";
        if (size >= Eb)                 return floatForm((double)size / Eb) + " Eb";

        return "0";
    }

    /**
     * Matching is by substring and the first match wins. The specific INVOICE_APPROVAL_ERROR_*
     * codes therefore come before the bare INVOICE_APPROVAL_ERROR, which every one of them
     * contains. Null, empty and unmatched messages are returned unchanged.
     */
    private String translateServerMessage(String message){
        String translatedMessage = message;

        if (message != null && !message.isEmpty())
        {
            if (message.contains("NOT_INVOICEABLE_SERVERERROR")) {
                translatedMessage = getLiteral("Order is out of balance - cannot be invoiced");
            }
            else if (message.contains("INVALID_DATE_SERVERERROR"))
            {
                translatedMessage = getLiteral("Server Date is invalid - please check the date");
            }

            else if (message.contains("INVOICE_APPROVAL_ERROR_INVALID_CUSTOMER_TAXID"))
            {
                translatedMessage = getLiteral("Invoice Approval Number not issued. Customer does not have a TaxID defined. Unable to Invoice Order");
            }

            else if (message.contains("INVOICE_APPROVAL_ERROR_NO_CUSTOMER"))
            {
                translatedMessage = getLiteral("Invoice Approval Number not issued. Order does not have a Customer defined. Unable to Invoice Order");
            }
            else if (message.contains("INVOICE_APPROVAL_ERROR_TOKEN_EXPIRED"))
            {
                translatedMessage = getLiteral("Invoice Approval Number not issued. Check your internet connection and ensure you are logged into the Israel Tax Authority via Management Settings.");
            }
            else if (message.contains("INVOICE_APPROVAL_ERROR"))
            {
                translatedMessage = getLiteral("Invoice Approval Number not issued. Unable to Invoice Order");
            }
        }

        return (translatedMessage);
    }

    public boolean isUsingServiceFees()
    {
        // Either a positive fixed amount or a positive percent enables fees. Without a company
        // setup there are no fees.
        if (companySetup != null && (companySetup.serviceFeeAmount > 0 || companySetup.serviceFeePercent > 0))
            return (true);

        return (false);
    }

    public void updateOrderServiceFee(double forSubtotal, double serviceFeeAmount)
    {
        // currentOrder must be non-null. The fee is looked for only as the last line, and
        // lastPosition > 0 needs at least two lines, so a fee that is the only line is never
        // found.
        int lastPosition = currentOrder.lineItems.size() - 1;

        if (lastPosition > 0)
        {
            LineItem serviceFeeLineItem = (LineItem) currentOrder.lineItems.get(lastPosition);

            // The id match ignores case. The line must not be voided (status containing "V"), and
            // its total must equal forSubtotal exactly under double comparison.
            if (serviceFeeLineItem.itemId.compareToIgnoreCase("SERVICEFEE") == 0 && !serviceFeeLineItem.status.contains("V") && serviceFeeLineItem.total == forSubtotal)
            {
                // Remove it, it is currently a service fee and we need to re-calculate
                if (serviceFeeAmount == 0)
                    removeLine (serviceFeeLineItem, false);
                else
                {
                    serviceFeeLineItem.price = serviceFeeAmount;
                    serviceFeeLineItem.total = serviceFeeAmount;
                }

                // orderChanged fires after either removal or update, but only when a matching fee
                // line was found.
                orderChanged();
            }
        }
    }

    public double getServiceFeeTotal()
    {
        int lastPosition = currentOrder.lineItems.size() - 1;

        if (lastPosition > 0)
        {
            LineItem serviceFeeLineItem = (LineItem) currentOrder.lineItems.get(lastPosition);

            // Unlike the other fee lookups, this one also counts a voided fee line.
            if (serviceFeeLineItem.itemId.compareToIgnoreCase("SERVICEFEE") == 0)
            {
                return (serviceFeeLineItem.total);
            }
        }

        return (0);
    }

    public double orderHasServiceFee(double subtotal)
    {
        int lastPosition = currentOrder.lineItems.size() - 1;

        if (lastPosition > 0)
        {
            LineItem serviceFeeLineItem = (LineItem) currentOrder.lineItems.get(lastPosition);

            // Returns 0 both when there is no matching fee line and when the fee itself is 0.
            if (serviceFeeLineItem.itemId.compareToIgnoreCase("SERVICEFEE") == 0 && serviceFeeLineItem.total == subtotal)
            {
                return (serviceFeeLineItem.total);
            }
        }

        return (0);
    }
}
