/*
 * Wraps a transaction that lives in native code behind a long handle. Each constructor asks a JNI
 * function to build the native transaction, from an amount and currency, a virtual-transaction
 * reason or a serialized string, and stores the returned handle through the inherited
 * set_transaction_id. Each other method sends that handle, plus its arguments, to a matching
 * private native method. Most setters turn the native integer result into an AbsEmv_Res, and
 * getters turn integer codes into enums through by_code. destroy has to be the last call, because
 * it releases the native side and stores 0 as the handle.
 */
package com.weltevan.absemv.absemv_engine;

import android.util.Log;

/**
 * Holds no fields of its own apart from the log tag. The transaction data sits in native memory
 * and is reached only through the handle kept by the Transaction superclass, so every getter reads
 * the native side again instead of returning a cached Java value.
 */
public class AbsEmv_Transaction extends Transaction {

    private static final String LOG_TAG = "AbsEmv_Transaction";

    /**
     * currency_type.code is read for the log line before the native call, so a null currency
     * throws NullPointerException and no native object is created.
     */
    public AbsEmv_Transaction(long amount_cents, String vendor_UID, Currency_Type currency_type) {
        Log.v(LOG_TAG, "constructor amount_cents = " + amount_cents + " vendor_UID = " + vendor_UID + " currency = " + currency_type.code);
        // The handle returned by native_create becomes this object's identity, and every later
        // method passes it back to native code as its first argument.
        set_transaction_id(native_create(amount_cents, vendor_UID, currency_type.code));
    }

    // virtual transaction
    public AbsEmv_Transaction(String vendor_UID, Virtual_Transaction_Reason virtual_transaction_reason) {
        // No amount is passed on this path. Only the vendor id and the reason's numeric code reach
        // native code, and the handle is stored the same way as for a priced transaction.
        set_transaction_id(native_create_virtual_trans(vendor_UID, virtual_transaction_reason.code));
    }

    public AbsEmv_Transaction(String serialized_transaction) {      // deserialize transaction
        // The serialized string is handed over unchanged, so parsing happens in native code. The
        // returned handle is stored as is, and nothing here inspects it.
        set_transaction_id(native_create_from_json(serialized_transaction));
    }

    public void destroy() {
        // A handle of 0 marks an object that was already destroyed, so a repeated call only logs
        // an error instead of releasing the same native object a second time.
        if (get_transaction_id() == 0) {
            Log.e(LOG_TAG, "destroy: transaction already destroyed");
            return;
        }

        // Freeing must come before zeroing, because the native side needs the live handle. The
        // zero written next is what arms the guard above. Only destroy tests for 0; every other
        // method passes the stored handle to native code as is.
        native_destroy(get_transaction_id());
        set_transaction_id(0);
    }

    /**
     * All card-not-present details cross to native code in one call, with the expiry as YYMM text.
     * The strings are not checked or trimmed here, and the transaction type enum is sent as its
     * code.
     */
    public AbsEmv_Res set_as_CNP_transaction(CNP_Transaction_Type cnp_transaction_type,
                                             String card_num,
                                             String card_expiry_date_YYMM,
                                             String card_holder_id,
                                             String cvv,
                                             String card_name,
                                             String address,
                                             String city,
                                             String zip_code) {
        // The native int result is mapped through AbsEmv_Res.by_code, which is the pattern most
        // setters in this class follow.
        return AbsEmv_Res.by_code(native_set_as_CNP_transaction(get_transaction_id(),
                cnp_transaction_type.code, card_num, card_expiry_date_YYMM, card_holder_id, cvv,
                card_name, address, city, zip_code));
    }

    /**
     * Works like the card-not-present setter, but a stored card token replaces the card number,
     * expiry and holder fields.
     */
    public AbsEmv_Res set_as_card_token_transaction(CNP_Transaction_Type cnp_transaction_type, String token) {
        return AbsEmv_Res.by_code(native_set_as_card_token_transaction(get_transaction_id(),
                cnp_transaction_type.code, token));
    }

    // electronic commerce
    private AbsEmv_Res set_as_ECI_transaction(ECI_Transaction_Type eci, String sli, String xid,
                                              String cavv) {
        // The ECI enum is sent as its code, and the sli, xid and cavv strings pass through
        // untouched.
        return AbsEmv_Res.by_code(native_set_as_ECI_transaction(get_transaction_id(),
                eci.code, sli, xid, cavv));
    }

    // magnetic stripe data
    public AbsEmv_Res set_MSR_data(String msr_data) {
        // The native parameter is named for track 2 data, and get_track2_data reads that data back
        // from the same native transaction.
        return AbsEmv_Res.by_code(native_set_MSR_data(get_transaction_id(), msr_data));
    }

