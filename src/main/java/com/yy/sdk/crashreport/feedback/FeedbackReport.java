/*
 * Public entry points that build a FeedbackInfo with one of three builders and pass it to
 * ReportUploader.submitFeedback along with a callback. Each callback logs the record's id,
 * outcome, status code and returned text. The screenshot and image variants also call clearFiles
 * on the record once the result arrives, while the plain variant only logs.
 */
package com.yy.sdk.crashreport.feedback;

import android.app.Activity;
import android.util.Log;

import com.yy.sdk.crashreport.ReportUploader;

public class FeedbackReport {

    private final static String TAG = "FeedbackReport";

    /**
     *
     * report feedback
     *
     * @param desc feedback description
     */
    public static void submitFeedback(String desc) {

        // The record is final so the anonymous callback can still read its id when the upload
        // result comes back.
        final FeedbackInfo feedbackInfo = FeedbackInfo.generateFeedbackInfo(desc);

        ReportUploader.submitFeedback(feedbackInfo, new ReportUploader.Callback() {
            @Override
            public void onResult(String url, boolean success, int code, String errorRet) {
                // The int code is formatted with %s, so it prints as a plain number.
                Log.i(TAG, String.format("feedback[id = %s] report %s [status code = %s, ret = %s]",
                        feedbackInfo.crashId, success? "success":"failed", code, errorRet));
            }
        });
    }

    /**
     *
     * report feedback with current screenshot
     *
     * @param desc feedback description
     * @param currentActivity current activity
     */
    public static void submitFeedbackWithScreenshot(String desc, Activity currentActivity) {

        final FeedbackInfo feedbackInfo = FeedbackInfo.generateFeedbackInfo(desc, currentActivity);

        ReportUploader.submitFeedback(feedbackInfo, new ReportUploader.Callback() {
            @Override
            public void onResult(String url, boolean success, int code, String errorRet) {
                Log.i(TAG, String.format("feedback[id = %s] report %s [status code = %s, ret = %s]",
                        feedbackInfo.crashId, success? "success":"failed", code, errorRet));
                // clearFiles runs whether or not the upload succeeded, because it follows the log
                // call with no check on success.
                feedbackInfo.clearFiles();
            }
        });
    }

    /**
     *
     * report feedback with images
     *
     * @param desc feedback description
     * @param imagePaths array of image file path
     */
    public static void submitFeedbackWithImages(String desc, String... imagePaths) {

        // An empty imagePaths array is allowed; the record then holds only the log files.
        final FeedbackInfo feedbackInfo = FeedbackInfo.generateFeedbackInfo(desc, imagePaths);

        ReportUploader.submitFeedback(feedbackInfo, new ReportUploader.Callback() {
            @Override
            public void onResult(String url, boolean success, int code, String errorRet) {
                Log.i(TAG, String.format("feedback[id = %s] report %s [status code = %s, ret = %s]",
                        feedbackInfo.crashId, success? "success":"failed", code, errorRet));
                feedbackInfo.clearFiles();
            }
        });
    }
}
