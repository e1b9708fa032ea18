/*
 * Holds the values of one application as nullable fields and turns them into tag-length-value
 * lists for the kernel. findEmvParameters picks the stored entry for a selected AID and returns
 * that stored object itself, so setters called on the result change the entry in the map. Each
 * pack method reads the fields of its group and skips every null one. It encodes the rest by kind:
 * amounts as n12 BCD, date and time as BCD digits, flags and capabilities as single bytes, the
 * per-AID floor limit as four binary bytes, and byte arrays as given.
 */
package il.co.elvevia.spi.modubridge.pinpad.ingenico.emv;

import il.co.elvevia.spi.modubridge.pinpad.ingenico.util.BytesUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * EMV parameters of one application: the defaults stored per AID (kept as JSON in EmvDataConfig)
 * plus the terminal and transaction values EmvParameterInitializer adds for a transaction. The
 * pack methods give them as TLV lists for the kernel: packEmvTlvList the values every kernel
 * takes, the others those of one contactless kernel. Unset values are left out. Where EMV has no
 * tag for a value, the pin pad tags of IPinpad are used (DF91 to DF98 for TACs, DOLs and random
 * selection, 9F1B, DF99 and DFA0 for the contactless floor, transaction and CVM limits).
 * serviceType, supportRecovery, masterMode, visaRcp and discoverRcp have a tag in neither, so they
 * are kept with the parameters but not packed.
 */
public class EmvParameters {

    // common
    private byte[] terminalCapabilities;
    private byte[] additionalTerminalCapabilities;
    /**
     * Boxed fields use null for unset. Those whose setter takes a primitive cannot be set back to
     * null once given a value.
     */
    private Byte terminalType;
    private byte[] countryCode;
    private byte[] currencyCode;
    /**
     * In minor units; packed as n12 BCD under 9F02.
     */
    private Long amount;
    private Long otherAmount;
    private Byte transactionType;
    /**
     * Formatted in the JVM's default time zone.
     */
    private Date transDate;
    private Integer serviceType;
    private Boolean supportRecovery;

    // per AID
    private Integer floorLimit;
    /**
     * Byte arrays go into the list as given, and their length is up to the caller.
     */
    private byte[] applicationVersion;
    private byte[] defaultTac;
    private byte[] denialTac;
    private byte[] onlineTac;
    private byte[] tdol;
    private byte[] ddol;
    private Long randomSelectionThreshold;
    /**
     * Packed as a single raw byte, so a percentage of 50 goes out as 0x32, not as BCD 0x50.
     */
    private Byte maxRandomSelectionPercentage;
    private Byte randomSelectionPercentage;

    // visa
    private Long visaContactlessFloorLimit;
    /**
     * Each brand's limits reuse DF99 and DFA0, but they go only into that brand's own list.
     */
    private Long visaContactlessTransactionLimit;
    private Long visaContactlessCvmLimit;
    private byte[] visaTransactionProperties;
    private byte[] visaRcp;

    // mastercard
    private Long masterContactlessFloorLimit;
    private Long masterContactlessTransactionLimit;
    /**
     * Packed under DF8125, next to the plain transaction limit under DF8124.
     */
    private Long masterContactlessTransactionLimitCdv;
    private Long masterContactlessCvmLimit;
    /**
     * Packed as one byte under DFA1: 1 for true, 0 for false.
     */
    private Boolean supportCdv;
    private Byte cvmCapReq;
    private Byte cvmCapNoReq;
    private Byte cvmCapMagReq;
    private Byte cvmCapMagNoReq;
    private Integer masterMode;

    // amex
    private Long amexContactlessFloorLimit;
    private Long amexContactlessTransactionLimit;
    private Long amexContactlessCvmLimit;
    /**
     * A single byte under 9F6D; the enhanced capabilities below are a byte array under 9F6E.
     */
    private Byte contactlessCardReaderCapabilities;
    private byte[] enhancedContactlessCardReaderCapabilities;

    // discover
    private Long discoverContactlessFloorLimit;
    private Long discoverContactlessTransactionLimit;
    private Long discoverContactlessCvmLimit;
    /**
     * Shares 9F66 with the Visa properties; the two stay apart because each goes only into its own
     * brand's list.
     */
    private byte[] discoverTransactionProperties;
    private byte[] discoverRcp;

