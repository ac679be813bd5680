// Stand-in school server: the routes (AppConfig's Ion/HttpClient URLs and E4EService's paths), each computed from the data and the request.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.stream.Stream;

import schoolserver.SchoolServer.Created;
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
import static schoolserver.SchoolServer.toArray;

final class Routes {

    static final String A = "/authentication";
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final DateTimeFormatter DAY_TIME = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

    private final SchoolServer s;

    private Routes(SchoolServer s) {
        this.s = s;
    }

    static void install(SchoolServer s) {
        Routes r = new Routes(s);
        s.open("POST", "/oauth/token", r::token);
        s.open("GET", "/files/*", r::file);
        s.open("GET", A + "/account.ent/Branch", r::branches);
        s.open("GET", A + "/customReport.ent", r::customReports);
        s.route("POST", A + "/authenticator.ent", r::authenticator);
        s.route("GET", A + "/authenticator.ent/validity", r::validity);
        s.route("GET", A + "/authenticator.ent/user", r::user);
        s.route("PUT", A + "/student.ent/mobileApp.ent", r::studentUpdate);
        s.route("POST", A + "/student.ent/homeLocation", r::homeLocation);
        s.route("POST", A + "/uploadDownload.ent/mobileApp.ent", r::profileImage);
        s.route("GET", A + "/uploadDownload.ent", r::fileLocation);
        s.route("POST", A + "/gcmregkey.ent", r::fcmToken);
        s.route("GET", A + "/account.ent/healthPolicy", r::healthPolicy);
        s.route("GET", A + "/account.ent/setting", r::setting);
        s.route("GET", A + "/tag.ent", r::tags);
        s.route("GET", A + "/notification.ent", r::feed);
        s.route("POST", A + "/notification.ent/receiver.ent", r::seenBy);
        s.route("GET", A + "/permissionNote.ent", r::permissionNotes);
        s.route("PUT", A + "/permissionNote.ent/receiver.ent", r::permissionReceiver);
        s.route("GET", A + "/chat.ent", r::messages);
        s.route("POST", A + "/chat.ent", r::chatPost);
        s.route("GET", "/camera.ent", r::cameras);
        s.route("GET", A + "/dailyReport.ent/dailyReportFinalized.ent", r::dailyDates);
        s.route("GET", A + "/dailyReport.ent/dailyReportQuestionAnswer.ent", r::dailyReport);
        s.route("GET", A + "/dailyReport.ent/comments.ent", r::dailyComments);
        s.route("POST", A + "/dailyReport.ent/comments.ent", r::addComment);
        s.route("GET", A + "/customReport.ent/dates", r::customDates);
        s.route("GET", A + "/customReport.ent/answers", r::customReport);
        s.route("GET", A + "/comments.ent", r::customComments);
        s.route("POST", A + "/comments.ent", r::addComment);
        s.route("GET", A + "/foodMenu.ent", r::foodMenu);
        s.route("GET", A + "/medicalCare.ent/medicines", q -> r.accountList("medicines"));
        s.route("GET", A + "/medicalCare.ent/instructions", q -> r.accountList("instructions"));
        s.route("GET", A + "/medicalCare.ent/dosageTypes", q -> s.arr("dosageTypes"));
        s.route("GET", A + "/medicalCare.ent/medicalRecord", r::medicalRecords);
        s.route("GET", A + "/medicalCare.ent/medicalRecords", r::medicalRecords);
        s.route("POST", A + "/medicalCare.ent/medication", r::saveMedication);
        s.route("PUT", A + "/medicalCare.ent/medication", r::saveMedication);
        s.route("DELETE", A + "/medicalCare.ent/medication", r::deleteMedication);
        s.route("POST", A + "/medicalCare.ent/checkupRequest", r::checkupRequest);
        s.route("GET", A + "/cafeteria.ent/card", r::cafeteriaCard);
        s.route("GET", A + "/bus.ent/studentBusInformation", r::busInformation);
        s.route("GET", A + "/bus.ent/rideChangeRequests", r::rideChanges);
        s.route("POST", A + "/bus.ent/rideChangeRequests", r::requestRideChange);
        s.route("DELETE", A + "/bus.ent/rideChangeRequests", r::cancelRideChange);
        objects(s.arr("locationListeners")).forEach(l -> s.route("GET", "/" + str(l, "webServiceName"), r::busLocation));
    }

    static String need(JsonObject o, String key) {
        String v = str(o, key);
        if (v == null || v.trim().isEmpty()) {
            throw new Fail(400, "Missing " + key);
        }
        return v;
    }

    static String now() {
        return LocalDateTime.now().format(STAMP);
    }

    static LocalDate day(String ddMMyyyy) {
        try {
            return LocalDate.parse(ddMMyyyy.trim(), DAY);
        } catch (RuntimeException e) {
            throw new Fail(400, "Bad date " + ddMMyyyy);
        }
    }

    /** A day as the app's calendars read it: midnight GMT in epoch milliseconds. */
    static long millis(LocalDate d) {
        return d.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
    }

    /** A list cut to one page when the request asks for one ("page" from 1, "size"). */
    static JsonArray page(Req r, JsonArray all) {
        if (r.p("page") == null || r.p("size") == null) {
            return all;
        }
        long size = Math.max(1, r.num("size"));
        return toArray(objects(all).skip((Math.max(1, r.num("page")) - 1) * size).limit(size));
    }

