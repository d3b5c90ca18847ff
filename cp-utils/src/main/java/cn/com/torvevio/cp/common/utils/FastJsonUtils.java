package cn.com.torvevio.cp.common.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.List;

/**
 * fastjson的JSON对象的封装工具类
 */
public final class FastJsonUtils {

	private FastJsonUtils() {

	}

	/**
	 * 将JSON字符串反序列化为JAVA 对象
	 * 
	 * @param json
	 *            待转化成的JSON字符串
	 * @param clazz
	 *            反序列化的JAVA对象的CLASS名字
	 * @return 返回序列化后的JAVA对象
	 */
	public static <T> T toObject(String json, Class<T> clazz) {
		return JSON.parseObject(json, clazz);
	}

	/**
	 * 将JSON(list)字符串反序列化为JAVA List对象
	 * 
	 * @param jsons
	 *            待转化成的JSON字符串
	 * @param clazz
	 *            反序列化的JAVA对象的CLASS名字
	 * @return 返回序列化后的JAVA对象的List
	 */
	public static <T> List<T> toObjectList(String jsons, Class<T> clazz) {
		return JSON.parseArray(jsons, clazz);
	}

	/**
	 * for Map 类型JSON格式
	 * 
	 * @param obj
	 *            待转化成JSON字符串的对象
	 * @return 返回转换后的JSON字符串
	 */
	public static String toJson(Object obj) {
		// WriteMapNullValue keeps null-valued map entries as explicit nulls instead of dropping
		// them. Dates are written with fastjson's default date format rather than as epoch
		// numbers.
		return JSON.toJSONString(obj, SerializerFeature.WriteMapNullValue, SerializerFeature.WriteDateUseDateFormat);
	}
}
