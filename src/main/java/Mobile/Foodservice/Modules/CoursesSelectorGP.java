/*
 * A dialog that lets the user pick a course for the program's current order line. initialize reads
 * position, size and orientation from a property table, then derives button sizes and loads
 * drawables. showScreen builds the layout from the program's course names, sets the orientation
 * and shows the dialog as non-cancelable. Tapping a course panel writes its name into the current
 * line, hands the line back to the program and hides the dialog; the cancel button only hides it.
 * initialize must run before showScreen, because the sizes and drawables it sets feed buildScreen
 * and onCreate.
 */
package Mobile.Foodservice.Modules;

import QuasaLix.Font;
import QuasaLix.LineItem;

import android.app.Dialog;
import android.content.Context;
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

public class CoursesSelectorGP extends Dialog {

AccuPOS program=null;
RelativeLayout layout=null;
GridView gridView=null;
Vector coursesList=null;
Vector coursePanels=null;

/**
 * row is one sixteenth of viewHigh and is set in initialize; pad sets the grid's left padding, the
 * cancel button's left margin and the extra window size in onCreate.
 */
int viewWide=0,viewHigh=0,viewTop=0,viewLeft=0,pad=16,row=0;
int headingFontSize=20;
int buttonFontSize=20;
int buttonTextColor=Color.WHITE;
int buttonInUseTextColor=Color.WHITE;
int headingTextColor=Color.GRAY;
int gridButtonWidth=120,gridButtonHeight=100,buttonLineHeight=100;
int cancelButtonWidth=120,cancelButtonHeight=100;
Drawable coursesDrawable=null;
Drawable coursesDownDrawable=null;
Drawable cancelButtonDrawable=null;
boolean portrait=true;
Typeface typeface=null;
Typeface boldTypeface=null;
LineItem line=null;
	
	public CoursesSelectorGP(AccuPOS program){
	   super(program.getContext());
	   requestWindowFeature(Window.FEATURE_NO_TITLE);
	   getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
	   this.program=program;
	}
	
	/**
	 * Marks every panel whose name matches the line's course, ignoring case; line and coursePanels
	 * must already be set by buildScreen.
	 */
	public void setPanelSelected(){
		int i=0,size=coursePanels.size();
		if(size>0){
			for(i=0;i<size;i++){
				CoursePanel panel=(CoursePanel)coursePanels.get(i);
				if(line.courseName.compareToIgnoreCase(panel.courseName)==0){
					panel.setSelected(true);
				}
			}
		}
	}
	
