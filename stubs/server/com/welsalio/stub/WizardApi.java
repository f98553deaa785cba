package com.welsalio.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hikvision.sadp.VirtualCamera;

import static com.welsalio.stub.StubServer.Reply;

/**
 * Backend stand-in for the camera wizard: the homologated models (homologated.json: serial prefix,
 * modelid), installation tracking (start / log / end, events kept in order), whether a camera found
 * on the LAN can be installed, its creation for the user and the configuration job it starts.
 * A camera row may carry "disabled": true. A simulated camera of the device stand-in (by MAC) is on
 * the service VPN once it got the Wi-Fi credentials.
 */
class WizardApi {

    /** Polls after which a new camera's configuration is complete (25 % each). */
    static final int CONFIGURATION_POLLS = 4;

    static void register(StubServer server) {
        server.route("GET", "/client/homologatedDevice", req -> Reply.ok(server.db.table("homologated")));

        server.route("POST", "client/tracking", req -> {
            JsonObject tracking = new JsonObject();
            tracking.addProperty("id", String.valueOf(server.db.nextId("trackings", "id")));
            tracking.addProperty("userid", req.user.get("id").getAsString());
            tracking.addProperty("type", req.q("type"));
            tracking.addProperty("fatherhash", req.q("fatherhash"));
            tracking.add("events", new JsonArray());
            server.db.table("trackings").add(tracking);
            JsonObject id = new JsonObject();
            id.add("id", tracking.get("id"));
            return Reply.ok(id);
        });
        server.route("PUT", "/client/tracking/{id}/log", req -> {
            JsonObject tracking = tracking(server, req);
            if (tracking == null) {
                return Reply.error(404, "Seguimiento inexistente");
            }
            JsonObject event = new JsonObject();
            event.addProperty("type", req.q("type"));
            event.addProperty("message", req.q("message"));
            event.addProperty("logcode", req.q("logcode"));
            tracking.getAsJsonArray("events").add(event);
            return Reply.ok(new JsonObject());
        });
        server.route("PUT", "/client/tracking/{id}/end", req -> {
            JsonObject tracking = tracking(server, req);
            if (tracking == null) {
                return Reply.error(404, "Seguimiento inexistente");
            }
            tracking.addProperty("ended", true);
            tracking.addProperty("cameraid", req.q("cameraid"));
            return Reply.ok(new JsonObject());
        });

        server.route("GET", "/client/user/{id}/camera/ready", req -> {
            if (!req.var("id").equals(req.user.get("id").getAsString())) {
                return Reply.error(403, "No autorizado");
            }
            JsonObject camera = camera(server, req.q("mac"), req.q("serial"));
            int code = camera == null ? 200
                    : camera.has("disabled") && camera.get("disabled").getAsBoolean() ? 405
                    : camera.get("owner").getAsString().equals(req.user.get("id").getAsString()) ? 201 : 403;
            JsonObject ready = new JsonObject();
            ready.addProperty("status", code);
            ready.addProperty("connected", VirtualCamera.isOnLan(req.q("mac")));
            return Reply.json(code, ready);
        });

        server.route("POST", "client/camera", req -> {
            JsonObject body = StubServer.GSON.fromJson(req.body, JsonObject.class);
            String serial = body.has("fullSerial") ? body.get("fullSerial").getAsString() : body.get("serial").getAsString();
            JsonObject camera = camera(server, body.get("mac").getAsString(), serial.substring(Math.max(0, serial.length() - 9)));
            if (camera != null && !camera.get("owner").getAsString().equals(req.user.get("id").getAsString())) {
                return Reply.error(403, "La cámara está instalada por otro usuario");
            }
            if (camera == null) {
                camera = new JsonObject();
                camera.addProperty("cameraid", server.db.nextId("cameras", "cameraid"));
                camera.addProperty("owner", req.user.get("id").getAsString());
                camera.addProperty("status", 0);
                camera.addProperty("record_status", 0);
                JsonObject alertStatus = new JsonObject();
                alertStatus.addProperty("status", "alerta");
                alertStatus.addProperty("profileid", SettingsApi.MOTION);
                alertStatus.addProperty("profile", "MOTION");
                camera.add("alert_status", alertStatus);
                camera.add("license", null);
                camera.add("plan_zero", null);
                camera.add("mac", body.get("mac"));
                camera.addProperty("serial", serial);
                camera.add("modelid", body.get("modelid"));
                server.db.table("cameras").add(camera);
            }
            camera.add("friendlyname", body.get("friendlyname"));
            JsonObject installation = new JsonObject();
            installation.add("cameraid", camera.get("cameraid"));
            installation.addProperty("polls", 0);
            installation.addProperty("created", System.currentTimeMillis());
            server.db.table("installations").add(installation);
            JsonObject id = new JsonObject();
            id.addProperty("id", camera.get("cameraid").getAsString());
            return Reply.ok(id);
        });

        server.route("GET", "client/camera/{id}/installation", req -> {
            JsonObject camera = server.db.find("cameras", "cameraid", req.var("id"));
            JsonObject installation = null;
            for (JsonObject row : server.db.all("installations", "cameraid", req.var("id"))) {
                installation = row;
            }
            if (camera == null || installation == null || !camera.get("owner").getAsString().equals(req.user.get("id").getAsString())) {
                return Reply.error(404, "Instalación inexistente");
            }
            int polls = Math.min(CONFIGURATION_POLLS, installation.get("polls").getAsInt() + 1);
            installation.addProperty("polls", polls);
            boolean done = polls == CONFIGURATION_POLLS;
            if (done) {
                camera.addProperty("status", 1);
            }
            JsonObject status = new JsonObject();
            status.addProperty("status", done ? "success" : "installing");
            status.add("mac", camera.get("mac"));
            status.addProperty("installation_date", StubServer.formatDate(installation.get("created").getAsLong()));
            status.addProperty("online", done ? 1 : 0);
            status.addProperty("installation_progress", 100 * polls / CONFIGURATION_POLLS);
            return Reply.ok(status);
        });
    }

    /** The tracking with the path's id when it is the request's user's, or null. */
    private static JsonObject tracking(StubServer server, StubServer.Req req) {
        JsonObject tracking = server.db.find("trackings", "id", req.var("id"));
        return tracking != null && tracking.get("userid").getAsString().equals(req.user.get("id").getAsString()) ? tracking : null;
    }

    /** The registered camera with this MAC whose serial ends with the 9-character serial, or null. */
    static JsonObject camera(StubServer server, String mac, String serial) {
        for (JsonElement row : server.db.table("cameras")) {
            JsonObject camera = row.getAsJsonObject();
            if (camera.get("mac").getAsString().equalsIgnoreCase(mac) && camera.get("serial").getAsString().endsWith(serial)) {
                return camera;
            }
        }
        return null;
    }
}
