// Stand-in for the PAX DAL exception com.pax.dal.exceptions.CommException (communication channel error).
package com.pax.dal.exceptions;

public class CommException extends RuntimeException {
}
