/*
 * Builds the stored password as "s" plus the first 31 characters of MD5(MD5(password) + userName +
 * createTime).
 */
package cn.com.torvevio.cp.ucenter.util;

/**
 * 用户密码生成器
 */
public final class PasswordGenerator {

	public static String create(String password, String userName, String createTime) {
		// 1, Md5(Md5(密码)+用户名+注册时间)
		String pass = Md5Util.GetMD5Code(Md5Util.GetMD5Code(password) + userName + createTime);
		// 2, "s"+Md5[1]前31位(到密码字段长度 32位为止)
		pass = "s" + pass.substring(0, 31);
		return pass;
	}

}
