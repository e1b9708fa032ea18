// Stand-in for the terminal maker's secure keypad callback interface (android.os.IInputActionListener).
package android.os;

/**
 * Secure keypad input events: input type, response code and data.
 */
public interface IInputActionListener extends IInterface {
    void onInputChanged(int inputType, int responseCode, Bundle data) throws RemoteException;

    /**
     * Local implementation base, as the project's listener extends it.
     */
    public static abstract class Stub extends Binder implements IInputActionListener {
        public Stub() {
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
