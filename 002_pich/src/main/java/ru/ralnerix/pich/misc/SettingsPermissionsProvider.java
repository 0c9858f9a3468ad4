/*
 * Grants every player send and receive rights, and takes the size limit and spam delay from a
 * Settings object loaded from pich-settings.json in the working directory. The constructor writes
 * default Settings as pretty-printed JSON when the file is absent, and otherwise reads it back
 * with Gson.
 */
package ru.ralnerix.pich.misc;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import net.minecraft.entity.player.EntityPlayerMP;

import ru.ralnerix.pich.PichServer;
import ru.ralnerix.pich.misc.permprovider.PermissionsProvider;

public final class SettingsPermissionsProvider implements PermissionsProvider {
	public static final String SETTINGS_FILE_NAME = "pich-settings.json";
	private Settings settings;
	
	public SettingsPermissionsProvider() throws IOException {
		File file = new File(SETTINGS_FILE_NAME);
		
		if (!file.exists()) {
			PichServer.Logger.warn("Can't find settings file. It will be created.");
			file.createNewFile();
			FileWriter writer = new FileWriter(file);
			
			Gson gson = new GsonBuilder().setPrettyPrinting().create();
			gson.toJson(new Settings(), writer);
			
			writer.flush();
			writer.close();
			// A fresh default object holds the same values as the file just written, so the file
			// is not read back.
			settings = new Settings();
		}
		else {
			FileReader reader = new FileReader(file);
			Gson gson = new GsonBuilder().setPrettyPrinting().create();
			// Gson builds Settings through its no-argument constructor, so fields missing from the
			// file keep their initializer defaults.
			settings = gson.fromJson(reader, Settings.class);
			reader.close();
		}
	}

	@Override
	public boolean canSend(EntityPlayerMP player) {
		return true;
	}

	@Override
	public int maxDim(EntityPlayerMP sender) {
		return settings.getPictureMaxDim();
	}

	@Override
	public boolean canReceive(EntityPlayerMP receiver) {
		return true;
	}

	@Override
	public int getSpamDelay(EntityPlayerMP sender) {
		// PicturesManager compares this against millisecond differences, so the default 120000
		// means two minutes between key requests.
		return settings.getDelayTime();
	}

}
