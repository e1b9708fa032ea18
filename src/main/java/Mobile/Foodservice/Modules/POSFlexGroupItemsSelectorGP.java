/*
 * Builds and runs a full-screen picker in which the user chooses flex group detail items for an
 * order line. initialize must run first: it turns percentage geometry into pixels and creates the
 * root views, fonts and drawables. setFlexGroupDetailItems then makes one toggle button per
 * detail, preselecting the one that matches the given line item. showScreen lays these buttons out
 * in wrapping rows, with a separator at each subgroup change, and adds a bar of cancel, done and
 * (in landscape) back buttons. Clicks flow through keyClicked, which keeps at most one selection
 * per subgroup, and then doneClicked or cancelClicked, which update the order through the program
 * object.
 */
package Mobile.Foodservice.Modules;

import Mobile.Android.AccuPOSCore;

import QuasaLix.FlexGroupDetail;
import QuasaLix.Font;
import QuasaLix.LineItem;
import QuasaLix.Order;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

import mobile.pos.AccuPOS;

/**
 * Holds the view tree and selection state between calls; every view method here dereferences main,
 * so initialize must have run with a non-null table first.
 */
public class POSFlexGroupItemsSelectorGP implements POSFlexGroupItemsSelectorBase
{
    AccuPOS program;
    ScrollView buttonsScroll = null;
	RelativeLayout buttonsView = null;
	LinearLayout mainPanel = null;
    FrameLayout main = null;
	LinearLayout doneView = null;
    /**
     * Detail list last passed to setFlexGroupDetailItems, in the same order as buttonList.
     */
    Vector flexGroupDetailItems = null;
    /**
     * FlexItemButton per detail, index-aligned with flexGroupDetailItems; replaced by a new Vector
     * on each setFlexGroupDetailItems call.
     */
    Vector buttonList = null;

    /**
     * Percentages of the device screen read from the "Top", "Left", "Width" and "Height" entries
     * in initialize; they stay 0 when an entry is absent or empty.
     */
    int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;
    /**
     * Pixel geometry derived from the percentages above; showScreen sizes and places the panel
     * from these values.
     */
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;

    /**
     * Becomes false only when the "Orientation" entry equals "Landscape" (any case); show and
     * showScreen use it to set the program's orientation.
     */
    boolean portrait = true;

	int	   fontSmallSize = 8;
	int	   buttonWide = 0;
	int	   buttonHigh = 0;
	int	   doneButtonHigh = 0;

    /**
     * Colour read from the payments tab at the start of showScreen; initialize gives doneView
     * whatever value this holds when it runs.
     */
    int background = 0;
	int buttonsScrollPosition = 0;

	String formatString = "";
	DecimalFormat decimal = null;
	
	Font regularFont = null;
	Font boldFont = null;

	Drawable backDrawable = null;
	Drawable backDownDrawable = null;
	Drawable cancelDrawable = null;
	Drawable doneButtonCheckDrawable = null;

	Drawable lineDrawable = null;
	
	boolean hideView = false;

    /**
     * Identity of the detail already chosen for the line; the id stays empty and the line stays
     * null when no line item was given.
     */
    String previouslySelectedItemId = "";
    LineItem previouslySelectedLineItem = null;

    public POSFlexGroupItemsSelectorGP(AccuPOS program)
    {
        this.program = program;
    }

