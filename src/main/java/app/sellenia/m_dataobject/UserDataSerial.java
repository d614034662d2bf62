/*
 * Gson target for one user account record, including otp, verified, point, money and
 * encrypted_password, all Strings filled from the JSON keys in the SerializedName annotations.
 */
package app.sellenia.m_dataobject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserDataSerial implements Serializable {
    @SerializedName("id")
    public String id;
    @SerializedName("otp")
    public String otp;
    @SerializedName("point")
    public String point;
    @SerializedName("email")
    public String email;
    @SerializedName("name")
    public String name;
    @SerializedName("created_at")
    public String created_at;
    /**
     * verified is a String, not a boolean, so any check on it must compare its text.
     */
    @SerializedName("verified")
    public String verified;
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("date_in")
    public String date_in;
    @SerializedName("encrypted_password")
    public String encrypted_password;
    @SerializedName("money")
    public String money;
}
