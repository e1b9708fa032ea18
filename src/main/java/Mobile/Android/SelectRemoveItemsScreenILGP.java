/*
 * Shows a dialog listing receipt lines so the user can tick some and void them. `initialize` must
 * run first: it turns the Top/Left/Width/Height percentages into pixel sizes and builds the view
 * tree, title, header, grid and buttons. `setItems` wraps each `LineItem` in a `LineItemPanel`;
 * these panels are both the adapter's data and the grid's row views. It then calls `showScreen`,
 * which attaches a new adapter and shows the dialog, after which `onCreate` places the window at
 * the computed offset. Tapping a row toggles its `selected` flag and enables Remove while any row
 * is selected; Remove calls `program.voidItem` for each selected line, then dismisses.
 */
package Mobile.Android;

import QuasaLix.Font;
import QuasaLix.LineChoice;
import QuasaLix.LineItem;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.StateSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Hashtable;
import java.util.Vector;

public class SelectRemoveItemsScreenILGP extends Dialog implements SelectRemoveItemsScreenBase
{
    

   /**
    * Holds one `LineItemPanel` per receipt line, in receipt order. It is null until `setItems`
    * runs and is set back to null by `hide`.
    */
   Vector itemsList = null;
   GridView loyaltyBenefitsGrid = null;

	BenefitsAdapter gridViewAdapter = null;

   AccuPOSCore program = null;

   LinearLayout mainView = null;
   /**
    * Root content view, created in `initialize`; `isShowing` returns false while it is null.
    */
   FrameLayout main = null;
   
   Button cancelButton = null;
   /**
    * Enabled only while at least one row is selected; `setItemSelected` keeps this in step.
    */
   Button removeButton = null;
   
   public SelectRemoveItemsScreenILGP(AccuPOSCore prog)
   {
      // `setCancelable(false)` stops the back key from dismissing the dialog, so it closes through
      // the Cancel or Remove buttons. The transparent decor lets only `mainView`'s background
      // image show.
      super(prog.getContext() );
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      this.setCancelable(false);
      this.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
      program = prog;
   }


   @Override
    protected void onCreate(Bundle savedInstanceState) 
   {
        super.onCreate(savedInstanceState);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // The window is `pad` larger on each side than the content, e.g. `viewWide` 540 gives 540
        // + 2*16 = 572.
        int screenHeight = viewHigh + pad * 2;
        int screenWidth =  viewWide + pad * 2;
        
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        
        // With TOP|LEFT gravity, `lp.x` and `lp.y` act as pixel offsets from the screen's top-left
        // corner, taken from the percentages computed in `initialize`.
        lp.x = viewLeft;
        lp.y = viewTop;
        lp.width = screenWidth; // Width Set
        lp.height = screenHeight; // Height Set
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.horizontalMargin = 0f;
        lp.verticalMargin = 0f;
        lp.horizontalWeight =  1; 
        lp.verticalWeight =  1;
        this.getWindow().setAttributes(lp);

        lp = this.getWindow().getAttributes();
   }


   public void hide()
   {
      // Clearing the list means a later `showScreen` without a new `setItems` builds an adapter
      // over null, which reports zero rows.
      itemsList = null;
      this.dismiss();
   }

   public boolean isShowing()
   {
      if (main != null)
      {
         // Reports the root view's visibility rather than the dialog's own shown state.
         return (main.getVisibility() == View.VISIBLE );
      }
      else
      {
         return false;
      }
   }

   public void setItems(Vector receiptItems)
   {
      if (receiptItems != null)
      {
         // Each call builds fresh panels and drops any earlier selection; a null argument keeps
         // the previous list and still shows the screen.
         itemsList = new Vector();

         int size = receiptItems.size();

         for (int i = 0; i < size; i++)
         {
            LineItem it = (LineItem) receiptItems.get(i);
            // The index `i` is stored as the panel's position, which `getView` compares to detect
            // a recycled row that is already built.
            LineItemPanel panel = new LineItemPanel( program.getContext(), it, i);
            
            panel.setOnClickListener(new View.OnClickListener()
            {
               @Override
               public void onClick(View v)
               {
                  LineItemPanel p = (LineItemPanel) v;
                  setItemSelected(p);
               }
            }
            
            );
            
            panel.setOrientation(LinearLayout.HORIZONTAL);
            // Each row spans the full content width and takes the height its wrapped text needs.
            panel.setLayoutParams(new GridView.LayoutParams(viewWide, ViewGroup.LayoutParams.WRAP_CONTENT) );

            panel.setPadding(5, 5, 5, 5);
            itemsList.add( panel );
         }
      }

      showScreen();
   }

