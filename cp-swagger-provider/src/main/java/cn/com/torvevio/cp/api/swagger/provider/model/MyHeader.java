/*
 * Mutable holder for a header's name, description and springfox ModelReference. It has plain
 * getters and setters with no checks, and every field starts null.
 */
package cn.com.torvevio.cp.api.swagger.provider.model;

import springfox.documentation.schema.ModelReference;

public class MyHeader {

	private String name;

	private ModelReference modelReference;

	private String description;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ModelReference getModelReference() {
		return modelReference;
	}

	public void setModelReference(ModelReference modelReference) {
		this.modelReference = modelReference;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
