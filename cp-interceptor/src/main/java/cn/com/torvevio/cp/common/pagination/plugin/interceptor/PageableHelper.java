/*
 * Adds paging to MyBatis queries. It intercepts StatementHandler.prepare, and only for a mapped
 * statement whose id matches the pageSqlId regular expression and whose parameter is a Page, or a
 * Map holding one. If the Page asks for a count, it first runs a "select count(1)" query on the
 * same connection and stores the total in the Page. It then rewrites the SQL held in the BoundSql
 * with a MySQL limit or an Oracle ROWNUM wrapper, so the statement that goes on to be prepared is
 * already paged. Both the dialect and the pattern come from setProperties.
 */
package cn.com.torvevio.cp.common.pagination.plugin.interceptor;

import cn.com.torvevio.cp.common.pagination.Page;
import cn.com.torvevio.cp.common.pagination.Pageable;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.ibatis.executor.parameter.ParameterHandler;
import org.apache.ibatis.executor.statement.RoutingStatementHandler;
import org.apache.ibatis.executor.statement.StatementHandler;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ParameterMapping;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Plugin;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.scripting.defaults.DefaultParameterHandler;
import org.springframework.util.ReflectionUtils;

/**
 * 分頁器插件。該插件的運作原理為：首先判斷對應的Mapper.xml 映射文件所聲明的方法調用的名稱空間路徑名稱與 pageSqlId(正則表達式)
 * 是否相匹配，如果相匹配，則進入分頁控制流程；否則不進行分頁控制。進入分頁控制流程之後，先在方法參數(或參數Map)之中查找 
 * cn.com.torvevio.cp.common.pagination.Page 對象，如果無法找到，則同樣不進行分頁控制。如果找到了，則進行如下操作：需要統計總數時，
 * 將當前 SQL 查詢語句 from 之前的部分替換為 select count(1)，計算出符合條件的數據集總數。分別獲取當前實例中的頁碼以及每頁大小，修改
 * 當前SQL語句，添加分頁專用的start、end(具體語句的添加與修改，與數據庫類型有關)。分頁控制流程完結。
 * 
 * <p>
 * 例如：當前實例的具體使用語句為：
 * 
 * <pre>
 *  &lt;plugin interceptor="cn.com.torvevio.cp.common.pagination.plugin.interceptor.PageableHelper"&gt;
 *  &lt;property name="pageSqlId" value=".*query.*"/&gt;
 *  &lt;property name="dialect" value="mysql"/&gt;
 *  &lt;/plugin&gt;
 * </pre>
 * <p>
 * 其中聲明：pageSqlId 的正則表達式是".*query.*",意思是針對 Mapper.xml 種對應的 SQL 語句的名字中只要包含有query，都會應用分頁指令。
 * 其中聲明dialect指定的是mysql,意味着執行sql分頁的sql語句是基於mysql。
 * 
 * 
 */
@Intercepts({ @Signature(type = StatementHandler.class, method = "prepare", args = { Connection.class }) })
public class PageableHelper implements Interceptor {

	// Used with Matcher.find, so a match anywhere in the mapped statement id is enough;
	// ".*query.*" and "query" select the same statements.
	private String pageSqlId;
	// 当前提供mysql、oracle 两种方言
	private String dialect;

	// The word boundaries keep a name that only contains "from" (for example a column called
	// fromDate) from being taken as the FROM keyword.
	private static final Pattern FROM_PATTERN = Pattern.compile("\\bfrom\\b", Pattern.CASE_INSENSITIVE);

	@Override
	public Object intercept(Invocation invocation) throws Throwable {
		// The SQL is rewritten before proceed() so that prepare works on the paged text.
		if (invocation.getTarget() instanceof StatementHandler) {
			statementHandlerExecutor(invocation);
		}
		return invocation.proceed();
	}

	@Override
	public Object plugin(Object target) {
		if (target instanceof StatementHandler) {
			return Plugin.wrap(target, this);
		} else {
			return target;
		}
	}

