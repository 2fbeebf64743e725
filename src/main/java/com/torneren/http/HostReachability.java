/*
 * Reports whether a URL answers an HTTP GET, blocking the calling thread until a status arrives or
 * the attempt fails.
 */
package com.torneren.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.UnknownHostException;

public class HostReachability {
    public static boolean hostIsReached(final String myUrl) {
        boolean result = false;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(myUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.connect();
            // Reading the status completes the exchange; any status, even 404 or 500, counts as
            // reached.
            connection.getResponseCode();
            // Any IOException leaves result false, including a malformed URL, an unknown host or a
            // refused connection.
            result = true;
        } catch (UnknownHostException unknownHost) {
        } catch (ProtocolException protocolException) {
        } catch (MalformedURLException malformedUrlException) {
        } catch (IOException ex) {
        } finally {
            // Runs whether the check passed or failed, so the connection is released either way.
            if (connection != null)
                connection.disconnect();
        }
        return result;
    }
}
