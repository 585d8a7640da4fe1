/*
 * Reads a whole asset into memory through a 1 KB buffer, then decodes the bytes as UTF-8.
 */
package com.w58.sdk.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileUtil {

    /**
     * The text of the packaged asset file, trimmed; "" where there is none.
     */
    public static String assetFileName(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            // Trimming drops surrounding whitespace, so an asset holding "50\n" reads as "50".
            return new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            // A missing asset or a failed read both give "". The try-with-resources closes the
            // stream in either case.
            return "";
        }
    }
}
