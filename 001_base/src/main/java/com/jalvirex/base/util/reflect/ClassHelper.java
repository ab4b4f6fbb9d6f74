package com.jalvirex.base.util.reflect;

import com.jalvirex.base.function.Action;
import com.jalvirex.base.util.ArrayHelper;
import com.jalvirex.base.util.Preconditions;
import com.jalvirex.base.util.logger.CallerLog;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * <p><b>Class工具类</b></p>
 */
public class ClassHelper {

    private ClassHelper() {
    }

    /**
     * <p>定义一个DefaultClassLoader</p>
     */
    private static final ClassLoader DEFAULT_CLASS_LOADER = defaultClassLoader();

    /**
     * <p>内部类名字中分隔标记</p>
     */
    private static final String INNER_CLASS_NAME_MARK = "$";
    /**
     * <p>Class全限定名分隔号</p>
     */
    private static final String CLASS_SEPARATOR_MARK = ".";

    /**
     * <p>查找某个类的所有父类集合(不包含当前类,直至指定顶级父类),在所有父类中优先级由底层至高层</p>
     *
     * @param thisClass     指定的类
     * @param topSuperClass 顶级父类
     * @return 父类集合
     */
    public static Class[] findSuperClasses(Class thisClass, Class topSuperClass) {
        Preconditions.notNull(thisClass, "指定底类不能为Null.");
        Preconditions.notNull(topSuperClass, "指定高类不能为Null.");
        Preconditions.isTrue(topSuperClass.isAssignableFrom(thisClass),
                              "[" + thisClass.getName() + "]不是[" + topSuperClass.getName() + "]的子类.");
        List<Class> availableClassList = new ArrayList<>();
        Class tempClass = thisClass.getSuperclass();
        // Walks upward from the direct parent. Reaching null means Object was passed without
        // meeting topSuperClass, so the loop ends there.
        while (tempClass != null && tempClass != topSuperClass) {
            availableClassList.add(tempClass);
            tempClass = tempClass.getSuperclass();
        }
        // The top class is appended last, so the array runs from nearest parent to
        // topSuperClass. For C extends B extends A with top A, the result is [B, A]. The top
        // class itself has no super classes below the top, so it gives an empty array.
        if (thisClass != topSuperClass) {
            availableClassList.add(topSuperClass);
        }
        return toClassArray(availableClassList);
    }

    /**
     * <p>查找某个类的所有父类集合(不包含当前类,直至顶级Object),在所有父类中优先级由底层至高层</p>
     *
     * @param thisClass 指定的类
     * @return 父类集合
     */
    public static Class[] findSuperClasses(Class thisClass) {
        // With Object as the top, an interface (whose superclass is null) still yields [Object].
        return findSuperClasses(thisClass, Object.class);
    }

    /**
     * <p>查找某个类所实现的所有接口类集合(<b>包含当前Class与所有父Class接口</b>)</p>
     *
     * @param thisClass 指定的Class
     * @return 类集合
     */
    public static Class[] findInterfaces(Class thisClass) {
        Preconditions.notNull(thisClass, "指定类不能为Null.");
        // A LinkedHashSet drops interfaces reached through more than one path and keeps the order
        // of first discovery.
        final Set<Class> interfaceSet = new LinkedHashSet<>();
        Class[] interfaces = thisClass.getInterfaces();
        if (ArrayHelper.isNotEmpty(interfaces)) {
            interfaceSet.addAll(Arrays.asList(interfaces));
            ArrayHelper.forEach(interfaces, new Action<Class>() {
                @Override
                public void execute(Class thisInterface) {
                    if (thisInterface != null) {
                        // The recursion also collects the parents of each interface, because
                        // getInterfaces only returns the directly declared ones.
                        Class[] tempClasses = findInterfaces(thisInterface);
                        if (ArrayHelper.isNotEmpty(tempClasses)) {
                            interfaceSet.addAll(Arrays.asList(tempClasses));
                        }
                    }
                }
            });
        }
        // Each superclass is searched in turn, so interfaces declared on ancestors are included as
        // well. Object contributes none.
        Class[] superClasses = findSuperClasses(thisClass);
        ArrayHelper.forEach(superClasses, new Action<Class>() {
            @Override
            public void execute(Class superClass) {
                if (superClass != null) {
                    Class[] tempClasses = findInterfaces(superClass);
                    if (ArrayHelper.isNotEmpty(tempClasses)) {
                        interfaceSet.addAll(Arrays.asList(tempClasses));
                    }
                }
            }
        });
        return toClassArray(interfaceSet);
    }

