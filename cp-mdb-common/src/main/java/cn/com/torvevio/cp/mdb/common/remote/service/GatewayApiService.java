/*
 * Declares a lookup of all gateway information as a list of GatewayInfoVo, whose reflection
 * exceptions reach callers.
 */
package cn.com.torvevio.cp.mdb.common.remote.service;

import cn.com.torvevio.cp.mdb.common.parseVo.GatewayInfoVo;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public interface GatewayApiService {
    /**
     * @Description 获取网关中所有的信息
     */
    List<GatewayInfoVo> getAllGatewayInfo() throws IllegalAccessException, InvocationTargetException;
}
