// Stand-in for the selderix i9000s EMV SDK terminal parameter class com.selderix.i9000s.api.emv.TermParaData.
package com.selderix.i9000s.api.emv;

/**
 * Terminal parameters for the contactless kernels. Unset values read as "".
 */
public class TermParaData {
    private String acquirerIdentifier_9F01 = "";
    private String iFDsn_9F1E = "";
    private String merchantCategoryCode_9F15 = "";
    private String merchantIdentifier_9F16 = "";
    private String merchantName_9F4E = "";
    private String posEntryMode_9F39 = "";
    private String tag_9F918401 = "";
    private String tag_9F918404 = "";
    private String tag_9F928143 = "";
    private String tag_9F928144 = "";
    private String tag_9F928145 = "";
    private String tag_9F928146 = "";
    private String tag_9F928401 = "";
    private String tag_9F928402 = "";
    private String tag_9F928403 = "";
    private String tag_9F928408 = "";
    private String tag_DF69 = "";
    private String tag_LongTapTimeout_9F928127 = "";
    private String termAddCap_9F40 = "";
    private String termCap_9F33 = "";
    private String termCode_9F1A = "";
    private String termTpye_9F35 = "";
    private String terminalId_9F1C = "";

    public String getAcquirerIdentifier_9F01() {
        return acquirerIdentifier_9F01;
    }

    public String getIFDsn_9F1E() {
        return iFDsn_9F1E;
    }

    public String getMerchantCategoryCode_9F15() {
        return merchantCategoryCode_9F15;
    }

    public String getMerchantIdentifier_9F16() {
        return merchantIdentifier_9F16;
    }

    public String getMerchantName_9F4E() {
        return merchantName_9F4E;
    }

    public String getPosEntryMode_9F39() {
        return posEntryMode_9F39;
    }

    public String getTag_9F918401() {
        return tag_9F918401;
    }

    public String getTag_9F918404() {
        return tag_9F918404;
    }

    public String getTag_9F928143() {
        return tag_9F928143;
    }

    public String getTag_9F928144() {
        return tag_9F928144;
    }

    public String getTag_9F928145() {
        return tag_9F928145;
    }

    public String getTag_9F928146() {
        return tag_9F928146;
    }

    public String getTag_9F928401() {
        return tag_9F928401;
    }

    public String getTag_9F928402() {
        return tag_9F928402;
    }

    public String getTag_9F928403() {
        return tag_9F928403;
    }

    public String getTag_9F928408() {
        return tag_9F928408;
    }

    public String getTag_DF69() {
        return tag_DF69;
    }

    public String getTag_LongTapTimeout_9F928127() {
        return tag_LongTapTimeout_9F928127;
    }

    public String getTermAddCap_9F40() {
        return termAddCap_9F40;
    }

    public String getTermCap_9F33() {
        return termCap_9F33;
    }

    public String getTermCode_9F1A() {
        return termCode_9F1A;
    }

    public String getTermTpye_9F35() {
        return termTpye_9F35;
    }

    public String getTerminalId_9F1C() {
        return terminalId_9F1C;
    }

    public void setTermAddCap_9F40(String value) {
        this.termAddCap_9F40 = value;
    }

    public void setTermCap_9F33(String value) {
        this.termCap_9F33 = value;
    }

    public void setTermCode_9F1A(String value) {
        this.termCode_9F1A = value;
    }

    public void setTermTpye_9F35(String value) {
        this.termTpye_9F35 = value;
    }
}
