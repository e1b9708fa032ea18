package il.co.elvevia.spi;

/**
 * It's an EMVTransaction that add Nayax vend also
 */
public class NayaxEngineTransaction extends EmvTransaction implements IDestroyable{

    public NayaxEngineTransaction(String transactionId, long totalsum, int idleAnimationId)
    {
        // The implicit no-arg EmvTransaction constructor runs first and creates nothing. The
        // handle then comes from this class's own Internal_Create.
        SetThis(Internal_Create(transactionId, totalsum, idleAnimationId));
    }

    public NayaxEngineTransaction(String transactionId, long totalsum)
    {
        SetThis(Internal_Create(transactionId, totalsum));
    }

    /**
     * Destroys the native object of the transaction
     */
    @Override
    public void Destroy() {
        // Uses this class's native destroy, because the handle comes from this class's
        // Internal_Create. Inherited getters such as GetRRN and WasApproved receive this same
        // handle.
        Internal_Destroy(GetThis());
    }

    public boolean WasSuccessful()
    {
        return Internal_WasSuccessful(GetThis());
    }
    public void SetItemsQuantity(int quantity)
    {
        Internal_SetItemsQuantity(GetThis(), quantity);
    }
    public void SetAsRefund(String TrnsactionIdToRefund)
    {
        Internal_SetAsRefund(GetThis(), TrnsactionIdToRefund);
    }
    public void SetCardData(String CardData)
    {
        Internal_SetCardData(GetThis(), CardData);
    }
    public String GetTransasctionId()
    {
        return Internal_GetTransasctionId(GetThis());
    }

    /**
     *
     * @return the QR code only if transaction was performed with Nayax wallet
     */
    public String GetQRCodeData()
    {
        return Internal_GetQRCodeData(GetThis());
    }

    /**
     *
     * @return False if there was no wallet connected and true otherwise
     */
    public boolean TokenReceived()
    {
        return Internal_TokenReceived(GetThis());
    }

    /**
     *
     * @return The customer name if was paying with Nayax wallet and transaction was approved,
     * else return null
     */
    public String GetFullName()
    {
        return Internal_GetFullName(GetThis());
    }

    /**
     * @return the transaction currency code
     */
    public String GetCurrencyCode()
    {
        return Internal_GetCurrencyCode(GetThis());
    }

    //***********************************************************************
    //Native c++ functions

    private native long Internal_Create(String transactionId, long totalsum, int idleAnimationId);
    private native long Internal_Create(String transactionId, long totalsum);
    private native void Internal_Destroy(long handler);
    private native boolean Internal_WasSuccessful(long handler);
    private native void Internal_SetItemsQuantity(long handler, int quantity);
    private native void Internal_SetAsRefund(long handler, String TrnsactionIdToRefund);
    private native void Internal_SetCardData(long handler, String CardData);
    private native String Internal_GetTransasctionId(long handler);
    private native String Internal_GetQRCodeData(long handler);
    private native boolean Internal_TokenReceived(long handler);
    private native String Internal_GetFullName(long handler);
    private native String Internal_GetCurrencyCode(long handler);




}
