// Stand-in for the card service at https://cardservice.example and https://www.cardservice.example,
// which can't be had here: a small working HTTPS server written from its callers (SplashActivity,
// CardsItem, ResponseCards). It reads its card list from a tab-separated data file on every request,
// so a run can change the list between starts:
//   GET /quickadmin/api.php?method=globalhash  the list's hash, as plain text
//   GET /quickadmin/api.php?method=card        {"cards":[...]}, each card with its own cardhash
//   GET /quickadmin/cards_image/NAME.png       that card's image, from the image folder
// On its first start it makes a key and a certificate for both host names (JDK keytool) in the state
// folder, and writes truststore.p12 beside it for the clients that are to trust it.
// usage: java stubs/cardservice/CardService.java PORT CARDS_TSV IMAGE_DIR STATE_DIR
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CardService {
  static final char[] PASSWORD = "changeit".toCharArray();

  public static void main(String[] args) throws Exception {
    int port = Integer.parseInt(args[0]);
    File cards = new File(args[1]);
    File images = new File(args[2]);
    File state = new File(args[3]);
    KeyStore keys = keyStore(state);
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(keys, PASSWORD);
    SSLContext tls = SSLContext.getInstance("TLS");
    tls.init(kmf.getKeyManagers(), null, null);
    HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.setHttpsConfigurator(new HttpsConfigurator(tls));
    server.createContext("/quickadmin/api.php", exchange -> {
      log(exchange);
      String query = String.valueOf(exchange.getRequestURI().getQuery());
      List<String[]> list = read(cards);
      if (query.equals("method=globalhash")) {
        StringBuilder all = new StringBuilder();
        for (int i = 1; i < list.size(); i++) all.append(hash(String.join("\t", list.get(i))));
        send(exchange, 200, "text/plain", hash(all.toString()).getBytes(StandardCharsets.UTF_8));
      } else if (query.equals("method=card")) {
        send(exchange, 200, "application/json", json(list).getBytes(StandardCharsets.UTF_8));
      } else {
        send(exchange, 404, "text/plain", new byte[0]);
      }
    });
    server.createContext("/quickadmin/cards_image/", exchange -> {
      log(exchange);
      String name = new File(exchange.getRequestURI().getPath()).getName();
      File image = new File(images, name);
      if (image.isFile()) send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
      else send(exchange, 404, "text/plain", new byte[0]);
    });
    server.start();
    System.out.println("card service ready on port " + port);
  }

  /** The first line names the fields; each further line is a card. */
  static List<String[]> read(File cards) throws IOException {
    List<String[]> list = new ArrayList<>();
    for (String line : Files.readAllLines(cards.toPath(), StandardCharsets.UTF_8)) {
      if (!line.isBlank()) list.add(line.split("\t", -1));
    }
    return list;
  }

  static String json(List<String[]> list) {
    String[] names = list.get(0);
    StringBuilder out = new StringBuilder("{\"cards\":[");
    for (int i = 1; i < list.size(); i++) {
      String[] card = list.get(i);
      out.append(i > 1 ? ",{" : "{");
      for (int f = 0; f < names.length; f++) {
        out.append(quote(names[f])).append(':').append(quote(f < card.length ? card[f] : "")).append(',');
      }
      out.append("\"cardhash\":").append(quote(hash(String.join("\t", card)))).append('}');
    }
    return out.append("]}").toString();
  }

  static String quote(String value) {
    return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
  }

  static String hash(String text) {
    try {
      MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
      return HexFormat.of().formatHex(sha1.digest(text.getBytes(StandardCharsets.UTF_8)));
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
    exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
    try (var out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  static void log(HttpExchange exchange) {
    System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
  }

  static KeyStore keyStore(File state) throws Exception {
    File server = new File(state, "server.p12");
    boolean made = !server.isFile();
    if (made) {
      state.mkdirs();
      String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
      Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "cardservice", "-keyalg", "RSA",
          "-keysize", "2048", "-validity", "3650", "-dname", "CN=cardservice.example",
          "-ext", "SAN=dns:cardservice.example,dns:www.cardservice.example", "-storetype", "PKCS12",
          "-keystore", server.getPath(), "-storepass", new String(PASSWORD)).inheritIO().start();
      if (process.waitFor() != 0) throw new IllegalStateException("keytool failed");
    }
    KeyStore keys = KeyStore.getInstance("PKCS12");
    try (var in = new FileInputStream(server)) {
      keys.load(in, PASSWORD);
    }
    if (made) {
      KeyStore trust = KeyStore.getInstance("PKCS12");
      trust.load(null, null);
      trust.setCertificateEntry("cardservice", keys.getCertificate("cardservice"));
      try (var out = new FileOutputStream(new File(state, "truststore.p12"))) {
        trust.store(out, PASSWORD);
      }
    }
    return keys;
  }
}
