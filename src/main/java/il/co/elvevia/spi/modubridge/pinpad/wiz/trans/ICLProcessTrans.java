/*
 * Contract for a path-specific contactless step that drives the EMV core with a callback listener
 * and returns a status code, where 0 means success.
 */
package il.co.elvevia.spi.modubridge.pinpad.wiz.trans;

import sdk4.wangpos.libemvbinder.EmvCore;

import wangpos.sdk4.emv.ICallbackListener;

public interface ICLProcessTrans {
    int processTrans(EmvCore emvCore, ICallbackListener emvListener);
}
