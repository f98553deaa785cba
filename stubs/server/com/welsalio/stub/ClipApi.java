package com.welsalio.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import static com.welsalio.stub.StubServer.Reply;

/**
 * Backend stand-in: the clips users cut from their cameras' recordings (clips.json: the Clip JSON
 * plus the internal "user" id and "ready", the time its processing ends) and the user's plan with
 * its CLIPS_QUOTA in hours (plans.json, per company). A clip is processed in a tenth of its
 * length (2 min take 12 s); then it is done and its file is served at /clips/{id}.mp4.
 */
class ClipApi {

    static final int PROCESSING = 0, DONE = 1, ERROR = 2;

    static void register(StubServer server) {
        server.route("GET", "/client/user/{id}/clips", req -> {
            if (!req.var("id").equals(req.user.get("id").getAsString())) {
                return Reply.error(403, "No autorizado");
            }
            JsonArray list = new JsonArray();
            for (JsonObject clip : server.db.all("clips", "user", req.var("id"))) {
                list.add(view(clip, req));
            }
            return Reply.ok(list);
        });
        server.route("GET", "client/user/{id}/plan", req -> {
            if (!req.var("id").equals(req.user.get("id").getAsString())) {
                return Reply.error(403, "No autorizado");
            }
            return Reply.ok(server.db.find("plans", "companyid", req.user.get("companyId").getAsString()));
        });
        server.route("POST", "client/clip", req -> {
            JsonObject camera = CameraApi.visible(server, req, req.q("camera_id"));
            if (camera == null || !"owner".equals(camera.get("shared").getAsString())) {
                return Reply.error(403, "No se puede crear clips en una cámara que no es propia");
            }
            if (!camera.has("license") || camera.get("license").isJsonNull()) {
                return Reply.error(404, "La cámara no tiene grabaciones");
            }
            long start = StubServer.parseDate(req.q("start_date"));
            long end = StubServer.parseDate(req.q("end_date"));
            long used = end - start;
            for (JsonObject clip : server.db.all("clips", "user", req.user.get("id").getAsString())) {
                used += length(clip);
            }
            if (used > quotaHours(server, req.user) * 3600000L) {
                return Reply.error(401, "Cuota insuficiente");
            }
            JsonObject clip = new JsonObject();
            clip.addProperty("id", server.db.nextId("clips", "id"));
            clip.add("user", req.user.get("id"));
            clip.addProperty("friendlyname", req.q("friendlyname"));
            clip.addProperty("camera_id", req.q("camera_id"));
            clip.addProperty("start_date", req.q("start_date"));
            clip.addProperty("end_date", req.q("end_date"));
            clip.addProperty("owner", 1);
            clip.addProperty("status", PROCESSING);
            clip.addProperty("ready", System.currentTimeMillis() + (end - start) / 10);
            server.db.table("clips").add(clip);
            return Reply.ok(notification("OK"));
        });
        server.route("PUT", "client/clip/{id}/retry", req -> {
            JsonObject clip = own(server, req);
            if (clip == null) {
                return Reply.error(404, "Clip inexistente");
            }
            if (clip.get("status").getAsInt() == ERROR) {
                clip.addProperty("status", PROCESSING);
                clip.addProperty("ready", System.currentTimeMillis() + length(clip) / 10);
            }
            return Reply.ok(view(clip, req));
        });
        server.route("DELETE", "/client/clip/{id}", req -> {
            JsonObject clip = own(server, req);
            if (clip == null) {
                return Reply.error(404, "Clip inexistente");
            }
            server.db.table("clips").remove(clip);
            return Reply.ok(notification("OK"));
        });
        // The clip file in the media stand-in format; no credential, as players and downloads send none.
        server.route("GET", "/clips/{id}.mp4", req -> {
            JsonObject clip = server.db.find("clips", "id", req.var("id"));
            if (clip == null || view(clip, req).get("status").getAsInt() != DONE) {
                return Reply.error(404, "Clip inexistente");
            }
            String[] size = server.db.find("cameras", "cameraid", clip.get("camera_id").getAsString())
                    .get("imgsize").getAsString().split("x");
            String media = "duration=" + length(clip) + "\nwidth=" + size[0] + "\nheight=" + size[1] + "\n";
            return Reply.bytes(200, "video/mp4", media.getBytes(StandardCharsets.UTF_8));
        });
    }

    /** The clip as the app reads it: done once its processing time has passed, with its file's URL. */
    private static JsonObject view(JsonObject clip, StubServer.Req req) {
        if (clip.get("status").getAsInt() == PROCESSING && clip.get("ready").getAsLong() <= System.currentTimeMillis()) {
            clip.addProperty("status", DONE);
        }
        JsonObject copy = clip.deepCopy();
        copy.remove("user");
        copy.remove("ready");
        copy.addProperty("url", copy.get("status").getAsInt() == DONE ? req.abs("/clips/" + copy.get("id") + ".mp4") : null);
        return copy;
    }

    private static JsonObject own(StubServer server, StubServer.Req req) {
        JsonObject clip = server.db.find("clips", "id", req.var("id"));
        return clip != null && clip.get("user").getAsString().equals(req.user.get("id").getAsString()) ? clip : null;
    }

    private static long length(JsonObject clip) throws Exception {
        return StubServer.parseDate(clip.get("end_date").getAsString()) - StubServer.parseDate(clip.get("start_date").getAsString());
    }

    private static int quotaHours(StubServer server, JsonObject user) {
        for (Object setting : server.db.find("plans", "companyid", user.get("companyId").getAsString()).getAsJsonArray("settings")) {
            JsonObject feature = (JsonObject) setting;
            if (feature.get("featureid").getAsString().contains("CLIPS_QUOTA")) {
                return Integer.parseInt(feature.get("currentvalue").getAsString());
            }
        }
        return 0;
    }

    private static JsonObject notification(String status) {
        JsonObject notification = new JsonObject();
        notification.addProperty("status", status);
        return notification;
    }
}
