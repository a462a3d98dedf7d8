/*
 * Sends a POST with an optional string body, reads the whole response as UTF-8 text and passes it
 * to the callback. It passes null instead if anything fails before that.
 */
package com.tv.tvbestapps.net;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

class PostTask implements Runnable {
    private final String url;
    private final String body;
    private final Callback callback;

    PostTask(String url, String body, Callback callback) {
        this.url = url;
        this.body = body;
        this.callback = callback;
    }

    @Override
    public void run() {
        InputStream istream = null;
        boolean delivered = false;
        try {
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            // The connection must be made within one second, and each read may wait up to twenty
            // seconds.
            urlConnection.setConnectTimeout(1000);
            urlConnection.setReadTimeout(20 * 1000);
            // A null body sends the POST with no content written.
            if (body != null) {
                OutputStream out = urlConnection.getOutputStream();
                // Encoded with the platform default charset, while the reply is decoded as UTF-8.
                out.write(body.getBytes());
                out.flush();
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
            istream = urlConnection.getInputStream();
            InputStreamReader isr = new InputStreamReader(istream, "UTF-8");
            StringWriter writer = new StringWriter();
            char[] buff = new char[1024];
            int len = 0;
            // Stops when read returns -1 at end of stream. An interruption during the sleep is
            // caught below and becomes a null result.
            while ((len = isr.read(buff)) > 0) {
                writer.write(buff, 0, len);
                Thread.sleep(10);
            }
            String result = writer.getBuffer().toString();
            if (callback != null) {
                // If onResult throws here, the catch below does not call it again.
                delivered = true;
                callback.onResult(result);
            }
        } catch (Exception e) {
            // Any failure before the result is delivered, including an error status thrown by
            // getInputStream, is reported as a null result.
            try {
                if (callback != null && !delivered) {
                    callback.onResult(null);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            e.printStackTrace();
        }
        // Runs after both the success and the failure path. A failed close is ignored.
        try {
            if (istream != null)
                istream.close();
        } catch (Exception e) {
        }
    }

}
