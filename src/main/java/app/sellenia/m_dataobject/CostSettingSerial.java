/*
 * Gson target for one cost-setting record: each field is filled from the JSON key in its
 * SerializedName annotation, and a key absent from the JSON leaves its field null. Implementing
 * Serializable lets the object travel in an Intent or Bundle.
 */
package app.sellenia.m_dataobject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CostSettingSerial implements Serializable {
    @SerializedName("id")
    public String id;
    @SerializedName("flat_bike")
    public String flat_bike;
    @SerializedName("reg_bike")
    public String reg_bike;
    @SerializedName("max_bike")
    public String max_bike;
    @SerializedName("parking_bike")
    public String parking_bike;
    @SerializedName("flat_taxi")
    public String flat_taxi;
    @SerializedName("reg_taxi")
    public String reg_taxi;
    @SerializedName("max_taxi")
    public String max_taxi;
    @SerializedName("parking_taxi")
    public String parking_taxi;
}
