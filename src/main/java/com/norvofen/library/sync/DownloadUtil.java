/*
 * Fetches URLs over HTTP and returns the status code with the body text as a WebResult. GET
 * requests share one lazily built OkHttpClient with a disk response cache, which initClient
 * creates on first use. Both downloadWithOkHttp variants ask for gzip, unwrap the body when the
 * server says it is gzip, and throw IOException for any unsuccessful status. makePost instead
 * sends form-encoded parameters, built by getQueryString, through HttpURLConnection, and every
 * path closes its streams in a finally block.
 */
package com.norvofen.library.sync;

import com.norvofen.library.HamroApplicationBase;
import com.norvofen.library.util.LogUtils;
import com.norvofen.library.util.OkHttpUtils;
import com.norvofen.library.util.Utility;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {

    private static final String TAG = "DownloadUtil";
    /**
     * Name of cache folder
     */
    private static final String BIG_CACHE_PATH = "download-cache";
    /**
     * 5MB
     */
    private static final int MIN_DISK_CACHE_SIZE = 5 * 1024 * 1024;
    /**
     * 20MB
     */
    private static final int MAX_DISK_CACHE_SIZE = 20 * 1024 * 1024;

    /**
     * Null until the first download calls initClient, so getClient returns null before then.
     */
    private static OkHttpClient client = null;

    public static WebResult downloadUrl(String url) throws IOException {
        return downloadWithOkHttp(url);
    }

    public static WebResult downloadUrl(String url, String apiKey) throws IOException {
        return downloadWithOkHttp(url, apiKey);

    }


    /**
     * Fetches url and returns its status and body. When responseMeta.isSuccessful() is false it throws
     * IOException, with the response and the URL in the message, instead of returning a result.
     */
    public static WebResult downloadWithOkHttp(String url) throws IOException {
        InputStream is = null;
        String response = null;
        Response responseMeta = null;
        try {
            initClient();
            // Because the request sets Accept-Encoding itself, OkHttp leaves the body compressed,
            // which is why it is unwrapped below when Content-Encoding is gzip.
            Request.Builder builder = new Request.Builder()
                    .url(url)
                    .addHeader("Accept-Encoding", "gzip")
                    .addHeader("User-Agent", "gzip");

            // URLs on this one host get the application's API key header, and all other URLs are
            // sent without it.
            if (url.contains("hamroaudio.appspot.com")) {
                builder = builder.addHeader("X-Api-Key", HamroApplicationBase.getApiKey());
            }
            Request request = builder.build();
            responseMeta = client.newCall(request).execute();

            LogUtils.log(TAG, "" + url + " [Status:" + responseMeta.isSuccessful() + "]");

            // isSuccessful holds only for status 200 to 299, so a 404, for example, ends here as
            // an IOException whose message holds the response and the URL.
            if (!responseMeta.isSuccessful()) {
                throw new IOException("Unexpected code " + responseMeta + " for url @ " + url);
            }

            // Only an exact "gzip" value triggers decompression, and any other or missing encoding
            // is read as plain bytes.
            if ("gzip".equals(responseMeta.header("Content-Encoding"))) {
                is = new GZIPInputStream(responseMeta.body().byteStream());
            } else {
                is = responseMeta.body().byteStream();
            }
            response = Utility.readAll(is);
            // Because of the check above, the code returned here is always in the 2xx range.
            return new WebResult(responseMeta.code(), response);
        } catch (IOException e) {
            if (e instanceof UnknownHostException
                    || e instanceof SocketTimeoutException
                    || e instanceof ConnectException
                    || !Utility.isNetworkAvailable(HamroApplicationBase.getInstance())) {
                // Network failures are rethrown as well
            }
            // Every IOException reaches the caller unchanged, whether or not it came from the
            // network.
            throw e;
        } finally {
            // The body and the stream are closed separately, and each failure is printed, not
            // thrown, so a close error cannot replace the result or the original exception.
            try {
                if (responseMeta != null) {
                    if (responseMeta.body() != null) {
                        responseMeta.body().close();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * This is the same flow as downloadWithOkHttp(String), step for step, except that the given key is
     * sent with the request, whatever its URL.
     */
    public static WebResult downloadWithOkHttp(String url, String apiKey) throws IOException {
        InputStream is = null;
        String response = null;
        Response responseMeta = null;
        try {
            initClient();
            Request.Builder builder = new Request.Builder()
                    .url(url)
                    .addHeader("Accept-Encoding", "gzip")
                    .addHeader("User-Agent", "gzip");

            // Unlike the one-argument version, this adds the key header for every URL.
            builder = builder.addHeader("X-Api-Key", apiKey);
            Request request = builder.build();
            responseMeta = client.newCall(request).execute();

            LogUtils.log(TAG, "" + url + " [Status:" + responseMeta.isSuccessful() + "]");

            if (!responseMeta.isSuccessful()) {
                throw new IOException("Unexpected code " + responseMeta + " for url @ " + url);
            }

            if ("gzip".equals(responseMeta.header("Content-Encoding"))) {
                is = new GZIPInputStream(responseMeta.body().byteStream());
            } else {
                is = responseMeta.body().byteStream();
            }
            response = Utility.readAll(is);
            return new WebResult(responseMeta.code(), response);
        } catch (IOException e) {
            if (e instanceof UnknownHostException
                    || e instanceof SocketTimeoutException
                    || e instanceof ConnectException
                    || !Utility.isNetworkAvailable(HamroApplicationBase.getInstance())) {
                // Network failures are rethrown as well
            }
            throw e;
        } finally {
            try {
                if (responseMeta != null) {
                    if (responseMeta.body() != null) {
                        responseMeta.body().close();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static OkHttpClient getClient() {
        return client;
    }

    /**
     * Joins each entry as key=value with & between them, encoding both sides as UTF-8, and
     * URLEncoder turns spaces into +. For example, a map iterating q="a b" then n="1" gives
     * "q=a+b&n=1", while an empty map gives "". Pair order follows the map's iteration order.
     */
    private static String getQueryString(Map<String, String> parameter) throws UnsupportedEncodingException {

        String query = "";
        Iterator<Map.Entry<String, String>> iter = parameter.entrySet().iterator();
        boolean firstParam = true;
        while (iter.hasNext()) {
            if (firstParam) {
                firstParam = false;
            } else {
                query += "&";
            }
            Map.Entry<String, String> pairs = iter.next();
            //add encoding
            query += URLEncoder.encode(pairs.getKey(), "UTF-8") + "=" + URLEncoder.encode(pairs.getValue(), "UTF-8");
        }
        return query;
    }

    /**
     * The null check is repeated inside the lock so that a thread that waited for the lock does
     * not build a second client. The 60-second connect timeout applies to every OkHttp request
     * made here.
     */
    private static void initClient() {
        if (client == null) {
            synchronized (DownloadUtil.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .cache(OkHttpUtils.createCache(HamroApplicationBase.getInstance(), BIG_CACHE_PATH, MIN_DISK_CACHE_SIZE, MAX_DISK_CACHE_SIZE))
                            .connectTimeout(60, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
    }


    public static WebResult makePost(String fetchUrl, Map<String, String> params) throws IOException {
        URL url = null;
        String response = null;
        InputStream inputStream = null;
        LogUtils.log(TAG, "Fetch URL = : " + fetchUrl);
        String query = null;
        HttpURLConnection connection = null;
        try {
            url = new URL(fetchUrl);
            connection = (HttpURLConnection) url.openConnection();

            connection.setRequestProperty("Accept-Encoding", "gzip");
            connection.setRequestProperty("User-Agent", "gzip");
            // The read timeout is 100,000 ms (100 s) and the connect timeout is 150,000 ms (150
            // s).
            connection.setReadTimeout(100000);
            connection.setConnectTimeout(150000);
            connection.setDoInput(true);
            query = getQueryString(params);
            // Content-Length counts UTF-8 bytes, and getQueryString output is all ASCII, so
            // "q=a+b" is 5 bytes and 5 characters.
            byte[] postData = query.getBytes("UTF-8");
            int postDataLength = postData.length;
            connection.setDoOutput(true);
            // Redirects are not followed, so a 3xx reply comes back with its own status code.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("charset", "utf-8");
            connection.setRequestProperty("Content-Length", Integer.toString(postDataLength));
            connection.setUseCaches(false);
            // A failure while writing the body is only printed, and the request still goes on to
            // connect and read the reply.
            try {
                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                wr.write(postData);
            } catch (Exception e) {
                System.err.println(e);
            }
            //Send this post request.
            connection.connect();
            //Receiving the response now.
            int responseCode = connection.getResponseCode();
            LogUtils.log(TAG, "The response Code: " + responseCode);
            LogUtils.log(TAG, "The content encoding : " + connection.getContentEncoding());
            if ("gzip".equals(connection.getContentEncoding())) {
                inputStream = new GZIPInputStream(connection.getInputStream());
            } else {
                inputStream = connection.getInputStream();
            }
            response = Utility.readAll(inputStream);
            WebResult result = new WebResult(responseCode, response);
            LogUtils.log(TAG, "Response Content " + response);
            return result;
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }


    /**
     * Its constructor is package-private, so only code in this package creates results, and
     * callers read them through the two getters.
     */
    public static class WebResult {
        int statusCode;
        String content;

        WebResult(int status, String content) {
            statusCode = status;
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public int getStatusCode() {
            return statusCode;
        }

    }

}
