/*
 * Appends timestamped lines to a small rotating set of numbered log files in one directory, and
 * can bundle those files into one zip archive. logToSd creates the directory if needed and checks
 * it is writable, then asks getCurrentLogFile for a file. That method keeps reusing the cached
 * mCurrentLogFile until it reaches the size limit; otherwise it scans the numbered slots and
 * recycles the least recently modified one when all are full. getLogZipFile removes the previous
 * archive and passes the directory listing to toZip, which packs only files whose names begin with
 * mLogFilePrefix.
 */
package com.ximalaya.ting.android.xmutil;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LoggerFileKeeper {
    /**
     * Formats the time appended to each logged line, using the device's default locale.
     */
    public SimpleDateFormat mDateFormat;
    public String mLogFileDirPath;
    /**
     * Cached file that getCurrentLogFile reuses while it exists and stays under perFileMaxSizeMB;
     * it is replaced whenever a new slot is picked.
     */
    public File mCurrentLogFile;

    public String mLogFilePrefix;//日志文件名前缀
    public String mLogFileSuffix = ".log";// 日志文件后缀
    public String mZipFileName;  //压缩zip文件名

    /**
     * Number of numbered slots, named prefix + 0 up to prefix + (maxFileNumSize - 1) + suffix;
     * with 3 the slots are 0, 1 and 2.
     */
    public int maxFileNumSize = 3; //存在本地文件的最大数量

    public LoggerFileKeeper(String logFileDirPath) {
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // When the path is empty, every field except the date format keeps its default, and
        // logToSd and getLogZipFile return early.
        if (!TextUtils.isEmpty(logFileDirPath)) {
            mLogFileDirPath = logFileDirPath;
            mLogFilePrefix = "XmUtil_Logger_Info_";
            mLogFileSuffix = ".log";
            mZipFileName = "XmUtil_Logger_All.zip";
        }
    }

    public LoggerFileKeeper(String logFileDirPath, String fileNamePreFix, String zipFileName) {
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        if (!TextUtils.isEmpty(logFileDirPath)) {
            mLogFileDirPath = logFileDirPath;
            // This constructor leaves mLogFileSuffix at its field default of .log.
            mLogFilePrefix = fileNamePreFix;
            mZipFileName = zipFileName;
        }
    }
    /**
     * 删除压缩包
     */
    public boolean delLogZipFile() {
        if (TextUtils.isEmpty(mLogFileDirPath) || TextUtils.isEmpty(mZipFileName)) {
            return false;
        }
        File f = new File(mLogFileDirPath, mZipFileName);
        if (f.exists()) {
            // Returns false both when the archive is absent and when deletion fails.
            return f.delete();
        }
        return false;
    }

    public File getCurrentLogFile(File logPath) throws IOException {
        if (logPath == null) {
            return null;
        }

        File resultFile = null;
        if (mCurrentLogFile != null && mCurrentLogFile.exists()) {
            // A missing or full cached file falls through to the slot scan.
            if (mCurrentLogFile.length() < perFileMaxSizeMB) {
                return mCurrentLogFile;
            }
        }

        File oldestFullFile = null;
        // Takes the first slot that is missing (created empty, along with its parent directories)
        // or still under the limit, and remembers the least recently modified full slot along the
        // way.
        for (int i = 0; i < maxFileNumSize; i++) {
            String fileName = mLogFilePrefix + i + mLogFileSuffix;
            File currentFile = new File(logPath, fileName);
            if (!currentFile.exists()) {
                if (!currentFile.getParentFile().exists()) {
                    currentFile.getParentFile().mkdirs();
                }
                currentFile.createNewFile();
                resultFile = currentFile;
                break;
            }
            if (currentFile.length() < perFileMaxSizeMB) {
                resultFile = currentFile;
                break;
            }

            if (oldestFullFile == null || currentFile.lastModified() < oldestFullFile.lastModified()) {
                oldestFullFile = currentFile;
            }
        }

        // Example with three slots all full and slot 1 modified earliest: slot 1 is deleted and
        // recreated empty. If maxFileNumSize is 0 or less, the loop never runs and null is
        // returned.
        if (resultFile == null && oldestFullFile != null) {
            // 所有日志文件都已写满，清空最旧的那个重新使用
            oldestFullFile.delete();
            oldestFullFile.createNewFile();
            resultFile = oldestFullFile;
        }
        mCurrentLogFile = resultFile;
        return resultFile;
    }

    /**
     * 获取日志文件夹，并压缩
     */
    public File getLogZipFile() throws FileNotFoundException {
        if (TextUtils.isEmpty(mLogFileDirPath)) {
            return null;
        }

        try {
            // The old archive is removed before a new one is written in the same directory.
            delLogZipFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        File file = new File(mLogFileDirPath);
        File[] fList = file.listFiles();
        File zipFile = new File(file.getAbsolutePath(), mZipFileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(zipFile);
            // toZip catches its own I/O errors, so only a failure to open the archive stream
            // reaches the caller.
            toZip(fList, fos);
        } catch (FileNotFoundException e) {
            throw e;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return zipFile;
    }

    /**
     * 向SD卡上写入日志，写入成功返回true；日志目录为空时返回false；目录不可写或找不到可写的日志文件时抛出异常
     */
    public boolean logToSd(String msg) throws Exception {
        if (TextUtils.isEmpty(mLogFileDirPath)) {
            return false;
        }
        File dir = new File(mLogFileDirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (!dir.canWrite()) {
            throw new Exception("mLogFileDirPath:" + mLogFileDirPath + ",cannot write!!!");
        }

        // A null or vanished file is reported here as an exception rather than as a false return.
        File logFile = getCurrentLogFile(dir);
        if (logFile == null || !logFile.exists()) {
            throw new Exception("mLogFileDirPath:" + mLogFileDirPath + ",do not find a log file can write!!!");
        }
        PrintWriter pw = null;
        boolean isOperateSuccess = false;
        try {
            String time = mDateFormat.format(System.currentTimeMillis());
            // Append mode keeps the earlier lines in the slot.
            pw = new PrintWriter(new FileWriter(logFile, true));
            // The modification time is what getCurrentLogFile compares when it chooses which full
            // slot to recycle.
            logFile.setLastModified(System.currentTimeMillis());
            pw.println(msg + " time:" + time);
            isOperateSuccess = true;
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
        // Any exception in the try block propagates after the writer is closed, so reaching this
        // return always yields true.
        return isOperateSuccess;
    }

    public static final int DEFAULT_BUFFER_SIZE = 8192;
    public int bufferSize = DEFAULT_BUFFER_SIZE;
    /**
     * Compared with File.length, which counts bytes, so the default 10 * 1024 * 1024 means
     * 10485760 bytes per file.
     */
    public int perFileMaxSizeMB = 10 * 1024 * 1024;

    /*压缩*/
    public void toZip(File[] srcFile, OutputStream out) {
        ZipOutputStream zos = null;

        try {

            zos = new ZipOutputStream(out);

            for (File f : srcFile) {

                // Files in the directory are archived only if they share mLogFilePrefix, and each
                // entry is stored under its bare file name.
                if (f != null && f.getName().startsWith(mLogFilePrefix)) {
                    byte[] buf = new byte[bufferSize];
                    zos.putNextEntry(new ZipEntry(f.getName()));
                    FileInputStream in = new FileInputStream(f);
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        zos.write(buf, 0, len);
                    }
                    zos.closeEntry();
                    in.close();
                }
            }
        } catch (Exception e) {
            // Errors are printed and swallowed, which can leave a partial archive.
            e.printStackTrace();
        } finally {
            if (zos != null) {
                try {
                    // Closing the zip stream writes the central directory and also closes the
                    // underlying output stream.
                    zos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
