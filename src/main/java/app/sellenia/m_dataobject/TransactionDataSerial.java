/*
 * Gson target for one transaction record with invoice, user, driver and contact fields, value,
 * status and two date fields, each a String read from the JSON key in its annotation.
 */
package app.sellenia.m_dataobject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TransactionDataSerial implements Serializable{
    @SerializedName("category")
    public String category;
    @SerializedName("invoice")
    public String invoice;
    @SerializedName("o_date")
    public String o_date;
    @SerializedName("driver_id")
    public String driver_id;
    @SerializedName("phone")
    public String phone;
    @SerializedName("email")
    public String email;
    @SerializedName("id")
    public String id;
    @SerializedName("status")
    public String status;
    @SerializedName("driver_name")
    public String driver_name;
    @SerializedName("user")
    public String user;
    /**
     * value is a String, so any sum over transactions has to parse it, and a missing key leaves it
     * null.
     */
    @SerializedName("value")
    public String value;
    @SerializedName("affiliate")
    public String affiliate;
    @SerializedName("tanggal")
    public String tanggal;
    @SerializedName("driver_phone")
    public String driver_phone;
    @SerializedName("note")
    public String note;
}
