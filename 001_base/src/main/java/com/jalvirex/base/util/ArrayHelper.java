/*
 * Static helpers for Java arrays: emptiness tests, null-to-empty conversion, membership tests,
 * per-element callbacks, filtering, mapping, copying, slicing, in-place reversal, boxing and
 * unboxing, and removing one element by index. Most methods first ask isEmpty or isNotEmpty, so a
 * null or zero-length input usually yields false, an empty array or no work instead of an
 * exception; the generic clone and subarray, the single-argument reverse overloads and remove are
 * the cases that need a non-null array. The class holds no mutable state, only the public
 * zero-length constants, which many methods return instead of allocating. Every typed remove
 * overload delegates to the reflective remove(Object, int). Of these methods only reverse writes
 * into the caller's array; the rest build new arrays, return a shared constant or return the input
 * itself.
 */
package com.jalvirex.base.util;

import com.jalvirex.base.function.Action;
import com.jalvirex.base.function.Function;
import com.jalvirex.base.function.Predicate;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.List;

/**
 * 基本工具
 */
public final class ArrayHelper
{
    /**
     * The private constructor and the final class keep the helper from being instantiated or
     * subclassed; every member is static.
     */
    private ArrayHelper()
    {
    }

    //-----------------------------------------------------------------------
    // 空数组常量
    //-----------------------------------------------------------------------
    public static final Class[]     EMPTY_CLASS_ARRAY              = new Class[0];
    /**
     * Zero-length arrays cannot hold elements, so one instance per type, including the Class array
     * above, is shared by every method here that has an empty result. Callers may therefore
     * receive the same instance from different calls, and comparing such results by identity will
     * show them equal.
     */
    public static final Object[]    EMPTY_OBJECT_ARRAY             = new Object[0];
    public static final byte[]      EMPTY_BYTE_ARRAY               = new byte[0];
    public static final Byte[]      EMPTY_BYTE_WRAPPER_ARRAY       = new Byte[0];
    public static final short[]     EMPTY_SHORT_ARRAY              = new short[0];
    public static final Short[]     EMPTY_SHORT_WRAPPER_ARRAY      = new Short[0];
    public static final int[]       EMPTY_INT_ARRAY                = new int[0];
    public static final Integer[]   EMPTY_INT_WRAPPER_ARRAY        = new Integer[0];
    public static final long[]      EMPTY_LONG_ARRAY               = new long[0];
    public static final Long[]      EMPTY_LONG_WRAPPER_ARRAY       = new Long[0];
    public static final float[]     EMPTY_FLOAT_ARRAY              = new float[0];
    public static final Float[]     EMPTY_FLOAT_WRAPPER_ARRAY      = new Float[0];
    public static final double[]    EMPTY_DOUBLE_ARRAY             = new double[0];
    public static final Double[]    EMPTY_DOUBLE_WRAPPER_ARRAY     = new Double[0];
    public static final boolean[]   EMPTY_BOOLEAN_ARRAY            = new boolean[0];
    public static final Boolean[]   EMPTY_BOOLEAN_WRAPPER_ARRAY    = new Boolean[0];
    public static final String[]    EMPTY_STRING_ARRAY             = new String[0];
    
    
    //-----------------------------------------------------------------------
    // 基础判断
    //-----------------------------------------------------------------------
    public static <E> boolean isNotEmpty(E[] elements)      { return ObjectHelper.isNotNull(elements) && elements.length > 0; }
    /**
     * Each isNotEmpty overload is true only for a non-null array with at least one element; the
     * null test runs first, so the length read is never reached for null. The generic parameter on
     * the long[] overload plays no part in the check.
     */
    public static <E> boolean isNotEmpty(long[] elements)   { return ObjectHelper.isNotNull(elements) && elements.length > 0; }
    public static boolean isNotEmpty(int[] elements)        { return ObjectHelper.isNotNull(elements) && elements.length > 0; }
    public static boolean isNotEmpty(short[] elements)      { return ObjectHelper.isNotNull(elements) && elements.length > 0; }
    public static boolean isNotEmpty(byte[] elements)       { return ObjectHelper.isNotNull(elements) && elements.length > 0; }
    public static boolean isNotEmpty(float[] elements)      { return ObjectHelper.isNotNull(elements) && elements.length > 0; }
    public static boolean isNotEmpty(double[] elements)     { return ObjectHelper.isNotNull(elements) && elements.length > 0; }
    public static boolean isNotEmpty(boolean[] elements)    { return ObjectHelper.isNotNull(elements) && elements.length > 0; }
    
    /**
     * Each isEmpty overload is the negation of the matching isNotEmpty, so it is true both for
     * null and for a zero-length array; most later methods use it as their guard.
     */
    public static <E> boolean isEmpty(E[] elements)         { return !isNotEmpty(elements); }
    public static boolean isEmpty(long[] elements)          { return !isNotEmpty(elements); }
    public static boolean isEmpty(int[] elements)           { return !isNotEmpty(elements); }
    public static boolean isEmpty(short[] elements)         { return !isNotEmpty(elements); }
    public static boolean isEmpty(byte[] elements)          { return !isNotEmpty(elements); }
    public static boolean isEmpty(float[] elements)         { return !isNotEmpty(elements); }
    public static boolean isEmpty(double[] elements)        { return !isNotEmpty(elements); }
    public static boolean isEmpty(boolean[] elements)       { return !isNotEmpty(elements); }

    /**
     * A generic array type has no shared empty constant, so a fresh zero-length array of
     * elementClass is built by reflection on each null call, e.g. String.class gives new
     * String[0]. Array.newInstance returns Object, hence the cast through Object[]; elementClass
     * must be a reference type, because int.class would yield an int[] that cannot be cast to
     * Object[]. A non-null input is returned itself, not copied.
     */
    @SuppressWarnings({ "unchecked" })
    public static <E> E[] nullToEmpty(E[] elements, Class<E> elementClass)  { return (elements == null) ? (E[]) (Object[]) Array.newInstance(elementClass, 0) : elements; }
    /**
     * The primitive variants return the shared empty constant for null and hand back any non-null
     * array unchanged, including a zero-length one.
     */
    public static byte[] nullToEmpty(byte[] elements)       { return (elements == null) ? EMPTY_BYTE_ARRAY : elements; }
    public static short[] nullToEmpty(short[] elements)     { return (elements == null) ? EMPTY_SHORT_ARRAY : elements; }
    public static int[] nullToEmpty(int[] elements)         { return (elements == null) ? EMPTY_INT_ARRAY : elements; }
    public static long[] nullToEmpty(long[] elements)       { return (elements == null) ? EMPTY_LONG_ARRAY : elements; }
    public static float[] nullToEmpty(float[] elements)     { return (elements == null) ? EMPTY_FLOAT_ARRAY : elements; }
    public static double[] nullToEmpty(double[] elements)   { return (elements == null) ? EMPTY_DOUBLE_ARRAY : elements; }
    
