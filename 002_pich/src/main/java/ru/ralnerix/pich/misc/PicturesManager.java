/*
 * Coordinates picture sharing on the server. The constructor reads config/pich.json, copying a
 * bundled default first if the file is absent. It then builds the file, permission, event and
 * optional Discord components the config names, and exits the process when a required one cannot
 * be built. Login and logout events keep an in-memory set of online players, which key requests
 * and name or UUID lookups scan. A player obtains a random integer key through
 * onSuperSecretKeyRequest, subject to a per-player spam delay, and getPlayer(int) resolves that
 * key back to the online player. dispatchImage stores uploaded bytes, lets the event dispatcher
 * accept or reject them, and records accepted uploads.
 */
package ru.ralnerix.pich.misc;

import com.google.common.base.Strings;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.StringUtils;

import ru.ralnerix.pich.PichServer;
import ru.ralnerix.pich.PichServer.Logger;
import ru.ralnerix.pich.discord.DiscordDispatcher;
import ru.ralnerix.pich.misc.eventdispatcher.BukkitEventDispatcher;
import ru.ralnerix.pich.misc.eventdispatcher.DefaultEventDispatcher;
import ru.ralnerix.pich.misc.eventdispatcher.EventDispatcher;
import ru.ralnerix.pich.misc.fileprovider.BufferedFileProvider;
import ru.ralnerix.pich.misc.fileprovider.FileProvider;
import ru.ralnerix.pich.misc.fileprovider.HardDriveFileProvider;
import ru.ralnerix.pich.misc.fileprovider.ImgurFileProvider;
import ru.ralnerix.pich.misc.permprovider.BukkitPermissionsProvider;
import ru.ralnerix.pich.misc.permprovider.GeneralPermissionsProvider;
import ru.ralnerix.pich.misc.permprovider.PermissionsProvider;

public class PicturesManager {

	/**
	 * Maps each issued key to the display name it was issued for; since onSuperSecretKeyRequest
	 * clears a player's old keys before adding one, each player holds at most one key.
	 */
	private final Map<Integer, String> superSecretKeys = new HashMap<Integer, String>();
	/**
	 * Time of each player's last accepted key request, which starts the spam window; refused
	 * requests do not update it.
	 */
	private final Map<String, Date> times = new HashMap<String, Date>();
	/**
	 * Currently online players, kept by onJoin and onLeft; every lookup in this class scans it
	 * linearly.
	 */
	private final Set<EntityPlayerMP> players = new HashSet<EntityPlayerMP>();
	/**
	 * SecureRandom draws key values from a cryptographically strong generator.
	 */
	private final Random random = new SecureRandom();
	
	/**
	 * Picture id to uploader name, written only when the event dispatcher accepts a picture.
	 */
	public final Map<Integer, String> uploaders = new HashMap<Integer, String>();
	
	/**
	 * Parsed config/pich.json; null when reading or parsing failed, which makes every loader below
	 * throw.
	 */
	public final JsonObject config;

	private FileProvider fileProvider;
	private PermissionsProvider permissionsProvider;
	private EventDispatcher eventDispatcher;
	private DiscordDispatcher discordDispatcher;
	
	public PicturesManager() {
		JsonObject parsed = null;
		try {
			// Must run first so that the read below finds a file on a fresh install, created from
			// the bundled default.
			createConfigFileIfNotExists();

			File file = new File("config/pich.json");
			FileReader reader = new FileReader(file);

			parsed = new JsonParser().parse(reader).getAsJsonObject();
			reader.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			// Assigning in finally gives the final field exactly one assignment on both the
			// success and the failure path.
			config = parsed;
		}

		// Registered before the providers load; the hook reads fileProvider only at JVM shutdown,
		// so it dumps whichever provider was assigned by then.
		Thread t = new Thread(new Runnable() {
			
			@Override
			public void run() {
				Logger.log.info("Please wait for a second. I must delete images.");
				fileProvider.dump();
			}
		});
		t.setName("Pich Shutdown Thread");
		Runtime.getRuntime().addShutdownHook(t);
		try {
			// Providers load in a fixed order after config. File, permissions and event dispatcher
			// are required, and a null result or an exception exits the process with status -1.
			fileProvider = loadFilesProvider();
			if (fileProvider == null) {
				Logger.log.error("Please specify type of file provider. Types: 'buffered', 'imgur' or 'hard drive'. Fatal error.");
				FMLCommonHandler.instance().exitJava(-1, false);
			}
		}
		catch (Exception e) {
			Logger.log.error("Can't initialize files provider. It's fatal error.", e);
			FMLCommonHandler.instance().exitJava(-1, false);
		}
		try {
			permissionsProvider = loadPermissionsProvider();
			if (permissionsProvider == null) {
				Logger.log.error("Please specify type of permissions provider. Types: 'general' or 'bukkit'. Fatal error.");
				FMLCommonHandler.instance().exitJava(-1, false);
			}
		}
		catch (Exception e) {
			Logger.log.error("Can't initialize files provider. It's fatal error.", e);
			FMLCommonHandler.instance().exitJava(-1, false);
		}
		try {
			eventDispatcher = loadEventDispatcher();
			if (eventDispatcher == null) {
				Logger.log.error("Please specify type of event dispatcher. Types: 'default' or 'custom'. Fatal error.");
				FMLCommonHandler.instance().exitJava(-1, false);
			}
		} catch (Exception e) {
			Logger.log.error("Can't initialize event dispatcher. It's fatal error.", e);
			FMLCommonHandler.instance().exitJava(-1, false);
		}
		try {
			// Discord is optional: a missing section or key throws, is logged, and leaves
			// discordDispatcher null, which dispatchImage checks.
			discordDispatcher = loadDiscordDispatcher();
			if (discordDispatcher == null) {
				Logger.log.error("Discord dispatcher hasn't been loaded");
			}
		} catch (Exception e) {
			Logger.log.error("Can't initialize event dispatcher. It's not fatal error.", e);
		}
		try {
			loadReadmeIfNotExists();
		} catch (Exception e) {
			Logger.log.error("I can't load readme file. I'm so sorry", e);
			e.printStackTrace();
		}
	}

