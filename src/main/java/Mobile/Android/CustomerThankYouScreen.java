/*
 * Shows a full-window customer-facing message after a sale: the thank-you text with the company
 * name appended, optionally preceded by a notice that the receipt was emailed. initialize reads
 * layout, colour, font, message and duration settings from a property table and turns percentage
 * geometry into pixel sizes. showScreen then builds the views and shows the dialog. Showing the
 * dialog runs onCreate, which places and sizes the window from the same pixel values. initialize
 * must therefore run before the first showScreen, or the window is sized from zeros.
 */
package Mobile.Android;

import QuasaLix.Company;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Hashtable;

public class CustomerThankYouScreen extends Dialog {

    Context context;

    /**
     * Host core that supplies the context, activity, screen size, assets, localized literals and
     * company details used throughout.
     */
    AccuPOSCore program = null;

    int textSize;

    /**
     * Position and size as percentages of the device screen, read from the Top, Left, Width and
     * Height properties in initialize.
     */
    int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;

    /**
     * Pixel geometry derived from the percentages; onCreate uses it for the window, and showScreen
     * uses it for the root layout and the text margins.
     */
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
    int screenWidth = 0;
    int screenHeight = 0;

    boolean portrait = true;

    int fontSmallSize = 8;
    int fontLargeSize = 12;
    Typeface typeface = null;
    int textColor = Color.BLACK;
    int background = Color.BLACK;

    /**
     * Pixels reserved for a title band, chosen by screen density; in this class it feeds only the
     * row height calculation.
     */
    int titleHeight = 0;

    /**
     * Spacing in pixels taken from WindowMargin; when that property is present, halfborder is
     * recomputed as half of it.
     */
    int border = 20;
    int halfborder = 20;

    int row = 0;
    int column = 0;


    String thankYouMessage = "";
    /**
     * Seconds by default; initialize converts a configured value to milliseconds.
     */
    int terminalThankYouDuration = 10;

    public CustomerThankYouScreen(AccuPOSCore program) {

        super(program.getContext());

        // Window features must be requested before any content is set, so the title bar is dropped
        // here in the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.context = program.getContext();
        this.program = program;

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayMetrics metrics = new DisplayMetrics();
        program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        titleHeight = 0;

        // Maps the density bucket to a title height; high density and above, and any unlisted
        // density, all get 96.
        switch (metrics.densityDpi) {

            case DisplayMetrics.DENSITY_LOW:  // 120
                titleHeight = 48;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:   //160
                titleHeight = 64;
                break;
            case DisplayMetrics.DENSITY_HIGH:    // 240
                titleHeight = 96;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                titleHeight = 96;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                titleHeight = 96;
                break;

            default:
                titleHeight = 96;
        }

        // TOP|LEFT gravity makes x and y absolute pixel offsets from the screen's top-left corner,
        // so viewLeft and viewTop position the window directly.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.x = viewLeft;
        params.y = viewTop;
        params.width = viewWide;
        params.height = viewHigh;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.horizontalMargin=0f;
        params.verticalMargin=0f;
        params.horizontalWeight=1.0f;
        params.verticalWeight=1.0f;
        getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);

        View decorView = getWindow().getDecorView();
        // Dims the system bars and keeps the display awake while the customer reads the message.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        decorView.setKeepScreenOn(true);

