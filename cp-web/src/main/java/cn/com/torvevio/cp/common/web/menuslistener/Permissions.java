/*
 * Holds one node of the permission JSON, read from a permission element or copied from a menu.
 * setId and setpId prefix the value with appName and "_" when appName is set and the prefix is
 * missing, so appName must be set first. open defaults to false.
 */
package cn.com.torvevio.cp.common.web.menuslistener;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

/**
 * 权限对象
 */
public class Permissions implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public static final String SPLIT_MARK = "_"; 
	
	private String id;
	private String pId;
	private String permission;
	private String name;
	private Boolean open = false;
	private Integer order;
	private String appName;

	public String getId() {
		return id;
	}

	public String getpId() {
		return pId;
	}

	public void setId(String id) {
		// E.g. with appName "crm", "1" becomes "crm_1" while "crm_1" is kept; without appName the
		// id is stored unchanged.
		if (StringUtils.isNotBlank(this.getAppName()) && !StringUtils.startsWith(id, this.getAppName() + SPLIT_MARK)) {
			this.id = this.getAppName() + SPLIT_MARK + id;
		} else {
			this.id = id;
		}
		
	}

	public void setpId(String pId) {
		if (StringUtils.isNotBlank(this.getAppName()) && !StringUtils.startsWith(pId, this.getAppName() + SPLIT_MARK)) {
			this.pId = this.getAppName() + SPLIT_MARK + pId;
		} else {
			this.pId = pId;
		}
	}

	public String getName() {
		return name;
	}

	public Boolean getOpen() {
		return open;
	}

	public Integer getOrder() {
		return order;
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOpen(Boolean open) {
		this.open = open;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}
	
}
