/*
 * Shows a number-pad dialog for till cash amounts. One screen records a till's starting cash and
 * opens its shift; the other collects the ending cash count and passes it to program.zOutData for
 * a Z-out or X-only run. Each showScreen builds a fresh NumberPadDialogGP laid out for the screen
 * orientation, and wires its accept and cancel buttons before showing it. dismiss closes whichever
 * pad was built last. initialize reads two flags from settings, and the getters report them.
 */
package Mobile.Android;

import Mobile.Android.controls.NumberPadDialogGP;

import QuasaLix.Till;

import android.text.Editable;
import android.view.View;

import java.util.Hashtable;

public class ZOutTotalScreenGP implements ZOutTotalScreenBase {

    AccuPOSCore program = null;
    NumberPadDialogGP numberPad = null;
    /**
     * Defaults are starting cash not asked and ending cash skipped, until initialize reads
     * settings.
     */
    boolean askStartingCash = false;
    boolean skipEndingCash = true;

    public ZOutTotalScreenGP(AccuPOSCore program) {
        this.program = program;
    }

    public void showScreen(final Till aTill) {
        numberPad = new NumberPadDialogGP(program);
        if (program.isScreenPortrait()) {
            numberPad.buildScreen(15, 3, 90, 65, true, program.getLiteral("Enter Starting Cash"), program.getLiteral("starting cash"), false);
        } else {
            numberPad.buildScreen(15, 30, 40, 70, false, program.getLiteral("Enter Starting Cash"), program.getLiteral("starting cash"), false);
        }
        numberPad.acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editable edCash = numberPad.amount.getText();
                String cash = edCash.toString();
                // Empty or unparseable input leaves the amount at zero instead of failing.
                double amount = 0;
                try {
                    amount = Double.parseDouble(cash);
                } catch (Exception ex) {
                }
                aTill.startingCash = amount;
                aTill.in = true;
                program.setShift(aTill, true);
                program.setTillStartingCash(aTill);
                dismiss();
                numberPad.dismiss();
            }
        });
        numberPad.cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Cancel still opens the till and its shift, only with zero starting cash.
                aTill.startingCash = 0;
                aTill.in = true;
                program.setShift(aTill, true);
                program.setTillStartingCash(aTill);
                dismiss();
            }
        });
        // Pre-fills the pad with the till's current starting cash.
        numberPad.showScreen(aTill.startingCash);
    }

    public void showScreen(final String tillId, final boolean xOnly) {
        numberPad = new NumberPadDialogGP(program);
        if (program.isScreenPortrait()) {
            numberPad.buildScreen(15, 3, 90, 65, true, program.getLiteral("Z-Out Totals"), program.getLiteral("ending cash"), false);
        } else {
            numberPad.buildScreen(15, 30, 40, 70, false, program.getLiteral("Z-Out Totals"), program.getLiteral("ending cash"), false);
        }
        numberPad.acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editable edCash = numberPad.amount.getText();
                String cash = edCash.toString();
                try {
                    // The raw text is passed unparsed; a NumberFormatException from zOutData is
                    // ignored, and the pad closes either way.
                    program.zOutData(tillId, cash, xOnly);
                } catch (NumberFormatException nme) {
                }
                numberPad.dismiss();
            }
        });
        numberPad.cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                numberPad.dismiss();
                // Cancel returns to till selection in the same X-only mode.
                program.showPickTillsScreen(xOnly);
            }
        });
        numberPad.showScreen(0);
    }

    // Strips any decimal point and inserts one before the last two digits
    public String setDecimal(String value) {
        String newValue = "";
        int i = value.length() - 1;
        while (i >= 0) {
            char c = value.charAt(i);
            if (c != '.') {
                newValue = c + newValue;
                // Digits are added right to left, so the point goes in once, after two digits are
                // collected; e.g. "1234" gives "12.34" and "1.5" gives ".15".
                if (newValue.length() == 2) {
                    newValue = "." + newValue;
                }
            }
            i--;
        }
        // Input with fewer than two digits never reaches the insert above, so "7" becomes ".7" and
        // an empty string becomes ".".
        if (!newValue.contains(".")) {
            newValue = "." + newValue;
        }
        return newValue;
    }

    /**
     * Drops every decimal point and keeps all other characters in order, e.g. "12.34" becomes
     * "1234".
     */
    public String removeDecimal(String value) {
        String newValue = "";
        int i = value.length() - 1;
        while (i >= 0) {
            char c = value.charAt(i);
            if (c != '.') {
                newValue = c + newValue;
            }
            i--;
        }
        return newValue;
    }

    public void initialize(Hashtable settings) {
        if (settings != null) {
            String askStartingCash = (String) settings.get("StartingCash");
            // Missing or empty values keep the defaults; parseBoolean gives true only for "true"
            // in any letter case, so any other text sets the flag false.
            if (askStartingCash != null && !askStartingCash.isEmpty()) {
                this.askStartingCash = Boolean.parseBoolean(askStartingCash);
            }
            String skipEndingCash = (String) settings.get("SkipEndingCash");
            if (skipEndingCash != null && !skipEndingCash.isEmpty()) {
                this.skipEndingCash = Boolean.parseBoolean(skipEndingCash);
            }
        }
    }

    public boolean askStartingCash() {
        return askStartingCash;
    }

    public boolean skipEndingCash() {
        return skipEndingCash;
    }

    /**
     * Closes the most recent pad if one was built, and does nothing before the first showScreen.
     */
    public void dismiss() {
        if (numberPad != null) {
            numberPad.dismiss();
        }
    }
}
