/*
 * Stand-in for net.gotev.uploadservice's MultipartUploadRequest, which no registry serves: it
 * sends one file and its parameters as multipart/form-data with HttpURLConnection on a thread of
 * its own, tries again up to the retry count, and can delete the file once it is uploaded.
 */
package net.gotev.uploadservice;

import android.content.Context;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public class MultipartUploadRequest {

    private static final String LINE_END = "\r\n";

    private final String uploadId;
    private final URL url;
    private final Map<String, String> parameters = new LinkedHashMap<>();
    private String filePath;
    private String fileParameterName;
    private UploadNotificationConfig notificationConfig;
    private int maxRetries;
    private boolean autoDeleteFiles;

    public MultipartUploadRequest(Context context, String uploadId, String serverUrl) throws IOException {
        this.uploadId = uploadId;
        this.url = new URL(serverUrl);
    }

    public MultipartUploadRequest addFileToUpload(String path, String parameterName) {
        this.filePath = path;
        this.fileParameterName = parameterName;
        return this;
    }

    public MultipartUploadRequest addParameter(String name, String value) {
        parameters.put(name, value);
        return this;
    }

    public MultipartUploadRequest setNotificationConfig(UploadNotificationConfig config) {
        this.notificationConfig = config;
        return this;
    }

    public MultipartUploadRequest setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
        return this;
    }

    public MultipartUploadRequest setAutoDeleteFilesAfterSuccessfulUpload(boolean autoDelete) {
        this.autoDeleteFiles = autoDelete;
        return this;
    }

    public String startUpload() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int attempt = 0; attempt <= maxRetries; attempt++) {
                    try {
                        upload();
                        if (autoDeleteFiles) {
                            new File(filePath).delete();
                        }
                        return;
                    } catch (IOException e) {
                        Log.w("MultipartUploadRequest", "upload " + uploadId + " failed, attempt " + (attempt + 1), e);
                    }
                }
            }
        }, "upload-" + uploadId).start();
        return uploadId;
    }

    private void upload() throws IOException {
        File file = new File(filePath);
        byte[] content = Files.readAllBytes(file.toPath());
        String boundary = "----upload" + System.nanoTime();
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            for (Map.Entry<String, String> parameter : parameters.entrySet()) {
                out.write(("--" + boundary + LINE_END
                        + "Content-Disposition: form-data; name=\"" + parameter.getKey() + "\"" + LINE_END + LINE_END
                        + parameter.getValue() + LINE_END).getBytes("UTF-8"));
            }
            out.write(("--" + boundary + LINE_END
                    + "Content-Disposition: form-data; name=\"" + fileParameterName + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                    + "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
            out.write(content);
            out.write((LINE_END + "--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
            out.flush();
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                throw new IOException("server answered " + status);
            }
        } finally {
            connection.disconnect();
        }
    }
}
