// Stand-in for the PAX DAL barcode scanner interface (com.pax.dal.IScanner); members called by the project only.
package com.pax.dal;

import com.pax.dal.entity.ScanResult;

public interface IScanner {
    void open();

    void close();

    void setContinuousTimes(int times);

    void setContinuousInterval(int intervalMs);

    void setFlashOn(boolean on);

    void setTimeOut(int timeOut);

    void start(IScanListener listener);

    interface IScanListener {
        void onRead(ScanResult result);

        void onFinish();

        void onCancel();
    }
}
