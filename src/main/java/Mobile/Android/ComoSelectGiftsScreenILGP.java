/*
 * Shows a dialog that lists a Como member's gifts or a set of Como benefits in a one-column grid,
 * lets the user select rows, and passes the chosen entries to the program. initialize must run
 * first: it creates the main frame, reads size, colour and font settings, and turns percentage
 * attributes into pixel sizes. setMember, setItems or setBenefits then build one BenefitsPanel per
 * entry and call showScreen, which rebuilds the whole view tree and shows the dialog. Selection
 * lives in each panel's selected flag; redeemGifts and redeemBenefits walk the panels and hand the
 * selected entries to the program, then hide clears all state.
 */
package Mobile.Android;

import QuasaLix.ComoBenefit;
import QuasaLix.ComoClubMember;
import QuasaLix.ComoLoyaltyItem;
import QuasaLix.Font;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Vector;

public class ComoSelectGiftsScreenILGP extends Dialog implements ComoSelectGiftsScreenBase {
	
	/**
	 * Set by setMember and read by showScreen for the name, code and budget points while
	 * redeemingGifts is true.
	 */
	ComoClubMember comoMember;
	/**
	 * BenefitsPanel views in entry order, so a panel's index here equals its position field; null
	 * until setItems or setBenefits builds it, and reset to null by hide.
	 */
	Vector itemsList = null;
	
	AccuPOSCore program = null;
	LinearLayout mainView = null;
	/**
	 * Created by initialize; showScreen clears and refills it, so initialize must run before any
	 * screen is shown.
	 */
	FrameLayout main = null;
	
	Button cancelButton = null;
	Button redeemButton = null;
    BenefitsAdapter	gridViewAdapter	= null;
	
	/**
	 * Top, left, width and height are percentages of the screen taken from the attributes, not
	 * pixels.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	
	/**
	 * Pixel sizes and offsets derived from the percentages in initialize.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	/**
	 * Layout unit of one tenth of viewHigh; with viewHigh 600 it is 60, giving a 120 px header, a
	 * 30 px description strip, a 360 px grid and a 60 px button row.
	 */
	int row = 0;	
	/**
	 * The window is pad*2 wider and taller than the view, and each grid cell's text is pad*2
	 * narrower than it.
	 */
	int margin = 10;
	int pad = 16;
	
	GridView gridView = null;
	
	/**
	 * Cleared when the Orientation attribute is Landscape; it chooses both the screen size used
	 * for sizing and the orientation requested from the program.
	 */
	public boolean portrait = true;
    
	/**
	 * fontSize comes from the bold screen font and gridFontSize from the normal grid font, each
	 * truncated to int.
	 */
	int fontSize = 20;
	int gridFontSize = 20;
	
	Typeface typeface = null;
	Typeface boldtypeface = null;
    
	int textColor = Color.WHITE;		// text color.
	int selectedTextColor = Color.WHITE; // selected text color.
	int stripeColor = Color.TRANSPARENT; // alternate background color for every other row.
	int selectedColor = Color.BLUE;		// background color for selected row.
	
	// Flags to determine if whether we are redeeming te Como gifts or Como benefits.
	boolean redeemingGifts = false;
	boolean redeemingBenefits = false;
	
	/**
	 * When false, a gift click only takes effect if nothing is selected yet or the clicked panel
	 * is already selected; benefit clicks ignore this flag.
	 */
	boolean allowMultipleGifts = true;
	
	/**
	 * When true, setBenefits adds every benefit to the program and returns without showing the
	 * dialog.
	 */
	boolean autoAddBenefits = false;
	
