/*
 * Stand-in for the weather (YQL), 3-hour forecast, time-zone and place-autocomplete services
 * that the app calls, which can't be had here; it computes every answer from its input
 * (coordinates, date/time, unit, typed text) with one small deterministic weather model and a
 * built-in gazetteer, so the current conditions, the daily and the 3-hour forecasts agree.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;

/**
 * Serves four JSON endpoints on a loopback HTTP server bound to a free port: start() opens it,
 * url() gives the base address for the app, and stop() shuts both the server and its daemon thread
 * pool. handle() routes each request by path, and unknown paths get a 404 body. The routes share
 * one model, weather(lat, lon, instant), so that different routes asked about the same place and
 * moment give the same conditions. Answers are built by hand with String.format and str()
 * escaping, always in Locale.US so decimals print with dots.
 */
public final class WeatherServer {

    public static final class Place {
        public final String name, region, country;
        public final double lat, lon;

        Place(String name, String region, String country, double lat, double lon) {
            this.name = name; this.region = region; this.country = country; this.lat = lat; this.lon = lon;
        }

        public String description() {
            return name + ", " + country;
        }
    }

    public static final List<Place> PLACES = List.of(
            new Place("Berlin", "Berlin", "Germany", 52.52, 13.405),
            new Place("London", "England", "United Kingdom", 51.507, -0.128),
            new Place("Paris", "\u00cele-de-France", "France", 48.857, 2.352),
            new Place("Madrid", "Madrid", "Spain", 40.417, -3.704),
            new Place("Rome", "Lazio", "Italy", 41.903, 12.496),
            new Place("Moscow", "Moscow", "Russia", 55.756, 37.617),
            new Place("Reykjavik", "Capital Region", "Iceland", 64.147, -21.943),
            new Place("New York", "NY", "United States", 40.713, -74.006),
            new Place("Chicago", "IL", "United States", 41.878, -87.630),
            new Place("Los Angeles", "CA", "United States", 34.052, -118.244),
            new Place("Anchorage", "AK", "United States", 61.218, -149.900),
            new Place("Toronto", "ON", "Canada", 43.653, -79.383),
            new Place("Mexico City", "CDMX", "Mexico", 19.433, -99.133),
            new Place("S\u00e3o Paulo", "SP", "Brazil", -23.551, -46.633),
            new Place("Buenos Aires", "Buenos Aires", "Argentina", -34.604, -58.382),
            new Place("Cairo", "Cairo", "Egypt", 30.044, 31.236),
            new Place("Nairobi", "Nairobi", "Kenya", -1.292, 36.822),
            new Place("Cape Town", "Western Cape", "South Africa", -33.925, 18.424),
            new Place("Delhi", "Delhi", "India", 28.704, 77.102),
            new Place("Mumbai", "Maharashtra", "India", 19.076, 72.878),
            new Place("Surat", "Gujarat", "India", 21.17, 72.83),
            new Place("Beijing", "Beijing", "China", 39.904, 116.407),
            new Place("Tokyo", "Tokyo", "Japan", 35.676, 139.650),
            new Place("Sydney", "NSW", "Australia", -33.869, 151.209));

