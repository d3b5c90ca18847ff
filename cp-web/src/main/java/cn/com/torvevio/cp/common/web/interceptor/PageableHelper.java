/*
 * MyBatis plugin that pages selected queries. A query is paged when a StatementHandler prepares
 * it, its mapped id matches the pageSqlId regex, and its parameter is a Page or is a Map that
 * holds one. When paged, it can first run a count query to fill the page total, and then it
 * rewrites the bound SQL with a dialect-specific limit. intercept is the entry point, and
 * statementHandlerExecutor reaches the delegate handler and its MappedStatement by reflection.
 * setTotalRecord and getCountSql build and run the count, and getPageSql picks the MySQL or Oracle
 * form. The count runs before the rewrite so it counts the unpaged query, and dialect and
 * pageSqlId come from plugin properties or the setters.
 */
package cn.com.torvevio.cp.common.web.interceptor;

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
 * 类PageableHelper.java的实现描述：MyBatis分页拦截器，按pageSqlId匹配需要分页的语句并改写SQL
 *
 */
@Intercepts({ @Signature(type = StatementHandler.class, method = "prepare", args = { Connection.class }) })
public class PageableHelper implements Interceptor {
  // Regex checked with find() against each mapped statement id, so it may match any part of the
  // id; it must be set, since it is compiled on every intercepted prepare.
  private String pageSqlId;
  // Compared case-insensitively with "mysql" and "oracle"; any other value leaves the SQL unpaged.
  private String dialect;

  // Word boundaries keep column names such as "fromDate" from matching.
  private static final Pattern FROM_PATTERN = Pattern.compile("\\bfrom\\b", Pattern.CASE_INSENSITIVE);

  @Override
  public Object intercept(Invocation invocation) throws Throwable {
    // The SQL is rewritten before proceed, so the prepare call that follows builds its statement
    // from the paged SQL.
    if (invocation.getTarget() instanceof StatementHandler) {
      statementHandlerExecutor(invocation);
    }
    return invocation.proceed();
  }

  @Override
  public Object plugin(Object target) {
    if (target instanceof StatementHandler) {
      return Plugin.wrap(target, this);
    }
    return target;
  }

  @Override
  public void setProperties(Properties properties) {
    this.dialect = properties.getProperty("dialect");
    this.pageSqlId = properties.getProperty("pageSqlId");
  }

