/*
 * Connects to a USB magnetic-stripe reader with vendor id 2049 and product id 17, reads
 * fixed-layout swipe reports on a background thread, and turns each one into a '|'-separated text
 * record that it posts to the caller's Handler. openDevice registers usbReceiver and asks for
 * permission; the permission or attach broadcast then calls connectDevice, which claims interface
 * 0, takes endpoint 0 and starts run() on readThread. run() hands each full report to
 * parseCardData and sends the resulting cardData, while connection changes go out as status
 * messages. The field getters read only what setCardData split, so a caller must pass a record
 * back through setCardData before using them. sendCommand and sendCommandWithLength exchange hex
 * commands over HID feature-report control transfers, and closeDevice or a detach broadcast tears
 * down the shared connection fields.
 */
package com.syvivia.mobile.android.libDynamag;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.util.EncodingUtils;

public class MagTeklibDynamag implements Runnable {
	/* Field indexes in the card data string */
	public static final int CARDDATA_MASKEDTRACKS					= 0;
	/**
	 * Indexes into the '|'-split record held in cardFields; the getters below use the same numbers
	 * as literals, and CARDDATA_MIN_FIELDCOUNT (11) is the length they check before indexing.
	 */
	public static final int CARDDATA_DEVICE_ENCRYPTION_STATUS		= 1;
	public static final int CARDDATA_ENCRYPTED_TRACK1				= 2;
	public static final int CARDDATA_ENCRYPTED_TRACK2				= 3;
	public static final int CARDDATA_ENCRYPTED_TRACK3				= 4;
	public static final int CARDDATA_MAGNEPRINT_STATUS				= 5;
	public static final int CARDDATA_ENCRYPTED_MAGNEPRINT			= 6;
	public static final int CARDDATA_DEVICE_SERIAL_NUMBER			= 7;
	public static final int CARDDATA_ENCRYPTED_SESSIONID			= 8;
	public static final int CARDDATA_DEVICE_KSN						= 9;
	public static final int CARDDATA_CRC							= 10;
	public static final int CARDDATA_MIN_FIELDCOUNT					= 11;

	/* Device status */
	public static final int DEVICE_STATUS_CONNECTED					= 0x04;
	/**
	 * Codes 0x00, 0x01 and 0x02 travel in Message.obj under what = DEVICE_STATUS_CONNECTED (0x04),
	 * while 0x05 is sent as its own what with no obj, so a handler must switch on what first and
	 * then read obj.
	 */
	public static final int DEVICE_STATUS_CONNECTED_FAIL 			= 0x01;
 	public static final int DEVICE_STATUS_CONNECTED_PERMISSION_DENIED = 0x02;
 	public static final int DEVICE_STATUS_CONNECTED_SUCCESS			= 0x00;
	public static final int DEVICE_STATUS_DISCONNECTED 				= 0x05;
 	
	/* Device state */
    public static final int STATUS_IDLE 	= 0x00000001;
    public static final int STATUS_PROCESSCARD = 0x00000002;
 
	/* Message types sent from the MT Lib Handler */
	public static final int DEVICE_MESSAGE_CARDDATA_CHANGE				= 3;

	public static final String SDK_VERSION = "100.08a";
	
    private Context context;
    private Handler handler;
    private Thread readThread;
    
    private UsbEndpoint endpoint;
	private UsbDevice device;
    private UsbDeviceConnection deviceConnection;
    
    /**
     * Set by closeDevice and the detach branch and read at the top of each run() loop pass, which
     * is what ends the read thread; connectDevice resets it to false before starting a new thread.
     */
    private boolean closing;
    private boolean deviceConnected = false;
    
    private UsbManager usbManager;
    private UsbInterface usbInterface = null;
    /**
     * Both the byte count queued for each read and the minimum buffer position that counts as a
     * full report; the last field parseCardData reads ends at byte 852 (844 + 8), inside these 887
     * bytes.
     */
    private static int expectedBufferLength = 887;
    /**
     * Fixed size of every command buffer; the whole buffer is sent in each control transfer. A hex
     * command longer than fits (120 hex digits for hexToBytes, 118 for hexToBytesWithLength, which
     * adds a length byte) throws an index exception, which the send methods turn into {-1}.
     */
    private static int decodeBufferLength = 60;
    
