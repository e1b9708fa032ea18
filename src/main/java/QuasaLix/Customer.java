/*
 * Represents a customer record and converts it to and from XML, including a nested list of
 * DeliveryAddress objects. The string constructor reads each scalar field by element name through
 * Utility. It then takes the DeliveryAddresses element, splits it into DeliveryAddress element
 * strings and builds one DeliveryAddress from each. toXml writes the fields back inside a Customer
 * element and asks each held address for its own XML. After the no-argument constructor,
 * deliveryAddresses stays null, and toXml allows for that.
 */
package QuasaLix;

import Mobile.Android.Utility;

import java.util.Vector;

public class Customer   
{
  /**
   * A Customer built with the no-argument constructor carries these defaults. isActive starts
   * true, while the other booleans start false.
   */
  public boolean isActive = true;
  public String code = "";
  public String companyName = "";	
  public String first = "";          
  public String middle = "";         
  public String last = "";           
  public String address1 = "";       
  public String address2 = "";       
  public String city = "";           
  public String state = "";          
  public String zip = "";            
  public String country = "";        
  public String contact = "";        
  public boolean taxable = false;    
  public String email = "";         
  public String phone = "";          
  public String fax = "";            
  public String terms = "";        
  public String type = "";           
  public int priceLevel = 0; 
  public double creditLimit = 0.00;          
  public double balance = 0.00;        
  public String discountItemId = "";   
  public double discountPercent = 0.00;         
  public String taxCode = "";      
  public String note = "";                    
  public String deliveryNotes = "";
  public boolean updated = false;
  public double loyaltyBalance = 0.00;
  public boolean isComoCustomer = false;
  public String extendedData = "";
  public String networkId = "";
  public String taxId = "";
  /**
   * Holds DeliveryAddress objects in a raw Vector. Code here casts each element back to
   * DeliveryAddress, so any other type placed in it makes toXml throw ClassCastException.
   */
  public Vector deliveryAddresses = null;
  
  public Customer() {}
  
  /**
   * In several places the tags differ from the field names: CustomerCode for code, CustomerTaxable
   * for taxable, CustomerBalance for balance and CustomerType for type. toXml writes those same
   * tags.
   */
  public Customer(String xml)
  {
	  this.isActive = Utility.getBooleanElement("IsActive", xml);
	  this.code = Utility.getElement("CustomerCode", xml);
	  this.companyName = Utility.getElement("CompanyName", xml);
	  this.first = Utility.getElement("First", xml);
	  this.middle = Utility.getElement("Middle", xml); 
	  this.last = Utility.getElement("Last", xml);
	  this.address1 = Utility.getElement("Address1", xml);
	  this.address2 = Utility.getElement("Address2", xml);
	  this.city = Utility.getElement("City", xml);
	  this.state = Utility.getElement("State", xml);
	  this.zip = Utility.getElement("Zip", xml);
	  this.country = Utility.getElement("Country", xml);
	  this.contact = Utility.getElement("Contact", xml);
	  this.taxable = Utility.getBooleanElement("CustomerTaxable", xml);
	  this.email = Utility.getElement("Email", xml);
	  this.phone = Utility.getElement("Phone", xml);
	  this.fax = Utility.getElement("Fax", xml);
	  this.terms = Utility.getElement("Terms", xml);
	  this.type = Utility.getElement("CustomerType", xml);
	  this.priceLevel = Utility.getIntElement("PriceLevel", xml);
	  this.creditLimit = Utility.getDoubleElement("CreditLimit", xml);
	  this.balance = Utility.getDoubleElement("CustomerBalance", xml);
	  this.discountItemId = Utility.getElement("DiscountItemId", xml);
	  this.discountPercent = Utility.getDoubleElement("CustomerDiscountPercent", xml);
	  this.taxCode = Utility.getElement("CustomerTaxCode", xml);
	  this.note = Utility.getElement("Note", xml);
	  this.loyaltyBalance = Utility.getDoubleElement("LoyaltyBalance", xml);
	  this.deliveryNotes = Utility.getElement("Note", xml);
	  this.isComoCustomer = Utility.getBooleanElement("IsComoCustomer", xml);
	  this.extendedData = Utility.getElement("ExtendedData", xml);
	  this.networkId = Utility.getElement("NetworkId", xml);
	  this.taxId = Utility.getElement("TaxId", xml);
	  // Address parsing takes two steps. First the inner text of DeliveryAddresses is taken, then
	  // each DeliveryAddress element inside it becomes one string. For example, two addresses in
	  // the input give a Vector of two strings and then two DeliveryAddress objects, in the same
	  // order.
	  Vector addresses = Utility.getElementList("DeliveryAddress",
			              Utility.getElement("DeliveryAddresses",xml));
	  // size is called on the returned list without a check, so getElementList must return a
	  // non-null Vector here.
	  int numAddresses = addresses.size();
	  // A new Vector is created before the loop, so a Customer parsed here ends with a non-null
	  // list, which is empty when no addresses were found.
	  this.deliveryAddresses = new Vector();
	  for(int i=0; i < numAddresses; ++i) {
	      String eachAddr = (String)addresses.get(i);
	      DeliveryAddress addr = new DeliveryAddress(eachAddr);
	      this.deliveryAddresses.add(addr);
	  }   
	}