   public void showScreen()
   {
		loyaltyBenefitsGrid.setColumnWidth(125);
		loyaltyBenefitsGrid.setStretchMode(GridView.NO_STRETCH);
		loyaltyBenefitsGrid.setNumColumns(1);

		loyaltyBenefitsGrid.setHorizontalSpacing(5);
		loyaltyBenefitsGrid.setVerticalSpacing(2);
      loyaltyBenefitsGrid.setFocusable(false);
		
		try
      {
         gridViewAdapter = new BenefitsAdapter(program.getContext(), itemsList);
    		loyaltyBenefitsGrid.setAdapter(gridViewAdapter);    
		}
      catch (Exception e)
      {
			String s = e.getMessage();
		}

      FrameLayout.LayoutParams mlp = new FrameLayout.LayoutParams(viewWide, viewHigh);

      // `main` and the grid are built in `initialize`, so calling this before `initialize` fails
      // on null.
      this.setContentView( main, mlp);
		   
      mainView.invalidate();
		
      show();
   }
   
   /**
    * Toggles the tapped panel, then scans every panel to see if any is still selected. Example:
    * with A and B selected, tapping A clears A, but B keeps the flag true and Remove stays
    * enabled; tapping B next leaves none, so Remove is disabled.
    */
   void setItemSelected(LineItemPanel p)
   {
      boolean selected = false;
      int top = loyaltyBenefitsGrid.getFirstVisiblePosition();
      int size =  itemsList.size();

      for(int i =0; i< size ;i++)
      {
         LineItemPanel panel= (LineItemPanel) itemsList.get(i);

         if (panel == p)
         {
            if (panel.selected)
            {
               panel.selected = false;
            }
            else
            {
               panel.selected = true;
               removeButton.setEnabled(true);
               selected = true;
            }
         }
         else if (panel.selected)
         {
            selected = true;
         }
      }
      
      if (!selected)
      {
         removeButton.setEnabled(false);
      }
      else
      {
         removeButton.setEnabled(true);
      }
      
      // Makes the grid call `getView` again, so row colors match the new `selected` flags.
      loyaltyBenefitsGrid.invalidateViews();
   }

   /**
    * Voids the selected lines one at a time, in list order, through `program.voidItem`, then
    * dismisses the dialog and drops the list.
    */
   public void removeSelected()
   {
      if (itemsList == null) return;

      int size = itemsList.size();

      for (int i = 0; i < size; i++)
      {
         LineItemPanel panel = (LineItemPanel) itemsList.get(i);
         
         if(panel.selected)
         {
            // remove it.
            program.voidItem( panel.lineItem);
         }

      }
      
      hide();
      itemsList = null;
   }


