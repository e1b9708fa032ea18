/*
 * Connects a card-reader library to the program. The library posts status and card-data messages
 * to mReaderDataHandler. The callback turns connect and disconnect events into program messages 43
 * (swipe on) and 44 (swipe off), and uses swipeOn so each state is reported once per change. Card
 * data is handed back to the library and checked on a worker thread. Good reads go to
 * program.setSwipe as the masked track 1 and track 2 joined with "?", and failures are sent as
 * message 7 with the error text.
 */
package Mobile.Android;

import android.os.Handler;
import android.os.Message;

import com.syvivia.mobile.android.libDynamag.MagTeklibDynamag;

public class SyviViaReader implements MagCardReader
{
    // Member fields
    private MagTeklibDynamag MagTeklibDynamag;

    /*
	 * DeviceStatus constants.
	 */
	  public static final int DEVICE_STATUS_CONNECTED_SUCCESS = 0;
	  public static final int DEVICE_STATUS_CONNECTED_FAIL = 1;
	  public static final int DEVICE_STATUS_CONNECTED_PERMISSION_DENIED = 2;
	  /**
	   * These values are matched against msg.what in the handler callback.
	   */
	  public static final int DEVICE_STATUS_CONNECTED = 4;
	  public static final int DEVICE_STATUS_DISCONNECTED = 5;
	  public static final int DEVICE_MESSAGE_CARDDATA_CHANGE = 3;
    
    public static final int STATUS_IDLE = 1;
    public static final int STATUS_PROCESSCARD = 2;
    final Handler mUIProcessCardHandler = new Handler();
    boolean swipeOn = false; 
    
    private String mStringCardDataBuffer;
    private String mStringProcessCardResult;

    public AccuPOSCore program = null;
    
    public SyviViaReader(AccuPOSCore program) 
	{	
		this.program = program;
		// The handler must exist before the library is created, because the library is given it
		// for its callbacks.
		mReaderDataHandler = new Handler(new MtHandlerCallback());
        MagTeklibDynamag = new MagTeklibDynamag(program.getContext(), mReaderDataHandler);
        
        InitializeData();
	}
    
	/**
	 * The Handler that gets information back from the SyviViaReader
	 */
	private Handler mReaderDataHandler;
	
	private class MtHandlerCallback implements android.os.Handler.Callback
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			// 43 = swipe on, 44 = swipe off
			switch (msg.what)
			{
				case DEVICE_STATUS_CONNECTED:
					// For a connected status, msg.obj carries a sub-code: 0 announces swipe-on
					// only if it is not already on, and 1 or 2 announce swipe-off only if it is
					// on.
					if ((((Number)msg.obj).intValue() == 0) && !swipeOn)
					{
						program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(43));
						swipeOn = true;
					}
					else
					if (((Number)msg.obj).intValue() == 1 && swipeOn)
					{	
						program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(44));
						swipeOn = false;
					}
					else
					if (((Number)msg.obj).intValue() == 2 && swipeOn)
					{
						program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(44));
						swipeOn = false;
					}
					// Status messages return false, so only card-data messages are reported as
					// handled.
					return false;
	
				case DEVICE_STATUS_DISCONNECTED:
					program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(44));
					swipeOn = false;
					return false;
				
				case DEVICE_MESSAGE_CARDDATA_CHANGE:
					mStringCardDataBuffer = (String)msg.obj;
					ProcessMessage();
					break;
					
				default:
					return false;
			}
	
			return true;
		}
	}
	
	private void InitializeData()
	{
        MagTeklibDynamag.clearCardData();
        mStringProcessCardResult = "";
        mStringCardDataBuffer = "";
	}

    @Override
    public void startReader()
    {
        try
        {
        	// Opens the device only when swipe is not already announced and the device is not
        	// connected, so repeated calls do not reopen it.
        	if (!swipeOn)
        	if (!MagTeklibDynamag.isDeviceConnected()) MagTeklibDynamag.openDevice();
        }
        catch (Exception e)
        {
            // 7 = error message
            program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(7, "Mag Tek Card Swipe Start" +
                    " Error\n" + e.getMessage()));
        }
    }

    public void stopReader()
    {
        try
        {
            if (MagTeklibDynamag.isDeviceConnected()) MagTeklibDynamag.closeDevice();
        }
        catch (Exception e) 
        { 
            // Present a dialog to the user
            program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(7, "Mag Tek Card Swipe Stop" +
                    " Error\n" + e.getMessage()));
        }
    }

    @Override
    public boolean isReaderConnected()
    {
        return MagTeklibDynamag.isDeviceConnected();
    }

    /**
     * Loads the buffered raw data into the library, empties the buffer and starts processing; any
     * library exception becomes an "Error: " text instead of a throw.
     */
    private String ProcessMessage()
    {
        String message;

        try
        {
            MagTeklibDynamag.setCardData(mStringCardDataBuffer);
            ClearMessageBuffer();
            message = "OK";
            evCardDataReceived();
        }
        catch (Exception e)
        {
            message = "Error: " + e.getMessage();
        }

        return message;
    }

    private void evCardDataReceived()
    {
        ClearData();
        // Validation and delivery run off the handler's thread; the result is kept in
        // mStringProcessCardResult.
        Thread ProcessCardThread = new Thread()
        {
            public void run()
            {
                mStringProcessCardResult = ProcessCardData();
                try
                {
                    if (!mStringProcessCardResult.equalsIgnoreCase("OK"))
                    {
                    	program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(7, mStringProcessCardResult));
                        // On a failed read the library's card data and the stored result are both
                        // cleared, so the next swipe starts from empty.
                        ClearCardDataBuffer();
                        ClearData();
                    }                
                    else
                    {
                        // For example, masked tracks "%A" and ";B" give "%A?;B?", sent as UTF-8
                        // bytes.
                        String swipeStr = MagTeklibDynamag.getTrack1Masked()+"?"+
                        				  MagTeklibDynamag.getTrack2Masked()+"?";
                        byte[] bytes = swipeStr.getBytes("UTF-8");
                        program.setSwipe(bytes);
                    }
                }
                catch (Exception e)
                {
                    // Present a dialog to the user
                	program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(7, mStringProcessCardResult +
                            "\n" + e.getMessage()));
                }
            }
        };
        
        ProcessCardThread.start();
    }

    private String ProcessCardData()
    {
        // Yields "OK" or an error text, and evCardDataReceived checks for "OK" ignoring case.
        String message = "";
        try
        {
            // A track 2 of ";E?" counts as a failed read, the same as an empty one. The masked
            // tracks are split at "?", so it arrives here as ";E".
            if(MagTeklibDynamag.getTrack2Masked().length() > 0 && 
                    !MagTeklibDynamag.getTrack2Masked().equalsIgnoreCase(";E"))
            {
                message = "OK";
            }
            else
            {
                message = "Card Read Error";
            }
        }
        catch (Exception e)
        {
            message = "Error: " + e.getMessage();
        }
        return message;
    }

    private void ClearMessageBuffer()
    {
        mStringCardDataBuffer = "";
    }

    private void ClearCardDataBuffer()
    {
        MagTeklibDynamag.clearCardData();
    }

    private void ClearData()
    {
        mStringProcessCardResult = "";
    }
}