    public String get_track2_data() {
        return native_get_track2_data(get_transaction_id());
    }

    public String get_card_num() {
        return native_get_card_num(get_transaction_id());
    }

    // set transaction ovveride per-transaction card/acquirer configurations
    public AbsEmv_Res set_as_refund() {
        // Each of these argument-free setters changes the kind of transaction on the native side
        // and returns the native verdict, so callers need to check the AbsEmv_Res rather than
        // assume the change took effect.
        return AbsEmv_Res.by_code(native_set_as_refund(get_transaction_id()));
    }

    public AbsEmv_Res set_as_cash() { return AbsEmv_Res.by_code(native_set_as_cash(get_transaction_id())); }

    // set as cash back transaction
    public AbsEmv_Res set_as_cashback(int cashback_amount) {
        // The cashback amount is an int here but a long in set_cashback_amount, so values above
        // Integer.MAX_VALUE can only go through that other method.
        return AbsEmv_Res.by_code(native_set_as_cashback(get_transaction_id(), cashback_amount));
    }

    // set as prepaid charge transaction
    public AbsEmv_Res set_as_prepaid_charge(Prepaid_Transaction_Type prepaid_transaction_type, long charge_amount) {
        // The prepaid kind is sent as its code together with the charge amount; the discharge
        // setter below takes only the kind.
        return AbsEmv_Res.by_code(native_set_as_prepaid_charge(get_transaction_id(), prepaid_transaction_type.code, charge_amount));
    }

    // set a prepaid discharge transaction
    public AbsEmv_Res set_as_prepaid_discharge(Prepaid_Transaction_Type prepaid_transaction_type) {
        return AbsEmv_Res.by_code(native_set_as_prepaid_discharge(get_transaction_id(), prepaid_transaction_type.code));
    }

    // transaction payments data overrides
    public AbsEmv_Res set_as_credit(int num_payments, Link_Type payments_link) {
        // The payment count and the link type both travel as ints, and num_payments gets no range
        // check in Java.
        return AbsEmv_Res.by_code(native_set_as_credit_transaction(get_transaction_id(), num_payments, payments_link.code));
    }

    /**
     * Unlike set_as_credit, this also sets the first payment amount, which get_first_payment reads
     * back for every terms value except CT_CREDIT_FIXED.
     */
    public AbsEmv_Res set_as_payments(int num_payments, long first_payment, Link_Type link_type) {
        return AbsEmv_Res.by_code(native_set_as_payments_transaction(get_transaction_id(), num_payments, first_payment, link_type.code));
    }

    public AbsEmv_Res set_as_special_credit() {
        return AbsEmv_Res.by_code(native_set_as_special_credit(get_transaction_id()));
    }

    public AbsEmv_Res set_as_immediate_credit() {
        return AbsEmv_Res.by_code(native_set_as_immidiate_credit(get_transaction_id()));
    }

    // set as foreign currency transaction
    public AbsEmv_Res set_foreign_currency(int currency_code, long amount, long exchange_rate) {
        // The currency here is a raw int code rather than a Currency_Type. The amount and exchange
        // rate are longs whose scaling is decided in native code.
        return AbsEmv_Res.by_code(native_set_foreign_currency(get_transaction_id(), currency_code, amount, exchange_rate));
    }

    public AbsEmv_Res set_tip(long tip_amount) {
        return AbsEmv_Res.by_code(native_set_tip(get_transaction_id(), tip_amount));
    }

    // set cashback amount
    public AbsEmv_Res set_cashback_amount(long cashback_amount) {
        return AbsEmv_Res.by_code(native_set_cashback_amount(get_transaction_id(), cashback_amount));
    }

    // get cashback amount
    public long get_cashback_amount() {
        return native_get_cashback_amount(get_transaction_id());
    }

    // transaction credit payments overrides
    public AbsEmv_Res set_deferment_months(int deferment_months) {
        // The month count goes to native code as an int with no Java-side bounds check.
        return AbsEmv_Res.by_code(native_set_deferment_months(get_transaction_id(), deferment_months));
    }

    public AbsEmv_Res set_deferred_transaction_date(String item_purchase_date_DDMMYY) {
        // The date is expected as DDMMYY text and is passed on without parsing.
        return AbsEmv_Res.by_code(native_set_deferred_transaction_date(get_transaction_id(), item_purchase_date_DDMMYY));
    }

    private AbsEmv_Res set_offer_code(String discount_code_number) {
        return AbsEmv_Res.by_code(native_set_offer_code(get_transaction_id(), discount_code_number));
    }

