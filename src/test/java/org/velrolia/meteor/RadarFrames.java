package org.velrolia.meteor;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/**
 * A radar folder as the stand-in RadarServer serves it: the feed and 680x460 frames of one colour.
 */
public final class RadarFrames {
    private RadarFrames() {
    }

    /** The feed of a newest frame at 2026-12-17 15:20 UTC with the next one due in nextQueue ms. */
    public static void feed(File root, long nextQueue) throws IOException {
        Files.write(new File(root, "feed").toPath(), ("{\"actual\":\"2026-12-17T15:20:00+0000\",\"nextQueue\":"
                + nextQueue + "}").getBytes(StandardCharsets.UTF_8));
    }

    /** The frame of that name (e.g. pacz2gmaps3.z_max3d.20261217.1520.0.png) in one ARGB colour. */
    public static void frame(File root, String name, int argb) throws IOException {
        BufferedImage image = new BufferedImage(680, 460, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, argb);
            }
        }
        File images = new File(root, "images/radar");
        images.mkdirs();
        ImageIO.write(image, "png", new File(images, name));
    }
}
