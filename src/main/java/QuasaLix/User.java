/*
 * Holds a login account with its passcode, access value, till binding, role flags and session
 * token, and converts it to and from XML. The xml constructor fills the persisted fields by tag,
 * while the five-argument constructor sets only id, password, group, access and till and leaves
 * the rest at their defaults. toXml writes them back as indented elements, one per CRLF-terminated
 * line.
 */
package QuasaLix;

import Mobile.Android.Utility;

public class User  {
	public String id = "";
	public String password = "";
	public String group = "";
	/**
	 * Access is private with only a getter, so once constructed it cannot be changed from outside.
	 */
	private long access = 0;
	public String till = "";
	public boolean isServer = false;
	public int logOutTime = 0;
	public boolean singleTill = false;
	public int serverId = 0;
	/**
	 * selectedFlag is not part of the XML form and always starts false.
	 */
	public boolean selectedFlag = false;
	public int openOrderCount = 0;
	public String token = "";
	public boolean isDriver = false;

	public User(String xml) {
		
		// Two tags differ from the field names: Passcode fills password and SessionToken fills
		// token.
		id = Utility.getElement("Id", xml);
		password = Utility.getElement("Passcode", xml);
		group = Utility.getElement("Group", xml);
		access = Utility.getLongElement("Access", xml);
		till = Utility.getElement("Till", xml);
		isServer = Utility.getBooleanElement("IsServer", xml);
		logOutTime = Utility.getIntElement("LogOutTime", xml);
		singleTill = Utility.getBooleanElement("SingleTill", xml);
		serverId = Utility.getIntElement("ServerId", xml);
		openOrderCount =  Utility.getIntElement("OpenOrderCount", xml);
		token =  Utility.getElement("SessionToken", xml);
		isDriver = Utility.getBooleanElement("IsDriver", xml);
		
	}
	
	public User(String id, String password, String group, long access, String till) {

		this.id = id;
		this.password = password;
		this.group = group;
		this.access = access;
		this.till = till;
	}

	public boolean equals(Object o) {

		if (o.getClass() == this.getClass()) {
			// Two users are equal when their passcodes match exactly, case included; id and every
			// other field are ignored, and o must not be null.
			return( password.compareTo(((User)o).password) == 0 );
		} else {
			return false;
		}
	}

	public String toXml() {
		StringBuilder sb = new StringBuilder("<User>\r\n");
		sb.append("  <Id>" + id + "</Id>\r\n");
		sb.append("  <Passcode>" + password + "</Passcode>\r\n");
		sb.append("  <Group>" + group + "</Group>\r\n");
		sb.append("  <Access>" + access + "</Access>\r\n");
		sb.append("  <Till>" + till + "</Till>\r\n");
		sb.append("  <LogOutTime>" + logOutTime + "</LogOutTime>\r\n");
		sb.append("  <SingleTill>" + singleTill + "</SingleTill>\r\n");
		sb.append("  <ServerId>" + serverId + "</ServerId>\r\n");
		sb.append("  <IsServer>" + isServer + "</IsServer>\r\n");
		sb.append("  <OpenOrderCount>" + openOrderCount + "</OpenOrderCount>\r\n");
		// SessionToken is written only when token is non-empty.
		if ( ! token.isEmpty()) sb.append("  <SessionToken>" + token + "</SessionToken>\r\n");
		sb.append("   <IsDriver>" + isDriver + "</IsDriver>\r\n");
		sb.append("</User>\r\n");
		return sb.toString();
	}

	
	public long getAccess() {
		return access;
	}
}
