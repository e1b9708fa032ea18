/*
 * Builds and refreshes an Android on-screen order panel: a scrolling list of the current order's
 * line items, their choices and optional seat headers, with a footer that shows server, table,
 * seat and guest details and a save-or-load button. initialize reads placement, font and behaviour
 * settings from an extras table, attaches the root frame to the host activity and calls
 * showCurrentOrder. showCurrentOrder rebuilds the whole view tree on each call: it sizes the panel
 * from screen percentages, shows a logo when there is no order, and hands off to addLineItems or
 * addLineItemsSeats. The shared `even` flag alternates row shading across these methods.
 * seatHeaders records where each seat header sits so that addLine can insert a single new line
 * under the right seat without a rebuild.
 */
package Mobile.Foodservice.Modules;

import Mobile.Android.DisplayOrderViewBase;

import QuasaLix.LineChoice;
import QuasaLix.LineItem;
import QuasaLix.Order;
import QuasaLix.User;

import android.content.Context;
import android.content.res.Resources;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

/**
 * Several of the interface methods are empty in this implementation; the work is in building views
 * and routing clicks back to the program object.
 */
public class DisplayOrderViewIL implements DisplayOrderViewBase {
	/**
	 * Host object that supplies the current order, translated literals, the activity and the
	 * callbacks; every view built here calls back into it.
	 */
	AccuPOS program = null;
	/**
	 * vertical scrolls layout, which holds the rows; mainPanel stacks the scroll view above the
	 * footer; main is the frame that fills the activity content area.
	 */
	ScrollView vertical = null;
	FrameLayout main = null;
	LinearLayout layout = null;
	LinearLayout mainPanel = null;
	/**
	 * Percentages of the screen read from extras, not pixels; showCurrentOrder converts them, e.g.
	 * Width "40" on a 1080 px wide screen gives viewWide 432.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	
	/**
	 * Pixel geometry recomputed on every showCurrentOrder; rows are laid out viewWide - 10 wide.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	
	/**
	 * Only an Orientation value equal to "Landscape" (case-insensitive) clears this.
	 */
	boolean portrait = true;
	/**
	 * Set from FontSize and then overridden by FontLargeSize when that key is present.
	 */
	int fontSize = 20;
	float smallFontSize = 12;
	Typeface typeface =  null;

	public DisplayOrderViewIL(AccuPOS program) {
		this.program = program;
	}

	/**
	 * Ignored; the panel height comes only from the Height extra.
	 */
	public void setTotalViewHeight(int h) {
		
	}
	
	/**
	 * Replaced with a fresh instance on each showCurrentOrder, so its texts reflect the order
	 * state at that moment.
	 */
	FooterView footer = null;
	
    /**
     * Vertical strip with up to three children: a discount line (only when the program returns
     * non-empty discount text), a server/table/seat/guests line, and an action button.
     */
    class FooterView extends LinearLayout{
        public FooterView(Context c) {
            super(c);
            this.setOrientation(LinearLayout.VERTICAL);
            Resources res = program.getActivity().getResources();
            int fadebar = res.getIdentifier("fadebar", "drawable", program.getActivity().getPackageName());
            DecimalFormat df = new DecimalFormat("####0.00;-####0.00");
            DecimalFormat df1 = new DecimalFormat("##0.0");

            TextView discountText = new TextView(c);
            discountText.setTextColor(Color.GRAY);
            discountText.setTypeface(typeface);
            discountText.setTextSize(smallFontSize);
            discountText.setPadding(10, 2, 2, 2);
            // isEmpty is called on the result, so the discount row depends on this returning a
            // string; an empty string means the row is not added at all.
            String discountFooterText = program.getDiscountFooterText();
            discountText.setGravity(Gravity.CENTER);
            discountText.setBackgroundResource(fadebar);
            // the same layout params are shared by all footer views
            LinearLayout.LayoutParams tparam1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            tparam1.weight = 1;
            tparam1.gravity = Gravity.TOP;
            if(!discountFooterText.isEmpty()) {
            	discountText.setText(discountFooterText);
            	addView(discountText, tparam1);
            }
            
            TextView serverText = new TextView(c);
            serverText.setTextColor(Color.GRAY);
            serverText.setTypeface(typeface);
            serverText.setTextSize(smallFontSize);
            serverText.setPadding(10, 2, 2, 2);
            
        	// Server name is the order's user; when that is an empty string, or there is no order,
        	// it falls back to the logged-in user's id if one exists.
        	User u = program.getCurrentUser();
            String currentServer = "";
            if(program.currentOrder != null) {
            	currentServer = program.currentOrder.user;
            }
            if(currentServer != null && currentServer.length() == 0 && u != null) {
            	currentServer = u.id;
            }
            String seat = "";
            // Seat text appears only for a positive seat number, e.g. seatNumber 3 gives the
            // "Seat:" literal followed by " 3".
            if(program.seatNumber > 0) {
            	seat = program.getLiteral("Seat:") + " " + program.seatNumber + "";
            }
   
            String table = "";
            // With a non-empty table this yields e.g. "Table: 12 "; otherwise the literal "NONE"
            // is shown.
            if(program.currentOrder != null && program.currentOrder.table != null && program.currentOrder.table.length() != 0) {
            	table = program.getLiteral("Table:") + " " + program.currentOrder.table + " ";
            }
            else
            	table = program.getLiteral("Table:") + " NONE ";
            	
            String tableDesc = program.getLiteral("Guests:");
            // No order or a guest count of 0 hides the guests part entirely; a positive count
            // appends the number, and a negative count leaves only the label.
            if(program.currentOrder != null && program.currentOrder.guestCount != 0) {
            	if(program.currentOrder.guestCount > 0)
            		tableDesc = tableDesc + " " + program.currentOrder.guestCount;
            }
            else
            	tableDesc = "";

            serverText.setText(program.getLiteral("Server:") + " " + currentServer + " " + table + seat + tableDesc); 
            
            serverText.setGravity(Gravity.CENTER);
            serverText.setBackgroundResource(fadebar);
            tparam1.weight = 1;
            tparam1.gravity = Gravity.TOP;
            addView(serverText, tparam1);
                        
            Button o = new Button(c);
            // The same local is reused to hold the dark button background id.
            fadebar = res.getIdentifier("darkbutton", "drawable", program.getActivity().getPackageName());

            o.setBackgroundResource(fadebar);
            tparam1.weight = 0.5f;
            this.setPadding(5, 5, 5, 5);
            o.setTypeface(typeface);
            o.setTextSize(fontSize);
            // Label is fixed when the footer is built, but onClick re-checks currentOrder at click
            // time, so the action follows the current state.
            if(program.currentOrder != null)
            	o.setText(program.getLiteral("Save (and send)"));
            else
            	o.setText(program.getLiteral("Load Order"));
            
        	o.setTextColor(Color.WHITE);
            addView(o, tparam1);
            o.setFocusable(false);
            o.setOnClickListener(new OnClickListener(){
            	public void onClick(View v){
            		if(program.currentOrder != null)
            			program.saveCurrentOrderWithId(false);
            		else
            			program.loadOrder();
            	};
            });
        }
    }
    
