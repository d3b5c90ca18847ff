/*
 * Drives PageableHelper as a MyBatis plug-in on a real statement handler and checks the SQL it
 * leaves in the bound SQL. The first two tests need no database: they check the rewrite for each
 * dialect and which statements get paged. The last test counts rows on a MariaDB server and checks
 * the total written back into the Page.
 */
package cn.com.torvevio.cp.common.pagination.plugin.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import cn.com.torvevio.cp.common.pagination.Page;
import cn.com.torvevio.cp.common.pagination.Pageable;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.ibatis.builder.StaticSqlSource;
import org.apache.ibatis.executor.statement.RoutingStatementHandler;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ResultMap;
import org.apache.ibatis.mapping.SqlCommandType;
import org.apache.ibatis.mapping.SqlSource;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.scripting.xmltags.XMLLanguageDriver;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.RowBounds;
import org.junit.Test;

public class PageableHelperTest {

	private static final String SQL = "select id, name from goods order by id";

	/** Runs the plug-in on a statement and gives the SQL that would be prepared. */
	private static String prepare(String dialect, String statementId, Object parameter) throws Throwable {
		return prepare(dialect, statementId, parameter, new StaticSqlSource(new Configuration(), SQL), null);
	}

	private static String prepare(String dialect, String statementId, Object parameter, SqlSource sqlSource,
			Connection connection) throws Throwable {
		Configuration configuration = new Configuration();
		// A bare SELECT under the given id; the pageSqlId pattern is matched against this id.
		MappedStatement mappedStatement = new MappedStatement.Builder(configuration, statementId,
				sqlSource, SqlCommandType.SELECT)
						.resultMaps(Collections.<ResultMap> emptyList()).build();
		// Built with RowBounds.DEFAULT, so any paging in the SQL comes from the plug-in, not from
		// MyBatis row bounds.
		RoutingStatementHandler handler = new RoutingStatementHandler(null, mappedStatement, parameter, RowBounds.DEFAULT,
				null, null);
		PageableHelper helper = new PageableHelper();
		Properties properties = new Properties();
		properties.setProperty("dialect", dialect);
		// A regex over statement ids: "goods.queryGoods" and "goods.queryByName" match,
		// "goods.listGoods" does not.
		properties.setProperty("pageSqlId", ".*query.*");
		helper.setProperties(properties);
		// The handler is the invocation target and the connection is its only argument; the
		// rewritten SQL is read back from the same handler afterwards.
		helper.intercept(new Invocation(handler, Object.class.getMethod("equals", Object.class), new Object[] { connection }));
		return handler.getBoundSql().getSql();
	}

	private static Page<Object> page(int page, int rows) {
		return new Page<Object>(new Pageable(page, rows));
	}

	@Test
	public void pagesByDialect() throws Throwable {
		// Page 3 of 10 gives offset (3 - 1) * 10 = 20, so MySQL gets limit 20,10.
		assertEquals(SQL + " limit 20,10", prepare("mysql", "goods.queryGoods", page(3, 10)));
		// Oracle wraps the query twice: ROWNUM <= 3 * 10 = 30 caps the inner rows, and RN > 20
		// skips the first two pages.
		assertEquals(" SELECT T.* FROM ( SELECT ROWNUM RN,TMP.* FROM ( " + SQL + " )TMP WHERE ROWNUM  <= 30 )  T  WHERE RN >20",
				prepare("oracle", "goods.queryGoods", page(3, 10)));
		// With "db2" the SQL comes back unchanged.
		assertEquals(SQL, prepare("db2", "goods.queryGoods", page(3, 10)));
	}

	@Test
	public void pagesOnlyMatchingStatementsWithAPage() throws Throwable {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("name", "x");
		// The Page is found as a value inside a Map parameter, not only as the parameter itself;
		// page 1 of 5 gives offset 0.
		parameters.put("page", page(1, 5));
		assertEquals(SQL + " limit 0,5", prepare("mysql", "goods.queryByName", parameters));
		// The id does not match the pattern, so no limit is added even though a Page is passed.
		assertEquals(SQL, prepare("mysql", "goods.listGoods", page(1, 5)));
		// A parameter holding no Page leaves a matching statement unchanged.
		assertEquals(SQL, prepare("mysql", "goods.queryGoods", "x"));
	}

	/** Counts a mapper statement on this machine's MariaDB (database test), with a Page inside a parameter Map. */
	private static Long count(Connection connection, String script, String name) throws Throwable {
		Page<Object> page = page(1, 1);
		page.setIsCount(true);
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("name", name);
		parameters.put("page", page);
		// A dynamic script, so the count has to come from the SQL bound with the parameter Map;
		// the name decides whether the where clause appears at all.
		SqlSource sqlSource = new XMLLanguageDriver().createSqlSource(new Configuration(), "<script>" + script + "</script>", Map.class);
		prepare("mysql", "t.queryT", parameters, sqlSource, connection);
		return page.getTotal();
	}

	@Test
	public void countsWithTheMapperParameters() throws Throwable {
		// Needs a local MariaDB with a test database; the table is emptied and refilled so the
		// expected counts are known.
		Connection connection = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/test", "root", "");
		try {
			Statement statement = connection.createStatement();
			statement.execute("create table if not exists pageable_t (id int, name varchar(10))");
			statement.execute("delete from pageable_t");
			statement.execute("insert into pageable_t values (1, 'a'), (2, 'b'), (3, 'b')");
			String byName = "select id, name from pageable_t <where><if test=\"name != null\">name = #{name}</if></where>";
			assertEquals(Long.valueOf(2), count(connection, byName, "b"));
			// With a null name the where clause is dropped, so all three rows are counted.
			assertEquals(Long.valueOf(3), count(connection, byName, null));
			// A subquery in the select list and a mixed-case From must not change the count of
			// outer rows.
			assertEquals(Long.valueOf(3), count(connection, "select id, (select max(id) from pageable_t) m From pageable_t", null));
			try {
				// This count query is expected to fail, and the SQLException must reach the caller
				// rather than leaving the total at 0.
				count(connection, "select id as k from pageable_t order by k", null);
				fail("a count that fails must not pass as a page without total");
			} catch (SQLException e) {
				// 42S22 is the SQLSTATE for an unknown column.
				assertEquals("42S22", e.getSQLState());
			}
		} finally {
			connection.close();
		}
	}
}
