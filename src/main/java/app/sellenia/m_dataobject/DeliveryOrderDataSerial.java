/*
 * Gson target for one delivery order line, holding product, price, qty, discount and store fields,
 * each a String filled from the JSON key in its annotation.
 */
package app.sellenia.m_dataobject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeliveryOrderDataSerial  implements Serializable{
    @SerializedName("category")
    public String category;
    @SerializedName("amount")
    public String amount;
    @SerializedName("product")
    public String product;
    @SerializedName("store_name")
    public String store_name;
    @SerializedName("email")
    public String email;
    @SerializedName("status")
    public String status;
    @SerializedName("discount")
    public String discount;
    @SerializedName("o_date")
    public String o_date;
    @SerializedName("o_month")
    public String o_month;
    @SerializedName("total_amount")
    public String total_amount;
    /**
     * The JSON key is store_addres while the field is store_address; Gson matches on the
     * annotation, so only the annotation value has to equal the key the JSON sends.
     */
    @SerializedName("store_addres")
    public String store_address;
    @SerializedName("id")
    public String id;
    @SerializedName("inv_id")
    public String inv_id;
    @SerializedName("user_id")
    public String user_id;
    @SerializedName("price")
    public String price;
    @SerializedName("qty")
    public String qty;

}