    /**
     * Written by parseCardData on the read thread and by setCardData and clearCardData on the
     * caller's side; it holds the latest full record string.
     */
    String cardData;
    String maskedTrackData;    
    String track1DecodeStatus;	
    String track2DecodeStatus;
    String track3DecodeStatus;
    
	/**
	 * Filled only by setCardData; it stays null after construction or clearCardData, and the index
	 * getters dereference it without a null check.
	 */
	String[] cardFields;
	String[] maskedTrackFields;
    private PendingIntent permissionIntent;
    
    public MagTeklibDynamag(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
	}
	
	private void log(String message) {
		Log.i("MagTeklibDynamag.Lib:", message);
	}

    public void openDevice() {    	 
	   // Returns early once a connection is up, so a repeated call does not register the receiver
	   // a second time.
	   if( deviceConnected ) {
		   return;
	   }
    
      registerUsbReceiver();
      // The permission result comes back asynchronously as a broadcast with this action string,
      // which registerUsbReceiver also listens for and usbReceiver checks through
      // ACTION_USB_PERMISSION.
      permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.android.missilelauncher.USB_PERMISSION"), 0);
      
    	/* Find device */	
    	usbManager = (UsbManager) this.context.getSystemService(Context.USB_SERVICE);
    	// Takes the first matching device; if none is attached yet, nothing else happens here and
    	// a later attach broadcast connects it instead.
    	device = findSyviviaDevice();
		
		if( device != null ) {
		usbManager.requestPermission(device,permissionIntent);
		}
    }
    
    private void registerUsbReceiver() {
      IntentFilter filter = new IntentFilter();
      filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
      filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
      filter.addAction("com.android.missilelauncher.USB_PERMISSION");
      
      // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
      // registered, so closeDevice should run only after openDevice has registered it.
      context.registerReceiver(usbReceiver, filter);
    }

    private void unregisterUsbReceiver() {
      if( usbReceiver != null ) {
      context.unregisterReceiver(usbReceiver);
      }
    }
    
    public boolean isDeviceConnected() {
    	return deviceConnected;
    }
    
    public String getSDKVersion() {
    	return SDK_VERSION;
    }
    
    public void closeDevice() {
      // Unregisters first so that no attach or permission broadcast can reconnect while the fields
      // below are being cleared.
      unregisterUsbReceiver();

     if( device != null ) {
     closing = true;
      if (readThread != null) {
        // The thread reference is cleared before the interrupt, but run() actually stops by seeing
        // closing set or by its request wait returning something other than its own request.
        Thread lThreadCopy = readThread;
        readThread = null;
        lThreadCopy.interrupt();
      }
      if (deviceConnection != null) {
        if ( usbInterface != null) {
          deviceConnection.releaseInterface(usbInterface);
          usbInterface = null;
        }
      deviceConnection.close();  
      device = null;
      deviceConnection = null;
      }
     }
    // Cleared even when no device was held, so isDeviceConnected reports false after any close.
    deviceConnected = false;
    }
    
    /**
     * Claims the first interface of the device and starts the read thread.
     */
    private boolean connectDevice(UsbDevice device) {
    
    try {        
    	this.device = device;

		// requestPermission does not block, so connecting goes on below whether or not permission
		// is already granted.
		if (!usbManager.hasPermission(this.device)) {
		    usbManager.requestPermission(this.device,permissionIntent);
			}
    	
    	int count = device.getInterfaceCount();
    	// Interface 0 and its endpoint 0 are used as the read path; getInterface or getEndpoint
    	// throw on a device without them, and the catch turns that into a false return.
    	UsbInterface iface = this.device.getInterface(0);
    	usbInterface = iface;
    	
    	count =  iface.getEndpointCount();    	 	
    	UsbEndpoint endp = iface.getEndpoint(0); 
    	int ty = endp.getType();
    	endpoint = endp;
    	
         if (device != null) {
        	    // An existing connection is kept and no new read thread is started; the method
        	    // still returns true in that case.
        	    if( deviceConnection == null) {
                UsbDeviceConnection connection = usbManager.openDevice(device);
                // claimInterface is called with force set to true, which detaches any kernel
                // driver bound to the interface. If opening or claiming fails, deviceConnection
                // stays null but the method still returns true, because only an exception produces
                // false.
                if ((connection != null) && 
                		(connection.claimInterface(iface, true))) {
                        
                	 deviceConnection = connection;    
                     closing = false;
                     readThread = new Thread(this);
                     readThread.start();    
                     	
                } else {                	
               	    deviceConnection = null;
                }
          }
        }
      } catch (Exception e) {
  	   /* return false on error */
  	   return false;
      }
  	
      return true;
    }
    
