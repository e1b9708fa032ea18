/*
 * Builds and drives a touch menu of graphical buttons for a point-of-sale screen. It has a
 * scrolling row of top page tabs, an optional row of sub-page tabs and a vertically scrolling grid
 * of item buttons, all inside one frame added to the program's content view. initialize must run
 * first: it reads placement, grid and flag settings, turns screen percentages into pixel sizes,
 * and creates the frame, the three RelativeLayouts and the gesture detector that later touch
 * handlers use. showPage then clears the previous buttons, takes the chosen keyset and page from
 * program.getKeysets(), gives each button pressed and normal images, orders the buttons by row and
 * column and lays them out. Touches go through keyClicked, which maps each button type to a
 * program call or back into showPage, so every page change rebuilds the whole view.
 */
package Mobile.Retail.Modules;

import Mobile.Android.AccuPOSModule;
import Mobile.Android.ButtonsView;
import Mobile.Android.TabBarEnabled;
import Mobile.Android.Utility;

import QuasaLix.Font;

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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import mobile.pos.AccuPOS;
import mobile.pos.MenuButton;

/**
 * Implements the module, tab-bar and buttons-view interfaces, so the program can initialize it,
 * place it in its tab bar, show or hide it, and refresh a button's price image through
 * updateButtonImage.
 */
public class GraphicalRetailButtonsViewGP  implements AccuPOSModule, TabBarEnabled, ButtonsView {
	
	AccuPOS program;
	/**
	 * Keyset used by showPage; set from the Keyset setting in initialize and replaced when a
	 * Keyset button is pressed.
	 */
	String currentKeyset   = "";
	/**
	 * Page last passed to showPage; a Keyset button redraws this page in the newly chosen keyset.
	 */
	String currentPage     = "";
	HorizontalScrollView pagesScroll         = null;
	HorizontalScrollView subPagesScroll      = null;
	ScrollView buttonsScroll 				 = null;
	RelativeLayout pagesView                 = null;
	RelativeLayout subPagesView              = null;
	RelativeLayout buttonsView               = null;
	LinearLayout mainPanel                   = null;
	FrameLayout main                         = null;
	/**
	 * Collects the text of Item and UpCharge buttons flagged partialText until a button without
	 * that flag completes the entry; both types share this one buffer.
	 */
	String partialText                       = "";
	/**
	 * Built in initialize from ScrollConfirm; every button touch handler asks it first whether the
	 * gesture is a scroll.
	 */
	GestureDetector scrollDetector           = null;
	
	/**
	 * At most one long-press task is pending at a time: ACTION_DOWN schedules one only while this
	 * is null, and cancelLongPressTimer sets it back to null.
	 */
	Timer longPressTimer = null;
	TimerTask longPressTimerTask = null;
	
	Vector<MenuButton> pagesList     = null;
	Vector<MenuButton> subPagesList  = null;
	Vector<MenuButton> buttonList    = null;
	MenuButton[][] matrix   = null;
	/**
	 * Placement settings as percentages of the screen, read in initialize; viewTop, viewLeft,
	 * viewWide and viewHigh hold the same values converted to pixels.
	 */
	int top      = 0;
	int left     = 0;
	int width    = 0;
	int height   = 0;
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop  = 0;
	int viewLeft = 0;
	boolean  portrait       = true;
	int fontSmallSize       = 8;
	int fontMediumSize      = 10;
	int fontLargeSize       = 14;
	Typeface typeface       = null;
	int background          = 0;
	
	/**
	 * Grid shape, used to size the cells and to wrap the grid layout after this many buttons per
	 * row.
	 */
	int rows			    = 5;
	int columns			    = 3;
	/**
	 * AutoHide setting; while false, hide() leaves the view visible unless the caller forces it.
	 */
	boolean hideView        = false;
	
	int buttonWide 			= 0;
	int buttonHigh			= 0;
	int pageButtonWide		= 0;
	int pageButtonHigh		= 0;
	
	/**
	 * Horizontal offset of the top tab row, saved when a Page button is pressed and restored by
	 * updatePagesScroll after the rebuild.
	 */
	int pagesScrollPosition    = 0;
	int subPagesScrollPosition = 0;
	/**
	 * Maps a tab's text to the lowercase prefix of its image name; showPage and updateButtonImage
	 * look up a page name here to choose the colour of grid buttons.
	 */
	Hashtable pageColors = null;
	/**
	 * HidePrice setting; it is the starting value of the show-price flag passed to the button
	 * image builder.
	 */
	boolean hidePrice = false;

	/*****************************************************************************************/
	/**
	 * <p>
	 *
	 * Constructor
	 * @param program

	/*****************************************************************************************/
	public GraphicalRetailButtonsViewGP (AccuPOS program) {
		// Only stores the program; no views exist until initialize runs.
		this.program = program;
	}

	/*************************************************************************************/
	/**
	 * <p>
	 * This method overrides AccuPOSModule.getType()
	 * @return String
	 *          - "Menu"
	 *
	 **************************************************************************************/
	public String getType() { return "Menu"; }


