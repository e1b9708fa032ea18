/*
 * Wraps a transaction whose state lives in native code behind a Java object. Each constructor asks
 * native code for a handle and passes it to SetThis. Every other method forwards GetThis() and its
 * own arguments to a matching private native Internal_ method. Setters that return SPIRet convert
 * the native int status with SPIRet.getByCode, and enum getters decode native int codes the same
 * way. Strings, longs, booleans and arrays come back unchanged. A caller builds an instance with
 * one constructor, configures it with the SetAs and Set methods, reads values with the Get, Was
 * and Is methods, and calls Destroy to release the native side; the class declares no fields of
 * its own.
 */
package il.co.elvevia.spi;

import java.util.ArrayList;

/**
 * Destroy, required by IDestroyable, is the only method here that hands the handle to
 * Internal_Destroy; nothing in this class calls it on its own, so whoever owns an instance must
 * call it.
 */
public class AshraitEMVTransaction extends Transaction implements IDestroyable  {

	/**
	 * The two Internal_Create overloads return a new handle as a long. Every other native method
	 * takes that handle as its first argument. Status-returning setters give back a raw int that
	 * the public wrappers turn into an SPIRet.
	 */
	private native long Internal_Create(long amount,String vendorUID, int currency);

	/**
	 * Creation overload used by the constructor without an amount; the VirtualReason enum is
	 * reduced to its int val before the call.
	 */
	private native long Internal_Create(String vendorUID, int virtual);

	/**
	 * Card-not-present setup passes the card number, expiry, CVV, id and address fields as
	 * separate strings in a single call, with the CardNotPresent type reduced to its int val.
	 */
	private native int Internal_SetAsCNPTransaction(long handle , int type , String CardNumber ,String ExpDate , String CVV ,String Id ,String Address , String city , String Zip);

	private native void Internal_Destroy(long handle);

	private native int Internal_SetAsInternetTransaction(long handle , int eci , String cavvucaf , String xid , String cap_dpa);

	private native int Internal_SetMSRData(long handle , String data);

	private native int Internal_SetAsRefund(long handle);

	private native int Internal_SetAsCashback(long handle , int amt);

	private native int Internal_SetAsCash(long handle);

	private native int Internal_SetAsChargePrepaid(long handle  ,int type , long units);

	private native int Internal_SetAsUnChargePrepaid(long handle  , int type);

	/**
	 * Three native overloads share this name and differ only in parameter types and order. Java
	 * picks one from the static argument types at each call site in the public
	 * SetAsSingleStandingPayment wrappers.
	 */
	private native int Internal_SetAsSingleStandingPayment(long handle, String originUID, int StandingPayment, int NoOfPayments, String solekAuthNum, String issuerAuthNum, long sum);

	private native int Internal_SetAsSingleStandingPayment(long handle, String originUID, int StandingPayment, String solekAuthNum, String issuerAuthNum, long sum);

	private native int Internal_SetAsSingleStandingPayment(long handle, String originUID, long totalAmount, int StandingPayment, String solekAuthNum, String issuerAuthNum, long sum);

	private native int Internal_SetAsCreditTransaction(long handle , int noOfPayments);

	private native int Internal_SetAsPaymentsTransaction(long handle , int noOfPayments, long firstPayment, int creditTerms);

	private native int Internal_SetAsSpecialCredit(long handle);

	private native int Internal_SetAsImmediateCredit(long handle);

	/**
	 * These overloads are told apart by a long versus an int second parameter, plus a
	 * four-argument form; the public wrappers show how literal types steer the choice.
	 */
	private native int Internal_SetAsIPayTransaction(long handle , long moneyAmount);

	private native int Internal_SetAsIPayTransaction(long handle , int percents);

	private native int Internal_SetAsIPayTransaction(long handle , int type , long moneyAmount , long unitsAmount);

	private native int Internal_SetForeignCurrency(long handle , int isoCode, long conversionAmount, long changeRate);

	private native int Internal_SetIsracardGift(long handle , String offerCode , String giftNumber);

