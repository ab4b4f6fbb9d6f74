package com.jalvirex.base.util.reflect;

import com.jalvirex.base.function.Action;
import com.jalvirex.base.function.Predicate;
import com.jalvirex.base.util.ArrayHelper;
import com.jalvirex.base.util.Preconditions;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Static reflection helpers for fields; lookups that walk the hierarchy use
 * ClassHelper.findSuperClasses, and lookups that miss return null or an empty array instead of
 * throwing.
 */
public class FieldHelper {

    /**
     * Private constructor so the class is used only through its static methods.
     */
    private FieldHelper() {
    }

    /**
     * 获取指定类中的指定字段.
     * <p>获取指定指定类的自身字段实例, 非继承和实现的父类或接口的字段.</p>
     * <p>若不存在则返回null.</p>
     *
     * @param clazz 指定的类.
     * @param fieldName 指定的字段名.
     * @return 返回字段.
     */
    public static Field getDeclaredField(Class clazz, String fieldName) {
        Preconditions.notNull(clazz, "指定类不能为Null.");
        Preconditions.notEmpty(fieldName, "指定字段名不能为空.");
        // A missing field comes back as null, not as NoSuchFieldException, so callers test for
        // null.
        Field field = null;
        try {
            // getDeclaredField sees only fields declared on this class, of any access level, and
            // never inherited ones.
            field = clazz.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            // ignore, nothing to do.
        }
        return field;
    }

    /**
     * 获取指定类以及父类声明的字段.
     * <p>获取指定类以及所有的父类声明的字段.</p>
     * <p>若不存在则返回空数组.</p>
     *
     * @param clazz 指定的类.
     * @param predicate 筛选条件.
     * @param action 操作方法.
     * @return 返回字段集合.
     */
    public static Field[] getExtendFields(Class clazz, final Predicate<Field> predicate, final Action<Field> action) {
        Preconditions.notNull(clazz, "指定类不能为Null.");
        // LinkedHashSet keeps insertion order, so the class's own fields come before superclass
        // fields, and a Field seen twice is stored once.
        final Set<Field> fieldSet = new LinkedHashSet<Field>();
        Field[] thisClassFields = clazz.getDeclaredFields();
        // A class with no declared fields adds nothing here; the superclass walk still runs.
        if (ArrayHelper.isNotEmpty(thisClassFields)) fieldSet.addAll(Arrays.asList(thisClassFields));
        Class[] superClasses = ClassHelper.findSuperClasses(clazz);
        ArrayHelper.forEach(superClasses, new Action<Class>() {
            @Override
            public void execute(Class superClass) {
                Field[] superClassFields = superClass.getDeclaredFields();
                // The test is on superClasses, not on superClassFields; since addAll takes an
                // empty list, a superclass with no fields still adds nothing.
                if (ArrayHelper.isNotEmpty(superClasses)) fieldSet.addAll(Arrays.asList(superClassFields));
            }
        });
        // Filtering and the action run on this ordered snapshot, so the action only sees fields
        // that passed the predicate.
        Field[] fields = fieldSet.toArray(new Field[0]);
        // A null predicate keeps every field, and a null action skips the per-field step.
        if (predicate != null) fields = ArrayHelper.filter(fields, predicate);
        if (action != null) ArrayHelper.forEach(fields, action);
        return fields;
    }

    /**
     * 获取指定类以及父类声明的字段.
     *
     * @param clazz 指定的类.
     * @return 返回字段集合.
     * @see #getExtendFields(Class, Predicate, Action)
     */
    public static Field[] getExtendFields(Class clazz) {
        return getExtendFields(clazz, null, null);
    }

    /**
     * 获取指定类中可用的字段.
     * <p>获取指定类以及父类中的 public, protected 字段, 以及与指定类同包声明的默认访问权限字段, private 字段被排除.</p>
     * <p>若不存在则返回空数组.</p>
     *
     * @param clazz 指定的类.
     * @return 返回字段集合.
     */
    public static Field[] getAvailableExtendFields(final Class clazz) {
        // The rule for package access is checked against the requested class, not against the
        // class that declares the field.
        Field[] fields = getExtendFields(clazz, new Predicate<Field>() {
            @Override
            public boolean accept(Field field) {
                if (FieldHelper.isDefault(field)) {
                    // 若为 默认访问权限的Field, 当且仅当Field声明的Class与指定Class是相同包下才可以被继承.
                    return ClassHelper.samePackageClass(clazz, field.getDeclaringClass());
                }
                // Private fields fail every branch and are always dropped.
                return Modifier.isProtected(field.getModifiers())
                        || Modifier.isPublic(field.getModifiers());
            }
        }, null);
        return fields;
    }

