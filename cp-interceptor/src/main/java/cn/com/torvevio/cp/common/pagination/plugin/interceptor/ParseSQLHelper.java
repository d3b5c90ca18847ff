/*
 * Prints the SQL of a statement with each "?" replaced by its parameter value written as a SQL
 * literal, for the statement types chosen by the showSQL letters. It intercepts
 * ParameterHandler.setParameters. It reads the BoundSql, the type handler registry and the
 * configuration out of the DefaultParameterHandler by reflection, then resolves each input
 * parameter in mapping order and merges the values into the text with dumpedSql. The result goes
 * to the debug log, and it is also passed to an optional CallBackParseSQL class whatever the log
 * level is. setProperties must run first, since it fills the keyword list that turns printing on.
 */
package cn.com.torvevio.cp.common.pagination.plugin.interceptor;

import com.google.common.collect.Lists;
import com.google.common.reflect.AbstractInvocationHandler;
import com.google.common.reflect.Reflection;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.ibatis.executor.parameter.ParameterHandler;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.ParameterMapping;
import org.apache.ibatis.mapping.ParameterMode;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Plugin;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.scripting.defaults.DefaultParameterHandler;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.type.TypeHandlerRegistry;
import org.apache.log4j.Logger;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ReflectionUtils;

/**
 * 该插件的主要作用为使用Mybatis的插件功能，将解析完成之后的SQL语句打印输出。
 *  该插件的使用方式为在spring.xml或者Mybatis的xml配置文件中添加如下配置：
 * <pre>
 * 
 * {@code
 *  <plugin interceptor="cn.com.torvevio.cp.common.pagination.plugin.interceptor.ParseSQLHelper">
 *  	&lt;property name="showSQL" value="rud"/>
 *  	&lt;property name="callBack" value="com.example.SqlCallBack"/>
 *  &lt;/plugin>
 * </pre>
 * <p>
 *  -- showSQL 是指定打印哪种sql. 由以下字符组合：c : insert;  r : select;  u : update;  d : delete;  超过4个字符时不打印.
 *  -- callback 是指定回调的类(须实现CallBackParseSQL),回调方法是对打印出来的sql再次做处理.
 */
@Intercepts({ @Signature(type = ParameterHandler.class, method = "setParameters", args = { PreparedStatement.class }) })
public class ParseSQLHelper implements Interceptor {
	// The types registered by setProperties belong to this instance and are set anew on each call.
	private static final Map<Character, String[]> typeMap = new HashMap<Character, String[]>();
	// Holds the lowercase and uppercase keyword for each configured letter; while it is empty,
	// nothing is printed.
	private final List<String> definedTypeList = new ArrayList<String>();

	static {
		typeMap.put('c', new String[] { "insert", "INSERT" });
		typeMap.put('r', new String[] { "select", "SELECT" });
		typeMap.put('u', new String[] { "update", "UPDATE" });
		typeMap.put('d', new String[] { "delete", "DELETE" });
	}

	private Logger logger = Logger.getLogger(ParseSQLHelper.class);

	private static final String DEFAUL_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	/**
	 * 对应配置SQL类型，可选：crud
	 */
	private String showSQL;
	// A fully qualified class name, loaded with Class.forName on every intercepted call.
	private String callBack;

	@Override
	public Object intercept(Invocation invocation) throws Throwable {
		if (invocation.getTarget() instanceof ParameterHandler) {
			// The cast needs the target to be exactly a DefaultParameterHandler, because the
			// private fields below are looked up on that class.
			parameterHandler((DefaultParameterHandler) invocation.getTarget());
		}
		return invocation.proceed();
	}

