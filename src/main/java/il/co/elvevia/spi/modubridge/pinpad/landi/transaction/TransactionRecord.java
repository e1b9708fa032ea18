/*
 * Carries the data gathered for one card transaction, such as track 2, PAN, expiry, amount, trace
 * and batch numbers, entry and condition codes, response code, recovery data and the chip card's
 * EC and IC log lists. It is made of plain getter and setter pairs. Every String and List field
 * starts null, and every numeric or boolean field starts at zero or false until set.
 * updateBeforeSave is the only method with logic: it fills a null balance with an empty string and
 * returns the same instance, so it can be called inline before the record is stored.
 */
package il.co.elvevia.spi.modubridge.pinpad.landi.transaction;

import com.google.common.base.Strings;
import com.brirara.apiservice.aidl.emv.ECCardLog;
import com.brirara.apiservice.aidl.emv.ICCardLog;

import java.util.List;

/**
 * Mutable record with only the implicit constructor; setters overwrite values without validation,
 * so one instance can be filled step by step as the transaction goes on.
 */
public class TransactionRecord {

    /**
     * All codes and amounts are kept as Strings, so their format (length, padding, digits only) is
     * whatever the caller supplied; nothing here parses or checks them.
     */
    private String track2Data;
    private String pan;
    private String expirationDate;
    private String panSequenceNumber;
    private String transactionAmount;
    private String systemTraceAuditNumber;
    private String pointOfServiceEntryMode;
    private String processingCode;
    private String batchNumber;
    /**
     * These flags start false, so a new record counts as not successful on the chip, not
     * batch-uploaded and not offline until each is set.
     */
    private boolean icSuccessful;
    private boolean alreadyBatchUpload;
    private String authResponseCode;
    private String transactionCode;
    private boolean offlineTransaction;
    private String operator;
    private String pointOfServiceConditionCode;
    private String balance;
    private String accountEntryMode;
    private String messageTypeNumber;
    private String messageTypeCode;
    private String recoveryData;
    private String recoveryKey;
    private String currencyCode;
    /**
     * recoveryType, cvm and floorLimit are set explicitly to 0, the same as their Java defaults,
     * so a fresh record reports 0 for each.
     */
    private byte recoveryType = 0;

    private byte cvm = 0;

    private int floorLimit = 0;


    private String intoAccountEntryMode;


    /**
     * Starts at 0 with no initialiser; the setter accepts any int.
     */
    private int settleType;

    private String aid;

    /**
     * Both log lists stay null until set; the setters keep the caller's List reference and the
     * getters return it, so changes made through either side are seen by the other.
     */
    private List<ECCardLog> ecLogs;
    private List<ICCardLog> icLogs;
    private String cardholderName;


    /**
     * The amount is a String rather than a number, so any arithmetic or comparison is up to the
     * caller after parsing it.
     */
    public String getTransactionAmount() {
        return transactionAmount;
    }

