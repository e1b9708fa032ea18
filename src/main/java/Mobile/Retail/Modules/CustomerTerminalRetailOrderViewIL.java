/*
 * Shows the current order on an Android customer display. initialize reads the settings table,
 * builds the container views and a scroll handler, and turns percentage settings into pixel
 * geometry. It then calls showCurrentOrder, which rebuilds everything. When there is no order or
 * temp line, showCurrentOrder shows a scaled logo. Otherwise it shows a heading row and one row
 * per line item, with extra rows for choices and serial numbers. The inner row views read the
 * outer column widths, fonts and showCode flag when they are constructed, so showCurrentOrder must
 * set the widths before any row is built.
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
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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
 * Inner views are non-static, so every row reads this instance's fontSize, typeface, formatters
 * and column widths at the moment it is created.
 */
public class CustomerTerminalRetailOrderViewIL implements DisplayOrderViewBase  {
	/**
	 * Created on the first showCurrentOrder and reused after that. The scroll message handler
	 * scrolls this view.
	 */
	ScrollView vertical = null;				

	/**
	 * Root frame that initialize adds to the activity content. It holds mainPanel, placed by the
	 * viewLeft and viewTop margins.
	 */
	FrameLayout main = null;
	/**
	 * Vertical list of row views inside the scroll view. It is emptied and refilled on every
	 * showCurrentOrder, and it also receives key events.
	 */
	LinearLayout layout = null;
	LinearLayout mainPanel = null;
	Timer timer = null;
	AccuPOS program;
	boolean showCode = true;
	
	/**
	 * top, left, width and height are percentages of the screen taken from settings; initialize
	 * converts them to pixels.
	 */
	int top=0;
	int left=0;
	int width=0;
	int height=0;
	int viewWide=0;
	int viewHigh=0;
	int viewTop=0;
	int viewLeft=0;
	
	/**
	 * Base top and height kept so setTotalViewHeight can shrink the view and later restore it.
	 */
	int saveHigh=0;
	int saveTop=0;
	
	/**
	 * Pixel column widths set in showCurrentOrder from viewWide-10. They are read when the
	 * heading, line and choice rows are constructed.
	 */
	int quantityWide = 0;
	int itemWide = 0;
	int descriptionWide = 0;
	int priceWide = 0;
	int taxWide = 0;
	int totalWide = 0;
	boolean portrait = true;
	
	int fontSize = 20;
	float smallFontSize = 12.0f;
	Typeface typeface = null;
	FooterView footer = null;
	/**
	 * Toggled as rows are added to alternate the shading. showCurrentOrder resets it to false
	 * before each rebuild.
	 */
	boolean even = false;
	BitmapDrawable logo = null;
	LinearLayout logoPanel = null;
	boolean shortClickEdit = false;
	
	int background = Color.TRANSPARENT;
	boolean useSeats = false;
	public static final int MSG_SCROLL_TO_BOTTOM = 1;
	int [] seatHeaders = null;
	
	boolean hide = false;
	/**
	 * Recomputed by addLineItems as the sum of (originalPrice - price) * quantity. For example,
	 * original 5.00, price 4.00 and quantity 3 add 3.00.
	 */
	double savings = 0.0;
	/**
	 * When non-null, this line is shown after the order's lines, and the heading is shown instead
	 * of the logo.
	 */
	LineItem tempLine = null;
	public CustomerTerminalRetailOrderViewIL( AccuPOS program ) {
		super();
		
		this.program = program;		
	}
	
	HeadingView headingView = null;
	/**
	 * Column title row. Children are added in the order total, price, description, quantity, then
	 * the optional item code, the same order LineItemView uses, so titles sit over their columns.
	 * Titles come from program.getLiteral.
	 */
	class HeadingView extends LinearLayout {
		TextView itemCode = null;
		TextView description = null;
		TextView total = null;
		TextView price = null;
		TextView quantityText = null;
		TextView originalText = null;
		DecimalFormat decimal = null;
		public boolean even = false;
		public boolean selected = false;
		LinearLayout descriptionPanel = null;
		TextView remove = null;
		
