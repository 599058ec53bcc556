/*
 * Speaks the 1.8 network protocol (version 47) over a plain socket, without compression or
 * encryption, acting as a test player. The constructor sends the handshake and login start, then
 * returns once a background reader thread has seen the first position packet or a refusal. That
 * reader decodes each length-prefixed frame and answers keep-alives and position packets. It
 * stores chat lines, action bar lines, the UUID, the kick reason and the floored position in
 * fields the test thread reads, which is why the lists are copy-on-write and the fields volatile.
 * Tests act through chat, placeOnTop and hold, and send is synchronized so their frames never
 * interleave with the reader's answers.
 */
package cytavo.betteradmintools;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The tests' stand-in for a Minecraft 1.8 client (protocol 47, uncompressed, offline): it logs
 * in, answers keep-alives and the position packet, keeps its chat and action bar lines as plain
 * text and a kick's reason, and sends chat lines, block placements and the held slot.
 */
class TestClient implements Closeable {
    final String name;
    final Socket socket;
    /**
     * Plain text of each chat packet that isn't an action bar, in arrival order. It is written by
     * the reader thread and read by tests.
     */
    final List<String> chat = new CopyOnWriteArrayList<>();
    final List<String> actionBar = new CopyOnWriteArrayList<>();
    volatile String uuid;
    /**
     * Stays null while connected. It is set on a refused login or on a disconnect during play.
     */
    volatile String kickReason;
    /** The block the player stands in, once the server has placed it. */
    volatile int x, y, z;
    /**
     * Set after x, y and z, so a thread that sees it true also sees the coordinates.
     */
    private volatile boolean spawned;
    private final DataInputStream in;
    private final OutputStream out;

    /**
     * Writes a packet's fields after send has already written its id.
     */
    private interface Fields {
        void write(DataOutputStream packet) throws IOException;
    }

    TestClient(String name, int port) throws IOException {
        this.name = name;
        socket = new Socket("127.0.0.1", port);
        in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        out = socket.getOutputStream();
        // Handshake: protocol 47, the address and port connected to, and next state 2, which asks
        // for login.
        send(0x00, packet -> {
            writeVarInt(packet, 47);
            writeString(packet, "127.0.0.1");
            packet.writeShort(port);
            writeVarInt(packet, 2);
        });
        // Login start carries only the name; in offline mode the server answers without an
        // encryption step.
        send(0x00, packet -> writeString(packet, name));
        Thread reader = new Thread(this::read);
        reader.setDaemon(true);
        reader.start();
        // Also returns on a kick, so a refused login fails the test's own checks instead of timing
        // out here.
        TestServer.await(name + " to be placed in the world", () -> spawned || kickReason != null);
    }

    /**
     * Runs until the socket closes. Each frame is a VarInt length, then a VarInt packet id, then
     * fields read from a copy of the frame, so fields left unread don't disturb the next frame.
     */
    private void read() {
        try {
            boolean playing = false;
            while (true) {
                byte[] frame = new byte[readVarInt(in)];
                in.readFully(frame);
                DataInputStream packet = new DataInputStream(new ByteArrayInputStream(frame));
                int id = readVarInt(packet);
                // Before play, id 2 is login success carrying the UUID, and any other id is taken
                // as a login disconnect. That holds only because the server is set to send no
                // compression or encryption packet.
                if (!playing) {
                    playing = id == 0x02;
                    if (playing) {
                        uuid = readString(packet);
                    } else {
                        kickReason = text(readString(packet));
                    }
                } else if (id == 0x40) {
                    // Disconnect during play, carrying the reason as chat JSON.
                    kickReason = text(readString(packet));
                } else if (id == 0x00) {
                    // The 1.8 keep-alive carries a VarInt id; echoing it back keeps the server
                    // from dropping the client.
                    int keepAlive = readVarInt(packet);
                    send(0x00, answer -> writeVarInt(answer, keepAlive));
                } else if (id == 0x02) {
                    // Chat packet: JSON text, then a position byte where 2 means the action bar
                    // and any other value means chat.
                    String line = text(readString(packet));
                    (packet.readByte() == 2 ? actionBar : chat).add(line);
                } else if (id == 0x08) {
                    // Position and look: the client confirms it by echoing the coordinates with
                    // onGround true, then keeps the floored block, e.g. 4.5 becomes 4 and -0.5
                    // becomes -1.
                    double px = packet.readDouble(), py = packet.readDouble(), pz = packet.readDouble();
                    float yaw = packet.readFloat(), pitch = packet.readFloat();
                    send(0x06, answer -> {
                        answer.writeDouble(px);
                        answer.writeDouble(py);
                        answer.writeDouble(pz);
                        answer.writeFloat(yaw);
                        answer.writeFloat(pitch);
                        answer.writeBoolean(true);
                    });
                    x = (int) Math.floor(px);
                    y = (int) Math.floor(py);
                    z = (int) Math.floor(pz);
                    spawned = true;
                }
            }
        } catch (IOException closed) {
        }
    }

