/*
 * Holds the card and transaction data of one card transaction as a process-wide singleton that
 * callers fill and read through plain getters and setters. createSession always replaces the
 * static instance with a fresh object, discarding earlier data; getSession returns that instance
 * or throws SessionException with NOT_CREATED if none exists yet. No setter validates input, and
 * references taken before a later createSession keep pointing at the old object. A new session
 * starts with MSR, contact and contactless enabled, no PIN input needed and ACType 0x63; every
 * other field is null, zero or false.
 */
package il.co.elvevia.spi.modubridge.pinpad.landi.session;

import il.co.elvevia.spi.modubridge.pinpad.landi.enums.CardPresentation;

public class Session {

    /**
     * All track strings stay null until set; nothing here derives a contactless track from a plain
     * one or the reverse.
     */
    private String track1, track2, track3, contactlessTrack1, contactlessTrack2;
    private CardPresentation presentationMethod;
    /**
     * Reset to 0x63 by every createSession; read and written through getAcType and setAcType.
     */
    private int ACType = 0x63;
    /**
     * Tag values are unvalidated strings; ctls_tag_9C is a separate slot from tag_9C, so setting
     * one leaves the other unchanged.
     */
    private String tag_9A, tag_9F21, tag_5F2A, tag_9C, ctls_tag_9C, tag_5F36, tag_9F02, tag_9F03, tag_95;
    /**
     * Boxed, so a setter can store null, and a caller unboxing that getter result would throw
     * NullPointerException.
     */
    private Boolean useMSR, useContact, useContactless;
    /**
     * Null until the first createSession; it is the only instance reachable through getSession.
     */
    private static Session session;
    private boolean online, secondTap;
    private String cardholderName;
    private String expirationDate;
    private int tries;
    private String applicationLabel;
    private String aid;
    private int cardType;
    private String cardNumber;
    /**
     * Primitive, so an unset amount reads as 0, not null, unlike amexCVMLimit.
     */
    private long amount;
    private int kernelId;
    private boolean pinEntered;
    /**
     * The array reference is stored and returned as given, so changes a caller makes to that array
     * show through the session.
     */
    private byte[] pinBlock;
    private boolean inputPinNeeded;
    private Long amexCVMLimit;

    /**
     * Private, so instances come only from createSession; track, tag and card fields keep their
     * Java defaults.
     */
    private Session() {
        useMSR = true;
        useContactless = true;
        useContact = true;
        inputPinNeeded = false;
    }

    /**
     * The checked exception makes callers handle the case where no session exists; calling this
     * before any createSession throws NOT_CREATED.
     */
    public static Session getSession() throws SessionException {
        if (null == session) {
            throw new SessionException(SessionException.SESSION_ERROR.NOT_CREATED);
        }
        return session;
    }

    /**
     * Nothing guards this, so a call during a transaction drops all stored tracks, tags, PIN data
     * and amount for later getSession callers.
     */
    public static Session createSession() {
        session = new Session();
        return session;
    }

    public String getTrack1() {
        return track1;
    }

    public void setTrack1(String track1) {
        this.track1 = track1;
    }

    public String getTrack2() {
        return track2;
    }

    public void setTrack2(String track2) {
        this.track2 = track2;
    }

    public String getTrack3() {
        return track3;
    }

    public void setTrack3(String track3) {
        this.track3 = track3;
    }

    public String getContactlessTrack2() {
        return contactlessTrack2;
    }

    public void setContactlessTrack2(String contactlessTrack2) {
        this.contactlessTrack2 = contactlessTrack2;
    }

    public String getContactlessTrack1() {
        return contactlessTrack1;
    }

    public void setContactlessTrack1(String contactlessTrack1) {
        this.contactlessTrack1 = contactlessTrack1;
    }

    public CardPresentation getPresentationMethod() {
        return presentationMethod;
    }

    public void setPresentationMethod(CardPresentation presentationMethod) {
        this.presentationMethod = presentationMethod;
    }

    public int getAcType() {
        return ACType;
    }

    public void setAcType(int acType) {
        this.ACType = acType;
    }

