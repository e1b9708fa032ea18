/*
 * Builds an overlay panel for finding an item and attaching it to the current transaction on a
 * small screen. initialize reads position, colour, font and column settings from a string table.
 * It then creates the hidden FrameLayout root, adds it to the program and turns percentage
 * settings into pixel sizes. Each show call discards and rebuilds the whole view tree: a header,
 * then either a help panel or a one-column grid fed by ItemsAdapter, then the search and action
 * buttons. Search hands the typed text to program.getFilteredItems, and setItems wraps each result
 * in an ItemPanel and calls show. Tapping a row marks it selected and enables the attach button,
 * which sends the item id to program.setItem and hides the panel.
 */
package Mobile.Android;

import Mobile.POS.R;

import QuasaLix.ItemFiltered;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.text.InputType;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Hashtable;
import java.util.Vector;

public class ItemSearchScreenSmall implements ItemSearchScreenBase
{
	/**
	 * ItemPanel rows for the current results; null means no result set, and show then draws the
	 * help panel instead of the grid. Clear and setItem both reset it to null.
	 */
	Vector itemsList = null;
	LinearLayout mainView = null;
	/**
	 * Root container created once in initialize and reused by every show, which empties it before
	 * adding the freshly built tree.
	 */
	FrameLayout main = null;
	Button attachButton = null;
	ItemsAdapter gridViewAdapter = null;
	/**
	 * top, left, width and height are percentages of the screen read by initialize, which converts
	 * them into the pixel values viewTop, viewLeft, viewWide and viewHigh.
	 */
	int top=0;
	int left=0;
	int width=0;
	int height=0;
	int viewWide=0;
	int viewHigh=0;
	int viewTop=0;
	int viewLeft=0;
	/**
	 * Unit height in pixels, one twentieth of viewWide; row heights, the grid height and help-text
	 * indents are all multiples of it.
	 */
	int row=0;
	/**
	 * Padding in pixels around the grid and between buttons; initialize sets it back to 10.
	 */
	int margin = 10;
	GridView gridView = null;
	/**
	 * True unless the Orientation setting is Landscape; it picks the screen size used for layout
	 * and the orientation requested in show.
	 */
	public boolean portrait=true;
	public boolean forTips=false;
	int fontSize=20;
	Typeface typeface=null;
	/**
	 * Bold variant used for help titles; it is only created for built-in android: fonts and
	 * otherwise stays null.
	 */
	Typeface bold=null;
	int background=0;
	int textColor=Color.WHITE;
	int buttonTextColor = Color.BLACK;
	int buttonColor = Color.GRAY;
	int borderColor=0;
	int stripeColor=0;
	int selectedColor=Color.BLUE;
	boolean all=false;
	/**
	 * When false the on-hand column is dropped and the description widens from .36 to .56 of
	 * viewWide. Header and rows then total .3+.56+.12 = .98 instead of .3+.36+.18+.12 = .96.
	 */
	boolean showOnHand=true;
	boolean showAccountingId=false;
	/**
	 * Recreated on every show; hide and setItems use its window token to close the soft keyboard.
	 */
	EditText searchText = null;
	AccuPOSCore program;
	
	/**
	 * Has no body; searches start from the Search button built in show.
	 */
	public void executeSearch()
	{
	}

	
	/**
	 * Closes the keyboard attached to the search box, then hides the root. The views stay in place
	 * until the next show rebuilds them.
	 */
	public void hide()
	{
		if (searchText != null)
		{
			InputMethodManager imm = (InputMethodManager)program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
		}
		if (main != null)
			main.setVisibility(View.INVISIBLE);
	}

	/**
	 * Before initialize has created the root this returns false.
	 */
	public boolean isShowing()
	{
		if (main != null && main.getVisibility() == View.VISIBLE)
			return true;
		return false;
	}

