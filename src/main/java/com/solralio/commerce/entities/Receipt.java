package com.solralio.commerce.entities;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.text.TextUtils;
import android.webkit.WebView;

/**
 * Provides a standardized way to represent a receipt in memory. A receipt can be rendered
 * as an HTML document with getAsHtml and printed with print.
 */
public class Receipt implements Parcelable
{
    /**
     * Delivery method. Receipt is not delivered.
     */
    public static final int DELIVERY_METHOD_NONE = 0;

    /**
     * Delivery method. Receipt is printed.
     */
    public static final int DELIVERY_METHOD_PRINT = 1;

    /**
     * Delivery method. Receipt is emailed.
     */
    public static final int DELIVERY_METHOD_EMAIL = 2;

    /**
     * Delivery method. Receipt is texted.
     */
    public static final int DELIVERY_METHOD_SMS = 3;

    /**
     * Inserted text will appear in an HTML receipt after the business information, but before the greeting.
     */
    public static final int SECTION_BEFORE_GREETING = 0;

    /**
     * Inserted text will appear in an HTML receipt after the greeting, but before the cashier name.
     */
    public static final int SECTION_AFTER_GREETING = 1;

    /**
     * Inserted text will appear in an HTML receipt after the cashier name, but before the transaction information.
     */
    public static final int SECTION_BEFORE_TRANSACTION = 2;

    /**
     * Inserted text will appear in an HTML receipt after the transaction information, but before the online links.
     */
    public static final int SECTION_AFTER_TRANSACTION = 3;

    /**
     * Inserted text will appear in an HTML receipt after the online links, but before the custom footer.
     */
    public static final int SECTION_BEFORE_CUSTOM_FOOTER = 4;

    /**
     * Inserted text will appear in an HTML receipt after the custom footer, but before the footer.
     */
    public static final int SECTION_AFTER_CUSTOM_FOOTER = 5;

    /**
     * A customer receipt should be given to a customer.
     */
    public static final int TYPE_CUSTOMER = 0;

    /**
     * A merchant receipt should be kept for internal records and may contain additional information.
     */
    public static final int TYPE_MERCHANT = 1;

    /**
     * Unparcelling goes through the private Parcel constructor, so its read order and the write
     * order in writeToParcel must stay in step.
     */
    public static final Parcelable.Creator<Receipt> CREATOR = new Parcelable.Creator<Receipt>() {
        public Receipt createFromParcel(Parcel in)
        { return new Receipt(in); }
        public Receipt[] newArray(int size)
        { return new Receipt[size]; }
    };

    /**
     * The lowest section.
     */
    protected static final int SECTION_MINIMUM = SECTION_BEFORE_GREETING;

    /**
     * The highest section.
     */
    protected static final int SECTION_MAXIMUM = SECTION_AFTER_CUSTOM_FOOTER;

    /**
     * The highest receipt type.
     */
    protected static final int TYPE_MAXIMUM = 1;

    /**
     * Thirteen %s slots in fixed order. getAsHtml passes exactly thirteen arguments in this same
     * order. Adding or moving a slot means changing both, or content lands in the wrong block and
     * String.format throws on a missing argument.
     */
    private static final String HTML_BODY_FORMAT =
            "<!-- Business information start -->%s<!-- Business information end -->" +
            "<!-- Before greeting start -->%s<!-- Before greeting end -->" +
            "<!-- Greeting start -->%s<!-- Greeting end -->" +
            "<!-- After greeting start -->%s<!-- After greeting end -->" +
            "<!-- Cashier name start -->%s<!-- Cashier name end -->" +
            "<!-- Before transaction start -->%s<!-- Before transaction end -->" +
            "<!-- Transaction information start -->%s<!-- Transaction information end -->" +
            "<!-- After transaction start -->%s<!-- After transaction end -->" +
            "<!-- Online URL start -->%s<!-- Online URL end -->" +
            "<!-- Before custom footer start -->%s<!-- Before custom footer end -->" +
            "<!-- Custom footer start -->%s<!-- Custom footer end -->" +
            "<!-- After custom footer start -->%s<!-- After custom footer end -->" +
            "<!-- Footer start -->%s<!-- Footer end -->";
    /**
     * A single %s slot that takes the body. It is used by both getAsHtml and setOriginalHtml.
     */
    private static final String HTML_DOCUMENT_FORMAT = "<html><head><style>body { background-color: white; }div { display: block; }</style></head><body>%s</body></html>";
    private String mBusinessInfo;
    private String mCashierName;
    private String mCustomFooter;

