/*
 * Adapts a payment service to the BasePINPad interface as a lazily created single instance. init
 * must run first: it connects to the service and blocks until the connection is up, then registers
 * the app and listens for local broadcasts. startTransaction resets the shared status and asks the
 * payment interface to authorize. The authorization callback copies magnetic-stripe track data
 * into transactionData and updates the status that getStatus returns, and getTransactionData reads
 * those values back by key. cancelTransaction stops polling and returns the status to idle.
 */
package il.co.elvevia.spi.modubridge.pinpad.vposm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nayax.vpos_media_service_api.api_t;
import com.nayax.vpos_media_service_api.payment_t;
import com.nayax.vpos_media_service_sdk.authorization_details_t;
import com.nayax.vpos_media_service_sdk.authorization_request_t;
import com.nayax.vpos_media_service_sdk.authorization_response_t;

import il.co.elvevia.spi.UIButton;
import il.co.elvevia.spi.modubridge.pinpad.BasePINPad;
import il.co.elvevia.spi.modubridge.pinpad.DialogStatus;
import il.co.elvevia.spi.modubridge.pinpad.ErrorDevice;
import il.co.elvevia.spi.modubridge.pinpad.GetStatusResponse;
import il.co.elvevia.spi.modubridge.pinpad.MP3Error;
import il.co.elvevia.spi.modubridge.pinpad.PinEntryMessage;
import il.co.elvevia.spi.modubridge.pinpad.PinPadInfo;
import il.co.elvevia.spi.modubridge.pinpad.Response;
import il.co.elvevia.spi.modubridge.pinpad.StartTransactionData;
import il.co.elvevia.spi.modubridge.pinpad.TerminalStatus;
import il.co.elvevia.spi.modubridge.pinpad.TransactionStatus;
import il.co.elvevia.spi.modubridge.pinpad.UIStatus;
import il.co.elvevia.spi.modubridge.pinpad.util.MP3Log;

import java.util.ArrayList;

public class VPOSPinpad extends BasePINPad {

    /**
     * Handles the two local actions registered in init; the event action stops card polling and
     * marks the terminal as being in a transaction.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // Get extra data included in the Intent
            switch (intent.getAction()) {
                case "il.co.elvevia.spi.applicationSelected":
                    int selection = intent.getIntExtra("selection", 0);
                    break;
                case "il.co.elvevia.spi.event":
                    vposApi.payment.stop_polling();
                    pinpadStatus.setTerminalStatus(TerminalStatus.TRANSACTION);
                    break;
            }
        }
    };
    /**
     * This one status object is changed in place by every method and callback and is returned
     * directly by getStatus, so a caller holding it sees later changes.
     */
    private volatile GetStatusResponse pinpadStatus = new GetStatusResponse(TerminalStatus.IDLE, TransactionStatus.IDLE, UIStatus.IDLE,
            false, 0, PinEntryMessage.MP3PINSTATUS_NONE, ErrorDevice.NONE, MP3Error.MP3ERROR_NONE, false, false, false, DialogStatus.IDLE);
    private volatile TransactionData transactionData = new TransactionData();

    private VPOSPinpad() {
        MP3Log.info("Pinpad created");
    }

    private static VPOSPinpad instnace;

    /**
     * Creates the instance on the first call and returns that same instance on later calls.
     */
    public static VPOSPinpad getInstance() {
        if (instnace == null) {
            instnace = new VPOSPinpad();
        }
        return instnace;
    }

    private api_t vposApi;

    @Override
    public void init(Context context) {

        super.init(context);

        vposApi = new api_t(context);

        MP3Log.info("Connecting to POS SDK");
        vposApi.start();

        // Polls every 50 ms with no time limit, so init blocks its thread until the service
        // connects; an interrupt is only printed, and the loop keeps waiting.
        while (!vposApi.is_connected()) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        MP3Log.info("Connected to POS SDK");
        vposApi.register_app(context.getPackageName(), "123");


        IntentFilter filter = new IntentFilter();
        filter.addAction("il.co.elvevia.spi.event");
        filter.addAction("il.co.elvevia.spi.applicationSelected");
        // The receiver is registered only after vposApi is assigned, because the event handler
        // calls into it.
        LocalBroadcastManager.getInstance(this.context).registerReceiver(mMessageReceiver, filter);

        MP3Log.info("Init completed");
    }

    @Override
    public GetStatusResponse getStatus() {
        return pinpadStatus;
    }

    @Override
    public PinPadInfo getInfo() {
        return new PinPadInfo("NAYAX", "VPOSM", "todo", "todo", true, true, true);
    }

