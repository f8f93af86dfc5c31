/*
 * Stands in for the company's server, which cannot be had. A small HTTP server on this machine's
 * loopback that answers every request the app sends, from the data file beside it
 * (stubs/server/courier-data.txt, its format is described at its top), and keeps what the app
 * saves in memory so that a later request sees it.
 *
 * Requests are form-encoded POSTs. /api/PodUpload, /api/PickUpSave, /api/PacketReceiveSave and
 * /api/ReturnBagSave are the save endpoints; any other path is answered by the CallType field.
 * Every reply is {"Table":[{row}, ...]}; a refused request gets a row with Status "0" and the
 * reason in Msg and Res. A request whose AccessKey is not the data file's is refused.
 *
 * Alone:  java stubs/server/standin/CourierServer.java <port> [dataFile]   (port 0 = a free one)
 * Tests:  CourierServer s = CourierServer.start(0, path); ... s.port() ... s.saved("pod") ... s.stop();
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class CourierServer {

    /**
     * Every date the server writes out, in replies and in saved rows, uses this pattern.
     */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    /**
     * date() tries these in turn and the first that parses wins; with English month names
     * "04-Mar-2025" parses through dd-MMM-yyyy, and "4/3/2025" through d/M/yyyy, since dd and MM
     * need two digits.
     */
    private static final String[] DATE_INPUTS = {"dd/MM/yyyy", "d/M/yyyy", "dd-MM-yyyy", "yyyy-MM-dd", "dd-MMM-yyyy", "dd/MMM/yyyy"};

    // ---- data from the file ----
    private String accessKey = "";
    /**
     * accessKey and version take the last such line of the data file; like the lists below, they
     * are filled only by load and only read afterwards.
     */
    private String version = "";
    private final List<String[]> users = new ArrayList<>();       // id, name, password, newPassword, closed
    private final List<String[]> packets = new ArrayList<>();     // user, awb, consignee, address, phone, cod, runsheetNo, runsheetDate
    private final List<String[]> statuses = new ArrayList<>();    // code, name
    /**
     * Two fields each: the code and the name that master returns.
     */
    private final List<String[]> relations = new ArrayList<>();
    private final List<String[]> remarks = new ArrayList<>();
    private final List<String[]> negRemarks = new ArrayList<>();
    /**
     * Each kind keeps whole "CODE Name" lines; isCode compares the first word, while lookup
     * matches anywhere in the line.
     */
    private final Map<String, List<String>> lookups = new LinkedHashMap<>(); // kind -> "CODE Name"
    private final List<String[]> clients = new ArrayList<>();     // code, name
    private final List<String[]> pickups = new ArrayList<>();     // user, requestNo, runsheetNo, runsheetDate, pickupDate, client, origin
    private final List<String[]> pickupAwbs = new ArrayList<>();  // requestNo, awb, pieces, weight

    // ---- what the app saved ----
    private final Map<String, List<Map<String, String>>> saved = new LinkedHashMap<>();
    /**
     * Numbers handed out by packetReceiveSave; a later save may send one back only if it is in
     * these sets.
     */
    private final Set<String> dispatchNos = new LinkedHashSet<>();
    private final Set<String> receiveRunsheetNos = new LinkedHashSet<>();
    /**
     * Counters live as long as the server, so a fresh server starts at 3001 and 8001.
     */
    private int nextDispatchNo = 3001;
    private int nextReceiveRunsheetNo = 8001;

    private HttpServer http;
    private ExecutorService pool;

    /** Loads the data file (null: stubs/server/courier-data.txt) and listens on 127.0.0.1:port (0 = a free port). */
    public static CourierServer start(int port, Path dataFile) throws IOException {
        CourierServer s = new CourierServer();
        // Loading first means a bad data file fails start with an IOException before any port is
        // bound.
        s.load(dataFile != null ? dataFile : defaultDataFile());
        // Bound to the loopback address only; 0 lets the system pick the port that port() then
        // reports.
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Up to four exchanges run at once, but answer runs under the server's lock, so requests
        // are served one at a time past parsing.
        s.pool = Executors.newFixedThreadPool(4);
        s.http.setExecutor(s.pool);
        // One context at the root receives every path; answer does the routing.
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        // stop(0) does not wait for open exchanges, and shutdownNow interrupts any still running.
        pool.shutdownNow();
    }

    /** A copy of what was saved, oldest first: kinds "pod", "pickup", "pickupawb", "packet", "returnbag", "meter". */
    public synchronized List<Map<String, String>> saved(String kind) {
        // Each row is copied into an unmodifiable map, so callers cannot change the server's
        // record and later saves do not appear in a list already returned; an unknown kind gives
        // an empty list.
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> m : saved.getOrDefault(kind, Collections.emptyList()))
            copy.add(Collections.unmodifiableMap(new LinkedHashMap<>(m)));
        return Collections.unmodifiableList(copy);
    }

    public static void main(String[] args) throws IOException {
        // Without arguments it listens on 8080 with the default data file; with port 0 the printed
        // port is the one chosen.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = args.length > 1 ? Paths.get(args[1]) : defaultDataFile();
        CourierServer s = start(port, data);
        System.out.println("Courier stand-in server on http://127.0.0.1:" + s.port() + " (data: " + data + ")");
    }

    private static Path defaultDataFile() {
        Path p = Paths.get("stubs", "server", "courier-data.txt");
        // Both paths are relative to the working directory: the repository layout first, then
        // courier-data.txt in the working directory itself.
        return Files.exists(p) ? p : Paths.get("courier-data.txt");
    }

    // ---------------------------------------------------------------- data file

    private void load(Path file) throws IOException {
        // n counts every line, blank and comment lines included, so error messages give the file's
        // own line number.
        int n = 0;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            n++;
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            // A limit of -1 keeps trailing empty fields, so "user|u1|Name|pw||0" still yields five
            // values, one of them an empty new password.
            String[] f = line.split("\\|", -1);
            for (int i = 0; i < f.length; i++)
                f[i] = f[i].trim();
            // v holds the values after the kind; a line with no '|' gives an empty v, which need
            // then rejects.
            String[] v = new String[f.length - 1];
            System.arraycopy(f, 1, v, 0, v.length);
            // Each kind needs an exact field count, single-value kinds keep just that value, and
            // any other kind stops loading with the line number.
            switch (f[0]) {
                case "accesskey": accessKey = need(v, 1, n)[0]; break;
                case "version": version = need(v, 1, n)[0]; break;
                case "user": users.add(need(v, 5, n)); break;
                case "packet": packets.add(need(v, 8, n)); break;
                case "status": statuses.add(need(v, 2, n)); break;
                case "relation": relations.add(need(v, 2, n)); break;
                case "remark": remarks.add(need(v, 2, n)); break;
                case "negremark": negRemarks.add(need(v, 2, n)); break;
                // The five look-up kinds share one map, keyed by the kind word itself.
                case "branch": case "warehouse": case "vendor": case "vehicle": case "driver":
                    lookups.computeIfAbsent(f[0], k -> new ArrayList<>()).add(need(v, 1, n)[0]);
                    break;
                case "client": clients.add(need(v, 2, n)); break;
                case "pickup": pickups.add(need(v, 7, n)); break;
                case "pickupawb": pickupAwbs.add(need(v, 4, n)); break;
                default: throw new IOException(file + " line " + n + ": unknown kind " + f[0]);
            }
        }
    }

    /**
     * More or fewer fields than count both fail, naming the line and both counts.
     */
    private static String[] need(String[] v, int count, int line) throws IOException {
        if (v.length != count)
            throw new IOException("data file line " + line + ": " + count + " fields expected, " + v.length + " found");
        return v;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        String json;
        try {
            // Body fields come first; query-string fields only fill names the body lacks, so the
            // body wins on a clash.
            Map<String, String> p = parseForm(readAll(ex.getRequestBody()));
            String query = ex.getRequestURI().getRawQuery();
            if (query != null)
                for (Map.Entry<String, String> e : parseForm(query).entrySet())
                    p.putIfAbsent(e.getKey(), e.getValue());
            // Handlers read and change the shared lists and counters, so one lock orders them with
            // each other and with saved().
            synchronized (this) {
                json = toJson(answer(ex.getRequestURI().getPath(), p));
            }
        } catch (Exception e) {
            // Any exception, such as a field a handler reads but the request lacks, becomes a
            // Status "0" reply carrying the exception text instead of a failed exchange.
            json = toJson(refuse("Server error: " + e));
        }
        byte[] out = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // The HTTP status is always 200, so success or refusal is told only by the Status field;
        // the length is in UTF-8 bytes, not characters.
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Form fields by name, ignoring case (the app sends both CommonID1 and CommonId1). */
    private static Map<String, String> parseForm(String body) {
        // Case-insensitive keys make CommonID1 and CommonId1 one field; when a name repeats, the
        // later value replaces the earlier.
        Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (String pair : body.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            // A pair without '=' becomes a field with an empty value; URLDecoder also turns '+'
            // into a space.
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return p;
    }

    // ---------------------------------------------------------------- routing

    private List<Map<String, String>> answer(String path, Map<String, String> p) {
        // The key is checked before routing, so every endpoint, the version query included,
        // refuses a request without the right key.
        if (!accessKey.equals(p.getOrDefault("AccessKey", "")))
            return refuse("Access key is not valid.");
        // Matching on the path's end lets any prefix such as /api/ work, and a save path is
        // answered even when a CallType is also sent.
        if (path.endsWith("/PodUpload")) return podUpload(p);
        if (path.endsWith("/PickUpSave")) return pickUpSave(p);
        if (path.endsWith("/PacketReceiveSave")) return packetReceiveSave(p);
        if (path.endsWith("/ReturnBagSave")) return returnBagSave(p);

        String callType = p.getOrDefault("CallType", "");
        switch (callType) {
            case "CAndroidVesion": return table(row("Status", "1", "AndroidVersion", version, "Msg", ""));
            case "CLogin": return login(p);
            case "CChangePassword": return changePassword(p);
            case "CRunSheetClose": return runSheetClose(p);
            case "CGetPacketofIMEI": return packetsOf(p);
            case "CGetPacketStatus": return master(statuses, "PacketStatusCode", "PacketStatus");
            case "CGetRcRelstion": return master(relations, "RcRelationCode", "RcRelation");
            case "CGetRcRemarks": return master(remarks, "RcRemarksCode", "RcRemarks");
            // Negative remarks go out with no code key, only RcRemarks.
            case "CRemarkMaster": return master(negRemarks, null, "RcRemarks");
            case "CDeliveryReport": return deliveryReport(p);
            case "CShowPickupRequest": return pickupRequests(p);
            case "CPickupWiseAwbNoDetails": return pickupAwbDetails(p);
            case "CGetClient": return clientList();
            case "CSearchAwbNo": return searchAwb(p);
            case "CMeterReading": return meterReading(p);
            case "GetBranch": return lookup("branch", "Branch", p);
            case "GetWareHouse": return lookup("warehouse", "WareHouse", p);
            case "GetVendor": return lookup("vendor", "Vendor", p);
            case "GetVendorVehicle": return lookup("vehicle", "VendorVehicle", p);
            case "GetDriver": return lookup("driver", "Driver", p);
            // An absent CallType becomes an empty one and is refused the same way.
            default: return refuse("Unknown CallType \"" + callType + "\".");
        }
    }

    // ---------------------------------------------------------------- login and run sheet

    private List<Map<String, String>> login(Map<String, String> p) {
        String id = p.getOrDefault("UserID", "").trim();
        // The password may come as Password or, when that is empty, as CommonID1.
        String pass = firstNonEmpty(p.get("Password"), p.get("CommonID1"));
        String[] u = user(id);
        if (u == null)
            return refuse("User ID " + id + " is not registered.");
        // Either the current or the new password of the user's line is accepted and an empty one
        // never is: a line holding "pw" and "pw2" logs in with either.
        if (pass.isEmpty() || !(pass.equals(u[2]) || pass.equals(u[3])))
            return refuse("Wrong password for user ID " + id + ".");
        // The reply echoes the sent password and IMEI, and today's server date in dd/MM/yyyy.
        return table(row("Status", "1", "UserID", u[0], "UserName", u[1], "UserPass", pass,
                "IMEINo", p.getOrDefault("IMEINO", ""), "AndroidVersion", version,
                "ServerCurrentDate", LocalDate.now().format(DATE), "Msg", "INS"));
    }

    private List<Map<String, String>> changePassword(Map<String, String> p) {
        String[] u = user(p.getOrDefault("UserID", "").trim());
        if (u == null)
            return refuse("User ID " + p.get("UserID") + " is not registered.");
        String sent = firstNonEmpty(p.get("Password"), p.get("CommonID1"));
        // A change is reported only while the user has a new password the app has not sent: with
        // new password "pw2", sending "pw" answers Change with pw2, and sending "pw2" answers
        // NoChange.
        if (!u[3].isEmpty() && !u[3].equals(sent))
            return table(row("Status", "1", "PasswordStatus", "Change", "NewPassword", u[3], "Msg", "Your password was changed."));
        return table(row("Status", "1", "PasswordStatus", "NoChange", "Msg", ""));
    }

    private List<Map<String, String>> runSheetClose(Map<String, String> p) {
        String[] u = user(firstNonEmpty(p.get("UserID"), p.get("UserCode")));
        // An unknown user still gets IsRunSheetClosed, set to "0", beside the failing Status,
        // rather than a plain refusal.
        if (u == null)
            return table(row("Status", "0", "IsRunSheetClosed", "0", "Msg", "User ID " + p.get("UserID") + " is not registered."));
        // Only "1" in the user's closed field counts as closed; anything else reports an open run
        // sheet.
        return table(row("Status", "1", "IsRunSheetClosed", u[4].equals("1") ? "1" : "0",
                "Msg", u[4].equals("1") ? "" : "The previous run sheet is not closed."));
    }

    private List<Map<String, String>> packetsOf(Map<String, String> p) {
        String id = firstNonEmpty(p.get("UserID"), p.get("UserCode"));
        List<Map<String, String>> rows = new ArrayList<>();
        // The user is UserID, or UserCode when that is empty; a user with no packets gets an empty
        // table, not a refusal.
        for (String[] k : packets)
            if (k[0].equals(id))
                rows.add(packetRow(k));
        return rows;
    }

    private static Map<String, String> packetRow(String[] k) {
        // Fields follow the order of the packet line after its user.
        return row("AwbNo", k[1], "ConsigneeName", k[2], "Address", k[3], "Phone", k[4],
                "CodAmount", k[5], "RunsheetNo", k[6], "RunsheetDate", k[7]);
    }

    private List<Map<String, String>> searchAwb(Map<String, String> p) {
        String awb = p.getOrDefault("CommonID1", "").trim();
        String[] k = packet(awb);
        if (k == null)
            return refuse("AWB No " + awb + " is not on any run sheet.");
        // Status goes first and Msg last with the packet's fields between, since row maps keep
        // insertion order and toJson writes them in it.
        Map<String, String> r = row("Status", "1");
        r.putAll(packetRow(k));
        r.put("Msg", "");
        return table(r);
    }

    // ---------------------------------------------------------------- masters and look-ups

    /** Each row carries the keys the entry form reads. */
    private static List<Map<String, String>> master(List<String[]> list, String codeKey, String nameKey) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] m : list) {
            Map<String, String> r = new LinkedHashMap<>();
            // A null codeKey leaves rows with just the name.
            if (codeKey != null)
                r.put(codeKey, m[0]);
            r.put(nameKey, m[1]);
            rows.add(r);
        }
        return rows;
    }

    private List<Map<String, String>> lookup(String kind, String key, Map<String, String> p) {
        // Both the text and each entry are lowercased, so matching ignores case; an empty
        // CommonID1 matches every entry.
        String part = p.getOrDefault("CommonID1", "").trim().toLowerCase(Locale.ROOT);
        List<Map<String, String>> rows = new ArrayList<>();
        for (String v : lookups.getOrDefault(kind, Collections.emptyList()))
            if (v.toLowerCase(Locale.ROOT).contains(part))
                rows.add(row(key, v));
        return rows;
    }

    private boolean isCode(String kind, String code) {
        // Only the entry's first word is compared, ignoring case, with the whole trimmed code:
        // "wh01" matches "WH01 Pune Central Warehouse", but that full text sent as the code does
        // not.
        for (String v : lookups.getOrDefault(kind, Collections.emptyList()))
            if (v.split("\\s+")[0].equalsIgnoreCase(code.trim()))
                return true;
        return false;
    }

    private List<Map<String, String>> clientList() {
        List<Map<String, String>> rows = new ArrayList<>();
        // Each client goes out as "code : name", the separator pickupRequests also uses.
        for (String[] c : clients)
            rows.add(row("Client", c[0] + " : " + c[1]));
        return rows;
    }

    // ---------------------------------------------------------------- delivery

    private List<Map<String, String>> podUpload(Map<String, String> p) {
        String awb = p.getOrDefault("AwbNo", "").trim();
        // The AWB must be on a run sheet of the data file; AWBs known only from pickups are
        // refused here, unlike in packetReceiveSave.
        String[] k = packet(awb);
        if (k == null)
            return refuse("AWB No " + awb + " is not known to the server.");
        if (user(p.getOrDefault("UserID", "").trim()) == null)
            return refuse("User ID " + p.get("UserID") + " is not registered.");
        String code = p.getOrDefault("Delivery_Status", "").trim();
        String status = null;
        // The status may be sent as its code or its name, in any case, and the name is what is
        // stored; with no break, the last matching status wins.
        for (String[] s : statuses)
            if (s[0].equalsIgnoreCase(code) || s[1].equalsIgnoreCase(code))
                status = s[1];
        if (status == null)
            return refuse("Packet status \"" + code + "\" is not known.");
        // The stored row is every sent field but the access key, with the AWB, status name and
        // server date and time written over what was sent.
        Map<String, String> pod = fields(p);
        pod.put("AwbNo", awb);
        pod.put("PktStatus", status);
        pod.put("Date", LocalDate.now().format(DATE));
        pod.put("Time", LocalTime.now().withNano(0).toString());
        List<Map<String, String>> pods = list("pod");
        // An earlier upload for the same AWB is removed, so each AWB keeps only its latest
        // delivery record.
        pods.removeIf(old -> old.get("AwbNo").equals(awb));
        pods.add(pod);
        return table(row("Status", "1", "Msg", "AWB No " + awb + " updated as " + status + "."));
    }

    private List<Map<String, String>> deliveryReport(Map<String, String> p) {
        String id = p.getOrDefault("UserID", "").trim();
        LocalDate from = date(p.get("CommonID1"));
        // A missing or empty CommonID2 makes the report cover the single day in CommonID1.
        LocalDate to = date(firstNonEmpty(p.get("CommonID2"), p.get("CommonID1")));
        // The message quotes CommonID1 even when only CommonID2 failed to parse.
        if (from == null || to == null)
            return refuse("Date \"" + p.get("CommonID1") + "\" is not a date (dd/MM/yyyy).");
        List<Map<String, String>> pods = new ArrayList<>();
        for (Map<String, String> pod : list("pod")) {
            // Stored dates were written by podUpload in dd/MM/yyyy, so this parse matches them.
            LocalDate d = LocalDate.parse(pod.get("Date"), DATE);
            if (pod.getOrDefault("UserID", "").equals(id) && !d.isBefore(from) && !d.isAfter(to))
                pods.add(pod);
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> pod : pods) {
            // podUpload stores only AWBs that packet() finds, and the data does not change after
            // load, so k is found for every row.
            String[] k = packet(pod.get("AwbNo"));
            String receiver = pod.getOrDefault("RCName", "");
            // With no receiver name sent, a DELIVERED packet reports its consignee; other statuses
            // leave the name empty.
            if (receiver.isEmpty() && pod.get("PktStatus").equalsIgnoreCase("DELIVERED"))
                receiver = k[2];
            // TotalPacket repeats the number of matching records on every row.
            rows.add(row("TotalPacket", String.valueOf(pods.size()), "AWBNo", pod.get("AwbNo"),
                    "BookingDate", k[7], "ReceiverName", receiver));
        }
        return rows;
    }

    private List<Map<String, String>> meterReading(Map<String, String> p) {
        String id = p.getOrDefault("UserID", "").trim();
        if (user(id) == null)
            return refuse("User ID " + id + " is not registered.");
        String reading = p.getOrDefault("CommonID1", "").trim();
        // Digits with an optional decimal part: "120" and "120.5" pass, while "120." and ".5" are
        // refused.
        if (!reading.matches("\\d+(\\.\\d+)?"))
            return refuse("Meter reading \"" + reading + "\" is not a number.");
        LocalDate d = date(p.get("CommonID2"));
        if (d == null)
            return refuse("Date \"" + p.get("CommonID2") + "\" is not a date (dd/MM/yyyy).");
        String day = d.format(DATE);
        List<Map<String, String>> meters = list("meter");
        // A second reading for the same user and day replaces the first.
        meters.removeIf(m -> m.get("UserID").equals(id) && m.get("Date").equals(day));
        meters.add(row("UserID", id, "Reading", reading, "Date", day));
        return table(row("Status", "1", "Msg", "Meter reading " + reading + " saved for " + day + "."));
    }

    // ---------------------------------------------------------------- warehouse

    private List<Map<String, String>> packetReceiveSave(Map<String, String> p) {
        String id = p.getOrDefault("UserID", "").trim();
        if (user(id) == null)
            return refuse("User ID " + id + " is not registered.");
        String awb = p.getOrDefault("AwbNo", "").trim();
        if (!knownAwb(awb))
            return refuse("AWB No " + awb + " is not known to the server.");
        // Each entry is look-up kind, field name and the word used in the refusal, checked in this
        // order, so the first unknown code is the one reported.
        String[][] codes = {{"warehouse", "ToWareHouse", "Warehouse"}, {"vendor", "Vendor", "Vendor"},
                {"vehicle", "VehicleNo", "Vehicle"}, {"driver", "DriverName", "Driver"}};
        for (String[] c : codes)
            if (!isCode(c[0], p.getOrDefault(c[1], "")))
                return refuse(c[2] + " code \"" + p.get(c[1]) + "\" is not known.");
        // An absent number counts as "0", which isNew treats as asking for a new one.
        String dispatch = p.getOrDefault("DispatchNo", "0").trim();
        String runsheet = p.getOrDefault("RunsheetNo", "0").trim();
        // A number the server never issued is refused; all checks run before any counter moves, so
        // a refused save uses up no number.
        if (!isNew(dispatch) && !dispatchNos.contains(dispatch))
            return refuse("Dispatch No " + dispatch + " is not known.");
        if (!isNew(runsheet) && !receiveRunsheetNos.contains(runsheet))
            return refuse("Run sheet No " + runsheet + " is not known.");
        // The first save of a fresh server sends 0 and gets dispatch 3001; a later save sending
        // 3001 stays in that dispatch.
        if (isNew(dispatch)) {
            dispatch = String.valueOf(nextDispatchNo++);
            dispatchNos.add(dispatch);
        }
        if (isNew(runsheet)) {
            runsheet = String.valueOf(nextReceiveRunsheetNo++);
            receiveRunsheetNos.add(runsheet);
        }
        Map<String, String> rec = fields(p);
        rec.put("DispatchNo", dispatch);
        rec.put("RunsheetNo", runsheet);
        rec.put("Date", LocalDate.now().format(DATE));
        list("packet").add(rec);
        // ToWareHouse is quoted as sent, so "WH01" gives "received at WH01"; the numbers are also
        // returned as fields for the next save to send back.
        return table(row("Status", "1", "Msg", "AWB No " + awb + " received at " + p.get("ToWareHouse")
                + " in dispatch " + dispatch + ", run sheet " + runsheet + ".", "DispatchNo", dispatch, "RunsheetNo", runsheet));
    }

    private static boolean isNew(String number) {
        return number.isEmpty() || number.equals("0");
    }

    private List<Map<String, String>> returnBagSave(Map<String, String> p) {
        String id = p.getOrDefault("UserID", "").trim();
        if (user(id) == null)
            return refuse("User ID " + id + " is not registered.");
        // Checks run in the order user, bag, weight, date, destination, and the first failure is
        // the one reported.
        String bag = p.getOrDefault("BagNo", "").trim();
        if (bag.isEmpty())
            return refuse("Bag No is missing.");
        if (!p.getOrDefault("Weight", "").trim().matches("\\d+(\\.\\d+)?"))
            return refuse("Weight \"" + p.get("Weight") + "\" is not a number.");
        LocalDate d = date(p.get("DepDate"));
        if (d == null)
            return refuse("Departure date \"" + p.get("DepDate") + "\" is not a date (dd/MM/yyyy).");
        String dest = p.getOrDefault("Destination", "").trim();
        if (!isCode("warehouse", dest))
            return refuse("Destination \"" + dest + "\" is not a warehouse.");
        // The weight is kept as sent but trimmed, and the date is rewritten in dd/MM/yyyy whatever
        // input pattern matched: "2025-03-04" is stored as "04/03/2025".
        list("returnbag").add(row("UserID", id, "BagNo", bag, "Weight", p.get("Weight").trim(),
                "DepDate", d.format(DATE), "Destination", dest));
        String res = "Bag " + bag + " to " + dest + " saved.";
        return table(row("Status", "1", "Res", res, "Msg", res));
    }

    // ---------------------------------------------------------------- pickup

    private List<Map<String, String>> pickupRequests(Map<String, String> p) {
        String id = p.getOrDefault("UserID", "").trim();
        List<Map<String, String>> rows = new ArrayList<>();
        // AwbNo here is not an AWB but the count of AWBs linked to the request; a client code with
        // no client line is shown bare.
        for (String[] r : pickups)
            if (r[0].equals(id))
                rows.add(row("PickUpRunsheetNo", r[2], "PickUpRequestNo", r[1], "RunsheetDate", r[3],
                        "AwbNo", String.valueOf(linkedAwbs(r[1]).size()), "PickUpDate", r[4],
                        "Client", client(r[5]) == null ? r[5] : r[5] + " : " + client(r[5])[1], "Origin", r[6]));
        return rows;
    }

    /** A direct pickup has no request number, so no AWBs are linked to it. */
    private List<Map<String, String>> pickupAwbDetails(Map<String, String> p) {
        String requestNo = p.getOrDefault("CommonID1", "").trim();
        // An unknown request number also gives an empty list rather than a refusal.
        return requestNo.isEmpty() ? new ArrayList<>() : new ArrayList<>(linkedAwbs(requestNo).values());
    }

    /** AWBs linked to a request: those of the data file, then those saved as picked up. */
    private Map<String, Map<String, String>> linkedAwbs(String requestNo) {
        Map<String, Map<String, String>> awbs = new LinkedHashMap<>();
        // Keyed by AWB, so a saved row for an AWB already in the data file replaces its values
        // while keeping its place in the order.
        for (String[] a : pickupAwbs)
            if (a[0].equals(requestNo))
                awbs.put(a[1], row("AWBNo", a[1], "Pieces", a[2], "TotalWeight", a[3]));
        // Only rows saved with status Picked Up, in any case, count; Not Picked Up rows are stored
        // but left out.
        for (Map<String, String> a : list("pickupawb"))
            if (a.get("PickUpRequestNo").equals(requestNo) && a.get("Status").equalsIgnoreCase("Picked Up"))
                awbs.put(a.get("AwbNo"), row("AWBNo", a.get("AwbNo"), "Pieces", a.get("Pcs"), "TotalWeight", a.get("Weight")));
        return awbs;
    }

    private List<Map<String, String>> pickUpSave(Map<String, String> p) {
        String id = p.getOrDefault("UserID", "").trim();
        if (user(id) == null)
            return refuse("User ID " + id + " is not registered.");
        String status = p.getOrDefault("PickUpStatus", "").trim();
        // Only these two statuses, in any case, are accepted.
        if (!status.equalsIgnoreCase("PICKED UP") && !status.equalsIgnoreCase("NOT PICKED UP"))
            return refuse("Pickup status \"" + status + "\" is not known.");
        String clientCode = p.getOrDefault("CCode", "").trim();
        if (client(clientCode) == null)
            return refuse("Client code \"" + clientCode + "\" is not known.");
        String request = p.getOrDefault("PickUpRequestNo", "").trim();
        // An empty request number is a direct pickup and skips the request checks; otherwise the
        // request must exist and belong to this user.
        if (!request.isEmpty()) {
            String[] r = null;
            // With no break, the last request line with this number is the one checked.
            for (String[] q : pickups)
                if (q[1].equals(request))
                    r = q;
            if (r == null)
                return refuse("Pickup request " + request + " is not known.");
            if (!r[0].equals(id))
                return refuse("Pickup request " + request + " is not assigned to user ID " + id + ".");
        }
        List<Map<String, String>> rows;
        try {
            // An empty field gives no rows; text that is not well-formed XML is refused with the
            // parser's message.
            rows = parseAwbXml(p.getOrDefault("AddAwbDetails", ""));
        } catch (Exception e) {
            return refuse("AddAwbDetails is not valid XML: " + e.getMessage());
        }
        int picked = 0;
        // All rows are checked before anything is stored, so a row without an AWB number leaves no
        // partial pickup behind.
        for (Map<String, String> r : rows) {
            if (r.get("AwbNo").isEmpty())
                return refuse("An AWB row has no AwbNo.");
            if (r.get("Status").equalsIgnoreCase("Picked Up"))
                picked++;
        }
        // A PICKED UP pickup must mark at least one AWB as Picked Up; NOT PICKED UP may carry
        // none.
        if (status.equalsIgnoreCase("PICKED UP") && picked == 0)
            return refuse("No AWB is marked Picked Up.");
        Map<String, String> pickup = fields(p);
        pickup.put("PickedUpAwbCount", String.valueOf(picked));
        list("pickup").add(pickup);
        for (Map<String, String> r : rows) {
            // Each AWB row is stored under its user, request and client, which linkedAwbs and
            // knownAwb then search.
            Map<String, String> a = row("UserID", id, "PickUpRequestNo", request, "CCode", clientCode);
            a.putAll(r);
            list("pickupawb").add(a);
        }
        return table(row("Status", "1", "Res", "INS", "Msg", "Pickup saved."));
    }

    /** Rows of DocumentElement/AddAwbDetail with AwbNo, Pcs, Weight, Status. */
    private static List<Map<String, String>> parseAwbXml(String xml) throws Exception {
        List<Map<String, String>> rows = new ArrayList<>();
        // A blank field gives no rows without starting the parser.
        if (xml.trim().isEmpty())
            return rows;
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setExpandEntityReferences(false);
        // With DOCTYPE declarations disallowed, a document that has one fails to parse and the
        // pickup is refused.
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder builder = f.newDocumentBuilder();
        // Recoverable parse errors are rethrown, so they refuse the request just as fatal ones do.
        builder.setErrorHandler(new DefaultHandler() {
            @Override
            public void error(SAXParseException e) throws SAXParseException {
                throw e;
            }
        });
        Document doc = builder.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        // The root's name is not checked; every AddAwbDetail element under it becomes a row,
        // nested ones included.
        NodeList details = doc.getDocumentElement().getElementsByTagName("AddAwbDetail");
        for (int i = 0; i < details.getLength(); i++) {
            Element e = (Element) details.item(i);
            rows.add(row("AwbNo", text(e, "AwbNo"), "Pcs", text(e, "Pcs"), "Weight", text(e, "Weight"), "Status", text(e, "Status")));
        }
        return rows;
    }

    private static String text(Element e, String tag) {
        NodeList n = e.getElementsByTagName(tag);
        // The first matching descendant's trimmed text is used; a missing tag gives an empty
        // string, which pickUpSave refuses only for AwbNo.
        return n.getLength() == 0 ? "" : n.item(0).getTextContent().trim();
    }

    // ---------------------------------------------------------------- helpers

    private String[] user(String id) {
        // User IDs match exactly, case included, and the first matching line wins.
        for (String[] u : users)
            if (u[0].equals(id))
                return u;
        return null;
    }

    /**
     * AWB numbers match exactly, and the first packet line with the number wins.
     */
    private String[] packet(String awb) {
        for (String[] k : packets)
            if (k[1].equals(awb))
                return k;
        return null;
    }

    /**
     * Client codes, unlike user IDs and AWBs, match ignoring case.
     */
    private String[] client(String code) {
        for (String[] c : clients)
            if (c[0].equalsIgnoreCase(code))
                return c;
        return null;
    }

    /** An AWB of a run sheet, of a pickup request, or saved as picked up. */
    private boolean knownAwb(String awb) {
        if (awb.isEmpty())
            return false;
        if (packet(awb) != null)
            return true;
        for (String[] a : pickupAwbs)
            if (a[1].equals(awb))
                return true;
        // Saved rows count only with status Picked Up, in any case, so an AWB saved as Not Picked
        // Up cannot be received.
        for (Map<String, String> a : list("pickupawb"))
            if (a.get("AwbNo").equals(awb) && a.get("Status").equalsIgnoreCase("Picked Up"))
                return true;
        return false;
    }

    private List<Map<String, String>> list(String kind) {
        // The list is created on first use, so reading a kind also adds an empty entry for it.
        return saved.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    /** The request's fields as sent, without the access key. */
    private static Map<String, String> fields(Map<String, String> p) {
        // The copy keeps parseForm's order, which is case-insensitive name order rather than the
        // order sent.
        Map<String, String> m = new LinkedHashMap<>(p);
        m.remove("AccessKey");
        return m;
    }

    private static LocalDate date(String text) {
        // A missing field gives null, as does text that no pattern parses.
        if (text == null)
            return null;
        for (String pattern : DATE_INPUTS) {
            try {
                return LocalDate.parse(text.trim(), DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH));
            } catch (DateTimeParseException ignored) {
            }
        }
        return null;
    }

    private static String firstNonEmpty(String a, String b) {
        // a is used when it has any non-blank text, else b; both come back trimmed, and two nulls
        // give "": (" ", "x ") gives "x".
        return a != null && !a.trim().isEmpty() ? a.trim() : (b == null ? "" : b.trim());
    }

    private static Map<String, String> row(String... kv) {
        Map<String, String> r = new LinkedHashMap<>();
        // Keys and values alternate; a key left without a value at the end is dropped, and the
        // pairs keep the order given, which fixes their order in the JSON.
        for (int i = 0; i + 1 < kv.length; i += 2)
            r.put(kv[i], kv[i + 1]);
        return r;
    }

    private static List<Map<String, String>> table(Map<String, String> r) {
        List<Map<String, String>> rows = new ArrayList<>();
        rows.add(r);
        return rows;
    }

    private static List<Map<String, String>> refuse(String why) {
        // The reason goes under both Msg and Res, so a reader of either key sees it.
        return table(row("Status", "0", "Msg", why, "Res", why));
    }

    /**
     * Rows go out under "Table" in order, each as an object of string fields; a null value is
     * written as "" and an empty list as "Table":[].
     */
    private static String toJson(List<Map<String, String>> rows) {
        StringBuilder sb = new StringBuilder("{\"Table\":[");
        for (int i = 0; i < rows.size(); i++) {
            if (i > 0)
                sb.append(',');
            sb.append('{');
            int j = 0;
            for (Map.Entry<String, String> e : rows.get(i).entrySet()) {
                if (j++ > 0)
                    sb.append(',');
                quote(sb, e.getKey());
                sb.append(':');
                quote(sb, e.getValue() == null ? "" : e.getValue());
            }
            sb.append('}');
        }
        return sb.append("]}").toString();
    }

    private static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20)
                        sb.append(String.format("\\u%04x", (int) c));
                    else
                        sb.append(c);
            }
        }
        sb.append('"');
    }
}
