/*
 * Describes one app record as Gson reads it from the server's JSON, with each field bound to its
 * snake_case key by @SerializedName. Flags use the Boolean wrapper, so a key missing from the JSON
 * leaves null rather than false.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppInfo implements Serializable {

    @SerializedName("_id")
    public String id;
    @SerializedName("app_id")
    public String appId;
    @SerializedName("app_name")
    public String appName;
    @SerializedName("app_icon")
    public String appIcon;
    @SerializedName("app_package")
    public String appPackage;
    @SerializedName("app_description")
    public String appDescription;
    @SerializedName("app_type")
    public String appType;
    @SerializedName("app_is_live")
    public Boolean appIsLive;
    @SerializedName("app_status")
    public Boolean appStatus;
    @SerializedName("app_version")
    public String appVersion;
    @SerializedName("status")
    public Boolean status;
    /**
     * Here the data key holds a single Template object, whereas AppResponse maps the same key to a
     * list of templates.
     */
    @SerializedName("data")
    public Template data;

}
