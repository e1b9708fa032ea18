/*
 * Builds and drives a handheld menu screen: a horizontal strip of top page buttons, an optional
 * strip of sub-page buttons, a vertically scrolling column of item buttons, and a bar showing the
 * order total, a cart image and an item count. initialize reads layout percentages from a
 * definition table, creates the reusable containers and attaches main to the activity, so it must
 * run before showPage, show or hide. showPage tears down the previous render and rebuilds every
 * list, listener, layout and image from program.getKeysets(), then selects the current page button
 * and refreshes the total. Touches on buttons reach keyClicked, which passes each button's text to
 * program according to its type. itemQuantityTable (item id to quantity in the current order) and
 * pageColors (page text to image type) are shared state that feeds the quantity and colour drawn
 * on each item button.
 */
package Mobile.Foodservice.Modules;

import Mobile.Android.AccuPOSModule;
import Mobile.Android.ButtonsView;
import Mobile.Android.TabBarEnabled;
import Mobile.Android.Utility;

import QuasaLix.Font;
import QuasaLix.LineItem;
import QuasaLix.Order;

import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class HandheldMenusViewILGP implements AccuPOSModule, TabBarEnabled, ButtonsView {

	AccuPOS program;  // reference to main program
	/**
	 * Keyset name, looked up uppercased in program.getKeysets(); set from the definition's Keyset
	 * entry and replaced by Keyset buttons.
	 */
	String currentKeyset = "";
	/**
	 * Set by showPage to the requested name even when that page is missing and the first page of
	 * the keyset is drawn instead.
	 */
	String currentPage = "";
	/**
	 * Both scroll views are recreated on every showPage; the old ones are only emptied so that the
	 * reused pagesView and subPagesView can be added to the new ones.
	 */
	HorizontalScrollView pagesScroll = null;
	HorizontalScrollView subPagesScroll = null;
	ScrollView buttonsScroll = null;
	/**
	 * Created once in initialize and reused; showPage removes their children and adds the new
	 * buttons.
	 */
	RelativeLayout pagesView = null;
	RelativeLayout subPagesView = null;
	RelativeLayout buttonsView = null;
	LinearLayout mainPanel = null;
	/**
	 * Created once in initialize; showPage empties it and refills it with the total text, cart
	 * image and count text.
	 */
	LinearLayout totalView = null;
	FrameLayout main = null;
	TextView totalTextView = null;
	TextView qtyTextView = null;
	ImageView cartView = null;
	/**
	 * Collects the text of buttons flagged partialText until a non-partial Item or UpCharge button
	 * completes it and sends the joined text; both button types share this one buffer.
	 */
	String partialText = "";
	/**
	 * Maps an item id (matched against button text) to its total quantity in the current order, as
	 * Double; read when drawing the quantity on item buttons.
	 */
	Hashtable itemQuantityTable = null;
	/**
	 * Maps a top page button's text to its image type, the lowercase imageName cut at the first
	 * underscore; item buttons on that page are drawn with this value as their colour.
	 */
	Hashtable pageColors = null;
	Drawable shoppingCartDrawable = null;
	/**
	 * The three lists hold the MenuButtons of the current render, re-sorted by row and then column
	 * before they are laid out.
	 */
	Vector pagesList = null;
	Vector subPagesList = null;
	Vector buttonList = null;
	/**
	 * Position and size of the view, read from the definition as percentages of the screen, not
	 * pixels.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	/**
	 * Pixel values derived from the percentages in initialize.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	int cartHigh = 0;
	int cartWide = 0;
	boolean portrait = true;
	/**
	 * Font size for the error dialogs raised by Price and Quantity buttons.
	 */
	int fontSmallSize = 8;
	/**
	 * Item button size in pixels; page and sub-page buttons use a third of this width and three
	 * quarters of this height.
	 */
	int buttonWide = 0;
	int buttonHigh = 0;
	int background = 0;
	int totalHigh = 0;
	int totalTextColor = 0;
	int qtyTextColor = 0;
	int totalFontSize = 0;
	Typeface totalTypeface = null;
	/**
	 * Horizontal offset of the page strip saved before a page switch and restored by
	 * updatePagesScroll on the new scroll view.
	 */
	int pagesScrollPosition = 0;
	int subPagesScrollPosition = 0;
	String formatString = "";
	/**
	 * Built from formatString in initialize; showCurrentOrderTotal needs it to be non-null.
	 */
	DecimalFormat decimal = null;
	/**
	 * AutoHide setting; when true, hide() hides the view without being forced.
	 */
	boolean hideView = false;
	/**
	 * Decides in every button touch listener whether the touch is a scroll and should be left to
	 * the scroll views.
	 */
	GestureDetector scrollDetector = null;
	/**
	 * Started on ACTION_DOWN over an item button when item price updates are allowed; the task
	 * calls performLongClick after 500 ms unless cancelLongPressTimer runs first.
	 */
	Timer longPressTimer = null;
	TimerTask longPressTimerTask = null;
	
	// Constructor
	public HandheldMenusViewILGP(AccuPOS program) {	
		// Only stores the program; views, sizes and formats stay unset until initialize runs.
		this.program = program;

	}

	public String getType() {
		// Module type string reported to program.
		return "Graphical_Menu";
	}
		
	/**
	 * Called by the touch listeners with the MenuButton that was released; it beeps even for a
	 * button with no type, then passes the button's text to program according to its type,
	 * compared ignoring case. Each type matches at most one of the checks below, so only one
	 * action runs per click.
	 */
	public void keyClicked(View view) {
		
		program.good();  // good beep
		MenuButton keyTemp = (MenuButton)view;		
		if (keyTemp.type == null) {
			return;
		}
			
		String keyType = keyTemp.type;
			
		// page
		if (keyType.compareToIgnoreCase("Page") == 0) {	
			// The page strip is rebuilt in a new scroll view, so its offset is saved here for
			// updatePagesScroll to restore.
			pagesScrollPosition = pagesScroll.getScrollX();
			if (subPagesScroll != null) {
				subPagesScrollPosition = subPagesScroll.getScrollX();
			}
			// Switching page keeps the current keyset.
			showPage(keyTemp.text, currentKeyset);
		}
			
		// keyset
		if (keyType.compareToIgnoreCase("Keyset") == 0) {
			// Switching keyset keeps the page name; if that page does not exist in the new keyset,
			// showPage falls back to the keyset's first page entry.
			currentKeyset = keyTemp.text;
			showPage(currentPage, currentKeyset);
		}
			
		// generalDiscount
		if (keyType.compareToIgnoreCase("GeneralDiscount") == 0) {
			String temp = keyTemp.text;
			program.setDiscountItem(temp);
		}

		// item
		if (keyType.compareToIgnoreCase("Item") == 0) {
			// A partial button only appends its text; for example a partial button "12" then an
			// item button "34" sends "1234" to setItem, while the quantity table is credited under
			// "34", the final button's text.
			if (keyTemp.partialText) {
				partialText += keyTemp.text;
			}
			else {
				partialText += keyTemp.text;
				updateItemQuantityTable(keyTemp, keyTemp.text, 1.0);
				program.setItem(partialText, "");
				partialText = "";
			}
		}
			
		// Price Level
		if (keyType.compareToIgnoreCase("Level") == 0) {
			// levelTemp stays 0 when the text is not a number, so invalid, zero and negative
			// levels are all ignored.
			int levelTemp = 0;
			try {
				levelTemp = Integer.parseInt(keyTemp.text);
			}
			catch (Exception e) { }
			if (levelTemp > 0) {
				program.setOrderPriceLevel(levelTemp);
			}
		}						

		// price
		if (keyType.compareToIgnoreCase("Price") == 0) {
			// Price buttons act only when the operator passes the hasAccess check with this
			// permission flag; otherwise the tap does nothing beyond the beep.
			if (program.hasAccess(524288L)) {
				try {
					// A non-numeric button text lands in the catch block and shows an error dialog
					// instead of changing the price.
					double price = Double.valueOf(keyTemp.text);
					program.setManualPrice(price);
				}
				catch (NumberFormatException e) {
					String errTitle = program.getLiteral("Item Price Error");
					String errText = program.getLiteral("Item Price button value is invalid");
					program.showMessageDialog(errTitle, errText, program.getLiteral("OK"), fontSmallSize, 0); 
				}
			}
		}

		// quantity
		if (keyType.compareToIgnoreCase("Quantity") == 0) {
			try {
				double quantity = Double.valueOf(keyTemp.text);
				program.setManualQuantity(quantity);
			}
			catch (NumberFormatException e) {
				String errTitle = program.getLiteral("Item Quantity Error");
				String errText = program.getLiteral("Item Quantity button value is invalid");
				program.showMessageDialog(errTitle, errText, program.getLiteral("OK"), fontSmallSize, 0); 
			}	
		}

		//itemDiscount
		if (keyType.compareToIgnoreCase("ItemDiscount") == 0) {

			// The discount text is passed on unparsed; any validation is left to program.
			program.setItemDiscountPercent(keyTemp.text);

		}

		//saleDiscount
		if (keyType.compareToIgnoreCase("SaleDiscount") == 0) {

			program.setSaleDiscountPercent(keyTemp.text);

		}
		
		//tare
		if (keyType.compareToIgnoreCase("Tare") == 0) {

			try {
				// A non-numeric tare value is ignored without any message.
				double tareValue = Double.valueOf(keyTemp.text);
				program.setTareValue(tareValue);
			}
			catch (NumberFormatException e) { }
			
		}

		// up charge
		if (keyType.compareToIgnoreCase("UpCharge") == 0) {
			// Works like Item but sends the joined text through setUpChargeItem and does not touch
			// the quantity table.
			if (keyTemp.partialText) {
				partialText += keyTemp.text;
			}
			else {
				partialText += keyTemp.text;
				program.setUpChargeItem(partialText);
				partialText = "";
			}
		}

	}
	
	/**
	 * Rebuilds the page and shows the view afterwards.
	 */
	public void showPage(String pageName, String keysetName) {
		showPage(pageName, keysetName, true);
	}
	
	/**
	 * Full rebuild: clears the old views and backgrounds, reloads quantities, collects the top,
	 * sub-page and item buttons for the page, attaches listeners and images, sorts each list by
	 * row then column, lays the buttons out, and builds the scroll strips and total bar inside a
	 * new mainPanel. With show false the view is rebuilt without calling show(). main must already
	 * exist, so initialize must have run with a definition.
	 */
	public void showPage(String pageName, String keysetName, boolean show) {
		
		if (portrait) {
			program.setPortrait();
		}
		else {
			program.setLandscape();
		}
		
		// Becomes true when a top button's text matches pageName, which decides which page button
		// is marked selected at the end.
		boolean selected = false;
		Hashtable keysetList = program.getKeysets();	

		if (mainPanel != null) {
			mainPanel.removeAllViews();
		}
		if (totalView != null) {
			totalView.removeAllViews();
		}
		// Remove the background drawables
		if (pagesList != null && pagesList.size() > 0) {
			// Old buttons lose their background drawables and their list slots are nulled before
			// the lists are replaced below.
			for (int i = 0; i < pagesList.size(); i++) {
				MenuButton tempKey = (MenuButton)pagesList.get(i);
				if (tempKey != null) {
					tempKey.getBackground();
					tempKey.setBackground(null);
					pagesList.set(i, null);
				}
			}
		}
		// Remove the background drawables
		if (subPagesList != null && subPagesList.size() > 0) {
			for (int i = 0; i < subPagesList.size(); i++) {
				MenuButton tempKey = (MenuButton)subPagesList.get(i);
				if (tempKey != null) {
					tempKey.getBackground();
					tempKey.setBackground(null);
					subPagesList.set(i, null);
				}
			}
		}
		// Emptying the old scroll views detaches pagesView and subPagesView, which must happen
		// before they are added to the new scroll views; a view that still has a parent cannot be
		// added again.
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
		// Remove the background drawables
		if (buttonList != null && buttonList.size() > 0) {
			for (int i = 0; i < buttonList.size(); i++) {
				MenuButton tempKey = (MenuButton)buttonList.get(i);
				if (tempKey != null) {
					tempKey.getBackground();
					tempKey.setBackground(null);
					buttonList.set(i, null);
				}
			}
		}
		if (buttonsScroll != null) {
			buttonsScroll.removeAllViews();
		}
		if (buttonsView != null) {
			buttonsView.removeAllViews();
		}
		if (main.getChildCount() > 0) {
			main.removeAllViews();
		}
		main.setFocusable(false);
		// Re-read on every rebuild, so a changed colour setting shows on the next showPage.
		background = program.getBackgroundColor("FOOD_SERVICE_ORDER_VIEW");

		pagesList = new Vector();
		subPagesList = new Vector();
		buttonList = new Vector();

		// Quantities are reloaded from the current order before the item images are drawn, so each
		// button shows what is already ordered.
		loadItemQuantityTable();
				
		// Places mainPanel inside main at the pixel offset and size computed in initialize.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWide, viewHigh);
		params.setMargins(viewLeft, viewTop, 0, 0);
		params.gravity = Gravity.TOP;
					
		mainPanel = new LinearLayout(program);
		mainPanel.setOrientation(LinearLayout.VERTICAL);
		mainPanel.setBackgroundColor(background);		

		if (keysetList != null) {
		
			// Keyset names are looked up uppercased; when no match exists, the page table of
			// whichever keyset the hashtable's values iterate first is used.
			Hashtable pageHash = (Hashtable)keysetList.get(keysetName.toUpperCase());			
			if (pageHash == null) {
				// Error with menu. Default to first keyset in hashtable
				Vector tempKeysets = new Vector (keysetList.values());
				pageHash = (Hashtable)tempKeysets.get(0);
			}

			if (pageColors == null) {
				pageColors = new Hashtable();
			}
			
			if (pageHash != null) {
				// The TOP entry of a keyset holds the buttons for the top strip; only Page, Keyset
				// and Item types are placed there.
				Vector topKeys = (Vector)pageHash.get("TOP");
				if (topKeys != null) {
					int pageSize = topKeys.size();
					for (int i = 0; i < pageSize; i++) {
						MenuButton keyTemp = (MenuButton)topKeys.get(i);
						if (keyTemp.type.equalsIgnoreCase("Page") || keyTemp.type.equalsIgnoreCase("Keyset") || keyTemp.type.equalsIgnoreCase("Item")) {
							
							if (pageName.compareToIgnoreCase(keyTemp.text) == 0) {
								selected = true;
							}
							
							// Cleared so that the layout loops further down add the button to its
							// container.
							keyTemp.added = false;
							
							// The action runs from the touch listener; this empty listener only
							// gives performClick a target.
							keyTemp.setOnClickListener(new OnClickListener() { 
								public void onClick(View v) { }
							});
										
							// Consumes every key event so hardware keys do nothing on page
							// buttons.
							keyTemp.setOnKeyListener(new OnKeyListener() {
								public boolean onKey(View v, int keyCode, KeyEvent event) {
									// If the event was handled, don't pass it along.
									return true;
								}
							});
										
							final MenuButton button = keyTemp;
							
							keyTemp.setOnTouchListener(new OnTouchListener() {
								public boolean onTouch(View v, MotionEvent event) {
									// When the gesture detector reports a scroll, the listener
									// returns false and does not consume the event; only ACTION_UP
									// without a scroll triggers keyClicked.
									if (scrollDetector.onTouchEvent(event)) {
										return false;
									}
									if (event.getAction() == MotionEvent.ACTION_UP) {
										button.setPressed(true);
										button.performClick();
										keyClicked(v);
										return true;
									}
									return false; 
								}
							});
										
							keyTemp.setFocusable(false);
								
							// Image type is the lowercase imageName up to the first underscore,
							// for example "Blue_Top" gives "blue"; a name with no underscore, or
							// one that starts with it, is used whole.
							String buttonImageType = keyTemp.imageName.toLowerCase();
							int dot = buttonImageType.indexOf("_");
							if (dot > 0) {
								buttonImageType = buttonImageType.substring(0, dot);
							}
						
							
							StateListDrawable listDrawable = new StateListDrawable();
							// Drawn at a third of the item width and three quarters of its height,
							// the same size used for the layout params below.
							Drawable img = program.getGraphicImage("HANDHELD_BUTTON_TOP_" + buttonImageType + keyTemp.name, buttonWide/3, (buttonHigh/4)*3, keyTemp.name);
							Drawable imgPressed = program.getPressedStateImage(buttonImageType + keyTemp.name + "PRESSED", img, false);
							
							// Selected shares the pressed image, so the page button selected by
							// updatePagesScroll keeps its pressed look.
							listDrawable.addState(new int [] { android.R.attr.state_pressed }, imgPressed);
							listDrawable.addState(new int [] { android.R.attr.state_selected }, imgPressed);
							listDrawable.addState(new int [] { android.R.attr.state_focused }, img);
							listDrawable.addState(new int [] {}, img);
								
							keyTemp.setBackgroundDrawable(listDrawable);
								
							// Ids from 6000 give each page button a unique id within the strip,
							// which the RIGHT_OF rules below use to chain the buttons.
							keyTemp.setId(6000 + i);
							try {
								pagesList.add(keyTemp);
							}
							catch (Exception e) {
								
								System.out.println("row " + keyTemp.row + "  column " + keyTemp.column);
							}
							// Remembers the image type of each page so item buttons on that page
							// are drawn in the matching colour.
							pageColors.put(keyTemp.text, buttonImageType);
							
						}
					}
				}
			}
				
			if (pageHash != null) {
				currentPage = pageName;
				// Page buttons are listed under the uppercased page name; when it is missing, the
				// first value the page table iterates is used instead.
				Vector keysList = (Vector)pageHash.get(pageName.toUpperCase());
				if (keysList == null) {					
					// Error with menu. Default to first page in hashtable
					Vector tempKeys = new Vector (pageHash.values());
					keysList = (Vector)tempKeys.get(0);
				}				
				if (keysList != null) {
					int pageSize = keysList.size();
					for (int i = 0; i < pageSize; i++) {
						MenuButton keyTemp = (MenuButton)keysList.get(i);
						// First pass: Page buttons inside the page become the sub-page strip, with
						// the same listeners and images as the top strip but no selected state.
						if (keyTemp.type.equalsIgnoreCase("Page")) {									
							
							keyTemp.added = false;
								
							keyTemp.setOnClickListener(new OnClickListener() { 
								public void onClick(View v) { }
							});
										
							keyTemp.setOnKeyListener(new OnKeyListener() {
								public boolean onKey(View v, int keyCode, KeyEvent event) {
									// If the event was handled, don't pass it along.
									return true;
								}
							});
										
							final MenuButton button = keyTemp;
							
							keyTemp.setOnTouchListener(new OnTouchListener() {
								public boolean onTouch(View v, MotionEvent event) {
									if (scrollDetector.onTouchEvent(event)) {
										return false;
									}
									if (event.getAction() == MotionEvent.ACTION_UP) {
										button.setPressed(true);
										button.performClick();
										keyClicked(v);
										return true;
									}
									return false; 
								}
							});
										
							keyTemp.setFocusable(false);
								
							String buttonImageType = keyTemp.imageName.toLowerCase();
							int dot = buttonImageType.indexOf("_");
							if (dot > 0) {
								buttonImageType = buttonImageType.substring(0, dot);
							}
						
							
							StateListDrawable listDrawable = new StateListDrawable();
							Drawable img = program.getGraphicImage("HANDHELD_BUTTON_TOP_" + buttonImageType + keyTemp.name, buttonWide/3, (buttonHigh/4)*3, keyTemp.name);
							Drawable imgPressed = program.getPressedStateImage(buttonImageType + keyTemp.name + "PRESSED", img, false);
							
							listDrawable.addState(new int [] { android.R.attr.state_pressed }, imgPressed);
							listDrawable.addState(new int [] { android.R.attr.state_focused }, img);
							listDrawable.addState(new int [] {}, img);
								
							keyTemp.setBackgroundDrawable(listDrawable);
								
							// Sub-page and item buttons both take 6200 plus their index in the
							// same page list, so a button's id stays unique among them.
							keyTemp.setId(6200 + i);
							try {
								subPagesList.add(keyTemp);
							}
							catch (Exception e) {
								
								System.out.println("row " + keyTemp.row + "  column " + keyTemp.column);
							}
							
						}
					}

					for (int i = 0; i < pageSize; i++) {
						MenuButton keyTemp = (MenuButton)keysList.get(i);
						// Second pass: contains is case sensitive and matches any type holding
						// "Item" or "SaleDiscount", such as "ItemDiscount", so these all go to the
						// item column.
						if (keyTemp.type.contains("Item") || keyTemp.type.contains("SaleDiscount")) {
							
							keyTemp.added = false;
								
							keyTemp.setOnClickListener(new OnClickListener() { 
								public void onClick(View v) { }
							});
										
							// Enter is passed to program.onKeyDown and the event is not consumed,
							// so other handling still runs.
							keyTemp.setOnKeyListener(new OnKeyListener() {
								public boolean onKey(View v, int keyCode, KeyEvent event) {
									if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
										program.onKeyDown(keyCode, event);
									}
									return false;
								}
							});
							
							keyTemp.setLongClickable(true);
							
							final MenuButton button = keyTemp;
							
							keyTemp.setOnLongClickListener(new OnLongClickListener() {
								// Skipped while the price/quantity screen is up; otherwise posts
								// message 106 with the button's text and id field to program's
								// handler and stops the pending long-press timer.
								public boolean onLongClick(View v) {
									
									if (program.priceQuantityScreenIsShowing()) {
										return true;
									}
									
									Vector stuff = new Vector();
									stuff.add(button.text);
									stuff.add(button.id);
									
									Message msg = program.getMessageHandler().obtainMessage(106, stuff);									
									program.getMessageHandler().sendMessage(msg);
									
									cancelLongPressTimer();
									
									return true;
								}
							});
							
							keyTemp.setOnTouchListener(new OnTouchListener() {
								// The listener always consumes the event, so the long press is
								// driven by its own 500 ms timer; a detected scroll or
								// ACTION_CANCEL stops that timer and releases the event.
								public boolean onTouch(View v, MotionEvent event) {
									if (scrollDetector.onTouchEvent(event)) {  
						               cancelLongPressTimer();
						               return false;
									}
						            if (event.getAction() == MotionEvent.ACTION_CANCEL) {
						            	cancelLongPressTimer(); 
						            	return false;
						            }
						            
						            // Only when item price updates are allowed: a showing
						            // price/quantity screen swallows the touch, ACTION_UP stops
						            // the timer, and ACTION_DOWN starts it if none is running.
						            if (program.allowItemPriceUpdates()) {
							            if (program.priceQuantityScreenIsShowing()) {
							            	return true;
							            }
							            
							            if (event.getAction() == MotionEvent.ACTION_UP) {
							    			cancelLongPressTimer();
							    		}
							    		if ((event.getAction() == MotionEvent.ACTION_DOWN) && (longPressTimer == null)) {
								               longPressTimer = new Timer();
								               longPressTimerTask = new TimerTask() {
								                 	public void run() {
								                		button.performLongClick();
								                		this.cancel();
								                	}
								               };
								               longPressTimer.schedule(longPressTimerTask, 500);
								        }
							        }
									
									if (event.getAction() == MotionEvent.ACTION_UP) {
										button.setPressed(true);
																					
										boolean anyTextInTheSidePart = false;         
							            // event.getX is relative to the button, so the test below
							            // checks that the touch lies between 0 and three quarters
							            // of the button height from the left edge; for an 80 pixel
							            // high button that is 0 to 60 pixels.
							            int buttonHeight = button.getHeight();            
							            int heightThreshhold = buttonHeight/4;       
							            int buttonLeftEdge = (int)button.getX();     
							            int touchX = buttonLeftEdge + (int)event.getX()
							            		;
							            
							            if (button.detailedDescription != null) {
							            	if ((!button.detailedDescription.isEmpty())){
							            		anyTextInTheSidePart = true;
							            	}
							            }            
							            
							            // A tap in that left area on a button with a detailed
							            // description shows the description in a dialog instead of
							            // ordering; any other tap runs keyClicked.
							            if (anyTextInTheSidePart && (touchX > buttonLeftEdge)       
							                    && (touchX < ((heightThreshhold*3)+buttonLeftEdge))){
							            	button.performClick();
							                program.showMessageDialog(button.name, button.detailedDescription, program.getLiteral("OK"), 18, 0);
							            }
							            else{
							                button.performClick();
											keyClicked(v);
							            }
										
						            	// Releases the pressed look 100 ms after the tap so the
						            	// pressed image is visible briefly.
						            	button.postDelayed(new Runnable() {
					                        public void run() {
														
					                    		button.setPressed(false);
					                                    	
					                        	}
					                    }, 100L);
									}
									return true;
								}
							});
							
									
							keyTemp.setFocusable(false);
								
							String buttonImageType = keyTemp.imageName.toLowerCase();
							int dot = buttonImageType.indexOf("_");
							if (dot > 0) {
								buttonImageType = buttonImageType.substring(0, dot);
							}

							// Quantity already ordered for this item, looked up by button text and
							// 0 when absent, is drawn on the button image.
							Double quantity = 0.00;
							if (itemQuantityTable != null) {
								quantity = (Double)itemQuantityTable.get(keyTemp.text);
							}
							if (quantity == null) {
								quantity = 0.00;
							}

							String color = "";
							if (pageColors != null) {
								// Colour comes from the page name that was requested, as recorded
								// from the top strip in pageColors.
								color = (String)pageColors.get(pageName);
							}

							StateListDrawable listDrawable = new StateListDrawable();
							Drawable img = program.getMenuButtonImage("HandHeld_MenuButton_" + keyTemp.type + keyTemp.text, buttonWide, buttonHigh, keyTemp.imageUrl, keyTemp.imageCreated, keyTemp.name, keyTemp.detailedDescription, keyTemp.price, quantity, true, color);
							Drawable imgPressed = program.getPressedStateMenuButtonImage("HandHeld_MenuButton" + keyTemp.text + "PRESSED", img, false);
								
							listDrawable.addState(new int [] { android.R.attr.state_pressed }, imgPressed);
							listDrawable.addState(new int [] { android.R.attr.state_focused }, img);
							listDrawable.addState(new int [] {}, img);
								
							keyTemp.setBackgroundDrawable(listDrawable);
								
							keyTemp.setId(6200 + i);
							try {
								buttonList.add(keyTemp);
							}
							catch (Exception e) {
								
								System.out.println("row " + keyTemp.row + "  column " + keyTemp.column);
							}
							
						}	
					}
					
					// begin button stuff
					
					int keyCount = pagesList.size();

					// Sorting by row and then sorting each run of equal rows by column gives
					// row-major order; for example rows and columns (2,1),(1,3),(1,2) end as
					// (1,2),(1,3),(2,1).
					Collections.sort(pagesList, new MenuKeyRowSortOrder());
					
					int lastRow = 0;
					Vector rowList = new Vector();
					Vector reOrdered = new Vector();
					
					for (int i = 0; i < keyCount; i++) {
						MenuButton qb = (MenuButton)pagesList.get(i);
						
						if (lastRow == 0) {
							lastRow = qb.row;
						}
						else {
							if (lastRow != qb.row) {
								lastRow = qb.row;
								
								if (rowList.size() > 0) {
									Collections.sort(rowList, new MenuKeyColumnSortOrder()); 
									reOrdered.addAll(rowList);
									rowList = new Vector();
								}
							}
						}
						rowList.add(qb);
					}

					if (rowList.size() > 0) {
						Collections.sort(rowList, new MenuKeyColumnSortOrder()); 
						reOrdered.addAll(rowList);
						rowList = new Vector();
					}

					pagesList = reOrdered;
					keyCount = 0;
					if (subPagesList != null) {
						keyCount = subPagesList.size();
					}
					
					if (keyCount > 0) {
						Collections.sort(subPagesList, new MenuKeyRowSortOrder());
					}
					
					lastRow = 0;
					rowList = new Vector();
					reOrdered = new Vector();
					
					for (int i = 0; i < keyCount; i++) {
						MenuButton qb = (MenuButton)subPagesList.get(i);
						
						if (lastRow == 0) {
							lastRow = qb.row;
						}
						else {
							if (lastRow != qb.row) {
								lastRow = qb.row;
								
								if (rowList.size() > 0) {									
									Collections.sort(rowList, new MenuKeyColumnSortOrder()); 
									reOrdered.addAll(rowList);
									rowList = new Vector();
								}
							}
						}
						rowList.add(qb);
					}

					if (rowList.size() > 0) {
						Collections.sort(rowList, new MenuKeyColumnSortOrder()); 
						reOrdered.addAll(rowList);
						rowList = new Vector();
					}

					subPagesList = reOrdered;

					keyCount = 0;
					if (buttonList != null) {
						keyCount = buttonList.size();
					}
					// sort
					Collections.sort(buttonList, new MenuKeyRowSortOrder());
					
					lastRow = 0;
					rowList = new Vector();
					reOrdered = new Vector();
					
					for (int i = 0; i < keyCount; i++) {
						MenuButton qb = (MenuButton)buttonList.get(i);
						
						if (lastRow == 0) {
							lastRow = qb.row;
						}
						else {
							if (lastRow != qb.row) {
								lastRow = qb.row;
								
								if (rowList.size() > 0) {
									Collections.sort(rowList, new MenuKeyColumnSortOrder());
									reOrdered.addAll(rowList);
									rowList = new Vector();
								}
							}
						}
						rowList.add(qb);
					}

					if (rowList.size() > 0) {
						Collections.sort(rowList, new MenuKeyColumnSortOrder());
						reOrdered.addAll(rowList);
						rowList = new Vector();
					}
					
					buttonList = reOrdered;
					// end sort						

					try {
						keyCount = pagesList.size();
						MenuButton lastKeyButton = null;
						for (int i = 0; i < keyCount; i++) {
							MenuButton keyButton = (MenuButton)pagesList.get(i);

							if (!keyButton.added) {
								// Page buttons form one horizontal row, each placed right of the
								// previous one's id, so row and column only decide their order.
								int w = buttonWide/3;
								int h = (buttonHigh/4)*3;
								
								RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(w, h);
								buttonParams.setMargins(0, 2, 0, 0);
							
								if (i == 0) {
									buttonParams.addRule(RelativeLayout.ALIGN_LEFT);
								} 
								else {
									buttonParams.addRule(RelativeLayout.RIGHT_OF, lastKeyButton.getId());
								}
							
								keyButton.setLayoutParams(buttonParams);	
								keyButton.setPadding(5, 2, 5, 2);
								keyButton.setSingleLine(false);
								keyButton.added = true;
								if (keyButton.getId() < 6000) {
									keyButton.setVisibility(View.INVISIBLE);
								}
							
								pagesView.addView(keyButton, buttonParams);
							}
							lastKeyButton = keyButton;
						}							
					}
					catch (Exception e) {
						e.getMessage();
					}

					// Add buttons to the subpages
					try {
						keyCount = subPagesList.size();
						MenuButton lastKeyButton = null;
						for (int i = 0; i < keyCount; i++) {
							MenuButton keyButton = (MenuButton)subPagesList.get(i);

							if (!keyButton.added) {
								int w = buttonWide/3;
								int h = (buttonHigh/4)*3;
								
								RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(w, h);
								buttonParams.setMargins(0, 2, 0, 0);
							
								if (i == 0) {
									buttonParams.addRule(RelativeLayout.ALIGN_LEFT);
								} 
								else {
									buttonParams.addRule(RelativeLayout.RIGHT_OF, lastKeyButton.getId());
								}
							
								keyButton.setLayoutParams(buttonParams);	
								keyButton.setPadding(5, 2, 5, 2);
								keyButton.setSingleLine(false);
								keyButton.added = true;
								if (keyButton.getId() < 6000) {
									keyButton.setVisibility(View.INVISIBLE);
								}
							
								subPagesView.addView(keyButton, buttonParams);
							}
							lastKeyButton = keyButton;
						}							
					}
					catch (Exception e) {
						e.getMessage();
					}

					
					// Add buttons to the buttons
					try {
						keyCount = buttonList.size();
						MenuButton lastKeyButton = null;
						for (int i = 0; i < keyCount; i++) {
							MenuButton keyButton = (MenuButton)buttonList.get(i);

							if (!keyButton.added) {
								// Item buttons take the full item size and are stacked vertically,
								// each below the previous one.
								int w = buttonWide;
								int h = buttonHigh;
								
								RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(w, h);
								buttonParams.setMargins(2, 2, 0, 0);
							
								if (i == 0) {
									buttonParams.addRule(RelativeLayout.ALIGN_TOP);
								} 
								else {
									buttonParams.addRule(RelativeLayout.BELOW, lastKeyButton.getId());
								}
							
								keyButton.setLayoutParams(buttonParams);	
								keyButton.setPadding(2, 2, 2, 2);
								keyButton.added = true;
								if (keyButton.getId() < 6000) {
									keyButton.setVisibility(View.INVISIBLE);
								}
							
								buttonsView.addView(keyButton, buttonParams);
							}
							lastKeyButton = keyButton;
						}							
					}
					catch (Exception e) {
						e.getMessage();
					}
				}
			}

			LinearLayout.LayoutParams pagesParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			pagesParams.setMargins(0, 0, 0, 0);

			// Height of the page strip, doubled below when a sub-page strip is added; with
			// buttonHigh 90 it is (90/4)*3 = 66, or 132 with sub-pages.
			int statusHeight = (buttonHigh/4)*3;
			
			LinearLayout.LayoutParams pagesScrollParams = new LinearLayout.LayoutParams(viewWide, statusHeight);
			pagesScrollParams.setMargins(0, 0, 0, 0);

			// A new scroll view wraps the reused pagesView each time, so its scroll position
			// starts at zero until updatePagesScroll restores it.
			pagesScroll = new HorizontalScrollView(program.getContext());
			pagesScroll.setVerticalScrollBarEnabled(false);
			pagesScroll.addView(pagesView, pagesParams);
			mainPanel.addView(pagesScroll, pagesScrollParams);

			// The sub-page strip is added only when the page has Page buttons of its own.
			if ((subPagesList != null) && (subPagesList.size() > 0)) {
				statusHeight += statusHeight;

				LinearLayout.LayoutParams subPagesScrollParams = new LinearLayout.LayoutParams(viewWide, (buttonHigh/4)*3);
				subPagesScrollParams.setMargins(0, 0, 0, 0);

				subPagesScroll = new HorizontalScrollView(program.getContext());
				subPagesScroll.setVerticalScrollBarEnabled(false);
				subPagesScroll.addView(subPagesView, pagesParams);
				mainPanel.addView(subPagesScroll, subPagesScrollParams);
			}

			// The total text takes half the width, indented by half the cart width.
			LinearLayout.LayoutParams totalTextParams = new LinearLayout.LayoutParams(viewWide/2, LinearLayout.LayoutParams.WRAP_CONTENT);
			totalTextParams.setMargins(cartWide/2, 0, 0, 0);
			totalTextParams.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
			
			totalTextView = new TextView(program.getContext());
            totalTextView.setTypeface(totalTypeface);
            totalTextView.setTextColor(totalTextColor);
            totalTextView.setTextSize(totalFontSize);
            totalTextView.setGravity(Gravity.LEFT);

			totalView.addView(totalTextView, totalTextParams);

            cartView = new ImageView(program.getContext());
			cartView.setScaleType(ImageView.ScaleType.FIT_CENTER);

			LinearLayout.LayoutParams cartParams = new LinearLayout.LayoutParams(cartWide, cartHigh);
			// Places the cart near the middle of the bar; with viewWide 480 and cartWide 39 the
			// left margin is 240 - 19*5 = 145 pixels.
			cartParams.setMargins((((viewWide/4)*2)-(cartWide/2)*5), 0, 0, 0);
			cartParams.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
			cartView.setImageDrawable(shoppingCartDrawable);
	        cartView.setOnClickListener(new OnClickListener() { 

	        	// Tapping the cart, count or bar opens the order view with the primary views and
	        	// quick bar, then forces this view to hide after its delay.
	        	public void onClick(View view) {
	        				        		
	        		program.showPrimaryViews();
	        		program.viewOrder();
	        		program.showQuickbar();
	        		hide(true);
	        		hide(true);

				}
			});							

			totalView.addView(cartView, cartParams);

			LinearLayout.LayoutParams qtyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The count text sits on the cart image, offset by a fifth of its width and a
			// fifteenth of the bar height.
			qtyParams.setMargins((cartWide/5), totalHigh/15, 0, 0);
			qtyParams.gravity = Gravity.LEFT|Gravity.TOP;

			qtyTextView = new TextView(program.getContext());
            qtyTextView.setTypeface(totalTypeface);
            qtyTextView.setTextColor(qtyTextColor);
            qtyTextView.setTextSize(totalFontSize);
            qtyTextView.setGravity(Gravity.LEFT);

	        qtyTextView.setOnClickListener(new OnClickListener() { 

	        	public void onClick(View view) {
	        				        		
	        		program.showPrimaryViews();
	        		program.viewOrder();
	        		program.showQuickbar();
	        		hide(true);
	        		hide(true);

				}
			});							

			totalView.addView(qtyTextView, qtyParams);

	        totalView.setOnClickListener(new OnClickListener() { 

	        	public void onClick(View view) {
	        				        		
	        		program.showPrimaryViews();
	        		program.viewOrder();
	        		program.showQuickbar();
	        		hide(true);
	        		hide(true);

				}
			});							

			LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			buttonsParams.setMargins(0, 0, 0, 0);

			// The item column gets the height left after the strips and the total bar; with
			// viewHigh 800, a 66 pixel strip and a 65 pixel bar that is 669 pixels.
			LinearLayout.LayoutParams buttonsScrollParams = new LinearLayout.LayoutParams(viewWide, viewHigh - statusHeight - totalHigh);
			buttonsScrollParams.setMargins(0, 0, 0, 0);

			LinearLayout.LayoutParams totalViewParams = new LinearLayout.LayoutParams(viewWide, totalHigh);
			totalViewParams.setMargins(0, 0, 0, 0);
			
			buttonsScroll = new ScrollView(program.getContext());
			buttonsScroll.setHorizontalScrollBarEnabled(false);
			buttonsScroll.addView(buttonsView, buttonsParams);
			mainPanel.addView(buttonsScroll, buttonsScrollParams);

			mainPanel.addView(totalView, totalViewParams);

			main.addView(mainPanel, params);
			// End button stuff
		}
		// refreshCurrentPage passes false here, rebuilding the page without calling show().
		if (show) {
			try {
				this.show();
			}
			catch (Exception e) {
				Utility.getExceptionText(e);
			}
		}
		// If the requested page has no top button, the button still in selected state keeps the
		// selection, and when none is selected the empty name clears every selection.
		if (selected) {
			updatePagesScroll(pageName);
		}
		else {
			updatePagesScroll(getCurrentPage());
		}
		// Refreshes the total and count into the newly created text views.
		showCurrentOrderTotal();
	}
	
	/**
	 * Cancels the task and the timer and clears both fields, so the next ACTION_DOWN can start a
	 * new timer; the null check on ACTION_DOWN depends on this.
	 */
	private void cancelLongPressTimer() {
		
		if ((longPressTimer != null) && (longPressTimerTask != null)) {
			longPressTimerTask.cancel();
			longPressTimer.cancel();
			longPressTimer.purge();
			longPressTimer = null;
			longPressTimerTask = null;
		}
	}
	
	/**
	 * Requests the top strip images and every item image of the keyset ahead of time, with no
	 * views attached and the results not kept here; it also fills pageColors, so colours are known
	 * before showPage runs.
	 */
	public void preLoadButtonImages(String keysetName) {
		
		Hashtable keysetList = program.getKeysets();
		
		if (keysetList != null) {
			Hashtable pageHash = (Hashtable)keysetList.get(keysetName.toUpperCase());
			Vector pageNames = new Vector();
			
			if (pageHash == null) {
				// Error with menu. Default to first keyset in hashtable
				Vector tempKeysets = new Vector (keysetList.values());
				pageHash = (Hashtable)tempKeysets.get(0);
			}
			
			if (pageHash != null) {
				if (pageColors == null) {
					pageColors = new Hashtable();
				}
				Vector topKeys = (Vector)pageHash.get("TOP");
				if (topKeys != null) {
					int pageSize = topKeys.size();
					for (int i = 0; i < pageSize; i++) {
						MenuButton keyTemp = (MenuButton)topKeys.get(i);
						pageNames.add(keyTemp.text);
							
						String buttonImageType = keyTemp.imageName.toLowerCase();
						int dot = buttonImageType.indexOf("_");
						if (dot > 0) {
							buttonImageType = buttonImageType.substring(0, dot);
						}
						
						// These keys carry only the image type without the button name, unlike the
						// keys used in showPage.
						Drawable img = program.getGraphicImage("HANDHELD_BUTTON_TOP_" + buttonImageType, buttonWide/3, (buttonHigh/4)*3, "");
						program.getPressedStateImage(buttonImageType + "PRESSED", img, false);			
						
						pageColors.put(keyTemp.text, buttonImageType);
					}						
				}			
			}			
			
			if ((pageHash != null)) {
				Set pageSet = pageHash.entrySet();
				Iterator iterator = pageSet.iterator();
				while (iterator.hasNext()) {

					Map.Entry pageEntry = (Map.Entry)iterator.next();
					String pageName = (String)pageEntry.getKey();
					// Only pages whose table key equals the text of a top button, case sensitive,
					// are loaded.
					if (pageNames.contains(pageName)) {
						Vector itemKeys = (Vector)pageEntry.getValue();
						if (itemKeys != null) {
							int pageSize = itemKeys.size();
							for (int i = 0; i < pageSize; i++) {
								MenuButton keyTemp = (MenuButton)itemKeys.get(i);
								String buttonImageType = "";
								if (pageColors != null) {
									buttonImageType = (String)pageColors.get(pageName);
								}

								try {	
									// Quantity is fixed at 0 here, and a failure on one button is
									// printed and does not stop the others.
									Drawable img = program.getMenuButtonImage("HandHeld_MenuButton_" + keyTemp.type + keyTemp.text, buttonWide, buttonHigh, keyTemp.imageUrl, keyTemp.imageCreated, keyTemp.name, keyTemp.detailedDescription, keyTemp.price, 0.00, true, buttonImageType);
									program.getPressedStateMenuButtonImage("HandHeld_MenuButton_" + keyTemp.type + keyTemp.text + "PRESSED", img, false);
								}
								catch (Exception e) {
									System.out.println(e.toString());
								}
							}
						}
					}
				}
			}		
		}
	}
	
	/**
	 * Restores the saved strip offset, then marks as selected only the top buttons whose text
	 * matches pageName ignoring case, which shows their pressed image.
	 */
	private void updatePagesScroll(String pageName) {
		pagesScroll.setScrollX(pagesScrollPosition);
		for (int i = 0; i < pagesList.size(); i++) {
			MenuButton button = (MenuButton)pagesList.get(i);
			if (button.text.compareToIgnoreCase(pageName) == 0) {
				button.setSelected(true);
			}
			else {
				button.setSelected(false);
			}
		}
	}
	
	/**
	 * Returns the text of the first selected top button, or an empty string when none is selected.
	 */
	private String getCurrentPage() {
		String page = "";
		for (int i = 0; i < pagesList.size(); i++) {
			MenuButton button = (MenuButton)pagesList.get(i);
			if (button.isSelected()) {				
				page = button.text;
				break;
			}
		}
		return page;
	}
	
	/**
	 * Only the quantities and the total bar are reset; item button images keep their old counts
	 * until they are redrawn.
	 */
	public void clearItemQuantityTable() {
		itemQuantityTable = new Hashtable();
		showCurrentOrderTotal();
	}
	
	/**
	 * Sums quantities per item id over all order lines; for example lines A 2, B 1, A 1.5 give A
	 * 3.5 and B 1. With no order or no lines the table is left empty.
	 */
	public void loadItemQuantityTable() {
				
		Order currentOrder = program.getCurrentOrder();
		itemQuantityTable = new Hashtable();
			
		if (currentOrder != null) {
			if ((currentOrder.lineItems != null) && (currentOrder.lineItems.size() > 0)) {
				int lineItemCount = currentOrder.lineItems.size();
				for (int i=0; i < lineItemCount; i++)
				{
					LineItem itemTemp = (LineItem)currentOrder.lineItems.get(i);

					Double itemQuantity = (Double)itemQuantityTable.get(itemTemp.itemId);
					
					if (itemQuantity == null) {
						itemQuantityTable.put(itemTemp.itemId, itemTemp.quantity);
					}
					else {
						itemQuantity = itemQuantity + itemTemp.quantity;
						itemQuantityTable.put(itemTemp.itemId, itemQuantity);
					}
				}
			}
		}		
	}

	/**
	 * Adds quantity to the entry for itemId and redraws the button with the new count. The table
	 * is reset first when the order is missing or has no lines, so the first item of a new order
	 * starts at 1 instead of an old count.
	 */
	private void updateItemQuantityTable(MenuButton button, String itemId, double quantity) {
				
		Order currentOrder = program.getCurrentOrder();
			
		if (((itemQuantityTable == null) || (currentOrder == null) || (currentOrder.lineItems == null) || (currentOrder.lineItems.size() == 0))){
			itemQuantityTable = new Hashtable();
		}

		Double itemQuantity = (Double)itemQuantityTable.get(itemId);
		
		if (itemQuantity == null) {
			itemQuantity = quantity;
			itemQuantityTable.put(itemId, quantity);
		}
		else {
			itemQuantity = itemQuantity + quantity;
			itemQuantityTable.put(itemId, itemQuantity);
		}
		
		String color = "";
		if (pageColors != null) {
			color = (String)pageColors.get(button.page);
		}
		StateListDrawable listDrawable = new StateListDrawable();
		Drawable img = program.getMenuButtonImage("HandHeld_MenuButton" + button.text, buttonWide, buttonHigh, button.imageUrl, button.imageCreated, button.name, button.detailedDescription, button.price, itemQuantity, true, color);
		Drawable imgPressed = program.getPressedStateMenuButtonImage("HandHeld_MenuButton" + button.text + "PRESSED", img, false);
			
		listDrawable.addState(new int [] { android.R.attr.state_pressed }, imgPressed);
		listDrawable.addState(new int [] { android.R.attr.state_focused }, img);
		listDrawable.addState(new int [] {}, img);
			
		button.setBackgroundDrawable(listDrawable);

	}
	
	/**
	 * Rebuilds the table from only the item buttons on the current page, matching button text to
	 * line item ids ignoring case, and redraws every button with its count or with 0. The current
	 * order must exist here.
	 */
	public void refreshItemQuantityTable() {
		
		Order currentOrder = program.getCurrentOrder();
		
		int lineItemsCount = 0;
		if (currentOrder.lineItems != null) {
			lineItemsCount = currentOrder.lineItems.size();
		}

		int menuButtonCount = 0;
		if (buttonList != null) {
			menuButtonCount = buttonList.size();
		}
		
		itemQuantityTable = new Hashtable();
		for (int i=0; i < menuButtonCount; i++) {
			MenuButton tempButton = (MenuButton)buttonList.get(i);
			boolean found = false;
			for (int j = 0; j < lineItemsCount; j++) {
				LineItem buttonItem = (LineItem)currentOrder.lineItems.get(j);
				// Each matching line adds to the count and redraws the button; for lines A 2, B 1,
				// A 1 a button "a" is drawn with 2, then with 3.
				if (tempButton.text.compareToIgnoreCase(buttonItem.itemId) == 0) {
					Double itemQuantity = (Double)itemQuantityTable.get(buttonItem.itemId);
					if (itemQuantity == null) {
						itemQuantity = buttonItem.quantity;
						itemQuantityTable.put(buttonItem.itemId, buttonItem.quantity);
					}
					else {
						itemQuantity = itemQuantity + buttonItem.quantity;
						itemQuantityTable.put(buttonItem.itemId, itemQuantity);
					}
	
					String color = "";
					if (pageColors != null) {
						color = (String)pageColors.get(tempButton.page);
					}
					StateListDrawable listDrawable = new StateListDrawable();
					Drawable img = program.getMenuButtonImage("HandHeld_MenuButton" + tempButton.text, buttonWide, buttonHigh, tempButton.imageUrl, tempButton.imageCreated, tempButton.name, tempButton.detailedDescription, tempButton.price, itemQuantity, true, color);
					Drawable imgPressed = program.getPressedStateMenuButtonImage("HandHeld_MenuButton" + tempButton.text + "PRESSED", img, false);
						
					listDrawable.addState(new int [] { android.R.attr.state_pressed }, imgPressed);
					listDrawable.addState(new int [] { android.R.attr.state_focused }, img);
					listDrawable.addState(new int [] {}, img);
						
					tempButton.setBackgroundDrawable(listDrawable);
					found = true;								
				}
			}
			if (!found) {
	
				String color = "";
				if (pageColors != null) {
					color = (String)pageColors.get(tempButton.page);
				}
				StateListDrawable listDrawable = new StateListDrawable();
				Drawable img = program.getMenuButtonImage("HandHeld_MenuButton" + tempButton.text, buttonWide, buttonHigh, tempButton.imageUrl, tempButton.imageCreated, tempButton.name, tempButton.detailedDescription, tempButton.price, 0.00, true, color);
				Drawable imgPressed = program.getPressedStateMenuButtonImage("HandHeld_MenuButton" + tempButton.text + "PRESSED", img, false);
					
				listDrawable.addState(new int [] { android.R.attr.state_pressed }, imgPressed);
				listDrawable.addState(new int [] { android.R.attr.state_focused }, img);
				listDrawable.addState(new int [] {}, img);
					
				tempButton.setBackgroundDrawable(listDrawable);
			}
		}
	}

	/**
	 * Shows the order total less the tenders taken, plus an EBT balance when an EBT card tender
	 * exists, and the number of items ordered on top of the cart image.
	 */
	public void showCurrentOrderTotal() {

		Order order = program.getCurrentOrder();
		
		if (order != null) {
			// Balance for the EBT card: SNAP-eligible amounts, taxable and non-taxable, less what
			// was already tendered against them.
			double balanceDue = (((order.snapTaxable + order.snapNontaxable) - order.snapTendered));
			double orderTotal = 0.00;
			orderTotal = order.total - program.getTenderTotal();
			
			String textValue = decimal.format(orderTotal);
			totalTextView.setText(textValue);
			if (program.getEbtCardTender() != null) {
				// The EBT figure is added only when that balance is outside a small range around
				// zero.
				if ((balanceDue < -0.0001) || (balanceDue > 0.001)) {
					if (!textValue.isEmpty()) {
						textValue = textValue + " - EBT " + decimal.format(balanceDue);
					}
					else {
						textValue = decimal.format(balanceDue);
					}
					totalTextView.setText(textValue);
				}
			}

			LineItem thisItem = null;
			int quantity = 0;
			int lineItemCount = 0;
			if (order.lineItems != null) {
				lineItemCount = order.lineItems.size();
			}
	
			for (int j = 0; j < lineItemCount; j++) {
				thisItem = (LineItem)(order.lineItems.get(j));
				// Each line's quantity is rounded before adding, so lines of 1.4 and 1.4 give a
				// count of 2.
				quantity += (int)Math.round(thisItem.quantity);
			}

			// Above nine items the count needs two digits, so the cart and count views are
			// recreated with the cart moved further left; with viewWide 480 and cartWide 39 its
			// margin becomes 240 - 117 = 123. This runs on every call while the count stays above
			// nine.
			if (quantity > 9) {
				totalView.removeView(cartView);
				totalView.removeView(qtyTextView);
				
				cartView = new ImageView(program.getContext());
				cartView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				
				LinearLayout.LayoutParams cartParams = new LinearLayout.LayoutParams(cartWide, cartHigh);
				cartParams.setMargins((((viewWide/4)*2)-(cartWide)*3), 0, 0, 0);
				cartParams.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
				cartView.setImageDrawable(shoppingCartDrawable);
		        cartView.setOnClickListener(new OnClickListener() { 

		        	public void onClick(View view) {
		        				        		
		        		program.showPrimaryViews();
		        		program.viewOrder();
		        		program.showQuickbar();
		        		hide(true);
		        		hide(true);

					}
				});							
				
				totalView.addView(cartView, cartParams);
				
				LinearLayout.LayoutParams qtyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				qtyParams.setMargins((cartWide/5), totalHigh/15, 0, 0);
				qtyParams.gravity = Gravity.LEFT|Gravity.TOP;
								
		        qtyTextView = new TextView(program.getContext());
		        qtyTextView.setTypeface(totalTypeface);
		        qtyTextView.setTextColor(qtyTextColor);
		        qtyTextView.setTextSize(totalFontSize);
		        qtyTextView.setGravity(Gravity.LEFT);

			    qtyTextView.setOnClickListener(new OnClickListener() { 

		        	public void onClick(View view) {
		        				        		
		        		program.showPrimaryViews();
		        		program.viewOrder();
		        		program.showQuickbar();
		        		hide(true);
		        		hide(true);

					}
				});							

				totalView.addView(qtyTextView, qtyParams);

			}

			// A count of zero shows as blank text over the cart.
			if (quantity > 0) {
				qtyTextView.setText(quantity+"");
			}
			else {
				qtyTextView.setText("");
			}
		}
		else { 
			// With no order, only the total is reset; the count text keeps its last value.
			totalTextView.setText(decimal.format(0.00));
		}
	}

	/**
	 * Linear search of the current item buttons by their id field, the same value the long-press
	 * message carries, not the view id set with setId; returns null when none match.
	 */
	private MenuButton getMenuButton(int id) {
		
		MenuButton button = null;
		if (buttonList == null) {
			return null;
		}
		
		for (int i=0; i < buttonList.size(); i++) {
			MenuButton tempButton = (MenuButton)buttonList.get(i);
			if (tempButton.id == id) {
				button = tempButton;
				break;
			}
		}
		return button;
	}
		
	/**
	 * Stores the new price on the button and redraws its image with quantity 0; buttons not on the
	 * current page are not found and are left unchanged.
	 */
	public void updateButtonImage(int id, double newPrice) {
		
		MenuButton button = getMenuButton(id);
		if (button == null) {
			return;
		}
		
		String color = "";
		if (pageColors != null) {
			color = (String)pageColors.get(button.page);
		}

		button.price = newPrice;
			
		StateListDrawable listDrawable = new StateListDrawable();
		Drawable img = program.getMenuButtonImage("HandHeld_MenuButton_" + button.type + button.text, buttonWide, buttonHigh, button.imageUrl, button.imageCreated, button.name, button.detailedDescription, button.price, 0.00, true, color);
		Drawable imgPressed = program.getPressedStateMenuButtonImage("HandHeld_MenuButton" + button.text + "PRESSED", img, false);
			
		listDrawable.addState(new int [] { android.R.attr.state_pressed }, imgPressed);
		listDrawable.addState(new int [] { android.R.attr.state_focused }, img);
		listDrawable.addState(new int [] {}, img);
			
		button.setBackgroundDrawable(listDrawable);
	}

	/**
	 * Only makes main visible; it does not raise it above other views as show() does.
	 */
	public void bringToFront() {		
		main.setVisibility(View.VISIBLE);
	}
	
	// hide
	public void hide() {
		// Hides only under the conditions checked in hide(boolean).
		hide(false);
	}
	
	/**
	 * Hides main 200 ms later, posted to main, when AutoHide is on, the tables main screen is
	 * active, or the caller forces it; otherwise it does nothing.
	 */
	public void hide(boolean forceHide)
	{
		if (hideView || program.isTablesMainScreen() || forceHide) {
			main.postDelayed(new Runnable() {
                    public void run() {
    
                    	main.setVisibility(View.INVISIBLE);
                    }
            }, 200L);
		}
	}

	public void refreshCurrentPage() {
		// Rebuilds with the current page and keyset without calling show().
		showPage(currentPage, currentKeyset, false);
	}
	
	// show
	public void show() {
		
		if (portrait) {
			program.setPortrait();
		}
		else {
			program.setLandscape();
		}

		Order currentOrder = program.getCurrentOrder();
		if (currentOrder == null) {
			if ((itemQuantityTable != null) && (itemQuantityTable.size() > 0)) {
				clearItemQuantityTable();
				// This rebuild calls show() again; loadItemQuantityTable leaves the table empty
				// when there is no order, so the nested call does not rebuild a second time.
				showPage(currentPage, currentKeyset);
			}
		}	
		program.setMenu("MAIN");
		main.setVisibility(View.VISIBLE);
		main.bringToFront();
		main.invalidate();
		program.setTabActive(this);
	}
	
	public void gotFocus() {
		// Called when one of the containers gains focus, making this module the active tab.
		program.setTabActive(this);
	}
	
	/**
	 * Orders buttons by ascending row; anything that is not exactly a MenuButton compares equal.
	 */
	class MenuKeyRowSortOrder implements Comparator {

		public int compare(Object obj1, Object obj2) {

			if (obj1.getClass() != MenuButton.class) {
			    return 0;
			}
			if (obj2.getClass() != MenuButton.class) {
			    return 0;
			}

			boolean result1 = (((MenuButton)obj1).row > ((MenuButton)obj2).row);
			boolean result2 = (((MenuButton)obj1).row < ((MenuButton)obj2).row);

			if (result1) {
		    return 1;
			}
			else if (result2) {
		    return -1;
			}
			else return 0;

	    }
	}

	/**
	 * Orders buttons by ascending column, used to sort each row's buttons; anything that is not
	 * exactly a MenuButton compares equal.
	 */
	class MenuKeyColumnSortOrder implements Comparator {

		public int compare(Object obj1, Object obj2) {

			if (obj1.getClass() != MenuButton.class) {
			    return 0;
			}
			if (obj2.getClass() != MenuButton.class) {
			    return 0;
			}

			boolean result1 = (((MenuButton)obj1).column > ((MenuButton)obj2).column);
			boolean result2 = (((MenuButton)obj1).column < ((MenuButton)obj2).column);

			if (result1) {
		    return 1;
			}
			else if (result2) {
		    return -1;
			}
			else return 0;
			
	    }
	}

	/**
	 * Reads Top, Left, Width and Height as whole-number percentages, plus AutoHide, TabName,
	 * Keyset and Orientation; a non-numeric size throws NumberFormatException. Views, fonts and
	 * colours are created only when definition is non-null, while the pixel sizes, cart image and
	 * number format are always computed.
	 */
	public void initialize(Hashtable definition) {
	
		String tabName = "";
		if (definition != null) {
			String param = (String)definition.get("Top");
			if ((param != null) && (param.length() > 0)) {
				top = Integer.parseInt(param);
			}
			param = (String)definition.get("Left");
			if ((param != null) && (param.length() > 0)) {
				left = Integer.parseInt(param);
			}
			param = (String)definition.get("Width");	
			if ((param != null) && (param.length() > 0)) {
				width = Integer.parseInt(param);
			}
			param = (String)definition.get("Height");
			if ((param != null) && (param.length() > 0)) {
				height = Integer.parseInt(param);
			}	
			param = (String)definition.get("AutoHide");
			if ((param != null) && (!param.isEmpty())) {
				hideView = Boolean.parseBoolean(param);
			}

			tabName = (String)definition.get("TabName");
			param = (String)definition.get("Keyset");

			// A missing keyset becomes an empty name, which showPage resolves to the first keyset
			// in the table.
			if (param == null) {
				param = "";
			}
			currentKeyset = param;
			program.startingKeyset = param;
						
			main = new FrameLayout(program);
			// main and the three containers get key listeners that return false and empty click
			// listeners.
			main.setOnKeyListener(new OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					return false;
				}
			});
			main.setOnClickListener(new OnClickListener() { 
				public void onClick(View v) { }
			});
			
			pagesView = new RelativeLayout(program);
			pagesView.setFocusable(false);
			pagesView.setOnKeyListener(new OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					return false;
				}
				
			});
			// Focus on a container makes this module the active tab.
			pagesView.setOnFocusChangeListener(new OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						gotFocus();
					}
				}
			});
			pagesView.setOnClickListener(new OnClickListener() 
			{ 
				public void onClick(View v) { }
			});	

			subPagesView = new RelativeLayout(program);
			subPagesView.setFocusable(false);
			subPagesView.setOnKeyListener(new OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					return false;
				}
				
			});
			subPagesView.setOnFocusChangeListener(new OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						gotFocus();
					}
				}
			});
			subPagesView.setOnClickListener(new OnClickListener() 
			{ 
				public void onClick(View v) { }
			});	
			
			buttonsView = new RelativeLayout(program);
			buttonsView.setFocusable(false);
			buttonsView.setOnKeyListener(new OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					return false;
				}
				
			});
			buttonsView.setOnFocusChangeListener(new OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						gotFocus();
					}
				}
			});
			buttonsView.setOnClickListener(new OnClickListener() 
			{ 
				public void onClick(View v) { }
			});	
			
			totalView = new LinearLayout(program);
			totalView.setOrientation(LinearLayout.HORIZONTAL);
			totalView.setBackgroundColor(background);

			// Any value other than Landscape, ignoring case, means portrait; without the entry the
			// previous setting is kept.
			param = (String)definition.get("Orientation");
			if ((param != null) && (!param.isEmpty())) {
				if (param.compareToIgnoreCase("Landscape") == 0) {
					portrait = false;
				}
				else {
					portrait = true;
				}
			}
			
			// main fills the activity content; mainPanel is placed inside it by margins in
			// showPage.
			program.addContentView(main, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	
			Font f = program.getFont("NORMAL","HAND_HELD_ORDER_VIEW");
	        fontSmallSize = (int)f.size;	
	        
			f = program.getFont("BOLD","HAND_HELD_ORDER_VIEW");
	        totalFontSize = (int)f.size;		
	        totalTypeface = f.typeface;
	        totalTextColor = program.getTextColor("HANDHELD_TOTAL_TEXT");
	        qtyTextColor = program.getTextColor("HANDHELD_QTY_TEXT");
		}
		
		// Screen size for the chosen orientation, so the percentages below follow it.
		Point ps = program.getDeviceScreenSize(portrait, false);
		int screenWide = ps.x;
		int screenHigh = ps.y;
		
		// The divisions are integer divisions, so values are truncated before Math.round; a 480 by
		// 800 screen at 100 percent gives viewWide 480 and viewHigh 800.
		viewWide = Math.round((screenWide * width)/100);
		viewHigh = Math.round((screenHigh * height)/100);
		viewTop = Math.round((screenHigh * top)/100);
		viewLeft = Math.round((screenWide * left)/100);
		// The total bar takes a twelfth of the height less 9 pixels, (800 - 9) / 12 = 65, and the
		// cart is square at three fifths of it rounded down to a multiple of three, (65/5)*3 = 39.
		totalHigh = Math.round(((viewHigh - 9)/12));
		cartWide = cartHigh = (totalHigh/5)*3;
		buttonWide = Math.round(viewWide - 9);
		// Item buttons fill the width less 9 pixels, 471, and an eighth of the height left after
		// the bar, (800 - 65 - 9) / 8 = 90.
		buttonHigh = Math.round(((viewHigh - totalHigh - 9)/8));
		shoppingCartDrawable = program.getGraphicImage("HANDHELD_ORDERVIEW_CART", cartWide, cartHigh, "");
		
		// Positive and negative patterns, each after the program's currency literal and a space;
		// with a literal of "$", 12.5 prints "$ 12.50" and -3 prints "$ -3.00".
		formatString = String.format("%s%s%s%s", program.getLiteral("$") + " ", "####0.00;", program.getLiteral("$") + " ", "-####0.00");
		decimal = new DecimalFormat(formatString);
		
		// The module joins the tab bar only when the definition names a tab.
		if ((tabName != null) && (tabName.length() > 0)) {	
			program.addToTabBar(this, tabName);
		}
		pageColors = new Hashtable();
		// Uses buttonHigh, so it is created after the sizes are computed.
		scrollDetector = new GestureDetector(program.getContext(), new ScrollConfirm());
	}
	
	public void tabActivated(boolean wasActivated) {
		// On activation other views are closed and quantities reloaded before the view is shown;
		// deactivation does nothing.
		if (wasActivated) {
			program.closeViews();
			loadItemQuantityTable();
			show();
		}
	}
	public void tabClicked() { }
	
	 // Treats a move at least one button high as a scroll, so the touched button ignores it
	 private class ScrollConfirm extends GestureDetector.SimpleOnGestureListener {

         @Override
         public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                 
                 // distanceY is the distance moved since the previous onScroll call, not since the
                 // touch began.
                 float distance = Math.abs(distanceY);
                 
                 // A move of less than one button height is not a scroll, so the button can still
                 // take the tap; with buttonHigh 90, a 30 pixel step returns false and a 120 pixel
                 // step returns true.
                 if (e2.getAction() == MotionEvent.ACTION_MOVE && distance < buttonHigh) {
                         return false;
                         
                 } else {
                         return true;
                 }
         }
         @Override
         public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // Flings are not reported as handled, so they do not count as scrolls in the touch
            // listeners.
            return false;

         }
 }
}
