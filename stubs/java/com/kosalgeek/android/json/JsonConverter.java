// Stand-in for kosalgeek's JSON helper (com.kosalgeek.android.json): turns a JSON array into a list of
// objects of the given class with Gson (field names follow @SerializedName where present).
// Text that is not a JSON array (for example "" after a failed request) makes it throw.
package com.kosalgeek.android.json;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class JsonConverter<T> {

    public ArrayList<T> toArrayList(String json, Class<T> cls) {
        Gson gson = new Gson();
        JsonArray array = JsonParser.parseString(json).getAsJsonArray();
        ArrayList<T> list = new ArrayList<T>();
        for (JsonElement element : array) {
            list.add(gson.fromJson(element, cls));
        }
        return list;
    }
}
