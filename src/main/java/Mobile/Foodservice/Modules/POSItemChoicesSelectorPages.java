/*
 * Shows a paged grid of choice buttons for one item's choice group as an overlay over the app's
 * screen, and passes each tapped choice back to the AccuPOS program. initialize reads layout,
 * colour and font settings from a property table and creates the overlay frame. selectChoices
 * sizes the panel to the screen, builds the Add Text, Back, More and Done controls and draws page
 * 0. showPage lays out one page's choices on a row and column grid. The page index is shared
 * between showPage and the Back and More handlers, and Done hides the overlay and tells the
 * program that choice entry is finished.
 */
package Mobile.Foodservice.Modules;

import Mobile.POS.R;

import QuasaLix.Choice;
import QuasaLix.ChoiceGroup;
import QuasaLix.Item;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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

public class POSItemChoicesSelectorPages
{
	AccuPOS program;
	ChoiceGroup group=null;
	Item item=null;
	HorizontalScrollView scrollView=null;
	ScrollView vertical=null;
	RelativeLayout layout=null;
	/**
	 * main is the frame placed over the activity's content. mainLayout sits inside it and holds
	 * the scrolling grid plus the control rows.
	 */
	FrameLayout main=null;
	LinearLayout mainLayout=null;
	LinearLayout controlsLayout=null;
	LinearLayout pagesButtonsLayout=null;
	EditText freeTextEdit=null;
	
	/**
	 * top, left, width and height are percentages of the screen size. buttonWidth and buttonHeight
	 * are percentages of the panel size.
	 */
	int top=0;	
	int left=0;
	int width=0;
	int height=0;
	/**
	 * Pixel size and offset of the panel, worked out from the percentages in selectChoices.
	 */
	int viewWide=0;	
	int viewHigh=0;
	int viewTop=0;
	int viewLeft=0;
	int buttonWidth=8;
	int buttonHeight=8;
	boolean portrait=true;
	/**
	 * Index of the page now shown in group.pages. The More and Back handlers change it before
	 * calling showPage.
	 */
	int page=0;
	Button nextButton=null;
	Button previousButton=null;
	Typeface typeface=null;
	int fontSize=20;

	public POSItemChoicesSelectorPages(AccuPOS program)
	{
		this.program=program;
	}
	
	public void setChoiceGroup(ChoiceGroup g)
	{
		group=g;
	}
	
	public void setItem(Item i)
	{
		item=i;
	}
	
	/**
	 * Only attached to ChoiceButton views, so the cast holds.
	 */
	public void keyClicked(View v)
	{
		ChoiceButton button=(ChoiceButton)v;
		program.addChoice(button.choice);		
	}
	
	public void doneClicked()
	{
		hide();
		program.doneGettingChoices();
	}
	
	public void addFreeTextClicked(View v)
	{
		program.showChoicesFreeText(item);
	}

	public void show()
	{
		if (portrait) program.setPortrait();
		else program.setLandscape();
		main.setVisibility(View.VISIBLE);
		main.bringToFront();
		main.invalidate();
	}
	
	public void hide()
	{
		main.setVisibility(View.INVISIBLE);
		program.viewCurrentOrder();
	}	
	
