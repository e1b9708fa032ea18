package il.co.elvevia.spi;

/**
 * Java view of a native transaction. All state lives behind _this, and getters and setters go
 * straight to native code. Most of them also print a trace line to stdout.
 */
abstract public class Transaction {
    /**
     * Stays 0 until SetThis is called, so any native call made before that receives 0.
     */
    private long _this;

    /**
     * Function Set's PinPadId
     *
     * @param id: PinPad Id
     */
    public void SetPinPadId(short id) {
        System.out.println("il.co.elvevia.spi.Transaction.SetPinPadId():");
        Internal_SetPinPadId(_this, id);
    }

    /**
     * Function Set's VendorUid
     *
     * @param VendorUid: VendorUid of the transaction
     */
    public void SetVendorUID(String VendorUid) {
        Internal_SetVuid(_this, VendorUid);
    }

    /**
     * Function Get's PinPadId
     *
     * @return short value of PinPadId
     */
    public short GetPinPadId() {
        System.out.println("il.co.elvevia.spi.Transaction.GetPinPadId():");
        return Internal_GetPinPadId(_this);
    }

    /**
     * Function Get's TransactionResultCode
     *
     * @return short value of TransactionResultCode
     */
    public short GetTransactionResultCode() {
        System.out.println("il.co.elvevia.spi.Transaction.GetTransactionResultCode():");
        return Internal_GetTransactionResultCode(_this);
    }

    /**
     * Function Get's VendorUID
     *
     * @return String of VendorUID
     */
    public String GetVendorUID() {
        System.out.println("il.co.elvevia.spi.Transaction.GetVendorUID():");
        return Internal_GetVendorUID(_this);
    }

    /**
     * Function Get's GetAmount
     *
     * @return long of Amount
     */
    public long GetAmount() {
        System.out.println("il.co.elvevia.spi.Transaction.GetAmount():");
        return Internal_GetAmount(_this);
    }

    /**
     * Function Get's GetCurrency
     *
     * @return Currency
     */
    public Currency GetCurrency() {
        System.out.println("il.co.elvevia.spi.Transaction.GetCurrency():");
        return Currency.getByCode(Internal_GetCurrency(_this));
    }

    /**
     * Function Get's GetTransactionResultMessage
     *
     * @return String
     */
    public String GetTransactionResultMessage() {
        System.out.println("il.co.elvevia.spi.Transaction.GetTransactionResultMessage():");
        return Internal_GetTransactionResultMessage(_this);
    }

    /**
     * Function Sets this ptr
     *
     * @param ptr: new ptr for this
     */
    void SetThis(long ptr) {
        // Package-private, so only classes in this package can attach a native handle. This method
        // only reassigns the field.
        System.out.println("il.co.elvevia.spi.Transaction.SetPtr():");
        _this = ptr;
    }

    /**
     * Function Get's pointer to this object
     *
     * @return long
     */
    long GetThis() {
        // This is the handle Service passes to its native calls for this transaction.
        return _this;
    }

    /**
     * Native accessors. Each one receives the handle from _this.
     */
    private native void Internal_SetPinPadId(long _this, short id);
    private native void Internal_SetVuid(long _this, String vendorUid);
    private native short Internal_GetTransactionResultCode(long _this);
    private native short Internal_GetPinPadId(long _this);
    private native String Internal_GetVendorUID(long _this);
    private native long Internal_GetAmount(long _this);
    private native int Internal_GetCurrency(long _this);
    private native String Internal_GetTransactionResultMessage(long _this);
}
