/*
 * Collects named string values and named files for a multipart upload, and returns each group as a
 * map.
 */
package com.cn.zallario;

import java.io.File;
import java.util.Map;

public interface MultiPartRequest {
    public void addStringUpload(String param, String value);
    public void addFileUpload(String param, File file);
    public Map<String, String> getStringUploads();
    public Map<String, File> getFileUploads();
}
