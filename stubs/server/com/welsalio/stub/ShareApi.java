package com.welsalio.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static com.welsalio.stub.StubServer.Reply;

/**
 * Backend stand-in: who a camera is shared with (shares.json: cameraid, guest_email, profile 1 basic /
 * 2 advance). The owner lists, adds and removes shares; a guest may remove his own (leave the camera).
 */
class ShareApi {

    static void register(StubServer server) {
        server.route("GET", "/client/camera/{id}/share", req -> {
            if (SettingsApi.owned(server, req) == null) {
                return Reply.error(403, "Solo el dueño ve con quién comparte la cámara");
            }
            JsonArray list = new JsonArray();
            for (JsonObject share : server.db.all("shares", "cameraid", req.var("id"))) {
                JsonObject user = new JsonObject();
                user.add("cameraid", share.get("cameraid"));
                user.add("username", share.get("guest_email"));
                user.addProperty("profile", share.get("profile").getAsInt() == 2 ? "Advanced" : "Basic");
                list.add(user);
            }
            return Reply.ok(list);
        });
        server.route("POST", "/client/camera/{id}/share", req -> {
            String guest = req.q("guest_email");
            if (SettingsApi.owned(server, req) == null) {
                return Reply.error(403, "Solo el dueño comparte la cámara");
            }
            if (guest.equalsIgnoreCase(req.user.get("email").getAsString())) {
                return Reply.error(421, "No puede compartir la cámara consigo mismo");
            }
            if (find(server, req.var("id"), guest) != null) {
                return Reply.error(420, "La cámara ya está compartida con ese usuario");
            }
            JsonObject user = server.db.find("users", "email", guest);
            if (user == null) {
                return Reply.error(422, "El usuario no está registrado");
            }
            JsonObject share = new JsonObject();
            share.addProperty("cameraid", Integer.parseInt(req.var("id")));
            share.addProperty("guest_email", user.get("email").getAsString());
            share.addProperty("profile", "2".equals(req.q("profile")) ? 2 : 1);
            server.db.table("shares").add(share);
            return Reply.ok(response(share, user));
        });
        server.route("DELETE", "/client/camera/{id}/share", req -> {
            String guest = req.q("guest_email");
            if (SettingsApi.owned(server, req) == null && !req.user.get("email").getAsString().equalsIgnoreCase(guest)) {
                return Reply.error(403, "No autorizado");
            }
            JsonObject share = find(server, req.var("id"), guest);
            if (share == null) {
                return Reply.error(404, "La cámara no está compartida con ese usuario");
            }
            server.db.table("shares").remove(share);
            return Reply.ok(response(share, server.db.find("users", "email", guest)));
        });
    }

    private static JsonObject find(StubServer server, String cameraId, String guest) {
        for (JsonObject share : server.db.all("shares", "cameraid", cameraId)) {
            if (share.get("guest_email").getAsString().equalsIgnoreCase(guest)) {
                return share;
            }
        }
        return null;
    }

    /** A share as the app reads it (SharedUserResponse). */
    private static JsonObject response(JsonObject share, JsonObject user) {
        JsonObject response = new JsonObject();
        response.add("cameraid", share.get("cameraid"));
        response.addProperty("created", StubServer.formatDate(System.currentTimeMillis()));
        response.add("guestid", user.get("id"));
        response.addProperty("profileid", share.get("profile").getAsString());
        return response;
    }
}
