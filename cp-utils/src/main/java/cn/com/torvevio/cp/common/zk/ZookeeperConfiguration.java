/*
 * Mutable holder for the ZooKeeper connect string and the Curator timing settings that
 * ZookeeperClient reads once when it builds its client. Defaults are a 60 s session timeout, a 15
 * s connection timeout, a 1 s base retry sleep and 3 retries. The url has no default: the
 * no-argument constructor leaves it null until setUrl is called.
 */
package cn.com.torvevio.cp.common.zk;

/**
 * zk链接配置
 */
public class ZookeeperConfiguration {

	/* 链接地址 */
	private String url;

	/* 会话超时(毫秒) */
	private int sessionTimeoutMs = 60000;

	/* 链接超时(毫秒) */
	private int connectionTimeoutMs = 15000;

	/* 重试间隔(毫秒) */
	private int baseSleepTimeMs = 1000;

	/* 重试次数 */
	private int maxRetries = 3;

	public ZookeeperConfiguration() {

	}

	/**
	 * Keeps every timing default and sets only the connect string.
	 */
	public ZookeeperConfiguration(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getSessionTimeoutMs() {
		return sessionTimeoutMs;
	}

	public void setSessionTimeoutMs(int sessionTimeoutMs) {
		this.sessionTimeoutMs = sessionTimeoutMs;
	}

	public int getConnectionTimeoutMs() {
		return connectionTimeoutMs;
	}

	public void setConnectionTimeoutMs(int connectionTimeoutMs) {
		this.connectionTimeoutMs = connectionTimeoutMs;
	}

	public int getBaseSleepTimeMs() {
		return baseSleepTimeMs;
	}

	public void setBaseSleepTimeMs(int baseSleepTimeMs) {
		this.baseSleepTimeMs = baseSleepTimeMs;
	}

	public int getMaxRetries() {
		return maxRetries;
	}

	public void setMaxRetries(int maxRetries) {
		this.maxRetries = maxRetries;
	}
}
