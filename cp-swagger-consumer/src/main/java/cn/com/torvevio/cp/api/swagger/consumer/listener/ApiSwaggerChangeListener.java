/*
 * Watches the direct children of the swagger root node in ZooKeeper and turns each child change
 * into a NotifyBean for the notify service. changeData first starts the Curator client if it is
 * still unstarted and creates the root node when it is missing. It then attaches a
 * PathChildrenCache whose listener maps each event type to an operator code and calls reset. reset
 * splits the decoded child node name into group name and host and reads the node data as UTF-8
 * text. It then passes the bean, with the configured save path and callback store, to
 * NotifyServiceImpl.
 */
package cn.com.torvevio.cp.api.swagger.consumer.listener;

import cn.com.torvevio.cp.api.swagger.common.constant.SwaggerConstants;
import cn.com.torvevio.cp.api.swagger.common.register.ZookeeperRegisterBean;
import cn.com.torvevio.cp.api.swagger.consumer.bean.NotifyBean;
import cn.com.torvevio.cp.api.swagger.consumer.notify.NotifyService;
import cn.com.torvevio.cp.api.swagger.consumer.notify.impl.NotifyServiceImpl;
import cn.com.torvevio.cp.api.swagger.consumer.process.StoreProcessService;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.imps.CuratorFrameworkState;
import org.apache.curator.framework.recipes.cache.ChildData;
import org.apache.curator.framework.recipes.cache.PathChildrenCache;
import org.apache.curator.framework.recipes.cache.PathChildrenCacheEvent;
import org.apache.curator.framework.recipes.cache.PathChildrenCacheListener;
import org.apache.curator.framework.recipes.cache.TreeCacheEvent;
import org.apache.curator.framework.recipes.cache.TreeCacheListener;
import org.apache.zookeeper.data.Stat;

/**
 * @see 1、监听zk中的swagger.json文档 
 * @说明 2、可以回去zk的变化值 
 */
public class ApiSwaggerChangeListener {
	
	/**
	 * Parent node whose children are watched; reset also strips this prefix plus "/" from each
	 * event path to get the child name.
	 */
	private static final String SWAGGER_ROOT = SwaggerConstants.DEFAULT_API_ZK_PARENT_PATH;
	
	/**
	 * Each listener instance gets its own NotifyServiceImpl, which applies every change to its
	 * in-memory store before the callback store.
	 */
	private NotifyService notifyService = new NotifyServiceImpl();
	
	private String savePath;
	
	/**
	 * May be null, in which case only the in-memory store receives the changes.
	 */
	private StoreProcessService callBackService;

	public ApiSwaggerChangeListener(String savePath, StoreProcessService callBackService){
		this.savePath = savePath;
		this.callBackService = callBackService;
	}
	
	/**
	 * @param zk
	 * @throws Exception 
	 */
	public void changeData(ZookeeperRegisterBean zk) throws Exception {
		
		CuratorFramework client = zk.getClient();
		// Only a client still in the LATENT state, meaning never started, is started here; a
		// started or stopped client is left as it is.
		if(client.getState() != CuratorFrameworkState.STOPPED && client.getState() == CuratorFrameworkState.LATENT){
			client.start();
		}
		
		Stat statRootPath = client.checkExists().forPath(SWAGGER_ROOT);
		if(statRootPath == null){
			// Creates the root and any missing parents with empty data, so the cache has a node to
			// watch even before any provider registers.
			client.create().creatingParentsIfNeeded().forPath(SWAGGER_ROOT, new byte[0]);
		}
		
		// Passing true keeps node data in the cache, so events carry the bytes that reset turns
		// into the document text.
		PathChildrenCache children = new PathChildrenCache(client, SWAGGER_ROOT, true);
		children.getListenable().addListener(pathChildrenCache());
		// In this mode the children present at start arrive as CHILD_ADDED events, followed by one
		// INITIALIZED event.
		children.start(PathChildrenCache.StartMode.POST_INITIALIZED_EVENT);

	}
	
