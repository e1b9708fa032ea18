/*
 * Builds and runs an on-screen panel of choice buttons for a point-of-sale item. initialize reads
 * position, size, orientation, colour and font settings from a table and creates the root frame,
 * which it adds to the program's content. It must run with a non-null table before selectChoices,
 * show or hide, because they all use that frame. selectChoices lays out the current group's
 * choices as a scrolling grid of buttons below a free-text box with Add and Done buttons. Button
 * taps pass choices to the program through addChoice, and Done hides the panel and calls
 * doneGettingChoices.
 */
package Mobile.Foodservice.Modules;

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

public class POSItemChoicesSelector
{
	
	/**************************************************************************************************************************************
	 * 
	 * @param program reference to class that controls application
	 */
	public POSItemChoicesSelector(AccuPOS program)
	{
		this.program = program;
	}

	/**
	 * Activity that owns every view created here and receives the chosen choices and the
	 * completion call.
	 */
	AccuPOS program;

	
	/**
	 * Set before selectChoices; a null group builds only the free-text row and an empty grid.
	 */
	ChoiceGroup group = null;
	Item item = null;
	public void setChoiceGroup(ChoiceGroup group)
	{
		this.group = group;
	}
	public void setItem(Item item)
	{
		this.item = item;
	}

	
	HorizontalScrollView scrollView = null;	
	ScrollView vertical = null;
	RelativeLayout relative = null;
	FrameLayout main = null;
	LinearLayout mainLayout = null;
	LinearLayout choicesLayout = null;
	EditText freeTextEdit = null;

	/**
	 * Position and size as whole percentages of the screen, read from the settings table; each
	 * defaults to 0.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	/**
	 * Pixel bounds derived from the percentages in selectChoices.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;

	
	/**
	 * Cleared only when the Orientation setting equals Landscape, ignoring case.
	 */
	boolean portrait = true;
	
	
	/**
	 * Text sizes for choice labels, picked by label length in selectChoices.
	 */
	int fontSmallSize = 8;
	int fontMediumSize = 10;
	int fontLargeSize = 14;
	
	/**
	 * Stays null if the asset font cannot be loaded.
	 */
	Typeface typeface = null;
	
	/**************************************************************************************************************************************
	 * Handler for when a choice button is pressed.  Passes the button's choice to the program.
	 * @param view
	 */
	public void keyClicked(View view)
	{
		// Only choice buttons are given this listener, so the cast holds.
		ChoiceButton button = (ChoiceButton)view;
		program.addChoice(button.choice);
	}
	

	/**************************************************************************************************************************************
	 * Handler for when the done button is clicked.  Hides the buttons.  Tells the program the user is done
	 * selecting choices.
	 * @param view
	 */
	public void doneClicked(View view)
	{
		hide();
		program.doneGettingChoices();		
	}


