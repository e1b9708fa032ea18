// Stand-in for the WisePay pin pad SDK (com.wisepay.pinpad.Api); not the vendor's code.
package com.wisepay.pinpad;

/**
 * A pin pad that cannot be reached: every request fails with the communication error code
 * {@link #COMMUNICATION_ERROR}, and no response ever becomes ready (IsResponseReady gives -1).
 * Nothing is charged, refunded, voided or read.
 */
public class Api
{
    public static final int COMMUNICATION_ERROR = 60008;

    public Api()
    {
    }

    public void SetDebug(boolean debug)
    {
    }

    public int Open2(String address, String pinCode)
    {
        return COMMUNICATION_ERROR;
    }

    public int Close()
    {
        return COMMUNICATION_ERROR;
    }

    /** The length of a waiting response, 0 while waiting, or -1: none will come. */
    public int IsResponseReady(int timeoutMillis)
    {
        return -1;
    }

    public int GetResponse(byte[] buffer, int length)
    {
        return COMMUNICATION_ERROR;
    }

    public int ReadCard(String prompt, String mode)
    {
        return COMMUNICATION_ERROR;
    }

    public int CancelOngoingTxn()
    {
        return COMMUNICATION_ERROR;
    }

    public int Txn(String transactionType, int amount, String currency, String creditTerms, int numberOfPayments,
                   int firstPaymentAmount, int paymentAmount, int indexAmount, String indexType, int value,
                   String text, String panEntryMode, boolean flag, String uid, String context)
    {
        return COMMUNICATION_ERROR;
    }

    public int CancelTxnByUID(String uid, int amount, String currency, String text1, boolean flag, String reason, String text2)
    {
        return COMMUNICATION_ERROR;
    }

    public int DepositTxns2(String reportType, boolean flag, String reportName)
    {
        return COMMUNICATION_ERROR;
    }

    public int QueryByppContext(String uid, String context)
    {
        return COMMUNICATION_ERROR;
    }
}