    public String getTag_9A() {
        return tag_9A;
    }

    public void setTag_9A(String tag_9A) {
        this.tag_9A = tag_9A;
    }

    public String getTag_9F21() {
        return tag_9F21;
    }

    public void setTag_9F21(String tag_9F21) {
        this.tag_9F21 = tag_9F21;
    }

    public String getTag_5F2A() {
        return tag_5F2A;
    }

    public void setTag_5F2A(String tag_5F2A) {
        this.tag_5F2A = tag_5F2A;
    }

    public String getTag_9C() {
        return tag_9C;
    }

    public void setTag_9C(String tag_9C) {
        this.tag_9C = tag_9C;
    }

    public String getCtls_tag_9C() {
        return ctls_tag_9C;
    }

    /**
     * Writes ctls_tag_9C despite the parameter's name; tag_9C is left untouched.
     */
    public void setCtls_tag_9C(String tag_9C) {
        this.ctls_tag_9C = tag_9C;
    }

    public String getTag_5F36() {
        return tag_5F36;
    }

    public void setTag_5F36(String tag_5F36) {
        this.tag_5F36 = tag_5F36;
    }

    public String getTag_9F02() {
        return tag_9F02;
    }

    public void setTag_9F02(String tag_9F02) {
        this.tag_9F02 = tag_9F02;
    }

    public String getTag_9F03() {
        return tag_9F03;
    }

    public void setTag_9F03(String tag_9F03) {
        this.tag_9F03 = tag_9F03;
    }

    /**
     * Returns the boxed value, which is true for a new session unless a setter stored false or
     * null.
     */
    public Boolean getUseMSR() {
        return useMSR;
    }

    public void setUseMSR(Boolean useMSR) {
        this.useMSR = useMSR;
    }

    public Boolean getUseContactless() {
        return useContactless;
    }

    public void setUseContactless(Boolean useContactless) {
        this.useContactless = useContactless;
    }

    public Boolean getUseContact() {
        return useContact;
    }

    public void setUseContact(Boolean useContact) {
        this.useContact = useContact;
    }

    /**
     * Boolean accessors here use get rather than is, except isInputPinNeeded.
     */
    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean getOnline() {
        return online;
    }

    public void setSecondTap(boolean secondTap) {
        this.secondTap = secondTap;
    }

    public boolean getSecondTap() {
        return secondTap;
    }

    public void setCardholderName(String cardholderName) {
        this.cardholderName = cardholderName;
    }

    public String getCardholderName() {
        return cardholderName;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setTries(int tries) {
        this.tries = tries;
    }

    public int getTries() {
        return tries;
    }

    public void setApplicationLabel(String applicationLabel) {
        this.applicationLabel = applicationLabel;
    }

    public String getApplicationLabel() {
        return applicationLabel;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getAid() {
        return aid;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public int getCardType() {
        return cardType;
    }

    public void setTag_95(String tag_95) {
        this.tag_95 = tag_95;
    }

    public String getTag_95() {
        return tag_95;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public int getKernelId() {
        return kernelId;
    }

    public void setKernelId(int kernelId) {
        this.kernelId = kernelId;
    }

    public void setPinEntered(boolean pinEntered) {
        this.pinEntered = pinEntered;
    }

    public boolean getPinEntered() {
        return pinEntered;
    }

    public void setPinBlock(byte[] pinBlock) {
        this.pinBlock = pinBlock;
    }

    /**
     * Returns the stored array itself; null until setPinBlock is called.
     */
    public byte[] getPinBlock() {
        return pinBlock;
    }

    public boolean isInputPinNeeded() {
        return inputPinNeeded;
    }

    public void setInputPinNeeded(boolean inputPinNeeded) {
        this.inputPinNeeded = inputPinNeeded;
    }

    /**
     * Accepts null, which getAmexCVMLimit then returns as is.
     */
    public void setAmexCVMLimit(Long amexCVMLimit) {
        this.amexCVMLimit = amexCVMLimit;
    }

    public Long getAmexCVMLimit() {
        return amexCVMLimit;
    }

}
