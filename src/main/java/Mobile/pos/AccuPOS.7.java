package mobile.pos;

import Mobile.Android.AccuPOSCore;
import QuasaLix.LineItem;
import QuasaLix.Order;
import QuasaLix.PricingSetup;
import QuasaLix.User;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import java.util.Date;

public class AccuPOS extends AppCompatActivity implements AccuPOSCore {
    User currentUser = null;
    public Order currentOrder = null;
    PricingSetup pricingSetup = null;
    double userQuantity = 0;
    int managerOverrideAction = 0;
    LineItem managerOverrideItem = null;

    @Override
    public void updateLineQuantity(final LineItem item, double quantity) {
        appendTrack(Thread.currentThread().getStackTrace());
        // serialized items always move a single unit, keeping the sign
        if (!item.serialNumber.isEmpty())
            if (quantity < 0) quantity = -1;
            else quantity = 1;

        // Kept before the overwrite because child lines scale from the old quantity.
        double lastQuantity = item.quantity;
        item.changedQuantity = currentUser.id;
        item.changed = (new Date()).getTime();
        item.quantity = quantity;
        item.total = item.price * quantity;
        // With no order or no lines, the item is still updated, then setManualQuantity takes the
        // quantity.
        if (currentOrder == null || currentOrder.lineItems == null) {
            setManualQuantity(quantity);
            return;
        }
        int i = currentOrder.lineItems.size();
        if (i <= 0) {
            setManualQuantity(quantity);
            return;
        }
        boolean changed = false;
        // Walks every line without stopping at the match, since any line whose masterItem equals
        // this id is a child to rescale.
        for (i--; i >= 0; i--) {
            final LineItem tempItem = (LineItem) currentOrder.lineItems.get(i);
            if (tempItem.id == item.id) {
                updateCurrentOrderLineItem(item);
                changed = true;
                continue;
            }
            if (tempItem.masterItem <= 0) continue;
            if (tempItem.masterItem == item.id) {
                // Child lines scale by the new-to-old master ratio; master 2 to 3 turns child 4
                // into 4 / 2 * 3 = 6.
                tempItem.quantity = tempItem.quantity / lastQuantity * quantity;
                // A fractional quantity is pushed up to the next whole unit: 1.2 becomes
                // round(1.7) = 2, and 1.5 becomes round(2.0) = 2.
                if (tempItem.quantity % 1 != 0 && tempItem.noPartialQuantity)
                    tempItem.quantity = Math.round(tempItem.quantity + 0.5);

                // The cap applies only when a pricing setup is loaded.
                if (pricingSetup != null && tempItem.quantity > pricingSetup.quantityLimit)
                    tempItem.quantity = pricingSetup.quantityLimit;

                tempItem.total = tempItem.quantity * tempItem.price;
                updateCurrentOrderLineItem(tempItem);
                changed = true;
            }
        }
        // orderChanged runs only when some line matched; otherwise the quantity goes to
        // setManualQuantity.
        if (changed) {
            orderChanged();
            return;
        }

        setManualQuantity(quantity);
    }

    @Override
    public void returnLineItem(LineItem item, double quantity) {
        appendTrack(Thread.currentThread().getStackTrace());
        // Group child lines are rejected before the saved-line check.
        if (item.masterItem > 0) {
            TextView msg = new TextView(this);
            msg.setText(getLiteral("This line item cannot be returned.") + "\n" + getLiteral("No return allowed for group items."));
            msg.setGravity(Gravity.CENTER);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setView(msg)
                    .setTitle(getLiteral("Return Item"))
                    .setNegativeButton(getLiteral("OK"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            startMagReader();
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            return;
        }
        if (!item.newLine) {
            TextView msg = new TextView(this);
            msg.setText(getLiteral("This line item cannot be returned.") + "\n" + getLiteral("Item has already been saved and sent for preparation."));
            msg.setGravity(Gravity.CENTER);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setView(msg)
                    .setTitle(getLiteral("Return Item"))
                    .setNegativeButton(getLiteral("OK"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            startMagReader();
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            return;
        }
        // Without access 4, nothing changes here; action 13, the item and the quantity are stored
        // for a manager override.
        if (hasAccess(4L)) {
            item.changed = (new Date()).getTime();
            updateLineQuantity(item, quantity);
        } else {
            managerOverrideAction = 13;
            managerOverrideItem = item;
            userQuantity = quantity;
        }
    }
}
