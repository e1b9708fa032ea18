package Mobile.Android;

import Mobile.Android.controls.DropDownGP;
import QuasaLix.Customer;
import QuasaLix.CustomerFiltered;
import QuasaLix.RegionalDecimalFormat;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.text.DecimalFormat;

public class CustomerSelectorILGP implements CustomerSelectionScreen {
    AccuPOSCore program = null;
    LinearLayout mainView = null;
    LinearLayout editMain = null;
    LinearLayout editPage = null;
    LinearLayout editViewPage1 = null;
    LinearLayout editViewPage2 = null;
    LinearLayout editViewPage3 = null;
    LinearLayout editNavLeft = null;
    LinearLayout editNavRight = null;
    LinearLayout addEditHeadingLayout = null;
    LinearLayout deliveryHeadingLayout = null;
    LinearLayout positionLeftLayout = null;
    LinearLayout positionLeftCenterLayout = null;
    LinearLayout positionRightCenterLayout = null;
    LinearLayout positionRightLayout = null;
    LinearLayout positionLayout = null;
    LinearLayout deliveryAddressesPage = null;
    FrameLayout main = null;
    Button attachButton = null;
    TextView codeTextView = null;
    EditText codeEditText = null;
    TextView companyTextView = null;
    EditText companyEditText = null;
    TextView nameTextView = null;
    EditText nameEditText = null;
    TextView phoneTextView = null;
    EditText phoneEditText = null;
    TextView emailTextView = null;
    EditText emailEditText = null;
    TextView address1TextView = null;
    EditText address1EditText = null;
    AutoCompleteTextView address1AutoComplete = null;
    TextView address2TextView = null;
    EditText address2EditText = null;
    TextView cityTextView = null;
    EditText cityEditText = null;
    TextView stateTextView = null;
    EditText stateEditText = null;
    TextView discountTextView = null;
    TextView discountEditText = null;
    TextView priceLevelTextView = null;
    DropDownGP priceLevelDropDown = null;
    TextView taxableTextView = null;
    Button taxableCheckBox = null;
    TextView creditLimitTextView = null;
    EditText creditLimitEditText = null;
    TextView balanceTextView = null;
    EditText balanceEditText = null;
    EditText taxIdEditText = null;
    TextView taxCodeTextView = null;
    DropDownGP taxCodeDropDown = null;
    EditText customerTypeEditText = null;
    TextView notesTextView = null;
    EditText notesEditText = null;
    TextView faxTextView = null;
    EditText faxEditText = null;
    boolean currentCustomerTaxable = false;
    Drawable taxableCheckedDrawable = null;
    Drawable taxableUnCheckedDrawable = null;
    int viewWide = 0;
    int editRow = 0;
    int column = 0;
    public boolean portrait = true;
    boolean isAddingCustomer = false;
    Customer existingCustomer = null;
    String autoCompleteKey = "";

    public boolean isNumeric(String str) {
        boolean result = false;
        try {
            // Any exception, such as one from null input, gives false. An empty string counts as
            // digits only.
            result = TextUtils.isDigitsOnly(str);
        } catch (Exception e) {
        }

        return result;
    }

    public boolean isValidEmail(String email) {
        boolean correctEmail = false;
        // Null or empty counts as valid, so the field is optional. Otherwise the only rule is that
        // an '@' and a '.' appear somewhere.
        if (email == null || email.isEmpty() || (email != null && email.contains("@") && email.contains("."))) {
            correctEmail = true;
        }
        return correctEmail;
    }

    public boolean isValidTaxId(String phone) {
        // Accepts either a company tax number or a personal ID number
        boolean valid = false;
        if (phone != null && !phone.isEmpty()) {
            // The tax-number rule is tried first. A value that fails it still passes if it checks
            // as a personal ID. Null or empty input is always invalid.
            valid = CustomerSelectorILGP.isValidIsraelTaxId(phone);
            if (!valid) {
                valid |= CustomerSelectorILGP.isValidIsraeliID(phone);
            }

        }
        return valid;
    }