    /**
     * <p>将Class集合转为Class数组</p>
     *
     * @param collection Class集合
     * @return Class数组
     */
    public static Class[] toClassArray(Collection<Class> collection) {
        if (collection == null) {
            // A null collection yields the shared empty array instead of null, so callers can
            // iterate without a null check.
            return ArrayHelper.EMPTY_CLASS_ARRAY;
        }
        // A zero-length array lets toArray size the result itself. An empty collection gives an
        // empty array.
        return collection.toArray(new Class[0]);
    }

    /**
     * <p>初始化加载指定类</p>
     *
     * @param className   Class全限定名
     * @param initialize  是否初始化此类
     * @param classLoader 类加载器
     * @return Class
     */
    @SuppressWarnings("unchecked")
    public static <T> Class<T> forName(String className, boolean initialize, ClassLoader classLoader) {
        Preconditions.notEmpty(className, "加载的类名不能为空.");
        if (classLoader == null) {
            // A null loader falls back to the one chosen once when this class was initialised, not
            // to a fresh lookup per call.
            classLoader = DEFAULT_CLASS_LOADER;
        }
        try {
            return (Class<T>) Class.forName(className, initialize, classLoader);
        } catch (ClassNotFoundException exception) {
            // The checked ClassNotFoundException is wrapped, so callers never have to declare it.
            throw new ReflectInvokeException("类[{}]未找到.", className, exception);
        }
    }

    /**
     * <p>初始化加载指定类</p>
     *
     * @param className Class全限定名
     * @return 指定类的Class
     */
    public static <T> Class<T> forName(String className) {
        return forName(className, true, DEFAULT_CLASS_LOADER);
    }

    /**
     * The loaders are tried in order: thread context, this class's loader, then system. Failures
     * in the first or last are swallowed, so the result can still be null.
     */
    public static ClassLoader defaultClassLoader() {
        ClassLoader classLoader = null;
        try {
            classLoader = Thread.currentThread().getContextClassLoader();
        } catch (Throwable throwable) {
            //ignore
        }
        if (classLoader == null) {
            classLoader = ClassHelper.class.getClassLoader();
            if (classLoader == null) {
                try {
                    classLoader = ClassLoader.getSystemClassLoader();
                } catch (Throwable throwable) {
                    // ignore
                }
            }
        }
        return classLoader;
    }

    /**
     * <p>判断指定类是否存在指定注解</p>
     *
     * @param clazz           指定类
     * @param annotationClass 自定注解class
     * @return true:存在 false:不存在
     */
    public static boolean hasAnnotation(Class clazz, Class<? extends Annotation> annotationClass) {
        Preconditions.notNull(clazz, "指定类不能为Null.");
        Preconditions.notNull(annotationClass, "指定注解不能为Null.");
        // Uses isAnnotationPresent, so inherited annotations count when the annotation type is
        // marked @Inherited.
        return clazz.isAnnotationPresent(annotationClass);
    }

    /**
     * <p>获取指定类上的注解</p>
     *
     * @param clazz           指定类
     * @param annotationClass 自定注解Class
     * @return Annotation
     */
    @SuppressWarnings("unchecked")
    public static <A extends Annotation> A getAnnotation(Class clazz, Class<A> annotationClass) {
        Preconditions.notNull(clazz, "指定类不能为Null.");
        Preconditions.notNull(annotationClass, "指定注解不能为Null.");
        return (A) clazz.getAnnotation(annotationClass);
    }

    /**
     * <p>获取指定类的包名</p>
     *
     * @param clazz 指定类
     * @return 包名
     */
    public static String getPackageName(Class clazz) {
        Preconditions.notNull(clazz, "指定类不能为Null.");
        String className = clazz.getName();
        return getPackageName(className);
    }

