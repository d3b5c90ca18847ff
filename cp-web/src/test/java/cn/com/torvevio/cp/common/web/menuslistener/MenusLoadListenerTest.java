package cn.com.torvevio.cp.common.web.menuslistener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import javax.servlet.ServletContextEvent;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.ApplicationContextException;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockServletContext;

public class MenusLoadListenerTest {

	@Rule
	public TemporaryFolder webapp = new TemporaryFolder();

	@Test
	public void startUpWritesMenusByOrderWithPermissionTags() throws Exception {
		// Roots the context at the temporary folder with a file-system loader, so the listener
		// writes the generated JSP and JS there.
		MockServletContext servletContext = new MockServletContext("file:" + webapp.getRoot().getAbsolutePath(),
				new FileSystemResourceLoader());
		new MenusLoadListener().contextInitialized(new ServletContextEvent(servletContext));

		String jsp = FileUtils.readFileToString(new File(webapp.getRoot(), "WEB-INF/page/common/common-menus.jsp"), "UTF-8");
		assertTrue(jsp.startsWith("<%@ page language=\"java\""));
		assertTrue(jsp.indexOf("\"Orders\"") < jsp.indexOf("\"Reports\""));
		assertTrue(jsp.indexOf("\"Reports\"") < jsp.indexOf("\"Help\""));
		assertTrue(jsp.indexOf("\"List\"") < jsp.indexOf("\"Refunds\""));
		// A parent menu's tag lists each child permission followed by ';', and the body shows if
		// any one of them is granted.
		assertTrue(jsp.contains("<shiro:hasAnyPermission name=\"shop-refund;shop-list;\" >"));
		assertTrue(jsp.contains("<shiro:hasPermission name=\"shop-list\" >"));
		assertTrue(jsp.contains("\"url\":\"/app/admin/list\""));
		assertTrue(jsp.contains("\"target\":\"mainframe\""));
		// permission disabled: plain JSON, no tag
		assertTrue(jsp.contains("{\"appName\":\"help\""));
		assertTrue(jsp.contains("\"url\":\"/app/help\""));
		// split gives one more piece than there are tags, so 6 pieces means 5 opening shiro tags.
		assertEquals(5, jsp.split("<shiro:has").length - 1);

		String js = FileUtils.readFileToString(new File(webapp.getRoot(), "resources/admin/menus/roleses_menus.js"), "UTF-8");
		assertTrue(js.contains("\"permission\":\"list-query\""));
		assertTrue(js.contains("\"id\":\"shop_11\""));
	}

	@Test
	public void appNameMustBeUnique() throws Exception {
		File xml = new File(getClass().getResource("/menus/shop-menus.xml").toURI());
		// The copy repeats every appName, so loading both files must fail with a message naming
		// the duplicated app.
		File copy = webapp.newFile("copy-menus.xml");
		Files.write(copy.toPath(), Files.readAllBytes(xml.toPath()));
		try {
			MenusPermissionUtils.loaderXmlToMenus(new File[] { xml, copy }, webapp.getRoot().getPath(), webapp.getRoot().getPath());
			fail();
		} catch (ApplicationContextException e) {
			assertTrue(e.getMessage().contains("shop"));
		}
	}
}
