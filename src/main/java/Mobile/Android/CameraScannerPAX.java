/*
 * Drives the PAX terminal's rear hardware scanner through the NeptuneLite device layer. The
 * constructor looks up the scanner, and scan opens it, applies the timeout and scan settings, then
 * starts a session. Each decoded result goes to program.setItem, and both finish and cancel close
 * the scanner.
 */
package Mobile.Android;

import com.pax.dal.IScanner;
import com.pax.dal.entity.EScannerType;
import com.pax.dal.entity.ScanResult;
import com.pax.neptunelite.api.NeptuneLiteUser;

public class CameraScannerPAX
{
    private IScanner scanner;
    AccuPOSCore program;

    public CameraScannerPAX(AccuPOSCore program)
    {
        this.program = program;
        try
        {
            // Any exception here is dropped and scanner stays null; scan, close and setTimeOut all
            // need this lookup to have worked.
            scanner = NeptuneLiteUser.getInstance().getDal(program.getContext()).getScanner(EScannerType.REAR);
        }
        catch(Exception excep){};
    }

    public void scan(int timeOut)
    {
        scanner.open();
        program.log("open");
        setTimeOut(timeOut);
        // 使能多次扫描
        scanner.setContinuousTimes(1);
        // 多次扫描之间的间隔
        scanner.setContinuousInterval(1000);
        // 启用电筒
        scanner.setFlashOn(true);
        scanner.start(new IScanner.IScanListener() {
            @Override
            public void onRead(ScanResult result)
            {
                String symbol = result.getContent();
                program.log("scan read:"+symbol);
                // The decoded content becomes the item code, with an empty second argument.
                program.setItem(symbol, "");
            }

            @Override
            public void onFinish() {
                program.log("onFinish");
                // onFinish and onCancel both close the scanner, so it is released however the
                // session ends.
                close();
            }

            @Override
            public void onCancel() {
                program.log("onCancel");
                close();
            }
        });
        program.log("start");
    }

    public void close()
    {
        scanner.close();
        program.log("close");
    }

    public void setTimeOut(int timeOut)
    {
        scanner.setTimeOut(timeOut);
        program.log("setTimeOut");
    }
}
