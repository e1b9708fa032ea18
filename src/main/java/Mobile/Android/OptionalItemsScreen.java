/*
 * Shows a modal dialog where the user ticks optional add-ons for the current item. initialize
 * turns percentage-based position and size settings into pixel dimensions, and also reads colour
 * and font settings. It creates the containers, so it must run before setItems. setCurrentItem
 * must also come before setItems, which rebuilds the layout with one checkbox row per OptionalItem
 * plus an OK button. Ticking a row writes straight into that OptionalItem's selected flag, so the
 * caller reads the choices back from the list it passed in. showScreen forces the configured
 * orientation; OK restores orientation, dismisses the dialog and calls program.optionalItemsSet.
 */
package Mobile.Android;

import QuasaLix.Item;
import QuasaLix.OptionalItem;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Hashtable;

public class OptionalItemsScreen extends Dialog implements OptionalItemsScreenBase 
{
	/**
	 * Host that supplies the context, activity, localized literals, screen size and orientation
	 * control, and is told when selection is done.
	 */
	AccuPOSCore program;

	LinearLayout 	main = null;
	ScrollView	verticalScroll = null;
	
	/**
	 * top, left, width and height are screen percentages read from settings; the view fields are
	 * the pixel values initialize derives from them.
	 */
	int   top = 0, 		
		  left = 0, 
		  width = 0, 
		  height = 0, 
		  viewWide = 0,
		  viewHigh = 0,
		  viewTop = 0,
		  viewLeft = 0,
		  fontSize = 14,
		  screenWidth = 0,
		  screenHeight = 0;

	boolean  portrait = true;
	int background = 0, textColor = Color.WHITE;
	Typeface typeface = null;
	int titleHeight = 0;
	/**
	 * Pixel margin subtracted from the view size and placed above and below the OK button;
	 * WindowMargin overrides it.
	 */
	int border = 20;
	/**
	 * Height of each option row, set to one thirteenth of viewHigh by initialize.
	 */
	int rowHeight = 20;
	
	/**
	 * Raw list whose elements are cast to OptionalItem in buildScreen.
	 */
	ArrayList itemsList = null;
	Item currentItem = null;
	
	public OptionalItemsScreen (AccuPOSCore program)
	{ 
		super(program.getContext());
		this.program = program;
	}

	/**
	 * Rebuilds immediately, so initialize and setCurrentItem must already have been called.
	 */
	public void setItems(ArrayList items)
	{
		itemsList = items;
		
		buildScreen();
	}
	
