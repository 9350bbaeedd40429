// Stand-in for the remote railway REST service (the "v2" enquiry API) that every enquiry of the app
// asks, which cannot be reached here. A small HTTP server on 127.0.0.1 answering each request path
// the app builds as DOMAIN + path + API_KEY, with DOMAIN = domain() and API_KEY = apiKey().
// Every answer is computed from the small data set below (stations, trains with their timetables,
// run days and classes, PNR bookings, cancellation and reschedule lists), the request and the
// clock; nothing is stored as an answer. The JSON uses the keys of the app's Model classes, always
// with HTTP 200 and the service's own code in "response_code": 200 ok, 210 the train does not run
// on the date, 211 the train has no such class, 221 unknown PNR, 230 date out of the booking
// range, 404 unknown train, 405 unknown station (or a train that does not run between the two),
// 500 wrong API key, 502 malformed arguments.
package stub.railway;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import static java.time.DayOfWeek.*;

public final class RailwayServer {
    /** The API key the service accepts; the app appends it as API_KEY = "/apikey/" + KEY + "/". */
    public static final String KEY = "st4nd1n-k3y";

    static final DateTimeFormatter DATE =
            DateTimeFormatter.ofPattern("dd-MM-uuuu").withResolverStyle(ResolverStyle.STRICT);
    static final String[] DAYS = {"MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN"};
    // Per class, in the order of the app's TrainConstants CLASS_CODES.
    static final String[] CLASSES = {"1A", "2A", "3A", "SL", "2S", "CC", "FC"};
    static final String[] CLASS_NAMES = {"FIRST AC", "SECOND AC", "THIRD AC", "SLEEPER CLASS",
            "SECOND SEATING", "AC CHAIR CAR", "FIRST CLASS"};
    static final double[] RATE = {3.6, 2.1, 1.5, 0.6, 0.36, 1.25, 1.9};   // rupees per km
    static final int[] MIN_KM = {300, 300, 300, 200, 50, 50, 100};
    static final int[] RESERVATION = {60, 50, 40, 20, 15, 40, 50};
    static final int[] SUPERFAST = {75, 45, 45, 30, 15, 45, 75};
    static final int[] SEATS = {24, 96, 320, 576, 400, 440, 32};          // berths/seats per train
    static final String[] QUOTAS = {"GN", "TQ", "PT", "LD", "DF", "FT", "DP", "HP", "PH", "SS", "YU"};
    static final String[] QUOTA_NAMES = {"GENERAL", "TATKAL", "PREMIUM TATKAL", "LADIES", "DEFENCE",
            "FOREIGN TOURIST", "DUTY PASS", "HANDICAPPED", "PARLIAMENT HOUSE", "LOWER BERTH", "YUVA"};

    record Station(String code, String name, double lat, double lng) {}
    /** arr and dep in minutes from 00:00 of the train's start day at its origin; -1 for none. */
    record Stop(Station st, int arr, int dep, int km) {}
    record Train(String number, String name, String type, String runs, List<String> classes, List<Stop> route) {}
    record Booking(String pnr, String train, String from, String to, String cls, int daysAhead, String... passengers) {}
    /** A cancellation of from..to (a reschedule: a late start by minutes) on every given weekday. */
    record Change(String train, DayOfWeek day, String from, String to, int minutes) {}

    /**
     * The service here knows only what the static block below puts in: ten stations, eight trains
     * and four PNRs. Any other station code gets 405, train number 404 and PNR 221, whether or not
     * it exists on the railway, whereas the real service answers from the railway's own records.
     */
    static final Map<String, Station> STATIONS = new LinkedHashMap<>();
    static final Map<String, Train> TRAINS = new LinkedHashMap<>();
    static final Map<String, Booking> BOOKINGS = new LinkedHashMap<>();
    static final List<Change> CANCELLED = new ArrayList<>();
    static final List<Change> RESCHEDULED = new ArrayList<>();

