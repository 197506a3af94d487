/*
 * Sends one HTTP request with an optional text body and returns the response as a single string.
 * The status code picks which stream is read. An empty body is replaced by the numeric status
 * code. Any exception is printed and swallowed, leaving the result empty, which is then returned
 * as "error". Callers therefore always get a non-empty string and must inspect its text to judge
 * success.
 */
package com.skplanet.tad.videoplayer.manager;

import com.skplanet.tad.videoplayer.util.DebugLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpSender {
    /**
     * Body lines are joined with no separator, so a body "ok\nyes" comes back as "okyes".
     */
    public static String sendRequest(String reqUrl, String type, String data) {
        String result = "";
        HttpURLConnection connection = null;
        BufferedReader in = null;

        try {
            URL url = new URL(reqUrl);
            DebugLog.logDebug("<sendHttp>");
            DebugLog.logDebug("reqUrl" + reqUrl);
            connection = (HttpURLConnection) url.openConnection();

            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod(type);
            connection.setConnectTimeout(10000);
            // The output stream is opened only for a non-null, non-empty body, so null and "" both
            // send no request body.
            if (data != null && !data.equals("")) {
                OutputStreamWriter osw = new OutputStreamWriter(connection.getOutputStream());
                osw.write(data);
                osw.flush();
                osw.close();
            }
            int resCode = connection.getResponseCode();
            DebugLog.logDebug("sendHttp resCode:" + resCode);
            // Any code other than 200 reads the error stream, so a 404 page body is returned to
            // the caller just like a success body.
            InputStream inputStream = (resCode == 200) ? connection.getInputStream() : connection.getErrorStream();
            InputStreamReader isr = new InputStreamReader(inputStream);
            in = new BufferedReader(isr);
            String line = null;
            StringBuilder sb = new StringBuilder();
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }
            // An empty body is reported as the response code itself
            if (sb.length() > 0) {
                result = sb.toString();
            } else {
                result = String.valueOf(resCode);
            }
            DebugLog.logDebug("sendHttp-result:" + result);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (connection != null)
                connection.disconnect();
        }
        // The result stays empty only when an exception stopped the method before it was assigned.
        return result.equals("") ? "error" : result;
    }
}
