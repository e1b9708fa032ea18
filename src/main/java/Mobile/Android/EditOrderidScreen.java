/*
 * Builds and runs an overlay panel where the user types an identifier for an order and saves it
 * through the core program, with a grid of server tiles above the entry field. The panel is built
 * once by initialize from a settings table, using percentages of the device screen. Callers then
 * open it through getOrderIdentifier, which stores the order and save flags and calls showScreen.
 * The Save buttons pass the typed text to AccuPOSCore.setOrderId. setServerOrders fills the grid
 * through the inner ServersAdapter, whose tiles record the chosen server in selectedServerId.
 */
package Mobile.Android;

import Mobile.Foodservice.Modules.ServerPanel;

import QuasaLix.Order;
import QuasaLix.User;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * One instance holds the built views and the order being edited, so initialize must run before any
 * show or getOrderIdentifier call.
 */
public class EditOrderidScreen implements POSSaveScreen {
	  AccuPOSCore program;

	  FrameLayout main = null;

	  /**
	   * Top, left, width and height hold percentages of the screen read from the settings table;
	   * the view* fields below hold the pixel values derived from them.
	   */
	  int top = 0;
	  int left = 0;
	  int width = 0;
	  int height = 0;

	  int viewWide = 0;
	  int viewHigh = 0;
	  int viewTop = 0;
	  int viewLeft = 0;

	  GridView gridView = null;

	  public boolean portrait = true;
	  public boolean forTips = false;

	  int textColor = Color.WHITE;
	  int buttonColor = Color.GRAY;
	  int borderColor = Color.CYAN;

	  boolean print = false;

	  int fontSize = 14;
	  float fontMediumSize = (float) 12.6;
	  float fontSmallSize = (float) 9.8;

	  int fontLargeSize = 24;

	  Typeface typeface = null;

	  int background = 0;

	  LinearLayout mainPanel = null;
	  LinearLayout gridPanel = null;
	  RelativeLayout controlPanel = null;

	  /**
	   * Set by getOrderIdentifier and read by showScreen and both button handlers; while it is
	   * null the buttons do nothing.
	   */
	  Order order = null;

	    EditText orderId = null;
	    Button saveButton = null;
	    Button savePrintButton = null;

	  String selectedServerId = "";

	  /**
	   * Passed unchanged as the third argument of program.setOrderId; getOrderIdentifier resets it
	   * on each call and defaults it to true.
	   */
	  boolean saveOrder = true;

	  public EditOrderidScreen(AccuPOSCore p) {
	    program = p;
	  }

	  /**
	   * Orientation is switched before the field is filled and shown. The field is dereferenced
	   * without a null check whenever an order is set, so initialize must already have built it. A
	   * null orderId string with orderNumber 7 puts "7" in the field. A null orderId with
	   * orderNumber 0 or less leaves the previous text in place.
	   */
	  public void showScreen() {
          if (portrait) {
            program.setPortrait();
          } else {
              program.setLandscape();
          }

          if (order != null) {
              if (order.orderId == null) {
                  if (order.orderNumber > 0)
                    orderId.setText("" + order.orderNumber);
              } else {
                  orderId.setText(order.orderId);
              }
          }
	      show();
	  }

	  public void onBackPressed() {
	    hide();
	  }

	  /**
	   * The field is focusable only while the panel is up. Focus is requested 500 ms after
	   * showing, and clearing it first makes requestFocus fire a fresh focus-gain event, which
	   * opens the soft keyboard through the focus listener. selectAll lets typing replace a
	   * prefilled id.
	   */
	  public void show() {
	    main.setVisibility(View.VISIBLE);
	    main.bringToFront();
	    if (orderId != null) {
	        orderId.postDelayed(new Runnable() {
	              public void run() {

	            	  orderId.setFocusable(true);
	            	  orderId.setFocusableInTouchMode(true);
                    orderId.clearFocus();
                    orderId.requestFocus();

                    orderId.selectAll();
	              }
	          }, 500);
	    }
	  }

	  /**
	   * Clearing focus runs the focus-loss branch of the listener, which hides the keyboard and
	   * makes the field non-focusable again before the panel disappears.
	   */
	  public void hide() {
        orderId.clearFocus();
	    main.setVisibility(View.INVISIBLE);
	  }

