/*
 * Builds a grid of touch tiles for editing one order line: description, add choice, quantity,
 * price, repeat, appetizer/entree, comp, dine-in/take-out and void. initialize reads placement
 * percentages and options from a property table, creates the frame and grid, joins the tab bar
 * when a tab name is given, and then calls showPage. showPage sizes the tiles from the screen,
 * loads their images, wires the handlers and ends by calling show, which refreshes text,
 * backgrounds and enabled state from the current line. Every handler reads the shared line field
 * when an event arrives, so setLine retargets the tiles without rebuilding them.
 */
package Mobile.Foodservice.Modules;

import Mobile.Android.EditItemViewBase;
import Mobile.Android.TabBarEnabled;
import Mobile.Android.Utility;

import QuasaLix.Font;
import QuasaLix.LineItem;
import QuasaLix.Order;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import mobile.pos.AccuPOS;

/**
 * Edit panel that works as a tab bar view; one instance owns its frame, grid and tile buttons for
 * its whole life.
 */
public class EditItemViewGP implements TabBarEnabled, EditItemViewBase
{
  /**
   * Root frame added to the program's content view; showing or hiding the panel toggles only this
   * view's visibility.
   */
  FrameLayout main = null;
  /**
   * Grid that holds the tiles; its content comes from ShiftButtonsAdapter over editButtons.
   */
  GridView layout = null;
  /**
   * top, left, width and height are percentages of the screen read in initialize; showPage turns
   * them into pixels.
   */
  int top = 0;
  int left = 0;
  int width = 0;
  int height = 0;
  /**
   * Pixel size and offset of the panel, derived in showPage from the percentage fields.
   */
  int viewWide = 0;
  int viewHigh = 0;
  int viewTop = 0;
  int viewLeft = 0;
  /**
   * Tile text color, typeface and size come from the SHIFT_TAB style in initialize; the quantity
   * and price tiles use their own number font instead.
   */
  int textColor = 0;
  boolean portrait = true;
  int fontSize = 14;
  Typeface typeface = null;
  /**
   * Set in showPage to one fifth of the panel height less five percent.
   */
  int panelSize = 0;
  int background = 0;
  Button itemDescriptionButton = null;
  Button addChoiceButton = null;
  Button quantityButton = null;
  Button priceButton = null;
  Button repeatItemButton = null;
  Button compItemButton = null;
  Button voidItemButton = null;
  Button appetizerEntreeButton = null;
  Button dineInTakeOutButton = null;
  /**
   * One sixth of the panel height; every tile is this tall.
   */
  int rowHeight = 0;
  /**
   * Column width of the grid, also used by the touch handlers to split tiles into left, middle and
   * right zones.
   */
  int buttonWidth = 0;
  //background images for the buttons
  Drawable itemDescriptionBackgroundDrawable = null;
  /**
   * Each Down image is the pressed-state variant paired with the base image above it in a
   * StateListDrawable.
   */
  Drawable itemDescriptionDownBackgroundDrawable = null;
  Drawable addChoiceBackgroundDrawable = null;
  Drawable addChoiceDownBackgroundDrawable = null;
  /**
   * The dine-in and take-out images have no pressed variant; the handler swaps them in directly as
   * the tile background.
   */
  Drawable dineInBackgroundDrawableTwo = null;
  Drawable takeOutBackgroundDrawableTwo = null;
  Drawable repeatItemBackgroundDrawable = null;
  Drawable repeatItemDownBackgroundDrawable = null;
  Drawable quantityBackgroundDrawable = null;
  Drawable quantityDownBackgroundDrawable = null;
  Drawable priceBackgroundDrawable = null;
  Drawable priceDownBackgroundDrawable = null;
  Drawable appetizerBackgroundDrawable = null;
  Drawable appetizerDownBackgroundDrawable = null;
  Drawable entreeBackgroundDrawable = null;
  Drawable entreeDownBackgroundDrawable = null;
  Drawable coursesBackgroundDrawable = null;
  Drawable coursesDownBackgroundDrawable = null;
  Drawable compItemBackgroundDrawable = null;
  Drawable compItemDownBackgroundDrawable = null;
  Drawable voidItemBackgroundDrawable = null;
  Drawable voidItemDownBackgroundDrawable = null;
  
  /**
   * Tiles in the order they are added, which is the order the grid shows them in.
   */
  Vector editButtons = null;
  ShiftButtonsAdapter buttonsAdapter = null;
  /**
   * Dine-in, take-out and appetizer flags are recomputed from the line or order on every show and
   * every touch.
   */
  boolean dineInSelected = false;
  boolean takeOutSelected = false;
  boolean appetizerSelected = false;
  /**
   * Taken from the GetPriceOnZero property and exposed through getPriceOnZero().
   */
  boolean getPriceOnZero = false;
  /**
   * Line item every tile acts on; it is read at event time, not captured when the handlers are
   * built.
   */
  LineItem line = null;
  Order order = null;
    
  AccuPOS program;

  /**
   * Only stores the program reference; views are created later by initialize and showPage.
   */
  public EditItemViewGP(AccuPOS program)
  {
    this.program = program;
  }

  /**
   * A null order argument keeps the previous order. With a null line argument, the current line is
   * looked up again in that order by id, so the tiles act on the object now held in lineItems.
   */
  public void setLine(Order order, LineItem line)
  {
    if(order != null)
      this.order = order;
    
    if(line == null)
    {
      // The lookup needs the order, its line list and a line chosen earlier; otherwise nothing
      // changes.
      if(order != null && order.lineItems != null && this.line != null)
      {
        int count = order.lineItems.size();

        // The scan does not stop at a match, so if two entries share an id the last one wins.
        for(int i = 0; i < count; i++)
        {
          LineItem li = (LineItem)order.lineItems.get(i);

          if(this.line.id == li.id)
          {
            this.line = li;
            itemDescriptionButton.setText(li.itemDescription);
          }
        }
      }
    }
    else
      this.line = line;

    // Tests the argument, not the field, so on the lookup path the description text is set only at
    // the match above.
    if(itemDescriptionButton != null && line != null)
      itemDescriptionButton.setText(line.itemDescription);
  }
  