    /**
     * <p>获取指定类名的包名</p>
     *
     * @param className 指定类名(全限定名{@code com.example.PopServer})
     * @return 包名
     */
    public static String getPackageName(String className) {
        Preconditions.notEmpty(className, "指定类名不能为空.");
        int lastPointIndex = className.lastIndexOf(CLASS_SEPARATOR_MARK);
        // Everything before the last "." is kept. For "com.example.PopServer" the result is
        // "com.example"; a name without "." (default package, primitive) gives "".
        return lastPointIndex == -1 ? "" : className.substring(0, lastPointIndex);
    }

    /**
     * <p>判断两个Class是否在同一包下</p>
     *
     * @param c1 Class1
     * @param c2 Class2
     * @return true:是，false:否
     */
    public static boolean samePackageClass(Class c1, Class c2) {
        if (c1 == null || c2 == null) {
            return false;
        }
        // An identical class short-circuits here without computing either package name.
        if (c1 == c2) {
            return true;
        }
        return getPackageName(c1).equals(getPackageName(c2));
    }

    /**
     * <p>判断指定Class是否接口类</p>
     *
     * @param clazz 指定类Class
     * @return true:是, false:否
     */
    public static boolean isInterfaceClass(Class clazz) {
        return clazz != null && clazz.isInterface();
    }

    /**
     * <p>判断指定Class是否为Abstract抽象类</p>
     *
     * @param clazz 指定类Class
     * @return true:是, false:否
     */
    public static boolean isAbstract(Class clazz) {
        return clazz != null && Modifier.isAbstract(clazz.getModifiers());
    }

    /**
     * <p>判断指定Class是否为Final类</p>
     *
     * @param clazz 指定类Class
     * @return true:是, false:否
     */
    public static boolean isFinal(Class clazz) {
        return clazz != null && Modifier.isFinal(clazz.getModifiers());
    }

    /**
     * <p>判断指定Class是否为Public类</p>
     *
     * @param clazz 指定类Class
     * @return true:是, false:否
     */
    public static boolean isPublic(Class clazz) {
        return clazz != null && Modifier.isPublic(clazz.getModifiers());
    }

    /**
     * <p>判断指定Class是否为Private类</p>
     *
     * @param clazz 指定类Class
     * @return true:是, false:否
     */
    public static boolean isPrivate(Class clazz) {
        return clazz != null && Modifier.isPrivate(clazz.getModifiers());
    }

    /**
     * <p>判断指定Class是否为Protected类</p>
     *
     * @param clazz 指定类Class
     * @return true:是, false:否
     */
    public static boolean isProtected(Class clazz) {
        return clazz != null && Modifier.isProtected(clazz.getModifiers());
    }

    /**
     * <p>判断指定Class是否为Default类(<b>注意：外部类与接口除外</b>)</p>
     *
     * @param clazz 指定类Class
     * @return true:是, false:否
     */
    public static boolean isDefault(Class clazz) {
        // Means no access modifier is set. Top-level classes and interfaces are excluded because
        // the result is only meaningful for nested types.
        return clazz != null && !isPublic(clazz) && !isPrivate(clazz) && !isProtected(clazz);
    }

    /**
     * <p>判断指定Class是否为Static类</p>
     *
     * @param clazz 指定类Class
     * @return true:是, false:否
     */
    public static boolean isStatic(Class clazz) {
        return clazz != null && Modifier.isStatic(clazz.getModifiers());
    }

    /**
     * <p>判断指定Class是否为内部类</p>
     *
     * @param clazz 指定Class
     * @return true:是, false:否
     */
    public static boolean isInnerClass(Class clazz) {
        if (clazz == null) {
            return false;
        }
        String simpleName = clazz.getSimpleName();
        String className = clazz.getName();
        // A member class named "Outer$Inner" has the simple name "Inner", so its full name ends
        // with "$Inner". A top-level class name has no "$" before its simple name, so it fails
        // this test.
        return className.endsWith(INNER_CLASS_NAME_MARK + simpleName);
    }

