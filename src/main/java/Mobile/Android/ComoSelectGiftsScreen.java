/*
 * Shows a dialog that lists loyalty gifts or benefits as selectable rows and passes the chosen
 * ones to the core program object to redeem them. initialize must run first. It reads position,
 * size, colours and font from a property table, creates the root frame, and turns the percentage
 * sizes into the pixel fields that every later layout step uses. setMember, setItems or
 * setBenefits then wraps each item in a BenefitsPanel, sets a mode flag and calls showScreen,
 * which rebuilds the whole view tree and shows the dialog. Clicking a row toggles its selection
 * through setItemSelected. The redeem button walks the panels, redeems the selected ones and hides
 * the dialog, which clears the list, member and mode flags.
 */
package Mobile.Android;

import QuasaLix.ComoBenefit;
import QuasaLix.ComoClubMember;
import QuasaLix.ComoLoyaltyItem;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The panels in itemsList serve as both the data and the row views of the grid, so a row's
 * selection state lives on the view object itself.
 */
public class ComoSelectGiftsScreen extends Dialog implements ComoSelectGiftsScreenBase {

	AccuPOSCore program;
	ComoClubMember comoMember;
	/**
	 * Holds one BenefitsPanel per source item, in source order. It is null until a setter runs and
	 * null again after hide or a redeem.
	 */
	Vector itemsList = null;

	LinearLayout mainView = null;
	FrameLayout main = null;
 
	Button cancelButton = null;
	Button redeemButton = null;

	BenefitsAdapter gridViewAdapter = null;

	/**
	 * Position and size as percentages of the device screen, read from the Top, Left, Width and
	 * Height properties. initialize converts them to the pixel fields below.
	 */
	int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;

    /**
     * Pixel size and offset of the content area. For example, Width 50 on a 1280-pixel-wide screen
     * gives viewWide 640.
     */
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;

    /**
     * Base row height, set to one tenth of viewHigh in initialize. The header, column title, grid
     * and button row are all sized in multiples of it.
     */
    int row = 0;
    int margin = 10;
    /**
     * Extra pixels added to the window width and height in onCreate, around the content area.
     */
    int border = 20;
    int titleHeight = 0;
    
 	GridView gridView = null;

    /**
     * Set to false only when the Orientation property equals Landscape, ignoring case. It picks
     * the screen size in initialize and the orientation the core switches to before each display.
     */
    public boolean portrait = true;
    int fontSize = 20;
    Typeface typeface = null;
    Typeface bold = null;
    
    int background = 0;
    int textColor = 0xFFFFFFFF;
    int buttonTextColor = 0xFF000000;
    int buttonColor = 0xFF888888;
    int borderColor = 0;
    
    int stripeColor = 0;
    int selectedColor = 0xFF0000FF;
 
    /**
     * setItems sets redeemingGifts and setBenefits sets redeemingBenefits. Gift mode chooses the
     * texts, the points row and the redeem action. Benefit mode makes hide notify the core.
     */
    boolean redeemingGifts = false;
    boolean redeemingBenefits = false;
    
    /**
     * Only stores the core. Nothing is built until initialize and one of the setters run.
     */
    public ComoSelectGiftsScreen(AccuPOSCore program1) {
        super(program1.getContext());
        program = program1;
    }
 
    /**
     * Dialog calls this on the first show(), so initialize must already have filled the view
     * fields. The window is widened by border and heightened by border plus titleHeight; for
     * example, viewWide 640 gives a 660-pixel-wide window.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	DisplayMetrics metrics = new DisplayMetrics();
    	program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.x = viewLeft;
        wmlp.y = viewTop;
        wmlp.width = viewWide + border;
        wmlp.height = viewHigh + titleHeight + border;
        // TOP|LEFT gravity makes x and y offsets from the screen's top-left corner, so viewLeft
        // and viewTop place the window directly.
        wmlp.gravity = Gravity.TOP | Gravity.LEFT;
        wmlp.horizontalMargin = 0.0f;
        wmlp.verticalMargin = 0.0f;
        wmlp.horizontalWeight = 1.0f;
        wmlp.verticalWeight = 1.0f;
        getWindow().setAttributes(wmlp);

        wmlp = getWindow().getAttributes();
    }
 
    /**
     * Replaces Dialog.hide. In benefit mode it first tells the core that adding benefits is
     * finished; then it clears the list, member and both flags and dismisses. The cancel button
     * ends here, and so do both redeem paths.
     */
    public void hide() {
    	if (redeemingBenefits)
    		program.finishedAddingComoBenefits();

    	itemsList = null;
    	comoMember = null;
    	redeemingGifts = false;
    	redeemingBenefits = false;
        dismiss();
    }

