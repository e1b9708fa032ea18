/*
 * Holds a till transaction record (header numbers, dates, customer contact details, totals, and
 * lists of line items, tenders and taxes) and converts it to and from a flat XML string. The xml
 * constructor reads each value by tag name through Utility and builds one LineItem, Tender or
 * Taxes object per nested element. toXml writes the same tags back in a fixed order and hands each
 * list entry to that object's own toXml.
 */
package QuasaLix;

import Mobile.Android.Utility;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

public class Transaction  {
	/**
	 * Transaction number; equals compares only this field, so two objects with the same number are
	 * equal whatever else they contain.
	 */
	public long transaction = 0;        
	public long invoice = 0;			
	public Date dateInvoiced = null;	
	public Date dateEntered = null;		
	public String till = "";			
	public int sequence = 0;			
	public String server = "";			
	/**
	 * These raw lists hold LineItem, Tender and Taxes objects respectively; toXml casts every
	 * entry to that type, so adding anything else makes it throw ClassCastException.
	 */
	public ArrayList lineItems = new ArrayList();		
	public ArrayList tendering = new ArrayList();		
	public ArrayList taxes = new ArrayList();			
	public String taxcode = "";							
	public String companyName = "";					
	public String first = "";						
	public String middle = "";	   					
	public String last = "";					   
	public String contact = "";					   
	public String address1 = "";                       
	public String address2 = "";                       
	public String address3 = "";                       
	public String city = "";                           
	public String state = "";                          
	public String zip = "";                            
	public String phone = "";                          
	public String fax = "";                            
	public String email = "";                            
	public String customerCode = "";                           
	public double total = 0;							
	public double vatTotal = 0;				
	public double quantity = 0;	
	public int guestCount = 0;	
	public String receiptEmail = "";
	/**
	 * dateDue through changedByPOS, and fullName through creditLimit below, are neither read by
	 * the xml constructor nor written by toXml, so they keep their defaults when a transaction is
	 * rebuilt from XML.
	 */
	public Date dateDue = null;                              
	public Date discountDue = null;                              
	public String customerTerms = "";                              
	public boolean addedByPOS = false;
	public boolean changedByPOS = false;
	
	public String fullName= "";
	public String country= "";
	public String customerType= "";
	public int priceLevel= 0;
	public double creditLimit= 0;
	
	public Transaction() { 
		lineItems = new ArrayList();		
		tendering = new ArrayList();        
		taxes = new ArrayList();            
	}
	
	/**
	 * Parses the form that toXml produces: most tags match the field names, but TransactionNumber,
	 * TransactionTotal and TransactionVatTotal feed transaction, total and vatTotal.
	 */
	public Transaction(String xml) {
		
		lineItems = new ArrayList();		
		tendering = new ArrayList();        
		taxes = new ArrayList(); 
		
		transaction = Utility.getLongElement("TransactionNumber", xml);
		invoice = Utility.getLongElement("Invoice", xml);
		
		// Each date accepts an empty value or the literal text null, which is what toXml writes
		// for a null Date; anything else goes to Timestamp.valueOf, which needs the yyyy-mm-dd
		// hh:mm:ss[.f] form and throws IllegalArgumentException otherwise.
		String lStr = Utility.getElement("DateInvoiced", xml);
		if ( lStr.equals("null")  || lStr.length()== 0)
			dateInvoiced = null;
		else
			dateInvoiced = Timestamp.valueOf(lStr);
		
		lStr = Utility.getElement("DateEntered", xml);
		if ( lStr.equals("null")  || lStr.length()== 0)
			dateEntered = null;
		else
			dateEntered = Timestamp.valueOf(lStr);
			
		till = Utility.getElement("Till", xml);
		sequence = Utility.getIntElement("Sequence", xml);
		server = Utility.getElement("Server", xml);

		// Line items are read in two steps: the LineItems wrapper first, then each LineItem inside
		// it, kept in document order.
		String el = Utility.getElement("LineItems",  xml);
		Vector v = Utility.getElementList("LineItem", el);
		int s = v.size();
		for(int i=0; i<s; i++) {
			el = (String)v.get(i);
			LineItem li= new LineItem(el);
			lineItems.add(li);
		}

		// Tenders follow the same wrapper-then-entries pattern.
		el = Utility.getElement("Tenders",  xml);
		v = Utility.getElementList("Tender", el);
		s = v.size();
		for(int i=0; i<s; i++) {
			el = (String)v.get(i);
			Tender t = new Tender(el);
			tendering.add(t);
		}
		// Taxes have no wrapper: Taxes elements are taken from the whole xml, and toXml likewise
		// writes tax entries straight after the Tenders block.
		v = Utility.getElementList("Taxes",  xml);
		s = v.size();
		for(int i=0; i<s; i++) {
			el = (String)v.get(i);
			Taxes t = new Taxes(el);
			taxes.add(t);
		}

		taxcode = Utility.getElement("Taxcode", xml);
		companyName = Utility.getElement("CompanyName", xml);
		first = Utility.getElement("First", xml);
		middle = Utility.getElement("Middle", xml);
		last = Utility.getElement("Last", xml);
		contact = Utility.getElement("Contact", xml);
		address1 = Utility.getElement("Address1", xml);
		address2 = Utility.getElement("Address2", xml);
		address3 = Utility.getElement("Address3", xml);
		city = Utility.getElement("City", xml);
		state = Utility.getElement("State", xml);
		zip = Utility.getElement("Zip", xml);
		phone = Utility.getElement("Phone", xml);
		fax = Utility.getElement("Fax", xml);
		email = Utility.getElement("Email", xml);
		customerCode = Utility.getElement("CustomerCode", xml);
		total = Utility.getDoubleElement("TransactionTotal", xml);
		vatTotal = Utility.getDoubleElement("TransactionVatTotal", xml);
		quantity = Utility.getDoubleElement("Quantity", xml);
		guestCount = Utility.getIntElement("GuestCount", xml);
		receiptEmail = Utility.getElement("ReceiptEmail", xml);
	}

