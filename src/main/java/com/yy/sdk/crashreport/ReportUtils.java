/*
 * Package helpers: the dump directory path set during init, and the builder of the JSON sent as
 * the "nyy" form field.
 */
package com.yy.sdk.crashreport;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportUtils {

    // Set by CrashReport.init; ends in a separator.
    static String sDumpDirectory;

    public static String getDumpDirectory() {
        return sDumpDirectory;
    }

    /**
     * Keys come out in insertion order, which the tests rely on when they match "crashId" directly
     * followed by "type".
     */
    public static String getNyyData(String crashId, String type, long time, String desc) {
        JSONObject data = new JSONObject();
        try {
            data.put("crashId", crashId).put("type", type).put("time", time).put("desc", desc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data.toString();
    }
}