    public static boolean isValidIsraelTaxId(String vatNumber) {
        boolean valid = false;
        if (vatNumber != null) {

            vatNumber = vatNumber.trim();

            // Must be 9 characters starting with '5'
            if (!(vatNumber.length() == 9 && vatNumber.charAt(0) == '5')) {
                return valid;
            }
            for (int i = 0; i < 9; i++) {
                char c = vatNumber.charAt(i);
                if (!Character.isDigit(c)) {
                    return valid;
                }
            }

            int sum = 0;

            // Weights run 1,2,1,2… from the leftmost digit, and a two-digit product adds its
            // digits: a 7 at index 1 gives 14, which adds 1+4=5. The number passes when the total
            // is a multiple of 10.
            for (int i = 0; i < 9; i++) {
                //take the char and turn it to int
                int n = vatNumber.charAt(i) - 48;

                //if digit is oddly placed multiply by 1 and if not by 2
                int multiplier = (i % 2 == 1) ? 2 : 1;

                //now multiply and check if is two digit
                int product = n * multiplier;

                if (product > 9) {
                    //add both digits of the product to sum
                    sum += product % 10 + product / 10;
                } else {
                    //add product to sum
                    sum += product;
                }
            }

            valid = (sum % 10) == 0;
        }
        return valid;
    }

    public static boolean isValidIsraeliID(String ID) {
        boolean valid = false;
        // Check for null input
        if (ID == null) {
            return valid;
        }
        // Trim whitespace
        ID = ID.trim();

        // Check if the string is empty or not entirely numeric
        if (ID.isEmpty()) {
            return valid;
        }

        for (int i = 0; i < ID.length(); i++) {
            char c = ID.charAt(i);
            // Only ASCII '0' to '9' are accepted, so a sign, space or separator inside the value
            // fails.
            if (c < '0' || c > '9') {
                return valid;
            }
        }

        // Check length
        if (ID.length() > 9) {
            return valid;
        }

        // Pad with leading zeros to ensure 9 digits
        while (ID.length() < 9) {
            ID = "0" + ID;
        }

        // Calculate checksum
        int sum = 0;
        for (int i = 0; i < 9; i++) {
            int c = (ID.charAt(i) - '0') * ((i % 2) + 1);
            if (c > 9) {
                int n = c / 10;
                c = c % 10 + n;
            }
            sum += c;
        }

        // Check if the final sum is divisible by 10
        valid = (sum % 10) == 0;

        return valid;
    }

    public void setCustomerData(Customer customerData) {
        if (customerData == null) {
            return;
        }
        existingCustomer = customerData;
        // Amounts are shown with two decimals and no grouping, e.g. 1234.5 becomes "1234.50".
        String format = "####0.00;";
        String negformat = "-" + "####0.00";
        DecimalFormat numberFormat;
        numberFormat = new DecimalFormat(String.format(format, negformat));

        // Loading a customer always switches the screen to edit mode.
        isAddingCustomer = false;

        codeEditText.setText(customerData.code);
        companyEditText.setText(customerData.companyName);
        nameEditText.setText((customerData.first + " " + customerData.last));
        phoneEditText.setText(customerData.phone);

        emailEditText.setText(customerData.email);
        if (autoCompleteKey.isEmpty()) {
            address1EditText.setText(customerData.address1);
        } else {
            address1AutoComplete.setText(customerData.address1);
        }
        address2EditText.setText(customerData.address2);

        cityEditText.setText(customerData.city);
        stateEditText.setText(customerData.state);
        // A discount is shown only when it has a discount item and a positive percent. The stored
        // fraction is shown as a percent, e.g. 0.15 becomes "15.00".
        if (!customerData.discountItemId.isEmpty() && customerData.discountPercent > 0) {
            discountEditText.setText(numberFormat.format(customerData.discountPercent * 100));
        } else {
            discountEditText.setText("");
        }
        priceLevelDropDown.setItemSelected(("" + customerData.priceLevel));

        currentCustomerTaxable = customerData.taxable;
        if (currentCustomerTaxable) {
            taxableCheckBox.setBackgroundDrawable(taxableCheckedDrawable);
        } else {
            taxableCheckBox.setBackgroundDrawable(taxableUnCheckedDrawable);
        }
        // A credit limit of zero or less shows as blank. getCustomer reads blank back as 0.
        if (customerData.creditLimit > 0) {
            creditLimitEditText.setText(numberFormat.format(customerData.creditLimit));
        } else {
            creditLimitEditText.setText("");
        }
        balanceEditText.setText(numberFormat.format(customerData.balance));

        taxCodeDropDown.setItemSelected(customerData.taxCode);
        if (!customerData.type.isEmpty()) {
            customerTypeEditText.setText(customerData.type);
        } else {
            customerTypeEditText.setText("");
        }

        notesEditText.setText(customerData.note);
        faxEditText.setText(customerData.fax);
        if (customerData.taxId != null && !customerData.taxId.isEmpty()) {
            taxIdEditText.setText(customerData.taxId);
        } else {
            taxIdEditText.setText("");
        }
        mainView.invalidate();
        // The panel is made visible and raised last, after every field is filled.
        main.setVisibility(View.VISIBLE);
        main.bringToFront();
    }

