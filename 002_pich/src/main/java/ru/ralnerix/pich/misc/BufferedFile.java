/*
 * Wraps a byte array and hands back the same array reference.
 */
package ru.ralnerix.pich.misc;

public class BufferedFile {
	
	private byte[] file;

	public BufferedFile(byte[] file) {
		this.file = file;
	}

	public byte[] getFile() {
		return file;
	}

}
