/*
 * Immutable balance result holding the balance text plus flags saying whether it must be printed
 * and whether it must be shown.
 */
package com.weltevan.absemv.absemv_engine;

public class Balance_Information {
    public final String balance;
    public final boolean must_print;
    public final boolean must_show;

    Balance_Information(String balance, boolean must_print, boolean must_show) {
        this.balance = balance;
        this.must_print = must_print;
        this.must_show = must_show;
    }
}
