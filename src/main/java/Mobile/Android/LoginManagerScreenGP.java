/*
 * Shows a manager login number pad and passes the entered code to the program's manager passcode
 * check, while setSwipe offers a card-swipe login for the current user. showScreen builds a fresh
 * dialog on each call, sized by screen orientation, and wires its accept and cancel buttons;
 * dismiss, dismissLogin and isShowing act on the most recent dialog, if any.
 */
package Mobile.Android;

import Mobile.Android.controls.NumberPadDialogGP;

import android.view.View;

import java.util.Hashtable;

public class LoginManagerScreenGP implements LoginScreenBase
{
	NumberPadDialogGP numberPad = null;
	
	AccuPOSCore program;

	public LoginManagerScreenGP(AccuPOSCore prog)
	{
		this.program = prog;
	}

	public void setSwipe(String swipe)
	{
		// The reader is stopped while the swipe is checked and restarted only when no user
		// results, so a successful swipe leaves it stopped.
		program.stopMagReader();
		int swipeLen = swipe.length();
		String swipeResult = "";
		// Drop the track sentinels from the swipe
		for(int i = 0; i < swipeLen; i++)
		{
			char ch = swipe.charAt(i);
			if(ch!='?' && ch!=';')
				swipeResult += ch;
		}
		// A swipe of ";1234?" is passed on as "1234".
		program.loginCurrentUser(swipeResult);
		if(program.getCurrentUser()!=null)
		{
			program.viewCurrentOrder();
			dismiss();
		}
		else
		{
			program.startMagReader();
		}
	}
	
	public void showLogin()
	{
		showScreen();
	}
	
	public void dismissLogin()
	{
		if(numberPad!=null)
			numberPad.dismiss();
	}
	
	public boolean isShowing()
	{
		boolean result = false;
		if(numberPad!=null)
			result = numberPad.isShowing();
		return result;
	}
	
	public void showScreen()
	{
		this.numberPad = new NumberPadDialogGP(program);

		if(program.isScreenPortrait() == true)
		{
			numberPad.buildScreen(15, 3, 90, 65, true, program.getLiteral("Manager Login"), program.getLiteral("manager login"), true);
		}
		else
		{
			numberPad.buildScreen(15, 30, 40, 70, false, program.getLiteral("Manager Login"), program.getLiteral("manager login"), true);
		}
		numberPad.acceptButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The pad is closed before the passcode check, and the second argument is always
				// empty here.
				numberPad.dismiss();
				program.checkManagerPasscode(numberPad.amount.getText().toString(), "");
			}
		});
		numberPad.cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				program.setManagerOverrideAction(0);
				numberPad.dismiss();
			}
		});
		numberPad.showScreen(0.0);
		// setCancelable(false) is applied after showScreen, leaving accept and cancel as the ways
		// this code closes the pad.
		numberPad.setCancelable(false);
	}

	/**
	 * Rebuilds a value with two decimals from its digits, dropping existing dots: "1234" becomes
	 * "12.34", "12.3" becomes "1.23" and "5" becomes ".5".
	 */
	public String setDecimal(String decVal)
	{
		int decLen = decVal.length();
		String dotVal = "";
		for(int i = decLen - 1; i >= 0; i--)
		{
			char ch = decVal.charAt(i);
			if(ch!='.')
			{
				dotVal = ch + dotVal;
				
				if(dotVal.length()==2)
					dotVal = "." + dotVal;
			}
		}

		if(!dotVal.contains("."))
			dotVal = "." + dotVal;

		return dotVal;
	}
	
	/**
	 * Returns the text with every dot removed, so "12.34" becomes "1234".
	 */
	public String removeDecimal(String decVal)
	{
		int decLen = decVal.length();
		String dotVal = "";
		for(int i = decLen - 1; i >= 0; i--)
		{
			char ch = decVal.charAt(i);
			if(ch!='.')
				dotVal = ch + dotVal;
		}

		return dotVal;
	}
	
	public void dismiss()
	{
		if(numberPad!=null)
		{
			numberPad.dismiss();
		}
	}

	public void initialize(Hashtable parameters)
	{
		
	}

	public void setUserLogin(boolean successful)
	{
		
	}
}
