/*
 * Declares lookups that return an AdminVo, found either by user name or by an id given as an
 * Integer or a String.
 */
package cn.com.torvevio.cp.common.web.remote.service;

import cn.com.torvevio.cp.common.web.vo.AdminVo;

public interface AdminRemoteService {
    public AdminVo getByUserName(String username);
    public AdminVo findById(Integer id);
    public AdminVo findById(String id);
}
