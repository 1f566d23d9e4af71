/*
 * Carries out the hoe's behaviour through Bukkit events. Breaking sugar cane with a marked hoe
 * cancels the normal break. The handler then spends durability, collects or sells the drops, and
 * clears the cane column above the block. When enabled, crafting a plain hoe yields the marked
 * hoe, and a sneaking right-click toggles its mode. Every handler reaches the ItemHandler, the
 * config and the economy through HH.getInstance().
 */
package pw.fenrirel.harvesterhoe.listener;

import com.google.common.collect.Iterables;

import java.util.Collection;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

import pw.fenrirel.harvesterhoe.HH;

public class HHEvents implements Listener{
	
	// A break that another plug-in (a protection plug-in) has cancelled is left alone.
	@EventHandler(ignoreCancelled = true)
	public void onHarvestWithHoe(BlockBreakEvent event) {
		if(!event.getBlock().getType().equals(Material.SUGAR_CANE_BLOCK)) {
			return;
		}
		if(HH.getInstance().getItemHandler().getItemInHand(event.getPlayer()) == null) {
			return;
		}
		ItemStack stack = HH.getInstance().getItemHandler().getItemInHand(event.getPlayer());
		if(!HH.getInstance().getItemHandler().isHarvesterHoe(stack)) {
			return;
		}
		// The break is cancelled so that the normal drops never spawn; the block is set to air by
		// hand further down.
		event.setCancelled(true);
		
		// Only the broken block's own drops are counted; dropCount sums their amounts.
		Collection<ItemStack> drops = event.getBlock().getDrops();
		
		if(drops.isEmpty()) {
			return;
		}
		
		Player player = event.getPlayer();
		int dropCount = drops.stream().mapToInt(ItemStack::getAmount).sum();
		String mode = HH.getInstance().getItemHandler().getStatus(stack.getItemMeta().getLore());
		// Without a mode line the handler stops here, with the break already cancelled.
		if(mode.equals("Null")) {
			return;
		}
		if(HH.getInstance().useDurability()) {
			// The hoe breaks when this use would leave 0 or less. At durability 1, 1 - 1 = 0
			// breaks it, while the MAX_VALUE fallback never reaches this.
			if(HH.getInstance().getItemHandler().getDurability(stack) - 1 <= 0) {
				
				String nmsver = Bukkit.getServer().getClass().getPackage().getName();
				nmsver = nmsver.substring(nmsver.lastIndexOf(".") + 1);
				// The item-break sound has different enum names across versions, so on 1.7 and 1.8
				// it is looked up by name.
				if(nmsver.startsWith("v1_8") || nmsver.startsWith("v1_7")) {
					player.playSound(player.getLocation(), Sound.valueOf("ITEM_BREAK"), 5.0f, 1.0f);
				}else {
					player.playSound(player.getLocation(), Sound.ENTITY_ITEM_BREAK, 5.0f, 1.0f);
				}
				
				// Remove the broken hoe on the next tick
				final int slot = player.getInventory().getHeldItemSlot();
				Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(HH.getInstance(), new Runnable() {
					@Override
					public void run() {
						player.getInventory().setItem(slot, new ItemStack(Material.AIR));
					}
				}, 1);
				
			}
			// The lowered value is written to the held stack on every use, including the one that
			// breaks it.
			HH.getInstance().getItemHandler().setDurability(stack, HH.getInstance().getItemHandler().getDurability(stack) - 1);
		}
		if(mode.equalsIgnoreCase("collect")) {
			// Room is measured only for the first drop's type.
			int inventorySpace = HH.getInstance().getItemHandler().getInventorySpace(player, Iterables.get(drops, 0));
			
			if(dropCount <= inventorySpace) {
				player.getInventory().addItem(drops.toArray(new ItemStack[0]));
				// The column walk runs before the block becomes air, because it reads this block's
				// type to start.
				harvestCaneStack(event.getBlock(), player, false);
				event.getBlock().setType(Material.AIR);
			}else {
				for(ItemStack stackDrop : drops) {
					event.getBlock().getLocation().getWorld().dropItemNaturally(event.getBlock().getLocation(), stackDrop);
				}
				harvestCaneStack(event.getBlock(), player, false);
				event.getBlock().setType(Material.AIR);
			}
		}else {
			double price = HH.getInstance().getPricePerCane();
			// For example, a price of 2.5 and one cane dropped deposits 2.5.
			double total = price * dropCount;

			HH.eco.depositPlayer(Bukkit.getOfflinePlayer(player.getUniqueId()), total);
			harvestCaneStack(event.getBlock(), player, true);
			event.getBlock().setType(Material.AIR);
		}


		
	}
	
