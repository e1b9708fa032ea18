/*
 * Shows the tenders of a set of orders as a grid of tiles so a user can pick one and enter a tip
 * for it. initialize turns percentage bounds from a config table into pixel sizes, fonts and
 * drawables, so it must run before setOrders. setOrders sorts the orders newest first, turns each
 * eligible tender into a TipPanel tile in two passes (untipped tenders first, then tipped ones),
 * puts them in a new GridView through OrdersAdapter, and calls show, which builds the screen
 * around that grid. A tile tap goes to tenderSelected and then program.getTips. The user toggle
 * and the Credit/Cash/Other filter button reload the list through program.addTips.
 */
package Mobile.Foodservice.Modules;

import Mobile.Android.AccuPOSCore;

import QuasaLix.Font;
import QuasaLix.Order;
import QuasaLix.Tender;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

public class TipOrderSelectorGP implements TipOrderSelectorBase {
	AccuPOSCore program = null;
	RelativeLayout layout = null;
	GridView gridView = null;
	LinearLayout mainView = null;
	/**
	 * Pixel bounds of the screen area, computed in initialize as percentages of the device screen
	 * size; all zero until then.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	int pad = 16;
	/**
	 * Height unit of one twelfth of the screen height; the heading height, grid height and bottom
	 * button height all derive from it.
	 */
	int row = 0;

	int headingFontSize = 20;
	int functionHeadingFontSize = 20;
	int buttonFontSize = 20;
	int buttonTextColor = Color.WHITE;
	int headingTextColor = Color.GRAY;

	/**
	 * Defaults only; initialize recomputes each of these from viewWide and row.
	 */
	int gridButtonWidth = 120;
	int gridButtonHeight = 100;
	int buttonLineHeight = 100;
	int buttonWidth = 120;
	int buttonHeight = 100;
	Button filterButton = null;
	Button functionButton = null;
	Drawable orderDrawable = null;
	Drawable orderDisabledDrawable = null;
	Drawable creditBackgroundDrawable = null;
	Drawable cashBackgroundDrawable = null;
	Drawable otherBackgroundDrawable = null;
	Drawable allUsersButtonDrawable = null;
	Drawable currentUserButtonDrawable = null;

	boolean portrait = true;

	Typeface typeface = null;
	Typeface boldTypeface = null;

	/**
	 * Current tender filter, set to Credit, Cash or Other by the filter button and passed to
	 * program.addTips with the user choice.
	 */
	String tipOrderFilterSelected = "Credit";
	String sortOrder = "LastFirst";

	SimpleDateFormat dateFormat = null;
	SimpleDateFormat timeFormat = null;
	DecimalFormat decimal = null;

	boolean allUsers = false;

	/**
	 * Holds the TipPanel tile views, not Tender objects; rebuilt on each setOrders and read by
	 * OrdersAdapter.
	 */
	Vector tenderList = null;
	/**
	 * The caller's vector, sorted in place newest first; kept so refresh and refreshOrder can
	 * rebuild the tiles from it.
	 */
	Vector orders = null;
	String forUser = null;
	
	/**
	 * Set from the AllowGiftCardTips config entry; while false, tenders of type G never get a
	 * tile.
	 */
	boolean allowGiftCardTips = false;

	public TipOrderSelectorGP(AccuPOSCore prog) {
		program = prog;
		// Two decimals without grouping, with a leading minus for negatives; 1234.5 formats as
		// 1234.50.
		decimal = new DecimalFormat("####0.00;-####0.00");

		dateFormat = new SimpleDateFormat("MM-dd-yy");
		timeFormat = new SimpleDateFormat("hh:mm");
	}
	
	@Override
	public void hide() {
		// Only hides the layout; it stays attached to the program's view, so isShowing turns false
		// but nothing is removed.
		allUsers = false;

		if (layout != null)
			layout.setVisibility(View.INVISIBLE);
	}

	public void cancel() {
		hide();
	}

	public boolean isShowing() {
		return (layout != null && layout.getVisibility() == View.VISIBLE);
	}

	public boolean getPortrait() {
		return portrait;
	}
	
	
	@Override
	public String getCurrentTipFilter() 
	{
		return tipOrderFilterSelected;
	}
	
