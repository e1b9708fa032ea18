/*
 * Builds a touch menu screen from the keyset tables that AccuPOS supplies, and passes each button
 * press back to the program. initialize must run first: it reads percentage geometry and options,
 * creates the root FrameLayout and the three RelativeLayout containers, and works out button
 * sizes. showPage dereferences main and scrollDetector, which only initialize creates. Each
 * showPage call empties the containers and collects top-row, sub-page and grid buttons into lists.
 * It sorts each list by row then column, chains the buttons with relative layout rules and wraps
 * them in scroll views. Touch listeners send releases to keyClicked, which acts on the button's
 * type string. pageColors is shared state: page buttons record their image prefix in it, and item
 * images read it as their grid tile.
 */
package Mobile.Foodservice.Modules;

import Mobile.Android.AccuPOSModule;
import Mobile.Android.ButtonsView;
import Mobile.Android.TabBarEnabled;
import Mobile.Android.Utility;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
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

import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import mobile.pos.AccuPOS;
import mobile.pos.MenuButton;

public class GraphicalMenusViewILGP implements AccuPOSModule, TabBarEnabled, ButtonsView {

	public String getType() { return "Menu"; }
	
	/*	Declarations	*/
	AccuPOS program = null;
	/**
	 * Keyset name passed to showPage; it starts from the "Keyset" parameter and changes when a
	 * Keyset button is pressed.
	 */
	String currentKeyset = "";
	/**
	 * Page name set by each showPage call that finds a page table; refreshCurrentPage redraws it.
	 */
	String currentPage = "";
	/**
	 * Created again on every showPage call; updatePagesScroll restores pagesScrollPosition on it.
	 */
	HorizontalScrollView pagesScroll = null;
	HorizontalScrollView subPagesScroll = null;
	ScrollView buttonsScroll = null;
	/**
	 * Created once in initialize and reused; showPage empties them and adds the buttons again.
	 */
	RelativeLayout pagesView = null;
	RelativeLayout subPagesView = null;
	RelativeLayout buttonsView = null;
	LinearLayout mainPanel = null;
	FrameLayout main = null;

	/**
	 * Collects the text of buttons flagged partialText until a non-partial Item or UpCharge button
	 * completes the code; Item and UpCharge share this one buffer.
	 */
	String partialText = "";
	
	/**
	 * Rebuilt on every showPage call; getMenuButton searches buttonList, so it only finds grid
	 * buttons of the page on screen.
	 */
	Vector pagesList = null;
	Vector subPagesList = null;
	Vector buttonList = null;
		
	/**
	 * Percentages of the screen, read from parameters; initialize turns them into the pixel values
	 * viewWide, viewHigh, viewTop and viewLeft.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	boolean portrait = false;
	int fontSmallSize = 8;
	/**
	 * Grid button size, derived in initialize from the view size, columns and rows.
	 */
	int buttonWide = 0;
	int buttonHigh = 0;
	/**
	 * Width comes from maxColumns, not columns, so the top rows keep the same width whatever grid
	 * is configured.
	 */
	int pageButtonWide = 0; // Top page buttons
	int pageButtonHigh = 0; // Top page buttons
	int background = 0;
	/**
	 * Saved by keyClicked before a Page button rebuilds the layout, so the rebuilt top row comes
	 * back at the same offset.
	 */
	int pagesScrollPosition = 0;
	int subPagesScrollPosition = 0;
	/**
	 * Grid shape; a row wraps after columns buttons. rows only sets button height and is passed to
	 * image rendering.
	 */
	int rows = 11;
	int columns = 7;
	int maxRows = 11;
	int maxColumns = 7;
	/**
	 * Two-part DecimalFormat pattern for positive and negative amounts, built in initialize from
	 * the program's "$" literal.
	 */
	String formatString = "";
	java.text.DecimalFormat decimal = null;
	/**
	 * Set by the AutoHide parameter; when true, hide() hides the view even if not forced.
	 */
	boolean hideView = false;
	/**
	 * Maps a page button's text to its image prefix; item buttons on that page use the value as
	 * the grid tile in their image.
	 */
	Hashtable pageColors = null;
	
	/**
	 * A ScrollConfirm detector; every button touch listener asks it first, so a vertical drag
	 * scrolls the grid instead of pressing a button.
	 */
	GestureDetector scrollDetector = null;

	/**
	 * Drives the item long press. A new timer is only made while this field is null, so at most
	 * one is pending.
	 */
	Timer longPressTimer = null;
	TimerTask longPressTimerTask = null;

	/**
	 * From HidePrice; Item buttons with cr set hide their price whatever this value is.
	 */
	boolean hidePrice = false;
	boolean preloadImages = false;

    /**
     * Finds the grid button by its id field, stores the new price and renders fresh normal and
     * pressed images. It uses the same image names and parameters as showPage, so the button
     * redraws with the new price. When no button on the current page has that id, nothing happens.
     */
    @Override
    public void updateButtonImage(final int buttonId, final double newPrice) {
        MenuButton thisButton = getMenuButton(buttonId);
        if (thisButton == null) {
            return;
        }
        String pageColor = "";
        if (pageColors !=null) {
            pageColor = (String) pageColors.get(thisButton.page);
        }
        thisButton.price = newPrice;
        boolean hidePriceButton = hidePrice;
        if (thisButton.type.compareToIgnoreCase("Item") == 0 && thisButton.cr == true)
            hidePriceButton = true;
        // Pressed is added before focused and before the empty default set, because
        // StateListDrawable uses the first matching entry and an empty set matches every state.
        StateListDrawable states = new StateListDrawable();
        Drawable stateImage = program.getMenuButtonImage("HandHeld_MenuButton_" + thisButton.type + thisButton.text, buttonWide, buttonHigh, thisButton.imageUrl, thisButton.imageCreated, thisButton.name, thisButton.detailedDescription, thisButton.price, 0.00D, true, pageColor, rows, columns, hidePriceButton);
        Drawable pressedStateImage = program.getPressedStateMenuButtonImage("HandHeld_MenuButton" + thisButton.text + "PRESSED", stateImage, true);
        states.addState(new int[] {android.R.attr.state_pressed}, pressedStateImage);
        states.addState(new int[] {android.R.attr.state_focused}, stateImage);
        states.addState(new int[] { }, stateImage);
        thisButton.setBackgroundDrawable(states);
    }


	
	// Pages - Scroll
	Hashtable keysets = null;
    Hashtable pages = null;

	/**
	 * Only stores the program; no views exist until initialize runs.
	 */
	public GraphicalMenusViewILGP(AccuPOS parent) {
		program = parent;
	}

	/**
	 * Orders MenuButtons by row ascending, e.g. rows 3 and 1 compare as 1. Any non-MenuButton
	 * argument compares as equal.
	 */
	class MenuKeyRowSortOrder implements Comparator {
	    public int compare(Object arg0, Object arg1) {
	        int result = 0;
	        if (arg0.getClass() != MenuButton.class)
	            return 0;
	        if (arg1.getClass() != MenuButton.class)
	            return 0;
	        result = ((MenuButton) arg0).row > ((MenuButton) arg1).row ? 1 : 0;
	        result = ((MenuButton) arg0).row < ((MenuButton) arg1).row ? -1 : result;
	        result = ((MenuButton) arg0).row != ((MenuButton) arg1).row ? result : 0;
	        return result;
	    }
	}

