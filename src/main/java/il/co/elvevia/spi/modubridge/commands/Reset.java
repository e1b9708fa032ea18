/*
 * Resets the shared PIN pad during parseArgs and always replies with a null result.
 */
package il.co.elvevia.spi.modubridge.commands;

public class Reset extends BaseCommand {

    @Override
    public void parseArgs(Object params) {
        PinPad.reset();
    }

    @Override
    public String getResponse(Object result) {
        return super.getResponse(null);
    }
}