    private static final Pattern COORDS = Pattern.compile("text=\"\\(\\s*(-?[0-9.]+)\\s*,\\s*(-?[0-9.]+)\\s*\\)\"");
    private static final Pattern UNIT = Pattern.compile("u\\s*=\\s*'([cfCF])'");
    private static final DateTimeFormatter NOW_FMT = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy hh:mm a", Locale.US);
    private static final DateTimeFormatter DAY_FMT = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US);
    private static final DateTimeFormatter DOW_FMT = DateTimeFormatter.ofPattern("EEE", Locale.US);
    private static final DateTimeFormatter OWM_FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US);

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "weather-standin");
        t.setDaemon(true);
        return t;
    });

    private WeatherServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public static WeatherServer start() throws IOException {
        return new WeatherServer();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static Place nearest(double lat, double lon) {
        Place best = null;
        double bestD = Double.MAX_VALUE;
        for (Place p : PLACES) {
            double dLon = Math.abs(p.lon - lon) % 360;
            dLon = Math.min(dLon, 360 - dLon) * Math.cos(Math.toRadians((p.lat + lat) / 2));
            double d = dLon * dLon + (p.lat - lat) * (p.lat - lat);
            if (d < bestD) {
                bestD = d;
                best = p;
            }
        }
        return best;
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String body;
        try {
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            body = switch (ex.getRequestURI().getPath()) {
                case "/v1/public/yql" -> yql(q.getOrDefault("q", ""));
                case "/data/2.5/forecast" -> forecast(q);
                case "/maps/api/timezone/json" -> timezone(q.get("location"));
                case "/maps/api/place/autocomplete/json" -> autocomplete(q.getOrDefault("input", ""));
                default -> null;
            };
            if (body == null) {
                status = 404;
                body = "{\"error\":\"not found\"}";
            }
        } catch (RuntimeException e) {
            status = 500;
            body = "{\"error\":" + str(String.valueOf(e)) + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    // ---- weather model: one function of latitude, longitude and instant ----

    /** Conditions at one place and instant: temperature in deg C, humidity in %, pressure in hPa, wind in km/h. */
    static final class Wx {
        double temp, humidity, pressure, wind, deg;
        boolean day;
        int code;
    }

    static int zoneOffset(double lon) {
        return (int) Math.round(lon / 15);
    }

    /** Half the day length in hours, from the sunrise equation (clamped for polar day/night). */
    static double halfDay(double lat, double doy) {
        double decl = Math.toRadians(-23.44 * Math.cos(2 * Math.PI * (doy + 10) / 365));
        double c = -Math.tan(Math.toRadians(lat)) * Math.tan(decl);
        return Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, c)))) / 15;
    }

    static Wx weather(double lat, double lon, Instant t) {
        LocalDateTime utc = LocalDateTime.ofInstant(t, ZoneOffset.UTC);
        double hours = utc.getHour() + utc.getMinute() / 60.0;
        double doy = utc.getDayOfYear() + hours / 24;
        double solar = ((hours + lon / 15) % 24 + 24) % 24;
        double diurnal = Math.cos(2 * Math.PI * (solar - 15) / 24);
        double season = 0.2 * Math.abs(lat) * Math.cos(2 * Math.PI * (doy - 196) / 365) * (lat >= 0 ? 1 : -1);
        double spell = 3 * Math.sin(doy * 0.7 + lat * 0.2 + lon * 0.1); // passing warm and cold spells
        Wx w = new Wx();
        w.temp = 28 - 0.36 * Math.abs(lat) + season + spell + 5 * diurnal;
        w.humidity = Math.max(5, Math.min(100, 40 + 50 * Math.abs(Math.sin(lat * 0.1 + lon * 0.07 + doy * 0.3)) - 6 * diurnal));
        w.pressure = 1013 + 12 * Math.sin(lat * 0.05 + lon * 0.03 + doy * 0.2);
        w.wind = 17.5 + 12.5 * Math.sin(lat * 0.13 - lon * 0.11 + doy * 0.5);
        w.deg = Math.floorMod(Math.round(lat * 7 + lon * 3 + doy * 23), 360);
        w.day = Math.abs(solar - 12) < halfDay(lat, doy);
        double h = w.humidity;
        if (h >= 85) w.code = w.temp >= 24 ? 4 : w.temp < 0 ? 16 : 11;
        else if (h >= 75) w.code = 26;
        else if (h >= 65) w.code = w.day ? 28 : 27;
        else if (h >= 52) w.code = w.day ? 30 : 29;
        else w.code = w.day ? 32 : 31;
        return w;
    }

    static String text(int code) {
        return switch (code) {
            case 4 -> "Thunderstorms";
            case 11 -> "Showers";
            case 16 -> "Snow";
            case 26 -> "Cloudy";
            case 27, 28 -> "Mostly Cloudy";
            case 29, 30 -> "Partly Cloudy";
            case 31 -> "Clear";
            default -> "Sunny";
        };
    }

    /** OpenWeatherMap id, main, description and icon (without d/n) matching the model's condition. */
    static String[] owm(Wx w) {
        String s = switch (w.code) {
            case 4 -> "211|Thunderstorm|thunderstorm|11";
            case 11 -> w.humidity >= 92 ? "521|Rain|shower rain|09" : w.humidity >= 88 ? "501|Rain|moderate rain|10" : "500|Rain|light rain|10";
            case 16 -> "600|Snow|light snow|13";
            case 26 -> w.wind < 10 ? "701|Mist|mist|50" : "804|Clouds|overcast clouds|04";
            case 27, 28 -> "803|Clouds|broken clouds|04";
            case 29, 30 -> w.humidity >= 60 ? "802|Clouds|scattered clouds|03" : "801|Clouds|few clouds|02";
            default -> "800|Clear|clear sky|01";
        };
        return s.split("\\|");
    }

    // ---- routes ----

    private static String yql(String q) {
        Matcher m = COORDS.matcher(q), um = UNIT.matcher(q);
        double[] ll = m.find() ? coords(m.group(1), m.group(2)) : null;
        if (ll == null) return "{\"query\":{\"count\":0}}";
        double lat = ll[0], lon = ll[1];
        boolean f = um.find() && um.group(1).equalsIgnoreCase("f");
        Place p = nearest(lat, lon);
        // the place lookup resolves nothing on the open sea, over 40 degrees from any place
        double away = Math.min(Math.abs(p.lon - lon) % 360, 360 - Math.abs(p.lon - lon) % 360) * Math.cos(Math.toRadians((p.lat + lat) / 2));
        if (Math.hypot(p.lat - lat, away) > 40) return "{\"query\":{\"count\":0}}";
        Instant now = Instant.now().truncatedTo(java.time.temporal.ChronoUnit.HOURS); // hourly observations
        int off = zoneOffset(lon);
        ZoneOffset zone = ZoneOffset.ofHours(off);
        LocalDateTime local = LocalDateTime.ofInstant(now, zone);
        Wx w = weather(lat, lon, now);
        double chill = w.temp;
        if (w.temp <= 10 && w.wind > 4.8) {
            double v = Math.pow(w.wind, 0.16);
            chill = 13.12 + 0.6215 * w.temp - 11.37 * v + 0.3965 * w.temp * v;
        }
        double dp = w.pressure - weather(lat, lon, now.minusSeconds(3 * 3600)).pressure;
        double vis = Math.max(1, Math.min(16.1, 26 - 0.23 * w.humidity));
        double noon = 12 + off - lon / 15, hd = halfDay(lat, local.getDayOfYear());
        StringBuilder sb = new StringBuilder("{\"query\":{\"count\":1,\"results\":{\"channel\":{");
        sb.append(f ? "\"units\":{\"distance\":\"mi\",\"pressure\":\"in\",\"speed\":\"mph\",\"temperature\":\"F\"},"
                : "\"units\":{\"distance\":\"km\",\"pressure\":\"mb\",\"speed\":\"km/h\",\"temperature\":\"C\"},");
        sb.append("\"location\":{\"city\":").append(str(p.name)).append(",\"country\":").append(str(p.country))
                .append(",\"region\":").append(str(p.region)).append("},");
        sb.append(String.format(Locale.US, "\"wind\":{\"chill\":%d,\"direction\":%d,\"speed\":%.2f},",
                deg(chill, f), (int) w.deg, f ? w.wind / 1.609344 : w.wind));
        sb.append(String.format(Locale.US, "\"atmosphere\":{\"humidity\":%d,\"pressure\":%.2f,\"rising\":%d,\"visibility\":%.2f},",
                Math.round(w.humidity), f ? w.pressure * 0.02953 : w.pressure, dp > 0.3 ? 1 : dp < -0.3 ? 2 : 0,
                f ? vis / 1.609344 : vis));
        // kept within the local day, so polar day prints 12:00 am to 11:59 pm and polar night noon to noon
        sb.append("\"astronomy\":{\"sunrise\":").append(str(clock(Math.max(0, noon - hd))))
                .append(",\"sunset\":").append(str(clock(Math.min(23 + 59 / 60.0, noon + hd)))).append("},");
        sb.append(String.format(Locale.US, "\"item\":{\"condition\":{\"code\":%d,\"date\":%s,\"temp\":%d,\"text\":%s},\"forecast\":[",
                w.code, str(NOW_FMT.format(local)), deg(w.temp, f), str(text(w.code))));
        LocalDate today = local.toLocalDate();
        for (int i = 0; i < 10; i++) {
            LocalDate d = today.plusDays(i);
            Instant midnight = d.atStartOfDay().toInstant(zone);
            double hi = -Double.MAX_VALUE, lo = Double.MAX_VALUE;
            for (int h = 0; h < 24; h++) {
                double t = weather(lat, lon, midnight.plusSeconds(h * 3600L)).temp;
                hi = Math.max(hi, t);
                lo = Math.min(lo, t);
            }
            int code = weather(lat, lon, midnight.plusSeconds(12 * 3600)).code;
            sb.append(i == 0 ? "" : ",").append(String.format(Locale.US,
                    "{\"code\":%d,\"date\":%s,\"day\":%s,\"high\":%d,\"low\":%d,\"text\":%s}",
                    code, str(DAY_FMT.format(d)), str(DOW_FMT.format(d)), deg(hi, f), deg(lo, f), str(text(code))));
        }
        return sb.append("]}}}}}").toString();
    }

    /**
     * Any appid key is ignored, unlike OpenWeatherMap, which rejects requests without a valid key
     * with 401. The reply has no "city" object, which the real 5-day/3-hour forecast includes. A
     * missing or unknown units value gives Kelvin, as OpenWeatherMap does.
     */
    private static String forecast(Map<String, String> q) {
        double[] ll = coords(q.get("lat"), q.get("lon"));
        if (ll == null) return "{\"cod\":\"400\",\"message\":\"wrong latitude or longitude\"}";
        double lat = ll[0], lon = ll[1];
        String units = q.getOrDefault("units", "");
        long start = Instant.now().getEpochSecond() / 10800 * 10800;
        StringBuilder sb = new StringBuilder("{\"cod\":\"200\",\"cnt\":40,\"list\":[");
        for (int i = 0; i < 40; i++) {
            Instant t = Instant.ofEpochSecond(start + i * 10800L);
            Wx w = weather(lat, lon, t), a = weather(lat, lon, t.minusSeconds(5400)), b = weather(lat, lon, t.plusSeconds(5400));
            String[] o = owm(w);
            String pod = w.day ? "d" : "n";
            sb.append(i == 0 ? "" : ",").append(String.format(Locale.US,
                    "{\"dt\":%d,\"main\":{\"temp\":%.2f,\"temp_min\":%.2f,\"temp_max\":%.2f,\"pressure\":%.2f,"
                            + "\"sea_level\":%.2f,\"grnd_level\":%.2f,\"humidity\":%d},"
                            + "\"weather\":[{\"id\":%s,\"main\":%s,\"description\":%s,\"icon\":%s}],"
                            + "\"clouds\":{\"all\":%d},\"wind\":{\"speed\":%.2f,\"deg\":%.0f},\"sys\":{\"pod\":%s},\"dt_txt\":%s}",
                    t.getEpochSecond(), temp(w.temp, units), temp(Math.min(w.temp, Math.min(a.temp, b.temp)), units),
                    temp(Math.max(w.temp, Math.max(a.temp, b.temp)), units), w.pressure, w.pressure, w.pressure - 8,
                    Math.round(w.humidity), o[0], str(o[1]), str(o[2]), str(o[3] + pod),
                    (int) Math.max(0, Math.min(100, (w.humidity - 45) * 2.2)),
                    units.equals("imperial") ? w.wind / 1.609344 : w.wind / 3.6, w.deg, str(pod),
                    str(OWM_FMT.format(LocalDateTime.ofInstant(t, ZoneOffset.UTC)))));
        }
        return sb.append("]}").toString();
    }

    /**
     * Unlike the Google Time Zone API, the zone comes only from the longitude rounded to whole
     * hours (Berlin at 13.405 gives +1, Etc/GMT-1). The timestamp and key parameters are ignored,
     * and dstOffset is always 0, so summer time never shows. The real service returns the IANA
     * zone of the place, such as Europe/Berlin, and an offset that depends on the timestamp.
     */
    private static String timezone(String location) {
        String[] parts = (location == null ? "" : location).split(",", -1);
        double[] ll = parts.length == 2 ? coords(parts[0], parts[1]) : null;
        if (ll == null) return "{\"status\":\"INVALID_REQUEST\"}";
        int off = zoneOffset(ll[1]), abs = Math.abs(off);
        String id = off == 0 ? "Etc/GMT" : "Etc/GMT" + (off > 0 ? "-" : "+") + abs;
        String name = String.format(Locale.US, "GMT%s%02d:00", off < 0 ? "-" : "+", abs);
        return String.format(Locale.US, "{\"dstOffset\":0,\"rawOffset\":%d,\"status\":\"OK\",\"timeZoneId\":%s,\"timeZoneName\":%s}",
                off * 3600, str(id), str(name));
    }

    /**
     * Predictions come only from the fixed PLACES list, with names that start with the input
     * ranked first. Each prediction carries just a description, with no place_id, terms or
     * matched_substrings, which the real Places Autocomplete returns and a caller that reads them
     * would miss.
     */
    private static String autocomplete(String input) {
        String needle = input.trim().toLowerCase(Locale.ROOT);
        List<Place> starts = new ArrayList<>(), contains = new ArrayList<>();
        if (!needle.isEmpty()) {
            for (Place p : PLACES) {
                if (p.name.toLowerCase(Locale.ROOT).startsWith(needle)) starts.add(p);
                else if (p.description().toLowerCase(Locale.ROOT).contains(needle)) contains.add(p);
            }
        }
        starts.addAll(contains);
        StringBuilder sb = new StringBuilder("{\"predictions\":[");
        for (int i = 0; i < Math.min(5, starts.size()); i++) {
            sb.append(i == 0 ? "" : ",").append("{\"description\":").append(str(starts.get(i).description())).append('}');
        }
        return sb.append("],\"status\":\"").append(starts.isEmpty() ? "ZERO_RESULTS" : "OK").append("\"}").toString();
    }

    // ---- parsing and formatting helpers ----

    /** The latitude/longitude pair, or null when missing, malformed or out of range. */
    private static double[] coords(String lat, String lon) {
        try {
            double a = Double.parseDouble(lat.trim()), b = Double.parseDouble(lon.trim());
            return Math.abs(a) <= 90 && Math.abs(b) <= 180 ? new double[] {a, b} : null;
        } catch (NullPointerException | NumberFormatException e) {
            return null;
        }
    }

    private static long deg(double celsius, boolean fahrenheit) {
        return Math.round(fahrenheit ? celsius * 9 / 5 + 32 : celsius);
    }

    private static double temp(double celsius, String units) {
        return units.equals("metric") ? celsius : units.equals("imperial") ? celsius * 9 / 5 + 32 : celsius + 273.15;
    }

    /** Clock time of day in hours as "h:mm am". */
    private static String clock(double hours) {
        int min = (int) Math.floorMod(Math.round(hours * 60), 1440L), h = min / 60;
        return String.format(Locale.US, "%d:%02d %s", h % 12 == 0 ? 12 : h % 12, min % 60, h < 12 ? "am" : "pm");
    }

    private static String str(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20 || c > 0x7e) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }
}
