/* Stand-in for Minecraft 1.7.10 / Forge: only what the Pich mods call. */
package net.minecraft.util;

import java.util.ArrayList;
import java.util.List;

public class ChatComponentText implements IChatComponent {

    private final String text;
    private final List<IChatComponent> siblings = new ArrayList<>();
    private String clickCommand;

    public ChatComponentText(String text) {
        this.text = text;
    }

    /** Its own text, without the parts after it. */
    public String func_150265_g() {
        return text;
    }

    @Override
    public String func_150260_c() {
        StringBuilder builder = new StringBuilder(text);
        for (IChatComponent sibling : siblings) builder.append(sibling.func_150260_c());
        return builder.toString();
    }

    @Override
    public String getClickCommand() {
        return clickCommand;
    }

    public void setClickCommand(String clickCommand) {
        this.clickCommand = clickCommand;
    }

    @Override
    public List<IChatComponent> func_150253_a() {
        return siblings;
    }

    @Override
    public IChatComponent func_150257_a(IChatComponent sibling) {
        siblings.add(sibling);
        return this;
    }

    /**
     * Plain text plus each click command, where Minecraft's toString gives a debug form listing
     * text, siblings and style.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(func_150260_c());
        appendCommands(this, builder);
        return builder.toString();
    }

    private static void appendCommands(IChatComponent component, StringBuilder builder) {
        if (component.getClickCommand() != null) builder.append("  [click: ").append(component.getClickCommand()).append(']');
        for (IChatComponent sibling : component.func_150253_a()) appendCommands(sibling, builder);
    }
}
