/*
 * Shows a borderless customer-facing dialog with a scaled check-mark image above a centred
 * thank-you message, optionally preceded by a receipt-emailed notice, and closes it after a
 * configured delay. initialize reads position and size percentages, orientation, message text and
 * duration from a parameter table and converts them to pixel geometry against the connector's
 * screen size. onCreate applies that geometry to the window and creates the dismiss handler.
 * showScreen builds the views, shows the dialog and posts the delayed dismiss message. initialize
 * must run before the first show, because onCreate runs on that first show and reads the pixel
 * fields.
 */
package Mobile.Android;

import QuasaLix.Font;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Hashtable;

public class CustomerDisplayThankYouScreenGP extends Dialog
{
	/**
	 * Posted by showScreen and handled by the handler built in onCreate, which hides the decor
	 * view and dismisses the dialog.
	 */
	public static final int MSG_DISMISS_THANK_YOU_MESSAGE = 1;

	AccuPOSCore program = null;
	CustomerDisplayConnector parent = null;
	LinearLayout thankYouPanel = null;
	LinearLayout messagePanel = null;

	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	int topOffset = 0;
	/**
	 * These four view fields are pixel values that initialize derives from the top, left, width
	 * and height percentages.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	int screenWidth = 0;
	int screenHeight = 0;
	boolean portrait = true;

	int textSize;
	Typeface typeface = null;
	int textColor = Color.BLACK;
	int background = Color.WHITE;
	int titleHeight = 0;
	int border = 20;
	int halfborder = 20;
	int row = 0;
	int column = 0;
	String thankYouMessage = "";
	/**
	 * Passed straight to sendEmptyMessageDelayed, so it is read as milliseconds. initialize
	 * replaces it with the configured seconds times 1000.
	 */
	int terminalThankYouDuration = 10;
	
	BitmapDrawable checkMarkImage = null;

	Handler messageHandler = null;
	
	public CustomerDisplayThankYouScreenGP(AccuPOSCore program)
	{
		super(program.getContext());

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.program = program;
	}

