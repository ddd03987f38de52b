// Stand-in for the app's service, for runs and tests on this machine. It answers the calls of
// com.service.ServiceConnect from the data files beside it (users, customers, states, version),
// stores each upload's image in a folder, and serves its other files, such as
// TransportPicture.apk, to a GET. Run it from the project's root:
//   java stubs/service/ServiceStub.java PORT [UPLOAD_DIR]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ServiceStub {
    static final Path DATA = Paths.get("stubs", "service");
    static Path uploads;

    public static void main(String[] args) throws Exception {
        uploads = Files.createDirectories(Paths.get(args.length > 1 ? args[1] : "target/uploads"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", ServiceStub::handle);
        server.start();
        System.out.println("service stand-in listening on port " + args[0] + ", uploads in " + uploads);
    }

    static void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        if (exchange.getRequestMethod().equals("POST")) {
            body = answer(name, form(new String(exchange.getRequestBody().readAllBytes(), UTF_8))).getBytes(UTF_8);
        } else if (Files.isRegularFile(DATA.resolve(name))) {
            body = Files.readAllBytes(DATA.resolve(name));
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                fields.put(kv[0], URLDecoder.decode(kv[1], UTF_8));
            }
        }
        return fields;
    }

    static String answer(String call, Map<String, String> f) throws IOException {
        switch (call) {
        case "Login":
            for (String line : lines("users.txt")) {
                String[] user = line.split(" "); // name password id comID
                if (user[0].equals(f.get("userName")) && user[1].equals(f.get("userPsd"))) {
                    return "success|{\"ds\":[{\"id\":\"" + user[2] + "\",\"comID\":\"" + user[3] + "\"}]}";
                }
            }
            return "error|用户名或密码错误";
        case "getUserCount":
            return "success|" + lines("customers.txt").size();
        case "GetkfList": {
            List<String> all = lines("customers.txt");
            int size = Integer.parseInt(f.get("pageSize"));
            int from = Math.min(all.size(), (Integer.parseInt(f.get("pageIndex")) - 1) * size);
            return "success|{\"ds\":[" + String.join(",", all.subList(from, Math.min(all.size(), from + size))) + "]}";
        }
        case "GetState":
            return "success|{\"ds\":[" + String.join(",", lines("states.txt")) + "]}";
        case "CheckVersion": {
            String latest = lines("version.txt").get(0); // version:name:description
            return latest.startsWith(f.get("version") + ":") ? "none|已是最新版本" : "success|" + latest;
        }
        case "AddkfProList":
            try {
                byte[] img = Base64.getMimeDecoder().decode(f.get("img"));
                if (img.length == 0 || f.get("title") == null || !ids("states.txt").contains(f.get("stateID"))
                        || !ids("customers.txt").contains(f.get("userID"))) {
                    return "上传失败";
                }
                Files.write(uploads.resolve(f.get("userID") + "_" + f.get("stateID") + "_" + System.nanoTime() + ".png"), img);
                return "上传成功";
            } catch (RuntimeException e) {
                return "上传失败";
            }
        default:
            return "error|no call " + call;
        }
    }

    static List<String> lines(String file) throws IOException {
        List<String> lines = new ArrayList<>(Files.readAllLines(DATA.resolve(file), UTF_8));
        lines.removeIf(String::isBlank);
        return lines;
    }

    static List<String> ids(String file) throws IOException {
        List<String> ids = new ArrayList<>();
        Matcher m = Pattern.compile("\"id\":\"([^\"]*)\"").matcher(String.join("\n", lines(file)));
        while (m.find()) {
            ids.add(m.group(1));
        }
        return ids;
    }
}
