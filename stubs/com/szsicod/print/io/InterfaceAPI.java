// Stand-in for the szsicod (Wintec) printer SDK (printer connection interface); not the vendor's code.
package com.szsicod.print.io;

/**
 * A connection to the printer, handed to PrinterAPI.connect.
 */
public interface InterfaceAPI
{
}
