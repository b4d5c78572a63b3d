package app.network;

import app.model.AppResponse;

import l.n;

public class VideoResultCallback implements l.d_2<AppResponse> {
    public final VideoResultListener listener;

    public VideoResultCallback(ApiClient apiClient, VideoResultListener videoResultListener) {
        listener = videoResultListener;
    }

    @Override
    public void a(l.b_2<AppResponse> call, Throwable t) {
        listener.onError(new StringBuilder("Something went wrong  ").append(t.getMessage()).toString());
    }

    @Override
    public void a(l.b_2<AppResponse> call, n<AppResponse> response) {
        if (response != null) {
            if (response.b != null) {
                AppResponse _appResponse = response.b;
                listener.onSuccess(_appResponse);
            } else {
                listener.onError("Something went wrong");
            }

        } else {
            listener.onError("Something went wrong");
        }
    }
}
