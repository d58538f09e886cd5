/*
 * Builds Java objects from JSON by reflection: for each field declared on the target class, it
 * reads the JSON value under the field's exact name and passes it to the matching setter.
 * parseJson2Object chooses a path by field type. Primitives and Strings take the raw value, List
 * fields are filled by parsing each array element recursively, and any other type is parsed
 * recursively from a nested JSON object. setProperty finds the setter by name and logs, rather
 * than throws, when the setter is missing or the argument does not fit.
 */
package com.ralvolio.airsignature.constantinfo;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 反射帮助类 system class reflect
 *
 *
 */
@SuppressWarnings("rawtypes")
public class ModelJson2Object {

    private static final String TAG = "JsonParser";

    /**
     * json string2object
     *
     * @param clazz
     * @param json
     * @return T
     * @throws Exception
     */
    public synchronized <T> T parseJson2Object(Class<T> clazz, String json)
            throws Exception {
        return parseJson2Object(clazz, new JSONObject(json));
    }

    /**
     * [json格式转固定的元对象格式]
     *
     * @param clazz
     *            [Java元对象]
     * @param jsonObject
     *            [JSON对象]
     * @return [返回Java元对象]
     * @throws Exception
     *             [抛出错误异常]
     */
    public static <T> T parseJson2Object(Class<T> clazz,
                                         JSONObject jsonObject) throws Exception {

        Class modelAttrFieldType;

        // Requires an accessible no-argument constructor on clazz, and the same holds for each
        // nested and list-element type.
        T t = clazz.newInstance();
        Field[] modelAttrFieldTypeFields = clazz.getDeclaredFields();
        for (Field field : modelAttrFieldTypeFields) {
            field.setAccessible(true);
            modelAttrFieldType = field.getType();
            jsonObject.opt(field.getName());

            // A missing key gives null from opt. Invoking a primitive setter with null throws
            // IllegalArgumentException, which setProperty catches and logs, so the field keeps its
            // default such as false or 0.
            if (modelAttrFieldType.isPrimitive()) {
                setProperty(t, field, jsonObject.opt(field.getName()));
            } else {
                // An instance is created only to test its kind, so the declared type must be
                // instantiable. A field typed as the List interface, or as a boxed type such as
                // Integer that has no no-argument constructor, throws here and aborts the whole
                // parse.
                Object o = modelAttrFieldType.newInstance();
                if (o instanceof List) {
                    // element type of the list, taken from the field's generic signature
                    Class c = (Class) ((ParameterizedType) field
                            .getGenericType()).getActualTypeArguments()[0];
                    // getJSONArray throws if the key is missing or does not hold an array. Each
                    // element must itself be a JSON object and is parsed into an instance of the
                    // element type, so an array of two objects becomes a list of two elements.
                    JSONArray array = jsonObject.getJSONArray(field.getName());
                    for (int i = 0; i < array.length(); i++) {
                        ((List) o).add(parseJson2Object(
                                c,
                                jsonObject.getJSONArray(field.getName())
                                        .getJSONObject(i)));
                    }
                    setProperty(t, field, o);
                } else if (o instanceof String) {
                    // An absent key passes null, which a String setter accepts.
                    setProperty(t, field, jsonObject.opt(field.getName()));
                } else {
                    // Any other type is treated as a nested object; getJSONObject throws if the
                    // key is missing or holds something that is not an object.
                    setProperty(t, field,
                            parseJson2Object(modelAttrFieldType,
                                    jsonObject.getJSONObject(field.getName())));
                }
            }
        }

        return t;
    }

    /**
     * [java object property set in object param]
     *
     * @param object
     * @param field
     * @param arg0
     * @throws Exception
     */
    public static void setProperty(Object object, Field field,
                                   Object arg0) throws Exception {


        try {
            Class c = object.getClass();
            String key_u = "set"
                    + field.getName().substring(0, 1)
                    .toUpperCase(Locale.ROOT);
            String key = key_u + field.getName().substring(1);

            String key_field = key + field.getType();
            // Builds the setter name by upper-casing the field name's first letter with the root
            // locale, so fields prtNo and PrtNo both give setPrtNo, and insuName gives
            // setInsuName.
            String objectString = "set"
                    + field.getName().substring(0, 1)
                    .toUpperCase(Locale.ROOT)
                    + field.getName().substring(1);
            // getDeclaredMethod searches only the object's own class, not its superclasses, and
            // the parameter type must equal the field type exactly, so a boolean field needs a
            // setter that takes boolean.
            Method m = c.getDeclaredMethod(objectString, field.getType());
            m.setAccessible(true);
            m.invoke(object, arg0);
        } catch (NoSuchMethodException nme) {
            Log.d(TAG, "method ["
                    + "set" + field.getName().substring(0, 1).toUpperCase(Locale.getDefault())
                    + field.getName().substring(1)
                    + "] not found");
        } catch (IllegalArgumentException iae) {
            Log.d(TAG, "method ["
                    + "set" + field.getName().substring(0, 1).toUpperCase(Locale.getDefault())
                    + field.getName().substring(1)
                    + "] illegal argument:" + arg0 + "," + iae.getMessage());

        }
    }
}
