/*
 * Prepares the EMV core before a card is searched for. It runs the pre-search initialisation,
 * performs qPBOC preprocessing only when contactless use is requested, and then loads two data
 * entries into the core. Every other ITrans method here is empty, and getTransactionData returns
 * null, so only startTrans does work.
 */
package il.co.elvevia.spi.modubridge.pinpad.wiz.trans;

import android.os.RemoteException;

import il.co.elvevia.spi.modubridge.pinpad.StartTransactionData;
import il.co.elvevia.spi.modubridge.pinpad.TerminalDecision;
import il.co.elvevia.spi.modubridge.pinpad.wiz.base.BaseTrans;
import il.co.elvevia.spi.modubridge.pinpad.wiz.utils.Logger;

import java.util.ArrayList;
import java.util.Map;

import sdk4.wangpos.libemvbinder.utils.HEX;

public class EMVInit extends BaseTrans implements ITrans {
    @Override
    public int startTrans(StartTransactionData startData) throws RemoteException {
        int result = 0;
        transInitBeforeSearchCard(startData);
        // The flag is compared with the exact string "true", so "TRUE" or any other value skips
        // preprocessing.
        if(startData.getUseContactless().equals("true"))
        {
            Logger.log( "qPBOCPreProcess");
            // A nonzero preprocessing result is returned at once, which also skips the two loads
            // below.
            result = emvCore().qPBOCPreProcess(this);
            if (result != 0) {
                Logger.log( "qPBOCPreProcess " + result);
                return result;
            }
            Logger.log( "qPBOCPreProcess complete");
        }
        // The return codes of both loads are ignored, so startTrans reports 0 whenever
        // preprocessing passes or is skipped.
        byte[] data = HEX.hexToBytes("5F2000");
        emvCore().loadData_MC(data, 3);
        byte[] refreshLabel = HEX.hexToBytes("8A00");
        emvCore().loadData_MC(refreshLabel, 2);

        return 0;
    }

    @Override
    public int doTransaction(TerminalDecision tc, Map<String, String> keyVal) throws RemoteException {
        return  0;
    }

    @Override
    public void cancelTransaction() {
    }

    @Override
    public void endTransaction(Map<String, String> keyVal) throws RemoteException {

    }

    @Override
    public ArrayList<String> getTransactionData(ArrayList<String> keysToGet) {
        return null;
    }

    @Override
    public void setCardData(byte[] cardData) {
    }

    @Override
    protected void onAppSelectionRequired(ArrayList<String> aidStrList) {
    }

    @Override
    public void setAppSelectionResult(int selIndex) {
    }

    @Override
    protected void onOnlineAuthorizationRequired() {
    }
}