    /**
     * 获取元素的类型
     * 
     * @param elements 元素数组
     * @return 类型
     */
    public static Class[] getElementClass(Object[] elements)
    {
        Class[] classes;
        
        // The result is parallel to the input: classes[i] is the runtime class of elements[i],
        // e.g. {"a", 1} gives {String.class, Integer.class}. Null or empty input returns the
        // shared EMPTY_CLASS_ARRAY.
        if (isNotEmpty(elements))
        {
            classes = new Class[elements.length];
            
            for (int i = 0; i < elements.length; i++)
            {
            	// getClass is called on each element, so every element must be non-null, and it
            	// reports the runtime class, not the array's declared component type: a String
            	// stored in an Object[] yields String.class.
            	classes[i] = elements[i].getClass();
            }
        }
        else
        {
            classes = EMPTY_CLASS_ARRAY;
        }
        
        return classes;
    }
        
    
    //-----------------------------------------------------------------------
    // 判断是否存在
    //-----------------------------------------------------------------------

    /**
     * 是否存在
     */
    public static <E> boolean contains(E[] elements, E value)
    {
        // Arrays.asList wraps the array without copying it, and List.contains compares with
        // equals, so a null value matches a null element; a null or empty array gives false before
        // the wrapper is built.
        return isNotEmpty(elements) && java.util.Arrays.asList(elements).contains(value);
    }
    
    /**
     * 是否存在
     */
    public static boolean contains(long[] elements, long value)
    {
        // The emptiness guard comes before clone, because cloning or sorting null would throw.
        if (isEmpty(elements))
        {
            return false;
        }
        
        // Arrays.binarySearch needs sorted input, so a copy is sorted and the caller's element
        // order stays untouched. The sort makes each call O(n log n), more than a plain linear
        // scan for one lookup.
        long[] cloneArray = elements.clone();
        
        java.util.Arrays.sort(cloneArray);
        
        // binarySearch returns the index when the value is present and a negative number, minus
        // the insertion point minus one, when absent; e.g. sorted {1, 4, 9} searching 4 gives 1,
        // searching 5 gives -3, so testing for at least zero means present.
        return Arrays.binarySearch(cloneArray, value) >= 0;
    }
    
    /**
     * 是否存在
     */
    public static boolean contains(int[] elements, int value)
    {
        // Same sort-then-search approach as the long overload, on a copy so the caller's int array
        // keeps its order.
        if (isEmpty(elements))
        {
            return false;
        }
        
        int[] cloneArray = elements.clone();
        
        java.util.Arrays.sort(cloneArray);
        
        return Arrays.binarySearch(cloneArray, value) >= 0;
    }
    
    /**
     * 是否存在
     */
    public static boolean contains(short[] elements, short value)
    {
        // Same approach for short values; null or empty input is false.
        if (isEmpty(elements))
        {
            return false;
        }
        
        short[] cloneArray = elements.clone();
        
        java.util.Arrays.sort(cloneArray);
        
        return Arrays.binarySearch(cloneArray, value) >= 0;
    }
    
    /**
     * 是否存在
     */
    public static boolean contains(byte[] elements, byte value)
    {
        // Same approach for byte values; null or empty input is false.
        if (isEmpty(elements))
        {
            return false;
        }
        
        byte[] cloneArray = elements.clone();
        
        java.util.Arrays.sort(cloneArray);
        
        return Arrays.binarySearch(cloneArray, value) >= 0;
    }
    
    /**
     * 是否存在
     */
    public static boolean contains(boolean[] elements, boolean value)
    {
        // A boolean array is scanned linearly instead of sorted; the loop returns at the first
        // element equal to value, and null or empty input falls through to false.
        if (isNotEmpty(elements))
        {
            for (boolean element : elements)
            {
                if (element == value)
                {
                    return true;   
                }
            }
        }
        
        return false;
    }
    
    /**
     * 是否全部存在
     */
    public static <E> boolean containsAll(E[] elements, E  ... values)
    {
        // Both arrays must be non-empty, so an empty or null values list gives false rather than
        // the vacuous true that List.containsAll alone would return. Matching uses equals, and the
        // order or repetition of values does not matter.
        return isNotEmpty(elements) && isNotEmpty(values) && java.util.Arrays.asList(elements).containsAll(java.util.Arrays.asList(values));
    }
    
    /**
     * 是否全部存在
     */
    public static boolean containsAll(long[] elements, long  ... values)
    {
        // As in the generic overload, an empty or null values array makes the result false.
        if (isEmpty(elements) || isEmpty(values))
        {
            return false;
        }
        
        // The copy is sorted once and then each value is binary searched, giving about n log n
        // plus m log n work for n elements and m values.
        long[] cloneArray = elements.clone();
        
        java.util.Arrays.sort(cloneArray);
        
        for (long value : values)
        {
            // The first value not found ends the check with false; true is returned only after
            // every value has been found.
            if (Arrays.binarySearch(cloneArray, value) < 0)
            {
                return false;
            }
        }

        return true;
    }
    
    /**
     * 是否全部存在
     */
    public static boolean containsAll(int[] elements, int  ... values)
    {
        // Same rules as the long overload: both arrays non-empty, sorted copy, first miss returns
        // false.
        if (isEmpty(elements) || isEmpty(values))
        {
            return false;
        }
        
        int[] cloneArray = elements.clone();
        
        java.util.Arrays.sort(cloneArray);
        
        for (int value : values)
        {
            if (Arrays.binarySearch(cloneArray, value) < 0)
            {
                return false;
            }
        }

        return true;
    }
    
    /**
     * 是否全部存在
     */
    public static boolean containsAll(short[] elements, short  ... values)
    {
        // Same rules for short values.
        if (isEmpty(elements) || isEmpty(values))
        {
            return false;
        }
        
        short[] cloneArray = elements.clone();
        
        java.util.Arrays.sort(cloneArray);
        
        for (short value : values)
        {
            if (Arrays.binarySearch(cloneArray, value) < 0)
            {
                return false;
            }
        }

        return true;
    }
    
    /**
     * 是否全部存在
     */
    public static boolean containsAll(byte[] elements, byte  ... values)
    {
        // Same rules for byte values.
        if (isEmpty(elements) || isEmpty(values))
        {
            return false;
        }
        
        byte[] cloneArray = elements.clone();
        
        java.util.Arrays.sort(cloneArray);
        
        for (byte value : values)
        {
            if (Arrays.binarySearch(cloneArray, value) < 0)
            {
                return false;
            }
        }

        return true;
    }
    
    /**
     * 是否任意一个存在
     */
    public static <E> boolean containsAny(E[] elements, E  ... values)
    {
        // Either array null or empty skips the loop and gives false.
        if (isNotEmpty(elements) && isNotEmpty(values))
        {
            // The list wrapper is built once and reused for every value; each contains is a linear
            // equals scan, so the worst case is m times n comparisons.
            List<E> allList = Arrays.asList(elements);
            
            for (E value : values)
            {
                if (allList.contains(value))
                {
                    return true;
                }
            }
        }
        
        return false;
    }
    