    // approval overrides
    public AbsEmv_Res force_offline_approval() {
        // Forcing offline approval here and forcing online authorization in the private method
        // below are separate native calls, each returning its own result code.
        return AbsEmv_Res.by_code(native_force_offline_approval(get_transaction_id()));
    }

    private AbsEmv_Res force_online_approval() {
        return AbsEmv_Res.by_code(native_force_online_authorization(get_transaction_id()));
    }

    // self service transaction override
    public AbsEmv_Res set_as_self_service() {
        return AbsEmv_Res.by_code(native_set_as_self_service(get_transaction_id()));
    }

    // set credit card owner address
    private AbsEmv_Res set_full_address(String address, String city, String zipCode) {
        return AbsEmv_Res.by_code(native_set_full_address(get_transaction_id(), address, city, zipCode));
    }

    private AbsEmv_Res set_zip_code(String zip_code) {
        return AbsEmv_Res.by_code(native_set_zip_code(get_transaction_id(), zip_code));
    }

    // pre-authorization / capture transaction
    public AbsEmv_Res set_as_pre_authorization() {
        // The verbose log records the request before the native call is made.
        Log.v(LOG_TAG, "AbsEmv_Transaction.set_as_pre_authorization()");
        return AbsEmv_Res.by_code(native_set_as_preauthorization(get_transaction_id()));
    }

    public AbsEmv_Res complete_pre_authorization(String preauth_authorization_num) {
        // Takes the authorization number of an earlier pre-authorization as text and passes it
        // unchanged to native code, which completes the transaction.
        return AbsEmv_Res.by_code(native_complete_pre_authorization(get_transaction_id(), preauth_authorization_num));
    }

    // set external authorization number
    public AbsEmv_Res set_trans_authorization_number(String number) {
        return AbsEmv_Res.by_code(native_set_authorization_num(get_transaction_id(), number));
    }

    // gasoline transaction
    private AbsEmv_Res set_as_gazoline_transaction(Gasoline_Type gs_type, long amount_gal,
                                                   long price_gal, long fuel_number, long odometer, String vrn,
                                                   long petrol_serial_num) {
        return AbsEmv_Res.by_code(native_set_as_gazoline_transaction(get_transaction_id(),
                gs_type.code, amount_gal, price_gal, fuel_number,
                odometer, vrn, petrol_serial_num));
    }

    // cancel transaction
    public AbsEmv_Res set_as_cancel(String athorization_num) {
        // Cancelling a transaction and cancelling a pre-authorization are separate native calls,
        // each given an authorization number as text. is_cancel and is_cancel_preauthorize report
        // which of the two flags the native side holds.
        return AbsEmv_Res.by_code(native_set_as_cancel_transaction(get_transaction_id(), athorization_num));
    }

    // cancel preauthorization transaction
    public AbsEmv_Res set_as_cancel_pre_authorization(String authorization_number) {
        return AbsEmv_Res.by_code(native_set_as_cancel_preauthorization(get_transaction_id(), authorization_number));
    }

    /* get transaction data */

    public boolean was_successful() {
        // From here on most methods only read state, and each call goes back to native code, so
        // repeated calls return whatever the native transaction holds at that moment.
        return native_was_successful(get_transaction_id());
    }

    public Receipt_Line[] get_merchant_receipt() {
        // Receipt lines are built as Java objects by native code and returned as is. The merchant
        // and customer copies come from separate native calls.
        return native_get_merchant_receipt(get_transaction_id());
    }

    public Receipt_Line[] get_customer_receipt() {
        return native_get_customer_receipt(get_transaction_id());
    }

    public String get_acquirer_authorization_num() {
        return native_get_acquirer_authorization_num(get_transaction_id());
    }

    public String get_issuer_authorization_num() {
        return native_get_issuer_authorization_num(get_transaction_id());
    }

    public Authorization_Type get_issuer_authorization_code() {
        // The issuer authorization number above is text, while this code is an int mapped to
        // Authorization_Type.
        return Authorization_Type.by_code(native_get_issuer_authorization_code(get_transaction_id()));
    }

    private String get_swipe_data() {
        return native_get_swipe_data(get_transaction_id());
    }

    private String get_masked_pan() {
        return native_get_mask_pan(get_transaction_id());
    }

    private String get_mask_pan_original_length() {return native_get_mask_pan_original_length(get_transaction_id());}

    public String get_RRN() {
        return native_get_RRN(get_transaction_id());
    }

