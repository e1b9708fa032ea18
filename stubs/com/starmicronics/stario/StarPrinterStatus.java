// Stand-in for the Star Micronics StarIO SDK (printer status); not the vendor's code.
package com.starmicronics.stario;

/**
 * The status of a ready printer: online, cover closed, paper present, no error.
 */
public class StarPrinterStatus
{
    public boolean offline = false;
    public boolean coverOpen = false;
    public boolean receiptPaperEmpty = false;
    public boolean cutterError = false;
    public boolean mechError = false;
    public boolean overTemp = false;
    public boolean unrecoverableError = false;
    public boolean voltageError = false;
}
