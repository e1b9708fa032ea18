/*
 * Binds static Java methods to a native library that the static block loads once. Only callback
 * has a Java body. The class holds no fields, so nothing is kept between calls on the Java side.
 * Each method exchanges data only through its arguments, the arrays the caller allocates, and its
 * return value. Array sizes and call order are not checked here.
 */
package com.garsatix;

public class UROPElibJni {
    static {
        System.loadLibrary("UVOPEV300");
    }
    /**
     * AMT and Othamt are signed 64-bit Java longs. The byte parameters are signed 8-bit values, so
     * any value above 127 must be passed as its negative cast; for example, (byte) 0x9F arrives as
     * -97.
     */
    public static native int  initTrans(                           byte i,
                                                                            byte j,
                                                                            byte ACQ1,
                                                                            byte ACQ2,
                                                                            byte ACQ3,
                                                                            byte ACQ4,
                                                                            long AMT,
                                                                            long Othamt
    );
    /**
     * Only Mctname has an explicit length parameter beside it. The other byte arrays are passed
     * without one, so their Java length is all the call carries.
     */
    public static native int initTermConfig (               byte[] TermID,
                                                                            byte[] Mctid,
                                                                            byte[] Mctname,
                                                                            int namelen,
                                                                            byte[] country,
                                                                            byte[] terminfo,
                                                                            byte Terminaltype,
                                                                            byte[] IFDSerial,
                                                                            byte Supporttrans,
                                                                            byte SupportAppselect,
                                                                            byte SupportPINBypass,
                                                                            byte SupportGetdata,
                                                                            byte SupportSRA,
                                                                            byte SupportRng
    );

    /**
     * The buffer's length is passed separately from the array. The two values are not compared
     * here, so len and ppsebuffer.length can differ.
     */
    public static native int CCsetQpbocPPSE(                               byte[] ppsebuffer,
                                                                            int len);

    public static native int ReadApp();


    public static native int CCsetIFD(                                  byte[] IFDBuffer,int len
    );
    public static native int CCgetIFD(                                  byte[] IFDBuffer
    );
    public static native int ProcOfflinePlantPin(                             byte[] cardPin,
                                                                            int len
    );

    public static native int ProcRiskActAnalyse(
    );




    //QPBOC JNI
    public static native int QPbocFDDA (
    );

    //Kernal JNI
    public static native int IccAutoRSP(int mode);
    public static native int ClearCAPK();
    public static native int ICCOpen();
    public static native int ICCSetSlot(int slot);
    public static native int ICCCheck(byte[] cardStatus);
    /**
     * szOutLen is an int[] because a plain int argument is copied and could not carry a value back
     * to the caller. IccReset, PIccCommand, GetPublicKey, responseApdu, GetEncryptEmvTrack and the
     * GetF55 methods use the same single-element array pattern.
     */
    public static native int IccCommand(byte[] IFDin, byte[] IccDataIn, int szInLen,int bTransCode , byte[] IFDOut, int[] szOutLen, byte[] IC_Data) ;
    public static native int ICCClose();
    public static native int GMax3250Open(  );
    public static native int GMax3250Close(  );
    public static native int MagCardOpen(  );
    public static native int IccReset(byte[] atr, int[] atrLen);
    public static native int MagCardClose(  );

    public static native int MagCardCheck(byte[] cardStatus);
    public static native int MagCardGetTracks(byte[] tracks);
    public static native int MagCardGetEncTracks(byte[] track1,
                                                                     byte[] track2,
                                                                     byte[] track3,
                                                                     byte[] Enctrack1,
                                                                     byte[] Enctrack2,
                                                                     byte[] Enctrack3,
                                                                     byte[] KSN
                                                                      );
    /**
     * IllegalArgumentException is unchecked, so this throws clause only documents the exception;
     * callers are not forced to catch it.
     */
    public static native void doit() throws IllegalArgumentException ;
    /**
     * Always throws a NullPointerException with a fixed message and never returns normally. Any
     * caller, whether Java code or native code invoking it through JNI, ends up with that
     * exception pending.
     */
    public static void callback() throws NullPointerException {
        throw new NullPointerException("CatchThrow.callback");
    }
    /**
     * This and the other void natives give the caller no result value to check after the call.
     */
    public static native void SetPinCVR(int cvr);
    public static native void SetAmt(long Amt);

    public static native void SETPath(byte[] EnPath,int len);
    public static native int ProcEncryptPin(  byte[] PinMap, int isTCT);
    public static native void ProcRestric();



    public static native void PEDatasInit();
    public static native int CheckKeyStatus();
    public static native int CheckPinCnt();
    public static native int EmvUpdateTerminalSetting(  byte[] TerminalData,int length);
    public static native int EmvGetTerminalSeting(  int Tag,byte[] TagOut);
    public static native int CreateAppLists();

    public static native int AppSel( int appIndex );


    public static native int CardAuth( );
    public static native int ClearAID( );

    public static native int GetManyApps( byte[] OutBuf);

    public static native int GetPublicKey( byte[] modList,int[] modListLen, byte[] exponent, int[] expLen );

    public static native int GenRsaKey( );


    public static native int CVMContinueOfflinePIN( int isTag9f34 );

    public static native int updateAID( byte[] buffer,int buflen);


    public static native int updateCAPK( byte[] buffer,int buflen);

    public static native int sendApdu( byte[] buffer,int buflen);

    public static native int responseApdu( byte[] buffer,int[] buflen);

    public static native int setTermCurrencyCode(byte[] buffer);

    public static native int setCurrencyCode(byte[] buffer);

    public static native int GetF55ForOnlineTx( byte[] f55Out,int [] f55len);//Read F55 data
    public static native int GetF55ForOnlineTxForJio( byte[] f55Out,int [] f55len);//Read F55 data

    public static native int GetF55ForECTag( byte[] f55Out,int [] f55len);

    public static native int GetF55ForScript( byte[] f55Out,int [] f55len);//Read F55 data

   // 外部管理交易状态调用
    public static native int GetScriptOK( );

    // EMV层使用接口，内部调用
    public static native int GetVers(  byte[] response );

    public static native void SetAuthCodeEmvData( byte[] authData , int authdatalen );

    public static native void SetRspCodeEmvData( byte[] authData , int authdatalen );

    public static native int SetProcF55( byte[] f55Out, int f55len  , int collectData );

    public static native int CVMStart(  );

    public static native int CVMContinue(  );

   // 蓝牙ICC调用
   // 耗电模式设置
    public static native int SleepEnableSuspend( int iTime );

    public static native int SleepSuspendTimeout( int iTime );

    // 设置log输出开关
    public static native void LogOutEnable( int enable  );

    public static native int PIccCheck( );

    public static native int PIccOpen( );

    public static native int PIccReset( );

    public static native int PIccCommand(  byte[] IFDin,
                                                             byte[] IccDataIn,
                                                             int szInLen, int bTransCode, byte[] IFDOut, int [] szOutLen, byte[] IC_Data );

    public static native int PIccClose(  );

    // 外部使用GetTLV 的接口
    public static native int GetTlv(int tag,byte[] value);
    public static native int GetDataCmd(int tag,byte[] value);
    // 外部使用SetTLV 的接口
    public static native int SetTlv(int tag,byte[] value,int Len);

    public static native int ReadLogRecord(int recordNo,byte[] record);

    public static native int GetEncryptEmvTrack( byte[] EncTrack2,int[] t2Len ,byte[] ksn);

    public static native int FindTLV (  int tag,byte[] value,int Len, byte [] output);

    public static native int GetCert(byte[] ModulesIn,byte[] cert);

}
