/*
 * Represents one order with its line items, tax authorities, tenders and data changes, along with
 * totals, pre-authorization, delivery and status fields, and converts it to and from an <Order>
 * XML element. The XML constructor reads each section through Utility's element helpers. It builds
 * LineItem, TaxAuthority, Tender, DataChange, Customer and DeliveryAddress objects from their
 * sub-elements and derives nextLineNumber from the ids it finds. toXml walks the same collections
 * in the other direction and recomputes totalTax as it goes. getNextLineNumber hands out line ids
 * from that shared counter, and equality matches on orderId.
 */
package QuasaLix;

import Mobile.Android.Utility;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Fields are public and callers change them directly; both constructors first set the same
 * defaults, and the String constructor then fills them from XML or sets the id.
 */
public class Order
{
	public String orderId = "";
	public String user;
	public String shift;
	public String table;
	public byte[] swipe;
	public Timestamp created;
	public Timestamp dateInvoiced;
	public int orderNumber;
	public int receiptNumber;
	public int originalInvoiceNumber;
	/**
	 * Line items, tax authorities and tenders stay null after the no-argument constructor; the
	 * String constructor allocates them empty, and toXml skips any list that is null.
	 */
	public Vector<LineItem> lineItems;
	public ArrayList taxAuthorities;
	public ArrayList<Tender> tenderings;
	public double total;
	public double totalTax;
	public double subTotal;
	public double taxableSubTotal;
	public boolean displayOnRemote;
	public boolean carryOut;
	public int guestCount;
	public boolean autoGratuity;
    public double autoGratuityAmount;
	public String discountItem;
    public double discountAmount;
    public double discountPercent;
	public Customer customer;
    public boolean orderFired;
    public boolean checkPrinted;
    public int priceLevel;

    public double snapTaxable;
    public double snapNontaxable;
    public double snapTendered;

    public String openBy = "";
    public String preAuthId = "";
    public String preAuthCode = "";
    public String preAuthNumber = "";
    public String preAuthExp = "";
    public String preAuthApproval = "";
    public String preAuthHolder = "";
    public double preAuthAmount = 0.0;
    public String preAuthRecordNumber = "";
    
    public String taxCode = "";
    
    public String driver = "";
    public boolean delivery = false;
    public DeliveryAddress deliveryAddress;
    public double preTipAmount = 0.0;
    
