/*
 * Shows a dialog with an on-screen numeric keypad where the operator types a guest count, then
 * passes that count to the AccuPOSCore instance and moves the order on. initialize must run first.
 * It builds every view from a Hashtable of string settings and turns percentage geometry into
 * pixels, and onCreate uses those pixels to place the window when the dialog is first shown.
 * showScreen stores the payment arguments, resets the entry field to a selected "0" and shows the
 * dialog. Digit keys send synthetic key events to the dialog, and these reach the focused entry
 * field. Enter parses the field, records the count, either asks about pre-authorization with the
 * stored payment arguments or saves the order, and dismisses.
 */
package Mobile.Android;

import Mobile.POS.R;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Hashtable;

/**
 * Dialog that implements EditGuestCountScreenBase, so callers can use initialize, showScreen, hide
 * and isShowing without knowing about the Android views.
 */
public class EditGuestCountScreen extends Dialog implements EditGuestCountScreenBase {
	/**
	 * Core object that supplies the context, activity, literals and screen size, and that receives
	 * the guest count and the follow-up calls from the Enter handler.
	 */
	AccuPOSCore program = null;

	RelativeLayout layout = null;
	LinearLayout main = null;

	/**
	 * Top, left, width and height as read from the settings; initialize treats each one as a
	 * percentage of the screen height or width.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;

	/**
	 * Pixel geometry derived from the percentages in initialize; onCreate reads these values when
	 * it sizes and places the window.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;

	/**
	 * Chooses the orientation passed to getDeviceScreenSize; only an "Orientation" value equal to
	 * "Landscape" (ignoring case) sets it to false.
	 */
	boolean portrait = true;

	EditText guestCountEdit = null;
	Button enterButton = null;

	/**
	 * Colors are ints from Color.parseColor. A value of 0 is fully transparent, which is what a
	 * missing or unparsable background setting leaves.
	 */
	int backgroundColor = 0;
	int keypadBackground = 0;
	int textColor = 0;
	int textSize = 0;

	/**
	 * Extra pixels added to the window width and height in onCreate, overridable by the
	 * "WindowMargin" setting.
	 */
	int border = 10;

	/**
	 * Payment details stored by showScreen and later handed unchanged to askUsePreAuthorization;
	 * an empty tenderType makes the Enter handler skip that call.
	 */
	double balance = 0;
	String tenderType = "";
	double credit = 0;
	String cardData = "";
	
	/**
	 * Only stores the core; no views exist until initialize runs, so hide, showScreen and
	 * isShowing need initialize first or main and guestCountEdit are still null.
	 */
	public EditGuestCountScreen(AccuPOSCore program) {
        super(program.getContext());
        this.program = program;
    }
	
    /**
     * Makes the content invisible without dismissing the dialog; after this isShowing returns
     * false because it checks the view rather than the window.
     */
    @Override
    public void hide() {
    	main.setVisibility(View.INVISIBLE);
    }

	/**
	 * Needs initialize to have run with non-null data, because guestCountEdit is only created in
	 * that branch.
	 */
	@Override
	public void showScreen(double balance, String tenderType, double credit, String cardData) {
		this.balance = balance;
		this.tenderType = tenderType;
		this.credit = credit;
		this.cardData = cardData;
		
		// Selecting the single "0" means the first digit key replaces it rather than being
		// appended, so pressing 4 gives "4" and not "04".
		guestCountEdit.setText("0");
		guestCountEdit.setSelection(0, 1);
		guestCountEdit.requestFocus();

		main.setVisibility(View.VISIBLE);
		main.bringToFront();
		main.invalidate();
		// On the first call Dialog.show triggers onCreate, which positions the window from the
		// pixel values computed in initialize.
		show();

		// Hides any soft keyboard once the window exists, so input comes only from the keypad
		// views; the edit field keeps focus and still receives the synthetic key events.
		InputMethodManager imm = (InputMethodManager) program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(guestCountEdit.getWindowToken(), 0);
	}

