package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.Utility;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Settings dialog that edits configuration text held as strings. stationConfig and
 * customerTerminalConfig are built from tag lines shaped like "<Name a=1 b=2>Text</Name>", and
 * configHasChanged records when a terminal module line was edited.
 */
public class SettingsScreen extends Dialog {
	AccuPOSCore program = null;
	LinearLayout main = null;
	public boolean terminalLineItemsMode = false;
	public boolean terminalMixedMode = false;
	public boolean terminalFullScreenAdsMode = false;
	public boolean isCustomerTerminal = false;
	boolean portrait = true;
	int fontSmallSize = 15; // This is sp
	String stationConfig = "";
    String customerTerminalConfig = "";
	boolean configHasChanged = false;

	/**
	 * Sets, replaces or removes one name=value pair in configTag. With addNew (or an empty
	 * parameter) the edited tag is appended as a new CRLF-wrapped line. Otherwise the first exact
	 * occurrence of configTag in the chosen config string is replaced. configTag must contain a
	 * '>' after the parameter, or substring throws.
	 */
	public void setParameterTag(String configTag,String parameter,String value,boolean addNew,boolean isCustConfig) {
		String thisParameter;
		StringBuilder newConfigTag = new StringBuilder(configTag);
		
		
		// An empty parameter takes this branch and appends configTag unchanged as a new line.
		if (addNew==true || parameter.isEmpty()==true) {
			//Append the tag as a new line, setting the parameter in it first
			int tagEnd = configTag.indexOf(">");
			if (parameter.isEmpty()==false) {
				int paramStart = configTag.indexOf(parameter + "=");
			
				if (paramStart>-1) {
					//Parameter already exists, find where its value ends
					String segList[] = configTag.substring(paramStart,tagEnd).split(" ");
					String newString = "";
					boolean exactMatch=false;
					// Worked example: in "<P Port=COM 1 Baud=9600>" with parameter Port, the
					// segments are "Port=COM", "1" and "Baud=9600". newString ends as "Port=COM
					// 1", so the replaced span is 10 characters long and "Baud=9600" is kept.
					for (int i=0;i<segList.length;i++) {
						// Stop at the first segment after the match that starts another name=value
						// pair. Segments without '=' are extra words of the current value.
						if (!(exactMatch==false||segList[i].contains("=")==false)) {
							break;
						}
						String parArray[] = segList[i].split("=");
						if(exactMatch==false) {
							int cp = parArray[0].compareToIgnoreCase(parameter);
							if (cp ==0){
								exactMatch=true;
							}
						}
						if(parArray.length>1) {
							newString = parArray[0].trim() + "=" + parArray[1];								
						} else {
							// A word without '=' is appended with its space so values containing
							// spaces are replaced whole.
							newString = newString + " " + parArray[0];
						}
					}
					if(exactMatch==true) {
						// The span now covers only this pair. Without an exact name match, tagEnd
						// stays at the '>' position.
						tagEnd = paramStart + newString.length();
					}
				}
				
				if (paramStart>-1 && tagEnd > paramStart) {
					//Parameter already exists
					if (value.isEmpty()==false) {
						thisParameter = parameter + "=" + value;
					} else {
						thisParameter = "";
						if (paramStart > 0) {
							//Strip extra space
							String testString = configTag.substring(paramStart-1,paramStart);
							int cp = testString.compareTo(" ");
							if (cp ==0){
								paramStart--;
							}							
						}
					}
					// An empty value removes the pair together with the space before it, so
					// removals leave no double spaces.
					newConfigTag.replace(paramStart, tagEnd, thisParameter);
				} else {
					//Parameter does not exist, append new parameter=value pair
					newConfigTag.insert(configTag.indexOf(">"), " " + parameter + "=" + value);
				}
			}
			// CRLF on both sides keeps the appended tag on its own line even when the config does
			// not end with a line break.
			thisParameter = "\r\n" + newConfigTag.toString() + "\r\n";
			if (isCustConfig == true) {
				customerTerminalConfig = customerTerminalConfig + thisParameter;						
			} else {
				stationConfig = stationConfig + thisParameter;						
			}
		} else {
			//Look for parameter and modify it, or remove it if value empty
			int paramStart = configTag.indexOf(parameter + "=");
			int tagEnd = configTag.indexOf(">");
			if (paramStart>-1) {
				//Parameter exists in tag
				String segList[]=configTag.substring(paramStart,tagEnd).split(" ");
				String newOldString = "";
				boolean exactMatch = false;
				for (int i=0;i<segList.length;i++) {
					if (!(exactMatch==false||segList[i].contains("=")==false)) {
						break;
					}
					String parArray[] = segList[i].split("=");
					if(exactMatch==false) {
						int cp = parArray[0].compareToIgnoreCase(parameter);
						if (cp ==0){
							exactMatch=true;
						}
					}
					if(parArray.length>1) {
						newOldString = parArray[0].trim() + "=" + parArray[1];								
					} else {
						newOldString = newOldString + " " + parArray[0];
					}
				}
				if(exactMatch==true) {
					tagEnd = newOldString.length() + paramStart;
				}
			}
			
			if (paramStart>-1 && tagEnd > paramStart) {
				//Parameter already exists
				if (value.isEmpty()==false) {
					thisParameter = parameter + "=" + value;
				} else {
					thisParameter = "";
					if (paramStart > 0) {
						//Strip extra space
						String testString = configTag.substring(paramStart-1,paramStart);
						int cp = testString.compareTo(" ");
						if (cp ==0){
							paramStart--;
						}
					}
				}
				newConfigTag.replace(paramStart, tagEnd, thisParameter);
			} else {
				// In edit mode, a missing parameter with an empty value leaves the tag unchanged.
				if (value.isEmpty()==false) {
					//Parameter does not exist, append new parameter=value pair
					newConfigTag.insert(configTag.indexOf(">"), " " + parameter + "=" + value);
				}
			}
			if (isCustConfig == true) {
				// String.replace swaps every occurrence of the old tag text, so identical
				// duplicate lines are all changed.
				customerTerminalConfig = customerTerminalConfig.replace(configTag, newConfigTag.toString());						
			} else {
				stationConfig = stationConfig.replace(configTag, newConfigTag.toString());						
			}
		}		

	}
	
