/*
 * Shows a dialog of tappable choice buttons for one item, laid out page by page on a row/column
 * grid, with Add Text, Back, More and Done controls. initialize reads a configuration table of
 * screen percentages, colours and font settings, and must run first because it creates the main
 * and mainLayout containers that the other methods fill. selectChoices then rebuilds the whole
 * view tree and calls showPage(0), which places the current page's choices. More and Back change
 * the shared page counter and call showPage again. Taps pass each choice to the hosting AccuPOS
 * through addChoice, and Done dismisses the dialog and calls doneGettingChoices.
 */
package Mobile.Foodservice.Modules;

import Mobile.POS.R;

import QuasaLix.Choice;
import QuasaLix.ChoiceGroup;
import QuasaLix.Item;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import java.util.Hashtable;
import java.util.Vector;

import mobile.pos.AccuPOS;

public class POSItemChoicesSelectorDialog extends Dialog implements POSItemChoicesSelectorBase {
	ChoiceGroup group=null;
	Item item=null;
	AccuPOS program=null;
	HorizontalScrollView scrollView=null;
	ScrollView vertical=null;
	RelativeLayout layout=null;
	FrameLayout main=null;
	RelativeLayout mainLayout=null;
	LinearLayout controlsLayout=null;
	LinearLayout pagesButtonsLayout = null;
	EditText freeTextEdit = null;
	/**
	 * top, left, width and height are percentages of the screen, read by initialize; the view*
	 * fields below hold the pixel values derived from them.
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
	 * Size of one grid cell as a percentage of viewWide and viewHigh; a choice spanning several
	 * cells is a multiple of this.
	 */
	int buttonWidth = 8;
	int buttonHeight = 8;
	boolean portrait=true;
	/**
	 * Page index shared by showPage and the More and Back listeners.
	 */
	int page=0;
	Button nextButton = null;
	Button previousButton = null;
	Typeface typeface = null;
	int fontSize = 20;
	int textColor = Color.BLACK;
	/**
	 * Set by initialize from the display density; it is taken off viewHigh and added to the
	 * window's y offset.
	 */
	int titleHeight=0;
	
	
	public POSItemChoicesSelectorDialog (AccuPOS program) {
		super(program,android.R.style.Theme_Translucent_NoTitleBar);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.program=program;
	}
	
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		
		// onCreate runs on the first show(), so the geometry fields must already be computed by
		// then; showPage and selectChoices both call show() only after initialize and
		// selectChoices have set them.
		final WindowManager.LayoutParams lp=getWindow().getAttributes();
		lp.x=viewLeft;
		// Moving the window down by titleHeight matches the same amount subtracted from viewHigh
		// in initialize, so the bottom edge stays where the percentages put it.
		lp.y=viewTop+titleHeight;
		lp.width=viewWide;
		lp.height=viewHigh;
		lp.gravity = Gravity.TOP | Gravity.LEFT;
		getWindow().setAttributes(lp);
	}
	
	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The immersive flags are applied again whenever focus returns, so the navigation bar is
        // hidden again after the system shows it.
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
	
	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event) {
		// Keys go to whichever view inside main holds focus, such as a text field; with nothing
		// focused, or for Back, the dialog's default handling runs.
		View view=main.findFocus();
		if (view==null || keyCode==KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event);
		return view.onKeyDown(keyCode, event);
	}
	
	public void setChoiceGroup (ChoiceGroup group) {
		this.group=group;
	}
	
	public void setItem (Item item) {
		this.item=item;
	}
	
	/**
	 * Only ChoiceButtons get this listener, so the cast holds. Each tap calls addChoice, including
	 * repeat taps on a button that is already selected; the selected state switches it to the
	 * darkbutton drawable.
	 */
	public void keyClicked (View v) {
		ChoiceButton b=(ChoiceButton)v;
		program.addChoice(b.choice);
		b.setSelected(true);		
	}
	
	public void doneClicked () {
		// Dismisses before notifying the program, so the dialog is gone when doneGettingChoices
		// runs.
		hide();
		program.doneGettingChoices();
	}
	
	public void addFreeTextClicked (View v) {
		program.showChoicesFreeText(item);
	}
	
	public void hide () {
		dismiss();
	}
	
	/**
	 * Reads layout and style settings from string values and turns the percentages into pixel
	 * geometry. Numeric entries go through Integer.parseInt, so a non-numeric value throws out of
	 * this method; absent or empty keys keep the field defaults.
	 */
	public void initialize (Hashtable dict) {
		if (dict!=null) { 
			String val=(String)dict.get("Top");
			if (val!=null && val.length()>0)
				top=Integer.parseInt(val);
			
			val=(String)dict.get("Left");
			if (val!=null && val.length()>0)
				left=Integer.parseInt(val);
			
			val=(String)dict.get("Width");
			if (val!=null && val.length()>0)
				width=Integer.parseInt(val);
			
			val=(String)dict.get("Height");
			if (val!=null && val.length()>0)
				height=Integer.parseInt(val);
			
			val=(String)dict.get("ButtonWidth");
			if (val!=null && val.length()>0)
				buttonWidth=Integer.parseInt(val);
			
			val=(String)dict.get("ButtonHeight");
			if (val!=null && val.length()>0)
				buttonHeight=Integer.parseInt(val);
			
			
	    	// main and mainLayout are created only here and only when dict is non-null;
	    	// selectChoices and onKeyDown use them.
	    	main = new FrameLayout(program);
	    	mainLayout=new RelativeLayout(program);
	    	setContentView(main, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
    		
			val=(String)dict.get("Orientation");
			// Only "Landscape", in any case, switches off portrait; any other value leaves the
			// default.
			if (val!=null && val.compareToIgnoreCase("Landscape")==0)
				portrait=false;
				
			//A valid color becomes the background, an invalid one leaves it transparent
			val=(String)dict.get("BackgroundColor");
			if (val!=null && val.length()>0) {
				try {
					int c=Color.parseColor(val);
	    			mainLayout.setBackgroundColor(c);
	    		}
	    		catch (Exception e) {
                    mainLayout.setBackgroundColor(Color.TRANSPARENT);
         		}
			}
    		// The no-op listener makes the background clickable, so taps on empty areas are
    		// consumed by it.
    		mainLayout.setOnClickListener(new View.OnClickListener() {
    			public void onClick (View v) {
    				doNothing();
    			}
    		});

			
			val=(String)dict.get("TextColor");
			if (val!=null && val.length()>0) {
				try {
    				this.textColor=Color.parseColor(val);
                } catch (Exception e) {
    				this.textColor=Color.BLACK;
                }
            }
    			
    		
    		val=(String)dict.get("FontName");
    		// With no font name the "android:" system family route is used; otherwise underscores
    		// stand for spaces, so "Open_Sans" becomes "Open Sans".
    		if (val==null || val.length()<=0) {
    			val="android:arial";
            }
            else {
                val=val.replaceAll("_", " ");
            }
    			
    		String val2=(String)dict.get("FontStyle");
    		if (val2==null)
    			val2="Plain";
    		// The style must match one of the three names exactly, ignoring case; anything else,
    		// including a missing value, stays NORMAL.
    		int style=Typeface.NORMAL;
    		if (val2.compareToIgnoreCase("BOLD")==0)
    			style=Typeface.BOLD;
    		if (val2.compareToIgnoreCase("ITALIC")==0)
    			style=Typeface.ITALIC;
    		if (val2.compareToIgnoreCase("BOLDITALIC")==0)
    			style=Typeface.BOLD_ITALIC;
    		
    		if (val.toLowerCase().contains("android:")) {
                // substring(8) drops the eight characters of the "android:" prefix and passes the
                // rest as a system family name.
                typeface=Typeface.create(val.substring(8), style);
            }
    		else {
    			val=val+".ttf";
    			try {
                    // Asset fonts are looked up as the lowercased name plus ".ttf"; if loading
                    // throws, a toast names the font and typeface keeps its earlier value.
                    typeface = Typeface.createFromAsset(program.getAssets(), val.toLowerCase());
    			}
    			catch (Exception e) {
    				Toast.makeText(program, "Font "+val+" doesn't exist for this app", Toast.LENGTH_LONG).show();
    			}
    		}
    			
			val=(String)dict.get("FontSize");
			if (val!=null && val.length()>0) {
    			fontSize=Integer.parseInt(val);
            }
            val = (String)dict.get("ManualChoices");
            if (val!=null && val.equalsIgnoreCase("TRUE")) {
                program.setManualChoices();
            }
        
		}
		
		// Runs even when dict is null, so the geometry is always computed, from defaults if need
		// be.
		DisplayMetrics dm=new DisplayMetrics();
		program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		titleHeight=0;
		// 120 dpi gives 48, 160 gives 64, and 240 or any other density gives 96.
		switch (dm.densityDpi) {
		case 240:
			titleHeight=96;
			break;
		case 120:
			titleHeight=48;
			break;
		case 160:
			titleHeight=64;
			break;
		default:
			titleHeight=96;
		} 
		
		Point p = program.getDeviceScreenSize(portrait, false);
		int vWide = p.x;
		int vHigh = p.y;
		
		// Integer arithmetic truncates before Math.round: width 50 on a 1280-pixel screen gives
		// 640, and height 33 on 800 gives 264, minus titleHeight.
		viewWide=Math.round(width*vWide/100);
		viewHigh=Math.round(height*vHigh/100);
		viewHigh = viewHigh - titleHeight;
		
		viewTop=Math.round(top*vHigh/100);
		viewLeft=Math.round(left*vWide/100);
	}
	
	/**
	 * Rebuilds the grid for page p from scratch and shows the dialog. It needs layout, nextButton
	 * and previousButton, which selectChoices creates before calling it.
	 */
	public void showPage (int p) {
		layout.removeAllViews();
		layout.setPadding(5,5,5,5);
		int COLUMNS = 350;
		int ROWS = 9;
		// Grid cells are indexed [column-1][row-1]; a button spanning several cells is stored in
		// each of them.
		ChoiceButton [][] buttons=new ChoiceButton[COLUMNS][ROWS];
		int maxColumn[]=new int[ROWS];
		
		// maxColumn records, per row, the highest column at which a choice starts; it starts at 1
		// so every row gets at least one cell.
		for (int i=0;i<ROWS;i++) 
			maxColumn[i]=1;
		
		float s=program.getResources().getDisplayMetrics().density;
		previousButton.setEnabled(false);
		nextButton.setEnabled(false);
		
		int bW = buttonWidth; 
		int bH = buttonHeight;
		// Example: viewWide 800 and buttonWidth 8 give a 64-pixel cell width before density
		// scaling.
		int bWW=Math.round(viewWide*bW/100);
		int bHH=Math.round(viewHigh*bH/100);
		
		// More is enabled only when the next page entry exists, and the look-ahead is done only
		// for pages below 19.
		if (p>0) 
			previousButton.setEnabled(true);
		if (p<19)
			if (group.pages[p+1]!=null) //page exists
				nextButton.setEnabled(true);
		
		Vector<Choice> choices=null;
		// When page p has no entry, the current page is stepped back by one and shown instead.
		if (group.pages[p]==null) {
			if (page>0) page--;
			showPage(page);
		}
		else
			choices=group.pages[p].choices;
		
		if (choices!=null) {
			for (int i=0,to=choices.size();i<to;i++) {
				Choice ch=(Choice)choices.get(i);
				if (ch==null)
					continue;
				// Choices without a positive column and row have no cell and are skipped.
				if (ch.column<=0 || ch.row<=0) continue;
				
				ChoiceButton b=new ChoiceButton(program);
				b.added=false;
				b.choice=ch;
				
				b.setTypeface(typeface);
				b.setTextSize(fontSize);
				b.setTextColor(Color.rgb(ch.textColor.red, ch.textColor.green, ch.textColor.blue));
				b.setOnClickListener(new View.OnClickListener() {
					public void onClick (View v) {
						keyClicked(v);
					}
				});
				
				//Here we take care of the images
				try {
					String imageName = "";
					if (ch.imageName != null) imageName = ch.imageName.toLowerCase();

					//Only the part before the first underscore names the drawable
					int idx = imageName.indexOf("_");
					// For example "red_large" becomes "red"; because idx must be above 0, a name
					// starting with an underscore is kept whole.
					if (idx > 0) {
						imageName = imageName.substring(0, idx);
					}
					
					// A name with no matching drawable falls back to "base"; the pressed image is
					// the name plus "down", or plain "down", and the selected image is
					// "darkbutton", or "down".
					int resID=program.getResources().getIdentifier(imageName, "drawable", program.getPackageName());
					if (resID<=0) {
						resID=program.getResources().getIdentifier("base", "drawable", program.getPackageName());
					}
					
					int pressedResID=program.getResources().getIdentifier(imageName+"down", "drawable", program.getPackageName());
					if (pressedResID==0)
						pressedResID=program.getResources().getIdentifier("down", "drawable", program.getPackageName());
					
					int selectedResID=program.getResources().getIdentifier("darkbutton", "drawable", program.getPackageName());
					if (selectedResID==0)
						selectedResID=program.getResources().getIdentifier("down", "drawable", program.getPackageName());
					
					// A StateListDrawable uses the first state set that matches, so pressed wins
					// over focused, focused over selected, and the empty set is the default.
					StateListDrawable states=new StateListDrawable();
					states.addState(new int [] {android.R.attr.state_pressed},program.getResources().getDrawable(pressedResID));
					states.addState(new int [] {android.R.attr.state_focused},program.getResources().getDrawable(resID));
					states.addState(new int [] {android.R.attr.state_selected},program.getResources().getDrawable(selectedResID));
					states.addState(new int [] { }, program.getResources().getDrawable(resID));
					
					b.setBackgroundDrawable(states);
					
					// Example: page 1, choice index 3 gets id 2403. The id is set inside the try,
					// so a failure above leaves the button without it.
					b.setId(p*400+i+2000);
				}
				catch (Exception e) {
					System.out.println(e.getMessage());
				}
				try {
					if (b.choice!=null) {
						// Example: a choice at column 3, row 2, two wide and one high fills cells
						// [2][1] and [3][1] and raises maxColumn[1] to 3. Coordinates beyond the
						// grid throw, and the row and column are printed.
						if (b.choice.column>maxColumn[b.choice.row-1])
							maxColumn[b.choice.row-1]=b.choice.column;
						for (int x=0;x<b.choice.wide;x++)
							for (int y=0;y<b.choice.high;y++)
								buttons[b.choice.column-1+x][b.choice.row-1+y]=b;
					}
					else
						buttons[b.choice.column-1][b.choice.row-1]=b;
				}
				catch (Exception e) {
					System.out.println("row "+b.choice.row+"  column "+b.choice.column);
				}
			}
		}
		
		//Fill the gaps of every row with placeholder buttons
		int nextId=5000;
		// Empty cells left of each row's highest start column get invisible placeholders with ids
		// from 5000, so every button has a left and upper neighbour to anchor to; only the first
		// 20 columns are filled, and any exception ends the filling for all rows.
		fill:
		for (int i=0;i<ROWS;i++) {
			for (int j=0;j<20;j++) {
				try {
					if (buttons[j][i]==null && j<maxColumn[i]) {
						buttons[j][i]=new ChoiceButton(program);
						buttons[j][i].setId(nextId++);
					}
				}
				catch (Exception e) {
					e.getMessage();
					break fill;
				}
			}
		}
		
		//Lay out the buttons relative to their neighbours
		place:
		for (int i=0;i<ROWS;i++) {
			for (int j=0;j<COLUMNS;j++) {
				try {
					// Rows are scanned outer and columns inner, so a spanning button is met first
					// at its top-left cell; the added flag keeps it from being added again at the
					// other cells it covers.
					if (buttons[j][i] == null || buttons[j][i].added) continue;
					
					int wide = 1;
					int high = 1;
					
					if (buttons[j][i].choice != null) {
						wide = buttons[j][i].choice.wide;
						high = buttons[j][i].choice.high;
					}
					//Considering the density the width and height of the buttons has to be multiplied times the number of cells it's occupying
					RelativeLayout.LayoutParams par=new RelativeLayout.LayoutParams((int)(wide*bWW*s+0.5f),(int)(high*bHH*s+0.5f));
					RelativeLayout.resolveSize(i,j);
					
					if (i==0)
						par.addRule(RelativeLayout.ALIGN_TOP);
					else {
						// A row is placed below the same column of the row above, or below that
						// row's first cell when that column is empty.
						if (buttons[j][i-1]!=null)
							par.addRule(RelativeLayout.BELOW,buttons[j][i-1].getId());
						else
							par.addRule(RelativeLayout.BELOW,buttons[0][i-1].getId());
					}
					
					if (j==0)
						par.addRule(RelativeLayout.ALIGN_LEFT);
					else
						par.addRule(RelativeLayout.RIGHT_OF,buttons[j-1][i].getId());
					
					buttons[j][i].setLayoutParams(par);
					
					if (buttons[j][i].choice!=null)
						buttons[j][i].setText(buttons[j][i].choice.display);
					layout.addView(buttons[j][i]);
					buttons[j][i].added=true;
					
					// Placeholders are added to hold their space but stay invisible.
					if (buttons[j][i].choice == null) buttons[j][i].setVisibility(View.INVISIBLE);
				
				}
				catch (Exception e) {
					e.getMessage();
					break place;
				}
			}
		}
		
		layout.invalidate();
		mainLayout.invalidate();
		
		show();
	}
	
	/**
	 * Builds the complete view tree: page grid, controls row or rows, and first page. Call it
	 * after initialize and setChoiceGroup; every call discards the earlier layouts and creates new
	 * ones.
	 */
	public void selectChoices () {
		if (portrait)
			program.setPortrait();
		else
			program.setLandscape();
		
		int vWide=program.getResources().getDisplayMetrics().widthPixels;
		int vHigh=program.getResources().getDisplayMetrics().heightPixels;
		// The width and height are swapped when the display's orientation disagrees with the one
		// requested, so the percentages apply to the intended sides.
		if (!portrait && vWide<vHigh) {
			vWide=program.getResources().getDisplayMetrics().heightPixels;
			vHigh=program.getResources().getDisplayMetrics().widthPixels;
		}
		if (portrait && vWide>vHigh) {
			vWide=program.getResources().getDisplayMetrics().heightPixels;
			vHigh=program.getResources().getDisplayMetrics().widthPixels;
		}
		// These values replace the ones from initialize; here viewHigh is the plain percentage,
		// without titleHeight taken off.
		viewWide=Math.round(width*vWide/100);
		viewHigh=Math.round(height*vHigh/100);
		viewWide=Math.round(width*vWide/100);
		viewHigh=Math.round(height*vHigh/100);
		viewTop=Math.round(top*vHigh/100);
		viewLeft=Math.round(left*vWide/100);
		
		FrameLayout.LayoutParams parr=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
		parr.setMargins(0,0,0,0);
		parr.gravity = Gravity.TOP;
		
		main.removeAllViews();
		main.addView(mainLayout,parr);
		mainLayout.removeAllViews();
		if (layout!=null)
			layout.removeAllViews();
		if (scrollView!=null)
			scrollView.removeAllViews();
		if (vertical!=null)
			vertical.removeAllViews();
		if (controlsLayout!=null)
			controlsLayout.removeAllViews();
        if (pagesButtonsLayout!=null)
            pagesButtonsLayout.removeAllViews();
		
		float s=program.getResources().getDisplayMetrics().density;
		
		scrollView=new HorizontalScrollView(program);
		vertical=new ScrollView(program);
		layout=new RelativeLayout(program);
		controlsLayout=new LinearLayout(program);
		
		//If we don't have room to display all these controls, we will display them in two rows
		boolean dualRow = true;
		// Example: at density 2 the threshold is 2*400 = 800 pixels, so a 720-pixel-wide view puts
		// the paging buttons in a separate layout; otherwise they share controlsLayout.
		if (vWide<(int)(200*s+0.5f)*2)
			dualRow = false;
			
		if (dualRow)
			pagesButtonsLayout = this.controlsLayout;
		else
            pagesButtonsLayout = new LinearLayout(program); 
		
		Math.round(viewWide*buttonWidth/100);
		int buttonHeight2 = Math.round(viewHigh*buttonHeight/100);
		//Controls get an eighth of the view width each
		int buttonWidth2 = viewWide/8;
		
		freeTextEdit = new EditText(program);
		freeTextEdit.setMaxLines(1);
		freeTextEdit.setTypeface(typeface);
		freeTextEdit.setTextSize(fontSize);
		freeTextEdit.setTextColor(textColor);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(buttonWidth2*3, LinearLayout.LayoutParams.MATCH_PARENT);
		Button addText = new Button(program);
		addText.setTypeface(typeface);
		addText.setTextSize(fontSize);
		addText.setTextColor(textColor);
		addText.setText(program.getLiteral("Add Text"));
		addText.setBackgroundResource(R.drawable.addtext);
		
		addText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addFreeTextClicked(v);
			}
		});
		
		//Making an even split between buttons
		LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(buttonWidth2,LinearLayout.LayoutParams.MATCH_PARENT);
		par.weight=5;
		par.gravity=Gravity.LEFT;
 		par.setMargins(5,0,0,0);
		controlsLayout.addView(addText,par);
		
		LinearLayout spacer = new LinearLayout(program);
		LinearLayout.LayoutParams blank1d=new LinearLayout.LayoutParams(buttonWidth2/3,LinearLayout.LayoutParams.MATCH_PARENT);
		blank1d.weight=5;
		blank1d.gravity=Gravity.LEFT;
		controlsLayout.addView(spacer,blank1d);
		
		nextButton = new Button(program);
		nextButton.setText(program.getLiteral("More"));
		nextButton.setTypeface(typeface);
		nextButton.setTextSize(fontSize);
		nextButton.setTextColor(textColor);
		nextButton.setBackgroundResource(R.drawable.rightbutton);
		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick (View v) {
				// The counter may step past the last page; showPage then steps back to an existing
				// one.
				if (page<20) page++;
				showPage(page);
			}
		});
		previousButton = new Button(program);
		previousButton.setText(program.getLiteral("Back"));
		previousButton.setTypeface(typeface);
		previousButton.setTextSize(fontSize);
		previousButton.setTextColor(textColor);
		previousButton.setBackgroundResource(R.drawable.leftbutton);
		previousButton.setOnClickListener(new View.OnClickListener() {
			public void onClick (View v) {
				if (page>0) page--;
				showPage(page);
			}
		});
		LinearLayout.LayoutParams blank2=new LinearLayout.LayoutParams(buttonWidth2,LinearLayout.LayoutParams.MATCH_PARENT);
		blank2.weight=5;
		blank2.gravity=Gravity.CENTER;
		blank2.setMargins(3, 0, 3, 0);
		
		// Back, a small spacer and More go into pagesButtonsLayout, which is controlsLayout itself
		// when dualRow is true, so they then sit between Add Text and Done.
		pagesButtonsLayout.addView(previousButton,blank2);
		
		spacer = new LinearLayout(program);
		LinearLayout.LayoutParams blank3=new LinearLayout.LayoutParams(buttonWidth2/9,LinearLayout.LayoutParams.MATCH_PARENT);
		blank3.weight=0.5f;
		blank3.gravity=Gravity.LEFT;
		
		pagesButtonsLayout.addView(spacer,blank3);
		pagesButtonsLayout.addView(nextButton,blank2);

		if (dualRow) {
			
			spacer = new LinearLayout(program);
			LinearLayout.LayoutParams blank4=new LinearLayout.LayoutParams(buttonWidth2/3,LinearLayout.LayoutParams.MATCH_PARENT);
			blank4.weight=5;
			blank4.gravity=Gravity.LEFT;
			pagesButtonsLayout.addView(spacer,blank4);
		}
		
		Button done = new Button(program);
		done.setText(program.getLiteral("Done"));
		done.setTypeface(typeface);
		done.setTextSize(fontSize);
		done.setTextColor(textColor);
		done.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doneClicked();
			}
		});
		// Done's height is buttonHeight percent of viewHigh, the same height given to the controls
		// rows below.
		LinearLayout.LayoutParams donePar=new LinearLayout.LayoutParams(buttonWidth2,buttonHeight2);
		donePar.weight=5;
		
		//Let's push the Done button to the right
		donePar.gravity=Gravity.RIGHT;
		
		controlsLayout.setPadding(0,0,0,0);
		
		donePar.setMargins(10,0,10,0);
			
		done.setBackgroundResource(R.drawable.done);
		controlsLayout.addView(done, donePar);		
		
		// With no group or no pages, the grid stays empty and the paging buttons keep their
		// default enabled state.
		if (group != null) {
			if (group.pages != null) {
				page = 0;
				showPage(0);
			}
		}
		
		try {
			// The grid scrolls both ways: the RelativeLayout sits in a horizontal scroller nested
			// in a vertical one, pinned to the top of mainLayout.
			scrollView.addView(layout);
			vertical.addView(scrollView);
			vertical.setId(5000);
			RelativeLayout.LayoutParams verticalPar=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			verticalPar.addRule(RelativeLayout.ALIGN_TOP);
			verticalPar.addRule(RelativeLayout.ALIGN_LEFT);
			mainLayout.addView(vertical,verticalPar);
			show();
		}
		catch (Exception e) {
			System.out.println(e.getMessage());
		}
        
        if (dualRow == true) {
        	// One row of controls, pinned to the bottom edge of mainLayout.
        	RelativeLayout.LayoutParams controlsPar=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,buttonHeight2);
			controlsPar.addRule(RelativeLayout.ALIGN_LEFT);
			controlsPar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			controlsPar.setMargins(5,0,5,0);

			controlsLayout.setId(5001);
        	mainLayout.addView(controlsLayout, controlsPar);
        }
        else {	
        	RelativeLayout.LayoutParams controlsPar=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,buttonHeight2);
			controlsPar.addRule(RelativeLayout.ALIGN_LEFT);
			controlsPar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			controlsPar.setMargins(5,0,5,0);
			mainLayout.addView(pagesButtonsLayout, controlsPar);
			// The id must be set before the ABOVE rule below reads it, so controlsLayout sits
			// directly above the paging row.
			pagesButtonsLayout.setId(5003);
			
			//Second row sits above the paging buttons
			controlsPar=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,buttonHeight2);
        	controlsPar.addRule(RelativeLayout.ALIGN_LEFT);
        	controlsPar.addRule(RelativeLayout.ABOVE,pagesButtonsLayout.getId());
        	
        	controlsPar.setMargins(5,0,5,0);
        	controlsLayout.setId(5001);
        	mainLayout.addView(controlsLayout,controlsPar);
        }
	}
	
	
	public void doNothing () {}
}
