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
    private static int a = 1;
    private String b;
    private int c;
    private OutputStream d;
    private int e = 5242880; // 5M bytes
    private long g = 0L;
    private byte f[];

    private long h;

    /**
     * 构造函数，单位是字节
     * @param fileName
     * @param maxFileSize
     */
    public RollingFileWriter(String fileName, int maxFileSize, byte[] xorKey) {
        this.f = xorKey;
        a(fileName, 1024, maxFileSize);
    }

    public final synchronized void a() {
        try {
            if (d != null) {
                d.flush();
            }
        } catch (IOException localInterruptedIOException) {
            if ((localInterruptedIOException instanceof InterruptedIOException)) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public final synchronized void b() {

        try {
            a();
            if (d != null) {
                d.close();
            }
            d = null;
            h = 0;
            g = 0;
        } catch (IOException localInterruptedIOException) {
            if ((localInterruptedIOException instanceof InterruptedIOException)) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private synchronized void a(String fileName, int buffsize, int maxFileSize) {
        b();

        this.b = fileName;
        this.c = buffsize;
        this.e = maxFileSize;

        try {
            File pathFile = new File(fileName);
            if (pathFile.exists()) {
                h = pathFile.length();
            } else {
                File parentFile = pathFile.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
            }

            FileOutputStream fileOutputStream = new FileOutputStream(fileName, true);
            OutputStream output = fileOutputStream;
            if (buffsize > 0) {
                output = new BufferedOutputStream(fileOutputStream, buffsize);
            }
            d = output;

        } catch (IOException localInterruptedIOException) {
            if ((localInterruptedIOException instanceof InterruptedIOException)) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public final RollingFileWriter a(String text) {
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS ", Locale.CHINA);
        String string = dataFormat.format(new Date());
        string = string + text;
        return b(string + "\n\r");
    }

    public final synchronized RollingFileWriter b(String text) {

        if ((b != null) && (d != null) && (text != null) && (text.length() > 0)) {
            try {
                byte[] bytes = text.getBytes("UTF-8");

                if (bytes != null && bytes.length > 0 && f != null && f.length > 0) {
                    for (int i = 0; i < bytes.length; i++) {
                        bytes[i] = (byte) (bytes[i] ^ f[i % f.length]);
                    }
                }

                if (bytes != null && bytes.length > 0) {
                    try {
                        d.write(bytes);
                        h += bytes.length;
                        if ((h >= e) && (h >= g)) {
                            if (d != null) {
                                g = (h + e);
                            }
                            if (a > 0) {
                                boolean canRollFile = true;
                                File backupTarget = new File(b + '.' + a);
                                if (backupTarget.exists()) {
                                    canRollFile = backupTarget.delete();
                                }
                                for (int i = a - 1; (i > 0) && (canRollFile); i--) {
                                    File file = new File(b + '.' + i);
                                    if (file.exists()) {
                                        File target = new File(b + '.' + (i + 1));
                                        canRollFile = file.renameTo(target);
                                    }
                                }
                                if (canRollFile) {
                                    File target = new File(b + '.' + 1);
                                    b();
                                    new File(b).renameTo(target);
                                    a(b, c, e);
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