    public Acquirer_Type get_acquirer() {
        // These enum getters all follow one pattern: the native int code goes through the enum's
        // by_code, so how an unknown code is treated depends on that method.
        return Acquirer_Type.by_code(native_get_acquirer(get_transaction_id()));
    }

    public Brand_Type get_brand() {
        return Brand_Type.by_code(native_get_brand(get_transaction_id()));
    }

    public Issuer_Type get_issuer() {
        return Issuer_Type.by_code(native_get_issuer(get_transaction_id()));
    }

    public PAN_Entry_Mode get_pan_entry_mode() {
        return PAN_Entry_Mode.by_code(native_get_pan_entry_mode(get_transaction_id()));
    }

    public Credit_Terms get_trans_credit_terms() {
        return Credit_Terms.by_code(native_get_credit_terms(get_transaction_id()));
    }

    public Transaction_Type get_transaction_type() {
        return Transaction_Type.by_code(native_get_transaction_type(get_transaction_id()));
    }

    public CNP_Transaction_Type get_CNP_transaction_type() {
        return CNP_Transaction_Type.by_code(native_get_CNP_transaction_type(get_transaction_id()));
    }

    public String get_acquirer_business_number() {
        return native_get_acquirer_business_number(get_transaction_id());
    }

    public String get_acquirer_name() {
        return native_get_acquirer_name(get_transaction_id());
    }

    public String get_acquirer_phone_num() {
        return native_get_acquirer_phone_num(get_transaction_id());
    }

    //return number of payments (1 + get_num_payments from JNI)
    public int get_num_payments() {
        // Choosing the counter costs an extra native round trip, because the credit terms are
        // fetched first on every call.
        int num_payments;

        // CT_CREDIT_FIXED keeps its count in the credit-payments field, and every other terms
        // value uses the general payments field; both counts are reported one lower than the
        // total.
        if (get_trans_credit_terms() == Credit_Terms.CT_CREDIT_FIXED)
            num_payments = native_get_num_credit_payments(get_transaction_id());
        else
            num_payments = native_get_num_payments(get_transaction_id());

        return num_payments+1;
    }

    public Link_Type get_payments_link () {
        return Link_Type.by_code(native_get_payments_link(get_transaction_id()));
    }

    public long get_first_payment() {
        // For fixed credit the split is derived in Java with integer division. For example, an
        // amount of 1000 and a native count of 2 give 3 payments and 333 per payment, and the
        // remainder of 1 is dropped. Other terms read the stored first payment instead.
        if (get_trans_credit_terms() == Credit_Terms.CT_CREDIT_FIXED)
            return get_amount()/get_num_payments();

        return native_get_first_payment(get_transaction_id());
    }

    public long get_payment_after_first() {
        // Uses the same division as get_first_payment for fixed credit, so both methods return the
        // same figure there; other terms read a separate native value.
        if (get_trans_credit_terms() == Credit_Terms.CT_CREDIT_FIXED)
            return get_amount()/get_num_payments();

        return native_get_payment_after_first(get_transaction_id());
    }

    public long get_tip() {
        return native_get_tip(get_transaction_id());
    }

    public Balance_Information get_balance_information() {
        // Three separate native reads are combined into one Balance_Information: the output text
        // and the must-print and must-show flags.
        return new Balance_Information(native_get_balance_output(get_transaction_id()),
                                       native_get_balance_must_print(get_transaction_id()),
                                       native_get_balance_must_show(get_transaction_id()));
    }

    public AbsEmv_Res set_ipay_balance(Prepaid_Transaction_Type prepaid_type) {
        // The native call returns nothing, so the ABSEMV_OK below is returned on every call and
        // does not show whether native code accepted the prepaid type.
        native_set_ipay_balance(get_transaction_id(), prepaid_type.code);
        return AbsEmv_Res.ABSEMV_OK;
    }

    private AbsEmv_Res set_loyalty_amount(long loyalty_amount) {
        return AbsEmv_Res.by_code(native_set_loyalty_amount(get_transaction_id(), loyalty_amount));
    }

    public AbsEmv_Res set_pan_entry_mode(PAN_Entry_Mode pan_entry_mode) {
        return AbsEmv_Res.by_code(native_set_pan_entry_mode(get_transaction_id(), pan_entry_mode.code));
    }

    // set transaction type
    public AbsEmv_Res set_trans_type(Transaction_Type type) {
        return AbsEmv_Res.by_code(native_set_trans_type(get_transaction_id(), type.code));
    }

    public int get_minimum_credit_payment_available() {
        // The payment limits are read fresh from native code: the credit and payment counts are
        // ints, and the minimum amount for credit payments is a long.
        return native_get_minimum_credit_payment_available(get_transaction_id());
    }

