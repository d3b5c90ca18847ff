/*
 * Mutable bean grouping an API version string, lists of API listing references and security
 * schemes, and an info object. Setters store the given lists as passed, and every field is null
 * until set.
 */
package cn.com.torvevio.cp.api.swagger.provider.model;

import java.util.List;

public class MyResourceListing {

	private String apiVersion;

	private List<MyApiListingReference> apis;

	private List<MySecurityScheme> securitySchemes;

	private MyApiInfo info;

	public String getApiVersion() {
		return apiVersion;
	}

	public void setApiVersion(String apiVersion) {
		this.apiVersion = apiVersion;
	}

	public List<MyApiListingReference> getApis() {
		return apis;
	}

	public void setApis(List<MyApiListingReference> apis) {
		this.apis = apis;
	}

	public List<MySecurityScheme> getSecuritySchemes() {
		return securitySchemes;
	}

	public void setSecuritySchemes(List<MySecurityScheme> securitySchemes) {
		this.securitySchemes = securitySchemes;
	}

	public MyApiInfo getInfo() {
		return info;
	}

	public void setInfo(MyApiInfo info) {
		this.info = info;
	}
}
