/*
 * Wraps Android's CountDownTimer so that callers pass seconds instead of milliseconds, and
 * receives the remaining whole seconds through an optional listener that can be set after
 * construction.
 */
package il.co.elvevia.spi.modubridge.pinpad.pax.utils;

import android.os.CountDownTimer;

public class TickTimer extends CountDownTimer {

    private TickTimerListener listener;

    public void setTimeCountListener(TickTimerListener listener) {
        this.listener = listener;
    }

    public TickTimer(long millis, long countDownInterval) {
        // Both arguments are in seconds and are scaled to milliseconds, so TickTimer(30, 1) counts
        // down 30000 ms with a tick every 1000 ms.
        super(millis * 1000, countDownInterval * 1000 );
    }

    @Override
    public void onFinish() {
        if( listener != null) {
            listener.onFinish();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if(listener !=null){
            // Integer division truncates, so 2999 ms left is reported as 2.
            listener.onTick(millisUntilFinished/1000);
        }
    }

    public interface TickTimerListener {
        void onFinish();
        void onTick(long secondsLeft);
    }
}