	/*************************************************************************************/
	/**
	 * <p>
	 * Called when a menu key is pressed
	 * @param view - click view
	 *
	 **************************************************************************************/
	public void keyClicked(View view) {
		// program.good() runs for every click, before the type check, so buttons with no type also
		// trigger it.
		program.good();
		// The view is cast directly, so only MenuButton views may be passed in; a button with a
		// null type does nothing further.
		MenuButton button = (MenuButton)view;
		if (button.type == null) { return; }

		String buttonType = button.type;

		// Each branch compares the whole type string, ignoring case, so at most one of them
		// matches a given button.
		if (buttonType.compareToIgnoreCase("Page") == 0) {
			// Offsets are saved before showPage removes and recreates the scroll views;
			// updatePagesScroll restores only the top row's offset afterwards.
			pagesScrollPosition 	= pagesScroll.getScrollX();
			if (subPagesScroll != null) {
				subPagesScrollPosition 	= subPagesScroll.getScrollX();
			}
			showPage(button.text, this.currentKeyset);
		}

		if (buttonType.compareToIgnoreCase("Keyset") == 0) {
			this.currentKeyset = button.text;
			// Redraws the page last shown, now looked up in the newly chosen keyset; if that
			// keyset lacks the page, showPage falls back to its first entry.
			showPage(this.currentPage, this.currentKeyset);
		}

		// Discount text is passed to the program without any parsing here.
		if (buttonType.compareToIgnoreCase("GeneralDiscount") == 0) {
			String discount = button.text;
			program.setDiscountItem(discount);
		}


		// Partial buttons build up one entry across presses: pressing a partial "12" and then a
		// complete "34" calls setItem("1234", "") and empties the buffer.
		if (buttonType.compareToIgnoreCase("Item") == 0) {
			if (button.partialText) {
				partialText = partialText + button.text;
			}
			else {
				partialText = partialText + button.text;
				program.setItem(partialText, "");
				// The buffer is emptied only after a complete button, so partial text stays
				// pending across page changes.
				partialText = "";
			}
		}

		//******************* Order Entry Buttons *********************************************
		if (buttonType.compareToIgnoreCase("Level") == 0) {
			// Text that does not parse leaves level at 0, and zero or negative values are ignored
			// as well; a button text of "3" sets price level 3.
			int level = 0;
			try { level = Integer.parseInt(button.text); } catch (Exception e) { }
			if (level > 0) {
				program.setOrderPriceLevel(level);
			}
		}

		if (buttonType.compareToIgnoreCase("Price") == 0) {
			// The manual price is applied only when program.hasAccess grants this permission
			// value; otherwise the press is ignored without a message.
			if (program.hasAccess(524288L)) {
				try
				{
					// A non-numeric text such as "abc" raises NumberFormatException and shows a
					// dialog built from the localized literals.
					double manualPrice = Double.valueOf(button.text).doubleValue();
					program.setManualPrice(manualPrice);
				}
				catch (NumberFormatException e)
				{
					String errorText = program.getLiteral("Item Price Error");
					String okText = program.getLiteral("Item Price button value is invalid");
					program.showMessageDialog(errorText, okText, program.getLiteral("OK"), fontSmallSize, 0);
				}
			}//End if has access
		}

		if (buttonType.compareToIgnoreCase("Quantity") == 0) {
			try
			{
				// Uses the same parse-and-dialog pattern as Price, but without any access check.
				double manualQuantity = Double.valueOf(button.text).doubleValue();
				program.setManualQuantity(manualQuantity);
			}
			catch (NumberFormatException e)
			{
				String errorText = program.getLiteral("Item Quantity Error");
				String okText = program.getLiteral("Item Quantity button value is invalid");
				program.showMessageDialog(errorText, okText, program.getLiteral("OK"), fontSmallSize, 0);
			}
		}

		if (buttonType.compareToIgnoreCase("ItemDiscount") == 0) {
			// Item and sale discount percentages are passed on as text, unparsed.
			program.setItemDiscountPercent(button.text);
		}

		if (buttonType.compareToIgnoreCase("SaleDiscount") == 0) {
			program.setSaleDiscountPercent(button.text);
		}

		// Unlike Price and Quantity, a non-numeric tare value is dropped without any message.
		if (buttonType.compareToIgnoreCase("Tare") == 0) {
			try {
				double tare = Double.valueOf(button.text);
				program.setTareValue(tare);
			} catch (NumberFormatException e) { }
		}

		// Shares the partialText buffer with Item buttons, so a partial Item followed by a
		// complete UpCharge sends the combined text to setUpChargeItem.
		if (buttonType.compareToIgnoreCase("UpCharge") == 0) {
			if (button.partialText) {
				partialText = partialText + button.text;
			}
			else {
				partialText = partialText + button.text;
				program.setUpChargeItem(partialText);

				partialText = "";
			}
		}
	}


