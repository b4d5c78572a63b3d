/*
 * Forwards the Retrofit result of a video search to a VideoResultListener, calling onSuccess with
 * a non-null body and onError in every other case. The ApiClient passed in is not kept.
 */
package app.network;

import app.model.AppResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchVideosCallback implements Callback<AppResponse> {
    public final VideoResultListener listener;

    public SearchVideosCallback(ApiClient apiClient, VideoResultListener videoResultListener) {
        listener = videoResultListener;
    }

    @Override
    public void onFailure(Call<AppResponse> call, Throwable t) {
        // Reached when the request or its conversion failed. t.getMessage() follows two spaces,
        // and if it is null the word "null" is appended.
        listener.onError(new StringBuilder("Something went wrong  ").append(t.getMessage()).toString());
    }

    @Override
    public void onResponse(Call<AppResponse> call, Response<AppResponse> response) {
        if (response != null) {
            // Non-2xx responses carry a null body in Retrofit, so they end in the generic onError.
            if (response.body() != null) {
                listener.onSuccess(response.body());
            } else {
                listener.onError("Something went wrong");
            }

        } else {
            listener.onError("Something went wrong");
        }
    }
}
