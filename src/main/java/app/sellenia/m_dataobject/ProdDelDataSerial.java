/*
 * Gson fills these public fields from a product's JSON by the SerializedName keys; price and
 * discount stay text too, and Serializable lets a whole object go into an Intent or Bundle extra.
 */
package app.sellenia.m_dataobject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProdDelDataSerial implements Serializable {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("description")
    public String description;
    @SerializedName("category")
    public String category;
    @SerializedName("price")
    public String price;
    @SerializedName("affiliate")
    public String affiliate;
    @SerializedName("discount")
    public String discount;
    @SerializedName("image")
    public String image;
}
