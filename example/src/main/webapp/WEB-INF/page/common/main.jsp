<%@ page language="java" contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="shiro" uri="http://cn.com.torvevio.cp/tags/shiro"%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>main</title>
</head>
<body>
	<ul id="menus"></ul>
	<a href="${pageContext.request.contextPath}/logout">logout</a>
	<iframe name="mainframe" src="${pageContext.request.contextPath}/admin/common/index" style="width: 100%; height: 600px"></iframe>
	<script type="text/javascript">
		var menus = [
<%@ include file="common-menus.jsp"%>
		];
		function render(list, parent) {
			for (var i = 0; i < list.length; i++) {
				var li = document.createElement("li");
				var a = document.createElement("a");
				a.href = list[i].url;
				a.target = list[i].target;
				a.appendChild(document.createTextNode(list[i].name));
				li.appendChild(a);
				if (list[i].children && list[i].children.length > 0) {
					var ul = document.createElement("ul");
					render(list[i].children, ul);
					li.appendChild(ul);
				}
				parent.appendChild(li);
			}
		}
		render(menus, document.getElementById("menus"));
	</script>
</body>
</html>
