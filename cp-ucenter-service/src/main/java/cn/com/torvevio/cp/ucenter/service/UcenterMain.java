/*
 * Starts the user centre by building a Spring context from ucenter-context.xml and then blocking
 * the main thread.
 */
package cn.com.torvevio.cp.ucenter.service;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 用户中心服务启动类: 加载 ucenter-context.xml, 直到进程被停止
 */
public class UcenterMain {

	public static void main(String[] args) throws InterruptedException {
		new ClassPathXmlApplicationContext("ucenter-context.xml").registerShutdownHook();
		// Joining the current thread never returns, which keeps the process alive until the JVM is
		// stopped and the shutdown hook closes the context.
		Thread.currentThread().join();
	}
}
