/* Stand-in for Minecraft 1.7.10 / Forge: only what the Pich mods call. */
package net.minecraft.server.management;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class UserListOps {

    private final Set<String> names = new CopyOnWriteArraySet<>();

    public String[] func_152685_a() {
        return names.toArray(new String[0]);
    }

    public boolean contains(String name) {
        return names.contains(name);
    }

    public void add(String name) {
        names.add(name);
    }
}
