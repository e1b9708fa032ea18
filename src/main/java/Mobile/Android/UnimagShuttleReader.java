/*
 * Wraps a vendor SDK's magnetic-stripe reader as a MagCardReader. The constructor creates the SDK
 * reader, registers it for events and points it at a configuration XML copied from a raw app
 * resource into private storage. startReader and stopReader start and stop swiping and keep the
 * swipeOn flag in step. The SDK then calls back the onReceiveMsg methods, and card bytes go to
 * program.setSwipe. The timeout and connect callbacks restart swiping only while swipeOn is set,
 * and received card data clears it, so each further card needs startReader again.
 */
package Mobile.Android;

import IDTech.MSR.XMLManager.StructConfigParameters;
import IDTech.MSR.uniMag.UniMagTools.uniMagReaderToolsMsg;
import IDTech.MSR.uniMag.uniMagReader;
import IDTech.MSR.uniMag.uniMagReaderMsg;

import Mobile.POS.R;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class UnimagShuttleReader implements uniMagReaderMsg, uniMagReaderToolsMsg, MagCardReader { 
	public AccuPOSCore program;
	private uniMagReader myUniMagReader = null; 
    /**
     * True from startMSR until card data arrives or stopReader runs; it stops startMSR from
     * restarting a swipe already pending and tells the timeout and connect callbacks whether to
     * re-arm the reader.
     */
    boolean swipeOn = false;	

	public UnimagShuttleReader(AccuPOSCore program) {
	    this.program = program;
		myUniMagReader = new uniMagReader(this, program.getContext()); 
		if(myUniMagReader != null){
			myUniMagReader.registerListen();
			String cfgfile = getXMLFileFromRaw();
			// A null path from a failed copy, or a path whose file does not exist, is turned into
			// null before being handed to the reader.
			if(!isFileExist(cfgfile)){
				cfgfile = null;
			}
			myUniMagReader.setXMLFileNameWithPath(cfgfile);
			myUniMagReader.loadingConfigurationXMLFile(true);		        
		}
	}
	
	@Override
	public void onReceiveMsgTimeout(String arg0) {   
		// While a swipe is wanted, a timeout stops the reader, waits 1.5 s on the calling thread
		// and starts it again, so the reader goes on waiting for a card.
		if(swipeOn){
			myUniMagReader.stopSwipeCard();
			try {
				Thread.sleep(1500);
			} catch (InterruptedException ignored) { }
		    myUniMagReader.startSwipeCard();
		}
	}
    @Override
	public void onReceiveMsgToSwipeCard() {
		
	}
	@Override
	public void onReceiveMsgSDCardDFailed(String arg0) {
		
	}
	@Override
	public void onReceiveMsgProcessingCardData() {
		
	}
	@Override
	public void onReceiveMsgFailureInfo(int arg0, String arg1) {
		
	}
	@Override
	public void onReceiveMsgConnected() {
		// A (re)connection restarts a pending swipe the same way with a 5 s pause, then shows a
		// long toast with the program's literal for the connected text.
		if(swipeOn){
			myUniMagReader.stopSwipeCard();
			try {
				Thread.sleep(5000);
			} catch (InterruptedException ignored) { }
		    myUniMagReader.startSwipeCard();
		}
		Toast.makeText(program.getContext(), program.getLiteral("Swipe Reader Connected"), Toast.LENGTH_LONG).show();		
	}
	@Override
	public void onReceiveMsgCommandResult(int arg0, byte[] arg1) {
		
	}
	@Override
	public void onReceiveMsgDisconnected() {
		Toast.makeText(program.getContext(), program.getLiteral("Swipe Reader Disconnected"), Toast.LENGTH_LONG).show();
	}
	@Override
	public void onReceiveMsgCardData(byte arg0, byte[] arg1) {
		// The raw card bytes go straight to the program; clearing swipeOn stops later timeouts
		// from restarting swiping and lets the next startMSR begin a new swipe.
		program.setSwipe(arg1);		
		swipeOn = false;
	}
	@Override
	public void onReceiveMsgUpdateFirmwareResult(int arg0) {
		
	}
	@Override
	public void onReceiveMsgToCalibrateReader() {
		
	}
	@Override
	public void onReceiveMsgToConnect() {
		
	}
	@Override
	public void onReceiveMsgChallengeResult(int arg0, byte[] arg1) {
		
	}
	@Override
	public void onReceiveMsgUpdateFirmwareProgress(int arg0) {
		
	}   
	@Override
	public boolean getUserGrant(int arg0, String arg1) {
		// Answers yes to every grant request the library makes.
		return true;
	}
	@Override
	public void onReceiveMsgAutoConfigCompleted(StructConfigParameters arg0) {
		
	}
	@Override
	public void onReceiveMsgAutoConfigProgress(int arg0) {
		
	}
	@Override
	public void onReceiveMsgAutoConfigProgress(int arg0, double arg1, String arg2) {
		
	} 
	/**
	 * Reads the raw resource umcfg into a buffer sized by available(), deletes any earlier copy,
	 * writes the bytes to a private file, and returns that file's absolute path; any exception is
	 * printed and null is returned.
	 */
	private String getXMLFileFromRaw(){        
		String rtn = null;
        InputStream inputStream;
        byte[] buffer = null;
		try {
			inputStream = program.getContext().getResources().openRawResource(R.raw.umcfg);
	        buffer = new byte[inputStream.available()];
	        inputStream.read(buffer);
	        inputStream.close();
	        program.getActivity().deleteFile("idt_unimagcfg_default.xml");
	        FileOutputStream outFStream = program.getActivity().openFileOutput("idt_unimagcfg_default.xml", Context.MODE_PRIVATE);
	        outFStream.write(buffer);
	        outFStream.close();  
	        
	        File filesDirectory = program.getActivity().getFilesDir();
	 		// The parent of getFilesDir() plus its own name rebuilds the files directory's path,
	 		// to which the file name is appended.
	 		String PackageParentPath = filesDirectory.getParent() + File.separator + filesDirectory.getName();
	 		rtn = PackageParentPath + File.separator + "idt_unimagcfg_default.xml";
	 		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rtn;		        
	}
	private boolean isFileExist(String pathName){        
		if(pathName == null) return false;		
		File f = new File(pathName);     
		if(!f.exists()) return false;
		return true;
	}

    public void startMSR() {			
		// Only a call made while no swipe is pending reaches the reader, so repeated calls do not
		// restart it.
		if(!swipeOn){
		    myUniMagReader.startSwipeCard();
		    swipeOn = true;
		}
	}
	
	@Override
	public void startReader() {
		startMSR();
	}
	@Override
	public void stopReader() {
        // Stops the reader whether or not a swipe is pending, and clears the flag so startMSR can
        // start again.
        myUniMagReader.stopSwipeCard();
	    swipeOn = false;		
	}
	@Override
	public boolean isReaderConnected() {
		return myUniMagReader.isReaderConnected();
	}    
}
