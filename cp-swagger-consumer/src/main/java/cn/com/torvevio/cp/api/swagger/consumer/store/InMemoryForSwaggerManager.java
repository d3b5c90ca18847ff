/*
 * Holds its own name-to-host registry of InfoBeans, separate from the one in
 * InMemoryForFileManager.
 */
package cn.com.torvevio.cp.api.swagger.consumer.store;

import cn.com.torvevio.cp.api.swagger.consumer.bean.InfoBean;
import cn.com.torvevio.cp.api.swagger.consumer.bean.MultiInfoBean;

import java.util.concurrent.ConcurrentHashMap;

public final class InMemoryForSwaggerManager {
    /**
     * The map is static, so every caller shares it for the life of the class.
     */
    private static ConcurrentHashMap<String,MultiInfoBean> manager = new ConcurrentHashMap<>();

    private InMemoryForSwaggerManager() {
    }

    public static ConcurrentHashMap<String,MultiInfoBean> getAll(){
        // Callers get the live map, not a copy, and any change they make changes the registry.
        return manager;
    }

    public static void clear(){
        manager.clear();
    }

    /**
     * Synchronizing keeps two puts with the same new name from each creating a group.
     */
    public static synchronized void put(InfoBean infoBean){
        String name = infoBean.getName();
        MultiInfoBean multiInfoBean = manager.get(name);
        if(multiInfoBean==null){
            multiInfoBean = new MultiInfoBean();
            manager.put(name,multiInfoBean);
        }
        multiInfoBean.put(infoBean.getHost(),infoBean);
    }



}
