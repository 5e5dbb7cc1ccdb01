package com.jalladex.middlewareapi;

import com.jalladex.logs.RELogsManager;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONObject;

public class MWAPIBridge {

    public static class Response {
        public int httpCode;
        public byte[] data;

        private Response() {
        }
    }

    public static class Builder {
        private byte[] mData;
        private String mUrl;
        private String mSessionId;
        private String mUsername;

        /**
         * Always returns a Response. If the call throws, httpCode stays 0 and data stays null. The
         * invalid-URL path returns before logging.
         */
        public Response build() {
            Response r = new Response();
            // 999 marks a request that was never sent because the URL is invalid
            if (!isValidUrl(mUrl)) {
                r.httpCode = 999;
                return r;
            }

            final Request.Builder reqBuilder = new Request.Builder();

            reqBuilder.url(mUrl);
            // The Authorization header is sent only when both session id and username are set;
            // either one alone sends no header.
            if (mSessionId != null && mUsername != null)
                reqBuilder.header("Authorization", "MWSessionAuth rea:"+mUsername+":"+mSessionId);
            // Without data no body is attached, so the request goes out as OkHttp's default GET.
            if (mData != null)
                reqBuilder.post(RequestBody.create(MEDIA_TYPE_JSON, mData));

            try {
                com.squareup.okhttp.Response res = MWAPIBridge.getHttpClient().newCall(reqBuilder.build()).execute();
                r.httpCode = res.code();

                ResponseBody body = res.body();
                if (body != null) {
                    // The body is decoded as UTF-8 whatever charset the server declares, then
                    // stored as UTF-8 bytes.
                    final String s = writeString(body.byteStream());
                    if (s != null)
                        r.data = s.getBytes(Charset.forName("UTF-8"));
                    body.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Logged for every sent request, including failed ones.
            RELogsManager.logPrintln(RELogsManager.LogCategory.WS_API_SESSION_CALLS, toLogString(mUrl, r));
            return r;
        }

        Builder sessionId(String id) {
            mSessionId = id;
            return this;
        }

        public Builder username(String user) {
            mUsername = user;
            return this;
        }

        public Builder credentials(final MWAPICredentials in_credentials) {
            sessionId(in_credentials.getSessionId()).username(in_credentials.getUser());
            return this;
        }


        public Builder data(byte[] in_data) {
            mData = in_data;
            return this;
        }
        public Builder url(String in_url) {
            mUrl = in_url;
            return this;
        }
    }



    private static OkHttpClient HTTP_CLIENT;
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * The client is created once on first use and shared by all requests. After clear() the next
     * call creates a new one.
     */
    private static OkHttpClient getHttpClient() {
        if (HTTP_CLIENT == null)
            synchronized (MWAPIBridge.class) {
                if (HTTP_CLIENT == null) {
                    HTTP_CLIENT = new OkHttpClient();
                }
            }
        return HTTP_CLIENT;
    }

    private static boolean isValidUrl(String url)
    {
        if (url == null)
            return false;
        try {
            new URL(url);
        } catch (MalformedURLException e) {
            return false;
        }
        return true;
    }

    public static void clear() {
        synchronized (MWAPIBridge.class) {
            HTTP_CLIENT = null;
        }
    }

    private static String toLogString(final String url, final Response res) {

        StringBuilder sb = new StringBuilder();
        // Level 0 turns off logging details, but the caller still passes the empty string to
        // logPrintln.
        if (RELogsManager.LOGS_VERBOSE_LEVEL == 0)
            return "";

        try {
            String resCode = res == null ? "NULL" : String.valueOf(res.httpCode);
            String resBodyString = null;
            if (res != null) {
                if (res.data != null) {
                    resBodyString = new String(res.data, Charset.forName("UTF-8"));
                }
            }

            sb.append("======================================\n");
            sb.append("| query URL: "+ url + "\n");
            sb.append("| query HTTP response code: "+ resCode + "\n");

            if (resBodyString != null) {

                // pretty-print the body when it is JSON
                try {
                    // Indents one space per level. A body that is not JSON is logged as is.
                    resBodyString = (new JSONObject(resBodyString)).toString(1);
                } catch (Throwable e) {
                    try {
                        resBodyString = (new JSONArray(resBodyString)).toString(1);
                    } catch (Throwable e2) {}
                }

            }

            // Level 2 logs the full body. Other levels cut it to 32 characters, so a 40-character
            // body shows its first 32 followed by "...".
            sb.append("| query HTTP response body:" + (resBodyString != null ?
                    (RELogsManager.LOGS_VERBOSE_LEVEL == 2 ? resBodyString : resBodyString.length() > 32 ? resBodyString.subSequence(0, 32) + "..." : resBodyString) : "NULL") + "\n");
        } catch (final Throwable t) {
            sb.append("| query log exception : "+ t.getMessage() + "\n");
        }
        sb.append("======================================\n");

        return sb.toString();
    }

    private static String writeString(final InputStream stream) {

        String r = null;

        if (stream != null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int n;
            byte[] buf = new byte[8192];

            try {
                // Stops at end of stream or a zero-length read. If a read fails, the bytes already
                // read are still returned.
                while ((n = stream.read(buf)) > 0)
                    bytes.write(buf, 0, n);
            } catch (Throwable t) {
                RELogsManager.logPrintln(RELogsManager.LogCategory.WS_API_CALLS, "parseString exception: " + t.toString());
            }

            // decode once so multi-byte characters split across reads stay intact
            r = new String(bytes.toByteArray(), Charset.forName("UTF-8"));
        }
        return r;
    }

}