    private String mCustomGreeting;
    private String mFooter;
    private boolean mHasCustomFooter;
    private boolean mHasCustomHeader;
    private boolean mIsCashierNameIncluded;
    private boolean mIsLogoIncluded;
    private boolean mIsOnlineUrlIncluded;
    private boolean mIsQrCodeIncluded;
    private String mOnlineUrl;
    private String mOriginalHtml;
    private Bitmap mOriginalImage;
    private String mPaymentInformation;
    private String mQrCodeImage;
    private int mReceiptType;
    /**
     * One entry per SECTION_* constant, indexed by its value, so the length is SECTION_MAXIMUM + 1
     * = 6. Entries stay null until text is inserted.
     */
    private String[] mSectionText;
    private String mTransactionInformation;

    /**
     * Create a receipt from the given attributes.
     */
    protected Receipt(boolean isLogoIncluded, boolean hasCustomHeader, boolean isCashierNameIncluded,
                    boolean hasCustomFooter, boolean isOnlineUrlIncluded,
                    boolean isQrCodeIncluded, String businessInfo,
                    String customGreeting, String customFooter, String cashierName,
                    String transactionInformation, String paymentInformation,
                    String footer, String originalHtml, Bitmap originalImage)
    {
        // New receipts start as customer receipts with all six sections empty.
        mReceiptType = TYPE_CUSTOMER;
        mSectionText = new String[SECTION_MAXIMUM + 1];
        mIsLogoIncluded = isLogoIncluded;
        mHasCustomHeader = hasCustomHeader;
        mIsCashierNameIncluded = isCashierNameIncluded;
        mHasCustomFooter = hasCustomFooter;
        mIsOnlineUrlIncluded = isOnlineUrlIncluded;
        mIsQrCodeIncluded = isQrCodeIncluded;
        mBusinessInfo = businessInfo;
        mCustomGreeting = customGreeting;
        mCustomFooter = customFooter;
        mCashierName = cashierName;
        mTransactionInformation = transactionInformation;
        mPaymentInformation = paymentInformation;
        mFooter = footer;
        mOriginalHtml = originalHtml;
        mOriginalImage = originalImage;
    }

    /**
     * Reconstruct a receipt from a Parcel object.
     */
    private Receipt(Parcel in)
    {
        // Fields are read in exactly the order writeToParcel writes them. Booleans travel as ints,
        // and any nonzero value means true. mReceiptType is taken as read, without the range check
        // in setReceiptType.
        mSectionText = in.createStringArray();
        mIsLogoIncluded = in.readInt() != 0;
        mHasCustomHeader = in.readInt() != 0;
        mIsCashierNameIncluded = in.readInt() != 0;
        mHasCustomFooter = in.readInt() != 0;
        mIsOnlineUrlIncluded = in.readInt() != 0;
        mIsQrCodeIncluded = in.readInt() != 0;
        mReceiptType = in.readInt();
        mBusinessInfo = in.readString();
        mCustomGreeting = in.readString();
        mCustomFooter = in.readString();
        mCashierName = in.readString();
        mTransactionInformation = in.readString();
        mPaymentInformation = in.readString();
        mOnlineUrl = in.readString();
        mQrCodeImage = in.readString();
        mFooter = in.readString();
        mOriginalHtml = in.readString();
        // This matches writeParcelable(mOriginalImage, 0), so a null image comes back as null.
        mOriginalImage = (Bitmap) in.readParcelable(Bitmap.class.getClassLoader());
    }

    /**
     * Builds an inline PNG img tag from base64 data; for example "AAAA" gives <img
     * src="data:image/png;base64,AAAA" />. Null or empty data yields an empty string rather than
     * the empty comment, so nothing appears in the output.
     */
    protected static String getHtmlStringForBase64Image(String base64Data)
    {
        String htmlString;
        if (!TextUtils.isEmpty(base64Data)) {
            htmlString = "<img src=\"data:image/png;base64," + base64Data + "\" />";
        }
        else {
            htmlString = "";
        }
        return htmlString;
    }

    protected static String getHtmlStringOrEmptyComment(String attribute)
    {
        return getHtmlStringOrEmptyComment(null, null, attribute);
    }

    /**
     * A null attribute becomes the placeholder "<!-- Empty -->", while an empty string is kept.
     * With an id or class the text is wrapped in a div; for example id "footer" with "Thanks"
     * gives <div id="footer">Thanks</div>. With neither, the text is returned unchanged.
     */
    protected static String getHtmlStringOrEmptyComment(String id, String styleClass, String attribute)
    {
        String result;
        if (attribute != null) {
            boolean isValidAttribute = !TextUtils.isEmpty(id) || !TextUtils.isEmpty(styleClass);
            if (isValidAttribute) {
                String tag = "<div";
                if (!TextUtils.isEmpty(id))
                    tag += " id=\"" + id + "\"";
                if (!TextUtils.isEmpty(styleClass))
                    tag += " class=\"" + styleClass + "\"";
                String closingTag = "</div>";
                // Only wrap the attribute if it is not already wrapped in the same tag
                if (!attribute.startsWith(tag)) {
                    attribute = tag + ">" + attribute + closingTag;
                }
            }
            result = attribute;
        }
        else {
            result = "<!-- Empty -->";
        }
        return result;
    }

