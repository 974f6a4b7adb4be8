/*
 * Downloads a URL's body as UTF-8 text on a new thread and reports through an
 * IHttpTextReaderCallback, so the caller returns at once and learns the outcome later through one
 * of the two callback methods.
 */
package com.torbenex.alerthandler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpConnectionHandler {
    /**
     * Fetches the URL's text on a background thread and hands it to dataReceived; a failed
     * connection or an error status (getInputStream throws) calls failedToReceiveData.
     */
    public static void GetTextFileFromServer(final String aUrl, final IHttpTextReaderCallback aCallback)
    {
        // Both callbacks run on this new thread, not on the caller's, so anything tied to the
        // caller's thread has to be handed back to it.
        new Thread(new Runnable() {
            public void run() {
                String text;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(aUrl).openConnection();
                    try {
                        InputStream in = connection.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buf = new byte[4096];
                        int len;
                        while ((len = in.read(buf)) > 0)
                            out.write(buf, 0, len);
                        in.close();
                        text = out.toString("UTF-8");
                    } finally {
                        // Runs on success and on failure alike, so the connection is released
                        // either way.
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    aCallback.failedToReceiveData();
                    return;
                }
                // Called outside the try, so an exception thrown by dataReceived is not caught and
                // turned into a failedToReceiveData call.
                aCallback.dataReceived(text);
            }
        }).start();
    }
}
