/* Stand-in for Bukkit: only what the Pich server mod reaches by reflection. */
package org.bukkit.plugin;

import org.bukkit.event.Event;

/** The stand-in loads no plugins, so no one listens to the events called here. */
public class PluginManager {

    public void callEvent(Event event) {
    }
}
