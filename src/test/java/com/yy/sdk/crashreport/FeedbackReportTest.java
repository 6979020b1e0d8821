/*
 * Runs the feedback flows under Robolectric against a MockWebServer and checks both the multipart
 * body each flow posts and the line it logs under the "FeedbackReport" tag. setUp points the SDK
 * at the mock server and registers a user log file. upload queues one reply, runs the job, waits
 * for the shared client to go idle and returns the raw request body. result and id read only the
 * first logged line, so each test's first upload is the one they describe.
 */
package com.yy.sdk.crashreport;

import static org.junit.Assert.*;

import android.app.Activity;

import com.yy.sdk.crashreport.feedback.FeedbackReport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FeedbackReportTest {

    @Rule
    public final MockWebServer server = new MockWebServer();
    private File logFile;

    @Before
    public void setUp() throws Exception {
        CrashReport.init(RuntimeEnvironment.getApplication(), server.url("/").toString());
        logFile = write("user.log", "user log text");
        CrashReport.setUserLogFile(logFile.getPath());
    }

    /**
     * Files go in the cache directory, outside the dump directory, so report cleanup never matches
     * them.
     */
    private static File write(String name, String text) throws Exception {
        return Files.writeString(new File(RuntimeEnvironment.getApplication().getCacheDir(), name).toPath(),
                text).toFile();
    }

    /**
     * The body is decoded as ISO-8859-1 so each byte becomes one char, which lets the JPEG test
     * search for raw bytes.
     */
    private String upload(int code, Runnable job) throws Exception {
        server.enqueue(new MockResponse().setResponseCode(code).setBody("ret"));
        job.run();
        // An async call counts as running until its callback returns, so after this loop the
        // result line has been logged.
        while (ReportUploader.CLIENT.dispatcher().runningCallsCount() > 0) {
            Thread.sleep(10);
        }
        return server.takeRequest().getBody().readString(StandardCharsets.ISO_8859_1);
    }

    private static String result() {
        return ShadowLog.getLogsForTag("FeedbackReport").get(0).msg;
    }

    private static String id() {
        // The log line starts with "feedback[id = ", 14 characters, so "feedback[id = abc] report
        // success ..." yields "abc".
        return result().substring(14, result().indexOf(']'));
    }

    @Test
    public void submitFeedbackUploadsDescriptionHistoryAndUserLog() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        String body = upload(200, () -> FeedbackReport.submitFeedback("text desc"));
        assertEquals("feedback[id = " + id() + "] report success [status code = 200, ret = ret]", result());
        assertTrue(body.contains("\"crashId\":\"" + id() + "\",\"type\":\"FEEDBACK\""));
        assertTrue(body.contains("\"desc\":\"text desc\""));
        // setup drives create, start and resume, so the first two history lines appear back to
        // back.
        assertTrue(body.contains("android.app.Activity onCreate\nandroid.app.Activity onStart\n"));
        // 13 is the byte length of "user log text".
        assertTrue(body.contains("filename=\"user.log\"\r\nContent-Length: 13\r\n\r\nuser log text"));
    }

    @Test
    public void screenshotIsUploadedAsJpegThenCleared() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String body = upload(200, () -> FeedbackReport.submitFeedbackWithScreenshot("", activity));
        assertTrue(body.contains("filename=\"" + id() + ".jpg\""));
        // FF D8 FF opens a JPEG stream, showing the screenshot was encoded as JPEG.
        assertTrue(body.contains("\u00ff\u00d8\u00ff"));
        // The screenshot lies in the dump directory under the report id and is deleted after
        // upload, while the user log outside it is kept.
        assertFalse(new File(ReportUtils.getDumpDirectory() + id() + ".jpg").exists());
        assertTrue(logFile.exists());
        // An activity that is only created, never started or resumed, yields no screenshot part.
        assertFalse(upload(200, () -> FeedbackReport.submitFeedbackWithScreenshot("",
                Robolectric.buildActivity(Activity.class).create().get())).contains(".jpg"));
    }

    @Test
    public void givenImagesAreUploadedInOrderAndKept() throws Exception {
        File first = write("b.png", "b");
        File second = write("a.png", "a");
        // The null entry and the nonexistent path are dropped, and the remaining images follow the
        // user log in the order given.
        String body = upload(200, () -> FeedbackReport.submitFeedbackWithImages("",
                first.getPath(), null, "/missing.png", second.getPath()));
        int firstAt = body.indexOf("filename=\"b.png\"");
        assertTrue(body.indexOf("filename=\"user.log\"") < firstAt);
        assertTrue(firstAt < body.indexOf("filename=\"a.png\""));
        assertFalse(body.contains("missing"));
        assertTrue(first.exists() && second.exists() && logFile.exists());
    }

    @Test
    public void serverErrorIsLoggedAsFailed() throws Exception {
        upload(500, () -> FeedbackReport.submitFeedback(""));
        assertTrue(result().endsWith("report failed [status code = 500, ret = ret]"));
    }
}
