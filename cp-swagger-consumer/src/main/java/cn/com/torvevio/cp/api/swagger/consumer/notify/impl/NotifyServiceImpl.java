/*
 * Dispatches a NotifyBean by its operator code to an in-memory store and, when one is given, to
 * the caller's callback store, running the matching operation on each.
 */
package cn.com.torvevio.cp.api.swagger.consumer.notify.impl;

import cn.com.torvevio.cp.api.swagger.consumer.bean.NotifyBean;
import cn.com.torvevio.cp.api.swagger.consumer.notify.NotifyService;
import cn.com.torvevio.cp.api.swagger.consumer.process.StoreProcessService;
import cn.com.torvevio.cp.api.swagger.consumer.process.impl.InMemoryStoreProcessServiceImpl;

/**
 * <p>Title: NotifyServiceImpl</p>
 * <p>Description: </p>
 *
 */
public class NotifyServiceImpl implements NotifyService {
	
	/**
	 * Each NotifyServiceImpl creates its own in-memory store processor here.
	 */
	private StoreProcessService swaggerStoreProcess = new InMemoryStoreProcessServiceImpl();

	@Override
	public void notify(NotifyBean notifyBean, StoreProcessService callBackService) {
		int operatorCode = notifyBean.getOperatorCode();
		
		switch (operatorCode) {
			// Initial load (code 0) and add (code 1) are handled identically as saves.
			case 0: //初始化
				swaggerStoreProcess.save(notifyBean);
				if(callBackService != null){
					callBackService.save(notifyBean);
				}
				break;
				
			case 1: //新增
				swaggerStoreProcess.save(notifyBean);
				if(callBackService != null){
					callBackService.save(notifyBean);
				}
				break;
				
			case 2: //修改
				swaggerStoreProcess.update(notifyBean);
				if(callBackService != null){
					callBackService.update(notifyBean);
				}
				break;
				
			// Removal works by group name in both stores; the callback also gets the whole bean,
			// so a file store can rebuild the file name from name, host and save path.
			case 3: //删除
				String name = notifyBean.getName();
				swaggerStoreProcess.delete(name);
				if(callBackService != null){
					callBackService.delete(name);
					// 回调清除文件
					callBackService.delete(notifyBean);
				}
				break;

			// Clearing runs on the callback store first and then on memory, the reverse of the
			// other operations.
			case 4: //清空
				if(callBackService != null){
					callBackService.cleanAll(notifyBean);
				}
				swaggerStoreProcess.cleanAll(notifyBean);
				break;
			// Unknown codes are ignored.
			default:
				break;
		}
	}

}