    /**
     * 是否任意一个存在
     */
    public static boolean containsAny(long[] elements, long  ... values)
    {
        // Either array null or empty gives false, before any copy is made.
        if (isEmpty(elements) || isEmpty(values))
        {
            return false;
        }
        
        long[] cloneArray = elements.clone();
        
        java.util.Arrays.sort(cloneArray);
        
        for (long value : values)
        {
            // The first value found in the sorted copy returns true; false is returned only when
            // none of the values is present.
            if (Arrays.binarySearch(cloneArray, value) >= 0)
            {
                return true;
            }
        }

        return false;
    }
    
    /**
     * 是否任意一个存在
     */
    public static boolean containsAny(int[] elements, int  ... values)
    {
        // Same rules as the long overload, on a sorted copy of the int array.
        if (isEmpty(elements) || isEmpty(values))
        {
            return false;
        }
        
        int[] cloneArray = elements.clone();
        
        java.util.Arrays.sort(cloneArray);
        
        for (int value : values)
        {
            if (Arrays.binarySearch(cloneArray, value) >= 0)
            {
                return true;
            }
        }

        return false;
    }
    
    /**
     * 是否任意一个存在
     */
    public static boolean containsAny(short[] elements, short  ... values)
    {
        // Same rules for short values.
        if (isEmpty(elements) || isEmpty(values))
        {
            return false;
        }
        
        short[] cloneArray = elements.clone();
        
        java.util.Arrays.sort(cloneArray);
        
        for (short value : values)
        {
            if (Arrays.binarySearch(cloneArray, value) >= 0)
            {
                return true;
            }
        }

        return false;
    }
    
    /**
     * 是否任意一个存在
     */
    public static boolean containsAny(byte[] elements, byte  ... values)
    {
        // Same rules for byte values.
        if (isEmpty(elements) || isEmpty(values))
        {
            return false;
        }
        
        byte[] cloneArray = elements.clone();
        
        java.util.Arrays.sort(cloneArray);
        
        for (byte value : values)
        {
            if (Arrays.binarySearch(cloneArray, value) >= 0)
            {
                return true;
            }
        }

        return false;
    }
    
    
    //-----------------------------------------------------------------------
    // 函数操作
    //-----------------------------------------------------------------------
    /**
     * 遍历执行处理函数
     * 
     * @param elements 元素列表
     * @param action 处理函数
     */
    public static <E> void forEach(E[] elements, Action<E> action)
    {
    	// The action is checked before the emptiness test, so a null action is rejected even when
    	// elements is null or empty.
    	Preconditions.notNull(action, "处理函数不能为Null.");
    	
        // A null or empty array calls the action zero times; otherwise it is called once per
        // element in index order.
        if (isNotEmpty(elements))
        {
            for (E element : elements)
            {
                action.execute(element);
            }
        }
    }
    
    
    /**
     * 遍历执行处理函数
     * 
     * @param elements 元素列表
     * @param action 处理函数
     */
    public static void forEach(long[] elements, Action<Long> action)
    {
    	// Same null check on the action as the generic overload.
    	Preconditions.notNull(action, "处理函数不能为Null.");
    	
        if (isNotEmpty(elements))
        {
            // Declaring the loop variable as Long boxes each primitive, so the action always
            // receives a non-null wrapper.
            for (Long element : elements)
            {
                action.execute(element);
            }
        }
    }
    
    /**
     * 遍历执行处理函数
     * 
     * @param elements 元素列表
     * @param action 处理函数
     */
    public static void forEach(int[] elements, Action<Integer> action)
    {
    	Preconditions.notNull(action, "处理函数不能为Null.");
    	
        if (isNotEmpty(elements))
        {
            // Each int is boxed to Integer before the call.
            for (Integer element : elements)
            {
                action.execute(element);
            }
        }
    }
    
    /**
     * 遍历执行处理函数
     * 
     * @param elements 元素列表
     * @param action 处理函数
     */
    public static void forEach(short[] elements, Action<Short> action)
    {
    	Preconditions.notNull(action, "处理函数不能为Null.");
    	
        if (isNotEmpty(elements))
        {
            // Each short is boxed to Short before the call.
            for (Short element : elements)
            {
                action.execute(element);
            }
        }
    }
    
    /**
     * 遍历执行处理函数
     * 
     * @param elements 元素列表
     * @param action 处理函数
     */
    public static void forEach(byte[] elements, Action<Byte> action)
    {
    	Preconditions.notNull(action, "处理函数不能为Null.");
    	
        if (isNotEmpty(elements))
        {
            // Each byte is boxed to Byte before the call.
            for (Byte element : elements)
            {
                action.execute(element);
            }
        }
    }
    
    /**
     * 遍历执行处理函数
     * 
     * @param elements 元素列表
     * @param action 处理函数
     */
    public static void forEach(boolean[] elements, Action<Boolean> action)
    {
    	Preconditions.notNull(action, "处理函数不能为Null.");
    	
        if (isNotEmpty(elements))
        {
            // Each boolean is boxed to Boolean before the call.
            for (Boolean element : elements)
            {
                action.execute(element);
            }
        }
    }
    
    
    /**
     * 依据处理函数过滤
     * 
     * @param elements 元素列表
     * @param predicate 校验函数
     * @return 有效元素列表
     */
    public static <E> E[] filter(E[] elements, Predicate<E> predicate)
    {
    	// The predicate is checked before the array, so a null predicate is rejected even for
    	// empty input.
    	Preconditions.notNull(predicate, "校验函数不能为Null.");
    	
    	if (isNotEmpty(elements))
        {
    		// The scratch array is sized for the worst case in which every element is accepted,
    		// and it takes its component type from the runtime class, so filtering a String[]
    		// yields a String[] even when E is wider.
    		E[] tempArray = (E[]) Array.newInstance(elements.getClass().getComponentType(), elements.length);

            int index = 0;
        	
        	for (E element : elements)
            {
                // Accepted elements are packed to the front in their original order; e.g. {3, 8,
                // 5} with a predicate for values above 4 leaves the scratch array holding 8 and 5
                // and index at 2.
                if (predicate.accept(element))
                {
                	tempArray[index] = element;
                	index++;
                }
            }
        	
        	// index counts accepted elements, so the result is trimmed to exactly that many; it is
        	// zero-length when nothing passes.
        	E[] resultArray = (E[]) Array.newInstance(elements.getClass().getComponentType(), index);
        	
        	System.arraycopy(tempArray, 0, resultArray, 0, index);
        	
            return resultArray;
        }
        
        // Null or empty input is returned as it came, so null in gives null out and an empty array
        // comes back as the same instance, not a copy.
        return elements;
    }
    
