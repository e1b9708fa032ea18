/*
 * Shows a modal grid of tills so the user can pick one for a Z-out report, or an X-out report when
 * xOnly is set. The caller runs initialize, which turns screen-percentage parameters into pixel
 * sizes, fonts, colours and drawables, then setXonly, then setData, which builds one TillListPanel
 * per eligible till. showScreen then builds the layout, and onCreate places the window. The
 * GridView's TillAdapter rebuilds each panel with its text views and writes it back into the
 * shared tillsPanelList. A tap goes to setTillSelected, which highlights the panel and then offers
 * either a report reprint or the till reset.
 */
package Mobile.Android;

import QuasaLix.Font;
import QuasaLix.Item;
import QuasaLix.Till;
import QuasaLix.User;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Dialog that uses the core program object for every literal, image, font and follow-up action
 * such as printing or resetting a till.
 */
public class PickTillsScreenGP extends Dialog implements PickTillsScreenBase {
	
    AccuPOSCore program = null;
    RelativeLayout layout = null;
    GridView gridView = null;
    TillAdapter tillAdapter = null;
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
    /**
     * Pixel gap used for grid padding, the cancel button margin and the extra window size on each
     * side.
     */
    int pad = 16;
    /**
     * Height unit in pixels, set in initialize to a sixteenth of the screen height, or an eighth
     * in the portrait layout.
     */
    int row = 0;
    int headingFontSize = 20;
    int buttonFontSize = 20;
    int buttonTextColor = Color.WHITE;
    int selectedButtonTextColor = Color.WHITE;
    int buttonInUseTextColor = Color.WHITE;
    int headingTextColor = Color.GRAY;
    int gridButtonWidth = 120;
    int gridButtonHeight = 100;
    int buttonLineHeight = 100;
    int cancelButtonWidth = 120;
    int cancelButtonHeight = 100;
    /**
     * Stays true unless initialize receives an Orientation of Landscape.
     */
    boolean portrait = true;
    Typeface typeface = null;
    Item selectedTillItem = null;
    /**
     * When true, every till counts as ready and a tap never leads to the reprint prompt.
     */
    boolean xOnly = false;
    Drawable tillDrawable = null;
    Drawable tillSelectedDrawable = null;
    Drawable cancelButtonDrawable = null;
    Drawable acceptButtonDrawable = null;
    /**
     * Name of the highlighted till; an empty string means nothing is selected.
     */
    String selectedTill = "";
    ArrayList users = null;
    ArrayList tillsWithOrders = null;
    Vector tills = null;
    /**
     * Filtered tiles shown in the grid; the adapter holds this same Vector and replaces its
     * entries as it builds views.
     */
    Vector<TillListPanel> tillsPanelList = null;

	/**
	 * The title bar is removed and the decor made transparent so only the layout's own background
	 * drawable shows.
	 */
	public PickTillsScreenGP(AccuPOSCore receivedProgram) {
		super(receivedProgram.getContext());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
		program = receivedProgram;
	}
	
	@Override
	public void hide() {
		this.dismiss();
	}
	
	@Override
	public void setXonly(boolean xonly) {
		xOnly = xonly;
	}
	
