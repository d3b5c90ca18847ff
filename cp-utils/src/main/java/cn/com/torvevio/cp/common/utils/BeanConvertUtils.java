/*
 * Builds a target object from a source object by copying the fields marked with BeanConvert.
 * parseByAnno creates the target and picks each field's value through currentFieldValue, then
 * routes it. Collections are converted element by element, or reduced to their first element, by
 * recursing into parseByAnno. Dotted names are set as nested properties, and plain names may have
 * strings parsed into dates first. All writes go through one shared BeanUtilsBean whose converters
 * are built in the static block.
 */
package cn.com.torvevio.cp.common.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.commons.beanutils.ConvertUtilsBean;
import org.apache.commons.beanutils.Converter;
import org.apache.commons.beanutils.converters.BigDecimalConverter;
import org.apache.commons.beanutils.converters.BooleanConverter;
import org.apache.commons.beanutils.converters.DateConverter;
import org.apache.commons.beanutils.converters.DoubleConverter;
import org.apache.commons.beanutils.converters.IntegerConverter;
import org.apache.commons.beanutils.converters.LongConverter;
import org.apache.commons.beanutils.converters.StringConverter;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

public class BeanConvertUtils {
	private static final BeanUtilsBean beanUtilsBean;

	static {
		// every registration installs converters that fall back to null instead of a default value
		ConvertUtilsBean convertUtilsBean = new ConvertUtilsBean() {
			// The converter and class passed in are ignored; each call registers these seven types
			// again instead.
			public void register(Converter converter, Class clazz) {
				super.register(new IntegerConverter(null), Integer.class);
				super.register(new BooleanConverter(null), Boolean.class);
				super.register(new LongConverter(null), Long.class);
				super.register(new StringConverter(null), String.class);
				super.register(new DateConverter(null), Timestamp.class);
				super.register(new BigDecimalConverter(null), BigDecimal.class);
				super.register(new DoubleConverter(null), Double.class);
			}
		};
		beanUtilsBean = new BeanUtilsBean(convertUtilsBean);
	}

	/**
	 * Only fields declared directly on the source class are read, while target fields are also
	 * looked up through superclasses. A null source, or a target that cannot be instantiated,
	 * gives null.
	 */
	public static <T, E> E parseByAnno(T source, Class<E> targetClass) {
		if (source == null) {
			return null;
		}
		E targetObject = ReflectUtils.newInstance(targetClass);
		if (targetObject == null) {
			return null;
		}
		Class<? extends Object> sourceClass = source.getClass();

		Field[] sourcesFields = sourceClass.getDeclaredFields();

		for (Field sourceField : sourcesFields) {
			sourceField.setAccessible(true);
			BeanConvert beanConvert = sourceField.getAnnotation(BeanConvert.class);
			if (beanConvert != null) {
				String targetName = beanConvert.targetName();
				Object sourceValue = getValue(sourceField, source);
				BeanConvertEnum defaultType = beanConvert.defaultType();
				String defaultValue = beanConvert.defaultValue();


				Boolean isListToSigle = beanConvert.listToSigle();
				Object fillCurrentFieldValue = currentFieldValue(defaultType, defaultValue, sourceValue);
				// Example: a List value with targetName items and listToSigle false maps each
				// element into the element type of the target's List field. With listToSigle true,
				// only the first element is converted, to the field's own type.
				if (!hasRelate(targetName) && !isListToSigle && fillCurrentFieldValue instanceof Collection) {
					listTolist(fillCurrentFieldValue, targetClass, targetName, targetObject, true);
				} else {
					if (fillCurrentFieldValue instanceof Collection && !hasRelate(targetName) && isListToSigle) {
						listTolist(fillCurrentFieldValue, targetClass, targetName, targetObject, false);
					} else {
						// hasRelate means the name contains a dot, such as a.b; the value is set
						// on the nested path with no type handling.
						if (hasRelate(targetName)) {
							setValue(targetObject, targetName, fillCurrentFieldValue);
						} else {

							Field field = getField(targetClass, targetName);

							if (fillCurrentFieldValue != null
									&& !StringUtils.isBlank("" + fillCurrentFieldValue)) {

								// No value's class is exactly Number, so this branch runs whenever
								// the target field is declared as Number, and the value passes
								// through as is.
								if (fillCurrentFieldValue.getClass() != Number.class
										&& (Class<Number>) field.getGenericType() == Number.class) {
									fillCurrentFieldValue = (Number) fillCurrentFieldValue;
								} else if ((fillCurrentFieldValue.getClass() == String.class
										|| (Class<String>) field.getGenericType() != String.class)
										&& fillCurrentFieldValue.getClass() != Date.class
										&& (Class<Date>) field.getGenericType() == Date.class) {
									// With the field declared as Date, the condition reduces to
									// any value whose class is not exactly Date; that value's
									// string form is parsed with DEFAUL_TIME_PATTERN.
									fillCurrentFieldValue = DateUtils.stringParseDate(
											ObjectUtils.toString(fillCurrentFieldValue), DateUtils.DEFAUL_TIME_PATTERN);
								}
							}
							setValue(targetObject, targetName, fillCurrentFieldValue);
						}
					}
				}
			}
		}
		return targetObject;
	}

