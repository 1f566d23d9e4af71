/*
 * Drives the plug-in end to end through console lines and checks what they print, the blocks left
 * in the world, Steve's inventory slots and the config file. start builds a new server on the
 * test's own temporary folder, so each test begins with config.yml freshly written from the
 * defaults. Config changes go through edit on disk and reach the plug-in only after a /hh reload
 * line, which the tests put first in the next run call. Since run clears the shared output buffer,
 * each call returns only what its own lines printed.
 */
package pw.fenrirel.harvesterhoe;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each test starts the stand-in server on a temporary folder, which loads the plug-in from its
 * plugin.yml, and plays console lines with Steve, an operator.
 */
public class HarvesterHoeTest {

    /**
     * JUnit makes a new empty folder before each test and deletes it after, so no config file
     * carries over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The server console and the players print here alike; start and run reset it before each use.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private CraftServer server;

    @Before
    public void startWithVault() throws Exception {
        start(true);
        // Steve is op; Alex joins later in the reload test without op and is refused.
        run("join Steve op");
    }

    private void start(boolean vault) throws Exception {
        out.reset();
        server = new CraftServer(folder.getRoot(), null, vault, new PrintStream(out, true));
    }

    /** Runs console lines and returns what they printed. */
    private String run(String... lines) {
        out.reset();
        for (String line : lines) {
            server.run(line);
        }
        return out.toString();
    }

    /**
     * The data folder is plugins/ plus the name from plugin.yml, under the server root.
     */
    private Path config() {
        return folder.getRoot().toPath().resolve("plugins/HarvesterHoe/config.yml");
    }

    /**
     * A plain text replace: when from is not in the file, the file is written back unchanged and
     * the test runs on with the old value.
     */
    private void edit(String from, String to) throws Exception {
        Files.write(config(), new String(Files.readAllBytes(config()), UTF_8).replace(from, to).getBytes(UTF_8));
    }

    private ItemStack slot(int slot) {
        return Bukkit.getPlayerExact("Steve").getInventory().getItem(slot);
    }

    @Test
    public void enableWritesDefaultsAndHooksTheEconomy() throws Exception {
        // The folder started empty, so this key can only come from the defaults written during
        // enable.
        assertTrue(new String(Files.readAllBytes(config()), UTF_8).contains("price_per_cane: 2.5"));
        assertSame(Bukkit.getServer().getServicesManager().getRegistration(Economy.class).getProvider(), HH.eco);
        assertTrue(Bukkit.getPluginManager().isPluginEnabled(HH.getInstance()));
    }

    @Test
    public void withoutVaultThePluginDisablesItself() throws Exception {
        start(false);
        assertTrue(out.toString().contains("Economy not setup or vault is missing! Disabling plugin."));
        assertFalse(Bukkit.getPluginManager().isPluginEnabled(HH.getInstance()));
    }

    @Test
    public void reloadReadsTheFileOnlyWithPermission() throws Exception {
        // Changed on disk only: the refused reload below must leave DIAMOND_HOE in place.
        edit("default_type: DIAMOND_HOE", "default_type: WOOD_HOE");
        assertTrue(run("join Alex", "Alex /hh reload").contains("[Alex] You do not have permission to do that."));
        assertEquals(Material.DIAMOND_HOE, HH.getInstance().getDefaultHoe());
        assertTrue(run("/hh reload").contains("Configuration reloaded."));
        assertEquals(Material.WOOD_HOE, HH.getInstance().getDefaultHoe());
    }

