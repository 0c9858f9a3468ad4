/* Stand-in for Bukkit: only what the Pich server mod reaches by reflection. */
package org.bukkit.event;

public abstract class Event {
}
