/*
 * Keeps one text file, ws.protos, in a "ws" folder under the app's internal files directory, and
 * seeds it from an asset on first load. load reads the file. When the file is missing or empty,
 * load reads the asset named by ConfigHolder.getInstance().getText(), writes that text to the file
 * and returns it. I/O errors are logged rather than thrown, so a failure shows up as a null result
 * or an unwritten file.
 */
package app.storage;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import pomelo.client.ConfigHolder;

public class FileStore {

    private String dirPath = "ws";
    private String fileName = "ws.protos";

    public FileStore(Context context) {
        // dirPath is resolved once to an absolute path such as <filesDir>/ws. Using the
        // application context gives the same folder whichever Context is passed in.
        dirPath = context.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + dirPath;
    }

    public void save(String data) {
        writeFile(dirPath, fileName, data);
    }

    /**
     * The context argument is used only to read the fallback asset.
     */
    public String load(Context context) {
        String data = readFile(dirPath, fileName);
        // file not exist
        if (TextUtils.isEmpty(data)) {
            // readFile returns null when the file does not exist, because FileInputStream throws
            // and the error is caught. TextUtils.isEmpty treats null and "" alike, so both cases
            // fall back to the asset.
            data = readAsset(context, ConfigHolder.getInstance().getText());
            // save to file
            save(data);
        }
        return data;
    }

    private void writeFile(String dirPath, String fileName, String data) {
        try {

            File dir = new File(dirPath);
            if (!dir.exists()) {
                // Creates the folder on the first write.
                dir.mkdirs();
            }

            File file = new File(dirPath, fileName);
            FileOutputStream fos = null;
            // Overwrites any existing file. data.getBytes() uses the platform default charset,
            // which is UTF-8 on Android, matching the UTF-8 decode in readFile.
            fos = new FileOutputStream(file);
            try {
                fos.write(data.getBytes());
            } finally {
                // Closed in finally, so the stream is released even when write throws.
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String readFile(String dirPath, String fileName) {
        String read = null;
        try {

            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File file = new File(dirPath, fileName);
            FileInputStream fin = new FileInputStream(file);
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            int len = 0;
            // Copies one byte at a time and decodes the whole buffer as UTF-8 at the end, so
            // multibyte characters are never split.
            while ((len = fin.read()) != -1) {
                bao.write(len);
            }
            fin.close();

            read = new String(bao.toString("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return read;
    }

    public String readAsset(Context context, String fileName) {
        try {
            InputStream in = context.getResources().getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int ch;
            // Uses the same byte-by-byte copy as readFile. Any IOException, including a missing
            // asset, returns null.
            while ((ch = in.read()) != -1) {
                out.write(ch);
            }
            in.close();
            return new String(out.toString("utf-8"));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
