/*
 * Builds and runs a modal dialog where the user enters a server address, port, client name and
 * station name, then either saves them, opens a settings screen, scans for a server, or quits.
 * initialize() creates every view and sizes it from the screen's measurements and orientation, and
 * showScreen() then fills the boxes, picks the button labels from the connection flags and shows
 * the dialog. Typing in any box runs validateInputs(), which keeps the scan button's label and the
 * connection flag in step with whether the boxes are all filled or all empty. When showScreen
 * labels Save as Retry, an AsyncTask pings the server in the background behind a spinner and
 * continues program startup once a ping succeeds. All results go back through the program object:
 * configuration, settings screen, quit confirmation and startup.
 */
package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.POS.R;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Callers must run initialize() once before showScreen(), because showScreen writes into the text
 * views, edit boxes and buttons that only initialize creates; with them still null the first
 * setText would throw.
 */
public class ServerConnectionScreen extends Dialog
{
	/**
	 * Every label text, configuration call, quit prompt and startup step goes through this object,
	 * and it also supplies the context, the activity and the message handler used below.
	 */
	AccuPOSCore program = null;
	Context context = null;
	LinearLayout main = null;
	LinearLayout mainLayout = null;
	LinearLayout headingView = null;
	LinearLayout settingsView = null;
	LinearLayout serverIPView = null;
	LinearLayout serverPortView = null;
	LinearLayout clientNameView = null;
	LinearLayout stationNameView = null;
	LinearLayout buttonView = null;
	TextView messageTextView = null;
	TextView serverAddressTextView = null;
	TextView serverPortTextView = null;
	TextView clientNameTextView = null;
	TextView stationNameTextView = null;
	EditText serverAddressEditText = null;
	EditText serverPortEditText = null;
	EditText clientNameEditText = null;
	EditText stationNameEditText = null;
	Button saveButton = null;
	Button cancelButton = null;
	Button scanSettingsButton = null;

	/**
	 * Percentages of the measured screen for the dialog's top, left, width and height in
	 * landscape. initialize copies the portrait* values over them when the screen is portrait, so
	 * after that they stay at the portrait values.
	 */
	int top = 5;
	int left = 5;
	int width = 90;
	int height = 80;
	int portraitTop = 2;
	int portraitLeft = 1;
	int portraitWidth = 98;
	int portraitHeight = 98;

	int viewWide = 100;               // starting point for proportional devices. Updated at initialize to actual
	int viewHigh = 100;               // starting point for proportional devices. Updated at initialize to actual
	int viewTop = 0;                  // starting point for proportional devices. Updated at initialize to actual
	int viewLeft = 0;                 // starting point for proportional devices. Updated at initialize to actual
	int screenWidth = 0;
	int screenHeight = 0;
	boolean portrait = true;          // orientation of screen. Updated at initialize to actual

	int textColor = Color.BLACK;
	int background = Color.LTGRAY;
	int textSize = 0;

	int titleHeight = 0;
	/**
	 * Pixel margin used around rows, the scan button and the bottom buttons. It is also taken off
	 * the usable width and height once before they are split into columns and rows.
	 */
	int border = 20;
	int halfborder = 20;
	/**
	 * Cell sizes in pixels, computed in initialize from the usable area. The edit boxes, the scan
	 * button and the Save and Cancel buttons are all sized as multiples of these.
	 */
	int row = 0;
	int column = 0;
	int headingHigh = 0;

	/**
	 * Values last passed to showScreen, or last read from the boxes by the scan button. Save and
	 * the retry task read the boxes into locals instead, so they leave these fields unchanged.
	 */
	String serverIP = "";
	String serverPort = "";
	String clientName = "";
	String stationName = "";
	String message = "";

	/**
	 * Set by showScreen. mustWork is only forwarded by Save to setDeviceConfiguration.
	 * hasServerConnection chooses labels and button actions, and validateInputs clears it when all
	 * four boxes are emptied.
	 */
	boolean mustWork = false;
	boolean hasServerConnection = false;
	boolean disableCancel = false;

	/**
	 * True only while showScreen writes into the boxes. This makes the text watchers' calls to
	 * validateInputs return early, so text set by the program does not change labels or flags.
	 */
	boolean bypassValidation = false;

	/**
	 * Kept in a field so the progress dialog's Cancel button can cancel the running task.
	 * progressDialog is shared between that task and dismissProgress.
	 */
	AutoRestartThread autoRestartThread = null;
	private ProgressDialog progressDialog;

	/**
	 * Only stores the program and its context. No views exist until initialize is called.
	 */
	public ServerConnectionScreen(AccuPOSCore program)
	{
		super(program.getContext());
		this.context = program.getContext();
		this.program = program;
	}

	/**
	 * Runs when the dialog is first shown. It recomputes titleHeight with the same density table
	 * as initialize, but row has already been derived from titleHeight there, so this does not
	 * resize anything.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		DisplayMetrics dm = new DisplayMetrics();
		program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		titleHeight = 0;
		switch(dm.densityDpi)
		{
			case DisplayMetrics.DENSITY_LOW:
				titleHeight = 48;
				break;

			case DisplayMetrics.DENSITY_MEDIUM:
				titleHeight = 64;
				break;

			case DisplayMetrics.DENSITY_HIGH:
				titleHeight = 96;
				break;

			default:
				titleHeight = 96;
				break;
		}
	}

	/**
	 * Offers to quit when there is no connection or cancel is disabled, then closes the dialog in
	 * every case. The Cancel button differs: it leaves the dialog open after confirmQuit.
	 * Overriding this method keeps the back key handled even though initialize made the dialog
	 * non-cancelable.
	 */
	@Override
	public void onBackPressed()
	{
		if(!hasServerConnection || disableCancel)
		{
			program.confirmQuit();
		}
		closeDialog();
	}

