// Stand-in for Firebase Realtime Database's class mapping (not served; a server): Java values to tree nodes and
// back, as Firebase keeps them (maps, Long for whole numbers, Double, String, Boolean; lists as maps keyed 0..n;
// enums by name; objects through their public getters, setters and fields, honouring @Exclude).
package com.google.firebase.database;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Mapper {
    private Mapper() {
    }

    /** Firebase's property name: the accessor name without get/is/set, its leading capitals lower-cased. */
    private static String propertyName(String methodName) {
        // Names come only from accessor and field names, so @PropertyName, which Firebase reads,
        // has no effect here.
        char[] chars = methodName.substring(methodName.startsWith("is") ? 2 : 3).toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++)
            chars[i] = Character.toLowerCase(chars[i]);
        return new String(chars);
    }

    private static boolean isAccessor(Method method, int parameters) {
        return !Modifier.isStatic(method.getModifiers()) && !method.isBridge() && method.getDeclaringClass() != Object.class
                && method.getParameterTypes().length == parameters && !method.isAnnotationPresent(Exclude.class);
    }

    private static boolean isMapped(Field field) {
        int modifiers = field.getModifiers();
        return !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isAnnotationPresent(Exclude.class);
    }

    /** A Java value as a tree node; null for nothing to store. */
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            return d == (long) d ? (Object) (long) d : (Object) d;
        }
        if (value instanceof Number) return ((Number) value).longValue();
        if (value instanceof Enum) return ((Enum<?>) value).name();
        Map<String, Object> node = new TreeMap<>(Repo.KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (!(entry.getKey() instanceof String))
                    throw new DatabaseException("Maps with non-string keys are not supported");
                put(node, (String) entry.getKey(), entry.getValue());
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) put(node, String.valueOf(i), list.get(i));
        } else {
            // An array, or any object with no public getter or field, ends up an empty node and so
            // stores nothing, where Firebase throws for arrays.
            try {
                for (Method getter : value.getClass().getMethods()) {
                    String name = getter.getName();
                    if (isAccessor(getter, 0) && getter.getReturnType() != void.class
                            && (name.startsWith("get") && name.length() > 3 || name.startsWith("is") && name.length() > 2))
                        put(node, propertyName(name), getter.invoke(value));
                }
                for (Field field : value.getClass().getFields())
                    if (isMapped(field)) put(node, field.getName(), field.get(value));
            } catch (ReflectiveOperationException e) {
                throw new DatabaseException("Could not serialize " + value.getClass().getName(), e);
            }
        }
        return node.isEmpty() ? null : node;
    }

    private static void put(Map<String, Object> node, String key, Object value) {
        Object child = toTree(value);
        if (child != null) node.put(key, child);
    }

    /** A tree node as plain Java values: HashMap, ArrayList (keys 0..n, all present), Long, Double, String, Boolean. */
    @SuppressWarnings("unchecked")
    static Object toPlain(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> map = (Map<String, Object>) node;
        int i = 0;
        boolean list = true;
        // Only keys that run exactly 0..n-1 in iteration order make a list. Keys 0, 1, 3 stay a
        // map here, but Firebase returns [v0, v1, null, v3] because more than half of the slots up
        // to the top key are filled.
        for (String key : map.keySet()) list &= key.equals(String.valueOf(i++));
        if (list) {
            List<Object> values = new ArrayList<>();
            for (Object value : map.values()) values.add(toPlain(value));
            return values;
        }
        Map<String, Object> values = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) values.put(entry.getKey(), toPlain(entry.getValue()));
        return values;
    }

    private static DatabaseException cannotConvert(Object value, Class<?> type) {
        return new DatabaseException("Failed to convert value of type " + value.getClass().getName() + " to " + type.getName());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object value, Class<?> type) {
        if (value instanceof Map) return (Map<String, Object>) value;
        if (!(value instanceof List)) throw cannotConvert(value, type);
        Map<String, Object> map = new HashMap<>();
        List<Object> list = (List<Object>) value;
        for (int i = 0; i < list.size(); i++) map.put(String.valueOf(i), list.get(i));
        return map;
    }

    /** A plain value (see toPlain) as the given type. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object convert(Object value, Type type) {
        if (value == null) return null;
        if (type instanceof WildcardType) return convert(value, ((WildcardType) type).getUpperBounds()[0]);
        if (type instanceof TypeVariable) return convert(value, ((TypeVariable<?>) type).getBounds()[0]);
        Type element = Object.class; // of a List, or the values of a Map
        if (type instanceof ParameterizedType) {
            Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
            // Only the last type argument is kept and map keys stay Strings, so Map<Integer, V>
            // gets String keys here, where Firebase throws for maps whose keys are not String.
            element = arguments[arguments.length - 1];
            type = ((ParameterizedType) type).getRawType();
        }
        Class<?> target = (Class<?>) type;
        if (Collection.class.isAssignableFrom(target)) {
            if (!(value instanceof List)) throw cannotConvert(value, target);
            List<Object> list = new ArrayList<>();
            for (Object item : (List<Object>) value) list.add(convert(item, element));
            return list;
        }
        if (Map.class.isAssignableFrom(target)) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<String, Object> entry : asMap(value, target).entrySet())
                map.put(entry.getKey(), convert(entry.getValue(), element));
            return map;
        }
        if (target.isInstance(value)) return value;
        if (value instanceof Number) {
            Number number = (Number) value;
            // intValue() wraps silently, so 3000000000L gives -1294967296, where Firebase throws
            // for values outside the int range.
            if (target == Integer.class || target == int.class) return number.intValue();
            if (target == Long.class || target == long.class) return number.longValue();
            if (target == Double.class || target == double.class) return number.doubleValue();
            if (target == Float.class || target == float.class) return number.floatValue();
        }
        if (value instanceof Boolean && target == boolean.class) return value;
        if (target.isEnum() && value instanceof String) {
            try {
                return Enum.valueOf((Class<Enum>) target, (String) value);
            } catch (IllegalArgumentException e) {
                throw new DatabaseException("Could not find enum value of " + target.getName() + " for value " + value, e);
            }
        }
        // any other class is a bean to Firebase, a java.util.Date too (it was stored through its getters)
        if (!(value instanceof Map) || target.isPrimitive() || Number.class.isAssignableFrom(target) || target == Boolean.class
                || target == Character.class || target == String.class || target == Object.class)
            throw cannotConvert(value, target);
        return toBean((Map<String, Object>) value, target);
    }

    private static Field declaredField(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass())
            for (Field field : c.getDeclaredFields())
                if (isMapped(field) && field.getName().equals(name)) return field;
        return null;
    }

    private static boolean hasGetter(Class<?> type, String property) {
        for (Method getter : type.getMethods())
            if (isAccessor(getter, 0) && getter.getReturnType() != void.class && (getter.getName().startsWith("get")
                    || getter.getName().startsWith("is")) && propertyName(getter.getName()).equals(property))
                return true;
        return false;
    }

    private static Object toBean(Map<String, Object> values, Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            entries:
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                for (Method setter : type.getMethods()) {
                    if (setter.getName().startsWith("set") && isAccessor(setter, 1) && propertyName(setter.getName()).equals(entry.getKey())) {
                        setter.invoke(bean, convert(entry.getValue(), setter.getGenericParameterTypes()[0]));
                        continue entries;
                    }
                }
                for (Field field : type.getFields()) {
                    if (isMapped(field) && field.getName().equals(entry.getKey())) {
                        field.set(bean, convert(entry.getValue(), field.getGenericType()));
                        continue entries;
                    }
                }
                // as Firebase does, a property that a public getter shows is set on its field, of any access
                Field field = declaredField(type, entry.getKey());
                if (field != null && hasGetter(type, entry.getKey())) {
                    field.setAccessible(true);
                    field.set(bean, convert(entry.getValue(), field.getGenericType()));
                    continue;
                }
                // @ThrowOnExtraProperties is not read, so an unknown key only logs a warning,
                // where Firebase throws for such classes.
                if (!type.isAnnotationPresent(IgnoreExtraProperties.class))
                    Log.w("ClassMapper", "No setter/field for " + entry.getKey() + " found on class " + type.getName());
            }
            return bean;
        } catch (NoSuchMethodException e) {
            throw new DatabaseException("Class " + type.getName() + " does not define a no-argument constructor.", e);
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not deserialize object of class " + type.getName(), e);
        }
    }
}
