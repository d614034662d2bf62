/*
 * Gson target for one Olstore order line, carrying product, price, qty, weight, discount and note,
 * each a String read from the JSON key in its annotation.
 */
package app.sellenia.m_dataobject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OlstoreOrderDataSerial implements Serializable{
    @SerializedName("category")
    public String category;
    @SerializedName("amount")
    public String amount;
    @SerializedName("product")
    public String product;
    @SerializedName("email")
    public String email;
    @SerializedName("inv_id")
    public String inv_id;
    @SerializedName("o_date")
    public String o_date;
    @SerializedName("user_id")
    public String user_id;
    @SerializedName("id")
    public String id;
    /**
     * price, qty, weight and discount are all Strings, so they must be parsed before numeric use,
     * and a missing key leaves them null.
     */
    @SerializedName("price")
    public String price;
    @SerializedName("qty")
    public String qty;
    @SerializedName("status")
    public String status;
    @SerializedName("o_month")
    public String o_month;
    @SerializedName("weight")
    public String weight;
    @SerializedName("discount")
    public String discount;
    @SerializedName("note")
    public String note;
}
