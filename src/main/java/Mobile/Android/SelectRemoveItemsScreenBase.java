/*
 * Contract for a screen that is initialized from form data and then given its items.
 */
package Mobile.Android;

import java.util.Hashtable;
import java.util.Vector;

public interface SelectRemoveItemsScreenBase
{
   public void initialize(Hashtable formData);
   
   public void setItems(Vector items);
}
