/*
 * Exercises the reflection helpers on JDK classes and on the nested Base and Child, where Child
 * inherits a private field and package-private methods. The checks cover walking up to a bounding
 * superclass, listing interfaces, the package of a primitive, reading and invoking inherited
 * members, and the message and cause carried by each ReflectInvokeException.
 */
package com.jalvirex.base.util.reflect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.lang.reflect.InvocationTargetException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ReflectTest {

	static class Base {
		/**
		 * This field is private and declared on Base, so reading it through a Child needs a lookup
		 * that reaches superclass fields and makes them accessible.
		 */
		private String name = "base";

		String greet(String who) {
			return "hi " + who;
		}

		/**
		 * Throws so the test can show that a failure inside an invoked method comes back with an
		 * InvocationTargetException as its cause.
		 */
		void fail(String why) {
			throw new IllegalStateException(why);
		}
	}

	static class Child extends Base {
		public int age = 3;
	}

	@Test
	public void classHelperWalksSuperClassesAndChecksTheSubclassRule() {
		// The walk starts at the superclass of ArrayList and stops at the given bound, and the
		// bound itself is included in the result.
		assertArrayEquals(new Class[] { AbstractList.class, java.util.AbstractCollection.class },
				ClassHelper.findSuperClasses(ArrayList.class, java.util.AbstractCollection.class));
		// List is expected to be the first interface that ArrayList declares.
		assertEquals(List.class, ClassHelper.findInterfaces(ArrayList.class)[0]);
		// A primitive has no package, so an empty string comes back.
		assertEquals("", ClassHelper.getPackageName(int.class));
		try {
			ClassHelper.findSuperClasses(String.class, Number.class);
			fail();
		} catch (IllegalArgumentException expected) {
			assertEquals("[java.lang.String]不是[java.lang.Number]的子类.", expected.getMessage());
		}
	}

	@Test
	public void fieldAndMethodHelpersReachInheritedMembers() {
		Child child = new Child();
		assertEquals(3, FieldHelper.getFieldValue(child, "age"));
		assertEquals("base", FieldHelper.getAccessibleFieldValue(child, "name"));
		// greet is package-private on Base. It is found through the Child instance and called with
		// "you".
		assertEquals("hi you", MethodHelper.invokeAccessible(child, "greet", "you"));
	}

	@Test
	public void failuresCarryAFilledMessageAndTheCause() {
		try {
			ClassHelper.forName("no.such.Clazz");
			fail();
		} catch (ReflectInvokeException expected) {
			assertEquals("类[no.such.Clazz]未找到.", expected.getMessage());
			assertSame(ClassNotFoundException.class, expected.getCause().getClass());
		}
		try {
			FieldHelper.getFieldValue(new Child(), "none");
			fail();
		} catch (ReflectInvokeException expected) {
			assertEquals("类[" + Child.class.getName() + "]没有找到属性[none].", expected.getMessage());
		}
		try {
			MethodHelper.invokeAccessible(new Child(), "fail", "why");
			fail();
		} catch (ReflectInvokeException expected) {
			assertSame(InvocationTargetException.class, expected.getCause().getClass());
		}
	}
}
