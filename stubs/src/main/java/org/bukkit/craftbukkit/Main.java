// Stand-in for CraftBukkit 1.8's Main: runs the stand-in server in the working folder, reading console lines from stdin and ticking 20 times a second.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.craftbukkit.v1_8_R3.CraftServer;

public final class Main {
    private static final String EOF = new String("stop");

    private Main() {
    }

    /**
     * The arguments are ignored, where CraftBukkit's Main parses them as server options.
     */
    public static void main(String[] args) throws InterruptedException {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        CraftServer server = new CraftServer();
        server.start();
        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            lines.add(EOF);
        }, "Console reader");
        reader.setDaemon(true);
        reader.start();
        long nextTick = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(50);
        while (!server.isStopped()) {
            String line = lines.poll(Math.max(0, nextTick - System.nanoTime()), TimeUnit.NANOSECONDS);
            if (line != null) {
                server.console(line == EOF ? "stop" : line);
                continue;
            }
            server.tick(1);
            nextTick += TimeUnit.MILLISECONDS.toNanos(50);
        }
        System.exit(0);
    }
}
