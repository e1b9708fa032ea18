// Stand-in for the PAX DAL exception com.pax.dal.exceptions.PedDevException (PIN entry device error).
package com.pax.dal.exceptions;

public class PedDevException extends RuntimeException {
}
