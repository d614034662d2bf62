/*
 * Gson target for one delivery bill record, filled from the JSON keys named in each
 * SerializedName. All twenty-one fields are Strings, including amounts, distance and dates, so
 * callers must parse them before any arithmetic or date handling, and a key absent from the JSON
 * leaves its field null.
 */
package app.sellenia.m_dataobject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeliveryBillDataSerial implements Serializable {
    @SerializedName("category")
    public String category;
    @SerializedName("payment")
    public String payment;
    @SerializedName("user_name")
    public String user_name;
    @SerializedName("user_phone")
    public String user_phone;
    @SerializedName("status")
    public String status;
    @SerializedName("clue")
    public String clue;
    @SerializedName("affiliate")
    public String affiliate;
    @SerializedName("distance")
    public String distance;
    @SerializedName("note")
    public String note;
    /**
     * The total, parking, delivery and product amounts arrive as separate Strings, and nothing
     * here relates them to each other.
     */
    @SerializedName("total_amount")
    public String total_amount;
    @SerializedName("sending_address")
    public String sending_address;
    @SerializedName("parking_amount")
    public String parking_amount;
    @SerializedName("driver_name")
    public String driver_name;
    @SerializedName("o_date")
    public String o_date;
    @SerializedName("id")
    public String id;
    @SerializedName("inv_id")
    public String inv_id;
    @SerializedName("p_sending_address")
    public String p_sending_address;
    @SerializedName("driver_id")
    public String driver_id;
    @SerializedName("user_mail")
    public String user_mail;
    @SerializedName("delivery_amount")
    public String delivery_amount;
    @SerializedName("product_amount")
    public String product_amount;
}
