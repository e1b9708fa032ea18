/*
 * Wraps one native Cibus transaction held by a handle: a constructor creates it, the setters send
 * card data, company code, order id, extra text and acquirer to it, and the getters read back the
 * outcome, such as approval, order id, budget balance and card details. Each call passes the
 * handle from GetThis, so the SetThis in a constructor must run before any other method. Integer
 * results become enums through getByCode, so an unknown code comes back as null.
 */
package il.co.elvevia.spi;

public class CibusTransaction extends Transaction implements IDestroyable {

    /**
     * Passing a long selects the native overload that takes an amount; no transaction type is
     * given on this path.
     */
    public CibusTransaction(String vendorUID, long amount) {
        SetThis(Internal_Create(vendorUID, amount));
    }

    /**
     * tranType.val is an int, so this call resolves to the int overload of Internal_Create rather
     * than the amount one; a null tranType throws NullPointerException when val is read.
     */
    public CibusTransaction(String vendorUID, CibusTranType tranType) {
        SetThis(Internal_Create(vendorUID, tranType.val));
    }

    public void SetCardData(String cardData) {
        Internal_SetCardData(GetThis(), cardData);
    }

    public void SetCompanyCode(String companyCode) {
        Internal_SetCompanyCode(GetThis(), companyCode);
    }

    public void SetOriginalOrderId(String originalOrderId) {
        Internal_SetOriginalOrderId(GetThis(), originalOrderId);
    }

    public void SetAdditionalInfo(String additionalInfo) {
        Internal_SetAdditionalInfo(GetThis(), additionalInfo);
    }

    public boolean WasApproved() {
        return Internal_WasApproved(GetThis());
    }

    public String GetOrderId() {
        return Internal_GetOrderId(GetThis());
    }

    public String GetAdditionalInfo() {
        return Internal_GetAdditionalInfo(GetThis());
    }

    public CibusCardType GetCardType() {
        return CibusCardType.getByCode(Internal_GetCardType(GetThis()));
    }

    public CibusCardEntryType GetCardEntryType() {
        return CibusCardEntryType.getByCode(Internal_GetCardEntryType(GetThis()));
    }

    public CibusTranType GetTranType() {
        return CibusTranType.getByCode(Internal_GetTranType(GetThis()));
    }

    public long GetBudgetBalance() {
        return Internal_GetBudgetBalance(GetThis());
    }

    public String GetCompanyName() {
        return Internal_GetCompanyName(GetThis());
    }

    public String GetPosId() {
        return Internal_GetPosId(GetThis());
    }

    /**
     * Returns null if the native code is neither 1 nor 2.
     */
    public CibusAcquirer GetAcquirer() {
        return CibusAcquirer.getByCode(Internal_GetAcquirer(GetThis()));
    }

    /**
     * Sends acquirer.val, which is 1 or 2; a null acquirer throws NullPointerException before any
     * native call.
     */
    public void SetAcquirer(CibusAcquirer acquirer) {
        Internal_SetAcquirer(GetThis(), acquirer.val);
    }

    @Override
    public void Destroy() {
        Internal_Destroy(GetThis());
    }

    /**
     * The two Internal_Create overloads differ only in the type of the second parameter, long or
     * int, and that type decides at the call site whether an amount or a transaction type is sent.
     */
    private native long Internal_Create(String vendorUID, long amount);
    private native long Internal_Create(String vendorUID, int tranType);
    private native void Internal_Destroy(long _this);

    private native void Internal_SetCardData(long _this, String cardData);
    private native void Internal_SetCompanyCode(long _this, String companyCode);
    private native void Internal_SetOriginalOrderId(long _this, String originalOrderId);
    private native void Internal_SetAdditionalInfo(long _this, String additionalInfo);

    private native boolean Internal_WasApproved(long _this);
    private native String Internal_GetOrderId(long _this);
    private native String Internal_GetAdditionalInfo(long _this);
    private native int Internal_GetCardType(long _this);
    private native int Internal_GetCardEntryType(long _this);
    private native int Internal_GetTranType(long _this);
    private native long Internal_GetBudgetBalance(long _this);
    private native String Internal_GetCompanyName(long _this);
    private native String Internal_GetPosId(long _this);
    private native int Internal_GetAcquirer(long _this);
    private native void Internal_SetAcquirer(long _this, int acquirer);

}
