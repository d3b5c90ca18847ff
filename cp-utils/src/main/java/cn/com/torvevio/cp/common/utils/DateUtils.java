package cn.com.torvevio.cp.common.utils;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Interval;
import org.joda.time.LocalDate;
import org.joda.time.Minutes;
import org.joda.time.Months;
import org.joda.time.Seconds;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Static helpers built on Joda-Time. Every Date is turned into a DateTime in the JVM default time
 * zone, so results depend on that zone.
 */
public final class DateUtils {
	/**
	 * yyyy-MM-dd HH:mm:ss
	 */
	public static final String DEFAUL_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	private DateUtils() {

	}

	private final static Integer YEAR_MONTH_COUNT = 12;

	/**
	 * 获取当天的前一天
	 * 
	 * @return 返回当天的前一天
	 */
	public static Date getYesterday() {
		DateTime dateTime = DateTime.now();
		return dateTime.plusDays(-1).toDate();
	}

	/**
	 * 返回当日日期
	 * 
	 * @return 返回当日日期
	 */
	public static Date getToday() {
		return new DateTime().toDate();
	}

	/**
	 * 计算两个日期之间相差的天数或者相差的小时数
	 * 
	 * @param startTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @param timeUnit
	 *            两个时间之间的时间单位，目前只支持分，秒，天，时
	 * @return 返回两个时间之间的差距
	 */
	public static int toBetweenTime(Date startTime, Date endTime, TimeUnit timeUnit) {
		DateTime startDateTime = new DateTime(startTime);
		DateTime endDateTime = new DateTime(endTime);
		// Returns 0 when start is at or after end, so the result is never negative.
		if (startDateTime.compareTo(endDateTime) >= 0) {
			return 0;
		} else {
			Interval interval = new Interval(startDateTime, endDateTime);
			LocalDate start = interval.getStart().toLocalDate();
			LocalDate end = interval.getEnd().toLocalDate();
			int betweenInterval = 0;
			// Only MINUTES, SECONDS, DAYS and HOURS are handled. Any other unit falls through to
			// default and returns 0.
			switch (timeUnit) {
			case MINUTES:
				betweenInterval = Minutes.minutesBetween(interval.getStart(), interval.getEnd()).getMinutes();
				break;
			case SECONDS:
				betweenInterval = Seconds.secondsBetween(interval.getStart(), interval.getEnd()).getSeconds();
				break;
			case DAYS:
				betweenInterval = Days.daysBetween(start, end).getDays();
				break;
			case HOURS:
				betweenInterval = Hours.hoursBetween(interval.getStart(), interval.getEnd()).getHours();
				break;
			default:
				break;

			}
			return betweenInterval;
		}

	}

	/**
	 * 指定时间基本上增加制定的秒数
	 * 
	 * @param date
	 *            起始时间
	 * @param secondCount
	 *            增加的秒数
	 * @return
	 */
	public static Date addSeconds(Date date, Integer secondCount) {
		DateTime dateTime = new DateTime(date);
		dateTime = dateTime.plusSeconds(secondCount);
		return dateTime.toDate();
	}

	/**
	 * 指定时间基础上增加指定的分钟数
	 * 
	 * @param date
	 *            起始时间
	 * @param minuteCount
	 *            增加的分钟数
	 * @return
	 */
	public static Date addMinutes(Date date, Integer minuteCount) {
		DateTime dateTime = new DateTime(date);
		dateTime = dateTime.plusMinutes(minuteCount);
		return dateTime.toDate();
	}

	/**
	 * 指定时间基础上增加指定的小时数
	 * 
	 * @param date
	 *            起始时间
	 * @param hoursCount
	 *            增加的小时数
	 * @return
	 */
	public static Date addHours(Date date, Integer hoursCount) {
		DateTime dateTime = new DateTime(date);
		dateTime = dateTime.plusHours(hoursCount);
		return dateTime.toDate();
	}

	/**
	 * 指定的时间基础上增加制定的天数，返回增加后的结果
	 * 
	 * @param date
	 *            表示的是开始时间
	 * @param dayCount
	 *            表示的是在开始时间基础上需要增加的天数
	 * @return 返回的是在开始时间基础上增加天数后的结果
	 */
	public static Date addDay(Date date, Integer dayCount) {
		DateTime dateTime = new DateTime(date);
		dateTime = dateTime.plusDays(dayCount);
		return dateTime.toDate();
	}

	/**
	 * 指定的时间基础上增加月份数
	 * 
	 * @param date
	 *            起始时间
	 * @param monthCount
	 *            要增加的月份数
	 * @return
	 */
	public static Date addMonth(Date date, Integer monthCount) {
		DateTime dateTime = new DateTime(date);
		dateTime = dateTime.plusMonths(monthCount);
		return dateTime.toDate();
	}

	/**
	 * 指定时间基础上增加年份数
	 * 
	 * @param date
	 *            开始时间
	 * @param yearCount
	 *            增加的年份数
	 * @return
	 */
	public static Date addYear(Date date, Integer yearCount) {
		DateTime dateTime = new DateTime(date);
		dateTime = dateTime.plusYears(yearCount);
		return dateTime.toDate();
	}

