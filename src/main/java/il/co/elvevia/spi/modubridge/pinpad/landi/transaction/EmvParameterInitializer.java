/*
 * Turns stored per-AID EMV parameters into the TLV list that configures the kernel for one
 * transaction. initEmvParameters fetches the parameters for the AID through getEmvParameter and
 * overwrites terminal capabilities, type and country code from the contactless or contact
 * Settings, depending on how the card was presented. It fills currency, amounts, transaction type,
 * trace and date-time from the current Session and the stored trace number. It then packs a
 * generic EMV list and, for controller IDs 2, 3, 4 and 6, adds scheme-specific tags on top; other
 * IDs get only the generic list.
 */
package il.co.elvevia.spi.modubridge.pinpad.landi.transaction;

import com.nymph.emv.emvdata.EmvData;
import com.nymph.emv.emvparameter.EmvParameterException;
import com.nymph.emv.emvparameter.EmvParameters;
import com.util.data.BytesUtil;
import com.util.data.TLVList;

import il.co.elvevia.spi.modubridge.pinpad.landi.enums.CardPresentation;
import il.co.elvevia.spi.modubridge.pinpad.landi.session.Session;
import il.co.elvevia.spi.modubridge.pinpad.landi.session.SessionException;
import il.co.elvevia.spi.modubridge.pinpad.landi.utils.Settings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class EmvParameterInitializer {

    public EmvParameterInitializer() {
    }

    /**
     * contollerId picks the scheme branch in the switch below and channel picks the contact or
     * contactless parameter table; throws EmvParameterException when the AID has no parameters or
     * the date and time cannot be parsed.
     */
    public TLVList initEmvParameters(String aid, byte contollerId, int channel) throws EmvParameterException, SessionException {
        Session session = Session.getSession();
        EmvParameters emvParameter = getEmvParameter(aid, channel);

        if (session.getPresentationMethod() == CardPresentation.CLESS) {
            byte[] nTag9F33Ctls = BytesUtil.hex2byte(Settings.tag9F33Ctls.get());
            // The AMEX controller forces extra bits into the first two capability bytes, e.g. a
            // stored "000000" becomes 60 A8 00; the setting must hold at least two bytes here.
            if (0x04 == contollerId) {
                nTag9F33Ctls[0] |= (byte) 0x60;
                nTag9F33Ctls[1] |= (byte) 0xA8;
            }
            emvParameter.setTerminalCapabilities(nTag9F33Ctls);
            emvParameter.setAdditionalTerminalCapabilities(BytesUtil.hex2byte(Settings.tag9F40Ctls.get()));
            emvParameter.setTerminalType(BytesUtil.hex2byte(Settings.tag9F35Ctls.get())[0]);

            // Terminal country code   should like 0000 ~ 9999
            StringBuilder countryCode = new StringBuilder(Settings.tag9F1ACtls.get());
            // Left-pads with zeros to four digits, e.g. "376" becomes "0376", i.e. bytes 03 76; a
            // value already four or more long gives a negative diff and is left as is.
            int diff = 4 - countryCode.length();
            for (int i = 0; i < diff; i++) {
                countryCode.insert(0, "0");
            }
            emvParameter.setCountryCode(BytesUtil.hex2byte(countryCode.toString()));
        } else {
            emvParameter.setTerminalCapabilities(BytesUtil.hex2byte(Settings.tag9F33.get()));
            emvParameter.setAdditionalTerminalCapabilities(BytesUtil.hex2byte(Settings.tag9F40.get()));
            emvParameter.setTerminalType(BytesUtil.hex2byte(Settings.tag9F35.get())[0]);

            // Terminal country code   should like 0000 ~ 9999
            StringBuilder countryCode = new StringBuilder(Settings.tag9F1A.get());
            int diff = 4 - countryCode.length();
            for (int i = 0; i < diff; i++) {
                countryCode.insert(0, "0");
            }
            emvParameter.setCountryCode(BytesUtil.hex2byte(countryCode.toString()));
        }

        // 5F2A  Transaction currency code should like 0000 ~ 9999
        StringBuilder currencyCode = new StringBuilder(session.getTag_5F2A());
        // Padded the same way, but converted with hexString2Bytes rather than hex2byte.
        int diff = 4 - currencyCode.length();
        for (int i = 0; i < diff; i++) {
            currencyCode.insert(0, "0");
        }
        emvParameter.setCurrencyCode(BytesUtil.hexString2Bytes(currencyCode.toString()));

        // 9F02  Transaction amount
        try {
            // A null, empty or non-numeric amount such as "12.50" falls back to 0 instead of
            // failing the setup; the other amount below behaves the same.
            emvParameter.setAmount(Long.valueOf(session.getTag_9F02()));
        } catch (NumberFormatException e) {
            emvParameter.setAmount(0L);
        }

        // 9F03 Other amount
        try {
            emvParameter.setOtherAmount(Long.valueOf(session.getTag_9F03()));
        } catch (NumberFormatException e) {
            emvParameter.setOtherAmount(0L);
        }

        // Service type
        emvParameter.setServiceType(0);

        // 9C Transaction type
        emvParameter.setTransactionType(BytesUtil.hex2byte(session.getTag_9C())[0]);

        // Support recovery or not
        emvParameter.setSupportRecovery(false);
        // Trace
        emvParameter.setTrace(BytesUtil.hexString2ByteArray(Transaction.systemTraceAuditNumber.get()));

        // Transaction date & time
        // 9A + 9F21, example: 190102 075900
        Locale defLocale = Locale.getDefault();
        // The default locale is switched to English before parsing and set back just before the
        // normal return; a ParseException is rethrown as EmvParameterException.
        try {
            Locale.setDefault(new Locale("en"));
            emvParameter.setTransDate(new SimpleDateFormat("yyMMddHHmmss", new Locale("en")).parse(session.getTag_9A() + session.getTag_9F21()));
        } catch (ParseException e) {
            throw new EmvParameterException(e);
        }
        // Packed before the switch, so values the branches change afterwards reach only the
        // scheme-specific lists packed there.
        TLVList tlvList1 = emvParameter.packEmvTlvList();

        TLVList tlvList = new TLVList();
        // Each listed branch builds tlvList in order: any fixed tags of its own, then the generic
        // list, then its scheme list.
        switch (contollerId) {
            case 0x2: // master mode
            {
                // For a contactless presentation with contactless transaction type "20", sets the
                // denial TAC to all FF and the online and default TACs to zero.
                if ((session.getCtls_tag_9C() != null)
                        && (session.getPresentationMethod() == CardPresentation.CLESS || session.getPresentationMethod() == CardPresentation.CLESS_MAGSTRIPE)
                        && "20".equals(session.getCtls_tag_9C())) {
                    emvParameter.setDenialTac(BytesUtil.hex2byte("FFFFFFFFFF"));
                    emvParameter.setOnlineTac(BytesUtil.hex2byte("0000000000"));
                    emvParameter.setDefaultTac(BytesUtil.hex2byte("0000000000"));

                    emvParameter.setCvmCapReq((byte) 0x00);
                    emvParameter.setCvmCapNoReq((byte) 0x00);

                    emvParameter.setCvmCapMagReq((byte) 0x00);
                    emvParameter.setCvmCapMagNoReq((byte) 0x00);
                }

                // Runs for every contactless presentation after the block above, so for type "20"
                // these CVM capability values replace the zeros set there.
                if (session.getPresentationMethod() == CardPresentation.CLESS || session.getPresentationMethod() == CardPresentation.CLESS_MAGSTRIPE) {
                    emvParameter.setCvmCapReq((byte) 0x20);
                    emvParameter.setCvmCapNoReq((byte) 0x08);
                    emvParameter.setCvmCapMagReq((byte) 0x20);
                    emvParameter.setCvmCapMagNoReq((byte) 0x08);
                }

                tlvList.addTLV("DF91820C", BytesUtil.hex2byte("01"));
                tlvList.addTLV("9F7E", BytesUtil.hex2byte("01"));

                tlvList.addTLV("9F1D", BytesUtil.hexString2ByteArray("0C3A800000000000"));

                emvParameter.setMasterMode(0x01);
                tlvList.addTLVList(tlvList1);
                tlvList.addTLVList(emvParameter.packMasterTlvList());

                break;
            }
            case 0x3: // visa mode
            {
                // Contactless only: sets the fixed 1C00 RCP bytes and the transaction properties
                // from the contactless 9F66 setting.
                if ((session.getPresentationMethod() == CardPresentation.CLESS || session.getPresentationMethod() == CardPresentation.CLESS_MAGSTRIPE)) {

                    emvParameter.setVisaRcp(BytesUtil.hexString2ByteArray("1C00"));
                    emvParameter.setVisaTransactionProperties(BytesUtil.hex2byte(Settings.tag9F66Ctls.get()));

                    // A non-null contactless 9C replaces the transaction type; for "20" the
                    // contactless CVM limit is raised to 999999999 and the floor limit dropped to
                    // 0.
                    if (session.getCtls_tag_9C() != null) {
                        if ("20".equals(session.getCtls_tag_9C())) {
                            emvParameter.setVisaContactlessCvmLimit(999999999L);
                            emvParameter.setVisaContactlessFloorLimit(0L);
                        }
                        emvParameter.setTransactionType(BytesUtil.hex2byte(session.getCtls_tag_9C())[0]);
                    }
                }

                tlvList.addTLVList(tlvList1);
                tlvList.addTLVList(emvParameter.packVisaTlvList());
                break;
            }
            case 0x4: //AMEX mode
            {
                byte nCvmLimit[] = {(byte) 0xD8, (byte) 0x80, (byte) 0x00, (byte) 0x00};
                // Copies the stored AMEX contactless CVM limit into the session before any AMEX
                // value is changed below.
                session.setAmexCVMLimit(emvParameter.getAmexContactlessCvmLimit());

                // [1f02]  C0
                emvParameter.setContactlessCardReaderCapabilities((byte) 0xC0);

                // [1f03]  Tag 9F6E, default value when not configured
                if (Settings.tag9F6ECtls.get().isEmpty()) {
                    // An empty 9F6E setting falls back to the fixed bytes D8 80 00 00 held in
                    // nCvmLimit.
                    emvParameter.setEnhancedContactlessCardReaderCapabilities(nCvmLimit);

                } else {
                    emvParameter.setEnhancedContactlessCardReaderCapabilities(BytesUtil.hex2byte(Settings.tag9F6ECtls.get()));
                }

                tlvList.addTLVList(tlvList1);
                tlvList.addTLVList(emvParameter.packAmexTlvList());
                break;
            }

            case 0x6: // Discover mode
            {
                // Discover puts 9F66 from the contactless setting ahead of the generic and
                // Discover lists.
                tlvList.addTLV("9F66", BytesUtil.hex2byte(Settings.tag9F66Ctls.get()));
                tlvList.addTLVList(tlvList1);
                tlvList.addTLVList(emvParameter.packDiscoverTlvList());
                break;
            }

            default: {
                // Any other controller ID replaces the empty list with a fresh generic pack
                // carrying no scheme-specific tags.
                tlvList = emvParameter.packEmvTlvList();
            }
        }
        Locale.setDefault(defLocale);
        return tlvList;
    }

    /**
     * Any channel other than 1, including 0 or negative values, uses the contactless table; a null
     * lookup result throws instead of being returned.
     */
    private EmvParameters getEmvParameter(String aid, int channel) throws EmvParameterException {
        EmvParameters emvParameter;
        // channel 1: contact (IC) card, otherwise contactless (RF)
        if (channel == 1) {
            emvParameter = EmvData.getInstance().findEmvParameters(aid, EmvDataConfig.icEmvParameters.get());

        } else {
            emvParameter = EmvData.getInstance().findEmvParameters(aid, EmvDataConfig.rfEmvParameters.get());
        }
        if (emvParameter == null) {
            throw new EmvParameterException("Invalid default EMV parameters");
        }
        return emvParameter;
    }
}
