/*
 * Shows a dialog, placed and sized by screen percentages, holding a grid of discount-reason
 * buttons and a cancel button, and writes the chosen reason onto one line item or onto every line
 * of an order. initialize must run first: it turns percentage parameters into pixel bounds,
 * derives the button sizes from them and loads the button images. Each setReasons call records its
 * target, rebuilds the content view and shows the dialog in the configured orientation. Tapping a
 * reason stores it, notifies the program and hides the dialog, while cancel only hides it.
 */
package Mobile.Android;

import QuasaLix.Font;
import QuasaLix.LineItem;
import QuasaLix.Order;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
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
import java.util.Hashtable;
import java.util.Vector;

import mobile.pos.AccuPOS;

public class DiscountReasonSelectorGP extends Dialog implements DiscountReasonSelectorBase {
	AccuPOS 				program=null;
	RelativeLayout 			layout=null;
	GridView   				gridView=null;
	Vector                  reasonsList=null;
	LineItem                line=null;
	Order                   order=null;
	int 					viewWide=0;
	int	    				viewHigh=0;
	/**
	 * viewTop and viewLeft are pixel offsets from the screen percentages and are read only when
	 * the dialog window is first created.
	 */
	int     				viewTop=0;
	int     				viewLeft=0;
	/**
	 * Pixel inset used for the grid's left padding and as an extra border on each side of the
	 * window.
	 */
	int     				pad=16;
	/**
	 * Vertical unit of one sixteenth of the view height, used for the heading, the gaps and the
	 * cancel button.
	 */
	int						row=0;
	int						headingFontSize=20;
	int						buttonFontSize=20;
	int						buttonTextColor=Color.WHITE;
	int						buttonInUseTextColor=Color.WHITE;
	int						headingTextColor=Color.GRAY;
	int						gridButtonWidth=120;
	int						gridButtonHeight=100;
	int						buttonLineHeight=100;
	int						cancelButtonWidth=120;
	int						cancelButtonHeight=100;
	Drawable				reasonDrawable=null;
	Drawable				reasonDownDrawable=null;	
	Drawable				cancelButtonDrawable=null;
	StateListDrawable       states=null;
	boolean                 portrait=true;
	Typeface                typeface=null;
	Typeface                boldTypeface=null;
	
	public DiscountReasonSelectorGP(AccuPOS program) {
		super(program.getContext());
		// The no-title feature has to be requested before any content view is set, which only
		// happens later in buildScreen.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
		this.program=program;
	}

