/*
 * Gson target for one news item with title, body text, image and two date fields, all Strings
 * taken from the JSON keys in the annotations.
 */
package app.sellenia.m_dataobject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewsTopDataSerial implements Serializable {
    @SerializedName("id")
    public String id;
    @SerializedName("title")
    public String title;
    @SerializedName("contain")
    public String contain;
    @SerializedName("image")
    public String image;
    @SerializedName("o_date")
    public String o_date;
    @SerializedName("tanggal")
    public String tanggal;
}
