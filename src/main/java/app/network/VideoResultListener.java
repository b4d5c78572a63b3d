/*
 * Receives a request's outcome, either the parsed response or an error message.
 */
package app.network;

import app.model.AppResponse;

public interface VideoResultListener {
    void onSuccess(AppResponse appResponse);

    void onError(String message);
}
