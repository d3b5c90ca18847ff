package cn.com.torvevio.cp.common.pagination.plugin.interceptor;

import static org.junit.Assert.assertEquals;

import cn.com.torvevio.cp.common.pagination.Page;
import cn.com.torvevio.cp.common.pagination.Pageable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.ibatis.builder.StaticSqlSource;
import org.apache.ibatis.executor.statement.RoutingStatementHandler;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ResultMap;
import org.apache.ibatis.mapping.SqlCommandType;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.RowBounds;
import org.junit.Test;

public class PageableHelperTest {

	private static final String SQL = "select id, name from goods order by id";

	/** Runs the plug-in on a statement and gives the SQL that would be prepared. */
	private static String prepare(String dialect, String statementId, Object parameter) throws Throwable {
		Configuration configuration = new Configuration();
		MappedStatement mappedStatement = new MappedStatement.Builder(configuration, statementId,
				new StaticSqlSource(configuration, SQL), SqlCommandType.SELECT)
						.resultMaps(Collections.<ResultMap> emptyList()).build();
		RoutingStatementHandler handler = new RoutingStatementHandler(null, mappedStatement, parameter, RowBounds.DEFAULT,
				null, null);
		PageableHelper helper = new PageableHelper();
		Properties properties = new Properties();
		properties.setProperty("dialect", dialect);
		properties.setProperty("pageSqlId", ".*query.*");
		helper.setProperties(properties);
		helper.intercept(new Invocation(handler, Object.class.getMethod("equals", Object.class), new Object[] { null }));
		return handler.getBoundSql().getSql();
	}

	private static Page<Object> page(int page, int rows) {
		return new Page<Object>(new Pageable(page, rows));
	}

	@Test
	public void pagesByDialect() throws Throwable {
		assertEquals(SQL + " limit 20,10", prepare("mysql", "goods.queryGoods", page(3, 10)));
		assertEquals(" SELECT T.* FROM ( SELECT ROWNUM RN,TMP.* FROM ( " + SQL + " )TMP WHERE ROWNUM  <= 30 )  T  WHERE RN >20",
				prepare("oracle", "goods.queryGoods", page(3, 10)));
		assertEquals(SQL, prepare("db2", "goods.queryGoods", page(3, 10)));
	}

	@Test
	public void pagesOnlyMatchingStatementsWithAPage() throws Throwable {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("name", "x");
		parameters.put("page", page(1, 5));
		assertEquals(SQL + " limit 0,5", prepare("mysql", "goods.queryByName", parameters));
		assertEquals(SQL, prepare("mysql", "goods.listGoods", page(1, 5)));
		assertEquals(SQL, prepare("mysql", "goods.queryGoods", "x"));
	}
}
