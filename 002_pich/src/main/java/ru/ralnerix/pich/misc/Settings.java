/*
 * Holds picture size and delay limits, defaulting to 512 and 120000.
 */
package ru.ralnerix.pich.misc;

public class Settings {
	private int pictureMaxDim = 512;
	private int delayTime = 120000;

	public int getPictureMaxDim() {
		return pictureMaxDim;
	}

	public int getDelayTime() {
		return delayTime;
	}

}
