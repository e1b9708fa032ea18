/*
 * Builds and runs a handheld ordering screen: a horizontal row of top-level page buttons, an
 * optional row of sub-page buttons, a vertical column of item buttons and a footer with the order
 * total, an item count and a cart icon. initialize must run first; it reads the settings, creates
 * the reusable container views and derives every pixel size from screen percentages. showPage then
 * detaches and rebuilds the whole view tree from the keyset table the program supplies, and wires
 * touch handlers that send taps to keyClicked, which acts on the button type through calls into
 * the program. itemQuantityTable holds per-item quantities summed from the current order and is
 * drawn onto the item button images, while pageColors maps each page name to an image prefix that
 * is passed along when that page's items are drawn. A java.util.Timer started on touch-down turns
 * a held item button into a long click that posts a message to the program's handler.
 */
package Mobile.Foodservice.Modules;

import Mobile.Android.AccuPOSModule;
import Mobile.Android.ButtonsView;
import Mobile.Android.TabBarEnabled;
import Mobile.Android.Utility;

import QuasaLix.Font;
import QuasaLix.LineItem;
import QuasaLix.Order;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import mobile.pos.AccuPOS;
import mobile.pos.MenuButton;

/**
 * Registers with the host as a module, a tab-bar tab and a buttons view. The container layouts
 * made in initialize (pagesView, subPagesView, buttonsView, totalView) are reused across rebuilds,
 * while mainPanel and the scroll views around the containers are recreated by each showPage.
 */
public class HandheldMenusViewGP implements AccuPOSModule, TabBarEnabled, ButtonsView
{
	/**
	 * Host activity that supplies keysets, the current order, fonts, colors and button images, and
	 * receives every action a button triggers.
	 */
	AccuPOS program;
	/**
	 * Keyset name, looked up upper-cased in the keyset table; set from the Keyset setting and
	 * changed by Keyset buttons.
	 */
	String currentKeyset = "";
	/**
	 * Name of the page last built; refreshCurrentPage, show and Keyset buttons rebuild the screen
	 * with it.
	 */
	String currentPage = "";
	/**
	 * Recreated by every showPage; its horizontal offset is saved in pagesScrollPosition when a
	 * Page button is tapped and restored by updatePagesScroll.
	 */
	HorizontalScrollView pagesScroll = null ;
	HorizontalScrollView subPagesScroll = null ;
	ScrollView			buttonsScroll = null ;
	/**
	 * Created once in initialize and placed inside a new scroll view on each rebuild, after the
	 * old scroll view has been emptied.
	 */
	RelativeLayout pagesView = null ;
	RelativeLayout subPagesView = null ;
	RelativeLayout buttonsView = null;
	LinearLayout mainPanel = null;
	LinearLayout totalView = null;
	/**
	 * Root frame added to the activity content in initialize; show and hide only toggle its
	 * visibility, and showPage only replaces its children.
	 */
	FrameLayout main = null;
	TextView totalTextView = null;
	TextView qtyTextView = null;
	ImageView cartView = null;
	/**
	 * Buffer for buttons flagged partialText: their text is appended here until a non-partial Item
	 * or UpCharge button completes it, and both types share the same buffer.
	 */
	String partialText = "";
	/**
	 * Item id to Double quantity; read when item buttons are drawn and updated on taps, so each
	 * item image shows how many of that item the order holds.
	 */
	Hashtable itemQuantityTable = null;
	/**
	 * Page text to the image-name prefix of its top button (the text before the first underscore),
	 * passed as the page color when that page's item buttons are drawn.
	 */
	Hashtable pageColors = null;
	Drawable shoppingCartDrawable = null;
	/**
	 * pagesList, subPagesList and buttonList are rebuilt by every showPage and end up sorted by
	 * row then column, which is the order the buttons are chained in their layouts.
	 */
	Vector pagesList = null;
	Vector subPagesList = null;
	Vector buttonList = null;

	/**
	 * Position and size in percent of the device screen, read from the Top, Left, Width and Height
	 * settings.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;

	/**
	 * Pixel sizes derived from the percentages in initialize.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	int cartHigh = 0;
	int cartWide = 0;

	/**
	 * Set from the Orientation setting; only "Landscape", ignoring case, clears it.
	 */
	boolean portrait = true;
	int fontSmallSize = 8;
	/**
	 * Item button size; top and sub-page buttons use a third of this width and three quarters of
	 * this height.
	 */
	int buttonWide = 0 ;
	int buttonHigh = 0 ;
	int background = 0;
	/**
	 * Footer height; it is also subtracted from the height left for the item column.
	 */
	int totalHigh = 0;
	int totalTextColor = 0;
	int qtyTextColor = 0;
	int totalFontSize = 0;
	Typeface totalTypeface = null;

	/**
	 * Horizontal offsets kept across rebuilds; pagesScrollPosition is captured just before a Page
	 * button triggers a rebuild.
	 */
	int pagesScrollPosition = 0;
	int subPagesScrollPosition = 0;

	/**
	 * Currency pattern built in initialize; decimal formats every total shown in the footer.
	 */
	String formatString = "";
	DecimalFormat decimal = null;
	/**
	 * From the AutoHide setting; when true, hide() with no argument also hides the view.
	 */
	boolean hideView = false;
	/**
	 * Shared by every button touch handler to tell a vertical scroll from a tap, using
	 * ScrollConfirm.
	 */
	GestureDetector scrollDetector = null;

	//long press vars
	Timer longPressTimer = null;
	/**
	 * At most one long press is pending: a new timer starts on touch-down only while
	 * longPressTimer is null, and cancelLongPressTimer clears both fields.
	 */
	TimerTask longPressTimerTask = null;

