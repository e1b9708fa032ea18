/*
 * Builds and runs a touch menu of keysets, pages and item buttons inside one frame that initialize
 * creates and adds to the program's content view. initialize must run first, because showPage,
 * show and hide all use that frame, the three layouts and the gesture detector it creates.
 * showPage takes one keyset's button vectors from program.getKeysets() and clears the previous
 * render. It then sorts the top-row page buttons, any page buttons on the chosen page and the
 * remaining buttons by row and then column, and lays them out as two horizontal strips above a
 * vertical grid. Each button's touch listener asks the gesture detector whether a move is a
 * scroll; otherwise the finger lifting routes to keyClicked, which dispatches on the button type
 * to program calls or to another showPage. The current keyset and page, the partial item text and
 * the saved strip scroll offset carry across rebuilds.
 */
package Mobile.Foodservice.Modules;

import Mobile.Android.AccuPOSModule;
import Mobile.Android.ButtonsView;
import Mobile.Android.TabBarEnabled;
import Mobile.Android.Utility;

import android.graphics.Point;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import mobile.pos.AccuPOS;
import mobile.pos.MenuButton;

/**
 * One instance owns one frame and its layouts; initialize adds it to the tab bar when a TabName is
 * given, and the program calls show, hide, tabActivated and showPage on it.
 */
public class GraphicalMenusViewGP implements AccuPOSModule, TabBarEnabled, ButtonsView{

	String currentKeyset = "";					//does not NEED to be initialized to work, just needs a seed so functions properly
	String currentPage = "";					//does not NEED to be initialized to work, just needs a seed so functions properly
	/**
	 * Rebuilt by every showPage; keyClicked saves its scroll offset before a page change so that
	 * updatePagesScroll can put the new strip back at the same place.
	 */
	HorizontalScrollView pagesScroll = null;
	/**
	 * Created only when the chosen page holds page buttons; otherwise the scroll view from an
	 * earlier render stays in this field.
	 */
	HorizontalScrollView subPagesScroll = null;
	ScrollView buttonsScroll = null;
	/**
	 * The three layouts are created once in initialize and reused; showPage empties them and
	 * places them in fresh scroll views on each rebuild.
	 */
	RelativeLayout pagesView = null;
	RelativeLayout subPagesView = null;
	RelativeLayout buttonsView = null;
	LinearLayout mainPanel = null;
	FrameLayout main = null;
	/**
	 * Text gathered from partial Item or UpCharge buttons until a complete button of either kind
	 * sends it on; both types share this one buffer.
	 */
	String partialText = "";
	/**
	 * Buttons placed in the last render, in layout order after sorting; showPage clears their
	 * backgrounds and nulls the entries before it replaces the vectors.
	 */
	Vector pagesList = null;
	Vector subPagesList = null;
	Vector buttonList = null;
	/**
	 * Percentages of the device screen, read in initialize and converted there into the view pixel
	 * values below.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	/**
	 * Pixel size and offsets of the menu frame inside the full-screen content view.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	boolean portrait = false;
	int fontSmallSize = 8;
	/**
	 * Pixel sizes of one grid button and one strip button, derived in initialize.
	 */
	int buttonWide = 0;
	int buttonHigh = 0;
	int pageButtonWide = 0;
	int pageButtonHigh = 0;
	int background = 0;
	/**
	 * Horizontal strip offset saved on a Page tap; only the page-strip offset is put back by
	 * updatePagesScroll.
	 */
	int pagesScrollPosition = 0;
	int subPagesScrollPosition = 0;
	/**
	 * Grid shape from the Rows and Columns settings; columns decides how many buttons fill each
	 * grid row, and both go to the image builder.
	 */
	int rows = 11;
	int columns = 7;
	/**
	 * Fixed values; maxColumns divides the frame width to size strip buttons.
	 */
	int maxRows = 11;
	int maxColumns = 7;
	String formatString = "";
	DecimalFormat decimal = null;
	/**
	 * AutoHide setting; when true, hide() with no argument also hides the frame.
	 */
	boolean hideView = false;
	/**
	 * Maps page-button text to the lower-cased image-name prefix, which is passed as the colour
	 * argument when grid button images are drawn.
	 */
	Hashtable pageColors = null;
	AccuPOS program;
	/**
	 * Created at the end of initialize with ScrollConfirm; every button's touch listener consults
	 * it, so it must exist before any button is touched.
	 */
	GestureDetector scrollDetector = null;
	/**
	 * Pending long press for grid buttons; both fields are null when nothing is pending, which is
	 * how a down event knows it may schedule a new one.
	 */
	Timer longPressTimer = null;
	TimerTask longPressTimerTask = null;

	/**
	 * HidePrice setting, passed to the grid image builder; Item buttons whose cr flag is true hide
	 * the price even when this is false.
	 */
	boolean hidePrice = false;


	public GraphicalMenusViewGP(AccuPOS parent){

		this.program = parent;
    }


	/**
	 * Module type name the program reads.
	 */
	public String getType(){
		return "Menu";
	}

