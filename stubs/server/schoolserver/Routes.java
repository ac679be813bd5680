// Stand-in school server: the routes, each computed from the in-memory data and the request.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import schoolserver.SchoolServer.Fail;
import schoolserver.SchoolServer.Raw;
import schoolserver.SchoolServer.Req;
import schoolserver.SchoolServer.Session;

import static schoolserver.SchoolServer.copy;
import static schoolserver.SchoolServer.id;
import static schoolserver.SchoolServer.ids;
import static schoolserver.SchoolServer.num;
import static schoolserver.SchoolServer.obj;
import static schoolserver.SchoolServer.objects;
import static schoolserver.SchoolServer.str;

final class Routes {

    static final String A = "/authentication";
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final SchoolServer s;

    private Routes(SchoolServer s) {
        this.s = s;
    }

    static void install(SchoolServer s) {
        Routes r = new Routes(s);
        s.open("POST", "/oauth/token", r::token);
        s.open("GET", "/files/*", r::file);
        s.route("POST", A + "/authenticator.ent", r::authenticator);
        s.route("PUT", A + "/student.ent/mobileApp.ent", r::studentUpdate);
        s.route("POST", A + "/uploadDownload.ent/mobileApp.ent", r::profileImage);
        s.route("GET", A + "/uploadDownload.ent", r::fileLocation);
        s.route("PUT", A + "/permissionNote.ent/receiver.ent", r::permissionReceiver);
        s.route("POST", A + "/chat.ent", r::chatPost);
        s.route("GET", "/camera.ent", r::cameras);
    }

    static String need(JsonObject o, String key) {
        String v = str(o, key);
        if (v == null || v.isEmpty()) {
            throw new Fail(400, "Missing " + key);
        }
        return v;
    }

    static String now() {
        return LocalDateTime.now().format(STAMP);
    }

    // ---- OAuth: password grant (username and password, or an access code as both) and refresh_token grant

    Object token(Req r) {
        if (!SchoolServer.CLIENT_ID.equals(r.p("client_id"))) {
            throw new Fail(401, "invalid_client");
        }
        String grant = r.need("grant_type");
        if (grant.equals("refresh_token")) {
            String value = r.need("refresh_token");
            Session known = s.refreshTokens.get(value);
            if (known == null) {
                throw new Fail(400, "invalid_grant: Invalid refresh token");
            }
            return s.issue(known, value);
        } else if (grant.equals("password")) {
            String user = r.need("username");
            String pass = r.need("password");
            for (String kind : new String[]{"parent", "student"}) {
                JsonObject u = s.first(kind + "s", o -> user.equalsIgnoreCase(str(o, "username")) && pass.equals(str(o, "password")));
                if (u != null) {
                    return s.issue(new Session(kind, u), null);
                }
            }
            JsonObject code = s.first("accessCodes", o -> user.equals(str(o, "code")) && pass.equals(user));
            if (code != null && !code.get("used").getAsBoolean()) {
                return s.issue(new Session("code", code), null);
            }
            throw new Fail(400, "invalid_grant: Bad credentials");
        }
        throw new Fail(400, "unsupported_grant_type");
    }

    Object file(Req r) {
        String name = r.ex.getRequestURI().getPath().substring("/files/".length());
        byte[] data = s.files.get(name);
        if (data == null) {
            throw new Fail(404, "No such file");
        }
        return new Raw(Blobs.type(name), data);
    }

    // ---- registration: operationId 1 checks the access code, 2 creates the account

    Object authenticator(Req r) {
        JsonObject code = s.first("accessCodes", o -> o.get("code").getAsString().equals(r.p("accessCode")) && !o.get("used").getAsBoolean());
        if (code == null || r.session.kind.equals("code") && r.session.user != code) {
            throw new Fail(400, "Wrong Access Code");
        }
        JsonObject student = s.byId("students", num(code, "studentId"));
        if ("1".equals(r.p("operationId"))) {
            return obj("id", id(student), "name", str(student, "name"), "relation", str(code, "relation"));
        } else if (!"2".equals(r.p("operationId"))) {
            throw new Fail(400, "Unknown operationId");
        }
        if (!String.valueOf(id(student)).equals(r.p("id"))) {
            throw new Fail(400, "Access code is for another student");
        }
        String username = r.need("username");
        if (s.first("parents", o -> username.equalsIgnoreCase(str(o, "username"))) != null
                || s.first("students", o -> username.equalsIgnoreCase(str(o, "username"))) != null) {
            throw new Fail(409, "Username already exists");
        }
        code.addProperty("used", true);
        JsonObject account = "PARENT".equals(r.p("type")) ? new JsonObject() : student;
        for (String k : new String[]{"username", "password", "email", "telephone", "address"}) {
            account.addProperty(k, r.need(k));
        }
        if (account == student) {
            student.addProperty("accessCodeAuthenticated", true);
            return studentJson(student);
        }
        account.addProperty("id", s.nextId("parents"));
        account.addProperty("name", r.need("name"));
        account.addProperty("relation", str(code, "relation"));
        JsonArray kids = new JsonArray();
        kids.add(id(student));
        account.add("studentIds", kids);
        s.arr("parents").add(account);
        return parentJson(account);
    }

