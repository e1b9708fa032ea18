/*
 * A spinner-based selector that can be bound to an order line: it shows a private copy of the
 * given strings in a Spinner styled with the caller's font, colour and optional background. Both
 * constructors store the settings, measure a sample string to derive bottomPad, then call
 * buildControl, which creates the spinner, its adapter and its listeners. When a LineItem is
 * supplied, later selections write the chosen text into the line's tax code and notify the
 * program. Focus arriving at the layout opens the spinner, and a selection moves focus to the view
 * named by nextFocusForwardId.
 */
package Mobile.Android.controls;

import Mobile.Android.AccuPOSCore;
import Mobile.POS.R;

import QuasaLix.LineItem;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

public class DropDownGP extends LinearLayout {

	Context context = null;
	private ArrayList itemList = null;
	AccuPOSCore program = null;
	LineItem currentLine = null;
	View parentView = null;

	public Spinner parmDropDown = null;
	Typeface typeFace = null;
	Drawable dropDownDrawable = null;
	private int width = 0;
	int editWidth = 0;
	private int height = 0;
	private int textColor = Color.WHITE;
	private int background = Color.BLACK;
	private boolean rtlText = false;
	float fontsize = 0;
	int bottomPad = 0;
	String selectedValue = null;

	public DropDownGP(AccuPOSCore program, Context context, ArrayList itemList, int editWidth, int height, float fontsize, Typeface typeFace, int textColor, Drawable dropDownDrawable, boolean rtlText, View parent) {
		super(context);

		this.program = program;
		this.context = context;
		this.itemList = itemList;				
		this.editWidth = editWidth;
		this.height = height;		
		this.fontsize = fontsize;
		this.typeFace = typeFace;
		// -1 means keep the default white text; since -1 is also the int value of opaque white,
		// passing white gives the same result.
		if (textColor != -1)
			this.textColor = textColor;
		this.dropDownDrawable = dropDownDrawable;
		this.rtlText = rtlText;
		this.parentView = parent;

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(textColor);
		paint.setAntiAlias(true);
		TextPaint textPaint = new TextPaint(paint);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTypeface(this.typeFace);
		textPaint.setTextSize(this.fontsize);
		// Laying out the sample string on one line gives the text height, and a quarter of it
		// becomes bottomPad, so 36 pixels gives 9.
		int textWidth = Math.round(StaticLayout.getDesiredWidth("aAbBcC", textPaint));
		StaticLayout measureLayout = new StaticLayout("aAbBcC", textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
		int textHeight = measureLayout.getHeight();
		//now calculate the bottom padding
		bottomPad = (textHeight / 4);
		
		
		buildControl();
	}	
	
	public DropDownGP(AccuPOSCore program, Context context, ArrayList itemList, int editWidth, int height, float fontsize, Typeface typeFace, int textColor, Drawable dropDownDrawable, boolean rtlText, View parent, LineItem currentLine) {
		super(context);

		this.program = program;
		this.context = context;
		this.itemList = itemList;				
		this.editWidth = editWidth;
		this.height = height;		
		this.fontsize = fontsize;
		this.typeFace = typeFace;
		if (textColor != -1)
			this.textColor = textColor;
		this.dropDownDrawable = dropDownDrawable;
		this.rtlText = rtlText;
		this.parentView = parent;
		this.currentLine = currentLine;
		
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(textColor);
		paint.setAntiAlias(true);
		TextPaint textPaint = new TextPaint(paint);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTypeface(this.typeFace);
		textPaint.setTextSize(this.fontsize);
		int textWidth = Math.round(StaticLayout.getDesiredWidth("aAbBcC", textPaint));
		StaticLayout measureLayout = new StaticLayout("aAbBcC", textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
		int textHeight = measureLayout.getHeight();
		//now calculate the bottom padding
		bottomPad = (textHeight / 3);
		
		buildControl();
	}	
	
	public void buildControl() {
		
		setOrientation(LinearLayout.HORIZONTAL);
		
		itemList = new ArrayList(itemList); //work on a private copy of the list
		
		// An editWidth of 0 makes the spinner fill its parent's width.
		if (editWidth == 0) {
			width = LayoutParams.FILL_PARENT;
		} else {
			width = editWidth;
		}
		
		// When focus reaches the layout, for example by forward navigation, it is handed to the
		// spinner and the spinner's list is opened.
		setOnFocusChangeListener(new View.OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (parmDropDown != null) {
						parmDropDown.requestFocus();
						parmDropDown.performClick();
					}
				}
				
			}});

		parmDropDown = new Spinner(context);		
		