	/**
	 * Acts on a tapped button by its type; the type names differ, so at most one branch below
	 * runs, and a button with no type does nothing.
	 */
	public void keyClicked(View view){
		program.good();
		MenuButton mbClicked = (MenuButton) view;
		if(mbClicked.type == null){
			return;
		}
		String type = mbClicked.type;
		// Saves the strip offsets first, because showPage throws away the scroll views and
		// updatePagesScroll reapplies pagesScrollPosition to the new one.
		if(type.compareToIgnoreCase("Page") == 0){
			pagesScrollPosition = pagesScroll.getScrollX();
			if(subPagesScroll != null){
			    subPagesScrollPosition = subPagesScroll.getScrollX();
            }
            this.showPage(mbClicked.text, currentKeyset);
		}
		// Changes keyset but keeps the page name; when the new keyset has no page by that name,
		// showPage falls back to another of its pages.
		if(type.compareToIgnoreCase("Keyset") == 0){
			currentKeyset = mbClicked.text;
			this.showPage(currentPage, currentKeyset);
		}
		if(type.compareToIgnoreCase("GeneralDiscount") == 0){
			String reason = "";
			reason = mbClicked.text;
			program.setDiscountItem(reason);
		}
		// Partial buttons only append their text; a complete button appends its own, sends the
		// whole string with an empty second argument and clears the buffer, so partial 1, partial
		// 2, then item A sends 12A.
		if(type.compareToIgnoreCase("Item") == 0){
			if(mbClicked.partialText){
				partialText = partialText + mbClicked.text;
			}else{
				partialText = partialText + mbClicked.text;
				program.setItem(partialText, "");
				partialText = "";
			}
		}
		// Text that does not parse leaves level at 0, and any level of zero or below is ignored.
		if(type.compareToIgnoreCase("Level") == 0){
			int level = 0;
			try{
				level = Integer.parseInt(mbClicked.text);
			}catch(Exception e){}
			if(level > 0){
				program.setOrderPriceLevel(level);
			}
		}
		// Applied only when program.hasAccess grants the flag passed; without it the tap does
		// nothing, and non-numeric text shows an error dialog instead of a price.
		if(type.compareToIgnoreCase("Price") == 0){
			if(program.hasAccess(524288L)){
				double price = 0;
				try{
					price = Double.valueOf(mbClicked.text);
					this.program.setManualPrice(price);
				}catch(NumberFormatException ex){
					String title = this.program.getLiteral("Item Price Error");
					String message = this.program.getLiteral("Item Price button value is invalid");
					this.program.showMessageDialog(title, message, this.program.getLiteral("OK"), fontSmallSize, 0);
				}
			}
		}
		if(type.compareToIgnoreCase("Quantity") == 0){
			double quantity = 0;
			try{
				quantity = Double.valueOf(mbClicked.text);
				this.program.setManualQuantity(quantity);
			}catch(NumberFormatException ex){
				String title = this.program.getLiteral("Item Quantity Error");
				String message = this.program.getLiteral("Item Quantity button value is invalid");
				this.program.showMessageDialog(title, message, this.program.getLiteral("OK"), fontSmallSize, 0);
			}
		}
		if(type.compareToIgnoreCase("ItemDiscount") == 0){
			program.setItemDiscountPercent(mbClicked.text);
		}
		if(type.compareToIgnoreCase("SaleDiscount") == 0){
			this.program.setSaleDiscountPercent(mbClicked.text);
		}
		// A non-numeric tare value is dropped without a message, unlike Price and Quantity.
		if(type.compareToIgnoreCase("Tare") == 0){
			double tareValue = 0;
			try{
				tareValue = Double.valueOf(mbClicked.text);
				this.program.setTareValue(tareValue);
			}catch(NumberFormatException e){}
		}

		// Gathers text like Item, in the same shared buffer, and hands the finished string to
		// setUpChargeItem.
		if (type.compareToIgnoreCase("UpCharge") == 0) {

			if (mbClicked.partialText) {
				partialText = partialText + mbClicked.text;
			} else {
				partialText = partialText + mbClicked.text;
				this.program.setUpChargeItem(partialText);
				partialText = "";
			}

		}
	}

	/**
	 * Rebuilds the page and shows the frame.
	 */
	public void showPage(String page, String keyset){
		this.showPage(page, keyset, true);
	}