    private UsbDevice findSyviviaDevice() {
        HashMap<String, UsbDevice> devices = usbManager.getDeviceList();
        
        Iterator<UsbDevice> iterator = devices.values().iterator();
        
        while (iterator.hasNext()) {
            UsbDevice device = (UsbDevice) iterator.next();
            if (isSyviviaDevice(device)) {
                return device;
            }
        }
        return null;
    }
    
    /**
     * Matches on vendor id 2049 and product id 17; usbReceiver compares the same two literals
     * inline.
     */
    private boolean isSyviviaDevice(UsbDevice device) {
        int vid = 2049;
        int pid = 17;
        if (device.getVendorId() == vid && device.getProductId() == pid) { 
            return true;
        }
        else {
            return false;
        }
    }    
    
    /**
     * Always returns a fresh 256-byte zero-filled array. When the source is too short for start +
     * length, nothing is copied and the result is all zeros. A length above 256, or a negative
     * one, makes arraycopy throw.
     */
    private byte[] copyBytes(byte[] buff, int start, int length) {
    	byte[] desBuff = new byte[256];
    	Arrays.fill(desBuff, (byte)0);
    	if( buff.length >=  (start + length) ) {
    			System.arraycopy(buff, start, desBuff, 0, length);
    	}
    	return desBuff;
    }
    
    private String bytesToHex(byte[] buff, int len) {
    	String ret = "";
    	for(int i=0; i<len; i++) {
			// Adding 0x100 forces three hex digits so substring(1) keeps a zero-padded pair; for
			// example, byte 0x0A gives 266, then "10a", then "0a". Masking with 0xff first keeps
			// negative bytes in 0..255.
			ret += Integer.toString(( buff[i] & 0xff ) + 0x100, 16).substring( 1 );
		}
    	return ret;
    }
    
