package com.torbenix.coco;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileSystem {
    public FileSystem(Context pContext) {
    }

    public boolean fileExists(String filename) {
        return new File(filename).exists();
    }

    /**
     * Returns the whole file, or null when it is absent or unreadable.
     */
    public byte[] readFile(String filename) {
        File file = new File(filename);
        if (!file.isFile())
            return null;
        byte[] bytes = new byte[(int) file.length()];
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                int read = 0;
                while (read < bytes.length) {
                    int n = in.read(bytes, read, bytes.length - read);
                    if (n < 0)
                        break;
                    read += n;
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return bytes;
    }

    /**
     * Creates the parent folders, then replaces the file with bytes.
     */
    public void writeFile(String filename, byte[] bytes) {
        File file = new File(filename);
        File parent = file.getParentFile();
        if (parent != null)
            parent.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void clearFile(String filename) {
        new File(filename).delete();
    }

    public void mkdir(String path) {
        new File(path).mkdirs();
    }

    /**
     * mode "sd" gives the path on external storage (internal files when none is mounted), any
     * other mode the path in the internal files folder.
     */
    public String getPath(String path, String mode) {
        String root = MainActivity.MEM_PATH;
        if ("sd".equals(mode) && !"".equals(MainActivity.SD_PATH)) {
            root = MainActivity.SD_PATH;
        }
        return new File(root, path).getPath();
    }

    public String getExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory().getPath();
    }
}
