/*
 * Builds a room from XML. It reads its Name element and turns each Table element into a Table
 * object, in the order they appear in the document.
 */
package Mobile.Foodservice.Modules;

import Mobile.Android.Utility;

import QuasaLix.Table;

import java.util.Vector;

public class Room
{
	Vector tables=null;
	String name="";
	public Room(String xml)
	{
		tables=new Vector();
		name=Utility.getElement("Name", xml);
		Vector v=Utility.getElementList("Table", xml);
		for (int i=0;i<v.size();i++)
		{
			Table t=new Table((String)v.get(i));
			tables.add(t);
		}
	}
}
