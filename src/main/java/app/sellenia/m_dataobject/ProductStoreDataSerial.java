/*
 * Gson fills this product record from JSON by the SerializedName keys, adding total_price, weight
 * and disc_value; every value, numbers included, stays a String that callers must parse.
 */
package app.sellenia.m_dataobject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductStoreDataSerial implements Serializable {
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
    @SerializedName("total_price")
    public String total_price;
    @SerializedName("weight")
    public String weight;
    @SerializedName("disc_value")
    public String disc_value;
    @SerializedName("image")
    public String image;
}