		public HeadingView( Context context ) {
			super( context );
			this.setOrientation( LinearLayout.VERTICAL );
			descriptionPanel = new LinearLayout( program.getContext() );
			itemCode = new TextView( context );
			itemCode.setText(program.getLiteral("Item"));
			itemCode.setTextColor( Color.BLACK );
			itemCode.setTextSize(fontSize);
			itemCode.setTypeface(typeface);
			itemCode.setEllipsize(TruncateAt.END);
			itemCode.setSingleLine(true);
			itemCode.setGravity( Gravity.CENTER );
			
			description = new TextView( context );
			description.setText(program.getLiteral("Description"));
			description.setTextColor( Color.BLACK );
			description.setTextSize(fontSize);
			description.setTypeface(typeface);
			description.setEllipsize(TruncateAt.END);
			description.setSingleLine(true);
			description.setGravity( Gravity.CENTER );
			
			price = new TextView( context );
			price.setGravity( Gravity.RIGHT);
			price.setText(program.getLiteral("Price"));
			price.setTextColor( Color.BLACK );
			price.setTextSize(fontSize);
			price.setTypeface(typeface);
			price.setSingleLine();

			total = new TextView( context );
			total.setGravity(Gravity.RIGHT);
			total.setText(program.getLiteral("Total"));
			total.setTextColor( Color.BLACK );
			total.setTextSize(fontSize);
			total.setTypeface(typeface);
			total.setSingleLine();
			
			// Each column has a fixed pixel width plus a weight. LinearLayout hands spare width
			// out by weight, so the description (weight 9) takes most of it and the total (0.1)
			// very little.
			LayoutParams params10 = new LayoutParams(totalWide, LayoutParams.WRAP_CONTENT, 0.1f );
			params10.gravity = Gravity.CENTER;
			LayoutParams params1 = new LayoutParams(itemWide, LayoutParams.WRAP_CONTENT, 1f );
			params1.gravity = Gravity.CENTER;
			LayoutParams params9 = new LayoutParams(descriptionWide, LayoutParams.WRAP_CONTENT, 9f );
			params9.gravity = Gravity.CENTER;
			params9.setMargins(0, 0, 0, 0);
			LayoutParams quantityparams1 = new LayoutParams(quantityWide, LayoutParams.WRAP_CONTENT, 1f );
			quantityparams1.gravity = Gravity.CENTER;
			LayoutParams priceParams1 = new LayoutParams(priceWide, LayoutParams.WRAP_CONTENT, 1f );
			priceParams1.gravity = Gravity.CENTER;

			// Uses the same viewWide-10 base that the column widths in showCurrentOrder are
			// computed from.
			LayoutParams headerParams = new LayoutParams( viewWide-10, LayoutParams.MATCH_PARENT);
			headerParams.setMargins( 0, 0, 0, 0);
			this.addView( descriptionPanel, headerParams );
			descriptionPanel.setPadding(2,0,6,0);
			
			quantityText = new TextView( program.getContext() );
			quantityText.setText(program.getLiteral("Qty"));
			quantityText.setGravity(Gravity.RIGHT);
			quantityText.setTextColor( Color.BLACK );
			quantityText.setTextSize(fontSize);
			quantityText.setTypeface(typeface);
			quantityText.setEllipsize(TruncateAt.END);
			quantityText.setSingleLine(true);

			total.setPadding(2, 0, 2, 0);
			price.setPadding(2, 0, 2, 0 );
			description.setPadding(2, 0, 2, 0);
			quantityText.setPadding(2, 0, 2, 0);
			itemCode.setPadding(2, 0, 2, 0);
		
			
			descriptionPanel.addView( total, params10 );
			descriptionPanel.addView( price, priceParams1 );
			descriptionPanel.addView( description, params9 );
			descriptionPanel.addView( quantityText, quantityparams1 );
			// With showCode false, showCurrentOrder sets itemWide to 0 and gives that share to the
			// other columns, so leaving the view out keeps the widths adding up.
			if( showCode )
				descriptionPanel.addView( itemCode, params1 );
			
		}
		
	
	}
	
	/**
	 * Builds up to two gray rows: the order discount, shown only when it is non-zero, and a
	 * server/table/seat line.
	 */
	class FooterView extends LinearLayout {
		
		public FooterView( Context context ) {
			super( context );
			this.setOrientation(LinearLayout.VERTICAL);
			
			// The background drawable is looked up by the name "fadebar" at runtime rather than by
			// a compiled resource id.
			int footerResourceId = program.getActivity().getResources().getIdentifier("fadebar", "drawable", 
					program.getActivity().getPackageName() );
			
			// Two decimals, with a leading minus for negatives; for example -3.5 prints as
			// "-3.50".
			DecimalFormat decimal = new DecimalFormat("####0.00;-####0.00");
			TextView text = new TextView( context );
			text.setTextColor(Color.GRAY);
			text.setTypeface(typeface);
			text.setTextSize(smallFontSize);
			text.setPadding( 10,2,2,2 );
			if( program.currentOrder != null ) {
				text.setText(program.getLiteral("Discount:") + " " + decimal.format(program.currentOrder.discountAmount ) );
			}
			
			text.setGravity(Gravity.CENTER);
			text.setBackgroundResource( footerResourceId );

			LinearLayout.LayoutParams footerParams = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT );
			footerParams.weight = 1.0f;
			footerParams.gravity = Gravity.TOP;
			
			if( program.currentOrder != null ) {
				// A tolerance of 0.0001 keeps floating point residue near zero from showing a
				// discount row.
				if( program.currentOrder.discountAmount < -0.0001 || program.currentOrder.discountAmount > 0.0001 )
					this.addView(text, footerParams );
			}
			
			text = new TextView( context );
			text.setTextColor(Color.GRAY);
			text.setTypeface(typeface);
			text.setTextSize(smallFontSize);
			text.setPadding( 10,2,2,2 );
			User user = program.getCurrentUser();
			String use = "";
			if( program.currentOrder != null ) {
				use = program.currentOrder.user;
			}
			// The current user's id is used only when the order's user is an empty string; this
			// also covers the case of no order, where use stays "".
			if( use != null && use.length() == 0 && user != null ) {
				use = user.id;
			}
			