    /**
     * Checks the root frame's visibility, not the window state. It is false before initialize
     * creates main, and nothing in this class later changes that frame's visibility.
     */
    public boolean isShowing() {
    	if (main == null || main.getVisibility() != View.VISIBLE)
    		return false;

    	return true;
    }

    /**
     * Gift entry point. The member must be stored before showScreen, because the gift header reads
     * its name, code and budget points. A null member just clears comoMember and shows nothing.
     */
    public void setMember(ComoClubMember member) {
		comoMember = member;
		if (comoMember != null)
			setItems(comoMember.giftItems);
    }

    /**
     * Each ComoLoyaltyItem is wrapped in a panel that remembers its index. With null items, the
     * list and flags keep their earlier values and showScreen still runs.
     */
    public void setItems(Vector items) {
    	if (items != null) {
    		redeemingGifts = true;
	    	itemsList = new Vector();
	    	int count = items.size();
	    	for (int i = 0; i < count; i++) {
	    		ComoLoyaltyItem item = (ComoLoyaltyItem)items.get(i);
	    		BenefitsPanel panel = new BenefitsPanel(program.getContext(), item, i);
	    		// The listener passes the clicked panel itself, and setItemSelected finds it in
	    		// the list by reference.
	    		panel.setOnClickListener(new View.OnClickListener() {
	    			public void onClick(View v) {
	    				BenefitsPanel action = (BenefitsPanel)v;
	    				setItemSelected(action);
	    			}
	    		});
				
	    		panel.setOrientation(LinearLayout.HORIZONTAL);
	    		// Each row spans the content width. Its height follows the description text that
	    		// getView adds later.
	    		AbsListView.LayoutParams params = new AbsListView.LayoutParams(viewWide, ViewGroup.LayoutParams.WRAP_CONTENT);
				panel.setLayoutParams(params);
				panel.setPadding(5, 5, 5, 5);
				itemsList.add(panel);
	    	}
    	}

    	showScreen();
    }

    /**
     * Same wrapping as setItems, but for ComoBenefit objects and benefit mode. The header then
     * shows the current order's customer instead of a member and points.
     */
    public void setBenefits(Vector items) {
    	if (items != null) {
    		redeemingBenefits = true;
	    	itemsList = new Vector();
	    	int count = items.size();
	    	for (int i = 0; i < count; i++) {
	    		ComoBenefit item = (ComoBenefit)items.get(i);
	    		BenefitsPanel panel = new BenefitsPanel(program.getContext(), item, i);
	    		panel.setOnClickListener(new View.OnClickListener() {
	    			public void onClick(View v) {
	    				BenefitsPanel action = (BenefitsPanel)v;
	    				setItemSelected(action);
	    			}
	    		});
				
	    		panel.setOrientation(LinearLayout.HORIZONTAL);
	    		AbsListView.LayoutParams params = new AbsListView.LayoutParams(viewWide, ViewGroup.LayoutParams.WRAP_CONTENT);
				panel.setLayoutParams(params);
				panel.setPadding(5, 5, 5, 5);
				itemsList.add(panel);
	    	}
    	}

    	showScreen();
    }

    /**
     * Rebuilds the whole view tree on every call: the header, a grey column title, the grid of
     * panels and a row with the cancel and redeem buttons. It then sets this tree as content and
     * shows the dialog. It needs main from initialize and, in gift mode, comoMember.
     */
    public void showScreen() {
    	if (portrait)
    		program.setPortrait();
    	else
    		program.setLandscape();

    	// Clearing main first stops an earlier tree from stacking under the new one when the
    	// screen is shown again.
    	main.removeAllViews();

    	gridView = new GridView(program.getContext());
    	mainView = new LinearLayout(program.getContext());
    	
		mainView.setFocusable(false);
    	gridView.setFocusable(false);
		
		gridView.setBackgroundColor(background);
		mainView.setBackgroundColor(borderColor);

		gridView.setPadding(margin, margin, margin, margin);
		
		FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(viewWide, viewHigh);
        
		mainView.setOrientation(LinearLayout.VERTICAL);

		LinearLayout buttonRow = new LinearLayout(program.getContext());
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);
		buttonRow.setBackgroundColor(borderColor);
		
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(viewWide, row);
        params2.gravity = Gravity.CENTER;
        params2.weight = 1.0f;
        params2.setMargins(margin, margin, margin, margin);