	/**
	 * Clears only the first selected panel it finds, then stops.
	 */
	public void clearPanelSelected(){
		int i=0,size=coursePanels.size();
		if(size>0){
			for(i=0;i<size;i++){
				CoursePanel panel=(CoursePanel)coursePanels.get(i);
				if(panel.isSelected()){
					panel.setSelected(false);
					break;
				}
			}
		}
	}
	
	
	
	
	public void showScreen(){
	    buildScreen();
	    if(portrait){
		  program.setPortrait();
	    }
	    else{
		  program.setLandscape();
        }
	    setCancelable(false);
	    show();
	}
	
	
	/**
	 * Returns early when there is no current line, so no content view is set and the dialog shows
	 * nothing.
	 */
	private void buildScreen(){
		coursesList=new Vector();
		line=program.getCurrentLine();
		if(line==null){
			return;
		}
	    Hashtable tempTable=program.getCourseNames();
	    if(tempTable!=null){
	    	int count=tempTable.size();
	    	// Course names are looked up with Integer keys 1 through size, so a table of 3 entries
	    	// is read as keys 1, 2, 3, and that sets the panel order.
	    	for(int i=1;i<count+1;i++){
	    	    String tempString=(String)tempTable.get(i);
	    	    coursesList.add(tempString);
	    	}
	    }
		
	    Drawable bg=program.getGraphicImage("SELECT_SHIFT_SCREEN_BG",viewWide,viewHigh,"");
	    layout=new RelativeLayout(program.getContext());
	    layout.setBackground(bg);
	    layout.setFocusable(false);
	    FrameLayout.LayoutParams flp=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
	    flp.setMargins(0,0,0,0);
	    this.setContentView(layout,flp);
	    
		LinearLayout linearLayout=new LinearLayout(program.getContext());
	    linearLayout.setFocusable(false);
	    linearLayout.setOrientation(LinearLayout.VERTICAL);
	
	  	TextView textView=new TextView(program.getContext());
	  	textView.setBackgroundColor(Color.TRANSPARENT);
	  	textView.setSingleLine(true);
	 	textView.setTextSize(headingFontSize);
	  	textView.setTypeface(typeface);
	  	textView.setTextColor(headingTextColor);
	  	textView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
	    textView.setText(program.getLiteral("Select Course"));    
	  	
	    gridView=new GridView(program.getContext());
	  	gridView.setGravity(Gravity.CENTER_HORIZONTAL);
	  	gridView.setFocusable(false);
	  	gridView.setPadding(pad,0,0,0);
	  	gridView.setColumnWidth(gridButtonWidth);
	  	gridView.setStretchMode(GridView.NO_STRETCH);
	  	gridView.setNumColumns(GridView.AUTO_FIT);
	    
        int size=coursesList.size();
        coursePanels=new Vector();
        for(int i=0;i<size;i++){
        	String courseName=(String)coursesList.get(i);
        	    
        	CoursePanel panel=new CoursePanel(program.getContext(),courseName,i);
        	panel.setOrientation(LinearLayout.VERTICAL);
        	panel.setLayoutParams(new GridView.LayoutParams(gridButtonWidth,gridButtonHeight));
        	panel.setPadding(5,5,5,5);
        	// A panel starts selected, with the pressed background, when its name matches the
        	// line's course, ignoring case.
        	if(line.courseName.compareToIgnoreCase(courseName)==0){
        		panel.setSelected(true);
        	}
        	else{
        		panel.setSelected(false);
        	}	   	
        	if(panel.isSelected()){
        	    panel.setBackgroundDrawable(coursesDownDrawable);
        	}
        	else{
        	    panel.setBackgroundDrawable(coursesDrawable);
        	}
        	panel.setOnClickListener(new View.OnClickListener() {     		
					@Override
					public void onClick(View view) {
				     courseSelected(view);
			    }
			});
        	coursePanels.add(panel); 
        }
        // getView works out selection and background again from line.courseName when it fills each
        // cell.
        clearPanelSelected();
	    
	    // Any exception while setting the adapter is swallowed, which leaves the grid without an
	    // adapter.
	    try{
  	  	   gridView.setAdapter(new CourseAdapter(program.getContext(),coursePanels));
	    }
	    catch(Exception e){
		    String str=e.getMessage();
	    }	  
	  
	    Button cancelButton=new Button(program.getContext());
	    cancelButton.setId(7000);
	    cancelButton.setBackground(cancelButtonDrawable);
	    cancelButton.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);	
  	    cancelButton.setOnClickListener(new View.OnClickListener() {
  	    	public void onClick(View v) {
  		        hide();
  	        }
  	    });
	    
 	    // The heading spans two rows in height and sits half a row below the top.
 	    LinearLayout.LayoutParams lllp3=new LinearLayout.LayoutParams(viewWide*8,row*2);
  	    lllp3.setMargins(0,row/2,0,0);
  	    lllp3.gravity=Gravity.CENTER_HORIZONTAL|Gravity.TOP;
		linearLayout.addView(textView,lllp3);
		
  	    // The grid gets the height left after 3.5 rows and the cancel button; for example,
  	    // viewHigh 800 gives row 50 and a cancel height of 100, so 800-150-25-100 = 525.
  	    LinearLayout.LayoutParams lllp4=new LinearLayout.LayoutParams(viewWide,(viewHigh-row*3)-(row/2)-cancelButtonHeight);
		lllp4.gravity=Gravity.CENTER_HORIZONTAL;
	    linearLayout.addView(gridView,lllp4);

	    LinearLayout.LayoutParams lllp1=new LinearLayout.LayoutParams(cancelButtonWidth,cancelButtonHeight);
	    lllp1.gravity=Gravity.BOTTOM;
	    lllp1.setMargins(pad,0,0,row);
  	    linearLayout.addView(cancelButton,lllp1);
		
        LinearLayout.LayoutParams lllp2=new LinearLayout.LayoutParams(viewWide,viewHigh);
        lllp2.setMargins(0,0,0,0);
        lllp2.gravity=Gravity.TOP;
        layout.addView(linearLayout,lllp2);

