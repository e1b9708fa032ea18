package com.weltevan.absemv.absemv_engine;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/**
 * Works across processes through a lock file, which the constructor creates if it is missing and
 * which is never deleted.
 */
public class Named_Semaphore
{
    private final int WAIT_AQCUIRE_MILISECONDS = 1000;
    private String semName;
    private FileLock lock;
    private FileChannel channel;


    // Opens a lock file with the given name in the app's files directory,
    // used as a named semaphore through file locking
    public Named_Semaphore(Context context, String semName) throws Exception
    {
        this.semName = semName;
        File path = context.getFilesDir();
        File sem = new File(path, semName);
        channel = new RandomAccessFile(sem, "rw").getChannel();
    }

    // Acquiring the semaphore by locking the file, blocking other processes from locking the same file by the same name
    public void acquire()
    {
        boolean lock_aquired = false;
        while(!lock_aquired)
        {
            try
            {
                // tryLock throws, rather than returning null, when this process already holds the
                // lock, so a second acquire without a release loops forever.
                lock = channel.tryLock();
                if (lock != null)
                    lock_aquired = true;
            }
            catch (Exception e)
            {

            }

            if (!lock_aquired)
            {
                try
                {
                    Thread.sleep(WAIT_AQCUIRE_MILISECONDS);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
        Log.i("Named_Semaphore", semName + " Acquired");

    }

    // Releasing the semaphore by unlocking the file locked and letting another process acquiring it
    public void release() throws Exception
    {
        lock.release();
    }
}
