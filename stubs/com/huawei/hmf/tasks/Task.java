// Stand-in for Huawei's com.huawei.hmf.tasks.Task (not served by any registry here): holds a result
// or a failure that is already known, and hands it to each listener on the main thread.
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<T> {
    private final T result;
    private final Exception error;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Task(T result, Exception error) {
        this.result = result;
        this.error = error;
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> forFailure(Exception error) {
        return new Task<>(null, error);
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        if (error == null) {
            mainHandler.post(() -> listener.onSuccess(result));
        }
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (error != null) {
            mainHandler.post(() -> listener.onFailure(error));
        }
        return this;
    }
}