   @Override
   public void initialize(Hashtable hash)
   {
      main = new FrameLayout( program.getContext() );
      main.setFocusable(false); 
      String temp;

      // Each value is a percentage of the device screen. A missing or empty key keeps the field's
      // current value (0 by default); non-numeric text makes `parseInt` throw
      // `NumberFormatException`.
      if (hash != null )
      {
         temp = (String) hash.get( "Top");
         if (temp!= null && temp.length() > 0 )
         {
            top = Integer.parseInt( temp );
         }

         temp = (String) hash.get( "Left");
         if (temp!= null && temp.length() > 0 )
         {
            left = Integer.parseInt( temp );
         }

         temp = (String) hash.get( "Width");
         if (temp!= null && temp.length() > 0 )
         {
            width= Integer.parseInt( temp );
         }

         temp = (String) hash.get( "Height");
         if (temp!= null && temp.length() > 0 )
         {
            height= Integer.parseInt( temp );
         }

         temp = (String) hash.get( "Orientation");
         // Only "Landscape", in any letter case, switches to landscape; any other value leaves
         // `portrait` as it was.
         if(temp != null && temp.compareToIgnoreCase("Landscape") == 0)
            portrait= false;
      }

      textColor = program.getTextColor("COMO_GIFTS_SCREEN");
      stripeColor = program.getBackgroundColor("COMO_GIFTS_STRIPE");
      selectedColor= program.getBackgroundColor("COMO_GIFTS_SELECTED");
      selectedTextColor = program.getTextColor("COMO_GIFTS_TEXT_SELECTED");

      Font fn = program.getFont("BOLD", "COMO_GIFTS_SCREEN");
      Font fnn = program.getFont("NORMAL", "COMO_GIFTS_SCREEN_GRID");
      typeface = fnn.typeface;
      boldtypeface = fn.typeface;
      fontSize= (int) fn.size;
      gridFontSize = (int) fnn.size;

      // The screen size is requested for the chosen orientation, so percentages are measured
      // against that orientation's width and height.
      Point p = program.getDeviceScreenSize(portrait, true);
      int screenWide = p.x;
      int screenHigh = p.y;

      // Integer multiply and divide truncate before `Math.round` sees the value. Example: width 33
      // on a 1080-wide screen gives 35640/100 = 356.
      viewWide = Math.round( (width * screenWide)/100);
      viewHigh = Math.round( (height * screenHigh)/100);
      viewTop = Math.round( (top * screenHigh)/100);
      viewLeft= Math.round( (left * screenWide)/100);
      // `row` is the layout unit: the title gets 2 rows, the header half a row, the grid 6 rows
      // and the buttons 1 row. For example, `viewHigh` 800 gives a row of 80.
      row= viewHigh/10;
      margin = 10;

      if(portrait)
         program.setPortrait();
      else
         program.setLandscape();

      Drawable bck = program.getGraphicImage( "EDIT_ORDER_ID_SCREEN_BG", viewWide, viewHigh, "");

      main.removeAllViews();

      loyaltyBenefitsGrid = new GridView( program.getContext() );
      mainView = new LinearLayout( program.getContext() );
      
      mainView.setFocusable(false); 
      loyaltyBenefitsGrid.setFocusable(false);
      loyaltyBenefitsGrid.setBackgroundColor(Color.WHITE);
      mainView.setBackground( bck );
      loyaltyBenefitsGrid.setPadding(margin, margin, margin, margin);
      FrameLayout.LayoutParams  mlp = new FrameLayout.LayoutParams( viewWide, viewHigh);

      mainView.setOrientation(LinearLayout.VERTICAL);
      LinearLayout horzButtons = new LinearLayout( program.getContext() );
      horzButtons.setOrientation(LinearLayout.HORIZONTAL);
      horzButtons.setBackgroundColor(Color.TRANSPARENT);

      LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams( viewWide, row);
      llp.gravity = Gravity.CENTER;
      llp.weight = 1f;
      llp.setMargins(margin,margin,margin,margin);
      
      // cancel/accept
      LinearLayout.LayoutParams cancelLLP = new LinearLayout.LayoutParams( (viewWide/2) - 2*margin, row);
      cancelLLP.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
      // With integer division the cancel button's right margin is (10/3)*4 = 12 pixels.
      cancelLLP.setMargins(margin, 0, (margin/3) * 4,0);

      LinearLayout.LayoutParams acceptLLP = new LinearLayout.LayoutParams( (viewWide/2) - 2*margin, row);
      acceptLLP.gravity = Gravity.RIGHT| Gravity.CENTER_VERTICAL;
      acceptLLP.setMargins(0, 0, margin,0);

      //Cancel Button
      cancelButton = new Button( program.getContext() );
      cancelButton.setId(7009);

      // Each button is half the content width less two margins, e.g. (540/2) - 20 = 250.
      Drawable buttonBck = program.getGraphicImage("COMO_SCAN_CANCEL_BUTTON", (viewWide /2)-2*margin,row, "X");
      Drawable buttonBckSelected  = program.getPressedStateImage( "COMO_SCAN_CANCEL_BUTTON_DOWN", buttonBck, true);

      // StateListDrawable is the one through which you set number of background images
      StateListDrawable st = new StateListDrawable();
      // A state list uses the first entry that matches. Pressed shows the pressed image, focused
      // or enabled shows the normal image, and the wildcard catches a disabled, unfocused button,
      // which then also shows the pressed image.
      st.addState(new int[] {android.R.attr.state_pressed}, buttonBckSelected);
      st.addState(new int[] {android.R.attr.state_focused}, buttonBck);
      st.addState(new int[] {android.R.attr.state_enabled}, buttonBck);
      st.addState(StateSet.WILD_CARD, buttonBckSelected);
      // Now Drawables can be assigned to each button states as follows
      cancelButton.setBackgroundDrawable(st);
      cancelButton.setPadding(0, 0, 0,0);

      cancelButton.setEnabled(true);
      cancelButton.requestFocus();

      cancelButton.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v) 
         {
            // Closes without voiding anything.
            hide();
         }
      });

      removeButton = new Button( program.getContext() );
      removeButton.setId(7009);

      Drawable removeButtonBck = program.getGraphicImage("COMO_SCAN_ACCEPT_BUTTON", (viewWide /2)-2*margin,row, "");
      Drawable buttonRemoveBckSelected   = program.getPressedStateImage( "COMO_SCAN_ACCEPT_BUTTON_DOWN", removeButtonBck , true);
      StateListDrawable st2 = new StateListDrawable();
      st2.addState(new int[] { android.R.attr.state_pressed }, buttonRemoveBckSelected);
      st2.addState(new int[] { android.R.attr.state_focused }, removeButtonBck);
      st2.addState(new int[] { android.R.attr.state_enabled }, removeButtonBck);
      st2.addState(StateSet.WILD_CARD, buttonRemoveBckSelected);
      
      // Now Drawables can be assigned to each button states as follows
      removeButton.setBackgroundDrawable(st2);
      removeButton.setPadding(0,0,2,0);
      // Starts disabled because a fresh list has no selected rows.
      removeButton.setEnabled(false);

      removeButton.requestFocus();
      removeButton.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v) 
         {
            removeSelected();
         }
      });

      horzButtons.addView( cancelButton, cancelLLP);
      horzButtons.addView( removeButton, acceptLLP);

      // Centers the button row inside the bottom band.
      RelativeLayout htmlRel = new RelativeLayout( program.getContext() );
      RelativeLayout.LayoutParams bp = new RelativeLayout.LayoutParams(-1, -2);
      bp.addRule(RelativeLayout.CENTER_IN_PARENT);
      bp.setMargins(0,0,0,0);
      htmlRel.addView( horzButtons, bp);

      // The grid area is 6 rows tall and 4 pixels narrower than the content.
      LinearLayout.LayoutParams webLLP = new LinearLayout.LayoutParams( viewWide-4, row*6);
      webLLP.gravity = Gravity.BOTTOM;
      webLLP.weight = 1f;
      webLLP.setMargins(2,0,0,0);

      LinearLayout.LayoutParams titleLLP = new LinearLayout.LayoutParams( viewWide, row*2);

      LinearLayout.LayoutParams titleTextLLP = new LinearLayout.LayoutParams( -2, -2);
      titleTextLLP.setMargins(0,row/4,0,0);
      titleTextLLP.gravity = Gravity.CENTER;
      
      LinearLayout htmlText= new LinearLayout( program.getContext() );
      htmlText.setOrientation(LinearLayout.VERTICAL);
      htmlText.setBackgroundColor(Color.TRANSPARENT);
      htmlText.setPadding(margin,margin/2,margin/2,margin/2);
      htmlText.setFocusable(false);

      TextView title = new TextView( program.getContext() );

      // The title text is looked up with `getLiteral` using this English key.
      String msg = program.getLiteral("Select Items to be Removed");
      title.setText(msg);
      title.setGravity(Gravity.RIGHT);
      title.setTextSize(fontSize);
      title.setTextColor(Color.BLACK);
      title.setTypeface(boldtypeface);
      title.setBackgroundColor(Color.TRANSPARENT);
      htmlText.addView( title, titleTextLLP);
      mainView.addView( htmlText, titleLLP );
      
      LinearLayout headerRow = new LinearLayout(program.getContext());
      headerRow.setOrientation(LinearLayout.HORIZONTAL);
      headerRow.setBackgroundColor(Color.LTGRAY);
      headerRow.setPadding(0,0,margin,0);
      headerRow.setFocusable(false);
      headerRow.setGravity(Gravity.RIGHT);

      TextView header = new TextView(program.getContext());
      LinearLayout.LayoutParams headerLine = new LinearLayout.LayoutParams(-2,-2);
      headerLine.gravity = Gravity.RIGHT;
      
      msg= program.getLiteral("Item Description");
      header.setText(msg);
      header.setGravity(Gravity.RIGHT);
      header.setTextSize(fontSize);
      header.setTextColor(Color.BLACK);
      header.setBackgroundColor(Color.TRANSPARENT);
      header.setTypeface(boldtypeface);
      header.setGravity(Gravity.BOTTOM);

      headerRow.addView( header, headerLine );
      
      // The column header band is half a row tall.
      LinearLayout.LayoutParams hpp= new LinearLayout.LayoutParams( (viewWide -4), row/2);
      hpp.setMargins(2, 0, 2, 0);
      hpp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
      mainView.addView( headerRow, hpp);

      // Grid scroll list
      mainView.addView( loyaltyBenefitsGrid, webLLP);

      loyaltyBenefitsGrid.setColumnWidth(125);
		loyaltyBenefitsGrid.setStretchMode(GridView.NO_STRETCH);
		loyaltyBenefitsGrid.setNumColumns(1);

      loyaltyBenefitsGrid.setHorizontalSpacing(5);
		loyaltyBenefitsGrid.setVerticalSpacing(2);
      loyaltyBenefitsGrid.setFocusable(false);
		
		try
      {
         // At this point `itemsList` is usually null, so the grid starts empty until `showScreen`
         // attaches a new adapter.
         gridViewAdapter = new BenefitsAdapter(program.getContext(), itemsList);
    		loyaltyBenefitsGrid.setAdapter(gridViewAdapter);    
		}
      catch (Exception e)
      {
			String s = e.getMessage();
		}

      LinearLayout.LayoutParams paramPanel = new LinearLayout.LayoutParams( viewWide, row);
      // The button band has weight 2 and the grid weight 1, so leftover vertical space is split
      // between them in that ratio.
      paramPanel.weight = 2f;
      paramPanel.gravity = Gravity.TOP;
      paramPanel.setMargins(margin/2,margin/2,margin/2,margin/2);
      
      htmlRel.setBackgroundColor(Color.TRANSPARENT);
      mainView.addView( htmlRel, paramPanel);
      // The finished tree is attached to the dialog only in `showScreen`.
      main.addView( mainView, mlp);
   }

   /**
    * Adapter whose items are the prebuilt `LineItemPanel`s; each panel is returned as its own row
    * view.
    */
   public class BenefitsAdapter extends BaseAdapter
   {
      private Context context;
      private Vector items;

      public BenefitsAdapter(Context c,Vector itemList)
      {
         context = c;
         items = itemList;
      }

      public int getCount()
      {
         // A null list gives an empty grid instead of a failure.
         if (items == null)
         {
            return 0;
         }
         else
         {
            return items.size();
         }
      }
       
      public Object getItem(int position)
      {
         return null;
      }

      public long getItemId(int position)
      {
         return 0;
      }
      
      public void setBackgroundColor(LineItemPanel oic, int position)
      {
         // Rows alternate colors: positions 0, 2, … are white and 1, 3, … use `stripeColor`. A
         // selected row is always painted with `selectedColor` instead.
         if ((position % 2) == 0)
         {
            oic.setBackgroundColor(Color.WHITE);
         }
         else
         {
            oic.setBackgroundColor(stripeColor);
         }
      
         if(oic.selected)
            oic.setBackgroundColor(selectedColor);

         oic.setFocusable(false);
      }
      
      public void setTextColor(LineItemPanel oic)
      {
         if(oic.selected)
         {
            oic.desc.setTextColor(selectedTextColor);
            oic.choicesDescription.setTextColor(selectedTextColor);
         }
         else
         {
            oic.desc.setTextColor(textColor);
            oic.choicesDescription.setTextColor(textColor);
         }
      }
        
      // builds the row panel for the line item at this position
      public View getView(int position, View convertView, ViewGroup parent) 
      {
         LineItemPanel oic = null;
             
         if(convertView != null)
         {
            oic = (LineItemPanel) convertView;

            // A recycled view that already holds this position's panel is built, so it only needs
            // recoloring.
            if(oic.position ==  position)
            {
               setBackgroundColor(oic, position);
               setTextColor(oic);

               return oic;
            }
            else
            {
               // Otherwise the panel stored for this position is used, whatever view was offered,
               // and its children are rebuilt below.
               oic =  (LineItemPanel) items.get(position);
            }
         }
         else
         {
            oic = (LineItemPanel) items.get(position);
         }

         // Clears old text views so rebuilding a panel does not add duplicates.
         oic.removeAllViews();
         
         setBackgroundColor(oic, position);
         oic.setFocusable(false);

         oic.desc = new TextView(context);

         // Each text view takes half the content width less padding, e.g. (540 - 32)/2 = 254.
         LinearLayout.LayoutParams txtPP = new LinearLayout.LayoutParams(Math.round((viewWide-(pad*2) ))/2, ViewGroup.LayoutParams.WRAP_CONTENT );

         String itemDescription = oic.lineItem.itemDescription;
         Vector choices = oic.lineItem.choices;
         int size;
         String choicesDescription = "";
            
         // Choice texts are joined with ", ". For example, "Large" and "No ice" give "Large, No
         // ice"; with no choices the text stays empty.
         if(choices != null && !oic.lineItem.choices.isEmpty())
         {
            size = oic.lineItem.choices.size();
            for(int i=0;i< size;i++)
            {
               LineChoice temp = (LineChoice) oic.lineItem.choices.get(i);
               choicesDescription= choicesDescription + temp.text;

               if (i < (size -1))
               {
                  choicesDescription= choicesDescription + ", ";
               }
            }
         }

         oic.choicesDescription  = new TextView(context);
         oic.choicesDescription.setText(choicesDescription);
         oic.choicesDescription.setTextSize(gridFontSize);
         oic.choicesDescription.setTypeface(typeface);
         oic.choicesDescription.setSingleLine(false);
         oic.choicesDescription.setGravity(Gravity.RIGHT);
         // Choices are added before the description, so they come first in the horizontal row.
         oic.addView(oic.choicesDescription, txtPP);

         oic.desc.setText(itemDescription);
         oic.desc.setTextSize(gridFontSize);
         oic.desc.setTypeface(typeface);
         oic.desc.setSingleLine(false);
         oic.desc.setGravity(Gravity.RIGHT);

         setTextColor(oic);
         oic.addView(oic.desc, txtPP);

         return oic;
      }
   }


   /**
    * `top`, `left`, `width` and `height` are screen percentages read in `initialize`; the `view*`
    * fields are the pixel values derived from them.
    */
   int top = 0, left=0, width=0, height=0;
   int viewWide=0, viewHigh=0, viewTop=0, viewLeft=0, row=0, margin=10;

   public boolean portrait=true;
   /**
    * Extra pixels on each side of the window; also subtracted when sizing row text.
    */
   int pad= 16;
   Typeface boldtypeface = null;
   Typeface typeface = null;
   int fontSize = 20;
   int gridFontSize = 20;
   int textColor= Color.WHITE;
   int selectedTextColor= Color.WHITE;
   int stripeColor = Color.TRANSPARENT;
   int selectedColor= Color.BLUE;
 
   /**
    * A grid row tied to one receipt line. `setItemSelected` toggles `selected`, `getView` creates
    * `desc` and `choicesDescription`, and `position` is the panel's index in `itemsList`.
    */
   class LineItemPanel extends LinearLayout
   {
      LineItem lineItem = null;
      boolean selected = false;
      TextView desc = null;
      TextView choicesDescription= null;
      int position = 0;

      public LineItemPanel(Context c, LineItem it, int pos)
      {
         super(c);
         lineItem = it;
         position = pos;
      }
   }
}
