/*
 * Resolves two output directories under the web application root. It then passes every file in the
 * classpath /menus/ directory, with those two directories, to
 * MenusPermissionUtils.loaderXmlToMenus, and skips the call when the directory is empty.
 */
package cn.com.torvevio.cp.common.web.menuslistener;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.servlet.ServletContext;

import org.dom4j.DocumentException;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;

/**
 * 类MenusLoadUtils.java的实现描述：对内或者对外的侧边栏菜单加载工具类
 *
 */
public class MenusLoadUtils {
  /**
   * 菜单文本文件所在目录
   */
  private static final String MENUS_PATH = "/menus/";

  /**
   * 侧边栏菜单生成文件夹路径
   */
  private static final String SAVE_MENUS_PATH = "/WEB-INF/page/common/";
  /**
   * 权限xml文件生成文件夹路径
   */
  private static final String SAVE_PERMISSION_PATH = "/resources/admin/menus";

  /**
   * 加载文本文件中的菜单数据加载更新到相应文件中去
   * @param servletContext ServletContext类的实例
   * @throws DocumentException
   * @throws IOException
   * @throws IllegalAccessException
   * @throws InvocationTargetException
   * @throws InstantiationException
   */
  public static void loadMenus(ServletContext servletContext) throws IOException, DocumentException,
          IllegalAccessException, InvocationTargetException, InstantiationException {
    // 菜单生成目录路径
    String saveMenusPath = servletContext.getRealPath(SAVE_MENUS_PATH);
    // 权限xml文件生成目录路径
    String savePermissionPath = servletContext.getRealPath(SAVE_PERMISSION_PATH);
    // 文本文件路径
    Resource resource = new ClassPathResource(MENUS_PATH);
    if (resource != null) {
      // getFile needs the classpath /menus/ resource to exist as a directory on the file system;
      // listFiles returns null otherwise, and the length check below would then throw
      // NullPointerException.
      File[] file = resource.getFile().listFiles();

      if (file.length > 0) {
        MenusPermissionUtils.loaderXmlToMenus(file, saveMenusPath, savePermissionPath);

      }

    }

  }
}
