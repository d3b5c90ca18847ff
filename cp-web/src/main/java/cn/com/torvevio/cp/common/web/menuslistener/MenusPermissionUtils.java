/*
 * Turns a set of app-menus XML files into two generated files: a JSP that wraps hand-built JSON
 * menu objects in Shiro permission tags, and a script holding one JSON array of permission nodes.
 * loaderXmlToMenus parses each file and builds a menu tree per file through getAllMenus and
 * xmlFormatToMenus. It also builds a flat menu list plus the app-permissions entries through
 * getAllPermissionsToJsons. The trees from all files are sorted together and rendered by
 * appendMenusPermission, while the per-file permission fragments are joined into one array. Each
 * parent menu collects its children's prefixed permission names into a semicolon list, and that
 * list chooses between the hasAnyPermission and hasPermission tags.
 */
package cn.com.torvevio.cp.common.web.menuslistener;

import cn.com.torvevio.cp.common.utils.FastJsonUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.beans.BeanUtils;
import org.springframework.context.ApplicationContextException;
import org.xml.sax.SAXException;

/**
 * app-menus.xml To Obect
 */
public final class MenusPermissionUtils {
	public static final String MENUS_FILE = "common-menus.jsp";
	public static final String PERMISSION_FILE = "roleses_menus.js";
	/**
	 * Joins appName and a child menu's permission, e.g. app "crm" and "view" give "crm-view".
	 */
	public static final String HASPERMISSION_MODEL_MARK = "-";
	public static final String HASPERMISSION_MARK = ":";
	/**
	 * Compared ignoring case, so both "a.xml" and "a.XML" are read.
	 */
	private static final String XML_SUFFIX_TYPE = ".XML";
	/**
	 * Written after each rendered menu object; the last object at any level gets the empty mark
	 * instead, so the JSON list has no trailing comma.
	 */
	private static final String INDEX_SPLIT_MARK = ",";
	private static final String INDEX_SPLIT_EMPTY_MARK = "";
	private static final String JSP_ENCODING_HEADER = "<%@ page language=\"java\" contentType=\"text/html; charset=UTF-8\" pageEncoding=\"UTF-8\"%>";
	private static final String MENUS_PARENT_HEADER = "<shiro:hasAnyPermission name=\"";
	private static final String MENUS_PARENT_FOOTER = "</shiro:hasAnyPermission>";
	private static final String MENUS_CHILD_HEADER = "<shiro:hasPermission name=\"";
	private static final String MENUS_CHILD_FOOTER = "</shiro:hasPermission>";
	private static Logger logger = Logger.getLogger(MenusPermissionUtils.class);

	/**
	 * Writes one list entry per line in UTF-8, replacing any existing file of that name.
	 */
	public static void writeListDatasToFile(List<String> data, String filePath, String fileName) throws IOException {
		FileUtils.writeLines(new File(filePath, fileName), "utf-8", data, "\n");
	}

	/**
	 * Writes the list's toString form, "[a, b]"; with the bracket-stripped fragments from
	 * getAllPermissionsToJsons this yields one JSON array spanning all apps.
	 */
	public static void writeStringDatasToFile(List<String> data, String filePath, String fileName) throws IOException {
		FileUtils.writeStringToFile(new File(filePath, fileName), data.toString(), "utf-8");
	}

