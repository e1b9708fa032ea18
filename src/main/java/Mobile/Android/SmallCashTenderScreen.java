/*
 * Runs a small cash-tender dialog: it shows the amount due in a read-only amount field, lets the
 * operator key a cash amount on an on-screen number pad, and on "Take Cash" hands the parsed
 * amount to the host with the tender code whose type is "P". initialize must run first: it builds
 * the three containers and the amount field, reads layout, colour and font attributes, and turns
 * percentage geometry into pixels. showScreen then fills in the balance and calls show; the first
 * show runs onCreate, which trims the title height, calls buildScreen to lay out the field, pad
 * and action buttons, and places the window. Digit keys do not edit the text directly; they
 * dispatch synthetic key events through the dialog.
 */
package Mobile.Android;

import QuasaLix.POSDataContainer;
import QuasaLix.RegionalDecimalFormat;
import QuasaLix.TenderCode;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.Hashtable;

public class SmallCashTenderScreen extends Dialog implements CashTenderingScreen
{
 /**
  * Host object that supplies the context, activity, translated literals, tender codes and screen
  * size, and that receives the finished tender.
  */
 AccuPOSCore program;
 RelativeLayout layout = null;
 RelativeLayout numberpad = null;
 LinearLayout main = null;
 
 /**
  * Window position and size as percentages of the screen, read from the Top, Left, Width and
  * Height attributes; they stay 0 when an attribute is absent.
  */
 int top = 0;
 int left = 0;
 int width = 0;
 int height = 0;
 /**
  * Pixel geometry derived from the percentages in initialize; onCreate later subtracts the title
  * height from viewHigh, so after the first show it holds only the body height.
  */
 int viewWide = 0;
 int viewHigh = 0;
 int viewTop = 0;
 int viewLeft = 0;
 int screenWidth = 0;
 int screenHeight = 0;
 /**
  * False only when the Orientation attribute is "Landscape"; it picks both the screen size used
  * for the geometry and the orientation set in showScreen.
  */
 boolean portrait = true;

 EditText amount = null;
 Button cashButton = null;
 Button cash1Button = null;
 Button cash5Button = null;
 Button cash10Button = null;
 Button cash20Button = null;
 Button cash50Button = null;
 Button cash100Button = null;
 /**
  * Amount due passed to showScreen; the Take Cash handler treats anything within 0.0001 of zero as
  * nothing left to pay.
  */
 double balance = 0;
 /**
  * Two-decimal formatter for the balance shown in the amount field, with a leading minus for
  * negatives.
  */
 DecimalFormat decimal = null;
 /**
  * Set when the decimal key is pressed and reset by Clear.
  */
 boolean manualDecimal = false;
 /**
  * Tender code used for every cash tender; while it is null, showScreen refuses to open the
  * dialog.
  */
 TenderCode primaryCashCode = null;
 
 /**
  * Pixel allowance for the dialog title bar, chosen from screen density in onCreate.
  */
 int titleHeight = 0;
 /**
  * textSize comes from FontLargeSize and sizes the amount field and digit keys; smallText comes
  * from FontSmallSize and sizes Clear and Take Cash.
  */
 int textSize;
 int smallText;
 Typeface typeface = null;
 int buttonTextColor = Color.BLACK;
 /**
  * Pixel margin added to the window size and taken off before button sizes are divided;
  * WindowMargin overrides it and a bad value falls back to 10.
  */
 int border = 20;
 
 //***************************************************************************
 public SmallCashTenderScreen(AccuPOSCore prog)
  {
   super(prog.getContext());
   
   this.program = prog;
   // Always two decimals with at least one integer digit, so 12.5 shows as "12.50" and -3 as
   // "-3.00".
   this.decimal = new DecimalFormat("####0.00;-####0.00");
  }
  
 //***************************************************************************
 //***************************************************************************
 public void showScreen(double amount)
  {  
   // initialize may have found no tender codes, so the lookup is retried here; if still no "P"
   // code exists the dialog is not shown at all.
   if (this.primaryCashCode == null)
    loadTenderCodes();
   if (this.primaryCashCode == null)
    return;
   
   // The host is switched to the configured orientation before showing, so it matches the screen
   // size the geometry was computed from.
   if (portrait == true)
    program.setPortrait();
   else
    program.setLandscape();
       
   this.balance = amount;
   String str = this.decimal.format(amount);
   // amount is created only when initialize received attributes, so showScreen relies on
   // initialize having been called with a non-null table.
   this.amount.setText(str);
   // With the whole text selected, the first digit keyed replaces the preformatted balance instead
   // of being appended to it.
   this.amount.selectAll();
   
   show();
  } 
 
