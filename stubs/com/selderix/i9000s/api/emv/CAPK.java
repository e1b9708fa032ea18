// Stand-in for the selderix i9000s EMV SDK CA key record (com.selderix.i9000s.api.emv.CAPK).
package com.selderix.i9000s.api.emv;

/**
 * Certificate authority public key for the contact kernel, all fields hex text.
 */
public class CAPK {
    public String rid;
    public String index;
    public String modulus;
    public String exponent;
    public String checksum;
}
