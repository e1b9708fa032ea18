/*
 * Base PIN pad: display, prompt and beep work on the Android side, and every other IPinpad method
 * is a stub that returns null or 0 or does nothing until a subclass overrides it. Display and
 * prompt post local broadcasts carrying the message lines, so receivers registered elsewhere in
 * the same app draw the screen; both need init to have stored a Context first. A null return from
 * a stub reaches BaseCommand.getResponse as a null JSON result.
 */
package il.co.elvevia.spi.modubridge.pinpad;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import il.co.elvevia.spi.UIButton;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public abstract class BasePINPad implements IPinpad {

    private final String TAG = "BasePINPad";

    /**
     * Set only by init and null until then, yet both broadcast calls need it.
     */
    protected Context context;

    public BasePINPad() {
        super();
    }

    public void init(Context context) {
        this.context = context;
    }

    @Override
    public String getVersion() {
        // Same fixed version string for every subclass unless overridden.
        return "1.2302.0";
    }

    @Override
    public void displayMessage(final ArrayList<String> message) {
        Intent intent = new Intent("il.co.elvevia.spi.display");
        intent.putExtra("messages", message);
        // LocalBroadcastManager delivers only inside this app's process and returns at once;
        // getInstance dereferences the context, so it fails with a NullPointerException if init
        // was not called.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public Response displayPrompt(final ArrayList<String> message, ArrayList<UIButton> buttons) {
        Intent intent = new Intent("il.co.elvevia.spi.prompt");
        intent.putExtra("messages", message);
        intent.putParcelableArrayListExtra("buttons", buttons);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        // Returns OK right after posting the broadcast; it does not wait for a button press.
        return Response.OK;
    }

    @Override
    public Response beep() {
        // Volume 100 is the top of ToneGenerator's 0 to 100 range.
        var gen = new ToneGenerator(AudioManager.STREAM_MUSIC, 100);
        gen.startTone(93, 200);
        // startTone plays asynchronously, so OK comes back while the 200 ms tone is still
        // sounding.
        return Response.OK;
    }


    /*
     * Pad String with prepended zeros
     * @param s Input string to pad
     * @param n Expected length with zero padding
     * @return String
     */
    protected static String padLeftZeros(String s, int n) {
        // A string already n or more characters long comes back unchanged, never truncated; a null
        // s throws.
        if (s.length() >= n)
            return s;
        StringBuilder sb = new StringBuilder();
        // Appends n minus s.length() zeros: padLeftZeros("42", 5) appends three, giving "00042".
        while (sb.length() < n - s.length()) {
            sb.append('0');
        }
        sb.append(s);

        return sb.toString();
    }

    // NotImplemented Methods
    @Override
    public Response appendStream(ByteBuffer data) { return null; }

    /**
     * Each stub from here on returns null for objects, 0 for ints, or does nothing, so null means
     * this class has no implementation and is distinct from every Response value.
     */
    @Override
    public Response cancelTransaction() { return null; }

    @Override
    public Response clearAID(ArrayList<String> data) { return null; }

    @Override
    public Response clearCAKey(ArrayList<String> data)  { return null; }

    @Override
    public Response clearContactlessAID(ArrayList<String> data) { return null; }

    @Override
    public Response clearScreen() { return null; }

    @Override
    public String decrypt(String data)  { return null; }

    @Override
    public Response deleteEncryptionKey(ArrayList<String> keys)  {return null;}

    @Override
    public Response displayMenu(String title, ArrayList<String> entries) {return null;}

    @Override
    public Response doTransaction(TerminalDecision terminalDecision, Map<String, String> tlvData) {return null;}

    @Override
    public String encrypt(String data) {return null;}

    @Override
    public Response endStream() {return null;}

    @Override
    public Response endTransaction(Map<String, String> tlvData)  {return null;}

    @Override
    public ArrayList<String> getApplicationSelectionEntries()
    {
        return null;
    }

    @Override
    public String getDialogData() {return null;}

    @Override
    public PinPadInfo getInfo() {return null;}

    @Override
    public String getKSN() {return null;}

    /*
 * Returns Last N lines of pin pad log messages
 * @param size Number of messages to return
 *
 * @return ArrayList<String>
 */
    @Override
    public ArrayList<String> getLogMessages(int size) {return null;}

    /**
     * Returns 0, which a caller cannot tell apart from a real selection of index 0.
     */
    @Override
    public int getMenuSelection() {return 0;}

    @Override
    public String getPINBlock() {return null;}

    @Override
    public GetStatusResponse getStatus() {return null;}

    @Override
    public ArrayList<String> getTransactionData(ArrayList<String> tags) {return null;}

    @Override
    public UIButton getUserInput() {return null;}

    @Override
    public String isKeyExist(ArrayList<String> keys) {return null;}

    @Override
    public String mac(String data) {return null;}

    public void reset() {
    }

    @Override
    public Response setContactlessTerminalParameter(ArrayList<TerminalParams> terminalParams) {return null;}

    /*
 * Set terminal date on Pin Pad
 *
 * @param date Date/Time to set
 */
    @Override
    public void setDateTime(Date date) { }

    @Override
    public Response setLCRParameters(String LCRCounterlimit, ArrayList<String> dolDebitBINs, ArrayList<String> EFTPOSAIDs, boolean LCRalwaysOnline)
    {
        return null;
    }

    @Override
    public Response setLocale(SupportedLocale locale) {return null;}

    @Override
    public void setLogLevel(PinpadLogLevel level) { }

    @Override
    public Response setSelectedApp(int index) {return null;}

    /**
     * Not declared by IPinpad, so it is reachable only through a BasePINPad or subclass reference.
     */
    public void setTerminalBehaviour(long transactionTimeoutInSeconds, boolean mobileCVMSupported)  { }

    @Override
    public Response setTerminalParameter(ArrayList<TerminalParams> terminalParams) {return null;}

    @Override
    public Response startDialog(DialogHeaderID headerID, int timeoutInSeconds) {return null;}

    @Override
    public Response startStream() {return null;}

    @Override
    public Response startTransaction(StartTransactionData data)  {return null;}

    @Override
    public Response updateAID(ArrayList<AID> aidList) {return null;}

    @Override
    public Response updateCAKey(ArrayList<RID> keys) {return null;}

    @Override
    public Response updateContactlessAID(ArrayList<AID> aidList) {return null;}
}
