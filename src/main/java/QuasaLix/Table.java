package QuasaLix;

import Mobile.Android.Utility;

public class Table
{
    // <Table>
	// <Name>001</Name>
    // <RoomNAme> 1390</RoomName>
	// <Type>DineIn</Type>
	// <X>3</X>
	// <Y>3</Y>
	// <Turn>6</Turn>
	// </Table>
	public String name = new String("");
	public String room = new String("");
	public String type = new String("");
	public int x = 1;
	public int y = 1;
	public int turn = 0;
	public int orderCount = 0;  // local use only, not read from the xml
	
	
	public Table()
	  {
		  
	  }
	
	public Table(String xmlData)
	{
		// MUST NOT have the <Table></Table> tags. 
		name = Utility.getElement("Name",xmlData);
        room = Utility.getElement("RoomName",xmlData);
        // Surrounding spaces are cut from the room so that getShortName can find it inside the
        // table name.
        room = room.trim();
		type = Utility.getElement("Type",xmlData);
		x = Utility.getIntElement("X",xmlData);
		y = Utility.getIntElement("Y",xmlData);
		turn = Utility.getIntElement("Turn",xmlData);
	}

	
	// return table name with Room name removed
	public String getShortName()
	{
		// Every occurrence of the full room text is removed: with room Patio, Patio-12 becomes -12
		// and then 12.
		String shortName = name;
		if (shortName.contains(room))
		{
			shortName = shortName.replace(room, ""); //$NON-NLS-1$
		}
		else
		{
			String roomSub = room;
			// A room longer than eight characters is also tried by its first eight: room
			// Restaurant cuts Restaura from Restaura-5, leaving 5.
			if (roomSub.length()>8) roomSub = room.substring(0, 8);
			if (shortName.contains(roomSub))
			{
				shortName = shortName.replace(roomSub, ""); //$NON-NLS-1$
			}
		}

		// Only one leading dash is dropped, so --3 gives -3.
		if (shortName.startsWith("-"))shortName = shortName.substring(1); //$NON-NLS-1$
		
		return shortName;
	}
	
	
	
	public String toXml()
	{
		String xml = "<Table><Name>"+name+"</Name><RoomNAme>"+room+" </RoomName><Type>"+type+"</Type><X>"+x+"</X>"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		xml += "<Y>"+y+"</Y><Turn>"+turn+"</Turn></Table>"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return xml;
	}
	
}
