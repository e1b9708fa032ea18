/*
 * Holds a payment terminal's name, id, serial number, API key and API password, and converts them
 * to and from an EConduitTerminal XML element. The string constructor reads each value by tag
 * through Utility, and toXml writes the same tags back.
 */
package QuasaLix;

import Mobile.Android.Utility;

public class EConduitTerminal {
	
	public String terminalName = "";
	public String terminalId = "";
	public String serialNumber = "";
	public String apiKey = "";
	public String apiPswd = "";
	
	public EConduitTerminal() {}
	
	public EConduitTerminal(String xml) {
		this.terminalName = Utility.getElement("TerminalName", xml);
		this.terminalId = Utility.getElement("TerminalId", xml);
		this.serialNumber = Utility.getElement("SerialNumber", xml);
		this.apiKey = Utility.getElement("ApiKey", xml);
		this.apiPswd = Utility.getElement("ApiPswd", xml);
	}
	
	public String toXml() {
		StringBuffer buf = new StringBuffer("<EConduitTerminal>");
		buf.append("<TerminalName>"+terminalName+"</TerminalName>");
		buf.append("<TerminalId>"+terminalId+"</TerminalId>");
		buf.append("<SerialNumber>"+serialNumber+"</SerialNumber>");
		buf.append("<ApiKey>"+apiKey+"</ApiKey>");
		buf.append("<ApiPswd>"+apiPswd+"</ApiPswd>");
		// The closing tag is followed by a carriage return and line feed, so terminals written one
		// after another end up on separate lines.
		buf.append("</EConduitTerminal>\r\n");
		return buf.toString();
	}
}
