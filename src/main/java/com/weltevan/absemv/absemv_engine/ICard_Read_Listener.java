/*
 * Single-method callback that returns a boolean from on_card_reading.
 */
package com.weltevan.absemv.absemv_engine;

public interface ICard_Read_Listener
{
	public boolean on_card_reading();
}
