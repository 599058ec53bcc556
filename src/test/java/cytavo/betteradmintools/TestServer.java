/*
 * Starts a Spigot 1.8.8 server as a child process for the tests and talks to it through its
 * console. The constructor builds a new folder under target holding the plugin jar, the EULA and
 * the settings, then starts the server on a free port. It returns once the console reports that
 * startup is done, while a reader thread stores every console line in log. Tests type commands
 * with console, wait on log or client state with await, and use flush as a barrier before
 * asserting that something did not arrive.
 */
package cytavo.betteradmintools;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.bukkit.Bukkit;

/**
 * The real Spigot 1.8.8 server, run in a fresh folder under target/ whose plugins/ holds the
 * built jar; commands are typed on its console and its console lines are kept.
 */
class TestServer {
    final Path dir;
    final int port;
    final List<String> log = new CopyOnWriteArrayList<>();
    private final Process process;
    private final Writer console;
    private int marks;

    TestServer() throws Exception {
        dir = Files.createTempDirectory(Paths.get("target"), "server");
        Files.createDirectory(dir.resolve("plugins"));
        // Needs the plugin jar to be built into target already.
        Files.copy(Paths.get("target/BetterAdminTools.jar"), dir.resolve("plugins/BetterAdminTools.jar"));
        // Port 0 lets the system pick a free port, which is released again so the server can bind
        // it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        write("eula.txt", "eula=true\n");
        // Offline mode and a compression threshold of -1 match TestClient, which neither
        // authenticates nor decompresses. spawn-protection 0 lets players build next to spawn.
        write("server.properties", "online-mode=false\nserver-ip=127.0.0.1\nserver-port=" + port
                + "\nlevel-type=FLAT\nnetwork-compression-threshold=-1\nallow-nether=false\nspawn-protection=0\n"
                // the flat world without its villages, so that blocks are placed on plain grass
                + "generator-settings=3;minecraft:bedrock,2*minecraft:dirt,minecraft:grass;1;\n");
        write("bukkit.yml", "settings:\n  allow-end: false\n");
        // The server runs from the Spigot jar on the test classpath, located through the class
        // Bukkit was loaded from.
        String spigot = new File(Bukkit.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        // --nojline makes the console read plain lines from standard input. stderr is merged into
        // stdout, so log holds both.
        process = new ProcessBuilder(java, "-cp", spigot, "org.bukkit.craftbukkit.Main", "--nojline", "nogui")
                .directory(dir.toFile()).redirectErrorStream(true).start();
        console = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        Thread reader = new Thread(() -> {
            try (BufferedReader lines = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = lines.readLine()) != null; ) {
                    log.add(line);
                }
            } catch (IOException ended) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        // Spigot prints "Done (" when startup finishes.
        awaitLog("Done (");
    }

    private void write(String file, String text) throws IOException {
        Files.write(dir.resolve(file), text.getBytes(StandardCharsets.UTF_8));
    }

    void console(String command) throws IOException {
        console.write(command + "\n");
        console.flush();
    }

    void awaitLog(String text) {
        await("the console to print " + text, () -> log.stream().anyMatch(line -> line.contains(text)));
    }

    /** Returns once every client has received all that the server sent it before now. */
    void flush(TestClient... clients) throws IOException {
        // Each call uses a new mark, so an older mark can't satisfy the wait.
        String mark = "mark" + ++marks;
        // The server sends to each connection in order, so once a client has the mark, it has
        // everything sent before it.
        console("tellraw @a {\"text\":\"" + mark + "\"}");
        for (TestClient client : clients) {
            await(client.name + " to see " + mark, () -> client.chat.contains(mark));
        }
    }

    void stop() throws Exception {
        console("stop");
        // Gives the server 60 seconds to save and exit before killing it.
        if (!process.waitFor(60, TimeUnit.SECONDS)) {
            process.destroyForcibly();
        }
    }

    /**
     * Polls every 20 ms for up to 20 seconds, then fails the test with an AssertionError naming
     * what was awaited.
     */
    static void await(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
