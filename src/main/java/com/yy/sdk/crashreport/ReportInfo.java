package com.yy.sdk.crashreport;

import java.io.File;
import java.util.List;

public class ReportInfo {

    public String crashId;
    public String history;
    public String nyyData;
    public List<String> fileList;

    // Deletes only what the SDK wrote for this report: dump directory files named after its id.
    public void clearFiles() {
        for (String path : fileList) {
            if (path.startsWith(ReportUtils.getDumpDirectory() + crashId)) {
                new File(path).delete();
            }
        }
    }
}
