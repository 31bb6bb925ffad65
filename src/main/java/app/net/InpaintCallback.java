package app.net;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;

import app.processing.ProcessCallback;

import com.renrozo.recovery.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Reply of the inpaint service: the body is the patch image. A decoded patch goes to
 * processBitmap on OkHttp's thread; any failure is posted to the UI thread as showError (run()).
 * A cancelled call reports nothing, since its screen has moved on.
 */
public final class InpaintCallback implements Callback, Runnable {
    public final ProcessCallback callback;
    public final Activity activity;
    /**
     * Set only on the copy posted to the UI thread to report a failure.
     */
    public final String error;

    public InpaintCallback(ProcessCallback callback, Activity activity) {
        this(callback, activity, null);
    }

    public InpaintCallback(ProcessCallback callback, Activity activity, String error) {
        this.callback = callback;
        this.activity = activity;
        this.error = error;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        if (call.isCanceled()) {
            return;
        }
        activity.runOnUiThread(new InpaintCallback(callback, activity, activity.getString(R.string.api_network_error)));
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        if (call.isCanceled()) {
            response.close();
            return;
        }
        String message = null;
        Bitmap patch = null;
        ResponseBody body = response.body();
        try {
            // Same messages as the API uploads: 413 is a too large upload, other failures a
            // service error with the status appended.
            if (response.code() == 413) {
                message = activity.getString(R.string.upload_error_large);
            } else if (!response.isSuccessful() || body == null) {
                message = activity.getString(R.string.api_service_error) + response.code();
            } else {
                byte[] bytes = body.bytes();
                patch = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (patch == null) {
                    message = activity.getString(R.string.api_data_error);
                }
            }
        } catch (IOException e) {
            message = activity.getString(R.string.api_network_error);
        } finally {
            response.close();
        }
        if (patch != null) {
            callback.processBitmap(patch);
        } else {
            activity.runOnUiThread(new InpaintCallback(callback, activity, message));
        }
    }

    @Override
    public void run() {
        callback.showError(error);
    }
}
