/*
 * Immutable named field key whose equality and hash use both the name and a class-keyed property
 * map. of() always supplies an empty map, so such descriptors are equal exactly when their names
 * are equal.
 */
package data.descriptor;

import java.util.Collections;
import java.util.Map;

public final class FieldDescriptor {

    private final String name;

    private final Map<Class<?>, Object> properties;

    private FieldDescriptor(String name, Map<Class<?>, Object> properties) {
        this.name = name;
        this.properties = properties;
    }

    public static FieldDescriptor of(String str) {
        return new FieldDescriptor(str, Collections.<Class<?>, Object>emptyMap());
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FieldDescriptor)) {
            return false;
        }
        FieldDescriptor that = (FieldDescriptor) obj;
        return this.name.equals(that.name) && this.properties.equals(that.properties);
    }

    @Override
    public int hashCode() {
        // Both parts feed the hash, matching equals; a null name throws NullPointerException here
        // and in equals.
        return 31 * name.hashCode() + properties.hashCode();
    }

    @Override
    public String toString() {
        // Prints only the property values, not their class keys.
        return "FieldDescriptor{" + "name=" + name + ", properties=" + properties.values() + "}";
    }
}