    /**
     * 依据处理函数过滤
     * 
     * @param elements 元素列表
     * @param predicate 校验函数
     * @return 有效元素列表
     */
    public static long[] filter(long[] elements, Predicate<Long> predicate)
    {
    	Preconditions.notNull(predicate, "校验函数不能为Null.");
    	
    	if (isNotEmpty(elements))
        {
    		// Same compaction as the generic overload; each long is boxed to Long when passed to
    		// the predicate.
    		long[] tempArray = new long[elements.length];

            int index = 0;
        	
        	for (long element : elements)
            {
                if (predicate.accept(element))
                {
                	tempArray[index] = element;
                	index++;
                }
            }
        	
        	// Trims to the accepted count; e.g. two accepted out of five gives a two-element
        	// array.
        	long[] resultArray = new long[index];
        	
        	System.arraycopy(tempArray, 0, resultArray, 0, index);
        	
            return resultArray;
        }
        
        // Null or empty input is returned itself, so the result can be null.
        return elements;
    }
    
    /**
     * 依据处理函数过滤
     * 
     * @param elements 元素列表
     * @param predicate 校验函数
     * @return 有效元素列表
     */
    public static int[] filter(int[] elements, Predicate<Integer> predicate)
    {
    	Preconditions.notNull(predicate, "校验函数不能为Null.");
    	
    	if (isNotEmpty(elements))
        {
    		// Same compaction for int values, each boxed to Integer for the predicate.
    		int[] tempArray = new int[elements.length];

            int index = 0;
        	
        	for (int element : elements)
            {
                if (predicate.accept(element))
                {
                	tempArray[index] = element;
                	index++;
                }
            }
        	
        	int[] resultArray = new int[index];
        	
        	System.arraycopy(tempArray, 0, resultArray, 0, index);
        	
            return resultArray;
        }
        
        // Null or empty input is returned itself.
        return elements;
    }
    
    /**
     * 依据处理函数过滤
     * 
     * @param elements 元素列表
     * @param predicate 校验函数
     * @return 有效元素列表
     */
    public static short[] filter(short[] elements, Predicate<Short> predicate)
    {
    	Preconditions.notNull(predicate, "校验函数不能为Null.");
    	
    	if (isNotEmpty(elements))
        {
    		// Same compaction for short values.
    		short[] tempArray = new short[elements.length];

            int index = 0;
        	
        	for (short element : elements)
            {
                if (predicate.accept(element))
                {
                	tempArray[index] = element;
                	index++;
                }
            }
        	
        	short[] resultArray = new short[index];
        	
        	System.arraycopy(tempArray, 0, resultArray, 0, index);
        	
            return resultArray;
        }
        
        // Null or empty input is returned itself.
        return elements;
    }
    
    /**
     * 依据处理函数过滤
     * 
     * @param elements 元素列表
     * @param predicate 校验函数
     * @return 有效元素列表
     */
    public static byte[] filter(byte[] elements, Predicate<Byte> predicate)
    {
    	Preconditions.notNull(predicate, "校验函数不能为Null.");
    	
    	if (isNotEmpty(elements))
        {
    		// Same compaction for byte values.
    		byte[] tempArray = new byte[elements.length];

            int index = 0;
        	
        	for (byte element : elements)
            {
                if (predicate.accept(element))
                {
                	tempArray[index] = element;
                	index++;
                }
            }
        	
        	byte[] resultArray = new byte[index];
        	
        	System.arraycopy(tempArray, 0, resultArray, 0, index);
        	
            return resultArray;
        }
        
        // Null or empty input is returned itself.
        return elements;
    }
    
    
    /**
     * 转换函数
     * 
     * @param elements 元素列表
     * @param function 处理函数
     * @return 转换后的列表
     */
    public static <E> Object[] map(E[] elements, Function<E, Object> function)
    {
        // The result has the same length as the input and index i holds function applied to
        // elements[i]; null or empty input returns the shared EMPTY_OBJECT_ARRAY.
        if (isNotEmpty(elements))
        {
        	Object[] resultArray = new Object[elements.length];

            for (int i = 0; i < elements.length; i++)
            {
                resultArray[i] = function.apply(elements[i]);
            }
            
            return resultArray;
        }
        
        return EMPTY_OBJECT_ARRAY;
    }
    
    /**
     * 转换函数
     * 
     * @param elements 元素列表
     * @param arrayClass 数组类型
     * @param function 处理函数
     * @return 转换后的列表
     */
    public static <E, R> R[] map(E[] elements, Class<R[]> arrayClass, Function<E, R> function)
    {
    	// arrayClass names the array type, not the element type: passing String[].class makes
    	// getComponentType give String, so the result is a real String[] that can be cast to R[].
    	Preconditions.notNull(arrayClass, "数组类型不能为Null..");
    	
        if (isNotEmpty(elements))
        {
            // The result keeps the input's length and order, one function call per element.
            R[] resultArray = (R[]) Array.newInstance(arrayClass.getComponentType(), elements.length);

            for (int i = 0; i < elements.length; i++)
            {
                resultArray[i] = function.apply(elements[i]);
            }
            
            return resultArray;
        }
        
        // Empty or null input still yields a correctly typed zero-length array, built anew on each
        // call rather than shared.
        return (R[]) Array.newInstance(arrayClass.getComponentType(), 0);
    }
    
    /**
     * 转换函数
     * 
     * @param elements 元素列表
     * @param function 处理函数
     * @return 转换后的列表
     */
    public static <R> Object[] map(long[] elements, Function<Long, R> function)
    {
    	// Each long is boxed to Long when passed to the function; null or empty input returns the
    	// shared EMPTY_OBJECT_ARRAY.
    	if (isNotEmpty(elements))
        {
    		Object[] resultArray = new Object[elements.length];

            for (int i = 0; i < elements.length; i++)
            {
                resultArray[i] = function.apply(elements[i]);
            }
            
            return resultArray;
        }
    	
    	return EMPTY_OBJECT_ARRAY;
    }
    
    /**
     * 转换函数
     * 
     * @param elements 元素列表
     * @param arrayClass 数组类型
     * @param function 处理函数
     * @return 转换后的列表
     */
    public static <R> R[] map(long[] elements, Class<R[]> arrayClass, Function<Long, R> function)
    {
    	// Same typed construction as the generic overload, driven by the component type of
    	// arrayClass.
    	Preconditions.notNull(arrayClass, "数组类型不能为Null..");
    	
        if (isNotEmpty(elements))
        {
            R[] resultArray = (R[]) Array.newInstance(arrayClass.getComponentType(), elements.length);

            for (int i = 0; i < elements.length; i++)
            {
                resultArray[i] = function.apply(elements[i]);
            }
            
            return resultArray;
        }
        
        return (R[]) Array.newInstance(arrayClass.getComponentType(), 0);
    }
    
    /**
     * 转换函数
     * 
     * @param elements 元素列表
     * @param function 处理函数
     * @return 转换后的列表
     */
    public static <R> Object[] map(int[] elements, Function<Integer, R> function)
    {
    	// Each int is boxed to Integer for the function; null or empty input returns the shared
    	// Object constant.
    	if (isNotEmpty(elements))
        {
    		Object[] resultArray = new Object[elements.length];

            for (int i = 0; i < elements.length; i++)
            {
                resultArray[i] = function.apply(elements[i]);
            }
            
            return resultArray;
        }
    	
    	return EMPTY_OBJECT_ARRAY;
    }
    
