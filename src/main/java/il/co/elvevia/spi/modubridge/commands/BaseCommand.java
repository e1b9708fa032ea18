/*
 * Base for JSON-RPC commands: parseArgs acts through one PIN pad shared by every command, and
 * getResponse turns a result into a reply. setPinPad must run before any parseArgs that uses
 * PinPad, and without setCommandId the reply id is 0.
 */
package il.co.elvevia.spi.modubridge.commands;

import com.google.gson.GsonBuilder;

import il.co.elvevia.spi.modubridge.pinpad.BasePINPad;
import il.co.elvevia.spi.modubridge.pinpad.Response;

public abstract class BaseCommand implements ICommand {

    private int CommandId;

    static protected BasePINPad PinPad;

    public BaseCommand() {
    }

    public static void setPinPad(BasePINPad pinPad1) {
        PinPad = pinPad1;
    }

    public int getCommandId() {
        return CommandId;
    }

    public abstract void parseArgs(Object params);

    @Override
    public String getResponse(Object result) {
        if (result instanceof Response) {
            var response = (Response)result;
            // Only the OK constant becomes a null result; any other Response is serialized as-is.
            if (response == Response.OK)
                result = null;
        }
        var response = new BaseJSONResponse(result, CommandId);
        // serializeNulls keeps a null result as "result": null instead of dropping the key.
        var gsonObj = new GsonBuilder().serializeNulls().registerTypeAdapter(BaseJSONResponse.class, response).create();

        return gsonObj.toJson(response, BaseJSONResponse.class);
    }

    public void setCommandId(int commandId) {
        CommandId = commandId;
    }



}
