package Mobile.Android;

import QuasaLix.Font;
import QuasaLix.Order;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Hashtable;

public class QuickBarGP implements QuickBarBase
{
	FrameLayout main = null;
	LinearLayout layout = null;
	GridView gridView = null;

	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	int textSize = 20;
	boolean portrait = true;

	//Pointer to the outside class
	AccuPOSCore program;
	ArrayList barViews = null;
	Typeface typeface = null;

	int columns = 0;
	int rows = 0;
	int columnWide = 0;
	int rowHigh = 0;
	int background = Color.GRAY;
	int textColor = Color.BLACK;
	QuickBarButton customerButton = null;


	Drawable buttonDrawable = null;
	Drawable buttonDrawablePressed = null;




	public QuickBarGP(AccuPOSCore nProgram)
	{
		program = nProgram;
		barViews = new ArrayList();
	}

	@Override
	public void addView(Button button)
	{
		QuickBarButton qButton = null;

		// Every button added must be a QuickBarButton, or the cast below throws.
		barViews.add(button);
		//The button is just a generic view, convert it to a quick bar button
		qButton = (QuickBarButton)button;
		// If more than one button has a Customer type, the last one added receives the name
		// updates.
		if (qButton.type.contains("Customer"))
		{
			customerButton = qButton;
		}
		
	}


	@Override
	public void setCustomerButtonText(String name)
	{
		if (customerButton != null)
		{
			if (customerButton.showCustomerName)
			{
				if (name != null && !name.isEmpty())
				{
					// The name goes on a second line below the label.
					customerButton.setText(program.getLiteral("Customer") + "\r\n" + name);
				}
				else
				{
					//No customer name, go back to the default text
					customerButton.setText(customerButton.defaultCustomerButtonText);
				}
			}
		}
	}


	public void showBar()
	{
		//Display the quick bar
		if (program != null && barViews != null)
		{
			// Views are cleared before rebuilding, so a view that still has a parent is never
			// added again. This requires initialize to have run first.
			layout.removeAllViews();
			
			gridView = new GridView(program.getContext());
			
			gridView.setFocusable(false);
			gridView.setBackgroundColor(background);

			gridView.setPadding(0, 0, 0, 0);

			gridView.setColumnWidth(columnWide);
			gridView.setStretchMode(GridView.NO_STRETCH);
			gridView.setNumColumns(columns);
			gridView.setHorizontalSpacing(1);
			gridView.setVerticalSpacing(1);
			
			gridView.setFocusable(false);
			gridView.setAdapter(new QuickBarAdapter());
			
			
			//Set the layout parameters for the entire quick bar view
			
			
			main.removeAllViews();
			layout.requestLayout();
			
			FrameLayout.LayoutParams lp =
					new FrameLayout.LayoutParams(viewWide, viewHigh);
			lp.setMargins(viewLeft, viewTop, 0, 0);
			lp.gravity = Gravity.TOP;
			program.getActivity().getResources().getIdentifier("tabon", "drawable", program.getActivity().getPackageName());

			
			
			LinearLayout.LayoutParams llp =
					new LinearLayout.LayoutParams(viewWide, viewHigh);
			llp.gravity = Gravity.TOP;
			llp.weight = 1;
			llp.setMargins(0, 0, 0, 0);
			
			
			
			
			layout.addView(gridView, llp);
			layout.setPadding(0 ,0 ,0 ,0);
			main.addView(layout, lp);
			//Make it visible
			main.setVisibility(View.VISIBLE);
			main.bringToFront();

		}
	}


	/**
	 * The views stay in place, and the next showBar rebuilds the grid.
	 */
	public void hide()
	{
		//Hide the quick bar from view
		if (main != null)
		{
			//Make it invisible
			main.setVisibility(View.INVISIBLE);

		}
	}

	/**
	 * This is in pixels, worked out from the Height percentage.
	 */
	public int getHeight()
	{
		return viewHigh;
	}

