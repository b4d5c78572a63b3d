/*
 * Maps one category entry from JSON and turns its relative thumb path into a full link.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Category implements Serializable {

    @SerializedName("_id")
    public String id;

    /**
     * Prefixes a fixed server base URL to thumb, so a thumb of cat/1.png gives that base followed
     * by cat/1.png.
     */
    public String getThumbUrl(){
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("http://203.0.113.10:3002/");
        stringBuilder.append(thumb);
        return stringBuilder.toString();
    }

    @SerializedName("name")
    public String name;
    @SerializedName("thumb")
    public String thumb;
    @SerializedName("position")
    public Integer position;
    @SerializedName("capacity")
    public Integer capacity;

}
