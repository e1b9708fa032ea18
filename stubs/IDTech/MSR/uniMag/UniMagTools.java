// Stand-in for the IDTech uniMag SDK (reader tools callbacks); not the vendor's code.
package IDTech.MSR.uniMag;

/**
 * Holds the callbacks of the reader's maintenance tools.
 */
public class UniMagTools
{
    public interface uniMagReaderToolsMsg
    {
        void onReceiveMsgChallengeResult(int result, byte[] data);

        void onReceiveMsgUpdateFirmwareProgress(int percent);

        void onReceiveMsgUpdateFirmwareResult(int result);
    }
}
