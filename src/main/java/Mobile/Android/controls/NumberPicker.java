/*
 * A counter control laid out as minus button, number field, plus button. Each button changes the
 * private counter, rewrites the field and then calls performClick on the picker, so a click
 * listener set on the picker hears about every change. The field starts with keyboard input off,
 * and setEditFocusable switches it to numeric input. getValue returns the counter, which only the
 * buttons and setValue change.
 */
package Mobile.Android.controls;

import Mobile.Android.AccuPOSCore;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class NumberPicker extends LinearLayout {

	AccuPOSCore program = null;
	EditText editText = null;
	Button increaseButton = null;
	Button decreaseButton = null;
	int number = 0;
	Typeface typeface = null;
	int textSize = 24;
	int textColor = Color.BLACK;
	int buttonSize = 0;


	
	public NumberPicker(AccuPOSCore program, Typeface typeface_, int fontSize, int buttonSize_, int background) {
		super(program.getContext());
		
		this.program = program;
		// A null typeface or a non-positive size keeps the defaults: text size 24 and button size
		// 0, which later means wrap-content buttons.
		if (typeface_ != null) {
			typeface = typeface_;
		}
		if (fontSize > 0) {
			textSize = fontSize;
		}
		if (buttonSize_ > 0) {
			buttonSize = buttonSize_;
		}
		
		createNumberPickerView();
	}
	
	public void gotClicked() {
		this.performClick();
	}

	private void createNumberPickerView() {		
		this.setOrientation(LinearLayout.HORIZONTAL);
		
		int lightbuttondrawable = 0;
		// The drawable is looked up by name in the activity's package; getIdentifier returns 0
		// when it is absent, and resource id 0 leaves the buttons without a background.
		lightbuttondrawable = program.getActivity().getResources().getIdentifier("lightbutton", "drawable", program.getActivity().getPackageName());
		
		increaseButton = new Button(program.getContext());
		increaseButton.setTextColor(textColor);
		// Button labels are 1.5 times the field's text size, so 36 for the default of 24.
		increaseButton.setTextSize(textSize * 1.5f);
		if (typeface != null) {
			increaseButton.setTypeface(typeface);
		}
		increaseButton.setBackgroundResource(lightbuttondrawable);
		increaseButton.setPadding(0, 0, 0, 0);
		increaseButton.setGravity(Gravity.CENTER);
		increaseButton.setText("+");
		increaseButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				increment();
				gotClicked();
			}
		});
		
		
		editText = new EditText(program.getContext());
		// TYPE_NULL keeps the soft keyboard from opening for the field.
		editText.setInputType(InputType.TYPE_NULL);
		editText.setText("" + number);
		editText.setTextColor(textColor);
		editText.setTextSize(textSize);
		editText.setTypeface(typeface);
		editText.setBackgroundColor(Color.TRANSPARENT);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		
		
		
		decreaseButton = new Button(program.getContext());
		decreaseButton.setText("-");
		decreaseButton.setTextColor(textColor);
		decreaseButton.setTextSize(textSize * 1.5f);
		if (typeface != null) {
			decreaseButton.setTypeface(typeface);
		}
		decreaseButton.setBackgroundResource(lightbuttondrawable);
		decreaseButton.setPadding(0, 0, 0, 0);
		decreaseButton.setGravity(Gravity.CENTER);
		decreaseButton.setTextColor(textColor);
		decreaseButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				decrement();
				gotClicked();
			}
		});
		
		LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(buttonSize, buttonSize);
		// A non-positive buttonSize gives wrap-content width and fill-parent height instead of a
		// square of buttonSize pixels.
		if (buttonSize <= 0) {
			imageLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		}
		
		addView(decreaseButton, imageLayoutParams);
		addView(editText, layoutParams);
		addView(increaseButton, imageLayoutParams);				
	}
	
	public void setEditFocusable(boolean yesNo) {
		editText.setFocusable(yesNo);
		if (yesNo) {
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		else {
			editText.setInputType(InputType.TYPE_NULL);
		}
	}
	
	private void increment()
	{
		number = number + 1;
		editText.setText("" + number);
	}
	
	private void decrement()
	{
		// The minus button never takes the count below 0, and a negative value set through
		// setValue stays unchanged on decrement.
		if (number > 0) {
			if ((number - 1) >= 0)
			number = number - 1;
		}
		editText.setText("" + number);
	}
	
	/**
	 * Any int is accepted here, including negative values.
	 */
	public void setValue(int value) {
		number = value;
		editText.setText("" + value);
	}
	
	public int getValue() {
		return number;
	}
	
	public void setTextColor(int color) {
		editText.setTextColor(color);
	}
	
}
