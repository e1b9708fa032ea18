/*
 * Collects card data by forwarding each setter it overrides to a privately held CardInformation,
 * which callers get back with getWrappedCardInformation(). Getters are inherited and read this
 * object's own fields, which the forwarding setters leave at their defaults, so values set here
 * are visible only on the wrapped instance. The token and tokenization method setters are not
 * overridden and still store on this object.
 */
package com.solralio.commerce.entities;

import android.os.Parcelable;

import java.util.HashMap;

/**
 * Card information whose setters write through to a wrapped {@link CardInformation}.
 */
public class CardInformationInternal extends CardInformation {
    /**
     * Reuses the base creator, so unparcelling yields a plain CardInformation rather than this
     * subclass, and no wrapped instance is rebuilt.
     */
    public static final Parcelable.Creator<CardInformation> CREATOR
            = CardInformation.CREATOR;

    /**
     * Created once per instance and never reassigned, so every forwarding setter writes into the
     * same object the getter below returns.
     */
    private CardInformation mWrappedCardInformation = new CardInformation();

    public CardInformation getWrappedCardInformation() {
        return mWrappedCardInformation;
    }

    /**
     * Widens the base protected setter to public; like the other overrides here, it stores nothing
     * on this object.
     */
    @Override
    public void setBin(String bin) {
        mWrappedCardInformation.setBin(bin);
    }

    @Override
    public void setCardCountry(String cardCountry) {
        mWrappedCardInformation.setCardCountry(cardCountry);
    }

    @Override
    public void setCardCurrency(String cardCurrency) {
        mWrappedCardInformation.setCardCurrency(cardCurrency);
    }

    @Override
    public void setCardExpiry(String cardExpiry) {
        mWrappedCardInformation.setCardExpiry(cardExpiry);
    }

    @Override
    public void setCardHolderName(String cardHolderName) {
        mWrappedCardInformation.setCardHolderName(cardHolderName);
    }

    @Override
    public void setCardPan(String cardPan) {
        mWrappedCardInformation.setCardPan(cardPan);
    }

    @Override
    public void setCardPreferredLanguages(String cardPreferredLanguages) {
        mWrappedCardInformation.setCardPreferredLanguages(cardPreferredLanguages);
    }

    @Override
    public void setCardStatus(String cardStatus) {
        mWrappedCardInformation.setCardStatus(cardStatus);
    }

    @Override
    public void setCardTrack1(String cardTrack1) {
        mWrappedCardInformation.setCardTrack1(cardTrack1);
    }

    @Override
    public void setCardTrack2(String cardTrack2) {
        mWrappedCardInformation.setCardTrack2(cardTrack2);
    }

    @Override
    public void setCardTrack3(String cardTrack3) {
        mWrappedCardInformation.setCardTrack3(cardTrack3);
    }

    /**
     * The wrapped object keeps the caller's map reference as given, so later edits to that map
     * show through it, and null replaces its empty default map.
     */
    @Override
    public void setEmvTags(HashMap<String, String> emvTags) {
        mWrappedCardInformation.setEmvTags(emvTags);
    }

    @Override
    public void setEncryptedPan(String encryptedPan) {
        mWrappedCardInformation.setEncryptedPan(encryptedPan);
    }

    @Override
    public void setEncryptedPanKsn(String encryptedPanKsn) {
        mWrappedCardInformation.setEncryptedPanKsn(encryptedPanKsn);
    }

    @Override
    public void setEncryptedTracks(String encryptedTracks) {
        mWrappedCardInformation.setEncryptedTracks(encryptedTracks);
    }

    @Override
    public void setEncryptedTracksKsn(String encryptedTracksKsn) {
        mWrappedCardInformation.setEncryptedTracksKsn(encryptedTracksKsn);
    }

    @Override
    public void setPanFirst2(String panFirst2) {
        mWrappedCardInformation.setPanFirst2(panFirst2);
    }

    @Override
    public void setPanHandle(String panHandle) {
        mWrappedCardInformation.setPanHandle(panHandle);
    }

    @Override
    public void setPanLast4(String last4CardNumber) {
        mWrappedCardInformation.setPanLast4(last4CardNumber);
    }

    /**
     * Until called, the wrapped brand stays UNSET_PAYMENT_BRAND (-1); the base stores any int
     * given, with no check against the brand constants.
     */
    @Override
    public void setPaymentBrand(int paymentBrand) {
        mWrappedCardInformation.setPaymentBrand(paymentBrand);
    }

    @Override
    public void setPresentationMethod(PresentationMethod method) {
        mWrappedCardInformation.setPresentationMethod(method);
    }

}