    public int get_max_payment_available() {
        return native_get_max_payment_available(get_transaction_id());
    }

    public long get_min_amount_for_credit_payment() {
        return native_get_min_amount_for_credit_payment(get_transaction_id());
    }

    public int get_max_credit_payment_available() {
        return native_get_maximum_credit_payment_available(get_transaction_id());
    }

    private boolean was_phase1() {
        return native_was_phase1(get_transaction_id());
    }

    // get application UID
    public String get_UID() {
        return native_get_UID(get_transaction_id());
    }

    private Missing_Event_Type get_missing_event() {
        return Missing_Event_Type.by_code(native_get_missing_event(get_transaction_id()));
    }

    private EMV_Status get_extended_EMV_status() {
        return EMV_Status.by_code(native_get_extended_EMV_status(get_transaction_id()));
    }

    public String get_token() { return native_get_token(get_transaction_id()); }

    public String get_tokenized_PAN() { return native_get_tokenized_PAN(get_transaction_id()); }

    public long get_authorized_amount() { return native_get_authorized_amount(get_transaction_id()); }

    /**
     * Unlike most setters, the amount change returns no result code to the caller.
     */
    public void set_amount(long amount) {  native_set_amount(get_transaction_id(), amount); }

    private Acquirer_Info get_acquirer_info() { return native_get_acquirer_info(get_transaction_id());}

    // set UI language
    private void set_ui_language(UI_Language ui_language) { native_set_ui_language(get_transaction_id(), ui_language.code); }

    /**
     * This setter and the matching getter below store and return free text on the native side; no
     * format is imposed here.
     */
    public void set_additional_info(String additional_info) {  native_set_additional_info(get_transaction_id(), additional_info);  };

    public String get_additional_info() { return native_get_additional_info(get_transaction_id());  };

    private void set_CVV(String CVV) {  native_set_cvv(get_transaction_id(), CVV);  };

    private void set_card_holder_id(String card_holder_id) {
        native_set_card_holder_id(get_transaction_id(), card_holder_id);
    }

    public String get_card_expiry_date() {
        // These card and holder getters return the values held natively, whether they came from
        // set_as_CNP_transaction or were filled in by native code.
        return native_get_card_expiry_date(get_transaction_id());
    }

    public String get_cvv() {
        return native_get_cvv(get_transaction_id());
    }

    public String get_card_name() {
        return native_get_card_name(get_transaction_id());
    }

    public String get_id_num() {
        return native_get_id_num(get_transaction_id());
    }

    public String get_address() {
        return native_get_address(get_transaction_id());
    }

    public String get_city() { return native_get_city(get_transaction_id()); }

    public String get_zip_code() { return native_get_zip_code(get_transaction_id()); }

    private AbsEmv_Res set_settlement_record(String key, String value) {
        return AbsEmv_Res.by_code(native_set_settlement_record(get_transaction_id(), key, value));
    }

    private String get_settlement_record() {
        return native_get_settlement_record(get_transaction_id());
    }

    public boolean is_club() {
        return native_is_club(get_transaction_id());
    }

    public boolean is_prepaid() {
        return native_is_prepaid(get_transaction_id());
    }

    public boolean is_preauthorization() {
        return native_is_preauthorization(get_transaction_id());
    }

    public boolean is_tourist() {
        return native_is_tourist(get_transaction_id());
    }

    public Integer get_club_number() {
        // The native int is boxed, so the Integer returned here is never null.
        return native_get_club_num(get_transaction_id());
    }

    private String get_isracard_group() {
        return native_get_isracard_group(get_transaction_id());
    }

    // set transaction as card-not-present
    public AbsEmv_Res set_as_no_card_transaction() {
        // Takes no card details, unlike set_as_CNP_transaction, and only marks the transaction
        // kind; is_CNP reads the resulting state back.
        return AbsEmv_Res.by_code(native_set_as_cnp(get_transaction_id()));
    }

    // perform preliminary card checks for transaction
    public AbsEmv_Res set_as_preliminary_card_checks() {
        return AbsEmv_Res.by_code(native_set_as_preliminary_card_checks(get_transaction_id()));
    }

    public int get_user_message_code() {
        return native_get_user_message_code(get_transaction_id());
    }

    // set due date
    public AbsEmv_Res set_due_date(String due_date) {
        return AbsEmv_Res.by_code(native_set_due_date(get_transaction_id(), due_date));
    }

