// Stand-in for the selderix i9000s EMV SDK contactless transaction record (com.selderix.i9000s.api.emv.PayPassTransData).
package com.selderix.i9000s.api.emv;

/**
 * Values of one contactless transaction as PayPassApi hands them to the kernel. Amounts are set
 * as text in minor units.
 */
public class PayPassTransData {
    private int bTranstype = 0;
    private int transCurrCode = 0;
    private long lAmount = 0;
    private long lAountBack = 0;
    private int bForceInputPin = 0;
    private int balanceBeforeGac = 0;
    private int balanceAferGac = 0;
    private int transCategoryCode = 0;
    private int transCurrExp = 0;
    private int accountType = 0;

    public void setlAmount(String amount) {
        this.lAmount = Funs.StrAmtToLong(amount);
    }

    public void setlAountBack(String amount) {
        this.lAountBack = Funs.StrAmtToLong(amount);
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setbTranstype(int bTranstype) {
        this.bTranstype = bTranstype;
    }

    public void setTransCurrCode(int transCurrCode) {
        this.transCurrCode = transCurrCode;
    }

    public int getbTranstype() {
        return bTranstype;
    }

    public int getTransCurrCode() {
        return transCurrCode;
    }

    public long getlAmount() {
        return lAmount;
    }

    public long getlAountBack() {
        return lAountBack;
    }

    public int getbForceInputPin() {
        return bForceInputPin;
    }

    public int getBalanceBeforeGac() {
        return balanceBeforeGac;
    }

    public int getBalanceAferGac() {
        return balanceAferGac;
    }

    public int getTransCategoryCode() {
        return transCategoryCode;
    }

    public int getTransCurrExp() {
        return transCurrExp;
    }
}
