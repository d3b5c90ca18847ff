/*
 * Wraps one lazily built Curator client per instance for reading, writing and watching ZooKeeper
 * nodes, using settings from a ZookeeperConfiguration. getClient builds the client once but does
 * not start it. The read, write and watch methods go through startedClient, which starts it on
 * first use, so a caller that takes the client from getClient directly must start it. Both methods
 * are synchronized on the instance, so two threads cannot build or start two clients. Curator
 * failures on read and write come back as IllegalStateException naming the path.
 */
package cn.com.torvevio.cp.common.zk;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.framework.imps.CuratorFrameworkState;
import org.apache.curator.framework.recipes.cache.PathChildrenCache;
import org.apache.curator.framework.recipes.cache.PathChildrenCacheListener;
import org.apache.curator.retry.ExponentialBackoffRetry;
import org.apache.curator.utils.ZKPaths;

/**
 * 基于Curator的zk客户端
 */
public class ZookeeperClient {

	private ZookeeperConfiguration configuration;

	/**
	 * Null until the first getClient call, then shared by every method of this instance.
	 */
	private CuratorFramework client;

	public ZookeeperClient(String url) {
		this(new ZookeeperConfiguration(url));
	}

	public ZookeeperClient(ZookeeperConfiguration configuration) {
		this.configuration = configuration;
	}

	/**
	 * 只创建一次, 未使用前保持LATENT状态
	 */
	public synchronized CuratorFramework getClient() {
		if (client == null) {
			// Retries back off exponentially from baseSleepTimeMs, with the defaults being 1000 ms
			// and at most 3 retries.
			client = CuratorFrameworkFactory.builder().connectString(configuration.getUrl())
					.sessionTimeoutMs(configuration.getSessionTimeoutMs())
					.connectionTimeoutMs(configuration.getConnectionTimeoutMs())
					.retryPolicy(new ExponentialBackoffRetry(configuration.getBaseSleepTimeMs(), configuration.getMaxRetries()))
					.build();
		}
		return client;
	}

	/**
	 * 节点不存在时连同父节点一起创建, 否则更新数据
	 */
	public void setBytesData(String path, byte[] bytes) {
		CuratorFramework curatorFramework = startedClient();
		try {
			// The existence check chooses between creating the node with any missing parents and
			// overwriting the data of the node already there.
			if (curatorFramework.checkExists().forPath(path) == null) {
				curatorFramework.create().creatingParentsIfNeeded().forPath(path, bytes);
			} else {
				curatorFramework.setData().forPath(path, bytes);
			}
		} catch (Exception e) {
			throw new IllegalStateException("zk写入失败: " + path, e);
		}
	}

	/**
	 * 节点不存在时返回null
	 */
	public byte[] getData(String path) {
		CuratorFramework curatorFramework = startedClient();
		try {
			if (curatorFramework.checkExists().forPath(path) == null) {
				return null;
			}
			return curatorFramework.getData().forPath(path);
		} catch (Exception e) {
			throw new IllegalStateException("zk读取失败: " + path, e);
		}
	}

	/**
	 * 监听parentPath与childPath组成的节点下的子节点变化
	 */
	public PathChildrenCache watchNodeChangeData(String parentPath, String childPath, PathChildrenCacheListener listener)
			throws Exception {
		// true makes the cache keep each child's data, so listener events carry the node bytes.
		// The watched path joins both parts, e.g. "/cp" and "config" give "/cp/config".
		PathChildrenCache cache = new PathChildrenCache(startedClient(), ZKPaths.makePath(parentPath, childPath), true);
		cache.getListenable().addListener(listener);
		// The listener is added before start so the first events reach it. The caller owns the
		// returned cache and closes it to stop watching.
		cache.start();
		return cache;
	}

	private synchronized CuratorFramework startedClient() {
		CuratorFramework curatorFramework = getClient();
		// Only a LATENT client is started. A STARTED or STOPPED client is returned as it is, so a
		// closed client is not restarted here.
		if (curatorFramework.getState() == CuratorFrameworkState.LATENT) {
			curatorFramework.start();
		}
		return curatorFramework;
	}
}
