/*
 * Declares one lookup that returns the PermissionContextVo for a user id and a platform label.
 */
package cn.com.torvevio.cp.common.web.remote.service;

import cn.com.torvevio.cp.common.web.vo.PermissionContextVo;

public interface AuthenticationRemoteService {
    PermissionContextVo getPermissions(Integer userId, String platformLabel);
}
