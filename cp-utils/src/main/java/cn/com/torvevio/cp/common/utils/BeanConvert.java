/*
 * Marks a source field to copy into the target field or dotted property path named by targetName;
 * defaultValue, or a DATE defaultType, replaces the source value.
 */
package cn.com.torvevio.cp.common.utils;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = ElementType.FIELD)
@Documented
@Retention(value = RetentionPolicy.RUNTIME)
public @interface BeanConvert {

	public boolean listToSigle() default false;

	public String targetName();

	public String defaultValue() default "";

	public BeanConvertEnum defaultType() default BeanConvertEnum.STRING;
}
