// Stand-in for mobile-ffmpeg's FFmpeg (com.arthenica, native, not served): runs Debian's ffmpeg program with the same
// arguments and returns its exit code (255 when the wait is interrupted, as a cancel).
package com.arthenica.mobileffmpeg;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FFmpeg {
    static final String PROGRAM = "/usr/bin/ffmpeg";

    public static int execute(String arguments) {
        List<String> command = new ArrayList<>();
        command.add(PROGRAM);
        command.addAll(split(arguments));
        try {
            Process process = new ProcessBuilder(command).inheritIO().redirectInput(new File("/dev/null")).start();
            return process.waitFor();
        } catch (InterruptedException e) {
            return 255;
        } catch (IOException e) {
            e.printStackTrace();
            return 1;
        }
    }

    // Splits on spaces outside quotes; a quoted part ("..." or '...') loses its quotes.
    static List<String> split(String arguments) {
        List<String> args = new ArrayList<>();
        StringBuilder arg = null;
        char quote = 0;
        for (char c : arguments.toCharArray()) {
            if (quote != 0) {
                if (c == quote) quote = 0; else arg.append(c);
            } else if (c == '"' || c == '\'') {
                quote = c;
                if (arg == null) arg = new StringBuilder();
            } else if (c == ' ') {
                if (arg != null) args.add(arg.toString());
                arg = null;
            } else {
                if (arg == null) arg = new StringBuilder();
                arg.append(c);
            }
        }
        if (arg != null) args.add(arg.toString());
        return args;
    }
}