	/**
	 * Same editing rules as setParameterTag, but the CRLF-wrapped line is returned in both
	 * branches instead of being written into a config string.
	 */
	public String setSecondaryPrinterParameterTag(String configTag,String parameter,String value,boolean addNew) {
		String thisParameter;
		StringBuilder newConfigTag = new StringBuilder(configTag);
		
		
		if (addNew==true || parameter.isEmpty()==true) {
			//Set the parameter in the tag, appending it if missing
			int tagEnd = configTag.indexOf(">");
			if (parameter.isEmpty()==false) {
				int paramStart = configTag.indexOf(parameter + "=");
				
				if (paramStart>-1) {
					//Parameter already exists, find where its value ends
					String segList[] = configTag.substring(paramStart,tagEnd).split(" ");
					String newString = "";
					boolean exactMatch=false;
					for (int i=0;i<segList.length;i++) {
						if (!(exactMatch==false||segList[i].contains("=")==false)) {
							break;
						}
						String parArray[] = segList[i].split("=");
						if(exactMatch==false) {
							int cp = parArray[0].compareToIgnoreCase(parameter);
							if (cp ==0){
								exactMatch=true;;
							}
						}
						if(parArray.length>1) {
							newString = parArray[0].trim() + "=" + parArray[1];								
						} else {
							newString = newString + " " + parArray[0];
						}
					}
					if(exactMatch==true) {
						tagEnd = paramStart + newString.length();
					}
				}
				
				if (paramStart>-1 && tagEnd > paramStart) {
					//Parameter already exists
					if (value.isEmpty()==false) {
						thisParameter = parameter + "=" + value;
					} else {
						thisParameter = "";
						if (paramStart > 0) {
							//Strip extra space
							String testString = configTag.substring(paramStart-1,paramStart);
							int cp = testString.compareTo(" ");
							if (cp ==0){
								paramStart--;
							}							
						}
					}
					newConfigTag.replace(paramStart, tagEnd, thisParameter);
				} else {
					//Parameter does not exist, append new parameter=value pair
					newConfigTag.insert(configTag.indexOf(">"), " " + parameter + "=" + value);
				}
			}
			thisParameter = "\r\n" + newConfigTag.toString() + "\r\n";
		} else {
			//Look for parameter and modify it, or remove it if value empty
			int paramStart = configTag.indexOf(parameter + "=");
			int tagEnd = configTag.indexOf(">");
			if (paramStart>-1) {
				//Parameter exists in tag
				String segList[]=configTag.substring(paramStart,tagEnd).split(" ");
				String newOldString = "";
				boolean exactMatch = false;
				for (int i=0;i<segList.length;i++) {
					if (!(exactMatch==false||segList[i].contains("=")==false)) {
						break;
					}					
					String parArray[] = segList[i].split("=");
					if(exactMatch==false) {
						int cp = parArray[0].compareToIgnoreCase(parameter);
						if (cp ==0){
							exactMatch=true;
						}
					}
					if(parArray.length>1) {
						newOldString = parArray[0].trim() + "=" + parArray[1];								
					} else {
						newOldString = newOldString + " " + parArray[0];
					}
				}
				if(exactMatch==true) {
					tagEnd = newOldString.length() + paramStart;
				}
			}
			
			if (paramStart>-1 && tagEnd > paramStart) {
				//Parameter already exists
				if (value.isEmpty()==false) {
					thisParameter = parameter + "=" + value;
				} else {
					thisParameter = "";
					if (paramStart > 0) {
						//Strip extra space
						String testString = configTag.substring(paramStart-1,paramStart);
						int cp = testString.compareTo(" ");
						if (cp ==0){
							paramStart--;
						}
					}
				}
				newConfigTag.replace(paramStart, tagEnd, thisParameter);
			} else {
				if (value.isEmpty()==false) {
					//Parameter does not exist, append new parameter=value pair
					newConfigTag.insert(configTag.indexOf(">"), " " + parameter + "=" + value);
				}
			}
			thisParameter = "\r\n" + newConfigTag.toString() + "\r\n";				
		}		
		
		return thisParameter;
	}
	
