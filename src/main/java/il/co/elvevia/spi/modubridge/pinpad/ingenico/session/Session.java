/*
 * Holds the card and transaction data gathered during one card transaction in a single shared
 * instance. createSession builds a fresh object and replaces any earlier one, so every field goes
 * back to its default. getSession returns the current object, or throws SessionException with
 * NOT_CREATED if createSession has never run. Callers must therefore create a session before
 * reading one, and data kept on an old session stays on the old object. Status.setError reads the
 * presentation method from this object to decide which device failed.
 */
package il.co.elvevia.spi.modubridge.pinpad.ingenico.session;

import il.co.elvevia.spi.modubridge.pinpad.ingenico.enums.CardPresentation;

public class Session {

    /**
     * The one current instance; it is null until createSession first runs, and later calls replace
     * it but never clear it.
     */
    private static Session session;

    private String track1;
    private String track2;
    private String track3;
    private String contactlessTrack2;
    private String contactlessTrack1;
    private CardPresentation presentationMethod;
    /**
     * Each new session starts with 99 here, not 0.
     */
    private int acType = 99;
    private String tag_9A;
    private String tag_9F21;
    private String tag_5F2A;
    private String tag_9C;
    private String ctls_tag_9C;
    private String tag_5F36;
    private String tag_9F02;
    private String tag_9F03;
    /**
     * These three Boolean flags start true in each new session; because they are objects, a setter
     * can store null, and the getter then returns null, which throws a NullPointerException if a
     * caller unboxes it.
     */
    private Boolean useMSR = true;
    private Boolean useContactless = true;
    private Boolean useContact = true;
    /**
     * Plain boolean flags such as this one start false in each new session.
     */
    private boolean online;
    private boolean secondTap;
    private String cardholderName;
    private String expirationDate;
    /**
     * Int fields such as tries, cardType and kernelId start at 0.
     */
    private int tries;
    private String applicationLabel;
    private String aid;
    private int cardType;
    private String tag_95;
    private String cardNumber;
    private long amount;
    private int kernelId;
    /**
     * Kept by reference: the setter stores the caller's array and the getter returns that same
     * array, so a change on either side shows on the other.
     */
    private byte[] pinBlock;
    private boolean inputPinNeeded = false;
    private boolean pinEntered = false;
    /**
     * Null until it is set, because it is a Long rather than a long.
     */
    private Long amexCVMLimit;
    /**
     * Like pinBlock, this array is kept by reference and is null until set.
     */
    private byte[] ksn;
    private boolean onlinePinEntered = false;
    private int ACType;

    private Session() {
    }


    /**
     * Does not create a session on demand: it returns the existing instance or throws NOT_CREATED
     * if createSession has not been called.
     */
    public static Session getSession() throws SessionException {
        if (Session.session != null) return (Session.session);
        throw new SessionException(SessionException.SESSION_ERROR.NOT_CREATED);
    }

    /**
     * Always builds a new object, even if one already exists, so calling it mid-transaction
     * discards the tracks, tags, PIN data and flags collected so far; callers still holding the
     * old reference keep seeing the old data.
     */
    public static Session createSession()  {
        Session.session = new Session();
        return (Session.session);
    }


    public String getTrack1() {
        return this.track1;
    }

    public void setTrack1(String track1) {
        this.track1 = track1;
    }

    public String getTrack2() {
        return this.track2;
    }

    public void setTrack2(String track2) {
        this.track2 = track2;
    }

    public String getTrack3() {
        return this.track3;
    }

    public void setTrack3(String track3) {
        this.track3 = track3;
    }

    public String getContactlessTrack2() {
        return this.contactlessTrack2;
    }

    /**
     * Writes contactlessTrack2, a field separate from track2, so the two track values can be held
     * at the same time.
     */
    public void setContactlessTrack2(String track2) {
        this.contactlessTrack2 = track2;
    }

    public String getContactlessTrack1() {
        return this.contactlessTrack1;
    }

    public void setContactlessTrack1(String track1) {
        this.contactlessTrack1 = track1;
    }

    /**
     * May return null, which Status.setError treats as no known device.
     */
    public CardPresentation getPresentationMethod() {
        return presentationMethod;
    }

    public void setPresentationMethod(CardPresentation presentationMethod) {
        this.presentationMethod = presentationMethod;
    }

    public int getAcType() {
        return acType;
    }

    public void setAcType(int acType) {
        this.acType = acType;
    }

    /**
     * Tag values are stored exactly as given; no format or length is checked here.
     */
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
     * Sets ctls_tag_9C, which is kept apart from the tag_9C value written by setTag_9C.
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

    public void setOnline(boolean online) {
        this.online = online;
    }

    /**
     * Uses the get prefix rather than is for a boolean, as getSecondTap, getPinEntered and
     * getOnlinePinEntered also do.
     */
    public boolean getOnline() {
        return this.online;
    }

    public void setSecondTap(boolean secondTap) {
        this.secondTap = secondTap;
    }

    public boolean getSecondTap() {
        return this.secondTap;
    }

    public void setCardholderName(String cardholderName) {
        this.cardholderName = cardholderName;
    }

    public String getCardholderName() {
        return (this.cardholderName);
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getExpirationDate() {
        return (this.expirationDate);
    }

    public void setTries(int tries) {
        this.tries = tries;
    }

    public int getTries() {
        return (tries);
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
        return (cardType);
    }

    public void setTag_95(String tag_95) {
        this.tag_95 = tag_95;
    }

    public String getTag_95() {
        return (tag_95);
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
     * Returns the array last passed to setPinBlock, or null in a new session.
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

    public void setAmexCVMLimit(Long amexCVMLimit) {
        this.amexCVMLimit = amexCVMLimit;
    }

    public Long getAmexCVMLimit() {
        return this.amexCVMLimit;
    }

    public void setKsn(byte[] ksn) {
        this.ksn = ksn;
    }

    public byte[] getKsn() {
        return ksn;
    }

    public boolean getOnlinePinEntered() {
        return this.onlinePinEntered;
    }

    public void setOnlinePinEntered(boolean onlinePinEntered) {
        this.onlinePinEntered = onlinePinEntered;
    }
}
