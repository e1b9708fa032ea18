/*
 * Builds and refreshes an Android panel that shows the program's current order as a scrolling list
 * of line items and their choices, with a footer of discount, server, table, seat and guest
 * details and a save-or-load button. initialize reads box, colour and font settings from a string
 * table, attaches the root frame to the activity, then calls showCurrentOrder, which rebuilds
 * every view from program.currentOrder, or shows a logo when there is no order. Rows are listed
 * either in plain order by addLineItems or under table and seat headers by addLineItemsSeats,
 * which also fills seatHeaders so addLine can later insert a new row at the end of its seat. The
 * shared even flag alternates row shading across all these methods.
 */
package Mobile.Foodservice.Modules;

import Mobile.Android.DisplayOrderViewBase;

import QuasaLix.LineChoice;
import QuasaLix.LineItem;
import QuasaLix.Order;
import QuasaLix.User;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

import mobile.pos.AccuPOS;

public class DisplayOrderViewUK implements DisplayOrderViewBase {
	/**
	 * Host activity; supplies the context, the current order, translated literals and the
	 * callbacks for editing, saving, loading and hiding.
	 */
	AccuPOS program;
	/**
	 * Scroll container around layout; created on the first showCurrentOrder and emptied and reused
	 * on later ones.
	 */
	ScrollView vertical = null;
	FrameLayout main = null;
	/**
	 * Vertical list of header, line and choice rows; seatHeaders stores child indices into this
	 * layout.
	 */
	LinearLayout layout = null;
	LinearLayout mainPanel = null;

	// parms: (define a box to draw the order in, as a % of the screen)
	int top = 0; // % down from the top of the screen
	int left = 0; // % right from the left side of screen

	/**
	 * Box size as a percentage of the screen, turned into pixels in showCurrentOrder.
	 */
	int width = 0;
	int height = 0;
	// the box in pixels
	int viewWide = 0;
	/**
	 * Pixel values recomputed from top, left, width and height on every showCurrentOrder.
	 */
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;

	/**
	 * Cleared only when the Orientation parameter equals Landscape, ignoring case.
	 */
	boolean portrait = true;
	int fontSize = 20;
	float smallFontSize = 12;
	Typeface typeface = null;
	FooterView footer = null;
	/**
	 * Toggled after every line or choice row is added, so shading alternates across both kinds of
	 * row and carries on from one added row to the next.
	 */
	boolean even = true;
	/**
	 * Loaded once, on the first showCurrentOrder, and kept for later refreshes.
	 */
	BitmapDrawable logo = null;
	/**
	 * Set only while the logo is shown for an empty order; addLine removes it when the first line
	 * arrives.
	 */
	LinearLayout logoPanel = null;
	/**
	 * When true a tap on a line opens it for editing; otherwise only a long press does.
	 */
	boolean shortClickEdit = false;
	/**
	 * Stays 0, which is transparent, unless BackgroundColor parses as a colour.
	 */
	int background = 0;
	boolean useSeats = false;
	/**
	 * Indexed by seat number, with 0 for the table; each entry holds the layout child index of
	 * that seat's header, or -1 when there is none.
	 */
	int[] seatHeaders = null;
	boolean hide = false;
	TextView originalText = null;

	public DisplayOrderViewUK(AccuPOS program) {
		this.program = program;
	}

	/**
	 * Footer shown under the scroller; a new one is built on each showCurrentOrder, so its text
	 * reflects the order only as it was at that moment.
	 */
	class FooterView extends LinearLayout {

