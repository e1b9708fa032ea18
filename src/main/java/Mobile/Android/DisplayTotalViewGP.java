/*
 * Shows a positioned panel with the current order's amounts or the change due, with an optional
 * logo band above it. initialize builds the view tree, reads the settings, converts percentages to
 * pixels and draws the first order. showCurrentOrder and showChange each clear and rebuild the
 * tree, placing a TotalView or a ChangeView in the inner layout. Both inner view classes read
 * outer fields such as currentOrder, change, textSize, typeface and viewHigh when they are
 * constructed, so those fields must be set before a view is built. Tapping most parts of the panel
 * stops the busy indicator and starts a cash tender.
 */
package Mobile.Android;

import QuasaLix.Font;
import QuasaLix.Order;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;

public class DisplayTotalViewGP implements DisplayTotalViewBase {

   /**
    * Root frame, added to the activity content in initialize; its margins place mainLayout at
    * viewLeft and viewTop.
    */
   FrameLayout main = null;
   /**
    * Vertical stack that holds the optional logo above layout.
    */
   LinearLayout mainLayout = null;
   /**
    * Inner vertical layout that holds either a TotalView or a ChangeView on the background
    * graphic.
    */
   LinearLayout layout = null;
   ImageView logoView = null;
   AccuPOSCore program;
   Order currentOrder = null;
   /**
    * Position and size are read from settings as percentages of the screen canvas and converted to
    * pixels in viewTop, viewLeft, viewWide and viewHigh.
    */
   int top = 0;
   int left = 0;
   int width = 0;
   int height = 0;
   int viewWide = 0;
   int viewHigh = 0;
   int viewTop = 0;
   int viewLeft = 0;
   Typeface typeface = null;
   boolean portrait = true;
   /**
    * Amount shown by ChangeView. showChange sets it before building the view, and showCurrentOrder
    * resets it to zero.
    */
   double change = 0;
   /**
    * When neither total nor due is set, TotalView still shows the amount due.
    */
   boolean showTotal = false;
   boolean showAmountDue = false;
   boolean showDiscount = false;
   boolean showCashDiscount = false;
   int textSize;
   float smallTextSize;
   private int textColor = 0;
   boolean showLogo = false;

   public DisplayTotalViewGP(AccuPOSCore program){
      this.program = program;
   }

   @Override
   public void setCurrentOrder(Order currentOrder) {

      this.currentOrder = currentOrder;

   }

