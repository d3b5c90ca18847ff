/*
 * A Jackson ObjectMapper preset so that dates are written as "yyyy-MM-dd HH:mm:ss" text in the
 * GMT+8 zone instead of numeric timestamps; the same date format is also set on the mapper for
 * reading dates.
 */
package cn.com.torvevio.cp.common.web.convert;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * 自定义的对象转换器对象
 * 
 * <p>
 * 如果需要将spring注入过程中对象能够正常转换，就需要自定义相应的对象。
 * </p>
 */
public class ConvertToObjectMapper extends ObjectMapper {
	private static final String DEFAULT_GLOBAL_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

	private static final long serialVersionUID = 1L;

	public ConvertToObjectMapper() {
		super();

		this.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
		SimpleDateFormat formatter = new SimpleDateFormat(DEFAULT_GLOBAL_DATE_PATTERN);
		this.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		this.setDateFormat(formatter);
	}

}
