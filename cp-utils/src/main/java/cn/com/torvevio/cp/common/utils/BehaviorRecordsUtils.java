/*
 * Compares named fields of two objects and joins the text that the subclass's compare returns for
 * each one. Strings are used as is, numbers go through toString and everything else becomes JSON;
 * equality is judged on those strings. Fields blank on both sides are skipped, and when no names
 * are given the result is an empty string.
 */
package cn.com.torvevio.cp.common.utils;

import com.alibaba.fastjson.JSON;

import java.util.Collection;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

public abstract class BehaviorRecordsUtils {

	public <T> String collect(T source, T desc, String... fieldNames) {
		StringBuffer stringBuffer = new StringBuffer();
		if (fieldNames != null && fieldNames.length > 0) {
			for (String fieldName : fieldNames) {
				Object sourceObj = ReflectUtils.getField(source, fieldName);
				String sourceObjStr = parseObjectToString(sourceObj);

				Object descObj = ReflectUtils.getField(desc, fieldName);
				String descObjStr = parseObjectToString(descObj);

				if (StringUtils.isBlank(sourceObjStr) && StringUtils.isBlank(descObjStr)) {
					continue;
				}

				Boolean isEquals = StringUtils.equals(sourceObjStr, descObjStr);
				String definedStr = compare(sourceObj, descObj, fieldName, isEquals);
				stringBuffer.append(definedStr);
			}
		}
		return stringBuffer.toString();
	}

	public abstract String compare(Object sourceObj, Object descObj, String fieldName, Boolean isEquals);

	/**
	 * A null value stays null, which counts as blank in collect.
	 */
	private String parseObjectToString(Object obj) {
		if (obj == null) {
			return null;
		}
		if (obj instanceof String) {
			return (String) obj;
		}
		if (obj instanceof Collection) {
			return JSON.toJSONString(obj);
		}
		if (obj instanceof Number) {
			return ObjectUtils.toString(obj);
		}
		return JSON.toJSONString(obj);
	}
}
