package mobile.pos;

import Mobile.Android.AccuPOSCore;
import QuasaLix.EConduitTerminal;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Vector;

/**
 * The dialog keeps the card settings as public fields. CardsOptionsTabView reads them once, when
 * it is built, to set its initial checkboxes, texts and section visibility.
 */
public class SettingsScreen extends Dialog
{
  //===============================================================================
  // SettingsScreen
  //===============================================================================
  // this is the layout of the settings dialog.
  //===============================================================================


//============= Parent class objects

  AccuPOSCore program = null;
  LinearLayout main = null;

//============= Layout objects

  SettingsCheckBox                        useManualCardsCheckBox = null;
  SettingsDropDown                        eConduitTerminalNameDropDown = null;
  SettingsCheckBox                        usePaymentTerminalEMVCheckBox = null;
  SettingsEditView                        emvTerminalIdEditView = null;
  SettingsEditView                        emvTerminalPortEditView = null;
  SettingsCheckBox					      useUSEMVCheckBox = null;
  SettingsCheckBox                        useEConduitEMVCheckBox = null;
  SettingsCheckBox                        useTriPOSEMVCheckBox = null;
  SettingsCheckBox                        askEMVGratuityCheckBox = null;
  SettingsCheckBox                        showSuggestedTipsCheckBox = null;
  SettingsEditView                        showSuggestedTips1ValueEditView = null;
  SettingsEditView                        showSuggestedTips2ValueEditView = null;
  SettingsEditView                        showSuggestedTips3ValueEditView = null;
  SettingsEditView                        showSuggestedTips4ValueEditView = null;
  SettingsEditView						  showSuggestedTipsValueEdit[] = null;
  SettingsCheckBox                        triPOSAskEMVGratuityCheckBox = null;
  SettingsCheckBox                        triPOSShowSuggestedTipsCheckBox = null;
  SettingsEditView                        triPOSShowSuggestedTips1ValueEditView = null;
  SettingsEditView                        triPOSShowSuggestedTips2ValueEditView = null;
  SettingsEditView                        triPOSShowSuggestedTips3ValueEditView = null;
  SettingsEditView[]						  triPOSShowSuggestedTipsValueEdit = null;
  SettingsCheckBox                        triPOSAskConfirmAmountCheckBox = null;
  SettingsCheckBox                        triPOSEnableGiftCardSwipeCheckBox = null;
  SettingsDropDown				          triPOSTerminalNameDropDown = null;
  SettingsEditView						  emvMaxChangeEditView = null;

//============== eConduit

public boolean useEConduitEMV = false;
public boolean askEConduitGratuity = false;

//============== TriPOS

public boolean useTriPOSEMV = false;
public boolean askTriPOSGratuity = false;
public boolean askTriPOSConfirmAmount = false;
/**
 * Gift card swipe is the only flag that starts true, so its box is checked unless it is set to
 * false before the tab is built.
 */
public boolean enableTriPOSGiftCardSwipe = true;

//============= Suggested Tips
public boolean showSuggestedTips = false;
public boolean triPOSShowSuggestedTips = false;

/**
 * An empty name selects "None" in the matching drop-down.
 */
public String eConduitTerminalName = "";
public String triPOSTerminalName = "";
public String showSuggestedTipsValue[] = {"","","",""};
/**
 * Four entries like the eConduit array, though the TriPOS tab reads only the first three.
 */
public String triPOSShowSuggestedTipsValue[] = {"","","",""};

public String emvMaxChange = "";

//============= Other Cards

public boolean useManualCards = false;
public boolean usePaymentTerminalEMV = false;
public String paymentTerminalId = "";
public String paymentTerminalPort = "";
public boolean useUSEMV = false;
public boolean isPaxHandheld = false;

//============= Layout

  boolean portrait = true;
  /**
   * All column widths in the tab derive from this, so it must be set before the tab is built.
   */
  int viewWide = 100;
  int column = 0;
  int border = 0;

  /**
   * Gray bold caption at the top of a section; it takes no focus.
   */
  public class SettingsSectionHeader extends TextView
  {
    public SettingsSectionHeader(Context context,String caption)
    {
      super(context);
      setBackgroundColor(Color.TRANSPARENT);
      setGravity(Gravity.LEFT);
      setTextColor(Color.GRAY);
      setTextSize(fontLargeSize);
      setTypeface(typefaceBold);
      setText(caption);
      setFocusable(false);
    }
  }

  /**
   * One horizontal row of controls inside a vertical section layout.
   */
  public class SettingsLineLayout extends LinearLayout
  {
    public SettingsLineLayout(Context context)
    {
      super(context);
      setOrientation(HORIZONTAL);
      setBackgroundColor(Color.TRANSPARENT);
      setGravity(Gravity.LEFT);
      setFocusable(false);
    }
  }

  /**
   * Builds the Cards Options tab. Each section layout is shown or hidden as a unit, and the
   * listeners keep at most one payment mode checked.
   */
  public class CardsOptionsTabView extends LinearLayout
  {
    LinearLayout mainLayout = null;
    LinearLayout main = null;
    LinearLayout paymentTerminalLayout = null;
    LinearLayout eConduitTerminalLayout = null;
    LinearLayout eConduitTipsLayout = null;
    LinearLayout triPOSTerminalLayout = null;
    LinearLayout triPOSTipsLayout = null;
    LinearLayout emvGeneralLayout = null;
    Context context = null;
    int border = 20;
    int column = 0;

