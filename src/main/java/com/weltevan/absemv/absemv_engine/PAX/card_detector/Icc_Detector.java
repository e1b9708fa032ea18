/*
 * Polls the chip-card slot until an inserted card answers reset, then flags ICC in the shared
 * read-type helper so the contactless poller can end detection on it. The slot light blinks while
 * waiting, and light calls stop for good once the device reports them unsupported. The single
 * lazily created instance needs init before polling, and stop_polling ends the loop from another
 * thread.
 */
package com.weltevan.absemv.absemv_engine.PAX.card_detector;

import android.util.Log;

import com.pax.dal.IDAL;
import com.pax.dal.IIcc;
import com.pax.dal.entity.EReaderType;
import com.pax.dal.exceptions.IccDevException;

public class Icc_Detector {

    private static final String TAG = "Icc_Detector";
    private IDAL m_dal;
    private IIcc m_icc;
    private int m_timeout;
    private volatile boolean m_stop = false;
    private static final Byte SLOT_ICC = 0;
    private static final int ICC_REVERSE = 97;
    private static final int NOT_SUPPORTED = 100;
    /**
     * Static and never reset, so one NOT_SUPPORTED error disables all later light calls for the
     * life of the process.
     */
    private static boolean light_not_supported = false;




    private static class LazyHolder
    {
        public static final Icc_Detector INSTANCE = new Icc_Detector();
    }

    private Icc_Detector(){
    }

    public static Icc_Detector getInstance() {
        return LazyHolder.INSTANCE;
    }

    public void init(int timeout, IDAL dal){
        this.m_timeout = timeout;
        m_dal = dal;
        m_icc = m_dal.getIcc();
    }

    private void switch_light(boolean onOff){
        if(light_not_supported)
            return;
        try{
            m_icc.light(onOff);
        }
        catch (IccDevException ex){
            if(ex.getErrCode() == NOT_SUPPORTED) {
                light_not_supported = true;
                return;
            }

            Log.e(TAG,ex.getMessage());
        }
    }

    public void close_reader()
    {
        try {
            m_icc.close(SLOT_ICC);
            switch_light(false);
            Log.i(TAG,"ICC reader closed");
        }
        catch (Exception ex){
            Log.e(TAG,ex.getMessage());
        }
    }

    public Detect_Card_Result polling(EReaderType readType){

        m_stop = false;
        long tick = System.currentTimeMillis();

        Detect_Card_Result result = new Detect_Card_Result();

        //Icc Opening
        byte ulReadType = readType.getEReaderType();
        // Without the chip bit, the slot is not touched and the fresh result is returned as built.
        if((ulReadType & EReaderType.ICC.getEReaderType()) == EReaderType.ICC.getEReaderType()) {
            try{
                // Closing first resets the slot from any earlier session. A failure here ends
                // polling with INIT_FAILED.
                m_icc.close(SLOT_ICC);
                switch_light(true);
            }
            catch (IccDevException ex){
                result.setRetCode(Detect_Card_Result.ERetCode.INIT_FAILED);
                result.setReadType(EReaderType.ICC);
                return result;
            }
            boolean light_on = true;
            while (!m_stop) {
                try {
                    if((ulReadType & EReaderType.ICC.getEReaderType()) == EReaderType.ICC.getEReaderType()) {
                        if (m_icc.detect(SLOT_ICC)) {

                            byte[] atr = null;
                            try {
                                // A card that is present but fails to power up is reported as
                                // FALLBACK. It still flags ICC in the shared helper, so the
                                // contactless poller ends detection on it.
                                atr = m_icc.init(SLOT_ICC);
                                switch_light(true);
                            } catch (IccDevException ex) {
                                Log.e(TAG,ex.getMessage());
                                result.setRetCode(Detect_Card_Result.ERetCode.FALLBACK);
                                result.setReadType(EReaderType.ICC);
                                Read_Type_Helper.getInstance().setReadType(EReaderType.ICC.getEReaderType());
                                return result;
                            }
                            // A null answer keeps polling. The continue skips the blink step, so
                            // the light holds its state while detect keeps reporting a card.
                            if (atr == null) {
                                Log.e(TAG, "Please remove card to swipe or reinsert IC card");
                                continue;
                            } else {
                                result.setRetCode(Detect_Card_Result.ERetCode.OK);
                                result.setReadType(EReaderType.ICC);
                                Read_Type_Helper.getInstance().setReadType(EReaderType.ICC.getEReaderType());
                                return result;
                            }
                        }
                    }
                }catch (IccDevException ex){
                    // Errors other than ICC_REVERSE are ignored and polling continues. For
                    // ICC_REVERSE the loop breaks and execution reaches the CANCELLED assignment
                    // below, so this method returns CANCELLED with type ICC while the shared
                    // helper carries ICC.
                    if(ex.getErrCode() == ICC_REVERSE ){ //ICC reverse
                        result.setRetCode(Detect_Card_Result.ERetCode.OK);
                        result.setReadType(EReaderType.ICC);
                        Read_Type_Helper.getInstance().setReadType(EReaderType.ICC.getEReaderType());
                        m_stop = true;
                        break;
                    }
                }

                // Toggles the light once more than 500 ms have passed since the last toggle. For
                // example, a toggle at 0 is followed by one at about 501 ms, giving roughly one
                // on-off cycle per second.
                if(tick + 500 < System.currentTimeMillis()) {
                    light_on = !light_on;
                    tick = System.currentTimeMillis();
                    switch_light(light_on);
                }
            }
            // Reached after stop_polling or the reverse break.
            result.setRetCode(Detect_Card_Result.ERetCode.CANCELLED);
        }
        else{
            Log.w(TAG,"read type not contain icc");
        }
        return result;
    }

    public void stop_polling(){
        m_stop = true;
    }
}
