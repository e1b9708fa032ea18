/*
 * Shows a non-cancelable instruction dialog with a title, then either a message or a progress
 * spinner, plus optional OK and Cancel buttons wired to listeners. Setup, show, update and hide
 * post their view work to the activity's UI thread. Title, Message and dialog_id record the last
 * values passed in. update changes the text of a dialog already shown without rebinding its
 * buttons. The Set*Listener methods touch views directly on the calling thread, so they need the
 * posted setup to have run first.
 */
package Mobile.Android;

import Mobile.POS.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.weltevan.absemv.absemv_engine.Abstract_Listener;

public class LorneLiaEMVInstructionsDialog {

    private static final String TAG = "LorneLiaEMVInstructionsDialog";

    AccuPOSCore program;
    Activity activity;
    AlertDialog dialog;
    View sview;
    /**
     * Caller-supplied id recorded by show and update.
     */
    int dialog_id;

    public String Title;
    public String Message;
    public Abstract_Listener CancelListener;
    public Abstract_Listener OkListener;

    public LorneLiaEMVInstructionsDialog(AccuPOSCore program) {
        this.program = program;
        this.activity = program.getActivity();
        Setup();
    }

    private void Setup() {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                LayoutInflater inflater = activity.getLayoutInflater();

                sview = inflater.inflate(R.layout.dialog_emv_instructions, null);
                builder.setView(sview);

                dialog = builder.create();
                dialog.setCancelable(false);

            }
        });

    }

    /**
     * Binds the text, the message-or-spinner choice, both button handlers and the back-key
     * handler; show calls it on the UI thread just before displaying.
     */
    private void Handler(final String title, final String message) {

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        ((TextView) sview.findViewById(R.id.Title)).setText(title);
        ((TextView) sview.findViewById(R.id.Message)).setText(message);

        Title = title;
        Message = message;

        // A null or empty message replaces the text with the progress bar, so showing with an
        // empty message renders a waiting state.
        if (message != null && !message.isEmpty()) {
            (sview.findViewById(R.id.Message)).setVisibility(View.VISIBLE);
            (sview.findViewById(R.id.ProgressBar)).setVisibility(View.GONE);
        }
        else{
            (sview.findViewById(R.id.Message)).setVisibility(View.GONE);
            (sview.findViewById(R.id.ProgressBar)).setVisibility(View.VISIBLE);
        }

        sview.findViewById(R.id.BTN_Cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Neither button dismisses the dialog here; within this class only hide does.
                if (CancelListener != null) {
                    CancelListener.onCall(null);
                }
            }
        });

        sview.findViewById(R.id.BTN_Ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (OkListener != null) {
                    OkListener.onCall(null);
                }
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // The back key reports a cancel but returns false, leaving the event unconsumed;
                // because the dialog is non-cancelable, the key itself does not close it.
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {

                    if (CancelListener != null) {
                        CancelListener.onCall(null);
                    }

                }
                return false;
            }
        });

    }

    /**
     * Text changes are posted to the UI thread, while the fields below are set at once on the
     * calling thread, so the fields can hold new values before the screen shows them.
     */
    public void update(int dialog_id, final String Title, final String Message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                ((TextView) sview.findViewById(R.id.Title)).setText(Title);
                ((TextView) sview.findViewById(R.id.Message)).setText(Message);

                if (Message != null && !Message.isEmpty()) {
                    (sview.findViewById(R.id.Message)).setVisibility(View.VISIBLE);
                    (sview.findViewById(R.id.ProgressBar)).setVisibility(View.GONE);
                }
                else{
                    (sview.findViewById(R.id.Message)).setVisibility(View.GONE);
                    (sview.findViewById(R.id.ProgressBar)).setVisibility(View.VISIBLE);
                }

            }
        });

        this.Title = Title;
        this.Message = Message;
        this.dialog_id = dialog_id;

    }

    public void SetCancelListener(Abstract_Listener listener) {
        // Button visibility follows the argument: null hides the button but keeps any listener
        // stored earlier.
        if (listener != null) {
            CancelListener = listener;

            (sview.findViewById(R.id.BTN_Cancel)).setVisibility(View.VISIBLE);

        } else {
            (sview.findViewById(R.id.BTN_Cancel)).setVisibility(View.GONE);
        }
    }

    public void SetOkListener(Abstract_Listener listener) {
        if (listener != null) {
            OkListener = listener;

            (sview.findViewById(R.id.BTN_Ok)).setVisibility(View.VISIBLE);

        } else {
            (sview.findViewById(R.id.BTN_Ok)).setVisibility(View.GONE);
        }
    }

    public void show(int dialog_id, final String Title, final String Message) {

        Log.d("SHOW_DIALOG", "EMV_Instructions");
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Handler(Title, Message);
                dialog.show();
            }
        });

        // Recorded on the calling thread, independent of when the posted show runs.
        this.dialog_id = dialog_id;
    }

    public void hide() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        });
    }

}