 //***************************************************************************
 protected void onCreate (Bundle savedInstanceState)
  {
   // Dialog calls this once, when the dialog is first shown; it must finish the geometry before
   // buildScreen because buildScreen divides viewHigh into button rows.
   super.onCreate(savedInstanceState);
   
   DisplayMetrics metrics = new DisplayMetrics();
   program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
   
   this.titleHeight = 0;
   // Low density gets 48, medium 64, and high or any other density 96 pixels.
   switch(metrics.densityDpi)
    {
     case DisplayMetrics.DENSITY_LOW:
      this.titleHeight = 48;
      break;

     case DisplayMetrics.DENSITY_MEDIUM:
      this.titleHeight = 64;
      break;
      
     case DisplayMetrics.DENSITY_HIGH:
      this.titleHeight = 96;
      break;
      
     default:
      this.titleHeight = 96;
      break;
    }
     
   // The title bar is taken out of the body height here and added back in the window height below;
   // for example viewHigh 800 at high density becomes 704, and the window height is 704 + 96 + 20
   // = 820 with the default border.
   this.viewHigh -= this.titleHeight;
   
   this.buildScreen();
     
   WindowManager.LayoutParams lp = this.getWindow().getAttributes();
   lp.x = viewLeft;
   lp.y = viewTop;
   // The window is placed absolutely from the top-left corner at the computed pixel offsets, with
   // the margin added to both dimensions.
   lp.width = viewWide+border;
   lp.height = viewHigh+this.titleHeight+border;
   lp.gravity = Gravity.LEFT | Gravity.TOP;
   lp.horizontalMargin = 0;
   lp.verticalMargin = 0;
   lp.horizontalWeight = 1.0f;
   lp.verticalWeight = 1.0f;
   getWindow().setAttributes(lp);
   lp = getWindow().getAttributes();
   
  }
  
