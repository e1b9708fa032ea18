/*
 * Keeps the basket and its running amount totals for one PaymentSession, and pushes each
 * merchandise change both to the remote payment service and to the session's Transaction.
 * Merchandise adds, modifies and removes either adjust the shared AmountTotals by one item's
 * amounts or rebuild them from the whole basket. The totals are then attached to the merchandise
 * only for the remote call and cleared afterwards. The basket wrapper is created lazily by the add
 * methods or once by registerBasket. Modifier calls act on a given merchandise or fall back to the
 * one most recently touched, and sessionEnded drops all of this state.
 */
package com.solralio.commerce.payment;

import android.os.RemoteException;

import com.solralio.commerce.Status;
import com.solralio.commerce.entities.AmountTotals;
import com.solralio.commerce.entities.Basket;
import com.solralio.commerce.entities.BasketWrapper;
import com.solralio.commerce.entities.Donation;
import com.solralio.commerce.entities.Merchandise;
import com.solralio.commerce.entities.Modifier;
import com.solralio.commerce.entities.Offer;
import com.solralio.commerce.entities.Transaction;

public class BasketManager {
    /**
     * Default target for modifier calls that pass no merchandise; set by add, modify and modifier
     * calls, and cleared when that same instance is removed.
     */
    private Merchandise mLatestMerchandise;
    private final PaymentSession mSession;
    /**
     * Running totals shared across calls; replaced by a new object on a full recompute, on purge,
     * or when registerBasket is given totals, and null after sessionEnded.
     */
    private AmountTotals mAmountTotals;
    /**
     * Null until the first add or registerBasket; most operations check it before doing anything.
     */
    private BasketWrapper mBasketWrapper;

    BasketManager(PaymentSession session) {
        mSession = session;
        mAmountTotals = new AmountTotals();
    }

    private void addDonationToTotal(Donation donation) {
        // Passes only the donation amount, in the same slot where merchandise passes its amount;
        // the other three arguments are null.
        mAmountTotals.addAmounts(null, null, null, donation.getDonationAmount());
    }

    private void addMerchandiseToTotal(Merchandise merchandise) {
        // Base item first, then each modifier adds its tax and amount but no extended price; e.g.
        // an item with amount 10 and tax 1 plus two modifiers of amount 2 and tax 0.2 adds 14 to
        // the amount slot and 1.4 to the tax slot.
        mAmountTotals.addAmounts(merchandise.getExtendedPrice(), merchandise.getTax(), null, merchandise.getAmount());
        Modifier[] modifiers = merchandise.getModifiers();
        // Guards both a null array and an empty one, so items without modifiers add only their
        // base amounts.
        if (modifiers != null && modifiers.length > 0) {
            for (Modifier modifier : modifiers) {
                mAmountTotals.addAmounts(null, modifier.getTax(), null, modifier.getAmount());
            }
        }
    }

    private void addOfferToTotal(Offer offer) {
    }

    /**
     * Rebuilds the totals from scratch in the order merchandise, offers, donations, then writes
     * them to the transaction; with no wrapper or no wrapped basket it leaves both the totals and
     * the transaction untouched.
     */
    private void setTotalsFromBasket() {
        if (mBasketWrapper != null && mBasketWrapper.getWrappedBasket() != null) {
            // A new object is built, so any earlier reference to the old totals no longer tracks
            // the running values.
            mAmountTotals = new AmountTotals();
            for (Merchandise merchandise : mBasketWrapper.getMerchandiseList()) {
                addMerchandiseToTotal(merchandise);
            }
            for (Offer offer : mBasketWrapper.getOfferList()) {
                addOfferToTotal(offer);
            }
            for (Donation donation : mBasketWrapper.getDonationList()) {
                addDonationToTotal(donation);
            }
            updateCurrentTransactionWithTotals(mAmountTotals);
        }
    }

    private void subtractDonationFromTotal(Donation donation) {
        mAmountTotals.subtractAmounts(null, null, null, donation.getDonationAmount());
    }

    private void subtractMerchandiseFromTotal(Merchandise merchandise) {
        mAmountTotals.subtractAmounts(merchandise.getExtendedPrice(), merchandise.getTax(), null, merchandise.getAmount());
        // Attaches the reduced totals so the following deleteMerchandise call carries them.
        merchandise.setAmountTotals(mAmountTotals);
    }

    private void subtractOfferFromTotal(Offer offer) {
    }

