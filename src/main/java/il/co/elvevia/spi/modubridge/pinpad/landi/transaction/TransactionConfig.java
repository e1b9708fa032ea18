/*
 * Holds the settings a card transaction is run with: amount and date, which card interfaces and
 * entry methods are enabled (contact chip, contactless, magnetic stripe, manual entry, scanner),
 * PIN length limits, rule bytes and timeouts, whether online authorisation is forced, and which
 * flow type applies. Each field is read and written only through its own getter and setter, with
 * no checks across fields, so the object is shared mutable state. The caller sets whatever differs
 * from the defaults and then hands the object on to the code that reads it. No call order is
 * imposed, and a value read before it is set is its field default.
 */
package il.co.elvevia.spi.modubridge.pinpad.landi.transaction;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;

/**
 * A plain mutable bean: it has only the implicit no-argument constructor, so every field starts at
 * the initialiser shown or at the Java default (false, 0 or null). Setters store values as given
 * without range or consistency checks.
 */
public class TransactionConfig {

    /**
     * Values meant for transactionType; the field defaults to the first of them,
     * TRANSACTION_TYPE_CONTACT_FULL (0).
     */
    public static final int TRANSACTION_TYPE_CONTACT_FULL = 0;
    public static final int TRANSACTION_TYPE_CONTACT_SIMPLE = 1;
    public static final int TRANSACTION_TYPE_ECLOG = 2;
    public static final int TRANSACTION_TYPE_ICLOG = 3;
    /**
     * Unlike its neighbours this constant is private, so code outside this class can only pass the
     * literal 4 to setTransactionType to select it.
     */
    private static final int TRANSACTION_TYPE_RECOVERY = 4;
    public static final int TRANSACTION_TYPE_BALANCE = 5;

    /**
     * With SOURCE retention the compiler discards this marker, so it has no effect at run time,
     * and setTransactionType accepts any int, including values outside 0 to 5.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TransactionType {
    }

    /**
     * The unit of the amount is not fixed here; the long is stored and returned unchanged. It
     * defaults to 0 until setAmount is called.
     */
    private long amount;
    /**
     * Stays null until setTransactionDate is called; the Date reference is kept, not copied, so
     * later changes to that Date object show up here.
     */
    private Date transactionDate;
    private boolean contactIcCardSupported;
    /**
     * Contactless reading starts enabled, while contact chip, magnetic stripe and manual entry
     * start disabled (Java default false) and must be switched on explicitly.
     */
    private boolean contactlessIcCardSupported = true;
    /**
     * Held as a byte but set only from a boolean: setContactlessCardSelectAppFlag(true) stores 1
     * and false stores 0, so after construction or any setter call it is always 0 or 1.
     */
    private byte contactlessCardSelectAppFlag = 0;
    private boolean magCardSupported;
    private boolean manuallyInputSupported;
    private boolean scannerSupported = false;
    private boolean scannerManuallyInputSupported = false;
    private boolean scanCodeFront = false;
    private boolean onlineNeeded = true;
    private boolean pinInputNeeded = true;
    private boolean pinInputMust = false;
    /**
     * A Boolean object rather than a primitive; it starts as false, but the setter accepts null,
     * and a caller that unboxes a null result of isCvmNeeded into boolean gets a
     * NullPointerException.
     */
    private Boolean cvmNeeded = false;
    private String transactionCode;
    /**
     * Default PIN length bounds are 4 and 12; the setters do not check that the minimum stays at
     * or below the maximum.
     */
    private long minPinLength = 4;
    private long maxPinLength = 12;
    /**
     * whether a PIN is required when the card on-line only for balance
     */
    private boolean balanceNeeded;
    /**
     * whether need to sign when the transaction ends
     */
    private Boolean signatureNeeded;

    /**
     * certificate type
     */
    private String certificate;
    /**
     * 是否支持QPboc
     */
    private boolean contactlessQPbocSupported;
    /**
     * 是否支持PayPass(mastercard)
     */
    private boolean contactlessPayPassSupported;
    /**
     * 是否支持PayWave(VISA)
     */
    private boolean contactlessDebitCreditSupported;
    /**
     * default full contact EMV flow
     */
    @TransactionType
    private int transactionType = TRANSACTION_TYPE_CONTACT_FULL;
    /**
     * whether to check the limit of contactless transaction, dependent on card type, default to false
     */
    private boolean contactlessTransactionAmountLimitCheckNeeded = false;
    /**
     * All Permitted Electronic Cash transactions are allowed when the card is off-line
     */
    private boolean eCashSupported = false;
    /**
     * Forced networking when contactless transaction results in off-line approval, default to true
     */
    private boolean contactlessOnlineForced = true;

