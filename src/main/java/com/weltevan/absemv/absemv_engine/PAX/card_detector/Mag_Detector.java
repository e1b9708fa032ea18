/*
 * Polls the magnetic-stripe reader until a swipe yields non-empty track 2 data. It then returns
 * that data and flags MAG in the shared read-type helper for the contactless poller to see. This
 * lazily created singleton needs init before polling and is stopped from another thread through
 * stop_polling.
 */
package com.weltevan.absemv.absemv_engine.PAX.card_detector;

import android.util.Log;

import com.pax.dal.IDAL;
import com.pax.dal.IMag;
import com.pax.dal.entity.EReaderType;
import com.pax.dal.entity.TrackData;
import com.pax.dal.exceptions.MagDevException;

public class Mag_Detector {

    private static final String TAG = "Mag_Detector";
    private IDAL m_dal;
    private IMag m_mag;
    private int m_timeout;
    private volatile boolean m_stop = false;

    private static class LazyHolder
    {
        public static final Mag_Detector INSTANCE = new Mag_Detector();
    }

    private Mag_Detector(){
    }

    public static Mag_Detector getInstance() {
        return LazyHolder.INSTANCE;
    }

    public void init(int timeout, IDAL dal){
        this.m_timeout = timeout;
        m_dal = dal;
        m_mag = m_dal.getMag();
    }


    public void close_reader()
    {
        try {
            m_mag.close();
            Log.i(TAG,"MAG reader closed");
        }
        catch (Exception ex){
            Log.e(TAG,ex.getMessage());
        }
    }

    public Detect_Card_Result polling(EReaderType readType){

        Log.i(TAG,"Mag polling started");
        m_stop = false;

        Detect_Card_Result result = new Detect_Card_Result();

        //Mag Opening
        byte ulReadType = readType.getEReaderType();
        // Without the stripe bit, the reader is not touched and the fresh result is returned as
        // built.
        if((ulReadType & EReaderType.MAG.getEReaderType()) == EReaderType.MAG.getEReaderType()) {
            try{
                // Close, open and reset run in that order so each session starts on a freshly
                // opened reader. Any failure returns INIT_FAILED.
                m_mag.close();
                 m_mag.open();
                m_mag.reset();
                Log.i(TAG,"MAG Opened");

            }
            catch (MagDevException ex){
                Log.w(TAG,ex.getMessage());
                result.setRetCode(Detect_Card_Result.ERetCode.INIT_FAILED);
                result.setReadType(EReaderType.MAG);
                return result;
            }
            while (!m_stop) {
                try {
                    //Handle mag reading
					if((ulReadType & EReaderType.MAG.getEReaderType()) == EReaderType.MAG.getEReaderType()) {
						if (m_mag.isSwiped()) {
							//Got swipe
							try {
								TrackData trackData;
								trackData = m_mag.read();
								// A swipe with missing or empty track 2 is logged and ignored, and
								// polling waits for another swipe.
								if (trackData.getTrack2() != null && !trackData.getTrack2().isEmpty()) {
									result.setRetCode(Detect_Card_Result.ERetCode.OK);
									result.setReadType(EReaderType.MAG);
									result.setTrack2(trackData.getTrack2());

									Read_Type_Helper.getInstance().setReadType(EReaderType.MAG.getEReaderType());
									return result;
								} else {
									Log.i(TAG, "track2 data is null");
								}
							} catch (Exception ex) {
								// This catch also takes a MagDevException from read. Only an error
								// from isSwiped reaches the outer handler, which ends polling with
								// ERR_OTHER.
								Log.e(TAG, "PAX mag read exception" + ex.getMessage());
							}
						}
                    }
                    else{
                        Log.w(TAG,"read type not contain mag");
                    }
                } catch (MagDevException ex) {
                    Log.e(TAG, "MSr error " + ex.getMessage());
                    result.setRetCode(Detect_Card_Result.ERetCode.ERR_OTHER);
                    // Unlike the other exits, this one reports the requested type, which may
                    // combine several readers.
                    result.setReadType(readType);
                    return result;
                }
            }

            Log.i(TAG,"Out of Mag polling loop");
            // On stop the reader is closed here. A close failure turns the result into INIT_FAILED
            // instead of CANCELLED.
            try {
                m_mag.close();
                Log.i(TAG,"MAG reader closed");
            }
            catch (MagDevException ex){
                Log.w(TAG,ex.getMessage());
                result.setRetCode(Detect_Card_Result.ERetCode.INIT_FAILED);
                result.setReadType(EReaderType.MAG);
                return result;
            }

            result.setRetCode(Detect_Card_Result.ERetCode.CANCELLED);
        }
        else{
            Log.w(TAG,"read type not contain mag");
        }
        return result;
    }

    public void stop_polling(){
        m_stop = true;
        Log.i(TAG,"Mag polling stopped");
    }

}
