package Mobile.Retail.Modules;

import Mobile.Android.AccuPOSModule;
import Mobile.Android.ButtonsView;
import Mobile.Android.Utility;

import QuasaLix.Font;

import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.Hashtable;
import java.util.Vector;

import mobile.pos.AccuPOS;
import mobile.pos.MenuButton;

/*
 * THIS VERSION OF RETAILBUTTONSVIEW USES RELATIVE LAYOUT TO ADD BUTTONS
 * (With Scrolling Page View)
 */

public class RetailButtonsViewGP implements AccuPOSModule, ButtonsView
{
	private ScaleGestureDetector mScaleDetector;

	AccuPOS program;
	
	String currentKeyset = "";
	String currentPage = "";
	
	FrameLayout main = null;

	RelativeLayout layout = null;

	/**
	 * This buffer is shared by Item and UpCharge buttons. Partial buttons only append. The next
	 * non-partial button appends its own text, submits the whole string and clears it. For
	 * example, partial "1", partial "2", then "3" submits "123".
	 */
	String partialText = "";
	
	private float scaleFactor = 1.f;
	private float lastScaleFactor = 1.f;

	// This is the array of buttons (columns and rows)
	MenuButton[][] matrix = null;
	
	// Buttons showing dimensions
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	
	// Calculated pixel sizes of buttons and matrix
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	
	boolean portrait = true;
	
	int fontSmallSize = 8;
	int fontMediumSize = 10;
	int fontLargeSize = 14;
	
	Typeface typeface = null;
	
	LinearLayout mainPanel = null;
	
	int background = 0;
	
	int rows = 11;
	int columns = 7;

	int maxRows = 11;
	int maxColumns = 7;
	
	ScrollView scrollView = null;
	HorizontalScrollView horizontalScrollView = null;
	
	boolean hideView = false;
	
	// *******************************************************************************************
	// *************************************  Constructor ****************************************
	// *******************************************************************************************
	public RetailButtonsViewGP ( AccuPOS callingActivity )
	{
		program = callingActivity;
	}
	
	// *******************************************************************************************
	// ****************************************** Methods ****************************************
	// *******************************************************************************************
	
	// ------------------------------ getType method ---------------------------
	@Override
	public String getType()
	{
		// Get Type returns the AccuPOS module type as a string
		//  - this moule is defined as type MENU
		return "Menu";
	}
	
