/*
 * Button whose behavior is chosen by a type string from its property table. initialize reads the
 * type, the text and the customer-name option, sets the label and installs a touch listener. Each
 * press then reaches clicked, which compares the type against a fixed set of names, ignoring case,
 * and calls the matching operation on the program core. Some types check the current order or
 * access rights first, and the printer toggle relabels itself.
 */
package Mobile.Android;

import QuasaLix.Order;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.util.Hashtable;

public class QuickBarButton extends Button implements AccuPOSModule
{
    /**
     * Action name matched in clicked; when it is empty, a press does nothing.
     */
    String      type         = "";
    String      text         = "";
    /**
     * Label saved for customer types so QuickBar can restore it when the name is cleared.
     */
    String      defaultCustomerButtonText = "";
    /**
     * Parsed from ShowCustomerName; true unless set otherwise.
     */
    boolean     showCustomerName = true;
    AccuPOSCore program      = null;

    public QuickBarButton(AccuPOSCore program)
    {
        super(program.getContext());

        this.program = program;
    }

    public void clicked()
    {
        // Separate ifs rather than else-if; since the type names are distinct, at most one branch
        // matches.
        if (type.equalsIgnoreCase("LoadSave"))
            program.loadSave();
        if (type.equalsIgnoreCase("CancelSale"))
            program.askCancelSale();
        // Reprint proceeds only when the access check passes.
        if (type.equalsIgnoreCase("Reprint"))
            if (program.hasAccess(4503599627370496L, true, true))
                program.displaySelectReprintOrderScreen();
        if (type.equalsIgnoreCase("Customer"))
            program.selectCustomer();
        if (type.equalsIgnoreCase("Price"))
            program.getManualPrice();
        if (type.equalsIgnoreCase("Quantity"))
            program.getManualQuantity();
        if (type.equalsIgnoreCase("RepeatItem"))
            program.repeatLastItem();
        if (type.equalsIgnoreCase("Printer"))
        {
            // The label shows what the next press will do: with the printer now on, it offers Turn
            // Printer Off.
            boolean printerOn = program.togglePrinter();

            if (printerOn)
            {
                setText(program.getLiteral("Turn Printer Off"));
            }
            else
            {
                setText(program.getLiteral("Turn Printer On"));
            }
        }
        if (type.equalsIgnoreCase("PriceCheck"))
            program.getLookupItem();
        if (type.equalsIgnoreCase("ItemSearch"))
            program.searchItems();
        if (type.equalsIgnoreCase("ComoBenefit")) {
            program.getComoBenefits();
        }
        if (type.equalsIgnoreCase("AccuSHIFT"))
        {
            if (program.hasAccuShift())
            {
                program.launchAccuShiftMobile();
            }
            else
            {
                program.showMessageDialog(program.getLiteral("AccuShift Error"), program.getLiteral("You do not have access to AccuShift"), "OK", 15, 20);
            }
        }
        if (type.equalsIgnoreCase("ReturnSale"))
        {
            // An open order blocks returns, and the early return skips every later branch.
            if (program.getCurrentOrder() != null)
            {
                String  title = program.getLiteral("Return Sales");
                String  line1 = program.getLiteral("You cannot do Return Sales with an open order.");
                String  line2 = program.getLiteral("Save this order first.");
                String  line3 = program.getLiteral("OK");

                program.showMessageDialog(title, line1 + "\n\n" + line2, line3, 15, 20);
                return;
            }

            // Without access, the request goes through a manager override instead.
            if (program.hasAccess(4L, true))
            {
                program.setReturnInvoice();
            }
            else
            {
                program.setManagerOverrideAction(12);
            }
        }
        if (type.equalsIgnoreCase("OtherPayment"))
            program.doOtherTender();
        if (type.equalsIgnoreCase("LogOut"))
            program.loginUser();
        if (type.equalsIgnoreCase("ExactCash"))
            program.tenderExactCash();

        if(type.equalsIgnoreCase("SavePrint")) {
            // With no current order (or an empty one), print orders instead of saving and printing.
            Order currentOrder = program.getCurrentOrder();

            // An empty order counts as no order, so the button prints orders rather than the
            // current one.
            if(currentOrder == null || currentOrder.lineItems.isEmpty()) {
                program.printOrders();
            }
            else {
                program.printCurrentOrder();
            }
        }

        if (type.equalsIgnoreCase("ComoScan"))
            program.showComoScanScreen();

        if (type.equalsIgnoreCase("SelectSalesRep"))
            program.showSalesRepSelector(false, true, false);

        if (type.equalsIgnoreCase("EMV"))
        {
            // Do Sale or Credit based on amount.
            // TODO: What about No-Sales?
            if(program.getCurrentOrder() == null) {
                Toast.makeText(program.getContext(), program.getLiteral("You must load or start an order before you can apply payments."), Toast.LENGTH_LONG).show();
            }
            else {
                // Amount still owed: a total of 25.00 with 25.00 tendered gives 0, which falls
                // under the threshold below.
                double orderRemaining = program.getCurrentOrder().total - program.getTenderTotal();

                // At or below zero, with a small tolerance for rounding, the payment is treated as
                // negative and needs confirmation.
                if (orderRemaining < 0.0001)
                {
                    program.confirmNegativeEMVTransaction();
                }
				else {
					// Any configured terminal connector leads to the card tender screen; otherwise
					// a further check chooses one of two direct card flows.
					if (program.isPaxHandheld() || program.isPaxTerminal() || program.hasPAXEMVConnectorIL() || program.hasWisePayEMVConnector() || program.hasEMVTerminalConnector())
					{
						program.showPAXEMVCardTenderScreen();
					} 
					else
					{
						if (program.hasTriPOSEMV()) {
							program.startTriPOSCreditCardThread();
						} else {
							program.doEConduitEMVCreditCard();
						}
					}
				}
            }
        }

        if (type.equalsIgnoreCase("ShowOrder"))
            program.viewCurrentOrder(true);
        if (type.equalsIgnoreCase("SaleDiscount"))
            program.getManualSaleDiscount();
        if (type.equalsIgnoreCase("AddTip"))
            program.showTipTenderScreen();
        if (type.equalsIgnoreCase("CarryOut"))
            program.setCarryOut(true);
        if (type.equalsIgnoreCase("Delivery"))
            program.setDelivery();
        if (type.equalsIgnoreCase("OutboundOrders"))
            program.showOutboundOrdersListView();
        if (type.equalsIgnoreCase("OrderId"))
            program.getOrderId(false);

		if(type.equalsIgnoreCase("PAXScan"))
			program.paxScan();

        if(type.equalsIgnoreCase("CameraScan"))
            program.showCameraScanner();

        if(type.equalsIgnoreCase("SaleAdjust"))
        	program.showSaleAdjustmentScreen();
    }