    JsonObject account(String accountId) {
        JsonObject a = s.db.getAsJsonObject("account");
        if (accountId == null || !accountId.trim().equals(String.valueOf(id(a)))) {
            throw new Fail(404, "No such account");
        }
        return a;
    }

    String fileUrl(String name) {
        return s.url() + "/files%2F" + name + "?alt=media";
    }

    // ---- OAuth: password grant (username and password, or an access code as both) and refresh_token grant

    Object token(Req r) {
        if (!SchoolServer.CLIENT_ID.equals(r.p("client_id"))) {
            throw new Fail(401, "invalid_client");
        }
        String grant = r.need("grant_type");
        if (grant.equals("refresh_token")) {
            Session known = s.refreshTokens.get(r.need("refresh_token"));
            if (known == null) {
                throw new Fail(400, "invalid_grant: Invalid refresh token");
            }
            return s.issue(known, r.p("refresh_token"));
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

    // ---- account: branches (about us, contacts, gallery), reports, settings, health policy

    Object branches(Req r) {
        account(r.p("accountId"));
        return s.arr("branches");
    }

    Object customReports(Req r) {
        account(r.p("accountId"));
        return toArray(objects(s.arr("customReports")).map(c -> copy(c, "studentIds")));
    }

    Object setting(Req r) {
        account(r.p("accountId"));
        String key = r.need("settingKey");
        JsonObject best = objects(s.arr("settings"))
                .filter(o -> key.equals(str(o, "key")) && matches(o, "branchId", r.p("branchId")) && matches(o, "classId", r.p("classId")))
                .max(Comparator.comparingInt(o -> (o.has("branchId") ? 1 : 0) + (o.has("classId") ? 1 : 0))).orElse(null);
        if (best == null) {
            throw new Fail(404, "No setting " + key);
        }
        return obj("settingValue", str(best, "value"));
    }

    /** A setting without the key applies to all; with it, only when the request names the same value. */
    static boolean matches(JsonObject o, String key, String asked) {
        return !o.has(key) || String.valueOf(num(o, key)).equals(asked);
    }

    Object healthPolicy(Req r) {
        String name = str(account(r.p("accountId")), "healthPolicy");
        return obj("healthPolicyURL", name == null ? null : s.url() + "/files/" + name);
    }

    Object tags(Req r) {
        long branch = r.num("branchId");
        return toArray(objects(s.arr("tags")).filter(t -> num(t, "branchId") == branch).map(t -> obj("id", id(t), "name", str(t, "name"))));
    }

    // ---- registration: operationId 1 checks the access code, 2 creates the account

    Object authenticator(Req r) {
        // a student's registration names no code: it is the one the access-code token was issued for
        String named = r.p("accessCode") != null ? r.p("accessCode") : r.session.kind.equals("code") ? str(r.session.user, "code") : null;
        JsonObject code = s.first("accessCodes", o -> str(o, "code").equals(named) && !o.get("used").getAsBoolean());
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
        if (taken(username, null)) {
            throw new Fail(409, "Username already exists");
        }
        JsonObject account = "PARENT".equals(r.p("type")) ? new JsonObject() : student;
        for (String k : new String[]{"username", "password", "email", "telephone"}) {
            account.addProperty(k, r.need(k));
        }
        if (r.p("address") != null) {
            account.addProperty("address", r.p("address"));
        }
        code.addProperty("used", true);
        if (account == student) {
            student.addProperty("accessCodeAuthenticated", true);
            return studentJson(student, "student");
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

    boolean taken(String username, JsonObject except) {
        return Stream.of("parents", "students").anyMatch(k -> s.first(k, o -> o != except && username.equalsIgnoreCase(str(o, "username"))) != null);
    }

    Object validity(Req r) {
        String type = r.need("type");
        JsonObject user = s.byId(type.equals("parent") ? "parents" : "students", r.num("id"));
        if (user == null || (type.equals("parent") ? user != r.session.user : !s.mayAccess(r.session, user)) || user.has("active") && !user.get("active").getAsBoolean()
                || user.has("deleted") && user.get("deleted").getAsBoolean()) {
            throw new Fail(403, "Invalid account");
        }
        return null;
    }

    /** The signed-in user: a parent with its students (models.user.UserParent) or a student (StudentsList). */
    Object user(Req r) {
        switch (r.session.kind) {
            case "parent":
                return parentJson(r.session.user);
            case "student":
                return studentJson(r.session.user, "student");
            default:
                throw new Fail(403, "Not registered yet");
        }
    }

    /** A student as StudentsList reads it, with the counts of what this viewer ("parent"/"student") has not seen. */
    JsonObject studentJson(JsonObject student, String viewer) {
        long sid = id(student);
        boolean parent = viewer.equals("parent");
        JsonObject o = copy(student);
        o.addProperty("numberOfMissedNotification", objects(forStudent("notifications", sid))
                .filter(n -> !receiver(n, sid).get(parent ? "seenByParent" : "seenByStudent").getAsBoolean()).count());
        o.addProperty("numberOfMissedPermissionNote", objects(forStudent("permissionNotes", sid))
                .filter(n -> "0".equals(str(receiver(n, sid), parent ? "statusByParent" : "statusByStudent"))).count());
        o.addProperty("numberOfMissedMessages", objects(s.arr("messages"))
                .filter(m -> num(m, "studentId") == sid && num(m, "senderId") != sid && m.get("dateTimeRead").isJsonNull()).count());
        return o;
    }

    JsonObject parentJson(JsonObject parent) {
        JsonObject p = copy(parent, "studentIds");
        p.add("studentsList", toArray(ids(parent.getAsJsonArray("studentIds")).stream().map(i -> studentJson(s.byId("students", i), "parent"))));
        return p;
    }

    // ---- profile: operationId 1 edits username/address/telephone/email, 2 the password; the photo; home location

    Object studentUpdate(Req r) {
        JsonObject body = r.obj();
        JsonObject student = r.student(num(body, "id"));
        String op = r.need("operationId");
        if (op.equals("2")) {
            student.addProperty("password", need(body, "password"));
            return studentJson(student, r.session.kind);
        } else if (!op.equals("1")) {
            throw new Fail(400, "Unknown operationId");
        }
        String username = str(body, "username");
        if (username != null && taken(username, student)) {
            throw new Fail(409, "Username already exists");
        }
        for (String k : new String[]{"username", "address", "telephone", "email"}) {
            if (body.has(k)) {
                student.add(k, body.get(k));
            }
        }
        return studentJson(student, r.session.kind);
    }

    Object profileImage(Req r) {
        JsonObject student = r.student(r.num("studentId"));
        Raw file = r.parts.get("file");
        if (file == null) {
            throw new Fail(400, "Missing file");
        }
        String name = "profile-" + id(student) + "-" + System.currentTimeMillis() + (file.type.contains("png") ? ".png" : ".jpg");
        s.files.put(name, file.body);
        student.addProperty("profileImg", s.url() + "/files/" + name);
        return studentJson(student, r.session.kind);
    }

    Object homeLocation(Req r) {
        JsonObject student = r.student(r.num("studentId"));
        try {
            student.addProperty("home_latitude", Double.parseDouble(r.need("latitude")));
            student.addProperty("home_longitude", Double.parseDouble(r.need("longitude")));
        } catch (NumberFormatException e) {
            throw new Fail(400, "Bad location");
        }
        if (r.p("address") != null) {
            student.addProperty("address", r.p("address"));
        }
        return null;
    }

    /** operationId 1: where to download a stored file from (a plain-text URL, as the app loads it next). */
    Object fileLocation(Req r) {
        String name = r.need("fileName");
        if (!"1".equals(r.p("operationId")) || !s.files.containsKey(name)) {
            throw new Fail(404, "No such file");
        }
        return fileUrl(name);
    }

    Object fcmToken(Req r) {
        JsonObject body = r.obj();
        String key = need(body, "gcmRegKey");
        boolean parent = body.has("parentId");
        if (parent ? !r.session.kind.equals("parent") || num(body, "parentId") != id(r.session.user) : r.student(num(body, "studentId")) == null) {
            throw new Fail(403, "Not your account");
        }
        JsonObject row = s.first("gcmKeys", o -> key.equals(str(o, "gcmRegKey")));
        if (row == null) {
            row = obj("id", s.nextId("gcmKeys"), "gcmRegKey", key, "active", true, "deleted", false);
            s.arr("gcmKeys").add(row);
        }
        for (String k : new String[]{"branchId", "parentId", "studentId", "macAddress"}) {
            row.add(k, body.has(k) ? body.get(k) : SchoolServer.json(null));
        }
        row.addProperty("dateTime", now());
        return new Created(row);
    }

    // ---- notifications feed and permission notes, with per-student seen/read/accept/decline

    JsonArray forStudent(String key, long studentId) {
        return s.where(key, o -> ids(o.getAsJsonArray("studentIds")).contains(studentId));
    }

    /** The receiver entry of a notification or note for one student, made (unseen, unread) the first time it is asked for. */
    JsonObject receiver(JsonObject item, long studentId) {
        if (!item.has("receivers")) {
            item.add("receivers", new JsonObject());
        }
        JsonObject all = item.getAsJsonObject("receivers");
        String k = String.valueOf(studentId);
        if (!all.has(k)) {
            all.add(k, item.has("notificationsAttachmentsList") ? obj("seenByParent", false, "seenByStudent", false)
                    : obj("id", id(item) * 1000 + studentId, "studentId", studentId, "statusByParent", "0", "statusByStudent", "0"));
        }
        return all.getAsJsonObject(k);
    }

    JsonObject notificationJson(JsonObject n, long studentId) {
        JsonObject o = copy(n, "studentIds", "tagIds", "receivers");
        o.add("notificationsReceiver", receiver(n, studentId).deepCopy());
        return o;
    }

    JsonObject permissionJson(JsonObject n, long studentId) {
        JsonObject o = copy(n, "studentIds", "tagIds", "receivers");
        JsonObject rec = receiver(n, studentId);
        o.add("permissionNoteReceiver", rec.deepCopy());
        o.add("statusByParent", rec.get("statusByParent"));
        o.add("statusByStudent", rec.get("statusByStudent"));
        return o;
    }

    static LocalDateTime posted(JsonObject o) {
        return LocalDateTime.parse(str(o, "dateTime"), DAY_TIME);
    }

    Object feed(Req r) {
        long sid = id(r.student(r.num("studentId")));
        Long tag = r.p("tagId") == null ? null : r.num("tagId");
        java.util.function.Predicate<JsonObject> tagged = o -> tag == null || ids(o.getAsJsonArray("tagIds")).contains(tag);
        Stream<JsonObject> items = objects(forStudent("notifications", sid)).filter(tagged);
        if (Boolean.parseBoolean(r.p("withPermissionNotes"))) {
            items = Stream.concat(items, objects(forStudent("permissionNotes", sid)).filter(tagged));
        }
        return page(r, toArray(items.sorted(Comparator.comparing(Routes::posted).reversed())
                .map(o -> o.has("notificationsAttachmentsList") ? notificationJson(o, sid) : permissionJson(o, sid))));
    }

    Object permissionNotes(Req r) {
        long sid = id(r.student(r.num("studentId")));
        return page(r, toArray(objects(forStudent("permissionNotes", sid)).sorted(Comparator.comparing(Routes::posted).reversed())
                .map(o -> permissionJson(o, sid))));
    }

    /** Seen by a parent or the student (notificationId 0: the app's list was opened on a device, kept as a visit). */
    Object seenBy(Req r) {
        JsonObject body = r.obj();
        long sid = id(r.student(r.num("studentId")));
        boolean parent = "Parent".equals(str(body, "type"));
        if (parent != r.session.kind.equals("parent")) {
            throw new Fail(403, "Wrong viewer type");
        }
        if (r.num("notificationId") == 0) {
            JsonObject visit = obj("studentId", sid, "type", str(body, "type"), "id", str(body, "id"), "name", str(body, "name"),
                    "deviceType", str(body, "deviceType"), "macAddress", str(body, "macAddress"), "dateTime", now());
            s.arr("visits").add(visit);
            return visit;
        }
        long nid = r.num("notificationId");
        JsonObject n = s.first("notifications", o -> id(o) == nid && ids(o.getAsJsonArray("studentIds")).contains(sid));
        if (n == null) {
            throw new Fail(404, "No such notification");
        }
        JsonObject rec = receiver(n, sid);
        rec.addProperty(parent ? "seenByParent" : "seenByStudent", true);
        return rec;
    }

    /** Read (status 1), accept (2) or decline (3) by a parent or the student; reading never undoes an answer. */
    Object permissionReceiver(Req r) {
        JsonObject body = r.obj();
        long sid = id(r.student(r.num("studentId")));
        long noteId = r.num("permissionNoteId");
        JsonObject note = s.first("permissionNotes", o -> id(o) == noteId && ids(o.getAsJsonArray("studentIds")).contains(sid));
        String status = str(body, "status");
        if (note == null || status == null || !status.matches("[123]")) {
            throw new Fail(404, "No such permission note");
        }
        boolean parent = "Parent".equals(str(body, "type"));
        if (parent != r.session.kind.equals("parent")) {
            throw new Fail(403, "Wrong receiver type");
        }
        if (!status.equals("1") && note.has("lastReservationDate") && num(note, "lastReservationDate") < System.currentTimeMillis()) {
            throw new Fail(409, "The deadline has passed");
        }
        JsonObject rec = receiver(note, sid);
        String field = parent ? "statusByParent" : "statusByStudent";
        if (!status.equals("1") || "0".equals(str(rec, field))) {
            rec.addProperty(field, status);
        }
        rec.addProperty(parent ? "parentDateTime" : "studentDateTime", now());
        return rec;
    }

    // ---- chat: GET operationId 4 the whole thread, 2 what the app has not received yet; POST 2 a text, 3 a file (multipart "file")

    Object messages(Req r) {
        long sid = id(r.student(r.num("studentId")));
        long branch = r.num("branchId");
        String op = r.need("operationId");
        if (!op.equals("2") && !op.equals("4")) {
            throw new Fail(400, "Unknown operationId");
        }
        JsonArray out = toArray(objects(s.arr("messages"))
                .filter(m -> num(m, "studentId") == sid && num(m, "branchId") == branch)
                .filter(m -> op.equals("4") || num(m, "senderId") != sid && m.get("dateTimeRecieved").isJsonNull())
                .sorted(Comparator.comparingLong(SchoolServer::id)));
        objects(out).filter(m -> num(m, "senderId") != sid).forEach(m -> {
            if (m.get("dateTimeRecieved").isJsonNull()) {
                m.addProperty("dateTimeRecieved", System.currentTimeMillis());
            }
            if (op.equals("4") && m.get("dateTimeRead").isJsonNull()) {
                m.addProperty("dateTimeRead", System.currentTimeMillis());
            }
        });
        return page(r, toArray(objects(out).map(JsonObject::deepCopy)));
    }

    Object chatPost(Req r) {
        String op = r.need("operationId");
        if (op.equals("3")) {
            JsonObject student = r.student(r.num("studentId"));
            Raw file = r.parts.get("file");
            if (file == null) {
                throw new Fail(400, "Missing file");
            }
            String name = System.currentTimeMillis() + "-" + r.partNames.get("file").replaceAll("[^\\w.-]", "_");
            s.files.put(name, file.body);
            return message(student, r.p("branchId") == null ? num(student, "branchId") : r.num("branchId"),
                    r.p("message") == null ? "" : r.p("message"), fileUrl(name), kind(name), name);
        } else if (!op.equals("2")) {
            throw new Fail(400, "Unknown operationId");
        }
        JsonObject body = r.obj();
        JsonObject thread = body.getAsJsonObject("chatThread");
        String text = str(body, "message");
        if (thread == null || !thread.has("student") || text == null || text.trim().isEmpty()) {
            throw new Fail(400, "Empty message");
        }
        JsonObject student = r.student(num(thread.getAsJsonObject("student"), "id"));
        return message(student, thread.has("branchId") ? num(thread, "branchId") : num(student, "branchId"), text, null, null, null);
    }

    static String kind(String name) {
        switch (Blobs.ext(name)) {
            case "jpg": case "jpeg": case "png": case "gif":
                return "IMAGE";
            case "mp3": case "wav": case "m4a": case "aac": case "3gp":
                return "AUDIO";
            case "mp4":
                return "VIDEO";
            case "doc": case "docx":
                return "WORD";
            case "xls": case "xlsx":
                return "EXCEL";
            case "ppt": case "pptx":
                return "POWERPOINT";
            default:
                return Blobs.ext(name).toUpperCase();
        }
    }

    /** A message from the student; its dates are epoch milliseconds, as MessageAdapter reads them. */
    JsonObject message(JsonObject student, long branch, String text, String media, String type, String fileName) {
        long t = System.currentTimeMillis();
        JsonObject m = obj("id", s.nextId("messages"), "studentId", id(student), "branchId", branch, "senderId", id(student), "message", text,
                "dateTimeSent", t, "dateTimeRecieved", t, "dateTimeRead", null, "media", media, "type", type, "fileName", fileName);
        s.arr("messages").add(m);
        return m;
    }

    // ---- class cameras of the student's class

    Object cameras(Req r) {
        JsonObject student = r.student(r.num("id"));
        long classId = num(student.getAsJsonObject("classes"), "id");
        return toArray(objects(s.arr("cameras")).filter(c -> ids(c.getAsJsonArray("classIds")).contains(classId)).map(c -> copy(c, "classIds")));
    }

    // ---- daily and custom reports by date, with comments

    Object dailyDates(Req r) {
        long sid = id(r.student(r.num("studentId")));
        return toArray(objects(s.arr("dailyReports")).filter(d -> num(d, "studentId") == sid)
                .map(d -> SchoolServer.json(millis(day(str(d, "date"))))));
    }

    Object dailyReport(Req r) {
        long sid = id(r.student(r.num("studentId")));
        LocalDate date = day(r.need("date"));
        JsonObject d = s.first("dailyReports", o -> num(o, "studentId") == sid && day(str(o, "date")).equals(date));
        return d == null ? new JsonArray() : d.getAsJsonArray("answers");
    }

    /** Whether two days fall in the same period of a report: the day, the week (from Sunday), the month, else blocks of that many days. */
    static boolean samePeriod(LocalDate a, LocalDate b, long period) {
        if (period <= 1) {
            return a.equals(b);
        } else if (period == 7) {
            return a.minusDays(a.getDayOfWeek().getValue() % 7).equals(b.minusDays(b.getDayOfWeek().getValue() % 7));
        } else if (period >= 28) {
            return a.withDayOfMonth(1).equals(b.withDayOfMonth(1));
        }
        return Math.floorDiv(a.toEpochDay(), period) == Math.floorDiv(b.toEpochDay(), period);
    }

    JsonObject report(long id) {
        JsonObject c = s.byId("customReports", id);
        if (c == null) {
            throw new Fail(404, "No such report");
        }
        return c;
    }

    Object customDates(Req r) {
        long sid = id(r.student(r.num("studentId")));
        long rid = id(report(r.num("customReportId")));
        return toArray(objects(s.arr("customReportAnswers")).filter(a -> num(a, "studentId") == sid && num(a, "reportId") == rid)
                .map(a -> SchoolServer.json(millis(day(str(a, "date"))))));
    }

    Object customReport(Req r) {
        long sid = id(r.student(r.num("studentId")));
        JsonObject rep = report(r.num("customReportId"));
        LocalDate date = day(r.need("date"));
        JsonObject a = s.first("customReportAnswers", o -> num(o, "studentId") == sid && num(o, "reportId") == id(rep)
                && samePeriod(day(str(o, "date")), date, num(rep, "period")));
        return a == null ? new JsonArray() : a.getAsJsonArray("answers");
    }

    Object dailyComments(Req r) {
        long sid = id(r.student(r.num("studentId")));
        LocalDate date = day(r.need("date"));
        return comments(r, c -> num(c, "studentId") == sid && c.get("reportId").isJsonNull() && day(str(c, "dailyReportDate")).equals(date));
    }

    Object customComments(Req r) {
        long sid = id(r.student(r.num("studentId")));
        JsonObject rep = report(r.num("customReportId"));
        LocalDate date = day(r.need("date"));
        return comments(r, c -> num(c, "studentId") == sid && num(c, "reportId") == id(rep)
                && samePeriod(day(str(c, "dailyReportDate")), date, num(rep, "period")));
    }

    JsonArray comments(Req r, java.util.function.Predicate<JsonObject> p) {
        return page(r, toArray(objects(s.arr("comments")).filter(p).sorted(Comparator.comparingLong(c -> num(c, "postDate")))
                .map(c -> copy(c, "id", "reportId"))));
    }

    /** A comment on a daily report ("dailyReportDate") or a custom one ("reportDate" and "reportId"). */
    Object addComment(Req r) {
        JsonObject body = r.obj();
        JsonObject student = r.student(num(body, "studentId"));
        boolean custom = body.has("reportId");
        String date = need(body, custom ? "reportDate" : "dailyReportDate");
        day(date);
        if (custom) {
            JsonObject rep = report(Long.parseLong(need(body, "reportId")));
            if (!rep.get("commentsActive").getAsBoolean()) {
                throw new Fail(403, "Comments are closed");
            }
        }
        JsonObject c = obj("id", s.nextId("comments"), "studentId", id(student), "reportId", custom ? Long.parseLong(str(body, "reportId")) : null,
                "dailyReportDate", date, "postDate", System.currentTimeMillis(), "senderId", num(body, "senderId"),
                "senderType", need(body, "senderType"), "comment", need(body, "comment"));
        s.arr("comments").add(c);
        return copy(c, "id", "reportId");
    }

    // ---- food menu: the student's branch menu for this school week (Sunday to Thursday)

    Object foodMenu(Req r) {
        JsonObject student = r.student(r.num("studentId"));
        LocalDate today = LocalDate.now();
        LocalDate sunday = today.getDayOfWeek().compareTo(DayOfWeek.THURSDAY) > 0 && today.getDayOfWeek() != DayOfWeek.SUNDAY
                ? today.plusDays(7 - today.getDayOfWeek().getValue()) : today.minusDays(today.getDayOfWeek().getValue() % 7);
        JsonObject menu = s.first("foodMenus", m -> num(m, "branchId") == num(student, "branchId"));
        JsonArray days = new JsonArray();
        if (menu != null) {
            menu.getAsJsonArray("days").forEach(d -> days.add(obj("foodMenuMealsList", d)));
        }
        return obj("periodFrom", sunday.format(DAY), "periodTo", sunday.plusDays(4).format(DAY), "foodMenuDaysList", days);
    }

    // ---- medical care: records, medications (add, edit, delete), checkup requests

    JsonArray accountList(String key) {
        return toArray(objects(s.arr(key)).filter(o -> !o.get("deleted").getAsBoolean()));
    }

    JsonObject recordJson(JsonObject rec) {
        JsonObject m = copy(rec, "studentId");
        JsonObject checkup = rec.getAsJsonObject("checkup");
        JsonObject incident = rec.getAsJsonObject("incident");
        return obj("medicalRecord", m,
                "checkupQuestionAnswerList", checkup == null ? new JsonArray() : checkup.get("checkupQuestionAnswerList"),
                "incidentQuestionAnswerList", incident == null ? new JsonArray() : incident.get("incidentQuestionAnswerList"));
    }

    Object medicalRecords(Req r) {
        JsonObject student = r.student(r.num("studentId"));
        boolean sameClass = r.p("classId") == null || r.num("classId") == num(student.getAsJsonObject("classes"), "id");
        boolean sameBranch = r.p("branchId") == null || r.num("branchId") == num(student, "branchId");
        if (r.p("accountId") != null) {
            account(r.p("accountId"));
        }
        return toArray(objects(s.arr("medicalRecords")).filter(m -> sameClass && sameBranch && num(m, "studentId") == id(student))
                .sorted(Comparator.comparingLong(SchoolServer::id).reversed()).map(this::recordJson));
    }

    JsonObject pick(String key, JsonObject ref, String what) {
        JsonObject o = ref == null ? null : s.byId(key, num(ref, "id"));
        if (o == null) {
            throw new Fail(400, "Unknown " + what);
        }
        return o;
    }

    /** POST ?studentId=: a new medication in a new record; PUT: the medication of that id changed. Body: a Medication. */
    Object saveMedication(Req r) {
        JsonObject body = r.obj();
        pick("medicines", body.getAsJsonObject("medicine"), "medicine");
        pick("dosageTypes", body.getAsJsonObject("dosageType"), "dosage type");
        String start = need(body, "startDate");
        String end = str(body, "endDate");
        LocalDate endDay = end == null || end.isEmpty() ? null : day(end.split(" ")[0]);
        if (endDay != null && endDay.isBefore(day(start.split(" ")[0]))) {
            throw new Fail(400, "The end date is before the start date");
        }
        JsonObject med;
        if (r.ex.getRequestMethod().equals("PUT")) {
            long mid = num(body, "id");
            JsonObject rec = objects(s.arr("medicalRecords")).filter(m -> medication(m, mid) != null).findFirst()
                    .orElseThrow(() -> new Fail(404, "No such medication"));
            r.student(num(rec, "studentId"));
            med = medication(rec, mid);
            if (!"mob".equals(str(rec, "createdFrom"))) {
                throw new Fail(403, "Only the school can change this medication");
            }
        } else {
            JsonObject student = r.student(r.num("studentId"));
            long recId = s.nextId("medicalRecords");
            JsonArray meds = new JsonArray();
            s.arr("medicalRecords").add(obj("id", recId, "studentId", id(student), "createdFrom", "mob", "prescription", obj("medications", meds)));
            long mid = objects(s.arr("medicalRecords")).flatMap(m -> objects(medications(m))).mapToLong(SchoolServer::id).max().orElse(0) + 1;
            med = obj("id", mid, "medicalRecordId", recId, "creationDate", LocalDateTime.now().format(DAY_TIME));
            meds.add(med);
        }
        for (String k : new String[]{"medicine", "dosageType", "dosageNumber", "startDate", "endDate", "instructions", "times"}) {
            med.add(k, body.has(k) ? body.get(k) : SchoolServer.json(null));
        }
        med.add("medicationSchedule", schedule(body));
        med.addProperty("status", endDay == null || !endDay.isBefore(LocalDate.now()));
        return r.ex.getRequestMethod().equals("PUT") ? med : new Created(med);
    }

    /** The schedule the app reads back: per "H:mm" of "times" one entry at "HH:mm:ss" with the Sunday to Thursday flags of "selected_week_days". */
    static JsonArray schedule(JsonObject body) {
        JsonArray times = body.get("times") instanceof JsonArray ? body.getAsJsonArray("times") : new JsonArray();
        JsonArray days = body.get("selected_week_days") instanceof JsonArray ? body.getAsJsonArray("selected_week_days") : new JsonArray();
        if (times.size() == 0) {
            throw new Fail(400, "Missing times");
        }
        String[] names = {"sunday", "monday", "tuesday", "wednesday", "thursday"};
        JsonArray out = new JsonArray();
        for (JsonElement t : times) {
            JsonObject entry = new JsonObject();
            for (int i = 0; i < names.length; i++) {
                entry.addProperty(names[i], i < days.size() && days.get(i).getAsBoolean());
            }
            try {
                entry.addProperty("time", LocalTime.parse(t.getAsString().trim(), DateTimeFormatter.ofPattern("H:mm")).format(TIME));
            } catch (RuntimeException e) {
                throw new Fail(400, "Bad time " + t);
            }
            entry.addProperty("medicationNotification", true);
            out.add(entry);
        }
        return out;
    }

    static JsonArray medications(JsonObject rec) {
        JsonObject p = rec.getAsJsonObject("prescription");
        return p == null ? new JsonArray() : p.getAsJsonArray("medications");
    }

    static JsonObject medication(JsonObject rec, long mid) {
        return objects(medications(rec)).filter(m -> id(m) == mid).findFirst().orElse(null);
    }

    Object deleteMedication(Req r) {
        long rid = r.num("medicalRecordId");
        JsonObject rec = s.byId("medicalRecords", rid);
        JsonObject med = rec == null ? null : medication(rec, r.num("id"));
        if (med == null) {
            throw new Fail(404, "No such medication");
        }
        r.student(num(rec, "studentId"));
        if (!"mob".equals(str(rec, "createdFrom"))) {
            throw new Fail(403, "Only the school can delete this medication");
        }
        medications(rec).remove(med);
        if (medications(rec).size() == 0 && !rec.has("checkup") && !rec.has("incident")) {
            s.arr("medicalRecords").remove(rec);
        }
        return null;
    }

    /** A checkup request (models.medicalCare.CheckupRequest) kept as a new record whose checkup holds the answers. */
    Object checkupRequest(Req r) {
        JsonObject student = r.student(r.num("studentId"));
        JsonObject body = r.obj();
        need(body, "complaint");
        boolean fever = body.has("hasFever") && body.get("hasFever").getAsBoolean();
        if (fever && (!body.has("temperature") || body.get("temperature").getAsDouble() < 35 || body.get("temperature").getAsDouble() > 43)) {
            throw new Fail(400, "Bad temperature");
        }
        long recId = s.nextId("medicalRecords");
        JsonArray qa = new JsonArray();
        String[][] rows = {{"Complaint", "complaint"}, {"Since", "complaintStartDate"}, {"Fever from", "feverStartDate"}, {"Fever until", "feverEndDate"},
                {"Temperature", "temperature"}, {"Medications given", "administeredMedications"}, {"Comments", "comments"}};
        for (String[] row : rows) {
            if (str(body, row[1]) != null && (fever || !row[1].startsWith("fever") && !row[1].equals("temperature"))) {
                qa.add(obj("question", row[0], "answer", str(body, row[1])));
            }
        }
        JsonObject rec = obj("id", recId, "studentId", id(student), "createdFrom", "mob",
                "checkup", obj("checkupDate", LocalDateTime.now().format(DAY_TIME), "medicalRecordId", recId, "checkupQuestionAnswerList", qa));
        s.arr("medicalRecords").add(rec);
        return new Created(recordJson(rec));
    }

    // ---- cafeteria card: balance, and on request the receipts with their totals

    Object cafeteriaCard(Req r) {
        long sid = id(r.student(r.num("studentId")));
        JsonObject card = s.first("cafeteriaCards", c -> num(c, "studentId") == sid);
        if (card == null) {
            throw new Fail(404, "No cafeteria card");
        }
        long discount = num(card, "discount");
        JsonArray history = !Boolean.parseBoolean(r.p("withHistory")) ? new JsonArray()
                : toArray(objects(card.getAsJsonArray("receipts")).sorted(Comparator.comparingLong(o -> -num(o, "creationDate"))).map(rc -> {
            double sub = objects(rc.getAsJsonArray("products")).mapToDouble(p -> p.get("price").getAsDouble() * num(p, "quantity")).sum();
            JsonObject receipt = copy(rc);
            receipt.addProperty("subTotal", sub);
            receipt.addProperty("discount", discount);
            receipt.addProperty("total", Math.round(sub * (100 - discount)) / 100.0);
            return obj("receipt", receipt);
        }));
        return obj("credit", card.get("credit"), "barCode", card.get("barCode"), "discount", discount, "cafeteriaCardRechargeHistories", history);
    }

    // ---- bus: the student's buses (today's ride changes applied), the bus position, ride changes

    LocalDate[] span(JsonObject change) {
        LocalDate from = day(str(change, "creationDate"));
        switch (str(change, "period")) {
            case "tomorrow":
                return new LocalDate[]{from.plusDays(1), from.plusDays(1)};
            case "week":
                return new LocalDate[]{from, from.plusDays(6)};
            case "month":
                return new LocalDate[]{from, from.plusDays(29)};
            default:
                return new LocalDate[]{from, from};
        }
    }

    boolean active(JsonObject change) {
        return change.get("cancelledOn").isJsonNull() && !span(change)[1].isBefore(LocalDate.now());
    }

    JsonObject bus(long id) {
        JsonObject b = s.byId("buses", id);
        return b == null ? null : copy(b, "route", "transmitting");
    }

    Object busInformation(Req r) {
        account(r.p("accountId"));
        long sid = id(r.student(r.num("studentId")));
        JsonObject plan = s.first("studentBuses", o -> num(o, "studentId") == sid);
        JsonObject info = obj("accountBusConfiguration", s.db.get("busConfiguration"), "location_listenerList", s.arr("locationListeners"));
        if (plan != null) {
            LocalDate today = LocalDate.now();
            boolean[] changed = new boolean[2];
            objects(s.arr("rideChanges")).filter(c -> num(c, "studentId") == sid && active(c)
                    && !span(c)[0].isAfter(today)).forEach(c -> objects(c.getAsJsonArray("studentCommuteHistoryList")).forEach(h -> {
                changed[0] |= h.get("changedPickup").getAsBoolean();
                changed[1] |= h.get("changedDropoff").getAsBoolean();
            }));
            info.add("defaultPickup", bus(num(plan, "defaultPickup")));
            info.add("defaultDropoff", bus(num(plan, "defaultDropoff")));
            info.add("pickupBus", changed[0] ? null : bus(num(plan, "defaultPickup")));
            info.add("dropOffBus", changed[1] ? null : bus(num(plan, "defaultDropoff")));
        }
        return info;
    }

    /** The tracking service of a listener: its own credentials; 308 bad credentials, 310 no such bus, 311 bus not transmitting. */
    Object busLocation(Req r) {
        String path = r.ex.getRequestURI().getPath().substring(1);
        JsonObject l = s.first("locationListeners", o -> path.equals(str(o, "webServiceName")));
        if (!str(l, "username").equals(r.p("username")) || !str(l, "password").equals(r.p("password"))) {
            throw new Fail(401, "308");
        }
        String system = r.p("busSystemId");
        JsonObject bus = s.first("buses", b -> String.valueOf(num(b, "systemId")).equals(system) && str(l, "groupName").equals(str(b, "busOwner")));
        if (bus == null) {
            throw new Fail(404, "310");
        } else if (!bus.get("transmitting").getAsBoolean()) {
            throw new Fail(404, "311");
        }
        JsonArray route = bus.getAsJsonArray("route");
        JsonArray at = route.get((int) ((System.currentTimeMillis() / 30000) % route.size())).getAsJsonArray();
        return obj("busSystemId", num(bus, "systemId"), "latitude", at.get(0), "longitude", at.get(1), "dateTime", now());
    }

    Object rideChanges(Req r) {
        long sid = id(r.student(r.num("studentId")));
        return toArray(objects(s.arr("rideChanges")).filter(c -> num(c, "studentId") == sid).sorted(Comparator.comparingLong(o -> -id(o))).map(c -> {
            JsonObject o = copy(c, "studentId");
            o.addProperty("active", active(c));
            return o;
        }));
    }

    /** Body: a RideChangeRequest with "period" and one "studentCommuteHistoryList" entry; the account's windows and periods apply. */
    Object requestRideChange(Req r) {
        long sid = id(r.student(r.num("studentId")));
        JsonObject body = r.obj();
        JsonObject conf = s.db.getAsJsonObject("busConfiguration");
        String period = need(body, "period");
        String flag = "period" + Character.toUpperCase(period.charAt(0)) + period.substring(1);
        if (!conf.has(flag) || !conf.get(flag).getAsBoolean()) {
            throw new Fail(400, "This period is not allowed");
        }
        JsonArray history = body.getAsJsonArray("studentCommuteHistoryList");
        if (history == null || history.size() == 0) {
            throw new Fail(400, "Missing studentCommuteHistoryList");
        }
        LocalTime now = LocalTime.now();
        for (JsonObject h : (Iterable<JsonObject>) objects(history)::iterator) {
            for (String leg : new String[]{"Pickup", "Dropoff"}) {
                if (h.has("changed" + leg) && h.get("changed" + leg).getAsBoolean() && (!conf.get("change" + leg + "Times").getAsBoolean()
                        || now.isBefore(LocalTime.parse(str(conf, leg.toLowerCase() + "BusChangeStartTime")))
                        || now.isAfter(LocalTime.parse(str(conf, leg.toLowerCase() + "BusChangeEndTime"))))) {
                    throw new Fail(409, "The " + leg.toLowerCase() + " can't be changed now");
                }
            }
        }
        JsonObject c = obj("id", s.nextId("rideChanges"), "studentId", sid, "creationDate", LocalDate.now().format(DAY), "active", true,
                "period", period, "cancelledOn", null, "studentCommuteHistoryList", history);
        s.arr("rideChanges").add(c);
        return new Created(copy(c, "studentId"));
    }

    Object cancelRideChange(Req r) {
        long sid = id(r.student(r.num("studentId")));
        long rid = r.num("requestId");
        JsonObject c = s.first("rideChanges", o -> id(o) == rid && num(o, "studentId") == sid);
        if (c == null) {
            throw new Fail(404, "No such request");
        } else if (!active(c)) {
            throw new Fail(409, "The request is no longer active");
        }
        c.addProperty("cancelledOn", r.p("date") == null ? now() : r.p("date"));
        c.addProperty("active", false);
        return null;
    }
}
