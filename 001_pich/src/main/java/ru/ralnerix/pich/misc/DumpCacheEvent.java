/*
 * An FML event with no fields; PicturesManager.dumpCache subscribes to it to clear its cache and
 * drop its workers.
 */
package ru.ralnerix.pich.misc;

import cpw.mods.fml.common.eventhandler.Event;

public class DumpCacheEvent extends Event {
}
