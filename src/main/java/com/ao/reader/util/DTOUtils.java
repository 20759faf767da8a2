/*
 * Reflection helpers that read bean properties through "get" or "is" methods and fill new objects
 * through "set" methods. They turn lists of objects into value lists, maps and key-sorted lists.
 * Every lookup uses getDeclaredMethod or getDeclaredField, so the accessor or field must be
 * declared on the object's own runtime class; inherited ones are not found and raise an exception.
 * Sorted results follow the keys' natural ordering through a TreeSet, so keys must be mutually
 * comparable and non-null.
 */
package com.ao.reader.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class DTOUtils {
    /**
     * Needs a non-empty string; "name" becomes "Name", which builds accessor names such as
     * getName.
     */
    public static String upperFirstChar(String str) {
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }

    /**
     * Dates become text in DEFAULT_DATETIME_FORMAT with the en-US locale, a List becomes its size
     * as an Integer, and anything else is returned unchanged.
     */
    public static Object typeConverter(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Date) {
            return DateUtils.dateToString((Date) value, DateUtils.SYSTEM_LOCALE, DateUtils.DEFAULT_DATETIME_FORMAT);
        }
        if (value instanceof List) {
            return Integer.valueOf(((List) value).size());
        }
        return value;
    }

    public static List getAttrValueFromDTOList(List dtoList, String attrName) throws Exception {
        List list = new ArrayList();
        for (int i = 0; i < dtoList.size(); i++) {
            Object dto = dtoList.get(i);
            Method method = dto.getClass().getDeclaredMethod("get" + upperFirstChar(attrName), new Class[0]);
            list.add(method.invoke(dto, new Object[0]));
        }
        return list;
    }

    /**
     * Maps each key-property value to its object; when two objects share a key value, the later
     * one in the list replaces the earlier.
     */
    public static HashMap getAttrValueMapFromDTOList(List dtoList, String key) throws Exception {
        HashMap map = new HashMap();
        for (int i = 0; i < dtoList.size(); i++) {
            Object dto = dtoList.get(i);
            Method method1 = dto.getClass().getDeclaredMethod("get" + upperFirstChar(key), new Class[0]);
            map.put(method1.invoke(dto, new Object[0]), dto);
        }
        return map;
    }

    /**
     * Same key rule as above, but the map value is the second property rather than the whole
     * object.
     */
    public static HashMap getAttrValueMapFromDTOList(List dtoList, String key, String value) throws Exception {
        HashMap map = new HashMap();
        for (int i = 0; i < dtoList.size(); i++) {
            Object dto = dtoList.get(i);
            Method method1 = dto.getClass().getDeclaredMethod("get" + upperFirstChar(key), new Class[0]);
            Method method2 = dto.getClass().getDeclaredMethod("get" + upperFirstChar(value), new Class[0]);
            map.put(method1.invoke(dto, new Object[0]), method2.invoke(dto, new Object[0]));
        }
        return map;
    }

    /**
     * Returns the map's values in ascending key order; a null or empty map gives a new empty list.
     */
    public static List getListFromMap(Map map) throws Exception {
        if (map == null) {
            return new ArrayList();
        }
        if (map.isEmpty()) {
            return new ArrayList();
        }
        List list = new ArrayList();
        SortedSet set = new TreeSet(map.keySet());
        Iterator it = set.iterator();
        while (it.hasNext()) {
            Object key = it.next();
            list.add(map.get(key));
        }
        return list;
    }

    /**
     * The setter's parameter type is taken from the declared field type, so the field and its
     * setter must share a type; clazz needs a no-argument constructor for newInstance.
     */
    public static List getObjListFromList(List dtoList, String attr, Class clazz, String clazzAttr) throws Exception {
        List list = new ArrayList();
        Class clazzAttrType = clazz.getDeclaredField(clazzAttr).getType();
        Iterator it = dtoList.iterator();
        while (it.hasNext()) {
            Object dto = it.next();
            Method method = dto.getClass().getDeclaredMethod("get" + upperFirstChar(attr), new Class[0]);
            Object value = method.invoke(dto, new Object[0]);
            Object clazzObj = clazz.newInstance();
            Method method2 = clazz.getDeclaredMethod("set" + upperFirstChar(clazzAttr), clazzAttrType);
            method2.invoke(clazzObj, value);
            list.add(clazzObj);
        }
        return list;
    }

    /**
     * Creates one clazz object per map entry, in ascending key order, with attr set to the entry's
     * value.
     */
    public static List getListFromMap(HashMap map, Class clazz, String attr) throws Exception {
        List list = new ArrayList();
        TreeSet set = new TreeSet(map.keySet());
        Class clazzAttrType = clazz.getDeclaredField(attr).getType();
        Iterator it = set.iterator();
        while (it.hasNext()) {
            Object clazzObj = clazz.newInstance();
            Object key = it.next();
            Method method = clazz.getDeclaredMethod("set" + upperFirstChar(attr), clazzAttrType);
            method.invoke(clazzObj, map.get(key));
            list.add(clazzObj);
        }
        return list;
    }

    /**
     * A blank string gives an empty list; String.split drops trailing empty pieces, so "a,b,,"
     * split on "," gives [a, b].
     */
    public static List getListBySplitString(String rs, String regex) {
        List list = new ArrayList();
        if (CommonUtils.isNotBlank(rs)) {
            String[] roleCodeArr = rs.split(regex);
            list.addAll(Arrays.asList(roleCodeArr));
        }
        return list;
    }

    public static List getObjListBySplitString(String value, String regex, Class clazz, String attr) throws Exception {
        List list = new ArrayList();
        if (!CommonUtils.isNotBlank(value)) {
            return list;
        }
        Class clazzAttrType = clazz.getDeclaredField(attr).getType();
        String[] arr = value.split(regex);
        for (int i = 0; i < arr.length; i++) {
            Object clazzObj = clazz.newInstance();
            Object item = arr[i];
            Method method = clazz.getDeclaredMethod("set" + upperFirstChar(attr), clazzAttrType);
            try {
                // The piece is first passed as a String; if the setter rejects it, it is parsed as
                // a Long, so a setter taking Long works for numeric pieces, and a non-numeric
                // piece makes the parse throw.
                method.invoke(clazzObj, item);
            } catch (Exception e) {
                method.invoke(clazzObj, Long.valueOf(Long.parseLong((String) item)));
            }
            list.add(clazzObj);
        }
        return list;
    }

    /**
     * Orders the objects by the key property; objects that share a key value collapse to the last
     * one, so the result can be shorter than the input.
     */
    public static List getOrderListFromList(List dtoList, String key) throws Exception {
        Map map = getAttrValueMapFromDTOList(dtoList, key);
        List list = new ArrayList();
        SortedSet set = new TreeSet(map.keySet());
        Iterator it = set.iterator();
        while (it.hasNext()) {
            Object k = it.next();
            list.add(map.get(k));
        }
        return list;
    }

    /**
     * A null object gives null. Each field that lacks a matching getter, or whose getter throws,
     * is logged and left out, so the map holds only the fields that could be read.
     */
    public static Map<String, Object> getObjectMap(Object object) {
        if (object == null) {
            return null;
        }
        Map<String, Object> result = new HashMap<>();
        try {
            for (Field f : object.getClass().getDeclaredFields()) {
                try {
                    // boolean fields are read through "is" getters
                    String methodName = "get";
                    if (f.getType().isAssignableFrom(Boolean.class) || f.getType().isAssignableFrom(Boolean.TYPE)) {
                        methodName = "is";
                    }
                    Method m = object.getClass().getDeclaredMethod(methodName + upperFirstChar(f.getName()), new Class[0]);
                    Object value = m.invoke(object, new Object[0]);
                    result.put(f.getName(), value);
                } catch (Exception e) {
                    CommonUtils.error(e.getMessage());
                }
            }
        } catch (Exception e) {
            CommonUtils.error(e);
        }
        return result;
    }
}
