/*
 * Looks up named parameters through a native method, behind one shared instance created on first
 * call to get_instance. The constructor is private, so get_instance is the only way to obtain that
 * instance.
 */
package com.weltevan.absemv.absemv_engine;

public class Cloud_Params_Store
{
    private static final String TAG = "Cloud_Params_Store";
    private static Cloud_Params_Store instance;

    /**
     * Will create only one singleton instance
     * @return Cloud_Params_Store
     */
    public static Cloud_Params_Store get_instance()
    {
        if (instance == null)
        {
            instance = new Cloud_Params_Store();
        }
        return instance;
    }

    private Cloud_Params_Store()
    {

    }

    /**
     * Package-private pass-through that returns exactly what the native lookup gives for
     * param_name.
     */
    String read_parameter(String param_name)
    {
        return native_read_parameter(param_name);
    }

    // Native methods
    private native String native_read_parameter(String param_name);
}
