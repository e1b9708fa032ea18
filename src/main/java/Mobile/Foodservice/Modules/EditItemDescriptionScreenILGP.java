package Mobile.Foodservice.Modules;

import Mobile.Android.AccuPOSCore;

import QuasaLix.Font;
import QuasaLix.LineItem;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnAttachStateChangeListener;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Hashtable;

public class EditItemDescriptionScreenILGP extends Dialog implements EditItemDescriptionScreenBase {
	AccuPOSCore program = null;
	FrameLayout main = null;
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	int pad = 16;
	public boolean portrait = true;
	int textColor = Color.WHITE;
	boolean print;
	int fontSize = 14;
	int fontLargeSize = 24;
	Typeface typeface = null;

	LinearLayout mainPanel = null;
	LineItem lineItem = null;
	EditText description = null;
	Button saveButton = null;
	
	public EditItemDescriptionScreenILGP(AccuPOSCore program) {
		super(program.getContext());
		print = false;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
		this.program=program;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.x = viewLeft;
		params.y = viewTop;
		params.width = viewWide + (pad * 2);
		params.height = viewHigh + (pad * 2);
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.horizontalMargin = 0;
		params.verticalMargin = 0;
		params.horizontalWeight = 1.0f;
		params.verticalWeight = 1.0f;
		getWindow().setAttributes(params);
	}
		
	@Override
	public void showScreen() {
		if (portrait == true)
			program.setPortrait();
		else
			program.setLandscape(); 
		lineItem = program.getCurrentLine();
		if (lineItem != null) {
			description.setText(lineItem.itemDescription);
			description.setSelection(lineItem.itemDescription.length());
		}
		if (description != null)
			description.requestFocus();
		show();
	}
	
	@Override
	public void onBackPressed() {
		hide();
	}
		
	@Override
	public void hide() {
		description.clearFocus();
		program.reorient();
		program.killBusy();
		dismiss();
	}
	
