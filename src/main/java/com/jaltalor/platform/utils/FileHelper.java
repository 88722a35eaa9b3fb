/*
 * Reads text files line by line and writes whole files, logging I/O errors instead of throwing
 * them. Both line readers return without calling the callback when the file is missing. The String
 * overload builds a File for the ReaderCallback reader, and readFile(File) collects lines through
 * that same reader into one string.
 */
package com.jaltalor.platform.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;

public class FileHelper {
    public interface ReaderCallback {
        public void onReadLine(String lineText);
    }

    public interface LineReaderCallback {
        public void onReadLine(int lineNumber, String lineText);
    }

    public static void readFile(File extraFile, LineReaderCallback callback) {
        if (!extraFile.exists()) {
            Logger.v("FileHelper readFile() extraFile is not exist! " + extraFile);
            return;
        }
        LineNumberReader reader = null;
        try {
            reader = new LineNumberReader(new FileReader(extraFile));
            String text = null;
            while ((text = reader.readLine()) != null) {
                // After readLine, getLineNumber is the 1-based number of the line just returned.
                callback.onReadLine(reader.getLineNumber(), text);
            }
        } catch (IOException e) {
            // A read failure ends the loop; lines already passed to the callback stay delivered.
            Logger.v("FileHelper", "readFile()", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Logger.v("FileHelper", "readFile()", e);
                }
            }
        }
    }

    public static void readFile(String extraFile, ReaderCallback callback) {
        readFile(new File(extraFile), callback);
    }

    public static void readFile(File extraFile, ReaderCallback callback) {
        if (!extraFile.exists()) {
            Logger.v("FileHelper readFile() extraFile is not exist! " + extraFile);
            return;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(extraFile));
            String text = null;
            while ((text = reader.readLine()) != null) {
                callback.onReadLine(text);
            }
        } catch (IOException e) {
            Logger.v("FileHelper", "readFile()", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Logger.v("FileHelper", "readFile()", e);
                }
            }
        }
    }

    public static String readFile(File extraFile) {
        final StringBuilder sBuilder = new StringBuilder();
        readFile(extraFile, new ReaderCallback() {
            @Override
            public void onReadLine(String lineText) {
                // A separator follows every line, so the result ends with one even if the file did
                // not; a missing file and an empty file both give an empty string.
                sBuilder.append(lineText).append(System.getProperty("line.separator"));
            }
        });
        return sBuilder.toString();
    }

    public static boolean writeFile(File extraFile, String content) {
        BufferedWriter writer = null;
        try {
            // FileWriter truncates an existing file, and null content yields an empty file.
            writer = new BufferedWriter(new FileWriter(extraFile));
            writer.write(content == null ? "" : content);
            writer.flush();
            // The finally block still closes the writer and only logs a close failure, so true is
            // returned once the flush succeeds.
            return true;
        } catch (IOException e) {
            Logger.v("FileHelper", "readFile()", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    Logger.v("FileHelper", "readFile()", e);
                }
            }
        }
        return false;
    }

    public static boolean deteleFile(File file) {
        // Returns false for null, missing or undeletable files.
        if (file != null && file.exists()) {
            return file.delete();
        }
        return false;
    }

}
