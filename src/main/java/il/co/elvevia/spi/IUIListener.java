package il.co.elvevia.spi;

import java.util.ArrayList;

/**
 * Receives display and PIN entry requests. IUIListener2 has the same calls, with TransactionData
 * added to both PIN callbacks. startPINEntry comes first; progressPINEntry then reports each step.
 */
public interface IUIListener {

    /**
     * displays a message
     * @param lines lines to display, every entry represent a line to display
     */
	public void displayMessage(final ArrayList<String> lines);
	
	/**
	 * display a prompt with action buttons if needed
	 * @param lines lines to display, every entry represent a line to display
	 * @param buttons the buttons to display
	 * @param listener the event that will be triggered on the button press
	 */
	public void displayPrompt(final ArrayList<String> lines, final ArrayList<UIButton> buttons, final IUIEvent listener);
	
	/**
	 * displays menu selection
	 * @param items the items to display as entries, every string represent a line in the screen
	 * @param listener the event that will be triggered on the seleciton
	 */
	public void displayApplicationSelectMenu(final ArrayList<String> items, final IMenuSelectionEvent listener);
	
	/**
	 * Starts a PIN pad input.
	 * The progressPINEntry should follow this call with a @PINEvent.DIGIT events with the final input
	 * event can be either one of the rest of the PINEvent values.
	 * @param length the length of the digits waiting for input
	 */
	public void startPINEntry(final int length);
	
	/**
	 * Handles the pin entry events that need to get handled during and after the PIN is pressed
	 * @param event the PIN entry event
	 * @param position the current position in the PIN input
	 */
	public void progressPINEntry(final PINEvent event,final int position);
}
