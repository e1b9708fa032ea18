package Mobile.Foodservice.Modules;

import Mobile.POS.R;

import QuasaLix.Choice;
import QuasaLix.ChoiceGroup;
import QuasaLix.Font;
import QuasaLix.Item;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.Hashtable;
import java.util.Vector;

import mobile.pos.AccuPOS;

/**
 * Overlay that shows the choices of one choice group as a paged grid of buttons, with free text,
 * previous, next and done controls along the bottom. initialize must run before selectChoices, and
 * selectChoices must run before showPage, because each creates views the later one uses.
 */
public class POSItemChoicesSelectorGP implements POSItemChoicesSelectorBase
{
	AccuPOS program;
	ChoiceGroup group = null;
	Item item = null;
	HorizontalScrollView scrollView = null;
	ScrollView vertical = null;	
	RelativeLayout layout = null;
	FrameLayout main = null;
	RelativeLayout mainLayout = null;
	LinearLayout controlsLayout = null;
	LinearLayout pagesButtonsLayout = null;
	
	int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
    int controlHeight = 0;
    float choiceWidth = (float)5.5;
    float choiceHeight = (float)5.1;
    int row = 0;
    int pad = 16;
    int buttonWidth = 120;
    int buttonHeight = 100;
    
    boolean portrait = true;
    
    int page = 0;
	
	Button nextButton = null;
	Button previousButton = null;
	
	Typeface typeface = null;
	int fontSize = 20;
	int textColor = Color.BLACK;
	
    Drawable freeTextButtonDrawable = null;
	Drawable freeTextButtonDownDrawable = null;
	
	Drawable pageLeftButtonDrawable = null;
	Drawable pageLeftButtonDownDrawable = null;
	
	Drawable pageRightButtonDrawable = null;
	Drawable pageRightButtonDownDrawable = null;
	
	Drawable doneButtonDrawable = null;
	Drawable doneButtonDownDrawable = null;
	
	int numColumns = 0;
	int numRows = 0;
	
	
	//constructor
	public POSItemChoicesSelectorGP(AccuPOS newProgram)
	{
		program = newProgram;
    }


    @Override
	public void setChoiceGroup(ChoiceGroup newChoiceGroup)
    {
        group = newChoiceGroup;
    }


    @Override
	public void setItem(Item newItem)
    {
        item = newItem;
    }
	
    //===================================================================================
    // key processing
    //===================================================================================
    public void keyClicked(View v)
    {
    	// Every click calls addChoice again. A button that is already selected is not toggled off
    	// here.
    	ChoiceButton b = (ChoiceButton) v;
    	// add choice to list, mark as selected
    	program.addChoice(b.choice);
    	b.setSelected(true);
    }



    @Override
	public void doneClicked()
    {
        // hide this view
        hide();
        // call back to the program to deal with selected items
        program.doneGettingChoices();
    }


    public void addFreeTextClicked(View v)
    {
        // call back to the program to post free text choice
        program.showChoicesFreeText(item);
    }

    
    //===================================================================================
    // page processing
    //===================================================================================
    
    @Override
	public void hide()
    {
		// main is created only in initialize, so this must not be called before it.
		main.setVisibility(View.INVISIBLE);
    }
   
    @Override
	public void show()
    {
    	// Before initialize runs, main is null and this does nothing.
    	if(main != null)
    	{
    		main.setVisibility(View.VISIBLE);
    		main.bringToFront();
    	}
    }

    
    @Override
	public boolean isShowing()
    {
    	boolean visible = false;
    	if(main != null)
    	{
    		visible = isVisible(main);
    	}
    	return visible;
    }

    
	public boolean isVisible(final View view) 
    {
        if (view == null) 
        {
            return false;
        }
        if (!view.isShown()) 
        {
            return false;
        }

        final Rect actualPosition = new Rect();
        view.getGlobalVisibleRect(actualPosition);
        // Visible means shown and overlapping the device screen. A view that is shown but entirely
        // off screen counts as not visible.
        final Rect screen = new Rect(0, 0, Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels);
        return actualPosition.intersect(screen);
    }
    
