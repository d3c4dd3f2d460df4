package com.eldevex.kidsgk.Helpers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

public class FileUtility {

    private static final String TAG = "FileUtility";

    // Create new folder if not exist
    // Return Values :: 1 - Success, 0 - Exist, -1 - Error
    public static int CreateFolder(String Path) {
        try {
            File folder = new File(Path);
            if (!folder.exists()) {
                boolean success = folder.mkdirs();
                if (!success) {
                    Log.d(TAG, "Can not Create Folder !!!");
                    return -1;
                } else {
                    return 1;
                }
            } else {
                return 0;
            }
        } catch (Exception e) {
            Log.d(TAG, "Error Creating Folder !!!", e);
            return -1;
        }
    }

    /**
     * The folder is not created here, unlike GetInternalPath. An empty string means the cache
     * folder could not be resolved.
     */
    public static String GetCachePath(Context context){
        try {
            File DataPath = new File(context.getCacheDir(), "DataFiles");
            return DataPath.getAbsolutePath();
        } catch (Exception e) {
            Log.d(TAG, "Error Getting Cache File Path !!!", e);
            return "";
        }
    }

    public static String GetInternalPath(Context context) {
        try {
            // The result is ignored, so the path is returned even if the folder could not be made.
            CreateFolder(context.getFilesDir() + "/DataFiles");
            File DataPath = new File(context.getFilesDir(), "DataFiles");
            return DataPath.getAbsolutePath();
        } catch (Exception e) {
            Log.d(TAG, "Error Getting External File Path !!!", e);
            return "";
        }
    }

    public static String GetExternalPath(Context context) {
        try {
            File extDataPath = new File(context.getExternalFilesDir(null), "");
            return extDataPath.getAbsolutePath();
        } catch (Exception e) {
            Log.d(TAG, "Error Getting External File Path !!!", e);
            return "";
        }
    }

    // Copy file to folder
    // Return Values :: 1 - Success, -1 - Error
    public static int CopyFile(InputStream inStream, String OutFolder, String OutFileName) {
        // Both 0 and 1 from CreateFolder let the copy go ahead. Only -1 stops it.
        try {
            int createfolder = CreateFolder(OutFolder);
            if (createfolder != -1) {
                // FileOutputStream truncates an existing target, so an older file of the same name
                // is overwritten.
                OutputStream outStream = new FileOutputStream(OutFolder + "/" + OutFileName);
                // A fixed buffer: a network or buffered stream may report 0 bytes available.
                byte[] buffer = new byte[1024];
                int length;
                while ((length = inStream.read(buffer)) > 0) {
                    outStream.write(buffer, 0, length);
                }
                // The caller's stream is closed here on success, so it cannot be reused
                // afterwards.
                inStream.close();
                outStream.close();
            } else {
                Log.d(TAG, "Error Copying File !!!");
                return -1;
            }
            return 1;
        } catch (Exception e) {
            Log.d(TAG, "Error Copying File !!!", e);
            return -1;
        }
    }

    // Copy Local File from one to another
    // Return:: 1 -Success, 0 - Not Copied because Source File Not Found, -1 - Error
    public static int CopyFile(String InFileName, String OutFolder, String OutFileName) {
        try {
            int createfolder = CreateFolder(OutFolder);
            if (createfolder != -1) {
                Boolean CheckExist = IsFileExistsLocal(InFileName);
                if (CheckExist) {
                    InputStream inStream = new FileInputStream(InFileName);
                    OutputStream outStream = new FileOutputStream(OutFolder + "/" + OutFileName);
                    byte[] buffer = new byte[inStream.available()];
                    int length;
                    while ((length = inStream.read(buffer)) > 0) {
                        outStream.write(buffer, 0, length);
                    }
                    inStream.close();
                    outStream.close();
                } else
                    return 0;
            } else {
                Log.d(TAG, "Error Copying File !!!");
                return -1;
            }
            return 1;
        } catch (Exception e) {
            Log.d(TAG, "Error Copying File !!!", e);
            return -1;
        }
    }