    /**
     * 转换函数
     * 
     * @param elements 元素列表
     * @param arrayClass 数组类型
     * @param function 处理函数
     * @return 转换后的列表
     */
    public static <R> R[] map(int[] elements, Class<R[]> arrayClass, Function<Integer, R> function)
    {
    	// Same typed construction for int input.
    	Preconditions.notNull(arrayClass, "数组类型不能为Null..");
    	
        if (isNotEmpty(elements))
        {
            R[] resultArray = (R[]) Array.newInstance(arrayClass.getComponentType(), elements.length);

            for (int i = 0; i < elements.length; i++)
            {
                resultArray[i] = function.apply(elements[i]);
            }
            
            return resultArray;
        }
        
        return (R[]) Array.newInstance(arrayClass.getComponentType(), 0);
    }
    
    /**
     * 转换函数
     * 
     * @param elements 元素列表
     * @param function 处理函数
     * @return 转换后的列表
     */
    public static <R> Object[] map(short[] elements, Function<Short, R> function)
    {
    	// Each short is boxed to Short for the function.
    	if (isNotEmpty(elements))
        {
    		Object[] resultArray = new Object[elements.length];

            for (int i = 0; i < elements.length; i++)
            {
                resultArray[i] = function.apply(elements[i]);
            }
            
            return resultArray;
        }
    	
    	return EMPTY_OBJECT_ARRAY;
    }
    
    /**
     * 转换函数
     * 
     * @param elements 元素列表
     * @param arrayClass 数组类型
     * @param function 处理函数
     * @return 转换后的列表
     */
    public static <R> R[] map(short[] elements, Class<R[]> arrayClass, Function<Short, R> function)
    {
    	// Same typed construction for short input.
    	Preconditions.notNull(arrayClass, "数组类型不能为Null..");
    	
        if (isNotEmpty(elements))
        {
            R[] resultArray = (R[]) Array.newInstance(arrayClass.getComponentType(), elements.length);

            for (int i = 0; i < elements.length; i++)
            {
                resultArray[i] = function.apply(elements[i]);
            }
            
            return resultArray;
        }
        
        return (R[]) Array.newInstance(arrayClass.getComponentType(), 0);
    }
    
    /**
     * 转换函数
     * 
     * @param elements 元素列表
     * @param function 处理函数
     * @return 转换后的列表
     */
    public static <R> Object[] map(byte[] elements, Function<Byte, R> function)
    {
    	// Each byte is boxed to Byte for the function.
    	if (isNotEmpty(elements))
        {
    		Object[] resultArray = new Object[elements.length];

            for (int i = 0; i < elements.length; i++)
            {
                resultArray[i] = function.apply(elements[i]);
            }
            
            return resultArray;
        }
    	
    	return EMPTY_OBJECT_ARRAY;
    }
    
    /**
     * 转换函数
     * 
     * @param elements 元素列表
     * @param arrayClass 数组类型
     * @param function 处理函数
     * @return 转换后的列表
     */
    public static <R> R[] map(byte[] elements, Class<R[]> arrayClass, Function<Byte, R> function)
    {
    	// Same typed construction for byte input.
    	Preconditions.notNull(arrayClass, "数组类型不能为Null..");
    	
        if (isNotEmpty(elements))
        {
            R[] resultArray = (R[]) Array.newInstance(arrayClass.getComponentType(), elements.length);

            for (int i = 0; i < elements.length; i++)
            {
                resultArray[i] = function.apply(elements[i]);
            }
            
            return resultArray;
        }
        
        return (R[]) Array.newInstance(arrayClass.getComponentType(), 0);
    }
    
    //-----------------------------------------------------------------------
    // 数组操作
    //-----------------------------------------------------------------------
    /**
     * 拷贝
     */
    public static <E> E[] clone(E[] elements)
    {
    	// This overload requires a non-null array; the primitive clone overloads below map null to
    	// their shared empty constant instead.
    	Preconditions.notNull(elements, "目标数组不能为Null.");
    	
        if (isEmpty(elements))
        {
            // A zero-length input gets a fresh zero-length array of the same component type, so
            // the result is never the input instance.
            return (E[]) Array.newInstance(elements.getClass().getComponentType(), 0);
        }
        
        // Array clone is shallow: the new array refers to the same element objects as the input.
        return (E[]) elements.clone();
    }
    
    /**
     * 拷贝
     */
    public static byte[] clone(byte[] elements)
    {
        // Null or empty input returns the shared EMPTY_BYTE_ARRAY, so callers must not count on a
        // new instance in that case; otherwise the result is an independent copy.
        if (isEmpty(elements))
        {
            return EMPTY_BYTE_ARRAY;
        }
        
        return elements.clone();
    }
    
    /**
     * 拷贝
     */
    public static short[] clone(short[] elements)
    {
        // Null or empty returns the shared short constant.
        if (isEmpty(elements))
        {
            return EMPTY_SHORT_ARRAY;
        }
        
        return elements.clone();
    }
    
    /**
     * 拷贝
     */
    public static int[] clone(int[] elements)
    {
        // Null or empty returns the shared int constant.
        if (isEmpty(elements))
        {
            return EMPTY_INT_ARRAY;
        }
        
        return elements.clone();
    }
    
    /**
     * 拷贝
     */
    public static long[] clone(long[] elements)
    {
        // Null or empty returns the shared long constant.
        if (isEmpty(elements))
        {
            return EMPTY_LONG_ARRAY;
        }
        
        return elements.clone();
    }
    
    /**
     * 拷贝
     */
    public static float[] clone(float[] elements)
    {
        // Null or empty returns the shared float constant.
        if (isEmpty(elements))
        {
            return EMPTY_FLOAT_ARRAY;
        }
        
        return elements.clone();
    }
    
    /**
     * 拷贝
     */
    public static double[] clone(double[] elements)
    {
        // Null or empty returns the shared double constant.
        if (isEmpty(elements))
        {
            return EMPTY_DOUBLE_ARRAY;
        }
        
        return elements.clone();
    }
    
    /**
     * 拷贝
     */
    public static boolean[] clone(boolean[] elements)
    {
        // Null or empty returns the shared boolean constant.
        if (isEmpty(elements))
        {
            return EMPTY_BOOLEAN_ARRAY;
        }
        
        return elements.clone();
    }
    
    /**
     * 获取子数组，含起始下标，不含结束下标
     */
    public static <E> E[] subarray(E[] elements, int start, int end)
    {
    	// The range is start inclusive and end exclusive: for a five-element array, start 1 and
    	// end 4 give a three-element array holding indices 1, 2 and 3. The array itself must be
    	// non-null here.
    	Preconditions.notNull(elements, "指定数组对象不能为Null.");
    	
        // A zero-length input returns an empty array of the same component type without checking
        // start or end.
        if (isEmpty(elements))
        {
            return (E[]) Array.newInstance(elements.getClass().getComponentType(), 0);
        }
        
        // Bounds are checked before the order of start and end, and the exception text carries
        // start, end and length for diagnosis.
        if (start < 0 || end > elements.length)
        {
            throw new IndexOutOfBoundsException("start:" + start + ",end:" + end + ",length:" + elements.length );
        }
        
        // end must be strictly greater than start, so a range of length zero is rejected rather
        // than returning an empty array.
        Preconditions.isTrue(end > start , "起始下标要大于结束下标.");
        
        int newSize = end - start;
        
        E[] newArray = (E[]) Array.newInstance(elements.getClass().getComponentType(), newSize);
        
        // arraycopy copies newSize elements beginning at start into the front of the new array.
        System.arraycopy(elements, start, newArray, 0, newSize);
        
        return newArray;
    }
    
