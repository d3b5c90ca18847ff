/*
 * Non-instantiable utility that derives the base URL of the current web app from a request.
 */
package cn.com.torvevio.cp.api.swagger.provider.rest;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.servlet.support.ServletUriComponentsBuilder;
import org.springframework.web.util.UriComponents;

/**
 * 由请求取得 scheme、host、port 与 context path
 */
public final class MyHostNameProvider {

	private MyHostNameProvider() {
	}

	public static UriComponents componentsFrom(HttpServletRequest request) {
		// Keeps scheme, host, port and context path, and drops the servlet path and the query
		// string.
		return ServletUriComponentsBuilder.fromContextPath(request).build();
	}
}
