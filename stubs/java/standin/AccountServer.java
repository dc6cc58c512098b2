// Stand-in for the app's account, backup and feedback servers (the *.example hosts), which can't be
// had here: a small working replacement on the JDK's HTTP server that keeps its state in memory.
// Start: java -cp target/classes standin.AccountServer [port]; point the app at it with
// -Ddashnotes.server=http://127.0.0.1:<port> (see HttpPoster).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers the form field "command" of every POST, whatever the path: register, login, backup,
 * restore and feedback.
 */
public class AccountServer implements HttpHandler {
    private final HttpServer server;
    /** username to {email, password} */
    private final Map<String, String[]> accounts = new HashMap<>();
    /** email to the JSON array of its last backup */
    private final Map<String, String> backups = new HashMap<>();
    private final List<String[]> feedback = new ArrayList<>();

    public AccountServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
    }

    public static void main(String[] args) throws IOException {
        AccountServer server = new AccountServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println("Stand-in account server at " + server.url());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized String backupOf(String email) {
        return backups.get(email);
    }

    public synchronized List<String[]> feedback() {
        return new ArrayList<>(feedback);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            answer = answer(parseForm(exchange.getRequestBody()));
        } catch (RuntimeException e) {
            answer = "";
        }
        byte[] body = answer.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    synchronized String answer(Map<String, String> form) {
        String command = value(form, "command");
        if (command.equals("register")) {
            String username = value(form, "username");
            String email = value(form, "email");
            String password = value(form, "password");
            if (username.equals("") || email.equals("") || password.equals("")) {
                return "Please fill in every field";
            }
            if (accounts.containsKey(username)) {
                return "Username already taken";
            }
            if (accountByEmail(email) != null) {
                return "Email already registered";
            }
            accounts.put(username, new String[]{email, password});
            return "Registration Successful-" + username + "-" + email;
        } else if (command.equals("login")) {
            String name = value(form, "name_or_email");
            String username = accounts.containsKey(name) ? name : accountByEmail(name);
            if (username == null || !accounts.get(username)[1].equals(value(form, "password"))) {
                return "Wrong username, email or password";
            }
            String[] account = accounts.get(username);
            return "Login Successful-" + username + "-" + account[0] + "-" + account[1];
        } else if (command.equals("backup")) {
            String email = value(form, "email");
            if (accountByEmail(email) == null) {
                return "No account for this email-0";
            }
            String data = value(form, "data");
            backups.put(email, data);
            return "Backup Successful-" + countObjects(data);
        } else if (command.equals("restore")) {
            String email = value(form, "email");
            String username = accountByEmail(email);
            if (username == null || !accounts.get(username)[1].equals(value(form, "password"))) {
                return "";
            }
            return backups.containsKey(email) ? backups.get(email) : "[]";
        } else if (command.equals("feedback")) {
            feedback.add(new String[]{value(form, "email"), value(form, "feedback")});
            return "Thank you for your feedback, " + value(form, "email");
        }
        return "Unknown command";
    }

    private String accountByEmail(String email) {
        for (Map.Entry<String, String[]> account : accounts.entrySet()) {
            if (account.getValue()[0].equals(email)) {
                return account.getKey();
            }
        }
        return null;
    }

    private static String value(Map<String, String> form, String key) {
        return form.containsKey(key) ? form.get(key) : "";
    }

    /** The number of objects at the top level of a JSON array, strings skipped. */
    static int countObjects(String json) {
        int depth = 0, count = 0;
        boolean inString = false;
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '{' || c == '[') {
                if (c == '{' && depth == 1) {
                    count++;
                }
                depth++;
            } else if (c == '}' || c == ']') {
                depth--;
            }
        }
        return count;
    }

    static Map<String, String> parseForm(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int length;
        while ((length = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, length);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
