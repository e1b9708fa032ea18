/*
 * Mutable status holder with one getter and one setter per field and no other logic: transaction,
 * UI, terminal and dialog states as strings, two PIN entry ints, a last error code with its
 * device, an app selection flag and three card flags. Nothing is validated or derived. A new
 * instance has null strings, zero ints and false flags until each setter is called.
 */
package il.co.elvevia.spi.modubridge.pinpad.landi.mp3;

public class GetStatusResponse {

    /**
     * Status strings have no fixed set of values here; any string, null included, is accepted.
     */
    private String transactionStatus;
    private String uiStatus;
    private String terminalStatus;
    private boolean appSelectionMenu;
    private int pinEntryCount;
    private int pinEntryMessage;
    private String errorDevice;
    /**
     * Plain int with no link to MP3Error in this class; a raw value can be passed to
     * MP3ErrorMap.mapError to get a category.
     */
    private int lastError;
    /**
     * The three flags are independent, so more than one can be true at once; nothing here keeps
     * them exclusive.
     */
    private boolean msrSwiped;
    private boolean contactInserted;
    private boolean contactlessInField;
    private String dialogStatus;

    public String getTerminalStatus() {
        return terminalStatus;
    }

    public void setTerminalStatus(String terminalStatus) {
        this.terminalStatus = terminalStatus;
    }

    public String getTransactionStatus() {
        return transactionStatus;
    }

    public void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public String getUiStatus() {
        return uiStatus;
    }

    public void setUiStatus(String uiStatus) {
        this.uiStatus = uiStatus;
    }

    public boolean isAppSelectionMenu() {
        return appSelectionMenu;
    }

    public void setAppSelectionMenu(boolean appSelectionMenu) {
        this.appSelectionMenu = appSelectionMenu;
    }

    public int getPinEntryCount() {
        return pinEntryCount;
    }

    public void setPinEntryCount(int pinEntryCount) {
        this.pinEntryCount = pinEntryCount;
    }

    public int getPinEntryMessage() {
        return pinEntryMessage;
    }

    public void setPinEntryMessage(int pinEntryMessage) {
        this.pinEntryMessage = pinEntryMessage;
    }

    public String getErrorDevice() {
        return errorDevice;
    }

    public void setErrorDevice(String errorDevice) {
        this.errorDevice = errorDevice;
    }

    public int getLastError() {
        return lastError;
    }

    public void setLastError(int lastError) {
        this.lastError = lastError;
    }

    public boolean isMsrSwiped() {
        return msrSwiped;
    }

    public void setMsrSwiped(boolean msrSwiped) {
        this.msrSwiped = msrSwiped;
    }

    public boolean isContactInserted() {
        return contactInserted;
    }

    public void setContactInserted(boolean contactInserted) {
        this.contactInserted = contactInserted;
    }

    public boolean isContactlessInField() {
        return contactlessInField;
    }

    public void setContactlessInField(boolean contactlessInField) {
        this.contactlessInField = contactlessInField;
    }

    public String getDialogStatus() {
        return dialogStatus;
    }

    public void setDialogStatus(String dialogStatus) {
        this.dialogStatus = dialogStatus;
    }
}
