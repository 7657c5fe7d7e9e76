package com.google.firebase.appindexing;

import java.util.Objects;

/**
 * Stand-in for Firebase App Indexing's user Action (see FirebaseAppIndex): its type, name and
 * URL, equal when all three are.
 */
public class Action {
    public final String type;
    public final String name;
    public final String url;

    public Action(String type, String name, String url) {
        this.type = type;
        this.name = name;
        this.url = url;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Action && type.equals(((Action) other).type)
                && name.equals(((Action) other).name) && url.equals(((Action) other).url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, name, url);
    }
}