	@Override
	public void initialize(Hashtable params) {
		// These stay 0 when a key is missing, which makes the matching size or offset 0 pixels; a
		// non-numeric value makes parseInt throw NumberFormatException.
		int					topScreenPct = 0;			
		int					leftScreenPct = 0;
		int					screenWidthPct = 0;		
		int					screenHeightPct = 0;
		String              inValue = null;
		String              textValue = null;
		
		if (params!=null) {
			inValue = (String) params.get("Top");
			if (inValue != null && inValue.length() > 0)
				topScreenPct = Integer.parseInt(inValue);
			inValue = (String) params.get("Left");
			if (inValue != null && inValue.length() > 0)
				leftScreenPct = Integer.parseInt(inValue);
			inValue = (String) params.get("Width");
			if (inValue != null && inValue.length() > 0)
				screenWidthPct  = Integer.parseInt(inValue);
			inValue = (String) params.get("Height");
			if (inValue != null && inValue.length() > 0)
				screenHeightPct = Integer.parseInt(inValue);
			textValue=(String) params.get("Orientation");
			if (textValue != null && textValue.compareToIgnoreCase("Landscape")==0)
				portrait=false;
			
			// Fonts and colours are loaded only when params is present; otherwise the field
			// defaults are used.
			Font font1=program.getFont("NORMAL","SELECT_COMP_REASONS_HEADING");
			Font font2=program.getFont("NORMAL","SELECT_COMP_REASONS_BUTTONS");
			Font font3=program.getFont("BOLD","SELECT_COMP_REASONS_BUTTONS");
			headingFontSize=(int)font1.size;
			buttonFontSize=(int)font2.size;
			typeface=font2.typeface;
			boldTypeface=font3.typeface;
			buttonTextColor=program.getTextColor("SELECT_COMP_REASONS_BUTTONS");
			buttonInUseTextColor=program.getTextColor("SELECT_COMP_REASONS_BUTTON_INUSE");
			headingTextColor=program.getTextColor("SELECT_COMP_REASONS_HEADING");
		}
		
		Point size=program.getDeviceScreenSize(portrait,true);
			
		int wide=size.x;
	 	int high=size.y;
				
	 	// Worked example on a 1080x1920 portrait screen with Width 90 and Height 80: viewWide=972,
	 	// viewHigh=1536 and row=96, all by integer division.
	 	viewWide=wide*screenWidthPct/100;
	 	viewHigh=high*screenHeightPct/100;
	 	viewTop=high*topScreenPct/100;
	 	viewLeft=wide*leftScreenPct/100;
	 	row=viewHigh/16;
	 	
	 	// Portrait lays out three grid columns and landscape four; in the example (972-32)/3 gives
	 	// a width of 313.
	 	if (portrait==true)
	 		gridButtonWidth=(viewWide-(pad*2))/3;
	 	else
	 		gridButtonWidth=(viewWide-(pad*2))/4;
	 	// Buttons are kept at 3:4 height to width, dividing before multiplying: (313/4)*3 = 78*3 =
	 	// 234, and the text line height is 234/5 = 46.
	 	gridButtonHeight=(gridButtonWidth/4)*3;
	 	buttonLineHeight=gridButtonHeight/5;
	 	cancelButtonWidth=viewWide/4;
	 	// Halving before multiplying rounds down to an even value: (96/2)*4 = 192, with a cancel
	 	// width of 972/4 = 243.
	 	cancelButtonHeight=(row/2)*4;
	 	
	 	reasonDrawable=program.getGraphicImage("SELECT_COMP_REASONS_BUTTON", gridButtonWidth, gridButtonHeight, "");
	 	// The pressed image is derived from the normal one, so both must be loaded in this order.
	 	reasonDownDrawable= program.getPressedStateImage("SELECT_COMP_REASONS_BUTTON_DOWN", reasonDrawable, false);
	 	
	 	cancelButtonDrawable=program.getGraphicImage("SELECT_COMP_REASONS_CANCEL_BUTTON", cancelButtonWidth, cancelButtonHeight, "");
	}

	/**
	 * Each overload clears the other target, so only one of line or order is set when a reason is
	 * picked.
	 */
	public void setReasons(Vector list, LineItem line){
		reasonsList=list;
		this.line=line;
		this.order=null;
		buildScreen();
		showScreen();
	}
	
	public void setReasons(Vector list, Order order){
		reasonsList=list;
		this.order=order;
		this.line=null;
		buildScreen();
		showScreen();
	}
	
