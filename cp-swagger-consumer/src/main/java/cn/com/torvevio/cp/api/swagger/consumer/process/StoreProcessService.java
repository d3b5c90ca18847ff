/*
 * Storage operations a change notification is applied to: save and update take the full entry,
 * delete works either by entry or by name, and cleanAll clears everything.
 */
package cn.com.torvevio.cp.api.swagger.consumer.process;

import cn.com.torvevio.cp.api.swagger.consumer.bean.InfoBean;
import cn.com.torvevio.cp.api.swagger.consumer.bean.NotifyBean;

/**
 * <p>Title: StoreProcessService</p>
 * <p>Description: </p>
 *
 */
public interface StoreProcessService {
	
	void save(InfoBean infoBean);
	
	void update(InfoBean infoBean);
	
	void delete(InfoBean infoBean);
	
	void delete(String name);
	
	void cleanAll(NotifyBean notifyBean);

}
