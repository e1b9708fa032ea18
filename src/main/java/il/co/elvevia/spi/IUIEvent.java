package il.co.elvevia.spi;

/**
 * Callback passed to displayPrompt; receives one of the buttons shown.
 */
public interface IUIEvent {
	/**
	 * Handles an event when the user pressed on one of the buttons
	 * @param button the button the user pressed
	 */
	public void onUserAction(final UIButton button);
}