    @Override
    public void initialize(Hashtable atts)
	 {
		  // get area to cover
		  if(atts != null)
		  {
			  String sTop = (String) atts.get("Top");
			  if(sTop != null && sTop.length() > 0)
			  {
				  top = Integer.parseInt(sTop);
			  }
			  String sLeft = (String) atts.get("Left");
			  if(sLeft != null && sLeft.length() > 0)
			  {
				  left = Integer.parseInt(sLeft);
			  }
			  
			  String sWidth = (String) atts.get("Width");
			  if(sWidth != null && sWidth.length() > 0)
			  {
				  width = Integer.parseInt(sWidth);
			  }
			  
			  String sHgt = (String) atts.get("Height");
			  if(sHgt != null && sHgt.length() > 0)
			  {
				  height = Integer.parseInt(sHgt);
			  }
			  
			  String sOrientation = (String) atts.get("Orientation");
			  // Any value other than Landscape, ignoring case, keeps portrait.
			  if(sOrientation.compareToIgnoreCase("Landscape") == 0)
			  {
				  portrait = false;
			  }
			  
			  textColor = program.getTextColor("SELECT_CHOICES_BUTTONS");
			  Font f = program.getFont("NORMAL", "SELECT_CHOICES_BUTTONS");
			  typeface = f.typeface;
			  fontSize = (int) f.size;
			  
			  String manualChoices = (String) atts.get("ManualChoices");
			  if(manualChoices != null && manualChoices.equalsIgnoreCase("TRUE"))
			  {
				  program.setManualChoices();
			  }
			  // control over grid layout
			  // when both the number of rows and the number of columns are set, the choice button
			  // sizes are computed from them; otherwise the default percentage sizes are used
			  String sRows = (String) atts.get("Rows");
			  if(sRows != null && sRows.length() > 0)
			  {
				  numRows = Integer.parseInt(sRows);
			  }
			  String sCols = (String) atts.get("Columns");
			  if(sCols != null && sCols.length() > 0)
			  {
				  numColumns = Integer.parseInt(sCols);
			  }
		  }
		  
		  DisplayMetrics dm = new DisplayMetrics();
		  program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		  int screenHgt = 0;
		  int screenWide = 0;
		  Point p = program.getDeviceScreenSize(portrait, false);
		  screenWide = p.x;
		  screenHgt = p.y;
		  
		  // set view properties
		  viewWide = Math.round((width * screenWide) / 100);
		  viewHigh = Math.round((height * screenHgt) / 100);
		  viewTop = Math.round((top * screenHgt) / 100);
		  viewLeft = Math.round((screenWide * left) / 100);
		  row = (int)(screenHgt / 12);
		  // The integer division happens first. For example, screenHgt 1200 gives row 100, and
		  // controlHeight is (100 / 3) * 4 = 132.
		  controlHeight = (row / 3) * 4;
		  
		  main = new FrameLayout(program);
		  mainLayout = new RelativeLayout(program);
		  FrameLayout.LayoutParams vlp = new FrameLayout.LayoutParams(viewWide, viewHigh);
		  vlp.setMargins(viewLeft, viewTop, 0, 0);//used for absolute positioning
		  vlp.gravity = Gravity.TOP;
		  program.addView(main, vlp);
		  
			if(numRows > 0 && numColumns > 0)
			{
				// The grid height leaves room for the controls bar. For example, viewHigh 800,
				// controlHeight 132 and 4 rows give 167 per row.
				Float f = new Float(viewHigh - controlHeight);
				choiceHeight = f / new Float(numRows);
				f = new Float(viewWide);
				choiceWidth = f / new Float(numColumns);
			}
		  
		  // Four control buttons share the view width. For example, viewWide 640 gives 160 - 16 =
		  // 144.
		  buttonWidth = (viewWide / 4) - pad;
		  buttonHeight = row;
		  
		  // background
		  int backgroundColor = program.getBackgroundColor("SELECT_CHOICES_BACKGROUND");
		  mainLayout.setBackgroundColor(backgroundColor);
		  
		  freeTextButtonDrawable = program.getGraphicImage("FS_CHOICES_SELECTOR_FREE_TEXT_BUTTON", buttonWidth, buttonHeight, "");
		  freeTextButtonDownDrawable = program.getPressedStateImage("FS_CHOICES_SELECTOR_FREE_TEXT_BUTTON", freeTextButtonDrawable, false);
			
		  pageLeftButtonDrawable = program.getGraphicImage("FS_CHOICES_SELECTOR_PAGE_LEFT_BUTTON", buttonWidth, buttonHeight, "");
		  pageLeftButtonDownDrawable = program.getPressedStateImage("FS_CHOICES_SELECTOR_PAGE_LEFT_BUTTON", pageLeftButtonDrawable, false);
		  
		  pageRightButtonDrawable = program.getGraphicImage("FS_CHOICES_SELECTOR_PAGE_RIGHT_BUTTON", buttonWidth, buttonHeight, "");
		  pageRightButtonDownDrawable = program.getPressedStateImage("FS_CHOICES_SELECTOR_PAGE_RIGHT_BUTTON", pageRightButtonDrawable, false);
		  
		  doneButtonDrawable = program.getGraphicImage("FS_CHOICES_SELECTOR_ACCEPT_BUTTON", buttonWidth, buttonHeight, "");
		  doneButtonDownDrawable = program.getPressedStateImage("FS_CHOICES_SELECTOR_ACCEPT_BUTTON", doneButtonDrawable, false);
		  
		  // add click handler so nothing can be clicked on the background
		  mainLayout.setOnClickListener(new View.OnClickListener() 
		  {
			  @Override
			  public void onClick(View v) 
			  {
			  		doNothing();
			  }
		  });
        // The overlay stays hidden until selectChoices or show makes it visible.
        main.setVisibility(View.INVISIBLE);
	}