	/**
	 * Must run before selectChoices, because main and mainLayout are only created here, and only
	 * when the table is not null.
	 */
	@SuppressWarnings("deprecation")
	public void initialize(Hashtable h)
	{
		if (h!=null)
		{
			String s=(String)h.get("Top");
			if (s!=null && s.length()>0) top=Integer.parseInt(s);
			s=(String)h.get("Left");
			if (s!=null && s.length()>0) left=Integer.parseInt(s);
			s=(String)h.get("Width");
			if (s!=null && s.length()>0) width=Integer.parseInt(s);
			s=(String)h.get("Height");
			if (s!=null && s.length()>0) height=Integer.parseInt(s);
			s=(String)h.get("ButtonWidth");
			if (s!=null && s.length()>0) buttonWidth=Integer.parseInt(s);
			s=(String)h.get("ButtonHeight");
			if (s!=null && s.length()>0) buttonHeight=Integer.parseInt(s);
			main=new FrameLayout(program);
			mainLayout=new LinearLayout(program);
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		    program.addContentView(main, params);
		    s=(String)h.get("Orientation");
		    // Portrait is the default. Only a value matching "Landscape", ignoring case, switches
		    // it.
		    if (s!=null && s.compareToIgnoreCase("Landscape")==0)
		    	portrait=false;
		    //background
		    s=(String)h.get("BackgroundColor");
		    if (s!=null && s.length()>0)
		    {
		    	try
		    	{
		    		// A colour string that cannot be parsed falls back to transparent rather than
		    		// failing setup.
		    		mainLayout.setBackgroundColor(Color.parseColor(s));
		    	}
		    	catch (Exception ex)
		    	{
		    		mainLayout.setBackgroundColor(Color.TRANSPARENT);
		    	}
		    }
		    // A clickable background takes taps that miss a button, so they do not reach views
		    // behind the overlay.
		    mainLayout.setOnClickListener(new View.OnClickListener()
		    {							
				@Override
				public void onClick(View v)
				{
					doNothing();
				}
		    });
			//font
			String name=(String)h.get("FontName");
			// Underscores become spaces, and the default font is "android:arial". A style other
			// than BOLD, ITALIC or BOLDITALIC gives plain (0).
			if (name!=null && name.length()>0) name=name.replaceAll("_", " ");
			else name="android:arial";
			String style=(String)h.get("FontStyle");
			if (style==null) style="Plain";
			int styleVal=0;
			if (style.compareToIgnoreCase("BOLD")==0) styleVal=Typeface.BOLD;
			if (style.compareToIgnoreCase("ITALIC")==0) styleVal=Typeface.ITALIC;
			if (style.compareToIgnoreCase("BOLDITALIC")==0) styleVal=Typeface.BOLD_ITALIC;
			// A name holding "android:" has its first 8 characters, the prefix, cut off and is
			// built as a system family. Any other name is loaded from assets as lower-cased name
			// plus ".ttf". If loading fails, a toast is shown and typeface keeps its earlier
			// value.
			if (name.toLowerCase().contains("android:"))
				typeface=Typeface.create(name.substring(8), styleVal);
			else
			{
				name+=".ttf";
				try
				{
					typeface=Typeface.createFromAsset(program.getAssets(), name.toLowerCase());
				}
				catch (Exception ex)
				{
					Toast.makeText(program, "Font "+name+" doesn't exist for this app", Toast.LENGTH_LONG).show();
				}
			}	
			s=(String)h.get("FontSize");
			if (s!=null && s.length()>0) fontSize=Integer.parseInt(s);
			s=(String)h.get("ManualChoices");
			if (s!=null && s.equalsIgnoreCase("TRUE"))
				program.setManualChoices();
		}
		show();
	}
	