    static {
        station("NDLS", "NEW DELHI", 28.6427, 77.2195);
        station("AGC", "AGRA CANTT", 27.1587, 77.9905);
        station("KOTA", "KOTA JN", 25.2215, 75.8807);
        station("BRC", "VADODARA JN", 22.3106, 73.1811);
        station("ST", "SURAT", 21.2055, 72.8405);
        station("MMCT", "MUMBAI CENTRAL", 18.9713, 72.8196);
        station("BPL", "BHOPAL JN", 23.2659, 77.4127);
        station("CNB", "KANPUR CENTRAL", 26.4537, 80.3518);
        station("PRYJ", "PRAYAGRAJ JN", 25.4449, 81.8270);
        station("HWH", "HOWRAH JN", 22.5834, 88.3428);

        // Stops: "CODE arrival departure day km"; day is the day of the journey at that stop.
        train("12951", "MUMBAI NEW DELHI RAJDHANI", "RAJDHANI", "1111111", "1A 2A 3A",
                "MMCT -- 17:00 1 0", "ST 19:43 19:48 1 263", "BRC 21:06 21:16 1 392",
                "KOTA 03:15 03:25 2 920", "NDLS 08:32 -- 2 1386");
        train("12952", "NEW DELHI MUMBAI RAJDHANI", "RAJDHANI", "1111111", "1A 2A 3A",
                "NDLS -- 16:55 1 0", "KOTA 21:35 21:45 1 466", "BRC 04:11 04:21 2 994",
                "ST 05:48 05:53 2 1123", "MMCT 08:35 -- 2 1386");
        train("12903", "GOLDEN TEMPLE MAIL", "MAIL", "1111111", "1A 2A 3A SL",
                "MMCT -- 21:25 1 0", "ST 00:25 00:30 2 263", "BRC 02:05 02:15 2 392",
                "KOTA 10:30 10:40 2 920", "NDLS 17:45 -- 2 1386");
        train("12301", "HOWRAH RAJDHANI", "RAJDHANI", "1111110", "1A 2A 3A",
                "HWH -- 16:50 1 0", "PRYJ 01:48 01:50 2 817", "CNB 03:58 04:03 2 1011",
                "NDLS 10:00 -- 2 1451");
        train("12381", "POORVA EXPRESS", "SUPERFAST", "0011001", "1A 2A 3A SL",
                "HWH -- 08:15 1 0", "PRYJ 18:30 18:35 1 817", "CNB 21:25 21:35 1 1011",
                "NDLS 05:00 -- 2 1451");
        train("12002", "BHOPAL SHATABDI", "SHATABDI", "1111111", "CC",
                "NDLS -- 06:00 1 0", "AGC 07:50 07:55 1 195", "BPL 13:45 -- 1 702");
        train("12001", "BHOPAL SHATABDI", "SHATABDI", "1111111", "CC",
                "BPL -- 15:15 1 0", "AGC 21:05 21:10 1 507", "NDLS 23:20 -- 1 702");
        train("12280", "TAJ EXPRESS", "SUPERFAST", "1111111", "CC 2S",
                "NDLS -- 07:10 1 0", "AGC 10:15 -- 1 195");

        // daysAhead: the journey is the first date the train leaves "from" on or after today + it.
        booking("4521367890", "12951", "MMCT", "NDLS", "3A", 7, "CNF/B3/41/GN", "CNF/B3/44/GN");
        booking("2810945673", "12301", "HWH", "NDLS", "2A", 3, "RAC/4/GN", "WL/6/GNWL", "WL/7/GNWL");
        booking("6203718459", "12002", "NDLS", "BPL", "CC", -1, "WL/5/GNWL");
        booking("8134602951", "12903", "BRC", "NDLS", "SL", 1, "CNF/S6/33/GN", "RAC/11/GN");

        // Cancelled on every such weekday, full (origin to destination) or for part of the route.
        CANCELLED.add(new Change("12280", MONDAY, "NDLS", "AGC", 0));
        CANCELLED.add(new Change("12903", TUESDAY, "KOTA", "NDLS", 0));
        CANCELLED.add(new Change("12381", WEDNESDAY, "HWH", "NDLS", 0));
        CANCELLED.add(new Change("12002", THURSDAY, "NDLS", "BPL", 0));
        CANCELLED.add(new Change("12001", FRIDAY, "BPL", "NDLS", 0));
        CANCELLED.add(new Change("12301", FRIDAY, "CNB", "NDLS", 0));
        CANCELLED.add(new Change("12952", SATURDAY, "NDLS", "KOTA", 0));
        CANCELLED.add(new Change("12280", SUNDAY, "NDLS", "AGC", 0));
        CANCELLED.add(new Change("12381", SUNDAY, "HWH", "PRYJ", 0));
        // Rescheduled: leaves its origin late by the minutes on every such weekday.
        RESCHEDULED.add(new Change("12951", MONDAY, null, null, 150));
        RESCHEDULED.add(new Change("12301", TUESDAY, null, null, 90));
        RESCHEDULED.add(new Change("12952", WEDNESDAY, null, null, 200));
        RESCHEDULED.add(new Change("12381", THURSDAY, null, null, 300));
        RESCHEDULED.add(new Change("12903", FRIDAY, null, null, 75));
        RESCHEDULED.add(new Change("12001", SATURDAY, null, null, 120));
        RESCHEDULED.add(new Change("12002", SUNDAY, null, null, 45));
    }