    private boolean enablePayPassOffline = false;
    private boolean enablePayWaveOffline = false;
    /**
     * Forced networking when contact transaction results in off-line approval, default to true
     */
    private boolean contactOnlineForced = true;


    private String transactionResult;
    private boolean scriptResultCheckNeeded;
    /**
     * Eight rule bytes by default; getPinRule hands out this same array, so a caller that writes
     * into it changes this configuration as well.
     */
    private byte[] pinRule = new byte[]{0x00, 0x06, 0x07, 0x08, 0x09, 0x0A, 0x0B, 0x0C};
    /**
     * PIN pad timeout, int
     */
    private int pinTimeout = 300;//PIN timeout (unit: 1,second)

    /**
     * Electronic Cash Card online authorization allowed
     */
    private boolean ecashCardOnlineEnabled;

    private boolean isQpsSupported = false;

    /**
     * <p>
     * Notify wireless enter pin timeout interval
     * </p>
     */
    private int betweenPinKeyTimeout = 60;
    /**
     * A Byte object that stays null until set, so readers must allow for a missing format rather
     * than assume a number.
     */
    private Byte pinBlockFormat;


    /**
     * <p>
     * Search the card timeout
     * </p>
     */
    private int searchCardTimeout = 60;

    public int getBetweenPinKeyTimeout() {
        return betweenPinKeyTimeout;
    }

    public void setBetweenPinKeyTimeout(int betweenPinKeyTimeout) {
        this.betweenPinKeyTimeout = betweenPinKeyTimeout;
    }

    public Byte getPinBlockFormat() {
        return pinBlockFormat;
    }

    public void setPinBlockFormat(Byte pinBlockFormat) {
        this.pinBlockFormat = pinBlockFormat;
    }

    public int getSearchCardTimeout() {
        return searchCardTimeout;
    }

    public void setSearchCardTimeout(int searchCardTimeout) {
        this.searchCardTimeout = searchCardTimeout;
    }

    /**
     * This accessor can refer to buildMagCardCashRechargeConfirmPacket even though the field is
     * declared further down, because Java resolves fields across the whole class body.
     */
    public boolean isBuildMagCardCashRechargeConfirmPacket() {
        return buildMagCardCashRechargeConfirmPacket;
    }

    public void setBuildMagCardCashRechargeConfirmPacket(boolean buildMagCardCashRechargeConfirmPacket) {
        this.buildMagCardCashRechargeConfirmPacket = buildMagCardCashRechargeConfirmPacket;
    }

    /**
     * Whether to update the card balance when the IC card processing ends, default is not to update
     */
    private boolean updateBalanceAfterEmvFinished = false;


    /**
     * Swipe the magnetic stripe and recharge the transaction whether you need to build a transaction confirmation packet
     */
    private boolean buildMagCardCashRechargeConfirmPacket = false;
    /**
     * Pick up the contactless card priority
     */
    private boolean contactlessCardFirst = false;
    /**
     * Continuous detection of the same IC card power-on data silently
     */
    private boolean readSecondSameIcSilent = false;
    private boolean enableY3 = false;
    /**
     * Whether the PIN is entered online
     */
    private boolean inputPinOnline = false;

    public boolean isScanCodeFront() {
        return scanCodeFront;
    }

    public void setScanCodeFront(boolean scanCodeFront) {
        this.scanCodeFront = scanCodeFront;
    }

    public boolean isScannerSupported() {
        return scannerSupported;
    }

    public void setScannerSupported(boolean scannerSupported) {
        this.scannerSupported = scannerSupported;
    }

    public boolean isScannerManuallyInputSupported() {
        return scannerManuallyInputSupported;
    }

    public void setScannerManuallyInputSupported(boolean scannerManuallyInputSupported) {
        this.scannerManuallyInputSupported = scannerManuallyInputSupported;
    }

    public boolean isMagCardSupported() {
        return magCardSupported;
    }

    public void setMagCardSupported(boolean magCardSupported) {
        this.magCardSupported = magCardSupported;
    }

    public boolean isManuallyInputSupported() {
        return manuallyInputSupported;
    }

