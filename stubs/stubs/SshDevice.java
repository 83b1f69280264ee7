package stubs;

import com.ralsatra.keliu.constant.Parameter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.sshd.common.NamedFactory;
import org.apache.sshd.common.cipher.BuiltinCiphers;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.common.kex.BuiltinDHFactories;
import org.apache.sshd.common.mac.BuiltinMacs;
import org.apache.sshd.common.signature.BuiltinSignatures;
import org.apache.sshd.scp.server.ScpCommandFactory;
import org.apache.sshd.server.ServerBuilder;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.command.AbstractCommandSupport;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;

/**
 * Stands in for a second-generation device's SSH service (021): user and password of 021's
 * Parameter, the device's files under a root directory, "ls -le FILE" answered as busybox prints it
 * (mode, links, user, group, size, weekday, month, day, time, year, name) from the file's real
 * modification time, and SCP downloads. Speaks what ganymed-ssh2 262 speaks: SHA-1 key exchange,
 * ssh-rsa host key, hmac-sha1, aes128-ctr. Run by hand: java stubs.SshDevice port rootDir.
 */
public class SshDevice {
    private static Path root;
    private static int port;

    /** The port of the stand-in started once for the tests, on a temporary root directory. */
    public static synchronized int port() {
        if (root == null) {
            try {
                root = Files.createTempDirectory("ssh-device");
                port = start(0, root);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return port;
    }

    public static synchronized Path root() {
        port();
        return root;
    }

    public static int start(int port, Path root) throws IOException {
        SshServer sshd = SshServer.setUpDefaultServer();
        sshd.setPort(port);
        SimpleGeneratorHostKeyProvider hostKey = new SimpleGeneratorHostKeyProvider();
        hostKey.setAlgorithm("RSA");
        sshd.setKeyPairProvider(hostKey);
        sshd.setKeyExchangeFactories(NamedFactory.setUpTransformedFactories(false,
                List.of(BuiltinDHFactories.dhg14, BuiltinDHFactories.dhg1), ServerBuilder.DH2KEX));
        sshd.setSignatureFactories(List.of(BuiltinSignatures.rsa));
        sshd.setMacFactories(List.of(BuiltinMacs.hmacsha1));
        sshd.setCipherFactories(List.of(BuiltinCiphers.aes128ctr));
        sshd.setPasswordAuthenticator((user, password, session) ->
                Parameter.DEVICE_USERNAME.equals(user) && Parameter.DEVICE_PASSWORD.equals(password));
        sshd.setFileSystemFactory(new VirtualFileSystemFactory(root));
        sshd.setCommandFactory(new ScpCommandFactory.Builder()
                .withDelegate((channel, command) -> new Ls(command, root)).build());
        sshd.start();
        return sshd.getPort();
    }

    /** "ls -le FILE": one line for an existing file, else a message on stderr and exit code 1. */
    private static class Ls extends AbstractCommandSupport {
        private final Path root;

        Ls(String command, Path root) {
            super(command, null);
            this.root = root;
        }

        @Override
        public void run() {
            try {
                String name = getCommand().replaceFirst("^ls -le\\s+", "");
                Path file = root.resolve(name.replaceFirst("^/+", ""));
                if (!getCommand().startsWith("ls -le") || !Files.isRegularFile(file)) {
                    getErrorStream().write(("ls: " + name + ": No such file or directory\n").getBytes(StandardCharsets.UTF_8));
                    getErrorStream().flush();
                    onExit(1);
                    return;
                }
                String time = new SimpleDateFormat("EEE MMM d HH:mm:ss yyyy", Locale.ENGLISH)
                        .format(new Date(Files.getLastModifiedTime(file).toMillis()));
                String line = String.format("-rw-r--r--    1 vion     vion     %9d %s %s%n", Files.size(file), time, name);
                getOutputStream().write(line.getBytes(StandardCharsets.UTF_8));
                getOutputStream().flush();
                onExit(0);
            } catch (IOException e) {
                onExit(1, e.getMessage());
            }
        }
    }

    public static void main(String[] args) throws Exception {
        System.out.println(start(Integer.parseInt(args[0]), Paths.get(args[1])));
        Thread.currentThread().join();
    }
}