	private native int Internal_SetTip(long handle , long amt);

	private native int Internal_SetDeferMonths(long handle , int months);

	private native int Internal_SetDueDate(long handle , String date);

	private native int Internal_SetOfferCode(long handle , String code);

	private native int Internal_SetToForceOfflineApproval(long handle);

	private native int Internal_SetToForceOnlineAuthorization(long handle);

	private native int Internal_SetAsSelfService(long handle);

	private native int Internal_SetFullAddress(long handle , String   Address , String   city , String   zipCode);

	private native int Internal_SetZipCode(long handle , String ZipCode);

	private native int Internal_SetAsPreAuthorization(long handle);

	private native int Internal_CompletePreAuthorization(long handle , String   uidOfPreauthorisationTran);

	private native int Internal_SetAuthorizationNumber(long handle , String   number);

	private native int Internal_SetAsPetrol(long handle , int type ,long   amount,long   amount2,long   amount3,long   meterReading,String   mile,long model);

	/**
	 * The ArrayList object itself is handed to native code, so native code reads the caller's own
	 * list.
	 */
	private native int Internal_SetAsSwipeData(long handle , short deviceId,ArrayList<String>   delimitedAnswers,long   timeOutSeconds);

	private native int Internal_SetAsCancelTransaction(long handle , String   uidOfOriginalTran);

	private native int Internal_SetAsCancelPreAuthorization(long handle , String   uidOfPreauthorisationTran);

	private native int Internal_SetBalaceData(long handle , int   currencyType);

	/**
	 * The three overloads take a long amount, an int count or neither, and all take the month
	 * frequency as a byte.
	 */
	private native  int Internal_SetAsGenerateStandingOrder(long handle, long totalAmount, byte frequncyMonth);

	private native  int Internal_SetAsGenerateStandingOrder(long handle, int totalStandingOrdersCount, byte frequncyMonth);

	private native  int Internal_SetAsGenerateStandingOrder(long handle, byte frequncyMonth);

	/**
	 * Result queries return native values as they are, except int codes, which the public getters
	 * map to enums.
	 */
	private native boolean Internal_WasSuccessful(long handle);

	private native ReceiptLine[] Internal_GetMerchentRecipt(long handle);

	private native ReceiptLine[] Internal_GetCustomerRecipt(long handle);

	private native String Internal_GetSolekAuthNum(long handle);

	private native String Internal_GetIssuerAuthNum(long handle);

	private native int Internal_GetAuthCodeIssuer(long handle);

	private native String Internal_GetSystemTraceNum(long handle);

	private native String Internal_GetSwipeData(long handle);

	private native String Internal_GetMaskedPan(long handle);

	private native String Internal_GetMaskedPanOriginalLength(long handle);

	private native String Internal_GetRRN(long handle);

	private native int Internal_GetSolek(long handle);

	private native int Internal_GetMutag(long handle);

	private native int Internal_GetManpik(long handle);

	private native int Internal_GetPanEntryMode(long handle);

	private native int Internal_GetCreditTerms(long handle);

	private native int Internal_GetTranType(long handle);

	private native String Internal_GetCompanyBussinessNumber(long handle);

	private native int Internal_GetNoOfPayments(long handle);

	private native long Internal_GetFirstPayment(long handle);

	private native long Internal_GetNotFirstPayment(long handle);

	private native long Internal_GetTip(long handle);

	private native RetBalanceInformation Internal_GetBalanceInformation(long handle);

	private native int Internal_SetLoyaltyAmount(long handle , long amount);

	/**
	 * Returns raw int codes; GetAvilibleCreditTerms maps them one by one to CreditTerms.
	 */
	private native int[] Internal_GetAvilibleCreditTerms(long handle);

	private native int Internal_GetMinimumCreditPaymentsAvilible(long handle);

	private native int Internal_GetMaximumCreditPaymentsAvilible(long handle);

	private native long Internal_GetMinimumAmountForCreditPayment(long handle);

	private native int Internal_GetMaximumPaymentsAvilible(long handle);

	private native boolean Internal_WasPhase1(long handle);

