/*
 * Wraps a native EMV card transaction. The public constructor creates the native object and hands
 * its handle to SetThis. Every other method passes GetThis() to its native counterpart and returns
 * the result.
 */
package il.co.elvevia.spi;

public class EmvTransaction extends Transaction implements IDestroyable {

	public EmvTransaction(String transactionId, long amount)
	{
		SetThis(Internal_Create(transactionId, amount));
	}

	/**
	 * Creates no native object, so a subclass must call SetThis with its own handle before any
	 * getter is used.
	 */
	EmvTransaction() //for inheritances
	{

	}
	@Override
	public void Destroy() {
		Internal_Destroy(this.GetThis());
	}

	public boolean WasApproved()
	{
		return Internal_WasApproved(this.GetThis());
	}


	public String GetRRN()
	{
		return Internal_GetRRN(GetThis());
	}

	public String GetCurrencyISOCode()
	{
		return Internal_GetCurrencyISOCode(GetThis());
	}

	public String GetMaskedPAN()
	{
		return Internal_GetMaskedPAN(GetThis());
	}

	 public ReceiptLine[] GetMerchentRecipt()
	 {
		 return Internal_GetMerchentRecipt(GetThis());
	 }

	 public ReceiptLine[] GetCustomerRecipt()
	 {
		 return Internal_GetCustomerRecipt(GetThis());
	 }

	 private native long Internal_Create(String transactionId, long amount);
	private native void Internal_Destroy(long handler);
	private native boolean Internal_WasApproved(long handler);
	private native String Internal_GetRRN(long handler);
	private native String Internal_GetCurrencyISOCode(long handle);
	private native String Internal_GetMaskedPAN(long handle);
	private native ReceiptLine[] Internal_GetMerchentRecipt(long handle);
	private native ReceiptLine[] Internal_GetCustomerRecipt(long handle);



}
