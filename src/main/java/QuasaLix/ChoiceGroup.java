/*
 * Groups choice pages under a name. Each Page element in the ChoiceGroup XML becomes a
 * ChoicesPage. Two groups are equal when their names match without regard to case, and hashCode
 * uses only the name.
 */
package QuasaLix;

import Mobile.Android.Utility;

import java.util.Vector;

public class ChoiceGroup 
{
	public String name           = "";
	/**
	 * Fixed array of 20 slots, filled from index 0 in the order the Page elements appear. Slots
	 * with no page stay null.
	 */
	public ChoicesPage pages[] = new ChoicesPage[20];

	public ChoiceGroup() 
	{
	}

	public ChoiceGroup(String choiceGroupXml)
	{
		String groupXml   = Utility.getElement("ChoiceGroup", choiceGroupXml);
		// The name is upper-cased when parsed, so a group read from XML always has an upper-case
		// name.
		name              = Utility.getElement("Name", groupXml).toUpperCase();
		
		Vector xmlPages   = Utility.getElementList("Page", groupXml);
		for (int i = 0, count = xmlPages.size(); i < count; i++) {
			String page 		= (String) xmlPages.get(i);
			ChoicesPage newPage = new ChoicesPage(page);
			pages[i] 			= newPage;
		}
	}
	
	@Override
	public boolean equals(Object testObject) {
		// Requires the exact class ChoiceGroup, so an instance of a subclass never compares equal.
		if (testObject.getClass() == ChoiceGroup.class)
		{
			ChoiceGroup otherChoice = (ChoiceGroup)testObject;
			if (otherChoice.name.compareToIgnoreCase(this.name) == 0)
				return true;
			return false;
		}
		return false;
	}
	
	@Override
	public int hashCode()
	{
		int hash = 3;
		// Only the name feeds the hash. A null name contributes 0, giving 71 * 3 = 213.
		hash = 71 * hash + (this.name != null ? this.name.hashCode() : 0);
		return hash;
	}
	
	public String toXml()
	{
		String xml = "<ChoiceGroup>";
		xml += "<Name>" + name + "</Name>";
		
		for (int i = 0, count = pages.length; i < count; i++) {
			// Empty slots are skipped, so the output holds as many Page elements as there are
			// filled slots.
			if (pages[i] != null)
				xml += pages[i].toXml();
		}
		xml += "</ChoiceGroup>";
		return xml;
	}
}