	private native String Internal_GetUID(long handle);

	private native int Internal_GetMissingEvent(long handle);

	private native int Internal_GetExtendedEMVStatus(long handle);

	private native String Internal_GetToken(long handle);

	private native String Internal_GetTokenizedPAN(long handle);

	private native long Internal_GetAuthorizedAmount(long handle);

	private native RetGetSolekInformation Internal_GetSolekInformation(long handle);

	/**
	 * These setters return void, so their public wrappers have no status to hand back, unlike the
	 * int-returning setters above.
	 */
	private native void Internal_SetDisplayLanguage(long handle, int language);

	private native void Internal_SetAdditionalInformation(long handle, String additionalInfo);

	private native void Internal_SetCVV(long handle, String cvv);

	private native void Internal_SetCardHolderId(long handle, String cardHolderId);

	private native void Internal_SetSubRetailer(long handle, String subRetailer);

	private native void Internal_SetMutav(long handle, String mutav);

	private native String Internal_GetMutav(long handle);

	private native  String Internal_GetCardExpiryDate(long handle);

	private native String Internal_GetCardName(long handle);

	private native int Internal_SetSettelmentRecord(long handle, String settelmentRecord, String systemTraceReversedTransaction);

	private native int Internal_SetSystemTrace(long handle, String systemTrace);

	private native String Internal_GetSettelmentRecord(long handle);

	private native boolean Internal_IsClub(long handle);

	private native  boolean Internal_IsPrepaid(long handle);

	private native boolean Internal_IsCombinedCard(long handle);

	private native boolean Internal_IsCvvRequiered(long handle);

	private native boolean Internal_IsCardHoderIdRequiered(long handle);

	private native String Internal_GetClubNumber(long handle);

	private native String Internal_GetIsracardClubNumber(long handle);

	private native String Internal_GetIsracardGroup(long handle);

	private native int Internal_SetAsCardless(long handle);

	private native String Internal_GetPaymentAggregatorValue(long handle, String schemeCode);

	private native void Internal_SetPaymentAggregatorValue(long handle, String schemeCode, String value);

	private native void Internal_SetCustomData(long handle, String key, String value);

	private native void Internal_SetZData(long handle, int zData);

	private native String Internal_GetMiniSettelemntAckNumber(long handle);

	private native String[] Internal_GetMiniSettelemntTransactions(long handle);

	private native int Internal_GetTranKinds(long handle);

	private native String Internal_GetAuthorizationCommStat(long handle);

	private native String Internal_GetMiniSettelmentCommStat(long handle);



	/**
	 * Creates the native transaction from an amount and vendor UID and passes the returned handle
	 * to SetThis. The Currency is reduced to currency.val, so a null currency throws
	 * NullPointerException before any native call.
	 */
	public AshraitEMVTransaction(long amount, String vendorUID, Currency currency)
	{
		SetThis(Internal_Create(amount,vendorUID,currency.val));
	}

	/**
	 * Constructor without an amount; the VirtualReason val is passed as the int argument of the
	 * second Internal_Create overload.
	 */
	public AshraitEMVTransaction(String vendorUID, VirtualReason virtual)
	{
		SetThis(Internal_Create(vendorUID,virtual.val));
	}


	/**
	 * Passes the current handle to Internal_Destroy so native code can release the transaction.
	 */
	@Override
	public void Destroy() {
		Internal_Destroy(GetThis());
	}

	/**
	 * Like every wrapper here that takes an enum, this reads type.val before the native call. A
	 * null type therefore throws NullPointerException and native code is never reached.
	 */
	public SPIRet SetAsCNPTransaction (CardNotPresent type , String CardNumber , String ExpDate , String CVV , String Id ,String Address , String city , String Zip) {
		return SPIRet.getByCode(Internal_SetAsCNPTransaction(GetThis(),type.val,CardNumber,ExpDate,CVV,Id,Address,city,Zip));
	}

