/*
 * Static bridge to a native payment kernel. A static initializer loads the native library, the
 * native methods drive the kernel, and static callBack methods forward events to one process-wide
 * listener. A load failure is caught and logged rather than thrown, so the class still
 * initializes, but later native calls fail with UnsatisfiedLinkError. The callbacks turn byte
 * messages into text with the GBK charset and do nothing while no listener is set, so events that
 * come before setPayPassListener are dropped.
 */
package com.selderix.paypassApi;

import android.util.Log;

import java.io.UnsupportedEncodingException;

public class PayPassApiJni {

	public interface JniCheckCardListener
	{
	}
	
	public interface JniPayPassListener
	{
		public void onErrorInfor(int nRetCode, String sResionInfor);
		public void requestTipsConfirm(int nRetCode, String sTipsInfor);
		public void requestImportPin(int PinType, int pintryCount, String sAmountInfor);
		public void onTransResult(byte nOption);//ctls Card trancation result
		public void onRequestOnline();
	}
	
	static JniCheckCardListener mJniCheckCardListener;	
	
	/**
	 * Single shared listener: setting a new one replaces the old, and setting null turns every
	 * callback into a no-op.
	 */
	static JniPayPassListener mJniPayPassListener;
	
	static {

		try
		{
			System.loadLibrary("PayPassApi");
			Log.d("emvlog", "load  PayPassApi lib so OK");
		}
		catch(Error ue)
		{
			ue.printStackTrace();
			Log.e("emvlog", "load  PayPassApi lib so fail="+ue.toString());
		}
	}

	public static void setCheckCardListener(JniCheckCardListener en) {
		mJniCheckCardListener = en;
	}
		
	public static void setPayPassListener(JniPayPassListener en) {
		mJniPayPassListener = en;
	}
	
	

	public static void callBackOnErrorInfor(int nRetCode, byte[] sResionInfor)
	{
		if(mJniPayPassListener != null) 
		{
			String sMsg;
			try
			{
				// If GBK decoding fails, the message becomes null, and that null is still passed
				// on to the listener.
				sMsg = new String(sResionInfor,"GBK"); 
			}catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
				sMsg = null;
			}
			mJniPayPassListener.onErrorInfor(nRetCode, sMsg);
		}
	
	}
	
	public static void callBackRequestTipsConfirm(int nTipID,byte[] sTipMsg)
	{
		if(mJniPayPassListener != null) 
		{
			String sMsg;
			try
			{
				sMsg = new String(sTipMsg,"GBK"); 
			}catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
				sMsg = null;
			}
			mJniPayPassListener.requestTipsConfirm(nTipID, sMsg);
		}
	}
	

    public static void callBackOnTransResult(int nType)  
    {
    	if(mJniPayPassListener != null)
		{
    		// Keeps only the low 8 bits: 300 & 0xFF gives 44, and 255 becomes byte -1 because Java
    		// bytes are signed.
    		byte  result = (byte)(nType & 0xFF);
			mJniPayPassListener.onTransResult(result);
		}
    }
    
    public static void callBackOnRequestOnline()  
    {
    	if(mJniPayPassListener != null)
		{
			mJniPayPassListener.onRequestOnline();
		}
    }
    
	public static void callBackRequestImportPin(int nPinType, int nReserved, byte[] sPinInforMsg)
	{
		if(mJniPayPassListener != null )
		{
			String sMsg;
			try
			{
				sMsg = new String(sPinInforMsg,"GBK");
			}catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
				sMsg = null;
			}
			// nReserved lands in the listener's second parameter, which is named pintryCount
			// there.
			mJniPayPassListener.requestImportPin(nPinType,nReserved,sMsg);
		}
	
	}
    /**
     * Kernel entry points whose int results come straight from native code; their meanings are not
     * defined on the Java side.
     */
    public static native int NativeInitialKernel();
    public static native void NativeProcessPayPassKernel(int nTransFlag, int nPinType, long nAmunt,long nAmount2nd,
    												     int nTransType, int nCountryCode, int nTransCurcyCode,
    												     int nTransDate, int nTransTime);
    public static native int NativeGetTagValue(int iTagID, byte[] sTagValue);
    public static native int NativeImportPin(byte[] sPin, int nPinLen);
    public static native int NativeImportOnlineResp(int RespCodeLen, byte[] RespCode, int IssDataLen, byte[] IssuData, int ScriptDataLen);
    
    
    public static native int NativeCAPKClear();
    public static native int NativeDeleteCAPK(byte[] CardBrandRid, int CAPKNumber);
    public static native int NativeUpdateCAPK(byte[] META, int METALen);
    public static native int NativeSetTermPara(byte[] META, int METALen);
    public static native int NativeAIDListClear();
    public static native int NativeAIDClear();
    public static native int NativeUpdateAID(byte[] META, int METALen);
    public static native int NativeUpdateAIDList(byte[] META, int METALen);
    public static native int NativeClearKernelTransLog(int nOption, byte[] AIDValue, int Len);
    public static native int NativeDukptInitial(int DukptKSI, byte[]MKEnKeyData,int MKEnKeyDataLen,
			byte[] ksn,int ksnLen,byte[]PinKeyData,int PinKeyLen);
    
//DukptEncrypt    
    public static native int NativeDukptEcryptData(int nMode,int keyIndex,byte[] inEncryptData,int encryptLen, byte[] outEncryptData, int[] outDataLen, byte[] KSN);
//DukptEncrypt 
    public static native void NativeSetConfigInfor(int nPos, byte[] AppDesc,int nlen);
    public static native void NativeCheckCard(int nFlag);

    /**
     * Array parameters such as nTrackLen and sTrackValue are passed by reference, so native code
     * can write results back into arrays the caller supplies.
     */
    public static native int NativeGetEncryptEmvTrack(byte[] AppDesc,int[] nTrackLen,byte[] sTrackValue);
    public static native int NativeGetMstripFlag();
    
    public static native void NativeAbortPayPass();
    public static native void NativeLogOutEnable(int nLogOut);
    
    
}
