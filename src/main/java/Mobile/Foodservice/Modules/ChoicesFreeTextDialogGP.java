/*
 * Shows an alternate free-text choice pop-up whose whole view is built once in initialize: sizes
 * come from screen percentages, colours and fonts from the program's named theme entries, and the
 * Accept and Cancel buttons use the program's images with pressed variants. showScreen sets the
 * orientation, empties and focuses the field and displays the dialog. Accept wraps non-empty text
 * in a Choice for program.addChoice, while Cancel clears item; both then close through hide, as
 * the back key and cancel() do, and hide clears focus, calls program.reorient and dismisses.
 * initialize must have built the field before hide runs, because hide uses freeTextEdit without a
 * null check.
 */
package Mobile.Foodservice.Modules;

import QuasaLix.Choice;
import QuasaLix.Font;
import QuasaLix.Item;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Hashtable;

import mobile.pos.AccuPOS;

public class ChoicesFreeTextDialogGP extends Dialog implements ChoicesFreeTextBase{
	
	AccuPOS program = null;
	
	FrameLayout main = null;
	
	int top = 0;                //The top margin the dialog is positioned on the screen
	int left = 0;               //The left margin the dialog is positioned on the screen
	int width = 0;              //The width of the dialog on the screen (expressed as percent of screen width)
	int height = 0;             //The height of the dialog on the screen (expressed as percent of screen height)
	int viewWide = 0 ;          //Specifies the actual width of the dialog on the screen
	int viewHigh = 0;           //Specifies the actual height of the dialog on the screen
	int viewTop = 0;            //Specifies the actual top position of the dialog on the screen
	int viewLeft = 0;           //Specifies the actual left position of the dialog on the screen
	
	int pad = 16;
	
	public boolean portrait = true;
	
	int textColor = Color.WHITE;
	boolean print = false;
	int fontSize = 14;
	int fontLargeSize = 24;
	Typeface typeface = null;
	
	LinearLayout mainPanel = null;
	
	Item item = null;
	
	EditText freeTextEdit = null;
	Button saveButton = null;
	Button cancelButton = null;

	/**
	 * setCancelable(false) stops the default back-key cancel, while onBackPressed below still
	 * closes the dialog through hide.
	 */
	public ChoicesFreeTextDialogGP(AccuPOS program){
		super(program.getContext());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setCancelable(false);
    	getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
		this.program = program;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Runs on the first show, after initialize has set the sizes; the window is pad pixels
		// larger on every side, so 600x400 becomes 632x432.
		WindowManager.LayoutParams params = getWindow().getAttributes();
	    params.x = this.viewLeft;
	    params.y = this.viewTop;
	    params.width = this.viewWide + this.pad*2;
	    params.height = this.viewHigh + this.pad*2;
	    params.gravity = Gravity.TOP | Gravity.LEFT;
	    params.horizontalMargin = 0;
	    params.verticalMargin = 0;
	    params.horizontalWeight = 1;
	    params.verticalWeight = 1;
	    getWindow().setAttributes(params);
	}
	
	/**
	 * Empties the field so text from a previous item is not carried over.
	 */
	public void setItem(Item item){
		this.item = item;
		if (freeTextEdit != null)
			freeTextEdit.setText("");
	}
	
	/**
	 * The null check covers an initialize call that returned early on a null table, which leaves
	 * freeTextEdit unset.
	 */
	public void showScreen(){
		if (this.portrait)
			program.setPortrait();
		else
			program.setLandscape();
		if (this.freeTextEdit != null){
			this.freeTextEdit.setText("");
			this.freeTextEdit.requestFocus();
		}
		show();
	}
	
	/**
	 * Back closes the dialog the same way as the buttons even though it is not cancelable.
	 */
	public void onBackPressed(){
		hide();
	}
	
	public void hide(){
		freeTextEdit.clearFocus();
		program.reorient();
		dismiss();
	}
	
