/*
 * Declares a public class with no fields, constructors or methods.
 */
package cn.com.torvevio.cp.api.swagger.consumer.store;

public class FileStoreBeanFactory {
}
