/*
 * Concurrent map of InfoBean entries whose put(InfoBean) keys each entry by its host, so a later
 * entry with the same host replaces the earlier one.
 */
package cn.com.torvevio.cp.api.swagger.consumer.bean;

import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>Title: MultiInfoBean</p>
 * <p>Description: 消费端储存API信息实体</p>
 *
 */
public class MultiInfoBean extends ConcurrentHashMap<String, InfoBean> {

	/**
	 * 以host为键存入
	 */
	public void put(InfoBean infoBean) {
		super.put(infoBean.getHost(), infoBean);
	}
}
