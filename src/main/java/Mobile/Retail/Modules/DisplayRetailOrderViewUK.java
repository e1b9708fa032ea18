/*
 * Shows the current sales order as a scrollable table of editable line rows, with a heading row,
 * optional choice and serial-number rows, and a logo in place of the table when there is no order.
 * initialize must run first: it reads the layout, font, format and flag properties, builds the
 * frame, panel and row container plus the scroll handler, and then calls showCurrentOrder.
 * showCurrentOrder turns screen percentages into pixel column widths and rebuilds every row from
 * program.currentOrder plus an optional pending tempLine. Edits made in row widgets go back
 * through program calls such as updateLineQuantity, orderChanged and setManagerOverrideAction.
 * Price edits share the current/previous field-and-line pairs held on the outer instance, so they
 * can finish after a manager override or a focus change.
 */
package Mobile.Retail.Modules;

import Mobile.Android.DisplayOrderViewBase;
import Mobile.Android.TabBarEnabled;
import Mobile.POS.R;

import QuasaLix.LineChoice;
import QuasaLix.LineItem;
import QuasaLix.Order;
import QuasaLix.RegionalDecimalFormat;
import QuasaLix.User;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnAttachStateChangeListener;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import mobile.pos.AccuPOS;

/**
 * One instance owns the whole view tree and the shared edit state; the inner view classes read its
 * width, font and format fields directly, so those fields must be set by showCurrentOrder before
 * rows are built.
 */
public class DisplayRetailOrderViewUK implements DisplayOrderViewBase, TabBarEnabled {

	/**
	 * The only message code messageHandler acts on; it triggers a full scroll of the scroll view
	 * to its bottom.
	 */
	public static final int MSG_SCROLL_TO_BOTTOM = 1;
	/**
	 * Created once by the first showCurrentOrder and reused afterwards; each rebuild empties it
	 * and adds layout back as its single child.
	 */
	ScrollView vertical = null;

	/**
	 * main is the frame added to the activity content in initialize; mainPanel is a vertical panel
	 * holding the heading and then the scroll view; layout is the vertical list of rows inside the
	 * scroll view.
	 */
	FrameLayout main = null;
	LinearLayout layout = null;
	LinearLayout mainPanel = null;
	/**
	 * Filled from the TabName property; when non-empty the view is registered on the tab bar and
	 * each rebuild brings main to the front.
	 */
	String tabName = "";

	Timer timer = null;

	/**
	 * Decides whether the item-code column is added to rows and heading, and which set of column
	 * fractions showCurrentOrder uses.
	 */
	boolean showCode = true;
	boolean showOriginalPrice = false;

	
	AccuPOS program;
	
	/**
	 * Type key reported to the program for this order view.
	 */
	public String getType(){ return "OrderView"; }

	public DisplayRetailOrderViewUK(AccuPOS p) {
		program = p;
	}

	/**
	 * Creates the pending tempLine on first use, stamped with the current time in milliseconds,
	 * then rebuilds so addLineItems shows it as the last row.
	 */
	public void setPrice(double price) {
		if (tempLine == null){
			tempLine = new LineItem();
			java.util.Date now = new java.util.Date();
			tempLine.created = now.getTime();
		}
		tempLine.price = price;
		showCurrentOrder();
	}

	/**
	 * Same as setPrice but for quantity; it also records the current user's id in changedQuantity
	 * before rebuilding.
	 */
	public void setQuantity(double quantity) {
		if (tempLine == null){
			tempLine = new LineItem();
			java.util.Date now = new java.util.Date();
			tempLine.created = now.getTime();
		}
		tempLine.quantity = quantity;
		tempLine.changedQuantity = program.getCurrentUser().id;
		showCurrentOrder();
	}

	/**
	 * Appends a single row without rebuilding the whole list, which keeps the scroll position and
	 * the row shading already on screen.
	 */
	public void addLine(LineItem item) {
		// Voided lines flagged doNotPrint get no row here, the same rule addLineItems applies.
		if (item.doNotPrint && item.status.equals("V")) return;
		
		program.takeFocus();

		// Rows are 10 pixels narrower than the view width, matching the width used in
		// showCurrentOrder and addLineItems.
		LinearLayout.LayoutParams vw = new LinearLayout.LayoutParams(viewWide - 10, LinearLayout.LayoutParams.WRAP_CONTENT);
		vw.rightMargin = 0;
		vw.leftMargin = 0;

		// A logo panel exists only when showCurrentOrder found no order, so the first added line
		// removes the logo and puts the heading above the scroll view.
		if (logoPanel != null){
			LinearLayout.LayoutParams logop = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT,
					1.0f);
			mainPanel.removeView(vertical);
			layout.removeView(logoPanel);
			logoPanel = null;

			LinearLayout.LayoutParams headingw = new LinearLayout.LayoutParams(viewWide - 10, LinearLayout.LayoutParams.WRAP_CONTENT, 0.1f);
			headingw.gravity = Gravity.TOP;
			headingw.setMargins(0, 0, 5, 5);
			// vertical was removed just above, and in the logo case it was the only child of
			// mainPanel, so the heading is added once and stays above the scroll view.
			if (mainPanel.getChildCount() == 0) {
				headingView = new HeadingView(program.getContext());
				mainPanel.addView(headingView, headingw);
			}
			mainPanel.addView(vertical, logop);
		}

		LineItemView lineItemView = new LineItemView(program, item, false);

		// Takes the current shade, then flips the shared flag so the next row gets the other one.
		lineItemView.even = even;
		even = even ? false : true;
		lineItemView.setColor();
		// seatHeaders is indexed by item.sort + 1, so sort must lie between -1 and 98; an entry of
		// -1 means append at the end, any other value is the child index to insert at.
		if (useSeats && seatHeaders != null){
			int sort = item.sort + 1;
			int seat = seatHeaders[sort];
			if (seat == -1){
				layout.addView(lineItemView, vw);
				scrollToBottom();
			}
			else {
				// The child at the target index is read before the insert, so after the insert it
				// sits one row below the new line and is the view scrolled into sight.
				View seatView = layout.getChildAt(seat);
				layout.addView(lineItemView, seat, vw);
				if (seatView == null)
					scrollToBottom();
				else {
					Rect rect = new Rect(seatView.getLeft(), seatView.getBottom(), seatView.getWidth(), seatView.getHeight());
					vertical.requestChildRectangleOnScreen(seatView, rect, true);
				}
				// Each later nonzero header index moves down by one because one child was inserted
				// before it; zero entries stay as they are.
				for (int i = item.sort + 1; i < 100; ++i){
					if (seatHeaders[i] > 0)
						seatHeaders[i]++;
				}
			}
		}
		else {
			layout.addView(lineItemView, vw);
			scrollToBottom();
		}

