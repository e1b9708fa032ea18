package Mobile.Foodservice.Modules;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.TabBarEnabled;

import QuasaLix.Tender;
import QuasaLix.TenderCode;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.Hashtable;

import mobile.pos.AccuPOS;

/**
 * Payments tab. The left column is built upward from the bottom: Due, a separator, one row per
 * live tender (later tenders sit higher), then Total, Tax, optional Auto Gratuity and Subtotal.
 * The right column is built downward from the top: payment buttons, each followed by a separator
 * line.
 */
public class PaymentsTabViewIL implements TabBarEnabled {
	/*
	 * The main FrameLayout for the PaymentsTab.
	 */
	FrameLayout main=null;
	/*
	 * Our RelativeLayout.
	 */
	RelativeLayout layout=null;
	/*
	 * Top/Left/Width/Height values, as percentages of the screen size.
	 * The pixel values are calculated later.
	 */
	int top=0;
	int left=0;
	int width=0;
	int height=0;
	/*
	 * The top/left/wide/high value of our RelativeLayout, calculated from the %.
	 */
	int viewWide=0;
	int viewHigh=0;
	int viewTop=0;
	int viewLeft=0;
	/*
	 * If true, this view is displayed in portrait mode.
	 */
	boolean portrait=true;
	/*
	 * The font size to use, in scaled points.
	 */
	int fontSize=14;
	/*
	 * The typeface to use.
	 */
	Typeface typeface=null;
	/*
	 * The color for the background
	 */
	int background=0;
	/*
	 * Show the gratuity button.
	 */
	boolean autoGratuity=false;

	AccuPOSCore program;
	/*
	 * Pass in the AccuPOS object.
	 */
	public PaymentsTabViewIL(AccuPOS prog)
	{
		program=prog;
	}
	/*
	 * Returns 'PaymentTab' for this object type.
	 */
	public String getType()
	{
		return "PaymentTab";
	}
	
