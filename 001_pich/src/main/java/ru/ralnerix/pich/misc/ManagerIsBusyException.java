/*
 * Checked exception with no fields, thrown by PicturesManager when an upload or download worker is
 * already tracked.
 */
package ru.ralnerix.pich.misc;

public class ManagerIsBusyException extends Exception {
}
