package il.co.elvevia.spi;

import java.util.ArrayList;

/**
 * Java front for a native SPI service. Each method passes the handle in _this to a native call;
 * int results are converted with SPIRet.getByCode, and poll and getter results are returned as the
 * native side gives them.
 */
public class Service {

    /**
     * Native handle set once in the constructor; nothing in this class changes or releases it
     * afterwards.
     */
    private long _this;

    /**
     * The pointer is stored as given, with no check for zero.
     */
    public Service(long ptr) {
        _this = ptr;
    }

    /**
     * Function perform initialization inside SPI Service
     * This should be the first function Called in the SPI flow
     *
     * @param terminalSerialNumber Device unique identifier. If its empty SPI will try to get one from the system.
     * @return SPIRet
     */
    public SPIRet Init(String terminalSerialNumber) {
        return SPIRet.getByCode(Internal_Init(_this, terminalSerialNumber));
    }

    /**
     * Pinpad id for the built-in pinpad when the "device" system property is "pax". AddPinpad
     * refuses this id from callers.
     */
    private static short reservedInternalPinpadId = 555;
    
    /**
     * Pinpad id for the built-in pinpad when the "device" system property is "cdc".
     */
    private static short reservedInternalPinpadIdCDCECM = 666;

    /**
     * Replaces an unset pinpad id (0) on the transaction with the built-in id for the current
     * device. When "device" is not set it reads as "android", which matches neither branch, so the
     * id is left alone. A nonzero id is never replaced, so callers can still pick an external
     * pinpad.
     */
    private static void HandleBuiltInPinpad(Transaction t)
    {
        if ((System.getProperties().getProperty("device", "android")).equals("pax"))
        {
        	if (t.GetPinPadId() == 0)
        		t.SetPinPadId(reservedInternalPinpadId);
        }
        
        if ((System.getProperties().getProperty("device", "android")).equals("cdc"))
        {
        	if (t.GetPinPadId() == 0)
        		t.SetPinPadId(reservedInternalPinpadIdCDCECM);
        }
    }

    /**
     * The function is establishing connection to server
     * Synchronized API, It is one of the validation calls needed for SPI to be able to perform credit transactions
     *
     * @param retailerID Retailer id that was given by spi – Financial Solutions
     * @return SPIRet
     */
    public SPIRet DoEstablishment(String retailerID) {
        // Built-in pinpads are registered directly, bypassing the reserved id check in AddPinpad
        if ((System.getProperties().getProperty("device", "android")).equals("pax") || (System.getProperties().getProperty("device", "android")).equals("cdc"))
        {
            // Both built-in pinpads are added whichever of the two devices matched. The return
            // codes of these adds are not checked, so establishment runs even if an add fails.
            Config conf = null;
        
	        conf = new Config("127.0.0.1", 1);
	        Internal_AddPinpad(_this, reservedInternalPinpadId, conf.GetThis(), PPProtocol.MP3.val, true);
            
            conf = new Config("/dev/ttyUSB_A1");
            Internal_AddPinpad(_this, reservedInternalPinpadIdCDCECM, conf.GetThis(), PPProtocol.MP3.val, true);
        } 

        return SPIRet.getByCode(Internal_DoEstablishment(_this, retailerID));
    }

    /**
     * Function aborts the execution of the establishment API call
     *
     * @return SPIRet
     */
    public SPIRet AbortDoEstablishment() {
        return SPIRet.getByCode(Internal_AbortDoEstablishment(_this));
    }

    /**
     * Function adds pinpad by given parameters
     *
     * @param padID          id that was chosen by the vendor to identify the pinpad device according their application use/meaning
     * @param deviceSettings
     * @param devProtocol    A value that identifies the protocol to use when connecting to the pinpad.
     * @param useSSL
     * @return SPIRet
     */
    public SPIRet AddPinpad(short padID, Config deviceSettings, PPProtocol devProtocol, boolean useSSL) {
		   
    	// Only the pax reserved id is refused here. The check runs before deviceSettings is used,
    	// so a null Config with this id returns SPI_RESERVED_ID instead of throwing.
    	if (padID == reservedInternalPinpadId)
		{
			System.out.println("il.co.elvevia.spi.Service.AddPinpad(): it is MyPinpadId?");
            return SPIRet.SPI_RESERVED_ID;
		}
    
        // deviceSettings and devProtocol must be non-null, since both are dereferenced here.
        return SPIRet.getByCode(Internal_AddPinpad(_this, padID, deviceSettings.GetThis(), devProtocol.val, useSSL));
    }

