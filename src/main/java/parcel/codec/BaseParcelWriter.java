package parcel.codec;

import android.util.ArrayMap;

import java.lang.reflect.Method;

/**
 * Writes keyed entries into a parcel and finds them again. The three maps cache the reflection
 * lookups that a nested writer shares with its parent.
 */
public abstract class BaseParcelWriter {
    public final ArrayMap<String, Method> getterMethods;
    public final ArrayMap<String, Method> setterMethods;
    public final ArrayMap<String, Class> creatorClasses;

    public BaseParcelWriter(ArrayMap<String, Method> getterMethods,
                            ArrayMap<String, Method> setterMethods,
                            ArrayMap<String, Class> creatorClasses) {
        this.getterMethods = getterMethods;
        this.setterMethods = setterMethods;
        this.creatorClasses = creatorClasses;
    }

    public abstract void openEntry(int key);

    public abstract void closeEntry();

    public abstract boolean hasKey(int key);

    public abstract BaseParcelWriter indentedWriter();
}