 //***************************************************************************
 public void buildScreen()
  {    
   // The amount row, four pad rows and the action row make six rows of equal height, each three
   // buttons wide; for example viewWide 600 and border 20 give (600 - 20) / 3 = 193 pixels per
   // button.
   int butWidth = (this.viewWide - border) / 3;
   int butHeight = (this.viewHigh - border) / 6;
   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
    {
     // On API 23 and later the title height is subtracted a second time before dividing; with
     // viewHigh 704 this gives (704 - 96 - 20) / 6 = 98 instead of (704 - 20) / 6 = 114.
     butHeight = (this.viewHigh - this.titleHeight - border) / 6;
    }
   
   // The pad needs this id before Clear and Take Cash are laid out, because their BELOW rules
   // refer to it; RelativeLayout resolves such rules at layout time.
   numberpad.setId(970);
   
   RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(butWidth*3,
    butHeight);
   rlp.addRule(RelativeLayout.ALIGN_TOP);
   rlp.addRule(RelativeLayout.ALIGN_LEFT);
       
   this.amount.setLayoutParams(rlp);
   this.amount.setTextSize(textSize);
   this.amount.setGravity(Gravity.CENTER);
   this.amount.setTypeface(typeface);
   // The soft keyboard is kept hidden and the touch listener below swallows touches, so the field
   // changes only through the pad keys and the Clear button.
   this.amount.setInputType(InputType.TYPE_CLASS_NUMBER);
   this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
   
   // Consume touches so the amount field is only edited through the number pad
   this.amount.setOnTouchListener(new View.OnTouchListener()
    {
     //***************************************************************************
     public boolean onTouch(View V, MotionEvent event)
      {
       return true;
      }     
    });
   
   layout.addView(this.amount);

   // Clear empties the amount field and resets the manual-decimal flag; it does not touch the
   // balance.
   Button clear = new Button(program.getContext());
   clear.setId(250);
   clear.setText(program.getLiteral("Clear"));
   clear.setTextColor(buttonTextColor);
   clear.setOnClickListener( new View.OnClickListener()
    {
     //***************************************************************************
     public void onClick(View V)
      {
       amount.setText("");
       manualDecimal = false;     
      }
    });
   clear.setTypeface(this.typeface);
   
   // Drawable ids are looked up by name at run time; a name that is not found yields 0. "number"
   // is the normal key face and "numberdown" the pressed face for every key.
   int pressid = program.getActivity().getResources().getIdentifier("number",
     "drawable", program.getActivity().getPackageName());
   if (pressid <= 0)
    pressid = program.getActivity().getResources().getIdentifier("number",
      "drawable", program.getActivity().getPackageName());
   int downid = program.getActivity().getResources().getIdentifier("numberdown",
     "drawable", program.getActivity().getPackageName());
     
   // Clear and Take Cash each take half of the three-button row width, 1.5 buttons, on the row
   // below the pad.
   rlp = new RelativeLayout.LayoutParams((int)Math.round(butWidth*1.5),
    butHeight);
   rlp.addRule(RelativeLayout.BELOW,numberpad.getId());
   rlp.addRule(RelativeLayout.ALIGN_LEFT);
       
   clear.setLayoutParams(rlp);
   layout.addView(clear);       
   clear.setTextSize(this.smallText);
   
   // The id is replaced after the view is added; the Take Cash RIGHT_OF rule below reads
   // clear.getId() afterwards, so it refers to 270.
   clear.setId(270);
   
   // Clear uses its own "numberpadclear" face and falls back to the plain "number" face when that
   // drawable does not exist.
   int pressid1 = program.getActivity().getResources().getIdentifier("numberpadclear",
    "drawable", this.program.getActivity().getPackageName());
   if (pressid1 <= 0)
    pressid1 = program.getActivity().getResources().getIdentifier("number",
      "drawable", program.getActivity().getPackageName());
   // StateListDrawable uses the first state set that matches, so pressed comes first, then
   // focused, and the empty set, which matches any state, must come last as the default.
   StateListDrawable drawable = new StateListDrawable();
   drawable.addState(new int[] {android.R.attr.state_pressed},
    program.getActivity().getResources().getDrawable(downid));
   drawable.addState(new int[] {android.R.attr.state_focused},
    program.getActivity().getResources().getDrawable(pressid1));
   drawable.addState(new int[] {}, 
    program.getActivity().getResources().getDrawable(pressid1));
   clear.setBackgroundDrawable(drawable);
   clear.requestFocus();
   clear.setTypeface(this.typeface);
   clear.setPadding(0,0,0,0);
   
   this.cashButton = new Button(program.getContext());
   this.cashButton.setId(200);
   this.cashButton.setFocusable(true);
   this.cashButton.setText(program.getLiteral("Take Cash"));
   this.cashButton.setTextColor(buttonTextColor);
   this.cashButton.setOnClickListener( new View.OnClickListener()
    {
     public void onClick(View V)
      {
       // If the text cannot be converted and a NumberFormatException is thrown, dbl stays 0 and
       // the input is treated as no amount.
       String amt = amount.getText().toString();
       double dbl = 0;
       try
        {
         RegionalDecimalFormat rdf = new RegionalDecimalFormat("#.##");
         dbl = rdf.convertRegionalTextToDecimal(rdf, amt);
        }
       catch (NumberFormatException exc)
        { }
          
       // A balance within 0.0001 of zero means nothing is owed, so the host is told through
       // tenderAdded(false) and whatever was typed is ignored.
       if (balance > (0 - 0.0001) && balance < 0.0001)
        program.tenderAdded(false);
       else
        {
         // Any non-zero amount, including a negative one, is tendered with the primary cash code;
         // for example balance 25.00 with an empty or zero entry gives dbl 0 and only shows the
         // invalid-amount toast.
         if (dbl < (0 - 0.0001) || dbl > 0.0001)
          program.addTender(primaryCashCode, dbl);
         else
          Toast.makeText(program.getContext(),
    	   program.getLiteral("Invalid Tender Amount. Tendering not accepted"),
    	    Toast.LENGTH_LONG).show();
        }
       // The dialog closes on every path, even after the invalid-amount toast, so a rejected entry
       // requires reopening through showScreen.
       dismiss();
      }
    });
   
   this.cashButton.setTypeface(this.typeface);
   
   rlp = new RelativeLayout.LayoutParams((int)Math.round(butWidth*1.5),butHeight);
   rlp.addRule(RelativeLayout.BELOW,numberpad.getId());
   rlp.addRule(RelativeLayout.RIGHT_OF,clear.getId());
   this.cashButton.setLayoutParams(rlp);
   layout.addView(this.cashButton);       
   // As with Clear, the id changes after the view is added; nothing in this screen lays out
   // relative to the Take Cash button.
   this.cashButton.setId(290);
   this.cashButton.setTextSize(this.smallText);
   
   // Take Cash uses the "login" face when it exists and otherwise the plain key face.
   pressid1 = program.getActivity().getResources().getIdentifier("login",
    "drawable", this.program.getActivity().getPackageName());
   if (pressid1 <= 0)
    pressid1 = program.getActivity().getResources().getIdentifier("number",
      "drawable", program.getActivity().getPackageName());
   drawable = new StateListDrawable();
   drawable.addState(new int[] {android.R.attr.state_pressed},
    program.getActivity().getResources().getDrawable(downid));
   drawable.addState(new int[] {android.R.attr.state_focused},
    program.getActivity().getResources().getDrawable(pressid1));
   drawable.addState(new int[] {}, 
    program.getActivity().getResources().getDrawable(pressid1));
   this.cashButton.setBackgroundDrawable(drawable);
   this.cashButton.setFocusable(true);
   this.cashButton.setTypeface(this.typeface);
   this.cashButton.setPadding(0,0,0,0);
 
   FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(this.viewWide,
     this.viewHigh);
   // The layout and the number pad are attached to main only at the end of this method; they still
   // appear because main is the same view object given to the dialog here.
   setContentView(this.main,flp);
   
   setTitle(program.getLiteral("Take Cash"));
   
   // Build the number pad
   Button but = new Button(program.getContext());
   drawable = new StateListDrawable();
   drawable.addState(new int[] {android.R.attr.state_pressed},
    program.getActivity().getResources().getDrawable(downid));
   drawable.addState(new int[] {android.R.attr.state_focused},
    program.getActivity().getResources().getDrawable(pressid));
   drawable.addState(new int[] {}, 
    program.getActivity().getResources().getDrawable(pressid));
    
   but.setBackgroundDrawable(drawable);
   but.setId(700);
   but.setTextSize(textSize);  
   // The pad is a 3-by-4 grid inside its own RelativeLayout: 7, 8 and 9 on top, with ids 700, 800
   // and 900; each later key is placed with BELOW the key above and RIGHT_OF its left neighbour.
   RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(butWidth, butHeight);
   lp.addRule(RelativeLayout.ALIGN_TOP);
   lp.addRule(RelativeLayout.ALIGN_LEFT);
   but.setLayoutParams(lp);
   this.numberpad.addView(but);       
   but.setText("7");
   but.setPadding(0,0,0,0);
   but.setTextColor(buttonTextColor);  
   but.setTypeface(this.typeface);
    
   but.setOnClickListener( new View.OnClickListener()
    {
     public void onClick(View V)
      {
       // A down and an up event for the digit keycode are sent through the dialog, so the digit
       // reaches the focused view the same way a hardware key press would, rather than by editing
       // the text directly.
       KeyEvent down = new KeyEvent(android.view.KeyEvent.ACTION_DOWN,
        KeyEvent.KEYCODE_7);
       KeyEvent up = new KeyEvent(android.view.KeyEvent.ACTION_UP,
        KeyEvent.KEYCODE_7);
      
       SmallCashTenderScreen.this.dispatchKeyEvent(down);
       SmallCashTenderScreen.this.dispatchKeyEvent(up);
      }
    }); 
    
   but = new Button(program.getContext());
   drawable = new StateListDrawable();
   drawable.addState(new int[] {android.R.attr.state_pressed},
    program.getActivity().getResources().getDrawable(downid));
   drawable.addState(new int[] {android.R.attr.state_focused},
    program.getActivity().getResources().getDrawable(pressid));
   drawable.addState(new int[] {}, 
    program.getActivity().getResources().getDrawable(pressid));
    
   but.setBackgroundDrawable(drawable);
   but.setId(800);
   but.setTextSize(textSize);  
   lp = new RelativeLayout.LayoutParams(butWidth, butHeight);
   lp.addRule(RelativeLayout.ALIGN_TOP);
   lp.addRule(RelativeLayout.RIGHT_OF,700);
   but.setLayoutParams(lp);
   this.numberpad.addView(but);       
   but.setText("8");
   but.setPadding(0,0,0,0);
   but.setTextColor(buttonTextColor);  
   but.setTypeface(this.typeface);
    
   but.setOnClickListener( new View.OnClickListener()
    {
     public void onClick(View V)
      {
       KeyEvent down = new KeyEvent(android.view.KeyEvent.ACTION_DOWN,
        KeyEvent.KEYCODE_8);
       KeyEvent up = new KeyEvent(android.view.KeyEvent.ACTION_UP,
        KeyEvent.KEYCODE_8);
      
       SmallCashTenderScreen.this.dispatchKeyEvent(down);
       SmallCashTenderScreen.this.dispatchKeyEvent(up);
      }
    });
    
   but = new Button(program.getContext());
   drawable = new StateListDrawable();
   drawable.addState(new int[] {android.R.attr.state_pressed},
    program.getActivity().getResources().getDrawable(downid));
   drawable.addState(new int[] {android.R.attr.state_focused},
    program.getActivity().getResources().getDrawable(pressid));
   drawable.addState(new int[] {}, 
    program.getActivity().getResources().getDrawable(pressid));
    
   but.setBackgroundDrawable(drawable);
   but.setId(900);
   but.setTextSize(textSize);  
   lp = new RelativeLayout.LayoutParams(butWidth, butHeight);
   lp.addRule(RelativeLayout.ALIGN_TOP);
   lp.addRule(RelativeLayout.RIGHT_OF,800);
   but.setLayoutParams(lp);
   this.numberpad.addView(but);       
   but.setText("9");
   but.setPadding(0,0,0,0);  
   but.setTextColor(buttonTextColor);
   but.setTypeface(this.typeface);
    
   but.setOnClickListener( new View.OnClickListener()
    {
     public void onClick(View V)
      {
       KeyEvent down = new KeyEvent(android.view.KeyEvent.ACTION_DOWN,
        KeyEvent.KEYCODE_9);
       KeyEvent up = new KeyEvent(android.view.KeyEvent.ACTION_UP,
        KeyEvent.KEYCODE_9);
      
       SmallCashTenderScreen.this.dispatchKeyEvent(down);
       SmallCashTenderScreen.this.dispatchKeyEvent(up);
      }
    });
    
   but = new Button(program.getContext());
   drawable = new StateListDrawable();
   drawable.addState(new int[] {android.R.attr.state_pressed},
    program.getActivity().getResources().getDrawable(downid));
   drawable.addState(new int[] {android.R.attr.state_focused},
    program.getActivity().getResources().getDrawable(pressid));
   drawable.addState(new int[] {}, 
    program.getActivity().getResources().getDrawable(pressid));
    
   but.setBackgroundDrawable(drawable);
   but.setId(400);
   but.setTextSize(textSize);  
   lp = new RelativeLayout.LayoutParams(butWidth, butHeight);
   // Second row, 4, 5 and 6 with ids 400, 500 and 600, each placed below the matching key of the
   // top row.
   lp.addRule(RelativeLayout.BELOW,700);
   lp.addRule(RelativeLayout.ALIGN_LEFT);
   but.setLayoutParams(lp);
   this.numberpad.addView(but);       
   but.setText("4");
   but.setPadding(0,0,0,0);  
   but.setTextColor(buttonTextColor);
   but.setTypeface(this.typeface);
    
   but.setOnClickListener( new View.OnClickListener()
    {
     public void onClick(View V)
      {
       KeyEvent down = new KeyEvent(android.view.KeyEvent.ACTION_DOWN,
        KeyEvent.KEYCODE_4);
       KeyEvent up = new KeyEvent(android.view.KeyEvent.ACTION_UP,
        KeyEvent.KEYCODE_4);
      
       SmallCashTenderScreen.this.dispatchKeyEvent(down);
       SmallCashTenderScreen.this.dispatchKeyEvent(up);
      }
    });  
    
   but = new Button(program.getContext());
   drawable = new StateListDrawable();
   drawable.addState(new int[] {android.R.attr.state_pressed},
    program.getActivity().getResources().getDrawable(downid));
   drawable.addState(new int[] {android.R.attr.state_focused},
    program.getActivity().getResources().getDrawable(pressid));
   drawable.addState(new int[] {}, 
    program.getActivity().getResources().getDrawable(pressid));
    
   but.setBackgroundDrawable(drawable);
   but.setId(500);  
   but.setTextSize(textSize);
   lp = new RelativeLayout.LayoutParams(butWidth, butHeight);
   lp.addRule(RelativeLayout.BELOW,800);
   lp.addRule(RelativeLayout.RIGHT_OF,400);
   but.setLayoutParams(lp);
   this.numberpad.addView(but);       
   but.setText("5");
   but.setPadding(0,0,0,0); 
   but.setTextColor(buttonTextColor); 
   but.setTypeface(this.typeface);
    
   but.setOnClickListener( new View.OnClickListener()
    {
     public void onClick(View V)
      {
       KeyEvent down = new KeyEvent(android.view.KeyEvent.ACTION_DOWN,
        KeyEvent.KEYCODE_5);
       KeyEvent up = new KeyEvent(android.view.KeyEvent.ACTION_UP,
        KeyEvent.KEYCODE_5);
      
       SmallCashTenderScreen.this.dispatchKeyEvent(down);
       SmallCashTenderScreen.this.dispatchKeyEvent(up);
      }
    }); 
    
   but = new Button(program.getContext());
   drawable = new StateListDrawable();
   drawable.addState(new int[] {android.R.attr.state_pressed},
    program.getActivity().getResources().getDrawable(downid));
   drawable.addState(new int[] {android.R.attr.state_focused},
    program.getActivity().getResources().getDrawable(pressid));
   drawable.addState(new int[] {}, 
    program.getActivity().getResources().getDrawable(pressid));
    
   but.setBackgroundDrawable(drawable);
   but.setId(600);  
   but.setTextSize(textSize);
   lp = new RelativeLayout.LayoutParams(butWidth, butHeight);
   lp.addRule(RelativeLayout.BELOW,900);
   lp.addRule(RelativeLayout.RIGHT_OF,500);
   but.setLayoutParams(lp);
   this.numberpad.addView(but);       
   but.setText("6");
   but.setPadding(0,0,0,0);  
   but.setTextColor(buttonTextColor);
   but.setTypeface(this.typeface);
    
   but.setOnClickListener( new View.OnClickListener()
    {
     public void onClick(View V)
      {
       KeyEvent down = new KeyEvent(android.view.KeyEvent.ACTION_DOWN,
        KeyEvent.KEYCODE_6);
       KeyEvent up = new KeyEvent(android.view.KeyEvent.ACTION_UP,
        KeyEvent.KEYCODE_6);
      
       SmallCashTenderScreen.this.dispatchKeyEvent(down);
       SmallCashTenderScreen.this.dispatchKeyEvent(up);
      }
    }); 
    
   but = new Button(program.getContext());
   drawable = new StateListDrawable();
   drawable.addState(new int[] {android.R.attr.state_pressed},
    program.getActivity().getResources().getDrawable(downid));
   drawable.addState(new int[] {android.R.attr.state_focused},
    program.getActivity().getResources().getDrawable(pressid));
   drawable.addState(new int[] {}, 
    program.getActivity().getResources().getDrawable(pressid));
    
   but.setBackgroundDrawable(drawable);
   but.setId(410);  
   but.setTextSize(textSize);
   lp = new RelativeLayout.LayoutParams(butWidth, butHeight);
   // Third row, 1, 2 and 3 with ids 410, 420 and 300.
   lp.addRule(RelativeLayout.BELOW,400);
   lp.addRule(RelativeLayout.ALIGN_LEFT);
   but.setLayoutParams(lp);
   this.numberpad.addView(but);       
   but.setText("1");
   but.setPadding(0,0,0,0);  
   but.setTextColor(buttonTextColor);
   but.setTypeface(this.typeface);
    
   but.setOnClickListener( new View.OnClickListener()
    {
     public void onClick(View V)
      {
       KeyEvent down = new KeyEvent(android.view.KeyEvent.ACTION_DOWN,
        KeyEvent.KEYCODE_1);
       KeyEvent up = new KeyEvent(android.view.KeyEvent.ACTION_UP,
        KeyEvent.KEYCODE_1);
      
       SmallCashTenderScreen.this.dispatchKeyEvent(down);
       SmallCashTenderScreen.this.dispatchKeyEvent(up);
      }
    }); 
    
   but = new Button(program.getContext());
   drawable = new StateListDrawable();
   drawable.addState(new int[] {android.R.attr.state_pressed},
    program.getActivity().getResources().getDrawable(downid));
   drawable.addState(new int[] {android.R.attr.state_focused},
    program.getActivity().getResources().getDrawable(pressid));
   drawable.addState(new int[] {}, 
    program.getActivity().getResources().getDrawable(pressid));
    
   but.setBackgroundDrawable(drawable);
   but.setId(420);  
   but.setTextSize(textSize);
   lp = new RelativeLayout.LayoutParams(butWidth, butHeight);
   lp.addRule(RelativeLayout.BELOW,500);
   lp.addRule(RelativeLayout.RIGHT_OF,410);
   but.setLayoutParams(lp);
   this.numberpad.addView(but);       
   but.setText("2");
   but.setPadding(0,0,0,0);  
   but.setTextColor(buttonTextColor);
   but.setTypeface(this.typeface);
    
   but.setOnClickListener( new View.OnClickListener()
    {
     public void onClick(View V)
      {
       KeyEvent down = new KeyEvent(android.view.KeyEvent.ACTION_DOWN,
        KeyEvent.KEYCODE_2);
       KeyEvent up = new KeyEvent(android.view.KeyEvent.ACTION_UP,
        KeyEvent.KEYCODE_2);
      
       SmallCashTenderScreen.this.dispatchKeyEvent(down);
       SmallCashTenderScreen.this.dispatchKeyEvent(up);
      }
    }); 
    
   but = new Button(program.getContext());
   drawable = new StateListDrawable();
   drawable.addState(new int[] {android.R.attr.state_pressed},
    program.getActivity().getResources().getDrawable(downid));
   drawable.addState(new int[] {android.R.attr.state_focused},
    program.getActivity().getResources().getDrawable(pressid));
   drawable.addState(new int[] {}, 
    program.getActivity().getResources().getDrawable(pressid));
    
   but.setBackgroundDrawable(drawable);
   but.setId(300);  
   but.setTextSize(textSize);
   lp = new RelativeLayout.LayoutParams(butWidth, butHeight);
   lp.addRule(RelativeLayout.BELOW,400);
   lp.addRule(RelativeLayout.RIGHT_OF,420);
   but.setLayoutParams(lp);
   this.numberpad.addView(but);       
   but.setText("3");
   but.setPadding(0,0,0,0);  
   but.setTextColor(buttonTextColor);
   but.setTypeface(this.typeface);
    
   but.setOnClickListener( new View.OnClickListener()
    {
     public void onClick(View V)
      {
       KeyEvent down = new KeyEvent(android.view.KeyEvent.ACTION_DOWN,
        KeyEvent.KEYCODE_3);
       KeyEvent up = new KeyEvent(android.view.KeyEvent.ACTION_UP,
        KeyEvent.KEYCODE_3);
      
       SmallCashTenderScreen.this.dispatchKeyEvent(down);
       SmallCashTenderScreen.this.dispatchKeyEvent(up);
      }
    });     
    
   but = new Button(program.getContext());
   drawable = new StateListDrawable();
   drawable.addState(new int[] {android.R.attr.state_pressed},
    program.getActivity().getResources().getDrawable(downid));
   drawable.addState(new int[] {android.R.attr.state_focused},
    program.getActivity().getResources().getDrawable(pressid));
   drawable.addState(new int[] {}, 
    program.getActivity().getResources().getDrawable(pressid));
    
   but.setBackgroundDrawable(drawable);
   but.setId(950);  
   but.setTextSize(textSize);
   lp = new RelativeLayout.LayoutParams(butWidth, butHeight);
   // Bottom row, 0, 00 and the decimal point with ids 950, 1050 and 1150.
   lp.addRule(RelativeLayout.BELOW,410);
   lp.addRule(RelativeLayout.ALIGN_LEFT);
   but.setLayoutParams(lp);
   this.numberpad.addView(but);       
   but.setText("0");
   but.setPadding(0,0,0,0);  
   but.setTextColor(buttonTextColor);
   but.setTypeface(this.typeface);
    
   but.setOnClickListener( new View.OnClickListener()
    {
     //***************************************************************************
     public void onClick(View V)
      {
       KeyEvent down = new KeyEvent(android.view.KeyEvent.ACTION_DOWN,
        KeyEvent.KEYCODE_0);
       KeyEvent up = new KeyEvent(android.view.KeyEvent.ACTION_UP,
        KeyEvent.KEYCODE_0);
      
       SmallCashTenderScreen.this.dispatchKeyEvent(down);
       SmallCashTenderScreen.this.dispatchKeyEvent(up);
      }
    });     
    
   but = new Button(program.getContext());
   drawable = new StateListDrawable();
   drawable.addState(new int[] {android.R.attr.state_pressed},
    program.getActivity().getResources().getDrawable(downid));
   drawable.addState(new int[] {android.R.attr.state_focused},
    program.getActivity().getResources().getDrawable(pressid));
   drawable.addState(new int[] {}, 
    program.getActivity().getResources().getDrawable(pressid));
    
   but.setBackgroundDrawable(drawable);
   but.setId(1050);  
   but.setTextSize(textSize);
   lp = new RelativeLayout.LayoutParams(butWidth, butHeight);
   lp.addRule(RelativeLayout.BELOW,420);
   lp.addRule(RelativeLayout.RIGHT_OF,950);
   but.setLayoutParams(lp);
   this.numberpad.addView(but);       
   but.setText("00");
   but.setPadding(0,0,0,0);  
   but.setTextColor(buttonTextColor);
   but.setTypeface(this.typeface);
    
   but.setOnClickListener( new View.OnClickListener()
    {
     //***************************************************************************
     public void onClick(View V)
      {
       KeyEvent down = new KeyEvent(android.view.KeyEvent.ACTION_DOWN,
        KeyEvent.KEYCODE_0);
       KeyEvent up = new KeyEvent(android.view.KeyEvent.ACTION_UP,
        KeyEvent.KEYCODE_0);
      
       // "00" reuses one down/up pair and dispatches it twice, giving two zero keystrokes.
       for (int i=0; i<2; ++i)
        {      
         SmallCashTenderScreen.this.dispatchKeyEvent(down);
         SmallCashTenderScreen.this.dispatchKeyEvent(up);
        }
      }
    });
       
   but = new Button(program.getContext());
   drawable = new StateListDrawable();
   drawable.addState(new int[] {android.R.attr.state_pressed},
    program.getActivity().getResources().getDrawable(downid));
   drawable.addState(new int[] {android.R.attr.state_focused},
    program.getActivity().getResources().getDrawable(pressid));
   drawable.addState(new int[] {}, 
    program.getActivity().getResources().getDrawable(pressid));
    
   but.setBackgroundDrawable(drawable);
   but.setId(1150);  
   but.setTextSize(textSize);
   lp = new RelativeLayout.LayoutParams(butWidth, butHeight);
   lp.addRule(RelativeLayout.BELOW,300);
   lp.addRule(RelativeLayout.RIGHT_OF,1050);
   but.setLayoutParams(lp);
   this.numberpad.addView(but);       
   but.setText(".");
   but.setPadding(0,0,0,0);  
   but.setTextColor(buttonTextColor);
   but.setTypeface(this.typeface);
    
   but.setOnClickListener( new View.OnClickListener()
    {
     //***************************************************************************
     public void onClick(View V)
      {    
       // A point is appended only when the text has none, and the cursor is moved to the end so
       // later digits follow it; for example "12" becomes "12.", while "12.5" is left as is. The
       // flag is set in both cases.
       String str = amount.getText().toString();
       int idx = str.indexOf('.');
       if (idx < 0)
        {
         str = removeDecimal(str) + ".";
         
         amount.setText(str);
         amount.setSelection(str.length());
        }
       
       manualDecimal = true;
      }
    });
    
   // The pad area is three buttons wide and four rows high and sits directly under the amount
   // field, whose id 100 is assigned in initialize.
   RelativeLayout.LayoutParams rlpp = new RelativeLayout.LayoutParams(Math.round((float)butWidth*3),
    (int)Math.round(butHeight*4));
   rlpp.addRule(RelativeLayout.BELOW,this.amount.getId());
   rlpp.addRule(RelativeLayout.ALIGN_LEFT);
       
   layout.addView(numberpad,rlpp);
   
   LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(this.viewWide, this.viewHigh);
   main.addView(layout,llp);
  }
  