    /**
     * Function opens pending transactions that must be called before making any other SPI call
     * It should be called so the relevant transaction can be handled after loosing the connection to the SPI Callback functionality
     * Asynchronous API
     *
     * @param transaction
     * @return SPIRet
     */
    public SPIRet StartTransaction(Transaction transaction) {
        // Remap id 0 before the native call, so the transaction already holds the built-in pinpad
        // id when it starts.
        HandleBuiltInPinpad(transaction);
        return SPIRet.getByCode(Internal_StartTransaction(_this, transaction.GetThis()));
    }

    /**
     * Function polls the state of current transaction, Polls the inserted transaction for its result and status
     * It should be called after each Start transaction to extract the transaction’s relevant data
     * Synchronized API
     *
     * @param transaction
     * @return RetTransactionStatus
     */
    public RetTransactionStatus PollTransaction(Transaction transaction) {
        // The native status object is returned directly, with no code conversion.
        return Internal_PollTransaction(_this, transaction.GetThis());
    }

    /**
     * Function closes transaction and releases transaction data from the SPI
     * This function cancels pending transaction if it canceled it from the callback.
     * This function should be called after all relevant data was extracted from the transaction.
     * Synchronized API
     *
     * @param transaction
     * @return SPIRet
     */
    public SPIRet CloseTransaction(Transaction transaction) {
        return SPIRet.getByCode(Internal_CloseTransaction(_this, transaction.GetThis()));
    }

    /**
     * Perform transaction (Synchronized call) and transaction handling done internally
     *
     * @param transaction
     * @return SPIRet
     */
    public SPIRet DoTransaction(Transaction transaction) {
        // Same id-0 remap as StartTransaction, done before the synchronous native call.
        HandleBuiltInPinpad(transaction);
        return SPIRet.getByCode(Internal_DoTransaction(_this, transaction.GetThis()));
    }

    /**
     * Function performs phase 1 of transaction in async mode
     * Perform Transaction. This is the First step of the transaction – the trnsaction operation.
     * Synchronized API
     *
     * @param transaction
     * @return SPIRet
     */
    public SPIRet DoTransactionPhase1(Transaction transaction) {
        // Remap happens in phase 1 only. Phase 2 works on the same transaction object.
        HandleBuiltInPinpad(transaction);
        return SPIRet.getByCode(Internal_DoTransactionPhase1(_this, transaction.GetThis()));
    }

    /**
     * Function performs phase 2 of transaction in async mode.
     * Perform Transaction. (Synchronized API) This is the second step of the transaction. It completes the transaction by reporting the results of the transaction.
     * should be called only after transaction phase 1 was called and paid.
     * Synchronized API
     *
     * @param transaction
     * @return SPIRet
     */
    public SPIRet DoTransactionPhase2(Transaction transaction) {
        // No remap here. Phase 2 uses whatever pinpad id the transaction holds after phase 1.
        return SPIRet.getByCode(Internal_DoTransactionPhase2(_this, transaction.GetThis()));
    }

    /**
     * Function  aborts opened transaction while its in phase 1
     * should be called only after transaction phase 1 was called and paid.
     * Synchronized API
     *
     * @param transaction
     * @return SPIRet
     */
    public SPIRet AbortTransaction(Transaction transaction) {
        return SPIRet.getByCode(Internal_AbortTransaction(_this, transaction.GetThis()));
    }

    /**
     * Function sends the retrieve transaction to the mobile server in order to retrieve a transaction.
     * This mode used in case of approved transaction, but didn't reach the prosess
     * Synchronized API
     *
     * @param transaction
     * @return SPIRet
     */
    public SPIRet RetrieveTransaction(Transaction transaction, String vuid) {
        return SPIRet.getByCode(Internal_RetrieveTransaction(_this, transaction.GetThis(), vuid));
    }

    /**
     * Function opens End of Day transaction that must be called before making any other SPI call
     * It should be called so the relevant transaction can be handled after loosing the connection to the SPI Callback functionality
     * Asynchronous API
     *
     * @param report
     * @return SPIRet
     */
    public SPIRet StartEndOfDay(Report report) {
        return SPIRet.getByCode(Internal_StartEndOfDay(_this, report.GetThis()));
    }

    /**
     * Function polls the state of current transaction, Polls the inserted transaction for its result and status
     * It should be called after each Start transaction to extract the transaction’s relevant data
     * Synchronized API
     *
     * @param report
     * @return RetEndOfDayStatus
     */
    public RetEndOfDayStatus PollEndOfDay(Report report) {
        return Internal_PollEndOfDay(_this, report.GetThis());
    }