    public CardsOptionsTabView(Context context)
    {
      super(context);
      this.context = context;
      // This column and border belong to the tab and hide the outer fields of the same names;
      // border is 20 here. With the default viewWide of 100, portrait gives 100 - 40 = 60 and
      // landscape gives 100 / 5 = 20. portrait and viewWide must be set before the tab is
      // constructed.
      if (portrait)
        column = viewWide - (border * 2);
      else
        column = (viewWide / 5);

      // Every child is created with program.getContext() rather than the context argument, so
      // program must be non-null before construction.
      mainLayout = new LinearLayout(program.getContext());
      mainLayout.setOrientation(VERTICAL);
      mainLayout.setBackgroundResource(R.drawable.settingsbackground);
      main = new LinearLayout(program.getContext());
      main.setOrientation(VERTICAL);
      paymentTerminalLayout = new LinearLayout(program.getContext());
      paymentTerminalLayout.setOrientation(VERTICAL);
      eConduitTerminalLayout = new LinearLayout(program.getContext());
      eConduitTerminalLayout.setOrientation(VERTICAL);
      eConduitTipsLayout = new LinearLayout(program.getContext());
      eConduitTipsLayout.setOrientation(VERTICAL);
      triPOSTerminalLayout = new LinearLayout(program.getContext());
      triPOSTerminalLayout.setOrientation(VERTICAL);
      triPOSTipsLayout = new LinearLayout(program.getContext());
      triPOSTipsLayout.setOrientation(VERTICAL);
      emvGeneralLayout = new LinearLayout(program.getContext());
      emvGeneralLayout.setOrientation(VERTICAL);

      FrameLayout.LayoutParams smLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
      smLayoutParams.gravity = Gravity.CENTER_VERTICAL;
      main.setGravity(Gravity.CENTER_VERTICAL);
      main.setLayoutParams(smLayoutParams);

      LinearLayout.LayoutParams layoutParams;
      // Headers span two columns. With a column of 60 that is 120 wide, with left and top margins
      // of 20.
      layoutParams = new LinearLayout.LayoutParams(column * 2,ViewGroup.LayoutParams.WRAP_CONTENT);
      layoutParams.setMargins(border,border,0,0);
      LinearLayout.LayoutParams headerLayoutParams = null;
      headerLayoutParams = layoutParams;

      layoutParams = new LinearLayout.LayoutParams(column,ViewGroup.LayoutParams.WRAP_CONTENT);
      layoutParams.setMargins(border,border / 2,0,0);
      layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
      // These three names share one LayoutParams object, so changing a margin or gravity through
      // one changes all three.
      LinearLayout.LayoutParams horizontalCheckBoxParams = layoutParams;
      LinearLayout.LayoutParams verticalColumnCheckBoxParams = layoutParams;
      LinearLayout.LayoutParams horizontalSpinnerParams = layoutParams;

      // Integer division: a column of 100 gives (100 / 3) * 2 = 66, not 67.
      layoutParams = new LinearLayout.LayoutParams((column / 3) * 2,ViewGroup.LayoutParams.WRAP_CONTENT);
      layoutParams.setMargins(border,border / 2,0,0);
      layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
      LinearLayout.LayoutParams horizontalLabeledEditViewParams = layoutParams;

      layoutParams = new LinearLayout.LayoutParams((column / 3) * 2,ViewGroup.LayoutParams.WRAP_CONTENT);
      layoutParams.setMargins(0,border / 2,0,0);
      layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
      LinearLayout.LayoutParams verticalColumnLabeledEditViewParams = layoutParams;

      layoutParams = new LinearLayout.LayoutParams((column * 4) - (border * 2),ViewGroup.LayoutParams.WRAP_CONTENT);
      layoutParams.gravity = Gravity.CENTER;
      layoutParams.setMargins(0,border / 2,0,0);
      LinearLayout.LayoutParams horizontalEditViewParams = layoutParams;

      layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
      layoutParams.setMargins(0,0,0,0);
      LinearLayout.LayoutParams lineHeaderLayoutParams = layoutParams;

      layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
      layoutParams.setMargins(0,0,0,0);
      LinearLayout.LayoutParams lineLayoutParams = layoutParams;

      SettingsSectionHeader cardsOptionsHeaderView = new SettingsSectionHeader(program.getContext(),program.getLiteral("Cards Options"));
      SettingsSectionHeader paymentTerminalEMVOptionsHeaderView = new SettingsSectionHeader(program.getContext(),program.getLiteral("Payment Terminal EMV Options"));
      SettingsSectionHeader eConduitEMVOptionsHeaderView = new SettingsSectionHeader(program.getContext(),program.getLiteral("eConduit EMV Options"));
      SettingsSectionHeader eConduitSuggestedTipsOptionsHeaderView = new SettingsSectionHeader(program.getContext(),program.getLiteral("eConduit Suggested Tips Options"));
      SettingsSectionHeader triPOSEMVOptionsHeaderView = new SettingsSectionHeader(program.getContext(),program.getLiteral("TriPOS EMV Options"));
      SettingsSectionHeader triPOSSuggestedTipsOptionsHeaderView = new SettingsSectionHeader(program.getContext(),program.getLiteral("TriPOS Suggested Tips Options"));
      SettingsSectionHeader emvGeneralOptionsHeaderView = new SettingsSectionHeader(program.getContext(),program.getLiteral("EMV General Options"));

      ArrayList<EConduitTerminal> aryEConduitTerminalName = program.getEConduitTerminals();
      ArrayList<String> aryEConduitTerminalNameStr = new ArrayList<String>();
      // "None" is always the first entry and is selected when no terminal name is saved. A null or
      // empty terminal list leaves it the only choice.
      aryEConduitTerminalNameStr.add("None");
      if(aryEConduitTerminalName != null && aryEConduitTerminalName.size()>0)
      {
    	int count = aryEConduitTerminalName.size();
    	for(int i=0;i< count;i++)
        {
    	  EConduitTerminal conduitTerminal = (EConduitTerminal)aryEConduitTerminalName.get(i);
    	  aryEConduitTerminalNameStr.add(conduitTerminal.terminalName);
        }
      }
      
      Vector aryTriPOSTerminalNameStr = program.getTriPOSTerminals();
      ArrayList<String> aryTriPOSTerminalNameArr = new ArrayList<String>();
      aryTriPOSTerminalNameArr.add("None");
      // There is no null check here, unlike the eConduit list, so getTriPOSTerminals must return a
      // non-null Vector. Its raw entries are assumed to be Strings.
      aryTriPOSTerminalNameArr.addAll(aryTriPOSTerminalNameStr);
      
      useEConduitEMVCheckBox = new SettingsCheckBox(program.getContext(),program.getLiteral("Use eConduit EMV"));
      useManualCardsCheckBox = new SettingsCheckBox(program.getContext(),program.getLiteral("Use Manual (Swipe) Cards"));
      useUSEMVCheckBox = new SettingsCheckBox(program.getContext(),program.getLiteral("Use US (WorldPay) EMV"));
      usePaymentTerminalEMVCheckBox = new SettingsCheckBox(program.getContext(),program.getLiteral("Use Payment Terminal EMV"));
      useTriPOSEMVCheckBox = new SettingsCheckBox(program.getContext(),program.getLiteral("Use TriPOS (WorldPay) EMV"));
      askEMVGratuityCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Gratuity"));
      triPOSAskEMVGratuityCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Gratuity"));
      showSuggestedTipsCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Show Suggested Tips"));
      eConduitTerminalNameDropDown = new SettingsDropDown(program.getContext(),program.getLiteral("Terminal Name:"),aryEConduitTerminalNameStr,column / 2);
      // Four eConduit tip slots, matching the four entries of showSuggestedTipsValue and the loop
      // bound of 4.
      showSuggestedTipsValueEdit = new SettingsEditView[4];
      triPOSShowSuggestedTipsCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Show Suggested Tips"));
      triPOSAskConfirmAmountCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Confirm Amount"));
      triPOSEnableGiftCardSwipeCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Enable Gift Card Swipe"));
      triPOSTerminalNameDropDown = new SettingsDropDown(program.getContext(),program.getLiteral("Terminal Name:"),aryTriPOSTerminalNameArr,column / 2);
      // Three TriPOS tip slots, so any loop over this array must stop at 3.
      triPOSShowSuggestedTipsValueEdit = new SettingsEditView[3];
      
      emvTerminalIdEditView = new SettingsEditView(program.getContext(),program.getLiteral("Terminal ID:"),column / 4,false,5);
      emvTerminalPortEditView = new SettingsEditView(program.getContext(),program.getLiteral("Terminal Port:"),column / 4,false,5);
	  emvMaxChangeEditView = new SettingsEditView(program.getContext(),program.getLiteral("Max Change:"),column / 4,true,5);

      showSuggestedTips1ValueEditView = new SettingsEditView(program.getContext(),program.getLiteral("Tip %  1:"),column / 4,false,5);
      showSuggestedTips2ValueEditView = new SettingsEditView(program.getContext(),program.getLiteral("Tip %  2:"),column / 4,false,5);
      showSuggestedTips3ValueEditView = new SettingsEditView(program.getContext(),program.getLiteral("Tip %  3:"),column / 4,false,5);
      showSuggestedTips4ValueEditView = new SettingsEditView(program.getContext(),program.getLiteral("Tip %  4:"),column / 4,false,5);
	  // Filling the array lets the listener and the restore loop reach the fields by index.
	  showSuggestedTipsValueEdit[0] =  showSuggestedTips1ValueEditView;
	  showSuggestedTipsValueEdit[1] =  showSuggestedTips2ValueEditView;
	  showSuggestedTipsValueEdit[2] =  showSuggestedTips3ValueEditView;
	  showSuggestedTipsValueEdit[3] =  showSuggestedTips4ValueEditView;
      
      triPOSShowSuggestedTips1ValueEditView = new SettingsEditView(program.getContext(),program.getLiteral("Tip %  1:"),column / 4,false,5);
      triPOSShowSuggestedTips2ValueEditView = new SettingsEditView(program.getContext(),program.getLiteral("Tip %  2:"),column / 4,false,5);
      triPOSShowSuggestedTips3ValueEditView = new SettingsEditView(program.getContext(),program.getLiteral("Tip %  3:"),column / 4,false,5);
      triPOSShowSuggestedTipsValueEdit[0] = triPOSShowSuggestedTips1ValueEditView;
      triPOSShowSuggestedTipsValueEdit[1] = triPOSShowSuggestedTips2ValueEditView;
      triPOSShowSuggestedTipsValueEdit[2] = triPOSShowSuggestedTips3ValueEditView;

      // Checking refills every tip field from the saved showSuggestedTipsValue entries. Values
      // typed before an uncheck and recheck are therefore replaced. Only the inner parmEditText is
      // toggled here, while the initial setup below enables or disables the whole
      // SettingsEditView.
      showSuggestedTipsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked)
			{
				showSuggestedTips1ValueEditView.parmEditText.setEnabled(true);
				showSuggestedTips2ValueEditView.parmEditText.setEnabled(true);
				showSuggestedTips3ValueEditView.parmEditText.setEnabled(true);
				 showSuggestedTips4ValueEditView.parmEditText.setEnabled(true);
				 for(int i=0;i<4;i++)
				 {
					if(!(showSuggestedTipsValue[i] == null || showSuggestedTipsValue[i].isEmpty()))
					{
						showSuggestedTipsValueEdit[i].setText(showSuggestedTipsValue[i]);
					}
					else
					{
						String str = "";
						// A null or empty saved slot gets a default of 10, 15 or 20. The fourth
						// slot has no default and is set to "".
						if(i==0)
							str = "10";
						else if(i==1)
							str = "15";
						else if(i==2)
							str = "20";
						showSuggestedTipsValueEdit[i].setText(str);
					}
				 }
			}
			else
			{
				showSuggestedTips1ValueEditView.parmEditText.setEnabled(false);
				showSuggestedTips2ValueEditView.parmEditText.setEnabled(false);
				showSuggestedTips3ValueEditView.parmEditText.setEnabled(false);
				showSuggestedTips4ValueEditView.parmEditText.setEnabled(false);
			}
			
		}
      });
      
      // Same refill rule as the eConduit tips, but over three slots. triPOSShowSuggestedTipsValue
      // has four entries; index 3 is never read or shown.
      triPOSShowSuggestedTipsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

  		@Override
  		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
  			if(isChecked)
  			{
  				triPOSShowSuggestedTips1ValueEditView.parmEditText.setEnabled(true);
  				triPOSShowSuggestedTips2ValueEditView.parmEditText.setEnabled(true);
  				triPOSShowSuggestedTips3ValueEditView.parmEditText.setEnabled(true);
  				 
   				 for(int i=0;i<3;i++)
   				 {
					if(!(triPOSShowSuggestedTipsValue[i] == null || triPOSShowSuggestedTipsValue[i].isEmpty()))
					{
						triPOSShowSuggestedTipsValueEdit[i].setText(triPOSShowSuggestedTipsValue[i]);
					}
					else
					{
						String str = "";
						if(i==0)
							str = "10";
						else if(i==1)
							str = "15";
						else if(i==2)
							str = "20";
						triPOSShowSuggestedTipsValueEdit[i].setText(str);
					}
   				 }
  			}
  			else
  			{
  				triPOSShowSuggestedTips1ValueEditView.parmEditText.setEnabled(false);
  				triPOSShowSuggestedTips2ValueEditView.parmEditText.setEnabled(false);
  				triPOSShowSuggestedTips3ValueEditView.parmEditText.setEnabled(false);
  			}
  			
  		}
        });

      // Checking manual cards unchecks every EMV mode and hides all their sections. Unchecking it
      // does nothing, so a section only comes back when another mode is picked.
      useManualCardsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
          public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
          {
            if (isChecked)
            {
              useEConduitEMVCheckBox.setChecked(false);
              usePaymentTerminalEMVCheckBox.setChecked(false);
              useTriPOSEMVCheckBox.setChecked(false);
              paymentTerminalLayout.setVisibility(GONE);
              eConduitTerminalLayout.setVisibility(GONE);
              eConduitTipsLayout.setVisibility(GONE);
              triPOSTerminalLayout.setVisibility(GONE);
              triPOSTipsLayout.setVisibility(GONE);
              // useUSEMVCheckBox is cleared only on a PAX handheld, the only case where it is
              // placed in the layout and given its own listener.
              if(program.isPaxHandheld())
              {
            	  useUSEMVCheckBox.setChecked(false);
              }
              emvGeneralLayout.setVisibility(GONE);
            }
          }
        });

      // On other devices the US EMV box has no listener, so its state never changes the other
      // modes or sections.
      if(program.isPaxHandheld())
      {
	  useUSEMVCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
      {
        public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
        {
           if (isChecked)
           {
              useManualCardsCheckBox.setChecked(false);
              useEConduitEMVCheckBox.setChecked(false);
              usePaymentTerminalEMVCheckBox.setChecked(false);
              paymentTerminalLayout.setVisibility(GONE);
              eConduitTerminalLayout.setVisibility(GONE);
              eConduitTipsLayout.setVisibility(GONE);
              triPOSTerminalLayout.setVisibility(GONE);
              triPOSTipsLayout.setVisibility(GONE);
              emvGeneralLayout.setVisibility(GONE);
              
            }
         }
      });
      }

      useEConduitEMVCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
          public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
          {
            if (isChecked)
            {
              // Any EMV mode shows the general options. Only checking manual cards or US EMV hides
              // them again; unchecking this box does not.
              emvGeneralLayout.setVisibility(VISIBLE);
              useManualCardsCheckBox.setChecked(false);
              usePaymentTerminalEMVCheckBox.setChecked(false);
              useTriPOSEMVCheckBox.setChecked(false);
              paymentTerminalLayout.setVisibility(GONE);
              eConduitTerminalLayout.setVisibility(VISIBLE);
              eConduitTipsLayout.setVisibility(VISIBLE);
              triPOSTerminalLayout.setVisibility(GONE);
              triPOSTipsLayout.setVisibility(GONE);
              if(program.isPaxHandheld())
               useUSEMVCheckBox.setChecked(false);
            }
            else
            {
              eConduitTerminalLayout.setVisibility(GONE);
              eConduitTipsLayout.setVisibility(GONE);
            }
          }
        });
        
        useTriPOSEMVCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
          public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
          {
            if (isChecked)
            {
              emvGeneralLayout.setVisibility(VISIBLE);
              useManualCardsCheckBox.setChecked(false);
              usePaymentTerminalEMVCheckBox.setChecked(false);
              useEConduitEMVCheckBox.setChecked(false);
              paymentTerminalLayout.setVisibility(GONE);
              eConduitTerminalLayout.setVisibility(GONE);
              eConduitTipsLayout.setVisibility(GONE);
              triPOSTerminalLayout.setVisibility(VISIBLE);
              triPOSTipsLayout.setVisibility(VISIBLE);
              if(program.isPaxHandheld())
              useUSEMVCheckBox.setChecked(false);
            }
            else
            {
              triPOSTerminalLayout.setVisibility(GONE);
              triPOSTipsLayout.setVisibility(GONE);
            }
          }
        });

      usePaymentTerminalEMVCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
          public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
          {
            if (isChecked)
            {
              emvGeneralLayout.setVisibility(VISIBLE);
              useManualCardsCheckBox.setChecked(false);
              useEConduitEMVCheckBox.setChecked(false);
              useTriPOSEMVCheckBox.setChecked(false);
              paymentTerminalLayout.setVisibility(VISIBLE);
              eConduitTerminalLayout.setVisibility(GONE);
              eConduitTipsLayout.setVisibility(GONE);
              triPOSTerminalLayout.setVisibility(GONE);
              triPOSTipsLayout.setVisibility(GONE);
              if(program.isPaxHandheld())
                 useUSEMVCheckBox.setChecked(false);
            }
            else
            {
              paymentTerminalLayout.setVisibility(GONE);
            }
          }
        });

      if (portrait)
      {
        mainLayout.addView(cardsOptionsHeaderView,headerLayoutParams);
        LinearLayout lineLayout = new SettingsLineLayout(program.getContext());
        lineLayout.addView(useManualCardsCheckBox,horizontalCheckBoxParams);
        lineLayout.addView(useEConduitEMVCheckBox,horizontalCheckBoxParams);
        mainLayout.addView(lineLayout,lineLayoutParams);
        
        lineLayout = new SettingsLineLayout(program.getContext());
        lineLayout.addView(useTriPOSEMVCheckBox,horizontalCheckBoxParams);
        mainLayout.addView(lineLayout,lineLayoutParams);
        
        lineLayout = new SettingsLineLayout(program.getContext());
        if(program.isPaxHandheld())
         lineLayout.addView(useUSEMVCheckBox,lineLayoutParams);
        lineLayout.addView(usePaymentTerminalEMVCheckBox,horizontalCheckBoxParams);
        
        mainLayout.addView(lineLayout,lineLayoutParams);
        
        // add the payment terminal emv lines to the list

        paymentTerminalLayout.addView(paymentTerminalEMVOptionsHeaderView,headerLayoutParams);
        lineLayout = new SettingsLineLayout(program.getContext());
        lineLayout.addView(emvTerminalIdEditView,horizontalCheckBoxParams);
        lineLayout.addView(emvTerminalPortEditView,horizontalCheckBoxParams);
        paymentTerminalLayout.addView(lineLayout,lineLayoutParams);
        mainLayout.addView(paymentTerminalLayout,lineLayoutParams);
        
        // add the eConduit terminal emv lines to the list

        eConduitTerminalLayout.addView(eConduitEMVOptionsHeaderView,headerLayoutParams);
        lineLayout = new SettingsLineLayout(program.getContext());
        lineLayout.addView(askEMVGratuityCheckBox, horizontalCheckBoxParams);
        lineLayout.addView(eConduitTerminalNameDropDown,horizontalSpinnerParams);
        eConduitTerminalLayout.addView(lineLayout,lineLayoutParams);
        
        // add the triPOS emv settings
        
        triPOSTerminalLayout.addView(triPOSEMVOptionsHeaderView,headerLayoutParams);
        lineLayout = new SettingsLineLayout(program.getContext());
        lineLayout.addView(triPOSAskEMVGratuityCheckBox,horizontalCheckBoxParams);
        lineLayout.addView(triPOSTerminalNameDropDown,horizontalSpinnerParams);
        lineLayout.addView(triPOSAskConfirmAmountCheckBox, horizontalCheckBoxParams);
        triPOSTerminalLayout.addView(lineLayout,lineLayoutParams);
        lineLayout = new SettingsLineLayout(program.getContext());
        lineLayout.addView(showSuggestedTipsCheckBox,horizontalCheckBoxParams);
        // This row goes into eConduitTerminalLayout, below the gratuity and terminal name row,
        // even though it is built after the TriPOS rows.
        eConduitTerminalLayout.addView(lineLayout, lineLayoutParams);
        mainLayout.addView(eConduitTerminalLayout,lineLayoutParams);
        
        // add the eConduit terminal tips settings
        
        eConduitTipsLayout.addView(eConduitSuggestedTipsOptionsHeaderView,headerLayoutParams);
        lineLayout = new SettingsLineLayout(program.getContext());
        lineLayout.addView(showSuggestedTips1ValueEditView,verticalColumnLabeledEditViewParams);
        lineLayout.addView(showSuggestedTips2ValueEditView,verticalColumnLabeledEditViewParams);
        eConduitTipsLayout.addView(lineLayout,lineLayoutParams);
        lineLayout = new SettingsLineLayout(program.getContext());
        lineLayout.addView(showSuggestedTips3ValueEditView,verticalColumnLabeledEditViewParams);
        lineLayout.addView(showSuggestedTips4ValueEditView,verticalColumnLabeledEditViewParams);
        eConduitTipsLayout.addView(lineLayout,lineLayoutParams);
        mainLayout.addView(eConduitTipsLayout,lineLayoutParams);
        
        // add the triPOS terminal tips settings
        
        triPOSTipsLayout.addView(triPOSSuggestedTipsOptionsHeaderView,headerLayoutParams);
        lineLayout = new SettingsLineLayout(program.getContext());
        lineLayout.addView(triPOSShowSuggestedTips1ValueEditView,verticalColumnLabeledEditViewParams);
        lineLayout.addView(triPOSShowSuggestedTips2ValueEditView,verticalColumnLabeledEditViewParams);
        triPOSTipsLayout.addView(lineLayout,lineLayoutParams);
        lineLayout = new SettingsLineLayout(program.getContext());
        lineLayout.addView(triPOSShowSuggestedTips3ValueEditView,verticalColumnLabeledEditViewParams);
        triPOSTipsLayout.addView(lineLayout,lineLayoutParams);
        mainLayout.addView(triPOSTipsLayout,lineLayoutParams);
                
        // add the emv general options
        
        emvGeneralLayout.addView(emvGeneralOptionsHeaderView,headerLayoutParams);
        lineLayout = new SettingsLineLayout(program.getContext());
        lineLayout.addView(emvMaxChangeEditView,horizontalCheckBoxParams);
        emvGeneralLayout.addView(lineLayout,lineLayoutParams);
        mainLayout.addView(emvGeneralLayout,lineLayoutParams);
        
      }
      else
      {
        // Landscape puts all four mode boxes on one row, and each section's tip fields on a single
        // row.
        mainLayout.addView(cardsOptionsHeaderView,headerLayoutParams);
        LinearLayout lineLayout = new SettingsLineLayout(program.getContext());
        lineLayout.addView(useManualCardsCheckBox,verticalColumnCheckBoxParams);
        lineLayout.addView(useEConduitEMVCheckBox,verticalColumnCheckBoxParams);
        lineLayout.addView(useTriPOSEMVCheckBox,verticalColumnCheckBoxParams);
        lineLayout.addView(usePaymentTerminalEMVCheckBox,verticalColumnCheckBoxParams);
        mainLayout.addView(lineLayout,lineLayoutParams);
        
        // add the payment terminal emv lines to the list

        paymentTerminalLayout.addView(paymentTerminalEMVOptionsHeaderView,headerLayoutParams);
        lineLayout = new SettingsLineLayout(program.getContext());
        lineLayout.addView(emvTerminalIdEditView,horizontalLabeledEditViewParams);
        lineLayout.addView(emvTerminalPortEditView,horizontalLabeledEditViewParams);
        paymentTerminalLayout.addView(lineLayout,lineLayoutParams);
        mainLayout.addView(paymentTerminalLayout,lineLayoutParams);
        
        // add the eConduit terminal emv lines to the list

        eConduitTerminalLayout.addView(eConduitEMVOptionsHeaderView,headerLayoutParams);
        lineLayout = new SettingsLineLayout(program.getContext());
        lineLayout.addView(askEMVGratuityCheckBox, horizontalLabeledEditViewParams);
        lineLayout.addView(eConduitTerminalNameDropDown,horizontalSpinnerParams);
        lineLayout.addView(showSuggestedTipsCheckBox,horizontalSpinnerParams);
        eConduitTerminalLayout.addView(lineLayout,lineLayoutParams);
        mainLayout.addView(eConduitTerminalLayout,lineLayoutParams);
        
        // add the triPOS emv lines to the list

        triPOSTerminalLayout.addView(triPOSEMVOptionsHeaderView,headerLayoutParams);
        lineLayout = new SettingsLineLayout(program.getContext());
        lineLayout.addView(triPOSAskEMVGratuityCheckBox, horizontalLabeledEditViewParams);
        lineLayout.addView(triPOSTerminalNameDropDown,horizontalSpinnerParams);
        lineLayout.addView(triPOSShowSuggestedTipsCheckBox,horizontalSpinnerParams);
        lineLayout.addView(triPOSAskConfirmAmountCheckBox, horizontalSpinnerParams);
        triPOSTerminalLayout.addView(lineLayout,lineLayoutParams);
        mainLayout.addView(triPOSTerminalLayout,lineLayoutParams);
        lineLayout = new SettingsLineLayout(program.getContext());
        lineLayout.addView(triPOSEnableGiftCardSwipeCheckBox, horizontalLabeledEditViewParams);
        // A row can still be added after triPOSTerminalLayout is attached to mainLayout. This one
        // appears below the TriPOS options row.
        triPOSTerminalLayout.addView(lineLayout,lineLayoutParams);
        
        // add the eConduit terminal tips settings
        
        eConduitTipsLayout.addView(eConduitSuggestedTipsOptionsHeaderView,headerLayoutParams);
        lineLayout = new SettingsLineLayout(program.getContext());
        lineLayout.addView(showSuggestedTips1ValueEditView,verticalColumnLabeledEditViewParams);
        lineLayout.addView(showSuggestedTips2ValueEditView,verticalColumnLabeledEditViewParams);
        lineLayout.addView(showSuggestedTips3ValueEditView,verticalColumnLabeledEditViewParams);
        lineLayout.addView(showSuggestedTips4ValueEditView,verticalColumnLabeledEditViewParams);
        eConduitTipsLayout.addView(lineLayout,lineHeaderLayoutParams);
        mainLayout.addView(eConduitTipsLayout,lineLayoutParams);
        
        // add the triPOS terminal tips settings
        
        triPOSTipsLayout.addView(triPOSSuggestedTipsOptionsHeaderView,headerLayoutParams);
        lineLayout = new SettingsLineLayout(program.getContext());
        lineLayout.addView(triPOSShowSuggestedTips1ValueEditView,verticalColumnLabeledEditViewParams);
        lineLayout.addView(triPOSShowSuggestedTips2ValueEditView,verticalColumnLabeledEditViewParams);
        lineLayout.addView(triPOSShowSuggestedTips3ValueEditView,verticalColumnLabeledEditViewParams);
        triPOSTipsLayout.addView(lineLayout,lineHeaderLayoutParams);
        mainLayout.addView(triPOSTipsLayout,lineLayoutParams);
        
        // add the emv general settings
        
        emvGeneralLayout.addView(emvGeneralOptionsHeaderView,headerLayoutParams);
        lineLayout = new SettingsLineLayout(program.getContext());
        lineLayout.addView(emvMaxChangeEditView,verticalColumnLabeledEditViewParams);
        emvGeneralLayout.addView(lineLayout,lineLayoutParams);
        
        mainLayout.addView(emvGeneralLayout,lineLayoutParams);
      }

      // Saved flags are applied only after every listener is attached, so each setChecked(true)
      // runs that mode's listener and unchecks the modes applied before it. If several saved flags
      // are true, the last one in the order eConduit, TriPOS, manual cards, US EMV, payment
      // terminal stays checked. For example, eConduit and payment terminal both true ends with
      // only payment terminal checked. US EMV takes part in this only on a PAX handheld. A
      // listener fires only when the state actually changes, so a false flag on an unchecked box
      // does nothing.
      useEConduitEMVCheckBox.setChecked(useEConduitEMV);
      useTriPOSEMVCheckBox.setChecked(useTriPOSEMV);
      askEMVGratuityCheckBox.setChecked(askEConduitGratuity);
      triPOSAskEMVGratuityCheckBox.setChecked(askTriPOSGratuity);
      triPOSAskConfirmAmountCheckBox.setChecked(askTriPOSConfirmAmount);
      triPOSEnableGiftCardSwipeCheckBox.setChecked(enableTriPOSGiftCardSwipe);
      
      // A null or empty saved name selects the "None" entry added first to the list.
      if(eConduitTerminalName != null && !eConduitTerminalName.isEmpty())
      {
    	  eConduitTerminalNameDropDown.setItemSelected(eConduitTerminalName);
      }
      else
      {
    	  eConduitTerminalNameDropDown.setItemSelected("None");
      }
      
      if(triPOSTerminalName != null && !triPOSTerminalName.isEmpty())
      {
    	  triPOSTerminalNameDropDown.setItemSelected(triPOSTerminalName);
      }
      else
      {
    	  triPOSTerminalNameDropDown.setItemSelected("None");
      }
      
      // A true saved flag makes the listener above fill and enable the tip fields now, and the
      // loop below fills them again with the same values. A false flag fires nothing, so the
      // fields are not filled.
      showSuggestedTipsCheckBox.setChecked(showSuggestedTips);
      triPOSShowSuggestedTipsCheckBox.setChecked(triPOSShowSuggestedTips);
      
      if(showSuggestedTips)
      {
    	  
    	  for(int i=0;i<4;i++)
    	  {
	    	  if(!(showSuggestedTipsValue[i] == null || showSuggestedTipsValue[i].isEmpty()))
	    	  {
	    		  showSuggestedTipsValueEdit[i].setText(showSuggestedTipsValue[i]);
	    	  }
	    	  else
	    	  {
	    		  String str = "";
	    		  if(i==0)
	    			  str = "10";
	    		  else if(i==1)
	    			  str = "15";
	    		  else if(i==2)
	    			  str = "20";
	    		  showSuggestedTipsValueEdit[i].setText(str);
	    	  }
    	  }
      }
      
      
  	  // Enables the whole SettingsEditView to match the saved flag; later toggles through the
  	  // listener touch only parmEditText.
  	  showSuggestedTips1ValueEditView.setEnabled(showSuggestedTips);
  	  showSuggestedTips2ValueEditView.setEnabled(showSuggestedTips);
  	  showSuggestedTips3ValueEditView.setEnabled(showSuggestedTips);
  	  showSuggestedTips4ValueEditView.setEnabled(showSuggestedTips);
  	  
  	  if(triPOSShowSuggestedTips)
      {
    	  
    	  for(int i=0;i<3;i++)
    	  {
	    	  if(!(triPOSShowSuggestedTipsValue[i] == null || triPOSShowSuggestedTipsValue[i].isEmpty()))
	    	  {
	    		  triPOSShowSuggestedTipsValueEdit[i].setText(triPOSShowSuggestedTipsValue[i]);
	    	  }
	    	  else
	    	  {
	    		  String str = "";
	    		  if(i==0)
	    			  str = "10";
	    		  else if(i==1)
	    			  str = "15";
	    		  else if(i==2)
	    			  str = "20";
	    		  triPOSShowSuggestedTipsValueEdit[i].setText(str);
	    	  }
    	  }
      }
      
      
  	  triPOSShowSuggestedTips1ValueEditView.setEnabled(triPOSShowSuggestedTips);
  	  triPOSShowSuggestedTips2ValueEditView.setEnabled(triPOSShowSuggestedTips);
  	  triPOSShowSuggestedTips3ValueEditView.setEnabled(triPOSShowSuggestedTips);

      useManualCardsCheckBox.setChecked(useManualCards);
      useUSEMVCheckBox.setChecked(useUSEMV);
      usePaymentTerminalEMVCheckBox.setChecked(usePaymentTerminalEMV);
      emvTerminalIdEditView.setText(paymentTerminalId);
      // A null or empty port is replaced by 17000, and the field itself is updated.
      // paymentTerminalPort is therefore no longer empty after the tab is built, even if the user
      // changes nothing.
      if (paymentTerminalPort == null || paymentTerminalPort.isEmpty())
          paymentTerminalPort = "17000";
      emvTerminalPortEditView.setText(paymentTerminalPort);
      emvMaxChangeEditView.setText(emvMaxChange);

      // Visibility is worked out again here from the final checkbox states, because listeners did
      // not run for boxes that stayed unchecked. The blocks run in order and a later block
      // overrides an earlier one, so the last assignment to each section decides it. Any checked
      // EMV mode shows emvGeneralLayout; otherwise it keeps whatever the listeners left, which is
      // its default when nothing was checked.
      if (useManualCardsCheckBox.isChecked())
      {
        paymentTerminalLayout.setVisibility(GONE);
        eConduitTerminalLayout.setVisibility(GONE);
        eConduitTipsLayout.setVisibility(GONE);
        triPOSTerminalLayout.setVisibility(GONE);
        triPOSTipsLayout.setVisibility(GONE);
        emvGeneralLayout.setVisibility(GONE);
      }

      if (useEConduitEMVCheckBox.isChecked())
      {
        eConduitTerminalLayout.setVisibility(VISIBLE);
        eConduitTipsLayout.setVisibility(VISIBLE);
        triPOSTerminalLayout.setVisibility(GONE);
        triPOSTipsLayout.setVisibility(GONE);
        emvGeneralLayout.setVisibility(VISIBLE);
      }
      else
      {
        eConduitTerminalLayout.setVisibility(GONE);
        eConduitTipsLayout.setVisibility(GONE);
      }
      
      if (useTriPOSEMVCheckBox.isChecked())
      {
        eConduitTerminalLayout.setVisibility(GONE);
        eConduitTipsLayout.setVisibility(GONE);
        triPOSTerminalLayout.setVisibility(VISIBLE);
        triPOSTipsLayout.setVisibility(VISIBLE);
        emvGeneralLayout.setVisibility(VISIBLE);
      }
      else
      {
        triPOSTerminalLayout.setVisibility(GONE);
        triPOSTipsLayout.setVisibility(GONE);
      }

      if (usePaymentTerminalEMVCheckBox.isChecked())
      {
    	paymentTerminalLayout.setVisibility(VISIBLE);
        eConduitTerminalLayout.setVisibility(GONE);
        eConduitTipsLayout.setVisibility(GONE);
        triPOSTerminalLayout.setVisibility(GONE);
        triPOSTipsLayout.setVisibility(GONE);
        emvGeneralLayout.setVisibility(VISIBLE);
      }
      else
      {
        paymentTerminalLayout.setVisibility(GONE);
      }

      layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
      layoutParams.setMargins(0,0,0,0);
      layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
      main.addView(mainLayout,layoutParams);
      addView(main,smLayoutParams);
      main.requestLayout();
    }
  }

  
}
