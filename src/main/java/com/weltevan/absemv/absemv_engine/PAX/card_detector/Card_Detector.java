/*
 * Detects a card by running the contactless, magnetic-stripe and chip pollers in parallel on a
 * shared executor. The contactless poller arbitrates: it watches the shared read-type flag that
 * the other two set, and it returns the winner. This class then stops all three. Callers run
 * startDetectCard, then block in wait_for_card_detect until detection ends or cancel_listener is
 * hit.
 */
package com.weltevan.absemv.absemv_engine.PAX.card_detector;

import android.os.Handler;
import android.util.Log;

import com.weltevan.absemv.absemv_engine.util.ThreadPoolManager;
import com.pax.dal.IDAL;
import com.pax.dal.entity.EReaderType;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class Card_Detector {
    private ExecutorService backgroundExecutor;
    private Picc_Detector picc_detector;
    private Mag_Detector mag_detector;
    private Icc_Detector icc_detector;
    private Detect_Card_Result detect_result;
    /**
     * Only the finishing background task or stop_all_detect sets this; it is volatile so the
     * waiting thread sees the change.
     */
    private volatile boolean card_detect_ended = false;
    private EReaderType currentReaderType;
    private EReaderType readType;
    private boolean cancel_was_hit;
    private Detect_Card_Result magInfoResult;
    private static final String TAG = "Detect_Card";
    private Handler handler;

    public Card_Detector(int timeout, IDAL dal){
        card_detect_ended = false;
        backgroundExecutor = ThreadPoolManager.getInstance().getExecutor();
        picc_detector = Picc_Detector.getInstance();
        picc_detector.init(timeout,dal);
        mag_detector = Mag_Detector.getInstance();
        mag_detector.init(timeout,dal);
        icc_detector = Icc_Detector.getInstance();
        icc_detector.init(timeout,dal);
        detect_result = new Detect_Card_Result();
    }

    private void run_in_background(Runnable task) {
        backgroundExecutor.execute(task);
    }
    public void run_on_Ui_thread(Runnable task){
        handler.post(task);
    }

    public void cancel_listener(){
        cancel_was_hit = true;
    }

    /**
     * Cancellation is cleared on entry, so cancel_listener must be called after waiting has
     * started. The flags are checked every 30 ms. On cancel, the shared result's code is
     * overwritten with CANCELLED, whatever the pollers stored.
     */
    public Detect_Card_Result wait_for_card_detect(){
        cancel_was_hit = false;
        while (!card_detect_ended && !cancel_was_hit) {
            try {
                TimeUnit.MILLISECONDS.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if(cancel_was_hit){
            detect_result.setRetCode(Detect_Card_Result.ERetCode.CANCELLED);
        }
        return detect_result;
    }

    public void startDetectCard(final EReaderType readType){
        Log.d(TAG,"startDetectCard readType: " + readType);
        card_detect_ended = false;
        this.currentReaderType = readType;
        // Resets the shared flag before any poller starts, so a chip or stripe read left from an
        // earlier session is not taken as this session's card.
        Read_Type_Helper.getInstance().setReadType(EReaderType.DEFAULT.getEReaderType());
        run_in_background(new Runnable() {
            @Override
            public void run() {
            Log.d(TAG,"start picc polling");

            detect_result = picc_detector.polling(readType);

            Log.i(TAG,"detect finished, code: " +  detect_result.getRetCode() + ", type: " + detect_result.getReadType() );
            // For a stripe win, the track 2 data lives in the stripe poller's own result. If that
            // task has not stored it yet, magInfoResult is null, the access throws and the code
            // becomes ERR_OTHER.
            if(detect_result.getReadType() == EReaderType.MAG) {
                try {
                    detect_result.setTrack2(magInfoResult.getTrack2());
                }
                catch (Exception ex)
                {
                    detect_result.setRetCode(Detect_Card_Result.ERetCode.ERR_OTHER);
                }
            }

            // Stops the chip and stripe loops. The result must be complete before this point,
            // because stop_all_detect also sets the flag that releases the waiter.
            stopDetectCard();
            card_detect_ended = true;
            }
        });

        run_in_background(new Runnable() {
            @Override
            public void run() {
            Log.d(TAG,"start mag polling");
            magInfoResult = mag_detector.polling(readType);

            }
        });
        run_in_background(new Runnable() {
            @Override
            public void run() {
            Log.d(TAG,"start icc polling");
            icc_detector.polling(readType);
        }
    });
    }

    public void stopDetectCard(){
        stop_all_detect(false);
    }

    /**
     * Each detector only flips its stop flag here, and its loop exits on its next check. With
     * closeReaders true, the readers are also closed directly.
     */
    public void stop_all_detect(boolean closeReaders) {

        if(picc_detector!=null){
            picc_detector.stop_polling();
            if(closeReaders)
                picc_detector.close_reader();
        }

        if(icc_detector!=null){
            icc_detector.stop_polling();
            if(closeReaders)
                icc_detector.close_reader();
        }

        if(mag_detector!=null){
            mag_detector.stop_polling();
            if(closeReaders)
                mag_detector.close_reader();
        }

        card_detect_ended = true;
    }

    /**
     * Masks the stored type with 0x07, whose bits Picc_Detector.closeReader maps to stripe, chip
     * and contactless. Does nothing while readType is null.
     */
    public void closeReader(){
        if(picc_detector!=null && this.readType!=null)
            picc_detector.closeReader((byte)(this.readType.getEReaderType() & 0x07));
    }

    private EReaderType toReaderType(Byte value)
    {
        for (EReaderType t : EReaderType.values()) {
            if (t.getEReaderType() == value) {
                return t;
            }
        }
        return null;
    }
}
