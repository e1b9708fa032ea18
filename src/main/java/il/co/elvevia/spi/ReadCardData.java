/*
 * Wraps a native card-reading object whose handle lives in _this. The constructor creates that
 * object, Destroy releases it, and every other method forwards the handle to a matching native
 * call. Setters pass the timeout, the cancelability, the display lines and Mifare key/value pairs
 * to the native side, ReadMsr and ReadMifare run the reads, and the getters return what the native
 * object holds.
 */
package il.co.elvevia.spi;

import java.util.ArrayList;

public class ReadCardData implements IDestroyable {

	/**
	 * Native handle; it stays 0 until Internal_Create returns one in the constructor.
	 */
	private long _this = 0;

	@Override
	public void Destroy() {
		Internal_Destroy(_this);
	}

	// -------------------------------------
	// CTor
	public ReadCardData() {
		_this = Internal_Create();
	}

	public void ReadMsr() {
		Internal_ReadMsr(_this);
	}

	public void ReadMifare() {
		Internal_ReadMifare(_this);
	}

	public void SetTimeout(int TimeoutSec) {
		Internal_SetTimeout(_this, TimeoutSec);
	}

	public void SetNonCancelable() {
		Internal_SetNonCancelable(_this);
	}

	public void SetDisplayMessage(ArrayList<String> message) {
		Internal_SetDisplayMessage(_this, message);
	}

	public void AddMifareProperty(String key, String value) {
		Internal_AddMifareProperty(_this, key, value);
	}

	/**
	 * Returns a raw int; ReadCardEntry.getByCode turns 0 into MSR and 1 into MIFARE.
	 */
	public int GetReadCardEntry() {
		return Internal_GetReadCardEntry(_this);
	}

	public String GetTrack2() {
		return Internal_GetTrack2(_this);
	}

	public String GetCardId() {
		return Internal_GetCardId(_this);
	}

	public String GetFileData() {
		return Internal_GetFileData(_this);
	}

	/**
	 * Package-private so that other classes in the package can pass this native handle to their
	 * own native calls.
	 */
	long GetThis() {
		return _this;
	}
	
    private native long Internal_Create();

    private native void Internal_Destroy(long _this);

    private native void Internal_ReadMsr(long _this);

    private native void Internal_ReadMifare(long _this);

    private native void Internal_SetTimeout(long _this, int TimeoutSec);

    private native void Internal_SetNonCancelable(long _this);
    
    private native void Internal_SetDisplayMessage(long _this, ArrayList<String> message);

    private native void Internal_AddMifareProperty(long _this, String key, String value);

    private native int Internal_GetReadCardEntry(long _this);

    private native String Internal_GetTrack2(long _this);

    private native String Internal_GetCardId(long _this);

    private native String Internal_GetFileData(long _this);
    
}
