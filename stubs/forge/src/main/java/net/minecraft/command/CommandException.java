/* Stand-in for Minecraft 1.7.10 / Forge: only what the Pich mods call. */
package net.minecraft.command;

public class CommandException extends RuntimeException {
    public CommandException(String message, Object... args) {
        super(String.format(message, args));
    }
}