    private void setEditPageForward() {
        if (editMain != null) {
            if (editMain.indexOfChild(editViewPage1) > -1) {
                setEditPageActive(editViewPage2);
            } else if (editMain.indexOfChild(editViewPage2) > -1) {
                setEditPageActive(editViewPage3);
            } else if (!portrait) {
                if (existingCustomer != null && existingCustomer.deliveryAddresses != null) {
                    if (editMain.indexOfChild(editViewPage3) > -1) {
                        buildDeliveryAddressesScreen();
                        setEditPageActive(deliveryAddressesPage);
                    }
                }
            }
        }
    }

    private void setEditPageBack() {
        if (editMain != null) {
            if (editMain.indexOfChild(editViewPage3) > -1) {
                // The return stops the delivery-page check below from also running for this step.
                setEditPageActive(editViewPage2);
                return;
            } else if (editMain.indexOfChild(editViewPage2) > -1) {
                setEditPageActive(editViewPage1);
            }
            if (!portrait) {
                if (editMain.indexOfChild(deliveryAddressesPage) > -1) {
                    // Leaving the delivery page restores the add/edit heading and the attach
                    // button before page 3 is shown.
                    deliveryHeadingLayout.setVisibility(View.GONE);
                    addEditHeadingLayout.setVisibility(View.VISIBLE);
                    attachButton.setVisibility(View.VISIBLE);
                    setEditPageActive(editViewPage3);
                }
            }
        }
    }