		if (this.dropDownDrawable == null) {
			parmDropDown.setBackgroundResource(R.drawable.spinnerbackground);
		} else {
			parmDropDown.setBackground(this.dropDownDrawable);
			// With a custom background the text sits 3 pixels up from the bottom, and
			// right-to-left text also gets right padding equal to the control height.
			if (rtlText) {
				parmDropDown.setPadding(0, 0, height, 3);
			} else {
				parmDropDown.setPadding(0, 0, 0, 3);
			}
		}
		
		final LinearLayout dropDownLayout = this;

		parmDropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				//Reapply the text style to the selected item view
				((TextView)parent.getChildAt(0)).setTextColor(textColor);
				((TextView)parent.getChildAt(0)).setTextSize(fontsize);
				((TextView)parent.getChildAt(0)).setTypeface(typeFace);
				if (rtlText) {
					((TextView)parent.getChildAt(0)).setGravity(Gravity.RIGHT);
				}
				//the following only works if nextFocusForwardId was set in the control
				if (dropDownLayout != null) {
					// -1 is View.NO_ID, meaning no forward target was set; the target is looked up
					// inside parentView.
					int id2 = dropDownLayout.getNextFocusForwardId();
					if (id2 != -1) {
						View nextEdit = parentView.findViewById(id2);
						if (nextEdit != null) {
							nextEdit.requestFocus(); 
						}
					}
				}

				//When bound to a line item, a changed selection updates its tax code
				if (currentLine != null) {
					// The first callback only records the value in selectedValue, so the spinner's
					// initial selection does not change the line. Later selections that differ
					// from the line's tax code, ignoring case, replace it and make the program
					// update the line and mark the order changed. An empty value or a null tax
					// code leaves the line unchanged.
					String value = getText();
					if (selectedValue != null) {
						if (value != null && !value.isEmpty()) {
							if (currentLine.taxCode != null) {
								if (currentLine.taxCode.compareToIgnoreCase(value) != 0) {
									currentLine.taxCode = value;
									program.updateCurrentOrderLineItem(currentLine);
									program.orderChanged();
								}
							}
						}
					} else {
						selectedValue = value;
					}
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}	
		});
		
		parmDropDown.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		    	// On release the soft keyboard is hidden; returning false lets the spinner still
		    	// handle the touch and open.
		    	if (event.getAction() == MotionEvent.ACTION_UP) {
		        	InputMethodManager imm = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		            imm.hideSoftInputFromWindow(parmDropDown.getApplicationWindowToken(), 0);
		    	}
		    	return false;  //allow default behaviour to happen for Dropdown

		    }
		});
		
		ArrayAdapter parmAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, itemList);
		parmAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The dropdown theme is applied only on API 23 and later, where ArrayAdapter supports
		// setting it.
		if (Build.VERSION.SDK_INT >= 23) {
			parmAdapter.setDropDownViewTheme(program.getActivity().getTheme());
		}
		parmDropDown.setAdapter(parmAdapter);

		LayoutParams layoutParams = new LayoutParams(width, height);
		this.addView(parmDropDown, layoutParams);
	}
	
	/**
	 * Only the spinner's enabled state changes; the layout itself keeps its own.
	 */
	public void setEnabled(boolean enabled) {
		if  (enabled) {
			if (parmDropDown != null) {
				parmDropDown.setEnabled(true);
			}
		}else {
			if (parmDropDown != null) {
				parmDropDown.setEnabled(false);
			}
		}
	}
	
	/**
	 * Returns the item at the spinner's position only when the list holds at least two entries.
	 * Otherwise, or before buildControl has created the spinner, the result is the empty string.
	 */
	public String getText() {
		String selectedItemText = "";
		if (parmDropDown != null) {
			int selectedItemPosition = parmDropDown.getSelectedItemPosition();
			int maxItem = itemList.size() - 1;
			if (maxItem > 0) {
				if (selectedItemPosition <= maxItem) {
					selectedItemText = (String)itemList.get(selectedItemPosition);
				}
			}
		}
		return selectedItemText;
	}
	
	/**
	 * Matching ignores case and does not stop at the first hit, so with duplicates the last match
	 * is selected; no match leaves the selection and selectedValue unchanged. selectedValue takes
	 * the list's spelling, so later selection callbacks compare against the line's tax code
	 * instead of only recording the value.
	 */
	public void setItemSelected(String value) {
		int maxItem = itemList.size();
		for (int i = 0; i < maxItem; i++) {
			String itemName = (String)itemList.get(i);				
			if(itemName.compareToIgnoreCase(value) == 0 ) {
				parmDropDown.setSelection(i);
				selectedValue = itemName;
			}
		}
	}
}