    /**
     * 获取子数组，含起始下标，不含结束下标
     */
    public static byte[] subarray(byte[] elements, int start, int end)
    {
        // Unlike the generic overload, null is accepted here and, like an empty array, yields the
        // shared constant without any index checks.
        if (isEmpty(elements))
        {
            return EMPTY_BYTE_ARRAY;
        }
        
        if (start < 0 || end > elements.length)
        {
            throw new IndexOutOfBoundsException("start:" + start + ",end:" + end + ",length:" + elements.length );
        }
        
        Preconditions.isTrue(end > start , "起始下标要大于结束下标.");
        
        // e.g. start 2 and end 5 give newSize 3, copying indices 2, 3 and 4.
        int newSize = end - start;
        
        byte[] newArray = new byte[newSize];
        
        System.arraycopy(elements, start, newArray, 0, newSize);
        
        return newArray;
    }
    
    /**
     * 获取子数组，含起始下标，不含结束下标
     */
    public static short[] subarray(short[] elements, int start, int end)
    {
        // Same rules as the byte overload: null or empty returns the shared constant, then bounds,
        // then end greater than start.
        if (isEmpty(elements))
        {
            return EMPTY_SHORT_ARRAY;
        }
        
        if (start < 0 || end > elements.length)
        {
            throw new IndexOutOfBoundsException("start:" + start + ",end:" + end + ",length:" + elements.length );
        }
        
        Preconditions.isTrue(end > start , "起始下标要大于结束下标.");
        
        int newSize = end - start;
        
        short[] newArray = new short[newSize];
        
        System.arraycopy(elements, start, newArray, 0, newSize);
        
        return newArray;
    }
    
    /**
     * 获取子数组，含起始下标，不含结束下标
     */
    public static int[] subarray(int[] elements, int start, int end)
    {
        // Same rules for int arrays.
        if (isEmpty(elements))
        {
            return EMPTY_INT_ARRAY;
        }
        
        if (start < 0 || end > elements.length)
        {
            throw new IndexOutOfBoundsException("start:" + start + ",end:" + end + ",length:" + elements.length );
        }
        
        Preconditions.isTrue(end > start , "起始下标要大于结束下标.");
        
        int newSize = end - start;
        
        int[] newArray = new int[newSize];
        
        System.arraycopy(elements, start, newArray, 0, newSize);
        
        return newArray;
    }
    
    /**
     * 获取子数组，含起始下标，不含结束下标
     */
    public static long[] subarray(long[] elements, int start, int end)
    {
        // Same rules for long arrays.
        if (isEmpty(elements))
        {
            return EMPTY_LONG_ARRAY;
        }
        
        if (start < 0 || end > elements.length)
        {
            throw new IndexOutOfBoundsException("start:" + start + ",end:" + end + ",length:" + elements.length );
        }
        
        Preconditions.isTrue(end > start , "起始下标要大于结束下标.");
        
        int newSize = end - start;
        
        long[] newArray = new long[newSize];
        
        System.arraycopy(elements, start, newArray, 0, newSize);
        
        return newArray;
    }
    
    /**
     * 获取子数组，含起始下标，不含结束下标
     */
    public static float[] subarray(float[] elements, int start, int end)
    {
        // Same rules for float arrays.
        if (isEmpty(elements))
        {
            return EMPTY_FLOAT_ARRAY;
        }
        
        if (start < 0 || end > elements.length)
        {
            throw new IndexOutOfBoundsException("start:" + start + ",end:" + end + ",length:" + elements.length );
        }
        
        Preconditions.isTrue(end > start , "起始下标要大于结束下标.");
        
        int newSize = end - start;
        
        float[] newArray = new float[newSize];
        
        System.arraycopy(elements, start, newArray, 0, newSize);
        
        return newArray;
    }
    
    /**
     * 获取子数组，含起始下标，不含结束下标
     */
    public static double[] subarray(double[] elements, int start, int end)
    {
        // Same rules for double arrays.
        if (isEmpty(elements))
        {
            return EMPTY_DOUBLE_ARRAY;
        }
        
        if (start < 0 || end > elements.length)
        {
            throw new IndexOutOfBoundsException("start:" + start + ",end:" + end + ",length:" + elements.length );
        }
        
        Preconditions.isTrue(end > start , "起始下标要大于结束下标.");
        
        int newSize = end - start;
        
        double[] newArray = new double[newSize];
        
        System.arraycopy(elements, start, newArray, 0, newSize);
        
        return newArray;
    }
    
    /**
     * 获取子数组，含起始下标，不含结束下标
     */
    public static boolean[] subarray(boolean[] elements, int start, int end)
    {
        // Same rules for boolean arrays.
        if (isEmpty(elements))
        {
            return EMPTY_BOOLEAN_ARRAY;
        }
        
        if (start < 0 || end > elements.length)
        {
            throw new IndexOutOfBoundsException("start:" + start + ",end:" + end + ",length:" + elements.length );
        }
        
        Preconditions.isTrue(end > start , "起始下标要大于结束下标.");
        
        int newSize = end - start;
        
        boolean[] newArray = new boolean[newSize];
        
        System.arraycopy(elements, start, newArray, 0, newSize);
        
        return newArray;
    }
        
    
    //-----------------------------------------------------------------------
    // 数组翻转
    //-----------------------------------------------------------------------
    public static void reverse(Object[] elements, int start, int end)
    {
        // Reverses the range from start inclusive to end exclusive in place, changing the caller's
        // array; null is ignored.
        if (elements == null)
        {
            return;
        }

        // Out-of-range bounds are clamped instead of rejected: a negative start becomes 0 and an
        // end past the length becomes the length, so reverse(a, 1, 99) on five elements covers
        // indices 1 to 4.
        int i = start < 0 ? 0 : start;
        // j is the last index inside the range, one before the clamped end.
        int j = Math.min(elements.length, end) - 1;

        Object tmp;
        // Two indices move toward each other swapping as they go; for start 1 and end 4, indices 1
        // and 3 swap, then both meet at 2 and the loop stops. A range of zero or one element
        // performs no swap.
        while (j > i)
        {
            tmp = elements[j];
            elements[j] = elements[i];
            elements[i] = tmp;
            j--;
            i++;
        }
    }

