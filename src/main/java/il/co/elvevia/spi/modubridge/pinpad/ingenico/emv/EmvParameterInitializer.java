/*
 * Builds the TLV list of terminal and transaction parameters handed to an EMV kernel for one card.
 * It looks up the stored EmvParameters for the AID, using the contact or contactless map as
 * cardType decides. It then overlays terminal tags from Settings according to the session's
 * presentation method and copies amount, currency, type and date from the current Session. Finally
 * it packs a base TLV list and adds kernel-specific settings and TLVs chosen by kernelID. The JVM
 * default locale is switched to English while the date is parsed and put back once the list is
 * built.
 */
package il.co.elvevia.spi.modubridge.pinpad.ingenico.emv;

import il.co.elvevia.spi.modubridge.pinpad.ingenico.config.EmvDataConfig;
import il.co.elvevia.spi.modubridge.pinpad.ingenico.db.Settings;
import il.co.elvevia.spi.modubridge.pinpad.ingenico.enums.CardPresentation;
import il.co.elvevia.spi.modubridge.pinpad.ingenico.session.Session;
import il.co.elvevia.spi.modubridge.pinpad.ingenico.session.SessionException;
import il.co.elvevia.spi.modubridge.pinpad.ingenico.util.BytesUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class EmvParameterInitializer {

    /**
     * Product id bytes; read only in the kernel 0x03 branch, where their hex form is matched
     * against fixed values.
     */
    private byte[] pid;

    public EmvParameterInitializer(byte[] pid) {
        this.pid = pid;
    }

    /**
     * The Session must already be filled in, because the presentation method and every transaction
     * field are read from it. Fails with EmvParameterException when no parameters exist for the
     * AID or the date tags do not parse.
     */
    public TLVList initEmvParameters(String aid, byte kernelID, int cardType)
            throws EmvParameterException, SessionException {

        Session session = Session.getSession();

        // get emv parameter
        EmvParameters emvParameters = getEmvParameter(aid, cardType);

        // Boxed zero used below to clear the Mastercard CVM capability bytes.
        Byte b0 = 0x00;

        // The presentation method, not cardType, selects which tag set (CTLS or contact) overlays
        // the stored parameters.
        if (session.getPresentationMethod() == CardPresentation.CLESS) {
            byte[] tlvTerminalCapabilities = BytesUtil.hexString2ByteArray(Settings.tag9F33Ctls.get());
            // ORs 0x60 into the first and 0xA8 into the second capability byte, e.g. stored bytes
            // E0 F0 become E0 F8; the array must hold at least two bytes.
            if (kernelID == (byte) 0x04) { // AMEX
                // extra terminal capability bits for this kernel
                tlvTerminalCapabilities[0] = (byte) (tlvTerminalCapabilities[0] | (byte) 0x60);
                tlvTerminalCapabilities[1] = (byte) (tlvTerminalCapabilities[1] | (byte) 0xA8);
            }
            emvParameters.setTerminalCapabilities(tlvTerminalCapabilities);
            emvParameters.setAdditionalTerminalCapabilities(BytesUtil.hexString2ByteArray(Settings.tag9F40Ctls.get()));
            // Only the first byte of the stored hex becomes the terminal type.
            emvParameters.setTerminalType(BytesUtil.hexString2ByteArray(Settings.tag9F35Ctls.get())[0]);
            StringBuilder countryCodeBuilder = new StringBuilder(Settings.tag9F1ACtls.get());
            // Left-pads the country code to four hex digits so it packs into two bytes, e.g. "376"
            // becomes "0376", giving 03 76; a longer value gives a negative count and is left as
            // it is.
            int iCouuntryCodeBuilderL = 4 - countryCodeBuilder.length();
            for (int i = 0; i < iCouuntryCodeBuilderL; i++) {
                countryCodeBuilder.insert(0, "0");
            }
            emvParameters.setCountryCode(BytesUtil.hexString2ByteArray(countryCodeBuilder.toString()));
        }
        else {
            emvParameters.setTerminalCapabilities(BytesUtil.hexString2ByteArray(Settings.tag9F33.get()));
            emvParameters.setAdditionalTerminalCapabilities(BytesUtil.hexString2ByteArray(Settings.tag9F40.get()));
            emvParameters.setTerminalType(BytesUtil.hexString2ByteArray(Settings.tag9F35.get())[0]);
            StringBuilder countryCodeBuilder = new StringBuilder(Settings.tag9F1A.get());
            int iCouuntryCodeBuilderL = 4 - countryCodeBuilder.length();
            for (int i = 0; i < iCouuntryCodeBuilderL; i++) {
                countryCodeBuilder.insert(0, "0");
            }
            emvParameters.setCountryCode(BytesUtil.hexString2ByteArray(countryCodeBuilder.toString()));
        }

        // Same four-digit left padding for the session currency, converted with hexString2Bytes
        // rather than hexString2ByteArray.
        StringBuilder currencyCodeBuilder = new StringBuilder(session.getTag_5F2A());
        int iCurrencyCodeBuilderL = 4 - currencyCodeBuilder.length();
        for (int i = 0; i < iCurrencyCodeBuilderL; i++) {
            currencyCodeBuilder.insert(0, "0");
        }
        emvParameters.setCurrencyCode(BytesUtil.hexString2Bytes(currencyCodeBuilder.toString()));

        // A null or non-numeric amount falls back to 0 instead of failing, e.g. "000000001000"
        // parses to 1000.
        try {
            emvParameters.setAmount(Long.valueOf(session.getTag_9F02()));
        }
        catch (NumberFormatException e) {
            emvParameters.setAmount(0L);
        }
        try {
            emvParameters.setOtherAmount(Long.valueOf(session.getTag_9F03()));
        }
        catch (NumberFormatException e) {
            emvParameters.setOtherAmount(0L);
        }
        emvParameters.setServiceType(0);
        // The transaction type is the first byte of session tag 9C; the Visa branch may replace
        // it.
        emvParameters.setTransactionType(BytesUtil.hexString2ByteArray(session.getTag_9C())[0]);
        emvParameters.setSupportRecovery(false);

        // Saves the JVM default locale so it can be restored after the English switch below.
        Locale df = Locale.getDefault();

        try {
            Locale.setDefault(new Locale("en"));
            SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss", new Locale("en"));
            // Tag 9A supplies yyMMdd and 9F21 HHmmss; their concatenation must match that
            // twelve-digit pattern, or the ParseException is rethrown as an EmvParameterException.
            Date date = sdf.parse(session.getTag_9A() + session.getTag_9F21());
            emvParameters.setTransDate(date);
        }
        catch (ParseException e1) {
            throw new EmvParameterException(e1);
        }

        // Packed before any kernel-specific setter below runs; the Discover, AMEX, Visa and
        // Mastercard branches append this base list ahead of their own kernel pack.
        TLVList tlvNorTTiuList = emvParameters.packEmvTlvList();
        TLVList tlvList = new TLVList();
        switch (kernelID) {
            case 0x00:
            case 0x01:
            case 0x07:
            case (byte) 0xFF:
            // Kernels 0x00, 0x01, 0x07, 0xFF and any unlisted ID get only the base EMV list,
            // packed again.
            default:
                tlvList = emvParameters.packEmvTlvList();
                break;
            case 0x06:
                emvParameters.setDiscoverTransactionProperties(BytesUtil.hexString2ByteArray("32004000"));
                emvParameters.setDiscoverRcp(BytesUtil.hexString2ByteArray("1C00"));

                tlvList.addTLVList(tlvNorTTiuList);
                tlvList.addTLVList(emvParameters.packDiscoverTlvList());

                break;
            // Stores the AMEX CVM limit in the session for later use and sets reader capabilities
            // to 0xC0. Enhanced capabilities come from the CTLS 9F6E setting, or are D8 80 00 00
            // when that setting is empty.
            case 0x04: {
                byte[] terminalContactLessTransactionQualifiers = new byte[]{(byte) 0xD8, (byte) 0x80, 0x00, 0x00};
                session.setAmexCVMLimit(emvParameters.getAmexContactlessCvmLimit());
                emvParameters.setContactlessCardReaderCapabilities((byte) 0xC0);
                if (Settings.tag9F6ECtls.get().isEmpty()) {
                    emvParameters.setEnhancedContactlessCardReaderCapabilities(terminalContactLessTransactionQualifiers);
                }
                else {
                    emvParameters.setEnhancedContactlessCardReaderCapabilities(
                            BytesUtil.hexString2ByteArray(Settings.tag9F6ECtls.get()));
                }

                tlvList.addTLVList(tlvNorTTiuList);
                tlvList.addTLVList(emvParameters.packAmexTlvList());

                break;
            }
            case 0x03: {
                // When the product id's hex form contains the first value or equals one of the
                // other three, the contactless CVM limit and floor limit become 5001 and 5000.
                if (BytesUtil.bytes2HexString(pid).contains("310268261200") ||
                        BytesUtil.bytes2HexString(pid).equals("3102682620") ||
                        BytesUtil.bytes2HexString(pid).equals("3102682612") ||
                        BytesUtil.bytes2HexString(pid).equals("3102682600")) {
                    emvParameters.setVisaContactlessCvmLimit(5001L);
                    emvParameters.setVisaContactlessFloorLimit(5000L);
                }

                emvParameters.setVisaRcp(BytesUtil.hexString2ByteArray("1C00"));

                emvParameters.setVisaTransactionProperties(BytesUtil.hexString2ByteArray(Settings.tag9F66Ctls.get()));

                if (session.getCtls_tag_9C() != null) {

                    // Checked after the product id match, so a contactless 9C of "20" overrides
                    // those limits with 999999999 and 0. Any non-null contactless 9C also replaces
                    // the transaction type.
                    if ("20".equals(session.getCtls_tag_9C())) {
                        emvParameters.setVisaContactlessCvmLimit(999999999L);
                        emvParameters.setVisaContactlessFloorLimit(0L);
                    }

                    emvParameters.setTransactionType(BytesUtil.hexString2ByteArray(session.getCtls_tag_9C())[0]);
                }

                tlvList.addTLVList(tlvNorTTiuList);
                tlvList.addTLVList(emvParameters.packVisaTlvList());
                break;
            }
            case 0x02: {
                if (session.getCtls_tag_9C() != null) {
                    // With contactless 9C "20", the denial TAC becomes all FF, the online and
                    // default TACs become zero, and all four CVM capability bytes are cleared.
                    if ("20".equals(session.getCtls_tag_9C())) {
                        emvParameters.setDenialTac(BytesUtil.hexString2ByteArray("FFFFFFFFFF"));
                        emvParameters.setOnlineTac(BytesUtil.hexString2ByteArray("0000000000"));
                        emvParameters.setDefaultTac(BytesUtil.hexString2ByteArray("0000000000"));
                        emvParameters.setCvmCapReq(b0);
                        emvParameters.setCvmCapNoReq(b0);
                        emvParameters.setCvmCapMagReq(b0);
                        emvParameters.setCvmCapMagNoReq(b0);
                    }
                }

                // Runs after the block above, so for CLESS or CLESS_MAGSTRIPE the CVM capability
                // bytes end as 0x20 and 0x08 whatever 9C holds.
                if (session.getPresentationMethod() == CardPresentation.CLESS
                        || session.getPresentationMethod() == CardPresentation.CLESS_MAGSTRIPE) {
                    emvParameters.setCvmCapReq((byte) 0x20);
                    emvParameters.setCvmCapNoReq((byte) 0x08);
                    emvParameters.setCvmCapMagReq((byte) 0x20);
                    emvParameters.setCvmCapMagNoReq((byte) 0x08);
                }

                // These three fixed TLVs are added first, so they come before the base and
                // Mastercard lists in the result.
                tlvList.addTLV("DF91820C", BytesUtil.hexString2ByteArray("01"));
                tlvList.addTLV("9F7E", BytesUtil.hexString2ByteArray("01"));
                tlvList.addTLV("9F1D", BytesUtil.hexString2ByteArray("0C3A800000000000"));
                emvParameters.setMasterMode(0x01);

                tlvList.addTLVList(tlvNorTTiuList);
                tlvList.addTLVList(emvParameters.packMasterTlvList());
            }
            break;
        }

        // Puts back the locale saved before the date parse.
        Locale.setDefault(df);

        return tlvList;
    }

    /**
     * Uses the contact map when cardType is 1 and the contactless map for any other value, then
     * finds the entry for the AID; no match raises EmvParameterException.
     */
    private EmvParameters getEmvParameter(String aid, int cardType) throws EmvParameterException {

        EmvParameters emvParameters = null;
        if (cardType == 1) {
            // get default ic emv parameter
            emvParameters = EmvParameters.findEmvParameters(aid, EmvDataConfig.icEmvParameters.get());
        }
        else {
            // get default rf emv parameter
            emvParameters = EmvParameters.findEmvParameters(aid, EmvDataConfig.rfEmvParameters.get());
        }

        if (emvParameters == null) {
            throw new EmvParameterException("Invalid default EMV parameters");
        }

        return emvParameters;
    }

}
