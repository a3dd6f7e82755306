package com.yl.vlibrary.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Stand-in for the maker's base library (com.yl.vlibrary): writes pictures to files. */
public class BitmapUtils {
    /** Writes the picture at srcPath as a JPEG at outPath, making its folders. */
    public static void convert(String srcPath, String outPath) {
        write(BitmapFactory.decodeFile(srcPath), Bitmap.CompressFormat.JPEG, new File(outPath));
    }

    /** Writes the bitmap as a PNG named fileName in the app's cache folder; returns its path. */
    public static String saveBitmapToLocal(Context context, Bitmap bitmap, String fileName) {
        File file = new File(context.getCacheDir(), fileName);
        write(bitmap, Bitmap.CompressFormat.PNG, file);
        return file.getAbsolutePath();
    }

    private static void write(Bitmap bitmap, Bitmap.CompressFormat format, File file) {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 95, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