    /**
     * Reverses the INVISIBLE state set by the hide-on-tap handlers.
     */
    public void bringToFront() {
    	main.setVisibility(FrameLayout.VISIBLE);
    	main.bringToFront();
    }
    
	/**
	 * Row parity shared by every row-building method and by clearHighlights; showCurrentOrder
	 * resets it to true before a rebuild.
	 */
	boolean even = true;
	@Override
	public void addLine(LineItem lineItem) {
		if(lineItem.doNotPrint == true && lineItem.status.equals("V"))
			return;
		LinearLayout.LayoutParams tparam = new LinearLayout.LayoutParams(
                 viewWide - 10, LinearLayout.LayoutParams.WRAP_CONTENT);
		tparam.rightMargin = 0;
		tparam.leftMargin = 0;
		
		// The logo is shown only for an empty panel, so the first added line removes it.
		if(logoPanel != null) {
    		layout.removeView(logoPanel);
    		logoPanel = null;
    	}
		
		 //Add a line item view for the order
		 LineItemView itemView = new LineItemView(program, lineItem);
		 itemView.even = even;
         even = !even;
         itemView.setColor();
         int sort = -1;
         // In seat mode, seatHeaders[sort + 1] is the child index of the next seat's header, so
         // inserting there puts the item at the end of its own seat group; -1 means no later
         // header, so the item is appended.
         if(useSeats && seatHeaders != null) {
        	 sort = seatHeaders[lineItem.sort+1];
        	 if(sort == -1) {
        		 layout.addView(itemView, tparam);
        		 scrollToBottom();
        	 }
        	 else {
        		 // view currently at the insert position
    			View v = this.layout.getChildAt(sort);
        		 this.layout.addView(itemView,sort, tparam);
        		 if(v == null)
        			 scrollToBottom();
        		 else {
    				// scroll so that view is visible
    				Rect rect = new Rect(v.getLeft(), v.getBottom(),v.getWidth(), v.getHeight());
    				vertical.requestChildRectangleOnScreen(v, rect, true);
        		 }

        		 // shift the positions of the following seat headers
        		 for(int n = lineItem.sort+1; n < 100; n++) {
        			 if(seatHeaders[n] > 0)
        				 seatHeaders[n]++;
        		 }
        	 }
         }
         else {
        	 layout.addView(itemView, tparam);
        	 scrollToBottom();
         }
	}

	@Override
	public void clearHighlights() {
		even = false;
		int nKids = layout.getChildCount();
		for(int i = 0; i < nKids; i++) {
			View v = layout.getChildAt(i);
			if(v.getClass() == LineItemView.class) {
				LineItemView view = (LineItemView)v;
				view.selected = false;
				view.setColor();
            		 even = !even;
			}
		}		
	}

