package app.util;

import com.google.firebase.encoders.proto.AtProtobuf;
import com.google.firebase.encoders.proto.Protobuf;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The properties of one encoder field: its proto tag, with default number encoding. */
final class ProtobufProperties {
    private ProtobufProperties() {
    }

    static Map<Class<?>, Protobuf> of(int tag) {
        return Collections.unmodifiableMap(new HashMap<>(Collections.singletonMap(Protobuf.class,
                AtProtobuf.builder().tag(tag).intEncoding(Protobuf.IntEncoding.DEFAULT).build())));
    }
}
