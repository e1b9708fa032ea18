/*
 * Wraps a native Cibus report: the constructor creates it from the report type's code and stores
 * the handle with SetThis, GetCompanies reads the companies through that handle, and Destroy
 * releases it.
 */
package il.co.elvevia.spi;

public class CibusReport extends Report implements IDestroyable {

    public CibusReport(CibusReportType reportType) {
        SetThis(Internal_Create(reportType.val));
    }

    public CibusCompany[] GetCompanies() {
        return Internal_GetCompanies(GetThis());
    }

    @Override
    public void Destroy() {
        Internal_Destroy(GetThis());
    }

    private native long Internal_Create(int reportType);
    private native void Internal_Destroy(long _this);

    private native CibusCompany[] Internal_GetCompanies(long _this);
}