    /**
     * No title, not cancelable by back or outside touch, and a transparent decor so only the drawn
     * background image shows.
     */
    public ComoSelectGiftsScreenILGP(AccuPOSCore pgm) {
        super(pgm.getContext());
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCancelable(false);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        program = pgm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
        DisplayMetrics dm = new DisplayMetrics();
        Display display = program.getActivity().getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        
        // With LEFT|TOP gravity, lp.x and lp.y are pixel offsets from the screen's top-left; a 600
        // by 600 view with pad 16 yields a 632 by 632 window.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.x = this.viewLeft;
        lp.y = this.viewTop;
        lp.width = this.viewWide+(pad*2);
        lp.height = this.viewHigh+(pad*2);
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        lp.horizontalMargin = 0;
        lp.verticalMargin = 0;
        lp.horizontalWeight = 1.0f;
        lp.verticalWeight = 1.0f;
        this.getWindow().setAttributes(lp);
        
        lp = getWindow().getAttributes();
    }

	/**
	 * Hides this dialog.
	 * 
	 * @see android.app.Dialog#hide()
	 */
	public void hide()
	{
		// Reports to the program that benefit adding is finished when benefits were on screen or
		// gifts are fetched before tender.
		if (redeemingBenefits|| program.isGetComoGiftsPreTender()) {
			program.finishedAddingComoBenefits();
		}
	
		itemsList = null;
		comoMember = null;
		redeemingGifts = false;
		redeemingBenefits = false;
		
        // Dismisses rather than only hiding, so the next showScreen builds a fresh view tree.
        dismiss();
	}

    public boolean isShowing() {
        // Answers from the main frame's visibility rather than the dialog window; false while main
        // is null, before initialize.
        if (main!=null)
        	if (main.getVisibility() == View.VISIBLE)
        		return true;
        return false;
    }

    public void setMember(ComoClubMember member) {
        comoMember = member;
        // A null member leaves the screen unshown.
        if (comoMember != null)
        	setItems(comoMember.giftItems);
    }
    
    /**
     * Prepares this dialog to redeem Como gifts.
     */
    public void setItems(Vector v) {
        // A null vector skips panel building but still calls showScreen, with itemsList and the
        // mode flags left as they were.
        if (v != null) {
        	redeemingGifts = true;
            itemsList = new Vector();
            int len = v.size();
            for (int i = 0; i < len; i++) {
                // The index becomes the panel's position, which the adapter uses for striping and
                // for matching recycled views.
                BenefitsPanel panel = new BenefitsPanel(program.getContext(), (ComoLoyaltyItem) v.get(i), i);
                panel.setOnClickListener(new View.OnClickListener() {
                	
                    public void onClick(View v) {
                    	// Example with multiple gifts disallowed: A is selected and B is clicked,
                    	// so B is unselected, isItemSelected is true and the click is ignored;
                    	// clicking A again deselects it.
                    	if (panel.selected || allowMultipleGifts || !allowMultipleGifts && !isItemSelected()) {
                    		setItemSelected((BenefitsPanel) v);
                    	}
                    }

                });
                panel.setOrientation(LinearLayout.HORIZONTAL);
                panel.setLayoutParams(new GridView.LayoutParams(viewWide, GridView.LayoutParams.WRAP_CONTENT));
                panel.setPadding(5, 5, 5, 5);
                itemsList.add(panel);
            }
        }
        showScreen();
    }

	/**
	 * Prepares this dialog to redeem Como benefits.
	 */
    public void setBenefits(Vector v) {
        // A null vector returns without showing anything.
        if (v == null)
        	return;
        
        if (autoAddBenefits) {
        	int len = v.size();
        	// Stays empty when there is no order or its number is not positive, so the log line
        	// then shows no number.
        	String oNum = "";
        	if (program.getCurrentOrder() != null && program.getCurrentOrder().orderNumber > 0)
        		oNum += program.getCurrentOrder().orderNumber;
        	
        	program.log("Auto Adding Como GetBenefits for order " + oNum + ". Number of Benefits to add: " + len);
        	
        	// Benefits are added in vector order, and finishedAddingComoBenefits runs once after
        	// the last; redeemingBenefits stays false on this path.
        	for(int c=0; c < len; c++){
                ComoBenefit b = (ComoBenefit) v.get(c);
                program.addComoBenefit(b);
            }
        	program.finishedAddingComoBenefits();
        	return;
        }
        
        redeemingBenefits = true;
        itemsList = new Vector();
        int len = v.size();
        for (int i = 0; i < len; i++) {
            BenefitsPanel panel = new BenefitsPanel(program.getContext(), (ComoBenefit) v.get(i), i);
            panel.setOnClickListener(new View.OnClickListener() {
            	
                public void onClick(View v) {
                	// Benefit clicks always toggle, whatever allowMultipleGifts says.
                	setItemSelected((BenefitsPanel) v);
                }

            });
            panel.setOrientation(LinearLayout.HORIZONTAL);
            panel.setLayoutParams(new GridView.LayoutParams(viewWide, GridView.LayoutParams.WRAP_CONTENT));
            panel.setPadding(5, 5, 5, 5);
            itemsList.add(panel);
        }
        showScreen();
    }

