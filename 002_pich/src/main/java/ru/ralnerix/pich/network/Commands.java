/*
 * Defines three chat commands and the permission lookup they share. OPEN_PICTURE sends the issuing
 * in-game player's client a packet to open a picture by numeric id, DELETE_PICTURE removes a
 * stored file and tells all clients to drop it, and INFO_PICTURE reports who uploaded an id. The
 * two moderation commands gate access through the static PERMISSIONS_LOADER. It uses Bukkit's
 * permission API by reflection when org.bukkit.Bukkit can be loaded, and otherwise falls back.
 */
package ru.ralnerix.pich.network;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommand;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentText;

import ru.ralnerix.pich.PichServer;
import ru.ralnerix.pich.network.packet.DeletePicturePacket;
import ru.ralnerix.pich.network.packet.OpenPicturePacket;

/**
 * keep all commands here
 */
public final class Commands {
	/**
	 * Built once when Commands is initialized, and reused by both moderation commands for every
	 * check.
	 */
	public static final BukkitPermissionsLoader PERMISSIONS_LOADER = new BukkitPermissionsLoader();

	public static final ICommand OPEN_PICTURE = new ICommand() {

		@Override
		public int compareTo(Object o) {
			return 0;
		}

		@Override
		public String func_71517_b() {
			return "pich";
		}

		@Override
		public String func_71518_a(ICommandSender sender) {
			return "/pich open <id>";
		}

		@Override
		public List func_71514_a() {

			return null;
		}

		@Override
		public void func_71515_b(ICommandSender sender, String[] args) {
			// Non-player senders are refused because the packet has to go to a player's
			// connection.
			if (!(sender instanceof EntityPlayerMP)) {
				sender.func_145747_a(new ChatComponentText("§4Можно использовать только в игре"));
				return;
			}
			if (args.length < 1) {
				sender.func_145747_a(new ChatComponentText("§4Не хватает аргументов"));
				return;
			}
			int id;
			// Any parse failure, such as "abc" or a value beyond int range like 3000000000, ends
			// with an error message and no packet.
			try {
				id = Integer.parseInt(args[0]);
			} catch (Throwable ignored) {
				sender.func_145747_a(new ChatComponentText("§4Ошибка парсинга числа"));
				return;
			}
			// Only the issuing player receives the packet, and the server's own state does not
			// change.
			NetworkHandler.INSTANCE.sendTo(new OpenPicturePacket(id), (EntityPlayerMP) sender);
		}

		@Override
		public boolean func_71519_b(ICommandSender sender) {
			return true;
		}

		@Override
		public List func_71516_a(ICommandSender sender, String[] args) {
			return new ArrayList();
		}

		@Override
		public boolean func_82358_a(String[] args, int index) {
			return false;
		}

	};
	public static final CommandBase DELETE_PICTURE = new CommandBase() {

		@Override
		public String func_71517_b() {
			return "pichdelete";
		}

		@Override
		public String func_71518_a(ICommandSender sender) {
			return "/pichdelete <id> - delete pich file";
		}

		@Override
		public void func_71515_b(ICommandSender sender, String[] args) {
			if (args.length < 1) {
				sender.func_145747_a(new ChatComponentText("§4/pichdelete <id>"));
				return;
			}
			int id = func_71526_a(sender, args[0]);
			// The file is deleted before the broadcast, so clients hear of it only after the
			// server copy is handled; no check is made here that the id existed.
			PichServer.MANAGER.getFileProvider().deleteFile(id);
			NetworkHandler.INSTANCE.sendToAll(new DeletePicturePacket(id));
			sender.func_145747_a(new ChatComponentText("§2Удалено"));
		}

		@Override
		public boolean func_71519_b(ICommandSender sender) {
			// Console and other non-player senders always pass, while players need
			// pich.moderation.remove.
			return !(sender instanceof EntityPlayerMP) || PERMISSIONS_LOADER.hasPermissionString((EntityPlayerMP) sender, "pich.moderation.remove");
		}

	};

