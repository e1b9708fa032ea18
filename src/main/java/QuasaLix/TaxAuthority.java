package QuasaLix;

import Mobile.Android.Utility;

import java.text.DecimalFormat;

/**
* This a a simple class that represents the information describing a single tax that needs to be
* applied to a sales line.
*/
public class TaxAuthority {

/**
* tax authority ID
*/
public String id = new String("");

/**
* name
*/
public String name = new String("");

/**
* rate
*/
public double rate = 0.0;

/**
* This is the amount of the tax.
* It will be 0 until it is set.
*/
public double tax = 0.0;

/**
* This constructor reads an XML string of the form:
* <TaxAuthority><Id></Id><Name></Name><TaxAmount></TaxAmount><Rate></Rate></TaxAuthority>
*
* @param xmlData an XML taxauthority element.
*/
public TaxAuthority(String xmlData){
id = Utility.getElement("Id", xmlData); //$NON-NLS-1$
name = Utility.getElement("Name", xmlData); //$NON-NLS-1$
// The tax amount is kept as read here, while the other constructor always starts it at 0.
tax = Utility.getDoubleElement("TaxAmount", xmlData); //$NON-NLS-1$
rate = Utility.getDoubleElement("Rate", xmlData); //$NON-NLS-1$
}

/**
* @param id id of this tax
* @param name name of this tax
* @param rate the rate of tax
*/
public TaxAuthority(String id, String name, double rate){
this.id = id;
this.name = name;
this.rate = rate;
this.tax = 0.0;
}

/**
* returns this object as an XML string
* @return string.
*/
public String toXml(){

// if name is null or empty use id as name

if (name==null||name.length()==0) name = this.id;
DecimalFormat df = new DecimalFormat("####0.00##;-####0.00##"); //$NON-NLS-1$
String lId = "<Id>"+id+"</Id>"; //$NON-NLS-1$ //$NON-NLS-2$
String lName = "<Name>"+name+"</Name>"; //$NON-NLS-1$ //$NON-NLS-2$
String lTax = "<TaxAmount>"+df.format(tax)+"</TaxAmount>"; //$NON-NLS-1$ //$NON-NLS-2$
String lRate = "<Rate>"+df.format(rate)+"</Rate>"; //$NON-NLS-1$ //$NON-NLS-2$

return("<TaxAuthority>"+lId+lName+lTax+lRate+"</TaxAuthority>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
}
}