 //***************************************************************************
 public String setDecimal(String amount)
  {
   // Rebuilds a digit string with a point before its last two characters, dropping any points
   // already present; it walks from the end and inserts the point when exactly two characters have
   // been collected. For example "1234" becomes ".34" and then "12.34", "12.3" becomes "1.23", "5"
   // becomes ".5", and an empty string becomes ".".
   String ret = "";
   int len = amount.length();
   for (int i=(len-1); i>=0; --i)
    {
     char ch = amount.charAt(i);
	 if (ch == '.')
	  continue;
	 else
	  ret = ch + ret;
	      
	 if (ret.length() == 2)
	  ret = "." + ret;
	}
   
   if (!ret.contains("."))
    ret = "." + ret;
      
   return ret;  
  }
  
 //***************************************************************************
 public String removeDecimal(String amount)
  {
   // Returns the text with every '.' removed and the other characters kept in order; for example
   // "1.2.3" becomes "123", and text with no point comes back unchanged.
   String ret = "";
   int len = amount.length();
   for (int i=(len-1); i>=0; --i)
    {
     char ch = amount.charAt(i);
	 if (ch == '.')
	  continue;
	 else
	  ret = ch + ret;
	}
      
   return ret;  
  }
  
 //***************************************************************************
 public void onBackPressed()
  {
   // Back restores the host orientation, closes the dialog and restarts the mag reader, all
   // without adding a tender; the Take Cash path only dismisses.
   program.reorient();
   this.dismiss();
   program.startMagReader();
  } 
  
