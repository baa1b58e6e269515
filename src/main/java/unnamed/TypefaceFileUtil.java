/*
 * File helpers for font loading: they copy a raw resource or stream into a file, create a uniquely
 * named temporary file in the cache directory, and memory-map content behind a Uri read-only.
 * Failures come back as false or null rather than exceptions, and streams are closed quietly.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.os.StrictMode;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public final class TypefaceFileUtil {

    /**
     * The resource stream is closed in every case. If openRawResource itself throws, the exception
     * propagates and closeQuietly receives null, which it ignores.
     */
    public static boolean writeRawResourceToFile(File destinationFile, Resources resources, int resourceId) {
        InputStream inputStream = null;
        try {
            inputStream = resources.openRawResource(resourceId);
            return copyStreamToFile(destinationFile, inputStream);
        } finally {
            closeQuietly(inputStream);
        }
    }

    public static boolean copyStreamToFile(File file, InputStream inputStream) {
        FileOutputStream fileOutputStream = null;
        // Disk writes are temporarily allowed under StrictMode. The saved policy is restored in
        // finally, so the caller's thread policy is unchanged on success or failure.
        StrictMode.ThreadPolicy threadPolicy = StrictMode.allowThreadDiskWrites();
        try {
            // append=false truncates any existing content, so the file ends up holding only the
            // stream's bytes.
            fileOutputStream = new FileOutputStream(file, false);
            byte[] buffer = new byte[1024];
            while (true) {
                // Copies in 1024-byte chunks until read returns -1; e.g. a 2500-byte stream writes
                // 1024, 1024 and then 452 bytes.
                int readLen = inputStream.read(buffer);
                if (readLen == -1) {
                    break;
                }
                fileOutputStream.write(buffer, 0, readLen);
            }
            return true;
        } catch (IOException e) {
            // The error is logged and reported as false; the file may then hold partial content.
            Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.getMessage());
            return false;
        } finally {
            closeQuietly(fileOutputStream);
            StrictMode.setThreadPolicy(threadPolicy);
        }
    }

    public static File createTempFontFile(Context context) {
        File cacheDir = context.getCacheDir();
        // Without a cache directory no file is attempted and null is returned.
        if (cacheDir == null) {
            return null;
        }
        // Process and thread ids keep concurrent callers apart; e.g. pid 1234 and tid 56 give
        // .font1234-56-0, .font1234-56-1 and so on.
        String prefix = ".font" + Process.myPid() + "-" + Process.myTid() + "-";
        // Tries up to 100 suffixes. createNewFile returns false for an existing file, and I/O
        // errors are skipped, so null means all attempts failed.
        for (int i = 0; i < 100; i++) {
            File file = new File(cacheDir, prefix + i);
            try {
                if (file.createNewFile()) {
                    return file;
                }
            } catch (IOException e) {
            }
        }
        return null;
    }

    /**
     * Maps the content behind the Uri read-only into memory. Returns null when the resolver gives
     * no descriptor or an IOException occurs.
     */
    public static ByteBuffer mapUriToBuffer(Context context, Uri uri) {
        try {
            ContentResolver resolver = context.getContentResolver();
            ParcelFileDescriptor parcelFileDescriptor = resolver.openFileDescriptor(uri, "r", null);
            if (parcelFileDescriptor == null) {
                return null;
            }
            MappedByteBuffer map;
            try {
                FileInputStream inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                try {
                    FileChannel channel = inputStream.getChannel();
                    long size = channel.size();
                    // Maps the whole file from position 0 through its current size.
                    map = channel.map(FileChannel.MapMode.READ_ONLY, 0L, size);
                } catch (Throwable error) {
                    try {
                        inputStream.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                    throw error;
                }
                inputStream.close();
            } catch (Throwable error) {
                try {
                    parcelFileDescriptor.close();
                } catch (Throwable closeError) {
                    error.addSuppressed(closeError);
                }
                throw error;
            }
            // A mapping stays valid after its channel and descriptor are closed, so returning it
            // after both closes is sound.
            parcelFileDescriptor.close();
            return map;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Null-tolerant close that swallows IOException, so cleanup never replaces a method's own
     * result or exception.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
}
