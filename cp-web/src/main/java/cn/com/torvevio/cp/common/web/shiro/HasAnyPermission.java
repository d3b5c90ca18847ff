/*
 * Shows the Shiro tag body when the current subject holds at least one listed permission, checking
 * the semicolon-separated names in order and stopping at the first one granted.
 */
package cn.com.torvevio.cp.common.web.shiro;

import org.apache.shiro.web.tags.PermissionTag;

/**
 * 拥有任意一个权限即显示标签内容，多个权限以";"分隔
 */
public class HasAnyPermission extends PermissionTag {

  private static final long    serialVersionUID              = 1L;

  private static final String  PERMISSION_NAMES_DELIMETER    = ";";

  @Override
  protected boolean showTagBody(String permissionNames) {
    boolean hasAnyPermission = false;
    for (String permission : permissionNames.split(PERMISSION_NAMES_DELIMETER)) {
      if (isPermitted(permission)) {
        hasAnyPermission = true;
        break;
      }
    }

    return hasAnyPermission;
  }
}
