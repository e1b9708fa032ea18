/*
 * Reads magnetic card swipes through the PAX DAL magnetic-stripe interface. The constructor opens
 * the device, starts a polling thread and registers itself with the program. The thread checks for
 * a swipe every 500 ms, rebuilds the track text with sentinel characters and passes the bytes to
 * program.setSwipe. The started flag is shared with the thread, and stopReader clears it so
 * polling stops.
 */
package Mobile.Android;

import com.pax.dal.IDAL;
import com.pax.dal.IMag;
import com.pax.dal.entity.TrackData;
import com.pax.neptunelite.api.NeptuneLiteUser;

import java.util.Hashtable;

public class PAXMagReader implements MagCardReader {
	
	private IDAL dal = null;
	private IMag iMag = null;
	boolean started = false;
	MagSwipeListener swipeListener = null;
	
	AccuPOSCore program = null;
	
	public PAXMagReader(AccuPOSCore app) {
		
		program = app;
		
		try {
			dal = NeptuneLiteUser.getInstance().getDal(program.getContext());
			iMag = dal.getMag();
			startReader();
			program.setMagReader(this);
			
		}
		catch(Exception ex) {
			program.raiseException(ex);
		}
	}
	public void initialize(Hashtable info) {
	}
	/**
	 * The early return on started prevents opening the device twice and starting a second polling
	 * thread.
	 */
	public void startReader() {
		if(started)
			return;
		try {
		    iMag.reset();
		    iMag.open();
			started = true;
		}
		catch(Exception ex) {
			program.raiseException(ex);
		}
	    swipeListener = new MagSwipeListener();
	    swipeListener.start();
	}
    public void stopReader() {
		try {
			iMag.close();
			started = false;
		}
		catch(Exception ex) {
			program.raiseException(ex);
		}
    }
    public boolean isReaderConnected() {
    	return true;
    }
    
	class MagSwipeListener extends Thread {
		public MagSwipeListener() {
		}
		
		public void run() {
			try {
				while(started) {
					if(iMag.isSwiped()) {
						TrackData trackData = iMag.read();
						String track1 = trackData.getTrack1();
						String track2 = trackData.getTrack2();
			        	if(track1 != null && track1.length() > 0)
			        		track1 = "%" + track1;
			        	
			        	if(track2 != null && track2.length() > 0)
			        		track2 = ";" + track2 + "?";
						byte[] swipe = (track1 + track2).getBytes();
						program.setSwipe(swipe);
						// Closing, resetting and reopening the reader prepares it for the next
						// swipe.
						iMag.close();
						iMag.reset();
						iMag.open();
					}
					else {
						try {
							Thread.sleep(500);
						}
						catch(Exception ex) {}
					
						if(started == false)
							break;
					}
				}
			}
			catch(Exception ex) {program.raiseException(ex);}
		}
	}
}
