package mobile.pos;

import Mobile.Android.AccuPOSCore;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Settings dialog. The tab views below read the public values and layout fields of this instance
 * only while they are being built, so set those values before you construct a tab.
 */
public class SettingsScreen extends Dialog {
	AccuPOSCore program = null;

	/**
	 * These widget fields are filled in by the tab constructors. The EMV tab assigns
	 * terminalIdEditView and terminalPortEditView again, so these fields hold the widgets of
	 * whichever tab was built last.
	 */
	SettingsCheckBox runAtBootCheckBox = null;
	
	SettingsCheckBox useLegacyCustomerTerminalCheckBox = null;
	SettingsCheckBox useIntegratedCustomerTerminalCheckBox = null;
	SettingsEditView terminalIdEditView = null;
	SettingsEditView terminalPortEditView = null;
	SettingsEditView terminalConfigEditView = null;
	SettingsCheckBox terminalLineItemsModeCheckBox = null;
	SettingsCheckBox terminalMixedModeCheckBox = null;
	SettingsCheckBox terminalFullScreenAdsModeCheckBox = null;

	SettingsCheckBox autoEndOfDayCheckBox = null;
	SettingsDropDown autoEndOfDayTimeDropDown = null;

	/**
	 * Values copied into the widgets when a tab is built. The empty strings leave the fields
	 * blank.
	 */
	public String terminalId = "";
	public String terminalPort = "";
	public String terminalConfig = "";
	public boolean terminalLineItemsMode = false;
	public boolean terminalMixedMode = false;
	public boolean terminalFullScreenAdsMode = false;
	/**
	 * Defaults to true, so a new EMV tab shows Auto End of Day checked unless this is cleared
	 * first.
	 */
	public boolean autoEndOfDay = true;
	public String autoEndOfDayTime = "";
	

	/**
	 * viewWide is in pixels and sets the column widths of each tab. The tabs use their own border
	 * of 20, not this one.
	 */
	boolean portrait = true;
	int viewWide = 100;
	int border = 0;
	
	/**
	 * Chooses which saved values a customer terminal tab loads. If both flags are true, the legacy
	 * values are loaded but the integrated row is shown.
	 */
	boolean isUsingLegacyTerminal = false;
	boolean isUsingIntegratedTerminal = false;

	
	
	
			
		/**
		 * Not focusable, so focus navigation passes over the section title.
		 */
		public class SettingsSectionHeader extends TextView {

			public SettingsSectionHeader(Context context, String caption) {
				super(context);

				this.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				this.setGravity(Gravity.LEFT);
				this.setTextColor(Color.GRAY);
				this.setTextSize(fontLargeSize);
		        this.setTypeface(typefaceBold);
		        this.setText(caption);
		        this.setFocusable(false);
			}
		}

		/**
		 * Horizontal row used in landscape to put several fields side by side.
		 */
		public class SettingsLineLayout extends LinearLayout {

			public SettingsLineLayout(Context context) {
				super(context);

				this.setOrientation(LinearLayout.HORIZONTAL);
				this.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				this.setGravity(Gravity.LEFT);
				this.setFocusable(false);
			}
		}


	/**
	 * Customer terminal tab. Each time it is built it replaces the outer widget fields with new
	 * widgets.
	 */
	public class CustomerTerminalConnectorOptionsTabView extends LinearLayout {
	    LinearLayout mainLayout = null;
	    LinearLayout main = null;
	    ScrollView scrollLayout = null;
		SettingsLineLayout line1 = null;
		SettingsLineLayout line2 = null;
		SettingsLineLayout line3 = null;

		
		/**
		 * This border hides the outer one, so margins and column widths here always use 20.
		 */
		int border = 20;
		int column = 0;
		
		Context context;

