package com.welsalio.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.welsalio.stub.StubServer.Reply;

/** Backend stand-in: the cameras a user sees, owned or shared with him. */
class CameraApi {

    static void register(StubServer server) {
        server.route("GET", "client/user/{id}/cameras", req -> {
            if (!req.var("id").equals(req.user.get("id").getAsString())) {
                return Reply.error(403, "No autorizado");
            }
            return Reply.ok(camerasOf(server, req.user, req));
        });
        server.route("GET", "client/camera/{id}", req -> {
            JsonObject camera = visible(server, req, req.var("id"));
            return camera == null ? Reply.error(404, "Cámara inexistente") : Reply.ok(camera);
        });
        server.route("PUT", "client/camera/{id}/alertstatus", req -> {
            if (visible(server, req, req.var("id")) == null) {
                return Reply.error(404, "Cámara inexistente");
            }
            JsonObject camera = server.db.find("cameras", "cameraid", req.var("id"));
            if (!camera.has("alert_status") || camera.get("alert_status").isJsonNull()) {
                camera.add("alert_status", new JsonObject()); // a camera without a status yet gets one
            }
            JsonObject alertStatus = camera.getAsJsonObject("alert_status");
            alertStatus.addProperty("status", req.q("status"));
            return Reply.ok(alertStatus);
        });
    }

    /** The camera with this id as the request's user sees it, or null when he doesn't see it. */
    static JsonObject visible(StubServer server, StubServer.Req req, String id) {
        for (JsonElement camera : camerasOf(server, req.user, req)) {
            if (camera.getAsJsonObject().get("cameraid").getAsString().equals(id)) {
                return camera.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user's cameras: his own ("owner") and those shared with him ("basic" / "advance"). */
    static JsonArray camerasOf(StubServer server, JsonObject user, StubServer.Req req) {
        JsonArray list = new JsonArray();
        for (JsonElement row : server.db.table("cameras")) {
            JsonObject camera = row.getAsJsonObject();
            String shared = null;
            if (camera.get("owner").getAsString().equals(user.get("id").getAsString())) {
                shared = "owner";
            } else {
                for (JsonObject share : server.db.all("shares", "cameraid", camera.get("cameraid").getAsInt())) {
                    if (share.get("guest_email").getAsString().equals(user.get("email").getAsString())) {
                        shared = share.get("profile").getAsInt() == 2 ? "advance" : "basic";
                    }
                }
            }
            if (shared != null) {
                list.add(view(server, camera, shared, req));
            }
        }
        return list;
    }

    /** A camera as the app reads it, seen with the given share. */
    static JsonObject view(StubServer server, JsonObject camera, String shared, StubServer.Req req) {
        JsonObject copy = camera.deepCopy();
        copy.addProperty("shared", shared);
        copy.add("license", ShopApi.license(server, camera));
        if (copy.has("snapshot") && !copy.get("snapshot").isJsonNull()) {
            copy.addProperty("snapshot", req.abs(copy.get("snapshot").getAsString()));
        }
        return copy;
    }
}