    private void setEditPageActive(android.widget.LinearLayout whichPage) {
        if (editMain != null) {
            LinearLayout.LayoutParams lp0;
            lp0 = new LinearLayout.LayoutParams(viewWide, (int) editRow);
            lp0.gravity = Gravity.CENTER_HORIZONTAL;
            // The top gap is an eighth of a row, e.g. editRow 64 gives 8.
            lp0.setMargins(0, (int) editRow / 8, 0, 0);
            LinearLayout.LayoutParams lp1;
            lp1 = new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp1.setMargins(0, 0, 0, 0);
            lp1.gravity = Gravity.TOP;
            LinearLayout.LayoutParams lp2;
            lp2 = new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp2.setMargins(0, 0, 0, 0);
            lp2.gravity = Gravity.TOP;
            LinearLayout.LayoutParams lp3;
            // The nav row is left arrow, position indicator, right arrow. The indicator gets what
            // the two column-wide arrows leave, e.g. viewWide 600 and column 80 give 440.
            lp3 = new LinearLayout.LayoutParams(viewWide - (column * 2), (int) editRow);
            lp3.gravity = Gravity.CENTER;
            lp3.setMargins(0, 0, 0, 0);
            LinearLayout.LayoutParams lp4;
            int mediumColumn = column;
            lp4 = new LinearLayout.LayoutParams(mediumColumn, (int) editRow);
            lp4.gravity = Gravity.CENTER;
            lp4.setMargins(0, 0, 0, 0);
            LinearLayout.LayoutParams lp41;
            lp41 = new LinearLayout.LayoutParams(column, (int) editRow);
            lp41.gravity = Gravity.CENTER;
            lp41.setMargins(0, 0, 0, 0);
            // The whole edit hierarchy is rebuilt on each page change, so editMain holds exactly
            // one page. The forward and back methods rely on this to tell the current page.
            editPage.removeAllViews();
            editMain.removeAllViews();
            positionLayout.removeAllViews();
            editMain.addView(whichPage, lp1);
            editPage.addView(editMain, lp2);
            InputMethodManager imm = (InputMethodManager) CustomerSelectorILGP.this.program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (whichPage == editViewPage1) {
                // Arrows are hidden with INVISIBLE, not GONE, so they keep their slots and the
                // indicator stays centred.
                editNavLeft.setVisibility(View.INVISIBLE);
                editNavRight.setVisibility(View.VISIBLE);
                positionLayout.addView(editNavLeft, lp4);
                positionLayout.addView(positionLeftLayout, lp3);
                positionLayout.addView(editNavRight, lp4);
                // With no customer selected the code field gets focus. Otherwise the name field
                // does.
                if (getCustomerSelected().isEmpty()) {
                    codeEditText.requestFocus();
                    imm.showSoftInput(codeEditText, 0);
                } else {
                    nameEditText.requestFocus();
                    imm.showSoftInput(nameEditText, 0);
                }
            } else if (whichPage == editViewPage2) {
                editNavLeft.setVisibility(View.VISIBLE);
                editNavRight.setVisibility(View.VISIBLE);
                positionLayout.addView(editNavLeft, lp4);
                positionLayout.addView(positionLeftCenterLayout, lp3);
                positionLayout.addView(editNavRight, lp4);
                companyEditText.requestFocus();
                imm.showSoftInput(companyEditText, 0);
            } else if (whichPage == editViewPage3) {
                editNavLeft.setVisibility(View.VISIBLE);
                editNavRight.setVisibility(View.VISIBLE);
                positionLayout.addView(editNavLeft, lp4);
                if (!portrait) {
                    positionLayout.addView(positionRightCenterLayout, lp3);
                } else {
                    positionLayout.addView(positionRightLayout, lp3);
                    // In portrait, page 3 is the last page, so there is no forward arrow.
                    editNavRight.setVisibility(View.INVISIBLE);
                }
                positionLayout.addView(editNavRight, lp4);
                notesEditText.requestFocus();
                imm.showSoftInput(notesEditText, 0);
            } else if (whichPage == deliveryAddressesPage) {
                editNavLeft.setVisibility(View.VISIBLE);
                editNavRight.setVisibility(View.INVISIBLE);
                positionLayout.addView(editNavLeft, lp4);
                positionLayout.addView(positionRightLayout, lp3);
            }
            editPage.addView(positionLayout, lp0);
            mainView.requestLayout();
        }
    }

