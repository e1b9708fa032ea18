/*
 * Shows a screen for assigning delivery orders to drivers: a grid of order tiles above a control
 * panel holding a filter button and one button per driver. initialize builds the views and sizes
 * once from layout percentages, and show reloads the driver list, rebuilds the control panel and
 * asks the program for delivery orders. setOrders receives the orders, sorts them newest first and
 * filters them into the grid through OrdersAdapter. In unassigned mode, tapping tiles collects
 * orders in selectedOrders and a driver button assigns them after a print prompt. In assigned
 * mode, a driver button lists that driver's orders, and tapping a tile clears or sets its driver
 * and saves it at once.
 */
package Mobile.Foodservice.Modules;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.Utility;

import QuasaLix.Font;
import QuasaLix.Order;
import QuasaLix.User;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class AssignDeliveryOrdersViewGP implements AssignDeliveryOrdersViewBase {
	
	/**
	 * Orders currently shown in the grid, rebuilt by showDeliveryOrders from deliveryOrders on
	 * every filter change.
	 */
	Vector 						orderList 			= null;
	FrameLayout		 			main 				= null;
	/**
	 * Position and size of the view as percentages of the device screen, read from the layout
	 * settings in initialize.
	 */
	int 							top 				= 0;	
	int								left 				= 0;
	int								width 				= 0;
	int								height				= 0;	
	/**
	 * Pixel bounds of the view, derived from the percentages above and the device screen size.
	 */
	int 							viewWide 			= 0;	
	int 							viewHigh 			= 0;			
	int 							viewTop 			= 0;	
	int 							viewLeft 			= 0;	
	/**
	 * One twelfth of the device height; the control panel and its buttons are sized from it.
	 */
	int 							row 				= 0;
	int 							column 				= 0;
	int								pad 				= 16;
	GridView 						gridView 			= null;
	public boolean 					portrait 			= true;
	public boolean 					forTips 			= false;
	boolean							print 				= false;
	boolean							fire 				= false;
	float 							driverHeadingFontSize = 0;
	float 							orderButtonFontSize = 0;
	float 							driverButtonFontSize = 0;
	Typeface 						typeface			= null;	
	Typeface 						boldTypeface		= null;
	int 							background 			= 0;
	int 							orderButtonTextColor = 0;
	int 							headingTextColor 	= 0;
	LinearLayout 					mainPanel 			= null;
	LinearLayout					controlPanel 		= null;
	Button 							assignmentFilterButton	= null;   
	int 							buttonLineHeight 	= 100;
	int 							buttonWidth 		= 120;
	int								buttonHeight 		= 100;
	int 							gridButtonWidth 	= 0;
	int 							gridButtonHeight 	= 0;
	/**
	 * Users whose isDriver flag is set, refilled on every loadData.
	 */
	Vector 							drivers 			= null;
	/**
	 * Every order handed to setOrders, newest first; the grid shows a filtered subset.
	 */
	Vector 							deliveryOrders 		= null;
	/**
	 * Unassigned orders the user has picked; a driver button hands them to
	 * program.assignDeliveryOrders. Null means nothing has been picked yet.
	 */
	Vector 							selectedOrders 		= null;
	/**
	 * False lists unassigned delivery orders and makes driver buttons assign; true lists assigned
	 * orders and makes driver buttons filter by driver.
	 */
	boolean 						showingAssignedOrders = false;
	/**
	 * Driver button last highlighted in assigned mode. Tile taps check whether it is set to decide
	 * if they may unassign or reassign an order.
	 */
	Button 							currentDriverButton	= null;
	OrdersAdapter 					ordersAdapter 		= null;
	SimpleDateFormat 				dateFormat 			= null;
	SimpleDateFormat 				timeFormat 			= null;
	Drawable 						orderDrawable 		= null;
	Drawable 						orderSelectedDrawable 	= null;
	Drawable 						assignedButtonDrawable 	= null;
	Drawable 						unassignedButtonDrawable = null;
	Drawable 						assignedDriverButtonDrawable = null;
	Drawable 						unassignedDriverButtonDrawable = null;
	
    AccuPOSCore 			program 			= null;
	
	/**
	 * Constructor
	 */
	public AssignDeliveryOrdersViewGP(AccuPOSCore accuPOSCore) {
		// Every view, font, color, image and data call goes through this core object.
		program = accuPOSCore;
	}

	/**
	 * Shows the view on the screen 
	 */
	@Override
	public void show() {
        
		// Clears any picks from a previous showing so that no order is assigned by accident.
		print = false;
		selectedOrders = null;
		loadData();
		updateControlPanel();
		
    	try {
    		
    		// Starts the grid with an empty adapter; showDeliveryOrders later replaces it with one
    		// holding the filtered orders.
    		ordersAdapter = new OrdersAdapter( program.getContext(), new Vector() );
    		gridView.setAdapter( ordersAdapter );
    		
    	} catch(Exception e ) {

    		e.getMessage();
    		
    	}
		
		gridView.setBackgroundColor( background );
		mainPanel.setBackgroundColor( background );
		controlPanel.setBackgroundColor( background );
		main.setVisibility( View.VISIBLE );
		main.bringToFront();
	}
	
	/**
	 * True if the view is showing
	 */
	@Override
	public boolean isShowing() {
		
		// Reports false before initialize has created main.
		if( main != null && main.getVisibility() == View.VISIBLE ) {
		
			return true;
		
		} else {
			
			return false;
		}
	}
	
	/**
	 * Hides the view from the screen 
	 */
	@Override
	public void hide() {
		
		main.setVisibility( View.INVISIBLE );
		// Resets print so that the next show starts without it.
		print = false;
	}
	
	/**
	 * Reports false only when initialize read an orientation of "Landscape".
	 */
	public boolean getPortrait() {

		return portrait;
	}

	/**
	 * Rebuilds the control panel with the assignment filter button and one button per driver
	 */
	private void updateControlPanel() {
		
		if( controlPanel != null ) {
			
			// Removes the previous panel so repeated show calls do not stack control panels below
			// the grid.
			mainPanel.removeView( controlPanel );
		}
		
		controlPanel = new LinearLayout( program.getContext() );
		controlPanel.setVisibility( View.VISIBLE );
		controlPanel.setBackgroundColor( background );
		controlPanel.setOrientation( LinearLayout.HORIZONTAL );
		
		// Integer division rounds down first: with row 66 the height is 33 * 3 = 99 pixels.
		int 				controlPanelHeight 	= row / 2 * 3;
		
		assignmentFilterButton = new Button( program.getContext() );
		
		if( showingAssignedOrders == true ) {
			
			assignmentFilterButton.setBackground( assignedButtonDrawable );
		
		} else {
			
			assignmentFilterButton.setBackground( unassignedButtonDrawable );
		}
			
		assignmentFilterButton.setOnClickListener( new View.OnClickListener() {
        	
			public void onClick( View view ) {
				
				// Toggling the filter flips the mode. Going to assigned mode empties the grid
				// until a driver is tapped, and going back lists unassigned orders again.
				showingAssignedOrders = !showingAssignedOrders;
				
				if( showingAssignedOrders == true ) {
				
					assignmentFilterButton.setBackground( assignedButtonDrawable );

					if( ordersAdapter != null ) {
						
						// Drops any picked orders so that they cannot be assigned while assigned
						// orders are shown.
						selectedOrders 				        	= null;
						ordersAdapter.orders 				    = new Vector();
						ordersAdapter.notifyDataSetChanged();
					}
						
				} else {
						
					assignmentFilterButton.setBackground( unassignedButtonDrawable );
					// A fresh empty vector, not null, so that picks made in this mode start from
					// nothing.
					selectedOrders 				        	= new Vector();
					showUnassignedOrders();						
				}				        
       	    }
        });
		
		
		LinearLayout.LayoutParams 	assignmentFilterButtonParams =
			    new LinearLayout.LayoutParams( buttonWidth, buttonHeight );
		
		assignmentFilterButtonParams.gravity = Gravity.LEFT | Gravity.TOP;
		assignmentFilterButtonParams.setMargins( pad, 0, 0, 0 );
		controlPanel.addView( assignmentFilterButton, assignmentFilterButtonParams );
		
		
		// Takes the width left of the view after the filter button and three pads of margin, so
		// both fit on one row.
		LinearLayout.LayoutParams 	driversScrollViewParams =
			    new LinearLayout.LayoutParams( viewWide - ( buttonWidth + pad * 3 ), buttonHeight );
		
		driversScrollViewParams.gravity = Gravity.LEFT | Gravity.TOP;
		driversScrollViewParams.setMargins( pad * 2, 0, 0, 0 );
		
		LinearLayout.LayoutParams 	driversParams =
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
		
		driversParams.setMargins( 0, 0, 0, 0 );
		driversParams.gravity = Gravity.LEFT;
		
		LinearLayout driversLayout = new LinearLayout( program.getContext() );
		driversLayout.setVisibility( View.VISIBLE );
		driversLayout.setBackgroundColor( background );
		driversLayout.setOrientation( LinearLayout.HORIZONTAL );
		driversLayout.setLayoutParams( driversParams );
		
		ScrollView driverScrollView = new ScrollView( program.getContext() );
		driverScrollView.setVerticalScrollBarEnabled( false );
		driverScrollView.setHorizontalScrollBarEnabled( false );
		driverScrollView.addView( driversLayout, driversParams );
		driverScrollView.setHorizontalScrollBarEnabled( false );
		driverScrollView.setVerticalScrollBarEnabled( false );		

		if( drivers != null && drivers.isEmpty() == false ) {
			
			final int 			driverCount 	= drivers.size();
			
			for( int i = 0; i < driverCount; i++ ) {
			
				User 				thisDriver 	 	= ( User )drivers.get( i );
				// Final copies let the click listener below reach the loop's driver and button.
				final User 			thisDriver2 	= thisDriver;
				
				Button driverButton = new Button( program.getContext() );
                // The button shows the driver's id. showDeliveryOrders later matches this text
                // against each order's driver field, ignoring case.
                driverButton.setText( thisDriver.id );  
                driverButton.setTextColor( Color.BLACK );
            	driverButton.setBackground( unassignedDriverButtonDrawable );
            	driverButton.setTypeface( typeface );
       	        driverButton.setTextSize( driverButtonFontSize );
       	        final Button driverButton2 = driverButton;
       	        
       	        driverButton.setOnClickListener( new View.OnClickListener() {
                	
    				public void onClick( View view ) {
                		
                		// The same button does two things: in unassigned mode it assigns the
                		// picked orders to this driver, and in assigned mode it highlights itself
                		// and lists this driver's orders.
                		if( showingAssignedOrders == false ) {
                			
                			assignDeliveryOrders( thisDriver2.id );
                		}
                		else {
                			
                			showAssignedOrders( driverButton2 );
                		}
               	    }
                });
       	        
       	        LinearLayout.LayoutParams 	driverButtonParams =
       				    new LinearLayout.LayoutParams( buttonWidth / 2, buttonHeight );
       	        
       	        driverButtonParams.setMargins( pad / 4, 0, 0, 0 );
       	        driversLayout.addView( driverButton, driverButtonParams );
			}	
		}

		controlPanel.addView( driverScrollView, driversScrollViewParams );
		
		LinearLayout.LayoutParams 	controlPanelParams =
			    new LinearLayout.LayoutParams( viewWide, controlPanelHeight );
		
		// Added after the grid, which initialize placed first, so the panel sits below the orders.
		mainPanel.addView( controlPanel, controlPanelParams );		
	}	
	
	/**
	 * Builds the view from the layout settings
	 */
	@Override
	public void initialize( Hashtable hashtable ) {

		main = new FrameLayout( program.getContext() );
		gridView = new GridView( program.getContext() );
		main.setFocusable( false );
		gridView.setFocusable( true );
		
		// With no settings, every percentage stays 0, so the view gets zero size and no fonts or
		// colors are loaded.
		if( hashtable != null ) {

			String value = ((String) hashtable.get( "Top" ) );
			if( value != null && value.length() > 0 ) {
				// Values are whole percentages of the device screen, as the divisions by 100 below
				// show.
				top = Integer.parseInt( value );
			}
			
			value = ((String) hashtable.get( "Left" ) );
			if( value != null && value.length() > 0 ) {
				left = Integer.parseInt( value );
			}
			
			value = ((String) hashtable.get( "Width" ) );
			if( value != null && value.length() > 0 ) {
				width = Integer.parseInt( value );
			}
			
			value = ((String) hashtable.get( "Height" ) );
			if( value != null && value.length() > 0 ) {
				height = Integer.parseInt( value );
			}

			String orientation = ((String) hashtable.get( "Orientation" ) );			
            // Any orientation other than "Landscape", whatever its case, keeps portrait true.
            if( orientation.compareToIgnoreCase( "Landscape" ) == 0 ) {
			
				portrait = false;
			}
            
            background = program.getBackgroundColor( "SELECT_DRIVER_SCREEN" );
            
            Font                	headingFont 		= program.getFont( "NORMAL", "SELECT_DRIVER_ORDER_HEADING" );
            Font                	driverButtonFont 	= program.getFont( "NORMAL", "SELECT_DRIVER_BUTTONS" );
            Font                	normalOrderButtonFont 	= program.getFont( "NORMAL", "SELECT_DRIVER_ORDER_BUTTONS" );
            Font                	boldOrderButtonFont 	= program.getFont( "BOLD", "SELECT_DRIVER_ORDER_BUTTONS" );
            
            // Font sizes are cut to whole numbers before being kept as floats.
            driverHeadingFontSize   = ( int )headingFont.size;
            orderButtonFontSize 	= ( int )normalOrderButtonFont.size;
            driverButtonFontSize	= ( int )driverButtonFont.size;  
            typeface 				= normalOrderButtonFont.typeface;  
            boldTypeface        	= boldOrderButtonFont.typeface;
            orderButtonTextColor 	= program.getTextColor( "SELECT_DRIVER_BUTTONS" );
            headingTextColor 		= program.getTextColor( "SELECT_DRIVER_HEADING" );
		}
		
		Point size = program.getDeviceScreenSize( portrait, false );
		
		int						deviceWide		= ( int )( size.x );
		int						deviceHigh	    = ( int )( size.y );
		
		// Integer arithmetic runs before Math.round, so results round down: a 1280-pixel-wide
		// device with Width 50 gives a 640-pixel-wide view.
		viewWide	= Math.round( ( deviceWide * width ) / 100 );
		viewHigh 	= Math.round( ( deviceHigh * height ) / 100 );		
		viewTop 	= Math.round( ( deviceHigh * top ) / 100 );
		viewLeft 	= Math.round( ( deviceWide * left ) / 100 );
		column 		= viewWide / 8;
		row 		= deviceHigh / 12;

		// Five tiles fit across the view after two pads: (640 - 32) / 5 = 121 pixels wide, 121 / 4
		// * 3 = 90 high, and text lines of 90 / 6 = 15 pixels.
		gridButtonWidth = ( viewWide - pad * 2 ) / 5;
		gridButtonHeight = gridButtonWidth / 4 * 3;
		buttonLineHeight = gridButtonHeight / 6;
		buttonWidth = viewWide / 4;
		// Dividing then multiplying by 2 rounds row down to an even number: row 67 gives buttons
		// 66 high.
		buttonHeight = row / 2 * 2;
		orderDrawable = program.getGraphicImage("SELECT_DRIVER_ORDER_BUTTON", gridButtonWidth, gridButtonHeight, "");
		orderSelectedDrawable = program.getGraphicImage("SELECT_DRIVER_SELECTED_ORDER_BUTTON", gridButtonWidth, gridButtonHeight, "");
		assignedButtonDrawable = program.getGraphicImage("SELECT_DRIVER_ASSIGNED_BUTTON", buttonWidth, buttonHeight, program.getLiteral(""));
		unassignedButtonDrawable = program.getGraphicImage("SELECT_DRIVER_UNASSIGNED_BUTTON", buttonWidth, buttonHeight, program.getLiteral(""));
		unassignedDriverButtonDrawable = program.getGraphicImage("SELECT_DRIVER_UNASSIGNED_DRIVER_BUTTON", gridButtonWidth, gridButtonHeight, "");
		assignedDriverButtonDrawable = program.getGraphicImage("SELECT_DRIVER_ASSIGNED_DRIVER_BUTTON", gridButtonWidth, gridButtonHeight, "");
 		
  		gridView.setPadding( 10, 10, 10, 10 );
  		// With NO_STRETCH and AUTO_FIT, the column count comes from this fixed tile width.
  		gridView.setColumnWidth( gridButtonWidth );  // 5 across
  		gridView.setStretchMode( GridView.NO_STRETCH );
  		gridView.setNumColumns( GridView.AUTO_FIT );
  		gridView.setHorizontalSpacing( 2 );
  		gridView.setVerticalSpacing( 2 );
  		// Main covers the whole parent; the margins below place mainPanel at the computed offset
  		// inside it.
  		program.addView( main, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT ) );
  		
  		FrameLayout.LayoutParams 	layoutParams = new FrameLayout.LayoutParams( viewWide, viewHigh );  
        layoutParams.setMargins( viewLeft, viewTop, 0, 0 );        
        layoutParams.gravity = Gravity.TOP;
        mainPanel = new LinearLayout( program.getContext() );
        mainPanel.setOrientation( LinearLayout.VERTICAL );
        
        LinearLayout.LayoutParams gridParams = 
           new LinearLayout.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT,  viewHigh - 90 );
        gridParams.gravity = Gravity.TOP;
        gridParams.weight = 1.0f;
         
        mainPanel.addView( gridView, gridParams );
        
    	// Registering a listener makes the panel clickable, so taps on its empty area stop here
    	// and do not reach views behind main.
    	mainPanel.setOnClickListener( new View.OnClickListener() {
        	
			public void onClick( View view ) {
				
	        }
		});
    	       
    	LinearLayout.LayoutParams 	showButtonParams =
			    new LinearLayout.LayoutParams( buttonWidth, ViewGroup.LayoutParams.WRAP_CONTENT );
    	
        showButtonParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        showButtonParams.setMargins( pad, 0, 0, 0 );
        
        LinearLayout.LayoutParams 	driverLabelParams = new LinearLayout.LayoutParams( viewWide - ( buttonWidth + pad * 3 )
        		, ViewGroup.LayoutParams.WRAP_CONTENT );	
            
        driverLabelParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        driverLabelParams.setMargins( pad * 2, 0, 0, 0 );
        LinearLayout.LayoutParams 	layoutParams2 =
			    new LinearLayout.LayoutParams(  viewWide, row / 2 );
        
    	layoutParams2.setMargins( 0, 0, 0, 0 );
    	layoutParams2.gravity = Gravity.LEFT | Gravity.BOTTOM;
    	
    	LinearLayout buttonsPanel = new LinearLayout (program.getContext() );
    	buttonsPanel.setVisibility( View.VISIBLE );
    	buttonsPanel.setBackgroundColor( background );
    	buttonsPanel.setOrientation( LinearLayout.HORIZONTAL );

    	TextView showAssignedLabel = new TextView( program.getContext() );
    	showAssignedLabel.setText( program.getLiteral( "Show:" ) );
    	showAssignedLabel.setTextColor( headingTextColor );
    	showAssignedLabel.setTextSize( driverHeadingFontSize );
    	showAssignedLabel.setTypeface( typeface );
    	showAssignedLabel.setPadding( 0, 0, 0, 0 );    	
    	showAssignedLabel.setGravity( Gravity.LEFT | Gravity.BOTTOM );

    	TextView driversLabel = new TextView( program.getContext() );
    	driversLabel.setText( program.getLiteral( "Drivers:" ) );
    	driversLabel.setTextColor( headingTextColor );
    	driversLabel.setTextSize( driverHeadingFontSize );
    	driversLabel.setTypeface( typeface );
    	driversLabel.setPadding( 0, 0, 0, 0 );
    	driversLabel.setGravity( Gravity.LEFT | Gravity.BOTTOM );

    	buttonsPanel.addView(showAssignedLabel, showButtonParams );
    	buttonsPanel.addView( driversLabel, driverLabelParams );
    	
        main.addView( mainPanel, layoutParams );
        
    	// The view starts hidden; show makes it visible.
    	main.setVisibility( View.INVISIBLE );
    	
	}
	
	public void loadData() {
	
		// The vector is reused and cleared, so drivers never holds users from an earlier call.
		if( drivers == null ) {
			
			drivers = new Vector();
			
		} else {

			drivers.clear();
		}
		
		final String 		USERLIST_ELEMENT_NAME = "User";
		String 				users 	= program.getAllUsers();
		// Splits the user list from getAllUsers into one string per User element, each parsed by
		// the User constructor.
		Vector 				vector 	= Utility.getElementList( USERLIST_ELEMENT_NAME, users );
		
		for( int i = 0, l = vector.size(); i < l; i++ ) {
		
			User user = new User( ( String )vector.get( i ) );
			
			if( user.isDriver == true ) {
				
				drivers.add( user );
			}
		}			
		
		// Each load starts in unassigned mode; the orders arrive through setOrders.
		showingAssignedOrders = false;
    	program.getDeliveryOrders( "All" );
	}
	
	/**
	 * Receives the delivery orders, sorts them newest first and shows them
	 */
	@Override
	public void setOrders( Vector orders ) {
		
		// Always replaced, so orders from a previous call never linger even when orders is null or
		// empty.
		deliveryOrders = new Vector();
		
		if( orders != null && orders.size() > 0 ) {

			// Sorts the caller's vector in place, newest created first, before copying it.
			Collections.sort( orders, new OrderDateSort() );
			
			for( int i = 0, l2 = orders.size(); i < l2; i++ ) {
				
				Order thisOrder = ( Order ) orders.get( i );
				deliveryOrders.add( thisOrder );
			}
		}

		// Passing no driver lists unassigned orders in unassigned mode, or every order in assigned
		// mode.
		showDeliveryOrders( null );
	}

	
	private void showDeliveryOrders( Button driver) {
		
		// With no button, the empty name means no driver filter is applied.
		String				selectedDriverName = "";
		
		if( driver != null ) {
			
			selectedDriverName = driver.getText().toString();
		}
		
		orderList = new Vector();
		
		if( deliveryOrders != null && deliveryOrders.isEmpty() == false ) {
			
			for( int i = 0, l = deliveryOrders.size(); i < l; i++ ) {
				
				Order thisOrder = ( Order )deliveryOrders.get( i );
				
				if( showingAssignedOrders == false ) {
					
					// In unassigned mode, only orders flagged for delivery whose driver is blank
					// after trimming are listed. An order with driver "  " counts as unassigned.
					if( thisOrder.delivery == true 
							&& thisOrder.driver.trim().isEmpty() == true ) {
						
						orderList.add( thisOrder );
					}
					
				} else {
						
					// In assigned mode with a driver, the match ignores case, so a button "DAN"
					// lists orders whose driver is "dan". With no driver, every order is listed,
					// with no delivery or driver check.
					if( selectedDriverName.isEmpty() == false ) {
						
						if( thisOrder.driver.compareToIgnoreCase( selectedDriverName ) == 0 ) {
							
							orderList.add( thisOrder );
						}
							
					}  else {
						
						orderList.add( thisOrder );
					}
				}
			}
		}
		
    	try {
    		// A new adapter is built on each call, and each new tile starts unselected.
    		ordersAdapter =new OrdersAdapter( program.getContext(), orderList );
    		gridView.setAdapter( ordersAdapter );
    		ordersAdapter.notifyDataSetChanged();
    	
    		
    	} catch( Exception e ) {

    		program.raiseException( e );
    	}
	}
	
    private void assignDeliveryOrders( final String selectedDriver ) {
			    	
	    // Does nothing unless at least one order has been picked, so a driver tap with nothing
	    // picked shows no dialog.
	    if( selectedOrders != null && selectedOrders.size() > 0 && selectedOrders.isEmpty() == false ) {
	    	
			AlertDialog.Builder 	alertDialogBuilder 	= new AlertDialog.Builder( program.getContext() );
			String 					alertButtonText 	= program.getLiteral( "Would you like to Print checks for the delivery order(s) selected?" );
			String 					alertText 			= program.getLiteral( "Print Checks" );
			
	    	alertDialogBuilder.setMessage( alertButtonText );
	       	alertDialogBuilder.setTitle( alertText );
	       	
	    	// Both answers assign the picked orders to the driver and hide the view. Yes passes
	    	// true so that checks are also printed, and No passes false.
	    	alertDialogBuilder.setPositiveButton( program.getLiteral( "Yes" ), new AlertDialog.OnClickListener() {
	
				@Override
				public void onClick( DialogInterface dialog, int whichButton ) {

	    			program.assignDeliveryOrders( selectedOrders, selectedDriver, true );
	    			dialog.cancel();
	    			hide();
		       	}
	    	});
	    	
	    	alertDialogBuilder.setNegativeButton( program.getLiteral( "No" ), new AlertDialog.OnClickListener() {
				
	    		@Override
	    		public void onClick( DialogInterface dialog, int whichButton ) {
	    			
	    			program.assignDeliveryOrders( selectedOrders, selectedDriver, false );
	    			dialog.cancel();
	    			hide();
	    	    }
	    	});  
	      	
  			AlertDialog alert = alertDialogBuilder.create();
	  		// The dialog cannot be dismissed without choosing, so a driver tap with picks always
	  		// ends in an assignment.
	  		alert.setCancelable( false );
	  		alert.show(); 	    	
	    }
	}
	
	private void showUnassignedOrders() {
		
		if( currentDriverButton != null ) {
			
			// Puts the highlighted driver button back to its plain look. The reference itself is
			// kept.
			currentDriverButton.setBackground( unassignedDriverButtonDrawable );
			currentDriverButton.setTextColor( Color.BLACK );
		}
		
		showDeliveryOrders( null );
		
	}
	
	private void showAssignedOrders( Button thisDriver ) {
		
		// When not already in assigned mode, or when no button is given, the call only switches
		// mode and lists orders; the highlighting happens only in the other branch.
		if( showingAssignedOrders == false || thisDriver == null ) {

			showingAssignedOrders = true;
			showDeliveryOrders( thisDriver );
			
		} else {
		
			// Un-highlights the previous driver before highlighting the new one, so at most one
			// driver button looks selected.
			if( currentDriverButton != null ) {
				
				currentDriverButton.setBackground( unassignedDriverButtonDrawable );
				currentDriverButton.setTextColor( Color.BLACK );
			}
			
			currentDriverButton = thisDriver;
			currentDriverButton.setBackground( assignedDriverButtonDrawable );
			currentDriverButton.setTextColor( Color.WHITE );
			showDeliveryOrders( thisDriver );
		}
	}

	/**
	 * Turns the orders vector into grid tiles and handles taps on them. Taps change selectedOrders
	 * or save driver changes through the outer class.
	 */
	public class OrdersAdapter extends BaseAdapter {
		
	    private Context 			context;
	    private Vector 				orders;
		DecimalFormat 				decimal = null;
	    
	    public OrdersAdapter( Context c, Vector vector ) {
	    	
	    	context = c;
	    	orders = vector;
	    	// Formats totals with two decimals and a leading minus when negative, so 12.5 shows as
	    	// "12.50" and -3 as "-3.00".
	    	decimal = new DecimalFormat( "####0.00;-####0.00" );
	    	// Sets the outer class's date and time formats each time an adapter is built.
	    	dateFormat = new SimpleDateFormat( "MM-dd-yy" );
	    	timeFormat = new SimpleDateFormat( "hh:mm"  );
	    }

		public int getCount() {
			
            // An empty grid when no vector is given.
            return orders == null ? 0 : orders.size();
        }

	    public Object getItem( int position ) {
	    	
            // Tiles are built straight from orders in getView, so the item and id lookups are not
            // used there.
            return null;
        }

	    public long getItemId( int position ) {

            return 0;
        }
	    
	    public void orderSelected( View view ) {
	    	
        	 // Ignores taps on any view that is not exactly a DriverOrderPanel.
        	 if( view.getClass() == DriverOrderPanel.class ) {
        		 
  	        	DriverOrderPanel 			driverOrderPanel = ( DriverOrderPanel )view;	
  	        	
  	        	driverOrderPanel.isSelected = !driverOrderPanel.isSelected;
	        	
	        	// Either branch gives a selected tile the selected drawable with white text, and
	        	// an unselected tile the plain drawable with the configured text color.
	        	if( currentDriverButton != null ) {
	        		
	        		if( driverOrderPanel.isSelected == false ) {
	  	        		  
	  	        		driverOrderPanel.setBackground( orderDrawable );
	  	        		driverOrderPanel.setTextColor( orderButtonTextColor );
	
	  	        	} else {
	  	        		
		        		driverOrderPanel.setBackground( orderSelectedDrawable );
		        		driverOrderPanel.setTextColor( Color.WHITE );
		        	}
	        		
	        	} else {
	        		
	        		if( driverOrderPanel.isSelected == true ) {
	  	        		
	  	        		driverOrderPanel.setBackground( orderSelectedDrawable );
	  	        		driverOrderPanel.setTextColor( Color.WHITE );
	
	  	        	}  else {
	  	        		
	  	        		driverOrderPanel.setBackground( orderDrawable );
	  	        		driverOrderPanel.setTextColor( orderButtonTextColor );
	  	        	}
	  	        }
	        	
  	        	if( driverOrderPanel.isSelected == true ) {
  	        		
	        		// Picking an unassigned order adds it to selectedOrders and prompts for a
	        		// driver in place of the elapsed time.
	        		if( driverOrderPanel.order.driver.isEmpty() == true ) {
	        		
	        			setDriverOrder( driverOrderPanel.order );
		        		driverOrderPanel.message.setText( program.getLiteral( "Select a Driver") );
						driverOrderPanel.message.setVisibility( View.VISIBLE );
						driverOrderPanel.timeText.setVisibility( View.GONE );
	        		
	        		} else if( currentDriverButton != null ) {
	        			
	        			driverOrderPanel.message.setText( program.getLiteral( "Unassigned") );
						driverOrderPanel.message.setVisibility( View.VISIBLE );
						driverOrderPanel.timeText.setVisibility( View.GONE );	        			
						unassignDeliveryOrder( driverOrderPanel.order );
	        		}
		        	
  	        	} else {
	        		
	        		// Un-picking an order with no driver takes it back out of selectedOrders and
	        		// shows the elapsed time again.
	        		if( driverOrderPanel.order.driver.isEmpty() == true ) {
	        			
	        			removeDriverOrder( driverOrderPanel.order );
		        		driverOrderPanel.message.setText( program.getLiteral( "") );
						driverOrderPanel.message.setVisibility( View.GONE );
						driverOrderPanel.timeText.setVisibility( View.VISIBLE );
	        			
	        		} else if( currentDriverButton != null ) {
	        			
		        		driverOrderPanel.message.setText( program.getLiteral( "") );
						driverOrderPanel.message.setVisibility( View.GONE );
						driverOrderPanel.timeText.setVisibility( View.VISIBLE );	        			
		        		String newDriverName = "";
	        		
		        		if( currentDriverButton != null ) {
			        		
    						newDriverName = currentDriverButton.getText().toString();		        			
		        		}
		        		
		        		// Un-picking an order that still has a driver, while a driver button is
		        		// highlighted, sets its driver to that button's text and saves it.
		        		reassignDeliveryOrder( driverOrderPanel.order, newDriverName );
	        		}
			    }
	        }
	    }
	    
	    private void setDriverOrder( Order order ) {
	    	
	    	// Created on first use, since selectedOrders can be null after show or a mode switch.
	    	if( selectedOrders == null ) {

	    		selectedOrders = new Vector();
	    	}
	    	
	    	for( int i = 0, l = selectedOrders.size(); i < l; i++ ) {
	    	
	    		Order thisOrder = ( Order ) selectedOrders.get( i );
	    		// Orders are matched by orderNumber using ==, so a second pick of the same order
	    		// is not added twice.
	    		if( thisOrder.orderNumber == order.orderNumber ) {
	    			
	    			return;
	    		}
	    	}
	    	
	    	selectedOrders.add( order );
	    }
	    
	    
	    private void removeDriverOrder( Order order ) {
	    	
	    	if( selectedOrders == null || selectedOrders.size() <= 0 ) {
	    		
	    		return;
	    	}
	    	
		    // Removes the first match and returns at once, so the shift of later indexes after
		    // removal never affects the loop.
		    for( int i = 0, l = selectedOrders.size(); i < l; i++ ) {
		    	
	    		Order thisOrder = ( Order )selectedOrders.get( i );
	    		if( thisOrder.orderNumber == order.orderNumber ) {
	    			
	    			selectedOrders.remove( i );
	    			return;
	    		}
	    	}
	    }

	    public View getView( int position, View view, ViewGroup parent ) {
     	
	    	// A new panel is built on every call and the recycled view is not reused, so selection
	    	// marks last only as long as the tile.
	    	Order order = ( Order )orders.get( position );
	    	String formatedDate = "";
        	long time;
            long days; 
            long hours; 
            long minutes; 
            long secondsLeft; 
            long minutesLeft; 
            String day;
            String hour;
	    	
            final DriverOrderPanel view2 = new DriverOrderPanel( context, order );

            view2.setOrientation( LinearLayout.VERTICAL );
            view2.setLayoutParams( new GridView.LayoutParams( gridButtonWidth, gridButtonHeight ) );
            view2.setPadding( 0, 0, 0, 0 );
    		int color = Color.WHITE;

    		// A panel just created is unselected, so it gets the plain drawable and the configured
    		// text color. The white default applies only to the selected branches.
    		if( currentDriverButton != null ) {
    			
		        if( view2.isSelected == false ) {
		        	
		        	view2.setBackground( orderDrawable );
		        	color = orderButtonTextColor;
		        	
		        } else {

		        	view2.setBackground( orderSelectedDrawable );	
		        }
		        
    		} else {
    			
		        if( view2.isSelected == true ) {
		        	
		        	view2.setBackground( orderSelectedDrawable );	
		        
		        } else {
		        	
		        	view2.setBackground( orderDrawable );
		        	color = orderButtonTextColor;
		        }
	        }
		        
        	view2.setFocusable( false );
    		
			view2.setOnClickListener( new View.OnClickListener() {

				// Each tile's tap goes to orderSelected with the tile as the view.
				public void onClick( View view ) {

					orderSelected( view );
    	            
        	    }
        	});
        	

			String		fullName	= "";
			// Tile lines are seven eighths of the tile wide, and each text view is indented by one
			// eighth of the tile.
			LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
	                gridButtonWidth - gridButtonWidth / 8, buttonLineHeight);
			// The half-line top margin on the first row leaves a gap above the name.
			lineParams.setMargins(0, buttonLineHeight / 2, 0, 0);
			lineParams.gravity = Gravity.LEFT;
			LinearLayout.LayoutParams lineParams2 = new LinearLayout.LayoutParams(
					gridButtonWidth - gridButtonWidth / 8, buttonLineHeight);
			lineParams2.setMargins(0, 0, 0, 0);
			lineParams2.gravity = Gravity.LEFT;

			LinearLayout layout1 = new LinearLayout(context);
			layout1.setFocusable(false);
			layout1.setClickable(false);

			// The name falls back in order: company name, then contact, then first and last name,
			// then customer code. Each is used only if those before it are blank or missing.
			if (order.customer != null && order.customer.companyName != null) {
				fullName = order.customer.companyName.trim();
			}

			if ((fullName == null || fullName.length() == 0)
					&& order.customer != null && order.customer.contact != null) {
				fullName = order.customer.contact.trim();
			}

			if ((fullName == null || fullName.length() == 0)
					&& order.customer != null && order.customer.first != null
					&& order.customer.last != null) {
				fullName = order.customer.first + " " + order.customer.last;
				fullName = fullName.trim();
			}

			if ((fullName == null || fullName.length() == 0)
					&& order.customer != null && order.customer.code != null) {
				fullName = order.customer.code;
			}

			view2.name = new TextView(context);
			view2.name.setText(fullName);
			view2.name.setTextColor(color);
			view2.name.setTextSize(orderButtonFontSize);
			view2.name.setTypeface(typeface);
			view2.name.setPadding(gridButtonWidth / 8, 0, 0, 0);
			view2.name.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

			layout1.addView(view2.name, lineParams2);
			view2.addView(layout1, lineParams);

			view2.address1 = new TextView(context);
			if (order.customer != null && order.customer.address1 != null) {
				// When the order has a delivery address, its lines replace the customer's. This is
				// only looked at when the customer's own line is present.
				String address = order.deliveryAddress != null ? order.deliveryAddress.address1 : order.customer.address1;
				view2.address1.setText(address);
			}

			view2.address1.setTextColor(color);
			view2.address1.setTextSize(orderButtonFontSize);
			view2.address1.setTypeface(typeface);
			view2.address1.setPadding(gridButtonWidth / 8, 0, 0, 0);
			view2.address1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

			view2.addView(view2.address1, lineParams2);

			view2.address2 = new TextView(context);
			if (order.customer != null && order.customer.address2 != null) {
				String address = order.deliveryAddress != null ? order.deliveryAddress.address2 : order.customer.address2;
				view2.address2.setText(address);
			}

			view2.address2.setTextColor(color);
			view2.address2.setTextSize(orderButtonFontSize);
			view2.address2.setTypeface(typeface);
			view2.address2.setPadding(gridButtonWidth / 8, 0, 0, 0);
			view2.address2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

			view2.addView(view2.address2, lineParams2);

			// elapsed time since the order was created, shown as hours:minutes
			time = ((new Date()).getTime()) - (order.created.getTime());
			// The variables named seconds and minutes hold milliseconds. An order created 1 day, 2
			// hours and 5 minutes ago gives 93,900,000 ms, so days = 1, hours = 2 and minutes = 5.
			days = (long) (time / (1000 * 60 * 60 * 24));
			secondsLeft = time - (days * 1000 * 60 * 60 * 24);
			hours = (long) (secondsLeft / (1000 * 60 * 60));
			minutesLeft = secondsLeft - (hours * 1000 * 60 * 60);
			minutes = (long) (minutesLeft / (1000 * 60));
			int hoursInt = (int) hours, minutesInt = (int) minutes;

			// Whole days are folded into the hours, so the example above shows 26 hours and the
			// display reads "26:05".
			hoursInt = hoursInt + ((int) (days * 24));
			// format the data
			if (hoursInt < 0) {
				// Drops the sign of the hours when created lies in the future.
				hoursInt = 0 - hoursInt;
			}

			day = "" + hoursInt;
			// Pads to two digits only: 5 hours shows as "05", and 123 hours shows as "123".
			if (day.length() == 1) {
				day = "0" + hoursInt;
			}

			hour = "" + minutesInt;
			if (hour.length() < 2) {
				hour = "0" + minutesInt;
			}

			formatedDate = day + ":" + hour;

			lineParams = new LinearLayout.LayoutParams(
					(gridButtonWidth) / 2, buttonLineHeight);
			lineParams.setMargins(0, 0, 0, 0);
			lineParams.gravity = Gravity.LEFT;

			lineParams2 = new LinearLayout.LayoutParams(gridButtonWidth
					- gridButtonWidth / 8, buttonLineHeight);
			lineParams2.setMargins(0, 0, 0, 0);
			lineParams2.gravity = Gravity.LEFT;

			// The fourth row holds the elapsed time and the status message. orderSelected switches
			// between them by toggling their visibility.
			LinearLayout layout2 = new LinearLayout(context);
			layout2.setFocusable(false);
			layout2.setClickable(false);

			view2.timeText = new TextView(context);
			view2.timeText.setText(formatedDate);

			view2.timeText.setTextColor(color);
			view2.timeText.setTypeface(typeface);

			view2.timeText.setTextSize(orderButtonFontSize);
			view2.timeText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

			view2.timeText.setPadding(gridButtonWidth / 8, 0, 0, 0);
			layout2.addView(view2.timeText, lineParams);

			view2.message = new TextView(context);
			view2.message.setTextColor(color);
			view2.message.setTextSize(orderButtonFontSize);
			view2.message.setTypeface(typeface);
			view2.message.setGravity(Gravity.CENTER_HORIZONTAL);
			view2.message.setPadding(gridButtonWidth / 8, 0, 0, 0);
			// The message starts hidden and is shown only when a tap picks the order.
			view2.message.setVisibility(View.GONE);

			// A panel just created is unselected, so this message text is not set when a tile is
			// first built.
			if (view2.isSelected == true && order.driver.isEmpty() == true) {

				if (currentDriverButton != null) {

					view2.message.setText(program.getLiteral("Unassigned"));

				} else {

					view2.message.setText(program.getLiteral("Select a Driver"));
				}
			}

			layout2.addView(view2.message, lineParams2);
			view2.addView(layout2, lineParams2);

			lineParams = new LinearLayout.LayoutParams(
					(gridButtonWidth) / 2, buttonLineHeight);
			// The half-line bottom margin on the last row balances the top margin on the name row.
			lineParams.setMargins(0, 0, 0, buttonLineHeight / 2);
			lineParams.gravity = Gravity.LEFT;
			lineParams2 = new LinearLayout.LayoutParams(
					(gridButtonWidth) / 2, buttonLineHeight);
			lineParams2.setMargins(0, 0, 0, 0);
			lineParams2.gravity = Gravity.RIGHT;

			LinearLayout layout3 = new LinearLayout(context);
			layout3.setFocusable(false);
			layout3.setClickable(false);

			view2.orderId = new TextView(context);
			// The last row splits the tile in two halves, the order id on the left and the total
			// on the right.
			view2.orderId.setText(order.orderId);
			view2.orderId.setTextSize(orderButtonFontSize);
			view2.orderId.setTextColor(color);
			view2.orderId.setTypeface(typeface);
			view2.orderId.setPadding(gridButtonWidth / 8, 0, 0, 0);
			view2.orderId.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

			layout3.addView(view2.orderId, lineParams);

			view2.orderTotal = new TextView(context);
			view2.orderTotal.setText(decimal.format(order.total));
			view2.orderTotal.setTextColor(color);
			view2.orderTotal.setTextSize(orderButtonFontSize);
			view2.orderTotal.setTypeface(typeface);
			view2.orderTotal.setPadding(gridButtonWidth / 8, 0, 0, 0);
			view2.orderTotal.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			// This later call replaces the gravity set just above, leaving the total aligned left.
			view2.orderTotal.setGravity(Gravity.LEFT);
			layout3.addView(view2.orderTotal, lineParams2);

			lineParams2 = new LinearLayout.LayoutParams(
					gridButtonWidth - (gridButtonWidth / 8), buttonLineHeight);
			lineParams2.setMargins(0, 0, 0, 0);
			lineParams2.gravity = Gravity.LEFT;

			view2.addView(layout3, lineParams2);

			return view2;
		}
	}
	
	
	/**
	 * DriverOrderPanel 
	 */
	public class DriverOrderPanel extends LinearLayout {
		
	  	/**
	  	 * Ties a tile to its order and holds the text views that setTextColor and orderSelected
	  	 * update.
	  	 */
	  	public Order 		order 		= null;
	  	/**
	  	 * Flipped on each tap by orderSelected; it starts false on every new panel.
	  	 */
	  	public boolean 		isSelected 	= false;
	  	public TextView		message 	= null;
	  	public TextView		name 		= null;
	  	public TextView		address1 	= null;
	  	public TextView		address2 	= null;
	  	public TextView		timeText 	= null;
	  	public TextView		orderId 	= null;
	  	public TextView		orderTotal 	= null;

	  	public DriverOrderPanel( Context context, Order o ) {
	    	
	    	super( context );
	    	order = o; 
	    }

	    public void setTextColor( int color ) {
	    	
	    	// Expects all seven text views to exist; getView creates them before the tile can be
	    	// tapped.
	    	message.setTextColor( color );
	    	name.setTextColor( color );
	    	address1.setTextColor( color );
	    	address2.setTextColor( color );
	    	timeText.setTextColor( color );
	    	orderId.setTextColor( color );
	    	orderTotal.setTextColor( color );	    	
	    }
	}
	
	/**
	 * OrderDateSort 
	 * Sorting by order created time, newest first
	 */
	class OrderDateSort implements Comparator {
    
	    @Override
		public int compare( Object o1, Object o2 ) {
	    
	        // A pair with anything that is not exactly an Order counts as equal, so such items
	        // keep no set place.
	        if( o1.getClass() != Order.class ) return 0;
	        if( o2.getClass() != Order.class ) return 0;
	        
	        long 						t1 = (( Order )o1).created.getTime();
	        long 						t2 = (( Order )o2).created.getTime();
	        
	        // Orders newest first: with t1 = 100 and t2 = 200 it returns 1, placing o2, the newer
	        // one, ahead of o1.
	        if( t2 > t1 ) {
	        
	            return 1;
	        
	        } else if( t1 > t2 ) {
	        
	            return -1;
	        
	        } else {
	        	
	            return 0;
	        }
	    }
	}
	
    /**
     * Clears the driver of the order and saves it.
     */
    private void unassignDeliveryOrder( Order order ) {
    	
        // The empty driver makes the order count as unassigned again when the grid is next
        // filtered in unassigned mode.
        order.driver = "";
        // Saves at once, with no confirmation.
        program.saveDeliveryOrder(order);
    }
    
    /**
     * Assigns the order to the given driver and saves it.
     */
    private void reassignDeliveryOrder( Order order, String newDriver ) {

        // The new driver is the highlighted driver button's text, or empty when no button is
        // highlighted.
        order.driver = newDriver;
        program.saveDeliveryOrder(order);
    }
    
    /**
     * Menu actions are not handled by this view
     */
    public void menuAction(String s) {
    }	
    
    public void cancel() {
    	
    	// Only hides the view; picks are left as they are until the next show clears them.
    	hide();
    }
}
