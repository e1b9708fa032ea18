// Stand-in for the nymph EMV SDK (landi pin pad path): com.nymph.communication.Communication.
package com.nymph.communication;

/**
 * Host communication channel; only held as a field by the project.
 */
public class Communication {
}
