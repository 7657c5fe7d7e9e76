package com.google.firebase.appindexing;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Firebase App Indexing's Indexable (see FirebaseAppIndex): a type and the
 * properties it was built with.
 */
public class Indexable {
    public final String type;
    public final Map<String, Object> properties;

    private Indexable(String type, Map<String, Object> properties) {
        this.type = type;
        this.properties = properties;
    }

    public static class Builder {
        private final String type;
        private final Map<String, Object> properties = new LinkedHashMap<>();

        public Builder(String type) {
            this.type = type;
        }

        public Builder setName(String name) {
            return property("name", name);
        }

        public Builder setDescription(String description) {
            return property("description", description);
        }

        public Builder setImage(String url) {
            return property("image", url);
        }

        public Builder setUrl(String url) {
            return property("url", url);
        }

        private Builder property(String key, Object value) {
            properties.put(key, value);
            return this;
        }

        /**
         * Never throws here, while the real Builder.put throws this exception for values it
         * rejects.
         */
        public Builder put(String key, String... values) throws FirebaseAppIndexingInvalidArgumentException {
            return property(key, Arrays.asList(values));
        }

        public Builder put(String key, Indexable... values) throws FirebaseAppIndexingInvalidArgumentException {
            return property(key, Arrays.asList(values));
        }

        /**
         * Each build takes a copy, so later changes to the builder leave it alone.
         */
        public Indexable build() {
            return new Indexable(type, new LinkedHashMap<>(properties));
        }
    }
}
