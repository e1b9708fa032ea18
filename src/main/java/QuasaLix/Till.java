package QuasaLix;

import Mobile.Android.Utility;

/**
* Objects that represent the give till on the configuration file.
*/
public class Till {
/**
* Name of this Till
*/
public String name = "";

/**
* True if the till is in for the day.
*/
public boolean in = false;

/**
* True if the till is ready to retrieve the Z reading.
*/
public boolean z = false;

/**
* This is the starting cash amount.
*/
public double startingCash = 0.0;

/**
* This is the value of the next sequence for this till.
*/
public int nextSequence = 0;

/**
* This is the DrawerNumber for this till. This value reflects which cash drawer this till
* will use.
*/
public int drawerNumber = 1;

/**
* This is TRUE if the till SALES ONLY for this till have been started.
*/
public boolean openSalesOnly = false;

public Till(){

}

/**
* Takes the till string and populates this object.
* @param tillData a <TILL>...</TILL> xml string.
*/
public Till(String tillData){
name = Utility.getElement("Name", tillData); //$NON-NLS-1$
in = Utility.getBooleanElement("In", tillData); //$NON-NLS-1$
// When Name is null or empty, the name falls back to the Till element. toXml always writes it back
// under Name.
if (name==null||name.length()==0) name = Utility.getElement("Till", tillData); //$NON-NLS-1$
z = Utility.getBooleanElement("Zout", tillData); //$NON-NLS-1$
startingCash = Utility.getDoubleElement("StartCash", tillData); //$NON-NLS-1$
nextSequence = Utility.getIntElement("NextSeq", tillData); //$NON-NLS-1$
// drawerNumber takes the value read here, replacing its default of 1.
drawerNumber = Utility.getIntElement("DrawerNumber", tillData); //$NON-NLS-1$
openSalesOnly  = Utility.getBooleanElement("OpenSalesOnly", tillData); //$NON-NLS-1$

}

public String toXml(){
StringBuffer buffer = new StringBuffer("<Till>"); //$NON-NLS-1$
buffer.append("<Name>"+name+ "</Name>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
// in and z are written as lower-case true or false. z goes under the Zout tag, which is the tag
// the constructor reads.
buffer.append("<In>"+in+"</In>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
buffer.append("<Zout>"+z+"</Zout>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
// StartCash is written with the double's own text, so 100 gives 100.0.
buffer.append("<StartCash>"+startingCash+"</StartCash>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
buffer.append("<NextSeq>"+nextSequence+"</NextSeq>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
buffer.append("<DrawerNumber>"+drawerNumber+"</DrawerNumber>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
buffer.append("<OpenSalesOnly>"+openSalesOnly+"</OpenSalesOnly>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
buffer.append("</Till>"); //$NON-NLS-1$

return(buffer.toString());
}

/**
 * Only the name is shown, so a till named T1 prints as T1.
 */
public String toString(){
return(name); 
}
}
