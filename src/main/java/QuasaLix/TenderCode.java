/*
 * Holds one tender code's settings: description, display text, the openCd flag, maximum change,
 * card type, tender type and conversion rate. It is filled either from XML element text or from
 * explicit values. toXml writes it back using the same tags the XML constructor reads.
 */
package QuasaLix;

import Mobile.Android.Utility;

import java.text.DecimalFormat;

/**
* Object used to store the details of tender codes in client space.
* Used to identify if a tender is an Open Cd.
*
*/
public class TenderCode {
public String code = "";
public String description = "";
public String tenderType = "";
public String displayText = "";
public boolean openCd = false;
public double maxChange = 0.0;
public String cardType = "";
public double conversionRate = 1.0;




public TenderCode(String xmlData){
code = Utility.getElement("Code", xmlData);
description = Utility.getElement("Description", xmlData);
displayText = Utility.getElement("DisplayText", xmlData);
openCd = Utility.getBooleanElement("OpenCd", xmlData);
maxChange = Utility.getDoubleElement("MaxChange", xmlData);
cardType = Utility.getElement("CardType", xmlData);
tenderType = Utility.getElement("TenderType", xmlData);
conversionRate = Utility.getDoubleElement("ConversionRate", xmlData);

}

/**
 * conversionRate is not a parameter, so objects built here keep the field default of 1.0 until it
 * is assigned.
 */
public TenderCode(String code,String description,String tenderType,String displayText,boolean openCd,double maxChange,String cardType){
this.code = code;
this.description = description;
this.displayText = displayText;
this.openCd = openCd;
this.maxChange = maxChange;
this.cardType = cardType;
this.tenderType = tenderType;
}

public String toXml(){
StringBuffer buffer = new StringBuffer("<TenderCode>");
// maxChange gets two decimals and conversionRate five, so 5 becomes 5.00 and 1.0 becomes 1.00000.
// DecimalFormat rounds half-even, so a rate of 0.123456 becomes 0.12346.
DecimalFormat df = new DecimalFormat("####0.00;-####0.00"); //$NON-NLS-1$
DecimalFormat crFormat = new DecimalFormat("####0.00000;-####0.00000"); //$NON-NLS-1$

buffer.append("<Code>"+code+"</Code>"); //$NON-NLS-1$ //$NON-NLS-2$
buffer.append("<Description>"+description+"</Description>"); //$NON-NLS-1$ //$NON-NLS-2$
buffer.append("<DisplayText>"+displayText+"</DisplayText>"); //$NON-NLS-1$ //$NON-NLS-2$
// Boolean.toString writes lowercase true or false.
buffer.append("<OpenCd>"+Boolean.toString(openCd)+"</OpenCd>"); //$NON-NLS-1$ //$NON-NLS-2$
buffer.append("<MaxChange>"+df.format(maxChange) +"</MaxChange>"); //$NON-NLS-1$ //$NON-NLS-2$
buffer.append("<CardType>"+cardType+"</CardType>");
buffer.append("<TenderType>"+tenderType+"</TenderType>");
buffer.append("<ConversionRate>"+crFormat.format(conversionRate) +"</ConversionRate>"); //$NON-NLS-1$ //$NON-NLS-2$
buffer.append("</TenderCode>");

return(buffer.toString());
}

}