	/**
	 * Replaces the text between the first '>' and "</tagName". For example, "<Printer
	 * x=1>Old</Printer>" with tagName Printer and value New gives "<Printer x=1>New</Printer>". An
	 * empty value, or a tag missing either marker, returns configTag unchanged.
	 */
	public String setPrinterModuleName(String configTag,String tagName,String value) {
		if (value.isEmpty()==false) {
			int modStart = configTag.indexOf(">");
			int modEnd = configTag.indexOf("</" + tagName);
			if (modStart>-1 && modEnd>-1) {
				configTag = configTag.substring(0,modStart+1) + value + configTag.substring(modEnd);
			}
		}
		
		return configTag;
	}

	/**
	 * Edits a module line of the customer terminal config in place. If the config has no line for
	 * the module, the line is copied from the server's base config for the current terminal mode
	 * and appended with the parameter set.
	 */
	public void editTerminalConfigModuleLine(String moduleName,String parameterName,String parameterValue) {
		String thisLine = getModuleLine(moduleName,customerTerminalConfig);
		String terminalMode = "";
		
		// Only one mode is used; line items take precedence over mixed, and mixed over full-screen
		// ads.
		if (terminalLineItemsMode) {
			terminalMode = "CustTermLineItemMode";
		} else if (terminalMixedMode) {
			terminalMode = "CustTermMixedMode";
		} else if (terminalFullScreenAdsMode) {
			terminalMode = "CustTermFullScreenAdsMode";
		}
		
		String response = program.getConfig("AndroidModules");
		String endResponse;
		// The server config is fetched even when the module line already exists locally. A failed
		// fetch dismisses the dialog without editing.
		if (Utility.getElement("Status", response).contains("OK")) {
			endResponse = Utility.getElementIgnoreCase(terminalMode, Utility.getElement("Data", response));
			if(thisLine.isEmpty() == false) {
				configHasChanged = true;
				setParameterTag(thisLine,parameterName,parameterValue,false,true);
			} else {
				//add new module
				thisLine = getModuleLine(moduleName,endResponse);
				if(thisLine.isEmpty() == false) {
					configHasChanged = true;
					setParameterTag(thisLine,parameterName,parameterValue,true,true);
				}
			}
		} else {
			program.showExceptionDialog(program.getLiteral("Error Obtaining Base Terminal Configuration File from Server"));
			dismiss();
		}
		
	   return;
	}
	
