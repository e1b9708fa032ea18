/*
 * Shows a modal dialog in which the user picks a server from a grid of image buttons, or cancels.
 * Calls must come in order: initialize turns percentage settings into pixel sizes and loads fonts,
 * colours, button images and a shared pressed-state drawable. Next, setServers copies user ids and
 * calls buildScreen, which lays out the heading, grid and cancel button from those sizes.
 * showScreen then sets the program orientation and shows the dialog, whose onCreate places the
 * window. Picking a cell sets the program's server and hides the dialog, and cancel may clear the
 * current order first.
 */
package Mobile.Foodservice.Modules;

import QuasaLix.Font;
import QuasaLix.LineItem;
import QuasaLix.Order;
import QuasaLix.User;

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

import mobile.pos.AccuPOS;

public class ChangeServerSelectorGP extends Dialog implements
		ChangeServerSelectorBase {
	
	AccuPOS program = null;
	RelativeLayout layout = null;
	GridView gridView = null;

	Vector serversList = null;
	
	LineItem line = null;
	Order order = null;

	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	/**
	 * Pixel inset used for grid left padding, the cancel button margin, and the extra room added
	 * around the window in onCreate.
	 */
	int pad = 16;
	/**
	 * Vertical layout unit, one sixteenth of the dialog height, set in initialize.
	 */
	int row = 0;	

	int headingFontSize = 20;
	int buttonFontSize = 20;
	int buttonTextColor = Color.WHITE;
	int buttonInUseTextColor = Color.WHITE;
	int headingTextColor = Color.GRAY;
	int gridButtonWidth = 120;
	int gridButtonHeight = 100;
	int buttonLineHeight = 100;
	int cancelButtonWidth = 120;
	int cancelButtonHeight = 100;

	Drawable serverDrawable = null;
	Drawable serverDownDrawable = null;
	Drawable cancelButtonDrawable = null;

	/**
	 * One instance is built in initialize and set as the background of every grid cell.
	 */
	StateListDrawable states = null;

	boolean portrait = true;

	Typeface typeface = null;
	Typeface boldTypeface = null;

	public ChangeServerSelectorGP(AccuPOS mainProgram) {
		super(mainProgram.getContext());
		// Android requires window features to be requested before content is set, so this runs
		// before buildScreen can call setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
		program = mainProgram;
	}

	/**
	 * gridView exists only after setServers has called buildScreen; setCancelable(false) means
	 * only a selection or the cancel button closes the dialog.
	 */
	public void showScreen() {
		if (portrait)
			program.setPortrait();
		else
			program.setLandscape();

		setCancelable(false);
		show();
		gridView.requestLayout();
	}

	/**
	 * buildScreen runs even for a null or empty list, in which case the previous serversList is
	 * shown again.
	 */
	public void setServers(ArrayList servers) {
		if (servers != null) {

			if (!servers.isEmpty()) {
				serversList = new Vector();
				int size = servers.size();
				for (int i = 0; i < size; i++) {
					User w = (User) servers.get(i);
					serversList.add(w.id);
				}

			}
		}
		buildScreen();
	}

	/**
	 * Every call replaces the dialog's whole content, and it depends on the sizes, fonts and
	 * drawables set by initialize.
	 */
	private void buildScreen() {
		Drawable popupImage = program.getGraphicImage("SELECT_SHIFT_SCREEN_BG", viewWide, viewHigh, "");
		layout = new RelativeLayout(program.getContext());
		layout.setBackground(popupImage);
		layout.setFocusable(false);
		FrameLayout.LayoutParams flayout = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		flayout.setMargins(0, 0, 0, 0);

		setContentView(layout, flayout);

		LinearLayout linearLayout = new LinearLayout(program.getContext());
		linearLayout.setFocusable(false);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
		TextView textView = new TextView(program.getContext());
		textView.setBackgroundColor(Color.TRANSPARENT);
		textView.setSingleLine(true);
		textView.setTextSize(headingFontSize);
		textView.setTypeface(typeface);
		textView.setTextColor(headingTextColor);
		textView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		textView.setText(program.getLiteral("Select Server"));		

		gridView = new GridView(program.getContext());
		gridView.setGravity(Gravity.CENTER_HORIZONTAL);
		gridView.setFocusable(false);
		gridView.setPadding(pad, 0, 0, 0);

		gridView.setColumnWidth(gridButtonWidth);
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(GridView.AUTO_FIT);
		try {
			gridView.setAdapter(new ServersAdapter(program.getContext(),
					serversList));
		} catch (Exception ex) {
			ex.getMessage();
		}

		Button cancelButton = new Button(program.getContext());
		cancelButton.setId(7000);
		cancelButton.setBackground(cancelButtonDrawable);
		cancelButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		
		
		// When the program selects a server at order start, cancelling also drops the half-started
		// order and clears the server.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (program.selectServerAtOrderStart()) {
					program.setCurrentOrder(null);
					program.setServer(null);
				}
				hide();
			}

		});
		
		// The heading is two rows tall with half a row above it.
		LinearLayout.LayoutParams textViewLayoutPm = new LinearLayout.LayoutParams(
				viewWide * 8, row *2);
		textViewLayoutPm.setMargins(0, row/2, 0, 0);
		textViewLayoutPm.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		linearLayout.addView(textView, textViewLayoutPm);

		// Heights add up to the dialog height: with viewHigh 800, row is 50 and cancelButtonHeight
		// 100, so the grid gets 800 - 150 - 25 - 100 = 525, and 25 + 100 + 525 + 100 + 50 (cancel
		// bottom margin) = 800.
		LinearLayout.LayoutParams gridViewLayoutPm = new LinearLayout.LayoutParams(
				viewWide, viewHigh
						- 3 * row - (row / 2) - cancelButtonHeight);
		gridViewLayoutPm.gravity = Gravity.CENTER_HORIZONTAL;
		linearLayout.addView(gridView, gridViewLayoutPm);
	
		LinearLayout.LayoutParams cancelPm = new LinearLayout.LayoutParams(
				cancelButtonWidth, cancelButtonHeight);
		cancelPm.gravity = Gravity.CENTER_VERTICAL | Gravity.BOTTOM;
		cancelPm.setMargins(pad, 0, 0, row);
		
		linearLayout.addView(cancelButton, cancelPm);
		
		LinearLayout.LayoutParams flayout2 = new LinearLayout.LayoutParams(viewWide,
				viewHigh);		
		flayout2.setMargins(0, 0, 0, 0);
		flayout2.gravity = Gravity.TOP;
		
		layout.addView(linearLayout, flayout2);
		
		layout.requestLayout();
	}

	/**
	 * Settings that are absent keep these at 0, which makes every computed size 0.
	 */
	public void initialize(Hashtable initData) {
		// Top, Left, Width and Height are percentages of the screen size
		int top = 0;
		int left = 0;
		int width = 0;
		int height = 0;

		if (initData != null) {
			String temp;
			temp = (String) initData.get("Top");
			if (temp != null && temp.length() > 0) {
				top = Integer.parseInt(temp);
			}
			temp = (String) initData.get("Left");
			if (temp != null && temp.length() > 0) {
				left = Integer.parseInt(temp);
			}
			temp = (String) initData.get("Width");
			if (temp != null && temp.length() > 0) {
				width = Integer.parseInt(temp);
			}
			temp = (String) initData.get("Height");
			if (temp != null && temp.length() > 0) {
				height = Integer.parseInt(temp);
			}

			// The Orientation key must be present whenever initData is given, since its value is
			// used without a null check.
			String orientation = (String) initData.get("Orientation");
			if (orientation.compareToIgnoreCase("Landscape") == 0) {
				portrait = false;
			}

			Font heading = program.getFont("NORMAL", "SELECT_SERVER_HEADING");
			Font font = program.getFont("NORMAL", "SELECT_SERVER_BUTTONS");
			Font inUseFont = program.getFont("BOLD", "SELECT_SERVER_BUTTONS");

			// Portrait swaps the button fonts for the small variants; the heading font is the same
			// in both orientations.
			if (portrait) {
				font = program.getFont("NORMAL", "SELECT_SERVER_BUTTONS_SMALL");
				inUseFont = program.getFont("BOLD", "SELECT_SERVER_BUTTONS_SMALL");

			}
			headingFontSize = (int) heading.size;
			buttonFontSize = (int) font.size;
			typeface = font.typeface;
			boldTypeface = inUseFont.typeface;

			buttonTextColor = program
					.getTextColor("SELECT_SERVER_BUTTONS");
			buttonInUseTextColor = program.getTextColor("SELECT_SERVER_BUTTON_INUSE");
			headingTextColor = program.getTextColor("SELECT_SERVER_HEADING");
		}

		// Screen size is measured for the chosen orientation before the percentages are applied.
		Point pointScreen = program.getDeviceScreenSize(portrait, true);
		int wide = pointScreen.x;
		int high = pointScreen.y;

		// Integer division runs before rounding, for example width 50 on 1080 pixels gives 540.
		viewWide = Math.round(width * wide / 100);
		viewHigh = Math.round(height * high / 100);
		viewTop = Math.round(high * top / 100);
		viewLeft = Math.round(wide * left / 100);
		// For viewHigh 800, row is 50.
		row = viewHigh / 16;

		// Portrait fits two columns and landscape five, for example viewWide 1000 gives (1000 -
		// 32) / 5 = 193 pixels in landscape and 484 in portrait.
		if (portrait)
			gridButtonWidth = (viewWide - (2 * pad)) / 2;
		else
			gridButtonWidth = (viewWide - (2 * pad)) / 5;
		// Height is three quarters of width after integer division, for example 193 gives 48 * 3 =
		// 144, and the text line height is 144 / 5 = 28.
		gridButtonHeight = (gridButtonWidth / 4) * 3;
		buttonLineHeight = gridButtonHeight / 5;
		if (portrait)
			cancelButtonWidth = viewWide / 2;
		else
			cancelButtonWidth = viewWide / 4;
		
		// Halving first truncates, so row 50 gives 100 and row 51 also gives 100.
		cancelButtonHeight = (row / 2) * 4;

		serverDrawable = program.getGraphicImage("SELECT_SERVER_BUTTON",
				gridButtonWidth, gridButtonHeight, "");
		serverDownDrawable = program.getPressedStateImage(
				"SELECT_SERVER_BUTTON_DOWN", serverDrawable, false);
		cancelButtonDrawable = program.getGraphicImage(
				"SELECT_SERVER_CANCEL_BUTTON", cancelButtonWidth, cancelButtonHeight, "");

		Drawable buttonup = serverDrawable;

		// A StateListDrawable uses the first state set that matches, so the pressed image must
		// come before the enabled and empty entries or it would never show.
		states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed },
				serverDownDrawable);
		states.addState(new int[] { android.R.attr.state_focused }, serverDrawable);
		states.addState(new int[] { android.R.attr.state_enabled }, buttonup);
		// Always visible but not pressed
		states.addState(new int[] {}, buttonup);
	}

	/**
	 * Dialog.onCreate runs on the first show, so initialize must already have set these sizes; the
	 * window is enlarged by pad on each side and raised by pad, for example viewTop 100 places it
	 * at y 84.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.x = viewLeft;
		params.y = viewTop - pad;
		params.width = viewWide + 2 * pad;
		params.height = viewHigh + 2 * pad;
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.horizontalMargin = 0;
		params.verticalMargin = 0;
		params.horizontalWeight = 1;
		params.verticalWeight = 1;
		getWindow().setAttributes(params);

		super.onCreate(savedInstanceState);
	}

	public class ServersAdapter extends BaseAdapter {
		public ServersAdapter(Context c, Vector s) {
			super();
			context = c;
			servers = s;
		}

		DecimalFormat decimal = null;

		private Context context;
		private Vector servers;

		public int getCount() {
			if (servers == null)
				return 0;
			else
				return servers.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Only exact ServerPanel views act; the menu page is redrawn only when the program is not
		 * using a graphical menu, and the dialog hides in either case.
		 */
		public void serverSelected(View selectedServer) {
			if (selectedServer.getClass() == ServerPanel.class) {
				ServerPanel s = (ServerPanel) selectedServer;
				program.setServer(s.serverName);
				if (!program.isGraphicalMenu())
					program.showCurrentMenuPage();
				hide();
			}
		}

		/**
		 * A new panel is built on every call without reusing convertView, each sized to the grid
		 * cell computed in initialize.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			String server = (String) servers.get(position);

			ServerPanel panel = new ServerPanel(program.getContext(), server);

			panel.setOrientation(LinearLayout.VERTICAL);
			panel.setLayoutParams(new AbsListView.LayoutParams(gridButtonWidth,
					gridButtonHeight));
			panel.setPadding(5, 5, 5, 5);
			panel.setBackgroundDrawable(states);
			panel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					serverSelected(view);
				}

			});

			panel.requestLayout();
			// The text line is seven eighths of the button width, with a top margin of one line
			// height less 2 pixels.
			LinearLayout.LayoutParams lpLine1 = new LinearLayout.LayoutParams(
					gridButtonWidth - gridButtonWidth / 8, buttonLineHeight);
			lpLine1.setMargins(0, buttonLineHeight - 2, 0, buttonLineHeight);
			lpLine1.gravity = Gravity.LEFT;

			LinearLayout.LayoutParams lpLine2 = new LinearLayout.LayoutParams(
					gridButtonWidth - gridButtonWidth / 8, buttonLineHeight);
			lpLine2.setMargins(0, 0, 0, buttonLineHeight);
			lpLine2.gravity = Gravity.LEFT;

			TextView textView = new TextView(this.context);

			textView.setTextColor(buttonTextColor);
			textView.setTypeface(boldTypeface);
			textView.setGravity(Gravity.LEFT);
			// The text is indented by one eighth of the button width and uses the bold typeface.
			textView.setPadding(gridButtonWidth / 8, 0, 0, 0);
			textView.setText(server);
			textView.setTextSize(buttonFontSize);
			
			panel.addView(textView, lpLine1);

			return panel;
		}

	}

	/**
	 * Carries the server name so the click handler can read it from the clicked view.
	 */
	class ServerPanel extends LinearLayout {
		public ServerPanel(Context context, String server) {
			super(context);

			serverName = server;
		}

		String serverName;
	}
}