   @Override
   public void showCurrentOrder() {

      Order order = this.currentOrder;
      if(program == null)
         return;

      // Clearing the inner layout first keeps only one content view in it at a time.
      if(layout != null)
         layout.removeAllViews();

      int lineItemCount = 0;
      if(order != null && order.lineItems != null) {
         lineItemCount = order.lineItems.size();
      }

      // Resets change to zero so that a later ChangeView cannot reuse an old amount, then builds a
      // fresh TotalView from the current order.
      if(change > -.001 || change < .001) {
         change = 0;
         TotalView totalView = new TotalView(program.getContext());
         LinearLayout.LayoutParams linearParams =
                 new LinearLayout.LayoutParams(
                         ViewGroup.LayoutParams.MATCH_PARENT,
                         ViewGroup.LayoutParams.MATCH_PARENT);

         linearParams.setMargins(0, 0, 0, 0);
         linearParams.gravity = Gravity.CENTER;

         // Long presses are consumed here, so they trigger nothing further.
         totalView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
               return true;
            }
         });

         totalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               program.killBusy();
               program.tenderCash();


            }
         });

         totalView.setFocusable(false);
         layout.addView(totalView, linearParams);
      }

      // Everything is detached before it is re-added, because logoView, layout and mainLayout
      // would otherwise keep their old parents, and adding a view that still has a parent throws.
      main.removeAllViews();
      mainLayout.removeAllViews();

      // The background is sized for nine twentieths of the height, which is the share layout gets
      // when the logo is shown; for example, viewHigh 410 gives 410/20*9 = 180.
      Drawable screenLayoutGraphic = program.getGraphicImage("TOTAL_VIEW_BACKGROUND",viewWide,(viewHigh/20)*9,"");
      layout.setBackground(screenLayoutGraphic);
      layout.requestLayout();

      if(showLogo) {

         // The logo band takes eleven twentieths of the height and layout takes nine. Integer
         // division leaves any remainder blank; for example, viewHigh 410 yields 220 + 180 = 400
         // pixels.
         LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams
                 (viewWide, (viewHigh/20)*11);

         mainParams.setMargins(0, 0, 0, 0);

         LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                 (viewWide, (viewHigh/20)*9);
         layoutParams.setMargins(0, 0, 0, 0);
         Drawable logoGraphic = program.getGraphicImage("TOTAL_VIEW_LOGO",viewWide,(viewHigh/20)*11,"");
         // In this path the logo is drawn as a stretched background, while showChange sets it as a
         // centered image.
         logoView.setBackground(logoGraphic);
         mainLayout.addView(logoView, mainParams);
         mainLayout.addView(layout, layoutParams);

      }

      else {

         // Without a logo, layout takes the whole view area.
         LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                (viewWide,
                 viewHigh);

        layoutParams.setMargins(0,0,0,0);
         mainLayout.addView(layout, layoutParams);

      }


      // Create the FrameLayout layout parameters
      FrameLayout.LayoutParams frameParams =
              new FrameLayout.LayoutParams(
                      viewWide,
                      viewHigh);

      // Left and top margins inside the full-screen frame place the panel at the pixel offsets
      // computed in initialize.
      frameParams.setMargins(viewLeft,viewTop,0,0);
      frameParams.gravity = Gravity.TOP;
      main.addView(mainLayout, frameParams);


   }

   @Override
   public void initialize(Hashtable settings) {

      // All views are created here, so initialize must run before any show, hide or bringToFront
      // call, because those calls dereference these views.
      main = new FrameLayout(program.getContext());
      mainLayout = new LinearLayout(program.getContext());
      mainLayout.setOrientation(LinearLayout.VERTICAL);
      layout = new LinearLayout(program.getContext());
      layout.setOrientation(LinearLayout.VERTICAL);
      logoView = new ImageView(program.getContext());
      // A long press on the logo opens the options menu, and a tap on it starts a cash tender.
      logoView.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
          program.showOptionsMenu();
          return true;
        }
      });

      logoView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            program.killBusy();
            program.tenderCash();


        }
      });
      main.setFocusable(false);
      layout.setFocusable(false);
      mainLayout.setFocusable(false);
      logoView.setFocusable(false);

      // With null settings the frame is never attached to the activity, all dimensions stay zero
      // and the font values keep their defaults.
      if(settings != null) {

         // Each value is a percentage string. A missing or empty entry leaves the field at zero,
         // and a non-numeric one makes parseInt throw NumberFormatException.
         String str = (String)settings.get("Top");
         if(str != null && str.length() > 0)
            top = Integer.parseInt(str);

         str = (String)settings.get("Left");
         if(str != null && str.length() > 0)
            left = Integer.parseInt(str);

         str = (String)settings.get("Width");
         if(str != null && str.length() > 0)
            width = Integer.parseInt(str);

         str = (String)settings.get("Height");
         if(str != null && str.length() > 0)
            height = Integer.parseInt(str);

         // Any value other than Landscape, ignoring case, keeps portrait, which decides which
         // screen size is fetched below.
         str = (String)settings.get("Orientation");
         if(str != null && str.compareToIgnoreCase("Landscape") == 0)
            portrait = false;

         program.getActivity().addContentView(main,
                 new FrameLayout.LayoutParams(
                         FrameLayout.LayoutParams.MATCH_PARENT ,
                         FrameLayout.LayoutParams.MATCH_PARENT));

         // This value is overwritten by the configured font size a few lines below. getFont must
         // return a non-null font here, or reading its typeface throws.
         textSize = 30;

         textColor = program.getTextColor("TOTAL_VIEW_TEXT");
         Font font = program.getFont("NORMAL","TOTAL_VIEW");
         typeface = font.typeface;
         textSize = (int)font.size;
          smallTextSize = 12;

         str = (String) settings.get("Logo");
         if (str != null && str.equalsIgnoreCase("True"))
             showLogo = true;

         str = (String) settings.get("Total");
         if (str != null && str.equalsIgnoreCase("True"))
                  showTotal = true;

          str = (String) settings.get("Due");
          if (str != null && str.equalsIgnoreCase("True"))
                showAmountDue = true;

        str = (String) settings.get("Discount");
        if (str != null && str.equalsIgnoreCase("True"))
             showDiscount = true;


          // A positive company cash discount switches the panel to the cash-discount line and
          // turns off the order-discount line, so discountText is added to the row at most once.
          if (program.getCompanySetupInfo().cashDiscountPercent > 0) {
              showCashDiscount = true;
              showDiscount = false;
          }
      }

      // The canvas size for the chosen orientation is the base for the percentage conversions
      // below.
      Point accuCanvas = program.getDeviceScreenSize(portrait,false);

      int programCanvasWidth = accuCanvas.x;
      int programCanvasHeight = accuCanvas.y;

      // Integer arithmetic truncates before Math.round sees the value; for example, width 33 on a
      // 1366-pixel canvas gives 45078/100 = 450.
      viewWide = Math.round((width) * programCanvasWidth / 100);
      viewHigh = Math.round((height) * programCanvasHeight / 100);
      viewTop = Math.round((top) * programCanvasHeight / 100);
      viewLeft = Math.round((left) * programCanvasWidth / 100);
      // PAX E800 devices need one extra pixel of view height
      if (Build.MANUFACTURER.contains("PAX") && Build.MODEL.contains("E800")){
         viewHigh = viewHigh + 1;
      }

      showCurrentOrder();

   }

   @Override
   public void bringToFront() {

      // Makes the frame visible again after hide and raises it above sibling content views.
      main.setVisibility(View.VISIBLE);
      main.bringToFront();

   }

   @Override
   public void hide() {

      // INVISIBLE keeps the frame's space in the layout, and bringToFront makes it visible again.
      main.setVisibility(View.INVISIBLE);

   }

   @Override
   public void showChange(double change) {

      if(program == null)
         return;

      if(layout != null)
         layout.removeAllViews();


      // This must be stored before ChangeView is created, because its constructor formats this
      // field.
      this.change = change;

      ChangeView changeView = new ChangeView(program.getContext());

      LinearLayout.LayoutParams linearParams =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT);

        // Side margins of 15 inset the change text from the panel edges.
        linearParams.setMargins(15, 0, 15, 0);
        // Tapping the change display starts a cash tender, but unlike the other tap handlers it
        // does not call killBusy first.
        changeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                program.tenderCash();

            }
        });

      changeView.setOnLongClickListener(new View.OnLongClickListener() {
         @Override
         public boolean onLongClick(View view) {

            return true;
         }
      });

      changeView.setFocusable(false);
      layout.addView(changeView, linearParams);

      main.removeAllViews();
      mainLayout.removeAllViews();

      Drawable screenLayoutGraphic = program.getGraphicImage("TOTAL_VIEW_BACKGROUND",viewWide,(viewHigh/20)*9,"");
      layout.setBackground(screenLayoutGraphic);
      layout.requestLayout();

      if(showLogo) {

         LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams
                 (viewWide, (viewHigh/20)*11);

         mainParams.setMargins(0, 0, 0, 0);

         LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                 (viewWide, (viewHigh/20)*9);
         layoutParams.setMargins(0, 0, 0, 0);
         Drawable logoGraphic = program.getGraphicImage("TOTAL_VIEW_LOGO",viewWide,(viewHigh/20)*11,"");
         // Here the logo is a centered, unscaled image rather than the background used by
         // showCurrentOrder.
         logoView.setScaleType(ImageView.ScaleType.CENTER);
         logoView.setImageDrawable(logoGraphic);
         mainLayout.addView(logoView, mainParams);
         mainLayout.addView(layout, layoutParams);


      }

      else {

         LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                 (viewWide,
                         viewHigh);

        layoutParams.setMargins(0, 0, 0, 0);
         mainLayout.addView(layout, layoutParams);

      }


        // Create the FrameLayout layout parameters
        FrameLayout.LayoutParams frameParams =
            new FrameLayout.LayoutParams(
                viewWide,
                viewHigh);

      frameParams.setMargins(viewLeft,viewTop,0,0);
      frameParams.gravity = Gravity.TOP;
      main.addView(mainLayout, frameParams);


   }

   /**
    * Builds a single table row entirely in its constructor: an optional discount cell, then a
    * label column and an amount column whose texts stack one line per amount shown.
    */
   class TotalView extends TableLayout {
      DecimalFormat decimal = null;

      public TotalView(Context context) {

         super(context);

         DecimalFormatSymbols decimalSymbols = new DecimalFormatSymbols();
         // The pattern puts the currency literal and a space before both positive and negative
         // amounts; for example, 12.5 becomes the literal, a space and 12.50, and -3 becomes the
         // literal, a space and -3.00.
         String pattern2 = String.format("%s%s%s%s",
                 program.getLiteral("$") + " ", "####0.00;",
                 program.getLiteral("$") + " ", "-####0.00");
         decimal = new DecimalFormat(pattern2);

         // Formats the discount percent with one decimal; for example, a fraction of 0.125 times
         // 100 prints as 12.5.
         DecimalFormat percent = new DecimalFormat("##0.0");


         TableRow row = new TableRow(context);
         row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               program.killBusy();
               program.tenderCash();


            }
         });

         row.setFocusable(false);

         TextView discountText = new TextView(context);
         discountText.setTypeface(typeface);
         discountText.setTextColor(Color.parseColor("#eeeeee"));
         discountText.setTextSize(textSize);
         discountText.setGravity(Gravity.CENTER);
         discountText.setFocusable(false);

         TextView labelText = new TextView(context);
         labelText.setTypeface(typeface);
         labelText.setTextSize(textSize);
         labelText.setGravity(Gravity.CENTER);
         // An extra 1 plus a 0.6 multiplier tightens the lines when several amounts are stacked in
         // one TextView.
         labelText.setLineSpacing(1, (float) .6);
         labelText.setTextColor(Color.parseColor("#eeeeee"));
         labelText.setFocusable(false);

         TextView amountText = new TextView(context);
         amountText.setTypeface(typeface);
         amountText.setTextColor(Color.parseColor("#eeeeee"));
         amountText.setTextSize(textSize);
         amountText.setLineSpacing(1, (float) .6);
         amountText.setGravity(Gravity.CENTER);
         amountText.setFocusable(false);

         double balance = 0;
         double cashTotal = 0;
         if(currentOrder != null) {
            String labelStr;
            String amountStr;
            // The balance excludes tax: total minus tenders minus tax. For example, total 110 with
            // tax 10 and nothing tendered gives 100.
            balance = currentOrder.total - program.getTenderTotal()- currentOrder.totalTax;

            cashTotal = program.calculateCashDiscount(balance);


            // The SNAP amount still owed is the SNAP taxable plus nontaxable amounts less what has
            // already been tendered against them.
            double snapBalance = currentOrder.snapTaxable + currentOrder.snapNontaxable -
                    currentOrder.snapTendered;

            // The amount due shows when it is requested or when neither due nor total is enabled,
            // so an order always shows at least one amount.
            if (showAmountDue || (!showAmountDue && !showTotal)) {
               // Unlike balance, the amount due includes tax. A negative value, where tenders
               // exceed the total, is labelled Credit Balance.
               double amountDue = (currentOrder.total - program.getTenderTotal()) * 100 / 100;

               if (amountDue < 0)
                  labelStr = program.getLiteral("Credit Balance");
               else
                  labelStr = program.getLiteral("Take Cash");

               labelText.setText(labelStr);

               amountStr = decimal.format(amountDue);
               amountText.setText(amountStr);
            }
            else {
               labelStr = "";
               amountStr = "";
            }
            // Each enabled line is appended after a newline so label and amount lines stay
            // aligned; for example, due plus total gives two label lines beside two amount lines.
            if (showTotal) {
               if(!labelStr.isEmpty())
                  labelStr+="\n"+program.getLiteral("Order Total");
               else
                  labelStr = program.getLiteral("Order Total");
               labelText.setText(labelStr);


               if(!amountStr.isEmpty())
                  amountStr+="\n" + decimal.format(currentOrder.total);
               else
                  amountStr = decimal.format(currentOrder.total);

               amountText.setText(amountStr);

               row.setEnabled(true);



            }
            if(program.getEbtCardTender() != null) {
               // The SNAP line appears only when an EBT tender exists and the SNAP balance falls
               // outside the band from -0.0001 to 0.001 around zero.
               if (snapBalance < -.0001 || snapBalance > 0.001) {
                  if(!labelStr.isEmpty())
                     labelStr+="\n"+program.getLiteral("Snap Total");
                  else
                     labelStr = program.getLiteral("Snap Total");
                  labelText.setText(labelStr);

                  if(!amountStr.isEmpty())
                     amountStr+="\n" + decimal.format(snapBalance);
                  else
                     amountStr = decimal.format(snapBalance);

                  amountText.setText(amountStr);

                  row.setEnabled(true);



               }
            }

         }

         else {

            // With no order, the panel shows Take Cash and a zero amount.
            labelText.setText(program.getLiteral("Take Cash"));
            amountText.setText(decimal.format(0.00));
         }



         // Cells share the row width by weight 1 and take the full view height.
         TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams
                 (TableRow.LayoutParams.WRAP_CONTENT,
                         viewHigh);
         tableRowParams.weight = 1;
         tableRowParams.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
         tableRowParams.setMargins(5, 0, 0, 0);


         float txtSize;
         txtSize = (float)(textSize);
         // The discount cell appears only for a non-zero order discount, with the label on one
         // line and the percent and amount below it.
         if(showDiscount && currentOrder != null &&
            (currentOrder.discountAmount < -.0001 || currentOrder.discountAmount > .0001) ){

            String disStr = program.getLiteral("Discount") + "\n" + '(' + percent.format(currentOrder.discountPercent * 100) +
                            "%) " + decimal.format(currentOrder.discountAmount);

            discountText.setText(disStr);
            discountText.setTextSize(txtSize);




            row.addView(discountText, tableRowParams);
            TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT,
                 viewHigh);
            tableParams.gravity = Gravity.CENTER;
            tableParams.weight = 1;
         }

         if(showCashDiscount && currentOrder != null) {

            // Shows the balance minus the computed cash discount, with tax added back; for
            // example, a balance of 100, a computed discount of 3 and tax of 10 give 107.
            String disStr = program.getLiteral("With Cash Discount") + "\n" + decimal.format(balance-cashTotal + currentOrder.totalTax);
            discountText.setText(disStr);
            discountText.setTextSize(txtSize);

            row.addView(discountText, tableRowParams);
            TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT,
                            viewHigh);
            tableParams.gravity = Gravity.CENTER;
            tableParams.weight = 1;
         }





         // The label cell follows any discount cell, and the amount cell is added last, so it sits
         // rightmost.
         TableRow.LayoutParams tableRowTextParams = new TableRow.LayoutParams
            (TableRow.LayoutParams.WRAP_CONTENT,
             viewHigh);
         tableRowTextParams.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
         tableRowTextParams.weight = 1;
         tableRowTextParams.setMargins(5, 0, 5, 0);

         // Both columns use the same size as the discount cell, so their stacked lines stay level.
         labelText.setTextSize(txtSize);
         row.addView(labelText, tableRowTextParams);

         tableRowTextParams = new TableRow.LayoutParams
                 (TableRow.LayoutParams.WRAP_CONTENT,
                         viewHigh);
         tableRowTextParams.weight = 1;
         tableRowTextParams.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
         tableRowTextParams.setMargins(0, 0, 5, 0);

         amountText.setTextSize(txtSize);
         row.addView(amountText, tableRowTextParams);


        TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT,
                        viewHigh);
         tableParams.gravity = Gravity.CENTER;
         tableParams.weight = 1;

        // The single row fills the table width at full view height.
        addView(row, tableParams);


      }

   }

   /**
    * A one-row table that shows the Change label and the outer change field, formatted like the
    * TotalView amounts. The field is read only at construction, so later changes to it do not
    * update this view.
    */
   class ChangeView extends TableLayout {
      DecimalFormat decimal = null;

      public ChangeView(Context context) {

         super(context);

         DecimalFormatSymbols decimalSymbols = new DecimalFormatSymbols();
         String pattern2 = String.format("%s%s%s%s",
                 program.getLiteral("$") + " ", "####0.00;",
                 program.getLiteral("$") + " ", "-####0.00");
         decimal = new DecimalFormat(pattern2);



         TableRow row = new TableRow(context);
         TextView changeText = new TextView(context);
         changeText.setTextColor(Color.parseColor("#eeeeee"));
         changeText.setTextSize(textSize);
         changeText.setGravity(Gravity.CENTER);
         // Uses the default typeface, unlike TotalView, which applies the configured one.
         changeText.setText(program.getLiteral("Change:") + " " + decimal.format(change));


         TableRow.LayoutParams tableRowTextParams = new TableRow.LayoutParams(
            TableRow.LayoutParams.WRAP_CONTENT,
             TableRow.LayoutParams.MATCH_PARENT);
         tableRowTextParams.gravity = Gravity.CENTER;
         tableRowTextParams.weight = 1;
         tableRowTextParams.setMargins(5, 0, 5, 0);
         row.addView(changeText, tableRowTextParams);


        TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams
                (TableLayout.LayoutParams.MATCH_PARENT,
                 TableLayout.LayoutParams.MATCH_PARENT);
         // Anchors the row to the bottom of the table.
         tableParams.gravity = Gravity.BOTTOM;
         tableParams.weight = 1;

        addView(row, tableParams);


      }
   }

   /**
    * scale the text size of the textview to fit in the width of its container.
    *
    * @param textView the textview you want to auto size
    * @param text     the text in the textview
    * @param width    the width available for the text view
    */
   public float scaleTextSize(TextView textView, String text,
                             float width) {
      Paint textPaint = new Paint();
      Rect bounds = new Rect();
      textPaint.setTypeface(textView.getTypeface());

      // getTextSize is in pixels, so the loop lowers the size one pixel at a time and returns the
      // first size whose measured bounds fit within width; the TextView itself is not resized.
      float textSize = textView.getTextSize();
      textPaint.setTextSize(textSize);
      textPaint.getTextBounds(text, 0, text.length(), bounds);
      // Decrease the font size until text width fit in the container
      while (bounds.width() > width) {
         textSize = textSize - 1;
         textPaint.setTextSize(textSize);
         textPaint.getTextBounds(text, 0, text.length(), bounds);
      }

      return textSize;
   }
    @Override
    public int getHeight() {
        return 0;
    }
}