    private void parseCardData(byte[] message) {
    	
    	// Reset before parsing so that, if copying fails early, the status getter reports "00" for
    	// tracks that were never read.
    	this.track1DecodeStatus = "00";
    	this.track2DecodeStatus = "00";
    	this.track3DecodeStatus = "00";
    	log("toDataString");

        String track1_info = "";
        String track2_info = "";
        String track3_info = "";
        String magnePrintStatus = "";
        String magnePrint = "";
        String track4_info = "";
        String deviceSerial = "";
        String encryptedSessionID = "";
        String ksn = "";
        String encryptedTrack1 = "";
        String encryptedTrack2 = "";
        String encryptedTrack3 = "";
        String maskedTracks = "";
        
        this.cardData = "";
        
        /* fields after the first failing one stay empty */
        try {            	
        	byte[] destByte;
        	int track1Len = 0;
        	int track2Len = 0;
        	int track3Len = 0;
        	// Report layout as read here: bytes 0-2 hold decode statuses, 3-5 encrypted track
        	// lengths, 7/119/231 encrypted tracks, 344-347 status, 348 data length, 349 data,
        	// 477-492 serial, 493-494 a two-byte field, 495-504 KSN, 508/620/732 masked tracks of
        	// 112 bytes each, and 844-851 session id.
        	int track1Offset = 7;
        	int track2Offset = 119;
        	int track3Offset = 231;
        	destByte = copyBytes(message, 0, 1);
        	this.track1DecodeStatus = bytesToHex(destByte, 1);
			
			destByte = copyBytes(message, 1, 1);
			this.track2DecodeStatus = bytesToHex(destByte, 1);
			
			destByte = copyBytes(message, 2, 1);
			this.track3DecodeStatus = bytesToHex(destByte, 1);
			
			log("TK1DcdStatus=" + this.track1DecodeStatus);
			log("TK2DcdStatus=" + this.track2DecodeStatus);
			log("TK3DcdStatus=" + this.track3DecodeStatus);
			
			track1_info = EncodingUtils.getAsciiString(message, 508, 112).trim();
			track2_info = EncodingUtils.getAsciiString(message, 620, 112).trim();
			track3_info = EncodingUtils.getAsciiString(message, 732, 112).trim();
			track4_info = "";
			// Byte 494 is emitted before byte 493, so bytes 0x12 at 493 and 0x34 at 494 give
			// "3412"; this pair lands at record index 1, the one getEncryptionStatus returns.
			destByte = copyBytes(message, 494, 1);
			track4_info += bytesToHex(destByte, 1);
			destByte = copyBytes(message, 493, 1);
			track4_info += bytesToHex(destByte, 1);

        	/* lengths of the encrypted tracks */
			track1Len = message[3];
			track2Len = message[4];
			track3Len = message[5];
		
			destByte = copyBytes(message, track1Offset, track1Len);
			encryptedTrack1 = bytesToHex(destByte, track1Len).toUpperCase();
			destByte = copyBytes(message, track2Offset, track2Len);
			encryptedTrack2 = bytesToHex(destByte, track2Len).toUpperCase();
			destByte = copyBytes(message, track3Offset, track3Len);
			encryptedTrack3 = bytesToHex(destByte, track3Len).toUpperCase();
			destByte = copyBytes(message, 344, 4);
			magnePrintStatus = bytesToHex(destByte, 4);
        	int magnePrintLen = 4; //4bytes
        	int magnePrintOffet = 349; 
            
			// The length of the data that starts at 349 comes from byte 348 (344 + 4), right after
			// the 4-byte status.
			destByte = copyBytes(message, magnePrintOffet, message[magnePrintLen+344]);
			magnePrint = bytesToHex(destByte, (int)message[magnePrintLen+344]).trim().toUpperCase();
            deviceSerial = EncodingUtils.getAsciiString(message, 477, 16).trim();//Device Serial Number
            
			destByte = copyBytes(message, 844, 8);
			encryptedSessionID = bytesToHex(destByte, 8).toUpperCase();
			
			destByte = copyBytes(message, 495, 10);
			ksn = bytesToHex(destByte, 10).toUpperCase();
        	}
        catch(Exception e) {
	   	}
		// Builds the record with track 1 and 2 joined directly and track 3 after a '+'. Splitting
		// on '|' gives 13 fields: index 0 masked tracks, 1 the 493/494 pair, 2-4 encrypted tracks,
		// 5-6 status and data, 7 serial, 8 session id, 9 KSN, 10 and 11 empty, 12 "0000". The
		// record is built even after an exception, from whatever fields were filled.
		maskedTracks = track1_info + track2_info + "+" + track3_info + "|" + 
							track4_info + "|" + 
							encryptedTrack1 + "|" +
							encryptedTrack2 + "|" +
							encryptedTrack3 + "|" +
							magnePrintStatus + "|" + 
							magnePrint + "|" + 
							deviceSerial + "|" + 
							encryptedSessionID + "|" + 
							ksn + "|||0000";
		this.cardData = maskedTracks;
    }
    
    public String getTrackDecodeStatus() {
    	// Six hex digits, two per track; decode bytes 00, 01 and 00 give "000100". Before the
    	// first parse or clearCardData, the fields are null and string concatenation yields
    	// "nullnullnull".
    	return track1DecodeStatus + track2DecodeStatus + track3DecodeStatus;
    }
        