    private void updateCurrentTransactionWithTotals(AmountTotals totals) {
        // A null argument falls back to the running totals.
        totals = totals == null ? mAmountTotals : totals;
        Transaction tran = mSession.getTransaction();
        tran.setAmount(totals.getRunningTotal());
        tran.setTaxAmount(totals.getRunningTax());
        tran.setGratuityAmount(totals.getRunningGratuity());
    }

    /**
     * Only stores the donation; the running totals and the transaction include it only after
     * setTotalsFromBasket runs, for example in modifyMerchandise with null totals.
     */
    public Status addDonation(Donation donation) {
        if (mBasketWrapper == null) {
            mBasketWrapper = new BasketWrapper();
        }

        mBasketWrapper.addDonation(donation);

        return TransactionEvent.getGeneralSuccessEvent(mSession.getSessionId(), "Donation added.");
    }

    public Status addMerchandise(Merchandise merchandise) {
        return addMerchandise(merchandise, null);
    }

    /**
     * With null totals the item is added to the running totals; with supplied totals those are
     * used as they are and the running totals stay unchanged.
     */
    public Status addMerchandise(Merchandise merchandise, AmountTotals totals) {
        if (mBasketWrapper == null) {
            mBasketWrapper = new BasketWrapper();
        }

        try {
            if (totals == null) {
                // E.g. a running amount of 20 plus an item of amount 5 gives 25, and totals then
                // points at the same shared object.
                addMerchandiseToTotal(merchandise);
                totals = mAmountTotals;
            }
            merchandise.setAmountTotals(totals);
            updateCurrentTransactionWithTotals(totals);
            mLatestMerchandise = merchandise;
            // The wrapper prepares the item before the remote call, but the item is added to the
            // wrapper only after the remote call succeeds, so a RemoteException leaves it out of
            // the basket.
            mBasketWrapper.prepareMerchandiseForAdd(merchandise);
            mSession.getService().addMerchandise(merchandise);
            mBasketWrapper.addMerchandise(merchandise);
        } catch (RemoteException e) {
            if (totals == null) {
                subtractMerchandiseFromTotal(merchandise);
            }
            merchandise.setAmountTotals(null);
            e.printStackTrace();
            return TransactionEvent.getGeneralErrorEvent(mSession.getSessionId(), "Failed to add merchandise. Error: " + e.getMessage());
        }
        // The totals stay attached only for the remote call and are cleared on the success path as
        // in the catch block.
        merchandise.setAmountTotals(null);
        return TransactionEvent.getGeneralSuccessEvent(mSession.getSessionId(), "Merchandise added to basket.");
    }

    public Status addModifierToMerchandise(Modifier modifier) {
        return addModifierToMerchandise(modifier, null, null);
    }

    public Status addModifierToMerchandise(Modifier modifier, Merchandise merchandise) {
        return addModifierToMerchandise(modifier, merchandise, null);
    }

    /**
     * A given merchandise becomes the latest one; with none given the latest is used, and an error
     * is returned if there is none yet.
     */
    public Status addModifierToMerchandise(Modifier modifier, Merchandise merchandise, AmountTotals totals) {
        if (merchandise != null) {
            mLatestMerchandise = merchandise;
        } else {
            merchandise = mLatestMerchandise;
            if (merchandise == null) {
                return TransactionEvent.getGeneralErrorEvent(mSession.getSessionId(), "Unable to add modifier to null merchandise.");
            }
        }
        // Once the modifier attaches, success is returned; the Status from modifyMerchandise is
        // not passed on, so its errors such as an item missing from the basket do not reach the
        // caller.
        if (merchandise.attachModifier(modifier)) {
            modifyMerchandise(merchandise, totals);
            return TransactionEvent.getGeneralSuccessEvent(mSession.getSessionId(), "Modifier added.");
        } else {
            return TransactionEvent.getGeneralErrorEvent(mSession.getSessionId(), "Unable to add to merchandise.");
        }
    }

    /**
     * Like donations, offers are stored without changing totals.
     */
    public Status addOffer(Offer offer) {
        if (mBasketWrapper == null) {
            mBasketWrapper = new BasketWrapper();
        }

        mBasketWrapper.addOffer(offer);

        return TransactionEvent.getGeneralSuccessEvent(mSession.getSessionId(), "Offer added.");
    }