	/**
	 * One counter is shared by the ids of line items, tax authorities and tenders; the XML
	 * constructor sets it past every id below 1000 that it reads.
	 */
	public int nextLineNumber;  //keep track of the highest line item number
	public String status = "";
	public String processStatus = "";
    public double tenderedTotal = 0.0;
	public String currentCourse = "";
    /**
     * Holds DataChange objects; the XML constructor always replaces it with a new Vector, even
     * when no changes are present.
     */
    public Vector orderChanges;
	
	
	/**
	 * Leaves the collections, customer, timestamps and user null and every other field empty or
	 * zero, with nextLineNumber starting at 1.
	 */
	public Order()
	{
		orderNumber = 0;
		receiptNumber = 0;
		created = null;
		dateInvoiced = null;
		lineItems = null;
		nextLineNumber = 1;
		user = null;
		table = "";
		displayOnRemote = false;	
		total = 0;
		totalTax = 0;
		subTotal = 0;
		taxableSubTotal = 0;
		taxAuthorities = null;
		tenderings = null;
		originalInvoiceNumber = 0;
		carryOut = false;
		guestCount = 0;
		shift = "";
		autoGratuity = false;
        autoGratuityAmount =0;
		customer = null;
		discountItem = "";
		discountAmount = 0.00;
		discountPercent = 0.00;
        orderFired = false;
        checkPrinted = false;
        priceLevel = 0;

        snapTaxable = 0;
        snapNontaxable = 0;
        snapTendered = 0;
        
		currentCourse = "";
		openBy = "";
		preAuthId = "";
        preAuthCode = "";
        preAuthNumber = "";
        preAuthExp = "";
        preAuthApproval = "";
        preAuthHolder = "";
        preAuthAmount = 0.0;
        preAuthRecordNumber = "";
        taxCode = "";
        driver = "";
        delivery = false;
        preTipAmount = 0.0;
        status = "";
        processStatus = "";
        tenderedTotal = 0.00;
		orderChanges = null;
		deliveryAddress = null;
	}
	/**
	 * When xml is true the string is parsed as order XML; otherwise it is taken as the order id
	 * and the creation time is set to now.
	 */
	public Order(String orderNumberOrXml, boolean xml)
	{
		orderNumber = 0;
		receiptNumber = 0;
		created = null;
		dateInvoiced = null;
		lineItems = null;
		nextLineNumber = 1;
		user = null;
		table = "";
		displayOnRemote = false;	
		total = 0;
		totalTax = 0;
		subTotal = 0;
		taxableSubTotal = 0;
		taxAuthorities = null;
		tenderings = null;
		originalInvoiceNumber = 0;
		carryOut = false;
		guestCount = 0;
		shift = "";
		autoGratuity = false;
        autoGratuityAmount = 0;
		customer = null;
		discountItem = "";
		discountAmount = 0.00;
        discountPercent = 0.00;
        orderFired = false;
        checkPrinted = false;
        priceLevel = 0;

        snapTaxable = 0;
        snapNontaxable =0;
        snapTendered = 0;
        
        currentCourse = "";
		openBy = "";
		preAuthId = "";
        preAuthCode = "";
        preAuthNumber = "";
        preAuthExp = "";
        preAuthApproval = "";
        preAuthHolder = "";
        preAuthAmount = 0.0;
        preAuthRecordNumber = "";
        taxCode = "";
        driver = "";
        delivery = false;
        preTipAmount = 0.0;
        status = "";
        processStatus = "";
        tenderedTotal = 0.00;
		orderChanges = null;
		deliveryAddress = null;
		
		// Allocated before parsing so the loops below can add to them, and so an order built from
		// an id also has usable empty lists.
		lineItems = new Vector();
		taxAuthorities = new ArrayList();
		tenderings = new ArrayList();
		
		if (xml)
		{
			// Accepts either the full <Order> element or only its content; the outer tag is
			// stripped first so the Hashtable is built from the order's children.
			if (orderNumberOrXml.contains("<Order>"))
				orderNumberOrXml = Utility.getElement("Order", orderNumberOrXml);
				
			// Builds a lookup of the order's elements by name; most scalar fields below are read
			// from it.
			Hashtable ht = Utility.getElements(orderNumberOrXml);
			this.orderId = Utility.getElement("OrderId", ht);
			this.user = Utility.getElement("User", ht);
			this.shift = Utility.getElement("Shift", ht);
			this.table = Utility.getElement("Table", ht);
			if (this.table == null)
				this.table = "";
			this.created = new Timestamp(Utility.getLongElement("Created", ht));
			// DateInvoiced stays null unless a positive millisecond value is present, matching
			// toXml, which omits the element when the field is null.
			long dateVal = Utility.getLongElement("DateInvoiced", ht);
			if (dateVal > 0)
				this.dateInvoiced = new Timestamp(dateVal);
				
			this.orderNumber = Utility.getIntElement("OrderNumber", ht);
			this.receiptNumber = Utility.getIntElement("ReceiptNumber", ht);
			this.originalInvoiceNumber = Utility.getIntElement("OriginalInvoiceNumber", ht);
			this.total = Utility.getDoubleElement("OrderTotal", ht);
			// This stored value does not survive: the line-item pass below resets the counter to 0
			// and rebuilds it from the ids.
			this.nextLineNumber = Utility.getIntElement("NextLineNumber", ht);
			this.displayOnRemote = Utility.getBooleanElement("DisplayOnRemote", ht);
			this.carryOut = Utility.getBooleanElement("CarryOut", ht);
			this.guestCount = Utility.getIntElement("GuestCount", ht);
			//
			//	LINE ITEMS
			//
		
			LineItem li;
			String s1 = Utility.getElement("LineItems", ht);
			Vector items = Utility.getElementList("LineItem", s1);
			int iCount = items.size();
			this.nextLineNumber = 0;
			// Each LineItem parses its own fragment; ids of 1000 or more never raise the counter.
			// For example, items with ids 1, 3 and 1002 leave nextLineNumber at 3.
			for (int i = 0; i<iCount; i++)
			{
				s1 = (String)items.get(i);
				li = new LineItem(s1);
				lineItems.add(li);
				//record highest line item
				if ((li.id < 1000) && (li.id > this.nextLineNumber))
					this.nextLineNumber = li.id;
			}
			
			//
			//	TAX AUTHORITIES
			//	
			
			int nLineNumber;
			TaxAuthority ta;
			// Tax authorities, order changes and the delivery address are looked up in the order
			// text itself rather than in the Hashtable.
			s1 = Utility.getElement("TaxAuthorities", orderNumberOrXml);
			items = Utility.getElementList("TaxAuthority", s1);
			iCount = items.size();
			for (int i = 0; i<iCount; i++)
			{
				s1 = (String)items.get(i);
				ta = new TaxAuthority(s1);
				taxAuthorities.add(ta);
				//record highest tax authority line id
				nLineNumber = 0;
				try
				{
					// TaxAuthority ids are strings; an id that is not an integer counts as 0 and
					// so never raises the counter.
					nLineNumber = Integer.parseInt(ta.id);
				}
				catch (Exception exc) {nLineNumber = 0;}
				if ((nLineNumber < 1000) && (nLineNumber > this.nextLineNumber))
					this.nextLineNumber = nLineNumber;
			}
			
			//
			//	TENDERING
			//
			
			Tender td;
			// Tenders follow the same rule: only ids below 1000 can raise the counter.
			s1 = Utility.getElement("Tendering", ht);
			items = Utility.getElementList("Tender", s1);
			iCount = items.size();
			for (int i = 0; i<iCount; i++)
			{
				s1 = (String)items.get(i);
				td = new Tender(s1);
				tenderings.add(td);
				//record highest tender line id
				if ((td.id < 1000) && (td.id > this.nextLineNumber))
					this.nextLineNumber = td.id;
			}
			
			//incriment the next line number to be used.
			this.nextLineNumber++;
			// count all the line items, and make sure the next line number is greater than the total count
			iCount = lineItems.size() + tenderings.size() + this.taxAuthorities.size() + 1;
			// The counter ends one past the highest id below 1000, and never below the count of
			// line items, tax authorities and tenders plus one. For example, line items 1, 2 and
			// 1001 with tax authority "4" give 4 + 1 = 5 and a count of 3 + 1 + 0 + 1 = 5, so 5.
			// Two line items with ids 1001 and 1002 give 0 + 1 = 1, which is raised to 2 + 1 = 3.
			if (iCount > this.nextLineNumber)
				this.nextLineNumber = iCount;
			//
			this.subTotal = Utility.getDoubleElement("SubTotal", ht);
			this.taxableSubTotal = Utility.getDoubleElement("TaxableSubTotal", ht);
			this.totalTax = Utility.getDoubleElement("TotalTax", ht);
			this.autoGratuity = Utility.getBooleanElement("AutoGratuity", ht);
			this.autoGratuityAmount = Utility.getDoubleElement("AutoGratuityAmount", ht);
			s1 = Utility.getElement("OrderCustomer", ht);
			// A Customer is built only from a non-empty OrderCustomer element; otherwise it stays
			// null, and toXml then leaves the element out.
			if ((s1 != null) && (s1.length() > 0))
				this.customer = new Customer(s1);
				
			this.discountItem = Utility.getElement("DiscountItem", ht);
			
            this.discountAmount = Utility.getDoubleElement("DiscountAmount", ht);
            this.discountPercent = Utility.getDoubleElement("DiscountPercent", ht);
            this.orderFired = Utility.getBooleanElement("OrderFired", ht);
            this.checkPrinted = Utility.getBooleanElement("CheckPrinted", ht);
            this.priceLevel = Utility.getIntElement("OrderPriceLevel", ht);
			
            this.snapTaxable = Utility.getDoubleElement("SnapTaxable", ht);
            this.snapNontaxable = Utility.getDoubleElement("SnapNontaxable", ht);
            this.snapTendered = Utility.getDoubleElement("SnapTendered", ht);
		
			this.openBy = Utility.getElement("OpenBy", ht);
			this.preAuthId = Utility.getElement("PreAuthId", ht);
	        this.preAuthCode = Utility.getElement("PreAuthCode", ht);
	        this.preAuthNumber = Utility.getElement("PreAuthNumber", ht);
	        this.preAuthExp = Utility.getElement("PreAuthExp", ht);
	        this.preAuthApproval = Utility.getElement("PreAuthApproval", ht);
	        this.preAuthHolder = Utility.getElement("PreAuthHolder", ht);
	        this.preAuthAmount = Utility.getDoubleElement("PreAuthAmount", ht);
	        this.preAuthRecordNumber = Utility.getElement("PreAuthRecordNumber", ht);
	        this.taxCode = Utility.getElement("POSTaxCode", ht);
	        this.driver = Utility.getElement("Driver", ht);
	        this.delivery = Utility.getBooleanElement("Delivery", ht);
	        this.preTipAmount = Utility.getDoubleElement("PreTipAmount", ht);
	        this.status = Utility.getElement("OrderStatus", ht);
	        this.processStatus = Utility.getElement("OrderProcessStatus", ht);
            this.tenderedTotal = Utility.getDoubleElement("TenderTotal", ht);
			this.currentCourse = Utility.getElement("CurrentCourse", ht);
            
			//
			//	ORDER CHANGES
			//
            this.orderChanges = new Vector();
            // Each DataChange element becomes one entry in order; with none, orderChanges is an
            // empty Vector rather than null.
            int nChangeCount;
            DataChange dc;
            s1 = Utility.getElement("OrderChanges", orderNumberOrXml);
			items = Utility.getElementList("DataChange", s1);
			nChangeCount = items.size();
			for (int i = 0; i<nChangeCount; i++)
			{
				s1 = (String)items.get(i);
				dc = new DataChange(s1);
				this.orderChanges.add(dc);
			}
			
			//
			//	DELIVERY ADDRESS OBJECT
			//
			s1 = Utility.getElement("OrderDeliveryAddress", orderNumberOrXml);
			// The delivery address is built only when its element has content; otherwise it stays
			// null and toXml omits it.
			if ((s1 != null) && (s1.length() > 0))
				this.deliveryAddress = new DeliveryAddress(s1);
			
		}
		else
		{
			// Apart from the defaults, only the id and the creation time are set on this path.
			this.orderId = orderNumberOrXml;
			this.created = new Timestamp(new Date().getTime());
		}
	}