        // Each button is half the width minus two margins, plus a margin on either side. With
        // viewWide 640 and margin 10, that is 300 + 20 = 320 pixels per button, filling 640.
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams((viewWide / 2) - (margin * 2), row);
        cancelParams.gravity = Gravity.LEFT;
        cancelParams.setMargins(margin, 0, margin, 0);

        LinearLayout.LayoutParams redeemParams = new LinearLayout.LayoutParams((viewWide / 2) - (margin * 2), row);
        redeemParams.gravity = Gravity.RIGHT;
        redeemParams.setMargins(margin, 0, margin, 0);

        cancelButton = new Button(program.getContext());
        cancelButton.setText(program.getLiteral("Cancel"));
        cancelButton.setTextColor(buttonTextColor);
        cancelButton.setTextSize(fontSize);
        cancelButton.setTypeface(typeface);
        cancelButton.setId(7009);
        
    	// LOAD THE NORMAL INDICATORS
		int redup = program.getActivity().getResources().getIdentifier("redup", "drawable", program.getActivity().getPackageName());
		// getIdentifier returns 0 when no drawable has that name, so each missing image falls back
		// to the generic number drawable.
		if (redup <= 0)
			redup = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
		
		int reddown = program.getActivity().getResources().getIdentifier("reddown", "drawable", program.getActivity().getPackageName());
		if (reddown <= 0)
			reddown = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
		
		int reddowndis = program.getActivity().getResources().getIdentifier("numberdown", "drawable", program.getActivity().getPackageName());
		if (reddowndis <= 0)
			reddowndis = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
		
