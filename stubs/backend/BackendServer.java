/*
 * Stand-in for the app's backend: the image and ID-card upload API that HttpUtils posts to
 * (https://<repoDomain>/api/v1.0/multiparts/images/upload and .../uploadIDCard/upload) and the
 * download host that HttpUtils.checkUpdate and UpdateChecker fetch the release file and APKs from
 * (http://pkgs.example/).
 *
 * It stores each uploaded file under <folder>/files/, makes a thumbnail of uploaded images, and
 * answers in the shape that UploadImgRes and UploadIDCardBean parse. It cannot read an ID card:
 * the ID-card answer holds only what it received (the idcard_type field and the stored file's
 * path). Any other GET serves the file at that path under the folder (the release file, APKs,
 * the stored pictures).
 *
 * Start:
 *   javac -d /tmp/bs stubs/backend/BackendServer.java
 *   java -cp /tmp/bs backend.BackendServer <port, 0 = a free one> <folder> [<keystore.p12> <password>]
 * It prints the port it listens on. With a PKCS12 key store it serves HTTPS with that key and
 * certificate: point the app at it with repoDomain 127.0.0.1:<port>. Without one it serves plain
 * HTTP for the JVM settings -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>: requests with an
 * absolute URI (GET http://pkgs.example/release HTTP/1.1) are answered from the URI's path.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    private static final String IMAGES_UPLOAD = "/api/v1.0/multiparts/images/upload";
    private static final String IDCARD_UPLOAD = "/api/v1.0/multiparts/uploadIDCard/upload";
    private static final int THUMB_SIZE = 200;

    private final HttpServer server;
    private final ExecutorService executor;
    private final File folder;

    private BackendServer(HttpServer server, ExecutorService executor, File folder) {
        this.server = server;
        this.executor = executor;
        this.folder = folder;
    }

    public static BackendServer start(int port, File folder) throws IOException {
        return start(HttpServer.create(new InetSocketAddress(port), 0), folder);
    }

    /** Serves HTTPS with the key and certificate of a PKCS12 key store. */
    public static BackendServer startHttps(int port, File folder, File keyStore, char[] password)
            throws IOException, GeneralSecurityException {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        return start(server, folder);
    }

    private static BackendServer start(HttpServer server, File folder) {
        ExecutorService executor = Executors.newCachedThreadPool();
        final BackendServer backend = new BackendServer(server, executor, folder.getAbsoluteFile());
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    backend.handle(exchange);
                } catch (Exception e) {
                    e.printStackTrace();
                    send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    exchange.close();
                }
            }
        });
        server.setExecutor(executor);
        server.start();
        return backend;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException, GeneralSecurityException {
        if (args.length < 2) {
            System.err.println("usage: java backend.BackendServer <port> <folder> [<keystore.p12> <password>]");
            System.exit(2);
        }
        BackendServer backend = args.length < 4 ? start(Integer.parseInt(args[0]), new File(args[1]))
                : startHttps(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]), args[3].toCharArray());
        System.out.println(backend.getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        // For an absolute URI (proxy form) getPath() is the path part too.
        String path = exchange.getRequestURI().getPath();
        log(method + " " + exchange.getRequestURI());
        if ("POST".equals(method) && IMAGES_UPLOAD.equals(path)) {
            uploadImage(exchange);
        } else if ("POST".equals(method) && IDCARD_UPLOAD.equals(path)) {
            uploadIdCard(exchange);
        } else if ("GET".equals(method)) {
            serveFile(exchange, path);
        } else {
            sendText(exchange, 404, "not found");
        }
    }

    private void uploadImage(HttpExchange exchange) throws IOException {
        Map<String, byte[]> parts = readMultipart(exchange);
        byte[] image = parts == null ? null : parts.get("images");
        if (image == null || image.length == 0) {
            sendText(exchange, 400, "missing file part \"images\"");
            return;
        }
        BufferedImage picture = ImageIO.read(new ByteArrayInputStream(image));
        if (picture == null) {
            sendText(exchange, 400, "the \"images\" part is not a picture");
            return;
        }
        String name = UUID.randomUUID().toString();
        String url = store(name + ".jpg", image);
        String thumbUrl = "files/" + name + "_thumb.jpg";
        ImageIO.write(thumbnail(picture), "jpg", new File(folder, thumbUrl));
        String json = "[{\"image\":{\"url\":\"" + url + "\"},\"thumbnail\":{\"url\":\"" + thumbUrl + "\"}}]";
        sendJson(exchange, json);
    }

    private void uploadIdCard(HttpExchange exchange) throws IOException {
        Map<String, byte[]> parts = readMultipart(exchange);
        byte[] image = parts == null ? null : parts.get("idcard");
        if (image == null || image.length == 0) {
            sendText(exchange, 400, "missing file part \"idcard\"");
            return;
        }
        String url = store(UUID.randomUUID().toString() + ".jpg", image);
        byte[] type = parts.get("idcard_type");
        String typeText = type == null ? "" : new String(type, StandardCharsets.UTF_8).trim();
        sendJson(exchange, "{\"type\":\"" + escape(typeText) + "\",\"url\":\"" + url + "\"}");
    }

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        File file = new File(folder, path == null ? "" : path).getCanonicalFile();
        if (!file.getPath().startsWith(folder.getCanonicalPath() + File.separator) || !file.isFile()) {
            sendText(exchange, 404, "not found");
            return;
        }
        String type = file.getName().endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, file.length());
        OutputStream out = exchange.getResponseBody();
        Files.copy(file.toPath(), out);
        out.close();
    }

    /** Stores the bytes as files/<name> under the folder and answers the relative path. */
    private String store(String name, byte[] data) throws IOException {
        File dir = new File(folder, "files");
        dir.mkdirs();
        Files.write(new File(dir, name).toPath(), data);
        return "files/" + name;
    }

    private static BufferedImage thumbnail(BufferedImage picture) {
        int w = picture.getWidth();
        int h = picture.getHeight();
        double scale = Math.min(1.0, Math.min((double) THUMB_SIZE / w, (double) THUMB_SIZE / h));
        int tw = Math.max(1, (int) Math.round(w * scale));
        int th = Math.max(1, (int) Math.round(h * scale));
        BufferedImage thumb = new BufferedImage(tw, th, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = thumb.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(picture, 0, 0, tw, th, null);
        g.dispose();
        return thumb;
    }

    /**
     * Parts of a multipart/form-data body by field name (the content bytes, without the CRLF
     * before the next delimiter). Null when the request is not multipart.
     */
    private static Map<String, byte[]> readMultipart(HttpExchange exchange) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        String boundary = contentType.substring(b + "boundary=".length()).split(";")[0].trim();
        if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] body = readAll(exchange.getRequestBody());
        // ISO-8859-1 maps each byte to one char, so indexes in the text are indexes in the bytes.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        int start = text.indexOf(delimiter);
        while (start >= 0) {
            int headersStart = start + delimiter.length();
            if (text.startsWith("--", headersStart)) {
                break;
            }
            int headersEnd = text.indexOf("\r\n\r\n", headersStart);
            if (headersEnd < 0) {
                break;
            }
            int contentStart = headersEnd + 4;
            int next = text.indexOf("\r\n" + delimiter, contentStart);
            int contentEnd = next < 0 ? body.length : next;
            String name = fieldName(text.substring(headersStart, headersEnd));
            if (name != null) {
                byte[] content = new byte[contentEnd - contentStart];
                System.arraycopy(body, contentStart, content, 0, content.length);
                parts.put(name, content);
            }
            start = next < 0 ? -1 : next + 2;
        }
        return parts;
    }

    private static String fieldName(String headers) {
        for (String line : headers.split("\r\n")) {
            if (line.toLowerCase().startsWith("content-disposition")) {
                int n = line.indexOf("name=\"");
                if (n >= 0) {
                    int end = line.indexOf('"', n + 6);
                    return end < 0 ? null : line.substring(n + 6, end);
                }
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[16 * 1024];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    private static String escape(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static void sendJson(HttpExchange exchange, String json) throws IOException {
        log("-> " + json);
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendText(HttpExchange exchange, int code, String text) throws IOException {
        log("-> " + code + " " + text);
        send(exchange, code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }

    private static void log(String message) {
        System.out.println("[backend] " + message);
    }
}
