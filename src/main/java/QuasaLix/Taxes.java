/*
 * Holds one tax amount recorded against an authority for a till and sequence. It is filled from
 * XML element text and written back as a Taxes element with the same five tags it reads.
 */
package QuasaLix;

import Mobile.Android.Utility;

   public class Taxes {
public String till = "";
public int sequence = 0;
public String authority = "";
public double amount = 0.0;
public String glAccountNumber = "";
public String authorityDescription = "";

public Taxes(){

}

public Taxes(String xmlData){
till = Utility.getElement("Till", xmlData); //$NON-NLS-1$
sequence = Utility.getIntElement("Sequence", xmlData); //$NON-NLS-1$
authority = Utility.getElement("Authority", xmlData); //$NON-NLS-1$
amount = Utility.getDoubleElement("Amount", xmlData); //$NON-NLS-1$
authorityDescription = Utility.getElement("AuthorityDescription", xmlData); //$NON-NLS-1$
}

public String toXml(){
StringBuffer buffer = new StringBuffer("<Taxes>"); //$NON-NLS-1$
buffer.append("<Till>"+till+"</Till>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
buffer.append("<Sequence>"+sequence+"</Sequence>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
buffer.append("<Authority>"+authority+"</Authority>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
// amount uses Java's default double text, so 12.5 is written as 12.5 rather than 12.50, and values
// of ten million or more appear in exponent form such as 1.0E7.
buffer.append("<Amount>"+this.amount+"</Amount>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
buffer.append("<AuthorityDescription>"+authorityDescription+"</AuthorityDescription>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
buffer.append("</Taxes>"); //$NON-NLS-1$
return(buffer.toString());
}


}