	public CustomerDisplayThankYouScreenGP(CustomerDisplayConnector parent)
	{
		super(parent.terminalContext);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The transparent decor background leaves only the panel's own background visible.
		this.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
		
		this.parent = parent;
		this.program = parent.getProgram();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		
		// Gravity TOP|LEFT below makes x and y offsets from the screen's top-left corner, so the
		// window lands exactly at the computed percentage position.
		params.x = this.viewLeft;
		params.y = this.viewTop;
		params.width = this.viewWide;
		params.height = this.viewHigh;
		
		params.gravity = Gravity.TOP | Gravity.LEFT;
		
		params.horizontalMargin = 0f;
		params.verticalMargin = 0f;
		
		params.horizontalWeight = 1f;
		params.verticalWeight = 1f;
		
		this.getWindow().setAttributes(params);

		// Keeping the screen on and dismissing the keyguard keep the display visible for the whole
		// delay.
		this.getWindow().getDecorView().setKeepScreenOn(true);
		
		final View decorView = getWindow().getDecorView();
		decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The handler is created here, so it exists only after the first show() has run onCreate.
		this.messageHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				
				if (msg.what == MSG_DISMISS_THANK_YOU_MESSAGE)
				{
					getWindow().getDecorView().setVisibility(View.GONE);
					dismiss();
				}
			}
		};
	}

	public void showScreen(boolean hasToSendReceiptToClient)
	{
		// On repeat calls the old panel is cleared before a fresh one replaces it as content.
		if (this.thankYouPanel != null)
		{
			this.thankYouPanel.removeAllViews();
			this.thankYouPanel.setVisibility(LinearLayout.VISIBLE);
		}

		this.thankYouPanel = new LinearLayout(program.getContext());
		this.thankYouPanel.setOrientation(LinearLayout.VERTICAL);
		this.thankYouPanel.setBackgroundColor(this.background);
		
		this.messagePanel = new LinearLayout(program.getContext());
		this.messagePanel.setOrientation(LinearLayout.VERTICAL);
		this.messagePanel.setBackgroundColor(this.background);
		
		if (hasToSendReceiptToClient)
		{
			TextView pleaseWait = new TextView(program.getContext());

			pleaseWait.setText("Your receipt has been emailed\r\n\r\n");
			pleaseWait.setTextColor(Color.BLACK);
			pleaseWait.setBackgroundColor(this.background);
			pleaseWait.setTextSize(this.textSize);
			pleaseWait.setTypeface(this.typeface);
			pleaseWait.setGravity(Gravity.CENTER);
	
			LinearLayout.LayoutParams pleaseWaitParms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			pleaseWaitParms.gravity = Gravity.CENTER;
			// Side margins of one tenth of the view width keep long text away from the edges; for
			// example, 540 px wide gives 54 px each side.
			pleaseWaitParms.setMargins(this.viewWide / 10, 0, this.viewWide / 10, 0);

			this.messagePanel.addView(pleaseWait, pleaseWaitParms);
		}

		TextView thankYouMessageView = new TextView(program.getContext());

		thankYouMessageView.setText(this.thankYouMessage);
		thankYouMessageView.setTextColor(Color.BLACK);
		thankYouMessageView.setBackgroundColor(this.background);
		thankYouMessageView.setTextSize(this.textSize);
		thankYouMessageView.setTypeface(this.typeface);
		thankYouMessageView.setGravity(Gravity.CENTER);

		LinearLayout.LayoutParams thankYouMessageViewParms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		thankYouMessageViewParms.gravity = Gravity.CENTER;
		thankYouMessageViewParms.setMargins(this.viewWide / 10, 0, this.viewWide / 10, 0);
		
		messagePanel.addView(thankYouMessageView, thankYouMessageViewParms);

		LinearLayout.LayoutParams messagePanelParms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		messagePanelParms.gravity = Gravity.CENTER;
		messagePanelParms.setMargins(0, 0, 0, 0);
		
		//Load the check mark image
		if (this.checkMarkImage == null)
			this.checkMarkImage = (BitmapDrawable)this.program.getGraphicImage("CHECK_WITH_CIRCLE", 0, 0, "");
		
		// The image is fetched once and cached across calls; if the lookup yields null, no
		// check-mark row is added and only the messages show.
		if (this.checkMarkImage != null)
		{
			int imageWidth = this.checkMarkImage.getIntrinsicWidth();
			int imageHeight = this.checkMarkImage.getIntrinsicHeight();
			// Taking the smaller ratio fits the image inside both dimensions, and the 0.2 factor
			// then shrinks it to a fifth. For example, with an 800x600 view and a 200x200 image,
			// scale = min(4, 3) = 3, giving 120x120 px.
			float scaleX1 = (float)this.viewWide / (float)imageWidth;
			float scaleY1 = (float)this.viewHigh / (float)imageHeight;
			float scale = scaleX1;
			if (scaleY1 < scaleX1)
				scale = scaleY1;
			
			LinearLayout checkMarkPanel = new LinearLayout(program.getContext());
			
			ImageView checkMarkView = new ImageView(program.getContext());
			checkMarkView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			
			LinearLayout.LayoutParams checkMarkViewParms = new LinearLayout.LayoutParams((int)Math.round(imageWidth * scale * .2), (int)Math.round(imageHeight * scale * .2));
			checkMarkViewParms.setMargins(0, 0, 0, 0);
			checkMarkViewParms.gravity = Gravity.CENTER;
			checkMarkViewParms.weight = 10.05f;
			
			checkMarkView.setImageDrawable(this.checkMarkImage);
			checkMarkPanel.addView(checkMarkView, checkMarkViewParms);
			
			LinearLayout.LayoutParams checkMarkPanelParms = new LinearLayout.LayoutParams(this.viewWide, LinearLayout.LayoutParams.WRAP_CONTENT);
		
			this.thankYouPanel.addView(checkMarkPanel, checkMarkPanelParms);
		}
		
		// Adding the message panel after the check-mark row places it below the image in the
		// vertical layout.
		this.thankYouPanel.addView(this.messagePanel, messagePanelParms);
		
		FrameLayout.LayoutParams thankYouPanelParms = new FrameLayout.LayoutParams(this.viewWide, this.viewHigh);
		
		thankYouPanelParms.setMargins(this.viewLeft, this.viewTop, 0, 0);
		thankYouPanelParms.gravity = Gravity.TOP;

		LinearLayout.LayoutParams thisParms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

		thisParms.gravity = Gravity.CENTER;
		thisParms.setMargins(0, 0, 0, 0);
		
		this.setContentView(this.thankYouPanel, thisParms);
	
		// show() must come before posting the message, because the first show runs onCreate, which
		// assigns messageHandler.
		this.show();
		
		this.messageHandler.sendEmptyMessageDelayed(MSG_DISMISS_THANK_YOU_MESSAGE, getTerminalThankYouDuration());
	}

	public int getTerminalThankYouDuration()
	{
		return this.terminalThankYouDuration;
	}

	public void initialize(Hashtable params)
	{
		if (params == null)
			return;
		
		// A missing or empty value keeps the previous field value; non-numeric text makes
		// Integer.parseInt throw NumberFormatException.
		String temp = (String)params.get("Top");
		if ((temp != null) && (temp.length() > 0))
			this.top = Integer.parseInt(temp);
		temp = (String)params.get("Left");
		if ((temp != null) && (temp.length() > 0))
			this.left = Integer.parseInt(temp);
		temp = (String)params.get("Width");
		if ((temp != null) && (temp.length() > 0))
			this.width = Integer.parseInt(temp);
		temp = (String)params.get("Height");
		if ((temp != null) && (temp.length() > 0))
			this.height = Integer.parseInt(temp);

		// Only "Landscape", ignoring case, switches to landscape; any other value leaves portrait
		// as set.
		if (((String)params.get("Orientation")).compareToIgnoreCase("Landscape") == 0)
			this.portrait = false;

		temp = (String)params.get("TopOffset");
		if ((temp != null) && (temp.length() > 0))
			this.topOffset = Integer.parseInt(temp);
		
		// The dimensions are swapped so that width is the shorter side in portrait and the longer
		// side in landscape. For example, a 1920x1080 parent in portrait gives 1080 wide and 1920
		// high.
		int screenWidth = this.parent.screenWidth;
		int screenHeight = this.parent.screenHeight;
		if (this.portrait)
		{
			if (screenWidth > screenHeight)
			{
				screenWidth = this.parent.screenHeight;
				screenHeight = this.parent.screenWidth;
			}
		}
		else
		{
			if (screenWidth < screenHeight)
			{
				screenWidth = this.parent.screenHeight;
				screenHeight = this.parent.screenWidth;
			}
		}
		
		// Multiplying before dividing keeps small percentages from truncating to zero. The
		// division is already integer, so rounding acts on a whole number; for example, 1080 * 50
		// / 100 = 540.
		this.viewWide = Math.round(screenWidth * this.width / 100);
		this.viewHigh = Math.round(screenHeight * this.height / 100);
		this.viewLeft = Math.round(screenWidth * this.left / 100);
		this.viewTop = Math.round(screenHeight * this.top / 100);

		Font textFont = this.program.getFont("NORMAL", "CUSTOMER_DISPLAY_ORDER_VIEW");

		this.textSize = (int)textFont.size;
		this.typeface = textFont.typeface;
		
		this.background = this.program.getBackgroundColor("CUSTOMER_DISPLAY_BACKGROUND");
		this.textColor = this.program.getTextColor("CUSTOMER_DISPLAY_ORDER_VIEW");

		// A missing or empty message falls back to the literal looked up for the default thank-you
		// text.
		temp = (String)params.get("ThankYouMessage");
		if ((temp != null) && (temp.isEmpty() == false))
			this.thankYouMessage = temp;
		else if ((temp == null) || (temp.isEmpty() == true))
			this.thankYouMessage = this.program.getLiteral("Thank you for your business");
		
		// The value is treated as seconds: "5" becomes 5000 ms, and unparsable text falls back to
		// 10 seconds before the multiply.
		temp = (String)params.get("ThankYouDuration");
		if ((temp != null) && (temp.isEmpty() == false))
		{
			try
			{
				this.terminalThankYouDuration = Integer.parseInt(temp);
			}
			catch (Exception ex0)
			{
				this.terminalThankYouDuration = 10;
			}

			this.terminalThankYouDuration = this.terminalThankYouDuration * 1000;
		}
		//Now load grid parameters
		this.column = (this.viewWide - (this.border * 3)) / 3;

		// Usable space is split into a grid. The width, less three borders, is divided into three
		// columns, and the height, less two borders and the title, into eight rows. For example,
		// 540 px wide gives (540 - 60) / 3 = 160.
		this.row = (this.viewHigh - (this.border * 2) - this.titleHeight) / 8;
	}
	
	/**
	 * Because super is not called, back presses leave the dialog open, so it closes through the
	 * delayed dismiss message.
	 */
	@Override
	public void onBackPressed()
	{
		//The back button is ignored
	}
}
