/*
 * Wraps a byte array: the constructor stores the given reference and getBuffer returns that same
 * array, not a copy.
 */
package ru.ralnerix.pich.data;

public class BufferedFile {
    private byte[] buffer;

    public BufferedFile(byte[] buffer) {
        this.buffer = buffer;
    }

    public byte[] getBuffer() {
        return buffer;
    }
}
