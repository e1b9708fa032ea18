/*
 * Collects up to five configured check details for a tender and hands them to the POS core.
 * initialize reads a definitions table for placement, colours, font and field labels. It sizes the
 * window as percentages of the device screen and builds labelled text fields plus Cancel and
 * Process buttons. It must run before the first showScreen, because onCreate places the window
 * from the sizes it computes. showScreen records the amount and tender code and shows the dialog.
 * Cancel reports the tender as not added; Process joins the non-blank fields into tagged text for
 * the core and closes.
 */
package Mobile.Android;

import Mobile.POS.R;

import QuasaLix.TenderCode;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Hashtable;
import java.util.Vector;

public class CheckInformationScreen extends Dialog implements CheckInformationScreenBase
{
      
   Context context;
   int textSize;
   /**
    * Core object that supplies the context, activity, literals and screen size, and receives the
    * result through tenderAdded or addCheckInformation.
    */
   AccuPOSCore program = null;

   
   LinearLayout checkFieldLayout = null;
   LinearLayout buttonLayout = null;
   LinearLayout main = null;
   Button cancelButton = null;
   Button processButton = null;
   EditText checkField1 = null;
   EditText checkField2 = null;
   EditText checkField3 = null;
   EditText checkField4 = null;
   EditText checkField5 = null;
   TextView field1Label = null;
   TextView field2Label = null;
   TextView field3Label = null;
   TextView field4Label = null;
   TextView field5Label = null;
   
   
   /**
    * Percentages of the device screen read from the Top, Left, Width and Height definitions; for
    * example, Width 80 on a 1000 pixel wide screen gives viewWide 800.
    */
   int top = 0;
   int left = 0;
   int width = 0;
   int height = 0;
   /**
    * Pixel geometry derived in initialize and applied to the window in onCreate; all stay 0 if
    * initialize never ran with definitions.
    */
   int viewWide = 0;
   int viewHigh = 0;
   int viewTop = 0;
   int viewLeft = 0;
   int screenWidth = 0;
   int screenHeight = 0;
   boolean portrait = true;
   int textColor = Color.BLACK;
   int titleHeight = 0;
   
   /**
    * Total margin taken off the window's width and height; halfborder is used as the side margin
    * of the field and button areas, and both come from WindowMargin.
    */
   int border = 20;
   int halfborder = 20;
   
   /**
    * row is the height unit, one fifth of the usable height below the title; column is the usable
    * width.
    */
   int row = 0;
   int column = 0;

   Typeface typeface = null;
   
   /**
    * Labels from CheckField1 to CheckField5 in order, with blank ones skipped, so index i here
    * matches checkEditFields[i].
    */
   Vector checkFieldNames = null;
   
   /**
    * Filled by addCheckField at the same index as its label; slots beyond the configured labels
    * stay null.
    */
   EditText[] checkEditFields = new EditText[5];
   
   /**
    * Stored by showScreen, passed to the core by processCheck, and reused when the back key
    * re-shows the dialog.
    */
   double amount = 0.0;
   TenderCode checkTenderCode = null;
     
   /**
    * Only keeps the core and its context; no views exist until initialize builds them.
    */
   public CheckInformationScreen( AccuPOSCore pro )
   {
	   super(pro.getContext());
	   context = pro.getContext();
	   program = pro;
	   
   }
   

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    	DisplayMetrics metrics = new DisplayMetrics();
	    program.getActivity().getWindowManager().getDefaultDisplay().getMetrics( metrics );

        titleHeight = 0;
		// Title bar height by density: low gives 48, medium 64, high and every other density 96;
		// showScreen and initialize repeat the same mapping.
		int density = metrics.densityDpi; 
		switch( density )
		{
		case DisplayMetrics.DENSITY_LOW:
			titleHeight = 48;
			break;
			
		case DisplayMetrics.DENSITY_MEDIUM:
			titleHeight = 64;
			break;
			
		case DisplayMetrics.DENSITY_HIGH:
			titleHeight = 96;
			break;
			
		default:
			titleHeight = 96;
			break;
		}    	
    	
