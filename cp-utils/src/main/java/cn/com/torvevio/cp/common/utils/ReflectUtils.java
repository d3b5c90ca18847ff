/*
 * Reflection helpers that catch checked reflection exceptions, print the stack trace, and return
 * null or an empty map instead of throwing. getField walks up the class chain to find a field by
 * name. getBeanPropertyReadMethods maps each JavaBean property name to its getter through
 * Introspector.
 */
package cn.com.torvevio.cp.common.utils;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 反射工具类
 */
public final class ReflectUtils {

	private ReflectUtils() {

	}

	/**
	 * 创建实例, 无法创建时返回null
	 */
	public static <T> T newInstance(Class<T> clazz) {
		try {
			// Needs an accessible no-argument constructor. An exception thrown by the constructor
			// itself is not caught here.
			return clazz.newInstance();
		} catch (InstantiationException | IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取字段的值(含父类中声明的字段), 找不到时返回null
	 */
	public static Object getField(Object object, String fieldName) {
		if (object == null) {
			return null;
		}
		// Starts at the runtime class and climbs until Object's parent, which is null. A field
		// declared on a parent is therefore found, and a subclass field with the same name hides
		// the parent's.
		for (Class<?> clazz = object.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
			try {
				Field field = clazz.getDeclaredField(fieldName);
				// Lets private fields be read as well.
				field.setAccessible(true);
				return field.get(object);
			} catch (NoSuchFieldException e) {
				// 继续查找父类
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	/**
	 * 属性名 -> 读方法
	 */
	public static Map<String, Method> getBeanPropertyReadMethods(Class<?> clazz) {
		Map<String, Method> readMethods = new HashMap<String, Method>();
		try {
			BeanInfo beanInfo = Introspector.getBeanInfo(clazz);
			for (PropertyDescriptor descriptor : beanInfo.getPropertyDescriptors()) {
				// Write-only properties have no read method and are skipped. Introspector also
				// reports getClass as a "class" property, so ordinary classes get a "class" entry.
				if (descriptor.getReadMethod() != null) {
					readMethods.put(descriptor.getName(), descriptor.getReadMethod());
				}
			}
		} catch (IntrospectionException e) {
			e.printStackTrace();
		}
		return readMethods;
	}
}