	public void setFlexGroupDetailItems(Vector flexGroupDetailItems, LineItem lineItem)
	{
		// Reset before reading lineItem so a call with null does not keep a selection from an
		// earlier call.
		previouslySelectedItemId = "";
		previouslySelectedLineItem = null;
		
		if (lineItem != null)
		{
			previouslySelectedItemId = lineItem.itemId;
			previouslySelectedLineItem = lineItem;
		}
		
    	// Clear the existing buttons!
        if(buttonList != null && buttonList.size() > 0)
        {
            // Detaches each old button's background and empties its slot before the list is
            // replaced.
            for (int i = 0; i < buttonList.size(); i++)
            {
            	FlexItemButton button = (FlexItemButton) buttonList.get(i);
            	if (button != null)
            	{
                    button.getBackground();
                    button.setBackground(null);
                    buttonList.set(i, null);
                }
            }
        }

        // A fresh list is always created, so a null detail list leaves an empty list rather than
        // the old buttons.
        buttonList = new Vector();

		this.flexGroupDetailItems = flexGroupDetailItems;

        int detailListCount = 0;
        if(flexGroupDetailItems != null)
        {
    	    detailListCount = flexGroupDetailItems.size();
        }

        // One button per detail in list order; the id match ignores case, so that detail's button
        // starts out selected.
        for (int detailList = 0; detailList < detailListCount; detailList++)
        {
            FlexGroupDetail detail = (FlexGroupDetail) flexGroupDetailItems.get(detailList);
            FlexItemButton button = new FlexItemButton(this.program);
            button.flexGroupItem = detail;
            // Test for the previous selected item and select when found.
            if (detail.detailItemId.compareToIgnoreCase(previouslySelectedItemId) == 0)
            {
            	button.setSelected(true);
            }
            this.buttonList.add(button);
        }
    }//end setFlexGroupDetailItems
    
    /**
     * Reads the state before clearing the subgroup, then inverts it. Clicking an unselected button
     * leaves it the only selection in its subgroup. Clicking a selected one leaves its subgroup
     * with nothing selected.
     */
    public void keyClicked(View view)
    {
    	FlexItemButton button = (FlexItemButton) view;
    	boolean selected = button.isSelected();
    	// Clear other items in the same subgroup.
    	clearSubGroupSelected(button, button.flexGroupItem.subGroup);
    	// select/deselect the clicked button
    	button.setSelected(!selected);
    }

    // Clear the state of items that are in the same subgroup.
    public void clearSubGroupSelected(FlexItemButton button, int subGroup)
    {
    	// Skips null slots and the clicked button itself, so the clicked button keeps its state
    	// for keyClicked to invert.
    	int count = buttonList.size();
		for(int i = 0; i < count; ++i)
		{
			FlexItemButton forButton = (FlexItemButton)buttonList.get(i);
			if ((forButton != null) && (button != forButton))
			{
				if (forButton.flexGroupItem.subGroup == subGroup)
				{
					if (forButton.isSelected())
					{
						forButton.setSelected(false);
					}
				}
			}
		}
    }
    
    /**
     * Runs once for each selected button, so a selection in each of several subgroups produces
     * several program calls. A new detail id removes the previous line, when there is one, before
     * adding the new item. The same id only fetches choices again. The flag is cleared even when
     * nothing is selected.
     */
    public void doneClicked()
    {
    	int buttons = buttonList.size();
    	for (int i = 0; i < buttons; i++)
    	{
    		FlexItemButton button = (FlexItemButton) buttonList.get(i);
			if (button != null)
			{
				if (button.isSelected())
				{
					// If the selected button is different than previous, then remove the previous selected.
					if (button.flexGroupItem.detailItemId.compareToIgnoreCase(previouslySelectedItemId) != 0)
					{
						if (previouslySelectedLineItem != null)
						{
							program.setRemoveFlexGroupDetail(previouslySelectedLineItem);
						}
						program.setItem(button.flexGroupItem.detailItemId);
					}
					// The selected detail choice was the same, so just go get the choices again.
					else
					{
						program.getChoices(previouslySelectedItemId);
					}
				}
			}
		}
        program.setGettingFlexGroupDetails(false);
    }//end doneClicked