    // set SCA phone number
    public AbsEmv_Res set_SCA_phone_num(String phone_number) {
        return AbsEmv_Res.by_code(native_set_SCA_phone_num(get_transaction_id(), phone_number));
    }

    public boolean is_CNP() {
        return native_is_cnp(get_transaction_id());
    }

    /**
     * This and several later methods read the inherited transaction_id field directly instead of
     * calling get_transaction_id.
     */
    public boolean is_cancel() { return native_is_cancel(transaction_id); }
    public boolean is_cancel_preauthorize() {return native_is_cancel_preauthorize(get_transaction_id());}


    public boolean is_trans_approved() { return native_is_approved(transaction_id); }
    public boolean is_no_aid_found() { return native_is_no_aid_found(transaction_id); }

    public void set_date_yymmdd(String date_yymmdd) {
        // The date goes in as YYMMDD text and the time, in set_time_hhmmss, as HHMMSS text; both
        // are passed on without checks, and neither returns a result code.
        native_set_date_yymmdd(transaction_id, date_yymmdd);
    }

    public void set_time_hhmmss(String time_hhmmss) {
        native_set_time_hhmmss(transaction_id, time_hhmmss);
    }

    public String get_currency_symbol() { return native_get_currency_symbol(transaction_id); }

    public String get_application_id() {
        return native_get_application_id(get_transaction_id());
    }

    public int get_application_version() {
        return native_get_application_version(get_transaction_id());
    }

    public int get_application_transaction_counter() {
        return native_get_application_transaction_counter(get_transaction_id());
    }

    public int get_card_seq_num () {
        return native_get_card_seq_num(get_transaction_id());
    }

    public long get_retailer_num() {
        return native_get_retailer_num(get_transaction_id());
    }

    public String get_ash_tvr() {
        return native_get_ash_tvr(get_transaction_id());
    }
    public String get_ash_tsi() {
        return native_get_ash_tsi(get_transaction_id());
    }

    /**
     * The date and time come back packed into a single int whose layout is set by native code.
     */
    public int get_date_time() { return native_get_date_time(transaction_id);  }

    /**
     * The decision is sent as its code, and get_kernel_decision maps the stored code back through
     * Kernel_Decision.by_code.
     */
    public void set_kernel_decision(Kernel_Decision decision) { native_set_kernel_decision(transaction_id, decision.code); }

    public Kernel_Decision get_kernel_decision() { return Kernel_Decision.by_code(native_get_kernel_decision(transaction_id)); }

    public Credit_Terms[] get_credit_terms_available() {
        // Each native code is mapped by position, so the result keeps the native order and length.
        // An empty array gives an empty result, and a null array would throw NullPointerException
        // at terms.length.
        int[] terms = native_get_available_credit_terms(transaction_id);
        Credit_Terms[] available_terms = new Credit_Terms[terms.length];
        for (int i = 0; i < terms.length; i++)
            available_terms[i] = Credit_Terms.by_code(terms[i]);
        return available_terms;
    }

    public String get_acquirer_merchant_id() { return native_get_acquirer_merchant_id(transaction_id); }

    public void set_stop_before_online(boolean stop_before_online) {
        // The flag stored here is the one is_stop_before_online reads back.
        native_set_stop_before_online(transaction_id, stop_before_online);
    }

    public boolean is_stop_before_online() { return native_is_stop_before_online(transaction_id); }

    public void set_to_deposit(boolean to_deposit) {  native_set_to_deposit(transaction_id, to_deposit); }

    public String build_transaction_ISO_8583_record() {
        // Native code assembles the ISO 8583 record for this transaction and returns it as one
        // String.
        return native_build_transaction_ISO_8583_record(transaction_id);
    }

    public void set_z_data(int z_data) {
        native_set_z_data(transaction_id, z_data);
    }

    public String get_trace_num() {
        return native_get_trace_num(transaction_id);
    }

    public int get_auth_code_acquirer() {
        return native_get_auth_code_acquirer(transaction_id);
    }

    public int get_parameter_j() {
        return native_get_parameter_j(transaction_id);
    }

    public String get_end_software_version() {
        return native_get_end_software_version(transaction_id);
    }

    public int get_response_code() { return native_get_response_code(transaction_id); }

    /* native JNI methods */

    // create transaction
    private native long native_create(long amount, String vendor_UID, int currency_type);
    /**
     * The three creators return the new handle. Every other native method takes that handle as its
     * first parameter, named trans.
     */
    private native long native_create_virtual_trans(String vendor_UID, int virtual_transaction_reason);
    private native long native_create_from_json(String serialized_transaction);

    // destroy transaction
    private native void native_destroy(long trans);