	/**
	 * When true, a short tap selects and edits a line; otherwise only a long press edits it.
	 */
	boolean shortClickEdit = false;
	/**
	 * Numeric keys Top, Left, Width, Height and FontSize are parsed without a catch, so a
	 * non-numeric value throws out of this method; only the two font-size keys fall back to
	 * defaults.
	 */
	public void initialize(Hashtable extras) {
		main = new FrameLayout(program);
		layout = new LinearLayout(program);
		mainPanel = new LinearLayout(program);
		mainPanel.setOrientation(LinearLayout.VERTICAL);
		
		layout.setOrientation(LinearLayout.VERTICAL);
		// Tapping empty panel space hides it only when Hide is enabled.
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(hide) {
					main.setVisibility(FrameLayout.INVISIBLE);
					program.hideOrderView();
				}
			}});
		
		
		// With null extras no settings apply and main is not attached to the activity here, but
		// showCurrentOrder still runs below.
		if(extras != null) {
			String s = (String)extras.get("Top");
			if(s != null && s.length() > 0) {
				top = Integer.parseInt(s);
			}
			s = (String)extras.get("Left");
			if(s != null && s.length() > 0) {
				left = Integer.parseInt(s);
			}
			s = (String)extras.get("Width");
			if(s != null && s.length() > 0) {
				width = Integer.parseInt(s);
			}
			s = (String)extras.get("Height");
			if(s != null && s.length() > 0) {
				height = Integer.parseInt(s);
			}
			
			s = (String)extras.get("FontSize");
			if(s != null && s.length() > 0)
				fontSize = Integer.parseInt(s);
			
			s = (String)extras.get("Orientation");
			if(s != null && s.length() > 0) {
				int i = s.compareToIgnoreCase("Landscape");
				if(i == 0)
					portrait = false;
			}
			
			// Color.parseColor takes forms like "#RRGGBB" or a color name; an unparseable value
			// falls back to transparent. The chosen color is kept in background so each redraw can
			// reapply it.
			s = (String)extras.get("BackgroundColor");
			if(s != null && s.length() > 0) {
				try {
					background = Color.parseColor(s);
					layout.setBackgroundColor(Color.parseColor(s));
					mainPanel.setBackgroundColor(Color.parseColor(s));
				} catch(Exception e) {
					background = Color.TRANSPARENT;
					layout.setBackgroundColor(Color.TRANSPARENT);
					mainPanel.setBackgroundColor(Color.TRANSPARENT);
				}
			}
			
			s = (String)extras.get("ShortClickEdit");
			if(s != null && s.length() > 0) {
				if(s.equalsIgnoreCase("true"))
					shortClickEdit = true;
			}
			
			s = (String)extras.get("Hide");
			if(s != null && s.length() > 0) {
				if(s.equalsIgnoreCase("true"))
					hide = true;
			}

			s = (String)extras.get("Seats");
			if(s != null && s.length() > 0) {
				if(s.equalsIgnoreCase("true"))
					useSeats = true;
			}
			
			// Underscores stand for spaces in the configured name; with no name the system family
			// "arial" is used.
			String fontName = (String)extras.get("FontName");
			if(fontName != null && fontName.length() > 0)
				fontName = fontName.replaceAll("_", " ");
			else
				fontName = "android:arial";
			
			String fontStyle = (String)extras.get("FontStyle");
			
            // Overrides FontSize; a non-numeric value resets to 20 rather than failing.
            s = (String)extras.get("FontLargeSize");
            if(s != null && s.length() > 0)
                    try {
                            fontSize = Integer.parseInt(s);
                    } catch(NumberFormatException e) {
                            fontSize = 20;
                    }
                    
            s = (String)extras.get("FontSmallSize");
            if(s != null && s.length() > 0)
                    try {
                            // Parsed as an int even though the field is a float, so "12.5" is
                            // rejected and falls back to 12.
                            smallFontSize = Integer.parseInt(s);
                    } catch(NumberFormatException e) {
                            smallFontSize = 12;
                    }
            // Style stays plain (0) unless FontStyle equals BOLD, ITALIC or BOLDITALIC, ignoring
            // case; any other value is plain.
            int style = 0;
			
			if(fontStyle == null)
				fontStyle = "Plain";
			int i = fontStyle.compareToIgnoreCase("BOLD");
			if(i == 0)
				style = Typeface.BOLD;
			
			i = fontStyle.compareToIgnoreCase("ITALIC");
			if(i == 0)
				style = Typeface.ITALIC;
			
			i = fontStyle.compareToIgnoreCase("BOLDITALIC");
			if(i == 0)
				style = Typeface.BOLD_ITALIC;
	
			// substring(8) removes the 8-character "android:" prefix, e.g. "android:arial" becomes
			// Typeface.create("arial", style).
			if(fontName.toLowerCase().contains("android:"))
				typeface = Typeface.create(fontName.substring(8), style);
			else {
				// Asset fonts are looked up by the lowercased name plus ".ttf", e.g. "Open Sans"
				// becomes "open sans.ttf". On failure a toast is shown and typeface keeps its
				// previous value, and style is not applied on this path.
				String fName = fontName + ".ttf";
				 try {
					 typeface = Typeface.createFromAsset(program.getAssets(), fName.toLowerCase());
				 } catch(Exception e) {
					 Toast.makeText(program, "Font " + fName + " doesn't exist for this app", Toast.LENGTH_LONG).show();		        		 
				 }
	        }
	        // main fills the whole content area; the visible panel is placed inside it by the
	        // margins that showCurrentOrder sets.
	        program.addContentView(main, new FrameLayout.LayoutParams(
	        		FrameLayout.LayoutParams.MATCH_PARENT,
	                FrameLayout.LayoutParams.MATCH_PARENT));
		}
		 showCurrentOrder();
	}

	/**
	 * One order line: a row with the amount on the left and the description on the right, then an
	 * optional unit-price line and an optional original-price line.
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

		 public LineItemView(Context c, LineItem littyWitty) {
			 super(c);
			 // Initial text color is red in return-check mode and blue for lines whose master item
			 // is a bundle; setTextColor later applies its own black or red rule.
			 int color = Color.BLACK;
			 if(program.getReturnCheckMode())
				 color = Color.RED;
			
			 decimal = new DecimalFormat("####0.00;-####0.00");
			 this.setOrientation(LinearLayout.VERTICAL);
			 
			descriptionPanel = new LinearLayout(program.getContext());
			 description = new TextView(c);
			 total = new TextView(c);
			 
			 lineItem = littyWitty;
			 if(lineItem != null && lineItem.masterItem > 0) {
				 if(program.masterIsBundle(lineItem.masterItem))
					 isGroupItem = true;
			 }
			 
			 if(isGroupItem)
				 color = Color.BLUE;
			 description.setText(lineItem.itemDescription);
			 description.setTextColor(color);
			 description.setTextSize(fontSize);
			 description.setTypeface(typeface);
			 description.setEllipsize(TruncateAt.END);
			 description.setSingleLine(true);
			 description.setGravity(Gravity.RIGHT);
			
			 total.setGravity(Gravity.LEFT);
			 // The VAT-inclusive amount is shown whenever its magnitude exceeds 0.0001; otherwise
			 // the plain total is shown. The pattern gives two decimals with a leading minus, e.g.
			 // "-5.00".
			 if(lineItem.vatGross > 0.0001 || lineItem.vatGross < -0.0001)
				 total.setText(decimal.format(lineItem.vatGross));
			 else
				 total.setText(decimal.format(lineItem.total));
			 total.setTextColor(color);
			 total.setTextSize(fontSize);
			 total.setTypeface(typeface);
			 total.setSingleLine();
			 
			// Weights 0.1 against 9 give the description almost all the spare width, so the amount
			// stays compact at the left.
			LinearLayout.LayoutParams par2 = new LinearLayout.LayoutParams(
				 LinearLayout.LayoutParams.WRAP_CONTENT,
		            LinearLayout.LayoutParams.WRAP_CONTENT, 0.1f);
			 
			 LinearLayout.LayoutParams desc = new LinearLayout.LayoutParams(
					 LinearLayout.LayoutParams.WRAP_CONTENT,
				            LinearLayout.LayoutParams.WRAP_CONTENT, 9);
			 desc.gravity = Gravity.RIGHT;
			 par2.gravity = Gravity.LEFT;
			 
			 // Bundle members get a 10 px right margin to set them apart from their master line.
			 if(isGroupItem)
				 desc.setMargins(0, 0, 10, 0);
			 
			 description.setGravity(Gravity.RIGHT);
			 
			 TextView editButton = new TextView(c);
			 
			 editButton.setBackgroundColor(Color.GRAY);
			 editButton.setTextColor(Color.DKGRAY);
			 editButton.setText(program.getLiteral("Edit"));
			 
			 LinearLayout.LayoutParams editParm = new LinearLayout.LayoutParams(
					 LinearLayout.LayoutParams.WRAP_CONTENT,
			         LinearLayout.LayoutParams.MATCH_PARENT, 9);
			 editParm.gravity = Gravity.RIGHT;

			 descriptionPanel.addView(total, par2);
			 descriptionPanel.addView(description, desc);
			 addView(descriptionPanel);
			 
			 
			// Shown only when the quantity is not 1 or -1. The unit price is the amount divided by
			// the quantity, e.g. total 7.50 and quantity 3 give "2.50 @ 3.0". A quantity of 0
			// yields a non-finite double rather than an exception.
			if(lineItem.quantity != -1.0 && lineItem.quantity != 1.0) {
				quantityText = new TextView(program.getContext());
				double unitPrice = 0;
				if(lineItem.vatGross > 0.0001)
					unitPrice = lineItem.vatGross / lineItem.quantity;
				else
					unitPrice = lineItem.total / lineItem.quantity;

				quantityText.setText(decimal.format(unitPrice) + " " + program.getLiteral("@") + " " + lineItem.quantity);
				quantityText.setTextColor(color);
				quantityText.setTextSize(fontSize);
				quantityText.setTypeface(typeface);
				quantityText.setEllipsize(TruncateAt.END);
				quantityText.setSingleLine(true);

				LinearLayout.LayoutParams descParm = new LinearLayout.LayoutParams(
						 LinearLayout.LayoutParams.WRAP_CONTENT,
				            LinearLayout.LayoutParams.MATCH_PARENT, 9);
				descParm.gravity = Gravity.CENTER;
				addView(quantityText, descParm);
			}
			 
			 int isBundleChild = 0;
			 if(lineItem.masterItem > 0)
				 if(program.masterIsBundle(lineItem.masterItem))
					 isBundleChild = 1;
			 
			 //
			 // -- determine if a discount was applied to price
			 // -- a bundle item gets no discount; a bundle child counts only with a comp reason
			 //
			 double diff;
			 // diff is the original unit price minus the charged unit price, e.g. originalPrice
			 // 5.00, vatGross 8.00 and quantity 2 give 5.00 - 4.00 = 1.00.
			 if(lineItem.vatGross > 0.0001)
				diff = lineItem.originalPrice - (lineItem.vatGross / lineItem.quantity);
			 else
				 diff = lineItem.originalPrice - (lineItem.total / lineItem.quantity);
					 
			 // The original-price line appears for a VAT-bearing line discounted by more than a
			 // cent that is neither a bundle nor a bundle member, or for any bundle member with a
			 // non-empty comp reason.
			 if(    (lineItem.vatGross > 0.0001 && diff > 0.01 /*discount given*/ && !lineItem.isBundle /*not bundled item (no discount)*/ && isBundleChild == 0)
				  || (isBundleChild != 0 && !lineItem.compReason.isEmpty())
						 ){
				double unitPrice = lineItem.vatGross / lineItem.quantity;
				double vat = Math.round((lineItem.vat1 / (lineItem.price * lineItem.quantity)) * 1000.0) / 10.0;				 
				unitPrice = lineItem.originalPrice;
				
				originalText = new TextView(program.getContext());
				originalText.setText("   " + program.getLiteral("Original price") + " " + decimal.format(lineItem.originalPrice));
				originalText.setTextColor(color);
				originalText.setTextSize(fontSize);
				originalText.setTypeface(typeface);
				originalText.setEllipsize(TruncateAt.END);
				originalText.setSingleLine(true);

				LinearLayout.LayoutParams originalParm = new LinearLayout.LayoutParams(
						 LinearLayout.LayoutParams.WRAP_CONTENT,
				            LinearLayout.LayoutParams.MATCH_PARENT, 9);
				originalParm.gravity = Gravity.CENTER;
				addView(originalText, originalParm);
			 }
		 }

		 /**
		  * Red for return-check mode or a negative quantity, black otherwise; applied only to
		  * subviews that were actually created.
		  */
		 public void setTextColor() {
			 int color = Color.BLACK;
			 if(program.getReturnCheckMode() || lineItem.quantity < 0)
				 color = Color.RED;
			
			 if(description != null)
				 description.setTextColor(color);
			 if(total != null)
				 total.setTextColor(color);
			 if(quantityText != null)
				 quantityText.setTextColor(color);
			 if(originalText != null)
				 originalText.setTextColor(color);
		}
		 
		 
		/**
		 * Priority is selected (yellow), then seat mode (always white), then alternating light
		 * gray and white by parity.
		 */
		public void setColor() {
            if(selected) {
                    setBackgroundColor(Color.YELLOW);
                    setTextColor();
                    return;
            }
            if(useSeats) {
                    setBackgroundColor(Color.WHITE);
                    setTextColor();
                    return;
            }
            if(even)
                    setBackgroundColor(Color.LTGRAY);
            else
                    setBackgroundColor(Color.WHITE);
            
            if(selected)
                    setBackgroundColor(Color.YELLOW);
            setTextColor();
    } 
	}

	/**
	 * Choice row under a line item; its X button asks the program to remove the choice. The
	 * constructor only creates the views, and setText is what adds them.
	 */
	class ChoiceView extends LinearLayout {
		public LineChoice choice = null;
		public LineItem lineItem = null;
		public boolean even = false;
		TextView description = null;;
		TextView xButton = null;

		 public ChoiceView(Context c, LineItem itemView, LineChoice theChoice) {
			 super(c);
			 description = new TextView(c);
			 lineItem = itemView;
			 choice = theChoice;
			 xButton = new TextView(c);
			 xButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					program.askRemoveChoice(lineItem, choice);
				}});
		 }

		 /**
		  * Adds both children each time it runs, so it is meant to be called once per view;
		  * calling it again would re-add views that already have a parent.
		  */
		 public void setText(String s, int asize, Typeface t, int color) {
			 Resources res = program.getActivity().getResources();
			 int xId = res.getIdentifier("x", "drawable", program.getActivity().getPackageName());
			 
			 description.setText(s);
			 description.setTypeface(t);
			 description.setTextSize(asize);
			 description.setTextColor(color);
			 description.setPadding(0, 0, 20 , 0);
			 description.setGravity(Gravity.RIGHT);
			 
			 xButton.setText("X");
			 xButton.setPadding(15, 5, 15, 5);
			 xButton.setBackgroundColor(Color.rgb(100, 100, 100));
			 xButton.setTextColor(Color.WHITE);

			 // Weights 0.01 against 1.5 keep the X button narrow at the left while the description
			 // takes the rest of the width.
			 LinearLayout.LayoutParams xParm = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			 xParm.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			 xParm.weight = 0.01f;
			 
			 addView(xButton, xParm);
			 LinearLayout.LayoutParams ap = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			ap.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			ap.weight = 1.5f;
			addView(description, ap);
		 }
		 
		 public void setColor() {
			 if(even)
				 setBackgroundColor(Color.LTGRAY);
			 else
				 setBackgroundColor(Color.WHITE);
		 }
	 }

	/**
	 * Removes the choice and then has the program redraw the order, which rebuilds this panel.
	 */
	public void removeChoice(LineItem item, LineChoice choice) {
		program.removeChoice(item, choice);
		program.viewCurrentOrder();
	}
	
	@Override
	public void resetPreviousPrice() {
				
	}

	@Override
	public void continueEditing() {
				
	}

	/**
	 * Non-seat layout. The line list is copied into a new Vector before the program's master-item
	 * sort, so sorting happens on the copy and not on the order's own list.
	 */
	public void addLineItems() {
		Order order = program.currentOrder;
		 Vector lineItems = new Vector(order.lineItems);
		 lineItems = program.sortMasterLineItems(lineItems);
		 	
		 int lineCount = lineItems.size();
		 
		 LinearLayout.LayoutParams tparam = new LinearLayout.LayoutParams(
                 viewWide - 10, LinearLayout.LayoutParams.WRAP_CONTENT);
		 tparam.rightMargin = 0;
		 tparam.leftMargin = 0;

		 //Add a line item view for each line in the order
		 for(int i = 0; i < lineCount; i++) {
				LineItem lineItem = (LineItem)lineItems.get(i);
				if(lineItem.doNotPrint == true && lineItem.status.equals("V"))
					continue;

				 LineItemView textView = new LineItemView(program, lineItem);
				 textView.even = even;
				 // Selection is by object identity with the program's current line, so the
				 // highlight follows that exact LineItem instance.
				 if(lineItem == program.getCurrentLine())
					 textView.selected = true;
                 even = !even;
                 textView.setColor();
                 // A final copy is needed so the anonymous listeners can refer to this row.
                 final LineItemView litty = textView;
				 textView.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if(shortClickEdit) {
							clearHighlights();
							litty.selected = true;
	                         litty.setColor();
						 	program.editLineItem(litty.lineItem);
						}
						else if(hide) {
							main.setVisibility(FrameLayout.INVISIBLE);
							program.hideOrderView();
						}
					}});
				 // A long press always selects and edits the line, whatever shortClickEdit is set
				 // to.
				 textView.setOnLongClickListener(new View.OnLongClickListener() {
					 public boolean onLongClick(View v) {
                         clearHighlights();
                         litty.selected = true;
                         litty.setColor();
						 program.editLineItem(litty.lineItem);
						 return true;
					 }});
				 layout.addView(textView, tparam);
				 if(lineItem.choices != null) {
                         int choiceCount = lineItem.choices.size();
                         for(int j = 0; j < choiceCount; j++) {
                                 LineChoice choice = (LineChoice)lineItem.choices.get(j);
                                 // Choices continue the same parity sequence, so shading
                                 // alternates across item and choice rows together; here they are
                                 // always drawn in black.
                                 ChoiceView cView = new ChoiceView(program, lineItem, choice);
                                 cView.even = even;
                                 even = !even;
                                 cView.setColor();
                                 cView.setText("    " + choice.text, fontSize, typeface, Color.BLACK);
                                 cView.setOnClickListener(new OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                         					if(hide) {
        										main.setVisibility(FrameLayout.INVISIBLE);
        										program.hideOrderView();
        									}
                                         }});
                                 layout.addView(cView, tparam);
                         }
                 }
		 }
	}
	
	/**
	 * logoPanel is non-null only while the empty-order logo is in layout; background holds the
	 * configured color.
	 */
	LinearLayout logoPanel = null;
	BitmapDrawable logo = null;
	int background = Color.TRANSPARENT;
	/**
	 * Set by the Seats extra; switches showCurrentOrder to the seat layout and makes addLine
	 * insert lines by seat.
	 */
	boolean useSeats = false;
	
	/**
	 * Seat layout. row counts every child added to layout, so seatHeaders[seat] becomes that
	 * seat's header index, with the table header at index 0.
	 */
	public void addLineItemsSeats() {
		 seatHeaders = new int[100];
		 for(int i = 0; i < 100; i++)
			 seatHeaders[i] = -1;
		 
		 Order order = program.currentOrder;
		 Vector lineItems = new Vector(order.lineItems);
		 // Collections.sort is stable, so lines in the same seat keep their relative order before
		 // the master-item sort.
		 Collections.sort(lineItems, new SeatSort());
		 lineItems = program.sortMasterLineItems(lineItems);
		 	
		 int lineCount = lineItems.size();
		 
		 LinearLayout.LayoutParams tparam = new LinearLayout.LayoutParams(
                 viewWide - 10, LinearLayout.LayoutParams.WRAP_CONTENT);
		 tparam.rightMargin = 0;
		 tparam.leftMargin = 0;

		 int row = 0;
		 
		 TextView tb = new TextView(program);
		 int c = Color.rgb(140, 190, 250);
		 tb.setBackgroundColor(c);
		 tb.setText(program.getLiteral("Table"));
		 tb.setTypeface(typeface);
		 tb.setTextSize(fontSize);
		 if(program.seatNumber == 0)
			 tb.setTextColor(Color.YELLOW);
		 else
			 tb.setTextColor(Color.BLACK);
		 
		 row++;
		 seatHeaders[0] = 0;
		 tb.setOnClickListener(new OnClickListener(){
			 public void onClick(View v) {
				program.seatNumber = 0;
				program.viewCurrentOrder();
			 }});
     	layout.addView(tb, tparam);
		 
		 //Add a line item view for each line in the order
		 int sort = 0;
		 int seatCount = 0;
		 int seat = 0;
		 
		 for(int i = 0; i < lineCount; i++) {
				LineItem lineItem = (LineItem)lineItems.get(i);
			
				// Counts changes of seat value starting from 0, e.g. sorts 0, 1, 1, 3 give
				// seatCount 2.
				if(lineItem.sort != sort) {
					seatCount++;
					sort = lineItem.sort;
				}
				
				// Emits a header for every seat up to this line's seat, including empty seats in
				// between. E.g. lines in seats 0 and 2 give Table(0), line(1), Seat 1(2), Seat
				// 2(3), line(4).
				while(seat < lineItem.sort) {
					seat++;
					tb = new TextView(program);
					if(program.seatNumber == seat)
						 tb.setTextColor(Color.YELLOW);
					 else
						 tb.setTextColor(Color.BLACK);
					tb.setBackgroundColor(Color.CYAN);
					tb.setText(program.getLiteral("Seat") + " " + seat);
					
					c = Color.rgb(140, 190, 250);
					tb.setBackgroundColor(c);
					
					tb.setTypeface(typeface);
					tb.setTextSize(fontSize);
					// The seat number rides on the tag so a single listener shape can read which
					// seat was tapped.
					tb.setTag(new Integer(seat));
					tb.setOnClickListener(new OnClickListener(){
						 public void onClick(View v) {
							program.setSeat((Integer)v.getTag());
							program.viewCurrentOrder();
						 }});
					seatHeaders[seat] = row;
			     	layout.addView(tb, tparam);
			     	row++;
				}
				
				
				// Skipped voided lines still get their seat headers above, and they do not advance
				// row.
				if(lineItem.doNotPrint == true && lineItem.status.equals("V"))
					continue;

				 LineItemView textView = new LineItemView(program, lineItem);
				 textView.even = even;
				 if(lineItem == program.getCurrentLine())
					 textView.selected = true;
                 even = !even;
                 textView.setColor();
                 final LineItemView litty = textView;
				 textView.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if(shortClickEdit) {
							clearHighlights();
							litty.selected = true;
	                         litty.setColor();
						 	program.editLineItem(litty.lineItem);
						}
						else if(hide) {
							main.setVisibility(FrameLayout.INVISIBLE);
							program.hideOrderView();
						}
					}});
				 textView.setOnLongClickListener(new View.OnLongClickListener() {
					 public boolean onLongClick(View v) {
                         clearHighlights();
                         litty.selected = true;
                         litty.setColor();
						 program.editLineItem(litty.lineItem);
						 return true;
					 }});
				 layout.addView(textView, tparam);
				 row++;
				 if(lineItem.choices != null) {
                         int choiceCount = lineItem.choices.size();
                         for(int j = 0; j < choiceCount; j++) {
                                 LineChoice choice = (LineChoice)lineItem.choices.get(j);
                                 ChoiceView cView = new ChoiceView(program, lineItem, choice);
                                 cView.even = even;
                                 even = !even;
                                 cView.setColor();
                                 // Unlike the non-seat path, choices here turn red in return-check
                                 // mode.
                                 int color = Color.BLACK;
                                 if(program.getReturnCheckMode())
     								 color = Color.RED;
                                 cView.setText("    " + choice.text, fontSize, typeface, color);
                                 cView.setOnClickListener(new OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                         					if(hide) {
        										main.setVisibility(FrameLayout.INVISIBLE);
        										program.hideOrderView();
        									}
                                         }});
                                 layout.addView(cView, tparam);
                                 row++;
                         }
                 }
		 }
		
		 // Adds headers for any remaining seats up to the guest count so that empty seats can
		 // still be selected.
		 while(seat < program.currentOrder.guestCount) {
				seat++;
				tb = new TextView(program);
				tb.setBackgroundColor(c);
				tb.setText(program.getLiteral("Seat") + " " + seat);
				tb.setTypeface(typeface);
				tb.setTextSize(fontSize);
				if(program.seatNumber == seat)
					 tb.setTextColor(Color.YELLOW);
				 else
					 tb.setTextColor(Color.BLACK);
				tb.setTag(new Integer(seat));
				tb.setOnClickListener(new OnClickListener(){
					 public void onClick(View v) {
						program.setSeat((Integer)v.getTag());
						program.viewCurrentOrder();

					 }});
				seatHeaders[seat] = row;
		     	layout.addView(tb, tparam);
		     	row++;
			}

		 // Raises the order's guest count to the number of seats that have lines, changing the
		 // order itself.
		 if(program.currentOrder.guestCount < seatCount)
		 	program.currentOrder.guestCount = seatCount;
		 
		 // Entries from the final child count up to 99 are set back to -1.
		 while(row < 100) {
			 seatHeaders[row] = -1;
			 row++;
		 }
		 
	}
	
	/**
	 * Full rebuild: recomputes geometry, clears and refills layout, then reassembles vertical,
	 * mainPanel and main, and replaces the footer.
	 */
	public void showCurrentOrder() {
		seatHeaders = new int[100];
		// The logo is loaded once from a logo.png file under external storage and reused on later
		// redraws.
		if(logo == null) {
			String logoPath = Environment.getExternalStorageDirectory().toString();
			logo = new BitmapDrawable(program.getResources(), logoPath + "/AccuPOS/logo.png"); 
		}
		
		if(program == null)
			return;
		if(portrait) {
			program.setPortrait();
		}
		else
			program.setLandscape();

		
		if(layout != null)
			layout.removeAllViews();
		
		// Restarting parity makes the first row light gray unless it is selected or seat mode is
		// on.
		even = true;
		Order order = program.currentOrder;
		FrameLayout.LayoutParams tparam = new FrameLayout.LayoutParams(
				viewWide, FrameLayout.LayoutParams.MATCH_PARENT);
		Point displaySize = program.getDeviceScreenSize(portrait, false);
		int wide = displaySize.x;
		int high = displaySize.y;
		// Integer arithmetic truncates before Math.round, e.g. width 33 on 1366 px gives 45078 /
		// 100 = 450.
		viewWide = Math.round((width * wide) / 100);
		viewHigh = Math.round((height * high) / 100);
		viewTop = Math.round((high * top) / 100);
		viewLeft = Math.round((wide * left) / 100);
		
		
		LinearLayout.LayoutParams tparam1 = new LinearLayout.LayoutParams(
                viewWide - 10, LinearLayout.LayoutParams.WRAP_CONTENT);
		tparam1.rightMargin = 0;
		tparam1.leftMargin = 0;

		// The scroll view and its listener are created once; later calls only empty it so that
		// layout can be added again.
		if(vertical != null)
			vertical.removeAllViews();
		else {
			vertical = new ScrollView(program);
			vertical.setLayoutParams(tparam);
			vertical.setBackgroundColor(Color.WHITE);
			vertical.setFocusable(false);
			vertical.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					if(hide) {
						main.setVisibility(FrameLayout.INVISIBLE);
						program.hideOrderView();
					}
				}});
		}
		
		
		// Return-check mode tints all three containers pink and overrides the configured
		// background.
		if(program.getReturnCheckMode()) {
			 main.setBackgroundColor(Color.parseColor("#EEA9B8"));
			 layout.setBackgroundColor(Color.parseColor("#EEA9B8"));
			 vertical.setBackgroundColor(Color.parseColor("#EEA9B8"));
		}
		 else {
			 main.setBackgroundColor(background);
			 layout.setBackgroundColor(background);
			 vertical.setBackgroundColor(background);
		 }
			
		if(order != null) {
			if(order.lineItems != null)
				order.lineItems.size();
		}
		else {
				// Scales the logo by the smaller of the width and height ratios so it fits, then
				// to 80%. E.g. a 400x200 logo in a 432x600 view gives ratios 1.08 and 3.0, so it
				// is drawn at 346x173.
				if(logo != null) {
					
					 int logoW = logo.getIntrinsicWidth();
					 int logoH = logo.getIntrinsicHeight();
					 float scale1 = (float)viewWide / (float)logoW;
					 float scale2 = (float)viewHigh / (float)logoH;

					 if(scale2 < scale1)
						 scale1 = scale2;
					 LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(
							 (int)Math.round(scale1 * logoW * 0.8), (int)Math.round(logoH * scale1 * 0.8));
					 vp.weight = 10.05f;
					vp.gravity = Gravity.TOP;
					 
					 logoPanel = new LinearLayout(program.getContext());
					 ImageView logoView = new ImageView(program.getContext());
					 logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					 // Centres the logo vertically using the layout's last measured height.
					 int topMargin = (layout.getHeight() - Math.round((logoH * scale1))); 
					 vp.setMargins(0, topMargin / 2, 0, 0);
					 logoView.setImageDrawable(logo);
					 logoPanel.addView(logoView, vp);
					 
					 // No logo is shown in return-check mode.
					 if(!program.getReturnCheckMode())
						 layout.addView(logoPanel);
				 }
		}
		 
		if(order != null && order.lineItems != null) {
			if(useSeats)
				addLineItemsSeats();
			else
				addLineItems();
		}

		layout.requestLayout();
		tparam.setMargins(5, 5, 5, 5);
		// layout has to be added back after vertical.removeAllViews, because it lost its parent
		// when the scroll view was emptied.
		vertical.addView(layout, tparam);
			
		vertical.setFillViewport(true);
		
		// Both containers are emptied first; re-adding mainPanel or vertical while they still have
		// a parent would throw IllegalStateException.
		main.removeAllViews();
		mainPanel.removeAllViews();
		
		// The panel is sized viewWide by viewHigh and offset by viewLeft/viewTop inside the
		// full-screen frame.
		FrameLayout.LayoutParams mp = new FrameLayout.LayoutParams(
				viewWide, viewHigh);
		mp.setMargins(viewLeft, viewTop, 0, 0);
		mp.gravity = Gravity.TOP;
		
		LinearLayout.LayoutParams topParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.1f);
		mainPanel.addView(vertical, topParam);
		
	    LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(
	    		LinearLayout.LayoutParams.MATCH_PARENT,
	            LinearLayout.LayoutParams.MATCH_PARENT, 0.5f);
	    tp.weight = 0.5f;
	    tp.gravity = Gravity.BOTTOM;
		footer = new FooterView(program);
	    footer.setGravity(Gravity.BOTTOM);
		footer.setFocusable(false);
		
	    mainPanel.addView(footer, tp);
		main.addView(mainPanel, mp);
	}

	/**
	 * No-op in this implementation, like the empty overrides below.
	 */
	public void setQuantity(double q) {
		
	}

	@Override
	public void editItemDescription() {
		
	}

	@Override
	public void clearTempLine() {
		
	}

	@Override
	public void changeCurrentPrice() {
		
	}

	@Override
	public void setPrice(double p) {
		
	}

	@Override
	public void setTax() {
		
	}

	/**
	 * Orders LineItems by seat number in ascending order; a pair that is not two LineItems
	 * compares as equal.
	 */
	class SeatSort implements Comparator
	{
		public int compare(Object o1, Object o2) {
			int ret = 0;
			if(o1.getClass() == LineItem.class && o2.getClass() == LineItem.class) {
				LineItem p1 = (LineItem)o1;
				LineItem p2 = (LineItem)o2;
				
				if(p1.sort > p2.sort)
					ret = 1;
				if(p1.sort < p2.sort)
					ret = -1;
			}
			return ret;
		}
	}
	
	/**
	 * Posting defers the scroll until after the pending layout pass, so fullScroll sees the height
	 * that includes the new row.
	 */
	public void scrollToBottom() {
		vertical.post(new Runnable() {

            @Override
            public void run() {
            	vertical.fullScroll(View.FOCUS_DOWN);
            }
        });
		
	}

	/**
	 * When true, taps on the panel, its rows and its choices make it invisible and notify the
	 * program.
	 */
	boolean hide = false;
	/**
	 * Indexed by seat number (0 is the table) with 100 slots; each value is the child index of
	 * that seat's header in layout, or -1 when there is none.
	 */
	int seatHeaders [] = null;
}
