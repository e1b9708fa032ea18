package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.CardTenderingScreen;
import Mobile.Android.ConfirmationDialogGP;
import Mobile.Android.GraphicsProviderBase;
import Mobile.Android.MessageDialogGP;
import Mobile.Android.POSSocketConnector;
import Mobile.Android.TriPOSEMVCardTenderScreenGP;
import Mobile.Android.Utility;
import Mobile.Foodservice.Modules.TipOrderSelectorBase;
import Mobile.Foodservice.Modules.TipsScreenBase;
import QuasaLix.CompanySetupInfo;
import QuasaLix.Item;
import QuasaLix.Order;
import QuasaLix.Tender;
import QuasaLix.User;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

public class AccuPOS extends AppCompatActivity implements AccuPOSCore  {
	public static AccuPOSLogger logger;
	POSSocketConnector serverConnector = null;
	User currentUser = null;
	
	public Order currentOrder = null;
	Item currentItem = null;
	
	TipOrderSelectorBase tipsSelector = null;
	TipsScreenBase tipsScreen = null;
	CardTenderingScreen cardScreen = null;

	public boolean isCustomerTerminal = false;
	ProgressDialog progress = null;
	Handler messageHandler = null;

	public boolean addingTips = false;
	public boolean confirmingAvailability = false;
	String currentShift = null;

    CompanySetupInfo companySetup = null;
    boolean isPaxTerminal = false;
    boolean isPaxHandheld = false;

	GraphicsProviderBase graphicsProvider = null;

	@Override
	public boolean emailExceptions(){
		return emailExceptions;
	}
    boolean emailExceptions = true;

	@Override
	public void showItemNotFoundMessage(String search){
		appendTrack(Thread.currentThread().getStackTrace());
		if (showItemNotFoundDialog){
			Vector<String> strings = new Vector<String>();
			strings.add(getLiteral("Item Not Found"));
			strings.add(search);
			Message msg = getMessageHandler().obtainMessage(89, strings);
			getMessageHandler().sendMessage(msg);
		} else {
			Message msg = getMessageHandler().obtainMessage(48, (Object)search);
			getMessageHandler().sendMessage(msg);
		}
	}

