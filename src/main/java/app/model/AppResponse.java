/*
 * Holds the top-level reply that Gson builds from the server's JSON: status text, a message or
 * error text, the app record, and lists of templates and categories.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AppResponse implements Serializable {

    @SerializedName("status")
    public String status;
    @SerializedName("message")
    public String message;
    @SerializedName("error_message")
    public String errorMessage;
    @SerializedName("app_info")
    public AppInfo appInfo;
    @SerializedName("app_version")
    public String appVersion;
    @SerializedName("app_date")
    public String appDate;
    /**
     * Stays null when the data key is absent, so it must be checked before iterating; the category
     * list behaves the same way.
     */
    @SerializedName("data")
    public List<Template> templates = null;
    @SerializedName("category")
    public List<Category> categories = null;

}
