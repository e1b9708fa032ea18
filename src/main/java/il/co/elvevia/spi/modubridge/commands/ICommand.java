/*
 * Command contract: set id, parse params, then build the JSON reply.
 */
package il.co.elvevia.spi.modubridge.commands;

public interface ICommand {

    void parseArgs(Object params);
    String getResponse(Object result);
    void setCommandId(int commandId);
}
