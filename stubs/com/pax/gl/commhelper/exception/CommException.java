// Stand-in for the PAX GL commhelper exception com.pax.gl.commhelper.exception.CommException (channel error).
package com.pax.gl.commhelper.exception;

public class CommException extends RuntimeException {
    public CommException(String message) {
        super(message);
    }
}