	/**
	 * Every close path in this class comes here. It puts the activity's soft input mode back to
	 * pan and always-hidden, which undoes the always-visible mode set when the address box gains
	 * focus, and then dismisses the dialog.
	 */
	public void closeDialog()
	{
		program.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		dismiss();
	}

	/**
	 * progressDialog is only created when an auto-retry task starts, so it may still be null here.
	 */
	public void dismissProgress()
	{
		if((progressDialog != null))
			progressDialog.dismiss();
	}

	/**
	 * Precondition: initialize has run. The last argument carries the client and station as
	 * "client-station", and the three booleans choose the labels and what Save, Cancel and back
	 * do.
	 */
	public void showScreen(String message, boolean mustWork, boolean hasServerConnection, boolean disableCancel, String serverIP, String serverPort, String clientNameAndStationId)
	{
		String[] clientNameAndStation = null;

		this.program = program;
		this.message = message;
		this.mustWork = mustWork;
		this.hasServerConnection = hasServerConnection;
		this.disableCancel = disableCancel;
		this.serverIP = serverIP;
		this.serverPort = serverPort;
		this.clientName = clientNameAndStationId;

		// The setText calls below fire the text watchers. Bypassing validation keeps them from
		// rewriting labels or clearing hasServerConnection while the boxes are filled.
		bypassValidation = true;
		// Only the first two pieces of the split are used. For example, "Store-Till1" gives client
		// "Store" and station "Till1", while "Store-A-1" gives "Store" and "A". Without a hyphen
		// the whole string becomes the client and the station keeps its previous value, which
		// starts as empty.
		if(clientNameAndStationId.contains("-"))
		{
			clientNameAndStation = clientNameAndStationId.split("-");
			this.clientName = clientNameAndStation[0];
			this.stationName = clientNameAndStation[1];
		}
		// Pins the window to the top centre, offset by viewTop as computed in initialize.
		WindowManager.LayoutParams wmlp = getWindow().getAttributes();
		wmlp.y = viewTop;
		wmlp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		wmlp.horizontalMargin = 0;
		wmlp.verticalMargin = 0;
		wmlp.horizontalWeight = 1;
		wmlp.verticalWeight = 1;
		getWindow().setAttributes(wmlp);

		wmlp = getWindow().getAttributes();
		messageTextView.setText(message);
		serverAddressEditText.setText(serverIP);
		serverPortEditText.setText(serverPort);
		clientNameEditText.setText(this.clientName);
		stationNameEditText.setText(this.stationName);
		// With a connection the labels are Save and Settings, and Cancel reads Quit when cancel is
		// disabled. Without a connection the labels are Quit and the scan label, and Save becomes
		// Retry when address, port and client string were all supplied.
		if(hasServerConnection)
		{
			saveButton.setText(program.getLiteral("Save"));
			scanSettingsButton.setText(program.getLiteral("Settings"));
			if(disableCancel)
				cancelButton.setText(program.getLiteral("Quit"));
			else
				cancelButton.setText(program.getLiteral("Cancel"));
		}
		else
		{
			cancelButton.setText(program.getLiteral("Quit"));
			scanSettingsButton.setText(program.getLiteral("Scan for AccuServer"));
			if((!serverIP.isEmpty()) && (!serverPort.isEmpty()) && (!clientNameAndStationId.isEmpty()))
				saveButton.setText(program.getLiteral("Retry"));
			else
				saveButton.setText(program.getLiteral("Save"));
		}

		// Layout must be requested again because the message and labels may have changed length
		// since initialize.
		mainLayout.requestLayout();
		show();
		serverAddressEditText.requestFocus();
		bypassValidation = false;
		// The test looks for the translated Retry literal in the label set just above. The task
		// starts after show() so its spinner opens on top of the form.
		if(saveButton.getText().toString().contains(program.getLiteral("Retry")))
		{
			autoRestartThread = new AutoRestartThread(getContext());
			autoRestartThread.execute();
		}
	}

	/**
	 * Runs after every edit of any of the four boxes. When all four are filled it labels the scan
	 * button Settings, which its click handler treats like an existing connection. When all four
	 * are empty it asks for input, restores the scan label and clears hasServerConnection. Any mix
	 * of filled and empty boxes changes nothing.
	 */
	public void validateInputs()
	{
		String serverAddress = "";
		String serverPort = "";
		String clientName = "";
		String stationName = "";

		if(bypassValidation)

			return;

		serverAddress = serverAddressEditText.getText().toString().trim();
		serverPort = serverPortEditText.getText().toString().trim();
		clientName = clientNameEditText.getText().toString().trim();
		stationName = stationNameEditText.getText().toString().trim();

		if((!serverAddress.isEmpty()) && (!serverPort.isEmpty()) && (!clientName.isEmpty()) && (!stationName.isEmpty()))
		{
			scanSettingsButton.setText(program.getLiteral("Settings"));
		}
		else if((serverAddress.isEmpty()) && (serverPort.isEmpty()) && (clientName.isEmpty()) && (stationName.isEmpty()))
		{
			messageTextView.setText(program.getLiteral("Please Enter Connection Information"));
			scanSettingsButton.setText(program.getLiteral("Scan for AccuServer"));
			hasServerConnection = false;
		}
	}

