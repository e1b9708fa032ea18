/*
 * Common contract for one kind of card transaction. startTrans begins it, doTransaction continues
 * after a terminal decision, endTransaction finishes it, and getTransactionData reads values by
 * key. setCardData and setAppSelectionResult feed reader data and the user's application choice
 * back in, and cancelTransaction interrupts the transaction.
 */
package il.co.elvevia.spi.modubridge.pinpad.wiz.trans;

import android.os.RemoteException;

import il.co.elvevia.spi.modubridge.pinpad.StartTransactionData;
import il.co.elvevia.spi.modubridge.pinpad.TerminalDecision;

import java.util.ArrayList;
import java.util.Map;

public interface ITrans {
    /**
     * 交易初始化流程
     * @return int 0-成功 ，非0-失败
     */
    public int startTrans(StartTransactionData startData) throws RemoteException;

    /**
     * 终端决策后继续交易处理
     */
    public int doTransaction(TerminalDecision td, Map<String, String> keyVal) throws RemoteException;

    /**
     * 中断交易,
     */
    public void cancelTransaction();


    /**
     * 结束后处理流程
     */
    public void endTransaction(Map<String, String> keyVal) throws RemoteException;

    /**
     * 获取交易数据
     */
    public ArrayList<String> getTransactionData(ArrayList<String> tlvs);

    /**
     * 刷卡信息回调
     */
    public void setCardData(byte[] cardData);

    /**
     * App selection results notification
     */
    public void setAppSelectionResult(int selIndx);
}