	/**
	 * Two orders match when their orderIds are equal ignoring case and either this order's number
	 * is 0 or both numbers agree. For example, "A12"/0 equals "a12"/57, but "A12"/57 does not
	 * equal "a12"/0, because only the receiver's zero is accepted.
	 */
	public boolean equals(Object compare)
	{
		if (compare == null)
			return false;
            
        if (!(this.getClass() == compare.getClass()))
            return false;
        
        Order sn = (Order)compare;
        if (orderId.compareToIgnoreCase(sn.orderId) == 0)
        {
        	if ((orderNumber == 0) || (orderNumber == sn.orderNumber))
        		return true;
        }
        
        return false;
    }
    
    /**
     * Returns the current counter and then advances it. Two calls starting at 5 return 5 and 6 and
     * leave the field at 7.
     */
    public int getNextLineNumber()
    {
		return nextLineNumber++;
    }

 

		/**
		 * Builds the order XML in a fixed sequence: timestamps, ids and totals, the collections,
		 * then the remaining settings. Created, DateInvoiced, OrderCustomer and
		 * OrderDeliveryAddress are written only when set. The method also overwrites totalTax, so
		 * the value written is the one just computed.
		 */
		public String toXml()
		{
			LineItem li;
			StringBuilder sb;
   
			//
			//	LINE ITEMS
			//
			sb = new StringBuilder();
			int nCount;
			if (lineItems != null)
			{
				// totalTax is rebuilt from each line item's vat1 and vat2, then each tax
				// authority's tax. For example, items with vat 0.50/0.25 and 1.00/0 plus an
				// authority with 0.30 give 2.05.
				this.totalTax = 0;
				nCount = lineItems.size();
				for (int i1 = 0; i1 < nCount; i1++)
				{
					li = (LineItem)lineItems.get(i1);
					li.toXml();
					sb.append(li.toXml());
					this.totalTax = this.totalTax + li.vat1 + li.vat2;
				}
			}
			
			//
			//	TAXES
			//
			TaxAuthority ta;
			StringBuilder taxSb = new StringBuilder();
			if (taxAuthorities != null)
			{
				nCount = taxAuthorities.size();
				for (int i1 = 0; i1 < nCount; i1++)
				{
					ta = (TaxAuthority)taxAuthorities.get(i1);
					taxSb.append(ta.toXml());
					this.totalTax += ta.tax;
				}
			}
		

			//
			//	TENDERINGS
			//
			
			Tender pt;
			StringBuilder tenderSb = new StringBuilder();
			if (tenderings != null)
			{
				nCount = tenderings.size();
				for (int i1 = 0; i1 < nCount; i1++)
				{
					pt = (Tender)tenderings.get(i1);
					tenderSb.append(pt.toXml());
				}
			}
			
			
			//
			//	DATA CHANGES
			//
			DataChange dc;
			StringBuilder changesSb = new StringBuilder("<OrderChanges>");
			if (this.orderChanges != null)
			{
				nCount = this.orderChanges.size();
				for (int i1 = 0; i1 < nCount; i1++)
				{
					dc = (DataChange)this.orderChanges.get(i1);
					changesSb.append(dc.toXml());
				}
			}
			changesSb.append("</OrderChanges>");
			
			//
			// ORDER XML
			//

			StringBuilder retVal = new StringBuilder();
			
			retVal.append("<Order>");
			
			// Timestamps are written as epoch milliseconds, the form the XML constructor reads
			// back with getLongElement.
			if (this.created != null)
				retVal.append("<Created>" + this.created.getTime() + "</Created>\r\n");
			
			if (this.dateInvoiced != null)
				retVal.append("<DateInvoiced>" + this.dateInvoiced.getTime() + "</DateInvoiced>\r\n");
			
			retVal.append("<OrderId>" + orderId + "</OrderId>");
			retVal.append("<User>" + user + "</User>");
			retVal.append("<Shift>" + shift + "</Shift>");
			retVal.append("<Table>" + table + "</Table>");
			retVal.append("<OrderNumber>" + orderNumber + "</OrderNumber>");
			retVal.append("<ReceiptNumber>" + receiptNumber + "</ReceiptNumber>");
			retVal.append("<OriginalInvoiceNumber>" + originalInvoiceNumber + "</OriginalInvoiceNumber>\r\n");
			retVal.append("<SubTotal>" + subTotal + "</SubTotal>");
			retVal.append("<TaxableSubTotal>" + taxableSubTotal + "</TaxableSubTotal>");
            retVal.append("<SnapTaxable>" + snapTaxable + "</SnapTaxable>\r\n");
            retVal.append("<SnapNontaxable>" + snapNontaxable + "</SnapNontaxable>\r\n");
            retVal.append("<SnapTendered>" + snapTendered + "</SnapTendered>\r\n");
            
			retVal.append("<DisplayOnRemote>" + Boolean.toString(displayOnRemote) + "</DisplayOnRemote>");
			retVal.append("<CarryOut>" + Boolean.toString(carryOut) + "</CarryOut>");
			retVal.append("<LineItems>" + sb.toString() + "</LineItems>");
			retVal.append("<TaxAuthorities>" + taxSb.toString() + "</TaxAuthorities>");
			retVal.append("<TotalTax>" + totalTax + "</TotalTax>");
			retVal.append("<OrderTotal>" + total + "</OrderTotal>");
			retVal.append("<Tendering>" + tenderSb + "</Tendering>");
			retVal.append("<GuestCount>" + guestCount + "</GuestCount>");
			retVal.append("<AutoGratuity>" + Boolean.toString(autoGratuity) + "</AutoGratuity>");
            retVal.append("<AutoGratuityAmount>" + autoGratuityAmount + "</AutoGratuityAmount>");
			retVal.append("<DiscountItem>" + discountItem + "</DiscountItem>\r\n");
            retVal.append("<DiscountAmount>" + discountAmount + "</DiscountAmount>");
            retVal.append("<DiscountPercent>" + discountPercent + "</DiscountPercent>");
            if (customer != null)
                retVal.append("<OrderCustomer>" + customer.toXml() + "</OrderCustomer>\r\n");
            retVal.append("<OrderFired>" + orderFired + "</OrderFired>\r\n");
            retVal.append("<CheckPrinted>" + checkPrinted + "</CheckPrinted>\r\n");
            retVal.append("<OrderPriceLevel>" + priceLevel + "</OrderPriceLevel>\r\n");
			retVal.append("<OpenBy>" + openBy + "</OpenBy>\r\n");       
	        retVal.append("<PreAuthId>" + preAuthId + "</PreAuthId>\r\n");
	        retVal.append("<PreAuthCode>" + preAuthCode + "</PreAuthCode>\r\n");
	        retVal.append("<PreAuthNumber>" + preAuthNumber + "</PreAuthNumber>\r\n");
	        retVal.append("<PreAuthExp>" + preAuthExp + "</PreAuthExp>\r\n");
	        retVal.append("<PreAuthApproval>" + preAuthApproval + "</PreAuthApproval>\r\n");
	        retVal.append("<PreAuthHolder>" + preAuthHolder + "</PreAuthHolder>\r\n");
	        retVal.append("<PreAuthAmount>" + preAuthAmount + "</PreAuthAmount>\r\n");
	        retVal.append("<PreAuthRecordNumber>" + preAuthRecordNumber + "</PreAuthRecordNumber>\r\n");
	        retVal.append("<POSTaxCode>" + taxCode + "</POSTaxCode>\r\n");
	        retVal.append("<Driver>" + driver + "</Driver>\r\n");
	        retVal.append("<Delivery>" + delivery + "</Delivery>\r\n");
	        retVal.append("<PreTipAmount>" + preTipAmount + "</PreTipAmount>\r\n");
	        retVal.append("<OrderStatus>" + status + "</OrderStatus>\r\n");
	        retVal.append("<OrderProcessStatus>" + processStatus + "</OrderProcessStatus>\r\n");
			retVal.append("<CurrentCourse>" + currentCourse + "</CurrentCourse>\r\n");
            retVal.append("<OrderChanges>" + changesSb + "</OrderChanges>\r\n");
			if (this.deliveryAddress != null)
			{
				retVal.append("<OrderDeliveryAddress>" + this.deliveryAddress.toXml() + "</OrderDeliveryAddress>\r\n");
			}
			
			retVal.append("</Order>\r\n");
			
			return retVal.toString();
		}
    
    /**
     * Every order gets the same hash, which stays consistent with equals because orders that are
     * equal always share it.
     */
    @Override
    public int hashCode() 
    {
		//TODO: implement hashCode for bast practice
		return 7;
    }

    //Comparator for sorting line items by id
 
    class LineItemComparator implements Comparator 
    {
		/**
		 * Sorts two LineItem objects by ascending id; if either argument is not exactly a LineItem
		 * (another type or a subclass), the pair compares as equal. For example, ids 4 and 9 give
		 * -1 and ids 9 and 4 give 1.
		 */
		@Override
        public int compare(Object o1, Object o2) 
        {
			if ((o1.getClass() == LineItem.class) && (o2.getClass() == LineItem.class))
			{
				LineItem a1 = (LineItem)o1;
				LineItem a2 = (LineItem)o2;
				
				if (a1.id < a2.id)
					return -1;
				else
				{
					if (a1.id == a2.id)
						return 0;
					else
					{
						if (a1.id > a2.id)
							return 1;
					}
				}
			}
                
            return 0;  
        }
    }
}
