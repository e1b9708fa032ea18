/*
 * Incoming JSON-RPC request filled by Gson from the jsonrpc, method, params and id keys; a missing
 * id reads as 0.
 */
package il.co.elvevia.spi.modubridge.commands;

import com.google.gson.annotations.SerializedName;

public class BaseJSONRequest {

    @SerializedName(value = "jsonrpc")
    String JsonRPCVersion;

    @SerializedName(value = "method")
    String MethodName;

    @SerializedName(value = "params")
    protected Object Params;

    @SerializedName(value = "id")
    int Id;

    public String getMethodName() {
        return MethodName;
    }

    public Object getParams() {
        return Params;
    }

    public int getId() {
        return Id;
    }

}