	private static void listTolist(Object fillCurrentFieldValue, Class<?> targetClass, String targetName,
			Object targetObject, Boolean targetIsList) {
		Collection<?> list = (Collection<?>) fillCurrentFieldValue;
		Field targetField = getField(targetClass, targetName);
		if (targetField == null) {
			return;
		}
		try {
			if (!targetIsList) {
				// For the single case, the field's declared type must be a plain class. An empty
				// collection converts null, so the field is set to null.
				Class<?> targetObjClass = (Class<?>) targetField.getGenericType();
				Object sourceObject = list.isEmpty() ? null : list.iterator().next();
				Object descSetObject = parseByAnno(sourceObject, targetObjClass);
				setValue(targetObject, targetName, descSetObject);
			} else {
				// For the list case, the field must be declared with a type argument, such as
				// List<Item>, and that first argument becomes the element target type. Null
				// elements come back as null entries.
				Class<?> targetObjClass = (Class<?>) ((ParameterizedType) targetField.getGenericType())
						.getActualTypeArguments()[0];
				List<Object> tempList = (List<Object>) ArrayList.class.newInstance();
				for (Object t : list) {
					Object descSetObject = parseByAnno(t, targetObjClass);
					tempList.add(descSetObject);
				}
				setValue(targetObject, targetName, tempList);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks at the fields declared on clazz, then on its superclasses. A missing field gives null.
	 */
	private static Field getField(Class<?> clazz, String fieldName) {
		try {
			Field targetField = clazz.getDeclaredField(fieldName);
			targetField.setAccessible(true);
			return targetField;
		} catch (NoSuchFieldException e) {
			if (clazz.getSuperclass() != null) {
				return getField(clazz.getSuperclass(), fieldName);
			}
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * A DATE defaultType always wins, even over a source value that is present, and returns the
	 * current time as text. Otherwise a non-blank defaultValue wins, then the source value as is.
	 */
	private static Object currentFieldValue(BeanConvertEnum defaultType, String defaultValue, Object sourceValue) {
		String fillDefaultValue = parseDefaultValue(defaultType);
		if (StringUtils.isNotBlank(fillDefaultValue)) {
			return fillDefaultValue;
		}
		if (StringUtils.isNotBlank(defaultValue))
			return defaultValue;
		if (sourceValue != null)
			return sourceValue;
		return sourceValue;
	}

	private static String parseDefaultValue(BeanConvertEnum defaultType) {
		if (defaultType == null) {
			return null;
		}
		if (defaultType == BeanConvertEnum.DATE) {
			return DateUtils.getTimeByPattern(DateUtils.DEFAUL_TIME_PATTERN);
		}
		return null;
	}

	public static Object getValue(Field field, Object object) {
		try {
			return field.get(object);
		} catch (IllegalArgumentException | IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The value is converted to the property type by the converters of the static block; errors
	 * are printed, not thrown.
	 */
	public static void setValue(Object targetObject, String targetName, Object sourceValue) {
		try {
			beanUtilsBean.setProperty(targetObject, targetName, sourceValue);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * StringUtils.split drops empty tokens, so a.b gives two parts and is true, while a. gives one
	 * part and is false.
	 */
	public static Boolean hasRelate(String targetName) {
		return targetRelate(targetName).length > 1;
	}

	public static String[] targetRelate(String targetName) {
		return StringUtils.split(targetName, ".");
	}

}