	// ---------------------------- keyClicked method --------------------------
	public void keyClicked(View viewClicked)
	{
		program.good();
    	
    	// Get the menu button ( the viewClicked is the menu button because they are generic views
    	MenuButton menuButton = (MenuButton) viewClicked;
    	
    	// Types are compared case-insensitively in independent ifs. A null type does nothing.
    	if( menuButton.type == null)
    		return;
    	
    	// Get the type of button ( what the button is suppposed to do )
    	String type = menuButton.type;

    	// Page ( switch pages and stay on this layer )
    	if(type.compareToIgnoreCase("Page") == 0 )
    	{
    		// Call show page to make the new page visible
    		showPage(menuButton.text, currentKeyset);
    	}
    	
    	// Keyset ( keyset user wants to switch to )
    	if(type.compareToIgnoreCase("Keyset") == 0 )
    	{
    		// Save the current keyset
    		currentKeyset = menuButton.text;
    		
    		// Show the current page
    		showPage(currentPage, currentKeyset);
    	}
    	
		// General Discount
		if(type.compareToIgnoreCase("GeneralDiscount") == 0 )
		{
			// Get and then set the discount item
			String discountItem = menuButton.text;
			program.setDiscountItem(discountItem);
		}
		
		// Regular Item Button
		if(type.compareToIgnoreCase("Item") == 0 )
		{
	    	// Set or Add to partial strings w/ button
	    	if( menuButton.partialText )
	    	{
	    		// Append button to the Partial Text
		    	partialText = partialText + menuButton.text;
	    	}
	    	else
	    	{
	    		// Append button to the partial Text
		    	partialText = partialText + menuButton.text;

		    	// Set the Item with the resulting string
		    	program.setItem(partialText, "");
		    	
		    	// Clear the partial text
		    	partialText = "";
	    	}			
		}

		// Order Price Level Button
		if(type.compareToIgnoreCase("Level") == 0 )
		{
			int level = 0;
			try
			{
				// Non-numeric text leaves level at 0, so the button is ignored. Only positive
				// levels are applied.
				level = Integer.parseInt(menuButton.text);
			}
			catch( Exception ex){}

			if( level > 0)
				program.setOrderPriceLevel(level);
		}

		// Item Price Button
		if(type.compareToIgnoreCase("Price") == 0 )
		{
			// If this button is in a screen and the current user does have permission to enter a manual price ...
			if(program.hasAccess(524288L) == true)
			{
				// This is reached only when hasAccess passes. Otherwise the button does nothing
				// and shows no message.
				try
				{
					// Set the manual price ( if so )
					double price = Double.valueOf(menuButton.text);
					program.setManualPrice(price);
				}
				catch(NumberFormatException numberFormatException)
				{
					String messageTitle = program.getLiteral("Item Price Error");
					String messageText = program.getLiteral("Item Price button value is invalid");
					String messageButton = program.getLiteral("OK");
					
					program.showMessageDialog(messageTitle, messageText, messageButton, fontSmallSize, 0);
				}
			}
		}
		
		// Item Quantity Button
		if(type.compareToIgnoreCase("Quantity") == 0 )
		{
			try
			{
				// Set the manual quantity
				double quantity  = Double.valueOf(menuButton.text);
				
				program.setManualQuantity(quantity);
			}
			catch(NumberFormatException numberFormatException)
			{
				String messageTitle = program.getLiteral("Item Quantity Error");
				String messageText = program.getLiteral("Item Quantity button value is invalid");
				String messageButton = program.getLiteral("OK");
				
				program.showMessageDialog(messageTitle, messageText, messageButton, fontSmallSize, 0);
			}
		}
		
		// Item Discount Button
		if(type.compareToIgnoreCase("ItemDiscount") == 0 )
		{
				// Set the item discount percent
				program.setItemDiscountPercent(menuButton.text);
		}

		// Sale Discount Button
		if(type.compareToIgnoreCase("SaleDiscount") == 0 )
		{
				// Set the sale discount percent
				program.setSaleDiscountPercent(menuButton.text);
		}

		// Tare Button
		if(type.compareToIgnoreCase("Tare") == 0 )
		{
			try
			{
				// Invalid tare text is ignored silently, unlike Price and Quantity, which show a
				// dialog.
				double tare = Double.valueOf(menuButton.text);
				
				// Set the tare value
				program.setTareValue(tare);
			}
			catch(NumberFormatException numberFormatException){}
		}
		

		// UpCharge Button
		if(type.compareToIgnoreCase("UpCharge") == 0 )
		{
	    	// Set or Add to partial strings w/ button
	    	if( menuButton.partialText )
	    	{
	    		// Append button to the Partial Text
		    	partialText = partialText + menuButton.text;
	    	}
	    	else
	    	{
	    		// Append button to the partial Text
		    	partialText = partialText + menuButton.text;

		    	// Set the Item with the resulting string
		    	program.setUpChargeItem(partialText);
		    	
		    	// Clear the partial text
		    	partialText = "";
	    	}			
		}

	}