	@Override
	public void refresh() {
		// With a stored order vector the whole tile list and grid are rebuilt; otherwise the
		// existing tile list just gets a fresh adapter.
		if (this.orders != null)
		{
			// redraw
			setOrders(this.orders, this.forUser);
		}
		else
		{
			if (this.gridView != null)
			{
				this.gridView.setAdapter(new OrdersAdapter(program.getContext(),  this.tenderList)); 
				((OrdersAdapter)this.gridView.getAdapter()).notifyDataSetChanged();
			}
		}
	}
	
	
	@Override
	public void setOrders(Vector orders, String forUser) {
		this.forUser = forUser;
		this.allUsers = false;

		// Any case of All selects every user. With a null forUser, allUsers stays false and
		// t.user.equalsIgnoreCase(null) is false, so no tender qualifies.
		if (forUser != null)
			allUsers = forUser.equalsIgnoreCase("All");

		TipPanel tp = null;
		Order o = null;
		Tender t = null;

		boolean tenderedToUser = false;

		tenderList = new Vector();
		// Sorting changes the caller's vector; OrderSort puts the latest created order first, so
		// tiles follow that order within each pass.
		Collections.sort(orders, new OrderSort());
		
		this.orders = orders;

		int mx = orders.size();
		int my = 0;
		
		// first pass: tenders without tips yet
		for (int i = 0; i < mx; i++) {
			o = (Order) orders.get(i);
			if (o.tenderings == null)
				continue;
			if (hasPaymentOnAccountTender(o))
				continue;  // skip over POA orders
			my = o.tenderings.size();
			for (int j = 0; j < my; j++) {
				t = (Tender) o.tenderings.get(j);
				// Starts from the all-users flag and turns on when the tender's user matches
				// forUser; each exclusion below can only turn it back off.
				tenderedToUser = allUsers;
				if (t.user.equalsIgnoreCase(forUser))
					tenderedToUser = true;

				// skip excluded tender types and statuses
				if (t.type.equalsIgnoreCase("D")) {
					// A tender of type D is dropped when its card number contains an X.
					if (t.cardNumber.contains("X"))
						tenderedToUser = false;
				}
				if (t.status.equalsIgnoreCase("T"))
					tenderedToUser = false;
				if (t.status.equalsIgnoreCase("V"))
					tenderedToUser = false;
				if (t.status.equalsIgnoreCase("G"))
					tenderedToUser = false;
				if (t.status.equalsIgnoreCase("A"))
					tenderedToUser = false;
				if (t.status.equalsIgnoreCase("X"))
					tenderedToUser = false;
				// ignore gift card tips
				if (t.type.equalsIgnoreCase("G") && !this.allowGiftCardTips)
				{
					tenderedToUser = false;
				}
				
				if (tenderedToUser) {
					// The first pass keeps only tenders with no tip found by hasTips, so all
					// untipped tiles come before any tipped tile in the grid.
					if (hasTips(o, t) == false) {
						// The tile stores the tender's index j within the order and the order's
						// index i in the sorted vector.
						tp = new TipPanel(program.getContext(),(Order) o, j, i);
						tp.setOrientation(LinearLayout.VERTICAL);
						tp.setLayoutParams(new GridView.LayoutParams(
								gridButtonWidth, gridButtonHeight));
						tp.setPadding(0, 0, 0, 0); // left, top, right, bottom
	
						// Tenders that hasTriPOSTips accepts get the pressed-state image instead
						// of the normal tile image.
						if (this.hasTriPOSTips(o,  j))
						{
							tp.setBackground(orderDisabledDrawable);	
						}
						else
						{
							tp.setBackground(orderDrawable);
						}
						tp.setFocusable(false);
						tenderList.add(tp);
					}
				}
			}
		}
		// second pass: tenders that already have tips
		for (int i = 0; i < mx; i++) {
			o = (Order) orders.get(i);
			if (o.tenderings == null)
				continue;
			my = o.tenderings.size();
			// Each order is scanned again from the start, so a tender appears in exactly one pass,
			// decided by hasTips.
			if (hasPaymentOnAccountTender(o))
				continue;  // skip over POA orders
			for (int j = 0; j < my; j++) {
				t = (Tender) o.tenderings.get(j);
				tenderedToUser = allUsers;
				if (t.user.equalsIgnoreCase(forUser))
					tenderedToUser = true;

				// skip excluded tender types and statuses
				if (t.type.equalsIgnoreCase("D")) {
					if (t.cardNumber.contains("X"))
						tenderedToUser = false;
				}
				if (t.status.equalsIgnoreCase("T"))
					tenderedToUser = false;
				if (t.status.equalsIgnoreCase("V"))
					tenderedToUser = false;
				// In this pass status G drops a tender only when gift card tips are not allowed,
				// whereas the first pass drops it always.
				if (t.status.equalsIgnoreCase("G") && !this.allowGiftCardTips)
					tenderedToUser = false;
				if (t.status.equalsIgnoreCase("X"))
					tenderedToUser = false;
				// ignore gift card tips
				if (t.type.equalsIgnoreCase("G") && !this.allowGiftCardTips)
				{
					tenderedToUser = false;
				}

				// Status A is excluded by this outer check rather than by clearing the flag; the
				// result is the same, no tile.
				if (!t.status.equalsIgnoreCase("A")) {
					if (tenderedToUser) {
						tp = new TipPanel(program.getContext(),
								(Order) o, j, i);

						// Already tipped off
						if (hasTips(o, t)) {
							// Only tenders that already have a tip get a tile here; the TipPanel
							// built above is discarded otherwise.
							tp.setOrientation(LinearLayout.VERTICAL);
							tp.setLayoutParams(new GridView.LayoutParams(
									gridButtonWidth, gridButtonHeight));
							tp.setPadding(0, 0, 0, 0); // left, top, right,
														// bottom
							if (this.hasTriPOSTips(tp.order,  tp.tenderRecord))
							{
								tp.setBackground(orderDisabledDrawable);	
							}
							else
							{
								tp.setBackground(orderDrawable);
							}
							
							tp.setFocusable(false);
							tenderList.add(tp);
						}
					}
				}
			}
		}
		// Takes the previous grid out of the old main view; buildScreen later puts the new grid
		// into a new main view.
		if (mainView != null)
			if (gridView != null)
				mainView.removeView(gridView);

		gridView = new GridView(program.getContext());
		gridView.setGravity(Gravity.CENTER_HORIZONTAL);

		gridView.setFocusable(false);
		gridView.setPadding(pad, 0, 0, 0); // left, top, right, bottom
		gridView.setColumnWidth(gridButtonWidth);
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(GridView.AUTO_FIT);

		try {
			// If building or attaching the adapter throws, the exception is dropped and the grid
			// shows no tiles.
			OrdersAdapter oa = new OrdersAdapter(program.getContext(),
					tenderList);
			gridView.setAdapter(oa);
		} catch (Exception ex) {
			ex.getMessage();
		}

		// The clicked view is the TipPanel that OrdersAdapter.getView returned, so tenderSelected
		// can read its order and tender index.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			View viewPrev = null;

			@Override
			public void onItemClick(AdapterView<?> parent, // The
															// AdapterView
															// where the click
															// happened.
					final View v, // The view within the AdapterView that was
									// clicked (this will be a view provided
									// by the adapter)
					int position, // The position of the view in the adapter.
					long id // The row id of the item that was clicked.
			) {
				tenderSelected(v);
			}
		});

		if (this.portrait)
			program.setPortrait();
		else
			program.setLandscape();

		// show rebuilds the whole screen around the new grid, so each setOrders call yields a new
		// layout in the program's view.
		show();
	}

	@Override
	public void refreshOrder(Order order)
	{
		int mx = 0;
		
		// Every stored order with the same orderNumber is replaced by the given one; refresh then
		// rebuilds all tiles even when nothing matched.
		if (this.orders != null)
			mx = this.orders.size();
		
		for (int i = 0; i < mx; i++)
		{
			Order rec = (Order) this.orders.get(i);
			
			if (rec.orderNumber == order.orderNumber)
			{
				this.orders.set(i, order);
			}
		}
		this.refresh();
	}

	/**
	 * True when any status G tender on the order is linked to t by masterId, or when any status G
	 * tender has an origin containing TriPOSEMV; in the second case every tender on that order
	 * counts as tipped.
	 */
	public boolean hasTips(Order o, Tender t) {
		Tender tr = null;
		int mx = o.tenderings.size();

		boolean has = false;

		for (int i = 0; i < mx; i++) {
			tr = (Tender) o.tenderings.get(i);

			if (tr.status.equalsIgnoreCase("G")) {
				if (tr.masterId == t.id)
				{
					has = true;
				}
				else if (tr.origin.contains("TriPOSEMV"))
				{
					has = true;
				}
			}
		}
		return has;
	}

	/**
	 * Stops at the first tender of type Y; an order with none returns false.
	 */
	private boolean hasPaymentOnAccountTender(Order o) {
		boolean has = false;
		
		Tender t = null;
		
		//look to see if POA exists
		// if POA exists then skip adding entry to order list
		int mx = o.tenderings.size();
		for (int j = 0; j < mx; j++) {
			t = (Tender) o.tenderings.get(j);
			if (t.type.equalsIgnoreCase("Y"))
			{
				has = true;
				break;
			}
		}
		return has;
	}
 
	/**
	 * Returns false at once unless the tender at tenderNbr has a TriPOSEMV origin; then true if
	 * any status G tender on the order has that origin too.
	 */
	public boolean hasTriPOSTips(Order o, int tenderNbr)
	{
		boolean has = false;
		int mx = o.tenderings.size();
		Tender t = null;
		
		// tenderNbr must be a valid index into the order's tenderings.
		t = (Tender) o.tenderings.get(tenderNbr);
		
		if (!t.origin.contains("TriPOSEMV"))
		{
			return false;
		}
	
		mx = o.tenderings.size();
	
		for (int i = 0; i < mx; i++) {
			t = (Tender) o.tenderings.get(i);
	
			if (t.status.equalsIgnoreCase("G")) {
				if (t.origin.contains("TriPOSEMV")) {
					has = true;
					break;
				}				
			}
		}
		return has;
	}

	/**
	 * Sets the program's orientation to match the config before building the screen.
	 */
	public void show() {
		if (portrait)
			program.setPortrait();
		else
			program.setLandscape();
		buildScreen();
	}

	/**
	 * Each call makes a new RelativeLayout and main view and adds them to the program; the grid
	 * from setOrders must already exist, since it is put into the main view here.
	 */
	private void buildScreen() { 
		AccuPOSCore pos = program;
		TextView fb = null;
		TextView label = null;
		Button b = null;
		// This local row shadows the int field row, so the size math below uses this.row for the
		// height unit.
		LinearLayout row = null;

		int backgroundColor = pos.getBackgroundColor("SELECT_ORDER_SCREEN");

		layout = new RelativeLayout(pos.getContext());
		layout.setBackgroundColor(backgroundColor);
		
		layout.setFocusable(false);

		// The layout gets the configured pixel size and sits at viewLeft and viewTop through its
		// margins.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(viewWide,
				viewHigh);
		lp.setMargins(viewLeft, viewTop, 0, 0); // left, top, right, bottom
		lp.gravity = Gravity.TOP;
		pos.addView(layout, lp);

		mainView = new LinearLayout(pos.getContext());

		mainView.setFocusable(false);

		mainView.setOrientation(LinearLayout.VERTICAL);

		row = new LinearLayout(pos.getContext());

		row.setFocusable(false);

		row.setOrientation(LinearLayout.HORIZONTAL);

		fb = new TextView(pos.getContext());
		fb.setBackgroundColor(Color.TRANSPARENT);
		fb.setSingleLine(true);
		fb.setTextSize(headingFontSize);
		fb.setTypeface(typeface);
		fb.setTextColor(headingTextColor);
		fb.setGravity(Gravity.CENTER);

		fb.setText(pos.getLiteral("Add Tips"));

		b = new Button(pos.getContext());
		// The button shows the mode it switches to: the view-all-users image while only the
		// current user's tenders are listed.
		if (this.allUsers == false)
			b.setBackground(allUsersButtonDrawable);
		else
			b.setBackground(currentUserButtonDrawable);
		b.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// toggle between all users and the current user
				
				if (pos.hasAccess(268435456L, false) == true)
				{
					// The flag flips only after the access check passes; the list is then reloaded
					// with All or the current user's id and the current filter.
					allUsers = !allUsers;
					String txt = getCurrentTipFilter();
					String who = "All";
	
					if (allUsers == false)
						who = pos.getCurrentUser().id;
					pos.addTips(who, txt);
				}
				else
					pos.warnNoLoadAccess();
			}
		});


		// filter buttons line
		label = new TextView(pos.getContext());
		label.setBackgroundColor(Color.TRANSPARENT);
		label.setSingleLine(true);
		label.setTextSize(functionHeadingFontSize);
		label.setTypeface(typeface);
		label.setTextColor(headingTextColor);
		label.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

		label.setText(pos.getLiteral("Show:"));

		filterButton = new Button(pos.getContext());

		// The button image matches the stored filter; a value with none of the three words leaves
		// the default background.
		if (this.tipOrderFilterSelected.contains("Credit"))
			filterButton.setBackground(creditBackgroundDrawable);
		else if (this.tipOrderFilterSelected.contains("Cash"))
			filterButton.setBackground(cashBackgroundDrawable);
		else if (this.tipOrderFilterSelected.contains("Other"))
			filterButton.setBackground(otherBackgroundDrawable);

		filterButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		filterButton
				.setOnTouchListener(new android.view.View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP) {

							// The button is split into three zones of buttonWidth / 3 from its
							// left edge: Credit, Cash, then Other up to the right edge.
							int x0 = v.getLeft(); // Button left coordinate
							int x1 = v.getRight(); // Button right coordinate
							int x2 = x0 + buttonWidth / 3; // area for Credit
															// button
							int x3 = x2 + buttonWidth / 3; // area for Cash
							int xd = 0;

							String txt = "";

							xd = buttonWidth / 2;

							// getX is relative to the button, so adding x0 and testing against x0
							// reduces to the thirds: with buttonWidth 240, x from 0 to 80 picks
							// Credit, over 80 and under 160 Cash, over 160 to the right edge
							// Other, and exactly 160 picks nothing.
							if ((event.getX() + x0) >= x0
									&& (event.getX() + x0) <= x2) 
							{
								// Credit
								filterButton.setBackgroundDrawable(creditBackgroundDrawable);
								tipOrderFilterSelected = "Credit";
								txt = tipOrderFilterSelected;

								String who = "All";

								if (allUsers == false)
									who = pos.getCurrentUser().id;
								pos.addTips(who, txt);
							} 
							else if ((event.getX() + x0) > x2
									&& ((event.getX() + x0) < x3))
							{
								// Cash
								filterButton.setBackgroundDrawable(cashBackgroundDrawable);
								tipOrderFilterSelected = "Cash";
								txt = tipOrderFilterSelected;

								String who = "All";

								if (allUsers == false)
									who = pos.getCurrentUser().id;
								pos.addTips(who, txt);
							} 
							else if ((event.getX() + x0) > x3
									&& ((event.getX() + x0) < x1))
							{
								// Other
								filterButton.setBackgroundDrawable(otherBackgroundDrawable);
								tipOrderFilterSelected = "Other";
								txt = tipOrderFilterSelected;

								String who = "All";

								if (allUsers == false)
									who = pos.getCurrentUser().id;
								pos.addTips(who, txt);
							}
						}
						// Every touch event is consumed, including ones that hit no zone.
						return true;
					}
				});

		// form output

		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(viewWide
				* 8, this.row / 2 * 3);
		llp.setMargins(0, 0, 0, 0); // left, top, right, bottom
		llp.gravity = Gravity.CENTER;
		mainView.addView(fb, llp);
		//
		llp = new LinearLayout.LayoutParams(viewWide, viewHigh - this.row * 4 + pad*3);
		llp.gravity = Gravity.CENTER_HORIZONTAL;
		mainView.addView(gridView, llp);
		//
		llp = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
		llp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		llp.setMargins(pad, 0, 0, 0); // left, top, right, bottom
		row.addView(b, llp);
		//
		llp = new LinearLayout.LayoutParams(buttonWidth / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.gravity = Gravity.CENTER;
		// Margin placing the Show label before the filter button; with buttonWidth 240 and pad 16
		// it is 240 - 48 - 80 = 112.
		int leftMargin = buttonWidth - (pad * 3) - (buttonWidth / 3);
		llp.setMargins(leftMargin, 0, 0, 0); // left, top, right, bottom
		row.addView(label, llp);
		//
		llp = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
		llp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		llp.setMargins(pad, 0, 0, 0); // left, top, right, bottom
		row.addView(filterButton, llp);
		//
		llp = new LinearLayout.LayoutParams(viewWide,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.gravity = Gravity.LEFT;
		llp.setMargins(0, pad, 0, 0); 
		mainView.addView(row, llp);

		llp = new LinearLayout.LayoutParams(
				viewWide,
				viewHigh);
		llp.setMargins(0, 0, 0, 0);
		llp.gravity = Gravity.TOP;
		layout.addView(mainView, llp);
		// Brought to front so the new layout sits above earlier layouts added by previous calls.
		layout.requestLayout();
		layout.bringToFront();
	}

	public void tenderSelected(View v) {
		// The check is on the exact class, so only TipPanel tiles pass their order and tender
		// index to program.getTips.
		if (v.getClass() == TipPanel.class) {
			this.program.getTips(((TipPanel) v).order,
					((TipPanel) v).tenderRecord);
		}
	}

	@Override
	public void initialize(Hashtable hash) {
		Font font = null;

		int wide = 0;
		int high = 0;
		int top = 0;
		int left = 0;

		// With a null table every bound stays zero and fonts, colors and the gift card setting
		// keep their defaults.
		if (hash != null) {
			String s = (String) hash.get("Top");
			if (s != null && s.length() > 0)
				top = Integer.parseInt(s);

			s = (String) hash.get("Left");
			if (s != null && s.length() > 0)
				left = Integer.parseInt(s);

			s = (String) hash.get("Width");
			if (s != null && s.length() > 0)
				wide = Integer.parseInt(s);

			s = (String) hash.get("Height");
			if (s != null && s.length() > 0)
				high = Integer.parseInt(s);

			//
			s = (String) hash.get("Orientation");

			// The Orientation entry must be present when a table is given, since its value is used
			// without a null check; only Landscape, in any case, clears portrait.
			if (s.compareToIgnoreCase("Landscape") == 0)
				portrait = false;
			
			s = (String) hash.get("AllowGiftCardTips");
			if (s != null && s.length() > 0) {
				try
				{
					// parseBoolean yields true only for true in any case; any other text gives
					// false.
					this.allowGiftCardTips = Boolean.parseBoolean(s);
				}
				catch (Exception e)
				{
					this.allowGiftCardTips = false;
				}
			}

			font = this.program.getFont("NORMAL", "SELECT_ORDER_HEADING");
			Font functionButtonFont = this.program.getFont("NORMAL",
					"SELECT_ORDER_FUNCTION_BUTTONS");
			Font buttonFont = this.program.getFont("NORMAL", "SELECT_TIPS_BUTTONS");
			Font boldFont = this.program.getFont("BOLD", "SELECT_ORDER_BUTTONS");

			headingFontSize = (int) font.size;
			functionHeadingFontSize = (int) functionButtonFont.size;
			buttonFontSize = (int) buttonFont.size;

			typeface = buttonFont.typeface;
			boldTypeface = boldFont.typeface;

			buttonTextColor = this.program.getTextColor("SELECT_ORDER_BUTTONS");
			headingTextColor = this.program
					.getTextColor("SELECT_ORDER_HEADING");
		}
		// The screen size acts as the base for the percentages; with Width 90 on an 800 pixel wide
		// screen, viewWide is 90 * 800 / 100 = 720.
		Point screenSize = program.getDeviceScreenSize(portrait, true);

		int wideRatio = screenSize.x;
		int highRatio = screenSize.y;

		viewWide = Math.round(wide * wideRatio / 100);
		viewHigh = Math.round(high * highRatio / 100);

		viewTop = Math.round(top * highRatio / 100);
		viewLeft = Math.round(left * wideRatio / 100);

		// With a 1280 pixel tall screen, row is 106.
		row = highRatio / 12;

		// Five tile columns across the area less two pads; with viewWide 720 that is 688 / 5 = 137
		// pixels.
		gridButtonWidth = (viewWide - (pad * 2)) / 5;
		// Tiles are three quarters as tall as wide after integer division: 137 / 4 * 3 = 102,
		// giving a buttonLineHeight of 17.
		gridButtonHeight = (gridButtonWidth / 4) * 3;
		buttonLineHeight = gridButtonHeight / 6;

		buttonWidth = viewWide / 3;
		// One row rounded down to an even number; row 107 gives 106.
		buttonHeight = (row / 2) * 2;

		orderDrawable = this.program.getGraphicImage("SELECT_ORDER_BUTTON",
				gridButtonWidth, gridButtonHeight, "");
		// The disabled tile image is built from the normal tile image, so both share the same
		// size.
		orderDisabledDrawable = this.program.getPressedStateImage("SELECT_ORDER_BUTTON_DOWN", orderDrawable, false);

		creditBackgroundDrawable = this.program.getGraphicImage("FS_SELECT_TIPS_ORDER_CREDIT_BUTTON", buttonWidth, buttonHeight, "");
		cashBackgroundDrawable = this.program.getGraphicImage("FS_SELECT_TIPS_ORDER_CASH_BUTTON", buttonWidth, buttonHeight, "");
		otherBackgroundDrawable = this.program.getGraphicImage("FS_SELECT_TIPS_ORDER_OTHER_BUTTON", buttonWidth, buttonHeight, "");

		// Both user toggle images use the same graphic key and differ only in their label text.
		allUsersButtonDrawable = this.program.getGraphicImage(
						"SELECT_ORDER_ALLUSERS_BUTTON", buttonWidth,
						buttonHeight, program.getLiteral("view all users"));

		currentUserButtonDrawable = this.program.getGraphicImage(
				"SELECT_ORDER_ALLUSERS_BUTTON", buttonWidth, buttonHeight,
				program.getLiteral("view current user"));

	}

	class OrderSort implements Comparator {

		@Override
		public int compare(Object first, Object second) {
			// Pairs that are not both Order compare as equal.
			if (first.getClass() == Order.class
					&& second.getClass() == Order.class) {
				int r = 0;

				Order f = (Order) first;
				Order s = (Order) second;

				// A later creation time sorts first: first before second returns 1, first after
				// second returns -1, equal times return 0.
				if (f.created.before(s.created))
					r = 1;
				if (f.created.after(s.created))
					r = -1;

				return r;
			} else
				return 0;
		}
	}
	
	/**
	 * One grid tile for a single tender, laid out as five lines: date and time, order id and
	 * number, user and tip, customer, then amount and masked card.
	 */
	public class TipPanel extends LinearLayout {
		Order order = null;
		int tenderRecord = 0;
		int position = 0;
		DecimalFormat decimal = null;

		public TipPanel(
				Context context, Order order, int tenderRecord, int position) {
			super(context);

			this.order = order;
			this.tenderRecord = tenderRecord;
			this.position = position;

			decimal = new DecimalFormat("####0.00;-####0.00");

			// tenderRecord must be a valid index into the order's tenderings.
			Tender tender = (Tender) order.tenderings.get(tenderRecord);

			LinearLayout.LayoutParams llp,
			llp1,
			llp2,
			llp3,
			llp4,
			llp5,
			llp6,
			llp7,
			llp8,
			llp9,
			llpa,
			llpb,
			llpc,
			llpd;

			// Each line gets buttonLineHeight; five lines of 17 plus the 8 pixel top margin on the
			// first line use 93 of a 102 pixel tile.
			llp = new LayoutParams(gridButtonWidth / 2, buttonLineHeight);
			llp.setMargins(0, 0, 0, 0); // left, top, right, bottom
			llp.gravity = Gravity.LEFT;

			llp1 = new LayoutParams(gridButtonWidth / 2, buttonLineHeight);
			llp1.setMargins(gridButtonWidth / 35, 0, 0, 0); // left, top, right,
															// bottom
			llp1.gravity = Gravity.RIGHT;

			llp2 = new LayoutParams(gridButtonWidth / 2 - gridButtonWidth / 16,
					buttonLineHeight);
			llp2.setMargins(0, 0, 0, 0); // left, top, right, bottom
			llp2.gravity = Gravity.LEFT;

			llp3 = new LayoutParams(gridButtonWidth / 2, buttonLineHeight);
			llp3.setMargins(0, 0, 0, 0); // left, top, right, bottom
			llp3.gravity = Gravity.LEFT;

			llp4 = new LayoutParams(gridButtonWidth - gridButtonWidth / 8,
					buttonLineHeight);
			llp4.setMargins(0, 0, 0, 0); // left, top, right, bottom
			llp4.gravity = Gravity.LEFT;

			llp5 = new LayoutParams(gridButtonWidth - gridButtonWidth / 8,
					buttonLineHeight);
			llp5.setMargins(0, 0, 0, 0); // left, top, right, bottom
			llp5.gravity = Gravity.LEFT;

			llp6 = new LayoutParams(gridButtonWidth - gridButtonWidth / 8,
					buttonLineHeight);
			// Half a line of top margin pushes the first line down from the tile's top edge.
			llp6.setMargins(0, buttonLineHeight / 2, 0, 0); // left, top, right,
															// bottom
			llp6.gravity = Gravity.LEFT;

			llp7 = new LayoutParams(gridButtonWidth - gridButtonWidth / 8,
					buttonLineHeight);
			llp7.setMargins(0, 0, 0, 0); // left, top, right, bottom
			llp7.gravity = Gravity.LEFT;

			llp8 = new LayoutParams(gridButtonWidth - gridButtonWidth / 8,
					buttonLineHeight);
			llp8.setMargins(0, 0, 0, 0); // left, top, right, bottom
			llp8.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

			llp9 = new LayoutParams(gridButtonWidth - gridButtonWidth / 8,
					buttonLineHeight);
			llp9.setMargins(0, 0, 0, 0); // left, top, right, bottom
			llp9.gravity = Gravity.LEFT;

			llpa = new LayoutParams(gridButtonWidth / 2, buttonLineHeight);
			llpa.setMargins(0, 0, 0, 0); // left, top, right, bottom
			llpa.gravity = Gravity.LEFT;

			llpb = new LayoutParams(gridButtonWidth / 2, buttonLineHeight);
			llpb.setMargins(gridButtonWidth / 16, 0, 0, 0); // left, top, right,
														// bottom
			llpb.gravity = Gravity.RIGHT;

			llpc = new LayoutParams(gridButtonWidth / 2, buttonLineHeight);
			llpc.setMargins(0, 0, 0, buttonLineHeight / 2); // left, top, right,
															// bottom
			llpc.gravity = Gravity.LEFT;

			llpd = new LayoutParams(gridButtonWidth / 2, buttonLineHeight);
			llpd.setMargins(0, 0, 0, 0); // left, top, right, bottom
			llpd.gravity = Gravity.RIGHT;

			LinearLayout line = new LinearLayout(context);
			line.setFocusable(false);
			line.setClickable(false);

			TextView t = new TextView(context);
			t.setText(dateFormat.format(order.created));
			t.setTextColor(buttonTextColor);
			t.setTypeface(boldTypeface);
			t.setTextSize(buttonFontSize);
			t.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			t.setPadding(gridButtonWidth / 8, 0, 0, 0);
			t.setFocusable(false);

			line.addView(t, llp);

			t = new TextView(context);
			t.setText(timeFormat.format(order.created));
			t.setTextColor(buttonTextColor);
			t.setTypeface(boldTypeface);
			t.setTextSize(buttonFontSize);
			t.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			t.setPadding(gridButtonWidth / 8, 0, 0, 0);
			t.setFocusable(false);

			line.addView(t, llp1);

			addView(line, llp6);

			line = new LinearLayout(context);
			line.setFocusable(false);
			line.setClickable(false);

			t = new TextView(context);

			// The order id is shown only when it is non-empty and differs from the order number
			// text; an id of 1042 on order 1042 leaves this blank.
			if (order.orderId != null && order.orderId.isEmpty() == false
					&& (order.orderId.compareToIgnoreCase("" + order.orderNumber) != 0))
				t.setText(order.orderId);

			t.setTextColor(buttonTextColor);
			t.setTextSize(buttonFontSize);
			t.setTypeface(typeface);
			t.setPadding(gridButtonWidth / 8, 0, 0, 0);
			t.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			t.setEllipsize(TextUtils.TruncateAt.END);
			t.setFocusable(false);

			line.addView(t, llp2);

			t = new TextView(context);
			// The order number is shown only when the order has a non-zero receipt number.
			if (order.receiptNumber != 0)
				t.setText("" + order.orderNumber);
			
			t.setTextColor(buttonTextColor);
			t.setTextSize(buttonFontSize);
			t.setTypeface(typeface);
			t.setPadding(gridButtonWidth / 8, 0, 0, 0);
			t.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			t.setFocusable(false);

			line.addView(t, llp3);

			addView(line, llp7);

			line = new LinearLayout(context);
			line.setFocusable(false);
			line.setClickable(false);

			t = new TextView(context);

			t.setText(order.user);
			t.setTextColor(buttonTextColor);
			t.setTextSize(buttonFontSize);
			t.setTypeface(typeface);
			t.setPadding(gridButtonWidth / 8, 0, 0, 0);
			t.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			t.setFocusable(false);

			line.addView(t, llpa);

			t = new TextView(context);

			// The tip is the sum from getTenderTipAmount, left blank when zero or negative.
			double amt = this.getTenderTipAmount(tender);
			
			if (amt > 0)
				t.setText(decimal.format(amt));
			else
				t.setText("");
			// The tip text turns red whenever hasTips finds a tip for this tender.
			if (hasTips(order, tender))
				t.setTextColor(Color.RED);
			else
				t.setTextColor(buttonTextColor);
			t.setTextSize(buttonFontSize);
			t.setTypeface(boldTypeface);
			t.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			t.setPadding(gridButtonWidth / 8, 0, 0, 0);
			t.setFocusable(false);

			line.addView(t, llpb);

			addView(line, llp4);

			line = new LinearLayout(context);
			line.setFocusable(false);
			line.setClickable(false);

			t = new TextView(context);
			// The name falls back from company name to contact, then first and last name, then
			// customer code, each step taken when the previous one is empty after trimming.
			if (order.customer != null)
			{
				String name = order.customer.companyName.trim();
				if (name == null || name.length() == 0)
					name = order.customer.contact.trim();
				if (name == null || name.length() == 0)
					name = order.customer.first + " " + order.customer.last;
				name = name.trim();
				if (name == null || name.length() == 0)
					name = order.customer.code;
				t.setText(name);
			} 
			
			t.setTextColor(buttonTextColor);
			t.setTextSize(buttonFontSize);
			t.setTypeface(typeface);
			t.setPadding(gridButtonWidth / 8, 0, 0, 0);
			t.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			t.setFocusable(  false);

			line.addView(t, llp9);

			addView(line, llp8);

			line = new LinearLayout(context);
			line.setFocusable(false);
			line.setClickable(false);

			t = new TextView(context);
			t.setText(decimal.format(this.getTenderTotal(tender)));
			t.setTextSize(buttonFontSize);
			t.setTypeface(typeface);
			t.setTextColor(buttonTextColor);
			t.setPadding(gridButtonWidth / 8, 0, 0, 0);
			t.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			t.setFocusable(false);

			line.addView(t, llpc);

			t = new TextView(context);
			// Only the last four card digits are shown; 1234567890 shows as ***7890, and four or
			// fewer characters show nothing.
			if (tender == null || tender.cardNumber.isEmpty() == true || tender.cardNumber.length() <= 4)
				t.setText("");
			else
				t.setText("***" + tender.cardNumber.substring(tender.cardNumber.length()-4));
			
			t.setTextColor(buttonTextColor);
			t.setTextSize(buttonFontSize);
			t.setTypeface(typeface);
			t.setPadding(gridButtonWidth / 8, 0, 0, 0);
			t.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			t.setFocusable(false);

			line.addView(t, llpd);

			addView(line, llp5);
		}
		
		/**
		 * Shows the tender amount, but uses the order total whenever that total does not exceed
		 * the amount by .0001 or more: amount 60 on a 50 total shows 50.00, amount 30 on a 50
		 * total shows 30.00.
		 */
		private double getTenderTotal(Tender tr)
		{
			double total = tr.amount;
			
			if (order.total - total < .0001) 
			{
				total = order.total;
			}
			return total;
		}
		
		/**
		 * Sums the amounts of the same status G tenders that hasTips accepts, so the shown tip and
		 * the tipped state agree.
		 */
		private double getTenderTipAmount(Tender t)
		{
			double total = 0;
			
			int mx = order.tenderings.size();
			
			for (int i = 0; i < mx; i++)
			{
				Tender tr = (Tender) order.tenderings.get(i);
				
				if (tr.status.equalsIgnoreCase("G"))
				{
					if (tr.masterId == t.id)
					{
						total += tr.amount;						
					}
					else if (tr.origin.contains("TriPOSEMV"))	
					{
						total += tr.amount;
					}
				}
			}
			return total;
		}
	}
	
	/**
	 * Adapts the prebuilt tile list; it builds no views of its own.
	 */
	public class OrdersAdapter extends BaseAdapter {
		private Context context;
		private Vector tenderedOrders;

		public OrdersAdapter(Context c, Vector orderList) {
			context = c;
			tenderedOrders = orderList;
		}

		@Override
		public int getCount() {
			if (this.tenderedOrders == null)
				return 0;
			return this.tenderedOrders.size();
		}

		@Override
		public Object getItem(int position) {
			// Items are reached through getView and click views, so no item object or id is
			// provided.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TipPanel tp = null;

			// convertView is ignored; the prebuilt TipPanel at this position is returned each
			// time.
			tp = (TipPanel) this.tenderedOrders.get(position);
			tp.setOrientation(LinearLayout.VERTICAL);
			// Grid children need AbsListView layout params, so these replace the GridView params
			// set in setOrders.
			tp.setLayoutParams(new AbsListView.LayoutParams(gridButtonWidth, gridButtonHeight));
			tp.setPadding(0, 0, 0, 0); // left, top, right, bottom
			if (hasTriPOSTips(tp.order, tp.tenderRecord))
			{
				tp.setBackground(orderDisabledDrawable);	
			}
			else
			{
				tp.setBackground(orderDrawable);
			}
			tp.setFocusable(false);

			return tp;
		}
	}
}
