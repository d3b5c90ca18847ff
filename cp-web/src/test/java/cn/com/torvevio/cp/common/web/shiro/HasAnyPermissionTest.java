package cn.com.torvevio.cp.common.web.shiro;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.config.Ini;
import org.apache.shiro.mgt.DefaultSecurityManager;
import org.apache.shiro.realm.text.IniRealm;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.util.ThreadContext;
import org.junit.After;
import org.junit.Test;

public class HasAnyPermissionTest {

	@After
	public void unbind() {
		// Unbinds the logged-in subject so later tests on the same thread do not inherit it.
		ThreadContext.remove();
	}

	@Test
	public void showsBodyWhenAnyListedPermissionIsGranted() {
		Ini ini = new Ini();
		// An IniRealm user entry is "password, roles": guest's password is guest, and the role
		// viewer grants shop-list.
		ini.setSectionProperty("users", "guest", "guest, viewer");
		ini.setSectionProperty("roles", "viewer", "shop-list");
		DefaultSecurityManager securityManager = new DefaultSecurityManager(new IniRealm(ini));
		Subject subject = new Subject.Builder(securityManager).buildSubject();
		subject.login(new UsernamePasswordToken("guest", "guest"));
		ThreadContext.bind(subject);

		HasAnyPermission tag = new HasAnyPermission();
		// The list is separated by ';' and passes when any one entry is granted.
		assertTrue(tag.showTagBody("shop-refund;shop-list;"));
		assertFalse(tag.showTagBody("shop-refund;shop-sales;"));
	}
}
