package parcel.codec;

import java.lang.reflect.Method;

import collection.map.LookupMap;

/**
 * Writes keyed entries into a parcel and finds them again. The three maps cache the reflection
 * lookups that a nested writer shares with its parent.
 */
public abstract class BaseParcelWriter {
    public final LookupMap<String, Method> getterMethods;
    public final LookupMap<String, Method> setterMethods;
    public final LookupMap<String, Class> creatorClasses;

    public BaseParcelWriter(LookupMap<String, Method> getterMethods,
                            LookupMap<String, Method> setterMethods,
                            LookupMap<String, Class> creatorClasses) {
        this.getterMethods = getterMethods;
        this.setterMethods = setterMethods;
        this.creatorClasses = creatorClasses;
    }

    public abstract void openEntry(int key);

    public abstract void closeEntry();

    public abstract boolean hasKey(int key);

    public abstract BaseParcelWriter indentedWriter();
}
