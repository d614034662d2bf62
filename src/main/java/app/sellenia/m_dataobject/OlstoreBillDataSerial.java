/*
 * Gson target for one Olstore bill record: buyer contact, sending address and city, courier,
 * resi_number, weight, amounts and dates. Every field is a String filled from the JSON key in its
 * SerializedName annotation, and a key missing from the JSON leaves that field null.
 */
package app.sellenia.m_dataobject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OlstoreBillDataSerial implements Serializable {
    @SerializedName("category")
    public String category;
    @SerializedName("amount")
    public String amount;
    @SerializedName("point")
    public String point;
    @SerializedName("sending_address")
    public String sending_address;
    /**
     * total_weight is a String like the rest, so it must be parsed before any numeric use; a
     * missing key gives null, which parsing rejects.
     */
    @SerializedName("total_weight")
    public String total_weight;
    @SerializedName("user_name")
    public String user_name;
    @SerializedName("user_phone")
    public String user_phone;
    @SerializedName("payment")
    public String payment;
    @SerializedName("user_email")
    public String user_email;
    @SerializedName("status")
    public String status;
    @SerializedName("resi_number")
    public String resi_number;
    @SerializedName("shipping_amount")
    public String shipping_amount;
    @SerializedName("sending_type")
    public String sending_type;
    @SerializedName("courier")
    public String courier;
    @SerializedName("o_date")
    public String o_date;
    @SerializedName("o_month")
    public String o_month;
    @SerializedName("note")
    public String note;
    @SerializedName("total_amount")
    public String total_amount;
    @SerializedName("id")
    public String id;
    @SerializedName("city")
    public String city;
}