	/**
	 * pathChildrenCache
	 * @return
	 */
	private PathChildrenCacheListener pathChildrenCache(){
		return new PathChildrenCacheListener() {
			
			@Override
			public void childEvent(CuratorFramework client, PathChildrenCacheEvent event) throws Exception {
				PathChildrenCacheEvent.Type type = event.getType();
				ChildData childData = event.getData();
				// Events that carry no node data, such as connection state events, are ignored.
				if(childData != null){
					byte[] datas = childData.getData();
					String path = childData.getPath();
					// Operator codes: added gives 1, updated gives 2, initialized gives 0 and
					// removed gives 3, matching the switch in NotifyServiceImpl.
					switch (type) {
						case CHILD_ADDED:
							reset(path, datas, 1);
							break;
						case CHILD_UPDATED:
							reset(path, datas, 2);
							break;
						case INITIALIZED:
							reset(path, datas, 0);
							break;
						case CHILD_REMOVED:
							reset(path, datas, 3);
					default:
						break;
					}
				}
			}
		};
	}
	
	/**
	 * treeCache监听
	 * @return
	 */
	private TreeCacheListener treeCacheListener(){
		return new TreeCacheListener() {
			
			@Override
			public void childEvent(CuratorFramework client, TreeCacheEvent event) throws Exception {
				TreeCacheEvent.Type type = event.getType();
				ChildData childData = event.getData();
				if(childData != null){
					byte[] datas = childData.getData();
					String path = childData.getPath();
					switch (type) {
						case NODE_ADDED:
							reset(path, datas, 1);
							break;
							
						case NODE_UPDATED:
							reset(path, datas, 2);
							break;
							
						case INITIALIZED:
							reset(path, datas, 0);
							break;
							
						case NODE_REMOVED:
							reset(path, datas, 3);
						default:
							break;
					}
				}
			}
		};
	}
	
	/**
	 * 初始化、新增、删除都需要调用一次
	 * @param path
	 * @param bytes
	 * @param operatorCode <br/>
	 * 				 0:创建<br/>
	 * 				 1:新增 <br>
	 * 				 2:修改 <br>
	 * 				 3:删除<br/>
	 * 				 4:清空<br/>
	 */
	private void reset(String path, byte[]bytes, int operatorCode){
		// Events on the root node itself carry no document and are skipped.
		if(StringUtils.equalsIgnoreCase(path, SWAGGER_ROOT)){
			return ;
		}
		
		// Data is required for every operation except removal: a removed node with empty or
		// missing data still goes through, while an added or updated empty node is dropped.
		if (ArrayUtils.isNotEmpty(bytes) || (ArrayUtils.isEmpty(bytes) && operatorCode == 3)){
			
			try {
				String values = null;
				if(bytes != null){
					values = new String(bytes, "UTF-8");
				}
				NotifyBean notifyBean = new NotifyBean();
				
				// 获取根路径下的节点名称
				String fullPath = StringUtils.substringAfterLast(path, SWAGGER_ROOT.concat("/"));
				
				// 通过URLDecoder解码
				String decodePath = URLDecoder.decode(fullPath, "utf-8");
				
				// 通过 &符号对path分割
				String[] paths = StringUtils.split(decodePath, "&");
				// Continuing the example, splitting on "&" gives groupName "orders" and host
				// "shop:8080".
				String hostStr = paths[1]; // host 值
				String groupName = paths[0]; // groupName 值
				
				notifyBean.setHost(hostStr);
				notifyBean.setName(groupName);
				notifyBean.setValue(values);
				notifyBean.setOperatorCode(operatorCode);
				// 文件存储路径
				notifyBean.setDefinedSavePath(savePath);
				
				// A removal passes values as null when the node had no data.
				notifyService.notify(notifyBean, callBackService);
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
	    }
		
	}
}
