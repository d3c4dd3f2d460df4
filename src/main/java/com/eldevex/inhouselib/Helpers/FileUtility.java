/*
 * Static helpers for local files and downloads, and every method catches its own exceptions and
 * reports the outcome as a return code, a boolean or an empty string instead of throwing. The
 * public DownloadFile streams a URL into a temporary file under the app cache directory. It then
 * copies that file to the destination with CopyFile and deletes the temporary file, so the
 * destination is written only after the whole body has arrived. CopyFile checks its source with
 * IsFileExistsLocal first, and WriteToFileLocal creates its folder with CreateFolder before
 * writing.
 */
package com.eldevex.inhouselib.Helpers;

import android.content.Context;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

public class FileUtility
{
    private static final String TAG = "FileUtility";

    /**
     * Returns 1 when the folder and any missing parents were created, and -1 when mkdirs fails or
     * an exception is thrown. It returns 0 when the path already exists, even if that path is a
     * file.
     */
    public static int CreateFolder(String _Path) {
        try{
            File f = new File(_Path);
            if(!f.exists())
            {
                if(f.mkdirs())
                    return 1;
                else
                    return -1;
            }
        }catch (Exception ex){
            Log.d(TAG ,"Error Creating Folder !!!", ex);
            return -1;
        }
        return 0;
    }

    /**
     * Only builds the absolute path of the DataFiles subfolder of the cache directory and does not
     * create it. Returns "" if anything throws.
     */
    public static String GetCachePath(Context _Context) {
        try{
            File Directory = new File(_Context.getCacheDir(), "DataFiles");
            return Directory.getAbsolutePath();
        }catch (Exception ex){
            Log.d(TAG ,"Error Getting Cache File Path !!!", ex);
            return "";
        }
    }

    /**
     * Returns 1 after copying, 0 when the source is absent (nothing is written), and -1 on any
     * error. An existing destination is truncated and overwritten by FileOutputStream.
     */
    public static int CopyFile(String fileNameFrom, String fileNameTo) {
        try {
            if(IsFileExistsLocal(fileNameFrom)){
                // Both streams are closed on every path, including errors.
                try (InputStream in = new FileInputStream(fileNameFrom);
                     OutputStream out = new FileOutputStream(fileNameTo)) {
                    // The buffer size comes from available(). For an empty source it is zero, so
                    // read returns 0, the loop ends at once, and an empty destination file is
                    // left.
                    byte[] buffer = new byte[in.available()];
                    int read;
                    while((read = in.read(buffer)) > 0){
                        out.write(buffer, 0, read);
                    }
                }
                return 1;
            }
            else{
                return 0;
            }
        }
        catch (Exception ex){
            Log.d(TAG ,"Error Copying File !!!", ex);
            return -1;
        }
    }

    /**
     * Streams the object returned by getContent into fileNameTo in 1024-byte chunks. Returns true
     * on success; a failed cast or any I/O error is logged and gives false.
     */
    private static Boolean DownloadFile(String sFileURL, String fileNameTo) {
        try{
            URL url = new URL(sFileURL);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

            // The streams are closed and the connection released on every path, including errors.
            try (InputStream input = (InputStream) urlConnection.getContent();
                 OutputStream output = new BufferedOutputStream( new FileOutputStream(new File(fileNameTo)))) {
                byte data[] = new byte[1024];
                int count;

                while (( count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }
            } finally {
                urlConnection.disconnect();
            }
            return true;
        }
        catch (Exception Ex) {
            Log.d("" , Ex.toString());
            return false;
        }
    }

    /**
     * Returns true only when both the download and the copy succeeded. Any failure, including an
     * exception, gives false.
     */
    public static Boolean DownloadFile(String _DataLink, String _DataPath, Context _Context)
    {
        try {
            // Naming the temporary file after the current time in milliseconds keeps separate
            // downloads apart inside the cache directory.
            String FileName = _Context.getCacheDir() + "/temp_" + Calendar.getInstance().getTimeInMillis();
            if(DownloadFile(_DataLink, FileName)){
                // True only when the data was also copied to _DataPath.
                boolean copied = CopyFile(FileName , _DataPath) == 1;
                // The temporary file is removed whether or not the copy succeeded.
                DeleteFile(FileName);
                return copied;
            }
            else{
                return false;
            }
        }
        catch (Exception ex){
            Log.e(TAG , ex.toString());
            return false;
        }
    }
    /**
     * Reads one buffer sized by available(), closes the stream and decodes the bytes as UTF-8. Any
     * exception gives "".
     */
    public static String ReadFile(InputStream _Stream)
    {
        try {
            int size;
            byte[] bDataBytes;
            size = _Stream.available();
            bDataBytes = new byte[size];
            _Stream.read(bDataBytes);
            _Stream.close();
            return (new String(bDataBytes, "UTF-8"));
        }
        catch (Exception ex){
            return "";
        }
    }

    /**
     * ReadFile closes the stream opened here. A missing file makes the constructor throw, which
     * gives "".
     */
    public static String ReadFileLocal(String path) {
        try {
            return ReadFile(new FileInputStream(path));
        }
        catch (Exception Ex) {
            return "";
        }
    }

    /**
     * Errors are logged and swallowed, so callers get no signal that the write failed.
     */
    public static void WriteToFileLocal(String dir, String FileName, String Data) {
        try {
            FileUtility.CreateFolder(dir);
            File file = new File(dir, FileName);
            // FileWriter without an append flag replaces any existing content of the file.
            final Writer writer = new BufferedWriter(new FileWriter(file));
            writer.write(Data);
            writer.close();
        }
        catch (Exception ex) {
            Log.e(TAG , ex.toString());
        }
    }

    /**
     * True for any existing path, directories included.
     */
    public static Boolean IsFileExistsLocal(String FilePath) {
        try {
            if(new File(FilePath).exists()) {
                return true;
            }
            else {
                return false;
            }
        }
        catch (Exception ex){
            Log.d(TAG , "Error Checking File Exists or Not !!!" , ex);
            return false;
        }
    }

    /**
     * Passes on File.delete's result, which is false when nothing was deleted, for example when
     * the file is missing.
     */
    public static Boolean DeleteFile(String path) {
        try {
            File file = new File(path);
            return file.delete();
        }
        catch (Exception ex){
            Log.d(TAG, "Error Deleting File!!!", ex);
            return false;
        }
    }
}