	/**
	 * Replaces the result rows and redisplays the panel. A null vector leaves the previous rows in
	 * place and just calls show again. An empty vector gives an empty grid, not the help panel. It
	 * reads searchText, so show must have run at least once first.
	 */
	public void setItems(Vector items)
	{
		if (items != null)
		{
			itemsList = new Vector();
			Context context=program.getContext();
			int count=items.size();
			for (int ii=0; ii<count; ++ii)
			{
				// Every element must be an ItemFiltered or the cast throws. The index ii is stored
				// so ItemsAdapter.getView can tell whether a recycled view already belongs to a
				// position.
				ItemPanel panel = new ItemPanel(context, (ItemFiltered)items.get(ii), ii);
				panel.setOnClickListener(new OnClickListener ()
				{
					public void onClick(View v)
					{
						setItemSelected((ItemPanel)v);
					}
				});
				panel.setOrientation(LinearLayout.HORIZONTAL);
				// Each row spans the full panel width so its column fractions match the header
				// bar.
				panel.setLayoutParams(new GridView.LayoutParams(viewWide,  LinearLayout.LayoutParams.WRAP_CONTENT));
				panel.setPadding(5, 5, 5, 5);
				itemsList.add(panel);
			}
			
			// HIDE_IMPLICIT_ONLY closes the keyboard only if it was not opened explicitly by the
			// user; show then hides it again for the results view.
			InputMethodManager imm = (InputMethodManager)program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
		show();
	}

	/**
	 * Row view for one result, carrying its item, its index in itemsList and a selection flag. The
	 * same objects are handed to the grid as row views, so the flag survives scrolling.
	 */
	class ItemPanel extends LinearLayout
	{
		boolean selected = false;
		ItemFiltered item;
		int position;
		public ItemPanel(Context context, ItemFiltered item, int position)
		{
			super(context);
			this.item = item;
			this.position = position;
		}
	}

	
	/**
	 * Rebuilds the full panel from the current fields on every call. Because the EditText is
	 * created anew here, text typed before a search does not appear in the rebuilt box.
	 */
	public void show()
	{
		if (portrait)
			program.setPortrait();
		else
			program.setLandscape();

		// Removes the previous call's tree so repeated calls do not stack copies inside the root.
		main.removeAllViews();
		gridView = new GridView(program.getContext());		
		mainView = new LinearLayout(program.getContext());
		mainView.setFocusable(false);
		gridView.setFocusable(false);
		gridView.setBackgroundColor(background);
		mainView.setBackgroundColor(borderColor);
		gridView.setPadding(margin, margin, margin, margin);

		// Places the panel viewLeft and viewTop pixels from the root's top-left corner, sized
		// viewWide by viewHigh. For example, 90 percent of an 800 px wide screen gives viewWide
		// 720.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWide, viewHigh);
		params.setMargins(viewLeft, viewTop, 0, 0);
		params.gravity = Gravity.TOP;
		mainView.setOrientation(LinearLayout.VERTICAL);
		LinearLayout searchButtonRow = new LinearLayout(program.getContext());
		searchButtonRow.setOrientation(LinearLayout.HORIZONTAL);
		searchButtonRow.setBackgroundColor(borderColor);
		// The ids let the menu row be placed below this row with RelativeLayout.BELOW further
		// down.
		searchButtonRow.setId(1001);
		LinearLayout searchMenuRow = new LinearLayout(program.getContext());
		searchMenuRow.setOrientation(LinearLayout.HORIZONTAL);
		searchMenuRow.setBackgroundColor(borderColor);
		searchMenuRow.setId(1002);
		// Shared by Search and Clear; with viewWide 720 each starts at 120 px wide and weight 1
		// shares out the rest of the row.
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(viewWide/6, LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonParams.gravity=Gravity.CENTER;
		buttonParams.weight=1;
		buttonParams.setMargins(0, 0, margin, 0);
		LinearLayout.LayoutParams buttonParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonParams2.gravity=Gravity.CENTER;
		buttonParams2.weight=1;
		buttonParams2.setMargins(0, 0, (int)(margin*1.5), 0);
		
		searchText = new EditText(program.getContext());
		LinearLayout.LayoutParams searchTextParams = new LinearLayout.LayoutParams(viewWide/3, LinearLayout.LayoutParams.WRAP_CONTENT);
		searchTextParams.gravity=Gravity.CENTER;
		searchTextParams.weight=1;
		searchTextParams.setMargins(0, 0, margin, 0);
		searchText.setId(7001);
		searchText.setBackgroundColor(Color.rgb(255, 168, 0));
		searchText.setInputType(InputType.TYPE_CLASS_TEXT);
		searchText.setTextColor(Color.BLACK);
		searchText.setTextSize(fontSize);
		searchText.setTypeface(typeface);
		searchText.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		// The hint appears only in the no-results state that the help panel describes.
		if (itemsList == null)
			searchText.setHint("Enter an Item name or number");
		
		// Final copy captured by the Search listener below.
		final EditText searchText2=searchText;
		Button searchButton = new Button(program.getContext());
		searchButton.setText(program.getLiteral("Search"));
		searchButton.setTextColor(buttonTextColor);
		searchButton.setTextSize(fontSize);
		searchButton.setTypeface(typeface);
		searchButton.setId(7002);
		searchButton.setBackgroundResource(R.drawable.lightbutton);
		searchButton.setPadding(0, 0, 0, 0);
		searchButton.setOnClickListener(new OnClickListener()
		{       
		   
		    @Override
		    public void onClick(View arg0) 
		    {
		    	// A blank box is passed as an empty string; the help text tells the user that a
		    	// blank search lists every item.
		    	String searchItem=searchText2.getText().toString();
		    	program.getFilteredItems(searchItem);
		    }
		});
		Button clearButton = new Button(program.getContext());
		clearButton.setText(program.getLiteral("Clear"));
		clearButton.setTextColor(buttonTextColor);
		clearButton.setTextSize(fontSize);
		clearButton.setTypeface(typeface);
		clearButton.setId(7000);
		clearButton.setBackgroundResource(R.drawable.lightbutton);
		clearButton.setPadding(0, 0, 0, 0);
		// Empties the box, drops the results and rebuilds, so the help panel returns and the
		// keyboard is shown again.
		clearButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				searchText.setText("");
				itemsList = null;
				show();
			}
		});
		attachButton = new Button(program.getContext());
		attachButton.setText(program.getLiteral("Attach to Transaction"));
		attachButton.setTextColor(buttonTextColor);
		attachButton.setTextSize(fontSize);
		attachButton.setTypeface(typeface);
		attachButton.setId(7009);
		// Drawables are looked up by name at run time because the package may not contain them.
		// getIdentifier returns 0 for a missing name, and then the "number" drawable is used
		// instead.
		int uu=0, dd=0, bb=0;
		
