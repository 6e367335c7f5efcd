/*
 * Static file helpers for Android storage: checking whether a file exists, writing a Bitmap as
 * JPEG, recursively deleting or measuring a file tree, and resolving a directory on external
 * storage. createFileDir uses hasSDCard to choose between a path under external storage and the
 * bare name, creating the directory if absent; the resulting directory can then be passed to
 * isFileExists or the two-argument-plus-name saveBitmap. I/O failures while saving are caught and
 * logged under one tag, not thrown, so callers get no error signal.
 */
package com.ac57.model.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * ---------------文件操作工具类-------------------
 * <p/>
 * 创建文件，删除文件，保存图片文件，文件大小统计
 */
public class FileUtils {

    private static final String TAG = "Utils";


    /**
     *
     * 函数描述：判断文件是否存在
     *
     * @param dir
     * @param fileName
     * @return boolean  是否存在
     */
    public static boolean isFileExists(File dir, String fileName) {

        // Only builds the path; exists() also reports true when the name is a directory, not just
        // a regular file.
        File file = new File(dir, fileName);

        return file.exists();

    }

    /**
     * 函数描述：往目录创建新文件，并保存图片
     * @param dir
     * @param fileName
     * @param mBitmap
     */
    public static void saveBitmap(File dir, String fileName, Bitmap mBitmap) {

        // A null bitmap is logged and nothing is written.
        if (mBitmap == null) {

            Log.w(TAG, "saveBitmap----->图片保存粗出错，图片对象为空");

        } else {
            File file = new File(dir ,fileName) ;
            try {

                // createNewFile returns false if the file already exists; that result is ignored
                // and the stream below truncates and overwrites it.
                file.createNewFile();
                FileOutputStream out = new FileOutputStream(file);
                try {
                    // Output is always JPEG at quality 100, the maximum, whatever extension
                    // fileName carries.
                    mBitmap.compress(Bitmap.CompressFormat.JPEG,
                            100, out);
                    out.flush();
                } finally {
                    // Closing in finally releases the stream even when compress or flush throws.
                    out.close();
                }

            } catch (Exception e) {

                // Any exception, including IOException from creating or writing the file, ends
                // here with only its message logged.
                Log.w(TAG, "saveBitmap----->图片保存出错。错误原因：" + e.getMessage());

            }
        }
    }


    /**
     * 函数描述：保存图片
     * @param dir
     * @param mBitmap
     */
    public static void saveBitmap(File dir ,  Bitmap mBitmap) {

        if (mBitmap == null) {

            Log.w(TAG, "saveBitmap----->图片保存粗出错，图片对象为空");

        } else {

            try {

                // In this overload dir is the target file itself: it is created empty and then
                // overwritten with the JPEG bytes; if it names an existing directory, opening the
                // stream throws and the catch below logs it.
                dir.createNewFile();
                FileOutputStream out = new FileOutputStream(dir);
                try {
                    mBitmap.compress(Bitmap.CompressFormat.JPEG,
                            100, out);
                    out.flush();
                } finally {
                    out.close();
                }

            } catch (Exception e) {

                Log.w(TAG, "saveBitmap----->图片保存出错。错误原因：" + e.getMessage());

            } // endof catch
        } // endof if
    }




    /**
     * delete the local file directory
     * <p/>
     * 函数描述：删除指定文件夹下所有文件
     * 如果root为file文件，直接删除，如果是目录先删除当路径下的文件
     * 如果都是文件则删除当前目录，如果是目录，递归调用此方法。
     *
     * @param file
     * @param deleThisPath
     * @return int 子目录文件个数
     */
    public static int deleteFile(File file, boolean deleThisPath) {

        // Counts only the direct children of the directory passed to this call; the counts from
        // the recursive calls are discarded. Example: two files plus a subfolder holding five
        // files returns 3.
        int fileSize = 0 ;

        // A missing path is logged and 0 is returned with nothing deleted.
        if (!file.exists()) {
            Log.w(TAG, "文件删除失败，原因" + file.getPath() + "不存在");
        } else {

            if (file.isDirectory()) {

                File[] subFiles = file.listFiles();

                // listFiles returns null on an I/O error; then no children are removed and only
                // the optional delete below runs.
                if (subFiles != null) {
                    Log.w(TAG, "deleteFile----->该文件的子目录文件个数" + subFiles.length);
                    fileSize = subFiles.length ;
                    for (int i = 0; i < subFiles.length; i++) {

                        // Children always pass true so subdirectories are emptied and removed
                        // first; File.delete fails on a non-empty directory.
                        deleteFile(subFiles[i], true);

                    } // endof for

                } // endof if
            } // endof if

            // With false the folder is emptied but kept; the delete result is not checked.
            if (deleThisPath) {
                file.delete(); // 删除目录本身
            } // endof if

        } // endof if

        return fileSize ;

    }


    /**
     * 函数描述：获取文件大小
     * 使用方式  文件大小 （单位：Byte）
     * @param file
     * @return long
     */
    public static long getFileSize(File file) {

        // Directories add nothing themselves; the total is the sum of regular file lengths below
        // them, and a missing path yields 0.
        long size = 0;

        // 判断文件是否存在
        if (file.exists()) {

            // 判断文件是否存在，如果是目录就进行递归调用
            if (file.isDirectory()) {

                File[] subFiles = file.listFiles();

                // An unreadable directory, where listFiles gives null, contributes 0.
                if (subFiles != null) {

                    for (int i = 0; i < subFiles.length; i++) {

                        size += getFileSize(subFiles[i]);

                    } // endof for

                } // endof if
            }

            // 如果是文件则直接返回其大小
            else {

                size += file.length();

            } // endof if

        } // endof if

        return size;

    }


    /**
     * 函数描述：将SDCARD路径的dirName目录文件文件夹指向dirFile([dirName]变量为目录名)
     *
     * @param mContext 上下文
     * @param dirName  指向文件夹名
     * @return File 目标文件
     */
    public static File createFileDir(Context mContext, String dirName) {

        String filePath;

        // Without mounted external storage, dirName alone is used as a relative path.
        if (hasSDCard()) {

            filePath = Environment.getExternalStorageDirectory() + File.separator + dirName;

        } else {

            filePath = dirName;

        }

        File destDir = new File(filePath);

        if (!destDir.exists()) {
            // The mkdirs result is ignored, so the returned File may not exist if creation failed.
            destDir.mkdirs();
        }

        return destDir;

    }



    /**
     * 函数描述：检查手机上是否存在SD卡
     *
     * @return boolean
     */
    public static boolean hasSDCard() {

        // True only for the MEDIA_MOUNTED state; a read-only mount reports a different state and
        // gives false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

    }

}   // endof FileUtils
