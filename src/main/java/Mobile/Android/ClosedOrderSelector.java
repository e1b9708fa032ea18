/*
 * Shows a chosen list of closed orders as a grid of tappable panels in an overlay so that one can
 * be reopened. initialize reads an optional config table of screen percentages, colors, font sizes
 * and a font name, then builds the hidden FrameLayout and turns the percentages into pixel bounds.
 * setOrders sorts the given orders and calls show, which rebuilds the grid and a button row each
 * time. The inner adapter makes one panel per order, and tapping a panel hands its order to
 * program.reopenOrder. initialize has to run before show, hide or refresh, because they use the
 * frame it creates.
 */
package Mobile.Android;

import Mobile.POS.R;

import QuasaLix.Order;
import QuasaLix.Tender;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

public class ClosedOrderSelector implements ClosedOrderSelectorBase {
	/**
	 * Orders shown in the grid. setOrders replaces and sorts it, and show and refresh build a new
	 * adapter over it.
	 */
	Vector orderList = null;
	LinearLayout mainView = null;

	FrameLayout main = null;

	/**
	 * Screen percentages read from config; initialize turns them into viewTop, viewLeft, viewWide
	 * and viewHigh in pixels.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;

	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;

	GridView gridView = null;
	public boolean portrait = true;
	public boolean forTips = false;

	int fontLargeSize = 20;
	float fontMediumSize = 18;
	float fontSmallSize = 14;
	Typeface typeface = null;
	int background = 0;
	int textColor = Color.WHITE;
	int buttonColor = Color.GRAY;
	int buttonTextColor = Color.BLACK;

	int gridButtonWidth = 125;
	int gridButtonHeight = 100;
	/**
	 * True when setOrders got the "All" filter; show then leaves out the All Users button.
	 */
	boolean all = false;
	AccuPOSCore program;

	public ClosedOrderSelector(AccuPOSCore fm) {
		program = fm;
	}

	public boolean isPortrait() {
		return portrait;
	}

	public void hide() {
		main.setVisibility(View.INVISIBLE);
	}

	/**
	 * Returns false when initialize has not yet created main.
	 */
	public boolean isShowing() {
		if (main != null) {
			return (main.getVisibility() == View.VISIBLE);
		}
		return false;
	}