	/*************************************************************************************/
	/**
	 * <p>
	 * Called to display a pageName
	 * @param page - name of the page to display
	 * @param keyset - name of the keyset containing the page
	 *
	 **************************************************************************************/
	public void showPage(String page, String keyset) {

		// Orientation is reapplied on every rebuild, using the value fixed in initialize.
		if (portrait) {
			program.setPortrait();
		}
		else {
			program.setLandscape();
		}

		Hashtable<String, Hashtable> keysets = null;
		keysets = program.getKeysets();

		//Clean up memory
		if (mainPanel!= null) { mainPanel.removeAllViews(); }
		// Old buttons lose their background drawables and their slots are nulled before the lists
		// are replaced, so these vectors no longer hold the previous page's images.
		if ((pagesList != null) && (pagesList.size() > 0)) {
			for (int x = 0; x < pagesList.size(); x++) {
				MenuButton page_button = pagesList.get(x);
				if (page_button != null) {
					page_button.getBackground();
					page_button.setBackground(null);
					pagesList.set(x, null);
				}
			}
		}

		//Clean up memory
		if ((subPagesList != null) && (subPagesList.size() > 0)) {
			for (int x = 0; x < subPagesList.size(); x++) {
				MenuButton page_button = subPagesList.get(x);
				if (page_button != null) {
					page_button.getBackground();
					page_button.setBackground(null);
					subPagesList.set(x, null);
				}
			}
		}

		// pagesView, subPagesView and buttonsView are reused, so they must be detached from the
		// old containers before being added to new scroll views further down; Android rejects
		// adding a view that still has a parent.
		if (pagesScroll != null) {
			pagesScroll.removeAllViews();
		}

		if (subPagesScroll != null) {
			subPagesScroll.removeAllViews();
		}

		if (pagesView != null) {
			pagesView.removeAllViews();
		}
		if (subPagesView != null) {
			subPagesView.removeAllViews();
		}


		//Clean up memory
		if ((buttonList != null) && (buttonList.size() > 0)) {
			for (int x = 0; x < buttonList.size(); x++) {
				MenuButton button = buttonList.get(x);
				if (button != null) {
					button.getBackground();
					button.setBackground(null);
					buttonList.set(x, null);
				}
			}
		}

		if (buttonsScroll != null) {
			buttonsScroll.removeAllViews();
		}

		if (buttonsView   != null) {
			buttonsView.removeAllViews();
		}

		// main must already exist here, which is why initialize has to run before the first
		// showPage.
		if (main.getChildCount() > 0) {
			main.removeAllViews();
		}

		main.setFocusable(false);

		// This colour comes from a different key than the one read in initialize and replaces it
		// for the panel built below.
		background = program.getBackgroundColor("FOOD_SERVICE_ORDER_VIEW");

		pagesList     = new Vector<MenuButton>();
		subPagesList  = new Vector<MenuButton>();
		buttonList    = new Vector<MenuButton>();

		// Places the whole panel at the pixel offset and size computed in initialize.
		FrameLayout.LayoutParams main_params = new FrameLayout.LayoutParams(
				viewWide, viewHigh);
		main_params.setMargins(viewLeft, viewTop, 0, 0);
		main_params.gravity = Gravity.TOP;

		mainPanel = new LinearLayout(program);

		mainPanel.setOrientation(LinearLayout.VERTICAL);
		mainPanel.setBackgroundColor(background);

		// Records whether the requested page is among the top-row buttons; this decides which tab
		// is highlighted at the end.
		boolean foundPage = false;

		if (keysets != null) {
			// Keysets are keyed in upper case, so the name is upper-cased first; an unknown name
			// falls back to the first value the Hashtable yields, and that order is not defined.
			Hashtable<String, Vector> initialSet = keysets.get(keyset.toUpperCase());
			if (initialSet == null) {
				//Get first keyset
				Vector<Hashtable> keys = new Vector<Hashtable>(keysets.values());
				initialSet = keys.get(0);
			}

			if (pageColors == null) 		   { pageColors = new Hashtable(); }			
			
			//Create Top Pages;
			if (initialSet != null) {
				// The TOP entry of a keyset holds the buttons of the top tab row; only its Page,
				// Keyset and Item buttons are shown.
				Vector<MenuButton> top = initialSet.get( "TOP");
				if (top != null) {
					int max = top.size();


					for (int x = 0; x < max; x++) {
						final MenuButton thisButton = top.get(x);
						
						// If this is a page, a keyset or an item
						if ((thisButton.type.equalsIgnoreCase("Page")) || (thisButton.type.equalsIgnoreCase("Keyset")) || (thisButton.type.equalsIgnoreCase("Item"))) {
						
							if ((page.compareToIgnoreCase(thisButton.text) == 0)) {
								foundPage = true;
							}
	
							// added is cleared so that the placement loop below lays this button
							// out again.
							thisButton.added = false;
							// Click and key listeners do nothing; actions come only from the touch
							// listener, which calls keyClicked on ACTION_UP unless the detector
							// reports a scroll.
							thisButton.setOnClickListener(new Button.OnClickListener()
							{
								public void onClick(View v)  { }
							});
	
							thisButton.setOnKeyListener(new View.OnKeyListener() {
								public boolean onKey(View v, int keyCode, KeyEvent event) { return true; }
							});
	
	
							thisButton.setOnTouchListener(new View.OnTouchListener() {
								@Override
								public boolean onTouch(View v, MotionEvent event) {
	
									// ScrollConfirm reports a vertical move of at least one cell
									// height as true; returning false then lets the scroll view
									// take the gesture.
									boolean isScrolling = scrollDetector.onTouchEvent(event);
			
									if (isScrolling) {
										return false;
									} else {
										if (event.getAction() == MotionEvent.ACTION_UP) {
											thisButton.setPressed(true);
											thisButton.performClick();
											keyClicked(v);
											return true;
										}
										return false;
									}
	
	
								}
							});
	
							thisButton.setFocusable(false);
	
							Drawable background             = null;
							Drawable buttonStateImage       = null;
							// The image name is lowercased and cut at its first underscore unless
							// that is the first character: "Blue_Tab" gives "blue", while "_x"
							// stays "_x".
							String 	 imageName              = thisButton.imageName.toLowerCase( );
							int page_index      = imageName.indexOf("_");
							if (page_index > 0) { imageName = imageName.substring(0, page_index); }
							StateListDrawable drawable      = new StateListDrawable();
	
							background             = program.getGraphicImage("GRAPHICAL_BUTTON_TOP_"+ imageName, pageButtonWide, pageButtonHigh, thisButton.name);
							buttonStateImage       = program.getPressedStateImage(imageName+ thisButton.name +"PRESSED", background, false);
	
							// Pressed and selected both use the pressed image, so the tab that
							// updatePagesScroll marks as selected stays highlighted.
							drawable.addState(new int[] {android.R.attr.state_pressed }  , buttonStateImage);
							drawable.addState(new int[] {android.R.attr.state_selected }  ,buttonStateImage);
							drawable.addState(new int[] {android.R.attr.state_focused }  ,background);
							drawable.addState(new int[] { }                              ,background);
	
							thisButton.setBackgroundDrawable(drawable);
							// Top-row ids start at 6000, so each later tab can be placed RIGHT_OF
							// the previous one by id.
							thisButton.setId((int)6000+x);
	
							try {
								pagesList.add(thisButton);
							}
							catch (Exception e) {
								System.out.println("row "+ thisButton.row +"  column "+  thisButton.column);
							}
							
							// Stores the colour prefix under the tab's text; the grid below looks
							// it up by page name.
							pageColors.put(thisButton.text, imageName);
						
						} //End if page, keyset or item
					}//End for
				}
			}

			if (initialSet != null) {
				//Get Page
				currentPage = page;
				// Pages inside a keyset are also keyed in upper case; an unknown page falls back
				// to the keyset's first value, which may be the TOP vector itself.
				Vector<MenuButton> curPage = initialSet.get(page.toUpperCase());
				if (curPage == null) {
					//Get first page
					Vector<Vector> pageList = new Vector<Vector>(initialSet.values());
					curPage = pageList.get(0);
				}

				if (curPage != null) {
					int max  = curPage.size();

					for (int x = 0; x < max; x++) {
						final MenuButton thisButton = curPage.get(x);

						// Only the Page buttons of the current page form the sub-page row; they
						// get the same touch handling as the top row.
						if (!thisButton.type.equalsIgnoreCase("Page")) {
							continue;
						}

						thisButton.added = false;
						thisButton.setOnClickListener(new Button.OnClickListener()
						{
							public void onClick(View v)  { }
						});

						thisButton.setOnKeyListener(new View.OnKeyListener() {
							public boolean onKey(View v, int keyCode, KeyEvent event) { return true; }
						});


						thisButton.setOnTouchListener(new View.OnTouchListener() {
							@Override
            				public boolean onTouch(View v, MotionEvent event) {
	
                
								boolean isScrolling = scrollDetector.onTouchEvent(event);
									
								if (isScrolling) {
									return false;
								} else {
									if (event.getAction() == MotionEvent.ACTION_UP) {
										thisButton.setPressed(true);
										thisButton.performClick();
										keyClicked(v);
										return true;
									}
									return false;
								}
							}
						});

						thisButton.setFocusable(false);

						Drawable background             = null;
						Drawable buttonStateImage       = null;
						String 	 imageName              = thisButton.imageName.toLowerCase( );
						int page_index      = imageName.indexOf("_");
						if (page_index > 0) { imageName = imageName.substring(0, page_index); }
						StateListDrawable drawable      = new StateListDrawable();

						background             = program.getGraphicImage("GRAPHICAL_BUTTON_TOP_"+ imageName, pageButtonWide, pageButtonHigh, thisButton.name);
						buttonStateImage       = program.getPressedStateImage(imageName+ thisButton.name +"PRESSED", background, false);

						// Unlike the top row, this drawable has no selected state, so a selected
						// sub-page tab shows its normal image.
						drawable.addState(new int[] {android.R.attr.state_pressed }  , buttonStateImage);
						drawable.addState(new int[] {android.R.attr.state_focused }  ,background);
						drawable.addState(new int[] { }                              ,background);

						thisButton.setBackgroundDrawable(drawable);
						// Sub-page ids start at 6200, and grid buttons reuse the same range; each
						// set sits in its own RelativeLayout, which resolves RIGHT_OF ids among
						// its own children.
						thisButton.setId((int)6200+x);

						try {
							subPagesList.add(thisButton);
						}
						catch (Exception e) {
							System.out.println("row "+ thisButton.row +"  column "+  thisButton.column);
						}
						
						pageColors.put(thisButton.text, imageName);
					}

					for (int x = 0; x < max; x++) {
						final MenuButton thisButton = curPage.get(x);

						// Any type containing an uppercase "P" is skipped, which keeps Page
						// buttons out of the grid; all other types get the grid listeners below.
						if (thisButton.type.contains("P")) {
							continue;
						}

						thisButton.added = false;
						thisButton.setOnClickListener(new Button.OnClickListener()
						{
							public void onClick(View v)  { }
						});

						// Key events with key code 66 are forwarded to program.onKeyDown;
						// returning false leaves every key event free for further handling.
						thisButton.setOnKeyListener(new View.OnKeyListener() {
							public boolean onKey(View v, int keyCode, KeyEvent event) { 
								if (event.getKeyCode() == 66) { 
									program.onKeyDown(keyCode, event);
								}
								return false;
							}
						});
						
						
						thisButton.setLongClickable(true);
						thisButton.setOnLongClickListener(new View.OnLongClickListener() {
				            @Override
				            public boolean onLongClick(View v) {
				            	// While the price/quantity screen is open, a long press is
				            	// consumed with no action; otherwise the button's text and id are
				            	// posted to the program's handler as message 106.
				            	if (program.priceQuantityScreenIsShowing()) {
				            		return true;
				            	}
				            	
				            	Vector args = new Vector();
				            	args.add(thisButton.text);
				            	args.add(thisButton.id);
								Handler mHandler = program.getMessageHandler();
								Message msg = mHandler.obtainMessage(106, args);
								program.getMessageHandler().sendMessage(msg);
								cancelLongPressTimer();
								
				            	return true;
				            }
				        });


						thisButton.setOnTouchListener(new View.OnTouchListener() {
							@Override
            				public boolean onTouch(View v, MotionEvent event) {
	
                
								// A scroll or a cancelled gesture cancels any pending long press
								// and passes the event on, so a drag does not send the long-press
								// message.
								boolean isScrolling = scrollDetector.onTouchEvent(event);
								
								if (isScrolling) {
									cancelLongPressTimer();
									return false;
								} else {
									if ((event.getAction() == MotionEvent.ACTION_CANCEL)) {
										cancelLongPressTimer();
										return false;
									}
								
									// The long-press timer is armed only when
									// program.allowItemPriceUpdates() is true: ACTION_DOWN
									// schedules performLongClick after 500 ms, and an ACTION_UP
									// before then cancels it.
									if (program.allowItemPriceUpdates()) {
		    							
		    							//If Item price/quantity screen is showing, then do nothing
		    							if (program.priceQuantityScreenIsShowing()) {
		    								return true;
		    							}
										
										//Item price settings can be changed
										if ((event.getAction() == MotionEvent.ACTION_UP)) {
											cancelLongPressTimer();
										}
										
										if ((event.getAction() == MotionEvent.ACTION_DOWN)) {
											if (longPressTimer == null) {
												longPressTimer = new Timer();
												longPressTimerTask = new TimerTask() { 
													public void run() {
														thisButton.performLongClick();
														this.cancel();
													}
												};
												longPressTimer.schedule(longPressTimerTask, 500L);
											}
										}
									}								
									
									if (event.getAction() == MotionEvent.ACTION_UP) {
										thisButton.setPressed(true);
	
										// The description zone is active only when
										// detailedDescription is non-empty.
										boolean isDescriptionTouched = false;								
										if (thisButton.detailedDescription != null && !thisButton.detailedDescription.isEmpty()) { isDescriptionTouched = true;}
										
										// click is the touch x inside the button plus the button's
										// x in its parent, so it shares coordinates with left and
										// right. Example: x 100, width 200, height 120 give target
										// 30 and a zone from 210 to 300; a touch at 150 gives
										// click 250, inside the zone, so the description dialog
										// opens instead of keyClicked.
										int divisor            = 4;
										int target             = thisButton.getHeight()/ divisor;
										int left               = (int)thisButton.getX();
										int right              = (int)thisButton.getX()+ thisButton.getWidth();
										int click              = (int)left+ (int)event.getX();
										
										// A tap near the right edge shows the detailed description
										if ((isDescriptionTouched) && (click > (right - (target*3))) && (click < right)) {
											thisButton.performClick();
			    							program.showMessageDialog(thisButton.name, thisButton.detailedDescription, program.getLiteral("OK"), 18, 0);	    							
										} else {
											thisButton.performClick();
											keyClicked(v);
										}
										// The pressed look set above is cleared 100 ms later, so a
										// tap briefly shows the pressed image.
										thisButton.postDelayed(new Runnable() {
											@Override
											public void run() {
												thisButton.setPressed(false);
											}
										}, 100);
										
									}
	
									// Returning true for every non-scroll event keeps the rest of
									// the gesture coming to this listener.
									return true;
								}
								
							}
						});

						thisButton.setFocusable(false);

						Drawable background             = null;
						Drawable buttonStateImage       = null;
						String 	 imageName              = thisButton.imageName.toLowerCase( );
						int page_index 					= imageName.indexOf("_");
						if (page_index > 0) { imageName = imageName.substring(0, page_index); }
						
						// The grid colour is the prefix stored for the requested page name; if no
						// tab text matched that name exactly, color is null.
						String color = "";
						if (pageColors != null) {
							color =  (String)pageColors.get(page);
						}
						
						StateListDrawable drawable      = new StateListDrawable();
						// The flag passed last to getMenuButtonImage starts from hidePrice and is
						// forced to true for Item buttons whose cr is set.
						boolean showPrice = hidePrice;
						if (thisButton.type.compareToIgnoreCase("Item") == 0) {
							if (thisButton.cr) { showPrice = true; }
						}

						System.out.println("Generating Images for Button: "+ thisButton.text +" "+ thisButton.name);
						program.log("Generating Images for Button: "+ thisButton.text +" "+ thisButton.name);
						
						// Grid images are sized to the cell size from initialize and carry the
						// picture, name, description, price, colour and grid shape.
						background             = program.getMenuButtonImage("HandHeld_MenuButton_"+ thisButton.type + thisButton.text, buttonWide, buttonHigh, thisButton.imageUrl, thisButton.imageCreated, thisButton.name, thisButton.detailedDescription, thisButton.price, 0.0d, false, color, rows, columns, showPrice);
						buttonStateImage       = program.getPressedStateMenuButtonImage("HandHeld_MenuButton"+ thisButton.text +"PRESSED", background, false);
						drawable.addState(new int[] {android.R.attr.state_pressed }  , buttonStateImage);
						drawable.addState(new int[] {android.R.attr.state_focused }  ,background);
						drawable.addState(new int[] { }                              ,background);

						thisButton.setBackgroundDrawable(drawable);						 
						thisButton.setId((int)6200+x);

						try {
							buttonList.add(thisButton);
						}
						catch (Exception e) {
							System.out.println("row "+ thisButton.row +"  column "+  thisButton.column);
						}
					}//End for



					int x = pagesList.size();
					//Sort labels;
					Collections.sort(pagesList, new MenuKeyRowSortOrder());
					int item = 0;
					Vector<MenuButton> ordered = new Vector<MenuButton>();
					Vector<MenuButton> group   = new Vector<MenuButton>();
					int current_row = 0;


					for (item = 0; item < x; item++) {
						MenuButton button = pagesList.get(item);

						// current_row 0 means no row seen yet; a change of row flushes the
						// collected run, sorted by column, into ordered.
						if (current_row == 0) {
							current_row = button.row;
						}
						else {
							if (current_row != button.row) {
								current_row = button.row;
								if (group.size() > 0) {
									Collections.sort(group, new MenuKeyColumnSortOrder());
									ordered.addAll(group);
									group = new Vector<MenuButton>();
								}
							}
						}

						group.add(button);
					}
					// The last run is flushed after the loop, since no change of row follows it.
					if (group.size() > 0) {
						Collections.sort(group, new MenuKeyColumnSortOrder());
						ordered.addAll(group);
						group = new Vector<MenuButton>();
					}


					pagesList = ordered;

					x = 0;
					if (subPagesList != null) { x = subPagesList.size(); }
					//Sort labels;
					if (x > 0) { Collections.sort(subPagesList, new MenuKeyRowSortOrder());	}
					item = 0;
					ordered = new Vector<MenuButton>();
					group   = new Vector<MenuButton>();
					current_row = 0;
					
					for (item = 0; item < x; item++) {
						MenuButton button = subPagesList.get(item);

						if (current_row == 0) {
							current_row = button.row;
						}
						else {
							if (current_row != button.row) {
								current_row = button.row;
								if (group.size() > 0) {
									Collections.sort(group, new MenuKeyColumnSortOrder());
									ordered.addAll(group);
									group = new Vector<MenuButton>();
								}
							}
						}

						group.add(button);
					}
					if (group.size() > 0) {
						Collections.sort(group, new MenuKeyColumnSortOrder());
						ordered.addAll(group);
						group = null;
					}


					subPagesList = ordered;

					
					x = 0;
					if (buttonList != null) { x = buttonList.size(); }
					//Sort labels;
					Collections.sort(buttonList, new MenuKeyRowSortOrder());
					item    = 0;
					ordered = new Vector<MenuButton>();
					group   = new Vector<MenuButton>();
					current_row = 0;

					for (item = 0; item < x; item++) {
						MenuButton button = buttonList.get(item);

						if (current_row == 0) {
							current_row = button.row;
						}
						else {
							if (current_row != button.row) {
								current_row = button.row;
								if (group.size() > 0) {
									Collections.sort(group, new MenuKeyColumnSortOrder());
									ordered.addAll(group);
									group = new Vector<MenuButton>();
								}
							}
						}

						group.add(button);
					}
					if (group.size() > 0) {
						Collections.sort(group, new MenuKeyColumnSortOrder());
						ordered.addAll(group);
						group = new Vector<MenuButton>();
					}


					buttonList = ordered;

					MenuButton previous = null;

					int row     = 0;
					int column  = 0;
					MenuButton rowStart = null;
					
					// Tabs are chained left to right: the first gets ALIGN_LEFT and each later one
					// RIGHT_OF the id of the tab before it.
					try {
					 	int size = pagesList.size();
						for (x = 0; x < size; x++) {
							MenuButton thisButton = pagesList.get(x);
							// A button already added keeps its old placement but still becomes the
							// anchor for the next one.
							if (thisButton.added) { previous = thisButton; continue; }

							android.widget.RelativeLayout.LayoutParams layout = new android.widget.RelativeLayout.LayoutParams(
									pageButtonWide, pageButtonHigh);
							layout.setMargins(0, 2, 0, 0);

							if (x == 0) {
								layout.addRule(RelativeLayout.ALIGN_LEFT);
							} else {
								layout.addRule(RelativeLayout.RIGHT_OF, previous.getId());
							}

							thisButton.setLayoutParams(layout);
							thisButton.setPadding(5, 2, 5, 2);
							thisButton.setSingleLine(false);
							thisButton.added = true;

							// Ids assigned above are 6000 or more, so this hides only a button
							// whose id lies below that range.
							if (thisButton.getId() < 6000) {
								thisButton.setVisibility(View.INVISIBLE);
							}
							
							pagesView.addView(thisButton, layout);

							previous = thisButton;
						}
					}
					catch (Exception e) {
						// Any exception ends this row's loop; the buttons placed so far stay in
						// the view and the message is discarded.
						e.getMessage();
					}

					previous = null;
					
					try {
					 	int size = subPagesList.size();
						for (x = 0; x < size; x++) {
							MenuButton thisButton = subPagesList.get(x);
							if (thisButton.added) { previous = thisButton; continue; }

							android.widget.RelativeLayout.LayoutParams layout = new android.widget.RelativeLayout.LayoutParams(
									pageButtonWide, pageButtonHigh);
							layout.setMargins(0, 2, 0, 0);

							if (x == 0) {
								layout.addRule(RelativeLayout.ALIGN_LEFT);
							} else {
								layout.addRule(RelativeLayout.RIGHT_OF, previous.getId());
							}

							thisButton.setLayoutParams(layout);
							thisButton.setPadding(5, 2, 5, 2);
							thisButton.setSingleLine(false);
							thisButton.added = true;

							if (thisButton.getId() < 6000) {
								thisButton.setVisibility(View.INVISIBLE);
							}
							
							subPagesView.addView(thisButton, layout);

							previous = thisButton;
						}
					}
					catch (Exception e) {
						e.getMessage();
					}
					
					previous = null;

					row     = 0;
					column  = 0;
					
					// Grid cells fill row by row: column counts up to columns and then wraps to 0,
					// row increases and rowStart becomes the last button of the finished row,
					// which later rows anchor BELOW. With 3 columns, the fourth button goes below
					// the third and gets ALIGN_LEFT.
					try {
					 	int size = buttonList.size();
						for (x = 0; x < size; x++) {
							MenuButton thisButton = buttonList.get(x);
							if (thisButton.added) { previous = thisButton; continue; }

							android.widget.RelativeLayout.LayoutParams layout = new android.widget.RelativeLayout.LayoutParams(
									buttonWide, buttonHigh);
							layout.setMargins(2, 2, 0, 0);

							if (row == 0) {
								layout.addRule(RelativeLayout.ALIGN_TOP);
							} else {
								layout.addRule(RelativeLayout.BELOW, rowStart.getId());
							}

							if (column == 0) {
								layout.addRule(RelativeLayout.ALIGN_LEFT);
							} else {
								layout.addRule(RelativeLayout.RIGHT_OF, previous.getId());
							}

							thisButton.setLayoutParams(layout);
							thisButton.setPadding(2, 2, 2, 2);
							thisButton.added = true;

							if (thisButton.getId() < 6000) {
								thisButton.setVisibility(View.INVISIBLE);
							}
							
							buttonsView.addView(thisButton, layout);

							column++;
							if (column == columns) {
								row++;
								rowStart = thisButton;
								column = 0;
							}

							previous = thisButton;
						}
					}
					catch (Exception e) {
						e.getMessage();
					}

				  }
				}

			//Add views
			LinearLayout.LayoutParams pages_row_wrap = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			pages_row_wrap.setMargins(0, 0, 0, 0);

			// pageTop totals the height used by tab rows: one row always, two when sub-pages
			// exist.
			int pageTop = pageButtonHigh;
			
			LinearLayout.LayoutParams pages_row_params = new LinearLayout.LayoutParams(
					viewWide, pageButtonHigh);
			pages_row_params.setMargins(0, 0, 0, 0);
			
			// New scroll views are created on every rebuild, and the reused RelativeLayouts are
			// wrapped in them.
			pagesScroll = new HorizontalScrollView(program.getContext());
			pagesScroll.setVerticalScrollBarEnabled(false);			
			pagesScroll.addView(pagesView, pages_row_wrap);
			mainPanel.addView(pagesScroll, pages_row_params);
			
			// The sub-page row is added only when the current page has Page buttons; otherwise the
			// panel holds just the top row and the grid.
			if ((subPagesList != null) && (subPagesList.size() > 0) ) {

				pages_row_params = new LinearLayout.LayoutParams(
						viewWide, pageButtonHigh);
				pages_row_params.setMargins(0, 0, 0, 0);
				
				subPagesScroll = new HorizontalScrollView(program.getContext());
				subPagesScroll.setVerticalScrollBarEnabled(false);			
				subPagesScroll.addView(subPagesView, pages_row_wrap);
				mainPanel.addView(subPagesScroll, pages_row_params);
				pageTop = pageTop + pageButtonHigh; 
				
			}
			
			LinearLayout.LayoutParams scroll_wrap = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			scroll_wrap.setMargins(0, 0, 0, 0);
			// The grid scroll view gets the remaining height: with viewHigh 960 and pageButtonHigh
			// 160, a sub-page row leaves 960 - 320 = 640 pixels.
			LinearLayout.LayoutParams scroll_params = new LinearLayout.LayoutParams(
					viewWide-2, viewHigh - pageTop);
			scroll_params.setMargins(0, 0, 0, 0);
			
			buttonsScroll = new ScrollView(program.getContext());
			buttonsScroll.setHorizontalScrollBarEnabled(false);
			
			buttonsScroll.addView(buttonsView, scroll_wrap);
			mainPanel.addView(buttonsScroll, scroll_params);

			main.addView(mainPanel, main_params);
		}//End if

		// Exceptions from show() go to Utility.getExceptionText, whose result is not used, so the
		// highlighting below still runs.
		try { 
			this.show();
		}
		catch (Exception e) {
			Utility.getExceptionText(e);
		}
		
		// A requested page found among the top tabs is highlighted; otherwise the tab still marked
		// selected, if any, keeps the highlight.
		if (foundPage) {
			updatePagesScroll(page);
		} else {
			updatePagesScroll(getCurrentPage());
		}
	} //End method


