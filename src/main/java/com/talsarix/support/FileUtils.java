/*
 * Static helpers that copy files and directory trees byte for byte, write a byte array to a file,
 * count lines, read a file or a command's output into a String, escape text for HTML and get a
 * file's length. copyDirectory calls itself for each subdirectory and hands each regular file to
 * copyFile. readFile and execCommand both turn each byte into one char of the same value, 0 to
 * 255, and report failure by returning null rather than throwing, while fileLength returns 0
 * instead. countLines uses one static decoder that every call shares.
 */
package com.talsarix.support;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.CharBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * File utilities
 */
public class FileUtils {
    /**
     * Size of the chunk copyFile reads and writes per loop; the last chunk may be shorter.
     */
    private static final int BUFFER_SIZE = 1024;

    /**
     * Single-byte charset, so countLines decodes each byte of the file to exactly one char.
     */
    private static Charset CHARSET = Charset.forName("ISO-8859-15");
    private static CharsetDecoder DECODER = CHARSET.newDecoder();
    /**
     * Matches one line together with its LF or CRLF ending; '.' does not match a line terminator,
     * so each match stops at the first newline.
     */
    private static Pattern LINE_PATTERN = Pattern.compile(".*\r?\n");

    public static void copyFile(File inFile, File outFile)
            throws IOException, FileNotFoundException {
        // try-with-resources closes both streams even when a read or write throws; outFile is
        // created or truncated.
        try (FileInputStream fis = new FileInputStream(inFile);
             FileOutputStream fos = new FileOutputStream(outFile)) {
            byte[] b = new byte[BUFFER_SIZE];
            // read returns the count of bytes it filled and only that many are written, so a short
            // final read copies no stale bytes from the previous pass.
            int i = fis.read(b);
            while (i != -1) {
                fos.write(b, 0, i);
                i = fis.read(b);
            }
        }
    }

    public static void writeBytes(byte[] b, File outfile)
            throws IOException, FileNotFoundException {
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(outfile));

        for (int i = 0; i < b.length; i++) {
            bos.write(b[i]);
        }

        bos.close();
    }


    public static void copyDirectory(File inDir, File outDir) throws IOException, FileNotFoundException {
        // A source that is not a directory copies nothing and creates no target.
        if (!inDir.isDirectory()) {
            return;
        }

        File[] files = inDir.listFiles();
        // Creates the target and any missing parents before the first copy; each nested directory
        // is created the same way before the recursive call.
        outDir.mkdirs();

        for (int fx = 0; fx < files.length; fx++) {
            File inFile = files[fx];
            File outFile = new File(outDir.getAbsolutePath() + "/" + inFile.getName());
            if (inFile.isDirectory()) {
                outFile.mkdirs();
                copyDirectory(inFile, outFile);
            } else if (inFile.isFile()) copyFile(inFile, outFile);
        }
    }

    public static int countLines(File f) throws IOException {
        FileInputStream fis = new FileInputStream(f);
        FileChannel fc = fis.getChannel();
        // The file size is narrowed to int and the whole file is mapped read-only as one buffer.
        int sz = (int) fc.size();
        MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, sz);
        CharBuffer cb = DECODER.decode(bb);
        Matcher lm = LINE_PATTERN.matcher(cb);
        int lines = 0;
        while (lm.find()) {
            lines++;
            // A match that ends at the buffer's end is the last possible line, so the search
            // stops; text after the final newline is not counted, e.g. "a\nb" gives 1 while
            // "a\nb\n" gives 2.
            if (lm.end() == cb.limit()) {
                break;
            }
        }
        fc.close();
        return lines;
    }


    /**
     * Delegates to the File version with the path as given.
     */
    public static String readFile(String filename) {
        return readFile(new File(filename));
    }

    public static String readFile(File f) {
        StringBuffer result = new StringBuffer();

        try {
            // Each byte is cast straight to a char with no charset decoding; any IOException,
            // including a missing file, returns null.
            InputStream is = new BufferedInputStream(new FileInputStream(f));
            int c = -1;
            while ((c = is.read()) != -1) {
                result.append((char) c);
            }
            is.close();
        } catch (IOException e) {
            return null;
        }
        return result.toString();
    }

    /**
     * The trimmed command is split on whitespace into program and arguments, so quotes are not
     * interpreted; e.g. "echo  a b" runs echo with arguments a and b.
     */
    public static String execCommand(String command) {
        StringBuffer result = new StringBuffer();
        try {
            // Only standard output is collected, one char per byte, and error output is discarded;
            // it is read to the end before waitFor, and any failure or interruption yields null.
            Process p = new ProcessBuilder(command.trim().split("\\s+"))
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            // Closes the child's standard input at once, so a program that reads input sees end of
            // stream instead of waiting.
            p.getOutputStream().close();
            try (InputStream is = new BufferedInputStream(p.getInputStream())) {
                int c = -1;
                while ((c = is.read()) != -1) {
                    result.append((char) c);
                }
            }
            // The exit code is ignored; only the collected output is returned.
            p.waitFor();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see the interruption.
            Thread.currentThread().interrupt();
            return null;
        } catch (IOException e) {
            return null;
        }

        return result.toString();
    }

    /**
     * Null in gives null out. Only these four characters become named entities; any char at or
     * above 160 becomes a numeric reference, for example 233 becomes "&#233;".
     */
    public static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer buffer = new StringBuffer(s.length());
        int length = s.length();


        for (int i = 0; i < length; i++) {
            char c = s.charAt(i);
            if (c == '"') {
                buffer.append("&quot;");
            } else if (c == '&') {
                buffer.append("&amp;");
            } else if (c == '<') {
                buffer.append("&lt;");
            } else if (c == '>') {
                buffer.append("&gt;");
            } else {
                int col = c;
                // Chars below 160 are copied as they are, including control characters and the
                // apostrophe.
                if (col < 160) {
                    buffer.append(c);
                } else {
                    buffer.append("&#");
                    buffer.append(col);
                    buffer.append(';');
                }
            }
        }


        return buffer.toString();
    }


    /**
     * Opens the file read-only to ask its length; on an IOException the trace is printed and 0 is
     * returned, which looks the same as an empty file.
     */
    public static long fileLength(File file) {
        try {
            RandomAccessFile afile = new RandomAccessFile(file, "r");
            long l = afile.length();
            afile.close();
            return l;
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
