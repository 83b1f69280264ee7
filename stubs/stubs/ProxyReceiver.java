package stubs;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the TCP proxy's master and slave receivers (proxy.master, proxy.slaver): each records
 * the bytes it receives (by "host:port") and prints them on a line; the master answers every chunk
 * with the chunk upper-cased.
 * Run by hand: java stubs.ProxyReceiver port [master|slave].
 */
public class ProxyReceiver {
    private static final Map<String, StringBuffer> RECEIVED = new ConcurrentHashMap<>();
    private static String master;
    private static String slaves;

    public static synchronized String url() {
        if (master == null) {
            master = start(0, true);
        }
        return master;
    }

    /** Two slaves, as proxy.slaver lists them. */
    public static synchronized String slaves() {
        if (slaves == null) {
            slaves = start(0, false) + "," + start(0, false);
        }
        return slaves;
    }

    /** What the receiver at "host:port" got so far, as text. */
    public static String received(String address) {
        return String.valueOf(RECEIVED.getOrDefault(address, new StringBuffer()));
    }

    public static String start(int port, boolean answers) {
        try {
            ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
            String address = "127.0.0.1:" + server.getLocalPort();
            RECEIVED.put(address, new StringBuffer());
            Thread accept = new Thread(() -> {
                while (true) {
                    try {
                        Socket socket = server.accept();
                        Thread reader = new Thread(() -> serve(socket, address, answers));
                        reader.setDaemon(true);
                        reader.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            });
            accept.setDaemon(true);
            accept.start();
            return address;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void serve(Socket socket, String address, boolean answers) {
        try (socket) {
            InputStream in = socket.getInputStream();
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                String text = new String(buffer, 0, n, StandardCharsets.UTF_8);
                RECEIVED.get(address).append(text);
                System.out.println(address + " received " + text);
                if (answers) {
                    socket.getOutputStream().write(text.toUpperCase().getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (IOException e) {
            // connection closed
        }
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println(start(Integer.parseInt(args[0]), args.length < 2 || args[1].equals("master")));
        Thread.currentThread().join();
    }
}
