/*
 * Shows a full-screen dialog with a grid of buttons, one per comp reason, and applies the chosen
 * reason either to one line item or to every line of an order. initialize reads position, size,
 * orientation, fonts and colors from a settings table and turns them into pixel sizes and images;
 * it must run before setReasons, because buildScreen sizes everything from those fields. Each
 * setReasons overload stores the reasons and exactly one target, rebuilds the layout and shows the
 * window. Tapping a reason zeroes the target's prices, records the comp amount and reason, sends
 * each line back to the program and then notifies it.
 */
package Mobile.Foodservice.Modules;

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
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import mobile.pos.AccuPOS;

/***************************************************************************************************************
*   This class shows a popup window with buttons for all the comp reasons configured. 
***************************************************************************************************************/
public class CompReasonSelectorGP extends Dialog implements CompReasonSelectorBase 
{
/**
 * Host object: supplies the context, images, fonts, literals and screen size, and receives every
 * updated line and the completion callbacks.
 */
AccuPOS program=null;
RelativeLayout layout=null;
GridView gridView=null;
/**
 * Each element is cast to String in getView, so the list must hold only strings.
 */
Vector reasonsList=null;
/**
 * Only one of line and order is set at a time; each setReasons overload clears the other, and
 * reasonSelected chooses its target from which one is non-null.
 */
LineItem line=null;
Order order=null;

/**
 * Pixel values filled in by initialize; row is one sixteenth of viewHigh and is the unit for all
 * vertical spacing.
 */
int viewWide=0, viewHigh=0, viewTop=0, viewLeft=0, pad=16, row=0;
int headingFontSize=20, buttonFontSize=20, buttonTextColor=Color.WHITE, buttonInUseTextColor=Color.WHITE, headingTextColor=Color.GRAY;
int gridButtonWidth=120, gridButtonHeight=100, buttonLineHeight=100, cancelButtonWidth=120, cancelButtonHeight=100;

Drawable reasonDrawable=null, reasonDownDrawable=null, cancelButtonDrawable=null;
/**
 * Built on the first getView call and then shared by every reason panel.
 */
StateListDrawable states=null;
boolean portrait=true;
Typeface typeface=null, boldTypeface=null;


// Constructor
public CompReasonSelectorGP (AccuPOS program) 
	{
	super(program.getContext());
  requestWindowFeature(Window.FEATURE_NO_TITLE);
	// Makes the window frame transparent, so only the layout's background image is visible.
	getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
	this.program=program;
	} //end CompReasonSelectorGP


//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
// set the correct orientation and show the window
//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
public void showScreen ()
	{
	if (portrait) program.setPortrait();
	else program.setLandscape();
	// The back key and outside taps cannot close the dialog; only Cancel or choosing a reason
	// does.
	setCancelable(false);
	show();
	} // end showScreen


//++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
// pass in the list of reasons to show and set the lineItem
//++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
public void setReasons (Vector reasonsList, LineItem line)
	{
	this.reasonsList=reasonsList;
	this.line=line;
	// Clearing the order matters because reasonSelected checks order and line independently, so a
	// leftover order from an earlier call would be comped as well.
	order=null;
	buildScreen();
	showScreen();
	} // end setReasons


//++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
// pass in the list of reasons to show and set the order
//++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
public void setReasons (Vector reasonsList, Order order)
	{
	this.reasonsList=reasonsList;
	this.order=order;
	line=null;
	buildScreen();
	showScreen();
	} // end setReasons


//++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
private void buildScreen ()
  {
  Drawable backImage=program.getGraphicImage("SELECT_SHIFT_SCREEN_BG",viewWide,viewHigh,"");
  layout=new RelativeLayout(program.getContext());
  layout.setBackground(backImage);
  layout.setFocusable(false);
	FrameLayout.LayoutParams screenParms=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
  screenParms.setMargins(0,0,0,0);
  // Replaces any earlier content, so each setReasons call shows a freshly built screen.
  setContentView(layout,screenParms);

  
  LinearLayout workingLayout=new LinearLayout(program.getContext());
  workingLayout.setFocusable(false);
  workingLayout.setOrientation(LinearLayout.VERTICAL);

  TextView heading=new TextView(program.getContext()); 
  heading.setBackgroundColor(Color.TRANSPARENT);
	heading.setSingleLine(true);
	heading.setTextSize(headingFontSize);
	heading.setTypeface(typeface);
  heading.setTextColor(headingTextColor); 
	heading.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
  heading.setText(program.getLiteral("Select Comp Reason"));
  
	gridView=new GridView(program.getContext());
	gridView.setGravity(Gravity.CENTER_HORIZONTAL);
	gridView.setFocusable(false);
	gridView.setPadding(pad, 0,0,0);
	gridView.setColumnWidth(gridButtonWidth);
	gridView.setStretchMode(GridView.NO_STRETCH);
	gridView.setNumColumns(GridView.AUTO_FIT);
  try {gridView.setAdapter(new ReasonsAdapter(program.getContext(), reasonsList));} 
  catch (Exception e) {e.getMessage();}
  
  Button cancelButton=new Button(program.getContext());
  cancelButton.setId(7000);
	cancelButton.setBackground(cancelButtonDrawable);
  cancelButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    
  cancelButton.setOnClickListener(new View.OnClickListener()
    {public void onClick(View view)
      {program.killBusy();
      dismiss();
      }
    });

  // put everything into the layout and view it
  LinearLayout.LayoutParams hParams=new LinearLayout.LayoutParams(viewWide*8,row*2);
  hParams.setMargins(0,row/2,0,0);
  hParams.gravity=Gravity.CENTER | Gravity.TOP;
  workingLayout.addView(heading,hParams);
   
  // Grid height is what remains after the heading (2.5 rows), the cancel button and its one-row
  // bottom margin. With viewHigh 800, row 50 and cancel height 100: 800-175-100 = 525, and
  // 125+525+100+50 fills all 800.
  LinearLayout.LayoutParams vParams=new LinearLayout.LayoutParams(viewWide,viewHigh-row*3-row/2-cancelButtonHeight);
  vParams.gravity=Gravity.CENTER_HORIZONTAL;
  workingLayout.addView(gridView,vParams);
   
  LinearLayout.LayoutParams bParams=new LinearLayout.LayoutParams(cancelButtonWidth,cancelButtonHeight);
  bParams.gravity=Gravity.BOTTOM;
  bParams.setMargins(pad,0,0,row);
  workingLayout.addView(cancelButton,bParams);
  
  LinearLayout.LayoutParams lParams=new LinearLayout.LayoutParams(viewWide,viewHigh);
  lParams.setMargins(0,0,0,0);
  lParams.gravity=Gravity.TOP;
  layout.addView(workingLayout,lParams);
  layout.requestLayout();
  } // end buildScreen
  
  
//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
// read the screen settings and compute the sizes and images
//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
public void initialize (Hashtable info)
  {
  int top=0, left=0, wide=0, high=0;
  Font font=null, buttonFont=null, boldFont=null;
	if (info!=null)
		{String topStr=(String)info.get("Top");
    // A missing or empty key leaves the value at zero; a non-numeric value makes parseInt throw
    // NumberFormatException.
    if (topStr!=null&&topStr.length()>0) top=Integer.parseInt(topStr);
		String leftStr=(String)info.get("Left");
		if (leftStr!=null&&leftStr.length()>0) left=Integer.parseInt(leftStr);
		String wideStr=(String)info.get("Width");
		if (wideStr!=null&&wideStr.length()>0) wide=Integer.parseInt(wideStr);
		String highStr=(String)info.get("Height");
		if (highStr!=null&&highStr.length()>0) high=Integer.parseInt(highStr);
    String orientStr=(String)info.get("Orientation");
    // Only an exact case-insensitive "Landscape" switches to landscape; any other value keeps the
    // current setting, which starts as portrait.
    if (orientStr!=null&&orientStr.compareToIgnoreCase("Landscape")==0) portrait=false;
		font=program.getFont("NORMAL","SELECT_COMP_REASONS_HEADING");
    buttonFont=program.getFont("NORMAL","SELECT_COMP_REASONS_BUTTONS");
    boldFont=program.getFont("BOLD","SELECT_COMP_REASONS_BUTTONS");
    // Fonts and colors are read only when info is present; otherwise the field defaults stay in
    // place.
    headingFontSize=(int)font.size;
    buttonFontSize=(int)buttonFont.size;
    typeface=buttonFont.typeface;
    boldTypeface=boldFont.typeface;
    buttonTextColor=program.getTextColor("SELECT_COMP_REASONS_BUTTONS");
    buttonInUseTextColor=program.getTextColor("SELECT_COMP_REASONS_BUTTON_INUSE");
    headingTextColor=program.getTextColor("SELECT_COMP_REASONS_HEADING");
		}

	// set the sizes
	Point screenSize=program.getDeviceScreenSize(portrait,true);
	int screenWide=screenSize.x;
	int screenHigh=screenSize.y;
	// Settings are percentages of the device screen. The integer division runs before Math.round,
	// so results are truncated; for example, 90 percent of 1080 gives 972.
	viewWide=Math.round(wide*screenWide/100);
	viewHigh=Math.round(high*screenHigh/100);
	viewTop=Math.round(top*screenHigh/100);
	viewLeft=Math.round(left*screenWide/100);
	row=viewHigh/16;
  // Three columns fit in portrait and four in landscape, after padding on both sides. For example,
  // viewWide 972 with pad 16 gives (972-32)/3 = 313.
  if (portrait) gridButtonWidth=(viewWide-pad*2)/3;
  else gridButtonWidth=(viewWide-pad*2)/4;
	// Height is about three quarters of width, but the division comes first: 313/4 = 78, times 3 =
	// 234. buttonLineHeight is then 234/5 = 46.
	gridButtonHeight=gridButtonWidth/4*3;
	buttonLineHeight=gridButtonHeight/5;
	cancelButtonWidth=viewWide/4;
	// Halving first rounds row down to an even number; for example, row 51 gives 25*4 = 100.
	cancelButtonHeight=row/2*4;
	reasonDrawable=program.getGraphicImage("SELECT_COMP_REASONS_BUTTON",gridButtonWidth,gridButtonHeight,"");
	// The pressed image is derived from the normal button image.
	reasonDownDrawable=program.getPressedStateImage("SELECT_COMP_REASONS_BUTTON_DOWN",reasonDrawable,false);
	cancelButtonDrawable=program.getGraphicImage("SELECT_COMP_REASONS_CANCEL_BUTTON",cancelButtonWidth,cancelButtonHeight,"");
	} // end initialize


