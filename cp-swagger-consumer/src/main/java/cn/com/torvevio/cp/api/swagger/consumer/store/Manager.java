package cn.com.torvevio.cp.api.swagger.consumer.store;

/**
 * Declares a public class with no fields, constructors or methods.
 */
public class Manager {
}
