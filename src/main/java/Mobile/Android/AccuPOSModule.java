package Mobile.Android;

import java.util.Hashtable;

/**
 * Interface for modules that are initialized with a table of parameters.
 */
public interface AccuPOSModule {

	/**
	 * Initializes the module.
	 * @param params Hashtable containing optional parameters.
	 */
	public void initialize(Hashtable params);
}
