/*
 * Builds a full-screen overlay that shows a logo background with the payment terminal's name,
 * merchant and readiness status drawn over it. initialize must run first: it creates every view,
 * reads percentage placement and orientation from the attributes, converts them to pixels from the
 * device screen size, styles the two text lines, adds the root frame to the program and then calls
 * showLogo. showLogo clears and rebuilds the view tree on each call, so calling it again refreshes
 * the status text. bringToFront makes the root frame visible and raises it above sibling views.
 */
package Mobile.Android;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Hashtable;

import mobile.pos.AccuPOS;

public class EMVTerminalLogoViewGP {
  
    /**
     * Root frame that initialize hands to the program; mainPanel (logo) and nameLayout (text) are
     * stacked inside it in the same band, so the text draws over the logo.
     */
    FrameLayout main = null;
    LinearLayout layout = null;
    LinearLayout mainPanel = null;
    LinearLayout nameLayout = null;
    TextView terminalName = null;
    TextView terminalStatus = null;
    /**
     * Top, left, width and height are percentages of the screen taken from the attributes; the
     * view* fields below hold the matching pixel values.
     */
    int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
    int screenWidth = 0;
    int screenHeight = 0;
    int fontSize = 20;
    Typeface typeface = null;
    /**
     * Stays true unless the Orientation attribute equals "Landscape" (ignoring case); it picks
     * both the device orientation and which screen size is measured.
     */
    boolean portrait = true;
    /**
     * Loaded once in initialize and kept, so later showLogo calls reuse the same bitmap.
     */
    BitmapDrawable logo = null;
    LinearLayout logoPanel = null;
    int background = 0;
    boolean hide = false;
    AccuPOSCore program;
    
    
    public EMVTerminalLogoViewGP(AccuPOS program) {
        super();
        this.program = program;
    }

    
    /**
     * Needs initialize to have run, because main, mainPanel, nameLayout and the text views are
     * used without null checks.
     */
    public void showLogo() {
        if (program == null) {
            return;
        }
        
        if (portrait) {
            program.setPortrait();
        }
        else {
            program.setLandscape();
        }
        
        // Children are removed before being added again because Android refuses to add a view that
        // still has a parent; without this a second call would fail when terminalName, mainPanel
        // or layout is re-added.
        if (layout != null) {
            layout.removeAllViews();
        }
        
        if (nameLayout != null) {
            nameLayout.removeAllViews();
        }
        
        main.removeAllViews();
        mainPanel.removeAllViews();
        
        // Shared by mainPanel and nameLayout so both fill the same top band: full screen width and
        // viewHigh tall, e.g. Height 50 on a 1920-pixel-high screen gives 960.
        FrameLayout.LayoutParams layoutParms = new FrameLayout.LayoutParams(screenWidth, viewHigh);
        layoutParms.setMargins(0, 0, 0, 0);
        layoutParms.gravity = Gravity.TOP;
        /*
         * Terminal name and status lines.
         */
        LinearLayout.LayoutParams innerParms = new LinearLayout.LayoutParams(screenWidth, screenHeight / 20);
        // Each text line is one twentieth of the screen height, e.g. 1920 / 20 = 96 pixels.
        innerParms.gravity = Gravity.CENTER;
        String merchantName = program.getEMVTerminalMerchantName();
        
        // With no merchant name the line reads "Terminal: <name>"; otherwise " - <merchant>" is
        // appended. Both labels pass through getLiteral for translation.
        if (merchantName.isEmpty()) {
            terminalName.setText(program.getLiteral("Terminal") + ": " + program.getEMVTerminalName());
        }
        else {
            terminalName.setText(program.getLiteral("Terminal") + ": " + program.getEMVTerminalName() + " - " + merchantName);
        }
        
        nameLayout.addView(terminalName, innerParms);
        
        innerParms = new LinearLayout.LayoutParams(screenWidth, screenHeight / 20);
        innerParms.gravity = Gravity.CENTER;

        // The status line reflects only the program's established-status flag at the moment
        // showLogo runs.
        if (program.getEMVTerminalEstablishedStatus()) {
            terminalStatus.setText(program.getLiteral("Ready for Operation"));
        }
        else {
            terminalStatus.setText(program.getLiteral("Terminal not Initialized"));
        }
        
        nameLayout.addView(terminalStatus, innerParms);
        
        /*
         * Put linear layout into frame layout.
         */
        main.addView(mainPanel, layoutParms);
        // Added after mainPanel, so in the frame it sits on top and the text appears over the
        // logo.
        main.addView(nameLayout, layoutParms);
        
        // Without a logo image, layout gets no child and no long-press handler.
        if (logo != null) {
            /*
             * Add inner Linear Layout holding the logo
             */
            logoPanel = new LinearLayout(program.getContext());
            logoPanel.setBackground(logo);
            LinearLayout.LayoutParams logoParms = new LinearLayout.LayoutParams(screenWidth, screenHeight);
            layout.addView(logoPanel, logoParms);
            
            // A long press opens the program's options menu; returning true consumes the press.
            layout.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v)
                {
                    program.showOptionsMenu();
                    return true;
                }
            });
           
        }
        
        layout.requestLayout();
        layout.setPadding(0, 0, 0, 0);
        
        // layout is sized to the whole screen inside mainPanel, while mainPanel itself is limited
        // to viewHigh by the frame parameters.
        LinearLayout.LayoutParams innerLayout = new LinearLayout.LayoutParams(screenWidth, screenHeight);
        mainPanel.addView(layout, innerLayout);
    }
    
    
    public void initialize(Hashtable attributes) {
        main = new FrameLayout(program.getContext());
        layout = new LinearLayout(program.getContext());
        nameLayout = new LinearLayout(program.getContext());
        terminalName = new TextView(program.getContext());
        terminalStatus = new TextView(program.getContext());
        mainPanel = new LinearLayout(program.getContext());
        mainPanel.setOrientation(LinearLayout.VERTICAL);
        layout.setOrientation(LinearLayout.VERTICAL);
        nameLayout.setOrientation(LinearLayout.VERTICAL);
        
        // Forwards key-down events to the activity's onKeyDown and consumes them. Back and all
        // key-up events return false, so the system handles them.
        layout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keycode, KeyEvent ev) {
                String key = ev.toString();
                
                if (ev.getAction() == KeyEvent.ACTION_DOWN) {
                   /*
                    * Back key is left to the system.
                    */
                   if (keycode == KeyEvent.KEYCODE_BACK) { 
                       return false;
                   }
                   else {                
                       program.getActivity().onKeyDown(keycode, ev);
                   }
                   return true;
                }
                return false;
            }
        });
        
        // Same forwarding as for layout, so keys reach the activity whichever of the two panels
        // has focus.
        nameLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keycode, KeyEvent ev) {
                String key = ev.toString();
                
                if (ev.getAction() == KeyEvent.ACTION_DOWN) {
                   /*
                    * Back key is left to the system.
                    */
                   if (keycode == KeyEvent.KEYCODE_BACK) { 
                       return false;
                   }
                   else {                
                       program.getActivity().onKeyDown(keycode, ev);
                   }
                   return true;
                }
                return false;
            }
        });
        /*
         * Get the top, left, width, height
         */
        if (attributes != null) {
            String value = (String) attributes.get("Top");
            if (value != null && value.length() > 0) {
                // Integer.parseInt throws NumberFormatException on non-numeric text, and nothing
                // here catches it.
                top = Integer.parseInt(value);
            }

            value = (String) attributes.get("Left");
            if (value != null && value.length() > 0) {
                left = Integer.parseInt(value);
            }

            value = (String) attributes.get("Width");
            if (value != null && value.length() > 0) {
                width = Integer.parseInt(value);
            }

            value = (String) attributes.get("Height");
            if (value != null && value.length() > 0) {
                height = Integer.parseInt(value);
            }
            
            value = (String) attributes.get("Orientation");
            if (value != null && (value.compareToIgnoreCase("Landscape") == 0)) {
                portrait = false;
            }
            
            value = (String) attributes.get("Hide");
            if (value != null && (value.length() > 0)) {
                // Only "true" (any case) sets hide; other values leave it unchanged.
                if (value.equalsIgnoreCase("true")) {
                    hide = true;
                }
            }
        }
        /*
         * Based upon ratio, get size in pixels
         */
        Point size = program.getDeviceScreenSize(portrait, true);
        screenWidth = size.x;
        screenHeight = size.y;
        
        // The integer division happens before Math.round, so fractions are truncated: 1080 * 33 /
        // 100 = 35640 / 100 = 356.
        viewWide = Math.round((screenWidth * width) / 100);
        viewHigh = Math.round((screenHeight * height) / 100);
        viewTop = Math.round((screenHeight * top) / 100);
        viewLeft = Math.round((screenWidth * left) / 100);
        background = program.getBackgroundColor("CUSTOMER_DISPLAY_BACKGROUND");
        typeface = program.getFont("NORMAL", "COMO_GIFTS_SCREEN_GRID").typeface;
        
        // The image is requested at full screen width by viewHigh and cast to BitmapDrawable.
        if (logo == null) {
            logo = (BitmapDrawable) program.getGraphicImage("CUSTOMER_DISPLAY_LOGO_BACKGROUND", screenWidth, viewHigh
                    , "");
        }
        
        // The layout, text band and labels are transparent, so mainPanel's background colour and
        // the logo show through.
        layout.setBackgroundColor(Color.TRANSPARENT);
        nameLayout.setBackgroundColor(Color.TRANSPARENT);
        terminalName.setBackgroundColor(Color.TRANSPARENT);
        terminalName.setTextColor(Color.BLACK);
        terminalName.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        terminalName.setTextSize(fontSize);
        terminalName.setTypeface(typeface);
        terminalStatus.setBackgroundColor(Color.TRANSPARENT);
        terminalStatus.setTextColor(Color.BLACK);
        terminalStatus.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        terminalStatus.setTextSize(fontSize);
        terminalStatus.setTypeface(typeface);
        mainPanel.setBackgroundColor(background);
        
        /*
         * Add to main screen
         */
        FrameLayout.LayoutParams innerParms = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT);
        // The root frame fills its parent in the program's view; showLogo then fills the frame.
        program.addView(main, innerParms);
        showLogo();
    }
    
    
    /**
     * Requires initialize to have created main.
     */
    public void bringToFront() {
        main.setVisibility(View.VISIBLE);
        main.bringToFront();
    }
}
