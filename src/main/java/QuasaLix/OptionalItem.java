/*
 * Holds one selectable optional item's code, description, quantity and selection flags as plain
 * public fields, with no behavior.
 */
package QuasaLix;

public class OptionalItem {

	public String code = "" ;
	public String description = "" ;
    public boolean selected = false ;
    public double quantity = 0 ;
    public int masterFollowOnItemKey = 0 ;
    public boolean addedToOrder = false ;
    public boolean isChoice = false ;
    public boolean isPizzaChoice = false ;
	
}
