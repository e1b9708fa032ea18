// Stand-in for the selderix i9000s EMV SDK constants (com.selderix.i9000s.api.emv.ContantPara).
package com.selderix.i9000s.api.emv;

/**
 * Result, mode and message codes of the contact (EmvApi) and contactless (PayPassApi) kernels,
 * with the constants the project names.
 */
public class ContantPara {
    public enum TransactionResult {
        APPLICATION_BLOCKED_APP_FAIL, NO_EMV_APPS, SELECT_APP_FAIL, CARD_BLOCKED_APP_FAIL,
        ICC_CARD_REMOVED, INVALID_ICC_DATA, CANCELED_OR_TIMEOUT, CANCELED, ONLINE_APPROVAL,
        ONLINE_DECLINED, OFFLINE_APPROVAL, OFFLINE_DECLINED
    }

    public enum NfcTransResult {
        OFFLINE_APPROVAL, ONLINE_APPROVAL, DECLINE, TERMINATE, RETRY, CARD_REMOVED, OTHER_INTERFACES
    }

    public enum CheckCardResult {
        MSR, BAD_SWIPE, INSERTED_CARD, NOT_ICC, NEED_FALLBACK, TAP_CARD_DETECTED
    }

    public enum CheckCardMode {
        SWIPE, INSERT, TAP, SWIPE_OR_INSERT, SWIPE_OR_TAP, INSERT_OR_TAP, SWIPE_OR_INSERT_OR_TAP
    }

    public enum EmvOption {
        START
    }

    public enum PinEntrySource {
        ;
    }

    public enum DisplayText {
        ;
    }

    public enum IssuerScriptResult {
        ;
    }

    public enum NfcTipMessageID {
        UNKNOW, PLS_REMOVE_CARD, PLS_USE_CONTACT_IC_CARD, NEED_SIGNATURE, END_APPLICATION,
        SEE_PHONE_REMOVE_AND_PRESENT_CARD, DISPLAY_BALANCE, CARD_READ_OK,
        PLS_SECOND_TAP_CARD, APPLICATION_BLOCKED, TRY_AGAIN_RESENT_CARD, USE_MAG_STRIPE
    }

    public enum NfcErrMessageID {
        UNKNOW, ERR_LOAD_CALLBACK, ICS_PARAM_NOT_FIND, KERNEL_ERR, ERR_PIN_LENTH,
        ERR_MULT_CARD, ERR_CHECK_CARD, AID_PARAM_NOT_FIND, CAPK_PARAM_NOT_FIND,
        GET_KERNEL_DATA_FAILED, QPBOC_APPLICATION
    }
}

