/*
 * A tap-to-open selector: a text box showing the current value beside an arrow icon, either of
 * which opens a list dialog when a touch is released. The constructor stores the list and sizes,
 * then initialize reads the screen density and the optional parameter table to set title height,
 * font size and typeface. addComponents then builds the two child views from those values, so the
 * order of the two calls matters. displayDropDownDialog builds a fresh DropDownDialog on every
 * open; the dialog places itself under the text box, lists a copy of listItems, and on a row click
 * writes the chosen string into itemValue and the text box before dismissing.
 */
package Mobile.Android.controls;

import Mobile.POS.R;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;

public class DropDown extends LinearLayout {

	Context context = null;
	TextView dropView = null;
	ImageView downIcon = null;
	public ArrayList listItems = null;
	DropDownDialog dropDownDialog = null;
	int background = Color.BLACK;
	int fontSize = 20;
	boolean subtractTitleHeight = false;  //when true, the title bar height is subtracted from the dialog position
	int width = 0;
	int height = 0;
	/**
	 * Pixels taken off the dialog's y position when subtractTitleHeight is set; initialize
	 * replaces this default with a value chosen by screen density.
	 */
	int titleHeight = 38;
	float smallFontSize = 12.0f;
	Typeface typeface = null;

	DecimalFormat totalDecimal = null;
	DecimalFormat priceDecimal = null;
	DecimalFormat quantityDecimal = null;
	String priceFormat = "####0.00;-####0.00";
	Hashtable parameters = null;
	/**
	 * Currently chosen text, shown in dropView; it starts empty, and the touch handlers open the
	 * list only while it is non-null.
	 */
	public String itemValue = "";

	public DropDown(Context context, ArrayList listItems, Hashtable parameters, int width, int height, boolean subtractTitleHeight) {
		super(context);

		this.context = context;
		this.listItems = listItems;  
		this.parameters = parameters;
		this.width = width;
		this.height = height;
		this.subtractTitleHeight = subtractTitleHeight;
		this.setOrientation(LinearLayout.HORIZONTAL);

		// initialize must run first because addComponents reads the width, fontSize and typeface
		// values that it may overwrite.
		initialize(parameters);
		addComponents();
	}

