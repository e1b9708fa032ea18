/*
 * A loyalty club member with name and contact fields, a birthday, a membership timestamp, budget
 * points and a list of ComoLoyaltyItem gifts. All of these are parsed from XML and written back by
 * toXml. Birthday uses the format MM.dd.yyyy in both directions.
 */
package QuasaLix;

import Mobile.Android.Utility;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class ComoClubMember 
{
	public String code 					= "";
	public String email 				= "";	
	public String mobile 				= "";	
	public String carrier 				= "";	
	public String firstName 			= "";	
	public String middleName 			= "";	
	public String lastName 				= "";
	public Date birthday 				= null;
	public Timestamp memberSince 		= null;
	public double budgetPoints 			= 0.0;
	/**
	 * Created when the object is made, so the constructor can add gift items without a null check.
	 */
	public Vector giftItems 			= new Vector();
		
	public ComoClubMember() 
	{
	}

	public ComoClubMember(String comoClubMemberXml)
	{
		this.code         	= Utility.getElement("Code", comoClubMemberXml);
		this.email 			= Utility.getElement("Email", comoClubMemberXml);
		this.firstName 		= Utility.getElement("FirstName", comoClubMemberXml);
		this.middleName 	= Utility.getElement("MiddleName", comoClubMemberXml);
		this.lastName 		= Utility.getElement("LastName", comoClubMemberXml);
		
		String xmlBirthday  = Utility.getElement("Birthday", comoClubMemberXml);
		// The literal text "null", like an empty value, is treated as no birthday.
		if (xmlBirthday.equals("null") || xmlBirthday == null || xmlBirthday.length() == 0) {
			birthday = null;
		} else {
			DateFormat df = new SimpleDateFormat("MM.dd.yyyy");
			try {
				// For example, "07.04.1990" parses as July 4, 1990. Any parse failure leaves
				// birthday null.
				this.birthday = df.parse(xmlBirthday);
			} catch(Exception e) {
				this.birthday = null;
			}
		}

		String xmlMemberSince  = Utility.getElement("MemberSince", comoClubMemberXml);
		// The same "null" or empty rule applies here. Timestamp.valueOf expects yyyy-mm-dd
		// hh:mm:ss with optional fractions and throws IllegalArgumentException otherwise. That
		// exception is not caught here.
		if (xmlMemberSince.equals("null") || xmlMemberSince == null || xmlMemberSince.length() == 0)
			memberSince = null;
		else
			memberSince = Timestamp.valueOf(xmlMemberSince);
		
		this.budgetPoints 	= Utility.getDoubleElement("BudgetPoints", comoClubMemberXml);

		Vector xmlGiftItems = Utility.getElementList("ComoLoyaltyItem", comoClubMemberXml);
		for (int i = 0, count = xmlGiftItems.size(); i < count; i++) {
			String itemXml = (String) xmlGiftItems.get(i);
			
			ComoLoyaltyItem redemption = new ComoLoyaltyItem(itemXml);
			this.giftItems.add(redemption);
		}
	}
	
	public String toXml()
	{
		// The pattern writes two decimals with an explicit minus sign. For example, 12.5 gives
		// "12.50" and -3 gives "-3.00".
		String dateFormat = "####0.00;-####0.00";
		DecimalFormat format = new DecimalFormat(dateFormat);  
		DateFormat df = new SimpleDateFormat("MM.dd.yyyy");
		
		StringBuffer xmlBuf = new StringBuffer("<ComoClubMember>");
		xmlBuf.append("<Code>" + code + "</Code>");
		xmlBuf.append("<Email>" + email + "</Email>");
		xmlBuf.append("<FirstName>" + firstName + "</FirstName>");
		xmlBuf.append("<MiddleName>" + middleName + "</MiddleName>");
		xmlBuf.append("<LastName>" + lastName + "</LastName>");
		xmlBuf.append("<Birthday>" + (birthday != null ? df.format(birthday) : "") + "</Birthday>");		
		// Timestamp.toString gives the form Timestamp.valueOf reads back. A null memberSince
		// concatenates as "null", which the constructor maps back to null.
		xmlBuf.append("<MemberSince>" + memberSince + "</MemberSince>");
		xmlBuf.append("<BudgetPoints>" + format.format(budgetPoints) + "</BudgetPoints>");

		int count = 0;
		if (giftItems != null) count = giftItems.size();		
		for (int i=0; i < count; i++){
			ComoLoyaltyItem item = (ComoLoyaltyItem)giftItems.get(i);
			xmlBuf.append(item.toXml());
		}		
		xmlBuf.append("</ComoClubMember>\r\n");
		
		return xmlBuf.toString();
	}
}