	// Walks up the cane column, firing a break event for each block above
	private void harvestCaneStack(Block b, Player p, boolean notice) {
		// The counter rises once for each step up, so a base cane with two cane above and air on
		// top gives 3, the full column height. Each fired event reaches every registered listener,
		// including onHarvestWithHoe above.
		Block old = b;
		Material type = b.getType();
		int amount = 0;
		while(type == Material.SUGAR_CANE_BLOCK) {
			Block high = old.getRelative(0, 1, 0);
			old = high;
			type = high.getType();
			amount++;
			if(!type.equals(Material.SUGAR_CANE_BLOCK)) {
				continue;
			}
			BlockBreakEvent breakEvent = new BlockBreakEvent(high, p);
			Bukkit.getServer().getPluginManager().callEvent(breakEvent);	
		}
		if(!notice) {
			return;
		}
		double price = HH.getInstance().getPricePerCane();
		// The cane_sold message must exist in the config; %cash_given% becomes price times amount.
		String msg = HH.getInstance().getConfig().getString("harvester-hoe.messages.cane_sold").replaceAll("%cash_given%", String.valueOf(price * amount));
		msg = msg.replaceAll("%amount%", String.valueOf(amount));
		// With the action bar enabled the message goes there; otherwise it goes to chat.
		if(HH.getInstance().actionBar()) {
			HH.getInstance().getActionBar().sendActionbar(p, ChatColor.translateAlternateColorCodes('&', msg));	
			return;
		}
		p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
	}
	
	@EventHandler
	public void onHoeCraft(PrepareItemCraftEvent event) {
		// Replacing the recipe result is off unless the config enables it.
		if(!HH.getInstance().replaceCraftingRecipe()) {
			return;
		}
		// A grid that matches no recipe carries no recipe.
		if(event.getRecipe() == null) {
			return;
		}
		Material type = event.getRecipe().getResult().getType();
		// Only results of these five hoe materials are swapped for the marked hoe.
		if(type != Material.DIAMOND_HOE && type != Material.GOLD_HOE && type != Material.IRON_HOE && type != Material.STONE_HOE && type != Material.WOOD_HOE) {
			return;
		}
		event.getInventory().setResult(HH.getInstance().getItemHandler().getHH(type));
	}
	
	@EventHandler
	public void onHoeSneakClick(PlayerInteractEvent event) {
		// Only right clicks, in the air or on a block, switch the mode.
		if(!event.getAction().equals(Action.RIGHT_CLICK_AIR) && !event.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
			return;
		}
		if(HH.getInstance().getItemHandler().getItemInHand(event.getPlayer()) == null) {
			return;
		}
		ItemStack stack = HH.getInstance().getItemHandler().getItemInHand(event.getPlayer());
		if(!HH.getInstance().getItemHandler().isHarvesterHoe(stack)) {
			return;
		}
		String mode = HH.getInstance().getItemHandler().getStatus(stack.getItemMeta().getLore());
		if(mode.equals("Null")) {
			return;
		}
		// A click without sneaking leaves the hoe to act normally.
		if(!event.getPlayer().isSneaking()) {
			return;
		}
		String modeString = HH.getInstance().getItemHandler().getMode(mode);
		HH.getInstance().getItemHandler().setMode(stack, modeString);
		event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', "Mode switched to: " + modeString + "!"));
		// Cancelling keeps the same click from also acting on a block, such as tilling it.
		event.setCancelled(true);
	}

}