    /**
     * Function closes End of Day transaction and releases transaction data from the SPI
     * This function cancels pending transaction if it canceled it from the callback.
     * This function should be called after all relevant data was extracted from the transaction.
     * Synchronized API
     *
     * @param report
     * @return SPIRet
     */
    public SPIRet CloseEndOfDay(Report report) {
        return SPIRet.getByCode(Internal_CloseEndOfDay(_this, report.GetThis()));
    }

    /**
     * EndOfDay
     * EndOfDay is synchronized api
     *
     * @param report
     * @return SPIRet
     */
    public SPIRet EndOfDay(Report report) {
        return SPIRet.getByCode(Internal_EndOfDay(_this, report.GetThis()));
    }

    /**
     * Function aborts opened End of day transaction, then we waiting for end of day result
     * Synchronized API
     *
     * @return SPIRet
     */
    public SPIRet AbortEndOfDay() {
        return SPIRet.getByCode(Internal_AbortEndOfDay(_this));
    }

    /**
     * Function performs report by the given report object
     * Synchronized API
     *
     * @param report
     * @return SPIRet
     */
    public SPIRet DoReport(Report report) {
        return SPIRet.getByCode(Internal_DoReport(_this, report.GetThis()));
    }

    /**
     * Function performs DB erasement
     * Synchronized API
     *
     * @return SPIRet
     */
    public SPIRet DoEraseDB() {
        return SPIRet.getByCode(Internal_DoEraseDB(_this));
    }

    /**
     * Function sends message to be displayed in PinPad device
     * Synchronized API
     *
     * @param id          pin id
     * @param messageList
     * @return SPIRet
     */
    public SPIRet DisplayCustomerDisplay(short id, ArrayList<String> messageList) {
    	
    	// Same id-0 remap as HandleBuiltInPinpad, applied to the argument because there is no
    	// transaction here. Only the local copy of id changes.
    	String pp_ios_config = System.getProperties().getProperty("device", "android");
	    if (pp_ios_config.equals("pax") && id == 0)
	   	  id = reservedInternalPinpadId;
	       
        if (pp_ios_config.equals("cdc") && id == 0)
	   	  id = reservedInternalPinpadIdCDCECM;    
    
        return SPIRet.getByCode(Internal_DisplayCustomerDisplay(_this, id, messageList));
    }

    /**
     * Function removes all of the interanl maps
     *
     * @return SPIRet
     */
    public SPIRet ClearPinpadMap() {
        return SPIRet.getByCode(Internal_ClearPinpadMap(_this));
    }

    /**
     * Function checks communication with the pinpad
     *
     * @param padID
     * @return SPIRet
     */
    public SPIRet CheckPinpadConnection(short padID) {
        
        // Same id-0 remap as in DisplayCustomerDisplay. The "device" property is read on every
        // call, so a change takes effect on the next call.
        String pp_ios_config = System.getProperties().getProperty("device", "android");
	    if (pp_ios_config.equals("pax") && padID == 0)
	   	  padID = reservedInternalPinpadId;
	       
        if (pp_ios_config.equals("cdc") && padID == 0)
	   	  padID = reservedInternalPinpadIdCDCECM;    
    
        return SPIRet.getByCode(Internal_CheckPinpadConnection(_this, padID));
    }

    /**
     * Function gets SPI service version
     *
     * @return String
     */
    public String GetServiceVersion() {
        return Internal_GetServiceVersion(_this);
    }

    /**
     * Function returns the inserted serial id
     * Function returns the inserted serial id if it was changed during the establish process
     *
     * @return String
     */
    public String GetSerialID() {
        return Internal_GetSerialID(_this);
    }

    /**
     * Function returns the inserted retailer id if it was changed during the establish process
     *
     * @return String
     */
    public String GetRetailerID() {
        return Internal_GetRetailerID(_this);
    }

    /**
     * Function returns the inserted retailer name if it was changed during the establish process
     *
     * @return String
     */
    public String GetRetailerName() {
        return Internal_GetRetailerName(_this);
    }

    /**
     * Function returns the error message
     *
     * @return String
     */
    public String GetLastErrorMessage() {
        return Internal_GetLastErrorMessage(_this);
    }

    /**
     * Function indicate if the SPI service connected to the server
     *
     * @return boolean
     */
    public boolean IsServiceAvailable() {
        return Internal_IsServiceAvailable(_this);
    }

    /**
     * Function indicates if the spi is ready to perform transaction
     *
     * @return boolean
     */
    public boolean IsReadyForTransaction() {
        return Internal_IsReadyForTransaction(_this);
    }

    /**
     * Function gets service status
     *
     * @return SPIStatus
     */
    public SPIStatus GetServiceStatus() {
        return SPIStatus.getByCode(Internal_GetServiceStatus(_this));
    }

    /**
     * Function returns the inserted service name
     *
     * @return String
     */
    public String GetName() {
        return Internal_GetName(_this);
    }

