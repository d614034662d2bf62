/*
 * Gson target for one store record with name, address, phone, image, category, status, affiliate
 * and entry date, each a String taken from the JSON key in its SerializedName annotation.
 */
package app.sellenia.m_dataobject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StoreDataSerial implements Serializable{
    @SerializedName("store_name")
    public String store_name;
    @SerializedName("status")
    public String status;
    @SerializedName("image")
    public String image;
    @SerializedName("phone")
    public String phone;
    @SerializedName("date_in")
    public String date_in;
    @SerializedName("category")
    public String category;
    @SerializedName("affiliate")
    public String affiliate;
    @SerializedName("id")
    public String id;
    @SerializedName("address")
    public String address;

}
