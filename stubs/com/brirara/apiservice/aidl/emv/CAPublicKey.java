// Stand-in for a brirara device service AIDL data class (com.brirara.apiservice.aidl.emv.CAPublicKey).
package com.brirara.apiservice.aidl.emv;

/**
 * Certificate authority public key as loaded into the kernel; kept as JSON in EmvDataConfig.
 */
public class CAPublicKey {
    private byte[] rid;
    private byte index;
    private byte[] mod;
    private byte[] exp;
    private byte[] hash;
    private byte hashFlag;
    private byte[] expDate;

    public byte[] getRid() {
        return rid;
    }

    public void setRid(byte[] rid) {
        this.rid = rid;
    }

    public byte getIndex() {
        return index;
    }

    public void setIndex(byte index) {
        this.index = index;
    }

    public byte[] getMod() {
        return mod;
    }

    public void setMod(byte[] mod) {
        this.mod = mod;
    }

    public byte[] getExp() {
        return exp;
    }

    public void setExp(byte[] exp) {
        this.exp = exp;
    }

    public byte[] getHash() {
        return hash;
    }

    public void setHash(byte[] hash) {
        this.hash = hash;
    }

    public byte getHashFlag() {
        return hashFlag;
    }

    public void setHashFlag(byte hashFlag) {
        this.hashFlag = hashFlag;
    }

    public byte[] getExpDate() {
        return expDate;
    }

    public void setExpDate(byte[] expDate) {
        this.expDate = expDate;
    }
}