        getWindow().addFlags(4194304); // dismiss keyguard
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    /**
     * Left empty so the back key does not close the screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Rebuilds the whole view tree on every call; setContentView replaces the previous content, so
     * repeated calls do not stack views. When emailed is true, the receipt notice appears above
     * the thank-you text.
     */
    public void showScreen(boolean emailed) {

        LinearLayout window = new LinearLayout(context);
        window.setOrientation(LinearLayout.VERTICAL);
        window.setBackgroundColor(background);

        LinearLayout display = null;
        TextView tv = null;

        // Message
        display = new LinearLayout(context);
        display.setOrientation(LinearLayout.VERTICAL);
        display.setBackgroundColor(background);

        if (emailed) {

            tv = new TextView(context);
            tv.setText("Your receipt has been emailed" + "\r\n\r\n\r\n");
            tv.setTextColor(textColor);
            tv.setBackgroundColor(background);
            tv.setTextSize(fontSmallSize);
            tv.setTypeface(typeface);
            tv.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams tv_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tv_params.gravity = Gravity.CENTER;
            // Margins scale with window width: a 540-pixel-wide window gives 54-pixel side and top
            // margins.
            tv_params.setMargins(viewWide / 10, viewWide / 10, viewWide / 10, 0);
            display.addView(tv, tv_params);

        }

        tv = new TextView(context);
        tv.setText(thankYouMessage);
        tv.setTextColor(textColor);
        tv.setBackgroundColor(background);
        tv.setTextSize(fontLargeSize);
        tv.setTypeface(typeface);
        tv.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams tv_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tv_params.gravity = Gravity.CENTER;
        tv_params.setMargins(viewWide / 10, viewWide / 10, viewWide / 10, 0);
        display.addView(tv, tv_params);

        LinearLayout.LayoutParams display_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        display_params.gravity = Gravity.CENTER;
        display_params.setMargins( 0,0, 0, 0);
        window.addView(display, display_params);

        // The root layout takes the configured pixel size; if initialize had no properties, both
        // values are 0.
        LinearLayout.LayoutParams window_params = new LinearLayout.LayoutParams(viewWide, viewHigh);
        window_params.gravity = Gravity.CENTER;
        window_params.setMargins(0, 0, 0, 0);
        setContentView(window, window_params);

        // The first show triggers onCreate, which applies the window geometry computed in
        // initialize.
        show();

    }

    public int getTerminalThankYouDuration() {
        return terminalThankYouDuration;
    }