    public void run() {
    	// The buffer has 1024 bytes, enough for the 887-byte read, and every parseCardData offset
    	// is read from its backing array.
    	ByteBuffer buffer = ByteBuffer.allocate(1024);
    	UsbRequest request = new UsbRequest();
    	int numBytes;
    	// The request is initialised once and re-queued on every pass, so a single UsbRequest
    	// serves the whole thread.
    	request.initialize(deviceConnection, endpoint);
    	while (true) {
    		if (closing) {
    			break;
  		  	}
			request.queue(buffer, expectedBufferLength);
    		if( deviceConnection == null ) {
    			continue;
            }
    		// requestWait blocks until any queued request on this connection completes; a
    		// different or null result ends the loop through the outer else.
    		if (deviceConnection.requestWait() == request) {
    		   // Checks the device list again on each completion, so a reader that has been
    		   // unplugged ends the thread even before the detach broadcast is handled.
    		   if( findSyviviaDevice() != null ) {
    			
    		   numBytes = buffer.remaining();
    		   int bufferPos = buffer.position();
    		   log("buffer.remaining=" + numBytes);
    		   log("buffer.position=" + bufferPos);
               // A short report is skipped without being parsed or posted, and the buffer is not
               // cleared before the next queue.
               if (bufferPos < expectedBufferLength) {
                 continue;
               }
               byte[] bufferData = new byte[buffer.remaining()];
               
               byte[] sta1 = new byte[2];
               // Logs the first character of each masked track, read by absolute index, which does
               // not move the buffer position.
               sta1[0] = buffer.get(508);
               sta1[1] = 0;
               log("TK1 Sentinel=" + EncodingUtils.getAsciiString(sta1, 0, 1).trim());
               
               sta1[0] = buffer.get(620);
               log("TK2 Sentinel=" + EncodingUtils.getAsciiString(sta1, 0, 1).trim());
               
               sta1[0] = buffer.get(732);
               log("TK3 Sentinel=" + EncodingUtils.getAsciiString(sta1, 0, 1).trim());               
               
               if( (buffer.get(508) == 0x25) ||
            		(buffer.get(620) == 0x3b) ||  
            		(buffer.get(732) == 0x3b) || 
            		(buffer.get(732) != 0x3F) ){
            	   ;
               }
               // A relative bulk read that only advances the position; parsing below uses the
               // backing array from index 0 instead.
               buffer.get(bufferData);
               parseCardData(buffer.array());
               if( deviceConnection == null ) {
       				continue;
               }
               // The record string is sent as obj under what = 3, a code distinct from the
               // connection-status codes 4 and 5.
               Message  msg = new Message();
               msg.what = MagTeklibDynamag.DEVICE_MESSAGE_CARDDATA_CHANGE;
               msg.obj = cardData ;
               handler.sendMessage(msg);
               // Resets position and limit so the next queue fills the buffer from the start.
               buffer.clear();
               try {
				// Pauses 100 ms between reports; an interrupt here is swallowed, so closeDevice
				// relies on the closing flag checked above.
				Thread.sleep(100);
               } catch(InterruptedException e) {
                }			   
    		   }else {
    			   log("GetDevice returns null");
    			   // The request is cancelled and closed only on this path; the break leaves run()
    			   // and the thread ends.
    			   request.cancel();
    			   request.close();
    			   break;
    		   }   				
    		} else {
    			break;
    		}
    	}
	}
    
