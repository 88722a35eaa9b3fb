package com.ximalaya.xiaoya.util;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把 assets 中的文件或目录拷贝到模型目录
 */
public class AssetCopier {

    /**
     * name 是 assets 里的文件时拷贝该文件，是目录时逐个拷贝其中的文件。
     */
    public static void copyAsset(AssetManager assets, String dir, String name) throws IOException {
        String[] children = assets.list(name);
        if (children != null && children.length > 0) {
            File subDir = new File(dir, name);
            if (!subDir.exists()) {
                subDir.mkdirs();
            }
            for (String child : children) {
                copyAsset(assets, dir, name + "/" + child);
            }
            return;
        }
        try (InputStream in = assets.open(name);
             OutputStream out = new FileOutputStream(new File(dir, name))) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
