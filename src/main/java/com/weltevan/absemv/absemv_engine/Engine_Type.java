/*
 * Two engine kinds under the codes 0 and 1. by_code maps a raw int back to its constant and
 * returns null for any other value.
 */
package com.weltevan.absemv.absemv_engine;

import java.util.HashMap;
import java.util.Map;

public enum Engine_Type
{
	ENGINE_TYPE_OFFLINE_LORNELIA(0),
	ENGINE_TYPE_ONLINE_ARENA(1);
	
    private static final Map<Integer,Engine_Type> by_code = new HashMap<>();
    static {for(Engine_Type v : Engine_Type.values()){by_code.put(v.code, v);}}

    public final int code;
    Engine_Type(int code){this.code = code;}

    public static Engine_Type by_code(int code){return by_code.get(code);}
}
