/*
 * Plain holder for one subordinate retailer's id, name and two flags; Service.GetSubRetailers
 * returns an array of these from native code.
 */
package il.co.elvevia.spi;

public class SubRetailer {

    public String RetailerId;
    public String RetailerName;
    public boolean IsActivated;
    public boolean StartWork;

    public SubRetailer(String RetailerId, String RetailerName, boolean IsActivated, boolean StartWork) {
        this.RetailerId = RetailerId;
        this.RetailerName = RetailerName;
        this.IsActivated = IsActivated;
        this.StartWork = StartWork;
    }
}
