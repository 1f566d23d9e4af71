/*
 * Creates, recognises and edits the special hoe item, whose state lives in a fixed three-line
 * lore: a hidden marker at index 0, a visible "Mode: " line at index 1 and a hidden durability
 * value at index 2. getHH writes that layout, and isHarvesterHoe, getDurability, setMode and
 * setDurability each read or rewrite one line by its index, so they all depend on that order. The
 * remaining helpers read the held item across server versions and measure free room in the 36
 * storage slots.
 */
package pw.fenrirel.harvesterhoe.handlers;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import pw.fenrirel.harvesterhoe.HH;

public class ItemHandler {
	
	/**
	 * Adds up how many more of the stack's kind fit: an empty slot counts a full max stack, a
	 * similar stack counts its remaining room, and other items count nothing. With a max of 64,
	 * two empty slots and one similar stack of 40 give 64 + 64 + 24 = 152.
	 */
	public int getInventorySpace(Player p, ItemStack stack) {
		int inventorySpace = 0;
		// Only the 36 storage slots take drops; from 1.9 the contents also hold armour and off-hand.
		for(ItemStack i : Arrays.copyOf(p.getInventory().getContents(), 36)) {
			if(i == null || i.getType() == Material.AIR) {
				inventorySpace += stack.getMaxStackSize();
				continue;
			}
			if(i.isSimilar(stack)) {
				inventorySpace += stack.getMaxStackSize() - i.getAmount();
			}
		}
		return inventorySpace;
	}
	
	public boolean isHarvesterHoe(ItemStack stack) {
		String[] data = stack.getType().toString().split("_");
		// Only two-part material names such as WOOD_HOE pass this check.
		if (data.length != 2) {
			return false;
		}
		if (data[1].equalsIgnoreCase("HOE")) {
			if (stack.hasItemMeta()) {
				if (stack.getItemMeta().hasDisplayName() && stack.getItemMeta().hasLore()) {
					// The first lore line carries the hidden "{harvesterhoe}" marker
					String string = stack.getItemMeta().getLore().get(0);
					String hidden = HiddenStringUtils.extractHiddenString(string);
					// Stripping the braces lets "{harvesterhoe}" compare as "harvesterhoe",
					// ignoring case.
					hidden = hidden.replaceAll("\\{", "").replaceAll("\\}", "");
					if (hidden.equalsIgnoreCase("harvesterhoe")) {
						return true;
					}
					return false;
				} 
				return false;
			}
			return false;
		}
		return false;
	}
	
	/**
	 * Toggles the mode: "COLLECT" in any case gives "Sell", and anything else gives "Collect", in
	 * the title case used on the lore line.
	 */
	public String getMode(String oldMode) {
		if (oldMode.equalsIgnoreCase("COLLECT")) {
			return "Sell";
		}
		return "Collect";
	}
	
	public ItemStack getItemInHand(Player player) {
		// 1.9+ servers have a main hand; older ones only the single held item
		String ver = Bukkit.getServer().getClass().getPackage().getName();
		// Keeps the last package segment, such as "v1_12_R1"; only the 1.9 to 1.12 prefixes use
		// the main-hand getter.
		String nmsver = ver.substring(ver.lastIndexOf(".") + 1);
		if(nmsver.startsWith("v1_12_") || nmsver.startsWith("v1_11_") || nmsver.startsWith("v1_10_") || nmsver.startsWith("v1_9_")) {
			if(player.getInventory().getItemInMainHand() == null) {
				return null;
			}
			return player.getInventory().getItemInMainHand();
		}else {
			if(player.getInventory().getItemInHand() == null) {
				return null;
			}
			return player.getInventory().getItemInHand();
		}
		
	}
	
	/**
	 * Integer.MAX_VALUE is returned whenever the item has no readable durability line.
	 */
	public int getDurability(ItemStack stack) {
		String[] data = stack.getType().toString().split("_");
		if (data.length != 2) {
			return Integer.MAX_VALUE;
		}
		if (data[1].equalsIgnoreCase("HOE")) {
			if (stack.hasItemMeta()) {
				if (stack.getItemMeta().hasDisplayName() && stack.getItemMeta().hasLore()) {
					// The third lore line carries the hidden "{dura: N}" value
					String string = stack.getItemMeta().getLore().get(2);
					String hidden = HiddenStringUtils.extractHiddenString(string);
					// For example, "{dura: 250}" is reduced to "250" and parsed as 250.
					hidden = hidden.replaceAll("\\{", "").replaceAll("\\}", "").replaceAll("dura: ", "");
					try {
						return Integer.parseInt(hidden);
					} catch (NumberFormatException e) {
						return Integer.MAX_VALUE;
					}
					
				} 
				return Integer.MAX_VALUE;
			}
			return Integer.MAX_VALUE;
		}
		return Integer.MAX_VALUE;
	}
	
	public boolean hasEmptySlot(Player player) {
		// Slots 0 to 35 are the storage slots.
		for(int i = 0; i < 36; i++) {
			if(player.getInventory().getItem(i) == null || player.getInventory().getItem(i).getType().equals(Material.AIR)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The lore must already hold at least three lines, since index 2 is overwritten with a new
	 * hidden value.
	 */
	public void setDurability(ItemStack stack, int amount) {
		List<String> lore = stack.getItemMeta().getLore();
		ItemMeta m = stack.getItemMeta();
		lore.set(2, HiddenStringUtils.encodeString("{dura: " + amount + "}"));
		m.setLore(lore);
		// The edited meta only reaches the item once it is set back on the stack.
		stack.setItemMeta(m);
	}
	
	/**
	 * The first lore line that reads "collect" or "sell" decides the result, once its colours and
	 * "Mode: " prefix are stripped. The result is upper case, and the string "Null" is returned
	 * when no line matches.
	 */
	public String getStatus(List<String> stringList) {	
		for(String s : stringList) {
			String test = ChatColor.stripColor(s);
			test = test.replaceAll("Mode: ", "");
			if(test.equalsIgnoreCase("collect")) {
				return "COLLECT";
			}else if(test.equalsIgnoreCase("sell")) {
				return "SELL";
			}
		}
		return "Null";
	}
	
	public ItemStack getHH(Material material) {
		ItemStack stack = new ItemStack(material);
		ItemMeta meta = stack.getItemMeta();
		meta.setDisplayName(ChatColor.RED + "Harvester Hoe");
		// These flags keep the unbreakable and attribute lines out of the tooltip.
		meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);
		meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
		// New hoes start in Collect mode with the configured durability.
		meta.setLore(Arrays.asList(HiddenStringUtils.encodeString("{harvesterhoe}"), ChatColor.GRAY + "Mode: " + ChatColor.GREEN + "Collect", HiddenStringUtils.encodeString("{dura: " + HH.getInstance().getHHDurability() + "}")));
		stack.setItemMeta(meta);
		return stack;
	}
	
	public void setMode(ItemStack stack, String mode) {
		List<String> lore = stack.getItemMeta().getLore();
		ItemMeta m = stack.getItemMeta();
		// The mode is written exactly as given, for example "Sell".
		lore.set(1, ChatColor.GRAY + "Mode: " + ChatColor.GREEN + mode);
		m.setLore(lore);
		stack.setItemMeta(m);
	}
	
	public boolean isHoeType(Material m) {
		String[] data = m.toString().split("_");
		if(data.length != 2) {
			return false;
		}
		if(data[1].equalsIgnoreCase("hoe")) {
			return true;
		}
		return false;
	}

}