    public static void reverse(Object[] elements)
    {
        // This overload reads elements.length before delegating, so it needs a non-null array even
        // though the range overload tolerates null.
        reverse(elements, 0, elements.length);
    }

    
    public static void reverse(byte[] elements, int start, int end)
    {
        if (elements == null)
        {
            return;
        }

        // Same clamping as the Object overload: negative start to 0, end capped at the length.
        int i = start < 0 ? 0 : start;
        int j = Math.min(elements.length, end) - 1;

        byte tmp;
        while (j > i)
        {
            tmp = elements[j];
            elements[j] = elements[i];
            elements[i] = tmp;
            j--;
            i++;
        }
    }

    public static void reverse(byte[] elements)
    {
        // Needs a non-null array, since length is read here.
        reverse(elements, 0, elements.length);
    }
    

    public static void reverse(short[] elements, int start, int end)
    {
        if (elements == null)
        {
            return;
        }

        // Same clamping and two-index swap for short arrays.
        int i = start < 0 ? 0 : start;
        int j = Math.min(elements.length, end) - 1;

        short tmp;
        while (j > i)
        {
            tmp = elements[j];
            elements[j] = elements[i];
            elements[i] = tmp;
            j--;
            i++;
        }
    }

    public static void reverse(short[] elements)
    {
        reverse(elements, 0, elements.length);
    }
    
    
    public static void reverse(int[] elements, int start, int end)
    {
        if (elements == null)
        {
            return;
        }

        // Same clamping and two-index swap for int arrays.
        int i = start < 0 ? 0 : start;
        int j = Math.min(elements.length, end) - 1;

        int tmp;
        while (j > i)
        {
            tmp = elements[j];
            elements[j] = elements[i];
            elements[i] = tmp;
            j--;
            i++;
        }
    }

    public static void reverse(int[] elements)
    {
        reverse(elements, 0, elements.length);
    }
    
    
    public static void reverse(long[] elements, int start, int end)
    {
        if (elements == null)
        {
            return;
        }

        // Same clamping and two-index swap for long arrays.
        int i = start < 0 ? 0 : start;
        int j = Math.min(elements.length, end) - 1;

        long tmp;
        while (j > i)
        {
            tmp = elements[j];
            elements[j] = elements[i];
            elements[i] = tmp;
            j--;
            i++;
        }
    }

    public static void reverse(long[] elements)
    {
        reverse(elements, 0, elements.length);
    }
    
    
    public static void reverse(float[] elements, int start, int end)
    {
        if (elements == null)
        {
            return;
        }

        // Same clamping and two-index swap for float arrays.
        int i = start < 0 ? 0 : start;
        int j = Math.min(elements.length, end) - 1;

        float tmp;
        while (j > i)
        {
            tmp = elements[j];
            elements[j] = elements[i];
            elements[i] = tmp;
            j--;
            i++;
        }
    }

    public static void reverse(float[] elements)
    {
        reverse(elements, 0, elements.length);
    }

    
    public static void reverse(double[] elements, int start, int end)
    {
        if (elements == null)
        {
            return;
        }

        // Same clamping and two-index swap for double arrays.
        int i = start < 0 ? 0 : start;
        int j = Math.min(elements.length, end) - 1;

        double tmp;
        while (j > i)
        {
            tmp = elements[j];
            elements[j] = elements[i];
            elements[i] = tmp;
            j--;
            i++;
        }
    }

    public static void reverse(double[] elements)
    {
        reverse(elements, 0, elements.length);
    }
    
    
    public static void reverse(boolean[] elements, int start, int end)
    {
        if (elements == null)
        {
            return;
        }

        // Same clamping and two-index swap for boolean arrays.
        int i = start < 0 ? 0 : start;
        int j = Math.min(elements.length, end) - 1;

        boolean tmp;
        while (j > i)
        {
            tmp = elements[j];
            elements[j] = elements[i];
            elements[i] = tmp;
            j--;
            i++;
        }
    }

    public static void reverse(boolean[] elements)
    {
        reverse(elements, 0, elements.length);
    }
    
    
    //-----------------------------------------------------------------------
    // 类型转换
    //-----------------------------------------------------------------------
    
    public static byte[] toPrimitive(Byte[] elements)
    {
        // Null or empty input returns the shared empty constant. Every element is unboxed, so each
        // must be non-null.
        if (isEmpty(elements))
        {
            return EMPTY_BYTE_ARRAY;
        }
        
        byte[] newArray = new byte[elements.length];
        
        for (int i = 0; i < elements.length; i++)
        {
            newArray[i] = elements[i].byteValue(); 
        }
        
        return newArray;
    }
    
    /**
     * Null or empty input returns the shared wrapper constant; Byte.valueOf hands out cached
     * instances, so equal bytes share one object.
     */
    public static Byte[] toWrapper(byte[] elements)
    {
        if (isEmpty(elements))
        {
            return EMPTY_BYTE_WRAPPER_ARRAY;
        }
        
        Byte[] newArray = new Byte[elements.length];
        
        for (int i = 0; i < elements.length; i++)
        {
            newArray[i] = Byte.valueOf(elements[i]); 
        }
        
        return newArray;
    }
    
    
    /**
     * Each Short is unboxed, so none may be null; null or empty input gives the shared constant.
     */
    public static short[] toPrimitive(Short[] elements)
    {
        if (isEmpty(elements))
        {
            return EMPTY_SHORT_ARRAY;
        }
        
        short[] newArray = new short[elements.length];
        
        for (int i = 0; i < elements.length; i++)
        {
            newArray[i] = elements[i].shortValue(); 
        }
        
        return newArray;
    }
    
    /**
     * Short.valueOf reuses cached instances for small values.
     */
    public static Short[] toWrapper(short[] elements)
    {
        if (isEmpty(elements))
        {
            return EMPTY_SHORT_WRAPPER_ARRAY;
        }
        
        Short[] newArray = new Short[elements.length];
        
        for (int i = 0; i < elements.length; i++)
        {
            newArray[i] = Short.valueOf(elements[i]); 
        }
        
        return newArray;
    }
    
    
    /**
     * Each Integer is unboxed, so none may be null.
     */
    public static int[] toPrimitive(Integer[] elements)
    {
        if (isEmpty(elements))
        {
            return EMPTY_INT_ARRAY;
        }
        
        int[] newArray = new int[elements.length];
        
        for (int i = 0; i < elements.length; i++)
        {
            newArray[i] = elements[i].intValue(); 
        }
        
        return newArray;
    }
    
    /**
     * Integer.valueOf reuses cached instances for small values such as -128 to 127.
     */
    public static Integer[] toWrapper(int[] elements)
    {
        if (isEmpty(elements))
        {
            return EMPTY_INT_WRAPPER_ARRAY;
        }
        
        Integer[] newArray = new Integer[elements.length];
        
        for (int i = 0; i < elements.length; i++)
        {
            newArray[i] = Integer.valueOf(elements[i]); 
        }
        
        return newArray;
    }
    
    
    /**
     * Each Long is unboxed, so none may be null.
     */
    public static long[] toPrimitive(Long[] elements)
    {
        if (isEmpty(elements))
        {
            return EMPTY_LONG_ARRAY;
        }
        
        long[] newArray = new long[elements.length];
        
        for (int i = 0; i < elements.length; i++)
        {
            newArray[i] = elements[i].longValue(); 
        }
        
        return newArray;
    }
    