    // performs preliminary card checks for transaction
    private native int native_set_as_preliminary_card_checks(long trans);

    /**
     * The parameter order must match set_as_CNP_transaction exactly, since the fields are
     * positional strings of the same type and the compiler would not catch a swap.
     */
    private native int native_set_as_CNP_transaction(long trans, int cnp_transaction_type,
                                                     String card_num, String card_expiry_date_YYMM,
                                                     String card_holder_id, String cvv,
                                                     String card_name,
                                                     String address, String city, String zip_code);

    private native int native_set_as_card_token_transaction(long trans, int cnp_transaction_type, String token);

    private native int native_set_as_ECI_transaction(long trans, int eci, String sli, String xid,
                                                     String cavv);

    private native int native_set_MSR_data(long trans, String card_data_track2);
    private native String native_get_track2_data(long trans);

    /**
     * These kind-changing natives return int status codes, which the Java wrappers map through
     * AbsEmv_Res.by_code.
     */
    private native int native_set_as_refund(long trans);
    private native int native_set_as_cashback(long trans, int cashback_amount);
    private native int native_set_as_cash(long trans);
    private native int native_set_as_prepaid_charge(long trans, int prepaid_transaction_type, long charge_amount);
    private native int native_set_as_prepaid_discharge(long trans, int prepaid_transaction_type);

    private native int native_set_as_credit_transaction(long trans, int num_payments, int link);
    private native int native_set_as_payments_transaction(long trans, int num_of_payments, long first_payment_amount, int link);
    private native int native_set_as_special_credit(long trans);
    private native int native_set_as_immidiate_credit(long trans);

    private native int native_complete_pre_authorization (long trans, String preauth_authorization_num);

    /**
     * The wrapper's currency_code int is passed straight into the currency_type parameter here.
     */
    private native int native_set_foreign_currency(long trans, int currency_type, long foreign_currency_amount, long exchange_rate);
    private native int native_set_tip(long trans, long tip_amount);
    private native int native_set_cashback_amount(long trans, long cashback_amount); // Cashback in cents
    private native long native_get_cashback_amount(long trans);

    private native int native_set_deferment_months(long trans, int num_months);
    private native int native_set_deferred_transaction_date(long trans, String date);
    private native int native_set_due_date(long trans, String date);

    private native int native_set_offer_code(long trans, String discount_code_number);

    private native int native_force_offline_approval(long trans);
    private native int native_force_online_authorization(long trans);

    private native int native_set_as_self_service(long trans);
    private native int native_set_full_address(long trans, String address, String city, String zipCode);
    private native int native_set_zip_code(long trans, String zip_code);

    private native int native_set_as_preauthorization(long trans);

    private native int native_set_authorization_num(long trans, String authorization_number);
    private native int native_set_as_gazoline_transaction(long trans, int gasoline_type, long amount_gal, long price_gal, long fuel_number, long odometer, String vrn, long petrol_serial_num);
    private native int native_set_as_cancel_transaction(long trans, String authorization_number);
    private native int native_set_as_cancel_preauthorization(long trans, String authorization_number);

    // all inquiries
    private native boolean native_was_successful(long trans);
    /**
     * These return Receipt_Line arrays built directly by native code, so Receipt_Line has to stay
     * compatible with the objects the native side constructs.
     */
    private native Receipt_Line[] native_get_merchant_receipt(long trans);
    private native Receipt_Line[] native_get_customer_receipt(long trans);
    private native String native_get_acquirer_authorization_num(long trans);
    private native String native_get_issuer_authorization_num(long trans);
    private native int native_get_issuer_authorization_code(long trans);

    private native long native_get_authorized_amount(long trans);

    private native int native_get_user_message_code(long trans);

    private native String native_get_swipe_data(long trans);
    private native String native_get_mask_pan(long trans);
    private native String native_get_mask_pan_original_length(long trans);
    private native int native_get_acquirer(long trans);
    private native int native_get_brand(long trans);
    private native String native_get_RRN(long trans);

    private native int native_get_issuer(long trans);
    private native int native_get_pan_entry_mode(long trans);
    private native int native_get_credit_terms(long trans);
    private native int native_get_transaction_type(long trans);
    private native int native_get_CNP_transaction_type(long trans);
    private native String native_get_acquirer_business_number(long trans);
    private native String native_get_acquirer_name(long trans);
    private native String native_get_acquirer_phone_num(long trans);
    private native int native_get_num_credit_payments(long trans);
    private native int native_get_num_payments(long trans);

    private native int native_get_payments_link(long trans);
    private native long native_get_first_payment(long trans);
    private native long native_get_payment_after_first(long trans);
    private native long native_get_tip(long trans);

