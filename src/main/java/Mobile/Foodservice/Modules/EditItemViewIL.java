/*
 * Builds and runs an Android panel for editing one line item of an order: its description,
 * choices, price and quantity, void and comp actions, two labelled toggles, and a seat number.
 * initialize reads position, font, colour and orientation settings from a Hashtable, creates the
 * root FrameLayout, attaches it to the activity, registers a tab, and then calls showPage.
 * showPage sizes the rows from screen percentages and builds every control and its listeners.
 * setLine points the panel at an Order and LineItem, and show copies that line's state into the
 * toggles, labels, lock icons and seat picker. The handlers pass each change to the AccuPOS
 * program object, most of them only after the reopened-order permission check, and carry-out and
 * seat changes are also copied along masterItem links to related line items.
 */
package Mobile.Foodservice.Modules;

import Mobile.Android.EditItemViewBase;
import Mobile.Android.TabBarEnabled;
import Mobile.Android.Utility;
import Mobile.Android.controls.EditText2;
import Mobile.Android.controls.NumberPicker;

import QuasaLix.LineItem;
import QuasaLix.Order;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.text.DecimalFormat;
import java.util.Hashtable;

import mobile.pos.AccuPOS;

public class EditItemViewIL implements TabBarEnabled, EditItemViewBase {

	FrameLayout main = null;
	LinearLayout layout = null;

	/**
	 * Panel position and size as whole-number percentages of the device screen, filled in by
	 * initialize; showPage turns them into pixels, so width 50 on a 1080-pixel-wide screen gives
	 * 540.
	 */
	int top=0;
	int left=0;
	int width=0;
	int height=0;

	//  actual locations
	int viewWide = 0;
	/**
	 * Pixel geometry computed by showPage from the percentage fields; viewHigh also fixes how much
	 * height is left over for the seat row at the bottom.
	 */
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;

	/**
	 * Cleared only when the Orientation setting equals "Landscape", ignoring case; it chooses
	 * setPortrait or setLandscape in showPage and show, and in landscape a blank spacer is placed
	 * before each toggle.
	 */
	boolean portrait = true;

	NumberPicker seatButton = null;
	ToggleButton takeoutButton = null;
	ToggleButton entreeButton = null;
	ImageView compLockImage = null;
	LinearLayout compPanel = null;
	ImageView voidLockImage = null;
	LinearLayout voidPanel = null;
	/**
	 * Description editor; it stays unfocusable until a touch passes the checks in its touch
	 * listener, so the soft keyboard only opens when editing is allowed.
	 */
	EditText2 itemPanel = null;

	int fontSize = 14;
	Typeface typeface = null;
	int textColor = Color.BLACK;

	LineItem line;
	Order order;

	/**
	 * Parsed from BackgroundColor; it stays 0, a fully transparent ARGB colour, when the setting
	 * is missing or cannot be parsed.
	 */
	int background = 0;

	/**
	 * Height in pixels of one button row, set by showPage; show sizes the lock icons from it and
	 * showPage derives their padding from it.
	 */
	int panelSize = 0;
	TextView choiceButton = null;
	TextView priceButton = null;
	TextView quantityButton = null;
	EditText priceEdit = null;
	EditText quantityEdit = null;

	/**
	 * Set only from the GetPriceOnZero setting and returned by getPriceOnZero();
	 * Boolean.parseBoolean turns any text other than "true" (in any case) into false.
	 */
	boolean getPriceOnZero = false;

	AccuPOS program;

	/**
	 * Leaves order and line null, so setLine must supply them before show can fill in the price,
	 * quantity and toggles.
	 */
	public EditItemViewIL(AccuPOS program)
	{
		line = null;
		order = null;

		this.program = program;
	}

	public EditItemViewIL(AccuPOS program,Order order,LineItem line)
	{
		this.program = program;
		this.order = order;
		this.line = line;
	}

	public String getType() {
		return "EditItem";
	}

	public void setLine(Order o,LineItem l)
	{
		// A null order keeps the one already held.
		if (o != null)
			order = o;

		// With no new line, the current line is looked up by id in the order's list and rebound to
		// that object, so the panel edits the instance the order holds and shows its latest
		// description; if no id matches, line stays as it was.
		if (l == null)
		{
			if (o != null  &&  o.lineItems != null  &&  line != null)
			{
				int max = o.lineItems.size();
				for (int i = 0; i < max; i++)
				{
					LineItem temp = (LineItem)o.lineItems.get(i);
					if (line.id == temp.id)
					{
						line = temp;
						itemPanel.setText(temp.itemDescription);
					}
				}
			}
		}
		else
			line = l;

		if (itemPanel != null  &&  l != null)
		{
			itemPanel.setText(l.itemDescription);
		}

		// itemPanel and seatButton are used here without null checks, so showPage must have run
		// before setLine is called; dropping edit mode means the new item starts with a read-only
		// description.
		itemPanel.clearFocus();
		itemPanel.setIsEditing(false);

		// The seat picker is disabled only when the order is reopened and the alter-reopened check
		// fails; the other rows apply the same check inside their click handlers.
		if (program.isOrderReopened()  &&  !program.hasAccess(137438953472L, false, false)) // permission to alter reopened orders
			seatButton.setEnabled(false);
		else
			seatButton.setEnabled(true);
	}