	/**
	 * Writes the fields in a fixed order inside a Customer element by plain concatenation. Doubles
	 * therefore appear as, for example, 0.0, and booleans as true or false.
	 */
	public String toXml()
	{
    StringBuffer buf = new StringBuffer("<Customer>");
    buf.append("<IsActive>"+isActive+"</IsActive>");
    buf.append("<CustomerCode>"+code+"</CustomerCode>");
    buf.append("<CompanyName>"+companyName+"</CompanyName>");
    buf.append("<First>"+first+"</First>");
    buf.append("<Middle>"+middle+"</Middle>");
    buf.append("<Last>"+last+"</Last>");
    buf.append("<Address1>"+address1+"</Address1>");
    buf.append("<Address2>"+address2+"</Address2>");
    buf.append("<City>"+city+"</City>");
    buf.append("<State>"+state+"</State>");
    buf.append("<Zip>"+zip+"</Zip>");
    buf.append("<Country>"+country+"</Country>");
    buf.append("<Contact>"+contact+"</Contact>");
    buf.append("<CustomerTaxable>"+taxable+"</CustomerTaxable>");
    // Replaces a null email with the empty string before writing. This changes the field itself,
    // and without it the concatenation would write the text null.
    if(this.email == null) this.email = "";
    buf.append("<Email>"+email+"</Email>");
    buf.append("<Phone>"+phone+"</Phone>");
    buf.append("<Fax>"+fax+"</Fax>");
    buf.append("<Terms>"+terms+"</Terms>");   
    buf.append("<CustomerType>"+type+"</CustomerType>"); 
    buf.append("<PriceLevel>"+priceLevel+"</PriceLevel>");
    buf.append("<CreditLimit>"+creditLimit+"</CreditLimit>"); 
    buf.append("<CustomerBalance>"+balance+"</CustomerBalance>"); 
    buf.append("<LoyaltyBalance>"+loyaltyBalance+"</LoyaltyBalance>");
    buf.append("<DiscountItemId>"+discountItemId+"</DiscountItemId>");
    buf.append("<CustomerDiscountPercent>" + discountPercent + "</CustomerDiscountPercent>");
    buf.append("<CustomerTaxCode>"+taxCode+"</CustomerTaxCode>"); 
    buf.append("<Note>"+note+"</Note>"); 
    buf.append("<LoyaltyBalance>"+loyaltyBalance+"</LoyaltyBalance>");
    buf.append("<DeliveryNotes>"+deliveryNotes+"</DeliveryNotes>");
    buf.append("<IsComoCustomer>"+isComoCustomer+"</IsComoCustomer>");
    buf.append("<ExtendedData>"+extendedData+"</ExtendedData>");
    buf.append("<NetworkId>"+networkId+"</NetworkId>");    
    buf.append("<TaxId>"+taxId+"</TaxId>");
    // The DeliveryAddresses wrapper is written only when the list exists and holds at least one
    // address. A null or empty list adds nothing to the output.
    if(deliveryAddresses != null) {
    	if(deliveryAddresses.size() > 0) {
	  	    int numDeliveryAddrs = deliveryAddresses.size();
	  	    buf.append("<DeliveryAddresses>");
		    for(int aa=0; aa < numDeliveryAddrs; ++aa) {
		    	// Each address adds its own DeliveryAddress element inside the wrapper. This gives
		    	// the nesting that the string constructor splits apart.
		    	DeliveryAddress eachAddr = (DeliveryAddress)deliveryAddresses.get(aa);
		    	buf.append(eachAddr.toXml());
		    }
		    buf.append("</DeliveryAddresses>");  
    	}
    }
    buf.append("</Customer>");
    return buf.toString(); 
  }
}