	//***************************************************************************
	/**
	 *Show the main panel
	 *
	 *
	 **/
	//***************************************************************************
	public void show() {

		// Sets orientation and switches the program menu to MAIN before making the frame visible
		// and raising it above sibling views.
		if (portrait) {
			program.setPortrait();
		}
		else {
			program.setLandscape();
		}

		program.setMenu("MAIN");
		main.setVisibility(View.VISIBLE);
		main.bringToFront();
		main.invalidate();
	} //End method



	/*************************************************************************************/
	/**
	 * <p>
	 * This method takes an int as an argument and searches the buttons list which is a Vector
	 *
	 *
	 * @returns MenuButton, or null when no button has that id
	 *
	 **************************************************************************************/
	private MenuButton getMenuButton(int id) {

		// Searches only the grid buttons, comparing each button's id field; returns null before
		// the first showPage or when nothing matches.
		if (this.buttonList == null) { return null; }

		MenuButton button = null;
		int x = 0;
		int max = this.buttonList.size();
		while (x < max) {
			button = (MenuButton)this.buttonList.get(x);
			if (button.id == id) { return button; }
			x++;
		}

		return null;
	}



	/*************************************************************************************/
	/**
	 * <p>
	 * This method takes an int and a double as arguments, sets the double as the price of the matching Button object
	 * and rebuilds its image
	 *
	 **************************************************************************************/
	public void updateButtonImage(int id, double price) {

		// Unknown ids are ignored. The colour is looked up by the button's own page field, and the
		// image is rebuilt with the same arguments showPage uses, so only the price differs.
		MenuButton thisButton = getMenuButton(id);

		if (thisButton == null) { return; }
	
		String color = "";
		if (pageColors != null) {
			color =  (String)pageColors.get(thisButton.page);
		}
		
		thisButton.price = price;
		
		boolean showPrice = hidePrice;
		if (thisButton.type.compareToIgnoreCase("Item") == 0) {
			if (thisButton.cr) { showPrice = true; }
		}
		
		StateListDrawable drawable      = new StateListDrawable();
		Drawable background             = program.getMenuButtonImage("HandHeld_MenuButton_"+ thisButton.type + thisButton.text, buttonWide, buttonHigh, thisButton.imageUrl, thisButton.imageCreated, thisButton.name, thisButton.detailedDescription, thisButton.price, 0.0d, false, color, rows, columns, showPrice);
		Drawable buttonStateImage       = program.getPressedStateMenuButtonImage("HandHeld_MenuButton"+ thisButton.text +"PRESSED", background, false);
		drawable.addState(new int[] {android.R.attr.state_pressed }  , buttonStateImage);
		drawable.addState(new int[] {android.R.attr.state_focused }  ,background);
		drawable.addState(new int[] { }                              ,background);

		thisButton.setBackgroundDrawable(drawable);						 
	}
	

