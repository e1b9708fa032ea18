// Stand-in for the wangpos SDK4 EMV binder bean (sdk4.wangpos.libemvbinder.EmvAppList): keeps the values set on it; no device SDK behind it.
package sdk4.wangpos.libemvbinder;

import android.content.Context;
import android.os.RemoteException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameter holder. The setters keep their values by name; toByteArray gives them as text, for
 * a test to read back.
 */
public class EmvAppList {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public EmvAppList(Context context) {
    }

    public void setAID(String value) throws RemoteException {
        values.put("AID", value);
    }

    public void setAppName(String value) throws RemoteException {
        values.put("AppName", value);
    }

    public void setCL_CVMLimit(long value) throws RemoteException {
        values.put("CL_CVMLimit", value);
    }

    public void setCL_FloorLimit(long value) throws RemoteException {
        values.put("CL_FloorLimit", value);
    }

    public void setCL_TransLimit(long value) throws RemoteException {
        values.put("CL_TransLimit", value);
    }

    public void setCL_bAmount0Check(String value) throws RemoteException {
        values.put("CL_bAmount0Check", value);
    }

    public void setCL_bAmount0Option(String value) throws RemoteException {
        values.put("CL_bAmount0Option", value);
    }

    public void setCL_bCVMLimitCheck(String value) throws RemoteException {
        values.put("CL_bCVMLimitCheck", value);
    }

    public void setCL_bFloorLimitCheck(String value) throws RemoteException {
        values.put("CL_bFloorLimitCheck", value);
    }

    public void setCL_bTransLimitCheck(String value) throws RemoteException {
        values.put("CL_bTransLimitCheck", value);
    }

    public void setDDOL(String value) throws RemoteException {
        values.put("DDOL", value);
    }

    public void setExTermCapab(String value) throws RemoteException {
        values.put("ExTermCapab", value);
    }

    public void setFloorLimit(long value) throws RemoteException {
        values.put("FloorLimit", value);
    }

    public void setFloorLimitCheck(int value) throws RemoteException {
        values.put("FloorLimitCheck", value);
    }

    public void setMaxTargetPer(int value) throws RemoteException {
        values.put("MaxTargetPer", value);
    }

    public void setMerchCateCode(String value) throws RemoteException {
        values.put("MerchCateCode", value);
    }

    public void setPPassRdCVMLmtFlg(String value) throws RemoteException {
        values.put("PPassRdCVMLmtFlg", value);
    }

    public void setPPassRdClssFLmtFlg(String value) throws RemoteException {
        values.put("PPassRdClssFLmtFlg", value);
    }

    public void setPPassRdClssTxnLmtFlg(String value) throws RemoteException {
        values.put("PPassRdClssTxnLmtFlg", value);
    }

    public void setPPassTACDefault(String value) throws RemoteException {
        values.put("PPassTACDefault", value);
    }

    public void setPPassTACDenial(String value) throws RemoteException {
        values.put("PPassTACDenial", value);
    }

    public void setPPassTACOnline(String value) throws RemoteException {
        values.put("PPassTACOnline", value);
    }

    public void setRiskManData(String value) throws RemoteException {
        values.put("RiskManData", value);
    }

    public void setSelFlag(String value) throws RemoteException {
        values.put("SelFlag", value);
    }

    public void setTACDefault(String value) throws RemoteException {
        values.put("TACDefault", value);
    }

    public void setTACDenial(String value) throws RemoteException {
        values.put("TACDenial", value);
    }

    public void setTACOnline(String value) throws RemoteException {
        values.put("TACOnline", value);
    }

    public void setTDOL(String value) throws RemoteException {
        values.put("TDOL", value);
    }

    public void setTargetPer(int value) throws RemoteException {
        values.put("TargetPer", value);
    }

    public void setTermCapab(int value) throws RemoteException {
        values.put("TermCapab", value);
    }

    public void setTerminalType(int value) throws RemoteException {
        values.put("TerminalType", value);
    }

    public void setThreshold(long value) throws RemoteException {
        values.put("Threshold", value);
    }

    public void setTransType(String value) throws RemoteException {
        values.put("TransType", value);
    }

    public void setUcCVMCap(byte[] value) throws RemoteException {
        values.put("UcCVMCap", value);
    }

    public void setUcCVMCapNoCVM(byte[] value) throws RemoteException {
        values.put("UcCVMCapNoCVM", value);
    }

    public void setUcKernelConfig(byte[] value) throws RemoteException {
        values.put("UcKernelConfig", value);
    }

    public void setUcMagStrCVMCapNoCVM(byte[] value) throws RemoteException {
        values.put("UcMagStrCVMCapNoCVM", value);
    }

    public void setUcMagStrCVMCapWithCVM(byte[] value) throws RemoteException {
        values.put("UcMagStrCVMCapWithCVM", value);
    }

    public void setVersion(String value) throws RemoteException {
        values.put("Version", value);
    }

    public byte[] toByteArray() {
        return values.toString().getBytes(StandardCharsets.UTF_8);
    }

    public byte[] toMCByteArray() {
        return values.toString().getBytes(StandardCharsets.UTF_8);
    }

}
