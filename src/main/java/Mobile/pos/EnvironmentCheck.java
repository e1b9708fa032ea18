/*
 * Wraps the root, debug and hook detectors as plain booleans for the core's context. Each detector
 * is handed the sentinel OK and returns it when its check finds nothing. Every method therefore
 * starts from true and flips to false only on an exact match, so any other return value is
 * reported as detected. isDebugMode joins the three debug checks with a short-circuit OR.
 */
package mobile.pos;

import Mobile.Android.AccuPOSCore;

import com.guardsquare.dexguard.runtime.detection.DebugDetector;
import com.guardsquare.dexguard.runtime.detection.HookDetector;
import com.guardsquare.dexguard.runtime.detection.RootDetector;

/**
 * Runtime environment checks using the DexGuard detectors.
 * Each detector returns the OK value when the check passes.
 */
public class EnvironmentCheck {
    AccuPOSCore program;

    /**
     * Only equality with the value a detector returns matters here.
     */
    final int OK = 999;

    public EnvironmentCheck (AccuPOSCore program) {
        this.program = program;
    }

    public boolean isRooted() {
        boolean retVal = true;
        int result = RootDetector.isDeviceRooted(program.getContext(), OK);

        if (result == OK) {
            retVal = false;
        }
        return retVal;
    }

    public boolean isDebugMode() {
        return (isDebuggable() || isDebuggerConnected() || isSignedWithDebugKey());
    }

    public boolean isDebuggable() {
        boolean retVal = true;
        int result = DebugDetector.isDebuggable(program.getContext(), OK);

        if (result == OK) {
            retVal = false;
        }
        return retVal;
    }

    public boolean isDebuggerConnected() {
        boolean retVal = true;
        int result = DebugDetector.isDebuggerConnected(OK);

        if (result == OK) {
            retVal = false;
        }
        return retVal;
    }

    public boolean isSignedWithDebugKey() {
        boolean retVal = true;
        int result = DebugDetector.isSignedWithDebugKey(program.getContext(), OK);

        if (result == OK) {
            retVal = false;
        }
        return retVal;
    }

    public boolean isApplicationHooked() {
        boolean retVal = true;
        int result = HookDetector.isApplicationHooked(OK);

        if (result == OK) {
            retVal = false;
        }
        return retVal;
    }
}
