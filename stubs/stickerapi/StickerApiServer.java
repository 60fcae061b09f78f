// Stands in for the remote sticker API server that StickerPackListapi reads (its apiUrl): it
// answers {"apps":[{"asset_category","asset_name","asset_featured"}]} and serves the images the
// entries point to. Here both come from a folder on disk: each sub-folder is a category and each
// file in it one entry (asset_name: the category folder's name, which the app takes as the pack's
// name; asset_featured: the file's URL on this server). Any file under the folder is served at its
// relative path.
package stickerapi;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StickerApiServer {
    private final HttpServer server;
    private final File folder;

    private StickerApiServer(File folder) throws IOException {
        this.folder = folder.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StickerApiServer start(File folder) throws IOException {
        return new StickerApiServer(folder);
    }

    public String apiUrl() {
        return base() + "/api";
    }

    public void stop() {
        server.stop(0);
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        String type = "application/json";
        if (path.equals("/api")) {
            body = appsJson().getBytes(StandardCharsets.UTF_8);
        } else {
            File file = new File(folder, path).getCanonicalFile();
            // Only files inside the folder are served.
            if (file.isFile() && file.getPath().startsWith(folder.getPath() + File.separator)) {
                body = Files.readAllBytes(file.toPath());
                type = URLConnection.guessContentTypeFromName(file.getName());
            }
        }
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** Reads the folder afresh on each request, in name order. */
    private String appsJson() {
        List<Map<String, String>> apps = new ArrayList<>();
        for (File category : sorted(folder)) {
            for (File image : sorted(category)) {
                if (!image.isFile()) {
                    continue;
                }
                String name = image.getName();
                Map<String, String> app = new LinkedHashMap<>();
                app.put("asset_category", category.getName());
                app.put("asset_name", category.getName());
                app.put("asset_featured", base() + "/" + category.getName() + "/" + name);
                apps.add(app);
            }
        }
        return new Gson().toJson(Collections.singletonMap("apps", apps));
    }

    private static List<File> sorted(File dir) {
        File[] files = dir.listFiles();
        List<File> list = files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
        Collections.sort(list);
        return list;
    }
}
