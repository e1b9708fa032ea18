/*
 * Builds receipt data inside a Receipt it holds, while being a Receipt itself. The constructor
 * gives the outer object only the six flags and puts every value into the wrapped receipt. Each
 * public setter forwards to the wrapped receipt, so values set here are read back through
 * getWrappedReceipt, not through this object's inherited getters. The helper methods build HTML
 * fragments with the inherited static helpers and store them through those same setters.
 */
package com.solralio.commerce.entities;

import android.graphics.Bitmap;
import android.os.Parcelable;

public class ReceiptInternal extends Receipt {
    /**
     * Reuses the base creator, so unparceling gives a plain Receipt rather than a ReceiptInternal.
     */
    public static final Parcelable.Creator<Receipt> CREATOR = Receipt.CREATOR;
    /**
     * Holds the receipt data set through this class; it is assigned once, in the constructor.
     */
    private Receipt mWrappedReceipt;

    public ReceiptInternal() {
        // All flags are false. Transaction, payment, footer and original HTML start as empty
        // strings; the other text fields and the image start as null.
        this(false, false, false, false, false, false, (String) null, (String) null, (String) null, (String) null, "", "", "", "", (Bitmap) null);
    }

    public ReceiptInternal(boolean isLogoIncluded, boolean hasCustomHeader, boolean isCashierNameIncluded, boolean hasCustomFooter, boolean isOnlineUrlIncluded, boolean isQrCodeIncluded, String businessInfo, String customGreeting, String customFooter, String cashierName, String transactionInformation, String paymentInformation, String footer, String originalHtml, Bitmap originalImage) {
        super(isLogoIncluded, hasCustomHeader, isCashierNameIncluded, hasCustomFooter, isOnlineUrlIncluded, isQrCodeIncluded, (String) null, (String) null, (String) null, (String) null, (String) null, (String) null, (String) null, (String) null, (Bitmap) null);
        // The original HTML given here is stored as passed, unlike setOriginalHtml, which wraps it
        // in a full HTML document.
        this.mWrappedReceipt = new Receipt(isLogoIncluded, hasCustomHeader, isCashierNameIncluded, hasCustomFooter, isOnlineUrlIncluded, isQrCodeIncluded, businessInfo, customGreeting, customFooter, cashierName, transactionInformation, paymentInformation, footer, originalHtml, originalImage);
    }

    /**
     * Replaces the wrapped custom footer with one PNG data-URI img tag rather than appending to
     * it; null or empty data sets the footer to an empty string.
     */
    public void appendCustomFooterImageData(String base64Data) {
        this.setCustomFooter(getHtmlStringForBase64Image(base64Data));
    }

    public void appendFooterImage(String base64Data) {
        this.setFooter(getHtmlStringForBase64Image(base64Data));
    }

    /**
     * Sets the wrapped transaction information, then reads it back to build the original HTML. For
     * "Total 5.00" the result is a full HTML document whose body is a div with id
     * transactionInformation holding "Total 5.00"; for null the body holds the empty-marker
     * comment.
     */
    public void buildOriginalHtmlFromTransactionInformation(String transactionInformation) {
        this.mWrappedReceipt.setTransactionInformation(transactionInformation);
        this.mWrappedReceipt.setOriginalHtml(Receipt.getHtmlStringOrEmptyComment("transactionInformation", (String) null, this.mWrappedReceipt.getTransactionInformation()));
    }

    public Receipt getWrappedReceipt() {
        return this.mWrappedReceipt;
    }

    public void setBusinessInfo(String businessInfo) {
        this.mWrappedReceipt.setBusinessInfo(businessInfo);
    }

    public void setCashierName(String cashierName) {
        this.mWrappedReceipt.setCashierName(cashierName);
    }

    public void setCustomFooter(String customFooter) {
        this.mWrappedReceipt.setCustomFooter(customFooter);
    }

    public void setCustomGreeting(String customGreeting) {
        this.mWrappedReceipt.setCustomGreeting(customGreeting);
    }

    public void setFooter(String footer) {
        this.mWrappedReceipt.setFooter(footer);
    }

    public void setHasCustomFooter(boolean hasCustomFooter) {
        this.mWrappedReceipt.setHasCustomFooter(hasCustomFooter);
    }

    public void setHasCustomHeader(boolean hasCustomHeader) {
        this.mWrappedReceipt.setHasCustomHeader(hasCustomHeader);
    }

    public void setIsCashierNameIncluded(boolean isCashierNameIncluded) {
        this.mWrappedReceipt.setIsCashierNameIncluded(isCashierNameIncluded);
    }

    public void setIsLogoIncluded(boolean isLogoIncluded) {
        this.mWrappedReceipt.setIsLogoIncluded(isLogoIncluded);
    }

    public void setIsOnlineUrlIncluded(boolean isOnlineUrlIncluded) {
        this.mWrappedReceipt.setIsOnlineUrlIncluded(isOnlineUrlIncluded);
    }

    public void setIsQrCodeIncluded(boolean isQrCodeIncluded) {
        this.mWrappedReceipt.setIsQrCodeIncluded(isQrCodeIncluded);
    }

    public void setOriginalHtml(String html) {
        this.mWrappedReceipt.setOriginalHtml(html);
    }

    public void setOriginalImage(Bitmap originalImage) {
        this.mWrappedReceipt.setOriginalImage(originalImage);
    }

    public void setPaymentInformation(String paymentInformation) {
        this.mWrappedReceipt.setPaymentInformation(paymentInformation);
    }

    /**
     * Forwards to the wrapped receipt, which throws IllegalArgumentException for any type outside
     * TYPE_CUSTOMER to TYPE_MAXIMUM.
     */
    public void setReceiptType(int receiptType) {
        this.mWrappedReceipt.setReceiptType(receiptType);
    }

    public void setTransactionInformation(String transactionInformation) {
        this.mWrappedReceipt.setTransactionInformation(transactionInformation);
    }
}