	/**
	 * Opens a chooser so the user picks the mail client; the message is only prefilled, not sent.
	 */
	public void sendEmail(String emailSentTo,String emailSubject,String emailBody) {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.putExtra(Intent.EXTRA_EMAIL, new String[]{emailSentTo,""});
		i.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
		i.putExtra(Intent.EXTRA_TEXT, emailBody);
		i.setType("text/plain");
		program.getContext().startActivity(Intent.createChooser(i, "Send mail client :"));    	
	}

	/**
	 * Label plus edit field row. A pixelWidth of 0 makes the field fill the parent's width.
	 */
	public class SettingsEditView extends LinearLayout { 
        private TextView labelText=null;
        public EditText parmEditText=null;
        private int editWidth=0;

	    public SettingsEditView(Context context,String label,int pixelWidth,boolean numericOnly,int textAlignment) {
	        super(context);
	        if (pixelWidth == 0) {
	        	editWidth = LinearLayout.LayoutParams.MATCH_PARENT;
	        } else {
	        	editWidth = pixelWidth;
	        }

	        LinearLayout.LayoutParams params;
	        setOrientation(LinearLayout.HORIZONTAL);
	        labelText = new TextView(context);
	        labelText.setBackgroundColor(Color.TRANSPARENT);
	        labelText.setTextColor(Color.GRAY);
	        // setTextSize without a unit takes sp, matching fontSmallSize.
	        labelText.setTextSize(fontSmallSize);
	        labelText.setText(label);
	        labelText.setFocusable(false);
	        labelText.setGravity(textAlignment);

	        params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	        params.setMargins(0,0,5,0);
	        // In landscape the label takes the spare width, pushing the field to the right.
	        if (portrait==false) {
		        params.weight = 1.0f;	        	
	        }
	        addView(labelText,params);
	        
	        parmEditText = new EditText(context);
	        parmEditText.setGravity(Gravity.LEFT);
	        parmEditText.setTextColor(Color.GRAY);
	        parmEditText.setTextSize(fontSmallSize);
	        parmEditText.setFocusable(true);
	        StateListDrawable stlDrawable = new StateListDrawable();  
	        stlDrawable.addState(new int[] {android.R.attr.state_enabled},new ColorDrawable(Color.WHITE));
	        stlDrawable.addState(new int[] {-android.R.attr.state_checkable},new ColorDrawable(0x80FFFFFF));
	        parmEditText.setBackgroundDrawable(stlDrawable);
	        if (numericOnly==true) {
		        parmEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
	        } else {
		        parmEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
	        }

	        // The field is reassigned to whatever setEditTextCursor returns, so the listeners
	        // below are attached to that instance.
	        parmEditText = SettingsScreen.this.program.setEditTextCursor(parmEditText);
	        
	        parmEditText.setOnTouchListener(new OnTouchListener() {
	            @Override public boolean onTouch(View view, MotionEvent event) {
	                switch (event.getAction()) {
	                   case MotionEvent.ACTION_UP:
	                		InputMethodManager imm = (InputMethodManager)SettingsScreen.this.program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	                        parmEditText.requestFocusFromTouch();
	                        imm.showSoftInput(parmEditText, 0);
	                        // Only ACTION_UP is consumed, after focusing the field and showing the
	                        // keyboard; other actions return false.
	                        return true;
	                   case MotionEvent.ACTION_DOWN:
	                	   break;
	                   case MotionEvent.ACTION_MOVE:
	                	   break;
	                   default:
	                	   break;
	                }
	                return false;
	            }
	        });
	        

	        parmEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
	        	public void onFocusChange(View v, boolean hasFocus) {
	        		InputMethodManager imm = (InputMethodManager)SettingsScreen.this.program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	        	    if (hasFocus) {
	                	Window programWindow = SettingsScreen.this.program.getActivity().getWindow();
	                	programWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	        	    } else {
	        	       // Hiding uses main's window token, so main must be set before any field
	        	       // loses focus.
	        	       imm.hideSoftInputFromWindow(main.getApplicationWindowToken(), 0);
	        	    }
	        	   
	        	}
	        });
	        
