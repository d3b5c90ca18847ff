package cn.com.torvevio.cp.example;

import org.apache.curator.test.TestingServer;

/**
 * One ZooKeeper server (Curator's TestingServer) for the test JVM; the example's context connects to
 * it through the example.zk.url setting.
 */
final class TestZookeeper {

	private static TestingServer server;

	private TestZookeeper() {
	}

	static synchronized String start() {
		if (server == null) {
			try {
				server = new TestingServer();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("example.zk.url", server.getConnectString());
		}
		return server.getConnectString();
	}
}