    public void setTransactionAmount(String transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public String getProcessingCode() {
        return processingCode;
    }

    public void setProcessingCode(String processingCode) {
        this.processingCode = processingCode;
    }

    public String getRecoveryData() {
        return recoveryData;
    }

    public void setRecoveryData(String recoveryData) {
        this.recoveryData = recoveryData;
    }

    public String getRecoveryKey() {
        return recoveryKey;
    }

    public void setRecoveryKey(String recoveryKey) {
        this.recoveryKey = recoveryKey;
    }

    public String getTrack2Data() {
        return track2Data;
    }

    public void setTrack2Data(String track2Data) {
        this.track2Data = track2Data;
    }

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getPanSequenceNumber() {
        return panSequenceNumber;
    }

    public void setPanSequenceNumber(String panSequenceNumber) {
        this.panSequenceNumber = panSequenceNumber;
    }

    public String getSystemTraceAuditNumber() {
        return systemTraceAuditNumber;
    }

    public void setSystemTraceAuditNumber(String systemTraceAuditNumber) {
        this.systemTraceAuditNumber = systemTraceAuditNumber;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    public boolean isIcSuccessful() {
        return icSuccessful;
    }

    public void setIcSuccessful(boolean icSuccessful) {
        this.icSuccessful = icSuccessful;
    }

    public String getAuthResponseCode() {
        return authResponseCode;
    }

    public void setAuthResponseCode(String authResponseCode) {
        this.authResponseCode = authResponseCode;
    }

    public String getTransactionCode() {
        return transactionCode;
    }

    public void setTransactionCode(String transactionCode) {
        this.transactionCode = transactionCode;
    }

    public boolean isOfflineTransaction() {
        return offlineTransaction;
    }

    public void setOfflineTransaction(boolean offlineTransaction) {
        this.offlineTransaction = offlineTransaction;
    }

    public boolean isAlreadyBatchUpload() {
        return alreadyBatchUpload;
    }

    public void setAlreadyBatchUpload(boolean alreadyBatchUpload) {
        this.alreadyBatchUpload = alreadyBatchUpload;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    /**
     * After updateBeforeSave has run, this returns "" rather than null, unless setBalance(null) is
     * called again afterwards.
     */
    public String getBalance() {
        return this.balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getPointOfServiceEntryMode() {
        return pointOfServiceEntryMode;
    }

    public void setPointOfServiceEntryMode(String pointOfServiceEntryMode) {
        this.pointOfServiceEntryMode = pointOfServiceEntryMode;
    }

    public String getIntoAccountEntryMode() {
        return intoAccountEntryMode;
    }

    public void setIntoAccountEntryMode(String intoAccountEntryMode) {
        this.intoAccountEntryMode = intoAccountEntryMode;
    }

    /**
     * Prepares the record for storage in place rather than building a copy; the caller gets back
     * this same object.
     */
    public TransactionRecord updateBeforeSave(int size) {
        String outAccountEntryMode = null;
        // Replaces a missing balance with an empty string, so code that stores or formats the
        // record can read getBalance without a null check; for example, a record whose balance was
        // never set returns "" after this call, while "100" stays "100".
        if (this.getBalance() == null) {
            this.setBalance("");
        }

        if (!Strings.isNullOrEmpty(this.getPointOfServiceEntryMode()))
            outAccountEntryMode = this.getPointOfServiceEntryMode().substring(0, 2);

        // Returning this lets a caller pass record.updateBeforeSave(n) directly to whatever saves
        // it.
        return this;
    }

    public String getMessageTypeCode() {
        return messageTypeCode;
    }

    public void setMessageTypeCode(String messageTypeCode) {
        this.messageTypeCode = messageTypeCode;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getMessageTypeNumber() {
        return messageTypeNumber;
    }

    public void setMessageTypeNumber(String messageTypeNumber) {
        this.messageTypeNumber = messageTypeNumber;
    }

    public String getPointOfServiceConditionCode() {
        return pointOfServiceConditionCode;
    }

    public void setPointOfServiceConditionCode(String pointOfServiceConditionCode) {
        this.pointOfServiceConditionCode = pointOfServiceConditionCode;
    }

    public int getSettleType() {
        return settleType;
    }

    public void setSettleType(int settleType) {
        this.settleType = settleType;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    /**
     * Returns the stored list itself, which is null if setEcLogs was never called.
     */
    public List<ECCardLog> getEcLogs() {
        return ecLogs;
    }

    public void setEcLogs(List<ECCardLog> ecLogs) {
        this.ecLogs = ecLogs;
    }

    public List<ICCardLog> getIcLogs() {
        return icLogs;
    }

    public void setIcLogs(List<ICCardLog> icLogs) {
        this.icLogs = icLogs;
    }

    public String getAccountEntryMode() {
        return accountEntryMode;
    }

    public void setAccountEntryMode(String accountEntryMode) {
        this.accountEntryMode = accountEntryMode;
    }

    public String getCardholderName() {
        return cardholderName;
    }

    public void setCardholderName(String cardholderName) {
        this.cardholderName = cardholderName;
    }

    /**
     * Starts at 0; the byte is stored and returned unchanged, with no check against any set of
     * allowed values.
     */
    public byte getRecoveryType() {
        return recoveryType;
    }

    public void setRecoveryType(byte recoveryType) {
        this.recoveryType = recoveryType;
    }

    public byte getCvm() {
        return cvm;
    }

    public void setCvm(byte cvm) {
        this.cvm = cvm;
    }

    /**
     * Defaults to 0 and is a plain int; the setter takes any value, including negatives.
     */
    public int getFloorLimit() {
        return floorLimit;
    }

    public void setFloorLimit(int floorLimit) {
        this.floorLimit = floorLimit;
    }
}
