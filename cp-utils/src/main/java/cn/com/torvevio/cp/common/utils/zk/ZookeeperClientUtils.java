package cn.com.torvevio.cp.common.utils.zk;

import cn.com.torvevio.cp.common.zk.ZookeeperClient;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.recipes.cache.ChildData;
import org.apache.curator.framework.recipes.cache.PathChildrenCacheEvent;
import org.apache.curator.framework.recipes.cache.PathChildrenCacheListener;
import org.apache.curator.utils.CloseableUtils;

/**
 * 对zk的封装
 *
 */
public abstract class ZookeeperClientUtils {

	/* zk工具类 */
	private ZookeeperClient zookeeperClient = null;

	/* 链接地址 */
	private String url;

	/**
	 * 构造一个集群管理
	 *
	 * @param url
	 *            链接地址
	 */
	public ZookeeperClientUtils(String url) {
		this.url = url;
		zookeeperClient = new ZookeeperClient(this.url);
	}

	/**
	 * 获取zk客户端
	 *
	 * @return 返回zk客户端
	 */
	public CuratorFramework getClient() {
		return zookeeperClient.getClient();
	}

	/**
	 * 将byte数组设置到zk中
	 *
	 * @param path
	 *            存储路径
	 * @param bytes
	 *            待存储数据
	 */
	public void setData(String path, byte[] bytes) {
		zookeeperClient.setBytesData(path, bytes);
	}

	/**
	 * 从zk中获取指定指点的数据
	 *
	 * @param path
	 *            指定路径
	 * @return 返回数据
	 */
	public byte[] getData(String path) {
		return zookeeperClient.getData(path);
	}

	/**
	 * 监听指定节点的值发生变化
	 *
	 * @param parentPath
	 *            父节点路径
	 * @param childPath
	 *            子节点路径
	 */
	public void watchDataChange(String parentPath, String childPath) throws Exception {
		PathChildrenCacheListener pathChildrenCacheListener = new PathChildrenCacheListener() {

			@Override
			public void childEvent(CuratorFramework curatorFramework, PathChildrenCacheEvent pathChildrenCacheEvent)
					throws Exception {
				ChildData data = pathChildrenCacheEvent.getData();
				// When the event carries no child data, the handler gets an empty array rather
				// than null.
				byte[] bytes = new byte[0];
				if (data != null) {
					bytes = data.getData();
				}
				// Add, remove and update all go to the same handler. Other event types, such as
				// connection changes, are ignored.
				switch (pathChildrenCacheEvent.getType()) {
				case CHILD_ADDED:
					watchNodeData(bytes);
					break;

				case CHILD_REMOVED:
					watchNodeData(bytes);
					break;

				case CHILD_UPDATED:
					watchNodeData(bytes);
					break;

				default:
					break;
				}
			}

		};
		zookeeperClient.watchNodeChangeData(parentPath, childPath, pathChildrenCacheListener);
	}

	/**
	 * 如果监听到节点值发生变化控制处理
	 *
	 * @param nodeData
	 *            数据
	 */
	public abstract void watchNodeData(byte[] nodeData);

	/**
	 * 释放客户端资源
	 */
	private void releaseObject() {
		if (zookeeperClient != null) {
			zookeeperClient = null;
		}
	}

	/**
	 * 关闭客户端
	 */
	public void closeClient() {
		if (zookeeperClient != null) {
			// The client serves every call of this instance until it is closed here. closeQuietly
			// swallows errors raised while closing. The field is then nulled, so a second close
			// does nothing.
			CloseableUtils.closeQuietly(zookeeperClient.getClient());
			releaseObject();
		}
	}

}