	/**
	 * Only files ending in .xml (any case) are read; others are skipped. A duplicate or blank
	 * appName throws before either output file is written.
	 */
	public static void loaderXmlToMenus(File[] files, String saveMenusPath, String savePermissionPath)
			throws DocumentException, IllegalAccessException, InvocationTargetException, InstantiationException,
			IOException {
		List<String> allMenus = new ArrayList<String>();
		List<String> allMenusAndPermissions = new ArrayList<String>();
		List<String> isAppNameExists = new ArrayList<String>();
		// Always true here, so every menu url and image path gets the appUrl prefix, and each file
		// must declare appUrl.
		Boolean isAllowedUrl = true;
		List<Menus> getAllMenusObject = new ArrayList<Menus>();
		for (File file : files) {
			if (StringUtils.endsWithIgnoreCase(file.getName(), XML_SUFFIX_TYPE)) {
				// 返回dom4j文档对象, 不解析外部实体
				SAXReader reader = new SAXReader();
				try {
					// With external general and parameter entities and external DTD loading turned
					// off, parsing uses only the file's own content; a rejected feature is
					// rethrown as DocumentException.
					reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				} catch (SAXException e) {
					throw new DocumentException(e);
				}
				Document document;
				// try-with-resources closes the stream even when parsing fails.
				try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(file))) {
					document = reader.read(in);
				}
				// The root must be app-menus-config; selectSingleNode returns null otherwise, and
				// the next line then fails.
				Element configElement = (Element) document.selectSingleNode("/app-menus-config");
				String appName = configElement.attributeValue("appName");
				String appUrl = configElement.attributeValue("appUrl");
				// BooleanUtils.toBoolean(String) is true only for "true", "on" or "yes" in any
				// case; a missing attribute gives false.
				Boolean isEnabledPermission = BooleanUtils
						.toBoolean(configElement.attributeValue("isEnabledPermission"));
				// The duplicate check runs before the blank check, and a name is recorded only
				// after it passes both.
				if (isAppNameExists.contains(appName)) {
					throw new ApplicationContextException("应用名称不能重复!" + appName + " 已存在! ");
				}
				if (StringUtils.isBlank(appName)) {
					throw new ApplicationContextException(
							"应用名称不能为空!" + file.getName() + " AppName 为 空! ");
				}
				isAppNameExists.add(appName);
				// The tree form keeps children nested under their parents, with url and imgsrc
				// prefixed by appUrl.
				List<Menus> sigleFileMenus = pareseXmlToMenusObject(document, appName, appUrl, isAllowedUrl,
						isEnabledPermission);
				getAllMenusObject.addAll(sigleFileMenus); // 单数据
				// The same document is read again as a flat list without URL prefixing, merged
				// with its app-permissions entries.
				allMenusAndPermissions.add(getAllPermissionsToJsons(document, appName, isEnabledPermission));
			}
		}
		// Top-level menus from all files are sorted together, so menus of different apps can
		// interleave.
		sortMenusByOrder(getAllMenusObject);
		// The counter marks the last top-level menu: with three menus the first two end with ","
		// and the third with the empty mark.
		AtomicInteger tempIndex = new AtomicInteger();
		String splitMark = INDEX_SPLIT_MARK;
		for (Iterator<Menus> it = getAllMenusObject.iterator(); it.hasNext();) {
			Menus menus = it.next();
			StringBuffer stringBuffer = new StringBuffer();
			tempIndex.incrementAndGet();
			if (tempIndex.get() == getAllMenusObject.size()) {
				splitMark = INDEX_SPLIT_EMPTY_MARK;
			}
			// A fresh buffer per menu makes each top-level menu and its nested children one list
			// entry, which may span several lines.
			String permission = appendMenusPermission(menus, menus.getIsEnablePermission(), stringBuffer, splitMark)
					.toString();
			allMenus.add(permission);
		}
		// Inserted at index 0 after rendering so the page directive is the first line of the JSP.
		allMenus.add(0, JSP_ENCODING_HEADER);
		writeListDatasToFile(allMenus, saveMenusPath, MENUS_FILE);
		writeStringDatasToFile(allMenusAndPermissions, savePermissionPath, PERMISSION_FILE);
	}

	/**
	 * 返回应用程序Menus列表
	 * 
	 * @param document
	 * @param appName
	 * @param appUrl
	 * @param isAllowedUrl
	 * @param isEnablePermission
	 * @return menus
	 * @throws FileNotFoundException
	 * @throws DocumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws InstantiationException
	 */
	public static List<Menus> pareseXmlToMenusObject(Document document, String appName, String appUrl,
			Boolean isAllowedUrl, Boolean isEnablePermission)
			throws IllegalAccessException, InvocationTargetException, InstantiationException, FileNotFoundException,
			DocumentException {
		// Rejects only null or ""; a whitespace-only name passes here, while loaderXmlToMenus
		// rejects blank names earlier.
		if (StringUtils.isEmpty(appName)) {
			throw new ApplicationContextException("应用名称不能为空! AppName 为 空! ");
		}
		return getAllMenus(document, appName, appUrl, isAllowedUrl, isEnablePermission);
	}

	/**
	 * 返回字符串类型的json格式
	 * 
	 * @param document
	 * @param appName
	 * @param isEnablePermission
	 * @return
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws InstantiationException
	 * @throws DocumentException
	 * @throws FileNotFoundException
	 */
	public static String getAllPermissionsToJsons(Document document, String appName, Boolean isEnablePermission)
			throws IllegalAccessException, InvocationTargetException, InstantiationException, FileNotFoundException,
			DocumentException {
		// 获取授权集合
		List<Permissions> getAllPermissions = pareseXmlToPermissions(document, appName);
		// A null appUrl with isAllowedUrl false keeps urls as written in the XML and requires no
		// appUrl.
		List<Menus> getAllMenus = getAllMenusList(document, appName, null, false, isEnablePermission);
		// Menus对象转 Permissions集合
		getAllPermissions.addAll(menusToPermissions(getAllMenus));
		// E.g. "[{a},{b}]" becomes "{a},{b}", so fragments from several apps can be joined into
		// one array.
		String strs = FastJsonUtils.toJson(getAllPermissions);
		if (StringUtils.isNotBlank(strs)) {
			strs = strs.substring(1, strs.length() - 1); // 去首尾两个[] 转为json格式
		}
		return strs;
	}

	/**
	 * 新集合属性为空
	 * 
	 * @param getAllMenus
	 */
	public static void cleanMenusArray(List<Menus> getAllMenus) {
		// Clears only the direct children of each listed menu; the list itself is left unchanged.
		for (Menus menus : getAllMenus) {
			menus.setChildren(null);
		}
	}

	/**
	 * Menus对象转 Permissions对象
	 * 
	 * @param allMenus
	 * @return permissionList
	 */
	private static List<Permissions> menusToPermissions(List<Menus> allMenus) {
		// 临时对象
		List<Permissions> tempPermissionList = new ArrayList<Permissions>();
		for (Iterator<Menus> it = allMenus.iterator(); it.hasNext();) {
			Menus menus = it.next();
			Permissions temPermissions = new Permissions();
			// Only menus whose children contributed permission names are marked open.
			if (StringUtils.isNotBlank(menus.getHasAnyPermission())) {
				temPermissions.setOpen(true);
			}
			// Spring's copyProperties copies each readable Menus property into the Permissions
			// property of the same name when the types are assignable.
			copyMenusToPermissions(menus, temPermissions);
			tempPermissionList.add(temPermissions);
			if (menus.getChildren() != null && !menus.getChildren().isEmpty()) {
				menusToPermissions(menus.getChildren());
			}
		}
		return tempPermissionList;
	}

	/**
	 * 将menus对象的属性复制给Permissions对象的属性
	 */
	private static void copyMenusToPermissions(Menus menus, Permissions permissions) {
		BeanUtils.copyProperties(menus, permissions);
	}

	/**
	 * 获取一对多菜单
	 * 
	 * @param document
	 * @param appName
	 * @return
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws InstantiationException
	 * @throws FileNotFoundException
	 * @throws DocumentException
	 */
	public static List<Permissions> pareseXmlToPermissions(Document document, String appName)
			throws IllegalAccessException, InvocationTargetException, InstantiationException, FileNotFoundException,
			DocumentException {
		List<Permissions> tempList = new ArrayList<Permissions>();
		// The app-permissions section is optional; without it the result is empty.
		Element menusRoot = (Element) document.selectSingleNode("/app-menus-config/app-permissions");
		if (menusRoot != null) {
			List<Element> elements = menusRoot.elements("permissions");
			for (Element element : elements) {
				// A group without pId is logged and skipped rather than failing the whole load.
				String permissionsVal = element.attributeValue("pId");
				if (StringUtils.isBlank(permissionsVal)) {
					logger.error("appName : " + appName + " 中, permissions 无属性 pId 值! ");
					continue;
				}
				List<Permissions> permissionsList = getAllPermissions(element, appName, permissionsVal);
				// Each pId group is sorted on its own, and the groups stay in document order.
				sortPermissionByOrder(permissionsList);
				tempList.addAll(permissionsList);
			}
		}
		return tempList;
	}

	/**
	 * 获取某个pId, 一对多的所有permissions
	 */
	private static List<Permissions> getAllPermissions(Element element, String appName, String permissionsVal)
			throws IllegalAccessException, InvocationTargetException {
		List<Element> permissionElments = element.elements("permission"); // 获取所有的子字段
		List<Permissions> tempPermissionList = new ArrayList<Permissions>(); // 临时集合
		for (Element permissionElment : permissionElments) {
			// 临时对象
			Permissions permissions = new Permissions();
			// appName is set before pId and the attribute loop because setId and setpId prefix
			// only when appName is already present, e.g. "crm" with pId "0" gives "crm_0".
			permissions.setAppName(appName);
			permissions.setpId(permissionsVal);
			List<Attribute> attributes = permissionElment.attributes();
			for (Attribute attribute : attributes) {
				// Commons BeanUtils converts the string to the property's type by name, so
				// order="3" becomes Integer 3.
				org.apache.commons.beanutils.BeanUtils.setProperty(permissions, attribute.getName(),
						attribute.getValue());
			}
			tempPermissionList.add(permissions);
		}
		return tempPermissionList;
	}

	/**
	 * 获取Memus List集合
	 * 
	 * @param document
	 * @param appName
	 * @param appUrl
	 * @param isAllowedUrl
	 * @return
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	public static List<Menus> getAllMenusList(Document document, String appName, String appUrl, Boolean isAllowedUrl,
			Boolean isEnablePermission) throws IllegalAccessException, InvocationTargetException {
		// Flat variant: each top-level element adds itself and all its descendants in pre-order
		// through its own temporary list.
		Element menusRoot = ((Element) document.selectSingleNode("/app-menus-config/app-menus"));
		List<Element> appMenusList = menusRoot.elements("menus");
		List<Menus> getAllAppMenusList = new ArrayList<Menus>();
		for (Element element : appMenusList) {
			Menus menus = new Menus();
			StringBuffer sbf = new StringBuffer();
			// 临时集合
			List<Menus> tempMenusList = new ArrayList<Menus>();
			List<Menus> tempMenus = xmlFormatToMenusList(element, menus, appName, appUrl, sbf, tempMenusList,
					isAllowedUrl, isEnablePermission); // xmlformat menus list
			getAllAppMenusList.addAll(tempMenus);
		}
		// Sorting the whole flat list by order means children no longer directly follow their
		// parents.
		sortMenusByOrder(getAllAppMenusList);
		return getAllAppMenusList;
	}

	/**
	 * 获取Menus 树形集合, 并根据order 值 正序排序
	 * 
	 * @param document
	 * @param appName
	 * @param appUrl
	 * @param isAllowedUrl
	 * @return
	 */
	public static List<Menus> getAllMenus(Document document, String appName, String appUrl, Boolean isAllowedUrl,
			Boolean isEnablePermission) throws IllegalAccessException, InvocationTargetException {
		// Tree variant: only top-level menus are in the list, with descendants nested as children.
		Element menusRoot = ((Element) document.selectSingleNode("/app-menus-config/app-menus"));
		List<Element> appMenusList = menusRoot.elements("menus");
		List<Menus> getAllAppMenusList = new ArrayList<Menus>();
		for (Element element : appMenusList) {
			Menus menus = new Menus();
			StringBuffer sbf = new StringBuffer();
			Menus tempMenus = xmlFormatToMenus(element, menus, appName, appUrl, sbf, isAllowedUrl, isEnablePermission); // xmlformat
																														// menus
			getAllAppMenusList.add(tempMenus);
		}
		sortMenusByOrder(getAllAppMenusList);
		return getAllAppMenusList;
	}

	/**
	 * 格式化xml成json格式串 属性
	 * 
	 * @param element
	 * @param menus
	 * @param appName
	 * @param appUrl
	 * @param isAllowedUrl
	 * @return
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	private static Menus xmlFormatToMenus(Element element, Menus menus, String appName, String appUrl,
			StringBuffer hasAnyPermission, Boolean isAllowedUrl, Boolean isEnablePermission)
			throws IllegalAccessException, InvocationTargetException {
		// Fills the menu from attributes, prefixes its urls, then recurses into each menusArray
		// child with a fresh buffer and attaches the child. The passed buffer collects the
		// children's permission names, which become this menu's hasAnyPermission.
		List<Attribute> attributes = element.attributes(); // 获取所有属性
		// Set before the attribute loop, so XML attributes with the same names override these
		// values.
		menus.setAppName(appName);
		menus.setIsEnablePermission(isEnablePermission);
		for (Attribute attribute : attributes) {
			org.apache.commons.beanutils.BeanUtils.setProperty(menus, attribute.getName(), attribute.getValue());
		}
		// Checked for each element, so a missing appUrl fails at the first menu read.
		if (BooleanUtils.toBoolean(isAllowedUrl) && StringUtils.isBlank(appUrl)) {
			throw new RuntimeException(appName + "中 appUrl 不能为 Null");
		}
		if (BooleanUtils.toBoolean(isAllowedUrl)) {
			// A blank url becomes null; see appendAllowedUrl for how dot-leading paths are cut.
			menus.setUrl(appendAllowedUrl(appUrl, menus.getUrl()));
			if (StringUtils.isNotBlank(menus.getImgsrc())) {
				menus.setImgsrc(appendAllowedUrl(appUrl, menus.getImgsrc()));
			}
		}
		// Only direct menus elements under menusArray are read here; deeper levels come from the
		// recursion.
		Element menuArr = element.element("menusArray"); // 获取所有的子字段
		if (menuArr != null) {
			List<Element> childElements = menuArr.elements("menus"); // 获取所有的孙子字段
			for (Element element2 : childElements) {
				Menus tempMenus = new Menus(); // 临时对象
				StringBuffer sbf = new StringBuffer();
				xmlFormatToMenus(element2, tempMenus, appName, appUrl, sbf, isAllowedUrl, isEnablePermission); // format
																												// json
																												// string
				String permission = tempMenus.getPermission(); // appname-permission
				sbf.append(hasAnyPermission);
				List<Menus> menusArrays = menus.getChildren();
				// A child with its own permission adds "appName-permission;" and keeps the
				// prefixed name. For app "crm", children "view" and a group whose child is "edit"
				// give the parent "crm-view;crm-edit;".
				if (StringUtils.isNotBlank(permission)) {
					String hasPermission = appName + HASPERMISSION_MODEL_MARK + tempMenus.getPermission();
					String appAndPermission = hasPermission + ";"; // 处理权限标签
					tempMenus.setPermission(hasPermission);
					hasAnyPermission.append(appAndPermission);
				} else {
					// A child without its own permission passes up the list its own descendants
					// built.
					hasAnyPermission.append(tempMenus.getHasAnyPermission());
				}
				menusArrays.add(tempMenus);
				// Set again on every iteration, so after the loop it covers all children.
				menus.setHasAnyPermission(hasAnyPermission.toString()); // 扫描到所有的子类的hasAnyPermission
				// The children list is re-sorted after each insertion.
				sortMenusByOrder(menusArrays);
			}
		} else {
			hasAnyPermission = new StringBuffer();
		}
		return menus;
	}

	/**
	 * 格式化xml成单文件串 属性
	 * 
	 * @param element
	 * @param menus
	 * @param appName
	 * @param appUrl
	 * @param menusList
	 * @param isAllowedUrl
	 * @return
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	private static List<Menus> xmlFormatToMenusList(Element element, Menus menus, String appName, String appUrl,
			StringBuffer hasAnyPermission, List<Menus> menusList, Boolean isAllowedUrl, Boolean isEnablePermission)
			throws IllegalAccessException, InvocationTargetException {

		// Same attribute and URL handling as xmlFormatToMenus, but menus are collected into the
		// shared menusList instead of nested.
		List<Attribute> attributes = element.attributes(); // 获取所有属性
		menus.setAppName(appName);
		menus.setIsEnablePermission(isEnablePermission);
		for (Attribute attribute : attributes) {
			org.apache.commons.beanutils.BeanUtils.setProperty(menus, attribute.getName(), attribute.getValue());
		}
		if (BooleanUtils.toBoolean(isAllowedUrl) && StringUtils.isBlank(appUrl)) {
			throw new RuntimeException(appName + "中 appUrl 不能为 Null");
		}
		if (BooleanUtils.toBoolean(isAllowedUrl)) {
			menus.setUrl(appendAllowedUrl(appUrl, menus.getUrl()));
			if (StringUtils.isNotBlank(menus.getImgsrc())) {
				menus.setImgsrc(appendAllowedUrl(appUrl, menus.getImgsrc()));
			}
		}
		// Added before its children are visited, giving pre-order: each parent precedes its
		// descendants.
		menusList.add(menus);
		Element menuArr = element.element("menusArray"); // 获取所有的子字段
		if (menuArr != null) {
			List<Element> childElements = menuArr.elements("menus"); // 获取所有的孙子字段
			for (Element element2 : childElements) {
				Menus tempMenus = new Menus(); // 临时对象
				// Children are cleared on both the child and the parent, so entries in the flat
				// list carry no nested lists.
				tempMenus.setChildren(null); // 设置属性值为空
				StringBuffer sbf = new StringBuffer();
				xmlFormatToMenusList(element2, tempMenus, appName, appUrl, sbf, menusList, isAllowedUrl,
						isEnablePermission); // format json
												// string
				sbf.append(hasAnyPermission);
				menus.setChildren(null); // 设置属性值为空
				String permission = tempMenus.getPermission(); // appname-permission
				if (StringUtils.isNotBlank(permission)) {
					String hasPermission = appName + HASPERMISSION_MODEL_MARK + tempMenus.getPermission();
					String appAndPermission = hasPermission + ";"; // 处理权限标签
					tempMenus.setPermission(hasPermission);
					hasAnyPermission.append(appAndPermission);
				} else {
					hasAnyPermission.append(tempMenus.getHasAnyPermission());
				}
				// The permission names gathered from descendants are kept even though the children
				// themselves are dropped.
				menus.setHasAnyPermission(hasAnyPermission.toString()); // 扫描到所有的子类的hasAnyPermission
			}
		} else {
			hasAnyPermission = new StringBuffer();
		}
		return menusList;
	}

	/**
	 * Reads hasAnyPermission and children before nulling them on the object, so rendering mutates
	 * the menu and a second render of the same menu would differ.
	 */
	private static StringBuffer appendMenusPermission(Menus menus, Boolean isEnabledPermission, StringBuffer str,
			String hasSplitMark) {
		String hasAnyPermission = menus.getHasAnyPermission(); // 如果为父类
		List<Menus> childMenus = menus.getChildren();
		menus.setHasAnyPermission(null); // 设置属性值为空
		// With permissions disabled, FastJson serializes the whole menu, children included, with
		// no Shiro tags.
		if (!isEnabledPermission) {
			str.append(FastJsonUtils.toJson(menus)).append(hasSplitMark).append("\n");
			return str;
		}
		// Children are detached here and rendered one by one below, inside the parent's children
		// array.
		menus.setChildren(null); // 设置属性值为空
		// A non-blank list means some child carried a permission, so the menu renders as a parent.
		if (StringUtils.isNotBlank(hasAnyPermission)) { // 表示该值不为null 既为父类
			// E.g. <shiro:hasAnyPermission name="crm-view;crm-edit;" > followed by the menu's JSON
			// and a children array.
			str.append(MENUS_PARENT_HEADER + hasAnyPermission + "\" > \n \t ");
			str.append(openMenusPermission(menus));
			str.append(openChildrenMenusPermission());
			if (childMenus != null && !childMenus.isEmpty()) {
				AtomicInteger tempIndex = new AtomicInteger();
				String indexMark = INDEX_SPLIT_MARK;
				for (Iterator<Menus> it = childMenus.iterator(); it.hasNext();) {
					Menus childMenu = it.next();
					tempIndex.incrementAndGet();
					// The last child gets the empty mark so the children array ends without a
					// comma.
					if (tempIndex.get() == childMenus.size()) {
						indexMark = INDEX_SPLIT_EMPTY_MARK;
					}
					appendMenusPermission(childMenu, isEnabledPermission, str, indexMark);
				}
			}
			str.append(closeChildrenMenusPermission());
			str.append(closeMenusPermission());
			str.append(hasSplitMark);
			str.append("\n");
			str.append(MENUS_PARENT_FOOTER).append("\n \t ");
		} else { // 否则为子类
			// A child's permission already carries its appName prefix from xmlFormatToMenus.
			str.append(MENUS_CHILD_HEADER + menus.getPermission() + "\" > \n \t ");
			str.append(openMenusPermission(menus));
			str.append(closeMenusPermission());
			str.append(hasSplitMark);
			str.append("\n").append(MENUS_CHILD_FOOTER).append("\n \t ");
		}
		return str;
	}

	/**
	 * 格式化Menus 对象
	 * 
	 * @param menus
	 * @return
	 */
	private static String openMenusPermission(Menus menus) {
		// Every value is written as a quoted string, e.g. order 3 becomes "order":"3". Keys after
		// name appear only when not blank, except order.
		StringBuffer sbf = new StringBuffer();
		sbf.append("{");
		sbf.append("\"appName\":").append("\"" + menus.getAppName() + "\"").append(INDEX_SPLIT_MARK);
		sbf.append("\"isEnablePermission\":").append("\"" + menus.getIsEnablePermission() + "\"")
				.append(INDEX_SPLIT_MARK);
		sbf.append("\"name\":").append("\"" + menus.getName() + "\"").append(INDEX_SPLIT_MARK);
		if (StringUtils.isNotBlank(menus.getPermission())) {
			sbf.append("\"permission\":").append("\"" + menus.getPermission() + "\"").append(INDEX_SPLIT_MARK);
		}
		if (StringUtils.isNotBlank(menus.getTarget())) {
			sbf.append("\"target\":").append("\"" + menus.getTarget() + "\"").append(INDEX_SPLIT_MARK);
		}
		if (StringUtils.isNotBlank(menus.getUrl())) {
			sbf.append("\"url\":").append("\"" + menus.getUrl() + "\"").append(INDEX_SPLIT_MARK);
		}
		if (StringUtils.isNotBlank(menus.getImgsrc())) {
			sbf.append("\"imgsrc\":").append("\"" + menus.getImgsrc() + "\"").append(INDEX_SPLIT_MARK);
		}
		// Order comes last with no trailing comma and no closing brace, so a caller can add
		// ",\"children\":[" before closeMenusPermission.
		sbf.append("\"order\":").append("\"" + menus.getOrder() + "\"");
		return sbf.toString();
	}

	/**
	 * 关闭menus string
	 * 
	 * @return
	 */
	private static String closeMenusPermission() {
		return "}";
	}

	/**
	 * 打开children string
	 */
	private static String openChildrenMenusPermission() {
		return ",\"children\":[";
	}

	/**
	 * 关闭 children string
	 */
	private static String closeChildrenMenusPermission() {
		return "]";
	}

	/**
	 * 拼接allowedUrl 模块, 防止出现重复模块
	 * 
	 * @param url
	 */
	private static String spliteAllowedUrl(String url) {
		// Returns the text after the first "/", e.g. "../user/list" gives "user/list"; "./" or a
		// url with no slash gives null.
		String splitUrl = null;
		if (StringUtils.isNotBlank(url)) {
			splitUrl = StringUtils.substringAfter(url, "/");
		}
		if (StringUtils.isNotBlank(splitUrl)) {
			return splitUrl;
		} else {
			return null;
		}
	}

	/**
	 * 新增前缀 到url中
	 */
	public static String appendAllowedUrl(String appUrl, String url) {
		// A relative name without "/" (e.g. "help") keeps its url; only "./" or "../" need more.
		if (StringUtils.isBlank(url) || StringUtils.startsWithAny(url, new String[] { ".", ".." }) && spliteAllowedUrl(url) == null) {
			return null;
		}
		// With appUrl "/crm", "../user/list" gives "/crm/user/list" and "user/list" gives
		// "/crm/user/list".
		if (StringUtils.startsWithAny(url, new String[] { ".", ".." })) { // 如果存在./或则../开头! 特殊属性不做处理
			return appUrl.concat("/").concat(spliteAllowedUrl(url));
		} else {
			return appUrl.concat("/").concat(url);
		}
	}

	/**
	 * 菜单排序
	 * 
	 * @param tempList
	 */
	private static void sortMenusByOrder(List<Menus> tempList) {
		// Collections.sort is stable, so menus with equal sort keys keep their current order.
		Collections.sort(tempList, new MenusOrder()); // 自动排序
	}

	/**
	 * 自动排序 权限
	 * 
	 * @param tempList
	 */
	private static void sortPermissionByOrder(List<Permissions> tempList) {
		// Stable sort, so permissions with equal order keep their document order.
		Collections.sort(tempList, new PermissionsOrder()); // 自动排序
	}

}
