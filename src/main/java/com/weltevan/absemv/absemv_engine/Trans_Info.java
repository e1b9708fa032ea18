package com.weltevan.absemv.absemv_engine;

/**
 * The constructor does not set tip, so it stays 0 until assigned.
 */
public class Trans_Info
{
    public int              tip;
    public String           trans_POS_id;                       // Serial
    public String           trans_TPE_id;                       // Terminal ID
    public long             amount;                             // Total of all payments
    public int              emv_trans_type;                     // Effective Transaction Type. network supplies. 00 is a debit transaction, 20 is a credit transaction,
    public int              brand;                              // Brand code
    public int              acquirer;                           // Acquirer ID
    public int              issuer;                             // Issuer ID, credit suppliers share same series
    public String           card_number;                        // Padded masked according to layout
    public int              pos_entry_mode;                     // Entry mode. Effective value derived from transaction data
    public String           rrn;                                // String to support Credit Suspend
    public String           issuer_auth_num;                    // if the acquirer is sends us authorization details
    public String           acquirer_merchantID;
    public int              auth_code_manpik; //in case of auth number missing, the mark for which pre-auth open amounts to use
    public String           expiryDate;                              //yymm
    public int[]            trans_time;                         // Trans time:0-year,1-mon,2-day,3-hour,4-min,5-sec
    public boolean          is_cancel;
    public String           orig_TPE_id;
    public int              credit_terms;                        // Credit terms ('1', '2', '3', '4', '5', '6', etc) - helker index 0-9
    public int              num_payments;
    public long             first_payment;
    public long             payment_after_first;               // Amount (total) of all payments after first
    public int              payments_link;                       // Payment link for credit suppliers ('0', '1', '2')
    public Receipt_Line[]   merchant_receipt;
    public Receipt_Line[]   customer_receipt;

    /**
     * Strings and receipt arrays are stored by reference, so later changes by the caller show
     * through here.
     */
    Trans_Info(String trans_POS_id, String trans_TPE_id, long amount, int emv_trans_type, int brand, int acquirer, int issuer,
    String card_number,  int pos_entry_mode, String rrn,  String issuer_auth_num, String acquirer_merchantID, int auth_code_manpik,
    String expiryDate,
    int pYear, int pMonth, int pDay, int pHour, int pMinute, int pSecond,
    boolean is_cancel, String orig_TPE_id, int credit_terms, int num_payments, long  first_payment, long payment_after_first, int payments_link,  int num_merchant_receipt_lines, Receipt_Line[] merchant_receipt, Receipt_Line[] customer_receipt)
    {
        this.trans_POS_id          = trans_POS_id;
        this.trans_TPE_id          = trans_TPE_id;
        this.amount                = amount;
        this.emv_trans_type        = emv_trans_type;
        this.brand                 = brand;
        this.acquirer              = acquirer;
        this.issuer                = issuer;
        this.card_number           = card_number;
        this.pos_entry_mode        = pos_entry_mode;
        this.rrn                   = rrn;
        this.issuer_auth_num       = issuer_auth_num;
        this.acquirer_merchantID   = acquirer_merchantID;
        this.auth_code_manpik      = auth_code_manpik;
        this.expiryDate            = expiryDate;
        // Always a new six-element array in the order year, month, day, hour, minute, second. For
        // example, 14:05:09 is stored as 14, 5, 9 at indexes 3 to 5.
        this.trans_time            = new int[6];
        this.trans_time[0]         = pYear;
        this.trans_time[1]         = pMonth;
        this.trans_time[2]         = pDay;
        this.trans_time[3]         = pHour;
        this.trans_time[4]         = pMinute;
        this.trans_time[5]         = pSecond;
        this.is_cancel             = is_cancel;
        this.orig_TPE_id           = orig_TPE_id;
        this.credit_terms          = credit_terms;
        this.num_payments          = num_payments;
        this.first_payment         = first_payment;
        this.payment_after_first   = payment_after_first;
        this.payments_link         = payments_link;
        this.merchant_receipt      = merchant_receipt;
        this.customer_receipt      = customer_receipt;
    }
}
