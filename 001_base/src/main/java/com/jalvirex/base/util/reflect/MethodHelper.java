package com.jalvirex.base.util.reflect;

import com.jalvirex.base.function.Action;
import com.jalvirex.base.function.Predicate;
import com.jalvirex.base.util.ArrayHelper;
import com.jalvirex.base.util.Preconditions;
import com.jalvirex.base.util.logger.CallerLog;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

/**
 * Static reflection helpers for methods; lookups by name match exact parameter types and can walk
 * the superclasses.
 */
public class MethodHelper {

    /**
     * Private constructor so the class is used only through its static methods.
     */
    private MethodHelper() {
    }

    /**
     * 指定方法是否包含指定注解.
     * <p>无则返回false.</p>
     *
     * @param method 指定方法.
     * @param annotationClass 指定注解类.
     * @return 有则返回true.
     */
    public static boolean hasAnnotation(Method method, Class<? extends Annotation> annotationClass) {
        Preconditions.notNull(method, "指定方法不能为Null.");
        Preconditions.notNull(annotationClass, "指定注解不能为Null.");
        return method.isAnnotationPresent(annotationClass);
    }

    /**
     * 获取指定方法的指定注解.
     * <p>若方法没有注解元数据则返回 null.</p>
     *
     * @param method 指定方法.
     * @param annotationClass 指定注解类.
     * @return 返回指定的注解.
     */
    public static <A extends Annotation> A getAnnotation(Method method, Class<A> annotationClass) {
        Preconditions.notNull(method, "指定方法不能为Null.");
        Preconditions.notNull(annotationClass, "指定注解不能为Null.");
        return method.getAnnotation(annotationClass);
    }

    /**
     * 获取指定类中声明的指定方法.
     * <p>若方法不存在则记录错误日志并返回 null.</p>
     *
     * @param clazz 指定方法的所在类.
     * @param methodName 指定方法名称.
     * @param argClasses 指定方法参数类型, 为Null时视为无参.
     * @return 返回方法实例.
     */
    public static Method getDeclaredMethod(Class clazz, String methodName, Class[] argClasses) {
        Preconditions.notNull(clazz, "指定的Class为不能为Null.");
        Preconditions.notEmpty(methodName, "指定方法名不能为Null.");
        // A null argClasses array becomes an empty array, so the lookup finds the no-argument
        // overload.
        argClasses = ArrayHelper.nullToEmpty(argClasses, Class.class);
        Method method = null;
        try {
            // The match is exact on parameter types; a subtype or a boxed type does not match a
            // declared parameter.
            method = clazz.getDeclaredMethod(methodName, argClasses);
        } catch (NoSuchMethodException e) {
            // A miss is logged at error level and null is returned, so searching the superclasses
            // logs an error for each class that lacks the method.
            CallerLog.error("指定方法[{}.{}({})]不存在.", clazz.getName(), methodName, Arrays.toString(argClasses), e);
        }
        return method;
    }

    /**
     * 获取指定方法.
     * <p>获取指定的方法实例, 若不存在返回null.</p>
     *
     * @param clazz 指定方法的类.
     * @param methodName 方法名.
     * @param argClasses 方法参数类型集合.
     * @param predicate 筛选方法的条件.
     * @return 方法实例.
     */
    public static Method getExtendMethod(final Class clazz, final String methodName, final Class[] argClasses, final Predicate<Method> predicate) {
        // This is a one-element array, so the anonymous Action can assign the result; local
        // variables it uses must be effectively final.
        final Method[] methods = new Method[1];
        methods[0] = getDeclaredMethod(clazz, methodName, argClasses);
        if (methods[0] == null) {
            // Superclasses are searched only when the class itself does not declare the method.
            Class[] superClasses = ClassHelper.findSuperClasses(clazz);
            ArrayHelper.forEach(superClasses, new Action<Class>() {
                @Override
                public void execute(Class superClass) {
                    Method superMethod = MethodHelper.getDeclaredMethod(superClass, methodName, argClasses);
                    // A later match overwrites an earlier one, so the last superclass in
                    // findSuperClasses order that declares the method wins.
                    if (superMethod != null) methods[0] = superMethod;
                }
            });
        }
        Method method = methods[0];
        // The predicate only accepts or rejects the one method found; a rejected method returns
        // null, and no other candidate is tried.
        return predicate == null ? method : method != null && predicate.accept(method) ? method : null;
    }

