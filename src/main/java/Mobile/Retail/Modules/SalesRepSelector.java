/*
 * Shows a modal dialog in which the operator picks a sales rep and passes that choice back to the
 * AccuPOSCore program. initialize must run first. It builds the root FrameLayout, reads layout,
 * colour and font settings from a Hashtable of strings, and converts percentage geometry into
 * pixel sizes. showScreen then keeps only the users flagged as servers, rebuilds the content
 * inside that root, preselects the order's user or the current user, and shows the dialog, while
 * onCreate places the window using the computed pixels. Either button hands a rep id and the two
 * order flags to setSalesRep and then dismisses the dialog.
 */
package Mobile.Retail.Modules;

import Mobile.Android.AccuPOSCore;
import Mobile.POS.R;

import QuasaLix.Order;
import QuasaLix.User;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Hashtable;

public class SalesRepSelector extends Dialog implements SalesRepSelectorBase {
	LinearLayout mainView = null;
	FrameLayout main = null;
	Button cancelButton = null;
	Button selectButton = null;
	SalesRepsDropDown salesRepDropDown = null;

	/**
	 * Position and size as percentages of the screen, read from the "Top", "Left", "Width" and
	 * "Height" parameters.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;

	/**
	 * Pixel geometry derived from the percentages in initialize; viewHigh already has the title
	 * bar height taken off.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;

	/**
	 * row is a third of viewHigh and sets the height of the list row and of the buttons.
	 */
	int row = 0;
	int pad = 10;
	int margin = 20;
	int titleHeight = 0;

	public boolean portrait = true;

	int fontSize = 20;

	Typeface typeface = null;
	Typeface bold = null;

	int background = 0;
	int textColor = Color.WHITE;
	int buttonTextColor = Color.BLACK;
	int borderColor = 0;

	/**
	 * Host program that supplies the context, activity, literals and current user, and receives
	 * the chosen rep.
	 */
	AccuPOSCore program;

	public SalesRepSelector(AccuPOSCore newProg) {
		super(newProg.getContext());
		program = newProg;
	}

	/**
	 * Window placement reads the pixel fields set by initialize, so initialize has to run before
	 * the dialog is first shown; the height adds titleHeight back because viewHigh had it
	 * subtracted.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DisplayMetrics metrics = new DisplayMetrics();
		program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();

		lp.x = viewLeft;
		lp.y = viewTop;
		lp.width = viewWide;
		lp.height = viewHigh + titleHeight;
		// TOP|LEFT gravity makes lp.x and lp.y offsets from the top-left corner of the screen
		// rather than from its centre.
		lp.gravity = Gravity.TOP | Gravity.LEFT;
		lp.horizontalMargin = 0;
		lp.verticalMargin = 0;
		lp.horizontalWeight = 1;
		lp.verticalWeight = 1;

		getWindow().setAttributes(lp);
		getWindow().getAttributes();

		// Left-aligns and whitens the dialog's title view, whose text is set by initialize.
		TextView dialogTitle = (TextView) findViewById(android.R.id.title);
		dialogTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		dialogTitle.setTextColor(Color.WHITE);

		// With cancel disabled the back key does nothing, so the dialog only closes through one of
		// the two buttons, and each of them calls setSalesRep first.
		setCancelable(false);

	}

	/**
	 * Routed to dismiss, so the interface's hide removes the dialog window entirely.
	 */
	@Override
	public void hide() {
		this.dismiss();
	}

	/**
	 * Reports the root layout's visibility rather than the window's state, and returns false
	 * before initialize has created main.
	 */
	@Override
	public boolean isShowing() {
		if (main != null)
			if (main.getVisibility() == View.VISIBLE)
				return true;
			else
				return false;
		else
			return false;
	}