    /**
     * 获取指定类中以及父类可访问的属性字段.
     * <p>获取指定类中以及父类的所有属性字段, 并将其设置为可访问状态.</p>
     * <p>若不存在则返回空数组.</p>
     *
     * @param clazz 指定类.
     * @return 返回实例属性字段数组.
     */
    public static Field[] getAccessibleExtendFields(Class clazz) {
        // The fields are left accessible after this returns; nothing here turns the flag back off.
        Field[] fields = getExtendFields(clazz, null, new Action<Field>() {
            @Override
            public void execute(Field field) {
                field.setAccessible(true);
            }
        });
        return fields;
    }

    /**
     * 获取指定类或父类中指定字段.
     * <p>获取指定类或父类中指定名称的属性字段.</p>
     * <p>若不存在则返回 null.</p>
     *
     * @param clazz 指定类.
     * @param fieldName 字段名.
     * @return 返回实例字段.
     */
    public static Field getExtendField(final Class clazz, final String fieldName) {
        Preconditions.notNull(clazz, "指定类不能为Null.");
        Preconditions.notEmpty(fieldName, "指定字段名不能为空.");
        // Every field in the hierarchy is collected and then filtered by name, so a lookup costs
        // the full walk.
        Field[] fields = getExtendFields(clazz, new Predicate<Field>() {
            @Override
            public boolean accept(Field field) {
                return field.getName().equals(fieldName);
            }
        }, null);
        // Own fields come first in the order, so a field in this class hides a superclass field
        // with the same name; among superclasses, the order is whatever findSuperClasses returns.
        if (ArrayHelper.isNotEmpty(fields)) return fields[0];
        return null;
    }

    /**
     * 获取指定对象指定属性值.
     *
     * @param object 对象.
     * @param field 指定属性.
     * @return 返回对象属性值.
     * @throws ReflectInvokeException 当获取属性出现异常时.
     */
    public static Object getFieldValue(Object object, Field field) {
        Preconditions.notNull(object, "指定对象不能为Null.");
        Preconditions.notNull(field, "指定属性不能为Null.");
        try {
            // No accessibility is changed here, so private fields throw IllegalAccessException,
            // which is wrapped as ReflectInvokeException.
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new ReflectInvokeException("获取属性[{}]值失败, 对象:[{}].", field.toString(), object, e);
        }
    }

