/*
 * Saves one Serializable object to a private file with Java serialization and reads it back. get
 * and put both find the path through createFile, which creates the folder on demand. Errors are
 * logged and swallowed: get answers null and put writes nothing.
 */
package com.jaltalor.platform.player.audio.util;

import android.content.Context;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 额外信息存储
 */
public class ExtraSerializable {
    /**
     * One object per app, kept under filesDir/jaltalorPlatform; each put replaces it.
     */
    public static final String CONF_FILE = "JaltalorMusicPlayerExtraData.conf";
    public Context context;

    public ExtraSerializable(Context context) {
        this.context = context;
    }

    /**
     * Ignores null and only logs close failures, so cleanup in a finally block never throws.
     */
    public static void close(final Closeable closeable) {
        if (null == closeable) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            Log.d("FxPlayer", "close()", e);
        }
    }

    private File createFile() {
        File file = new File(context.getFilesDir(), "jaltalorPlatform");
        if (!file.exists()) {
            // The result of mkdirs is not checked; if it fails, the stream constructor throws and
            // the caller's catch handles it.
            file.mkdirs();
        }
        return new File(file, CONF_FILE);
    }

    public Object get() {
        ObjectInputStream objectInputStream = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(createFile());
            objectInputStream = new ObjectInputStream(fileInputStream);//打开流对象
            // The stored object's type is the caller's to cast; a stored null and a failed read
            // both come back as null.
            return objectInputStream.readObject();
        } catch (Exception e) {
            Log.d("FxPlayer", "get()", e);
            return null;
        } finally {
            close(objectInputStream);
            // Closing the ObjectInputStream already closes the file; this second close covers an
            // ObjectInputStream constructor that failed, for example on an empty file.
            close(fileInputStream);
        }
    }

    public void put(Serializable object) {
        ObjectOutputStream objectOutputStream = null;
        try {
            // FileOutputStream opened without append truncates the file, so the earlier object is
            // replaced.
            objectOutputStream = new ObjectOutputStream(new FileOutputStream(createFile()));
            objectOutputStream.writeObject(object);
            objectOutputStream.flush();
        } catch (Exception e) {
            Log.d("FxPlayer", "put()", e);
        } finally {
            // Closing the ObjectOutputStream also closes the FileOutputStream beneath it.
            close(objectOutputStream);
        }
    }
}
