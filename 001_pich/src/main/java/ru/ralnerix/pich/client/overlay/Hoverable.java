/*
 * Callback that receives the mouse position as integer coordinates.
 */
package ru.ralnerix.pich.client.overlay;

public interface Hoverable {
    void hover(int mouseX, int mouseY);
}
