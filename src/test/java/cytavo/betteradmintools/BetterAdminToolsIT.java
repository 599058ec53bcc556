/*
 * Tests the plugin end to end against one Spigot server that is started once for the whole class,
 * with TestClient connections acting as players. The server and its state last across tests, so
 * each test joins players under names of its own. joinOp makes a player op from the console, and
 * leave closes every client the test opened. Checks read what the clients received (chat and
 * action bar lines as plain text), the server's console log or ops.json, and they wait with
 * TestServer.await instead of sleeping. Absence is asserted only after server.flush, so messages
 * still in flight can't pass unseen.
 */
package cytavo.betteradmintools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Every job of the plugin, through the real server and real clients; each test has players of its
 * own, and an op is made by the console.
 */
public class BetterAdminToolsIT {
    /**
     * Prefix of the log line the plugin sends to ops in chat, matched exactly together with the
     * name and text that follow it.
     */
    private static final String LOG = "[ADMIN] Log » ";
    private static final String NO_PERMISSION = "no permissions for this command";
    private static TestServer server;
    /**
     * JUnit makes a new instance for each test, so leave closes only the clients this test joined.
     */
    private final List<TestClient> clients = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new TestServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @After
    public void leave() throws IOException {
        for (TestClient client : clients) {
            client.close();
        }
    }

    private TestClient join(String name) throws IOException {
        TestClient client = new TestClient(name, server.port);
        clients.add(client);
        return client;
    }

    /**
     * The player joins as a non-op first, so its join happens while it is not op. Waiting for the
     * console's Opped line makes sure the op has taken effect before the test uses the player.
     */
    private TestClient joinOp(String name) throws IOException {
        TestClient client = join(name);
        server.console("op " + name);
        server.awaitLog("Opped " + name);
        return client;
    }

    /**
     * Waits for an exact line, not a substring, among the received lines.
     */
    private static void awaitLine(List<String> lines, String line) {
        TestServer.await("\"" + line + "\"", () -> lines.contains(line));
    }

    /**
     * Waits until the line has arrived exactly the given number of times, e.g. 2 when a second
     * identical reply must be told apart from the first.
     */
    private static void awaitLine(List<String> lines, String line, int times) {
        TestServer.await(times + " times \"" + line + "\"", () -> Collections.frequency(lines, line) == times);
    }

    /**
     * Reads ops.json as the server wrote it and looks for the name in quotes, so Hidden doesn't
     * match Hidden2.
     */
    private static boolean isOp(String name) throws IOException {
        return new String(Files.readAllBytes(server.dir.resolve("ops.json")), StandardCharsets.UTF_8).contains("\"" + name + "\"");
    }

    @Test
    public void pluginEnables() {
        // Matches only the start of the enable line, whatever version follows the v.
        server.awaitLog("[BetterAdminTools] Enabling BetterAdminTools v");
        assertFalse(server.log.stream().anyMatch(line -> line.contains("while enabling BetterAdminTools")));
    }

    @Test
    public void welcomeActionBarIsSentAgain() throws IOException {
        TestClient player = join("Welcomed");
        // At least two copies of the same bar show that it was sent again, not only once on join.
        TestServer.await("the welcome bar twice",
                () -> Collections.frequency(player.actionBar, "Welcome back to the server Welcomed") >= 2);
    }

    @Test
    public void tntIsLoggedWhereItIsPlacedAndOtherBlocksAreNot() throws IOException {
        TestClient admin = joinOp("Bomber");
        // The empty inventory takes the dirt into hotbar slot 0, which is held from the start, and
        // then the TNT into slot 1. The console runs commands in order, so awaiting the TNT line
        // covers both.
        server.console("give Bomber dirt 1");
        server.console("give Bomber tnt 1");
        server.awaitLog("Given [TNT] * 1 to Bomber");
        // Puts the dirt on the ground block two to the east, so it lands at admin.y. With
        // TestServer's flat layers the ground is at y 3 and the player stands at y 4.
        admin.placeOnTop(admin.x + 2, admin.y - 1, admin.z);
        // Switching to the TNT and placing it on the dirt puts it one block higher, at admin.y + 1
        // (e.g. y 5), which the expected line uses.
        admin.hold(1);
        admin.placeOnTop(admin.x + 2, admin.y, admin.z);
        String line = "Bomber has just placed Tnt at X: " + (admin.x + 2) + " Y: " + (admin.y + 1) + " Z: " + admin.z;
        awaitLine(admin.chat, LOG + line);
        server.awaitLog(line);
        // Only one placement line may appear: the dirt placed before the TNT must not be logged.
        assertEquals(1, admin.chat.stream().filter(text -> text.contains("has just placed")).count());
    }

