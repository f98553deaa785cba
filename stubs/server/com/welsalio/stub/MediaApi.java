package com.welsalio.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import static com.welsalio.stub.StubServer.Reply;

/**
 * Backend stand-in: a camera's live feed, its recordings and alerts, and the media files. A camera
 * keeps history since the number of days before now its "recordings" row gives (none without a
 * row). It records one-minute videos, only with a licence, except in minute 29 of each hour, when
 * it is offline (an OFFLINE and an ONLINE alert); it detects motion at minutes 3, 23 and 43.
 */
class MediaApi {

    static final long MINUTE = 60000;

    static void register(StubServer server) {
        server.route("GET", "client/camera/{id}/live/{mode}", req -> {
            JsonObject camera = CameraApi.visible(server, req, req.var("id"));
            if (camera == null) {
                return Reply.error(404, "Cámara inexistente");
            }
            JsonObject feed = new JsonObject();
            if (camera.get("status").getAsInt() == 1) {
                String url = req.abs("media/live/" + req.var("id"));
                feed.addProperty("rtsp", url.replaceFirst("^http", "rtsp"));
                feed.addProperty("rtmp", url.replaceFirst("^http", "rtmp"));
            }
            return Reply.ok(feed);
        });
        server.route("GET", "client/camera/{id}/videos/{ts}/{amount}", req -> {
            JsonObject camera = CameraApi.visible(server, req, req.var("id"));
            if (camera == null) {
                return Reply.error(404, "Cámara inexistente");
            }
            long from = StubServer.parseDate(req.var("ts"));
            long to = from + Long.parseLong(req.var("amount")) * MINUTE;
            JsonArray videos = new JsonArray();
            if (licensed(server, camera)) {
                for (long t = first(server, camera, from); t < to && t + MINUTE <= System.currentTimeMillis(); t += MINUTE) {
                    if (online(t)) {
                        JsonObject video = new JsonObject();
                        video.addProperty("creation_date", StubServer.formatDate(t));
                        video.addProperty("cameraid", camera.get("cameraid").getAsInt());
                        video.addProperty("url", req.abs("media/video/" + req.var("id") + "/" + t / 1000));
                        video.addProperty("duration", MINUTE / 1000);
                        videos.add(video);
                    }
                }
            }
            return Reply.ok(videos);
        });
        server.route("GET", "client/camera/{id}/events/{ts}/{amount}", req -> {
            JsonObject camera = CameraApi.visible(server, req, req.var("id"));
            if (camera == null) {
                return Reply.error(404, "Cámara inexistente");
            }
            long from = StubServer.parseDate(req.var("ts"));
            return Reply.ok(events(server, req, camera, from, from + Long.parseLong(req.var("amount")) * MINUTE));
        });
        // Newest first, at most {span}, from ts0 up to ts (both included).
        server.route("GET", "client/camera/{id}/events/since/{ts}/span/{span}", req -> {
            JsonObject camera = CameraApi.visible(server, req, req.var("id"));
            if (camera == null) {
                return Reply.error(404, "Cámara inexistente");
            }
            JsonArray events = events(server, req, camera, StubServer.parseDate(req.q("ts0")), StubServer.parseDate(req.var("ts")) + 1);
            JsonArray page = new JsonArray();
            for (int i = events.size() - 1; i >= 0 && page.size() < Integer.parseInt(req.var("span")); i--) {
                page.add(events.get(i));
            }
            return Reply.ok(page);
        });

        // The media, in the text stand-in format the libVLC stand-in reads.
        server.route("GET", "media/live/{id}", req -> {
            JsonObject camera = server.db.find("cameras", "cameraid", req.var("id"));
            if (camera == null || camera.get("status").getAsInt() != 1) {
                return Reply.error(404, "Sin señal");
            }
            // Live and recorded media come back as a few UTF-8 text lines (duration, width,
            // height) rather than video data, so only a reader of this text format can open them;
            // a live feed reports duration 0.
            return media(camera, 0);
        });
        server.route("GET", "media/video/{id}/{start}", req -> {
            JsonObject camera = server.db.find("cameras", "cameraid", req.var("id"));
            long t = Long.parseLong(req.var("start")) * 1000;
            if (camera == null || !licensed(server, camera) || t < first(server, camera, t) || t % MINUTE != 0 || !online(t)) {
                return Reply.error(404, "Grabación inexistente");
            }
            return media(camera, MINUTE);
        });
        // The id and file in these two paths are ignored: every event image is the same plain
        // orange 64x36 GIF and every snapshot the same plain dark-gray 64x36 PNG, whatever the
        // camera shows.
        server.route("GET", "media/event/{id}/{file}", req -> image("gif", Color.ORANGE));
        server.route("GET", "media/snapshot-{id}.png", req -> image("png", Color.DARK_GRAY));
    }

    private static boolean licensed(StubServer server, JsonObject camera) {
        return !ShopApi.license(server, camera).isJsonNull();
    }

    /** The first minute from {@code from} on that the camera's history holds (far future without history). */
    private static long first(StubServer server, JsonObject camera, long from) {
        JsonObject row = server.db.find("recordings", "cameraid", camera.get("cameraid").getAsInt());
        if (row == null) {
            return Long.MAX_VALUE;
        }
        long since = System.currentTimeMillis() - row.get("days").getAsLong() * 24 * 60 * MINUTE;
        return (Math.max(from, since) + MINUTE - 1) / MINUTE * MINUTE;
    }

    private static boolean online(long minuteStart) {
        return minuteStart / MINUTE % 60 != 29;
    }

    /** The camera's alerts in [from, to), oldest first. */
    private static JsonArray events(StubServer server, StubServer.Req req, JsonObject camera, long from, long to) {
        JsonArray events = new JsonArray();
        for (long m = first(server, camera, from - MINUTE) - MINUTE; m < to; m += MINUTE) {
            int minute = (int) (m / MINUTE % 60);
            if (minute == 3 || minute == 23 || minute == 43) {
                addEvent(req, camera, events, m + 20000, "MOTION", from, to);
            } else if (minute == 29) {
                addEvent(req, camera, events, m + 5000, "OFFLINE", from, to);
                addEvent(req, camera, events, m + 55000, "ONLINE", from, to);
            }
        }
        return events;
    }

    private static void addEvent(StubServer.Req req, JsonObject camera, JsonArray events, long t, String type, long from, long to) {
        if (t >= from && t < to && t <= System.currentTimeMillis()) {
            JsonObject event = new JsonObject();
            event.addProperty("creation_date", StubServer.formatDate(t));
            event.addProperty("cameraid", camera.get("cameraid").getAsString());
            event.addProperty("type", type);
            event.addProperty("url", req.abs("media/event/" + camera.get("cameraid").getAsString() + "/" + t / 1000 + ".gif"));
            events.add(event);
        }
    }

    private static Reply media(JsonObject camera, long duration) {
        // a camera that was just installed has not reported its size yet
        String[] size = (camera.has("imgsize") ? camera.get("imgsize").getAsString() : "1280x720").split("x");
        String text = "duration=" + duration + "\nwidth=" + size[0] + "\nheight=" + size[1] + "\n";
        return Reply.bytes(200, "text/plain", text.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply image(String format, Color color) throws Exception {
        BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, 64, 36);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return Reply.bytes(200, "image/" + format, out.toByteArray());
    }
}