    /**
     * An out-of-range section throws IllegalArgumentException. The method never returns false; the
     * true result only lets callers use the check in an expression.
     */
    protected static boolean validateReceiptSection(int section)
    {
        if (section < SECTION_MINIMUM || section > SECTION_MAXIMUM) {
            throw new IllegalArgumentException("Invalid receipt section.");
        }
        return true;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Returns the receipt as an HTML string. Missing optional HTML elements are replaced with
     * HTML comments.
     */
    public String getAsHtml()
    {
        // Section texts are passed with no id or class, so they are never wrapped, only replaced
        // by the empty comment when null. The transaction and online URL blocks are built by
        // string concatenation, which never yields null, so those two are always wrapped in their
        // div.
        String tmp = String.format(HTML_BODY_FORMAT, getHtmlStringOrEmptyComment("businessInfo", null, mBusinessInfo), getHtmlStringOrEmptyComment(null, null, getTextAtSection(SECTION_BEFORE_GREETING)), getHtmlStringOrEmptyComment("customGreeting", null, mCustomGreeting), getHtmlStringOrEmptyComment(null, null, getTextAtSection(SECTION_AFTER_GREETING)), getHtmlStringOrEmptyComment("cashierName", null, mCashierName), getHtmlStringOrEmptyComment(null, null, getTextAtSection(SECTION_BEFORE_TRANSACTION)), getHtmlStringOrEmptyComment("transactionInformation", null, mTransactionInformation + getHtmlStringOrEmptyComment(mPaymentInformation)), getHtmlStringOrEmptyComment(null, null, getTextAtSection(SECTION_AFTER_TRANSACTION)), getHtmlStringOrEmptyComment("onlineUrl", null, mOnlineUrl + getHtmlStringForBase64Image(mQrCodeImage)), getHtmlStringOrEmptyComment(null, null, getTextAtSection(SECTION_BEFORE_CUSTOM_FOOTER)), getHtmlStringOrEmptyComment("customFooter", null, mCustomFooter), getHtmlStringOrEmptyComment(null, null, getTextAtSection(SECTION_AFTER_CUSTOM_FOOTER)), getHtmlStringOrEmptyComment("footer", null, mFooter));
        tmp = String.format(HTML_DOCUMENT_FORMAT, tmp);
        return tmp;
    }

    /**
     * Not supported; always returns null.
     *
     */
    public Bitmap getAsImage()
    {
        return null;
    }

    /**
     * Returns formatted business name and business address.
     *
     */
    public String getBusinessInfo()
    {
        return mBusinessInfo;
    }

    /**
     * Returns the associate's full name or cashier name that should appear on the receipt.
     *
     */
    public String getCashierName()
    {
        return mCashierName;
    }

    /**
     * Returns formatted custom footer.
     */
    public String getCustomFooter()
    {
        return mCustomFooter;
    }

    /**
     * Returns the formatted greeting or custom greeting to appear on the receipt.
     *
     */
    public String getCustomGreeting()
    {
        return mCustomGreeting;
    }

    /**
     * Returns footer formatted with disclaimer, return policy, disclosure terms, etc.
     *
     */
    public String getFooter()
    {
        return mFooter;
    }

    public String getOriginalHtml()
    {
        return mOriginalHtml;
    }

    public Bitmap getOriginalImage()
    {
        return mOriginalImage;
    }

    /**
     * Returns payment brand and card numbers as well as any data inserted into the PCI data container.
     *
     */
    public String getPaymentInformation()
    {
        return mPaymentInformation;
    }

    /**
     * Returns the receipt type.
     *
     */
    public int getReceiptType()
    {
       return mReceiptType;
    }

    /**
     * Returns the text string inserted into the section. Sections can be specified by the
     * SECTION_* public static constants.
     *
     */
    public String getTextAtSection(int section)
    {
        validateReceiptSection(section);
        // Returns null for a section nothing has been inserted into.
        return mSectionText[section];
    }

    /**
     * Returns transaction data that should be printed on the receipt. Transaction data such as
     * transaction type, total, tender and tip is returned as a formatted string. This string can be
     * null or an empty string.
     *
     */
    public String getTransactionInformation()
    {
        return mTransactionInformation;
    }

    /**
     * Returns true if the payment definition associated with receipt has a custom footer.
     *
     */
    public boolean hasCustomFooter()
    {
        return mHasCustomFooter;
    }

    /**
     * Returns true if the payment definition associated with receipt has a custom header.
     *
     */
    public boolean hasCustomHeader()
    {
        return mHasCustomHeader;
    }

    /**
     * Appends text to a section of the receipt. Sections can be specified by the SECTION_*
     * public static constants.
     */
    public boolean insertTextAtSection(String text, int section)
    {
        validateReceiptSection(section);
        // Text accumulates, so inserting "A" and then "B" in the same section leaves "AB". The
        // result is always true; a bad section throws instead.
        if (mSectionText[section] != null) {
            mSectionText[section] += text;
        }
        else {
            mSectionText[section] = text;
        }
        return true;
    }

    public boolean isCashierNameIncluded()
    {
        return mIsCashierNameIncluded;
    }

    public boolean isLogoIncluded()
    {
        return mIsLogoIncluded;
    }

    public boolean isOnlineUrlIncluded()
    {
        return mIsOnlineUrlIncluded;
    }

    public boolean isQrCodeIncluded()
    {
        return mIsQrCodeIncluded;
    }

    /**
     * Print the receipt through the system print service.
     *
     * @return Print job that manages print state.
     */
    public PrintJob print(Context context)
    {
        // A WebView is bound to the thread that creates it, so call this from the main thread.
        WebView webView = new WebView(context);
        webView.loadData(getAsHtml(), "text/html", null);
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter("Receipt");
        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        // Null attributes let the print framework use its default settings.
        return printManager.print("Receipt", printAdapter, null);
    }

    protected void setBusinessInfo(String businessInfo)
    {
        mBusinessInfo = businessInfo;
    }

    protected void setCashierName(String cashierName)
    {
        mCashierName = cashierName;
    }

    protected void setCustomFooter(String customFooter)
    {
        mCustomFooter = customFooter;
    }

    protected void setCustomGreeting(String customGreeting)
    {
        mCustomGreeting = customGreeting;
    }

    protected void setFooter(String footer)
    {
        mFooter = footer;
    }

    protected void setHasCustomFooter(boolean hasCustomFooter)
    {
        mHasCustomFooter = hasCustomFooter;
    }

    protected void setHasCustomHeader(boolean hasCustomHeader)
    {
        mHasCustomHeader = hasCustomHeader;
    }

    protected void setIsCashierNameIncluded(boolean isCashierNameIncluded)
    {
        mIsCashierNameIncluded = isCashierNameIncluded;
    }

    protected void setIsLogoIncluded(boolean isLogoIncluded)
    {
        mIsLogoIncluded = isLogoIncluded;
    }

    protected void setIsOnlineUrlIncluded(boolean isOnlineUrlIncluded)
    {
        mIsOnlineUrlIncluded = isOnlineUrlIncluded;
    }

    protected void setIsQrCodeIncluded(boolean isQrCodeIncluded)
    {
        mIsQrCodeIncluded = isQrCodeIncluded;
    }

    protected void setOriginalHtml(String originalHtml)
    {
        // The argument is wrapped in the full html/head/body template, so pass body content only;
        // getOriginalHtml then returns a whole document. The constructor, by contrast, stores its
        // originalHtml as given.
        mOriginalHtml = String.format(HTML_DOCUMENT_FORMAT, originalHtml);
    }

    protected void setOriginalImage(Bitmap originalImage)
    {
        mOriginalImage = originalImage;
    }

    protected void setPaymentInformation(String paymentInformation)
    {
        mPaymentInformation = paymentInformation;
    }

    protected void setReceiptType(int receiptType)
    {
        // Only TYPE_CUSTOMER (0) through TYPE_MAXIMUM (1) are accepted. Anything else throws and
        // leaves the current type unchanged.
        if (receiptType < TYPE_CUSTOMER || receiptType > TYPE_MAXIMUM) {
            throw new IllegalArgumentException("Invalid receipt type.");
        }
        mReceiptType = receiptType;
    }

    protected void setTransactionInformation(String transactionInformation)
    {
        mTransactionInformation = transactionInformation;
    }

    /**
     * The write order is the contract with the Parcel constructor, so any new field must be added
     * at the same position in both.
     */
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeStringArray(mSectionText);
        out.writeInt(mIsLogoIncluded ? 1 : 0);
        out.writeInt(mHasCustomHeader ? 1 : 0);
        out.writeInt(mIsCashierNameIncluded ? 1 : 0);
        out.writeInt(mHasCustomFooter ? 1 : 0);
        out.writeInt(mIsOnlineUrlIncluded ? 1 : 0);
        out.writeInt(mIsQrCodeIncluded ? 1 : 0);
        out.writeInt(mReceiptType);
        out.writeString(mBusinessInfo);
        out.writeString(mCustomGreeting);
        out.writeString(mCustomFooter);
        out.writeString(mCashierName);
        out.writeString(mTransactionInformation);
        out.writeString(mPaymentInformation);
        out.writeString(mOnlineUrl);
        out.writeString(mQrCodeImage);
        out.writeString(mFooter);
        out.writeString(mOriginalHtml);
        out.writeParcelable(mOriginalImage, 0);
    }
}