	/**
	 * 指定两个时间之间相差的月份数
	 * 
	 * @param startDate
	 *            开始时间
	 * @param endDate
	 *            结束时间
	 * @return 返回两个时间之间相差的月份数
	 */
	public static int MonthBetween(Date startDate, Date endDate) {
		// Joda's Interval throws IllegalArgumentException if the end is before the start, so the
		// arguments must be in order.
		Interval interval = new Interval(new DateTime(startDate), new DateTime(endDate));
		LocalDate start = interval.getStart().toLocalDate();
		LocalDate end = interval.getEnd().toLocalDate();
		// Counts whole months only. For example, the 15th of January to the 14th of March gives 1.
		return Months.monthsBetween(start, end).getMonths();
	}

	/**
	 * 指定时间是否在指定的区间内
	 * 
	 * @param startDate
	 *            开始时间
	 * @param endDate
	 *            结束时间
	 * @param currentDate
	 *            当前时间
	 * @return 如果存在则返回true，否则返回false
	 */
	public static Boolean isExistsBetweenDate(Date startDate, Date endDate, Date currentDate) {
		// A null bound means that side is open. With both bounds null the result is false, and
		// both bounds are inclusive.
		Boolean isFlag = false;
		DateTime currentDateTime = new DateTime(currentDate);
		if (startDate != null) {
			DateTime startDateTime = new DateTime(startDate);
			if (startDateTime.compareTo(currentDateTime) > 0) {
				return false;
			}
			isFlag = true;
		}
		if (endDate != null) {
			DateTime endDateTime = new DateTime(endDate);
			if (endDateTime.compareTo(currentDateTime) < 0) {
				return false;
			}
			isFlag = true;
		}
		return isFlag;

	}

	/**
	 * 获取当前时间所在月份裹挟的总月份数
	 * 
	 * @param startDate
	 *            挟持时间
	 * @return 返回当前时间所在月份裹挟的总月份数
	 */
	public static Integer getHasMonths(Date startDate) {
		if (startDate == null) {
			return 0;

		}
		DateTime dateTime = new DateTime(startDate);
		Integer currentMoth = dateTime.getMonthOfYear();
		// Gives a running month count, so subtracting two results gives the month distance. For
		// example, March 2024 gives 2024 * 12 + 3 = 24291.
		return dateTime.getYear() * YEAR_MONTH_COUNT + currentMoth;
	}

	/**
	 * 获取给定时间的小时数
	 * 
	 * @param startDate
	 *            指定时间
	 * @return 返回指定时间的小时数
	 */
	public static Integer getHourse(Date startDate) {
		// Returns null, not 0, for a null date, so callers unboxing to int must check for it
		// first.
		if (startDate == null) {
			return null;
		}
		DateTime dateTime = new DateTime(startDate);
		return dateTime.getHourOfDay();
	}

	/**
	 * 获取系统当前时间（获取-- yyyy-MM-dd）
	 * 
	 * @return 返回当前日期yyyy-MM-dd格式字符串
	 */
	public static String getYYYYMMDD() {
		return getTimeByPattern("yyyy-MM-dd");
	}

	/**
	 * 获取当前系统时间字符串（获取默认--yyyyMMddHHmmss）
	 * 
	 * @return 返回yyyyMMddHHmmss格式的当前时间
	 */
	public static String getYYYYMMDDHHMMSS() {
		return getTimeByPattern("yyyyMMddHHmmss");
	}

	/**
	 * 获取指定格式的系统当前时间字符串
	 * 
	 * @param pattern
	 *            格式化类型
	 * @return 返回指定格式的字符串
	 */
	public static String getTimeByPattern(String pattern) {
		return getTimeByPattern(new Date(), pattern);

	}

	/**
	 * 获取指定时间
	 * 
	 * @param date
	 *            指定时间
	 * @param pattern
	 *            指定的时间格式化方式
	 * @return 返回指定时间的按格式化后的字符串
	 */
	public static String getTimeByPattern(Date date, String pattern) {
		// The pattern is compiled on every call. An invalid pattern throws
		// IllegalArgumentException.
		DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern(pattern);
		return dateTimeFormatter.print(new DateTime(date));
	}

	/**
	 * 获取前一天的时间字符串
	 * 
	 * @return 返回前一天的时间字符串
	 */
	public static String getYesterDay(String pattern) {
		DateTime dateTime = DateTime.now();
		return getPrevDay(dateTime.toDate(), pattern);

	}

	/**
	 * 获取指定日期的前一天字符串
	 * 
	 * @param date
	 *            指定日期的前一天字符串
	 * @return 将日期换成昨天并且格式进行转换
	 */
	public static String getPrevDay(Date date, String pattern) {
		DateTime dateTime = new DateTime(date);
		dateTime = dateTime.plusDays(-1);
		DateTimeFormatter fmt = DateTimeFormat.forPattern(pattern);
		return fmt.print(dateTime);
	}

	/**
	 * 将字符串解析成为date
	 * 
	 * @param dateJson
	 *            时间字符串
	 * @param pattern
	 *            时间的格式
	 * @return 返回转换的结果
	 */
	public static Date stringParseDate(String dateJson, String pattern) {
		DateTimeFormatter formatter = DateTimeFormat.forPattern(pattern);
		// Throws IllegalArgumentException when the text does not fully match the pattern.
		DateTime dateTime = formatter.parseDateTime(dateJson);
		return dateTime.toDate();
	}

	/**
	 * 将时间转化成指定格式的字符串
	 * 
	 * @param date
	 *            需要转化的时间
	 * @param pattern
	 *            时间转化的格式
	 * @return 返回格式化后的时间
	 */
	public static String dateToString(Date date, String pattern) {
		DateTimeFormatter formatter = DateTimeFormat.forPattern(pattern);

		// The date must not be null, since getTime() is called on it directly.
		return formatter.print(date.getTime());

	}

}
