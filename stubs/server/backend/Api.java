// A small stand-in for the app's backend server (and the payment gateway), written for this project.
// This file holds the in-memory data and one method per API path; BackendServer.java does the HTTP.
package backend;

import com.google.gson.*;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Api {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final List<String> INSTALL_STATUSES = List.of("Application Submited", "Fitment Letter Generated",
            "Sent For Sim Activation", "Waiting For OTP", "Activated");
    static final String PRE_ACTIVATION = "Sent for sim pre activation", SIM_ACTIVATED = "Sim Activated";
    private static final DateTimeFormatter MDY = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    /** Vehicle-record keys taken over from SubmitData's subvehdocs (looked up case-insensitively). */
    private static final List<String> VEHICLE_KEYS = List.of("vehName", "chassisNo", "engineNo", "vehicleType", "image",
            "kycDocument", "kycDetails", "kycImage", "name", "mobile", "address", "installationImage", "RTO", "make",
            "model", "vehicle", "panicCount", "gcmKey");

    private final List<JsonObject> dealers = new ArrayList<>(), customers = new ArrayList<>(), boxes = new ArrayList<>();
    private final JsonArray states, makes, announcements, disconnections;
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, List<String>> recorded = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private int nextImage = 1;

    Api(JsonObject seed) {
        seed.getAsJsonArray("dealers").forEach(e -> dealers.add(e.getAsJsonObject().deepCopy()));
        seed.getAsJsonArray("customers").forEach(e -> customers.add(e.getAsJsonObject().deepCopy()));
        seed.getAsJsonArray("boxes").forEach(e -> boxes.add(e.getAsJsonObject().deepCopy()));
        states = seed.getAsJsonArray("states");
        makes = seed.getAsJsonArray("vehicleMakes");
        announcements = seed.getAsJsonArray("announcements");
        disconnections = seed.getAsJsonArray("disconnections");
        seed.getAsJsonObject("images").entrySet().forEach(e ->
                images.put(e.getKey(), Base64.getMimeDecoder().decode(e.getValue().getAsString())));
    }

    /** Dispatches on the path's last segment (lower case); null = unknown path. */
    Object call(String name, BackendServer.Req r) {
        switch (name) {
            case "bbaisapplogin": return login(r);
            case "bbaisapplogout": record("bbAISAppLogout", r.param("dealerId")); return ok();
            case "getbannerbydealerid": return banner(r);
            case "getannouncements": return obj("data", announcements.deepCopy());
            case "getdealerdisconid": return disconnections(r);
            case "getdevicecount": return deviceCount(r);
            case "getplancount": return planCount(r);
            case "boxstatus": return boxStatus(r);
            case "viewdealerchild": return viewChildren(r);
            case "adddealerchild": return addChild(r);
            case "uploadimage": return uploadImage(r);
            case "submitdata": return submitData(r);
            case "checkimei": { JsonObject b = box(r.param("imei")); return b != null && !b.has("unlisted") ? "true" : "false"; }
            case "devicedata": return deviceData(r);
            case "getstockdata": return stockData(r);
            case "shiftdevicekerala": record("shiftdevicekerala", imei(r.param("IMEI"))); return ok();
            case "resetbuzzer": record("resetbuzzer", imei(r.param("IMEI"))); return ok();
            case "submitotp": record("SubmitOTP", r.params.getOrDefault("otp", "")); return ok();
            case "getallstate": return obj("data", map(states, st -> obj("StateName", st.get("name"))));
            case "getallcitybystate": return obj("data", cities(r.param("state"), false));
            case "getstatedetails": return map(states, st -> obj("StateName", st.get("name"), "PkStateID", st.get("id")));
            case "getcitydetails": return cities(r.param("StateName"), true);
            case "getvehmake": return obj("data", makes.deepCopy());
            case "fetchcustkyc": return custList(r);
            case "getcustkyc": return custKyc(r);
            case "createcustomer": return createCustomer(r);
            case "viewcustomer": return viewCustomer(r);
            case "preactivationrequest": return preActivation(r);
            case "topup": return topup(r);
            case "assignboxtodealer": return assign(r);
            case "searchstockbycustname": return searchContracts(r);
            case "submitdealercontract": return submitContract(r);
            case "getinitpaydetails": return payDetails(r);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- dealers, login, dashboard

    private JsonObject login(BackendServer.Req r) {
        JsonObject d = dealers.stream().filter(x -> field(x, "userName").equals(r.param("userID"))
                && sha1(field(x, "password")).equalsIgnoreCase(r.param("password"))).findFirst().orElse(null);
        if (d == null) return obj("CustId", null, "UserName", null, "UserType", null, "menu", null,
                "message", "Please check your Username and Password.");
        return obj("CustId", field(d, "dealerId"), "UserName", field(d, "dealerName"), "UserType", field(d, "type"), "menu", field(d, "menu"));
    }

    private JsonObject banner(BackendServer.Req r) {
        JsonObject d = dealer(r.param("dealerId"));
        // An unknown dealer id gets logout "0": the app then signs out.
        if (d == null) return obj("data", obj("banner", "", "appVersion", 1, "logout", "0"));
        return obj("data", obj("banner", field(d, "banner"), "appVersion", d.has("appVersion") ? d.get("appVersion").getAsInt() : 1,
                "logout", field(d, "logout").isEmpty() ? "1" : field(d, "logout")));
    }

    private JsonObject disconnections(BackendServer.Req r) {
        JsonArray data = new JsonArray();
        for (JsonElement e : disconnections) {
            JsonObject x = e.getAsJsonObject();
            if (!field(x, "dealerId").equals(r.param("dealerId"))) continue;
            JsonObject c = customer(field(x, "custId"));
            JsonArray v = x.getAsJsonArray("vehicles");
            data.add(obj("login", c == null ? "" : field(c, "login"), "mobile", c == null ? "" : field(c, "mobile"),
                    "name", c == null ? "" : field(c, "name"), "count", String.valueOf(v.size()), "discondetails", v.deepCopy()));
        }
        return obj("data", data);
    }

    private JsonObject viewChildren(BackendServer.Req r) {
        List<JsonObject> rows = dealers.stream().filter(d -> field(d, "parentId").equals(r.param("dealerId")))
                .map(d -> obj("dealerId", field(d, "dealerId"), "dealerAddress", field(d, "address"), "dealerName", field(d, "dealerName"),
                        "mobileNo", field(d, "mobile"), "emailId", field(d, "email"), "userName", field(d, "userName")))
                .filter(search(r.param("sSearch"))).collect(Collectors.toList());
        return obj("sEcho", r.param("sEcho"), "iTotalRecords", rows.size(), "iTotalDisplayRecords", rows.size(), "aaData", arr(page(rows, r)));
    }

    private JsonObject addChild(BackendServer.Req r) {
        JsonObject b = r.body, parent = dealer(field(b, "dealerId"));
        if (parent == null) return obj("status", "error", "message", "Unknown dealerId");
        String id = String.valueOf(dealers.stream().mapToInt(d -> num(field(d, "dealerId"))).max().orElse(100) + 1);
        String user = "child" + id, phone = field(b, "phoneNo");
        String menu = Arrays.stream(field(parent, "menu").split(",")).filter(m -> !m.equals("Create child") && !m.equals("view child"))
                .collect(Collectors.joining(","));
        JsonObject d = obj("dealerId", id, "userName", user, "password", phone.isEmpty() ? user : phone, "type", "Dealer",
                "parentId", field(parent, "dealerId"), "dealerName", field(b, "dealerName"), "address", field(b, "dealerAddress"),
                "mobile", phone, "email", field(b, "emailid"), "menu", menu, "banner", "", "appVersion", 1, "logout", "1",
                "kycdocument", field(b, "kycdocument"), "kycNumber", field(b, "kycNumber"), "kycImage", clean(field(b, "kycImage")));
        d.add("billing", obj("Billname", field(b, "dealerName"), "address", field(b, "dealerAddress"), "city", "", "state", "",
                "PostalCode", "", "mobile", phone, "Country", "India", "email", field(b, "emailid")));
        dealers.add(d);
        return obj("status", "ok", "dealerId", id, "userName", user);
    }

    private JsonObject payDetails(BackendServer.Req r) {
        JsonObject d = dealer(r.param("custid"));
        JsonObject bill = d != null && d.has("billing") ? d.getAsJsonObject("billing") : new JsonObject();
        JsonObject out = new JsonObject();
        for (String k : List.of("Billname", "address", "city", "state", "PostalCode", "mobile", "Country", "email")) out.addProperty(k, field(bill, k));
        out.addProperty("amount", r.param("amount"));
        out.addProperty("billno", r.param("billno"));
        return out;
    }

    // ---------------------------------------------------------------- customers, states

    private JsonArray custList(BackendServer.Req r) {
        return arr(customers.stream().filter(c -> field(c, "dealerId").equals(r.param("DealerId")))
                .map(c -> obj("CustId", field(c, "custId"), "name", field(c, "name"), "login", field(c, "login"))).collect(Collectors.toList()));
    }

    private JsonObject custKyc(BackendServer.Req r) {
        JsonObject c = customer(r.param("custid"));
        if (c == null) c = new JsonObject();
        return obj("CustId", field(c, "custId"), "name", field(c, "name"), "address", field(c, "address"), "mobile", field(c, "mobile"),
                "email", field(c, "email"), "kycDoc", field(c, "kycDoc"), "kycNumber", field(c, "kycNumber"), "kycImage", absoluteUrls(r, field(c, "kycImage")));
    }

    private JsonObject createCustomer(BackendServer.Req r) {
        JsonObject b = r.body;
        String id = String.valueOf(customers.stream().mapToInt(c -> num(field(c, "custId"))).max().orElse(5000) + 1);
        JsonObject c = obj("custId", id, "dealerId", field(b, "DealerId"), "login", "cust" + id);
        for (String k : List.of("name", "companyName", "address", "city", "state", "postalCode", "email", "mobile", "kycDoc", "kycNumber"))
            c.addProperty(k, field(b, k));
        c.addProperty("kycImage", clean(field(b, "kycImage")));
        customers.add(c);
        return obj("custid", id, "login", "cust" + id);
    }

    private JsonObject viewCustomer(BackendServer.Req r) {
        List<JsonObject> rows = customers.stream().filter(c -> field(c, "dealerId").equals(r.param("dealerId")))
                .map(c -> obj("UserName", field(c, "name"), "LogIn", field(c, "login"),
                        "BillName", field(c, "companyName").isEmpty() ? field(c, "name") : field(c, "companyName"), "Address", field(c, "address"),
                        "EmpID", field(c, "custId"), "MobileNo", field(c, "mobile"), "City", field(c, "city")))
                .filter(search(r.param("sSearch"))).collect(Collectors.toList());
        return obj("iTotalRecords", rows.size(), "aaData", obj("cust", arr(page(rows, r))));
    }

    /** Cities of a state given by name, or (byId) by PkStateID or name. */
    private JsonArray cities(String state, boolean byId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : states) {
            JsonObject st = e.getAsJsonObject();
            if (!field(st, "name").equalsIgnoreCase(state) && !(byId && field(st, "id").equals(state))) continue;
            for (JsonElement c : st.getAsJsonArray("cities")) out.add(obj("CityName", c.getAsString()));
        }
        return out;
    }

    // ---------------------------------------------------------------- boxes

    /** Boxstatus serves two screens. HistoryListing sends status "" (all installed boxes) or one of the
     *  installation statuses and sees the dealer's and its child dealers' installations; Stock sends a stock
     *  status and PlanForYear and sees the dealer's own boxes not yet installed. */
    private JsonObject boxStatus(BackendServer.Req r) {
        String dealer = r.param("custid"), plan = r.param("PlanForYear");
        String status = r.param("status").matches("(?i)all devices|total") ? "" : r.param("status");
        Set<String> scope = scope(dealer);
        Predicate<JsonObject> want;
        if (status.isEmpty()) want = b -> installed(b) && scope.contains(field(b, "dealerid"));
        else if (INSTALL_STATUSES.stream().anyMatch(status::equalsIgnoreCase))
            want = b -> field(b, "status").equalsIgnoreCase(status) && scope.contains(field(b, "dealerid"));
        // "outstock" = stock that has left this dealer's hands: uninstalled boxes now held by its child dealers.
        else if (status.equalsIgnoreCase("outstock"))
            want = b -> !installed(b) && !field(b, "dealerid").equals(dealer) && scope.contains(field(b, "dealerid"));
        else want = b -> !installed(b) && field(b, "dealerid").equals(dealer) && field(b, "status").equalsIgnoreCase(status)
                    && (plan.isEmpty() || field(b, "PlanForYear").equalsIgnoreCase(plan));
        List<JsonObject> rows = boxes.stream().filter(want).map(b -> boxRow(b, r)).filter(search(r.param("sSearch"))).collect(Collectors.toList());
        return obj("sEcho", r.param("sEcho"), "iTotalRecords", rows.size(), "iTotalDisplayRecords", rows.size(),
                "aaData", obj("subvehdocs", arr(page(rows, r))));
    }

    private JsonObject boxRow(JsonObject b, BackendServer.Req r) {
        JsonObject d = dealer(field(b, "dealerid")), rd = readings(b);
        JsonObject o = new JsonObject();
        for (String k : List.of("vehName", "IMEI", "chassisNo", "engineNo", "vehicleType")) o.addProperty(k, field(b, k));
        o.addProperty("image", absoluteUrls(r, field(b, "image")));
        for (String k : List.of("kycDocument", "kycDetails")) o.addProperty(k, field(b, k));
        o.addProperty("kycImage", absoluteUrls(r, field(b, "kycImage")));
        for (String k : List.of("name", "mobile", "address", "status")) o.addProperty(k, field(b, k));
        o.addProperty("location", field(b, "location").isEmpty() ? field(rd, "Location") : field(b, "location"));
        o.addProperty("fitmentLetter", absoluteUrls(r, field(b, "fitmentLetter")));
        o.addProperty("BSNL", absoluteUrls(r, field(b, "BSNL")));
        for (String k : List.of("mdnp", "mdns", "topup", "dealerid")) o.addProperty(k, field(b, k));
        o.addProperty("dealerName", d == null ? "" : field(d, "dealerName"));
        for (String k : List.of("validDate", "PlanForYear", "custId", "make", "model", "vehicle", "RTO")) o.addProperty(k, field(b, k));
        return o;
    }

    private JsonObject deviceCount(BackendServer.Req r) {
        Set<String> scope = scope(r.param("dealerid"));
        List<JsonObject> mine = boxes.stream().filter(b -> installed(b) && scope.contains(field(b, "dealerid"))).collect(Collectors.toList());
        JsonObject o = new JsonObject();
        for (String st : INSTALL_STATUSES)
            o.addProperty(st.replace(" ", ""), mine.stream().filter(b -> field(b, "status").equalsIgnoreCase(st)).count());
        o.addProperty("Total", mine.size());
        return o;
    }

    /** Plan counters of the Stock screen: PlanForYear OLD = one-year plan, NEW = two-year plan. */
    private JsonObject planCount(BackendServer.Req r) {
        String dealer = r.param("dealerId");
        Set<String> scope = scope(dealer);
        List<JsonObject> own = boxes.stream().filter(b -> !installed(b) && field(b, "dealerid").equals(dealer)).collect(Collectors.toList());
        return obj("SimActivatedOneYear", count(own, SIM_ACTIVATED, "OLD"), "SimActivatedTwoYear", count(own, SIM_ACTIVATED, "NEW"),
                "SimSentForPreActivationOneYear", count(own, PRE_ACTIVATION, "OLD"),
                "SimSentForPreActivationTwoYear", count(own, PRE_ACTIVATION, "NEW"),
                "OutStock", boxes.stream().filter(b -> !installed(b) && !field(b, "dealerid").equals(dealer) && scope.contains(field(b, "dealerid"))).count());
    }

    private static long count(List<JsonObject> l, String status, String plan) {
        return l.stream().filter(b -> field(b, "status").equalsIgnoreCase(status) && field(b, "PlanForYear").equalsIgnoreCase(plan)).count();
    }

    private JsonObject stockData(BackendServer.Req r) {
        JsonObject b = box(r.param("IMEI"));
        if (b == null) return obj("isvalid", "0", "validmessage", "IMEI not found. Please check IMEI code and try again.",
                "iskerala", "false", "simstatus", null, "chassisNumber", null, "VaahanserialNo", "", "DateTime", null,
                "Ignition", "1", "GSMSignal", null, "BatteryLevel", null, "Location", null, "EmergencyStatus", "0", "Datamode", "0");
        JsonObject rd = readings(b), o = new JsonObject();
        for (String k : List.of("isvalid", "validmessage", "iskerala", "simstatus", "chassisNumber", "VaahanserialNo", "DateTime",
                "Ignition", "GSMSignal", "BatteryLevel", "Location", "EmergencyStatus", "Datamode")) {
            JsonElement v = rd.get(k);
            o.add(k, v == null ? JsonNull.INSTANCE : v);
        }
        if (o.get("chassisNumber").isJsonNull() && !field(b, "chassisNo").isEmpty()) o.addProperty("chassisNumber", field(b, "chassisNo"));
        Map<String, String> required = Map.of("isvalid", "1", "validmessage", "", "iskerala", "false", "VaahanserialNo", "",
                "Ignition", "1", "EmergencyStatus", "0", "Datamode", "0");   // keys the app reads without a null check
        required.forEach((k, dflt) -> { if (o.get(k).isJsonNull()) o.addProperty(k, dflt); });
        return o;
    }

    private JsonObject deviceData(BackendServer.Req r) {
        String user = r.param("username"), pass = r.param("password");
        boolean ok = dealers.stream().anyMatch(d -> field(d, "userName").equals(user) && !pass.isEmpty()
                && (sha1(field(d, "password")).equalsIgnoreCase(pass) || field(d, "password").equals(pass)));
        if (!ok) return obj("bbid", "null", "message", "Incorrect username and password.");
        JsonObject b = box(r.param("bbid"));
        JsonObject rd = b == null ? new JsonObject() : readings(b);
        String ign = field(rd, "Ignition");
        return obj("bbid", b == null ? r.param("bbid") : field(b, "IMEI"), "TwoWaycommunication", na(field(rd, "TwoWaycommunication")),
                "Latitude", na(field(rd, "Latitude")), "Longitude", na(field(rd, "Longitude")), "Lastdate", na(field(rd, "DateTime")),
                "DriverMobilenumber", na(field(rd, "DriverMobilenumber")), "Speed", na(field(rd, "Speed")), "Location", na(field(rd, "Location")),
                "Status", b == null ? "Device not found" : ign.equals("0") ? "Ignition ON" : "Ignition OFF",
                "GPSStatus", na(field(rd, "GPSStatus")), "BatteryStatus", na(field(rd, "BatteryLevel")),
                "VehicleNo", b == null ? "N/A" : na(field(b, "vehName")));
    }

    private JsonObject submitData(BackendServer.Req r) {
        JsonObject body = r.body;
        String custId = field(body, "custId"), dealerId = field(body, "dealerid");
        // KYCUpload, AllVehicles and PaymentList send the dealer id as custId and no dealerid.
        if (dealerId.isEmpty() && dealer(custId) != null && customer(custId) == null) { dealerId = custId; custId = ""; }
        if (!field(body, "paymentMode").isEmpty())
            record("payment", (dealerId.isEmpty() ? custId : dealerId) + " " + field(body, "amount") + " " + field(body, "paymentMode"));
        JsonObject cust = customer(custId);
        JsonArray table = new JsonArray();
        JsonElement docs = body.get("subvehdocs");
        for (JsonElement e : docs != null && docs.isJsonArray() ? docs.getAsJsonArray() : new JsonArray()) {
            if (!e.isJsonObject()) continue;
            JsonObject v = e.getAsJsonObject();
            String imei = imei(field(v, "IMEI"));
            if (imei.isEmpty()) continue;
            JsonObject b = box(imei);
            if (b == null) {   // a box the stock list did not know: record it too (CheckIMEI still says false), no SIM numbers yet
                b = obj("IMEI", imei, "dealerid", dealerId, "status", "", "PlanForYear", "", "validDate", "", "topup", "",
                        "mdnp", "", "mdns", "", "unlisted", true);
                boxes.add(b);
            }
            for (String k : VEHICLE_KEYS) { String val = clean(field(v, k)); if (!val.isEmpty()) b.addProperty(k, val); }
            if (!field(v, "gcmKey").isEmpty()) record("gcmKey", imei + " " + field(v, "gcmKey"));
            if (cust != null) {
                b.addProperty("custId", field(cust, "custId"));
                String[][] fill = {{"name", "name"}, {"mobile", "mobile"}, {"address", "address"}, {"kycDocument", "kycDoc"},
                        {"kycDetails", "kycNumber"}, {"kycImage", "kycImage"}};
                for (String[] f : fill) if (field(b, f[0]).isEmpty()) b.addProperty(f[0], field(cust, f[1]));
            }
            if (!field(v, "RTO").isEmpty() && field(b, "location").isEmpty()) b.addProperty("location", field(v, "RTO"));
            if (field(b, "dealerid").isEmpty()) b.addProperty("dealerid", dealerId);
            if (!installed(b)) b.addProperty("status", "Application Submited");
            table.add(obj("IMEI", imei, "mdnp", field(b, "mdnp"), "mdns", field(b, "mdns")));
        }
        return obj("status", obj("Table", table), "message", "Data Submit successfully.");
    }

    private JsonObject preActivation(BackendServer.Req r) {
        String plan = r.param("PlanForYear").toUpperCase(Locale.ROOT);
        JsonElement ids = r.body.get("BoxIds");
        List<String> list = new ArrayList<>();
        if (ids != null && ids.isJsonArray()) ids.getAsJsonArray().forEach(x -> list.add(x.getAsString()));
        else list.addAll(Arrays.asList(field(r.body, "BoxIds").split(",")));
        if (plan.isEmpty()) plan = field(r.body, "PlanForYear").toUpperCase(Locale.ROOT);
        int n = 0;
        for (String id : list) {
            JsonObject b = box(id);
            if (b == null || installed(b)) continue;
            b.addProperty("status", PRE_ACTIVATION);
            if (!plan.isEmpty()) b.addProperty("PlanForYear", plan);
            if (field(b, "dealerid").isEmpty()) b.addProperty("dealerid", field(r.body, "DealerId"));
            n++;
        }
        return obj("status", "ok", "updated", n);
    }

    private JsonObject topup(BackendServer.Req r) {
        JsonObject b = box(r.param("IMEI"));
        if (b == null) return obj("status", "error", "message", "IMEI not found");
        LocalDate from;
        try { from = LocalDate.parse(field(b, "validDate").split(" ")[0], MDY); }
        catch (RuntimeException e) { from = LocalDate.now(); }
        b.addProperty("validDate", from.plusYears(1).format(MDY));
        b.addProperty("topup", r.param("plan").isEmpty() ? "1 Year" : r.param("plan"));
        return obj("status", "ok", "IMEI", field(b, "IMEI"), "validDate", field(b, "validDate"));
    }

    private JsonObject assign(BackendServer.Req r) {
        String to = field(r.body, "dealerid");
        if (dealer(to) == null) return obj("status", "error", "message", "Unknown dealer");
        JsonElement list = r.body.get("boximeis");
        int n = 0;
        for (JsonElement e : list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray()) {
            JsonObject b = box(e.isJsonObject() ? field(e.getAsJsonObject(), "IMEI") : e.getAsString());
            if (b != null) { b.addProperty("dealerid", to); n++; }
        }
        return obj("status", "ok", "assigned", n);
    }

    private JsonObject searchContracts(BackendServer.Req r) {
        Set<String> scope = scope(r.param("dealerId"));
        List<JsonObject> rows = boxes.stream().filter(b -> installed(b) && scope.contains(field(b, "dealerid")))
                .map(b -> obj("vehname", field(b, "vehName"), "chassisNo", field(b, "chassisNo"), "engineNo", field(b, "engineNo"),
                        "name", field(b, "name"), "IMEI", field(b, "IMEI"), "url", absoluteUrls(r, field(b, "contractUrl"))))
                .filter(search(r.param("custname"))).collect(Collectors.toList());
        return obj("data", arr(rows));
    }

    private JsonObject submitContract(BackendServer.Req r) {
        JsonObject b = box(field(r.body, "IMEI"));
        if (b == null) return obj("status", "error", "message", "IMEI not found");
        b.addProperty("contractUrl", field(r.body, "url"));
        return obj("status", "ok");
    }

    private JsonObject uploadImage(BackendServer.Req r) {
        String data = field(r.body, "Imagebase");
        if (data.startsWith("data:") && data.contains(",")) data = data.substring(data.indexOf(',') + 1);
        byte[] bytes;
        try { bytes = Base64.getMimeDecoder().decode(data.replaceAll("\\s", "")); }
        catch (IllegalArgumentException e) { bytes = new byte[0]; }
        if (bytes.length == 0) return obj("data", null, "message", "Imagebase missing or not base64");
        int id = nextImage++;
        images.put(String.valueOf(id), bytes);
        return obj("data", obj("id", id, "imagePath", r.base + "/images/" + id + ".jpg"));
    }

    byte[] image(String id) { synchronized (this) { return images.get(id); } }

    // ---------------------------------------------------------------- recording

    void record(String what, String value) { recorded.computeIfAbsent(what, k -> new ArrayList<>()).add(value); }

    synchronized List<String> recorded(String what) { return new ArrayList<>(recorded.getOrDefault(what, List.of())); }

    // ---------------------------------------------------------------- helpers

    private JsonObject dealer(String id) { return dealers.stream().filter(d -> field(d, "dealerId").equals(id)).findFirst().orElse(null); }

    private JsonObject customer(String id) { return customers.stream().filter(c -> field(c, "custId").equals(id)).findFirst().orElse(null); }

    private JsonObject box(String imei) {
        String n = imei(imei);
        return n.isEmpty() ? null : boxes.stream().filter(b -> field(b, "IMEI").equals(n)).findFirst().orElse(null);
    }

    /** IMEIs are digits; the app may send them with stray letters (Stock strips "I") or spaces. */
    private static String imei(String raw) {
        String digits = raw.replaceAll("\\D", "");
        return digits.isEmpty() ? raw.trim() : digits;
    }

    private static boolean installed(JsonObject b) { return INSTALL_STATUSES.stream().anyMatch(field(b, "status")::equalsIgnoreCase); }

    private static JsonObject readings(JsonObject b) { return b.has("readings") ? b.getAsJsonObject("readings") : new JsonObject(); }

    /** The dealer and all dealers below it. */
    private Set<String> scope(String dealerId) {
        Set<String> out = new LinkedHashSet<>(List.of(dealerId));
        for (boolean grew = true; grew; ) {
            grew = false;
            for (JsonObject d : dealers) if (out.contains(field(d, "parentId")) && out.add(field(d, "dealerId"))) grew = true;
        }
        return out;
    }

    /** The app pages as 0/10, 10/20, 20/30: iDisplayLength is the end index (a page size when not past the start). */
    private static List<JsonObject> page(List<JsonObject> rows, BackendServer.Req r) {
        int start = Math.max(0, num(r.param("iDisplayStart"))), len = num(r.param("iDisplayLength"));
        if (r.param("iDisplayLength").isEmpty()) len = Integer.MAX_VALUE;
        long end = len > start ? len : (long) start + Math.max(len, 0);
        return rows.subList(Math.min(start, rows.size()), (int) Math.min(end, rows.size()));
    }

    /** Case-insensitive "contains" over every field shown in a row. */
    private static Predicate<JsonObject> search(String text) {
        String q = text.trim().toLowerCase(Locale.ROOT);
        return row -> q.isEmpty() || row.entrySet().stream().anyMatch(e -> e.getValue().isJsonPrimitive()
                && e.getValue().getAsString().toLowerCase(Locale.ROOT).contains(q));
    }

    /** Makes server-relative paths ("/images/…", comma-separated) absolute for the asking client. */
    private static String absoluteUrls(BackendServer.Req r, String v) {
        if (v.isEmpty()) return v;
        return Arrays.stream(v.split(",", -1)).map(t -> t.startsWith("/") ? r.base + t : t).collect(Collectors.joining(","));
    }

    /** Drops the "null" pieces the app produces by joining unset strings ("null,null"); "," alone becomes "". */
    private static String clean(String v) {
        String c = Arrays.stream(v.split(",", -1)).map(t -> t.trim().equals("null") ? "" : t).collect(Collectors.joining(","));
        return c.replace(",", "").isBlank() ? "" : c;
    }

    private static String na(String v) { return v.isEmpty() ? "N/A" : v; }

    private static int num(String s) { try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return 0; } }

    /** String value of a key, looked up exactly then case-insensitively; "" when missing or null. */
    static String field(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null) for (Map.Entry<String, JsonElement> x : o.entrySet()) if (x.getKey().equalsIgnoreCase(key)) { e = x.getValue(); break; }
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String sha1(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02X", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) { throw new IllegalStateException(e); }
    }

    /** Undoes Gson's serialisation of Android JSONObject/JSONArray ({"nameValuePairs":…}, {"values":[…]}). */
    static JsonElement unwrap(JsonElement e) {
        if (e.isJsonArray()) { JsonArray a = new JsonArray(); e.getAsJsonArray().forEach(x -> a.add(unwrap(x))); return a; }
        if (!e.isJsonObject()) return e;
        JsonObject o = e.getAsJsonObject();
        if (o.size() == 1 && o.has("nameValuePairs") && o.get("nameValuePairs").isJsonObject()) return unwrap(o.get("nameValuePairs"));
        if (o.size() == 1 && o.has("values") && o.get("values").isJsonArray()) return unwrap(o.get("values"));
        JsonObject out = new JsonObject();
        o.entrySet().forEach(x -> out.add(x.getKey(), unwrap(x.getValue())));
        return out;
    }

    private static JsonObject ok() { return obj("data", "ok"); }

    /** Builds an object from key/value pairs (String, Number, Boolean, JsonElement or null). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v == null) o.add(k, JsonNull.INSTANCE);
            else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v.toString());
        }
        return o;
    }

    private static JsonArray arr(List<JsonObject> l) { JsonArray a = new JsonArray(); l.forEach(a::add); return a; }

    private static JsonArray map(JsonArray in, java.util.function.Function<JsonObject, JsonObject> f) {
        JsonArray a = new JsonArray();
        in.forEach(e -> a.add(f.apply(e.getAsJsonObject())));
        return a;
    }
}
