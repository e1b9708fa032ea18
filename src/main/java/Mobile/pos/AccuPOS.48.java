package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.POSSocketConnector;
import Mobile.Android.ProgressDialogGP;
import Mobile.Android.Utility;
import QuasaLix.Order;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Vector;

public class AccuPOS extends AppCompatActivity implements AccuPOSCore
{

    POSSocketConnector serverConnector = null;
    public Order currentOrder = null;
    Hashtable keysets = null;
    ProgressDialogGP progressDialog = null;
    Handler messageHandler = null;
    long lastItem = 0;
    public boolean gettingChoices = false;
    public boolean addingTips = false;
    public boolean isCalculating = false;
    public boolean isAddingItem = false;
    public boolean isWaitingOnTare = false;
    int taxCalcDelay = 500;

    class CalcTaxesWorkerThread extends Thread
    {
        AccuPOS program;
        long thisTime;
        boolean skipDelay = false;
        @Override
        public void run()
        {
            appendTrack("CalcTaxes");
            if (!skipDelay)
            {
                try
                {
                    sleep(taxCalcDelay);
                } catch (InterruptedException e)
                {
                }
            }
            // wait up to about 5 seconds for a pending tare
            int count = 250;
            while (isWaitingOnTare && count > 0)
            {
                try
                {
                    sleep(20);
                } catch (Exception e)
                {
                }
                count--;
            }
            if (thisTime == lastItem)// still most recent
            {

                Order nOrder;
                if (currentOrder == null)
                    return;
                isCalculating = true;
                Log.d("TriPOS Debugging", "In Tax Calc");
                nOrder = calculateTaxes(currentOrder);
                Log.d("AccuPOSMobile", "Have Order back in Core after TaxCalc");
                Log.d("TriPOS Debugging", "Have Order back in Core after TaxCalc");
                if (thisTime == lastItem)
                {
                    if (program.gettingChoices)
                    {
                        currentOrder.subTotal = nOrder.subTotal;
                        currentOrder.total = nOrder.total;
                        currentOrder.totalTax = nOrder.totalTax;
                    } else
                    {
                        currentOrder = nOrder;
                    }
                    if (thisTime == lastItem)
                    {
                        if (!addingTips)
                        {
                            messageHandler.sendEmptyMessage(6);
                            messageHandler.sendEmptyMessage(61);
                        }
                    }
                    isCalculating = false;
                }
            }
            isAddingItem = false;
            appendTrack("exit CalcTaxes");
        }
    }

    /**
     * Download and install new update
     */
    class UpdateDownloader extends AsyncTask<Void, Integer, String>
    {
        private ProgressDialog progressDialog;
        String downloadUrl;
        boolean success = false;
        Context context;
        public UpdateDownloader(Context context, String url)
        {
            this.context = context;
            downloadUrl = url;
        }
        @Override
        protected void onPreExecute()
        {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(getLiteral("Downloading Update..."));
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//progress bar style
            progressDialog.setProgress(0);
            progressDialog.setMax(100);//setting upper limit of progress bar above
            progressDialog.show();
        }
        @Override
        protected String doInBackground(Void... v)
        {
            File file = null;

            try
            {
                URL url = new URL(downloadUrl);
                URLConnection conn = url.openConnection();
                conn.connect();
                int lengthOfFile = conn.getContentLength();
                String state = Environment.getExternalStorageDirectory().toString();
                File newFile = new File(state + "/AccuPOS");
                boolean pathExistBool = newFile.exists();
                if (!pathExistBool)
                {               //Create the download folder
                    newFile.mkdirs();
                }
                //download the new apk
                file = new File(state, "/AccuPOS/AccuPOSMobile-Release.apk");
                InputStream input = new BufferedInputStream(url.openStream());
                OutputStream output = new FileOutputStream(file);

                byte[] data = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1)
                {
                    total += count;
                    // publishing the progress....
                    publishProgress((int) (total * 100 / lengthOfFile));
                    output.write(data, 0, count);

                }
                data.toString();
                success = true;

                output.flush();
                output.close();
                input.close();
            } catch (Exception e)
            {
                success = false;
            }

            if (file != null && file.exists()) {
                return file.getAbsolutePath();
            } else {
                return "";
            }
        }
        @Override
        protected void onPostExecute(String msg)
        {
            if (progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }

            if (success && !msg.isEmpty())
            {
                Intent intent = new Intent();

                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(FileProvider.getUriForFile(context,
                        context.getApplicationContext()
                                .getPackageName() + ".provider", new File(msg)),
                        "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // add it to grant permissions to this URI
                startActivity(intent);
                finish();
            }
        }
        @Override
        protected void onProgressUpdate(Integer... progress)
        {
            progressDialog.setProgress(progress[0]);
        }
    }

    class ShowIntialViewsThread extends Thread
    {
        AccuPOS program;
        public ShowIntialViewsThread(AccuPOS program)
        {
            this.program = program;
        }

        @Override
        public void run()
        {

            try
            {
                Thread.sleep(500);
            } catch (Exception e)
            {
                // do nothing
            }
            messageHandler.sendEmptyMessage(29);
        }
    }

    class ConfigLoader extends Thread
    {
        AccuPOS program;
        public ConfigLoader(AccuPOS program)
        {
            this.program = program;
        }
        public void run()
        {
            String menuKeys = serverConnector.getMenuKeys();
            keysets = new Hashtable();
            Vector buttons = Utility.getElementList("Button", menuKeys);
            int size = buttons.size();
            String mainKeyset = null;
            String mainPageName = null;
            for (int i = 0; i < size; i++)
            {
                MenuButton button = new MenuButton(program, (String) buttons.get(i));
                if (button.type.compareToIgnoreCase("Item") == 0 ||
                    button.type.compareToIgnoreCase("Page") == 0)
                {
                    // We found a Main keyset!!
                    if (button.keyset.length() == 0)
                        mainKeyset = button.keyset;
                    if (button.page.compareToIgnoreCase("Main") == 0)
                        mainPageName = button.page;
                    if (mainKeyset == null)
                        mainKeyset = button.keyset;
                    if (mainPageName == null && button.page.compareToIgnoreCase("TOP") != 0)
                        mainPageName = button.page;
                    Hashtable pages = (Hashtable) keysets.get(button.keyset.toUpperCase());
                    if (pages == null)
                        pages = new Hashtable();
                    Vector page = (Vector) pages.get(button.page.toUpperCase());
                    if (page == null)
                        page = new Vector();
                    page.add(button);
                    pages.put(button.page.toUpperCase(), page);
                    keysets.put(button.keyset.toUpperCase(), pages);
                }
            }
        }
    }

}
