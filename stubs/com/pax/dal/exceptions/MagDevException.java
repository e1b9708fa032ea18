// Stand-in for the PAX DAL exception com.pax.dal.exceptions.MagDevException (magnetic-stripe reader error).
package com.pax.dal.exceptions;

public class MagDevException extends RuntimeException {
}
