// Stand-in for the PAX DAL printer interface (com.pax.dal.IPrinter); members called by the project only.
package com.pax.dal;

import android.graphics.Bitmap;

public interface IPrinter {
    /** 0 when ready; the project maps 1 busy, 2 out of paper, 3 data format, 4 malfunction, 8 overheating, 9 low voltage. */
    byte getStatus();

    void print(Bitmap bitmap, int option, IPinterListener listener);

    interface IPinterListener {
        void onSucc();

        void onError(int errorCode);
    }
}
