package com.torneren.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/**
 * What the client sends. Headers and body may be null, and then none are sent.
 */
public class Request {

   /**
    * The methods that HttpURLConnection accepts.
    */
   public enum Method {
      GET, POST, HEAD, OPTIONS, PUT, DELETE, TRACE
   }

   @NonNull private Method method;
   @NonNull private String url;
   @Nullable private Map<String, String> headers;
   @Nullable private String body;

   public Request(@NonNull Method method, @NonNull String url, @Nullable Map<String, String> headers,
         @Nullable String body) {
      this.method = method;
      this.url = url;
      this.headers = headers;
      this.body = body;
   }

   @NonNull
   public Method getMethod() {
      return method;
   }

   @NonNull
   public String getUrl() {
      return url;
   }

   @Nullable
   public Map<String, String> getHeaders() {
      return headers;
   }

   @Nullable
   public String getBody() {
      return body;
   }

}
