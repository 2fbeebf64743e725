/*
 * Contract for sending a Request either on the calling thread, returning its Response, or on an
 * executor, reporting to an optional callback.
 */
package com.torneren.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

public interface HttpClient {
   @NonNull
   Response executeSync(@NonNull Request request) throws IOException;

   void executeAsync(@NonNull Request request);

   void executeAsync(@NonNull Request request, @Nullable Callback callback);

   void executeAsync(@NonNull Request request, @Nullable Callback callback, @NonNull ExecutorService executorService);
}