	//***************************************************************************
	/**
	 *Bring the main panel to front
	 *
	 *
	 **/
	//***************************************************************************
	public void bringToFront() {
		// Only makes the frame visible; unlike show, it neither raises the frame nor changes
		// orientation or menu.
		main.setVisibility(View.VISIBLE);
	} //End method

	public void hide() {
		this.hide(false);
	}

	/**
	 * Hides only when AutoHide was set or the caller forces it; the frame stays in the layout as
	 * INVISIBLE.
	 */
	public void hide(boolean forceHide) {
		if ((this.hideView) || forceHide) {
			main.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Restores the saved offset of the top row and selects every tab whose text equals page,
	 * ignoring case; a page that matches no tab clears all selections.
	 */
	private void updatePagesScroll(String page) {

		pagesScroll.setScrollX(pagesScrollPosition);
		for (int x = 0; x < pagesList.size(); x++) {
			MenuButton button = pagesList.get(x);
			if (button.text.compareToIgnoreCase(page) == 0) {
				button.setSelected(true);
			} else {
				button.setSelected(false);
			}
		}//End for
	}//End method

	/**
	 * Returns the text of the first selected top tab, or an empty string when none is selected.
	 */
	private String getCurrentPage() {

		for (int x = 0; x < pagesList.size(); x++) {
			MenuButton button = pagesList.get(x);
			if (button.isSelected()) {
				return button.text;
			}
		}//End for

		return "";
	}//End method

	/**
	 * Acts only when both timer and task exist; cancelling both and clearing the fields lets the
	 * next ACTION_DOWN schedule a fresh timer.
	 */
	private void cancelLongPressTimer() {
		if (longPressTimer != null) {
			if (longPressTimerTask != null) {
				longPressTimerTask.cancel();
				longPressTimer.cancel();
				longPressTimer.purge();
				longPressTimer = null;
				longPressTimerTask = null;
			}
		}
	}
	
	/*************************************************************************************/
	/**
	 * <p>
	 * Initialization method called by the program
	 * @param hashtable - initialization parameters
	 *
	 **************************************************************************************/
	public void initialize(Hashtable hashtable) {

		// A null table returns before any view is created.
		if (hashtable == null) { return; }

		// Numeric settings are parsed as plain integers: a non-numeric value throws
		// NumberFormatException out of this method, and absent or empty values keep the defaults.
		String value = (String)hashtable.get("Top");
		if((value != null && value.length() > 0)) {
			this.top = Integer.parseInt(value);
		}
		value = (String)hashtable.get("Left");
		if((value != null && value.length() > 0)) {
			this.left = Integer.parseInt(value);
		}
		value = (String)hashtable.get("Width");
		if((value != null && value.length() > 0)) {
			this.width = Integer.parseInt(value);
		}
		value = (String)hashtable.get("Height");
		if((value != null && value.length() > 0)) {
			this.height = Integer.parseInt(value);
		}
		value = (String)hashtable.get("Columns");
		if((value != null && value.length() > 0)) {
			columns = Integer.parseInt(value);
		}

		value = (String)hashtable.get("Rows");
		if((value != null && value.length() > 0)) {
			rows = Integer.parseInt(value);
		}

		value = (String) hashtable.get("AutoHide");
		if ((value != null) && (!value.isEmpty())) {
			this.hideView = Boolean.parseBoolean(value);
		}
		
		value = (String) hashtable.get("HidePrice");
		if ((value != null) && (!value.isEmpty())) {
			this.hidePrice = Boolean.parseBoolean(value);
		}
		
		// A non-empty TabName registers this module in the tab bar under that name at the end.
		String page = (String) hashtable.get("TabName");

		String keyset = (String) hashtable.get("Keyset");
		if (keyset == null) { keyset = ""; }
		this.currentKeyset = keyset;
		// The starting keyset is also handed to the program.
		program.startingKeyset = keyset;

		value = (String)hashtable.get("Orientation");
		if(value != null && value.compareToIgnoreCase("Landscape") == 0) {
			this.portrait = false;
		}

		if (portrait) {
			program.setPortrait();
		}
		else {
			program.setLandscape();
		}

		//Create the main view
		main = new FrameLayout(program);
		// Container key listeners return false, so no key event is consumed at this level; focus
		// changes go to gotFocus, which does nothing.
		main.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) { return false; }
		});