    public void cancelClicked()
    {
    	// Hiding is posted with a delay, so the order changes below happen before the panel
    	// disappears.
    	hide();
    	// Get the current items line id, if non set to -1.
    	int masterLineId = -1;
    	LineItem lineItem = program.getCurrentFlexGroupMasterItemLine();
    	if (lineItem != null)
    	{
    		masterLineId = lineItem.id;
    	}

    	// Stays -1 when there is no current master line or no matching order line, and then
    	// nothing is removed.
    	int id = -1;
    	Order order = program.getCurrentOrder();
    	if (order != null && order.lineItems != null)
    	{
    		// Locate the line and check if it is a master line, if it it use the line id
    		// otherwise use the master's id.
    		int count = order.lineItems.size();
    		for (int i = 0; i < count; i++)
    		{
    			LineItem line = (LineItem) order.lineItems.get(i);
    			if (line.id == masterLineId)
    			{
    				if (line.flexGroupMasterItem != 0)
    				{
    					id = line.flexGroupMasterItem;
    				}
    				else
    				{
    					id = line.id;
    				}
    			}
    		}
    	}

    	// If there is a master id for the line remove all the related lines from the order.
    	if (id > 0)
    	{
    		program.removeFlexGroupLineItems(id);
    	}
    	program.showCurrentMenuPage();
    }//end cancelClicked

    public void backClicked()
    {
		// Steps the program back one flex group level and then clears the details flag, the same
		// final step doneClicked takes.
		program.setCurrentFlexGroupBack();
        program.setGettingFlexGroupDetails(false);
    }
    
    /**
     * Reports false until initialize has created main.
     */
    public boolean isShowing()
    {
    	boolean visible = false;
    	if (main != null)
    	{
    		visible = isVisible(main);
    	}
    	return visible;
    }
    
    public boolean isVisible(View view)
    {
    	if (view == null)
    	{
    		return false;
    	}
    	// isShown is false when this view or any ancestor is not visible.
    	if (!view.isShown())
    	{
    		return false;
    	}
    	// Visible only if the view's on-screen rectangle overlaps the full display area; intersect
    	// also rewrites actualPosition.
    	final Rect actualPosition = new Rect();
    	view.getGlobalVisibleRect(actualPosition);
    	int wide = Resources.getSystem().getDisplayMetrics().widthPixels;
    	int high = Resources.getSystem().getDisplayMetrics().heightPixels;
    	final Rect screen = new Rect(0, 0, wide, high);
    	return actualPosition.intersect(screen);
    }
    
