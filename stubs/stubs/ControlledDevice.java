package stubs;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for a device that connects to the device-control server (device.control.port). Frames
 * are version, command, msgId, data length (32-bit ints) and data. It registers (command 1, JSON
 * serialNum and deviceType), beats every 10 s (an empty command-3 frame) and answers each command
 * under the same msgId with {response: {status_code, status_msg, response_body}, file_name}:
 * control (2) echoes the request it got, general commands (3, screenshot/download) send a file named
 * after the url holding the serial number and url, uploads (4) tell the size received.
 * Run by hand: java stubs.ControlledDevice host port serialNum.
 */
public class ControlledDevice {
    private static final ObjectMapper JSON = new ObjectMapper();

    public static void connect(String host, int port, String serialNum) throws IOException {
        Socket socket = new Socket(host, port);
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        send(out, 1, 0, JSON.writeValueAsBytes(Map.of("serialNum", serialNum, "deviceType", "stand-in")));
        Thread reader = new Thread(() -> answer(socket, out, serialNum));
        reader.setDaemon(true);
        reader.start();
        Thread beat = new Thread(() -> {
            try {
                while (!socket.isClosed()) {
                    Thread.sleep(10_000);
                    send(out, 3, 0, new byte[0]);
                }
            } catch (IOException | InterruptedException e) {
                // closed
            }
        });
        beat.setDaemon(true);
        beat.start();
    }

    private static void send(DataOutputStream out, int command, int msgId, byte[] data) throws IOException {
        synchronized (out) {
            out.writeInt(0);
            out.writeInt(command);
            out.writeInt(msgId);
            out.writeInt(data.length);
            out.write(data);
            out.flush();
        }
    }

    @SuppressWarnings("unchecked")
    private static void answer(Socket socket, DataOutputStream out, String serialNum) {
        try (socket) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                in.readInt();
                int command = in.readInt();
                int msgId = in.readInt();
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                Map<String, Object> response = new HashMap<>(Map.of("status_code", 200, "status_msg", "ok"));
                Map<String, Object> reply = new HashMap<>(Map.of("response", response));
                if (command == 4) {
                    response.put("response_body", Map.of("size", data.length));
                } else {
                    Map<String, Object> request = JSON.readValue(data, Map.class);
                    if (command == 3) {
                        String url = String.valueOf(request.get("url"));
                        reply.put("file_name", url.substring(url.lastIndexOf('/') + 1).replaceAll("\\W", "_") + ".txt");
                        response.put("response_body", Base64.getEncoder().encodeToString((serialNum + " " + url).getBytes(StandardCharsets.UTF_8)));
                    } else {
                        request.put("serialNum", serialNum);
                        response.put("response_body", request);
                    }
                }
                send(out, command, msgId, JSON.writeValueAsBytes(reply));
            }
        } catch (IOException e) {
            // connection closed
        }
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        connect(args[0], Integer.parseInt(args[1]), args[2]);
        Thread.currentThread().join();
    }
}