		pagesView = new RelativeLayout(program);
		pagesView.setFocusable(false);
		pagesView.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) { return false; }
		});

		pagesView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) { gotFocus(); }
			}
		});

		pagesView.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)  { }
		});

		subPagesView = new RelativeLayout(program);
		subPagesView.setFocusable(false);
		subPagesView.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) { return false; }
		});

		subPagesView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) { gotFocus(); }
			}
		});

		subPagesView.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)  { }
		});
		
		
		buttonsView = new RelativeLayout(program);
		buttonsView.setFocusable(false);
		buttonsView.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) { return false; }
		});

		buttonsView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) { gotFocus(); }
			}
		});

		buttonsView.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)  { }
		});

		// Orientation is read again; an explicit value other than Landscape sets portrait back to
		// true before the screen size is taken.
		value = (String) hashtable.get("Orientation");
		if ((value != null) && (!value.isEmpty())) {
			if (value.compareToIgnoreCase("Landscape") == 0) {
				portrait = false;
			}
			else {
				portrait = true;
			}
		}

		// Percentages become pixels with integer arithmetic, so Math.round receives an already
		// truncated value. Example: a 1080x1920 screen with Width 100 and Height 50 gives viewWide
		// 1080 and viewHigh 960.
		Point size = program.getDeviceScreenSize(portrait, false);
		int wide = size.x;
		int high = size.y;

		viewWide = Math.round((wide*this.width)/100);
		viewHigh = Math.round((high*this.height)/100);
		viewTop  = Math.round((high*this.top)/100);
		viewLeft = Math.round((wide*this.left)/100);

		// Tabs take a seventh of the width and a sixth of the height; grid cells share the width
		// minus 2 and the height left after one tab row. With that example, 3 columns and 5 rows,
		// tabs are 154x160 and cells 359x160.
		pageButtonWide		= Math.round(viewWide/ 7);
		pageButtonHigh		= Math.round(viewHigh/ 6);

		buttonWide			= Math.round((viewWide - 2)/ columns);
		buttonHigh			= Math.round((viewHigh - pageButtonHigh)/ rows);

		// One NORMAL font size fills all three size fields.
		background = program.getBackgroundColor("RETAIL_BUTTONS_VIEW");
		Font font = program.getFont("NORMAL", "RETAIL_BUTTONS_VIEW");
		this.fontSmallSize = (int)font.size;
		this.fontMediumSize = (int)font.size;
		this.fontLargeSize = (int)font.size;
		this.typeface = font.typeface;

		//Add main view to content view
		program.addContentView(main, new RelativeLayout.LayoutParams(
		ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		
		// The gesture detector must exist before showPage attaches the touch listeners that call
		// it.
		scrollDetector = new GestureDetector(program.getContext(), new ScrollConfirm());

		if (page != null && page.length() > 0) {
			program.addToTabBar(this, page);
		}
	}



	/*************************************************************************************/
	/**
	 * <p>
	 * This method will be invoked when this View receives focus.  It is called from a callback to onFocusChange.
	 *
	 **************************************************************************************/
	public void gotFocus() {
	}

	/*
	 * Shows the current menu page when the tab is activated
	 **/
	public void tabActivated(boolean isActive) {
		// Ignores isActive and always asks the program to show its current menu page.
		program.showCurrentMenuPage();
	}

	public void tabClicked() {
	}
	
	public void refreshCurrentPage() {		
	}
	
	public void setTabBackground() {
	}

	public void showCurrentOrderTotal() {
	}
	
	/*************************************************************************************
	 * Orders menu buttons by row
	 ************************************************************************************/
	class MenuKeyRowSortOrder implements Comparator {

		/**
		 * Returns 0 when either object is not exactly of class MenuButton; otherwise -1, 0 or 1 by
		 * row, with the last assignment turning equal rows into 0.
		 */
		public int compare (Object object1, Object object2)
		{
			int value = 0;

			if (object1.getClass() != MenuButton.class) {
				return 0;
			}

			if (object2.getClass() != MenuButton.class) {
				return 0;
			}

			MenuButton item1 = (MenuButton)object1;
			MenuButton item2 = (MenuButton)object2;

			value = item1.row > item2.row ? 1 : 0;
			value = item1.row < item2.row ? -1 : value;
			value = item1.row == item2.row ? 0 : value;

			return value;
		}


	}

	/*************************************************************************************
	 * Orders menu buttons by column
	 ************************************************************************************/
	class MenuKeyColumnSortOrder implements Comparator {

		/**
		 * Same pattern as the row order, applied to column, and used to sort each run of equal
		 * rows.
		 */
		public int compare (Object object1, Object object2)
		{
			int value = 0;

			if (object1.getClass() != MenuButton.class) {
				return 0;
			}

			if (object2.getClass() != MenuButton.class) {
				return 0;
			}

			MenuButton item1 = (MenuButton)object1;
			MenuButton item2 = (MenuButton)object2;

			value = item1.column > item2.column ? 1 : 0;
			value = item1.column < item2.column ? -1 : value;
			value = item1.column == item2.column ? 0 : value;

			return value;
		}


	}
	
	/**
	 * The detector's onTouchEvent returns what these callbacks return, and that result is the
	 * scroll test used by every button touch listener.
	 */
	private class ScrollConfirm extends GestureDetector.SimpleOnGestureListener {
	    
       	@Override
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	        // Flings are never reported as scrolls.
	        return false;
	    }
       	
       	@Override
       	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			
       		// A move smaller than one cell height between scroll callbacks counts as a tap, so the
       		// button handles it; larger moves or any other action count as scrolling. With
       		// buttonHigh 160, a 40-pixel step returns false.
       		float y = Math.abs(distanceY);
       		if ((e2.getAction() == MotionEvent.ACTION_MOVE) && (y < buttonHigh)) {
       			return false;
       		} else {
       			return true;
       		}
       	}       
	}

}