    /**
     * Rebuilds the whole panel from the current buttonList each time it is called, and needs
     * initialize's views, fonts and drawables to exist.
     */
    public void showScreen()
    {
		if (portrait)
		{
			program.setPortrait();
		}
		else
		{
			program.setLandscape();	
		}

		// Old children are removed before rebuilding. buttonsView in particular must leave its old
		// ScrollView, because Android refuses to add a view that still has a parent.
		if (main != null)
		{
			main.removeAllViews();
		}

	    if (mainPanel != null)
    	{
    		mainPanel.removeAllViews();
    	}

		if (doneView != null)
		{
			doneView.removeAllViews();
		}

		if (buttonsScroll != null)
		{
			buttonsScroll.removeAllViews();
		}

		if (buttonsView != null)
		{
			buttonsView.removeAllViews();
		}

	    if (main.getChildCount() > 0)
	    {
	    	main.removeAllViews();
	    }

	    // Turned off so that the keys cannot get to the buttons, we don't want it to be aware of any keys.
	    main.setFocusable(false);

        // Get background color from payments tab
		background = program.getBackgroundColor("PAYMENTS_TAB");

        // Places the panel at the pixel offset viewLeft, viewTop within the full-screen frame.
        FrameLayout.LayoutParams mainLayout = 
			new FrameLayout.LayoutParams(viewWide, viewHigh);

		mainLayout.setMargins(viewLeft, viewTop, 0, 0);
		mainLayout.gravity = Gravity.TOP;

		mainPanel = new LinearLayout(program);
		mainPanel.setOrientation(LinearLayout.VERTICAL);
		mainPanel.setBackgroundColor(background);

		RelativeLayout.LayoutParams textLayout = null;
	
		// textId holds the id of the view the next row, separator or spacer sits below; it starts
		// as the title.
		int textId = 9001;

        TextView textView = new TextView(program.getContext());
    	textView.setTypeface(boldFont.typeface);
    	textView.setTextSize(boldFont.size);
    	textView.setText(program.getLiteral("Select one Item"));
    	textView.setTextColor(Color.BLACK);
    	textView.setGravity(Gravity.CENTER_VERTICAL);
    	textView.setId(textId);
    	// The title is half as tall as the buttonHigh field.
    	textLayout = new RelativeLayout.LayoutParams(viewWide, buttonHigh/2);
    	textLayout.setMargins(5, 8, 0, 8);
    	textView.setLayoutParams(textLayout);
    	buttonsView.addView(textView, textLayout);

		// Subgroup of the previous button, or -1 before the first one.
		int sub = -1;
		
		// Shares the title's starting id and is pre-incremented, so the first separator or button
		// gets 9002 and ids stay unique within buttonsView.
		int buttonId = 9001;

		if (buttonList != null) 
		{
	        RelativeLayout.LayoutParams buttonLayout = null;

			// Width used so far in the current row; starting at the full width forces the first
			// button onto a new row below the title.
			int buttonsRowWide = viewWide;

			// Id of the view the current row of buttons is placed below.
			int rowTopId = 9001;
			
            if (buttonList != null)
            {
				int count = buttonList.size();
				for (int i = 0; i < count; i++) 
				{
					FlexItemButton button = 
						(FlexItemButton)buttonList.get(i);
					// A subgroup change inserts a one-pixel separator below the last placed view
					// and restarts the row. For subgroups 1, 1, 2 the separator comes before the
					// third button.
					if((i != 0) && (sub != -1))
					{
						if(button.flexGroupItem.subGroup != sub)
						{
							buttonsRowWide = 0;
							LinearLayout line = new LinearLayout(program.getContext());
							line.setOrientation(LinearLayout.HORIZONTAL);
							line.setBackground(lineDrawable);
							line.setId(++buttonId);
							RelativeLayout.LayoutParams lineLayout;
							lineLayout = new RelativeLayout.LayoutParams(viewWide, 1);
							lineLayout.setMargins(10, 16, 10, 8);
							lineLayout.addRule(RelativeLayout.BELOW, textId);
							line.setLayoutParams(lineLayout);
							buttonsView.addView(line, lineLayout);
							textId = buttonId;
							rowTopId = textId;
						}
					}
					sub = button.flexGroupItem.subGroup;
					button.added = false;

					button.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							keyClicked(v);
						}
					});
					// Consumes every key event; together with setFocusable(false), buttons react
					// only to touch.
					button.setOnKeyListener(new View.OnKeyListener()
	                {	    
	                    @Override
	                    public boolean onKey(View view, int keyCode, KeyEvent event)                    
	                    {
	                    	return true;
	                    }
	                });
					button.setFocusable(false);
					// Price shown on the image is 0 when the detail has no item id.
					double price = 0D;
					if ((button.flexGroupItem.detailItemId != null)
							&& (!button.flexGroupItem.detailItemId.isEmpty()))
					{
						price = button.flexGroupItem.flexDetailPrice;
					}
				    // A StateListDrawable uses the first state that matches, in the order added.
				    // Pressed and selected therefore both show the darker image, and focused and
				    // default show the normal one.
				    StateListDrawable drawable = new StateListDrawable();
				    Drawable buttonFormatDrawable = 
				    	program.getHandheldChoiceButtonImage(
				    			viewWide, (buttonHigh/4)*3,
				    			button.flexGroupItem.masterItemId+button.flexGroupItem.detailItemId,
				    			button.flexGroupItem.flexDetailDescription, price, false);
				    Drawable downButtonFormatDrawable = 
				    	program.getPressedStateImage(
				    			button.flexGroupItem.masterItemId + button.flexGroupItem.detailItemId + "PRESSED", buttonFormatDrawable, false);
				    drawable.addState(new int[] {android.R.attr.state_pressed}, downButtonFormatDrawable);
				    drawable.addState(new int[] {android.R.attr.state_selected}, downButtonFormatDrawable);
				    drawable.addState(new int[] {android.R.attr.state_focused}, buttonFormatDrawable);
				    drawable.addState(new int[] {}, buttonFormatDrawable);
				    button.setBackgroundDrawable(drawable);

					button.setId(++buttonId);

		    		// These locals hide the fields of the same names. Each button's size comes
		    		// from the image's intrinsic size, while the spacer below still uses the
		    		// buttonHigh field.
		    		int buttonWide = 
						buttonFormatDrawable.getIntrinsicWidth();
		    		
		    		int buttonHigh = 
						buttonFormatDrawable.getIntrinsicHeight();

					buttonLayout = 
						new RelativeLayout.LayoutParams(buttonWide, buttonHigh);

					buttonLayout.setMargins(5, 8, 3, 0);
					
					int additionalFluff = 8;
					
				    if (textId == -1) 
					{
						buttonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					} 
					else 
					{
						// Wraps when the row plus this button plus 8 px exceeds the view width.
						// For example, a 400 px row, a 250 px button and viewWide 600 give 658 >
						// 600, so the button starts a new row at the left, below the last placed
						// view.
						if ((buttonsRowWide + buttonWide + additionalFluff) > viewWide) 
						{
							buttonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
							buttonLayout.addRule(RelativeLayout.BELOW, textId);
							rowTopId = textId;
							buttonsRowWide = 0;
						} 
						else 
						{
							// Otherwise the button stays on the current row. Ids rise by one per
							// view, so buttonId - 1 is the button just placed, and it is only used
							// when the row already has one.
							if (rowTopId > -1) 
							{
								buttonLayout.addRule(RelativeLayout.BELOW, rowTopId);
							}
							
							if (buttonsRowWide > 0) 
							{
								buttonLayout.addRule(RelativeLayout.RIGHT_OF, buttonId - 1);
							}
						}		
					}				
					// The extra 2 px roughly follows the 5 px and 3 px side margins set above.
					buttonsRowWide += buttonWide + 2;
					
					button.setLayoutParams(buttonLayout);
					button.added = true;
					buttonsView.addView(button, buttonLayout);
					// The last button becomes the anchor, so a wrapped row and the spacer go below
					// it.
					textId = button.getId();	
				}//end for(i)
			}//end if
		}

		RelativeLayout.LayoutParams spacerLayout = null;

		// Invisible spacer below the last row of buttons.
		textView = new TextView(program.getContext());
		textView.setText("xxxx");
		textView.setVisibility(View.INVISIBLE);
		textView.setId(buttonId + 1);
		spacerLayout = new RelativeLayout.LayoutParams(viewWide, buttonHigh/4);
		spacerLayout.setMargins(5, 8, 0, 8);
		spacerLayout.addRule(RelativeLayout.BELOW, textId);
		textView.setLayoutParams(spacerLayout);
		buttonsView.addView(textView, spacerLayout);			

        // Bar buttons share the width: halves in portrait (cancel, done) and quarters in landscape
        // (back, cancel, done). This uses the program's orientation flag, not the portrait field.
        int numberOfButtons = 4;

		if (program.isPortrait)
		{
			numberOfButtons = 2;
		}

	    if (program.isPortrait)
	    {
			Button cancelButton = new Button(program.getContext());
			cancelButton.setBackground(cancelDrawable);
			cancelButton.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
			cancelButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					cancelClicked();
				}
			});

		    LinearLayout.LayoutParams cancelLayout =
		    		new LinearLayout.LayoutParams(viewWide/numberOfButtons, doneButtonHigh);
		    cancelLayout.setMargins(0, 0, 0, doneButtonHigh/6);
		    cancelLayout.gravity = Gravity.TOP|Gravity.RIGHT;
		    doneView.addView(cancelButton, cancelLayout);

		    Button doneButton = new Button(program.getContext());
			doneButton.setBackground(doneButtonCheckDrawable);
			doneButton.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
			doneButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					doneClicked();
				}
			});

		    LinearLayout.LayoutParams doneLayout =
		    		new LinearLayout.LayoutParams(viewWide/numberOfButtons, doneButtonHigh);
		    doneLayout.setMargins(0, 0, 0, doneButtonHigh/6);
		    doneLayout.gravity = Gravity.TOP|Gravity.RIGHT;
		    doneView.addView(doneButton, doneLayout);	    
	    }
	    else
	    {
		    Button backButton = new Button(program.getContext());
			// The back image tracks state in order: pressed shows down, focused and enabled show
			// normal, and anything else (such as disabled) falls through to the down image.
			StateListDrawable backButtonDrawable = new StateListDrawable();
			backButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, backDownDrawable);
			backButtonDrawable.addState(new int[] {android.R.attr.state_focused}, backDrawable);
			backButtonDrawable.addState(new int[] {android.R.attr.state_enabled}, backDrawable);
			backButtonDrawable.addState(new int[] {-android.R.attr.state_checkable}, backDownDrawable);
			backButtonDrawable.addState(new int[] {}, backDownDrawable);
			backButton.setBackgroundDrawable(backButtonDrawable);
			backButton.setPadding(0, 0, 0, 0); 
		    backButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					backClicked();
				}
			});
		    LinearLayout.LayoutParams backLayout =
		    		new LinearLayout.LayoutParams(viewWide/numberOfButtons, doneButtonHigh);
		    backLayout.setMargins(0, 0, 0, doneButtonHigh/6);
		    backLayout.gravity = Gravity.TOP|Gravity.RIGHT;
		    doneView.addView(backButton, backLayout);
	        
	        // if we are in subgroup 1, disable the back button
		    if(sub == 1)
		    {
		    	backButton.setEnabled(false);
		    }
	    
			Button cancelButton = new Button(program.getContext());
			cancelButton.setBackground(cancelDrawable);
			cancelButton.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
			cancelButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					cancelClicked();
				}
			});
		    LinearLayout.LayoutParams cancelLayout =
		    		new LinearLayout.LayoutParams(viewWide/numberOfButtons, doneButtonHigh);
		    // The left margin of one quarter width leaves a gap between back and cancel, filling
		    // the four-slot bar.
		    cancelLayout.setMargins(viewWide/numberOfButtons, 0, 0,
		    		doneButtonHigh/6);
		    cancelLayout.gravity = Gravity.TOP|Gravity.RIGHT;
		    doneView.addView(cancelButton, cancelLayout);
	
		    Button doneButton = new Button(program.getContext());
			doneButton.setBackground(doneButtonCheckDrawable);
			doneButton.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
			doneButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					doneClicked();
				}
			});
		    LinearLayout.LayoutParams doneLayout =
		    		new LinearLayout.LayoutParams(viewWide/numberOfButtons, doneButtonHigh);
		    doneLayout.setMargins(0, 0, 0, doneButtonHigh/6);
		    doneLayout.gravity = Gravity.TOP|Gravity.RIGHT;
		    doneView.addView(doneButton, doneLayout);
	    }

		LinearLayout.LayoutParams buttonsScrollLayout =
    		new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
    				LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonsScrollLayout.setMargins(0, 0, 0, 0);

		LinearLayout.LayoutParams buttonsViewLayout =
    		new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
    				LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonsViewLayout.setMargins(0, 0, 0, 0);

		// The scroll area gets the height left over after the bar. With viewHigh 960,
		// doneButtonHigh is 79 and the bar takes 79 + 13, leaving 868 px.
		LinearLayout.LayoutParams lineLayout = 
			new LinearLayout.LayoutParams(viewWide, viewHigh - doneButtonHigh - (doneButtonHigh/6));
	    lineLayout.setMargins(0, 0, 0, 0);

	    LinearLayout.LayoutParams doneLineLayout = 
			new LinearLayout.LayoutParams(viewWide, doneButtonHigh + (doneButtonHigh/6));
	    doneLineLayout.setMargins(0, 0, 0, 0);

		// Horizontal scrolling is turned off, so wrapped rows scroll only vertically.
		buttonsScroll = new ScrollView(program.getContext());
		buttonsScroll.setHorizontalScrollBarEnabled(false);
		buttonsScroll.addView(buttonsView, buttonsViewLayout);

		mainPanel.addView(buttonsScroll, lineLayout);
		mainPanel.addView(doneView, doneLineLayout);
	    main.addView(mainPanel, mainLayout);
	    
        show();
    }//end showScreen
    
    public void bringToFront()
    {
    	main.setVisibility(View.VISIBLE);
    }
    /**
     * Posts the change through main's handler after 200 ms instead of hiding at once.
     */
    public void hide()
    {
    	Runnable action = new Runnable() {
            public void run() {

        		main.setVisibility(FrameLayout.INVISIBLE);
            }
    	};

    	main.postDelayed(action, 200);
    }
    
    /**
     * Orientation is applied at once, while raising and redrawing main is posted 200 ms later.
     */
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

		Runnable action = new Runnable()
		{
		    public void run()
		    {
				main.setVisibility(FrameLayout.VISIBLE);
				main.bringToFront();
				main.invalidate();
            }
    	};

    	main.postDelayed(action, 200);
    }

    public void initialize(Hashtable hashtable)
    {
		String val;
		
		// Integer.parseInt throws NumberFormatException for a non-numeric entry. main, buttonsView
		// and doneView are created only when the table is non-null.
		if(hashtable != null)
		{
		    val = (String) hashtable.get("Top");
		    if(val != null && val.length() > 0)
		        top = Integer.parseInt(val);
		
		    val = (String) hashtable.get("Left");
		    if(val != null && val.length() > 0)
		        left = Integer.parseInt(val);
		
		    val = (String) hashtable.get("Width");
		    if(val != null && val.length() > 0)
		        width = Integer.parseInt(val);
		
		    val = (String) hashtable.get("Height");
		    if(val != null && val.length() > 0)
		        height = Integer.parseInt(val);
		
			main = new FrameLayout(this.program);
			
	    	// The key listener returns false so keys pass through. The empty click listener makes
	    	// the frame clickable, so taps on it are consumed instead of reaching views behind it.
	    	main.setOnKeyListener(new View.OnKeyListener()
			{
		    	@Override
		    	public boolean onKey(View v, int keyCode, KeyEvent event)
	        	{
	            	return false;
	        	}
	    	});
	    	main.setOnClickListener(new View.OnClickListener()
			{
		    	@Override
		    	public void onClick(View v)
	        	{
	        	}
	    	});
			
			buttonsView = new RelativeLayout(this.program);
		    // Turned off so that the keys cannot get to the buttons, we don't want it to be aware of any keys.
	    	buttonsView.setFocusable(false);
	    	buttonsView.setOnKeyListener(new View.OnKeyListener()
	    	{
	    		@Override
		    	public boolean onKey(View v, int keyCode, KeyEvent event)
	        	{
	            	return false;
	        	}
	    	});
	    	buttonsView.setOnClickListener(new View.OnClickListener()
	    	{
		    	@Override
		    	public void onClick(View v)
	        	{
	        	}
	    	});
			
			doneView = new LinearLayout(this.program);
			doneView.setOrientation(LinearLayout.HORIZONTAL);
			doneView.setBackgroundColor(background);
		
		    val = (String) hashtable.get("Orientation");
		    if(val != null && val.compareToIgnoreCase("Landscape") == 0)
		    	portrait = false;
			
		    // The frame covers the whole content area. The visible panel's own size and offset are
		    // set later through mainLayout.
		    this.program.addContentView(this.main,
		    		new android.widget.FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			
			regularFont = this.program.getFont("NORMAL", "HAND_HELD_ORDER_VIEW");
			fontSmallSize = (int)regularFont.size;
	
			boldFont = this.program.getFont("BOLD", "HAND_HELD_ORDER_VIEW");
		}
		
		// Percentages are applied with integer arithmetic, so truncation happens before
		// Math.round. For example, width 50 on a 1080 px screen gives 540.
		Point screen = this.program.getDeviceScreenSize(portrait, false);
	    int screenWide = screen.x;
	    int screenHigh = screen.y;

        viewWide = Math.round((width * screenWide) /100);
        viewHigh = Math.round((height * screenHigh) /100);
        viewTop = Math.round((top * screenHigh) /100);
        viewLeft = Math.round((left * screenWide) /100);
		
        buttonWide = Math.round(viewWide-9);
        buttonHigh = Math.round(viewHigh/8);

        // Bar height is one twelfth of the view height less 9, so a 960 px view gives 951/12 = 79.
        doneButtonHigh = Math.round((viewHigh-9)/12);
		
		// Bar images are a quarter of the view width in landscape and a half in portrait, matching
		// the slot widths showScreen gives them.
		int backButtonWide = viewWide/4;
		
		if (program.isPortrait)
		{
			backButtonWide = (int) (viewWide/2);
		}
		
		backDrawable =
				this.program.getGraphicImage("FLEX_GROUP_BACK_BUTTON", 
				backButtonWide, doneButtonHigh, this.program.getLiteral("Back"));

		backDownDrawable =
				this.program.getPressedStateImage("FLEX_GROUP_BACK_BUTTON_DOWN", backDrawable, true);

		cancelDrawable =
				this.program.getGraphicImage("FS_CHOICES_SELECTOR_CANCEL_BUTTON", 
						backButtonWide, doneButtonHigh, "");
		
		doneButtonCheckDrawable = 
			    this.program.getGraphicImage("FS_CHOICES_SELECTOR_DONE_CHECK_BUTTON", 
			    		backButtonWide, doneButtonHigh, "");
		
		lineDrawable =
				this.program.getGraphicImage("SELECT_FLEX_GROUP_ITEMS_SEPARATOR_LINE", viewWide, 1, "");

		// Currency symbol in front: "$ ####0.00;$ -####0.00"
		formatString = String.format("%s%s%s%s",
				(this.program.getLiteral("$")) + " ", "####0.00;", (this.program.getLiteral("$")) + " ", "-####0.00");
		decimal = new DecimalFormat(formatString);
	    
	    // Hide the views.
        hide();
    }
	
	public void tabActivated(boolean isActive)
	{
		// Activation closes the program's other views before showing this one; deactivation does
		// nothing.
		if (isActive)
		{
			program.closeViews();
			show();
		}
	}

	public void tabClicked()
	{
		// do nothing
	}

    /**
     * Orders buttons by ascending subgroup and returns 0 for equal subgroups or for any argument
     * that is not a FlexItemButton.
     */
    class FlexGroupItemSortOrder implements Comparator
    {
		@Override
	    public int compare(Object arg0, Object arg1)
	    {
	        if(arg0.getClass() != FlexItemButton.class)
	            return 0;
	        if(arg1.getClass() != FlexItemButton.class)
	            return 0;
	
	        boolean gt, lt;
	
	        int result = 0;
		
			FlexItemButton button0 = (FlexItemButton) arg0;
			FlexItemButton button1 = (FlexItemButton) arg1;
	
	        gt = button0.flexGroupItem.subGroup > button1.flexGroupItem.subGroup;
	        lt = button0.flexGroupItem.subGroup < button1.flexGroupItem.subGroup;
	        
	        if(gt)
	            result = 1;
	        else if(lt)
	            result = -1;
	
	        return result;
	    } // end compare
	}

	/**
	 * Horizontal LinearLayout used as a toggle; its selected state drives the StateListDrawable
	 * background set in showScreen.
	 */
	public class FlexItemButton	 extends LinearLayout
	{
		AccuPOSCore program = null;
		FlexGroupDetail flexGroupItem = null;
		
		int width = 1;
		int height = 1;
		
		/**
		 * Set false when layout of this button starts and true once it has been added to
		 * buttonsView.
		 */
		boolean added = false;
	    
	    public FlexItemButton(AccuPOSCore program)
	    {
	    	super(program.getContext());
	    	this.program = program;
			
			setOrientation(LinearLayout.HORIZONTAL);
	    }
	}
}//end POSFlexGroupItemsSelectorGP