	/**
	 * All six keys must be present under "discord", or the chained getters throw. The enabled flag
	 * is passed on rather than checked here, so a dispatcher is built even when it is false.
	 */
	private DiscordDispatcher loadDiscordDispatcher() throws IOException {
		JsonObject providerData = config.getAsJsonObject("discord");

		String host = providerData.getAsJsonPrimitive("host").getAsString();
		String format = providerData.getAsJsonPrimitive("format").getAsString();
		int port = providerData.getAsJsonPrimitive("port").getAsInt();
		long guildID = providerData.getAsJsonPrimitive("guild").getAsLong();
		long channelID = providerData.getAsJsonPrimitive("channel").getAsLong();
		boolean enabled = providerData.getAsJsonPrimitive("enabled").getAsBoolean();

		return new DiscordDispatcher(guildID, channelID, host, port, format, enabled);
	}

	private void loadConfig() {
		
	}

	/**
	 * Chooses by case-insensitive "type". "default" needs a "pattern" string, "custom"
	 * instantiates the class named by "class", and "bukkit" needs nothing else. Any other type
	 * returns null, which the constructor treats as fatal.
	 */
	private EventDispatcher loadEventDispatcher() throws Exception {
		JsonObject providerData = config.getAsJsonObject("dispatcher");
		String type = providerData.getAsJsonPrimitive("type").getAsString();
		if (type.equalsIgnoreCase("default")) {
			return new DefaultEventDispatcher(providerData.getAsJsonPrimitive("pattern").getAsString());
		}
		if (type.equalsIgnoreCase("custom")) {
			Logger.log.info("You choose custom event dispatcher");
			String className = providerData.getAsJsonPrimitive("class").getAsString();
			if (Strings.isNullOrEmpty(className)) {
				Logger.log.error("Please specify path to your custom event dispatcher class");
				return null;
			}
			Class clazz;
			try {
				clazz = Class.forName(className);
			} catch (ClassNotFoundException e) {
				Logger.log.error("Your class not exists", e);
				e.printStackTrace();
				return null;
			}
			// The custom class must be DefaultEventDispatcher or a subclass, because the new
			// instance is cast to that type below.
			if (!DefaultEventDispatcher.class.isAssignableFrom(clazz)) {
				Logger.log.error("Your class must be extended by Event Dispatcher");
				return null;
			}
			Constructor constructor;
			try {
				// getConstructor finds only a public no-argument constructor; without one this
				// returns null.
				constructor = clazz.getConstructor();
			} catch (NoSuchMethodException e) {
				Logger.log.error("Your class must has default constructor", e);
				return null;
			}
			try {
				return (DefaultEventDispatcher) constructor.newInstance();
			} catch (Exception e) {
				Logger.log.error("Exception while initializing", e);
				return null;
			}
		}
		if (type.equalsIgnoreCase("bukkit")) {
			return new BukkitEventDispatcher();
		}
		return null;
	}

