/*
 * Shows a tare-selection dialog for a point-of-sale item. The user picks an optional package
 * multiplier from 2 to 6, then a tare button, and the product of the two goes to the program
 * before the item is added. Calls must come in order: the constructor, then initialize, which
 * turns percentage layout values into pixel sizes, loads images, creates the package panels and
 * calls buildScreen to lay out the heading, package row, tare grid and cancel button. Then
 * showScreen builds the tare panels on first use, attaches them to the grid and shows the dialog,
 * and onCreate places the window using the sizes initialize computed. The package panels' selected
 * flags are the shared state read when a tare is chosen.
 */
package Mobile.Android;

import QuasaLix.Font;
import QuasaLix.Item;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Vector;

import mobile.pos.AccuPOS;

/**
 * One instance is reused across showings, so the tare panels and package panels built on first use
 * persist between them.
 */
public class TareSelectorGP extends Dialog implements TareSelectorBase {

	/**
	 * Host program supplying the context, images, fonts, literals and the callbacks that receive
	 * the chosen tare.
	 */
	AccuPOS program = null;
	
	RelativeLayout layout = null;
	GridView gridView = null;
	LinearLayout packageLayout = null;
	
	/**
	 * Raw tare entries, each a string of the form value;description, set only by the first
	 * showScreen call that passes a list.
	 */
	Vector tareList = null;
	/**
	 * TarePanel views built once from the tare entries and handed to the grid adapter.
	 */
	Vector tarePanelsList = null;
	/**
	 * Five PackagePanel views with multipliers 2 through 6, created in initialize.
	 */
	Vector packagesList = null;
	
	Item item = null;
	
    /**
     * Dialog size and position in pixels, computed in initialize as percentages of the device
     * screen size.
     */
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
    /**
     * Pixel padding used for the grid's left edge, the cancel button margin and the extra window
     * border added in onCreate.
     */
    int pad = 16;
    /**
     * Horizontal gap between package buttons, shared out from the width left over after the five
     * buttons.
     */
    int packagesPad = 0;
    /**
     * One sixteenth of viewHigh; the unit for vertical spacing in buildScreen.
     */
    int row = 0;
    
    /**
     * Kept only when initialize gets a null layout table; otherwise replaced with sizes and colors
     * from the program's fonts.
     */
    int headingFontSize = 20;
    int buttonFontSize = 20;
    int buttonTextColor = Color.WHITE;
    int buttonInUseTextColor = Color.WHITE;
    int headingTextColor = Color.GRAY;
    
    /**
     * Starting sizes that initialize overwrites from viewWide and the orientation.
     */
    int gridButtonWidth = 120;
    int gridButtonHeight = 100;
    
    int packageButtonWidth = 120;
    int packageButtonHeight = 100;
    
    int buttonLineHeight = 100;
    int cancelButtonWidth = 120;
    int cancelButtonHeight = 100;

    Drawable tareDrawable = null;
    Drawable tareDownDrawable = null;
    Drawable multiplierDrawable = null;
    Drawable multiplierDownDrawable = null;
    Drawable cancelButtonDrawable = null;
    
    /**
     * Background shared by all panels that TaresAdapterOld builds, created on its first getView.
     */
    StateListDrawable states = null;
    StateListDrawable packageStates = null;
    
    /**
     * Cleared by initialize when the layout's Orientation is Landscape; it chooses three or four
     * grid columns and the screen size to query.
     */
    boolean portrait = true;
    
    Typeface typeface = null;
    Typeface boldTypeface = null;

	/**
	 * Removes the title bar and makes the decor background transparent so only the layout's
	 * background image shows; the title feature must be requested before content is set, which
	 * buildScreen does later.
	 */
	public TareSelectorGP(AccuPOS dialogProgram) {
		super (dialogProgram.getContext());
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

		program = dialogProgram;
	}
	
