/*
 * Key callback that gets the typed character and key code and returns a boolean.
 */
package ru.ralnerix.pich.client.overlay;

public interface Typable {
    boolean onKey(char c, int code);
}
