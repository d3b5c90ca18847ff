/*
 * Tests ZookeeperClientUtils against an in-process ZooKeeper from Curator's TestingServer, started
 * fresh before each test and closed after it. Each utils() call builds a new client whose
 * watchNodeData hook records node data as UTF-8 text in seen, so tests can check writes, reads and
 * the order of watch events. Waiting is done by polling, because watch events arrive on Curator's
 * own threads.
 */
package cn.com.torvevio.cp.common.utils.zk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.imps.CuratorFrameworkState;
import org.apache.curator.test.TestingServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ZookeeperClientUtilsTest {

	private TestingServer server;

	/**
	 * A copy-on-write list, because watch callbacks add to it from Curator threads while the test
	 * thread reads it.
	 */
	private final List<String> seen = new CopyOnWriteArrayList<String>();

	@Before
	public void start() throws Exception {
		server = new TestingServer();
	}

	@After
	public void stop() throws Exception {
		server.close();
	}

	private ZookeeperClientUtils utils() {
		return new ZookeeperClientUtils(server.getConnectString()) {
			@Override
			public void watchNodeData(byte[] nodeData) {
				seen.add(new String(nodeData, StandardCharsets.UTF_8));
			}
		};
	}

	private static byte[] bytes(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	@Test
	public void setAndGetData() {
		// Separate clients write and read the same path, so the data lives on the server and not
		// in a client. Missing parents /cp and /cp/a are created on the way, and an absent node
		// reads as null.
		utils().setData("/cp/a/b", bytes("one"));
		assertArrayEquals(bytes("one"), utils().getData("/cp/a/b"));
		utils().setData("/cp/a/b", bytes("two"));
		assertArrayEquals(bytes("two"), utils().getData("/cp/a/b"));
		assertNull(utils().getData("/cp/none"));

		ZookeeperClientUtils one = utils();
		one.setData("/cp/a/c", bytes("one"));
		one.setData("/cp/a/c", bytes("two"));
		assertArrayEquals(bytes("two"), one.getData("/cp/a/c"));
		CuratorFramework client = one.getClient();
		one.closeClient();
		// closeClient leaves the Curator client in the STOPPED state.
		assertEquals(CuratorFrameworkState.STOPPED, client.getState());
	}

	@Test
	public void watchReportsAddUpdateAndRemove() throws Exception {
		ZookeeperClientUtils watcher = utils();
		// Watches the children of "/cp/config", and nodes written by other clients still reach
		// this watcher.
		watcher.watchDataChange("/cp", "config");
		utils().setData("/cp/config/x", bytes("added"));
		await(1);
		utils().setData("/cp/config/x", bytes("updated"));
		await(2);
		watcher.getClient().delete().forPath("/cp/config/x");
		await(3);
		assertEquals("added", seen.get(0));
		assertEquals("updated", seen.get(1));
		// The removal event carries the node's last data, so the third entry repeats "updated".
		assertEquals("updated", seen.get(2));
		watcher.closeClient();
	}

	/**
	 * Polls up to 100 times at 100 ms, about ten seconds, then requires exactly size entries, so
	 * an unexpected extra event also fails the test.
	 */
	private void await(int size) throws InterruptedException {
		for (int i = 0; i < 100 && seen.size() < size; i++) {
			Thread.sleep(100);
		}
		assertTrue(seen.toString(), seen.size() == size);
	}
}