    /** A student as the app reads it (models.user.StudentsList); internal fields left out. */
    JsonObject studentJson(JsonObject student) {
        return copy(student, "parentIds");
    }

    /** A parent with its students (models.user.UserParent). */
    JsonObject parentJson(JsonObject parent) {
        JsonObject p = copy(parent, "studentIds");
        p.add("studentsList", SchoolServer.toArray(ids(parent.getAsJsonArray("studentIds")).stream()
                .map(i -> studentJson(s.byId("students", i)))));
        return p;
    }

    // ---- profile: operationId 1 edits username/address/telephone/email, 2 the password; the photo upload

    Object studentUpdate(Req r) {
        JsonObject body = r.obj();
        JsonObject student = r.student(num(body, "id"));
        String op = r.need("operationId");
        if (op.equals("2")) {
            student.addProperty("password", need(body, "password"));
            return studentJson(student);
        } else if (!op.equals("1")) {
            throw new Fail(400, "Unknown operationId");
        }
        String username = str(body, "username");
        if (username != null && (s.first("students", o -> o != student && username.equalsIgnoreCase(str(o, "username"))) != null
                || s.first("parents", o -> username.equalsIgnoreCase(str(o, "username"))) != null)) {
            throw new Fail(409, "Username already exists");
        }
        for (String k : new String[]{"username", "address", "telephone", "email"}) {
            if (body.has(k)) {
                student.add(k, body.get(k));
            }
        }
        return studentJson(student);
    }

    Object profileImage(Req r) {
        JsonObject student = r.student(r.num("studentId"));
        Raw file = r.parts.get("file");
        if (file == null) {
            throw new Fail(400, "Missing file");
        }
        String name = "profile-" + id(student) + "-" + System.currentTimeMillis() + "." + (file.type.contains("png") ? "png" : "jpg");
        s.files.put(name, file.body);
        student.addProperty("profileImg", s.url() + "/files/" + name);
        return studentJson(student);
    }

    /** operationId 1: where to download a stored file from (a plain-text URL, as the app loads it next). */
    Object fileLocation(Req r) {
        String name = r.need("fileName");
        if (!"1".equals(r.p("operationId")) || !s.files.containsKey(name)) {
            throw new Fail(404, "No such file");
        }
        return s.url() + "/files/" + name;
    }

    // ---- permission notes: read (status 1), accept (2), decline (3) by a parent or a student

    Object permissionReceiver(Req r) {
        JsonObject body = r.obj();
        JsonObject student = r.student(r.num("studentId"));
        long noteId = r.num("permissionNoteId");
        JsonObject note = s.first("permissionNotes", o -> id(o) == noteId && ids(o.getAsJsonArray("studentIds")).contains(id(student)));
        String status = str(body, "status");
        if (note == null || status == null || !status.matches("[123]")) {
            throw new Fail(404, "No such permission note");
        }
        JsonObject receiver = receiver(note, id(student));
        boolean parent = "Parent".equals(str(body, "type"));
        if (parent != r.session.kind.equals("parent")) {
            throw new Fail(403, "Wrong receiver type");
        }
        String field = parent ? "statusByParent" : "statusByStudent";
        if (!status.equals("1") || "0".equals(str(receiver, field))) {
            receiver.addProperty(field, status);
        }
        receiver.addProperty(parent ? "parentDateTime" : "studentDateTime", now());
        return receiver;
    }

    /** The receiver entry of a note for one student, made unread the first time it is asked for. */
    JsonObject receiver(JsonObject note, long studentId) {
        if (!note.has("receivers")) {
            note.add("receivers", new JsonObject());
        }
        JsonObject all = note.getAsJsonObject("receivers");
        String k = String.valueOf(studentId);
        if (!all.has(k)) {
            all.add(k, obj("id", id(note) * 1000 + studentId, "studentId", studentId, "statusByParent", "0", "statusByStudent", "0"));
        }
        return all.getAsJsonObject(k);
    }

    // ---- chat: operationId 2 posts a message from the student's side

    Object chatPost(Req r) {
        if (!"2".equals(r.p("operationId"))) {
            throw new Fail(400, "Unknown operationId");
        }
        JsonObject body = r.obj();
        JsonObject thread = body.getAsJsonObject("chatThread");
        String text = str(body, "message");
        if (thread == null || text == null || text.isEmpty()) {
            throw new Fail(400, "Empty message");
        }
        JsonObject student = r.student(num(thread.getAsJsonObject("student"), "id"));
        JsonObject m = message(student, id(student), text, null, null, null);
        m.addProperty("branchId", num(thread, "branchId"));
        return m;
    }

    JsonObject message(JsonObject student, long sender, String text, String media, String type, String fileName) {
        JsonObject m = obj("id", s.nextId("messages"), "studentId", id(student), "senderId", sender, "message", text,
                "dateTimeSent", now(), "dateTimeRecieved", null, "dateTimeRead", null,
                "media", media, "type", type, "fileName", fileName, "branchId", num(student, "branchId"));
        s.arr("messages").add(m);
        return m;
    }

    // ---- class cameras of the student's class

    Object cameras(Req r) {
        JsonObject student = r.student(r.num("id"));
        long classId = num(student.getAsJsonObject("classes"), "id");
        return s.where("cameras", c -> ids(c.getAsJsonArray("classIds")).contains(classId));
    }
}