			String seat = "";
			if( program.seatNumber > 0 ) {
				seat = program.getLiteral("Seat:") + " " + program.seatNumber;
			}
			String table = "";
			// A table line is always shown, with "NONE" when the order has no table.
			if( program.currentOrder != null && program.currentOrder.table != null && program.currentOrder.table.length() != 0 )
				table = program.getLiteral("Table:") + " " + program.currentOrder.table + " ";
			else 
				table = program.getLiteral("Table:") + " NONE ";
			// With untranslated literals this reads like "Server: 7 Table: 12 Seat: 3"; the seat
			// part is empty when seatNumber is 0 or less.
			text.setText(program.getLiteral("Server:") + " " + use + " " + table + seat);
			text.setGravity(Gravity.CENTER);
			text.setBackgroundResource( footerResourceId );
			
			footerParams.weight = 1.0f;
			footerParams.gravity = Gravity.TOP;
			this.addView( text, footerParams );
			
		}
		
	}
	
	/**
	 * One order line laid out in the heading's column order. It formats values with the three
	 * DecimalFormats, which initialize creates only when it gets a non-null settings table.
	 */
	class LineItemView extends LinearLayout {
		TextView itemCode = null;
		TextView description = null;
		TextView total = null;
		TextView price = null;
		TextView originalPrice = null;
		Button discountBtn = null;
		Button plusMinusBtn = null;
		TextView quantityEdit = null;
		ImageView remove = null;
		public boolean even = false;
		public boolean selected = false;
		boolean isGroupItem = false;
		LinearLayout descriptionPanel = null;
		boolean changingPrice = false;
		public final LineItem lineItem;
		
		public LineItemView( Context context, LineItem lineItem ) {
			super( context );
			
			this.setOrientation( LinearLayout.VERTICAL );
			descriptionPanel = new LinearLayout( program.getContext() );

			this.lineItem = lineItem;
			itemCode = new TextView( context );
			itemCode.setText( lineItem.itemId );
			itemCode.setTextColor( Color.BLACK );
			itemCode.setTextSize(fontSize);
			itemCode.setTypeface(typeface);
			itemCode.setEllipsize(TruncateAt.END);
			itemCode.setSingleLine(true);
			itemCode.setGravity( Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			
			description = new TextView( context );
			description.setText( lineItem.itemDescription );
			description.setTextColor( Color.BLACK );
			description.setTextSize(fontSize);
			description.setTypeface(typeface);
			description.setEllipsize(TruncateAt.END);
			description.setSingleLine(true);
			description.setGravity( Gravity.RIGHT | Gravity.CENTER_VERTICAL);

			quantityEdit = new TextView( program.getContext() );
			// The default quantity pattern has no decimals and DecimalFormat rounds half-even, so
			// 1.5 shows as "2" and 2.5 also as "2".
			quantityEdit.setText(quantityDecimal.format(lineItem.quantity));
			quantityEdit.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			quantityEdit.setPadding( 2,0,2,0);
			quantityEdit.setTextColor( Color.BLACK );
			quantityEdit.setTextSize(fontSize);
			quantityEdit.setTypeface(typeface);
			quantityEdit.setEllipsize(TruncateAt.END);
			quantityEdit.setSingleLine(true);
			quantityEdit.setInputType( EditorInfo.TYPE_NUMBER_FLAG_DECIMAL );

			price = new TextView( context );
			price.setGravity( Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			price.setPadding( 2,0,0,0);
			price.setText(priceDecimal.format(lineItem.price));
			// Loyalty-redeemable lines show their price in magenta.
			if( lineItem.loyaltyRedeemable == true )
				price.setTextColor( Color.MAGENTA );
			else 
				price.setTextColor( Color.BLACK );
				
			price.setTextSize(fontSize);
			price.setTypeface(typeface);
			price.setSingleLine();
			price.setInputType( EditorInfo.TYPE_NUMBER_FLAG_DECIMAL );

			total = new TextView( context );
			total.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			total.setPadding( 0,0,2,0);
			// The row total is computed here as quantity times price; for example 3 × 4.25 shows
			// "12.75" with the default pattern.
			total.setText(totalDecimal.format(lineItem.quantity * lineItem.price));
			total.setTextColor( Color.BLACK );
			total.setTextSize(fontSize);
			total.setTypeface(typeface);
			total.setSingleLine();
			total.setInputType( EditorInfo.TYPE_NUMBER_FLAG_DECIMAL );
			
			LayoutParams params10 = new LayoutParams(totalWide, LayoutParams.WRAP_CONTENT, 0.1f );
			params10.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			params10.setMargins(0, 0, 0, 0);
			LayoutParams params1 = new LayoutParams(itemWide, LayoutParams.WRAP_CONTENT, 1f );
			params1.gravity = Gravity.CENTER;
			params1.setMargins(0, 0, 0, 0);
			LayoutParams params9 = new LayoutParams(descriptionWide, LayoutParams.WRAP_CONTENT, 9f );
			params9.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			params9.setMargins(0, 0, 0, 0);
			LayoutParams quantityparams1 = new LayoutParams(quantityWide, LayoutParams.WRAP_CONTENT, 1f );
			quantityparams1.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			quantityparams1.setMargins(0, 0, 0, 0);
			LayoutParams priceParams1 = new LayoutParams(priceWide, LayoutParams.WRAP_CONTENT, 1f );
			priceParams1.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			priceParams1.setMargins(0, 0, 0, 0);

			this.setPadding(0, 0, 0, 0);
			LayoutParams panelParams = new LayoutParams( viewWide-10, LayoutParams.MATCH_PARENT,9f);
			panelParams.setMargins( 0, 0, 0, 0);
			this.addView( descriptionPanel, panelParams );
			descriptionPanel.setPadding(2,2,2,2);
			
			total.setPadding(2, 2, 2, 2);
			descriptionPanel.addView( total, params10 );
			price.setPadding( 2,2,2,2 );
			descriptionPanel.addView( price, priceParams1 );
			description.setPadding(2, 2, 2, 2 );
			descriptionPanel.addView( description, params9 );
			quantityEdit.setPadding(2, 2, 2, 2);
			descriptionPanel.addView( quantityEdit, quantityparams1 );
			itemCode.setPadding(2, 2, 2, 2);
			if( showCode )
				descriptionPanel.addView( itemCode, params1 );
			
		} 
		
		/**
		 * Selected rows are yellow. Otherwise, in seat mode every row is white, and without seats
		 * the rows alternate light gray and white by the even flag.
		 */
		public void setColor() {
			if( selected == true ) {
				this.setBackgroundColor( Color.YELLOW );
			} else 
			if( useSeats == true ) {
				this.setBackgroundColor(Color.WHITE);
			} else 
			if( even == true ) {
				this.setBackgroundColor(Color.LTGRAY);
			} else {
				this.setBackgroundColor(Color.WHITE);
			}
			if( selected == true )
				this.setBackgroundColor( Color.YELLOW );
		}
	}
	
	/**
	 * Orders LineItems by ascending sort value. A pair where either class is not exactly LineItem
	 * compares as equal.
	 */
	class SeatSort implements Comparator {

		@Override
		public int compare(Object o1, Object o2) {
			int ret = 0;

			if(o1.getClass() == LineItem.class && o2.getClass() == LineItem.class ) {
				int s1 = ((LineItem)o1).sort;
				int s2 = ((LineItem)o2).sort;
				
				if( s1 > s2 )
					ret = 1;
				
				if( s1 < s2 )
					ret = -1;
			} 
			return ret;
		}
	}

	
	/**
	 * Row for one choice of a line. Blank item-code and quantity cells push the text into the
	 * description column, and a filler spans the price, tax and total widths.
	 */
	class ChoiceView extends LinearLayout {
		public LineChoice choice = null;
		public LineItem lineItem = null;
		public boolean even = false;
		TextView description = null;
		TextView itemCode = null;
		TextView quantity = null;
		TextView filler = null;
		
		public ChoiceView( Context context, LineItem lineItem, LineChoice choice ) {
			super( context );
			itemCode = new TextView( context );
			quantity = new TextView( context );
			description = new TextView( context );
			filler = new TextView( context );
			
			this.lineItem = lineItem;
			this.choice = choice;
		}
		
		/**
		 * Adds the child views every time it runs, and Android throws if a view that already has a
		 * parent is added again, so it must be called once per instance.
		 */
		public void setText( String text, int size, Typeface tf, int color ) {
			LayoutParams params10 = new LayoutParams(itemWide, LayoutParams.WRAP_CONTENT, 1f );
			params10.gravity = Gravity.CENTER;
			params10.setMargins(0, 0, 0, 0);
			LayoutParams params1 = new LayoutParams(quantityWide, LayoutParams.WRAP_CONTENT, 1f );
			params1.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			params1.setMargins(0, 0, 0, 0);
			LayoutParams params9 = new LayoutParams(priceWide+taxWide+totalWide, LayoutParams.WRAP_CONTENT, 1f );
			params9.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			params9.setMargins(0, 0, 0, 0);
			
			LayoutParams params = new LayoutParams( descriptionWide, LayoutParams.WRAP_CONTENT, 1f );
			params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			itemCode.setText(" ");
			quantity.setText(" ");
			filler.setText(" ");
			itemCode.setPadding(2,2,2,2);
			quantity.setPadding(2,2,2,2);
			filler.setPadding(2,2,2,2);
			
			description.setText( text );
			description.setTypeface(tf);
			description.setTextSize(size);
			description.setTextColor(color);
			
			description.setPadding(2,2,2,2);
			
			if( showCode )
				this.addView( itemCode, params10 );
			this.addView( quantity, params1 );
			this.addView( description, params );
			this.addView( filler, params9 );
		}

		public void setColor() {
			if( even == true ) {
				this.setBackgroundColor(Color.LTGRAY);
			} else {
				this.setBackgroundColor(Color.WHITE);
			}
		}
	}

	/**
	 * Free-text row under a line item, indented 20 pixels; it is used for serial numbers.
	 */
	class DisplayLineView extends LinearLayout {
		public LineItem lineItem = null;
		public boolean even = false;
		TextView textDisplay = null;
		
		public DisplayLineView( Context context, LineItem lineItem ) {
			super( context );
			textDisplay = new TextView( context );
			this.lineItem = lineItem;
		}
		
		/**
		 * Adds textDisplay on each call, so like ChoiceView.setText it must run only once per
		 * instance.
		 */
		public void setText( String text, int size, Typeface tf, int color ) {
			
			LayoutParams params = new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
			params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			params.weight = 1.5f;
			params.setMargins(0, 0, 0, 0);
			this.addView( textDisplay, params );
			
			textDisplay.setText( text );
			textDisplay.setTypeface(tf);
			textDisplay.setTextSize(size);
			textDisplay.setTextColor(color);
			textDisplay.setPadding(20,0,0,0);
		}

		public void setColor() {
			if( even == true ) {
				this.setBackgroundColor(Color.LTGRAY);
			} else {
				this.setBackgroundColor(Color.WHITE);
			}
		}
	}
	
	/**
	 * Built at the end of initialize's settings block from the pattern strings below, after
	 * PriceDecimals, QuantityDecimals and TotalDecimals may have changed them.
	 */
	DecimalFormat totalDecimal = null;
	DecimalFormat priceDecimal = null;
	DecimalFormat quantityDecimal = null;
	
	/**
	 * Each pattern has a positive and a negative part separated by ';'; for example "####0.00"
	 * formats 7 as "7.00".
	 */
	String priceFormat = "####0.00;-####0.00";
	String quantityFormat = "####0;-####0";
	String totalFormat = "####0.00;-####0.00";

	double previousPrice = 0.0;
	LineItem currentLineItem = null;	
	TextView currentPriceField = null;
	LineItem previousLineItem = null;
	TextView previousPriceField = null;
	
	@Override
	public void resetPreviousPrice() {
	}
	
	
	@Override
	public void changeCurrentPrice() {
	}

	@Override
	public void editItemDescription() {
	}
	
	/**
	 * Created in initialize. scrollToBottom posts a message to it, so the scroll runs as a later
	 * message instead of while rows are still being added.
	 */
	Handler messageHandler = null;
	
	/**
	 * Works on a copy of the order's line list, so changes to the order while rows are built do
	 * not affect the loop. It relies on showCurrentOrder having checked that an order with lines
	 * or a temp line exists; with neither, lineItems stays null.
	 */
	public void addLineItems() {
		Vector<LineItem> lineItems = null;
		savings = 0.0;
		if( program.currentOrder != null ) {
			Order order = program.currentOrder;
			lineItems = new Vector<LineItem>(order.lineItems);
		}
		if( tempLine != null ) {
			if( lineItems == null )
				lineItems = new Vector<LineItem>();
			lineItems.add(tempLine);
		}
		
		int lineCtr = lineItems.size();
		LayoutParams lineViewParams = 
				new LayoutParams( viewWide, LayoutParams.WRAP_CONTENT);
		lineViewParams.rightMargin = 0;
		lineViewParams.leftMargin = 0;
		lineViewParams.topMargin = 0;
		lineViewParams.bottomMargin = 0;
		for( int i=0; i<lineCtr; i++ ) {
			LineItem lineItem = lineItems.get(i);
			// Savings are added before the doNotPrint check, so hidden lines still count toward
			// the total.
			savings += (lineItem.originalPrice-lineItem.price) * lineItem.quantity;
			if( lineItem.doNotPrint == true)
				continue;
			LineItemView lineView = new LineItemView( program, lineItem );
			lineView.setPadding(0,0,0,0);
			// The current even value is used, then flipped. Choice rows flip it too, so the
			// shading keeps alternating across lines and their choices.
			lineView.even = even;
			// Compared by identity with the program's current line, so only that exact object is
			// highlighted.
			if( lineItem == program.getCurrentLine() )
				lineView.selected = true;
			even = !even;
			
			lineView.setColor();
			lineView.setFocusable(true);
			layout.addView( lineView, lineViewParams );
			// Called once per line row; each call queues another scroll message.
			scrollToBottom();
			
			if( lineItem.choices != null ) {
				int ctr = lineItem.choices.size();
				for( int j=0; j<ctr; j++ ) {
					LineChoice lineChoice = (LineChoice) lineItem.choices.get(j);
					
					ChoiceView choiceView = new ChoiceView( program, lineItem, lineChoice );
					
					choiceView.even = even;
					even = !even;
					choiceView.setColor();
					choiceView.setText( "    " + lineChoice.text, fontSize, typeface, Color.BLACK );

					layout.addView( choiceView, lineViewParams );
				}
			}
			if( lineItem.serialNumber != null && lineItem.serialNumber.isEmpty() == false ) {
				DisplayLineView displayView = new DisplayLineView( program, lineItem );
								
				displayView.setText( "    " + program.getLiteral("Serial") + " #: " + lineItem.serialNumber, fontSize, 
						typeface, Color.BLACK );

				// By now even already holds the next row's value, so !even gives the serial row
				// the same shade as the row above it. even is not flipped afterwards.
				displayView.even = !even;

				displayView.setColor();
				displayView.setPadding(0, 0, 0, 0);
				layout.addView( displayView, lineViewParams );
			}
		}
	}
	
	
	
	/**
	 * Seat mode uses the same row building as normal mode.
	 */
	public void addLineItemsSeats() {
		addLineItems();
	}
	
	
	public void continueEditing() {
	}
	
	public void clearHighlights() {
	}
	
	/**
	 * Does nothing until the row list has at least one child.
	 */
	public void scrollToBottom() {
		if( layout == null || layout.getChildCount() <= 0 )
			return;
		messageHandler.sendEmptyMessage(MSG_SCROLL_TO_BOTTOM );
	}
	
	/**
	 * Rebuilds the whole display. It clears the rows, recomputes the column widths, and re-places
	 * mainPanel inside main. It then adds either the logo or the heading, adds the rows, and
	 * attaches the row list to the scroll view.
	 */
	public void showCurrentOrder() {
		seatHeaders = new int[100];

		if( logo == null ) {
			// The logo file under external storage is loaded only on the first call and kept after
			// that.
			String root = Environment.getExternalStorageDirectory().toString();
			logo = new BitmapDrawable( program.getResources(), root + "/AccuPOS/logo.png");
		}
		
		if( program == null )
			return;

		if( portrait == true ) {
			program.setPortrait();
		} else {			
			program.setLandscape();
		}
		if( layout != null )
			layout.removeAllViews();
		even = false;
		Order order = program.currentOrder;

		// Column widths as fractions of the usable view width
		if( showCode == true ) {
			// Column shares add up to 1.00 of viewWide-10. For example, viewWide 810 gives a base
			// of 800, so quantity 112, item 136, description 320, price 104, tax 40 and total 88.
			// The tax width is used only by the choice filler.
			quantityWide = (int)Math.round( 0.14 * (viewWide-10));
			itemWide = (int)Math.round( 0.17 * (viewWide-10));
			descriptionWide = (int)Math.round( 0.40 * (viewWide-10));
			priceWide = (int)Math.round( 0.13 * (viewWide-10));
			taxWide = (int)Math.round( 0.05 * (viewWide-10));
			totalWide = (int)Math.round( 0.11 * (viewWide-10));
		} else {
			quantityWide = (int)Math.round( 0.21 * (viewWide-10));
			itemWide = (int)Math.round( 0 * (viewWide-10));
			descriptionWide = (int)Math.round( 0.47 * (viewWide-10));
			priceWide = (int)Math.round( 0.16 * (viewWide-10));
			taxWide = (int)Math.round( 0.06 * (viewWide-10));
			totalWide = (int)Math.round( 0.10 * (viewWide-10));
		}
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( viewWide, FrameLayout.LayoutParams.MATCH_PARENT );
		LayoutParams layoutParams = new LayoutParams( viewWide-10, LayoutParams.WRAP_CONTENT);
		layoutParams.rightMargin = 0;
		layoutParams.leftMargin = 0;
		
		// On later calls, clearing the scroll view detaches layout, so it can be added back at the
		// end without error.
		if( vertical != null ) 
			vertical.removeAllViews();
		else {
			vertical = new ScrollView( program );
			vertical.setBackgroundColor(background );
			vertical.setFocusable(false);
		}
		vertical.setBackgroundColor(background );

		// mainPanel is re-added with viewWide × viewHigh size and viewLeft/viewTop margins, so
		// geometry changes from setTotalViewHeight take effect here.
		main.removeAllViews();
		mainPanel.removeAllViews();
		
		FrameLayout.LayoutParams verticalParams = new FrameLayout.LayoutParams( viewWide, viewHigh );
		verticalParams.setMargins( viewLeft, viewTop, 0, 0 );
		verticalParams.gravity = Gravity.TOP;
		
		LayoutParams mainParams = new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f );
		
		main.addView( mainPanel, verticalParams );
		
		LayoutParams headerParams = new LayoutParams( viewWide-10, LayoutParams.WRAP_CONTENT, 0.1f );
		headerParams.gravity = Gravity.TOP;
		headerParams.setMargins( 5,0,5,5 );
		
		int itemCtr = 0;
		if( order != null && order.lineItems != null ) {
			itemCtr = order.lineItems.size();
		}

		// The logo is scaled by the smaller of the two fit ratios, then to 80 percent. For
		// example, an 800×600 view and a 400×400 logo give a scale of 1.5, a 480×480 image, and a
		// border of 6 with a top margin of 3.
		if( order == null && logo != null && tempLine == null ) {
			int logoWide = logo.getIntrinsicWidth();
			int logoHigh = logo.getIntrinsicHeight();
			
			float scaleX = (float)viewWide / (float)logoWide;
			float scaleY = (float) viewHigh / (float) logoHigh;
			float scale = scaleX;
			if( scaleY < scaleX )
				scale = scaleY;
			
			logoPanel = new LinearLayout( this.program.getContext());
			
			ImageView view = new ImageView( this.program.getContext() );
			view.setScaleType(ImageView.ScaleType.FIT_CENTER );
			int border = (int)Math.round( 0.01 * logoHigh * scale );
			LayoutParams logoParams = new LayoutParams((int)Math.round(logoWide*scale*0.80), (int)Math.round(logoHigh*scale*0.80) );
			logoParams.setMargins(0, border/2, 0, 0);
			logoParams.gravity = Gravity.CENTER;
			logoParams.weight = 10.05f;
			view.setImageDrawable(logo);
			logoPanel.addView(view,logoParams);
			LayoutParams logoPanelParams = new LayoutParams( viewWide, viewHigh );
			
			layout.addView( logoPanel, logoPanelParams );
			
		} else {
			// The heading is built here, after the column widths above have been set.
			mainPanel.addView( new HeadingView( program.getContext() ), headerParams ); 
		}
		mainPanel.addView( vertical, mainParams );
		
		// && binds tighter than ||, so rows are built when the order has a line list or when a
		// temp line exists.
		if( order != null && order.lineItems != null || tempLine != null ) {
			if( useSeats == true )
				addLineItemsSeats();
			else
				addLineItems();
		}
		layout.requestLayout();
		params.setMargins( 0, 0, 0, 0 );
		
		layout.setPadding( 0,0,0,0 );
				
		// layout is attached last, after its rows have been added.
		vertical.addView( layout, params );
		// Makes the row list fill the scroll view's height when there are only a few rows, so the
		// background covers the whole area.
		vertical.setFillViewport(true);
	}

	@Override
	public void initialize(Hashtable settings) {
		main = new FrameLayout( program );
		layout = new LinearLayout( program );
		mainPanel = new LinearLayout( program );
		mainPanel.setOrientation( LinearLayout.VERTICAL );
		layout.setOrientation( LinearLayout.VERTICAL );
				
		// Key-down events other than BACK are passed to the activity's onKeyDown and consumed.
		// Key-up events and BACK return false so that other handlers get them.
		layout.setOnKeyListener( new OnKeyListener() {

			public boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent) {
				paramKeyEvent.toString();
				
				if ( paramKeyEvent.getAction() != KeyEvent.ACTION_DOWN )
					return false;
				
				if ( paramInt == KeyEvent.KEYCODE_BACK )
					return false;
				
				program.getActivity().onKeyDown( paramInt, paramKeyEvent );
				return true;
			}
		});
		

		// A no-argument Handler is bound to the looper of the thread that runs initialize.
		messageHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if( msg.what == MSG_SCROLL_TO_BOTTOM ) {
					if( vertical != null ) {
						vertical.fullScroll(ScrollView.FOCUS_DOWN );
					}
				}
			}			
		};
		
		if( settings != null ) {
				
			String val = (String) settings.get("Top");
			if( val != null && val.length() > 0 )
				top = Integer.parseInt(val);
			
			val = (String)settings.get("Left");
			if( val != null && val.length() > 0 )
				left = Integer.parseInt(val);
			
			val = (String)settings.get("Width");
			if( val != null && val.length() > 0 )
				width = Integer.parseInt(val);
			
			val = (String)settings.get("Height");
			if( val != null && val.length() > 0 )
				height = Integer.parseInt(val);
			
			val = (String)settings.get("FontSize");
			if( val != null && val.length() > 0 ) {
				fontSize = Integer.parseInt(val);
			}
			
			val = (String)settings.get("Orientation");
			// Only "Landscape" (any case) switches the orientation; any other value leaves it in
			// portrait.
			if( val != null && val.compareToIgnoreCase("Landscape") == 0 ) 
				portrait = false;
			
			val = (String)settings.get("BackgroundColor");
			if( val != null && val.length() > 0 ) {
				try {
					// Color.parseColor accepts forms such as "#RRGGBB" or known color names.
					// Anything it rejects makes all three backgrounds transparent.
					background = Color.parseColor(val);
					layout.setBackgroundColor(Color.parseColor(val));
					mainPanel.setBackgroundColor(Color.parseColor(val));
				} catch( Exception e ) {
					background = Color.TRANSPARENT;
					layout.setBackgroundColor(Color.TRANSPARENT);
					mainPanel.setBackgroundColor(Color.TRANSPARENT);
				}
			}
			
			val = (String)settings.get("ShortClickEdit");
			if( val != null && val.length() > 0 ) {
				if( val.equalsIgnoreCase("true") )
					shortClickEdit = true;
			}
			
			val = (String)settings.get("Hide");
			if( val != null && val.length() > 0 ) {
				if( val.equalsIgnoreCase("true") )
					hide = true;
			}
			
			val = (String)settings.get("Seats");
			if( val != null && val.length() > 0 ) {
				if( val.equalsIgnoreCase("true") )
					useSeats = true;
			}
			
			String fontName = (String)settings.get("FontName");
			if( fontName != null && fontName.length() > 0 ) {
				// Underscores in the setting become spaces, so a name with spaces can be written
				// as one token.
				fontName = fontName.replaceAll("_", " " );
			} else {
				fontName = "android:arial";
			}
			
			String fontType = (String)settings.get("FontStyle");
			
			// Read after FontSize, so FontLargeSize wins when both are present. An invalid value
			// falls back to 20.
			val = (String)settings.get("FontLargeSize");
			if( val != null && val.length() > 0 ) {
				try {
					fontSize = Integer.parseInt(val);
				} catch( NumberFormatException e ) {
					fontSize = 20;
				}
			}
			
			val = (String)settings.get("FontSmallSize");
			if( val != null && val.length() > 0 ) {
				try {
					smallFontSize = (float) Integer.parseInt(val);
				} catch( NumberFormatException e ) {
					smallFontSize = 12;
				}
			}

			int style = Typeface.NORMAL;
			if( fontType == null )
				fontType = "Plain";
			// Style names are matched case-insensitively; an unknown or missing style stays
			// NORMAL.
			if( fontType.compareToIgnoreCase("BOLD" ) == 0 )
				style = Typeface.BOLD;
			if( fontType.compareToIgnoreCase("ITALIC") == 0 )
				style = Typeface.ITALIC;
			if( fontType.compareToIgnoreCase("BOLDITALIC") == 0 )
				style = Typeface.BOLD_ITALIC;

			// A name containing "android:" is treated as a system family, and the first 8
			// characters are dropped; for example the default "android:arial" becomes "arial".
			if( fontName.toLowerCase().contains("android:") == true ) {
				typeface = Typeface.create(fontName.substring(8), style );
			} else {
				// Any other name is loaded as a lowercased ".ttf" asset. If that fails, a toast is
				// shown and typeface keeps its previous value.
				fontName += ".ttf";
		    	
		    	try {
		    		typeface = Typeface.createFromAsset(program.getAssets(), fontName.toLowerCase() );
		    	} catch( Exception e ) {
		    		Toast.makeText(program, "Font " + fontName + " doesn't exist for this app", Toast.LENGTH_LONG ).show();
		    	}				
			}
			// Only "0" through "4" pick a pattern; any other value keeps the two-decimal default.
			// QuantityDecimals and TotalDecimals below follow the same rule.
			String decimals = (String)settings.get("PriceDecimals");
			if( decimals != null ) {
				if( decimals.equalsIgnoreCase("0") == true )
					priceFormat = "####0;-####0";
				if( decimals.equalsIgnoreCase("1") == true )
					priceFormat = "####0.0;-####0.0";
				if( decimals.equalsIgnoreCase("2") == true )
					priceFormat = "####0.00;-####0.00";
				if( decimals.equalsIgnoreCase("3") == true )
					priceFormat = "####0.000;-####0.000";
				if( decimals.equalsIgnoreCase("4") == true )
					priceFormat = "####0.0000;-####0.0000";
			}
			
			decimals = (String)settings.get("QuantityDecimals");
			if( decimals != null ) {
				if( decimals.equalsIgnoreCase("0") == true )
					quantityFormat = "####0;-####0";
				if( decimals.equalsIgnoreCase("1") == true )
					quantityFormat = "####0.0;-####0.0";
				if( decimals.equalsIgnoreCase("2") == true )
					quantityFormat = "####0.00;-####0.00";
				if( decimals.equalsIgnoreCase("3") == true )
					quantityFormat = "####0.000;-####0.000";
				if( decimals.equalsIgnoreCase("4") == true )
					quantityFormat = "####0.0000;-####0.0000";
			}
			
			decimals = (String)settings.get("TotalDecimals");
			if( decimals != null ) {
				if( decimals.equalsIgnoreCase("0") == true )
					totalFormat = "####0;-####0";
				if( decimals.equalsIgnoreCase("1") == true )
					totalFormat = "####0.0;-####0.0";
				if( decimals.equalsIgnoreCase("2") == true )
					totalFormat = "####0.00;-####0.00";
				if( decimals.equalsIgnoreCase("3") == true )
					totalFormat = "####0.000;-####0.000";
				if( decimals.equalsIgnoreCase("4") == true )
					totalFormat = "####0.0000;-####0.0000";
			}
			
			
			
			val =(String) settings.get("ShowItemId");
			if( val != null && val.isEmpty() == false ) {
				// Any non-empty value other than "true" (any case) hides the item-code column.
				showCode = val.equalsIgnoreCase("True" );
			}
			
			priceDecimal = new DecimalFormat( priceFormat );
			totalDecimal = new DecimalFormat( totalFormat );
			quantityDecimal = new DecimalFormat( quantityFormat );
			// main is attached to the activity only in this branch, that is, only when settings is
			// non-null.
			program.addContentView( main, new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT ));
			
		}

		int wide = program.getResources().getDisplayMetrics().widthPixels;
		int high = program.getResources().getDisplayMetrics().heightPixels;
		
		// Swaps the display sizes so wide is the shorter side in portrait and the longer side in
		// landscape, whatever the device's current rotation.
		if( portrait == true ) {
			if( wide > high ) {
				wide = program.getResources().getDisplayMetrics().heightPixels;
				high = program.getResources().getDisplayMetrics().widthPixels;
			}
		}
		
		if( portrait == false ) {
			if( wide < high ) {
				wide = program.getResources().getDisplayMetrics().heightPixels;
				high = program.getResources().getDisplayMetrics().widthPixels;
			}
		}

		
		@SuppressWarnings("unused")
		int w = Math.round(width * wide / 100);
		@SuppressWarnings("unused")
		int h = Math.round(height * high / 100);
		// Integer arithmetic truncates before Math.round is applied. For example, width 50 on a
		// 1080-pixel side gives 540, and top 10 on 1920 gives 192.
		viewWide = Math.round(width * wide / 100);
		viewHigh = Math.round(height * high / 100);
		viewTop = Math.round(top * high / 100);
		viewLeft = Math.round(left * wide / 100);
	
		// Base values that setTotalViewHeight measures its offsets from.
		saveHigh = viewHigh;
		saveTop = viewTop;
		showCurrentOrder();
	}

	@Override
	public void setTax() {
	}

	@Override
	public void clearTempLine() {
	}

	@Override
	public void setQuantity(double d) {
	}

	@Override
	public void addLine(LineItem lineItem) {
	}


	@Override
	public void setPrice(double price) {
	}


	/**
	 * Removes the choice through the program, then asks the program to show the order again so the
	 * rows are rebuilt.
	 */
	public void removeChoice( LineItem line, LineChoice choice ) {
		program.removeChoice(line, choice);
		program.viewCurrentOrder();
	}
	
	public void tabClicked() {
	}

	public void tabActivated(boolean shown) {
	}

	/**
	 * Makes the root frame visible and raises it above its siblings.
	 */
	public void bringToFront() {
		main.setVisibility(View.VISIBLE);
		main.bringToFront();
		
	}

	@Override
	public void setTotalViewHeight(int totalHeight) {
		if( totalHeight > 0 ) {
			viewTop = saveTop+totalHeight + 1;
			viewHigh = saveHigh - totalHeight;
		} else {
			viewHigh = saveHigh;
			viewTop = saveTop;
		}
	}

}
