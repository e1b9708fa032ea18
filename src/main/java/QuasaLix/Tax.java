package QuasaLix;

import Mobile.Android.Utility;

import java.util.Vector;

/**
* Defines Taxable flag
*
 */
public class Tax {

/**
* Taxable flag.
*/
public boolean taxable = true;

/**
* Vector of taxAuthorities
*/
public Vector taxAuthorities = null;


/**
* Constructs a default Tax instance.
*/
public Tax(){

}

/**
* Takes the tax string and splits it into discrete tags
* @param taxXml a <TAX></TAX> string.
*/
public Tax(String taxXml){
Vector<String> authorities;
String taxAuthority;

// Only the text True, in any letter case, sets taxable, so the TRUE written by toXml reads back as
// taxable. Any other value clears it.
taxable = (Utility.getElement("Taxable", taxXml).compareToIgnoreCase("True") == 0); //$NON-NLS-1$

authorities = Utility.getElementList("TaxAuthority", taxXml); //$NON-NLS-1$
int sz = authorities.size();
// With no TaxAuthority elements the vector stays null and the loop below does not run, which is
// why toXml checks for null.
if(sz > 0)
taxAuthorities = new Vector<TaxAuthority>();

for (int a=0; a<sz; a++){
taxAuthority = (String) authorities.get(a);
TaxAuthority ta = new TaxAuthority(taxAuthority);
taxAuthorities.add(ta);
}
}

/**
* Converts Tax to an XML string.
*/
public String toXml(){
String xml;

xml = "<Tax><Taxable>"+(taxable?"TRUE":"FALSE")+"</Taxable>"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

if (taxAuthorities != null) {
int sz = taxAuthorities.size();

for (int a=0; a<sz; a++){
xml += ((TaxAuthority) this.taxAuthorities.get(a)).toXml();
}
}
xml += "</Tax>"; //$NON-NLS-1$

return(xml);
}
}