  /**
   * Works in integer pixels. For example, width 100, height 50 on a 1080x1920 portrait screen
   * gives w 1080, h 960 and rowHeight 160. The integer division runs before Math.round, so
   * fractions are truncated, not rounded.
   */
  public void showPage()
  {
    if(portrait)
      program.setPortrait();
    else
      program.setLandscape();

    main.setFocusable(false);
    layout.setFocusable(false);
    // Screen dimensions for the chosen orientation; every size below is a share of these.
    Point p = program.getDeviceScreenSize(portrait, false);
    int wide = p.x;
    int high = p.y;
    int w = Math.round(width*wide/100);
    int h = Math.round(height*high/100);
    rowHeight = h/6;
    // One pixel wider than w, which makes the frame width 1081 in the 1080-wide example.
    viewWide = Math.round(width*wide/100) + 1;
    viewHigh = Math.round(height*high/100);
    viewTop = Math.round(high*top/100);
    viewLeft = Math.round(wide*left/100);
    FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(viewWide, viewHigh);
    fParams.setMargins(viewLeft, viewTop, 0, 0);
    // With h 960: 960/5 = 192, then 192*.05 = 9.6 truncates to 9, so panelSize is 183.
    panelSize = h/5;
    panelSize = panelSize - (int)(panelSize*.05);
    //horizontal padding
    int hPadding = w/16;
    // Starting width of half the panel; both orientation branches below narrow it.
    buttonWidth = w/2;
    LinearLayout.LayoutParams bParams = new LinearLayout.LayoutParams(buttonWidth, rowHeight);
    bParams.weight = (float).01;
    //var to control the padding between the button and the text
    int textPadding = rowHeight/8;
    //default values
    int leftPadding = hPadding;
    int rightPadding = hPadding;
    int gridCorrection = 0;
    
    if(portrait)
    {
      // Two columns with side padding: (1080 - 2*67)/2 = 473, and the leftover (1080 - 946)/2 = 67
      // goes on the grid's left edge so the pair is centered.
      buttonWidth = (w - hPadding*2)/2;
      gridCorrection = (w - 2*buttonWidth)/2;
      layout.setPadding(gridCorrection, 0, 0, 0);
    }
    else
    {
      // Landscape example with w 1920: buttonWidth starts at 960 and each side gets 160, leaving a
      // 640 tile. The padding is then doubled to 320 per side, so 320 + 640 + 640 + 320 fill
      // exactly 1920 with two columns.
      leftPadding = buttonWidth/6;
      rightPadding = buttonWidth/6;
      buttonWidth = buttonWidth - leftPadding - rightPadding;
      leftPadding = leftPadding + rightPadding;
      rightPadding = leftPadding;
      layout.setPadding(leftPadding, hPadding/2, rightPadding, 0);
    }
    layout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    layout.setFocusable(false);
    // Fixed column width with no stretching; AUTO_FIT lets the grid choose how many columns fit
    // inside its padding.
    layout.setColumnWidth(buttonWidth);
    layout.setStretchMode(GridView.NO_STRETCH);
    layout.setNumColumns(GridView.AUTO_FIT);
    
    fParams.gravity = Gravity.TOP;
    // Android allows a view only one parent, so showPage can run only once per instance, as
    // initialize does.
    main.addView(layout, fParams);    
    // Every image is requested at the tile size so it fills the tile exactly; each pressed image
    // is requested by name together with its base image.
    itemDescriptionBackgroundDrawable = program.getGraphicImage("ACTION_TILE_EDIT_ITEM_DESCRIPTION", buttonWidth, rowHeight, "");
    itemDescriptionDownBackgroundDrawable = program.getPressedStateImage("ACTION_TILE_EDIT_ITEM_DESCRIPTION_DOWN", itemDescriptionBackgroundDrawable , true);
    addChoiceBackgroundDrawable = program.getGraphicImage("ACTION_TILE_ADD_CHOICE", buttonWidth, rowHeight, "");
    addChoiceDownBackgroundDrawable = program.getPressedStateImage("ACTION_TILE_ADD_CHOICE_DOWN", addChoiceBackgroundDrawable , true);
    
    // The graphical menu layout uses a different quantity image, but both branches use the same
    // pressed-image name.
    if(program.isGraphicalMenu())
    {
      quantityBackgroundDrawable = program.getGraphicImage("ACTION_TILE_EDIT_QTY_HANDHELD", buttonWidth, rowHeight, "");
      quantityDownBackgroundDrawable = program.getPressedStateImage("ACTION_TILE_EDIT_QTY_DOWN", quantityBackgroundDrawable, true);
    }
    else
    {
      quantityBackgroundDrawable = program.getGraphicImage("ACTION_TILE_EDIT_QTY", buttonWidth, rowHeight, "");
      quantityDownBackgroundDrawable = program.getPressedStateImage("ACTION_TILE_EDIT_QTY_DOWN", quantityBackgroundDrawable, true);
    }
    
    priceBackgroundDrawable = program.getGraphicImage("ACTION_TILE_EDIT_PRICE", buttonWidth, rowHeight, "");    
    priceDownBackgroundDrawable = program.getPressedStateImage("ACTION_TILE_EDIT_PRICE_DOWN", priceBackgroundDrawable, true);
    repeatItemBackgroundDrawable = program.getGraphicImage("ACTION_TILE_REPEAT_ITEM", buttonWidth, rowHeight, "");
    repeatItemDownBackgroundDrawable = program.getPressedStateImage("ACTION_TILE_REPEAT_ITEM_DOWN", repeatItemBackgroundDrawable, true);
    appetizerBackgroundDrawable = program.getGraphicImage("ACTION_TILE_APPETIZER", buttonWidth, rowHeight, "");
    appetizerDownBackgroundDrawable = program.getPressedStateImage("ACTION_TILE_APPETIZER_DOWN", appetizerBackgroundDrawable, true);
    entreeBackgroundDrawable = program.getGraphicImage("ACTION_TILE_ENTREE", buttonWidth, rowHeight, "");
    entreeDownBackgroundDrawable = program.getPressedStateImage("ACTION_TILE_ENTREE_DOWN", entreeBackgroundDrawable, true);
    coursesBackgroundDrawable = program.getGraphicImage("ACTION_TILE_COURSES", buttonWidth, rowHeight, "");
    coursesDownBackgroundDrawable = program.getPressedStateImage("ACTION_TILE_COURSES_DOWN", coursesBackgroundDrawable, true);
    compItemBackgroundDrawable = program.getGraphicImage("ACTION_TILE_COMP_ITEM", buttonWidth, rowHeight, "");
    compItemDownBackgroundDrawable = program.getPressedStateImage("ACTION_TILE_COMP_ITEM_DOWN", compItemBackgroundDrawable, true);
    dineInBackgroundDrawableTwo = program.getGraphicImage("ACTION_TILE_DINE_IN_TWO", buttonWidth, rowHeight, "");
    takeOutBackgroundDrawableTwo = program.getGraphicImage("ACTION_TILE_TAKE_OUT_TWO", buttonWidth, rowHeight, "");
    voidItemBackgroundDrawable = program.getGraphicImage("ACTION_TILE_VOID_ITEM", buttonWidth, rowHeight, "");
    voidItemDownBackgroundDrawable = program.getPressedStateImage("ACTION_TILE_VOID_ITEM_DOWN", voidItemBackgroundDrawable, true);
    LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(buttonWidth , rowHeight);
    editButtons = new Vector();
    itemDescriptionButton = new Button(program.getContext());
    itemDescriptionButton.setId(1998);
    itemDescriptionButton.setPadding(0, 0, 0, textPadding);
    itemDescriptionButton.setTextColor(textColor);
    itemDescriptionButton.setLayoutParams(layParams);
    
    if(typeface != null)
      itemDescriptionButton.setTypeface(typeface);
    
    itemDescriptionButton.setTextSize(fontSize);
    itemDescriptionButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    // A StateListDrawable uses the first state set that matches. Pressed shows the Down image,
    // focused or enabled shows the normal image, and a disabled button falls through to
    // -state_checkable and shows the Down image. The empty set catches anything left over.
    StateListDrawable dD0 = new StateListDrawable();
    dD0.addState(new int[] {android.R.attr.state_pressed}, itemDescriptionDownBackgroundDrawable);
    dD0.addState(new int[] {android.R.attr.state_focused}, itemDescriptionBackgroundDrawable);
    dD0.addState(new int[] {android.R.attr.state_enabled}, itemDescriptionBackgroundDrawable);
    dD0.addState(new int[] {-android.R.attr.state_checkable}, itemDescriptionDownBackgroundDrawable);
    dD0.addState(new int[]{}, itemDescriptionDownBackgroundDrawable);
    itemDescriptionButton.setBackgroundDrawable(dD0);
    // Clicks are ignored while the reopened-order check fails; show also disables the tile in that
    // case.
    itemDescriptionButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        // a reopened order can only be edited with the matching access right
        if(program.isOrderReopened() && !program.hasAccess(137438953472L, false, false))
            return;

        program.showEditItemDescriptionScreen();
      }
    });
    editButtons.add(itemDescriptionButton);
    layParams = new LinearLayout.LayoutParams(buttonWidth , rowHeight);
    addChoiceButton = new Button(program.getContext());
    addChoiceButton.setId(1999);
    addChoiceButton.setPadding(0, 0, 0, textPadding);
    addChoiceButton.setTextColor(textColor);
    addChoiceButton.setLayoutParams(layParams);
    
    if(typeface != null)
      addChoiceButton.setTypeface(typeface);
    
    addChoiceButton.setTextSize(fontSize);
    addChoiceButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    StateListDrawable dD1 = new StateListDrawable();
    dD1.addState(new int[] {android.R.attr.state_pressed}, addChoiceDownBackgroundDrawable);
    dD1.addState(new int[] {android.R.attr.state_focused}, addChoiceBackgroundDrawable);
    dD1.addState(new int[] {android.R.attr.state_enabled}, addChoiceBackgroundDrawable);
    dD1.addState(new int[] {-android.R.attr.state_checkable}, addChoiceDownBackgroundDrawable);
    dD1.addState(new int[]{}, addChoiceDownBackgroundDrawable);
    addChoiceButton.setBackgroundDrawable(dD1);
    addChoiceButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        if(program.isOrderReopened() && !program.hasAccess(137438953472L, false, false))
            return;

        // Hands the current line to the program's choice-adding flow.
        program.addToChoices(line);
      }
    });
    editButtons.add(addChoiceButton);
    LinearLayout.LayoutParams quantityParams = new LinearLayout.LayoutParams(buttonWidth , rowHeight);
    //calculation to add the small margin at the bottom
    Paint mPaint = new Paint();
    mPaint.setAntiAlias(true);
    mPaint.setFilterBitmap(true);
    mPaint.setDither(true);
    Rect r = new Rect();        
    // Measures the height of the digit 9 in the number font, so the bottom padding can place the
    // digits near the vertical middle of the tile.
    Font numberFont = program.getFont("NORMAL", "GUEST_COUNT_FONT");
    mPaint.setTypeface(numberFont.typeface);
    mPaint.setTextSize(numberFont.size);
    mPaint.getTextBounds("9", 0, 1, r);
    //quick fix for padding
    int padNumber = r.height()/2;
    quantityButton = new Button(program.getContext());
    quantityButton.setId(2000);
    // Example outside the graphical menu: rowHeight 160 and a 30-pixel digit give a bottom padding
    // of 80 - 15 - 4 = 61.
    if(program.isGraphicalMenu())
      quantityButton.setPadding(0, 0, 0, rowHeight/3);
    else
      quantityButton.setPadding(0, 0, 0, rowHeight/2 - padNumber - rowHeight/40);

    quantityButton.setTextColor(Color.BLACK);
    quantityButton.setLayoutParams(quantityParams);
    
    if(typeface != null)
      quantityButton.setTypeface(numberFont.typeface);
    
    quantityButton.setTextSize(numberFont.size);
    quantityButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    StateListDrawable dDQuantity = new StateListDrawable();
    dDQuantity.addState(new int[] {android.R.attr.state_pressed}, quantityDownBackgroundDrawable);
    dDQuantity.addState(new int[] {android.R.attr.state_focused}, quantityBackgroundDrawable);
    dDQuantity.addState(new int[] {android.R.attr.state_enabled}, quantityBackgroundDrawable);
    dDQuantity.addState(new int[] {-android.R.attr.state_checkable}, quantityDownBackgroundDrawable);
    dDQuantity.addState(new int[]{}, quantityDownBackgroundDrawable);
    quantityButton.setBackgroundDrawable(dDQuantity);
    // Uses a touch listener so the touch position can pick a zone. Returning true consumes every
    // event, so the button's own touch handling does not run.
    quantityButton.setOnTouchListener(new View.OnTouchListener() 
    {
      public boolean onTouch(View v, MotionEvent me) 
      {
        if(program.isOrderReopened() && !program.hasAccess(137438953472L, false, false))
            return true;

        // The access check runs only on release; without that access, manager override action 28
        // is recorded and the touch ends.
        if(me.getAction() == MotionEvent.ACTION_UP)
        {
          if(!program.hasAccess(70368744177664L, true, true))
          {
            program.setManagerOverrideAction(28);
            return true;
          }
        }

        // Quantity changes happen only on release and only when the program reports this line's
        // quantity as editable.
        if(me.getAction() == MotionEvent.ACTION_UP && program.itemQuantityEditable(line, true))
        {
          double qty = 0.0;
          if(line != null)
            qty = line.quantity;
          
          int right = v.getRight();
          int left = v.getLeft();
          // getX is relative to the button, so adding getLeft moves it into the parent's
          // coordinates, the same ones used by left and right.
          float touchX = left + me.getX();
          double newQuantity = -1;
          double reverseQty = 1;
          
          // left third decreases, middle opens the quantity entry, right third increases
          if(touchX >= left && touchX < (left + buttonWidth/3))
          {
            // The target is one less than the current quantity when that is above 1, otherwise 1.
            // For example, 3 becomes 2, and 0.5 or -2 become 1.
            reverseQty = 1;
            if(qty > 1)
              reverseQty = qty - 1;

            // The target is passed through the program's quantity limit, together with the current
            // quantity, before any change.
            double limitedQuantity = program.checkQuantityLimit(reverseQty, qty);

            // In return-check mode a negative line stays negative. For example, qty -2 with a
            // limited 1 gives -1.
            if(program.getReturnCheckMode())
            {
              if(qty < -0.0001 && limitedQuantity > 0.0001)
                newQuantity = limitedQuantity*-1;
              else
                newQuantity = limitedQuantity;
            }
            else if(limitedQuantity > -0.0001 && limitedQuantity < 0.0001)
            {
              if(!program.hasAccess(2L))
                return true;
            }
            else
              newQuantity = limitedQuantity;

            // Applies the change only when the new value differs from the old one, tested with two
            // strict comparisons.
            if(newQuantity < qty || newQuantity > qty)
            {
              // Shows the quantity with three decimals, so 2 becomes "2.000" and -1 becomes
              // "-1.000".
              DecimalFormat numberFormat = new DecimalFormat("####0.000;-####0.000");
              quantityButton.setText("" + numberFormat.format(newQuantity));
              // Recomputes the line total as price times quantity, stamps the change time and the
              // current user's id, then pushes the line back to the program and flags the order as
              // changed.
              line.quantity = newQuantity;
              line.total = line.price*line.quantity;
              line.changed = new java.util.Date().getTime();
              line.changedQuantity = program.getCurrentUser().id;
              program.updateCurrentOrderLineItem(line);
              program.orderChanged();
            }
          }
          else if(touchX >= left + buttonWidth/3 && touchX < right - buttonWidth/3)
          {
            // The middle zone hands off to the program's quantity entry; the line is not changed
            // here.
            program.changeQuantity(line);
            return true;
          }
          else if(touchX >= right - buttonWidth/3 && touchX < right)
          {
            // One more than the current quantity. For qty -1 this gives 0, which skips the limit
            // and is applied as 0.
            reverseQty = qty + 1;
            if(reverseQty > 0.0001 || reverseQty < -0.0001)
            {
              reverseQty = program.checkQuantityLimit(reverseQty, qty);

              // If the limit returns a positive value for a negative line, the sign is flipped
              // back to keep the line negative.
              if(qty < -0.0001 && reverseQty > 0.0001)
                reverseQty = reverseQty*-1;
            }
            
            if(reverseQty < qty || reverseQty > qty)
            {
              DecimalFormat numberFormat = new DecimalFormat("####0.000;-####0.000");
              quantityButton.setText("" + numberFormat.format(reverseQty));
              line.quantity = reverseQty;
              line.total = line.price*line.quantity;
              line.changed = new java.util.Date().getTime();
              line.changedQuantity = program.getCurrentUser().id;
              program.updateCurrentOrderLineItem(line);
              program.orderChanged();
            }
          }
        }
        
        return true;
      }
    });
    editButtons.add(quantityButton);    
    // The price tile uses the same number font as the quantity tile.
    Font priceFont = program.getFont("NORMAL", "GUEST_COUNT_FONT");
    priceButton = new Button(program.getContext());
    layParams = new LinearLayout.LayoutParams(buttonWidth , rowHeight);
    
    if(program.isGraphicalMenu())
      priceButton.setPadding(0, 0, 0, rowHeight/3);
    else
      priceButton.setPadding(0, 0, 0, rowHeight/2 - padNumber - rowHeight/40);

    priceButton.setId(2001);
    priceButton.setTextColor(Color.BLACK);
    
    if(typeface != null)
      priceButton.setTypeface(priceFont.typeface);
    
    priceButton.setTextSize(priceFont.size);
    priceButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    StateListDrawable dDEditPrice = new StateListDrawable();
    dDEditPrice.addState(new int[] {android.R.attr.state_pressed}, priceDownBackgroundDrawable);
    dDEditPrice.addState(new int[] {android.R.attr.state_focused}, priceBackgroundDrawable);
    dDEditPrice.addState(new int[] {android.R.attr.state_enabled}, priceBackgroundDrawable);
    dDEditPrice.addState(new int[] {-android.R.attr.state_checkable}, priceDownBackgroundDrawable);
    dDEditPrice.addState(new int[]{}, priceDownBackgroundDrawable);
    priceButton.setBackgroundDrawable(dDEditPrice);
    priceButton.setLayoutParams(layParams);
    priceButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        if(program.isOrderReopened() && !program.hasAccess(137438953472L, false, false))
            return;

        // Hands the line to the program's price-change flow; no reopened-order check is made
        // beyond the one above.
        program.changePrice(line);
      }
    });
    editButtons.add(priceButton);
    // This tile's background is set in show, not here, so it is rebuilt on every show.
    repeatItemButton = new Button(program.getContext());
    repeatItemButton.setId(2002);
    layParams = new LinearLayout.LayoutParams(buttonWidth , rowHeight);
    repeatItemButton.setLayoutParams(layParams);
    repeatItemButton.setPadding(0, 0, 0, textPadding);
    if(typeface != null)
      repeatItemButton.setTypeface(typeface);
    
    repeatItemButton.setTextSize(fontSize);
    repeatItemButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    repeatItemButton.setOnClickListener(new View.OnClickListener() 
    {
      public void onClick(View v)
      {
        if(program.isOrderReopened() && !program.hasAccess(137438953472L, false, false))
            return;

        // Repeats the selected line by its id.
        program.repeatSelectedItem(line.id);
      }
    });
    editButtons.add(repeatItemButton);
    appetizerEntreeButton = new Button(program.getContext());
    layParams = new LinearLayout.LayoutParams(buttonWidth , rowHeight);
    appetizerEntreeButton.setLayoutParams(layParams);
    appetizerEntreeButton.setId(2003);
    appetizerEntreeButton.setPadding(0, 0, 0, textPadding);
    
    if(typeface != null)
      appetizerEntreeButton.setTypeface(typeface);
    
    appetizerEntreeButton.setTextSize(fontSize);
    appetizerEntreeButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    appetizerEntreeButton.setOnTouchListener(new android.view.View.OnTouchListener()
    {
      public boolean onTouch(View view, MotionEvent me)
      {
        // With custom course names the tile opens the course selection on release, and the
        // reopened-order check is skipped.
        if(program.usingCustomCourseNames())
        {
          if(me.getAction() == MotionEvent.ACTION_UP)
            program.showSelectCoursesScreen();
        }
        else
        {
          if(program.isOrderReopened() && !program.hasAccess(137438953472L, false, false))
            return true;

          if(me.getAction() == MotionEvent.ACTION_UP)
          {
            // Sets a provisional flag opposite to the line's current appetizer state. The touch
            // zone below overwrites it, so it only lasts when the release lands outside both
            // halves.
            if(line == null)
              appetizerSelected = false;
            else if(line.isAppetizer)
              appetizerSelected = false;
            else
              appetizerSelected = true;

            int left = view.getLeft();
            int right = view.getRight();
            // The tile is split in half. With buttonWidth 473 and left 67, a release at x 200 or
            // less picks appetizer and anything further right picks entree.
            int verticalSplit = left + buttonWidth/2;
            float touchX = left + me.getX();
            
            if(touchX >= left && touchX <= verticalSplit)
            {
              appetizerEntreeButton.setBackgroundDrawable(appetizerBackgroundDrawable);
              appetizerSelected = true;
              line.isAppetizer = appetizerSelected;
            }
            else if(touchX > verticalSplit && touchX < right)
            {
              appetizerSelected = false;
              appetizerEntreeButton.setBackgroundDrawable(entreeBackgroundDrawable);
              line.isAppetizer = appetizerSelected;
            }
            // The line is pushed to the program even when the release fell outside both halves and
            // nothing changed.
            program.updateCurrentOrderLineItem(line);
          }
        }
        return true;
      }
    });
    editButtons.add(appetizerEntreeButton);
    compItemButton = new Button(program.getContext());
    compItemButton.setId(2004);
    layParams = new LinearLayout.LayoutParams(buttonWidth , rowHeight);
    compItemButton.setLayoutParams(layParams);
    if(typeface != null)
      compItemButton.setTypeface(typeface);
    
    compItemButton.setTextSize(fontSize);
    StateListDrawable dDComp = new StateListDrawable();
    dDComp.addState(new int[] {android.R.attr.state_pressed}, compItemDownBackgroundDrawable);
    dDComp.addState(new int[] {android.R.attr.state_focused}, compItemBackgroundDrawable);
    dDComp.addState(new int[] {android.R.attr.state_enabled}, compItemBackgroundDrawable);
    dDComp.addState(new int[] {-android.R.attr.state_checkable}, compItemDownBackgroundDrawable);
    dDComp.addState(new int[]{}, compItemDownBackgroundDrawable);
    compItemButton.setBackgroundDrawable(dDComp);
    compItemButton.setTextColor(textColor);
    compItemButton.setPadding(0, 0, 0, textPadding);
    compItemButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    compItemButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        if(program.isOrderReopened() && !program.hasAccess(137438953472L, false, false))
            return;

        program.compLineItem(line);
      }
    });
    editButtons.add(compItemButton);
    dineInTakeOutButton = new Button(program.getContext());
    dineInTakeOutButton.setId(2005);
    dineInTakeOutButton.setPadding(0, 0, 0, rowHeight/3);
    dineInTakeOutButton.setTextColor(textColor);
    dineInTakeOutButton.setLayoutParams(quantityParams);
    
    if(typeface != null)
      dineInTakeOutButton.setTypeface(typeface);
    
    dineInTakeOutButton.setTextSize(fontSize);
    dineInTakeOutButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    dineInTakeOutButton.setOnTouchListener(new android.view.View.OnTouchListener()
    {
      public boolean onTouch(View view, MotionEvent me)
      {
        if(program.isOrderReopened() && !program.hasAccess(137438953472L, false, false))
            return true;

        if(me.getAction() == MotionEvent.ACTION_UP)
        {
          // Starts from the order's carryOut state; with no order, dine-in is assumed.
          Order order = program.getCurrentOrder();
          
          if(order == null)
          {
            dineInSelected = true;
            takeOutSelected = false;
          }
          else
          {
            takeOutSelected = order.carryOut;

            if(!takeOutSelected)
              dineInSelected = true;
            else
              dineInSelected = false;
          }
          
          // A release on this tile starts an order when none exists, so the carry-out change below
          // has an order to apply to.
          if(program.currentOrder == null)
            program.startNewOrder();
  
          int left = view.getLeft();
          int right = view.getRight();
          int verticalSplit = left + buttonWidth/2;
          float touchX = left + me.getX();
          
          if(touchX >= left && touchX <= verticalSplit)
          {
            dineInSelected = true;
            takeOutSelected = false;
            dineInTakeOutButton.setBackgroundDrawable(dineInBackgroundDrawableTwo);
            // After the program sets the line's carry-out flag, updateFollowOnItems copies the
            // line's appetizer, carry-out and sort values to its linked items.
            program.setLineCarryOut(false, line);
            updateFollowOnItems();
          }
          else if(touchX > verticalSplit && touchX < right)
          {
            dineInSelected = false;
            takeOutSelected = true;
            dineInTakeOutButton.setBackgroundDrawable(takeOutBackgroundDrawableTwo);
            program.setLineCarryOut(true, line);
            updateFollowOnItems();
          }
        }
        return true;
      }
    });
    editButtons.add(dineInTakeOutButton);
    voidItemButton = new Button(program.getContext());
    voidItemButton.setId(2007);
    layParams = new LinearLayout.LayoutParams(buttonWidth , rowHeight);
    voidItemButton.setLayoutParams(layParams);
    if(typeface != null)
      voidItemButton.setTypeface(typeface);
    
    voidItemButton.setTextSize(fontSize);
    StateListDrawable dDVoid = new StateListDrawable();
    dDVoid.addState(new int[] {android.R.attr.state_pressed}, voidItemDownBackgroundDrawable);
    dDVoid.addState(new int[] {android.R.attr.state_focused}, voidItemBackgroundDrawable);
    dDVoid.addState(new int[] {android.R.attr.state_enabled}, voidItemBackgroundDrawable);
    dDVoid.addState(new int[] {-android.R.attr.state_checkable}, voidItemDownBackgroundDrawable);
    dDVoid.addState(new int[]{}, voidItemDownBackgroundDrawable);
    voidItemButton.setBackgroundDrawable(dDVoid);
    voidItemButton.setTextColor(textColor);
    voidItemButton.setPadding(0, 0, 0, textPadding);
    voidItemButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    voidItemButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        if(program.isOrderReopened() && !program.hasAccess(137438953472L, false, false))
            return;

        // Voiding needs its own access; without it, manager override action 27 is recorded and the
        // void does not happen.
        if(!program.hasAccess(35184372088832L, true, true))
        {
          program.setManagerOverrideAction(27);
          return;
        }
        program.voidItem(line);
        // The panel hides itself right after the void.
        main.setVisibility(View.INVISIBLE);
      }
    });    
    editButtons.add(voidItemButton);
    // The adapter returns the prebuilt buttons themselves, so grid positions follow the
    // editButtons order.
    buttonsAdapter = new ShiftButtonsAdapter(program.getContext(), editButtons);
    layout.setAdapter(buttonsAdapter);
    layout.setBackgroundColor(background);
    
    // Any exception from show is passed to Utility.getExceptionText and the result is dropped, so
    // initialize still returns normally.
    try
    {
      show();
    }
    catch(Exception e)
    {
      Utility.getExceptionText(e);
    }
  }
  
  /**
   * Fixed type key returned to callers that look up views by type.
   */
  public String getType()
  {
    return "EditItem";
  }
  
  /**
   * Refreshes only the quantity and price text, with three and two decimals. For example, a price
   * of 4.5 shows as 4.50 after the literal looked up for "$".
   */
  public void updatePriceQuantity()
  {
    if(line != null)
    {
      DecimalFormat quantityFormat = new DecimalFormat("####0.000;-####0.000");
      DecimalFormat priceFormat = new DecimalFormat("####0.00;-####0.00");
      quantityButton.setText("" + quantityFormat.format(line.quantity));
      priceButton.setText(program.getLiteral("$") + " " + priceFormat.format(line.price));
    }
  }
  
  /**
   * Copies the edited line's appetizer, carry-out and sort values to the entry with the same id in
   * the current order, then down to its follow-ons and up through its masters. For example, if 11
   * has master 10 and 12 has master 11, editing 11 updates 12 below and 10 above. A current order
   * must exist.
   */
  private void updateFollowOnItems()
  {
    boolean appetizer = line.isAppetizer;
    boolean carryOut = line.carryOut;
    int sort = line.sort;
    
    int count = program.currentOrder.lineItems.size();
    
    for(int i = 0; i < count; i++)
    {
      LineItem li = (LineItem)program.currentOrder.lineItems.get(i);
      
      if(li.id == line.id)
      {
        li.isAppetizer = appetizer;
        li.carryOut = carryOut;
        li.sort = sort;
        updateNestedFollowOns(li.id, true, appetizer, carryOut, sort);
        
        // Only a positive masterItem starts the upward walk.
        if(li.masterItem > 0)
          updateNestedFollowOns(li.masterItem, false, appetizer, carryOut, sort);
      }
    }
  }
  
  /**
   * With parent true, it finds items whose masterItem equals the id and recurses on each of their
   * ids, walking down. With parent false, it finds the item with that id and recurses on its
   * masterItem, walking up. Each match recurses, so the master links must not form a cycle.
   */
  private void updateNestedFollowOns(int masterItemId, boolean parent, boolean appetizer, boolean carryOut, int sort)
  {
    int count = program.currentOrder.lineItems.size();
    
    for(int i = 0; i < count; i++)
    {
      LineItem li = (LineItem)program.currentOrder.lineItems.get(i);
      
      if(parent)
      {
        if(li.masterItem == masterItemId)
        {
          li.isAppetizer = appetizer;
          li.carryOut = carryOut;
          li.sort = sort;
          updateNestedFollowOns(li.id, true, appetizer, carryOut, sort);
        }
      }
      else
      {
        if(li.id == masterItemId)
        {
          li.isAppetizer = appetizer;
          li.carryOut = carryOut;
          li.sort = sort;
          updateNestedFollowOns(li.masterItem, false, appetizer, carryOut, sort);
        }
      }
    }
  }
  
  public void show()
  {
    if(portrait)
      program.setPortrait();
    else
      program.setLandscape();
    
    StateListDrawable dD2 = new StateListDrawable();
    dD2.addState(new int[] {android.R.attr.state_pressed}, repeatItemDownBackgroundDrawable);
    dD2.addState(new int[] {android.R.attr.state_focused}, repeatItemBackgroundDrawable);
    dD2.addState(new int[] {android.R.attr.state_enabled}, repeatItemBackgroundDrawable);
    dD2.addState(new int[] {-android.R.attr.state_checkable}, repeatItemDownBackgroundDrawable);
    dD2.addState(new int[]{}, repeatItemDownBackgroundDrawable);
    // Builds a new state list for the repeat tile each time the panel is shown.
    repeatItemButton.setBackgroundDrawable(dD2);
        
    // Takes the dine-in or take-out choice from the line's own carryOut flag, not from the order.
    if(line != null)
    {
      if(line.carryOut)
      {
        takeOutSelected = true;
        dineInSelected = false;
      }
      else
      {
        takeOutSelected = false;
        dineInSelected = true;
      }
      
      DecimalFormat quantityFormat = new DecimalFormat("####0.000;-####0.000");
      DecimalFormat priceFormat = new DecimalFormat("####0.00;-####0.00");
      quantityButton.setText("" + quantityFormat.format(line.quantity));
      priceButton.setText(program.getLiteral("$") + " " + priceFormat.format(line.price));
      
      // With custom course names the tile shows the course image instead of appetizer or entree.
      if(program.usingCustomCourseNames())
        appetizerEntreeButton.setBackgroundDrawable(coursesBackgroundDrawable);
      else
      {
        if(line.isAppetizer)
          appetizerEntreeButton.setBackgroundDrawable(appetizerBackgroundDrawable);
        else
          appetizerEntreeButton.setBackgroundDrawable(entreeBackgroundDrawable);
      }
    }
    else
    {
      // With no line, the tile defaults to dine-in and the quantity and price show zero.
      dineInSelected = true;
      takeOutSelected = false;
      DecimalFormat quantityFormat = new DecimalFormat("####0.000;-####0.000");
      DecimalFormat priceFormat = new DecimalFormat("####0.00;-####0.00");
      quantityButton.setText("" + quantityFormat.format(0.0));
      priceButton.setText(program.getLiteral("$") + " 0.0");
    }
    
    if(dineInSelected)
      dineInTakeOutButton.setBackgroundDrawable(dineInBackgroundDrawableTwo);
    else if(takeOutSelected)
      dineInTakeOutButton.setBackgroundDrawable(takeOutBackgroundDrawableTwo);
    
    dineInTakeOutButton.invalidate();
    
    // Uses the same check as the handlers. Disabled tiles fall through their state lists to the
    // Down images.
    if(program.isOrderReopened() && !program.hasAccess(137438953472L, false, false))
    {
      itemDescriptionButton.setEnabled(false);
      addChoiceButton.setEnabled(false);
      quantityButton.setEnabled(false);
      priceButton.setEnabled(false);
      repeatItemButton.setEnabled(false);
      compItemButton.setEnabled(false);
      voidItemButton.setEnabled(false);
      appetizerEntreeButton.setEnabled(false);
      dineInTakeOutButton.setEnabled(false);
    }
    else
    {
      itemDescriptionButton.setEnabled(true);
      addChoiceButton.setEnabled(true);
      quantityButton.setEnabled(true);
      priceButton.setEnabled(true);
      repeatItemButton.setEnabled(true);
      compItemButton.setEnabled(true);
      voidItemButton.setEnabled(true);
      appetizerEntreeButton.setEnabled(true);
      dineInTakeOutButton.setEnabled(true);
    }
        
    // Switches to the MAIN menu, makes the frame visible and on top, and marks this view as the
    // active tab.
    program.setMenu("MAIN");
    main.setVisibility(View.VISIBLE);
    main.bringToFront();
    main.invalidate();
    main.requestLayout();      
    program.setTabActive(this);
  }
  
  public void gotFocus()
  {
    program.setTabActive(this);
  }
  
  /**
   * Values are whole-number percentages parsed with Integer.parseInt, so a non-numeric value
   * throws NumberFormatException. The frame and grid are created only when the table is non-null,
   * yet showPage always runs at the end and uses them.
   */
  public void initialize(Hashtable properties)
  {
    String name = "";
        
    if(properties != null)
    {
      String property = (String)properties.get("Top");
      
      if(property != null && property.length() > 0)
        top = Integer.parseInt(property);

      property = (String)properties.get("Left");

      if(property != null && property.length() > 0)
        left = Integer.parseInt(property);

      property = (String)properties.get("Width");

      if(property != null && property.length() > 0)
        width = Integer.parseInt(property);

      property = (String)properties.get("Height");

      if(property != null && property.length() > 0)
        height = Integer.parseInt(property);

      name = (String)properties.get("TabName");
      Font f = program.getFont("NORMAL", "SHIFT_TAB");
      typeface = f.typeface;
      fontSize = (int)f.size;
      textColor = program.getTextColor("SHIFT_TAB");
      main = new FrameLayout(program);
      // Both key listeners return false, so key events pass on to normal handling.
      main.setOnKeyListener(new View.OnKeyListener()
      {
        public boolean onKey(View v, int keyCode, KeyEvent event)
        {
          return false;
        }
      });
      layout = new GridView(program);
      layout.setFocusable(false);
      layout.setOnKeyListener(new View.OnKeyListener()
      {
        public boolean onKey(View v, int keyCode, KeyEvent event)
        {
          return false;
        }
      });
      // The grid gaining focus marks this panel as the active tab.
      layout.setOnFocusChangeListener(new View.OnFocusChangeListener()
      {
        public void onFocusChange(View v, boolean hasFocus)
        {
          if(hasFocus)
            gotFocus();
        }
      });      
      // Touches that reach the grid itself are consumed, so the grid's own touch handling does not
      // run; the tiles keep their own listeners.
      layout.setOnTouchListener(new View.OnTouchListener()
      {
        public boolean onTouch(View v, MotionEvent me)
        {
          return true;
        }
      });
      // Only a case-insensitive "Landscape" switches orientation; any other value or a missing key
      // leaves portrait.
      property = (String)properties.get("Orientation");

      if(property != null)
      {
        if(property.compareToIgnoreCase("Landscape") == 0)
          portrait = false;
      }

      property = (String)properties.get("GetPriceOnZero");

      // Boolean.parseBoolean gives true only for "true" in any case; anything else gives false.
      if(property != null && property.length() > 0)
        getPriceOnZero = Boolean.parseBoolean(property);

      background = program.getBackgroundColor("SHIFT_TAB");
      RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
      // The frame fills the parent and is added to the program's content on top of the views
      // already there.
      program.addContentView(main, rParams);      
    }
    
    // A tab is created only when TabName is present and non-empty; the panel is built either way.
    if(name != null && name.length() > 0)
    {
      program.addToTabBar(this, name);
      setTabBackground();
    }

    showPage();
  }
  
  public void setTabBackground()
  {
  }
  
  public void editItemDescription()
  {
  }
  
  public void tabClicked()
  {
  }
  
  /**
   * Activation rebuilds the tile state through show; deactivation only hides the frame.
   */
  public void tabActivated(boolean active)
  {
    if(active)
      show();
    else
      main.setVisibility(View.INVISIBLE);
  }
  
  /**
   * isShown is true only when the frame and all its ancestors are visible and attached to a
   * window.
   */
  public boolean isShowing()
  {
    return main.isShown();
  }
  
  public boolean getPriceOnZero()
  {
    return getPriceOnZero;
  }
  
  public void hide()
  {
    main.setVisibility(View.INVISIBLE);
  }
  
  /**
   * Adapter over a fixed list of prebuilt buttons: getView returns the stored button and ignores
   * convertView, and items and ids are not used.
   */
  public class ShiftButtonsAdapter extends BaseAdapter
  {
    private Context context;
    private Vector buttons;

    public ShiftButtonsAdapter(Context context, Vector buttons)
    {
      this.context = context;
      this.buttons = buttons;
    }
 
    public int getCount()
    {
      // A null list gives an empty grid.
      if(buttons == null)
        return 0;
      
      return buttons.size();
    }
 
    public Object getItem(int position)
    {
      return null;
    }
 
    public long getItemId(int position)
    {
      return 0;
    }
 
    public View getView(int position, View convertView, ViewGroup parent)
    {
      return (Button)buttons.get(position);
    }
  }
}