	/**
	 * Empty override so the back key does nothing; the Enter button's dismiss is the way out of
	 * this dialog.
	 */
	@Override
	public void onBackPressed() {
		// Prevent closing on back press
	}
	
	/**
	 * Runs when the dialog is first shown and applies the window geometry, so the fields it reads
	 * must already be set by initialize.
	 */
	protected void onCreate(Bundle savedInstanceState){
	    super.onCreate(savedInstanceState);
	    WindowManager.LayoutParams lp = getWindow().getAttributes();

	    // With LEFT|TOP gravity, x and y are offsets from the screen's top-left corner, so for
	    // example viewLeft 128 and viewTop 72 put the window's corner at (128, 72).
	    lp.x = viewLeft;
	    lp.y = viewTop;

	    // The window is border pixels larger than the keypad area in each direction; with the
	    // default border of 10, a 600 by 500 view gives a 610 by 510 window.
	    lp.width = viewWide + border;
	    lp.height = viewHigh + border;

	    lp.gravity = Gravity.LEFT | Gravity.TOP;
	    lp.horizontalMargin = (float)0;
	    lp.verticalMargin = (float)0;
	    lp.horizontalWeight = (float)1.0;
	    lp.verticalWeight = (float)1.0;

	    getWindow().setAttributes(lp);
		getWindow().getAttributes();
	}
	
