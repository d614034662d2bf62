/*
 * Gson target for one payment record: sender bank, account name and number, receiving bank,
 * amount, invoice, image and dates, all Strings mapped from the JSON keys in the annotations.
 */
package app.sellenia.m_dataobject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentDataSerial implements Serializable {
    @SerializedName("category")
    public String category;
    @SerializedName("image")
    public String image;
    @SerializedName("amount")
    public String amount;
    @SerializedName("invoice")
    public String invoice;
    @SerializedName("o_date")
    public String o_date;
    @SerializedName("from_bank_account_name")
    public String from_bank_account_name;
    @SerializedName("to_bank")
    public String to_bank;
    @SerializedName("o_month")
    public String o_month;
    /**
     * Kept as a String, so a value the JSON sends as text keeps any leading zeros.
     */
    @SerializedName("from_bank_account_number")
    public String from_bank_account_number;
    @SerializedName("id")
    public String id;
    @SerializedName("tanggal")
    public String tanggal;
    @SerializedName("type")
    public String type;
    @SerializedName("from_bank")
    public String from_bank;
    @SerializedName("status")
    public String status;
}