	public void confirmAvailable(int warningQty){
		appendTrack(Thread.currentThread().getStackTrace());
		confirmingAvailability = true;
		int displayQty = warningQty + 1;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String remainingLess = getLiteral("There are less than ");
		String areLess = getLiteral(" available.  Are you sure you want to place this item on the order before checking?");
		String areNone = getLiteral("There are none available. Are you sure you want to place this item on the order before checking?");
		String notAvailable = getLiteral("This Item is not available for sale.");
		String warning = getLiteral("Items Available");
		
		if (warningQty > 0 && currentItem.trackAvailableOption.equalsIgnoreCase("WARN")){
			builder.setMessage(remainingLess + displayQty + areLess);
			builder.setTitle(warning);
			builder.setPositiveButton(getLiteral("Yes"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					confirmingAvailability = false;
					addCurrentLine(false,true);
				}
			});
			builder.setNegativeButton(getLiteral("No"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					confirmingAvailability = false;
					dialog.cancel();
				}
			});
			
	    } else if (warningQty == 0  && currentItem.trackAvailableOption.equalsIgnoreCase("STOP")){
		    builder.setMessage(notAvailable);
			builder.setTitle(warning);
			builder.setPositiveButton(getLiteral("OK"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					confirmingAvailability = false;
					dialog.cancel();
				}
			});
	    } else if (warningQty <= 0  && currentItem.trackAvailableOption.equalsIgnoreCase("WARN")){
	    	builder.setTitle(warning);
			builder.setMessage(areNone);
			builder.setPositiveButton(getLiteral("Yes"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					confirmingAvailability = false;
					addCurrentLine(false,true);
				}
			});
			builder.setNegativeButton(getLiteral("No"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					confirmingAvailability = false;
					dialog.cancel();
				}
			});
	    } else {
	    	confirmingAvailability = false;
	    	addCurrentLine(false,true);
	    	return;
	    }
		
		AlertDialog alert = builder.create();
		alert.setCancelable(false);
		alert.show();
	}

	ConfirmationDialogGP confirmationDialog = null;

	public void confirmOnHand(final Item item){
		appendTrack(Thread.currentThread().getStackTrace());
  		confirmingAvailability = true;
		View.OnClickListener doListener = new View.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				confirmationDialog.dismiss();
  				confirmingAvailability = false;
  				addCurrentLine(false,true);
  	  		}
  		};

  		View.OnClickListener cancelListener = new View.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				confirmingAvailability = false;
  				confirmationDialog.dismiss();
  	  		}
  		};
  		showConfirmationDialog(getLiteral("Confirm Quantity On Hand"), getLiteral("The quantity on hand is less than the amount requested. Please verify the available quantity."), getLiteral("Cancel"), getLiteral("Confirm"), cancelListener,doListener);
	}

	public void showConfirmationDialog(String title, String message, String positiveText, String negativeText, View.OnClickListener positiveListener, View.OnClickListener negativeListener){
		appendTrack(Thread.currentThread().getStackTrace());

		if (confirmationDialog == null){
			confirmationDialog = new ConfirmationDialogGP(this);
			confirmationDialog.initialize(null);
		}
		
		confirmationDialog.showScreen(title, message, positiveText, negativeText, positiveListener, negativeListener);
		confirmationDialog.positiveButton.requestFocus();

	}

	boolean wasPortrait = false;
	
	@Override
	public void showToastMessage(String msg){
		appendTrack("showToastMessage");
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		if (!((Activity) getContext()).isFinishing()){
			   toast.show();
		}
	}

	@Override
	public void tearForOrder(final int theseRemaining) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getLiteral("Please tear receipt paper"));
		builder.setPositiveButton(getLiteral("Ok"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				continueOrderPrint(theseRemaining);
			}
		});
		builder.create().show();
	}
	
	@Override
	public void showMessageDialog(String title, String message, String okButton, int textSize, int textWidth) {
		showMessageDialog(title, message, okButton, textSize, textWidth, false);
	}

    MessageDialogGP messageDialog = null;
    public void showMessageDialog(String title, String message, String okButton, int textSize, int textWidth, boolean cancelable) {
		appendTrack(Thread.currentThread().getStackTrace());
    	if (graphicsProvider != null){
			if (messageDialog == null){
				messageDialog = new MessageDialogGP(this);
	    	}
	    	messageDialog.showScreen(title, message, okButton, null, cancelable);
    	}else{
			LayoutInflater inflater = (LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE);  
			View layout = inflater.inflate(R.layout.exception_dialog, (ViewGroup) findViewById(R.id.exception_dialog));
	
			TextView description = (TextView) layout.findViewById(R.id.exception_description);
			
			description.setTextSize(textSize);
			
			description.setGravity(Gravity.CENTER_HORIZONTAL);
			description.setText(message);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) description.getLayoutParams();
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			description.setLayoutParams(lp);
			description.setPadding(0, textWidth, 0, textWidth);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(layout);
			builder.setTitle(title);
			builder.setNegativeButton(okButton, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			
			AlertDialog alert = builder.create();
			alert.setCancelable(false);
			alert.show();
    	}
	}

	private void checkClientVersions(String xml) {
		String actual = this.versionName;
		
		int dotPos = actual.indexOf('.');
		int actualMajor = Integer.valueOf(actual.substring(0,dotPos));
		int actualMinor = Integer.valueOf(actual.substring(dotPos+1));

		String required = Utility.getElement("RequiredVersion", xml);
		if (required == null || required.isEmpty()){
			required = actual;
		}
		
		dotPos = required.indexOf('.');
		int requiredMajor = Integer.valueOf(required.substring(0,dotPos));
		int requiredMinor = Integer.valueOf(required.substring(dotPos+1));

		String recommended = Utility.getElement("RecommendedVersion", xml);
		if (recommended == null || recommended.isEmpty()){
			recommended = actual;
		}
		
		dotPos = recommended.indexOf('.');
		int recommendedMajor = Integer.valueOf(recommended.substring(0,dotPos));
		int recommendedMinor = Integer.valueOf(recommended.substring(dotPos+1));

		
		String message = "";

        boolean mustUpdate = false;
        if (recommendedMajor > actualMajor || (recommendedMajor == actualMajor && recommendedMinor > actualMinor)){
            message = getLiteral("Client Version Upgrade is Recommended");

        }
		if (requiredMajor > actualMajor || (requiredMajor == actualMajor && requiredMinor > actualMinor)){
			message = getLiteral("Client Version Upgrade is Required");
			mustUpdate = true;
		}
		if (!message.isEmpty()){
            if (recommendMsgDisplayed && !mustUpdate){
                return;
            }
            String actualVersion = getLiteral("Current Client Version");
            String neededVersion = mustUpdate ? getLiteral("Required Client Version") + ": " + required : getLiteral("Recommended Client Version") + ": " + recommended ;
            if (!mustUpdate){
                recommendMsgDisplayed = true;
            }
            if (isPaxTerminal){
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(getLiteral(message));
                builder.setMessage(actualVersion + ": " + versionName + "\n\n" + neededVersion + "\n\n" + getLiteral("Please contact AccuPOS Support"));
                builder.setPositiveButton(getLiteral("OK"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        quit();
                    }
                });
                AlertDialog alert = builder.create();
                alert.setCancelable(false);
                alert.show();
            }else {

                String dialogText = actualVersion + ": " + versionName + "\n\n" + neededVersion + "\n\n" + getLiteral("Would you like to upgrade the Client Version?");

                String version = mustUpdate ? required : recommended;
                int firstDot = version.indexOf('.');
                String channelNumber = version.substring(2, firstDot);
                String curversion = version.substring(firstDot + 1);


                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(getLiteral(message));
                builder.setMessage(dialogText);
                String url = "https://updates.pos-downloads.example/" + channelNumber + "/ACCUPOSMOBILE/" + version + "/AccuPOSMobile.apk";
				if (companySetup != null) {
					if (companySetup.country != null && companySetup.country.compareToIgnoreCase("IL") == 0) {
						if (isPaxHandheld) {
							url = "https://updates.pos-downloads.example/" + channelNumber + "/ACCUPOSMOBILE/" + version + "/AccuPOSMobilesigned.apk";
						}
					}
				}
                final String updateUrl = url;
                builder.setPositiveButton(getLiteral("Yes"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        new UpdateDownloader(getContext(), updateUrl).execute();
                        dialog.cancel();
                    }
                });
                final boolean forceUpdate = mustUpdate;
                builder.setNegativeButton(getLiteral("No"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (forceUpdate) {
                            dialog.cancel();
                            quit();
                        } else {
                            dialog.cancel();
                        }
                    }
                });
                AlertDialog alert = builder.create();
                alert.setCancelable(false);
                alert.show();

            }
		}
	}

	public void quit() {
		System.exit(0);
	}
	
	boolean recommendMsgDisplayed = false; 

	String versionName = "";
	
	int newTenderId = 0;
	int preTipTenderId = 0;
	
	public void addPreTipTender(double amount, String code){
		appendTrack("addPreTipTender");
		preTipTenderId = 0;
		if (currentOrder != null){
 			if (!checkOpenSalesOnly())
 				return;
			Date current = new Date();
			if (currentOrder.tenderings == null){
				currentOrder.tenderings = new ArrayList<Tender>();
			}
			if (companySetup != null) {
				if (!companySetup.country.contains("IL")) {
					Tender tender = new Tender(code, amount);
					tender.status = "G";
					tender.origin = "PreTip"; // marking this as pre tip origin
					tender.user = currentUser.id;
					tender.created = current.getTime();
					currentOrder.tenderings.add(tender);
				}
			}
			log("Adding Pre Tip Tender for " + currentOrder.orderNumber);
			String primaryCash = getPrimaryCashCode().code;
			Tender tender = new Tender(primaryCash,-1 * amount);
			tender.status = "T";
			tender.origin = "PreTip"; // marking this as pre tip origin
			tender.user = currentUser.id;
			tender.created = (new Date().getTime()) + 1;
			currentOrder.tenderings.add(tender);
			currentOrder.preTipAmount -= amount;
			try {
				log("Sending save Pre Tip Tender for " + currentOrder.orderNumber);
				String responseXml = serverConnector.savePreTipTenderOrder(currentOrder.toXml(), currentUser.id, currentUser.till);
				String toMatch = Utility.getElement("Order", responseXml);
				if (toMatch == null || toMatch.isEmpty()) {
					log("AccuPOSMobile Add Pre Tip Tender - error saving order - no valid order returned");
					showMessageDialog(getLiteral("Pre Tip Tender Error"), getLiteral("Error Saving Order with Pre Tip Tender"), getLiteral("OK"), 18, 0);
					return;
				} else {
					currentOrder = new Order(toMatch, true);
					
					int noOfTenderings = currentOrder.tenderings.size();
					for (int counter = 0; counter < noOfTenderings; counter++) {
						Tender tender2 = (Tender) currentOrder.tenderings.get(counter);
						if (tender2.status
								.equalsIgnoreCase("G")
									&& tender2.origin.contains("PreTip"))
							preTipTenderId = tender2.id;
					}
				}
			} catch (Exception e1) {
			}
		}
		messageHandler.sendEmptyMessage(6);
	}
	
	public void updatePreTipTenderMasterId (){
 		appendTrack("updatePreTipTenderMasterId");
		try {
			int noOfTenderings = currentOrder.tenderings.size();
			for (int counter = 0; counter < noOfTenderings; counter++){
				Tender tender = (Tender) currentOrder.tenderings.get(counter);
				if (tender.id == preTipTenderId && tender.origin.contains("PreTip"))
					tender.masterId = newTenderId;
				currentOrder.tenderings.set(counter, tender);
			}
			String  responseXml = serverConnector.savePreTipTenderOrder(currentOrder.toXml(), currentUser.id, currentUser.till);
			String toMatch = Utility.getElement("Order", responseXml);
			if (toMatch != null && !toMatch.isEmpty()){
				currentOrder = new Order(toMatch,true);
			}

			preTipTenderId = 0;
		} catch (Exception e1) {
			return;
		}
	}

	@Override
	public void addOrderPreTip(double tipAmount) {
 		appendTrack("addOrderPreTip");
 		if (currentOrder != null){
 			if (hasPaymentOnAccountTender()){
				Vector<String> strings = new Vector<String>();
				strings.add(getLiteral("Unable to add tip"));
				strings.add("\r\n"+ getLiteral("A Tip cannot be added to an order with a\r\nPayment on Account Tender"));
				Message msg = getMessageHandler().obtainMessage(72, strings);
				getMessageHandler().sendMessage(msg);

				return;
 			}
 			
 			currentOrder.preTipAmount = tipAmount;
 			orderChanged();
 		}
	}

	@Override
	public void addTipTender(Order order, int tenderIndex, double amount) {
		appendTrack("addTipTender");
		addTipTender(order,tenderIndex,amount,true);
	}

	public void addTipTender(Order order, int tenderIndex, double amount, boolean serverUpdate) {
 		appendTrack("addTipTender");
 		if (order != null && order.tenderings != null){
 			if (!checkOpenSalesOnly())
 				return;
			Date current = new Date();
			Tender parentTender = (Tender) order.tenderings.get(tenderIndex);
			Tender tender = new Tender(parentTender.code,amount);
			tender.status = "G";
			tender.user = currentUser.id;
			tender.masterId = parentTender.id;
			if (parentTender.reference != null && parentTender.reference.length() > 0){
				tender.reference = "T-" + parentTender.reference;
			}
			tender.created = (current.getTime());
			tender.origin = parentTender.origin;
			order.tenderings.add(tender);

			// offsetting primary cash tender, linked to the original tender
			String primaryCash = getPrimaryCashCode().code;
			Tender tender2 = new Tender(primaryCash,amount * -1);
			tender2.status = "T";
			tender2.user = currentUser.id;
			tender2.masterId = parentTender.id;
			tender2.created = (new Date().getTime()) + 1;
			tender2.origin = parentTender.origin;
			order.tenderings.add(tender2);

			if (serverUpdate){
				try {
					serverConnector.updateOrder(order.toXml(),currentUser.id,currentShift);
				} catch (Exception e) {
					raiseException(e);
				}
			}
		}
		if (wasPortrait)
			setPortrait();
		else setLandscape();

		TipOrderSelectorBase tipsSelect = tipsSelector;
		if (tipsSelect != null)
			tipsSelect.refresh();
	}

  	@Override
	public void addTips(String shiftFilter, String tipFilter) {
 		appendTrack("addTips");
 		if (currentOrder != null){
  			Toast.makeText(this, getLiteral("You cannot add tips while you have an order open."), Toast.LENGTH_LONG).show();
  			return;
  		}
  		
		if (tipsSelector == null)
			return;
		
		addingTips = true;
		if (tipFilter.compareTo("") == 0){
			tipFilter = tipsSelector.getCurrentTipFilter();
		}
		try {
			progress = ProgressDialog.show(this, getLiteral("Working.."), getLiteral("Loading orders . . ."), true,false);
			if (shiftFilter.equalsIgnoreCase("all")){
				serverConnector.getOpenGratuityOrders("All",tipFilter);
			} else {
				serverConnector.getOpenGratuityOrders(currentUser.id,tipFilter);
			}
		} catch (InterruptedException e) {
   			raiseException(e);
		}
	}

	@Override
	public void raiseException(Exception ex){
 		appendTrack(Thread.currentThread().getStackTrace());
		StackTraceElement[] list = ex.getStackTrace();
		int len = list.length;
		String message = getTitle() + "\n";
		message += getMemoryConfiguration() + "\n";
		message += ex.getLocalizedMessage() + "\n";				
		message += Utility.getExceptionText(ex);
		if (logger != null) {
			logger.log(message);
		}

		for (int i=0; i<len;i++)
			message +=list[i] + "\n";

		if (emailExceptions)
				sendEmail("","AccuPOS Mobile Exception",message);
		else{ 

			if ( !isCustomerTerminal)
				showExceptionDialog(message);
		}
	}
	
	@Override
	public void showExceptionDialog(String exception){
 		appendTrack(Thread.currentThread().getStackTrace());
		Vector<String> strings = new Vector<String>();
		strings.add(getLiteral("AccuPOSMobile Exception"));
		strings.add(exception);
		Message msg = getMessageHandler().obtainMessage(72, strings);
		getMessageHandler().sendMessage(msg);
	}

    boolean showItemNotFoundDialog = false;

    public void sendEmail(String sTo, String sSubject, String sText) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_EMAIL  , new String[] {sTo, ""});
        i.putExtra(Intent.EXTRA_SUBJECT, sSubject);
        i.putExtra(Intent.EXTRA_TEXT   , sText);
        i.setType("text/plain");

        startActivity(Intent.createChooser(i, "Send mail client :"));

    }

    @Override
    public void processTriPOSAuthCompletion(Order order, double total, double termCap, double tenderAmount, String lastFour) {
		String tenderId;
		TipsScreenBase tSB = tipsScreen;
		if (tSB != null) {
			tenderId = tSB.getTriPOSTerminal();
			if (tenderId.isEmpty() && cardScreen != null) {
				if (cardScreen instanceof TriPOSEMVCardTenderScreenGP) {
					TriPOSEMVCardTenderScreenGP tripos = (TriPOSEMVCardTenderScreenGP) cardScreen;
					tenderId = tripos.getTriPOSTerminal();
				}
			}
		} else {
			tenderId = "";
		}
		if (order != null && serverConnector != null){
			currentOrder = order;

			if (progress != null && !progress.isShowing())
				progress = ProgressDialog.show(this, getLiteral("Waiting.."), getLiteral("Waiting on Terminal Response . . ."),true,false);

			serverConnector.processTriPOSAuthCompletion(currentOrder.orderNumber, total, termCap, tenderAmount, order.preAuthId, tenderId, lastFour);
		}
	}
}