	        params = new LinearLayout.LayoutParams(editWidth,LayoutParams.WRAP_CONTENT);
	        params.setMargins(0,0,0,0);
	        addView(parmEditText,params);

	    }
	    
	    public String getText() {
	    	if (parmEditText != null) {
	    		return parmEditText.getText().toString();
	    	} else {
	    		return "";
	    	}
	    }
	    
	    /**
	     * Null or empty values are ignored, so setText cannot clear a field.
	     */
	    public void setText(String parmValue) {
	    	if (parmValue != null && parmValue.isEmpty()==false) {
	    		parmEditText.setText(parmValue);
	    	}
	    }
	    
	    /**
	     * Only the edit field is enabled or disabled; the label and the row itself are untouched.
	     */
	    @Override
	    public void setEnabled(boolean status) {
	    	if (status == false) {
	            if(parmEditText != null) { parmEditText.setEnabled(false); }
	    	} else {
	            if(parmEditText != null) { parmEditText.setEnabled(true); }
	    	}
	    }
	}
	

	/**
	 * Check box drawn with the app's own state drawables. Left padding clears the custom button,
	 * except on a customer terminal, where it is 0.
	 */
	public class SettingsCheckBox extends CheckBox { 
	    public SettingsCheckBox(Context context,String label) {
	        super(context);
	        
	        setBackgroundColor(Color.TRANSPARENT);
	        setGravity(Gravity.LEFT);
	        setTextColor(Color.GRAY);
	        setTextSize(SettingsScreen.this.fontSmallSize);

	        // Each name must exist as a drawable in the app package. getIdentifier returns 0
	        // otherwise, and getDrawable then throws.
	        int checkBoxOnId = SettingsScreen.this.program.getActivity().getResources().getIdentifier("checkboxonwhite", "drawable", SettingsScreen.this.program.getActivity().getPackageName());
        	int checkBoxFocusedId = SettingsScreen.this.program.getActivity().getResources().getIdentifier("checkboxfocused", "drawable", SettingsScreen.this.program.getActivity().getPackageName());
        	int checkBoxOffId = SettingsScreen.this.program.getActivity().getResources().getIdentifier("checkboxoffwhite", "drawable", SettingsScreen.this.program.getActivity().getPackageName());
        	int checkBoxDisabledId = SettingsScreen.this.program.getActivity().getResources().getIdentifier("checkboxdisabled", "drawable", SettingsScreen.this.program.getActivity().getPackageName());
        	
	        // A StateListDrawable uses the first state that matches, so pressed wins over checked,
	        // checked over disabled, and the empty state set must stay last as the default.
	        StateListDrawable stateListDrawable = new StateListDrawable();

	        stateListDrawable.addState(new int[] {android.R.attr.state_pressed}, SettingsScreen.this.program.getActivity().getResources().getDrawable(checkBoxFocusedId));
	        stateListDrawable.addState(new int[] {android.R.attr.state_checked}, SettingsScreen.this.program.getActivity().getResources().getDrawable(checkBoxOnId));
	        stateListDrawable.addState(new int[] {-android.R.attr.state_enabled}, SettingsScreen.this.program.getActivity().getResources().getDrawable(checkBoxDisabledId));
	        stateListDrawable.addState(new int[] {}, SettingsScreen.this.program.getActivity().getResources().getDrawable(checkBoxOffId));

	        int offWidth;
	        Drawable offButton = SettingsScreen.this.program.getActivity().getResources().getDrawable(checkBoxOffId);
	        if (SettingsScreen.this.isCustomerTerminal || offButton==null) {
	            offWidth = 0;
	        } else {
	            // For example, a 32 px wide off image gives 37 px of left padding.
	            offWidth = offButton.getIntrinsicWidth() + 5;
	        }
	        setButtonDrawable(stateListDrawable);
	        setText(label);
	        setFocusable(false);
	        setPadding(offWidth,5,0,0);
	        setOnTouchListener(new OnTouchListener() {
	            @Override public boolean onTouch(View view, MotionEvent event) {
	                switch (event.getAction()) {
	                   // Falls through to break after hiding the keyboard. Returning false lets
	                   // the box still toggle.
	                   case MotionEvent.ACTION_UP:
	                		InputMethodManager imm = (InputMethodManager)SettingsScreen.this.program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	                        imm.hideSoftInputFromWindow(SettingsScreen.this.main.getApplicationWindowToken(), 0);
	                   case MotionEvent.ACTION_DOWN:
	                	   break;
	                   case MotionEvent.ACTION_MOVE:
	                	   break;
	                   default:
	                	   break;
	                }
	                return false;
	            }
	        });

	    }
	}

	/**
	 * Label plus Spinner row. getText and setItemSelected read a copy of the items list made at
	 * construction.
	 */
	public class SettingsDropDown extends LinearLayout { 
        private TextView labelText=null;
        public Spinner parmDropDown=null;
        private int editWidth=0;
        private ArrayList itemList=null;

	    public SettingsDropDown(Context context,String label,ArrayList items,int pixelWidth) {
	        super(context);
	        itemList = new ArrayList(items);
	        if (pixelWidth == 0) {
	        	editWidth = LinearLayout.LayoutParams.MATCH_PARENT;
	        } else {
	        	editWidth = pixelWidth;
	        }
	        setOrientation(LinearLayout.HORIZONTAL);

	        labelText = new TextView(context);
	        labelText.setBackgroundColor(Color.TRANSPARENT);
	        labelText.setTextColor(Color.GRAY);
	        labelText.setTextSize(fontSmallSize);
	        labelText.setText(label);
	        labelText.setFocusable(false);
	        labelText.setGravity(Gravity.RIGHT);
	        
	        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	        params1.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
	        params1.setMargins(0,0,5,0);
	        addView(labelText,params1);
	        
	        parmDropDown = new Spinner(context);
	        parmDropDown.setBackgroundResource(R.drawable.spinnerbackground);
	        
	        parmDropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        	// Restyles the view that shows the selection (child 0) so it matches the gray
	        	// labels and font size.
	        	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	        		((TextView)parent.getChildAt(0)).setTextColor(Color.GRAY);		
	        		((TextView)parent.getChildAt(0)).setTextSize((float)(fontSmallSize));
	        	}
				public void onNothingSelected(AdapterView<?> parent) {
				}
	        });
	        
	        parmDropDown.setOnTouchListener(new OnTouchListener() {
	            @Override public boolean onTouch(View view, MotionEvent event) {
	                switch (event.getAction()) {
	                   // Falls through after hiding the keyboard. Returning false lets the Spinner
	                   // still open.
	                   case MotionEvent.ACTION_UP:
	                		InputMethodManager imm = (InputMethodManager)SettingsScreen.this.program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	                        imm.hideSoftInputFromWindow(main.getApplicationWindowToken(), 0);
	                   case MotionEvent.ACTION_DOWN:
	                	   break;
	                   case MotionEvent.ACTION_MOVE:
	                	   break;
	                   default:
	                	   break;
	                }
	                return false;
	        	}
	        });
			
			ArrayAdapter dropDownArrayAdapter = new ArrayAdapter(context,android.R.layout.simple_spinner_item, items);  
			dropDownArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
			// setDropDownViewTheme exists only from API 23 (M).
			if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.M) {
				dropDownArrayAdapter.setDropDownViewTheme(SettingsScreen.this.program.getActivity().getTheme());
			}
			parmDropDown.setAdapter(dropDownArrayAdapter); 
	        
	        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(editWidth,LayoutParams.WRAP_CONTENT);
	        params2.setMargins(0,0,0,0);
	        addView(parmDropDown,params2);

	    }
	    
	    @Override public void setEnabled(boolean status) {
	    	if (status == true) {
	            if(parmDropDown != null) {parmDropDown.setEnabled(true); }
	    	} else {
	            if(parmDropDown != null) {parmDropDown.setEnabled(false); }
	    	}
	    }

	    /**
	     * Returns "" when there is no Spinner or the item list is empty.
	     */
	    public String getText() {
	    	int count;
	    	int index;
	    	if (parmDropDown != null) {
	    		index = parmDropDown.getSelectedItemPosition();
	    	} else {
	    		return "";
	    	}
	    	count=itemList.size();
	    	if (count > 0 && index <= count) {
	    		return (String) itemList.get(index);
	    	} else {
	    		return "";
	    	}
	    }
	    
	    /**
	     * Matching ignores case. If several items match, the last match stays selected; with no
	     * match, the selection is unchanged. value must not be null.
	     */
	    public void setItemSelected(String value) {
	    	int count;
	    	count=itemList.size();
	    	for(int i=0;i<count;i++) {
	    		if(((String) itemList.get(i)).compareToIgnoreCase(value)==0) {
	    			parmDropDown.setSelection(i);
	    		}	    		
	    	}
	    }
	    
	}

}
