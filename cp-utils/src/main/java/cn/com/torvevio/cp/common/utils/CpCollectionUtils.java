/*
 * Collection helpers that tolerate null: emptiness checks that treat null as empty, and a list
 * builder whose result can grow.
 */
package cn.com.torvevio.cp.common.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * 集合工具类
 */
public final class CpCollectionUtils {

	private CpCollectionUtils() {

	}

	/**
	 * null 或没有元素时为空
	 */
	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isNotEmpty(Collection<?> collection) {
		return !isEmpty(collection);
	}

	/**
	 * 返回可修改的List
	 */
	@SafeVarargs
	public static <T> List<T> asList(T... values) {
		// A fresh ArrayList rather than the fixed-size view from Arrays.asList, so add and remove
		// work on the result. A null array gives an empty list.
		List<T> list = new ArrayList<T>();
		if (values != null) {
			list.addAll(Arrays.asList(values));
		}
		return list;
	}
}