    /**
     * 获取指定方法.
     *
     * @param clazz 指定方法的类.
     * @param methodName 方法名.
     * @param argClasses 方法参数类型集合.
     * @return 方法实例.
     * @see #getExtendMethod(Class, String, Class[], Predicate)
     */
    public static Method getExtendMethod(Class clazz, String methodName, Class[] argClasses) {
        return getExtendMethod(clazz, methodName, argClasses, null);
    }

    /**
     * 获取指定可用方法.
     * <p>获取指定类与父类中可用(可继承,可调用)的方法, 符合条件则返回该方法, 否则返回null.</p>
     *
     * @param clazz 指定方法的类.
     * @param methodName 方法名.
     * @param argClasses 方法参数类型集合.
     * @return 方法实例.
     */
    public static Method getAvailableExtendMethod(final Class clazz, String methodName, Class[] argClasses) {
        Method method = getExtendMethod(clazz, methodName, argClasses, new Predicate<Method>() {
            @Override
            public boolean accept(Method method) {
                // As in FieldHelper, package access is checked against the requested class; a
                // private method is always rejected.
                if (MethodHelper.isDefault(method)) {
                    // 若为 默认访问权限的Method, 当且仅当Method声明的Class与指定Class是相同包下才可以被继承.
                    return ClassHelper.samePackageClass(clazz, method.getDeclaringClass());
                }
                return Modifier.isProtected(method.getModifiers())
                        || Modifier.isPublic(method.getModifiers());
            }
        });
        return method;
    }

    /**
     * 执行对象方法.
     * <p>执行指定对象的方法.</p>
     *
     * @param object 指定对象.
     * @param method 指定的方法.
     * @param args 执行方法的参数.
     * @return 返回值.
     * @throws ReflectInvokeException 当执行方法出现异常时.
     */
    public static <T> T invoke(Object object, Method method, Object... args) {
        Preconditions.notNull(object, "执行对象不能为Null.");
        Preconditions.notNull(method, "执行方法不能为Null.");
        try {
            // The result is cast unchecked to T, so a type mismatch shows up as ClassCastException
            // at the caller, outside this try.
            return (T) method.invoke(object, args);
        } catch (Exception e) {
            throw new ReflectInvokeException("执行方法[{}]出现异常. 对象:[{}], 参数:[{}].",
                    getQualifierName(method), object, Arrays.toString(args), e);
        }
    }

    /**
     * 执行对象的指定方法.
     * <p>根据方法名和参数类型执行对应的方法.</p>
     * <p>若没有获取到方法则抛出异常 ReflectInvokeException.</p>
     *
     * @param object 指定对象.
     * @param methodName 方法名.
     * @param args 方法参数.
     * @return 方法返回参数.
     */
    public static <T> T invoke(Object object, String methodName, Object... args) {
        Preconditions.notNull(object, "执行对象不能为Null.");
        Preconditions.notEmpty(methodName, "执行方法不能为Null.");
        // Parameter types come from the runtime classes of args, so a boxed argument such as
        // Integer will not find an int parameter.
        Method method = getExtendMethod(object.getClass(), methodName, ArrayHelper.getElementClass(args));
        if (method == null) throw new ReflectInvokeException("未找到对应的方法[{}.{}].", object.getClass().getName(), methodName);
        return invoke(object, method, args);
    }

    /**
     * 执行静态方法.
     * <p>执行静态方法.</p>
     *
     * @param method 指定执行静态方法.
     * @param args 执行参数.
     * @return 执行结果.
     */
    public static <T> T invokeStatic(Method method, Object... args) {
        Preconditions.notNull(method, "指定方法不能为Null.");
        // The declaring Class object is passed as the target; for a static method, Method.invoke
        // ignores the target argument.
        return invoke(method.getDeclaringClass(), method, args);
    }

