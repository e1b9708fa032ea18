/*
 * Polls the contactless reader and arbitrates the whole detection. Each pass checks a timeout,
 * then whether the stripe or chip poller has flagged a win in the shared read-type helper, then
 * looks for a contactless card. Whichever comes first is returned, and the readers not chosen are
 * closed on a separate thread through closeReader's bit flag. The timeout is static, so the latest
 * init sets it for every caller.
 */
package com.weltevan.absemv.absemv_engine.PAX.card_detector;

import android.os.SystemClock;
import android.util.Log;

import com.pax.dal.IDAL;
import com.pax.dal.IIcc;
import com.pax.dal.IMag;
import com.pax.dal.IPicc;
import com.pax.dal.entity.EDetectMode;
import com.pax.dal.entity.EPiccType;
import com.pax.dal.entity.EReaderType;
import com.pax.dal.entity.PiccCardInfo;
import com.pax.dal.exceptions.EPiccDevException;
import com.pax.dal.exceptions.PiccDevException;

public class Picc_Detector {

    private static final String TAG = "Picc_Detector";
    private IDAL m_dal;
    private IMag m_mag;
    private IIcc m_icc;
    private IPicc m_picc;
    private volatile boolean m_stop = false;
    /**
     * Defaults to 60 000 ms and is replaced by each init. A value of zero or below disables the
     * timeout check.
     */
    private static int m_timeout = 60*1000;
    private static final Byte SLOT_ICC = 0;
    private static final int WAIT_TO_BE_SURE_MS = 100;

    private static class LazyHolder
    {
        public static final Picc_Detector INSTANCE = new Picc_Detector();
    }

    private Picc_Detector(){
    }

    public static Picc_Detector getInstance() {
        return LazyHolder.INSTANCE;
    }

    public void init(int timeout, IDAL dal){
        this.m_timeout = timeout;
        m_dal = dal;
        m_mag = m_dal.getMag();
        m_icc = m_dal.getIcc();
        m_picc = m_dal.getPicc(EPiccType.INTERNAL);
    }

