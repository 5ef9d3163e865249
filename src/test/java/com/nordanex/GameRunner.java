/*
 * Runs tests under Robolectric but has its class loader acquire every javax.microedition class, so
 * the app's own MIDP classes load inside Robolectric beside the shadowed android classes rather
 * than from the JVM. It rebuilds the configuration the parent runner made, copying each private
 * field by reflection into an anonymous subclass that only widens shouldAcquire.
 */
package com.nordanex;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.lang.reflect.Field;

/**
 * Robolectric, loading the app's own javax.microedition classes with the app as Android does
 * (Robolectric leaves every javax class to the JVM, where android.* has no native back end).
 */
public class GameRunner extends RobolectricTestRunner {

    public GameRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        InstrumentationConfiguration c = super.createClassLoaderConfig(method);
        // The arguments must follow the constructor's order, and each name must match a declared
        // field; a missing field makes get throw IllegalStateException when the class loader is
        // configured.
        return new InstrumentationConfiguration(get(c, "classNameTranslations"), get(c, "interceptedMethods"),
                get(c, "instrumentedPackages"), get(c, "instrumentedClasses"), get(c, "classesToNotAcquire"),
                get(c, "packagesToNotAcquire"), get(c, "classesToNotInstrument"),
                get(c, "packagesToNotInstrument"), get(c, "classesToNotInstrumentRegex")) {
            @Override
            public boolean shouldAcquire(String name) {
                return name.startsWith("javax.microedition.") || super.shouldAcquire(name);
            }
        };
    }

    @SuppressWarnings("unchecked")
    private static <T> T get(InstrumentationConfiguration c, String name) {
        try {
            Field f = InstrumentationConfiguration.class.getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(c);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
