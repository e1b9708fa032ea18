package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.CameraScannerPAX;
import Mobile.Android.CustomerSelectionScreen;
import Mobile.Android.ItemSearchScreenBase;
import Mobile.Android.OrderPrinterBase;
import Mobile.Android.POSSaveScreen;
import Mobile.Android.ShiftPrinterBase;
import Mobile.Foodservice.Modules.ChoicesFreeTextBase;
import Mobile.Retail.Modules.ScanLineViewBase;
import QuasaLix.Item;
import QuasaLix.Order;
import QuasaLix.RegionalDecimalFormat;
import QuasaLix.User;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Main activity. It turns numpad and function keys into app actions, and it assembles scans and
 * card swipes from keystrokes in keyInts.
 */
public class AccuPOS extends AppCompatActivity implements AccuPOSCore {
    String deviceId = "";
    User currentUser = null;
    public Order currentOrder = null;
    POSSaveScreen saveScreen = null;
    ChoicesFreeTextBase choicesFreeText = null;
    
    ItemSearchScreenBase itemSearchScreen = null;
    CameraScannerPAX cameraScannerPAX = null;
    public boolean isCustomerTerminal = false;
    public boolean isEMVTerminal = false;
    
    ShiftPrinterBase shiftPrinter = null;
    OrderPrinterBase orderPrinter = null;
    boolean isWaitingUsbPermission = false;
    
    /**
     * Code points of the entry being typed or swiped. codeIndex is the next free slot.
     */
    int[] keyInts = null;
    int codeIndex = 0;
    String thisSwipe = "";
    /**
     * Counts the '?' track terminators seen in the current card swipe.
     */
    int tracks = 0;

    boolean readingSwipe = false;
    boolean readingLoginSwipe = false;
    boolean readingCardHolderSwipe = false;
    boolean readingLoyaltySwipe = false;
    
    public boolean gettingChoices = false;
    public boolean addingTips = false;
    public boolean isSaving = false;
    public boolean isLoading = false;
    public boolean isPrinting = false;
    public boolean isSplitting = false;
    public boolean gettingCompReasons = false;
    public boolean gettingDiscountReasons = false;
    public boolean changingServer = false;

    boolean enableOrderNumberScan = false;
    public int seatNumber = 0;
    
    CustomerSelectionScreen customerScreen = null;
    ScanLineViewBase scanView = null;
    boolean isFullScreen = false;
    boolean isPaxTerminal = false;
    boolean isPaxHandheld = false;

    
    public void userLoginLocked() {
        appendTrack(Thread.currentThread().getStackTrace());
        String lockedMessage1 = "User Login is Locked.";
        lockedMessage1 = getLiteral(lockedMessage1);
        String lockedMessage2 = "Please try again in a few minutes.";
        lockedMessage2 = getLiteral(lockedMessage2);
        showMessageDialog(lockedMessage1, lockedMessage2 + "\r\n", "Exit",15,20);
        loginUser();
    }
    

    public void setSeat(int number) {
        appendTrack("setSeat " + number);
        seatNumber = number;
        
    }
    
    @Override
    public boolean hasOrderPrinter() {
        if (orderPrinter != null) {
            return true;
        }
        else {
            return false;
        }
    }
    