	/**
	 * Clears the old render, builds and sorts three button lists, lays them out, then shows the
	 * frame when bShow is true and marks the selected strip button; main and the three layouts
	 * must already exist from initialize.
	 */
	public void showPage(String page, String keyset, boolean bShow){
		if (portrait) {
            program.setPortrait();
        } else {
            program.setLandscape();
        }


		// Keysets are looked up by upper-cased keyset name; each keyset table holds page vectors
		// of MenuButton under upper-cased page names, plus a TOP entry for the page strip.
		Hashtable keysets = program.getKeysets();
		if(mainPanel != null){
			mainPanel.removeAllViews();
		}
		// Strips backgrounds from the previous buttons and nulls their slots; the old vectors are
		// replaced by fresh ones further down.
		if(pagesList != null && pagesList.size() > 0){
			for(int i = 0; i < pagesList.size(); i ++){
				MenuButton button = (MenuButton) pagesList.get(i);
				if(button != null){
					Drawable db = button.getBackground();
					button.setBackground(null);
					db = null;
					pagesList.set(i, null);
				}
			}
		}
		if(subPagesList != null && subPagesList.size() > 0){
            for(int i = 0; i < subPagesList.size(); i ++){
                MenuButton button = (MenuButton) subPagesList.get(i);
                if(button != null){
                    Drawable db = button.getBackground();
                    button.setBackground(null);
                    db = null;
                    subPagesList.set(i, null);
                }
            }
        }
		// Containers are emptied so their buttons are detached, since a view that still has a
		// parent cannot be added to another layout and the buttons may come back from the keyset
		// tables.
		if(pagesScroll != null){
			pagesScroll.removeAllViews();
		}
		if(subPagesScroll != null){
            subPagesScroll.removeAllViews();
        }
		if(pagesView != null){
			pagesView.removeAllViews();
		}
		if(subPagesView != null){
            subPagesView.removeAllViews();
        }
		if(buttonList != null && buttonList.size() > 0){
			for(int i = 0; i < buttonList.size(); i ++){
				MenuButton button = (MenuButton) buttonList.get(i);
				if(button != null){
					Drawable db = button.getBackground();
					button.setBackground(null);
					db = null;
					buttonList.set(i, null);
				}
			}
		}
		if(buttonsScroll != null){
			buttonsScroll.removeAllViews();
		}
		if(buttonsView != null){
			buttonsView.removeAllViews();
		}
		// Requires initialize to have run, because main is created there.
		if(main.getChildCount() > 0){
			main.removeAllViews();
		}
		main.setFocusable(false);
		background = program.getBackgroundColor("FOOD_SERVICE_ORDER_VIEW");
		pagesList = new Vector();
		subPagesList = new Vector();
		buttonList = new Vector();
		
		mainPanel = new LinearLayout(program);
		mainPanel.setOrientation(LinearLayout.VERTICAL);
		mainPanel.setBackgroundColor(background);
		
		// PAGES
		boolean found = false;
		if(keysets != null){
			// An unknown keyset name falls back to the first table keysets.values() yields; a
			// Hashtable has no fixed order, so which keyset that is depends on the table's
			// contents.
			Hashtable keysetPages = (Hashtable) keysets.get(keyset.toUpperCase());
			if(keysetPages == null){
				Vector temp = new Vector(keysets.values());
				keysetPages = (Hashtable) temp.get(0);
			}
			if(pageColors == null){
				pageColors = new Hashtable();
			}
			if(keysetPages != null){
				// TOP holds the page strip; only Page, Keyset and Item buttons are taken from it,
				// and found records whether the requested page matches one of them ignoring case.
				Vector pageButtons = (Vector) keysetPages.get("TOP");
				if(pageButtons != null){
					int size = pageButtons.size();
					
					for(int i = 0; i < size; i ++){
						final MenuButton thisButton = (MenuButton) pageButtons.get(i);
						if(thisButton.type.equalsIgnoreCase("Page") || thisButton.type.equalsIgnoreCase("Keyset") || thisButton.type.equalsIgnoreCase("Item")){
							if(page.compareToIgnoreCase(thisButton.text) == 0){
								found = true;
							}
							
							thisButton.added = false;
							// The click listener is empty; the action is fired from the touch
							// listener through keyClicked, and the performClick call there only
							// reaches this no-op.
							thisButton.setOnClickListener(new OnClickListener(){

								@Override
								public void onClick(View v) {
									// do nothing..
									
								}
								
							});
							
							// Consumes every key event, so hardware keys cannot act on strip
							// buttons.
							thisButton.setOnKeyListener(new OnKeyListener(){

								@Override
								public boolean onKey(View v, int keyCode, KeyEvent event) {
									// don't allow any other then what the tablet sends..
									return true;
								}
								
							});
							
							thisButton.setOnTouchListener(new OnTouchListener(){

								@Override
								public boolean onTouch(View v, MotionEvent event) {
									
									/*
									 * check the event to see if we should
									 * call for a scroll, if so don't fire
									 * the button action, otherwise do!
									 */
									if (scrollDetector.onTouchEvent(event)) {
										// When ScrollConfirm reports a scroll the button action is
										// skipped, and returning false leaves the event to the
										// button's own handling.
										return false;
									}
									
									if (event.getAction() == MotionEvent.ACTION_UP) {
										
						        		/*
						        		 * fire the button pressed event here
						        		 * instead of in the onclick event
						        		 */

									    thisButton.setPressed(true);
										
										// Marks the button pressed, runs the empty click listener,
										// then dispatches the tap through keyClicked and consumes
										// the event.
										thisButton.performClick();
									
										keyClicked(v);
									
										return true;
										
									}
									
									return false;
								}
								
							});
							
							
							thisButton.setFocusable(false);
							MenuButton mb = thisButton;
							// The lower-cased image name up to its first underscore is the colour
							// key; for example red_top gives red, which picks the
							// GRAPHICAL_BUTTON_TOP_red image and is stored in pageColors under the
							// button text.
							String name = mb.imageName.toLowerCase();
							int index = name.indexOf("_");
							if(index > 0){
								name = name.substring(0, index);
							}
							StateListDrawable background = new StateListDrawable();
							Drawable normalState = program.getGraphicImage("GRAPHICAL_BUTTON_TOP_" + name, pageButtonWide, pageButtonHigh, thisButton.name);
							Drawable pressedState = program.getPressedStateImage(name + thisButton.name + "PRESSED", normalState, false);
							// Pressed and selected both show the pressed image, so the strip
							// button that updatePagesScroll selects stays highlighted; the empty
							// state set comes last because a StateListDrawable uses the first
							// matching entry.
							background.addState(new int[] {android.R.attr.state_pressed}, pressedState);
							background.addState(new int[] { android.R.attr.state_selected }, pressedState);
							background.addState(new int[] {android.R.attr.state_focused}, normalState);
							background.addState(new int[] { }, normalState);
							thisButton.setBackgroundDrawable(background);
							// View ids 6000+i for the strip, 6200+i for sub pages and 6400+i for
							// the grid are what the RIGHT_OF and BELOW rules point at; i is the
							// position in the source vector, before sorting.
							thisButton.setId(6000 + i);
							try{
								pagesList.add(thisButton);
							}catch(Exception e){
								System.out.println("row " + thisButton.row + "  column " + thisButton.column);
							}
							pageColors.put(thisButton.text, name);
						}
					}
				}
			}
			
			
			// BUTTONS
			if(keysetPages != null){
				// Recorded before the lookup, so refreshCurrentPage and a Keyset tap reuse the
				// requested name even when the fallback shows another page.
				currentPage = page;
				Vector buttons = (Vector) keysetPages.get(page.toUpperCase());
				// An unknown page falls back to the first vector keysetPages.values() yields,
				// which in a Hashtable may be any entry, TOP included.
				if(buttons == null){
					Vector temp = new Vector(keysetPages.values());
					buttons = (Vector) temp.get(0);
				}
				if(buttons != null){
					int size = buttons.size();
					
					
					// do a single pass for the sub pages
					for(int i = 0; i < size; i ++){
						final MenuButton thisButton = (MenuButton) buttons.get(i);
						if(thisButton.type.equalsIgnoreCase("Page")){
							thisButton.added = false;
							
							thisButton.setOnClickListener(new OnClickListener(){

                                @Override
                                public void onClick(View v) {
                                    // do nothing..

                                }

                            });
							
							thisButton.setOnKeyListener(new OnKeyListener(){

								@Override
								public boolean onKey(View v, int keyCode, KeyEvent event) {
                                    return true;
								}
								
							});
							
							thisButton.setOnTouchListener(new OnTouchListener(){

								@Override
								public boolean onTouch(View v, MotionEvent event) {
									
				                    /*
				                     * check the event to see if we should
				                     * call for a scroll, if so don't fire
				                     * the button action, otherwise do!
				                     */
				                    if (scrollDetector.onTouchEvent(event)) {
				                        return false;
				                    }
				                    
				                    if (event.getAction() == MotionEvent.ACTION_UP) {
				                    
				                        /*
				                         * fire the button pressed event here
				                         * instead of in the onclick event
				                         */

				                        thisButton.setPressed(true);
				                        
				                        thisButton.performClick();
				                        
				                        keyClicked(v);
				                        
				                        return true;
				                        
				                    }
				                    
				                    return false;
				                    
								}
								
							});
							
							thisButton.setFocusable(false);
							MenuButton mb = thisButton;
							String name = mb.imageName.toLowerCase();
							int index = name.indexOf("_");
							if(index > 0){
								name = name.substring(0, index);
							}
                            StateListDrawable background = new StateListDrawable();
                            Drawable normalState = program.getGraphicImage("GRAPHICAL_BUTTON_TOP_" + name, pageButtonWide, pageButtonHigh, thisButton.name);
                            Drawable pressedState = program.getPressedStateImage(name + thisButton.name + "PRESSED", normalState, false);
                            background.addState(new int[] {android.R.attr.state_pressed}, pressedState);
                            background.addState(new int[] {android.R.attr.state_focused}, normalState);
                            background.addState(new int[] { }, normalState);
                            thisButton.setBackgroundDrawable(background);
							thisButton.setId(6200 + i);
							try{
							subPagesList.add(thisButton);
							}catch(Exception e){
								System.out.println("row " + thisButton.row + "  column " + thisButton.column);
							}
							pageColors.put(thisButton.text, name);
						}
					}


					// then a pass for all the other buttons
					for(int i = 0; i < size; i ++){
						final MenuButton thisButton = (MenuButton) buttons.get(i);
						// Every button whose type does not contain Page goes to the grid, so
						// Keyset, Item, Price and the other kinds all end up here.
						if(thisButton.type.contains("Page") == false){
							thisButton.added = false;
							
							thisButton.setOnClickListener(new OnClickListener(){

								@Override
								public void onClick(View v) {
									// do nothing..
									
								}
								
							});
							
							thisButton.setOnKeyListener(new OnKeyListener(){

                                @Override
                                public boolean onKey(View v, int keyCode, KeyEvent event) {
                                    // Only Enter is forwarded to the program; returning false lets
                                    // every key continue through normal handling.
                                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                                        program.onKeyDown(keyCode, event);
                                    }
                                    return false;
                                }

                            });

							thisButton.setLongClickable(true);

							// Unless the price/quantity screen is up, posts message 106 with the
							// button text and id to the program's handler and drops any pending
							// long-press timer.
							thisButton.setOnLongClickListener(new OnLongClickListener() {
								@Override
								public boolean onLongClick(View v) {
									if(program.priceQuantityScreenIsShowing()){
										return true;
									}
									Vector args = new Vector();
									args.add(thisButton.text); // name
									args.add(thisButton.id); // button id
									Message msg = program.getMessageHandler().obtainMessage(106, args);
									program.getMessageHandler().sendMessage(msg);
									cancelLongPressTimer();
									return true;
								}
                            });

							thisButton.setOnTouchListener(new OnTouchListener(){
								
								@Override
								public boolean onTouch(View v, MotionEvent event) {

									// A scroll drops the pending long press, so the long-press
									// action does not fire after the finger moves the grid.
									if (scrollDetector.onTouchEvent(event)) {
										cancelLongPressTimer();
										return false;
									}

									// A cancel, as when a parent scroll view takes over the
									// gesture, also drops the pending long press.
									if(event.getAction() == MotionEvent.ACTION_CANCEL){
										cancelLongPressTimer();
										return false;
									}

									// The long-press timer is used only when the program allows
									// item price updates; while the price/quantity screen is up,
									// every touch is consumed and nothing fires.
									if (program.allowItemPriceUpdates()) {
										if(program.priceQuantityScreenIsShowing()){
											// if the price quantity screen is showing, eat the touch event
											return true;
										}
										if (event.getAction() == MotionEvent.ACTION_UP) {
											cancelLongPressTimer();
										}
										if (event.getAction() == MotionEvent.ACTION_DOWN) {
											// Scheduled once per press: 500 ms after the down,
											// performLongClick runs the listener above unless an
											// up or a scroll cancels it first.
											if (longPressTimer == null) {
												longPressTimer = new Timer();
												longPressTimerTask = new TimerTask() {
													@Override
													public void run() {
														thisButton.performLongClick();
														this.cancel();
													}
												};
												longPressTimer.schedule(longPressTimerTask, 500);
											}
										}
									}

				                    if (event.getAction() == MotionEvent.ACTION_UP) {

				                    	/*
				                         * fire the button pressed event here
				                         * instead of in the onclick event
				                         */

										thisButton.setPressed(true);

										// A button with a detailed description reserves a strip at
										// its right edge, three quarters of the button height
										// wide, that shows the description instead of acting; with
										// x 100, width 120 and height 80 the strip runs from 160
										// to 220, so a touch at event x 70 maps to 170 and opens
										// the dialog.
										boolean showDetails = thisButton.detailedDescription != null && !thisButton.detailedDescription.isEmpty() ? true : false;
										int buttonHeightQuarter = thisButton.getHeight() / 4;
										int minWidthBeforeShowingDetails = (int) thisButton.getX();
										int maxWidthBeforeShowingDetails = (int) thisButton.getX() + thisButton.getWidth();
										int touchXWithButtonOffset = (int) thisButton.getX() + (int) event.getX();

										boolean bDetails = showDetails && touchXWithButtonOffset > maxWidthBeforeShowingDetails - (buttonHeightQuarter * 3) && touchXWithButtonOffset < maxWidthBeforeShowingDetails;
										if (bDetails) {
											thisButton.performClick();

											program.showMessageDialog(thisButton.name, thisButton.detailedDescription, program.getLiteral("OK"), 18, 0);
										} else {
											thisButton.performClick();

											keyClicked(v);
										}

										// Pressed state is cleared 100 ms later on the UI thread,
										// so the pressed image shows briefly.
										thisButton.postDelayed(new Runnable() {
											public void run() {
												thisButton.setPressed(false);
											}
										}, 100);
				                        
				                    }
				                    
				                    // Returning true for every event keeps the button's own touch
				                    // handling, including the platform long-press check, from
				                    // running, so long presses come only from the timer above.
				                    return true;
				                    
								}
								
							});


							thisButton.setFocusable(false);
							MenuButton mb = thisButton;
							String name = mb.imageName.toLowerCase();
							int index = name.indexOf("_");
							if(index > 0){
								name.substring(0, index);
							}

							// Colour comes from the requested page's entry in pageColors, so all
							// grid buttons on a page share its strip button's colour; the lookup
							// yields null when that page is not a strip button.
							String pageColor = "";
							if(pageColors != null){
								pageColor = (String) pageColors.get(page);
							}

							boolean hidePriceButtonBase = this.hidePrice;
							if (thisButton.type.compareToIgnoreCase("Item") == 0 && mb.cr) {
								hidePriceButtonBase = true;
							}

							StateListDrawable background = new StateListDrawable();
							// The image key combines type and text, so two buttons with the same
							// type and text share one key.
							Drawable normalState = program.getMenuButtonImage("HandHeld_MenuButton_" + thisButton.type + thisButton.text, buttonWide, buttonHigh, thisButton.imageUrl, thisButton.imageCreated, thisButton.name, thisButton.detailedDescription, thisButton.price, 0, false, pageColor, rows, columns, hidePriceButtonBase);
							Drawable pressedState = program.getPressedStateMenuButtonImage("HandHeld_MenuButton" + thisButton.text + "PRESSED", normalState, true);
							background.addState(new int[] {android.R.attr.state_pressed}, pressedState);
                            background.addState(new int[] {android.R.attr.state_focused}, normalState);
                            background.addState(new int[] { }, normalState);
                            thisButton.setBackgroundDrawable(background);
							thisButton.setId(6400 + i);
							try{
							buttonList.add(thisButton);
							}catch(Exception e){
								System.out.println("row " + thisButton.row + "  column " + thisButton.column);
							}
						}
					}
					// Sorts by row, then sorts each run of equal rows by column, giving reading
					// order; a last of 0 marks that no row has been seen yet. For example rows and
					// columns (2,1), (1,3), (1,1) sort to (1,3), (1,1), (2,1), and the row-1 run
					// then becomes (1,1), (1,3).
					int searchSize = pagesList.size();
					Collections.sort(pagesList, new MenuKeyRowSortOrder());
					Vector tempVector = new Vector();
					int last = 0;
					Vector sorted = new Vector();
					
					for(int i = 0; i < searchSize; i ++){
						
						MenuButton mb = (MenuButton) pagesList.get(i);
						
						if(last == 0){
							last = mb.row;
						}else{
							if(last != mb.row){
								last = mb.row;
								if(tempVector.size() > 0){
									Collections.sort(tempVector, new MenuKeyColumnSortOrder());
									sorted.addAll(tempVector);
									tempVector = new Vector();
								}
							}
						}
						
						tempVector.add(mb);
						
					}
					if(tempVector.size() > 0){
						Collections.sort(tempVector, new MenuKeyColumnSortOrder());
						sorted.addAll(tempVector);
						tempVector = new Vector();
					}
					
					pagesList = sorted;

                    // Sub-page buttons get the same row-then-column ordering, skipped entirely
                    // when there are none.
                    int searchSubSize = 0;
                    if (subPagesList != null) {
                        searchSubSize = subPagesList.size();
                    }
                    if (searchSubSize > 0) {
                        Collections.sort(subPagesList, new MenuKeyRowSortOrder());
                    }
                    Vector tempSubVector = new Vector();
                    last = 0;
                    Vector sortedSub = new Vector();

                    for(int i = 0; i < searchSubSize; i ++){

                        MenuButton mb = (MenuButton) subPagesList.get(i);

                        if(last == 0){
                            last = mb.row;
                        }else{
                            if(last != mb.row){
                                last = mb.row;
                                if(tempSubVector.size() > 0){
                                    Collections.sort(tempSubVector, new MenuKeyColumnSortOrder());
                                    sortedSub.addAll(tempSubVector);
                                    tempSubVector = new Vector();
                                }
                            }
                        }

                        tempSubVector.add(mb);

                    }
                    if(tempSubVector.size() > 0){
                        Collections.sort(tempSubVector, new MenuKeyColumnSortOrder());
                        sortedSub.addAll(tempSubVector);
                        tempSubVector = new Vector();
                    }

                    subPagesList = sortedSub;

					// Grid buttons get the same row-then-column ordering.
					int searchSize2 = 0;
					if (buttonList != null) {
						searchSize2 = buttonList.size();
					}
					Collections.sort(buttonList, new MenuKeyRowSortOrder());
					Vector tempVector2 = new Vector();
					last = 0;
					Vector sorted2 = new Vector();
					
					for(int i = 0; i < searchSize2; i ++){
						
						MenuButton mb = (MenuButton) buttonList.get(i);
						
						if(last == 0){
							last = mb.row;
						}else{
							if(last != mb.row){
								last = mb.row;
								if(tempVector2.size() > 0){
									Collections.sort(tempVector2, new MenuKeyColumnSortOrder());
									sorted2.addAll(tempVector2);
									tempVector2 = new Vector();
								}
							}
						}
						
						tempVector2.add(mb);
						
					}
					if(tempVector2.size() > 0){
						Collections.sort(tempVector2, new MenuKeyColumnSortOrder());
						sorted2.addAll(tempVector2);
						tempVector2 = new Vector();
					}
					
					buttonList = sorted2;




					// Places strip buttons left to right, each RIGHT_OF the one before it in
					// sorted order; any exception stops placing the rest and is ignored.
					try{

						MenuButton mb = null;
						MenuButton previous = null;
						RelativeLayout.LayoutParams params;
						for(int i = 0; i < pagesList.size(); i ++){
							mb = (MenuButton) pagesList.get(i);
							if(mb.added == false){
                                params = new RelativeLayout.LayoutParams(pageButtonWide, pageButtonHigh);
								params.setMargins(0, 2, 0, 0);
								if(i == 0){
									params.addRule(RelativeLayout.ALIGN_LEFT);
								}else{
									params.addRule(RelativeLayout.RIGHT_OF, previous.getId());
								}
								mb.setLayoutParams(params);
								// Side padding is a twentieth of the button width, for example 6
								// px for a 137 px button.
								mb.setPadding(pageButtonWide / 20, 2, pageButtonWide / 20, 2);
								mb.setSingleLine(false);
                                mb.setGravity(Gravity.CENTER);
								mb.added = true;
								if(mb.getId() < 6000){
									mb.setVisibility(View.INVISIBLE);
								}
								pagesView.addView(mb, params);
							}
							previous = mb;
						}

					}catch(Exception e){
						String s = e.getMessage();
					}


                    // SUB PAGES
					try{

                        MenuButton mb = null;
                        MenuButton previous = null;
                        RelativeLayout.LayoutParams params;
                        for(int i = 0; i < subPagesList.size(); i ++){
                            mb = (MenuButton) subPagesList.get(i);
                            if(mb.added == false){
                                // Same left-to-right chain for the sub-page strip, in its own
                                // layout.
                                params = new RelativeLayout.LayoutParams(pageButtonWide, pageButtonHigh);
                                params.setMargins(0, 2, 0, 0);
                                if(i == 0){
                                    params.addRule(RelativeLayout.ALIGN_LEFT);
                                }else{
                                    params.addRule(RelativeLayout.RIGHT_OF, previous.getId());
                                }
                                mb.setLayoutParams(params);
                                mb.setPadding(pageButtonWide / 20, 2, pageButtonWide / 20, 2);
                                mb.setSingleLine(false);
                                mb.added = true;
                                if(mb.getId() < 6000){
                                    mb.setVisibility(View.INVISIBLE);
                                }
                                subPagesView.addView(mb, params);
                            }
                            previous = mb;
                        }

					}catch(Exception e){
						String s = e.getMessage();
					}
						
						
					// KEYS
					try{

						// Fills the grid by position in the sorted list, not by each button's row
						// and column values: after columns buttons a row ends and the next row
						// goes BELOW the last button of the previous row, starting at the left.
						// With columns 3, buttons 0 to 2 form the first row and button 3 sits
						// below button 2 at the left edge.
						int row = 0;
						int column = 0;
						MenuButton mb = null;
						MenuButton previous = null;
						// last button of the previous row, the next row is laid out below it
						MenuButton rowEnd = null;
						RelativeLayout.LayoutParams paramsK;
						// layout for button panel
						for(int i = 0; i < buttonList.size(); i ++){
							mb = (MenuButton)buttonList.get(i);
							if(mb.added == false){
								paramsK = new RelativeLayout.LayoutParams(buttonWide, buttonHigh);
								paramsK.setMargins(2, 2, 0, 0);
								if(row == 0){
									paramsK.addRule(RelativeLayout.ALIGN_TOP);
								}else{
									paramsK.addRule(RelativeLayout.BELOW, rowEnd.getId());
								}
								if(column == 0){
									paramsK.addRule(RelativeLayout.ALIGN_LEFT);
								}else{
									paramsK.addRule(RelativeLayout.RIGHT_OF, previous.getId());
								}
								mb.setLayoutParams(paramsK);
                                mb.setPadding(2, 2, 2, 2);
								mb.added = true;
								if(mb.getId() < 6000){
									mb.setVisibility(View.INVISIBLE);
								}
								buttonsView.addView(mb, paramsK);
								column = column + 1;
								if(column == columns){
									row = row + 1;
									rowEnd = mb;
									column = 0;
								}
							}
							previous = mb;
						}
						
					}catch(Exception e){
						String s = e.getMessage();
					}
				}
			}
			LinearLayout.LayoutParams paramsHSVW = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			paramsHSVW.setMargins(0, 0, 0, 0);

            // Height used by the strips: one strip-button height, plus another when the sub-page
            // strip shows; the grid's scroll view gets the rest, so viewHigh 720 and
            // pageButtonHigh 75 leave 645, or 570 with sub pages.
            int paramsLHeight = pageButtonHigh;
            LinearLayout.LayoutParams paramsL = new LinearLayout.LayoutParams(viewWide, pageButtonHigh);
			paramsL.setMargins(0, 0, 0, 0);

			pagesScroll = new HorizontalScrollView(program.getContext());
			pagesScroll.setVerticalScrollBarEnabled(false);
			pagesScroll.addView(pagesView, paramsHSVW);
			mainPanel.addView(pagesScroll, paramsL);
            // SUB PAGES SCROLL
            if (subPagesList != null && subPagesList.size() > 0) {
                paramsLHeight += pageButtonHigh;
                paramsL = new LinearLayout.LayoutParams(viewWide, pageButtonHigh);
                paramsL.setMargins(0, 0, 0, 0);

                subPagesScroll = new HorizontalScrollView(program.getContext());
                subPagesScroll.setVerticalScrollBarEnabled(false);
                subPagesScroll.addView(subPagesView, paramsHSVW);
                mainPanel.addView(subPagesScroll, paramsL);
            }

			// The frame is sized to viewWide by viewHigh and placed by margins inside the
			// full-screen content view.
			FrameLayout.LayoutParams paramsF = new FrameLayout.LayoutParams(viewWide, viewHigh);
			paramsF.setMargins(viewLeft, viewTop, 0, 0);
			paramsF.gravity = Gravity.TOP;
			
			LinearLayout.LayoutParams paramsSV = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			paramsSV.setMargins(0, 0, 0, 0);

			paramsL = new LinearLayout.LayoutParams(viewWide - 2, viewHigh - paramsLHeight);
			paramsL.setMargins(0, 0, 0, 0);
			
			buttonsScroll = new ScrollView(program.getContext());
			buttonsScroll.setHorizontalScrollBarEnabled(false);
			buttonsScroll.addView(buttonsView, paramsSV);
			mainPanel.addView(buttonsScroll, paramsL);
			
			main.addView(mainPanel, paramsF);
		}

