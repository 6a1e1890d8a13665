/*
 * Drives the plug-in end to end through StandInServer: each test feeds it text lines as players
 * and the console would type them, then checks what is printed to standard output and the YAML
 * files written under a temporary folder. Before each test, standard output goes into a buffer,
 * the plug-in is enabled and Alex joins; after it, the real stream is put back. run empties the
 * buffer first, so it returns only the output of its own lines.
 */
package com.dravinia.skilltree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.StandInServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SkillTreeTest {

    @TempDir File folder;
    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream shown = new ByteArrayOutputStream();
    private StandInServer server;

    @BeforeEach
    void start() throws Exception {
        System.setOut(new PrintStream(shown, true));
        server = new StandInServer(folder);
        server.enable();
        // Every test starts with Alex online; the join output is dropped by the next run call's
        // reset.
        run("join Alex");
    }

    @AfterEach
    void restore() { System.setOut(stdout); }

    private String run(String... lines) {
        shown.reset();
        for (String line : lines) server.handle(line);
        return shown.toString();
    }

    private void has(String out, String... parts) {
        // The whole output is the failure message, so a failed check shows everything that was
        // printed.
        for (String part : parts) assertTrue(out.contains(part), out);
    }

    /**
     * The path hard-codes the SkillTree folder, so it must match the name in plugin.yml that the
     * server builds the data folder from.
     */
    private String file(String name) throws Exception { return Files.readString(new File(folder, "plugins/SkillTree/" + name).toPath()); }

    @Test
    void enable() throws Exception {
        has(file("config.yml"), "blocks-per-point: 20");
        assertEquals("", file("data.yml"));
        // Only the operator gets the notice; Bea joins without op and prints nothing.
        assertEquals("Ops: [SkillTree] version 1.0 is running\n", run("op Ops", "join Ops", "join Bea"));
    }

    @Test
    void join() throws Exception {
        // Nothing shows in the first 19 ticks after the join; the 20th tick sends the loaded
        // message.
        assertEquals("", run("tick 19"));
        has(run("tick 1"), "Alex: [SkillTree] Skills loaded! Type /skill menu");
        // Disable clears every task, so the message on the next 20 ticks proves that enable
        // schedules it again.
        server.disable();
        server.enable();
        has(run("tick 20"), "Skills loaded!");
    }

    @Test
    void killAndMine() {
        has(run("kill Alex"), "Alex: +1 skill point!");
        // A kill with no killer gives nothing, and 19 blocks stay below the 20 per point; the 20th
        // earns a point and the count starts over, so 19 more again give nothing.
        assertEquals("", run("kill", "mine Alex 19"));
        assertEquals("Alex: +1 skill point from mining!\n", run("mine Alex 1"));
        assertEquals("", run("mine Alex 19"));
    }

    @Test
    void menu() {
        String menu = run("Alex /skill");
        assertEquals(menu, run("Alex /skill menu"));
        has(menu, "opens Skill Tree, 27 slots", "4: BOOK Skill Points: 0", "11: RED_DYE Extra Hearts [Level: 0/10, Cost: 1 points",
            "13: IRON_SWORD Damage Boost [Level: 0/10", "15: DIAMOND_PICKAXE Mining Speed [Level: 0/10");
    }

    @Test
    void upgradeByClick() {
        // 60 blocks give 3 points; hearts at level 0 cost 1, leaving 2 and raising max health from
        // 20 to 22, and level 1 then costs 2, so after the second click level 2 needs 3.
        has(run("mine Alex 60", "Alex /skill", "click Alex 11"), "Upgraded hearts to level 1!", "max health 22.0", "Points: 2", "[Level: 1/10, Cost: 2");
        has(run("click Alex 11"), "Alex has max health 24.0");
        has(run("click Alex 11"), "Not enough skill points! Need 3");
        // Slot 12 holds no skill, yet the menu click is still cancelled.
        assertEquals("Alex's click is cancelled\n", run("click Alex 12"));
        // 1100 blocks give 55 points, exactly the 1 to 10 needed for ten damage levels, so the
        // eleventh click meets the cap.
        run("mine Alex 1100");
        for (int i = 0; i < 10; i++) run("click Alex 13");
        has(run("click Alex 13"), "Max level reached!");
    }

    @Test
    void damageAndHaste() {
        // 120 blocks give 6 points, spent as 1 plus 2 on damage and 1 plus 2 on mining, reaching
        // level 2 in each.
        run("mine Alex 120", "Alex /skill", "click Alex 13", "click Alex 13", "click Alex 15", "click Alex 15");
        assertEquals("Alex deals 6.0 damage\n", run("hit Alex 5"));
        // The haste comes from the task that runs every 20 ticks, not from the click.
        has(run("tick 20"), "Alex gets HASTE amplifier 1 for 200 ticks");
    }

    @Test
    void info() {
        run("mine Alex 20", "Alex /skill", "click Alex 11");
        // Hearts at level 1 show 2.0 bonus health, untouched skills show zero, and MINING matches
        // despite its case.
        has(run("Alex /skill info hearts", "Alex /skill info damage", "Alex /skill info MINING"),
            "Bonus health: 2.0", "Bonus damage: 0.0", "Haste amplifier: 0");
        has(run("Alex /skill info speed", "Alex /skill info"), "Unknown skill.", "Usage: /skill menu | info <name> | reset");
    }

    @Test
    void reset() {
        run("mine Alex 80", "Alex /skill", "click Alex 11", "click Alex 11", "click Alex 13");
        // 80 blocks give 4 points, spent 1 plus 2 on hearts and 1 on damage; reset refunds all 4
        // and brings max health back to 20.
        has(run("Alex /skill reset", "Alex /skill"), "Refunded 4 points.", "max health 20.0", "Points: 4", "Hearts [Level: 0/10");
    }

    @Test
    void persistence() throws Exception {
        // 40 blocks give 2 points; one buys hearts level 1, and the quit writes the remaining
        // point to data.yml.
        run("mine Alex 40", "Alex /skill", "click Alex 11", "quit Alex");
        has(file("data.yml"), "points: 1\n", "hearts: 1\n");
        run("join Alex", "kill Alex");
        server.disable();
        // The second point from the kill reaches data.yml through disable alone, without a quit.
        has(file("data.yml"), "points: 2\n");
        server.enable();
        has(run("Alex /skill"), "Points: 2", "Hearts [Level: 1/10");
    }

    @Test
    void console() {
        assertEquals("Console: Players only.\n", run("skill"));
    }
}
