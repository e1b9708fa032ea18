/*
 * Shows a dialog where the user picks a payout reason from a grid of buttons, then enters an
 * amount on a number pad before the payout is recorded through the core program. The call to
 * initialize must come first. It turns the percentage geometry in its table into pixel sizes and
 * loads the fonts and button backgrounds. After that, showScreen builds the layout, and onCreate
 * places the window at those offsets. A tap on a grid panel runs payoutSelected, then
 * setPayoutSelected, then the accept listener, then processPayoutSelected. The selected Item is
 * stored in a field between the first and last of those steps.
 */
package Mobile.Android;

import Mobile.Android.controls.NumberPadDialogGP;

import QuasaLix.Font;
import QuasaLix.Item;
import QuasaLix.RegionalDecimalFormat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Pixel fields start at defaults and are overwritten by initialize; row is one sixteenth of the
 * view height and drives the vertical spacing.
 */
public class PayoutScreenGP extends Dialog implements PayoutScreenBase
	{
	AccuPOSCore program = null;
	RelativeLayout layout = null;
	ArrayList payoutItems = null;		//Payout reason items
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	int pad = 16;
	int row = 0;
	int headingFontSize = 20;			//Default heading font size
	int buttonFontSize = 20;			//Default button font size
	int buttonTextColor = Color.WHITE;	//Color for button text
	int buttonInUseTextColor = Color.WHITE;	//Button text when in use
	int headingTextColor = Color.GRAY;	//Default text color for heading titles
	int gridButtonWidth = 120;			//Size of popup grid buttons
	int gridButtonHeight = 100;			//Size of popup grid buttons
	int buttonLineHeight = 100;
	int cancelButtonWidth = 120;
	int cancelButtonHeight = 100;
	Drawable payoutDrawable = null;		//Background for payout buttons
	Drawable cancelButtonDrawable = null;	//Background for cancel button
	boolean portrait = true;
	Typeface typeface = null;
	Item selectedPayoutItem = null;
	
	public PayoutScreenGP(AccuPOSCore program)
		{
		// The title feature is requested here, before buildScreen calls setContentView, because
		// Android rejects window features once content is set.
		super(program.getContext());
		//Remove the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//Make background transparent
		getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
		this.program = program;
		}

	public void showScreen()
		{
		if (portrait)
			program.setPortrait();
		else
			program.setLandscape();
		// Clears any reason left from an earlier display; buildScreen then replaces the whole
		// content view, so each showing reflects the current payout list.
		selectedPayoutItem = null;
		buildScreen();
		setCancelable(false);	//Do not cancel when pressing back button.
		show();
		}
	
	/**
	 * Lays out a vertical stack of heading, grid and cancel button inside a background layout. It
	 * uses the sizes computed by initialize, so calling it first gives zero-sized views.
	 */
	private void buildScreen()
		{
		//Load payout items
		loadPayoutItems();
		//Get the background for this page
		Drawable background = program.getGraphicImage("PAYOUT_SCREEN_BG", viewWide, viewHigh, "");
		//Create the parent relative layout
		layout = new RelativeLayout(program.getContext());
		layout.setBackground(background);
		layout.setFocusable(false);
		//Set the parent layout to use the entire page
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(0, 0, 0, 0);
		//Load the Frame Layout
		setContentView(layout, params);
		//Create the main layout that holds everything.
		LinearLayout topLayout = new LinearLayout(program.getContext());
		topLayout.setFocusable(false);
		topLayout.setOrientation(LinearLayout.VERTICAL);
		//Create heading layout to hold the info.
		TextView payoutHeading = new TextView(program.getContext());
		payoutHeading.setBackgroundColor(Color.TRANSPARENT);
		payoutHeading.setSingleLine(true);
		payoutHeading.setTextSize(headingFontSize);
		payoutHeading.setTypeface(typeface);
		payoutHeading.setTextColor(headingTextColor);
		payoutHeading.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		payoutHeading.setText(program.getLiteral("Select Payout Reason"));
		//Create the grid view to hold the items
		GridView gridView = new GridView(program.getContext());
		gridView.setGravity(Gravity.CENTER_HORIZONTAL);
		gridView.setFocusable(false);
		gridView.setPadding(pad, 0, 0, 0);
		gridView.setColumnWidth(gridButtonWidth);
		gridView.setStretchMode(GridView.NO_STRETCH);
	  	// With the column width fixed at gridButtonWidth and no stretching, AUTO_FIT gives four
	  	// columns across viewWide minus the left padding.
	  	gridView.setNumColumns(GridView.AUTO_FIT);
	  	try
	  		{
	  		gridView.setAdapter(new PayoutAdapter(program.getContext(), payoutItems));	//Set the adapter with the selected items
	  		}
	  	catch (Exception ex)
	  		{
	  		ex.getMessage();
	  		}
	  	//Create the cancel button
		Button cancelButton = new Button(program.getContext());
		cancelButton.setId(7000);
		cancelButton.setBackground(cancelButtonDrawable);
		cancelButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		cancelButton.setOnClickListener(new Button.OnClickListener()
			{
			public void onClick(View v)
				{
				dismiss();
				}
			});
		//Set the heding inside the top layout
		LinearLayout.LayoutParams headingParms = new LinearLayout.LayoutParams(viewWide*8, row*2);
		headingParms.setMargins(0, row/2, 0, 0);
		headingParms.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		topLayout.addView(payoutHeading, headingParms);
		//Add the grid view
		LinearLayout.LayoutParams gridViewParams = new LinearLayout.LayoutParams(viewWide, viewHigh - row*3 - row/2 - cancelButtonHeight);
		gridViewParams.gravity = Gravity.CENTER_HORIZONTAL;
		topLayout.addView(gridView, gridViewParams);
		//Create and then add the cancel button
		LinearLayout.LayoutParams cancelButtonParms = new LinearLayout.LayoutParams(cancelButtonWidth, cancelButtonHeight);
		cancelButtonParms.gravity = Gravity.BOTTOM;
		cancelButtonParms.setMargins(pad, 0, 0, row);
		topLayout.addView(cancelButton, cancelButtonParms);
		//Add the top layout to the parent layout
		LinearLayout.LayoutParams topParms = new LinearLayout.LayoutParams(viewWide, viewHigh);
		topParms.setMargins(0, 0, 0, 0);
		topParms.gravity = Gravity.TOP;
		layout.addView(topLayout, topParms);
		layout.requestLayout();
		}
	
	/**
	 * Values in data are percentages of the device screen, and any missing or empty key stays 0. A
	 * non-numeric value throws NumberFormatException from parseInt. Fonts and colours are read
	 * only when data is not null; otherwise the field defaults remain.
	 */
	public void initialize(Hashtable data)
		{
		//Get the screem dimensions
		int top = 0;
		int left = 0;
		int width = 0;
		int height = 0;
		if (data != null)
			{
			String info = (String)data.get("Top");
			if (info != null && info.length() > 0)
				top = Integer.parseInt(info);
			info = (String)data.get("Left");
			if (info != null && info.length() > 0)
				left = Integer.parseInt(info);
			info = (String)data.get("Width");
			if (info != null && info.length() > 0)
				width = Integer.parseInt(info);
			info = (String)data.get("Height");
			if (info != null && info.length() > 0)
				height = Integer.parseInt(info);
			//Get the orientation
			info = (String)data.get("Orientation");
			// Only a case-insensitive "Landscape" changes the orientation, and nothing here sets
			// portrait back to true.
			if (info != null && info.compareToIgnoreCase("Landscape") == 0)
				portrait = false;
			//Get heading details
			Font heading = program.getFont("NORMAL", "PAYOUT_HEADING");
			//Get the button fonts
			Font button = program.getFont("NORMAL", "PAYOUT_BUTTONS");
			program.getFont("BOLD", "PAYOUT_BUTTONS");
			headingFontSize = (int)heading.size;
			buttonFontSize = (int)button.size;
			typeface = button.typeface;
			buttonTextColor = program.getTextColor("PAYOUT_BUTTONS");
			headingTextColor = program.getTextColor("PAYOUT_HEADING");
			}
		//Get the available screen size
		Point screenSize = program.getDeviceScreenSize(portrait, true);	//Get screen size
		int deviceWide = screenSize.x;
		int deviceHigh = screenSize.y;
		// The integer division truncates before Math.round sees the value. For example, width 80
		// on a 1000-pixel-wide device gives viewWide 800.
		viewWide = Math.round(width * deviceWide / 100);
		viewHigh = Math.round(height * deviceHigh / 100);
		//Set the top, left, width and height
		viewTop = Math.round(deviceHigh * top / 100);
		viewLeft = Math.round(deviceWide * left / 100);
		row = viewHigh/16;
		// With viewWide 800 and pad 16, this gives (800-32)/4 = 192 wide, then 192/4*3 = 144 high
		// and a line height of 144/5 = 28.
		gridButtonWidth = (viewWide - pad*2)/4;
		gridButtonHeight = gridButtonWidth / 4 * 3;
		buttonLineHeight = gridButtonHeight/5;
		cancelButtonWidth = viewWide/4;
		// Halving before multiplying drops the odd pixel: row 91 gives 45*4 = 180, not 182.
		cancelButtonHeight = row/2*4;
		//Get the button drawable
		payoutDrawable = program.getGraphicImage("PAYOUT_BUTTON", gridButtonWidth, gridButtonHeight, "");
		//Get the cancel button background
		cancelButtonDrawable = program.getGraphicImage("PAYOUT_CANCEL_BUTTON", cancelButtonWidth, cancelButtonHeight, "");
		}
	
	/**
	 * Remembers the reason for processPayoutSelected and opens a number pad for the amount. The
	 * pad's geometry arguments differ for portrait and landscape.
	 */
	public void setPayoutSelected(Item payoutItem)
		{
		selectedPayoutItem = payoutItem;
		final NumberPadDialogGP numberPad = new NumberPadDialogGP(program);
		if (portrait)
			{
			numberPad.buildScreen(15, 3, 90, 65, portrait, program.getLiteral("Payout Amount"), "", false);
			}
		else
			{
			numberPad.buildScreen(15, 30, 40, 70, portrait, program.getLiteral("Payout Amount"), "", false);
			}
		numberPad.acceptButton.setOnClickListener(new View.OnClickListener()
			{
			public void onClick(View v)
				{
				// Text that fails to parse becomes 0, which processPayoutSelected then rejects as
				// a zero amount.
				String input = numberPad.amount.getText().toString();
				double amount = 0;
				try
					{
					RegionalDecimalFormat df = new RegionalDecimalFormat("#.##");
					amount = df.convertRegionalTextToDecimal(df, input);
					}
				catch (NumberFormatException nfe)
					{
					amount = 0;
					}
				processPayoutSelected(amount);
				// The pad is dismissed after processPayoutSelected returns, whether or not the
				// amount was accepted.
				numberPad.dismiss();
				return;
				}
			});
		numberPad.showScreen(0.0);
		}
	
	public void processPayoutSelected(double amount)
		{
		// Any value within 0.0001 of zero counts as zero, so rounding noise cannot post an empty
		// payout; the alert's OK button only closes the alert.
		if (amount > -0.0001 && amount < 0.0001)
			{
			TextView message = new TextView(program.getContext());
			message.setText(program.getLiteral("Payout amount cannot be zero"));
			message.setGravity(Gravity.CENTER);
			AlertDialog.Builder builder = new AlertDialog.Builder(program.getContext());
			builder.setView(message);
			builder.setTitle(program.getLiteral("Invalid Payout Amount"));
			builder.setNegativeButton(program.getLiteral("OK"), new DialogInterface.OnClickListener()
				{
				@Override
				public void onClick(DialogInterface dialog, int which)
					{
					dialog.cancel();
					return;
					}
				});
			builder.create().show();
			return;
			}
		// Passes the reason stored by setPayoutSelected along with the amount, then returns to the
		// primary tab and closes this dialog.
		program.processPayout(selectedPayoutItem, amount);
		program.showPrimaryTab();
		//Dismiss the payout screen
		dismiss();
		}
	
	/**
	 * Sizes and positions the window before the base onCreate runs. With TOP|LEFT gravity, x and y
	 * are pixel offsets from the top-left corner. The window is pad pixels larger on each side
	 * than the view, and it is shifted up by pad.
	 */
	@Override protected void onCreate(Bundle savedInstanceState)
		{
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.x = viewLeft;
		params.y = viewTop - pad;
		params.width = viewWide + pad*2;
		params.height = viewHigh + pad*2;
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.horizontalMargin = 0;
		params.verticalMargin = 0;
		params.horizontalWeight = 1;
		params.verticalWeight = 1;
		getWindow().setAttributes(params);
		super.onCreate( savedInstanceState);
		}
	
	/**
	 * A null or empty list from the program is replaced by a new empty list, so the adapter
	 * reports zero items instead of failing.
	 */
	public void loadPayoutItems()
		{
		//Load the payout items
		ArrayList items = program.getPayoutItems();
		if (items == null || items.size() == 0)
			payoutItems = new ArrayList();
		else
			payoutItems = items;
		}
	
	/**
	 * Grid panel that carries its Item, so a click handler can tell which reason was tapped from
	 * the view alone.
	 */
	class PayoutPanel extends LinearLayout
		{
		Item payout;
		
		public PayoutPanel(Context context, Item payout)
			{
			super(context);
			this.payout = payout;
			}
		}
	
	public class PayoutAdapter extends BaseAdapter
		{
		private ArrayList payouts;
		private Context context;
		DecimalFormat decimal = null;
		
		public PayoutAdapter(Context c, ArrayList onFileItems)
	    {
	    context = c;
	    this.payouts = onFileItems;
	    }
		
		public int getCount()
			{
			if (payouts == null)
				return 0;
			return payouts.size();
			}
		
		public Object getItem(int position)
			{
			return null;
			}

		public long getItemId(int position)
			{
			return 0;
			}

		/**
		 * Only a view of exactly the PayoutPanel class starts the amount entry. The outer dialog
		 * is hidden in every case, so the number pad is shown on its own.
		 */
		public void payoutSelected(View v)
			{
			if (v.getClass() == PayoutPanel.class)
				{	//Get the payout selected
				PayoutPanel panel = (PayoutPanel)v;
				Item payout = panel.payout;
				setPayoutSelected(payout);
				}
			hide();
			}
		
		/**
		 * Builds a new panel for each position and ignores convertView. Each panel is a
		 * background-filled button, gridButtonWidth by gridButtonHeight, holding the reason's
		 * description.
		 */
		public View getView(int position, View convertView, ViewGroup parent)
			{
			Item payout = (Item)payouts.get(position);
			//Create the layout
			PayoutPanel onFilePanel = new PayoutPanel(program.getContext(), payout);
			onFilePanel.setOrientation(LinearLayout.VERTICAL);
			onFilePanel.setLayoutParams(new AbsListView.LayoutParams(gridButtonWidth, gridButtonHeight));
			onFilePanel.setPadding(5, 5, 5, 5);
			onFilePanel.setBackground(payoutDrawable);
			onFilePanel.setFocusable(false);
			onFilePanel.setOnClickListener(new View.OnClickListener()
		    {
		    public void onClick(View v)
		    	{
		    	payoutSelected(v);
		    	}
		    });
			//Set the item parameters
			LinearLayout.LayoutParams itemParms = new LinearLayout.LayoutParams(gridButtonWidth, buttonLineHeight*3);
			// With a line height of 28, the text area is 84 high with margins of 26 above and 28
			// below, placing it inside a 144-pixel panel.
			itemParms.setMargins(0, buttonLineHeight-2, 0, buttonLineHeight);
			itemParms.gravity = Gravity.TOP | Gravity.LEFT;
			//Set the price parameters
			LinearLayout.LayoutParams priceParms = new LinearLayout.LayoutParams(gridButtonWidth, buttonLineHeight);
			priceParms.setMargins(0, 0, 0, buttonLineHeight);
			priceParms.gravity = Gravity.LEFT;
			//Create the item text view
			TextView itemText = new TextView(context);
			itemText.setText(payout.description);
			itemText.setTextSize(buttonFontSize);
			itemText.setTextColor(buttonTextColor);
			itemText.setTypeface(typeface);
			itemText.setPadding(gridButtonWidth/8, 0, 0, 0);
			itemText.setSingleLine(false);
			itemText.setGravity(Gravity.TOP);
			onFilePanel.addView(itemText, itemParms);
			return onFilePanel;
			}
		}
	}
