/*
 * Keeps swagger documents in InMemoryForSwaggerManager: save and update both put the entry, delete
 * by bean goes through delete by name, and cleanAll empties the store whatever bean is passed.
 */
package cn.com.torvevio.cp.api.swagger.consumer.process.impl;

import cn.com.torvevio.cp.api.swagger.consumer.bean.InfoBean;
import cn.com.torvevio.cp.api.swagger.consumer.bean.NotifyBean;
import cn.com.torvevio.cp.api.swagger.consumer.process.StoreProcessService;
import cn.com.torvevio.cp.api.swagger.consumer.store.InMemoryForSwaggerManager;

/**
 * <p>Title: InMemoryStoreProcessServiceImpl</p>
 * <p>Description: </p>
 *
 */
public class InMemoryStoreProcessServiceImpl implements StoreProcessService{

	@Override
	public void save(InfoBean infoBean) {
		InMemoryForSwaggerManager.put(infoBean);
	}

	@Override
	public void update(InfoBean infoBean) {
		InMemoryForSwaggerManager.put(infoBean);
	}

	/**
	 * 删除一个swagger json文档
	 */
	@Override
	public void delete(InfoBean infoBean) {
		// Uses the entry's name, the group name that NotifyServiceImpl also passes directly on
		// removal.
		delete(infoBean.getName());
	}

	/** 
	 * 清空全部的swagger json文档
	 */
	@Override
	public void cleanAll(NotifyBean notifyBean) {
		InMemoryForSwaggerManager.clear();
	}

	@Override
	public void delete(String name) {
		// An unknown name leaves the store unchanged.
		Boolean isExists = InMemoryForSwaggerManager.getAll().containsKey(name);
		if(isExists){
			InMemoryForSwaggerManager.getAll().remove(name);
		}
		
	}

}
