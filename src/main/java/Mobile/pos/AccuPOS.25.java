package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.ConfirmationDialogGP;
import Mobile.Android.DisplayOrderViewBase;
import Mobile.Android.DisplayTotalViewBase;
import Mobile.Android.EditItemViewBase;
import Mobile.Android.GraphicsProviderBase;
import Mobile.Android.POSLoadScreen;
import Mobile.Android.POSOrderSelectorBase;
import Mobile.Android.POSSaveScreen;
import Mobile.Android.POSSocketConnector;
import Mobile.Android.PickTillsScreenBase;
import Mobile.Android.TabBarBase;
import Mobile.Android.TabBarEnabled;
import Mobile.Android.Utility;
import Mobile.Foodservice.Modules.AssignDeliveryOrdersViewBase;
import Mobile.Foodservice.Modules.CompReasonSelectorBase;
import Mobile.Foodservice.Modules.OutboundOrdersListViewBase;
import Mobile.Foodservice.Modules.POSItemChoicesSelectorBase;
import Mobile.Foodservice.Modules.SelectDriverOrdersViewBase;
import Mobile.Foodservice.Modules.SplitCheckViewBase;
import Mobile.Foodservice.Modules.TablesListViewBase;
import Mobile.Foodservice.Modules.TipOrderSelectorBase;
import Mobile.Foodservice.Modules.TipsScreenBase;
import Mobile.Retail.Modules.SalesRepSelectorBase;
import QuasaLix.Item;
import QuasaLix.LineItem;
import QuasaLix.Order;
import QuasaLix.POSDataContainer;
import QuasaLix.TenderCode;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Activity that holds the current order and line, the loaded keysets and the on-screen views, and
 * implements AccuPOSCore so modules can drive them. The boolean mode flags record which modal
 * screen is open, and setTabActive reads them to decide what to close.
 */
