/*
 * Finds the absolute file-system path of the class path root, asking the thread's context class
 * loader first and falling back to this class's own resource lookup.
 */
package cn.com.torvevio.cp.common.utils;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * 类加载路径工具类
 */
public final class ClassLoaderUtils {

	private ClassLoaderUtils() {

	}

	/**
	 * 返回类路径根目录的绝对路径
	 */
	public static String getClassPath() {
		URL url = Thread.currentThread().getContextClassLoader().getResource("");
		if (url == null) {
			// Used when the context loader gives no URL for the root.
			url = ClassLoaderUtils.class.getResource("/");
		}
		try {
			return new File(url.toURI()).getAbsolutePath();
		} catch (URISyntaxException e) {
			// A URL that is not a legal URI, such as one with unescaped spaces, lands here, and
			// its path string is used as it is.
			return new File(url.getPath()).getAbsolutePath();
		}
	}
}
