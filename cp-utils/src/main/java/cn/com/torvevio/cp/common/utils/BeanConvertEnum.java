/*
 * Chooses the default fill: DATE supplies the current formatted time.
 */
package cn.com.torvevio.cp.common.utils;

public enum BeanConvertEnum {
	STRING, DATE;
}
