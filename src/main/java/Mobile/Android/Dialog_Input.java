/*
 * Shows a reusable number-entry pop-up whose layout is inflated once, in the constructor, and set
 * up again on every show call. show moves to the UI thread, where prepare_dialog sets the title,
 * hint, input type and optional length limit and binds the Enter-key, OK and Cancel handlers
 * before the dialog appears. Non-empty input sent by Enter or OK, or a Cancel press, dismisses the
 * dialog and reports to the listener with the ENTER or CANCEL button code and the dialog id last
 * passed to show. When a digit count is given, this call's watcher shows OK only while the text
 * has exactly that length.
 */
package Mobile.Android;

import Mobile.POS.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.weltevan.absemv.absemv_engine.IOption_Select_Event;
import com.weltevan.absemv.absemv_engine.UI_Button;

public class Dialog_Input {
	AlertDialog dialog;
	View sview;
	Activity activity;
	/**
	 * Overwritten by every prepare_dialog call, and the handlers read this field rather than their
	 * own parameter, so every reply carries the id from the most recent show.
	 */
	int dialog_id;
	/**
	 * A value of -1 means no length filter is applied and the OK button is never toggled by this
	 * call's watcher.
	 */
	int num_digits;
	  
	//======================================CONSTRUCTOR
	public	Dialog_Input(Activity _activity) {
		activity=_activity;
		Setup();
	}
	
	/**
	 * Runs once per instance, so every later show reuses the same inflated view and dialog;
	 * anything set on sview stays until prepare_dialog sets it again.
	 */
	private void Setup() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		LayoutInflater inflater = activity.getLayoutInflater();
		sview = inflater.inflate(R.layout.dialog_input, null);
		builder.setView(sview);
		dialog = builder.create();
	}
	
	private void prepare_dialog(final int _dialog_id,String Title, String hint, 
			final int _num_digits, int _type, final IOption_Select_Event response_listener) {
		// Replaces the window's default background with a transparent one, so only the inflated
		// layout is drawn.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		num_digits=_num_digits;
		dialog_id=_dialog_id;
		((TextView)sview.findViewById(R.id.Title)).setText(Title);
		((EditText)sview.findViewById(R.id.Input)).setHint(hint);
		((EditText)sview.findViewById(R.id.Input)).setInputType(InputType.TYPE_CLASS_NUMBER|_type);
		if (num_digits!=-1)
			((EditText)sview.findViewById(R.id.Input)).setFilters(new InputFilter[] {new InputFilter.LengthFilter(num_digits)});
		
		((EditText)sview.findViewById(R.id.Input)).setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME_NULL is the action id sent for a plain Enter key rather than an IME action
				// button; returning false lets the view still run its default handling.
				if (actionId==EditorInfo.IME_NULL) {
					if (response_listener!=null){
						String input=((EditText)sview.findViewById(R.id.Input)).getText().toString();
						// Empty text is ignored and the dialog stays open.
						if (!input.equals("")) {
							// Called from the UI thread, hide's runOnUiThread runs at once, so the
							// dialog is already dismissed when the listener runs and may open
							// another one.
							hide();
							response_listener.on_button_selection(UI_Button.ENTER_BUTTON,dialog_id,input);
						}
					}
				}
				return false;
			}
		});
		
		// Each call adds another watcher, bound to the digit count it was created with
		((EditText)sview.findViewById(R.id.Input)).addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
				// With -1 this watcher does nothing, so OK stays hidden from the setup below
				// unless another watcher changes it, and Enter is then the way to submit.
				if (_num_digits!=-1) {
					if (arg0!=null) {
						// Example with a digit count of 4: after "123" OK is disabled and gone,
						// and after "1234" it is enabled and visible; the LengthFilter stops a
						// fifth digit, so the text never grows past the target.
						if (arg0.length()==_num_digits){
							sview.findViewById(R.id.BTN_Ok).setEnabled(true);
							sview.findViewById(R.id.BTN_Ok).setVisibility(View.VISIBLE);
						}
						else {
							sview.findViewById(R.id.BTN_Ok).setEnabled(false);
							sview.findViewById(R.id.BTN_Ok).setVisibility(View.GONE);
						}
					}
					else {
						sview.findViewById(R.id.BTN_Ok).setEnabled(false);
						sview.findViewById(R.id.BTN_Ok).setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {}
			
		});
		
		
		{
			sview.findViewById(R.id.BTN_Cancel).setVisibility(View.VISIBLE);
			sview.findViewById(R.id.BTN_Cancel).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Cancel reports null as the input, after the dismiss.
					hide();
					if (response_listener!=null)
						response_listener.on_button_selection(UI_Button.CANCEL_BUTTON,dialog_id,null);
				}
			});
		}
		{
			// OK starts hidden on each show and only appears once a watcher sees the required
			// length.
			sview.findViewById(R.id.BTN_Ok).setVisibility(View.GONE);
			sview.findViewById(R.id.BTN_Ok).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (response_listener!=null){
						String input=((EditText)sview.findViewById(R.id.Input)).getText().toString();
						if (!input.equals("")) {
							hide();
							response_listener.on_button_selection(UI_Button.ENTER_BUTTON,dialog_id,input);
						}
					}
				}
			});
		}
	}
	
	/**
	 * Sets the whole type without the number class; the next show replaces it again with the
	 * number class plus its own flags.
	 */
	public void setInputType(int _type){
		((EditText)sview.findViewById(R.id.Input)).setInputType(_type);
	}
	
	public void show(final int _dialog_id,final String Title,final String hint, final int _num_digits,final int _type, final IOption_Select_Event response_listener) {
		Log.d("SHOW_DIALOG","Dialog_Input");
		// All view work happens on the UI thread, so show may be called from any thread.
		activity.runOnUiThread(new Runnable() { @Override public void run() {
			prepare_dialog(_dialog_id, Title, hint, _num_digits, _type, response_listener);
			dialog.show();
		}
		});
	}
	
	public void setCancelable(boolean value) {
		dialog.setCancelable(value);
	}
	
	/**
	 * Dismisses on the UI thread; when already on it, the dismiss runs right away instead of being
	 * posted.
	 */
	public void hide () {		
		activity.runOnUiThread(new Runnable() { @Override public void run() {
			
			dialog.dismiss();
			
		}});
	}
	
}