	/**
	 * Same as the row order but on column; showPage applies it within a run of equal rows.
	 */
	class MenuKeyColumnSortOrder implements Comparator {
	    public int compare(Object arg0, Object arg1) {
	        int result = 0;
	        if (arg0.getClass() != MenuButton.class)
	            return 0;
	        if (arg1.getClass() != MenuButton.class)
	            return 0;
	        result = ((MenuButton) arg0).column > ((MenuButton) arg1).column ? 1 : 0;
	        result = ((MenuButton) arg0).column < ((MenuButton) arg1).column ? -1 : result;
	        result = ((MenuButton) arg0).column != ((MenuButton) arg1).column ? result : 0;
	        return result;
	    }
	}

	/**
	 * Called from the button touch listeners. After program.good(), it matches the type string
	 * case-insensitively against each action. The type names differ, so one press triggers at most
	 * one action, and a null type does nothing.
	 */
	public void keyClicked(final View v) {
		program.good();
		MenuButton pressedKey = (MenuButton) v;
        if (pressedKey.type == null)
            return;
		String keyAction = pressedKey.type;

		// Page Button
		if (keyAction.compareToIgnoreCase("Page") == 0) {
			// Remember Page View Scroll Position
			pagesScrollPosition = pagesScroll.getScrollX();
			if (subPagesScroll != null)
			    subPagesScrollPosition = subPagesScroll.getScrollX();
			// Make sure to change page that button is currently on
			showPage(pressedKey.text, currentKeyset);

		}
		
		// Keyset Button
		if (keyAction.compareToIgnoreCase("Keyset") == 0) {
			// Make sure to change currently selected key set
			String newKeyset = pressedKey.text;
			// Keeps the current page name and looks it up in the new keyset; showPage falls back
			// to another page when that keyset has no such name.
			currentKeyset = newKeyset;
			showPage(currentPage, currentKeyset);
		}
		
		// Sale Discount Button
		if (keyAction.compareToIgnoreCase("GeneralDiscount") == 0) {
			String buttonCode = pressedKey.text;
			program.setDiscountItem(buttonCode);
		}
		
		// Item Button
		if (keyAction.compareToIgnoreCase("Item") == 0) {
			// Example: a partial button "12" and then a normal button "34" call setItem("1234",
			// ""), and the buffer is then cleared.
			if (pressedKey.partialText) {
				partialText = partialText + pressedKey.text;
			} else {
				partialText = partialText + pressedKey.text;
				String itemCode = partialText;
				program.setItem(itemCode, "");
				partialText = "";
			}
		}

		// Price Level Button
		if (keyAction.compareToIgnoreCase("Level") == 0) {
			// "3" sets level 3; a non-numeric text or a value of 0 or less leaves the level
			// unchanged.
			int levelNumber = 0;
			try {
			    levelNumber = Integer.parseInt(pressedKey.text);
			} catch (Exception e) {
			    levelNumber = 0;
			}
			if (levelNumber > 0) {
	            program.setOrderPriceLevel(levelNumber);
			}
		}
						
		if (keyAction.compareToIgnoreCase("Price") == 0) {
			// Runs only when hasAccess(524288) passes; otherwise the press does nothing. Text that
			// does not parse shows an error dialog instead.
			if (program.hasAccess(524288)) {
			    try {
                    double priceValue = Double.valueOf(pressedKey.text);
                    program.setManualPrice(priceValue);
			    } catch (NumberFormatException e) {
		             String errorTitle = program.getLiteral("Item Price Error");
		              String errorMessage = program.getLiteral("Item Price button value is invalid");
		              program.showMessageDialog(errorTitle, errorMessage, program.getLiteral("OK"), fontSmallSize, 0);
		        }
			}
		}

		// Quantity Button
		if (keyAction.compareToIgnoreCase("Quantity") == 0) {
			// No access check here; a non-numeric value shows the quantity error dialog.
			try {
				double quantityValue = Double.valueOf(pressedKey.text);
				program.setManualQuantity(quantityValue);
			} catch (NumberFormatException e) {
			 	String errorTitle = program.getLiteral("Item Quantity Error");
			    String errorMessage = program.getLiteral("Item Quantity button value is invalid");
			    program.showMessageDialog(errorTitle, errorMessage, program.getLiteral("OK"), fontSmallSize, 0);
			}
		}
		
		// Item Discount Button
		if (keyAction.compareToIgnoreCase("ItemDiscount") == 0) {
		    // The button text is passed as-is; the program does any parsing.
		    program.setItemDiscountPercent(pressedKey.text);
		}
		
		// SaleDiscount  Button
		if (keyAction.compareToIgnoreCase("SaleDiscount") == 0) {
		    program.setSaleDiscountPercent(pressedKey.text);
		}

		// TARE
		if (keyAction.compareToIgnoreCase("Tare") == 0) {
			// A non-numeric tare value is ignored without any message.
			try {
				double tareValue = Double.valueOf(pressedKey.text);
				program.setTareValue(tareValue);
			} catch (NumberFormatException e) {
			}
		}
			
		// Uses the same buffer as Item, so a partial Item button followed by a non-partial
		// UpCharge button sends the combined text to setUpChargeItem.
		if (keyAction.compareToIgnoreCase("UpCharge") == 0) {
			if (pressedKey.partialText) {
				partialText = partialText + pressedKey.text;
			} else {
				partialText = partialText + pressedKey.text;
				String upchargeCode = partialText;
				this.program.setUpChargeItem(upchargeCode);
				partialText =  "";
			}
		}
		
	}
	
	
	
	/*	Screen Display Methods	*/
	
