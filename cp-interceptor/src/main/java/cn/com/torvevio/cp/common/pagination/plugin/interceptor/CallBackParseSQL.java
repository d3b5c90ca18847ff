package cn.com.torvevio.cp.common.pagination.plugin.interceptor;

/**
 * 回调接口
 * 
 */
public interface CallBackParseSQL {

	/**
	 * 回调方法
	 * 
	 * @param sql
	 */
	public void callBack(String sql);
}
