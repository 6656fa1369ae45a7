// Stands for xUtils 2's HttpUtils (com.lidroid.xutils): send() makes the request on a background thread with
// HttpURLConnection: the params' headers, and the body entity's file as a multipart/form-data part "file". The
// callback hears onStart, onLoading (upload progress, then the reply's), then onSuccess with the reply as a String
// (2xx) or onFailure with the status code (0 when no answer came), all on the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.entity.FileUploadEntity;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

public class HttpUtils {

    private static final int TIMEOUT_MILLIS = 15 * 1000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @SuppressWarnings("unchecked")
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        // onStart runs at once on the calling thread, while xUtils 2 posts it to the main thread
        // from its background task.
        callBack.onStart();
        // Each call gets a new thread and makes one attempt, while xUtils 2 runs sends on a shared
        // pool and retries failed requests.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final int[] status = new int[1];
                    final String reply = execute(method, url, params, callBack, status);
                    if (status[0] / 100 == 2) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onSuccess(new ResponseInfo<T>((T) reply));
                            }
                        });
                    } else {
                        // The message is the status code plus the reply body, while xUtils 2 uses
                        // the status line's reason phrase.
                        final String message = "HTTP " + status[0] + (reply.isEmpty() ? "" : ": " + reply);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onFailure(new HttpException(status[0], message), message);
                            }
                        });
                    }
                } catch (final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            HttpException error = new HttpException(e);
                            callBack.onFailure(error, error.getMessage());
                        }
                    });
                }
            }
        }, "HttpUtils-send").start();
    }

    private String execute(HttpRequest.HttpMethod method, String url, RequestParams params,
                           RequestCallBack<?> callBack, int[] status) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod(method.name());
            for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            FileUploadEntity entity = params.getBodyEntity();
            if (entity != null) {
                // The file goes inside a multipart part, while xUtils 2 sends a FileUploadEntity's
                // bytes as the raw body.
                writeMultipart(connection, entity, callBack);
            }
            status[0] = connection.getResponseCode();
            InputStream in = status[0] >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return in == null ? "" : readReply(in, connection.getContentLengthLong(), callBack);
        } finally {
            connection.disconnect();
        }
    }

    private void writeMultipart(HttpURLConnection connection, FileUploadEntity entity, RequestCallBack<?> callBack)
            throws IOException {
        String boundary = "----xutils" + UUID.randomUUID().toString().replace("-", "");
        byte[] head = ("--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"file\"; filename=\"" + entity.getFile().getName() + "\"\r\n"
                + "Content-Type: " + entity.getContentType() + "\r\n\r\n").getBytes(StandardCharsets.UTF_8);
        byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
        long total = head.length + entity.getFile().length() + tail.length;

        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        connection.setFixedLengthStreamingMode(total);
        OutputStream out = connection.getOutputStream();
        InputStream file = new FileInputStream(entity.getFile());
        try {
            out.write(head);
            long written = head.length;
            byte[] buffer = new byte[8192];
            int n;
            while ((n = file.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                written += n;
                // onLoading is posted for every buffer, while xUtils 2 throttles it to the
                // callback's rate.
                postLoading(callBack, total, written, true);
            }
            out.write(tail);
            postLoading(callBack, total, total, true);
        } finally {
            file.close();
            out.close();
        }
    }

    private String readReply(InputStream in, long total, RequestCallBack<?> callBack) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
                postLoading(callBack, total, bytes.size(), false);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    private void postLoading(final RequestCallBack<?> callBack, final long total, final long current,
                             final boolean isUploading) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, isUploading);
            }
        });
    }
}
