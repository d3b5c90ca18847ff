/*
 * Annotation read at runtime by ApiValidateUtils to mark fields as required, one of a group, or in
 * the same state as a group.
 */
package cn.com.torvevio.cp.common.utils;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.METHOD,ElementType.FIELD })
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface CheckParam {

	public boolean isRequired() default false;

	// The default holds one empty name, so its length is 1.
	public String[] eitherName() default { "" };

	public String[] bothName() default { "" };
}