	public void showPage(int pageNo)
	{
		layout.removeAllViews();
		layout.setPadding(5, 5, 5, 5);

		int maxRows = 11;
		int maxColumns = 350;
		// The grid is indexed [column][row], up to 350 columns and 11 rows. A choice whose row or
		// span falls outside this throws, the catch below only logs it, and any cells already
		// stored for that choice stay in place.
		ChoiceButton buttons[][] = new ChoiceButton[maxColumns][maxRows];
		
		int maxCols[] = new int[maxRows];
		for(int i = 0; i < maxRows; i++)
		{
			maxCols[i] = 1;
		}

		int width = 1;
		int dpHeight = 1;
		
		float density = program.getResources().getDisplayMetrics().density;
		// Both paging buttons start disabled and are turned back on only when a neighbouring page
		// exists.
		previousButton.setEnabled(false);
		nextButton.setEnabled(false);
		
		// allow for space around button
		if(numRows > 0 && numColumns > 0)
		{
			// In rows/columns mode, choiceWidth and choiceHeight are already pixel sizes per cell,
			// and 2 is taken off for spacing. For example, viewWide 1000 with 5 columns gives 200,
			// so each cell is 198.
			width = Math.round(choiceWidth) - 2;
			dpHeight = Math.round(choiceHeight) - 2;
		}
		else
		{
			width = Math.round((viewWide * choiceWidth) / 100);
			dpHeight = Math.round((viewHigh * choiceHeight) / 100);
		}

		if(pageNo > 0)
		{
			previousButton.setEnabled(true);
		}

		// Next is enabled only when the following page exists. Checking pageNo + 1 keeps the index
		// within pages 0 to 19.
		if(pageNo < 19)
		{
			if(group.pages[pageNo + 1] != null)
			{
				nextButton.setEnabled(true);
			}
		}

		if(group.pages[pageNo] != null)
		{
			// populate array with buttons for choices
			Vector choices = group.pages[pageNo].choices;
			if(choices != null)
			{
				int maxChoices = choices.size();
				for(int i = 0; i < maxChoices; i++)
				{
					Choice choice = (Choice) choices.get(i);
					if(choice != null)
					{
						// must have column and row specifications
						if(choice.column > 0 && choice.row > 0)
						{
							ChoiceButton button = new ChoiceButton(program);
							button.added = false;
							button.choice = choice;
							// set button properties
							button.setTypeface(typeface);
							button.setTextSize(fontSize);	  		  	  
							button.setTextColor(Color.rgb(choice.textColor.red,
										choice.textColor.green,
										choice.textColor.blue));
							
							// add click handler
							button.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									// send choices down to button handler
									keyClicked(v);
								}
							});
							
							// set id
							int id = (pageNo * 400) + i + 2000;
							try
							{
								button.setId(id);
							}
							catch(Exception ex)
							{
								System.out.println(ex.getMessage());
							}
							// save the current number of wide columns by row so we can fill in the gaps
							try
							{
								// add button to array - there might be gaps when the choice has wide and high spans
								// so that we can fill these in as blank ones
								if(button.choice != null)
								{
									// maxCols tracks the highest starting column seen in each row,
									// so the gap filler knows how far to pad that row with blank
									// buttons.
									if(button.choice.column  > maxCols[button.choice.row - 1])
									{
										maxCols[button.choice.row - 1] = button.choice.column;
									}
									// note:: if a button spans multiple rows and columns, then the button reference must be set
									// in each of the rows and columns so that they can be positioned correctly
									// later on -- it will be the same reference in each array row and column so the button object will
									// only be created once
									for(int x = 0; x < button.choice.wide; x++)
									{
										for(int y = 0; y < button.choice.high; y++)
										{
											// A choice spanning several cells stores the same
											// button reference in every cell it covers. The added
											// flag then makes sure the button is positioned and
											// added to the layout only once, at its top-left cell,
											// because the add loop walks rows outer and columns
											// inner.
											buttons[button.choice.column - 1 + x][button.choice.row - 1 + y] = button;
										}
									}
								}
								else
								{
									buttons[button.choice.column - 1][button.choice.row - 1] = button;
								}
							}
							catch(Exception iobe)
							{
								System.out.println("row " + button.choice.row + "  column " + button.choice.column);
							}
						}
					}
				}
			}			    
		}
		else
		{
			// no choices on page -- go back a page
			if(page > 0)
			{
				// When the requested page is empty, page steps back one and that page is drawn
				// instead.
				page -= 1;
			}
			showPage(page);
		}
		// find gaps in rows and fill in first (only within the first 20 columns)
		// any error stops the filling for all remaining rows
		int id = 5000;
		fillRows:
		for(int row = 0; row < maxRows; row++)
		{
			// Gaps are filled only within the first 20 columns, and only up to maxCols for the
			// row.
			for(int col = 0; col < 20; col++)
			{
				try
				{
					if(buttons[col][row] == null)
					{
						// only fill in up to number of columns recorded
						if(col < maxCols[row])
						{
							// Blank filler buttons give the RIGHT_OF and BELOW rules a neighbour
							// to anchor to, so the grid has no holes. Their choice stays null.
							buttons[col][row] = new ChoiceButton(program);
							// set id 
							buttons[col][row].setId(id);
							id += 1;
						}
					}
				}
				catch(Exception e)
				{
					e.getMessage();
					// The labeled break stops filling for this row and for all the rows after it.
					break fillRows;
				}
			}
		}
		// now add each button to the grid layout
		// button will have a 'null' choice property when the button was not originally set.  These are controlled
		// so that there are no gaps in the grid layout when the grid is displayed
		// any error stops adding buttons for all remaining rows
		addRows:
		for(int row = 0; row < maxRows; row++)
		{
			for(int col = 0; col < maxColumns; col++)
			{
				try
				{
					// button could be null for some column indices
					if(buttons[col][row] != null && buttons[col][row].added == false)
					{
						// account for any button spanning multible rows and/or columns
						int wide = 1;
						int high = 1;
						// A blank filler button has no choice, so it always covers exactly one
						// cell.
						if(buttons[col][row].choice != null)
						{
							wide = buttons[col][row].choice.wide;
							high = buttons[col][row].choice.high;
						}
						int buttonWidth  = 0;
						int buttonHeight = 0; 
						if(numRows > 0 && numColumns > 0)
						{
						 // Rows/columns sizes are already in pixels, so density is not applied
						 // here.
						 buttonWidth  = wide * width;
						 buttonHeight = high * dpHeight; 
						}
						else
						{
						 buttonWidth  = (int) (((float) wide * width *  density) + 0.5F);
						 buttonHeight = (int) (((float) high * dpHeight *  density) + 0.5F); 
						}
						// build image for button
						String imageName = "";
						if(buttons[col][row].choice != null)
						{
							if(buttons[col][row].choice.imageName != null)
							{
								imageName = buttons[col][row].choice.imageName.toLowerCase();
							}
						}
						int position = 0;
						// Only the part of the name before the first underscore picks the image,
						// so "red_2" becomes "red". A leading underscore gives position 0, and the
						// name is kept as it is.
						position = imageName.indexOf("_");
						if(position > 0)
						{
							imageName = imageName.substring(0, position);
						}
						Drawable drawable = getChoiceButtonImage(imageName, buttonWidth, buttonHeight);

						Drawable pressed = program.getPressedStateImage(imageName, drawable, false);
						StateListDrawable stateListDrawable = new StateListDrawable();
						// StateListDrawable uses the first state that matches, so the empty
						// default state must come last.
						stateListDrawable.addState(new int[] {android.R.attr.state_pressed}, pressed);
						stateListDrawable.addState(new int[] {android.R.attr.state_focused}, drawable);
						stateListDrawable.addState(new int[] { }, drawable);
						buttons[col][row].setBackgroundDrawable(stateListDrawable);
						// create parameters for layout
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
						RelativeLayout.resolveSize(row, col);
						params.setMargins(0, 0, 1, 1);
						// align buttons left and top
						if(row == 0)
						{
							// first row - align top
							params.addRule(RelativeLayout.ALIGN_TOP);
						}
						else
						{
							// if button is null, then try to use the button defined for the first column in the row
							if(buttons[col][row - 1] != null)
							{
								params.addRule(RelativeLayout.BELOW, buttons[col][row - 1].getId());
							}
							else
							{
								params.addRule(RelativeLayout.BELOW, buttons[0][row - 1].getId());							
							}
							
						}
			                            
						if(col == 0)
						{
							// first column - align left
							params.addRule(RelativeLayout.ALIGN_LEFT);                        
						}
						else
						{
							// The button to the left in the same row is the anchor. For a spanned
							// button this is the cell just left of its first column.
							params.addRule(RelativeLayout.RIGHT_OF, buttons[col - 1][row].getId());                        
						}
						                    
						// set layout params on button
						buttons[col][row].setLayoutParams(params);  
						// set text
						if(buttons[col][row].choice != null)
						{
							buttons[col][row].setText(buttons[col][row].choice.display);
						}

						layout.addView(buttons[col][row]);

						// set to added so we do not add button more than once
						buttons[col][row].added = true;
						// hide blank buttons
						if(buttons[col][row].choice == null)
						{
							buttons[col][row].setVisibility(View.INVISIBLE);
						}
					}
				}
				catch(Exception e)
				{
					e.getMessage();
					// The labeled break stops adding buttons for this row and for all the rows
					// after it.
					break addRows;
				}
			}
		}

		// force redraw of layout
		layout.invalidate();
		mainLayout.invalidate();
	}
	
	
	private Drawable getChoiceButtonImage(String imageName, int width, int height)
	{
        AccuPOS pos = program;
		
		// Choice images -- divided buttons
	    Drawable drawable = pos.getResources().getDrawable(R.drawable.posbtn01);
		
		// Names are matched ignoring case. An empty or unknown name falls through to posbtn01, so
		// the resource drawable loaded above is always replaced.
		if(imageName.equalsIgnoreCase("posBtn01")
			|| imageName.equalsIgnoreCase("Lime"))
		{
			drawable = pos.getGraphicImage("CHOICE_BUTTON_posbtn01", width, height, "");
		}
		else if(imageName.equalsIgnoreCase("posBtn02")
			|| imageName.equalsIgnoreCase("Green"))
		{
			drawable = pos.getGraphicImage("CHOICE_BUTTON_posbtn02", width, height, "");
		}
		else if(imageName.equalsIgnoreCase("posBtn03")
				|| imageName.equalsIgnoreCase("Olive")
				|| imageName.equalsIgnoreCase("LtOlive"))
		{
			drawable = pos.getGraphicImage("CHOICE_BUTTON_posbtn03", width, height, "");
		}
		else if(imageName.equalsIgnoreCase("posBtn04")
				|| imageName.equalsIgnoreCase("Orange"))
		{
			drawable = pos.getGraphicImage("CHOICE_BUTTON_posbtn04", width, height, "");
		}		
		else if(imageName.equalsIgnoreCase("posBtn05")
				|| imageName.equalsIgnoreCase("Red"))
		{
			drawable = pos.getGraphicImage("CHOICE_BUTTON_posbtn05", width, height, "");
		}
		else if(imageName.equalsIgnoreCase("posBtn06")
			|| imageName.equalsIgnoreCase("Pink"))
		{
			drawable = pos.getGraphicImage("CHOICE_BUTTON_posbtn06", width, height, "");
		}
		else if(imageName.equalsIgnoreCase("posBtn07")
			|| imageName.equalsIgnoreCase("Lavndr"))
		{
			drawable = pos.getGraphicImage("CHOICE_BUTTON_posbtn07", width, height, "");
		}
		else if(imageName.equalsIgnoreCase("posBtn08")
				|| imageName.equalsIgnoreCase("Aqua"))
		{
			drawable = pos.getGraphicImage("CHOICE_BUTTON_posbtn08", width, height, "");
		}		
		else if(imageName.equalsIgnoreCase("posBtn09"))
		{
			drawable = pos.getGraphicImage("CHOICE_BUTTON_posbtn09", width, height, "");
		}
		else
		{
			drawable = pos.getGraphicImage("CHOICE_BUTTON_posbtn01", width, height, "");
		}

		return drawable;
	}


	@Override
	public void selectChoices()
	{
	  if(portrait)
	  {
	    program.setPortrait();
	  }
	  else
	  {
	    program.setLandscape();
	  }
	  
      int screenWide = program.getResources().getDisplayMetrics().widthPixels;
      int screenHgt = program.getResources().getDisplayMetrics().heightPixels;
      
      // check the orientation - if showing landscape, then width would be larger than height
      // need to swap if not
      if(!portrait && screenWide < screenHgt)
      {
    	  screenWide = program.getResources().getDisplayMetrics().heightPixels;
          screenHgt = program.getResources().getDisplayMetrics().widthPixels;
      }
      // if showing portrait, then hgt will be larger than width.  Swap if not
      if(portrait && screenWide > screenHgt)
      {
    	  screenWide = program.getResources().getDisplayMetrics().heightPixels;
          screenHgt = program.getResources().getDisplayMetrics().widthPixels;
      }
      
      // set view properties
      viewWide = Math.round((width * screenWide) / 100);
      viewHigh = Math.round((height * screenHgt) / 100);
      viewWide = Math.round((width * screenWide) / 100);
      viewHigh = Math.round((height * screenHgt) / 100);
      viewTop = Math.round((top * screenHgt) / 100);
      viewLeft = Math.round((screenWide * left) / 100);

     // mainLayout fills the whole of main, which initialize has already sized and positioned.
     FrameLayout.LayoutParams vlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
     vlp.setMargins(0, 0, 0, 0);//used for absolute positioning
     vlp.gravity = Gravity.TOP;
      
     // Old views are removed so that calling selectChoices again does not stack a second copy of
     // the grid and controls. The scroll views and layouts are then created fresh.
     main.removeAllViews();
     main.addView(mainLayout, vlp);
       
     mainLayout.removeAllViews();
     
     if(layout != null)
     {
    	 layout.removeAllViews();
     }
     if(scrollView != null)
     {
    	 scrollView.removeAllViews();
     }
     if(vertical != null)
     {
    	 vertical.removeAllViews();
     }
     if(controlsLayout != null)
     {
    	 controlsLayout.removeAllViews();
     }
     if(pagesButtonsLayout != null)
     {
    	 pagesButtonsLayout.removeAllViews();
     }
       
		float density = program.getResources().getDisplayMetrics().density;
		scrollView = new HorizontalScrollView(program);
		vertical = new ScrollView(program);
		layout = new RelativeLayout(program);
		LinearLayout alayout = new LinearLayout(program);
		controlsLayout = alayout;
		
		boolean sameLayoutForControls = true;
		// decide whether the paging buttons fit beside the done button
		int buttonsSize = (int) ((200 * density) + 0.5F) * 2;// room for two buttons
		
		if(screenWide < buttonsSize)
		{
		// not enough width to display paging buttons next to done button
			sameLayoutForControls = false;
		}
		
		if(sameLayoutForControls == true)
		{
			pagesButtonsLayout = alayout;
		}
		else
		{
			pagesButtonsLayout = new LinearLayout(program);
		}
		
		// create free text button
			
		Button addButton = new Button(program);
		
		// set button images
		StateListDrawable stateListDrawable = new StateListDrawable();
		// The state order matters for the same reason: pressed first, and the empty default state
		// last.
		stateListDrawable.addState(new int[] {android.R.attr.state_pressed}, freeTextButtonDownDrawable);
		stateListDrawable.addState(new int[] {android.R.attr.state_focused}, freeTextButtonDrawable);
		stateListDrawable.addState(new int[] {android.R.attr.state_selected}, freeTextButtonDrawable);
		stateListDrawable.addState(new int[] { }, freeTextButtonDrawable);
		addButton.setBackgroundDrawable(stateListDrawable);
			
		addButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
		    public void onClick(View v) 
			{
				// send to free text click handler
				addFreeTextClicked(v);
			}
		});		
		// set layout
		LinearLayout.LayoutParams addButtonParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
		addButtonParams.gravity = Gravity.LEFT;
		addButtonParams.setMargins(pad/4, 0, 0, 0);
		controlsLayout.addView(addButton, addButtonParams);
		
		// create page buttons		
		LinearLayout.LayoutParams pageButtonParams  = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
		pageButtonParams.gravity = Gravity.LEFT;
		pageButtonParams.setMargins((pad/4) * 5, 0, pad/4, 0);

		// back button
		previousButton = new Button(program);
		
		// set button images
		stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] {android.R.attr.state_pressed}, pageLeftButtonDownDrawable);
		stateListDrawable.addState(new int[] {android.R.attr.state_focused}, pageLeftButtonDrawable);
		stateListDrawable.addState(new int[] {android.R.attr.state_selected}, pageLeftButtonDrawable);
		stateListDrawable.addState(new int[] { }, pageLeftButtonDrawable);
		previousButton.setBackgroundDrawable(stateListDrawable);
		
		previousButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
		    public void onClick(View v) 
			{
				// move back one page and display it
				if(page > 0)
				{
					page--;
				}
				showPage(page);
			}
		});
		
		controlsLayout.addView(previousButton, pageButtonParams);
		// next button
		pageButtonParams  = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
		pageButtonParams.gravity = Gravity.LEFT;
		pageButtonParams.setMargins(pad/4, 0, (pad/4) * 5, 0);
		nextButton = new Button(program);
		
		// set button images
		stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] {android.R.attr.state_pressed}, pageRightButtonDownDrawable);
		stateListDrawable.addState(new int[] {android.R.attr.state_focused}, pageRightButtonDrawable);
		stateListDrawable.addState(new int[] {android.R.attr.state_selected}, pageRightButtonDrawable);
		stateListDrawable.addState(new int[] { }, pageRightButtonDrawable);
		nextButton.setBackgroundDrawable(stateListDrawable);
			
			nextButton.setOnClickListener(new View.OnClickListener() 
			{
				@Override
			    public void onClick(View v) 
				{
					// move forward one page and display it
					if(page < 20)
					{
						page++;
					}
					showPage(page);
				}
			});
			
		controlsLayout.addView(nextButton, pageButtonParams);

		// create button to accept choices
		Button doneButton = new Button(program);
		doneButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
		    public void onClick(View v) 
			{
				// send to done button click handler
				doneClicked();
			}
		});		
		// set layout
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
		buttonParams.gravity = Gravity.RIGHT;
		buttonParams.setMargins(0, 0, pad/2, 0);
		// set button images
		stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] {android.R.attr.state_pressed}, doneButtonDownDrawable);
		stateListDrawable.addState(new int[] {android.R.attr.state_focused}, doneButtonDrawable);
		stateListDrawable.addState(new int[] {android.R.attr.state_selected}, doneButtonDrawable);
		stateListDrawable.addState(new int[] { }, doneButtonDrawable);
		doneButton.setBackgroundDrawable(stateListDrawable);

		controlsLayout.addView(doneButton, buttonParams);

		// The first page is drawn only when there is a group with pages. This happens before the
		// grid layout is placed inside the scroll views.
		if(group != null)
        {
            if(group.pages != null)
            {
				// show first page
                page = 0;
				showPage(0);
            }
        }

		try 
		{
			scrollView.addView(layout);
			vertical.addView(scrollView);
			vertical.setId(5000);
			// The scrolling grid takes the view height minus controlHeight, so the controls bar
			// fits along the bottom.
			RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHigh - controlHeight);
			rp.addRule(RelativeLayout.ALIGN_TOP);
			rp.addRule(RelativeLayout.ALIGN_LEFT);
			mainLayout.addView(vertical, rp);
		} 
		catch (Exception e) 
		{
		    System.out.println(e.getMessage());
		}
		 
		if(sameLayoutForControls == true)
		{
			RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, controlHeight );
			rp.addRule(RelativeLayout.ALIGN_LEFT);
			rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rp.setMargins(5, 0, 5, 0);
			controlsLayout.setId(5001);
			mainLayout.addView(controlsLayout, rp);
		}
		else
		{
			
			RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, controlHeight );
			rp.addRule(RelativeLayout.ALIGN_LEFT);
			rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rp.setMargins(5, 0, 5, 0);

			RelativeLayout.LayoutParams rp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, controlHeight );
			rp1.addRule(RelativeLayout.ALIGN_LEFT);
			rp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rp1.setMargins(5, 0, 5, 0);
			
			controlsLayout.setId(5001);
			mainLayout.addView(controlsLayout, rp1);
		}

		 main.setVisibility(View.VISIBLE);
		 main.bringToFront();
		 main.invalidate();
		 main.requestLayout();
	}
	
    public void doNothing()
    {
    	// just here so background clicks are not passed through the layout
    	
    }


}
