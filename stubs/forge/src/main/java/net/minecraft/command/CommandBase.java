/* Stand-in for Minecraft 1.7.10 / Forge: only what the Pich mods call. */
package net.minecraft.command;

import java.util.List;

public abstract class CommandBase implements ICommand {

    public int func_82362_a() {
        return 4;
    }

    @Override
    public boolean func_71519_b(ICommandSender sender) {
        return sender.func_70003_b(func_82362_a(), func_71517_b());
    }

    @Override
    public List func_71514_a() {
        return null;
    }

    @Override
    public List func_71516_a(ICommandSender sender, String[] args) {
        return null;
    }

    @Override
    public boolean func_82358_a(String[] args, int index) {
        return false;
    }

    @Override
    public int compareTo(Object o) {
        return func_71517_b().compareTo(((ICommand) o).func_71517_b());
    }

    public static int func_71526_a(ICommandSender sender, String number) {
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            // The message is ready English; Minecraft throws with the key
            // commands.generic.num.invalid instead.
            throw new NumberInvalidException("'%s' is not a valid number", number);
        }
    }
}
