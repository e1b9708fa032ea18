/*
 * Holds one VAT code with its description, two rates and a piggy-back flag, read from XML by tag
 * and written inside a VatCode element. Equality depends on the code alone.
 */
package QuasaLix;

import Mobile.Android.Utility;

public class ValueAddedTax {
	
	public int id = 0;
	public String code = "";
	public String description = "";
	public double rate = 0;
	public double rate2 = 0;
	public boolean isPiggyBack = false;
	/**
	 * vatTax1 and vatTax2 are neither read from nor written to XML.
	 */
	public double vatTax1 = 0;
	public double vatTax2 = 0;

	public ValueAddedTax(String xml) {
		
		id = Utility.getIntElement("Id", xml);
		code = Utility.getElement("Code", xml);
		description = Utility.getElement("Description", xml);
		rate = Utility.getDoubleElement("Rate", xml);
		rate2 = Utility.getDoubleElement("Rate2", xml);
		isPiggyBack = Utility.getBooleanElement("IsPiggyBack", xml);
		
	}
	
	public ValueAddedTax(int id, String code, String description, double rate, double rate2, boolean isPiggyBack) {

		this.id = id;
		this.code = code;
		this.description = description;
		this.rate = rate;
		this.rate2 = rate2;
		this.isPiggyBack = isPiggyBack;
		
	}

	public String toXml() {
		
		String s0 =  "<Id>" + id + "</Id>";
		String s1 =  "<Code>" + code + "</Code>";
		String s2 =  "<Description>" + description + "</Description>";
		String s3 =  "<Rate>" + rate + "</Rate>";
		String s4 =  "<Rate2>" + rate2 + "</Rate2>";
		String s5 =  "<IsPiggyBack>" + isPiggyBack + "</IsPiggyBack>";
		// The output has the shape
		// <VatCode><Id>1</Id><Code>STD</Code>...<IsPiggyBack>false</IsPiggyBack></VatCode>.
		String ret =  "<VatCode>" + s0 + s1 + s2 + s3 + s4 + s5 + "</VatCode>";
		
		return ret;
	}
	
	public String toString() {
		// For code STD, description Standard, rate 20, rate2 0 and no piggy-back this gives "STD,
		// Standard, 20.0, 0.0, false".
		return code + ", " + description + ", " + rate + ", " + rate2 + ", " + isPiggyBack;
	}

	public boolean equals (Object o) {

		if (o.getClass() != ValueAddedTax.class) return false;
		
		// Codes are compared ignoring case, so std equals STD; o must not be null.
		if (  code.equalsIgnoreCase( ( (ValueAddedTax) o).code ) )
			return true;
		else
			return false;
	}

}
