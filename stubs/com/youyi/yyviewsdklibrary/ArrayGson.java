// Stand-in for com.youyi.yyviewsdklibrary.ArrayGson (YY view SDK): JSON to objects and lists, on Gson.
package com.youyi.yyviewsdklibrary;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class ArrayGson {

    private final Gson mGson = new Gson();

    public <T> T fromJson(String json, Class<T> cls) {
        return mGson.fromJson(json, cls);
    }

    @SuppressWarnings("unchecked")
    public <T> ArrayList<T> fromJsonList(String json, Class<T> cls) {
        return (ArrayList<T>) mGson.fromJson(json, TypeToken.getParameterized(ArrayList.class, cls).getType());
    }
}