	/**
	 * Switches the program to the dialog's orientation, remembers the item to add, builds the tare
	 * buttons the first time, clears any package choice and shows the dialog.
	 */
	@Override
	public void showScreen(Vector tareValues, Item posItem) {
		
		if (portrait) {
			program.setPortrait();
		} else {
			program.setLandscape();
		}
		
		item = posItem;
		
		// Only the first list is kept, so later calls reuse the existing buttons even if
		// tareValues differ.
		if (tareList == null) {
			tareList = tareValues;
		}
			
		// Panels are created once; an entry such as 0.25;Small cup gives a panel whose tareValue
		// is 0.25 and whose label reads Small cup.
		if (tarePanelsList == null && tareList != null) {
			
			tarePanelsList = new Vector();
			
			TarePanel tarePanel = null;
			String tareString[] = null;
			
			int size = tareList.size();
			
			for (int i=0; i < size; i++){
				
				// The first part becomes the numeric tare and the second the button text.
				tareString = ((String)tareValues.get(i)).split(";");

				tarePanel = new TarePanel(program.getContext(), tareString[0], tareString[1], i);
				tarePanel.setOrientation(LinearLayout.VERTICAL);
				tarePanel.setLayoutParams(new GridView.LayoutParams(gridButtonWidth, gridButtonHeight));
				tarePanel.setPadding(5, 5, 5, 5);
				  
                // A new StateListDrawable per panel, so a press shows tareDownDrawable only on the
                // pressed button; the empty state set comes last because the first matching state
                // wins.
                StateListDrawable states = new StateListDrawable();
                states.addState(new int[] { android.R.attr.state_pressed }, tareDownDrawable);
                states.addState(new int[] { }, tareDrawable);
                
                tarePanel.setBackground(states);
				
				// Clicking a tare button completes the selection at once.
				tarePanel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						tareSelected(v);
					}
				});
	
				LinearLayout.LayoutParams textParms = new LinearLayout.LayoutParams(
															gridButtonWidth - (gridButtonWidth / 8), 
															buttonLineHeight);
				
				// The top margin pushes the label about one line down inside the button: with
				// gridButtonHeight 128 the line height is 25, so the margin is 23.
				textParms.setMargins(0, buttonLineHeight - 2, 0, buttonLineHeight);
				textParms.gravity = Gravity.LEFT;
				
				LinearLayout.LayoutParams imageParms = new LinearLayout.LayoutParams(
															gridButtonWidth - (gridButtonWidth / 8), 
															buttonLineHeight);
				
				imageParms.setMargins(0, 0, 0, buttonLineHeight);
				imageParms.gravity = Gravity.LEFT;
				
				TextView tare = new TextView(program.getContext());
				
				tare.setTextColor(buttonTextColor);
				tare.setTextSize(buttonFontSize);
				tare.setTypeface(boldTypeface);
				tare.setGravity(Gravity.LEFT);
				tare.setPadding(gridButtonWidth / 8, 0, 0, 0);
				tare.setText(tareString[1]);
				
				tarePanel.addView(tare, textParms);
				
