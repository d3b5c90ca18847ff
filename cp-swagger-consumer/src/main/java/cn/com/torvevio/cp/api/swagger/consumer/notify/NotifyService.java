/*
 * Contract for applying one ZooKeeper change, carried in a NotifyBean, to local stores and an
 * optional callback store.
 */
package cn.com.torvevio.cp.api.swagger.consumer.notify;

import cn.com.torvevio.cp.api.swagger.consumer.bean.NotifyBean;
import cn.com.torvevio.cp.api.swagger.consumer.process.StoreProcessService;

/**
 * <p>Title: NotifyService</p>
 * <p>Description: </p>
 *
 */
public interface NotifyService {
	
	void notify(NotifyBean notifyBean, StoreProcessService callBackService);

}