	/**
	 * Builds one page. Each choice is placed in a buttons[column][row] grid, gaps are filled with
	 * invisible placeholders, and each button is then linked to its neighbours with RelativeLayout
	 * rules. It reads previousButton, nextButton and layout, so it needs selectChoices to have run
	 * first.
	 */
	public void showPage(int page)
	{
		layout.removeAllViews();
		layout.setPadding(5,5,5,5);
		// The grid is indexed [column][row]: up to 350 columns and 9 rows.
		ChoiceButton[][] buttons=new ChoiceButton[350][9];
				
		// columns[r] ends up holding the highest 1-based column used in row r+1, and never falls
		// below 1.
		int[] columns=new int[9];
		for (int i=0;i<9;i++)
			columns[i]=1;
		
		float scale = program.getResources().getDisplayMetrics().density;
		previousButton.setEnabled(false);
		nextButton.setEnabled(false);
		// For example, a panel 800 px wide with buttonWidth 8 gives 800*8/100 = 64 per grid cell.
		// This is scaled by display density when the layout params are made.
		int buttonWidth=Math.round((this.viewWide*this.buttonWidth/100));
		int buttonHeight=Math.round((this.viewHigh*this.buttonHeight/100));
		
		if (page>0) previousButton.setEnabled(true);
		// More is enabled only when the next slot in group.pages is filled.
		if (page<19 && group.pages[page+1]!=null) nextButton.setEnabled(true);
		
		if (group.pages[page]!=null)
		{
			Vector choices=group.pages[page].choices;
			if (choices!=null)
			{
				for (int i=0;i<choices.size();i++)
				{
					Choice c=(Choice)choices.get(i);
					// Choices with row or column below 1 are skipped, because positions are
					// 1-based.
					if (c!=null && c.column>0 && c.row>0)
					{
						ChoiceButton b=new ChoiceButton(program);
						b.added=false;
						b.choice=c;
						//set the font
						b.setTypeface(typeface);
						b.setTextSize(fontSize);	
						
						b.setOnClickListener(new View.OnClickListener()
						{							
							@Override
							public void onClick(View v)
							{
								keyClicked(v);								
							}
						});
						try
						{
							String imageName="";
							// Text after the first underscore is dropped, so "burger_red" looks up
							// the drawable "burger". If there is no such drawable, "base" is used,
							// and "down" is always the pressed image.
							if (c.imageName!=null) imageName=c.imageName.toLowerCase();
							int loc=imageName.indexOf("_");
							if (loc>0) imageName=imageName.substring(0,loc);
							int id=program.getResources().getIdentifier(imageName,"drawable",program.getPackageName());
							if (id<=0) id=program.getResources().getIdentifier("base", "drawable",program.getPackageName());
							int idDown=program.getResources().getIdentifier("down","drawable",program.getPackageName());
							StateListDrawable background=new StateListDrawable();
							background.addState(new int[] {android.R.attr.state_pressed},program.getResources().getDrawable(idDown));
							background.addState(new int[] {android.R.attr.state_focused},program.getResources().getDrawable(id));
							background.addState(new int[] {},program.getResources().getDrawable(id));
													
							b.setBackgroundDrawable(background);
							// Ids are unique per page slot. For example, page 1 and index 3 give
							// 1*400+3+2000 = 2403.
							b.setId(page*400+i+2000);
						}
						catch (Exception ex)
						{
							System.out.println(ex.getMessage());
						}
						try
						{
							if (b.choice!=null)
							{
								// A choice that is wide columns by high rows puts the same button
								// into every cell it covers. This lets the rules for later cells
								// anchor to it.
								if (b.choice.column>columns[b.choice.row-1])
									columns[b.choice.row-1]=b.choice.column;
								for (int x=0;x<b.choice.wide;x++)
									for (int y=0;y<b.choice.high;y++)
										buttons[b.choice.column-1+x][b.choice.row-1+y]=b;
							}
							else
								buttons[b.choice.column-1][b.choice.row-1]=b;
						}
						catch (Exception ex)
						{
							System.out.println("row "+b.choice.row+"  column "+b.choice.column);
						}
					}
				}
			}
		}
		else
		{
			// A missing page steps back one page, unless already at 0, and redraws.
			if (this.page>0)
				this.page--;
			showPage(this.page);
		}
		
		// fill gaps in each row with placeholder buttons so the relative layout can anchor to them
		int offset=5000;
		out:
		for (int row=0;row<9;row++)
		{
			for (int column=0;column<20;column++)
			{
				try
				{
					if (buttons[column][row]==null && column<columns[row])
					{
						buttons[column][row]=new ChoiceButton(program);
						buttons[column][row].setId(offset);
						offset++;
					}
				}		
				catch (Exception ex)
				{
					ex.getMessage();
					break out;
				}
			}
		}
		
	
		out:
		for (int row=0;row<9;row++)
		{
			for (int column=0;column<350;column++)
			{
				try
				{
					// The added flag makes sure a button that covers several cells is added to the
					// layout only once, at its top-left cell.
					if (buttons[column][row]!=null && !buttons[column][row].added)
					{
						int wide=1;
						int high=1;
						if (buttons[column][row].choice!=null)
						{
							wide=buttons[column][row].choice.wide;
							high=buttons[column][row].choice.high;
						}
						
						// The size in pixels is cells × cell size × density, rounded. For example,
						// with wide 2, cell 64 and density 1.5, that is 2*64*1.5+0.5 → 192.
						RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(((int)(wide*buttonWidth*scale+0.5f)),((int)(high*buttonHeight*scale+0.5f)));
						RelativeLayout.resolveSize(row, column);
						if (row==0)
							params.addRule(RelativeLayout.ALIGN_TOP);
						else
						{
							// A cell is placed below the cell above it. If that cell is empty, it
							// is placed below the first cell of the previous row.
							if (buttons[column][row-1]!=null)
								params.addRule(RelativeLayout.BELOW,buttons[column][row-1].getId());
							else
								params.addRule(RelativeLayout.BELOW,buttons[0][row-1].getId());
						}
						if (column==0)
							params.addRule(RelativeLayout.ALIGN_LEFT);
						else
							params.addRule(RelativeLayout.RIGHT_OF,buttons[column-1][row].getId());
							
						buttons[column][row].setLayoutParams(params);
						if (buttons[column][row].choice!=null)
							buttons[column][row].setText(buttons[column][row].choice.display);
						
						layout.addView(buttons[column][row]);
						buttons[column][row].added=true;
						// Placeholders still take up space but stay hidden.
						if (buttons[column][row].choice==null)
							buttons[column][row].setVisibility(View.INVISIBLE);
 					}
				}
				catch (Exception ex)
				{
					ex.getMessage();
					break out;
				}		
			}
		}
		layout.invalidate();
		mainLayout.invalidate();
	}
	