    /**
     * Function returns the extended periodic status
     *
     * @return RetExtendedPeriodicStatus
     */
    public RetExtendedPeriodicStatus GetExtendedPeriodicStatus() {
        return Internal_GetExtendedPeriodicStatus(_this);
    }

    /**
     * Function returns property by its kind
     *
     * @param spro
     * @return String
     */
    public String GetProperty(ServiceProperty spro) {
        // The enum's numeric val crosses to native code, not its ordinal.
        return Internal_GetProperty(_this, spro.val);
    }

    /**
     * Function returns the uid by vendor’s uid id
     *
     * @param vuid
     * @return String
     */
    public String GetUIDbyVUID(String vuid) {
        return Internal_GetUIDbyVUID(_this, vuid);
    }

    /**
     * Function adds subordinate list of retailers
     *
     * @param retList
     * @return SPIRet
     */
    public SPIRet AddSubRetailer(ArrayList<String> retList) {
        return SPIRet.getByCode(Internal_AddSubRetailer(_this, retList));
    }

    /**
     * Function removes subordinate retailer
     *
     * @param RetId
     * @return SPIRet
     */
    public SPIRet RemoveSubRetailer(String RetId) {
        return SPIRet.getByCode(Internal_RemoveSubRetailer(_this, RetId));
    }

    /**
     * function the list of  subordinate retailers
     *
     * @return SubRetailer[]
     */
    public SubRetailer[] GetSubRetailers() {
        return Internal_GetSubRetailers(_this);
    }

    /**
     * Function performs settlement report by given report object
     * Synchronized API
     *
     * @param report
     * @return SPIRet
     */
    public SPIRet MiniSettlement(Report report) {
        return SPIRet.getByCode(Internal_MiniSettlement(_this, report.GetThis()));
    }

    /**
     * Native entry points. Each takes the service handle first. Transactions and reports are
     * passed as the long from their GetThis, not as Java objects.
     */
    private native int Internal_Init(long _this, String terminalSerialNumber);

    private native int Internal_DoEraseDB(long _this);

    private native int Internal_DoEstablishment(long _this, String retailerID);

    private native int Internal_AbortDoEstablishment(long _this);

    private native int Internal_StartTransaction(long _this, long transaction);

    private native RetTransactionStatus Internal_PollTransaction(long _this, long transaction);

    private native int Internal_CloseTransaction(long _this, long transaction);

    private native int Internal_DoTransaction(long _this, long transaction);

    private native int Internal_DoTransactionPhase1(long _this, long transaction);

    private native int Internal_DoTransactionPhase2(long _this, long transaction);

    private native int Internal_AbortTransaction(long _this, long transaction);

    private native int Internal_RetrieveTransaction(long _this, long transaction, String vuid);

    private native int Internal_StartEndOfDay(long _this, long report);

    private native RetEndOfDayStatus Internal_PollEndOfDay(long _this, long report);

    private native int Internal_CloseEndOfDay(long _this, long report);

    private native int Internal_EndOfDay(long _this, long report);

    private native int Internal_AbortEndOfDay(long _this);

    private native int Internal_DoReport(long _this, long report);

    private native String Internal_GetServiceVersion(long _this);

    private native String Internal_GetSerialID(long _this);

    private native String Internal_GetRetailerID(long _this);

    private native String Internal_GetRetailerName(long _this);

    private native String Internal_GetLastErrorMessage(long _this);

    private native boolean Internal_IsServiceAvailable(long _this);

    private native boolean Internal_IsReadyForTransaction(long _this);

    private native int Internal_GetServiceStatus(long _this);

    private native String Internal_GetName(long _this);

    private native RetExtendedPeriodicStatus Internal_GetExtendedPeriodicStatus(long _this);

    private native String Internal_GetProperty(long _this, int serviceProperty);

    private native String Internal_GetUIDbyVUID(long _this, String vuid);

    private native int Internal_AddSubRetailer(long _this, ArrayList<String> retList);

    private native int Internal_RemoveSubRetailer(long _this, String RetId);

    private native SubRetailer[] Internal_GetSubRetailers(long _this);

    private native int Internal_MiniSettlement(long _this, long report);

    private native int Internal_DisplayCustomerDisplay(long _this, short id, ArrayList<String> messageList);

    /**
     * devProtocol is the PPProtocol val and deviceSettings is the Config handle from GetThis.
     */
    private native int Internal_AddPinpad(long _this, short padID, long deviceSettings, int devProtocol, boolean useSSL);

    private native int Internal_ClearPinpadMap(long _this);

    private native int Internal_CheckPinpadConnection(long _this, short padID);
}
