/*
 * Serializable menu node that forms a tree through its children list. setId and setpId prefix ids
 * with appName and "_" so menus from different modules stay distinct, which means setAppName must
 * be called before them or the ids stay unprefixed.
 */
package cn.com.torvevio.cp.common.web.menuslistener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 类Menus.java的实现描述：菜单类
 */
public class Menus implements Serializable {

  private static final long serialVersionUID = 1L;
  /**
   * 每个菜单的唯一标识id，存储格式为 appName_id 如wechat_1001
   */
  private String id;
  /**
   * 菜单的名称
   */
  private String name;
  /**
   * 每个菜单的父菜单id
   */
  private String pId;
  /**
   * 菜单的顺序号（用于顺序显示）
   */
  private Integer order;
  /**
   * 执行该操作所需的权限
   */
  private String permission;
  /**
   * 菜单的访问地址
   */
  private String url;
  /**
   * url定义目标页面以框架打开
   */
  private String target = "mainframe";
  /**
   * 当前用户拥有的权限标识（当前用户拥有的权限数据列表）
   */
  private String hasAnyPermission;
  /**
   * 当前模块名字（用作id前缀）
   */
  private String appName;
  /**
   * 是否开启了权限验证
   */
  private Boolean isEnablePermission;
  /**
   * 获取菜单图片的路径
   */
  private String imgsrc;
  /**
   * 子菜单
   */
  private List<Menus> children = new ArrayList<Menus>();
  /**
   * id中appName与原id之间的分隔符
   */
  public static final String SPLIT_MARK = "_";

  public String getId() {
    return id;
  }

  public void setId(String id) {
    // With appName "wechat", setId("1001") stores "wechat_1001", and setId("wechat_1001") stores
    // the value unchanged; a blank appName stores the id as given. A null id with a set appName
    // becomes "wechat_null", since startsWith is false for null and string concatenation prints
    // null.
    if (StringUtils.isNotBlank(this.getAppName()) && !StringUtils.startsWith(id, this.getAppName() + SPLIT_MARK)) {
      this.id = this.getAppName() + SPLIT_MARK + id;
    } else {
      this.id = id;
    }
  }

  public String getName() {
    return name;
  }

  public Integer getOrder() {
    return order;
  }

  public String getPermission() {
    return permission;
  }

  public String getUrl() {
    return url;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getpId() {
    return pId;
  }

  public void setpId(String pId) {
    // Same prefixing rule as setId, applied to the parent id so it lines up with the parent's
    // prefixed id.
    if (StringUtils.isNotBlank(this.getAppName()) && !StringUtils.startsWith(pId, this.getAppName() + SPLIT_MARK)) {

      this.pId = this.getAppName() + SPLIT_MARK + pId;
    } else {
      this.pId = pId;
    }
  }

  public void setOrder(Integer order) {
    this.order = order;
  }

  public void setPermission(String permission) {
    this.permission = permission;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getTarget() {
    return target;
  }

  public void setTarget(String target) {
    this.target = target;
  }

  public String getHasAnyPermission() {
    return hasAnyPermission;
  }

  public void setHasAnyPermission(String hasAnyPermission) {
    this.hasAnyPermission = hasAnyPermission;
  }

  public String getAppName() {
    return appName;
  }

  public void setAppName(String appName) {
    this.appName = appName;
  }

  public Boolean getIsEnablePermission() {
    return isEnablePermission;
  }

  public void setIsEnablePermission(Boolean isEnablePermission) {
    this.isEnablePermission = isEnablePermission;
  }

  public String getPId() {
    return pId;
  }

  /**
   * Writes the same pId field as setpId but stores the value without adding the appName prefix.
   */
  public void setPId(String pId) {
    this.pId = pId;
  }

  /**
   * Returns the live list, which starts empty rather than null, so changes made through it alter
   * this menu's children.
   */
  public List<Menus> getChildren() {
    return children;
  }

  public void setChildren(List<Menus> children) {
    this.children = children;
  }

  public String getImgsrc() {
    return imgsrc;
  }

  public void setImgsrc(String imgsrc) {
    this.imgsrc = imgsrc;
  }

}
