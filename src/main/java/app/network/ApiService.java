/*
 * Declares the backend endpoints as Retrofit calls. Each one sends its arguments as a form-encoded
 * POST body under the given field names and parses the reply into an AppResponse.
 */
package app.network;

import app.model.AppResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiService {

    @POST("app/ping_server_status")
    @FormUrlEncoded
    Call<AppResponse> getAppInfo(@Field("package") String packageName);

    /**
     * Sends the category with a page size and page number as item_per_page and page_no.
     */
    @POST("app/videoByCategory")
    @FormUrlEncoded
    Call<AppResponse> getCategoryVideos(@Field("category_id") String categoryId,
                                             @Field("item_per_page") Integer itemCount,
                                             @Field("page_no") Integer pageNo);

    /**
     * The returned Call does nothing until it is executed or enqueued.
     */
    @POST("Video/videoBySearch")
    @FormUrlEncoded
    Call<AppResponse> searchVideos(@Field("search_string") String keyword,
                                   @Field("category_id") String categoryID);

    @POST("Notification/registerDeviceForPush")
    @FormUrlEncoded
    Call<AppResponse> registerDevice(@Field("fcm") String fcm,
                                   @Field("package") String packageName,
                                   @Field("device_id") String deviceId);
}
