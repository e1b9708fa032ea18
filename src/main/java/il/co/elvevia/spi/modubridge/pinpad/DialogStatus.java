/*
 * Dialog progress held in GetStatusResponse; mapped as lowercase names like "in_progress".
 */
package il.co.elvevia.spi.modubridge.pinpad;

public enum DialogStatus {
    IDLE,
    IN_PROGRESS,
    COMPLETED
}
