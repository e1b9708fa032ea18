// Stand-in for the nymph EMV SDK (landi pin pad path): com.nymph.emv.emvdata.EmvData.
package com.nymph.emv.emvdata;

import com.brirara.apiservice.aidl.emv.CAPublicKey;
import com.nymph.DeviceException;
import com.nymph.emv.emvparameter.EmvParameters;

import java.util.List;
import java.util.Map;

/**
 * AIDs and CA keys handed to the kernel before a transaction. The stand-in keeps the last ones
 * given; no kernel is behind it.
 */
public class EmvData {
    private static final EmvData instance = new EmvData();

    private Map<String, Boolean> aids;
    private List<CAPublicKey> publicKeys;

    public static EmvData getInstance() {
        return instance;
    }

    public void initEmvAids(Map<String, Boolean> aids) throws DeviceException {
        this.aids = aids;
    }

    public void initEmvCAPubKeyList(List<CAPublicKey> publicKeys) throws DeviceException {
        this.publicKeys = publicKeys;
    }

    public void setAids(Map<String, Boolean> aids) {
        this.aids = aids;
    }

    public void setPublicKeys(List<CAPublicKey> publicKeys) {
        this.publicKeys = publicKeys;
    }

    /**
     * The parameters stored under aid, or null.
     */
    public EmvParameters findEmvParameters(String aid, Map<String, EmvParameters> map) {
        return map != null ? map.get(aid) : null;
    }
}