    public Status finalizeBasket() {
        // All three conditions must hold; an empty wrapper is refused even when a basket object
        // exists.
        if (mBasketWrapper != null && mBasketWrapper.getWrappedBasket() != null && !mBasketWrapper.isEmpty()) {
            return mSession.finalizeBasket(mBasketWrapper.getWrappedBasket());
        }

        return TransactionEvent.getGeneralErrorEvent(mSession.getSessionId(), "Cannot finalize a null/empty basket.");
    }

    /**
     * Null until a basket has been created or registered.
     */
    public Basket getBasket() {
        if (mBasketWrapper == null) {
            return null;
        }
        return mBasketWrapper.getWrappedBasket();
    }

    /**
     * Returns the field itself, so later incremental adds and subtracts show through it until a
     * recompute or purge replaces it.
     */
    public AmountTotals getCurrentAmountTotals() {
        return mAmountTotals;
    }

    public Status modifyDonation(Donation donation) {
        if (mBasketWrapper == null) {
            return TransactionEvent.getGeneralErrorEvent(mSession.getSessionId(), "Cannot modify donations in a null basket.");
        }

        return TransactionEvent.getGeneralSuccessEvent(mSession.getSessionId(), "Donation modified.");
    }

    public Status modifyMerchandise(Merchandise merchandise) {
        return modifyMerchandise(merchandise, null);
    }

    /**
     * Checks in order: a basket must exist, then it must contain the merchandise.
     */
    public Status modifyMerchandise(Merchandise merchandise, AmountTotals totals) {
        if (mBasketWrapper == null) {
            return TransactionEvent.getGeneralErrorEvent(mSession.getSessionId(), "Cannot modify merchandise in a null basket.");
        }

        if (!mBasketWrapper.hasMerchandise(merchandise)) {
            return TransactionEvent.getGeneralErrorEvent(mSession.getSessionId(), "The basket does not contain the merchandise to be modified.");
        }

        try {
            if (totals == null) {
                // No totals were passed in, recalculate totals from the current basket.
                setTotalsFromBasket();
                // Re-read after the call because setTotalsFromBasket may have replaced the object;
                // if the wrapped basket is null the existing totals are kept.
                totals = mAmountTotals;
            }

            merchandise.setAmountTotals(totals);
            updateCurrentTransactionWithTotals(totals);
            mLatestMerchandise = merchandise;
            mSession.getService().modifyMerchandise(merchandise);
        } catch (RemoteException e) {
            e.printStackTrace();
            merchandise.setAmountTotals(null);
            return TransactionEvent.getGeneralErrorEvent(mSession.getSessionId(), "Error updating the customer-facing screen. Error: " + e.getMessage());
        }
        merchandise.setAmountTotals(null);
        return TransactionEvent.getGeneralSuccessEvent(mSession.getSessionId(), "Merchandise modified.");
    }

    public Status modifyOffer(Offer offer) {
        if (mBasketWrapper == null) {
            return TransactionEvent.getGeneralErrorEvent(mSession.getSessionId(), "Cannot modify offers in a null basket.");
        }

        return TransactionEvent.getGeneralSuccessEvent(mSession.getSessionId(), "Offer modified.");
    }

    /**
     * Clears remote line items only when a service is available, then empties the wrapper and
     * resets totals and the transaction.
     */
    public Status purgeBasket() {
        if (mBasketWrapper == null) {
            return TransactionEvent.getGeneralErrorEvent(mSession.getSessionId(), "Cannot purge a null basket.");
        }

        try {
            if (mSession != null && mSession.getService() != null) {
                mSession.getService().clearLineItems();
            }
            // The wrapper is emptied but kept, so registerBasket still refuses to register another
            // basket afterwards.
            mBasketWrapper.purge();
            mAmountTotals = new AmountTotals();
            updateCurrentTransactionWithTotals(mAmountTotals);
        } catch (RemoteException e) {
            e.printStackTrace();
            return TransactionEvent.getGeneralErrorEvent(mSession.getSessionId(), "Failed to purge basket. Error: " + e.getMessage());
        }

        return TransactionEvent.getGeneralSuccessEvent(mSession.getSessionId(), "Basket purged.");
    }

    public Status registerBasket(Basket basket) {
        return registerBasket(basket, null);
    }

    /**
     * Allowed once per session, until sessionEnded clears the wrapper.
     */
    public Status registerBasket(Basket basket, AmountTotals totals) {
        if (mBasketWrapper != null) {
            return TransactionEvent.getGeneralErrorEvent(mSession.getSessionId(), "Basket registration failed, a basket already exists.");
        }

        mBasketWrapper = new BasketWrapper(basket);
        if (totals != null) {
            // Supplied totals are adopted without being written to the transaction, while the
            // recompute path does write them.
            mAmountTotals = totals;
        } else {
            setTotalsFromBasket();
        }

        return TransactionEvent.getGeneralSuccessEvent(mSession.getSessionId(), "Basket Registered");
    }