    /**
     * Long.valueOf reuses cached instances for small values.
     */
    public static Long[] toWrapper(long[] elements)
    {
        if (isEmpty(elements))
        {
            return EMPTY_LONG_WRAPPER_ARRAY;
        }
        
        Long[] newArray = new Long[elements.length];
        
        for (int i = 0; i < elements.length; i++)
        {
            newArray[i] = Long.valueOf(elements[i]); 
        }
        
        return newArray;
    }
    
    
    /**
     * Each Float is unboxed, so none may be null.
     */
    public static float[] toPrimitive(Float[] elements)
    {
        if (isEmpty(elements))
        {
            return EMPTY_FLOAT_ARRAY;
        }
        
        float[] newArray = new float[elements.length];
        
        for (int i = 0; i < elements.length; i++)
        {
            newArray[i] = elements[i].floatValue(); 
        }
        
        return newArray;
    }
    
    /**
     * Each float gets its own Float wrapper.
     */
    public static Float[] toWrapper(float[] elements)
    {
        if (isEmpty(elements))
        {
            return EMPTY_FLOAT_WRAPPER_ARRAY;
        }
        
        Float[] newArray = new Float[elements.length];
        
        for (int i = 0; i < elements.length; i++)
        {
            newArray[i] = Float.valueOf(elements[i]); 
        }
        
        return newArray;
    }
    
    
    /**
     * Each Double is unboxed, so none may be null.
     */
    public static double[] toPrimitive(Double[] elements)
    {
        if (isEmpty(elements))
        {
            return EMPTY_DOUBLE_ARRAY;
        }
        
        double[] newArray = new double[elements.length];
        
        for (int i = 0; i < elements.length; i++)
        {
            newArray[i] = elements[i].doubleValue(); 
        }
        
        return newArray;
    }
    
    /**
     * Each double gets its own Double wrapper.
     */
    public static Double[] toWrapper(double[] elements)
    {
        if (isEmpty(elements))
        {
            return EMPTY_DOUBLE_WRAPPER_ARRAY;
        }
        
        Double[] newArray = new Double[elements.length];
        
        for (int i = 0; i < elements.length; i++)
        {
            newArray[i] = Double.valueOf(elements[i]); 
        }
        
        return newArray;
    }
    
    
    /**
     * Each Boolean is unboxed, so none may be null.
     */
    public static boolean[] toPrimitive(Boolean[] elements)
    {
        if (isEmpty(elements))
        {
            return EMPTY_BOOLEAN_ARRAY;
        }
        
        boolean[] newArray = new boolean[elements.length];
        
        for (int i = 0; i < elements.length; i++)
        {
            newArray[i] = elements[i].booleanValue(); 
        }
        
        return newArray;
    }
    
    /**
     * Boolean.valueOf returns one of the two shared constants, so no new Boolean objects are made.
     */
    public static Boolean[] toWrapper(boolean[] elements)
    {
        if (isEmpty(elements))
        {
            return EMPTY_BOOLEAN_WRAPPER_ARRAY;
        }
        
        Boolean[] newArray = new Boolean[elements.length];
        
        for (int i = 0; i < elements.length; i++)
        {
            newArray[i] = Boolean.valueOf(elements[i]); 
        }
        
        return newArray;
    }
    
    
    //-----------------------------------------------------------------------
    // 删除元素、生成新数组
    //-----------------------------------------------------------------------
    /**
     * 删除指定元素
     * @param array 原数组
     * @param index 需要删除的元素下标
     * @return 新数组
     */
    public static Object remove(final Object array, final int index)
    {
    	// The array is taken as Object so that one implementation, through
    	// java.lang.reflect.Array, serves primitive and reference arrays alike; a non-array
    	// argument makes Array.getLength throw IllegalArgumentException.
    	Preconditions.notNull(array, "指定数组对象不能为Null.");
    	
        final int length = Array.getLength(array);
        
        // index must lie in 0 to length minus 1, so an empty array always throws, because no index
        // is valid.
        if (index < 0 || index >= Array.getLength(array))
        {
            throw new IndexOutOfBoundsException("Index: " + index + ", Length: " + length);
        }

        // The new array is one element shorter and has the input's component type, so an int[]
        // produces an int[], not an Integer[].
        Object newArray = Array.newInstance(array.getClass().getComponentType(), length - 1);
        
        // The prefix before index is copied first; for index 0 this copies nothing.
        System.arraycopy(array, 0, newArray, 0, index);
        
        // The suffix after index shifts left by one; e.g. length 5 and index 2 copy indices 0 and
        // 1, then 3 and 4 into positions 2 and 3. When index is the last position there is no
        // suffix, so the second copy is skipped.
        if (index < length - 1)
        {
            System.arraycopy(array, index + 1, newArray, index, length - index - 1);
        }

        return newArray;
    }
    
    /**
     * 删除指定元素
     * @param array 原数组
     * @param index 需要删除的元素下标
     * @return 新数组
     */
    public static byte[] remove(final byte[] array, final int index)
    {
        // The cast back cannot fail, because the reflective remove builds its array from the
        // input's own component type; the input itself is left unchanged.
        return (byte[]) remove((Object) array, index);
    }
    
    /**
     * 删除指定元素
     * @param array 原数组
     * @param index 需要删除的元素下标
     * @return 新数组
     */
    public static short[] remove(final short[] array, final int index)
    {
        // Delegates to the reflective remove and casts the result back to short[].
        return (short[]) remove((Object) array, index);
    }
    
    /**
     * 删除指定元素
     * @param array 原数组
     * @param index 需要删除的元素下标
     * @return 新数组
     */
    public static int[] remove(final int[] array, final int index)
    {
        // Delegates to the reflective remove and casts the result back to int[].
        return (int[]) remove((Object) array, index);
    }
    
    
    /**
     * 删除指定元素
     * @param array 原数组
     * @param index 需要删除的元素下标
     * @return 新数组
     */
    public static long[] remove(final long[] array, final int index)
    {
        // Delegates to the reflective remove and casts the result back to long[].
        return (long[]) remove((Object) array, index);
    }
    
    /**
     * 删除指定元素
     * @param array 原数组
     * @param index 需要删除的元素下标
     * @return 新数组
     */
    public static float[] remove(final float[] array, final int index)
    {
        // Delegates to the reflective remove and casts the result back to float[].
        return (float[]) remove((Object) array, index);
    }
    
    
    /**
     * 删除指定元素
     * @param array 原数组
     * @param index 需要删除的元素下标
     * @return 新数组
     */
    public static double[] remove(final double[] array, final int index)
    {
        // Delegates to the reflective remove and casts the result back to double[].
        return (double[]) remove((Object) array, index);
    }
    
    
    /**
     * 删除指定元素
     * @param array 原数组
     * @param index 需要删除的元素下标
     * @return 新数组
     */
    public static boolean[] remove(final boolean[] array, final int index)
    {
        // Delegates to the reflective remove and casts the result back to boolean[].
        return (boolean[]) remove((Object) array, index);
    }
    
}
