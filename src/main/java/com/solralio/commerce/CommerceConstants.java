package com.solralio.commerce;

/**
 * Constants
 *
 */
public class CommerceConstants {

	/**
	 * Mode running with stubbed functionality
	 */
	public static final int MODE_STUBS_DEBUG = 1;
	
	/**
	 * Mode running under simulator
	 */
	public static final int MODE_SIMULATOR = 2;
	
	/**
	 * Mode running on the device
	 */
	public static final int MODE_DEVICE = 3;
	
	/**
	 * EPAS path
	 */
	public static final String PROTOCOL_EPAS = "EPAS";
	
	/**
	 * SCI path
	 */
	public static final String PROTOCOL_SCI = "SCI";
	
	/**
	 * Insufficient permission code
	 */
	public static final int INSUFFICIENT_PERMISSIONS = -1;
	

}
