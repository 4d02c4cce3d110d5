// Stand-in for the radar server (feed and CHMI radar images) and the map tile server, which
// can't be had here: serves the files of a directory a run gives it, on 127.0.0.1. A request for
// /a/b gets the file a/b under that directory, or 404. /images/thumb?lat=..&lon=.. (the widgets')
// is made from the frames there: the feed's newest image at half size, its date (X-Frame-Date),
// the feed's nextQueue (X-Next-Query) and, with a position, the radar level around it in the
// forecasts +10 to +60 minutes (X-Future-Levels, -1 where there is none). Point the app at it with
// the system property meteor.server set to url(). Run alone: java org.velrolia.meteor.stub.RadarServer
// <folder> <port>.
package org.velrolia.meteor.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class RadarServer {
    private final HttpServer server;
    private final File root;
    /** Paths asked for, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public RadarServer(File root) throws IOException {
        this(root, 0);
    }

    /** Port 0 takes a free port. */
    public RadarServer(File root, int port) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.createContext("/images/thumb", this::thumb);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        File file = new File(root, path).getCanonicalFile();
        if (!"GET".equals(exchange.getRequestMethod()) || !file.getPath().startsWith(root.getCanonicalPath()) || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().add("Content-Type", path.endsWith(".png") ? "image/png" : "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The radar's colour scale, level 0 to 15, as its images use it. */
    private static final int[] LEVEL_COLORS = {0, -7639384, -6648390, -5131824, -6770751, -7751543, -6897514,
            -5519454, -4274012, -3552858, -3094607, -3096143, -3097423, -3100239, -4683383, -65794};
    /** The images span these corners, north-west and south-east, in web-mercator. */
    private static final double NORTH = 51.452389, WEST = 11.289632, SOUTH = 48.062307, EAST = 19.613042;

    private void thumb(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestURI().getPath());
        File feed = new File(root, "feed");
        if (!feed.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String info = new String(Files.readAllBytes(feed.toPath()), StandardCharsets.UTF_8);
        Matcher feedDate = Pattern.compile("\"actual\"\\s*:\\s*\"([^\"]*)\"").matcher(info);
        Matcher nextQueue = Pattern.compile("\"nextQueue\"\\s*:\\s*(\\d+)").matcher(info);
        String actual;
        try {
            if (!feedDate.find()) {
                throw new IOException("No date in the feed");
            }
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(feedDate.group(1));
            SimpleDateFormat name = new SimpleDateFormat("yyyyMMdd.HHmm");
            name.setTimeZone(TimeZone.getTimeZone("UTC"));
            actual = name.format(date);
        } catch (java.text.ParseException e) {
            throw new IOException(e);
        }
        BufferedImage image = read("pacz2gmaps3.z_max3d." + actual + ".0.png");
        if (image == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        BufferedImage small = new BufferedImage(image.getWidth() / 2, image.getHeight() / 2, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = small.createGraphics();
        g.drawImage(image, 0, 0, small.getWidth(), small.getHeight(), null);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(small, "png", png);

        exchange.getResponseHeaders().add("X-Frame-Date", actual);
        if (nextQueue.find()) {
            exchange.getResponseHeaders().add("X-Next-Query", nextQueue.group(1));
        }
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null && query.contains("lat=") && query.contains("lon=")) {
            double lat = Double.parseDouble(query.replaceAll(".*lat=([^&]*).*", "$1"));
            double lon = Double.parseDouble(query.replaceAll(".*lon=([^&]*).*", "$1"));
            StringBuilder levels = new StringBuilder();
            for (int minutes = 10; minutes <= 60; minutes += 10) {
                levels.append(minutes > 10 ? "," : "").append(level(read("pacz2gmaps3.fct_z_max." + actual + "." + minutes + ".png"), lat, lon));
            }
            exchange.getResponseHeaders().add("X-Future-Levels", levels.toString());
        }
        exchange.getResponseHeaders().add("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    private BufferedImage read(String name) throws IOException {
        File file = new File(root, "images/radar/" + name);
        return file.isFile() ? ImageIO.read(file) : null;
    }

    /** The highest level within 2 pixels of the position; -1 without a frame or outside it. */
    private static int level(BufferedImage frame, double lat, double lon) {
        if (frame == null) {
            return -1;
        }
        int x = (int) ((lon - WEST) / (EAST - WEST) * frame.getWidth());
        int y = (int) ((mercator(NORTH) - mercator(lat)) / (mercator(NORTH) - mercator(SOUTH)) * frame.getHeight());
        if (x < 0 || y < 0 || x >= frame.getWidth() || y >= frame.getHeight()) {
            return -1;
        }
        int max = 0;
        for (int px = Math.max(0, x - 2); px <= Math.min(frame.getWidth() - 1, x + 2); px++) {
            for (int py = Math.max(0, y - 2); py <= Math.min(frame.getHeight() - 1, y + 2); py++) {
                for (int level = max + 1; level < LEVEL_COLORS.length; level++) {
                    if (frame.getRGB(px, py) == LEVEL_COLORS[level]) {
                        max = level;
                    }
                }
            }
        }
        return max;
    }

    private static double mercator(double lat) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Radar server on " + new RadarServer(new File(args[0]), Integer.parseInt(args[1])).url());
    }
}
