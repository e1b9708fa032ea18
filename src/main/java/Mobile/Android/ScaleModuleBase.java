/*
 * Contract for a scale module: property setup, tare get and set, a weight type, and a weight
 * request with no return value.
 */
package Mobile.Android;

import java.util.Hashtable;

public interface ScaleModuleBase {

	public double getTare();

	public String getWeightType();

	public void initialize(Hashtable properties);
	
	public void getWeight();
	
	public void setTare(double scaleTare);
	
}