	public static final CommandBase INFO_PICTURE = new CommandBase() {

		@Override
		public String func_71517_b() {
			return "pichinfo";
		}

		@Override
		public String func_71518_a(ICommandSender sender) {
			return "/pichinfo <id> - get file sender";
		}

		@Override
		public void func_71515_b(ICommandSender sender, String[] args) {
			if (args.length < 1) {
				sender.func_145747_a(new ChatComponentText("§4/pichinfo <id>"));
				return;
			}
			int id = func_71526_a(sender, args[0]);
			// uploaders is keyed by picture id, so an id that was never uploaded gets the
			// not-found message.
			if (PichServer.MANAGER.uploaders.containsKey(id)) {
				sender.func_145747_a(new ChatComponentText(String.format("Картинку с id: %d выслал %s", id, PichServer.MANAGER.uploaders.get(id))));
			} else {
				sender.func_145747_a(new ChatComponentText("Картинок с таким id не отправлялось"));
			}
		}

		@Override
		public boolean func_71519_b(ICommandSender sender) {
			return !(sender instanceof EntityPlayerMP) || PERMISSIONS_LOADER.hasPermissionString((EntityPlayerMP) sender, "pich.moderation.info");
		}

	};

	/**
	 * For internal uses
	 */
	public static final class Permission {
		/**
		 * Shared registry of distinct permission names, filled by each constructor call; a
		 * repeated name is added once.
		 */
		private static final List<String> permissions = new ArrayList();
		public String name;

		public Permission(String name) {
			this.name = name;
			if (!permissions.contains(name))
				permissions.add(name);
		}
	}

	/**
	 * For internal uses
	 */
	public static final class BukkitPermissionsLoader {

		/**
		 * Only Permission names registered before this constructor runs are printed, and the sort
		 * reorders the shared list in place.
		 */
		public BukkitPermissionsLoader() {
			try {
				// If org.bukkit.Bukkit cannot be loaded, the exception is swallowed and bukkit
				// stays null, which switches both public checks to their fallback paths.
				bukkit = Class.forName("org.bukkit.Bukkit");

				getPlayer = bukkit.getMethod("getPlayer", String.class);

				Class<?> player = Class.forName("org.bukkit.entity.Player");
				hasPermission = player.getMethod("hasPermission", String.class);
				System.out.println("Bukkit permissions enabled");
				System.out.println("Permissions available:");
				Collections.sort(Permission.permissions, String.CASE_INSENSITIVE_ORDER);
				for (String p : Permission.permissions) {
					System.out.println(p);
				}
			} catch (ClassNotFoundException e) {
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}

		/**
		 * These are declared after the constructor but have no initializers, so the values the
		 * constructor assigns are kept.
		 */
		private Class<?> bukkit;
		private Method getPlayer;
		private Method hasPermission;

		/**
		 * Check permission for player.
		 */
		public final boolean hasPermission(EntityPlayer player, Permission permission) {
			// Without Bukkit every player passes; with it, the permission name is checked through
			// Bukkit.
			return bukkit == null || bukkitPermission(player.func_70005_c_(), permission.name);
		}

		/**
		 * Looks up the Bukkit player by name, then asks that player for the permission; any
		 * reflection failure is printed and treated as denied.
		 */
		private boolean bukkitPermission(String username, String permission) {
			try {
				Object player = getPlayer.invoke(null, username);
				return (Boolean) hasPermission.invoke(player, permission);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			return false;
		}
		
		/**
		 * Check a raw permission string for player, used by commands.
		 */
		public final boolean hasPermissionString(EntityPlayerMP player, String permission) {
			if (bukkit == null) {
				// Without Bukkit the decision falls to the player's func_70003_b check, called
				// with 2 and the raw string.
				return player.func_70003_b(2, permission);
			}
			return bukkitPermission(player.func_70005_c_(), permission);
		}
	}
}
