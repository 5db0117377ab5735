/*
 * Stand-in for the app's server (the real one can't be had): a small working replacement on loopback,
 * written from the app's calls and its parsing code. It serves ServiceRequest's endpoints under
 * /androiddriverapp/AndroidBookingService.svc/ (plus get_register_lookups, request_otp, validate_otp) and
 * the maps zip under /downloads/mapfiles/<country>.zip. State lives in memory, seeded from seed.json.
 * The app finds it through the system property "roccab.server" (ConstValues.ServerDomain).
 * Own calls for tests: POST /stub/booking (a booking as JSON, answers its id), POST /stub/cancel/<id>.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.graphhopper.GraphHopper;
import com.graphhopper.reader.DataReader;
import com.graphhopper.reader.dem.ElevationProvider;
import com.graphhopper.routing.util.CarFlagEncoder;
import com.graphhopper.routing.util.EncodingManager;
import com.graphhopper.storage.GraphHopperStorage;
import com.graphhopper.util.CmdArgs;
import com.graphhopper.util.Helper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StubServer {
    public static class Region { public long id; public String name; }
    public static class Office { public int id; public String name; public double lat, lng, radius; }
    public static class Company {
        public int id, pointsPerTrip, minRedeem, smsLimit;
        public String name, currency, symbol, messages;
        public double minBalance, commission, pointValue, maxChange;
        public List<Region> regions; public List<Office> offices; public List<String> agents;
    }
    public static class Driver {
        public int oid, points, status; public double balance, lat, lng;
        public String user, password, imei, name, mobile, vehicle, carType = "1", meter = "A", city = "", token = "", photo, pushToken;
        public boolean active = true; public JsonObject registration;
    }
    public static class Customer { public int id; public String name, mobile; public double wallet, debit; }
    public static class Coupon { public String code, expires, city; public double amount; public int company; public boolean used; }
    public static class Station { public String oid, name, mobile, pickup_address, drop_address, pickup_lat, pickup_long, drop_lat, drop_long, status = "p", type = "c"; }
    public static class Route { public int id; public List<Station> stations; }
    public static class Booking {
        public int id, customer, route, driver, trip, sms; public long region, destination;
        public double fromLat, fromLng, toLat, toLng, fare, distance, discount, rating;
        public String from = "", to = "", src = "c", meter = "A", type = "1", payment = "CHS", status = "N", duration = "", waiting = "", paid = "0", org = "0";
        public List<String> items = new ArrayList<>(); public Set<Integer> rejected = new HashSet<>();
        public transient LocalDateTime booked = LocalDateTime.now(), started, ended;
    }
    static class Roads { double[][] nodes; int[][] edges; }
    static class Seed {
        Company company; Map<String, Map<String, String>> tariffs; List<Driver> drivers; List<Customer> customers;
        List<Coupon> coupons; List<Route> routes; List<Booking> bookings; JsonObject lookups; Map<String, Roads> roads;
    }
    /** One recorded event: offer, accept, reject, dcancel, ccancel, status (code in booking), sms, arrival. */
    static class Ev { final String kind; final int driver, booking; final LocalDateTime at; Ev(String k, int d, int b, LocalDateTime t) { kind = k; driver = d; booking = b; at = t; } }
    /** One money movement on a driver's balance. */
    static class Tx { final int driver, booking; final String type, notes; final double amount; final LocalDateTime at = LocalDateTime.now();
        Tx(int d, int b, String t, double a, String n) { driver = d; booking = b; type = t; amount = a; notes = n; } }

    static final String API = "/androiddriverapp/AndroidBookingService.svc/";
    static final DateTimeFormatter ROW_TIME = DateTimeFormatter.ofPattern("yyMMddHHmmss");
    final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    Seed s;
    final HttpServer http;
    /** Every row received through update, in arrival order. */
    public final List<String> rows = new CopyOnWriteArrayList<>();
    final List<Ev> events = new ArrayList<>();
    final List<Tx> txs = new ArrayList<>();
    final Map<String, String> otps = new HashMap<>();
    final Map<Integer, List<Integer>> queues = new HashMap<>();
    final Map<String, byte[]> zips = new HashMap<>();
    final Random random = new Random();
    int nextId = 900, nextTrip = 7000;

    StubServer(int port) throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StubServer start(int port) {
        try { return new StubServer(port); } catch (IOException e) { throw new IllegalStateException(e); }
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
    }

    // ------------------------------------------------------------------ accessors for tests
    /** Back to the seed: drivers, customers, coupons and bookings as seed.json has them, no rows, events, money or queues. */
    public synchronized void reset() {
        s = gson.fromJson(new InputStreamReader(StubServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8), Seed.class);
        rows.clear(); events.clear(); txs.clear(); otps.clear(); queues.clear();
    }

    public synchronized Driver driver(int oid) { return s.drivers.stream().filter(d -> d.oid == oid).findFirst().orElse(null); }
    public synchronized Booking booking(int id) { return s.bookings.stream().filter(b -> b.id == id).findFirst().orElse(null); }
    public synchronized Customer customer(int id) { return s.customers.stream().filter(c -> c.id == id).findFirst().orElse(null); }
    public synchronized Coupon coupon(String code) { return s.coupons.stream().filter(k -> k.code.equals(code)).findFirst().orElse(null); }
    public synchronized String otp(String mobile) { return otps.get(mobile); }
    public synchronized List<Integer> queue(int officeId) { return queues.computeIfAbsent(officeId, k -> new ArrayList<>()); }

    /** Adds a booking given as JSON (Booking's fields); answers its id. */
    public synchronized int addBooking(String json) {
        Booking b = gson.fromJson(json, Booking.class);
        if (b.id == 0) b.id = ++nextId;
        s.bookings.add(b);
        return b.id;
    }

    /** The customer (or the web) cancels a booking. */
    public synchronized void cancelBooking(int id) {
        Booking b = booking(id);
        if (b != null) { b.status = "C"; ev("ccancel", b.driver, b.id); }
    }

    // ------------------------------------------------------------------ HTTP
    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        int code = 200;
        byte[] out;
        String type = "text/plain; charset=utf-8";
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.startsWith("/downloads/mapfiles/")) {
                out = mapsZip(path.substring(path.lastIndexOf('/') + 1).replace(".zip", ""));
                if (out == null) { code = 404; out = new byte[0]; } else type = "application/zip";
            } else if (path.startsWith("/stub/booking")) {
                out = String.valueOf(addBooking(body)).getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/stub/cancel/")) {
                cancelBooking(Integer.parseInt(path.substring(13)));
                out = "1".getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith(API)) {
                String[] p = path.substring(API.length()).split("/", -1);
                for (int i = 0; i < p.length; i++) p[i] = URLDecoder.decode(p[i].replace("+", "%2B"), StandardCharsets.UTF_8);
                String reply;
                synchronized (this) { reply = answer(p, body); }
                if (reply == null) { code = 404; reply = ""; }
                else if (reply.startsWith("{") || reply.startsWith("[")) type = "application/json; charset=utf-8";
                out = reply.getBytes(StandardCharsets.UTF_8);
            } else { code = 404; out = new byte[0]; }
        } catch (Exception e) {
            code = 500; out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(out); }
    }

    String answer(String[] a, String body) {
        Driver d;
        Booking b;
        Customer c;
        switch (a[0]) {
            case "TaxiDriverLogin": return login(a[1], formField(body, "password"), a[2]);
            case "GetDriverBookingDetails": return bookingDetails(driver(num(a[1])), a[3]);
            case "ConfirmDriverAccept": {
                b = booking(num(a[1])); d = driver(num(a[3]));
                if (b == null || d == null) return "0";
                if (b.status.equals("C") || b.status.equals("D")) return "3";
                if (!b.status.equals("N")) return b.driver == d.oid ? "1~" + b.trip + "~" + money(debit(b)) : "2";
                b.status = "A"; b.driver = d.oid; b.trip = ++nextTrip;
                ev("accept", d.oid, b.id);
                return "1~" + b.trip + "~" + money(debit(b));
            }
            case "RejectDriverBookings": {
                b = booking(num(a[1])); d = driver(num(a[2]));
                if (b == null || d == null) return "0";
                ev("reject", d.oid, b.id);
                if (!b.status.equals("N")) return "2";
                b.rejected.add(d.oid);
                return "1";
            }
            case "DriverCancelBooking": {
                b = booking(num(a[1])); d = byImei(a[3]);
                if (b == null || d == null || b.driver != d.oid || !(b.status.equals("A") || b.status.equals("S"))) return "0";
                b.status = "D";
                ev("dcancel", d.oid, b.id);
                return "1";
            }
            case "DriverSelfTrip": {
                d = driver(num(a[5]));
                if (d == null || d.balance < s.company.minBalance) return "0";
                b = new Booking();
                b.id = ++nextId; b.customer = 0; b.src = "s"; b.meter = d.meter; b.driver = d.oid; b.trip = ++nextTrip; b.status = "S";
                b.fromLat = dbl(a[2]); b.fromLng = dbl(a[3]); b.region = num(a[9]); b.started = b.booked;
                s.bookings.add(b);
                return "1~" + b.trip + "~" + b.id + "~" + b.meter + "~" + tariff(a[1]);
            }
            case "SendDriverWaitingSMS": {
                d = driver(num(a[1])); b = booking(num(a[3]));
                if (d == null || !d.token.equals(a[5])) return "-1";
                if (b == null || b.sms >= s.company.smsLimit) return "0";
                b.sms++;
                ev("sms", d.oid, b.id);
                return "1";
            }
            case "AddCreditCoupon": {
                d = driver(num(a[1]));
                Coupon k = s.coupons.stream().filter(x -> x.code.equalsIgnoreCase(a[2].trim())).findFirst().orElse(null);
                if (d == null) return "1";
                if (k == null) return "2";
                if (k.used) return "3";
                if (k.company != s.company.id) return "4";
                if (k.city != null && !k.city.equals(d.city)) return "5";
                if (LocalDate.parse(k.expires).isBefore(LocalDate.now())) return "6";
                k.used = true;
                move(d, k.amount, 0, "Coupon", k.code);
                return "0";
            }
            case "GetDriverBalance":
                d = driver(num(a[2]));
                return d == null ? "" : money(d.balance) + "~" + money(s.company.minBalance);
            case "GetDriverPoints": {
                d = driver(num(a[2]));
                if (d == null) return "";
                long offers = count("offer", d.oid, null), accepted = count("accept", d.oid, null);
                return d.points + "~" + (offers == 0 ? 100 : accepted * 100 / offers) + "%";
            }
            case "RedeemPoints": {
                d = driver(num(a[2]));
                if (d == null) return "0";
                if (d.points < s.company.minRedeem) return "لا يوجد نقاط كافية للاستبدال، الحد الأدنى " + s.company.minRedeem + " نقطة";
                double value = d.points * s.company.pointValue;
                move(d, value, 0, "Points", d.points + " points");
                String msg = "تم استبدال " + d.points + " نقطة بمبلغ " + money(value) + " " + s.company.symbol;
                d.points = 0;
                return msg;
            }
            case "GetDriverAvailableTime": {
                d = driver(num(a[4]));
                if (d == null) return "0";
                long min = availableMinutes(d.oid, date(a[2]));
                return String.format(Locale.ENGLISH, "%02d:%02d", min / 60, min % 60);
            }
            case "GetDriverDailyProgress": return progress(driver(num(a[4])), date(a[2]));
            case "UpdateDriverProfile":
                d = driver(num(a[4]));
                if (d == null || a[1].isEmpty()) return "0";
                d.name = a[1]; d.mobile = a[2];
                return "1";
            case "PaymentForDriverByAgent": {
                d = driver(num(a[3]));
                if (d == null) return "-1";
                if (!s.company.agents.contains(a[6])) return "0";
                double amount = dbl(a[7]);
                if (!(amount > 0) || amount > d.balance) return "-1";
                move(d, -amount, 0, "AgentPayment", "agent " + a[6]);
                return money(d.balance);
            }
            case "CustomerInfo":
                c = s.customers.stream().filter(x -> x.mobile.equals(a[2]) || String.valueOf(x.id).equals(a[2])).findFirst().orElse(null);
                return c == null ? "1" : c.name + "~" + c.id;
            case "CustomerTopup": {
                d = driver(num(a[1])); c = customer(num(a[2]));
                double amount = dbl(a[3]);
                if (d == null) return "1";
                if (c == null) return "2";
                if (!(amount > 0)) return "4";
                if (d.balance - amount < s.company.minBalance) return "3";
                c.wallet += amount;
                move(d, -amount, 0, "CustomerTopup", c.name);
                return "0";
            }
            case "CustomerTripPayment": {
                b = booking(num(a[1])); d = driver(num(a[3])); c = customer(num(a[6]));
                if (d == null || !d.token.equals(a[5])) return "-1";
                if (b == null || c == null || b.customer != c.id) return "-2";
                if (c.wallet <= 0) return "-3";
                double fare = dbl(a[7]), pay = Math.min(c.wallet, fare);
                c.wallet -= pay;
                move(d, pay, b.id, "CustomerPayment", c.name);
                b.paid = "1";
                return "1~" + money(d.balance) + "~" + money(fare - pay);
            }
            case "CashPaymentReturnChange": {
                b = booking(num(a[1])); d = driver(num(a[3])); c = customer(num(a[6]));
                if (d == null || c == null) return "-3";
                if (b == null || b.customer != c.id) return "-4";
                double change = dbl(a[8]) - dbl(a[7]) - dbl(a[9]);
                if (!(change >= 0)) return "-1";
                if (change > s.company.maxChange) return "-2";
                if (d.balance - change < s.company.minBalance) return "-5";
                c.wallet += change; c.debit = 0;
                move(d, -change, b.id, "Change", c.name);
                return "1";
            }
            case "GetTripFinancialTransactions": return table(txRows(num(a[1]), null, num(a[2])));
            case "GetDriverFinancialTransactions": return table(txRows(num(a[1]), date(a[2]), 0));
            case "GetDriverFinancialsSummary": {
                Map<String, Double> sums = new LinkedHashMap<>();
                for (Tx t : txs) if (t.driver == num(a[1]) && t.at.toLocalDate().equals(date(a[2]))) sums.merge(t.type, t.amount, Double::sum);
                JsonArray rows = new JsonArray();
                sums.forEach((k, v) -> { JsonObject o = new JsonObject(); o.addProperty("PaymentType", k); o.addProperty("Amount", round(v)); rows.add(o); });
                return table(rows);
            }
            case "GetDriverDailyTrips": {
                JsonArray rows = new JsonArray();
                for (Booking t : s.bookings) {
                    if (t.driver != num(a[1]) || t.ended == null || !t.ended.toLocalDate().equals(date(a[2]))) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("Amount", money(t.fare)); o.addProperty("bookingid", String.valueOf(t.id));
                    o.addProperty("book_datetime", t.booked.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
                    o.addProperty("discountvalue", money(t.discount)); o.addProperty("distance", t.distance);
                    o.addProperty("duration", t.duration); o.addProperty("waitingtime", t.waiting);
                    o.addProperty("fromplace", t.from); o.addProperty("toplace", t.to);
                    o.addProperty("OrderPaymentMethod", t.payment); o.addProperty("paymentmethod", t.paid.equals("1") ? "WLT" : "CHS");
                    o.addProperty("bookingstatus", t.status);
                    rows.add(o);
                }
                return table(rows);
            }
            case "getRouteStationsList": {
                Route r = route(num(a[2]));
                return gson.toJson(r == null ? new ArrayList<Station>() : r.stations);
            }
            case "getRouteStation": {
                b = s.bookings.stream().filter(x -> x.trip == num(a[2]) || x.id == num(a[2])).findFirst().orElse(null);
                Route r = b == null ? null : route(b.route);
                Station st = r == null ? null : r.stations.stream().filter(x -> !x.status.equals("c") && !x.status.equals("m")).findFirst().orElse(null);
                JsonObject o = gson.toJsonTree(st == null ? new Station() : st).getAsJsonObject();
                o.addProperty("bookingid", b == null ? a[2] : String.valueOf(b.id));
                if (st == null) o.add("type", null);
                return gson.toJson(o);
            }
            case "updateRouteStation":
                for (Route r : s.routes) for (Station st : r.stations) if (st.oid.equals(a[2])) st.status = a[3];
                return "1";
            case "sendArrivalNotification":
                ev("arrival", num(a[1]), num(a[2]));
                return "1";
            case "RegisterDeviceToken": {
                JsonObject o = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("deviceObj");
                d = driver(num(str(o, "userId")));
                if (d != null) d.pushToken = str(o, "pushToken");
                return "{\"RegisterDeviceTokenResult\":\"" + (d == null ? "1" : "0") + "\"}";
            }
            case "setProfile": {
                JsonObject o = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("profile");
                d = driver(num(str(o, "driverid")));
                if (d == null || !d.token.equals(str(o, "token"))) return "{\"registerResult\":\"1\"}";
                d.photo = str(o, "profilepic");
                return "{\"registerResult\":\"0\"}";
            }
            case "register": return register(JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("driver"));
            case "update": return update(JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("msg"));
            case "get_register_lookups": return gson.toJson(s.lookups);
            case "request_otp": {
                String otp = String.format(Locale.ENGLISH, "%04d", random.nextInt(10000));
                otps.put(a[1], otp);
                return "{\"result\":\"ok\",\"isNew\":\"" + (byMobile(a[1]) == null ? "Y" : "N") + "\"}";
            }
            case "validate_otp": {
                boolean ok = a[2].equals(otps.get(a[1]));
                if (ok) otps.remove(a[1]);
                return "{\"result\":\"" + (ok ? "ok" : "wrong_otp") + "\",\"isNew\":\"" + (byMobile(a[1]) == null ? "Y" : "N") + "\"}";
            }
            default: return null;
        }
    }

    /** One field of a form-encoded body, "" when it is missing. */
    static String formField(String body, String name) {
        for (String kv : body.split("&"))
            if (kv.startsWith(name + "=")) return URLDecoder.decode(kv.substring(name.length() + 1), StandardCharsets.UTF_8);
        return "";
    }

    /** Codes: 0 unknown user or wrong password, 2 account not active, 3 device (IMEI) not registered. */
    String login(String user, String password, String imei) {
        Driver d = s.drivers.stream().filter(x -> x.user.equalsIgnoreCase(user)).findFirst().orElse(null);
        if (d == null || !d.password.equals(password)) return "0";
        if (!d.active) return "2";
        if (!d.imei.equals(imei)) return "3";
        d.token = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        Company k = s.company;
        String info = String.join("~", "1", "" + d.oid, d.user, "" + k.id, d.name, d.mobile, d.vehicle, "127.0.0.1",
                "" + http.getAddress().getPort(), d.imei, d.city, d.token, "", "OSM", d.meter, d.carType, "", "", "",
                "10,15,20", "ar", "1", "0", "100", "140", "5", "60", "60", "10", "30", "60", "120", "true", "false",
                "true", k.currency, k.symbol, "True");
        StringBuilder regions = new StringBuilder(), offices = new StringBuilder();
        for (Region r : k.regions) regions.append(regions.length() > 0 ? "~" : "").append(r.id).append('~').append(r.name);
        for (Office o : k.offices) offices.append(offices.length() > 0 ? "~" : "").append(o.id).append('~').append(o.name)
                .append('~').append(o.lat).append('~').append(o.lng).append('~').append(o.radius);
        return info + "|" + regions + "|" + offices + "|" + k.messages;
    }

    /** Booking id "0" means the next pending booking this driver has not rejected. Empty: nothing to offer. */
    String bookingDetails(Driver d, String id) {
        Booking b = id.equals("0") ? s.bookings.stream().filter(x -> x.status.equals("N") && !x.rejected.contains(d == null ? 0 : d.oid)).findFirst().orElse(null)
                : booking(num(id));
        if (d == null || b == null || !b.status.equals("N")) return "";
        if (count("offer", d.oid, b.id) == 0) ev("offer", d.oid, b.id);
        Customer c = customer(b.customer);
        return String.join("~", "" + b.id, c == null ? "" : c.name, c == null ? "" : c.mobile, b.from, b.to, "" + b.fromLat, "" + b.fromLng,
                "" + b.toLat, "" + b.toLng, b.src, String.join("\\u0009", b.items), c == null ? "0" : "" + c.id, b.meter, b.org,
                tariff(d.carType), b.payment.equals("WLT") ? "0" : "1", "1", "", "5", b.type, b.payment, "" + b.route);
    }

    String register(JsonObject o) {
        String mobile = field(o, "mobile");
        if (mobile.isEmpty()) return "{\"registerResult\":\"رقم الموبايل مطلوب\"}";
        if (byMobile(mobile) != null) return "{\"registerResult\":\"رقم الموبايل مسجل مسبقا\"}";
        Driver d = new Driver();
        d.oid = s.drivers.stream().mapToInt(x -> x.oid).max().orElse(0) + 1;
        d.user = mobile; d.password = mobile; d.mobile = mobile; d.name = field(o, "name"); d.imei = field(o, "imei");
        d.vehicle = field(o, "plate"); d.active = false; d.registration = o;
        s.drivers.add(d);
        return "{\"registerResult\":\"0\"}";
    }

    /** Stores each uploaded row and applies it (formats in the app's InsertGPSData). */
    String update(JsonObject msg) {
        Driver d = driver(msg.get("did").getAsInt());
        if (d == null) return "{\"updateResult\":\"1\"}";
        for (String row : msg.get("msg").getAsString().split("@")) {
            if (row.isEmpty()) continue;
            rows.add(row);
            String[] f = row.split(",", -1);
            Booking b;
            switch (f[0]) {
                case "#1":
                    d.status = num(f[2]);
                    events.add(new Ev("status", d.oid, d.status, time(f[1])));
                    break;
                case "#4":
                    if ((b = booking(num(f[9]))) == null) break;
                    b.status = "S"; b.started = time(f[4]); b.region = num(f[10]);
                    break;
                case "#5":
                    if ((b = booking(num(f[9]))) == null || b.status.equals("E")) break;
                    b.status = "E"; b.ended = time(f[2]); b.duration = f[4]; b.distance = dbl(f[5]); b.fare = dbl(f[6]);
                    b.waiting = f[10]; b.discount = dbl(f[13]); b.paid = f[15].equals("1") ? "1" : b.paid;
                    b.toLat = dbl(f[7]); b.toLng = dbl(f[8]);
                    move(d, -round(b.fare * s.company.commission / 100), b.id, "Commission", s.company.commission + "%");
                    d.points += s.company.pointsPerTrip;
                    break;
                case "#10":
                    if ((b = booking(num(f[1]))) != null) b.destination = num(f[2]);
                    break;
                case "#11":
                    d.lat = dbl(f[2]); d.lng = dbl(f[3]);
                    break;
                case "#12":
                    for (List<Integer> q : queues.values()) q.remove((Integer) d.oid);
                    if (f[1].equals("1")) queue(num(f[3])).add(d.oid);
                    break;
                default:
            }
        }
        return "{\"updateResult\":\"0\"}";
    }

    String progress(Driver d, LocalDate day) {
        if (d == null) return "";
        long offers = count("offer", d.oid, day), accepted = count("accept", d.oid, day), rejected = count("reject", d.oid, day);
        long done = 0, byCustomer = 0, dayRated = 0, allRated = 0;
        double dayRating = 0, allRating = 0, dayBalance = 0;
        for (Booking b : s.bookings) {
            if (b.driver != d.oid) continue;
            if (b.ended != null && b.ended.toLocalDate().equals(day)) { done++; if (b.rating > 0) { dayRating += b.rating; dayRated++; } }
            if (b.rating > 0) { allRating += b.rating; allRated++; }
        }
        for (Ev e : events) if (e.kind.equals("ccancel") && e.driver == d.oid && e.at.toLocalDate().equals(day)) byCustomer++;
        for (Tx t : txs) if (t.driver == d.oid && t.at.toLocalDate().equals(day)) dayBalance += t.amount;
        return String.join("~", "" + done, "" + (offers == 0 ? 0 : accepted * 100 / offers), "" + rejected,
                "" + Math.max(0, offers - accepted - rejected), "" + count("dcancel", d.oid, day), "" + byCustomer,
                money(dayRated == 0 ? 0 : dayRating / dayRated), "" + dayRated, money(allRated == 0 ? 0 : allRating / allRated), "" + allRated,
                money(dayBalance), money(d.balance));
    }

    /** Minutes of the day spent logged in and not on a break (status rows #1: 0 logout, 2 break). */
    long availableMinutes(int driver, LocalDate day) {
        LocalDateTime from = null, start = day.atStartOfDay(), end = day.plusDays(1).atStartOfDay();
        long min = 0;
        for (Ev e : events) {
            if (!e.kind.equals("status") || e.driver != driver) continue;
            boolean on = e.booking != 0 && e.booking != 2;
            if (on && from == null) from = e.at;
            else if (!on && from != null) { min += overlap(from, e.at, start, end); from = null; }
        }
        if (from != null) min += overlap(from, LocalDateTime.now(), start, end);
        return min;
    }

    static long overlap(LocalDateTime a, LocalDateTime b, LocalDateTime start, LocalDateTime end) {
        LocalDateTime x = a.isAfter(start) ? a : start, y = b.isBefore(end) ? b : end;
        return y.isAfter(x) ? Duration.between(x, y).toMinutes() : 0;
    }

    JsonArray txRows(int driver, LocalDate day, int booking) {
        JsonArray rows = new JsonArray();
        for (Tx t : txs) {
            if (t.driver != driver || (day != null && !t.at.toLocalDate().equals(day)) || (booking != 0 && t.booking != booking)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("PaymentType", t.type); o.addProperty("Amount", round(t.amount));
            o.addProperty("TransTime", t.at.format(DateTimeFormatter.ofPattern("HH:mm:ss")));
            o.addProperty("BookingId", String.valueOf(t.booking)); o.addProperty("Notes", t.notes);
            rows.add(o);
        }
        return rows;
    }

    /** The reports' form: "0" when empty, else a JSON string holding {"Table":[...]}. */
    String table(JsonArray rows) {
        if (rows.size() == 0) return "0";
        JsonObject o = new JsonObject();
        o.add("Table", rows);
        return gson.toJson(gson.toJson(o));
    }

    // ------------------------------------------------------------------ small helpers
    void ev(String kind, int driver, int booking) { events.add(new Ev(kind, driver, booking, LocalDateTime.now())); }

    long count(String kind, int driver, Object dayOrBooking) {
        return events.stream().filter(e -> e.kind.equals(kind) && e.driver == driver && (dayOrBooking == null
                || (dayOrBooking instanceof LocalDate ? e.at.toLocalDate().equals(dayOrBooking) : e.booking == (Integer) dayOrBooking))).count();
    }

    void move(Driver d, double amount, int booking, String type, String notes) {
        d.balance = round(d.balance + amount);
        txs.add(new Tx(d.oid, booking, type, round(amount), notes));
    }

    double debit(Booking b) { Customer c = customer(b.customer); return c == null ? 0 : c.debit; }
    String tariff(String carType) { return String.join("~", s.tariffs.getOrDefault(carType, s.tariffs.get("1")).values()); }
    Route route(int id) { return s.routes.stream().filter(r -> r.id == id).findFirst().orElse(null); }
    Driver byImei(String imei) { return s.drivers.stream().filter(x -> x.imei != null && x.imei.equals(imei)).findFirst().orElse(null); }

    Driver byMobile(String mobile) {
        String m = mobile.replaceFirst("^(\\+|00)?(970|972|962)?0?", "");
        return m.isEmpty() ? null : s.drivers.stream().filter(x -> x.mobile != null && x.mobile.endsWith(m)).findFirst().orElse(null);
    }

    /** The first string member whose name contains the key (the app's registration models name their own fields). */
    static String field(JsonObject o, String key) {
        for (Map.Entry<String, JsonElement> e : o.entrySet())
            if (e.getKey().toLowerCase(Locale.ROOT).contains(key) && e.getValue().isJsonPrimitive()) return e.getValue().getAsString();
        return "";
    }

    static String str(JsonObject o, String key) { return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : ""; }
    static int num(String v) { try { return (int) Double.parseDouble(v.trim()); } catch (RuntimeException e) { return 0; } }
    static double dbl(String v) { try { return Double.parseDouble(v.trim()); } catch (RuntimeException e) { return Double.NaN; } }
    static double round(double v) { return Math.round(v * 100) / 100.0; }
    static String money(double v) { return String.format(Locale.ENGLISH, "%.2f", v); }
    static LocalDate date(String v) { try { return LocalDate.parse(v); } catch (RuntimeException e) { return LocalDate.now(); } }
    static LocalDateTime time(String v) { try { return LocalDateTime.parse(v.trim(), ROW_TIME); } catch (RuntimeException e) { return LocalDateTime.now(); } }

    // ------------------------------------------------------------------ maps
    /**
     * The country's zip, laid out as the app unpacks it: graphhopper/maps/Rocab_Map-gh/ with the graph and <country>.map.
     * "map" (the app's name when no country is chosen) gets Palestine's; a country without roads: null (no such file).
     */
    synchronized byte[] mapsZip(String name) throws IOException {
        if (!name.equals("map") && !s.roads.containsKey(name)) return null;
        String country = s.roads.containsKey(name) ? name : "palestine";
        byte[] zip = zips.get(name);
        if (zip != null) return zip;
        Roads roads = s.roads.get(country);
        File dir = Files.createTempDirectory("stubmaps").toFile();
        buildGraph(roads, dir.getPath());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bytes)) {
            String base = "graphhopper/maps/Rocab_Map-gh/";
            for (String e : new String[]{"graphhopper/", "graphhopper/maps/", base}) z.putNextEntry(new ZipEntry(e));
            for (File f : dir.listFiles()) {
                z.putNextEntry(new ZipEntry(base + f.getName()));
                z.write(Files.readAllBytes(f.toPath()));
            }
            z.putNextEntry(new ZipEntry(base + country + ".map"));
            z.write(mapFile(roads));
        }
        zips.put(name, zip = bytes.toByteArray());
        return zip;
    }

    /** Imports the road network into a GraphHopper graph (car, with its CH preparation) at dir. */
    static void buildGraph(Roads roads, String dir) {
        CarFlagEncoder car = new CarFlagEncoder();
        GraphHopper gh = new GraphHopper() {
            @Override protected DataReader createReader(GraphHopperStorage g) {
                return new DataReader() {
                    public DataReader setFile(File f) { return this; }
                    public DataReader setElevationProvider(ElevationProvider p) { return this; }
                    public DataReader setWorkerThreads(int n) { return this; }
                    public DataReader setWayPointMaxDistance(double d) { return this; }
                    public DataReader setSmoothElevation(boolean b) { return this; }
                    public Date getDataDate() { return null; }
                    public void readGraph() {
                        g.create(1000);
                        for (int i = 0; i < roads.nodes.length; i++) g.getNodeAccess().setNode(i, roads.nodes[i][0], roads.nodes[i][1]);
                        for (int[] e : roads.edges) {
                            double[] a = roads.nodes[e[0]], b = roads.nodes[e[1]];
                            g.edge(e[0], e[1]).setDistance(Helper.DIST_EARTH.calcDist(a[0], a[1], b[0], b[1]))
                                    .set(car.getAccessEnc(), true).setReverse(car.getAccessEnc(), true).set(car.getAverageSpeedEnc(), 50);
                        }
                    }
                };
            }
        };
        gh.init(new CmdArgs().put("graph.location", dir).put("datareader.file", "roads").put("graph.dataaccess.segment_size", 1 << 12));
        gh.setEncodingManager(EncodingManager.create(car));
        gh.importOrLoad();
        gh.close();
    }

    /**
     * A mapsforge binary map (version 3) over the network's bounding box: a valid header and one zoom
     * interval whose tiles are all empty (every index entry points at the end of the sub-file).
     */
    static byte[] mapFile(Roads roads) throws IOException {
        double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
        for (double[] n : roads.nodes) { minLat = Math.min(minLat, n[0]); maxLat = Math.max(maxLat, n[0]); minLon = Math.min(minLon, n[1]); maxLon = Math.max(maxLon, n[1]); }
        int zoom = 12;
        long tiles = (long) (tileX(maxLon, zoom) - tileX(minLon, zoom) + 1) * (tileY(minLat, zoom) - tileY(maxLat, zoom) + 1);
        ByteArrayOutputStream h = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(h);
        o.writeInt(3);
        o.writeLong(0);                       // file size, set below
        o.writeLong(1600000000000L);          // date of creation
        for (double v : new double[]{minLat, minLon, maxLat, maxLon}) o.writeInt((int) Math.round(v * 1e6));
        o.writeShort(256);
        o.writeByte(8); o.writeBytes("Mercator");
        o.writeByte(0);                       // no optional fields
        o.writeShort(0); o.writeShort(0);     // POI tags, way tags
        o.writeByte(1); o.writeByte(zoom); o.writeByte(0); o.writeByte(21);
        int start = 24 + h.size() + 16;
        o.writeLong(start); o.writeLong(tiles * 5);
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        DataOutputStream f = new DataOutputStream(file);
        f.writeBytes("mapsforge binary OSM");
        f.writeInt(h.size());
        byte[] header = h.toByteArray();
        long size = start + tiles * 5;
        for (int i = 0; i < 8; i++) header[4 + i] = (byte) (size >>> (56 - 8 * i));
        f.write(header);
        for (long i = 0; i < tiles; i++) { f.writeByte(0); f.writeInt((int) (tiles * 5)); }
        return file.toByteArray();
    }

    static int tileX(double lon, int z) { return (int) Math.floor((lon + 180) / 360 * (1 << z)); }
    static int tileY(double lat, int z) {
        double r = Math.toRadians(lat);
        return (int) Math.floor((1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * (1 << z));
    }
}
