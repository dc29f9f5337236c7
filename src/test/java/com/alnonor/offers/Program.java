package com.alnonor.offers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): launches the app under Robolectric with the stand-in server,
 * replays the script named by -Dscript (one action a line: tap TEXT|@id, type @id TEXT, back,
 * wait SECONDS; # starts a comment) and prints, after each step, the screen's activity and its
 * visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class Program {

    @Test
    public void run() throws Exception {
        Host host = Host.start(null);
        show(host, "start");
        String script = System.getProperty("script", "");
        if (script.isEmpty()) return;
        for (String line : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] words = line.split("\\s+", 3);
            try {
                switch (words[0]) {
                    case "tap": host.tap(line.substring(4).trim()); break;
                    case "type": host.type(words[1], words.length > 2 ? words[2] : ""); break;
                    case "back": host.back(); break;
                    case "wait": host.run((long) (Double.parseDouble(words[1]) * 1000)); break;
                    default: throw new IllegalArgumentException("unknown step");
                }
            } catch (AssertionError | IllegalArgumentException e) {
                System.out.println("!! " + line + ": " + e.getMessage());
            }
            show(host, line);
        }
    }

    private static void show(Host host, String step) {
        System.out.println("== " + step);
        for (String event : host.events()) System.out.println("   (" + event + ")");
        System.out.println(host.current().getClass().getSimpleName() + ": " + String.join(" | ", host.texts()));
    }
}
