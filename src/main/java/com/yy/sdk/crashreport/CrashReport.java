/*
 * Holds the SDK's process-wide settings in static fields. init stores the upload URL that
 * ReportUploader reads, starts lifecycle history recording and creates the dump directory, so it
 * must run before reports are built or sent.
 */
package com.yy.sdk.crashreport;

import android.app.Application;

import java.io.File;
import java.util.List;

public class CrashReport {

    static String sUploadUrl;
    private static String sUserLogFile = "";
    private static List<String> sUserLogList;

    public static void init(Application application, String uploadUrl) {
        sUploadUrl = uploadUrl;
        application.registerActivityLifecycleCallbacks(ActivityHistory.INSTANCE);
        File dumpDir = new File(application.getFilesDir(), "dump");
        dumpDir.mkdirs();
        // The stored path ends in a separator so a file name can be appended directly, as in dump
        // directory + crashId + ".jpg".
        ReportUtils.sDumpDirectory = dumpDir.getPath() + File.separator;
    }

    public static String getUserLogFile() {
        return sUserLogFile;
    }

    public static void setUserLogFile(String userLogFile) {
        // null is kept as an empty string, so getUserLogFile never returns null.
        sUserLogFile = userLogFile == null ? "" : userLogFile;
    }

    public static List<String> getUserLogList() {
        return sUserLogList;
    }

    public static void setUserLogList(List<String> userLogList) {
        sUserLogList = userLogList;
    }
}
