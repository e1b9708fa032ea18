/*
 * Role of the device, coded 0 for none, 1 for master and 2 for slave, with getByCode reversing the
 * code.
 */
package il.co.elvevia.spi;

import java.util.HashMap;
import java.util.Map;

public enum MasterSlaveMode {
	MasterSlaveMode_None(0),
	MasterSlaveMode_Master(1),
	MasterSlaveMode_Slave(2),
	;
	static Map<Integer, MasterSlaveMode> map = new HashMap<Integer, MasterSlaveMode>();
	public final int val;
    /**
     * Other codes return null.
     */
    public static MasterSlaveMode getByCode(int val)
    {
    	return map.get(val);
    }
	static
	{
		for (MasterSlaveMode type : MasterSlaveMode.values()) {
			map.put(type.val, type);
		}
	}
	
	MasterSlaveMode(int val)
	{
		this.val = val;
	}
}
