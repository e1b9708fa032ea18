/*
 * Returns one shared contactless handler per card data type, created on first request and cached
 * in a static map; type 0 is treated as type 1.
 */
package il.co.elvevia.spi.modubridge.pinpad.wiz.trans;

import android.content.Context;

import java.util.HashMap;

public class CLTransProcessManager {

    private static ICLProcessTrans transProcess;
    private static HashMap<Integer, ICLProcessTrans> transProcessMap = new HashMap<>();

    /**
     * creator
     *
     * @param cardDataType
     * @return
     */
    public static ICLProcessTrans creator(Context context, int cardDataType) {
        if (cardDataType == 0) {
            cardDataType = 1;
        }
        transProcess = transProcessMap.get(cardDataType);
        // Types other than 1, 5, 6, 7, 8 and 10 get null. An Amex-type handler keeps the context
        // from the first call for its type.
        if (transProcess == null) {
            if (8 == cardDataType) {
                transProcess = new DpasCLTrans();
            } else if (7 == cardDataType
                    || 10 == cardDataType) {
                transProcess = new AmexCLTrans(context);
            } else if (6 == cardDataType
                    || 5 == cardDataType) {
                transProcess = new PayPassCLTrans();
            } else if (1 == cardDataType) {
                transProcess = new PaywareCLTrans();
            }
            transProcessMap.put(cardDataType, transProcess);
        }
        return transProcess;
    }
}