	/**************************************************************************************************************************************
	 * Adds the free text as a choice.
	 * @param view
	 */
	public void addFreeTextClicked(View view)
	{
		// Builds a choice carrying only the typed text; empty input adds nothing, and the box is
		// cleared either way.
		Choice choice = new Choice();
		choice.text = freeTextEdit.getText().toString();
		if (choice.text != null && choice.text.length() > 0)
			program.addChoice(choice);
		
		freeTextEdit.setText("");
	}
	
	
	/**************************************************************************************************************************************
	 * Shows the buttons
	 */
	public void show()
	{
		// Flip orientation
		if (portrait) program.setPortrait(); else program.setLandscape();
		main.setVisibility(View.VISIBLE);
		// Raises the frame above the other content views added to the activity.
		main.bringToFront();
		main.invalidate();
	}
	
	
	/**************************************************************************************************************************************
	 * Hides the buttons
	 */
	public void hide()
	{
		main.setVisibility(View.INVISIBLE);
	}


	
	/**************************************************************************************************************************************
	 * @param xmlTable settings for position, size, orientation, background color and fonts
	 */
	public void initialize(Hashtable xmlTable)
	{
		{
			if (xmlTable != null)
			{
				// Each numeric setting is parsed only when present and non-empty; otherwise its
				// default stays.
				String value = (String)xmlTable.get("Top");
				if ( value != null && value.length() > 0)
					top = Integer.parseInt(value);
				
				value = (String)xmlTable.get("Left");
				if ( value != null && value.length() > 0)
					left = Integer.parseInt(value);
				
				value = (String)xmlTable.get("Width");
				if ( value != null && value.length() > 0)
					width = Integer.parseInt(value);
				
				value = (String)xmlTable.get("Height");
				if ( value != null && value.length() > 0)
					height = Integer.parseInt(value);

				main = new FrameLayout(program);
				mainLayout = new LinearLayout(program);
				mainLayout.setOrientation(LinearLayout.VERTICAL);
				// The frame fills the whole activity; the visible panel's bounds are set later
				// through the margins given to mainLayout.
				program.addContentView(main, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				
				int compare = ((String)xmlTable.get("Orientation")).compareToIgnoreCase("Landscape"); 
				if ( compare == 0)
					portrait = false;

				value = (String)xmlTable.get("BackgroundColor");
				if (value != null && value.length() > 0 )
				{
					// An unparseable colour falls back to transparent.
					try {mainLayout.setBackgroundColor(Color.parseColor(value));}
					catch (Exception e ) { mainLayout.setBackgroundColor(Color.TRANSPARENT); }
				}

				// Giving the panel a listener makes it clickable, so taps on its background are
				// consumed rather than reaching views beneath.
				mainLayout.setOnClickListener(new Button.OnClickListener() { public void onClick(View v) { doNothing();} }) ;

				String fontName = "android:arial";
				value = ((String)xmlTable.get("FontName"));
				if (value != null && value.length() > 0 )
					fontName = value.replaceAll("_", " ");

				String fontStyle = ((String)xmlTable.get("FontStyle"));
				
				value = ((String)xmlTable.get("FontSmallSize"));
				if (value != null && value.length() > 0 )
					fontSmallSize = Integer.parseInt(value);

				value = ((String)xmlTable.get("FontMediumSize"));
				if (value != null && value.length() > 0 )
					fontMediumSize = Integer.parseInt(value);
				
				value = ((String)xmlTable.get("FontLargeSize"));
				if (value != null && value.length() > 0 )
					fontLargeSize = Integer.parseInt(value);

				// Missing or unrecognised styles map to normal.
				if (fontStyle == null) fontStyle = "Plain";
				int androidFontStyle = Typeface.NORMAL;
				if (fontStyle.compareToIgnoreCase("BOLD") == 0)
					androidFontStyle = Typeface.BOLD;
				if (fontStyle.compareToIgnoreCase("ITALIC") == 0)
					androidFontStyle = Typeface.ITALIC;
				if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0)
					androidFontStyle = Typeface.BOLD_ITALIC;

				if (fontName.toLowerCase().contains("android:") )
				{
					// Names containing android: use the system family after the first eight
					// characters, so android:serif gives serif.
					typeface = Typeface.create(fontName.substring(8), androidFontStyle );
				}
				else
				{
					// Other names load a lowercased .ttf from the assets, so My_Font becomes my
					// font.ttf.
					fontName = fontName + ".ttf";
					try 
					{ 
						typeface  = Typeface.createFromAsset(program.getAssets(), fontName.toLowerCase());  
					}
					catch (Exception e)
					{ 
						// On failure the user is told, and typeface stays null.
						Toast.makeText(program, "Font " + fontName + " doesn't exist for this app", Toast.LENGTH_LONG).show();
					}
				}
				
			}
		}
		show();
	}

	
	/**************************************************************************************************************************************
	 * Creates buttons for the choices of the current choice group.
	 */
	public void selectChoices()
	{
		// Set up sizes and positions
		if (portrait) program.setPortrait(); else program.setLandscape();
		Point screenSize = program.getDeviceScreenSize(portrait,false);
		int screenWidth = screenSize.x;
		int screenHeight = screenSize.y;

		// Calculate where the selector will go
		viewWide = screenWidth  * width / 100;
		// Integer percentages of the screen: width 50 on an 800-pixel-wide screen gives 400
		// pixels, and top 10 on a 1280-pixel-high screen gives a 128-pixel top margin.
		viewHigh = screenHeight  * height / 100;
		viewTop = screenHeight  * top / 100;
		viewLeft = screenWidth  * left / 100;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWide, viewHigh);
		params.setMargins(viewLeft, viewTop, 0, 0);

		params.gravity = Gravity.TOP;
		// Clears the previous build, so calling this again for a new group starts from an empty
		// panel.
		main.removeAllViews();
		
		main.addView(mainLayout, params);
		mainLayout.removeAllViews();
		
