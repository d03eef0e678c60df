// Stand-in for Socialize's Entity: the key and name of the thing that social actions are about.
package com.socialize.entity;

public class Entity {
    private final String key;
    private final String name;

    private Entity(String key, String name) {
        this.key = key;
        this.name = name;
    }

    public static Entity newInstance(String key, String name) {
        return new Entity(key, name);
    }
}
