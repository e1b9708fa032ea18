/*
 * Carries PIN entry options as plain fields with getters and setters. Nothing is validated, so
 * every value is stored exactly as given, and a fresh object starts with all ints at zero and all
 * flags false.
 */
package il.co.elvevia.spi.modubridge.pinpad.config;

public class PINSetting{
    /**
     * No unit is fixed here; the value is only stored and returned.
     */
    private int timeOut;
    /**
     * This class does not require minPINLength to be at or below maxPINLength; callers must keep
     * that order themselves.
     */
    private int minPINLength;
    private int maxPINLength;
    /**
     * Kept as a bare int that this class never maps to a format.
     */
    private int pinBlockFormat;
    private boolean isBypass;
    /**
     * The boolean getters use the is-prefix, so isAutoComfirm() reads this field and
     * setAutoComfirm writes it.
     */
    private boolean isAutoComfirm;
    private boolean isFixLayout;
    private boolean isBuzzer;
    private boolean isClearButtonNotCannel;

    public int getTimeOut() {
        return timeOut;
    }

    /**
     * Accepts any int, including zero or negative values.
     */
    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public int getMinPINLength() {
        return minPINLength;
    }

    public void setMinPINLength(int minPINLength) {
        this.minPINLength = minPINLength;
    }

    public int getMaxPINLength() {
        return maxPINLength;
    }

    public void setMaxPINLength(int maxPINLength) {
        this.maxPINLength = maxPINLength;
    }

    public int getPinBlockFormat() {
        return pinBlockFormat;
    }

    public void setPinBlockFormat(int pinBlockFormat) {
        this.pinBlockFormat = pinBlockFormat;
    }

    public boolean isBypass() {
        return isBypass;
    }

    public void setBypass(boolean bypass) {
        isBypass = bypass;
    }

    public boolean isAutoComfirm() {
        return isAutoComfirm;
    }

    public void setAutoComfirm(boolean autoComfirm) {
        isAutoComfirm = autoComfirm;
    }

    public boolean isFixLayout() {
        return isFixLayout;
    }

    public void setFixLayout(boolean fixLayout) {
        isFixLayout = fixLayout;
    }

    public boolean isBuzzer() {
        return isBuzzer;
    }

    public void setBuzzer(boolean buzzer) {
        isBuzzer = buzzer;
    }

    public boolean isClearButtonNotCannel() {
        return isClearButtonNotCannel;
    }

    public void setClearButtonNotCannel(boolean clearButtonNotCannel) {
        isClearButtonNotCannel = clearButtonNotCannel;
    }

    @Override
    public String toString() {
        // Prints every field, and since no PIN value is held here, the output can go to logs.
        return "PINSetting{" +
                "timeOut=" + timeOut +
                ", minPINLength=" + minPINLength +
                ", maxPINLength=" + maxPINLength +
                ", pinBlockFormat=" + pinBlockFormat +
                ", isBypass=" + isBypass +
                ", isAutoComfirm=" + isAutoComfirm +
                ", isFixLayout=" + isFixLayout +
                ", isBuzzer=" + isBuzzer +
                ", isClearButtonNotCannel=" + isClearButtonNotCannel +
                '}';
    }
}