	/**
	 * Needs initialize to have created main, and every element of reps must be a User.
	 */
	public void showScreen(ArrayList reps, final boolean orderBeingPlaced, final boolean ordersBeingClosed) {
		if (portrait == true)
			program.setPortrait();
		else
			program.setLandscape();

		// Only users whose isServer is true are listed, by id; a null reps gives an empty list.
		ArrayList salesReps = new ArrayList<String>();
		if (reps != null) {
			User cashier = null;
			int fSize = reps.size();
			for (int i = 0; i < fSize; i++) {
				cashier = (User) reps.get(i);
				if (cashier.isServer == true)
					salesReps.add(cashier.id);
			}
		}

		// Clearing the root lets showScreen run again without stacking the old layout under the
		// new one.
		main.removeAllViews();

		mainView = new LinearLayout(program.getContext());
		mainView.setFocusable(false);
		mainView.setBackgroundColor(borderColor);

		mainView.setOrientation(LinearLayout.VERTICAL);

		LinearLayout buttons = new LinearLayout(program.getContext());
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setBackgroundColor(borderColor);

		// Each button gets half the width less two margins; for example, viewWide 600 and margin
		// 20 give 260 pixels each, with row as the height.
		LinearLayout.LayoutParams hParms = new LinearLayout.LayoutParams((viewWide / 2) - (margin * 2), row);
		hParms.gravity = Gravity.LEFT;
		hParms.setMargins(0, 0, pad, 0);

		LinearLayout.LayoutParams hParms1 = new LinearLayout.LayoutParams((viewWide / 2) - (margin * 2), row);
		hParms1.gravity = Gravity.RIGHT;
		hParms1.setMargins(pad, 0, pad, 0);

		cancelButton = new Button(program.getContext());
		cancelButton.setText(program.getLiteral("Cancel"));
		cancelButton.setTextColor(buttonTextColor);
		cancelButton.setTextSize(fontSize);
		cancelButton.setTypeface(typeface);
		cancelButton.setId(7009);

		// getIdentifier returns 0 for a name the package lacks, so each missing drawable falls
		// back to "number".
		int redupId = program.getActivity().getResources()
				.getIdentifier("redup", "drawable", program.getActivity().getPackageName());
		if (redupId <= 0)
			redupId = program.getActivity().getResources()
					.getIdentifier("number", "drawable", program.getActivity().getPackageName());

		int reddownId = program.getActivity().getResources()
				.getIdentifier("reddown", "drawable", program.getActivity().getPackageName());
		if (reddownId <= 0)
			reddownId = program.getActivity().getResources()
					.getIdentifier("number", "drawable", program.getActivity().getPackageName());

		int number = program.getActivity().getResources()
				.getIdentifier("numberdown", "drawable", program.getActivity().getPackageName());
		if (number <= 0)
			number = program.getActivity().getResources()
					.getIdentifier("number", "drawable", program.getActivity().getPackageName());

		// StateListDrawable uses the first state set that matches, so pressed wins over focused
		// and enabled, and the empty set at the end is the default.
		final StateListDrawable redbg = new StateListDrawable();
		redbg.addState(new int[] { android.R.attr.state_pressed },
				program.getActivity().getResources().getDrawable(reddownId));
		redbg.addState(new int[] { android.R.attr.state_focused },
				program.getActivity().getResources().getDrawable(redupId));
		redbg.addState(new int[] { android.R.attr.state_enabled },
				program.getActivity().getResources().getDrawable(redupId));
		redbg.addState(new int[] { -android.R.attr.state_checkable },
				program.getActivity().getResources().getDrawable(number));
		redbg.addState(new int[] {},
				program.getActivity().getResources().getDrawable(redupId));
		cancelButton.setBackgroundDrawable(redbg);
		cancelButton.setPadding(0, 0, 0, 0);
		cancelButton.setEnabled(true);
		cancelButton.requestFocus();
		// Cancel still assigns a rep: the current user's own id.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				program.setSalesRep(program.getCurrentUser().id, orderBeingPlaced, ordersBeingClosed);
				hide();
			}
		});

		selectButton = new Button(program.getContext());
		selectButton.setText(program.getLiteral("OK"));
		selectButton.setTextColor(buttonTextColor);
		selectButton.setTextSize(fontSize);
		selectButton.setTypeface(typeface);
		selectButton.setId(7009);
		int greenup = program.getActivity().getResources()
				.getIdentifier("greenup", "drawable", program.getActivity().getPackageName());
		if (greenup <= 0)
			greenup = program.getActivity().getResources()
					.getIdentifier("number", "drawable", program.getActivity().getPackageName());

		int greendown = program.getActivity().getResources()
				.getIdentifier("greendown", "drawable", program.getActivity().getPackageName());
		if (greendown <= 0)
			greendown = program.getActivity().getResources()
					.getIdentifier("number", "drawable", program.getActivity().getPackageName());

		number = program.getActivity().getResources()
				.getIdentifier("numberdown", "drawable", program.getActivity().getPackageName());
		if (number <= 0)
			number = program.getActivity().getResources()
					.getIdentifier("number", "drawable", program.getActivity().getPackageName());

		final StateListDrawable greenbg = new StateListDrawable();
		greenbg.addState(new int[] { android.R.attr.state_pressed },
				program.getActivity().getResources().getDrawable(greendown));
		greenbg.addState(new int[] { android.R.attr.state_focused },
				program.getActivity().getResources().getDrawable(greenup));
		greenbg.addState(new int[] { android.R.attr.state_enabled },
				program.getActivity().getResources().getDrawable(greenup));
		greenbg.addState(new int[] { -android.R.attr.state_checkable },
				program.getActivity().getResources().getDrawable(number));
		greenbg.addState(new int[] {},
				program.getActivity().getResources().getDrawable(greenup));
		selectButton.setBackgroundDrawable(greenbg);
		selectButton.setPadding(0, 0, 0, 0);
		// OK starts disabled and is enabled by the spinner's onItemSelected listener.
		selectButton.setEnabled(false);
		selectButton.requestFocus();
		selectButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An empty rep list makes getText return "", in which case the current user's id
				// is used.
				String salesRep = salesRepDropDown.getText();
				if (salesRep == null || salesRep.isEmpty())
					salesRep = program.getCurrentUser().id;

				program.setSalesRep(salesRep, orderBeingPlaced, ordersBeingClosed);
				hide();
			}
		});

		buttons.addView(cancelButton, hParms);
		buttons.addView(selectButton, hParms1);

		LinearLayout screenLayout = new LinearLayout(program.getContext());

		LinearLayout.LayoutParams popParms = new LinearLayout.LayoutParams((viewWide - (margin * 2)), row);
		popParms.gravity = Gravity.CENTER;
		popParms.setMargins(0, 0, 0, 0);

		screenLayout.addView(buttons, popParms);

		LinearLayout.LayoutParams popParms2 = new LinearLayout.LayoutParams(viewWide, row * 4);
		popParms2.gravity = Gravity.BOTTOM;
		popParms2.weight = 1;

		LinearLayout salesRepList = new LinearLayout(program.getContext());
		salesRepList.setOrientation(LinearLayout.HORIZONTAL);
		salesRepList.setBackgroundColor(Color.LTGRAY);
		salesRepList.setPadding(0, 0, 0, 0);
		salesRepList.setFocusable(false);

		// The dropdown is created after selectButton because its listener enables that button.
		salesRepDropDown = new SalesRepsDropDown(program.getContext(), salesReps, (viewWide - margin));

		// Preselects the order's user if it has one, otherwise the current user; setItemSelected
		// leaves the selection alone when that id is not among the listed reps.
		Order order = program.getCurrentOrder();
		if(order == null)
			salesRepDropDown.setItemSelected(program.getCurrentUser().id);
		else
			if(order.user == null || order.user.isEmpty())
				salesRepDropDown.setItemSelected(program.getCurrentUser().id);
			else {
				salesRepDropDown.setItemSelected(order.user);
			}

		LinearLayout.LayoutParams sParms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		sParms.gravity = Gravity.CENTER;

		salesRepList.addView(salesRepDropDown, sParms);

		LinearLayout.LayoutParams listParms = new LinearLayout.LayoutParams((viewWide), row);
		listParms.gravity = Gravity.CENTER;
		mainView.addView(salesRepList, listParms);

		// The button strip is two rows high, so together with the one-row list it fills the three
		// rows that make up viewHigh.
		LinearLayout.LayoutParams bParms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (row * 2));
		bParms.gravity = Gravity.CENTER;
		bParms.setMargins(0, 0, 0, 0);

		screenLayout.setBackgroundColor(borderColor);

		mainView.addView(screenLayout, bParms);

		LinearLayout.LayoutParams mParms = new LinearLayout.LayoutParams(viewWide, viewHigh);
		popParms2.setMargins(0, 0, 0, 0);
		popParms2.gravity = Gravity.TOP;

		main.addView(mainView, mParms);

		// main becomes the dialog content at viewWide by viewHigh, and show triggers onCreate on
		// first use.
		setContentView(main, mParms);
		mainView.invalidate();

		show();
	}

	/**
	 * Every key is optional. A non-numeric Top, Left, Width, Height or FontSize throws
	 * NumberFormatException from Integer.parseInt, while bad colours and margins fall back to
	 * defaults.
	 */
	public void initialize(Hashtable parms) {
		main = new FrameLayout(program.getContext());
		main.setFocusable(false);

		if (parms != null) {
			String num = (String) parms.get("Top");
			if (num != null)
				if (num.length() > 0)
					top = Integer.parseInt(num);

			num = (String) parms.get("Left");
			if (num != null)
				if (num.length() > 0)
					left = Integer.parseInt(num);

			num = (String) parms.get("Width");
			if (num != null)
				if (num.length() > 0)
					width = Integer.parseInt(num);

			num = (String) parms.get("Height");
			if (num != null)
				if (num.length() > 0)
					height = Integer.parseInt(num);

			// Any Orientation other than "Landscape", compared ignoring case, leaves portrait
			// true.
			String o = (String) parms.get("Orientation");
			if (o != null && o.compareToIgnoreCase("Landscape") == 0)
				portrait = false;

			// A value that Color.parseColor rejects becomes 0 for the background and border and
			// blue for the two text colours.
			String color = (String) parms.get("BackgroundColor");
			if (color != null)
				if (color.length() > 0)
					try {
						background = Color.parseColor(color);
					} catch (Exception e) {
						background = 0;
					}

			color = (String) parms.get("BorderColor");
			if (color != null)
				if (color.length() > 0)
					try {
						borderColor = Color.parseColor(color);
					} catch (Exception e) {
						borderColor = 0;
					}

			color = (String) parms.get("TextColor");
			if (color != null)
				if (color.length() > 0)
					try {
						textColor = Color.parseColor(color);
					} catch (Exception e) {
						textColor = Color.BLUE;
					}

			color = (String) parms.get("ButtonTextColor");
			if (color != null)
				if (color.length() > 0)
					try {
						buttonTextColor = Color.parseColor(color);
					} catch (Exception e) {
						buttonTextColor = Color.BLUE;
					}

			String windowMargin = (String) parms.get("WindowMargin");
			if (windowMargin != null && !windowMargin.isEmpty())
				try {
					margin = Integer.parseInt(windowMargin);
				} catch (Exception e) {
					margin = 20;
				}

			String fontName = (String) parms.get("FontName");
			// A FontName starting with "android:" names a system family and has that prefix cut
			// off by substring(8). Any other name gets ".ttf" appended and is loaded in lower case
			// from assets, so "Open_Sans" becomes "open sans.ttf".
			String td = "android:arial";
			if (fontName != null)
				if (fontName.length() > 0)
					td = fontName.replaceAll("_", " ");

			String style = (String) parms.get("FontStyle");

			String size = (String) parms.get("FontSize");
			if (size != null)
				if (size.length() > 0)
					fontSize = Integer.parseInt(size);

			if (style == null)
				style = "Plain";

			int fontStyle = Typeface.NORMAL;
			// A style matching none of the three names stays NORMAL.
			if (style.compareToIgnoreCase("BOLD") == 0)
				fontStyle = Typeface.BOLD;
			if (style.compareToIgnoreCase("ITALIC") == 0)
				fontStyle = Typeface.ITALIC;
			if (style.compareToIgnoreCase("BOLDITALIC") == 0)
				fontStyle = Typeface.BOLD_ITALIC;

			if (td.toLowerCase().contains("android:")) {
				td = td.substring(8);
				typeface = Typeface.create(td, fontStyle);

				bold = Typeface.create(td, Typeface.BOLD);
			} else {
				td += ".ttf";
				try {
					typeface = Typeface.createFromAsset(program.getAssets(), td.toLowerCase());
				} catch (Exception e) {
					Toast.makeText(program.getContext(), "Font " + td + " doesn't exist for this app", Toast.LENGTH_LONG).show();
				}
			}

		}

		DisplayMetrics metrics = new DisplayMetrics();
		program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		titleHeight = 0;
		// The title bar height is picked per density bucket, and any bucket not listed gets 96.
		switch (metrics.densityDpi) {
			case DisplayMetrics.DENSITY_420:
				titleHeight = 120 + 24;
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				titleHeight = 120 + 24;
				break;
			case DisplayMetrics.DENSITY_HIGH:
				titleHeight = 96;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				titleHeight = 64;
				break;
			case DisplayMetrics.DENSITY_LOW:
				titleHeight = 48;
				break;
			default:
				titleHeight = 96;
				break;
		}

		Point screenSize = program.getDeviceScreenSize(portrait, true);
		int screenWide = screenSize.x;
		int screenHigh = screenSize.y;

		// Integer division truncates before Math.round is applied; for example, height 40 on a
		// 1920-pixel screen at high density gives 768 − 96 = 672, and so row is 224.
		viewWide = Math.round(((width * screenWide) / 100));
		viewHigh = Math.round(((height * screenHigh) / 100)) - titleHeight;
		viewTop = Math.round(((top * screenHigh) / 100));
		viewLeft = Math.round(((left * screenWide) / 100));

		row = (viewHigh / 3);
		pad = 10;

		setTitle(program.getLiteral("Select Sales Rep"));
	}

	/**
	 * Spinner wrapper that keeps its own copy of the id list so that getText and setItemSelected
	 * can map spinner positions back to ids.
	 */
	public class SalesRepsDropDown extends LinearLayout {

		private int editWidth = 0;
		private ArrayList itemList = null;
		public Spinner parmDropDown = null;

		/**
		 * Forwards the enabled state to the spinner when one exists.
		 */
		public void setEnabled(boolean inrun) {
			if (inrun == true) {
				if (parmDropDown != null)
					parmDropDown.setEnabled(true);
			}
			else {
				if (parmDropDown != null)
					parmDropDown.setEnabled(false);
			}
		}

		/**
		 * Returns the id at the spinner's selected position, or "" when there is no spinner.
		 */
		public String getText() {
			String a = "";
			if(parmDropDown != null) {
				int i = parmDropDown.getSelectedItemPosition();
				if (i <= (itemList.size() - 1)) {
					a = (String) itemList.get(i);
				}
			}
			return a;
		}

		/**
		 * Matching ignores case and the loop does not stop at a match, so with duplicates the last
		 * matching entry is the one selected.
		 */
		public void setItemSelected(String parm) {
			int fSize = itemList.size();
			for(int i = 0; i < fSize; i++) {
				if(((String)itemList.get(i)).compareToIgnoreCase(parm) == 0)
					parmDropDown.setSelection(i);
			}
		}

	    public SalesRepsDropDown(Context context, ArrayList reps, int width) {
			super(context);
			itemList = new ArrayList(reps);

			// A width of 0 makes the spinner fill its parent.
			if (width == 0)
				editWidth = ViewGroup.LayoutParams.FILL_PARENT;
			else editWidth = width;

			this.setOrientation(LinearLayout.HORIZONTAL);

			parmDropDown = new Spinner(context);
			parmDropDown.setBackgroundResource(R.drawable.spinnerbackground);

			// Any selection restyles the shown item in gray at the dialog font size and enables
			// the outer dialog's OK button.
			parmDropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id) {
					((TextView) parent.getChildAt(0)).setTextColor(Color.GRAY);
					((TextView) parent.getChildAt(0)).setTextSize(fontSize);
					selectButton.setEnabled(true);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			// Hides the soft keyboard when a touch is released; returning false still lets the
			// spinner handle the touch and open.
			parmDropDown.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP)

						((InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
								.hideSoftInputFromWindow(main.getApplicationWindowToken(), 0);
					return false;
				}
			});

			// The adapter is built on the reps list passed in while itemList is a copy, so their
			// positions match only as long as neither list changes.
			ArrayAdapter<String> dropAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, reps);
			dropAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			parmDropDown.setAdapter(dropAdapter);

	    	LinearLayout.LayoutParams linParms = new LinearLayout.LayoutParams(editWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
	     	linParms.setMargins(0, 0, 0, 0);
	     	this.addView(parmDropDown, linParms);
	     }
	}
}