        // A StateListDrawable uses the first state set that matches, in the order added. Pressed
        // therefore wins over focused and enabled, and the empty set is the catch-all.
        StateListDrawable drawableCancel = new StateListDrawable();
        drawableCancel.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(reddown));
        drawableCancel.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(redup));
        drawableCancel.addState(new int[] { android.R.attr.state_enabled }, program.getActivity().getResources().getDrawable(redup));
        drawableCancel.addState(new int[] { -android.R.attr.state_checkable }, program.getActivity().getResources().getDrawable(reddowndis));
        drawableCancel.addState(new int[] { }, program.getActivity().getResources().getDrawable(redup));
        cancelButton.setBackgroundDrawable(drawableCancel);
        
        cancelButton.setPadding(0, 0, 0, 0);

        cancelButton.setEnabled(true);
        cancelButton.requestFocus();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	hide();
            }
        });
        
        redeemButton = new Button(program.getContext());
        if (redeemingGifts)
        	redeemButton.setText(program.getLiteral("Redeem Gift(s)"));
        else
        	redeemButton.setText(program.getLiteral("Redeem Benefit(s)"));
        
        redeemButton.setTextColor(buttonTextColor);
        redeemButton.setTextSize(fontSize);
        redeemButton.setTypeface(typeface);
        redeemButton.setId(7009);
        
    	// LOAD THE NORMAL INDICATORS
		int greenup = program.getActivity().getResources().getIdentifier("greenup", "drawable", program.getActivity().getPackageName());
		if (greenup <= 0)
			greenup = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
		
		int greendown = program.getActivity().getResources().getIdentifier("greendown", "drawable", program.getActivity().getPackageName());
		if (greendown <= 0)
			greendown = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
		
		int greendowndis = program.getActivity().getResources().getIdentifier("numberdown", "drawable", program.getActivity().getPackageName());
		if (greendowndis <= 0)
			greendowndis = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
		
        StateListDrawable drawableRedeem = new StateListDrawable();
        drawableRedeem.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(greendown));
        drawableRedeem.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(greenup));
        drawableRedeem.addState(new int[] { android.R.attr.state_enabled }, program.getActivity().getResources().getDrawable(greenup));
        drawableRedeem.addState(new int[] { -android.R.attr.state_checkable }, program.getActivity().getResources().getDrawable(greendowndis));
        drawableRedeem.addState(new int[] { }, program.getActivity().getResources().getDrawable(greenup));
        redeemButton.setBackgroundDrawable(drawableRedeem);
        
        redeemButton.setPadding(0, 0, 0, 0);

        // Redeem starts disabled. setItemSelected enables it once a row is selected and disables
        // it again when none are.
        redeemButton.setEnabled(false);
        redeemButton.requestFocus();
        redeemButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// The mode flag picks the redeem path. Gift mode wins if both flags are set.
            	if (redeemingGifts)
            		redeemGifts();
            	else
            		redeemBenefits();
            }
        });
        
        buttonRow.addView(cancelButton, cancelParams);
        buttonRow.addView(redeemButton, redeemParams);
        
		RelativeLayout relative = new RelativeLayout(program.getContext());
		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		relativeParams.addRule(RelativeLayout.ALIGN_LEFT);
		relativeParams.setMargins(0, 0, margin / 2, 0);
		relative.addView(buttonRow, relativeParams);

        // Heights in rows are: grid 6, header 2, column title one half, button row 1. With
        // viewHigh 600, row is 60, giving 360, 120, 30 and 60. The grid and button row also carry
        // weights, so their final heights can shift when the parent has space left over.
        LinearLayout.LayoutParams params9 = new LinearLayout.LayoutParams(viewWide, row * 6);
        params9.gravity = Gravity.BOTTOM;
        params9.weight = 1.0f;

        LinearLayout.LayoutParams params8 = new LinearLayout.LayoutParams(viewWide, row * 2);

        LinearLayout tmpLayout = null;
		
        LinearLayout headerLayout = new LinearLayout(program.getContext());
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        headerLayout.setBackgroundColor(0xFFFFFFFF);
        headerLayout.setPadding(margin, margin / 2, margin / 2, margin / 2);
		headerLayout.setFocusable(false);
        	
        tmpLayout = new LinearLayout(program.getContext());
        tmpLayout.setOrientation(LinearLayout.HORIZONTAL);
        tmpLayout.setBackgroundColor(0xFFFFFFFF);
		tmpLayout.setFocusable(false);
        
        LinearLayout.LayoutParams tmpParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tmpParams.setMargins(margin, 0, margin, 0);

        // These default to empty strings, so the header still shows its labels when benefit mode
        // has no order or customer.
        String member = "";
        String phone = "";

        // Gift mode shows the member's first and last name and uses the member code as the phone
        // value.
        if (redeemingGifts) {
        	member = comoMember.firstName + " " + comoMember.lastName;
        	phone = comoMember.code;
        } else {
        	// SET THE ORDER CUSTOMER INFO
        	if (program.getCurrentOrder() != null && program.getCurrentOrder().customer != null) {
	        	// Trimming makes a blank company name count as empty. The name then falls back to
	        	// contact, then first plus last name, then customer code.
	        	member = program.getCurrentOrder().customer.companyName.trim();
	        	phone = program.getCurrentOrder().customer.phone;
	            if (member == null || member.length() == 0)
	            	member = program.getCurrentOrder().customer.contact.trim();
	            if (member == null || member.length() == 0)
	            	member = (program.getCurrentOrder().customer.first + " " + program.getCurrentOrder().customer.last).trim();
	            if (member == null || member.length() == 0)
	            	member = program.getCurrentOrder().customer.code;
        	}
        }
		
        TextView text = new TextView(program.getContext());
        text.setText(program.getLiteral("Member:"));
        text.setTextSize(fontSize);
        text.setTextColor(0xFF000000);
        text.setTypeface(this.typeface);
        text.setBackgroundColor(0x00000000);
        tmpLayout.addView(text, tmpParams);

        text = new TextView(program.getContext());
        text.setText(member);
        text.setTextSize(fontSize);
        text.setTextColor(0xFF000000);
        text.setTypeface(this.typeface);
        text.setBackgroundColor(0x00000000);
        tmpLayout.addView(text, tmpParams);

        text = new TextView(program.getContext());
        text.setText(program.getLiteral("Phone:"));
        text.setTextSize(fontSize);
        text.setTextColor(0xFF000000);
        text.setTypeface(this.typeface);
        text.setBackgroundColor(0x00000000);
        tmpLayout.addView(text, tmpParams);

        text = new TextView(program.getContext());
        text.setText(phone);
        text.setTextSize(fontSize);
        text.setTextColor(0xFF000000);
        text.setTypeface(this.typeface);
        text.setBackgroundColor(0x00000000);
        tmpLayout.addView(text, tmpParams);

        headerLayout.addView(tmpLayout, tmpParams);

        // Only gift mode adds a second header line with the member's budget points.
        if (redeemingGifts){
	        tmpLayout = new LinearLayout(program.getContext());
	        tmpLayout.setOrientation(LinearLayout.HORIZONTAL);
	        tmpLayout.setBackgroundColor(0xFFFFFFFF);
			tmpLayout.setFocusable(false);
	        
	        text = new TextView(program.getContext());
	        text.setText(program.getLiteral("Budget Points:"));
	        text.setTextSize(fontSize);
	        text.setTextColor(0xFF000000);
	        text.setTypeface(this.typeface);
	        text.setBackgroundColor(0x00000000);
	        tmpLayout.addView(text, tmpParams);
	
	        text = new TextView(program.getContext());
	        
			// Groups thousands and keeps at most two decimals, with a leading minus for negatives.
			// For example, 1234.5 prints 1,234.5 and 12.0 prints 12.
			DecimalFormat decimalFormat = new DecimalFormat("##,##0.##;-##,##0.##");
			String tmpValue = "";
			
			tmpValue = decimalFormat.format(comoMember.budgetPoints);
	        text.setText(tmpValue);
	        text.setTextSize(fontSize);
	        text.setTextColor(0xFF000000);
	        text.setTypeface(this.typeface);
	        text.setBackgroundColor(0x00000000);
	        tmpLayout.addView(text, tmpParams);
	
	        headerLayout.addView(tmpLayout, tmpParams);
        }
        
        mainView.addView(headerLayout, params8);

		tmpLayout = new LinearLayout(program.getContext());
		tmpLayout.setOrientation(LinearLayout.HORIZONTAL);
		tmpLayout.setBackgroundColor(0xFFCCCCCC);
		tmpLayout.setPadding(margin, 0, 0, 0);
		tmpLayout.setFocusable(false);
        
        text = new TextView(program.getContext());
        
        LinearLayout.LayoutParams tmpParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tmpParams2.gravity = Gravity.LEFT;
        
        if (redeemingGifts)
            text.setText(program.getLiteral("Gift Description"));
        else
            text.setText(program.getLiteral("Benefit Description"));
        
        text.setTextSize(fontSize);
        text.setTextColor(0xFF000000);
        text.setBackgroundColor(0x00000000);
        text.setTypeface(this.typeface);
        text.setGravity(Gravity.BOTTOM);
        
		tmpLayout.addView(text, tmpParams2);
        
		LinearLayout.LayoutParams tmpParams3 = new LinearLayout.LayoutParams(viewWide, row/2);
		tmpParams3.gravity = Gravity.BOTTOM | Gravity.LEFT;
		
        mainView.addView(tmpLayout, tmpParams3);
        
        mainView.addView(gridView, params9);
         
		// One column that is not stretched. Each row's width still comes from the viewWide layout
		// params given to its panel.
		gridView.setColumnWidth(125);

		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(1);
		gridView.setHorizontalSpacing(5);
		gridView.setVerticalSpacing(2);

		gridView.setFocusable(false);
		
		try {
			// The adapter shares itemsList rather than copying it, so selection flags set on the
			// panels appear on the next redraw. A null list gives an empty grid.
			gridViewAdapter = new BenefitsAdapter(program.getContext(), itemsList);
			
			gridView.setAdapter(gridViewAdapter);
			
		} catch (Exception ex) {
			ex.getMessage();
			
		}
		
        LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(viewWide, row);
        // The button row gets weight 2 against the grid's 1, so it takes the larger share of any
        // space left in the vertical layout.
        params7.weight = 2.0f;
        params7.gravity = Gravity.TOP;
        params7.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);

        relative.setBackgroundColor(borderColor);
        mainView.addView(relative, params7);

    	
        main.addView(mainView, mainParams);
        
        // Content is set before show(), so on the first show onCreate sizes the window from the
        // fields computed in initialize.
        setContentView(main, mainParams);
        
        mainView.invalidate();
        
        show();
    }

    /**
     * Toggles only the clicked panel, then rescans every panel so the redeem button tracks whether
     * any row is still selected. Setting the adapter again redraws every row with its new colour
     * but resets scrolling. The first visible position is saved beforehand and restored with
     * setSelection, so the list stays where it was.
     */
    void setItemSelected(BenefitsPanel panel)
    {
    	boolean selected = false;
 	   int reachedNumber = gridView.getFirstVisiblePosition();
 	   
    	int count = itemsList.size();
    	for (int i = 0; i < count; i++) {
    		BenefitsPanel button = (BenefitsPanel)itemsList.get(i);

    		if (button == panel) {
        		if (button.selected) {
        			button.selected = false;
        			redeemButton.setEnabled(false);
        		} else {
        			button.selected = true;
        		}
    		}

    		// the redeem button stays enabled while any item is selected
    		if (button.selected)
    			selected = true;
    	}
    	
   	   if (selected)
  		  redeemButton.setEnabled(true);
    	else
    		redeemButton.setEnabled(false);

   	   gridViewAdapter.notifyDataSetChanged();
   	   gridView.invalidateViews();
   	   gridView.setAdapter(gridViewAdapter);

   	   gridView.setSelection(reachedNumber);

    }
    
    /**
     * Sends the asset code and redeem code of each selected gift to the core, one call per panel
     * in list order. It then signals an order change and hides. A null list, as after hide,
     * returns without calling the core.
     */
    public void redeemGifts()
    {
    	if (itemsList == null)
    		return;

    	int count = itemsList.size();
    	for (int i = 0; i < count; i++) {
    		BenefitsPanel button = (BenefitsPanel)itemsList.get(i);
    		if (button.selected) {
    			ComoLoyaltyItem item = button.loyaltyItem;
    			program.redeemComoGift(item.assetCode, item.redeemCode);
    		}
    	}
    	
    	program.orderChanged();
    	
    	hide();
    	
    	itemsList = null;
    	comoMember = null;
    	redeemingGifts = false;
    	redeemingBenefits = false;
    }

    /**
     * Adds each selected benefit to the core in list order, then hides and reports that adding is
     * finished. A null list returns before any call.
     */
    public void redeemBenefits()
    {
    	if (itemsList == null)
    		return;

    	int count = itemsList.size();
    	for (int i = 0; i < count; i++) {
    		BenefitsPanel button = (BenefitsPanel)itemsList.get(i);
    		if (button.selected) {
    			ComoBenefit item = button.benefitItem;
    			program.addComoBenefit(item);
    		}
    	}
    	
    	hide();

    	program.finishedAddingComoBenefits();

    	itemsList = null;
    	comoMember = null;
    	redeemingGifts = false;
    	redeemingBenefits = false;
    }

    /**
     * A row view that also carries its source item and whether it is selected. Only the field
     * matching the constructor used is set, and position is the item's index in the list.
     */
    class BenefitsPanel extends LinearLayout {
    	ComoLoyaltyItem loyaltyItem = null;
    	ComoBenefit benefitItem = null;
    	boolean selected = false;
    	int position = 0;
    	
    	public BenefitsPanel(Context context, ComoBenefit item, int pos) {
    		super(context);
    		benefitItem = item;
    		position = pos;
    	}
    	
    	public BenefitsPanel(Context context, ComoLoyaltyItem item, int pos) {
    		super(context);
    		loyaltyItem = item;
    		position = pos;
    	}
    }
 
    /**
     * Serves the prebuilt panels as the grid's rows instead of inflating new views. Each position
     * always maps to the same panel object.
     */
    public class BenefitsAdapter extends BaseAdapter {
 
        private Context context;
        private Vector items;
 
        public BenefitsAdapter(Context context, Vector items1) {
        	this.context = context;
 
            this.items = items1;
        }
 
        /**
         * A null list counts as zero rows, so the grid stays empty instead of failing.
         */
        public int getCount() {
        	if (this.items == null)
        		return 0;
        	
            return this.items.size();
        }
 
        /**
         * Returns null. Selection and redemption read panels from itemsList directly, not through
         * the adapter.
         */
        public Object getItem(int position) {
            return null;
        }
 
        public long getItemId(int position) {
            return 0;
        }
 
        /**
         * Even positions use background and odd ones use stripeColor; a selected panel overrides
         * both with selectedColor. For example, unselected position 3 gets stripeColor, and
         * selected position 3 gets selectedColor.
         */
        public void setBackgroundColor(BenefitsPanel panel, int position) {
        	
        	if (position % 2 == 0)
        		panel.setBackgroundColor(background);
        	else
        		panel.setBackgroundColor(stripeColor);
        	
    		if (panel.selected)
        		panel.setBackgroundColor(selectedColor);
    		
    		panel.setFocusable(false);
        }

        // fill the item's panel with its description text
        public View getView(int position, View convertView, ViewGroup parent) {
        	BenefitsPanel panel = null;

            // If the recycled view is already this position's panel, only its colour is refreshed.
            // Otherwise convertView is set aside and the prebuilt panel for this position is used,
            // because every row owns its own panel.
            if (convertView != null) {
            	panel = (BenefitsPanel)convertView;
            	
            	if (panel.position == position) {
                	setBackgroundColor(panel, position);
            		return panel;
            	}
            	
                panel = (BenefitsPanel)items.get(position);
            } else {
                panel = (BenefitsPanel)items.get(position);
            }

            // Removing the old children first stops repeated getView calls from stacking extra
            // text views in the panel.
            panel.removeAllViews();

            setBackgroundColor(panel, position);

            panel.setFocusable(false);
            
        	TextView text = new TextView(context);

        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Math.round(viewWide), LinearLayout.LayoutParams.WRAP_CONTENT);

			// The mode flag picks which item field is read, so the panels must come from the
			// setter that matches the current mode.
			if (redeemingGifts)
				text.setText(panel.loyaltyItem.itemDescription);
			else
				text.setText(panel.benefitItem.description);

			text.setTextSize(fontSize);
			text.setTextColor(textColor);
			text.setTypeface(typeface);
			panel.addView(text, params);
			
            return panel;
        }
    }

	/**
	 * Must run before any setter. It creates main and sets every size, colour and font field that
	 * showScreen and onCreate read. Missing or empty properties keep the field defaults, and a
	 * null table skips every property.
	 */
	public void initialize(Hashtable props) {
    	int screenWidth = 0;
    	int screenHeight = 0;
		
		main = new FrameLayout(program.getContext());
		
		main.setFocusable(false);
		
	    if (props != null) {
    		String topValue = (String)props.get("Top");
        	// Integer.parseInt throws on non-numeric text. Unlike the colour values, these parses
        	// are not caught.
        	if (topValue != null && topValue.length() > 0) {
        		top = Integer.parseInt(topValue);
        	}
        	
    		String leftValue = (String)props.get("Left");
        	if (leftValue != null && leftValue.length() > 0) {
        		left = Integer.parseInt(leftValue);
        	}

    		String widthValue = (String)props.get("Width");
        	if (widthValue != null && widthValue.length() > 0) {
        		width = Integer.parseInt(widthValue);
        	}
        	
    		String heightValue = (String)props.get("Height");
        	if (heightValue != null && heightValue.length() > 0) {
        		height = Integer.parseInt(heightValue);
        	}
        	
	     	String tmpValue = (String)props.get("Orientation");
	     	if (tmpValue != null && tmpValue.compareToIgnoreCase("Landscape") == 0)
	     		portrait = false;
        	
	    	// Color.parseColor accepts #RRGGBB, #AARRGGBB or a colour name and throws on anything
	    	// else. On failure, the background, border, stripe and button colours fall back to 0,
	    	// which is fully transparent; the selected, text and button-text colours fall back to
	    	// opaque blue.
	    	String backgroundStr = (String)props.get("BackgroundColor");
	    	if (backgroundStr != null && backgroundStr.length() > 0)
	    		try {
	    			background = Color.parseColor(backgroundStr);
	    		} catch (Exception ex) {
	    			background = 0;
	    		}

	    	String borderStr = (String)props.get("BorderColor");
	    	if (borderStr != null && borderStr.length() > 0)
	    		try {
	    			borderColor = Color.parseColor(borderStr);
	    		} catch (Exception ex) {
	    			borderColor = 0;
	    		}

	    	String stripeStr = (String)props.get("StripeColor");
	    	if (stripeStr != null && stripeStr.length() > 0)
	    		try {
	    			stripeColor = Color.parseColor(stripeStr);
	    		} catch (Exception ex) {
	    			stripeColor = 0;
	    		}

	    	String selectedStr = (String)props.get("SelectedColor");
	    	if (selectedStr != null && selectedStr.length() > 0)
	    		try {
	    			selectedColor = Color.parseColor(selectedStr);
	    		} catch (Exception ex) {
	    			selectedColor = 0xFF0000FF;
	    		}

			String tmpTextColor = (String)props.get("TextColor");
        	if (tmpTextColor != null && tmpTextColor.length() > 0)
				try {
					textColor = Color.parseColor(tmpTextColor);
				}
				catch (Exception ex)
				{
					textColor = 0xFF0000FF;
				}

			String tmpButtonColor = (String)props.get("ButtonColor");
        	if (tmpButtonColor != null && tmpButtonColor.length() > 0)
				try {
					buttonColor = Color.parseColor(tmpButtonColor);
				}
				catch (Exception ex)
				{
					buttonColor = 0;
				}

			String tmpButtonTextColor = (String)props.get("ButtonTextColor");
        	if (tmpButtonTextColor != null && tmpButtonTextColor.length() > 0)
				try {
					buttonTextColor = Color.parseColor(tmpButtonTextColor);
				}
				catch (Exception ex)
				{
					buttonTextColor = 0xFF0000FF;
				}

        	// Underscores in the name become spaces. Without a name, the android:arial default
        	// selects a system family.
        	String name = (String)props.get("FontName");
        	if (name != null && name.length() > 0)
        		name = name.replaceAll("_", " ");
        	else
        		name = "android:arial";
        	
        	String tmpValue2 = (String)props.get("FontStyle");
        	
        	String tmpValue3 = (String)props.get("FontSize");
        	if (tmpValue3 != null && tmpValue3.length() > 0)
        		fontSize = Integer.parseInt(tmpValue3);

        	if (tmpValue2 == null)
        		tmpValue2 = "Plain";
            
        	int fontSize1 = 0;
			// The style starts as plain (0). Only BOLD, ITALIC and BOLDITALIC, in any case, change
			// it; any other text stays plain.
			if  (tmpValue2.compareToIgnoreCase("BOLD") == 0)
				fontSize1 = Typeface.BOLD;

			if  (tmpValue2.compareToIgnoreCase("ITALIC") == 0)
				fontSize1 = Typeface.ITALIC;

			if  (tmpValue2.compareToIgnoreCase("BOLDITALIC") == 0)
				fontSize1 = Typeface.BOLD | Typeface.ITALIC;
			
			// A name containing android: is treated as a system family, and substring(8) drops the
			// eight-character prefix, so android:arial becomes arial. Any other name loads an
			// asset named after the lower-cased name plus .ttf. A missing asset leaves typeface
			// unchanged and shows a toast.
			if (name.toLowerCase().contains("android:")) {
				name = name.substring(8);
				typeface = Typeface.create(name, fontSize1);
				bold = Typeface.create(name, Typeface.BOLD);
    		} else {
    			String name2 = (name + ".ttf");

    			try {
    				typeface = Typeface.createFromAsset(program.getAssets(), name2.toLowerCase());
    			} catch (Exception ex) {
            		Toast.makeText(program.getContext(), "Font " + name2 + " doesn't exist for this app", Toast.LENGTH_LONG).show();
    			}
            }
        }

		DisplayMetrics metrics = new DisplayMetrics();
		program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		titleHeight = 0;
		// Pixels reserved for the dialog title by screen density: high 96, medium 64, low 48. Any
		// other density also gets 96.
		switch(metrics.densityDpi)
		{
			case DisplayMetrics.DENSITY_HIGH:
			    titleHeight = 96;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
			    titleHeight = 64;
				break;
			case DisplayMetrics.DENSITY_LOW:
			    titleHeight = 48;
				break;
			default:
			    titleHeight = 96;
				break;
		}
		
		// Calculate the numeric values of the Screen.
		Point screenSize = program.getDeviceScreenSize(this.portrait, true);
    	// Uses the core's screen size for the orientation chosen above, so the percentages apply
    	// to the screen as it will be shown.
    	screenWidth = screenSize.x;
    	screenHeight = screenSize.y;
 
		int w2, h2;
		w2 = Math.round((width * screenWidth) / 100);
		h2 = Math.round((height * screenHeight) / 100);

		// The integer division happens before Math.round, so results are truncated. For example,
		// Width 33 on a 1001-pixel screen gives 33033 / 100 = 330.
		viewWide = Math.round((width * screenWidth) / 100);
		viewHigh = Math.round((height * screenHeight) / 100);
		viewTop = Math.round((top * screenHeight) / 100);
		viewLeft = Math.round((left * screenWidth) / 100);
	
		// For example, viewHigh 600 gives row 60. A viewHigh below 10 gives row 0 and collapses
		// every row-based height.
		row = viewHigh / 10;
    	margin = 10;
   	     	
		// The title reads the mode flag at the time initialize runs. After hide both flags are
		// false, so a later initialize shows the benefits title.
		if (this.redeemingGifts)
    		setTitle(program.getLiteral("Select Como Gifts"));
		else
    		setTitle(program.getLiteral("Select Como Benefits"));
	}
}
