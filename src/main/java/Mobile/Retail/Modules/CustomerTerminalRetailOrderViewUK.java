/*
 * Renders the current order on a customer-facing terminal as a scrolling table of rows with item
 * code, quantity, description, price, VAT code and VAT-inclusive total columns. initialize reads
 * layout, font, colour and number-format options, turns the percentage geometry into pixels,
 * attaches the root frame to the activity and then calls showCurrentOrder. showCurrentOrder clears
 * and rebuilds everything: it sizes the columns from viewWide and shows either a heading row or,
 * with no order and no pending line, a logo. addLineItems then appends one row per printable line,
 * plus rows for that line's choices and serial number. The nested row classes read the outer
 * widths, fonts, formats, showCode and useSeats when they build their children, so those fields
 * must be set before any row is created. The shared even flag alternates row shading across all
 * row types in one pass.
 */
package Mobile.Retail.Modules;

import Mobile.Android.DisplayOrderViewBase;

import QuasaLix.LineChoice;
import QuasaLix.LineItem;
import QuasaLix.Order;
import QuasaLix.User;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

import mobile.pos.AccuPOS;

/**
 * Holds the view state shared by the nested row classes; one instance owns one root frame, which
 * initialize attaches to the activity.
 */
public class CustomerTerminalRetailOrderViewUK implements DisplayOrderViewBase {
	/**
	 * Running total of price reductions, reset to zero on each addLineItems pass and built from
	 * (originalPrice - price) * quantity per line.
	 */
	double savings;

	ScrollView vertical = null;

	LinearLayout mainPanel;
	Timer timer = null;
    /**
     * When true an item-code column is laid out in the heading and in each row, and
     * showCurrentOrder picks a different set of column proportions for each value.
     */
    boolean showCode = true;
	/**
	 * Extra line appended after the order's own lines in addLineItems; when set it also suppresses
	 * the logo and makes rows draw even with no order.
	 */
	LineItem tempLine;
	/**
	 * Alternation flag for row shading; reset to false at the start of showCurrentOrder and
	 * flipped for each line and choice row.
	 */
	boolean even = false;

	/**
	 * Column title row whose children and widths mirror LineItemView, so titles line up with
	 * values; it reads the column widths, which showCurrentOrder computes before creating it.
	 */
	class HeadingView extends LinearLayout {
		TextView itemCode = null;
		TextView description = null;
		TextView total = null;
		TextView price = null;
		TextView tax = null;
		TextView quantityText = null;
		TextView originalText = null;
		DecimalFormat decimal = null;
		public boolean even = false;
		public boolean selected = false;
		LinearLayout descriptionPanel = null;
		TextView remove = null;

		public HeadingView(Context context) {
			super(context);

			setOrientation(LinearLayout.VERTICAL);

			// Create UI widgets
			descriptionPanel = new LinearLayout(program.getContext());

			itemCode = new TextView(context);
			// Titles come through program.getLiteral, so the shown text depends on the program's
			// lookup of these keys.
			itemCode.setText(program.getLiteral("Item"));
			itemCode.setTextColor(Color.BLACK);
			itemCode.setTextSize(fontSize);
			itemCode.setTypeface(typeface);
			itemCode.setEllipsize(TextUtils.TruncateAt.END);
			itemCode.setSingleLine(true);
			itemCode.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);

			description = new TextView(context);
			description.setText(program.getLiteral("Description"));
			description.setTextColor(Color.BLACK);
			description.setTextSize(fontSize);
			description.setTypeface(typeface);
			description.setEllipsize(TextUtils.TruncateAt.END);
			description.setSingleLine(true);
			description.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);

			price = new TextView(context);
			price.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
			price.setText(program.getLiteral("Price"));
			price.setTextColor(Color.BLACK);
			price.setTextSize(fontSize);
			price.setTypeface(typeface);
			price.setSingleLine();

			tax = new TextView(context);
			tax.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
			tax.setText(program.getLiteral("VAT"));
			tax.setTextColor(Color.BLACK);
			tax.setTextSize(fontSize);
			tax.setTypeface(typeface);
			tax.setSingleLine();

			total = new TextView(context);
			total.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
			total.setText(program.getLiteral("Total"));
			total.setTextColor(Color.BLACK);
			total.setTextSize(fontSize);
			total.setTypeface(typeface);
			total.setSingleLine();
			// Besides its computed width each column gets a weight: description 9, item code,
			// quantity and price 1, total 0.1 and VAT none, so leftover space goes mostly to the
			// description.
			LinearLayout.LayoutParams totalParams = new LinearLayout.LayoutParams(totalWide, LayoutParams.WRAP_CONTENT, 0.1f);
			totalParams.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(itemWide, LayoutParams.WRAP_CONTENT, 1f);
			itemParams.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
			LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(descriptionWide, LayoutParams.WRAP_CONTENT, 9f);
			descriptionParams.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
			descriptionParams.setMargins(0, 0, 0, 0);

			LinearLayout.LayoutParams quantityParams = new LinearLayout.LayoutParams(quantityWide, LayoutParams.WRAP_CONTENT, 1f);
			quantityParams.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;

			LinearLayout.LayoutParams priceParams = new LinearLayout.LayoutParams(priceWide, LayoutParams.WRAP_CONTENT, 1f);
			priceParams.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
			
			LinearLayout.LayoutParams vatParams = new LinearLayout.LayoutParams(taxWide, LayoutParams.WRAP_CONTENT);
			vatParams.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;

