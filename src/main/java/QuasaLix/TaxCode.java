/*
 * Holds a tax code with its description and five tax authority slots. It is built either from XML
 * element text or from explicit values, and turned back into XML or a comma-joined line. The XML
 * it writes uses the same tag names the XML constructor reads.
 */
package QuasaLix;

import Mobile.Android.Utility;

public class TaxCode {
public String code = "";
public String description = "";
public String taxAuth1 = "";
public String taxAuth2 = "";
public String taxAuth3 = "";
public String taxAuth4 = "";
public String taxAuth5 = "";


/**
 * Each field is taken from the child element of the same name in the given fragment.
 */
public TaxCode(String xmlData){
code = Utility.getElement("Code", xmlData);
description = Utility.getElement("Description", xmlData);
taxAuth1 = Utility.getElement("TaxAuth1", xmlData);
taxAuth2 = Utility.getElement("TaxAuth2", xmlData);
taxAuth3 = Utility.getElement("TaxAuth3", xmlData);
taxAuth4 = Utility.getElement("TaxAuth4", xmlData);
taxAuth5 = Utility.getElement("TaxAuth5", xmlData);
}

public TaxCode(String code,String description,String taxAuth1,
String taxAuth2,String taxAuth3,String taxAuth4,String taxAuth5){
this.code = code;
this.description = description;
this.taxAuth1 = taxAuth1;
this.taxAuth2 = taxAuth2;
this.taxAuth3 = taxAuth3;
this.taxAuth4 = taxAuth4;
this.taxAuth5 = taxAuth5;
}

/**
 * Tags are appended in declaration order, and each field value is placed between its tags as it
 * stands.
 */
public String toXml(){
StringBuffer buffer = new StringBuffer("<TaxCode>"); //$NON-NLS-1$
buffer.append("<Code>"+code+ "</Code>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
buffer.append("<Description>"+description+"</Description>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
buffer.append("<TaxAuth1>"+taxAuth1+"</TaxAuth1>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
buffer.append("<TaxAuth2>"+taxAuth2+"</TaxAuth2>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
buffer.append("<TaxAuth3>"+taxAuth3+"</TaxAuth3>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
buffer.append("<TaxAuth4>"+taxAuth4+"</TaxAuth4>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
buffer.append("<TaxAuth5>"+taxAuth5+"</TaxAuth5>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
buffer.append("</TaxCode>"); //$NON-NLS-1$
return(buffer.toString());
}

/**
 * The seven fields are joined with commas in declaration order, so empty authorities still leave
 * their commas: code GST, description Sales and only taxAuth1 A give GST,Sales,A,,,,
 */
public String toString() {
String s = "";
s +=code+",";
s+=description+",";
s+=taxAuth1+",";
s+=taxAuth2+",";
s+=taxAuth3+",";
s+=taxAuth4+",";
s+=taxAuth5;
return s;
}
};