	  /**
	   * Returns false before initialize has created main, as well as when the panel is hidden.
	   */
	  public boolean isShowing() {
	    return main != null && main.getVisibility() == View.VISIBLE;
	  }

	  /**
	   * Reads the layout, colour and font settings, then builds the view tree. A vertical main
	   * panel holds the grid panel above a control panel. The control panel holds the hint, the id
	   * field, its label and two buttons. The tree is added to the program's root view and left
	   * invisible. Every widget is created only when the table is non-null.
	   */
	  public void initialize(Hashtable hash) {

	    main = new FrameLayout(program.getContext());
	    gridView = new GridView(program.getContext());

        main.setFocusable(false);
        gridView.setFocusable(false);

	    // Both touch listeners return true, so touches on the overlay are consumed and do not
	    // reach views behind it.
	    main.setOnTouchListener(new View.OnTouchListener() {
          public boolean onTouch(View v, MotionEvent event) {
            return true;
          }
        } );

        gridView.setOnTouchListener(new View.OnTouchListener() {
          public boolean onTouch(View v, MotionEvent event) {
            return true;
          }
        } );

	    if (hash != null) {
		      String sTop = (String) hash.get("Top");
		      if (sTop != null && sTop.length() > 0) {
		        // Integer.parseInt throws NumberFormatException on a non-numeric value. Missing or
		        // empty keys keep the default of 0.
		        top = Integer.parseInt(sTop);
		      }
		      String sLeft = (String) hash.get("Left");
		      if (sLeft != null && sLeft.length() > 0) {
		        left = Integer.parseInt(sLeft);
		      }
		      String sWidth = (String) hash.get("Width");
		      if (sWidth != null && sWidth.length() > 0) {
		        width = Integer.parseInt(sWidth);
		      }
		      String sHeight = (String) hash.get("Height");
		      if (sHeight != null && sHeight.length() > 0) {
		        height = Integer.parseInt(sHeight);
		      }
		      String orientation = (String) hash.get("Orientation");
		      if (orientation.compareToIgnoreCase("Landscape") == 0) {
		        portrait = false;
		      }

	          String bColor = (String) hash.get("BackgroundColor");
	          if (bColor != null && bColor.length() > 0) {
	            try {
	              // A value Color.parseColor rejects falls back to transparent. A missing key
	              // leaves background at 0, which is also the transparent colour value.
	              gridView.setBackgroundColor(Color.parseColor(bColor));
	              main.setBackgroundColor(Color.parseColor(bColor));
	              background = Color.parseColor(bColor);
	            }
	            catch (Exception e) {
	              gridView.setBackgroundColor(Color.TRANSPARENT);
	              main.setBackgroundColor(Color.TRANSPARENT);
	              background = Color.TRANSPARENT;
	            }
	          }

	          String tColor = (String) hash.get("TextColor");
	          if (tColor != null && tColor.length() > 0) {
	            try {
	              textColor = Color.parseColor(tColor);
	            }
	            catch (Exception e) {
	              // An unparseable text colour becomes black, while a missing key keeps the white
	              // default.
	              textColor = Color.BLACK;
	            }
	          }

	          String fontName = (String) hash.get("FontName");
	          if (fontName == null || fontName.length() == 0)
	        	  fontName = "android:arial";
	          else {
	        	  // Underscores stand for spaces, so "Open_Sans" becomes "Open Sans" and later the
	        	  // asset name "open sans.ttf".
	        	  fontName = fontName.replaceAll("_", " ");
	          }

	          String fontStyle = (String) hash.get("FontStyle");
	          String str = (String) hash.get("FontSize");
	          if (str != null && str.length() > 0) {
	            fontSize = Integer.parseInt(str);
	          }
	          str = (String) hash.get("FontLargeSize");
	          if (str != null && str.length() > 0) {
	            fontLargeSize = Integer.parseInt(str);
	          }

	          if (fontStyle == null) {
	        	  fontStyle = "Plain";
	          }
	          int styleFont = 0;
	          // Matching ignores case, and any style other than these three, including the default
	          // "Plain", leaves style 0, which is normal.
	          if (fontStyle.compareToIgnoreCase("BOLD") == 0) {
	        	  styleFont = Typeface.BOLD;
	          }
	          if (fontStyle.compareToIgnoreCase("ITALIC") == 0) {
	        	  styleFont = Typeface.ITALIC;
	          }
	          if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0) {
	        	  styleFont = Typeface.BOLD_ITALIC;
	          }
	          // This local typeface is the one given to the two buttons.
	          Typeface typeface;
	          // An "android:" prefix selects a system family by the rest of the name, so the
	          // default "android:arial" asks for family "arial". Other names are loaded from the
	          // app assets in lower case with ".ttf" appended. A load failure shows a toast and
	          // leaves the typeface null.
	          if (fontName.toLowerCase().contains("android:")) {
	          	typeface = Typeface.create(fontName.substring("android:".length()), styleFont);
	          } else {
	        	  fontName += ".ttf";
	        	  try {
	        		  typeface = Typeface.createFromAsset(program.getAssets(), fontName.toLowerCase());
	        	  }
	        	  catch (Exception e) {
	        		 Toast.makeText(program.getContext(), "Font " + fontName + " doesn't exist for this app" , Toast.LENGTH_LONG).show();
	        		 typeface = null;
	        	  }
	          }

	          // If always get id - program parameter alwaysgetid will be set on
	          //
	          String always = (String) hash.get("AlwaysGetId");
	          if (always != null && always.equalsIgnoreCase("True")) {
	            program.setAlwaysGetId();
	          }

	          // Get the size of the screen...
  	          Point d = this.program.getDeviceScreenSize(this.portrait, false);

		      // Pixel sizes are percentages of the screen computed in integer arithmetic, so the
		      // fraction is dropped before Math.round sees it. On an 800 by 1280 screen, Width 50
		      // and Height 25 give viewWide 400 and viewHigh 320. Top 10 gives viewTop 128.
		      int w = d.x;
		      int h = d.y;
		      // New parameters for form

		      viewWide =  (int) Math.round((w * width) / 100);
		      viewHigh =  (int) Math.round((h * height) / 100);
		      viewTop =  (int) Math.round((h * top) / 100);
		      viewLeft =  (int) Math.round((w * left) / 100);

		      // Create the layout...
		      FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(viewWide, viewHigh);
		      // Placement comes from the left and top margins inside the program's frame, since
		      // gravity only pins the view to the top.
		      layout.setMargins(viewLeft, viewTop, 0, 0);
		      layout.gravity = Gravity.TOP;

		      program.addView(main, layout);

		      // Create the main panel...
		      LinearLayout.LayoutParams mPanelLayout = new LinearLayout.LayoutParams(viewWide, viewHigh);

		      mainPanel = new LinearLayout(program.getContext());
		      mainPanel.setOrientation(LinearLayout.VERTICAL);
		      mainPanel.setBackgroundColor(background);

		      main.addView(mainPanel, mPanelLayout);

		      // Grid panel height will be a fifth of the height
		      int gridPanelHeight = viewHigh / 5;

		      // Create the grid panel...
		      LinearLayout.LayoutParams gPanelLayout = new LinearLayout.LayoutParams(viewWide, gridPanelHeight);

		      gridPanel = new LinearLayout(program.getContext());
		      gridPanel.setOrientation(LinearLayout.VERTICAL);
              // Fixed ids let the RelativeLayout rules below refer to sibling views with ABOVE and
              // RIGHT_OF.
              gridPanel.setId(111);

		      mainPanel.addView(gridPanel, gPanelLayout);

		      // Add the grid to the grid panel
		      LinearLayout.LayoutParams gLayout = new LinearLayout.LayoutParams(viewWide, viewHigh - gridPanelHeight);
		      gLayout.gravity = Gravity.TOP;
		      gLayout.weight = 1;

		      gridView.setPadding(10, 10, 10, 10);
		      gridView.setVerticalSpacing(10);
		      gridView.setHorizontalSpacing(10);
		      gridView.setBackgroundColor(background);

		      gridPanel.addView(gridView, gLayout);

		      controlPanel = new RelativeLayout(program.getContext());

		      LinearLayout.LayoutParams cPanelLayout = new LinearLayout.LayoutParams(viewWide, gridPanelHeight);

		      mainPanel.addView(controlPanel, cPanelLayout);

		      TextView textView = new TextView(program.getContext());
		      textView.setText(program.getLiteral("(to use order id leave blank)"));
		      textView.setTextColor(Color.WHITE);

		      textView.setId(222);

		      // The hint sits at the bottom left of the control panel, one third of the width wide
		      // and a quarter of the panel tall. The field and its label stack above it through
		      // the ABOVE rules.
		      RelativeLayout.LayoutParams layoutText = new RelativeLayout.LayoutParams(viewWide / 3, gridPanelHeight / 4);
		      layoutText.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		      layoutText.addRule(RelativeLayout.ALIGN_LEFT);
		      layoutText.addRule(RelativeLayout.ALIGN_BOTTOM);
		      layoutText.setMargins(20, 0, 20, 5);

		      textView.setTextSize(fontSize);
		      controlPanel.addView(textView, layoutText);

                orderId = new EditText(program.getContext());
                orderId.setId(333);

                RelativeLayout.LayoutParams idLayout = new RelativeLayout.LayoutParams(viewWide / 3, gridPanelHeight / 2);
                idLayout.addRule(RelativeLayout.ABOVE, textView.getId());
                idLayout.addRule(RelativeLayout.ALIGN_LEFT);
                idLayout.setMargins(20, 0, 20, 5);

                orderId.setTextSize(fontSize);
                orderId.setTextColor(Color.WHITE);

                // The field starts non-focusable so it cannot take focus or open the keyboard
                // while hidden. show switches this on.
                orderId.setFocusable(false);
                orderId.setFocusableInTouchMode(false);

          // Key-down events other than back and delete are passed to the activity's onKeyDown and
          // consumed, so the field itself does not handle them. Back, delete and all key-up events
          // return false and get the default handling.
          orderId.setOnKeyListener(new View.OnKeyListener()
          {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
              String kString = event.toString();

              if (event.getAction() == KeyEvent.ACTION_DOWN) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                  return false;
                }
                else
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                  return false;
                }
                program.getActivity().onKeyDown(keyCode, event);
                return true;
              }
              return false;
            }
          });

          // Losing focus hides the soft keyboard and removes focusability, so the field cannot
          // steal focus until show runs again. Gaining focus asks the input method to show the
          // keyboard for this field.
          orderId.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
              if (!hasFocus) {

                orderId.setFocusable(false);
                orderId.setFocusableInTouchMode(false);

                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(orderId.getWindowToken(), 0);
              } else {
                InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(orderId, 0);
              }
            }

          });

          // If the field leaves the window while still attached to the input method, the keyboard
          // is hidden and focusability is turned off. This matches what focus loss would do.
          orderId.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

            @Override
            public void onViewDetachedFromWindow(View v) {
              orderId.setFocusable(false);
              orderId.setFocusableInTouchMode(false);

              InputMethodManager imm = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
              if (imm.isActive(v)) {
                imm.hideSoftInputFromWindow(orderId.getWindowToken(), 0);
              }
            }


            @Override
            public void onViewAttachedToWindow(View arg0) {
            }
          });


                controlPanel.addView(orderId, idLayout);

                TextView orderText = new TextView(program.getContext());
                orderText.setText(program.getLiteral("Order Id"));
                orderText.setTextColor(Color.WHITE);

                orderText.setId(444);

                RelativeLayout.LayoutParams layoutOrderText = new RelativeLayout.LayoutParams(viewWide / 3, gridPanelHeight / 4);
                layoutOrderText.addRule(RelativeLayout.ABOVE, orderId.getId());
                layoutOrderText.addRule(RelativeLayout.ALIGN_LEFT);
                layoutOrderText.setMargins(20, 0, 20, 0);

                orderText.setTextSize(fontSize);
                controlPanel.addView(orderText, layoutOrderText);

                saveButton = new Button(program.getContext());
                saveButton.setId(555);
                saveButton.setText(program.getLiteral("Save"));
                saveButton.setTextColor(textColor);
                // Sends the field text as typed, which may be empty, to program.setOrderId along
                // with the saveOrder flag chosen by getOrderIdentifier.
                saveButton.setOnClickListener(new View.OnClickListener()  {
                    public void onClick(View v) {
                        if (order != null) {
                            String orderIdValue = orderId.getText().toString();

                            program.setOrderId(orderIdValue, false, saveOrder);
                       }
                    }
                });
                saveButton.setTypeface(typeface);

                // getIdentifier returns 0 for a missing resource, so a fallback drawable name is
                // tried when the green images are not packaged.
                int resID = program.getActivity().getResources().getIdentifier("greenup", "drawable", program.getActivity().getPackageName());
                if (resID <= 0)
                  resID = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());

                int resIDDown = program.getActivity().getResources().getIdentifier("greendown", "drawable", program.getActivity().getPackageName());
                if (resIDDown <= 0)
                  resIDDown = program.getActivity().getResources().getIdentifier("down", "drawable", program.getActivity().getPackageName());

                StateListDrawable drawable = new StateListDrawable();
                drawable = new StateListDrawable();
                // StateListDrawable uses the first state that matches. The empty state array
                // matches everything, so it must stay last. Pressed shows the "up" image, and
                // focused and idle show the "down" image.
                drawable.addState(
                    new int[] {android.R.attr.state_pressed},
                    program.getActivity().getResources().getDrawable(resID));
                drawable.addState(
                    new int[] {android.R.attr.state_focused},
                    program.getActivity().getResources().getDrawable(resIDDown));
                drawable.addState(
                    new int[] {},
                    program.getActivity().getResources().getDrawable(resIDDown));

                saveButton.setBackgroundDrawable(drawable);

                saveButton.setFocusable(true);
                saveButton.setTypeface(typeface);
                saveButton.setTextSize(fontLargeSize);

                // Each button is a sixth of the width wide and as tall as the control panel. Save
                // sits to the right of the field and Save/Print to the right of Save, both aligned
                // to the bottom.
                RelativeLayout.LayoutParams layout1 = new RelativeLayout.LayoutParams(viewWide / 6, gridPanelHeight);
                layout1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layout1.addRule(RelativeLayout.RIGHT_OF, orderId.getId());
                layout1.setMargins(20, 0, 20, 10);

                controlPanel.addView(saveButton, layout1);

                savePrintButton = new Button(program.getContext());
                savePrintButton.setId(205);
                savePrintButton.setText(program.getLiteral("Save/Print"));
                savePrintButton.setTextColor(textColor);
                // Makes the same setOrderId call as the Save button, with the same arguments.
                savePrintButton.setOnClickListener(new View.OnClickListener()  {
                    public void onClick(View v) {
                        if (order != null) {
                            String orderIdValue = orderId.getText().toString();

                            program.setOrderId(orderIdValue, false, saveOrder);
                       }
                    }
                });
                savePrintButton.setTypeface(typeface);

                // Same lookup as for Save, trying the blue images before the shared fallbacks.
                resID = program.getActivity().getResources().getIdentifier("blueup", "drawable", program.getActivity().getPackageName());
                if (resID <= 0)
                  resID = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());

                resIDDown = program.getActivity().getResources().getIdentifier("bluedown", "drawable", program.getActivity().getPackageName());
                if (resIDDown <= 0)
                  resIDDown = program.getActivity().getResources().getIdentifier("down", "drawable", program.getActivity().getPackageName());

                drawable = new StateListDrawable();
                drawable.addState(
                    new int[] {android.R.attr.state_pressed},
                    program.getActivity().getResources().getDrawable(resID));
                drawable.addState(
                    new int[] {android.R.attr.state_focused},
                    program.getActivity().getResources().getDrawable(resIDDown));
                drawable.addState(
                    new int[] {},
                    program.getActivity().getResources().getDrawable(resIDDown));

                savePrintButton.setBackgroundDrawable(drawable);

                savePrintButton.setFocusable(true);
                savePrintButton.setTypeface(typeface);
                savePrintButton.setTextSize(fontLargeSize);

                layout1 = new RelativeLayout.LayoutParams(viewWide / 6, gridPanelHeight);
                layout1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layout1.addRule(RelativeLayout.RIGHT_OF, saveButton.getId());
                layout1.setMargins(20, 0, 20, 10);

                controlPanel.addView(savePrintButton, layout1);

                orderId.clearFocus();

                // The panel is built hidden, and show or showScreen makes it visible.
                main.setVisibility(View.INVISIBLE);

		  }
	  }

	  /**
	   * Defaults to saving the order data and to no printing.
	   */
	  public void getOrderIdentifier(Order data) {
	      getOrderIdentifier(data, true);
	  }

      public void getOrderIdentifier(Order data, boolean updateOrderData ) {
          getOrderIdentifier(data, updateOrderData, false);
      }


      /**
       * Stores the order and both flags before showScreen runs, because showScreen fills the field
       * from this order and the buttons read saveOrder when clicked.
       */
      public void getOrderIdentifier(Order data, boolean updateOrderData, boolean print) {
          order = data;
          saveOrder = updateOrderData;
          this.print = print;
          showScreen();
      }

	  /**
	   * An empty list leaves the grid and the visibility of the panel untouched. A non-empty list
	   * sets fixed 110-pixel columns, with as many as fit across, and opens the panel. An
	   * exception raised while creating the adapter is caught and ignored.
	   */
	  public void setServerOrders(ArrayList list) {

		    if (list.size() > 0) {

		        gridView.setColumnWidth(110);
		        gridView.setStretchMode(GridView.NO_STRETCH);
		        gridView.setNumColumns(GridView.AUTO_FIT);

		        gridView.setHorizontalSpacing(2);
		        gridView.setVerticalSpacing(2);

		        try {
		            gridView.setAdapter(new ServersAdapter(program.getContext(), list));
		        }
		        catch (Exception e) {
		        	e.getMessage();
		        }

		        show();
		    }
		  }

    /**
     * Adapts a list of User objects to server tiles. Positions index the list directly, and
     * getItem and getItemId return nothing useful.
     */
    public class ServersAdapter extends BaseAdapter {

        private Context context;
        private ArrayList servers;

        // Constructor
        public ServersAdapter(Context anI, ArrayList servers){
            this.context = anI;
            this.servers = servers;
        }

        public int getCount() {
            if (servers == null) {
                return 0;
            }
            else {
                return servers.size();
            }
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Takes the server id from a clicked ServerPanel, then recolours every child view
         * currently in the grid. The matching tile turns white and the others take buttonColor.
         * The id comparison ignores case, so "Ann" and "ann" count as the same server.
         */
        public void serverSelected(View v) {

            if (v.getClass() == ServerPanel.class) {
                selectedServerId = ((ServerPanel) v).server;
            }

            for (int i=0; i<gridView.getChildCount(); i++) {
                View p = gridView.getChildAt(i);
                if (p.getClass() == ServerPanel.class) {
                    if (((ServerPanel) p).server.equalsIgnoreCase(selectedServerId)) {
                        (p).setBackgroundColor(Color.WHITE);
                    }
                    else {
                        (p).setBackgroundColor(buttonColor);
                    }
                }
            }
        }

        // Create a server panel for each item referenced by the Adapter
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new panel is built for every call and convertView is not reused. The white
            // highlight here follows the current user from the program, not selectedServerId.
            // Tiles are fixed at 100 by 80 pixels inside the 110-pixel columns.
            User currentServer = program.getCurrentUser();

		    User user = (User) servers.get(position);

		    ServerPanel panel = new ServerPanel(context, user.id, user.openOrderCount);
		    panel.setOrientation(LinearLayout.VERTICAL);
		    panel.setLayoutParams(new AbsListView.LayoutParams(100, 80));
		    panel.setPadding(5, 5, 5, 5);

	        if (user.id.equalsIgnoreCase(currentServer.id)) {
	            panel.setBackgroundColor(Color.WHITE);
	        }
	        else {
                panel.setBackgroundColor(buttonColor);
	        }

	        panel.setFocusable(false);
	        panel.setOnClickListener(new View.OnClickListener()  {
	            public void onClick(View v) {
	                serverSelected(v);
	            }
	        });

	        TextView textView1 = new TextView(context);
	        textView1.setText(user.id);
	        textView1.setTextColor(textColor);
	        // The float font sizes are cut to whole numbers, so 12.6 becomes 12 and 9.8 becomes 9.
	        textView1.setTextSize((int)fontMediumSize);
	        textView1.setTypeface(typeface);
	        textView1.setGravity(Gravity.LEFT);

                    panel.addView(textView1);

	        TextView openText = new TextView(context);
	        openText.setText(program.getLiteral("Open orders") + ": " + user.openOrderCount);
	        openText.setTextColor(textColor);
	        openText.setTextSize((int)fontSmallSize);
	        openText.setTypeface(typeface);
            openText.setGravity(Gravity.LEFT);

	        panel.addView(openText);

	        return panel;
        }
    }

	  public void menuAction(String action) {
	  }

	  /**
	   * Cancelling only hides the panel and leaves the order, the flags and the typed text in
	   * place for the next show.
	   */
	  public void cancel() {
	    hide();
	  }

	  public void updateCounts() {

	  }

}
