// Stand-in for the selderix i9000s EMV SDK Amex DRL record (com.selderix.i9000s.api.emv.AmexDRL).
package com.selderix.i9000s.api.emv;

/**
 * One Amex dynamic reader limit entry: index, default flag and the three limits (n12 text).
 * formTLVFormat gives the entry as text for the kernel's DRL parameters.
 */
public class AmexDRL {
    private String index = "00";
    private boolean isDefault = false;
    private String transLimit = "000000000000";
    private String floorLimit = "000000000000";
    private String cvmLimit = "000000000000";

    public void setIndex(String index) {
        this.index = index;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void setTransLimit(String transLimit) {
        this.transLimit = transLimit;
    }

    public void setFloorLimit(String floorLimit) {
        this.floorLimit = floorLimit;
    }

    public void setCVMLimit(String cvmLimit) {
        this.cvmLimit = cvmLimit;
    }

    /**
     * Index, default flag (01 or 00), transaction, floor and CVM limits, back to back.
     */
    public String formTLVFormat() {
        return index + (isDefault ? "01" : "00") + transLimit + floorLimit + cvmLimit;
    }
}