    private byte[] hexToBytesWithLength(String s)
    {
        // Inserts a length byte after the first command byte, counting the bytes that follow it:
        // "0005AB" has 3 bytes, so the length is 2 and the buffer becomes 00 02 05 AB, followed by
        // zeros up to 60 bytes.
        String encryBuff = s.substring(0, 2 );
        encryBuff += String.format("%2s", Integer.toHexString((s.length()/2) - 1)).replace(' ', '0');
        encryBuff += s.substring(2);
        int len = encryBuff.length();

        byte[] data = new byte[decodeBufferLength];

        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(encryBuff.charAt(i), 16) << 4)
        		    +Character.digit(encryBuff.charAt(i+1), 16)
                );
        }
        return data;
    }

    private byte[] hexToBytes(String s)
    {
        String encryBuff = s;
        int len = encryBuff.length();

        // Copies the hex as given, so the caller's string must already hold the length byte at
        // position 1.
        byte[] data = new byte[decodeBufferLength];

        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(encryBuff.charAt(i), 16) << 4)
                    +Character.digit(encryBuff.charAt(i+1), 16)
                );
        }
        return data;
    }

    public byte[] sendCommand(CharSequence command) {  
    	byte[] buffer = null;
    	synchronized(this) {
	    	try {

			//convert to bytes
	    		String hexCommand = command.toString();
	    		// An empty or odd-length hex string goes straight to the catch and yields {-1}.
	    		if( ((hexCommand.length() % 2) != 0) || (hexCommand.length() == 0) ) {
					throw new Exception();
	    		}

	    		byte[] commandBuffer = hexToBytesWithLength(hexCommand);

			if (deviceConnection != null) {
    			// HID class request SET_REPORT (0x21, 0x09) with wValue 0x0300, a feature report
    			// with id 0, on interface 0; the follow-up GET_REPORT (0xA1, 0x01) reads the reply
    			// back into the same buffer.
    			int outResult = deviceConnection.controlTransfer(0x21, 0x09, 0x0300, 0, commandBuffer, commandBuffer.length, 0);
			//for sanity, let's throw exception if outResult is errorneous.
			    if( outResult < 0 ) {
    				throw new Exception();
				}
    			outResult = deviceConnection.controlTransfer(0xA1, 0x01, 0x0300, 0, commandBuffer, commandBuffer.length, 0);
		    	if( outResult < 0 ) {
    				throw new Exception();
			    }
			
			//trim if response
    			if( commandBuffer[1] == 0x00 ) {
        			buffer = new byte[1];
				buffer[0] = commandBuffer[0];
		    	}
                
		    	else {
				// When deviceConnection is null this whole block is skipped and the method returns
				// null rather than {-1}.
				buffer = new byte[2 + commandBuffer[1]];
    				System.arraycopy(commandBuffer, 0, buffer, 0, 2 + commandBuffer[1]);
		    	}
			}
    		}
    		catch (Exception e) {
    			buffer = new byte[1];
			buffer[0] = -1;  		
		}
		
		return buffer;
	}
    }

    /**
     * Same exchange as sendCommand, except that the hex is sent unchanged through hexToBytes, so
     * the caller supplies the length byte.
     */
    public byte[] sendCommandWithLength(CharSequence command) {  
    	byte[] buffer = null;
    	synchronized(this) {
	    	try {

			//convert to bytes
	    		String hexCommand = command.toString();
	    		if( ((hexCommand.length() % 2) != 0) || (hexCommand.length() == 0) ) {
					throw new Exception();
	    		}

	    		byte[] commandBuffer = hexToBytes(hexCommand);

			if (deviceConnection != null) {
    			int outResult = deviceConnection.controlTransfer(0x21, 0x09, 0x0300, 0, commandBuffer, commandBuffer.length, 0);
			//for sanity, let's throw exception if outResult is errorneous.
			    if( outResult < 0 ) {
    				throw new Exception();
				}
    			outResult = deviceConnection.controlTransfer(0xA1, 0x01, 0x0300, 0, commandBuffer, commandBuffer.length, 0);
		    	if( outResult < 0 ) {
    				throw new Exception();
			    }
			
			//trim if response
    			if( commandBuffer[1] == 0x00 ) {
        			buffer = new byte[1];
				buffer[0] = commandBuffer[0];
		    	}
                
		    	else {
				buffer = new byte[2 + commandBuffer[1]];
    				System.arraycopy(commandBuffer, 0, buffer, 0, 2 + commandBuffer[1]);
		    	}
			}
    		}
    		catch (Exception e) {
    			buffer = new byte[1];
			buffer[0] = -1;  		
		}
		
		return buffer;
	}
    }

    public String getCardData() {
    	return cardData;
    }
    
    /**
     * Afterwards the index getters throw NullPointerException until setCardData supplies a new
     * record.
     */
    public void clearCardData() {
    	this.cardData = "";
        maskedTrackData = "";
        track1DecodeStatus = "00";
        track2DecodeStatus = "00";
        track3DecodeStatus = "00";
        this.cardFields = null;
        this.maskedTrackFields = null;
    }    

    public String getEncryptionStatus() {
    	String encryptionStatus = "";
    	// 11 is CARDDATA_MIN_FIELDCOUNT; for a shorter record every index getter returns "".
    	if( cardFields.length >= 11 ) {
    		encryptionStatus = cardFields[1];
    	}
    	return encryptionStatus;
    }
    
    public String getTrack1() {
    	String track1 = "";
    	if( cardFields.length >= 11 ) {
    		track1 = cardFields[2];
    	}
    	return track1;
    }
    
    public String getTrack2() {
    	String track2 = "";
    	if(  cardFields.length >= 11 ) {
    		track2 = cardFields[3];
    	}
    	return track2;
    }
    
    public String getTrack3() {
    	String track3 = "";
    	if( cardFields.length >= 11 ) {
    		track3 = cardFields[4];
    	}
    	return track3;
    }
    
    public String getTrack1Masked() {
    	String track1 = "";
    	// Searches the '?'-split masked tracks for the piece that starts with '%';
    	// maskedTrackFields is null unless setCardData found a non-empty field 0 in a record of at
    	// least 11 fields.
    	for(int i=0; i<maskedTrackFields.length; i++) {
    		if( maskedTrackFields[i].startsWith("%") ) {
    			track1 = maskedTrackFields[i];
    			break;
    		}
    	}
    	return track1;
    }
    
    public String getTrack2Masked() {
    	String track2 = "";
    	for(int i=0; i<maskedTrackFields.length; i++) {
    		if( maskedTrackFields[i].startsWith(";") ) {
    			track2 = maskedTrackFields[i];
    			break;
    		}
    	}
    	return track2;
    }
    
    public String getTrack3Masked() {
    	String track3 = "";
    	for(int i=0; i<maskedTrackFields.length; i++) {
    		// Track 3 gets a '+' prefix in parseCardData, so "%A1?;22?+;33?" splits into "%A1",
    		// ";22" and "+;33", and this returns ";33".
    		if( maskedTrackFields[i].startsWith("+") ) {
    			track3 = maskedTrackFields[i].substring(1);
    			break;
    		}
    	}
    	return track3;
    }
    
    public String getMaskedTracks() {
    	String maskedTracks = "";
    	if( cardFields.length >= 11 ) {
    		maskedTracks = cardFields[0];
    	}
    	return maskedTracks;
    }
    
    public String getMagnePrint() {
    	String magneprint = "";
    	if( cardFields.length >= 11 ) {
    		magneprint = cardFields[6];
    	}
    	return magneprint;
    }
    
    public String getMagnePrintStatus() {
    	String magneprintStatus = "";
     	if( cardFields.length >= 11 ) {
    		magneprintStatus = cardFields[5];
    	}
    	return magneprintStatus;
    }    
    
    public String getKSN() {
    	
    	String ksn = "";
    	
     	if( cardFields.length >= 11 ) {
    		ksn = cardFields[9];
    	}
    	return ksn;
    }
    
    public String getDeviceSerial() {
    	
    	String deviceSerial = "";
    	
     	if( cardFields.length >= 11 ) {
    		deviceSerial = cardFields[7];
    	}
    	return deviceSerial;
    }
    
    public String getSessionID() {
    	
    	String sessionID = "";
    	
     	if( cardFields.length >= 11 ) {
    		sessionID = cardFields[8];
    	}
    	return sessionID;
    }

    /**
     * Null or empty input leaves all fields unchanged. String.split drops trailing empty strings,
     * so a record ending in "|||" has fewer fields than separators imply.
     */
    public void setCardData(String cardData) {
    	if( cardData != null && cardData.length() > 0 ) {
    		this.cardData = cardData;
    		String[] fields = cardData.split("\\|");
    		cardFields = fields;
    		// When field 0 is empty or the record is too short, maskedTrackFields keeps its
    		// previous value.
    		if( fields.length >= 11 && (maskedTrackData = fields[0]).length() > 0 ) {
    			maskedTrackFields = maskedTrackData.split("\\?");
    		}
    	}
    }

	private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

      	  if(ACTION_USB_PERMISSION.equals(action)) {
      		  // This locks the receiver object and not the outer instance, so it does not exclude
      		  // sendCommand, which synchronizes on the outer class.
      		  synchronized (this) {
                  UsbDevice usbDevice = (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                  if (usbDevice != null && usbDevice.getVendorId() == 2049 && usbDevice.getProductId() == 17) {
                      if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)
                              && usbManager != null && usbManager.hasPermission(usbDevice)) {                       
                          if (usbDevice != null) {
                              if ( connectDevice(usbDevice ) ) {                            	          
                                  // A success message goes out only on the first connect; repeat
                                  // connects while already connected only keep the flag set.
                                  if (!deviceConnected) {
                                		Message msg = new Message();
                                		msg.what = DEVICE_STATUS_CONNECTED;
                                		msg.obj = DEVICE_STATUS_CONNECTED_SUCCESS;
                                		handler.sendMessage(msg);
                                  }
                                  deviceConnected = true;
                              } else {                                     
                          		Message msg = new Message();
                          		msg.what = DEVICE_STATUS_CONNECTED;
                          		msg.obj = DEVICE_STATUS_CONNECTED_FAIL;
                          		handler.sendMessage(msg);
                              }
                          }
                      } else {                    		  
                    	    	Message msg = new Message();
                    	    	msg.what = DEVICE_STATUS_CONNECTED;
                    	    	msg.obj = DEVICE_STATUS_CONNECTED_PERMISSION_DENIED;
                    	    	handler.sendMessage(msg);
                          }
                      }
                  }  
            }else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action))
            {
                UsbDevice usbDevice = (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                log("ACTION_USB_DEVICE_ATTACHED");            
                log("VID=" + usbDevice.getVendorId() + ", PID=" + usbDevice.getProductId());
                if (usbDevice.getVendorId() == 2049 && usbDevice.getProductId() == 17) {
                	if (usbDevice != null) {
                		log("ACTION_USB_DEVICE_ATTACHED - SYVIVIA DEVICE");
                	    if( connectDevice(usbDevice) ) {
                            if (!deviceConnected) {
                          		Message msg = new Message();
                          		msg.what = DEVICE_STATUS_CONNECTED;
                          		msg.obj = DEVICE_STATUS_CONNECTED_SUCCESS;
                          		handler.sendMessage(msg);
                            }
                            deviceConnected = true;
                        } else {                
                    		Message msg = new Message();
                    		msg.what = DEVICE_STATUS_CONNECTED;
                    		msg.obj = DEVICE_STATUS_CONNECTED_FAIL;
                    		handler.sendMessage(msg);
                        }
            	    }
                }                    
            }else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action))
            {
                UsbDevice usbDevice = (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                log("ACTION_USB_DEVICE_DETACHED");            
                log("VID=" + usbDevice.getVendorId() + ", PID=" + usbDevice.getProductId());
                if (usbDevice.getVendorId() == 2049 && usbDevice.getProductId() == 17) {
                	// Repeats the closeDevice teardown but leaves the receiver registered, so a
                	// later attach of the same reader can reconnect without calling openDevice
                	// again.
                	if ( device != null) {
                		log("ACTION_USB_DEVICE_DETACHED - SYVIVIA DEVICE");
                	    if( device != null ) {
                	    	closing = true;
            			      if (readThread != null) {
            			        Thread lThreadCopy = readThread;
            			        readThread = null;
            			        lThreadCopy.interrupt();
            			      }
            			      if (deviceConnection != null) {
                				  if ( usbInterface != null) {
                		              deviceConnection.releaseInterface(usbInterface);
                		              usbInterface = null;
                				  }
            				      deviceConnection.close();  
            				      device = null;
            				      deviceConnection = null;
            			      }
            	    	}
            	    	// The disconnect message is sent only when a device was held; it carries
            	    	// no obj.
            	    	Message  msg = new Message();
            			msg.what = DEVICE_STATUS_DISCONNECTED;    			
            			handler.sendMessage(msg);
            			deviceConnected = false;
            	    }
                }            
            }
        }
            private static final String ACTION_USB_PERMISSION = "com.android.missilelauncher.USB_PERMISSION";
    };    
}
