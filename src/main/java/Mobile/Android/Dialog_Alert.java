/*
 * Wraps one reusable AlertDialog built from the alert layout; each show fills in the title and
 * message, and the OK button closes it. show, setCancelable and hide each post their work to the
 * activity's UI thread, so they can be called from any thread.
 */
package Mobile.Android;

import Mobile.POS.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class Dialog_Alert {

    Activity activity;
    AlertDialog dialog;
    View sview;

    public Dialog_Alert(Activity mActivity) {

        this.activity = mActivity;

        Setup();

    }

    /**
     * Runs on the constructing thread and inflates the view once; every later show rewrites the
     * same TextViews.
     */
    private void Setup() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        LayoutInflater inflater = this.activity.getLayoutInflater();

        sview = inflater.inflate(R.layout.dialog_alert, null);
        builder.setView(sview);

        dialog = builder.create();

    }

    private void prepare_dialog(String title, String message) {

        // Clears the default dialog window background so only the inflated layout is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // GET OPTION ELEMENTS
        TextView T_title = sview.findViewById(R.id.Title);
        TextView T_message = sview.findViewById(R.id.Message);

        // SET TITLE / MESSAGE
        T_title.setText(title);
        T_message.setText(message);

        // SETUP OK BUTTON
        sview.findViewById(R.id.BTN_Ok).setOnClickListener(view -> hide());

    }

    public void show(final String title, final String msg) {

        Log.d("SHOW_DIALOG", "Dialog_Alert - Title: " + title + " Message: " + msg);

        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                prepare_dialog(title, msg);
                dialog.show();
            }
        });

    }

    public void setCancelable(final boolean is_cancellable){
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.setCancelable(is_cancellable);
            }
        });
    }

    public void hide() {

        Log.d("DISMISS_DIALOG", "Dialog_Alert");
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        });

    }

}
