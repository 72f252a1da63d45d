package util;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    /** The app's working folder on external storage, ending in '/'. */
    public static String getBaseDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/.appdata/";
    }

    /** Makes the parent folders, and deletes an old file at path when overwrite is set. */
    public static void prepareFile(String path, boolean overwrite) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        if (overwrite && file.exists()) {
            file.delete();
        }
    }
}