    @Override
    public Response startTransaction(StartTransactionData startTransactionData) {
        MP3Log.info("", "startTransaction: inside");

        // The status is reset before the payment-interface check, so a FAIL return still leaves
        // the terminal marked as in a transaction.
        pinpadStatus.setTransactionStatus(TransactionStatus.WAIT);
        pinpadStatus.setTerminalStatus(TerminalStatus.TRANSACTION);
        pinpadStatus.setLastError(MP3Error.MP3ERROR_NONE);

        pinpadStatus.setMsrSwiped(false);
        pinpadStatus.setContactlessInField(false);

        transactionData.clear();

        if (vposApi.payment == null) {
            MP3Log.err("", "no payment interface");
            return Response.FAIL;
        }

        // Of the callbacks in the events object, only authorization changes pinpadStatus or
        // transactionData; the other two only log.
        boolean result = vposApi.payment.authorize(
                100,
                840,
                60,
                new ArrayList<>(),
                4,
                null,
                new payment_t.events_i() {

                    @Override
                    public void on_card_detected(int reader_type, String nfc_serial, byte[] atr, byte[] emv_tags,
                                                 byte[] msr_tracks) {
                        MP3Log.info("card detected ??");
                    }

                    @Override
                    public void on_transaction_complete(String response_code, int response_id, String vas, authorization_details_t details, int auth_time_ms) {
                        MP3Log.info("on transaction complete inside");
                    }

                    @Override
                    public authorization_response_t authorization(authorization_request_t auth_request) {

                        // 0xDFA523 holds track 1, 0xDF22 holds track 2
                        if (auth_request.getCard_transaction_data().containsKey(0x00DFA523) && auth_request.getCard_transaction_data().containsKey(0x0000DF22)) {
                            // Track bytes are decoded with the platform default charset; a track
                            // wrapped in the ';' start and '?' end sentinels has them removed, so
                            // ";1234=5678?" becomes "1234=5678".
                            String msrTrack2 = new String((byte[]) auth_request.getCard_transaction_data().get(0x0000DF22));

                            if (msrTrack2.length() > 1
                                    && msrTrack2.charAt(0) == ';'
                                    && msrTrack2.charAt(msrTrack2.length() - 1) == '?') {
                                msrTrack2 = msrTrack2.substring(1, msrTrack2.length() - 1);
                            }

                            // TransactionData.put lowercases these keys, so callers of
                            // getTransactionData may ask for "msrTrack2" in any letter case.
                            transactionData.put("9f39", "02");
                            transactionData.put("msrTrack2", msrTrack2);
                            transactionData.put("msrTrack1", new String((byte[]) auth_request.getCard_transaction_data().get(0x00DFA523)));
                            pinpadStatus.setTransactionStatus(TransactionStatus.READ);
                            pinpadStatus.setMsrSwiped(true);
                            MP3Log.info("track2 read completed");
                        } else {
                            // Without both tracks, the transaction status returns to IDLE with a
                            // general error, while the terminal status stays TRANSACTION.
                            pinpadStatus.setTransactionStatus(TransactionStatus.IDLE);
                            pinpadStatus.setLastError(MP3Error.MP3ERROR_GENERAL);
                            MP3Log.err("", "No tr1/tr2 tags exists");
                        }
                        // An empty response object is returned in both branches.
                        return new authorization_response_t();
                    }
                }
        );

        MP3Log.info("start completed with result " + result);

        return result ? Response.OK : Response.FAIL;
    }

    @Override
    public ArrayList<String> getTransactionData(ArrayList<String> keysToGet) {
        ArrayList<String> data = new ArrayList<>();
        for (String it : keysToGet) {
            data.add(transactionData.optTag(it));
        }
        return data;
    }

    @Override
    public Response cancelTransaction() {
        MP3Log.info("cancel transaction inside");
        // Requires init to have run and the payment interface to exist, because payment is used
        // here without the null check that startTransaction makes.
        vposApi.payment.stop_polling();
        pinpadStatus.setMsrSwiped(false);
        pinpadStatus.setContactlessInField(false);

        pinpadStatus.setTransactionStatus(TransactionStatus.IDLE);
        pinpadStatus.setTerminalStatus(TerminalStatus.IDLE);
        pinpadStatus.setLastError(MP3Error.MP3ERROR_NONE);
        return Response.OK;
    }

    @Override
    public UIButton getUserInput() {
        // Always reports CANCEL, whatever prompt is showing.
        return UIButton.CANCEL;
    }

    @Override
    public Response displayPrompt(ArrayList<String> promptsList, ArrayList<UIButton> optionsList) {
        // The terminal status becomes PROMPT before the base implementation runs, and nothing in
        // this method resets it.
        pinpadStatus.setTerminalStatus(TerminalStatus.PROMPT);
        return super.displayPrompt(promptsList, optionsList);
    }
}