 //***************************************************************************
 public void loadTenderCodes()
  {
   // A null container leaves any previously found code in place.
   POSDataContainer codes = program.getTenderCodes();
   if (codes == null)
    return;
    
   int cnt = codes.size();
   for (int i=0; i< cnt; ++i)
    {
     TenderCode code = (TenderCode)codes.get(i);
     // The loop does not stop at a match, so if several codes have type "P", compared
     // case-insensitively, the last one in the container is used.
     if (code.tenderType.compareToIgnoreCase("P") == 0)
      this.primaryCashCode = code;
    }
  }
 
 //***************************************************************************
 public void initialize(Hashtable atts)
  {
   // The containers are created before any attribute is read, because BackgroundColor paints all
   // three directly.
   numberpad = new RelativeLayout(this.program.getContext());
   layout = new RelativeLayout(this.program.getContext());
   main = new LinearLayout(this.program.getContext());
   main.setOrientation(LinearLayout.HORIZONTAL);
   
   loadTenderCodes();
   
   // With no attributes the amount field is never created and all geometry stays 0.
   if (atts != null)
    {
     String attValue;
   
     // Top, Left, Width and Height are parsed without a catch, so a non-numeric value makes
     // initialize throw NumberFormatException.
     attValue = (String)atts.get("Top");
     if (attValue != null && attValue.length() > 0)
      top = Integer.parseInt(attValue);
 
     attValue = (String)atts.get("Left");
     if (attValue != null && attValue.length() > 0)
      left = Integer.parseInt(attValue);
 
     attValue = (String)atts.get("Width");
     if (attValue != null && attValue.length() > 0)
      width = Integer.parseInt(attValue);
 
     attValue = (String)atts.get("Height");
     if (attValue != null && attValue.length() > 0)
      height = Integer.parseInt(attValue);
   
     attValue = (String)atts.get("Orientation");
     if (attValue != null && attValue.compareToIgnoreCase("Landscape") == 0)
      portrait = false;
 
     attValue = (String)atts.get("BackgroundColor");
     // A colour that Color.parseColor rejects makes all three containers transparent instead.
     if (attValue != null && attValue.length() > 0)
      {
       try
        {
	     this.layout.setBackgroundColor(Color.parseColor(attValue));
	     this.numberpad.setBackgroundColor(Color.parseColor(attValue));
	     this.main.setBackgroundColor(Color.parseColor(attValue));
	   }
	    catch (Exception ex)
	     { 
	      this.layout.setBackgroundColor(Color.TRANSPARENT);
	      this.numberpad.setBackgroundColor(Color.TRANSPARENT);
	      this.main.setBackgroundColor(Color.TRANSPARENT);
	     }
	  }
   
     attValue = (String)atts.get("ButtonTextColor");
     if (attValue != null && attValue.length() > 0)
      {
       try
        { 
	      // An unparseable button text colour falls back to black.
	      buttonTextColor = Color.parseColor(attValue);
	    }
	    catch (Exception ex)
	     { buttonTextColor = Color.BLACK; }
	  }
   
     attValue = (String)atts.get("WindowMargin");
	 if (attValue != null && attValue.length() > 0)
	  {
	   try
	    { border = Integer.parseInt(attValue); }
	   catch (Exception ex)
	    { border = 10; }
	  }
   
     // The screen size depends on portrait, so Orientation has to be read before this call.
     Point pt = program.getDeviceScreenSize(this.portrait,false);
   
     this.screenWidth = pt.x;
     this.screenHeight = pt.y;
     
     // The products are computed in int arithmetic, so the division truncates before Math.round;
     // for example 1080 * 33 / 100 gives 356.
     this.viewWide = Math.round(this.screenWidth * this.width / 100);
     this.viewHigh = Math.round(this.screenHeight * this.height / 100);
     this.viewTop = Math.round(this.screenHeight * this.top / 100);
     this.viewLeft = Math.round(this.screenWidth * this.left / 100);
 
     String fontname = (String)atts.get("FontName");
     if (fontname != null && fontname.length() > 0)
      fontname = fontname.replaceAll("_"," ");
     else
      fontname = "android:arial";
     
     String ssize = (String)atts.get("FontSmallSize");
     int smallTextSize = 8;
     if (ssize != null && ssize.length() > 0)
      smallTextSize = Integer.parseInt(ssize);
   
     ssize = (String)atts.get("FontLargeSize");
     int largeTextSize = 12;
     if (ssize != null && ssize.length() > 0)
      largeTextSize = Integer.parseInt(ssize);
   
     String fontstyle = (String)atts.get("FontStyle");
     if (fontstyle == null)
      fontstyle = "Plain";
   
     // Only exact case-insensitive BOLD, ITALIC and BOLDITALIC change the style; any other value
     // stays normal.
     int fstyle = Typeface.NORMAL;
     if (fontstyle.compareToIgnoreCase("BOLD") == 0)
      fstyle = Typeface.BOLD;
     if (fontstyle.compareToIgnoreCase("ITALIC") == 0)
      fstyle = Typeface.ITALIC;
     if (fontstyle.compareToIgnoreCase("BOLDITALIC") == 0)
      fstyle = Typeface.BOLD_ITALIC;  
     
     // A name containing "android:" is treated as that prefix followed by a platform family name,
     // and the first eight characters are cut off, so "android:arial" gives "arial".
     if (fontname.toLowerCase().contains("android:"))
      this.typeface = Typeface.create(fontname.substring(8),fstyle);
     else
      {
       String fn = fontname + ".ttf";
       try
        { 
         // Other fonts load from the app assets as the lower-cased name plus ".ttf"; for example
         // "My Font" loads "my font.ttf".
         this.typeface = Typeface.createFromAsset(program.getAssets(),fn.toLowerCase()); 
        }
       catch (Exception exc)
        { 
         // On failure the typeface stays unset and the screen carries on with whatever typeface
         // the views use by default.
         Toast.makeText(program.getContext(),"Font " + fn + " doesn't exist for this app",
          Toast.LENGTH_LONG).show();
   
        } 
      }
     
     this.textSize = largeTextSize;
     this.smallText = smallTextSize;
     
     // The field gets id 100 here because buildScreen places the number pad BELOW this id.
     this.amount = new EditText(program.getContext());
     this.amount.setId(100);
    }
  }
}
