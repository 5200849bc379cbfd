/*
 * STAND-IN for the Wi-Fi camera (a device that cannot be had here). A plain program on loopback
 * that NativeLibs (stubs/java) and the app's CmdSocket talk to. It serves the JPEG pictures of a
 * folder in name order, looping (the folder is read again at each request, so pictures may come
 * later), as they are (MJPEG, format 1) or as YUYV (format 4) with --yuyv; and it answers the
 * battery, status bits, version and gravity reading given on its command line.
 *
 *   java stubs/camera/CameraStandIn.java --frames DIR [--port 7060] [--yuyv] [--fps 15]
 *        [--battery 80] [--status BITS] [--version 831] [--gravity X,Y,Z]
 *
 * Without --status the camera reports its battery alone, as older cameras do.
 * Requests, one line each: BATTERY -> "level [status]"; VERSION -> "version";
 * GRAVITY -> "x y z"; FORMAT -> "format width height fps" (format 0 while the folder is empty);
 * FRAME -> "length" and that many bytes, 0 until 1/fps second has passed since the last frame.
 */

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;

public class CameraStandIn {
    private final Map<String, String> options = new HashMap<>();

    public static void main(String[] args) throws IOException {
        CameraStandIn camera = new CameraStandIn();
        for (int i = 0; i < args.length; i++) {
            String name = args[i].substring(2);
            boolean flag = i + 1 == args.length || args[i + 1].startsWith("--");
            camera.options.put(name, flag ? "true" : args[++i]);
        }
        if (!camera.options.containsKey("frames")) {
            System.err.println("usage: java CameraStandIn.java --frames DIR [--port 7060] [--yuyv] [--fps 15]"
                    + " [--battery 80] [--status BITS] [--version 831] [--gravity X,Y,Z]");
            System.exit(2);
        }
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        int port = Integer.parseInt(camera.option("port", "7060"));
        server.bind(new InetSocketAddress(InetAddress.getByName("localhost"), port));
        System.out.println("camera stand-in on localhost:" + port);
        while (true) {
            Socket client = server.accept();
            new Thread(() -> camera.serve(client)).start();
        }
    }

    private String option(String name, String otherwise) {
        return options.getOrDefault(name, otherwise);
    }

    private File[] frames() {
        File[] files = new File(option("frames", ".")).listFiles((dir, name) -> name.toLowerCase().matches(".*\\.jpe?g"));
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    private void serve(Socket client) {
        int next = 0;
        long last = 0;
        int fps = Integer.parseInt(option("fps", "15"));
        boolean yuyv = options.containsKey("yuyv");
        try (client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.US_ASCII));
            OutputStream out = client.getOutputStream();
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                byte[] body = new byte[0];
                String answer;
                switch (line.trim()) {
                    case "BATTERY":
                        answer = option("battery", "80") + (options.containsKey("status") ? " " + option("status", "0") : "");
                        break;
                    case "VERSION":
                        answer = option("version", "0");
                        break;
                    case "GRAVITY":
                        answer = option("gravity", "0,0,256").replace(',', ' ');
                        break;
                    case "FORMAT": {
                        File[] files = frames();
                        BufferedImage first = files.length == 0 ? null : ImageIO.read(files[0]);
                        answer = first == null ? "0 0 0 " + fps
                                : (yuyv ? 4 : 1) + " " + first.getWidth() + " " + first.getHeight() + " " + fps;
                        break;
                    }
                    case "FRAME": {
                        File[] files = frames();
                        if (files.length > 0 && System.currentTimeMillis() - last >= 1000 / fps) {
                            last = System.currentTimeMillis();
                            File file = files[next++ % files.length];
                            body = yuyv ? toYuyv(ImageIO.read(file)) : Files.readAllBytes(file.toPath());
                        }
                        answer = String.valueOf(body.length);
                        break;
                    }
                    default:
                        answer = "ERROR";
                }
                out.write((answer + "\n").getBytes(StandardCharsets.US_ASCII));
                out.write(body);
                out.flush();
            }
        } catch (IOException e) {
            System.err.println("camera stand-in: " + e);
        }
    }

    /** The picture as YUYV 4:2:2: Y0 U Y1 V for each pair of pixels. */
    private static byte[] toYuyv(BufferedImage image) {
        int width = image.getWidth() & ~1, height = image.getHeight();
        byte[] yuyv = new byte[width * height * 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x += 2) {
                int c0 = image.getRGB(x, y), c1 = image.getRGB(x + 1, y);
                int r = ((c0 >> 16 & 0xFF) + (c1 >> 16 & 0xFF)) / 2;
                int g = ((c0 >> 8 & 0xFF) + (c1 >> 8 & 0xFF)) / 2;
                int b = ((c0 & 0xFF) + (c1 & 0xFF)) / 2;
                int i = (y * width + x) * 2;
                yuyv[i] = luma(c0);
                yuyv[i + 1] = (byte) ((-38 * r - 74 * g + 112 * b + 128 >> 8) + 128);
                yuyv[i + 2] = luma(c1);
                yuyv[i + 3] = (byte) ((112 * r - 94 * g - 18 * b + 128 >> 8) + 128);
            }
        }
        return yuyv;
    }

    private static byte luma(int c) {
        return (byte) ((66 * (c >> 16 & 0xFF) + 129 * (c >> 8 & 0xFF) + 25 * (c & 0xFF) + 128 >> 8) + 16);
    }
}
