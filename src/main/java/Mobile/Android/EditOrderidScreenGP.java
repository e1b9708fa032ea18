/*
 * A modal, untitled dialog asks the user for an order identifier and passes it to the program
 * core. initialize reads position and size percentages and orientation from a Hashtable, sizes a
 * panel against the device screen, and builds a heading, an edit field and an accept button.
 * initialize must run with non-null data before showScreen, because showScreen and hide use the
 * field it builds. Callers open the dialog through getOrderIdentifier, which stores the order and
 * its save and print flags and then calls showScreen. The accept button sends the typed text to
 * program.setOrderId with those flags, then hides, which restores orientation and dismisses.
 */
package Mobile.Android;

import QuasaLix.Font;
import QuasaLix.Order;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Hashtable;

public class EditOrderidScreenGP extends Dialog  implements POSSaveScreen{
	AccuPOSCore program = null;
	FrameLayout main = null;
	/**
	 * Position and size as percentages of the device screen, read from the init data; a missing or
	 * empty key leaves 0.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	/**
	 * Pixel geometry derived from the percentages in initialize and applied to the window in
	 * onCreate.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	/**
	 * Added on each side of the window, so a 400 px wide view gets a 432 px window.
	 */
	int pad = 16;
	public boolean portrait = true;
	int textColor = Color.WHITE;
	boolean	print	= false;

	int fontSize = 14;
	int fontLargeSize = 24;
	Typeface typeface = null;

	LinearLayout mainPanel = null;

	/**
	 * Half the panel width, shared by the label, the field and the touch clear zone.
	 */
	int column = 0;

	Order		order		= null;
	EditText	orderId		= null;

	Button saveButton = null;

	/**
	 * Defaults to true but is overwritten on every getOrderIdentifier call.
	 */
	boolean	saveOrder	= true;

	public EditOrderidScreenGP(AccuPOSCore program) {
		super(program.getContext());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Outside touches cannot close the dialog, but the overridden onBackPressed still closes
		// it through hide.
		setCancelable(false);
		getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

		this.program = program;
	}