	public void initialize(Hashtable layouts)
	{
		//Set--up the view to contain the quick bar
		main = new FrameLayout(program.getContext());
		
		//The is the actual bar to hold the buttons
		layout = new LinearLayout(program.getContext());
		layout.setOrientation(LinearLayout.HORIZONTAL);

		// With no layouts the views exist but are never added to the activity, so the bar cannot
		// appear.
		if (layouts == null)
		{
			return;
		}

		//Get the top and left
		String value = (String) layouts.get("Top");
		if(value != null)
		{
			if (value.length() > 0)
			{
				top = Integer.parseInt(value);
			}
		}

		value = (String) layouts.get("Left");
		if(value != null)
		{
			if (value.length() > 0)
			{
				left = Integer.parseInt(value);
			}
		}

		//Get the width and height
		value = (String) layouts.get("Width");
		if(value != null)
		{
			if (value.length() > 0)
			{
				width = Integer.parseInt(value);
			}
		}

		value = (String) layouts.get("Height");
		if(value != null)
		{
			if (value.length() > 0)
			{
				height = Integer.parseInt(value);
			}
		}

		value = (String) layouts.get("Orientation");
		// The Orientation entry must be present, because a missing value throws here.
		if (value.compareToIgnoreCase("Landscape") == 0)
		{
			portrait = false;
		}
		//The device size and the orientation will determine the size of the quick bar
		Point devSize = program.getDeviceScreenSize(portrait, false);
		int deviceWidth = devSize.x;
		int deviceHeight = devSize.y;


		//Take the width height of the device and the percent width-high

		viewWide = deviceWidth * width / 100;
		viewWide = Math.round(viewWide);
		viewHigh = deviceHeight * height / 100;
		viewHigh = Math.round(viewHigh);
		//Get the top left of the location - use the screen top-left for reference
		viewTop = deviceHeight * top / 100;
		viewTop = Math.round(viewTop);
		viewLeft = deviceWidth * left / 100;
		viewLeft = Math.round(viewLeft);

		//PAX E800 needs the top offset by one
		if (Build.MANUFACTURER.contains("PAX"))
		{
			if (Build.MODEL.contains("E800"))
			{
				viewTop = viewTop - 1;
			}
		}


		//Get any background color for the bar
		this.background = program.getBackgroundColor("QUICK_BAR_BACKGROUND");
		//Text color info
		this.textColor = program.getTextColor("QUICK_BAR");
		//Font information
		Font font = program.getFont("NORMAL", "QUICK_BAR_BUTTON");
		textSize = (int)font.size;
		typeface = font.typeface;


		value = (String)layouts.get("Columns");
		if(value != null)
		{
			if (value.length() > 0)
			{
				columns = Integer.parseInt(value);
			}
		}

		value = (String)layouts.get("Rows");
		if(value != null)
		{
			if (value.length() > 0)
			{
				rows = Integer.parseInt(value);
			}
		}

		//Calculate the column width
		columnWide = (viewWide - columns) / columns;
		rowHigh = (viewHigh - rows) / rows;



		buttonDrawable = program.getGraphicImage("QUICK_BAR_BUTTON", columnWide, rowHigh, "");
		buttonDrawablePressed = program.getPressedStateImage("QUICK_BAR_BUTTON_PRESSED", buttonDrawable, false);


		//Always add the Quick Bar view to the activity

		program.getActivity().addContentView(main, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

	}

	class QuickBarAdapter extends BaseAdapter
	{
		public QuickBarAdapter()
		{
			super();
		}

		@Override
		public int getCount()
		{
			int count = 0;
			if (barViews == null)
			{
				count = 0;
			}
			else
			{
				count = barViews.size();
			}
			return count;
		}

		/**
		 * The grid only asks for views, so items and ids are not used.
		 */
		@Override
		public Object getItem(int i)
		{
			return null;
		}

		@Override
		public long getItemId(int i)
		{
			return 0;
		}

		/**
		 * The recycled view is ignored and the same button object is returned for each position,
		 * so its style and text are set again every time the grid draws it.
		 */
		@Override
		public View getView(int i, View view, ViewGroup viewGroup)
		{

			View newView = null;
			
			Button button = (Button) barViews.get(i);

			//Set the width and the height of this button, including padding
			button.setHeight(rowHigh);
			button.setWidth(columnWide);
			button.setTextColor(textColor);
			button.setTextSize(textSize);
			button.setTypeface(typeface);
			button.setPadding(0, 0, 0, 0);
			
			// Pressed is added first because the first matching state wins. The empty state set is
			// the fallback for all other states.
			StateListDrawable sld = new StateListDrawable();
			sld.addState(
					new int[]
							{android.R.attr.state_pressed},
					buttonDrawablePressed);
			sld.addState(
					new int[]
							{
									android.R.attr.state_focused}, buttonDrawable);
			sld.addState(new int[]{}, buttonDrawable);
			button.setBackgroundDrawable(sld);
			

			//Cast it as a QuickBarButton
			QuickBarButton qButton = (QuickBarButton)button;


			// This text is updated only when the grid redraws the button, so it follows the
			// current order at that moment.
			if (qButton.type.equalsIgnoreCase("SavePrint"))
			{
				//An empty order shows Print instead of Save & Print
				Order order = program.getCurrentOrder();
				if (order != null && !order.lineItems.isEmpty())
				{
					//Normal print
					qButton.setText(program.getLiteral("Save & Print"));
				}
				else
				{
					qButton.setText(program.getLiteral("Print"));
				}
			}

			if (qButton.type.equalsIgnoreCase("LoadSave"))
			{
				//An empty order shows Load Order instead of Save Order
				Order order = program.getCurrentOrder();
				if (order != null && !order.lineItems.isEmpty())
				{
					qButton.setText(program.getLiteral("Save Order"));
				}
				else
				{
					qButton.setText(program.getLiteral("Load Order"));
				}
			}

			
			//Return the button
			newView = button;

			return newView;
		}
	}
}
