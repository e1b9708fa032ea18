/*
 * Wraps a native vend transaction. The constructor creates the native object from a transaction id
 * and hands its handle to SetThis. AddItem adds priced items to it, and the getters read back
 * success, id, discount, approved amount and card details. Each method passes GetThis() to its
 * native counterpart, so the constructor's handle must be set before any other call.
 */
package il.co.elvevia.spi;

public class NayaxVendTransaction extends Transaction implements IDestroyable {

	public NayaxVendTransaction(String transactionId)
	{
		SetThis(Internal_Create(transactionId));
	}

	@Override
	public void Destroy() {
		Internal_Destroy(GetThis());
	}
	
	public boolean WasSuccessful()
	{
		return Internal_WasSuccessful(GetThis());
	}

	public SPIRet AddItem(long amount, String machineItemId, int quantity, UnitOfMeasurement unitOfMeasurement)
	{
		// Sends the unit as its int val, so a null unitOfMeasurement throws NullPointerException
		// before native code runs; the returned int is mapped to SPIRet through getByCode.
		return SPIRet.getByCode(Internal_AddItem(GetThis(), amount, machineItemId, quantity, unitOfMeasurement.val));
	}

	public String GetTransasctionId()
	{
		return Internal_GetTransasctionId(GetThis());
	}

	public long GetDiscount()
	{
		return Internal_GetDiscount(GetThis());
	}
	
	public long GetApprovedVendAmount()
	{
		return Internal_GetApprovedVendAmount(GetThis());
	}

	public String GetLast4Digits()
	{
		return Internal_GetLast4Digits(GetThis());
	}

	public String GetCardBIN()
	{
		return Internal_GetCardBIN(GetThis());
	}

	public String GetCardBINHashed()
	{
		return Internal_GetCardBINHashed(GetThis());
	}

	public CardType GetCardType()
	{
		// Converts the native int code with CardType.getByCode rather than returning it raw.
		return CardType.getByCode(Internal_GetCardEntryType(GetThis()));
	}
	
	public CardEntryType GetCardEntryMode()
	{
		return CardEntryType.getByCode(Internal_GetCardEntryMode(GetThis()));
	}
	
	//***********************************************************************
	//Native c++ functions
	
	private native long Internal_Create(String transactionId);
	private native void Internal_Destroy(long handler);
	private native boolean Internal_WasSuccessful(long handler);
	private native int Internal_AddItem(long handler, long amount, String machineItemId,int quantity, int unitOfMeasurement);
	private native String Internal_GetTransasctionId(long handler);
	private native long Internal_GetApprovedVendAmount(long handler);
	private native long Internal_GetDiscount(long handler);
	private native String Internal_GetLast4Digits(long handler);
	private native String Internal_GetCardBIN(long handler);
	private native String Internal_GetCardBINHashed(long handler);
	private native int Internal_GetCardEntryType(long handler);
	private native int Internal_GetCardEntryMode(long handler);
}