    static void station(String code, String name, double lat, double lng) {
        STATIONS.put(code, new Station(code, name, lat, lng));
    }

    static void train(String number, String name, String type, String runs, String classes, String... stops) {
        List<Stop> route = new ArrayList<>();
        for (String s : stops) {
            String[] p = s.split(" ");
            int day = (Integer.parseInt(p[3]) - 1) * 1440;
            int arr = p[1].equals("--") ? -1 : day + minutes(p[1]);
            int dep = p[2].equals("--") ? -1 : day + minutes(p[2]);
            if (arr >= 0 && dep >= 0 && dep < arr) dep += 1440;
            route.add(new Stop(STATIONS.get(p[0]), arr, dep, Integer.parseInt(p[4])));
        }
        TRAINS.put(number, new Train(number, name, type, runs, Arrays.asList(classes.split(" ")), route));
    }

    static void booking(String pnr, String train, String from, String to, String cls, int ahead, String... pax) {
        BOOKINGS.put(pnr, new Booking(pnr, train, from, to, cls, ahead, pax));
    }

    static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3));
    }

    // ---------------------------------------------------------------- server

    private final HttpServer server;
    private volatile Clock clock = Clock.systemDefaultZone();

    private RailwayServer(HttpServer server) {
        this.server = server;
    }

    /** Starts the service on 127.0.0.1 at the port (0 = a free one). */
    public static RailwayServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        RailwayServer railway = new RailwayServer(http);
        http.createContext("/", railway::handle);
        http.start();
        return railway;
    }

    /** The DOMAIN setting: the prefix the app puts before each path. */
    public String domain() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v2/";
    }

    /** The API_KEY setting: the suffix the app puts after each path. */
    public String apiKey() {
        return "/apikey/" + KEY + "/";
    }

    /**
     * The clock the service reads "now" from: the system clock in the machine's time zone unless
     * set, so "today" and the timetable's times are those of the app's own dates on this machine.
     */
    public void setClock(Clock clock) {
        this.clock = clock;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        RailwayServer railway = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("main_domain=" + railway.domain());
        System.out.println("api_key=" + railway.apiKey());
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject answer;
        try {
            answer = answer(exchange.getRequestURI().getRawPath(), LocalDateTime.now(clock));
        } catch (Fail fail) {
            answer = code(fail.code);
        } catch (RuntimeException e) {
            answer = code(502);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A service code to answer with, thrown from wherever the request is found wanting. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code) {
            super(null, null, false, false);
            this.code = code;
        }
    }

    /** The path is /v2/ENDPOINT/name/value/.../apikey/KEY/ (empty segments ignored). */
    static JsonObject answer(String rawPath, LocalDateTime now) {
        if (rawPath == null || !rawPath.startsWith("/v2/")) throw new Fail(502);
        List<String> seg = new ArrayList<>();
        for (String s : rawPath.substring(4).split("/")) {
            if (!s.isEmpty()) seg.add(URLDecoder.decode(s, StandardCharsets.UTF_8).trim());
        }
        int k = seg.lastIndexOf("apikey");
        if (k < 0 || k != seg.size() - 2 || !KEY.equals(seg.get(k + 1))) throw new Fail(500);
        if (k % 2 == 0) throw new Fail(502);
        Map<String, String> a = new HashMap<>();
        for (int i = 1; i < k; i += 2) a.put(seg.get(i), seg.get(i + 1));
        switch (seg.get(0)) {
            case "pnr-status": return pnr(arg(a, "pnr"), now);
            case "route": return route(train(arg(a, "train")));
            case "name-number": return route(byNameOrNumber(arg(a, "train")));
            case "live": return live(train(arg(a, "train")), date(arg(a, "date")), now);
            case "between": return between(station(arg(a, "source")), station(arg(a, "dest")), date(arg(a, "date")));
            case "fare": return fare(a);
            case "check-seat": return checkSeat(a, now.toLocalDate());
            case "arrivals": return arrivals(station(arg(a, "station")), number(arg(a, "hours"), 1, 24), now);
            case "cancelled": return cancelled(date(arg(a, "date")));
            case "rescheduled": return rescheduled(date(arg(a, "date")));
            default: throw new Fail(502);
        }
    }

    // ---------------------------------------------------------------- arguments

    static String arg(Map<String, String> a, String name) {
        String v = a.get(name);
        if (v == null || v.isEmpty()) throw new Fail(502);
        return v;
    }

    static int number(String v, int min, int max) {
        if (!v.matches("\\d{1,3}") || Integer.parseInt(v) < min || Integer.parseInt(v) > max) throw new Fail(502);
        return Integer.parseInt(v);
    }

    static Train train(String no) {
        if (!no.matches("\\d{5}")) throw new Fail(502);
        Train t = TRAINS.get(no);
        if (t == null) throw new Fail(404);
        return t;
    }

    static Train byNameOrNumber(String v) {
        if (v.matches("\\d+")) return train(v);
        for (Train t : TRAINS.values()) {
            if (t.name().contains(v.toUpperCase())) return t;
        }
        throw new Fail(404);
    }

    static Station station(String code) {
        if (!code.matches("[A-Za-z]{1,5}")) throw new Fail(502);
        Station s = STATIONS.get(code.toUpperCase());
        if (s == null) throw new Fail(405);
        return s;
    }

    static LocalDate date(String d) {
        try {
            return LocalDate.parse(d, DATE);
        } catch (DateTimeParseException e) {
            throw new Fail(502);
        }
    }

    static int indexOf(String[] codes, String v) {
        int i = Arrays.asList(codes).indexOf(v.toUpperCase());
        if (i < 0) throw new Fail(502);
        return i;
    }

    static int stopIndex(Train t, Station s) {
        for (int i = 0; i < t.route().size(); i++) {
            if (t.route().get(i).st() == s) return i;
        }
        return -1;
    }

    /** Indices of src and dst on the route, src first; 405 when the train does not run between them. */
    static int[] journey(Train t, Station src, Station dst) {
        int i = stopIndex(t, src), j = stopIndex(t, dst);
        if (i < 0 || j <= i) throw new Fail(405);
        return new int[]{i, j};
    }

    // ---------------------------------------------------------------- timetable

    static boolean runs(Train t, LocalDate start) {
        return t.runs().charAt(start.getDayOfWeek().getValue() - 1) == '1';
    }

    /** The start date at the origin of the run that is at the stop's minute on date. */
    static LocalDate startFor(int minute, LocalDate date) {
        return date.minusDays(minute / 1440);
    }

    /** When the train leaves a stop (arrives, at its last stop). */
    static int leaves(Stop s) {
        return s.dep() >= 0 ? s.dep() : s.arr();
    }

    /** When the train reaches a stop (leaves, at its origin). */
    static int reaches(Stop s) {
        return s.arr() >= 0 ? s.arr() : s.dep();
    }

    /** Minutes late at stop i on the run that starts on date, the same for every request. */
    static int late(Train t, LocalDate start, int i) {
        // Lateness here is not reported by a running train, as on the real service, but drawn from
        // a hash of the train number and start date. With h as that hash mod 6, 0 means on time;
        // otherwise the train is h*(2+3i) minutes late at stop i. With h = 2 that is 4 minutes at
        // the origin and 10 at the next stop, and every request about that run sees the same
        // figures.
        int h = Math.floorMod(Objects.hash(t.number(), start.toString()), 6);
        return h == 0 ? 0 : h * (2 + 3 * i);
    }

    static String hhmm(int minute) {
        int m = Math.floorMod(minute, 1440);
        return String.format("%02d:%02d", m / 60, m % 60);
    }

    static String span(int minutes) {
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    static String lateText(int minutes) {
        return minutes == 0 ? "on time" : minutes + " min late";
    }

    static String time(LocalDateTime t) {
        return String.format("%02d:%02d", t.getHour(), t.getMinute());
    }

    // ---------------------------------------------------------------- JSON

    static JsonObject code(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("response_code", code);
        return o;
    }

    static JsonObject json(Station s) {
        JsonObject o = new JsonObject();
        o.addProperty("code", s.code());
        o.addProperty("name", s.name());
        o.addProperty("lat", s.lat());
        o.addProperty("lng", s.lng());
        return o;
    }

    static JsonObject named(String code, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("name", name);
        return o;
    }

    /** The train with its run days as seen at a stop reached on the given minute of the run. */
    static JsonObject json(Train t, int minute) {
        JsonObject o = new JsonObject();
        o.addProperty("number", t.number());
        o.addProperty("name", t.name());
        o.addProperty("type", t.type());
        JsonArray days = new JsonArray();
        for (int d = 0; d < 7; d++) {
            JsonObject day = new JsonObject();
            day.addProperty("code", DAYS[d]);
            day.addProperty("runs", t.runs().charAt(Math.floorMod(d - minute / 1440, 7)) == '1' ? "Y" : "N");
            days.add(day);
        }
        o.add("days", days);
        JsonArray classes = new JsonArray();
        for (String c : t.classes()) {
            JsonObject cls = named(c, CLASS_NAMES[indexOf(CLASSES, c)]);
            cls.addProperty("available", "Y");
            classes.add(cls);
        }
        o.add("classes", classes);
        o.add("from_station", json(t.route().get(0).st()));
        o.add("to_station", json(t.route().get(t.route().size() - 1).st()));
        return o;
    }

    static JsonObject stop(Train t, int i) {
        Stop s = t.route().get(i);
        JsonObject o = new JsonObject();
        o.add("station", json(s.st()));
        o.addProperty("scharr", s.arr() < 0 ? "SOURCE" : hhmm(s.arr()));
        o.addProperty("schdep", s.dep() < 0 ? "DEST" : hhmm(s.dep()));
        o.addProperty("distance", s.km());
        return o;
    }

    // ---------------------------------------------------------------- answers

    static JsonObject route(Train t) {
        JsonObject o = code(200);
        o.add("train", json(t, 0));
        JsonArray route = new JsonArray();
        for (int i = 0; i < t.route().size(); i++) route.add(stop(t, i));
        o.add("route", route);
        return o;
    }

    /** Where the run that started on date is now, from the clock against the timetable. */
    static JsonObject live(Train t, LocalDate start, LocalDateTime now) {
        if (!runs(t, start)) throw new Fail(210);
        LocalDateTime midnight = start.atStartOfDay();
        List<Stop> r = t.route();
        int last = r.size() - 1, at = -1;
        JsonArray route = new JsonArray();
        for (int i = 0; i <= last; i++) {
            int lt = late(t, start, i);
            LocalDateTime in = midnight.plusMinutes(reaches(r.get(i)) + lt);
            LocalDateTime out = midnight.plusMinutes(leaves(r.get(i)) + lt);
            JsonObject s = stop(t, i);
            s.addProperty("actarr", i == 0 ? "SOURCE" : time(in));
            s.addProperty("actdep", i == last ? "DEST" : time(out));
            boolean reached = !in.isAfter(now);
            if (reached) at = i;
            s.addProperty("status", (!reached ? "Expected, " : i < last && !out.isAfter(now) ? "Departed, " : "Arrived, ")
                    + lateText(lt));
            route.add(s);
        }
        String position;
        if (at < 0) {
            position = "Train has not started yet. It leaves " + name(r.get(0).st()) + " at "
                    + hhmm(r.get(0).dep()) + " on " + DATE.format(start) + ".";
        } else {
            Stop s = r.get(at);
            int lt = late(t, start, at);
            LocalDateTime out = midnight.plusMinutes(leaves(s) + lt);
            if (at == last) {
                position = "Train has reached " + name(s.st()) + " at " + hhmm(s.arr() + lt) + ", " + lateText(lt) + ".";
            } else if (!out.isAfter(now)) {
                Stop next = r.get(at + 1);
                position = "Train has departed from " + name(s.st()) + " at " + time(out) + ", " + lateText(lt)
                        + ". Next stop " + name(next.st()) + " at " + hhmm(next.arr() + late(t, start, at + 1)) + ".";
            } else {
                position = "Train is at " + name(s.st()) + " since " + hhmm(s.arr() + lt) + ", " + lateText(lt)
                        + ". It leaves at " + time(out) + ".";
            }
        }
        Station current = r.get(Math.max(at, 0)).st();
        JsonObject here = new JsonObject();
        here.addProperty("code", current.code());
        here.addProperty("lat", current.lat());
        here.addProperty("lng", current.lng());
        JsonObject o = code(200);
        o.add("train", json(t, 0));
        o.add("route", route);
        o.addProperty("position", position);
        o.add("current_station", here);
        return o;
    }

    static String name(Station s) {
        return s.name() + " (" + s.code() + ")";
    }

    /** The trains that pass src and then dst and leave src on date. */
    static JsonObject between(Station src, Station dst, LocalDate date) {
        JsonArray trains = new JsonArray();
        for (Train t : TRAINS.values()) {
            int i = stopIndex(t, src), j = stopIndex(t, dst);
            if (i < 0 || j <= i) continue;
            int dep = t.route().get(i).dep(), arr = t.route().get(j).arr();
            if (!runs(t, startFor(dep, date))) continue;
            JsonObject o = json(t, dep);
            o.add("from_station", json(src));
            o.add("to_station", json(dst));
            o.addProperty("src_departure_time", hhmm(dep));
            o.addProperty("dest_arrival_time", hhmm(arr));
            o.addProperty("travel_time", span(arr - dep));
            trains.add(o);
        }
        JsonObject o = code(200);
        o.add("trains", trains);
        return o;
    }

    static JsonObject fare(Map<String, String> a) {
        Train t = train(arg(a, "train"));
        Station src = station(arg(a, "source")), dst = station(arg(a, "dest"));
        int age = number(arg(a, "age"), 0, 125);
        int c = indexOf(CLASSES, arg(a, "pref")), q = indexOf(QUOTAS, arg(a, "quota"));
        LocalDate date = date(arg(a, "date"));
        int[] ij = journey(t, src, dst);
        if (!t.classes().contains(CLASSES[c])) throw new Fail(211);
        int dep = t.route().get(ij[0]).dep();
        if (!runs(t, startFor(dep, date))) throw new Fail(210);
        int km = t.route().get(ij[1]).km() - t.route().get(ij[0]).km();
        // Fares are worked out from the per-class tables above, not taken from the railway's
        // fares. The base is the longer of the distance and the class minimum times the rate,
        // halved from 5 to 11 years and 0 below 5, which also drops the reservation and superfast
        // charges. Tatkal extras follow, and the total is rounded up to a multiple of 5. For 12951
        // Mumbai Central to New Delhi in 3A, general quota, an adult pays 1386*1.5 = 2079; adding
        // 40 and 45 gives 2164, and times 1.05 gives 2272.2, shown as 2275.
        double base = Math.max(km, MIN_KM[c]) * RATE[c] * (age < 5 ? 0 : age < 12 ? 0.5 : 1);
        double fare = base == 0 ? 0 : base + RESERVATION[c] + (t.type().equals("MAIL") ? 0 : SUPERFAST[c]);
        if (q == 1) fare += Math.min(500, Math.max(100, base * 0.3));
        if (q == 2) fare += Math.min(1000, Math.max(200, base * 0.6));
        if (c <= 2 || c >= 5) fare *= 1.05;   // GST on the AC and first classes
        JsonObject o = code(200);
        o.add("train", json(t, dep));
        o.add("from_station", json(src));
        o.add("to_station", json(dst));
        o.add("journey_class", named(CLASSES[c], CLASS_NAMES[c]));
        o.add("quota", named(QUOTAS[q], QUOTA_NAMES[q]));
        o.addProperty("fare", String.valueOf((Math.round(fare) + 4) / 5 * 5));
        return o;
    }

    /** Availability of a class and quota on date and the next dates the train leaves src. */
    static JsonObject checkSeat(Map<String, String> a, LocalDate today) {
        Train t = train(arg(a, "train"));
        Station src = station(arg(a, "source")), dst = station(arg(a, "dest"));
        LocalDate date = date(arg(a, "date"));
        int c = indexOf(CLASSES, arg(a, "pref")), q = indexOf(QUOTAS, arg(a, "quota"));
        int[] ij = journey(t, src, dst);
        if (!t.classes().contains(CLASSES[c])) throw new Fail(211);
        if (date.isBefore(today) || date.isAfter(today.plusDays(120))) throw new Fail(230);
        int dep = t.route().get(ij[0]).dep();
        if (!runs(t, startFor(dep, date))) throw new Fail(210);
        JsonArray availability = new JsonArray();
        for (LocalDate d = date; availability.size() < 6 && !d.isAfter(today.plusDays(120)); d = d.plusDays(1)) {
            if (!runs(t, startFor(dep, d))) continue;
            JsonObject day = new JsonObject();
            day.addProperty("date", DATE.format(d));
            day.addProperty("status", seats(t, c, q, d, today));
            availability.add(day);
        }
        JsonObject train = new JsonObject();
        train.addProperty("number", t.number());
        train.addProperty("name", t.name());
        JsonObject o = code(200);
        o.add("train", train);
        o.add("from_station", json(src));
        o.add("to_station", json(dst));
        o.add("journey_class", named(CLASSES[c], CLASS_NAMES[c]));
        o.add("availability", availability);
        return o;
    }

    /** Seats of a quota fill up as the date nears: AVAILABLE-n, then RAC n (3A, SL), then WL n. */
    static String seats(Train t, int c, int q, LocalDate date, LocalDate today) {
        // Availability is made up from the class's seat count, how far ahead the date is and a
        // hash, not read from bookings. cap is a quota's share of SEATS (70% GN, 15% TQ, 8% PT, 2%
        // others, at least 2), and each day nearer uses up 1/30 of cap. For 1A general, cap =
        // 24*70/100 = 16. At 30 days ahead round(16*0.3) = 5 are gone, and a spread of 0 to 3
        // leaves 8 to 11, shown at most as AVAILABLE-0011.
        int cap = Math.max(2, SEATS[c] * (q == 0 ? 70 : q == 1 ? 15 : q == 2 ? 8 : 2) / 100);
        long ahead = ChronoUnit.DAYS.between(today, date);
        int spread = Math.floorMod(Objects.hash(t.number(), c, q, date.toString()), cap / 5 + 1);
        int left = cap - (int) Math.round(cap * (1.3 - ahead / 30.0)) - spread;
        if (left > 0) return String.format("AVAILABLE-%04d", left);
        int n = 1 - left, rac = c == 2 || c == 3 ? cap / 10 : 0;
        if (n <= rac) return "RAC " + n;
        return n - rac > 300 ? "REGRET/WL" : QUOTAS[q] + "WL " + (n - rac);
    }

    /** Trains at or reaching the station from now until hours ahead, soonest first. */
    static JsonObject arrivals(Station st, int hours, LocalDateTime now) {
        List<Object[]> found = new ArrayList<>();
        LocalDateTime until = now.plusHours(hours);
        for (Train t : TRAINS.values()) {
            int i = stopIndex(t, st);
            if (i < 0) continue;
            Stop s = t.route().get(i);
            for (int back = -1; back <= 3; back++) {
                LocalDate start = now.toLocalDate().minusDays(back);
                if (!runs(t, start)) continue;
                int lt = late(t, start, i);
                LocalDateTime in = start.atStartOfDay().plusMinutes(reaches(s) + lt);
                LocalDateTime out = start.atStartOfDay().plusMinutes(leaves(s) + lt);
                if (out.isBefore(now) || in.isAfter(until)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("number", t.number());
                o.addProperty("name", t.name());
                o.addProperty("type", t.type());
                o.addProperty("scharr", s.arr() < 0 ? "SOURCE" : hhmm(s.arr()));
                o.addProperty("schdep", s.dep() < 0 ? "DEST" : hhmm(s.dep()));
                o.addProperty("actarr", s.arr() < 0 ? "SOURCE" : time(in));
                o.addProperty("actdep", s.dep() < 0 ? "DEST" : time(out));
                o.addProperty("delayarr", span(s.arr() < 0 ? 0 : lt));
                o.addProperty("delaydep", span(s.dep() < 0 ? 0 : lt));
                o.add("from_station", json(t.route().get(0).st()));
                o.add("to_station", json(t.route().get(t.route().size() - 1).st()));
                found.add(new Object[]{in, o});
            }
        }
        found.sort((x, y) -> ((LocalDateTime) x[0]).compareTo((LocalDateTime) y[0]));
        JsonArray trains = new JsonArray();
        for (Object[] f : found) trains.add((JsonObject) f[1]);
        JsonObject o = code(200);
        o.add("trains", trains);
        return o;
    }

    static JsonObject cancelled(LocalDate date) {
        JsonArray trains = new JsonArray();
        for (Change c : CANCELLED) {
            Train t = TRAINS.get(c.train());
            if (c.day() != date.getDayOfWeek() || !runs(t, date)) continue;
            Station from = STATIONS.get(c.from()), to = STATIONS.get(c.to());
            boolean full = stopIndex(t, from) == 0 && stopIndex(t, to) == t.route().size() - 1;
            JsonObject o = new JsonObject();
            o.addProperty("number", t.number());
            o.addProperty("name", t.name());
            o.addProperty("start_time", hhmm(t.route().get(stopIndex(t, from)).dep()));
            o.add("source", json(from));
            o.add("dest", json(to));
            o.addProperty("type", full ? "FULLY CANCELLED" : "PARTIALLY CANCELLED");
            trains.add(o);
        }
        JsonObject o = code(200);
        o.add("trains", trains);
        return o;
    }

    static JsonObject rescheduled(LocalDate date) {
        JsonArray trains = new JsonArray();
        for (Change c : RESCHEDULED) {
            Train t = TRAINS.get(c.train());
            if (c.day() != date.getDayOfWeek() || !runs(t, date)) continue;
            int dep = t.route().get(0).dep();
            LocalDateTime leaves = date.atStartOfDay().plusMinutes(dep + c.minutes());
            JsonObject o = new JsonObject();
            o.addProperty("number", t.number());
            o.addProperty("name", t.name());
            o.addProperty("type", t.type());
            o.add("from_station", json(t.route().get(0).st()));
            o.add("to_station", json(t.route().get(t.route().size() - 1).st()));
            o.addProperty("schdep", hhmm(dep));
            o.addProperty("rescheduled_date", DATE.format(leaves));
            o.addProperty("rescheduled_time", time(leaves));
            o.addProperty("time_diff", span(c.minutes()));
            trains.add(o);
        }
        JsonObject o = code(200);
        o.add("trains", trains);
        return o;
    }

    /**
     * A booking keeps no date here: the journey date is recomputed from today on every request, so
     * the booking keeps its distance from today. Its status then moves by a formula rather than by
     * any real booking. When the journey of 2810945673 falls 3 days ahead and no chart is
     * prepared, 10 - 3 = 7 places are cleared. RAC/4 and WL/6 become CNF, and WL/7 does too, since
     * 7 - 7 = 0.
     */
    static JsonObject pnr(String pnr, LocalDateTime now) {
        if (!pnr.matches("\\d{10}")) throw new Fail(502);
        Booking b = BOOKINGS.get(pnr);
        if (b == null) throw new Fail(221);
        Train t = TRAINS.get(b.train());
        Station from = STATIONS.get(b.from()), to = STATIONS.get(b.to());
        int dep = t.route().get(stopIndex(t, from)).dep();
        LocalDate today = now.toLocalDate(), doj = today.plusDays(b.daysAhead());
        while (!runs(t, startFor(dep, doj))) doj = doj.plusDays(1);
        boolean chart = !now.isBefore(doj.atStartOfDay().plusMinutes(dep % 1440).minusHours(4));
        long ahead = ChronoUnit.DAYS.between(today, doj);
        // Cancellations by others clear the queue as the day nears: 1 a day from 10 days ahead on,
        // 12 in all once the chart is prepared.
        int cleared = chart ? 12 : (int) Math.max(0, Math.min(10, 10 - ahead));
        JsonArray passengers = new JsonArray();
        for (String booked : b.passengers()) {
            String[] p = booked.split("/");
            int left = p[0].equals("CNF") ? 0 : Integer.parseInt(p[1]) - cleared;
            JsonObject pax = new JsonObject();
            pax.addProperty("booking_status", booked);
            pax.addProperty("current_status", p[0].equals("CNF") ? "CNF/" + p[1] + "/" + p[2]
                    : left <= 0 ? "CNF" : (p[0].equals("RAC") ? "RAC " : "WL ") + left);
            passengers.add(pax);
        }
        JsonObject train = new JsonObject();
        train.addProperty("number", t.number());
        train.addProperty("name", t.name());
        int c = indexOf(CLASSES, b.cls());
        JsonObject o = code(200);
        o.addProperty("pnr", b.pnr());
        o.addProperty("doj", DATE.format(doj));
        o.addProperty("chart_prepared", chart);
        o.add("train", train);
        o.add("from_station", json(from));
        o.add("to_station", json(to));
        o.add("journey_class", named(CLASSES[c], CLASS_NAMES[c]));
        o.add("passengers", passengers);
        return o;
    }
}
