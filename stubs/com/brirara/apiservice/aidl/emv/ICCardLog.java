// Stand-in for a brirara device service AIDL data class (com.brirara.apiservice.aidl.emv.ICCardLog).
package com.brirara.apiservice.aidl.emv;

/**
 * One transaction log entry of a chip card.
 */
public class ICCardLog {
}
