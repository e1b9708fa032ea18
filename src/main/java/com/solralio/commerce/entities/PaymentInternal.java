/*
 * Gives other code a static way to attach receipts to a Payment and reuses Payment's creator.
 */
package com.solralio.commerce.entities;

import android.os.Parcelable;

public class PaymentInternal extends Payment {

  public static final Parcelable.Creator<Payment> CREATOR = Payment.CREATOR;

  public static void setReceipt(Payment payment, Receipt receipt) {
    payment.setReceipt(receipt);
  }
}