    /**
     * 执行静态方法.
     * <p>根据方法名和参数类型执行静态方法.</p>
     * <p>若没有获取到方法则抛出异常 ReflectInvokeException.</p>
     *
     * @param clazz 指定类.
     * @param methodName 执行方法名.
     * @param args 执行参数.
     * @return 执行结果.
     */
    public static <T> T invokeStatic(Class clazz, String methodName, Object... args) {
        Preconditions.notNull(clazz, "指定类不能为Null.");
        Preconditions.notEmpty(methodName, "执行方法不能为Null.");
        Method method = getExtendMethod(clazz, methodName, ArrayHelper.getElementClass(args));
        if (method == null) throw new ReflectInvokeException("未找到对应的方法[{}.{}].", clazz.getName(), methodName);
        return invokeStatic(method, args);
    }

    /**
     * 执行对象方法.
     * <p>执行指定对象的方法, 当方法可访问状态为false时, 先将方法访问状态修改为true然后再执行方法.</p>
     *
     * @param object 指定对象.
     * @param method 指定的方法.
     * @param args 执行方法的参数.
     * @return 返回值.
     */
    public static <T> T invokeAccessible(Object object, Method method, Object... args) {
        Preconditions.notNull(method, "指定方法不能为Null.");
        boolean accessible = method.isAccessible();
        // The flag is turned on before the try block, so the finally block only restores a flag
        // this call actually changed.
        if (!accessible) method.setAccessible(true);
        try {
            return invoke(object, method, args);
        } finally {
            if (!accessible) method.setAccessible(false);
        }
    }

    /**
     * 执行对象的指定方法.
     * <p>根据方法名和参数类型执行对应的方法.</p>
     * <p>若没有获取到方法则抛出异常 ReflectInvokeException.</p>
     * <p>执行指定对象的方法, 当方法可访问状态为false时, 先将方法访问状态修改为true然后再执行方法.</p>
     *
     * @param object 指定对象.
     * @param methodName 方法名.
     * @param args 方法参数.
     * @return 方法返回参数.
     */
    public static <T> T invokeAccessible(Object object, String methodName, Object... args) {
        Preconditions.notEmpty(methodName, "指定方法不能为Null.");
        // object is used before any null check, so a null object throws NullPointerException here,
        // not a precondition error.
        Method method = getExtendMethod(object.getClass(), methodName, ArrayHelper.getElementClass(args));
        if (method == null) throw new ReflectInvokeException("未找到对应的方法[{}.{}].", object.getClass().getName(), methodName);
        boolean accessible = method.isAccessible();
        if (!accessible) method.setAccessible(true);
        try {
            return invoke(object, method, args);
        } finally {
            if (!accessible) method.setAccessible(false);
        }
    }

    /**
     * 执行静态方法.
     * <p>执行指定静态方法, 当方法可访问状态为false时, 先将方法访问状态修改为true然后再执行方法.</p>
     *
     * @param method 指定执行静态方法.
     * @param args 执行参数.
     * @return 执行结果.
     */
    public static <T> T invokeAccessibleStatic(Method method, Object... args) {
        Preconditions.notNull(method, "指定方法不能为Null.");
        boolean accessible = method.isAccessible();
        // The flag is also saved and restored inside invokeAccessible; the outer restore here runs
        // last.
        if (!accessible) method.setAccessible(true);
        try {
            return invokeAccessible(method.getDeclaringClass(), method, args);
        } finally {
            if (!accessible) method.setAccessible(false);
        }
    }