public class AccuPOS extends AppCompatActivity implements
		AccuPOSCore {

	POSSocketConnector serverConnector = null;
	public Order currentOrder = null;
	LineItem currentLine = null;
	POSLoadScreen loadScreen = null;
	POSSaveScreen saveScreen = null;	
	POSOrderSelectorBase selector = null;
	TipOrderSelectorBase tipsSelector = null;
	TipsScreenBase tipsScreen = null;
    CompReasonSelectorBase compReasonSelector = null;
    POSItemChoicesSelectorBase choicesSelector = null;
	Hashtable keysets = null;
	DisplayOrderViewBase orderView = null;
	DisplayTotalViewBase totalView = null;
    SelectDriverOrdersViewBase selectDriverOrdersView = null;
    AssignDeliveryOrdersViewBase assignDeliveryOrdersView = null;
    OutboundOrdersListViewBase outboundOrdersListView = null;
	SalesRepSelectorBase salesRepSelector = null;
	GraphicsProviderBase graphicsProvider = null;
    ConfirmationDialogGP confirmationDialog = null;
	PickTillsScreenBase pickTillsScreen = null;
	public boolean isPortrait = true;
	ProgressDialog progress = null; //Used for PROGRESS screen
	Handler messageHandler = null; //used for Progress screen
	String startingPage = "";
	public String startingKeyset = "";
	public boolean gettingChoices = false;
	public boolean addingTips = false;
    public boolean isOrderReopened = false;
	public boolean isSaving = false;
	public boolean isLoading = false;
	public boolean isSplitting = false;
	public boolean gettingCompReasons = false;
	public boolean selectingSalesRep = false;
	public boolean gettingSaleDiscount = false;
	TabBarBase tabBar = null;
	EditItemViewBase editItemView = null;
	public String forceGuestCount = "Off";
	public SplitCheckViewBase splitChecks = null;
	double discountItemPercent = 0.0;
	TablesListViewBase tablesListView = null;
	int managerOverrideAction = 0;
	String managerOverrideItemCode = null;
	Vector managerOverrideData = null;
	ArrayList payoutItems = new ArrayList();
    String versionName = "";
    boolean overrideForceGuestCount = false;
    Vector tareList = null;
	
	@Override
	public void setTabActive(TabBarEnabled activeTab) {

		appendTrack(Thread.currentThread().getStackTrace());
				
		if (gettingChoices) {
			if (choicesSelector != null)
				choicesSelector.show();
			
			if (tabBar != null)
				tabBar.setTabActive(null);			
			return;
		}
		
		if (isSplitting) {			
			if (splitChecks != null)
				splitChecks.show();
			
			if (tabBar != null)
				tabBar.setTabActive(null);			
			return;			
		}
		
		if (isLoading) {
			// Each flag is cleared before its screen is hidden, so more than one of these blocks
			// can run in a single call and their order does not matter.
			isLoading = false;

			if (loadScreen != null)
				loadScreen.cancel();
			
			if (selector != null) {
				selector.hide();
			}
			
			if (this.tablesListView != null) {
				this.tablesListView.hide();
			}
		}
		
		if (isSaving) {
			isSaving = false;

			if (saveScreen != null)
				saveScreen.cancel();
			
		}
		
		if (addingTips) {
			addingTips = false;
			
			if (tipsSelector != null)
				tipsSelector.hide();
			
			if (tipsScreen != null)
				tipsScreen.hide();
		}
		
		if (gettingCompReasons) {
			gettingCompReasons = false;
			
			if (compReasonSelector != null) {
				compReasonSelector.hide();
			}
		}
		
		if (selectingSalesRep) {
			selectingSalesRep = false;
			
			if (salesRepSelector != null) {
				salesRepSelector.hide();
			}
		}
		
		if (tabBar != null)					
			tabBar.setTabActive(activeTab);

		// Order highlights are kept only when the edit-item view is the tab being activated.
		if (this.orderView != null && activeTab != this.editItemView) {
			this.orderView.clearHighlights();
		}
		
		if (this.editItemView != null && activeTab != this.editItemView) {
			if (this.editItemView.isShowing()) {
				this.editItemView.hide();
			}
		}
		
		if (this.pickTillsScreen != null && activeTab != this.pickTillsScreen) {
			pickTillsScreen.hide();
		}

		if (this.assignDeliveryOrdersView != null && activeTab != this.assignDeliveryOrdersView) {
			this.assignDeliveryOrdersView.hide();
		}

		if (this.selectDriverOrdersView != null && activeTab != this.selectDriverOrdersView) {
			this.selectDriverOrdersView.hide();
		}

		// Unlike the views above, the outbound orders list is hidden even when it is the tab being
		// activated.
		if (this.outboundOrdersListView != null) {
			if (this.outboundOrdersListView.isShowing()) {
				this.outboundOrdersListView.hide();
			}
		}

		return;
	}
	
	@Override
	public void viewCurrentOrder() {
		appendTrack(Thread.currentThread().getStackTrace());
		
		viewCurrentOrder(false);
		
		appendTrack("exit ViewCurrentOrder");
	}
	
	@Override
	public void viewCurrentOrder(boolean isNewCheck) {
		appendTrack(Thread.currentThread().getStackTrace());

		viewOrder();

		if (isNewCheck) {
			if (isPortrait) {
				orderView.bringToFront();
			}
			totalView.bringToFront();
			
			if (tabBar != null)
				tabBar.show();
			
		}

		appendTrack("exit ViewCurrentOrder");
	}
	
	@Override
	public void setView(View view) {
		appendTrack(Thread.currentThread().getStackTrace());
		
		view.setVisibility(View.VISIBLE);
		view.bringToFront();
		
		appendTrack("exit SetView");
	}

	@Override
	public void addView(View view, ViewGroup.LayoutParams params) {
		this.addContentView(view, params);
	}
	
	public void loadTenderCodes() {
		TenderCodesLoader loader = new TenderCodesLoader(this);
		Thread thread = new Thread(loader);
		thread.start();		
	}
	
	/**
	 * Blocking call. A failed request shows a toast, and a null reply adds nothing; in both cases
	 * an empty tender list is installed rather than the previous one being kept.
	 */
	public void loadTenderCodesDirect() {

		POSDataContainer tenderCodes = new POSDataContainer();		

		String txml;
		try {
			txml = serverConnector.getTenderCodesList();
		} 
		catch (Exception exception) {		
			txml = "";
			Toast.makeText(this, exception.getLocalizedMessage(), Toast.LENGTH_LONG).show();
		}

		if (txml != null) {
			// Load tender codes
			Vector tCodes = Utility.getElementList("TenderCode", txml);
			if (tCodes != null) {
				int size = tCodes.size();
				String ciXml;

				for (int index = 0; index < size; index++) {
					ciXml = (String) tCodes.get(index);
					TenderCode tc = new TenderCode(ciXml);
					tenderCodes.add(tc);
				}
			}
		}

		setTenderCodes(tenderCodes);

	}
	
	public void loadPayoutItemsDirect() {
		// The list is filled locally and assigned only at the end, so a failed request also leaves
		// payoutItems empty instead of keeping the old items.
		ArrayList payoutItems = new ArrayList();
		
		String txml;
		try {
			txml = serverConnector.getPayoutItems();
		} 
		catch (Exception exception) {		
			txml = "";
			Toast.makeText(this, exception.getLocalizedMessage(), Toast.LENGTH_LONG).show();
		}

		if (txml != null) {
			// Load payout items
			Vector payoutItemXml = Utility.getElementList("Item", txml);
			int size = payoutItemXml.size();			
            String ciXml;

			for (int index = 0; index < size; index++) {
				ciXml = (String) payoutItemXml.get(index);
				Item pi = new Item(ciXml);
				payoutItems.add(pi);
			}
		}
		
		this.payoutItems = payoutItems;		
		
	}
	
	public void getMenuKeys(){
		MenuKeysLoader loader = new MenuKeysLoader(this);		
		Thread thread = new Thread (loader);		
        String mode = "";
        mode = mode.isEmpty() ? "" : " Type: " + mode;

		// The dialog is non-cancelable and indeterminate, and the loader thread starts only after
		// it is shown, so the progress display is up before loading begins.
		progress = ProgressDialog.show(
				AccuPOS.this, "AccuPOS Mobile v " + versionName + mode
						+ " Copyright 2024 by AccuPOS Point of Sale et al.  All rights reserved.",
				getLiteral("Loading . . ."),
				true, false);
		thread.start();		
	}
	
	/**
	 * Rebuilds keysets from scratch as keyset, then page, then a list of buttons, with both keys
	 * upper-cased, so every lookup must upper-case too (refreshButtonImages looks up "TOP").
	 * Buttons whose type is not in the list below are dropped. If any kept button fails either
	 * image check, images are refreshed once after the loop.
	 */
	public void loadMenuKeysFromXml(String mxml) {

		keysets = new Hashtable();
        tareList = new Vector();
		boolean refreshImages = false;
		
		String bxml = "";
		
		Vector buttons = Utility.getElementList("Button", mxml);

		int bsize = buttons.size();

		for(int bindex = 0; bindex < bsize; bindex++) {

			bxml = (String) buttons.get(bindex);
			MenuButton button = new MenuButton(this, bxml);
			
			if (button.type.compareToIgnoreCase("Item") == 0 
					|| button.type.compareToIgnoreCase("Page") == 0
					|| button.type.compareToIgnoreCase("Keyset") == 0
					|| button.type.compareToIgnoreCase("GeneralDiscount") == 0
					|| button.type.compareToIgnoreCase("Level") == 0
					|| button.type.compareToIgnoreCase("Price") == 0
					|| button.type.compareToIgnoreCase("Quantity") == 0
					|| button.type.compareToIgnoreCase("ItemDiscount") == 0
					|| button.type.compareToIgnoreCase("SaleDiscount") == 0
					|| button.type.compareToIgnoreCase("Tare") == 0
                    || button.type.compareToIgnoreCase("UpCharge") == 0)
			{
				if (button.keyset.length() == 0) {
					this.startingKeyset = button.keyset;
				}
					
				// Any page named Main, in any case, becomes the starting page with its original
				// casing.
				if (button.page.compareToIgnoreCase("Main") == 0) {
					this.startingPage = button.page;
				}
				
				if (startingKeyset == null)
					startingKeyset = button.keyset;
				
				if (startingPage == null && button.page.compareToIgnoreCase("TOP") != 0)
					startingPage = button.page;
				
				// Keysets and pages are stored under upper-case keys
				Hashtable pages = (Hashtable) this.keysets.get(button.keyset.toUpperCase());
				if (pages == null)
					pages = new Hashtable();
				
				Vector buttons2 = (Vector) pages.get(button.page.toUpperCase());
				if (buttons2 == null) 
					buttons2 = new Vector();
				
				buttons2.add(button);
				
				boolean isValidProdImg = this.validateMenuButtonProductImage(
								button.text, button.imageUrl, button.imageCreated);
				
				if (isValidProdImg == false) 
					refreshImages = true;

				boolean isValidImg =
						this.validateMenuButtonImage(button.text, button.imageCreated);
				
				if (isValidImg == false)
					refreshImages = true;

				// Both maps are put back every time because pages or buttons2 may have just been
				// created above. Putting back an existing one simply replaces it with itself.
				pages.put(button.page.toUpperCase(), buttons2);
				this.keysets.put(button.keyset.toUpperCase(), pages);

                if (button.type.compareToIgnoreCase("Tare") == 0) {
                    // Tare entries are stored as "text;name", for example text "Box" and name "T1"
                    // give "Box;T1".
                    this.tareList.add(button.text + ";" + button.name);
                }

			}
		}
		
		if (refreshImages) {

			String message1 = this.getLiteral("Waiting..");
			String message2 = this.getLiteral("Refreshing Product Images . . .");
			
			Vector messages = new Vector();
			messages.add(message1);
			messages.add(message2);
			
			// Set the progress text
			Message messageObj = messageHandler.obtainMessage(76, messages);
			
			messageHandler.sendMessage(messageObj);
			
			// The refresh runs on this thread between the two handler messages, so the progress
			// text stays up for the whole download. messageHandler must already be set.
			refreshButtonImages();
			
			// End the progress display
			this.getMessageHandler().sendMessage(
					this.getMessageHandler().obtainMessage(28));
			
		}
	}
	
	public void getMenuKeysDirect() {
		String mxml = serverConnector.getMenuKeys();		
		loadMenuKeysFromXml(mxml);
	}

	/**
	 * Deletes only the files directly inside the Images/Buttons folder under external storage. If
	 * the folder is missing, list() returns null, and the exception that follows is logged and
	 * passed to raiseException.
	 */
	public void deleteAllMenuButtonImages() {
		
		String cardFilesPath = 
				android.os.Environment.getExternalStorageDirectory().toString();
		String fileSeparator = System.getProperty("file.separator");
		
		String folderPath = "";
		
		folderPath = cardFilesPath
				+ fileSeparator
				+ "/AccuPOS"
				+ fileSeparator
				+ "Images"
				+ fileSeparator
				+ "Buttons";
		
		try {
		
			String[] fileList = (new File(folderPath)).list();
			int size = fileList.length;
			
			for (int findex = 0; findex < size; findex++) {

				String filePath = folderPath + "/" + fileList[findex];

				File file = new File(filePath);
				if(file.exists()) file.delete();
				
			}
			
		} catch (Exception ex) {
			Log.d("AccuPOSMobile",
					"Error Deleting Menu Button Images");
			log("Error Deleting Menu Button Images");
			raiseException(ex);			
		}
		
	}
	
	/**
	 * Checks images only for pages whose key matches the text of a button on the starting keyset's
	 * TOP page. Page keys are upper case, so a TOP button's text must equal the page name exactly
	 * in upper case for that page to be refreshed.
	 */
	public void refreshButtonImages() {
		
		if (keysets == null) return;
		
		Hashtable mainKeyset = 
				(Hashtable) keysets.get(startingKeyset.toUpperCase());
		
		//If main keyset not loaded yet, then just take the first one available
		if (mainKeyset == null) {
			// Hashtable order is unspecified, so which keyset is used as the fallback is
			// arbitrary.
			Vector mainKeysetVector = new Vector(keysets.values());
			mainKeyset = (Hashtable) mainKeysetVector.get(0);
		}
				
		Vector activeButtons = new Vector();
				
		if (mainKeyset != null) {
			Vector topPage = (Vector) mainKeyset.get("TOP");

			if (topPage != null) {
			
				int size = topPage.size();
				for (int index = 0; index < size; index++) {
						
					MenuButton btn = (MenuButton) topPage.get(index);
					activeButtons.add(btn.text);					
				}
			}
		}
		
		if (mainKeyset != null) {		
			Set entrySet = mainKeyset.entrySet();
			Object[] entries = entrySet.toArray();
			int esize = entries.length;
			
			for (int eindex = 0; eindex < esize; eindex++) {
			
				Map.Entry<String, Object> entry = 
						(Map.Entry<String, Object>) entries[eindex];
				
				//If page no longer active, don't refresh
				if (activeButtons.contains(entry.getKey())) {

					Vector pages = (Vector) entry.getValue();

					if (pages != null) {

						int size = pages.size();
						
						for (int index = 0; index < size; index++) {
							
							MenuButton btn = (MenuButton) pages.get(index);
							boolean isValidImg = true;
							boolean isValidProdImg = true;
							
							/*
							 * If either button image or product image is invalid,
							 * refresh it
							 */

							isValidProdImg =
									this.validateMenuButtonProductImage(btn.text, btn.imageUrl, btn.imageCreated);
							if (isValidProdImg == false) {
								isValidImg = false;
							}

							// The button image is checked only when the product image passed. A
							// failure in either check downloads the product image again.
							if (isValidImg)  {
								isValidImg = validateMenuButtonImage(btn.text, btn.imageCreated);
							}

							if (isValidImg != true) {
								this.downloadMenuButtonProductImage(
										btn.text, btn.imageUrl, btn.imageCreated);					
								
							}
						}
					}

				}
			}
		}
		
	}
	
	@Override
	public void askRemoveDiscount() {	
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(this.getLiteral("Do you want to remove the sale discount ?"));
        builder.setPositiveButton(getLiteral("Yes"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

				currentOrder.discountPercent = 0.0;
				currentOrder.discountItem = "";
				orderChanged();

                dialog.cancel();
            }
        });

        builder.setNegativeButton(getLiteral("No"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                dialog.cancel();
            }
        });

        builder.create().show();
	}	

	@Override
	public void setDiscountItem(String code) {
		
		// Without access, nothing changes; the code and action are stored for a manager override.
		// An unknown code does nothing. The item's price is used directly as the discount percent.
		if (hasAccess(524288L)) {
		
			Item item = this.findItemByCode(code);
			
			if (item != null) {				
				
				if (currentOrder == null)
					startNewOrder();
				
				if (currentOrder.discountItem != null) {
					
					// Pressing the same discount item again (case ignored) offers to remove it
					// instead of reapplying it.
					if (currentOrder.discountItem.equalsIgnoreCase(code)) {
						
						this.askRemoveDiscount();
						return;
					}
				}
				
				currentOrder.discountItem = code;
				currentOrder.discountPercent = item.price;
				orderChanged();		
			}
		}
		else {
			managerOverrideItemCode = code;
			managerOverrideAction = 10;			
		}
	}
	
	public void setItemDiscountPercent(String percent) {
		setItemDiscountPercent(percent, false);
    }

    /**
     * A reopened order needs an extra access check first, and failing it returns without recording
     * an override. noItemsRequirement skips only the second check. The percent is stored as typed,
     * not divided by 100: "15" becomes 15.0 here, but 0.15 as a sale discount.
     */
    public void setItemDiscountPercent(String percent, boolean noItemsRequirement) {

        if (isOrderReopened()) {
            if (!hasAccess(137438953472L, false, true)) {
                return;
            }
        }

		if (noItemsRequirement || hasAccess(524288L, true, true)) {

			try {
				discountItemPercent = Double.valueOf(percent);

			} catch (Exception ignored) {
				discountItemPercent = 0.0;

				this.showMessageDialog(getLiteral("Item Discount Error"),
						"\n" + getLiteral("Item Discount Button Percent is invalid") + "\n",
						getLiteral("OK"),
						18, 0);

			}

		} else {

			managerOverrideData = new Vector();
			managerOverrideData.add(percent);
			managerOverrideAction = 32;

		}

	}
	
	@Override
	public void setSaleDiscountPercent(String percent) {
		setSaleDiscountPercent(percent, false);
	}
	
	/**
	 * With access, "10" becomes a sale discount of 0.10 and replaces any discount item. Without
	 * access, the percent is queued for a manager override. gettingSaleDiscount is true only while
	 * this call runs; parse failures are caught, so the flag is always reset before the method
	 * returns.
	 */
	public void setSaleDiscountPercent(String percent, boolean noSaleRequirement) {

        if (isOrderReopened()) {
            if (!hasAccess(137438953472L, false, true)) {
                return;
            }
        }

		if (noSaleRequirement || hasAccess(524288L, true, true)) {

			gettingSaleDiscount = true;
			
			try {

				double discount = Double.valueOf(percent) / 100.0;
                if(this.currentOrder == null) startNewOrder();

				//Toggle discount on and off if same amount as current
				if(currentOrder.discountItem.isEmpty() && currentOrder.discountPercent == discount) {

                    if (graphicsProvider != null) {
                        View.OnClickListener stopDiscount = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                currentOrder.discountAmount = 0.0;
                                currentOrder.discountPercent = 0.0;
                                orderChanged();

                                confirmationDialog.dismiss();
                            }
                        };

                        View.OnClickListener cancelDiscount = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                confirmationDialog.dismiss();
                            }
                        };

                        showConfirmationDialog(
                                getLiteral("Stop Sale Discount"),
                                getLiteral("Would you like to stop the current Sale Discount for this transaction?"),
                                getLiteral("No"),
                                getLiteral("Yes"),
                                cancelDiscount,
                                stopDiscount);

                    }else{
                        // Traditional dialog
                        String title = getLiteral("Stop Sale Discount");
                        String msg = getLiteral("Would you like to stop the current Sale Discount for this transaction?");

                        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                        View layout = inflater.inflate(R.layout.exception_dialog, (ViewGroup) findViewById(R.id.exception_dialog));
                        TextView desc = (TextView) layout.findViewById(R.id.exception_description);
                        desc.setTextSize(12);
                        desc.setGravity(Gravity.CENTER_HORIZONTAL);
                        desc.setText(msg);
                        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) desc.getLayoutParams();
                        ll.gravity = Gravity.CENTER_HORIZONTAL;
                        desc.setLayoutParams(ll);
                        desc.setPadding(0,0,0,0);

                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setView(layout);
                        builder.setTitle(title);
                        builder.setPositiveButton(getLiteral("Yes"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                currentOrder.discountAmount = 0.0;
                                currentOrder.discountPercent = 0.0;
                                orderChanged();

                                dialog.cancel();
                            }
                        });

                        builder.setNegativeButton(getLiteral("No"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.cancel();
                            }
                        });

                        AlertDialog dialog = builder.create();

                        // Not cancelable, so the dialog can only be closed with Yes or No.
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                }else {
					currentOrder.discountItem = "";
					currentOrder.discountPercent = discount;
				}
				
				currentLine = null;
				orderChanged(false);
				
			} catch (Exception ignored) {
				this.showMessageDialog(getLiteral("Sale Discount Error"),
						"\n" + getLiteral("Sale Discount Button Percent is invalid") + "\n",
						getLiteral("OK"),
						18, 0);				
			}	
			
			gettingSaleDiscount = false;		
		} else {
			
			managerOverrideData = new Vector();
			managerOverrideData.add(percent);
			managerOverrideAction = 33;
			
		}			
	}
	
	@Override
	public void setForceGuestCount(String forceGuestCount) {
		this.forceGuestCount = forceGuestCount;
	}
	
	@Override
	public boolean checkForceGuestCount() {
		// Returns true when a guest count must still be asked for: the setting is neither "false"
		// nor "Off" (case ignored), the order has fewer than 1 guest, and no override is set.
		// currentOrder must be non-null unless the setting alone already returns false.
		if (this.forceGuestCount.equalsIgnoreCase("false") || 
			this.forceGuestCount.equalsIgnoreCase("Off") || 
			currentOrder.guestCount >= 1 ||
            overrideForceGuestCount)
		return false;
		
		return true;
	}

    public void checkForceGuestCountOnOrderStart(){
        // Only in "Start" mode, and only while no guest count has been entered, the guest count
        // editor is opened.
        if(this.forceGuestCount.equalsIgnoreCase("Start") &&
           currentOrder.guestCount < 1) {
            showEditGuestCountScreen(0, "",0, "");
        }
    }

	@Override
	public boolean checkForceGuestCountOnOrderEnd(){
		// In "End" mode this returns true whatever the current guest count is.
		if(this.forceGuestCount.equalsIgnoreCase("End")) {
			return true;
		}
		return false;
	}
}
