/*
 * Extracts every entry of a zip bundled in the app's assets into a directory on the file system,
 * recreating folders and overwriting files that already exist. Entries are read in order from one
 * ZipInputStream; each file entry is copied in 1 KB chunks until the stream reports the end of
 * that entry.
 */
package com.frame.jkf.miluo.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压ZIP文件的辅助类
 */
public class ZipUtils {
    private final static String TAG = "ZIP";

    /**
     * 解压Assets中的Zip文件
     *
     * @param context Context
     * @param assetName zip文件名称
     * @param outputDirectory 文件输出路径
     * @throws Exception
     */
    public static void UnZipAssetsFolder(Context context, String assetName, String outputDirectory) throws Exception {
        //打开Assets中的Zip文件
        ZipInputStream inZip = new ZipInputStream(context.getAssets().open(assetName));
        ZipEntry zipEntry = null;

        //开始解压Zip文件中的文件
        while ((zipEntry = inZip.getNextEntry()) != null) {
            String szName = zipEntry.getName();
            if ( zipEntry.isDirectory() ){
                // Directory entry names end with a slash, so "img/" becomes "img"; mkdirs also
                // creates any missing parents.
                szName = szName.substring(0, szName.length() - 1);
                File folder = new File(outputDirectory + File.separator + szName);
                folder.mkdirs();
            } else {
                Log.e(TAG, outputDirectory + File.separator + szName);

                //解压zip中文件所在目录
                File file = new File(outputDirectory + File.separator + szName);
                if (!file.exists()) {
                    Log.e(TAG, "Create the file:" + outputDirectory + File.separator + szName);
                    // A file entry can come before its directory entry, or have none at all, so
                    // the parent chain is created here.
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }

                FileOutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len;
                // read returns -1 at the end of the current entry, not of the whole archive, so
                // the next getNextEntry continues with the following entry.
                while ((len = inZip.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    out.flush();
                }
                out.close();
            }
        }
        inZip.close();
    }
}
