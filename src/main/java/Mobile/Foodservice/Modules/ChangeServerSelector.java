/*
 * Shows an overlay with a grid of server ids, and puts the tapped server on the program's current
 * order. initialize reads percentages, colours and font settings, attaches a hidden FrameLayout to
 * the program and converts the percentages to pixels. setServers copies user ids into serverList.
 * showScreen rebuilds the grid inside that frame and makes it visible, and refresh swaps in a new
 * adapter over the current list. The inner adapter makes one clickable panel per id, and a click
 * stores that panel's server on the current order and shows the current menu page.
 */
package Mobile.Foodservice.Modules;

import QuasaLix.User;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Hashtable;

import mobile.pos.AccuPOS;

public class ChangeServerSelector implements ChangeServerSelectorBase {
	/**
	 * Holds the ids copied from User objects by setServers; getView casts each entry to String, so
	 * ids must be strings.
	 */
	ArrayList serverList = null;

	LinearLayout mainView = null;

	FrameLayout main = null;
	/**
	 * These four hold percentages of the screen as read in initialize; the view* fields below hold
	 * the matching pixel values.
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
	AccuPOS program = null;

	public boolean portrait = true;
	int fontSize = 20;
	float fontMediumSize = 18;
	float fontSmallSize = 14;

	Typeface typeface = null;

	int background = Color.TRANSPARENT;
	int textColor = Color.WHITE;
	int buttonColor = Color.GRAY;
	boolean all = false;

	public ChangeServerSelector(AccuPOS mainProgram) {
		program = mainProgram;
	}

	public void hide() {
		main.setVisibility(View.INVISIBLE);
	}

	/**
	 * Needs initialize to have run first, since main is created there; each call discards the
	 * previous grid and builds a new one, so repeated calls do not stack views.
	 */
	public void showScreen() {
		
		main.removeAllViews();
		gridView = new GridView(program.getContext());
		
		mainView = new LinearLayout(program.getContext());
		mainView.setFocusable(false);
		gridView.setFocusable(false);
		
		gridView.setBackgroundColor(background);
		mainView.setBackgroundColor(background);
		gridView.setPadding(10, 10, 10, 10);
		
		// Places the panel at the pixel offsets from initialize; with width and height settings of
		// 0 the panel is 0 by 0 pixels.
		FrameLayout.LayoutParams mainFlp = new FrameLayout.LayoutParams(
				viewWide, viewHigh);
		mainFlp.setMargins(viewLeft, viewTop, 0, 0);
		mainFlp.gravity = Gravity.TOP;

		
		mainView.setOrientation(LinearLayout.VERTICAL);
		
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		rlp.setMargins(20, 0, 20, 0);
		
		// The grid takes the panel height less 100 pixels, and weight 1 lets it claim any leftover
		// space in the vertical LinearLayout.
		LinearLayout.LayoutParams mainLayoutLp = new LinearLayout.LayoutParams(
				viewWide, viewHigh - 100);
		mainLayoutLp.gravity = Gravity.BOTTOM;
		mainLayoutLp.weight=1;		

		mainView.addView(gridView, mainLayoutLp);
		
		LinearLayout.LayoutParams ll3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll3.weight=1.0f;
		ll3.gravity=Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		
		main.addView(mainView, mainFlp);

		
		gridView.setColumnWidth(125);
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(GridView.AUTO_FIT);
		gridView.setHorizontalSpacing(5);
		gridView.setVerticalSpacing(5);
		gridView.setFocusable(false);
		// If building the adapter fails, the exception is swallowed and the grid is shown with no
		// adapter.
		try {
			gridView.setAdapter(new ServersAdapter(program.getContext(),
					serverList));			
		} catch (Exception ex) {
			ex.getMessage();
		}
		
		// bringToFront keeps the overlay above views added to the same parent after it.
		main.setVisibility(View.VISIBLE);
		main.bringToFront();
		mainView.invalidate();
	}

	/**
	 * Must follow showScreen, because gridView is only created there; a fresh adapter over
	 * serverList picks up ids set since the last show.
	 */
	public void refresh() {
		gridView.setAdapter(new ServersAdapter(program.getContext(),
				serverList));

		ServersAdapter bg=((ServersAdapter)gridView.getAdapter());
		bg.notifyDataSetChanged();
	}

