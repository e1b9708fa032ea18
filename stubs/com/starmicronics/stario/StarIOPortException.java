// Stand-in for the Star Micronics StarIO SDK (port error); not the vendor's code.
package com.starmicronics.stario;

public class StarIOPortException extends Exception
{
    public StarIOPortException(String message)
    {
        super(message);
    }
}
