/*
 * Static logging helper that writes to logcat when enabled and appends lines to a file on external
 * storage when file logging is on. configure sets the shared tag and both switches, and every
 * method reads them. The file name is fixed once at class load from the default tag and the load
 * time, so a later tag change does not rename the file. All public methods end in writeFile, which
 * appends one timestamped line per call.
 */
package com.soltador.common.utils;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Logger {

    private static String tag = "SOLTADOR";
    private static boolean enabled = false;
    private static boolean fileLogEnabled = false;
    private static final String logFileName = tag + "_" + System.currentTimeMillis() + ".log";

    public static void configure(String newTag, boolean enabled, boolean fileLogEnabled) {
        tag = newTag;
        Logger.enabled = enabled;
        Logger.fileLogEnabled = fileLogEnabled;
    }

    /**
     * Each element becomes its own log line, and a null element logs as the text "null" through
     * string concatenation.
     */
    public static void logAll(Object... objs) {
        if (objs != null && objs.length > 0) {
            for (int i = 0; i < objs.length; i++) {
                logMessage(objs[i] + "");
            }
        }
    }

    public static void logObject(Object obj) {
        logMessage(obj + "");
    }

    public static void logMessage(String text) {
        if (enabled) {
            Log.i(tag, text + "");
        }
        // The file write does not depend on the enabled flag; only fileLogEnabled gates it.
        writeInfo(text + "");
    }

    public static void info(String tag, String text) {
        if (enabled) {
            Log.i(tag, text + "");
        }
        // The caller's tag is used for both logcat and the file line, not the configured one.
        writeFile(tag, "Info", text);
    }

    public static void debug(String tag, String text) {
        if (enabled) {
            Log.d(tag, text + "");
        }
        writeFile(tag, "Debug", text);
    }

    public static void error(String tag, String text) {
        if (enabled) {
            Log.e(tag, text + "");
        }
        writeFile(tag, "Error", text);
    }

    public static void logException(Exception ex) {
        // The stack trace goes to standard error only when logging is enabled. The file entry
        // records just the exception's toString, or "null" for a null argument.
        if (enabled && ex != null) {
            ex.printStackTrace();
        }
        writeEntry("Exception", ex + "");
    }

    private static void writeInfo(String text) {
        writeFile(tag, "Info", text);
    }

    private static void writeEntry(String type, String text) {
        writeFile(tag, type, text);
    }

    /**
     * Opens, appends and closes the file on every call, so each line is on disk as soon as the
     * call returns. An IOException is printed; any other failure, such as missing external
     * storage, is swallowed, and the line is lost.
     */
    private static void writeFile(String tag, String type, String text) {
        if (!fileLogEnabled) {
            return;
        }
        try {
            File root = Environment.getExternalStorageDirectory();
            File localFile = new File(root.getAbsolutePath() + File.separator + logFileName);
            if (!localFile.exists()) {
                try {
                    localFile.createNewFile();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            FileWriter fileWritter;
            try {
                fileWritter = new FileWriter(localFile, true);
                BufferedWriter writer = new BufferedWriter(fileWritter);
                try {
                    // Each line reads as millis, type, tag and text joined by " <-> ", for example
                    // "<millis> <-> Info <-> SOLTADOR <-> hello".
                    writer.append(System.currentTimeMillis() + " <-> " + type + " <-> " + tag + " <-> " + text);
                    writer.newLine();
                } finally {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {

        }
    }

}
