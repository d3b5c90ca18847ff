/*
 * Spring-configured entry point that starts the ZooKeeper watch. The zk bean, savePath and an
 * optional callBackService are set through setters, and initZkListener then builds an
 * ApiSwaggerChangeListener and calls changeData. The ApplicationContextAware and
 * ServletContextAware callbacks do nothing.
 */
package cn.com.torvevio.cp.api.swagger.consumer.listener;

import cn.com.torvevio.cp.api.swagger.common.constant.SwaggerConstants;
import cn.com.torvevio.cp.api.swagger.common.register.ZookeeperRegisterBean;
import cn.com.torvevio.cp.api.swagger.consumer.process.StoreProcessService;

import javax.servlet.ServletContext;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.util.Assert;
import org.springframework.web.context.ServletContextAware;

/**
 * <p>Title: ApiSwaggerInitListener</p>
 * <p>Description: </p>
 *
 */
public class ApiSwaggerInitListener implements ApplicationContextAware,
		ServletContextAware {
	
    /**
     * 监听zookeeper信息
     */
    private ZookeeperRegisterBean zk;
    private String savePath;
	/**
	 * Optional extra store that receives every change after the in-memory one; when it is null
	 * only memory is updated.
	 */
	private StoreProcessService callBackService;
    
    /**
     * 初始化数据
     */
    public void initZkListener(){
		// Throws IllegalArgumentException when no ZookeeperRegisterBean has been injected.
		Assert.notNull(this.zk);
		// A null or blank savePath falls back to the default and is written back, so getSavePath
		// afterwards returns the path actually in use.
		this.savePath = StringUtils.defaultIfBlank(savePath, SwaggerConstants.DEFAULT_API_SAVE_PATH);
    	try {
			// Exceptions from starting the client, creating the root or starting the cache are
			// printed and swallowed, so application startup continues.
			new ApiSwaggerChangeListener(savePath, callBackService).changeData(zk);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    }
	@Override
	public void setServletContext(ServletContext servletContext) {
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
	}
	/**
	 * @param zk the zk to set
	 */
	public void setZk(ZookeeperRegisterBean zk) {
		this.zk = zk;
	}
	/**
	 * @return the zk
	 */
	public ZookeeperRegisterBean getZk() {
		return zk;
	}
	/**
	 * @return the savePath
	 */
	public String getSavePath() {
		return savePath;
	}
	/**
	 * @param savePath the savePath to set
	 */
	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}
	/**
	 * @return the callBackService
	 */
	public StoreProcessService getCallBackService() {
		return callBackService;
	}
	/**
	 * @param callBackService the callBackService to set
	 */
	public void setCallBackService(StoreProcessService callBackService) {
		this.callBackService = callBackService;
	}
	
	

}
