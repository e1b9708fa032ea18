/*
 * Holds one page of Choice objects in the order of the Choice elements in the XML. Both
 * constructors create the Vector, so choices is not null after construction.
 */
package QuasaLix;

import Mobile.Android.Utility;

import java.util.Vector;

public class ChoicesPage 
{
	public Vector choices = null;
	
	public ChoicesPage()
	{
		choices = new Vector();
	}

	public ChoicesPage(String pageXml)
	{
		choices	= new Vector();
		
		Vector xmlChoices = Utility.getElementList("Choice", pageXml);
		for (int i = 0, count = xmlChoices.size(); i < count; i++) {
			String choiceXml = (String) xmlChoices.get(i);
			
			Choice choice = new Choice(choiceXml);
			choices.add(choice);
		}
	}
	
	public String toXml()
	{
		String xml = "";
		int length = choices.size();
		xml = "<Page>";
		// The loop body is empty. Each update step appends one Choice's XML and advances i.
		for (int i = 0; i < length; xml += ((Choice)choices.get(i++)).toXml());
		xml += "</Page>";
		return xml;
	}
}
