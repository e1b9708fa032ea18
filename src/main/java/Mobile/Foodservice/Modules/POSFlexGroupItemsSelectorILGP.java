/*
 * Builds a full-screen overlay that lists flex group detail choices as image buttons, grouped by
 * subGroup with separator lines, where a click keeps at most one selected button per subGroup
 * before the user confirms, cancels or goes back. initialize reads percentage-based
 * Top/Left/Width/Height strings, creates the root FrameLayout and the reusable containers,
 * converts the percentages to pixels, loads the action button images and hides the overlay.
 * setFlexGroupDetailItems must run before showScreen: it builds one FlexItemButton per detail and
 * preselects those matching the previously chosen item, and showScreen then lays them out in a
 * RelativeLayout inside a ScrollView and adds the action row. Clicks route through keyClicked,
 * doneClicked, cancelClicked and backClicked to the host program object. showScreen and hide
 * dereference main, buttonsView and boldFont, so initialize must have run with non-null properties
 * first.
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

public class POSFlexGroupItemsSelectorILGP implements POSFlexGroupItemsSelectorBase {
	
	//~ Constructor
	public POSFlexGroupItemsSelectorILGP(AccuPOS program) {
		// The host object supplies the context, images, fonts, literals and the order operations
		// used by every handler below.
		this.program = program;
	}

	/**
	 * Orders FlexItemButtons by ascending subGroup; if either object's runtime class is not
	 * exactly FlexItemButton, the pair compares as equal.
	 */
	class FlexGroupItemSortOrder implements Comparator {
		@Override
		public int compare(Object obj1, Object obj2) {
			if (obj1.getClass() == FlexItemButton.class) {
				if (obj2.getClass() == FlexItemButton.class) {
					
					FlexItemButton object1 = (FlexItemButton)obj1;
					FlexItemButton object2 = (FlexItemButton)obj2;

					int gt = 1;
					int lt = -1;

					// For example, subGroups 3 and 5 give -1, 5 and 3 give 1, and equal subGroups
					// give 0.
					int sortOrder =
						(object1.flexGroupItem.subGroup > object2.flexGroupItem.subGroup)
					  ? gt : (object1.flexGroupItem.subGroup < object2.flexGroupItem.subGroup) ? lt : 0;
					
					return sortOrder;
				}
			}

			return 0;
		}
	}
	
	/**
	 * A horizontal LinearLayout used as a selectable button that carries its FlexGroupDetail;
	 * showScreen sets added to true once the button is placed in buttonsView.
	 */
	public class FlexItemButton extends LinearLayout {
		boolean added;
		FlexGroupDetail flexGroupItem = null;
		int width;
		int height;
		AccuPOSCore program;

		public FlexItemButton(AccuPOSCore program) {
			super(program.getContext());
			this.program = program;
			width = 1;
			height = 1;
			added = false;
			setOrientation(HORIZONTAL);
		}
	}	
	ScrollView buttonsScroll = null;
	RelativeLayout buttonsView = null;
	LinearLayout mainPanel = null;
	FrameLayout main = null;
	LinearLayout doneView = null;
	Vector flexGroupDetailItems = null;
	Vector buttonList = null;
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	boolean portrait = true;
	AccuPOS program = null;
	int fontSmallSize = 8; 		//Default values. Will set to correct font size in initialize()
	int buttonWide = 0;
	int buttonHigh = 0;
	int doneButtonHigh = 0;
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
	String previouslySelectedItemId = "";
	LineItem previouslySelectedLineItem = null;
	
	/**
	 * Unlike show, this makes the root visible at once, with no delay, orientation change or
	 * bring-to-front.
	 */
	public void bringToFront() {
		main.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * The selected state is read before the siblings are cleared so the tap toggles: tapping a
	 * selected button deselects it, and tapping an unselected one selects it and deselects the
	 * others in its subGroup. The cast holds because showScreen attaches this handler only to
	 * FlexItemButtons.
	 */
	public void keyClicked(View view)
	{
		FlexItemButton button = (FlexItemButton) view;
		
		boolean wasSelected = button.isSelected();
		
		clearSubGroupSelected(button, button.flexGroupItem.subGroup);
		
		button.setSelected(!wasSelected);
	}
	
	/**
	 * Skips null entries and the button just tapped, so its own state is left for keyClicked to
	 * flip.
	 */
	public void clearSubGroupSelected(FlexItemButton currentSelected, int subGroup)
	{
		for (int counter = 0, max = buttonList.size(); counter < max; counter++)
		{
			FlexItemButton button = (FlexItemButton) buttonList.get(counter);
			
			if (button != null && currentSelected != button && button.flexGroupItem.subGroup == subGroup && button.isSelected())
			{
				button.setSelected(false);
			}
				
		}
	}
	
	/**
	 * Each selected button is handled in list order, which can be one per subGroup. A detail whose
	 * id differs case-insensitively from the previous one removes the previous line's flex detail,
	 * if any, and adds the new item. A matching id instead reopens the choices for the previous
	 * item. The getting-details flag is cleared in every case.
	 */
	@Override
	public void doneClicked()
	{
		for (int counter = 0, max = buttonList.size(); counter < max; counter++)
		{
			FlexItemButton button = (FlexItemButton) buttonList.get(counter);
			
			if (button != null && button.isSelected())
			{
				if (button.flexGroupItem.detailItemId.compareToIgnoreCase(previouslySelectedItemId) != 0)
				{
					if (previouslySelectedLineItem != null)
					{
						program.setRemoveFlexGroupDetail(previouslySelectedLineItem);
					}
					
					program.setItem(button.flexGroupItem.detailItemId);
				}
				else
				{
					program.getChoices(previouslySelectedItemId);
				}
			}
		}
		
		program.setGettingFlexGroupDetails(false);
	}
	
	/**
	 * The overlay is hidden first, but hide only takes effect after 200 ms.
	 */
	public void cancelClicked() {
		hide();
		
		int removeLineItemId = -1;
		LineItem masterLine = program.getCurrentFlexGroupMasterItemLine();
		int currentMasterId = -1;
		
		if (masterLine != null)
		{
			currentMasterId = masterLine.id;
		}
		
		Order order = program.getCurrentOrder();
		
		if (order != null && order.lineItems != null)
		{
			for (int i = 0, max = order.lineItems.size(); i < max; i++)
			{
				LineItem item = (LineItem)order.lineItems.get(i);
				
				if (item.id == currentMasterId)
				{
					if (item.flexGroupMasterItem == 0)
					{
						removeLineItemId = item.id;
					}
					else
					{
						removeLineItemId = item.flexGroupMasterItem;
					}
				}
				
			}
		}
		
		// With no master line or no matching order line the id stays -1, so nothing is removed,
		// but the menu page is still shown.
		if (removeLineItemId > 0)
		{
			program.removeFlexGroupLineItems(removeLineItemId);
		}
		
		program.showCurrentMenuPage();
	}
	
	/**
	 * Steps the host back one flex group and clears the getting-details flag, leaving the overlay
	 * for the host to handle.
	 */
	public void backClicked() {
		program.setCurrentFlexGroupBack();
		program.setGettingFlexGroupDetails(false);
	}
	
	/**
	 * Returns false before initialize has created main.
	 */
	@Override
	public boolean isShowing() {
		boolean isShowing = false;
		
		if (main != null) {
			isShowing = isVisible(main);
		}
		
		return isShowing;
	}
	
	/**
	 * isShown requires the view and all its ancestors to be visible and attached. The global
	 * visible rect must then overlap a rectangle the size of the system display metrics. intersect
	 * returns true only for a non-empty overlap.
	 */
	public boolean isVisible(final View view) {
	    
	    if (view == null) {
	        return false;
	    }
	    if (!view.isShown()) {
	        return false;
	    }
	    final Rect actualPosition = new Rect();
	    view.getGlobalVisibleRect(actualPosition);
	    final Rect screen = new Rect(0, 0, Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels);
	    
	    return actualPosition.intersect(screen);
	}
	
	@Override
	public void setFlexGroupDetailItems(Vector subGroups, LineItem lineItem) {
		FlexItemButton button = null;
		// Selection memory is reset on every call, so a null lineItem leaves no previous choice to
		// preselect or compare against.
		previouslySelectedItemId = "";
		previouslySelectedLineItem = null;
		
		if (lineItem != null)
		{
			previouslySelectedItemId = lineItem.itemId;
			previouslySelectedLineItem = lineItem;
		}
		
		// Old buttons lose their background drawables and their list slots are nulled before the
		// list is replaced by a new Vector.
		if (buttonList !=null && buttonList.size() > 0 )
		{
			for (int counter = 0; counter < buttonList.size(); counter++)
			{
				button = (FlexItemButton) buttonList.get(counter);
				
				if (button != null)
				{
					Drawable d = button.getBackground();
					
					button.setBackground(null);
					
					buttonList.set(counter, null);
				}
			}
		}
		
		buttonList = new Vector();
		
		flexGroupDetailItems = subGroups;
		// A null subGroups vector yields an empty button list.
		int count = (flexGroupDetailItems != null)?flexGroupDetailItems.size():0;
		
		for(int i = 0; i < count; i++)
		{
			FlexGroupDetail flexDetail = (FlexGroupDetail) flexGroupDetailItems.get(i);
			
			button = new FlexItemButton(program);
			
			button.flexGroupItem = flexDetail;
			
			// Every detail whose id matches the previous item case-insensitively starts selected,
			// so done can recognise an unchanged choice.
			if (flexDetail.detailItemId.compareToIgnoreCase(previouslySelectedItemId) == 0)
			{
				button.setSelected(true);
			}
			
			buttonList.add(button);
		}
	}
	
	@Override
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
		
		// All containers are emptied so repeated calls rebuild from scratch. Emptying
		// buttonsScroll and mainPanel also detaches the reused buttonsView and doneView from their
		// old parents, since Android refuses to add a view that still has a parent.
		if (main!=null) {
			main.removeAllViews();
		}
		
		if (mainPanel != null) {
			mainPanel.removeAllViews();
		}
		
		if (doneView != null) {
			doneView.removeAllViews();
		}
		
		if (buttonsScroll != null) {
			buttonsScroll.removeAllViews();
		}
		if (buttonsView != null) {
			buttonsView.removeAllViews();
		}
		
		// main is dereferenced without a null check here, so initialize must have created it.
		if (main.getChildCount() > 0)
		{
			main.removeAllViews();
		}
		
		main.setFocusable(false);
		background = program.getBackgroundColor("PAYMENTS_TAB");
		// Pixel sizes and offsets come from the percentages converted in initialize.
		FrameLayout.LayoutParams mainLayoutParams = new FrameLayout.LayoutParams(viewWide, viewHigh);
		
		mainLayoutParams.setMargins(viewLeft, viewTop, 0, 0);
		mainLayoutParams.gravity = Gravity.TOP;
		LinearLayout.LayoutParams panelLayoutParams;
		LinearLayout.LayoutParams buttonLayoutParams;
		mainPanel = new LinearLayout(program);
		mainPanel.setOrientation(LinearLayout.VERTICAL);
		mainPanel.setBackgroundColor(background);
		
	     TextView title = new TextView(program.getContext());
	     title.setTypeface(boldFont.typeface);
	     title.setTextSize(boldFont.size);
	     title.setText(program.getLiteral("Select one Item"));
	     title.setTextColor(Color.BLACK);
	     title.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	     // Id 9001 marks the title, which anchors the first button row. lastItembuttonId always
	     // names the view that the next button is placed beside or below.
	     int lastItembuttonId = 9001;
	     title.setId(lastItembuttonId);
	     
	     
	     RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams( viewWide, (buttonHigh / 2));
	     titleParam.setMargins(5, 8, 0, 8);
	     title.setLayoutParams(titleParam);			    

	     buttonsView.addView(title, titleParam);
	    
	    // currentSubGroup is the view the current row is placed below
	    int currentSubGroup = 9001, width = 0, lastSubGroup = -1;
	    // highest view id handed out so far
	    int lastAssignedId = 9001;
	    
	    
	    
		if (buttonList != null) {
			
			// This width is the local running row width declared above; it shadows the percentage
			// field of the same name.
			width = viewWide;
			
			if (buttonList != null) {
				FlexItemButton button = null;
				
				for (int i = 0, max = buttonList.size(); i < max; i++ ) {
					button = (FlexItemButton) buttonList.get(i);
				   // A divider is added whenever a button's subGroup differs from the one before
				   // it, so a subGroup split across the list gets more than one divider.
				   if (i !=0 && lastSubGroup != -1 && button.flexGroupItem.subGroup != lastSubGroup)
				   {
				     LinearLayout divider = new LinearLayout(program.getContext());
				     divider.setOrientation(LinearLayout.HORIZONTAL);
				     divider.setBackground(lineDrawable);
				     
				     int dividerId = ++lastAssignedId;
				     divider.setId(dividerId);
				     
				     RelativeLayout.LayoutParams dividerParam = new RelativeLayout.LayoutParams( viewWide, 1);
				     dividerParam.setMargins(10, 16, 10, 8);
				     // The divider sits below the last placed view and becomes the anchor for the
				     // next row, whose running width restarts at zero.
				     dividerParam.addRule(RelativeLayout.BELOW, lastItembuttonId);
				     dividerParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

				     divider.setLayoutParams(dividerParam);			    
				     
				     buttonsView.addView(divider, dividerParam);
				     
				     currentSubGroup = dividerId;
				     lastItembuttonId = dividerId;
				     width = 0;
				   }
				   lastSubGroup = button.flexGroupItem.subGroup;

				   button.added = false;
				   
				   button.setOnClickListener(new View.OnClickListener() {
					   @Override
					   public void onClick(View arg0)
					   {
						   keyClicked(arg0);
					   }
				   });
				   // Returning true consumes every key event sent to the item buttons.
				   button.setOnKeyListener(new View.OnKeyListener() {

					   @Override
					   public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
						   return true;
					   }
				   });
				   button.setFocusable(false);
				   
				   // A detail with an empty or null id is shown with a price of zero.
				   double price = 0.00;
				   
				   if (button.flexGroupItem.detailItemId != null && !button.flexGroupItem.detailItemId.isEmpty())
				   {
					   price = button.flexGroupItem.flexDetailPrice;
				   }
				   
				   // Button images are viewWide wide and three quarters of buttonHigh tall, for
				   // example 60 pixels when buttonHigh is 80. They are keyed by master id plus
				   // detail id.
				   Drawable dButton = program.getHandheldChoiceButtonImage(viewWide, (buttonHigh /4)*3, (button.flexGroupItem.masterItemId + button.flexGroupItem.detailItemId), button.flexGroupItem.flexDetailDescription, price, true);
				   
				   // StateListDrawable uses the first state set that matches, so pressed and
				   // selected both show the pressed image, and the empty set is the fallback.
				   StateListDrawable drawables = new StateListDrawable();
				   
				   
				   Drawable pressedState = program.getPressedStateImage(button.flexGroupItem.masterItemId + button.flexGroupItem.detailItemId + "PRESSED", (Drawable)dButton, false);
				   
				   drawables.addState(new int[] {android.R.attr.state_pressed}, (Drawable)pressedState);
				   drawables.addState(new int[] {android.R.attr.state_selected}, (Drawable)pressedState);
				   drawables.addState(new int[] {android.R.attr.state_focused}, (Drawable)dButton);
				   drawables.addState(new int[] {}, (Drawable)dButton);
				   
				   button.setBackgroundDrawable((Drawable)drawables);
				   
				   // Ids rise from 9002 and are shared with the dividers, so every view placed in
				   // buttonsView has a unique id to anchor on.
				   int itembuttonId = ++lastAssignedId;
				   button.setId(itembuttonId);
				   
				   // Layout params take the image's intrinsic size, so the running row width is
				   // measured in image pixels.
				   int imageWidth = dButton.getIntrinsicWidth();
				   int imageHeight = dButton.getIntrinsicHeight();
				   
				   RelativeLayout.LayoutParams buttonParam = new RelativeLayout.LayoutParams( imageWidth, imageHeight);
				   					   
				   buttonParam.setMargins(5, 8, 3, 0);
				   
				   if (lastItembuttonId == -1)
				   {
				     buttonParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				   }
				   else if ((width + imageWidth + 8) > viewWide)
				   {
				     buttonParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				     buttonParam.addRule(RelativeLayout.BELOW, lastItembuttonId);
				     currentSubGroup = lastItembuttonId;
				     width = 0;
				   }
				   else
				   {
				     // Otherwise the button stays in the current row below its anchor. The first
				     // one is right-aligned and later ones go left of the previous button, so rows
				     // fill from right to left.
				     if (currentSubGroup > -1)
				     {
				       buttonParam.addRule(RelativeLayout.BELOW, currentSubGroup);
				     }
				     
				     if (width > 0)
				     {
				       buttonParam.addRule(RelativeLayout.LEFT_OF, lastItembuttonId);
				     }
				     else
				     {
				       buttonParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				     }
				   }
				   
				   // The running width grows by the image width plus 2, which is what the overflow
				   // test above compares against viewWide.
				   width += (imageWidth + 2);
				   
				   button.setLayoutParams(buttonParam);
				   
				   button.added = true;
				   
				   buttonsView.addView(button, buttonParam);
				   
				   lastItembuttonId = itembuttonId;
				 }
			}
		}
	     // An invisible spacer a quarter of buttonHigh tall sits below the last view and pads the
	     // bottom of the scrolled content.
	     TextView emptySpace = new TextView(program.getContext());
	     emptySpace.setText("xxxx");
	     emptySpace.setVisibility(View.INVISIBLE);
	     emptySpace.setId(++lastAssignedId);
	    
	    
	     RelativeLayout.LayoutParams emptyLP = new RelativeLayout.LayoutParams( viewWide, (buttonHigh / 4));
	     emptyLP.setMargins(5, 8, 0, 8);
	     emptyLP.addRule(RelativeLayout.BELOW, lastItembuttonId);
	     emptySpace.setLayoutParams(emptyLP);			    

	     buttonsView.addView(emptySpace, emptyLP);
		
		
		
		
		// The host's isPortrait, not this class's portrait field, chooses between two half-width
		// buttons (cancel, done) and three quarter-width buttons (back, cancel, done).
		if (program.isPortrait)
		{
			Button buttonCancel = new Button(program.getContext());
			buttonCancel.setBackground(cancelDrawable);
			buttonCancel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		
			buttonCancel.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View view) 
				{
					cancelClicked();
				}
			});
		
			panelLayoutParams = new LinearLayout.LayoutParams(viewWide/2, doneButtonHigh);
			panelLayoutParams.setMargins(0, 0, 0, (doneButtonHigh/6));
			panelLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
			doneView.addView(buttonCancel, panelLayoutParams);
			
			Button button = new Button(program.getContext());
			button.setBackground(doneButtonCheckDrawable);
			button.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		
			button.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View view) 
				{
		        	doneClicked();
				}
			});
		
			panelLayoutParams = new LinearLayout.LayoutParams(viewWide/2, doneButtonHigh);
			panelLayoutParams.setMargins(0, 0, 0, (doneButtonHigh/6));
			panelLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
			doneView.addView(button, panelLayoutParams);
			
		}
		else
		{
			Button button = new Button(program.getContext());
			
			// Pressed shows the down image, while focused or enabled shows the normal image. Any
			// other state, such as a disabled back button, falls through to the down image.
			StateListDrawable drawables = new StateListDrawable();
			drawables.addState(new int[] {android.R.attr.state_pressed}, backDownDrawable);
			drawables.addState(new int[] {android.R.attr.state_focused}, backDrawable);
			drawables.addState(new int[] {android.R.attr.state_enabled}, backDrawable);
			drawables.addState(new int[] {-android.R.attr.state_checkable}, backDownDrawable);
			drawables.addState(new int[] {}, backDownDrawable);
			
			button.setBackgroundDrawable(drawables);
			button.setPadding(0, 0, 0, 0);
		
			button.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View view) 
				{
					backClicked();
				}
			});
		
			panelLayoutParams = new LinearLayout.LayoutParams(viewWide/4, doneButtonHigh);
			panelLayoutParams.setMargins(0, 0, 0, (doneButtonHigh/6));
			panelLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
			doneView.addView(button, panelLayoutParams);
			
			// lastSubGroup holds the subGroup of the last laid-out button, or -1 when there are no
			// buttons.
			if (lastSubGroup == 1)
			{
				button.setEnabled(false);
			}
			
			Button buttonCancel = new Button(program.getContext());
			buttonCancel.setBackground(cancelDrawable);
			buttonCancel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		
			buttonCancel.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View view) 
				{
					cancelClicked();
				}
			});
		
			panelLayoutParams = new LinearLayout.LayoutParams(viewWide/4, doneButtonHigh);
			// The quarter-width left margin puts a gap between back and cancel, so the three
			// quarter-width buttons plus the gap fill viewWide.
			panelLayoutParams.setMargins(viewWide/4, 0, 0, (doneButtonHigh/6));
			panelLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
			doneView.addView(buttonCancel, panelLayoutParams);
			
			Button buttonOK = new Button(program.getContext());
			buttonOK.setBackground(doneButtonCheckDrawable);
			buttonOK.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		
			buttonOK.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View view) 
				{
					doneClicked();
				}
			});
		
			panelLayoutParams = new LinearLayout.LayoutParams(viewWide/4, doneButtonHigh);
			panelLayoutParams.setMargins(0, 0, 0, (doneButtonHigh/6));
			panelLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
			doneView.addView(buttonOK, panelLayoutParams);		
		}
		
		buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonLayoutParams.setMargins(0, 0, 0, 0);	
		
		LinearLayout.LayoutParams listBoxLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		listBoxLayoutParams.setMargins(0, 0, 0, 0);	
		
		// The scroll area takes viewHigh less the action row and its bottom margin. For example,
		// viewHigh 600 and doneButtonHigh 49 give a margin of 8, a scroll height of 543 and a row
		// height of 57.
		LinearLayout.LayoutParams listBoxTotalLayoutParams = new LinearLayout.LayoutParams(viewWide, (viewHigh-doneButtonHigh - (doneButtonHigh/6)));
		listBoxTotalLayoutParams.setMargins(0, 0, 0, 0);
		
		LinearLayout.LayoutParams panelTotalLayoutParams = new LinearLayout.LayoutParams(viewWide, (doneButtonHigh + (doneButtonHigh/6)));
		panelTotalLayoutParams.setMargins(0, 0, 0, 0);
		
		buttonsScroll = new ScrollView(program.getContext());
		buttonsScroll.setHorizontalScrollBarEnabled(false);
		
		// buttonsView is reused across calls but wrapped in a new ScrollView each time.
		buttonsScroll.addView(buttonsView, buttonLayoutParams);
		
		mainPanel.addView(buttonsScroll, listBoxTotalLayoutParams);
		mainPanel.addView(doneView, panelTotalLayoutParams);

		main.addView(mainPanel, mainLayoutParams);

		show();
	}
	
	@Override
	public void hide() {
		// Visibility changes only after 200 ms on main's message queue, so isShowing can still
		// report true right after this call.
		main.postDelayed(new Runnable() {
			public void run() {
				main.setVisibility(View.INVISIBLE);
			}
		}, 200);
	}
	
	/**
	 * The host orientation is set at once, while visibility and bring-to-front follow 200 ms
	 * later, matching the delay in hide.
	 */
	public void show() {
		if (portrait)
		{
			program.setPortrait();
		}
		else
		{
			program.setLandscape();
		}
		main.postDelayed(new Runnable() {
			public void run() {
				main.setVisibility(View.VISIBLE);
				main.bringToFront();
				main.invalidate();
			}
		}, 200);
	}
	
	@Override
	public void initialize(Hashtable properties) {
		String key = "";
		
		if (properties != null) {
			key = (String) properties.get("Top");
			
			if (key != null && key.length() > 0) {
				top = Integer.parseInt(key);
			}

			key = (String) properties.get("Left");
			
			if (key != null && key.length() > 0) {
				left = Integer.parseInt(key);
			}

			key = (String) properties.get("Width");
			
			if (key != null && key.length() > 0) {
				width = Integer.parseInt(key);
			}

			key = (String) properties.get("Height");
			
			if (key != null && key.length() > 0) {
				height = Integer.parseInt(key);
			}
			
			main = new FrameLayout(program);
			
			// The key listener returns false, so key events pass on to other handlers. The empty
			// click listener makes the root clickable.
			main.setOnKeyListener(new View.OnKeyListener() 
			{
				public boolean onKey(View view, int keyCode, KeyEvent keyEvent) 
				{
					return false;
				}
			});
			
			main.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View view) 
				{
					
				}
			});
			
			buttonsView = new RelativeLayout(program);
			buttonsView.setFocusable(false);
			
			buttonsView.setOnKeyListener(new View.OnKeyListener() 
			{
				@Override
				public boolean onKey(View arg0, int arg1, KeyEvent arg2)
				{
					return false;
				}
			});
			
			buttonsView.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View arg0)
				{
					
				}
			});

			doneView = new LinearLayout(program);
			doneView.setOrientation(LinearLayout.HORIZONTAL);
			doneView.setBackgroundColor(background);
			
			key = (String) properties.get("Orientation");

			// Any Orientation value other than Landscape (compared case-insensitively) keeps
			// portrait.
			if (key != null && key.compareToIgnoreCase("Landscape") == 0) {
				portrait = false;
			}
			
			// The root is added once to the host's content and is shown or hidden afterwards by
			// visibility changes.
			program.addContentView(main, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

			regularFont = (Font) program.getFont("NORMAL", "HAND_HELD_ORDER_VIEW");
			fontSmallSize = (int) regularFont.size;

			boldFont = (Font) program.getFont("BOLD", "HAND_HELD_ORDER_VIEW");
		}
		
		//Now set dimension
		Point size = program.getDeviceScreenSize(portrait, false);
		int screenWide = size.x;
		int screenHigh = size.y;
		
		// Integer division runs before Math.round, so fractions are dropped. For example, a screen
		// width of 1001 at 33 percent gives 330.
		viewWide = Math.round((screenWide * width) / 100);
		viewHigh = Math.round((screenHigh * height) / 100);
		viewTop = Math.round((screenHigh * top) / 100);
		viewLeft = Math.round((screenWide * left) / 100);
		buttonWide = Math.round(viewWide - 9);
		// For example, viewHigh 600 gives buttonHigh 75 and doneButtonHigh (600 - 9) / 12 = 49.
		buttonHigh = Math.round(viewHigh / 8);
		doneButtonHigh = Math.round((viewHigh - 9) / 12);
		
		// The action images are a quarter of viewWide wide, or half in host portrait mode,
		// matching the button widths used in showScreen.
		int backWidth = ((viewWide/4));
		
		if (program.isPortrait)
		{
			backWidth = (viewWide/2);
		}
		
		Drawable backgroundImage = program.getGraphicImage("FLEX_GROUP_BACK_BUTTON", backWidth, doneButtonHigh, program.getLiteral("Back"));
		backDrawable = backgroundImage;
		backDownDrawable  = program.getPressedStateImage("FLEX_GROUP_BACK_BUTTON_DOWN", (Drawable)backDrawable, true);
		
		cancelDrawable = program.getGraphicImage("FS_CHOICES_SELECTOR_CANCEL_BUTTON", backWidth, doneButtonHigh, "");
		
		doneButtonCheckDrawable = program.getGraphicImage("FS_CHOICES_SELECTOR_DONE_CHECK_BUTTON", backWidth, doneButtonHigh, "");
		
		lineDrawable = program.getGraphicImage("SELECT_FLEX_GROUP_ITEMS_SEPARATOR_LINE", viewWide, 1, "");		
		
		// The pattern has a positive and a negative subpattern, each prefixed with the host's
		// currency literal and a space, and with two fixed decimals.
		formatString = String.format("%s%s%s%s", program.getLiteral("$") + " ", "####0.00;", program.getLiteral("$") + " ", "-####0.00");
		decimal = new DecimalFormat(formatString);

		// The overlay starts hidden until show or showScreen runs.
		hide();
	}

	public void tabActivated(boolean activated) {
		// On activation the host's other views are closed before this overlay is shown.
		if (activated) {
			program.closeViews();
			show();
		}
	}

	public void tabClicked() {
	}
}