		// Any exception from show is caught and discarded, so a failed show still leaves the page
		// rebuilt.
		if (bShow) {
			try {
				show();
			}catch(Exception e) {
				String error = Utility.getExceptionText(e);
			}
		}
		// When the requested page is not a strip button, the strip button that is still marked
		// selected keeps its highlight.
		if(found){
			updatePagesScroll(page);
		}else{
			updatePagesScroll(getCurrentPage());
		}
	}

	/**
	 * Both fields go back to null so the next down can schedule a fresh timer, since a cancelled
	 * Timer cannot take new tasks.
	 */
	private void cancelLongPressTimer(){
		if(longPressTimer != null && longPressTimerTask != null){
			longPressTimerTask.cancel();
			longPressTimer.cancel();
			longPressTimer.purge();
			longPressTimer = null;
			longPressTimerTask = null;
		}
	}

	/**
	 * Asks the program for one keyset's strip and grid images in advance and keeps none of the
	 * results; an unknown keyset falls back as in showPage, and only page tables whose key equals
	 * a strip button's text exactly, case included, are visited.
	 */
	public void preLoadButtonImages(String keyset){

		Hashtable keysets = program.getKeysets();
		if(keysets != null){
			Hashtable page = (Hashtable) keysets.get(keyset.toUpperCase());
			if(page == null){
				Vector temp = new Vector(keysets.values());
				page = (Hashtable) temp.get(0);
			}
			Vector pagesSet = new Vector();
			if(page != null){
				Vector pageButtons = (Vector) page.get("TOP");
				if(pageButtons != null){
					int size = pageButtons.size();

					for(int i = 0; i < size; i ++){
						MenuButton thisButton = (MenuButton) pageButtons.get(i);
						pagesSet.add(thisButton.text);
						MenuButton mb = thisButton;
						String name = mb.imageName.toLowerCase();
						int index = name.indexOf("_");
						if(index > 0){
							name = name.substring(0, index);
						}
						Drawable normalState = program.getGraphicImage("MENU_BUTTON_TOP_" + name, pageButtonWide, pageButtonHigh, "");
						Drawable pressedState = program.getPressedStateImage(name + "PRESSED", normalState, false);
					}
				}
			}
			if(page != null){
				Iterator keyList = page.entrySet().iterator();
				String pageName = "";
				while(keyList.hasNext()){
					Map.Entry mapping = (Map.Entry) keyList.next();

					pageName = (String) mapping.getKey();

					if(pagesSet.contains(pageName) == false){
						continue;
					}
					Vector buttons = (Vector) mapping.getValue();
					if(buttons != null){
						int size = buttons.size();

						for(int i = 0; i < size; i ++){

							MenuButton b = (MenuButton) buttons.get(i);

							try{
								Drawable normalState = program.getMenuButtonImage("HandHeld_MenuButton" + b.text, buttonWide, buttonHigh, b.imageUrl, b.imageCreated, b.name, b.detailedDescription, b.price, 0, false, "");
								Drawable pressedState = program.getPressedStateMenuButtonImage("HandHeld_MenuButton" + b.text + "PRESSED", normalState, true);
							}catch(Exception e){
								System.out.println(e.toString());
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Reapplies the saved strip offset and selects the strip button whose text matches page
	 * ignoring case, deselecting the rest so they show their normal image; pagesScroll must
	 * already exist from showPage.
	 */
	private void updatePagesScroll(String page){
		
		pagesScroll.setScrollX(pagesScrollPosition);
		
		for(int i = 0; i < pagesList.size(); i ++){
			MenuButton b = (MenuButton) pagesList.get(i);
			if(b.text.compareToIgnoreCase(page) == 0){
				b.setSelected(true);
			}else{
				b.setSelected(false);
			}
		}
		
	}
	
	
	/**
	 * Text of the first selected strip button, or empty when none is selected; the local variable
	 * shadows the currentPage field, which is left unchanged.
	 */
	private String getCurrentPage(){
		String currentPage = "";
		for(int i = 0; i < pagesList.size(); i ++){
			MenuButton b = (MenuButton) pagesList.get(i);
			if(b.isSelected()){
				currentPage = b.text;
				break;
			}
		}
		return currentPage;
	}
	
	/**
	 * Linear search of the current render's grid buttons by their id field; null before the first
	 * render or when nothing matches.
	 */
	private MenuButton getMenuButton(int id){

		if (buttonList == null) {
			return null;
		}

		MenuButton menuButton = null;
		for(int i = 0; i < buttonList.size(); i ++) {
			MenuButton candidate = (MenuButton)buttonList.get(i);
			if(candidate.id == id){
				menuButton = candidate;
				break;
			}
		}
		return menuButton;
	}

	/**
	 * Stores a new price on a grid button of the current render and redraws its images with the
	 * same arguments showPage uses; buttons not on the shown page are not found and nothing
	 * changes.
	 */
	public void updateButtonImage(int id, double price){
		MenuButton menuButton = getMenuButton(id);
		if(menuButton == null){
			return;
		}

		String pageName = "";
		if(pageColors != null){
			// pageColors is keyed by strip-button text, so the colour is found only when the
			// button's page field equals that text.
			pageName = (String) pageColors.get(menuButton.page);
		}
		menuButton.price = price;

		boolean hidePriceButtonBase = this.hidePrice;
		if (menuButton.type.compareToIgnoreCase("Item") == 0 && menuButton.cr) {
			hidePriceButtonBase = true;
		}

		StateListDrawable background = new StateListDrawable();
		Drawable normalState = program.getMenuButtonImage("HandHeld_MenuButton_" + menuButton.type + menuButton.text, buttonWide, buttonHigh, menuButton.imageUrl, menuButton.imageCreated, menuButton.name, menuButton.detailedDescription, menuButton.price, 0, false, pageName, rows, columns, hidePriceButtonBase);
		Drawable pressedState = program.getPressedStateMenuButtonImage("HandHeld_MenuButton" + menuButton.text + "PRESSED", normalState, true);
		background.addState(new int[] {android.R.attr.state_pressed}, pressedState);
		background.addState(new int[] {android.R.attr.state_focused}, normalState);
		background.addState(new int[] { }, normalState);
		menuButton.setBackgroundDrawable(background);
	}

	
	public void bringToFront(){
		this.main.setVisibility(View.VISIBLE);
	}
	
	
	public void hide(){
		this.hide(false);
	}
	
	/**
	 * Hides after 200 ms, posted to the UI thread, when AutoHide is set, the tables main screen is
	 * showing, or force is true; otherwise the frame stays visible.
	 */
	public void hide(boolean force){
	    if (hideView || program.isTablesMainScreen() || force) {
	    	// hide after a short delay, on the ui thread
			main.postDelayed(new Runnable() {
				@Override
				public void run() {
					main.setVisibility(View.INVISIBLE);
				}
			}, 200L);
	    }
	}
	
	
	/**
	 * Rebuilds with the stored keyset and page without bringing the frame forward.
	 */
	public void refreshCurrentPage(){
		showPage(currentPage, currentKeyset, false);
	}
	
	
	/**
	 * Sets orientation and the MAIN menu, raises and redraws the frame, then marks this module as
	 * the active tab and shows the quickbar.
	 */
	public void show(){


		if (portrait) {
			program.setPortrait();
		} else {
			program.setLandscape();
		}

		program.setMenu("MAIN");
		
		main.setVisibility(View.VISIBLE);
		main.bringToFront();
		main.invalidate();

        program.setTabActive(this);
        program.showQuickbar();
		
	}
	
	
	public void gotFocus() {
		program.setTabActive(this);
    }
	
	
	/**
	 * Reads layout settings from hash, creates the frame and the three layouts, and derives pixel
	 * sizes; with a null hash only the sizes and detector are set and main stays null.
	 */
	public void initialize(Hashtable hash) {
		String tab = "";

		if (hash != null) {

			String val = "";

			// top coordinate
			val = (String) hash.get("Top");
			if (val != null && val.length() > 0) {
				// A non-numeric value here or in the other numeric settings throws
				// NumberFormatException out of initialize.
				this.top = Integer.parseInt(val);
			}

			val = (String) hash.get("Left");
			if (val != null && val.length() > 0) {
				this.left = Integer.parseInt(val);
			}

			val = (String) hash.get("Width");
			if (val != null && val.length() > 0) {
				this.width = Integer.parseInt(val);
			}

			val = (String) hash.get("Height");
			if (val != null && val.length() > 0) {
				this.height = Integer.parseInt(val);
			}

			val = (String) hash.get("Columns");
			if (val != null && val.length() > 0) {
				this.columns = Integer.parseInt(val);
			}

			val = (String) hash.get("Rows");
			if (val != null && val.length() > 0) {
				this.rows = Integer.parseInt(val);
			}

			val = (String) hash.get("AutoHide");
			if ((val != null) && (!val.isEmpty())) {
				this.hideView = Boolean.parseBoolean(val);
			}

			val = (String) hash.get("HidePrice");
			if ((val != null) && (!val.isEmpty())) {
				this.hidePrice = Boolean.parseBoolean(val);
			}

			String tabName = (String) hash.get("TabName");

			String keyset = (String) hash.get("Keyset");

			if (keyset  == null) {
				keyset = "";
			}
			currentKeyset = keyset;
			// The starting keyset is also handed to the program; a missing Keyset setting gives an
			// empty name, which showPage resolves by its fallback.
			program.startingKeyset = keyset;

			this.main = new FrameLayout(program);
			this.main.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
					return false;
				}

			});
			//each graphical keyset,type Pages,Keyset view holds a horizontalScrollview with a layout for top section for pages
			this.pagesView = new RelativeLayout(program);
			this.pagesView.setFocusable(false);

			this.pagesView.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
					return false;
				}

			});
			// Focus reaching any of the three layouts marks this module as the active tab.
			this.pagesView.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View arg0, boolean arg1) {
					if (arg1) {
						gotFocus();
					}
				}
			});
			this.pagesView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// do nothing
				}

			});

            this.subPagesView = new RelativeLayout(program);
            this.subPagesView.setFocusable(false);

            this.subPagesView.setOnKeyListener(new OnKeyListener() {

                @Override
                public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
                    return false;
                }

            });
            this.subPagesView.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View arg0, boolean arg1) {
                    if (arg1) {
                        gotFocus();
                    }
                }
            });
            this.subPagesView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // do nothing
                }

            });

			this.buttonsView = new RelativeLayout(program);
			this.buttonsView.setFocusable(false);
			this.buttonsView.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
					return false;
				}

			});
			this.buttonsView.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View arg0, boolean arg1) {
					if (arg1) {
						gotFocus();
					}
				}
			});
			this.buttonsView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// do nothing
				}

			});

			String val2 = (String) hash.get("Orientation");
			
			// Any value other than Landscape, ignoring case, selects portrait; an absent or empty
			// value keeps the landscape default.
			if(val2 != null && !val2.isEmpty()){
				if(val2.compareToIgnoreCase("Landscape") == 0){
					this.portrait = false;
				}else{
					this.portrait = true;
				}
			}

			// Added full screen; the menu itself is placed later by the margins computed from top
			// and left.
			program.addContentView(this.main, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			this.fontSmallSize = (int)program.getFont("NORMAL", "HAND_HELD_ORDER_VIEW").size;

			tab = tabName;

		}
		
		// calculate pixel coordinates
		Point size = program.getDeviceScreenSize(portrait, false);
		
		int w = (int) size.x;
		int h = (int) size.y;
		
		// based on the screen size..
		this.viewWide = Math.round((w * this.width) / 100);
		this.viewHigh = Math.round((h * this.height) / 100);
		this.viewTop = Math.round((h * this.top) / 100);
		this.viewLeft = Math.round((w * this.left) / 100);
		int total = (int) Math.round(7);
		this.pageButtonWide = Math.round(viewWide / maxColumns);
		// Strip buttons are a seventh of the frame height, then cut to three quarters: 720 / 7 =
		// 102, and (102 / 4) * 3 = 75.
		this.pageButtonHigh = Math.round(viewHigh / total);
		this.pageButtonHigh = (this.pageButtonHigh / 4) * 3;
		// Grid buttons split the width less 2 px by columns and the height less one strip row by
		// rows: (960 - 2) / 7 = 136 and (720 - 75) / 11 = 58.
		this.buttonWide = (int) Math.round((this.viewWide - 2) / columns);
		this.buttonHigh = (int) Math.round((this.viewHigh - this.pageButtonHigh) / rows);
		// Builds a positive;negative DecimalFormat pattern with the localized currency literal and
		// a space before each amount.
		this.formatString = String.format("%s%s%s%s", this.program.getLiteral("$")+ " ", "####0.00;", this.program.getLiteral("$") + " ", "-####0.00");
		this.decimal = new DecimalFormat(formatString);

		if (tab != null && tab.length() > 0) {
			program.addToTabBar(this, tab);
		}

        scrollDetector = new GestureDetector(program.getContext(), new ScrollConfirm());

	}

    /**
     * Decides per move whether a touch is a scroll: onScroll returns true, meaning scroll, for any
     * event that is not a move, or for a move whose vertical step since the previous scroll
     * callback is at least buttonHigh; flings are never counted as scrolls.
     */
    private class ScrollConfirm extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            /*
             * we want to make sure that the swipe motion of the touch
             * is within the confines of the height of the button
             * if it doesn't, we want to treat the action as a scroll swipe..
             * otherwise the button press will be called on the touch up
             */

            float deltaY = Math.abs(distanceY);
            // With buttonHigh 58, a 20 px vertical step returns false and the lift still counts as
            // a press, while a 60 px step returns true.
            return e2.getAction() != MotionEvent.ACTION_MOVE || !(deltaY < buttonHigh);

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

    }


	/**
	 * sorts the menu buttons by their row
	 */
	class MenuKeyRowSortOrder implements Comparator{

	    /**
	     * Orders by row ascending; anything whose class is not exactly MenuButton compares equal.
	     */
	    public int compare(Object arg0, Object arg1) {
	    	int ii = 0;


	    	if(arg0.getClass() != MenuButton.class){
	    		return 0;
	    	}
	    	if(arg1.getClass() != MenuButton.class){
	    		return 0;
	    	}

	    	MenuButton b1 = (MenuButton) arg0;
	    	MenuButton b2 = (MenuButton) arg1;

	    	if(b1.row > b2.row){
	    		ii = 1;
	    	}else if(b1.row < b2.row){
	    		ii = -1;
	    	}else if(b1.row == b2.row){
	    		ii = 0;
	    	}
	    	return ii;
	    }

	}

	/**
	 * sorts the menu buttons by their column
	 */
	class MenuKeyColumnSortOrder implements Comparator{

	    /**
	     * Orders by column ascending; anything whose class is not exactly MenuButton compares
	     * equal.
	     */
	    public int compare(Object arg0, Object arg1) {
	    	int ii = 0;


	    	if(arg0.getClass() != MenuButton.class){
	    		return 0;
	    	}
	    	if(arg1.getClass() != MenuButton.class){
	    		return 0;
	    	}

	    	MenuButton b1 = (MenuButton) arg0;
	    	MenuButton b2 = (MenuButton) arg1;

	    	if(b1.column > b2.column){
	    		ii = 1;
	    	}else if(b1.column < b2.column){
	    		ii = -1;
	    	}else if(b1.column == b2.column){
	    		ii = 0;
	    	}
	    	return ii;
	    }

	}


	/**
	 * On activation the program's other views are closed first, then show raises this frame above
	 * them.
	 */
	public void tabActivated(boolean active) {
	    if (active) {
	    	program.closeViews();
	    	// bring it higher then anything else...
            show();
	    }
	}


	public void tabClicked() {
		
	}
	
	public void showCurrentOrderTotal(){
	}
	
}
