// Stand-in for the terminal maker's secure element manager (android.device.SEManager): no secure keypad and no beeper behind it.
package android.device;

import android.os.Bundle;
import android.os.IInputActionListener;

/**
 * Secure element: PIN block entry on the secure keypad and the beeper. No secure element is
 * behind this stand-in: getPinBlockEx answers -1 and never calls the listener, and setBeeper
 * does nothing.
 */
public class SEManager {

    public int getPinBlockEx(Bundle param, IInputActionListener listener) {
        return -1;
    }

    public void setBeeper(int count, int frequency, int durationMs) {
    }
}