		if (relative != null) relative.removeAllViews();
		if (scrollView != null) scrollView.removeAllViews();
		if (vertical != null) vertical.removeAllViews();
		if (choicesLayout != null) choicesLayout.removeAllViews();
		
		// Density converts dp to pixels throughout, rounded with +0.5.
		float scale = program.getResources().getDisplayMetrics().density;

		
		scrollView = new HorizontalScrollView(program);
		vertical = new ScrollView(program);
		relative = new RelativeLayout(program);
		
		// Add the free text entry and the Add and Done buttons
		
		choicesLayout = new LinearLayout(program);
		freeTextEdit = new EditText(program);
		// Fixed 200 dp width; at density 1.5 that is 300 pixels.
		int minimumWidth = (int) (200 * scale + 0.5f);
		freeTextEdit.setMinWidth(minimumWidth);
		freeTextEdit.setMaxWidth(minimumWidth);
		freeTextEdit.setMaxLines(1);
		choicesLayout.addView(freeTextEdit);

		Button button = new Button(program);
		button.setText(program.getLiteral("Add"));
		button.setOnClickListener(new Button.OnClickListener() { public void onClick(View v) { addFreeTextClicked(v);} }) ;
		choicesLayout.addView(button);
		
		button = new Button(program);
		button.setText(program.getLiteral("Done"));
		button.setOnClickListener(new Button.OnClickListener() { public void onClick(View v) { doneClicked(v);} }) ;
		choicesLayout.addView(button);

		mainLayout.addView(choicesLayout);
		
		// Grid of buttons indexed by column and row; each page takes 17 columns
		ChoiceButton[][] buttons = new ChoiceButton[350][9];
		// For each row, the highest absolute 1-based column used, which bounds gap filling.
		int[] columns = new int[9];
		
