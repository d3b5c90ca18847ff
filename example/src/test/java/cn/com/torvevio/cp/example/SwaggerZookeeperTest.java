package cn.com.torvevio.cp.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.torvevio.cp.api.swagger.common.register.ZookeeperRegisterBean;
import cn.com.torvevio.cp.api.swagger.consumer.bean.FileBean;
import cn.com.torvevio.cp.api.swagger.consumer.bean.InfoBean;
import cn.com.torvevio.cp.api.swagger.consumer.bean.MultiInfoBean;
import cn.com.torvevio.cp.api.swagger.consumer.store.FileStoreManager;
import cn.com.torvevio.cp.api.swagger.consumer.store.InMemoryForSwaggerManager;
import cn.com.torvevio.cp.api.swagger.provider.rest.SwaggerDocument;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.swagger.models.Swagger;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;

import springfox.documentation.builders.DocumentationBuilder;

/**
 * The provider (springfox and ApiSwaggerRegisterListener) and the consumer (ApiSwaggerInitListener)
 * as the example wires them, over a real ZooKeeper.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextHierarchy({ @ContextConfiguration("classpath:applicationContext.xml"),
		@ContextConfiguration("classpath:spring-mvc.xml") })
public class SwaggerZookeeperTest {

	static {
		TestZookeeper.start();
	}

	private static final String HOST = "127.0.0.1:8080";

	@Autowired
	private ZookeeperRegisterBean zk;

	@Autowired
	private SwaggerDocument swaggerDocument;

	@Test
	public void publishedGroupReachesTheConsumerStores() throws Exception {
		String node = "/swaggerapis/" + URLEncoder.encode("default&" + HOST, "UTF-8");
		JsonNode published = new ObjectMapper().readTree(new String(zk.getData(node), StandardCharsets.UTF_8));
		assertEquals(HOST, published.path("host").asText());
		assertTrue(published.path("paths").has("/admin/goods/list"));

		InfoBean stored = null;
		for (int i = 0; i < 100 && stored == null; i++) {
			MultiInfoBean group = InMemoryForSwaggerManager.getAll().get("default");
			stored = group == null ? null : group.get(HOST);
			Thread.sleep(100);
		}
		assertNotNull(stored);
		assertEquals(published, new ObjectMapper().readTree(stored.getValue()));
		boolean listed = false;
		for (FileBean fileBean : FileStoreManager.findByDefaultPath()) {
			listed |= fileBean.getName().equals("default" + HOST + ".json");
		}
		assertTrue(listed);
	}

	@Test
	public void swaggerTakesHostAndBasePathFromTheRequest() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setServerName("api.example.org");
		request.setServerPort(8081);
		request.setContextPath("/example");
		Swagger swagger = swaggerDocument.getSwagger("default", request);
		assertEquals("api.example.org:8081", swagger.getHost());
		assertEquals("/example", swagger.getBasePath());
		assertTrue(swagger.getPaths().containsKey("/admin/goods/list"));
		assertNull(swaggerDocument.getSwagger("nogroup", request));

		swaggerDocument.addDocumentation(new DocumentationBuilder().name("extra").build());
		assertTrue(swaggerDocument.getSwaggerDocuments().keySet().containsAll(java.util.Arrays.asList("default", "extra")));
	}
}