	/**
	 * Rebuilds the whole panel from scratch, and can be called again, for example for a new group.
	 * It needs initialize to have created main, and setChoiceGroup to have been called before it
	 * if any page is to be drawn.
	 */
	public void selectChoices()
	{
		if (portrait)
			program.setPortrait();
		else
			program.setLandscape();
		Point size=program.getDeviceScreenSize(portrait,false);
		int wide=size.x;
		int high=size.y;
		// For example, a screen 1080 px wide with Width 90 gives 1080*90/100 = 972 px. Top and
		// Left become pixel margins in the same way.
		viewWide=Math.round((wide*this.width/100));
		viewHigh=Math.round((high*this.height/100));
		viewWide=Math.round((wide*this.width/100));
		viewHigh=Math.round((high*this.height/100));
		viewTop=Math.round((high*this.top/100));
		viewLeft=Math.round((wide*this.left/100));
		FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(viewWide,viewHigh);
		lp.setMargins(viewLeft, viewTop, 0, 0);
		lp.gravity=Gravity.TOP;
		main.removeAllViews();
		main.addView(mainLayout,lp);
		mainLayout.removeAllViews();
		if (layout!=null)
			layout.removeAllViews();
		if (scrollView!=null)
			scrollView.removeAllViews();
		if (vertical!=null)
			vertical.removeAllViews();
		if (this.controlsLayout!=null)
			controlsLayout.removeAllViews();
		if (this.pagesButtonsLayout!=null)
			this.pagesButtonsLayout.removeAllViews();
		float scale = program.getResources().getDisplayMetrics().density;
		scrollView=new HorizontalScrollView(program);
		vertical=new ScrollView(program);		
		layout=new RelativeLayout(program);
		controlsLayout=new LinearLayout(program);
		int pagesBottom=0;
		// On a wide screen, such as density 2 and width at least 800 px, the Back and More buttons
		// share the controls row. Otherwise they get a row of their own below it.
		if (wide>=(int)(200f * scale + 0.5f)*2)
			pagesBottom=1;
		if (pagesBottom==1)
			pagesButtonsLayout=controlsLayout;
		else
			pagesButtonsLayout=new LinearLayout(program);
		int buttonWidth=Math.round((this.viewWide*this.buttonWidth/100));
		int buttonHeight=Math.round((this.viewHigh*this.buttonHeight/100));

		freeTextEdit=new EditText(program);
		freeTextEdit.setMaxLines(1);
		//set the font
		freeTextEdit.setTypeface(typeface);
		freeTextEdit.setTextSize(fontSize);			
		//add free text button
		int controlWidth=viewWide/8;
		LinearLayout.LayoutParams addParams=new LinearLayout.LayoutParams(controlWidth*3,LayoutParams.MATCH_PARENT);
		Button addButton=new Button(program);
		//set the font
		addButton.setTypeface(typeface);
		addButton.setTextSize(fontSize);	
		addButton.setText(program.getLiteral("Add Text"));
		addButton.setBackgroundResource(R.drawable.addtext); 
		addButton.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				addFreeTextClicked(v);				
			}
		});
		LinearLayout.LayoutParams lp1=new LinearLayout.LayoutParams(controlWidth,LayoutParams.MATCH_PARENT);
		lp1.weight=5;
		lp1.gravity=Gravity.LEFT;
		lp1.setMargins(5, 0, 0, 0);
		this.controlsLayout.addView(addButton,lp1);
		//add extra space between buttons
		LinearLayout spacer=new LinearLayout(program);
		LinearLayout.LayoutParams lp1Spacer=new LinearLayout.LayoutParams(controlWidth/3,LayoutParams.MATCH_PARENT);
		lp1Spacer.weight=5;
		lp1Spacer.gravity=Gravity.LEFT;
		this.controlsLayout.addView(spacer,lp1Spacer);
		
		nextButton=new Button(program);
		nextButton.setText(program.getLiteral("More"));
		//set the font
		nextButton.setTypeface(typeface);
		nextButton.setTextSize(fontSize);	
		nextButton.setBackgroundResource(R.drawable.rightbutton);
		nextButton.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				// page rises by at most one step at a time. showPage goes back again if the slot
				// is empty.
				if (page<20)
					page++;
				showPage(page);							
			}
		});	
		previousButton=new Button(program);
		previousButton.setText(program.getLiteral("Back"));
		//set the font
		previousButton.setTypeface(typeface);
		previousButton.setTextSize(fontSize);	
		previousButton.setBackgroundResource(R.drawable.leftbutton);
		previousButton.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				if (page>0)
					page--;
				showPage(page);							
			}
		});	
		LinearLayout.LayoutParams lp3=new LinearLayout.LayoutParams(controlWidth,LayoutParams.MATCH_PARENT);
		lp3.weight=5;
		lp3.gravity=Gravity.CENTER;
		lp3.setMargins(3, 0, 3, 0);
		this.pagesButtonsLayout.addView(previousButton,lp3);
		//add extra space between buttons
		LinearLayout spacer1=new LinearLayout(program);
		LinearLayout.LayoutParams lp1Spacer1=new LinearLayout.LayoutParams(controlWidth/9,LayoutParams.MATCH_PARENT);
		lp1Spacer1.weight=0.5f;
		lp1Spacer1.gravity=Gravity.LEFT;
		this.pagesButtonsLayout.addView(spacer1,lp1Spacer1);
		this.pagesButtonsLayout.addView(nextButton,lp3);
		if (pagesBottom==1)
		{
			//add extra space between buttons
			LinearLayout spacer2=new LinearLayout(program);
			LinearLayout.LayoutParams lp1Spacer2=new LinearLayout.LayoutParams(controlWidth/3,LayoutParams.MATCH_PARENT);
			lp1Spacer2.weight=5;
			lp1Spacer2.gravity=Gravity.LEFT;
			this.pagesButtonsLayout.addView(spacer2,lp1Spacer2);
		}
		
		Button doneButton=new Button(program);
		doneButton.setText(program.getLiteral("Done"));
		//set the font
		doneButton.setTypeface(typeface);
		doneButton.setTextSize(fontSize);		
		doneButton.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				doneClicked();							
			}
		});	
		LinearLayout.LayoutParams lp2=new LinearLayout.LayoutParams(controlWidth,LayoutParams.MATCH_PARENT);
		lp2.weight=5;
		lp2.gravity=Gravity.RIGHT;
		this.controlsLayout.addView(doneButton,lp2);
		// page is reset to 0 so that every new group starts on its first page.
		if (group!=null && group.pages!=null)
		{
			page=0;
			showPage(0);
		}
		try
		{
			// The grid scrolls both ways: a horizontal scroller inside a vertical one, which takes
			// the free height through its weight of 1.
			scrollView.addView(layout);
			vertical.addView(scrollView);
			LinearLayout.LayoutParams lpLayout=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			lpLayout.gravity=Gravity.TOP;
			lpLayout.weight=1;
			mainLayout.addView(vertical,lpLayout);			
			show();
		}
		catch (Exception ex)
		{
			System.out.println(ex.getMessage());
		}
		LinearLayout.LayoutParams lporder=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,this.buttonHeight);
		lporder.gravity=Gravity.BOTTOM;
		lporder.weight=0.3f;
		lporder.setMargins(5, 0, 5, 0);
		mainLayout.addView(controlsLayout,lporder);
		// The separate Back/More row is added only on narrow screens, because on wide screens
		// those buttons are already in controlsLayout.
		if (pagesBottom==0)
			mainLayout.addView(pagesButtonsLayout,lporder);
	}
	
	public void doNothing()
	{
		//this intercepts background clicks
	}
}
