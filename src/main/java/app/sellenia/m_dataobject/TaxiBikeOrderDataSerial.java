/*
 * Gson target for one TaxiBike order: pick and destination addresses with their names, customer
 * and driver fields, distance, amounts, discount and status. Each of its twenty-two fields is a
 * String filled from the JSON key in its SerializedName annotation, and a key missing from the
 * JSON leaves its field null.
 */
package app.sellenia.m_dataobject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TaxiBikeOrderDataSerial  implements Serializable {
    @SerializedName("dest_address")
    public String dest_address;
    @SerializedName("category")
    public String category;
    @SerializedName("amount")
    public String amount;
    @SerializedName("clue")
    public String clue;
    @SerializedName("invoice")
    public String invoice;
    @SerializedName("driver_id")
    public String driver_id;
    @SerializedName("payment")
    public String payment;
    @SerializedName("o_date")
    public String o_date;
    @SerializedName("pick_address")
    public String pick_address;
    @SerializedName("phone")
    public String phone;
    @SerializedName("id")
    public String id;
    /**
     * amount, discount and total_amount are separate Strings; nothing here computes one from the
     * others, so each must be parsed before arithmetic.
     */
    @SerializedName("total_amount")
    public String total_amount;
    @SerializedName("email")
    public String email;
    @SerializedName("affiliate")
    public String affiliate;
    @SerializedName("user_id")
    public String user_id;
    @SerializedName("pick_p_name")
    public String pick_p_name;
    @SerializedName("discount")
    public String discount;
    @SerializedName("dest_p_name")
    public String dest_p_name;
    @SerializedName("note")
    public String note;
    @SerializedName("distance")
    public String distance;
    @SerializedName("status")
    public String status;
    @SerializedName("driver_name")
    public String driver_name;
}
