/*
 * Builds and runs an on-screen panel for editing one line item of an order: its description,
 * choices, quantity and price, void, comp, appetizer/entree and dine-in/take-out toggles, and seat
 * number. initialize reads a Hashtable of settings (position and size as screen percentages, font,
 * colors, orientation), creates the root FrameLayout and inner vertical LinearLayout, adds the
 * root to the activity and calls showPage. showPage builds every row once and then calls show,
 * which refreshes the controls from the current order and line and adds or removes lock icons
 * after permission checks on program. Most handlers first return early when the order is reopened
 * and a permission check fails, then pass the line to a program method. Take-out and seat changes
 * are copied to linked items by updateFollowOnItems and updateNestedFollowOns, which walk
 * program.currentOrder.lineItems by id and masterItem.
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
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.text.DecimalFormat;
import java.util.Hashtable;

import mobile.pos.AccuPOS;

/**
 * 
 * 
 * Dieses Frame Layout dient der Bearbeitung von Artikeln einer Bestellung.
 * 
 **/
public class EditItemViewUK implements TabBarEnabled, EditItemViewBase
{
	/**
	 * Host activity; supplies context, resources, translated literals, permission checks and every
	 * order-changing action the buttons trigger.
	 */
	AccuPOS program;
	/**
	 * Root view added to the activity in initialize; show, hide and isShowing change or read its
	 * visibility, so initialize must run first.
	 */
	FrameLayout main = null;
	LinearLayout layout = null;
	/**
	 * Position and size of the panel as percentages of the screen, read from the settings in
	 * initialize.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	/**
	 * Pixel values derived from the percentages in showPage.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;

	/**
	 * Set to false in initialize when the Orientation setting is Landscape; decides the screen
	 * orientation requested and whether the spacer views are added to the toggle rows.
	 */
	boolean portrait = true;
	/**
	 * Seat picker; its value is written into line.sort when clicked and read back from line.sort
	 * in show.
	 */
	NumberPicker seatButton = null;
	
	ToggleButton takeoutButton = null;
	ToggleButton entreeButton = null;
	
	/**
	 * Lock icons are added to or removed from these panels in show, depending on permission
	 * checks.
	 */
	ImageView compLockImage = null;
	LinearLayout compPanel = null;
	
	ImageView voidLockImage = null;
	LinearLayout voidPanel = null;
	
	/**
	 * Description editor; it stays non-focusable until a touch enables it, so the soft keyboard
	 * only opens through the touch handler.
	 */
	EditText2 itemPanel = null;
	int fontSize = 14;
	Typeface typeface = null;
	int textColor = Color.BLACK;
	/**
	 * Line being edited and its order; handlers read these fields when they fire, so setLine
	 * changes the target of every button without rebuilding the views.
	 */
	LineItem line = null;
	Order order = null;
	/**
	 * Background color parsed in initialize; 0 when missing or unparsable.
	 */
	int background = 0;
	/**
	 * Height in pixels of each standard row, computed in showPage and reused for padding, the
	 * picker size and the lock icon size.
	 */
	int panelSize = 0;
	Button choiceButton = null;
	EditText priceEdit = null;
	EditText quantityEdit = null;
	Button priceButton = null;
	Button quantityButton = null;
	
	/**
	 * Read from the GetPriceOnZero setting and returned unchanged by getPriceOnZero().
	 */
	boolean getPriceOnZero = false;

  /**
   * Leaves order and line null until setLine is called.
   */
  public EditItemViewUK(AccuPOS program)
	{
		this.program = program;
	}

  public EditItemViewUK(AccuPOS program, Order order, LineItem line)
	{
  	this.program = program;
  	this.order = order;
  	this.line = line;
	}
  
  /**
   * Type key this view reports to the host.
   */
  public String getType()
  {
  	return "EditItem";
  }
  
  // ***************************************************************
  // ***************************************************************
	public void setLine(Order order, LineItem line) 
	{
		// A null order keeps the previously set order.
		if (order != null)
			this.order = order;

		// With no new line, finds the order's current entry with the same id so this.line refers
		// to the instance held in the order's list, and shows its description; the scan does not
		// stop at a match, so with repeated ids the last one wins.
		if (line == null)
		{
			if (order != null && order.lineItems != null && this.line != null)
			{
				int i = 0;
				int size = order.lineItems.size();
				while (i < size)
				{
					LineItem cLine = (LineItem)order.lineItems.get(i);
					if (this.line.id == cLine.id)
					{
						this.line = cLine;
						itemPanel.setText(cLine.itemDescription);
					}
					i++;
				}
			}
		}
		else
			this.line = line;
					
		// Tests the parameter, not the field, so this line only runs when a line was passed in.
		if (itemPanel != null && line != null)
			itemPanel.setText(line.itemDescription);
		
		// Expects showPage to have already created itemPanel and seatButton.
		itemPanel.clearFocus();
		itemPanel.setIsEditing(false);
		
		// Seat changes are blocked on a reopened order unless the permission check passes.
		if (program.isOrderReopened() && !program.hasAccess(137438953472L, false, false))
		{
			seatButton.setEnabled(false);
		}
		else
		{
			seatButton.setEnabled(true);
		}
	}
	
	/**
	 * Starts editing the description with all text selected.
	 */
	public void editItemDescription()
	{
		if (itemPanel != null)
		{
			// The Runnable runs on the view's UI thread after a 100 ms delay, not inside the
			// current call.
			itemPanel.postDelayed( new Runnable()
			{
				public void run()
				{
					itemPanel.setIsEditing(true);
					itemPanel.requestFocus();
					itemPanel.selectAll();
				}
			}, 100);
		}
	}
	