	/**
	 * The frame and its touch handler are set up before the null check, so a null table still
	 * leaves main in place, though nothing is built inside it.
	 */
	public void initialize(Hashtable xmlNode){

		this.main = new FrameLayout(program.getContext());
		this.main.setFocusable(false);

		// Returning true consumes every touch that reaches the frame.
		this.main.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                //Consume all touch events so they are not passed along
            	return true;
            }
        });
		
		if (xmlNode == null)
			return;
		
		String value = "";
		value = (String)xmlNode.get("Top");
		if (value != null && value.length() > 0){
			this.top = Integer.parseInt(value);
		}
		value = (String)xmlNode.get("Left");
		if (value != null && value.length() > 0){
			this.left = Integer.parseInt(value);
		}
		value = (String)xmlNode.get("Width");
		if (value != null && value.length() > 0){
			this.width = Integer.parseInt(value);
		}
		value = (String)xmlNode.get("Height");
		if (value != null && value.length() > 0){
			this.height = Integer.parseInt(value);
		}
		
		// Orientation is read with no null check, so the table must contain it.
		value = (String)xmlNode.get("Orientation");
		if (value.compareToIgnoreCase("Landscape") == 0){
			this.portrait = false;
		}

		//Font and font size 
		this.textColor = this.program.getTextColor("EDIT_ORDER_ID_SCREEN");
		Font normalFont = this.program.getFont("NORMAL", "EDIT_ORDER_ID_TEXT");
		Font largeFont = this.program.getFont("NORMAL", "EDIT_ORDER_ID_HEADING");
		Typeface typeface = normalFont.typeface;
		this.fontSize = (int)normalFont.size;
		this.fontLargeSize = (int)largeFont.size;

		//Get the current width and height of the device screen (do not account for softkeys)
		Point screenSize = program.getDeviceScreenSize(portrait, false);
		int screenWide = screenSize.x;
		int screenHigh = screenSize.y;
		
		//Calculate the size of the Dialog based on the passed-in percentage
		this.viewWide = Math.round((screenWide * this.width)/100);
		this.viewHigh = Math.round((screenHigh * this.height)/100);
		
		//Calculate top and left screen position where the dialog will appear, based on the current screen size
		this.viewTop = Math.round((screenHigh * this.top)/100);
		this.viewLeft = Math.round((screenWide * this.left)/100);

		// Path passed when loading the images
		String oPath = "";
        
        // All inner sizes derive from these: at 600x400, oHigh is 50, oWide 300 (viewWide/10*5
        // floors first, so 605 wide also gives 300) and buttonWide 180.
        int oHigh = this.viewHigh/8;
        int oWide = this.viewWide/10 * 5;
    	
        int buttonWide = this.viewWide/10 * 3;
		
		Drawable oImage = this.program.getGraphicImage("EDIT_ORDER_ID_SCREEN_BG", this.viewWide, this.viewHigh, oPath);
		this.program.getGraphicImage("EDIT_ORDER_ID_FIELD", oWide, oHigh, oPath); 
		
		//Set the specifics of the modal view
		this.setContentView(main, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
		
		//Background panel
		this.mainPanel = new LinearLayout(this.program.getContext());
		this.mainPanel.setOrientation(LinearLayout.VERTICAL);
		this.mainPanel.setBackground(oImage);
		
		//Buttons panel layout
		LinearLayout mainButtonsPanel = new LinearLayout(this.program.getContext());
		mainButtonsPanel.setOrientation(LinearLayout.HORIZONTAL);
		
		mainButtonsPanel.setBackgroundColor(Color.TRANSPARENT);
		
		// The panel is fixed at viewWide by viewHigh at the top-left of the frame, inside the
		// pad-enlarged window.
		LinearLayout.LayoutParams panelLayoutParams = new LinearLayout.LayoutParams(this.viewWide,this.viewHigh);
		panelLayoutParams.setMargins(0, 0, 0, 0);
		panelLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		this.main.addView(this.mainPanel, panelLayoutParams);

		//Add the Title
		TextView text = new TextView(this.program.getContext());
		text.setText(this.program.getLiteral("Item Choice"));
		text.setTextColor(this.textColor);
		text.setGravity(Gravity.CENTER_HORIZONTAL);
		// The title is 1.5 oHigh tall with oHigh/2 above and below: 75 plus 25 plus 25 at a height
		// of 400.
		LinearLayout.LayoutParams hparams = new LinearLayout.LayoutParams((int)this.viewWide,(int)oHigh + (oHigh/2));
		hparams.gravity = Gravity.CENTER_HORIZONTAL;
		hparams.setMargins(0, oHigh/2, 0, oHigh/2);
		text.setTextSize(this.fontLargeSize);
		
		this.mainPanel.addView(text, hparams);

		//Add the free text field
		this.freeTextEdit = new EditText(this.program.getContext());
		this.freeTextEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		
		// The field is oWide by two oHigh, 300x100 at 600x400, with oHigh/2 below and buttonWide/5
		// (36) of right padding.
		hparams = new LinearLayout.LayoutParams((int)oWide,(int)oHigh*2);
		hparams.gravity = Gravity.CENTER_HORIZONTAL;
		hparams.setMargins(0, 0, 0, oHigh/2);
		this.freeTextEdit.setTextSize(this.fontSize);
		this.freeTextEdit.setTextColor(this.textColor);
		this.freeTextEdit.setGravity(Gravity.LEFT);
		this.freeTextEdit.setBackgroundColor(Color.WHITE);
		this.freeTextEdit.setPadding(0, 0, buttonWide/5, 0);
		this.freeTextEdit.setFocusable(true);
		this.freeTextEdit.setSingleLine(false);
		this.freeTextEdit.setCursorVisible(true);
		// The program may return a different EditText, so the listeners below are attached to the
		// returned object.
		this.freeTextEdit = this.program.setEditTextCursor(this.freeTextEdit);
		// When the field enters the window, that is when the dialog shows, it takes focus and the
		// keyboard is toggled on; on leaving, the keyboard is hidden if the field was its active
		// target.
		this.freeTextEdit.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener(){
			  @Override
			  public void onViewAttachedToWindow(View v){
			    InputMethodManager imm =
			        (InputMethodManager)ChoicesFreeTextDialogGP.this.program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			    freeTextEdit.requestFocusFromTouch();
			    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
			        InputMethodManager.HIDE_IMPLICIT_ONLY);
			   }
			  @Override
			  public void onViewDetachedFromWindow(View v){
			    InputMethodManager imm =
			        (InputMethodManager)ChoicesFreeTextDialogGP.this.program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			    if (imm.isActive(v)){
			      imm.hideSoftInputFromWindow(ChoicesFreeTextDialogGP.this.freeTextEdit.getWindowToken(), 0);
			    }
			  }
		  });
		// Tapping the field requests focus and toggles the keyboard again.
		this.freeTextEdit.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		InputMethodManager imm =
 (InputMethodManager) ChoicesFreeTextDialogGP.this.program.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
	    		freeTextEdit.requestFocusFromTouch();
	    		imm.toggleSoftInput(
						InputMethodManager.SHOW_FORCED,
						InputMethodManager.HIDE_IMPLICIT_ONLY);
	    	}
	    });

		this.mainPanel.addView(this.freeTextEdit, hparams);
		
		Drawable drawableOk = this.program.getGraphicImage("CHOICES_FREE_TEXT_ACCEPT_BUTTON", buttonWide, oHigh*2, oPath);
		Drawable drawableOkClick = this.program.getPressedStateImage("CHOICES_FREE_TEXT_ACCEPT_BUTTON_DOWN", drawableOk, true);
		
		Drawable drawableCan = this.program.getGraphicImage("CHOICES_FREE_TEXT_CANCEL_BUTTON", buttonWide, oHigh*2, oPath);
		Drawable drawableCanClick = this.program.getPressedStateImage("CHOICES_FREE_TEXT_CANCEL_BUTTON_DOWN", drawableCan, true);
		
		//Cancel Button
        StateListDrawable stateCan = new StateListDrawable();
        stateCan.addState(new int[]{android.R.attr.state_pressed}, drawableCanClick);
        stateCan.addState(new int[]{android.R.attr.state_focused}, drawableCan);
        stateCan.addState(new int[]{android.R.attr.state_enabled}, drawableCan);
        stateCan.addState(new int[]{}, drawableCanClick);
        
	    this.cancelButton = new Button(this.program.getContext());
	    // Clearing item before hide means no item is kept once the dialog is cancelled.
	    cancelButton.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	item = null;
		    	ChoicesFreeTextDialogGP.this.hide();
		    }
		});
	    
	    cancelButton.setBackgroundDrawable(stateCan);
	    cancelButton.setFocusable(true);
	    LinearLayout.LayoutParams buttonLayout = new LinearLayout.LayoutParams(buttonWide,oHigh*2);
		buttonLayout.gravity = Gravity.LEFT;
		// Cancel is indented buttonWide/3; with Accept's margins the row adds to viewWide:
		// 60+180+120+180+60 = 600.
		buttonLayout.setMargins(buttonWide/3,0,0,0);
	    mainButtonsPanel.addView(cancelButton, buttonLayout);
	    
		//Ok Button
		StateListDrawable stateOk = new StateListDrawable();
        stateOk.addState(new int[]{android.R.attr.state_pressed}, drawableOkClick);
        stateOk.addState(new int[]{android.R.attr.state_focused}, drawableOk);
        stateOk.addState(new int[]{android.R.attr.state_enabled}, drawableOk);
        stateOk.addState(new int[]{}, drawableOkClick);
		
		this.saveButton = new Button(this.program.getContext());
		// Empty text adds nothing, but the dialog still closes.
		saveButton.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	Choice choice = new Choice();
	    		choice.text = ChoicesFreeTextDialogGP.this.freeTextEdit.getText().toString();
	    		if (choice.text != null && choice.text.length() > 0){
	    			ChoicesFreeTextDialogGP.this.program.addChoice(choice);
	    		}
	    		hide();		
		    }
		});
		
		saveButton.setBackgroundDrawable(stateOk);
		saveButton.setFocusable(true);
	    buttonLayout = new LinearLayout.LayoutParams(buttonWide,oHigh*2);
		buttonLayout.gravity = Gravity.RIGHT;
		buttonLayout.setMargins(buttonWide/3*2,0,buttonWide/3,0);
	    mainButtonsPanel.addView(saveButton, buttonLayout);

		// The button row is two oHigh tall with oHigh/2 above and below; title (125), field (125)
		// and row (150) fill exactly 400 when viewHigh is 400.
		LinearLayout.LayoutParams panelLayoutParams1 = new LinearLayout.LayoutParams(this.viewWide,oHigh*2);
		panelLayoutParams1.gravity = Gravity.LEFT;
		panelLayoutParams1.setMargins(0, oHigh/2, 0, oHigh/2);
		this.mainPanel.addView(mainButtonsPanel, panelLayoutParams1);
		

		 
	}

	/**
	 * Routes cancel() through hide so program.reorient also runs on that path.
	 */
	@Override
	public void cancel() {
		hide();
	}
	
}