    // Copy Local File from one to another
    // Return:: 1 -Success, 0 - Not Copied because Source File Not Found, -1 - Error
    public static int CopyFile(String InFileName, String OutFileName) {
        try {
            Boolean CheckExist = IsFileExistsLocal(InFileName);
            if (CheckExist) {
                InputStream inStream = new FileInputStream(InFileName);
                OutputStream outStream = new FileOutputStream(OutFileName);
                byte[] buffer = new byte[inStream.available()];
                int length;
                while ((length = inStream.read(buffer)) > 0) {
                    outStream.write(buffer, 0, length);
                }
                inStream.close();
                outStream.close();
            } else {
                Log.e(TAG, "File Already Exists");
                return 0;
            }
            return 1;
        } catch (Exception e) {
            Log.d(TAG, "Error Copying File !!!", e);
            return -1;
        }
    }

    // Copy file from asset to folder
    // Return Values :: 1 - Success, -1 - Error
    public static int CopyFileFromAsset(Context context, String InFileName, String OutFolder, String OutFileName) {
        try {
            AssetManager assetManager = context.getResources().getAssets();
            // The asset is opened before the folder is created, so a missing asset returns -1
            // without touching OutFolder. Both streams are closed on every path, including errors.
            try (InputStream inStream = assetManager.open(InFileName)) {
                int createfolder = CreateFolder(OutFolder);
                if (createfolder != -1) {
                    try (OutputStream outStream = new FileOutputStream(OutFolder + "/" + OutFileName)) {
                        byte[] buffer = new byte[inStream.available()];
                        int length;
                        while ((length = inStream.read(buffer)) > 0) {
                            outStream.write(buffer, 0, length);
                        }
                    }
                } else {
                    Log.d(TAG, "Error Copying File !!!");
                    return -1;
                }
            } catch (IOException e) {
                return -1;
            }
            return 1;
        } catch (Exception e) {
            Log.d(TAG, "Error Copying File !!!", e);
            return -1;
        }
    }