    /**
     * Reads every setting from properties; a null table leaves all defaults in place, including a
     * zero view size. Geometry and font sizes are parsed without a guard, so a non-numeric value
     * throws NumberFormatException out of this method.
     */
    public void initialize(Hashtable properties) {

        DisplayMetrics metrics = new DisplayMetrics();
        program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        titleHeight = 0;

        switch (metrics.densityDpi) {

            case DisplayMetrics.DENSITY_LOW:  // 120
                titleHeight = 48;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:   //160
                titleHeight = 64;
                break;
            case DisplayMetrics.DENSITY_HIGH:    // 240
                titleHeight = 96;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                titleHeight = 96;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                titleHeight = 96;
                break;

            default:
                titleHeight = 96;
        }

        if (properties != null) {

            String s = (String) properties.get("Top");
            if (s != null && s.length() > 0) top = Integer.parseInt(s);

            s = (String) properties.get("Left");
            if (s != null && s.length() > 0) left = Integer.parseInt(s);

            s = (String) properties.get("Width");
            if (s != null && s.length() > 0) width = Integer.parseInt(s);

            s = (String) properties.get("Height");
            if (s != null && s.length() > 0) height = Integer.parseInt(s);

            s = (String) properties.get("Orientation");
            // A missing value, or any value other than Landscape, leaves portrait as it was.
            if (s != null && s.compareToIgnoreCase("Landscape") == 0) portrait = false;

            s = (String) properties.get("BackgroundColor");
            if (s != null && s.length() > 0) {
                try {
                    // An unparseable colour falls back to a transparent background here and to
                    // black text below.
                    background = Color.parseColor(s);
                } catch (Exception ex) {
                    background = Color.TRANSPARENT;
                }
            }

            s = (String) properties.get("TextColor");
            if (s != null && s.length() > 0) {
                try {
                    textColor = Color.parseColor(s);
                } catch (Exception ex) {
                    textColor = Color.BLACK;
                }
            }

            s = (String) properties.get("WindowMargin");
            if (s != null && s.length() > 0) {
                try {
                    border = Integer.parseInt(s);
                    // Halving uses integer division: a margin of 25 gives halfborder 12.
                    halfborder = border / 2;
                } catch (Exception ex) {
                    border = 20;
                    halfborder = 10;
                }
            }

            // The screen size is fetched for the chosen orientation, so the percentages refer to
            // that orientation's dimensions.
            Point size = program.getDeviceScreenSize(portrait, true);

            screenWidth = size.x;
            screenHeight = size.y;

            // Multiplication and division are done in ints before the round, so fractions are
            // truncated: 1080 wide at 33 percent gives 35640/100 = 356.
            viewWide = Math.round(screenWidth * width / 100);
            viewHigh = Math.round(screenHeight * height / 100);
            viewLeft = Math.round(screenWidth * left / 100);
            viewTop = Math.round(screenHeight * top / 100);

            String fontName = (String) properties.get("FontName");
            if (fontName == null || fontName.length() == 0) {
                fontName = "android:arial";
            } else {
                // Underscores stand for spaces, so My_Font becomes My Font and then loads as my
                // font.ttf.
                fontName = fontName.replaceAll("_", " ");
            }

            String fontStyle = (String) properties.get("FontStyle");
            String fontSmallSizeS = (String) properties.get("FontSmallSize");
            if (fontSmallSizeS != null && fontSmallSizeS.length() > 0) {
                fontSmallSize = Integer.parseInt(fontSmallSizeS);
            }

            String fontLargeSizeS = (String) properties.get("FontLargeSize");
            if (fontLargeSizeS != null && fontLargeSizeS.length() > 0) {
                fontLargeSize = Integer.parseInt(fontLargeSizeS);
            }

            // Style names match case-insensitively; an absent or unrecognised style yields a
            // normal face.
            if (fontStyle == null)
                fontStyle = "Plain";
            int style = Typeface.NORMAL;
            if (fontStyle.compareToIgnoreCase("BOLD") == 0)
                style = Typeface.BOLD;
            if (fontStyle.compareToIgnoreCase("ITALIC") == 0)
                style = Typeface.ITALIC;
            if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0)
                style = Typeface.BOLD_ITALIC;

            // The android: prefix selects a system family by the text after its 8 characters, so
            // android:arial gives arial; any other name loads name.ttf, lowercased, from the app
            // assets.
            if (fontName.toLowerCase().contains("android:"))
                typeface = Typeface.create(fontName.substring(8), style);
            else {

                fontName = fontName + ".ttf";

                try {

                    typeface = Typeface.createFromAsset(program.getAssets(), fontName.toLowerCase());

                } catch (Exception ex) {

                    // If the asset is missing, the user is shown a message and typeface keeps its
                    // previous value, which is null on the first call.
                    Toast.makeText(program.getContext(), program.getLiteral("Font") + " " + fontName + " " + program.getLiteral("doesn't exist for this app"), Toast.LENGTH_LONG).show();

                }

            }

            textSize = fontLargeSize;

            // A missing or empty message uses a localized default; when company info is available,
            // its name is appended after a space.
            thankYouMessage = (String) properties.get("ThankYouMessage");
            if (thankYouMessage == null || thankYouMessage.isEmpty()) {
                thankYouMessage = program.getLiteral("Thank You for Shopping at");
            }

            Company company = program.getCompanyInfo();

            if (company != null) {
                thankYouMessage += " " + company.name;
            }

            s = (String) properties.get("ThankYouDuration");
            if (s != null && !s.isEmpty()) {
                try {
                    terminalThankYouDuration = Integer.parseInt(s);
                } catch (Exception ex) {
                    terminalThankYouDuration = 10;
                }

                // The conversion runs after the try, so a bad value becomes 10 seconds, giving
                // 10000 ms, and a value of 15 gives 15000.
                terminalThankYouDuration = terminalThankYouDuration * 1000;  // seconds to milliseconds
            }

            // Grid cell sizes: three columns across the width less three margins, and eight rows
            // below the title band. For example, 540 wide, 960 high, margin 20 and title 96 give a
            // column of 160 and a row of 103.
            column = (viewWide - border * 3) / 3;
            row = (viewHigh - border * 2 - titleHeight) / 8;

        }

    }

}
