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
                list.add(view(camera, shared, req));
            }
        }
        return list;
    }

    /** A camera as the app reads it, seen with the given share. */
    static JsonObject view(JsonObject camera, String shared, StubServer.Req req) {
        JsonObject copy = camera.deepCopy();
        copy.addProperty("shared", shared);
        if (copy.has("snapshot") && !copy.get("snapshot").isJsonNull()) {
            copy.addProperty("snapshot", req.abs(copy.get("snapshot").getAsString()));
        }
        return copy;
    }
}