		public CustomerTerminalConnectorOptionsTabView(Context context) {
		    super(context);
		    
		    this.context = context;
		    
			// In portrait, viewWide 100 gives a column of 100 - 40 = 60. In landscape, viewWide
			// 1000 gives 1000 / 5 = 200, and the header gets two columns, 400.
			if (portrait) {
				column = viewWide - (border * 2);
			}
			else {
				column = viewWide / 5;
			}
			
			mainLayout = new LinearLayout(program.getContext());
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			mainLayout.setBackgroundResource(R.drawable.settingsbackground);

			main = new LinearLayout(program.getContext());
			main.setOrientation(LinearLayout.VERTICAL);

			scrollLayout =  new ScrollView(program.getContext());
			scrollLayout.setFocusable(false);
			scrollLayout.setSmoothScrollingEnabled(true);
			scrollLayout.setScrollbarFadingEnabled(false);
	        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	        ll.setMargins(0, 0, 0, 0);
	        ll.gravity = Gravity.TOP;
			FrameLayout.LayoutParams flMain = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			flMain.gravity = Gravity.CENTER_VERTICAL;
			main.setGravity(Gravity.CENTER_VERTICAL);
			main.setLayoutParams(flMain);
	        
	        LinearLayout.LayoutParams llbl = new LinearLayout.LayoutParams((column * 2), LayoutParams.WRAP_CONTENT);
	        llbl.setMargins(border, border, 0, 0);
	        
	        LinearLayout.LayoutParams llfield = new LinearLayout.LayoutParams(column, LayoutParams.WRAP_CONTENT);
	        llfield.setMargins(border, (border / 2), 0, 0);
	        
	        LinearLayout.LayoutParams llLine = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        llLine.setMargins(0, 0, 0, 0);
	        
			SettingsSectionHeader terminalSectionHeader = new SettingsSectionHeader(program.getContext(), program.getLiteral("Customer Terminal Options"));
			// Maple Touch and Wintech devices only offer the terminal config field
			boolean isSinglePortTerminal = false;
			if (program.isAccuPOSMapleTouch() || program.isAccuPOSMapleTouch13() || program.isWintechTerminal()) {
				isSinglePortTerminal = true;
			}
			
			// All widgets are created on every device so the loading code and listeners below can
			// reach them, even ones never added to a layout.
			useLegacyCustomerTerminalCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Use Customer Terminal"));
			useIntegratedCustomerTerminalCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Use Integrated Customer Terminal"));
			terminalIdEditView = new SettingsEditView(program.getContext(), program.getLiteral("Terminal ID:"), (column / 2), false, 5);
			terminalPortEditView = new SettingsEditView(program.getContext(), program.getLiteral("Port Number:"), (column / 2), true, 5);
			terminalConfigEditView = new SettingsEditView(program.getContext(), program.getLiteral("Terminal Config:"), (column / 2), false, 5);
			terminalLineItemsModeCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Line Items Only:"));
			terminalMixedModeCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Mixed Mode (50% Line Items/Ads):"));
			terminalFullScreenAdsModeCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Full Screen Ads:"));
			if (portrait) {
				mainLayout.addView(terminalSectionHeader, llbl);
				if (isSinglePortTerminal) {
					mainLayout.addView(terminalConfigEditView, llfield);
				}
				else {
					mainLayout.addView(useLegacyCustomerTerminalCheckBox, llfield);
					mainLayout.addView(terminalIdEditView, llfield);
					mainLayout.addView(terminalPortEditView, llfield);
					mainLayout.addView(terminalLineItemsModeCheckBox, llfield);
					mainLayout.addView(terminalMixedModeCheckBox, llfield);
					mainLayout.addView(terminalFullScreenAdsModeCheckBox, llfield);
				}
			}
			else {
				// Landscape uses three rows: line1 holds the mode checkboxes, line2 the legacy ID
				// and port, and line3 the integrated config and display modes. Rows 2 and 3 stay
				// hidden until a terminal type is active.
				mainLayout.addView(terminalSectionHeader, llbl);

				line1 = new SettingsLineLayout(program.getContext());
				line2 = new SettingsLineLayout(program.getContext());
				line3 = new SettingsLineLayout(program.getContext());
				
				line1.addView(useLegacyCustomerTerminalCheckBox, llfield);
				line1.addView(useIntegratedCustomerTerminalCheckBox, llfield);
				// The integrated option is shown only on single-port devices.
				if (!isSinglePortTerminal) {
					useIntegratedCustomerTerminalCheckBox.setVisibility(View.GONE);
				}
				line2.addView(terminalIdEditView, llfield);
				line2.addView(terminalPortEditView, llfield);
				line3.addView(terminalConfigEditView, llfield);
				line3.addView(terminalLineItemsModeCheckBox, llfield);
				line3.addView(terminalMixedModeCheckBox, llfield);
				line3.addView(terminalFullScreenAdsModeCheckBox, llfield);
				
				mainLayout.addView(line1, llLine);
				mainLayout.addView(line2, llLine);
				mainLayout.addView(line3, llLine);
		        
		        line2.setVisibility(View.GONE);
		        line3.setVisibility(View.GONE);
	        }

			
	        // Only one set of values is loaded. Legacy takes the ID and port, and anything else
	        // takes the integrated config and display modes.
	        if (isUsingLegacyTerminal) {
				useLegacyCustomerTerminalCheckBox.setChecked(isUsingLegacyTerminal);
				terminalIdEditView.setText(terminalId);
				terminalPortEditView.setText(terminalPort);
	        }
	        else {
				useIntegratedCustomerTerminalCheckBox.setChecked(isUsingIntegratedTerminal);
				terminalConfigEditView.setText(terminalConfig);
				terminalLineItemsModeCheckBox.setChecked(terminalLineItemsMode);
				terminalMixedModeCheckBox.setChecked(terminalMixedMode);
				terminalFullScreenAdsModeCheckBox.setChecked(terminalFullScreenAdsMode);
	        }
	        
	        // The integrated row takes precedence when both flags are set.
	        if (isUsingIntegratedTerminal) {
		        line3.setVisibility(View.VISIBLE);
	        }
	        else {
		        if (isUsingLegacyTerminal) {
			        line2.setVisibility(View.VISIBLE);
		        }
	        }

	        // Listeners are attached only on single-port devices. On other devices the checkboxes
	        // change no rows and do not exclude each other.
	        if (isSinglePortTerminal) {
				// legacy and integrated terminals exclude each other
				useLegacyCustomerTerminalCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				    	// Setting this flag to false here is the only place it is cleared.
				    	// Unchecking the integrated box only hides its row.
				    	if (isChecked) {
				    		isUsingIntegratedTerminal = false;
					        line2.setVisibility(View.VISIBLE);
					        line3.setVisibility(View.GONE);
					        useIntegratedCustomerTerminalCheckBox.setChecked(false);
				    	}
				    	else {
					        line2.setVisibility(View.GONE);
				    	}
				    }
				});
				
				useIntegratedCustomerTerminalCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				    	if (isChecked) {
				    		isUsingIntegratedTerminal = true;
							// Fills in a default config only when the field is empty, so a value
							// the user entered is kept.
							if (terminalConfigEditView.getText().toString().isEmpty()) {
								terminalConfigEditView.setText("CustDisplay");
							}
					        line2.setVisibility(View.GONE);
					        line3.setVisibility(View.VISIBLE);
					        useLegacyCustomerTerminalCheckBox.setChecked(false);
				    	}
				    	else {
					        line3.setVisibility(View.GONE);
				    	}
				    }
				});

				// the three display modes exclude each other
				terminalLineItemsModeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				    	if (isChecked) {
				    		terminalMixedModeCheckBox.setChecked(false);
				    		terminalFullScreenAdsModeCheckBox.setChecked(false);
				    	}
				    }
				});
				
				terminalMixedModeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				    	if (isChecked) {
				    		terminalLineItemsModeCheckBox.setChecked(false);
				    		terminalFullScreenAdsModeCheckBox.setChecked(false);
				    	}
				    }
				});
				
				terminalFullScreenAdsModeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				    	if (isChecked) {
				    		terminalLineItemsModeCheckBox.setChecked(false);
				    		terminalMixedModeCheckBox.setChecked(false);
				    	}
				    }
				});
				
	        }
			
	        LinearLayout.LayoutParams llMainLayout = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	        llMainLayout.setMargins(0, 0, 0, 0);
	        llMainLayout.gravity = Gravity.TOP | Gravity.LEFT;
			
			// The content goes in a ScrollView so the long portrait list can scroll. A ScrollView
			// takes a single child, which is why mainLayout wraps the rows.
			scrollLayout.addView(mainLayout, ll);
			main.addView(scrollLayout, llMainLayout);
			this.addView(main, flMain);
			main.requestLayout();

		}
	}

	/**
	 * EMV terminal tab. Unlike the customer terminal tab it has no ScrollView, so its rows must
	 * fit on the screen.
	 */
	public class EMVTerminalOptionsTabView extends LinearLayout {
	    LinearLayout mainLayout = null;
	    LinearLayout main = null;
		
		int border = 20;
		int column = 0;
		
		Context context;

		public EMVTerminalOptionsTabView(Context context) {
		    super(context);
		    
		    this.context = context;
		    
			if (portrait) {
				column = viewWide - (border * 2);
			}
			else {
				// Four columns in landscape: viewWide 1000 gives 250 per field.
				column = viewWide / 4;
			}
			
			mainLayout = new LinearLayout(program.getContext());
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			mainLayout.setBackgroundResource(R.drawable.settingsbackground);

			main = new LinearLayout(program.getContext());
			main.setOrientation(LinearLayout.VERTICAL);
			
			FrameLayout.LayoutParams flMain = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			flMain.gravity = Gravity.CENTER_VERTICAL;
			main.setGravity(Gravity.CENTER_VERTICAL);
			main.setLayoutParams(flMain);

	        LinearLayout.LayoutParams llbl = new LinearLayout.LayoutParams((column * 2), LayoutParams.WRAP_CONTENT);
	        llbl.setMargins(border, border, 0, 0);
	        
	        LinearLayout.LayoutParams llfield = new LinearLayout.LayoutParams(column, LayoutParams.WRAP_CONTENT);
	        llfield.setMargins(border, (border / 2), 0, 0);

	        LinearLayout.LayoutParams llWide = new LinearLayout.LayoutParams((column * 4) - (border * 2), LayoutParams.WRAP_CONTENT);
	        llWide.gravity = Gravity.CENTER;
	        llWide.setMargins(0, (border / 2), 0, 0);

	        LinearLayout.LayoutParams llLine = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        llLine.setMargins(0, 0, 0, 0);
	        
			SettingsSectionHeader terminalSectionHeader = new SettingsSectionHeader(program.getContext(), program.getLiteral("EMV Terminal Options"));
			SettingsSectionHeader terminalSectionHeader1 = new SettingsSectionHeader(program.getContext(), program.getLiteral("Shift Printer"));
			
			terminalIdEditView = new SettingsEditView(program.getContext(), program.getLiteral("Terminal ID:"), (column / 2), false, 5);
			terminalPortEditView = new SettingsEditView(program.getContext(), program.getLiteral("Port Number:"), (column / 2), true, 5);
			
			autoEndOfDayCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Auto End of Day"));

			// Whole-hour times after a blank first entry. autoEndOfDayTime should be one of these
			// strings for setItemSelected to find it.
			ArrayList<String> arr = new ArrayList<String>(Arrays.asList("",  "00:00",  "01:00",  "02:00",  "03:00",  "04:00",  "05:00",  "06:00",  "07:00",  "08:00"));
			
			if (portrait) {
				autoEndOfDayTimeDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Time:"), arr, (column / 2));
			}
			else {
				autoEndOfDayTimeDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Time:"), arr, 0);
			}
			
			if (portrait) {
				mainLayout.addView(terminalSectionHeader, llbl);
				mainLayout.addView(terminalIdEditView, llfield);
				mainLayout.addView(terminalPortEditView, llfield);
				mainLayout.addView(autoEndOfDayCheckBox, llfield);
				mainLayout.addView(autoEndOfDayTimeDropDown, llfield);
			}
			else {
				mainLayout.addView(terminalSectionHeader, llbl);

				SettingsLineLayout line1 = new SettingsLineLayout(program.getContext());
				line1.addView(terminalIdEditView, llfield);
				line1.addView(terminalPortEditView, llfield);
				line1.addView(runAtBootCheckBox, llfield);
				mainLayout.addView(line1, llLine);

				SettingsLineLayout line2 = new SettingsLineLayout(program.getContext());
				line2.addView(autoEndOfDayCheckBox, llfield);
				line2.addView(autoEndOfDayTimeDropDown, llfield);
				mainLayout.addView(line2, llLine);
	        }
			
			// Values are loaded only after the widgets exist, and they are the same for portrait
			// and landscape.
			terminalIdEditView.setText(terminalId);
			terminalPortEditView.setText(terminalPort);
			
			autoEndOfDayCheckBox.setChecked(autoEndOfDay);
	
			autoEndOfDayTimeDropDown.setItemSelected(autoEndOfDayTime);
	        
	        LinearLayout.LayoutParams llMainLayout = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	        llMainLayout.setMargins(0, 0, 0, 0);
	        llMainLayout.gravity = Gravity.TOP | Gravity.LEFT;
			
			main.addView(mainLayout, llMainLayout);
			this.addView(main, flMain);
			main.requestLayout();

		}
	}

}
