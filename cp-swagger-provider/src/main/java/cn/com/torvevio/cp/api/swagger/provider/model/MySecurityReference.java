/*
 * Plain bean pairing a reference name with its list of authorization scopes. The setter keeps the
 * caller's list instance, and nothing defaults to empty.
 */
package cn.com.torvevio.cp.api.swagger.provider.model;

import java.util.List;

public class MySecurityReference {

	 private String reference;

	 private List<MyAuthorizationScope> scopes ;

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public List<MyAuthorizationScope> getScopes() {
		return scopes;
	}

	public void setScopes(List<MyAuthorizationScope> scopes) {
		this.scopes = scopes;
	}
}