	/**
	 * Runs on the first show, so the view geometry set in initialize is already known; the window
	 * is pinned at the top-left offset (viewLeft, viewTop).
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams windowParams = getWindow().getAttributes();
		windowParams.x = viewLeft;
		windowParams.y = viewTop;
		windowParams.width = viewWide + (pad * 2);
		windowParams.height = viewHigh + (pad * 2);
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;
		windowParams.horizontalMargin = 0f;
		windowParams.verticalMargin = 0f;
		windowParams.horizontalWeight = 1f;
		windowParams.verticalWeight = 1f;
		getWindow().setAttributes(windowParams);
	}

	@Override
	public void onAttachedToWindow(){
		super.onAttachedToWindow();
		// Selecting the whole text means the first keystroke replaces the prefilled id.
		if (orderId != null){
			orderId.requestFocus();
			orderId.selectAll();
		}
	}

	public void showScreen(){
		if (portrait)
			program.setPortrait();
		else
			program.setLandscape();
		// A non-null orderId string wins; otherwise orderNumber is shown only when positive, so a
		// number of 0 leaves the field unchanged.
		if (order != null){
			if (order.orderId == null){
				if (order.orderNumber > 0)
					orderId.setText("" + order.orderNumber);
			}else
				orderId.setText(order.orderId);
		}
		if (orderId != null){
			// The task runs 500 ms later, after show() below, so focus and the soft keyboard are
			// requested once the field is in a visible window.
			orderId.postDelayed(new Runnable(){
				public void run(){
					orderId.setFocusable(true);
					orderId.setFocusableInTouchMode(true);
					orderId.requestFocus();
					orderId.selectAll();
					InputMethodManager mgr = (InputMethodManager)program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					mgr.showSoftInput(orderId, InputMethodManager.SHOW_IMPLICIT);
				}
			}, 500);
		}
		show();
	}

	public void onBackPressed(){
		hide();
	}

	public void hide(){
		// Clearing focus first fires the focus listener, which hides the keyboard; reorient undoes
		// the orientation set in showScreen.
		orderId.clearFocus();
		program.reorient();
		dismiss();
	}

	public void initialize(Hashtable initData){
	    main = new FrameLayout(program.getContext());
	    main.setFocusable(false);

	    // The root consumes every touch, so taps on the transparent area outside the panel do
	    // nothing.
	    main.setOnTouchListener(new View.OnTouchListener(){
	    	public boolean onTouch(View v, MotionEvent event){
	    		return true;
	    	}
	    });

		if (initData != null){
			String buffer;

			buffer = (String)initData.get("Top");
			if ((buffer != null) && (buffer.length() > 0))
				top = Integer.parseInt(buffer);

			buffer = (String)initData.get("Left");
			if ((buffer != null) && (buffer.length() > 0))
				left = Integer.parseInt(buffer);

			buffer = (String)initData.get("Width");
			if ((buffer != null) && (buffer.length() > 0))
				width = Integer.parseInt(buffer);

			buffer = (String)initData.get("Height");
			if ((buffer != null) && (buffer.length() > 0))
				height = Integer.parseInt(buffer);

			// Any value other than Landscape, compared ignoring case, keeps portrait.
			if ((((String)initData.get("Orientation")).compareToIgnoreCase("Landscape")) == 0)
				portrait = false;

			this.textColor = program.getTextColor("EDIT_ORDER_ID_SCREEN");
			Font font	= program.getFont("NORMAL", "EDIT_ORDER_ID_TEXT");
			Font largeFont	= program.getFont("NORMAL", "EDIT_ORDER_ID_HEADING");
			fontSize 	= (int)font.size;
			fontLargeSize = (int)largeFont.size;

			buffer = (String)initData.get("AlwaysGetId");
			if ((buffer != null) && (buffer.equalsIgnoreCase("True")))
				program.setAlwaysGetId();

			Point screenSize = program.getDeviceScreenSize(portrait, false);
			int maxWidth = screenSize.x;
			int maxHeight = screenSize.y;
			if (portrait){
				// Integer division truncates before Math.round, so 1080 px at 33% gives 356, not
				// 356.4.
				viewWide = Math.round((maxWidth * width) / 100);
				viewHigh = Math.round((maxHeight * height) / 100);
				viewTop	= Math.round((maxHeight * top) / 100);
				viewLeft = Math.round((maxWidth * left) / 100);
			}else{
				viewWide = Math.round((maxWidth * width) / 100);
				viewHigh = Math.round((maxHeight * height) / 100);
				viewTop	= Math.round((maxHeight * top) / 100);
				viewLeft = Math.round((maxWidth * left) / 100);
			}

			// The panel is an 8-row by 10-column grid; for 600x800 this gives rowHigh 100, column
			// 300, a 180 px button and a field (100/3)*4 = 132 px high.
			int rowHigh = viewHigh / 8;
			int columnWide = viewWide / 10;
			column = columnWide * 5;
			int columnButtonWide = columnWide * 3;

			Drawable backgroundImage = program.getGraphicImage("EDIT_ORDER_ID_SCREEN_BG", viewWide, viewHigh, "");
			Drawable fieldBackground = program.getGraphicImage("EDIT_ORDER_ID_FIELD", column, (rowHigh / 3) * 4, "");

		    setContentView(main, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

			mainPanel = new LinearLayout(program.getContext());
			mainPanel.setOrientation(LinearLayout.VERTICAL);
			mainPanel.setBackground(backgroundImage);
			LinearLayout.LayoutParams mainPanelLayout = new LinearLayout.LayoutParams(viewWide, viewHigh);
			mainPanelLayout.setMargins(0, 0, 0, 0);
			mainPanelLayout.gravity = Gravity.LEFT | Gravity.TOP;
			main.addView(mainPanel, mainPanelLayout);

			TextView label = new TextView(program.getContext());
			label.setText(program.getLiteral("Order ID"));
			label.setTextColor(this.textColor);
			label.setGravity(Gravity.CENTER_HORIZONTAL);
			// The label is one and a half rows high, with a full row above it and half a row
			// below.
			LinearLayout.LayoutParams labelLayout = new LinearLayout.LayoutParams(column, rowHigh + (rowHigh / 2));
			labelLayout.gravity = Gravity.CENTER_HORIZONTAL;
			labelLayout.setMargins(0, rowHigh, 0, rowHigh / 2);
			label.setTextSize(fontLargeSize);
			mainPanel.addView(label, labelLayout);

			orderId = new EditText(program.getContext());
			LinearLayout.LayoutParams orderIdLayout = new LinearLayout.LayoutParams(column, (rowHigh / 3) * 4);
			orderIdLayout.gravity = Gravity.CENTER_HORIZONTAL;
			orderIdLayout.setMargins(0, 0, 0, rowHigh);
			orderId.setTextSize(fontSize);
			orderId.setTextColor(textColor);
			orderId.setGravity(Gravity.LEFT);
			orderId.setBackground(fieldBackground);
			orderId.setPadding(0, 0, columnButtonWide / 5, 0);

			// Losing focus makes the field unfocusable, so it can only regain focus through the
			// touch handler or the delayed task in showScreen, both of which make it focusable
			// again.
			orderId.setOnFocusChangeListener(new View.OnFocusChangeListener(){
				public void onFocusChange(View view, boolean state){
					if (!state){
						orderId.setFocusable(false);
						orderId.setFocusableInTouchMode(false);
						InputMethodManager mgr = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						mgr.hideSoftInputFromWindow(orderId.getWindowToken(), 0);
					}else{
						InputMethodManager mgr = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						mgr.showSoftInput(orderId, 0);
					}
				}
			});

			orderId.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener(){
				public void onViewAttachedToWindow(View view){
				}

				public void onViewDetachedFromWindow(View view){
					orderId.setFocusable(false);
					orderId.setFocusableInTouchMode(false);
					InputMethodManager mgr = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					// The keyboard is hidden only when the input method is serving this view.
					if (mgr.isActive(view))
						mgr.hideSoftInputFromWindow(orderId.getWindowToken(), 0);
				}
			});

			// Returning true consumes every touch, so the EditText's own touch handling never
			// runs; only ACTION_UP acts.
			orderId.setOnTouchListener(new View.OnTouchListener(){
				public boolean onTouch(View view, MotionEvent event){
					if (event.getAction() == MotionEvent.ACTION_UP){
						float x = event.getX();
						// touches in the right-hand area of the field clear it
						int picker = view.getRight() - (column / 5);
						float xPos = view.getLeft() + x;
						if (xPos >= picker){
							orderId.setText("");
						}else{
							InputMethodManager mgr = (InputMethodManager)program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
							mgr.showSoftInput(orderId, InputMethodManager.SHOW_IMPLICIT);
							orderId.setFocusable(true);
							orderId.setFocusableInTouchMode(true);
							orderId.requestFocusFromTouch();
						}
					}
					return true;
				}
			});

			orderId.setOnKeyListener(new View.OnKeyListener(){
				public boolean onKey(View view, int keyCode, KeyEvent event){
					boolean mScanner = false;
					String dataString = event.toString();
					int deviceID = event.getDeviceId();
					String name = event.getDevice().getName();
					// Input devices whose name contains "Keyboard" are treated as scanners.
					if ( name != null && name.contains( "Keyboard" ) ){
					mScanner = true;
					}
					if (event.getAction() == KeyEvent.ACTION_DOWN){
						// Back and Delete return unhandled, so Delete edits the text and Back
						// reaches onBackPressed.
						if (keyCode == KeyEvent.KEYCODE_BACK)
							return false;
						else if (keyCode == KeyEvent.KEYCODE_DEL)
							return false;
						// Other key-downs are forwarded to the activity; the key still reaches the
						// field when it comes from a scanner or from device id -1, and is consumed
						// otherwise. Key-ups are never consumed.
						program.getActivity().onKeyDown(keyCode, event);
						if (mScanner){
							return false;
						}else{
							if (deviceID == -1){
							return false;
							}else{
							return true;
							}
							}
					}
					return false;
				}
			});
			// The listeners above read the orderId field when they run, so they act on whichever
			// object this call returns.
			orderId = program.setEditTextCursor(orderId);

			mainPanel.addView(orderId, orderIdLayout);

			saveButton = new Button(program.getContext());
			saveButton.setOnClickListener(new View.OnClickListener(){
				public void onClick(View view){
					// With no order set, the button only closes the dialog.
					if (order != null){
						String identifier = orderId.getText().toString();
						program.setOrderId(identifier, print, saveOrder);
					}
					hide();
				}
			});

			Drawable drawable1 = program.getGraphicImage("EDIT_ORDER_ID_ACCEPT_BUTTON", columnButtonWide, rowHigh * 2, "");
			Drawable drawable2 = program.getPressedStateImage("EDIT_ORDER_ID_ACCEPT_BUTTON_DOWN", drawable1, true);
			// The first matching state wins, so pressed shows the pressed image, and the empty
			// state set catches any remaining state, such as disabled, with the pressed image too.
			StateListDrawable sld = new StateListDrawable();
			sld.addState(new int[] {android.R.attr.state_pressed}, drawable2);
			sld.addState(new int[] {android.R.attr.state_focused}, drawable1);
			sld.addState(new int[] {android.R.attr.state_enabled}, drawable1);
			sld.addState(new int[] {}, drawable2);
			saveButton.setBackgroundDrawable(sld);
			saveButton.setFocusable(true);
			LinearLayout.LayoutParams saveButtonLayout = new LinearLayout.LayoutParams(columnButtonWide, rowHigh * 2);
			saveButtonLayout.gravity = Gravity.RIGHT;
			// The button is right-aligned, a third of its width in from the edge, with one row
			// below.
			saveButtonLayout.setMargins(0, 0, columnButtonWide / 3, rowHigh);

			// Focus is given later by onAttachedToWindow and showScreen, not while building.
			orderId.clearFocus();
			mainPanel.addView(saveButton, saveButtonLayout);
		}
	}

	/**
	 * Save defaults to true and print to false.
	 */
	public void getOrderIdentifier(Order orderObject){
		getOrderIdentifier(orderObject, true);
	}

	public void getOrderIdentifier(Order orderObject, boolean allowSave){
		getOrderIdentifier(orderObject, allowSave, false);
	}

	public void getOrderIdentifier(Order orderObject, boolean allowSave, boolean allowPrint){
		order = orderObject;
		saveOrder = allowSave;
		print = allowPrint;
		showScreen();
	}

	private String getOrderId(){
		return orderId.getText().toString();
	}

	/**
	 * Closing is routed through hide so the orientation is restored.
	 */
	public void cancel(){
		hide();
	}

	/**
	 * POSSaveScreen callbacks that this screen does not use.
	 */
	public void updateCounts(){
	}

	public void setServerOrders(ArrayList serverOrders){
	}

	public void menuAction(String action){
	}
}
