/*
 * Runs an Android service that, each time it is started, copies a bundled error-code text asset to
 * external storage on a new background thread. On Android O and later, onCreate first registers a
 * low-importance notification channel and moves the service to the foreground with a notification
 * on that channel. The instance is kept in a static field, written by both the constructor and
 * onCreate, so other code can get a Context from getContext once the service exists.
 * copy_from_assets also reaches the assets through that field.
 */
package com.lornelia.absemv_comm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import Mobile.POS.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Comm_Service extends Service
{
    /**
     * Notification id passed to startForeground; Android rejects an id of zero there, so this must
     * stay non-zero.
     */
    final int SERVICE_ID = 1331;
    private final String TAG = Comm_Service.class.getName();

    /**
     * Holds the most recently constructed service instance; the constructor and onCreate write it,
     * and getContext may read it from any thread.
     */
    private static Context context;

    public Comm_Service()
    {
        context = this;
    }

    /**
     * Throws a NullPointerException with a message, rather than returning null, when no service
     * instance has been constructed yet in this process.
     */
    public static Context getContext()
    {
        if (context == null)
            throw new NullPointerException("Comm_Service not Initialized!");
        return context;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Copies asset `name` to external storage root + "/" + path. For example,
     * "Lornelia/error_codes_utf_8.txt" lands under the storage root's Lornelia directory.
     * FileOutputStream does not create missing parent directories. Any IOException is only logged,
     * and both streams are still closed.
     */
    private void copy_from_assets(String name, String path)
    {
        InputStream in = null;
        OutputStream out = null;
        try
        {
            getAssets();

            in = context.getAssets().open(name);
            out = new FileOutputStream(new File(get_sdram_path_from_anvironment() + "/" + path));
            copyFile(in, out);
        }
        catch (IOException e)
        {
            Log.e("tag", "Failed to copy asset file: " + name, e);
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    // NOOP
                }
            }
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (IOException e)
                {
                    // NOOP
                }
            }
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; writing only `read` bytes keeps a short
     * last chunk intact, so 2500 bytes go out as 1024, 1024 and 452. Neither stream is closed
     * here, because the caller owns both.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException
    {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1)
            out.write(buffer, 0, read);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        context = this;

        String channelID = "CHANNEL_1_ID";
        // The channel and the foreground notification are set up only on Android O and later; on
        // older releases the service runs without a notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            int flags = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                flags |= PendingIntent.FLAG_IMMUTABLE;

            Intent intent = new Intent(this, Comm_Service.class);
            PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, flags);

            // The channel must exist before a notification naming channelID is posted; creating it
            // again with the same ID on a later onCreate is harmless.
            NotificationChannel channel1 = new
                        NotificationChannel(channelID, "Channel 1", NotificationManager.IMPORTANCE_LOW);
            channel1.setDescription("This is channel 1");

            NotificationManager manager = this.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel1);
            Log.i(TAG, "Comm_Service.onCreate: Creating Notification Channel");

            Notification notification = new NotificationCompat.Builder(this, channelID)
                    .setContentTitle("AbsEmv_Comm_Service")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setPriority(NotificationCompat.PRIORITY_MIN)
                    .setCategory(NotificationCompat.CATEGORY_SERVICE)
                    .setContentIntent(pIntent)
                    .build();
            Log.i(TAG, "Comm_Service.onCreate: Starting Foreground Service");
            // Puts the service in the foreground under SERVICE_ID, so the notification stays shown
            // while the service runs.
            startForeground(SERVICE_ID, notification);
        }
        Log.i(TAG, "Comm_Service.onCreate: Service Created");
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        Log.e(TAG, "Comm service started");
        // The copy runs on a fresh thread so file I/O stays off the thread that calls
        // onStartCommand; every start request launches another copy, which rewrites the same file.
        new Thread(() -> { copy_from_assets("Shva_Errors/error_codes_utf_8.txt", "Lornelia/error_codes_utf_8.txt");
        }).start();
        // If the system kills the service, it is not recreated until a new start request arrives.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy()
    {
        Log.e(TAG, "Comm service stopped");
        super.onDestroy();
    }

    /**
     * Returns the storage root as an absolute path without a trailing separator, which is why
     * copy_from_assets inserts "/" before the relative path.
     */
    public static String get_sdram_path_from_anvironment()
    {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

}