    /**
     * Rebuilds the whole view tree on each call. The fixed heights stacked in mainView are header
     * row*2, strip row/2, grid row*6 and buttons row, 9.5 rows of the 10-row view; weights 1 and 2
     * share what is left between the grid and the button row.
     */
    public void showScreen() {
    	// Set the orientation of the screen.
    	if (portrait)
    		program.setPortrait();
    	else
    		program.setLandscape();
    	    	
    	Drawable path = program.getGraphicImage("EDIT_ORDER_ID_SCREEN_BG", this.viewWide, this.viewHigh,"");	

		Drawable iconImage = path;
		
		// Drops the tree from the previous call so repeated showScreen calls do not stack views.
		main.removeAllViews();

		gridView = new GridView(program.getContext());
		mainView = new LinearLayout(program.getContext());
		mainView.setFocusable(false);
		gridView.setFocusable(false);
        gridView.setBackgroundColor(Color.WHITE);
        mainView.setBackground(iconImage);
        gridView.setPadding(margin, margin, margin, margin);
        
		FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(viewWide,viewHigh);
		
		mainView.setOrientation(LinearLayout.VERTICAL);

		// Create a horizontal layout for the buttons.
		LinearLayout buttonsView = new LinearLayout(program.getContext());
		buttonsView.setOrientation(LinearLayout.HORIZONTAL);
		buttonsView.setBackgroundColor(Color.TRANSPARENT);
		
		LinearLayout.LayoutParams buttonsParams =  new LinearLayout.LayoutParams(this.viewWide,row);
		buttonsParams.gravity = Gravity.CENTER;
		buttonsParams.weight = 1;
		buttonsParams.setMargins(margin,margin,margin,margin);
		
		// Each button is half the view less two margins; with viewWide 600 and margin 10 it is 280
		// wide, and its 10 px side margins bring each slot to 300.
		LinearLayout.LayoutParams buttonParams =  new LinearLayout.LayoutParams(this.viewWide/2-(margin*2),row);
		buttonParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		buttonParams.setMargins(margin,0,margin,0);
		
		LinearLayout.LayoutParams button2Params =  new LinearLayout.LayoutParams(this.viewWide/2-(margin*2),row);
		button2Params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		button2Params.setMargins(margin,0,margin,0);
		
		cancelButton = new Button(program.getContext());
		cancelButton.setId(7009);
		
		Drawable cancelImage = program.getGraphicImage("COMO_SCAN_CANCEL_BUTTON", this.viewWide/2-(margin*2), row, "X");
		// The pressed image is derived from the normal one.
		Drawable cancelImageDown = program.getPressedStateImage("COMO_SCAN_CANCEL_BUTTON_DOWN", cancelImage, true);
		
	    // A StateListDrawable uses the first state set that matches, so pressed wins over focused
	    // or enabled; the empty set at the end matches what is left, a disabled button, which then
	    // shows the pressed image.
	    StateListDrawable cancelBackground = new StateListDrawable();
	    cancelBackground.addState(new int[] {android.R.attr.state_pressed}, cancelImageDown);
		cancelBackground.addState(new int[] {android.R.attr.state_focused}, cancelImage);
		cancelBackground.addState(new int[] {android.R.attr.state_enabled}, cancelImage);
		cancelBackground.addState(new int[] { }, 	cancelImageDown);
		cancelButton.setBackgroundDrawable(cancelBackground);
		cancelButton.setPadding(0, 0, 0, 0);

		// Add Cancel button
		cancelButton.setEnabled(true);
		cancelButton.requestFocus();
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hide();
			}
		});

		// Create the redeem button.  Disabled until a gift is selected.
		redeemButton = new Button(program.getContext());
		redeemButton.setId(7009);
		 
		Drawable redeemImage = program.getGraphicImage("COMO_SCAN_ACCEPT_BUTTON", this.viewWide/2-(margin*2), row, "");
		Drawable redeemImageDown = program.getPressedStateImage("COMO_SCAN_ACCEPT_BUTTON_DOWN", redeemImage, true);
		
	    StateListDrawable stateList = new StateListDrawable();
	    stateList.addState(new int[] {android.R.attr.state_pressed}, redeemImageDown);
		stateList.addState(new int[] {android.R.attr.state_focused}, redeemImage);
		stateList.addState(new int[] {android.R.attr.state_enabled}, redeemImage);
		stateList.addState(new int[] { }, 	redeemImageDown);
		redeemButton.setBackgroundDrawable(stateList);
		redeemButton.setPadding(0, 0, 2, 0);
		
		// Stays disabled until setItemSelected sees at least one selected panel.
		redeemButton.setEnabled(false);
		redeemButton.requestFocus();
		redeemButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Any mode other than gifts is treated as benefits.
				if (redeemingGifts)
					redeemGifts();
				else
					redeemBenefits();
			}
		});
		
		buttonsView.addView(cancelButton, buttonParams);
		buttonsView.addView(redeemButton, button2Params);
		
		// Add relative layout to center buttons.
		RelativeLayout rl = new RelativeLayout(program.getContext());
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rlParams.setMargins(0, 0, 0, 0);

		rl.addView(buttonsView, rlParams);
		
		// Add the gridView.
		LinearLayout.LayoutParams gridParams =  new LinearLayout.LayoutParams(this.viewWide-4,row*6);
		gridParams.gravity = Gravity.BOTTOM;
		gridParams.weight = 1;
		gridParams.setMargins(2,0,0,0);
		
		LinearLayout.LayoutParams lytMain = new LinearLayout.LayoutParams(this.viewWide, row*2);
		
		// Add the view that will contain the Como member information and the description of this
		// gift/benefit.
		LinearLayout labelsView = new LinearLayout(program.getContext());
		labelsView.setOrientation(LinearLayout.VERTICAL);
		labelsView.setBackgroundColor(Color.TRANSPARENT);
		labelsView.setPadding(margin, margin/2, margin/2, margin/2);
		labelsView.setFocusable(false);
		
		LinearLayout textPanel = new LinearLayout(program.getContext());
		textPanel.setOrientation(LinearLayout.HORIZONTAL);
		textPanel.setBackgroundColor(Color.TRANSPARENT);
		textPanel.setFocusable(false);
		
		LinearLayout.LayoutParams textParams =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams.setMargins(margin, row/4, margin, 0);
		
		LinearLayout.LayoutParams budgetParams =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		budgetParams.setMargins(margin, 0, margin, 0);
		
		textParams.gravity = Gravity.RIGHT;
		budgetParams.gravity = Gravity.RIGHT;
		
		String name = "";
		String phone = "";
		
		// Gift mode reads comoMember, so setMember must have set it before setItems turned
		// redeemingGifts on.
		if (redeemingGifts) {
			// Get customer information from the Como member.
			name = comoMember.firstName + " " + comoMember.lastName;
			phone = comoMember.code;
		}
		else {
			// Benefit mode names the order's customer, trying company name, then contact, then
			// first plus last name, then the customer code; a company name of blanks trims to
			// empty and falls through to contact.
			if (program.getCurrentOrder() != null && program.getCurrentOrder().customer != null) {
				name = program.getCurrentOrder().customer.companyName.trim();
				phone = program.getCurrentOrder().customer.phone;
				if (name == null || name.length()==0)
					name = program.getCurrentOrder().customer.contact.trim();
				if (name == null || name.length()==0)
					name = (program.getCurrentOrder().customer.first + " " + program.getCurrentOrder().customer.last).trim();
				if (name == null || name.length()==0)
					name = program.getCurrentOrder().customer.code;
			}
		}
		
		// Add the phone number (or member code) to the information block.
		
		TextView cmemberText = new TextView(program.getContext());
		cmemberText.setText(phone);
		cmemberText.setGravity(Gravity.RIGHT);
		cmemberText.setTextSize(fontSize);
		cmemberText.setTextColor(Color.BLACK);
		cmemberText.setTypeface(typeface);
		cmemberText.setBackgroundColor(Color.TRANSPARENT);
		textPanel.addView(cmemberText, textParams);
		
		// Add the Phone literal to the information block.
		TextView cmemberLabel = new TextView(program.getContext());
		cmemberLabel.setText(program.getLiteral("Phone:"));
		cmemberLabel.setGravity(Gravity.RIGHT);
		cmemberLabel.setTextSize(fontSize);
		cmemberLabel.setTextColor(Color.BLACK);
		cmemberLabel.setTypeface(boldtypeface);
		cmemberLabel.setBackgroundColor(Color.TRANSPARENT);
		textPanel.addView(cmemberLabel, textParams);
		
		// Add the customer name to the information block.
		TextView nameText = new TextView(program.getContext());
		nameText.setText(name);
		nameText.setGravity(Gravity.RIGHT);
		nameText.setTextSize(fontSize);
		nameText.setTextColor(Color.BLACK);
		nameText.setTypeface(typeface);
		nameText.setBackgroundColor(Color.TRANSPARENT);
		textPanel.addView(nameText, textParams);
		
		// Add the Member literal to the information block.
		TextView nameLabel = new TextView(program.getContext());
		nameLabel.setText(program.getLiteral("Member:"));
		nameLabel.setGravity(Gravity.RIGHT);
		nameLabel.setTextSize(fontSize);
		nameLabel.setTextColor(Color.BLACK);
		nameLabel.setTypeface(boldtypeface);
		nameLabel.setBackgroundColor(Color.TRANSPARENT);
		textPanel.addView(nameLabel, textParams);
		
		labelsView.addView(textPanel, textParams);
		
		// Add the budget point information if we are redeeming gifts.
		if (redeemingGifts) {
			
			LinearLayout bpanel = new LinearLayout(program.getContext());
			bpanel.setOrientation(LinearLayout.HORIZONTAL);
			bpanel.setBackgroundColor(Color.TRANSPARENT);
			bpanel.setFocusable(false);
			
			// Add budget number to the information block.
			DecimalFormat decimalFormat = new DecimalFormat("##,##0.##;-##,##0.##");
			TextView budget = new TextView(program.getContext());
			budget.setText(decimalFormat.format(comoMember.budgetPoints));
			budget.setGravity(Gravity.RIGHT);
			budget.setTextSize(fontSize);
			budget.setTextColor(Color.BLACK);
			budget.setTypeface(typeface);
			budget.setBackgroundColor(Color.TRANSPARENT);
			bpanel.addView(budget, budgetParams);
	
			// Add Budget Points literal to the information block.
			TextView budgetLabel = new TextView(program.getContext());
			budgetLabel.setText(program.getLiteral("Budget Points:"));
			budgetLabel.setGravity(Gravity.RIGHT);
			budgetLabel.setTextSize(fontSize);
			budgetLabel.setTextColor(Color.BLACK);
			budgetLabel.setTypeface(boldtypeface);
			budgetLabel.setBackgroundColor(Color.TRANSPARENT);
			bpanel.addView(budgetLabel, budgetParams);
			
			labelsView.addView(bpanel, budgetParams);
		}
		
		mainView.addView(labelsView, lytMain);
		
		// Add the view that will contain the label for the description of the gift or benefit.
		LinearLayout labelsView2 = new LinearLayout(program.getContext());
		labelsView2.setOrientation(LinearLayout.HORIZONTAL);
		labelsView2.setBackgroundColor(Color.LTGRAY);
		labelsView2.setPadding(0, 0, margin, 0);
		labelsView2.setFocusable(false);
		labelsView2.setGravity(Gravity.RIGHT);
		
		TextView descriptionLabel = new TextView(program.getContext());
		LinearLayout.LayoutParams textParams5 =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams5.gravity = Gravity.RIGHT;
		
		if (redeemingGifts)
			descriptionLabel.setText(program.getLiteral("Gift Description"));
		else
			descriptionLabel.setText(program.getLiteral("Benefit Description"));
		descriptionLabel.setGravity(Gravity.RIGHT);
		descriptionLabel.setTextSize(fontSize);
		descriptionLabel.setTextColor(Color.BLACK);
		descriptionLabel.setBackgroundColor(Color.TRANSPARENT);
		descriptionLabel.setTypeface(boldtypeface);
		descriptionLabel.setGravity(Gravity.BOTTOM);
		labelsView2.addView(descriptionLabel, textParams5);
		
		// A light gray strip half a row tall that heads the grid with the gift or benefit caption.
		LinearLayout.LayoutParams labelParams =  new LinearLayout.LayoutParams(this.viewWide-4,row/2);
		labelParams.setMargins(2,0,2,0);
		labelParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		
		mainView.addView(labelsView2, labelParams);
		
		mainView.addView(gridView, gridParams);
		
		gridView.setColumnWidth(125);
		gridView.setStretchMode(GridView.NO_STRETCH);
		// One column, so each grid row holds one full-width panel.
		gridView.setNumColumns(1);
        gridView.setHorizontalSpacing(5);
        gridView.setVerticalSpacing(2);
        gridView.setFocusable(false);
        
        try {
        	// The adapter serves the prebuilt panels in itemsList; a null list gives an empty
        	// grid.
        	gridViewAdapter = new BenefitsAdapter(program.getContext(),itemsList);
			gridView.setAdapter(gridViewAdapter);
            
        } catch (Exception e) {
			e.getMessage();
		}       

		LinearLayout.LayoutParams buttonsrowParams =  new LinearLayout.LayoutParams(this.viewWide,row);
		buttonsrowParams.weight = 2;
		buttonsrowParams.gravity = Gravity.TOP;
		buttonsrowParams.setMargins(margin/2,margin/2,margin/2,margin/2);
				
		rl.setBackgroundColor(Color.TRANSPARENT);
		mainView.addView(rl, buttonsrowParams);
		
		// main holds mainView at the view size and becomes the dialog's content.
		main.addView(mainView, mainParams);

		setContentView(main, mainParams);

		mainView.invalidate();

        // The first show runs onCreate, which sizes and places the window from the values
        // initialize computed.
        show();
    }
    
    /**
     * Stops at the first selected panel; itemsList must not be null.
     */
    boolean isItemSelected() {
    	int len = itemsList.size();
		boolean result = false;
		for (int i = 0; i < len; i++) {
			BenefitsPanel panel = (BenefitsPanel) itemsList.get(i);
			if (panel.selected) {
				result = true;
				break;
			}
		}
		return result;
    }
    
    /**
     * Sets the style of the panel containing a gift or benefit to the selected or unselected
     * state.
     */
    void setItemSelected(BenefitsPanel selected) { 
    	gridView.getFirstVisiblePosition();
    	boolean isSelected = false;
    	// Update the UI for the gifts.
    	int len = itemsList.size();
		for (int i = 0; i < len; i++) {
			BenefitsPanel panel = (BenefitsPanel) itemsList.get(i);
			// If this panel is the item being clicked, toggle its selected state.
			if (panel == selected) {
				if (panel.selected)
					panel.selected = false;
				else {
					panel.selected = true;
					redeemButton.setEnabled(true);
					isSelected = true;
				}
			}
			else {
				if (panel.selected)
					isSelected = true;
			}
		}
		if (!isSelected)
			redeemButton.setEnabled(false);
		else
			redeemButton.setEnabled(true);
		
        // Makes the grid call getView again so colours follow the new selection.
        gridView.invalidateViews();
    }
    
    /*
     * Transmit the Como Gift redeem transaction for the currently selected items.
     */
    public void redeemGifts() {
    	if (itemsList == null)
    		return;
    	
    	int len = itemsList.size();
		
		// Each selected gift is sent by asset code and redeem code, in list order.
		for (int i = 0; i < len; i++) {
			BenefitsPanel panel = (BenefitsPanel) itemsList.get(i);
			if (panel.selected) {
				ComoLoyaltyItem item = panel.loyaltyItem;
            	program.redeemComoGift(item.assetCode, item.redeemCode);
            }
		}
		
		// Runs once after all redemptions, before the screen is hidden.
		program.orderChanged();
		
		// Hide the current gift list.
		hide();
		itemsList = null;
		comoMember = null;
		redeemingGifts = false;
		redeemingBenefits = false;
    }
    
    public void redeemBenefits() {
    	if (itemsList == null)
    		return;
    	
    	int len = itemsList.size();
		// Selected benefits go to the program in list order; hide runs while redeemingBenefits is
		// still true.
		for (int i = 0; i < len; i++) {
			BenefitsPanel panel = (BenefitsPanel) itemsList.get(i);
			if (panel.selected) {
				ComoBenefit b = panel.benefitItem;
				program.addComoBenefit(b);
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
     * Adapter to specify which items are to appear in the gift/benefit grid.
     * 
     *
     */
    public class BenefitsAdapter extends BaseAdapter{
    	private Vector 	items;
        private Context 	context;
     
        public BenefitsAdapter(Context context, Vector items){
            this.context 	= context;
            this.items  	= items;
        }
 
        public int getCount() {
            return (items == null) ? 0 : items.size();
        }
 
        public Object getItem(int index) {
            return null;
        }        
 
        public long getItemId(int index) {
            return 0;
        }
        
        /**
         * Even positions are white and odd ones take the stripe colour; a selected panel takes the
         * selection colour instead, so an unselected panel at position 3 is striped.
         */
        public void setBackgroundColor(BenefitsPanel panel, int position) {
 	    	if (position % 2 == 0)
 	    		panel.setBackgroundColor(Color.WHITE);
 	    	else
 	    		panel.setBackgroundColor(stripeColor);
 	    	
 	    	if (panel.selected)
	    		panel.setBackgroundColor(selectedColor);
	    	
 	    	panel.setFocusable(false);
 	    }
        
        /**
         * Needs panel.desc, which getView creates, so it must not run before a panel is first
         * bound.
         */
        public void setTextColor(BenefitsPanel panel) {
 	    	if (panel.selected)
 	    		panel.desc.setTextColor(selectedTextColor);
 	    	else
 	    		panel.desc.setTextColor(textColor);
 	    }
        
        /**
         * Reuses a recycled view only when it already holds this position, refreshing its colours;
         * otherwise the panel for this position is taken from the list and its description
         * rebuilt, so each position keeps its own panel object.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            BenefitsPanel panel = null;
            
            // get a list item either newly created or recycled
            if (convertView != null) {
                panel = (BenefitsPanel) convertView;
                if (panel.position == position) {
                	setBackgroundColor(panel, position);
                	setTextColor(panel);
                	return panel;
                }
            }
            
            panel = (BenefitsPanel) items.get(position);
            // Clears the previous description so rebinding does not stack text views.
            panel.removeAllViews();
            
            setBackgroundColor(panel, position);
            panel.setFocusable(false);
                        
            // Description.
            panel.desc = new TextView(context);
            // Cell text is the view width less both pads, e.g. 600 - 32 = 568.
            LinearLayout.LayoutParams cellParams2 =  new LinearLayout.LayoutParams(Math.round(viewWide-(pad*2)), LinearLayout.LayoutParams.WRAP_CONTENT);
            
            // Each panel carries only one of the two entries, so the mode flag must match how the
            // panels were built.
            if (redeemingGifts)
            	panel.desc.setText(panel.loyaltyItem.itemDescription);
            else
            	panel.desc.setText(panel.benefitItem.description);
            
            panel.desc.setTextSize(gridFontSize);
            panel.desc.setTypeface(typeface);
            panel.desc.setSingleLine(false);
            panel.desc.setGravity(Gravity.RIGHT);
            
            setTextColor(panel);
            
            panel.addView(panel.desc, cellParams2);
            
            return panel;
        }
    }

    /**
     * Panel containing the description of a Como gift or benefit shown on this 
     * screen.
     * 
     *
     */
    class BenefitsPanel extends LinearLayout{
    	boolean selected = false;
        TextView 		desc;
        int position;
        ComoLoyaltyItem loyaltyItem = null;
        ComoBenefit benefitItem = null;
         
        public BenefitsPanel(Context context, ComoLoyaltyItem item, int position)
        {
            super (context); 
            desc = null;
            loyaltyItem = item;
            this.position = position;
        }
        
        public BenefitsPanel(Context context, ComoBenefit item, int position)
        {
            super (context);              
 
            desc		= null;
            
            benefitItem = item;
            this.position = position;
        }
    }
    
	/**
	 * Must run before setMember, setItems or setBenefits, since panels are sized from viewWide and
	 * showScreen needs main. When attrs is given it must contain Orientation; AllowMultipleGifts
	 * and AutoAddBenefits turn false for any value other than true, ignoring case.
	 */
	public void initialize(Hashtable attrs) {
		
		// Create the fill screen size main frame that will contain the main view of the
		// panel, which is contained with buttons.
        main = new FrameLayout(program.getContext());
        main.setFocusable(false);
        
		// Positioning attributes.
        if (attrs != null) {
		String aTop = (String)attrs.get("Top");

		if (aTop != null && aTop.length() > 0)
			top = Integer.parseInt(aTop);

		aTop = (String)attrs.get("Left");
 	    
		if (aTop != null && aTop.length() > 0)
			left = Integer.parseInt(aTop);

		aTop = (String)attrs.get("Width");
 	    
		if (aTop != null && aTop.length() > 0)
			width = Integer.parseInt(aTop);

		aTop = (String)attrs.get("Height");
 	    
		if (aTop != null && aTop.length() > 0)
			height = Integer.parseInt(aTop);
		
		String orient = (String)attrs.get("Orientation");
		if (orient.compareToIgnoreCase("Landscape") == 0)
			portrait = false;
		
		aTop = (String)attrs.get("AllowMultipleGifts");
		if (aTop != null)
			allowMultipleGifts = Boolean.parseBoolean(aTop);
		
		aTop = (String)attrs.get("AutoAddBenefits");
		if (aTop != null)
			autoAddBenefits = Boolean.parseBoolean(aTop);
        }
        
		// Colours and fonts are looked up by theme name from the program.
		textColor = program.getTextColor("COMO_GIFTS_SCREEN");
		stripeColor = program.getBackgroundColor("COMO_GIFTS_STRIPE");
		selectedColor = program.getBackgroundColor("COMO_GIFTS_SELECTED");
		selectedTextColor = program.getTextColor("COMO_GIFTS_TEXT_SELECTED");
		
		Font f = program.getFont("BOLD", "COMO_GIFTS_SCREEN");
		Font f2 = program.getFont("NORMAL", "COMO_GIFTS_SCREEN_GRID");
		
		typeface = f2.typeface;
		boldtypeface = f.typeface;
        fontSize = (int) f.size;
        gridFontSize = (int) f2.size;

		// Screen size.
		Point size = program.getDeviceScreenSize(portrait, true);
		int wide = size.x;
		int tall = size.y;
		
		// Size and position the view as a percentage of the screen size.
		this.viewWide = Math.round((wide*width)/100);
		this.viewHigh = Math.round((tall*height)/100);
		
        this.viewTop = Math.round((tall*top)/100);
        this.viewLeft = Math.round((wide*left)/100);
        
        this.row = viewHigh/10;
        margin = 10;
	}
}
