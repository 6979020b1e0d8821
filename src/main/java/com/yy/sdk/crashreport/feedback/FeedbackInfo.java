/*
 * Builds a feedback report record. A base step gives it a random UUID as its id, the activity
 * history, a payload tagged FEEDBACK with the current time and description, and a file list seeded
 * with the user log file and log list. Three public builders share that base and differ only in
 * what they append afterwards: nothing, a JPEG screenshot of the given activity, or
 * caller-supplied image paths that exist on disk. The screenshot is written under the dump
 * directory and named by the record's id, so it pairs with that record.
 */
package com.yy.sdk.crashreport.feedback;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.yy.sdk.crashreport.ActivityHistory;
import com.yy.sdk.crashreport.CrashReport;
import com.yy.sdk.crashreport.ReportInfo;
import com.yy.sdk.crashreport.ReportUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FeedbackInfo extends ReportInfo {

    private static final String TAG = "FeedbackReport";

    public static FeedbackInfo generateFeedbackInfo(String desc) {

        return generateBaseFeedbackInfo(desc);
    }

    public static FeedbackInfo generateFeedbackInfo(String desc, Activity currentActivity) {

        FeedbackInfo feedbackInfo = generateBaseFeedbackInfo(desc);

        // The screenshot file takes its name from crashId, so the base record must be built before
        // this call.
        String screenshot = getScreenshot(feedbackInfo.crashId, currentActivity);

        // A null or empty path means no screenshot was saved, and the record then carries only the
        // log files.
        if (screenshot != null && screenshot.length() > 0) {
            feedbackInfo.fileList.add(screenshot);
        }

        return feedbackInfo;
    }

    public static FeedbackInfo generateFeedbackInfo(String desc, String... imagePaths) {

        FeedbackInfo feedbackInfo = generateBaseFeedbackInfo(desc);

        for (String image : imagePaths) {
            // Null entries and paths with no file behind them are skipped silently; for {"a.jpg",
            // null} with only a.jpg present, one image is appended after the log files.
            if (image != null && new File(image).exists()) {
                feedbackInfo.fileList.add(image);
            }
        }

        return feedbackInfo;
    }

    private static FeedbackInfo generateBaseFeedbackInfo(String desc) {

        FeedbackInfo feedbackInfo = new FeedbackInfo();
        feedbackInfo.crashId = UUID.randomUUID().toString();
        feedbackInfo.history = ActivityHistory.INSTANCE.getHistory();

        feedbackInfo.nyyData = ReportUtils.getNyyData(feedbackInfo.crashId, "FEEDBACK",
                System.currentTimeMillis(), desc);

        feedbackInfo.fileList = new ArrayList<>();

        String logFile = CrashReport.getUserLogFile();

        if (logFile.length() > 0) {
            feedbackInfo.fileList.add(logFile);
        }

        List<String> logFileList = CrashReport.getUserLogList();
        if (logFileList != null && !logFileList.isEmpty()) {
            feedbackInfo.fileList.addAll(logFileList);
        }

        return feedbackInfo;
    }

    private static String getScreenshot(String crashId, Activity currentActivity) {

        // Captures the whole window's root view, not just the content area, through its drawing
        // cache.
        View view = currentActivity.findViewById(android.R.id.content).getRootView();
        boolean oldEnabled = view.isDrawingCacheEnabled();
        view.setDrawingCacheEnabled(true);
        Bitmap cache = view.getDrawingCache();
        // A null cache means nothing could be drawn; the cache flag is restored before returning
        // so the view keeps its previous state.
        if (cache == null) {
            view.setDrawingCacheEnabled(oldEnabled);
            return null;
        }
        String path = ReportUtils.getDumpDirectory() + crashId + ".jpg";
        File file = new File(path);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            cache.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            Log.e(TAG, "create screenshot failed", e);
            // A null path tells the caller that no screenshot exists.
            path = null;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        view.setDrawingCacheEnabled(oldEnabled);
        return path;
    }
}
