/*
 * Unit tests for the static helpers in this package: filtering, mapping, slicing and membership
 * checks on arrays, typed reads from a map with fallbacks, equality and hashing, byte-unit
 * conversion, and finding a named file relative to a class. Each test calls the helpers directly
 * and checks the results by value. The tests share no state and can run in any order.
 */
package com.jalvirex.base.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalvirex.base.function.Function;
import com.jalvirex.base.function.Predicate;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class HelpersTest {

	@Test
	public void arrayHelperFiltersMapsAndSlices() {
		// Only 2 and 4 pass the predicate. The predicate takes an Integer, so each int is boxed
		// before it is tested, and the kept elements come back as an int array.
		int[] even = ArrayHelper.filter(new int[] { 1, 2, 3, 4 }, new Predicate<Integer>() {
			@Override
			public boolean accept(Integer element) {
				return element % 2 == 0;
			}
		});
		assertArrayEquals(new int[] { 2, 4 }, even);
		// The String[].class argument gives the element type of the returned array, and each
		// Integer becomes "n" followed by its value.
		String[] names = ArrayHelper.map(new Integer[] { 1, 2 }, String[].class, new Function<Integer, String>() {
			@Override
			public String apply(Integer element) {
				return "n" + element;
			}
		});
		assertArrayEquals(new String[] { "n1", "n2" }, names);
		// Indices 1 and 3 keep the elements at positions 1 and 2, so the end index is exclusive.
		assertArrayEquals(new int[] { 2, 3 }, ArrayHelper.subarray(new int[] { 1, 2, 3, 4 }, 1, 3));
		// containsAll does not care about the order of the wanted values, and containsAny is false
		// when none of them occurs.
		assertTrue(ArrayHelper.containsAll(new long[] { 1, 2, 3 }, 3, 1));
		assertFalse(ArrayHelper.containsAny(new String[] { "a" }, "b", "c"));
		// Start 1 and end 1 would give an empty slice, and subarray refuses it with
		// IllegalArgumentException.
		try {
			ArrayHelper.subarray(new int[] { 1, 2 }, 1, 1);
			fail();
		} catch (IllegalArgumentException expected) {
			// end must be past start
		}
	}

	@Test
	public void mapHelperReadsTypedValuesWithDefaults() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("i", "12");
		map.put("d", 2.5);
		map.put("b", "TRUE");
		map.put("bad", "x");
		// The value "12" is stored as a string, so getInt and getLong parse it, and the upper-case
		// "TRUE" still reads as true.
		assertEquals(12, MapHelper.getInt(map, "i"));
		assertEquals(12L, MapHelper.getLong(map, "i"));
		assertEquals(2.5, MapHelper.getDouble(map, "d"), 0);
		assertTrue(MapHelper.getBoolean(map, "b"));
		// An unparsable value gives 0, and a missing key gives an empty string instead of null or
		// an exception.
		assertEquals(0, MapHelper.getInt(map, "bad"));
		assertEquals("", MapHelper.getString(map, "none"));
	}

	@Test
	public void objectHelperAndByteUnit() {
		// Unlike java.util.Objects.equals, this helper reports false when both sides are null.
		assertFalse(ObjectHelper.equals(null, null));
		// Arrays are hashed by content, so two separate arrays that each hold 1 get the same code.
		assertEquals(ObjectHelper.hashCode(new int[] { 1 }), ObjectHelper.hashCode(new int[] { 1 }));
		// 2047 bytes truncate to 1 KB, and 2048 KB give exactly 2 MB.
		assertEquals(1, ByteUnit.BYTE.toKB(2047));
		assertEquals(3L * 1024 * 1024, ByteUnit.MB.toByte(3));
		assertEquals(2, ByteUnit.KB.toMB(2048));
		// 8192 PB is 2^63 bytes, which is past the long range, so the conversion saturates at
		// Long.MAX_VALUE instead of wrapping to a negative value.
		assertEquals(Long.MAX_VALUE, ByteUnit.PB.toByte(8192));
	}

	@Test
	public void propHelperFindsTheFileThroughTheClassLoader() {
		// Configuration.xml must be reachable from the test class. A name that cannot be found
		// gives null rather than an exception.
		File file = PropHelper.guessPropFile(HelpersTest.class, "Configuration.xml");
		assertTrue(file.isFile());
		assertNull(PropHelper.guessPropFile(HelpersTest.class, "missing.properties"));
	}
}