    public void setManuallyInputSupported(boolean manuallyInputSupported) {
        this.manuallyInputSupported = manuallyInputSupported;
    }

    public boolean isContactIcCardSupported() {
        return contactIcCardSupported;
    }

    public void setContactIcCardSupported(boolean contactIcCardSupported) {
        this.contactIcCardSupported = contactIcCardSupported;
    }

    public boolean isContactlessIcCardSupported() {
        return contactlessIcCardSupported;
    }

    public void setContactlessIcCardSupported(boolean contactlessIcCardSupported) {
        this.contactlessIcCardSupported = contactlessIcCardSupported;
    }

    public byte getContactlessCardSelectAppFlag() {
        return contactlessCardSelectAppFlag;
    }

    /**
     * Takes a boolean but stores a byte: true becomes 1 and false becomes 0, so the getter returns
     * 1 or 0 and never the boolean passed in.
     */
    public void setContactlessCardSelectAppFlag(boolean isSupport15693) {
        contactlessCardSelectAppFlag = isSupport15693 ? (byte) 1 : 0;
    }

    public boolean isOnlineNeeded() {
        return onlineNeeded;
    }

    public void setOnlineNeeded(boolean onlineNeeded) {
        this.onlineNeeded = onlineNeeded;
    }

    public boolean isPinInputNeeded() {
        return pinInputNeeded;
    }

    public void setPinInputNeeded(boolean pinInputNeeded) {
        this.pinInputNeeded = pinInputNeeded;
    }

    /**
     * Kept separate from pinInputNeeded: pinInputNeeded defaults to true and pinInputMust defaults
     * to false, and nothing here keeps the two consistent.
     */
    public boolean isPinInputMust() {
        return pinInputMust;
    }

    public void setPinInputMust(boolean pinInputMust) {
        this.pinInputMust = pinInputMust;
    }

    /**
     * Lengths are long even though PIN lengths are small; callers narrowing them to int or byte
     * depend on the stored values staying in range.
     */
    public long getMinPinLength() {
        return minPinLength;
    }

    public void setMinPinLength(long minPinLength) {
        this.minPinLength = minPinLength;
    }

    public long getMaxPinLength() {
        return maxPinLength;
    }