    @Override
    public void requestUsbPrinterPermission(UsbDevice usbDevice) {
        appendTrack(Thread.currentThread().getStackTrace());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent("USB_PRINTER_PERMISSION"),
                PendingIntent.FLAG_IMMUTABLE);
        IntentFilter filter = new IntentFilter("USB_PRINTER_PERMISSION");
        UsbConnectionReceiver receiver = new UsbConnectionReceiver(this);
        // The receiver is registered before the request so the permission result broadcast is not
        // missed.
        registerReceiver(receiver, filter);
        UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        usbManager.hasPermission(usbDevice);
        usbManager.requestPermission(usbDevice, pendingIntent);
        // This stays true until setUsbPrinter clears it.
        isWaitingUsbPermission = true;
    }
    
    @Override
    public void setUsbPrinter(UsbDevice printer) {
        // Both printers get the same device, and the waiting flag is cleared only after the 100 ms
        // pause.
        appendTrack("setUsbPrinter" + printer);
        if (orderPrinter != null) {
            orderPrinter.setUsbPrinter(printer);
        }
        if (shiftPrinter != null) {
            shiftPrinter.setUsbPrinter(printer);
        }
        try {
            Thread.sleep(100);
        }
        catch (Exception ex) {
            
        }
        isWaitingUsbPermission = false;
    }
    
    @Override
    public boolean isWaitingUsbPermission() {
        return isWaitingUsbPermission;
    }
    
    @Override
    public void disconnectUsbPrinter() {
        if (orderPrinter != null) {
            orderPrinter.disconnectUsbPrinter();
        }
        if (shiftPrinter != null) {
            shiftPrinter.disconnectUsbPrinter();
        }
    }
    
    @Override
    public void clearEntryBuffer() {
        // This only swaps in a fresh 1000-slot array. codeIndex is left as is, so callers reset it
        // themselves.
        keyInts = new int[1000];
    }
    
    /**
     * Blanks openBy on the current order. It does nothing when there is no order.
     */
    public void clearOpenBy() {
        if (currentOrder != null) {
            currentOrder.openBy = "";
        }
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
        if (event.getAction()==KeyEvent.ACTION_DOWN){
            
            int id = event.getDeviceId();
            int source = event.getSource();
            
            // Keys re-dispatched below carry device id 360 so they are not translated again.
            if (event.getKeyCode()==KeyEvent.KEYCODE_NUMPAD_ENTER) {
                // Events from device 360 or with source 0 are swallowed without action. Only
                // hardware key presses are translated, and a synthetic key cannot loop back
                // through here.
                if (id != 360 && source != 0) {
                    // When item search is showing, numpad Enter runs the search directly instead
                    // of sending Enter.
                    if (itemSearchScreen != null && itemSearchScreen.isShowing()) {
                        itemSearchScreen.executeSearch();
                    }
                    else {
                        // Both down and up are sent so later handlers see a complete key press.
                        dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER, 0, 0, 360, 0));
                        dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER, 0, 0, 360, 0));
                    }
                }
                return true;
            }
            if (event.getKeyCode()==KeyEvent.KEYCODE_NUMPAD_0) {
                if (id != 360 && source != 0) {
                    dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0, 0, 0, 360, 0));
                    dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0, 0, 0, 360, 0));
                }
                return true;
            }
            if (event.getKeyCode()==KeyEvent.KEYCODE_NUMPAD_1) {
                if (id != 360 && source != 0) {
                    dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1, 0, 0, 360, 0));
                    dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_1, 0, 0, 360, 0));
                }
                return true;
            }
            if (event.getKeyCode()==KeyEvent.KEYCODE_NUMPAD_2) {
                if (id != 360 && source != 0) {
                    dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2, 0, 0, 360, 0));
                    dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_2, 0, 0, 360, 0));
                }
                return true;
            }
            if (event.getKeyCode()==KeyEvent.KEYCODE_NUMPAD_3) {
                if (id != 360 && source != 0) {
                    dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3, 0, 0, 360, 0));
                    dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_3, 0, 0, 360, 0));
                }
                return true;
            }
            if (event.getKeyCode()==KeyEvent.KEYCODE_NUMPAD_4) {
                if (id != 360 && source != 0) {
                    dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_4, 0, 0, 360, 0));
                    dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_4, 0, 0, 360, 0));
                }
                return true;
            }
            if (event.getKeyCode()==KeyEvent.KEYCODE_NUMPAD_5) {
                if (id != 360 && source != 0) {
                    dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5, 0, 0, 360, 0));
                    dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5, 0, 0, 360, 0));
                }
                return true;
            }
            if (event.getKeyCode()==KeyEvent.KEYCODE_NUMPAD_6) {
                if (id != 360 && source != 0) {
                    dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6, 0, 0, 360, 0));
                    dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_6, 0, 0, 360, 0));
                }
                return true;
            }
            if (event.getKeyCode()==KeyEvent.KEYCODE_NUMPAD_7) {
                if (id != 360 && source != 0) {
                    dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7, 0, 0, 360, 0));
                    dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_7, 0, 0, 360, 0));
                }
                return true;
            }
            if (event.getKeyCode()==KeyEvent.KEYCODE_NUMPAD_8) {
                if (id != 360 && source != 0) {
                    dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8, 0, 0, 360, 0));
                    dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_8, 0, 0, 360, 0));
                }
                return true;
            }
            if (event.getKeyCode()==KeyEvent.KEYCODE_NUMPAD_9) {
                if (id != 360 && source != 0) {
                    dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9, 0, 0, 360, 0));
                    dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_9, 0, 0, 360, 0));
                }
                return true;
            }
            if (event.getKeyCode()==KeyEvent.KEYCODE_NUMPAD_DOT) {
                if (id != 360 && source != 0) {
                    dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PERIOD, 0, 0, 360, 0));
                    dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PERIOD, 0, 0, 360, 0));
                }
                return true;
            }
            if (event.getKeyCode()==KeyEvent.KEYCODE_NUMPAD_DIVIDE) {
                if (id != 360 && source != 0) {
                    ScanLineViewBase sv = scanView;
                    if (sv != null) {
                        String buff = sv.getBufferedInput();
                        // A non-empty entry is applied as a manual price. Text that fails to parse
                        // leaves price at 0, which is still applied. With an empty entry the scan
                        // view is asked for the price.
                        if (!buff.isEmpty()) {
                            double price = 0;
                            try {
                                RegionalDecimalFormat pf = new RegionalDecimalFormat("#.##");
                                price = pf.convertRegionalTextToDecimal(pf,buff);
                            }
                            catch (NumberFormatException nfe) {
                                
                            }
                            setManualPrice(price);
                            scanView.clearText();
                            clearEntryBuffer();
                        }
                        else {
                            sv.getPrice();
                            
                        }
                    }
                }
                return true;    
            }
            if (event.getKeyCode()==KeyEvent.KEYCODE_NUMPAD_MULTIPLY) {
                if (id != 360 && source != 0) {
                    ScanLineViewBase sv = scanView;
                    if (sv != null) {
                        String buff = sv.getBufferedInput();
                        if (!buff.isEmpty()) {
                            double quantity = 0;
                            try {
                                RegionalDecimalFormat qf = new RegionalDecimalFormat("#.##");
                                quantity = qf.convertRegionalTextToDecimal(qf, buff);
                            }
                            catch (NumberFormatException nfe) {
                                
                            }
                            // Quantities within 0.0001 of zero are not applied, and this includes
                            // text that failed to parse. The entry is cleared either way.
                            if (quantity < -.0001 || quantity > .0001) {
                                setManualQuantity(quantity);
                            }
                            scanView.clearText();
                            clearEntryBuffer();
                        }
                        else {
                            sv.getQuantity();
                            
                        }
                    }
                }
                return true;    
            }
            //START OF KEY BINDINGS
            if (event.getKeyCode()==KeyEvent.KEYCODE_MOVE_HOME) {
                if (id != 360 && source != 0) {
                    searchItems();   
                }
                return true;
            }
            if (event.getKeyCode()==KeyEvent.KEYCODE_F10) {
                if (id != 360 && source != 0) {
                    tenderExactCash();
                }
                return true;
            }
            if (event.getKeyCode()==KeyEvent.KEYCODE_F11) {
                if (id != 360 && source != 0) {
                    if (currentOrder == null) {
                        Toast.makeText(getContext(),getLiteral("You must load or start an order before you can apply payments."),Toast.LENGTH_LONG).show();
                    }
                    else if (currentOrder.total - getTenderTotal() < .0001) {
                        confirmNegativeEMVTransaction();
                    }
                    else if (isPaxHandheld() || isPaxTerminal() ||  hasPAXEMVConnectorIL() || hasWisePayEMVConnector()) {
                        showPAXEMVCardTenderScreen();
                    }
                    else {
                        doEConduitEMVCreditCard();
                    }
                }
                return true;
            }
            if (event.getKeyCode()==KeyEvent.KEYCODE_F12) {
                if (id != 360 && source != 0) {
                    killBusy();
                    tenderCash();
                }
                return true;
            }
            if (event.getKeyCode()==KeyEvent.KEYCODE_MOVE_END) {
                if (id != 360 && source != 0) {
                    askCancelSale();
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    
    /**
     * Down times of the latest volume key presses. 0 means released, and onKeyUp resets them.
     */
    long volumeUpPressedTime = 0;
    long volumeDownPressedTime = 0;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (isPaxHandheld() && cameraScannerPAX != null) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && event.getAction() == KeyEvent.ACTION_UP) {
                volumeUpPressedTime = 0;
            }
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && event.getAction() == KeyEvent.ACTION_UP) {
                volumeDownPressedTime = 0;
            }
        }
        return super.onKeyUp(keyCode, event);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyInts == null){
            clearEntryBuffer();
        }
        // Any of these modal states sends the key to the else branch. There, only a cardholder
        // swipe on the save screen is collected.
        boolean ignoreKeyPressed = isSplitting;
        if(gettingChoices){
            ignoreKeyPressed = true;
        }
        if(addingTips){
            ignoreKeyPressed = true;
        }
        if(isSaving){
            ignoreKeyPressed = true;
        }
        if(isLoading){
            ignoreKeyPressed = true;
        }
        if(isPrinting){
            ignoreKeyPressed = true;
        }
        if(gettingCompReasons){
            ignoreKeyPressed = true;
        }
        if(gettingDiscountReasons){
            ignoreKeyPressed = true;
        }
        if(changingServer){
            ignoreKeyPressed = true;
        }
        if(keyCode ==KeyEvent.KEYCODE_MENU){
            invalidateOptionsMenu();    
        }
        if (isPaxHandheld() && cameraScannerPAX != null) {
            if(keyCode == KeyEvent.KEYCODE_VOLUME_UP && event.getAction() == KeyEvent.ACTION_DOWN) {                
                volumeUpPressedTime = event.getDownTime();
            }
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {                
                volumeDownPressedTime = event.getDownTime();
            }
            // Both volume keys pressed close together trigger a scan. For example, up at 5000 ms
            // and down at 5080 ms gives diff 80, which is within 100. The diff is 0 when neither
            // key is held, and the check is skipped.
            long diff = Math.abs(volumeUpPressedTime - volumeDownPressedTime);
            if (diff != 0) {
                if (diff <= 100) {
                    //scan barcode           
                    paxScan();
                    return true;
                }
                // Every key-down here is consumed while a volume key is held and no scan fired,
                // not only the volume keys.
                if (volumeUpPressedTime != 0 || volumeDownPressedTime != 0) {
                    return true; // a volume button is held, so the key is not passed on.
                }
            }
        }
        if(!ignoreKeyPressed){

            int key = event.getUnicodeChar();
            
            // With no user logged in, space is not handled at all, so it never enters the buffer.
            if (currentUser == null) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_SPACE) {
                    return false;
                }
            }
            
            
            // A newline while only the opening '?' is buffered abandons the login read and clears
            // the scan line, so a typed '?' does not hold later keys captive.
            if(readingLoginSwipe && key == 10){
                thisSwipe = new String( keyInts, 0, codeIndex);
                if (thisSwipe.length() == 1 && thisSwipe.substring(0).compareToIgnoreCase("?")==0) {
                    readingLoginSwipe = false;
                    codeIndex = 0;
                    clearEntryBuffer();
                    if(scanView != null){
                        scanView.clearText();
                    }
                    thisSwipe = "";
                    return super.onKeyDown(keyCode, event);
                }
            }
            
            // A swipe that began with '%' ends at its second '?', which closes the second track.
            // The closing '?' is stored first, so setSwipe gets the whole text. A swipe begun by
            // the semicolon key below starts with tracks at 1, so its first '?' already completes
            // it.
            if(readingSwipe && key == 63){
                tracks++;
                if (tracks == 2) {
                    keyInts[codeIndex++] = key;
                    thisSwipe = new String( keyInts, 0, codeIndex );
                    tracks = 0;
                    setSwipe(thisSwipe.getBytes());
                    readingSwipe = false;
                    codeIndex = 0;
                    clearEntryBuffer();
                    return super.onKeyDown(keyCode, event);
                }
            }

            // A login swipe, opened by '?', ends at the first ';'.
            if(readingLoginSwipe && key == 59){
                keyInts[codeIndex++] = key;
                thisSwipe = new String( keyInts, 0, codeIndex );
                setSwipe(thisSwipe.getBytes());
                readingLoginSwipe = false;
                codeIndex = 0;
                clearEntryBuffer();
                return super.onKeyDown(keyCode, event);
            }
            
            // A loyalty swipe, opened by ';', ends at the first '?'.
            if(readingLoyaltySwipe && key == 63){
                    keyInts[codeIndex++] = key;
                    thisSwipe = new String( keyInts, 0, codeIndex );
                    setSwipe(thisSwipe.getBytes());
                    readingLoyaltySwipe = false;
                    codeIndex = 0;
                    clearEntryBuffer();
                    return super.onKeyDown(keyCode, event);
            }
            
            // '%' always restarts a card swipe and discards anything buffered, even mid-read. The
            // append below then stores the '%' as the first character.
            if(key == 37){//% character, start of a card swipe
                readingSwipe = true;
                codeIndex = 0;
                tracks = 0;
                clearEntryBuffer();
            }
            // Outside a card swipe, '?' starts a login swipe. The '?' is stored by the append
            // below, so login text always begins with it, and a read that holds only that '?' is
            // taken as a stray key.
            if(!readingSwipe && key == 63){//? character, beginning of login card.
                readingLoginSwipe = true;
                codeIndex = 0;
                clearEntryBuffer();
            }

            if(!readingSwipe && !readingLoginSwipe){
                CustomerSelectionScreen css = customerScreen;
                // ';' starts a loyalty read only while the customer selection screen is showing.
                if (css != null && css.isShowing() && key == 59) {//; character, beginning of loyalty card.
                    readingLoyaltySwipe = true;
                    codeIndex = 0;
                    clearEntryBuffer();
                }
            }
            // While the customer screen is showing and no loyalty read is under way, keys go to
            // the screen's normal handling instead of the entry buffer.
            if (!readingLoyaltySwipe) {
                CustomerSelectionScreen css = customerScreen;
                if (css != null && css.isShowing()) {
                    return super.onKeyDown(keyCode, event);
                }
            }
            
            // Newline is never stored, and key values of 0 or less (non-character keys) are
            // skipped.
            if((readingLoginSwipe || readingSwipe || readingLoyaltySwipe) && key > 0 && key != 10){
                keyInts[codeIndex++] = key;
            }

            if(!readingSwipe && !readingLoginSwipe && !readingLoyaltySwipe){
                // A ';' typed while no read is active starts a card swipe that already counts one
                // track. The ';' itself is then appended by the else branch below, after any
                // characters typed before it, because codeIndex is not reset here.
                if(keyCode == KeyEvent.KEYCODE_SEMICOLON){
                    readingSwipe = true;
                    tracks = 1;
                }
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // When nothing was typed through keys, the scan view's own text is used
                    // instead.
                    String buff = new String( keyInts, 0, codeIndex ).trim();// trim the surrounding spaces that may come on scans.
                    if (buff == null || buff.isEmpty()) {
                        ScanLineViewBase sv = scanView;
                        if (sv != null) {
                            buff = sv.getBufferedInput();
                        }
                    }

                    if (buff != null && buff.length() > 0) {
                        // A lone ';' or '?' is dropped, but the buffer and scan line are still
                        // cleared below.
                        if(buff.compareToIgnoreCase(";")==0||buff.compareToIgnoreCase("?")==0)
                            ;//a lone ; or ? left over from a swipe is ignored
                        else if(enableOrderNumberScan && buff.startsWith("O")){
                            String orderNumber = buff.substring(1);
                            int code = 91;
                            Message m = getMessageHandler().obtainMessage(code, orderNumber);
                            getMessageHandler().sendMessage(m);
                            codeIndex = 0;
                            clearEntryBuffer();
                            if(scanView != null){
                                scanView.clearText();
                            }
                            return true;
                        
                        }
                        else {
                            // A result of 1 means the item was not found. A message follows after
                            // 1500 ms.
                            int result = setItem(buff);

                            if(result == 1 && buff != null && buff.length() > 0){
                                showItemNotFoundMessage(getLiteral("Item ") + buff + getLiteral(" not found."));
                                beep();
                                messageHandler.sendEmptyMessageDelayed(21,1500);
                            }
                        }
                        codeIndex = 0;
                        clearEntryBuffer();
                        if(scanView != null){
                            scanView.clearText();
                        }
                    }
                }
                else {
                    // Once more than 500 characters build up without an Enter, the entry is
                    // dropped and starts over. This keeps writes inside the 1000-slot buffer.
                    if(codeIndex > 500){
                        clearEntryBuffer();
                        codeIndex = 0;
                    }
                    if (key != 0){
                        keyInts[codeIndex++] = key;
                    }
                }
            }
        }
        else{
            int key = event.getUnicodeChar();
            
            // While saving, '%' resets the buffer in every case. A cardholder swipe is read only
            // if the save screen is showing.
            if(isSaving && key == 37){//% character, start of a card swipe
                codeIndex = 0;
                tracks = 0;
                clearEntryBuffer();

                POSSaveScreen pss = saveScreen;
                if(pss != null && pss.isShowing()){
                    readingCardHolderSwipe = true;
                }
            }

            // A cardholder swipe ends at its first '?'.
            if(readingCardHolderSwipe && key == 63){
                keyInts[codeIndex++] = key;
                thisSwipe = new String( keyInts, 0, codeIndex );
                setSwipe(thisSwipe.getBytes());
                readingCardHolderSwipe = false;
                codeIndex = 0;
                clearEntryBuffer();
                return super.onKeyDown(keyCode, event);
            }
            if(readingCardHolderSwipe && key > 0 && key != 10){
                keyInts[codeIndex++] = key;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void setScanText(String code) {
        appendTrack("setScanText " + code);
        ScanLineViewBase sv = scanView;
        if (sv != null) {
            sv.setScanText(code);
            showPrimaryTab();
        }
    }
    
    
    /**
     * Does nothing when the free-text screen was never created.
     */
    public void showChoicesFreeText(Item theItem){
        appendTrack(Thread.currentThread().getStackTrace());
        ChoicesFreeTextBase cft = choicesFreeText;
        if(cft != null){
            cft.setItem(theItem);
            cft.show();
        }
        
        
    }
    
    Handler messageHandler = null;
    @Override
    public Handler getMessageHandler(){
        return messageHandler;
    }
    
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        appendTrack(Thread.currentThread().getStackTrace());
        super.onWindowFocusChanged(hasFocus);

        if(hasFocus && isCustomerTerminal){
            View decorView = getWindow().getDecorView();
            if (decorView != null) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }
        }
        // EMV terminals hide the navigation and status bars. isFullScreen is only applied when the
        // terminal is not EMV. The flags are set again on every focus gain.
        if(hasFocus && isEMVTerminal()){
            View decorView = getWindow().getDecorView();
            if (decorView != null) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }
        else if(hasFocus && isFullScreen){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

}