    @SuppressWarnings("resource")
    private static Boolean DownloadFile(String srcPath, String OutFile) {
        try {
            URL url = new URL(srcPath);
            HttpURLConnection ucon = (HttpURLConnection) url.openConnection();
            // The streams are closed and the connection released on every path, including errors.
            try (InputStream is = (InputStream) ucon.getContent();
                 BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(new File(OutFile)))) {
                byte[] buffer = new byte[1024];
                int length;
                while ((length = is.read(buffer)) != -1) {
                    bos.write(buffer, 0, length);
                }
            } finally {
                ucon.disconnect();
            }
            return true;
        } catch (Exception e) {
            Log.d("", e.toString());
            return false;                   // Error
        }
    }

    // Download URL File and Rename it
    // Return:: true -Success, false - Error
    public static Boolean DownloadFile(String url, String destPath, Context context) {
        try {
            // The old destination is removed before downloading, so a failed download leaves no
            // file at destPath.
            DeleteFile(destPath);
            // This cache path is also used by ReadFileRemote, so calls running at the same time
            // write to the same temp file.
            String tempLocation = context.getCacheDir() + "/temp";
            Boolean DFile = DownloadFile(url, tempLocation);
            if (DFile) {
                // True only when the downloaded file was also copied to destPath.
                return CopyFile(tempLocation, destPath) == 1;
            } else {
                Log.e(TAG, "Download Error");
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return false;
        }
    }

    // Download URL File and show the progress in a notification
    // Return:: true -Success, false - Error
    public static Boolean DownloadFile_Notify(String url, String fileName, int notificationId, String title, Context context, PendingIntent resultPendingIntent) {
        try {
            final NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setContentTitle(title);
            if(resultPendingIntent != null) {
                mBuilder.setContentIntent(resultPendingIntent);
            }
            mBuilder.setContentText("Starting Download...");
            // Shows an indeterminate bar until the first chunk arrives.
            mBuilder.setProgress(100, 0, true);
            mNotifyManager.notify(notificationId, mBuilder.build());

            URL u = new URL(url);
            HttpURLConnection httpConn = (HttpURLConnection) u.openConnection();
            httpConn.connect();

            int curProgress = 0;
            int filesize = httpConn.getContentLength();

            InputStream is = (InputStream) httpConn.getContent();
            BufferedOutputStream outStream = new BufferedOutputStream(new FileOutputStream(new File(fileName)));
            byte[] buffer = new byte[1024];
            int bufferLength = 0;    //used to store a temporary size of the buffer
            long read = 0;        //Used to store amount of read

            // now, read through the input buffer and write the contents to the file
            while ((bufferLength = is.read(buffer)) != -1) {
                read += bufferLength;     //Get the total amount read
                // The count is a long, so read * 100 cannot overflow int here. For example, 51,200
                // read of 204,800 bytes gives 25.
                curProgress = (int) ((read * 100) / filesize);
                // Write the buffer to a file
                outStream.write(buffer, 0, bufferLength);
                mBuilder.setProgress(100, curProgress, false);
                mBuilder.setContentText("Downloading...");
                // The notification is re-posted once for every 1 KB chunk read.
                mNotifyManager.notify(notificationId, mBuilder.build());
            }
            outStream.close();     //Close the output stream when complete //
            is.close();
            // Max and progress of 0 remove the bar, leaving only the completion text.
            mBuilder.setProgress(0, 0, false);
            mBuilder.setContentText("Downloading Completed...");
            mNotifyManager.notify(notificationId, mBuilder.build());
            return true;
        } catch (Exception e) {
            Log.d("", e.toString());
            return false;
        }
    }

    // Read File
    // Return:: File Data,  EMPTY - Error
    public static String ReadFile(InputStream InFile) {
        try {
            // The whole content is taken in one read of available() bytes and decoded as UTF-8.
            // The stream is closed in every successful case.
            byte[] buffer = new byte[InFile.available()];
            InFile.read(buffer);
            InFile.close();
            return new String(buffer, "UTF-8");
        } catch (Exception e) {
            // An empty result can mean either an error or an empty file. Callers cannot tell these
            // apart.
            return "";
        }
    }

    // Read File
    // Return:: File Data,  EMPTY - Error
    public static String ReadFileLocal(String LocalFileName) {
        try {
            InputStream fIn = new FileInputStream(LocalFileName);
            return ReadFile(fIn);
        } catch (Exception e) {
            return "";
        }
    }

    public static String ReadFileAsset(Context context, String assetFilePath) {
        try {
            AssetManager am = context.getResources().getAssets();
            InputStream is = am.open(assetFilePath);
            if (is != null) {
                return ReadFile(is);
            }
        } catch (IOException e) {
            // A missing asset makes open throw IOException, which gives an empty string.
            return "";
        }
        return "";
    }

    public static String ReadFileRemote(Context context, String WebUrl) {
        try {
            // The downloaded temp file stays in the cache after it has been read.
            String tempLocation = context.getCacheDir() + "/temp";
            Boolean DFile = DownloadFile(WebUrl, tempLocation);
            if (DFile)
                return ReadFileLocal(tempLocation);
            else
                return "";
        } catch (Exception e) {
            Log.d("", e.toString());
            return "";
        }
    }

    // Check File Exists or not
    // Return:: true - File Exist, false - File Not Exist or Error
    public static Boolean IsFileExistsLocal(String path) {
        try {
            File f = new File(path);
            // Also true for a folder at this path.
            if (f.exists())
                return true;
            else
                return false;
        } catch (Exception e) {
            Log.d(TAG, "Error Checking File Exists or Not !!!", e);
            return false;                       // False- Error or Not Exists
        }
    }

    // Check File Exists or not
    // Return:: true - File Exist, false - File Not Exist or Error
    public static Boolean IsFileExistsAssets(Context context, String filepath) {
        try {
            AssetManager am = context.getResources().getAssets();
            try {
                // open throws IOException for a missing asset, which gives the false below.
                InputStream is = am.open(filepath);
                if (is != null) {
                    is.close();
                    return true;
                }
                else
                    return false;
            } catch (IOException e) {
                return false;
            }
        } catch (Exception e) {
            Log.d(TAG, "Error Checking File Exists or Not !!!", e);
            return false;                       // False- Error or Not Exists
        }
    }

    // Check Web File Exists or not
    // Return:: true - File Exist, false - File Not Exist or Error
    public static Boolean IsFileExistsRemote(String WebUrl) {
        try {
            URL url = new URL(WebUrl);
            HttpURLConnection huc = (HttpURLConnection) url.openConnection();
            int responseCode = huc.getResponseCode();
            // Only 200 counts as existing. Any other status, including other 2xx codes, gives
            // false.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                huc.disconnect();
                return true;
            } else {
                huc.disconnect();
                return false;           // False - Not Exist or Error
            }
        } catch (Exception e) {
            Log.d("", e.toString());
            return false;                   // Error
        }
    }

    // Check Local File Last Modified Time
    // Return:: Date & Time,  Null - Error
    public static Calendar LastModifiedTimeLocal(String path) {
        try {
            File f = new File(path);
            if (f.exists()) {
                // Milliseconds since the epoch, converted into a Calendar in the device's default
                // time zone.
                long FileTime = f.lastModified();                 // Will be 0 if no file
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(FileTime);
                return cal;
            }
            return null;
        } catch (Exception e) {
            Log.d(TAG, "Error Getting Last Modified Time !!!", e);
            return null;
        }
    }

    // Check Remote File Last Modified Time
    // Return:: Date & Time,  Null - Error
    public static Calendar LastModifiedTimeRemote(String WebUrl) {
        try {
            URL url = new URL(WebUrl);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            long FileTime = c.getLastModified();
            // The header has been read, so the connection is released on both paths below.
            c.disconnect();
            // getLastModified gives 0 when the server sends no Last-Modified header. That case is
            // reported as null.
            if (FileTime != 0) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(FileTime);
                return cal;
            } else
                return null;
        } catch (Exception e) {
            Log.d("", e.toString());
            return null;
        }
    }

    // Delete Single File
    // Return:: true - Success, false - Error
    public static Boolean DeleteFile(String FilePath) {
        try {
            File Temp = new File(FilePath);
            // The boolean result of delete is ignored, so true is returned even when nothing was
            // deleted.
            Temp.delete();                  // Delete File
            return true;                    // True - Success
        } catch (Exception e) {
            Log.d(TAG, "Error Deleting File!!!", e);
            return false;                   // Error
        }
    }

    // Delete All Folder Files
    // Return:: true - Success, false - Error
    public static Boolean DeleteFolder(String folderpath) {
        try {
            File fileOrDirectory = new File(folderpath);
            // The folder itself is removed too, not just its contents.
            DeleteRecursive(fileOrDirectory);
            return true;
        } catch (Exception e) {
            Log.d(TAG, "Error Deleting Folder...", e);
            return false;
        }
    }

    // Delete All Folder Files
    public static void DeleteRecursive(File fileOrDirectory) {
        // Children are deleted first because File.delete fails on a folder that is not empty.
        if (fileOrDirectory.isDirectory()) {
            String[] files = fileOrDirectory.list();
            for (int i = 0; i < files.length; i++) {
                File del = new File(fileOrDirectory, files[i]);
                Log.d(TAG, files[i]);
                DeleteRecursive(del);
            }
        }
        boolean del = fileOrDirectory.delete();
        if (!del)
            Log.d(TAG, "Error Deleting File...");
    }

    // Delete Folder Files ending with the given extension
    public static void DeleteFiles_FromFolder_By_Extension(File fileOrDirectory, String ext) {
        if (fileOrDirectory.isDirectory()) {
            String[] arr = fileOrDirectory.list();
            for (int i = 0; i < arr.length; i++) {
                if (arr[i].endsWith(ext)) {
                    try {
                        File del = new File(fileOrDirectory, arr[i]);
                        del.delete();
                    } catch (Exception ex) {
                        Log.d(TAG, "Error Delete File !!!", ex);
                    }
                }
            }
        }
    }
}
