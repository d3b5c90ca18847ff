/*
 * Jackson ObjectMapper whose constructor makes it write dates as text in one fixed pattern and
 * zone instead of numeric timestamps.
 */
package cn.com.torvevio.cp.api.swagger.common.convert;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class ConvertToObjectMapper extends ObjectMapper {
	
	private static final long serialVersionUID = 1L;
	private static final String DEFAULT_GLOBAL_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

	public ConvertToObjectMapper() {
		// 日期不序列化为时间戳，按下方格式输出
		 this.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS,
                 false);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DEFAULT_GLOBAL_DATE_PATTERN);
		// The zone is set on the mapper, so formatted dates come out in GMT+8 whatever the JVM
		// default zone is.
		this.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		this.setDateFormat(simpleDateFormat);
	
	}
}