	public SPIRet SetAsInternetTransaction (ECI eci, String cavvucaf, String xid, String cap_dpa) {
		return SPIRet.getByCode(Internal_SetAsInternetTransaction(GetThis(),eci.val,cavvucaf,xid,cap_dpa));
	}

	public SPIRet SetMSRData(String data) {

		return SPIRet.getByCode(Internal_SetMSRData(GetThis(), data));
	}

	public SPIRet SetAsRefund() {

		return SPIRet.getByCode(Internal_SetAsRefund(GetThis()));
	}

	/**
	 * The cashback amount is an int, while most other amounts in this class are long, so values
	 * above Integer.MAX_VALUE cannot be passed here.
	 */
	public SPIRet SetAsCashback(int amt) {
		return SPIRet.getByCode(Internal_SetAsCashback(GetThis(), amt));
	}

	public SPIRet SetAsCash() {

		return SPIRet.getByCode(Internal_SetAsCash(GetThis()));
	}

	/**
	 * Forwards the IPay type as its int val together with a long unit count.
	 */
	public SPIRet SetAsChargePrepaid(IPay type, long units) {
		return SPIRet.getByCode(Internal_SetAsChargePrepaid(GetThis(), type.val, units));
	}

	public SPIRet SetAsUnChargePrepaid(IPay type) {
		return SPIRet.getByCode(Internal_SetAsUnChargePrepaid(GetThis(), type.val));
	}

	/**
	 * Overload without a total; after originUID it binds to the native form whose parameters are
	 * (int, String, String, long).
	 */
	public SPIRet SetAsSingleStandingPayment(String originUID, int StandingPayment, String solekAuthNum, String issuerAuthNum, long sum) {
		return SPIRet.getByCode(Internal_SetAsSingleStandingPayment(GetThis(), originUID, StandingPayment, solekAuthNum, issuerAuthNum, sum));
	}

	/**
	 * Chosen when the second argument is a long: SetAsSingleStandingPayment(uid, 5000L, 2, a, b,
	 * 100L) lands here. With the int literal 5000, Java prefers the (int, int) overload below as
	 * the more specific match.
	 */
	public SPIRet SetAsSingleStandingPayment(String originUID, long totalAmount, int StandingPayment, String solekAuthNum, String issuerAuthNum, long sum) {
		return SPIRet.getByCode(Internal_SetAsSingleStandingPayment(GetThis(), originUID,totalAmount,StandingPayment,solekAuthNum, issuerAuthNum, sum));
	}

	/**
	 * Selected whenever both values after originUID are ints, e.g. (uid, 12, 3, a, b, 100L), and
	 * forwards them to the native overload that has two int parameters.
	 */
	public SPIRet SetAsSingleStandingPayment(String originUID, int totalNumberOfPayments, int StandingPayment, String solekAuthNum, String issuerAuthNum, long sum) {
		return SPIRet.getByCode(Internal_SetAsSingleStandingPayment(GetThis(), originUID,totalNumberOfPayments,StandingPayment,solekAuthNum,issuerAuthNum, sum));
	}


	public SPIRet SetAsCreditTransaction(int noOfPayments) {
		return SPIRet.getByCode(Internal_SetAsCreditTransaction(GetThis(), noOfPayments));
	}


	/**
	 * creditTerms is passed as PaymentLinked.val, while noOfPayments and firstPayment go through
	 * unchanged.
	 */
	public SPIRet SetAsPaymentsTransaction(int noOfPayments, long firstPayment, PaymentLinked creditTerms)
	{
		return SPIRet.getByCode(Internal_SetAsPaymentsTransaction(GetThis(),noOfPayments,firstPayment,creditTerms.val));
	}

	public SPIRet SetAsSpecialCredit()
	{
		return SPIRet.getByCode(Internal_SetAsSpecialCredit(GetThis()));
	}


	public SPIRet SetAsImmediateCredit()
	{
		return SPIRet.getByCode(Internal_SetAsImmediateCredit(GetThis()));

	}