        // Window anchored at the top-left so that x and y are pixel offsets viewLeft and viewTop,
        // with size viewWide by viewHigh.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.x = this.viewLeft;
        params.y = this.viewTop;
        params.width = this.viewWide;
        params.height = this.viewHigh;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.horizontalMargin = 0;
        params.verticalMargin = 0;
        params.horizontalWeight = 1.0f;
        params.verticalWeight = 1.0f;
        this.getWindow().setAttributes(params);
        // Title view found through the platform title id, recoloured white.
        TextView textView = (TextView) this.findViewById(android.R.id.title);
        textView.setTextColor(Color.WHITE);			        
        
    }    
      
   @Override
   public void showScreen( double amt, TenderCode tenderCode )
   {
	   amount = amt;
	   checkTenderCode = tenderCode;
	   
	   // Title bar height depends on the screen density
	    DisplayMetrics metrics = new DisplayMetrics();
	    program.getActivity().getWindowManager().getDefaultDisplay().getMetrics( metrics );

		int density = metrics.densityDpi; 
		switch( density )
		{
		case DisplayMetrics.DENSITY_LOW:
			titleHeight = 48;
			break;
			
		case DisplayMetrics.DENSITY_MEDIUM:
			titleHeight = 64;
			break;
			
		case DisplayMetrics.DENSITY_HIGH:
			titleHeight = 96;
			break;
			
		default:
			titleHeight = 96;
			break;
		}
      
      // Orientation chosen from the Orientation definition is applied through the core before the
      // dialog is shown.
      if ( portrait )
         program.setPortrait();
      else
         program.setLandscape();
      
      this.show();
        
   }
   
   private void exitScreen( boolean cancelled )
   {
      // Only the Cancel path reports the tender as not added; the Process path has already passed
      // the data on through addCheckInformation.
      if ( cancelled )
    	  program.tenderAdded(false);
      dismiss();
   }
   
   @Override
   public void onBackPressed()
   {
	   // Back press re-shows the dialog with the same amount and tender instead of calling the
	   // default, so back never dismisses it; only Cancel or Process close it.
	   this.showScreen(amount,checkTenderCode);
   }
   
   @Override
   public void initialize( Hashtable defs )
   {     
   	  DisplayMetrics metrics = new DisplayMetrics();
	    program.getActivity().getWindowManager().getDefaultDisplay().getMetrics( metrics );

		int density = metrics.densityDpi; 
		switch( density )
		{
		case DisplayMetrics.DENSITY_LOW:
			titleHeight = 48;
			break;
			
		case DisplayMetrics.DENSITY_MEDIUM:
			titleHeight = 64;
			break;
			
		case DisplayMetrics.DENSITY_HIGH:
			titleHeight = 96;
			break;
			
		default:
			titleHeight = 96;
			break;
		}      

	  
      checkFieldLayout = new LinearLayout( program.getContext() );
      checkFieldLayout.setOrientation(LinearLayout.VERTICAL);

      
      buttonLayout = new LinearLayout( program.getContext() );
      buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
	  
      main = new LinearLayout( program.getContext() );
      main.setOrientation(LinearLayout.VERTICAL);
      

      // All layout, sizing and content building happens only for non-null definitions; with null,
      // no content view is set.
      if ( defs != null )
      {         
         String temp = (String) defs.get( "Top" );
         if ( ( temp != null ) && ( temp.length() > 0 ) )
         {
            // Integer.parseInt throws NumberFormatException for non-numeric text; it is not caught
            // here, unlike the colour and margin values.
            this.top = Integer.parseInt( temp );
         }
         temp = (String) defs.get( "Left" );
         if ( ( temp != null ) && ( temp.length() > 0 ) )
         {
            this.left = Integer.parseInt( temp );
         }
         temp = (String) defs.get( "Width" );
         if ( ( temp != null ) && ( temp.length() > 0 ) )
         {
            this.width = Integer.parseInt( temp );
         }
         temp = (String) defs.get( "Height" );
         if ( ( temp != null ) && ( temp.length() > 0 ) )
         {
            this.height = Integer.parseInt( temp );
         }
         temp = (String) defs.get( "Orientation" );
         // Any value other than Landscape, compared ignoring case, keeps portrait.
         if ( ( temp != null ) && ( temp.compareToIgnoreCase("Landscape") == 0 ) )
         {
            this.portrait = false;
         }
         temp = (String) defs.get( "BackgroundColor" );
         if ( ( temp != null ) && ( temp.length() > 0 ) )
         {
            try
            {
               // An unparsable colour string makes both backgrounds transparent instead.
               buttonLayout.setBackgroundColor( Color.parseColor( temp ) );
               main.setBackgroundColor( Color.parseColor( temp ) );
            }
            catch ( Exception e )
            {
               buttonLayout.setBackgroundColor(Color.TRANSPARENT);
               main.setBackgroundColor(Color.TRANSPARENT);
            }
         }
         temp = (String) defs.get( "TextColor" );
         if ( ( temp != null ) && ( temp.length() > 0 ) )
         {
            try
            {
               this.textColor = Color.parseColor( temp );
            }
            catch ( Exception e )
            {
               this.textColor = Color.BLACK;
            }
         }
         temp = (String)defs.get( "WindowMargin" );
         if ( ( temp != null ) && ( temp.length() > 0 ) )
         {
             try
             {
                 // For example WindowMargin 30 gives border 30 and halfborder 15; an unparsable
                 // value gives 20 and 10.
                 border = Integer.parseInt( temp );
                 halfborder = border/2;
             }
             catch (Exception e)
             {
                 border = 20;
                 halfborder = 10;
             }
         }

         // Blank entries are skipped, so the list is compacted: with only CheckField1 and
         // CheckField3 set, the names sit at indexes 0 and 1.
         checkFieldNames = new Vector();
         temp = (String) defs.get( "CheckField1" );
         if ( ( temp != null ) && ( temp.length() > 0 ) )
         {
        	 checkFieldNames.add(temp);
         }
         temp = (String) defs.get( "CheckField2" );
         if ( ( temp != null ) && ( temp.length() > 0 ) )
         {
        	 checkFieldNames.add(temp);
         }
         temp = (String) defs.get( "CheckField3" );
         if ( ( temp != null ) && ( temp.length() > 0 ) )
         {
        	 checkFieldNames.add(temp);
         }
         temp = (String) defs.get( "CheckField4" );
         if ( ( temp != null ) && ( temp.length() > 0 ) )
         {
        	 checkFieldNames.add(temp);
         }
         temp = (String) defs.get( "CheckField5" );
         if ( ( temp != null ) && ( temp.length() > 0 ) )
         {
        	 checkFieldNames.add(temp);
         }
                  
         Point points = program.getDeviceScreenSize(portrait,true);
         screenWidth = points.x;
         screenHeight = points.y;
         
         // Computed in int arithmetic, so the fraction is already dropped before Math.round; for
         // example 1080*75/100 gives 810.
         viewWide = Math.round(screenWidth*this.width/100);
         viewHigh = Math.round(screenHeight*this.height/100);

	     viewLeft = Math.round(screenWidth*left/100);
	     viewTop = Math.round(screenHeight*top/100);
         
		 typeface=null;
		 String fontName = null;
	     String fontStyle = null;
	     int fontSmallSize = 8;
	     int fontLargeSize = 12;
	     
	     // Get font information.
	     temp = (String)defs.get("FontName");
	     // Underscores become spaces; without FontName the platform family arial is used.
	     if (temp!=null && temp.length()>0) 
        	 fontName = temp.replaceAll("_", " ");
	     else
	    	 fontName = "android:arial";	 

	     temp = (String)defs.get("FontSmallSize");
	     if (temp!=null && temp.length()>0) 
	    	fontSmallSize = Integer.parseInt(temp);
	     
	     temp = (String)defs.get("FontLargeSize");
	     if (temp!=null && temp.length()>0) 
		     fontLargeSize = Integer.parseInt(temp);

	     fontStyle = (String)defs.get("FontStyle");
	     if (fontStyle==null) fontStyle="Plain";
	     
	     // Create the requested typeface
	     int style = Typeface.NORMAL;
	     // Matching ignores case; any other style text keeps Typeface.NORMAL.
	     if (fontStyle.compareToIgnoreCase("BOLD")==0) style = Typeface.BOLD;
	     if (fontStyle.compareToIgnoreCase("ITALIC")==0) style = Typeface.ITALIC;
	     if (fontStyle.compareToIgnoreCase("BOLDITALIC")==0) style = Typeface.BOLD_ITALIC;
	     
	     if (fontName.toLowerCase().contains("android:"))
	     {
	         // substring(8) removes the eight characters of the android: prefix, so android:arial
	         // asks for the platform family arial.
	         typeface = Typeface.create(fontName.substring(8), style);
	     }
	     else
	     {
	    	 // Otherwise the name is loaded as a lowercased .ttf asset; for example My_Font
	    	 // becomes my font.ttf. On failure a toast is shown and typeface stays null, so views
	    	 // keep their default font.
	    	 fontName = fontName + ".ttf";
	    	 try
	    	 {
		         typeface = Typeface.createFromAsset(program.getAssets(), fontName.toLowerCase());	    		 
	    	 }
	    	 catch( Exception e )
	    	 {
	        	 Toast.makeText(program.getContext(), program.getLiteral("Font")+" "+fontName+" "+program.getLiteral("doesn't exist for this app"), Toast.LENGTH_LONG).show();
	    	 }
	     }
	     
		 // The large size is used for labels and edit fields; the buttons use fontSmallSize.
		 textSize = fontLargeSize;

		 column = viewWide-border;
         // For example viewHigh 600, border 20 and titleHeight 96 give (600-116)/5 = 96 pixels per
         // row.
         row = (viewHigh-(border+titleHeight))/5;
         
         FrameLayout.LayoutParams mainParms = new FrameLayout.LayoutParams( viewWide-border, viewHigh-(border+titleHeight) );
         mainParms.gravity = Gravity.CENTER_VERTICAL;
         main.setGravity(Gravity.CENTER_VERTICAL);
         setContentView( main, mainParms );

      
         setTitle( program.getLiteral("Process Check") );

         checkFieldLayout.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
         LayoutParams fieldParms = new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );         
         fieldParms.setMargins(0, 5, 0, 5);
         fieldParms.gravity= Gravity.TOP|Gravity.CENTER_HORIZONTAL;
               		  
         if (checkFieldNames!=null && checkFieldNames.size()>0)
         {
        	 int size = checkFieldNames.size();
        	 LinearLayout layout = null;
        	 for (int ii=0; ii<size; ii++)
        	 {
        		 // The loop index is passed on so each edit field lands in the checkEditFields
        		 // slot matching its label.
        		 layout = addCheckField((String)checkFieldNames.get(ii),ii);
        		 checkFieldLayout.addView( layout, fieldParms );         		 
        	 }
         }
         
         
         // Width column/4 plus column/8 margins on each side gives column/2 per button, so the two
         // buttons fill one row; column 780 gives 195 wide with 97 pixel margins.
         LayoutParams cancelParms = new LayoutParams( this.column/4, row );         
         cancelParms.setMargins( column/8,0,column/8,0);
         cancelParms.gravity = Gravity.CENTER_HORIZONTAL;
      
         // Cancel button
         cancelButton = new Button( program.getContext() );
         cancelButton.setOnClickListener( new View.OnClickListener()
                                          {
                                             @Override
                                             public void onClick( View v )
                                             {
                                                exitScreen( true );
                                             }
                                          } );
         cancelButton.setLayoutParams( cancelParms );
         cancelButton.setTextSize( fontSmallSize );
         cancelButton.setTextColor( textColor );      
         cancelButton.setTypeface( typeface );
         cancelButton.setText( program.getLiteral("Cancel") );
                 
         int downDrawable = 0;
         int upDrawable = 0;
      
         // getIdentifier returns 0 when the resource is absent, so the shared number drawable is
         // used as a fallback.
         int id = program.getActivity().getResources().getIdentifier( "redup", "drawable", program.getActivity().getPackageName() );
         if ( id > 0 )
         {
        	 upDrawable = id;
         }
         else
         {
        	 upDrawable = program.getActivity().getResources().getIdentifier( "number", "drawable", program.getActivity().getPackageName() );
         }
         id = program.getActivity().getResources().getIdentifier( "reddown", "drawable", program.getActivity().getPackageName() );
         if ( id > 0 )
         {
        	 downDrawable = id;
         }
         else
         {
        	 downDrawable = program.getActivity().getResources().getIdentifier( "number", "drawable", program.getActivity().getPackageName() );
      
         }
      
         // A StateListDrawable uses the first entry whose states match, so pressed comes before
         // focused and the empty set acts as the default.
         StateListDrawable drawable = new StateListDrawable();
         drawable.addState( new int[]{ android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(downDrawable) );
         drawable.addState( new int[]{ android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(upDrawable) );
         drawable.addState( new int[]{}, program.getActivity().getResources().getDrawable(upDrawable) );     
         cancelButton.setBackgroundDrawable( drawable );
      
         cancelButton.requestFocus();
         cancelButton.setPadding( 0, 0, 0, 0 );         
         buttonLayout.addView( cancelButton );
         
         LayoutParams processParms = new LayoutParams( this.column/4, row );         
         processParms.setMargins( column/8,0,column/8,0);
         processParms.gravity = Gravity.RIGHT;
      
         // Process button
         processButton = new Button( program.getContext() );
         processButton.setOnClickListener( new View.OnClickListener()
                                          {
                                             @Override
                                             public void onClick( View v )
                                             {
                                                processCheck();
                                             }
                                          } );
         processButton.setLayoutParams( processParms );
         processButton.setTextSize( fontSmallSize );
         processButton.setTextColor( textColor );      
         processButton.setTypeface( typeface );
         processButton.setText( program.getLiteral("Process Check") );
                 
         int upDrawableP = 0;
      
         id = program.getActivity().getResources().getIdentifier( "greenup", "drawable", program.getActivity().getPackageName() );
         if ( id > 0 )
         {
        	 upDrawableP = id;
         }
         else
         {
        	 upDrawableP = program.getActivity().getResources().getIdentifier( "number", "drawable", program.getActivity().getPackageName() );
         }
         int downDrawableP = 0;
         id = program.getActivity().getResources().getIdentifier( "greendown", "drawable", program.getActivity().getPackageName() );
         if ( id > 0 )
         {
        	 downDrawableP = id;
         }
         else
         {
        	 downDrawableP = program.getActivity().getResources().getIdentifier( "number", "drawable", program.getActivity().getPackageName() );      
         }
         int disabledDrawableP = 0;
         id = program.getActivity().getResources().getIdentifier( "numberdown", "drawable", program.getActivity().getPackageName() );
         if ( id > 0 )
         {
        	 disabledDrawableP = id;
         }
         else
         {
        	 disabledDrawableP = program.getActivity().getResources().getIdentifier( "number", "drawable", program.getActivity().getPackageName() );      
         }
         StateListDrawable drawableP = new StateListDrawable();
         drawableP.addState( new int[]{ android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(downDrawableP) );
         drawableP.addState( new int[]{ android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(upDrawableP) );
         drawableP.addState( new int[]{ android.R.attr.state_enabled }, program.getActivity().getResources().getDrawable(upDrawableP) );
         // A negated attribute matches when that state is absent; its position after the enabled
         // entry decides when it can apply.
         drawableP.addState( new int[]{ -android.R.attr.state_checkable }, program.getActivity().getResources().getDrawable(disabledDrawableP) );
         drawableP.addState( new int[]{}, program.getActivity().getResources().getDrawable(upDrawableP) );     
         processButton.setBackgroundDrawable( drawableP );
      
         processButton.requestFocus();
         processButton.setPadding( 0, 0, 0 , 0 );
         processButton.setEnabled(true);
         buttonLayout.addView( processButton );
         

         LayoutParams layoutCheckFieldParms = new LayoutParams( column, row );      
         layoutCheckFieldParms.setMargins( halfborder+2,0,0,5 );
         layoutCheckFieldParms.gravity = Gravity.CENTER_HORIZONTAL;
                  
         // The field area takes three rows and the button bar one row within the usable height.
         LayoutParams layoutCheckParms = new LayoutParams( column, row*3 );      
          layoutCheckParms.setMargins( halfborder,0,0,0 );
          layoutCheckParms.gravity = Gravity.CENTER_HORIZONTAL;
                   
         main.addView( checkFieldLayout, layoutCheckParms );

         LayoutParams layoutButtonParms = new LayoutParams( column, row );      
          layoutButtonParms.setMargins( halfborder,halfborder,0,halfborder );
          layoutButtonParms.gravity = Gravity.CENTER_HORIZONTAL;
                  
          main.addView( buttonLayout, layoutButtonParms );
      }
   }

   
   /**
    * Builds one horizontal row: a right-aligned label a quarter of the usable width wide and an
    * edit field half as wide, each row/2 high. number must be 0 to 4 to fit checkEditFields.
    */
   public LinearLayout addCheckField( String fieldName, int number )
   {      
	      LinearLayout layout = new LinearLayout( program.getContext() );
	      layout.setOrientation(LinearLayout.HORIZONTAL);
	      LayoutParams layoutParms = new LayoutParams( (viewWide-border)/4, row/2 );      
	       layoutParms.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
	       
	      TextView label = new TextView( program.getContext() );
	      label.setBackgroundColor(Color.TRANSPARENT);
	      label.setLayoutParams( layoutParms );
	      label.setTextSize( this.textSize );
	      label.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
	      label.setTypeface(typeface);
	      label.setPadding(0, 0, 10, 0);
	      label.setText( fieldName );
	      label.setTextColor( Color.WHITE );

	      layout.addView(label);
	      
	      LayoutParams editParms = new LayoutParams( (viewWide-border)/2, row/2 );      
	       editParms.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

	       final EditText checkFieldEdit = new EditText( program.getContext() );
	       checkFieldEdit.setLayoutParams(editParms);
	       checkFieldEdit.setTextSize( this.textSize );
	       checkFieldEdit.setGravity(Gravity.CENTER);
	       checkFieldEdit.setTypeface(typeface);
	       
	       checkFieldEdit.setInputType(InputType.TYPE_CLASS_TEXT);
	       checkFieldEdit.setSelectAllOnFocus(true);
	       checkFieldEdit.setTextColor( textColor );
	       
	       // Hide the keyboard initially
	       getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	    	checkFieldEdit.setOnFocusChangeListener( new View.OnFocusChangeListener()
	        {
	           @Override
	           public void onFocusChange( View view, boolean hasFocus )
	           {
	              // Show the keyboard on focus, hide it otherwise
	              InputMethodManager imm = (InputMethodManager)program.getActivity().getSystemService( Context.INPUT_METHOD_SERVICE );
	              // Gaining focus forces the keyboard up and selects any existing text; losing
	              // focus hides it for this field's window.
	              if ( hasFocus )
	              {
	                 imm.showSoftInput( checkFieldEdit, InputMethodManager.SHOW_FORCED );
	                 if(checkFieldEdit.getText().toString().length() > 0)
	                 {
	                	 checkFieldEdit.selectAll();
	                 }
	              }
	              else
	                 imm.hideSoftInputFromWindow( checkFieldEdit.getWindowToken(), 0 );
	                 
	           }
	        } );
	     
	       checkFieldEdit.setOnTouchListener( new View.OnTouchListener()
	        {
	           @Override
	           public boolean onTouch( View view, MotionEvent event )
	           {
	              if(event.getAction() == MotionEvent.ACTION_UP)
	              {
	            	// getX is relative to the field, so adding getLeft puts it in parent
	            	// coordinates to compare with getRight; for example left 100 and x 380 give
	            	// 480, past 500 minus a 32 pixel icon, so the field is cleared.
	            	int x = checkFieldEdit.getLeft();
	            	// A tap on the clear icon at the right empties the field
	            	if ( (event.getX()+x) >= (checkFieldEdit.getRight() - checkFieldEdit.getCompoundDrawables()[2].getBounds().width()) )
	                {
	                	checkFieldEdit.setText( "" );
	                	checkFieldEdit.playSoundEffect(android.view.SoundEffectConstants.CLICK);
	                }
	                else
	                {
	                	checkFieldEdit.requestFocus();
	                	InputMethodManager imm = (InputMethodManager)program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	                	imm.showSoftInput(checkFieldEdit, InputMethodManager.SHOW_FORCED);
	                	if(checkFieldEdit.getText().toString().length() > 0)
		                {
	                		checkFieldEdit.selectAll();
		                }
	                }
	              }
	              // Returning true consumes every touch, so focus and keyboard handling happen
	              // only through this listener.
	              return true;
	           }
	        } );
	      
	      	// The clearx drawable is set both as the background and as the right compound
	      	// drawable; the compound one is index 2, whose width the touch listener reads.
	      	checkFieldEdit.setBackgroundDrawable( program.getActivity().getResources().getDrawable(R.drawable.clearx) );
	      	Drawable image = program.getActivity().getResources().getDrawable(R.drawable.clearx);
	      	image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
	       	checkFieldEdit.setCompoundDrawables(null, null, image, null);
	        checkFieldEdit.setFocusable( true);
	        checkFieldEdit.setPadding(0, 0, 0, 0);
	      
	      	layout.addView(checkFieldEdit);
	        
	      	checkEditFields[number] = checkFieldEdit;
	      	
	      	return layout;
   }
   
   private void processCheck( )
   {
	   StringBuilder check = new StringBuilder();
	   // Visits all five slots in order and skips null or blank fields; each kept field is wrapped
	   // in a TenderField element numbered slot plus one, holding FieldName and trimmed FieldData,
	   // with CRLF line ends.
	   for (int ii=0; ii<5; ii++)
	   {
		   if (checkEditFields[ii]==null || checkEditFields[ii].getText().toString().trim().isEmpty()) continue;
		   
		   check.append("<TenderField"+(ii+1)+">\r\n");
		   check.append("  <FieldName>");
		   // Reads the label at the same index, which addCheckField kept in step with the edit
		   // field slot.
		   check.append(checkFieldNames.get(ii));
		   check.append("</FieldName>\r\n  <FieldData>");
		   check.append(checkEditFields[ii].getText().toString().trim());
		   check.append("</FieldData>\r\n");
		   check.append("</TenderField"+(ii+1)+">\r\n");		   
	   }
	   // Called even when every field is blank, in which case the text passed is empty.
	   program.addCheckInformation(amount,check.toString(),checkTenderCode);
       exitScreen( false );
   }
   
}