	private void buildScreen(){
		LinearLayout.LayoutParams    lparam;
		
		Drawable backdrop=program.getGraphicImage("SELECT_SHIFT_SCREEN_BG",viewWide,viewHigh,"");

		// A new view tree is built on every call and setContentView replaces the previous one.
		layout=new RelativeLayout(program.getContext());
		layout.setBackground(backdrop);
		layout.setFocusable(false);
		FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.setMargins(0,0,0,0);
		setContentView(layout,params);
		
		LinearLayout linear=new LinearLayout(program.getContext());
		linear.setFocusable(false);
		linear.setOrientation(LinearLayout.VERTICAL);
		
		TextView tv=new TextView(program.getContext());
		tv.setBackgroundColor(Color.TRANSPARENT);
		tv.setSingleLine(true);
		tv.setTextSize(headingFontSize);
		tv.setTypeface(typeface);
		tv.setTextColor(headingTextColor);
		tv.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
		tv.setText(program.getLiteral("Select Discount Reason"));

		gridView=new GridView(program.getContext());
		gridView.setGravity(Gravity.CENTER_HORIZONTAL);
		gridView.setFocusable(false);
		gridView.setPadding(pad,0,0,0);
		gridView.setColumnWidth(gridButtonWidth);
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(GridView.AUTO_FIT);
		try {
			gridView.setAdapter(new ReasonsAdapter(program.getContext(),reasonsList));
		}
		catch(Exception ex) {
			ex.getMessage();
		}
		

		Button btn=new Button(program.getContext()); 
		btn.setId(7000);
		btn.setBackground(cancelButtonDrawable);
		btn.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
	    btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
	    });

	    // Heading height of row*2 plus a row/2 top margin.
	    lparam=new LinearLayout.LayoutParams(viewWide*8,row*2);
		lparam.setMargins(0,row/2,0,0);
		lparam.gravity=Gravity.TOP|Gravity.CENTER_HORIZONTAL;
		linear.addView(tv,lparam);
		
		// The grid gets whatever height is left after the heading, its margin, the cancel button
		// and that button's bottom margin of row: 1536-288-48-192 = 1008 in the example, so the
		// column fills viewHigh exactly.
		lparam=new LinearLayout.LayoutParams(viewWide,viewHigh-(row*3)-(row/2)-cancelButtonHeight);
		lparam.gravity=Gravity.CENTER_HORIZONTAL;
		linear.addView(gridView,lparam);
		
		lparam=new LinearLayout.LayoutParams(cancelButtonWidth,cancelButtonHeight);
		lparam.gravity=Gravity.BOTTOM;
		lparam.setMargins(pad,0,0,row);
		linear.addView(btn,lparam);
	
		lparam=new LinearLayout.LayoutParams(viewWide,viewHigh);
		lparam.setMargins(0,0,0,0);
		lparam.gravity=Gravity.TOP;
		layout.addView(linear,lparam);
		layout.requestLayout();
	}

	/**
	 * Builds one clickable ReasonPanel for each reason string; getItem and getItemId return fixed
	 * values because selection works from the panel itself.
	 */
	public class ReasonsAdapter extends BaseAdapter {
	    private Context          context=null;
	    private Vector           reasons=null;
	    DecimalFormat            decimal=null;
	    
	    public ReasonsAdapter(Context context, Vector reasons) {
	        this.context = context;
	        this.reasons = reasons;
	    }

	    public int getCount() {
	    	if (reasons==null)
	    		return(0);
	        return reasons.size();
	    }

	    public Object getItem(int position) {
	        return null;
	    }

	    public long getItemId(int position) {
	        return 0;
	    } 
	
	    private StateListDrawable getState() {
	    	return(states);
	    }
	    
	    /**
	     * Only a ReasonPanel, matched by exact class, is acted on. For an order the reason goes
	     * onto every line item, otherwise onto the single line; updateCurrentOrderLineItem is
	     * called in both cases, getting null in order mode, and then the program is told and the
	     * dialog closes.
	     */
	    public void reasonSelected(View itemView){
	    	int      i;
	    	
	    	if (itemView.getClass()==ReasonPanel.class) {
	    		ReasonPanel reasonPanel=(ReasonPanel)itemView;
	    		
	    		String reason=reasonPanel.reason;
	    		if (order!=null) {
	    			for(i=0;i<order.lineItems.size();i++) {
	    				LineItem item=(LineItem)order.lineItems.get(i);
	    				item.discountReason=reason;
	    			}
	    		}
	    		if (line!=null)
	    			line.discountReason=reason;
	    		program.updateCurrentOrderLineItem(line);
	    		program.discountReasonSet();
	    		hide();
	    	}
	    }
	    
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	ReasonPanel  			  itemView=null;
		    LinearLayout.LayoutParams linearlparam=null;
		    LinearLayout.LayoutParams spareparam=null;
		    AbsListView.LayoutParams  gridlparam=null;
		    
		    // A fresh panel is built for every position and convertView is not used; the reasons
		    // are expected to be Strings.
		    String reason=(String)reasons.get(position);
		    itemView=new ReasonPanel(program.getContext(),reason);
			itemView.setOrientation(LinearLayout.VERTICAL);
			gridlparam=new AbsListView.LayoutParams(gridButtonWidth,gridButtonHeight);
			itemView.setLayoutParams(gridlparam);
			itemView.setPadding(5,5,5,5);

			// The state drawable is built once from the images loaded in initialize and then
			// shared by all panels; later initialize calls don't rebuild it while it exists.
			if (states==null) {
				states=new StateListDrawable();
				// A StateListDrawable uses the first matching entry, so pressed is checked before
				// focused or enabled and shows the down image.
				states.addState(new int[] { android.R.attr.state_pressed }, reasonDownDrawable);
				states.addState(new int[] { android.R.attr.state_focused }, reasonDrawable);
				states.addState(new int[] { android.R.attr.state_enabled }, reasonDrawable);
				states.addState(new int[] { -android.R.attr.state_checkable }, reasonDownDrawable);
				states.addState(new int[] { }, reasonDrawable);
			}
		    
			itemView.setBackgroundDrawable(getState());
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					reasonSelected(v);
				}});
			
		    // The label width leaves off one eighth, which is then used as its left padding: for a
		    // 313 button, 313-39 = 274 wide with 39 padding, and a 44 top margin from 46-2.
		    linearlparam=new LinearLayout.LayoutParams(gridButtonWidth-(gridButtonWidth/8),buttonLineHeight);
		    linearlparam.setMargins(0,buttonLineHeight-2,0,buttonLineHeight);
        	linearlparam.gravity=Gravity.LEFT;

        	spareparam=new LinearLayout.LayoutParams(gridButtonWidth-(gridButtonWidth/8),buttonLineHeight);
        	spareparam.setMargins(0,0,0,buttonLineHeight);
        	spareparam.gravity=Gravity.LEFT;
     
        	TextView lblCat=new TextView(context);
        	lblCat.setTextColor(buttonTextColor);
        	lblCat.setTypeface(boldTypeface);
        	lblCat.setGravity(Gravity.LEFT);
        	lblCat.setPadding(gridButtonWidth/8, 0, 0, 0);
        	lblCat.setText(reason);
        	itemView.addView(lblCat,linearlparam);

	       	return(itemView);
	    }
	}
	
	class ReasonPanel extends LinearLayout {
	    String			reason;
	    
	    public ReasonPanel(Context context, String reason) {
	        super(context);
	        this.reason=reason;
	    }
	}

	/**
	 * Dialog calls this only once, on the first show, so the window is placed from the bounds
	 * initialize set before then. The window is pad larger on every side and moved up by pad, so
	 * the content of viewWide by viewHigh has a border around it.
	 */
	protected void onCreate(Bundle savedInstanceState){
	   	WindowManager.LayoutParams	params;
		
	    params=getWindow().getAttributes();
  		params.x=viewLeft;
   		params.y=viewTop-pad;
   		params.width=viewWide+(pad*2);
  		params.height=viewHigh+(pad*2); 
   		params.gravity=Gravity.TOP|Gravity.LEFT;
   		params.horizontalMargin=0;
   		params.verticalMargin=0;
   		params.horizontalWeight=1;
  		params.verticalWeight=1;
   		getWindow().setAttributes(params);	
	    super.onCreate(savedInstanceState);
	}
	
	/**
	 * Back-key cancelling is turned off, so the dialog closes only through a reason tap or the
	 * cancel button.
	 */
	public void showScreen() {	
		if (portrait)
			program.setPortrait();
		else
			program.setLandscape();
		setCancelable(false);
		show();
	}
}
