/*
 * Receives an asynchronous request's outcome: either its response or an error.
 */
package com.torneren.http;

import androidx.annotation.NonNull;

public interface Callback {
    void onSuccess(@NonNull Response response);

    void onError(@NonNull Error error);

}
