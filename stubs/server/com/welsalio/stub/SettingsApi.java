package com.welsalio.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.welsalio.stub.StubServer.Reply;

/**
 * Backend stand-in: a camera's settings (parameters, network consumption, recording profile), the
 * user's recording profiles, renaming and deleting a camera. Only the owner changes a camera.
 */
class SettingsApi {

    /** Recording profiles of the system; the users' own profiles get other ids. */
    static final String CONTINUOUS = "21", MOTION = "22";

    static void register(StubServer server) {
        server.route("PUT", "client/camera/{id}", req -> {
            JsonObject camera = owned(server, req);
            if (camera == null) {
                return Reply.error(403, "Solo el dueño puede cambiar la cámara");
            }
            camera.addProperty("friendlyname", req.q("friendlyname"));
            return Reply.ok(CameraApi.view(server, camera, "owner", req));
        });
        server.route("DELETE", "client/camera/{id}", req -> {
            JsonObject camera = owned(server, req);
            if (camera == null) {
                return Reply.error(403, "Solo el dueño puede eliminar la cámara");
            }
            server.db.table("cameras").remove(camera);
            for (JsonObject share : server.db.all("shares", "cameraid", req.var("id"))) {
                server.db.table("shares").remove(share);
            }
            return Reply.ok(new JsonObject());
        });
        server.route("GET", "client/camera/{id}/parameter/{param}", req -> read(server, req, req.var("param")));
        server.route("PUT", "client/camera/{id}/parameter/{param}", req -> write(server, req, req.var("param"), req.q("value")));
        server.route("GET", "client/camera/{id}/networkconsumption", req -> read(server, req, "networkconsumption"));
        server.route("PUT", "client/camera/{id}/networkconsumption/{quality}", req -> write(server, req, "networkconsumption", req.var("quality")));

        server.route("GET", "client/camera/{id}/recording", req -> {
            if (CameraApi.visible(server, req, req.var("id")) == null) {
                return Reply.error(404, "Cámara inexistente");
            }
            return Reply.ok(server.db.find("cameras", "cameraid", req.var("id")).getAsJsonObject("alert_status"));
        });
        server.route("PUT", "client/camera/{id}/recording", req -> {
            String profile = req.q("profile");
            if (!"START".equals(req.q("command")) || !"CONTINUOUS".equals(profile) && !"MOTION".equals(profile)) {
                return Reply.error(400, "Comando inválido");
            }
            return record(server, req, "CONTINUOUS".equals(profile) ? CONTINUOUS : MOTION, profile);
        });
        server.route("PUT", "client/camera/{id}/recording/{profileid}", req -> {
            JsonObject profile = server.db.find("profiles", "id", req.var("profileid"));
            if (profile == null || !profile.get("idcliente").getAsString().equals(req.user.get("id").getAsString())) {
                return Reply.error(404, "Perfil inexistente");
            }
            return record(server, req, req.var("profileid"), profile.get("profile_name").getAsString());
        });

        server.route("GET", "client/user/{id}/recording", req -> {
            if (!req.var("id").equals(req.user.get("id").getAsString())) {
                return Reply.error(403, "No autorizado");
            }
            return Reply.ok(server.db.all("profiles", "idcliente", req.var("id")));
        });
        server.route("POST", "client/user/{id}/recording", req -> {
            if (!req.var("id").equals(req.user.get("id").getAsString())) {
                return Reply.error(403, "No autorizado");
            }
            String now = StubServer.formatDate(System.currentTimeMillis());
            JsonObject profile = new JsonObject();
            profile.addProperty("id", server.db.nextId("profiles", "id"));
            profile.addProperty("creation_date", now);
            profile.addProperty("idcliente", req.var("id"));
            profile.addProperty("profile_name", req.q("name"));
            profile.addProperty("modification_date", now);
            profile.addProperty("weekly_schedule", req.q("weekly_schedule"));
            server.db.table("profiles").add(profile);
            return Reply.ok(profile);
        });
        server.route("PUT", "client/user/{id}/recording/{profileid}", req -> {
            JsonObject profile = server.db.find("profiles", "id", req.var("profileid"));
            if (profile == null || !profile.get("idcliente").getAsString().equals(req.user.get("id").getAsString())) {
                return Reply.error(404, "Perfil inexistente");
            }
            profile.addProperty("weekly_schedule", req.q("weekly_schedule"));
            profile.addProperty("modification_date", StubServer.formatDate(System.currentTimeMillis()));
            return Reply.ok(profile);
        });
    }

    /** The cameras row of the camera in the path when the request's user owns it, or null. */
    static JsonObject owned(StubServer server, StubServer.Req req) {
        JsonObject camera = server.db.find("cameras", "cameraid", req.var("id"));
        return camera != null && camera.get("owner").getAsString().equals(req.user.get("id").getAsString()) ? camera : null;
    }

    /** The camera's parameters; a camera without a row yet (a new one) starts with the defaults. */
    private static JsonObject parameters(StubServer server, String cameraId) {
        JsonObject row = server.db.find("parameters", "cameraid", cameraId);
        if (row == null) {
            row = StubServer.GSON.fromJson("{\"MIRROR\": \"0\", \"AUDIO\": \"1\", \"MOTION_SENSITIVITY\": \"6\", \"networkconsumption\": \"HIGH\"}", JsonObject.class);
            row.addProperty("cameraid", Integer.parseInt(cameraId));
            server.db.table("parameters").add(row);
        }
        return row;
    }

    private static Reply read(StubServer server, StubServer.Req req, String name) {
        if (CameraApi.visible(server, req, req.var("id")) == null) {
            return Reply.error(404, "Cámara inexistente");
        }
        JsonObject row = parameters(server, req.var("id"));
        return row.has(name) ? Reply.ok(parameter(row.get(name))) : Reply.error(404, "Parámetro inexistente");
    }

    private static Reply write(StubServer server, StubServer.Req req, String name, String value) {
        if (owned(server, req) == null) {
            return Reply.error(403, "Solo el dueño puede cambiar la cámara");
        }
        JsonObject row = parameters(server, req.var("id"));
        if (!row.has(name)) {
            return Reply.error(404, "Parámetro inexistente");
        }
        row.addProperty(name, value);
        return Reply.ok(parameter(row.get(name)));
    }

    private static JsonObject parameter(JsonElement value) {
        JsonObject parameter = new JsonObject();
        parameter.add("value", value);
        return parameter;
    }

    /** Starts recording with a profile: the camera's status then reports it. */
    private static Reply record(StubServer server, StubServer.Req req, String profileId, String profileName) {
        JsonObject camera = owned(server, req);
        if (camera == null) {
            return Reply.error(403, "Solo el dueño puede cambiar la cámara");
        }
        JsonObject status = camera.getAsJsonObject("alert_status");
        status.addProperty("profileid", profileId);
        status.addProperty("profile", profileName);
        // Starting a profile only changes these stored fields. The recordings MediaApi lists
        // follow its fixed minute schedule and licence check, and never read record_status or the
        // profile.
        camera.addProperty("record_status", 1);
        return Reply.ok(status);
    }
}