	public void addComponents() {

		// Both children start at half the control width, but only the text view carries weight 1,
		// so it takes any extra room; for a width of 300 each starts at 150 pixels.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width/2, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		layoutParams.setMargins(0, 0, 0, 0); //Left,Top,Right,Bottom Margin
		layoutParams.gravity = Gravity.CENTER;

		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(width/2, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams2.setMargins(0, 0, 0, 0); //Left,Top,Right,Bottom Margin
		layoutParams2.gravity = Gravity.CENTER;

		dropView = new TextView(context);
		dropView.setLayoutParams(layoutParams);
		dropView.setGravity(Gravity.CENTER);
		dropView.setText(itemValue);
		dropView.setTextColor(Color.BLACK);
		dropView.setTextSize(fontSize);
		dropView.setTypeface(typeface);
		dropView.setPadding(2,2,0,2);
		dropView.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.droptext));
		// Returning true consumes every touch, so the list opens once per release (ACTION_UP) and
		// no other touch handling reaches the text view.
		dropView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (itemValue != null) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						displayDropDownDialog();
					}
				}
				return true;
			}
		});
		
		addView(dropView, layoutParams);

		downIcon = new ImageView(context);
		downIcon.setLayoutParams(layoutParams2);
		downIcon.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.dropdown));
		downIcon.setPadding(0,2,2,2);
		// Same handling as the text view, so tapping the arrow also opens the list.
		downIcon.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (itemValue != null) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						displayDropDownDialog();
					}
				}
				return true;
			}
		});
		
		addView(downIcon, layoutParams2);

	}

	public String getSelectedItem() {
		return itemValue;
	}
	
	/**
	 * Updates the shown text and the stored value together; the string is not checked against
	 * listItems.
	 */
	public void setSelectedItem(String item) {
		this.dropView.setText(item);
		this.itemValue = item;
	}

	public void initialize(Hashtable parameters) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Title height in pixels by density bucket: 19 for low, 25 for medium, and 38 for high and
		// every other density.
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_HIGH:
			titleHeight = 38;
			break;

		case DisplayMetrics.DENSITY_LOW:
			titleHeight = 19;
			break;

		case DisplayMetrics.DENSITY_MEDIUM:
			titleHeight = 25;
			break;

		default:
			titleHeight = 38;
			break;
		}
		
		// With no parameter table only the title height is set, and typeface stays null, so the
		// text views use the default font.
		if (parameters != null) {
			String top = (String) parameters.get("Top");
			String w = (String) parameters.get("Width");
			String h = (String) parameters.get("Height");
			String fs = (String) parameters.get("FontSize");
			String bgColor = (String) parameters.get("BackgroundColor");		
			String fName = null;
			int textStyle = Typeface.NORMAL;
			
			// Width, Height and FontSize go through Integer.parseInt without a catch, so a
			// non-numeric value throws out of the constructor; missing or empty entries keep the
			// current values.
			if (w != null && w.length() > 0) {
				width = Integer.parseInt(w);		
			}
			
			if (h != null && h.length() > 0) {
				height = Integer.parseInt(h);		
			}

			if (fs != null && fs.length() > 0) {
				fontSize = Integer.parseInt(fs);		
			}

			// An unparsable colour string falls back to transparent rather than keeping black.
			if (bgColor != null && bgColor.length() > 0) {
				try {
					background = Color.parseColor(bgColor);
				} catch (Exception e) {
					background = Color.TRANSPARENT;
				}
			}

			String fontNames = (String) parameters.get("FontName");
			if (fontNames != null && fontNames.length() > 0) {
				// Underscores stand for spaces, so My_Font becomes My Font; a missing name
				// defaults to the system-family form android:arial.
				fName = fontNames.replaceAll("_", " ");
			} else {
				fName = "android:arial";
			}

			String fs1 = (String) parameters.get("FontStyle");
			String fls = (String) parameters.get("FontLargeSize");
			// FontLargeSize is read after FontSize, so when both are present it wins; a bad value
			// resets the size to 20 instead of keeping FontSize.
			if (fls != null && fls.length() > 0) {
				try {
					fontSize = Integer.parseInt(fls);
				} catch(NumberFormatException nfe) {
					fontSize = 20;
				}
			}
			String fss = (String) parameters.get("FontSmallSize");
			if (fss != null && fss.length() > 0) {
				try {
					smallFontSize = Integer.parseInt(fss);
				} catch(NumberFormatException nfe) {
					smallFontSize = 12.0f;
				}
			}

			// Style matching ignores case; anything other than BOLD, ITALIC or BOLDITALIC,
			// including a missing style, gives a normal face.
			if (fs1 == null) {
				fs1 = "Plain";
			}
			if (fs1.compareToIgnoreCase("BOLD") == 0) {
				textStyle = Typeface.BOLD;
			}		
			if (fs1.compareToIgnoreCase("ITALIC") == 0) {
				textStyle = Typeface.ITALIC;
			}
			if (fs1.compareToIgnoreCase("BOLDITALIC") == 0) {
				textStyle = Typeface.BOLD_ITALIC;
			}

			// substring(8) drops the eight characters of android: to get a system family name, so
			// android:arial becomes arial. Other names load an asset named after the font plus
			// .ttf, lowercased, so My Font gives my font.ttf. If loading fails, a toast reports it
			// and typeface keeps its previous value.
			if (fName.toLowerCase().contains("android:")) {
				typeface = Typeface.create(fName.substring(8), textStyle);
			} else {		
				String fileName = fName + ".ttf";
				AssetManager am = context.getAssets();
				try {
					typeface = Typeface.createFromAsset(am, fileName.toLowerCase());
				} catch(Exception e) {
					Toast toast = null;
					toast = Toast.makeText(context, "Font " + fileName + " doesn't exist for this app", Toast.LENGTH_LONG);
					toast.show();
				}
			}
		}
	}

	public void displayDropDownDialog() {
		// An open list is dismissed before a new dialog replaces it, so this control shows at most
		// one list at a time.
		if (dropDownDialog != null) {
			if (dropDownDialog.isShowing()) {
				dropDownDialog.dismiss();
			}
		}
		dropDownDialog = new DropDownDialog(context);
		WindowManager.LayoutParams wmlp = dropDownDialog.getWindow().getAttributes();
		// Top-left gravity makes the x and y set in onCreate count from the top-left corner
		// instead of from the centre.
		wmlp.gravity = Gravity.TOP | Gravity.LEFT;
		dropDownDialog.show();
	}

	class DropDownDialog extends Dialog {

		Context context = null;
		ListView dropDownList = null;
		LinearLayout dropDownDialogLayout = null;
		/**
		 * Row index clicked in this dialog instance, -1 until a click; getView uses it to
		 * highlight a recycled row.
		 */
		public int selectedItem = -1;
		public View saveView = null;

		public DropDownDialog(Context context) {
			super(context);

			this.context = context;
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			dropDownDialogLayout = new LinearLayout(context);
			dropDownDialogLayout.setOrientation(LinearLayout.VERTICAL);
			dropDownDialogLayout.setPadding(0, 0, 0, 0);
			dropDownDialogLayout.setBackgroundColor(Color.WHITE);

			LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);										
			layoutParams3.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;									
			dropDownDialogLayout.setLayoutParams(layoutParams3);

			// The adapter gets a copy of listItems taken when the dialog is built, so later
			// changes to the list show only on the next open.
			DropDownAdapter dda = new DropDownAdapter(context, new ArrayList(DropDown.this.listItems), this);

			dropDownList = new ListView(context);
			dropDownList.setAdapter(dda);
			dropDownList.setBackgroundColor(Color.WHITE);
			
			dropDownList.setOnItemClickListener(new AdapterView.OnItemClickListener() {	

				@Override
				public void onItemClick(AdapterView adapterView, View view, int position, long rowId) {										

					// Clears the background of the previously highlighted row before remembering
					// the new one.
					if (saveView != null) {
						saveView.setBackgroundColor(Color.WHITE);
					}
					saveView = view;
					selectedItem = position;
					// The value is read from the live listItems at the clicked position, which
					// matches the copied row as long as the list did not change while the dialog
					// was open.
					DropDown.this.itemValue = (String) DropDown.this.listItems.get(position);
					DropDown.this.dropView.setText(DropDown.this.itemValue);
					dismiss();				     										
				}									
			}); 
			dropDownList.setScrollContainer(false);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1);
			layoutParams.setMargins(0, 0, 0, 0); //Left,Top,Right,Bottom Margin
			layoutParams.gravity = Gravity.CENTER;
			dropDownDialogLayout.addView(dropDownList, layoutParams);
			
			setContentView(dropDownDialogLayout, layoutParams3);
			dropDownDialogLayout.requestLayout();

		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			// The dialog opens without dimming the screen, directly below the control. Example: a
			// text view at screen (100, 300) with a 40-pixel arrow gives y = 340, or 302 at high
			// density when subtractTitleHeight is set; the dialog width equals the control width.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			WindowManager.LayoutParams wmlp = getWindow().getAttributes();			
			int loc[] = new int[2];
			dropView.getLocationOnScreen(loc);
			wmlp.x = loc[0];  //x position
      		wmlp.y = loc[1] + downIcon.getHeight();  //y position

      		if (subtractTitleHeight) {
          		wmlp.y =  wmlp.y - titleHeight;
      		}
      		
      		wmlp.width = width;      		
      		getWindow().setAttributes(wmlp);
      		getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			super.onCreate(savedInstanceState);
		}

		private class DropDownAdapter extends BaseAdapter {
			private ArrayList vatItems = null;
			private DropDownDialog thisDialog = null;

			private DropDownAdapter(Context context, ArrayList itemList, DropDownDialog thisDialog) {
				vatItems = new ArrayList();
				vatItems = itemList;
				this.thisDialog = thisDialog;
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
			public View getView(int position, View convertView, ViewGroup parent) {
				// Each row is a TextView half the control height tall, e.g. 40 pixels when height
				// is 80, using the control's font size and typeface. New rows are always white;
				// only recycled rows get the highlight colour when their position equals
				// selectedItem, and that row then becomes saveView.
				View itemView = null;
				if (convertView == null) {
					String itemName = (String) vatItems.get(position);
					TextView tv = new TextView(context);
					itemView = (View) tv;
					tv.setText(itemName);
					tv.setTextSize(fontSize);
					tv.setTypeface(typeface);
					tv.setTextColor(Color.BLACK);
					tv.setBackgroundColor(Color.WHITE);
					tv.setGravity(Gravity.CENTER);
					int height = DropDown.this.height/2;
					tv.setHeight(height);
					tv.setMinimumHeight(height);

				} else 	{
					String itemName = (String) vatItems.get(position);
					itemView = convertView;
					TextView tv = (TextView) itemView;
					tv.setText(itemName);
					tv.setTextSize(fontSize);
					tv.setTypeface(typeface);
					tv.setTextColor(Color.BLACK);
					tv.setGravity(Gravity.CENTER);
					int height = DropDown.this.height/2;
					tv.setHeight(height);
					tv.setMinimumHeight(height);
					if (position == selectedItem) {
						tv.setBackgroundColor(0xff88c8d8);
						saveView = tv;									
					} else 	{
						tv.setBackgroundColor(Color.WHITE);			
					}	
				}
				return itemView;
			}
		}
	}
}
