/*
 * Checks that dumpedSql replaces each ? in order with a value from formatParameterObject: strings
 * are quoted with inner quotes doubled, dates are written as yyyy-MM-dd HH:mm:ss, TRUE becomes 1,
 * null becomes NULL, and numbers are written bare.
 */
package cn.com.torvevio.cp.common.pagination.plugin.interceptor;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Date;

import org.joda.time.DateTime;
import org.junit.Test;

public class ParseSQLHelperTest {

	@Test
	public void inlinesEachValueInPlaceOfItsPlaceholder() {
		ParseSQLHelper helper = new ParseSQLHelper();
		Date date = new DateTime(2024, 1, 2, 3, 4, 5).toDate();
		// Five values for six placeholders, so the last ? is left as it is.
		String sql = helper.dumpedSql(Arrays.<Object> asList(helper.formatParameterObject("O'Brien"),
				helper.formatParameterObject(date), helper.formatParameterObject(Boolean.TRUE),
				helper.formatParameterObject(null), helper.formatParameterObject(7L)),
				"insert into t values (?, ?, ?, ?, ?, ?)");
		assertEquals("insert into t values ('O''Brien', '2024-01-02 03:04:05', 1, NULL, 7, ?)", sql);
	}
}
