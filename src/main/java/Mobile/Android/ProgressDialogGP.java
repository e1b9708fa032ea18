/*
 * Builds and shows a modal, non-cancelable dialog with a heading, a message, a spinning progress
 * bar, a cancel button and an optional confirm button. The dialog is sized and placed as
 * percentages of the screen, either from an info table passed to initialize or, when that table
 * gave no width and height, estimated in showScreen from the message's length and line count.
 * Styling comes from the program's theme images, fonts and colors, with built-in drawables and a
 * dark gray background as fallbacks. Numpad Enter reaches the confirm button through a handler,
 * and Back clicks the cancel button.
 */
package Mobile.Android;

import Mobile.POS.R;

import QuasaLix.Font;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Hashtable;

public class ProgressDialogGP extends Dialog {

	/**
	 * Message code handled by messageHandler; dispatchKeyEvent sends it when numpad Enter is
	 * pressed.
	 */
	public static final int PERFORM_ENTER_CLICK = 1;
	AccuPOSCore program = null;
	FrameLayout main = null;
	LinearLayout mainLayout = null;
	LinearLayout buttonLayout = null;
	TextView titleTextView = null;
	TextView messageTextView = null;
	ProgressBar progressBar = null;
	Typeface typeface;
	int textSize;
	/**
	 * Percentages of the screen size read by initialize; a width and height both still zero make
	 * showScreen estimate the dialog's geometry.
	 */
	int top = 0, left = 0, width = 0, height = 0;
	/**
	 * Dialog content size and window offset, in the units returned by getDeviceScreenSize, derived
	 * from the percentages in initialize or showScreen.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	/**
	 * Extra window space around the content; onCreate adds it on both sides, showScreen's estimate
	 * adds it once.
	 */
	int pad = 16;
	int screenWidth = 0;
	int screenHeight = 0;
	boolean portrait = false;
	/**
	 * Shared styling state: fontsize, typeface and textColor are overwritten by each font lookup
	 * in showScreen, so an element whose font is not found keeps the previous element's values.
	 */
	float fontsize = 18;
	float headingFontsize = 35;
	int textColor = Color.WHITE;
	public Button positiveButton = null;
	public Button negativeButton = null;
	Handler messageHandler = null;

