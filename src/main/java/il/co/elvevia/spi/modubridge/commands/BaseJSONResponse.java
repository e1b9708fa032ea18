/*
 * JSON-RPC reply body that also serves as its own Gson serializer, so BaseCommand registers the
 * instance and Gson writes it through serialize.
 */
package il.co.elvevia.spi.modubridge.commands;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

public class BaseJSONResponse implements JsonSerializer<BaseJSONResponse> {

    @SerializedName(value = "jsonrpc")
    String JsonRPCVersion = "2.0";

    @SerializedName(value = "result")
    protected Object Result;

    @SerializedName(value = "id")
    int Id;

    public BaseJSONResponse(Object result, int id) {
        Id = id;
        Result = result;

    }

    public String getJsonRPCVersion() {
        return JsonRPCVersion;
    }

    public int getId() {
        return Id;
    }

    public Object getResult() {
        return Result;
    }

    @Override
    public JsonElement serialize(BaseJSONResponse baseJSONResponse, Type type, JsonSerializationContext jsonSerializationContext) {
        JsonObject obj = new JsonObject();

        obj.add("jsonrpc", jsonSerializationContext.serialize(baseJSONResponse.getJsonRPCVersion()));
        obj.add("id", jsonSerializationContext.serialize(baseJSONResponse.getId()));
        obj.add("result", jsonSerializationContext.serialize(baseJSONResponse.getResult()));

        return obj;
    }
}
