package com.torneren.http;

import androidx.annotation.Nullable;

/**
 * The body is null for a status outside 2xx and 3xx, as the client reads no other.
 */
public class Response {

   private int code;
   @Nullable private String body;

   Response(int code, @Nullable String body) {
      this.code = code;
      this.body = body;
   }

   public int getCode() {
      return code;
   }

   @Nullable
   public String getBody() {
      return body;
   }

}
