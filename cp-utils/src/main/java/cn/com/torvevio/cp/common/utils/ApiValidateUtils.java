/*
 * Checks that fields or plain values are filled in, where a value counts as filled when it is
 * non-null and its string form is not blank. isValidate reads CheckParam on every field of the
 * object's class and its superclasses, and applies one rule per field: required, at least one of a
 * named group filled, or the same filled state as named fields. The three varargs methods apply
 * the same rules to values passed in directly. Each named field is found by rescanning the
 * hierarchy.
 */
package cn.com.torvevio.cp.common.utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

public class ApiValidateUtils {

	/**
	 * All fields are checked rather than stopping at the first failure, and a null object is
	 * invalid. Because eitherName defaults to a one-element array, the eitherName branch runs for
	 * any non-required field unless eitherName is set to an empty array. With the default, the
	 * group holds no real field name, so such a field passes only when it is filled itself.
	 */
	public static <T> Boolean isValidate(T t) {
		if (t == null) {
			return false;
		}
		Boolean isRequiredValidate = true;
		Boolean isEitherdValidate = true;
		Boolean isBothValidate = true;

		Class<?> clazz = t.getClass();
		List<Field> allFields = getAllFields(clazz);
		for (Field field : allFields) {
			CheckParam checkParam = field.getAnnotation(CheckParam.class);
			if (checkParam != null) {
				if (checkParam.isRequired()) {
					if (!isNotNull(field, t)) {
						isRequiredValidate = false;
					}
				} else if (checkParam.eitherName() != null && checkParam.eitherName().length > 0) {
					if (!isEitherNameValidate(field, checkParam, clazz, t)) {
						isEitherdValidate = false;
					}
				} else {
					if (checkParam.bothName() != null && checkParam.bothName().length > 0) {
						if (!isBothNameValidate(field, checkParam, clazz, t)) {
							isBothValidate = false;
						}
					}
				}
			}
		}
		return isRequiredValidate && isEitherdValidate && isBothValidate;
	}

	public static Boolean isRequiredValidate(Object... values) {
		if (values == null) {
			return false;
		}
		Boolean isValidate = true;
		for (Object obj : values) {
			if (!isNotNull(obj)) {
				isValidate = false;
			}
		}
		return isValidate;
	}

	public static Boolean isEitherValidate(Object... values) {
		if (values == null) {
			return false;
		}
		for (Object obj : values) {
			if (isNotNull(obj)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true when at least one later value has the same filled state as the first. Example:
	 * ("a", null, "b") is true through the third value, ("a", null) is false, and a single value
	 * gives false because the loop never runs.
	 */
	public static Boolean isBothValidate(Object... values) {
		if (values == null || values.length <= 0) {
			return false;
		}
		Object firstObj = values[0];
		Boolean firstNotNull = isNotNull(firstObj);
		Boolean isValid = false;

		for (int i = 1; i < values.length; i++) {
			Boolean tempNotNull = isNotNull(values[i]);
			if (firstNotNull && tempNotNull) {
				isValid = true;
			} else {
				if (!firstNotNull && !tempNotNull) {
					isValid = true;
				}
			}
		}
		return isValid;
	}

	/**
	 * Same rule as isBothValidate, with this field's own state taken as the first value. Names
	 * equal to this field, or not found in the hierarchy, are skipped; if none remain, the result
	 * is false.
	 */
	public static Boolean isBothNameValidate(Field field, CheckParam checkParam, Class<?> clazz, Object obj) {
		Boolean isNotNull = isNotNull(field, obj);
		String[] fieldNames = checkParam.bothName();
		Boolean isValid = false;
		for (String fieldName : fieldNames) {
			if (!StringUtils.equals(fieldName, field.getName())) {
				Field tempField = getField(fieldName, clazz);
				if (tempField != null) {
					Boolean tempValid = isNotNull(tempField, obj);
					if (isNotNull && tempValid) {
						isValid = true;
					} else {
						if (!isNotNull && !tempValid)
							isValid = true;
					}
				}
			}
		}
		return isValid;
	}

	public static Boolean isEitherNameValidate(Field field, CheckParam checkParam, Class<?> clazz, Object obj) {
		Boolean isNotNull = isNotNull(field, obj);
		if (isNotNull) {
			return true;
		}
		String[] fieldNames = checkParam.eitherName();
		for (String fieldName : fieldNames) {
			if (!StringUtils.equals(fieldName, field.getName())) {
				Field tempField = getField(fieldName, clazz);
				if (tempField != null) {
					isNotNull = isNotNull(tempField, obj);
					if (isNotNull) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Reflection errors are printed and count as not filled.
	 */
	private static Boolean isNotNull(Field field, Object t) {
		try {
			Object obj = field.get(t);
			return isNotNull(obj);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return false;
	}

	private static Boolean isNotNull(Object obj) {
		return obj != null && StringUtils.isNotBlank(ObjectUtils.toString(obj));
	}

	private static Field getField(String fieldName, Class<?> clazz) {
		List<Field> allFields = getAllFields(clazz);
		for (Field field : allFields) {
			if (StringUtils.equals(fieldName, field.getName()))
				return field;
		}
		return null;
	}

	private static List<Field> getAllFields(Class<?> clazz) {
		List<Field> allFields = new ArrayList<Field>();
		// walks up the whole class hierarchy, past classes without declared fields
		while (clazz != null) {
			Field[] fields = clazz.getDeclaredFields();
			for (Field field : fields) {
				field.setAccessible(true);
				allFields.add(field);
			}
			clazz = clazz.getSuperclass();
		}
		return allFields;
	}

}