	public void initialize(Hashtable initData) {
		main = new FrameLayout(program.getContext());
		main.setFocusable(false);
		// With null initData nothing is parsed, main is never added to the program, and every size
		// stays 0.
		if (initData != null) {
			// Top, Left, Width and Height are percentages of the screen size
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

			String orientation = (String) initData.get("Orientation");
			// The Orientation key must be present whenever initData is given, because
			// compareToIgnoreCase is called on its value without a null check; any value other
			// than Landscape leaves portrait true.
			if (orientation.compareToIgnoreCase("Landscape") == 0) {
				portrait = false;
			}

			// A colour that Color.parseColor rejects falls back to a fixed colour, and a missing
			// key keeps the field's initial value.
			temp = (String) initData.get("BackgroundColor");
			if (temp != null && temp.length() > 0) {
				try {
					background = Color.parseColor(temp);
				} catch (Exception ex) {
					background = Color.TRANSPARENT;
				}
			}
			temp = (String) initData.get("TextColor");
			if (temp != null && temp.length() > 0) {
				try {
					textColor = Color.parseColor(temp);
				} catch (Exception ex) {
					textColor = Color.BLUE;
				}

			}
			temp = (String) initData.get("ButtonColor");
			if (temp != null && temp.length() > 0) {
				try {
					buttonColor = Color.parseColor(temp);
				} catch (Exception ex) {
					buttonColor = Color.TRANSPARENT;
				}

			}
			
			// The frame fills the program view, and the panel is positioned inside it by margins
			// in showScreen.
			program.addView(main, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			
			// Underscores in the setting become spaces, so Open_Sans becomes Open Sans before the
			// lookup below.
			String fontName = (String) initData.get("FontName");
			if (fontName == null || fontName.length() == 0)
				fontName = "android:arial";
			else
				fontName = fontName.replaceAll("_", " ");
			String fontStyle = (String) initData.get("FontStyle");
			temp = (String) initData.get("FontSize");
			if (temp != null && temp.length() > 0) {
				try {
					fontSize = Integer.parseInt(temp);
				} catch (NumberFormatException ex) {
					fontSize = 20;
				}
			}
			temp = (String) initData.get("FontMediumSize");
			if (temp != null && temp.length() > 0) {
				try {
					fontMediumSize = Integer.parseInt(temp);
				} catch (NumberFormatException ex) {
					fontMediumSize = 18;
				}
			}
			temp = (String) initData.get("FontLargeSize");
			if (temp != null && temp.length() > 0) {
				try {
					fontSmallSize = Integer.parseInt(temp);
				} catch (NumberFormatException ex) {
					fontSmallSize = 18;
				}
			}

			if (fontStyle == null)
				fontStyle = "Plain";
			int fontS = Typeface.NORMAL;
			if (fontStyle.compareToIgnoreCase("BOLD") == 0)
				fontS = Typeface.BOLD;
			if (fontStyle.compareToIgnoreCase("ITALIC") == 0)
				fontS = Typeface.ITALIC;
			if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0)
				fontS = Typeface.BOLD_ITALIC;
			
			// The first eight characters, the length of android:, are dropped to get a system
			// family name, so the default android:arial becomes Typeface.create("arial", style).
			if (fontName.toLowerCase().contains("android:")) {
				typeface = Typeface.create(
						fontName.substring(8), fontS);
			} else {
				// Other names load from app assets in lower case; for example Open_Sans is looked
				// up as open sans.ttf, and a failure only shows a toast and leaves typeface null.
				fontName += ".ttf";
				try {
					typeface = Typeface.createFromAsset(program
							.getAssets(), fontName.toLowerCase());
				} catch (Exception ex) {
					Toast.makeText(program, "Font " + fontName
							+ " doesn't exist for this app", Toast.LENGTH_LONG)
							.show();
				}
			}

		}
		// The screen size is taken for the chosen orientation, so percentages apply to landscape
		// or portrait dimensions.
		Point pointScreen = program.getDeviceScreenSize(portrait, false);
		int wide = pointScreen.x;
		int high = pointScreen.y;

		// Integer arithmetic runs before Math.round, for example width 80 on a 1200-pixel-wide
		// screen gives 80 * 1200 / 100 = 960.
		viewWide = Math.round(width * wide / 100);
		viewHigh = Math.round(height * high / 100);
		viewTop = Math.round(high * top / 100);
		viewLeft = Math.round(wide * left / 100);	
		
		// The overlay stays hidden until showScreen is called.
		main.setVisibility(View.INVISIBLE);
	}

	/**
	 * A null or empty list leaves the previous serverList unchanged; otherwise the list is
	 * replaced by the id of each User, so each element must be a User.
	 */
	public void setServers(ArrayList servers) {
		if (servers != null) {
			if (!servers.isEmpty()) {
				serverList = new ArrayList();
				int size = servers.size();
				for (int i = 0; i < size; i++) {
					User w = (User) servers.get(i);
					serverList.add(w.id);
				}
			}
		}
	}

	/**
	 * Supplies one grid cell per server id; getItem and getItemId return placeholders, so the grid
	 * relies only on getCount and getView.
	 */
	public class ServersAdapter extends BaseAdapter {
		public ServersAdapter(Context c, ArrayList s) {
			super();
			context = c;
			servers = s;
		}

		private Context context;
		private ArrayList servers;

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
		 * Clicks from views that are not exactly ServerPanel are ignored; otherwise the server
		 * goes onto the current order and the menu page is shown again.
		 */
		public void serverSelected(View selectedServer) {
			if (selectedServer.getClass() == ServerPanel.class) {
				ServerPanel s = (ServerPanel) selectedServer;
				program.currentOrder.user = s.server;
				program.showCurrentMenuPage();
			}
		}

		/**
		 * A new panel is built on every call and convertView is not reused, so each cell is 120 by
		 * 100 pixels with its own click listener.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			String server;
			server = (String) servers.get(position);
				
			ServerPanel btn = new ServerPanel(program.getContext(), (String) server);
			btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					serverSelected(view);
				}

			});

			btn.setOrientation(LinearLayout.VERTICAL);
			btn.setLayoutParams(new AbsListView.LayoutParams(120, 100));
			btn.setPadding(5, 5, 5, 5);
			btn.setBackgroundColor(Color.GRAY);
			btn.setFocusable(false);
			
			TextView textView=new TextView(this.context);
			textView.setText(btn.server);
			textView.setTextColor(textColor);
			// Uses the medium font size, cast to int, so a fractional size setting is truncated.
			textView.setTextSize((int)fontMediumSize);	
			textView.setTypeface(typeface);
			textView.setGravity(Gravity.CENTER);
			
			btn.addView(textView);

			return btn;
		}
	}
}
