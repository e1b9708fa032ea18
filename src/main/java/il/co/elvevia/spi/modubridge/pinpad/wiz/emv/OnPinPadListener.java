package il.co.elvevia.spi.modubridge.pinpad.wiz.emv;

/**
 * Events of one PIN entry shown by KeyPadDialog. onCancel, onByPass, onSuccess and onError end
 * the entry.
 */
public interface OnPinPadListener {
    /**
     * Entry started; item is the attempt (0 for the first) and count the tries left.
     */
    void onStart(int item, int count);

    /**
     * The number of digits entered changed to count.
     */
    void onUpDate(int count);

    void onClear();

    void onCancel();

    void onByPass();

    /**
     * pin is the PIN block as hex text.
     */
    void onSuccess(String pin);

    void onError(int errorCode, String errorMsg);
}
