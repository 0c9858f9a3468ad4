/*
 * Declares BukkitPermissions, an empty public class with no fields or methods.
 */
package ru.ralnerix.pich.helper;

public class BukkitPermissions {
}