    public void setMaxPinLength(long maxPinLength) {
        this.maxPinLength = maxPinLength;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public Date getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(Date transactionDate) {
        this.transactionDate = transactionDate;
    }

    public String getTransactionCode() {
        return transactionCode;
    }

    public void setTransactionCode(String transactionCode) {
        this.transactionCode = transactionCode;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public boolean isContactlessQPbocSupported() {
        return contactlessQPbocSupported;
    }

    public void setContactlessQPbocSupported(boolean contactlessQPbocSupported) {
        this.contactlessQPbocSupported = contactlessQPbocSupported;
    }

    public boolean isContactlessPayPassSupported() {
        return contactlessPayPassSupported;
    }

    public void setContactlessPayPassSupported(boolean contactlessPayPassSupported) {
        this.contactlessPayPassSupported = contactlessPayPassSupported;
    }

    public boolean isContactlessDebitCreditSupported() {
        return contactlessDebitCreditSupported;
    }

    public void setContactlessDebitCreditSupported(boolean contactlessDebitCreditSupported) {
        this.contactlessDebitCreditSupported = contactlessDebitCreditSupported;
    }

    public int getTransactionType() {
        return transactionType;
    }

    /**
     * The annotation on the parameter only marks it in source code; any int passes, for example
     * setTransactionType(4) selects the private recovery value.
     */
    public void setTransactionType(@TransactionType int transactionType) {
        this.transactionType = transactionType;
    }

    public boolean isContactlessTransactionAmountLimitCheckNeeded() {
        return contactlessTransactionAmountLimitCheckNeeded;
    }

    public void setContactlessTransactionAmountLimitCheckNeeded(boolean contactlessTransactionAmountLimitCheckNeeded) {
        this.contactlessTransactionAmountLimitCheckNeeded = contactlessTransactionAmountLimitCheckNeeded;
    }

    /**
     * The accessor names keep the field's lowercase e after is and set (iseCashSupported,
     * seteCashSupported), so any code that finds accessors by name must use these exact spellings.
     */
    public boolean iseCashSupported() {
        return eCashSupported;
    }

    public void seteCashSupported(boolean eCashSupported) {
        this.eCashSupported = eCashSupported;
    }

    public String getTransactionResult() {
        return transactionResult;
    }

    public void setTransactionResult(String transactionResult) {
        this.transactionResult = transactionResult;
    }

    public boolean isScriptResultCheckNeeded() {
        return scriptResultCheckNeeded;
    }

    public void setScriptResultCheckNeeded(boolean scriptResultCheckNeeded) {
        this.scriptResultCheckNeeded = scriptResultCheckNeeded;
    }

    public boolean isContactlessOnlineForced() {
        return contactlessOnlineForced;
    }

    public void setContactlessOnlineForced(boolean contactlessOnlineForced) {
        this.contactlessOnlineForced = contactlessOnlineForced;
    }

    public boolean isEnablePayPassOffline() {
        return enablePayPassOffline;
    }

    public void setEnablePayPassOffline(boolean enablePayPassOffline) {
        this.enablePayPassOffline = enablePayPassOffline;
    }

    public boolean isEnablePayWaveOffline() {
        return enablePayWaveOffline;
    }

    public void setEnablePayWaveOffline(boolean enablePayWaveOffline) {
        this.enablePayWaveOffline = enablePayWaveOffline;
    }

    public boolean isContactOnlineForced() {
        return contactOnlineForced;
    }

    public void setContactOnlineForced(boolean contactOnlineForced) {
        this.contactOnlineForced = contactOnlineForced;
    }

    public byte[] getPinRule() {
        return pinRule;
    }

    /**
     * The array reference is stored as given with no copy and no length check, so the caller and
     * this object share the same bytes.
     */
    public void setPinRule(byte[] pinRule) {
        this.pinRule = pinRule;
    }

    public int getPinTimeout() {
        return pinTimeout;
    }

    public void setPinTimeout(int pinTimeout) {
        this.pinTimeout = pinTimeout;
    }

    public boolean isEcashCardOnlineEnabled() {
        return ecashCardOnlineEnabled;
    }

    public void setEcashCardOnlineEnabled(boolean ecashCardOnlineEnabled) {
        this.ecashCardOnlineEnabled = ecashCardOnlineEnabled;
    }

    /**
     * The getter shares its name with the field isQpsSupported; Java keeps fields and methods in
     * separate namespaces, so the method simply returns the field.
     */
    public boolean isQpsSupported() {
        return isQpsSupported;
    }

    public void setQpsSupported(boolean qpsSupported) {
        isQpsSupported = qpsSupported;
    }

    public boolean isBalanceNeeded() {
        return this.balanceNeeded;
    }

    public void setBalanceNeeded(boolean balanceNeeded) {
        this.balanceNeeded = balanceNeeded;
    }

    /**
     * Returns the Boolean object as stored, which is null unless setSignatureNeeded was called, so
     * callers must test for null before unboxing.
     */
    public Boolean isSignatureNeeded() {
        return signatureNeeded;
    }

    public void setSignatureNeeded(Boolean signatureNeeded) {
        this.signatureNeeded = signatureNeeded;
    }

    public Boolean isCvmNeeded() {
        return cvmNeeded;
    }

    public void setCvmNeeded(Boolean cvmNeeded) {
        this.cvmNeeded = cvmNeeded;
    }

    public boolean isUpdateBalanceAfterEmvFinished() {
        return updateBalanceAfterEmvFinished;
    }

    public void setUpdateBalanceAfterEmvFinished(boolean updateBalanceAfterEmvFinished) {
        this.updateBalanceAfterEmvFinished = updateBalanceAfterEmvFinished;
    }



    /**
     * Defaults to false, so contactless priority applies only after setContactlessCardFirst(true).
     */
    public boolean isContactlessCardFirst() {
        return contactlessCardFirst;
    }

    public void setContactlessCardFirst(boolean contactlessCardFirst) {
        this.contactlessCardFirst = contactlessCardFirst;
    }

    public boolean isReadSecondSameIcSilent() {
        return readSecondSameIcSilent;
    }

    public void setReadSecondSameIcSilent(boolean readSecondSameIcSilent) {
        this.readSecondSameIcSilent = readSecondSameIcSilent;
    }

    public boolean isEnableY3() {
        return enableY3;
    }

    public void setEnableY3(boolean enableY3) {
        this.enableY3 = enableY3;
    }

    public boolean isInputPinOnline() {
        return inputPinOnline;
    }

    public void setInputPinOnline(boolean inputPinOnline) {
        this.inputPinOnline = inputPinOnline;
    }
}
