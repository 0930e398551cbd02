/*
 * Starts a private broker that tests reach through factory() and end with stop(). start() picks a
 * port pair, writes an empty plugin list into a new temp folder and launches the server with every
 * path and address pointed at that folder and loopback. It then waits until a client connection
 * succeeds. stop() asks the broker's own CLI to halt the node, then waits for the server process
 * and kills it if it lingers. A shutdown hook covers a JVM that exits first.
 */
package com.evdenor.xnapppresales;

import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: Debian's rabbitmq-server (apt package rabbitmq-server) started on loopback
 * for one test class, in a temp folder, guest/guest on vhost "/"; stop() halts it. The message
 * broker of chat and GPS tracking.
 */
public final class Broker {
    /**
     * Only this path is checked; when it is missing, start fails at once rather than when it
     * launches the process.
     */
    static final File SERVER = new File("/usr/lib/rabbitmq/bin/rabbitmq-server");
    public final int port;
    private final String node;
    private final File home;
    private final Process process;

    private Broker(int port, String node, File home, Process process) {
        this.port = port;
        this.node = node;
        this.home = home;
        this.process = process;
    }

    public static Broker start() throws Exception {
        if (!SERVER.exists()) throw new AssertionError("the broker is Debian's rabbitmq-server: apt-get install rabbitmq-server");
        // Two ports are used from here: port for AMQP clients and port + 1 for Erlang
        // distribution.
        int port = freePort();
        File home = Files.createTempDirectory("rabbitmq").toFile();
        // The plugin file holds an empty Erlang list, so the broker starts with no plugins
        // enabled.
        Files.write(new File(home, "enabled_plugins").toPath(), "[].".getBytes(StandardCharsets.UTF_8));
        // The port in the node name keeps two brokers running at once from sharing a name.
        String node = "xnapp" + port + "@localhost";
        ProcessBuilder builder = new ProcessBuilder(SERVER.getPath()).redirectErrorStream(true).redirectOutput(new File(home, "server.log"));
        environment(builder.environment(), home, node, port);
        Broker broker = new Broker(port, node, home, builder.start());
        // Should the JVM end before stop() (the app may call System.exit), the broker ends with it.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            broker.process.descendants().forEach(ProcessHandle::destroy);
            broker.process.destroy();
        }));
        // Retries a connection every 500 ms for up to 90 s; the first success returns, and
        // try-with-resources closes that probe connection.
        long end = System.currentTimeMillis() + 90_000;
        while (true) {
            try (Connection ignored = broker.factory().newConnection()) {
                return broker;
            } catch (Exception notYet) {
                // A dead process or a passed deadline stops the broker before failing, so no node
                // is left running.
                if (!broker.process.isAlive() || System.currentTimeMillis() > end) {
                    broker.stop();
                    throw new AssertionError("rabbitmq-server did not start; see " + new File(home, "server.log"), notYet);
                }
                Thread.sleep(500);
            }
        }
    }

    public ConnectionFactory factory() {
        ConnectionFactory factory = new ConnectionFactory();
        factory.setHost("127.0.0.1");
        factory.setPort(port);
        factory.setUsername("guest");
        factory.setPassword("guest");
        return factory;
    }

    public void stop() throws Exception {
        // rabbitmqctl sits beside the server script and gets the same environment, so it uses the
        // same HOME and targets the node by name.
        ProcessBuilder builder = new ProcessBuilder(new File(SERVER.getParentFile(), "rabbitmqctl").getPath(), "-n", node, "stop")
                .redirectErrorStream(true).redirectOutput(new File(home, "stop.log"));
        environment(builder.environment(), home, node, port);
        builder.start().waitFor(60, TimeUnit.SECONDS);
        // Waits up to 30 s for the server to exit after the stop command, then kills it forcibly
        // and waits for that.
        if (!process.waitFor(30, TimeUnit.SECONDS)) process.destroyForcibly().waitFor();
    }

    private static void environment(Map<String, String> env, File home, String node, int port) {
        env.put("HOME", home.getPath());
        env.put("RABBITMQ_NODENAME", node);
        env.put("RABBITMQ_NODE_IP_ADDRESS", "127.0.0.1");
        env.put("RABBITMQ_NODE_PORT", String.valueOf(port));
        env.put("RABBITMQ_DIST_PORT", String.valueOf(port + 1));
        env.put("RABBITMQ_MNESIA_BASE", new File(home, "mnesia").getPath());
        env.put("RABBITMQ_LOG_BASE", new File(home, "log").getPath());
        env.put("RABBITMQ_ENABLED_PLUGINS_FILE", new File(home, "enabled_plugins").getPath());
        env.put("RABBITMQ_CONFIG_FILE", new File(home, "rabbitmq").getPath());
        env.put("ERL_EPMD_ADDRESS", "127.0.0.1");
    }

    /** A free pair of ports below 30000 (the CLI's own distribution ports lie 10000 above). */
    private static int freePort() throws Exception {
        Random random = new Random();
        for (int i = 0; i < 100; i++) {
            // nextInt(9000) gives 0 to 8999, so port runs from 20000 to 28999 and port + 1 is at
            // most 29000, below 30000.
            int port = 20000 + random.nextInt(9000);
            // Both sockets bind on loopback, as the broker will; they close on return, leaving the
            // pair for the server.
            try (ServerSocket a = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"));
                 ServerSocket b = new ServerSocket(port + 1, 1, InetAddress.getByName("127.0.0.1"))) {
                return port;
            } catch (Exception taken) {
                // try another
            }
        }
        throw new AssertionError("no free port");
    }
}