    public void initialize(Hashtable properties)
    {
        String      name = "";
        String      value = "";

        name = "Type";
        // properties must be non-null; an absent Type or Text keeps the empty default.
        value = (String)properties.get(name);
        if (value != null)
            type = value;
        name = "Text";
        value = (String)properties.get(name);
        if (value != null)
            text = value;

        name = "ShowCustomerName";
        value = (String)properties.get(name);
        // parseBoolean gives true only for true in any letter case; any other text turns names
        // off.
        if(value != null&&!value.isEmpty())
            showCustomerName = Boolean.parseBoolean(value);

        // Makes room for a heading line and a name, truncated at the end.
        if(type.contains("Customer") && showCustomerName) {
            setSingleLine(false);
            setLines(2);
            setMaxLines(2);
            setEllipsize(TextUtils.TruncateAt.END);
        }

        if(type.contains("Customer")) {
            defaultCustomerButtonText = program.getLiteral(text);
        }

        // The label is the text passed through program.getLiteral, the same lookup used for the
        // customer default.
        setText(program.getLiteral(text));
        // Empty click listener; the action runs from the touch listener below.
        setOnClickListener(new OnClickListener()
        {
            public void onClick(View view)
            {
            }
        });
        // The action runs from touch rather than click, so it fires when the finger goes down, not
        // on release.
        setOnTouchListener(new OnTouchListener()
        {
            public boolean onTouch(View view, MotionEvent event)
            {
                final Button button = (Button)view;

                // On press down: show the pressed state, run performClick for the listener and its
                // feedback, then run the action.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    button.setPressed(true);
                    button.performClick();
                    clicked();
                }
                else
                {
                    // Any other event, such as move, up or cancel, clears the pressed look after
                    // 100 ms.
                    button.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            button.setPressed(false);
                        }
                    }, 100);
                }

                // Consumes every event, so the framework's own click handling never runs and
                // performClick above is the only click.
                return true;
            }
        });
    }
}
