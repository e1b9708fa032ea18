/*
 * Incoming request to start a transaction; its details group the transaction type, currency,
 * conversion rate, date and time strings, and integer amounts.
 */
package com.weltevan.absemv.absemv_engine.remote_pinpad;

public class Start_Transaction_Msg extends In_Msg{
    Details details;

    public class Details{
        public int trans_type;
        public int t5f2A_currency_code;
        public double conversion_rate;
        public String t9A_transaction_date;
        public String t9F21_transaction_time;
        public int authorized_amount;
        public int t9C_emv_trans_type;
        public int cashback_amount;
        public int tip_amount;

    }
}