	/**
	 * Chosen for a long argument: SetAsIPayTransaction(50L) reaches this money-amount form, while
	 * SetAsIPayTransaction(50) with an int literal picks the percents overload below.
	 */
	public SPIRet SetAsIPayTransaction(long moneyAmount) {
		return SPIRet.getByCode(Internal_SetAsIPayTransaction(GetThis(), moneyAmount));
	}

	/**
	 * Any int variable or literal lands here even if it holds a money amount, so a money amount
	 * must be passed as a long to reach the overload above.
	 */
	public SPIRet SetAsIPayTransaction(int percents) {
		return SPIRet.getByCode(Internal_SetAsIPayTransaction(GetThis(), percents));
	}

	public SPIRet SetAsIPayTransaction(IPay type, long moneyAmount, long unitsAmount) {
		return SPIRet.getByCode(Internal_SetAsIPayTransaction(GetThis(), type.val, moneyAmount,unitsAmount));
	}

	/**
	 * All three values go to native code as given; the Java side does no conversion of the rate or
	 * the amount.
	 */
	public SPIRet SetForeignCurrency(int isoCode, long conversionAmount, long changeRate){
		return SPIRet.getByCode(Internal_SetForeignCurrency(GetThis(), isoCode, conversionAmount, changeRate));
	}

	public SPIRet SetIsracardGift(String offerCode, String giftNumber) {
		return SPIRet.getByCode(Internal_SetIsracardGift(GetThis(), offerCode, giftNumber));

	}

	public SPIRet SetTip(long amt) {

		return SPIRet.getByCode(Internal_SetTip(GetThis(), amt));

	}

	public SPIRet SetDeferMonths(int months){
		return SPIRet.getByCode(Internal_SetDeferMonths(GetThis(), months));

	}

	public SPIRet SetDueDate (String date){

		return SPIRet.getByCode(Internal_SetDueDate(GetThis(), date));
	}

	public SPIRet SetOfferCode(String code){

		return SPIRet.getByCode(Internal_SetOfferCode(GetThis(), code));
	}



	public SPIRet SetToForceOfflineApproval(){

		return SPIRet.getByCode(Internal_SetToForceOfflineApproval(GetThis()));
	}

	public SPIRet SetToForceOnlineAuthorization(){

		return SPIRet.getByCode(Internal_SetToForceOnlineAuthorization(GetThis()));
	}

	public SPIRet SetAsSelfService(){

		return SPIRet.getByCode(Internal_SetAsSelfService(GetThis()));
	}

	public SPIRet SetFullAddress(String Address, String city, String zipCode){

		return SPIRet.getByCode(Internal_SetFullAddress(GetThis(), Address, city, zipCode));
	}

	public SPIRet SetZipCode(String zipCode){

		return SPIRet.getByCode(Internal_SetZipCode(GetThis(), zipCode));
	}

	public SPIRet SetAsPreAuthorization(){

		return SPIRet.getByCode(Internal_SetAsPreAuthorization(GetThis()));
	}

	/**
	 * The uid argument names an earlier transaction; GetUID below is the accessor that returns a
	 * transaction's UID string.
	 */
	public SPIRet CompletePreAuthorization(String uid){

		return SPIRet.getByCode(Internal_CompletePreAuthorization(GetThis(), uid));
	}

	public SPIRet SetAuthorizationNumber(String authNumber){

		return SPIRet.getByCode(Internal_SetAuthorizationNumber(GetThis(), authNumber));
	}

	/**
	 * Parameters change names on the way to native code. By position, gasolineLiter, oilLiter,
	 * oilAmount, speedometer, carNumber and service become amount, amount2, amount3, meterReading,
	 * mile and model.
	 */
	public SPIRet SetAsPetrol(GasolineType gasolineType, long gasolineLiter, long oilLiter, long oilAmount, long speedometer, String carNumber, long service)
	{
		return SPIRet.getByCode(Internal_SetAsPetrol(GetThis(), gasolineType.val, gasolineLiter, oilLiter, oilAmount, speedometer, carNumber,service));
	}