  @Override
  protected void onCreate (Bundle savedInstanceState)
  	{
    WindowManager.LayoutParams parms=getWindow().getAttributes();
    parms.x=viewLeft;
    // The window sits pad pixels above viewTop and is pad pixels larger on each side than the view
    // area.
    parms.y=viewTop-pad;
    parms.width=viewWide+pad*2;
    parms.height=viewHigh+pad*2;
    parms.gravity=Gravity.LEFT|Gravity.TOP;
    parms.horizontalMargin=0f;
    parms.verticalMargin=0f;
    parms.horizontalWeight=1f;
    parms.verticalWeight=1f;
    getWindow().setAttributes(parms);
  	// The window attributes are set before the base onCreate.
  	super.onCreate(savedInstanceState);
  	}


//++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
// Custom adapter for the reasons list
//++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
public class ReasonsAdapter extends BaseAdapter 
	{
  private Context context;
  private Vector reasons;
  DecimalFormat decimal=null;

	public ReasonsAdapter (Context context, Vector reasons) 
		{
		super();
		this.context=context;
		this.reasons=reasons;
		} // end ReasonsAdapter

	
	public int getCount() 
		{
		// A null list shows an empty grid instead of failing.
		if (reasons==null) return 0;
		else return reasons.size();
		} // end getCount

 	
 	public Object getItem(int position) 
 		{
 		// Items are not looked up by position; each panel carries its own reason text.
 		return null;
 		} // end getItem

 	
 	public long getItemId(int position) 
 		{
 		return 0;
 		} // end getItemId


