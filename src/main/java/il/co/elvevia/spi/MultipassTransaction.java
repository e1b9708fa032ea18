/*
 * Wraps a native multipass transaction. A constructor creates the native object and passes its
 * handle to SetThis. Setters push card data, items, an original transaction id, a refund flag and
 * extra info into it. Getters read back the id, type, budget, approved amount and message. Every
 * call goes through GetThis(), so a constructor must run before any other method.
 */
package il.co.elvevia.spi;

public class MultipassTransaction extends Transaction implements IDestroyable {

	public MultipassTransaction(String vendorUID, long amount)
	{
		SetThis(Internal_Create(vendorUID, amount));
	}
	
	public MultipassTransaction(String vendorUID, MultipassTransactionType trantype)
	{
		// Passes the int val, which selects the int overload of Internal_Create; the amount
		// constructor's long selects the other overload, so the two creation paths depend on these
		// parameter types.
		SetThis(Internal_Create(vendorUID, trantype.val));
	}
	
	@Override
	public void Destroy() {
		Internal_Destroy(GetThis());
	}
	
	public void SetCardData(String CardData)
	{
		Internal_SetCardData(GetThis(), CardData);
	}
	
	public void AddItem(MultipassItem item)
	{
		Internal_AddItem(GetThis(), item);
	}
	
	public void SetOriginalTransactionId(String TransactionId)
	{
		Internal_SetOriginalTransactionId(GetThis(), TransactionId);
	}
	
	public void SetAsRefund()
	{
		Internal_SetAsRefund(GetThis());
	}
	
	public void SetAdditionalInfo(String AdditionalInfo)
	{
		Internal_SetAdditionalInfo(GetThis(), AdditionalInfo);
	}
	
	public String GetTransactionId()
	{
		return Internal_GetTransactionId(GetThis());
	}
	
	public String GetAdditionalInfo()
	{
		return Internal_GetAdditionalInfo(GetThis());
	}
	
	public MultipassTransactionType GetTranType()
	{
		// Converts the native int through getByCode, which returns null for codes outside 1 to 7.
		return MultipassTransactionType.getByCode(Internal_GetTranType(GetThis()));
	}
	
	public long GetBudget()
	{
		return Internal_GetBudget(GetThis());
	}
	
	public long GetApprovedAmount()
	{
		return Internal_GetApprovedAmount(GetThis());
	}
	
	public String GetMultipassMessage()
	{
		return Internal_GetMultipassMessage(GetThis());
	}
	

	private native long Internal_Create(String vendorUID, long amount);
	private native long Internal_Create(String vendorUID, int trantype);
	private native void Internal_Destroy(long handle);
	private native void Internal_SetCardData(long handle, String data);
	private native void Internal_AddItem(long handle, MultipassItem item);
	private native void Internal_SetOriginalTransactionId(long handle, String TransactionId);
	private native void Internal_SetAsRefund(long handle);
	private native void Internal_SetAdditionalInfo(long handle, String info);
	private native String Internal_GetTransactionId(long handle);
	private native String Internal_GetAdditionalInfo(long handle);
	private native int Internal_GetTranType(long handle);
	private native long Internal_GetBudget(long handle);
	private native long Internal_GetApprovedAmount(long handle);
	private native String Internal_GetMultipassMessage(long handle);
}
