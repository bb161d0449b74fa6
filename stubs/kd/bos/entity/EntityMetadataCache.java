// Stand-in for the host platform: metadata of the project's forms, read from its resource metadata.properties.
package kd.bos.entity;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class EntityMetadataCache {
    private static Properties metadata;

    /** One entry of the project's metadata, or null. */
    public static synchronized String getMeta(String key) {
        if (metadata == null) {
            metadata = new Properties();
            try (InputStreamReader in = new InputStreamReader(
                    EntityMetadataCache.class.getResourceAsStream("/metadata.properties"), StandardCharsets.UTF_8)) {
                metadata.load(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return metadata.getProperty(key);
    }

    /** The entries whose key starts with the prefix, keyed by the rest of their key. */
    public static Map<String, String> getMetas(String prefix) {
        Map<String, String> entries = new HashMap<>();
        getMeta(prefix);
        metadata.stringPropertyNames().stream().filter(key -> key.startsWith(prefix))
                .forEach(key -> entries.put(key.substring(prefix.length()), metadata.getProperty(key)));
        return entries;
    }

    public static Map<String, Object> getDataEntityOperate(String entity, String operate) {
        String permission = getMeta("operate." + entity + "." + operate + ".permission");
        Map<String, Object> operation = new HashMap<>();
        operation.put("key", operate);
        operation.put("permission", permission);
        return operation;
    }
}
