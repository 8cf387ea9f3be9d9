// The transfer that the cloud upload stand-ins (Qiniu, OSS, S3) share: sends a file to the upload service named by the
// app's one server setting (system property kk.server, the backend replacement) instead of the
// cloud host, in chunks, telling the bytes sent. No setting: the upload fails, no host is called.
package upload;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class LocalUpload {

    public interface Progress {
        void sent(long bytes, long total);
    }

    /** HTTP status and body of the answer. */
    public static final class Answer {
        public final int status;
        public final String body;

        Answer(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    private LocalUpload() {
    }

    public static Answer post(File file, String key, String authorization, int timeoutMs, Progress progress) throws IOException {
        String server = System.getProperty("kk.server");
        if (server == null || server.isEmpty()) {
            throw new IOException("no upload service is set (kk.server)");
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.replaceAll("/+$", "")
                + (key.startsWith("/") ? key : "/" + key)).openConnection();
        long total = file.length();
        c.setConnectTimeout(timeoutMs);
        c.setReadTimeout(timeoutMs);
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/octet-stream");
        if (authorization != null) {
            c.setRequestProperty("Authorization", authorization);
        }
        c.setFixedLengthStreamingMode(total);
        try (InputStream in = new FileInputStream(file); OutputStream out = c.getOutputStream()) {
            byte[] buf = new byte[64 * 1024];
            long sent = 0;
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                sent += n;
                progress.sent(sent, total);
            }
        }
        int status = c.getResponseCode();
        InputStream body = status < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (body != null) {
            try (InputStream in = body) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
            }
        }
        c.disconnect();
        return new Answer(status, bytes.toString("UTF-8"));
    }
}