	private void parameterHandler(DefaultParameterHandler parameterHandler) {
		if (StringUtils.isBlank(showSQL) || CollectionUtils.isEmpty(definedTypeList)) {
			return;
		}

		Field boundField = ReflectionUtils.findField(DefaultParameterHandler.class, "boundSql");
		boundField.setAccessible(Boolean.TRUE);
		final BoundSql boundSql = (BoundSql) ReflectionUtils.getField(boundField, parameterHandler);

		Field typeHandlerRegistryField = ReflectionUtils.findField(DefaultParameterHandler.class, "typeHandlerRegistry");
		typeHandlerRegistryField.setAccessible(Boolean.TRUE);
		final TypeHandlerRegistry typeHandlerRegistry = (TypeHandlerRegistry) ReflectionUtils.getField(typeHandlerRegistryField, parameterHandler);

		Field configurationField = ReflectionUtils.findField(DefaultParameterHandler.class, "configuration");
		configurationField.setAccessible(Boolean.TRUE);
		final Configuration configuration = (Configuration) ReflectionUtils.getField(configurationField, parameterHandler);

		/**
		 * 根据用户传入的sql类型来打印
		 */
		String sql = boundSql.getSql();
		String trimSQL = StringUtils.trim(sql);
		// The keyword may appear anywhere in the SQL, not only at its start. Only all-lowercase or
		// all-uppercase forms match, so "Select" is missed, while "update t set a=(select ...)"
		// matches when "r" is configured.
		int index = StringUtils.indexOfAny(trimSQL, definedTypeList.toArray(new String[] {}));
		if (index == -1) {
			return;
		}

		Object parameterObject = boundSql.getParameterObject();
		List<ParameterMapping> parameterMappings = boundSql.getParameterMappings();
		List<Object> argTrace = Lists.newArrayList();

		if (parameterMappings != null) {
			for (int i = 0; i < parameterMappings.size(); i++) {
				ParameterMapping parameterMapping = parameterMappings.get(i);
				if (parameterMapping.getMode() != ParameterMode.OUT) {
					Object value;
					String propertyName = parameterMapping.getProperty();
					// Same order of lookup as DefaultParameterHandler: an additional parameter
					// such as a foreach item comes first. Next, a parameter object that has its
					// own type handler, such as an Integer or a String, is used whole. Anything
					// else is read as a property through MetaObject.
					if (boundSql.hasAdditionalParameter(propertyName)) {
						value = boundSql.getAdditionalParameter(propertyName);
					} else if (parameterObject == null) {
						value = null;
					} else if (typeHandlerRegistry.hasTypeHandler(parameterObject.getClass())) {
						value = parameterObject;
					} else {
						MetaObject metaObject = configuration.newMetaObject(parameterObject);
						value = metaObject.getValue(propertyName);
					}
					argTrace.add(this.formatParameterObject(value));
				}
			}
		}

		// The text is built even when debug logging is off, because the callback below also
		// receives it.
		String formatSQL = dumpedSql(argTrace, sql);
		if (logger.isDebugEnabled()) {
			logger.debug(formatSQL);
		}

		if (StringUtils.isNotBlank(callBack)) {
			try {
				final Class<?> clazz = Class.forName(callBack);
				if (clazz != null) {
					if (CallBackParseSQL.class.isAssignableFrom(clazz)) {
						// Each call through the proxy makes a new instance of the class with its
						// no-argument constructor.
						CallBackParseSQL callBackParseSQL = Reflection.newProxy(CallBackParseSQL.class, new AbstractInvocationHandler() {
							@Override
							protected Object handleInvocation(Object proxy, Method method, Object[] args) throws Throwable {
								method.setAccessible(true);
								return method.invoke(clazz.newInstance(), args);
							}
						});
						callBackParseSQL.callBack(formatSQL);
					} else {
						// This exception leaves intercept before proceed(), so the parameters are
						// never set and the statement does not run.
						throw new RuntimeException(clazz.getName().concat(" must be implemented CallBackParseSQL !"));
					}
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}

	}

	// Example: "a=? and b=?" with values ['x'] gives "a='x' and b=?". When values run out or one
	// is null, its placeholder is left as "?".
	protected String dumpedSql(List<Object> argTrace, String sql) {
		StringBuffer dumpSql = new StringBuffer();
		int lastPos = 0;
		int Qpos = sql.indexOf('?', lastPos);

		int argIdx = 0;
		while (Qpos != -1) {
			String arg;
			try {
				arg = (String) argTrace.get(argIdx);
			} catch (IndexOutOfBoundsException e) {
				arg = "?";
			}

			if (arg == null)
				arg = "?";

			argIdx++;

			dumpSql.append(sql.substring(lastPos, Qpos));

			lastPos = Qpos + 1;
			Qpos = sql.indexOf('?', lastPos);

			dumpSql.append(arg);
		}

		// Appends the text after the last placeholder, or the whole SQL when it has none.
		if (lastPos < sql.length())
			dumpSql.append(sql.substring(lastPos, sql.length()));

		return dumpSql.toString();
	}

	// Booleans print as 1 and 0, and dates, including subclasses of java.util.Date, print as
	// quoted text in the yyyy-MM-dd HH:mm:ss pattern. Any other value prints with toString,
	// unquoted.
	String formatParameterObject(Object object) {
		if (object == null)
			return "NULL";
		else if (object instanceof String) {
			return "'" + escapeString((String) object) + "'";
		} else if (object instanceof Date) {
			Date date = (Date) object;
			DateTimeFormatter formatter = DateTimeFormat.forPattern(DEFAUL_TIME_PATTERN);
			return "'" + formatter.print(date.getTime()) + "'";
		} else if (object instanceof Boolean) {
			Boolean booleanValue = (Boolean) object;
			return (booleanValue ? "1" : "0");
		} else
			return object.toString();
	}

	// Doubles each single quote so the quoted literal stays well formed, so "it's" becomes
	// "it''s".
	String escapeString(String in) {
		StringBuilder out = new StringBuilder();
		for (int i = 0, length = in.length(); i < length; i++) {
			char c = in.charAt(i);
			if (c == '\'')
				out.append(c);
			out.append(c);
		}
		return out.toString();
	}

	@Override
	public Object plugin(Object target) {
		if (target instanceof ParameterHandler) {
			return Plugin.wrap(target, this);
		}
		return target;
	}

	@Override
	public void setProperties(Properties properties) {
		this.showSQL = StringUtils.defaultString(properties.getProperty("showSQL"));
		this.callBack = properties.getProperty("callBack");

		// A missing showSQL property counts as blank: nothing is printed.
		this.showSQL = this.showSQL.toLowerCase();
		definedTypeList.clear();

		// 配置超过4个字符时不登记任何类型
		for (int i = this.showSQL.length() > 4 ? Integer.MAX_VALUE : 0, len = this.showSQL.length(); i < len; i++) {
			char strChar = this.showSQL.charAt(i);
			String[] types = typeMap.get(strChar);
			if (ArrayUtils.isNotEmpty(types))
				definedTypeList.addAll(Arrays.asList(types));
		}
	}

	public String getShowSQL() {
		return showSQL;
	}

	// Sets only the string; the keyword list is rebuilt only in setProperties.
	public void setShowSQL(String showSQL) {
		this.showSQL = showSQL;
	}
}