  //++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
  public void reasonSelected (View view)
    {
    // Only views whose exact class is ReasonPanel are handled; any other view is ignored.
    if (view.getClass()==ReasonPanel.class)
      {ReasonPanel rPanel=(ReasonPanel)view;
      String reason=rPanel.reason;
 
			// If an order is passed in, comp all of its lines.
			
			if (order!=null)
				{int lines=order.lineItems.size();
				for (int loop1=0; loop1<lines; loop1++)
					{LineItem ordLine=(LineItem)order.lineItems.get(loop1);
					// The comp amount is the VAT-inclusive gross when it is above 0.001, otherwise
					// the total. For example, total 10 with vatGross 12 comps 12, while vatGross 0
					// comps 10.
					ordLine.compAmount=ordLine.total;
					if (ordLine.vatGross>.001) ordLine.compAmount=ordLine.vatGross;
					ordLine.price=0.0;
					ordLine.total=0.0;
					ordLine.vat1=0.0;
					ordLine.vat2=0.0;
					ordLine.vatGross=0.0;
					ordLine.compReason=reason;
					// Stamps the line with the current time in milliseconds.
					ordLine.changed=new Date().getTime();
					program.updateCurrentOrderLineItem(ordLine,false);
						}
				} // end multiple order compReason set

			// single line line was passed in.
			if (line!=null)
				{line.compAmount=line.total;
				// Same zeroing as for each order line above.
				if (line.vatGross>.001) line.compAmount=line.vatGross;
				line.price=0.0;
				line.total=0.0;
				line.vat1=0.0;
				line.vat2=0.0;
				line.vatGross=0.0;
				line.compReason=reason;
				line.changed=new Date().getTime();
				program.updateCurrentOrderLineItem(line,false);
				} // end single line compReason set

			// The order callback fires whenever no single line was set, including when neither
			// target was set.
			if (line==null) program.compReasonSet();
			else program.compLineReasonSet();
      // Hides the dialog rather than dismissing it, unlike Cancel.
      hide();

      } // end if class of ReasonPanel

    } // end reasonSelected