	/**
	 * displayMessages is the list native code receives as delimitedAnswers, and the timeout is a
	 * long count of seconds.
	 */
	public SPIRet SetAsSwipeData(short deviceId , ArrayList<String> displayMessages , long timeOutSeconds){

		return SPIRet.getByCode(Internal_SetAsSwipeData(GetThis(), deviceId, displayMessages,timeOutSeconds));
	}

	/**
	 * originalUID names the transaction being cancelled and is passed through unchanged.
	 */
	public SPIRet SetAsCancelTransaction(String originalUID){

		return SPIRet.getByCode(Internal_SetAsCancelTransaction(GetThis(), originalUID));
	}

	public SPIRet SetAsCancelPreAuthorization(String originalUID){

		return SPIRet.getByCode(Internal_SetAsCancelPreAuthorization(GetThis(), originalUID));
	}

	public SPIRet SetBalaceData(IPay type){

		return SPIRet.getByCode(Internal_SetBalaceData(GetThis(), type.val));
	}


	/**
	 * Picked when the first argument is a long; an int literal selects the (int, byte) overload
	 * below. frequncyMonth is a byte, so an int value needs a cast, e.g.
	 * SetAsGenerateStandingOrder(1200L, (byte) 1).
	 */
	public SPIRet SetAsGenerateStandingOrder(long totalAmount, byte frequncyMonth)
	{
		return SPIRet.getByCode(Internal_SetAsGenerateStandingOrder(GetThis(),totalAmount,frequncyMonth));
	}

	/**
	 * Selected for an int count such as SetAsGenerateStandingOrder(12, (byte) 1).
	 */
	public SPIRet SetAsGenerateStandingOrder(int totalStandingOrdersCount, byte frequncyMonth)
	{
		return SPIRet.getByCode(Internal_SetAsGenerateStandingOrder(GetThis(), totalStandingOrdersCount, frequncyMonth));
	}


	/**
	 * Form that takes only the month frequency, again as a byte.
	 */
	public SPIRet SetAsGenerateStandingOrder(byte frequncyMonth)
	{
		return SPIRet.getByCode(Internal_SetAsGenerateStandingOrder(GetThis(), frequncyMonth));
	}

	public boolean WasSuccessful()
	{
		return Internal_WasSuccessful(GetThis());
	}

	public ReceiptLine[] GetMerchentRecipt()
	{
		return Internal_GetMerchentRecipt(GetThis());
	}



	public ReceiptLine[] GetCustomerRecipt()
	{
		return Internal_GetCustomerRecipt(GetThis());

	}

	public String GetSolekAuthNum()
	{
		return Internal_GetSolekAuthNum(GetThis());
	}

	public String GetIssuerAuthNum()
	{
		return Internal_GetIssuerAuthNum(GetThis());
	}

	/**
	 * Like the other enum getters below, this maps the native int through getByCode. What an
	 * unrecognised code becomes is decided by AuthCodeIssuer.getByCode.
	 */
	public AuthCodeIssuer GetAuthCodeIssuer()
	{
		return AuthCodeIssuer.getByCode(Internal_GetAuthCodeIssuer(GetThis()));
	}

	public String GetSystemTraceNum()
	{
		return Internal_GetSystemTraceNum(GetThis());
	}

	public String GetSwipeData()
	{
		return Internal_GetSwipeData(GetThis());
	}

	public String GetMaskedPan()
	{
		return Internal_GetMaskedPan(GetThis());
	}

	public String GetMaskedPanOriginalLength()
	{
		return Internal_GetMaskedPanOriginalLength(GetThis());
	}

	public String GetRRN()
	{
		return Internal_GetRRN(GetThis());
	}

	public Solek GetSolek()
	{
		return Solek.getByCode(Internal_GetSolek(GetThis()));
	}


	public Mutag GetMutag()
	{
		return Mutag.getByCode(Internal_GetMutag(GetThis()));
	}

	public Manpik GetManpik()
	{
		return Manpik.getByCode(Internal_GetManpik(GetThis()));
	}

	public PanEntryMode GetPanEntryMode()
	{
		return PanEntryMode.getByCode(Internal_GetPanEntryMode(GetThis()));
	}