	/**
	 * Builds the complete view tree once and installs it with setContentView. The layout depends
	 * on the portrait flag and on hasServerConnection as they stand at call time, and
	 * hasServerConnection is false unless an earlier showScreen set it.
	 */
	public void initialize() 
	{
		DisplayMetrics dm = new DisplayMetrics();
		program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Window features must be requested before content is set, and setContentView comes at the
		// end of this method. Non-cancelable means the back key is left to onBackPressed above.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setCancelable(false);

		titleHeight = 0;
		switch(dm.densityDpi)
		{
			case DisplayMetrics.DENSITY_LOW:
				titleHeight = 48;
				break;

			case DisplayMetrics.DENSITY_MEDIUM:
				titleHeight = 64;
				break;

			case DisplayMetrics.DENSITY_HIGH:
				titleHeight = 96;
				break;

			default:
				titleHeight = 96;
				break;
		}

		mainLayout = new LinearLayout(program.getContext());
		mainLayout.setOrientation(LinearLayout.VERTICAL);

		buttonView = new LinearLayout(program.getContext());
		buttonView.setOrientation(LinearLayout.HORIZONTAL);

		main = new LinearLayout(program.getContext());
		main.setOrientation(LinearLayout.VERTICAL);

		headingView = new LinearLayout(program.getContext());
		settingsView = new LinearLayout(program.getContext());
		settingsView.setOrientation(LinearLayout.HORIZONTAL);
		serverIPView = new LinearLayout(program.getContext());
		serverPortView = new LinearLayout(program.getContext());
		clientNameView = new LinearLayout(program.getContext());
		stationNameView = new LinearLayout(program.getContext());
		buttonView = new LinearLayout(program.getContext());

		headingView.setFocusable(false);
		serverIPView.setFocusable(false);
		serverPortView.setFocusable(false);
		clientNameView.setFocusable(false);
		stationNameView.setFocusable(false);
		buttonView.setFocusable(false);

		mainLayout.setBackgroundColor(background);
		headingView.setBackgroundColor(Color.BLACK);
		settingsView.setBackgroundColor(background);
		serverIPView.setBackgroundColor(background);
		serverPortView.setBackgroundColor(background);
		clientNameView.setBackgroundColor(background);
		stationNameView.setBackgroundColor(background);
		buttonView.setBackgroundColor(background);

		// measure the screen
		boolean localPortrait = false;
		// These locals hide the fields of the same names, so the screen fields keep their initial
		// values.
		int screenWidth = program.getContext().getResources().getDisplayMetrics().widthPixels;
		int screenHeight = program.getContext().getResources().getDisplayMetrics().heightPixels;
		int orientation = program.getActivity().getWindowManager().getDefaultDisplay().getRotation();
		// Taller than wide is portrait only at rotation 0; otherwise portrait keeps its earlier
		// value. Wider than tall is always landscape. If width equals height neither flag is set.
		if(screenHeight > screenWidth)
		{
			if(orientation == Surface.ROTATION_0)
			{
				// Phone is standard
				localPortrait = true;
				portrait = true;
			}
			else
			{
				// Phone is rotated - not standard
				localPortrait = false;
			}
		}
		else
		{
			if(screenHeight < screenWidth)
			{
				if(orientation == Surface.ROTATION_270)
				{
					// Phone is on side
					localPortrait = false;
					portrait = false;
				}
				else
				{
					// Phone is on side - not standard
					localPortrait = false;
					portrait = false;
				}
			}
		}

		// -------------------------------------------------------
		// bullet proof the orientation detection
		if(hasServerConnection)

			portrait = program.isScreenPortrait();
		// -------------------------------------------------------
		if(portrait && (!localPortrait))
		{
			// The program reports portrait while the display measures wider, so width and height
			// are swapped to give portrait proportions to the sizes below.
			screenWidth = program.getContext().getResources().getDisplayMetrics().heightPixels;
			screenHeight = program.getContext().getResources().getDisplayMetrics().widthPixels;
		}
		// Portrait uses 98% of each dimension, offset by 1% left and 2% top, instead of the
		// landscape 90% by 80%.
		if(portrait)
		{
			top = portraitTop;
			left = portraitLeft;
			width = portraitWidth;
			height = portraitHeight;
		}
		// The division is integer before Math.round, so results truncate. For example, landscape
		// 1280x720 gives viewWide 90*1280/100 = 1152, viewHigh 80*720/100 = 576 and viewTop
		// 5*720/100 = 36. Portrait 720x1280 gives viewWide 98*720/100 = 705 (70560/100 truncated).
		viewWide = Math.round((width * screenWidth) / 100);
		viewHigh = (int)((height * screenHeight) / 100);
		viewLeft = Math.round((screenWidth * left) / 100);
		viewTop = Math.round((screenHeight * top) / 100);

		// The typeface chosen here is applied to the three buttons, and null leaves their default
		// font.
		Typeface typeToSet = null;
		if("android:arial".toLowerCase().contains("android:"))
			typeToSet = Typeface.create("arial", Typeface.NORMAL);
		else
		{
			try
			{
				typeToSet = Typeface.createFromAsset(program.getAssets(), "android:arial.ttf".toLowerCase());
			}
			catch (Exception ex)
			{
				Toast fontMessage = Toast.makeText(program.getContext(), program.getLiteral("Font") + " android:arial.ttf " + program.getLiteral("doesn't exist for this app"), Toast.LENGTH_LONG);
				fontMessage.show();
				typeToSet = null;
			}
		}

		textSize = 24;
		// Portrait splits into 4 columns and 16 rows, landscape into 8 and 8, after removing
		// border and title. For example, portrait 720x1280 at high density gives column (705-20)/4
		// = 171 and row (1254-20-96)/16 = 71. Landscape 1280x720 gives column (1152-20)/8 = 141
		// and row (576-20-96)/8 = 57.
		if(portrait)
		{
			column = (viewWide - border) / 4;
			row = (viewHigh - border - titleHeight) / 16;
		}
		else
		{
			column = (viewWide - border) / 8;
			row = (viewHigh - border - titleHeight) / 8;
		}
		// Measure the heading
		int id = R.drawable.configheader;
		// Portrait and landscape use different header images, and the heading row is exactly as
		// tall as the chosen image.
		if(portrait)
			id = R.drawable.configheaderportrait;
		Drawable drawable = program.getActivity().getResources().getDrawable(id);
		headingHigh = drawable.getIntrinsicHeight();

		headingView.setOrientation(LinearLayout.HORIZONTAL);
		// Fixed view ids for the containers, in the 101–107 range together with the scan button.
		headingView.setId(101);
		serverIPView.setOrientation(LinearLayout.VERTICAL);
		serverIPView.setId(102);
		serverPortView.setOrientation(LinearLayout.VERTICAL);
		serverPortView.setId(103);
		clientNameView.setOrientation(LinearLayout.VERTICAL);
		clientNameView.setId(104);
		stationNameView.setOrientation(LinearLayout.VERTICAL);
		stationNameView.setId(105);
		buttonView.setId(107);

		headingView.setGravity(Gravity.CENTER);
		headingView.setBackgroundDrawable(drawable);

		// Shows the caller's message and later the validation errors in red above the buttons.
		messageTextView = new TextView(program.getContext());
		messageTextView.setBackgroundColor(background);
		messageTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		messageTextView.setTextColor(Color.RED);
		messageTextView.setTextSize(18);
		messageTextView.setText(message);
		messageTextView.setFocusable(false);

		serverAddressTextView = new TextView(program.getContext());
		serverAddressTextView.setBackgroundColor(background);
		serverAddressTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		serverAddressTextView.setText(program.getLiteral("Server IP Address"));
		serverAddressTextView.setTextColor(textColor);
		serverAddressTextView.setTextSize(18);
		serverAddressTextView.setFocusable(false);

		// The same pattern repeats for all four boxes: style them, set the initial text, pass the
		// box through program.setEditTextCursor, then attach listeners.
		serverAddressEditText = new EditText(program.getContext());
		serverAddressEditText.setBackgroundColor(Color.WHITE);
		serverAddressEditText.setGravity(Gravity.LEFT);
		serverAddressEditText.setTextColor(Color.BLACK);
		serverAddressEditText.setTextSize(18);
		serverAddressEditText.setFocusable(true);
		serverAddressEditText.setSingleLine();
		serverAddressEditText.setPadding(10, 0, 0, 2);
		if(!serverIP.isEmpty())
		{
			serverAddressEditText.setText(serverIP);
			serverAddressEditText.setSelection(0);
		}
		// This sets only the capitalise-words flag, with no input class.
		serverAddressEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		// The field is replaced by whatever setEditTextCursor returns. The listeners below attach
		// to that returned box, so they must come after this line.
		serverAddressEditText = program.setEditTextCursor(serverAddressEditText);
		// On finger-up it focuses the box and opens the keyboard, and returns true so the box's
		// own handling skips that event. Every other action returns false and gets the default
		// handling.
		serverAddressEditText.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
					InputMethodManager mgr = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					serverAddressEditText.requestFocusFromTouch();
					mgr.showSoftInput(serverAddressEditText, 0);
					return(true);
				}
				return(false);
			}
		});

		// Only the address box switches the activity to an always-visible keyboard on focus.
		// closeDialog resets that mode when the dialog goes away.
		serverAddressEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if(hasFocus)
				{
					InputMethodManager mgr = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					serverAddressEditText.requestFocus();
					program.getActivity().getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});

		// All four boxes re-run validateInputs after each change, so clearing the last filled box
		// resets the scan label at once.
		serverAddressEditText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable arg0)
			{
				validateInputs();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,  int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
		});

		serverPortTextView = new TextView(program.getContext());
		serverPortTextView.setBackgroundColor(background);
		serverPortTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		serverPortTextView.setText(program.getLiteral("Server Port"));
		serverPortTextView.setTextColor(textColor);
		serverPortTextView.setTextSize(18);
		serverPortTextView.setFocusable(false);

		// The port box keeps its text at the bottom-left and allows digits only, through the
		// number input class.
		serverPortEditText = new EditText(program.getContext());
		serverPortEditText.setBackgroundColor(Color.WHITE);
		serverPortEditText.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		serverPortEditText.setTextColor(Color.BLACK);
		serverPortEditText.setTextSize(18);
		serverPortEditText.setSingleLine();
		serverPortEditText.setSelection(0);
		serverPortEditText.setPadding(10, 0, 0, 2);
		serverPortEditText.setText(serverPort);
		serverPortEditText.setFocusable(true);
		serverPortEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		serverPortEditText = program.setEditTextCursor(serverPortEditText);
		serverPortEditText.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
					InputMethodManager mgr = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					serverPortEditText.requestFocusFromTouch();
					mgr.showSoftInput(serverPortEditText, 0);
					return(true);
				}
				return(false);
			}
		});

		serverPortEditText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable arg0)
			{
				validateInputs();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,  int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
		});

		clientNameTextView = new TextView(program.getContext());
		clientNameTextView.setBackgroundColor(background);
		clientNameTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		clientNameTextView.setText(program.getLiteral("Client Name"));
		clientNameTextView.setTextColor(textColor);
		clientNameTextView.setTextSize(18);
		clientNameTextView.setFocusable(false);

		// Client name box. Save and the scan button require it to be filled, and it becomes the
		// part before the hyphen in the stored client string.
		clientNameEditText = new EditText(program.getContext());
		clientNameEditText.setBackgroundColor(Color.WHITE);
		clientNameEditText.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		clientNameEditText.setTextColor(Color.BLACK);
		clientNameEditText.setTextSize(18);
		clientNameEditText.setSingleLine();
		clientNameEditText.setSelection(0);
		clientNameEditText.setPadding(10, 0, 0, 2);
		clientNameEditText.setText(clientName);
		clientNameEditText.setFocusable(true);
		clientNameEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		clientNameEditText = program.setEditTextCursor(clientNameEditText);
		clientNameEditText.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
					InputMethodManager mgr = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					clientNameEditText.requestFocusFromTouch();
					mgr.showSoftInput(clientNameEditText, 0);
					return(true);
				}
				return(false);
			}
		});

		clientNameEditText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable arg0)
			{
				validateInputs();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,  int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
		});

		stationNameTextView = new TextView(program.getContext());
		stationNameTextView.setBackgroundColor(background);
		stationNameTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		stationNameTextView.setText(program.getLiteral("Station Name"));
		stationNameTextView.setTextColor(textColor);
		stationNameTextView.setTextSize(18);
		stationNameTextView.setFocusable(false);

		// Station name box. Save treats it as optional, but the scan button requires it before
		// opening settings.
		stationNameEditText = new EditText(program.getContext());
		stationNameEditText.setBackgroundColor(Color.WHITE);
		stationNameEditText.setTextColor(Color.BLACK);
		stationNameEditText.setTextSize(18);
		stationNameEditText.setSingleLine();
		stationNameEditText.setSelection(0);
		stationNameEditText.setPadding(10, 0, 0, 2);
		stationNameEditText.setText(stationName);
		stationNameEditText.setFocusable(true);
		stationNameEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		stationNameEditText = program.setEditTextCursor(stationNameEditText);
		stationNameEditText.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
					InputMethodManager mgr = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					stationNameEditText.requestFocusFromTouch();
					mgr.showSoftInput(stationNameEditText, 0);
					return(true);
				}
				return(false);
			}
		});

		stationNameEditText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable arg0)
			{
				validateInputs();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,  int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
		});

		// One button with two roles: open settings for an existing or fully entered configuration,
		// or ask the program to scan for a server.
		scanSettingsButton = new Button(program.getContext());
		scanSettingsButton.setId(106);
		scanSettingsButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The label is compared with the plain word Settings, not with program.getLiteral.
				if((hasServerConnection) || (scanSettingsButton.getText().toString().compareTo("Settings") == 0))
				{
					serverIP = serverAddressEditText.getText().toString();
					serverIP = serverIP.trim();

					serverPort = serverPortEditText.getText().toString();
					serverPort = serverPort.trim();

					clientName = clientNameEditText.getText().toString();
					clientName = clientName.trim();

					stationName = stationNameEditText.getText().toString();
					stationName = stationName.trim();

					// The checks run in order, so blank address, port or client are reported
					// first, and the station is checked only after those pass.
					if(serverIP.isEmpty() || serverPort.isEmpty() || clientName.isEmpty())
					{
						messageTextView.setText(program.getLiteral("Server Address, Port, and Client Name cannot be blank"));
						mainLayout.requestLayout();
						return;
					}
					else
					{
						if(stationName.isEmpty())
						{
							messageTextView.setText(program.getLiteral("The Station Name must be defined before changing Settings"));
							mainLayout.requestLayout();
							return;
						}
					}
					InputMethodManager imm = (InputMethodManager) program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(main.getApplicationWindowToken(), 0);
					// Builds the same "client-station" form that showScreen splits apart. For
					// example, client "Store" and station "Till1" become "Store-Till1".
					String settingsClientName = clientName;
					if(!stationName.isEmpty())
						settingsClientName += "-" + stationName;
					// Stores the configuration with false and true as the last two flags, where
					// Save passes mustWork and false. Then the keyboard is hidden once more before
					// the settings screen opens.
					program.setDeviceConfiguration(serverIP, serverPort, settingsClientName, false, true);
					InputMethodManager imm1 = (InputMethodManager) program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm1.hideSoftInputFromWindow(main.getApplicationWindowToken(), 0);
					// The settings screen gets the client and station separately, and this dialog
					// closes afterwards.
					program.displaySettingsScreen(clientName, stationName);
					closeDialog();
				}
				else
				{
					// Without a configured connection the click only hides the keyboard and posts
					// message 49 to the program's handler. The handler decides what happens next,
					// and the dialog stays open.
					InputMethodManager imm = (InputMethodManager) program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(main.getApplicationWindowToken(), 0);
					Handler handler = program.getMessageHandler();
					handler.sendEmptyMessage(49);
				}
			}
		});

		scanSettingsButton.setTextSize(18);
		scanSettingsButton.setTextColor(textColor);
		scanSettingsButton.setTypeface(typeToSet);
		// Setup drawables and images for buttons of all shapes and sizes
		int normal = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
		if(normal <= 0)
		{
			normal = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
		}
		int pressed = program.getActivity().getResources().getIdentifier("numberdown", "drawable", program.getActivity().getPackageName());
		if(pressed <= 0)
			pressed = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
		int selected = program.getActivity().getResources().getIdentifier("numberdown", "drawable", program.getActivity().getPackageName());
		if(selected <= 0)
			selected = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
		// A state list uses the first entry whose states match, in the order added. An enabled
		// button therefore shows the down image only while pressed and the normal image otherwise.
		StateListDrawable drawable2 = new StateListDrawable();
		drawable2.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(pressed));
		drawable2.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(normal));
		drawable2.addState(new int[] { android.R.attr.state_enabled }, program.getActivity().getResources().getDrawable(normal));
		drawable2.addState(new int[] { -android.R.attr.state_checkable }, program.getActivity().getResources().getDrawable(selected));
		drawable2.addState(new int[] { }, program.getActivity().getResources().getDrawable(normal));
		scanSettingsButton.setBackgroundDrawable(drawable2);
		scanSettingsButton.requestFocus();
		scanSettingsButton.setPadding(0, 0, 0, 0);
		scanSettingsButton.setEnabled(true);

		// Its label is replaced in showScreen with Save or Retry, and the retry task's Cancel sets
		// it back to Save.
		saveButton = new Button(program.getContext());
		saveButton.setText(program.getLiteral("Save"));
		saveButton.setGravity(Gravity.CENTER);
		saveButton.setTextColor(Color.BLACK);
		saveButton.setTextSize(18);
		saveButton.setTypeface(typeToSet);
		saveButton.setId(7009);
		// Setup drawables and images for buttons of all shapes and sizes
		StateListDrawable drawable3 = new StateListDrawable();
		normal = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
		if(normal <= 0)
		{
			normal = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
		}
		pressed = program.getActivity().getResources().getIdentifier("numberdown", "drawable", program.getActivity().getPackageName());
		if(pressed <= 0)
			pressed = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
		selected = program.getActivity().getResources().getIdentifier("numberdown", "drawable", program.getActivity().getPackageName());
		if(selected <= 0)
			selected = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
		drawable3.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(pressed));
		drawable3.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(normal));
		drawable3.addState(new int[] { android.R.attr.state_enabled }, program.getActivity().getResources().getDrawable(normal));
		drawable3.addState(new int[] { -android.R.attr.state_checkable }, program.getActivity().getResources().getDrawable(selected));
		drawable3.addState(new int[] { }, program.getActivity().getResources().getDrawable(normal));
		saveButton.setBackgroundDrawable(drawable3);
		saveButton.setPadding(0, 0, 0, 0);
		saveButton.setEnabled(true);
		saveButton.setFocusable(false);
		// Reads the boxes into locals, so the fields of the same names are not updated. Only
		// address, port and client are required, and the station is added as "-station" only when
		// given.
		saveButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				String serverIP = serverAddressEditText.getText().toString().trim();
				String serverPort = serverPortEditText.getText().toString().trim();
				String clientName = clientNameEditText.getText().toString().trim();
				String stationName = stationNameEditText.getText().toString().trim();

				if((serverIP.isEmpty()) || (serverPort.isEmpty()) || (clientName.isEmpty()))
				{
					messageTextView.setText(program.getLiteral("Server Address, Port, and Client Name cannot be blank"));
					mainLayout.requestLayout();
					return;
				}
				else
				{
					InputMethodManager imm = (InputMethodManager) program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(main.getApplicationWindowToken(), 0);
					String settingsClientName = clientName;
					if(!stationName.isEmpty())
						settingsClientName += "-" + stationName;

					// mustWork from showScreen is passed through here, and the dialog then closes
					// regardless of what the configuration call does.
					program.setDeviceConfiguration(serverIP, serverPort, settingsClientName, mustWork, false);
					closeDialog();
				}
			}
		});

		// Its label is always set by showScreen, to Cancel or Quit.
		cancelButton = new Button(program.getContext());
		cancelButton.setGravity(Gravity.CENTER);
		cancelButton.setTextColor(Color.BLACK);
		cancelButton.setTextSize(18);
		cancelButton.setTypeface(typeToSet);
		cancelButton.setId(7009);
		// Setup drawables and images for buttons of all shapes and sizes
		StateListDrawable drawable1 = new StateListDrawable();
		normal = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
		if(normal <= 0)
		{
			normal = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
		}
		pressed = program.getActivity().getResources().getIdentifier("numberdown", "drawable", program.getActivity().getPackageName());
		if(pressed <= 0)
			pressed = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
		selected = program.getActivity().getResources().getIdentifier("numberdown", "drawable", program.getActivity().getPackageName());
		if(selected <= 0)
			selected = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
		drawable1.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(pressed));
		drawable1.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(normal));
		drawable1.addState(new int[] { android.R.attr.state_enabled }, program.getActivity().getResources().getDrawable(normal));
		drawable1.addState(new int[] { -android.R.attr.state_checkable }, program.getActivity().getResources().getDrawable(selected));
		drawable1.addState(new int[] { }, program.getActivity().getResources().getDrawable(normal));
		cancelButton.setBackgroundDrawable(drawable1);

		cancelButton.setPadding(0, 0, 0, 0);
		cancelButton.setEnabled(true);
		cancelButton.setFocusable(false);
		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				InputMethodManager imm = (InputMethodManager) program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(main.getApplicationWindowToken(), 0);
				// Closing without quitting is allowed only with a connection and with cancel
				// enabled. Otherwise the program's quit confirmation runs and this dialog stays
				// open.
				if((hasServerConnection) && (!disableCancel))
					closeDialog();
				else
				{
					program.confirmQuit();
				}
			}
		});

		// setup the button view

		buttonView.setGravity(Gravity.CENTER);

		// Define Layout Parameters

		LinearLayout.LayoutParams textViewParameters = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textViewParameters.gravity = Gravity.CENTER_HORIZONTAL;
		textViewParameters.setMargins(0,  0,  0, 0);

		// Address, client and station boxes are one and a half columns wide, and the port box is
		// one column wide. column/2*3 is integer maths: with column 171 that is 85*3 = 255 pixels.
		LinearLayout.LayoutParams editTextViewParameters = new LinearLayout.LayoutParams(column / 2 * 3, LayoutParams.WRAP_CONTENT);
		editTextViewParameters.gravity = Gravity.CENTER_HORIZONTAL;
		editTextViewParameters.setMargins(0, 0, 0, 0);

		LinearLayout.LayoutParams textViewParameters2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textViewParameters2.gravity = Gravity.CENTER_HORIZONTAL;
		textViewParameters2.setMargins(0,  0,  0, 0);

		LinearLayout.LayoutParams editTextViewParameters2 = new LinearLayout.LayoutParams(column, LayoutParams.WRAP_CONTENT);
		editTextViewParameters2.gravity = Gravity.CENTER_HORIZONTAL;
		editTextViewParameters2.setMargins(0, 0, 0, 0);

		LinearLayout.LayoutParams textViewParameters3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textViewParameters3.gravity = Gravity.CENTER_HORIZONTAL;
		textViewParameters3.setMargins(0,  0,  0, 0);

		LinearLayout.LayoutParams editTextViewParameters3 = new LinearLayout.LayoutParams(column / 2 * 3, LayoutParams.WRAP_CONTENT);
		editTextViewParameters3.gravity = Gravity.CENTER_HORIZONTAL;
		editTextViewParameters3.setMargins(0, 0, 0, 0);

		LinearLayout.LayoutParams textViewParameters4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textViewParameters4.gravity = Gravity.CENTER_HORIZONTAL;
		textViewParameters4.setMargins(0,  0,  0, 0);

		LinearLayout.LayoutParams editTextViewParameters4 = new LinearLayout.LayoutParams(column / 2 * 3, LayoutParams.WRAP_CONTENT);
		editTextViewParameters4.gravity = Gravity.CENTER_HORIZONTAL;
		editTextViewParameters4.setMargins(0, 0, 0, 0);

		// Each label-and-box group gets border margins on the left and right.
		LinearLayout.LayoutParams row1LayoutParameters = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		row1LayoutParameters.gravity = Gravity.CENTER_HORIZONTAL;
		row1LayoutParameters.setMargins(border, 0, border, 0);

		LinearLayout.LayoutParams settingsLayoutParameters = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		settingsLayoutParameters.gravity = Gravity.CENTER_HORIZONTAL;
		settingsLayoutParameters.setMargins(0, border, 0, 0);

		LinearLayout.LayoutParams messageLayoutParameters = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		messageLayoutParameters.gravity = Gravity.CENTER_HORIZONTAL;
		messageLayoutParameters.setMargins(0, border, 0, 0);

		// Heading height comes from the header image measured above, not from row.
		LinearLayout.LayoutParams headingLayoutParameters = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, headingHigh);

		// Landscape makes the scan button 1.5 columns wide and two thirds of a row high, for
		// example 70*3 = 210 by 57/3*2 = 38. Portrait makes it 3 columns by one row, for example
		// 510 by 71, with a top margin.
		LinearLayout.LayoutParams clientSettingsLayoutParameters = new LinearLayout.LayoutParams((column / 2 * 3), (row / 3) * 2);
		clientSettingsLayoutParameters.gravity = Gravity.CENTER;
		if(portrait)
		{
			clientSettingsLayoutParameters = new LinearLayout.LayoutParams((column / 2 * 6), row);
			clientSettingsLayoutParameters.setMargins(border,  border, border, 0);
			clientSettingsLayoutParameters.gravity = Gravity.CENTER;
		}
		else
			clientSettingsLayoutParameters.setMargins(border,  border / 5, border, 0);

		LinearLayout.LayoutParams buttonTabLayoutParameters = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		buttonTabLayoutParameters.gravity = Gravity.CENTER;
		buttonTabLayoutParameters.setMargins(border,  0, border, 0);

		LinearLayout.LayoutParams tabLayoutParameters = new LinearLayout.LayoutParams(viewWide, LayoutParams.WRAP_CONTENT);
		tabLayoutParameters.gravity = Gravity.CENTER;
		tabLayoutParameters.setMargins(0,  0, 0, 0);

		// Save and Cancel are one column wide. They are one row high in portrait and two thirds of
		// a row high in landscape, with border margins on every side.
		LinearLayout.LayoutParams loginButtonLayoutParameters = new LinearLayout.LayoutParams(column, (row / 3) * 2);
		if(portrait)
		{
			loginButtonLayoutParameters = new LinearLayout.LayoutParams(column, row);
			loginButtonLayoutParameters.setMargins(border, border, border, border);
			loginButtonLayoutParameters.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		}
		else
		{
			loginButtonLayoutParameters.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			loginButtonLayoutParameters.setMargins(border, border, border, border);
		}

		LinearLayout.LayoutParams clearAndSignInButtonLayoutParameters = new LinearLayout.LayoutParams(column, (row / 3) * 2);
		if(portrait)
		{
			clearAndSignInButtonLayoutParameters = new LinearLayout.LayoutParams(column, row);
			clearAndSignInButtonLayoutParameters.setMargins(border,  border,  border, border);
			clearAndSignInButtonLayoutParameters.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		}
		else
		{
			clearAndSignInButtonLayoutParameters.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			clearAndSignInButtonLayoutParameters.setMargins(border, border, border, border);
		}

		FrameLayout.LayoutParams mainLayoutParameters = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mainLayoutParameters.gravity = Gravity.CENTER_VERTICAL;

		serverIPView.addView(serverAddressTextView, textViewParameters);
		serverIPView.addView(serverAddressEditText, editTextViewParameters);

		serverPortView.addView(serverPortTextView, textViewParameters2);
		serverPortView.addView(serverPortEditText, editTextViewParameters2);

		clientNameView.addView(clientNameTextView, textViewParameters3);
		clientNameView.addView(clientNameEditText, editTextViewParameters3);

		stationNameView.addView(stationNameTextView, textViewParameters4);
		stationNameView.addView(stationNameEditText, editTextViewParameters4);

		buttonView.addView(saveButton, loginButtonLayoutParameters);
		buttonView.addView(cancelButton, clearAndSignInButtonLayoutParameters);

		// Portrait stacks the four groups, the message, the scan button and the buttons
		// vertically. Landscape puts the four groups and the scan button side by side in
		// settingsView and places the message below them.
		if(portrait)
		{
			mainLayout.addView(headingView, headingLayoutParameters);
			mainLayout.addView(serverIPView, row1LayoutParameters);
			mainLayout.addView(serverPortView, row1LayoutParameters);
			mainLayout.addView(clientNameView, row1LayoutParameters);
			mainLayout.addView(stationNameView, row1LayoutParameters);
			mainLayout.addView(messageTextView, messageLayoutParameters);
			mainLayout.addView(scanSettingsButton, clientSettingsLayoutParameters);
			mainLayout.addView(buttonView, buttonTabLayoutParameters);
		}
		else
		{
			mainLayout.addView(headingView, headingLayoutParameters);
			settingsView.addView(serverIPView, row1LayoutParameters);
			settingsView.addView(serverPortView, row1LayoutParameters);
			settingsView.addView(clientNameView, row1LayoutParameters);
			settingsView.addView(stationNameView, row1LayoutParameters);
			settingsView.addView(scanSettingsButton, clientSettingsLayoutParameters);
			mainLayout.addView(settingsView, settingsLayoutParameters);
			mainLayout.addView(messageTextView, messageLayoutParameters);
			mainLayout.addView(buttonView, buttonTabLayoutParameters);
		}
		main.addView(mainLayout, mainLayoutParameters);

		FrameLayout.LayoutParams layoutParameters = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Installs main as the content. This must stay after requestWindowFeature above.
		setContentView(main, layoutParameters);
	}

	// ***************** Background Threads and Asynchronous Tasks *****************
	class AutoRestartThread extends AsyncTask<Void, Integer, String> 
	{
		/**
		 * Fed from getContext() in showScreen, and used only to create the progress dialog.
		 */
		Context context = null;
		boolean success = false;

		public AutoRestartThread(Context context) 
		{
			this.context = context;
		}

		/**
		 * Runs on the UI thread before the background loop. It shows a spinner whose Cancel button
		 * lets the user stop retrying and edit the form.
		 */
		@Override
		protected void onPreExecute() 
		{
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(program.getLiteral("Retrying AccuServer Connection ..."));
			progressDialog.setCancelable(true);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setProgress(0);
			progressDialog.setMax(15);
			progressDialog.setProgressNumberFormat(null);
			// Resets the message and the Save label so the form reads as manual entry again, then
			// stops the task.
			progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, program.getLiteral("Cancel"), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					messageTextView.setText(program.getLiteral("Please Enter Connection Information and press Save"));
					saveButton.setText((program.getLiteral("Save")));
					// Cancelling with interrupt wakes any sleep in the loop. AsyncTask then skips
					// onPostExecute for a cancelled task, so startup does not continue.
					autoRestartThread.cancel(true);
					progressDialog.dismiss();
				}});
			progressDialog.show();
		}

		/**
		 * The first ping comes about 2 seconds after start, and each later attempt about 3 seconds
		 * after the one before (1 s sleep, ping, 2 s sleep). The loop only ends when a ping
		 * succeeds or the task is cancelled.
		 */
		@Override
		protected String doInBackground(Void... arg0)
		{
			String returnStatus = "";

			// wait a bit for AccuServer to come up
			try{Thread.sleep(1000);}catch(Exception ex){}			

			while(returnStatus.isEmpty() && !isCancelled())	
			{
				try{Thread.sleep(1000);}catch(Exception ex){}

				// pingServer runs on this background thread. The first success publishes progress
				// and ends the loop after the trailing sleep.
				if(program.pingServer())
				{
					publishProgress(0);
					returnStatus = "Connected";
				}

				// pause thread here
				try{Thread.sleep(2000);}catch(Exception ex){}
			}
			// The result is always empty, and onPostExecute reads the boxes instead of using it.
			return "";
		}

		/**
		 * Runs on the UI thread after a successful ping. Startup continues only when address, port
		 * and client boxes are filled; otherwise the form shows an error. In both cases the
		 * spinner and this dialog are then closed.
		 */
		@Override
		protected void onPostExecute(String returnStatus)
		{
			String serverIP = "";
			String serverPort = "";
			String clientName = "";
			String stationName = "";

			serverIP = serverAddressEditText.getText().toString().trim();
			serverPort = serverPortEditText.getText().toString().trim();
			clientName = clientNameEditText.getText().toString().trim();
			stationName = stationNameEditText.getText().toString().trim();

			if((serverIP.isEmpty()) || (serverPort.isEmpty()) || (clientName.isEmpty()))
			{
				messageTextView.setText(program.getLiteral("Server Address, Port, and Client Name cannot be blank"));
				mainLayout.requestLayout();
			}
			else
			{
				InputMethodManager imm = (InputMethodManager) program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(main.getApplicationWindowToken(), 0);
				program.continueStart();
			}

			// This already runs on the UI thread, so runOnUiThread executes the block at once.
			program.getActivity().runOnUiThread(new Runnable()
			{
				public void run()
				{
					progressDialog.dismiss();			
					closeDialog();
				}
			});
		}

		/**
		 * Called once, after the ping succeeds, to change the spinner's text while the loop
		 * finishes its last 2-second pause.
		 */
		@Override
		protected void onProgressUpdate(final Integer... progress)
		{
			program.getActivity().runOnUiThread(new Runnable()
			{
				public void run()
				{
					progressDialog.setMessage(program.getLiteral("AccuServer is Ready - Continuing AccuPOS Startup....."));
				}
			});
		}
	}
}