	public void showPage(final String pageName, final String keySet) {
        // The two-argument form always brings the view to the front after rebuilding.
        showPage(pageName, keySet, true);
    }
	/**
	 * Empties every container, resolves the keyset and page, and builds the top-row, sub-page and
	 * grid lists. It sorts each list, positions each button with RelativeLayout rules, stacks the
	 * rows in mainPanel, and places mainPanel in main at the configured offset. When the program
	 * returns no keysets, nothing is added to main.
	 */
	public void showPage(final String pageName, final String keySet, final boolean bringToFront) {
		/*
		 * 		Display a page of buttons for the selected key set
		 */


		// Clear Existing Data
		
		program.log("HandheldMenusView Show Page: " + pageName);

		program.appendTrack("HandheldMenusView - entering showPage");

		// Orientation is applied before building, because the sizes were computed for it in
		// initialize.
		if (portrait) {
			program.setPortrait();
		} else {
			program.setLandscape();
		}

		// Fetched only while the field is null, so later calls reuse the first table.
		if (keysets == null)
			keysets = program.getKeysets();

		// MenuButton objects come from the keyset tables and are reused on every call. Android
		// refuses to add a view that still has a parent, so the old containers must release them
		// first.
		if (mainPanel != null)
			mainPanel.removeAllViews();

		program.appendTrack("HandheldMenusView - before clearing buttons in showPage");

		// Buttons
		if (pagesScroll != null)
			pagesScroll.removeAllViews();
		if (subPagesScroll != null)
		    subPagesScroll.removeAllViews();
		if (pagesView != null)
			pagesView.removeAllViews();
		if (subPagesView != null)
			subPagesView.removeAllViews();
		
		program.appendTrack("HandheldMenusView - after clearing buttons in showPage");
		
		if (buttonsScroll != null)
			buttonsScroll.removeAllViews();
		if (buttonsView != null)
			buttonsView.removeAllViews();
		if (main.getChildCount() > 0)
			main.removeAllViews();

		// Asks for a collection after the old layout and its drawables have been let go.
		System.gc();
		main.setFocusable(false);

		background = program.getBackgroundColor("FOOD_SERVICE_ORDER_VIEW");
		
		boolean topContainsCurrentPage = false;
		pagesList = new Vector();
        subPagesList = new Vector();
        buttonList = new Vector();

		// Create New Layout
		mainPanel = new LinearLayout(program);
		mainPanel.setOrientation(LinearLayout.VERTICAL);
		mainPanel.setBackgroundColor(background);

		// Get Key set and Key set Pages
        if (keysets != null) {
            // An unknown keyset name falls back to the first value the Hashtable yields; that
            // order is not defined.
            pages = (Hashtable) keysets.get(keySet.toUpperCase());
            if (pages == null) {
                Vector values = new Vector(keysets.values());
                pages = (Hashtable) values.get(0);
            }
            if (pageColors == null)
                pageColors = new Hashtable();
            if (pages != null) {

    			// Get buttons on top page
    			Vector allPagesVector = (Vector) pages.get("TOP");

    			if (allPagesVector != null) {
    				int keySize = allPagesVector.size();

    				for (int i = 0; i < keySize; i++) {
    					final MenuButton pageButton = (MenuButton) allPagesVector.get(i);
    					// Only Page, Keyset and Item buttons go into the top row.
    					if (pageButton.type.equalsIgnoreCase("Page") || pageButton.type.equalsIgnoreCase("Keyset") || pageButton.type.equalsIgnoreCase("Item")){

    						// Used at the end to decide which top button to mark selected.
    						if (pageName.compareToIgnoreCase(pageButton.text) == 0) {
    							topContainsCurrentPage = true;
    						}
    												
    						// Resets the flag that the layout loops use so each button is added
    						// once per pass.
    						pageButton.added = false;
    						// Setting a listener makes the view clickable. The real action runs
    						// through keyClicked from the touch listener, so performClick does
    						// nothing more here.
    						pageButton.setOnClickListener(new OnClickListener() {
    						    public void onClick(View v) {

    						    }
    						});
    						// Consumes every key event, so hardware keys do not act on top-row
    						// buttons.
    						pageButton.setOnKeyListener(new OnKeyListener() {
    							public boolean onKey(View v, int keyCode, KeyEvent event) {
    									return true;
    							}
    						});
    						
    						// When the detector reports a scroll, returning false leaves the
    						// gesture to the scroll view; a release without a scroll presses the
    						// button and runs keyClicked.
    						pageButton.setOnTouchListener(new OnTouchListener() {
    						    public boolean onTouch(View v, MotionEvent event) {
    						        if (scrollDetector.onTouchEvent(event)) {
    						            return false;
    						        }
                                    if (event.getAction() == MotionEvent.ACTION_UP) {
                                        pageButton.setPressed(true);
                                        pageButton.performClick();
                                        keyClicked(v);
                                        return true;
                                    }
                                    return false;
    						    }
    						});

    						pageButton.setFocusable(false);


                            // Image prefix is the lower-cased image name up to the first
                            // underscore, e.g. "Blue_Tab" gives "blue". A name starting with an
                            // underscore is kept whole.
                            String itemImageName = pageButton.imageName.toLowerCase();
                            int uscore = itemImageName.indexOf("_");
                            if (uscore > 0)
                                itemImageName = itemImageName.substring(0, uscore);

    						final StateListDrawable stateButton = new StateListDrawable();

    		        		Drawable stateImage = program.getGraphicImage("GRAPHICAL_BUTTON_TOP_" + itemImageName, pageButtonWide, pageButtonHigh, pageButton.name);
    		        		Drawable pressedStateImage = program.getPressedStateImage(itemImageName + pageButton.name + "PRESSED", stateImage, false);
    		        		stateButton.addState(new int[] {android.R.attr.state_pressed}, pressedStateImage);
    		        		// The selected state reuses the pressed image, so the tab that
    		        		// updatePagesScroll selects looks held down.
    		        		stateButton.addState(new int[] {android.R.attr.state_selected}, pressedStateImage);
    		        		stateButton.addState(new int[] {android.R.attr.state_focused}, stateImage);
    		        		stateButton.addState(new int [] { }, stateImage);

    		        		pageButton.states = stateButton;

    		        		pageButton.setBackgroundDrawable(stateButton);
    		        		// Ids from 6000 are the anchors for RIGHT_OF rules; the layout loops
    		        		// hide any button whose id is below 6000.
    		        		pageButton.setId(6000 + i);

                            try {
                                pagesList.add(pageButton);
                            } catch (Exception e) {
                                System.out.println("row " + pageButton.row + "  column " + pageButton.column);
                            }


    		                // Records this page's prefix so item buttons on that page can use it
    		                // as their grid tile.
    		                pageColors.put(pageButton.text, itemImageName);

    					}
    				}
    			}



                if (pages != null) {


                    // Show selected keyset pages command group
                    currentPage = pageName;

                    // Buttons of the requested page; an unknown name falls back to the first page
                    // value in the table.
                    Vector subPagesVector = (Vector) pages.get(pageName.toUpperCase());

                    if (subPagesVector == null) {
                        Vector values = new Vector(pages.values());
                        subPagesVector = (Vector) values.get(0);
                    }
                    

                    if (subPagesVector != null) {
                        int keySize = subPagesVector.size();

                        // Show Page Buttons
                        for (int i = 0; i < keySize; i++) {
                            final MenuButton pageButton = (MenuButton) subPagesVector.get(i);
                            // Page buttons on the page go into the second row, with ids from 6200
                            // and no selected state.
                            if (pageButton.type.equalsIgnoreCase("Page")){
                                pageButton.added = false;
                                pageButton.setOnClickListener(new OnClickListener() {
                                    public void onClick(View v) {

                                    }
                                });
                                pageButton.setOnKeyListener(new OnKeyListener() {
                                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                                            return true;
                                    }
                                });

                                pageButton.setOnTouchListener(new OnTouchListener() {
                                    public boolean onTouch(View v, MotionEvent event) {
                                        if (scrollDetector.onTouchEvent(event)) {
                                            return false;
                                        }
                                        if (event.getAction() == MotionEvent.ACTION_UP) {
                                            pageButton.setPressed(true);
                                            pageButton.performClick();
                                            keyClicked(v);
                                            return true;
                                        }
                                        return false;
                                    }
                                });

                                pageButton.setFocusable(false);


                                String itemImageName = pageButton.imageName.toLowerCase();
                                int uscore = itemImageName.indexOf("_");
                                if (uscore > 0)
                                    itemImageName = itemImageName.substring(0, uscore);

                                final StateListDrawable stateButton = new StateListDrawable();

                                Drawable stateImage = program.getGraphicImage("GRAPHICAL_BUTTON_TOP_" + itemImageName, pageButtonWide, pageButtonHigh, pageButton.name);
                                Drawable pressedStateImage = program.getPressedStateImage(itemImageName + pageButton.name + "PRESSED", stateImage, false);
                                stateButton.addState(new int[] {android.R.attr.state_pressed}, pressedStateImage);
                                stateButton.addState(new int[] {android.R.attr.state_focused}, stateImage);
                                stateButton.addState(new int [] { }, stateImage);

                                pageButton.states = stateButton;
                                pageButton.setBackgroundDrawable(stateButton);
                                pageButton.setId(6200 + i);

                                try {
                                    subPagesList.add(pageButton);
                                }catch (Exception e) {
                                    System.out.println("row " + pageButton.row + "  column " + pageButton.column);
                                }

                                pageColors.put(pageButton.text, itemImageName);
                            }
                        }

        				// Loop through command group keys and show buttons
        				for (int i = 0; i < keySize; i++) {
                            // Item Button
        				    final MenuButton pageButton = (MenuButton) subPagesVector.get(i);
    						// The test is case-sensitive on "P": types such as Page or Price are
    						// left out of the grid, while Item, Level, Quantity and UpCharge stay
    						// in.
    						if (!pageButton.type.contains("P")){
    	        				pageButton.added = false;
    	        				pageButton.setOnClickListener(new OnClickListener() {
    	        				    public void onClick(View v) {

    	        				    }
    	        				});
    	        				// Enter is passed on to program.onKeyDown; returning false lets
    	        				// default key handling go on.
    	        				pageButton.setOnKeyListener(new OnKeyListener() {
    	        					public boolean onKey(View v, int keyCode, KeyEvent event) {
    	        						if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
    	        						    program.onKeyDown(keyCode, event);
    	        						}
    	        						return false;
    	        					}
    	        				});
    	        				pageButton.setLongClickable(true);
    	        				// Fired by the timer below, not by Android's own long press,
    	        				// because the touch listener consumes every event. It sends
    	        				// message 106 with the button text and id when price updates are
    	        				// allowed and the price/quantity screen is not open.
    	        				pageButton.setOnLongClickListener(new OnLongClickListener() {
    	        				        @Override
    	        				        public boolean onLongClick(View v) {
    	        				            Vector itemData = null;
    	        				            if (program.allowItemPriceUpdates()) {
    	        				                if (program.priceQuantityScreenIsShowing())
    	        				                    return true;
    	        				                itemData = new Vector();
    	        				                itemData.add(pageButton.text);
                                                itemData.add(pageButton.id);
    	        				                final Handler messageHandler = program.getMessageHandler();
    	        				                final Message itemMessage = messageHandler.obtainMessage(106, itemData);
    	                                        program.getMessageHandler().sendMessage(itemMessage);
    	                                        cancelLongPressTimer();
    	        				            }

    	        				            return true;
    	        				        }
    	        				});
    	        				// Order matters: a scroll or a cancelled gesture first clears any
    	        				// pending long press. Then the price-update timer is handled, and
    	        				// last the release either shows the description or runs
    	        				// keyClicked.
    	        				pageButton.setOnTouchListener(new OnTouchListener() {
    	        				    public boolean onTouch(View v, MotionEvent event) {
    	        				        if (scrollDetector.onTouchEvent(event)) {
    	        				            cancelLongPressTimer();
    	        				            return false;
    	        				        }
    	        				        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                                            cancelLongPressTimer();
                                            return false;
    	        				        }
    	        				        // ** ITEM PRICE MODIFY DOWN
    	        				        if (program.allowItemPriceUpdates()) {
    	        				            // While the price/quantity screen is open, touches on
    	        				            // grid buttons are consumed and do nothing.
    	        				            if (program.priceQuantityScreenIsShowing())
    	                                    return true;
    	        				            if (event.getAction() == MotionEvent.ACTION_UP)
    	        				                cancelLongPressTimer();
    	        				            // A hold of 500 ms calls performLongClick. A release
    	        				            // before that cancels the timer, so only the normal
    	        				            // click runs.
    	        				            if (event.getAction() == MotionEvent.ACTION_DOWN) {
    	        				                if (longPressTimer == null) {
    	        				                    longPressTimer = new Timer();
    	        				                    longPressTimerTask = new TimerTask() {
    	        				                        @Override
    	        				                        public void run() {
                                                            // ** This event performs the long click event of the button
    	        				                            pageButton.performLongClick();
    	        				                            cancel();
    	        				                        }
    	        				                    };
    	        				                    longPressTimer.schedule(longPressTimerTask, 500);
    	        				                }
    	        				            }
    	        				        }
    	        				        // ** ITEM PRICE Modify UP
    	        				        if (event.getAction() == MotionEvent.ACTION_UP) {
                                            // A touch on the left part of a button with a description shows the description
    	        				            pageButton.setPressed(true);
    	        				            // Only buttons with a non-empty detailed description
    	        				            // have a description zone.
    	        				            boolean hasSymbol = false;
    	        				            if (pageButton.detailedDescription != null) {
    	        				                if (!pageButton.detailedDescription.isEmpty())
    	        				                    hasSymbol = true;
    	        				            }
    	        				            // The zone is the left three quarters of the button
    	        				            // height, measured from the left edge. Example: height
    	        				            // 80 gives 20, so a release 1 to 59 px from the left
    	        				            // edge shows the description dialog instead of acting.
    	        				            int itemHalf = pageButton.getHeight() / 4;
    	        				            int buttonXLeft = (int) pageButton.getX();
                                            int touchRawX = ((int) event.getX()) + buttonXLeft;
    	        				            if (hasSymbol && (touchRawX > buttonXLeft && touchRawX < (itemHalf * 3) + buttonXLeft)) {
    	        				                pageButton.performClick();
    	        				                program.showMessageDialog(pageButton.name, pageButton.detailedDescription,program.getLiteral("OK"), 18, Gravity.NO_GRAVITY);
    	        				            } else {
    	        				                pageButton.performClick();
                                            keyClicked(v);
                                        }
    	        				            // Clears the pressed look after 100 ms, so the pressed
    	        				            // image shows briefly.
    	        				            pageButton.postDelayed(new Runnable() {
    	                                        @Override
    	                                        public void run() {
    	                                            pageButton.setPressed(false);
    	                                        }
    	                                    }, 100L);
    	        				        }
    	        				        // Returning true stops the button's own touch handling,
    	        				        // which is why clicks and long presses are triggered by
    	        				        // hand above.
    	        				        return true;
    	        				    }
    	        				});

    	        				pageButton.setFocusable(false);


    	                        String itemImageName = pageButton.imageName.toLowerCase();
    	                        int uscore = itemImageName.indexOf("_");
    	                        if (uscore > 0)
    	                            itemImageName = itemImageName.substring(0, uscore);

    	        				// Keyed by the requested page name; a page reached by fallback may
    	        				// find no entry, leaving the tile null.
    	        				String gridTile = "";
    	        				if (pageColors != null)
    	        				    gridTile = (String) pageColors.get(pageName);

    	        				boolean hidePriceButton = hidePrice;

    	        				if (pageButton.type.compareToIgnoreCase("Item") == 0 && pageButton.cr == true)
    	        				        hidePriceButton = true;

    	        				final StateListDrawable stateButton = new StateListDrawable();

    	        				// Uses the same image names as updateButtonImage and
    	        				// preLoadButtonImages.
    	        				Drawable stateImage = program.getMenuButtonImage("HandHeld_MenuButton_" + pageButton.type + pageButton.text, buttonWide, buttonHigh, pageButton.imageUrl, pageButton.imageCreated, pageButton.name, pageButton.detailedDescription, pageButton.price, 0.00D, true, gridTile, rows, columns, hidePriceButton);
    	        				Drawable pressedStateImage = program.getPressedStateMenuButtonImage("HandHeld_MenuButton" + pageButton.text + "PRESSED", stateImage, true);
    	        				stateButton.addState(new int[] {android.R.attr.state_pressed}, pressedStateImage);
    	        				stateButton.addState(new int[] {android.R.attr.state_focused}, stateImage);
    	        				stateButton.addState(new int [] { }, stateImage);

    	        				pageButton.states = stateButton;

    	        				pageButton.setBackgroundDrawable(stateButton);
    	                        // Grid ids start at 6400, so they do not clash with the two page
    	                        // rows.
    	                        pageButton.setId(6400 + i);

    	                        try {
    	                            buttonList.add(pageButton);
    	                        }catch (Exception e) {
    	                            System.out.println("row " + pageButton.row + "  column " + pageButton.column);
    	                        }

    						}
        				}
        				
        				// Two-stage sort: by row, then each run of equal rows by column, giving
        				// row-major order. Example: (2,3),(1,2),(2,1),(1,1) becomes
        				// (1,1),(1,2),(2,1),(2,3). A row value of 0 counts as "no row yet", so
        				// row-0 buttons join the next row's run.
        				int sorted = pagesList.size();
        				// Sort Pages Buttons
        				Collections.sort(pagesList, new MenuKeyRowSortOrder());
        				Vector newList = new Vector();
        				int currentRow = 0;
        				Vector rowVector = new Vector();
        				for (int i = 0; i < sorted; i++) {
        				    MenuButton item = (MenuButton) pagesList.get(i);
        				    if (currentRow == 0) {
        				        currentRow = item.row;
        				    } else {
        				        if (currentRow != item.row) {
        				            // Sort column level and vector it
        				            currentRow = item.row;
        				            if (rowVector.size() > 0) {
        				                Collections.sort(rowVector, new MenuKeyColumnSortOrder());
        				                newList.addAll(rowVector);
        				                rowVector = new Vector();
        				            }
        				        }
        				    }
        				    rowVector.add(item);
        				}

        				if (rowVector.size() > 0) {
        				    Collections.sort(rowVector, new MenuKeyColumnSortOrder());
        				    newList.addAll(rowVector);
        				    rowVector = new Vector();
        				}

        				pagesList = newList;

        				// Sort Sub Pages Buttons
        				sorted = 0;
        				// The sub-page list is sorted only when it has buttons.
        				if (subPagesList != null)
        				    sorted = subPagesList.size();

        				if (sorted > 0) {

            				Collections.sort(subPagesList, new MenuKeyRowSortOrder());
            				newList = new Vector();
            				currentRow = 0;
            				rowVector = new Vector();
            				for (int i = 0; i < sorted; i++) {
            				    MenuButton item = (MenuButton) subPagesList.get(i);
            				    if (currentRow == 0) {
            				        currentRow = item.row;
            				    } else {
            				        if (currentRow != item.row) {
            				            // Sort column level and vector it
            				            currentRow = item.row;
            				            if (rowVector.size() > 0) {
            				                Collections.sort(rowVector, new MenuKeyColumnSortOrder());
            				                newList.addAll(rowVector);
            				                rowVector = new Vector();
            				            }
            				        }
            				    }
            				    rowVector.add(item);
            				}

            				if (rowVector.size() > 0) {
            				    Collections.sort(rowVector, new MenuKeyColumnSortOrder());
            				    newList.addAll(rowVector);
            				    rowVector = new Vector();
            				}

            				subPagesList = newList;

                        }

        				// Sort Buttons
        				sorted = 0;
        				if (buttonList != null)
        				    sorted = buttonList.size();

        				// The grid gets the same row-then-column ordering; the actual wrapping
        				// below depends only on position in the list and columns.
        				Collections.sort(buttonList, new MenuKeyRowSortOrder());
        				newList = new Vector();
        				currentRow = 0;
        				rowVector = new Vector();
        				for (int i = 0; i < sorted; i++) {
        				    MenuButton item = (MenuButton) buttonList.get(i);
        				    if (currentRow == 0) {
        				        currentRow = item.row;
        				    } else {
        				        if (currentRow != item.row) {
        				            // Sort column level and vector it
        				            currentRow = item.row;
        				            if (rowVector.size() > 0) {
        				                Collections.sort(rowVector, new MenuKeyColumnSortOrder());
        				                newList.addAll(rowVector);
        				                rowVector = new Vector();
        				            }
        				        }
        				    }
        				    rowVector.add(item);
        				}

        				if (rowVector.size() > 0) {
        				    Collections.sort(rowVector, new MenuKeyColumnSortOrder());
        				    newList.addAll(rowVector);
        				    rowVector = new Vector();
        				}

        				buttonList = newList;

        				// Pages Buttons
        				RelativeLayout.LayoutParams pageStyle = null;
        				// Each button is placed RIGHT_OF the one before it, so the top page row is
        				// one horizontal line. Example: pageButtonWide 100 gives side padding of
        				// 5.
        				MenuButton lastItem = null;
        				MenuButton thisButtonKey = null;
        				try {
        					thisButtonKey = null;
            				for (int j = 0; j < pagesList.size(); j++) {
            					thisButtonKey = (MenuButton) pagesList.get(j);
            					if (!thisButtonKey.added) {
            						pageStyle = new RelativeLayout.LayoutParams(pageButtonWide, pageButtonHigh);
            						pageStyle.setMargins(0, 2, 0, 0);
                                    if (j == 0) {
            							pageStyle.addRule(RelativeLayout.ALIGN_LEFT);
            						} else {
            							pageStyle.addRule(RelativeLayout.RIGHT_OF, lastItem.getId());
            						}

                                    thisButtonKey.setLayoutParams(pageStyle);
                                    thisButtonKey.setPadding(pageButtonWide / 20, 2,
                                            pageButtonWide / 20, 2);

                                    thisButtonKey.setSingleLine(false);
                                    thisButtonKey.setGravity(Gravity.CENTER);

                                    thisButtonKey.added = true;

                                    // All buttons placed here have ids from 6000 up, so this only
                                    // hides a button whose id was set elsewhere.
                                    if (thisButtonKey.getId() < 6000)
                                        thisButtonKey.setVisibility(View.INVISIBLE);

                                    pagesView.addView(thisButtonKey, pageStyle);
            					}
            					lastItem = thisButtonKey;
            				}
        				} catch (Exception e) {
        					// A failure stops placing the rest of this row, but showPage still
        					// goes on to the next row.
        					e.getMessage();
        				}

        				// Same chaining for the sub-page row, in its own container.
        				lastItem = null;
        				thisButtonKey = null;
        				try {
    				        for (int j = 0; j < subPagesList.size(); j++) {
    				            thisButtonKey = (MenuButton) subPagesList.get(j);
                                if (!thisButtonKey.added) {
                                    pageStyle = new RelativeLayout.LayoutParams(pageButtonWide, pageButtonHigh);
                                    pageStyle.setMargins(0, 2, 0, 0);
                                    if (j == 0) {
                                        pageStyle.addRule(RelativeLayout.ALIGN_LEFT);
                                    } else {
                                        pageStyle.addRule(RelativeLayout.RIGHT_OF, lastItem.getId());
                                    }

                                    thisButtonKey.setLayoutParams(pageStyle);
                                    thisButtonKey.setPadding(pageButtonWide / 20, 2,
                                            pageButtonWide / 20, 2);

                                    thisButtonKey.setSingleLine(false);

                                    thisButtonKey.added = true;

                                    if (thisButtonKey.getId() < 6000)
                                        thisButtonKey.setVisibility(View.INVISIBLE);

                                    subPagesView.addView(thisButtonKey, pageStyle);
                                }
                                lastItem = thisButtonKey;
    				        }
        				} catch (Exception e) {
        				    e.getMessage();
        				}
        				// Item Buttons
        				RelativeLayout.LayoutParams buttonStyle = null;
        				// lastButton is the last button of the previous full row; every button of
        				// the next row sits BELOW it. Example: with 4 columns, button 4 is below
        				// button 3 at the left, and button 5 is below button 3 and right of button
        				// 4.
        				MenuButton lastButton = null;
        				final RelativeLayout buttonView = buttonsView;
        				int currentButtonRow = 0;
        				int currentButtonColumn = 0;
        				try {
            				for (int j = 0; j < buttonList.size(); j++) {
            					final MenuButton thisButton = (MenuButton) buttonList.get(j);
            					if (!thisButton.added) {
            						buttonStyle = new RelativeLayout.LayoutParams(buttonWide, buttonHigh);
            						buttonStyle.setMargins(2, 2, 0, 0);
            						if (currentButtonRow == 0) {
            							buttonStyle.addRule(RelativeLayout.ALIGN_TOP);
            						} else {
            							buttonStyle.addRule(RelativeLayout.BELOW, lastButton.getId());
            						}
            						if (currentButtonColumn == 0) {
            							buttonStyle.addRule(RelativeLayout.ALIGN_LEFT);
            						} else {
            							buttonStyle.addRule(RelativeLayout.RIGHT_OF, lastItem.getId());
            						}

            						thisButton.setLayoutParams(buttonStyle);
            						thisButton.setPadding(2, 2, 2, 2);

            						thisButton.added = true;
            						
            						if (thisButton.getId() < 6000)
                                        thisButton.setVisibility(View.INVISIBLE);

            						buttonView.addView(thisButton, buttonStyle);
            						// The row wraps when the count reaches columns, not on a
            						// change in the buttons' own row values.
            						currentButtonColumn++;
            						if (currentButtonColumn == columns) {
            							currentButtonRow++;
            							lastButton = thisButton;
            							currentButtonColumn = 0;
            						}
            					}
            					lastItem = thisButton;
            				}
        				} catch (Exception e) {
        					e.getMessage();
        				}
    				}
                }
            }

		
			// Pages

			LinearLayout.LayoutParams scrollStyle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			scrollStyle.setMargins(0, 0, 0, 0);

			// Height kept for the page rows; the grid's scroll height is what remains.
			int pagesAreaHigh = pageButtonHigh;
			LinearLayout.LayoutParams scrollerStyle = new LinearLayout.LayoutParams(viewWide, pageButtonHigh);
			scrollerStyle.setMargins(0, 0, 0, 0);

			pagesScroll = new HorizontalScrollView(program.getContext());
			pagesScroll.setVerticalScrollBarEnabled(false);
			pagesScroll.addView(pagesView, scrollStyle);
			mainPanel.addView(pagesScroll, scrollerStyle);

			// The sub-page row is added only when the page has sub-page buttons, which doubles the
			// reserved height. Example: viewHigh 700 and pageButtonHigh 75 leave a grid of 625, or
			// 550 with sub-pages.
			if (subPagesList != null && subPagesList.size() > 0) {
	            LinearLayout.LayoutParams subPagesStyle = new LinearLayout.LayoutParams(viewWide, pageButtonHigh);
	            subPagesStyle.setMargins(0, 0, 0, 0);

	            subPagesScroll = new HorizontalScrollView(program.getContext());
	            subPagesScroll.setVerticalScrollBarEnabled(false);
	            subPagesScroll.addView(subPagesView, scrollStyle);
	            mainPanel.addView(subPagesScroll, subPagesStyle);

	            pagesAreaHigh = pagesAreaHigh * 2;

			}
			
			// Create Container to hold button layout and set its layout parameters
			FrameLayout.LayoutParams mainStyle = new FrameLayout.LayoutParams(viewWide, viewHigh);
			mainStyle.setMargins(viewLeft, viewTop, 0, 0);
			mainStyle.gravity = Gravity.TOP;
			
			// Create New Layout
			LinearLayout.LayoutParams scrollStyle2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			scrollStyle2.setMargins(0, 0, 0, 0);

			// The grid scrolls vertically inside whatever height the page rows leave.
			LinearLayout.LayoutParams scrollerStyle2 = new LinearLayout.LayoutParams(viewWide - 2, viewHigh - pagesAreaHigh);
			scrollerStyle2.setMargins(0, 0, 0, 0);

			buttonsScroll = new ScrollView(program.getContext());
			buttonsScroll.setHorizontalScrollBarEnabled(false);
			buttonsScroll.addView(buttonsView, scrollStyle2);
			mainPanel.addView(buttonsScroll, scrollerStyle2);
			
			// Add Main View to Screen
			main.addView(mainPanel, mainStyle);
			
			program.appendTrack("HandheldMenusView - exiting showPage for " + pageName);
        }

		// Show View
		if(bringToFront) {
            // Exceptions from show are caught, so the tab selection below still happens.
            try {
                show();
            } catch (Exception e) {

                String exceptionMessage = Utility.getExceptionText(e);

            }
        }

        // Buttons keep their selected state between rebuilds because they are the same objects.
        // When the requested page is not in the top row, the top button that was already selected
        // stays selected.
        if (topContainsCurrentPage) {
            updatePagesScroll(pageName);
        } else {
            updatePagesScroll(getCurrentPage());
        }


    }

    /**
     * Cancels and purges the pending timer, then clears both fields so the next touch-down can
     * start a new one. Does nothing when no timer is pending.
     */
    private void cancelLongPressTimer() {
        if (longPressTimer != null && longPressTimerTask != null) {
            longPressTimerTask.cancel();
            longPressTimer.cancel();
            longPressTimer.purge();
            longPressTimer = null;
            longPressTimerTask = null;
        }
    }
    /**
     * Renders every button image of one keyset with the names and sizes showPage uses, and throws
     * the drawables away. Called from initialize after the sizes are set. Its keysets and pages
     * locals hide the fields, so the cached keysets table is not changed.
     */
    public void preLoadButtonImages(final String keysetName) {

		program.appendTrack("GraphicalMenusViewILGP - preLoadButtonImages started");

		Hashtable keysets = program.getKeysets();

		if (pageColors == null)
            pageColors = new Hashtable();

		if (keysets != null) {
			Hashtable pages = (Hashtable) keysets.get(keysetName.toUpperCase());
			if (pages == null) {
				Vector values = new Vector(keysets.values());
				pages = (Hashtable) values.get(0);
			}

			if (pages != null) {
				// Unlike showPage, this includes top buttons of every type.
				Vector allPagesVector = (Vector) pages.get("TOP");

				if (allPagesVector != null) {
					int keySize = allPagesVector.size();

					for (int i = 0; i < keySize; i++) {
						final MenuButton pageButton = (MenuButton) allPagesVector.get(i);

						String itemImageName = pageButton.imageName.toLowerCase();
						int uscore = itemImageName.indexOf("_");
						if (uscore > 0)
							itemImageName = itemImageName.substring(0, uscore);

						Drawable stateImage = program.getGraphicImage("GRAPHICAL_BUTTON_TOP_" + itemImageName, pageButtonWide, pageButtonHigh, pageButton.name);
						Drawable pressedStateImage = program.getPressedStateImage(itemImageName + pageButton.name + "PRESSED", stateImage, false);
                        pageColors.put(pageButton.text, itemImageName);

					}
				}

			}

			// The first pass fills pageColors from every page's Page buttons, so the second pass
			// can find each page's grid tile.
			if (pages != null) {

				Hashtable keyPages = pages;

				// Loop through pages
				for (Object page: keyPages.entrySet()) {
					String currentPageName = (String) ((Map.Entry) page).getKey();
					Vector<MenuButton> currentPageVector = (Vector<MenuButton>) ((Map.Entry)page).getValue();

					if (currentPageVector != null) {
						int buttonSize = currentPageVector.size();
						// Loop through command group keys
						for (int i = 0; i < buttonSize; i++) {
							MenuButton pageButton = (MenuButton) currentPageVector.get(i);

							if (pageButton.type.equalsIgnoreCase("Page")){

								try {

									String itemImageName = pageButton.imageName.toLowerCase();
									int uscore = itemImageName.indexOf("_");
									if (uscore > 0)
										itemImageName = itemImageName.substring(0, uscore);

									final StateListDrawable stateButton = new StateListDrawable();

									Drawable stateImage = program.getGraphicImage("GRAPHICAL_BUTTON_TOP_" + itemImageName, pageButtonWide, pageButtonHigh, pageButton.name);
									Drawable pressedStateImage = program.getPressedStateImage(itemImageName + pageButton.name + "PRESSED", stateImage, false);
									pageColors.put(pageButton.text, itemImageName);
								} catch (Exception e) {
									// A failure on one button is printed and the loop goes on with
									// the next.
									System.out.println(e.toString());
								}

                            }

						}
					}
				}

				// Loop through pages
				for (Object page: keyPages.entrySet()) {
					String currentPage = (String) ((Map.Entry) page).getKey();
					Vector currentPageVector = (Vector) ((Map.Entry)page).getValue();

					if (currentPageVector != null) {
						int buttonSize = currentPageVector.size();
						// Loop through command group keys
						for (int i = 0; i < buttonSize; i++) {
							final MenuButton pageButton = (MenuButton) currentPageVector.get(i);

                            boolean hidePriceButton = hidePrice;

                            if (pageButton.type.compareToIgnoreCase("Item") == 0 && pageButton.cr == true)
                                hidePriceButton = true;

							try {

	    				        String itemImageName = pageButton.imageName.toLowerCase();

	    				        int uscore = itemImageName.indexOf("_");

	    				        if (uscore > 0)
	    				            itemImageName = itemImageName.substring(0, uscore);

	    						String gridTile = "";
	    	        		    if (pageColors != null)
	    	        				gridTile = (String) pageColors.get(currentPage);

	                            Drawable stateImage = program.getMenuButtonImage("HandHeld_MenuButton_" + pageButton.type + pageButton.text, buttonWide, buttonHigh, pageButton.imageUrl, pageButton.imageCreated, pageButton.name, pageButton.detailedDescription, pageButton.price, 0.00D, true, gridTile, rows, columns, hidePriceButton);
	                            Drawable pressedStateImage = program.getPressedStateMenuButtonImage("HandHeld_MenuButton" + pageButton.text + "PRESSED", stateImage, true);

	    				    } catch (Exception e) {
	    				            System.out.println(e.toString());
	                        }

						}

					}

				}
			}
		}
		program.appendTrack("GraphicalMenusViewILGP - preLoadButtonImages completed");
	}

	
	/**
	 * Scrolls the top row back to the saved offset and selects only the top button whose text
	 * matches, ignoring case. Matching several names is possible if texts repeat.
	 */
	private void updatePagesScroll(String pageName) {
		/*
		 * 	Scroll to current page and select correct tab
		 */
			
		pagesScroll.setScrollX(pagesScrollPosition);
		MenuButton thisButton = null;
		
		for (int i = 0; i < pagesList.size(); i++) {
			thisButton = (MenuButton) pagesList.get(i);
			if (thisButton.text.compareToIgnoreCase(pageName) == 0){
				thisButton.setSelected(true);
			} else {
				thisButton.setSelected(false);
			}
		}		
	}
	
	/**
	 * Returns the text of the first selected top button, or "" if none is selected. Passing "" to
	 * updatePagesScroll then deselects every button unless one has empty text.
	 */
	private String getCurrentPage() {
	    
	    String result = "";
	    MenuButton thisButton = null;
	    
	    for (int i = 0; i < pagesList.size(); i++) {
            thisButton = (MenuButton) pagesList.get(i);
            if (thisButton.isSelected()){
                result = thisButton.text;
                break;
            }
        }
	    return result;
	}

	
	/**
	 * Linear search on the MenuButton id field, not the view id set in showPage; returns null when
	 * buttonList is null or nothing matches.
	 */
	private MenuButton getMenuButton(int id) {
	    MenuButton result = null;
	    if (buttonList == null)
	        return null;
	    for (int i = 0; i < buttonList.size(); i++) {
            MenuButton candidate = (MenuButton) buttonList.get(i);
            if (candidate.id == id) {
                result = candidate;
                break;
            }
        }       
        return result;
	}
	
	/**
	 * Only makes main visible, without the orientation, tab and quickbar steps of show().
	 */
	@Override
	public void bringToFront() {
		main.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void hide() {
	    hide(false);
	}
	
	/**
	 * Hides only when AutoHide is set, the program is on the tables main screen, or force is true.
	 * The 200 ms post delays the change.
	 */
	@Override
	public void hide(boolean force) {
		if (hideView || program.isTablesMainScreen() || force) {
		    main.postDelayed(new Runnable() {
				public void run() {
					main.setVisibility(View.INVISIBLE);
				}
			}, 200);
		}
	}


	
	/**
	 * Rebuilds with the same page and keyset without bringing the view forward.
	 */
	public void refreshCurrentPage() {
		showPage(currentPage, currentKeyset, false);
	}
	
	/**
	 * Sets orientation and the "MAIN" menu, then shows this frame above its siblings and marks
	 * this tab active.
	 */
	public void show() {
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
	
	/**
	 * Called when any of the three containers gains focus.
	 */
	public void gotFocus() {
		program.setTabActive(this);
	}

	/**
	 * Integer parameters go through Integer.parseInt, so a non-numeric value throws
	 * NumberFormatException. Views are created only when params is non-null, but the size
	 * calculations below always run.
	 */
	public void initialize(Hashtable params) {
		/*
		 * 		Load initialization parameters and other bootstrap items
		 */
		
		// Default Variables
		String tabName = "";
		String menu = "";

		if (params != null) {

			// Get Parameter Values
			String p = (String) params.get("Top");
			if (p != null && p.length() > 0) {
				top = Integer.parseInt(p);
			}
			p = (String) params.get("Left");
			if (p != null && p.length() > 0) {
				left = Integer.parseInt(p);
			}
			p = (String) params.get("Width");
			if (p != null && p.length() > 0) {
				width = Integer.parseInt(p);
			}
			p = (String) params.get("Height");
			if (p != null && p.length() > 0) {
				height = Integer.parseInt(p);
			}
			p = (String) params.get("Columns");
			if (p != null && p.length() > 0) {
				columns = Integer.parseInt(p);
			}
			p = (String) params.get("Rows");
			if (p != null && p.length() > 0) {
				rows = Integer.parseInt(p);
			}
			p = (String) params.get("AutoHide");
			if (p != null && !p.isEmpty()) {
			    hideView = Boolean.parseBoolean(p);
			}
			p = (String) params.get("HidePrice");
			if (p != null && !p.isEmpty()) {
			    hidePrice = Boolean.parseBoolean(p);
			}
            p = (String) params.get("PreLoadImages");
            if (p != null && !p.isEmpty()) {
                preloadImages = Boolean.parseBoolean(p);
            }
			p = (String) params.get("TabName");
			if (p != null) {
				tabName = p;
			}
			p = (String) params.get("Keyset");
			if (p != null) {
				menu = p;
			}
			// The starting keyset is also written to the program's startingKeyset field.
			currentKeyset = menu;
			program.startingKeyset = menu;
			main = new FrameLayout(this.program);
			// Listeners that return false let key events pass on to other handlers.
			main.setOnKeyListener(new OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
						return false;
				}
			});
			pagesView = new RelativeLayout(this.program);
			pagesView.setFocusable(false);
			pagesView.setOnKeyListener(new OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
						return false;
				}
			});
			pagesView.setOnFocusChangeListener(new OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						gotFocus();
					}
				}
			});
			pagesView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
				}
			});

			subPagesView = new RelativeLayout(this.program);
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
			subPagesView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
				}
			});

			buttonsView = new RelativeLayout(this.program);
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
			buttonsView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
				}
			});
			
			// A missing value keeps landscape; any non-empty value other than "Landscape" means
			// portrait.
			String orientation = (String) params.get("Orientation");
			if (orientation != null && !orientation.isEmpty()) {
				if (orientation.compareToIgnoreCase("Landscape") == 0) {
					portrait = false;
				} else {
					portrait = true;
				}
			}
			// main fills the activity; showPage positions the content with margins inside it.
			program.addContentView(main, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			fontSmallSize = (int) program.getFont("NORMAL", "HAND_HELD_ORDER_VIEW").size;

		} // End Params Loop

		// Screen size for the chosen orientation; every pixel size below depends on it.
		Point displaySize = program.getDeviceScreenSize(portrait, false);
		int pixelWidth = displaySize.x;
		int pixelHeight = displaySize.y;

		// The division is integer before Math.round sees it, e.g. 1080 px at 50 percent gives 540.
		viewWide = Math.round((pixelWidth * width) / 100);
		viewHigh = Math.round((pixelHeight * height) / 100);
		viewTop = Math.round((pixelHeight * top) / 100);
		viewLeft = Math.round((pixelWidth * left) / 100);
		
		// Take Row 1 buttons off page button row count for proper sizing
		pageButtonWide = Math.round(viewWide / maxColumns);
		pageButtonHigh = ((Math.round(viewHigh / 7) / 4) * 3);
		
		// Continuing the example with 7 columns and 11 rows: (1080-2)/7 = 154 wide and
		// (1700-180)/11 = 138 high. Only one page-row height is subtracted here.
		buttonWide = Math.round((viewWide - 2) / columns);
		buttonHigh = Math.round((viewHigh - pageButtonHigh) / rows);
		
		
		// Gives the pattern "<literal> ####0.00;<literal> -####0.00", a positive part and a
		// negative part separated by ';'.
		formatString = String.format("%s%s%s%s", program
				.getLiteral("$") + " ", "####0.00;",
				program.getLiteral("$") + " ", "-####0.00");
		decimal = new java.text.DecimalFormat(formatString);
		
		// Custom Tab Button(s)
		if (tabName != null && tabName.length() > 0) {
			program.addToTabBar(this, tabName);
		}
		
		// Instantiate custom gesture detector
		scrollDetector = new GestureDetector(program.getContext(),
	            new ScrollConfirm());

        // Runs last because image sizes depend on the values computed above.
        if (preloadImages) {
            preLoadButtonImages(currentKeyset);
        }

    }
	
	// Custom detector implementation (extends simple/no operation)
    private class ScrollConfirm extends GestureDetector.SimpleOnGestureListener {
        
        /**
         * distanceY is the change since the previous scroll callback. A move step smaller than one
         * button height is not a scroll, so the touch still counts as a press. Example: with
         * buttonHigh 138, a 20 px step returns false.
         */
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                float distanceX, float distanceY) {
        
            // Implement scroll and fling threshhold/sensitivity
            final float distance = Math.abs(distanceY);
            
            if (e2.getAction()==MotionEvent.ACTION_MOVE
                    && distance < buttonHigh)
                return false;
            else
                return true;
        }

        /**
         * Flings never count as scrolls for the button listeners.
         */
        public boolean onFling (MotionEvent e1, MotionEvent e2,
                float velocityX, float velocityY)
        {
            return false;
        }
    }
    
    /**
     * Closes the program's other views before showing this one; deactivation is ignored.
     */
    public void tabActivated(final boolean activeFlag) { 
		if (activeFlag) {
			program.appendTrack("GraphicalMenusViewILGP - tabActivated()");
			program.closeViews();
			show();
		}
	}
	
	/**
	 * The interface requires this method; this view has no order total to show.
	 */
	public void showCurrentOrderTotal() {
		// Nothing for this tab as it's custom
		return;
	}

	/**
	 * Tab clicks need no handling here; tabActivated does the work.
	 */
	public void tabClicked() {
		// Nothing for this tab as it's custom
		return;
	}

}