    /**
     * get_balance_information combines the output text and the two flags from these three reads.
     */
    private native String native_get_balance_output(long trans);
    private native boolean native_get_balance_must_print(long trans);
    private native boolean native_get_balance_must_show(long trans);
    private native int native_balance_request_data(long trans, int balance_info);

    private native int native_set_loyalty_amount(long trans, long loyalty_amount);
    private native void native_set_ipay_balance(long trans, int prepaid_trans_type);

    private native int native_set_pan_entry_mode(long trans, int pan_entry_mode);
    private native int native_set_trans_type(long trans, int transaction_type);

    private native int native_get_minimum_credit_payment_available(long trans);
    private native int native_get_max_payment_available(long trans);

    private native int native_get_maximum_credit_payment_available(long trans);
    private native long native_get_min_amount_for_credit_payment(long trans);
    private native byte[] native_get_ash_reason(long trans);

    // phase parameters
    private native boolean native_was_phase1(long trans);

    private native String native_get_UID(long trans);
    private native int native_get_missing_event(long trans);
    private native int native_get_extended_EMV_status(long trans);
    private native String native_get_token(long trans);
    private native String native_get_tokenized_PAN(long trans);

    /**
     * Natives declared void return no status, so their Java wrappers cannot report a failure.
     */
    private native void native_set_amount(long trans, long amount);

    private native Acquirer_Info native_get_acquirer_info(long trans);
    private native void native_set_ui_language(long trans, int ui_language);

    private native void native_set_additional_info(long trans, String additional_info);
    private native String native_get_additional_info(long trans);

    private native void native_set_cvv(long trans, String CVV);
    private native String native_get_cvv(long trans);

    private native void native_set_card_holder_id(long trans, String card_holder_id);

    private native String native_get_card_expiry_date(long trans);
    private native String native_get_card_name(long trans);
    private native String native_get_address(long trans);
    private native String native_get_city(long trans);
    private native String native_get_id_num(long trans);
    private native String native_get_zip_code(long trans);

    private native int native_set_settlement_record(long trans, String key, String value);
    private native String native_get_settlement_record(long trans);

    private native boolean native_is_club(long trans);
    private native boolean native_is_prepaid(long trans);
    private native boolean native_is_preauthorization(long trans);
    private native boolean native_is_tourist(long trans);
    private native int native_get_club_num(long trans);
    private native String native_get_isracard_group(long trans);
    private native int native_set_SCA_phone_num(long trans, String phone_number);
    private native int native_set_as_cnp(long trans);
    private native boolean native_is_cancel(long trans);
    private native boolean native_is_cancel_preauthorize(long trans);

    private native boolean native_is_approved(long trans);
    private native boolean native_is_no_aid_found(long trans);

    private native boolean native_is_cnp(long trans);

    /**
     * Date and time are taken as fixed-format text, YYMMDD and HHMMSS as the parameter names
     * state.
     */
    private native void native_set_date_yymmdd(long trans, String date_yymmdd);
    private native void native_set_time_hhmmss(long trans, String time_hhmmss);

    private native String native_get_currency_symbol(long trans);

    private native String native_get_application_id(long trans);
    private native int native_get_application_version(long trans);
    private native int native_get_application_transaction_counter(long trans);
    private native int native_get_card_seq_num(long trans);
    private native long native_get_retailer_num(long trans);

    private native String native_get_ash_tvr(long trans);
    private native String native_get_ash_tsi(long trans);

    private native String native_get_card_num(long trans);
    private native int native_get_date_time(long trans);

    private native void native_set_kernel_decision(long trans, int kernel_decision);
    private native int native_get_kernel_decision(long trans);

    /**
     * Returns raw credit-terms codes that get_credit_terms_available maps to Credit_Terms.
     */
    private native int[] native_get_available_credit_terms(long trans);

    private native String native_get_acquirer_merchant_id(long trans);

    private native void native_set_stop_before_online(long trans, boolean stop_before_online);
    private native boolean native_is_stop_before_online(long trans);

    private native void native_set_to_deposit(long trans, boolean to_deposit);

    private native String native_build_transaction_ISO_8583_record(long trans);

    private native void native_set_z_data(long trans, int z_data);

    private native String native_get_trace_num(long trans);

    private native int native_get_auth_code_acquirer(long trans);

    private native int native_get_parameter_j(long trans);

    private native String native_get_end_software_version(long trans);

    /**
     * The response code reaches callers as a plain int, with no enum mapping in get_response_code.
     */
    private native int native_get_response_code(long trans);
}