    /**
     * The stored parameters for aid: those stored under exactly this AID, else those of the
     * longest stored AID the given one starts with (partial selection). Null when map is null or
     * nothing matches.
     */
    public static EmvParameters findEmvParameters(String aid, Map<String, EmvParameters> map) {
        // A null aid also gives null, before any lookup.
        if (map == null || aid == null) {
            return null;
        }
        // An exact, case-sensitive key match wins before any prefix search.
        EmvParameters found = map.get(aid);
        if (found != null) {
            return found;
        }
        String best = null;
        for (String key : map.keySet()) {
            // Case-insensitive prefix test that keeps the longest matching key; on a tie, the
            // first key met in keySet order stays. Example: for aid A000000003101001 with keys
            // A000000003 and A0000000031010, both are prefixes, and the 14-character
            // A0000000031010 is chosen. An exact match that differs only in letter case is also
            // found here.
            if (aid.toUpperCase().startsWith(key.toUpperCase()) && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        return best != null ? map.get(best) : null;
    }

    /**
     * Tags come out in the order of these calls: common values first, then the per-AID ones.
     */
    public TLVList packEmvTlvList() {
        TLVList list = new TLVList();
        add(list, "9F33", terminalCapabilities);
        add(list, "9F40", additionalTerminalCapabilities);
        add(list, "9F35", terminalType);
        add(list, "9F1A", countryCode);
        add(list, "5F2A", currencyCode);
        addAmount(list, "9F02", amount);
        addAmount(list, "9F03", otherAmount);
        add(list, "9C", transactionType);
        if (transDate != null) {
            // The formatted digits are read as hex pairs, which gives BCD. For example, a time
            // formatted as 093015 becomes the three bytes 09 30 15 under 9F21.
            add(list, "9A", BytesUtil.hexString2Bytes(new SimpleDateFormat("yyMMdd", Locale.US).format(transDate)));
            add(list, "9F21", BytesUtil.hexString2Bytes(new SimpleDateFormat("HHmmss", Locale.US).format(transDate)));
        }
        if (floorLimit != null) {
            // Four binary bytes, not BCD: a floor limit of 10000 becomes 00002710.
            add(list, "9F1B", BytesUtil.hexString2Bytes(String.format("%08X", floorLimit)));
        }
        add(list, "9F09", applicationVersion);
        add(list, "DF91", defaultTac);
        add(list, "DF92", denialTac);
        add(list, "DF93", onlineTac);
        add(list, "DF94", tdol);
        add(list, "DF95", ddol);
        // The threshold is an amount, so it takes the same n12 BCD form as 9F02.
        addAmount(list, "DF96", randomSelectionThreshold);
        add(list, "DF97", maxRandomSelectionPercentage);
        add(list, "DF98", randomSelectionPercentage);
        return list;
    }

    public TLVList packVisaTlvList() {
        TLVList list = new TLVList();
        // Here 9F1B gets n12 BCD, six bytes, unlike the four binary bytes packEmvTlvList gives the
        // same tag.
        addAmount(list, "9F1B", visaContactlessFloorLimit);
        addAmount(list, "DF99", visaContactlessTransactionLimit);
        addAmount(list, "DFA0", visaContactlessCvmLimit);
        add(list, "9F66", visaTransactionProperties);
        return list;
    }

    public TLVList packMasterTlvList() {
        TLVList list = new TLVList();
        // The Mastercard limits use their own DF81 tags, all as n12 BCD.
        addAmount(list, "DF8123", masterContactlessFloorLimit);
        addAmount(list, "DF8124", masterContactlessTransactionLimit);
        addAmount(list, "DF8125", masterContactlessTransactionLimitCdv);
        addAmount(list, "DF8126", masterContactlessCvmLimit);
        add(list, "DF8118", cvmCapReq);
        add(list, "DF8119", cvmCapNoReq);
        add(list, "DF811E", cvmCapMagReq);
        add(list, "DF812C", cvmCapMagNoReq);
        if (supportCdv != null) {
            // There is no add overload for Boolean, so it becomes one byte here; null leaves DFA1
            // out.
            add(list, "DFA1", new byte[]{(byte) (supportCdv ? 1 : 0)});
        }
        return list;
    }

    public TLVList packAmexTlvList() {
        TLVList list = new TLVList();
        addAmount(list, "9F1B", amexContactlessFloorLimit);
        addAmount(list, "DF99", amexContactlessTransactionLimit);
        addAmount(list, "DFA0", amexContactlessCvmLimit);
        add(list, "9F6D", contactlessCardReaderCapabilities);
        add(list, "9F6E", enhancedContactlessCardReaderCapabilities);
        return list;
    }

    public TLVList packDiscoverTlvList() {
        TLVList list = new TLVList();
        addAmount(list, "9F1B", discoverContactlessFloorLimit);
        addAmount(list, "DF99", discoverContactlessTransactionLimit);
        addAmount(list, "DFA0", discoverContactlessCvmLimit);
        add(list, "9F66", discoverTransactionProperties);
        return list;
    }

    /**
     * Null means unset and adds nothing; an empty array is still passed on to addTLV.
     */
    private static void add(TLVList list, String tag, byte[] value) {
        if (value != null) {
            list.addTLV(tag, value);
        }
    }

    /**
     * Boxed Byte fields reach this overload, and the value becomes a one-byte array.
     */
    private static void add(TLVList list, String tag, Byte value) {
        if (value != null) {
            list.addTLV(tag, new byte[]{value});
        }
    }

    /**
     * Amounts in minor units as n12 BCD, for example 1000 gives 000000001000.
     */
    private static void addAmount(TLVList list, String tag, Long value) {
        if (value != null) {
            // Twelve decimal digits read as hex pairs give six bytes: 1000 becomes 00 00 00 00 10
            // 00.
            list.addTLV(tag, BytesUtil.hexString2Bytes(BytesUtil.padLeft(Long.toString(value), 12)));
        }
    }

    /**
     * The only getter; every other value is read only by the pack methods of this class.
     */
    public Long getAmexContactlessCvmLimit() {
        return amexContactlessCvmLimit;
    }

    public void setTerminalCapabilities(byte[] terminalCapabilities) {
        this.terminalCapabilities = terminalCapabilities;
    }

    public void setAdditionalTerminalCapabilities(byte[] additionalTerminalCapabilities) {
        this.additionalTerminalCapabilities = additionalTerminalCapabilities;
    }

    /**
     * Takes a primitive, as do the setters for transaction type, service type, recovery, master
     * mode and reader capabilities, so these values cannot be set back to null.
     */
    public void setTerminalType(byte terminalType) {
        this.terminalType = terminalType;
    }

    public void setCountryCode(byte[] countryCode) {
        this.countryCode = countryCode;
    }

    public void setCurrencyCode(byte[] currencyCode) {
        this.currencyCode = currencyCode;
    }

    /**
     * Null removes 9F02 from the packed list.
     */
    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public void setOtherAmount(Long otherAmount) {
        this.otherAmount = otherAmount;
    }

    public void setTransactionType(byte transactionType) {
        this.transactionType = transactionType;
    }

    /**
     * 9A and 9F21 both come from this one value, so the packed date and time always describe the
     * same moment.
     */
    public void setTransDate(Date transDate) {
        this.transDate = transDate;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public void setSupportRecovery(boolean supportRecovery) {
        this.supportRecovery = supportRecovery;
    }

    /**
     * Unlike the contactless limits, this is an Integer packed as four binary bytes, so values up
     * to Integer.MAX_VALUE fit.
     */
    public void setFloorLimit(Integer floorLimit) {
        this.floorLimit = floorLimit;
    }

    public void setApplicationVersion(byte[] applicationVersion) {
        this.applicationVersion = applicationVersion;
    }

    public void setDefaultTac(byte[] defaultTac) {
        this.defaultTac = defaultTac;
    }

    public void setDenialTac(byte[] denialTac) {
        this.denialTac = denialTac;
    }

    public void setOnlineTac(byte[] onlineTac) {
        this.onlineTac = onlineTac;
    }

    public void setTdol(byte[] tdol) {
        this.tdol = tdol;
    }

    public void setDdol(byte[] ddol) {
        this.ddol = ddol;
    }

    /**
     * Null leaves DF96 out.
     */
    public void setRandomSelectionThreshold(Long randomSelectionThreshold) {
        this.randomSelectionThreshold = randomSelectionThreshold;
    }

    public void setMaxRandomSelectionPercentage(Byte maxRandomSelectionPercentage) {
        this.maxRandomSelectionPercentage = maxRandomSelectionPercentage;
    }

    public void setRandomSelectionPercentage(Byte randomSelectionPercentage) {
        this.randomSelectionPercentage = randomSelectionPercentage;
    }

    public void setVisaContactlessFloorLimit(Long visaContactlessFloorLimit) {
        this.visaContactlessFloorLimit = visaContactlessFloorLimit;
    }

    public void setVisaContactlessTransactionLimit(Long visaContactlessTransactionLimit) {
        this.visaContactlessTransactionLimit = visaContactlessTransactionLimit;
    }

    public void setVisaContactlessCvmLimit(Long visaContactlessCvmLimit) {
        this.visaContactlessCvmLimit = visaContactlessCvmLimit;
    }

    public void setVisaTransactionProperties(byte[] visaTransactionProperties) {
        this.visaTransactionProperties = visaTransactionProperties;
    }

    public void setVisaRcp(byte[] visaRcp) {
        this.visaRcp = visaRcp;
    }

    public void setMasterContactlessFloorLimit(Long masterContactlessFloorLimit) {
        this.masterContactlessFloorLimit = masterContactlessFloorLimit;
    }

    public void setMasterContactlessTransactionLimit(Long masterContactlessTransactionLimit) {
        this.masterContactlessTransactionLimit = masterContactlessTransactionLimit;
    }

    public void setMasterContactlessTransactionLimitCdv(Long masterContactlessTransactionLimitCdv) {
        this.masterContactlessTransactionLimitCdv = masterContactlessTransactionLimitCdv;
    }

    public void setMasterContactlessCvmLimit(Long masterContactlessCvmLimit) {
        this.masterContactlessCvmLimit = masterContactlessCvmLimit;
    }

    public void setSupportCdv(Boolean supportCdv) {
        this.supportCdv = supportCdv;
    }

    public void setCvmCapReq(Byte cvmCapReq) {
        this.cvmCapReq = cvmCapReq;
    }

    public void setCvmCapNoReq(Byte cvmCapNoReq) {
        this.cvmCapNoReq = cvmCapNoReq;
    }

    public void setCvmCapMagReq(Byte cvmCapMagReq) {
        this.cvmCapMagReq = cvmCapMagReq;
    }

    public void setCvmCapMagNoReq(Byte cvmCapMagNoReq) {
        this.cvmCapMagNoReq = cvmCapMagNoReq;
    }

    public void setMasterMode(int masterMode) {
        this.masterMode = masterMode;
    }

    public void setAmexContactlessFloorLimit(Long amexContactlessFloorLimit) {
        this.amexContactlessFloorLimit = amexContactlessFloorLimit;
    }

    public void setAmexContactlessTransactionLimit(Long amexContactlessTransactionLimit) {
        this.amexContactlessTransactionLimit = amexContactlessTransactionLimit;
    }

    public void setAmexContactlessCvmLimit(Long amexContactlessCvmLimit) {
        this.amexContactlessCvmLimit = amexContactlessCvmLimit;
    }

    /**
     * Packed under 9F6D in the Amex list only.
     */
    public void setContactlessCardReaderCapabilities(byte contactlessCardReaderCapabilities) {
        this.contactlessCardReaderCapabilities = contactlessCardReaderCapabilities;
    }

    public void setEnhancedContactlessCardReaderCapabilities(byte[] enhancedContactlessCardReaderCapabilities) {
        this.enhancedContactlessCardReaderCapabilities = enhancedContactlessCardReaderCapabilities;
    }

    public void setDiscoverContactlessFloorLimit(Long discoverContactlessFloorLimit) {
        this.discoverContactlessFloorLimit = discoverContactlessFloorLimit;
    }

    public void setDiscoverContactlessTransactionLimit(Long discoverContactlessTransactionLimit) {
        this.discoverContactlessTransactionLimit = discoverContactlessTransactionLimit;
    }

    public void setDiscoverContactlessCvmLimit(Long discoverContactlessCvmLimit) {
        this.discoverContactlessCvmLimit = discoverContactlessCvmLimit;
    }

    /**
     * Null leaves 9F66 out of the Discover list only; the Visa value is kept separately.
     */
    public void setDiscoverTransactionProperties(byte[] discoverTransactionProperties) {
        this.discoverTransactionProperties = discoverTransactionProperties;
    }

    public void setDiscoverRcp(byte[] discoverRcp) {
        this.discoverRcp = discoverRcp;
    }
}