    /**
     * Removes the donation without changing the running totals.
     */
    public Status removeDonation(Donation donation) {
        if (mBasketWrapper == null) {
            return TransactionEvent.getGeneralErrorEvent(mSession.getSessionId(), "Cannot remove donations from a null basket.");
        }

        mBasketWrapper.removeDonation(donation);
        return TransactionEvent.getGeneralSuccessEvent(mSession.getSessionId(), "Donation removed.");
    }

    public Status removeMerchandise(Merchandise merchandise) {
        return removeMerchandise(merchandise, null);
    }

    /**
     * Checks in order: a basket must exist, then it must contain the merchandise.
     */
    public Status removeMerchandise(Merchandise merchandise, AmountTotals totals) {
        if (mBasketWrapper == null) {
            return TransactionEvent.getGeneralErrorEvent(mSession.getSessionId(), "Cannot remove merchandise from a null basket.");
        }

        if (!mBasketWrapper.hasMerchandise(merchandise)) {
            return TransactionEvent.getGeneralErrorEvent(mSession.getSessionId(), "The basket does not contain the merchandise to be removed.");
        }

        try {
            if (totals == null) {
                // No totals were passed in, subtract this merchandise from the running totals.
                subtractMerchandiseFromTotal(merchandise);
                updateCurrentTransactionWithTotals(mAmountTotals);
            } else {
                // Supplied totals go to the transaction and the item; the running totals are not
                // changed.
                merchandise.setAmountTotals(totals);
                updateCurrentTransactionWithTotals(totals);
            }

            // Compares by reference, so only that exact instance stops being the default modifier
            // target.
            if (mLatestMerchandise == merchandise) {
                mLatestMerchandise = null;
            }

            mSession.getService().deleteMerchandise(merchandise);
            // The wrapper drops the item only after the remote delete succeeds.
            mBasketWrapper.removeMerchandise(merchandise);
        } catch (RemoteException e) {
            if (totals == null) {
                addMerchandiseToTotal(merchandise);
            }
            merchandise.setAmountTotals(null);
            e.printStackTrace();
        }

        merchandise.setAmountTotals(null);
        return TransactionEvent.getGeneralSuccessEvent(mSession.getSessionId(), "Merchandise removed from basket.");
    }

    public Status removeModifierFromMerchandise(Modifier modifier) {
        return removeModifierFromMerchandise(modifier, null, null);
    }

    public Status removeModifierFromMerchandise(Modifier modifier, Merchandise merchandise) {
        return removeModifierFromMerchandise(modifier, merchandise, null);
    }

    /**
     * Chooses its target the same way as addModifierToMerchandise and likewise does not pass on
     * the Status from modifyMerchandise.
     */
    public Status removeModifierFromMerchandise(Modifier modifier, Merchandise merchandise, AmountTotals totals) {
        if (merchandise != null) {
            mLatestMerchandise = merchandise;
        } else {
            merchandise = mLatestMerchandise;
            if (merchandise == null) {
                return TransactionEvent.getGeneralErrorEvent(mSession.getSessionId(), "Unable to remove modifier from null merchandise.");
            }
        }
        if (merchandise.removeModifier(modifier)) {
            modifyMerchandise(merchandise, totals);
            return TransactionEvent.getGeneralSuccessEvent(mSession.getSessionId(), "Modifier removed.");
        } else {
            return TransactionEvent.getGeneralErrorEvent(mSession.getSessionId(), "Unable to remove from merchandise.");
        }
    }

    public Status removeOffer(Offer offer) {
        if (mBasketWrapper == null) {
            return TransactionEvent.getGeneralErrorEvent(mSession.getSessionId(), "Cannot remove offers from a null basket.");
        }

        mBasketWrapper.removeOffer(offer);
        return TransactionEvent.getGeneralSuccessEvent(mSession.getSessionId(), "Offer removed.");
    }

    /**
     * Package-private; clears the basket, the totals and the latest merchandise, so registerBasket
     * can register a new basket afterwards.
     */
    void sessionEnded() {
        mBasketWrapper = null;
        mAmountTotals = null;
        mLatestMerchandise = null;
    }
}
