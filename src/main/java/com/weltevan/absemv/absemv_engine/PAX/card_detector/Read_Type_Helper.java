/*
 * Holds one process-wide reader-type byte that the chip and stripe pollers set on a win and the
 * contactless poller reads.
 */
package com.weltevan.absemv.absemv_engine.PAX.card_detector;

import com.pax.dal.entity.EReaderType;

public class Read_Type_Helper {

    /**
     * Volatile so a write from one poller thread is seen by the others.
     */
    private volatile Byte readType;

    private static class LazyHolder
    {
        public static final Read_Type_Helper INSTANCE = new Read_Type_Helper();
    }

    public static Read_Type_Helper getInstance() {
        return LazyHolder.INSTANCE;
    }

    private Read_Type_Helper(){
        readType = EReaderType.DEFAULT.getEReaderType();
    }

    public void setReadType(Byte readType){
        this.readType = readType;
    }

    public Byte getReadType(){
        return this.readType;
    }
}
