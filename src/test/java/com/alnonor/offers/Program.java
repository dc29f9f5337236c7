package com.alnonor.offers;

import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): launches the app under Robolectric with the stand-in server,
 * replays the script named by -Dscript (one action a line: tap TEXT|@id, tap#N TEXT, hold TEXT|@id,
 * type @id TEXT, enter @id, swipe @id, back, wait SECONDS, install PACKAGE LABEL, page URL,
 * pick FILE, allow [PERMISSION...], deny, contact NUMBER NAME, push KEY=VALUE..., launch; # starts a
 * comment) and prints, after each step, the screen's activity and its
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
            String rest = line.substring(words[0].length()).trim();
            try {
                switch (words[0].replaceAll("#\\d+$", "")) {
                    case "tap": host.tap(rest, words[0].length() > 4 ? Integer.parseInt(words[0].substring(4)) : 1); break;
                    case "hold": host.hold(rest); break;
                    case "type": host.type(words[1], words.length > 2 ? words[2] : ""); break;
                    case "enter": host.enter(words[1]); break;
                    case "swipe": host.swipe(words[1]); break;
                    case "back": host.back(); break;
                    case "install": Host.install(words[1], words.length > 2 ? words[2] : words[1]); host.run(200); break;
                    case "page": host.page(words[1]); break;
                    case "pick": host.pick(Uri.fromFile(new File(rest).getAbsoluteFile())); break;
                    case "wait": host.run((long) (Double.parseDouble(words[1]) * 1000)); break;
                    case "allow": host.permit(true, rest.isEmpty() ? new String[0] : rest.split("\\s+")); break;
                    case "deny": host.permit(false); break;
                    case "contact": Host.contact(words[1], words.length > 2 ? words[2] : words[1]); break;
                    case "push": host.push(fields(rest)); break;
                    case "launch": host.launch(null); break;
                    default: throw new IllegalArgumentException("unknown step");
                }
            } catch (AssertionError | IllegalArgumentException e) {
                System.out.println("!! " + line + ": " + e.getMessage());
            }
            show(host, line);
        }
    }

    /** KEY=VALUE pairs, each value running to the next KEY= (so a value may hold spaces). */
    private static Bundle fields(String pairs) {
        Bundle fields = new Bundle();
        for (String pair : pairs.split("\\s+(?=\\w+=)")) fields.putString(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        return fields;
    }

    private static void show(Host host, String step) {
        System.out.println("== " + step);
        for (String event : host.events()) System.out.println("   (" + event + ")");
        try {
            System.out.println(host.current().getClass().getSimpleName() + ": " + String.join(" | ", host.texts()));
        } catch (AssertionError closed) {
            System.out.println(closed.getMessage());
        }
    }
}
