/*
 * Keeps entries in InMemoryForFileManager. update is the same as save, and removal by name goes
 * through the manager's map. Deleting by bean and cleanAll do nothing.
 */
package cn.com.torvevio.cp.api.swagger.consumer.process.impl;

import cn.com.torvevio.cp.api.swagger.consumer.bean.InfoBean;
import cn.com.torvevio.cp.api.swagger.consumer.bean.NotifyBean;
import cn.com.torvevio.cp.api.swagger.consumer.process.StoreProcessService;
import cn.com.torvevio.cp.api.swagger.consumer.store.InMemoryForFileManager;

/**
 * <p>Title: FileProcessSerivceImpl</p>
 * <p>Description: 实现文件REST调用时参数的相应储存</p>
 *
 */
public class FileProcessSerivceImpl implements StoreProcessService {

	@Override
	public void save(InfoBean infoBean) {
		InMemoryForFileManager.put(infoBean);
	}

	@Override
	public void update(InfoBean infoBean) {
		save(infoBean);
	}

	/**
	 * Does nothing, so an entry removed through this overload stays in memory; only delete(String)
	 * removes it.
	 */
	@Override
	public void delete(InfoBean infoBean) {
	}

	@Override
	public void delete(String name) {
		InMemoryForFileManager.getAll().remove(name);
	}

	@Override
	public void cleanAll(NotifyBean notifyBean) {
	}

}
