// Stand-in for a brirara device service AIDL data class (com.brirara.apiservice.aidl.emv.ECCardLog).
package com.brirara.apiservice.aidl.emv;

/**
 * One electronic cash log entry of a card.
 */
public class ECCardLog {
}
