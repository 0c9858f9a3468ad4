/* Stand-in for Minecraft 1.7.10 / Forge: only what the Pich mods call. */
package cpw.mods.fml.common;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads a mod the way FML does: the @Mod class is constructed, then each lifecycle event goes to
 * its @Mod.EventHandler methods whose parameter takes it.
 */
public class Loader {

    /** The ids of the loaded mods: their assets/<modid>/ folders are resource domains. */
    public static final List<String> MOD_IDS = new CopyOnWriteArrayList<>();

    public static Object loadMod(String className, Object... events) throws Exception {
        Class<?> modClass = Class.forName(className);
        if (!modClass.isAnnotationPresent(Mod.class)) throw new IllegalArgumentException(className + " is not a @Mod class");
        MOD_IDS.add(modClass.getAnnotation(Mod.class).modid());
        Object mod = modClass.getConstructor().newInstance();
        for (Object event : events) dispatch(mod, event);
        return mod;
    }

    public static void dispatch(Object mod, Object event) throws Exception {
        for (Method method : mod.getClass().getMethods()) {
            if (method.isAnnotationPresent(Mod.EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                try {
                    method.invoke(mod, event);
                } catch (InvocationTargetException e) {
                    throw (Exception) e.getCause();
                }
            }
        }
    }
}