	/*
	 * This is called to calculate the layout of the page.
	 */
	public void showPage()
	{
		// The orientation is requested before the screen size is read, so the size below matches
		// the orientation this tab uses.
		if (portrait)
			program.setPortrait();
		else
			program.setLandscape();
		
		main.setFocusable(false);
		layout.setFocusable(false);
		//Create a format with 2 decimal places
		DecimalFormat formatter = new DecimalFormat("####0.00");
		//Get rid of everything that was there before the beginning of a draw.
		main.removeAllViews();
		//Get the screen size for our orientation.
		Point displaySize = program.getDeviceScreenSize(portrait, false);
		int screenWide=displaySize.x;
		int	screenHigh=displaySize.y; 
		//Convert the percentage values to pixels.
		int thisViewWide=Math.round(width*screenWide/100);
		int thisViewHigh=Math.round(height*screenHigh/100);
		int indent=20;
		//Get the width for the background button.
		int butWide=(int)Math.round(thisViewWide*.35);
		//If we're in portrait mode, the buttons should be wider.
		if (portrait)
		{
			butWide=(int)Math.round(thisViewWide*.50);
			indent=10;
		}
		//Reduce the width and height to pixel size, but keeping the relative coordinates.
		viewWide=Math.round(width*screenWide/100);
		viewHigh=Math.round(height*screenHigh/100);
		viewTop=Math.round(screenHigh*top/100);
		viewLeft=Math.round(screenWide*left/100);
		//Get the number of tenders on the current order.
		int num=0;
		if (program.getCurrentOrder()!=null && program.getCurrentOrder().tenderings!=null)
			num=program.getCurrentOrder().tenderings.size();
		//Increase the default number of lines per button if we're showing the COMO button.
		boolean hasComo=program.hasComo();
		// Sizes the rows from the tender count, and num includes voided tenders that are never
		// drawn. With no Como and 3 tenders, (8+3)/2 gives 5; with Como, (10+3)/2 gives 6.
		int numLines=((hasComo ? 10 : 8)+num)/2;
		//Get the button and icon height.
		int butHigh=thisViewHigh/((hasComo ? numLines+21 : numLines+15)/2);
		// Separator height is 5% of the raw button height and is then taken off the button, so a
		// button plus its separator fills the slot: 80 px gives a 4 px line and a 76 px button.
		int iconHigh=(int)(butHigh*0.05);
		//Leave room for the separator line under each button.
		butHigh=butHigh-iconHigh;
		//Size the window and set the location.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(viewWide,viewHigh);
		// Places the panel inside main at the pixel offsets computed from Top and Left.
		lp.setMargins(viewLeft, viewTop, 0, 0);
		lp.gravity=Gravity.TOP;
		// layout is detached by main.removeAllViews() above, so it can be added again here; adding
		// a view that still has a parent throws IllegalStateException, so this must stay after the
		// removal.
		main.addView(layout,lp);
		//Start with a fresh layout.
		layout.removeAllViews();
		//Create the params that position the amount due row.
		RelativeLayout.LayoutParams lp2=new RelativeLayout.LayoutParams(butWide,LayoutParams.WRAP_CONTENT);
		lp2.setMargins(indent,0,20,20);
		//Create the background linear layout for the amount due row.
		LinearLayout b=new LinearLayout(program.getContext());
		int bid=5003;
		b.setId(bid);
		b.setWeightSum(1.5f);
		/*
		 * Get the amount due for this order.  If there isn't an order, it's 0.00.
		 */
		double due=0.0;
		if (program.getCurrentOrder()!=null)
			due=program.getCurrentOrder().total-program.getTenderTotal();
		int half=butWide/2;
		//Create the amount due box.
		TextView subtotal=new TextView(program.getContext());
		subtotal.setTypeface(typeface);
		subtotal.setTextSize(fontSize);
		String due3=formatter.format(due);
		subtotal.setText(due3);
		int s=5000;
		subtotal.setId(s);
		subtotal.setWidth(half);
		subtotal.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams tl= new LinearLayout.LayoutParams(half,LayoutParams.WRAP_CONTENT);
		tl.gravity=Gravity.LEFT|Gravity.CENTER_VERTICAL;
		tl.weight=.5f;
		tl.leftMargin=0;
		//Create a textview with the label.
		TextView name=new TextView(program.getContext());
		name.setTypeface(typeface);
		name.setTextSize(fontSize);
		name.setText(due3);
		name.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		int tn=5001;
		name.setId(tn);
		name.setText(program.getLiteral("Due:"));
		LinearLayout.LayoutParams tn2= new LinearLayout.LayoutParams(half,LayoutParams.WRAP_CONTENT);
		tn2.gravity=Gravity.RIGHT|Gravity.CENTER_VERTICAL;
		tn2.weight=.5f;
		tn2.leftMargin=10;
		b.addView(subtotal,tl);
		b.addView(name,tn2);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layout.addView(b,lp2);
		//Create the separator line.
		ImageView line=new ImageView(program.getContext());
		line.setScaleType(ImageView.ScaleType.FIT_XY);
		final int lineid=program.getActivity().getResources().getIdentifier("line", "drawable", program.getActivity().getPackageName());
		line.setBackgroundResource(lineid);
		final int lid=5002;
		line.setId(lid);
		RelativeLayout.LayoutParams lpl=new RelativeLayout.LayoutParams(butWide,LayoutParams.WRAP_CONTENT);
		//Set the margins, where to place this button.
		lpl.setMargins(20, 0, 20, 0);
		lpl.addRule(RelativeLayout.ABOVE,bid);
		lpl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layout.addView(line,lpl);
		//Now, layout each of the tenders.
		int prevId=lid;
		for (int x=0;x<num;x++)
		{
			Tender p=(Tender)program.getCurrentOrder().tenderings.get(x);
			// Voided tenders (status "V", any case) are skipped. status must be non-null for this
			// test.
			if (p.status.equalsIgnoreCase("V")!=true)
			{
				//Create the background linear layout for the tender row.
				b=new LinearLayout(program.getContext());
				bid=x+5005;
				b.setId(bid);
				b.setWeightSum(1.5f);
				// The Tender is stored on both the row and its X so RemoveTenderClickListener can
				// read it back from whichever view was tapped.
				b.setTag(p);
				b.setOnClickListener(new RemoveTenderClickListener());
				program.getActivity().getResources().getIdentifier("x", "drawable", program.getActivity().getPackageName());
				LinearLayout.LayoutParams lpx= new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
				lpx.gravity=Gravity.LEFT|Gravity.CENTER_VERTICAL;
				lpx.weight=.01f;
				//Create the remove button.
				TextView select=new TextView(program.getContext());
				select.setText("X");
				select.setPadding(15, 5, 15, 5);
				select.setBackgroundColor(Color.rgb(100,100,100));
				select.setTextColor(Color.WHITE);
				select.setTag(p);
				select.setOnClickListener(new RemoveTenderClickListener());

		    	b.addView(select,lpx);

				//Create the tender amount box.
				subtotal=new TextView(program.getContext());
				subtotal.setTypeface(typeface);
				subtotal.setTextSize(fontSize);
				due3=formatter.format(p.amount);
				subtotal.setText(due3);
				subtotal.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
				tl= new LinearLayout.LayoutParams(half,LayoutParams.WRAP_CONTENT);
				tl.gravity=Gravity.LEFT|Gravity.CENTER_VERTICAL;
				tl.weight=.5f;
				tl.leftMargin=10;
				//Create a textview with the tender description.
				name=new TextView(program.getContext());
				name.setTypeface(typeface);
				name.setTextSize(fontSize);
				name.setText(formatter.format(due));
				name.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				// Falls back to "Tendered" when the tender has no description.
				name.setText("Tendered");
				if (p.description!=null && p.description.length()>0)
				{
					name.setText(p.description);
				}
				tn2= new LinearLayout.LayoutParams(half,LayoutParams.WRAP_CONTENT);
				tn2.gravity=Gravity.RIGHT|Gravity.CENTER_VERTICAL;
				tn2.weight=.5f;
				tn2.leftMargin=11;
				b.addView(subtotal,tl);
				b.addView(name,tn2);

				RelativeLayout.LayoutParams lpt=new RelativeLayout.LayoutParams(butWide,LayoutParams.WRAP_CONTENT);
				lpt.setMargins(indent,0,20,0);
				// Each tender row sits above the previous one, so the chain starts at the
				// separator above the Due row. The row ids come from the loop index, so skipped
				// voided tenders leave gaps in the ids. This does not matter because only prevId
				// is referenced.
				lpt.addRule(RelativeLayout.ABOVE,prevId);
				lpt.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				layout.addView(b,lpt);
				//Remember the button we had before.
				prevId=bid;
			}
		}
		//Create the TOTAL button.
		b=new LinearLayout(program.getContext());
		bid=6000;
		b.setId(bid);
		b.setWeightSum(1.5f);
		//Create the total box.
		subtotal=new TextView(program.getContext());
		subtotal.setTypeface(typeface);
		subtotal.setTextSize(fontSize);
		double total=0.0;
		if (program.getCurrentOrder()!=null)
			total=program.getCurrentOrder().total;
		due3=formatter.format(total);
		subtotal.setText(due3);
		s=6001;
		subtotal.setId(s);
		subtotal.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		subtotal.setWidth(half);
		tl= new LinearLayout.LayoutParams(half,LayoutParams.WRAP_CONTENT);
		tl.gravity=Gravity.LEFT|Gravity.CENTER_VERTICAL;
		tl.weight=.5f;
		tl.leftMargin=0;
		//Create a textview with the label.
		name=new TextView(program.getContext());
		name.setTypeface(typeface);
		name.setTextSize(fontSize);
		name.setText(formatter.format(due));
		name.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		tn=6002;
		name.setId(tn);
		name.setText(program.getLiteral("Total:"));
		tn2= new LinearLayout.LayoutParams(half,LayoutParams.WRAP_CONTENT);
		tn2.gravity=Gravity.RIGHT|Gravity.CENTER_VERTICAL;
		tn2.weight=.5f;
		tn2.leftMargin=10;
		b.addView(subtotal,tl);
		b.addView(name,tn2);
		lpl=new RelativeLayout.LayoutParams(butWide,LayoutParams.WRAP_CONTENT);
		lpl.setMargins(indent,0,20,0);
		lpl.addRule(RelativeLayout.ABOVE,prevId);
		lpl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layout.addView(b,lpl);
		//Remember the button we had before.
		prevId=bid;

		//Create the TAX button.
		b=new LinearLayout(program.getContext());
		bid=6003;
		b.setId(bid);
		b.setWeightSum(1.5f);
		//Create a textview with the label.
		name=new TextView(program.getContext());
		name.setTypeface(typeface);
		name.setTextSize(fontSize);
		name.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		tn=6004;
		name.setId(tn);
		name.setText(program.getLiteral("Tax:"));
		tn2= new LinearLayout.LayoutParams(half,LayoutParams.WRAP_CONTENT);
		tn2.gravity=Gravity.RIGHT|Gravity.CENTER_VERTICAL;
		tn2.weight=.5f;
		tn2.leftMargin=10;
		//Create the TAX box.
		subtotal=new TextView(program.getContext());
		subtotal.setTypeface(typeface);
		subtotal.setTextSize(fontSize);
		due=0.0;
		if (program.getCurrentOrder()!=null)
			due=program.getCurrentOrder().totalTax;
		due3=formatter.format(due);
		subtotal.setText(due3);
		s=6005;
		subtotal.setId(s);
		subtotal.setWidth(half);
		subtotal.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		tl= new LinearLayout.LayoutParams(half,LayoutParams.WRAP_CONTENT);
		tl.gravity=Gravity.LEFT|Gravity.CENTER_VERTICAL;
		tl.weight=.5f;
		tl.leftMargin=0;
		b.addView(subtotal,tl);
		b.addView(name,tn2);
		lpl=new RelativeLayout.LayoutParams(butWide,LayoutParams.WRAP_CONTENT);
		lpl.setMargins(indent,0,20,0);
		lpl.addRule(RelativeLayout.ABOVE,prevId);
		lpl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layout.addView(b,lpl);
		//Remember the button we had before.
		prevId=bid;
		
		//Create the AutoGratuity button.
		b=new LinearLayout(program.getContext());
		bid=6013;
		b.setId(bid);
		b.setOnClickListener(new OnClickListener()
		{
				public void onClick(View v)
				{
					//Toggle the auto gratuity on the current order.
					if (program.getCurrentOrder()!=null)
					{
						// Flips the flag on the order and then reports the change to the program.
						// Nothing happens when there is no order.
						program.getCurrentOrder().autoGratuity=!program.getCurrentOrder().autoGratuity;
						program.orderChanged();
					}
				}
		});
		b.setWeightSum(1.5f);
		//Create a textview with the label.
		name=new TextView(program.getContext());
		name.setTypeface(typeface);
		name.setTextSize(fontSize);
		name.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		tn=6014;
		name.setId(tn);
		name.setText(program.getLiteral("Auto Gratuity:"));
		tn2= new LinearLayout.LayoutParams(half,LayoutParams.WRAP_CONTENT);
		tn2.gravity=Gravity.RIGHT|Gravity.CENTER_VERTICAL;
		tn2.weight=1f;
		tn2.leftMargin=10;
		tn2.rightMargin=0;
		//Create the gratuity amount box.
		subtotal=new TextView(program.getContext());
		subtotal.setTypeface(typeface);
		subtotal.setTextSize(fontSize);
		due=0.0;
		if (program.getCurrentOrder()!=null)
			due=program.getCurrentOrder().autoGratuityAmount;
		due3=formatter.format(due);
		subtotal.setText(due3);
		s=6015;
		subtotal.setId(s);
		subtotal.setWidth(half);
		subtotal.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		tl= new LinearLayout.LayoutParams(half,LayoutParams.WRAP_CONTENT);
		tl.gravity=Gravity.RIGHT|Gravity.CENTER_VERTICAL;
		tl.weight=.5f;
		tl.leftMargin=0;
		b.addView(subtotal,tl);
		b.addView(name,tn2);
		lpl=new RelativeLayout.LayoutParams(butWide,LayoutParams.WRAP_CONTENT);
		lpl.setMargins(indent,0,20,0);
		lpl.addRule(RelativeLayout.ABOVE,prevId);
		lpl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// The gratuity row is always built, but it is only attached when the AutoGratuity
		// parameter was "True". prevId moves to it either way.
		if (autoGratuity) layout.addView(b,lpl);
		//Remember the button we had before.
		prevId=bid;

		//Create the SUBTOTAL button.
		b=new LinearLayout(program.getContext());
		bid=6005;
		b.setId(bid);
		b.setWeightSum(1.5f);
		lpl=new RelativeLayout.LayoutParams(butWide,LayoutParams.WRAP_CONTENT);
		lpl.setMargins(indent,0,20,0);
		// The subtotal row names its anchor directly instead of using prevId, because prevId
		// points at the gratuity row even when that row was not added. A RelativeLayout rule
		// naming a view that is not in the layout has no anchor.
		if (autoGratuity)
			lpl.addRule(RelativeLayout.ABOVE,6013);
		else
			lpl.addRule(RelativeLayout.ABOVE,6003);
		lpl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layout.addView(b,lpl);
		//Create the subtotal amount box.
		subtotal=new TextView(program.getContext());
		subtotal.setTypeface(typeface);
		subtotal.setTextSize(fontSize);
		due=0.0;
		if (program.getCurrentOrder()!=null)
			due=program.getCurrentOrder().subTotal;
		due3=formatter.format(due);
		subtotal.setText(due3);
		s=6007;
		subtotal.setId(s);
		subtotal.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		subtotal.setWidth(half);
		tl= new LinearLayout.LayoutParams(half,LayoutParams.WRAP_CONTENT);
		tl.gravity=Gravity.LEFT|Gravity.CENTER_VERTICAL;
		tl.weight=.5f;
		tl.leftMargin=0;
		//Create a textview with the label.
		name=new TextView(program.getContext());
		name.setTypeface(typeface);
		name.setTextSize(fontSize);
		name.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		tn=6006;
		name.setId(tn);
		name.setText(program.getLiteral("Subtotal:"));
		tn2= new LinearLayout.LayoutParams(half,LayoutParams.WRAP_CONTENT);
		tn2.gravity=Gravity.RIGHT|Gravity.CENTER_VERTICAL;
		tn2.weight=.5f;
		tn2.leftMargin=10;
		b.addView(subtotal,tl);
		b.addView(name,tn2);

		//Create the AUTHORIZE CREDIT CARD button.
		TextView but=new TextView(program.getContext());
		but.setText(program.getLiteral("Authorize Credit Card"));
		but.setTextColor(Color.GRAY);
		if (typeface!=null) but.setTypeface(typeface);
		but.setTextSize(fontSize);
		but.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		// getIdentifier returns 0 when the drawable is not in the package, and getDrawable(0)
		// throws Resources.NotFoundException. The "bulletbuttonreverse" drawable must therefore
		// exist.
		final int butresid=program.getActivity().getResources().getIdentifier("bulletbuttonreverse", "drawable", program.getActivity().getPackageName());
		Drawable d2=program.getActivity().getResources().getDrawable(butresid);
		final Drawable d=d2;
		but.setBackgroundDrawable(d);
		lpl=new RelativeLayout.LayoutParams(viewWide,butHigh);
		lpl.setMargins(20,0,20,0);
		lpl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lpl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		final int butid=6008;
		but.setId(butid);
		
		//Add a listener to respond to clicks.
		but.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Toast.makeText(program.getContext(), program.getLiteral("Not yet implemented."), Toast.LENGTH_LONG).show();
			}
		});

	
		ImageView iconl=new ImageView(program.getContext());
		iconl.setScaleType(ImageView.ScaleType.FIT_XY);
		final int resid3=lineid;
		iconl.setBackgroundResource(resid3);
		RelativeLayout.LayoutParams lpl2=new RelativeLayout.LayoutParams(viewWide/2,iconHigh);
		//Set the margins, where to place this button.
		lpl2.setMargins(20, 0, 20, 0);
		lpl2.addRule(RelativeLayout.BELOW,but.getId());
		lpl2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		final int iconid=6009;
		iconl.setId(iconid);

		//Create the ENTER CREDIT CARD button.
		but=new TextView(program.getContext());
		but.setText(program.getLiteral("Enter Credit Card Number"));
		but.setTextColor(Color.WHITE);
		if (typeface!=null) but.setTypeface(typeface);
		but.setTextSize(fontSize);
		but.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		but.setBackgroundResource(butresid);
		lpl=new RelativeLayout.LayoutParams(viewWide,butHigh);
		lpl.setMargins(20,0,20,0);
		lpl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lpl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		but.setId(6010);
		// The first attached button is aligned to the top of the layout. Each later button sits
		// below the previous separator, and each separator sits below its button, right-aligned
		// and half the view wide.
		layout.addView(but,lpl);
		but.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Payment actions need a current order; without one, only a toast is shown.
				if (program.getCurrentOrder()==null)
					Toast.makeText(program.getContext(), program.getLiteral("You must load or start an order before you can apply payments."), Toast.LENGTH_LONG).show();
				else
					program.doManualCreditCardIL(false);
			}
	});
		iconl=new ImageView(program.getContext());
		iconl.setScaleType(ImageView.ScaleType.FIT_XY);
		iconl.setBackgroundResource(resid3);
		lpl2=new RelativeLayout.LayoutParams(viewWide/2,iconHigh);
		//Set the margins, where to place this button.
		lpl2.setMargins(20, 0, 20, 0);
		lpl2.addRule(RelativeLayout.BELOW,but.getId());
		lpl2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		iconl.setId(6029);
		layout.addView(iconl,lpl2);

		//Create the ENTER ISRA CREDIT CARD button.
		but=new TextView(program.getContext());
		but.setText(program.getLiteral("Enter ISRA Credit Card Number"));
		but.setTextColor(Color.WHITE);
		if (typeface!=null) but.setTypeface(typeface);
		but.setTextSize(fontSize);
		but.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		but.setBackgroundResource(butresid);
		lpl=new RelativeLayout.LayoutParams(viewWide,butHigh);
		lpl.setMargins(20,0,20,0);
		lpl.addRule(RelativeLayout.BELOW,iconl.getId());
		lpl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		but.setId(6011);
		layout.addView(but,lpl);
		but.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (program.getCurrentOrder()==null)
					Toast.makeText(program.getContext(), program.getLiteral("You must load or start an order before you can apply payments."), Toast.LENGTH_LONG).show();
				else
					program.doManualCreditCardIL(true);
			}
	});
		iconl=new ImageView(program.getContext());
		iconl.setScaleType(ImageView.ScaleType.FIT_XY);
		iconl.setBackgroundResource(resid3);
		lpl2=new RelativeLayout.LayoutParams(viewWide/2,iconHigh);
		//Set the margins, where to place this button.
		lpl2.setMargins(20, 0, 20, 0);
		lpl2.addRule(RelativeLayout.BELOW,but.getId());
		lpl2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		iconl.setId(6030);
		layout.addView(iconl,lpl2);

		//Create the ENTER GIFT CARD button.
		but=new TextView(program.getContext());
		but.setText(program.getLiteral("Enter Gift Card Number"));
		but.setTextColor(Color.WHITE);
		if (typeface!=null) but.setTypeface(typeface);
		but.setTextSize(fontSize);
		but.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		but.setBackgroundResource(butresid);
		lpl=new RelativeLayout.LayoutParams(viewWide,butHigh);
		lpl.setMargins(20,0,20,0);
		lpl.addRule(RelativeLayout.BELOW,iconl.getId());
		lpl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		but.setId(6031);
		layout.addView(but,lpl);
		but.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (program.getCurrentOrder()==null)
					Toast.makeText(program.getContext(), program.getLiteral("You must load or start an order before you can apply payments."), Toast.LENGTH_LONG).show();
				else
					program.doManualGiftCard();
			}
	});
		iconl=new ImageView(program.getContext());
		iconl.setScaleType(ImageView.ScaleType.FIT_XY);
		iconl.setBackgroundResource(resid3);
		lpl2=new RelativeLayout.LayoutParams(viewWide/2,iconHigh);
		//Set the margins, where to place this button.
		lpl2.setMargins(20, 0, 20, 0);
		lpl2.addRule(RelativeLayout.BELOW,but.getId());
		lpl2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		iconl.setId(6039);
		layout.addView(iconl,lpl2);

		//Create the CHECK GIFT CARD BALANCE button.
		but=new TextView(program.getContext());
		but.setText(program.getLiteral("Check Gift Card Balance"));
		but.setTextColor(Color.WHITE);
		if (typeface!=null) but.setTypeface(typeface);
		but.setTextSize(fontSize);
		but.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		but.setBackgroundResource(butresid);
		lpl=new RelativeLayout.LayoutParams(viewWide,butHigh);
		lpl.setMargins(20,0,20,0);
		lpl.addRule(RelativeLayout.BELOW,iconl.getId());
		lpl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		but.setId(6040);
		layout.addView(but,lpl);
		but.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Balance lookup runs without checking for a current order.
				program.getGiftCardBalance();
			}
	});
		iconl=new ImageView(program.getContext());
		iconl.setScaleType(ImageView.ScaleType.FIT_XY);
		iconl.setBackgroundResource(resid3);
		lpl2=new RelativeLayout.LayoutParams(viewWide/2,iconHigh);
		//Set the margins, where to place this button.
		lpl2.setMargins(20, 0, 20, 0);
		lpl2.addRule(RelativeLayout.BELOW,but.getId());
		lpl2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		iconl.setId(6049);
		layout.addView(iconl,lpl2);

		//Create the OTHER TENDER button.
		but=new TextView(program.getContext());
		but.setText(program.getLiteral("Other Tender Types"));
		but.setTextColor(Color.WHITE);
		if (typeface!=null) but.setTypeface(typeface);
		but.setTextSize(fontSize);
		but.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		but.setBackgroundResource(butresid);
		lpl=new RelativeLayout.LayoutParams(viewWide,butHigh);
		lpl.setMargins(20,0,20,0);
		lpl.addRule(RelativeLayout.BELOW,iconl.getId());
		lpl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		but.setId(6050);
		layout.addView(but,lpl);
		but.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (program.getCurrentOrder()==null)
					Toast.makeText(program.getContext(), program.getLiteral("You must load or start an order before you can apply payments."), Toast.LENGTH_LONG).show();
				else
					program.doOtherTender();
			}
	});
		iconl=new ImageView(program.getContext());
		iconl.setScaleType(ImageView.ScaleType.FIT_XY);
		iconl.setBackgroundResource(resid3);
		lpl2=new RelativeLayout.LayoutParams(viewWide/2,iconHigh);
		//Set the margins, where to place this button.
		lpl2.setMargins(20, 0, 20, 0);
		lpl2.addRule(RelativeLayout.BELOW,but.getId());
		lpl2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		iconl.setId(6059);
		layout.addView(iconl,lpl2);

		//Create the TENBIS sale button.
		int lineId=iconl.getId();
		RelativeLayout tenally=new RelativeLayout(program.getContext());
		int tenId=6062;
		ImageView ball=new ImageView(program.getContext());
		tenally.setId(tenId);
		// The tender code is read once per draw and captured by the Sale and Balance listeners. A
		// changed tender code only takes effect after the next showPage.
		TenderCode tenCode=program.getTenbisCardTender();
		tenally.setBackgroundColor(Color.TRANSPARENT);
		// The label takes a fifth of the view width on the right, and Sale and Balance each take a
		// sixth, stacked leftward. On a 600 px view: label 120 px, Sale 100 px, Balance 100 px.
		// Only the label gets the button background.
		RelativeLayout.LayoutParams lpten=new RelativeLayout.LayoutParams(viewWide/5,LayoutParams.WRAP_CONTENT);
		lpten.setMargins(0,0,0,0);
		lpten.addRule(RelativeLayout.CENTER_VERTICAL);
		lpten.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		TextView ten=new TextView(program.getContext());
		ten.setText(program.getLiteral("Tenbis Card:"));
		ten.setTextColor(Color.WHITE);
		if (typeface!=null) ten.setTypeface(typeface);
		ten.setTextSize(fontSize);
		ten.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		ten.setId(6051);
		ten.setBackgroundResource(butresid);
		RelativeLayout.LayoutParams lptenb=new RelativeLayout.LayoutParams(viewWide/6,LayoutParams.WRAP_CONTENT);
		lptenb.setMargins(0,0,0,0);
		lptenb.addRule(RelativeLayout.CENTER_VERTICAL);
		lptenb.addRule(RelativeLayout.LEFT_OF,ten.getId());
		TextView tena=new TextView(program.getContext());
		tena.setText(program.getLiteral("Sale"));
		tena.setTextColor(Color.WHITE);
		if (typeface!=null) tena.setTypeface(typeface);
		tena.setTextSize(fontSize);
		tena.setGravity(Gravity.CENTER);
		tena.setId(6052);
		RelativeLayout.LayoutParams lptenc=new RelativeLayout.LayoutParams(viewWide/6,LayoutParams.WRAP_CONTENT);
		lptenc.setMargins(0,0,0,0);
		lptenc.addRule(RelativeLayout.CENTER_VERTICAL);
		lptenc.addRule(RelativeLayout.LEFT_OF,tena.getId());
		TextView tenb=new TextView(program.getContext());
		tenb.setText(program.getLiteral("Balance"));
		tenb.setTextColor(Color.WHITE);
		if (typeface!=null) tenb.setTypeface(typeface);
		tenb.setTextSize(fontSize);
		tenb.setGravity(Gravity.CENTER);
		tenb.setId(6053);
		RelativeLayout.LayoutParams lpten2=new RelativeLayout.LayoutParams(viewWide,butHigh);
		lpten2.setMargins(20,0,20,0);
		lpten2.addRule(RelativeLayout.BELOW,lineId);
		lpten2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tenally.addView(ten,lpten);
		tenally.addView(tena,lptenb);
		tenally.addView(tenb,lptenc);
		layout.addView(tenally,lpten2);
		tena.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (program.getCurrentOrder()==null)
					Toast.makeText(program.getContext(), program.getLiteral("You must load or start an order before you can apply payments."), Toast.LENGTH_LONG).show();
				else
					program.showMoneyCardTenderScreen("", tenCode);
			}
	});
		tenb.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (program.getCurrentOrder()==null)
					Toast.makeText(program.getContext(), program.getLiteral("You must load or start an order before you can apply payments."), Toast.LENGTH_LONG).show();
				else
					program.showMoneyCardBalanceScreen("", tenCode);
			}
	});
		ball.setScaleType(ImageView.ScaleType.FIT_XY);
		ball.setBackgroundResource(resid3);
		RelativeLayout.LayoutParams lpl3=new RelativeLayout.LayoutParams(viewWide/2,iconHigh);
		//Set the margins, where to place this button.
		lpl3.setMargins(20, 0, 20, 0);
		lpl3.addRule(RelativeLayout.BELOW,tenally.getId());
		lpl3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ball.setId(6060);
		layout.addView(ball,lpl3);
		
		//Create the CiBus sale button.
		lineId=ball.getId();
		tenally=new RelativeLayout(program.getContext());
		tenId=6063;
		ball=new ImageView(program.getContext());
		tenally.setId(tenId);
		TenderCode cibusCode=program.getCibusCardTender();
		tenally.setBackgroundColor(Color.TRANSPARENT);
		lpten=new RelativeLayout.LayoutParams(viewWide/5,LayoutParams.WRAP_CONTENT);
		lpten.setMargins(0,0,0,0);
		lpten.addRule(RelativeLayout.CENTER_VERTICAL);
		lpten.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ten=new TextView(program.getContext());
		ten.setText(program.getLiteral("CiBus Card:"));
		ten.setTextColor(Color.WHITE);
		if (typeface!=null) ten.setTypeface(typeface);
		ten.setTextSize(fontSize);
		ten.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		ten.setId(6054);
		ten.setBackgroundResource(butresid);
		RelativeLayout.LayoutParams lpten3=new RelativeLayout.LayoutParams(viewWide/6,LayoutParams.WRAP_CONTENT);
		lpten3.setMargins(0,0,0,0);
		lpten3.addRule(RelativeLayout.CENTER_VERTICAL);
		lpten3.addRule(RelativeLayout.LEFT_OF,ten.getId());
		tena=new TextView(program.getContext());
		tena.setText(program.getLiteral("Sale"));
		tena.setTextColor(Color.WHITE);
		if (typeface!=null) tena.setTypeface(typeface);
		tena.setTextSize(fontSize);
		tena.setGravity(Gravity.CENTER);
		tena.setId(6055);
		lpl2=new RelativeLayout.LayoutParams(viewWide,butHigh);
		lpl2.setMargins(20,0,20,0);
		lpl2.addRule(RelativeLayout.BELOW,lineId);
		lpl2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tenally.addView(ten,lpten);
		tenally.addView(tena,lpten3);
		layout.addView(tenally,lpl2);
		tena.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (program.getCurrentOrder()==null)
					Toast.makeText(program.getContext(), program.getLiteral("You must load or start an order before you can apply payments."), Toast.LENGTH_LONG).show();
				else
					program.showMoneyCardTenderScreen("", cibusCode);
			}
	});
		ball.setScaleType(ImageView.ScaleType.FIT_XY);
		ball.setBackgroundResource(resid3);
		RelativeLayout.LayoutParams lpl4=new RelativeLayout.LayoutParams(viewWide/2,iconHigh);
		//Set the margins, where to place this button.
		lpl4.setMargins(20, 0, 20, 0);
		lpl4.addRule(RelativeLayout.BELOW,tenally.getId());
		lpl4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ball.setId(6061);
		layout.addView(ball,lpl4);
		
		
		// The Como buttons, when shown, hang below the CiBus separator.
		lineId=ball.getId();

		//Create the GET COMO MEMBER BENEFITS button.
		if (hasComo)
		{
			but=new TextView(program.getContext());
			but.setText(program.getLiteral("Get Como Member Benefits"));
			but.setTextColor(Color.WHITE);
			if (typeface!=null) but.setTypeface(typeface);
			but.setTextSize(fontSize);
			but.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
			but.setBackgroundDrawable(d);
			lpl=new RelativeLayout.LayoutParams(viewWide,butHigh);
			lpl.setMargins(20,0,20,0);
			lpl.addRule(RelativeLayout.BELOW,lineId);
			lpl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			final int cbid=6056;
			but.setId(cbid);
			layout.addView(but,lpl);
			but.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					program.getComoBenefits();
				}
		});
			TextView benefits=but;
			ball=new ImageView(program.getContext());
			ball.setScaleType(ImageView.ScaleType.FIT_XY);
			ball.setBackgroundResource(resid3);
			RelativeLayout.LayoutParams lplc=new RelativeLayout.LayoutParams(viewWide/2,iconHigh);
			//Set the margins, where to place this button.
			lplc.setMargins(20, 0, 20, 0);
			lplc.addRule(RelativeLayout.BELOW,but.getId());
			lplc.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ball.setId(6064);
			layout.addView(ball,lplc);

			//Create the SCAN COMO ITEM button.
			but=new TextView(program.getContext());
			
			but.setText(program.getLiteral("Scan Como Item"));
			but.setTextColor(Color.WHITE);
			if (typeface!=null) but.setTypeface(typeface);
			but.setTextSize(fontSize);
			but.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
			but.setBackgroundDrawable(d);
			lpl=new RelativeLayout.LayoutParams(viewWide,butHigh);
			lpl.setMargins(20,0,20,0);
			lpl.addRule(RelativeLayout.BELOW,ball.getId());
			lpl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			final int sbid=6057;
			but.setId(sbid);
			layout.addView(but,lpl);
			but.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					program.showComoScanScreen();
				}
		});
			ball=new ImageView(program.getContext());
			ball.setScaleType(ImageView.ScaleType.FIT_XY);
			ball.setBackgroundResource(resid3);
			RelativeLayout.LayoutParams lpld=new RelativeLayout.LayoutParams(viewWide/2,iconHigh);
			//Set the margins, where to place this button.
			lpld.setMargins(20, 0, 20, 0);
			lpld.addRule(RelativeLayout.BELOW,but.getId());
			lpld.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ball.setId(6065);
			layout.addView(ball,lpld);
			//The COMO buttons need a customer with a phone number.
			if (program.getCurrentOrder()!=null && program.getCurrentOrder().customer!=null && program.getCurrentOrder().customer.phone!=null && program.getCurrentOrder().customer.phone.isEmpty()!=true)
			{
				benefits.setEnabled(true);
				benefits.setTextColor(Color.WHITE);
				but.setEnabled(true);
				but.setTextColor(Color.WHITE);
			}
			else
			{
				benefits.setEnabled(false);
				benefits.setTextColor(Color.LTGRAY);
				but.setEnabled(false);
				but.setTextColor(Color.LTGRAY);
			}
		}
		// The background is reapplied on every draw. If the color was missing or could not be
		// parsed, background is still 0, which is fully transparent.
		layout.setBackgroundColor(background);
	}
	/**
	 * show - show this tab
	 */
	public void show()
	{
		if (portrait)
			program.setPortrait();
		else
			program.setLandscape();
		
		// The menu and active tab are set before the page is drawn.
		program.setMenu("MAIN");
		//Show the component.
		main.setVisibility(View.VISIBLE);
		//Bring our MAIN tab to the front.
		main.bringToFront();
		main.invalidate();
		//Tell the AccuPOS object that this tab is active.
		program.setTabActive(this);
		//And display this page.
		showPage();
	}
	/*
	 * This tab just got focus.
	 */
	public void gotFocus()
	{
		//Tell the AccuPOS object that this tab is active.
		program.setTabActive(this);
	}
	/*
	 * Work through the parameters.
	 */
	public void initialize(Hashtable p)
	{
		//No title/caption for this tab.
		String caption="";
		//Get the Hashtable.
		Hashtable ht=p;
		if (ht!=null)
		{
			//Get the percentage values for the top, left, width, and height.
			String v=(String)ht.get("Top");
			// Position and size are integer percentages of the screen. A non-numeric value throws
			// NumberFormatException, which is not caught here.
			if (v!=null && v.length()>0) top=Integer.parseInt(v);
			v=(String)ht.get("Left");
			if (v!=null && v.length()>0) left=Integer.parseInt(v);
			v=(String)ht.get("Width");
			if (v!=null && v.length()>0) width=Integer.parseInt(v);
			v=(String)ht.get("Height");
			if (v!=null && v.length()>0) height=Integer.parseInt(v);
			//Get the tab title/caption.
			caption=(String)ht.get("TabName");
			//The font name.
			String fontName=(String)ht.get("FontName");
			// Underscores stand for spaces in font names. With no name, the built-in
			// "android:arial" is used.
			if (fontName!=null && fontName.length()>0) 
				fontName=fontName.replaceAll("_", " ");
			else 
				fontName="android:arial";
			//Get the font style.
			String fontStyle=(String)ht.get("FontStyle");
			//The font size.
			String fs=(String)ht.get("FontSize");
			if (fs!=null && fs.length()>0)
			{
				fontSize=Integer.parseInt(fs);
			}
			//If we didn't have a font style, always make it "Plain".
			if (fontStyle==null) fontStyle="Plain";
			//Calculate the font style selection.
			int style=0;
			// The match is case-insensitive. Any other style, or none, leaves 0, which is
			// Typeface.NORMAL.
			if (fontStyle.compareToIgnoreCase("BOLD")==0) style=Typeface.BOLD;
			if (fontStyle.compareToIgnoreCase("ITALIC")==0) style=Typeface.ITALIC;
			if (fontStyle.compareToIgnoreCase("BOLDITALIC")==0) style=Typeface.BOLD_ITALIC;
			//Calculate the typeface, the default is normal for built-in fonts.
			if (fontName.toLowerCase().contains("android:"))
			{
				// substring(8) drops exactly the length of "android:", so the prefix is expected
				// at the start: "android:arial" gives "arial".
				typeface=Typeface.create(fontName.substring(8), style);
			}
			else
			{
				//Try to get the typeface from the assets directory.
				String fn=fontName+".ttf";
				try
				{
					typeface=Typeface.createFromAsset(program.getAssets(),fn.toLowerCase());
				}
				catch(Exception ee)
				{
					Toast.makeText(program.getContext(), "Font "+fn+" doesn't exist for this app", Toast.LENGTH_LONG).show();
				}
			}
			//Is the auto gratuity enabled?
			v=(String)ht.get("AutoGratuity");
			// Only "True", in any case, turns gratuity on; a missing or other value leaves it off.
			if (v!=null && v.equalsIgnoreCase("True")) this.autoGratuity=true;
			//Create the main FrameLayout.
			main=new FrameLayout(program.getContext());
			main.setOnKeyListener(new View.OnKeyListener()
			{    
				public boolean onKey(View v, int keyCode, KeyEvent event) 
				{
					return false;
				}
			});
			//Create the RelativeLayout.
			layout=new RelativeLayout(program.getContext());
			layout.setFocusable(false);
			layout.setPadding(0,0,0,0);
			layout.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View arg0)
				{
				}
			});
			layout.setOnKeyListener(new View.OnKeyListener()
			{    
				public boolean onKey(View v, int keyCode, KeyEvent event) 
				{
	                return false;
				}
			});
			layout.setOnFocusChangeListener(new View.OnFocusChangeListener()  
			{
				public void onFocusChange(View v,boolean hasFocus)
				{
					if (hasFocus) gotFocus();
				}
			});
			// Returning true consumes touches that no child handled, so taps on empty parts of the
			// tab do not reach views behind it.
			layout.setOnTouchListener(new View.OnTouchListener()
			{
				public boolean onTouch(View v,MotionEvent event)
				{
					return true;
				}
			});
			//Get the orientation.
			v=(String)ht.get("Orientation");
			if (v!=null && v.length()>0)
			{
				// Any value other than "Landscape" keeps the default portrait layout.
				if (v.compareToIgnoreCase("Landscape")==0) 
					portrait=false;
			}
			//Get the PaymentsTab background color.
			v=(String)ht.get("BackgroundColor");
			if (v!=null && v.length()>0) 
			{
				try
				{
					// Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
					// IllegalArgumentException on anything it cannot read.
					background=Color.parseColor(v);
					layout.setBackgroundColor(background);
				}
				catch (Exception ex)
				{
					layout.setBackgroundColor(Color.TRANSPARENT);
				}
			}
			//Add the main object to the AccuPOS object.
			program.addView(main,new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		}
		else
		{
			//We defaulted to a blank caption for this Tab.
			caption="";
		}
		//If we have a caption/tab title, add this to the tab bar.
		if (caption!=null && caption.length()>0)
		{
			// The tab is placed on the tab bar only when a non-empty TabName was given; the page
			// is drawn below in either case.
			program.addToTabBar(this, caption);
			this.setTabBackground();
		}
		//Show the page.
		this.showPage();
	}
	
	public void tabActivated(boolean active)
	{
		if (active)
			show();
		else
		{
			// Hiding the tab also stops listening for terminal swipes. Listening is switched back
			// on by tabClicked, not by show.
			main.setVisibility(View.INVISIBLE);
			program.listenForTerminalSwipe(false);

		}
	}
	
	public void tabClicked()
	{
		program.listenForTerminalSwipe(true);
	}
	
	public void setTabBackground()
	{
	}
	/**
	 * Asks for confirmation, then removes the tapped tender.
	 */
	class RemoveTenderClickListener implements OnClickListener 
	{
		public RemoveTenderClickListener()
		{
		}
		
		public void onClick(View v)
		{
			// The tapped view must carry a Tender tag, as set on the tender rows and their X
			// buttons.
			final Tender p = (Tender)v.getTag();
			AlertDialog.Builder builder = new AlertDialog.Builder(program.getContext());
			builder.setTitle(program.getLiteral("Are you sure you want to remove this payment?"));
			builder.setPositiveButton(program.getLiteral("Yes"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The tender is removed first so the redraw rebuilds the tender rows and
					// amounts without it.
					program.removeTender(p);
					dialog.dismiss();
					showPage();
				}
			});
			builder.setNegativeButton(program.getLiteral("No"), new DialogInterface.OnClickListener() 
			{
			   public void onClick(DialogInterface dialog, int id) {
			        dialog.cancel();
			   }
			});

			builder.create().show();
		}
	}
}
