/* Stand-in for Firebase Realtime Database (DataSnapshot): a read value; objects are Map, arrays List, numbers
   Long/Double. getValue(Class) fills setters, public fields and fields backing a getter, by key or @PropertyName;
   @Exclude members and unknown keys are skipped. */
package com.google.firebase.database;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> valueType) {
        try {
            return valueType.cast(convert(value, valueType));
        } catch (ReflectiveOperationException e) {
            // The library reports a failed conversion as a DatabaseException; here it comes out as
            // an IllegalArgumentException.
            throw new IllegalArgumentException("Cannot read " + valueType.getName(), e);
        }
    }

    private static Object convert(Object value, Class<?> type) throws ReflectiveOperationException {
        // Lists come back as they are, so their elements stay Maps and Longs instead of becoming
        // beans for a generic List field, as they would in the library.
        if (value instanceof Map && !type.isInstance(value)) {
            Object bean = type.getDeclaredConstructor().newInstance();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                set(bean, (String) entry.getKey(), entry.getValue());
            }
            return bean;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == int.class || type == Integer.class) {
                // There is no range check, so Long 2147483648 becomes -2147483648, where the
                // library throws on an out-of-range value.
                return number.intValue();
            } else if (type == long.class || type == Long.class) {
                return number.longValue();
            } else if (type == double.class || type == Double.class) {
                return number.doubleValue();
            } else if (type == float.class || type == Float.class) {
                return number.floatValue();
            }
        }
        return value;
    }

    private static void set(Object bean, String key, Object value) throws ReflectiveOperationException {
        Method setter = null;
        Field field = null;
        boolean known = false;
        for (Method method : bean.getClass().getMethods()) {
            String name = method.getName();
            int prefix = name.startsWith("is") ? 2 : name.startsWith("get") || name.startsWith("set") ? 3 : 0;
            boolean isSetter = name.startsWith("set") && method.getParameterCount() == 1;
            boolean isGetter = prefix > 0 && !isSetter && method.getParameterCount() == 0 && method.getDeclaringClass() != Object.class;
            if ((isSetter || isGetter) && name.length() > prefix
                    && key.equals(propertyName(method, Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1)))) {
                if (method.isAnnotationPresent(Exclude.class)) {
                    return;
                }
                known = true;
                if (isSetter) {
                    setter = method;
                }
            }
        }
        for (Class<?> c = bean.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && key.equals(propertyName(f, f.getName()))) {
                    if (f.isAnnotationPresent(Exclude.class)) {
                        return;
                    }
                    known |= Modifier.isPublic(f.getModifiers());
                    if (field == null) {
                        field = f;
                    }
                }
            }
        }
        if (value == null) {
            return;
        }
        if (setter != null) {
            setter.invoke(bean, convert(value, setter.getParameterTypes()[0]));
        } else if (known && field != null) {
            field.setAccessible(true);
            field.set(bean, convert(value, field.getType()));
        }
    }

    private static String propertyName(AnnotatedElement element, String name) {
        PropertyName propertyName = element.getAnnotation(PropertyName.class);
        return propertyName != null ? propertyName.value() : name;
    }
}