	public CreditTerms GetCreditTerms()
	{
		return CreditTerms.getByCode(Internal_GetCreditTerms(GetThis()));
	}
	public TransactionType GetTranType()
	{	return TransactionType.getByCode(Internal_GetTranType(GetThis()));
	}

	public String GetCompanyBussinessNumber()
	{
		return Internal_GetCompanyBussinessNumber(GetThis());
	}

	public int GetNoOfPayments()
	{
		return Internal_GetNoOfPayments(GetThis());
	}

	public long GetFirstPayment()
	{
		return Internal_GetFirstPayment(GetThis());
	}

	public long GetNotFirstPayment()
	{
		return Internal_GetNotFirstPayment(GetThis());

	}

	public long GetTip()
	{
		return Internal_GetTip(GetThis());
	}

	public RetBalanceInformation GetBalanceInformation()
	{
		return Internal_GetBalanceInformation(GetThis());
	}

	/**
	 * A status-returning setter placed among the getters; the amount is a long.
	 */
	public SPIRet SetLoyaltyAmount(long amount)
	{
		return SPIRet.getByCode(Internal_SetLoyaltyAmount(GetThis(),amount));
	}

	/**
	 * Builds a CreditTerms array of the same length as the native one: the code at index i becomes
	 * CreditTerms.getByCode(code) at index i. Native codes {1, 3} give two entries in that order,
	 * and an empty native array gives an empty result.
	 */
	public CreditTerms[] GetAvilibleCreditTerms()
	{
		// If native code returned null, reading data.length below would throw
		// NullPointerException.
		int[] data = Internal_GetAvilibleCreditTerms(GetThis());
		CreditTerms[] result = new CreditTerms[data.length];

		for (int i = 0 ; i < data.length ; i++) {
			result[i] = CreditTerms.getByCode(data[i]);
		}
		return result;

	}

	public int GetMinimumCreditPaymentsAvilible()
	{
		return Internal_GetMinimumCreditPaymentsAvilible(GetThis());
	}

	public int GetMaximumCreditPaymentsAvilible()
	{
		return Internal_GetMaximumCreditPaymentsAvilible(GetThis());
	}

	public long GetMinimumAmountForCreditPayment()
	{
		return Internal_GetMinimumAmountForCreditPayment(GetThis());
	}

	public int GetMaximumPaymentsAvilible()
	{
		return Internal_GetMaximumPaymentsAvilible(GetThis());
	}

	public boolean WasPhase1()
	{
		return Internal_WasPhase1(GetThis());
	}

	public String GetUID()
	{
		return Internal_GetUID(GetThis());
	}

	/**
	 * Decodes the native int through MissingEvent.getByCode, as the other enum getters do.
	 */
	public MissingEvent GetMissingEvent()
	{
		return MissingEvent.getByCode(Internal_GetMissingEvent(GetThis()));
	}

	public ExtendedEMVStatus GetExtendedEMVStatus()
	{
		return ExtendedEMVStatus.getByCode(Internal_GetExtendedEMVStatus(GetThis()));
	}

	public String GetToken()
	{
		return Internal_GetToken(GetThis());
	}

	public String GetTokenizedPAN()
	{
		return Internal_GetTokenizedPAN(GetThis());
	}

	public long GetAuthorizedAmount()
	{
		return Internal_GetAuthorizedAmount(GetThis());
	}

	public RetGetSolekInformation GetSolekInformation()
	{
		return Internal_GetSolekInformation(GetThis());
	}

	/**
	 * The language is reduced to its int val; the native call returns nothing, so there is no
	 * status to check.
	 */
	public void SetDisplayLanguage(SPILanguage language)
	{
		Internal_SetDisplayLanguage(GetThis(),language.val);
	}

	public void SetAdditionalInformation(String additionalInfo)
	{
		Internal_SetAdditionalInformation(GetThis(), additionalInfo);
	}

	public void SetCVV(String cvv)
	{
		Internal_SetCVV(GetThis(), cvv);
	}


