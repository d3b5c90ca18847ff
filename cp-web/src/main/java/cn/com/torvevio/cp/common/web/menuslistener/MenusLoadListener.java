/*
 * Servlet context listener that builds menu data when the web application starts, by passing the
 * servlet context to MenusLoadUtils.loadMenus. Any failure is wrapped in an unchecked exception,
 * so the error reaches the container during startup instead of being swallowed.
 */
package cn.com.torvevio.cp.common.web.menuslistener;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * 类MenusLoadListener.java的实现描述：应用启动时由 /menus/ 下的xml生成侧边栏菜单与权限文件
 *
 */
public class MenusLoadListener implements ServletContextListener {

  @Override
  public void contextInitialized(ServletContextEvent servletContextEvent) {
    try {
      MenusLoadUtils.loadMenus(servletContextEvent.getServletContext());
    } catch (Exception e) {
      throw new IllegalStateException("菜单加载失败", e);
    }
  }

  /**
   * Nothing built at startup is released on shutdown.
   */
  @Override
  public void contextDestroyed(ServletContextEvent servletContextEvent) {
  }
}
