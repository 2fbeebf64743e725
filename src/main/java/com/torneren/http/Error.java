/*
 * Carries a failed request's cause and text. Either part may be null, and each one-argument
 * constructor leaves the other field null.
 */
package com.torneren.http;

import androidx.annotation.Nullable;

public class Error {

   @Nullable private Throwable exception;
   @Nullable private String message;

   /**
    * Built by SimpleHttpClient from an IOException and that exception's message.
    */
   Error(@Nullable Throwable exception, @Nullable String message) {
      this.exception = exception;
      this.message = message;
   }

   Error(@Nullable Throwable exception) {
      this.exception = exception;
   }

   Error(@Nullable String message) {
      this.message = message;
   }

   @Nullable
   public Throwable getException() {
      return exception;
   }

   @Nullable
   public String getMessage() {
      return message;
   }

}