    /**
     * 获取指定对象属性值.
     *
     * @param object 对象.
     * @param fieldName 属性名.
     * @return 返回属性值.
     * @throws ReflectInvokeException 当属性不存在或获取属性出现异常时.
     */
    public static Object getFieldValue(Object object, String fieldName) {
        Preconditions.notNull(object, "指定对象不能为Null.");
        Preconditions.notEmpty(fieldName, "指定属性不能为Null.");
        // The search starts at the runtime class, so fields declared in subclasses of the static
        // type are found too.
        Field field = getExtendField(object.getClass(), fieldName);
        if (field == null) throw new ReflectInvokeException("类[{}]没有找到属性[{}].", object.getClass().getName(), fieldName);
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new ReflectInvokeException("获取属性[{}]值失败, 对象:[{}].", field.toString(), object, e);
        }
    }

    /**
     * 获取指定静态属性字段值.
     *
     * @param field 指定属性.
     * @return 返回属性值.
     * @throws ReflectInvokeException 当获取属性出现异常时.
     */
    public static Object getStaticFieldValue(Field field) {
        Preconditions.notNull(field, "指定属性不能为Null.");
        // The declaring Class object is passed as the target; for a static field, Field.get
        // ignores the target argument.
        return getFieldValue(field.getDeclaringClass(), field);
    }

    /**
     * 获取指定静态属性字段值.
     *
     * @param clazz 指定类.
     * @param fieldName 指定静态字段名.
     * @return 返回属性值.
     * @throws ReflectInvokeException 当属性不存在或获取属性出现异常时.
     */
    public static Object getStaticFieldValue(Class clazz, String fieldName) {
        Preconditions.notNull(clazz, "指定类不能为Null.");
        Preconditions.notEmpty(fieldName, "指定属性不能为Null.");
        Field field = getExtendField(clazz, fieldName);
        if (field == null) throw new ReflectInvokeException("类[{}]没有找到属性[{}].", clazz.getName(), fieldName);
        // The lookup may return an inherited static field, and that works because the target is
        // ignored for statics.
        return getFieldValue(clazz, field);
    }

    /**
     * 获取指定属性值.
     * <p>获取当前属性可访问状态 accessible, 可访问状态则通过反射读取属性, 否则开启可访问状态再读取后关闭可访问状态.</p>
     *
     * @param object 对象.
     * @param field 指定属性.
     * @return 返回对象属性值.
     * @throws ReflectInvokeException 当获取属性出现异常时, 则抛出异常.
     */
    public static Object getAccessibleFieldValue(Object object, Field field) {
        Preconditions.notNull(object, "指定对象不能为Null.");
        Preconditions.notNull(field, "指定属性不能为Null.");
        // The original flag is saved so the finally block puts it back only when this call changed
        // it.
        boolean accessible = field.isAccessible();
        try {
            if (!accessible) field.setAccessible(true);
            return getFieldValue(object, field);
        } finally {
            // Runs even when the read throws, so a field that was inaccessible before never stays
            // accessible after.
            if (!accessible) field.setAccessible(false);
        }
    }

    /**
     * 获取指定属性值.
     * <p>根据指定属性名获取指定对象的属性值, <br/> 获取当前属性可访问状态 accessible, 可访问状态则通过反射读取属性, 否则开启可访问状态再读取后关闭可访问状态.</p>
     *
     * @param object 对象.
     * @param fieldName 指定属性名.
     * @return 返回对象属性值.
     * @throws ReflectInvokeException 当属性不存在或获取属性出现异常时, 则抛出异常.
     */
    public static Object getAccessibleFieldValue(Object object, String fieldName) {
        Preconditions.notNull(object, "指定对象不能为Null.");
        Preconditions.notEmpty(fieldName, "指定属性不能为Null.");
        Field field = getExtendField(object.getClass(), fieldName);
        if (field == null) throw new ReflectInvokeException("类[{}]没有找到属性[{}].", object.getClass().getName(), fieldName);
        // Same save, open and restore pattern as getAccessibleFieldValue(Object, Field), after a
        // hierarchy lookup by name.
        boolean accessible = field.isAccessible();
        try {
            if (!accessible) field.setAccessible(true);
            return getFieldValue(object, field);
        } finally {
            if (!accessible) field.setAccessible(false);
        }
    }

    /**
     * 获取指定静态属性字段值.
     * <p>与 {@link #getAccessibleFieldValue(Object, Field)} 相似, <br/> 通过检测 accessible 属性, 如果不可访问, 则开启可访问状态.</p>
     *
     * @param field 指定属性.
     * @return 返回属性值.
     * @throws ReflectInvokeException 当获取属性出现异常时.
     */
    public static Object getAccessibleStaticFieldValue(Field field) {
        Preconditions.notNull(field, "指定属性不能为Null.");
        // The flag is changed on this Field instance only, and it is restored in the finally
        // block.
        boolean accessible = field.isAccessible();
        try {
            if (!accessible) field.setAccessible(true);
            return getStaticFieldValue(field);
        } finally {
            if (!accessible) field.setAccessible(false);
        }
    }

    /**
     * 获取指定静态属性字段值.
     * <p>通过指定字段名获取指定静态属性字段值, 与 {@link #getAccessibleStaticFieldValue(Field)} 相似.</p>
     *
     * @param clazz 指定类.
     * @param fieldName 指定静态字段名.
     * @return 返回属性值.
     * @throws ReflectInvokeException 当属性不存在或获取属性出现异常时.
     */
    public static Object getAccessibleStaticFieldValue(Class clazz, String fieldName) {
        Preconditions.notNull(clazz, "指定类不能为Null.");
        Preconditions.notEmpty(fieldName, "指定属性不能为Null.");
        Field field = getExtendField(clazz, fieldName);
        if (field == null) throw new ReflectInvokeException("类[{}]没有找到属性[{}].", clazz.getName(), fieldName);
        boolean accessible = field.isAccessible();
        try {
            if (!accessible) field.setAccessible(true);
            return getStaticFieldValue(field);
        } finally {
            if (!accessible) field.setAccessible(false);
        }
    }

    /**
     * 获取指定类中声明的并有指定注解的字段.
     * <p>获取指定类中声明的并有指定注解的字段.</p>
     * <p>若不存在返回空数组.</p>
     *
     * @param clazz 指定类.
     * @param annotationClass 指定注解类.
     * @return 返回字段数组.
     */
    public static Field[] getDeclaredAnnotationFields(Class clazz, final Class<? extends Annotation> annotationClass) {
        Preconditions.notNull(clazz, "指定类不能为Null.");
        Preconditions.notNull(annotationClass, "指定注解类不能为Null.");
        // Only fields declared on this class are checked; inherited fields are excluded.
        Field[] fields = clazz.getDeclaredFields();
        fields = ArrayHelper.filter(fields, new Predicate<Field>() {
            @Override
            public boolean accept(Field field) {
                return field.isAnnotationPresent(annotationClass);
            }
        });
        return fields;
    }

    /**
     * 获取指定类和父类中声明的并有指定注解的字段.
     * <p>获取指定类以及父类中声明的并有指定注解的字段.</p>
     * <p>若不存在返回空数组.</p>
     *
     * @param clazz 指定类.
     * @param annotationClass 指定注解类.
     * @return 返回字段数组.
     */
    public static Field[] getAnnotationFields(Class clazz, final Class<? extends Annotation> annotationClass) {
        Preconditions.notNull(clazz, "指定类不能为Null.");
        Preconditions.notNull(annotationClass, "注解类不能为Null.");
        // Fields of every access level in the hierarchy are checked, private ones included.
        Field[] fields = getExtendFields(clazz);
        fields = ArrayHelper.filter(fields, new Predicate<Field>() {
            @Override
            public boolean accept(Field field) {
                return field.isAnnotationPresent(annotationClass);
            }
        });
        return fields;
    }

    /**
     * 设置指定对象字段值.
     * <p>设置指定对象字段值的值.</p>
     *
     * @param field 指定字段.
     * @param value 指定值.
     * @param object 操作对象.
     * @throws IllegalAccessException 当字段不能在当前上下文访问时.
     */
    public static void setFieldValue(Field field, Object value, Object object) throws IllegalAccessException {
        // Primitive fields take a null value as the type's zero or false; any other value goes
        // through toString and is parsed.
        Preconditions.notNull(field, "指定字段不能为Null.");
        Preconditions.notNull(object, "操作对象不能为Null.");
        // getType gives the declared type, so wrapper types such as Integer fall to field.set and
        // are not parsed.
        Class typeClass = field.getType();
        if (typeClass == byte.class) {
            if (value == null) {
                field.setByte(object, (byte) 0);
            } else {
                // Parsing can throw NumberFormatException for text that is not a number or is out
                // of range, e.g. "300" for a byte.
                field.setByte(object, Byte.parseByte(value.toString()));
            }
        } else if (typeClass == short.class) {
            if (value == null) {
                field.setShort(object, (short) 0);
            } else {
                field.setShort(object, Short.parseShort(value.toString()));
            }
        } else if (typeClass == char.class) {
            if (value == null) {
                field.setChar(object, (char) 0);
            } else {
                // Only the first character is used, e.g. "abc" sets 'a'; an empty string throws
                // StringIndexOutOfBoundsException.
                field.setChar(object, value.toString().charAt(0));
            }
        } else if (typeClass == int.class) {
            if (value == null) {
                field.setInt(object, 0);
            } else {
                field.setInt(object, Integer.parseInt(value.toString()));
            }
        } else if (typeClass == long.class) {
            if (value == null) {
                field.setLong(object, 0L);
            } else {
                field.setLong(object, Long.parseLong(value.toString()));
            }
        } else if (typeClass == boolean.class) {
            if (value == null) {
                field.setBoolean(object, false);
            } else {
                // Boolean.parseBoolean is true only for "true" in any case, so any other text,
                // such as "1", sets false.
                field.setBoolean(object, Boolean.parseBoolean(value.toString()));
            }
        } else if (typeClass == float.class) {
            if (value == null) {
                field.setFloat(object, 0F);
            } else {
                field.setFloat(object, Float.parseFloat(value.toString()));
            }
        } else if (typeClass == double.class) {
            if (value == null) {
                field.setDouble(object, 0D);
            } else {
                field.setDouble(object, Double.parseDouble(value.toString()));
            }
        } else {
            // Object fields take the value unchanged, null included; a value of the wrong type
            // makes field.set throw IllegalArgumentException.
            field.set(object, value);
        }
    }

    /**
     * 字段修饰词是否私有的.
     *
     * @param field 指定字段.
     * @return 是私有则返回true.
     */
    public static boolean isPrivate(Field field) {
        return field != null && Modifier.isPrivate(field.getModifiers());
    }

    /**
     * 字段修饰词是否公共的.
     *
     * @param field 指定字段.
     * @return 是公共的则返回true.
     */
    public static boolean isPublic(Field field) {
        return field != null && Modifier.isPublic(field.getModifiers());
    }

    /**
     * 字段修饰词是否受保护的.
     *
     * @param field 指定字段.
     * @return 是受保护的则返回true.
     */
    public static boolean isProtected(Field field) {
        return field != null && Modifier.isProtected(field.getModifiers());
    }

    /**
     * 字段是否为默认(包)访问权限的.
     *
     * @param field 指定字段.
     * @return 无 public, private, protected 修饰符则返回true.
     */
    public static boolean isDefault(Field field) {
        // A null field gives false, not default access.
        return field != null && !isPublic(field) && !isPrivate(field) && !isProtected(field);
    }

    /**
     * 字段修饰词是静态的.
     *
     * @param field 指定字段.
     * @return 是静态的则返回true.
     */
    public static boolean isStatic(Field field) {
        return field != null && Modifier.isStatic(field.getModifiers());
    }

    /**
     * 字段修饰词是否为final的.
     *
     * @param field 指定字段.
     * @return 是final的则返回true.
     */
    public static boolean isFinal(Field field) {
        return field != null && Modifier.isFinal(field.getModifiers());
    }

    /**
     * 字段是否为transient的.
     *
     * @param field 指定字段.
     * @return 是transient的则返回true.
     */
    public static boolean isTransient(Field field) {
        return field != null && Modifier.isTransient(field.getModifiers());
    }

    /**
     * 字段是否为volatile的.
     *
     * @param field 指定字段.
     * @return 是volatile的则返回true.
     */
    public static boolean isVolatile(Field field) {
        return field != null && Modifier.isVolatile(field.getModifiers());
    }

    /**
     * 指定字段是否包含指定注解.
     *
     * @param field 指定字段.
     * @param annotationClass 指定注解.
     * @return 有指定注解则返回true.
     */
    public static boolean hasAnnotation(Field field, Class<? extends Annotation> annotationClass) {
        Preconditions.notNull(field, "指定属性不能为Null.");
        Preconditions.notNull(annotationClass, "指定注解不能为Null.");
        return field.isAnnotationPresent(annotationClass);
    }

    /**
     * 获取指定字段的指定的注解元数据.
     *
     * @param field 指定字段.
     * @param annotationClass 指定注解类.
     * @return 返回指定注解, 若无则返回null.
     */
    public static <A extends Annotation> A getAnnotation(Field field, Class<A> annotationClass) {
        Preconditions.notNull(field, "指定属性字段不能为Null.");
        Preconditions.notNull(annotationClass, "指定注解不能为Null.");
        return field.getAnnotation(annotationClass);
    }

    /**
     * 获取指定字段的所有注解元数据.
     * <p>获取指定字段的所有注解元数据, 若没有注解则返回空数组.</p>
     *
     * @param field 指定字段.
     * @return 返回指定字段的注解集合.
     */
    public static Annotation[] getAnnotations(Field field) {
        Preconditions.notNull(field, "指定属性字段不能为Null.");
        return field.getAnnotations();
    }
}