	    layout.requestLayout();
	}
	
	
	/**
	 * Top, Left, Width and Height are whole percentages of the device screen, and a missing or
	 * empty key counts as 0. An Orientation other than "Landscape" (any case) keeps portrait.
	 */
	public void initialize(Hashtable table){
		int top=0,left=0,width=0,high=0;
		String temp=null;
		if(table!=null){
			temp=(String)table.get("Top");
			if(temp!=null && temp.length()>0){
				top=Integer.parseInt(temp);
			}
			temp=(String)table.get("Left");
			if(temp!=null && temp.length()>0){
				left=Integer.parseInt(temp);
			}
			temp=(String)table.get("Width");
			if(temp!=null && temp.length()>0){
				width=Integer.parseInt(temp);
			}
			temp=(String)table.get("Height");
			if(temp!=null && temp.length()>0){
				high=Integer.parseInt(temp);
			}
			temp=(String)table.get("Orientation");
			if(temp.compareToIgnoreCase("Landscape")==0){
				portrait=false;
			}
	        // Fonts and colours are read only when a table is given; otherwise the field defaults
	        // stay.
	        Font righteoushFont=program.getFont("NORMAL","SELECT_COMP_REASONS_HEADING");
	        Font regFont=program.getFont("NORMAL","SELECT_COMP_REASONS_BUTTONS");
	        Font boldFont=program.getFont("BOLD","SELECT_COMP_REASONS_BUTTONS");
		    headingFontSize=(int)righteoushFont.size;
		    buttonFontSize=(int)regFont.size;
		    typeface=regFont.typeface;
		    boldTypeface=boldFont.typeface;
		    buttonTextColor=program.getTextColor("SELECT_COMP_REASONS_BUTTONS");
		    buttonInUseTextColor=program.getTextColor("SELECT_COMP_REASONS_BUTTON_INUSE");
		    headingTextColor=program.getTextColor("SELECT_COMP_REASONS_HEADING");
		}
		
		// The screen size is asked for in the chosen orientation, so the percentages apply to the
		// rotated dimensions.
		Point point=program.getDeviceScreenSize(portrait,true);
		int deviceWide=point.x;
		int deviceHigh=point.y;
		// Integer division happens before Math.round, so the result is truncated; a 1001-wide
		// screen at 33 percent gives 33033/100 = 330.
		viewWide=Math.round((deviceWide*width)/100);
 	    viewHigh=Math.round((deviceHigh*high)/100);
 	    viewTop=Math.round((deviceHigh*top)/100);
 	    viewLeft=Math.round((deviceWide*left)/100);
		row=viewHigh/16;
 	    // Three columns in portrait and four in landscape, after taking pad off both sides; for
 	    // example, viewWide 540 gives (540-32)/3 = 169. Height is then (169/4)*3 = 126, and the
 	    // label line is 126/5 = 25.
 	    if(portrait){
 	    	gridButtonWidth=(viewWide-(pad*2))/3;
 	    }
 	    else{
 	    	gridButtonWidth=(viewWide-(pad*2))/4;
 	    }
 	    gridButtonHeight=(gridButtonWidth/4)*3;
 	    buttonLineHeight=gridButtonHeight/5;
 	    cancelButtonWidth=viewWide/4;
 	    // This is about two rows, rounded down through the half-row; row 50 or 51 both give 100.
 	    cancelButtonHeight=(row/2)*4;

        coursesDrawable=program.getGraphicImage("SELECT_COMP_REASONS_BUTTON",gridButtonWidth,gridButtonHeight,"");
        coursesDownDrawable=program.getPressedStateImage("SELECT_COMP_REASONS_BUTTON_DOWN",coursesDrawable,false);
	    cancelButtonDrawable=program.getGraphicImage("SELECT_COMP_REASONS_CANCEL_BUTTON",cancelButtonWidth,cancelButtonHeight,"");
	}

	
	
	/**
	 * Places the window at the top left at viewLeft and viewTop-pad, grown by pad on each side.
	 * The attributes are set before super.onCreate runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState){
	   WindowManager.LayoutParams params=getWindow().getAttributes();
	   params.x=viewLeft;
	   params.y=viewTop-pad;
	   params.width=viewWide+(pad*2);
	   params.height=viewHigh+(pad*2);
	   params.gravity=Gravity.LEFT|Gravity.TOP;
	   params.horizontalMargin=0;
	   params.verticalMargin=0;
	   params.horizontalWeight=1.0f;
	   params.verticalWeight=1.0f;
	   getWindow().setAttributes(params);
	   super.onCreate(savedInstanceState);
	}
	
	
  /**
   * Acts only on views whose exact class is CoursePanel. It clears the old selection, stores the
   * course on the line, passes the line to setCurrentLine and updateCurrentOrderLineItem, then
   * hides.
   */
  public void courseSelected(View view){
	clearPanelSelected();
  	if(view.getClass()==CoursePanel.class){
  		String courseName=((CoursePanel)view).courseName;
  		view.setSelected(true);
 		if(line!=null){
 		   line.courseName=courseName;
 		   program.setCurrentLine(line);
 		   program.updateCurrentOrderLineItem(line);
 		}
  		hide();
  	}
  }
  
  
  
  /**
   * Serves the panels prebuilt in buildScreen. getCount uses the vector it was given, while
   * getView reads the outer coursePanels; buildScreen passes that same vector. Items have no
   * object and the id is 0.
   */
  public class CourseAdapter extends BaseAdapter {
	private Context context;
	private Vector courses;
	DecimalFormat decimal=null;
	
	
	public CourseAdapter(Context context,Vector courses){
		this.context=context;
		this.courses=courses;
	}

	@Override
	public int getCount() {
		if(courses==null){
			return 0;
		}
		return courses.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	
	/**
	 * A recycled view already showing this position is returned as it is. Otherwise the stored
	 * panel for the position is rebuilt: its children are removed, its selection and background
	 * are recomputed, and a single name label is added.
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent){
        CoursePanel panel=null;
		if(view==null){
		    panel=(CoursePanel)coursePanels.get(position);
		}
		else{
     	    panel=(CoursePanel)view;
		    if(panel.position!=position){
		       panel=(CoursePanel)coursePanels.get(position);
		    }
		    else{
		       return panel;
		    }
		}
		panel.removeAllViews();
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setLayoutParams(new GridView.LayoutParams(gridButtonWidth,gridButtonHeight));
		panel.setPadding(5,5,5,5);
    	if(line.courseName.compareToIgnoreCase(panel.courseName)==0){
    		panel.setSelected(true);
    	}
    	else{
    		panel.setSelected(false);
    	}
    	if(panel.isSelected()){
    	    panel.setBackgroundDrawable(coursesDownDrawable);
    	}
    	else{
    	    panel.setBackgroundDrawable(coursesDrawable);
    	}
    	panel.setOnClickListener(new View.OnClickListener() {     		
				@Override
				public void onClick(View view) {
			     courseSelected(view);
		    }
		});

    	// The label is seven eighths of the button width and one line high, with a top margin just
    	// under one line height.
    	LinearLayout.LayoutParams lllp1=new LinearLayout.LayoutParams(gridButtonWidth-(gridButtonWidth/8),buttonLineHeight);
    	lllp1.setMargins(0,buttonLineHeight-2,0,buttonLineHeight);
    	lllp1.gravity=Gravity.LEFT;

    	LinearLayout.LayoutParams lllp2=new LinearLayout.LayoutParams(gridButtonWidth-(gridButtonWidth/8),buttonLineHeight);
	    lllp2.setMargins(0,0,0,buttonLineHeight);
	    lllp2.gravity=Gravity.LEFT;

		
     	TextView textView=new TextView(context);
     	String courseName=panel.courseName;
     	textView.setTextColor(buttonTextColor);
     	textView.setTypeface(boldTypeface);
     	textView.setTextSize(buttonFontSize);
     	textView.setGravity(Gravity.LEFT);
     	// The left padding equals the width taken off the label, so the text starts one eighth
     	// into the button.
     	textView.setPadding(gridButtonWidth/8,0,0,0);
     	textView.setText(courseName);
     	panel.addView(textView,lllp1);
		return panel;
	}
  }
  
  

  
  /**
   * Grid cell holding its course name and its index; getView compares that index to decide whether
   * a recycled view can be reused.
   */
  class CoursePanel extends LinearLayout {
	String courseName;
	int position;
	
	public CoursePanel(Context context,String courseName,int position){
		super(context);
		this.courseName=courseName;
		this.position=position;	
	}
  }
  
 
}