	public void editItemDescription() {
		if (itemPanel != null)
		{
			// Runs on the UI thread after 100 ms. requestFocus fires the focus listener first,
			// which can collapse a full selection, so the selectAll that follows is what leaves
			// the whole description selected.
			itemPanel.postDelayed(new Runnable(){public void run(){
				itemPanel.setIsEditing(true);
				itemPanel.requestFocus();
				itemPanel.selectAll();
			}},100);
		}
	}

	public void showPage()
	{
		if (portrait)
			program.setPortrait();
		else
			program.setLandscape();

		main.setFocusable(false);
		layout.setFocusable(false);

		layout.setBackgroundColor(background);

		Point p = program.getDeviceScreenSize(portrait, false);
		int x = p.x;
		int y = p.y;

		// The multiplication and division are done on ints, so the fraction is dropped before
		// Math.round sees it: 33% of 1080 is 35640 / 100 = 356.
		int wide = Math.round(width * x / 100);
		int high = Math.round(height * y / 100);

		viewWide = Math.round(width * x / 100);
		viewHigh = Math.round(height * y / 100);
		viewTop = Math.round(top * y / 100);
		viewLeft = Math.round(left * x / 100);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(viewWide,viewHigh);
		layoutParams.setMargins(viewLeft,viewTop,0,0);
		layoutParams.gravity = Gravity.TOP;
		main.addView(layout,layoutParams);

		// Worked example with high 800: itemHeight is (800/8)*0.6 = 60, buttonHeight is (800-60)/7
		// = 105, spaceHeight is 5, and after taking one gap off each the rows are 100 and 55. The
		// seven slots are the six button rows plus the seat row.
		int itemHeight = (int)((high / 8) * 0.6);
		int buttonHeight = (high - itemHeight) / 7;
		int spaceHeight = (int)(buttonHeight * .05);
		buttonHeight -= spaceHeight;
		itemHeight -= spaceHeight;

		// Kept so show can size the lock icons after the layout has been built.
		panelSize = buttonHeight;

		LayoutParams buttonParams = new LayoutParams(wide,buttonHeight);
		buttonParams.weight = (float)0.01;
		LayoutParams spaceParams = new LayoutParams(wide,spaceHeight);
		spaceParams.weight = (float).01;

		int backgroundhighlight = program.getActivity().getResources().getIdentifier("bulletbuttonreverse", "drawable", program.getActivity().getPackageName());
		Drawable highlightDrawable = program.getActivity().getResources().getDrawable(backgroundhighlight);

		layout.setOrientation(LinearLayout.VERTICAL);

		itemPanel = new EditText2(program.getContext());
		if (typeface != null)
			itemPanel.setTypeface(typeface);
		itemPanel.setTextSize(fontSize);
		itemPanel.setTextColor(Color.YELLOW);
		itemPanel.setPadding(buttonHeight,buttonHeight / 8,buttonHeight,buttonHeight / 8);
		itemPanel.setBackgroundColor(background);
		itemPanel.setInputType(InputType.TYPE_CLASS_TEXT);
		// Starts unfocusable so a tap alone does not raise the keyboard; the touch listener
		// enables focus only when editing passes its checks.
		itemPanel.setFocusable(false);
		itemPanel.setFocusableInTouchMode(false);

		LayoutParams itemPanelParams = new LayoutParams(wide,itemHeight);
		itemPanelParams.weight = (float).01;

		itemPanel.setOnTouchListener(new OnTouchListener()
		{
			public boolean onTouch(View view, MotionEvent event) {
				// The listener returns true on every path, so each touch is consumed, the
				// EditText's own cursor handling never runs, and focus, cursor and keyboard are
				// driven only from this method.
				if (program.isOrderReopened()  &&  !program.hasAccess(137438953472L, false, true)) // permission to alter reopened orders
					return true;

				// Comped lines (non-empty compReason) and gift cards are never opened for editing;
				// compReason must be non-null for this test.
				if (line != null  &&  line.compReason.isEmpty()  &&  !line.isGiftCard)
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						// The editor opens if edit mode is already on (from editItemDescription)
						// or the access check passes. A first tap focuses the field and puts the
						// caret at the end, and a tap while it is already focused only reopens the
						// keyboard.
						if (itemPanel.isEditing()  ||  program.hasAccess(1099511627776L, true, true))
						{
							itemPanel.setFocusable(true);
							itemPanel.setFocusableInTouchMode(true);

							if (!view.hasFocus()  )
							{
								itemPanel.requestFocus();
								itemPanel.setSelection(itemPanel.getText().length());
							}
							else
							{
								InputMethodManager imm = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.showSoftInput(itemPanel,0);
								itemPanel.setSelection(itemPanel.getText().length());
							}
						}
						else
						{
							itemPanel.setFocusable(true);
							itemPanel.setFocusableInTouchMode(true);

							// Without access the field is made focusable anyway, and the program
							// is handed override action 11 instead of the editor being opened.
							program.setManagerOverrideAction(11);
						}
					}

				return true;
			}
		});

		itemPanel.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (program.isOrderReopened()  &&  !program.hasAccess(137438953472L, false, true)) // permission to alter reopened orders
					return;