	@Override
	public void setProperties(Properties properties) {
		this.dialect = properties.getProperty("dialect");
		this.pageSqlId = properties.getProperty("pageSqlId");
	}

	// Leaves the total unchanged when the count query returns no row.
	private void setTotalRecord(Page<?> page, Object parameterObj, MappedStatement mappedStatement, Connection connection)
			throws SQLException {
		// The count statement is built from the same mapped statement and parameter object (the
		// Page itself or the parameter Map holding it), so its parameter mappings line up with the
		// original placeholders.
		BoundSql boundSql = mappedStatement.getBoundSql(parameterObj);
		String sql = boundSql.getSql();
		String countSql = this.getCountSql(sql);
		List<ParameterMapping> parameterMappings = boundSql.getParameterMappings();

		// Reuses the original parameter mappings: the count SQL keeps every placeholder after the
		// cut point, and only the select list is dropped.
		BoundSql countBoundSql = new BoundSql(mappedStatement.getConfiguration(), countSql, parameterMappings, parameterObj);
		ParameterHandler parameterHandler = new DefaultParameterHandler(mappedStatement, parameterObj, countBoundSql);

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// Up to 5 attempts, only for SQLState 08S01 or 40001; any other SQLException, or the last
		// failed attempt, is rethrown.
		int retryCount = 5;
		boolean executeSuccessed = false;
		// Each attempt prepares a new statement on the same connection, and the finally block
		// closes that attempt's result set and statement before any retry.
		do {
			try {
				pstmt = connection.prepareStatement(countSql);
				parameterHandler.setParameters(pstmt);
				rs = pstmt.executeQuery();
				if (rs.next()) {
					Long totalRecordCount = rs.getLong(1);
					page.setTotal(totalRecordCount);
				}
				executeSuccessed = true;
				// 没有异常就跳出
				break;
			} catch (SQLException e) {
				// 连接中断或事务序列化失败(死锁)时重试，其他异常不再重试
				String sqlState = e.getSQLState();
				if ("08S01".equals(sqlState) || "40001".equals(sqlState)) {
					retryCount--;
				} else {
					retryCount = 0;
				}
				if (retryCount == 0) {
					throw e;
				}
			} finally {
				try {
					if (rs != null) {
						rs.close();
					}
					if (pstmt != null) {
						pstmt.close();
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		} while (!executeSuccessed && retryCount > 0);
	}

	// Example: "select a,(select max(b) from t2) m from t1 where x=?" skips the first "from"
	// because one "(" is still open, and cuts at the second, giving "select count(1) from t1 where
	// x=?".
	private String getCountSql(String sql) {
		// The first "from" word in any case that stands outside parentheses, so a subquery in the
		// select list does not move the cut point.
		int index = -1;
		Matcher matcher = FROM_PATTERN.matcher(sql);
		while (index < 0 && matcher.find()) {
			String before = sql.substring(0, matcher.start());
			if (StringUtils.countMatches(before, "(") == StringUtils.countMatches(before, ")")) {
				index = matcher.start();
			}
		}
		return "select count(1) " + sql.substring(index);
	}

	// Any dialect other than mysql or oracle, in any letter case, returns the SQL unpaged.
	private String getPageSql(Pageable pageable, String sql) {
		StringBuffer sqlBuffer = new StringBuffer(sql);
		if ("mysql".equalsIgnoreCase(dialect)) {
			return getMysqlPageSql(pageable, sqlBuffer);
		} else if ("oracle".equalsIgnoreCase(dialect)) {
			return getOraclePageSql(pageable, sqlBuffer);
		}
		return sqlBuffer.toString();
	}

	// Example: page 2 with 10 rows gives ROWNUM <= 20 in the inner query and RN > 10 outside,
	// which keeps rows 11 to 20 of the inner result.
	private String getOraclePageSql(Pageable pageable, StringBuffer sqlBuffer) {
		// 计算第一条记录的位置，Oracle分页是通过rownum进行的，而rownum是从1开始的
		int offset = (pageable.getPage() - 1) * pageable.getRows();
		int endResult = pageable.getPage() * pageable.getRows();

		StringBuffer pageBuffer = new StringBuffer();
		pageBuffer.append(" SELECT T.* FROM ( SELECT ROWNUM RN,TMP.* FROM ( ").append(sqlBuffer).append(" )TMP WHERE ROWNUM  <= ").append(endResult).append(" )  T ");
		pageBuffer.append(" WHERE RN >").append(offset);
		return pageBuffer.toString();
	}

	private String getMysqlPageSql(Pageable pageable, StringBuffer sqlBuffer) {
		// Example: page 2 with 10 rows gives "limit 10,10".
		int offset = (pageable.getPage() - 1) * pageable.getRows();
		sqlBuffer.append(" limit ").append(offset).append(",").append(pageable.getRows());
		return sqlBuffer.toString();
	}

	public String getPageSqlId() {
		return pageSqlId;
	}

	public String getDialect() {
		return dialect;
	}

	public void setPageSqlId(String pageSqlId) {
		this.pageSqlId = pageSqlId;
	}

	public void setDialect(String dialect) {
		this.dialect = dialect;
	}

	private void statementHandlerExecutor(Invocation invocation) throws Throwable {
		// The target must be a RoutingStatementHandler, and its private "delegate" field holds the
		// concrete handler that owns the mapped statement.
		RoutingStatementHandler routingStatementHandler = (RoutingStatementHandler) invocation.getTarget();
		Field fieldDelegate = ReflectionUtils.findField(routingStatementHandler.getClass(), "delegate");
		fieldDelegate.setAccessible(true);
		StatementHandler statementHandler = (StatementHandler) ReflectionUtils.getField(fieldDelegate, routingStatementHandler);

		Field fieldMappedStatement = ReflectionUtils.findField(statementHandler.getClass(), "mappedStatement");
		fieldMappedStatement.setAccessible(true);
		MappedStatement mappedStatement = (MappedStatement) ReflectionUtils.getField(fieldMappedStatement, statementHandler);

		String queryId = mappedStatement.getId();
		// The pattern is compiled again on every intercepted prepare.
		Pattern pattern = Pattern.compile(this.pageSqlId);

		if (StringUtils.isNotBlank(queryId)) {
			Matcher matcher = pattern.matcher(queryId);
			if (matcher.find()) {
				BoundSql boundSql = statementHandler.getBoundSql();
				// BoundSql exposes no setter for its SQL, so its private "sql" field is written
				// directly through reflection.
				Field fieldSql = ReflectionUtils.findField(boundSql.getClass(), "sql");
				fieldSql.setAccessible(true);

				Object parameterObj = boundSql.getParameterObject();
				Page<?> page = null;
				Pageable pageable = null;
				if (parameterObj instanceof Page<?>) {
					page = (Page<?>) parameterObj;
				} else if (parameterObj instanceof Map<?, ?>) {
					// With a Map parameter, the first Page met in the map's iteration order is
					// used and any later ones are ignored.
					for (Map.Entry<String, Object> e : ((Map<String, Object>) parameterObj).entrySet()) {
						if (e.getValue() instanceof Page<?>) {
							page = (Page<?>) e.getValue();
							break;
						}
					}
				}

				if (page != null) {
					pageable = page.getPageable();

					Connection connection = (Connection) invocation.getArgs()[0];
					String sql = boundSql.getSql();

					// The count runs before the SQL is rewritten, and it builds its own BoundSql
					// from the mapped statement, so it never sees the limit or the ROWNUM wrapper.
					if (BooleanUtils.toBoolean(page.getIsCount())) {
						this.setTotalRecord(page, parameterObj, mappedStatement, connection);
					}

					String pageSql = this.getPageSql(pageable, sql);
					// Mutates the BoundSql that the delegate handler goes on to prepare, so the
					// paged SQL takes effect once proceed() runs.
					ReflectionUtils.setField(fieldSql, boundSql, pageSql);
				}
			}
		}
	}
}
