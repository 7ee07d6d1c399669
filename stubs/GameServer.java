/*
 * A plain stand-in for the game's server, not the server itself: it knows no game rules. It lets
 * the client run and shows what the client sends.
 *
 *   java stubs/GameServer.java <port> <data file>
 *
 * Frames, both ways: short code, short length, payload. Every frame received is printed with its
 * payload decoded. A request is answered with the data file's row for its code: the row
 * "code/key" when the request's payload starts with key (a short, or a byte for a one-byte
 * payload), else the row "code"; no row, no answer.
 *
 * Data file rows: <code>[/<key>] <values>, values being b<n> byte, s<n> short, i<n> int and
 * "text" (UTF). Rows "2/<screen>" are that screen's lines. A row "> <console line>" is run when a
 * client connects. '#' starts a comment line.
 *
 * Console lines push frames to the client:
 *   open <screen> [param] [flags] ["extra"]   open a screen with the lines of row 2/<screen>;
 *                                             flags: 1 waits for a code, 2 extra mode
 *   text <text>                               a text line
 *   chat <sender id> <name> <text>            a chat line from another player
 *   push <code>[/<key>] [values]              the frame of that row, or of these values
 */
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameServer {
    // How to print the payload of each code the client sends: b byte, s short, i int, u UTF,
    // * the previous one again to the end. Other codes (the input forms' values) are UTFs.
    static final Map<Integer, String> LAYOUTS = new HashMap<>();
    static {
        String[] pairs = {"0:", "2:si", "5:", "23:sbs", "27:ii", "29:iu", "33:ii", "34:s", "38:iu",
                "41:s", "50:", "52:s", "57:b", "58:ii", "83:s", "87:i", "89:", "99:i", "104:s", "111:",
                "117:ii", "121:s", "122:b", "124:", "130:b", "135:iii", "138:iu", "139:i", "140:s",
                "141:s", "142:s", "143:s", "144:s", "145:", "198:", "205:iu", "1248:ii"};
        for (String pair : pairs) {
            String[] p = pair.split(":", -1);
            LAYOUTS.put(Integer.valueOf(p[0]), p[1]);
        }
    }

    static final Map<String, byte[]> rows = new HashMap<>();
    static final List<String> onConnect = new ArrayList<>();
    static DataOutputStream client;

    public static void main(String[] args) throws Exception {
        for (String line : Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith(">")) {
                onConnect.add(line.substring(1).trim());
                continue;
            }
            String[] head = line.split("\\s+", 2);
            rows.put(head[0], encode(tokens(head.length > 1 ? head[1] : "")));
        }
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]));
        System.out.println("listening on " + args[0] + " with " + rows.size() + " rows");
        Thread console = new Thread(GameServer::readConsole);
        console.setDaemon(true);
        console.start();
        while (true) {
            try (Socket socket = server.accept()) {
                System.out.println("client connected");
                DataInputStream in = new DataInputStream(socket.getInputStream());
                synchronized (GameServer.class) {
                    client = new DataOutputStream(socket.getOutputStream());
                    for (String command : onConnect) {
                        command(command);
                    }
                }
                while (true) {
                    int code = in.readShort();
                    byte[] payload = new byte[in.readUnsignedShort()];
                    in.readFully(payload);
                    System.out.println("<- " + code + " " + decode(code, payload));
                    String key = payload.length >= 2 ? code + "/" + (short) ((payload[0] << 8) | (payload[1] & 0xff))
                            : payload.length == 1 ? code + "/" + payload[0] : null;
                    byte[] reply = key != null && rows.containsKey(key) ? rows.get(key) : rows.get("" + code);
                    if (reply != null) {
                        send(code, reply);
                    }
                }
            } catch (IOException e) {
                System.out.println("client gone: " + e);
            }
        }
    }

    static void readConsole() {
        try {
            BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            for (String line; (line = console.readLine()) != null; ) {
                synchronized (GameServer.class) {
                    if (client == null) {
                        System.out.println("no client yet");
                    } else if (!line.trim().isEmpty()) {
                        command(line.trim());
                    }
                }
            }
        } catch (IOException e) {
            System.out.println("console: " + e);
        }
    }

    static void command(String line) throws IOException {
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        switch (words[0]) {
            case "open": {
                List<String> args = tokens(rest);
                out.writeShort(Integer.parseInt(args.get(0)));
                out.writeInt(args.size() > 1 ? Integer.parseInt(args.get(1)) : 0);
                out.writeByte(args.size() > 2 ? Integer.parseInt(args.get(2)) : 0);
                out.writeUTF(args.size() > 3 ? unquote(args.get(3)) : "");
                byte[] lines = rows.get("2/" + args.get(0));
                out.write(lines != null ? lines : new byte[1]);
                send(6, bytes.toByteArray());
                break;
            }
            case "text":
                out.writeUTF(rest);
                send(1, bytes.toByteArray());
                break;
            case "chat": {
                String[] chat = rest.split("\\s+", 3);
                out.writeInt(Integer.parseInt(chat[0]));
                out.writeUTF(chat[1]);
                out.writeUTF(chat.length > 2 ? chat[2] : "");
                send(3, bytes.toByteArray());
                break;
            }
            case "push": {
                String[] row = rest.split("\\s+", 2);
                byte[] payload = row.length > 1 ? encode(tokens(row[1])) : rows.get(row[0]);
                if (payload != null) {
                    send(Integer.parseInt(row[0].split("/")[0]), payload);
                } else {
                    System.out.println("no row " + rest);
                }
                break;
            }
            default:
                System.out.println("open, text, chat or push?");
        }
    }

    static void send(int code, byte[] payload) throws IOException {
        synchronized (GameServer.class) {
            client.writeShort(code);
            client.writeShort(payload.length);
            client.write(payload);
            client.flush();
        }
        System.out.println("-> " + code + " (" + payload.length + " bytes)");
    }

    // Splits a row into values; a quoted value keeps its spaces.
    static List<String> tokens(String text) {
        List<String> tokens = new ArrayList<>();
        int i = 0;
        while (i < text.length()) {
            if (Character.isWhitespace(text.charAt(i))) {
                i++;
            } else if (text.charAt(i) == '"') {
                int end = text.indexOf('"', i + 1);
                tokens.add(text.substring(i, end + 1));
                i = end + 1;
            } else {
                int end = i;
                while (end < text.length() && !Character.isWhitespace(text.charAt(end))) {
                    end++;
                }
                tokens.add(text.substring(i, end));
                i = end;
            }
        }
        return tokens;
    }

    static String unquote(String token) {
        return token.startsWith("\"") ? token.substring(1, token.length() - 1) : token;
    }

    static byte[] encode(List<String> values) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (String value : values) {
            if (value.startsWith("\"")) {
                out.writeUTF(unquote(value));
                continue;
            }
            int number = Integer.parseInt(value.substring(1));
            switch (value.charAt(0)) {
                case 'b': out.writeByte(number); break;
                case 's': out.writeShort(number); break;
                case 'i': out.writeInt(number); break;
                default: throw new IOException("bad value " + value);
            }
        }
        return bytes.toByteArray();
    }

    static String decode(int code, byte[] payload) {
        String layout = LAYOUTS.getOrDefault(code, "u*");
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(payload));
        StringBuilder text = new StringBuilder("[");
        try {
            for (int i = 0; i < layout.length() && in.available() > 0; i++) {
                char kind = layout.charAt(i);
                if (kind == '*') {
                    kind = layout.charAt(i - 1);
                    i -= 2;
                }
                text.append(text.length() > 1 ? ", " : "");
                switch (kind) {
                    case 'b': text.append(in.readByte()); break;
                    case 's': text.append(in.readShort()); break;
                    case 'i': text.append(in.readInt()); break;
                    default: text.append('"').append(in.readUTF()).append('"');
                }
            }
            if (in.available() > 0) {
                text.append(" + ").append(in.available()).append(" more bytes");
            }
        } catch (IOException e) {
            return "(" + payload.length + " bytes, not " + layout + ")";
        }
        return text.append("]").toString();
    }
}