				tarePanelsList.add(tarePanel);
			}

			// The grid is created in buildScreen, so initialize must already have run; any
			// exception here is caught and not rethrown, and the dialog still shows.
			try {
				gridView.setAdapter(new TaresAdapter(program.getContext(), tarePanelsList));
			} catch (Exception e) {
				@SuppressWarnings("unused")
				String excp = e.getMessage();
			}
		}

		// Each showing starts with no package chosen, so the multiplier falls back to 1 unless the
		// user picks one.
		if (packagesList != null ) {
			int size = packagesList.size();
			PackagePanel packagePanel = null;
			
			for (int i=0; i < size; i++) {
				packagePanel = (PackagePanel) packagesList.get(i);
				packagePanel.selected = false;
				packagePanel.setSelected(false);
				packagesList.set(i, packagePanel);
			}
		}
		
		// With cancellation off, closing happens through a tare click or the cancel button; back
		// presses go to onBackPressed.
		this.setCancelable(false);
		show();
	}

	/**
	 * Reads the multiplier at click time, so the package must be chosen before the tare: a 0.25
	 * tare with the 3 package selected sends 0.75. The program gets the tare before addItem, then
	 * the dialog closes; views of any other class are ignored.
	 */
	public void tareSelected(View v) {
		
		double selectedTare = 0;
		
		if ( v.getClass() == TarePanel.class) { 
			
			TarePanel panel = (TarePanel) v;
			selectedTare = panel.tareValue * getPackagesSelected();
			program.setTareValue(selectedTare);
			program.addItem(item);
			dismiss();
		}		
	}

	/**
	 * Works like a radio group that can also be turned off: the clicked panel toggles and every
	 * other panel is cleared, so at most one is selected, and clicking the same package twice
	 * leaves none. Panels are told apart by their position field, 0 to 4.
	 */
	public void setPackageSelected(View v) {
		
		int size = packagesList.size();
		PackagePanel panel = null;
		PackagePanel currentPanel = null;
		
		currentPanel = (PackagePanel) v;
		
		for (int i=0; i < size; i++) {
			
			panel = (PackagePanel) packagesList.get(i);
			
			if (panel.position != currentPanel.position) {
				panel.selected = false;
				panel.setSelected(false);
			} else {
				panel.selected = !panel.selected;
				// setSelected drives the state_selected entry of the panel background, so the
				// chosen package stays drawn with its down image.
				panel.setSelected(panel.selected);
			}
		}
	}
	
	/**
	 * Returns the multiplier of the first selected panel, or 1 when none is selected, so leaving
	 * the package unchosen leaves the tare unchanged; packagesList must already be filled by
	 * initialize.
	 */
	public double getPackagesSelected() {
		
		int size = packagesList.size();
		PackagePanel packagePanel = null;
		
		for (int i=0; i < size; i++) {
			packagePanel = (PackagePanel) packagesList.get(i);
			if (packagePanel.selected) {
				return packagePanel.packagesMultiplier;
			}
		}
		
		return 1;
	}
	
	/**
	 * Called once from initialize, after sizes and images are ready. Builds a vertical column
	 * inside a RelativeLayout holding the heading, the horizontal package row, the tare grid and
	 * the cancel button; showScreen attaches the tare adapter later.
	 */
	private void buildScreen() {
		
		Drawable background = program.getGraphicImage("SELECT_SHIFT_SCREEN_BG", viewWide, viewHigh, "");
		
		layout = new RelativeLayout(program.getContext());
		layout.setBackground(background);
		layout.setFocusable(false);
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(0, 0, 0, 0);
		setContentView(layout, params);
		
		LinearLayout linearLayout = new LinearLayout(program.getContext());
		linearLayout.setFocusable(false);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
		TextView tareSelectHeading = new TextView(program.getContext());
		tareSelectHeading.setBackgroundColor(0x00000000);
		tareSelectHeading.setSingleLine(true);
		tareSelectHeading.setTextSize(headingFontSize);
		tareSelectHeading.setTypeface(typeface);
		tareSelectHeading.setTextColor(headingTextColor);
		tareSelectHeading.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		tareSelectHeading.setText(program.getLiteral("Select Tare"));

		packageLayout = new LinearLayout(program.getContext());
		packageLayout.setOrientation(LinearLayout.HORIZONTAL);
		packageLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		// Each panel gets a centered label and a click handler; all panels share one LayoutParams
		// whose right margin is packagesPad.
		if (packagesList != null && !packagesList.isEmpty()) {
			
			PackagePanel packagePanel = null;
			
			TextView packageName = null;
			
			LinearLayout.LayoutParams panelParms = new LinearLayout.LayoutParams(packageButtonWidth, packageButtonHeight);
			panelParms.setMargins(0, 0, packagesPad, 0);

			LinearLayout.LayoutParams textParms = null;
			
			int size = packagesList.size();
			
			for (int i=0; i < size; i++){
				
				packagePanel = (PackagePanel) packagesList.get(i);

				packagePanel.setSelected(false);
				
				packageName = new TextView(program.getContext());
				
				packageName.setTextColor(buttonTextColor);
				packageName.setTextSize(buttonFontSize);
				packageName.setTypeface(boldTypeface);
				packageName.setGravity(Gravity.CENTER);
				packageName.setPadding(packageButtonWidth / 8, 0, 0, 0);
				packageName.setText(packagePanel.multiplierDescription);
	
				textParms = new LinearLayout.LayoutParams(
														packageButtonWidth - (packageButtonWidth / 8), 
														packageButtonHeight);

				textParms.gravity = Gravity.CENTER;

				packagePanel.addView(packageName, textParms);

				packagePanel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						setPackageSelected(v);
					}
				});
				    
                // Pressed and selected both show the down image, so a chosen package stays
                // highlighted; the unconditional state comes last as the fallback.
                StateListDrawable states = new StateListDrawable();
                states.addState(new int[] { android.R.attr.state_pressed }, multiplierDownDrawable);
                states.addState(new int[] { android.R.attr.state_selected }, multiplierDownDrawable);
                states.addState(new int[] { -android.R.attr.state_active }, multiplierDrawable);
                states.addState(new int[] { }, multiplierDrawable);
                
                packagePanel.setBackground(states);

 				packageLayout.addView(packagePanel, panelParms);
			}
		}
		
		gridView = new GridView(program.getContext());
		gridView.setGravity(Gravity.CENTER_HORIZONTAL);
		gridView.setFocusable(false);
		gridView.setPadding(pad, 0, 0, 0);
		gridView.setColumnWidth(gridButtonWidth);
		// Fixed-width columns with AUTO_FIT let the grid hold as many gridButtonWidth columns as
		// fit in its width.
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(GridView.AUTO_FIT);

		// When initialize runs before the first showScreen, tareList is still null and this step
		// is skipped; showScreen sets the adapter with the built panels.
		if (tareList != null && !tareList.isEmpty()) {
			try {
				gridView.setAdapter(new TaresAdapter(program.getContext(), tareList));
			} catch (Exception e) {
				@SuppressWarnings("unused")
				String excp = e.getMessage();
			}
		}

		Button cancelButton = new Button(program.getContext());
		cancelButton.setId(7000);
		cancelButton.setBackground(cancelButtonDrawable);
		cancelButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		// Cancel clears the program's isWaitingOnTare flag and closes without setting a tare or
		// adding the item.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (program != null) {
					program.isWaitingOnTare = false;
				}
				dismiss();
			}
		});
		
		// The heading is two rows tall and sits half a row below the top.
		LinearLayout.LayoutParams labelHeadingParms = new LinearLayout.LayoutParams(viewWide * 8, row * 2);
		labelHeadingParms.setMargins(0, row / 2, 0, 0);
		labelHeadingParms.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		linearLayout.addView(tareSelectHeading, labelHeadingParms);
	
		LinearLayout.LayoutParams packageLayoutParms = new LinearLayout.LayoutParams(viewWide, packageButtonHeight);
		packageLayoutParms.setMargins(0, 0, 0, row / 2);
		packageLayoutParms.gravity = Gravity.CENTER_HORIZONTAL;
		linearLayout.addView(packageLayout, packageLayoutParms);

		// The grid gets what is left of viewHigh after four rows, the cancel button and the
		// package row: with viewHigh 1200, row 75, cancel height 148 and package height 96 it gets
		// 1200 - 300 - 148 - 96 = 656 pixels.
		LinearLayout.LayoutParams gridLayoutParms = new LinearLayout.LayoutParams(viewWide,
				viewHigh - (row * 3) - row - cancelButtonHeight - packageButtonHeight);
		gridLayoutParms.gravity = Gravity.CENTER_HORIZONTAL;
		linearLayout.addView(gridView, gridLayoutParms);

		LinearLayout.LayoutParams btnParms = new LinearLayout.LayoutParams(cancelButtonWidth,cancelButtonHeight);
		btnParms.gravity = Gravity.BOTTOM;
		// A bottom margin of one row keeps the cancel button off the lower edge of the dialog.
		btnParms.setMargins(pad, 0, 0, row);
 		linearLayout.addView(cancelButton, btnParms);

 		LinearLayout.LayoutParams rootlayoutParms = new LinearLayout.LayoutParams(viewWide, viewHigh);
		rootlayoutParms.setMargins(0, 0, 0, 0);
		rootlayoutParms.gravity = Gravity.TOP;
		layout.addView(linearLayout, rootlayoutParms);
		  
		layout.requestLayout();
	}
	
	/**
	 * Reads Top, Left, Width and Height as screen percentages plus Orientation, loads fonts and
	 * colors, then derives every pixel size and builds the screen. Absent or empty values stay 0;
	 * a non-numeric value makes Integer.parseInt throw NumberFormatException.
	 */
	@Override
	public void initialize(Hashtable layoutTable){
		
		int layoutTop = 0;
		int layoutLeft = 0;
		int layoutWidth = 0;
		int layoutHeight = 0;

		if (layoutTable != null) {

			String val = null;

			val = (String) layoutTable.get("Top");

			if (val != null && val.length() > 0) {
				layoutTop = Integer.parseInt(val);
			}

			val = (String) layoutTable.get("Left");

			if (val != null && val.length() > 0) {
				layoutLeft = Integer.parseInt(val);
			}
			
			val = (String) layoutTable.get("Width");

			if (val != null && val.length() > 0) {
				layoutWidth = Integer.parseInt(val);
			}

			val = (String) layoutTable.get("Height");

			if (val != null && val.length() > 0) {				
				layoutHeight = Integer.parseInt(val);
			}

 			val = (String) layoutTable.get("Orientation");
			
			if (val.compareToIgnoreCase("Landscape") == 0)
				portrait = false;
			
			// The bold button font is used for all button labels; the heading takes its size from
			// the heading font but its typeface from the normal button font.
			Font font = program.getFont("NORMAL", "SELECT_COMP_REASONS_HEADING");
			Font buttonFont = program.getFont("NORMAL", "SELECT_COMP_REASONS_BUTTONS");
			Font buttonFontBold = program.getFont("BOLD", "SELECT_COMP_REASONS_BUTTONS");

			headingFontSize = (int) font.size;
			buttonFontSize = (int) buttonFont.size;
			typeface = buttonFont.typeface;
			boldTypeface = buttonFontBold.typeface;
			
			buttonTextColor = program.getTextColor("SELECT_COMP_REASONS_BUTTONS");
			buttonInUseTextColor = program.getTextColor("SELECT_COMP_REASONS_BUTTON_INUSE");
			headingTextColor = program.getTextColor("SELECT_COMP_REASONS_HEADING");
		}

		Point size = program.getDeviceScreenSize(portrait, true);
		
		int wide = size.x;
		int high = size.y;
		
		// Integer division runs before Math.round, so results are truncated: 80 percent of a 1000
		// pixel width gives 800, and 33 percent of 1001 gives 330.
		viewWide = Math.round((layoutWidth * wide) / 100);
		viewHigh = Math.round((layoutHeight * high) / 100);
		viewTop = Math.round((layoutTop * high) / 100);
		viewLeft = Math.round((layoutLeft * wide) / 100);

		// With viewHigh 1200, row is 75.
		row = viewHigh / 16;
		
		// Three columns in portrait and four in landscape, after padding on both sides: viewWide
		// 800 gives (800 - 32) / 3 = 256.
		if (portrait)
			gridButtonWidth = (viewWide - (pad * 2)) / 3;
		else
			gridButtonWidth = (viewWide - (pad * 2)) / 4;
			
		// Dividing first truncates: width 256 gives a height of 128 and a line height of 25, while
		// width 255 gives 126.
		gridButtonHeight = (gridButtonWidth / 4) * 2;
		buttonLineHeight = gridButtonHeight / 5;

		cancelButtonWidth = viewWide / 4;
		// Dividing before multiplying truncates: row 75 gives 37 * 4 = 148.
		cancelButtonHeight = (row / 2) * 4;

		// Five package buttons share the padded width: 768 / 5 = 153 wide, and (128 / 4) * 3 = 96
		// high.
		packageButtonWidth = (viewWide - (pad * 2)) / 5;
		packageButtonHeight = (gridButtonHeight / 4) * 3;
			
		tareDrawable = program.getGraphicImage("SELECT_TARE_BUTTON", 
				gridButtonWidth, gridButtonHeight, "");
		
		tareDownDrawable = program.getPressedStateImage("SELECT_TARE_BUTTON_DOWN",
				tareDrawable, false);
		
		cancelButtonDrawable = program.getGraphicImage("SELECT_COMP_REASONS_CANCEL_BUTTON", 
				cancelButtonWidth, cancelButtonHeight, "");

		multiplierDrawable = program.getGraphicImage("SELECT_TARE_PACKAGES_BUTTON", 
				packageButtonWidth, packageButtonHeight, "");

		multiplierDownDrawable = program.getPressedStateImage("SELECT_TARE_PACKAGES_BUTTON_DOWN",
				multiplierDrawable, false);

		PackagePanel packagePanel = null;
		
		packagesList = new Vector();
		
		// Creates five panels with multipliers 2 to 6 and positions 0 to 4; each label joins the
		// number with the program's literals for x and Packages.
		for (int i=2; i < 7; i++) {
			packagePanel = new PackagePanel(program.getContext(), i + "",
					i + program.getLiteral("x") + " " + program.getLiteral("Packages"), i - 2);
			packagesList.add(packagePanel);
		}
		
		int size1 = packagesList.size();
		// Splits the width left after five buttons into four gaps: (800 - 32 - 765) / 4 = 0 with
		// integer division. The divisor relies on the list holding five panels.
		packagesPad = (viewWide - (pad * 2) - (packageButtonWidth * size1)) / (size1 - 1);
		
		// Builds the views now, so the layout exists before showScreen attaches the tare adapter.
		buildScreen();
	}

	/**
	 * One grid button; tareValue is parsed from the first part of a tare entry, with 0.0 on a
	 * parse failure.
	 */
	class TarePanel extends LinearLayout {
		Double tareValue = 0.0;
		String tareDescription = "";
		int position = 0;

		public TarePanel(Context context, String pTareValue, String pDescription, int pPosition) {
			super(context);
			
			try {
				this.tareValue = Double.parseDouble(pTareValue);
			} catch (Exception e) {
				this.tareValue = 0.0;
			}
			
			this.tareDescription = pDescription;
		}
	}

	/**
	 * One package button holding its multiplier, label, selection flag and position, the last of
	 * which setPackageSelected uses to tell panels apart.
	 */
	class PackagePanel extends LinearLayout {
		Double packagesMultiplier = 0.0;
		String multiplierDescription = "";
		boolean selected = false;
		int position = 0;

		public PackagePanel(Context context, String pTareValue, String pDescription, int pPosition) {
			super(context);
			
			try {
				this.packagesMultiplier = Double.parseDouble(pTareValue);
			} catch (Exception e) {
				this.packagesMultiplier = 0.0;
			}
			
			this.multiplierDescription = pDescription;
			this.position = pPosition;
		}
	}
	
	/**
	 * Serves prebuilt TarePanel views from the list by index; the click path reads values from the
	 * clicked view, not from getItem or getItemId.
	 */
	public class TaresAdapter extends BaseAdapter {
		private Context context;
		private Vector tarePanels;

		DecimalFormat decimal = null;

		public TaresAdapter(Context c, Vector list) {
			context = c;
			tarePanels = list;
		}

		public int getCount() {
			if (tarePanels == null) 
				return 0;
			else
				return tarePanels.size();
		}
		
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Returns the recycled view when its position field equals the requested position,
		 * otherwise the panel stored at that index; no panel is created here, so the same view
		 * objects appear on every showing.
		 */
		public View getView(int position, View reuse, ViewGroup parent) {

			TarePanel tarePanel = null;
			
			if (reuse != null) {
				tarePanel = (TarePanel)reuse;
				
				if (tarePanel.position == position)
					return tarePanel;
			
				tarePanel = (TarePanel) tarePanels.get(position);
			}
			else {
				tarePanel = (TarePanel) tarePanels.get(position);
			}
			
			return tarePanel;
		}
		
	}

	/**
	 * Builds a new TarePanel from a value;description string on each getView call instead of
	 * serving prebuilt panels.
	 */
	public class TaresAdapterOld extends BaseAdapter {
		private Context context;
		private Vector tares;

		DecimalFormat decimal = null;

		public TaresAdapterOld(Context c, Vector list) {
			context = c;
			tares = list;
		}

		public int getCount() {
			if (tares == null) 
				return 0;
			else
				return tares.size();
		}
		
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Same steps as the outer tareSelected: the tare times the package multiplier is set on
		 * the program, the item is added and the dialog is dismissed.
		 */
		public void tareSelected(View v) {
			
			double selectedTare = 0;
			
			if ( v.getClass() == TarePanel.class) { 
				
				TarePanel panel = (TarePanel) v;
				selectedTare = panel.tareValue * getPackagesSelected();
				program.setTareValue(selectedTare);
				program.addItem(item);
				dismiss();
			}		
		}

		public View getView(int position, View reuse, ViewGroup parent) {

			String tareString[] = ((String)tares.get(position)).split(";");

			TarePanel tarePanel = new TarePanel(program.getContext(), tareString[0], tareString[1], position);
			tarePanel.setOrientation(LinearLayout.VERTICAL);
			tarePanel.setLayoutParams(new GridView.LayoutParams(gridButtonWidth, gridButtonHeight));
			tarePanel.setPadding(5, 5, 5, 5);
			  
			// Created once, so every panel this adapter builds shares the same background
			// instance.
			if (states == null) {
                states = new StateListDrawable();
                states.addState(new int[] { android.R.attr.state_pressed }, tareDownDrawable);
                states.addState(new int[] { android.R.attr.state_focused }, tareDrawable);
                states.addState(new int[] { android.R.attr.state_enabled }, tareDrawable);
                states.addState(new int[] { -android.R.attr.state_checkable }, tareDownDrawable);
                states.addState(new int[] { }, tareDrawable);
			}

            tarePanel.setBackground(states);
			
			tarePanel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					tareSelected(v);
				}
			});

			LinearLayout.LayoutParams textParms = new LinearLayout.LayoutParams(
														gridButtonWidth - (gridButtonWidth / 8), 
														buttonLineHeight);
			
			textParms.setMargins(0, buttonLineHeight - 2, 0, buttonLineHeight);
			textParms.gravity = Gravity.LEFT;
			
			LinearLayout.LayoutParams imageParms = new LinearLayout.LayoutParams(
														gridButtonWidth - (gridButtonWidth / 8), 
														buttonLineHeight);
			
			imageParms.setMargins(0, 0, 0, buttonLineHeight);
			imageParms.gravity = Gravity.LEFT;
			
			TextView tare = new TextView(context);
			
			tare.setTextColor(buttonTextColor);
			tare.setTextSize(buttonFontSize);
			tare.setTypeface(boldTypeface);
			tare.setGravity(Gravity.LEFT);
			tare.setPadding(gridButtonWidth / 8, 0, 0, 0);
			tare.setText(tareString[1]);
			
			tarePanel.addView(tare, textParms);
			
			return tarePanel;
		}
	}
	
	/**
	 * Places the window at viewLeft and pad pixels above viewTop, pad pixels larger than the
	 * content on every side, with top-left gravity so x and y act as offsets from that corner.
	 * Attributes are applied before super.onCreate and rely on initialize having computed the
	 * sizes.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		Window window = getWindow();
		
		WindowManager.LayoutParams wlp = window.getAttributes();
		
		wlp.x = viewLeft;
		wlp.y = viewTop - pad;
		wlp.width = viewWide + (pad * 2); 
		wlp.height = viewHigh + (pad * 2);

		wlp.gravity = Gravity.LEFT | Gravity.TOP;
		wlp.horizontalMargin = 0;
		wlp.verticalMargin = 0;
		wlp.horizontalWeight = 1;
		wlp.verticalWeight = 1;
		
		window.setAttributes(wlp);
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		// The dialog stays open; only the tare wait flag is cleared

		if (program != null) {
			program.isWaitingOnTare = false;
		}
	}
}