	/**
	 * Clears both containers first so repeated calls do not stack views. It then gives the scroll
	 * area 8/10 of the height and the button box 2/10.
	 */
	public void buildScreen()
	{
		main.removeAllViews();
		verticalScroll.removeAllViews();
		
		LinearLayout verticalScrollLayout = new LinearLayout(program.getContext());
		verticalScrollLayout.setOrientation(LinearLayout.VERTICAL);
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setContentView(main, params);
		
		// alternateDescription wins when non-empty; if the chosen text is empty, the title omits
		// the parenthesised part.
		String titleString = currentItem.description;
		
		if (currentItem.alternateDescription != null && !currentItem.alternateDescription.isEmpty())
			titleString = currentItem.alternateDescription;
		
		if (titleString.isEmpty())
			setTitle(program.getLiteral("Select Optional Items"));
		else
			setTitle(program.getLiteral("Select Optional Items") + "  (" + titleString + ")");
		
		// One tenth of usable height; e.g. viewHigh 500, border 20 gives 48, so the scroll area is
		// 384 and the button box 96. On API 23+ titleHeight is subtracted instead of border.
		int yFactor = (viewHigh - border)/10;
		
		if (Build.VERSION.SDK_INT >= 23)
			yFactor = (viewHigh - titleHeight)/10;

		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(viewWide, yFactor*8);	
		main.addView(verticalScroll, lp4);
		
		FrameLayout.LayoutParams lp5 = new FrameLayout.LayoutParams(viewWide, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp5.gravity = Gravity.TOP;
		lp5.setMargins(5, 5, 5, 5);
		
		int numberOfItems = itemsList.size();
		
		for (int i=0; i<numberOfItems; i++)
		{
			OptionalItem stock = (OptionalItem) itemsList.get(i);
			verticalScrollLayout.addView(new OptionalItemView(program.getContext(), stock, i));
		}	
		
		verticalScroll.addView(verticalScrollLayout, lp5);
		verticalScrollLayout.setBackgroundColor(Color.BLUE);
		
		LinearLayout box2 = new LinearLayout(program.getContext());
		box2.setBackgroundColor(background);
		box2.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(viewWide, yFactor*2);
		main.addView(box2, lp2);
		
		ImageView line = new ImageView(program.getContext());
	
		line.setScaleType(ImageView.ScaleType.FIT_XY);
		
		// Drawables are looked up by name at runtime; getIdentifier returns 0 when the name is
		// absent.
		int lineID = program.getActivity().getResources().getIdentifier("line", "drawable", program.getActivity().getPackageName());
				
		line.setBackgroundResource(lineID); 
		
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(viewWide, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp3.setMargins(0, 0, 0, 0);

		box2.addView(line,lp3);
	
		Button buttonOK = new Button(program.getContext());
		buttonOK.setId(200);
		buttonOK.setFocusable(true);

		buttonOK.setText(program.getLiteral("OK"));
		buttonOK.setTextSize(fontSize);
		buttonOK.setTextColor(Color.BLACK);
		buttonOK.setTypeface(typeface);
		buttonOK.setFocusable(true);
	
		buttonOK.setPadding(1, 1, 1, 1);
		buttonOK.setGravity(Gravity.CENTER);
		// hide runs first so orientation is restored before the program is told the selections are
		// final.
		buttonOK.setOnClickListener(new Button.OnClickListener() 
		{
	    	public void onClick(View view) 
	    	{
	    		hide();
	    		program.optionalItemsSet();
	    	}
		});
		
		int imageIDUp = program.getActivity().getResources().getIdentifier("blueup", "drawable", program.getActivity().getPackageName());
		
		// Falls back to alternative drawable names when the preferred ones are absent.
		if (imageIDUp <= 0)
			imageIDUp = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
		
		int imageIDDown = program.getActivity().getResources().getIdentifier("bluedown", "drawable", program.getActivity().getPackageName());	
		
		if (imageIDDown <= 0)
			imageIDDown = program.getActivity().getResources().getIdentifier("down", "drawable", program.getActivity().getPackageName());
			
		// StateListDrawable uses the first state that matches, so the empty-state default must be
		// added last. Pressed and default show the up image; focused shows the down image.
		StateListDrawable drawable = new StateListDrawable();
			
		drawable.addState(new int[] {android.R.attr.state_pressed}, 
				program.getActivity().getResources().getDrawable(imageIDUp));

		drawable.addState(new int[] {android.R.attr.state_focused}, 
				program.getActivity().getResources().getDrawable(imageIDDown));

		drawable.addState(new int[] { }, program.getActivity().getResources().getDrawable(imageIDUp));

		buttonOK.setBackgroundDrawable(drawable);
		
		// The button is 20% of the width and 1.5 yFactor tall; integer division happens first,
		// e.g. yFactor 45 gives 22*3 = 66.
		LinearLayout.LayoutParams lp2x = new LinearLayout.LayoutParams((int) (viewWide*.2), yFactor/2*3);
		lp2x.gravity = Gravity.CENTER;
		lp2x.setMargins(0, border, 0, border);
		box2.addView(buttonOK,lp2x);
	}
	
	/**
	 * Not cancelable, so the back key cannot dismiss it; only OK closes the dialog.
	 */
	public void showScreen() 
    { 
		if (portrait)
			program.setPortrait();
    	else
    		program.setLandscape();

		this.setCancelable(false);
		show();
    }
   
	/**
	 * Restores the host's orientation before dismissing, undoing the switch made in showScreen.
	 */
	public void hide()
	{
		program.reorient();
		dismiss();
	};

    /**
     * Anchors the window top-left at viewLeft/viewTop and sizes it to the view plus border and
     * title. The attributes are set before super.onCreate.
     */
    protected void onCreate(Bundle savedInstanceState) 
    {
		WindowManager.LayoutParams wmlp = this.getWindow().getAttributes();
	
		wmlp.x = viewLeft;  
		wmlp.y = viewTop;
		
	    wmlp.width = viewWide + border;
	    
	    // API 23+ leaves border out of the height, matching the yFactor calculation in
	    // buildScreen.
	    if (Build.VERSION.SDK_INT >= 23)
	    	wmlp.height = viewHigh  + titleHeight;     
	    		
	    else
		    wmlp.height = viewHigh + titleHeight + border;   
	    
	    wmlp.gravity = Gravity.TOP | Gravity.LEFT;
	    wmlp.horizontalMargin = 0;
	    wmlp.verticalMargin = 0;
	    wmlp.horizontalWeight = 1;
	    wmlp.verticalWeight = 1;
	    
	    this.getWindow().setAttributes(wmlp); 
		
	    super.onCreate(savedInstanceState);
    }
    
	/**
	 * Settings absent from the table keep their field defaults. Top, Left, Width, Height and
	 * FontSize go through Integer.parseInt without a catch, unlike the colours and WindowMargin,
	 * which fall back.
	 */
	public void initialize(Hashtable settings)
	{
		verticalScroll = new ScrollView (program.getContext());
		main = new LinearLayout(program.getContext());
		main.setOrientation(LinearLayout.VERTICAL);
		
		String stringValue = "";
		
		if (settings != null)
		{
			stringValue = (String) settings.get("Top");
			
			if (stringValue != null && stringValue.length() > 0)
			{
				top = Integer.parseInt(stringValue);
			}
			
			stringValue = (String) settings.get("Left");
			
			if (stringValue != null && stringValue.length() > 0)
			{
				left = Integer.parseInt(stringValue);
			}

			stringValue = (String) settings.get("Width");
			
			if (stringValue != null && stringValue.length() > 0)
			{
				width = Integer.parseInt(stringValue);
			}

			stringValue = (String) settings.get("Height");
			
			if (stringValue != null && stringValue.length() > 0)
			{
				height = Integer.parseInt(stringValue);
			}
			
			stringValue = (String) settings.get("Orientation");
			
			if (stringValue.compareToIgnoreCase("Landscape") == 0)
			{
				portrait = false;
			}
			
			stringValue = (String) settings.get("BackgroundColor");
			
			if (stringValue != null && stringValue.length() > 0)
			{
				try
				{
					// On an unparseable colour, the background, main and the scroll view all
					// become transparent.
					background = Color.parseColor(stringValue);

					main.setBackgroundColor(Color.parseColor(stringValue));
					verticalScroll.setBackgroundColor(background);
				}
				catch(Exception e) 
				{
					background = Color.TRANSPARENT;
					main.setBackgroundColor(Color.TRANSPARENT);
					verticalScroll.setBackgroundColor(Color.TRANSPARENT);
				}
			}
			
			stringValue = (String) settings.get("WindowMargin");

			if (stringValue != null && stringValue.length() > 0)
			{
				try
				{
					// A missing value keeps 20; an unparseable one becomes 10.
					border = Integer.parseInt(stringValue);
				}
				catch(Exception e) {border = 10;}
			}
			
			stringValue = (String) settings.get("TextColor");
			
			if (stringValue != null && stringValue.length() > 0)
			{
				try
				{
					textColor = Color.parseColor(stringValue);
				}
				catch(Exception e) {textColor = Color.BLACK;}
			}
			
			DisplayMetrics dm = new DisplayMetrics();

			program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			int density = dm.densityDpi;
			
			titleHeight = 0;
			
			// title bar height depends on screen density
			switch(density)
			{
			case 120:
				titleHeight = 48;
				break;
				
			case 160:
				titleHeight = 64;
				break;
				
			case 240:
				titleHeight = 96;
				break;
				
				default:
					titleHeight = 96;
				break;
			}
		
			Point point = program.getDeviceScreenSize(portrait, true);
			
			screenWidth = point.x;
			screenHeight = point.y;

			// Integer division happens before Math.round; e.g. screenWidth 1080, width 80, border
			// 20 gives 864 - 20 = 844. screenHeight 1920, height 50, titleHeight 96 gives 960 - 96
			// - 20 = 844.
			viewWide = Math.round(screenWidth*width/100) - border;	
			viewHigh = Math.round(screenHeight*height/100) - titleHeight - border;
		
			// Offsets are also percentages of the screen size for the chosen orientation.
			viewLeft = Math.round(screenWidth*left/100);
			viewTop = Math.round(screenHeight*top/100);
			
			rowHeight = viewHigh/13;
			
			stringValue = (String) settings.get("FontName");
			
			// An android: prefix names a system family; substring(8) strips those eight
			// characters, e.g. android:arial becomes arial.
			String fontName = "android:arial";
			
			if (stringValue != null && stringValue.length() > 0)
			{
				// Underscores in the setting stand for spaces.
				fontName = stringValue.replaceAll("_", " ");
			}
			
			stringValue = (String) settings.get("FontSize");
		
			if (stringValue != null && stringValue.length() > 0)
			{
				fontSize = Integer.parseInt(stringValue);
			}

			int fontStyle = 0;			
			stringValue = (String) settings.get("FontStyle");
		
			if (stringValue == null)
				stringValue = "Plain";
			
			// 1, 2 and 3 match Typeface.BOLD, ITALIC and BOLD_ITALIC; any other text leaves 0,
			// NORMAL.
			if (stringValue.compareToIgnoreCase("BOLD") == 0) {fontStyle = 1;}			
			if (stringValue.compareToIgnoreCase("ITALIC") == 0) {fontStyle = 2;}		
			if (stringValue.compareToIgnoreCase("BOLDITALIC") == 0) {fontStyle = 3;}

			if (fontName.toLowerCase().contains("android:"))
			{
				typeface = Typeface.create(fontName.substring(8), fontStyle);
			}
			else
			{
				// Otherwise a lower-cased .ttf asset is loaded; on failure a toast is shown and
				// typeface keeps its earlier value.
				fontName = fontName + ".ttf";
				
				try{typeface = Typeface.createFromAsset(program.getAssets(), fontName.toLowerCase());}
				catch(Exception e) 
				{
					Toast toast = Toast.makeText(program.getContext(), program.getLiteral("Font") +     
							" " + fontName + " " + 
							program.getLiteral("doesn't exist for this app"), Toast.LENGTH_LONG);
					toast.show();
				}
			}
		}
	}

	/**
	 * Supplies the title text used by buildScreen.
	 */
	@Override
	public void setCurrentItem(Item stock) {
		
		currentItem = stock;
	}
	
	/**
	 * One selectable row: tapping either the checkbox or the row toggles the state and copies it
	 * into optionItem.selected.
	 */
	class OptionalItemView extends LinearLayout
	{
		public final OptionalItem optionItem;
		public final int offset;
		
		CheckBox checkBox = null;
		TextView checkBoxText = null;
		LinearLayout optionLine = null;
		
		public OptionalItemView(Context context, final OptionalItem optionItem, final int offset) 
		{ 	
			super(context);
		
			setOrientation(LinearLayout.VERTICAL);
			this.optionItem = optionItem;
			this.offset = offset;

			checkBox = new CheckBox(program.getContext());
			checkBox.setChecked(optionItem.selected);
			checkBox.setBackgroundColor(background);
			checkBox.setFocusable(false);
			// The ID is derived from the row's position in the list.
			checkBox.setId(offset + 100);
			
			checkBox.setOnClickListener(new CheckBox.OnClickListener() 
			{
				public void onClick(View view) 
				{
					optionItem.selected = checkBox.isChecked();
				}
			});

			TextView text = new TextView(program.getContext());
			text.setText(optionItem.description);
			text.setBackgroundColor(background);
			text.setTextColor(textColor);
			text.setTypeface(typeface);
			text.setTextSize(fontSize);
			
			optionLine = new LinearLayout(program.getContext());
			optionLine.setLayoutParams(new LinearLayout.LayoutParams(viewWide - 10, rowHeight));
			optionLine.setOrientation(LinearLayout.HORIZONTAL);
			optionLine.setBackgroundColor(background);
			
			optionLine.setOnClickListener( new LinearLayout.OnClickListener() 
			{
				public void onClick(View view) 
				{
					// setChecked does not fire the checkbox's OnClickListener, so the model is
					// updated here as well.
					checkBox.setChecked(!checkBox.isChecked());
					optionItem.selected = checkBox.isChecked();
				}
			});
			
			// The checkbox column is 1/20 of the width; the text gets the same width as its left
			// margin.
			int widthBox = viewWide/20;
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(widthBox, ViewGroup.LayoutParams.MATCH_PARENT);
			lp.setMargins(0, 0, 0, 0);
			optionLine.addView(checkBox, lp);
					
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(viewWide - widthBox, ViewGroup.LayoutParams.MATCH_PARENT);
			lp2.setMargins(widthBox, 0, 0, 0);
			optionLine.addView(text, lp2);

			addView(optionLine);
		}
	}
}
