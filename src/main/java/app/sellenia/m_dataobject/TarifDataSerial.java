/*
 * Gson target in which the JSON name fills flat, price fills reguler, and id is read as an int.
 */
package app.sellenia.m_dataobject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TarifDataSerial implements Serializable {
    @SerializedName("name")
    public String flat;
    @SerializedName("id")
    public int id;
    @SerializedName("price")
    public String reguler;
}
