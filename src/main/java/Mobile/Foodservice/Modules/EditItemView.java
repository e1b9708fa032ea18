/*
 * Builds and drives a screen for editing one order line item: its description, choices, price and
 * quantity, void and comp actions, appetizer/entree and dine-in/take-out toggles, and seat number.
 * initialize must run first, because it reads the layout attributes, creates the root FrameLayout
 * and inner LinearLayout, and then calls showPage, which builds every row and ends by calling
 * show. setLine swaps in the line being edited, and show then copies that line's state into the
 * widgets. Each widget handler reads the shared line and order fields and passes the change to the
 * AccuPOS program object. Seat, course and carry-out changes are spread to linked follow-on items
 * through updateFollowOnItems.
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
import android.graphics.Paint.Style;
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
import android.view.View.OnAttachStateChangeListener;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.text.DecimalFormat;
import java.util.Hashtable;

import mobile.pos.AccuPOS;

public class EditItemView implements TabBarEnabled, EditItemViewBase
{
	FrameLayout main = null;
	LinearLayout layout = null;
	/**
	 * Position and size as percentages of the device screen, read in initialize. For example,
	 * width 50 on a 1080-pixel-wide screen becomes a view 540 pixels wide in showPage.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	/**
	 * Pixel values that showPage derives from the percentages. The seat row's height is computed
	 * from viewHigh.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	/**
	 * Cleared only when the Orientation attribute is "Landscape". show and showPage use it to
	 * switch the program's orientation, and in landscape each toggle row gets an extra spacer.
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
	 * Editable description row. It stays non-focusable until a permitted touch or
	 * editItemDescription turns editing on, so the soft keyboard does not open by itself.
	 */
	EditText2 itemPanel = null;
	int   fontSize = 14;
	Typeface typeface = null;
	int   textColor = 0xFF000000;
	/**
	 * The line item being edited and its order. show shows carry-out as order.carryOut flipped
	 * when line.carryOut is set, so the line flag means "differs from the order".
	 */
	LineItem line = null;
	Order order = null;
	int background = 0;
	/**
	 * Height of one row in pixels, set in showPage. It sizes the lock icons (half a row) and their
	 * padding (a tenth of a row).
	 */
	int panelSize = 0;
	Button choiceButton = null;
	EditText priceEdit = null;
	EditText quantityEdit = null;
	Button   priceButton = null;
	Button   quantityButton = null;
	TextView entreeText = null;
	/**
	 * Only stored from the GetPriceOnZero attribute and returned by getPriceOnZero.
	 */
	boolean  getPriceOnZero = false;
	AccuPOS program = null;
	
	public EditItemView(AccuPOS prog)
	{
		program = prog;
	}

	public EditItemView(AccuPOS prog, Order order, LineItem line)
	{
		program = prog;
		this.order = order;
		this.line = line;
	}
	
	@Override
	public String getType() 
	{
		return "EditItem";
	}
	
	/**
	 * A null order keeps the current one. A null line keeps the current line but swaps in the
	 * matching object from the order's list by id, so the view edits the order's copy.
	 */
	public void setLine(Order order, LineItem line)
	{
		if (order != null)
		{
			this.order = order;
		}
		if (line == null)
		{
			// Matching is by id only. If no item in the list has this line's id, this.line stays
			// unchanged.
			if (order != null && order.lineItems != null && this.line != null)
			{
				int size = order.lineItems.size();
				for (int i = 0; i < size; i++)
				{
					LineItem item = order.lineItems.get(i);
					if (this.line.id == item.id)
					{
						this.line = item;
						itemPanel.setText(item.itemDescription);						
					}
				}
			}
		}
		else
		{
			this.line = line;
		}
		// This tests the parameter, not the field, so the second setText only runs when a new line
		// was passed in.
		if (itemPanel != null && line != null)
		{
			itemPanel.setText(line.itemDescription);
		}
		// Drops any edit in progress so the new line starts out read-only.
		this.itemPanel.clearFocus();
		this.itemPanel.setIsEditing(false);
		// On a reopened order, the seat picker is disabled unless hasAccess grants 137438953472L.
		// Otherwise it is re-enabled.
		if (program.isOrderReopened() && !program.hasAccess(137438953472L, false, false))
		{
			this.seatButton.setEnabled(false);			
		}
		else
		{
			this.seatButton.setEnabled(true);
		}
	}

	@Override
	public void editItemDescription() 
	{
		// The editing steps are posted with a 100 ms delay on the view's message queue instead of
		// running at once. Edit mode is turned on first, so the touch listener does not ask for a
		// manager override.
		if (itemPanel != null)
		{
			itemPanel.postDelayed(new Runnable() 
			{
				@Override
				public void run() 
				{
					itemPanel.setIsEditing(true);
					itemPanel.requestFocus();
					itemPanel.selectAll();
				}
			}, 100);
		}
	}
	
	/**
	 * Builds the full widget tree into layout and adds layout to main. It needs main and layout
	 * from initialize and must run once, since each call adds another copy of every row.
	 */
	public void showPage()
	{
		if (portrait)
		{
			program.setPortrait();
		}
		else
		{
			program.setLandscape();
		}
		main.setFocusable(false);
		layout.setFocusable(false);
		layout.setBackgroundColor(background);
		Point pt = program.getDeviceScreenSize(portrait, false);
		int sizeW = pt.x;
		int sizeH = pt.y;
		// Percent-to-pixel conversion uses integer arithmetic. For example, height 80 on a
		// 1000-pixel screen gives 800.
		int actualWidth = Math.round(width * sizeW / 100);
		int actualHeight = Math.round(height * sizeH / 100);
		viewWide = Math.round(width * sizeW / 100);
		viewHigh = Math.round(height * sizeH / 100);
		viewTop = Math.round(sizeH * top / 100);
		viewLeft = Math.round(sizeW * left / 100);
		android.widget.FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWide, viewHigh);
		params.setMargins(viewLeft, viewTop, 0, 0);
		params.gravity = Gravity.TOP;
		main.addView(layout, params);
		int panelHeight = actualHeight / 8;
		int lineHeight = (int)(panelHeight * .05);
		panelHeight = (panelHeight - lineHeight);
		this.panelSize = panelHeight;
		LinearLayout.LayoutParams panelParams = new LinearLayout.LayoutParams(actualWidth, panelHeight);
		panelParams.weight = .01f;
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(actualWidth, lineHeight);
		lineParams.weight = .01f;
		// The bullet drawable is looked up by resource name at run time and reused as the
		// background of several rows.
		int bulletID = program.getActivity().getResources().getIdentifier("bulletbutton", "drawable", program.getActivity().getPackageName());
		Drawable bBullet = program.getActivity().getResources().getDrawable(bulletID);
		layout.setOrientation(LinearLayout.VERTICAL);

		itemPanel = new EditText2(program.getContext());
		if (typeface != null)
		{
			itemPanel.setTypeface(typeface);
		}
		itemPanel.setTextSize(fontSize);
		itemPanel.setTextColor(0xFFFFFF00);
		itemPanel.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		// Left padding equals a full row height, which indents the description text by one row.
		itemPanel.setPadding(panelHeight, panelHeight / 8, 0, panelHeight / 8);
		itemPanel.setBackgroundColor(background);
		itemPanel.setInputType(InputType.TYPE_CLASS_TEXT);
		// Focus is turned on only inside the touch listener once access checks pass, and turned
		// off again when focus is lost.
		itemPanel.setFocusable(false);
		itemPanel.setFocusableInTouchMode(false);
		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(actualWidth, panelHeight);
		itemParams.weight = .01f;
		// Every path returns true, so the EditText never handles touches itself. Focus, caret and
		// keyboard are driven by hand here.
		itemPanel.setOnTouchListener(new OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				// On a reopened order, touches are swallowed unless hasAccess grants
				// 137438953472L.
				if (program.isOrderReopened())
				{
					if (!program.hasAccess(137438953472L, false, true))
					{
						return true;
					}
				}
				// Comped lines (non-empty compReason) and gift cards cannot be edited, so touches
				// on them do nothing.
				if (line != null && line.compReason.isEmpty() && !line.isGiftCard)
				{
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						// without description rights, ask for a manager override instead
						if (!itemPanel.isEditing() && !program.hasAccess(1099511627776L, true, true))
						{
							itemPanel.setFocusable(true);
							itemPanel.setFocusableInTouchMode(true);
							program.setManagerOverrideAction(11);
							return true;
						}
						itemPanel.setFocusable(true);
						itemPanel.setFocusableInTouchMode(true);
						// The first tap focuses the field and puts the caret at the end. A later
						// tap on the focused field only reopens the keyboard.
						if (!v.hasFocus())
						{
							itemPanel.requestFocus();
							itemPanel.setSelection(itemPanel.getText().length());
						}
						else
						{
							InputMethodManager imm = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.showSoftInput(itemPanel, 0);
							itemPanel.setSelection(itemPanel.getText().length());
						}
					}
				}
				return true;
			}
		});
		// Gaining focus shows the keyboard. Losing focus locks the field again, hides the keyboard
		// and commits the text.
		itemPanel.setOnFocusChangeListener(new OnFocusChangeListener() 
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus) 
			{
				if (program.isOrderReopened())
				{
					if (!program.hasAccess(137438953472L, false, true))
					{
						return ;
					}
				}
				if (hasFocus)
				{
					InputMethodManager imm = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(itemPanel, 0);
					// start holds the selection end and end holds the selection start. If the
					// whole text is selected, the selection collapses to a caret at the end.
					int start = itemPanel.getSelectionEnd();
					int end = itemPanel.getSelectionStart();
					if (start == itemPanel.getText().length() && end == 0)
					{
						itemPanel.setSelection(itemPanel.getText().length());
					}
				}
				else
				{
					// Focusability is removed so a stray touch cannot refocus the field without
					// going through the access checks in the touch listener.
					itemPanel.setFocusable(false);
					itemPanel.setFocusableInTouchMode(false);
					InputMethodManager imm1 = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm1.hideSoftInputFromWindow(itemPanel.getWindowToken(), 0);
					// Text is trimmed and compared without case. Changing "Burger" to "burger "
					// commits nothing. Changing it to "Burger XL" sets changedDescription and
					// pushes the line to the program.
					String tmp = itemPanel.getText().toString().trim();
					if (line != null && !line.itemDescription.equalsIgnoreCase(tmp))
					{
						itemPanel.setIsEditing(false);
						line.changedDescription = true;
						line.itemDescription = tmp;
						program.updateCurrentOrderLineItem(line);
					}
				}
			}
		});
		itemPanel.addOnAttachStateChangeListener(new OnAttachStateChangeListener()
		{
			@Override
			public void onViewAttachedToWindow(View v)
			{
			}

			@Override
			public void onViewDetachedFromWindow(View v)
			{
				itemPanel.setFocusable(false);
				itemPanel.setFocusableInTouchMode(false);
				InputMethodManager imm = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive(v))
				{
					imm.hideSoftInputFromWindow(itemPanel.getWindowToken(), 0);
				}
			}
		});
		itemPanel.setOnKeyListener(new OnKeyListener() 
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent msg) 
			{
				// Key-down events also go to program.onKeyDown. Any other key action is consumed
				// here.
				if (msg.getAction() == KeyEvent.ACTION_DOWN)
				{
					program.onKeyDown(keyCode, msg);
				}
				else
				{
					return true;
				}
				// Enter commits the trimmed text like a focus loss does, but leaves the editing
				// flag as it is.
				if (keyCode == KeyEvent.KEYCODE_ENTER)
				{
					itemPanel.setFocusable(false);
					itemPanel.setFocusableInTouchMode(false);
					InputMethodManager imm = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(itemPanel.getWindowToken(), 0);
					String tmp = itemPanel.getText().toString().trim();
					if (line != null && !line.itemDescription.equalsIgnoreCase(tmp))
					{
						line.changedDescription = true;
						line.itemDescription = tmp;
						program.updateCurrentOrderLineItem(line);
					}
					return true;
				}
				return false;
			}
		});
		// Rows are separated by the "line" drawable, each separator lineHeight pixels tall.
		layout.addView(itemPanel, itemParams);
		ImageView view = new ImageView(program.getContext());
		int l = program.getActivity().getResources().getIdentifier("line", "drawable", program.getActivity().getPackageName());
		view.setBackgroundResource(l);
		layout.addView(view, lineParams);
		// Asks the program to add choices to the line. show greys the text for lines that are not
		// new, but the click still goes through.
		choiceButton = new Button(program.getContext());
		choiceButton.setText(program.getLiteral("Add Choice"));
		choiceButton.setTextColor(0xFFFFFFFF);
		if (typeface != null)
		{
			choiceButton.setTypeface(typeface);
		}
		choiceButton.setTextSize(fontSize);
		choiceButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		choiceButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if (program.isOrderReopened())
				{
					if (!program.hasAccess(137438953472L, false, false))
					{
						return;
					}					
				}
				program.addToChoices(line);
			}
		});
		choiceButton.setBackgroundDrawable(bBullet);
		layout.addView(choiceButton, panelParams);
		view = new ImageView(program.getContext());
		view.setBackgroundResource(l);
		layout.addView(view, lineParams);
		// Tapping the row outside its buttons calls changePrice directly, without the
		// itemPriceEditable check the price button makes.
		LinearLayout buttonPanel = new LinearLayout(program.getContext());
		buttonPanel.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		buttonPanel.setOrientation(LinearLayout.HORIZONTAL);
		buttonPanel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if (program.isOrderReopened())
				{
					if (!program.hasAccess(137438953472L, false, false))
					{
						return;
					}
				}
				program.changePrice(line);
			}
		});
		buttonPanel.setBackgroundColor(background);
		buttonPanel.setBackgroundDrawable(bBullet);
		layout.addView(buttonPanel, panelParams);
		TextView text = new TextView(program.getContext());
		text.setTextColor(0xFFFFFFFF);
		text.setText(program.getLiteral("Change"));
		if (typeface != null)
		{
			text.setTypeface(typeface);
		}
		text.setTextSize(fontSize);
		text.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		buttonPanel.addView(text);
		// -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the buttons size to their text.
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(-2, -2);
		priceButton = new Button(program.getContext());
		quantityButton = new Button(program.getContext());
		priceButton.setTextColor(0xFF444444);
		priceButton.setBackgroundResource(program.getResources().getIdentifier("changebutton", "drawable", program.getActivity().getPackageName()));
		if (typeface != null)
		{
			priceButton.setTypeface(typeface);
		}
		priceButton.setPadding(10, 0, 10, 0);
		priceButton.setTextSize(fontSize);
		priceButton.setGravity(Gravity.CENTER);
		quantityButton.setTextColor(0xFF444444);
		quantityButton.setBackgroundResource(program.getResources().getIdentifier("changebutton", "drawable", program.getActivity().getPackageName()));
		if (typeface != null)
		{
			quantityButton.setTypeface(typeface);
		}
		quantityButton.setPadding(10, 0, 10, 0);
		quantityButton.setTextSize(fontSize);
		quantityButton.setGravity(Gravity.CENTER);
		// Quantity changes go through only when itemQuantityEditable allows them. The true
		// argument is passed here, while show passes false when it only sets colours.
		quantityButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if (program.isOrderReopened())
				{
					if (!program.hasAccess(137438953472L, false, false))
					{
						return;
					}
				}
				if (program.itemQuantityEditable(line, true))
				{
					program.changeQuantity(line);
				}
			}
		});
		buttonParams.setMargins(40, 0, 0, 0);
		buttonPanel.addView(quantityButton, buttonParams);
		// Price changes go through only when itemPriceEditable allows them. updatePriceQuantity
		// sets the button text.
		priceButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if (program.isOrderReopened())
				{
					if (!program.hasAccess(137438953472L, false, false))
					{
						return;
					}
				}
				if (program.itemPriceEditable(line, true))
				{
					program.changePrice(line);
				}
			}
		});
		buttonParams = new LinearLayout.LayoutParams(-2, -2);
		buttonParams.setMargins(10, 0, 0, 0);
		buttonPanel.addView(priceButton, buttonParams);
		view = new ImageView(program.getContext());
		view.setBackgroundResource(l);
		layout.addView(view, lineParams);
		voidPanel = new LinearLayout(program.getContext());
		voidPanel.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		voidPanel.setOrientation(LinearLayout.HORIZONTAL);
		// Voiding hides the whole view, since the line is no longer editable.
		voidPanel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if (program.isOrderReopened())
				{
					if (!program.hasAccess(137438953472L, false, false))
					{
						return;
					}	
				}
				program.voidItem(line);
				main.setVisibility(View.INVISIBLE);
			}
		});
		voidPanel.setBackgroundColor(background);
		layout.addView(voidPanel, panelParams);
		Button button = new Button(program.getContext());
		button.setText(program.getLiteral("Void Item"));
		if (typeface != null)
		{
			button.setTypeface(typeface);
		}
		button.setTextSize(fontSize);
		button.setBackgroundResource(bulletID);
		button.setTextColor(0xFFFFFFFF);
		button.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		button.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if (program.isOrderReopened())
				{
					if (!program.hasAccess(137438953472L, false, false))
					{
						return;
					}
				}
				program.voidItem(line);
				main.setVisibility(View.INVISIBLE);
			}
		});
		// -1 is MATCH_PARENT, so the Void button fills the row and the lock image can sit after
		// it.
		LinearLayout.LayoutParams buttonParams2 = new LinearLayout.LayoutParams(-1, panelHeight);
		buttonParams2.weight = .1f;
		voidPanel.addView(button, buttonParams2);
		voidLockImage = new ImageView(program.getContext());
		// show looks the lock image up by this id to tell whether it is already in voidPanel,
		// because adding a view that already has a parent throws.
		voidLockImage.setId(7107);
		int lockID = program.getActivity().getResources().getIdentifier("lock", "drawable", program.getActivity().getPackageName());
		voidLockImage.setImageResource(lockID);
		// Padding is a tenth of a row height, for example 9 pixels when panelSize is 95.
		int paddingSize = (int)(panelSize * .10);
		voidLockImage.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
		view = new ImageView(program.getContext());
		view.setBackgroundResource(l);
		layout.addView(view, lineParams);
		compPanel = new LinearLayout(program.getContext());
		compPanel.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		compPanel.setOrientation(LinearLayout.HORIZONTAL);
		// An empty listener still makes the row clickable, so taps on its empty area stop here.
		compPanel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
			}
		});
		compPanel.setBackgroundColor(background);
		layout.addView(compPanel, panelParams);
		button = new Button(program.getContext());
		button.setText(program.getLiteral("Comp Item"));
		if (typeface != null)
		{
			button.setTypeface(typeface);
		}
		button.setTextSize(fontSize);
		button.setBackgroundResource(bulletID);
		button.setTextColor(0xFFFFFFFF);
		button.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		button.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if (program.isOrderReopened())
				{
					if (!program.hasAccess(137438953472L, false, false))
					{
						return;
					}
				}
				program.compLineItem(line);
			}
		});
		LinearLayout.LayoutParams buttonParams3 = new LinearLayout.LayoutParams(-1, panelHeight);
		buttonParams3.weight = .1f;						
		compPanel.addView(button, buttonParams3);
		compLockImage = new ImageView(program.getContext());
		// The id lets show tell whether compLockImage is already attached to compPanel.
		compLockImage.setId(7100);
		compLockImage.setImageResource(lockID);
		compLockImage.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
		view = new ImageView(program.getContext());
		view.setBackgroundResource(l);
		layout.addView(view, lineParams);
		// On and off backgrounds for both toggle buttons. The checked-change listeners swap
		// between them.
		final int onId = program.getActivity().getResources().getIdentifier("toggleonbarshort", "drawable", program.getActivity().getPackageName());
		final int offId = program.getActivity().getResources().getIdentifier("toggleoffbarshort", "drawable", program.getActivity().getPackageName());
		Paint paint = new Paint();
		paint.setStyle(Style.FILL);
		paint.setColor(0xFF000000);
		paint.setAntiAlias(true);
		TextPaint textPaint = new TextPaint(paint);
		textPaint.setTextAlign(Align.LEFT);
		textPaint.setTypeface(typeface);
		textPaint.setTextSize(fontSize);
		// The width of the measured toggle label sets how wide the landscape spacer is in the
		// appetizer/entree and dine-in/take-out rows.
		String tmp = program.getLiteral("Appetizer") + "     " + program.getLiteral("Entree") + "  ";
		float size = StaticLayout.getDesiredWidth(tmp, textPaint);
		LinearLayout buttonPanel2 = new LinearLayout(program);
		// entreeText is kept in a field because show greys it out along with entreeButton for
		// lines that are not new.
		if (entreeText == null)
		{
			entreeText = new TextView(program);
		}
		entreeText.setText(program.getLiteral("This Item Is:"));
		entreeText.setTypeface(typeface);
		entreeText.setTextSize(fontSize);
		entreeText.setTextColor(0xFFFFFFFF);
		entreeText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		entreeText.setBackgroundResource(bulletID);
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(-2, -1);
		params3.weight = .1f;
		params3.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		buttonPanel2.addView(entreeText, params3);
		buttonPanel2.setBackgroundColor(background);
		buttonPanel2.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
		entreeButton = new ToggleButton(program.getContext());
		entreeButton.setBackgroundResource(offId);
		entreeButton.setPadding(10, 0, 10, 0);
		// This only swaps the background. The line's course is set by the click listener below.
		entreeButton.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton tb, boolean isChecked)
			{
				if (program.isOrderReopened())
				{
					if (!program.hasAccess(137438953472L, false, false))
					{
						return;
					}
				}
				if (isChecked)
				{
					entreeButton.setBackgroundResource(onId);
					entreeButton.setPadding(10, 0, 10, 0);
				}
				else
				{
					entreeButton.setBackgroundResource(offId);
					entreeButton.setPadding(10, 0, 10, 0);
				}
			}
		});
		// The same combined label is used in both states, so only the background shows which
		// option is active.
		entreeButton.setTextOn(tmp);
		entreeButton.setTextOff(tmp);
		entreeButton.setText(tmp);
		if (typeface != null)
		{
			entreeButton.setTypeface(typeface);
		}
		entreeButton.setTextSize(fontSize);
		entreeButton.setTextColor(0xFF888888);
		entreeButton.setGravity(Gravity.CENTER);
		entreeButton.setPadding(10, 0, 10, 0);
		entreeButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (program.isOrderReopened())
				{
					if (!program.hasAccess(137438953472L, false, false))
					{
						return;
					}
				}
				// The toggle has already flipped when onClick runs, so checked means entree and
				// isAppetizer becomes its inverse.
				ToggleButton button = (ToggleButton)v;
				button.setPadding(10, 0, 10, 0);
				line.isAppetizer = !button.isChecked();
			}
		});
		params3 = new LinearLayout.LayoutParams(-2, -1);
		params3.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		params3.weight = .1f;
		buttonPanel2.addView(entreeButton, params3);
		TextView text2 = new TextView(program.getContext());
		text2.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		params3 = new LinearLayout.LayoutParams((int)size, -1);
		params3.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		params3.weight = .1f;
		text2.setBackgroundColor(background);
		// The spacer is added only in landscape, which pushes the toggle left by the label's
		// measured width.
		if (!portrait)
		{
			buttonPanel2.addView(text2, params3);
		}
		layout.addView(buttonPanel2, panelParams);
		view = new ImageView(program.getContext());
		view.setBackgroundResource(l);
		layout.addView(view, lineParams);
		// Second toggle row. Its label view is local, so show does not grey it like entreeText.
		buttonPanel2 = new LinearLayout(program);
		text = new TextView(program);
		text.setText(program.getLiteral("This Item Is:"));
		text.setTypeface(typeface);
		text.setTextSize(fontSize);
		text.setTextColor(0xFFFFFFFF);
		text.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		text.setBackgroundResource(bulletID);
		params3 = new LinearLayout.LayoutParams(-2, -1);
		params3.weight = .1f;
		params3.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		buttonPanel2.addView(text, params3);
		buttonPanel2.setBackgroundColor(background);
		buttonPanel2.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
		takeoutButton = new ToggleButton(program.getContext());
		takeoutButton.setBackgroundResource(offId);
		takeoutButton.setPadding(10, 0, 10, 0);
		// Either state calls setLineCarryOut and then pushes the line's carry-out, course and seat
		// to follow-on items. show's setChecked also reaches here when it changes the state.
		takeoutButton.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton tb, boolean isChecked)
			{
				if (program.isOrderReopened())
				{
					if (!program.hasAccess(137438953472L, false, false))
					{
						return;
					}	
				}
				if (isChecked)
				{
					takeoutButton.setBackgroundResource(onId);
					takeoutButton.setPadding(10, 0, 10, 0);
					program.setLineCarryOut(isChecked, line);
					updateFollowOnItems();
				}
				else
				{
					takeoutButton.setBackgroundResource(offId);
					takeoutButton.setPadding(10, 0, 10, 0);
					program.setLineCarryOut(isChecked, line);
					updateFollowOnItems();
				}
			}
		});
		tmp = program.getLiteral("Dine In") + "     " + program.getLiteral("Take Out");
		takeoutButton.setTextOn(tmp);
		takeoutButton.setTextOff(tmp);
		takeoutButton.setText(tmp);
		if (typeface != null)
		{
			takeoutButton.setTypeface(typeface);
		}
		takeoutButton.setTextSize(fontSize);
		takeoutButton.setTextColor(0xFF888888);
		takeoutButton.setGravity(Gravity.CENTER);
		takeoutButton.setPadding(10, 0, 10, 0);
		params3 = new LinearLayout.LayoutParams(-2, -1);
		params3.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		params3.weight = .1f;
		buttonPanel2.addView(takeoutButton, params3);
		text2 = new TextView(program.getContext());
		text2.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		params3 = new LinearLayout.LayoutParams((int)size, -1);
		params3.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		params3.weight = .1f;
		text2.setBackgroundColor(background);
		if (!portrait)
		{
			buttonPanel2.addView(text2, params3);
		}
		layout.addView(buttonPanel2, panelParams);
		view = new ImageView(program.getContext());
		view.setBackgroundResource(l);
		layout.addView(view, lineParams);
		buttonPanel2 = new LinearLayout(program.getContext());
		buttonPanel2.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		buttonPanel2.setOrientation(LinearLayout.HORIZONTAL);
		buttonPanel2.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
		// the seat row takes whatever height the other rows leave
		int spaceHeight = this.viewHigh - (panelHeight  * 6) - (lineHeight * 7);
		// The seven rows above and their seven separators are subtracted. With viewHigh 800,
		// panelHeight 95 and lineHeight 5: 800 − 570 − 35 − 95 = 100 pixels.
		spaceHeight -= panelHeight;
		LinearLayout.LayoutParams paramsLot = new LinearLayout.LayoutParams(actualWidth, spaceHeight);
		paramsLot.weight = .01f;
		layout.addView(buttonPanel2, paramsLot);
		text = new TextView(program.getContext());
		text.setText(program.getLiteral("This item is for seat #"));
		text.setTypeface(typeface);
		text.setTextSize(fontSize);
		text.setPadding(5, 0, 15, 0);
		text.setTextColor(0xFFFFFFFF);
		buttonPanel2.addView(text);
		// The picker is sized to 70% of a row, for example 66 pixels when the row is 95.
		seatButton = new NumberPicker(program, typeface, fontSize, (int)(panelHeight * .7), textColor);
		seatButton.setEditFocusable(false);
		seatButton.setTextColor(0xFFFFFFFF);
		seatButton.setPadding(5, 0, 0, 0);
		// The picked number is stored in line.sort as the seat, sent to the program, spread to
		// follow-ons, and then the order and this view are shown again.
		seatButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (program.isOrderReopened())
				{
					if (!program.hasAccess(137438953472L, false, false))
					{
						return;
					}
				}
				if (program.currentOrder != null)
				{
					line.sort = seatButton.getValue();
					program.setSeat(line.sort);
					updateFollowOnItems();
					program.viewCurrentOrder();
					show();
				}
			}
		});
		buttonPanel2.setBackgroundResource(bulletID);
		paramsLot = new LinearLayout.LayoutParams(-1, -1);
		buttonPanel2.addView(seatButton, paramsLot);
		// The first show binds any line already set. A failure here is passed to
		// Utility.getExceptionText, so page construction still finishes.
		try
		{
			show();
		}
		catch (Exception e)
		{
			Utility.getExceptionText(e);
		}
		layout.setBackgroundColor(background);
	}

	@Override
	public void updatePriceQuantity() 
	{
		if (line != null)
		{
			// Quantity shows three decimals and price two, with a minus sign for negatives.
			// Quantity 2 gives "2.000" and price −3.5 gives "-3.50".
			DecimalFormat format = new DecimalFormat("####0.000;-####0.000");
			DecimalFormat format2 = new DecimalFormat("####0.00;-####0.00");
			quantityButton.setText(program.getLiteral("Quantity:") + " " + format.format(line.quantity));
			priceButton.setText(program.getLiteral("Price:") + " " + program.getLiteral("$") + " " + format2.format(line.price));
		}
	}
	
	/**
	 * Copies the line's course, carry-out and seat onto its entry in the current order. From there
	 * they spread down to every item that names it as masterItem, and up its masterItem chain.
	 */
	private void updateFollowOnItems()
	{
		boolean isAppetizer = line.isAppetizer;
		boolean carryOut = line.carryOut;
		int seat = line.sort;
		// This needs program.currentOrder and line to be non-null. It walks the list by index and
		// changes items in place.
		int size = program.currentOrder.lineItems.size();
		for (int i = 0; i < size; i++)
		{
			LineItem item = program.currentOrder.lineItems.get(i);
			if (item.id == line.id)
			{
				item.isAppetizer = isAppetizer;
				item.carryOut = carryOut;
				item.sort = seat;
				updateNestedFollowOns(item.id, true, isAppetizer, carryOut, seat);
				// The upward pass runs only when masterItem is positive. It updates the ancestors
				// but not their other follow-ons.
				if (item.masterItem > 0)
				{
					updateNestedFollowOns(item.masterItem, false, isAppetizer, carryOut, seat);
				}
			}
		}		
	}
	
	/**
	 * With follow true, this finds the children of id (items whose masterItem equals id) and
	 * recurses into theirs. With follow false, it finds the item with that id and recurses to its
	 * master. Example: with 8→5→3, editing 5 updates 8 downward and 3 upward.
	 */
	private void updateNestedFollowOns(int id, boolean follow, boolean isAppetizer, boolean carryOut, int seat)
	{
		int size = program.currentOrder.lineItems.size();
		for (int i = 0; i < size; i++)
		{
			LineItem item = program.currentOrder.lineItems.get(i);
			if (follow)
			{
				if (item.masterItem == id)
				{
					item.isAppetizer = isAppetizer;
					item.carryOut = carryOut;
					item.sort = seat;
					updateNestedFollowOns(item.id, true, isAppetizer, carryOut, seat);
				}
			}
			else
			{
				if (item.id == id)
				{
					item.isAppetizer = isAppetizer;
					item.carryOut = carryOut;
					item.sort = seat;
					updateNestedFollowOns(item.masterItem, false, isAppetizer, carryOut, seat);
				}
			}
		}
	}
	
	/**
	 * Brings the view to the front, puts the current line's state into the widgets, and sets each
	 * lock icon and colour from the user's access and the line's editability.
	 */
	@Override
	public void show() 
	{
		if (portrait)
		{
			program.setPortrait();
		}
		else
		{
			program.setLandscape();
		}
		program.setMenu("MAIN");
		if (itemPanel != null)
		{
			itemPanel.clearFocus();
		}
		main.setVisibility(View.VISIBLE);
		main.bringToFront();
		main.invalidate();
		// Carry-out is checked when exactly one of order.carryOut and line.carryOut is true. Order
		// true and line true gives unchecked.
		if (order != null && line != null)
		{
			boolean carryOut = order.carryOut;
			if (line.carryOut)
			{
				carryOut = !carryOut;
			}
			takeoutButton.setChecked(carryOut);	
			updatePriceQuantity();
		}
		// The seat picker takes line.sort whenever there is a current order. This reads line
		// without a null check.
		if (program.currentOrder != null)
		{
			seatButton.setValue(line.sort);
		}
		// Course can only be changed on new lines. For older lines, the entree toggle is disabled
		// and its label greyed.
		if (line != null)
		{
			if (line.newLine)
			{
				entreeButton.setEnabled(true);
				entreeText.setTextColor(0xFFFFFFFF);
			}
			else
			{
				entreeButton.setEnabled(false);
				entreeText.setTextColor(0xFF888888);
			}
			entreeButton.setChecked(!line.isAppetizer);
		}
		// With access 16777216L the comp lock image is removed. Without it, the image is added
		// once, and the id lookup stops a second add.
		if (program.hasAccess(16777216L, false))
		{
			compPanel.removeView(compLockImage);
		}
		else if (compPanel.findViewById(7100) == null)
		{
			compLockImage.setScaleType(ScaleType.FIT_START);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(panelSize * .5), (int)(panelSize * .5));
			params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			params.weight = .01f;
			compPanel.addView(compLockImage, params);
		}
		// Same rule for the void row using access 2L: the lock shows only when that access is
		// missing.
		if (program.hasAccess(2L, false))
		{
			voidPanel.removeView(voidLockImage);
		}
		else if (voidPanel.findViewById(7107) == null)
		{
			voidLockImage.setScaleType(ScaleType.FIT_START);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(panelSize * .5), (int)(panelSize * .5));
			params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			params.weight = .01f;
			voidPanel.addView(voidLockImage, params);
		}
		if (line != null)
		{
			if (line.newLine)
			{
				choiceButton.setTextColor(0xFFFFFFFF);
			}
			else
			{
				choiceButton.setTextColor(0xFF888888);
			}
			// Grey text marks fields that cannot be edited. Their click handlers check the same
			// itemQuantityEditable and itemPriceEditable calls again.
			if (program.itemQuantityEditable(line, false))
			{
				quantityButton.setTextColor(0xFF444444);
			}
			else
			{
				quantityButton.setTextColor(0xFFCCCCCC);
			}
			if (program.itemPriceEditable(line, false))
			{
				priceButton.setTextColor(0xFF444444);
			}
			else
			{
				priceButton.setTextColor(0xFFCCCCCC);
			}
		}
		// Marks this view as the active tab, then sets main visible again after the updates above.
		program.setTabActive(this);
		main.setVisibility(View.VISIBLE);
	}
	
	public void gotFocus()
	{
		program.setTabActive(this);
	}
	
	/**
	 * Reads the screen attributes, creates main and layout, attaches main to the activity,
	 * registers a tab when TabName is set, and builds the page. Everything except the tab step and
	 * showPage is skipped when attributes is null.
	 */
	@Override
	public void initialize(Hashtable attributes) 
	{
		String bVal = null;
		if (attributes != null)
		{
			// Numeric attributes are parsed with Integer.parseInt, so a non-numeric value throws.
			// Missing or empty values keep the current defaults.
			String value = (String)attributes.get("Top");
			if (value != null && value.length() > 0)
			{
				top = Integer.parseInt(value);		
			}
			value = (String)attributes.get("Left");
			if (value != null && value.length() > 0)
			{
				left = Integer.parseInt(value);
			}
			value = (String)attributes.get("Width");
			if (value != null && value.length() > 0)
			{
				width = Integer.parseInt(value);
			}
			value = (String)attributes.get("Height");
			if (value != null && value.length() > 0)
			{
				height = Integer.parseInt(value);
			}
			bVal = (String)attributes.get("TabName");
			// Underscores in FontName become spaces. With no FontName, "android:arial" is used.
			String fN = (String)attributes.get("FontName");
			if (fN != null && fN.length() > 0)
			{
				fN = fN.replaceAll("_", " ");
			}
			else
			{
				fN = "android:arial";
			}
			String fS = (String)attributes.get("FontStyle");
			String fSz = (String)attributes.get("FontSize");
			if (fSz != null && fSz.length() > 0)
			{
				fontSize = Integer.parseInt(fSz);
			}
			if (fS == null)
			{
				fS = "Plain";
			}
			// FontStyle is matched without case against BOLD, ITALIC and BOLDITALIC. Any other
			// value stays at style 0.
			int style = 0;
			if (fS.compareToIgnoreCase("BOLD") == 0)
			{
				style = Typeface.BOLD;
			}
			if (fS.compareToIgnoreCase("ITALIC") == 0)
			{
				style = Typeface.ITALIC;
			}
			if (fS.compareToIgnoreCase("BOLDITALIC") == 0)
			{
				style = Typeface.BOLD_ITALIC;
			}
			// An "android:" prefix picks a system family by the text after its 8 characters, so
			// "android:arial" becomes "arial".
			if (fN.toLowerCase().contains("android:"))
			{
				typeface = Typeface.create(fN.substring(8), style);
			}
			else
			{
				// Any other font loads from assets as the lowercased name plus ".ttf". If that
				// fails, a toast is shown and typeface stays null, and the widgets then keep their
				// default font.
				String name = fN + ".ttf";
				try
				{
					typeface = Typeface.createFromAsset(program.getAssets(), name.toLowerCase());
				}
				catch (Exception e)
				{
					Toast.makeText(program, "Font " + name + " doesn't exist for this app", Toast.LENGTH_LONG).show();
				}
			}
			main = new FrameLayout(program);
			main.setOnKeyListener(new View.OnKeyListener() 
			{
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent msg) 
				{
					return false;					
				}
			});
			layout = new LinearLayout(program);
			layout.setFocusable(false);
			layout.setOnKeyListener(new View.OnKeyListener() 
			{
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent msg) 
				{
					return false;					
				}
			});
			// Focus reaching the inner layout makes this view the active tab through gotFocus.
			layout.setOnFocusChangeListener(new OnFocusChangeListener() 
			{
				@Override
				public void onFocusChange(View v, boolean hasFocus) 
				{
					if (hasFocus)
					{
						gotFocus();
					}
				}
			});
			// Only the exact text "Landscape" (ignoring case) switches to landscape. This reads
			// the value without a null check.
			value = (String)attributes.get("Orientation");
			if (value.compareToIgnoreCase("Landscape") == 0)
			{
				portrait = false;
			}
			// A colour string that Color.parseColor rejects falls back to 0.
			value = (String)attributes.get("BackgroundColor");
			if (value != null && value.length() > 0)
			{
				try
				{
					background = Color.parseColor(value);
				}
				catch (Exception e)
				{
					background = 0;
				}
			}
			value = (String)attributes.get("TextColor");
			if (value != null && value.length() > 0)
			{
				try
				{
					textColor = Color.parseColor(value);
				}
				catch (Exception e)
				{
					textColor = 0;
				}
			}
			value = (String)attributes.get("GetPriceOnZero");
			if (value != null && value.length() > 0)
			{
				getPriceOnZero = Boolean.parseBoolean(value);
			}
			// main is added over the activity's content at full size. Its position and size come
			// from the margins that showPage sets on layout.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			program.addContentView(main, params);
		}
		// The tab is registered only when TabName is set, before showPage builds the widgets.
		if (bVal != null && bVal.length() > 0)
		{
			program.addToTabBar(this, bVal);
			setTabBackground();
		}
		showPage();
	}

	/**
	 * The view is rebuilt from the line's state only when the tab becomes newly active.
	 */
	@Override
	public void tabActivated(boolean newTab) 
	{
		if (newTab)
		{
			show();
		}
	}

	/**
	 * isShown is true only when main and all of its ancestors are visible and attached.
	 */
	@Override
	public boolean isShowing() 
	{
		return main.isShown();
	}

	@Override
	public void tabClicked() 
	{
	}
	
	public void setTabBackground()
	{
	}

	@Override
	public boolean getPriceOnZero() 
	{
		return getPriceOnZero;
	}

	/**
	 * Hiding keeps the whole widget tree and state, so a later show just makes main visible again.
	 */
	@Override
	public void hide() {
		main.setVisibility(View.INVISIBLE);		
	}
}