		public FooterView(Context context) {
			super(context);
			this.setOrientation(LinearLayout.VERTICAL);
			// Drawable looked up by name at run time; getIdentifier returns 0 when no such
			// resource exists.
			int resID = program.getActivity().getResources()
					.getIdentifier("fadebar", "drawable", program.getActivity().getPackageName());

			// Two decimals with a leading minus for negatives, for example -3.5 shows as -3.50.
			DecimalFormat decFormat = new DecimalFormat(
					"####0.00;-####0.00");
			DecimalFormat percentFormat = new DecimalFormat("##0.0");
			TextView text = new TextView(context);
			text.setTextColor(Color.GRAY);
			text.setTypeface(typeface);
			text.setTextSize(smallFontSize);
			text.setPadding(10, 2, 2, 2);
			// discountPercent is a fraction, so 0.125 times 100 formats as 12.5.
			if (program.currentOrder != null)
				text.setText(program.getLiteral("Discount:") + " ("
						+ percentFormat.format(program.getCurrentOrder().discountPercent * 100) + "%) "
						+ decFormat.format(program.currentOrder.discountAmount));
			text.setGravity(Gravity.CENTER);
			text.setBackgroundResource(resID);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.weight = 1.0f;
			params.gravity = Gravity.TOP;

			// The discount row appears only when the amount is farther than 0.0001 from zero,
			// which absorbs floating-point residue.
			if (program.currentOrder != null
					&& (program.currentOrder.discountAmount < -0.0001 || program.currentOrder.discountAmount > 0.0001))
				addView(text, params);

			TextView text2 = new TextView(context);
			text2.setTextColor(Color.GRAY);
			text2.setTypeface(typeface);
			text2.setTextSize(smallFontSize);
			text2.setPadding(10, 2, 2, 2);
			User user = program.getCurrentUser();
			String server = "";
			if (program.currentOrder != null)
				server = program.currentOrder.user;
			// Falls back to the logged-in user's id only when the order's user is an empty string,
			// not when it is null.
			if (server != null && server.length() == 0 && user != null)
				server = user.id;
			String seatNumber = "";
			// Seat 0 stands for the whole table, so the seat text is shown only for seat 1 and up.
			if (program.seatNumber > 0)
				seatNumber = program.getLiteral("Seat:") + " "
						+ program.seatNumber;
			String table = "";
			
			if(program.currentOrder != null && program.currentOrder.table != null && program.currentOrder.table.length() != 0)
				table = program.getLiteral("Table:") + " " + program.currentOrder.table + " ";
			else
				table = program.getLiteral("Table:") + " NONE ";

			String guestCount = program.getLiteral("Guests:");
			// A positive count is appended to the label; a negative count leaves the bare label;
			// zero or no order drops the guest text.
			if (program.currentOrder != null
					&& program.currentOrder.guestCount != 0) {
				if (program.currentOrder.guestCount > 0)
					guestCount = guestCount + " "
							+ program.currentOrder.guestCount;
			} else
				guestCount = "";

			text2.setText(program.getLiteral("Server:") + " " + server + " "
					+ table + seatNumber + guestCount);
			text2.setGravity(Gravity.CENTER);
			text2.setBackgroundResource(resID);

			// The same params object is reused for each footer child with its weight reset before
			// each add.
			params.weight = 1.f;
			params.gravity = Gravity.TOP;
			addView(text2, params);

			Button button = new Button(getContext());
			resID = program.getActivity().getResources()
					.getIdentifier("darkbutton", "drawable", program.getActivity().getPackageName());
			button.setBackgroundResource(resID);
			params.weight = 0.5f;

			this.setPadding(5, 5, 5, 5);
			button.setTypeface(typeface);
			button.setTextSize(fontSize);
			// The label is chosen by the same null test that the click handler repeats, so the
			// text matches the action.
			if (program.currentOrder != null)
				button.setText(program.getLiteral("Save (and send)"));
			else
				button.setText(program.getLiteral("Load Order"));
			button.setTextColor(Color.WHITE);
			addView(button, params);
			button.setFocusable(false);

			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (program.currentOrder != null)
						program.saveCurrentOrderWithId(false);
					else
						program.loadOrder();
				}
			});
		}
	}

	/**
	 * One row per line item: description and amount side by side, then an optional quantity row
	 * and an optional original-price row.
	 */
	class LineItemView extends LinearLayout {
		public LineItem lineItem = null;
		TextView description = null;
		TextView total = null;
		TextView quantityText = null;
		DecimalFormat decimal = null;
		public boolean even = false;
		public boolean selected = false;
		boolean isGroupItem = false;
		LinearLayout descriptionPanel = null;
		TextView originalText = null;

		public LineItemView(Context context, LineItem lineItem) {
			super(context);
			// Red in return-check mode; a line whose master is a bundle is blue instead,
			// overriding red.
			int color = Color.BLACK;
			if(program.getReturnCheckMode()) 
				color = Color.RED;
			decimal = new DecimalFormat(
					"####0.00;-####0.00");
			this.setOrientation(LinearLayout.VERTICAL);
			descriptionPanel = new LinearLayout(program.getContext());
			
			description = new TextView(context);
			total = new TextView(context);
			this.lineItem = lineItem;
			if (this.lineItem != null && this.lineItem.masterItem > 0
					&& program.masterIsBundle(this.lineItem.masterItem))
				isGroupItem = true;
			if (isGroupItem)
				color = Color.BLUE;
			description.setText(this.lineItem.itemDescription);
			description.setTextColor(color);
			description.setTextSize(fontSize);
			description.setTypeface(typeface);
			description.setEllipsize(TruncateAt.END);
			description.setSingleLine(true);

			total.setGravity(Gravity.RIGHT);
			// Shows the VAT-inclusive amount when it is farther than 0.0001 from zero, otherwise
			// the plain total.
			if(lineItem.vatGross > 0.0001 || lineItem.vatGross < -0.0001)
				total.setText(decimal.format(lineItem.vatGross));
			else
				total.setText(decimal.format(lineItem.total));
			total.setTextColor(color);
			total.setTextSize(fontSize);
			total.setTypeface(typeface);
			total.setSingleLine();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, .1f);
			params.gravity = Gravity.RIGHT;
			
			LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 9f);
			
			descParams.gravity = Gravity.LEFT;
			if(isGroupItem)
				descParams.setMargins(10,0,0,0);
			
			TextView editText = new TextView(context);
			editText.setBackgroundColor(Color.GRAY);
			editText.setTextColor(Color.DKGRAY);
			editText.setText(program.getLiteral("Edit"));
			
			LinearLayout.LayoutParams totalParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 9f);
			totalParams.gravity = Gravity.RIGHT;
			descriptionPanel.addView(description, descParams);
			descriptionPanel.addView(total, params);
			this.addView(descriptionPanel);
			
			// Only for quantities above 1 or below -1; unit price is vatGross divided by quantity,
			// so 7.50 over 3 shows as 3 @ 2.50.
			if(this.lineItem.quantity < -1 || this.lineItem.quantity > 1) {
				quantityText = new TextView(program.getContext());
				double price = this.lineItem.vatGross / this.lineItem.quantity;
				quantityText.setText(this.lineItem.quantity + " " + program.getLiteral("@") + " " + decimal.format(price));
				quantityText.setTextColor(color);
				quantityText.setTextSize(fontSize);
				quantityText.setTypeface(typeface);
				quantityText.setEllipsize(TruncateAt.END);
				quantityText.setSingleLine(true);
				LinearLayout.LayoutParams qText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT, 9f);
				qText.gravity = Gravity.CENTER;
				this.addView(quantityText, qText);
			}

			boolean bundleLine = false;
			
			if (this.lineItem.masterItem > 0 && program.masterIsBundle(this.lineItem.masterItem))
				bundleLine = true;
			// Original unit price minus the current VAT-inclusive unit price; original 3.00 with
			// vatGross 5.00 for 2 gives 3.00 - 2.50 = 0.50.
			double priceDifference = this.lineItem.originalPrice - this.lineItem.vatGross / this.lineItem.quantity;
			// Plain lines with a positive amount show the original price when it was cut by more
			// than a cent; lines of a bundle master show it only when they carry a comp reason.
			if ((this.lineItem.vatGross > 0.0001 && priceDifference > 0.01 && !this.lineItem.isBundle && bundleLine == false) || (bundleLine == true && this.lineItem.compReason.length() > 0)) {
							
				double vatGross = this.lineItem.vatGross;
				double quantity = this.lineItem.quantity;
				double score = Math.round((this.lineItem.vat1 / (this.lineItem.price * this.lineItem.quantity)) * 1000);
				double originalPrice = this.lineItem.originalPrice;
				originalText = new TextView(program.getContext());
				originalText.setText("   " + program.getLiteral("Original price") + " " + decimal.format(this.lineItem.originalPrice));
				originalText.setTextColor(color);
				originalText.setTextSize(fontSize);
				originalText.setTypeface(typeface);
				originalText.setEllipsize(TruncateAt.END);
				originalText.setSingleLine(true);
				LinearLayout.LayoutParams oText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT, 9f);
				oText.gravity = Gravity.CENTER;
				this.addView(originalText, oText);
			}
			
		}

		/**
		 * Yellow marks the selected line; in seat mode unselected rows are white, otherwise they
		 * alternate light grey and white by the row's own even flag.
		 */
		public void setColor() {
			if (selected) {
				this.setBackgroundColor(Color.YELLOW);
				this.setTextColor();
			} else {
				if (useSeats) {
					this.setBackgroundColor(Color.WHITE);
					this.setTextColor();
				} else {
					if (even)
						this.setBackgroundColor(Color.LTGRAY);
					else
						this.setBackgroundColor(Color.WHITE);
					if (selected)
						this.setBackgroundColor(Color.YELLOW);
					this.setTextColor();
				}
			}
		}

		/**
		 * Black, or red in return-check mode or for a negative quantity; this replaces the blue
		 * bundle colour set in the constructor.
		 */
		public void setTextColor() {
			int color = Color.BLACK;
			if(program.getReturnCheckMode() || lineItem.quantity < 0d)
				color = Color.RED;
			if (this.description != null) {
				this.description.setTextColor(color);
				
			}
			if (this.total != null) {
				this.total.setTextColor(color);
			}
			if(this.quantityText != null) {
				this.quantityText.setTextColor(color);
			}
			
			if(this.originalText != null) {
				this.originalText.setTextColor(color);
			}
		}
	}

	/**
	 * Row for one choice of a line item, with a grey X that asks the program to remove that
	 * choice.
	 */
	class ChoiceView extends LinearLayout {
		public LineChoice choice = null;
		public LineItem lineItem = null;
		public boolean even = false;
		TextView description = null;
		TextView xButton = null;

		public ChoiceView(Context context, LineItem lineItem, LineChoice choice) {
			super(context);
			description = new TextView(context);
			this.lineItem = lineItem;
			this.choice = choice;
			xButton = new TextView(context);

			xButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					program.askRemoveChoice(ChoiceView.this.lineItem, ChoiceView.this.choice);
				}
			});
		}

		/**
		 * Adds the description and X views, so it must be called exactly once after construction;
		 * a second call would add child views that already have a parent, which Android rejects.
		 */
		public void setText(String text, int size, Typeface font, int color) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			params.weight = 1.5f;
			this.addView(description, params);
			description.setText(text);
			description.setTypeface(font);
			description.setTextSize(size);
			description.setTextColor(color);
			description.setPadding(20, 0, 0, 0);

			int resID = program.getActivity().getResources()
					.getIdentifier("x", "drawable", program.getActivity().getPackageName());
			params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			// The tiny weight beside the description's 1.5 keeps the X narrow.
			params.weight = 0.01f;
			xButton.setText("X");
			xButton.setPadding(15, 5, 15, 5);
			xButton.setBackgroundColor(Color.rgb(100, 100, 100));
			xButton.setTextColor(Color.WHITE);

			this.addView(xButton, params);
		}

		public void setColor() {
			if (even)
				this.setBackgroundColor(Color.LTGRAY);
			else
				this.setBackgroundColor(Color.WHITE);
		}
	}

	@Override
	public void initialize(Hashtable params) {
		main = new FrameLayout(program);
		layout = new LinearLayout(program);
		mainPanel = new LinearLayout(program);
		mainPanel.setOrientation(LinearLayout.VERTICAL);
		layout.setOrientation(LinearLayout.VERTICAL);
		// A tap on empty list space hides the panel only when the Hide parameter is true.
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hide) {
					main.setVisibility(View.INVISIBLE);
					program.hideOrderView();
				}
			}
		});

		if (params != null) {
			String s = (String) (params.get("Top"));
			if (s != null && s.length() > 0) {
				top = Integer.parseInt(s);
			}
			s = (String) (params.get("Left"));
			if (s != null && s.length() > 0) {
				left = Integer.parseInt(s);
			}
			s = (String) (params.get("Width"));
			if (s != null && s.length() > 0) {
				width = Integer.parseInt(s);
			}
			s = (String) (params.get("Height"));
			if (s != null && s.length() > 0) {
				height = Integer.parseInt(s);
			}
			s = (String) (params.get("FontSize"));
			if (s != null && s.length() > 0) {
				fontSize = Integer.parseInt(s);
			}
			s = (String) (params.get("Orientation"));
			if (s != null && s.length() > 0 && s.compareToIgnoreCase("Landscape") == 0)
				portrait = false;
			// An unparseable colour leaves the background transparent.
			s = (String) (params.get("BackgroundColor"));
			if (s != null && s.length() > 0) {
				try {
					background = Color.parseColor(s);
					layout.setBackgroundColor(Color.parseColor(s));
					mainPanel.setBackgroundColor(Color.parseColor(s));
				} catch (Exception e) {
					background = 0;
					layout.setBackgroundColor(Color.TRANSPARENT);
					mainPanel.setBackgroundColor(Color.TRANSPARENT);
				}
			}
			s = (String) (params.get("ShortClickEdit"));
			if (s != null && s.length() > 0 && s.equalsIgnoreCase("true"))
				shortClickEdit = true;
			s = (String) (params.get("Hide"));
			if (s != null && s.length() > 0 && s.equalsIgnoreCase("true"))
				hide = true;
			s = (String) (params.get("Seats"));
			if (s != null && s.length() > 0 && s.equalsIgnoreCase("true"))
				useSeats = true;
					
			String font = (String) (params.get("FontName"));
			// Underscores stand for spaces in the font name; without a name the system arial
			// family is used.
			if (font != null && font.length() > 0)
				font = font.replaceAll("_", " ");
			else
				font = "android:arial";
			String fontStyle = (String) (params.get("FontStyle"));
			// Read after FontSize, so FontLargeSize wins when both are given.
			s = (String) (params.get("FontLargeSize"));
			if (s != null && s.length() > 0) {
				try {
					fontSize = Integer.parseInt(s);
				} catch (NumberFormatException e) {
					fontSize = 20;
				}
			}
			s = (String) (params.get("FontSmallSize"));
			if (s != null && s.length() > 0) {
				try {
					smallFontSize = Integer.parseInt(s);
				} catch (NumberFormatException e) {
					smallFontSize = 12;
				}
			}
			if (fontStyle == null)
				fontStyle = "Plain";
			int style = Typeface.NORMAL;
			if (fontStyle.compareToIgnoreCase("BOLD") == 0)
				style = Typeface.BOLD;
			if (fontStyle.compareToIgnoreCase("ITALIC") == 0)
				style = Typeface.ITALIC;
			if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0)
				style = Typeface.BOLD_ITALIC;
			// An android: prefix selects a system family from the text after its 8 characters, so
			// android:arial gives arial; any other name loads name.ttf, lowercased, from the
			// assets, and on failure a toast is shown and typeface stays null.
			if (font.toLowerCase().contains("android:"))
				typeface = Typeface.create(font.substring(8), style);
			else {
				font = font + ".ttf";
				try {
					typeface = Typeface.createFromAsset(program.getAssets(),
							font.toLowerCase());
				} catch (Exception e) {
					Toast.makeText(program,
							"Font " + font + " doesn't exist for this app",
							Toast.LENGTH_LONG).show();
				}
			}
			
			// The root frame is attached to the activity only when parameters were given, but
			// showCurrentOrder runs either way.
			program.addContentView(main, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		}
		showCurrentOrder();
	}

	/**
	 * Editing hooks of DisplayOrderViewBase that this view leaves empty; lines are edited through
	 * program.editLineItem instead.
	 */
	public void changeCurrentPrice() {
		// empty method
	}

	public void resetPreviousPrice() {
		// empty method
	}

	public void clearTempLine() {
		// empty method
	}

	public void setTax() {
		// empty method
	}

	public void setQuantity(double value) {
		// nothing happens when you press Quantity on this view
	}

	public void setPrice(double value) {
		// empty method
	}

	public void editItemDescription() {
		// empty method
	}

	public void continueEditing() {
		// empty method
	}

	public void setTotalViewHeight(int h) {
		// empty method
	}

	/**
	 * Also reverses the INVISIBLE state set by the hide handlers.
	 */
	public void bringToFront() {
		main.setVisibility(View.VISIBLE);
		main.bringToFront();
	}

	/**
	 * Deselects and repaints every line row; rows keep their own even flag, while the shared flag
	 * is reset and toggled once per line row, skipping headers and choice rows.
	 */
	public void clearHighlights() {
		even = false;
		int count = layout.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = layout.getChildAt(i);
			if (view.getClass() == LineItemView.class) {
				LineItemView child = (LineItemView) view;
				child.selected = false;
				child.setColor();
				even = !even;
			}
		}
	}

	/**
	 * Adds one line without rebuilding the list; voided lines that are not printed are skipped,
	 * the same filter the list builders use.
	 */
	public void addLine(LineItem item) {
		if (item.doNotPrint && item.status.equals("V"))
			return;
		if (logoPanel != null) {
			layout.removeView(logoPanel);
			logoPanel = null;
		}

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				viewWide-10, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, 0);
		LineItemView textView = new LineItemView(program, item);
		textView.even = even;
		even = !even;
		textView.setColor();
		if (useSeats && seatHeaders != null) {
			// insert the line under its seat header when that seat is shown
			int seatNumber = seatHeaders[item.sort+1];
			if (seatNumber == -1) {
				layout.addView(textView, params);
				scrollToBottom();
				return;
			}
			View seatView = layout.getChildAt(seatNumber);
			layout.addView(textView, seatNumber, params);
			if (seatView == null)
				scrollToBottom();
			else {
				// Asks the scroller to bring the area of the next seat's header into view so the
				// inserted row is visible.
				Rect location = new Rect(seatView.getLeft(), seatView.getBottom(), seatView.getWidth(), seatView.getHeight());
				vertical.requestChildRectangleOnScreen((View)seatView, location, true);
			}
			// Every later header shifts down one place; with seat 1's header at 2 and seat 2's at
			// 5, a new seat-1 row goes in at 5 and seat 2's entry becomes 6.
			for (int i = item.sort+1; i < 100; i++) {
				if (seatHeaders[i] > 0)
					seatHeaders[i] = seatHeaders[i] + 1;
			}
		} else {
			layout.addView(textView, params);
			scrollToBottom();
		}
	}

	/**
	 * Removes the choice through the program, then has it redraw the whole order.
	 */
	public void removeChoice(LineItem lineItem, LineChoice choice) {
		program.removeChoice(lineItem, choice);
		program.viewCurrentOrder();
	}

	/**
	 * Rebuilds the panel from scratch: recompute the pixel box, clear the rows, show either the
	 * logo or the order's rows, then rebuild the scroller, footer and root frame.
	 */
	public void showCurrentOrder() {
		int n;
		// Reset on every rebuild; filled in only when seat mode lists the rows.
		seatHeaders = new int[100];
		if (logo == null) {
			// The logo is read from AccuPOS/logo.png under external storage.
			String name = Environment.getExternalStorageDirectory().toString();
			logo = new BitmapDrawable(program.getResources(), name + "/AccuPOS/logo.png");
		}
		if (program == null)
			return;
		if (portrait)
			program.setPortrait();
		else
			program.setLandscape();
		if (layout != null)
			layout.removeAllViews();
		even = true;
		Order order = program.currentOrder;
		FrameLayout.LayoutParams screenParams = new FrameLayout.LayoutParams(viewWide, LayoutParams.MATCH_PARENT);
		Point size = program.getDeviceScreenSize(portrait, false);
		int w = size.x;
		int h = size.y;
		// Integer arithmetic truncates before Math.round, so width 33 on a 1000-pixel screen gives
		// 33000 / 100 = 330.
		int w1 = Math.round(width * w / 100);
		int h1 = Math.round(height * h / 100);
		viewWide = Math.round(width * w / 100);
		viewHigh = Math.round(height * h / 100);
		viewTop = Math.round(top * h / 100);
		viewLeft = Math.round(left * w / 100);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				viewWide-10, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, 0);
		
		if (vertical != null) {
			vertical.removeAllViews();
		} else {
			vertical = new ScrollView(program);
			vertical.setLayoutParams(screenParams);
			vertical.setBackgroundColor(Color.WHITE);
			vertical.setFocusable(false);

			vertical.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (hide) {
						main.setVisibility(View.INVISIBLE);
						program.hideOrderView();
					}
				}
			});

		}
		// Return-check mode tints every layer pink; otherwise the configured background is used.
		if (program.getReturnCheckMode()) {
			main.setBackgroundColor(Color.parseColor("#EEA9B8"));
			layout.setBackgroundColor(Color.parseColor("#EEA9B8"));
			vertical.setBackgroundColor(Color.parseColor("#EEA9B8"));
		} else {
			main.setBackgroundColor(background);
			layout.setBackgroundColor(background);
			vertical.setBackgroundColor(background);
		}

		if (order != null && order.lineItems != null)
			n = order.lineItems.size();
		// The scale is the smaller of the two axis ratios so the logo fits the box, then drawn at
		// 80%: a 400x200 logo in a 500x300 box scales by 1.25 and shows at 400x200.
		if (order == null && logo != null) {

			int wl1 = logo.getIntrinsicWidth();
			int hl1 = logo.getIntrinsicHeight();
			float xScale = viewWide / (float) wl1;
			float yScale = viewHigh / (float) hl1;
			if (yScale < xScale)
				xScale = yScale;
			
			logoPanel = new LinearLayout(program.getContext());
			ImageView imageLayout = new ImageView(program.getContext());
			imageLayout.setScaleType(ScaleType.FIT_CENTER);
			// Height from the last layout pass, which is 0 before the first pass, so the top
			// margin may be negative.
			int imageTotalHeight = layout.getHeight();
			int yOffset = imageTotalHeight - Math.round(hl1 * xScale);
			LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams((int)Math.round(wl1 * xScale * .80), (int)Math.round(hl1 * xScale * .80));
			imageParams.setMargins(0, yOffset / 2, 0, 0);
			imageParams.gravity = Gravity.TOP;
			imageParams.weight = (float) 10.05;

			// Attach image
			imageLayout.setImageDrawable(logo);
			logoPanel.addView(imageLayout, imageParams);
			// In return-check mode the logo panel is built but not shown.
			if (!program.getReturnCheckMode())
				layout.addView(logoPanel);
		}
		// add line items at the very end
		if (order != null && order.lineItems != null) {
			if (useSeats)
				addLineItemsSeats();
			else
				addLineItems();
		}
		layout.requestLayout();

		// The scroller holds the rows and the footer sits beneath it, both in mainPanel under the
		// root frame.
		screenParams.setMargins(5, 5, 5, 5);
		vertical.addView(layout, screenParams);
		vertical.setFillViewport(true);
		main.removeAllViews();
		mainPanel.removeAllViews();
		// The root frame is placed by margins at the pixel box's left and top and sized to its
		// width and height.
		screenParams = new FrameLayout.LayoutParams(viewWide, viewHigh);
		screenParams.setMargins(viewLeft, viewTop, 0, 0);
		screenParams.gravity = Gravity.TOP;

		// the footer goes under the vertical scroller
		LinearLayout.LayoutParams totalParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.1f);
		mainPanel.addView(vertical, totalParams);
		totalParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.5f);
		totalParams.weight = 0.5f;
		totalParams.gravity = Gravity.BOTTOM;

			// A new footer each refresh keeps its texts and button label in step with the current
			// order.
			footer = new FooterView(program);
			footer.setGravity(Gravity.BOTTOM);
			footer.setFocusable(false);
			mainPanel.addView(footer, totalParams);
			main.addView(mainPanel, screenParams);

		}

	/**
	 * Orders line items by their sort field, the seat number, ascending; any pair that is not two
	 * LineItems compares equal.
	 */
	class SeatSort implements Comparator {
		@Override
		public int compare(Object obj, Object obj1) {
			LineItem lineItem;
			if ((obj.getClass() == LineItem.class)
					&& (obj1.getClass() == LineItem.class)) {

				lineItem = (LineItem) obj;
				LineItem testItem = (LineItem) obj1;
				int ret = 0;
				if (lineItem.sort > testItem.sort)
					ret = 1;
				if (lineItem.sort < testItem.sort)
					ret = -1;

				return ret;
			} else {
				return 0;
			}
		}
	}

	/**
	 * Works on a clone of the order's vector so that reordering does not change the order itself.
	 */
	public void addLineItems() {
		Order order = program.currentOrder;
		Vector lineItemsc = (Vector) (order.lineItems.clone());

		lineItemsc = program.sortMasterLineItems(lineItemsc);

		int n = lineItemsc.size();
		for (int i = 0; i < n; i++) {
			LineItem item = (LineItem) (lineItemsc.get(i));
			// A row is shown unless the item is both not printed and voided.
			if ((item.doNotPrint == false)
					|| (item.doNotPrint && !item.status.equals("V"))) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						viewWide-10, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 0, 0, 0);
				final LineItemView textView = new LineItemView(program, item);
				textView.even = even;
				// Selection is by identity with the program's current line.
				if (item == (LineItem) program.getCurrentLine())
					textView.selected = true;
				even = !even;
				textView.setColor();
				// A tap edits only in short-click mode, otherwise it hides the panel when Hide is
				// set; a long press always edits.
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (shortClickEdit) {
							clearHighlights();
							((LineItemView) textView).selected = true;
							((LineItemView) textView).setColor();
							program.editLineItem(((LineItemView) textView).lineItem);
						} else if (hide) {
							main.setVisibility(View.INVISIBLE);
							program.hideOrderView();
						}
					}
				});
				textView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						clearHighlights();
						((LineItemView) textView).selected = true;
						((LineItemView) textView).setColor();
						program.editLineItem(((LineItemView) textView).lineItem);
						return true;
					}
				});
				layout.addView(textView, params);
				// Choice rows follow their line and take part in the alternating shading.
				if (item.choices != null) {
					int n2 = item.choices.size();
					for (int j = 0; j < n2; j++) {
						LineChoice choice = (LineChoice) (item.choices.get(j));
						ChoiceView choiceView = new ChoiceView(program, item,
								choice);
						choiceView.even = even;
						even = !even;
						choiceView.setColor();
						choiceView.setText("    " + choice.text, fontSize,
								typeface, Color.BLACK);
						choiceView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if (hide) {
									main.setVisibility(View.INVISIBLE);
									program.hideOrderView();
								}
							}
						});

						layout.addView(choiceView, params);
					}
				}
			}
		}
	}

	/**
	 * With items at sorts 0, 2, 2, no choices and 3 guests: Table header at 0, table item at 1,
	 * Seat 1 header at 2, Seat 2 header at 3, items at 4 and 5, then Seat 3 header at 6, so
	 * seatHeaders starts 0, 2, 3, 6.
	 */
	public void addLineItemsSeats() {
		int lastSort = 0;
		Order order = program.currentOrder;
		int headerCount = 0;
		int currentSeat = 0;
		int seatTotal = 0;
		seatHeaders = new int[100];
		for (int i = 0; i < 100; i++)
			seatHeaders[i] = -1;
		Vector lineItemsc = (Vector) (order.lineItems.clone());
		// Collections.sort is stable, so items keep their original order within a seat before
		// program.sortMasterLineItems reorders the list.
		Collections.sort(lineItemsc, new SeatSort());

		lineItemsc = program.sortMasterLineItems(lineItemsc);
		int n = lineItemsc.size();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				viewWide-10, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, 0);
		TextView header = new TextView(program);
		int color = Color.rgb(140, 190, 250);
		header.setBackgroundColor(color);
		header.setText(program.getLiteral("Table"));
		header.setTypeface(typeface);
		header.setTextSize(fontSize);
		if (program.seatNumber == 0)
			header.setTextColor(Color.YELLOW);
		else
			header.setTextColor(Color.BLACK);
		seatHeaders[0] = 0;
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				program.seatNumber = 0;
				program.viewCurrentOrder();
			}
		});
		layout.addView(header, params);

		for (int i = 0; i < n; i++) {
			LineItem item = (LineItem) (lineItemsc.get(i));
			// Counts changes of seat from the table's 0, so table items add nothing; the count
			// later raises the guest count.
			if (item.sort != lastSort) {
				seatTotal++;
				lastSort = item.sort;
			}
			// add headers for every seat up to this item's seat
			for (int j = currentSeat; j < item.sort; j++) {
				currentSeat++;
				TextView seatHdr = new TextView(program);
				if (program.seatNumber == currentSeat)
					seatHdr.setTextColor(Color.YELLOW);
				else
					seatHdr.setTextColor(Color.BLACK);
				seatHdr.setBackgroundColor(Color.CYAN);
				seatHdr.setText(program.getLiteral("Seat") + " " + currentSeat);
				seatHdr.setBackgroundColor(color);
				seatHdr.setTypeface(typeface);
				seatHdr.setTextSize(fontSize);
				// The tag carries the header's seat number for its click handler.
				seatHdr.setTag(new Integer(currentSeat));
				seatHdr.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						program.setSeat(((Integer) (view.getTag())).intValue());
						program.viewCurrentOrder();
					}
				});
				// headerCount grows by one for every row added, so it equals this header's child
				// index in layout.
				seatHeaders[currentSeat] = ++headerCount;
				layout.addView(seatHdr, params);
			}
			if ((item.doNotPrint == false)
					|| (item.doNotPrint && !item.status.equals("V"))) {
				final LineItemView textView = new LineItemView(program, item);
				textView.even = even;
				if (item == (LineItem) program.getCurrentLine())
					textView.selected = true;
				even = !even;
				textView.setColor();
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (shortClickEdit) {
							clearHighlights();
							((LineItemView) textView).selected = true;
							((LineItemView) textView).setColor();
							program.editLineItem(((LineItemView) textView).lineItem);
						} else if (hide) {
							main.setVisibility(View.INVISIBLE);
							program.hideOrderView();
						}
					}
				});
				textView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						clearHighlights();
						((LineItemView) textView).selected = true;
						((LineItemView) textView).setColor();
						program.editLineItem(((LineItemView) textView).lineItem);
						return true;
					}
				});
				layout.addView(textView, params);
				headerCount++;
				if (item.choices != null) {
					int n2 = item.choices.size();
					for (int j = 0; j < n2; j++) {
						LineChoice choice = (LineChoice) (item.choices.get(j));
						ChoiceView choiceView = new ChoiceView(program, item,
								choice);
						choiceView.even = even;
						even = !even;
						choiceView.setColor();
						int textColor = Color.BLACK;
						if(program.getReturnCheckMode())
							textColor = Color.RED;
						choiceView.setText("    " + choice.text, fontSize,
								typeface, textColor);
						choiceView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if (hide) {
									main.setVisibility(View.INVISIBLE);
									program.hideOrderView();
								}
							}
						});

						layout.addView(choiceView, params);
						headerCount++;
					}
				}
			}
		}

		// Headers are also added for empty seats up to the guest count so each seat can be picked.
		for (int j = currentSeat; j < program.currentOrder.guestCount; j++) {
			currentSeat++;
			TextView seatHdr = new TextView(program);
			seatHdr.setBackgroundColor(color);
			seatHdr.setText(program.getLiteral("Seat") + " " + currentSeat);
			seatHdr.setTypeface(typeface);
			seatHdr.setTextSize(fontSize);
			if (program.seatNumber == currentSeat)
				seatHdr.setTextColor(Color.YELLOW);
			else
				seatHdr.setTextColor(Color.BLACK);
			seatHdr.setTag(new Integer(currentSeat));
			seatHdr.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					program.setSeat(((Integer) (view.getTag())).intValue());
					program.viewCurrentOrder();
				}
			});
			seatHeaders[currentSeat] = ++headerCount;
			layout.addView(seatHdr, params);
		}
		// Changes the order itself when more seats hold items than guests recorded.
		if (program.currentOrder.guestCount < seatTotal) {
			program.currentOrder.guestCount = seatTotal;
		}
		// Marks every entry above the final row count as having no header.
		for (int i = headerCount + 1; i < 100; i++)
			seatHeaders[i] = -1;
	}

	/**
	 * Posted so the scroll runs after the new row is laid out; scrolling at once would use the old
	 * content height.
	 */
	public void scrollToBottom() {
		vertical.post(new Runnable() {
			@Override
			public void run() {
				vertical.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}

}