	@Override
	public void initialize(Hashtable element) {
		main = new FrameLayout(program.getContext());
		main.setFocusable(false);
		main.setOnTouchListener(new OnTouchListener ()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				return true; // Disable touch events to screen (we have a translucent screen)
			}
		});
		
		if (element != null) {
			String temp = (String)element.get("Top");
			if (temp != null && temp.length() > 0)
				top = Integer.parseInt(temp);
			temp = (String)element.get("Left");
			if (temp != null && temp.length() > 0)
				left = Integer.parseInt(temp);
			temp = (String)element.get("Width");
			if (temp != null && temp.length() > 0)
				width = Integer.parseInt(temp);
			temp = (String)element.get("Height");
			if (temp != null && temp.length() > 0)
				height = Integer.parseInt(temp);
			temp = (String)element.get("Orientation");
			if (temp.compareToIgnoreCase("Landscape") == 0)
				portrait = false;
			textColor = program.getTextColor("EDIT_ORDER_ID_SCREEN");
			Font fontStuff = program.getFont("NORMAL", "EDIT_ORDER_ID_TEXT");
			Font fontStuffLarge = program.getFont("NORMAL", "EDIT_ORDER_ID_HEADING");
			typeface = fontStuff.typeface;
			fontSize = (int)fontStuff.size;
			fontLargeSize = (int)fontStuffLarge.size;
			temp = (String)element.get("AlwaysGetId");
			if (temp != null && temp.equalsIgnoreCase("True"))
				program.setAlwaysGetId();
			Point point = program.getDeviceScreenSize(portrait, print);
			int screenWide = point.x;
			int screenHigh = point.y;
			viewWide = Math.round((screenWide * width) / 100);
			viewHigh = Math.round((screenHigh * height) / 100);
			viewTop = Math.round((screenHigh* top) / 100);
			viewLeft = Math.round((screenWide* left) / 100);
			int spacer = (viewHigh / 8);
			if (portrait == true)
				spacer = (viewHigh / 10);
			int fillerWide = (viewWide / 10) * 5;
			if (portrait == true)
				fillerWide = (viewWide / 10) * 9;
			int buttonWide = (viewWide / 10) * 3;
			if (portrait == true)
				buttonWide = (viewWide / 10) * 6;

			Drawable image = program.getGraphicImage("EDIT_ORDER_ID_SCREEN_BG", viewWide, viewHigh, "");
			program.getGraphicImage("EDIT_ORDER_ID_FIELD", fillerWide, spacer, "");
			
			setContentView(main, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
			mainPanel = new LinearLayout(program.getContext());
			mainPanel.setOrientation(LinearLayout.VERTICAL);
			mainPanel.setBackground(image);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(viewWide, viewHigh);
			params.setMargins(0, 0, 0, 0);
			params.gravity = Gravity.TOP | Gravity.LEFT;
			main.addView(mainPanel, params);
				
			TextView label = new TextView(program.getContext());
			label.setText(program.getLiteral("Item Description"));
			label.setTextColor(textColor);
			label.setGravity(Gravity.CENTER_HORIZONTAL);
			LinearLayout.LayoutParams labelParms = new LinearLayout.LayoutParams(fillerWide, spacer + (spacer / 2));
			labelParms.gravity = Gravity.CENTER_HORIZONTAL;
			labelParms.setMargins(0, spacer, 0, spacer / 2);
			label.setTextSize(fontLargeSize);
			mainPanel.addView(label, labelParms);
			description = new EditText(program.getContext());
			description.setInputType(InputType.TYPE_CLASS_TEXT);
			LinearLayout.LayoutParams textParms = new LinearLayout.LayoutParams(fillerWide, spacer);
			textParms.gravity = Gravity.CENTER_HORIZONTAL;
			textParms.setMargins(0, 0, 0, spacer);
			description.setTextSize(fontSize);
			description.setTextColor(textColor);
			description.setGravity(Gravity.RIGHT);
			description.setBackgroundColor(Color.WHITE);
			if (this.portrait == true)
				description.setPadding(0, 0, 0, 0);
			else
				description.setPadding(0, 0, (buttonWide / 5), 0);
			description.setFocusable(true);
			description.setCursorVisible(true);
			description = program.setEditTextCursor(description);
			description.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
			    @Override public void onViewDetachedFromWindow(View view) {
			        InputMethodManager inputMethodManager = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			        if (inputMethodManager.isActive(view)) {
			            inputMethodManager.hideSoftInputFromWindow(description.getWindowToken(), 0);
			        }
			    }
		
			    @Override public void onViewAttachedToWindow(View view) {}
			});
			description.setOnClickListener(new View.OnClickListener() {
			    @Override public void onClick(View view) {
					InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					description.requestFocusFromTouch();
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
			    }
			});
			mainPanel.addView(description, textParms);
			
			saveButton = new Button(program.getContext());
			saveButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if (lineItem != null) {
						String desc = description.getText().toString();
						desc = desc.replaceAll("[^\\u0000-\\uFFFF]", ""); // Remove characters outside the Basic Multilingual Plane
						lineItem.itemDescription = desc;
						lineItem.changedDescription = true;
						program.updateCurrentOrderLineItem(lineItem);
					}
					hide(); 
				}
			});
			
			Drawable buttonUp = null;
			if (this.portrait == true)
				buttonUp  = program.getGraphicImage("EDIT_ORDER_ID_ACCEPT_BUTTON", buttonWide, spacer + (spacer / 2), "");
			else
				buttonUp  = program.getGraphicImage("EDIT_ORDER_ID_ACCEPT_BUTTON", buttonWide, spacer * 2, "");
			Drawable buttonDown = program.getPressedStateImage("EDIT_ORDER_ID_ACCEPT_BUTTON_DOWN", buttonUp, true);
			StateListDrawable states = new StateListDrawable();
			states.addState(new int[] {android.R.attr.state_pressed}, buttonDown);
			states.addState(new int[] {android.R.attr.state_focused}, buttonUp);
			states.addState(new int[] {android.R.attr.state_enabled}, buttonUp);
			states.addState(new int[] {}, buttonDown);
			saveButton.setBackgroundDrawable(states);
			saveButton.setFocusable(true);
			LinearLayout.LayoutParams saveButtonParms = null;
			if (this.portrait == true)
				saveButtonParms  = new LinearLayout.LayoutParams(buttonWide, spacer + (spacer / 2));
			else
				saveButtonParms  = new LinearLayout.LayoutParams(buttonWide, spacer * 2);
			saveButtonParms.gravity = Gravity.RIGHT;
			if (this.portrait == true)
				saveButtonParms.setMargins(0, (spacer * 3), 0, 0);
			else
				saveButtonParms.setMargins(0, 0, (buttonWide / 3), spacer);
			mainPanel.addView(saveButton, saveButtonParms);
		}
	}
	
	
	@Override
	public void cancel() {
		hide();
	}

}
