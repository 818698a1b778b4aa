/*
 * Builds and sends one multipart/form-data POST over HttpURLConnection. Callers register text
 * fields with addParam and files with addFile, then call execute. execute opens the connection,
 * attaches the static session cookie from SessionJsonRequest, writes every file part, then every
 * text part, then the closing boundary, and returns the response bytes. The connection and the
 * output stream live in fields, so one instance handles one execute at a time. Every private step
 * catches Throwable and passes it to sneakyThrow.
 */
package cn.zaldarix.app.net;

import android.graphics.BitmapFactory;

import feezu.wcz_lib.tools.IOUtils;
import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.StrUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class MultipartUploader {
    HttpURLConnection connection;
    DataOutputStream outputStream;

    /**
     * Fixed boundary: each part begins with "--*****" and the body ends with "--*****--".
     */
    String boundary = "*****";
    private static final Object TAG = "HttpPost";

    URL url;

    /**
     * A malformed URL surfaces here as MalformedURLException, thrown unchecked through
     * sneakyThrow.
     */
    public MultipartUploader(String url) {
        try {
            this.url = new URL(url);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * HashMaps: adding the same name twice keeps only the last value, and parts are written in the
     * map's iteration order, not in insertion order.
     */
    Map<String, String> params = new HashMap<String, String>();
    Map<String, File> files = new HashMap<String, File>();

    public void addParam(String name, String value) {
        params.put(name, value);
    }

    public void addFile(String name, File file) {
        files.put(name, file);
    }

    /**
     * Returns the raw response body. For status 400 or above it returns the error body instead of
     * throwing. Any failure, including MissingCookieException, is rethrown as it is.
     */
    public byte[] execute() throws MissingCookieException, IOException {
        try {
            // Request properties, including the cookie, must be set before connect, since they
            // cannot be changed once connected.
            openConnection();
            try {
                connection.connect();
            } catch (SocketTimeoutException e) {
                throw new RuntimeException();
            }

            outputStream = new DataOutputStream(connection.getOutputStream());

            // Files go first, then text fields, then the closing boundary; writeEnd must come last
            // or the body is never terminated.
            writeFiles();
            writeParams();
            writeEnd();

            // Closing the stream finishes the body before getResponseCode waits for the reply.
            outputStream.flush();
            outputStream.close();

            int code = connection.getResponseCode();
            LogUtil.i(TAG, "返回的状态吗：" + code);

            // For status 400 or above getInputStream would throw, so the error stream is read
            // instead.
            return IOUtils.toBytes(connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream());

        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private void openConnection() {
        try {
            connection = (HttpURLConnection) url.openConnection();

            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setConnectTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");

            // Declares the same boundary that writeFiles, writeParams and writeEnd emit, so the
            // server can split the parts.
            connection.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + this.boundary);

            connection.setRequestProperty("User-Agent", "Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) " +
                    "AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
            connection.setRequestProperty("Accept", "*/*");

            // An empty session cookie stops the upload with MissingCookieException; the value is
            // stored by SessionJsonRequest when a response carries Set-Cookie.
            if (StrUtil.isEmpty(SessionJsonRequest.sessionCookie)) {
                throw new MissingCookieException();
            }
            connection.setRequestProperty("Cookie", SessionJsonRequest.sessionCookie);
            LogUtil.i(TAG, "上传文件，拼接cookie信息");
            LogUtil.i(TAG, "url;" + url.toString());
            LogUtil.i(TAG, "POST");
            LogUtil.i(TAG,"Content-Type;" + "multipart/form-data; boundary=" + boundary);
            LogUtil.i(TAG,"Cookie;");

        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }


    private void writeParams() {
        try {
            // Each text part is a boundary line, a Content-Disposition line with the field name, a
            // blank line, then the value and CRLF, with no Content-Type line.
            for (String key : params.keySet()) {
                String param = params.get(key);

                outputStream.writeBytes("--" + boundary + "\r\n");
                outputStream.writeBytes("Content-Disposition: form-data; name=" + "\"" + key + "\"" + "\r\n");
                outputStream.writeBytes("\r\n");
                // The value is URL-encoded, so "a b&c" is sent as "a+b%26c" and the server must
                // decode it; a null value makes URLEncoder throw.
                outputStream.writeBytes(encodeValue(param) + "\r\n");

                LogUtil.i(TAG, ("--" + boundary + "\r\n"));
                LogUtil.i(TAG, ("Content-Disposition: form-data; name=" + "\"" + key + "\"" + "\r\n"));
                LogUtil.i(TAG, ("\r\n"));
                LogUtil.i(TAG, (encodeValue(param) + "\r\n"));

            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private void writeFiles() {

        try {
            // Each file part carries the field name, a URL-encoded filename and a Content-Type
            // from getMimeType, followed by the raw file bytes.
            for (String key : files.keySet()) {
                File file = files.get(key);

                outputStream.writeBytes("--" + boundary + "\r\n");

                outputStream.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"; filename=\""
                        + encodeValue(file.getName()) + "\"" + "\r\n");

                outputStream.writeBytes("Content-Type: " + getMimeType(file) + "\r\n");

                outputStream.writeBytes("\r\n");
                // writeBytes keeps only the low byte of each char, which suits the ASCII headers;
                // file content goes through write so every byte is kept.
                outputStream.write(readFileBytes(file));
                outputStream.writeBytes("\r\n");

                LogUtil.i(TAG, ("--" + boundary + "\r\n"));

                LogUtil.i(TAG, ("Content-Disposition: form-data; name=\"" + key + "\"; filename=\""
                        + encodeValue(file.getName()) + "\"" + "\r\n"));

                LogUtil.i(TAG, ("Content-Type: " + getMimeType(file) + "\r\n"));

                LogUtil.i(TAG, ("\r\n"));

                LogUtil.i(TAG, ("文件字节" + file.length()));

                LogUtil.i(TAG, ("\r\n"));
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private String getMimeType(File file) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            FileInputStream is = null;
            is = new FileInputStream(file.getAbsolutePath());

            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Decodes only the bounds so that outMimeType is filled in
            BitmapFactory.decodeFileDescriptor(is.getFD(), null, options);

            LogUtil.i(TAG,  ("图片文件的图片类型： " + options.outMimeType));

            // outMimeType is set only when BitmapFactory recognises the content as an image, so a
            // non-image file yields null.
            return options.outMimeType;

        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private byte[] readFileBytes(File file) {
        try {
            FileInputStream fin = new FileInputStream(file);
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            // Reads in 1024-byte chunks until read returns -1, so a 2500-byte file takes reads of
            // 1024, 1024 and 452; the whole file is held in memory.
            byte[] buff = new byte[1024];
            int readed = 0;
            while ((readed = fin.read(buff)) != -1) {
                bout.write(buff, 0, readed);
            }
            fin.close();

            return bout.toByteArray();

        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }


    private void writeEnd() {
        try {
            // The closing delimiter is the boundary with a trailing "--", as multipart/form-data
            // requires, followed by one extra blank line.
            outputStream.writeBytes("--" + boundary + "--" + "\r\n");
            outputStream.writeBytes("\r\n");
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Shared by writeParams and writeFiles; with UTF-8 a space becomes "+" and each non-ASCII
     * character becomes its UTF-8 bytes percent-escaped.
     */
    private String encodeValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so checked exceptions pass through undeclared.
        throw (T) thrown;
    }

}