	//++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
  // Entry point of the adapter for each array element
  //++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
		{
    ReasonPanel rowPanel=null;
    String reason=(String)reasons.get(position);
    // A new panel is built on every call; convertView is not reused.
    rowPanel=new ReasonPanel(program.getContext(),reason);
		rowPanel.setOrientation(LinearLayout.VERTICAL);
		rowPanel.setLayoutParams(new AbsListView.LayoutParams(gridButtonWidth,gridButtonHeight));
		rowPanel.setPadding(5, 5, 5, 5);
		if (states==null)
			{states=new StateListDrawable();
			states.addState(new int[] {android.R.attr.state_pressed},reasonDownDrawable);
			states.addState(new int[] {android.R.attr.state_focused},reasonDrawable); 
			states.addState(new int[] {android.R.attr.state_enabled},reasonDrawable);
			// A StateListDrawable uses the first entry that matches, so pressed wins over focused
			// and enabled, and the empty set at the end is the fallback.
			states.addState(new int[] {-android.R.attr.state_checkable},reasonDownDrawable);
			states.addState(new int[] { }, reasonDrawable);
			} // end if states not set yet
			
    // The same drawable instance backs every panel.
    rowPanel.setBackgroundDrawable(states);
    rowPanel.setOnClickListener(new View.OnClickListener() 
      {
      public void onClick(View v) 
        {reasonSelected(v);
        }
			});
			
		// ------------------------------------------
		// show the reason text
		LinearLayout.LayoutParams recipeParms=new LinearLayout.LayoutParams(gridButtonWidth-gridButtonWidth/8,buttonLineHeight);
		recipeParms.setMargins(0,buttonLineHeight-2,0,buttonLineHeight);
		recipeParms.gravity=Gravity.LEFT;

		LinearLayout.LayoutParams spacerParms=new LinearLayout.LayoutParams(gridButtonWidth-gridButtonWidth/8,buttonLineHeight);
		spacerParms.setMargins(0,0,0,buttonLineHeight);
		spacerParms.gravity=Gravity.LEFT;
		
		// ------------------------------------------
    TextView recipeStr=new TextView(context);
    recipeStr.setTextColor(buttonTextColor);
    recipeStr.setTypeface(boldTypeface);
    recipeStr.setGravity(Gravity.LEFT);
    // The left padding of an eighth of the width indents the text within its area.
    recipeStr.setPadding(gridButtonWidth/8,0,0,0);
    recipeStr.setText(reason);
    rowPanel.addView(recipeStr,recipeParms);
    
		// ------------------------------------------
		return rowPanel;
		} // end getView


	} // end class ReasonsAdapter


//********************************************************************************************************
// ReasonPanel
//********************************************************************************************************
  class ReasonPanel extends LinearLayout
    {
    /**
     * Holds the text that reasonSelected writes into the comped lines.
     */
    String reason=null;

    public ReasonPanel (Context context, String reason)
      {super(context);
      this.reason=reason;
      }
    } // end ReasonPanel


} // end CompReasonSelectorGP
