/*
 * Fuel grade codes with a lookup from raw code to constant.
 */
package il.co.elvevia.spi;

import java.util.HashMap;
import java.util.Map;

public enum GasolineType {
    GasolinType_None(0),
    GasolinType_91(1),
    GasolinType_96(2),
    GasolinType_95Unleaded(3),
    GasolinType_Diesel(4),
    GasolinType_Motorcycle(5),
    GasolinType_MiliteryGasoline(6),
    GasolinType_MiliteryDiesel(7),
    GasolinType_Kerosene(8),
    GasolinType_Other(9),
    GasolinType_91Unleaded(10),
    GasolinType_98(11),
    GasolinType_98Unleaded(12),
    /**
     * Code 13 is skipped, so getByCode(13) returns null, as does any code from 15 to 35.
     */
    GasolinType_DieselUnleaded(14),
    /**
     * The last two codes jump to 36 and 37; any code above 37 also gives null.
     */
    GasolinType_LiquefiedPetroleumGas(36),
    GasolinType_Urea(37);

    static Map<Integer, GasolineType> map = new HashMap<Integer, GasolineType>();
    public final int val;

    public static GasolineType getByCode(int val)
    {
        return map.get(val);
    }

    static
    {
        for (GasolineType type : GasolineType.values()) {
            map.put(type.val, type);
        }
    }

    GasolineType(int val)
    {
        this.val = val;
    }
}