	/**
	 * Acts only when pich-readme.txt is absent from the working directory, so an existing copy is
	 * never overwritten.
	 */
	private void loadReadmeIfNotExists() throws Exception {
		File file = new File("pich-readme.txt");

		if (!file.exists()) {
			file.createNewFile();

			// Reaches ClassLoader's non-public static getClassLoader(Class) reflectively to get
			// the loader of PicturesManager; for a static method, the ClassLoader.class passed to
			// invoke is only the ignored receiver.
			Method method = ClassLoader.class.getDeclaredMethod("getClassLoader", Class.class);
			method.setAccessible(true);

			URL defaultCfg = ((ClassLoader) method.invoke(ClassLoader.class, PicturesManager.class)).getResource("pich-readme.txt");

			BufferedWriter writer = new BufferedWriter(new FileWriter(file));
			BufferedReader reader = new BufferedReader(new InputStreamReader(defaultCfg.openStream()));

			// Copies the bundled resource line by line, writing \n after each line whatever the
			// resource's own line endings are.
			while (reader.ready()) {
				writer.write(reader.readLine() + "\n");
			}

			writer.flush();
			writer.close();

			reader.close();
		}
	}

	/**
	 * Case-insensitive "type": "general" reads spamDelay and maxDim, "bukkit" reads only
	 * spamDelay, and other types return null, which the constructor treats as fatal.
	 */
	private PermissionsProvider loadPermissionsProvider() throws IOException {
		JsonObject providerData = config.getAsJsonObject("permissions");
		String type = providerData.getAsJsonPrimitive("type").getAsString();
		if (type.equalsIgnoreCase("general")) {
			int spam = providerData.getAsJsonPrimitive("spamDelay").getAsInt();
			int maxDim = providerData.getAsJsonPrimitive("maxDim").getAsInt();
			return new GeneralPermissionsProvider(maxDim, spam);
		}
		if (type.equalsIgnoreCase("bukkit")) {
			int spam = providerData.getAsJsonPrimitive("spamDelay").getAsInt();
			return new BukkitPermissionsProvider(spam);
		}
		return null;
	}

	/**
	 * Case-insensitive "type": "buffered" and "imgur" take no options, while "hard drive" (with
	 * the space) needs a "folder" string. Anything else returns null.
	 */
	private FileProvider loadFilesProvider() throws Exception {
		JsonObject providerData = config.getAsJsonObject("provider");
		String type = providerData.getAsJsonPrimitive("type").getAsString();
		if (type.equalsIgnoreCase("buffered"))return new BufferedFileProvider();
		if (type.equalsIgnoreCase("imgur"))return new ImgurFileProvider();
		if (type.equalsIgnoreCase("hard drive")) {
			String folder = providerData.getAsJsonPrimitive("folder").getAsString();
			return new HardDriveFileProvider(folder);
		}
		return null;
	}

	/**
	 * Same copy-if-absent steps as loadReadmeIfNotExists, for config/pich.json and the bundled
	 * pich.json resource; an existing config is left as the user edited it.
	 */
	public void createConfigFileIfNotExists() throws Exception {
		File file = new File("config/pich.json");

		if (!file.exists()) {
			file.createNewFile();

			Method method = ClassLoader.class.getDeclaredMethod("getClassLoader", Class.class);
			method.setAccessible(true);

			URL defaultCfg = ((ClassLoader) method.invoke(ClassLoader.class, PicturesManager.class)).getResource("pich.json");

			BufferedWriter writer = new BufferedWriter(new FileWriter(file));
			BufferedReader reader = new BufferedReader(new InputStreamReader(defaultCfg.openStream()));

			while (reader.ready()) {
				writer.write(reader.readLine() + "\n");
			}

			writer.flush();
			writer.close();

			reader.close();
		}
	}


	@SubscribeEvent
	public void onJoin(PlayerEvent.PlayerLoggedInEvent e) {
		// Adds the player to the set every lookup scans; a HashSet ignores a repeat add of the
		// same object.
		players.add((EntityPlayerMP)e.player);
	}

	@SubscribeEvent
	public void onLeft(PlayerEvent.PlayerLoggedOutEvent e) {
		// Once removed, the player counts as offline for getPlayer and key requests.
		players.remove(e.player);
	}
	/**
	 * Linear scan comparing func_110124_au() with uuid; returns null when no online player
	 * matches.
	 */
	public EntityPlayerMP getPlayer(UUID uuid) {
		for(EntityPlayerMP player : players) {
			if(player.func_110124_au().equals(uuid)) {
				return player;
			}
		}
		return null;
	}

	public EventDispatcher getEventDispatcher() {
		return eventDispatcher;
	}