	/**
	 * Acts on a tapped MenuButton according to its type, compared ignoring case. The checks are
	 * separate ifs, but a type can equal only one of the names, so at most one branch runs.
	 * program.good() is called first, even for a button without a type.
	 */
	public void keyClicked (View v)
	{
		program.good();
		MenuButton theButton = (MenuButton) v;
		if (theButton.type == null) return;

		String type =  theButton.type;
		// Remembers the page row's scroll offset so the rebuilt row, which lives in a new
		// HorizontalScrollView, comes back at the same position.
		if (type.compareToIgnoreCase( "Page" ) == 0)
		{
			pagesScrollPosition = pagesScroll.getScrollX() ;
			if (subPagesScroll != null) subPagesScrollPosition = subPagesScroll.getScrollX() ;
			showPage( theButton.text, currentKeyset );
		}

		// Switches keyset but keeps the current page name; if the new keyset has no such page,
		// showPage falls back to the first list its page table enumerates.
		if (type.compareToIgnoreCase( "Keyset" ) == 0)
		{
			currentKeyset = theButton.text ;
			showPage( currentPage, currentKeyset );
		}

		if (type.compareToIgnoreCase( "GeneralDiscount" ) == 0)
		{
			String id = theButton.text;
			program.setDiscountItem ( id );
		}

		// Partial Item buttons only extend the buffer; the next non-partial Item sends the joined
		// text. Example: a partial button "12" then an item "34" calls setItem("1234", ""), while
		// the quantity count is updated under the last button's text "34".
		if (type.compareToIgnoreCase( "Item" ) == 0)
		{
			if (theButton.partialText == true)
			{
				partialText = partialText + theButton.text;
			}
			else
			{
				partialText = partialText = partialText + theButton.text;
				// The count is updated before setItem, so updateItemQuantityTable sees the order
				// as it was before this item was added.
				updateItemQuantityTable( theButton, theButton.text, 1 );
				program.setItem ( partialText, "" );
				partialText = "";
			}
		}
		if (type.compareToIgnoreCase( "Level" ) == 0)
		{
			// Non-numeric or non-positive levels are ignored without a message.
			int level = 0;
			try { level = Integer.parseInt (theButton.text ); }
			catch (Exception e)
			{
				level = 0;
			}
			if (level > 0) program.setOrderPriceLevel( level );
		}
		if (type.compareToIgnoreCase( "Price" ) == 0)
		{
			// A manual price needs the access right checked here; without it the tap does nothing.
			if (!program.hasAccess( 524288L )) return;
			double amount = 0;
			try { amount = Double.valueOf ( theButton.text ).doubleValue(); }
			catch (NumberFormatException e)
			{
				// An unparsable button value shows an error dialog and leaves the price unchanged.
				String message = program.getLiteral ("Item Price Error");
				String title = program.getLiteral ("Item Price button value is invalid");
				String button1 = program.getLiteral ("OK");
				program.showMessageDialog( message, title, button1, fontSmallSize , Gravity.NO_GRAVITY);
				return;
			}
			program.setManualPrice( amount );
		}
		if (type.compareToIgnoreCase( "Quantity" ) == 0)
		{
			// Same parsing and error dialog as Price, but without the access check.
			double amount = 0;
			try { amount = Double.valueOf ( theButton.text ).doubleValue(); }
			catch (NumberFormatException e)
			{
				String message = program.getLiteral ("Item Quantity Error");
				String title = program.getLiteral ("Item Quantity button value is invalid");
				String button1 = program.getLiteral ("OK");
				program.showMessageDialog( message, title, button1, fontSmallSize , Gravity.NO_GRAVITY);
				return;
			}
			program.setManualQuantity ( amount );
		}
		if (type.compareToIgnoreCase( "ItemDiscount" ) == 0)
		{
			program.setItemDiscountPercent( theButton.text );
		}

		if (type.compareToIgnoreCase( "SaleDiscount" ) == 0)
		{
			program.setSaleDiscountPercent( theButton.text );
		}

		if (type.compareToIgnoreCase( "Tare" ) == 0)
		{
			// An unparsable tare value is ignored without a message.
			double tareValue = 0;

			try { tareValue = Double.valueOf ( theButton.text ).doubleValue(); }
			catch (NumberFormatException e)
			{
				return;
			}

			program.setTareValue( tareValue );
		}

		if (type.compareToIgnoreCase( "UpCharge" ) == 0)
		{
			// Shares the partialText buffer with Item buttons, so a partial Item followed by a
			// non-partial UpCharge sends the joined text as an up-charge.
			if (theButton.partialText == true)
			{
				partialText = partialText + theButton.text;
			}
			else
			{
				partialText = partialText = partialText + theButton.text;
				program.setUpChargeItem( partialText );
				partialText = "";
			}
		}
	}
	/**
	 * Rebuilds the view and then shows it.
	 */
	public void showPage( String pageName, String keyset )
	{
		showPage( pageName, keyset, true );
	}
	/**
	 * Tears down every view and rebuilds the screen for pageName in keyset; show decides whether
	 * show() runs at the end. The page row comes from the keyset's "TOP" list, the sub-page row
	 * from the Page buttons on the chosen page, and the item column from its Item-like buttons.
	 * Each list is sorted by row then column, chained with RelativeLayout rules and wrapped in
	 * fresh scroll views inside a new mainPanel. Requires initialize to have run.
	 */
	public void showPage( String pageName, String keyset, boolean show )
	{
		boolean showSubPage = false;
		if (portrait) program.setPortrait();
		else program.setLandscape();
		Hashtable ks = program.getKeysets();
		LayoutParams params = null ;

		if (mainPanel != null)
			mainPanel.removeAllViews() ;

		if (totalView != null)
			totalView.removeAllViews();

		// Buttons come from the program's keyset table and can be reused by the next build, so
		// their backgrounds are dropped and the old lists' slots emptied before new lists are
		// made.
		if (pagesList != null)
		{
			if (pagesList.size() > 0)
			{
				for (int i = 0; i < pagesList.size(); i++)
				{
					MenuButton button = (MenuButton)pagesList.get( i );
					if (button != null)
					{
						button.getBackground();
						button.setBackground (null);
						pagesList.set( i, null );
					}
				}
			}
		}

		if (subPagesList != null)
		{
			if (subPagesList.size() > 0)
			{
				for (int i = 0; i < subPagesList.size(); i++)
				{
					MenuButton button = (MenuButton)subPagesList.get( i );
					if (button != null)
					{
						button.getBackground();
						button.setBackground (null);
						subPagesList.set( i, null );
					}
				}
			}
		}

		// Each of the three RelativeLayouts is put into a new scroll view below, and Android
		// throws when adding a view that still has a parent, so the old scroll views are emptied
		// first.
		if (pagesScroll != null)
			pagesScroll.removeAllViews();

		if (subPagesScroll != null)
			subPagesScroll.removeAllViews();

		if (pagesView != null)
			pagesView.removeAllViews();

		if (subPagesView != null)
			subPagesView.removeAllViews();

		if (buttonList != null)
		{
			if (buttonList.size() > 0)
			{
				for (int i = 0; i < buttonList.size(); i++)
				{
					MenuButton button = (MenuButton)buttonList.get( i );
					if (button != null)
					{
						button.getBackground();
						button.setBackground (null);
						buttonList.set( i, null );
					}
				}
			}
		}

		if (buttonsScroll != null)
			buttonsScroll.removeAllViews();

		if (buttonsView != null)
			buttonsView.removeAllViews();

		if (main.getChildCount() > 0)
			main.removeAllViews();

		main.setFocusable( false );
		background = program.getBackgroundColor( "FOOD_SERVICE_ORDER_VIEW" );

		pagesList = new Vector();
		subPagesList = new Vector();
		buttonList = new Vector();

		// Reloaded here so the quantities drawn on the item buttons match the current order.
		loadItemQuantityTable();

		// The panel fills the configured area, pushed down by viewTop pixels.
		params = new LayoutParams( viewWide, viewHigh );
		params.setMargins( 0, viewTop, 0, 0);
		params.gravity = Gravity.TOP ;

		mainPanel = new LinearLayout( program );
		mainPanel.setOrientation( LinearLayout.VERTICAL );
		mainPanel.setBackgroundColor( background );

		if (ks != null)
		{
			// Keyset names are matched upper-cased; an unknown name falls back to whichever keyset
			// the table enumerates first, which needs the table to be non-empty.
			Hashtable page = (Hashtable)ks.get( keyset.toUpperCase() );

			if (page == null) page = (Hashtable)((new Vector( ks.values() )).get( 0 ) );

			if (this.pageColors == null) this.pageColors = new Hashtable();

			if (page != null)
			{
				// Page, Keyset and Item buttons in the TOP list become the page row; showSubPage
				// records that pageName is one of them, so it gets highlighted directly at the
				// end.
				Vector buttons = (Vector)page.get( "TOP" );
				if (buttons != null)
				{
					int s = buttons.size();
					for (int i = 0; i < s; i++)
					{
						final MenuButton thisButton = (MenuButton)buttons.get( i );
						if (thisButton.type.equalsIgnoreCase( "Page" ) ||
								thisButton.type.equalsIgnoreCase( "Keyset" ) || thisButton.type.equalsIgnoreCase( "Item" ))
						{
							if (pageName.compareToIgnoreCase ( thisButton.text ) == 0) showSubPage = true;

							// added is reset so the placement loop below adds the button to this
							// build exactly once.
							thisButton.added = false;
							thisButton.setOnClickListener( new View.OnClickListener()
							{
								public void onClick(View v)
								{
								}
							} );

							// Consuming every key keeps hardware keys from acting on page buttons.
							thisButton.setOnKeyListener( new View.OnKeyListener()
													{
								public boolean onKey(View v, int keyCode, KeyEvent event)
								{
									return true;
								}
							} );

							// Taps are handled here on ACTION_UP rather than by the empty click
							// listener; a move the detector reports as a scroll returns false so
							// the scroll view keeps the gesture.
							thisButton.setOnTouchListener( new View.OnTouchListener()
							{
								@SuppressLint("ClickableViewAccessibility")
								public boolean onTouch(View v, MotionEvent event)
								{
									if (scrollDetector.onTouchEvent( event )) return false;

									if (event.getAction () == MotionEvent.ACTION_UP)
									{
										thisButton.setPressed( true );
										thisButton.performClick ();
										keyClicked( v );
										return true; //this ended the child
									}

									return false;
								}
							} );
							thisButton.setFocusable( false );

							// Keeps the image name up to the first underscore; for example
							// "red_tab" becomes "red", while a name starting with an underscore
							// stays whole because pos must be above 0.
							String imageName = thisButton.imageName.toLowerCase();
							int pos = imageName.indexOf( "_" );
							if (pos > 0) imageName = imageName.substring( 0, pos );
							StateListDrawable d = new StateListDrawable();
							// Page buttons are a third of the item width and three quarters of its
							// height; with buttonWide 711 and buttonHigh 136 that is 237 by 102
							// pixels.
							Drawable id1 = program.getGraphicImage ( "HANDHELD_BUTTON_TOP_"+imageName+thisButton.name, buttonWide/3, (buttonHigh/4)*3, thisButton.name );
							Drawable id1Pressed = program.getPressedStateImage( imageName+thisButton.name+"PRESSED", id1, false );
							d.addState( new int [] {android.R.attr.state_pressed}, id1Pressed );
							// The selected state shares the pressed image, so updatePagesScroll's
							// setSelected is what highlights the current page; the sub-page
							// drawables below have no selected state.
							d.addState( new int [] {android.R.attr.state_selected}, id1Pressed );
							d.addState( new int [] {android.R.attr.state_focused}, id1 );
							d.addState( new int [] {}, id1 );
							thisButton.setBackgroundDrawable( d );
							// Ids are the source index plus 6000, unique within the page row, so
							// each RIGHT_OF rule can point at the previous button.
							thisButton.setId( i + 6000 );
							try {
								pagesList.add( thisButton );
							} catch (Exception e) {
								System.out.println ( "row " + thisButton.row + "  column " + thisButton.column );
							}
							// Keyed by the button text, which is the page name showPage later
							// looks up when it draws item buttons.
							pageColors.put( thisButton.text, imageName );
						}
					}
				}
			}
			if (page != null)
			{
				// Recorded before the lookup, so currentPage keeps the requested name even when
				// the fallback picks another list.
				this.currentPage = pageName;
				// The page table also holds the "TOP" list, so the fallback for an unknown page
				// name may be any entry, TOP included.
				Vector buttons = (Vector)page.get( pageName.toUpperCase() );
				if (buttons == null) buttons = (Vector)((new Vector( page.values() )).get( 0 ) );

				if (buttons != null)
				{
					int s = buttons.size();
					for (int i = 0; i < s; i++)
					{
						final MenuButton thisButton = (MenuButton)buttons.get( i );
						// Page-type buttons inside a page form the sub-page row.
						if (thisButton.type.equalsIgnoreCase( "Page" ))
						{
							thisButton.added = false;
							thisButton.setOnClickListener( new View.OnClickListener()
							{
								public void onClick(View v)
								{
								}
							} );

							thisButton.setOnKeyListener( new View.OnKeyListener()
													{
								public boolean onKey(View v, int keyCode, KeyEvent event)
								{
									return true;
								}
							} );

							thisButton.setOnTouchListener( new View.OnTouchListener()
							{
								@SuppressLint("ClickableViewAccessibility")
								public boolean onTouch(View v, MotionEvent event)
								{
									if (scrollDetector.onTouchEvent( event )) return false;

									if (event.getAction () == MotionEvent.ACTION_UP)
									{
										thisButton.setPressed( true );
										thisButton.performClick ();
										keyClicked( v );
										return true; //this ended the child
									}

									return false;
								}
							} );
							thisButton.setFocusable( false );

							String imageName = thisButton.imageName.toLowerCase();
							int pos = imageName.indexOf( "_" );
							if (pos > 0) imageName = imageName.substring( 0, pos );
							StateListDrawable d = new StateListDrawable();
							Drawable id1 = program.getGraphicImage ( "HANDHELD_BUTTON_TOP_"+imageName+thisButton.name, buttonWide/3, (buttonHigh/4)*3, thisButton.name );
							Drawable id1Pressed = program.getPressedStateImage( imageName+thisButton.name+"PRESSED", id1, false );
							d.addState( new int [] {android.R.attr.state_pressed}, id1Pressed );
							d.addState( new int [] {android.R.attr.state_focused}, id1 );
							d.addState( new int [] {}, id1 );
							thisButton.setBackgroundDrawable( d );
							// Sub-page and item ids both start at 6200; the two rows sit in
							// different layouts, and RelativeLayout rules only resolve among
							// siblings.
							thisButton.setId( i + 6200 );
							try {
								subPagesList.add( thisButton );
							} catch (Exception e) {
								System.out.println ( "row " + thisButton.row + "  column " + thisButton.column );
							}
						}
					}

					for (int i = 0; i < s; i++)
					{
						final MenuButton thisButton = (MenuButton)buttons.get( i );
						// contains() also admits types such as "ItemDiscount", not only "Item" and
						// "SaleDiscount".
						if (thisButton.type.contains( "Item" )
								|| (thisButton.type.contains( "SaleDiscount" ) ))
						{
							thisButton.added = false;
							thisButton.setOnClickListener( new View.OnClickListener()
							{
								public void onClick(View v)
								{
								}
							} );

							thisButton.setOnKeyListener( new View.OnKeyListener()
													{
								@Override
								public boolean onKey(View v, int keyCode, KeyEvent event)
								{
									// Enter is passed to the program's key handling; returning
									// false leaves the event to other listeners.
									if ( event.getKeyCode() == KeyEvent.KEYCODE_ENTER )
									{
										program.onKeyDown( keyCode, event );
									}
									return false; //this will generate keyboard events
								}
							} );

							thisButton.setLongClickable( true );
							thisButton.setOnLongClickListener( new View.OnLongClickListener()
							{
								@Override
								public boolean onLongClick(View v)
								{
									// While the price and quantity screen is up, long presses are
									// swallowed.
									if (program.priceQuantityScreenIsShowing()) return true;
									Vector arg = new Vector();
									arg.add( thisButton.text );
									// Message 106 carries the button text and id to the program's
									// handler; the timer is then cancelled so the next touch-down
									// can start a new one.
									arg.add( thisButton.id );

									Handler handler = program.getMessageHandler();
									Message message = program.getMessageHandler().obtainMessage ( 106, arg );
									handler.sendMessage( message );
									cancelLongPressTimer();
									//return true so that module does not receive click event
									return true;
								}

							} );
							// Scroll gestures and ACTION_CANCEL stop the pending long press and
							// return false so the scroll view takes over; every other event is
							// consumed here.
							thisButton.setOnTouchListener( new View.OnTouchListener()
							{
								@SuppressLint("ClickableViewAccessibility")
								public boolean onTouch(View v, MotionEvent event)
								{
									if (scrollDetector.onTouchEvent( event ))
									{
										cancelLongPressTimer();
										return false;
									}

									if (event.getAction() == MotionEvent.ACTION_CANCEL)
									{
										cancelLongPressTimer();
										return false;
									}

									// The long-press timer is armed only when price updates are
									// allowed, and it fires 500 ms after touch-down unless
									// touch-up, a scroll or a cancel stops it first.
									if (program.allowItemPriceUpdates())
									{
										if (program.priceQuantityScreenIsShowing()) return true;
										if (event.getAction () == MotionEvent.ACTION_UP) cancelLongPressTimer();

										if (event.getAction() == MotionEvent.ACTION_DOWN)
										{
											if (longPressTimer == null)
											{
												longPressTimer = new Timer();
												longPressTimerTask = new TimerTask()
												{
													public void run()
													{
														// TimerTask.run executes on the Timer's own thread,
														// not the UI thread.
														thisButton.performLongClick();
														cancel();
													}
												};

												longPressTimer.schedule( longPressTimerTask, 500 );
											}
										}
									}

									if (event.getAction () == MotionEvent.ACTION_UP)
									{
										thisButton.setPressed( true );
										// A button with a detailed description has an info area at
										// its right end; a tap there opens the description instead
										// of ordering the item.
										boolean hasDetailedDescription = ((thisButton.detailedDescription) != null) && !(thisButton.detailedDescription).isEmpty();
										// The area is three quarters of the button height wide.
										// Example: getX 2, width 700 and height 100 give right 702
										// and extraHeight 25, so a touch whose x within the button
										// exceeds 625 opens the dialog.
										int extraHeight = thisButton.getHeight()/4;

										int left = (int) thisButton.getX();
										int right = (int) thisButton.getX() + thisButton.getWidth();
										int x = left + (int) event.getX();

										if (hasDetailedDescription && x > right - extraHeight*3 && x < right) {
											thisButton.performClick();
											program.showMessageDialog( thisButton.name, thisButton.detailedDescription, program.getLiteral("OK"), 18 , Gravity.NO_GRAVITY);
										} else {
											thisButton.performClick();
											keyClicked( v );
										}
										// Clears the pressed look 100 ms later so the tap shows
										// briefly.
										thisButton.postDelayed( new Runnable()
										{
											public void run()
											{
												thisButton.setPressed( false );
											}
										}, 100);
									}

									return true; //this ended the child
								}
							} );
							thisButton.setFocusable( false );

							String imageName = thisButton.imageName.toLowerCase();
							int pos = imageName.indexOf( "_" );
							if (pos > 0) imageName = imageName.substring( 0, pos );
							Double quantityOrdered = 0.0;
							// The quantity is looked up by the button text, so an item button's
							// text is expected to equal the line item id.
							if (itemQuantityTable != null) quantityOrdered = (Double)itemQuantityTable.get( thisButton.text );
							if (quantityOrdered == null) quantityOrdered = 0.0;

							String pageColor = "";
							// The color comes from the requested pageName, not from the list the
							// fallback may have chosen.
							if (pageColors != null) pageColor = (String)pageColors.get( pageName );
							Drawable id1 = null;
							StateListDrawable stateListDrawable = new StateListDrawable();
							// The image carries the name, description, price and ordered quantity,
							// so the button itself shows the count.
							id1 = program.getMenuButtonImage( "HandHeld_MenuButton_"+thisButton.type+thisButton.text, buttonWide, buttonHigh, thisButton.imageUrl, thisButton.imageCreated, thisButton.name, thisButton.detailedDescription, thisButton.price, quantityOrdered, false, pageColor );
							Drawable id2Pressed = program.getPressedStateMenuButtonImage( "HandHeld_MenuButton"+thisButton.text+"PRESSED", id1, false );
							stateListDrawable.addState( new int [] {android.R.attr.state_pressed}, id2Pressed );
							stateListDrawable.addState( new int [] {android.R.attr.state_focused}, id1 );
							stateListDrawable.addState( new int [] {}, id1 );
							thisButton.setBackgroundDrawable( stateListDrawable );
							thisButton.setId( i + 6200 );
							try {
								buttonList.add( thisButton );
							} catch (Exception e) {
								System.out.println ( "row " + thisButton.row + "  column " + thisButton.column );
							}

						}
					}

					// Puts buttons in row-major order: a stable sort by row, then each run of
					// equal rows is sorted by column and appended. Example: (row 2, col 1), (row
					// 1, col 3), (row 1, col 1) become (1,1), (1,3), (2,1). A lastRowInList of 0
					// means no row has been seen yet.
					int itemCount = pagesList.size();
					Collections.sort (pagesList, new MenuKeyRowSortOrder());
					Vector subPagesListTemp = new Vector();
					Vector column = new Vector();
					int lastRowInList = 0;
					for (int i = 0; i < itemCount; i++)
					{
						MenuButton itemInList = (MenuButton)pagesList.get( i );
						if (lastRowInList == 0)
						{
							lastRowInList = itemInList.row;
						}
						else
						{
							if (lastRowInList != itemInList.row)
							{
								lastRowInList = itemInList.row;
								if (column.size() > 0)
								{
									Collections.sort (column, new MenuKeyColumnSortOrder());
									subPagesListTemp.addAll( column );
									column = new Vector();
								}
							}
						}
						column.add( itemInList );
					}

					// Flushes the last row, which the loop never reaches a row change for.
					if (column.size() > 0)
					{
						Collections.sort (column, new MenuKeyColumnSortOrder());
						subPagesListTemp.addAll( column );
						column = new Vector();
					}
					pagesList = subPagesListTemp;

					itemCount = 0;

					// Same ordering for the sub-page row.
					if (subPagesList != null) itemCount = subPagesList.size();
					if (itemCount > 0) Collections.sort (subPagesList, new MenuKeyRowSortOrder());
					subPagesListTemp = new Vector();
					column = new Vector();
					lastRowInList = 0;
					for (int i = 0; i < itemCount; i++)
					{
						MenuButton itemInList = (MenuButton)subPagesList.get( i );
						if (lastRowInList == 0)
						{
							lastRowInList = itemInList.row;
						}
						else
						{
							if (lastRowInList != itemInList.row)
							{
								lastRowInList = itemInList.row;
								if (column.size() > 0)
								{
									Collections.sort (column, new MenuKeyColumnSortOrder());
									subPagesListTemp.addAll( column );
									column = new Vector();
								}
							}
						}
						column.add( itemInList );
					}

					if (column.size() > 0)
					{
						Collections.sort (column, new MenuKeyColumnSortOrder());
						subPagesListTemp.addAll( column );
						column = new Vector();
					}
					subPagesList = subPagesListTemp;

					itemCount = 0;
					// Same ordering for the item column.
					if (buttonList != null) itemCount = buttonList.size();
					Collections.sort (buttonList, new MenuKeyRowSortOrder());
					Vector buttonListTemp = new Vector();

					lastRowInList = 0;
					column = new Vector();
					for (int i = 0; i < itemCount; i++)
					{
						MenuButton itemInList = (MenuButton)buttonList.get( i );
						if (lastRowInList == 0)
						{
							lastRowInList = itemInList.row;
						}
						else
						{
							if (lastRowInList != itemInList.row)
							{
								lastRowInList = itemInList.row;
								if (column.size() > 0)
								{
									Collections.sort (column, new MenuKeyColumnSortOrder());
									buttonListTemp.addAll( column );
									column = new Vector();
								}
							}
						}
						column.add( itemInList );
					}

					if (column.size() > 0)
					{
						Collections.sort (column, new MenuKeyColumnSortOrder());
						buttonListTemp.addAll( column );
						column = new Vector();
					}
					buttonList = buttonListTemp;

					MenuButton lastButton = null;

					// Chains the page buttons left to right, each RIGHT_OF the one before; added
					// keeps a button listed twice from being added twice. Any exception ends
					// placement of the rest of the row without a message.
					try {
						for (int i = 0; i < pagesList.size(); i++)
						{
							MenuButton newButton = (MenuButton)pagesList.get( i );
							if (!newButton.added)
							{
								RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams( (buttonWide/3), (buttonHigh/4)*3 );
								rparams.setMargins( 0, 2, 0, 0 );
								if (i == 0)
								{
									rparams.addRule( RelativeLayout.ALIGN_LEFT );
								}
								else
									rparams.addRule( RelativeLayout.RIGHT_OF, lastButton.getId() );

								newButton.setLayoutParams( rparams );
								newButton.setPadding( 5, 2, 5, 2 );
								newButton.setSingleLine( false );
								newButton.added = true;
								if (newButton.getId() < 6000) newButton.setVisibility( View.INVISIBLE );
								pagesView.addView( newButton, rparams );
							}
							lastButton = newButton;
						}
					}
					catch (Exception e)
					{
						e.getMessage();
					}

					lastButton = null;
					try {
						for (int i = 0; i < subPagesList.size(); i++)
						{
							MenuButton newButton = (MenuButton)subPagesList.get( i );
							if (!newButton.added)
							{
								RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams( (buttonWide/3), (buttonHigh/4)*3 );
								rparams.setMargins( 0, 2, 0, 0 );
								if (i == 0)
								{
									rparams.addRule( RelativeLayout.ALIGN_LEFT );
								}
								else
									rparams.addRule( RelativeLayout.RIGHT_OF, lastButton.getId() );

								newButton.setLayoutParams( rparams );
								newButton.setPadding( 5, 2, 5, 2 );
								newButton.setSingleLine( false );
								newButton.added = true;
								if (newButton.getId() < 6000) newButton.setVisibility( View.INVISIBLE );
								subPagesView.addView( newButton, rparams );
							}
							lastButton = newButton;
						}
					}
					catch (Exception e)
					{
						e.getMessage();
					}

					lastButton = null;
					try {
						for (int i = 0; i < buttonList.size(); i++)
						{
							MenuButton newButton = (MenuButton)buttonList.get( i );
							if (!newButton.added)
							{
								// Item buttons are full size and stacked, each BELOW the previous
								// one, inside the vertical scroll view.
								RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams( buttonWide, buttonHigh );
								rparams.setMargins( 2, 2, 0, 0 );
								if (i == 0)
								{
									rparams.addRule( RelativeLayout.ALIGN_TOP );
								}
								else
									rparams.addRule( RelativeLayout.BELOW, lastButton.getId() );

								newButton.setLayoutParams( rparams );
								newButton.setPadding( 2, 2, 2, 2 );
								newButton.added = true;
								if (newButton.getId() < 6000) newButton.setVisibility( View.INVISIBLE );
								buttonsView.addView( newButton, rparams );
							}
							lastButton = newButton;
						}
					}
					catch (Exception e)
					{
						e.getMessage();
					}
				}
			}
			LayoutParams scrollParams = new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
			scrollParams.setMargins( 0, 0, 0, 0);
			// pagesHigh collects the height taken by the button rows above the item column.
			int pagesHigh = (buttonHigh/4)*3;

			LayoutParams params2 = new LayoutParams ( viewWide, (buttonHigh/4)*3 );
			params2.setMargins( 0, 0, 0, 0);
			pagesScroll = new HorizontalScrollView ( program.getContext() );
			pagesScroll.setVerticalScrollBarEnabled ( false );
			pagesScroll.addView( pagesView, scrollParams );
			mainPanel.addView( pagesScroll, params2 );

			// The sub-page row appears only when the chosen page has Page buttons.
			if (subPagesList != null)
			{
				if (subPagesList.size() > 0)
				{
					LayoutParams params3 = new LayoutParams ( viewWide, (buttonHigh/4)*3 );
					params3.setMargins( 0, 0, 0, 0);

					subPagesScroll = new HorizontalScrollView ( program.getContext() );
					subPagesScroll.setVerticalScrollBarEnabled ( false );
					subPagesScroll.addView( subPagesView, scrollParams );
					mainPanel.addView( subPagesScroll, params3 );
					pagesHigh += ((buttonHigh/4)*3);
				}
			}


			// Footer: the total text on the left, then the cart icon, then the item count.
			LayoutParams questionParams = new LayoutParams ( viewWide/2, LayoutParams.WRAP_CONTENT );
			questionParams.setMargins( cartWide/2, 0, 0, 0 );
			questionParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			totalTextView = new TextView( program.getContext()  );
			totalTextView.setTypeface( totalTypeface );
			totalTextView.setTextColor( totalTextColor );
			totalTextView.setTextSize( totalFontSize );
			totalTextView.setGravity( Gravity.LEFT );
			totalView.addView( totalTextView, questionParams );

			cartView = new ImageView( program.getContext()  );
			cartView.setScaleType( ImageView.ScaleType.FIT_CENTER );
			LayoutParams cartParams = new LayoutParams ( cartWide, cartHigh );
			// Pushes the cart toward the middle. Example: viewWide 720 and cartWide 57 give 360 -
			// 28*5 = 220 pixels.
			cartParams.setMargins( (viewWide/4)*2 - (cartWide/2)*5, 0, 0, 0 );
			cartParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			cartView.setImageDrawable( shoppingCartDrawable );
			// Tapping the cart, the count or the footer opens the order in the program's primary
			// views and hides this screen.
			cartView.setOnClickListener( new View.OnClickListener()
			{
				public void onClick(View v)
				{
					program.showPrimaryViews();
					program.viewOrder();
					program.showQuickbar();
					hide(true);
					hide(true);
				}
			} );

			totalView.addView( cartView, cartParams );

			LayoutParams qtyParams = new LayoutParams ( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
			// The count sits a fifth of the cart width in and a fifteenth of the footer height
			// down.
			qtyParams.setMargins( cartWide/5, totalHigh/15, 0, 0 );
			qtyParams.gravity = Gravity.TOP | Gravity.LEFT;
			qtyTextView = new TextView( program.getContext()  );
			qtyTextView.setTypeface( totalTypeface );
			qtyTextView.setTextColor( qtyTextColor );
			qtyTextView.setTextSize( totalFontSize );
			qtyTextView.setGravity( Gravity.LEFT );
			qtyTextView.setOnClickListener( new View.OnClickListener()
			{
				public void onClick(View v)
				{
					program.showPrimaryViews();
					program.viewOrder();
					program.showQuickbar();
					hide(true);
					hide(true);
				}
			} );
			totalView.addView( qtyTextView, qtyParams );

			totalView.setOnClickListener( new View.OnClickListener()
			{
				public void onClick(View v)
				{
					program.showPrimaryViews();
					program.viewOrder();
					program.showQuickbar();
					hide(true);
					hide(true);
				}
			} );

			LayoutParams buttonParams = new LayoutParams ( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
			buttonParams.setMargins( 0, 0, 0, 0);
			// The item column gets the height that is left. Example: viewHigh 1200, buttonHigh 136
			// and totalHigh 99 give a page row of 102 and 999 pixels for items, or 897 when a
			// sub-page row is shown.
			LayoutParams buttonsParentParams = new LayoutParams ( viewWide, viewHigh - pagesHigh - totalHigh );
			buttonsParentParams.setMargins( 0, 0, 0, 0);
			LayoutParams buttonPanelParams = new LayoutParams ( viewWide, totalHigh );
			buttonPanelParams.setMargins( 0, 0, 0, 0);

			buttonsScroll = new ScrollView ( program.getContext() );
			buttonsScroll.setHorizontalScrollBarEnabled ( false );
			buttonsScroll.addView( buttonsView, buttonParams );
			mainPanel.addView( buttonsScroll, buttonsParentParams );
			mainPanel.addView( totalView, buttonPanelParams );

			main.addView( mainPanel, params );
		}

		// Exceptions from show() are caught so the highlight and total updates below still run.
		if (show)
		{
			try {
				show();
			}
			catch (Exception e) {
				Utility.getExceptionText( e );
			}
		}

		// Highlights pageName when it is a top button; otherwise the first top button still marked
		// selected keeps the highlight, or none has it.
		if (showSubPage)
			updatePagesScroll( pageName );
		else
			updatePagesScroll( getCurrentPage() );

		showCurrentOrderTotal();
	}

	/**
	 * Stops and forgets the long-press timer so the next touch-down can start a fresh one; nothing
	 * happens when no timer is pending.
	 */
	private void cancelLongPressTimer () {
		if (longPressTimer != null && longPressTimerTask != null) {
			longPressTimerTask.cancel();
			longPressTimer.cancel();
			longPressTimer.purge();
			longPressTimer = null;
			longPressTimerTask = null;
		}
	}

	/**
	 * Calls the same image getters showPage uses, for the top buttons and for the items of every
	 * page a top button names, and discards the drawables; quantities are drawn as 0.
	 */
	public void preLoadButtonImages( String keyset )
	{
		Hashtable ks = program.getKeysets();
		String currPage = "";
		if (ks != null)
		{
			Hashtable page = (Hashtable)ks.get( keyset.toUpperCase() );

			// Same keyset fallback as showPage, which needs a non-empty table.
			if (page == null) page = (Hashtable)((new Vector( ks.values() )).get( 0 ) );
			Vector pages = new Vector();

			if (page != null)
			{
				if (this.pageColors == null) this.pageColors = new Hashtable();

				Vector buttons = (Vector)page.get( "TOP" );
				if (buttons != null)
				{
					int s = buttons.size();
					for (int i = 0; i < s; i++)
					{
						MenuButton thisButton = (MenuButton)buttons.get( i );
						pages.add( thisButton.text );
						String imageName = thisButton.imageName.toLowerCase();
						int pos = imageName.indexOf( "_" );
						if (pos > 0) imageName = imageName.substring( 0, pos );
						// The top image name here has no button name appended, unlike in showPage.
						Drawable id1 = program.getGraphicImage ( "HANDHELD_BUTTON_TOP_"+imageName, buttonWide/3, (buttonHigh/4)*3, thisButton.name );
						program.getPressedStateImage( imageName+"PRESSED", id1, false );
						pageColors.put( thisButton.text, imageName );
					}
				}
			}
			if (page != null)
			{
				Set<Map.Entry<String, Vector>> pagesSet= page.entrySet ();
				Iterator<Map.Entry<String, Vector>> pagesIterator = pagesSet.iterator();
				while (pagesIterator.hasNext())
				{
					Map.Entry<String, Vector> entry = pagesIterator.next();
					currPage = (String)entry.getKey();
					// Page keys are compared case-sensitively with top button texts, whereas
					// showPage upper-cases the page name before its lookup.
					if (!pages.contains( currPage )) continue;
					Vector buttons = (Vector)entry.getValue();

					if (buttons != null)
					{
						int s = buttons.size();
						for (int i = 0; i < s; i++)
						{
							MenuButton thisButton = (MenuButton)buttons.get( i );
							String pageColor2 = "";
							if (pageColors != null) pageColor2 = (String)pageColors.get( currPage );
							// A failure on one button is printed and the loop moves on.
							try {
								Drawable id1 = program.getMenuButtonImage( "HandHeld_MenuButton_"+thisButton.type+thisButton.text, buttonWide, buttonHigh, thisButton.imageUrl, thisButton.imageCreated, thisButton.name, thisButton.detailedDescription, thisButton.price, 0, false, pageColor2 );
								program.getPressedStateMenuButtonImage( "HandHeld_MenuButton_"+thisButton.type+thisButton.text+"PRESSED", id1, false );
							}
							catch (Exception e) {
								System.out.println( e.toString() );
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Restores the saved horizontal offset, marks top buttons whose text equals pageName, ignoring
	 * case, as selected, and clears the rest.
	 */
	private void updatePagesScroll( String pageName )
	{
		MenuButton currPage = null;
		pagesScroll.setScrollX( pagesScrollPosition );
		for (int i = 0; i < pagesList.size(); i++)
		{
			currPage = (MenuButton)pagesList .get( i );
			if (currPage.text.compareToIgnoreCase ( pageName ) == 0)
				currPage.setSelected( true );
			else
				currPage.setSelected( false );
		}
	}

	/**
	 * Returns the text of the first selected top button, or an empty string when none is selected.
	 */
	private String getCurrentPage ()
	{
		MenuButton currPage = null;
		for (int i = 0; i < pagesList.size(); i++)
		{
			currPage = (MenuButton)pagesList.get( i );
			if (currPage.isSelected()) return currPage.text;
		}
		return "";
	}

	/**
	 * Empties the quantities and refreshes the footer; button images keep their counts until the
	 * next rebuild.
	 */
	public void clearItemQuantityTable()
	{
		itemQuantityTable = new Hashtable();
		showCurrentOrderTotal();
	}

	/**
	 * Sums quantities per item id across the order's lines. Example: two lines of item "A" with 1
	 * and 2 give "A" -> 3. A missing order or no lines leave the table empty.
	 */
	public void loadItemQuantityTable()
	{
		Order order = program.getCurrentOrder();
		itemQuantityTable = new Hashtable();
		if (order != null)
		{
			if (order.lineItems != null)
			{
				if (order.lineItems.size() > 0)
				{
					int s = order.lineItems.size();
					for (int i = 0; i < s; i++)
					{
						LineItem lineItem = (LineItem)order.lineItems.get( i );
						Double d = (Double)itemQuantityTable.get( lineItem.itemId );
						if (d == null)
							itemQuantityTable.put( lineItem.itemId,  lineItem.quantity );
						else
						{
							d += lineItem.quantity;
							itemQuantityTable.put( lineItem.itemId,  d );
						}
					}
				}
			}
		}
	}

	/**
	 * Adds quantity to one item's count and redraws only that button's background, so the menu is
	 * not rebuilt.
	 */
	private void updateItemQuantityTable( MenuButton button, String item, double quantity )
	{
		Order order = program.getCurrentOrder();

		// keyClicked calls this before the item reaches the order, so a missing or empty order
		// means the first item of a new order and the count starts from zero.
		if (itemQuantityTable == null || order == null || order.lineItems == null || order.lineItems.size() == 0)
		{
			itemQuantityTable = new Hashtable();
		}
		Double d = (Double)itemQuantityTable.get( item );
		if (d == null) {
			d = quantity;
			itemQuantityTable.put( item,  quantity );
		} else {
			d += quantity;
			itemQuantityTable.put( item,  d );
		}
		String pageColor = "";
		if (pageColors != null) pageColor = (String)pageColors.get( button.page );
		//Change the drawable of the passed in button so we don't have to redraw the menu
		Drawable id1 = null;
		StateListDrawable stateListDrawable = new StateListDrawable();
		id1 = program.getMenuButtonImage( "HandHeld_MenuButton"+button.text, buttonWide, buttonHigh, button.imageUrl, button.imageCreated, button.name, button.detailedDescription, button.price, d, false, pageColor );
		Drawable id2Pressed = program.getPressedStateMenuButtonImage( "HandHeld_MenuButton"+button.text+"PRESSED", id1, false );
		stateListDrawable.addState( new int [] {android.R.attr.state_pressed}, id2Pressed );
		stateListDrawable.addState( new int [] {android.R.attr.state_focused}, id1 );
		stateListDrawable.addState( new int [] {}, id1 );
		button.setBackgroundDrawable( stateListDrawable );
	}

	/**
	 * Rebuilds the table from the current order for the items on the shown page only, and redraws
	 * every item button. Each button is matched to lines by item id, ignoring case; matching
	 * buttons are redrawn after each line with the running total, and unmatched ones with 0. Needs
	 * a current order, since its lineItems are read without a null check.
	 */
	public void refreshItemQuantityTable()
	{
		String pageColor = "";
		Order order = program.getCurrentOrder();
		boolean found = false;
		Double d;
		int lineItemCount = 0;
		if (order.lineItems != null) lineItemCount = order.lineItems.size();

		int buttonListCount = 0;
		if (buttonList != null) buttonListCount = buttonList.size();

		found = false;

		itemQuantityTable = new Hashtable();
		for (int i = 0; i < buttonListCount; i++)
		{
			found = false;
			MenuButton button = (MenuButton) buttonList.get( i );
			for (int j = 0; j < lineItemCount; j++)
			{
				LineItem lineItem = (LineItem)order.lineItems.get(j);
				if (button.text.compareToIgnoreCase( lineItem.itemId) == 0)
				{
					found = true;
					d = (Double)itemQuantityTable.get( lineItem.itemId );
					if (d == null)
					{
						itemQuantityTable.put( lineItem.itemId,  lineItem.quantity );
						d = lineItem.quantity;
					}
					else
					{
						// Example: two "COKE" lines of 1 and 2 redraw the button with 1 and then
						// with 3, so the last image shows the total.
						d += lineItem.quantity;
						itemQuantityTable.put( lineItem.itemId,  d );
					}

					if (pageColors != null) pageColor = (String)pageColors.get(button.page);
					StateListDrawable stateListDrawable = new StateListDrawable();
					Drawable id1 = program.getMenuButtonImage( "HandHeld_MenuButton"+button.text, buttonWide, buttonHigh, button.imageUrl, button.imageCreated, button.name, button.detailedDescription, button.price, d, false, pageColor );
					Drawable id2Pressed = program.getPressedStateMenuButtonImage( "HandHeld_MenuButton"+button.text+"PRESSED", id1, false );
					stateListDrawable.addState( new int [] {android.R.attr.state_pressed}, id2Pressed );
					stateListDrawable.addState( new int [] {android.R.attr.state_focused}, id1 );
					stateListDrawable.addState( new int [] {}, id1 );
					button.setBackgroundDrawable( stateListDrawable );
				}
			}
			if (!found)
			{
				if (pageColors != null) pageColor = (String)pageColors.get( button.page );
				StateListDrawable stateListDrawable = new StateListDrawable();
				Drawable id1 = program.getMenuButtonImage( "HandHeld_MenuButton"+button.text, buttonWide, buttonHigh, button.imageUrl, button.imageCreated, button.name, button.detailedDescription, button.price, 0, false, pageColor );
				Drawable id2Pressed = program.getPressedStateMenuButtonImage( "HandHeld_MenuButton"+button.text+"PRESSED", id1, false );
				stateListDrawable.addState( new int [] {android.R.attr.state_pressed}, id2Pressed );
				stateListDrawable.addState( new int [] {android.R.attr.state_focused}, id1 );
				stateListDrawable.addState( new int [] {}, id1 );
				button.setBackgroundDrawable( stateListDrawable );
			}
		}
	}

	/**
	 * Shows the amount still owed and the total item count in the footer; needs initialize and
	 * showPage to have created decimal and the footer views.
	 */
	public void showCurrentOrderTotal()
	{
		Order order = program.getCurrentOrder();
		int items = 0;
		String total = "";

		if (order != null)
		{
			// balanceDue is the two snap amounts minus snapTendered; alternateTotal subtracts the
			// program's tender total from the order total.
			double balanceDue = order.snapTaxable + order.snapNontaxable - order.snapTendered;
			double alternateTotal = order.total - program.getTenderTotal();

			// With the currency literal L the pattern is "L ####0.00;L -####0.00", so 12.5 shows
			// as "L 12.50" and -3 as "L -3.00".
			total = decimal.format( alternateTotal );

			totalTextView.setText( total );
			if (program.getEbtCardTender () != null)
			{
				// When an EBT tender exists and the snap balance is not near zero, it is appended,
				// for example "L 20.00 - EBT L 5.00".
				if (balanceDue < -.0001 || balanceDue > .001)
				{
					if (!total.isEmpty()) total += " - EBT " + decimal.format( balanceDue );
					else total = decimal.format( balanceDue );
					totalTextView.setText( total );
				}
			}

			if (order.lineItems != null)
			{
				int lineItems = order.lineItems.size();
				// Quantities are rounded per line before adding, so 1.5 counts as 2 and 0.4 as 0.
				for (int i = 0; i<lineItems; i++)
				{
					LineItem li = (LineItem)order.lineItems.get( i );
					double qty = li.quantity;
					long round = Math.round( qty );
					items += round;
				}
			}
			// A two-digit count rebuilds the cart and count views with the cart moved further
			// left: with viewWide 720 and cartWide 57 the margin is 360 - 171 = 189 instead of
			// 220. The views are rebuilt on every call while the count stays above 9, and keep
			// that layout if it drops, until showPage rebuilds the footer.
			if (items > 9)
			{
				totalView.removeView( cartView );
				totalView.removeView( qtyTextView );
				cartView = new ImageView( program.getContext()  );
				cartView.setScaleType( ImageView.ScaleType.FIT_CENTER );
				LayoutParams cartParams = new LayoutParams ( cartWide, cartHigh );
				cartParams.setMargins( ((viewWide/4)* 2) - ((cartWide*3)), 0, 0, 0 );
				cartParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
				cartView.setImageDrawable( shoppingCartDrawable );
				cartView.setOnClickListener( new View.OnClickListener()
				{
					public void onClick(View v)
					{
						program.showPrimaryViews();
						program.viewOrder();
						program.showQuickbar();
						hide( true );
						hide( true );
					}
				} );
				totalView.addView( cartView, cartParams );

				LayoutParams qtyParams = new LayoutParams ( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
				qtyParams.setMargins( cartWide/5, totalHigh/15, 0, 0 );
				qtyParams.gravity = Gravity.TOP | Gravity.LEFT;
				qtyTextView = new TextView( program.getContext() );
				qtyTextView.setTypeface( totalTypeface );
				qtyTextView.setTextColor( qtyTextColor );
				qtyTextView.setTextSize( totalFontSize );
				qtyTextView.setGravity( Gravity.LEFT );
				qtyTextView.setOnClickListener( new View.OnClickListener()
				{
					public void onClick(View v)
					{
						program.showPrimaryViews();
						program.viewOrder();
						program.showQuickbar();
						hide(true);
						hide(true);
					}
				} );
				totalView.addView( qtyTextView, qtyParams );
			}
			if (items > 0)
				qtyTextView.setText( items+"" );
			else
				qtyTextView.setText( "" );
		}
		else
		{
			// Without an order the total shows zero and the count view is taken out of the footer
			// until the next rebuild.
			totalTextView.setText( decimal.format( 0.00 ) );
			totalView.removeView( qtyTextView );
		}
	}

	/**
	 * Orders MenuButtons by row; anything whose class is not exactly MenuButton compares as equal.
	 */
	class MenuKeyRowSortOrder implements Comparator
	{
		public int compare(Object obj1, Object obj2)
		{
			if (obj1.getClass() != MenuButton.class) return 0;
			if (obj2.getClass() != MenuButton.class) return 0;
			int ret = 0;

			ret = (((MenuButton)obj1).row > ((MenuButton)obj2).row) ? 1 : ret;
			ret = (((MenuButton)obj1).row < ((MenuButton)obj2).row) ? -1 : ret;
			return (((MenuButton)obj1).row != ((MenuButton)obj2).row) ? ret : 0;
		}
	}

	/**
	 * Same comparison on column.
	 */
	class MenuKeyColumnSortOrder implements Comparator
	{
		public int compare(Object obj1, Object obj2)
		{
			if (obj1.getClass() != MenuButton.class) return 0;
			if (obj2.getClass() != MenuButton.class) return 0;
			int ret = 0;

			ret = (((MenuButton)obj1).column > ((MenuButton)obj2).column) ? 1 : ret;
			ret = (((MenuButton)obj1).column < ((MenuButton)obj2).column) ? -1 : ret;
			return (((MenuButton)obj1).column != ((MenuButton)obj2).column) ? ret : 0;
		}
	}

	/**
	 * Linear search of the item column by the button's id field, not its view id, stopping at the
	 * first match.
	 */
	private MenuButton getMenuButton( int id )
	{
		if (buttonList == null) return null;
		MenuButton button = null;

		for (int i = 0; i < buttonList.size(); i++)
		{
			button = (MenuButton) buttonList.get( i );
			if (button.id == id)
				break;
		}

		return button;
	}

	/**
	 * Stores a new price on an item button and redraws it; the quantity drawn is 0.
	 */
	public void updateButtonImage( int id, double price )
	{
		MenuButton button = getMenuButton ( id );
		if (button == null) return;
		String pageColor = "";
		if (pageColors != null)
			pageColor = (String)pageColors.get( button.page );

		button.price = price;
		//Change the drawable of the passed in button so we don't have to redraw the menu
		Drawable id1 = null;
		StateListDrawable stateListDrawable = new StateListDrawable();
		id1 = program.getMenuButtonImage( "HandHeld_MenuButton_"+button.type+button.text, buttonWide, buttonHigh, button.imageUrl, button.imageCreated, button.name, button.detailedDescription, button.price, 0, false, pageColor );
		Drawable id2Pressed = program.getPressedStateMenuButtonImage( "HandHeld_MenuButton"+button.text+"PRESSED", id1, false );
		stateListDrawable.addState( new int [] {android.R.attr.state_pressed}, id2Pressed );
		stateListDrawable.addState( new int [] {android.R.attr.state_focused}, id1 );
		stateListDrawable.addState( new int [] {}, id1 );
		button.setBackgroundDrawable( stateListDrawable );
	}

	/**
	 * Only stores the host; initialize must be called before any view work.
	 */
	public HandheldMenusViewGP( AccuPOS program )
	{
		this.program = program;
	}


	/**
	 * Makes the frame visible without the tab activation and order checks done by show().
	 */
	public void bringToFront ()
	{
		main.setVisibility( View.VISIBLE );
	}

	public void hide ()
	{
		hide(false);
	}

	/**
	 * Hides the frame 200 ms later when AutoHide is set, the tables main screen is up, or hide is
	 * true; otherwise it does nothing.
	 */
	public void hide (boolean hide)
	{
		if (hideView || program.isTablesMainScreen() || hide)
		{
			main.postDelayed( new Runnable()
			{
				public void run()
				{
					main.setVisibility( View.INVISIBLE );
				}
			}, 200);
		}
	}

	/**
	 * Rebuilds the current page without calling show().
	 */
	public void refreshCurrentPage()
	{
		showPage(currentPage, currentKeyset, false);
	}

	/**
	 * Brings the frame forward and marks this module's tab active. If there is no current order
	 * but counts remain, they are cleared and the page rebuilt; that rebuild calls show() again,
	 * which stops there because the table is now empty.
	 */
	public void show ()
	{
		if (portrait) program.setPortrait();
		else program.setLandscape();

		Order tmpOreder = (Order)program.getCurrentOrder();
		if (tmpOreder == null)
		{
			if (itemQuantityTable != null)
			{
				if (itemQuantityTable.size() > 0)
				{
					clearItemQuantityTable();
					showPage( currentPage, currentKeyset );
				}
			}
		}
		
		program.setMenu( "MAIN" );
		main.setVisibility( View.VISIBLE );
		main.bringToFront();
		main.invalidate();

		program.setTabActive( this );
	}

	/**
	 * Called when any of the three button layouts gains focus.
	 */
	public void gotFocus()
	{
		program.setTabActive( this );
	}

	public void tabClicked ()
	{
	}

	/**
	 * On activation other views are closed and the counts reloaded; the buttons are not redrawn,
	 * so their images keep the counts of the last build.
	 */
	public void tabActivated (boolean active)
	{
		if (active)
		{
			program.closeViews();
			loadItemQuantityTable();
			show ();
		}
	}

	/**
	 * Reads position, size, keyset, orientation, auto-hide and tab settings, builds the persistent
	 * views and fonts, then derives every pixel size. Percent values go through Integer.parseInt,
	 * so a non-numeric one throws. With null settings the views and fonts are not created and
	 * every size stays 0.
	 */
	public void initialize (Hashtable settings)
	{
		String tabName = "";

		if (settings != null)
		{
			String top = (String)settings.get( "Top" );
			if (top != null)
				if (top.length() > 0)
					this.top = Integer.parseInt( top );

			String left = (String)settings.get( "Left" );
			if (left != null)
				if (left.length() > 0)
					this.left = Integer.parseInt( left );

			String width = (String)settings.get( "Width" );
			if (width != null)
				if (width.length() > 0)
					this.width = Integer.parseInt( width );

			String height = (String)settings.get( "Height" );
			if (height != null)
				if (height.length() > 0)
					this.height = Integer.parseInt( height );

			String hide = (String)settings.get( "AutoHide" );
			if (hide != null)
				if (!hide.isEmpty())
					this.hideView = Boolean.parseBoolean( hide );

			tabName = (String)settings.get( "TabName" );

			String keyset = (String)settings.get( "Keyset" );
			if (keyset == null) keyset = "";
			currentKeyset = keyset;
			// The program also receives the starting keyset.
			program.startingKeyset = keyset;

			main = new FrameLayout( program );
			main.setOnKeyListener( new View.OnKeyListener()
			{
				public boolean onKey(View v, int keyCode, KeyEvent event)
				{
					return false;
				}
			} );

			// A click listener makes the frame clickable, so taps on its empty parts stop there.
			main.setOnClickListener( new View.OnClickListener()
			{
				public void onClick(View v)
				{
				}
			} );

			pagesView = new RelativeLayout( program );
			pagesView.setFocusable( false );
			pagesView.setOnKeyListener( new View.OnKeyListener()
			{
				public boolean onKey(View v, int keyCode, KeyEvent event)
				{
					return false;
				}
			} );
			// Focus on this layout reports the module's tab as active.
			pagesView.setOnFocusChangeListener( new View.OnFocusChangeListener()
			{
				public void onFocusChange(View v, boolean hasFocus)
				{
					if (hasFocus)
						gotFocus();
				}
			} );
			pagesView.setOnClickListener( new View.OnClickListener()
			{
				public void onClick(View v)
				{
				}
			} );

			subPagesView = new RelativeLayout( program );
			subPagesView.setFocusable( false );
			subPagesView.setOnKeyListener( new View.OnKeyListener()
			{
				public boolean onKey(View v, int keyCode, KeyEvent event)
				{
					return false;
				}
			} );
			subPagesView.setOnFocusChangeListener( new View.OnFocusChangeListener()
			{
				public void onFocusChange(View v, boolean hasFocus)
				{
					if (hasFocus)
						gotFocus();
				}
			} );
			subPagesView.setOnClickListener( new View.OnClickListener()
			{
				public void onClick(View v)
				{
				}
			} );

			buttonsView = new RelativeLayout( program );
			buttonsView.setFocusable( false );
			buttonsView.setOnKeyListener( new View.OnKeyListener()
			{
				public boolean onKey(View v, int keyCode, KeyEvent event)
				{
					return false;
				}
			} );
			buttonsView.setOnFocusChangeListener( new View.OnFocusChangeListener()
			{
				public void onFocusChange(View v, boolean hasFocus)
				{
					if (hasFocus)
						gotFocus();
				}
			} );
			buttonsView.setOnClickListener( new View.OnClickListener()
			{
				public void onClick(View v)
				{
				}
			} );
			totalView = new LinearLayout( program );
			totalView.setOrientation( LinearLayout.HORIZONTAL );
			totalView.setBackgroundColor( background );

			// Any other non-empty value keeps portrait.
			String orientation = (String)settings.get( "Orientation" );
			if (orientation != null)
				if (!orientation.isEmpty())
					if (orientation.compareToIgnoreCase( "Landscape" ) == 0)
						this.portrait = false;
					else
						this.portrait = true;

			program.addContentView( main, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT ) );

			fontSmallSize = (int)program.getFont ("NORMAL", "HAND_HELD_ORDER_VIEW").size;
			Font font = null;
			font = program.getFont ("BOLD", "HAND_HELD_ORDER_VIEW");
			totalFontSize = (int)font.size;
			totalTypeface = font.typeface;
			totalTextColor = program.getTextColor( "HANDHELD_TOTAL_TEXT" );
			qtyTextColor = program.getTextColor( "HANDHELD_QTY_TEXT" );
		}

		// The screen size depends on orientation, so the Orientation setting must be read before
		// this.
		Point screenSize = program.getDeviceScreenSize( portrait, false );

		int ss = screenSize.x;
		int sh = screenSize.y;

		// Integer division drops fractions before Math.round sees them. Example: a 720 by 1200
		// screen with width and height 100 and top 5 gives viewWide 720, viewHigh 1200 and viewTop
		// 60.
		viewWide = Math.round ((width * ss)/100);
		viewHigh = Math.round ((height * sh)/100);
		viewTop = Math.round ((sh * top)/100);
		viewLeft = Math.round ((ss * left)/100);
		// With viewHigh 1200: totalHigh = 1191/12 = 99, cartHigh = 19*3 = 57, buttonWide = 711 and
		// buttonHigh = 1092/8 = 136.
		totalHigh = Math.round( (viewHigh-9)/12 );
		cartHigh = (totalHigh/5)*3;
		cartWide = cartHigh;
		buttonWide = Math.round( viewWide-9 );
		buttonHigh = Math.round( (viewHigh-totalHigh-9)/8 );
		shoppingCartDrawable = program.getGraphicImage ( "HANDHELD_ORDERVIEW_CART", cartWide, cartHigh, "" );

		// The positive and negative patterns both start with the currency literal and a space.
		formatString = String.format ("%s%s%s%s", program.getLiteral ("$") + " ", "####0.00;", program.getLiteral ("$") + " ", "-####0.00");
		decimal = new DecimalFormat ( formatString );
		// The module joins the tab bar only when TabName is non-empty.
		if (tabName != null)
			if (tabName.length() > 0)
				program.addToTabBar( this, tabName );

		pageColors = new Hashtable();
		// The button touch handlers call this detector, so it must exist before showPage runs.
		scrollDetector = new GestureDetector( program.getContext(), new ScrollConfirm() );
	}

	/**
	 * Decides for the button touch handlers whether a gesture is a scroll.
	 */
	private class ScrollConfirm extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
		{
			float distance = Math.abs(distanceY);
			// distanceY is the step since the previous scroll callback, so only a single step of
			// at least buttonHigh pixels (136 in the example above) counts as a scroll; smaller
			// steps let the touch continue toward a tap.
			if (e2.getAction() == MotionEvent.ACTION_MOVE && distance < buttonHigh)
			{
				return false;
			}
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			return false;
		}
	}

	/**
	 * Type name the host uses for this module.
	 */
	@Override
	public String getType() {
		return "Graphical_Menu";
	}

}
