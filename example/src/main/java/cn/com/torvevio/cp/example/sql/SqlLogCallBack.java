package cn.com.torvevio.cp.example.sql;

import cn.com.torvevio.cp.common.pagination.plugin.interceptor.CallBackParseSQL;

import org.apache.log4j.Logger;

/**
 * ParseSQLHelper 的回调: 将代入参数后的SQL写入日志
 */
public class SqlLogCallBack implements CallBackParseSQL {

	private static final Logger logger = Logger.getLogger(SqlLogCallBack.class);

	@Override
	public void callBack(String sql) {
		// Logged at info; ExampleWebTest captures this logger and expects one statement per list
		// request.
		logger.info(sql);
	}
}