	/**
	 * o must not be null, since getClass is called on it; an instance of a subclass compares
	 * unequal because the class must be exactly Transaction.
	 */
	public boolean equals(Object o) {

		if (o.getClass() == Transaction.class) {
			return( transaction == ((Transaction)o).transaction );
		} else {
			return false;
		}
	}

	/**
	 * Values are concatenated as they are, so a null date prints as null, and a double prints
	 * through Double.toString, e.g. 12.5 as 12.5 but 10000000.0 as 1.0E7.
	 */
	public String toXml() {
		StringBuffer sb = new StringBuffer("<Transaction>");
		sb.append("<TransactionNumber>" + transaction + "</TransactionNumber>");
		sb.append("<Invoice>" + invoice + "</Invoice>");
		sb.append("<DateInvoiced>" + dateInvoiced + "</DateInvoiced>");
		sb.append("<DateEntered>" + dateEntered + "</DateEntered>");
		sb.append("<Till>" + till + "</Till>");
		sb.append("<Sequence>" + sequence+ "</Sequence>");
		sb.append("<Server>" + server+ "</Server>");
		sb.append("<LineItems>");
		int s = lineItems.size();
		for(int i=0; i<s; i++) {
			LineItem li= (LineItem)lineItems.get(i);
			sb.append( li.toXml());
		}
		sb.append("</LineItems><Tenders>");
		s = tendering.size();
		for(int i=0; i<s; i++) {
			Tender t= (Tender)tendering.get(i);
			sb.append( t.toXml());
		}
		sb.append("</Tenders>");
		s = taxes.size();
		for(int i=0; i<s; i++) {
			Taxes t= (Taxes)taxes.get(i);
			sb.append( t.toXml());
		}
		sb.append("<Taxcode>" + taxcode + "</Taxcode>");
		sb.append("<CompanyName>" + companyName + "</CompanyName>");
		sb.append("<First>" + first + "</First>");
		sb.append("<Middle>" + middle + "</Middle>");
		sb.append("<Last>" + last + "</Last>");
		sb.append("<Contact>" + contact + "</Contact>");
		sb.append("<Address1>" + address1 + "</Address1>");
		sb.append("<Address2>" + address2 + "</Address2>");
		sb.append("<Address3>" + address3 + "</Address3>");
		sb.append("<City>" + city + "</City>");
		sb.append("<State>" + state + "</State>");
		sb.append("<Zip>" + zip + "</Zip>");
		sb.append("<Phone>" + phone + "</Phone>");
		sb.append("<Fax>" + fax + "</Fax>");
		sb.append("<Email>" + email + "</Email>");
		sb.append("<CustomerCode>" + customerCode + "</CustomerCode>");
		sb.append("<TransactionTotal>" + total + "</TransactionTotal>");
		sb.append("<TransactionVatTotal>" + vatTotal + "</TransactionVatTotal>");
		sb.append("<Quantity>" + quantity + "</Quantity>");
		sb.append("<GuestCount>" + guestCount + "</GuestCount>");
		sb.append("<ReceiptEmail>" + receiptEmail + "</ReceiptEmail>");
		sb.append("</Transaction>");
		return sb.toString();
	}
}
