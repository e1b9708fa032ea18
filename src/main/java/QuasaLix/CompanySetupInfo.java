/*
 * Holds company-wide point-of-sale settings as public fields and converts them to and from a flat
 * XML form. The string constructor reads each setting from its own named element through the
 * Utility getters. The positional constructor copies values supplied by the caller. toXml writes
 * the fields back as child elements of a CompanySetup element. Any field that a constructor does
 * not assign keeps the default declared with it.
 */
package QuasaLix;

import Mobile.Android.Utility;

public class CompanySetupInfo 
{
	/**
	 * The defaults here are zero, false or the empty string, and a field keeps its default when
	 * the constructor in use does not assign it.
	 */
	public int transactionNumber = 0;
	public int invoiceNumber = 0;
	public String salesTaxCode = "";
	public String tenderSummaryAcct = "";
	public String qbClassExports = "";
	public String siteName = "";
	public String country = "";
	public boolean useVat = false;
	public double creditCardLimit = 0.00;
	public String archiveTime = "";
	public int lastTransactionNumber = 0;
	public int lastInvoiceNumber = 0;
	public int dayStartTime = 0;
	public double serviceFeeAmount = 0.00;
	public double serviceFeePercent = 0.00;
	public double serviceFeeLimit = 0.00;
	public boolean credsOnFile = false;
	public String orderReadySMSMessage = "";
	public double roundUpAmount1 = 0.00;
	public double roundUpAmount2 = 0.00;
	public double roundUpAmount3 = 0.00;
	public double roundUpAmount4 = 0.00;
	public double cashDiscountPercent = 0.00;

	public CompanySetupInfo(String xml)
	{
		// Each setting is looked up by its own element name in the whole xml string. The tag names
		// used here are the ones toXml writes for the same fields.
		transactionNumber = Utility.getIntElement("TransactionNumber", xml);
		invoiceNumber = Utility.getIntElement("InvoiceNumber", xml);
		salesTaxCode = Utility.getElement("SalesTaxCode", xml);
		tenderSummaryAcct = Utility.getElement("TenderSummaryAcct", xml);
		qbClassExports = Utility.getElement("QbClassExports", xml);
		siteName = Utility.getElement("SiteName", xml);
		country = Utility.getElement("Country", xml);
		// Booleans, ints and doubles go through the typed Utility getters, which turn the element
		// text into the field's type. Strings come back as the element text.
		useVat = Utility.getBooleanElement("UseVat", xml);
		creditCardLimit = Utility.getDoubleElement("CreditCardLimit", xml);
		archiveTime = Utility.getElement("ArchiveTime", xml);
		lastTransactionNumber = Utility.getIntElement("LastTransactionNumber", xml);
		lastInvoiceNumber = Utility.getIntElement("LastInvoiceNumber", xml);
		serviceFeeAmount = Utility.getDoubleElement("ServiceFeeAmount", xml);
		serviceFeePercent = Utility.getDoubleElement("ServiceFeePercent", xml);
    serviceFeeLimit = Utility.getDoubleElement("ServiceFeeLimit", xml);
		credsOnFile = Utility.getBooleanElement("CredsOnFile", xml);
		orderReadySMSMessage = Utility.getElement("OrderReadySMSMessage", xml);
		roundUpAmount1 = Utility.getDoubleElement("RoundUpAmount1", xml);
		roundUpAmount2 = Utility.getDoubleElement("RoundUpAmount2", xml);
		roundUpAmount3 = Utility.getDoubleElement("RoundUpAmount3", xml);
		roundUpAmount4 = Utility.getDoubleElement("RoundUpAmount4", xml);
		cashDiscountPercent = Utility.getDoubleElement("CashDiscountPercent", xml);
	}
	