	@Override
	public void setData(ArrayList receivedUsers, ArrayList receivedTillsWithOrders, Vector receivedTills, boolean showPendingZouts) {
		users = receivedUsers;
		tillsWithOrders = receivedTillsWithOrders;
		tills = receivedTills;
		User user = null;
		Till till = null;
		String usersOnTill = "";
		boolean isReadyZout = false;
		int nextZout = 0;
		selectedTill = "";
		tillsPanelList = new Vector();
		int tillCount = receivedTills.size();
		for(int i = 0; i < tillCount; i++) {
			String nextTillName = (String)receivedTills.elementAt(i);
			till = new Till(nextTillName);
			String tillName = till.name;
			nextZout = till.nextSequence;
			// setData reads xOnly here, so setXonly must be called first for the readiness flags
			// to match the mode.
			if(!xOnly) {
				if(till.z && !tillsWithOrders.contains(till.name)) {
					isReadyZout = true;
				} else {
					isReadyZout = false;
				}
			} else { isReadyZout = true; }
			int userCount = receivedUsers.size();
			usersOnTill = "";
			// Collects the ids of users whose till name matches case-insensitively, e.g. users A
			// and B on till T1 give "A, B".
			for(int u = 0; u < userCount; u++) {
				user = (User)receivedUsers.get(u);
				if(user.till.equalsIgnoreCase(till.name)) {
					if(usersOnTill.length() == 0) { usersOnTill += user.id; }
					else { usersOnTill += ", " + user.id; }
				}
			}
			// The position is the till's index in receivedTills, so it stays unique even after
			// filtering.
			TillListPanel tillPanel = new TillListPanel(program.getContext(), tillName, till.z, nextZout, isReadyZout, usersOnTill, i);
			tillPanel.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View view) {
			    	setTillSelected(view);
			     }
			});
			// A till is listed only if its z flag is set or pending ones are requested, and it is
			// ready or has a sequence; e.g. z false, showPendingZouts true and nextSequence 3 is
			// listed, while nextSequence 0 in Z mode is not.
			if((till.z || showPendingZouts) && (isReadyZout || till.nextSequence > 0)) { tillsPanelList.add(tillPanel); }
		}
	}
	
	@Override
	public void showScreen() {
		// Orientation is applied before building, so the layout uses the sizes initialize computed
		// for that orientation.
		if (portrait) { program.setPortrait(); }
		else { program.setLandscape(); }
        buildScreen();
        // Back presses do not close the dialog; only the cancel button or a completed selection
        // dismisses it.
        this.setCancelable(false);
        this.show();
	}
	
	private void buildScreen() {
        // Depends on viewWide and viewHigh from initialize; without that call every size here is
        // zero.
        Drawable pickTillsBackground = program.getGraphicImage("OTHER_TENDER_SCREEN_BG", viewWide, viewHigh, "");
		layout = new RelativeLayout(program.getContext());
		layout.setBackground(pickTillsBackground);
		layout.setFocusable(false);
		// Returning true makes the background layout take every touch that no child handles.
		layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
            	return true;
            }
        });
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		layoutParams.setMargins(0, 0, 0, 0);
		this.setContentView(layout, layoutParams);
		TextView headingLabel = null;
		LinearLayout linearLayout = null;
		linearLayout = new LinearLayout(program.getContext());
		linearLayout.setFocusable(false);
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		headingLabel = new TextView(program.getContext());
		headingLabel.setBackgroundColor(Color.TRANSPARENT);
		headingLabel.setSingleLine(true);
		headingLabel.setTextSize(headingFontSize);
		headingLabel.setTypeface(typeface);
		headingLabel.setTextColor(headingTextColor);
		headingLabel.setGravity(Gravity.CENTER);
		if (xOnly) { headingLabel.setText(program.getLiteral("X-Out Report")); }
		else { headingLabel.setText(program.getLiteral("Z-Out Report")); }
		
     	gridView = new GridView(program.getContext());
     	gridView.setGravity(Gravity.CENTER_HORIZONTAL);
     	gridView.setFocusable(false);
    	gridView.setPadding(pad, 0, 0, 0);
    	gridView.setColumnWidth(gridButtonWidth);
    	gridView.setStretchMode(GridView.NO_STRETCH);
    	// With NO_STRETCH and a column width of gridButtonWidth, which initialize derives from the
    	// width, AUTO_FIT gives two columns in portrait and four in landscape.
    	gridView.setNumColumns(GridView.AUTO_FIT);
    	try {
    		// The adapter gets the live tillsPanelList, so panels it rebuilds become the ones
    		// setTillSelected later walks.
    		tillAdapter = new TillAdapter(program.getContext(), tillsPanelList);
    		tillAdapter.notifyDataSetChanged();
    		gridView.invalidateViews();
    		gridView.setAdapter(tillAdapter);
    	} catch(Exception e) {
    		e.getMessage();
    	}
		
		
		Button cancelButton = new Button(program.getContext());
		cancelButton.setId(7000);
		cancelButton.setBackground(cancelButtonDrawable);
		cancelButton.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		cancelButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view) {
		    	dismiss();
		     }
		});
		
		int headingHeight = 1;
		// The heading takes one row in portrait and two in landscape.
		if (!portrait) { headingHeight = 2; }

		LinearLayout.LayoutParams lowerLayoutParams = null;
		lowerLayoutParams = new LinearLayout.LayoutParams(viewWide * 8, row * headingHeight);
		lowerLayoutParams.setMargins(0, 0, 0, 0);
		lowerLayoutParams.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
		linearLayout.addView(headingLabel, lowerLayoutParams);

		// Grid height is what remains after heading, spacing and cancel button, e.g. landscape
		// viewHigh 800, row 100 and cancel height 150 give 800-200-50-150 = 400.
		int gridHeight = viewHigh - (row * 2) - (row / 2) - cancelButtonHeight;
		// Portrait gives back one row because its heading uses only one.
		if(portrait) { gridHeight = gridHeight + row; }
		lowerLayoutParams = new LinearLayout.LayoutParams(viewWide, gridHeight);
		lowerLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		linearLayout.addView(gridView, lowerLayoutParams);

		lowerLayoutParams = new LinearLayout.LayoutParams(cancelButtonWidth, cancelButtonHeight);
		lowerLayoutParams.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
		// The row/2 bottom margin matches the row/2 already subtracted from gridHeight.
		lowerLayoutParams.setMargins(pad, 0, 0, row / 2);
		linearLayout.addView(cancelButton, lowerLayoutParams);
		
		lowerLayoutParams = new LinearLayout.LayoutParams(viewWide, viewHigh);
		lowerLayoutParams.setMargins(0, 0, 0, 0);
		lowerLayoutParams.gravity = Gravity.TOP;
		layout.addView(linearLayout, lowerLayoutParams);
		layout.requestLayout();

	}

	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
		params.x = viewLeft;
		params.y = viewTop - pad;
		params.width = viewWide + pad + pad;
		params.height = viewHigh + pad + pad;
		params.gravity = Gravity.TOP|Gravity.LEFT;
		params.horizontalMargin = 0;
		params.verticalMargin = 0;
		params.horizontalWeight = 1.0f;
		params.verticalWeight = 1.0f;
		getWindow().setAttributes(params);
		super.onCreate(savedInstanceState);
    }

	@Override
	public void initialize(Hashtable receivedParameters) {

		int left = 0;
		int top = 0;
		int viewHeight = 0;
		int viewWidth = 0;
		
		if(receivedParameters != null) {
			String topStr = (String)receivedParameters.get("Top");
			if(topStr != null && topStr.length() > 0) { top = Integer.parseInt(topStr); }
			String leftStr = (String)receivedParameters.get("Left");
			if(leftStr != null && leftStr.length() > 0) { left = Integer.parseInt(leftStr); }
			String widthStr = (String)receivedParameters.get("Width");
			if(widthStr != null && widthStr.length() > 0) { viewWidth = Integer.parseInt(widthStr); }
			String heightStr = (String)receivedParameters.get("Height");
			if(heightStr != null && heightStr.length() > 0) { viewHeight = Integer.parseInt(heightStr); }
			String orientation = (String)receivedParameters.get("Orientation");
			// Only "Landscape", in any case, clears portrait; any other value keeps the current
			// setting.
			if(orientation.compareToIgnoreCase("Landscape") == 0) { portrait = false; }
			
			// Fonts and colours are loaded only when parameters are given; otherwise the field
			// defaults stay.
			Font font = program.getFont("NORMAL", "PICK_TILLS_HEADING");
			Font buttonFont = program.getFont("NORMAL", "PICK_TILLS_BUTTONS");
			Font boldFont = program.getFont("BOLD", "PICK_TILLS_BUTTONS");
			headingFontSize = (int)font.size;
			buttonFontSize = (int)buttonFont.size;
			typeface = buttonFont.typeface;
			buttonTextColor = program.getTextColor("PICK_TILLS_BUTTONS");
			selectedButtonTextColor = program.getTextColor("PICK_TILLS_BUTTON_SELECTED");
			headingTextColor = program.getTextColor("PICK_TILLS_HEADING");

		}
		
		Point screenSize = program.getDeviceScreenSize(portrait, true);
		int screenWide = screenSize.x;	// set the screen width
		int screenHigh = screenSize.y;	// set the screen height
		
		// Integer division truncates before Math.round sees the value, e.g. screen width 1080 at
		// 90 gives 972.
		viewWide = Math.round((screenWide * viewWidth) / 100);
		viewHigh = Math.round((screenHigh * viewHeight) / 100);
		viewTop = Math.round((screenHigh * top) / 100);
		viewLeft = Math.round((screenWide * left) / 100);
		// e.g. a screen height of 1600 gives a row of 100, or 200 in the portrait branch.
		row = (int)screenHigh / 16;	//Total 16 rows
		
		// A PAX handheld always gets the two-column portrait sizing, even in landscape.
		if (portrait || program.isPaxHandheld()) {
			row = (int)screenHigh / 8;		// For portrait layout, divide screen vertically into 8 units
			// e.g. viewWide 972 gives tiles (972-32)/2 = 470 wide, (470/10)*6 = 282 high and text
			// lines of 282/7 = 40.
			gridButtonWidth = (viewWide - pad - pad) / 2;				// 2 columns for portrait layout
			gridButtonHeight = (gridButtonWidth / 10) * 6;
			buttonLineHeight = gridButtonHeight / 7;
			cancelButtonWidth = viewWide / 4;
			cancelButtonHeight = (row / 10) * 8;
		} else {
			// e.g. viewWide 1632 gives tiles 400 wide, (400/4)*3 = 300 high and text lines of 60.
			gridButtonWidth = (viewWide - pad - pad) / 4;				// 4 columns for landscape layout
			gridButtonHeight = (gridButtonWidth / 4) * 3;
			buttonLineHeight = gridButtonHeight / 5;
			cancelButtonWidth = viewWide / 4;
			cancelButtonHeight = (row / 2) * 3;
		}
		
		tillDrawable = program.getGraphicImage("PICK_TILLS_BUTTON", gridButtonWidth, gridButtonHeight, "");
		// The selected look is the pressed-state image derived from the normal tile drawable.
		tillSelectedDrawable = program.getPressedStateImage("", tillDrawable, false);
		cancelButtonDrawable = program.getGraphicImage("PICK_TILLS_CANCEL_BUTTON", cancelButtonWidth, cancelButtonHeight, "");
		acceptButtonDrawable = program.getGraphicImage("PICK_TILLS_ACCEPT_BUTTON", cancelButtonWidth, cancelButtonHeight, "");

	}
	
	/**
	 * The view must be a TillListPanel. Tapping the already-selected till (matched
	 * case-insensitively) does nothing; otherwise panels are matched by position, so only one
	 * stays highlighted.
	 */
	public void setTillSelected(View view) {
		TillListPanel selectedPanel = (TillListPanel)view;
		if(selectedTill != null) {
			if(!selectedTill.isEmpty() && (selectedTill.compareToIgnoreCase(selectedPanel.name)) == 0) { return; }
		}
		int count = tillsPanelList.size();
		TillListPanel tillPanel = null;
		for(int i = 0; i < count; i++) {
			tillPanel = tillsPanelList.get(i);
			if(tillPanel.position != selectedPanel.position) {
				tillPanel.isSelected = false;
				tillPanel.setBackground(tillDrawable);
				if(tillPanel.tillView != null) { tillPanel.tillView.setTextColor(buttonTextColor); }
				if(tillPanel.serversView != null) { tillPanel.serversView.setTextColor(buttonTextColor); }
				if(tillPanel.readyView != null) { tillPanel.readyView.setTextColor(buttonTextColor); }
			} else {
				selectedTill = tillPanel.name;
				tillPanel.isSelected = true;
				tillPanel.setBackground(tillSelectedDrawable);
				if(tillPanel.tillView != null) { tillPanel.tillView.setTextColor(selectedButtonTextColor); }
				if(tillPanel.serversView != null) { tillPanel.serversView.setTextColor(selectedButtonTextColor); }
				if(tillPanel.readyView != null) { tillPanel.readyView.setTextColor(selectedButtonTextColor); }
			}
			tillsPanelList.set(i, tillPanel);
		}
		// In Z mode, a till whose z flag is false goes to the reprint prompt; every other tap goes
		// straight to the reset flow.
		if(!xOnly && selectedPanel.z == false) {
			askReprintReport();
		} else { setZoutTill(); }
	}
	
	/**
	 * Clears all highlights so any till can be picked again, as the reprint prompt's No button
	 * needs.
	 */
	private void resetTillPanels() {
		int count = tillsPanelList.size();
		TillListPanel tillPanel = null;
		for(int i = 0; i < count; i++) {
			tillPanel = tillsPanelList.get(i);
			tillPanel.isSelected = false;
			tillPanel.setBackground(tillDrawable);
			if(tillPanel.tillView != null) { tillPanel.tillView.setTextColor(buttonTextColor); }
			if(tillPanel.serversView != null) { tillPanel.serversView.setTextColor(buttonTextColor); }
			if(tillPanel.readyView != null) { tillPanel.readyView.setTextColor(buttonTextColor); }
			tillsPanelList.set(i, tillPanel);
		}
	}
	
	private void setZoutTill() {
		int count = tillsPanelList.size();
		TillListPanel tillPanel = null;
		// tillPanel is nulled after each non-matching entry, so it is null after the loop when
		// nothing is selected.
		for(int i = 0; i < count; i++) {
			tillPanel = tillsPanelList.get(i);
			if(tillPanel.isSelected) { break; }
			tillPanel = null;
		}
		if(tillPanel != null) {
			// In Z mode only z tills reach this method, so a panel that is not ready here was
			// listed in tillsWithOrders.
			if (!tillPanel.isReady && !xOnly) {
				program.loadOpenOrders();
				String msg = program.getLiteral("This till has orders which are open.") + "\r\n";
				msg += program.getLiteral("All open orders on this till must be loaded") + "\r\n";
				msg += program.getLiteral("and closed by either tendering or voiding") + "\r\n";
				msg += program.getLiteral("the sale before it can be reset");
				program.showMessageDialog(
						program.getLiteral("Till Has Open Orders"), msg, program.getLiteral("OK"), 0, 0);
				dismiss();
			} else {
				// The chosen till is reset in the current X or Z mode, and then the picker closes.
				program.zResetTill(tillPanel.name, xOnly);
				dismiss();
			}
		} else {
			String msg = program.getLiteral("No Till selected.");
			program.showMessageDialog(
					program.getLiteral("No Till was Selected"), msg, program.getLiteral("OK"), 0, 0);
		}
	}

	
	/**
	 * Offers to reprint the report for the selected till's stored sequence. No clears the
	 * selection so the till can be tapped again. Yes prints the shift report and closes both
	 * dialogs.
	 */
	private void askReprintReport() {
		int count = tillsPanelList.size();
		TillListPanel tillPanel = null;
		for(int i = 0; i < count; i++) {
			tillPanel = tillsPanelList.get(i);
			if(tillPanel.isSelected) { break; }
			tillPanel = null;
		}
		if(tillPanel != null) {
			// Name and sequence are copied to locals so the Yes listener can use them after the
			// dialog returns.
			String tillName = tillPanel.name;
			int sequence = tillPanel.sequence;
			String msg = program.getLiteral("Till has no Open Orders. Do you want to reprint the last report?");
			ConfirmationDialogGP confirmationMsg = new ConfirmationDialogGP(program);
			confirmationMsg.showScreen(program.getLiteral("No Open Orders"), 
					msg, program.getLiteral("No"), program.getLiteral("Yes"), 
					new View.OnClickListener() {
					    @Override
					    public void onClick(View v) {
					    	selectedTill = "";
					    	resetTillPanels();
					    	confirmationMsg.exitScreen();
					    }
					},new View.OnClickListener() {
					    @Override
					    public void onClick(View v) {
					    	program.printShiftReport(tillName, xOnly, sequence);
					    	confirmationMsg.exitScreen();
					    	hide();
					    }
				});			
		}
	}

	/**
	 * Tile holding one till's data; its three text views stay null until the adapter builds them,
	 * which is why callers check them for null.
	 */
	public class TillListPanel extends LinearLayout {
		public boolean isSelected = false;
		public String name;
		boolean z = false;
		public int sequence = 0;
		public boolean isReady = true;
		public String servers = "";
		/**
		 * Index used to tell tiles apart; setData sets it from receivedTills, and getView resets
		 * it to the grid index.
		 */
		int position = 0;
		
		TextView tillView = null;
		TextView serversView = null;
		TextView readyView = null;
		
		public TillListPanel(Context context, String tillName, boolean zoutState, int nextTillSequence, boolean zoutIsReady, String serversOnTill, int tillPosition) {
			super(context);
			name = tillName;
			z = zoutState;
			sequence = nextTillSequence;
			isReady = zoutIsReady;
			servers = serversOnTill;
			position = tillPosition;
		}
	}

	/**
	 * The GridView gets every tile from getView; getItem and getItemId return only fixed values.
	 */
	public class TillAdapter extends BaseAdapter {

		private Context context;
		private Vector tills;
		DecimalFormat decimal = null;
		
		public TillAdapter(Context context, Vector receivedTills) {
			this.context = context;
			tills = receivedTills;
		}

		public int getCount() {
			if(tills == null) { return 0; }
			return tills.size();
	    }

	    public Object getItem(int position) {
	    	return null;
	    }

	    public long getItemId(int position) {
	        return 0;
	    }
	    
	    private void setBackground(TillListPanel tillPanel) {
			if (tillPanel.isSelected) { tillPanel.setBackground(tillSelectedDrawable); }
			else { tillPanel.setBackground(tillDrawable); }
	    }
	    
	    /**
	     * Needs all three text views, so it is called only on panels getView has already built.
	     */
	    private void setTextColors(TillListPanel tillPanel) {
	    	if (tillPanel.isSelected) {
				tillPanel.tillView.setTextColor(selectedButtonTextColor);
				tillPanel.serversView.setTextColor(selectedButtonTextColor);
				tillPanel.readyView.setTextColor(selectedButtonTextColor);
	    	} else {
				tillPanel.tillView.setTextColor(buttonTextColor);
				tillPanel.serversView.setTextColor(buttonTextColor);
				tillPanel.readyView.setTextColor(buttonTextColor);
	    	}
	    }

	    /**
	     * A recycled view is reused only when it already belongs to index i. Otherwise the data
	     * from list entry i is copied into a fresh panel, which replaces that entry in the shared
	     * list.
	     */
	    public View getView(int i, View convertView, ViewGroup parent) {
	    	TillListPanel panel = null;
	    	
	    	if (convertView != null) {
	    		panel = (TillListPanel)convertView;
	    		if (panel.position == i) { 
	    			setBackground(panel);
	    			setTextColors(panel);
	    			return panel;
	    		} else { panel = (TillListPanel)tills.get(i); }
	    	} else { panel = (TillListPanel)tills.get(i); }
	    	
			// From here on the panel's position equals its index in the filtered list.
			panel = new TillListPanel(program.getContext(), panel.name, panel.z, panel.sequence, panel.isReady, panel.servers, i);
			tills.set(i, panel);
	    	
	    	panel.removeAllViews();
			panel.setOrientation(LinearLayout.VERTICAL);
    		panel.setLayoutParams(new AbsListView.LayoutParams(gridButtonWidth, gridButtonHeight));
     		panel.setPadding(5, 5, 5, 5);
    		panel.setFocusable(false);
    		panel.setClickable(true);
    		// The fresh panel needs its own click listener, because the one from setData stayed on
    		// the replaced object.
    		panel.setOnClickListener(new View.OnClickListener() {
    		    @Override
    		    public void onClick(View view) {
    		    	setTillSelected(view);
    		     }
    		});
    		
    		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((gridButtonWidth - (gridButtonWidth / 8)), buttonLineHeight);
    		layoutParams.setMargins(0, buttonLineHeight - (buttonLineHeight / 5) - 2, 0, 0);
    		layoutParams.gravity = Gravity.TOP|Gravity.LEFT;
    		if (portrait || program.isPaxHandheld()) {
        		layoutParams = new LinearLayout.LayoutParams((gridButtonWidth - (gridButtonWidth / 8)), (buttonLineHeight / 2) * 3);
        		layoutParams.setMargins(0, (buttonLineHeight / 5) * 3, 0, (buttonLineHeight / 5));
        		layoutParams.gravity = Gravity.LEFT;
    		}
    		LinearLayout.LayoutParams serverLayoutParams = new LinearLayout.LayoutParams((gridButtonWidth - (gridButtonWidth / 8)), buttonLineHeight);
    		serverLayoutParams.setMargins(0, (buttonLineHeight / 5), 0, 0);
    		serverLayoutParams.gravity = Gravity.LEFT;
    		if (portrait || program.isPaxHandheld()) {
    			serverLayoutParams = new LinearLayout.LayoutParams((gridButtonWidth - (gridButtonWidth / 8)), (buttonLineHeight / 2) * 3);
    			serverLayoutParams.setMargins(0, (buttonLineHeight / 5) * 2, 0, (buttonLineHeight / 5));
    			serverLayoutParams.gravity = Gravity.LEFT;
    		}
    		panel.tillView = new TextView(context);
    		panel.tillView.setText(panel.name);
    		panel.tillView.setTextSize(buttonFontSize);
    		panel.tillView.setTypeface(typeface);
    		// Left padding of one eighth of the tile matches the eighth taken off the line width.
    		panel.tillView.setPadding((gridButtonWidth / 8), 0, 0, 0);
    		panel.tillView.setSingleLine(true);
    		panel.tillView.setEllipsize(TextUtils.TruncateAt.END);
    		panel.tillView.setGravity(Gravity.LEFT);
    		panel.tillView.setFocusable(false);
    		panel.tillView.setClickable(false);
    		panel.addView(panel.tillView, layoutParams);
	    	
    		panel.serversView = new TextView(context);
    		// Server ids appear only on tiles that have the z flag set and are ready.
    		if(panel.z && panel.isReady) {
    			panel.serversView.setText(panel.servers);
    		} else {
    			panel.serversView.setText("");
    		}
    		panel.serversView.setTextSize(buttonFontSize);
    		panel.serversView.setTypeface(typeface);
    		panel.serversView.setPadding((gridButtonWidth / 8), 0, 0, 0);
    		panel.serversView.setSingleLine(true);
    		panel.serversView.setEllipsize(TextUtils.TruncateAt.END);
    		panel.serversView.setGravity(Gravity.LEFT);
    		panel.serversView.setFocusable(false);
    		panel.serversView.setClickable(false);
    		panel.addView(panel.serversView, serverLayoutParams);
	    	
	    	panel.readyView = new TextView(context);
	    	// A tile without the z flag shows its reprint sequence, e.g. sequence 5 gives "-
	    	// Reprint Seq. 5 -" with the literal translated.
	    	if(!panel.z) {
	    		panel.readyView.setText("- " + program.getLiteral("Reprint Seq.") + " " + panel.sequence + " -");
	    	} else {
	    		if(panel.z) {
		    		panel.readyView.setText(program.getLiteral("-Ready-"));
	    		} else {
		    		panel.readyView.setText(program.getLiteral("Has Open Orders"));
	    		}
	    	}
	    	panel.readyView.setTextSize(buttonFontSize);
	    	panel.readyView.setTypeface(typeface);
	    	panel.readyView.setPadding((gridButtonWidth / 8), 0, 0, 0);
	    	panel.readyView.setSingleLine(true);
	    	panel.readyView.setEllipsize(TextUtils.TruncateAt.END);
	    	panel.readyView.setGravity(Gravity.LEFT);
	    	panel.readyView.setFocusable(false);
	    	panel.readyView.setClickable(false);
	    	// The status line reuses the server line's layout parameters.
	    	panel.addView(panel.readyView, serverLayoutParams);
			setBackground(panel);
			setTextColors(panel);
    		// The tag records the grid index the panel was built for.
    		panel.setTag(i);
	    	return panel;
	    }
	}

}