    @Test
    public void giveInItsFourForms() {
        assertTrue(run("Steve /hh give").contains("[Steve] You received a Harvester Hoe."));
        run("Steve /hh give iron_hoe", "/hh give Steve");
        String given = run("/hh give Steve GOLD_HOE");
        assertTrue(given.contains("You gave Steve a Harvester Hoe.") && given.contains("[Steve] You were given a Harvester Hoe."));
        // The slot order follows the gives: Steve's default, Steve's iron_hoe (lower case is
        // accepted), the console's default for Steve, the console's GOLD_HOE.
        Material[] types = {Material.DIAMOND_HOE, Material.IRON_HOE, Material.DIAMOND_HOE, Material.GOLD_HOE};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], slot(i).getType());
            assertTrue(HH.getInstance().getItemHandler().isHarvesterHoe(slot(i)));
        }
    }

    @Test
    public void giveErrors() {
        assertTrue(run("/hh give").contains("/HH Give (PLAYER) (TYPE) - Give a player a HH."));
        assertTrue(run("/hh give WOOD_HOE").contains("Only players can receive a Harvester Hoe."));
        assertTrue(run("/hh give Bob WOOD_HOE").contains("That player is not online."));
        assertTrue(run("Steve /hh give SUGAR_CANE").contains("[Steve] That is not a hoe type, and neither is the default."));
        assertNull(slot(0));
        // An unknown name falls back to the default hoe with a warning, while SUGAR_CANE, a real
        // material, was refused.
        String unknown = run("Steve /hh give FOO");
        assertTrue(unknown.contains("[Steve] Unknown type, using the default hoe.") && unknown.contains("You received"));
        assertEquals(Material.DIAMOND_HOE, slot(0).getType());
    }

    @Test
    public void giveNeedsAHoeDefaultAndAnEmptySlot() throws Exception {
        // STONE is not a material on this server, so the default names no hoe at all.
        edit("default_type: DIAMOND_HOE", "default_type: STONE");
        assertTrue(run("/hh reload", "Steve /hh give").contains("[Steve] That is not a hoe type, and neither is the default."));
        edit("default_type: STONE", "default_type: DIAMOND_HOE");
        // 2304 is 36 × 64, a full stack in each of 36 slots, so no hoe fits.
        run("/hh reload", "give Steve SUGAR_CANE 2304");
        assertTrue(run("Steve /hh give WOOD_HOE").contains("[Steve] You need an empty inventory slot."));
        assertTrue(run("/hh give Steve").contains("Steve needs an empty inventory slot."));
    }

    @Test
    public void collectPutsTheColumnInTheInventoryAndUsesDurability() throws Exception {
        // The hoe lands in slot 0; breaking the bottom of a three-high column puts all three canes
        // in slot 1 and clears the whole column.
        run("Steve /hh give", "place 0 0 0 SUGAR_CANE_BLOCK 3", "break Steve 0 0 0");
        assertEquals(Material.SUGAR_CANE, slot(1).getType());
        assertEquals(3, slot(1).getAmount());
        assertEquals(String.format("AIR%nAIR%nAIR%n"), run("block 0 0 0", "block 0 1 0", "block 0 2 0"));
        // 497 = 500 maximum − 3 canes.
        assertEquals(497, HH.getInstance().getItemHandler().getDurability(slot(0)));
        edit("use_durability: true", "use_durability: false");
        // Two more canes make 3 + 2 = 5 in slot 1, and the durability stays 497.
        run("/hh reload", "place 0 0 0 SUGAR_CANE_BLOCK 2", "break Steve 0 0 0");
        assertEquals(5, slot(1).getAmount());
        assertEquals(497, HH.getInstance().getItemHandler().getDurability(slot(0)));
        // From here every break is cancelled at LOWEST priority, so nothing is collected and the
        // cane above stays.
        Bukkit.getPluginManager().registerEvents(new Protection(), HH.getInstance());
        run("place 0 0 0 SUGAR_CANE_BLOCK 2", "break Steve 0 0 0");
        assertEquals(5, slot(1).getAmount());
        assertEquals(String.format("SUGAR_CANE_BLOCK%n"), run("block 0 1 0"));
    }

    /** A protection plug-in's part: it cancels every break before other plug-ins see it. */
    public static class Protection implements Listener {
        /**
         * LOWEST runs first in Bukkit's order, so listeners at higher priorities get the event
         * already cancelled.
         */
        @EventHandler(priority = EventPriority.LOWEST)
        public void protect(BlockBreakEvent event) { event.setCancelled(true); }
    }

    @Test
    public void collectWithoutRoomDropsTheCane() {
        // 2240 is 35 × 64, so with the hoe in slot 0 all 36 slots are full and none of the three
        // canes fits.
        run("Steve /hh give", "give Steve SUGAR_CANE 2240", "place 0 0 0 SUGAR_CANE_BLOCK 3");
        // Three drop lines cut the output into four pieces; the location text after the last one
        // keeps split from dropping an empty tail.
        assertEquals(4, run("break Steve 0 0 0").split("dropped 1 SUGAR_CANE").length);
        assertEquals(String.format("AIR%n"), run("block 0 2 0"));
    }

    @Test
    public void theHoeBreaksAtZeroDurability() throws Exception {
        // With a maximum of 1, the first cane wears the hoe out.
        edit("max_durability: 500", "max_durability: 1");
        String output = run("/hh reload", "Steve /hh give", "place 0 0 0 SUGAR_CANE_BLOCK 1", "break Steve 0 0 0");
        assertTrue(output.contains("[Steve hears ENTITY_ITEM_BREAK]"));
        // The slot holds an AIR stack, not null, or getType would throw.
        assertEquals(Material.AIR, slot(0).getType());
    }

    @Test
    public void aPlainHoeBreaksCaneAsUsual() {
        // A hoe from the console's give is plain, so the server's own break runs: one drop, and
        // only the bottom block becomes air.
        run("give Steve WOOD_HOE", "place 0 0 0 SUGAR_CANE_BLOCK 2");
        assertTrue(run("break Steve 0 0 0").contains("dropped 1 SUGAR_CANE at 0 0 0"));
        assertEquals(String.format("SUGAR_CANE_BLOCK%n"), run("block 0 1 0"));
    }

    @Test
    public void sellPaysForEachCaneAndTellsThePlayer() throws Exception {
        // The sneaking right click switches to sell first; three canes at 2.5 each make the
        // balance 7.5.
        String output = run("Steve /hh give", "rightclick Steve sneak", "place 0 0 0 SUGAR_CANE_BLOCK 3", "break Steve 0 0 0", "balance Steve");
        assertTrue(output.contains("[Steve] Sold 1 sugar cane for $2.5."));
        assertTrue(output.contains("Steve has 7.5"));
        assertNull(slot(1));
        edit("actionbar: false", "actionbar: true");
        output = run("/hh reload", "place 0 0 0 SUGAR_CANE_BLOCK 1", "break Steve 0 0 0");
        assertTrue(output.contains("[Steve ACTION_BAR] Sold 1 sugar cane for $2.5."));
    }

    @Test
    public void sneakRightClickSwitchesTheMode() {
        run("Steve /hh give");
        assertEquals("", run("rightclick Steve"));
        // getStatus reads the mode back from the lore; a new hoe starts in COLLECT.
        assertEquals("COLLECT", HH.getInstance().getItemHandler().getStatus(slot(0).getItemMeta().getLore()));
        assertTrue(run("rightclick Steve sneak").contains("[Steve] Mode switched to: Sell!"));
        assertEquals("SELL", HH.getInstance().getItemHandler().getStatus(slot(0).getItemMeta().getLore()));
        assertTrue(run("rightclick Steve sneak").contains("[Steve] Mode switched to: Collect!"));
    }

    @Test
    public void craftingAHoeGivesAHarvesterHoeWhileTurnedOn() throws Exception {
        // describe drops colour codes and hidden text, so only the name and the visible mode line
        // show.
        assertEquals(String.format("result: WOOD_HOE x1 \"Harvester Hoe\" [Mode: Collect]%n"), run("craft Steve WOOD_HOE"));
        assertEquals(String.format("result: SUGAR_CANE x1%n"), run("craft Steve SUGAR_CANE"));
        assertEquals(String.format("result: none%n"), run("craft Steve"));
        edit("replace_crafting: true", "replace_crafting: false");
        assertTrue(run("/hh reload", "craft Steve WOOD_HOE").endsWith(String.format("result: WOOD_HOE x1%n")));
    }
}
