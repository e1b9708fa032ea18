// Stand-in for the nymph EMV SDK (landi pin pad path): com.nymph.emv.emvparameter.EmvParameters.
package com.nymph.emv.emvparameter;

import com.util.data.TLVList;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * EMV parameters of one application. The stand-in keeps the values set on it; its TLV lists are
 * empty, as the kernel's encoding is not known here.
 */
public class EmvParameters {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public Long getAmexContactlessCvmLimit() {
        return (Long) values.get("AmexContactlessCvmLimit");
    }

    public void setTerminalCapabilities(byte[] value) {
        values.put("TerminalCapabilities", value);
    }

    public void setAdditionalTerminalCapabilities(byte[] value) {
        values.put("AdditionalTerminalCapabilities", value);
    }

    public void setTerminalType(byte value) {
        values.put("TerminalType", value);
    }

    public void setCountryCode(byte[] value) {
        values.put("CountryCode", value);
    }

    public void setCurrencyCode(byte[] value) {
        values.put("CurrencyCode", value);
    }

    public void setAmount(Long value) {
        values.put("Amount", value);
    }

    public void setOtherAmount(Long value) {
        values.put("OtherAmount", value);
    }

    public void setServiceType(int value) {
        values.put("ServiceType", value);
    }

    public void setTransactionType(byte value) {
        values.put("TransactionType", value);
    }

    public void setSupportRecovery(boolean value) {
        values.put("SupportRecovery", value);
    }

    public void setTrace(byte[] value) {
        values.put("Trace", value);
    }

    public void setTransDate(Date value) {
        values.put("TransDate", value);
    }

    public void setDefaultTac(byte[] value) {
        values.put("DefaultTac", value);
    }

    public void setDenialTac(byte[] value) {
        values.put("DenialTac", value);
    }

    public void setOnlineTac(byte[] value) {
        values.put("OnlineTac", value);
    }

    public void setCvmCapReq(byte value) {
        values.put("CvmCapReq", value);
    }

    public void setCvmCapNoReq(byte value) {
        values.put("CvmCapNoReq", value);
    }

    public void setCvmCapMagReq(byte value) {
        values.put("CvmCapMagReq", value);
    }

    public void setCvmCapMagNoReq(byte value) {
        values.put("CvmCapMagNoReq", value);
    }

    public void setMasterMode(int value) {
        values.put("MasterMode", value);
    }

    public void setVisaRcp(byte[] value) {
        values.put("VisaRcp", value);
    }

    public void setVisaTransactionProperties(byte[] value) {
        values.put("VisaTransactionProperties", value);
    }

    public void setVisaContactlessCvmLimit(long value) {
        values.put("VisaContactlessCvmLimit", value);
    }

    public void setVisaContactlessFloorLimit(long value) {
        values.put("VisaContactlessFloorLimit", value);
    }

    public void setContactlessCardReaderCapabilities(byte value) {
        values.put("ContactlessCardReaderCapabilities", value);
    }

    public void setEnhancedContactlessCardReaderCapabilities(byte[] value) {
        values.put("EnhancedContactlessCardReaderCapabilities", value);
    }

    public TLVList packEmvTlvList() {
        return new TLVList();
    }

    public TLVList packVisaTlvList() {
        return new TLVList();
    }

    public TLVList packMasterTlvList() {
        return new TLVList();
    }

    public TLVList packAmexTlvList() {
        return new TLVList();
    }

    public TLVList packDiscoverTlvList() {
        return new TLVList();
    }
}