    @Override
    public Customer getCustomer() {
        Customer customerData = new Customer();
        if (existingCustomer != null) {
            // An existing customer is changed in place, not copied, so the object given to
            // setCustomerData sees these edits.
            customerData = existingCustomer;
        }
        customerData.code = codeEditText.getText().toString();
        customerData.companyName = companyEditText.getText().toString();
        // Splitting on a single space means repeated spaces give empty words. An empty field gives
        // one empty word, so first becomes "".
        String[] nameArray = nameEditText.getText().toString().split(" ");
        if (nameArray.length > 0) {
            // With one or two words, middle (and last for one word) is not assigned. An edited
            // customer keeps its earlier values there.
            if (nameArray.length == 1) {
                customerData.first = nameArray[0];
            } else if (nameArray.length == 2) {
                customerData.first = nameArray[0];
                customerData.last = nameArray[1];
            } else {
                if (nameArray.length == 3) {
                    customerData.first = nameArray[0];
                    customerData.middle = nameArray[1];
                    customerData.last = nameArray[2];
                } else {
                    customerData.first = nameArray[0];
                    customerData.middle = nameArray[1];
                    String last = "";
                    for (int i = 2; i < nameArray.length; i++) {
                        last = last + nameArray[i];
                    }
                    customerData.last = last;
                }
            }
        }
        // The address is read from whichever widget setCustomerData filled. Both choose it by
        // whether autoCompleteKey is empty.
        if (autoCompleteKey.isEmpty()) {
            customerData.address1 = address1EditText.getText().toString();
        } else {
            customerData.address1 = address1AutoComplete.getText().toString();
        }
        customerData.address2 = address2EditText.getText().toString();
        customerData.city = cityEditText.getText().toString();
        customerData.state = stateEditText.getText().toString();
        customerData.taxable = currentCustomerTaxable;
        customerData.email = emailEditText.getText().toString();
        customerData.phone = phoneEditText.getText().toString();
        customerData.fax = faxEditText.getText().toString();
        if (priceLevelDropDown.getText().trim().compareToIgnoreCase("") == 0) {
            customerData.priceLevel = 0;
        } else {
            // Any non-blank text that is not an integer throws NumberFormatException. Blank means
            // price level 0.
            customerData.priceLevel = Integer.parseInt(priceLevelDropDown.getText());
        }
        if (creditLimitEditText.getText().toString().trim().compareToIgnoreCase("") == 0) {
            customerData.creditLimit = 0;
        } else {
            RegionalDecimalFormat rd = new RegionalDecimalFormat("#.##");
            customerData.creditLimit = rd.convertRegionalTextToDecimal(rd, creditLimitEditText.getText().toString());
        }
        // Balance is not read back from its field. An edited customer keeps its stored balance.
        if (existingCustomer != null) {
            customerData.balance = existingCustomer.balance;
        }
        customerData.type = customerTypeEditText.getText().toString();
        customerData.note = notesEditText.getText().toString();
        // Tax code and tax ID are written only when non-empty. Clearing either field does not
        // clear a value already on the customer.
        String taxCode = taxCodeDropDown.getText();
        if (taxCode != null && !taxCode.isEmpty()) {
            customerData.taxCode = taxCode;
        }
        String taxId = taxIdEditText.getText().toString();
        if (taxId != null && !taxId.isEmpty()) {
            customerData.taxId = taxId;
        }

        return customerData;
    }

    public void askSetCustomerToOrder(final CustomerFiltered selectedCustomer) {
        final ConfirmationDialogGP confirmationDialog = new ConfirmationDialogGP(program);
        View.OnClickListener cancelClick = new View.OnClickListener() {
            public void onClick(View v) {
                confirmationDialog.dismiss();
            }
        };
        View.OnClickListener okClick = new View.OnClickListener() {
            public void onClick(View v) {
                // Only Yes attaches the customer, by code. Both buttons close the dialog.
                String customerID = selectedCustomer.code;
                program.setCustomerByCode(customerID);
                confirmationDialog.dismiss();
            }
        };
        String cancel = program.getLiteral("No");
        String ok = program.getLiteral("Yes");
        String message = program.getLiteral("Do you want this Customer to the Order?");
        confirmationDialog.showScreen(program.getLiteral("Add Customer to Order?"), message, cancel, ok, cancelClick, okClick);
    }

    @Override
    public void setEditCustomer(Customer customer) {
        // A null customer leaves the screen unchanged.
        if (customer == null) {
            return;
        }
        // The edit screen is shown before the data is filled in. The labels are made visible
        // afterwards, so they appear with the loaded values.
        showEditCustomerScreen(false);
        setCustomerData(customer);
        codeTextView.setVisibility(View.VISIBLE);
        companyTextView.setVisibility(View.VISIBLE);
        nameTextView.setVisibility(View.VISIBLE);
        phoneTextView.setVisibility(View.VISIBLE);
        emailTextView.setVisibility(View.VISIBLE);
        address1TextView.setVisibility(View.VISIBLE);
        address2TextView.setVisibility(View.VISIBLE);
        cityTextView.setVisibility(View.VISIBLE);
        stateTextView.setVisibility(View.VISIBLE);
        discountTextView.setVisibility(View.VISIBLE);
        priceLevelTextView.setVisibility(View.VISIBLE);
        taxableTextView.setVisibility(View.VISIBLE);
        creditLimitTextView.setVisibility(View.VISIBLE);
        balanceTextView.setVisibility(View.VISIBLE);
        taxCodeTextView.setVisibility(View.VISIBLE);
        notesTextView.setVisibility(View.VISIBLE);
        faxTextView.setVisibility(View.VISIBLE);
    }


}
