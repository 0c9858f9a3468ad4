/* Stand-in for Minecraft 1.7.10 / Forge: only what the Pich mods call. */
package net.minecraft.command;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.util.ChatComponentText;

public class ServerCommandManager {

    private final Map<String, ICommand> commands = new ConcurrentHashMap<>();

    public ICommand func_71560_a(ICommand command) {
        commands.put(command.func_71517_b(), command);
        if (command.func_71514_a() != null) {
            for (Object alias : command.func_71514_a()) commands.put((String) alias, command);
        }
        return command;
    }

    /**
     * Runs "/name args..." as the sender; refusals and command errors go back to the sender.
     */
    public void executeCommand(ICommandSender sender, String line) {
        String[] words = (line.startsWith("/") ? line.substring(1) : line).trim().split(" +");
        ICommand command = commands.get(words[0]);
        if (command == null) {
            sender.func_145747_a(new ChatComponentText("\u00a7cUnknown command. Try /help for a list of commands"));
        } else if (!command.func_71519_b(sender)) {
            sender.func_145747_a(new ChatComponentText("\u00a7cYou do not have permission to use this command."));
        } else {
            try {
                // Only CommandException is caught, so other exceptions from a command reach the
                // caller; the game's handler catches those too and reports a generic error.
                command.func_71515_b(sender, Arrays.copyOfRange(words, 1, words.length));
            } catch (CommandException e) {
                sender.func_145747_a(new ChatComponentText("\u00a7c" + e.getMessage()));
            }
        }
    }
}
