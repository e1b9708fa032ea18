/*
 * Wraps a native transaction handle: package code stores a long id with set_transaction_id, and
 * each getter passes that id to a native method and converts the result. get_amount and
 * get_currency also print a trace line to standard output, and get_currency turns the native int
 * into a Currency_Type through Currency_Type.by_code.
 */
package com.weltevan.absemv.absemv_engine;

public abstract class Transaction
{
    /**
     * Holds zero until set_transaction_id is called, and every native call receives whatever value
     * is stored here.
     */
    long transaction_id;

    public long get_amount()
    {
        System.out.println("com.weltevan.absemv.absemv_engine.get_Amount():");
        return native_get_amount(this.transaction_id);
    }

    public Currency_Type get_currency()
    {
        System.out.println("com.weltevan.absemv.absemv_engine.get_Currency():");
        return Currency_Type.by_code(native_get_currency(transaction_id));
    }

    public boolean is_contact()
    {
        return native_is_contact(get_transaction_id());
    }

    void set_transaction_id(long id)
    {
        this.transaction_id = id;
    }

    long get_transaction_id()
    {
        return this.transaction_id;
    }



    private native  long                native_get_amount(long transaction_id);
    private native  int                 native_get_currency(long transaction_id);
    private native  short               native_get_pinpad_id(long transaction_id);
    private native  short               native_get_transaction_result_code(long transaction_id);
    private native  void                native_set_pinpad_id(long transaction_id, short pinpad_id);
    private native  boolean             native_is_contact(long transaction_id);
    private native  String              native_get_vendor_UID(long transaction_id);

}