	// ---------------------------- showPage method ----------------------------
	@Override
	public void showPage(String pageName, String keysetName)
	{
		// Orientation is set before reading the screen size, which is requested for the same
		// orientation.
		if (portrait)
			program.setPortrait();
		else
			program.setLandscape();
		
		// Get the Keysets Hash - client Uses
		Hashtable keysets = program.getKeysets();
		
		// Remove All the views and references
		layout.removeAllViews();
		// Each view is detached before being re-added below. ScrollView and HorizontalScrollView
		// accept a single child, and Android throws if a view that still has a parent is added
		// again.
		scrollView.removeAllViews();
		horizontalScrollView.removeAllViews();
		
		// If the main panel is already created, remove all its views
		if(mainPanel != null)
			mainPanel.removeAllViews();

		// If the main view already exists, remove all its views
		if( main.getChildCount() > 0)
			main.removeAllViews();

		main.setFocusable(false);
		layout.setFocusable(false);
		scrollView.setFocusable(false);
		horizontalScrollView.setFocusable(false);	// *** LANDSCAPE SCROLL LAYOUT ****
		
		// Allocate matrix of button views (7 columns by 11 rows)
		matrix = new MenuButton[7][11];

		// DISPLAY MEMORY (screen size and orientation)
		Point displayMetrics = program.getDeviceScreenSize(portrait, false);
    	// Top, Left, Width and Height are percentages of this screen size. The divisions below are
    	// integer divisions done before Math.round, so values truncate. For example, Width 50 on a
    	// 1080 px screen gives 540 px, and 540 / 7 columns gives 77 px cells.
    	int screenWide = displayMetrics.x;			// Device screen non scaled
    	int screenHigh = displayMetrics.y;			// Device screen non scaled
    	
    	// ---------- Variables used for calculating active Screen Dimensions ---
    		// Width
    	int widthFactor = Math.round( (width * screenWide) / 100);
    		// Height
    	int heightFactor = Math.round( (height * screenHigh) / 100);
    	

    	// ----------- Variables used for button Sizes ------------------------
    		// Width
    	int tableWidth = Math.round(widthFactor / columns);
    		// Height
    	int tableHeight = Math.round(heightFactor / rows);
    	
    	// ---------- View dimensions in pixels w/out Scaling -------------------
    		// Width
    	viewWide = Math.round( (width * screenWide) / 100);
    		// Height
    	viewHigh = Math.round( (height * screenHigh) / 100);
    	
    	// Top and Left
    	viewTop = Math.round( (top * screenHigh) / 100);
    	viewLeft = Math.round( (left * screenWide) / 100);
		
		// SET DIMENSIONS
		FrameLayout.LayoutParams frameLayout = new FrameLayout.LayoutParams( viewWide, viewHigh);
		frameLayout.setMargins(viewLeft, viewTop, 0, 0);
		frameLayout.gravity = Gravity.TOP;

		// SCROLLING Create a main layout which will hold the page panel
		mainPanel = new LinearLayout(program);

		mainPanel.setBackgroundColor(background);

		LinearLayout.LayoutParams scrollLayout = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		scrollLayout.setMargins(0, 0, 0, 0);

		// SCROLLING Add the scrollview to the main panel
		scrollView.addView(horizontalScrollView);			// LANDSCAPE SCROLL LAYOUT
		horizontalScrollView.addView(layout);				// LANDSCAPE SCROLL LAYOUT
		
		mainPanel.addView(scrollView, scrollLayout);
		
		// Add the main panel to the main view
		main.addView(mainPanel, frameLayout);
		
		if( keysets != null )
		{
			// Now get pagesHash out of keyset with keyset where TOP panel are always defined.
			Hashtable pagesHash = (Hashtable) keysets.get(keysetName.toUpperCase());
			// An unknown keyset name falls back to whichever keyset the Hashtable yields first. If
			// keysets is empty, get(0) throws here, outside any try.
			if(pagesHash == null)
			{
				Vector hashValues = new Vector(keysets.values());
				pagesHash = (Hashtable) hashValues.get(0);
			}
			
			if( pagesHash != null )
			{
				// Go through keyset and show all top buttons.
				Vector topButtons = (Vector)pagesHash.get("TOP");
				if( topButtons != null )
				{
					int numButtons = topButtons.size();
					//loop through buttons
					for( int i = 0; i < numButtons; i++ )
					{
						MenuButton mb = (MenuButton)topButtons.get(i);
						mb.added = false;

						// set this class as the listener for the button
						mb.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								keyClicked(v);

							}
						});

						// shouldn't be focused
						mb.setFocusable(false);
						
						// get name of image, lowercase
						String imageName = mb.imageName.toLowerCase();
						// The image name is cut at the first underscore, e.g. "blue_2" becomes
						// "blue". A leading underscore (index 0) leaves it whole.
						int index = imageName.indexOf("_");
						if( index > 0 )
							imageName = imageName.substring(0,index);
						
						// set images for pressed state and non-pressed state
						StateListDrawable stateList = new StateListDrawable();
						
						// Regular Background
						Drawable regularBackground = program.getGraphicImage("MENU_BUTTON_TOP_" + imageName, mb.wide*tableWidth, mb.high*tableHeight, "");
						
						// Pressed Background
						String pressedName = imageName + "PRESSED";
						Drawable pressedBackground = program.getPressedStateImage(pressedName, regularBackground, false);
						
						// StateListDrawable uses the first matching state set, so the pressed
						// entry must come before the empty catch-all set.
						stateList.addState(new int[] { android.R.attr.state_pressed }, 	pressedBackground);
						stateList.addState(new int[] { android.R.attr.state_focused },	regularBackground);
						stateList.addState(new int[] { },								regularBackground);

						// Assign StateDrawable to the Button View
						mb.setBackgroundDrawable(stateList);
						// Id ranges are: TOP buttons 6000+i, page buttons 6200+i, blanks 100+n and
						// 200+n. The layout pass treats any id below 6000 as a blank. TOP and page
						// ids stay distinct only while there are fewer than 200 TOP buttons.
						mb.setId(i+6000);	// Set the ID

						// set this class as the listener for key events
						mb.setOnKeyListener(new View.OnKeyListener()
						{
							// Enter is forwarded to the program's onKeyDown. Returning false
							// leaves every event unconsumed.
							@Override
							public boolean onKey(View v, int keyCode, KeyEvent event)
							{
								// Handle pressing of Return key in the function buttons with or without barcode scanner
								if((event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
									program.onKeyDown(keyCode, event);

								// all other key events should go to the main activity for processing
			    				return false;
							}
						});

						mb.setTypeface(typeface);
						mb.setTextColor(mb.textColor);
						mb.setTextSize(fontSmallSize);
						
						// Label handling
						mb.setSingleLine(false);
						if(mb.name != null)
						{
							// Shorter labels get bigger text: under 3 characters large, under 10
							// medium, otherwise small.
							if( mb.name.length() < 10)
								mb.setTextSize(fontMediumSize);

							if( mb.name.length() < 3 )
								mb.setTextSize(fontLargeSize);
						}
						
						// Add each cell that is filled due to multiwidth or multiheight
						try
						{
							// The matrix is indexed [column][row], while button data is 1-based.
							// TOP buttons fill matrix rows 0-1. A button spanning several cells
							// puts the same object in every cell it covers.
							for( int w = 0; w < mb.wide; w++)
								for( int h = 0; h < mb.high; h++)
									matrix[(mb.column-1+w)][mb.row-1+h] = mb;
						}
						catch(Exception ex)
						{
							// An out-of-range row or column is logged. Cells already set for this
							// button stay set, and the remaining buttons are still placed.
							String exceptionText = Utility.getExceptionText(ex);
							System.out.println("RetailButtonsViewGP - Exception setting Button to Matrix"+exceptionText);
							System.out.println("row " + mb.row + "  column " + mb.column);
						}
					}
					
					// Fill the two top rows of the matrix with blank buttons
					try
					{
						// Only the two TOP rows are filled here. Page rows get their blanks after
						// the page buttons are placed.
						for(int r = 0; r < 2; r++)
						{
							for(int c = 0; c < columns; c++)
							{
								if(matrix[c][r] == null)
								{
									// Assign new Blank button to this matrix cell
									matrix[c][r] = new MenuButton(program);
									// numButtons carries on from the TOP button count, so with 5
									// TOP buttons the first blank gets id 105. Blank ids must stay
									// below 6000 to be hidden later.
									matrix[c][r].setId(100 + numButtons++);
									matrix[c][r].name = "";
								}
							}
						}
					}
					catch(Exception exception)
					{
						String exceptionTxt = exception.getMessage();
					}

				} // End Top buttons exist
				
			} // end if pagesHash != null
			
			
			if( pagesHash != null )
			{
				// currentPage keeps the requested name even when the fallback page below is shown.
				currentPage = pageName;

				// Go through keyset and show all page buttons.
				Vector pageButtons = (Vector)pagesHash.get(pageName.toUpperCase());

				// An unknown page name falls back to whichever entry the Hashtable yields first,
				// which may be the TOP list.
				if( pageButtons == null)
				{
					Vector hashValues = new Vector(pagesHash.values());
					pageButtons = (Vector) hashValues.get(0);
				}

				if( pageButtons != null )
				{
					int numButtons = pageButtons.size();
					//loop through buttons
					for( int i = 0; i < numButtons; i++ )
					{
						MenuButton mb = (MenuButton)pageButtons.get(i);
						mb.added = false;

						// set this class as the listener for the button
						mb.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								keyClicked(v);
							}
						});

						// set this class as the listener for key events
						mb.setOnKeyListener(new View.OnKeyListener()
						{
							@Override
							public boolean onKey(View v, int keyCode, KeyEvent event)
							{
								// Handle pressing of Return key in the function buttons with or without barcode scanner
								if((event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
									program.onKeyDown(keyCode, event);

								// all other key events should go to the main activity for processing
			    				return false;
							}
						});
						
						// shouldn't be focused
						mb.setFocusable(false);
						
						// get name of image, lowercase
						String imageName = mb.imageName.toLowerCase();
						int index = imageName.indexOf("_");
						if( index > 0 )
							imageName = imageName.substring(0,index);
						
						// Load the normal and pressed state menu button shape
						StateListDrawable stateList = new StateListDrawable();
						
						// Regular Background
						Drawable regularBackground = program.getGraphicImage("MENU_BUTTON_" + imageName, mb.wide*tableWidth, mb.high*tableHeight, "");

						String pressedName = imageName + "PRESSED";
						Drawable pressedBackground = program.getPressedStateImage(pressedName, regularBackground, false);
												
						// The order matters here too: pressed, then focused, then the empty
						// catch-all.
						stateList.addState(new int[] { android.R.attr.state_pressed }, 	pressedBackground);
						stateList.addState(new int[] { android.R.attr.state_focused },	regularBackground);
						stateList.addState(new int[] { },								regularBackground);
						
						// Assign StateDrawable to the Button View
						mb.setBackgroundDrawable(stateList);

						// Give each button an Id
						mb.setId(i+6200);	// Set the ID

						mb.setTypeface(typeface);
						mb.setTextColor(mb.textColor);
						mb.setTextSize(fontSmallSize);
						
						// Label handling
						if(mb.name != null)
						{
							if( mb.name.length() < 10)
								mb.setTextSize(fontMediumSize);

							if( mb.name.length() < 3 )
								mb.setTextSize(fontLargeSize);
						}
						
						// Add each cell that is filled due to multiwidth or multiheight
						try
						{
							// Page rows are shifted down by two (row 1 lands in matrix row 2) so
							// they sit below the two TOP rows. Page rows therefore run 1 to 9, and
							// anything past matrix row 10 throws and is logged below.
							for( int w = 0; w < mb.wide; w++)
								for( int h = 0; h < mb.high; h++)
									matrix[(mb.column-1+w)][(mb.row+1)+h] = mb;
								
						}
						catch(Exception ex)
						{
							String exceptionText = Utility.getExceptionText(ex);
							System.out.println("RetailButtonsViewGP - Exception setting Button to Matrix"+exceptionText);
							System.out.println("row " + mb.row + "  column " + mb.column);
						}

					}

					// Fill all remaining matrix cells with blank buttons if needed
					try
					{
						// This pass covers the fixed 11 x 7 grid, not the Rows/Columns values, so
						// every matrix cell is non-null before layout.
						for(int r = 0; r < maxRows; r++)
						{
							for(int c = 0; c < maxColumns; c++)
							{
								if(matrix[c][r] == null)
								{
									// Assign new Blank button to this matrix cell
									matrix[c][r] = new MenuButton(program);
									// Page blanks number from 200 plus the page button count. For
									// example, 12 page buttons make the first blank id 212.
									matrix[c][r].setId(200 + numButtons++);
									matrix[c][r].name = "";
									
									// Size each button for wide and high for multiple cells or sizes
									matrix[c][r].wide = 1;
									matrix[c][r].high = 1;
								}
							}
						}
					}
					catch(Exception exception)
					{
						String exceptionTxt = exception.getMessage();
					}
					
					// ============================ RELATIVE LAYOUT =============================

					// Add All the buttons to the relative layout
					try
					{
						// First Row of buttons - Each button has -2 pixels (half margin at each side
						for(int r = 0; r < maxRows; r++)
						{
							for(int c = 0; c < maxColumns; c++)
							{
								// A spanning button sits in several cells but is added once, at
								// the first cell this row-by-row scan reaches (its top-left).
								// Later cells skip it through the added flag, which was reset to
								// false when the buttons were placed.
								if(matrix[c][r].added == false)
								{
									// Create the layout params for this table row
									int cellWidth 	= tableWidth*matrix[c][r].wide;
									int cellHeight	= tableHeight*matrix[c][r].high;

									// Each cell shrinks by 2 px and gets a 2 px left/top margin,
									// leaving a 2 px gutter. For example, tableWidth 77 with wide
									// 2 gives a 152 px view.
									RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(cellWidth-2, cellHeight-2);
									rowParams.setMargins(2, 2, 0, 0);

									// If this is the first row ...
									if(r == 0)
									{
										// If it's also the first cell ...
										if(c == 0)
										{
											// Align LEFT and TOP
											rowParams.addRule(RelativeLayout.ALIGN_LEFT);
											rowParams.addRule(RelativeLayout.ALIGN_TOP);							
										}
										else
										{
											// Align with previous cell to RIGHT and TOP
											rowParams.addRule(RelativeLayout.ALIGN_TOP);
											// RIGHT_OF and BELOW anchor on neighbour ids. Every
											// cell therefore needs a non-null button with an id
											// before this loop, which the blank fill above
											// provides.
											rowParams.addRule(RelativeLayout.RIGHT_OF, matrix[c-1][r].getId());				
										}
									}
									else
									{
										// Not the first Row ( has a previos cell on top of this row
										// If it's also the first cell ...
										if(c == 0)
										{
											// Align LEFT and below the cell on top
											rowParams.addRule(RelativeLayout.ALIGN_LEFT);
											rowParams.addRule(RelativeLayout.BELOW, matrix[c][r-1].getId());							
										}
										else
										{
											// Align next cell to previos cell to the RIGHT and below the cell on top
											rowParams.addRule(RelativeLayout.RIGHT_OF, matrix[c-1][r].getId());
											rowParams.addRule(RelativeLayout.BELOW, matrix[c][r-1].getId());					
										}
									}
									
									// Set the layout params of the view
									matrix[c][r].setLayoutParams(rowParams);

									// Now put the text
									matrix[c][r].setText(matrix[c][r].name);
									// Blank placeholders are made INVISIBLE rather than GONE just
									// below, so they still take space and anchor the cells to
									// their right and beneath.
									matrix[c][r].setPadding(2, 2, 2, 2);
									
									// Add the view to the relative layout
									layout.addView(matrix[c][r], rowParams);
									
									// flag which button added so don't duplicate adding views
									matrix[c][r].added = true;
									
									// If this button's Id < 6000, then this is a blank placeholder
									if( matrix[c][r].getId() < 6000)
										matrix[c][r].setVisibility(View.INVISIBLE);
								}
							}
						}
					}
					catch(Exception exception)
					{
						String exceptionText = exception.getMessage();					
					}

					// ============== END RELATIVE LAYOUT ===============================
					
					
					
				} // End if pages Not Null
				
			} // end if pagesHash != null
		} // end if keysets != null

		
		try
		{
			show();
			
		}
		catch(Exception exception)
		{
			String exceptionInfo = Utility.getExceptionText(exception);
		}
	}

	@Override
	public void showCurrentOrderTotal()
	{
		
	}

	// ----------------------------- setTabBackground method -------------------
	public void setTabBackground()
	{
		
	}

	// ------------------------------ refreshCurrentPage method ----------------
	@Override
	public void refreshCurrentPage()
	{
		
	}

	// -------------------------------- show method ----------------------------
	@Override
	public void show()
	{
		// The orientation is reapplied on every show, not only when a page is built.
		if (portrait)
			program.setPortrait();
		else
			program.setLandscape();
		
		// Set the menu
		program.setMenu("MAIN");

		// Show the main layer
		main.setVisibility(View.VISIBLE);

		// Bring it to the front
		main.bringToFront();	
		main.invalidate();
	}

	@Override
	public void bringToFront()
	{
		// Make Menu View visible
		main.setVisibility(View.VISIBLE);
	}

	// -------------------------------- hide method ----------------------------
	@Override
	public void hide()
	{
		this.hide(false);
	}

	// -------------------------------- hide method ----------------------------
	@Override
	public void hide(boolean force)
	{
		// Plain hide() hides only when AutoHide was set true. hide(true) always hides.
		if(hideView || force)
		{
			// Hide Menu View 
			main.setVisibility(View.INVISIBLE);
		}
	}

	// ----------------------------- updateButtonImage method ----------------------
	@Override
	public void updateButtonImage(int id, double width)
	{
		
	}

	// -------------------------------- initialize method ----------------------------
	@SuppressWarnings("deprecation")
	@Override
	public void initialize(Hashtable parms)
	{
		// showPage, show and hide dereference main, layout and the scroll views, so initialize
		// must run with non-null parms first.
		if (parms != null)
		{
			String parsedParm = "";

			// ################################## PARSE PARAMETERS ###########################################
			
			// ================== TOP POSITION ======================
			parsedParm = (String) parms.get("Top");
			// Values must parse as integers. Non-numeric text throws NumberFormatException out of
			// initialize.
			if (parsedParm != null && parsedParm.length() > 0)
				top = Integer.parseInt(parsedParm);

			// ================== LEFT POSITION ======================
			parsedParm = (String) parms.get("Left");
			if (parsedParm != null && parsedParm.length() > 0)
				left = Integer.parseInt(parsedParm);

			// ================== WIDTH SIZE ======================
			parsedParm = (String) parms.get("Width");
			if (parsedParm != null && parsedParm.length() > 0)
				width = Integer.parseInt(parsedParm);

			// ================== HEIGHT SIZE ======================
			parsedParm = (String) parms.get("Height");
			if (parsedParm != null && parsedParm.length() > 0)
				height = Integer.parseInt(parsedParm);
			
			// ================== COLUMNS ======================
			parsedParm = (String) parms.get("Columns");
			if (parsedParm != null && parsedParm.length() > 0)
				columns = Integer.parseInt(parsedParm);
			
			// ================== ROWS ======================
			parsedParm = (String) parms.get("Rows");
			if (parsedParm != null && parsedParm.length() > 0)
				rows = Integer.parseInt(parsedParm);

			// AUTO HIDE Layer Property
			parsedParm = (String) parms.get("AutoHide");
			if(parsedParm != null && ( parsedParm.isEmpty() == false) )
			{
				// Only "true" in any case sets hideView. Other non-empty text clears it, and a
				// missing or empty value keeps the default false.
				if( Boolean.parseBoolean(parsedParm) == true)
					hideView = true;
				else
					hideView = false;
			}

			// Tab Name and Keyset ( if defined )
			String tabName = (String)parms.get("TabName");
			String keysetName = (String)parms.get("Keyset");
			
			// Set the current Keyset to its startup keyset
			if(keysetName == null)
				keysetName = "";
			
			// The startup keyset is also handed to the program. A missing Keyset becomes "", which
			// showPage then resolves through its fallback.
			currentKeyset = keysetName;
			program.startingKeyset = keysetName;

			
			
			// Create the main Button View
			main = new FrameLayout(program);
			main.setFocusable(false);

			// Key events are not handled by the main view
			main.setOnKeyListener(new View.OnKeyListener()
			{	
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event)
				{
					// Returning false leaves the key event unconsumed, so it passes on for other
					// handling.
					return false;
				}
			});
			
			// Start a two scrollpanel for the Menu panel
			scrollView 			= new ScrollView(program);
			horizontalScrollView = new HorizontalScrollView(program);			// LANDSCAPE SCROLL LAYOUT

			// Create a relative layout
			layout = new RelativeLayout(program);
			layout.setFocusable(false);
			
			// Key events are not handled by the layout
			layout.setOnKeyListener(new View.OnKeyListener()
			{	
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event)
				{
					return false;
				}
			});

			// Set the Listener for the focus
			layout.setOnFocusChangeListener(new View.OnFocusChangeListener()
			{
				
				@Override
				public void onFocusChange(View v, boolean hasFocus)
				{
					// Handle Focus change if has focus
					if(hasFocus)
						gotFocus();							
				}
			});
			
			// Set the Listener for any direct touch to the menu
			layout.setOnClickListener(new View.OnClickListener()
			{	
				@Override
				public void onClick(View v)
				{
					//	Nothing here
				}
			});
			
			// Set it's parameters based on landscape or portrait
			String orientation = (String)parms.get("Orientation");	
			if (orientation != null && orientation.compareToIgnoreCase( "Landscape" ) == 0)
				portrait = false;

			// Set the background color for this view (the main color for the entirelayout)
			background = program.getBackgroundColor("RETAIL_BUTTONS_VIEW");

			// FONT RELATED STUFF
			// Set the font for standard font
			Font font = program.getFont("NORMAL", "RETAIL_BUTTONS_VIEW");
			fontSmallSize = (int)font.size;
			fontMediumSize = (int)font.size;
			// All three sizes take the configured font size, replacing the 8/10/14 defaults.
			fontLargeSize = (int)font.size;
			typeface = font.typeface;

			RelativeLayout.LayoutParams relativeLayout = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

			// main is added to the activity once here. showPage only rebuilds its children.
			program.addContentView(main, relativeLayout);	
		}
	}

	// --------------------------------- tabActivated method -------------------
	public void tabActivated(boolean activate)
	{
		program.showCurrentMenuPage();		
	}

	// -------------------------------- gotFocus method -----------------------
	public void gotFocus()
	{}

}