	/**
	 * Builds the whole view tree; with null data it creates only the two empty layouts and adds no
	 * content.
	 */
	@Override
	public void initialize(Hashtable data) {
		// Must come before addContentView at the end of this method, because Android rejects
		// window feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	
		layout = new RelativeLayout(program.getContext());
		layout.setFocusable(false);

		main = new LinearLayout(program.getContext());

		backgroundColor = 0;
		keypadBackground = 0;

		// Every setting is read as a String, so values of any other type would fail the casts
		// below.
		if (data != null) {
			// Get left and top attributes
			String mx = (String) data.get("Top");
			
			// Unlike the color and margin settings, these integer parses are not wrapped in try,
			// so non-numeric text throws NumberFormatException out of initialize.
			if (mx != null && mx.length() > 0)
				top = Integer.parseInt(mx);

			mx = (String) data.get("Left");

			if (mx != null && mx.length() > 0)
				left = Integer.parseInt(mx);

			mx = (String) data.get("Width");

			if (mx != null && mx.length() > 0)
				width = Integer.parseInt(mx);

			mx = (String) data.get("Height");

			if (mx != null && mx.length() > 0)
				height = Integer.parseInt(mx);

			mx = (String) data.get("Orientation");

			if (mx != null && mx.compareToIgnoreCase("Landscape") == 0)
				portrait = false;

			// Color.parseColor throws IllegalArgumentException for unknown strings; the catch then
			// leaves the background at 0, which is transparent.
			mx = (String) data.get("BackgroundColor");
			if (mx != null && mx.length() > 0) {
				try {
					backgroundColor = Color.parseColor(mx);
				} catch (Exception ex) {
					backgroundColor = 0;
				}
			}

			mx = (String) data.get("KeypadBackgroundColor");
			if (mx != null && mx.length() > 0) {
				try {
					keypadBackground = Color.parseColor(mx);
				} catch (Exception ex) {
					keypadBackground = 0;
				}
			}

			// A parse failure falls back to black, but a missing key leaves textColor at its
			// earlier value, which starts as 0.
			mx = (String) data.get("TextColor");
			if (mx != null && mx.length() > 0) {
				try {
					textColor = Color.parseColor(mx);
				} catch (Exception ex) {
					textColor = Color.BLACK;
				}
			}

			// A non-numeric margin falls back to 10; a missing key keeps the current border value.
			mx = (String) data.get("WindowMargin");
			if (mx != null && mx.length() > 0) {
				try {
					border = Integer.parseInt(mx);
				} catch(Exception ex) {
					border = 10;
				}
			}
			
			// Get the screen size
			Point screenSize = program.getDeviceScreenSize(portrait, false);
            int screenWidth = screenSize.x;
            int screenHeight = screenSize.y;

            // Set the wide and high
			viewWide = Math.round((width * screenWidth) / 100);
		    viewHigh = Math.round((height * screenHeight) / 100);
		    viewLeft = Math.round((left * screenWidth) / 100);
		    viewTop = Math.round((top * screenHeight) / 100);
						
			// Set the orientation
			main.setOrientation(LinearLayout.HORIZONTAL);
			main.setBackgroundColor(backgroundColor);

			// Set the border
			int borderx = (int) (viewWide * .01);
			
			main = new LinearLayout(program.getContext());
			main.setOnKeyListener(new View.OnKeyListener() {
			    @Override
			    public boolean onKey(View v, int keyCode, KeyEvent event) {
			        return false;
			    }
			});

			main.setOnKeyListener(new View.OnKeyListener() {
			    @Override
			    public boolean onKey(View v, int keyCode, KeyEvent event) {
			        return false;
			    }
			});
			
			// An empty click handler still makes the layout consume taps on its empty areas.
			main.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//prevent click through
				}
			});

			// Keep the soft keyboard hidden
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			// Wrapper whose background shows through the borderx margins around the keypad,
			// framing it in the keypad color.
			LinearLayout borderwrap = new LinearLayout(program.getContext());
			LinearLayout.LayoutParams borderp = new LinearLayout.LayoutParams(viewWide, viewHigh);
			borderp.gravity = Gravity.CENTER;
			borderp.setMargins(borderx, borderx, borderx, borderx);
			borderwrap.setBackgroundColor(keypadBackground);
			borderwrap.addView(layout, borderp);

			layout.setBackgroundColor(keypadBackground);
			
		    // Width and height match the keypad area; the small weight lets this child grow into
		    // leftover space in main.
		    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(viewWide, viewHigh);
		    layoutParams2.gravity = Gravity.CENTER;
			layoutParams2.weight =  (float) 0.01;

		    main.addView(borderwrap, layoutParams2);

		    Typeface tf = Typeface.create("android:arial", Typeface.BOLD);

		    // Calculate the sizing for the keys
		    int keyWide = (viewWide - (borderx * 2)) / 3;
		    int keyHigh = (viewHigh - (borderx * 2)) / 5;

		    // Set the font size
			textSize = 30;
		    String fontsize = (String) data.get("FontSize");
		    if (fontsize != null) {
		    	try {
			    	if (fontsize.length() > 0)
			    		textSize = Integer.parseInt(fontsize);
		    	} catch (Exception ex) {
		    		textSize = 30;
		    	}
		    } 

		    // Smaller text for the prompt and Enter label, truncated: 30 gives 18 and 25 gives 15.
		    int clearTextSize = (int)(textSize *.6);
		    
		    // Create the guest count prompt
		    TextView guestCountPrompt = new TextView(program.getContext());
		    guestCountPrompt.setId(2001);
		    guestCountPrompt.setInputType(InputType.TYPE_NULL);

		    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(keyWide * 3, keyHigh / 2);
		    params.addRule(RelativeLayout.ALIGN_TOP);
		    params.addRule(RelativeLayout.ALIGN_LEFT);
		    guestCountPrompt.setLayoutParams(params);
		    guestCountPrompt.setTextSize(clearTextSize);
		    guestCountPrompt.setGravity(Gravity.CENTER);
		    guestCountPrompt.setText(program.getLiteral("Set Guest Count & Press Enter"));
		    guestCountPrompt.setBackgroundColor(backgroundColor);
			layout.addView(guestCountPrompt, params);
			
		    // Create the guest count
		    guestCountEdit = new EditText(program.getContext());
		    guestCountEdit.setId(100);

		    RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(keyWide * 3, keyHigh / 2);
		    editParams.addRule(RelativeLayout.BELOW, guestCountPrompt.getId());
		    editParams.addRule(RelativeLayout.ALIGN_LEFT);
		    guestCountEdit.setLayoutParams(editParams);
		    guestCountEdit.setTextSize(textSize);
		    guestCountEdit.setGravity(Gravity.CENTER);
			// A text input type, so a hardware keyboard can enter letters; the Enter handler then
			// reads such text as a count of 0.
			guestCountEdit.setInputType(InputType.TYPE_CLASS_TEXT);
			
			InputMethodManager imm = (InputMethodManager) program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(guestCountEdit.getWindowToken(), 0);
			layout.addView(guestCountEdit);
			guestCountEdit.setTypeface(tf);
			
			guestCountEdit.setBackgroundColor(Color.WHITE);
			guestCountEdit.setTextColor(Color.BLACK);
			
			// Icon on the right inside the field; its bounds must be set because
			// setCompoundDrawables uses the bounds as given.
			final Drawable x = program.getActivity().getResources().getDrawable(R.drawable.clearx);
			x.setBounds(0, 0, x.getIntrinsicWidth(), x.getIntrinsicHeight());
			
			// Transparent spacer of the same size on the left, so the padding on both sides is
			// equal and centered text stays centered between them.
			ColorDrawable transColor = new ColorDrawable(Color.TRANSPARENT);
			transColor.setBounds(0, 0, x.getIntrinsicWidth(), x.getIntrinsicHeight());
			
			guestCountEdit.setCompoundDrawables(transColor, null, x, null);
			// Handles touches itself and returns true, so the EditText's own touch handling
			// (cursor placement, keyboard) does not run.
			guestCountEdit.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Acts only when the finger lifts; down and move events are consumed without
					// effect.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						
						int xstart = guestCountEdit.getLeft();
						
						// getX is relative to the field, so adding getLeft moves it into parent
						// coordinates to compare with getRight; with left 0, right 600 and a
						// 48-pixel icon, a release at x 552 or more counts as a press on the icon.
						if (event.getX() + xstart >= guestCountEdit.getRight() - guestCountEdit.getCompoundDrawables()[2].getBounds().width()){				
							//then user pressed the clear icon
							guestCountEdit.setText("0");
							guestCountEdit.setSelection(0, 1);
							
							guestCountEdit.playSoundEffect(SoundEffectConstants.CLICK);
						}
						else {
							// A tap elsewhere selects all the text, so the next digit replaces the
							// whole entry instead of inserting at a cursor.
							guestCountEdit.requestFocus();
							
							if (guestCountEdit.getText().toString().length() > 0)
								guestCountEdit.setSelection(0, guestCountEdit.getText().length());								
						}
					}

					return true;
				}
			});

			// Create the Enter button
		    enterButton = new Button(program.getContext());
		    enterButton.setId(200);
		    enterButton.setFocusable(true);
		    enterButton.setText(program.getLiteral("Enter"));
		    enterButton.setTextColor(textColor);
		    enterButton.setInputType(InputType.TYPE_NULL);
		    enterButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View clearx) {
					
					int guestCount = 0;
					
					// An empty field, text that is not a number, or a value above
					// Integer.MAX_VALUE all result in a count of 0.
					try {
						guestCount = Integer.parseInt(guestCountEdit.getText().toString());
					} catch (Exception ex) {
						guestCount = 0;
					}
					
					// The count is recorded before either follow-up call, so both paths see the
					// new value.
					program.setForcedGuestCount(guestCount);
					// A non-empty tenderType means showScreen was called during payment, so the
					// stored balance, tender, credit and card data are handed on to the
					// pre-authorization prompt.
					if (!tenderType.isEmpty()) {
						program.askUsePreAuthorization(balance, tenderType, credit, cardData);
					} else if (program.checkForceGuestCountOnOrderEnd()){
						program.saveCurrentOrderWithId(false);
					}
					// Dismisses on every path, including after a parse failure.
					dismiss();
				}
		    });
			enterButton.setTypeface(tf);
			
		    // Create the clear button
		    Button clear = new Button(program.getContext());
		    clear.setId(250);
		    clear.setText(program.getLiteral("Clear"));
		    clear.setTextColor(textColor);
		    clear.setOnClickListener(new View.OnClickListener() {
				public void onClick(View clearx) {
					guestCountEdit.setText("0");
					guestCountEdit.setSelection(0, 1);
				}
		    });
			clear.setTypeface(tf);

		    // Create the 7 key
		    int numberId = program.getActivity().getResources().getIdentifier("number","drawable", program.getActivity().getPackageName());
		    
		    if (numberId <= 0)
		    	numberId = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());

		    int numberIdDown = program.getActivity().getResources().getIdentifier("numberdown","drawable", program.getActivity().getPackageName());

			Button num7 = new Button(program.getContext());
			// StateListDrawable uses the first state set that matches, so pressed comes before
			// focused, and the empty set last acts as the default image.
			StateListDrawable numberIcon = new StateListDrawable();      
			numberIcon.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(numberIdDown));
			numberIcon.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(numberId));
			numberIcon.addState(new int[] { }, program.getActivity().getResources().getDrawable(numberId));

		    num7.setBackgroundDrawable(numberIcon);
		    num7.setId(700);
		    num7.setTextSize(textSize);

		    // Each key is anchored to other ids with RIGHT_OF and BELOW, so every id used in a
		    // rule must be set before the anchored view is laid out, and ids must be unique within
		    // this layout.
		    RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(keyWide, keyHigh);
		    params7.addRule(RelativeLayout.BELOW, guestCountEdit.getId());
		    params7.addRule(RelativeLayout.ALIGN_LEFT);
		    params7.setMargins(0, 0, 0, 0);
		    num7.setLayoutParams(params7);
		    layout.setPadding(0, 0, 0, 0);
		    
		    layout.addView(num7);
		    num7.setText("7");
		    num7.setTextColor(textColor);
		    num7.setTypeface(tf);
		    // A digit key does not edit the text directly; it sends a key down and key up to the
		    // dialog so the focused edit field handles them as typed keys and replaces any
		    // selection.
		    num7.setOnClickListener(new View.OnClickListener() {
				public void onClick(View seven) {
					    	
					    	KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7);
					    	KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_7);
					    	
					    	// Dialog.dispatchKeyEvent passes the event through the window to the
					    	// focused view; the keys are made non-focusable further down so focus
					    	// stays on the edit field.
					    	EditGuestCountScreen.this.dispatchKeyEvent(kd);
					    	EditGuestCountScreen.this.dispatchKeyEvent(ku);			    	
				}
		    });
		    
		    Button num8 = new Button(program.getContext());
			// Each key gets its own StateListDrawable and drawables, because a drawable tracks the
			// pressed state of a single view.
			StateListDrawable numberIcon8 = new StateListDrawable();      
		    numberIcon8.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(numberIdDown));
		    numberIcon8.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(numberId));
		    numberIcon8.addState(new int[] { }, program.getActivity().getResources().getDrawable(numberId));
	
		    num8.setBackgroundDrawable(numberIcon8);
		    num8.setId(800);
		    num8.setTextSize(textSize);

		    RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(keyWide, keyHigh);
		    params8.addRule(RelativeLayout.BELOW, guestCountEdit.getId());
		    params8.addRule(RelativeLayout.RIGHT_OF, num7.getId());
		    params8.setMargins(0, 0, 0, 0);

		    num8.setLayoutParams(params8);
		    
		    layout.addView(num8);
		    num8.setText("8");
		    num8.setTextColor(textColor);
		    num8.setTypeface(tf);
		    num8.setOnClickListener(new View.OnClickListener() {
				public void onClick(View eight) {
					   KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8);
				    	KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_8);
				    	
				    	EditGuestCountScreen.this.dispatchKeyEvent(kd);
				    	EditGuestCountScreen.this.dispatchKeyEvent(ku);
				}
		    });
		    
		    Button num9 = new Button(program.getContext());
		    StateListDrawable numberIcon9 = new StateListDrawable();      
		    numberIcon9.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(numberIdDown));
		    numberIcon9.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(numberId));
		    numberIcon9.addState(new int[] { }, program.getActivity().getResources().getDrawable(numberId));
	
		    num9.setBackgroundDrawable(numberIcon9);
		    num9.setId(900);
		    num9.setTextSize(textSize);
		    num9.setTextColor(textColor);

		    RelativeLayout.LayoutParams params9 = new RelativeLayout.LayoutParams(keyWide, keyHigh);
		    params9.addRule(RelativeLayout.BELOW, guestCountEdit.getId());
		    params9.addRule(RelativeLayout.RIGHT_OF, num8.getId());
		    params9.setMargins(0, 0, 0, 0);

		    num9.setLayoutParams(params9);
		    
		    layout.addView(num9);
		    num9.setText("9");
		    num9.setTypeface(tf);
		    num9.setOnClickListener(new View.OnClickListener() {
				public void onClick(View nine) {
					KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9);
			    	KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_9);
			    	
			    	EditGuestCountScreen.this.dispatchKeyEvent(kd);
			    	EditGuestCountScreen.this.dispatchKeyEvent(ku);			    	
				}
		    });
		    
		    Button num4 = new Button(program.getContext());
		    StateListDrawable numberIcon4 = new StateListDrawable();      
		    numberIcon4.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(numberIdDown));
		    numberIcon4.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(numberId));
		    numberIcon4.addState(new int[] { }, program.getActivity().getResources().getDrawable(numberId));

		    num4.setBackgroundDrawable(numberIcon4);
		    num4.setId(400);
		    num4.setTextSize(textSize);

		    RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(keyWide, keyHigh);
		    // Rows stack by anchoring BELOW a key in the row above: 7 8 9, then 4 5 6, then 1 2 3,
		    // then 0 with Enter.
		    params4.addRule(RelativeLayout.BELOW, num7.getId());
		    params4.addRule(RelativeLayout.ALIGN_LEFT);
		    params4.setMargins(0, 0, 0, 0);
		    num4.setLayoutParams(params4);
		    
		    layout.addView(num4);
		    num4.setText("4");
		    num4.setTextColor(textColor);
		    num4.setTypeface(tf);
		    num4.setOnClickListener(new View.OnClickListener() {
				public void onClick(View four) {
					   KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_4);
				    	KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_4);
				    	
				    	EditGuestCountScreen.this.dispatchKeyEvent(kd);
				    	EditGuestCountScreen.this.dispatchKeyEvent(ku);				    	
				}
		    });
		    
		    Button num5 = new Button(program.getContext());
		    StateListDrawable numberIcon5 = new StateListDrawable();      
		    numberIcon5.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(numberIdDown));
		    numberIcon5.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(numberId));
		    numberIcon5.addState(new int[] { }, program.getActivity().getResources().getDrawable(numberId));
	
		    num5.setBackgroundDrawable(numberIcon5);
		    num5.setId(500);
		    num5.setTextSize(textSize);

		    RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(keyWide, keyHigh);
		    params5.addRule(RelativeLayout.BELOW, num8.getId());
		    params5.addRule(RelativeLayout.RIGHT_OF, num4.getId());
		    params5.setMargins(0, 0, 0, 0);

		    num5.setLayoutParams(params5);
		    
		    layout.addView(num5);
		    num5.setText("5");
		    num5.setTextColor(textColor);
		    num5.setTypeface(tf);
		    num5.setOnClickListener(new View.OnClickListener() {
				public void onClick(View five) {
					   KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5);
				    	KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5);
				    	
				    	EditGuestCountScreen.this.dispatchKeyEvent(kd);
				    	EditGuestCountScreen.this.dispatchKeyEvent(ku);
				}
		    });
		    
		    Button num6 = new Button(program.getContext());
		    StateListDrawable numberIcon6 = new StateListDrawable();      
		    numberIcon6.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(numberIdDown));
		    numberIcon6.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(numberId));
		    numberIcon6.addState(new int[] { }, program.getActivity().getResources().getDrawable(numberId));

		    num6.setBackgroundDrawable(numberIcon6);
		    num6.setId(600);
		    num6.setTextSize(textSize);

		    RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(keyWide, keyHigh);
		    params6.addRule(RelativeLayout.BELOW, num9.getId());
		    params6.addRule(RelativeLayout.RIGHT_OF, num5.getId());
		    params6.setMargins(0, 0, 0, 0);

		    num6.setLayoutParams(params6);
		    
		    layout.addView(num6);
		    num6.setText("6");
		    num6.setTextColor(textColor);
		    num6.setTypeface(tf);
		    num6.setOnClickListener(new View.OnClickListener() {
				public void onClick(View six) {
					   KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6);
				    	KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_6);
				    	
				    	EditGuestCountScreen.this.dispatchKeyEvent(kd);
				    	EditGuestCountScreen.this.dispatchKeyEvent(ku);
				}
		    });
		    
		    Button num1 = new Button(program.getContext());
		    StateListDrawable numberIcon1 = new StateListDrawable();      
		    numberIcon1.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(numberIdDown));
		    numberIcon1.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(numberId));
		    numberIcon1.addState(new int[] { }, program.getActivity().getResources().getDrawable(numberId));

		    num1.setBackgroundDrawable(numberIcon1);
		    num1.setId(410);
		    num1.setTextSize(textSize);

		    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(keyWide, keyHigh);
		    params1.addRule(RelativeLayout.BELOW, num4.getId());
		    params1.addRule(RelativeLayout.ALIGN_LEFT);
		    params1.setMargins(0, 0, 0, 0);
		    num1.setLayoutParams(params1);
		    
		    layout.addView(num1);
		    num1.setText("1");
		    num1.setTextColor(textColor);
		    num1.setTypeface(tf);
		    num1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View one) {
					   KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1);
				    	KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_1);
				    	
				    	EditGuestCountScreen.this.dispatchKeyEvent(kd);
				    	EditGuestCountScreen.this.dispatchKeyEvent(ku);  
				}
		    });
		    
		    Button num2 = new Button(program.getContext());
		    StateListDrawable numberIcon2 = new StateListDrawable();      
		    numberIcon2.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(numberIdDown));
		    numberIcon2.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(numberId));
		    numberIcon2.addState(new int[] { }, program.getActivity().getResources().getDrawable(numberId));

		    num2.setBackgroundDrawable(numberIcon2);
		    num2.setId(420);
		    num2.setTextSize(textSize);

		    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(keyWide, keyHigh);
		    params2.addRule(RelativeLayout.BELOW, num5.getId());
		    params2.addRule(RelativeLayout.RIGHT_OF, num1.getId());
		    params2.setMargins(0, 0, 0, 0);

		    num2.setLayoutParams(params2);
		    
		    layout.addView(num2);
		    num2.setText("2");
		    num2.setTextColor(textColor);
		    num2.setTypeface(tf);
		    num2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View two) {
					   KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2);
				    	KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_2);
				    	
				    	EditGuestCountScreen.this.dispatchKeyEvent(kd);
				    	EditGuestCountScreen.this.dispatchKeyEvent(ku);				  
				}
		    });
		    
		    Button num3 = new Button(program.getContext());
		    StateListDrawable numberIcon3 = new StateListDrawable();      
		    numberIcon3.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(numberIdDown));
		    numberIcon3.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(numberId));
		    numberIcon3.addState(new int[] { }, program.getActivity().getResources().getDrawable(numberId));

		    num3.setBackgroundDrawable(numberIcon3);
		    num3.setId(300);
		    num3.setTextSize(textSize);

		    RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(keyWide, keyHigh);
		    params3.addRule(RelativeLayout.BELOW, num4.getId());
		    params3.addRule(RelativeLayout.RIGHT_OF, num2.getId());
		    params3.setMargins(0, 0, 0, 0);

		    num3.setLayoutParams(params3);
		    
		    layout.addView(num3);
		    num3.setText("3");
		    num3.setTextColor(textColor);
		    num3.setTypeface(tf);
		    num3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View three) {
					   KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3);
				    	KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_3);
				    	
				    	EditGuestCountScreen.this.dispatchKeyEvent(kd);
				    	EditGuestCountScreen.this.dispatchKeyEvent(ku);	
				}
		    });
		    
		    // Zero sits alone at the left of the last row, so Enter can take the remaining two
		    // columns to its right.
		    Button num0 = new Button(program.getContext());
		    StateListDrawable numberIcon0 = new StateListDrawable();      
		    numberIcon0.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(numberIdDown));
		    numberIcon0.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(numberId));
		    numberIcon0.addState(new int[] { }, program.getActivity().getResources().getDrawable(numberId));

		    num0.setBackgroundDrawable(numberIcon0);
		    num0.setId(950);
		    num0.setTextSize(textSize);

		    RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams(keyWide, keyHigh);
		    params0.addRule(RelativeLayout.BELOW, num1.getId());
		    params0.addRule(RelativeLayout.ALIGN_LEFT);
		    params0.setMargins(0, 0, 0, 0);
		    num0.setLayoutParams(params0);
		    
		    layout.addView(num0);
		    num0.setText("0");
		    num0.setTextColor(textColor);
		    num0.setTypeface(tf);
		    num0.setOnClickListener(new View.OnClickListener() {
				public void onClick(View zero) {
					KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0);
				    KeyEvent ku = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0);
				    	
				    EditGuestCountScreen.this.dispatchKeyEvent(kd);
				    EditGuestCountScreen.this.dispatchKeyEvent(ku);
				}
		    });
							    
		    // Set the Enter button layout parameters
		    RelativeLayout.LayoutParams enterparams = new RelativeLayout.LayoutParams(keyWide * 2, keyHigh);
		    enterparams.addRule(RelativeLayout.BELOW, num3.getId());
		    enterparams.addRule(RelativeLayout.RIGHT_OF, num0.getId());
		    enterButton.setLayoutParams(enterparams);
			layout.addView(enterButton);
			// The id changes from 200 to 290 after the view is added; no layout rule refers to the
			// Enter button, so neither value is used as an anchor.
			enterButton.setId(290);
			enterButton.setTextSize(clearTextSize);

			// Enter uses the "login" drawable when one exists, else "number", while its pressed
			// state reuses the digit keys' "numberdown" image.
			int enterId = program.getActivity().getResources().getIdentifier("login","drawable", program.getActivity().getPackageName());
			if (enterId <= 0)
				enterId = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());

			StateListDrawable enterIcon = new StateListDrawable();      
			enterIcon.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(numberIdDown));
			enterIcon.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(enterId));
			enterIcon.addState(new int[] { }, program.getActivity().getResources().getDrawable(enterId));

			enterButton.setBackgroundDrawable(enterIcon);
			enterButton.setFocusable(false);
			enterButton.setTypeface(tf);
			            
            // Set focus on all keys to false
		    num7.setFocusable(false);
		    num8.setFocusable(false);
		    num9.setFocusable(false);
		    num4.setFocusable(false);
		    num5.setFocusable(false);
		    num6.setFocusable(false);
		    num1.setFocusable(false);
		    num2.setFocusable(false);
		    num3.setFocusable(false);
		    num0.setFocusable(false);
		    clear.setFocusable(false);
		    
		    layout.requestLayout();

		    // Content is attached only here, inside the non-null data branch and after the window
		    // feature request at the top of the method.
		    addContentView(main, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
	}
	
	/**
	 * Reports whether the keypad content is visible and attached rather than whether the dialog
	 * window is open, so hide() alone makes this return false.
	 */
	@Override
	public boolean isShowing() {
		return main.isShown();
	}


}
