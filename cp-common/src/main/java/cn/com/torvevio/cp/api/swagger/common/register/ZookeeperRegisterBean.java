/*
 * ZooKeeper client subtype that adds no behaviour of its own; each constructor passes its
 * argument, a connection URL or a configuration object, straight to the parent.
 */
package cn.com.torvevio.cp.api.swagger.common.register;

import cn.com.torvevio.cp.common.zk.ZookeeperClient;
import cn.com.torvevio.cp.common.zk.ZookeeperConfiguration;

public class ZookeeperRegisterBean extends ZookeeperClient{

	public ZookeeperRegisterBean(String url) {
		super(url);
	}
	
	public ZookeeperRegisterBean(ZookeeperConfiguration zookeeperConfiguration) {
		super(zookeeperConfiguration);
	}
	
	
}