				// Losing focus is the main commit point: the keyboard is hidden and the trimmed
				// text is saved only if it differs from the stored description ignoring case. For
				// example, "Burger" edited to " burger " is not saved.
				if (!hasFocus)
				{
					itemPanel.setFocusable(false);
					itemPanel.setFocusableInTouchMode(false);
					InputMethodManager imm = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(itemPanel.getWindowToken(), 0);

					String longdescription = itemPanel.getText().toString().trim();

					if (line != null  &&  !line.itemDescription.equalsIgnoreCase(longdescription))
					{
						// Saving also drops edit mode, so the next tap must pass the access check
						// again; updateCurrentOrderLineItem pushes the changed line back to the
						// program.
						itemPanel.setIsEditing(false);
						line.changedDescription = true;
						line.itemDescription = longdescription;
						program.updateCurrentOrderLineItem(line);
					}
				}
				else
				{
					InputMethodManager imm = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(itemPanel,0);
					int selectionEnd = itemPanel.getSelectionEnd();
					int selectionStart = itemPanel.getSelectionStart();
					// When focus arrives with the whole text selected (start 0, end at length),
					// the selection collapses to a caret at the end.
					if (selectionEnd == itemPanel.getText().length()  &&  selectionStart == 0)
					{
						itemPanel.setSelection(itemPanel.getText().length());
					}
				}
			}
		});

		itemPanel.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View view) {
			}

			@Override
			public void onViewDetachedFromWindow(View view) {
				// On detach the field becomes unfocusable again, and the keyboard is hidden only
				// if this view is the active input target.
				itemPanel.setFocusable(false);
				itemPanel.setFocusableInTouchMode(false);
				InputMethodManager imm = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive(view))
					imm.hideSoftInputFromWindow(itemPanel.getWindowToken(), 0);
			}
		});

		itemPanel.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN)
				{
					// Every key-down, including Enter and ordinary characters, is passed to the
					// program's key handler first.
					program.onKeyDown(keyCode,event);
					            // If the event is a key-down event on the "enter" button
		            if ((keyCode == KeyEvent.KEYCODE_ENTER))
		              {
		      			// Enter commits the same way as losing focus, with the same
		      			// case-insensitive comparison, but edit mode is left on.
		      			itemPanel.setFocusable(false);
		      			itemPanel.setFocusableInTouchMode(false);
		      			InputMethodManager imm = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		      			imm.hideSoftInputFromWindow(itemPanel.getWindowToken(), 0);

		      			String longdescription = itemPanel.getText().toString().trim();

		      			if (line != null  &&  !line.itemDescription.equalsIgnoreCase(longdescription))
		      			{
		      				line.changedDescription = true;
		      				line.itemDescription = longdescription;

		      				program.updateCurrentOrderLineItem(line);
		      			}

		                return true;
		            }

                	// Other key-downs return false so the EditText still inserts the typed
                	// character; events that are not key-down, such as key-up, are consumed by the
                	// return below.
                	return false;
				}

				return true;
			}
		});

		layout.addView(itemPanel,itemPanelParams);

		ImageView divider = new ImageView(program.getContext());
		int backgroundline = program.getActivity().getResources().getIdentifier("line", "drawable", program.getActivity().getPackageName());
		divider.setBackgroundResource(backgroundline);
		layout.addView(divider,spaceParams);

		choiceButton = new TextView(program.getContext());
		choiceButton.setText(program.getLiteral("Add Choice"));
		choiceButton.setTextColor(Color.WHITE);
		if (typeface != null)
			choiceButton.setTypeface(typeface);
		choiceButton.setTextSize(fontSize);
		choiceButton.setGravity(Gravity.CENTER_VERTICAL);

		choiceButton.setOnClickListener( new View.OnClickListener(){
			public void onClick(View v) {
				if (program.isOrderReopened()  &&  !program.hasAccess(137438953472L, false, false)) // permission to alter reopened orders
					return;

				// Adds choices to the current line through the program; with a null line the call
				// still goes through.
				program.addToChoices(line);
			}
		});

		choiceButton.setBackgroundDrawable(highlightDrawable);

		layout.addView(choiceButton,buttonParams);

		divider = new ImageView(program.getContext());
		divider.setBackgroundResource(backgroundline);
		layout.addView(divider,spaceParams);

		LinearLayout priceLayout = new LinearLayout(program.getContext());
		priceLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		priceLayout.setOrientation(LinearLayout.HORIZONTAL);

		priceLayout.setOnClickListener( new View.OnClickListener(){
			public void onClick(View v) {
				if (program.isOrderReopened()  &&  !program.hasAccess(137438953472L, false, false)) // permission to alter reopened orders
					return;

				// A tap anywhere on the price row opens the price change without the
				// itemPriceEditable test that priceButton applies.
				program.changePrice(line);
			}
		});
		priceLayout.setBackgroundColor(background);

		priceLayout.setBackgroundDrawable(highlightDrawable);

		layout.addView(priceLayout,buttonParams);

		LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		leftParams.gravity = Gravity.RIGHT;
		LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		rightParams.gravity = Gravity.RIGHT;

		TextView changeButton = new TextView(program.getContext());
		changeButton.setTextColor(Color.WHITE);
		changeButton.setText(program.getLiteral("Change"));
		if (typeface != null)
			changeButton.setTypeface(typeface);
		changeButton.setTextSize(fontSize);
		changeButton.setGravity(Gravity.CENTER_VERTICAL);

		priceButton = new TextView(program.getContext());
		priceButton.setTextColor(Color.DKGRAY);
		int backgroundpriceedit = program.getResources().getIdentifier("changebutton", "drawable", program.getActivity().getPackageName());
		priceButton.setBackgroundResource(backgroundpriceedit);
		if (typeface != null)
			priceButton.setTypeface(typeface);
		priceButton.setTextSize(fontSize);
		priceButton.setGravity(Gravity.LEFT);

		priceButton.setOnClickListener( new View.OnClickListener(){
			public void onClick(View v) {
				if (program.isOrderReopened()  &&  !program.hasAccess(137438953472L, false, false)) // permission to alter reopened orders
					return;

				// The true argument is used only on a click; show calls the same check with false
				// just to grey out the label.
				if (program.itemPriceEditable(line, true))
				{
					program.changePrice(line);
				}
			}
		});
		// Ten pixels of right margin separate the price label from the quantity label; the
		// quantity label has 40 before the "Change" text.
		leftParams.setMargins(0, 0, 10, 0);
		priceLayout.addView(priceButton,leftParams);

		LinearLayout.LayoutParams quantityLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		quantityButton = new TextView(program.getContext());
		quantityButton.setTextColor(Color.DKGRAY);
		int backgroundqtyedit = program.getResources().getIdentifier("changebutton", "drawable", program.getActivity().getPackageName());
		quantityButton.setBackgroundResource(backgroundqtyedit);
		if (typeface != null)
			quantityButton.setTypeface(typeface);
		quantityButton.setTextSize(fontSize);
		quantityButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		quantityButton.setOnClickListener( new View.OnClickListener(){
			public void onClick(View v) {
				if (program.isOrderReopened()  &&  !program.hasAccess(137438953472L, false, false)) // permission to alter reopened orders
					return;

				// Same pattern as the price label: the quantity dialog opens only when
				// itemQuantityEditable, called with true, allows it.
				if (program.itemQuantityEditable(line, true))
				{
					program.changeQuantity(line);
				}
			}
		});
		quantityLayoutParams.setMargins(0, 0, 40, 0);
		priceLayout.addView(quantityButton,quantityLayoutParams);

		priceLayout.addView(changeButton);

		divider = new ImageView(program.getContext());
		divider.setBackgroundResource(backgroundline);
		layout.addView(divider,spaceParams);

		voidPanel = new LinearLayout(program.getContext());
		voidPanel.setGravity(Gravity.CENTER_VERTICAL);
		voidPanel.setOrientation(LinearLayout.HORIZONTAL);

		voidPanel.setOnClickListener( new View.OnClickListener(){
			public void onClick(View v) {
				if (program.isOrderReopened()  &&  !program.hasAccess(137438953472L, false, false)) // permission to alter reopened orders
					return;

				// Both the row and its button void the line and then hide the whole panel; it
				// comes back only through show.
				program.voidItem(line);
				main.setVisibility(View.INVISIBLE);
			}
		});

		voidPanel.setBackgroundColor(background);

		layout.addView(voidPanel,buttonParams);

		TextView voidButton = new TextView(program.getContext());
		voidButton.setText(program.getLiteral("Void Item"));
		if (typeface != null)
			voidButton.setTypeface(typeface);
		voidButton.setTextSize(fontSize);
		voidButton.setBackgroundResource(backgroundhighlight);
		voidButton.setTextColor(Color.WHITE);
		voidButton.setGravity(Gravity.CENTER_VERTICAL);

		voidButton.setOnClickListener( new View.OnClickListener(){
			public void onClick(View v) {
				if (program.isOrderReopened()  &&  !program.hasAccess(137438953472L, false, false)) // permission to alter reopened orders
					return;

				program.voidItem(line);
				main.setVisibility(View.INVISIBLE);
			}
		});

		LayoutParams voidButtonParams = new LayoutParams(LayoutParams.FILL_PARENT,buttonHeight);
		voidButtonParams.weight = (float).1;

		voidPanel.addView(voidButton,voidButtonParams);

		voidLockImage = new ImageView(program.getContext());
		// The fixed ids 7107 and 7100 let show find each lock icon inside its panel and add it at
		// most once.
		voidLockImage.setId(7107);
		int backgroundimage = program.getActivity().getResources().getIdentifier("lock", "drawable", program.getActivity().getPackageName());
		voidLockImage.setImageResource(backgroundimage);
		// Padding is 10% of a row height, for example 10 pixels for 100-pixel rows, and the same
		// value is reused for the comp lock.
		int padding = (int)(panelSize*.1);
		voidLockImage.setPadding(padding,padding,padding,padding);

		divider = new ImageView(program.getContext());
		divider.setBackgroundResource(backgroundline);
		layout.addView(divider,spaceParams);

		compPanel = new LinearLayout(program.getContext());
		compPanel.setGravity(Gravity.CENTER_VERTICAL);
		compPanel.setOrientation(LinearLayout.HORIZONTAL);

		// An empty listener still makes the row clickable, so taps on the space beside the comp
		// button stop at this row.
		compPanel.setOnClickListener( new View.OnClickListener(){
			public void onClick(View v) {
			}
		});

		compPanel.setBackgroundColor(background);

		layout.addView(compPanel,buttonParams);

		TextView compButton = new TextView(program.getContext());

		compButton.setText(program.getLiteral("Comp Item"));
		if (typeface != null)
			compButton.setTypeface(typeface);
		compButton.setTextSize(fontSize);
		compButton.setBackgroundResource(backgroundhighlight);
		compButton.setTextColor(Color.WHITE);
		compButton.setGravity(Gravity.CENTER_VERTICAL);

		compButton.setOnClickListener( new View.OnClickListener(){
			public void onClick(View v) {
				if (program.isOrderReopened()  &&  !program.hasAccess(137438953472L, false, false)) // permission to alter reopened orders
					return;

				// The comp action itself goes to the program; the lock icon that show adds only
				// marks the access state and does not block the click.
				program.compLineItem(line);
			}
		});

		LayoutParams compButtonParams = new LayoutParams(LayoutParams.FILL_PARENT,buttonHeight);
		compButtonParams.weight = (float).1;

		compPanel.addView(compButton,compButtonParams);

		compLockImage = new ImageView(program.getContext());
		compLockImage.setId(7100);
		compLockImage.setImageResource(backgroundimage);
		compLockImage.setPadding(padding,padding,padding,padding);

		divider = new ImageView(program.getContext());
		divider.setBackgroundResource(backgroundline);
		layout.addView(divider,spaceParams);

		int onbackgroundtoggle = program.getActivity().getResources().getIdentifier("toggleonbarshort", "drawable", program.getActivity().getPackageName());
		int offbackgroundtoggle = program.getActivity().getResources().getIdentifier("toggleoffbarshort", "drawable", program.getActivity().getPackageName());

		String leftLabel = program.getLiteral("Appetizer");
		// Both choices share one toggle face, padded with spaces; the label's width measured in
		// the panel's font sets the toggle width and, in landscape, the matching spacer width.
		String toggleLabel = leftLabel + "     " + program.getLiteral("Entree") + "  ";

		Paint textPaint = new Paint();
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(Color.BLACK);
		textPaint.setAntiAlias(true);

		TextPaint textPaint2 = new TextPaint(textPaint);
		textPaint2.setTextAlign(Align.LEFT);
		textPaint2.setTypeface(typeface);
		textPaint2.setTextSize(fontSize);
		// getDesiredWidth gives the width of the text on a single unwrapped line, so the toggle is
		// wide enough to show both words side by side.
		float textWidth2 = StaticLayout.getDesiredWidth(toggleLabel,textPaint2);

		LinearLayout entreeLayout = new LinearLayout(program);
		TextView entreeButtonTV = new TextView(program.getContext());
		entreeButtonTV.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		LayoutParams entreeButtonLP = new LayoutParams((int)textWidth2,LayoutParams.FILL_PARENT);
		entreeButtonLP.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		entreeButtonLP.weight = .1f;
		entreeButtonTV.setBackgroundColor(background);
		if (!portrait)
			entreeLayout.addView(entreeButtonTV,entreeButtonLP);

		entreeButton = new ToggleButton(program.getContext());
		entreeButton.setBackgroundResource(offbackgroundtoggle);
		entreeButton.setOnCheckedChangeListener( new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if (program.isOrderReopened()  &&  !program.hasAccess(137438953472L, false, false)) // permission to alter reopened orders
					return;

				// This listener only swaps the on and off artwork; the click handler below is what
				// reports the new checked state to the program.
				if (isChecked) {
					entreeButton.setBackgroundResource(onbackgroundtoggle);
				}
				else
				{
					entreeButton.setBackgroundResource(offbackgroundtoggle);
				}
			}
		});
		entreeButton.setTextOn(toggleLabel);
		entreeButton.setTextOff(toggleLabel);
		entreeButton.setText(toggleLabel);
		if (typeface != null)
			entreeButton.setTypeface(typeface);
		entreeButton.setTextSize(fontSize);
		entreeButton.setTextColor(Color.GRAY);
		entreeButton.setGravity(Gravity.CENTER);
		entreeButton.setPadding(10, 0, 10, 0);
		entreeButton.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				if (program.isOrderReopened()  &&  !program.hasAccess(137438953472L, false, false)) // permission to alter reopened orders
					return;

				ToggleButton toggle = (ToggleButton)v;
				// Padding is set again after each click, as in the take-out toggle handler.
				toggle.setPadding(10, 0, 10, 0);

				program.setLineCarryOut(toggle.isChecked(), line);
			}});
		LayoutParams entreeToggleParams = new LayoutParams((int)textWidth2,LayoutParams.FILL_PARENT);
		entreeToggleParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		entreeToggleParams.weight = .1f;
		entreeLayout.addView(entreeButton,entreeToggleParams);

		TextView entreeTV =  new TextView(program);
		entreeTV.setText(program.getLiteral("This Item Is:"));
		entreeTV.setTypeface(typeface);
		entreeTV.setTextSize(fontSize);
		entreeTV.setTextColor(Color.WHITE);
		entreeTV.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		entreeTV.setBackgroundResource(backgroundhighlight);

		LayoutParams entreeTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.FILL_PARENT);
		entreeTextParams.weight = .1f;
		entreeTextParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

		entreeLayout.addView(entreeTV,entreeTextParams);

		layout.addView(entreeLayout,buttonParams);

		divider = new ImageView(program.getContext());
		divider.setBackgroundResource(backgroundline);
		layout.addView(divider,spaceParams);

		final LinearLayout carryoutLayout = new LinearLayout(program);
		carryoutLayout.setBackgroundColor(background);

		// Apart from the reopened-order check this listener does nothing; it mainly makes the row
		// clickable so taps beside the toggle stay on it.
		carryoutLayout.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				if (program.isOrderReopened()  &&  !program.hasAccess(137438953472L, false, false)) // permission to alter reopened orders
					return;

			}
		});

		TextView carryoutButtonTV = new TextView(program.getContext());
		carryoutButtonTV.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		LayoutParams carryoutButtonLP = new LayoutParams((int)textWidth2,LayoutParams.FILL_PARENT);
		carryoutButtonLP.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		carryoutButtonLP.weight = .1f;
		carryoutButtonTV.setBackgroundColor(background);
		if (!portrait)
			carryoutLayout.addView(carryoutButtonTV,carryoutButtonLP);

		String dine = program.getLiteral("Dine In");
		String to = program.getLiteral("Take Out");
		String space = "     ";
		CharSequence toggleSource1 =  dine + space + to;

		takeoutButton = new ToggleButton(program.getContext());
		takeoutButton.setBackgroundResource(offbackgroundtoggle);
		takeoutButton.setOnCheckedChangeListener( new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if (program.isOrderReopened()  &&  !program.hasAccess(137438953472L, false, false)) // permission to alter reopened orders
					return;

				// Both states re-pad, swap the artwork, store the new carry-out value on the line
				// through the program, and copy it to linked items. A setChecked call from show
				// also arrives here whenever it changes the state.
				if (isChecked) {
					takeoutButton.setPadding(10, 0, 10, 0);
					takeoutButton.setBackgroundResource(onbackgroundtoggle);
					program.setLineCarryOut(isChecked, line);
					updateFollowOnItems();
				}
				else
				{
					takeoutButton.setPadding(10, 0, 10, 0);
					takeoutButton.setBackgroundResource(offbackgroundtoggle);
					program.setLineCarryOut(isChecked, line);
					updateFollowOnItems();
				}
			}
		});

		float textWidth3 = StaticLayout.getDesiredWidth(toggleLabel,textPaint2);
		takeoutButton.setTextOn(toggleSource1);
		takeoutButton.setTextOff(toggleSource1);
		takeoutButton.setText(toggleSource1);
		if (typeface != null)
			takeoutButton.setTypeface(typeface);
		takeoutButton.setTextSize(fontSize);
		takeoutButton.setTextColor(Color.GRAY);
		takeoutButton.setGravity(Gravity.CENTER);	
		takeoutButton.setPadding(10, 0, 10, 0);
		LayoutParams takeToggleParams = new LayoutParams((int)textWidth3,LayoutParams.FILL_PARENT);
		takeToggleParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		takeToggleParams.weight = .1f;
		carryoutLayout.addView(takeoutButton,takeToggleParams);

		TextView takeoutTV =  new TextView(program);
		takeoutTV.setText(program.getLiteral("This Item Is:"));
		takeoutTV.setTypeface(typeface);
		takeoutTV.setTextSize(fontSize);
		takeoutTV.setTextColor(Color.WHITE);
		takeoutTV.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		takeoutTV.setBackgroundResource(backgroundhighlight);

		LayoutParams takeoutTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.FILL_PARENT);
		takeoutTextParams.weight = .1f;
		takeoutTextParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

		carryoutLayout.addView(takeoutTV,takeoutTextParams);


		layout.addView(carryoutLayout,buttonParams);

		divider = new ImageView(program.getContext());
		divider.setBackgroundResource(backgroundline);
		layout.addView(divider,spaceParams);

		RelativeLayout.LayoutParams layoutParams2 = null;
		RelativeLayout seatLayout = new RelativeLayout(program.getContext());
		seatLayout.setGravity(Gravity.CENTER_VERTICAL);

		seatLayout.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick(View v) {
			}
		});

		// the seat row takes whatever height the other rows leave
		int itemHeightExcess = viewHigh - ((buttonHeight*6)+(spaceHeight*7)+itemHeight);
		// Continuing the 800-pixel example: 800 - (100*6 + 5*7 + 55) = 110 pixels for the seat
		// row, so rounding losses from the other rows all land here.
		layoutParams2 = new RelativeLayout.LayoutParams(wide,itemHeightExcess);

		layout.addView(seatLayout,layoutParams2);

		final TextView seatText = new TextView(program.getContext());
		seatText.setText(program.getLiteral("This item is for seat #"));
		seatText.setTypeface(typeface);
		seatText.setTextSize(fontSize);
		seatText.setPadding(15, 0, 5, 0);
		seatText.setTextColor(Color.WHITE);
		seatText.setId(6001);

		// The picker is built at 70% of a row height, in the panel's typeface and text colour.
		seatButton = new NumberPicker(program,typeface,fontSize,(int)(buttonHeight*.7),textColor);
		seatButton.setEditFocusable(false);
		seatButton.setTextColor(Color.WHITE);
		seatButton.setPadding(0, 0, 25, 0);

		seatButton.setId(6002);

		seatButton.setOnClickListener( new View.OnClickListener(){
			public void onClick(View v) {
				if (program.isOrderReopened()  &&  !program.hasAccess(137438953472L, false, false)) // permission to alter reopened orders
					return;

				// The guard is on currentOrder and not on line, so line must already be set. The
				// chosen value is stored in line.sort, sent to the program, copied to linked
				// items, and then the order view and this panel are redrawn.
				if (program.currentOrder != null) 
				{
					line.sort=seatButton.getValue();
					program.setSeat(line.sort);
					updateFollowOnItems();

					program.viewCurrentOrder();
					show();
				}
			}
		});

		seatLayout.setBackgroundResource(backgroundhighlight);

		// The seat label is pinned to the right edge, and the picker is placed to its left using
		// id 6001.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		seatLayout.addView(seatText,params);
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.LEFT_OF,seatText.getId());
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		seatLayout.addView(seatButton,params);

		// show fills in the values for the first time; any exception is passed to
		// Utility.getExceptionText, its result is ignored, and setup continues.
		try {
			show();
		} catch (Exception e) {
			Utility.getExceptionText(e);
		}

		layout.setBackgroundColor(background);

	}

	public void updatePriceQuantity()
	{
		if (line != null)
		{
			// Quantity is shown with three decimals and unit price as vatGross / quantity with
			// two. For example, vatGross 10.50 and quantity 3 give "3.000" and "3.50".
			// DecimalFormat rounds half-even by default.
			DecimalFormat format = new DecimalFormat("####0.000;-####0.000");
			quantityButton.setText(program.getLiteral("Quantity:") + " " + format.format(line.quantity));

			format = new DecimalFormat("####0.00;-####0.00");
			double temp = line.vatGross / line.quantity;
			priceButton.setText(program.getLiteral("Price:") + " " + program.getLiteral("$") + " " + format.format(temp));
		}
	}

	private void updateFollowOnItems() {
		// We basically need to update ALL (child/parent)-items of a (parent/child)-item regardless of relative sequence
		boolean newAppetizer = line.isAppetizer;
		boolean newCarryOut = line.carryOut;
		int newSeat = line.sort;
		int id = line.id;
		int max = program.currentOrder.lineItems.size();
		for (int i = 0; i < max; i++)
		{
			LineItem li = (LineItem)program.currentOrder.lineItems.get(i);
			if (li.id == id)
			{
				li.isAppetizer = newAppetizer;
				li.carryOut = newCarryOut;
				li.sort = newSeat;
				updateNestedFollowOns(li.id, true, newAppetizer, newCarryOut, newSeat);
				// A masterItem of 0 or less skips the upward pass.
				if (li.masterItem > 0)
					updateNestedFollowOns(li.masterItem, false, newAppetizer, newCarryOut, newSeat);
			}
		}
	}

	/**
	 * With parentDefined true the walk goes down: each entry whose masterItem equals id is
	 * updated, and then its own children are updated. With false it goes up: the entry whose id
	 * equals id is updated, and then its master. Recursion depth grows with the length of the link
	 * chain.
	 */
	private void updateNestedFollowOns(int id, boolean parentDefined, boolean newAppetizer, boolean newCarryOut, int newSeat) {
		// We basically need to update ALL (child/parent)-items of a (parent/child)-item regardless of relative sequence
		int max = program.currentOrder.lineItems.size();
		for (int i = 0; i < max; i++)
		{
			LineItem li = (LineItem)program.currentOrder.lineItems.get(i);
			if (parentDefined)
			{
				if (li.masterItem == id)
				{
					li.isAppetizer = newAppetizer;
					li.carryOut = newCarryOut;
					li.sort = newSeat;
					updateNestedFollowOns(li.id, true, newAppetizer, newCarryOut, newSeat);
				}
			}
			else
			{
				if (li.id == id)
				{
					li.isAppetizer = newAppetizer;
					li.carryOut = newCarryOut;
					li.sort = newSeat;
					updateNestedFollowOns(li.masterItem, false, newAppetizer, newCarryOut, newSeat);
				}
			}
		}
	}

	public void show() {

		if (portrait)
			program.setPortrait();
		else
			program.setLandscape();

		program.setMenu("MAIN");

		if (itemPanel != null)
			itemPanel.clearFocus();

		main.setVisibility(View.VISIBLE);
		main.bringToFront();
		main.invalidate();

		if (order != null  &&  line != null)
		{
			// The toggle is checked when the line's carry-out differs from the order's. For a
			// take-out order, a line with carryOut true shows unchecked; for a dine-in order, the
			// same line shows checked.
			boolean carryout = order.carryOut;

			if (line.carryOut)
				carryout = !carryout;

			// setChecked fires the take-out listener only when the state actually changes, and
			// that listener writes the value back through setLineCarryOut and updateFollowOnItems.
			takeoutButton.setChecked(carryout);

			updatePriceQuantity();
		}

		if (program.currentOrder != null)
		{
			// line is dereferenced here without a check, so a current order with no line set would
			// fail at this point.
			seatButton.setValue(line.sort);
		}

		// The lock icon shows only when the access check fails. removeView does nothing if the
		// icon is absent, and the findViewById test stops a second addView, which would throw
		// because the icon already has a parent.
		if (program.hasAccess(16777216L, false))
			compPanel.removeView(compLockImage);
		else if (compPanel.findViewById(7100) == null)
		{
			compLockImage.setScaleType(ScaleType.FIT_START);
			// The icon is square at half a row height, for example 50 pixels for 100-pixel rows.
			LinearLayout.LayoutParams imageTextParams = new LinearLayout.LayoutParams((int)(panelSize*.5),(int)(panelSize*.5));
			imageTextParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			imageTextParams.weight = (float).01;
			compPanel.addView(compLockImage,imageTextParams);
		}

		if (program.hasAccess(2L, false))
			voidPanel.removeView(voidLockImage);
		else if (voidPanel.findViewById(7107) == null)
		{
			voidLockImage.setScaleType(ScaleType.FIT_START);
			LinearLayout.LayoutParams imageTextParams = new LinearLayout.LayoutParams((int)(panelSize*.5),(int)(panelSize*.5));
			imageTextParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			imageTextParams.weight = (float).01;
			voidPanel.addView(voidLockImage,imageTextParams);
		}

		if (line != null)
		{
			// Only the colour changes for lines that are not new; the choice button stays
			// clickable.
			int color = line.newLine ? Color.WHITE : Color.GRAY;
			choiceButton.setTextColor(color);
			// Passing false here, where the click handlers pass true, only picks the label colour:
			// dark grey if editable, light grey if not.
			if (program.itemQuantityEditable(line,false))
				quantityButton.setTextColor(Color.DKGRAY);
			else
				quantityButton.setTextColor(Color.LTGRAY);
			if (program.itemPriceEditable(line,false))
				priceButton.setTextColor(Color.DKGRAY);
			else
				priceButton.setTextColor(Color.LTGRAY);
		}

		// Marks this panel as the active tab each time it is shown, the same step gotFocus
		// performs.
		program.setTabActive(this);

		main.setVisibility(View.VISIBLE);
	}

	public void gotFocus()
	{
		program.setTabActive(this);
	}

	public void initialize(Hashtable v) {
		String tabName = "";
		// The settings and root views are built only when v is non-null. showPage, called at the
		// end, uses main and layout, so a map must be supplied.
		if (v != null)
		{
			String temp;

			// Top, Left, Width and Height are whole percentages; Integer.parseInt throws on
			// non-numeric text, and missing keys keep 0.
			temp = (String)v.get("Top");
			if (temp != null  &&  temp.length() > 0  )
				top = Integer.parseInt(temp);

			temp = (String)v.get("Left");
			if (temp != null  &&  temp.length() > 0  )
				left = Integer.parseInt(temp);

			temp = (String)v.get("Width");
			if (temp != null  &&  temp.length() > 0  )
				width = Integer.parseInt(temp);

			temp = (String)v.get("Height");
			if (temp != null  &&  temp.length() > 0  )
				height = Integer.parseInt(temp);

			tabName = (String) v.get("TabName");

			String fontName = (String) v.get("FontName");
			if (fontName != null  &&  fontName.length() > 0  )
				fontName = fontName.replaceAll("_", " ");
			else
				fontName = "android:arial";

			String fontStyle = (String) v.get("FontStyle");

			String fontSizeText = (String) v.get("FontSize");
			if (fontSizeText != null  &&  fontSizeText.length() > 0  )
				fontSize = Integer.parseInt(fontSizeText);

			if (fontStyle == null)
				fontStyle = "Plain";

			// Only an exact style name, ignoring case, is recognised; a missing or unknown style
			// stays Typeface.NORMAL.
			int itfont = Typeface.NORMAL;
			if (fontStyle.compareToIgnoreCase("BOLD") == 0)
				itfont = Typeface.BOLD;
			if (fontStyle.compareToIgnoreCase("ITALIC") == 0)
				itfont = Typeface.ITALIC;
			if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0)
				itfont = Typeface.BOLD_ITALIC;

			// The default "android:arial" gives Typeface.create("arial", style). "Open_Sans"
			// becomes "open sans.ttf" and is loaded from the assets. If loading fails, a toast is
			// shown and typeface stays null, so the controls use the default typeface.
			if (fontName.toLowerCase().contains("android:")) {
				typeface = Typeface.create(fontName.substring(8), itfont);
			} else {
				fontName = fontName + ".ttf";
				try {
					typeface = Typeface.createFromAsset(program.getAssets(), fontName.toLowerCase());
				} catch (Exception e) {
					Toast.makeText(program,"Font " + fontName + " doesn't exist for this app",Toast.LENGTH_LONG).show();
				}
			}

			main = new FrameLayout(program);
			// Returning false passes every key on to the normal handling.
			main.setOnKeyListener(new OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					return false;
				}
			});

			layout = new LinearLayout(program);
			layout.setFocusable(false);
			layout.setOnKeyListener(new OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					return false;
				}
			});
			// Focus landing on the inner layout makes this panel the active tab.
			layout.setOnFocusChangeListener(new OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus)
						gotFocus();
				}
			});

			String orientation = (String)v.get("Orientation");
			// Orientation is read without a null check, so the settings must include it; any value
			// other than Landscape keeps portrait.
			if (orientation.compareToIgnoreCase("Landscape") == 0)
				portrait = false;

			String backgroundColor = (String)v.get("BackgroundColor");
			if (backgroundColor != null  &&  backgroundColor.length() > 0)
			{
				try {
					// Color.parseColor accepts #RRGGBB, #AARRGGBB and a fixed set of colour names,
					// and throws on anything else, which the catch turns into 0.
					background = Color.parseColor(backgroundColor);
				} catch (Exception e) {
					background = 0;
				}
			}

			String tc = (String)v.get("TextColor");
			if (tc != null  &&  tc.length() > 0)
			{
				try {
					textColor = Color.parseColor(tc);
				} catch (Exception e) {
					textColor = Color.BLACK;
				}
			}

			String gpoz = (String)v.get("GetPriceOnZero");
			if (gpoz != null  &&  gpoz.length() > 0)
				getPriceOnZero = Boolean.parseBoolean(gpoz);

			// The root frame fills the activity's content area; showPage later places the inner
			// layout inside it using margins.
			program.addContentView(main,new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		}

		// With a null map, tabName stays empty and no tab is registered.
		if (tabName != null  &&  tabName.length() > 0)
		{
			program.addToTabBar((TabBarEnabled)this, tabName);
			setTabBackground();
		}

		// Runs last, after main has been attached and the tab registered, so show can bring the
		// panel forward and mark it active.
		showPage();
	}

	public void setTabBackground() {
	}

	public void tabClicked() {
	}

	public void tabActivated(boolean active) {
		// Deactivation leaves the panel as it is; only activation refreshes it through show.
		if (active)
			show();
	}

	public boolean isShowing() {
		// isShown is true only when main and all its ancestors are visible and attached to a
		// window, so hide() makes this false.
		return main.isShown();
	}

	public boolean getPriceOnZero() {
		return getPriceOnZero;
	}

	public void hide() {
		// The views and the current line are kept, so a later show restores the panel without
		// rebuilding it.
		main.setVisibility(View.INVISIBLE);
	}

}