    @Test
    public void opsJoinAndLeaveSilently() throws IOException {
        TestClient watcher = join("Watcher");
        // A non-op's join and leave are both announced.
        join("Hidden").close();
        server.awaitLog("Hidden lost connection");
        // Hidden2 joins as a non-op, so its join is shown, and then it leaves as an op, which must
        // be silent.
        joinOp("Hidden2").close();
        server.awaitLog("Hidden2 lost connection");
        // It joins and leaves again while op, so neither is shown. That leaves exactly one join
        // line and no leave line for Hidden2.
        join("Hidden2").close();
        join("Shown").close();
        // Shown comes last. Once its lines arrive, the earlier announcements would have arrived
        // too, so the checks below can test for absence.
        awaitLine(watcher.chat, "Shown joined the game");
        awaitLine(watcher.chat, "Shown left the game.");
        assertTrue(watcher.chat.containsAll(Arrays.asList("Hidden joined the game", "Hidden left the game.")));
        assertEquals(1, Collections.frequency(watcher.chat, "Hidden2 joined the game"));
        assertFalse(watcher.chat.contains("Hidden2 left the game."));
    }

    @Test
    public void fakejoinIsSeenByEveryone() throws IOException {
        assertFakeAnnouncement("fakejoin", "joined the game");
    }

    @Test
    public void fakequitIsSeenByEveryone() throws IOException {
        assertFakeAnnouncement("fakequit", "left the game");
    }

    /**
     * Shared by fakejoin and fakequit. The op's use shows the fake line to the other player and
     * logs it to the op. The plain player's attempt is refused on the action bar and broadcasts
     * nothing.
     */
    private void assertFakeAnnouncement(String command, String text) throws IOException {
        TestClient admin = joinOp("Admin" + command);
        TestClient player = join("Player" + command);
        admin.chat("/" + command + " Ghost");
        awaitLine(player.chat, "Ghost " + text);
        awaitLine(admin.chat, LOG + admin.name + " has just used " + command + " for the name Ghost");
        player.chat("/" + command + " Spook");
        awaitLine(player.actionBar, NO_PERMISSION);
        // Makes sure a Spook line, had one been sent, has reached both clients before its absence
        // is asserted.
        server.flush(admin, player);
        assertFalse(admin.chat.contains("Spook " + text));
        // Log lines must not reach the non-op player.
        assertFalse(player.chat.stream().anyMatch(line -> line.startsWith(LOG)));
    }

    @Test
    public void itempickupToggles() throws IOException {
        TestClient admin = joinOp("Picker");
        TestClient player = join("NotPicker");
        admin.chat("/itempickup");
        awaitLine(admin.actionBar, "Pickup items disabled");
        admin.chat("/itempickup");
        awaitLine(admin.actionBar, "Pickup items enabled");
        player.chat("/itempickup");
        // This command's refusal starts with a capital N, so the text is spelled out instead of
        // using NO_PERMISSION.
        awaitLine(player.actionBar, "No permissions for this command");
    }

    @Test
    public void silentkickDisconnectsTheTarget() throws IOException {
        TestClient admin = joinOp("Kicker");
        TestClient target = join("Kicked");
        target.chat("/silentkick Kicker");
        awaitLine(target.actionBar, NO_PERMISSION);
        // An unknown name and a missing name give the same reply, so the second wait counts two
        // copies.
        admin.chat("/silentkick Nobody");
        awaitLine(admin.actionBar, "please supply a player.");
        admin.chat("/silentkick");
        awaitLine(admin.actionBar, "please supply a player.", 2);
        // From the console the command is refused, and the message appears in the server log.
        server.console("silentkick Kicked");
        server.awaitLog("only players can use this command");
        admin.chat("/silentkick Kicked");
        TestServer.await("the kick", () -> target.kickReason != null);
        assertEquals("You were kicked\n \nReason: Kicked by a operator.", target.kickReason);
        // The kick reaches only the target.
        assertNull(admin.kickReason);
    }