	/**
	 * Each call clears main and builds a new grid, column and button row, so a second call
	 * replaces the first.
	 */
	public void show() {
		main.removeAllViews();
		gridView = new GridView(program.getContext());
		mainView = new LinearLayout(program.getContext());

		mainView.setFocusable(false);
		gridView.setFocusable(false);
		gridView.setBackgroundColor(background);
		mainView.setBackgroundColor(background);
		gridView.setPadding(10, 10, 10, 10);
		// The outer column is viewWide by viewHigh pixels and offset by viewLeft and viewTop
		// inside main.
		FrameLayout.LayoutParams gridLayout = new FrameLayout.LayoutParams(viewWide, viewHigh);
		gridLayout.setMargins(viewLeft, viewTop, 0, 0);
		gridLayout.gravity = Gravity.TOP;
		mainView.setOrientation(LinearLayout.VERTICAL);
		Button buttonCancel = new Button(program.getContext());
		buttonCancel.setText(program.getLiteral("Cancel"));
		buttonCancel.setTextColor(buttonTextColor);
		buttonCancel.setTextSize(fontLargeSize);
		buttonCancel.setTypeface(typeface);
		buttonCancel.setId(7000);
		buttonCancel.setBackgroundResource(R.drawable.lightbutton);

		buttonCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				hide();
			}
		});
		LinearLayout horizontal = new LinearLayout(program.getContext());
		horizontal.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams buttonCancelLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonCancelLayout.gravity = Gravity.CENTER;
		buttonCancelLayout.weight = 1;
		buttonCancelLayout.setMargins(20, 0, 20, 0);
		horizontal.setBackgroundColor(background);

		RelativeLayout frame = new RelativeLayout(program.getContext());
		RelativeLayout.LayoutParams relativeLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		relativeLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		relativeLayout.setMargins(20, 0, 20, 0);
		Button buttonAllUsers = new Button(program.getContext());
		buttonAllUsers.setText(program.getLiteral("All Users"));
		buttonAllUsers.setTextColor(buttonTextColor);
		// Hides this overlay and asks the host to pick orders again, passing true.
		buttonAllUsers.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				hide();
				program.selectOrderToReopen(true);
			}
		});
		buttonAllUsers.setTextSize(fontLargeSize);
		buttonAllUsers.setTypeface(typeface);
		buttonAllUsers.setId(7001);
		buttonAllUsers.setBackgroundResource(R.drawable.lightbutton);
		// The button is only added when the shown list is not already the all-users list.
		if (!all)
			horizontal.addView(buttonAllUsers, buttonCancelLayout);
		frame.addView(horizontal, relativeLayout);

		int height = frame.getHeight();
		// The grid asks for 100 pixels less than the view height, leaving room for the button row
		// below it; a viewHigh of 800 gives a 700-pixel grid.
		LinearLayout.LayoutParams gridLayout1 = new LinearLayout.LayoutParams(
				viewWide, viewHigh - 100);

		gridLayout1.gravity = Gravity.BOTTOM;
		gridLayout1.weight = 1;
		mainView.addView(gridView, gridLayout1);
		LinearLayout.LayoutParams frameLayout1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		frameLayout1.weight = 1;
		frameLayout1.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		mainView.addView(frame, frameLayout1);
		main.addView(mainView, gridLayout);

		// With AUTO_FIT and NO_STRETCH, the grid fits as many fixed-width columns as it can. With
		// 580 pixels inside the padding, 125-pixel columns and a spacing of 5, four columns fit
		// (515), while five would need 645.
		gridView.setColumnWidth(gridButtonWidth);
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(GridView.AUTO_FIT);
		gridView.setHorizontalSpacing(5);
		gridView.setVerticalSpacing(5);
		gridView.setFocusable(false);
		// A failure while building the adapter is swallowed, so the overlay is still made visible.
		try {
			gridView.setAdapter(new ClosedOrdersAdapter(program.getContext(),
					orderList));
		} catch (Exception ex) {
			ex.getMessage();
		}
		main.setVisibility(View.VISIBLE);
		// Places main above the host's other children so the overlay is on top.
		main.bringToFront();
		mainView.invalidate();
	}

	/**
	 * Needs show to have run first, because gridView is only created there; it rebinds a new
	 * adapter to the current orderList.
	 */
	public void refresh() {
		gridView.setAdapter(new ClosedOrdersAdapter(program.getContext(),
				orderList));
		((ClosedOrdersAdapter) gridView.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * Each key is optional, and a missing or empty value keeps the field's default. A non-numeric
	 * Top, Left, Width or Height goes to Integer.parseInt with no catch, unlike the color, grid
	 * and font size keys.
	 */
	public void initialize(Hashtable config) {
		main = new FrameLayout(program.getContext());

		main.setFocusable(false);
		// if config is null use defaults
		if (config != null) {
			String value = (String) config.get("Top");
			if (value != null && value.length() > 0)
				top = Integer.parseInt(value);

			value = (String) config.get("Left");

			if (value != null && value.length() > 0)
				left = Integer.parseInt(value);
			value = (String) config.get("Width");
			if (value != null && value.length() > 0)
				width = Integer.parseInt(value);
			value = (String) config.get("Height");

			if (value != null && value.length() > 0)
				height = Integer.parseInt(value);

			value = (String) config.get("Orientation");
			// Only "Landscape", in any letter case, turns portrait off; any other value leaves it
			// as it was.
			if (value != null && value.compareToIgnoreCase("Landscape") == 0) {
				portrait = false;
			}

			// If a color does not parse, background and buttonColor fall back to transparent and
			// both text colors fall back to blue.
			value = (String) config.get("BackgroundColor");
			if (value != null && value.length() > 0)
				try {
					background = Color.parseColor(value);

				} catch (Exception ex) {
					background = Color.TRANSPARENT;
				}

			value = (String) config.get("TextColor");
			if (value != null && value.length() > 0)
				try {
					textColor = Color.parseColor(value);

				} catch (Exception ex) {
					textColor = Color.BLUE;
				}

			value = (String) config.get("ButtonTextColor");
			if (value != null && value.length() > 0)
				try {
					buttonTextColor = Color.parseColor(value);

				} catch (Exception ex) {
					buttonTextColor = Color.BLUE;
				}

			value = (String) config.get("ButtonColor");
			if (value != null && value.length() > 0)
				try {
					buttonColor = Color.parseColor(value);

				} catch (Exception ex) {
					buttonColor = Color.TRANSPARENT;
				}
			value = (String) config.get("GridButtonWidth");

			if (value != null && value.length() > 0)
				try {
					gridButtonWidth = Integer.parseInt(value);
				} catch (Exception ex) {
					gridButtonWidth = 125;
				}
			value = (String) config.get("GridButtonHeight");
			if (value != null && value.length() > 0)
				try {
					gridButtonHeight = Integer.parseInt(value);
				} catch (Exception ex) {
					gridButtonHeight = 100;
				}

			// main is only attached to the host, filling its parent, inside this non-null config
			// branch.
			program.addView(main, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			String fontName = (String) config.get("FontName");
			// With no name, the code uses the built-in arial family; otherwise underscores become
			// spaces, so "My_Font" becomes "My Font".
			if (fontName == null || fontName.length() <= 0) {
				fontName = "android:arial";
			} else
				fontName = fontName.replaceAll("_", " ");

			String fontStyle = (String) config.get("FontStyle");
			String size = (String) config.get("FontLargeSize");
			if (size != null && size.length() > 0)
				try {
					fontLargeSize = Integer.parseInt(size);
				} catch (NumberFormatException ex) {
					fontLargeSize = 20;
				}
			size = (String) config.get("FontMediumSize");
			if (size != null && size.length() > 0)
				try {
					fontMediumSize = Integer.parseInt(size);
				} catch (NumberFormatException ex) {
					fontMediumSize = 18;
				}
			size = (String) config.get("FontSmallSize");
			if (size != null && size.length() > 0)

				try {
					fontSmallSize = Integer.parseInt(size);
				} catch (NumberFormatException ex) {
					fontSmallSize = 14;
				}
			if (fontStyle == null)
				fontStyle = "Plain";

			// An unknown or missing FontStyle keeps NORMAL.
			int fontStyle1 = Typeface.NORMAL;
			if (fontStyle.compareToIgnoreCase("BOLD") == 0)
				fontStyle1 = Typeface.BOLD;
			if (fontStyle.compareToIgnoreCase("ITALIC") == 0)
				fontStyle1 = Typeface.ITALIC;
			if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0)
				fontStyle1 = Typeface.BOLD_ITALIC;
			// A name with the "android:" prefix becomes a system family name, e.g. "android:arial"
			// gives Typeface.create("arial", style). Any other name loads a lowercased .ttf asset
			// without the style, so "My Font" loads "my font.ttf". If that fails, a toast is shown
			// and typeface keeps its earlier value.
			if (fontName.toLowerCase().contains("android:")) {
				fontName = fontName.substring("android:".length());
				typeface = Typeface.create(fontName, fontStyle1);
			} else {
				fontName = fontName + ".ttf";
				try {
					typeface = Typeface.createFromAsset(program.getAssets(),
							fontName.toLowerCase());
				} catch (Exception ex) {
					Toast.makeText(
							program.getContext(),
							"Font " + fontName + " doesn't exist for this app",
							Toast.LENGTH_LONG).show();
				}
			}
		}
		// determine position and size of the view
		Point p = program.getDeviceScreenSize(portrait, false);
		// Screen size for the configured orientation, used as the base for the percentages.
		int devWidth = p.x;
		int devHigh = p.y;

		Math.round(this.width * devWidth / 100);
		Math.round(this.height * devHigh / 100);

		// Integer division runs before Math.round, so the result is truncated; 33 percent of 1000
		// gives 330, and 50 percent of 1080 gives 540.
		viewWide = Math.round(this.width * devWidth / 100);
		viewHigh = Math.round(this.height * devHigh / 100);
		viewTop = Math.round(devHigh * this.top / 100);

		viewLeft = Math.round(devWidth * this.left / 100);
		main.setVisibility(View.INVISIBLE);
		new Vector();
	}

	class ClosedOrderPanel extends LinearLayout {
		Order order;

		public ClosedOrderPanel(Context context, Order order) {
			super(context);
			this.order = order;
		}
	}

	/**
	 * Sorts by receiptNumber from highest to lowest. If either object's exact class is not Order,
	 * the pair counts as equal.
	 */
	class OrdersSort implements Comparator {
		public int compare(Object o1, Object o2) {
			if (o1.getClass() != Order.class || o2.getClass() != Order.class)
				return 0;
			Order sel1 = (Order) o1;
			Order sel2 = (Order) o2;
			if (sel1.receiptNumber > sel2.receiptNumber)
				return -1;
			else if (sel1.receiptNumber < sel2.receiptNumber)
				return 1;
			return 0;
		}
	}

	/**
	 * True when any tendering on the order has a reference equal, ignoring case, to "T-" plus the
	 * given tender's reference; for a tender reference of "123", a tendering with "t-123" matches.
	 */
	public boolean hasTips(Order order, Tender tender) {
		int size = order.tenderings.size();
		for (int i = 0; i < size; i++) {
			if (((Tender) order.tenderings.get(i)).reference.equalsIgnoreCase("T-"
					+ tender.reference))
				return true;
		}
		return false;
	}

	/**
	 * A null filter or any value other than "All" leaves all false. The caller's vector is sorted
	 * in place before show displays it.
	 */
	public void setOrders(Vector orders, String filter) {
		all = false;
		if (filter != null)
			all = filter.equalsIgnoreCase("All");
		orderList = orders;
		Collections.sort(orderList, new OrdersSort());
		show();
	}

	/**
	 * Builds a new panel for each position and ignores convertView, so no panel is recycled.
	 */
	public class ClosedOrdersAdapter extends BaseAdapter {
		private Context context;
		private Vector orders;
		DecimalFormat decimal = null;

		public ClosedOrdersAdapter(Context c, Vector orders) {
			context = c;
			this.orders = orders;
			// Two fixed decimals with a leading minus for negative values; 5 prints "5.00" and
			// -3.5 prints "-3.50".
			decimal = new DecimalFormat("####0.00;-####0.00");
		}

		public int getCount() {
			if (orders == null)
				return 0;
			return orders.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Only a ClosedOrderPanel reopens its order; a click on any other view does nothing.
		 */
		public void orderSelected(View view) {
			if (view.getClass() == ClosedOrderPanel.class) {
				ClosedOrderPanel op = (ClosedOrderPanel) view;
				program.reopenOrder(op.order);
			}
		}

		/**
		 * Each panel stacks, from top to bottom, the order label, the right-aligned total and the
		 * user name.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			Order order = (Order) orders.get(position);

			ClosedOrderPanel gv = new ClosedOrderPanel(
					program.getContext(), order);
			View.OnClickListener listener = new View.OnClickListener() {
				public void onClick(View v) {
					orderSelected(v);
				}
			};
			gv.setOnClickListener(listener);
			gv.setOrientation(LinearLayout.VERTICAL);
			// The panel is 5 pixels narrower than the grid column and gridButtonHeight tall.
			AbsListView.LayoutParams par = new AbsListView.LayoutParams(
					gridButtonWidth - 5, gridButtonHeight);
			gv.setLayoutParams(par);
			gv.setPadding(5, 5, 5, 5);
			gv.setBackgroundColor(Color.GRAY);
			gv.setFocusable(false);

			TextView table = new TextView(context);
			String tName = order.orderId;
			// If orderId is null, the label shows the order number instead.
			if (tName == null)
				tName = "" + order.orderNumber;
			table.setText(tName);
			table.setTextSize((int) fontSmallSize);
			table.setTextColor(textColor);
			table.setTypeface(typeface);
			gv.addView(table);

			table = new TextView(context);
			table.setText("" + gv.order.orderNumber);
			table.setTextColor(textColor);
			table.setTextSize((int) fontSmallSize);
			table.setTypeface(typeface);

			table = new TextView(context);
			table.setText("" + decimal.format(order.total));
			table.setTextColor(textColor);
			table.setTextSize((int) fontMediumSize);
			table.setTypeface(typeface);
			table.setGravity(Gravity.RIGHT);
			gv.addView(table);

			table = new TextView(context);
			String s = order.user;
			// A null user shows a single space, so the row still takes up its height.
			if (s == null)
				s = " ";
			table.setText(s);
			table.setTextSize(fontLargeSize);
			table.setTypeface(typeface);
			table.setTextColor(textColor);
			gv.addView(table);
			return gv;
		}
	}
}
