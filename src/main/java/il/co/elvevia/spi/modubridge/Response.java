/*
 * Declares five result constants with no fields, methods or values.
 */
package il.co.elvevia.spi.modubridge;

public enum Response {
	FAIL,
	READY,
	OK,
	NO_DATA,
	CLOSED
}
