/*
 * Presents choices as a dialog of stacked buttons plus a red cancel button. The chosen index goes
 * to the subclass through onChoose, and a cancel press goes to an optional listener. Construction
 * posts dialog creation to the UI thread, and show and hide post their work there too. Because
 * posts run in order, a show made after construction finds the dialog already built. The dialog is
 * non-cancelable, so the back key does not close it.
 */
package Mobile.Android;

import Mobile.POS.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltevan.absemv.absemv_engine.Abstract_Listener;

import java.util.ArrayList;

public abstract class Dialog_EMV_Dynamic_Menu {

    private static final String TAG = "AbsEmv_Engine";

    Activity activity;
    AlertDialog dialog;
    View sview;

    public String Title;
    public String Message;
    public Abstract_Listener CancelListener;

    public Dialog_EMV_Dynamic_Menu(Activity activity) {
        this.activity = activity;
        Setup();
    }

    private void Setup() {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                LayoutInflater inflater = activity.getLayoutInflater();

                sview = inflater.inflate(R.layout.emv_dialog_dynamic_menu, null);
                builder.setView(sview);

                dialog = builder.create();
                dialog.setCancelable(false);

            }
        });

    }

    /**
     * Called on the UI thread by show, right before the dialog appears.
     */
    private void build_menu(final String title, final ArrayList<String> options) {

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextView T_title = sview.findViewById(R.id.Title);
        T_title.setText(title);

        LinearLayout L_menu = sview.findViewById(R.id.dynamic_menu);

        for(int i = 0 ; i < options.size() ; i++) {

            Button B_option = (Button)activity.getLayoutInflater().inflate(R.layout.dynamic_menu_button, null);

            B_option.setText(options.get(i));
            // Each button is tagged with its list position, so options [A, B] tag A with 0 and B
            // with 1, matching what onChoose receives.
            B_option.setTag(i);

            LinearLayout.LayoutParams LL_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A 25-pixel gap separates the option buttons; the cancel button below gets no bottom
            // margin.
            LL_lp.bottomMargin = 25;

            B_option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unboxes the Integer tag set above back into the option index.
                    int option_index = (int)v.getTag();
                    onChoose(option_index);
                }
            });

            L_menu.addView(B_option, LL_lp);

        }

        // The cancel button is appended last and swaps the inflated default background for the red
        // oval.
        Button B_option = (Button)activity.getLayoutInflater().inflate(R.layout.dynamic_menu_button, null);

        B_option.setText("ביטול");
        B_option.setBackgroundResource(R.drawable.buttonshape_oval_red);

        LinearLayout.LayoutParams LL_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        B_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, the cancel button does nothing and the dialog stays open.
                if(CancelListener != null)
                {
                    CancelListener.onCall(null);
                }
            }
        });

        L_menu.addView(B_option, LL_lp);

    }

    /**
     * Receives the zero-based option index on the UI thread; choosing an option does not dismiss
     * the dialog.
     */
    public abstract void onChoose(int selected_option);

    public void SetCancelListener(Abstract_Listener listener){
        // A null listener is ignored, leaving any earlier one in place.
        if(listener != null)
        {
            CancelListener = listener;
        }
    }

    public void show(final String title, final ArrayList<String> options) {

        Log.d("SHOW_DIALOG", "EMV_Dynamic_Menu");
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                build_menu(title, options);
                dialog.show();
            }
        });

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
