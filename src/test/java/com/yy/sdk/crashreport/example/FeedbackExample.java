/*
 * Shows an app's calling sequence: init with the server URL, set a user log file, then submit
 * text-only, screenshot and image feedback. It prints the Content-Disposition header of every part
 * in the three requests received, then the three result lines logged under "FeedbackReport".
 */
package com.yy.sdk.crashreport.example;

import android.app.Activity;

import com.yy.sdk.crashreport.CrashReport;
import com.yy.sdk.crashreport.feedback.FeedbackReport;

import java.nio.file.Files;
import java.nio.file.Paths;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

// An app's use of the SDK; MockWebServer stands in for the report server.
@RunWith(RobolectricTestRunner.class)
public class FeedbackExample {

    @Test
    public void run() throws Exception {
        // Not a JUnit rule here, so it is shut down by hand at the end.
        MockWebServer server = new MockWebServer();
        var app = RuntimeEnvironment.getApplication();
        CrashReport.init(app, server.url("/").toString());
        String log = app.getFilesDir() + "/user.log";
        String image = app.getFilesDir() + "/image.jpg";
        Files.writeString(Paths.get(log), "log");
        Files.writeString(Paths.get(image), "image");
        CrashReport.setUserLogFile(log);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        FeedbackReport.submitFeedback("text");
        FeedbackReport.submitFeedbackWithScreenshot("screenshot", activity);
        FeedbackReport.submitFeedbackWithImages("images", image, "/missing.jpg");
        for (int i = 0; i < 3; i++) {
            // Each pending upload waits for a queued reply, so one default 200 response is
            // enqueued before every takeRequest, which blocks until a request arrives.
            server.enqueue(new MockResponse());
            System.out.println("Received:");
            // Multipart headers are separated by CRLF, so splitting on it isolates each part's
            // header lines.
            for (String line : server.takeRequest().getBody().readUtf8().split("\r\n")) {
                if (line.startsWith("Content-Disposition")) {
                    System.out.println("  " + line);
                }
            }
        }
        // Results are logged from the client's threads, so this polls until all three have arrived
        // before printing them.
        while (ShadowLog.getLogsForTag("FeedbackReport").size() < 3) {
            Thread.sleep(10);
        }
        ShadowLog.getLogsForTag("FeedbackReport").forEach(item -> System.out.println(item.msg));
        server.shutdown();
    }
}