		if (group != null)
		{
			if (group.pages != null)
			{
				for (int loop = 0; loop < group.pages.length; loop ++)
				{
					if (group.pages[loop] != null)
					{
						Vector choices = group.pages[loop].choices;
						if (choices != null)
						{
							int size1 = choices.size();
							for (int loop1 = 0; loop1 < size1; loop1 ++)
							{
								Choice choice = (Choice)choices.get(loop1);
								// Choices with a zero or negative row or column are skipped.
								if (choice != null && choice.column > 0 && choice.row > 0)
								{
									ChoiceButton button1 = new ChoiceButton(program);
									button1.added = false;
									button1.choice = choice;
		
									button1.setOnClickListener(new View.OnClickListener() { public void onClick(View view) { keyClicked(view); } });

									// Load up the button images.  They are stored as drawables.
									try
									{
										int img1 = 0;
										int img2 = 0;
										String imageName = "";
										if (choice.imageName != null)
											imageName = choice.imageName.toLowerCase();
										// Image names are lowercased and cut at the first
										// underscore past position 0, so Red_Large becomes red.
										// Missing drawables fall back to base and down.
										int somePos = imageName.indexOf("_");
										if (somePos > 0)
											imageName = imageName.substring(0, somePos);
										img1 = program.getResources().getIdentifier(imageName, "drawable", program.getPackageName());
										if (img1 <= 0)
											img1 = program.getResources().getIdentifier("base", "drawable", program.getPackageName());
										String buttonDownImage = imageName + "down";
										img2 = program.getResources().getIdentifier(buttonDownImage, "drawable", program.getPackageName());
										if (img2 == 0)
											img2 = program.getResources().getIdentifier("down", "drawable", program.getPackageName());
										// Order matters: a state list uses the first matching
										// entry, so the empty state set goes last as the default.
										StateListDrawable drawable = new StateListDrawable();
										drawable.addState(new int[] {android.R.attr.state_pressed}, program.getResources().getDrawable(img2));
										drawable.addState(new int[] {android.R.attr.state_focused}, program.getResources().getDrawable(img1));
										drawable.addState(new int[] { }, program.getResources().getDrawable(img1));
										button1.setBackgroundDrawable(drawable);
										// The id is 2000 plus the choice's index plus 400 per
										// page, so page 1, index 2 gives 2402. Neighbouring cells
										// anchor on these ids during layout.
										button1.setId(2000 + loop1 + loop * 400);
										
										button1.setTypeface(typeface);	
										// Labels shorter than 10 characters use the medium size
										// and those shorter than 3 the large size, so No is large
										// and Large is medium.
										button1.setTextSize(fontSmallSize);
										if (button1.choice.display != null && button1.choice.display.length() < 10)
											button1.setTextSize(fontMediumSize);
										if (button1.choice.display != null && button1.choice.display.length() < 3)
											button1.setTextSize(fontLargeSize);
										
										
									}
									catch (Exception e)
									{ 
										System.out.println(e.getMessage());
									}
									
									try
									{
										if (button1.choice != null)
										{
											// Page 1 with column 5 records 22 for that row when it
											// exceeds the current value.
											if ((button1.choice.column  + (loop * 17))> columns[button1.choice.row - 1])
												columns[button1.choice.row - 1] = button1.choice.column  + (loop * 17);
											for (int loop2 = 0; loop2 < button1.choice.wide; loop2 ++)
												for (int loop3 = 0; loop3 < button1.choice.high; loop3 ++)
													buttons[button1.choice.column - 1 + (loop * 17) + loop2][button1.choice.row - 1 + loop3] = button1;
										}
										else buttons[button1.choice.column - 1 + (loop * 17)][button1.choice.row - 1] = button1;
									}
									catch (Exception e)
									{ 
										// An index outside the grid lands here, and only the
										// choice's row and column are printed.
										System.out.println("row " + button1.choice.row + "  column " + button1.choice.column);
									}
								}								
							}
						}
					}
				}
				// Fill gaps in each row with placeholder buttons
				int id = 5000;
				fill:
				for (int loop = 0; loop < 9; loop ++)
				{
					for (int loop2 = 0; loop2 < 350; loop2 ++)
					{
						try
						{
							// Only cells left of the row's last used column are filled; cells
							// beyond it stay empty.
							if (buttons[loop2][loop] == null && loop2 < columns[loop])
							{
								buttons[loop2][loop] = new ChoiceButton(program);
								buttons[loop2][loop].setId(id);
								id ++;
							}
						}
						catch(Exception e)
						{
							e.getMessage();
							break fill;
						}
					}
				}
				
				// Each cell is positioned below the cell above it and to the right of the cell to
				// its left. The added flag keeps a multi-cell button from being placed again from
				// its other cells.
				place:
				for (int loop = 0; loop < 9; loop ++)
				{
					for (int loop2 = 0; loop2 < 350; loop2 ++)
					{
						try
						{
							if (buttons[loop2][loop] != null && !buttons[loop2][loop].added)
							{
								int wide = 1;
								int high = 1;
								if (buttons[loop2][loop].choice != null)
								{
									wide = buttons[loop2][loop].choice.wide;
									high = buttons[loop2][loop].choice.high;
								}

								// Size is 43 dp per spanned cell: wide 2 at density 1.5 gives (86
								// * 1.5 + 0.5) = 129 pixels.
								RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int) ((wide * 43) * scale + 0.5f), (int) ((high * 43) * scale + 0.5f));
								RelativeLayout.resolveSize(loop, loop2);
								if (loop == 0) params2.addRule(RelativeLayout.ALIGN_TOP);
								else params2.addRule(RelativeLayout.BELOW, buttons[loop2][loop - 1].getId());
								if (loop2 == 0) params2.addRule(RelativeLayout.ALIGN_LEFT);
								else params2.addRule(RelativeLayout.RIGHT_OF, buttons[loop2 - 1][loop].getId());
								buttons[loop2][loop].setLayoutParams(params2);
								
								if (buttons[loop2][loop].choice != null)	// Choices get labels 
								{
									buttons[loop2][loop].setText(buttons[loop2][loop].choice.display);
								}
								
								relative.addView(buttons[loop2][loop]);
								
								buttons[loop2][loop].added = true;
								// Placeholders are invisible but still take up their cell, so
								// neighbouring buttons keep their positions.
								if (buttons[loop2][loop].choice == null) 	// Blank spaces get invisible
								{
									buttons[loop2][loop].setVisibility(View.INVISIBLE);
								}
							}
						}
						catch (Exception e )
						{
							e.getMessage();
							// Any exception, such as reading the id of an empty neighbouring cell,
							// ends the whole placement pass.
							break place;
						}
					}
				}
			}
		}
		try
		{
			// The grid scrolls horizontally inside vertical scrolling, below the free-text row.
			scrollView.addView(relative);
			
			vertical.addView(scrollView);
			mainLayout.addView(vertical);

			show();
		}
		catch (Exception e)
		{
			System.out.println(e.getMessage());
		}
	}

	
	public void doNothing()
	{ }
}
