/*
 * Mutable holder of terminal state: string statuses, error details, PIN entry counters and flags
 * for the card readers. Status keeps one shared instance, gives five of the string fields their
 * starting values and updates the error and status fields when an error is recorded. The other
 * fields change only through the plain setters. Any field left unset keeps its Java default:
 * strings are null, ints are zero and flags are false.
 */
package il.co.elvevia.spi.modubridge.pinpad.ingenico.mp3;

public class GetStatusResponse {
    /**
     * Starts as "idle" in the shared instance built by Status, and Status.setError sets it back to
     * "idle" after each error.
     */
    private String terminalStatus;
    private String transactionStatus;
    private String uiStatus;
    private boolean appSelectionMenu;
    private int pinEntryCount;
    private int pinEntryMessage;
    /**
     * When Status.setError writes it, it holds "none", "msr", "contact" or "contactless".
     */
    private String errorDevice;
    /**
     * Holds the numeric value of an MP3Error, not the raw code passed to Status.setError; for
     * example, raw 60935 maps to MP3ERROR_USER_CANCEL and is stored here as 8.
     */
    private int lastError;
    private boolean msrSwiped;
    private boolean contactInserted;
    private boolean contactlessInField;
    private String dialogStatus;

    public String getTerminalStatus() {
        return this.terminalStatus;
    }

    public void setTerminalStatus(String terminalStatus) {
        this.terminalStatus = terminalStatus;
    }

    public String getTransactionStatus() {
        return this.transactionStatus;
    }

    public void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public String getUiStatus() {
        return this.uiStatus;
    }

    public void setUiStatus(String uiStatus) {
        this.uiStatus = uiStatus;
    }

    public boolean isAppSelectionMenu() {
        return this.appSelectionMenu;
    }

    public void setAppSelectionMenu(boolean appSelectionMenu) {
        this.appSelectionMenu = appSelectionMenu;
    }

    public int getPinEntryCount() {
        return this.pinEntryCount;
    }

    public void setPinEntryCount(int pinEntryCount) {
        this.pinEntryCount = pinEntryCount;
    }

    public int getPinEntryMessage() {
        return this.pinEntryMessage;
    }

    public void setPinEntryMessage(int pinEntryMessage) {
        this.pinEntryMessage = pinEntryMessage;
    }

    public String getErrorDevice() {
        return this.errorDevice;
    }

    public void setErrorDevice(String errorDevice) {
        this.errorDevice = errorDevice;
    }

    public int getLastError() {
        return this.lastError;
    }

    public void setLastError(int lastError) {
        this.lastError = lastError;
    }

    public boolean isMsrSwiped() {
        return this.msrSwiped;
    }

    public void setMsrSwiped(boolean msrSwiped) {
        this.msrSwiped = msrSwiped;
    }

    public boolean isContactInserted() {
        return this.contactInserted;
    }

    public void setContactInserted(boolean contactInserted) {
        this.contactInserted = contactInserted;
    }

    public boolean isContactlessInField() {
        return this.contactlessInField;
    }

    public void setContactlessInField(boolean contactlessInField) {
        this.contactlessInField = contactlessInField;
    }

    public String getDialogStatus() {
        return this.dialogStatus;
    }

    public void setDialogStatus(String dialogStatus) {
        this.dialogStatus = dialogStatus;
    }
}
