package app.network;

import app.model.AppResponse;

import l.t.l_2;

public interface ApiService {

    @l_2("app/ping_server_status")
    @l.t.d_2
    l.b_2<AppResponse> getAppInfo(@l.t.b_2("package") String __package);

    @l_2("app/videoByCategory")
    @l.t.d_2
    l.b_2<AppResponse> getCategoryVideos(@l.t.b_2("category_id") String __id,
                                             @l.t.b_2("item_per_page") Integer itemCount,
                                             @l.t.b_2("page_no") Integer pageNo);

    @l_2("Video/videoBySearch")
    @l.t.d_2
    l.b_2<AppResponse> searchVideos(@l.t.b_2("search_string") String keyword,
                                   @l.t.b_2("category_id") String categoryID);

    @l_2("Notification/registerDeviceForPush")
    @l.t.d_2
    l.b_2<AppResponse> registerDevice(@l.t.b_2("fcm") String fcm,
                                   @l.t.b_2("package") String packageName,
                                   @l.t.b_2("device_id") String deviceid);
}