  // Builds the count from a fresh BoundSql of the same MappedStatement, so it sees the original
  // SQL rather than the rewritten one. It binds the same parameter mappings through a
  // DefaultParameterHandler and stores the first column of the first row as the page total; an
  // empty result leaves the total unchanged.
  private void setTotalRecord(final Page<?> page, Object parameterObj, MappedStatement mappedStatement, Connection connection)
          throws SQLException {
    // 计数语句与原语句使用同一个参数对象(Page 本身或包含 Page 的参数Map)
    BoundSql boundSql = mappedStatement.getBoundSql(parameterObj);
    String sql = boundSql.getSql();
    String countSql = this.getCountSql(sql);

    // 通过BoundSql构造新的BoundSql对象
    List<ParameterMapping> parameterMappings = boundSql.getParameterMappings();
    BoundSql countBoundSql = new BoundSql(mappedStatement.getConfiguration(), countSql, parameterMappings, parameterObj);
    ParameterHandler parameterHandler = new DefaultParameterHandler(mappedStatement, parameterObj, countBoundSql);

    PreparedStatement pstmt = null;
    ResultSet rs = null;
    // Allows up to five attempts: each retryable failure decrements the counter, and the fifth
    // such failure is rethrown.
    int retryCount = 5;
    boolean transactionCompleted = false;
    do {
      try {
        pstmt = connection.prepareStatement(countSql);
        parameterHandler.setParameters(pstmt);
        rs = pstmt.executeQuery();
        if (rs.next()) {
          Long totalRecordCount = rs.getLong(1);
          page.setTotal(totalRecordCount);
        }
        transactionCompleted = true;
      } catch (SQLException e) {
        // 仅在通信失败或死锁时重试, 其他异常或最后一次失败抛出
        final String sqlState = e.getSQLState();
        if ("08S01".equals(sqlState) || "40001".equals(sqlState)) {
          retryCount--;
        } else {
          // Zeroing the counter makes the check below rethrow at once.
          retryCount = 0;
        }
        if (retryCount == 0) {
          throw e;
        }
      } finally {
        // Closing here runs after every attempt, so each retry starts after the previous statement
        // and result set are closed.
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
    } while ((!transactionCompleted) && (retryCount > 0));
  }

  // Returns "select count(1) " followed by the SQL from its first top-level from. For "select
  // a,(select max(x) from b) m from t where y=1", the first from has two "(" and one ")" before
  // it, so it is skipped. The second from has balanced counts, giving "select count(1) from t
  // where y=1". The SQL needs a from outside parentheses, since otherwise index stays -1 and
  // substring throws StringIndexOutOfBoundsException.
  private String getCountSql(String sql) {
    // 不在括号(子查询)内的第一个 from, 不区分大小写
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

  // Dispatches on dialect; the buffer holds a copy of the SQL that the dialect method appends to
  // or wraps.
  private String getPageSql(Pageable pageable, String sql) {
    StringBuffer sqlBuffer = new StringBuffer(sql);
    if ("mysql".equalsIgnoreCase(dialect)) {

      return getMysqlPageSql(pageable, sqlBuffer);

    }

    else if ("oracle".equalsIgnoreCase(dialect)) {

      return getOraclePageSql(pageable, sqlBuffer);

    }

    return sqlBuffer.toString();
  }

  private String getOraclePageSql(Pageable pageable, StringBuffer sqlBuffer) {
    // Oracle数据库的分页查询语句。
    // 计算第一条记录的位置，Oracle分页是通过rownum进行的，而rownum是从1开始的
    int offset = (pageable.getPage() - 1) * pageable.getRows();
    // Pages are 1-based: page 3 with 10 rows gives offset 20 and end 30, so ROWNUM up to 30 and RN
    // above 20 keep rows 21 to 30.
    int endResult = pageable.getPage() * pageable.getRows();
    StringBuffer pageBuffer = new StringBuffer();
    pageBuffer.append(" SELECT T.* FROM (")
            .append(" SELECT ROWNUM RN,TMP.* FROM ( ").append(sqlBuffer).append(" )TMP WHERE ROWNUM  <= ")
            .append(endResult).append(" )  T ");
    pageBuffer.append(" WHERE RN >").append(offset);
    return pageBuffer.toString();
  }

  private String getMysqlPageSql(Pageable pageable, StringBuffer sqlBuffer) {
    // 计算第一条记录的位置，Mysql中记录的位置是从0开始的。
    int offset = (pageable.getPage() - 1) * pageable.getRows();
    // Page 3 with 10 rows appends " limit 20,10", skipping 20 rows and returning the next 10.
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

  @SuppressWarnings("unchecked")
  private void statementHandlerExecutor(Invocation invocation) throws Throwable {
    // statementHandler的处理
    RoutingStatementHandler stmtHandler = (RoutingStatementHandler) invocation.getTarget();
    // Reads the private delegate of the RoutingStatementHandler and then that delegate's
    // mappedStatement field; findField also searches superclasses. The cast requires the
    // intercepted target to be a RoutingStatementHandler.
    Field delegateField = ReflectionUtils.findField(stmtHandler.getClass(), "delegate");
    delegateField.setAccessible(true);
    StatementHandler statementHandler = (StatementHandler) ReflectionUtils.getField(delegateField, stmtHandler);
    Field mappedField = ReflectionUtils.findField(statementHandler.getClass(), "mappedStatement");
    mappedField.setAccessible(true);
    MappedStatement mappedStatement = (MappedStatement) ReflectionUtils.getField(mappedField, statementHandler);
    String queryId = mappedStatement.getId();
    Pattern pattern = Pattern.compile(pageSqlId);

    if (StringUtils.isNotBlank(queryId)) {// 拦截需要分页的SQL
      Matcher matcher = pattern.matcher(queryId);
      if (matcher.find()) {
        BoundSql boundSql = statementHandler.getBoundSql();
        // The BoundSql's sql field is written by reflection below, so the handler's own BoundSql
        // carries the paged SQL into prepare.
        Field boundSqlField = ReflectionUtils.findField(boundSql.getClass(), "sql");
        boundSqlField.setAccessible(true);
        Object parameterObj = boundSql.getParameterObject();
        Page<?> page = null;
        Pageable pageable = null;
        // 参数就是Page实体
        if (parameterObj instanceof Page<?>) {
          page = (Page<?>) parameterObj;
        } else if (parameterObj instanceof Map<?, ?>) {
          // 遍历map的参数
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
          // 重设分页参数里的总记录数
          if (BooleanUtils.toBoolean(page.getIsCount())) {
            this.setTotalRecord(page, parameterObj, mappedStatement, connection);
          }
          // 重写sql
          String pageSql = this.getPageSql(pageable, sql);
          ReflectionUtils.setField(boundSqlField, boundSql, pageSql);
        }
      }
    }
  }

}
