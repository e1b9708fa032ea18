/*
 * Builds a non-cancelable dialog that shows a title, one button per option string and a cancel
 * button, and reports the index of the tapped option to a subclass through onChoose. The
 * constructor sizes the dialog as a percentage of the screen and calls buildScreen, which creates
 * the layout, title view, cancel button, fonts and cached drawables. show then calls build_menu to
 * add the option buttons and the cancel button under the title, and displays the dialog on the UI
 * thread. onCreate sets the window width and keeps the system bars hidden, and SetCancelListener
 * decides whether the cancel button is visible and what it calls.
 */
package Mobile.Android;

import QuasaLix.Font;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltevan.absemv.absemv_engine.Abstract_Listener;

import java.util.ArrayList;

public abstract class LorneLiaEMVDynamicMenuDialog extends Dialog {

	/**
	 * Holds this same object so the anonymous listeners and runnables can reach the dialog without
	 * qualifying this.
	 */
	Dialog dialog = null;
	AccuPOSCore program;
	Activity activity;

	FrameLayout main = null;
	LinearLayout mainLayout = null;
	TextView titleTextView = null;	
	Button cancelButton = null;
	boolean portrait = false;
	/**
	 * top, left, width and height are percentages of the screen size, turned into pixel values in
	 * the constructor.
	 */
	int top = 10;
	int left = 5;
	int width = 90; // percent of screen
	int height = 80; // percent of screen
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	int pad = 16;
	int screenWidth = 0;
	int screenHeight = 0;
	int textSize;
	Font positiveFont = null;
	Drawable positiveDrawable = null;
	Drawable positiveDrawablePressed = null;
	Drawable cancelDrawable = null;
	Drawable cancelDrawablePressed = null;
	Drawable backGroundDrawable = null;
	/**
	 * Shared by buildScreen and build_menu, and replaced with a new StateListDrawable for every
	 * button, so each button keeps its own instance.
	 */
	StateListDrawable states = null;
	

	/**
	 * Set only by SetCancelListener with a non-null value; passing null later hides the button but
	 * leaves the earlier listener in place.
	 */
	public Abstract_Listener CancelListener;
	public String Title;


	/**
	 * Instantiates the dynamic menu dialog.
	 * 
	 * @param Program AccuPOS AccuPOSCore object
	 */
	public LorneLiaEMVDynamicMenuDialog(AccuPOSCore Program) {

		super(Program.getContext());

		this.program = Program;
		this.activity = this.program.getActivity();

		// Must run before buildScreen calls setContentView, because Android rejects window feature
		// requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		this.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

		// Captured once, so later rotation does not change the screen size or the button font
		// chosen here.
		portrait = this.program.isScreenPortrait();		

		Point p = this.program.getDeviceScreenSize(portrait, true);

		screenWidth = p.x;
		screenHeight = p.y;

		// The division is integer division, so the value is already truncated before Math.round.
		// For a 1080x1920 screen: viewWide = 1080*90/100 = 972, viewHigh = 1920*80/100 = 1536,
		// viewLeft = 54 and viewTop = 192.
		viewWide = Math.round(screenWidth * width / 100);
		viewHigh = Math.round(screenHeight * height / 100);

		viewLeft = Math.round(screenWidth * left / 100);
		viewTop = Math.round(screenHeight * top / 100);

		dialog = this;

		buildScreen();

	}


	/* (non-Javadoc)
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);

		// These flags apply only in full-screen mode, but the flags set at the end of this method
		// apply in every case.
		if (program.isFullScreen()) {
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			this.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
		}

		// Only the width is forced to viewWide; the height stays at the window's own value, so it
		// follows the content.
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = viewWide;
		params.gravity = Gravity.CENTER;
		params.horizontalMargin = 0.0f;
		params.verticalMargin = 0.0f;
		params.horizontalWeight = 1.0f;
		params.verticalWeight = 1.0f;

		dialog.getWindow().setAttributes(params);	

		dialog.setCancelable(false);
		dialog.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );

		View decorView = this.getWindow().getDecorView();
		// Reapplies the hidden-bar flags each time the system bars change, so the bars hide again
		// after the user reveals them.
		decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {

				// Re-apply immersive mode whenever the system bars change
				dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

			}
		});
		decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |  View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
	}

	/**
	 * Together with setCancelable(false), this keeps the back key from closing the menu; it closes
	 * only through the buttons or hide().
	 */
	@Override
	public void onBackPressed() { /* Do Nothing Intentionally */ }


	/**
	 * Implemented by the application program and called from this dialog when the user makes a selection from the options presented to them.
	 * @param selectedValue integer index of the selection from a zero based list of the values passed to show().
	 */
	public abstract void onChoose(int selectedValue);

