/*
 * Checks that MultiMapSerializer writes a Guava Multimap as a JSON object in which each key maps
 * to an array of all its values.
 */
package cn.com.torvevio.cp.api.swagger.provider.util;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

import org.junit.Test;

public class MultiMapSerializerTest {

	@Test
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void writesEachKeyWithAllItsValues() throws Exception {
		// LinkedHashMultimap keeps insertion order, so the expected JSON can fix the order of keys
		// and values.
		Multimap<String, String> multimap = LinkedHashMultimap.create();
		multimap.put("k", "a");
		multimap.put("k", "b");
		multimap.put("z", "c");
		SimpleModule module = new SimpleModule();
		// The raw Class cast lets the serializer be registered for the raw Multimap type.
		module.addSerializer((Class) Multimap.class, new MultiMapSerializer());
		assertEquals("{\"k\":[\"a\",\"b\"],\"z\":[\"c\"]}", new ObjectMapper().registerModule(module).writeValueAsString(multimap));
	}
}
