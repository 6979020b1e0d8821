/*
 * Sends one report as a multipart form POST to the URL set by CrashReport.init. crashId, the nyy
 * JSON and the history text go as form fields, and each path in fileList becomes a "file" part.
 * The call runs asynchronously on the shared client, and the Callback hears the outcome on the
 * client's thread.
 */
package com.yy.sdk.crashreport;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ReportUploader {

    public interface Callback {
        /**
         * On a transport failure code is -1 and errorRet is the exception text; otherwise success
         * means a 2xx status and errorRet carries the response body.
         */
        void onResult(String url, boolean success, int code, String errorRet);
    }

    /**
     * Shared so that tests can poll its dispatcher until enqueued uploads finish.
     */
    static final OkHttpClient CLIENT = new OkHttpClient();

    public static void submitFeedback(ReportInfo info, final Callback callback) {
        final String url = CrashReport.sUploadUrl;
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("crashId", info.crashId)
                .addFormDataPart("nyy", info.nyyData)
                .addFormDataPart("history", info.history);
        for (String path : info.fileList) {
            File file = new File(path);
            // The file is read when the request is written, not here, so it must stay on disk
            // until the upload ends; the part's filename is the base name only.
            body.addFormDataPart("file", file.getName(), RequestBody.create(file, null));
        }
        Request request = new Request.Builder().url(url).post(body.build()).build();
        CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onResult(url, false, -1, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                callback.onResult(url, response.isSuccessful(), response.code(), response.body().string());
            }
        });
    }
}