	/**
	 * Relies on buildScreen having run first, because it uses titleTextView, cancelButton,
	 * positiveFont and the positive drawables created there.
	 */
	private void build_menu(String title, ArrayList<String> options) {

		
		LinearLayout.LayoutParams params = null;
		
		// A fully transparent window background leaves only mainLayout's dialog image visible.
		this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		titleTextView.setText(title);
		
		this.Title =title;

		
		// Replaces the hide() handler that buildScreen set. This handler does not dismiss the
		// dialog itself; it only calls the listener, if one is set.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(LorneLiaEMVDynamicMenuDialog.this.CancelListener != null)
				LorneLiaEMVDynamicMenuDialog.this.CancelListener.onCall(null);
			}
		});
		
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// Each option becomes a button whose tag is its zero-based index, so with options [A, B,
		// C], tapping B calls onChoose(1).
		for(int x=0; x< options.size(); x++){
			
			Button button= new Button(program.getContext());
			button.setTag(x);
			
			
			button.setTextSize(positiveFont.size);
			button.setTypeface(positiveFont.typeface);
			button.setTextColor(program.getTextColor("LORNELIA_EMV_CONFIRM_BUTTON"));
			// The option string is used as a key to getLiteral, and the result is the button's
			// label.
			button.setText(program.getLiteral(options.get(x)));
			
			states = new StateListDrawable();
			states.addState(new int[] {android.R.attr.state_pressed}, positiveDrawablePressed);
			states.addState(new int[] {android.R.attr.state_focused}, positiveDrawable);
			states.addState(new int[] { }, positiveDrawable);
			button.setBackgroundDrawable(states);
			
			// One params object is shared by every option button and the cancel button, so each
			// gets the same 25 px bottom margin.
			params.bottomMargin =25;
			
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					int choice = (Integer)v.getTag();
					onChoose(choice);
				}
			});
			mainLayout.addView(button, params);
		}
		
		// Added last, so cancel sits under the options. When it is GONE it takes no space.
		mainLayout.addView(cancelButton, params);

	}
	
	/**
	 * cancelButton exists from construction, so this can be called before or after show.
	 */
	public void SetCancelListener(Abstract_Listener cancelListener){
		
		if(cancelListener != null){
			this.CancelListener = cancelListener;
			cancelButton.setVisibility(View.VISIBLE);
		}
		else
			cancelButton.setVisibility(View.GONE);
		
		
	}
	
	/**
	 * build_menu runs on the calling thread, and only the show call itself is posted to the UI
	 * thread.
	 */
	public void show(String title, ArrayList<String> options) {
		
		build_menu(title, options);
		Log.d("SHOW_DIALOG", "Dynamic_Menu");

		activity.runOnUiThread(new Runnable(){ public void run(){
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			dialog.show();
			dialog.setCancelable(false); 
		}});
	}

	public void buildScreen() {

		// Vertical space is split into twelfths of viewHigh. For viewHigh 1536 and viewWide 972:
		// allocatedUnit = 128, halfAllocatedUnit = 64, twoAllocatedUnit = 256, and twothirdWidth =
		// (972/3)*2 = 648.
		int allocatedUnit = viewHigh / 12;
		int iconUnit = viewWide / 15;
		int halfAllocatedUnit = allocatedUnit / 2;
		int twoAllocatedUnit = allocatedUnit * 2;
		int twothirdWidth = (viewWide / 3) * 2;

		LinearLayout.LayoutParams mainParams = null;
		LinearLayout.LayoutParams dialogParams = null;
		LinearLayout.LayoutParams messageParams = null;
		LinearLayout.LayoutParams buttonFrameParams = null;
		LinearLayout.LayoutParams buttonOkParams = null;
		LinearLayout.LayoutParams buttonClearParams = null;
		LinearLayout.LayoutParams buttonCancelParams = null;

		// The first call creates the containers and sets them as content; later calls only clear
		// them, so the same views are reused.
		if (main == null) {
			main = new FrameLayout(this.program.getContext());
			main.setFocusable(false);
			mainLayout = new LinearLayout(this.program.getContext());
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			mainLayout.setFocusable(false);
			setContentView(main, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		} else {
			main.removeAllViews();
			mainLayout.removeAllViews();
		}

		dialogParams = new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT);
		dialogParams.setMargins(0, 0, 0, 0);
		dialogParams.gravity = Gravity.CENTER;

		mainParams = new LinearLayout.LayoutParams((viewWide/10)*8, (viewHigh / 12) * 5);
		mainParams.setMargins(0, 0, 0, halfAllocatedUnit);
		mainParams.gravity = Gravity.CENTER;

		messageParams = new LinearLayout.LayoutParams((viewWide/10)*8, FrameLayout.LayoutParams.WRAP_CONTENT);
		messageParams.setMargins(0, 0, 0, 0);
		messageParams.gravity = Gravity.CENTER;

		buttonFrameParams = new LinearLayout.LayoutParams((viewWide / 10) * 8, (halfAllocatedUnit * 3));
		buttonFrameParams.setMargins(0, twoAllocatedUnit, 0, (allocatedUnit * 3));
		buttonFrameParams.gravity = Gravity.CENTER;

		buttonOkParams = new LinearLayout.LayoutParams((halfAllocatedUnit * 3), (halfAllocatedUnit * 3));
		buttonOkParams.setMargins(0,allocatedUnit, 0, (allocatedUnit * 3));
		buttonOkParams.gravity = Gravity.CENTER;

		buttonClearParams = new LinearLayout.LayoutParams(twothirdWidth, twoAllocatedUnit);
		buttonClearParams.setMargins(0, 0, 0, 0);
		buttonClearParams.gravity = Gravity.CENTER;

		buttonCancelParams = new LinearLayout.LayoutParams(twothirdWidth, twoAllocatedUnit);
		buttonCancelParams.setMargins(0, 0, 0, 0);
		buttonCancelParams.gravity = Gravity.CENTER;

		// This checks the orientation at the time of the call, which can differ from the portrait
		// field captured in the constructor.
		if (this.program.isScreenPortrait()) {
			this.program.setPortrait();
		} else {
			this.program.setLandscape();
		}
		
		
		// Create the images to use for the buttons
		if (positiveDrawable == null) {
			positiveDrawable = program.getGraphicImage("CONFIRMATION_CONFIRM_BUTTON", twothirdWidth, twoAllocatedUnit, "");
		}
		
		if (positiveDrawablePressed == null) {
			// The pressed image is derived from the normal image just loaded, so the order of
			// these two steps matters.
			positiveDrawablePressed = program.getPressedStateImage("CONFIRMATION_CONFIRM_BUTTON_DOWN", positiveDrawable, false);
		}
	
		if (cancelDrawable == null) {
			cancelDrawable = program.getGraphicImage("CONFIRMATION_CANCEL_BUTTON", twothirdWidth, twoAllocatedUnit, "");
		}
		
		if (cancelDrawablePressed == null) {
			cancelDrawablePressed = program.getPressedStateImage("CONFIRMATION_CANCEL_BUTTON_DOWN", cancelDrawable, false);
		}
		
		if (titleTextView == null) {
			
			titleTextView = new TextView(this.program.getContext());
			titleTextView.setBackgroundColor(0);
			titleTextView.setTextColor(Color.BLACK);
			titleTextView.setSingleLine(false);
			Font tf = this.program.getFont("NORMAL", "CONFIRMATION_HEADING");
			titleTextView.setTextSize(tf.size);
			titleTextView.setTypeface(tf.typeface);
			titleTextView.setGravity(Gravity.CENTER);
			titleTextView.setId(1001);
			

		}

		// A fresh cancel button is made on every call, while the title view above is created only
		// once and then reused.
		cancelButton = new Button(this.program.getContext());

		states = new StateListDrawable();	
		states.addState(new int[] {android.R.attr.state_pressed}, cancelDrawablePressed);
		states.addState(new int[] {android.R.attr.state_focused}, cancelDrawable);
		states.addState(new int[] { }, cancelDrawable);
		cancelButton.setBackgroundDrawable(states);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hide();
			}
		});
		
		
		// The handheld button font is used when the dialog was constructed in portrait.
		if (portrait) {

			positiveFont = this.program.getFont("NORMAL", "LORNELIA_EMV_BUTTON_HANDHELD");

		} else {

			positiveFont = this.program.getFont("NORMAL", "LORNELIA_EMV_BUTTON");
		}

		cancelButton.setTextSize(positiveFont.size);
		cancelButton.setTypeface(positiveFont.typeface);
		cancelButton.setTextColor(program.getTextColor("LORNELIA_EMV_CANCEL_BUTTON"));
		cancelButton.setText(program.getLiteral("Cancel"));

		// This replaces the earlier messageParams. The title gets 776 x 448 px with a 64 px top
		// margin in the 972 x 1536 example.
		messageParams = new LinearLayout.LayoutParams((viewWide/10)*8, (halfAllocatedUnit*7));
		messageParams.setMargins(0, halfAllocatedUnit, 0, 0);
		messageParams.gravity = Gravity.CENTER;

		buttonFrameParams = new LinearLayout.LayoutParams((viewWide/10)*8,(halfAllocatedUnit*12));
		buttonFrameParams.setMargins(0,0, 0, 0);
		buttonFrameParams.gravity = Gravity.CENTER;


		mainLayout.addView(titleTextView, messageParams);
		
		if(backGroundDrawable==null){
			// The background is scaled to the full viewWide by viewHigh area and cached like the
			// button images.
			backGroundDrawable= program.getGraphicImage("WHITE_DIALOG_BG", viewWide, viewHigh, "");
		}
		
		mainLayout.setBackgroundDrawable(backGroundDrawable);
		
		main.addView(mainLayout, dialogParams);
		dialog.setCancelable(false); 
	}

	/**
	 * Overridden to dismiss on the UI thread instead of only hiding, so it can be called from any
	 * thread and removes the window.
	 */
	@Override
	public void hide() {
		activity.runOnUiThread(new Runnable(){ public void run(){
			dialog.dismiss();
		}});
	}

}
