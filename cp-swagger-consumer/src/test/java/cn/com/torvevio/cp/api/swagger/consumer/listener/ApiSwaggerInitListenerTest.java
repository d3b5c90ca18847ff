/*
 * Starts an in-process ZooKeeper and creates one document node before ApiSwaggerInitListener is
 * wired to the file store. The tests then check that creating, updating and deleting nodes under
 * /swaggerapis reaches both InMemoryForSwaggerManager and the JSON files. Server, client and
 * listener are static and shared by every test, so each test uses its own group names. Events are
 * handled asynchronously, so every check polls until it holds.
 */
package cn.com.torvevio.cp.api.swagger.consumer.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.torvevio.cp.api.swagger.common.register.ZookeeperRegisterBean;
import cn.com.torvevio.cp.api.swagger.consumer.bean.FileBean;
import cn.com.torvevio.cp.api.swagger.consumer.bean.InfoBean;
import cn.com.torvevio.cp.api.swagger.consumer.bean.MultiInfoBean;
import cn.com.torvevio.cp.api.swagger.consumer.process.impl.FileStoreProcessServiceImpl;
import cn.com.torvevio.cp.api.swagger.consumer.store.FileStoreManager;
import cn.com.torvevio.cp.api.swagger.consumer.store.InMemoryForSwaggerManager;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;
import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.test.TestingServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The consumer as a host wires it: ApiSwaggerInitListener with a ZookeeperRegisterBean and the file
 * store, over a real ZooKeeper.
 */
public class ApiSwaggerInitListenerTest {

	/**
	 * Unique per run, so files left by earlier runs cannot satisfy the file checks.
	 */
	private static final String SAVE_PATH = "swagger-test-" + System.nanoTime();

	private static TestingServer server;
	private static CuratorFramework client;

	@BeforeClass
	public static void start() throws Exception {
		server = new TestingServer();
		ZookeeperRegisterBean zk = new ZookeeperRegisterBean(server.getConnectString());
		client = zk.getClient();
		client.start();
		// a document already there when the consumer starts
		client.create().creatingParentsIfNeeded().forPath(node("early", "h0"), bytes("{\"e\":1}"));

		ApiSwaggerInitListener listener = new ApiSwaggerInitListener();
		listener.setZk(zk);
		listener.setSavePath(SAVE_PATH);
		listener.setCallBackService(new FileStoreProcessServiceImpl());
		listener.initZkListener();
	}

	@AfterClass
	public static void stop() throws Exception {
		client.close();
		server.close();
	}

	private static String node(String group, String host) throws Exception {
		// The node name is the URL-encoded "group&host", so "&", ":", spaces and non-ASCII
		// characters all end up inside one path segment.
		return "/swaggerapis/" + URLEncoder.encode(group + "&" + host, "UTF-8");
	}

	private static byte[] bytes(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	private static String stored(String group, String host) {
		MultiInfoBean multiInfoBean = InMemoryForSwaggerManager.getAll().get(group);
		InfoBean infoBean = multiInfoBean == null ? null : multiInfoBean.get(host);
		return infoBean == null ? null : infoBean.getValue();
	}

	private static File file(String group, String host) {
		// Group and host are joined with no separator plus ".json": group "g1" with host "h1:80"
		// gives g1h1:80.json.
		return new File(FileStoreManager.appendPath(SAVE_PATH), group + host + ".json");
	}

	private static void await(Callable<Boolean> condition) throws Exception {
		// Up to 100 tries, 100 ms apart (about 10 seconds), then one final check that fails the
		// test if the condition still does not hold.
		for (int i = 0; i < 100 && !condition.call(); i++) {
			Thread.sleep(100);
		}
		assertTrue(condition.call());
	}

	private static void awaitStored(final String group, final String host, final String value) throws Exception {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				File file = file(group, host);
				// Passes only when memory and the file both hold exactly the expected text.
				return value.equals(stored(group, host)) && file.exists()
						&& value.equals(FileUtils.readFileToString(file, "UTF-8"));
			}
		});
	}

	private static void awaitGone(final String group, final String host) throws Exception {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return stored(group, host) == null && !file(group, host).exists();
			}
		});
	}

	@Test
	public void addUpdateRemoveReachMemoryAndFiles() throws Exception {
		awaitStored("early", "h0", "{\"e\":1}");

		client.create().forPath(node("g1", "h1:80"), bytes("{\"v\":1}"));
		awaitStored("g1", "h1:80", "{\"v\":1}");
		client.setData().forPath(node("g1", "h1:80"), bytes("{\"v\":2}"));
		awaitStored("g1", "h1:80", "{\"v\":2}");
		boolean listed = false;
		// findByPath lists each stored file by name, with its absolute path as the value.
		for (FileBean fileBean : FileStoreManager.findByPath(SAVE_PATH)) {
			listed |= fileBean.getName().equals("g1h1:80.json") && fileBean.getValue().equals(file("g1", "h1:80").getAbsolutePath());
		}
		assertTrue(listed);

		client.delete().forPath(node("g1", "h1:80"));
		awaitGone("g1", "h1:80");
	}

	@Test
	public void nodeNamesAreDecodedAndEmptyDataIsSkipped() throws Exception {
		client.create().forPath(node("用户 API", "h2:8080"), bytes("{\"u\":1}"));
		awaitStored("用户 API", "h2:8080", "{\"u\":1}");

		// Empty data must store nothing; the node created next is awaited as proof that the
		// listener has moved past this one.
		client.create().forPath(node("empty", "h3"), new byte[0]);
		client.create().forPath(node("after", "h3"), bytes("{}"));
		awaitStored("after", "h3", "{}");
		assertNull(stored("empty", "h3"));
		assertFalse(file("empty", "h3").exists());

		// an update to empty data is skipped, a removal with no data still goes through
		client.setData().forPath(node("after", "h3"), new byte[0]);
		// The marker is created after the empty update; once the marker is stored, the earlier
		// value must still be there.
		client.create().forPath(node("marker", "h3"), bytes("{}"));
		awaitStored("marker", "h3", "{}");
		assertEquals("{}", stored("after", "h3"));
		// Deleting a node whose last data was empty must still remove the stored entry and the
		// file.
		client.delete().forPath(node("after", "h3"));
		awaitGone("after", "h3");
	}

	@Test
	public void filesStayInsideTheSaveDirectory() throws Exception {
		// A group containing ../ must not produce a file outside the save directory; the "inside"
		// node is awaited as proof that the other node was handled first.
		client.create().forPath(node("../../escape", "h4"), bytes("{\"x\":1}"));
		client.create().forPath(node("inside", "h4"), bytes("{}"));
		awaitStored("inside", "h4", "{}");
		assertFalse(new File(FileStoreManager.appendPath(SAVE_PATH), "../../escapeh4.json").getCanonicalFile().exists());
		try {
			// A blank path must be refused with a RuntimeException whose message ends in "not
			// found !".
			FileStoreManager.findByPath(" ");
			assertTrue(false);
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().endsWith("not found !"));
		}
	}
}
