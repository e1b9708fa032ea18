/*
 * Snapshot of PIN pad state returned by IPinpad.getStatus: twelve fields set in the constructor,
 * each with a getter and setter, so an implementation can build one and adjust fields later.
 * getStatusMapObject flattens the snapshot into string pairs for reporting, and toString prints
 * every field for logs. Instances are mutable and have no synchronization, so a shared one needs
 * outside locking if several threads change it.
 */
package il.co.elvevia.spi.modubridge.pinpad;

import java.util.HashMap;
import java.util.Map;

public class GetStatusResponse {
    private TerminalStatus terminalStatus;
    private TransactionStatus transactionStatus;
    private UIStatus uiStatus;
    private boolean appSelectionMenu;
    /**
     * Plain int with no range check; a negative value passes through to the map unchanged.
     */
    private int pinEntryCount;
    private PinEntryMessage pinEntryMessage;
    private ErrorDevice errorDevice;
    /**
     * Only its ordinal reaches the status map, so reordering MP3Error constants changes the
     * reported code.
     */
    private MP3Error lastError;
    /**
     * Independent booleans: nothing in this class keeps at most one of them true.
     */
    private boolean msrSwiped;
    private boolean contactInserted;
    private boolean contactlessInField;
    private DialogStatus dialogStatus;

    /**
     * Arguments are positional and several share a type, including four booleans; swapping two of
     * them still compiles, so match the field order exactly.
     */
    public GetStatusResponse(TerminalStatus terminalStatus, TransactionStatus transactionStatus, UIStatus uiStatus, boolean appSelectionMenu, int pinEntryCount, PinEntryMessage pinEntryMessage, ErrorDevice errorDevice, MP3Error lastError, boolean msrSwiped, boolean contactInserted, boolean contactlessInField, DialogStatus dialogStatus) {
        this.terminalStatus = terminalStatus;
        this.transactionStatus = transactionStatus;
        this.uiStatus = uiStatus;
        this.appSelectionMenu = appSelectionMenu;
        this.pinEntryCount = pinEntryCount;
        this.pinEntryMessage = pinEntryMessage;
        this.errorDevice = errorDevice;
        this.lastError = lastError;
        this.msrSwiped = msrSwiped;
        this.contactInserted = contactInserted;
        this.contactlessInField = contactlessInField;
        this.dialogStatus = dialogStatus;
    }

    public TerminalStatus getTerminalStatus() {
        return terminalStatus;
    }

    public void setTerminalStatus(TerminalStatus terminalStatus) {
        this.terminalStatus = terminalStatus;
    }

    public TransactionStatus getTransactionStatus() {
        return transactionStatus;
    }

    public void setTransactionStatus(TransactionStatus transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public UIStatus getUiStatus() {
        return uiStatus;
    }

    public void setUiStatus(UIStatus uiStatus) {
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

    public PinEntryMessage getPinEntryMessage() {
        return pinEntryMessage;
    }

    public void setPinEntryMessage(PinEntryMessage pinEntryMessage) {
        this.pinEntryMessage = pinEntryMessage;
    }

    public ErrorDevice getErrorDevice() {
        return errorDevice;
    }

    public void setErrorDevice(ErrorDevice errorDevice) {
        this.errorDevice = errorDevice;
    }

    public MP3Error getLastError() {
        return lastError;
    }

    public void setLastError(MP3Error lastError) {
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

    @Override
    public String toString() {
        // Lists all twelve fields in declaration order; a null enum prints as "null" here, whereas
        // getStatusMapObject throws on it.
        return "GetStatusResponse{" +
                "terminalStatus=" + terminalStatus +
                ", transactionStatus=" + transactionStatus +
                ", uiStatus=" + uiStatus +
                ", appSelectionMenu=" + appSelectionMenu +
                ", pinEntryCount=" + pinEntryCount +
                ", pinEntryMessage=" + pinEntryMessage +
                ", errorDevice=" + errorDevice +
                ", lastError=" + lastError +
                ", msrSwiped=" + msrSwiped +
                ", contactInserted=" + contactInserted +
                ", contactlessInField=" + contactlessInField +
                ", dialogStatus=" + dialogStatus +
                '}';
    }

    public DialogStatus getDialogStatus() {
        return dialogStatus;
    }

    public void setDialogStatus(DialogStatus dialogStatus) {
        this.dialogStatus = dialogStatus;
    }



    /**
     * Builds a new map on each call, so changes to the returned map do not affect this object.
     */
    public Map<String, String> getStatusMapObject()
    {
        // A HashMap, so the key order when iterating has no defined order.
        final HashMap<String, String> map = new HashMap<>();
        // Calls name() or ordinal() on each enum field except pinEntryMessage, so a null
        // terminalStatus, dialogStatus, transactionStatus, uiStatus, errorDevice or lastError
        // throws NullPointerException before the map is returned.
        map.put("terminal", terminalStatus.name().toLowerCase());
        // Lowercasing keeps underscores: DialogStatus.IN_PROGRESS is reported as "in_progress".
        map.put("dialogStatus", dialogStatus.name().toLowerCase());
        map.put("transaction", transactionStatus.name().toLowerCase());
        map.put("ui", uiStatus.name().toLowerCase());
        // Booleans become "true" or "false"; ints become plain decimal text such as "3".
        map.put("appSelectionMenu", Boolean.toString(appSelectionMenu));
        map.put("pinEntryCount", Integer.toString(pinEntryCount));
        map.put("pinEntryMessage", Integer.toString(pinEntryCount));
        map.put("errorDevice", errorDevice.name().toLowerCase());
        map.put("msrSwiped", Boolean.toString(msrSwiped));
        map.put("contactInserted", Boolean.toString(contactInserted));
        map.put("contactlessInField", Boolean.toString(contactlessInField));
        // Reports the constant's position, not its name: the first MP3Error constant gives "0".
        map.put("lastError", Integer.toString(lastError.ordinal()));

        return map;
    }

}