	/**
	 * Takes the values by position, following the field order from transactionNumber to
	 * roundUpAmount4. Callers must keep that order, because neighbouring parameters of the same
	 * type, such as three Strings or four round-up doubles, would swap without any compile error.
	 */
	public CompanySetupInfo(int transactionNumber, int invoiceNumber, 
			String salesTaxCode, String tenderSummaryAcct, String qbClassExports,
			String siteName, String country, boolean useVat, double creditCardLimit, 
			String archiveTime, int lastTransactionNumber, int lastInvoiceNumber,
			double serviceFeeAmount, double serviceFeePercent, double serviceFeeLimit, 
			boolean credsOnFile,String orderReadySMSMessage, double roundUpAmount1,
			double roundUpAmount2, double roundUpAmount3, double roundUpAmount4)
	{
		this.transactionNumber = transactionNumber;
		this.invoiceNumber=invoiceNumber;
		this.salesTaxCode=salesTaxCode;
		this.tenderSummaryAcct=tenderSummaryAcct;
		this.qbClassExports=qbClassExports;
		this.siteName=siteName;
		this.country=country;
		this.useVat=useVat;
		this.creditCardLimit=creditCardLimit;
		this.archiveTime=archiveTime;
		this.lastTransactionNumber=lastTransactionNumber;
		this.lastInvoiceNumber=lastInvoiceNumber;
		this.serviceFeeAmount=serviceFeeAmount;
		this.serviceFeePercent = serviceFeePercent;
		this.serviceFeeLimit = serviceFeeLimit;
		this.credsOnFile=credsOnFile;
		this.orderReadySMSMessage=orderReadySMSMessage;
		this.roundUpAmount1=roundUpAmount1;
		this.roundUpAmount2=roundUpAmount2;
		this.roundUpAmount3=roundUpAmount3;
		this.roundUpAmount4=roundUpAmount4;
	}
	
	/**
	 * Builds the XML by putting each field between its open and close tags in one chained
	 * StringBuffer expression. Numbers and booleans appear in Java's default text form. For
	 * example, a creditCardLimit of 2500 is written as 2500.0, a transactionNumber of 17 as 17,
	 * and useVat as true or false.
	 */
	public String toXml()
	{
		return new StringBuffer("<CompanySetup>")
			.append("<TransactionNumber>"+transactionNumber+"</TransactionNumber>")
			.append("<InvoiceNumber>"+invoiceNumber+"</InvoiceNumber>")
			.append("<SalesTaxCode>"+salesTaxCode+"</SalesTaxCode>")
			.append("<TenderSummaryAcct>"+tenderSummaryAcct+"</TenderSummaryAcct>")
			.append("<QbClassExports>"+qbClassExports+"</QbClassExports>")
			.append("<SiteName>"+siteName+"</SiteName>")
			.append("<Country>"+country+"</Country>")
			.append("<UseVat>"+useVat+"</UseVat>")
			.append("<CreditCardLimit>"+creditCardLimit+"</CreditCardLimit>")
			.append("<ArchiveTime>"+archiveTime+"</ArchiveTime>")
			.append("<LastTransactionNumber>"+lastTransactionNumber+"</LastTransactionNumber>")
			.append("<LastInvoiceNumber>"+lastInvoiceNumber+"</LastInvoiceNumber>")
			.append("<ServiceFeeAmount>"+serviceFeeAmount+"</ServiceFeeAmount>")
			.append("<ServiceFeePercent>"+serviceFeePercent+"</ServiceFeePercent>")
			.append("<ServiceFeeLimit>"+serviceFeeLimit+"</ServiceFeeLimit>")
			.append("<OrderReadySMSMessage>" + orderReadySMSMessage + "</OrderReadySMSMessage>")
			.append("<RoundUpAmount1>" + roundUpAmount1 + "</RoundUpAmount1>")
			.append("<RoundUpAmount2>" + roundUpAmount2 + "</RoundUpAmount2>")
			.append("<RoundUpAmount3>" + roundUpAmount3 + "</RoundUpAmount3>")
			.append("<RoundUpAmount4>" + roundUpAmount4 + "</RoundUpAmount4>")
			.append("<CashDiscountPercent>" + cashDiscountPercent + "</CashDiscountPercent>")
			.append("</CompanySetup>")
		.toString();				
	}  
}
