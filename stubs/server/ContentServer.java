// Plain stand-in for the catalogue server (http://apps.example/api/) and the weather server
// (AppConstants.WEATHER_API), which are outside hosts: a small HTTP server on loopback, started by
// hand or by a test. GET /api/<Name> answers the file <Name>.json beside this one, without its
// "//" lines and with "{base}" replaced by this server's own /api/ address; GET /api/**.png answers a small generated picture
// whose colour comes from its path; GET /weather?lat=..&lon=.. answers an OpenWeatherMap-shaped
// reply worked out from the coordinates. Usage: java -cp target/classes server.ContentServer PORT [DIR]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class ContentServer {
    private static final String[][] CONDITIONS = {{"Clear", "01d"}, {"Clouds", "02d"}, {"Clouds", "03d"},
            {"Clouds", "04d"}, {"Drizzle", "09d"}, {"Rain", "10d"}, {"Thunderstorm", "11d"}, {"Snow", "13d"}, {"Mist", "50d"}};

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/server"));
        System.out.println("Serving on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Starts serving dir on the loopback port (0: any free one); stop() ends it. */
    public static HttpServer start(int port, File dir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                answer(exchange, dir);
            } catch (RuntimeException e) {
                reply(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, File dir) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/weather")) {
            reply(exchange, 200, "application/json", weather(query(exchange.getRequestURI().getRawQuery())));
        } else if (path.startsWith("/api/") && path.endsWith(".png")) {
            reply(exchange, 200, "image/png", png(path.hashCode() & 0xFFFFFF));
        } else {
            File file = new File(dir, path.replaceFirst("^/api/", "") + ".json");
            if (!path.startsWith("/api/") || path.contains("..") || !file.isFile()) {
                reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/api/";
            String body = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replaceAll("(?m)^//.*\n", "").replace("{base}", base);
            reply(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        return map;
    }

    /**
     * The place is named by its coordinates; the temperature falls from 303 K at the equator by
     * half a degree per degree of latitude; the condition follows the longitude in 40-degree bands.
     */
    private static byte[] weather(Map<String, String> q) {
        // Only lat and lon are read; appid and units are ignored, so the temperature is always
        // kelvin, whereas OpenWeatherMap checks the key and honours units.
        double lat = Double.parseDouble(q.get("lat"));
        double lon = Double.parseDouble(q.get("lon"));
        String name = String.format(Locale.ROOT, "%.1f%s %.1f%s", Math.abs(lat), lat < 0 ? "S" : "N", Math.abs(lon), lon < 0 ? "W" : "E");
        double temp = 303 - Math.abs(lat) / 2;
        String[] condition = CONDITIONS[(int) ((lon + 180) / 40) % CONDITIONS.length];
        return String.format(Locale.ROOT, "{\"coord\":{\"lat\":%s,\"lon\":%s},\"weather\":[{\"main\":\"%s\",\"icon\":\"%s\"}],"
                + "\"main\":{\"temp\":%.2f},\"name\":\"%s\",\"cod\":200}", lat, lon, condition[0], condition[1], temp, name)
                .getBytes(StandardCharsets.UTF_8);
    }

    /** An 8x8 PNG of one colour. */
    private static byte[] png(int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        for (int y = 0; y < 8; y++) {
            pixels.write(0);
            for (int x = 0; x < 8; x++) {
                pixels.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
            }
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(zipped)) {
            pixels.writeTo(out);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 137, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(8).putInt(8).put((byte) 8).put((byte) 2).array());
        chunk(png, "IDAT", zipped.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        png.write(ByteBuffer.allocate(8).putInt(data.length).put(type.getBytes(StandardCharsets.US_ASCII)).array());
        png.write(data);
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + (type.startsWith("image") ? "" : "; charset=utf-8"));
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