    public Detect_Card_Result polling(EReaderType readType){

        m_stop = false;

        Detect_Card_Result result = new Detect_Card_Result();

        byte ulReadType = readType.getEReaderType();

        //Intialize READER, Picc Opening
        if((ulReadType & EReaderType.PICC.getEReaderType()) == EReaderType.PICC.getEReaderType()) {
            // The contactless reader is opened only when its bit is requested. An open failure
            // returns INIT_FAILED before the loop starts.
            try {
                m_picc.close();
                m_picc.open();
                Log.i(TAG,"PICC Opened");
            }
            catch (PiccDevException ex ){
                result.setRetCode(Detect_Card_Result.ERetCode.INIT_FAILED);
                result.setReadType(EReaderType.PICC);
                Log.w(TAG,ex.getMessage());
                return result;
            }
        }

        long entryTick = System.currentTimeMillis();
        while (!m_stop) {
            //If timeout in ms is reached
            if(m_timeout > 0 && (System.currentTimeMillis() - entryTick) > m_timeout ){
                // For example, with m_timeout 30000 and entry at time t, the first pass after t +
                // 30000 ms returns TIMEOUT with the requested type and closes every requested
                // reader.
                result.setRetCode(Detect_Card_Result.ERetCode.TIMEOUT);
                result.setReadType(readType);
                closeReader(ulReadType);
                return result;
            }

            //Handle mag reading
            if((ulReadType & EReaderType.MAG.getEReaderType()) == EReaderType.MAG.getEReaderType()) {
                // Stripe is checked before chip and contactless, so it wins a tie. Mask 0x06 keeps
                // only closeReader's chip and contactless bits, leaving the stripe reader open for
                // the caller.
                if(Read_Type_Helper.getInstance().getReadType() == EReaderType.MAG.getEReaderType()){
                    result.setRetCode(Detect_Card_Result.ERetCode.OK);
                    result.setReadType(EReaderType.MAG);
                    closeReader((byte)(ulReadType & 0x06));
                    return result;
                }
            }

            //Handle icc ,Read Type must contains Icc flag
            if((ulReadType & EReaderType.ICC.getEReaderType()) == EReaderType.ICC.getEReaderType()) {
                if(Read_Type_Helper.getInstance().getReadType() == EReaderType.ICC.getEReaderType()){
                    result.setRetCode(Detect_Card_Result.ERetCode.OK);
                    result.setReadType(EReaderType.ICC);
                    // Mask 0x05 closes the stripe and contactless readers and keeps the chip slot
                    // open.
                    closeReader((byte)(ulReadType & 0x05));
                    return result;
                }
            }

            //Handle Picc
            if((ulReadType & EReaderType.PICC.getEReaderType()) == EReaderType.PICC.getEReaderType()){

                try {
                        // After each detect the thread sleeps 100 ms. It then accepts a
                        // contactless card only if the shared flag is not MAG; if the flag is MAG,
                        // the next pass returns the stripe win. A null cardInfo simply loops
                        // again.
                        PiccCardInfo cardInfo = m_picc.detect(EDetectMode.EMV_AB);

                        //Wait 100ms before the next step
                        SystemClock.sleep(WAIT_TO_BE_SURE_MS);

                        if(cardInfo!=null && Read_Type_Helper.getInstance().getReadType() != EReaderType.MAG.getEReaderType()){
                            Log.i(TAG,"PICC Detected");

                            result.setRetCode(Detect_Card_Result.ERetCode.OK);
                            result.setReadType(EReaderType.PICC);
                            // Mask 0x03 closes the stripe and chip readers, leaving the
                            // contactless reader open.
                            closeReader((byte)(ulReadType & 0x03));
                            Log.i(TAG,"After close reader for ICC and MAG");
                            return result;
                        }

                }
                catch (PiccDevException ex)
                {
                    Log.w(TAG,ex.getMessage());
                    // Too many cards in the field maps to MULTIPLE_CARDS, and any other device
                    // error maps to ERR_OTHER. Both cases close every requested reader and end
                    // polling.
                    if(ex.getErrCode() == EPiccDevException.PICC_ERR_CARD_TOO_MANY.getErrCodeFromBasement() && EReaderType.ICC.getEReaderType() == EReaderType.ICC.getEReaderType()){
                        result.setRetCode(Detect_Card_Result.ERetCode.MULTIPLE_CARDS);
                    }
                    else {
                        result.setRetCode(Detect_Card_Result.ERetCode.ERR_OTHER);
                    }

                    result.setReadType(EReaderType.PICC);

                    closeReader((byte)(ulReadType & 0x07));
                    return result;
                }
            }
        }

        // Reached only after stop_polling, since every other exit returns inside the loop. Closes
        // every requested reader.
        result.setRetCode(Detect_Card_Result.ERetCode.CANCELLED);
        closeReader(ulReadType);
        return result;
    }

    public void stop_polling(){
        m_stop = true;
    }

    /**
     * Closes only the contactless reader, on the calling thread, and logs any failure.
     */
    public void close_reader() {
        try {
            Log.i(TAG,"Closing PICC reader");
            m_picc.close();
            Log.i(TAG,"PICC reader closed");
        }
        catch (Exception ex){
            Log.e(TAG,ex.getMessage());
        }
    }

    /**
     * Bit 0x01 closes the stripe reader, 0x02 the chip slot and 0x04 the contactless reader. The
     * closes run on a new thread and this method returns before they finish, so the final log line
     * does not mean the readers are closed. Each close failure is logged and does not stop the
     * others.
     */
    public void closeReader(final Byte flag) {
        Log.d(TAG,"closeReader start closing readers");
        new Thread (new Runnable(){
            public void run(){
                if ((flag & 0x01) != 0) {
                    try {
                        Log.d(TAG,"closeReader mag");
                        m_mag.close();
                    } catch (Exception ex) {
                        Log.e(TAG, ex.getMessage());
                    }
                }

                if ((flag & 0x02) != 0) {
                    try {
                        Log.d(TAG, "closeReader icc");
                        m_icc.close(SLOT_ICC);
                    } catch (Exception ex) {
                        Log.e(TAG, ex.getMessage());
                    }

                }
                if ((flag & 0x04) != 0) {
                    try {
                        Log.d(TAG,"closeReader picc");
                        m_picc.close();
                    } catch (Exception ex) {
                        Log.e(TAG, ex.getMessage());
                    }
                }
            }
        }).start();
        Log.d(TAG,"closeReader complated");
    }


}
