/*
 * Holds a long amount and an int count, set in the constructor but public and mutable.
 */
package com.weltevan.absemv.absemv_engine;

public class Payments_Summary
{
    public long amount;
    public int count;

    public Payments_Summary(long amount, int count)
    {
        this.amount = amount;
        this.count = count;
    }
}