		uu = program.getActivity().getResources().getIdentifier("greenup", "drawable", program.getActivity().getPackageName());
		if (uu <= 0)
			uu = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
		dd = program.getActivity().getResources().getIdentifier("greendown", "drawable", program.getActivity().getPackageName());
		if (dd <= 0)
			dd = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
		bb = program.getActivity().getResources().getIdentifier("numberdown", "drawable", program.getActivity().getPackageName());
		if (bb <= 0)
			bb = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
	
		// StateListDrawable uses the first entry whose states match, so order matters. A pressed
		// button shows dd and an enabled one shows uu. A disabled button has no enabled state and
		// is not checkable, so it falls to the -state_checkable entry and shows bb.
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] {
		    android.R.attr.state_pressed
		}, program.getActivity().getResources().getDrawable(dd));
		states.addState(new int[] {
		    android.R.attr.state_focused
		}, program.getActivity().getResources().getDrawable(uu));
		states.addState(new int[] {
		    android.R.attr.state_enabled
		}, program.getActivity().getResources().getDrawable(uu));
		states.addState(new int[] {
		    -android.R.attr.state_checkable
		}, program.getActivity().getResources().getDrawable(bb));
		states.addState(new int[] { }, program.getActivity().getResources().getDrawable(uu));
		
		attachButton.setBackgroundDrawable(states);
		attachButton.setPadding(0, 0, 0, 0);
		// Stays disabled until ItemsAdapter.setBackgroundColor draws a selected row and enables
		// it.
		attachButton.setEnabled(false);
		attachButton.requestFocus();
		attachButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				setItem();
			}
		});
		
		searchButtonRow.addView(searchText, searchTextParams);
		searchButtonRow.addView(searchButton, buttonParams);

		searchMenuRow.addView(clearButton, buttonParams);
		searchMenuRow.addView(attachButton, buttonParams2);
		final RelativeLayout buttonPanel = new RelativeLayout(program.getContext());
		// Each button row is two units high, for example 72 px when row is 36.
		RelativeLayout.LayoutParams searchButtonRowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, row*2);
		searchButtonRowParams.addRule(RelativeLayout.ALIGN_LEFT);
		searchButtonRowParams.addRule(RelativeLayout.ALIGN_TOP);
		searchButtonRowParams.setMargins(0, 0, margin/2, 0);
		RelativeLayout.LayoutParams searchMenuRowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, row*2);
		searchMenuRowParams.addRule(RelativeLayout.ALIGN_LEFT);
		searchMenuRowParams.addRule(RelativeLayout.BELOW, searchButtonRow.getId());
		searchMenuRowParams.setMargins(0, 0, margin/2, 0);
		buttonPanel.addView(searchButtonRow, searchButtonRowParams);
		buttonPanel.addView(searchMenuRow, searchMenuRowParams);

		// Grid height is the panel height less six rows and four margins. With viewHigh 1000, row
		// 36 and margin 10 it is 1000 - 216 - 40 = 744 px.
		LinearLayout.LayoutParams gridViewParams = new LinearLayout.LayoutParams(viewWide, viewHigh-(row*6) - (margin*4));
		gridViewParams.gravity=Gravity.BOTTOM;
		gridViewParams.weight=1;
		
			// Add header bar
			LinearLayout headerBar = new LinearLayout(program.getContext());
			// Header columns use the same width fractions as ItemsAdapter.getView (.3, .36 or .56,
			// .18, .12), so titles line up with row values.
			headerBar.setOrientation(LinearLayout.HORIZONTAL);
			headerBar.setLayoutParams(new GridView.LayoutParams(viewWide,  LinearLayout.LayoutParams.WRAP_CONTENT));
			headerBar.setBackgroundColor(borderColor);
			headerBar.setPadding(margin,margin/2,margin/2,margin/2);
			headerBar.setFocusable(false);
			TextView itemIdHeaderText = new TextView(program.getContext());
			LinearLayout.LayoutParams itemIdParams = new LinearLayout.LayoutParams((int)Math.round(viewWide*.3), LinearLayout.LayoutParams.WRAP_CONTENT);
			itemIdHeaderText.setText(program.getLiteral("Item Id"));
			itemIdHeaderText.setTextSize(fontSize);
			itemIdHeaderText.setTextColor(textColor);
			itemIdHeaderText.setTypeface(typeface);
			headerBar.addView(itemIdHeaderText, itemIdParams);
	
			float miLabel = .36f;
			if (showOnHand == false)
				miLabel = .56f;
			TextView descHeaderText = new TextView(program.getContext());
			LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams((int)Math.round(viewWide*miLabel), LinearLayout.LayoutParams.WRAP_CONTENT);
			descHeaderText.setText(program.getLiteral("Description"));
			descHeaderText.setTextSize(fontSize);
			descHeaderText.setTextColor(textColor);
			descHeaderText.setTypeface(typeface);
			headerBar.addView(descHeaderText, descParams);
			
			if (showOnHand)
			{
				TextView onHandHeaderText = new TextView(program.getContext());
				LinearLayout.LayoutParams onHandParams = new LinearLayout.LayoutParams((int)Math.round(viewWide*.18), LinearLayout.LayoutParams.WRAP_CONTENT);
				onHandHeaderText.setText(program.getLiteral("Qty On Hand"));
				onHandHeaderText.setTextColor(textColor);
				onHandHeaderText.setTextSize(fontSize);
				onHandHeaderText.setTypeface(typeface);
				onHandHeaderText.setGravity(Gravity.RIGHT);
				headerBar.addView(onHandHeaderText, onHandParams);
			}
			
			TextView priceHeaderText = new TextView(program.getContext());
			LinearLayout.LayoutParams priceParams = new LinearLayout.LayoutParams((int)Math.round(viewWide*.12), LinearLayout.LayoutParams.WRAP_CONTENT);
			priceHeaderText.setText(program.getLiteral("Price"));
			priceHeaderText.setTextColor(textColor);
			priceHeaderText.setTextSize(fontSize);
			priceHeaderText.setTypeface(typeface);
			priceHeaderText.setGravity(Gravity.RIGHT);
			headerBar.addView(priceHeaderText, priceParams);
	
		LinearLayout.LayoutParams headerBarParams = new LinearLayout.LayoutParams(viewWide, row);
		headerBarParams.gravity=Gravity.BOTTOM;
		headerBarParams.weight=1;
		mainView.addView(headerBar, headerBarParams);
		// With no results, a help panel takes the grid's place at the same height.
		if (itemsList == null)
		{
			LinearLayout.LayoutParams hlp = new LinearLayout.LayoutParams(viewWide, viewHigh-(row*6) - (margin*4));
			hlp.gravity=Gravity.BOTTOM;
			hlp.weight=1;
			LinearLayout helpPanel = new LinearLayout(program.getContext());
			helpPanel.setBackgroundColor(background);
			helpPanel.setOrientation(LinearLayout.VERTICAL);
			
			TextView findItemTitle = new TextView(program.getContext());
			findItemTitle.setText(new SpannableString(program.getLiteral("Find Item")));
			findItemTitle.setTypeface(bold);
			findItemTitle.setTextSize(fontSize);
			LinearLayout.LayoutParams findItemTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			findItemTitleParams.setMargins(row, row/2, 0, 0);
			findItemTitleParams.weight=1;
			TextView findItemText = new TextView(program.getContext());
			findItemText.setText(program.getLiteral("Enter an Item name or number into the orange box below"));
			findItemText.setTypeface(typeface);
			findItemText.setTextSize(fontSize);
			LinearLayout.LayoutParams findItemTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			findItemTextParams.setMargins(row, 0, 0, 0);
			findItemTextParams.weight=1;
			TextView pressSearchText = new TextView(program.getContext());
			pressSearchText.setText(program.getLiteral("Press the Search button"));
			pressSearchText.setTypeface(typeface);
			pressSearchText.setTextSize(fontSize);
			LinearLayout.LayoutParams pressSearchParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			pressSearchParams.setMargins(row, 0, 0, 0);
			pressSearchParams.weight=1;
			TextView browseAllTitle = new TextView(program.getContext());
			browseAllTitle.setText(new SpannableString(program.getLiteral("Browse All Items")));
			browseAllTitle.setTypeface(bold);
			browseAllTitle.setTextSize(fontSize);
			TextView browseAllText = new TextView(program.getContext());
			browseAllText.setText(program.getLiteral("Leave the orange block blank and press the search button. This may take a long time if there are a large number of items"));
			browseAllText.setTypeface(typeface);
			browseAllText.setTextSize(fontSize);
			LinearLayout.LayoutParams msg = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			msg.setMargins(row, 0, 0, margin);
			mainView.addView(helpPanel, hlp);
		}
		else
		{
			// A single fixed column, so each ItemPanel fills one full-width line.
			mainView.addView(gridView, gridViewParams);
	
			gridView.setColumnWidth(125);
			gridView.setStretchMode(GridView.NO_STRETCH);
			gridView.setNumColumns(1);
			gridView.setHorizontalSpacing(5);
			gridView.setVerticalSpacing(2);
			gridView.setFocusable(false);

			try
			{
				gridViewAdapter = new ItemsAdapter(program.getContext(), itemsList);
				gridView.setAdapter(gridViewAdapter);
			}
			catch (Exception ex)
			{
				String errorMsg = ex.getMessage();
			}
		}
		
		// The button panel is five units high with weight 2, and it is added last so it sits below
		// the header and list.
		LinearLayout.LayoutParams panelParams = new LinearLayout.LayoutParams(viewWide, row*5); 
		panelParams.weight=2;
		panelParams.gravity=Gravity.TOP;
		panelParams.setMargins(margin, margin, margin, margin);
		LinearLayout bottomSpace = new LinearLayout(program.getContext());
		bottomSpace.setBackgroundColor(borderColor);
		LinearLayout.LayoutParams p3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)Math.round(viewHigh*.6)-(row/2));
		p3.weight=1;
		buttonPanel.setBackgroundColor(borderColor);
		mainView.addView(buttonPanel, panelParams);

		// The root was emptied above, so mainView is its only child after this.
		main.addView(mainView, params);
		main.setVisibility(View.VISIBLE);
		
		// Puts the overlay above the root's siblings in the program's container.
		main.bringToFront();
		mainView.invalidate();
		searchText.requestFocus();
		
		// The keyboard opens for the empty search state and is hidden while results are listed, so
		// it does not cover the rows.
		InputMethodManager imm = (InputMethodManager)program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (itemsList == null)
			imm.showSoftInput(searchText,InputMethodManager.SHOW_IMPLICIT);
		else
			imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
	}
	
	/**
	 * Marks only the tapped panel as selected, so at most one is selected. Setting the adapter
	 * again scrolls the grid back to the top, so the first visible position is saved first and
	 * restored afterwards. Redrawing the selected row through setBackgroundColor is also what
	 * enables the attach button.
	 */
	void setItemSelected(ItemPanel selectedItem)
	{
		int firstVisible = gridView.getFirstVisiblePosition();
		int count = itemsList.size();
		for (int p=0; p<count; ++p)
		{
			ItemPanel panel=(ItemPanel)itemsList.get(p);
			if (panel == selectedItem)
				panel.selected = true;
			else
				panel.selected = false;
		}
		gridViewAdapter.notifyDataSetChanged();
		gridView.invalidateViews();
		gridView.setAdapter(gridViewAdapter);
		gridView.setSelection(firstVisible);
	}

	/**
	 * Does nothing when there are no results or no row is selected. Otherwise it passes the first
	 * selected item's id to the program.
	 */
	public void setItem()
	{
		if (itemsList == null)
			return;
		int count = itemsList.size();
		for (int ii=0; ii<count; ++ii)
		{
			ItemPanel panel = (ItemPanel)itemsList.get(ii);
			if (panel.selected)
			{
				ItemFiltered item = panel.item;
				program.setItem(item.itemId);
				hide();	// Close the dialog after selection
				// Cleared so the next show starts in the help state.
				itemsList = null;
				return;
			}
		}
	}

	/**
	 * Only stores the program; initialize must run before show, since show uses the root it
	 * creates.
	 */
	public ItemSearchScreenSmall(AccuPOSCore program)
	{
		this.program = program;
	}
	
	/**
	 * Missing or empty keys keep the field defaults. Top, Left, Width, Height and FontSize go
	 * through Integer.parseInt, so a non-numeric value throws out of this method. Bad colours fall
	 * back per field; TextColor and ButtonTextColor fall back to blue.
	 */
	public void initialize(Hashtable controls)
	{
		main = new FrameLayout(program.getContext());
		main.setFocusable(false);
		// With a null table the percentages stay 0, so every computed size is 0, and the root is
		// never added to the program because that call sits inside this block.
		if (controls != null)
		{
			String text = (String) controls.get("Top");
			if (text != null && text.length() > 0)
				top = Integer.parseInt(text);
	
			text = (String) controls.get("Left");
			if (text != null && text.length() > 0)
				left = Integer.parseInt(text);
	
			text = (String) controls.get("Width");
			if (text != null && text.length() > 0)
				width = Integer.parseInt(text);
			
			text = (String) controls.get("Height");
			if (text != null && text.length() > 0)
				height = Integer.parseInt(text);
	
			text = (String) controls.get("Orientation");
			if (text != null && text.length() > 0)
			{
				if (text.compareToIgnoreCase("Landscape") == 0)
					portrait=false;
			}
	
			text = (String) controls.get("BackgroundColor");
			if (text != null && text.length() > 0)
			{
				try
				{
					background= Color.parseColor(text);
				}
				catch(Exception ex)
				{
					background=Color.TRANSPARENT;
				}
			}
			text = (String) controls.get("BorderColor");
			if (text != null && text.length() > 0)
			{
				try
				{
					borderColor= Color.parseColor(text);
				}
				catch(Exception ex)
				{
					borderColor=Color.TRANSPARENT;
				}
			}
			text = (String) controls.get("StripeColor");
			if (text != null && text.length() > 0)
			{
				try
				{
					stripeColor= Color.parseColor(text);
				}
				catch(Exception ex)
				{
					stripeColor=Color.TRANSPARENT;
				}
			}
			text = (String) controls.get("SelectedColor");
			if (text != null && text.length() > 0)
			{
				try
				{
					selectedColor= Color.parseColor(text);
				}
				catch(Exception ex)
				{
					selectedColor=Color.BLUE;
				}
			}
			
			text = (String) controls.get("TextColor");
			if (text != null && text.length() > 0)
			{
				try
				{
					textColor= Color.parseColor(text);
				}
				catch(Exception ex)
				{
					textColor=Color.BLUE;
				}
			}
			text = (String) controls.get("ButtonColor");
			if (text != null && text.length() > 0)
			{
				try
				{
					buttonColor= Color.parseColor(text);
				}
				catch(Exception ex)
				{
					buttonColor=Color.TRANSPARENT;
				}
			}
			text = (String) controls.get("ButtonTextColor");
			if (text != null && text.length() > 0)
			{
				try
				{
					buttonTextColor= Color.parseColor(text);
				}
				catch(Exception ex)
				{
					buttonTextColor=Color.BLUE;
				}
			}
			
			text = (String) controls.get("ShowOnHand");
			if (text != null && text.length() > 0)
			{
				try
				{
					// parseBoolean does not throw; anything other than "true" in any case gives
					// false.
					showOnHand= Boolean.parseBoolean(text);
				}
				catch(Exception ex)
				{
					showOnHand=true;
				}
			}
			text = (String) controls.get("ShowAccountingId");
			if (text != null && text.length() > 0)
			{
				try
				{
					showAccountingId= Boolean.parseBoolean(text);
				}
				catch(Exception ex)
				{
					showAccountingId=false;
				}
			}		
			program.addView(main, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			text = (String) controls.get("FontName");
			String fontName=null;
			if (text != null && text.length() > 0)
				fontName = text.replaceAll("_", " ");
			else
				fontName = "android:arial";
	
			String fontStyleString = (String) controls.get("FontStyle");
			text = (String) controls.get("FontSize");
			if (text != null && text.length() > 0)
				fontSize = Integer.parseInt(text);
	
			if (fontStyleString == null)
				fontStyleString = "Plain";
			int fontStyle=0;
			// Names are compared without case; any other value leaves style 0, which is
			// Typeface.NORMAL.
			if (fontStyleString.compareToIgnoreCase("BOLD") == 0)
				fontStyle=Typeface.BOLD;
			if (fontStyleString.compareToIgnoreCase("ITALIC") == 0)
				fontStyle= Typeface.ITALIC;
			if (fontStyleString.compareToIgnoreCase("BOLDITALIC") == 0)
				fontStyle= Typeface.BOLD_ITALIC;
	
			if (fontName.toLowerCase().contains("android:") == true)	// Font is internal to phone tablet. Example android:arial
			{
				fontName = fontName.substring(8);		// fontName is now simply the typeface (arial, times, etc)
				// The bold variant is made from the same family for the help titles.
				typeface = Typeface.create(fontName, fontStyle);
				bold = Typeface.create(fontName, Typeface.BOLD);
			}
			else
			{
				// Asset fonts are loaded as the lower-cased name plus .ttf. If loading fails a
				// toast is shown and typeface stays unchanged, and bold is not set.
				fontName = fontName + ".ttf";
				try
				{
					typeface = Typeface.createFromAsset(program.getAssets(), fontName.toLowerCase());
				}
				catch (Exception ex)
				{
					Toast.makeText(program.getContext(), "Font " + fontName + " doesn't exist for this app", Toast.LENGTH_LONG).show();
				}
			}
		}
		Point screenSize;
			
		screenSize=program.getDeviceScreenSize(portrait,true);
		
		int screenWide = screenSize.x;
		int screenHigh = screenSize.y;
	
		// The division is on ints, so the fraction is dropped before Math.round sees it: 90
		// percent of 805 gives 724, not 724.5.
		viewWide = Math.round((width * screenWide)/100);
		viewHigh = Math.round((height * screenHigh)/100);
		viewTop = Math.round((screenHigh * top)/100);
		viewLeft = Math.round((screenWide * left)/100);
		// For example, viewWide 720 gives a 36 px row unit.
		row = viewWide/20;
		margin = 10;
		// Stays hidden until show or setItems displays it.
		main.setVisibility(View.INVISIBLE);
	}
	
    /**
     * Serves the ItemPanels built by setItems as grid rows; getItem and getItemId return fixed
     * placeholder values instead of looking anything up.
     */
    public class ItemsAdapter extends BaseAdapter
    {
        private Context context;
        private Vector items;

        public ItemsAdapter(Context c, Vector itemList) 
        {
            context = c;
            items = itemList;
        }
        
        public int getCount() 
        {
        	if (items == null)
        		return 0;
        	return items.size();
        }
        
        public Object getItem(int position) {return null;}
        
        public long getItemId(int position) { return 0; }

        /**
         * Acts only on exact ItemPanel instances, not on subclasses.
         */
        public void itemSelected(View view)
        {
        	if (view.getClass() == ItemPanel.class)
        	{
        		setItem();
        	}
        }

        /**
         * Even positions use background and odd ones stripeColor, so position 3 gets the stripe. A
         * selected row uses selectedColor instead and, as a side effect, enables the attach
         * button.
         */
        public void setBackgroundColor(ItemPanel panel, int position)
        {
        	if (position%2 == 0)
        		panel.setBackgroundColor(background);
        	else
        		panel.setBackgroundColor(stripeColor);
        	if (panel.selected == true)
        	{
        		panel.setBackgroundColor(selectedColor);
        		if (attachButton != null)
        			attachButton.setEnabled(true);
        	}
        	panel.setFocusable(false);
        }
        
        /**
         * If the recycled view already belongs to this position, only its colour is refreshed.
         * Otherwise the panel stored for the position is used in place of the recycled view, and
         * its children are rebuilt.
         */
        public View getView(int position, View convertView, ViewGroup parent)
        {
        	ItemPanel panel = null;
        	
        	if (convertView != null)
        	{
        		panel = (ItemPanel)convertView;
        		if (panel.position == position)
        		{
        			setBackgroundColor(panel, position);
        			return panel;
        		}
        		else
        		{
        			panel = (ItemPanel)items.get(position);
        		}
        	}
        	else
        	{
        		panel = (ItemPanel)items.get(position);
       }
        	// Clears earlier children so a panel shown again does not collect duplicate text
        	// views.
        	panel.removeAllViews();
			setBackgroundColor(panel, position);
			panel.setFocusable(false);
			TextView itemText = new TextView(context);
			LinearLayout.LayoutParams iLP = new LinearLayout.LayoutParams((int)Math.round(viewWide*.3), LinearLayout.LayoutParams.WRAP_CONTENT);
			itemText.setText(panel.item.itemId);
			itemText.setTextSize(fontSize);
			itemText.setTextColor(textColor);
			itemText.setTypeface(typeface);
			panel.addView(itemText, iLP);
	
			float miLabel = .36f;
			if (showOnHand == false)
				miLabel = .56f;
			TextView shortDescText = new TextView(context);
			LinearLayout.LayoutParams shdLP = new LinearLayout.LayoutParams((int)Math.round(viewWide*miLabel), LinearLayout.LayoutParams.WRAP_CONTENT);
			shortDescText.setText(panel.item.description);
			shortDescText.setTextSize(fontSize);
			shortDescText.setTextColor(textColor);
			shortDescText.setTypeface(typeface);
			panel.addView(shortDescText, shdLP);
			
			LinearLayout.LayoutParams onHandParams = new LinearLayout.LayoutParams((int)Math.round(viewWide*.18), LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams priceParams = new LinearLayout.LayoutParams((int)Math.round(viewWide*.12), LinearLayout.LayoutParams.WRAP_CONTENT);
			// Two decimals with a minus sign for negatives: 12.5 shows as "12.50" and -3 as
			// "-3.00".
			java.text.DecimalFormat fc4 = new java.text.DecimalFormat("####0.00;-####0.00");
			if (showOnHand)
			{
				TextView onHandText = new TextView(context);
				onHandText.setText(fc4.format(panel.item.onHand));
				onHandText.setTextColor(textColor);
				onHandText.setTextSize(fontSize);
				onHandText.setTypeface(typeface);
				onHandText.setGravity(Gravity.RIGHT);
				panel.addView(onHandText, onHandParams);
			}
			TextView priceText = new TextView(context);
			priceText.setText(fc4.format(panel.item.price));
			priceText.setTextColor(textColor);
			priceText.setTextSize(fontSize);
			priceText.setTypeface(typeface);
			priceText.setGravity(Gravity.RIGHT);
			panel.addView(priceText, priceParams);
	
			return panel;
        }
    }

	
}
