package QuasaLix;

import Mobile.Android.Utility;

import java.text.DecimalFormat;
import java.util.Hashtable;

/**
* This object represents a tender as viewed by the Client. 
*/
public class Tender {

/**
* Tender code. Default to empty string. Not Null.
*/
public String code = new String("");

/**
* Amount for this tender. Default is 0.0
*/
public double amount = 0.0;

/**
* Boolean flag indicating that this tender has just been created.
* defaulted to true.
*/
public boolean newTender = true;



/**
* Id uniquely identifies this tender within the
* collection of tenders for this order. Default to 0.
*/
public int id = 0;

/**
* Boolean flag indicating that this tender is change.
* defaulted to false
*/
public boolean isChange = false;

/**
* Boolean flag indicating if this tender is an
* auto gratuity (as opposed to a manually entered one)
* defaulted to false
*/
public boolean isAutoGratuity = false;

/**
* description of tender
* defaulted to empty string. Not Null.
*/
public String description = new String("");

/**
* approval of tender
* defaulted to empty string. Not Null.
*/
public String approval = new String("");

/**
* Tendering user, defaulted to empty string. Not null.
*/
public String user = new String("");

/**
* Till that this tender was attached to, defaulted to empty string.
* Not null.
*/
public String till = new String("");

/**
* Sequence related to the till, defaulted to 0.
*/
public int sequence = 0;

/**
* Reference value, defaulted to empty string. Not null.
*/
public String reference = new String("");

/**
* Tender type, defaulted to empty string. Not null.
*/
public String type = new String("");

/**
* Tender status. defaulted to empty string. Not null.
*/
public String status = new String("");

/**
* CardHolder information, defaulted to empty
* string. Not null.
*/
public String cardHolder = new String("");

/**
* Transaction number. Default to 0.
*/
public int transaction = 0;

/**
* CardNumber, defaulted to empty string, not null
*/
public String cardNumber = new String("");

/**
* CardExpiry, defaulted to empty string, not null
*/
public String cardExpiry = new String("");

/**
* ManagerId, defaulted to empty string, not null
*/
public String managerId = new String("");

/**
* Response data, defaulted to empty string
*/
public String responseData = new String("");

/**
* Customer signature data, defaulted to empty string
*/
public String signature = new String("");


/**
* Id of the master tender that this tender is based on.
*/
public int masterId = 0;


/**
* TenderCreated, time and date of tender creation
* defaulted to zero 
*/
public long created = 0;

/**
* Origin, source of tender created
* defaulted to empty string
*/
public String origin = ""; 


/**
* ServiceFeeAmount, service fee part of this tender
* defaulted to 0
*/
public double serviceFeeAmount = 0;

/**
 * Every field keeps its declared default, so code starts empty, amount 0.0 and newTender true.
 */
public Tender(){

}

/**
 * Only the id is set. Every other field keeps its default, including newTender true.
 */
public Tender(int newId){
this.id = newId;
}



/**
* This constructor is used to populate a tender object from an
* XML string of the form:
* <Tender>
* <Code></Code>
* </Tender>
*/
public Tender(String xmlData){



// The tender may come with or without its Tender wrapper. When the wrapper is present, only the
// text inside it is parsed.
if(xmlData.contains("<Tender>")){ //$NON-NLS-1$
xmlData = Utility.getElement("Tender", xmlData); //$NON-NLS-1$
}

// The remaining text is split once into a table of elements, and most fields below are read from
// that table by name.
Hashtable elements = Utility.getElements(xmlData);

// <Code>CA</Code>
code = Utility.getElement("Code", elements); //$NON-NLS-1$

    // <Amount>12.00</Amount>
    amount = Utility.getDoubleElement("Amount", elements); //$NON-NLS-1$
    
    // <NewTender>FALSE</NewTender>
    newTender = Utility.getBooleanElement("NewTender", elements); //$NON-NLS-1$
    
    // <IsChange>FALSE</IsChange>
    isChange = Utility.getBooleanElement("IsChange", elements); //$NON-NLS-1$
    
    // <IsAutoGratuity>FALSE</IsAutoGratuity>
    isAutoGratuity = Utility.getBooleanElement("IsAutoGratuity", elements); //$NON-NLS-1$
    
    // <Id>0</Id>
    id = Utility.getIntElement("Id", elements); //$NON-NLS-1$
    
    // <Description></Description>
    description = Utility.getElement("Description", elements); //$NON-NLS-1$
    
    // <Approval></Approval>
    approval = Utility.getElement("Approval", elements); //$NON-NLS-1$
    
    // <User></User>
    user = Utility.getElement("User", elements); //$NON-NLS-1$
    
    // <Till></Till>
    till = Utility.getElement("Till", elements); //$NON-NLS-1$
    
    // <Sequence>0</Sequence>
    sequence = Utility.getIntElement("Sequence", elements); //$NON-NLS-1$
    
    // <Reference>123</Reference>
    reference = Utility.getElement("Reference", elements); //$NON-NLS-1$
    
    // <Type>CASHDWR</Type>
    type = Utility.getElement("Type", elements); //$NON-NLS-1$
    
    // <Status>FINALIZED</Status>
    status = Utility.getElement("Status", elements); //$NON-NLS-1$
    
    // <CardHolder></CardHolder>
    cardHolder = Utility.getElement("CardHolder", elements); //$NON-NLS-1$
    
    // <TransactionNumber>0</TransactionNumber>
    transaction = Utility.getIntElement("TransactionNumber", elements); //$NON-NLS-1$
    
    // <CardNumber></CardNumber>
    cardNumber = Utility.getElement("CardNumber", elements); //$NON-NLS-1$
    
    // <CardExpiry></CardExpiry>
    cardExpiry = Utility.getElement("CardExpiry", elements); //$NON-NLS-1$
    
    // <ManagerId></ManagerId>
    managerId = Utility.getElement("ManagerId", elements); //$NON-NLS-1$
    
    // <ResponseData></ResponseData>
    responseData = Utility.getElement("ResponseData", xmlData); //$NON-NLS-1$
    
    // <Signature>FALSE</Signature>
    signature = Utility.getElement("Signature", elements); //$NON-NLS-1$
    masterId = Utility.getIntElement("MasterId", elements); //$NON-NLS-1$
    
    // Any failure to parse, including an empty or non-numeric value, sets created to 0 instead of
    // ending the constructor with an exception.
    String lCreated = Utility.getElement("TenderCreated", elements);
    try {created = Long.parseLong(lCreated);
    }catch(Exception e) {created =0;}
    
    origin = Utility.getElement("Origin", elements);
    serviceFeeAmount = Utility.getDoubleElement("ServiceFeeAmount", elements); //$NON-NLS-1$
    
}

/**
* Constructs a Tender object based on the parameters passed in
* @param code tender code.
* @param amount tender amount.
*/
public Tender(String code,double amount){
// Only code and amount are set. The id stays 0 and newTender stays true, so callers must assign an
// id if they rely on equals.
this.code = code;
this.amount = amount;
}

/**
* Converts Tender into an XML string
*/
public String toXml(){
String lCode,lAmount,lNewTender,lIsChange,lIsAutoGratuity,lId,lDescription,lApproval,lUser,lSequence,lReference,lType,lStatus;
String lTransactionNumber, lCardHolder, lCardNumber, lCardExpiry, lManagerId, lResponseData, lSignature, lMasterid;
String lCreated, lOrigin, lServiceFeeAmount;

// Money values get exactly two decimals and no grouping: 12.5 gives 12.50, -3 gives -3.00 and
// 1234567 gives 1234567.00. The separator follows the default locale.
DecimalFormat df = new DecimalFormat("####0.00;-####0.00"); //$NON-NLS-1$
lCode= "<Code>"+code+"</Code>"; //$NON-NLS-1$ //$NON-NLS-2$
lAmount = "<Amount>"+df.format(amount)+"</Amount>"; //$NON-NLS-1$ //$NON-NLS-2$
// Booleans are written as lower-case true or false.
lNewTender = "<NewTender>"+Boolean.toString(newTender)+"</NewTender>"; //$NON-NLS-1$ //$NON-NLS-2$
lIsChange = "<IsChange>"+Boolean.toString(isChange)+"</IsChange>"; //$NON-NLS-1$ //$NON-NLS-2$
lIsAutoGratuity = "<IsAutoGratuity>"+Boolean.toString(isAutoGratuity)+"</IsAutoGratuity>"; //$NON-NLS-1$ //$NON-NLS-2$
lId = "<Id>"+id+"</Id>"; //$NON-NLS-1$ //$NON-NLS-2$
lDescription = "<Description>"+description+"</Description>"; //$NON-NLS-1$ //$NON-NLS-2$
lApproval = "<Approval>"+approval+"</Approval>"; //$NON-NLS-1$ //$NON-NLS-2$
lUser = "<User>"+user+"</User>"; //$NON-NLS-1$ //$NON-NLS-2$
lSequence = "<Sequence>"+sequence+"</Sequence>"; //$NON-NLS-1$ //$NON-NLS-2$
lReference = "<Reference>"+reference+"</Reference>"; //$NON-NLS-1$ //$NON-NLS-2$
lType = "<Type>"+type+"</Type>"; //$NON-NLS-1$ //$NON-NLS-2$
lStatus = "<Status>"+status+"</Status>"; //$NON-NLS-1$ //$NON-NLS-2$

lTransactionNumber = "<TransactionNumber>"+transaction+"</TransactionNumber>"; //$NON-NLS-1$ //$NON-NLS-2$
lCardHolder = "<CardHolder>"+cardHolder+"</CardHolder>"; //$NON-NLS-1$ //$NON-NLS-2$
lCardNumber = "<CardNumber>"+cardNumber+"</CardNumber>"; //$NON-NLS-1$ //$NON-NLS-2$
lCardExpiry = "<CardExpiry>"+cardExpiry+"</CardExpiry>"; //$NON-NLS-1$ //$NON-NLS-2$
lManagerId = "<ManagerId>"+managerId+"</ManagerId>"; //$NON-NLS-1$ //$NON-NLS-2$
lResponseData = "<ResponseData>"+responseData+"</ResponseData>"; //$NON-NLS-1$ //$NON-NLS-2$
lSignature = "<Signature>"+signature+"</Signature>"; //$NON-NLS-1$ //$NON-NLS-2$
lMasterid = "<MasterId>"+masterId+"</MasterId>"; //$NON-NLS-1$ //$NON-NLS-2$
// created, id, masterId, sequence and transaction are written as plain integers, with no
// formatting.
lCreated = "<TenderCreated>"+created+"</TenderCreated>" ;
lOrigin = "<Origin>"+origin+"</Origin>";
lServiceFeeAmount = "<ServiceFeeAmount>"+df.format(serviceFeeAmount)+"</ServiceFeeAmount>";

// Elements follow a fixed order, with code first and service fee last, and the whole string is
// wrapped in Tender.
return("<Tender>"+lCode+lAmount+lNewTender+lIsChange+lIsAutoGratuity+lId+lDescription+lApproval+lUser+lSequence+lReference+lType+lStatus+ //$NON-NLS-1$ //$NON-NLS-2$
lTransactionNumber+lCardHolder+lCardNumber+lCardExpiry+lManagerId+lResponseData+lSignature+lMasterid+lCreated+lOrigin+lServiceFeeAmount+"</Tender>"); //$NON-NLS-1$ //$NON-NLS-2$
}




// Tenders are equal when they are of the same class and have the same id
@Override
public boolean equals(final Object obj){
    // Only the id decides equality: two tenders with id 3 are equal whatever their codes or
    // amounts.
    if(obj == null){
        return false;
    }
    // The class must match exactly, so an instance of a subclass never equals a plain Tender.
    if(getClass() != obj.getClass()){ 
        return false;
    }
    Tender item = (Tender) obj;
    if (this.id == item.id) {
        return true;
    }
    return false;
}




}
