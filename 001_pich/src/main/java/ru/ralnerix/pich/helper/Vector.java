/*
 * An immutable pair of doubles, fixed at construction.
 */
package ru.ralnerix.pich.helper;

public class Vector {

    public final double x;
    public final double y;

    public Vector(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
