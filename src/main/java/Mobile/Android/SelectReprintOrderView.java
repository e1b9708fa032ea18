/*
 * Builds a full-screen order picker overlay: initialize creates a grid of order tiles plus a
 * control row of filter buttons (all tills, current till, by server) and a load/print mode toggle,
 * all sized as percentages of the screen. Filter buttons record the chosen filter and ask the host
 * program to load orders; orders arrive through setOrders, setPrintOrders or setFireOrders, which
 * filter by till when needed, bind a fresh adapter and show the overlay. Tapping a tile checks
 * ownership and permission, then prints, fires or loads the order through the host and hides the
 * overlay. The fields selectedOrderType, print and fire carry the mode between these calls, and
 * initialize must run before show or setOrders because those use the views it creates.
 */
package Mobile.Android;

import Mobile.POS.R;

import QuasaLix.Order;
import QuasaLix.User;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class SelectReprintOrderView implements POSOrderSelectorBase {
	
	/**
	 * Orders bound to the grid; replaced on every setOrders call, either by the till-filtered
	 * subset or by a new Vector holding all passed orders.
	 */
	Vector orderList = null;
	
	AccuPOSCore program = null;
	
	FrameLayout main = null;
	
	/**
	 * Placement read from initialize parameters as percentages of the screen; the viewX fields
	 * below hold the pixel values derived from them.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	/**
	 * Pixel sizes derived in initialize, e.g. width 80 on a 1280 pixel wide screen gives
	 * 80*1280/100 = 1024.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	
	GridView gridView = null;
	
	/**
	 * Set false only when the Orientation parameter is Landscape; decides whether initialize swaps
	 * the reported display width and height.
	 */
	public boolean portrait = true;
	

	public boolean forTips = false;
	
	int textColor = Color.WHITE;
	int buttonColor = Color.GRAY;
	int borderColor = Color.CYAN;
	
	/**
	 * print makes a tile tap print instead of load, and fire makes it send the order to
	 * fireTableOrders; setPrintOrders and setFireOrders set them as a pair, while hide resets only
	 * print.
	 */
	boolean print = false;
	boolean fire = false;

	int fontSize = 14;
	/**
	 * Defaults, also restored when the matching parameter fails to parse; tile text casts them to
	 * int, so 12.599999 renders at 12 and 9.8 at 9.
	 */
	float fontMediumSize = 12.599999f;
	float fontSmallSize = 9.8f;

	Typeface typeface = null;
	
	/**
	 * Applied to grid and panel on every show; stays 0, which Android treats as fully transparent,
	 * when no BackgroundColor parameter is given.
	 */
	int background = 0;
	
	LinearLayout mainPanel = null;
	
	RelativeLayout controlPanel = null;
	
	Button allTillsButton = null;
	Button currentTillButton = null;
	Button byServerButton = null;
	
	Button loadButton = null;
	Button printButton = null;
	
	
	/**
	 * One of "allTills", "currentTill" or "byServer"; drives which filter button is highlighted
	 * and whether setOrders filters by till, and is reset to currentTill by hide and loadOrder.
	 */
	String selectedOrderType = "currentTill";
	
	public SelectReprintOrderView(AccuPOSCore prg) {
		
		program = prg;	
		
	}

	/**
	 * In table mode the whole filter bar is hidden; otherwise highlights and the till label are
	 * refreshed, then colors are re-applied and the overlay is raised above sibling views.
	 */
	public void show() {

		
		if(program.isUsingTables()) {
			
			//need to hide till buttons is table mode
			controlPanel.setVisibility(View.INVISIBLE);
			
		}
		else {
		
			updateControlPanel();
		}
		
		gridView.setBackgroundColor(background);
		mainPanel.setBackgroundColor(background);
		
		controlPanel.setBackgroundColor(borderColor);

		main.setVisibility(View.VISIBLE);

		main.bringToFront();

	}

	/**
	 * Resets filter to currentTill and mode to load so the next opening starts from defaults; fire
	 * is left unchanged.
	 */
	public void hide() {
	
		main.setVisibility(View.INVISIBLE);

		selectedOrderType = "currentTill";
		
		print = false;
	}

	public boolean getPortrait() {

		return portrait;
	}

	public boolean getIsDefaultLoadView() {

		return false;
	}
	
	/**
	 * Highlights the selected filter with the light drawable and the other two dark, then does the
	 * same for load versus print; an unrecognised selectedOrderType leaves the filter buttons as
	 * they were.
	 */
	private void updateControlPanel() {

		controlPanel.setVisibility(View.VISIBLE);
		
		if(selectedOrderType.equalsIgnoreCase("allTills")) {
			
			allTillsButton.setBackgroundResource(R.drawable.lightbutton);
			currentTillButton.setBackgroundResource(R.drawable.darkbutton);
			byServerButton.setBackgroundResource(R.drawable.darkbutton);			
		}
		else if(selectedOrderType.equalsIgnoreCase("currentTill")) {
			
			allTillsButton.setBackgroundResource(R.drawable.darkbutton);
			currentTillButton.setBackgroundResource(R.drawable.lightbutton);
			byServerButton.setBackgroundResource(R.drawable.darkbutton);			
		}
		else if(selectedOrderType.equalsIgnoreCase("byServer")) {
			
			allTillsButton.setBackgroundResource(R.drawable.darkbutton);
			currentTillButton.setBackgroundResource(R.drawable.darkbutton);
			byServerButton.setBackgroundResource(R.drawable.lightbutton);			
		}
		
		if(print == false) {
			
			loadButton.setBackgroundResource(R.drawable.lightbutton);
			printButton.setBackgroundResource(R.drawable.darkbutton);
		}
		else {
			
			loadButton.setBackgroundResource(R.drawable.darkbutton);
			printButton.setBackgroundResource(R.drawable.lightbutton);
		}
		
		// The till label is re-read on each call, so it follows whichever user is current at that
		// moment.
		User thisUser = program.getCurrentUser();
		
		String buttonText = program.getLiteral("Till");
		
		if(thisUser != null) {
			
			buttonText = buttonText + " " + thisUser.till;
		}
		
		currentTillButton.setText(buttonText);
		
	}

	/**
	 * Reads placement, colors and fonts from string values in parms, converts the percentage
	 * placement to pixels, then builds the grid above a 90 pixel control row inside main; main is
	 * attached to the host only when parms is given, and it starts invisible.
	 */
	public void initialize(Hashtable parms) {

		main = new FrameLayout(program.getContext());
		
		gridView = new GridView(program.getContext());
		
		main.setFocusable(false);
		gridView.setFocusable(false);

		// A missing key leaves the matching field at its default.
		if (parms != null) {

			String temp = (String) parms.get("Top");

			if (temp != null && temp.length() > 0) {

				top = Integer.parseInt(temp);

			}

			temp = (String) parms.get("Left");

			if (temp != null && temp.length() > 0) {

				left = Integer.parseInt(temp);

			}

			temp = (String) parms.get("Width");

			if (temp != null && temp.length() > 0) {

				width = Integer.parseInt(temp);

			}

			temp = (String) parms.get("Height");

			if (temp != null && temp.length() > 0) {

				height = Integer.parseInt(temp);

			}

			temp = (String) parms.get("Orientation");

			if (temp.compareToIgnoreCase("Landscape") == 0) {

				portrait = false;
			}

			temp = (String) parms.get("BackgroundColor");

			// Unparseable colors fall back to transparent for the background, blue for text,
			// transparent for buttons and cyan for the border.
			if (temp != null && temp.length() > 0) {

				try {
					gridView.setBackgroundColor(Color
							.parseColor(temp));

					background = Color
					.parseColor(temp);
				} catch (Exception e) {
					
					gridView.setBackgroundColor(Color.TRANSPARENT);
					background = Color.TRANSPARENT;
				}

			}

			temp = (String) parms.get("TextColor");

			if (temp != null && temp.length() > 0) {

				try {
					textColor = Color.parseColor(temp);
				} catch (Exception e) {

					textColor = Color.BLUE;
				}
			}

			temp = (String) parms.get("ButtonColor");

			if (temp != null && temp.length() > 0) {

				try {
					buttonColor = Color.parseColor(temp);
				} catch (Exception e) {

					buttonColor = Color.TRANSPARENT;
				}
			}

			temp = (String) parms.get("BorderColor");

			if (temp != null && temp.length() > 0) {

				try {
					borderColor = Color.parseColor(temp);
				} catch (Exception e) {

					borderColor = Color.CYAN;
				}
			}

			// Underscores become spaces; a name containing "android:" selects a system family by
			// the text after that prefix, any other name a .ttf asset.
			String fontName = (String) parms.get("FontName");

			if (fontName != null && fontName.length() > 0) {

				fontName = fontName.replaceAll("_", " ");
			} else {

				fontName = "android:arial";
			}

			String fontStyle = (String) parms.get("FontStyle");

			// Sizes are parsed as whole integers even for the float fields, so a value like "12.5"
			// fails and the default is restored.
			temp = (String) parms.get("FontLargeSize");

			if (temp != null && temp.length() > 0) {

				try {
					fontSize = Integer.parseInt(temp);
				} catch (NumberFormatException e) {

					fontSize = 14;
				}

			}

			temp = (String) parms.get("FontMediumSize");

			if (temp != null && temp.length() > 0) {

				try {
					fontMediumSize = Integer.parseInt(temp);
				} catch (NumberFormatException e) {

					fontMediumSize = 12.599999f;
				}

			}

			temp = (String) parms.get("FontSmallSize");

			if (temp != null && temp.length() > 0) {

				try {
					fontSmallSize = Integer.parseInt(temp);
				} catch (NumberFormatException e) {

					fontSmallSize = 9.8f;
				}

			}



			// Matching is case-insensitive, e.g. "bolditalic" gives BOLD_ITALIC; missing or
			// unknown styles stay NORMAL.
			if (fontStyle == null) {

				fontStyle = "Plain";
			}

			int fontStyleNumber = Typeface.NORMAL;

			if (fontStyle.compareToIgnoreCase("BOLD") == 0) {

				fontStyleNumber = Typeface.BOLD;
			}

			if (fontStyle.compareToIgnoreCase("ITALIC") == 0) {

				fontStyleNumber = Typeface.ITALIC;
			}

			if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0) {

				fontStyleNumber = Typeface.BOLD_ITALIC;
			}

			String nameTag = "android:";

			if (fontName.toLowerCase().contains(nameTag)) {

				String thisFontName = fontName.substring(nameTag.length());

				typeface = Typeface.create(thisFontName, fontStyleNumber);


			} else {

				// The asset path is lowercased, so FontName "My_Font" loads asset "my font.ttf".
				String thisFontName = fontName + ".ttf";

				// load a custom font from the assets

				try {
					typeface = Typeface.createFromAsset(
							program.getAssets(),
							thisFontName.toLowerCase());
				} catch (Exception e) {

					// When the asset cannot be loaded, typeface stays null and a toast names the
					// missing file.
					Toast.makeText(program.getContext(),
							"Font " + thisFontName + " doesn't exist for this app",
							Toast.LENGTH_LONG).show();
				}



			}
			
			// setOrders later overrides this spacing with 2 pixels.
			gridView.setPadding(10,10,10,10);
			gridView.setVerticalSpacing(10);
			gridView.setHorizontalSpacing(10);

			program.addView(main, new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT));
		}

		// default orientation first
		int screenWidth = program.getContext().getResources()
				.getDisplayMetrics().widthPixels;

		// Display metrics follow the current rotation, so width and height are swapped when they
		// disagree with the configured orientation, e.g. portrait wanted with 1280x800 reported
		// becomes width 800, height 1280.
		int screenHeight = program.getContext().getResources()
				.getDisplayMetrics().heightPixels;

		// check if not in the desired orientation, if not then
		// invert it
		if (portrait && (screenWidth > screenHeight)) {

			screenWidth = program.getContext().getResources()
					.getDisplayMetrics().heightPixels;

			screenHeight = program.getContext().getResources()
					.getDisplayMetrics().widthPixels;
		}

		if (!portrait && (screenWidth < screenHeight)) {

			screenWidth = program.getContext().getResources()
					.getDisplayMetrics().heightPixels;

			screenHeight = program.getContext().getResources()
					.getDisplayMetrics().widthPixels;
		}

		// Integer division happens before Math.round, so fractions truncate: width 33 on 801
		// pixels gives 26433/100 = 264.
		int thisWidth = Math.round((width * screenWidth) / 100);

		int thisHeight = Math.round((height * screenHeight) / 100);

		viewWide = Math.round((width * screenWidth) / 100);
		viewHigh = Math.round((height * screenHeight) / 100);
		viewTop = Math.round((top * screenHeight) / 100);
		viewLeft = Math.round((left * screenWidth) / 100);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWide,
				viewHigh);

		params.setMargins(viewLeft, viewTop, 0, 0);

		params.gravity = Gravity.TOP;

		mainPanel = new LinearLayout(program.getContext());
		mainPanel.setOrientation(LinearLayout.VERTICAL);
		
		// The grid's height leaves 90 pixels for the control row added below it; weight 1 lets it
		// take any spare space.
		LinearLayout.LayoutParams mainPanelParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (viewHigh-90));
		mainPanelParams.gravity = Gravity.TOP;
		mainPanelParams.weight = 1;
		mainPanel.addView(gridView, mainPanelParams);
		
		allTillsButton = new Button(program.getContext());
		// Fixed ids 111 to 555 let the RelativeLayout RIGHT_OF rules place each button after the
		// previous one.
		allTillsButton.setId(111);
		allTillsButton.setText(program.getLiteral("All Tills"));
		allTillsButton.setTextColor(Color.BLACK);
		
		// Initial highlights follow the same rules as updateControlPanel, using the state at
		// creation time.
		if(selectedOrderType.equalsIgnoreCase("allTills")) {
			
			allTillsButton.setBackgroundResource(R.drawable.lightbutton);
		}
		else {
			
			allTillsButton.setBackgroundResource(R.drawable.darkbutton);
		}
		allTillsButton.setTypeface(typeface);
		allTillsButton.setTextSize(fontSize);
		
		allTillsButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Viewing all tills requires the permission checked with this mask; without it
				// only the warning is shown and the filter stays as it was.
				if(program.hasAccess(268435456L, false)) {
					
					selectedOrderType = "allTills";
					program.loadAllUserOrders();
				}
				else {
					
					program.warnNoLoadAccess();
				}	
			}
		});
		
		currentTillButton = new Button(program.getContext());
		currentTillButton.setId(222);
		
		User thisUser = program.getCurrentUser();
		
		String buttonText = program.getLiteral("Till");
		
		if(thisUser != null) {
			
			buttonText = buttonText + " " + thisUser.till;
		}
		
		currentTillButton.setText(buttonText);
		
		currentTillButton.setTextColor(Color.BLACK);
		
		if(selectedOrderType.equalsIgnoreCase("currentTill")) {
			
			currentTillButton.setBackgroundResource(R.drawable.lightbutton);
		}
		else {
			
			currentTillButton.setBackgroundResource(R.drawable.darkbutton);
		}
		
		currentTillButton.setTypeface(typeface);
		currentTillButton.setTextSize(fontSize);
		
		currentTillButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				// No permission check here; the filter is stored before loading so a later
				// setOrders call applies it.
				selectedOrderType = "currentTill";
				program.loadAllUserOrders();
				
			}
		});
		
		byServerButton = new Button(program.getContext());
		byServerButton.setId(333);
		byServerButton.setText(program.getLiteral("By Server"));
		byServerButton.setTextColor(Color.BLACK);
		
		if(selectedOrderType.equalsIgnoreCase("byServer")) {
			
			byServerButton.setBackgroundResource(R.drawable.lightbutton);
		}
		else {
			
			byServerButton.setBackgroundResource(R.drawable.darkbutton);
		}
		
		byServerButton.setTypeface(typeface);
		byServerButton.setTextSize(fontSize);
		
		byServerButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				selectedOrderType = "byServer";
				program.loadServerOpenOrders();
				
			}
		});
		
		
		loadButton = new Button(program.getContext());
		loadButton.setId(444);
		loadButton.setText(program.getLiteral("Load"));
		loadButton.setTextColor(Color.BLACK);

		
		if(print == false) {
			
			loadButton.setBackgroundResource(R.drawable.lightbutton);
		}
		else {
			
			loadButton.setBackgroundResource(R.drawable.darkbutton);
		}
		
		loadButton.setTypeface(typeface);
		loadButton.setTextSize(fontSize);
		
		// Load and Print only switch the mode flag and highlights; the mode takes effect on the
		// next tile tap.
		loadButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				print = false;
				updateControlPanel();
				
				
			}
		});
		
	
		printButton = new Button(program.getContext());
		printButton.setId(555);
		printButton.setText(program.getLiteral("Print"));
		printButton.setTextColor(Color.BLACK);
		
		if(print == true) {
			
			printButton.setBackgroundResource(R.drawable.lightbutton);
		}
		else {
			
			printButton.setBackgroundResource(R.drawable.darkbutton);
		}
		
		printButton.setTypeface(typeface);
		printButton.setTextSize(fontSize);
		
		printButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				print = true;
				updateControlPanel();
				
				
			}
		});
		
		
		LinearLayout toolsPanel = new LinearLayout(program.getContext());
		
		// The control row is 90 pixels high and the full view width; each button is 100x80 and
		// centred vertically.
		LinearLayout.LayoutParams toolsParams = new LinearLayout.LayoutParams(viewWide, 90);
		
		controlPanel = new RelativeLayout(program.getContext());
		
		RelativeLayout.LayoutParams allTillsParams = new RelativeLayout.LayoutParams(100, 80);
		
		allTillsParams.addRule(RelativeLayout.CENTER_VERTICAL);
		allTillsParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		allTillsParams.setMargins(5, 0, 0, 0);

		controlPanel.addView(allTillsButton, allTillsParams);
		
		RelativeLayout.LayoutParams currentTillParams = new RelativeLayout.LayoutParams(100, 80);
		
		currentTillParams.addRule(RelativeLayout.CENTER_VERTICAL);
		currentTillParams.addRule(RelativeLayout.RIGHT_OF, allTillsButton.getId());
		
		currentTillParams.setMargins(5, 0, 0, 0);

		controlPanel.addView(currentTillButton, currentTillParams);
		
		RelativeLayout.LayoutParams byServerParams = new RelativeLayout.LayoutParams(100, 80);
		
		byServerParams.addRule(RelativeLayout.CENTER_VERTICAL);
		byServerParams.addRule(RelativeLayout.RIGHT_OF, currentTillButton.getId());
		
		byServerParams.setMargins(5, 0, 0, 0);
		
		controlPanel.addView(byServerButton, byServerParams);
		
		RelativeLayout.LayoutParams loadParams = new RelativeLayout.LayoutParams(100, 80);
		
		loadParams.addRule(RelativeLayout.CENTER_VERTICAL);
		loadParams.addRule(RelativeLayout.RIGHT_OF, byServerButton.getId());
		
		// The wider 150 pixel margin separates the mode buttons from the filter buttons.
		loadParams.setMargins(150, 0, 0, 0);

		controlPanel.addView(loadButton, loadParams);

		RelativeLayout.LayoutParams printParams = new RelativeLayout.LayoutParams(100, 80);
		

		printParams.addRule(RelativeLayout.CENTER_VERTICAL);
		printParams.addRule(RelativeLayout.RIGHT_OF, loadButton.getId());
		
		printParams.setMargins(5, 0, 0, 0);
		
		controlPanel.addView(printButton, printParams);

		LinearLayout.LayoutParams usersPanelParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		toolsPanel.addView(controlPanel, usersPanelParams);
		
		mainPanel.addView(toolsPanel, toolsParams);
		
		main.addView(mainPanel, params);

		// Starts hidden; show makes it visible.
		main.setVisibility(View.INVISIBLE);

	
	}

	/**
	 * In currentTill mode keeps only orders whose shift equals the current user's till, e.g. till
	 * "2" with shifts "1", "2", "2" keeps two; other modes take the list as given. Then sets fixed
	 * 110 pixel columns with an auto-fit count, binds a new adapter and shows the overlay.
	 */
	public void setOrders(Vector orders) {
		
		if(selectedOrderType.equalsIgnoreCase("currentTill")) {
			
			orderList = new Vector();
			
			//filter orders by current till
			User thisUser = program.getCurrentUser();
			
			int len = orders.size();
			
			for(int i = 0; i < len; i++) {
				
				Order thisOrder = (Order) orders.get(i);
				
				if(thisOrder.shift.equals(thisUser.till)) {
					
					orderList.add(thisOrder);
				}
				
			}

		}
		else {
			
			// A new Vector holds the elements, so later additions to or removals from the caller's
			// vector do not change the grid's data.
			orderList = new Vector(orders);
		}
		
		gridView.setColumnWidth(110);

		gridView.setStretchMode(GridView.NO_STRETCH);

		gridView.setNumColumns(GridView.AUTO_FIT);

		gridView.setHorizontalSpacing(2);

		gridView.setVerticalSpacing(2);
		
		String errorMessage = "";
		
		// An exception while binding the adapter is caught and the overlay is still shown.
		try {

			gridView.setAdapter(new OrdersAdapter(program.getContext(), orderList));
		} catch (Exception e) {

			errorMessage = e.getMessage();
		}	
		
		show();

		
	}

	public void setServerOrders(ArrayList serverOrders) {
		
	}

	/**
	 * Both flags are set before setOrders so tile taps use the intended mode.
	 */
	public void setPrintOrders(Vector orders) {

		print = true;
		fire = false;
		
		this.setOrders(orders);
		
	}

	public void setFireOrders(Vector orders) {
		
		print = false;
		fire = true;
		
		this.setOrders(orders);
		
		
	}

	public void printOrders() {
		
	}

	/**
	 * Resets to the current-till filter and asks the host to load orders.
	 */
	public void loadOrder() {
		
		selectedOrderType = "currentTill";
		program.loadAllUserOrders();
		
		
	}

	public void setCounts(Vector items) {
		
	}
	

	public void menuAction(String string) {
		
		
	}

	/**
	 * Hiding also resets the filter and the print mode.
	 */
	public void cancel() {
		
		this.hide();
		
		
	}

	public void updateCounts() {
		
		
	}

	public void setSelectedAction(String string) {
		
	}
	
	
	
	/**
	 * Builds one tile per order; each tile carries its own order, so a tap finds the order from
	 * the tile rather than from a position or item id.
	 */
	public class OrdersAdapter extends BaseAdapter {
		private Context context;
		private Vector orders = null;
		
		DecimalFormat decimal = null;
		
		public OrdersAdapter(Context c, Vector theseOrders) {

			context = c;
			
			orders = theseOrders;
			
			// Two decimals with a minus sign for negatives, e.g. 1234.5 gives "1234.50" and -3
			// gives "-3.00".
			decimal = new DecimalFormat("####0.00;-####0.00");
		}

		public int getCount() {

			return orders == null ? 0 : orders.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Handles only OrderPanel views. An order owned by another user needs the permission,
		 * otherwise an alert is shown; allowed picks are printed in print mode, fired when fire is
		 * set, or else loaded and viewed.
		 */
		public void orderSelected(View view) {
			
			//need to determine the order associated with this panel
			if(view.getClass() == OrderPanel.class) {

				Order thisOrder = ((OrderPanel) view).order;
				
				User currentUser = program.getCurrentUser();
				
				if(print) {
					
					// Ownership compares the order's user with the current user id, ignoring case.
					if(!thisOrder.user.equalsIgnoreCase(currentUser.id)) {
						
						if(!program.hasAccess(268435456L, false)) {
							
							AlertDialog.Builder alert = new AlertDialog.Builder(program.getContext());
							alert.setTitle(program
									.getLiteral("You do not have access to print this order for Server")
									+ ": " + thisOrder.user);
							
							alert.setPositiveButton(program
									.getLiteral("OK"),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {

											dialog.dismiss();
										}
									});

							AlertDialog alertDialog = alert.create();
							alertDialog.show();
							
							
						}
						else {
							
							program.setCurrentOrder(((OrderPanel) view).order);
							program.printCurrentOrder();
							
						}
					}
					else {
						
						program.setCurrentOrder(((OrderPanel) view).order);
						program.printCurrentOrder();
						
					}
				
				} else {
					
					if(!thisOrder.user.equalsIgnoreCase(currentUser.id)) {
						
						if(!program.hasAccess(268435456L, false)) {
							
							AlertDialog.Builder alert = new AlertDialog.Builder(program.getContext());
							alert.setTitle(program
									.getLiteral("You do not have access to load this order for Server")
									+ ": " + thisOrder.user);
							
							alert.setPositiveButton(program
									.getLiteral("OK"),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {

											dialog.dismiss();
										}
									});

							AlertDialog alertDialog = alert.create();
							alertDialog.show();
							
							// Returns early so none of the fire or load steps run for a denied
							// order.
							hide();
							return;
						}
					}
					
					if(fire) {

						program.fireTableOrders(null, thisOrder);
						// fire is cleared after one fired order, so the next pick loads normally
						// unless setFireOrders is called again.
						fire = false;
					}
					else {
					
						// load is true only when the order has no line items (null or empty);
						// otherwise only the main order details are set.
						boolean load = false;
						
					//if there are existing line items then don't load items
					//just set the main order details
						if(thisOrder.lineItems == null || thisOrder.lineItems.size() == 0) {
							
							load = true;
						}
						
						program.setCurrentOrder(thisOrder, load);
						program.viewCurrentOrder();
					}
				}
				
				// Every handled tap ends with the overlay hidden, including a denied print
				// attempt.
				hide();
			}
		}

		/**
		 * convertView is ignored and a new tile is built each time: order id, server, then table
		 * or order number, then the right-aligned total in the medium size.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Order thisOrder = (Order) orders.get(position);

			OrderPanel view = new OrderPanel(context, thisOrder);

			view.setOrientation(OrderPanel.VERTICAL);
			// A 100x80 tile fits inside the 110 pixel column width set by setOrders.
			view.setLayoutParams(new GridView.LayoutParams(100, 80));
			view.setPadding(5, 5, 5, 5);

			view.setBackgroundColor(buttonColor);
			
			view.setFocusable(false);

			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					
					orderSelected(arg0);
					
				}} );
			
			TextView orderId = new TextView(context);
			
			orderId.setText(thisOrder.orderId);
			// The cast drops the fraction of the float size.
			orderId.setTextSize((int) fontSmallSize);
			orderId.setTextColor(textColor);
			orderId.setTypeface(typeface);
			
			view.addView(orderId);
			
			TextView server = new TextView(context);
			
			server.setText(program.getLiteral("Server") + ": " + thisOrder.user);
			
			server.setTextColor(textColor);
			server.setTextSize((int) fontSmallSize);
			server.setTypeface(typeface);
			
			view.addView(server);
			
			// A non-empty table is shown; otherwise the order number appears only when above zero,
			// so a tile shows at most one of the two.
			if(thisOrder.table != null && thisOrder.table.length() > 0) {
				
				TextView table = new TextView(context);
				
				table.setText(program.getLiteral("Table") + ": " + thisOrder.table);
				table.setTextColor(textColor);
				table.setTextSize((int) fontSmallSize);
				table.setTypeface(typeface);
				view.addView(table);
			}
			else {
				
				//try for an order number
				if(thisOrder.orderNumber > 0) {
					
					TextView orderNumber = new TextView(context);
					
					orderNumber.setText("" + thisOrder.orderNumber);
					
					orderNumber.setTextColor(textColor);
					orderNumber.setTextSize((int) fontSmallSize);
					orderNumber.setTypeface(typeface);
					view.addView(orderNumber);
					
				}
			}
			
			TextView orderTotal = new TextView(context);
			orderTotal.setText(decimal.format(thisOrder.total));
			orderTotal.setTextColor(textColor);
			orderTotal.setTextSize((int) fontMediumSize);
			orderTotal.setTypeface(typeface);
			orderTotal.setGravity(Gravity.RIGHT);
			view.addView(orderTotal);
			
			return view;
		}

		
		
		
	}




	
	
}
