/*
 * Sends requests through HttpURLConnection. execute opens the connection, then sets the method,
 * headers and body in that order, reads the status and, for 2xx and 3xx, the body text, and
 * disconnects in every case. The async methods run the same path on an executor and pass the
 * response or IOException to an optional callback. Without an explicit executor, one lazily
 * created single-thread executor is shared by all such calls on this instance, so they run one at
 * a time in submit order.
 */
package com.torneren.http;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SimpleHttpClient implements HttpClient {

   /**
    * Null until the first async call that names no executor.
    */
   private ExecutorService executorService;

   @Override
   public Response executeSync(Request request) throws IOException {
      return execute(request);
   }

   private ExecutorService getDefaultExecutorService() {
      if (executorService == null)
         executorService = Executors.newSingleThreadExecutor();
      return executorService;
   }

   @Override
   public void executeAsync(Request request) {
      // With a null callback the response and any IOException are dropped.
      executeAsync(request, null);
   }

   @Override
   public void executeAsync(Request request, Callback callback) {
      executeAsync(request, callback, getDefaultExecutorService());
   }

   @Override
   public void executeAsync(Request request, Callback callback, ExecutorService executorService) {
      //noinspection NullableProblems
      executorService.submit(new Runnable() {
         @Override
         public void run() {
            // Only IOException reaches the callback; any other exception stays in the Future that
            // submit returns, which is not kept.
            executeSync(request, callback);
         }
      });
   }

   private void executeSync(Request request, Callback callback) {
      try {
         Response response = executeSync(request);
         if (callback != null)
            callback.onSuccess(response);
      } catch (IOException e) {
         if (callback != null)
            callback.onError(new Error(e, e.getMessage()));
      }
   }

   private HttpURLConnection prepareConnection(String method, String url) throws IOException {
      URL urlInstance = new URL(url);
      HttpURLConnection urlConnection = (HttpURLConnection) urlInstance.openConnection();
      urlConnection.setRequestMethod(method);
      return urlConnection;
   }

   private void prepareHeaders(HttpURLConnection urlConnection, Map<String, String> headers) {
      if (headers == null)
         return;
      //noinspection ConstantConditions
      for (Map.Entry<String, String> header : headers.entrySet()) {
         urlConnection.setRequestProperty(header.getKey(), header.getValue());
      }
   }

   private void prepareBody(HttpURLConnection urlConnection, String body) {
      if (body == null)
         return;
      // Must be set before getOutputStream, or that call fails.
      urlConnection.setDoOutput(true);
      // Closing the writer flushes the body. A write error is ignored, and execute goes on to read
      // the response.
      try (OutputStreamWriter out = new OutputStreamWriter(urlConnection.getOutputStream())) {
         out.write(body);
      } catch (IOException ignored) {
      }
   }

   private String getStringFromStream(InputStream inStream) throws IOException {
      StringBuilder responseText = new StringBuilder();
      try (BufferedReader reader = new BufferedReader(new InputStreamReader(inStream))) {
         char[] buffer = new char[8192];
         int read;
         // Reads characters, not lines, so line breaks are kept. A read error, such as a reset
         // connection or a chunked body cut short, is thrown.
         while ((read = reader.read(buffer)) != -1) {
            responseText.append(buffer, 0, read);
         }
      }
      return responseText.toString();
   }

   private Response processResponse(HttpURLConnection urlConnection) throws IOException {
      // If nothing has connected yet, as for a GET with no body, this call sends the request.
      int responseCode = urlConnection.getResponseCode();

      String responseString = null;
      // getInputStream throws for 4xx and 5xx statuses, so only 200 to 399 are read; a 404 gives
      // Response(404, null).
      if (responseCode >= 200 && responseCode < 400) {
         final InputStream in = new BufferedInputStream(urlConnection.getInputStream());
         responseString = getStringFromStream(in);
      }

      return new Response(responseCode, responseString);
   }

   @SuppressWarnings("Duplicates")
   private Response execute(Request request) throws IOException {
      HttpURLConnection urlConnection = null;
      try {
         urlConnection = prepareConnection(request.getMethod().name(), request.getUrl());

         prepareHeaders(urlConnection, request.getHeaders());
         // Headers are set first because getOutputStream in prepareBody connects, after which
         // request properties can no longer be changed.
         prepareBody(urlConnection, request.getBody());

         return processResponse(urlConnection);
      } finally {
         // Still null when prepareConnection threw, for example on a malformed URL.
         if (urlConnection != null) {
            urlConnection.disconnect();
         }
      }
   }
}