    /**
     * <p>判断Class是否是另一类的内部类</p>
     *
     * @param clazz      高层Class
     * @param innerClass 内部类Class
     * @return true:是, false:否
     */
    public static boolean containsInnerClass(Class clazz, Class innerClass) {
        // An outer class is not counted as containing itself, and anything that is not an inner
        // class is rejected before its name is parsed.
        if (!ClassHelper.isInnerClass(innerClass) || clazz == null || clazz == innerClass) {
            return false;
        }
        int lastIndex = innerClass.getName().lastIndexOf(INNER_CLASS_NAME_MARK);
        // The innermost "$" must sit at or past the end of the outer class name; otherwise the
        // outer name cannot be a prefix of what remains, so the check stops early.
        if (lastIndex == -1 || lastIndex < clazz.getName().length()) {
            return false;
        }
        // 去掉最后一段内部类名后, 剩余部分应以外部类名开头
        String lastClassName = innerClass.getName().substring(0, lastIndex);
        // The remainder is the outer name itself or starts with it and "$". For "a.Outer$Mid$Inner"
        // and "a.Outer" the remainder "a.Outer$Mid" counts, so deeper nesting also counts, while
        // "a.OuterImpl$Mid" does not.
        return lastClassName.equals(clazz.getName()) || lastClassName.startsWith(clazz.getName() + INNER_CLASS_NAME_MARK);
    }

    /**
     * <p>获取一个对应类型Class与参数类型的构造函数</p>
     *
     * @param tClass         指定类型
     * @param argClassTypes  参数类型
     * @param <T>            对应构造函数的类型
     * @return 构造函数, 没有则返回null
     */
    public static <T> Constructor<T> getConstructor(Class<T> tClass, Class[] argClassTypes) {
        Preconditions.notNull(tClass, "指定的Class为不能为Null.");
        Constructor<T> constructor = null;
        try {
            // getDeclaredConstructor finds constructors of any access level, but only those
            // declared on tClass itself. A missing match is logged and returns null instead of
            // throwing.
            constructor = tClass.getDeclaredConstructor(argClassTypes);
        } catch (NoSuchMethodException exception) {
            CallerLog.error("类[{}]未找到对应的构造器,参数类型:{}.", tClass.getName(), Arrays.toString(argClassTypes), exception);
        }
        return constructor;
    }

    /**
     * <p>获取一个对应类型Class与参数类型的构造函数(<b>该构造函数可以访问类中私有方法, 即使是Private域</b>)</p>
     *
     * @param tClass         指定对应类型的Class
     * @param argClassTypes  参数类型
     * @param <T>            对应构造函数的类型
     * @return 构造函数, 没有则返回null
     */
    public static <T> Constructor<T> getAccessibleConstructor(Class<T> tClass, Class[] argClassTypes) {
        Preconditions.notNull(tClass, "指定的Class为不能为Null.");
        // 如果类中的构造方法声明为private时称为私有方法,不可以直接创建对象,是不能访问的
        // 如要访问私有方法了,这时候就要设置Accessible了
        // true:0指示反射的对象在使用时应该取消Java语言访问检查 false:0指示反射的对象应该实施Java语言访问检查;
        Constructor<T> constructor;
        try {
            constructor = tClass.getDeclaredConstructor(argClassTypes);
            // Access checks are switched off here, so a private constructor can be invoked through
            // the returned object.
            constructor.setAccessible(true);
        } catch (NoSuchMethodException exception) {
            CallerLog.error("类[{}]未找到对应的构造器,参数类型:{}.", tClass.getName(), Arrays.toString(argClassTypes), exception);
            return null;
        }
        return constructor;
    }

    /**
     * <p>目标Class被当前Class是否可见</p>
     *
     * @param thisClass   当前类class
     * @param targetClass 目标类
     * @return true:可见 false:不可见
     */
    public static boolean isVisible(Class thisClass, Class targetClass) {
        if (thisClass == null || targetClass == null) {
            return false;
        }
        if (ClassHelper.isPublic(targetClass)) {
            return true;
        }
        // 当前类是目标类的内部类
        if (ClassHelper.containsInnerClass(targetClass, thisClass)) {
            return true;
        }
        // 目标类是default的,且目标类与当前类在同一包内
        return (ClassHelper.isDefault(targetClass) && ClassHelper.samePackageClass(thisClass, targetClass));
    }

}
