/*
 * Lets Jackson write a Guava Multimap as an ordinary JSON object whose keys map to arrays of their
 * values. Only serialize does real work; the other overrides return fixed placeholder answers.
 */
package cn.com.torvevio.cp.api.swagger.provider.util;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.jsontype.TypeSerializer;
import com.fasterxml.jackson.databind.ser.ContainerSerializer;
import com.google.common.collect.Multimap;

import java.io.IOException;
import java.util.Map;

public class MultiMapSerializer extends ContainerSerializer<Multimap<?, ?>> {

    public MultiMapSerializer() {
        // Reports Map as the handled type, so Jackson treats this serializer as one for a map-like
        // container.
        super(Map.class, false);
    }

    @Override
    public JavaType getContentType() {
        return null;
    }

    @Override
    public JsonSerializer<?> getContentSerializer() {
        return null;
    }

    @Override
    public boolean hasSingleElement(Multimap<?, ?> value) {
        return false;
    }

    @Override
    protected ContainerSerializer<?> _withValueTypeSerializer(TypeSerializer vts) {
        return null;
    }

    @Override
    public void serialize(Multimap<?, ?> value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        // asMap() views the multimap as key to collection of values, and writeObject hands that
        // view to the generator's codec. For example, key "a" holding 1 and 2 is written as
        // {"a":[1,2]}. The generator needs an ObjectMapper-backed codec for this call to work.
        jgen.writeObject(value.asMap());
    }
}
