/*
 * Empty class with no fields or methods.
 */
package cn.com.torvevio.cp.api.swagger.provider.model;

public class MyModel {
}
