/*
 * Appends text to one file, optionally XOR-masking each write's UTF-8 bytes, and rolls the file
 * over to a single backup once it reaches the size limit. The constructor opens the file through
 * open with a 1024-byte buffer. write adds each write's length to fileSize and, once it passes
 * maxFileSize, closes the stream, renames the file to fileName.1 and reopens a new empty file.
 * flush, close and write lock the instance, so a roll never interleaves with another thread's
 * write.
 */
package com.alibaba.sdk.android.trace;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class RollingFileWriter {
    /**
     * Number of numbered backups kept; with 1, only fileName.1 exists and the shifting loop in
     * write never runs.
     */
    private static int backupCount = 1;
    private String fileName;
    private int bufferSize;
    private OutputStream output;
    private int maxFileSize = 5242880; // 5M bytes
    /**
     * A size the file must also reach before another roll is tried; it keeps a roll that could not
     * delete or rename from being retried on every following write.
     */
    private long nextRollSize = 0L;
    private byte xorKey[];

    /**
     * Bytes in the current file: taken from the file's length when open finds it already there,
     * then grown by each write, so the limit also counts text from earlier runs.
     */
    private long fileSize;

    /**
     * 构造函数，单位是字节
     * @param fileName
     * @param maxFileSize
     */
    public RollingFileWriter(String fileName, int maxFileSize, byte[] xorKey) {
        this.xorKey = xorKey;
        open(fileName, 1024, maxFileSize);
    }

    public final synchronized void flush() {
        try {
            if (output != null) {
                output.flush();
            }
        } catch (IOException localInterruptedIOException) {
            // Re-sets the thread's interrupt flag so code further up can still see the
            // interruption; other I/O errors are dropped here and in the other methods.
            if ((localInterruptedIOException instanceof InterruptedIOException)) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public final synchronized void close() {

        try {
            flush();
            if (output != null) {
                output.close();
            }
            output = null;
            fileSize = 0;
            nextRollSize = 0;
        } catch (IOException localInterruptedIOException) {
            if ((localInterruptedIOException instanceof InterruptedIOException)) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private synchronized void open(String fileName, int buffsize, int maxFileSize) {
        close();

        this.fileName = fileName;
        this.bufferSize = buffsize;
        this.maxFileSize = maxFileSize;

        try {
            File pathFile = new File(fileName);
            if (pathFile.exists()) {
                fileSize = pathFile.length();
            } else {
                File parentFile = pathFile.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
            }

            // Opened in append mode, so existing content is kept and fileSize stays in line with
            // the file's real length.
            FileOutputStream fileOutputStream = new FileOutputStream(fileName, true);
            output = fileOutputStream;
            if (buffsize > 0) {
                output = new BufferedOutputStream(fileOutputStream, buffsize);
            }

        } catch (IOException localInterruptedIOException) {
            if ((localInterruptedIOException instanceof InterruptedIOException)) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public final RollingFileWriter log(String text) {
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS ", Locale.CHINA);
        String string = dataFormat.format(new Date());
        string = string + text;
        return write(string + "\n\r");
    }

    public final synchronized RollingFileWriter write(String text) {

        if ((fileName != null) && (output != null) && (text != null) && (text.length() > 0)) {
            try {
                byte[] bytes = text.getBytes("UTF-8");

                // The key index restarts at 0 on every call, so it lines up with the start of each
                // written text, not the file offset; with a 3-byte key the fourth byte uses
                // key[1]. XOR with the same key restores the bytes.
                if (bytes != null && bytes.length > 0 && xorKey != null && xorKey.length > 0) {
                    for (int i = 0; i < bytes.length; i++) {
                        bytes[i] = (byte) (bytes[i] ^ xorKey[i % xorKey.length]);
                    }
                }

                if (bytes != null && bytes.length > 0) {
                    try {
                        output.write(bytes);
                        fileSize += bytes.length;
                        // Example with maxFileSize 64 and no key: two 40-byte writes give 40, then
                        // 80; 80 reaches 64 and nextRollSize is 0, so the file rolls and
                        // fileName.1 holds all 80 bytes.
                        if ((fileSize >= maxFileSize) && (fileSize >= nextRollSize)) {
                            if (output != null) {
                                nextRollSize = (fileSize + maxFileSize);
                            }
                            if (backupCount > 0) {
                                boolean canRollFile = true;
                                File backupTarget = new File(fileName + '.' + backupCount);
                                if (backupTarget.exists()) {
                                    canRollFile = backupTarget.delete();
                                }
                                // Shifts older backups up from the highest, so each rename's
                                // target is already free; it stops at the first failed rename.
                                for (int i = backupCount - 1; (i > 0) && (canRollFile); i--) {
                                    File file = new File(fileName + '.' + i);
                                    if (file.exists()) {
                                        File target = new File(fileName + '.' + (i + 1));
                                        canRollFile = file.renameTo(target);
                                    }
                                }
                                if (canRollFile) {
                                    File target = new File(fileName + '.' + 1);
                                    // Closing first flushes the buffered bytes into the file and
                                    // releases it before the rename; open then starts a new empty
                                    // file under the old name.
                                    close();
                                    new File(fileName).renameTo(target);
                                    open(fileName, bufferSize, maxFileSize);
                                }
                            }
                        }
                    } catch (IOException localInterruptedIOException) {
                        if ((localInterruptedIOException instanceof InterruptedIOException)) {
                            Thread.currentThread().interrupt();
                        }
                    }
                }
            } catch (UnsupportedEncodingException localUnsupportedEncodingException) {
                //ignore
            }
        }
        return this;
    }
}
