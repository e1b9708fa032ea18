/*
 * Immutable holder for an acquirer's name, business number and phone, constructible only within
 * this package.
 */
package com.weltevan.absemv.absemv_engine;

public class Acquirer_Info
{
	public final String name;
	public final String business_number;
	public final String phone;
	
	Acquirer_Info(String name, String business_number, String phone)
	{
		this.name = name;
		this.business_number = business_number;
		this.phone = phone;
	}
}