			// The panel is 10 pixels narrower than the view, the same reduction applied before the
			// column proportions in showCurrentOrder.
			LinearLayout.LayoutParams panelParams = new LinearLayout.LayoutParams(viewWide - 10, LayoutParams.MATCH_PARENT);
			panelParams.setMargins(0, 0, 0, 0);

			addView(descriptionPanel, panelParams);
			descriptionPanel.setPadding(2, 0, 6, 0);

			quantityText = new TextView(program.getContext());
			quantityText.setText(program.getLiteral("Qty"));
			quantityText.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
			quantityText.setTextColor(Color.BLACK);
			quantityText.setTextSize(fontSize);
			quantityText.setTypeface(typeface);
			quantityText.setEllipsize(TruncateAt.END);
			quantityText.setSingleLine(true);

			total.setPadding(2, 0, 2, 0);
			tax.setPadding(2, 0, 2, 0);
			price.setPadding(2, 0, 2, 0);
			description.setPadding(2, 0, 2, 0);
			quantityText.setPadding(2, 0, 2, 0);
			itemCode.setPadding(2, 0, 2, 0);
			// The order of these addView calls sets the column order (optional code, quantity,
			// description, price, VAT, total) and must match LineItemView and ChoiceView.
			if (showCode)
				descriptionPanel.addView(itemCode, itemParams);
			descriptionPanel.addView(quantityText, quantityParams);
			descriptionPanel.addView(description, descriptionParams);
			descriptionPanel.addView(price, priceParams);
			descriptionPanel.addView(tax, vatParams);
			descriptionPanel.addView(total, totalParams);
		};
	}; // HeadingView

    /**
     * One row per printable line item, with its texts set once in the constructor; later changes
     * to the LineItem show only after showCurrentOrder rebuilds the rows.
     */
    class LineItemView extends LinearLayout {
        TextView itemCode = null;
        TextView description = null;
        TextView total = null;
        TextView price = null;
        Button discountBtn = null;
        Button plusMinusBtn = null;
        TextView tax = null;
        TextView quantityEdit = null;
        TextView originalText = null;
        ImageView remove = null;
        public boolean even = false;
        public boolean selected = false;
        LinearLayout descriptionPanel = null;
        boolean changingPrice = false;
        public final LineItem lineItem;

        public LineItemView(Context context, LineItem a_lineItem) {
            super(context);

            setOrientation(LinearLayout.VERTICAL);

            // Create UI widgets
            descriptionPanel = new LinearLayout(program.getContext());
            lineItem = a_lineItem;

            // Item code
            itemCode = new TextView(context);
            itemCode.setText(a_lineItem.itemId);
            itemCode.setTextColor(Color.BLACK);
            itemCode.setTextSize(fontSize);
            itemCode.setTypeface(typeface);
            itemCode.setEllipsize(TruncateAt.END);
            itemCode.setSingleLine(true);
            itemCode.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

            // Item Description
            description = new TextView(context);
            description.setText(a_lineItem.itemDescription);
            description.setTextColor(Color.BLACK);
            description.setTextSize(fontSize);
            description.setTypeface(typeface);
            description.setEllipsize(TruncateAt.END);
            description.setSingleLine(true);
            description.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

            // Quantity
            quantityEdit = new TextView(program.getContext());
            // Quantity, price and total use the DecimalFormat instances built in initialize, so
            // their decimals follow the QuantityDecimals, PriceDecimals and TotalDecimals options;
            // e.g. a quantity of 3.0 shows as 3 with the default quantity pattern.
            quantityEdit.setText(quantityDecimal.format(a_lineItem.quantity));
            quantityEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            quantityEdit.setPadding(2, 0, 2, 0);
            quantityEdit.setTextColor(Color.BLACK);
            quantityEdit.setTextSize(fontSize);
            quantityEdit.setTypeface(typeface);
            quantityEdit.setEllipsize(TruncateAt.END);
            quantityEdit.setSingleLine(true);
            quantityEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);

            // Price
            price = new TextView(context);
            price.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            price.setPadding(2, 0, 0, 0);
            price.setText(priceDecimal.format(a_lineItem.price));
            // Magenta marks the price of a loyalty-redeemable line.
            if (a_lineItem.loyaltyRedeemable)
                price.setTextColor(Color.MAGENTA);
            else
                price.setTextColor(Color.BLACK);
            price.setTextSize(fontSize);
            price.setTypeface(typeface);
            price.setSingleLine();
            price.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);

            // VAT
            tax = new TextView(context);
            tax.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            // The VAT cell shows taxCode only when the tax object is present; otherwise the cell
            // stays empty.
            if (a_lineItem.tax != null)
                tax.setText(a_lineItem.taxCode);
            tax.setTextColor(Color.BLACK);
            tax.setTextSize(fontSize);
            tax.setTypeface(typeface);

            // Total
            total = new TextView(context);
            total.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            total.setPadding(0, 0, 2, 0);
            // The total cell shows the line's vatGross value, not a product of price and quantity
            // computed here.
            total.setText(totalDecimal.format(a_lineItem.vatGross));
            total.setTextColor(Color.BLACK);
            total.setTextSize(fontSize);
            total.setTypeface(typeface);
            total.setSingleLine();
            total.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);

            // Layout View
            LinearLayout.LayoutParams totalParams = new LinearLayout.LayoutParams(totalWide, LayoutParams.WRAP_CONTENT, 0.1f);
            totalParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            totalParams.setMargins(0, 0, 0, 0);

            LinearLayout.LayoutParams itemCodeParams = new LinearLayout.LayoutParams(itemWide, LayoutParams.WRAP_CONTENT, 1f);
            itemCodeParams.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
            itemCodeParams.setMargins(0, 0, 0, 0);

            LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(descriptionWide, LayoutParams.WRAP_CONTENT, 9f);
            descriptionParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            descriptionParams.setMargins(0, 0, 0, 0);

            LinearLayout.LayoutParams quantityParams = new LinearLayout.LayoutParams(quantityWide, LayoutParams.WRAP_CONTENT, 1f);
            quantityParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            quantityParams.setMargins(0, 0, 0, 0);

            LinearLayout.LayoutParams priceParams = new LinearLayout.LayoutParams(priceWide, LayoutParams.WRAP_CONTENT, 1f);
            priceParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            priceParams.setMargins(0, 0, 0, 0);
            
            LinearLayout.LayoutParams taxParams = new LinearLayout.LayoutParams(taxWide, LayoutParams.WRAP_CONTENT);
            taxParams.setMargins(0, 0, 0, 0);
            taxParams.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;

            LinearLayout.LayoutParams tx = new LinearLayout.LayoutParams(taxWide, LayoutParams.WRAP_CONTENT);
            tx.setMargins(0, 0, 0, 0);
            tx.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
            
            setPadding(0, 0, 0, 0);

            LinearLayout.LayoutParams panelParams = new LinearLayout.LayoutParams(viewWide - 10, LayoutParams.MATCH_PARENT, 9f);
            panelParams.setMargins(0, 0, 0, 0);

            addView(descriptionPanel, panelParams);
            // The VAT text sits in its own centring container so it stays centred inside the
            // taxWide cell.
            LinearLayout layout = new LinearLayout(program.getContext());
            layout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            layout.addView(tax, taxParams);
            descriptionPanel.setPadding(2, 2, 2, 2);
            itemCode.setPadding(2, 2, 2, 2);
            if (showCode)
                descriptionPanel.addView(itemCode, itemCodeParams);
            quantityEdit.setPadding(2, 2, 2, 2);
            descriptionPanel.addView(quantityEdit, quantityParams);
            description.setPadding(2, 2, 2, 2);
            descriptionPanel.addView(description, descriptionParams);
            price.setPadding(2, 2, 2, 2);
            descriptionPanel.addView(price, priceParams);
            tax.setPadding(2, 2, 2, 2);
            descriptionPanel.addView(layout, tx);
            total.setPadding(2, 2, 2, 2);
            descriptionPanel.addView(total, totalParams);

        }

        /**
         * A selected row (the program's current line) is yellow; in seat mode every other row is
         * white, otherwise even rows are light grey and odd rows white.
         */
        public void setColor() {
            if (selected) {
                setBackgroundColor(Color.YELLOW);
                return;
            }
            if (useSeats)
                setBackgroundColor(Color.WHITE);
            else {
                if (even)
                    setBackgroundColor(Color.LTGRAY);
                else
                    setBackgroundColor(Color.WHITE);
            }
            if (selected)
                setBackgroundColor(Color.YELLOW);
        }
    }
    ; // LineItemView


    /**
     * Indented row for one choice of a line; blank item-code and quantity cells and a filler
     * spanning the price, VAT and total widths keep the choice text under the description column.
     */
    class ChoiceView extends LinearLayout {
        public LineChoice choice = null;
        public LineItem lineItem = null;
        public boolean even = false;
        TextView description = null;
        TextView itemCode = null;
        TextView quantity = null;
        TextView filler = null;

        public ChoiceView(Context context, LineItem a_lineItem, LineChoice a_choice) {
            super(context);

            // Create UI widgets
            itemCode = new TextView(context);
            quantity = new TextView(context);
            description = new TextView(context);
            filler = new TextView(context);
            lineItem = a_lineItem;
            choice = a_choice;
        }

		/**
		 * Adds the children on each call, so it runs once per view; before it runs the view has no
		 * children.
		 */
		public void setText(String text, int fontSize, Typeface typeface, int color) {

			LinearLayout.LayoutParams itemCodeParams = new LinearLayout.LayoutParams(itemWide, LayoutParams.WRAP_CONTENT, 1f);
			itemCodeParams.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
			itemCodeParams.setMargins(0, 0, 0, 0);

			LinearLayout.LayoutParams quantityParams = new LinearLayout.LayoutParams(quantityWide, LayoutParams.WRAP_CONTENT, 1f);
			quantityParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			quantityParams.setMargins(0, 0, 0, 0);

			// Filler width is the sum of the three right-hand column widths, e.g. 69 + 27 + 58 =
			// 154 pixels for a 540-pixel view with item codes shown.
			LinearLayout.LayoutParams fillerParams = new LinearLayout.LayoutParams(priceWide + taxWide + totalWide, LayoutParams.WRAP_CONTENT, 1f);
			fillerParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			fillerParams.setMargins(0, 0, 0, 0);
			
			LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(descriptionWide, LayoutParams.WRAP_CONTENT, 1f);
			descriptionParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

			itemCode.setText(" ");
			quantity.setText(" ");
			filler.setText(" ");
			itemCode.setPadding(2, 2, 2, 2);
			quantity.setPadding(2, 2, 2, 2);
			filler.setPadding(2, 2, 2, 2);

			description.setText(text);
			description.setTypeface(typeface);
			description.setTextSize(fontSize);
			description.setTextColor(color);
			description.setPadding(2, 2, 2, 2);
            if (showCode)
                addView(itemCode, itemCodeParams);
			addView(quantity, quantityParams);
			addView(description, descriptionParams);
			addView(filler, fillerParams);
		}

		/**
		 * Background follows the shared alternation, like an unselected line row outside seat
		 * mode.
		 */
		public void setColor() {
			if (even)
				setBackgroundColor(Color.LTGRAY);
			else
				setBackgroundColor(Color.WHITE);
		}
	}; // ChoiceView

	/**
	 * Free-text row under a line item, used here for the serial number, with the text inset 20
	 * pixels from the left.
	 */
	class DisplayLineView extends LinearLayout {
		public LineItem lineItem = null;
		public boolean even = false;
		TextView textDisplay = null;

		public DisplayLineView(Context context, LineItem a_lineItem) {
			super(context);

			// Create UI widgets
			textDisplay = new TextView(context);
			lineItem = a_lineItem;
		}

		/**
		 * Adds its single child on each call, so it is called once after construction.
		 */
		public void setText(String text, int fontSize, Typeface typeface, int color) {

			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			textParams.weight = 1.5f;
			textParams.setMargins(0, 0, 0, 0);

			addView(textDisplay, textParams);

			textDisplay.setText(text);
			textDisplay.setTypeface(typeface);
			textDisplay.setTextSize(fontSize);
			textDisplay.setTextColor(color);
			textDisplay.setPadding(20, 0, 0, 0);
		}

		public void setColor() {
			if (even)
				setBackgroundColor(Color.LTGRAY);
			else
				setBackgroundColor(Color.WHITE);
		}
	}; // DisplayLineView

	/**
	 * Vertical stack of grey summary strips on the fadebar drawable: a discount strip when the
	 * order discount is non-zero, then a server, table and seat strip.
	 */
	class FooterView extends LinearLayout {
		public FooterView(Context context) {
			super(context);
			setOrientation(LinearLayout.VERTICAL);
			// Looks up the drawable by name at run time; getIdentifier returns 0 when no resource
			// of that name exists.
			int resid = CustomerTerminalRetailOrderViewUK.this.program.getActivity().getResources().getIdentifier("fadebar", "drawable",
			        CustomerTerminalRetailOrderViewUK.this.program.getActivity().getPackageName());

			DecimalFormat decimal = new DecimalFormat("####0.00;-####0.00");

			TextView discountText = new TextView(context);
			discountText.setTextColor(Color.GRAY);
			discountText.setTypeface(typeface);
			discountText.setTextSize(smallFontSize);
			discountText.setPadding(10, 2, 2, 2);
			if (program.currentOrder != null)
				discountText.setText(program.getLiteral("Discount:") + " " + decimal.format(program.currentOrder.discountAmount));
			discountText.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
			discountText.setBackgroundResource(resid);
			LinearLayout.LayoutParams discountParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			discountParams.weight = 1;
			discountParams.gravity = Gravity.TOP;
			// The discount strip is added only when the amount differs from zero by more than
			// 0.0001, so rounding residue such as 0.00004 is not shown.
			if (program.currentOrder != null)
				if (program.currentOrder.discountAmount < -0.0001 || program.currentOrder.discountAmount > 0.0001)
					addView(discountText, discountParams);

			// Add label for user
			TextView userLabel = new TextView(context);
			userLabel.setTextColor(Color.GRAY);
			userLabel.setTypeface(typeface);
			userLabel.setTextSize(smallFontSize);
			userLabel.setPadding(10, 2, 2, 2);
			User user = program.getCurrentUser();
			String userId = "";
			if (program.currentOrder != null)
				userId = program.currentOrder.user;
			// The user id stored on the order is used; when it is empty, which includes the case
			// of no order, the current user's id replaces it.
			if (userId != null && userId.length() == 0 && user != null)
				userId = user.id;
			String seatNumber = "";
			// Seat text appears only for a positive seat number.
			if (program.seatNumber > 0)
				seatNumber = program.getLiteral("Seat:") + " " + String.valueOf(program.seatNumber);

			String tableNumber = "";
			// Without a table on the order the label reads Table: NONE.
			if (program.currentOrder != null && program.currentOrder.table != null && program.currentOrder.table.length() != 0) {
				tableNumber = program.getLiteral("Table:") + " " + program.currentOrder.table + " ";
			} else {
				tableNumber = program.getLiteral("Table:") + " " + "NONE" + " ";
			}

			userLabel.setText(program.getLiteral("Server:") + " " + userId + " " + tableNumber + seatNumber);
			userLabel.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
			userLabel.setBackgroundResource(resid);
			LinearLayout.LayoutParams userParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			userParams.weight = 1;
			userParams.gravity = Gravity.TOP;
			addView(userLabel, userParams);
		}
	};


	/**
	 * Orders line items by ascending sort value; if either argument is not exactly of class
	 * LineItem (a subclass instance counts as not) the two compare equal.
	 */
	class SeatSort implements Comparator {

		public int compare(Object item1, Object item2) {
			int returnValue = 0;
			if (item1.getClass() == LineItem.class && item2.getClass() == LineItem.class) {
				if (((LineItem) item1).sort > ((LineItem) item2).sort)
					returnValue = 1;
				if (((LineItem) item1).sort < ((LineItem) item2).sort)
					returnValue = -1;
			}
			return returnValue;
		}
	}; // SeatSort

	/**
	 * Root frame added to the activity's content view; mainPanel is positioned inside it.
	 */
	FrameLayout main = null;
	/**
	 * Vertical list of rows placed inside the scroll view; every row builder appends to it.
	 */
	LinearLayout layout = null;

	LinearLayout logoPanel = null;
	/**
	 * Top, left, width and height are percentages of the display taken from the options and turned
	 * into pixels in initialize.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;

	/**
	 * Pixel geometry of the view, derived in initialize and shifted by setTotalViewHeight.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	/**
	 * Values of viewHigh and viewTop at initialize time, kept so setTotalViewHeight can offset
	 * from them or restore them.
	 */
	int saveHigh = 0;
	int saveTop = 0;

	/**
	 * Column widths in pixels, recomputed by showCurrentOrder from viewWide on each call.
	 */
	int quantityWide = 0;
	int itemWide = 0;
	int descriptionWide = 0;
	int priceWide = 0;
	int taxWide = 0;
	int totalWide = 0;

	boolean portrait = true;
	int fontSize = 20;
	float smallFontSize = 12f;
	boolean shortClickEdit = false;
	int background = 0;
	boolean useSeats = false;
	boolean hide = false;

	int[] seatHeaders = null;
	AccuPOS program;
	android.graphics.drawable.BitmapDrawable logo = null;
	Typeface typeface = null;

	FooterView footer = null;
	HeadingView headingView = null;
	DecimalFormat totalDecimal = null;
	DecimalFormat priceDecimal = null;
	DecimalFormat quantityDecimal = null;
	/**
	 * Default DecimalFormat patterns: two decimals for price and total, none for quantity, each
	 * with its own negative subpattern carrying the minus sign.
	 */
	String priceFormat = "####0.00;-####0.00";
	String quantityFormat = "####0;-####0";
	String totalFormat = "####0.00;-####0.00";
	double previousPrice = 0;

	LineItem currentLineItem = null;
	TextView currentPriceField = null;
	LineItem previousLineItem = null;
	TextView previousPriceField = null;

	/**
	 * Stores the program only; initialize must run before any display method, since it creates the
	 * views and handler those methods use.
	 */
	public CustomerTerminalRetailOrderViewUK(AccuPOS a_program) {
		program = a_program;
	}

    /**
     * Builds rows from a copy of the order's lines plus tempLine, so appending tempLine does not
     * touch the order's own list. Each visible line adds a LineItemView, then one ChoiceView per
     * choice, then a serial-number row when one is set.
     */
    public void addLineItems() {
        savings = 0;

        Vector<LineItem> lineItemVector = null;
        if (program.currentOrder != null) {
            lineItemVector = new Vector<>(program.currentOrder.lineItems);
        }

        if (tempLine != null) {
            if (lineItemVector == null)
                lineItemVector = new Vector<>();
            lineItemVector.add(tempLine);
        }

        int elements = lineItemVector.size();

        final LinearLayout.LayoutParams simpleViewParams = new LinearLayout.LayoutParams(viewWide, LayoutParams.WRAP_CONTENT);
        simpleViewParams.rightMargin = 0;
        simpleViewParams.leftMargin = 0;
        simpleViewParams.topMargin = 0;
        simpleViewParams.bottomMargin = 0;

        for (int index = 0; index < elements; index++) {
            final LineItem lineItem = lineItemVector.get(index);
            // Savings counts every line, doNotPrint ones included; e.g. original price 5.00, price
            // 4.00 and quantity 3 add 3.00.
            savings = savings + ((lineItem.originalPrice - lineItem.price) * lineItem.quantity);
            // Lines flagged doNotPrint add to savings but get no rows.
            if (!lineItem.doNotPrint) {
                LineItemView lineItemView = new LineItemView(program, lineItem);
                lineItemView.setPadding(0, 0, 0, 0);
                lineItemView.even = even;
                // Identity comparison: only the exact object the program holds as its current line
                // is highlighted.
                if (lineItem == program.getCurrentLine())
                    lineItemView.selected = true;
                even = !even;
                lineItemView.setColor();
                lineItemView.setFocusable(true);
                layout.addView(lineItemView, simpleViewParams);
                // Requested after each line so the newest row is scrolled into view once the
                // queued message is handled.
                scrollToBottom();

                if (lineItem.choices != null) {
                    int choices = lineItem.choices.size();
                    for (int choiceIndex = 0; choiceIndex < choices; choiceIndex++) {
                        LineChoice choice = (LineChoice) lineItem.choices.get(choiceIndex);
                        ChoiceView choiceView = new ChoiceView(program, lineItem, choice);
                        choiceView.even = even;
                        even = !even;
                        choiceView.setColor();
                        // Four leading spaces indent the choice text within the description
                        // column.
                        choiceView.setText("    " + choice.text, fontSize, typeface, Color.BLACK);
                        layout.addView(choiceView, simpleViewParams);

                    }
                }
                if (lineItem.serialNumber != null && !lineItem.serialNumber.isEmpty()) {
                    DisplayLineView displayLineView = new DisplayLineView(program, lineItem);
                    displayLineView.setText("    " + program.getLiteral("Serial") + " #: " + lineItem.serialNumber, fontSize, typeface, Color.BLACK);
                    // Uses the inverse of even, which after the preceding flips equals the shade
                    // of the row just added, so the serial row matches that row; even itself is
                    // not flipped here.
                    displayLineView.even = !even;
                    displayLineView.setColor();
                    displayLineView.setPadding(0, 0, 0, 0);
                    layout.addView(displayLineView, simpleViewParams);
                }
            }
        }
	}; // addLineItems

	/**
	 * Seat mode draws the same rows; in this code the seat difference is only the white background
	 * chosen by LineItemView.setColor.
	 */
	public void addLineItemsSeats() {
		addLineItems();

	}; // addLineItemsSeats

	/**
	 * Rebuilds the whole view from the program's current order; it can be called repeatedly
	 * because it first clears main, mainPanel, the scroll view and the row list.
	 */
	public void showCurrentOrder() {
		// A fresh 100-entry seat header array is allocated on each call.
		seatHeaders = new int[100];
		// The logo is loaded once from a fixed logo.png path on external storage and then cached
		// in logo.
		if (logo == null) {
			String fileName;
			String path = Environment.getExternalStorageDirectory().toString();
			fileName = path + "/AccuPOS/logo.png";
			logo = new BitmapDrawable(program.getResources(), fileName);
		}

		if (program == null)
			return;
        if (portrait)
            program.setPortrait();
        else
            program.setLandscape();

        // addLineItems only appends, so old rows must be removed first.
        if (layout != null) {
            layout.removeAllViews();
        }
        even = false;

        final Order order = program.currentOrder;

        if (showCode) {
            // Proportions sum to 1.00 of viewWide - 10; e.g. viewWide 540 gives 530 split as
            // quantity 74, item 90, description 212, price 69, VAT 27 (26.5 rounds up) and total
            // 58.
            quantityWide = (int) Math.round((viewWide - 10) * 0.140d);
            itemWide = (int) Math.round((viewWide - 10) * 0.170d);
            descriptionWide = (int) Math.round((viewWide - 10) * 0.400d);
            priceWide = (int) Math.round((viewWide - 10) * 0.130d);
            taxWide = (int) Math.round((viewWide - 10) * 0.050d);
            totalWide = (int) Math.round((viewWide - 10) * 0.110d);
        } else {
            // Without item codes the same space is split 0.21, 0.47, 0.16, 0.06 and 0.10; for 530
            // pixels that is 111, 249, 85, 32 and 53.
            quantityWide = (int) Math.round((viewWide - 10) * 0.210d);
            itemWide = 0;
            descriptionWide = (int) Math.round((viewWide - 10) * 0.470d);
            priceWide = (int) Math.round((viewWide - 10) * 0.160d);
            taxWide = (int) Math.round((viewWide - 10) * 0.060d);
            totalWide = (int) Math.round((viewWide - 10) * 0.100d);
        }

        final FrameLayout.LayoutParams horizontalParams = new FrameLayout.LayoutParams(viewWide, LayoutParams.MATCH_PARENT);
        final LinearLayout.LayoutParams innerLayoutParams = new LinearLayout.LayoutParams(viewWide - 10, LayoutParams.WRAP_CONTENT);
        innerLayoutParams.rightMargin = 0;
        innerLayoutParams.leftMargin = 0;

        // The scroll view is created once and then reused; clearing it also detaches layout so
        // layout can be added again at the end.
        if (vertical != null)
            vertical.removeAllViews();
        else {
            vertical = new ScrollView(program);
            vertical.setBackgroundColor(background);
            vertical.setFocusable(false);
        }
        vertical.setBackgroundColor(background);

        main.removeAllViews();
        mainPanel.removeAllViews();
        // Places the panel at viewLeft and viewTop with a size of viewWide by viewHigh; changes
        // made by setTotalViewHeight take effect here.
        final FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(viewWide, viewHigh);
        mainParams.setMargins(viewLeft, viewTop, 0, 0);
        mainParams.gravity = Gravity.TOP;

        final LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f);

        main.addView(mainPanel, mainParams);

        LinearLayout.LayoutParams headingParams = new LinearLayout.LayoutParams(viewWide - 10, LayoutParams.WRAP_CONTENT, 0.1f);
        headingParams.gravity = Gravity.TOP;
        headingParams.setMargins(5, 0, 5, 5);

        if (order != null && order.lineItems != null) {
            order.lineItems.size();
        }

        // With no order and no pending line, the logo replaces the heading and fills the scroll
        // content.
        if ((order == null) && (logo != null) && (tempLine == null)) {
            final int lWidth = logo.getIntrinsicWidth();
            final int lHeight = logo.getIntrinsicHeight();
            // The scale is the smaller of the width and height ratios so the logo fits both; e.g.
            // a 540x800 view and 200x100 logo give ratios 2.7 and 8, so 2.7 is used, the image box
            // is 432 by 216 and the top margin is 3 / 2 = 1.
            float percentX = viewWide;
            percentX = percentX / lWidth;
            float percentY = viewHigh;
            percentY = percentY / lHeight;
            if (percentY < percentX)
                percentX = percentY;
            logoPanel = new LinearLayout(program.getContext());
            final ImageView logoImage = new ImageView(program.getContext());
            logoImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            final double lHeight1 = lHeight * percentX;
            final int margin = (int) Math.round(lHeight1 * 0.01);
            final LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams((int) Math.round(lWidth * percentX * 0.8),
                    (int) Math.round(lHeight1 * 0.8));
            logoParams.setMargins(0, margin / 2, 0, 0);
            logoParams.gravity = Gravity.CENTER;
            logoParams.weight = 10.05f;
            logoImage.setImageDrawable(logo);
            logoPanel.addView(logoImage, logoParams);
            final LinearLayout.LayoutParams panelParams = new LinearLayout.LayoutParams(viewWide, viewHigh);
            layout.addView(logoPanel, panelParams);
        } else {
            mainPanel.addView(new HeadingView(program.getContext()), headingParams);
        }
        mainPanel.addView(vertical, linearParams);

        // Precedence groups this as (order with a line list) or a pending tempLine, so a pending
        // line is drawn even without an order.
        if (order != null && order.lineItems != null || tempLine != null) {
            if (useSeats) {
                addLineItemsSeats();
            } else {
                addLineItems();
            }
        }
        layout.requestLayout();
        horizontalParams.setMargins(0, 0, 0, 0);
        layout.setPadding(0, 0, 0, 0);
        vertical.addView(layout, horizontalParams);
        // Fill-viewport stretches the row list to at least the scroll view's height, so the logo
        // panel or a short list fills the area.
        vertical.setFillViewport(true);
	}; // showCurrentOrder

	Handler messageHandler = null;
	public static final int MSG_SCROLL_TO_BOTTOM = 1;

	/**
	 * Posts a message instead of scrolling at once, so the scroll happens after the current pass
	 * has added its rows; it does nothing while the list is empty.
	 */
	public void scrollToBottom() {
		if (layout == null || layout.getChildCount() <= 0)
			return;
		messageHandler.sendEmptyMessage(MSG_SCROLL_TO_BOTTOM);

	}; // scrollToBottom

	/**
	 * Makes the root frame visible and raises it above its sibling views.
	 */
	public void bringToFront() {
		main.setVisibility(View.VISIBLE);
		main.bringToFront();
	};

	/**
	 * Reads the option table, creates the root views, handler and number formats, computes pixel
	 * geometry and draws the first view of the order.
	 */
	public void initialize(Hashtable options) {

		main = new FrameLayout(program);
		layout = new LinearLayout(program);

		mainPanel = new LinearLayout(program);
		mainPanel.setOrientation(LinearLayout.VERTICAL);
		layout.setOrientation(LinearLayout.VERTICAL);

		// Back key-downs return false so the default back handling still runs; other key-downs go
		// to the activity and are consumed; key-ups are not handled.
		layout.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				String text = event.toString();
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK)
						return false;
					else {
						CustomerTerminalRetailOrderViewUK.this.program.getActivity().onKeyDown(keyCode, event);
						return true;
					} // keyCode BACK
				} // key down
				else
					return false;
			}; // onKey
		}); // setOnKeyListener

		// Created on the calling thread, so scroll messages run on that thread's looper;
		// scrollToBottom depends on this handler existing.
		messageHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == MSG_SCROLL_TO_BOTTOM && vertical != null)
					vertical.fullScroll(View.FOCUS_DOWN);
			};
		}; // messageHandler

		// Positions are percentages of the display; e.g. Width 50 on a 1080-pixel-wide display
		// gives a 540-pixel view.
		if (options != null) {
			String value = (String) options.get("Top");
			if (value != null && value.length() > 0)
				top = Integer.parseInt(value);
			value = (String) options.get("Left");
			if (value != null && value.length() > 0)
				left = Integer.parseInt(value);
			value = (String) options.get("Width");
			if (value != null && value.length() > 0)
				width = Integer.parseInt(value);
			value = (String) options.get("Height");
			if (value != null && value.length() > 0)
				height = Integer.parseInt(value);
			value = (String) options.get("FontSize");

			if (value != null && value.length() > 0)
				fontSize = Integer.parseInt(value);

			value = (String) options.get("Orientation");
			if (value != null && value.compareToIgnoreCase("Landscape") == 0)
				portrait = false;

			// An unparsable colour resets background and both panels to 0, which as a colour int
			// is fully transparent.
			value = (String) options.get("BackgroundColor");
			if (value != null && value.length() > 0) {
				try {
					background = Color.parseColor(value);
					layout.setBackgroundColor(Color.parseColor(value));
					mainPanel.setBackgroundColor(Color.parseColor(value));
				} catch (Exception e) {
					background = 0;
					layout.setBackgroundColor(0);
					mainPanel.setBackgroundColor(0);
				}
			}
			value = (String) options.get("ShortClickEdit");
			// Only the text true, in any case, turns these flags on; other values leave them at
			// their defaults.
			if (value != null && value.length() > 0 && value.equalsIgnoreCase("true"))
				shortClickEdit = true;
			value = (String) options.get("Hide");
			if (value != null && value.length() > 0 && value.equalsIgnoreCase("true"))
				hide = true;
			value = (String) options.get("Seats");
			if (value != null && value.length() > 0 && value.equalsIgnoreCase("true"))
				useSeats = true;

			String fontName = (String) options.get("FontName");
			int fontStyle = 0;

			// Underscores in the option value stand for spaces; with no name the system arial
			// family is used.
			if (fontName != null && fontName.length() > 0)
				fontName = fontName.replaceAll("_", " ");
			else
				fontName = "android:arial";

			String styleName = (String) options.get("FontStyle");
			// FontLargeSize is read after FontSize, so it wins when both are set; a non-numeric
			// value resets the size to 20.
			value = (String) options.get("FontLargeSize");
			if (value != null && value.length() > 0)

				try {
					fontSize = Integer.parseInt(value);
				} catch (NumberFormatException ex) {
					fontSize = 20;
				}

			value = (String) options.get("FontSmallSize");
			if (value != null && value.length() > 0)
				try {
					smallFontSize = Integer.parseInt(value);
				} catch (NumberFormatException ex) {
					smallFontSize = 12f;
				}

			// Style names must match whole, ignoring case; anything else, a missing style
			// included, leaves the normal style 0.
			if (styleName == null)
				styleName = "Plain";
			if (styleName.compareToIgnoreCase("BOLD") == 0)
				fontStyle = Typeface.BOLD;
			if (styleName.compareToIgnoreCase("ITALIC") == 0)
				fontStyle = Typeface.ITALIC;
			if (styleName.compareToIgnoreCase("BOLDITALIC") == 0)
				fontStyle = Typeface.BOLD_ITALIC;

			// An android: prefix selects a system family by the rest of the name; otherwise the
			// lower-cased name plus .ttf is loaded from assets, and a failure shows a toast and
			// leaves typeface null.
			if (fontName.toLowerCase().contains("android:")) {
				fontName = fontName.substring("android:".length());
				typeface = Typeface.create(fontName, fontStyle);
			} else {
				fontName += ".ttf";
				try {
					typeface = Typeface.createFromAsset(program.getAssets(), fontName.toLowerCase());
				} catch (Exception ex) {
					Toast.makeText(program, "Font " + fontName + " doesn't exist for this app", Toast.LENGTH_LONG).show();
				}
			}

			// Only the values 0 to 4 choose a pattern; any other value keeps the current pattern.
			value = (String) options.get("PriceDecimals");
			if (value != null) {
				if (value.equalsIgnoreCase("0"))
					priceFormat = "####0;-####0";
				if (value.equalsIgnoreCase("1"))
					priceFormat = "####0.0;-####0.0";
				if (value.equalsIgnoreCase("2"))
					priceFormat = "####0.00;-####0.00";
				if (value.equalsIgnoreCase("3"))
					priceFormat = "####0.000;-####0.000";
				if (value.equalsIgnoreCase("4"))
					priceFormat = "####0.0000;-####0.0000";
			}

			value = (String) options.get("QuantityDecimals");
			if (value != null) {
				if (value.equalsIgnoreCase("0"))
					quantityFormat = "####0;-####0";
				if (value.equalsIgnoreCase("1"))
					quantityFormat = "####0.0;-####0.0";
				if (value.equalsIgnoreCase("2"))
					quantityFormat = "####0.00;-####0.00";
				if (value.equalsIgnoreCase("3"))
					quantityFormat = "####0.000;-####0.000";
				if (value.equalsIgnoreCase("4"))
					quantityFormat = "####0.0000;-####0.0000";
			}

			value = (String) options.get("TotalDecimals");
			if (value != null) {
				if (value.equalsIgnoreCase("0"))
					totalFormat = "####0;-####0";
				if (value.equalsIgnoreCase("1"))
					totalFormat = "####0.0;-####0.0";
				if (value.equalsIgnoreCase("2"))
					totalFormat = "####0.00;-####0.00";
				if (value.equalsIgnoreCase("3"))
					totalFormat = "####0.000;-####0.000";
				if (value.equalsIgnoreCase("4"))
					totalFormat = "####0.0000;-####0.0000";
			}

            // Any non-empty value other than true, ignoring case, hides the item-code column.
            value = (String) options.get("ShowItemId");
            if (value != null && !value.isEmpty()) {
                showCode = value.equalsIgnoreCase("True");
            }

			// The formats are built after all three decimal options are read so each reflects its
			// option.
			priceDecimal = new DecimalFormat(priceFormat);
			totalDecimal = new DecimalFormat(totalFormat);
			quantityDecimal = new DecimalFormat(quantityFormat);

			FrameLayout.LayoutParams parameters = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			// Attaches the root frame to the activity, filling its content area.
			program.addContentView(main, parameters);
		}

		int displayWide = program.getResources().getDisplayMetrics().widthPixels;
		int displayHigh = program.getResources().getDisplayMetrics().heightPixels;

		// handle screens with orientation independent on mobile device
		if (portrait && displayWide > displayHigh) {
			displayWide = program.getResources().getDisplayMetrics().heightPixels;
			displayHigh = program.getResources().getDisplayMetrics().widthPixels;
		}

		if (!portrait && displayWide < displayHigh) {
			displayWide = program.getResources().getDisplayMetrics().heightPixels;
			displayHigh = program.getResources().getDisplayMetrics().widthPixels;
		}

		int tempWidth = Math.round(width * displayWide / 100);
		int tempHeight = Math.round(height * displayHigh / 100);
		// Integer arithmetic truncates before the rounding; e.g. width 33 on 1080 pixels gives
		// 35640 / 100 = 356.
		viewWide = Math.round(width * displayWide / 100);
		viewHigh = Math.round(height * displayHigh / 100);
		viewTop = Math.round(displayHigh * top / 100);
		viewLeft = Math.round(displayWide * left / 100);

		saveHigh = viewHigh;
		saveTop = viewTop;
		// Draws at once, so the current order or the logo shows as soon as setup ends.
		showCurrentOrder();

	}; // initialize

	/**
	 * Empty body: calling this changes nothing in this view.
	 */
	public void setPrice(double value) {

	}; // setPrice

	public void setQuantity(double value) {

	}; // setQuantity

	public void changeCurrentPrice() {

	}

	public void continueEditing() {

	}; // continueEditing

	public void addLine(LineItem lineItem) {

	}

	public void resetPreviousPrice() {

	}

	public void clearHighlights() {
	}

	public void setTax() {
	}

	/**
	 * Removes the choice through the program and then asks the program to show the order again.
	 */
	public void removeChoice(LineItem lineItem, LineChoice choice) {
		program.removeChoice(lineItem, choice);
		program.viewCurrentOrder();
	}; // removeChoice

	public void tabActivated(boolean select) {

	}

	public void tabClicked() {

	}

	public void editItemDescription() {
		;
	}

	public void clearTempLine() {

	}

	/**
	 * Reserves totalHeight pixels at the top of the saved area; e.g. saveTop 100, saveHigh 800 and
	 * totalHeight 150 give viewTop 251 and viewHigh 650. Zero or a negative value restores the
	 * saved values, and showCurrentOrder applies them.
	 */
	public void setTotalViewHeight(int totalHeight) {
		if (totalHeight > 0) {
			viewTop = saveTop + totalHeight + 1;
			viewHigh = saveHigh - totalHeight;
		} else {
			viewHigh = saveHigh;
			viewTop = saveTop;
		}
	}
}