    /**
     * 执行静态方法.
     * <p>根据方法名和参数类型执行静态方法.</p>
     * <p>执行指定静态方法, 当方法可访问状态为false时, 先将方法访问状态修改为true然后再执行方法.</p>
     *
     * @param clazz 指定类.
     * @param methodName 执行方法名.
     * @param args 执行参数.
     * @return 执行结果.
     */
    public static <T> T invokeAccessibleStatic(Class clazz, String methodName, Object... args) {
        Preconditions.notNull(clazz, "指定类不能为Null.");
        Preconditions.notEmpty(methodName, "指定方法不能为Null.");
        Method method = getExtendMethod(clazz, methodName, ArrayHelper.getElementClass(args));
        if (method == null) throw new ReflectInvokeException("未找到对应的方法[{}.{}].", clazz.getName(), methodName);
        boolean accessible = method.isAccessible();
        if (!accessible) method.setAccessible(true);
        try {
            return invokeAccessible(method.getDeclaringClass(), method, args);
        } finally {
            if (!accessible) method.setAccessible(false);
        }
    }

    /**
     * 判断指定方法: private.
     *
     * @param method 指定方法.
     * @return 是private为true.
     */
    public static boolean isPrivate(Method method) {
        return method != null && Modifier.isPrivate(method.getModifiers());
    }

    /**
     * 判断指定方法: public.
     *
     * @param method 指定方法.
     * @return 是public为true.
     */
    public static boolean isPublic(Method method) {
        return method != null && Modifier.isPublic(method.getModifiers());
    }

    /**
     * 判断指定方法: protected.
     *
     * @param method 指定方法.
     * @return 是protected为true.
     */
    public static boolean isProtected(Method method) {
        return method != null && Modifier.isProtected(method.getModifiers());
    }

    /**
     * 判断指定方法: static.
     *
     * @param method 指定方法.
     * @return 是static为true.
     */
    public static boolean isStatic(Method method) {
        return method != null && Modifier.isStatic(method.getModifiers());
    }

    /**
     * 判断指定方法: final.
     *
     * @param method 指定方法.
     * @return 是final为true.
     */
    public static boolean isFinal(Method method) {
        return method != null && Modifier.isFinal(method.getModifiers());
    }

    /**
     * 判断指定方法: synchronized.
     *
     * @param method 指定方法.
     * @return 是synchronized为true.
     */
    public static boolean isSynchronized(Method method) {
        return method != null && Modifier.isSynchronized(method.getModifiers());
    }

    /**
     * 判断指定方法: abstract .
     *
     * @param method 指定方法.
     * @return 是abstract为true.
     */
    public static boolean isAbstract(Method method) {
        return method != null && Modifier.isAbstract(method.getModifiers());
    }

    /**
     * 判断指定方法: default.
     * <p>检测指定是否有 public, private, protected 修饰符.</p>
     *
     * @param method 指定方法.
     * @return 是default为true.
     */
    public static boolean isDefault(Method method) {
        return method != null && !isPublic(method) && !isPrivate(method) && !isProtected(method);
    }

    /**
     * 获取指定方法的完全限定名.
     * <p>格式为 类名.方法名(参数类型,...).</p>
     * <p>当指定方法为Null则返回 "null".</p>
     *
     * @param method 指定方法.
     * @return 方法的完全限定名.
     */
    public static String getQualifierName(final Method method) {
        // The string "null" keeps messages built with this method from failing on a null method.
        if (method == null) return "null";
        final Class[] parameterClasses = method.getParameterTypes();
        final StringBuilder parameterBuilder = new StringBuilder("(");
        ArrayHelper.forEach(parameterClasses, new Action<Class>() {
            @Override
            public void execute(Class parameterClass) {
                parameterBuilder.append(parameterClass.getName()).append(",");
            }
        });
        String parameterDescription;
        // A length above 1 means at least one parameter was appended, so the trailing comma is
        // dropped, e.g. "(int,java.lang.String," becomes "(int,java.lang.String)".
        if (parameterBuilder.length() > 1) {
            parameterDescription = parameterBuilder.subSequence(0, parameterBuilder.length() -1).toString() + ")";
        } else {
            // With no parameters, this gives "()".
            parameterDescription = parameterBuilder.toString() + ")";
        }
        return method.getDeclaringClass().getName() + "." + method.getName() + parameterDescription;
    }
}