	/**
	 * Resolves a key to its stored name, then to an online player by exact display name. It
	 * returns null with a warning when func_151246_b(playerName) is true or the player is no
	 * longer online. The key is not consumed here; removeSuperSecretKey does that.
	 */
	public EntityPlayerMP getPlayer(int superSecretKey) {
		String playerName = superSecretKeys.get(superSecretKey);
		if (StringUtils.func_151246_b(playerName)) {
			Logger.warn("Hm, I tried to find player wih given super secret key, but key isn't valid. Just return null.");
			return null;
		}
		EntityPlayerMP player = getPlayerByName(playerName);
		if (player == null) {
			Logger.warn("Hm, I tried to find player wih given name, but he/she isn't online. Just return null.");
			return null;
		}
		return player;
	}

	/**
	 * An unknown key is only logged and no exception is thrown, so removing the same key twice
	 * just adds a warning.
	 */
	public void removeSuperSecretKey(int key) {
		if (superSecretKeys.containsKey(key)) {
			superSecretKeys.remove(key);
		}
		else {
			Logger.warn("Hm, I tried to delete invalid super secret key. Just ignored.");
		}
	}

	/**
	 * Exact, case-sensitive display-name match; the first match in set iteration order wins.
	 */
	private EntityPlayerMP getPlayerByName(String name) {
		for (EntityPlayerMP playerFrmSet : players) {
			if (playerFrmSet.getDisplayName().equals(name)) {
				return playerFrmSet;
			}
		}
		return null;
	}

	/**
	 * Returns a new key, or -1 when the player is not online or asks again within the spam delay.
	 * Synchronized on this instance, like createSuperSecretKey, so two requests do not interleave
	 * their map updates.
	 */
	public synchronized int onSuperSecretKeyRequest(String player) {
		Date now = new Date();
		boolean found = false;
		for (EntityPlayerMP mp : players) {
			found = mp.getDisplayName().equals(player);
			if (found)break;
		}
		if (!found) {
			Logger.warn("Super secret key was requested for player " + player + ", but this player wasn't found.");
			return -1;
		}
		// Earlier keys for this player are dropped before the spam check, so even a refused
		// request invalidates the previous key.
		Iterator<Map.Entry<Integer, String>> iter = superSecretKeys.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer, String> entry = iter.next();
			if (entry.getValue().equals(player))iter.remove();
		}
		if (times.containsKey(player)) {
			Date before = times.get(player);
			// Both sides are milliseconds. With delay 120000 and a previous accepted request at
			// 10000, a request at 70000 gives 60000 < 120000, so it returns -1 and times keeps
			// 10000. A request at 130000 gives 120000, which is not less, so it is accepted and
			// stored.
			if (now.getTime() - before.getTime() < PichServer.MANAGER.getPermissionProvider().getSpamDelay(getPlayerByName(player))) {
				Logger.warn("Super secret key was requested for player " + player + ", but it's spam.");
				return -1;
			}
			else times.put(player, now);
		}
		else times.put(player, now);
		return createSuperSecretKey(player);
	}


	/**
	 * Stores the bytes first to obtain an id, then asks the event dispatcher. On acceptance it
	 * records the uploader, posts to Discord if a dispatcher exists and returns the id. On
	 * rejection the stored file is deleted and -1 returned; any exception also yields -1.
	 */
	public int dispatchImage(byte[] bytes, String message, String pictureMessage, String player) {
		try {
			int id =  getFileProvider().putFile(bytes);
			if (getEventDispatcher().onPictureReceived(player, id, message, pictureMessage)) {
				uploaders.put(id, player);

				if (discordDispatcher != null) {
					// With player "p1", message "hi" and pictureMessage "[pic]", the caption is
					// "**p1**: hi [pic]".
					discordDispatcher.sendImage(bytes, String.format("**%s**: %s %s", player, message, pictureMessage));
				}
				return id;
			}
			else {
				getFileProvider().deleteFile(id);
				return -1;
			}
		}
		catch (Exception e) {
			Logger.log.error("Can't dispatch picture", e);
			return -1;
		}
	}


	/**
	 * Redraws once when the first draw is -1, the value callers read as refusal; a key already in
	 * the map is reassigned to this player.
	 */
	private synchronized int createSuperSecretKey(String player) {
		int key = random.nextInt();
		if (key == -1)key = random.nextInt();
		if (superSecretKeys.containsKey(key))superSecretKeys.remove(key);
		superSecretKeys.put(key, player);
		return key;
	}

	/**
	 * True only while the key is stored, that is, until it is removed or its player requests a new
	 * one.
	 */
	public synchronized boolean isValidSuperSecretKey(int key) {
		return superSecretKeys.containsKey(key);
	}
	public FileProvider getFileProvider() {
		return fileProvider;
	}

	public PermissionsProvider getPermissionProvider() {
		return permissionsProvider;
	}

    public static void main(String[] args) {
        System.out.println(PermissionsProvider.class.isAssignableFrom(Object.class));
    }
}
