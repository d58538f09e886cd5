// Stand-in for BJCA AnySign (cn.org.bjca.anysign), the hand-signature and signing library, which cannot be had here.
// Plain stand-in: only the members the project calls. It has no signature pad and never reports a signature it did not make.
package cn.org.bjca.anysign.gson;

import java.lang.reflect.Type;

/** The library's bundled Gson: hands on to the served com.google.gson.Gson. */
public class Gson {
    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public String toJson(Object src) { return gson.toJson(src); }
    public <T> T fromJson(String json, Class<T> classOfT) { return gson.fromJson(json, classOfT); }
    public <T> T fromJson(String json, Type typeOfT) { return gson.fromJson(json, typeOfT); }
}