	public void SetCardHolderId(String cardHolderId)
	{
		Internal_SetCardHolderId(GetThis(),cardHolderId);
	}

	public void SetSubRetailer(String sSubRetailer)
	{
		Internal_SetSubRetailer(GetThis(), sSubRetailer);
	}

	public void SetMutav(String mutav)
	{
		Internal_SetMutav(GetThis(), mutav);
	}

	public String GetMutav()
	{
		return Internal_GetMutav(GetThis());
	}

	public String GetCardExpiryDate()
	{
		return Internal_GetCardExpiryDate(GetThis());
	}

	public String GetCardName()
	{
		return Internal_GetCardName(GetThis());
	}

	/**
	 * Both strings go to native code in one call, and the int status becomes an SPIRet.
	 */
	public SPIRet SetSettelmentRecord(String settelmentRecord, String systemTraceReversedTransaction)
	{
		return SPIRet.getByCode(Internal_SetSettelmentRecord(GetThis(), settelmentRecord, systemTraceReversedTransaction));
	}

	public SPIRet SetSystemTrace(String systemTrace)
	{
		return SPIRet.getByCode(Internal_SetSystemTrace(GetThis(), systemTrace));
	}

	public String GetSettelmentRecord()
	{
		return Internal_GetSettelmentRecord(GetThis());
	}

	public boolean IsClub()
	{
		return Internal_IsClub(GetThis());
	}

	public boolean IsPrepaid()
	{
		return Internal_IsPrepaid(GetThis());
	}

	public boolean IsCombinedCard()
	{
		return Internal_IsCombinedCard(GetThis());
	}

	public boolean IsCvvRequiered()
	{
		return Internal_IsCvvRequiered(GetThis());
	}

	public boolean IsCardHoderIdRequiered()
	{
		return Internal_IsCardHoderIdRequiered(GetThis());
	}

	public String GetClubNumber()
	{
		return Internal_GetClubNumber(GetThis());
	}

	public String GetIsracardClubNumber()
	{
		return Internal_GetIsracardClubNumber(GetThis());
	}

	public String GetIsracardGroup()
	{
		return Internal_GetIsracardGroup(GetThis());
	}

	public SPIRet SetAsCardless()
	{
		return SPIRet.getByCode(Internal_SetAsCardless(GetThis()));
	}

	/**
	 * Takes a schemeCode, the same kind of key that SetPaymentAggregatorValue below takes together
	 * with a value.
	 */
	public String GetPaymentAggregatorValue(String schemeCode)
	{
		return Internal_GetPaymentAggregatorValue(GetThis(),schemeCode);
	}

	public void SetPaymentAggregatorValue(String schemeCode, String value)
	{
		Internal_SetPaymentAggregatorValue(GetThis(),schemeCode, value);
	}

	public void SetCustomData(String key, String value)
	{
		// Key and value go to native code as given; the Java side checks neither.
		Internal_SetCustomData(GetThis(), key ,value);
	}

	/**
	 * Negative values are dropped with no native call and no signal to the caller: SetZData(-1)
	 * does nothing, while SetZData(0) and SetZData(7) reach Internal_SetZData.
	 */
	public void SetZData (int zData)
	{
		if (zData < 0) return;
		Internal_SetZData(GetThis(),zData);
	}

	public String GetMiniSettelemntAckNumber()
	{
		return Internal_GetMiniSettelemntAckNumber(GetThis());
	}

	/**
	 * Returns the native String array as it comes back from the call.
	 */
	public String[] GetMiniSettelemntTransactions()
	{
		return Internal_GetMiniSettelemntTransactions(GetThis());
	}

	public int GetTranKinds()
	{
		return Internal_GetTranKinds(GetThis());
	}

	/**
	 * Both communication-status getters return native strings unchanged, written as one-line forms
	 * of the same forwarding pattern.
	 */
	public String GetAuthorizationCommStat() { return Internal_GetAuthorizationCommStat(GetThis()); }

	public String GetMiniSettelmentCommStat() { return Internal_GetMiniSettelmentCommStat(GetThis()); }

}