  // ***************************************************************
  // ***************************************************************
	public void showPage()
	{
		// Requests the orientation before reading the screen size, because getDeviceScreenSize is
		// asked for the same orientation.
		if (portrait == true)
			program.setPortrait();
		else
			program.setLandscape();

		main.setFocusable(false);
		layout.setFocusable(false);
		layout.setBackgroundColor(background);
		
		Point p = program.getDeviceScreenSize(portrait, false);
		int wide = p.x;
		int high = p.y;
		
		// Width and height of the panel in pixels. Integer division runs before Math.round, so the
		// result is floored: on an 800x1280 portrait screen with width 100 and height 90, absMY is
		// 800 and absMX is 1152.
		int absMY = Math.round(wide * width / 100);
		int absMX = Math.round(high * height / 100);
		
		viewWide = Math.round((wide * width) / 100);
		viewHigh = Math.round((high * height) / 100);
		// Offsets use the same percent-of-screen rule, applied as margins on the inner layout
		// below.
		viewTop = Math.round((high * top) / 100);
		viewLeft = Math.round((wide * left) / 100);
		
		// Create main layout of FrameLayout.
		FrameLayout.LayoutParams fparam = new FrameLayout.LayoutParams(viewWide, viewHigh);
		fparam.setMargins(viewLeft, viewTop, 0, 0);
		fparam.gravity = Gravity.TOP;
		// Inner layout is added once here; showPage is only called from initialize.
		main.addView(layout, fparam);

		// Create layout with the order details.
		int layoutHigh = (int)((absMX / 8) * .60);
		int layoutAvailableSize = absMX - layoutHigh;
		int panelEach = (int)(layoutAvailableSize / 7);
		int panelDividerHeight = (int)(panelEach * .05);
		// Vary panel height
		panelEach -= panelDividerHeight;
		
		// ************************************************************************************
		// EDIT THE LAYOUT HERE ***************************************************************
		// ************************************************************************************
		layoutHigh -= panelDividerHeight;
		// Every standard row uses this height, and the seat row takes what is left over (see the
		// calculation below).
		panelSize = panelEach;
		// Panel height.
		LinearLayout.LayoutParams llparam = new LinearLayout.LayoutParams(absMY, panelSize);
		// The tiny weight has effect only when the parent has spare space; the fixed pixel heights
		// do the sizing.
		llparam.weight = .01f;
		
		// Parameters shared by every divider image between rows.
		LinearLayout.LayoutParams dllparam = new LinearLayout.LayoutParams(absMY, panelDividerHeight);
		dllparam.weight = .01f;
		
		Resources res = program.getActivity().getResources();
		String resName = "bulletbutton";
		// Drawable looked up by resource name at run time; the same bullet image backs several
		// rows.
		int bulletResId = res.getIdentifier(resName, "drawable", program.getActivity().getPackageName());
		Drawable bullet = res.getDrawable(bulletResId);
	
		layout.setOrientation(LinearLayout.VERTICAL);

		itemPanel = new EditText2(program.getContext());
		if (typeface != null)
			itemPanel.setTypeface(typeface);
		itemPanel.setTextSize(fontSize);
		itemPanel.setTextColor(Color.YELLOW);
		itemPanel.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		// Left padding of one row height indents the text past the bullet area; top and bottom get
		// an eighth of a row.
		itemPanel.setPadding(panelSize, (int)(panelSize / 8), 0, (int)(panelSize / 8));
		itemPanel.setBackgroundColor(background);
		itemPanel.setInputType(InputType.TYPE_CLASS_TEXT);
		itemPanel.setFocusable(false);
		itemPanel.setFocusableInTouchMode(false);

		// Layout panel height
		LinearLayout.LayoutParams parPanel = new LinearLayout.LayoutParams(absMY, layoutHigh);
		parPanel.weight = .01f;

		// Always returns true, so the EditText never sees the touch itself; focus, selection and
		// the soft keyboard are all handled by hand here.
		itemPanel.setOnTouchListener(new OnTouchListener() 
		{
			public boolean onTouch(View v, MotionEvent event) 
			{
				// Reopened orders without the permission ignore the touch completely.
				if (program.isOrderReopened() && !program.hasAccess(137438953472L, false, true))
				{
					return true;
				}
				
				// Only lines with an empty comp reason that are not gift cards can be renamed;
				// compReason must not be null here.
				if (line != null && line.compReason.isEmpty() && !line.isGiftCard)
				{
					int action = event.getAction();
					if (action == MotionEvent.ACTION_DOWN)
					{
						// The first touch, when not editing, needs an access check; if it fails,
						// the field is made focusable and program is asked for manager override
						// action 11 instead of editing.
						if (itemPanel.isEditing() == false)
						{
							if (!program.hasAccess(1099511627776L, true, true))
							{
								itemPanel.setFocusable(true);
								itemPanel.setFocusableInTouchMode(true);
								
								program.setManagerOverrideAction(11);
								return true;
							}
						}
						
						itemPanel.setFocusable(true);
						itemPanel.setFocusableInTouchMode(true);
						
						// The first touch gives focus and puts the cursor at the end; a later
						// touch while focused shows the keyboard again.
						if (!v.hasFocus())
						{
							itemPanel.requestFocus();
							itemPanel.setSelection(itemPanel.getText().length());
						}
						else
						{
							InputMethodManager mgr = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
							mgr.showSoftInput(itemPanel, 0);
							itemPanel.setSelection(itemPanel.getText().length());
						}
					}
				}
				// Return true to denote we have processed event
				return true;
			}
		});
		// User changed item description.
		itemPanel.setOnFocusChangeListener(new OnFocusChangeListener() 
		{
			// Losing focus saves the edit: the text is trimmed and written to the line only if it
			// differs ignoring case, so changing "burger" to "Burger" is not saved.
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (program.isOrderReopened() && !program.hasAccess(137438953472L, false, true))
				{
					return;
				}
				
				if (!hasFocus)
				{
					itemPanel.setFocusable(false);
					itemPanel.setFocusableInTouchMode(false);
					
					InputMethodManager mgr = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	        mgr.hideSoftInputFromWindow(itemPanel.getWindowToken(), 0);

					String itemDesc = itemPanel.getText().toString().trim();
					if (line != null && !line.itemDescription.equalsIgnoreCase(itemDesc))
					{
						itemPanel.setIsEditing(false);
						line.changedDescription = true;
						line.itemDescription = itemDesc;
						// Marks the line changed and sends it to program so the order view picks
						// up the new description.
						program.updateCurrentOrderLineItem(line);
					}
				}
	      else
	      {
	      	// Gaining focus shows the keyboard; if the whole text is selected (start 0, end at
	      	// length), the selection is collapsed to the end.
	      	int endPeriod;
	      	int startPeriod;
	      	InputMethodManager mgr = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	        mgr.showSoftInput(itemPanel, 0);
	        
	        endPeriod = itemPanel.getSelectionEnd();
	        startPeriod = itemPanel.getSelectionStart();
	        
	        if (endPeriod == itemPanel.getText().length() && startPeriod == 0)
	        {
	        	itemPanel.setSelection(itemPanel.getText().length());
	        }
	      }
			}
		});
		itemPanel.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
		{
			public void onViewAttachedToWindow(final View view)
			{
			}
			// When the field leaves the window, it is made non-focusable and the keyboard is
			// hidden if still tied to the view.
			public void onViewDetachedFromWindow(final View view)
			{
				itemPanel.setFocusable(false);
				itemPanel.setFocusableInTouchMode(false);
				
				InputMethodManager mgr = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (mgr.isActive(view))
				{
					mgr.hideSoftInputFromWindow(itemPanel.getWindowToken(), 0);
				}
			}
		});
		itemPanel.setOnKeyListener(new OnKeyListener() 
		{
			public boolean onKey(View v, int keyCode, KeyEvent event) 
			{
				// Forwards each key-down to program.onKeyDown before handling it here; other keys
				// return false so the EditText still types them.
				if (event.getAction() == KeyEvent.ACTION_DOWN)
				{
					program.onKeyDown(keyCode, event);
					// Enter saves the description with the same case-insensitive test used on
					// focus loss and closes the keyboard.
					if(keyCode == KeyEvent.KEYCODE_ENTER)
					{
						itemPanel.setFocusable(false);
						itemPanel.setFocusableInTouchMode(false);
						
						InputMethodManager mgr = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		        mgr.hideSoftInputFromWindow(itemPanel.getWindowToken(), 0);

						String itemDesc = itemPanel.getText().toString().trim();
						if (line != null && !line.itemDescription.equalsIgnoreCase(itemDesc))
						{
							line.changedDescription = true;
							line.itemDescription = itemDesc;
							program.updateCurrentOrderLineItem(line);
						}
		        return(true);
					}
					else
						return(false);
				}
				else
		      return(true);
			}
		});
		layout.addView(itemPanel, parPanel);

		ImageView iv = new ImageView(program.getContext());
		// Divider drawable; its id is reused for every divider below.
		resName = "line";
		res = program.getActivity().getResources();
		int lineResId = res.getIdentifier(resName, "drawable", program.getActivity().getPackageName());
		iv.setBackgroundResource(lineResId);
		layout.addView(iv, dllparam);


		// Create add choice button.
		choiceButton = new Button(program.getContext());
		choiceButton.setText(program.getLiteral("Add Choice"));
		choiceButton.setTextColor(Color.WHITE);
		if (typeface != null)
			choiceButton.setTypeface(typeface);
		choiceButton.setTextSize(fontSize);
		choiceButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		choiceButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				if (program.isOrderReopened() && !program.hasAccess(137438953472L, false, false))
				{
					return;
				}
				// Opens choice selection for the current line; no editable check is made here.
				program.addToChoices(line);
			}
		});

		choiceButton.setBackgroundDrawable(bullet);

		LinearLayout.LayoutParams parChoice = new LinearLayout.LayoutParams(absMY, panelSize);
		parChoice.weight = .01f;
		
		layout.addView(choiceButton, parChoice);

		ImageView iv1 = new ImageView(program.getContext());
		iv1.setBackgroundResource(lineResId);
		layout.addView(iv1, dllparam);

		// Quantity Panel
		LinearLayout quantityLayout = new LinearLayout(program.getContext());
		quantityLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		quantityLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Tapping the row itself, outside its two buttons, goes to changePrice without the
		// itemPriceEditable check the price button makes.
		quantityLayout.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				if (program.isOrderReopened() && !program.hasAccess(137438953472L, false, false))
				{
					return;
				}
				program.changePrice(line);
			}
		});
		quantityLayout.setBackgroundColor(background);
		// Replaces the background color set just before with the bullet drawable.
		quantityLayout.setBackgroundDrawable(bullet);

		LinearLayout.LayoutParams parQuantity = new LinearLayout.LayoutParams(absMY, panelSize);
		parQuantity.weight = .01f;
		

		layout.addView(quantityLayout, parQuantity);
		
		TextView cf = new TextView(program.getContext());
		cf.setTextColor(Color.WHITE);
		cf.setText(program.getLiteral("Change"));
		if (typeface != null)
			cf.setTypeface(typeface);
		cf.setTextSize(fontSize);
		cf.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		quantityLayout.addView(cf);
		
		ViewGroup.LayoutParams parQPbutton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		resName = "changebutton";
		res = program.getResources();
		// Button background comes from program.getResources() here, unlike the other lookups that
		// go through getActivity().
		int butResId = res.getIdentifier(resName, "drawable", program.getActivity().getPackageName());
		
		// Label is filled in by updatePriceQuantity, called from show.
		quantityButton = new Button(program.getContext());
		quantityButton.setTextColor(Color.DKGRAY);
		quantityButton.setBackgroundResource(butResId);
		if (typeface != null)
			quantityButton.setTypeface(typeface);
		quantityButton.setTextSize(fontSize);
		quantityButton.setGravity(Gravity.LEFT);
		quantityButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				if (program.isOrderReopened() && !program.hasAccess(137438953472L, false, false))
				{
					return;
				}
				// The same check is made in show with false as the second argument, only to choose
				// the text color.
				if (program.itemQuantityEditable(line, true))
					program.changeQuantity(line);
			}
		});
		
		((LinearLayout.LayoutParams)parQPbutton).setMargins(40, 0, 0, 0);
		
		quantityLayout.addView(quantityButton, parQPbutton);
		
		ViewGroup.LayoutParams parPriceButton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		priceButton = new Button(program.getContext());
		priceButton.setTextColor(Color.DKGRAY);
		priceButton.setBackgroundResource(butResId);
		if (typeface != null)
			priceButton.setTypeface(typeface);
		priceButton.setTextSize(fontSize);
		priceButton.setGravity(Gravity.LEFT);
		priceButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				if (program.isOrderReopened() && !program.hasAccess(137438953472L, false, false))
				{
					return;
				}
				// Price change is opened only when program reports the price editable for this
				// line.
				if (program.itemPriceEditable(line, true))
					program.changePrice(line);
			}
		});
		
		((LinearLayout.LayoutParams)parPriceButton).setMargins(10, 0, 0, 0);
		quantityLayout.addView(priceButton, parPriceButton);

		ImageView iv3 = new ImageView(program.getContext());
		iv3.setBackgroundResource(lineResId);
		layout.addView(iv3, dllparam);

		voidPanel = new LinearLayout(program.getContext());
		voidPanel.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		voidPanel.setOrientation(LinearLayout.HORIZONTAL);
		// Voiding the line also hides the whole edit panel; the panel row and its button do the
		// same thing.
		voidPanel.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				if (program.isOrderReopened() && !program.hasAccess(137438953472L, false, false))
				{
					return;
				}
				
				program.voidItem(line);
				main.setVisibility(View.INVISIBLE);
			}
		});
		voidPanel.setBackgroundColor(background);
		
		LinearLayout.LayoutParams parVoid = new LinearLayout.LayoutParams(absMY, panelSize);
		parVoid.weight = .01f;
		
		layout.addView(voidPanel, parVoid);

		Button voidItemButton = new Button(program.getContext());
		voidItemButton.setText(program.getLiteral("Void Item"));
		if (typeface != null)
			voidItemButton.setTypeface(typeface);
		voidItemButton.setTextSize(fontSize);
		voidItemButton.setBackgroundResource(bulletResId);
		voidItemButton.setTextColor(Color.WHITE);
		voidItemButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		voidItemButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				if (program.isOrderReopened() && !program.hasAccess(137438953472L, false, false))
				{
					return;
				}
				program.voidItem(line);
				main.setVisibility(View.INVISIBLE);
			}
		});

		// Full width with a weight leaves room for the lock icon that show may add to the right.
		ViewGroup.LayoutParams parVoidButton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, panelSize);
		((LinearLayout.LayoutParams)parVoidButton).weight = .1f;
		voidPanel.addView(voidItemButton, parVoidButton);
		
		voidLockImage = new ImageView(program.getContext());
		// Fixed id lets show test with findViewById whether the lock is already in the panel, so
		// it is never added twice.
		voidLockImage.setId(7107);
		resName = "lock";
		res = program.getActivity().getResources();
		int lockResId = res.getIdentifier(resName, "drawable", program.getActivity().getPackageName());
		voidLockImage.setImageResource(lockResId);
		// Ten percent of a row height, e.g. 14 px for a 145 px row.
		int padding = (int)(panelSize * 0.1);
		voidLockImage.setPadding(padding,padding,padding,padding);

		// Comp Item
		ImageView ivDivider = new ImageView(program.getContext());
		ivDivider.setBackgroundResource(lineResId);
		layout.addView(ivDivider, dllparam);

		compPanel = new LinearLayout(program.getContext());
		compPanel.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		compPanel.setOrientation(LinearLayout.HORIZONTAL);
		// Empty listener makes the row clickable, so taps on it are taken here and do nothing.
		compPanel.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
			}
		});
		compPanel.setBackgroundColor(background);

		LinearLayout.LayoutParams parComp = new LinearLayout.LayoutParams(absMY, panelSize);
		parComp.weight = .01f;
		
		layout.addView(compPanel, parComp);

		Button compItemButton = new Button(program.getContext());
		compItemButton.setText(program.getLiteral("Comp Item"));
		if (typeface != null)
			compItemButton.setTypeface(typeface);
		compItemButton.setTextSize(fontSize);
		compItemButton.setBackgroundResource(bulletResId);
		compItemButton.setTextColor(Color.WHITE);
		compItemButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		compItemButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				if (program.isOrderReopened() && !program.hasAccess(137438953472L, false, false))
				{
					return;
				}
				// Comp is handed to program; the lock image only signals the permission state.
				program.compLineItem(line);
			}
		});
		ViewGroup.LayoutParams parCompButton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, panelSize);
		((LinearLayout.LayoutParams)parCompButton).weight = .1f;
		compPanel.addView(compItemButton, parCompButton);
		
		compLockImage = new ImageView(program.getContext());
		// Id used by show to detect this lock inside compPanel.
		compLockImage.setId(7100);
		
		compLockImage.setImageResource(lockResId);
		compLockImage.setPadding(padding,padding,padding,padding);
		// End Comp Item
		
		ImageView iv22 = new ImageView(program.getContext());
		iv22.setBackgroundResource(lineResId);
		layout.addView(iv22, dllparam);
		
		//Toggle buttons for Appetizer and Carryout
		resName = "toggleonbarshort";
		res = program.getActivity().getResources();
		int toggleOnResID = res.getIdentifier(resName, "drawable", program.getActivity().getPackageName());
		
		resName = "toggleoffbarshort";
		res = program.getActivity().getResources();
		int toggleOffResID = res.getIdentifier(resName, "drawable", program.getActivity().getPackageName());
		
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
		// Paint used only to measure text width for the landscape spacers.
		TextPaint textPaint = new TextPaint(paint);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTypeface(typeface);
		textPaint.setTextSize(fontSize);
		
		String entreeText = "\u0020\u0020\u0020\u0020\u0020";
		String dineInText = "Appetizer";
		String choiceText = "This Item Is:";
		String choiceText2 = "Entree";
		dineInText = program.getLiteral(dineInText);
		choiceText = program.getLiteral(choiceText);
		choiceText2 = program.getLiteral(choiceText2);
		// Builds the toggle label from the translated words, e.g. "Appetizer" + five spaces +
		// "Entree" + two spaces.
		entreeText = dineInText + entreeText + choiceText2 + "\u0020\u0020";
		// Measured width of that label sizes the right-hand spacer in landscape.
		float entreeTextLength = StaticLayout.getDesiredWidth(entreeText, textPaint);
		
		LinearLayout entreeLinear = new LinearLayout(program);
		TextView chosiceTextView = new TextView(program);
		chosiceTextView.setText(choiceText);
		chosiceTextView.setTypeface(typeface);
		chosiceTextView.setTextSize(fontSize);
		chosiceTextView.setTextColor(Color.WHITE);
		chosiceTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		chosiceTextView.setBackgroundResource(bulletResId);
		ViewGroup.LayoutParams par0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		((LinearLayout.LayoutParams)par0).weight = .1f;
		((LinearLayout.LayoutParams)par0).gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		entreeLinear.addView(chosiceTextView, par0);
		
		entreeLinear.setBackgroundColor(background);
		entreeLinear.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
			}
		});
		
		entreeButton = new ToggleButton(program.getContext());
		entreeButton.setBackgroundResource(toggleOffResID);
		// Only swaps the background image; the click listener below makes the program call.
		entreeButton.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				if (program.isOrderReopened() && !program.hasAccess(137438953472L, false, false))
				{
					return;
				}
				else if (isChecked)
					entreeButton.setBackgroundResource(toggleOnResID);
				else
					entreeButton.setBackgroundResource(toggleOffResID);
			}
		});
		// Same label for checked and unchecked, so only the background shows the state.
		entreeButton.setTextOn(entreeText);
		entreeButton.setTextOff(entreeText);
		entreeButton.setText(entreeText);
		if (typeface != null)
			entreeButton.setTypeface(typeface);
		entreeButton.setTextSize(fontSize);
		entreeButton.setTextColor(Color.GRAY);
		entreeButton.setGravity(Gravity.CENTER);
		entreeButton.setPadding(10, 0, 10, 0);
		entreeButton.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				if (program.isOrderReopened() && !program.hasAccess(137438953472L, false, false))
				{
					return;
				}
				else
				{
					ToggleButton tb = (ToggleButton)v;
					// Padding is set again after the state change, because changing a background
					// drawable can replace the view's padding with the drawable's own.
					tb.setPadding(10, 0, 10, 0);
					// Passes the toggle's checked state and the line to program.setLineCarryOut.
					program.setLineCarryOut(tb.isChecked(), line);
				}
			}
		});
		ViewGroup.LayoutParams par = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		((LinearLayout.LayoutParams)par).gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		((LinearLayout.LayoutParams)par).weight = .1f;
		entreeLinear.addView(entreeButton, par);
		
		TextView textView = new TextView(program.getContext());
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		LinearLayout.LayoutParams par2 = new LinearLayout.LayoutParams((int)entreeTextLength, LinearLayout.LayoutParams.MATCH_PARENT);
		((LinearLayout.LayoutParams)par2).gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			((LinearLayout.LayoutParams)par2).weight = .1f;
			textView.setBackgroundColor(background);
			// Spacer is only used in landscape, where rows are wider.
			if (portrait == false)
			{
				entreeLinear.addView(textView, par2);
			}
			layout.addView(entreeLinear, llparam);
			
			ImageView iv2 = new ImageView(program.getContext());
			iv2.setBackgroundResource(lineResId);
			layout.addView(iv2, dllparam);

			LinearLayout takeoutLinear = new LinearLayout(program);

			TextView chosiceTextView2 = new TextView(program);
			chosiceTextView2.setText(choiceText);
				chosiceTextView2.setTypeface(typeface);
				chosiceTextView2.setTextSize(fontSize);
				chosiceTextView2.setTextColor(Color.WHITE);
				chosiceTextView2.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				chosiceTextView2.setBackgroundResource(bulletResId);
				ViewGroup.LayoutParams par00 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
				((LinearLayout.LayoutParams)par00).weight = .1f;
				((LinearLayout.LayoutParams)par00).gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
				takeoutLinear.addView(chosiceTextView2, par00);
				takeoutLinear.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
					}
				});
				takeoutLinear.setBackgroundColor(background);
				
				takeoutButton = new ToggleButton(program.getContext());
				takeoutButton.setBackgroundResource(toggleOffResID);
				// Each change saves carry-out on the line through program and then copies it to
				// linked items; the padding is restored after the background swap.
				takeoutButton.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
					{
						if (program.isOrderReopened() && !program.hasAccess(137438953472L, false, false))
						{
							return;
						}
						else if (isChecked)
						{
							takeoutButton.setPadding(10, 0, 10, 0);
							takeoutButton.setBackgroundResource(toggleOnResID);
							program.setLineCarryOut(isChecked, line);
							updateFollowOnItems();
						}
						else
						{
							takeoutButton.setPadding(10, 0, 10, 0);
							takeoutButton.setBackgroundResource(toggleOffResID);
							program.setLineCarryOut(isChecked, line);
							updateFollowOnItems();
						}
					}
				});
				String dineInText1 = program.getLiteral("Dine In");
				// Dine-in and take-out words joined by five spaces; the background shows which
				// side is active.
				String takeoutText1 = dineInText1 + "\u0020\u0020\u0020\u0020\u0020" + program.getLiteral("Take Out");
				// Measured from entreeText, so the spacers in both toggle rows have the same
				// width.
				float itemLength = StaticLayout.getDesiredWidth(entreeText, textPaint);
				takeoutButton.setTextOn(takeoutText1);
				takeoutButton.setTextOff(takeoutText1);
				takeoutButton.setText(takeoutText1);
				if (typeface != null)
					takeoutButton.setTypeface(typeface);
				takeoutButton.setTextSize(fontSize);
				takeoutButton.setTextColor(Color.GRAY);
				takeoutButton.setGravity(Gravity.CENTER);
				takeoutButton.setPadding(10, 0, 10, 0);
				ViewGroup.LayoutParams par01 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
				((LinearLayout.LayoutParams)par01).gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
				((LinearLayout.LayoutParams)par01).weight = .1f;
				takeoutLinear.addView(takeoutButton, par01);
				
				TextView textView2 = new TextView(program.getContext());
				
				textView2.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
				
				LinearLayout.LayoutParams par3 = new LinearLayout.LayoutParams((int)itemLength, LinearLayout.LayoutParams.MATCH_PARENT);
				((LinearLayout.LayoutParams)par3).gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
				((LinearLayout.LayoutParams)par3).weight = .1f;
				textView2.setBackgroundColor(background);
				if (portrait == false)
				{
					takeoutLinear.addView(textView2, par3);
				}
				layout.addView(takeoutLinear, llparam);

			//Seat Number
			ImageView iv23 = new ImageView(program.getContext());
			iv23.setBackgroundResource(lineResId);
			layout.addView(iv23, dllparam);
			
			LinearLayout seatLayout = new LinearLayout(program.getContext());
			seatLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			seatLayout.setOrientation(LinearLayout.HORIZONTAL);
			seatLayout.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
				}
			});
			// Seat row takes the height left after six panel rows, seven dividers and the
			// description row; with viewHigh 1152, panelSize 145, divider 7 and layoutHigh 79 it
			// is 1152 - 870 - 49 - 79 = 154. This local hides the height field.
			int height = viewHigh - (panelSize * 6) - (panelDividerHeight * 7) - layoutHigh;
			LinearLayout.LayoutParams parSeatLayout = new LinearLayout.LayoutParams(absMY, height);
			((LinearLayout.LayoutParams)parSeatLayout).weight = .01f;

			layout.addView(seatLayout, parSeatLayout);

			TextView seatText = new TextView(program.getContext());
			seatText.setText(program.getLiteral("This item is for seat #"));
			if (typeface != null)
				seatText.setTypeface(typeface);
			seatText.setTextSize(fontSize);
			seatText.setPadding(5, 0, 15, 0);
			seatText.setTextColor(Color.WHITE);
			seatLayout.addView(seatText);
			
			// Picker is sized to 70 percent of a row height.
			seatButton = new NumberPicker(program, typeface, fontSize, (int)(panelSize * .70), textColor);
			seatButton.setEditFocusable(false);
			seatButton.setTextColor(Color.WHITE);
			seatButton.setPadding(5, 0, 0, 0);


			// Clicking the picker stores its value as line.sort, sets the seat in program, copies
			// it to linked items, redraws the order and refreshes this panel.
			seatButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					if (program.isOrderReopened() && !program.hasAccess(137438953472L, false, false))
					{
						return;
					}
					if (program.currentOrder != null)
					{
						line.sort = (int) seatButton.getValue();
						program.setSeat(line.sort);
						updateFollowOnItems();
						program.viewCurrentOrder();
						show();
					}
				}
			});

			seatLayout.setBackgroundResource(bulletResId);
			LinearLayout.LayoutParams parNumberPickerLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			seatLayout.addView(seatButton, parNumberPickerLayout);
			
			try
			{
				// First refresh is guarded so an exception inside show does not stop showPage from
				// finishing.
				show();
			}
			catch (Exception e)
			{
				Utility.getExceptionText(e);
			}
			
			layout.setBackgroundColor(background);
		}
		
	  // ***************************************************************
	  // ***************************************************************
		public void updatePriceQuantity()
		{
			// Quantity is shown with three decimals and unit price with two; the unit price is the
			// gross amount divided by quantity, so vatGross 7.50 with quantity 3 shows Quantity
			// 3.000 and Price 2.50.
			if (line != null)
			{
				DecimalFormat dfQuantity = new DecimalFormat("####0.000;-####0.000");
				DecimalFormat df = new DecimalFormat("####0.00;-####0.00");
				quantityButton.setText(program.getLiteral("Quantity:") + " " + dfQuantity.format(line.quantity));
				double price = line.vatGross / line.quantity;
				priceButton.setText(program.getLiteral("Price:") + " " + program.getLiteral("$") + " " + df.format(price));
			}
		}
		
		/**
		 * Copies the line's appetizer, carry-out and seat values onto its entry in the current
		 * order, then onto the items below it and up its chain of masters.
		 */
		private void updateFollowOnItems()
		{
			boolean appetizer = line.isAppetizer;
			boolean carryOut = line.carryOut;
			int seatnumber = line.sort;
			
			int size = program.currentOrder.lineItems.size();
			for (int i=0; i<size; i++)
			{
				LineItem lineItem = (LineItem) program.currentOrder.lineItems.get(i);
				if (lineItem.id == line.id)
				{
					lineItem.isAppetizer = appetizer;
					lineItem.carryOut = carryOut;
					lineItem.sort = seatnumber;
					
					// Walks down: every item whose masterItem is this id, and their children in
					// turn.
					updateNestedFollowOns(lineItem.id, true, appetizer, carryOut, seatnumber);
					
					// Walks up only when the item has a master; siblings under that master are not
					// updated by this upward walk.
					if (lineItem.masterItem > 0)
					{
						updateNestedFollowOns(lineItem.masterItem, false, appetizer, carryOut, seatnumber);
					}
				}
			}
		}
		
		/**
		 * With mZero true, updates children of parentItemLineID and recurses into each; with mZero
		 * false, updates the item whose id is parentItemLineID and recurses to its master.
		 * Recursion depth follows the length of the masterItem chain, which must contain no cycle.
		 */
		private void updateNestedFollowOns(int parentItemLineID, boolean mZero, boolean appetizer, boolean carryOut, int seatnumber)
		{
			int size = program.currentOrder.lineItems.size();
			for (int i=0; i<size; i++)
			{
				LineItem lineItem = (LineItem) program.currentOrder.lineItems.get(i);
				if (mZero)
				{
					if (lineItem.masterItem == parentItemLineID)
					{
						lineItem.isAppetizer = appetizer;
						lineItem.carryOut = carryOut;
						lineItem.sort = seatnumber;
						updateNestedFollowOns(lineItem.id, true, appetizer, carryOut, seatnumber);
					}
				}
				else
				{
					if (lineItem.id == parentItemLineID)
					{
						int masterParentItemID = lineItem.masterItem;
						lineItem.isAppetizer = appetizer;
						lineItem.carryOut = carryOut;
						lineItem.sort = seatnumber;
						// Master id is saved before the recursive call, which continues upward
						// from that item.
						updateNestedFollowOns(masterParentItemID, false, appetizer, carryOut, seatnumber);
					}
				}
			}
		}
		
	  // ***************************************************************
	  // ***************************************************************
		public void show()
		{
			if (portrait == true)
				program.setPortrait();
			else
				program.setLandscape();
			
			// Switches the host to its main menu each time the panel is shown.
			program.setMenu("MAIN");
			
			if (itemPanel != null)
				itemPanel.clearFocus();

			// Makes the panel visible and brings it in front of other content views added to the
			// activity.
			main.setVisibility(View.VISIBLE);
			main.bringToFront();
			main.invalidate();
			
			if (order != null && line != null)
			{
				// Item carry-out flips the order's setting: for a carry-out order, a carry-out
				// item shows as unchecked, and for a dine-in order it shows as checked.
				boolean isOrderTakeout = order.carryOut;
				boolean isTakeoutItem = line.carryOut;
				
				boolean isTakeout = isOrderTakeout;
				
				if ((boolean)isTakeoutItem == true)
				{
					isTakeout = !isTakeout;
				}
				
				takeoutButton.setChecked(isTakeout);
				updatePriceQuantity();
			}
			// Reads line.sort whenever a current order exists, so line must be set by then.
			if (program.currentOrder != null)
			{
				seatButton.setValue(line.sort);
			}
			
			// With access granted, the lock is removed; otherwise it is added at half a row height
			// on the right, unless id 7100 is already in the panel.
			if (program.hasAccess(16777216L, false))
			{
				compPanel.removeView(compLockImage);
			} 
			else if (compPanel.findViewById(7100) == null)
			{
				compLockImage.setScaleType(ImageView.ScaleType.FIT_START);
				LinearLayout.LayoutParams parCompLockParams = new LinearLayout.LayoutParams((int) (panelSize * .50), (int) (panelSize * .50));
				parCompLockParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
				parCompLockParams.weight = .01f;
				compPanel.addView(compLockImage, parCompLockParams);
			}
			
			// Same add-or-remove rule for the void lock, keyed on id 7107.
			if (program.hasAccess(2L, false))
			{
				voidPanel.removeView(voidLockImage);
			}
			else if (voidPanel.findViewById(7107) == null)
			{
				voidLockImage.setScaleType(ImageView.ScaleType.FIT_START);
				LinearLayout.LayoutParams parVoidLockParams = new LinearLayout.LayoutParams((int) (panelSize * .50), (int) (panelSize * .50));
				parVoidLockParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
				parVoidLockParams.weight = .01f;
				voidPanel.addView(voidLockImage, parVoidLockParams);
			}
			
			if (line != null)
			{
				// Choice button text is white for new lines and gray for others.
				int color = Color.GRAY;
				if (line.newLine)
					color = Color.WHITE;
				
				choiceButton.setTextColor(color);
				
				// Text color only reflects the editable check; the click handlers check again
				// before acting.
				if (program.itemQuantityEditable(line, false) == true)
				{
					quantityButton.setTextColor(Color.DKGRAY);
				}
				else
					quantityButton.setTextColor(Color.LTGRAY);
				
				if (program.itemPriceEditable(line, false) == true)
				{
					priceButton.setTextColor(Color.DKGRAY);
				}
				else
					priceButton.setTextColor(Color.LTGRAY);
			}
			
			// Visibility is set again after the tab becomes active.
			program.setTabActive(this);
			main.setVisibility(View.VISIBLE);
		}
		public void gotFocus()
		{
			
			// Called when the inner layout gains focus; makes this view the active tab.
			program.setTabActive(this);
		}
		
		
		
		/**
		 * Reads layout and style settings, builds the root views and registers them with the
		 * activity, then builds the rows. The root views are created only when item is not null,
		 * and showPage needs them.
		 */
		public void initialize(Hashtable item)
		{
			String title = "";
			
			if (item != null)
			{
				String val = (String)item.get("Top");
				if (val != null && val.length() > 0)
				{
					// Integer.parseInt throws NumberFormatException on a non-numeric value, and
					// that stops initialize.
					top = Integer.parseInt(val);
				}
				
				val = (String)item.get("Left");
				if (val != null && val.length() > 0)
					left = Integer.parseInt(val);
				
				val = (String)item.get("Width");
				if (val != null && val.length() > 0)
					width = Integer.parseInt(val);
				
				val = (String)item.get("Height");
				if (val != null && val.length() > 0)
					height = Integer.parseInt(val);
				
				title = (String)item.get("TabName");
				
				val = (String)item.get("FontName");
				// Default font; underscores in a configured name become spaces, so "Open_Sans"
				// becomes "Open Sans".
				String fontName = "android:arial";
				if (val != null && val.length() > 0)
					fontName = val.replaceAll("_", " ");
				
				
				String fontStyle = (String)item.get("FontStyle");
				
				val = (String)item.get("FontSize");
				if (val != null && val.length() > 0)
					fontSize = Integer.parseInt(val);

				
				int style = Typeface.NORMAL;
				if (fontStyle == null)
					fontStyle = "Plain";
				// Style name matches case-insensitively; any other value, including a missing one,
				// stays NORMAL.
				if (fontStyle.compareToIgnoreCase("BOLD") == 0)
					style = Typeface.BOLD;
				if (fontStyle.compareToIgnoreCase("ITALIC") == 0)
					style = Typeface.ITALIC;
				if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0)
					style = Typeface.BOLD_ITALIC;

				// Names containing "android:" drop their first eight characters (the prefix
				// length) and create a system typeface by family name, e.g. "android:arial"
				// becomes "arial".
				if (fontName.toLowerCase().contains("android:"))
					typeface = Typeface.create(fontName.substring(8), style);
				else
				{
					String fontFile = fontName + ".ttf";
					try
					{
						// Other names load a lowercased .ttf from assets, e.g. "My Font" becomes
						// "my font.ttf"; if that fails, a toast is shown and typeface stays null,
						// so controls keep their default font.
						typeface = Typeface.createFromAsset(program.getAssets(), fontFile.toLowerCase());
					}
					catch (Exception e)
					{
						Toast.makeText(program, "Font " + fontFile + " doesn't exist for this app", Toast.LENGTH_LONG).show();
					}
				}
				
				main = new FrameLayout(program);
				// Key listeners return false so key events pass on to other handlers.
				main.setOnKeyListener(new View.OnKeyListener()
				{
					public boolean onKey(View v, int keyCode, KeyEvent event)
					{
						return false;
					}
				});
				
				layout = new LinearLayout(program);
				layout.setFocusable(false);
				layout.setOnKeyListener(new View.OnKeyListener()
				{
					public boolean onKey(View v, int keyCode, KeyEvent event)
					{
						return false;
					}
				});
				layout.setOnFocusChangeListener(new OnFocusChangeListener()
				{
					public void onFocusChange(View v, boolean hasFocus)
					{
						if (hasFocus == true)
							gotFocus();
					}
				});
				
				// Orientation is required; any value other than Landscape keeps portrait.
				String orientation = (String)item.get("Orientation");
				if (orientation.compareToIgnoreCase("Landscape") == 0)
					portrait = false;
				
				val = (String)item.get("BackgroundColor");
				if (val != null && val.length() > 0)
				{
					try
					{
						// Color.parseColor throws on unknown strings; the fallback is 0, a fully
						// transparent color.
						background = Color.parseColor(val);
					}
					catch (Exception e)
					{
						background = 0;
					}
				}
				
				
				val = (String)item.get("TextColor");
				if (val != null && val.length() > 0)
				{
					try
					{
						textColor = Color.parseColor(val);
					}
					catch (Exception e)
					{
						// An unparsable text color falls back to black.
						textColor = Color.BLACK;
					}
				}
				
				val = (String)item.get("GetPriceOnZero");
				// Boolean.parseBoolean gives true only for "true" ignoring case; any other text
				// gives false.
				if (val != null && val.length() > 0)
					getPriceOnZero = Boolean.parseBoolean(val);
				
				// Adds the root as a full-screen content view; the margins set in showPage place
				// the panel inside it.
				program.addContentView(main, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			}
			
			// Joins the tab bar only when a TabName is given.
			if (title != null && title.length() > 0)
			{
				program.addToTabBar(this, title);
				this.setTabBackground();
			}
			
			// Builds the rows once the style and position settings are known.
			showPage();
		}
		
		public void tabClicked()
		{
			
		}
		
		/**
		 * Refreshes the panel whenever its tab becomes active; deactivation does nothing.
		 */
		public void tabActivated(boolean active)
		{
			if (active == true)
				show();
		}
		
		public void setTabBackground()
		{
		}
		public boolean isShowing()
		{
			// isShown is true only when the root and all its ancestors are visible and attached.
			return main.isShown();
		}

		@Override
		public boolean getPriceOnZero() 
		{
			return getPriceOnZero;
		}
		public void hide()
		{
			// INVISIBLE keeps the panel's layout space; show sets it VISIBLE again.
			main.setVisibility(View.INVISIBLE);
		}
}
