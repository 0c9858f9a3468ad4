/* Stand-in for Bukkit: only what the Pich server mod reaches by reflection. */
package org.bukkit.entity;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import net.minecraft.server.MinecraftServer;

/**
 * Ops hold every permission; others those given to them in permissions.txt in the server's
 * folder, one "name permission" a line ("*" is every permission, "#" starts a comment).
 */
public class Player {

    public static final Path PERMISSIONS = Paths.get("permissions.txt");

    private final String name;

    public Player(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean hasPermission(String permission) {
        if (MinecraftServer.func_71276_C().func_71203_ab().func_152603_m().contains(name)) return true;
        try {
            if (!Files.exists(PERMISSIONS)) return false;
            for (String line : Files.readAllLines(PERMISSIONS, StandardCharsets.UTF_8)) {
                String[] words = line.trim().split("\\s+");
                if (words.length == 2 && words[0].equals(name) && (words[1].equals(permission) || words[1].equals("*"))) return true;
            }
            return false;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