		layout.setBackgroundColor(background);
		layout.requestLayout();
		// A real line replaces the pending manual line, so the temporary row is dropped and the
		// list is rebuilt without it.
		if (tempLine != null){
			tempLine = null;
			showCurrentOrder();
		}
		// Sends empty message 21 to the program's own handler after every added line.
		program.getMessageHandler().sendEmptyMessage(21);
	}

	/**
	 * Deselects and recolors each line row; the shared even flag restarts at false and flips once
	 * per line row, so choice and serial rows do not advance it here.
	 */
	public void clearHighlights(){
		even = false;
		int num = layout.getChildCount();
		for (int i = 0; i < num; ++i){
			View view = layout.getChildAt(i);
			if (view.getClass() == LineItemView.class){
				LineItemView item = (LineItemView)view;
				item.selected = false;
				item.setColor();
				even = even ? false : true;
			}
		}
	}

	/**
	 * Drops the pending line without rebuilding; the row stays on screen until the next
	 * showCurrentOrder.
	 */
	public void clearTempLine(){
		tempLine = null;
	}

	/**
	 * Builds one row per line from a copy of the order's lines, so changes to the order list
	 * during the loop do not affect it, plus a final row for tempLine.
	 */
	public void addLineItems(){
		// savings is rebuilt from zero on every pass and is the sum of (originalPrice - price) *
		// quantity over all lines, including voided ones skipped below.
		savings = 0;
		Vector<LineItem> lineItems = null;
		if (program.currentOrder != null)
			lineItems = new Vector<LineItem>(program.currentOrder.lineItems);
		if (tempLine != null){
			if (lineItems == null)
				lineItems = new Vector<LineItem>();
			lineItems.add(tempLine);
		}
		int count = lineItems.size();
		LinearLayout.LayoutParams vw = new LinearLayout.LayoutParams(viewWide - 10, LinearLayout.LayoutParams.WRAP_CONTENT);
		vw.rightMargin = 0;
		vw.leftMargin = 0;
		vw.topMargin = 0;
		vw.bottomMargin = 0;
		for (int i = 0; i < count; ++i){
			LineItem item = lineItems.get(i);
			// Example: original price 5.00, price 4.00, quantity 3 adds 3.00; a line priced above
			// its original price lowers the sum.
			savings += (item.originalPrice - item.price) * item.quantity;

			if (item.doNotPrint && item.status.equals("V")) continue;

			LineItemView lineItemView = new LineItemView(program, item, false);
			lineItemView.setPadding(0, 0, 0, 0);
			lineItemView.even = even;
			// The program's current line starts highlighted; setColor gives selection priority
			// over the alternating shade.
			if (item == program.getCurrentLine())
				lineItemView.selected = true;
			even = even ? false : true;
			lineItemView.setColor();
			layout.addView(lineItemView, vw);
			// Each choice gets its own indented row that continues the alternating shade after its
			// parent line.
			if (item.choices != null){
				int choiceNum = item.choices.size();
				for (int c = 0; c < choiceNum; ++c){
					LineChoice choice = (LineChoice) item.choices.get(c);
					ChoiceView choiceView = new ChoiceView(program, item, choice);
					choiceView.even = even;
					even = even ? false : true;
					choiceView.setColor();
					choiceView.setText("    " + choice.text, fontSize, typeface, Color.BLACK);
					// Tapping a choice row only hides the view when the Hide property was true;
					// removal goes through the X button inside ChoiceView.
					choiceView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (hide) {
								main.setVisibility(View.INVISIBLE);
								program.hideOrderView();
							}
						}
					});
					layout.addView(choiceView, vw);
				}
			}
			// A serial-number row follows the line and its choices when the serial is present and
			// not empty.
			if (item.serialNumber != null && !item.serialNumber.isEmpty()){
				DisplayLineView serialDisplay = new DisplayLineView(program, item);
				serialDisplay.setText("    " + program.getLiteral("Serial") + " #: " + item.serialNumber, fontSize, typeface, Color.BLACK);
		        // even has already been flipped past the last row, so negating it gives this row
		        // the same shade as the row above it.
		        serialDisplay.even = !even;
		        serialDisplay.setColor();
		        serialDisplay.setPadding(0, 0, 0, 0);
		        layout.addView(serialDisplay, vw);
			}
		}
	}

	/**
	 * The seat layout uses the same row building; seat placement exists only in addLine through
	 * seatHeaders.
	 */
	public void addLineItemsSeats(){
		addLineItems();
	}

	/**
	 * Clears and rebuilds the whole view from program.currentOrder and tempLine; it also
	 * recomputes every column width, so any change to the width fields takes effect here.
	 */
	public void showCurrentOrder(){

		// A fresh array of 100 zeros is made on each rebuild, so seat insert positions do not
		// carry over between rebuilds.
		seatHeaders = new int[100];

		// The logo drawable is loaded once from a logo.png file under the external storage
		// directory and then reused.
		if (logo == null){
			String directory = Environment.getExternalStorageDirectory().toString();
			logo = new BitmapDrawable(program.getResources(), directory + "/AccuPOS/logo.png");
		}
		if (program == null) return;

		if (portrait){
			program.setPortrait();
		}
		else{
			program.setLandscape();
		}
		if (layout != null)
			layout.removeAllViews();
		program.takeFocus();
		even = false;
		Order order = program.currentOrder;
		Point size = program.getDeviceScreenSize(portrait, false);
		int screenWidth = size.x;
		int screenHeight = size.y;

		// Example: screen width 1280 and Width 50 gives 1280 * 50 / 100 = 640; the division is
		// integer division, so 1279 * 50 / 100 truncates to 639 before Math.round sees it.
		int wide = Math.round(screenWidth * (width) / 100);
		int high = Math.round(screenHeight * (height) / 100);

		viewWide = Math.round(screenWidth * width / 100);
		viewHigh = Math.round(screenHeight * height / 100);
		viewTop = Math.round(screenHeight * top / 100);
		viewLeft = Math.round(screenWidth * left / 100);

		// Without the item-code column, these fractions of the row width (view width minus 10)
		// apply, with wider quantity, description and total columns.
		if (!showCode) {
			plusMinusWide = (int) Math.round((viewWide-10) *0.025) - plusMinusWide;
			quantityWide = (int) Math.round((viewWide-10) *0.15);
			itemWide = (int) Math.round((viewWide-10) *0.17);
			if (showOriginalPrice) {
				descriptionWide = (int) Math.round((viewWide-10) *0.34);
				originalPriceWide = (int) Math.round((viewWide-10) *0.1);
				priceWide = (int) Math.round((viewWide-10) *0.12);
			}
			else {
				descriptionWide = (int) Math.round((viewWide-10) * 0.44);
				originalPriceWide = 0 ;
				priceWide = (int) Math.round((viewWide-10) *0.12);
			}
			discountWide = (int) Math.round((viewWide-10) *0.03);
			taxWide = (int) Math.round((viewWide-10) *0.043);
			totalWide = (int) Math.round((viewWide-10) *0.13);
			iconWide = (int) Math.round((viewWide-10) *0.027);
			removeWide = (int) Math.round((viewWide-10) *0.06);
		}
		else {
			// Example for a 640-pixel view: the row is 630, so plus/minus = round(15.75) = 16,
			// quantity = 63 - 16 = 47, item 107, description 252, price 63, discount 19, tax 16,
			// total 69, icon 16, remove 25; with or without the original-price column the
			// fractions add up to the whole row.
			plusMinusWide = (int) Math.round((viewWide-10) *0.025);
			quantityWide = (int) Math.round((viewWide-10) *0.1)-plusMinusWide;
			itemWide = (int) Math.round((viewWide-10) *0.17);
			if (showOriginalPrice) {
				descriptionWide = (int) Math.round((viewWide-10) *0.3);
				originalPriceWide = (int) Math.round((viewWide-10) *0.1);
				priceWide = (int) Math.round((viewWide-10) *0.1);
			}
			else {
				descriptionWide = (int) Math.round((viewWide-10) * 0.4);
				originalPriceWide = 0 ;
				priceWide = (int) Math.round((viewWide-10) *0.1);
			}
			discountWide = (int) Math.round((viewWide-10) *0.03);
			taxWide = (int) Math.round((viewWide-10) *0.025);
			totalWide = (int) Math.round((viewWide-10) *0.11);
			iconWide = (int) Math.round((viewWide-10) *0.025);
			removeWide = (int) Math.round((viewWide-10) *0.04);
		}

		// Width of the row container inside the scroll view; its height fills the scroll viewport.
		FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.FILL_PARENT);

		LinearLayout.LayoutParams vParams = new LinearLayout.LayoutParams(viewWide - 10, LinearLayout.LayoutParams.WRAP_CONTENT);
		vParams.rightMargin = 0;
		vParams.leftMargin = 0;

		// Reusing the scroll view keeps its click listener and background; only its children are
		// cleared.
		if (vertical != null){
			vertical.removeAllViews();
		}
		else{
			vertical = new ScrollView (program);
			vertical.setBackgroundColor(background);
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


		// Reapplied on every rebuild because initialize can change background after the scroll
		// view was created.
		vertical.setBackgroundColor(background);

		// Both containers are emptied before re-adding, so repeated rebuilds do not stack panels
		// inside main.
		main.removeAllViews();
		mainPanel.removeAllViews();
		// The panel is sized to the view's pixel box and placed by left and top margins inside the
		// full-screen frame.
		FrameLayout.LayoutParams mainLayout = new FrameLayout.LayoutParams(viewWide, viewHigh);
		mainLayout.setMargins(viewLeft, viewTop, 0, 0);
		mainLayout.gravity = Gravity.TOP;

		LinearLayout.LayoutParams mainPanelAttr = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT,
				1.0f);

		main.addView(mainPanel, mainLayout);

		LinearLayout.LayoutParams headingw = new LinearLayout.LayoutParams(viewWide - 10, LinearLayout.LayoutParams.WRAP_CONTENT, 0.1f);
		headingw.gravity = Gravity.TOP;
		headingw.setMargins(0, 0, 5, 5);

		// Number of lines in the order, or 0 when there is no order or no line list.
		int num = order != null && order.lineItems != null ? order.lineItems.size() : 0;

		// The logo replaces the heading only when there is no order and no pending line; a pending
		// manual line alone is enough to show the table.
		if (order == null && logo != null && tempLine == null){
			int logoW = logo.getIntrinsicWidth();
			int logoH = logo.getIntrinsicHeight();
			// The logo is scaled by the smaller of the two fit ratios and then drawn at 80
			// percent; example: a 640 by 400 view and an 800 by 200 logo give min(0.8, 2.0) = 0.8,
			// so the image is 512 by 128 with a top margin of 1.
			float dpScale = (float)viewWide / (float)logoW;
			float heightScale = (float)viewHigh / (float)logoH;
			dpScale = heightScale < dpScale ? heightScale : dpScale;
			logoPanel = new LinearLayout(program.getContext());
			ImageView image = new ImageView(program.getContext());
			image.setScaleType(ScaleType.FIT_CENTER);
			double logoView = logoH * dpScale;

			int pad = (int) Math.round(logoView * 0.01);

			LinearLayout.LayoutParams imagePanel = new LinearLayout.LayoutParams(
					(int) Math.round(logoW * dpScale * 0.8),
					(int) Math.round(logoView * 0.8));
			imagePanel.setMargins(0, pad/2, 0, 0);
			imagePanel.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
			imagePanel.weight = 10.05f;

			image.setImageDrawable(logo);
			logoPanel.addView(image, imagePanel);

			LinearLayout.LayoutParams logop = new LinearLayout.LayoutParams(viewWide, viewHigh);
			layout.addView(logoPanel, logop);
		}
		else {
			// With an order or a pending line, the heading goes above the scroll view, which
			// addLine later relies on when it checks the child count.
			mainPanel.addView(new HeadingView(program.getContext()), headingw);
		}

		mainPanel.addView(vertical, mainPanelAttr);

		// Rows are built only when there is something to show; an order whose line list is null
		// and no tempLine leaves layout empty.
		if ((order != null && order.lineItems != null) || tempLine != null){
			if (useSeats)
				addLineItemsSeats();
			else
				addLineItems();
		}

		// Focus on the row list marks this view as the active tab.
		layout.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
					gotFocus();
			}

		});
		layout.requestLayout();

		lParams.setMargins(0, 0, 0, 0);
		layout.setPadding(0, 0, 0, 0); 
		// setFillViewport stretches layout to the scroll view's height even when there are few
		// rows, so taps on the empty area still reach layout's click listener.
		vertical.addView(layout, lParams);
		vertical.setFillViewport(true);

		// A view registered as a tab is raised above the other content in main's parent on each
		// rebuild.
		if (tabName != null && tabName.length() > 0)
			main.bringToFront();			

		program.takeFocus();

	}

	public void gotFocus(){
		program.setTabActive(this);
	}

	/**
	 * Does nothing with no rows; otherwise it posts to messageHandler so the scroll runs after the
	 * current call has returned and the new rows are in place.
	 */
	public void scrollToBottom(){
		if (layout == null || layout.getChildCount() <= 0) return;

		messageHandler.sendEmptyMessage(MSG_SCROLL_TO_BOTTOM);		
	}

	/**
	 * Must run before any other method, since it creates main, layout, mainPanel and
	 * messageHandler, which the rest of the class uses without null checks.
	 */
	public void initialize(Hashtable prop){

		main = new FrameLayout(program);
        layout = new LinearLayout(program);
        mainPanel = new LinearLayout(program);
        mainPanel.setOrientation(LinearLayout.VERTICAL);
        layout.setOrientation(LinearLayout.VERTICAL);

		//Set Handler for messaging
		messageHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// Only MSG_SCROLL_TO_BOTTOM is handled; other message codes are ignored after the
				// base handling.
				switch (msg.what){
				case MSG_SCROLL_TO_BOTTOM:
					if (vertical != null)
						vertical.fullScroll(LinearLayout.FOCUS_DOWN);
					break;
				}
			}			
		};

		// With Hide set, a tap on the row area hides the frame and asks the program to hide the
		// order view.
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hide) {
					main.setVisibility(View.INVISIBLE);
					program.hideOrderView();
				}
			}
		});
		// The formatters and the content view are created only inside this branch, so the rest of
		// the class depends on a non-null property table.
		if (prop != null){
			// Top, Left, Width and Height are percentages of the screen size used by
			// showCurrentOrder; a non-numeric value throws NumberFormatException out of
			// initialize.
			String propValue = (String) prop.get("Top");
			if (propValue != null && propValue.length() > 0)
				top = Integer.parseInt(propValue);

			propValue = (String) prop.get("Left");
			if (propValue != null && propValue.length() > 0)
				left = Integer.parseInt(propValue);

			propValue = (String) prop.get("Width");
			if (propValue != null && propValue.length() > 0)
				width = Integer.parseInt(propValue);

			propValue = (String) prop.get("Height");
			if (propValue != null && propValue.length() > 0)
				height = Integer.parseInt(propValue);

			propValue = (String) prop.get("FontSize");
			if (propValue != null && propValue.length() > 0)
				fontSize = Integer.parseInt(propValue);

			// Only the value Landscape, ignoring case, changes orientation; any other value keeps
			// portrait.
			propValue = (String) prop.get("Orientation");
			if (propValue != null && propValue.compareToIgnoreCase("Landscape") == 0){
				portrait = false;
			}

			// An unparsable color string falls back to transparent for the stored background and
			// both panels.
			propValue = (String) prop.get("BackgroundColor");
			if (propValue != null && propValue.length() > 0){
				try{
					background = Color.parseColor(propValue);
					layout.setBackgroundColor(Color.parseColor(propValue));
					mainPanel.setBackgroundColor(Color.parseColor(propValue));
				}
				catch(Exception ex){
					background = Color.TRANSPARENT;
					layout.setBackgroundColor(Color.TRANSPARENT);
					mainPanel.setBackgroundColor(Color.TRANSPARENT);
				}
			}
			// ShortClickEdit, Hide and Seats are set only when the value is true ignoring case;
			// any other value leaves the false default.
			propValue = (String) prop.get("ShortClickEdit");
			if (propValue != null && propValue.length() > 0){
				if (propValue.equalsIgnoreCase("true"))
					shortClickEdit = true;
			}
			propValue = (String) prop.get("Hide");
			if (propValue != null && propValue.length() > 0){
				if (propValue.equalsIgnoreCase("true"))
					hide = true;
			}
			if ((propValue = (String) prop.get("Seats")) != null && propValue.length() > 0){
				if (propValue.equalsIgnoreCase("true"))
					useSeats = true;
			}
			// Underscores in FontName become spaces; with no FontName the family is the system
			// Arial marker.
			String fontFamily = "";
			String fontName = (String) prop.get("FontName");
			if (fontName != null && fontName.length() > 0){
				fontFamily = fontName.replaceAll("_", " ");
			}
			else{
				fontFamily = "android:arial";
			}
			String fontStyle = (String) prop.get("FontStyle");
			// FontLargeSize is read after FontSize and replaces it; an unparsable value sets 20
			// rather than keeping the earlier size.
			String fontSizeStr = (String) prop.get("FontLargeSize");
			if (fontSizeStr != null && fontSizeStr.length() > 0){
				try{
					int fontSizeInt = Integer.parseInt(fontSizeStr);
					fontSize = fontSizeInt;
				}
				catch (NumberFormatException ex){
					fontSize = 20;
				}
			}
			// An unparsable FontSmallSize sets 12; the small size is used only by FooterView.
			String smallFontSizeStr = (String) prop.get("FontSmallSize");
			if (smallFontSizeStr != null && smallFontSizeStr.length() > 0){
				try{
					int smallFontSizeInt = Integer.parseInt(smallFontSizeStr);
					smallFontSize = smallFontSizeInt;
				}
				catch (NumberFormatException ex){
					smallFontSize = 12;
				}
			}

			// Unknown style names leave Typeface.NORMAL.
			if (fontStyle == null) fontStyle = "Plain";
			int style = Typeface.NORMAL;
			if (fontStyle.compareToIgnoreCase("BOLD") == 0) style = Typeface.BOLD;
			if (fontStyle.compareToIgnoreCase("ITALIC") == 0) style = Typeface.ITALIC;
			if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0) style = Typeface.BOLD_ITALIC;

			// A family containing android: is a system font; substring(8) drops the eight
			// characters of that prefix.
			if (fontFamily.toLowerCase().contains("android:")){
				String newFontFamily = fontFamily.substring(8);
				typeface = Typeface.create(newFontFamily, style);
			}
			else {
				// Any other family is loaded from the app assets as the lowercased name plus .ttf;
				// on failure a toast is shown and typeface keeps its earlier value.
				String fontFile = fontFamily + ".ttf";

				try {
					typeface = Typeface.createFromAsset(program.getAssets(), fontFile.toLowerCase());
				}
				catch (Exception ex){
					Toast.makeText(program, "Font " + fontFile + " doesn't exist for this app", Toast.LENGTH_LONG).show();
				}
			}

			tabName = (String) prop.get("TabName");
			if (tabName != null && tabName.length() > 0){
				program.addToTabBar(this, tabName);
			}

			// Values 0 to 4 pick that many decimals with an explicit minus pattern; any other
			// value keeps the default pattern set on the field.
			String priceDec = (String) prop.get("PriceDecimals");
			if (priceDec != null){
				if (priceDec.equalsIgnoreCase("0")) priceFormat = "####0;-####0";
				if (priceDec.equalsIgnoreCase("1")) priceFormat = "####0.0;-####0.0";
				if (priceDec.equalsIgnoreCase("2")) priceFormat = "####0.00;-####0.00";
				if (priceDec.equalsIgnoreCase("3")) priceFormat = "####0.000;-####0.000";
				if (priceDec.equalsIgnoreCase("4")) priceFormat = "####0.0000;-####0.0000";
			}

			String qtyDec = (String) prop.get("QuantityDecimals");
			if (qtyDec != null){
				if (qtyDec.equalsIgnoreCase("0")) quantityFormat = "####0;-####0";
				if (qtyDec.equalsIgnoreCase("1")) quantityFormat = "####0.0;-####0.0";
				if (qtyDec.equalsIgnoreCase("2")) quantityFormat = "####0.00;-####0.00";
				if (qtyDec.equalsIgnoreCase("3")) quantityFormat = "####0.000;-####0.000";
				if (qtyDec.equalsIgnoreCase("4")) quantityFormat = "####0.0000;-####0.0000";
			}

			String totDec = (String) prop.get("TotalDecimals");
			if (totDec != null){
				if (totDec.equalsIgnoreCase("0")) totalFormat = "####0;-####0";
				if (totDec.equalsIgnoreCase("1")) totalFormat = "####0.0;-####0.0";
				if (totDec.equalsIgnoreCase("2")) totalFormat = "####0.00;-####0.00";
				if (totDec.equalsIgnoreCase("3")) totalFormat = "####0.000;-####0.000";
				if (totDec.equalsIgnoreCase("4")) totalFormat = "####0.0000;-####0.0000";
			}
			// ShowItemId and ShowOriginalPrice take effect only from the next showCurrentOrder,
			// which this method calls at the end.
			String propVal = (String) prop.get("ShowItemId");
			if (propVal != null && !propVal.isEmpty())
				showCode = propVal.equalsIgnoreCase("True");
			propVal = (String) prop.get("ShowOriginalPrice");
			if (propVal != null && !propVal.isEmpty())
				showOriginalPrice = propVal.equalsIgnoreCase("True");

			// Built after the decimal properties so the patterns chosen above are the ones used.
			priceDecimal = new DecimalFormat(priceFormat);
			totalDecimal = new DecimalFormat(totalFormat);
			quantityDecimal = new DecimalFormat(quantityFormat);
			// main fills the whole content area; the order panel's position inside it comes from
			// margins set in showCurrentOrder.
			program.addContentView(main, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}

		// VAT codes are fetched once and kept; a failure shows a toast and leaves vatCodes as it
		// was, which the VAT dialog later copies.
		if (vatCodes == null || vatCodes.isEmpty()){
			try {
				vatCodes = program.getVatCodes();
			}
			catch (Exception ex){
				Toast.makeText(program, "Error getting VAT Codes -" + ex.toString(), Toast.LENGTH_LONG).show();
			}
		}
		showCurrentOrder();
	}

	/**
	 * After the program removes the choice, it redisplays the current order.
	 */
	public void removeChoice(LineItem item, LineChoice choice){
		program.removeChoice(item, choice);
		program.viewCurrentOrder();
	}

	public void bringToFront(){
		main.setVisibility(View.VISIBLE);
		main.bringToFront();
	}

	/**
	 * Activation shows the program's main views and rebuilds; on both activation and deactivation
	 * the soft keyboard is hidden for whatever view has focus.
	 */
	public void tabActivated(boolean activated){

		if (activated){
			program.showPrimaryViews();
			showCurrentOrder();
		}

		View view = program.getCurrentFocus();
		if (view != null){
			InputMethodManager input = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			input.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public void tabClicked(){
		program.showPrimaryViews();
	}

	/**
	 * Enables focus on the last touched description field, then 100 ms later starts edit mode,
	 * focuses it and selects all its text.
	 */
	public void editItemDescription(){
		if (currentDescriptionField != null){
			currentDescriptionField.setCanFocus(true);
			currentDescriptionField.postDelayed(new Runnable(){
				@Override
				public void run() {
					currentDescriptionField.setIsEditing(true);
					currentDescriptionField.requestFocus();
					currentDescriptionField.selectAll();
				}
			}, 100);
		}
	}

	/**
	 * Returns focus to the price field being edited with its text selected, if there is one.
	 */
	public void continueEditing(){
		if (currentPriceField != null){
			currentPriceField.setCanFocus(true);
			currentPriceField.requestFocus();
			currentPriceField.selectAll();
		}
	}

	/**
	 * Applies the typed price of the current price field to its line, or hands off to a manager
	 * override when the line is comped or the user lacks the access flag.
	 */
	public void changeCurrentPrice(){

		// A price edit left pending by focus loss or an earlier override takes priority, and the
		// current field is not processed in this call.
		if (previousPriceField != null && previousLineItem != null){
			changePreviousPrice();
			return;
		}
		// Comparing formatted text means retyping the same value, even with other spacing of
		// decimals, counts as no change once formatted alike.
		String priceStr = priceDecimal.format(currentLineItem.price);
		if (!priceStr.equals(currentPriceField.getText().toString())){
			if (currentLineItem.compReason.isEmpty() && program.hasAccess(524288L)){
				double newPrice = currentLineItem.price;
				try {
					// Parsed with the regional decimal format; unparsable text keeps the old
					// price, which then resets the field below.
					RegionalDecimalFormat decimalFormat = new RegionalDecimalFormat("#.##");					
					newPrice = decimalFormat.convertRegionalTextToDecimal(decimalFormat, currentPriceField.getText().toString());
				}
				catch(NumberFormatException ex){}
				// The program's price limit may replace the typed value before it is compared.
				newPrice = program.checkPriceLimit(newPrice, currentLineItem.price);
				// A real change updates price, recomputes total as price times quantity, records
				// the user and tells the program the order changed.
				if (newPrice != currentLineItem.price){
					currentLineItem.price = newPrice;
					currentLineItem.total = currentLineItem.price * currentLineItem.quantity;
					currentLineItem.priceChangedBy = program.getCurrentUser().id;
					program.setCurrentLine(currentLineItem);
					program.orderChanged();
				}
				else {
					currentPriceField.setText(priceDecimal.format(currentLineItem.price));
					currentPriceField.invalidate();
				}
			}
			else {
				// The line and field are kept as the previous pair so the change can be finished
				// after the manager override with action 9.
				previousLineItem = currentLineItem;
				previousPriceField = currentPriceField;
				int action = 9;
				program.setManagerOverrideAction(action);
			}
		}
		else {
			currentPriceField.setText(priceDecimal.format(currentLineItem.price));
			currentPriceField.invalidate();
		}
	}

	/**
	 * Finishes a price edit held in the previous pair, following the same rules as
	 * changeCurrentPrice.
	 */
	private void changePreviousPrice(){

		if (!priceDecimal.format(previousLineItem.price).equals(previousPriceField.getText().toString())){ 
			if (previousLineItem.compReason.isEmpty() && program.hasAccess(524288L)){
				double newPrice;
				try {
					// Parsed with Double.parseDouble; text it cannot parse keeps the line's
					// existing price.
					newPrice = Double.parseDouble(previousPriceField.getText().toString());
				}
				catch(NumberFormatException ex){
					newPrice = previousLineItem.price;
				}
				// The limit check is given currentLineItem's price as the old value, not
				// previousLineItem's.
				newPrice = program.checkPriceLimit(newPrice, currentLineItem.price);
				if (newPrice != previousLineItem.price){
					previousLineItem.price = newPrice;
					previousLineItem.total = previousLineItem.price * previousLineItem.quantity;
					previousLineItem.priceChangedBy = program.getCurrentUser().id;
					program.orderChanged();
					// The pair is cleared only after a successful change; the override branch
					// below keeps it for the next attempt.
					previousLineItem = null;
					previousPriceField = null;
				}
				else {
					resetPreviousPrice();
				}
			}
			else {
				program.setManagerOverrideAction(9);
			}
		}
		else {
			resetPreviousPrice();
		}
	}

	/**
	 * Rewrites the previous field with its line's formatted price and clears the pair; a field
	 * that still has focus is reselected for another try.
	 */
	public void resetPreviousPrice(){
		if (previousPriceField != null && previousLineItem != null){
			previousPriceField.setText(priceDecimal.format(previousLineItem.price));
			previousPriceField.invalidate();
			if (previousPriceField.hasFocus()){
				previousPriceField.setCanFocus(true);
				previousPriceField.requestFocus();
				previousPriceField.selectAll();
			}
			previousPriceField = null;
			previousLineItem = null;
		}
	}

	/**
	 * Treats the number typed in the price field as a percentage and sets the field to the
	 * discounted price before committing it through changeCurrentPrice.
	 */
	public void discountPctSelected(){
		String priceStr = priceDecimal.format(currentLineItem.price);
		double discount = 0;
		// If the field still shows the unchanged price, discount stays 0 and the price is kept.
		if (!priceStr.equals(currentPriceField.getText().toString())){
			try {
				RegionalDecimalFormat decimalFormat = new RegionalDecimalFormat("#.##");
				discount = decimalFormat.convertRegionalTextToDecimal(decimalFormat, currentPriceField.getText().toString());
			}
			catch(NumberFormatException ex){
				discount = currentLineItem.price;
			}
		}
		double pct = 0;
		try{
			Double test = Double.valueOf(discount);
			pct = discount / 100;
		}
		catch(Exception ex){}
		// Over 100 percent shows the program's excessive-discount message and restores the
		// formatted price.
		if (pct > 1){
			program.excessiveDiscountMessage();
			currentPriceField.setText(priceStr);
			return;
		}
		// Example: price 20.00 with 10 typed gives pct 0.1 and a new price of 18.00, written as
		// 18.00 with a two-decimal format.
		double newPrice = currentLineItem.price - (currentLineItem.price * pct);
		currentPriceField.setText(priceDecimal.format(newPrice));
		// Pass values to change price
		previousPriceField = null;
		previousLineItem = null;
		changeCurrentPrice();
	}

	/**
	 * Both methods are part of the view contract and do nothing in this view.
	 */
	public void setTax(){}

	public void setTotalViewHeight(int height) {
	}

	/**
	 * One order line laid out as a single horizontal panel of columns whose widths come from the
	 * outer width fields; editable cells push their changes to the program.
	 */
	class LineItemView extends LinearLayout {

		TextView itemCode = null;
		MyEditText description = null;
		MyEditText total = null;
		MyEditText price = null;
		TextView originalPrice = null;
		Button discountBtn = null;
		Button plusMinusBtn = null;
		TextView tax = null;
		ImageView downicon = null;
		MyEditText quantityEdit = null;
		TextView originalText = null;
		ImageView remove = null;
		VATListDialog vatListDialog = null;
		/**
		 * The line this row shows; listeners read and write it directly.
		 */
		public final LineItem lineItem;
		public boolean even = false;
		public boolean selected = false;
		boolean isGroupItem = false;
		LinearLayout descriptionPanel = null;
		boolean changingPrice = false;

		/**
		 * With readOnly true every cell is made unfocusable; the listeners are still attached.
		 */
		public LineItemView(Context context, final LineItem line, boolean readOnly) {
			super(context);

			setOrientation(LinearLayout.VERTICAL);

			descriptionPanel = new LinearLayout(program.getContext());

			lineItem = line;
			if (line != null){
				// A line whose master item is a bundle is drawn blue and its description is
				// indented.
				if (line.masterItem > 0){
					if (program.masterIsBundle(line.masterItem)){
						isGroupItem = true;
					}
				}
			}
			int color = isGroupItem ? Color.BLUE : Color.BLACK;
			itemCode = new TextView(context);
			itemCode.setText(line.itemId);
			itemCode.setTextColor(color);
			itemCode.setTextSize(fontSize);
			itemCode.setTypeface(typeface);
			itemCode.setEllipsize(TruncateAt.END);
			itemCode.setSingleLine(true);
			itemCode.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

			description = new MyEditText(context);
			description.setText(line.itemDescription);
			description.setTextColor(color);
			description.setTextSize(fontSize);
			description.setTypeface(typeface);
			description.setEllipsize(TruncateAt.END);
			description.setSingleLine(true);
			description.setInputType(InputType.TYPE_CLASS_TEXT);
			description.setImeOptions(EditorInfo.IME_ACTION_DONE);
			description.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			// Sets TextView's private cursor resource by reflection so the caret uses the black
			// cursor drawable; any failure is ignored and the default caret stays.
			try {
				Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
				f.setAccessible(true);
				f.set(description, R.drawable.blackcursor);
			}
			catch (Exception ex) {}
			// Touches are always consumed, so the description never gets the default touch
			// handling.
			description.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					// On a reopened order without the access flag, or on comped or gift-card
					// lines, touches do nothing.
					if (program.isOrderReopened() && !program.hasAccess(137438953472L, false, true)) return true;
					if (!line.compReason.isEmpty() || line.isGiftCard) return true;
					currentDescriptionField = description;
					description.setCanFocus(true);
					if (motionEvent.getAction() == MotionEvent.ACTION_DOWN){
						// Starting an edit without the description access flag asks for manager
						// override action 11 instead.
						if (!currentDescriptionField.isEditing() && !program.hasAccess(1099511627776L, true, true)){
							int action = 11;
							program.setManagerOverrideAction(action);	
							return true;
						}
						// First tap focuses and selects all the text; a tap on an already focused
						// field shows the keyboard and turns a full selection into a caret at the
						// end.
						if (!view.hasFocus()){
							description.requestFocus();
							description.selectAll();
						}
						else {
					        InputMethodManager input = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					        input.showSoftInput(description, 0);							
							int selectionEnd = description.getSelectionEnd();
							int selectionStart = description.getSelectionStart();
							if (selectionEnd == description.getText().length() && selectionStart == 0){
								description.setSelection(description.getText().length());
							}
						}
					}
					return true;
				}
			});
	        // Losing focus hides the keyboard and saves the trimmed text when it differs ignoring
	        // case, so a change only in letter case is not saved.
	        description.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View view, boolean hasFocus) {

					if (program.isOrderReopened() && !program.hasAccess(137438953472L, false, true)) return;

					if (!hasFocus){
						description.setCanFocus(false);
				        InputMethodManager input = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				        input.hideSoftInputFromWindow(description.getWindowToken(), 0);
						String str = description.getText().toString().trim();
	        			if (!lineItem.itemDescription.equalsIgnoreCase(str)){
	        				description.setIsEditing(false);
	        				lineItem.changedDescription = true;
	        				lineItem.itemDescription = str;
	        				program.updateCurrentOrderLineItem(lineItem);
	        			}
					}
					else {
				        InputMethodManager input = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				        input.showSoftInput(description, 0);						
						int selectionEnd = description.getSelectionEnd();
						int selectionStart = description.getSelectionStart();
						if (selectionEnd == description.getText().length() && selectionStart == 0){
							description.setSelection(description.getText().length());
						}
					}
				}

	        });
	        // The Done action saves in the same way as focus loss, then ends editing and makes the
	        // field unfocusable again.
	        description.setOnEditorActionListener(new OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_DONE){
				        InputMethodManager input = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				        input.hideSoftInputFromWindow(description.getWindowToken(), 0);
						String str = description.getText().toString().trim();
	        			if (!lineItem.itemDescription.equalsIgnoreCase(str)){
	        				description.setIsEditing(false);
	        				lineItem.changedDescription = true;
	        				lineItem.itemDescription = str;
	        				program.updateCurrentOrderLineItem(lineItem);
	        			}
	        			description.clearFocus();
	        			description.setIsEditing(false);
	        			description.setCanFocus(false);
					}
					return true;
				}
	        	
	        });
	        // Hides the keyboard if this field still owns it when the row is removed, which
	        // happens on every rebuild.
	        description.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
				
				@Override
				public void onViewDetachedFromWindow(View v) {
			        InputMethodManager input = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			        if (input.isActive(v)){
				        input.hideSoftInputFromWindow(description.getWindowToken(), 0);
			        }
				}
				
				@Override
				public void onViewAttachedToWindow(View v) {
				}
			});
						     
			// Quantity cell, formatted with the quantity pattern and accepting decimal input.
			quantityEdit = new MyEditText(program.getContext());
			quantityEdit.setText(quantityDecimal.format(line.quantity));
			quantityEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			quantityEdit.setPadding(2, 0, 2, 0);
			quantityEdit.setTextColor(color);
			quantityEdit.setTextSize(fontSize);
			quantityEdit.setTypeface(typeface);
			quantityEdit.setEllipsize(TruncateAt.END);
			quantityEdit.setSingleLine(true);
			quantityEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
			quantityEdit.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					if (!program.itemQuantityEditable(line, true)){
						return true;
					}
					if (!line.compReason.isEmpty()) return true;

					// Blocks the touch callback in 100 ms sleeps while the program's calculation
					// flag is set.
					while (program.isCalculating){
						try {
							Thread.currentThread().sleep(100);
						} catch (InterruptedException e) {
							program.raiseException(e);
						}
					}
					if (line.isGiftCard) return true;
					// On finger-up the cell takes focus with its text selected and the plus/minus
					// button is shown beside it.
					if (motionEvent.getAction() == MotionEvent.ACTION_UP){
						program.showPrimaryViews();
						quantityEdit.setCanFocus(true);
						quantityEdit.requestFocus();
						quantityEdit.selectAll();
						plusMinusBtn.setVisibility(View.VISIBLE);
					}
					return true;
				}
			});
	        // On focus loss the text is parsed and limit-checked; a change larger than 0.0001 goes
	        // to updateLineQuantity, a smaller one only reformats the cell.
	        quantityEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if (program.isOrderReopened() && !program.hasAccess(137438953472L, false, true)) return;

					if (!hasFocus){
						quantityEdit.setCanFocus(false);
						plusMinusBtn.setVisibility(View.INVISIBLE);
						String str = quantityEdit.getText().toString();
						try {
							RegionalDecimalFormat decimalFormat = new RegionalDecimalFormat("#.##");
							double quantity = decimalFormat.convertRegionalTextToDecimal(decimalFormat, str);
							quantity = program.checkQuantityLimit(quantity, lineItem.quantity);
							double diff = quantity - lineItem.quantity;
							// Example: a line of 2 with 2.00001 typed is within 0.0001, so the
							// cell is rewritten to the formatted quantity and the line is left
							// unchanged.
							if (diff < -0.0001 || diff > 0.0001){
		        				program.updateLineQuantity(lineItem, quantity);
		        			}
		        			else {
		        				quantityEdit.setText(quantityDecimal.format(quantity));
		        				quantityEdit.invalidate();
		        			}
						}
						catch(NumberFormatException ex){
						}
					}
				}

	        });
	        // Key code 66 on release commits the quantity the same way as focus loss and then
	        // hands focus back to the program.
	        quantityEdit.setOnKeyListener(new OnKeyListener() {

	        	public boolean onKey(View view, int keyCode, KeyEvent event) {
	        		if (program.isOrderReopened() && !program.hasAccess(137438953472L, false, true)) return true;

	        		if (event.getKeyCode() == 66 && event.getAction() == KeyEvent.ACTION_UP){
	        			String str = quantityEdit.getText().toString();
						try {
							RegionalDecimalFormat decimalFormat = new RegionalDecimalFormat("#.##");
							double quantity = decimalFormat.convertRegionalTextToDecimal(decimalFormat, str);
							quantity = program.checkQuantityLimit(quantity, lineItem.quantity);
							double diff = quantity - lineItem.quantity;
							if (diff < -0.0001 || diff > 0.0001){
		        				program.updateLineQuantity(lineItem, quantity);
		        			}
		        			else {
		        				quantityEdit.setText(quantityDecimal.format(quantity));
		        				quantityEdit.invalidate();
		        			}
						}
						catch(NumberFormatException ex){
						}
	        			program.takeFocus();
	        			return true;
	        		}
	        		return false;
	        	}

	        });
	        
	        // Hidden until the quantity cell is touched; its starting icon is minus for a positive
	        // quantity and plus otherwise.
	        plusMinusBtn = new Button(context);
	        plusMinusBtn.setGravity(Gravity.CENTER);
	        plusMinusBtn.setPadding(0, 0, 0, 0);
	        plusMinusBtn.setVisibility(View.INVISIBLE);
	        if (line.quantity > 0)
	        	plusMinusBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.minus));
	        else
	        	plusMinusBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.plus));
	        // Negates the typed quantity and passes it to returnLineItem; example: 3 typed gives
	        // -3 and the icon becomes plus. Unparsable text leaves 0, which skips the call and
	        // shows minus.
	        plusMinusBtn.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View view) {
					String str = quantityEdit.getText().toString();
					double returnQty = 0;
					try {
						RegionalDecimalFormat decimalFormat = new RegionalDecimalFormat("#.##");
						returnQty = decimalFormat.convertRegionalTextToDecimal(decimalFormat, str);
						returnQty = -1 * returnQty;
						program.returnLineItem(lineItem, returnQty);
					}
					catch(NumberFormatException ex){
					}
					if (returnQty < 0) {
						plusMinusBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.plus));
					} else {
						plusMinusBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.minus));
					}
				}
	        	
	        });

	        // Price cell; it shows the unit VAT-gross price only when vatGross is nonzero or the
	        // line is comped, otherwise it starts empty.
	        price = new MyEditText(context);
	        price.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
	        price.setPadding(2, 0, 0, 0);
	        if (line.vatGross > .0001 || line.vatGross < -.0001 || !line.compReason.isEmpty()){
	        	price.setText(priceDecimal.format(line.vatGross / line.quantity));
	        }
			// Bundle members use the bundle color, loyalty-redeemable lines magenta, and others
			// black.
			if (isGroupItem)
				price.setTextColor(color);
			else if (lineItem.loyaltyRedeemable){
				price.setTextColor(Color.MAGENTA);
			}
	        else
	        	price.setTextColor(Color.BLACK);
	        price.setTextSize(fontSize);
	        price.setTypeface(typeface);
	        price.setSingleLine();
	        price.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
	        // Same gating and sleep loop as the quantity cell; on finger-up it also shows the
	        // discount-percent button.
	        price.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					if (!program.itemPriceEditable(line, true)){
						return true;
					}
					if (!line.compReason.isEmpty()) return true;
					while (program.isCalculating){
						try {
							Thread.currentThread().sleep(100);
						} catch (InterruptedException e) {
							program.raiseException(e);
						}
					}
					if (line.isGiftCard) return true;
					if (motionEvent.getAction() == MotionEvent.ACTION_UP){
						program.showPrimaryViews();
						price.setCanFocus(true);
						price.requestFocus();
						price.selectAll();
						discountBtn.setVisibility(View.VISIBLE);
					}
					return true;
				}
			});
	        // Losing focus stores this cell and line as the previous pair, which
	        // changePreviousPrice handles on the next commit; gaining focus makes them the current
	        // pair.
	        price.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if (program.isOrderReopened() && !program.hasAccess(137438953472L, false, true)) return;

					if (!hasFocus){
						previousPriceField = price;
						previousLineItem = line;
						discountBtn.setVisibility(View.INVISIBLE);
					}
					else {
						currentPriceField = price;
						currentLineItem = lineItem;
						// Focusing a loyalty-redeemable price asks the program whether to redeem
						// loyalty for the line.
						if (line.loyaltyRedeemable){
							try {
								program.askRedeemLoyalty(lineItem, false);
							}
							catch(NumberFormatException ex){
							}
						}
					}
				}

	        });
	        // Key code 66 on release sets the current pair to this row and commits through
	        // changeCurrentPrice.
	        price.setOnKeyListener(new OnKeyListener() {

	        	public boolean onKey(View view, int keyCode, KeyEvent event) {
	        		if (program.isOrderReopened() && !program.hasAccess(137438953472L, false, true)) return true;
	        		if (event.getKeyCode() == 66 && event.getAction() == KeyEvent.ACTION_UP){
						currentPriceField = price;
						currentLineItem = line;
	        			changeCurrentPrice();
	        			return true;
	        		}
	        		return false;
	        	}

	        });

			// Read-only original price, added only when ShowOriginalPrice is set.
			originalPrice = new TextView(context);
			originalPrice.setText(priceDecimal.format(line.originalPrice));
			originalPrice.setTextColor(color);
			originalPrice.setTextSize(fontSize);
			originalPrice.setTypeface(typeface);
			originalPrice.setEllipsize(TruncateAt.END);
			originalPrice.setSingleLine(true);
			originalPrice.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

	        // Hidden until the price cell is touched; a click treats the price text as a discount
	        // percentage.
	        discountBtn = new Button(context);
	        discountBtn.setGravity(Gravity.CENTER);
	        discountBtn.setPadding(0, 0, 0, 0);
	        discountBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.pct));
	        discountBtn.setVisibility(View.INVISIBLE);
	        discountBtn.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View view) {
					discountPctSelected();
				}
	        	
	        });

			// Shows the line's tax code only when the line has a tax object; tapping it opens the
			// VAT picker below the cell.
			tax = new TextView(program.getContext());
			tax.setGravity(Gravity.CENTER);
			if (lineItem.tax != null){
				tax.setText(lineItem.taxCode);
			}
			tax.setTextColor(color);
			tax.setTextSize(fontSize);
			tax.setTypeface(typeface);
			tax.setBackgroundDrawable(getResources().getDrawable(R.drawable.droptext));
	        tax.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
	        		if (program.isOrderReopened() && !program.hasAccess(137438953472L, false, true)) return false;

	        		// An open price edit on the current field is committed through this row's
	        		// price field before the VAT dialog opens.
	        		if (lineItem.tax != null && motionEvent.getAction() == MotionEvent.ACTION_UP){
	        			if (currentPriceField != null){
	        				previousPriceField = price;
	        				previousLineItem = line;
	        				changePreviousPrice();
	        			}
	        			displayVATListDialog();
	        		}
					return true;
				}
	        	
	        });
	        // The dropdown arrow acts like the tax label, without the reopened-order check.
	        downicon = new ImageView(program.getContext());
	        downicon.setBackgroundDrawable(getResources().getDrawable(R.drawable.dropdown));
	        downicon.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
	        		if (lineItem.tax != null && motionEvent.getAction() == MotionEvent.ACTION_UP){
	        			if (currentPriceField != null){
	        				previousPriceField = price;
	        				previousLineItem = line;
	        				changePreviousPrice();
	        			}
	        			displayVATListDialog();
	        		}
					return true;
				}
	        	
	        });

			// Total cell, showing vatGross in the total pattern.
			total = new MyEditText(context);
			total.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			total.setPadding(0, 0, 2, 0);
			total.setText(totalDecimal.format(line.vatGross));
			total.setTextColor(color);
			total.setTextSize(fontSize);
			total.setTypeface(typeface);
			total.setSingleLine();
			total.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
			total.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					if (!program.itemTotalPriceEditable(line, true)){
						return true;
					}
					if (line.isGiftCard) return true;
					if (motionEvent.getAction() == MotionEvent.ACTION_UP){
						total.setCanFocus(true);
						total.requestFocus();
						total.selectAll();
					}
					return true;
				}
			});
	        // On focus loss a total that differs by more than 0.0001 sets quantity to total
	        // divided by unit price and recomputes the total.
	        total.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if (program.isOrderReopened() && !program.hasAccess(137438953472L, false, true)) return;

					if (!hasFocus){
						total.setCanFocus(false);
						String str = total.getText().toString();
						try {
							RegionalDecimalFormat decimalFormat = new RegionalDecimalFormat("#.##");
							double newTotal = decimalFormat.convertRegionalTextToDecimal(decimalFormat, str);
							double diff = newTotal - lineItem.total;
							if (diff < -0.0001 || diff > 0.0001){
								// Example: price 2.50 and a typed total of 10.00 give quantity 4
								// and total 10.00.
								lineItem.quantity = newTotal / lineItem.price;
								lineItem.total = lineItem.price * lineItem.quantity;
								program.orderChanged();
	        				}
	        			}
						catch(NumberFormatException ex){}
					}
				}

	        });
	        // Key code 66 on release also works out quantity from the typed total, first passing
	        // it through the quantity limit check.
	        total.setOnKeyListener(new OnKeyListener() {

	        	public boolean onKey(View view, int keyCode, KeyEvent event) {
	        		if (program.isOrderReopened() && !program.hasAccess(137438953472L, false, true)) return true;

	        		if (event.getKeyCode() == 66 && event.getAction() == KeyEvent.ACTION_UP){
	        			String str = total.getText().toString();
						try {
							RegionalDecimalFormat decimalFormat = new RegionalDecimalFormat("#.##");
							double newTotal = decimalFormat.convertRegionalTextToDecimal(decimalFormat, str);
							double newQuantity = newTotal / lineItem.price;
							newQuantity = program.checkQuantityLimit(newQuantity, lineItem.quantity);
							// If the limit-checked quantity differs from the current one, quantity
							// is set to newTotal / price.
							if (newQuantity != lineItem.quantity) lineItem.quantity = newTotal / lineItem.price;
							lineItem.total = lineItem.price * lineItem.quantity;
							program.orderChanged();
						}
						catch(NumberFormatException ex){}
	        			return true;
	        		}
	        		return false;
	        	}

	        });
	        // Removing a pending manual line clears it, zeroes the program's manual price and
	        // quantity and rebuilds; a real line goes to the program's void prompt.
	        remove = new ImageView(program.getContext());
			remove.setImageResource(R.drawable.x);
			remove.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					selected = true;
					setColor();
					if (tempLine != null && lineItem == tempLine){
						tempLine = null;
						program.setManualPrice(0.0);
						program.setManualQuantity(0.0);
						showCurrentOrder();
					}
					else {
						program.askVoidLineItem(lineItem);
					}
				}
			});

			// Column params use the outer width fields computed by showCurrentOrder, so rows built
			// before a rebuild keep the widths they were made with.
			LinearLayout.LayoutParams totalAttr = new LinearLayout.LayoutParams(totalWide, LinearLayout.LayoutParams.WRAP_CONTENT, 0.1f);
			totalAttr.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			totalAttr.setMargins(0, 0, 0, 0);

			LinearLayout.LayoutParams itemCodeAttr = new LinearLayout.LayoutParams(itemWide, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
			itemCodeAttr.gravity = Gravity.CENTER;
			itemCodeAttr.setMargins(0, 0, 0, 0);
			
			// Bundle members are indented by 1 percent of the row width.
			int indent = 0;
			if (isGroupItem){
				indent = (int) Math.round((viewWide - 10) * 0.01);
			}
			LinearLayout.LayoutParams itemDescAttr = new LinearLayout.LayoutParams(descriptionWide, LinearLayout.LayoutParams.WRAP_CONTENT, 9f);
			itemDescAttr.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			itemDescAttr.setMargins(indent, 0, 0, 0);

			// The plus/minus and discount buttons are square, using their column width for both
			// sides.
			LinearLayout.LayoutParams plusMinusAttr = new LinearLayout.LayoutParams(plusMinusWide, plusMinusWide, 1f);
			plusMinusAttr.gravity = Gravity.CENTER;
			plusMinusAttr.setMargins(0, 0, 0, 0);

			LinearLayout.LayoutParams quantityAttr = new LinearLayout.LayoutParams(quantityWide, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
			quantityAttr.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			quantityAttr.setMargins(0, 0, 0, 0);

			LinearLayout.LayoutParams priceAttr = new LinearLayout.LayoutParams(priceWide, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
			priceAttr.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			priceAttr.setMargins(0, 0, 0, 0);

			LinearLayout.LayoutParams origPriceAttr = new LinearLayout.LayoutParams(originalPriceWide, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
			origPriceAttr.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			origPriceAttr.setMargins(0, 0, 0, 0);

			LinearLayout.LayoutParams discountAttr = new LinearLayout.LayoutParams(discountWide, discountWide, 1f);
			discountAttr.gravity = Gravity.CENTER;
			discountAttr.setMargins(0, 0, 0, 0);

			LinearLayout.LayoutParams taxAttr = new LinearLayout.LayoutParams(taxWide, LinearLayout.LayoutParams.FILL_PARENT, 1f);
			taxAttr.setMargins(4, 0, 0, 0);
			taxAttr.gravity = Gravity.CENTER;

			LinearLayout.LayoutParams iconAttr = new LinearLayout.LayoutParams(iconWide, LinearLayout.LayoutParams.FILL_PARENT, 0.1f);
			iconAttr.setMargins(0, 0, 0, 0);
			iconAttr.gravity = Gravity.CENTER;

			LinearLayout.LayoutParams removeAttr = new LinearLayout.LayoutParams(removeWide, LinearLayout.LayoutParams.FILL_PARENT, 0.1f);
			removeAttr.gravity = Gravity.RIGHT;
			removeAttr.setMargins(0, 0, 0, 0);

			setPadding(0, 0, 0, 0);
	        // The inner row spans the full row width and holds all the columns.
	        LinearLayout.LayoutParams dpAttr = new LinearLayout.LayoutParams(
	        		(viewWide - 10), 
	        		LinearLayout.LayoutParams.FILL_PARENT, 
	        		9.0f);
	        dpAttr.setMargins(0, 0, 0, 0);
	        
			addView(descriptionPanel, dpAttr);
	        if (readOnly){
		        setFocusable(false);
		        descriptionPanel.setFocusable(false);
		        description.setFocusable(false);
		        price.setFocusable(false);
		        total.setFocusable(false);
		        plusMinusBtn.setFocusable(false);
		        quantityEdit.setFocusable(false);
				itemCode.setFocusable(false);
				tax.setFocusable(false);
	        }

			descriptionPanel.setPadding(2, 2, 2, 2);
	        
			itemCode.setPadding(2, 2, 2, 2);
			// Column order must match HeadingView so headings sit over their cells.
			if (showCode)
				descriptionPanel.addView(itemCode, itemCodeAttr);
			plusMinusBtn.setPadding(2, 2, 2, 2);
			descriptionPanel.addView(plusMinusBtn, plusMinusAttr);
			quantityEdit.setPadding(2, 2, 2, 2);
			descriptionPanel.addView(quantityEdit, quantityAttr);
			description.setPadding(2, 2, 2, 2);
			descriptionPanel.addView(description, itemDescAttr);
			if (showOriginalPrice) {
				originalPrice.setPadding(2, 2, 2, 2);
				descriptionPanel.addView(originalPrice, origPriceAttr);
			}
			price.setPadding(2, 2, 2, 2);
			descriptionPanel.addView(price, priceAttr);
			discountBtn.setPadding(2, 2, 2, 2);
			descriptionPanel.addView(discountBtn, discountAttr);
			tax.setPadding(2, 2, 0, 2);
			descriptionPanel.addView(tax, taxAttr);
			downicon.setPadding(0, 2, 2, 2);
			descriptionPanel.addView(downicon, iconAttr);
			total.setPadding(2, 2, 2, 2);
			descriptionPanel.addView(total, totalAttr);
			remove.setPadding(2, 2, 2, 2);
			descriptionPanel.addView(remove, removeAttr);
		}

		/**
		 * The dialog is created on first use and kept with the row; a showing dialog is dismissed
		 * and shown again so it is placed anew.
		 */
		public void displayVATListDialog(){
			if (vatListDialog == null)
				vatListDialog = new VATListDialog(program, this);
			if (vatListDialog.isShowing())
				vatListDialog.dismiss();
			vatListDialog.getWindow().getAttributes().gravity = Gravity.TOP | Gravity.LEFT;
			vatListDialog.show();
		}

		/**
		 * Selection yellow comes first; in seat mode rows are white; otherwise they alternate
		 * light gray and white.
		 */
		public void setColor() {
			if (selected){
				this.setBackgroundColor(Color.YELLOW);
				return;
			}
			if (useSeats){
				setBackgroundColor(Color.WHITE);				
				return;
			}
	        if (even)
	        	setBackgroundColor(Color.LTGRAY);
	        else
	        	setBackgroundColor(Color.WHITE);
	        if (selected)
				setBackgroundColor(Color.YELLOW);
		}

		/**
		 * Lets price, total and quantity take focus again after they were disabled.
		 */
		public void setFieldsFocusable(){
			price.setCanFocus(true);
			total.setCanFocus(true);
			quantityEdit.setCanFocus(true);
		}
	}

	/**
	 * Column titles using the same width fields and order as LineItemView; blank cells fill the
	 * plus/minus, discount and remove columns.
	 */
	class HeadingView extends LinearLayout {

		TextView itemCode = null;
		TextView description = null;
		TextView total = null;
		TextView price = null;
		TextView originalPrice = null;
		TextView tax = null;
		TextView quantityText = null;
		TextView originalText = null;
		DecimalFormat decimal = null;
		public boolean even = false;
		public boolean selected = false;
		LinearLayout descriptionPanel = null;
		TextView remove = null;
		TextView discount = null;
		TextView plusMinus = null;

		public HeadingView(Context context) {
			super(context);

			setOrientation(LinearLayout.VERTICAL);

			descriptionPanel = new LinearLayout(program.getContext());

			itemCode = new TextView(context);
			itemCode.setText(program.getLiteral("Item"));
			itemCode.setTextColor(Color.BLACK);
			itemCode.setTextSize(fontSize);
			itemCode.setTypeface(typeface);
			itemCode.setEllipsize(TruncateAt.END);
			itemCode.setSingleLine(true);
			itemCode.setGravity(Gravity.CENTER);

			description = new TextView(context);
			description.setText(program.getLiteral("Description"));
			description.setTextColor(Color.BLACK);
			description.setTextSize(fontSize);
			description.setTypeface(typeface);
			description.setEllipsize(TruncateAt.END);
			description.setSingleLine(true);
			description.setGravity(Gravity.CENTER);

			price = new TextView(context);
			price.setGravity(Gravity.RIGHT);
			price.setText(program.getLiteral("Price") + " ");
			price.setTextColor(Color.BLACK);
			price.setTextSize(fontSize);
			price.setTypeface(typeface);
			price.setSingleLine();

			originalPrice = new TextView(context);
			originalPrice.setGravity(Gravity.RIGHT);
			originalPrice.setText(program.getLiteral("Orig. Price") + " ");
			originalPrice.setTextColor(Color.BLACK);
			originalPrice.setTextSize(fontSize);
			originalPrice.setTypeface(typeface);
			originalPrice.setEllipsize(TruncateAt.END);
			originalPrice.setSingleLine();

			tax = new TextView(context);
			tax.setGravity(Gravity.CENTER);
			tax.setText(program.getLiteral("VAT"));
			tax.setTextColor(Color.BLACK);
			tax.setTextSize(fontSize);
			tax.setTypeface(typeface);
			tax.setSingleLine();

			total = new TextView(context);
			total.setGravity(Gravity.RIGHT);
			total.setText(program.getLiteral("Total") + " ");
			total.setTextColor(Color.BLACK);
			total.setTextSize(fontSize);
			total.setTypeface(typeface);
			total.setSingleLine();

			quantityText = new TextView(program.getContext());
			quantityText.setText(program.getLiteral("Qty") + " ");
			quantityText.setGravity(Gravity.RIGHT);
			quantityText.setTextColor(Color.BLACK);
			quantityText.setTextSize(fontSize);
			quantityText.setTypeface(typeface);
			quantityText.setEllipsize(TruncateAt.END);
			quantityText.setSingleLine(true);

			remove = new TextView(program.getContext());
			remove.setText(" ");

			discount = new TextView(program.getContext());
			discount.setText(" ");

			plusMinus = new TextView(program.getContext());
			plusMinus.setText(" ");

			LinearLayout.LayoutParams totalAttr = new LinearLayout.LayoutParams(totalWide, LinearLayout.LayoutParams.WRAP_CONTENT, 0.1f);
			totalAttr.gravity = Gravity.CENTER;
			LinearLayout.LayoutParams itemCodeAttr = new LinearLayout.LayoutParams(itemWide, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
			itemCodeAttr.gravity = Gravity.CENTER;

			LinearLayout.LayoutParams itemDescAttr = new LinearLayout.LayoutParams(descriptionWide, LinearLayout.LayoutParams.WRAP_CONTENT, 9f);
			itemDescAttr.gravity = Gravity.CENTER;
			itemDescAttr.setMargins(0, 0, 0, 0);

			LinearLayout.LayoutParams plusMinusAttr = new LinearLayout.LayoutParams(plusMinusWide, plusMinusWide, 1f);
			plusMinusAttr.gravity = Gravity.CENTER;
			plusMinusAttr.setMargins(0, 0, 0, 0);

			LinearLayout.LayoutParams quantityAttr = new LinearLayout.LayoutParams(quantityWide, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
			quantityAttr.gravity = Gravity.CENTER;

			LinearLayout.LayoutParams priceAttr = new LinearLayout.LayoutParams(priceWide, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
			priceAttr.gravity = Gravity.CENTER;

			LinearLayout.LayoutParams discountAttr = new LinearLayout.LayoutParams(discountWide, discountWide, 1f);
			discountAttr.gravity = Gravity.CENTER;
			discountAttr.setMargins(0, 0, 0, 0);

			LinearLayout.LayoutParams origPriceAttr = new LinearLayout.LayoutParams(originalPriceWide, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
			origPriceAttr.gravity = Gravity.CENTER;

			// The VAT title spans both the tax cell and the dropdown icon of the rows.
			LinearLayout.LayoutParams taxAttr = new LinearLayout.LayoutParams(taxWide + iconWide, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
			quantityAttr.gravity = Gravity.CENTER;

			LinearLayout.LayoutParams dpAttr = new LinearLayout.LayoutParams(viewWide - 10, LinearLayout.LayoutParams.FILL_PARENT, 9.0f);
			dpAttr.setMargins(0, 0, 0, 0);

			addView(descriptionPanel, dpAttr);
	        LinearLayout.LayoutParams removeAttr = new LinearLayout.LayoutParams(removeWide, LinearLayout.LayoutParams.WRAP_CONTENT, 0.1f);
	        removeAttr.gravity = Gravity.CENTER;

	        if (showCode)
	        	descriptionPanel.addView(itemCode, itemCodeAttr);
	        descriptionPanel.addView(plusMinus, plusMinusAttr);
	        descriptionPanel.addView(quantityText, quantityAttr);
			descriptionPanel.addView(description, itemDescAttr);
	        if (showOriginalPrice)
				descriptionPanel.addView(originalPrice, origPriceAttr);
	        descriptionPanel.addView(price, priceAttr);
	        descriptionPanel.addView(discount, discountAttr);
	        descriptionPanel.addView(tax, taxAttr);
			descriptionPanel.addView(total, totalAttr);
			descriptionPanel.addView(remove, removeAttr);

			
			// Both panel and heading consume all touches, so taps on the heading do not reach the
			// row list below it.
			descriptionPanel.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			
			setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View view, MotionEvent event) {
					return true;
				}
			});
		}
	}

	/**
	 * Row for one choice of a line, with an X button that asks the program to remove that choice.
	 */
	class ChoiceView extends LinearLayout {
		public LineChoice choice = null;
		public LineItem lineItem = null;
		public boolean even = false;
		TextView description = null;
		TextView xButton = null;

		public ChoiceView(Context context, LineItem item, LineChoice ch) {
			super(context);
			description = new TextView(context);
			lineItem = item;
			choice = ch;
			xButton = new TextView(context);
			xButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					program.askRemoveChoice(lineItem, choice);
				}
			});
		}

		/**
		 * Adds the label and X button each time it is called, so it must be called once per
		 * instance.
		 */
		public void setText(String text, int fontSize, Typeface typeface, int color){
			LinearLayout.LayoutParams descriptionObj = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			descriptionObj.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			descriptionObj.weight = 1.5f;
			addView(description, descriptionObj);
			description.setText(text);
			description.setTypeface(typeface);
			description.setTextSize(fontSize);
			description.setTextColor(color);
			description.setPadding(20, 0, 0, 0);

			int xButtonId = program.getActivity().getResources().getIdentifier("x", "drawable", program.getActivity().getPackageName());
			LinearLayout.LayoutParams xButtonObj = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
			xButtonObj.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			xButtonObj.weight = 0.01f;
			xButton.setText("X");
			xButton.setPadding(15, 5, 15, 5);
			xButton.setBackgroundColor(Color.rgb(100, 100, 100));
			xButton.setTextColor(Color.WHITE);
			addView(xButton, xButtonObj);
			
		}

		public void setColor(){
			if (even)
				setBackgroundColor(Color.LTGRAY);
			else
				setBackgroundColor(Color.WHITE);
		}
	}

	/**
	 * Indented text-only row, used for a line's serial number.
	 */
	class DisplayLineView extends LinearLayout {
		public LineItem lineItem = null;
		public boolean even = false;
		TextView textDisplay = null;

		public DisplayLineView(Context context, LineItem item) {
			super(context);
			textDisplay = new TextView(context);
			lineItem = item;
		}

		public void setText(String text, int fontSize, Typeface typeface, int color){
			LinearLayout.LayoutParams textAttr = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textAttr.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			textAttr.weight = 1.5f;
			textAttr.setMargins(0, 0, 0, 0);
			addView(textDisplay, textAttr);
			textDisplay.setText(text);
			textDisplay.setTypeface(typeface);
			textDisplay.setTextSize(fontSize);
			textDisplay.setTextColor(color);
			textDisplay.setPadding(20, 0, 0, 0);
		}

		public void setColor(){
			if (even){
				setBackgroundColor(Color.LTGRAY);
			}
			else{
				setBackgroundColor(Color.WHITE);
			}
		}
	}

	/**
	 * Small undimmed popup, as wide as the tax and icon columns, listing the VAT codes; picking
	 * one sets the line's tax code and tells the program the order changed.
	 */
	public class VATListDialog extends Dialog {

		Context context;
		ListView vatList = null;
		/**
		 * The row whose line gets the chosen code and whose tax cell fixes the popup's position.
		 */
		LineItemView lineItemView;
		/**
		 * Position last picked, -1 until a pick; the adapter uses it to tint that row.
		 */
		public int selectedVAT = -1;
		public View saveVAT;
		LinearLayout vatListDialogLayout;

		public VATListDialog(Context context, LineItemView view) {
			super(context);
			this.context = context;
			lineItemView = view;

			requestWindowFeature(Window.FEATURE_NO_TITLE);

			vatListDialogLayout = new LinearLayout(context);
			vatListDialogLayout.setOrientation(LinearLayout.VERTICAL);

			vatListDialogLayout.setPadding(0, 0, 0, 0);
			vatListDialogLayout.setBackgroundColor(Color.WHITE);

			LinearLayout.LayoutParams attr = new LinearLayout.LayoutParams(taxWide + iconWide, LinearLayout.LayoutParams.WRAP_CONTENT);
			attr.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			attr.width = taxWide + iconWide;
			vatListDialogLayout.setLayoutParams(attr);

			// The adapter gets a copy of vatCodes as it is at construction; the click handler
			// reads the code from the live vatCodes by the same position.
			VATListAdapter adapter = new VATListAdapter(program, new ArrayList(vatCodes), this);
			vatList = new ListView(context);
			vatList.setAdapter(adapter);
			vatList.setBackgroundColor(Color.WHITE);
			vatList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (saveVAT != null){
						saveVAT.setBackgroundColor(Color.WHITE);
					}
					saveVAT = view;
					selectedVAT = (int) position;
					// Assumes vatCodes still has the entry at the clicked position.
					lineItemView.lineItem.taxCode = (String) vatCodes.get(selectedVAT);
					program.orderChanged();
					dismiss();
				}
			});
			vatList.setScrollContainer(false);
	        LinearLayout.LayoutParams vatListAttr = new LinearLayout.LayoutParams(
	        		LinearLayout.LayoutParams.FILL_PARENT, 
	        		LinearLayout.LayoutParams.WRAP_CONTENT,
	        		1.0f);
	        vatListAttr.setMargins(0, 0, 0, 0);
			vatListAttr.gravity = Gravity.CENTER;

	        vatListDialogLayout.addView(vatList, vatListAttr);
	        setContentView(vatListDialogLayout, attr);
	        vatListDialogLayout.requestLayout();
		}

        /**
         * Before the dialog's own setup, the window is placed at the tax cell's screen position
         * and moved down by the dropdown icon's bottom edge, with dimming removed and a white
         * background.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);    
        	android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
            int[] taxLoc = new int[2];
            lineItemView.tax.getLocationOnScreen(taxLoc);
            params.x = taxLoc[0];
            params.y = taxLoc[1] + lineItemView.downicon.getBottom();
            params.width = taxWide + iconWide;
            getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);

            getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.WHITE));

            super.onCreate(savedInstanceState);
        }

		/**
		 * Adapter over the copied VAT code strings; item ids are the positions.
		 */
		private class VATListAdapter extends BaseAdapter{

	        private ArrayList vatItems;
	        private VATListDialog thisDialog = null;

	        private VATListAdapter(Context context, ArrayList vats, VATListDialog dialog){
	        	vatItems = new ArrayList();
	        	vatItems = vats;
	        	thisDialog = dialog;
	        }

			@Override
			public int getCount() {
				return vatItems.size();
			}

			@Override
			public Object getItem(int position) {
				return vatItems.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				TextView textView;
				// New row views are made white; only the branch that reuses convertView checks the
				// selected position, tints that row and stores it in saveVAT.
				if (convertView == null){
					String text = (String) vatItems.get(position);

					textView = new TextView(context);
					textView.setText(text);
					textView.setTextSize(fontSize);
					textView.setTextColor(Color.BLACK);
					textView.setBackgroundColor(Color.WHITE);
					textView.setGravity(Gravity.CENTER);
				}
				else{
					String text = (String) vatItems.get(position);
					textView = (TextView) convertView;
					textView.setText(text);
					textView.setTextSize(fontSize);
					textView.setTextColor(Color.BLACK);
					textView.setGravity(Gravity.CENTER);
					if (position == selectedVAT){
						textView.setBackgroundColor(Color.rgb(136, 200, 216));
						saveVAT = textView;
					}
					else
						textView.setBackgroundColor(Color.WHITE);
				}
				return textView;
			}
		}

	}

	/**
	 * Orders LineItem objects by ascending sort value; any pair not both LineItem compares as
	 * equal.
	 */
	class SeatSort implements Comparator{

		@Override
		public int compare(Object obj1, Object obj2) {
			int result = 0;
			if (obj1.getClass() == LineItem.class && obj2.getClass() == LineItem.class){
				LineItem item1 = (LineItem) obj1;
				LineItem item2 = (LineItem) obj2;
				if (item1.sort > item2.sort)
					result = 1;
				if (item1.sort < item2.sort)
					result = -1;
			}
			return result;
		}
		
	}

	/**
	 * Walks layout's children and makes the price, total and quantity cells of each line row
	 * focusable again; other row types are skipped.
	 */
	class FocusTask extends TimerTask {

		@Override
		public void run() {

			int num = layout.getChildCount();
			for (int i = 0; i < num; ++i){
				View view = layout.getChildAt(i);
				if (view.getClass() == LineItemView.class){
					LineItemView item = (LineItemView)view;
					item.setFieldsFocusable();
				}
			}
		}
		
	}

	/**
	 * Property-driven settings filled by initialize; the defaults apply when a property is absent.
	 */
	boolean shortClickEdit = false;
	int background = Color.TRANSPARENT;
	boolean portrait = true;
	int fontSize = 20;
	float smallFontSize = 12;
	Typeface typeface = null;
	boolean useSeats = false;
	/**
	 * Insert positions for seat mode, rebuilt as 100 zeros by showCurrentOrder and indexed by line
	 * sort + 1 in addLine.
	 */
	int[] seatHeaders = null;
	boolean hide = false;

	/**
	 * logoPanel is non-null only while the empty-order logo is shown; addLine uses that to know it
	 * must swap in the heading.
	 */
	BitmapDrawable logo = null;
	LinearLayout logoPanel = null;

	/**
	 * Percent values from the Top, Left, Width and Height properties.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;

	/**
	 * Pixel sizes and column widths derived from the percentages by showCurrentOrder and read by
	 * every inner view class.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	int plusMinusWide = 0;
	int quantityWide = 0;
	int itemWide = 0;
	int descriptionWide = 0;
	int originalPriceWide = 0;
	int priceWide = 0;
	int discountWide = 0;
	int taxWide = 0;
	FooterView footer = null;
	int iconWide = 0;
	int totalWide = 0;
	int removeWide = 0;
	
	/**
	 * Shared shading flag flipped as each row is added; showCurrentOrder and clearHighlights reset
	 * it to false.
	 */
	boolean even = false;
	/**
	 * Total markdown of the current order, recomputed by addLineItems.
	 */
	double savings = 0;

	/**
	 * Decimal patterns chosen by the decimal properties and turned into the three formatters at
	 * the end of initialize.
	 */
	String priceFormat = "####0.00;-####0.00";
	String quantityFormat = "####0;-####0";
	String totalFormat = "####0.00;-####0.00";

	DecimalFormat priceDecimal;
	DecimalFormat totalDecimal;
	DecimalFormat quantityDecimal;

	HeadingView headingView = null;
	
	/**
	 * Manual line built by setPrice or setQuantity before it becomes a real order line; it is
	 * shown as the last row until addLine or the remove button clears it.
	 */
	LineItem tempLine = null;

	double previousPrice = 0;
	/**
	 * Current pair: the price cell that last gained focus or committed with key code 66, and its
	 * line.
	 */
	LineItem currentLineItem = null;
	MyEditText currentPriceField = null;
	MyEditText currentDescriptionField = null;
	/**
	 * Previous pair: a price edit still waiting to be applied, set on focus loss or when an
	 * override is requested, and cleared once applied or reset.
	 */
	LineItem previousLineItem = null;
	MyEditText previousPriceField = null;

	/**
	 * VAT code strings from the program, loaded once in initialize and read by the VAT dialog.
	 */
	Vector vatCodes;

	/**
	 * Handler bound to the thread that ran initialize; scrollToBottom posts to it.
	 */
	Handler messageHandler = null;

	/**
	 * Vertical footer showing the order discount, the server, table and seat, and a button that
	 * saves the order or loads one when there is none.
	 */
	class FooterView extends LinearLayout{

		public FooterView(Context context) {
			super(context);
			setOrientation(LinearLayout.VERTICAL);

			int barId = program.getActivity().getResources().getIdentifier("fadebar", "drawable", program.getActivity().getPackageName());

			DecimalFormat decimalFormat = new DecimalFormat("####0.00;-####0.00");

			TextView discountAmt = new TextView(context);
			discountAmt.setTextColor(Color.GRAY);
			discountAmt.setTypeface(typeface);
			discountAmt.setTextSize(smallFontSize);
			discountAmt.setPadding(10, 2, 2, 2);
			if (program.currentOrder != null) discountAmt.setText(program.getLiteral("Discount:") + " " + decimalFormat.format(program.currentOrder.discountAmount));
			discountAmt.setGravity(Gravity.CENTER);
			discountAmt.setBackgroundResource(barId);

			LinearLayout.LayoutParams childAttributes = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			childAttributes.weight = 1f;
			childAttributes.gravity = Gravity.TOP;

			// The discount line is added only when the absolute discount is over 0.0001.
			if (program.currentOrder != null && (program.currentOrder.discountAmount < -0.0001 || program.currentOrder.discountAmount > 0.0001))
				addView(discountAmt, childAttributes);

			TextView serverTableSeat = new TextView(context);
			serverTableSeat.setTextColor(Color.GRAY);
			serverTableSeat.setTypeface(typeface);
			serverTableSeat.setTextSize(smallFontSize);
			serverTableSeat.setPadding(10, 2, 2, 2);
			User user = program.getCurrentUser();
			// The server is the order's user, falling back to the current user's id when that is
			// empty; without an order it starts empty and uses the current user.
			String id = program.currentOrder != null ? program.currentOrder.user : "";
			if (id != null && id.length() == 0 && user != null) id = user.id;
			String seat = "";
			if (program.seatNumber > 0) seat = program.getLiteral("Seat:") + " " + program.seatNumber;
			String table = "";
			// An order with no table name shows NONE; the seat part appears only for a seat number
			// above zero.
			if (program.currentOrder != null && program.currentOrder.table != null && program.currentOrder.table.length() != 0){
				table = program.getLiteral("Table:") + " " + program.currentOrder.table + " ";
			}
			else{
				table = program.getLiteral("Table:") + " " + "NONE" + " ";
			}
			serverTableSeat.setText(program.getLiteral("Server:") + " " + id + " " + table + seat);
			serverTableSeat.setGravity(Gravity.CENTER);
			serverTableSeat.setBackgroundResource(barId);

			childAttributes.weight = 1f;
			childAttributes.gravity = Gravity.TOP;
			addView(serverTableSeat, childAttributes);

			Button saveBtn = new Button(context);
			int btnId = program.getActivity().getResources().getIdentifier("darkbutton", "drawable", program.getActivity().getPackageName());
			saveBtn.setBackgroundResource(btnId);
			childAttributes.weight = 0.5f;
			setPadding(5, 5, 5, 5);
			saveBtn.setTypeface(typeface);
			saveBtn.setTextSize(fontSize);
			// The button's label and action both depend on whether an order is loaded when the
			// footer is built or clicked.
			if (program.currentOrder != null)
				saveBtn.setText(program.getLiteral("Save (and send)"));
			else
				saveBtn.setText(program.getLiteral("Load Order"));
			saveBtn.setTextColor(Color.WHITE);
			addView(saveBtn, childAttributes);
			saveBtn.setFocusable(false);
			saveBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (program.currentOrder != null)
						program.saveCurrentOrderWithId(false);
					else
						program.loadOrder();
				}
			});
		}

	}
}