	/**
	 * Only configures the window; views are built later by showScreen, which must run before key
	 * handling touches main.
	 */
	public ProgressDialogGP(AccuPOSCore program) {
		super(program.getContext());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setCancelable(false);
		this.getWindow().getDecorView()
				.setBackgroundResource(android.R.color.transparent);
		this.program = program;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// onCreate runs on the first show(), which showScreen calls last, so these attributes,
		// with pad added on both sides, replace the ones showScreen set just before.
		WindowManager.LayoutParams pa = this.getWindow().getAttributes();
		pa.x = viewLeft;
		pa.y = viewTop;
		pa.width = viewWide + (pad * 2);
		pa.height = viewHigh + (pad * 2);
		pa.gravity = Gravity.LEFT | Gravity.TOP;
		pa.horizontalMargin = 0;
		pa.verticalMargin = 0;
		pa.horizontalWeight = 1;
		pa.verticalWeight = 1;
		this.getWindow().setAttributes(pa);
		// Created here rather than in the constructor, so PERFORM_ENTER_CLICK can only be handled
		// once the dialog has been shown.
		messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {

				case PERFORM_ENTER_CLICK:
					if (positiveButton != null) {
						// Shows the pressed image for 200 ms before clicking, so a keyboard Enter
						// gives the same visual feedback as a touch.
						positiveButton.setPressed(true);
						positiveButton.postDelayed(new Runnable() {
							@Override
							public void run() {
								positiveButton.performClick();
								positiveButton.setPressed(false);
							}
						}, 200);

					}
					break;

				default:
					break;
				}
			}
		};

	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		boolean fullscreen = program.isFullScreen();
		// Reapplies immersive mode whenever the dialog regains focus, because showing a dialog can
		// bring the system bars back.
		if (hasWindowFocus && fullscreen) {
			getWindow()
					.getDecorView()
					.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_FULLSCREEN
									| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

		}
	}

	/**
	 * Builds the whole view tree on every call and then shows the dialog; cancel and confirm
	 * listeners default to dismissing it, and a null or empty confirm label leaves out the confirm
	 * button.
	 */
	public void showScreen(String heading, String message, String cancel,
			String confirm, View.OnClickListener cancelListener,
			View.OnClickListener confirmListener) {
		
		// split drops trailing empty strings, so "a\nb\n" gives 2 lines and an empty message gives
		// 1.
		String lines[] = message.split("\n");
		if (width == 0 && height == 0) {
			//if the width and height values are not given. we are estimating it
			boolean isPortrait = program.isScreenPortrait();
			this.portrait = isPortrait;
			Point screenPoint = program.getDeviceScreenSize(isPortrait, false);
			screenWidth = screenPoint.x;
			screenHeight = screenPoint.y;

			int leftPadding = 15;
			float topPadding = 7;
			// Line count at or below which the defaults are kept: 0 in landscape, 2 in portrait,
			// so in portrait only 3 to 5 lines reach the tuned values below.
			int minimumLinesExpectedPP = 0;
			int minimumWidthPercentage = 70;
			float minimumHeightPercentage = 60;
			if (isPortrait)
				minimumLinesExpectedPP = 2;

			if (isPortrait) {
				topPadding = 18;
				leftPadding = 5;
				minimumWidthPercentage = 86;
			}
			//if the number of lines in the message or if the message is greater than 200 chars, adjusting the percentages accordingly.
			if (lines == null || message.length() >= 200
					|| lines.length <= minimumLinesExpectedPP
					|| lines.length >= 6) {
				// long messages and unexpected line counts keep the defaults.

			} else {
				if (lines.length == 0 || lines.length == 1) {
					// a single line gets a shorter dialog in landscape
					if (!isPortrait) {
						minimumHeightPercentage = 40;
						topPadding = 30;
						leftPadding = 15;
						minimumWidthPercentage = 70;
					} else {
						minimumHeightPercentage = 70;
						topPadding = 15;
						leftPadding = 5;
						minimumWidthPercentage = 86;
					}
				} else {
					// a few lines move the dialog further up
					if (!isPortrait) {
						minimumHeightPercentage = 60;
						topPadding = 20;
						leftPadding = 15;
						minimumWidthPercentage = 70;
					} else {
						minimumHeightPercentage = 70;
						topPadding = 10;
						leftPadding = 5;
						minimumWidthPercentage = 86;
					}
				}
			}

			// finding out the view width and height.
			viewWide = Math.round(screenWidth * minimumWidthPercentage / 100);

			viewHigh = Math
					.round(screenHeight * minimumHeightPercentage / 100);
			viewLeft = Math.round(screenWidth * leftPadding / 100);
			viewTop = Math.round(screenHeight * topPadding / 100);

			// adjusting the window space.
			WindowManager.LayoutParams pa = this.getWindow().getAttributes();
			pa.x = viewLeft;
			pa.y = viewTop;
			pa.width = viewWide + pad;
			pa.height = viewHigh + pad;
			pa.gravity = Gravity.LEFT | Gravity.TOP;
			pa.horizontalMargin = 0;
			pa.verticalMargin = 0;
			pa.horizontalWeight = 1;
			pa.verticalWeight = 1;
			this.getWindow().setAttributes(pa);

		}

		main = new FrameLayout(program.getContext());
		main.setFocusable(false);
		mainLayout = new LinearLayout(program.getContext());
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setFocusable(false);
		buttonLayout = new LinearLayout(program.getContext());
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonLayout.setFocusable(false);
		// Heights are measured in tenths of the content height: with viewHigh 320, div is 32,
		// heightDiv 16, buttons 64 high and 896/4 = 224 wide.
		int div = viewHigh / 10;
		int widthDivs = viewWide / 15;
		int heightDiv = div / 2;
		int buttonWidth = viewWide / 4;
		int buttonHeight = div * 2;
		if (portrait) {
			// Portrait buttons are 1.5 tenths high and half the width, since the narrower screen
			// leaves less room for two side by side.
			buttonHeight = heightDiv * 3;
			buttonWidth = viewWide / 2;
		}
		this.setContentView(main, new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				viewWide, viewHigh);
		layoutParams.setMargins(0, 0, 0, 0);

		int headingHeight = div * 2;
		if (portrait) {
			headingHeight = heightDiv * 5;
		}
		LinearLayout.LayoutParams headingLayoutParams = new LinearLayout.LayoutParams(
				viewWide / 10 * 8, headingHeight);
		headingLayoutParams.setMargins(0, heightDiv, 0, 0);
		headingLayoutParams.gravity = Gravity.CENTER;

		int messageHeight = div * 2;
		if (portrait) {
			messageHeight = heightDiv * 5;
		}
		LinearLayout.LayoutParams msgLayoutParams = new LinearLayout.LayoutParams(
				viewWide / 10 * 8, messageHeight);
		if (portrait)
			msgLayoutParams.setMargins(0, div / 6, 0, 0);
		else
			msgLayoutParams.setMargins(0, 0, 0, 0);
		msgLayoutParams.gravity = Gravity.CENTER;

		if (portrait) {
			program.setPortrait();
		} else
			program.setLandscape();

		// cancel button
		negativeButton = new Button(this.program.getContext());
		Drawable down = null, up = null;
		up = this.program.getGraphicImage("CONFIRMATION_CANCEL_BUTTON",
				buttonWidth, buttonHeight, "");
		if (up == null) {
			int upID = program.getActivity().getResources()
					.getIdentifier("whitebutton", "drawable",
							program.getActivity().getPackageName());
			int downID = program.getActivity().getResources()
					.getIdentifier("whitedown", "drawable",
							program.getActivity().getPackageName());
			up = program.getActivity().getResources().getDrawable(upID);
			down = program.getActivity().getResources().getDrawable(downID);
		} else
			down = program.getPressedStateImage(
					"CONFIRMATION_CANCEL_BUTTON_DOWN", up, false);

		// A StateListDrawable uses the first state that matches, so pressed must come before
		// focused and the empty catch-all set must come last.
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed }, down);
		states.addState(new int[] { android.R.attr.state_focused }, up);
		states.addState(new int[] {}, up);

		negativeButton.setBackgroundDrawable(states);
		if (cancelListener != null) {
			negativeButton.setOnClickListener(cancelListener);
		} else
			negativeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					exitScreen();
				}
			});
		// Cancel and confirm use the same font key but different text color keys; a missing font
		// keeps the current fontsize, typeface and textColor.
		Font cancelfont = program.getFont("NORMAL",
				"MESSAGE_DIALOG_BUTTON");
		if (cancelfont != null) {
			this.fontsize = cancelfont.size;
			this.typeface = cancelfont.typeface;
			textColor = program
					.getTextColor("CONFIRMATION_SCREEN_CANCEL_BUTTON");

		}
		negativeButton.setTextSize(fontsize);
		negativeButton.setTypeface(this.typeface);
		negativeButton.setTextColor(this.textColor);
		negativeButton.setText(cancel);

		// confirm button
		if (confirm != null && !confirm.isEmpty()) {
			positiveButton = new Button(this.program.getContext());

			up = this.program.getGraphicImage("CONFIRMATION_CONFIRM_BUTTON",
					buttonWidth, buttonHeight, "");
			if (up == null) {
				int upID = program.getActivity().getResources()
						.getIdentifier("whitebutton", "drawable",
								program.getActivity().getPackageName());
				int downID = program.getActivity().getResources()
						.getIdentifier("whitedown", "drawable",
								program.getActivity().getPackageName());
				up = program.getActivity().getResources().getDrawable(upID);
				down = program.getActivity().getResources().getDrawable(downID);
			} else
				down = program.getPressedStateImage(
						"CONFIRMATION_CONFIRM_BUTTON_DOWN", up, false);

			states = new StateListDrawable();
			states.addState(new int[] { android.R.attr.state_pressed }, down);
			// Unlike the cancel button, the confirm button also shows its pressed image while
			// selected.
			states.addState(new int[] { android.R.attr.state_selected }, down);
			states.addState(new int[] { android.R.attr.state_focused }, up);
			states.addState(new int[] {}, up);

			positiveButton.setBackgroundDrawable(states);
			if (confirmListener != null) {
				positiveButton.setOnClickListener(confirmListener);
			} else
				positiveButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						exitScreen();
					}
				});
			Font confirmfont = program.getFont("NORMAL",
					"MESSAGE_DIALOG_BUTTON");
			if (confirmfont != null) {
				this.fontsize = confirmfont.size;
				this.typeface = confirmfont.typeface;

				textColor = program
						.getTextColor("CONFIRMATION_SCREEN_CONFIRM_BUTTON");

			}
			positiveButton.setTextSize(fontsize);
			positiveButton.setTypeface(this.typeface);
			positiveButton.setTextColor(this.textColor);
			positiveButton.setText(confirm);
		}

		// heading
		titleTextView = new TextView(program.getContext());
		titleTextView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		titleTextView.setSingleLine(false);
		// The heading has its own headingFontsize, but its typeface and color still carry over
		// from the buttons if this font is not found.
		Font headingFont = program.getFont("NORMAL", "CONFIRMATION_HEADING");
		if (headingFont != null) {
			headingFontsize = headingFont.size;
			this.typeface = headingFont.typeface;

			textColor = program.getTextColor("CancelScreenText");

		}
		titleTextView.setTextSize(headingFontsize);
		titleTextView.setTypeface(this.typeface);
		titleTextView.setTextColor(textColor);
		titleTextView.setGravity(Gravity.CENTER);
		titleTextView.setId(1001);
		titleTextView.setText(heading);

		// text message
		messageTextView = new TextView(program.getContext());
		messageTextView
				.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		// If this lookup fails, the message reuses the size, typeface and color left by the last
		// button font that was found.
		Font messageFont = program
				.getFont("NORMAL", "CONFIRMATION_DIALOG_TEXT");
		if (messageFont != null) {
			this.fontsize = messageFont.size;
			this.typeface = messageFont.typeface;

			textColor = program.getTextColor("CancelScreenText");

		}
		messageTextView.setSingleLine(false);
		messageTextView.setTextSize(fontsize);
		messageTextView.setTypeface(this.typeface);
		messageTextView.setTextColor(textColor);
		messageTextView.setGravity(Gravity.CENTER);
		messageTextView.setId(1002);
		messageTextView.setText(message);

		// progress bar
		progressBar = new ProgressBar(program.getContext());
		progressBar.setIndeterminate(true);
		progressBar.setIndeterminateDrawable(program.getActivity().getResources().getDrawable(R.drawable.circular_progress_bar));

		LinearLayout.LayoutParams progressParms;
		if (portrait) {
			// In portrait the spinner is two thirds of the message height and pushed down by a
			// quarter of a button height; in landscape it is a full message height square.
			progressParms = new LinearLayout.LayoutParams(messageHeight / 3 * 2, messageHeight / 3 * 2);
			progressParms.setMargins(0, buttonHeight / 4, 0, 0);
		}
		else
			progressParms = new LinearLayout.LayoutParams(messageHeight,messageHeight);
		progressParms.gravity = Gravity.CENTER;

		mainLayout.addView(titleTextView, headingLayoutParams);
		mainLayout.addView(messageTextView, msgLayoutParams);
		mainLayout.addView(progressBar, progressParms);

		LinearLayout.LayoutParams btnsParams = new LinearLayout.LayoutParams(
				viewWide, div * 2);

		if (portrait)
			btnsParams.setMargins(0, heightDiv, 0, 0);
		else
			btnsParams.setMargins(0, div, 0, 0);

		btnsParams.gravity = Gravity.CENTER;

		LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(
				buttonWidth, buttonHeight);
		// With two buttons, the cancel button's right margin of one and a third button widths
		// leaves room for the confirm button beside it.
		if (positiveButton != null) {
			buttonsParams
					.setMargins(buttonWidth/3, heightDiv, buttonWidth+(buttonWidth/3), 0);
			buttonsParams.gravity = Gravity.LEFT;
		} else {
			if (portrait){
				buttonsParams
				.setMargins(viewWide-(buttonWidth+(buttonWidth/5)), heightDiv, buttonWidth/5, 0);
			}else{
				buttonsParams
				.setMargins(viewWide-(buttonWidth+(buttonWidth/3)), heightDiv, buttonWidth/3, 0);
			}
			buttonsParams.gravity = Gravity.RIGHT;
		}
		LinearLayout.LayoutParams buttonsParams2 = new LinearLayout.LayoutParams(
				buttonWidth, buttonHeight);
		buttonsParams2
				.setMargins(0, heightDiv, buttonWidth/3, 0);
		buttonsParams2.gravity = Gravity.RIGHT;
		if (negativeButton != null)
			buttonLayout.addView(negativeButton, buttonsParams);
		if (positiveButton != null)
			buttonLayout.addView(positiveButton, buttonsParams2);

		mainLayout.addView(buttonLayout, btnsParams);

		Drawable bg = this.program.getGraphicImage("CONFIRM_SCREEN_BG",
 viewWide,
				viewHigh, "");
		// Without a theme background image, the content gets a dark gray color so the white
		// default text stays readable.
		if (bg == null)
			mainLayout.setBackgroundColor(Color.parseColor("#2b2b2b"));
		else
			mainLayout.setBackgroundDrawable(bg);
		main.addView(mainLayout, layoutParams);
		// Keeps the soft keyboard hidden, since the dialog has no text input.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		this.show();

	}

	/**
	 * Masks displayed text by returning '*' from charAt for every index, while length and
	 * subSequence pass through to the source.
	 */
	private class LockerPasswordTransformationMethod extends PasswordTransformationMethod {
		
		@Override
		public CharSequence getTransformation(CharSequence source, View view) {
			return new PasswordCharSequence(source);
		}

		private class PasswordCharSequence implements CharSequence {
			private CharSequence mSource;

			public PasswordCharSequence(CharSequence source) {
				mSource = source; // Store char sequence
			}
			
			@Override
			public int length() {
				return mSource.length(); // Return default
			}

			@Override
			public CharSequence subSequence(int start, int end) {
				return mSource.subSequence(start, end); // Return default
			}

			@Override
			public char charAt(int index) {
				return '*'; // every character is masked
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			int deviceId = event.getDeviceId();
			int deviceSource = event.getSource();
			switch (event.getKeyCode()) {
			// Numpad Enter is always consumed on key down, so it never reaches the focused view;
			// it clicks the confirm button only when the device id is not 360 and the source is
			// known.
			case KeyEvent.KEYCODE_NUMPAD_ENTER:
				if (deviceId != 360
						&& deviceSource != InputDevice.SOURCE_UNKNOWN) {
					messageHandler.sendEmptyMessage(PERFORM_ENTER_CLICK);
				}

				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While a view inside the dialog has focus, every key except Back goes to the program's
		// own key handling instead of the dialog's.
		View currentFocus = main.findFocus();
		if (currentFocus != null && keyCode != KeyEvent.KEYCODE_BACK) {
			program.onKeyDown(keyCode, event);
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// Back runs the cancel button's listener, so it does whatever Cancel does, not a plain
		// dismiss.
		if (negativeButton != null)
			negativeButton.performClick();
	}

	public void exitScreen() {
		dismiss();
	}

	/**
	 * Reads placement, orientation and font from string values and turns the percentages into view
	 * sizes; a null table leaves all of it unchanged, and a non-numeric Top, Left, Width or Height
	 * makes Integer.parseInt throw NumberFormatException.
	 */
	public void initialize(Hashtable infoTable) {
		if (infoTable != null) {

			String input = (String) infoTable.get("Top");
			if (input != null && input.length() > 0) {
				top = Integer.parseInt(input);
			}
			input = (String) infoTable.get("Left");
			if (input != null && input.length() > 0) {
				left = Integer.parseInt(input);
			}
			input = (String) infoTable.get("Width");
			if (input != null && input.length() > 0) {
				width = Integer.parseInt(input);
			}
			input = (String) infoTable.get("Height");
			if (input != null && input.length() > 0) {
				height = Integer.parseInt(input);
			}

			input = (String) infoTable.get("Orientation");
			// Any value other than Landscape or Portrait, matched without case, keeps the current
			// orientation.
			if (input != null && input.compareToIgnoreCase("Landscape") == 0) {
				portrait = false;
			} else if (input != null && input.compareToIgnoreCase("Portrait") == 0) {
				portrait = true;
			}
			input = (String) infoTable.get("FontName");
			if (input == null || input.length() <= 0) {
				input = "android:arial";
			} else {
				// Underscores stand for spaces in the font name, so Open_Sans becomes the asset
				// file "open sans.ttf" below.
				input = input.replaceAll("_", " ");
			}

			String style = (String) infoTable.get("FontStyle");
			if (style == null) {
				style = "Plain";
			}
			// The style is matched without case; any unknown value stays NORMAL.
			int type = Typeface.NORMAL;
			if (style.compareToIgnoreCase("BOLD") == 0) {
				type = Typeface.BOLD;
			}
			if (style.compareToIgnoreCase("ITALIC") == 0) {
				type = Typeface.ITALIC;
			}
			if (style.compareToIgnoreCase("BOLDITALIC") == 0) {
				type = Typeface.BOLD_ITALIC;
			}

			String name = input;
			// A name starting with "android:" names a system font family, for example
			// "android:serif" becomes Typeface.create("serif", type); other names are loaded from
			// the app's assets.
			if (name.toLowerCase().contains("android:")) {
				name = name.substring(("android:").length());

				this.typeface = Typeface.create(name, type);
			} else {
				name = name + ".ttf";
				try {
					this.typeface = Typeface.createFromAsset(
							program.getAssets(), name.toLowerCase());
				} catch (Exception e) {
					// On a missing asset the error is only shown as a toast, and the typeface
					// keeps its previous value.
					Toast.makeText(program.getContext(),
							"Font " + name + " doesn't exist for this app",
							Toast.LENGTH_LONG).show();
				}
			}

			Point screenPoint = program.getDeviceScreenSize(portrait, true);
			screenWidth = screenPoint.x;
			screenHeight = screenPoint.y;
			// Integer math: Width 50 on a 1280 wide screen gives 1280*50/100 = 640, and the
			// fraction is dropped before Math.round sees it.
			viewWide = Math.round(screenWidth * width / 100);
			viewHigh = Math.round(screenHeight * height / 100);
			viewLeft = Math.round(screenWidth * left / 100);
			viewTop = Math.round(screenHeight * top / 100);
		}

	}
}
