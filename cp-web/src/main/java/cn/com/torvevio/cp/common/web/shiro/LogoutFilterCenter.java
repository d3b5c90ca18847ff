/*
 * Adds nothing to Shiro's LogoutFilter and inherits its logout behaviour unchanged.
 */
package cn.com.torvevio.cp.common.web.shiro;

import org.apache.shiro.web.filter.authc.LogoutFilter;

public class LogoutFilterCenter extends LogoutFilter {

}
