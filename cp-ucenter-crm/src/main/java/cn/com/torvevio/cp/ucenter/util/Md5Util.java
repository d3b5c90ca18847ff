/*
 * Static MD5 helper that cannot be instantiated; its one method delegates to commons-codec
 * DigestUtils.
 */
package cn.com.torvevio.cp.ucenter.util;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * MD5 工具类
 */
public final class Md5Util {

	private Md5Util() {
	}

	/**
	 * 返回UTF-8字节的32位小写十六进制MD5
	 */
	public static String GetMD5Code(String str) {
		return DigestUtils.md5Hex(str);
	}
}