    void chat(String line) throws IOException {
        send(0x01, packet -> writeString(packet, line));
    }

    /** Uses the held item on the top of the given block, as a right click does. */
    void placeOnTop(int blockX, int blockY, int blockZ) throws IOException {
        send(0x08, packet -> {
            // Packs the block position into one long: x in the top 26 bits, y in the 12 bits
            // below, z in the low 26. Each value is masked, so negatives keep their
            // two's-complement bits; e.g. (1, 3, -1) gives 1 << 38 | 3 << 26 | 0x3FFFFFF. z's mask
            // leaves a non-negative int, so widening it adds no sign bits.
            packet.writeLong(((long) (blockX & 0x3FFFFFF) << 38) | ((long) (blockY & 0xFFF) << 26) | (blockZ & 0x3FFFFFF));
            // Face 1 is the top face of the block.
            packet.writeByte(1);
            // Slot data whose item id is -1 carries no item.
            packet.writeShort(-1);
            packet.write(new byte[] {8, 16, 8});
        });
    }

    void hold(int hotbarSlot) throws IOException {
        // Selects hotbar slot 0 to 8, so 1 is the second slot.
        send(0x09, packet -> packet.writeShort(hotbarSlot));
    }

    /**
     * Builds the body (id, then fields) and prefixes it with its VarInt length. The method is
     * synchronized because the reader thread's answers and the test thread's sends share one
     * stream.
     */
    private synchronized void send(int id, Fields fields) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream packet = new DataOutputStream(body);
        writeVarInt(packet, id);
        fields.write(packet);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        writeVarInt(new DataOutputStream(frame), body.size());
        body.writeTo(frame);
        out.write(frame.toByteArray());
        out.flush();
    }

    @Override
    public void close() throws IOException {
        // Closing the socket makes the reader's next read throw, which ends its loop.
        socket.close();
    }

    /** The component's text and its parts' texts (a translated one's arguments), without colour codes. */
    private static String text(String json) {
        // Removes each § together with the character after it, e.g. "§cHi" becomes "Hi".
        return text(new JsonParser().parse(json)).replaceAll("§.", "");
    }

    /**
     * A string element is its own text. An object gives its text, then its with arguments, then
     * its extra parts, each flattened the same way; e.g. {"text":"a","extra":["b",{"text":"c"}]}
     * gives abc. A translate key itself adds nothing.
     */
    private static String text(JsonElement component) {
        if (component.isJsonPrimitive()) {
            return component.getAsString();
        }
        JsonObject object = component.getAsJsonObject();
        StringBuilder text = new StringBuilder(object.has("text") ? object.get("text").getAsString() : "");
        for (String parts : new String[] {"with", "extra"}) {
            if (object.has(parts)) {
                for (JsonElement part : object.getAsJsonArray(parts)) {
                    text.append(text(part));
                }
            }
        }
        return text.toString();
    }

    /**
     * Reads 7 bits per byte, lowest group first, for as long as the high bit is set; e.g. 0xAC
     * 0x02 gives 0x2C + 2 × 128 = 300.
     */
    private static int readVarInt(DataInput in) throws IOException {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = in.readByte();
            value |= (b & 0x7F) << shift;
            if (b >= 0) {
                return value;
            }
        }
    }

    /**
     * Writes 7 bits per byte, with the high bit marking that more bytes follow. The unsigned shift
     * makes a negative value end after five bytes; e.g. 300 writes 0xAC, then 0x02.
     */
    private static void writeVarInt(DataOutputStream out, int value) throws IOException {
        while ((value & ~0x7F) != 0) {
            out.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.writeByte(value);
    }

    /**
     * A VarInt byte count, then that many UTF-8 bytes.
     */
    private static String readString(DataInput in) throws IOException {
        byte[] bytes = new byte[readVarInt(in)];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static void writeString(DataOutputStream out, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        writeVarInt(out, bytes.length);
        out.write(bytes);
    }
}