    @Test
    public void clearchatSendsEveryone100EmptyLines() throws IOException {
        TestClient admin = joinOp("Cleaner");
        TestClient player = join("Reader");
        player.chat("/clearchat");
        awaitLine(player.actionBar, NO_PERMISSION);
        admin.chat("/clearchat");
        // The test first waits for at least 100 empty lines each, then after the flush requires
        // exactly 100. This shows no extra empty lines were still on their way, and that the
        // refused attempt added none.
        TestServer.await("100 empty lines each",
                () -> Collections.frequency(admin.chat, "") >= 100 && Collections.frequency(player.chat, "") >= 100);
        server.flush(admin, player);
        assertEquals(100, Collections.frequency(admin.chat, ""));
        assertEquals(100, Collections.frequency(player.chat, ""));
    }

    @Test
    public void easyopMakesTheTargetOp() throws IOException {
        assertOpChange("easyop", true, "You have just been given OP by", " has been been given OP");
    }

    @Test
    public void easydeopTakesOpAway() throws IOException {
        assertOpChange("easydeop", false, "You have just been deoped by ", " has been been Deoped");
    }

    /**
     * Shared by easyop and easydeop, where op is the wanted end state: the target starts as a
     * non-op for easyop and as an op for easydeop. A non-op's attempt must leave ops.json
     * unchanged, and an unknown or missing name is refused twice with one text. A real use sends
     * both action bars and the log line before ops.json shows the new state.
     */
    private void assertOpChange(String command, boolean op, String targetBar, String senderBar) throws IOException {
        TestClient admin = joinOp("Sender" + command);
        TestClient target = op ? join("Target" + command) : joinOp("Target" + command);
        TestClient player = join("Player" + command);
        player.chat("/" + command + " " + target.name);
        awaitLine(player.actionBar, NO_PERMISSION);
        assertEquals(!op, isOp(target.name));
        admin.chat("/" + command + " Nobody");
        awaitLine(admin.actionBar, "please supply a player.");
        admin.chat("/" + command);
        awaitLine(admin.actionBar, "please supply a player.", 2);
        admin.chat("/" + command + " " + target.name);
        awaitLine(target.actionBar, targetBar + admin.name);
        awaitLine(admin.actionBar, target.name + senderBar);
        awaitLine(admin.chat, LOG + admin.name + " has just used " + command + " on " + target.name);
        assertEquals(op, isOp(target.name));
    }

    @Test
    public void playerinfoShowsTheTargetUnlessExempt() throws IOException {
        TestClient admin = joinOp("Asker");
        TestClient target = join("Subject");
        admin.chat("/playerinfo Subject");
        // The location is the floored block position the client took from the server's position
        // packet.
        awaitLine(admin.chat, "Last Location: X: " + target.x + " Y: " + target.y + " Z: " + target.z);
        // The IP line holds the client's socket address as the server sees it, slash first, ending
        // in the client's local port.
        assertTrue(admin.chat.containsAll(Arrays.asList("Username: Subject",
                "IP: /127.0.0.1:" + target.socket.getLocalPort(), "UUID: " + target.uuid, "Fly: No")));
        // Asking about the op Asker is refused with the exempt line.
        admin.chat("/playerinfo Asker");
        awaitLine(admin.chat, "You cant info players with the exempt permission");
        admin.chat("/playerinfo Nobody");
        awaitLine(admin.actionBar, "please supply a player.");
        target.chat("/playerinfo Asker");
        awaitLine(target.actionBar, NO_PERMISSION);
    }

    @Test
    public void betteradmintoolsShowsTheHelpList() throws IOException {
        TestClient admin = joinOp("Helped");
        TestClient player = join("Unhelped");
        admin.chat("/betteradmintools");
        // The last help line is awaited first, so the whole list has arrived before it is checked.
        awaitLine(admin.chat, "/vanish list");
        // indexOfSubList requires these lines to appear consecutively and in this order; the
        // trailing spaces are part of the exact text.
        assertTrue(Collections.indexOfSubList(admin.chat, Arrays.asList("---- BetterAdminTools ----",
                "/fakejoin ", "/fakequit ", "/itempickup ", "/vanish ", "/vanish list")) >= 0);
        player.chat("/betteradmintools");
        awaitLine(player.actionBar, NO_PERMISSION);
    }
}
