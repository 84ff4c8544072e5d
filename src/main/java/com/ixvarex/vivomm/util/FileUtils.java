/*
 * Reads a whole stream into a byte array. readRawResource does this for a raw resource and closes
 * it, and NetworkUtil reuses readAll for HTTP bodies.
 */
package com.ixvarex.vivomm.util;

import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtils {

    private FileUtils() {
    }

    /**
     * The raw resource's bytes, or null when it cannot be read.
     */
    public static byte[] readRawResource(Resources resources, int id) {
        // The stream is closed by try-with-resources, including when reading throws; a missing id
        // or read error gives null.
        try (InputStream in = resources.openRawResource(id)) {
            return readAll(in);
        } catch (IOException | Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * Copies at most 8192 bytes per read until read reports the end of the stream; a 20000-byte
     * stream takes at best reads of 8192, 8192 and 3616. The caller owns and closes the stream.
     */
    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
