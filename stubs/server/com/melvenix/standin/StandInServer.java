// Stand-in for the app's backend server (not in the repository), written from the app's callers:
// the /newHouse/... and /nhpush/... calls it makes, answered from the data in stubs/server/data.json.
package com.melvenix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The app's backend on 127.0.0.1:8080: logins, houses and their filters, clients, orders, pick
 * lists, update check, and push messages. Requests are form POSTs (or plain GET/POST); every answer
 * is computed from the data tree and the request, and writes go to the tree.
 */
public final class StandInServer {

	/** Where a server started from another class loader (another Robolectric sandbox) leaves its stopper. */
	private static final String RUNNING = "com.melvenix.standin.running";
	private static final String JSON = "application/json; charset=UTF-8";
	private static final String TEXT = "text/plain; charset=UTF-8";

	private static HttpServer server;
	private static JsonObject data;

	private StandInServer() {
	}

	/** Serves on 127.0.0.1:8080; does nothing if this class already does. */
	public static synchronized void start() {
		if (server != null) {
			return;
		}
		if (data == null) {
			reset();
		}
		// a server of this JVM started by a copy of this class in another class loader serves that
		// copy's data: it gives way, so reset() and data() here are the ones served
		Object earlier = System.getProperties().get(RUNNING);
		if (earlier instanceof Runnable) {
			((Runnable) earlier).run();
		}
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext("/", StandInServer::handle);
		server.start();
		HttpServer started = server;
		System.getProperties().put(RUNNING, (Runnable) () -> started.stop(0));
	}

	/** Reloads the seed data from the file (system property standin.data). */
	public static synchronized void reset() {
		try {
			data = JsonParser.parseString(Files.readString(dataFile(), StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The live data tree. */
	public static synchronized JsonObject data() {
		return data;
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("Stand-in server at http://127.0.0.1:8080/newHouse/ and /nhpush/ (data " + dataFile() + ")");
		Thread.currentThread().join();
	}

	private static Path dataFile() {
		return Paths.get(System.getProperty("standin.data", "stubs/server/data.json"));
	}

	private static void handle(HttpExchange ex) throws IOException {
		Object[] reply; // status, content type, body
		try {
			Map<String, String> p = form(ex);
			synchronized (StandInServer.class) {
				reply = answer(ex.getRequestURI().getPath(), p);
			}
		} catch (Exception e) {
			reply = new Object[] {500, TEXT, String.valueOf(e)};
		}
		byte[] body = reply[2] instanceof byte[] ? (byte[]) reply[2] : reply[2].toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", (String) reply[1]);
		ex.sendResponseHeaders((Integer) reply[0], body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** The fields of the query string and of a form body. */
	private static Map<String, String> form(HttpExchange ex) throws IOException {
		String query = ex.getRequestURI().getRawQuery();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
			if (!pair.isEmpty()) {
				int eq = pair.indexOf('=');
				p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return p;
	}

	private static Object[] answer(String path, Map<String, String> p) throws IOException {
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (path.startsWith("/nhpush/")) {
			return push(name, p);
		}
		if (path.startsWith("/newHouse/detail/")) {
			JsonObject h = find("houses", o -> (o.get("id").getAsInt() + ".html").equals(name));
			return h == null ? notFound() : new Object[] {200, "text/html; charset=UTF-8", detailPage(h)};
		}
		if (path.startsWith("/newHouse/img/")) {
			Path img = dataFile().toAbsolutePath().getParent().resolve("img").resolve(Paths.get(name).getFileName());
			return Files.isRegularFile(img) ? new Object[] {200, "image/png", Files.readAllBytes(img)} : notFound();
		}
		if (!path.startsWith("/newHouse/")) {
			return notFound();
		}
		switch (name) {
		case "LoginServlet": {
			JsonObject u = find("users", o -> is(o, "phone", p) && is(o, "password", p) && is(o, "role", p));
			return json(u == null ? "null" : u);
		}
		case "UpdatePassWordByPhone": {
			JsonObject u = find("users", o -> is(o, "phone", p) && is(o, "password", p) && is(o, "role", p));
			if (u == null) {
				return text("false");
			}
			u.addProperty("password", p.get("newpassword"));
			return text("true");
		}
		case "version1.json":
			return json(data.get("version"));
		case "coverhome.apk":
			return new Object[] {200, "application/vnd.android.package-archive", updatePackage()};
		case "DataNumber.json":
			return json(obj("dataNumber", data.get("dataNumber")));
		case "DefaultHouse.json":
			return json(find("agencies", o -> o.get("ac_id").equals(data.get("defaultAgency"))));
		case "FindAgencyServlet":
			return json(obj("acList", data.get("agencies")));
		case "FindDefaultCity":
			return json(city(find("cities", o -> o.get("city_id").equals(data.get("defaultCity")))));
		case "FindAllCityServlet": {
			JsonArray cities = new JsonArray();
			for (JsonElement c : data.getAsJsonArray("cities")) {
				cities.add(city(c.getAsJsonObject()));
			}
			return json(obj("cityList", cities));
		}
		case "FindResById":
			return json(resources(find("cities", o -> o.get("city_id").getAsString().equals(p.get("Cid")))));
		case "FindHouseByAgency": {
			List<String> areas = Arrays.asList(p.get("area").split(","));
			List<String> categories = Arrays.asList(p.get("category").split(","));
			List<String> states = Arrays.asList(p.get("state").split(","));
			double start = Double.parseDouble(p.get("start"));
			double end = Double.parseDouble(p.get("end"));
			int acId = Integer.parseInt(p.get("acId"));
			return json(obj("AllHouseList", select("houses", h -> {
				double price = h.get("price").getAsDouble();
				boolean priceOk = start == 0 && end == 0 || (start == end ? price >= start : start <= price && price <= end);
				return is(h, "city", p) && areas.contains(str(h, "area")) && categories.contains(str(h, "category"))
						&& states.contains(str(h, "state")) && h.get("acId").getAsInt() == acId && priceOk;
			})));
		}
		case "ByHouseNameServlet":
			return json(obj("AllHouseList", select("houses", h -> is(h, "city", p) && str(h, "name").contains(p.get("query")))));
		case "ByUserIdServlet":
			return json(obj("clientList", select("clients", c -> is(c, "user_id", p))));
		case "AddClientServlet": {
			JsonObject c = new JsonObject();
			c.addProperty("id", nextId("clients"));
			c.addProperty("user_id", Integer.parseInt(p.get("user_id")));
			for (String f : new String[] {"name", "phonenumber", "source", "address", "price", "type", "area", "requirements", "followup"}) {
				c.addProperty(f, p.getOrDefault(f, ""));
			}
			data.getAsJsonArray("clients").add(c);
			return text("添加成功");
		}
		case "UpdateClientServlet": {
			JsonObject c = find("clients", o -> is(o, "id", p));
			if (c == null) {
				return text("修改失败");
			}
			for (String f : new String[] {"name", "phonenumber", "source", "address", "price", "type", "area", "requirements"}) {
				c.addProperty(f, p.getOrDefault(f, ""));
			}
			return text("修改成功");
		}
		case "UpdateByIdServlet": {
			JsonObject c = find("clients", o -> is(o, "id", p));
			if (c == null) {
				return text("修改失败");
			}
			c.addProperty("followup", p.get("followup"));
			return text("修改成功");
		}
		case "FindCLientRes":
			return json(obj("crList", pickList("clientRes", "cr_id", "clientRes")));
		case "FindDefaultPrice":
			return json(obj("dpList", pickList("defaultPrices", "id", "defaultprice")));
		case "FindAllAcreage":
			return json(obj("aList", pickList("acreages", "id", "acreage")));
		case "FindClientWill":
			return json(obj("cList", clientWill()));
		case "FindDwelling": {
			JsonArray cgList = new JsonArray();
			int cId = 0;
			for (Entry<String, JsonElement> d : data.getAsJsonObject("dwellings").entrySet()) {
				JsonArray ldList = new JsonArray();
				for (JsonElement l : d.getValue().getAsJsonArray()) {
					ldList.add(obj("ld_id", cId * 10 + ldList.size() + 1, "ldetail", l.getAsString(), "c_id", cId));
				}
				cgList.add(obj("c_id", cId++, "t_category", d.getKey(), "ldList", ldList));
			}
			return json(obj("cgList", cgList));
		}
		case "AddOrder2Servlet": {
			JsonObject h = find("houses", o -> is(o, "name", p.get("house")));
			JsonObject o = obj("id", nextId("orders"), "user_id", Integer.parseInt(p.get("user_id")), "house", p.get("house"),
					"paystate", "0", "clientname", p.get("clientname"), "clientpho", p.get("clientpho"),
					"ordertime", p.get("ordertime"), "record", p.getOrDefault("record", ""),
					"visitTime", p.get("visitTime"), "city", p.get("city"), "pnum", h == null ? "" : str(h, "pnum"),
					"commission", h == null ? "" : str(h, "commision"), "cash", h == null ? "0" : str(h, "customer"),
					"commission2", "0", "cash_prize2", "0", "money", "0", "protect", 30, "residue", 30);
			data.getAsJsonArray("orders").add(o);
			return text("报备成功");
		}
		case "FindOrderByUserIdServlet":
		case "FindOrderByUserId1Servlet": {
			JsonArray orders = select("orders", o -> is(o, "user_id", p) && is(o, "paystate", p));
			return json(orders.isEmpty() && name.equals("FindOrderByUserId1Servlet") ? "null" : obj("orderList", orders));
		}
		case "AddFeedbackServlet":
			data.getAsJsonArray("feedback").add(obj("id", nextId("feedback"), "user_id", p.get("user_id"),
					"feed_content", p.get("feed_content"), "time", now()));
			return text("反馈成功");
		default:
			return notFound();
		}
	}

	/** /nhpush/...: messages sent to a phone, listed by FindPushInfoByPhone and handed out to its push id. */
	private static Object[] push(String name, Map<String, String> p) {
		// a push id is the phone, a '.', and the time it was made
		String pushPhone = p.containsKey("user_phone") ? p.get("user_phone").split("\\.")[0] : null;
		Predicate<JsonObject> waiting = m -> is(m, "phone", pushPhone) && !m.get("handedOut").getAsBoolean();
		switch (name) {
		case "AddServlet":
			data.getAsJsonArray("messages").add(obj("id", nextId("messages"), "phone", p.get("phone"),
					"from", p.get("from_phone"), "content", p.get("content"), "time", now(), "handedOut", false));
			return text("ok");
		case "FindPushInfoByPhone": {
			JsonArray infos = new JsonArray();
			for (JsonElement e : select("messages", m -> is(m, "phone", p))) {
				JsonObject m = e.getAsJsonObject();
				infos.add(obj("pi_id", m.get("id"), "up_Phone", m.get("from"), "pi_content", m.get("content"), "pi_pushtime", m.get("time")));
			}
			return json(obj("pushInfos", infos));
		}
		case "AddUserServlet": {
			JsonPrimitive id = new JsonPrimitive(p.get("phone"));
			if (!data.getAsJsonArray("pushUsers").contains(id)) {
				data.getAsJsonArray("pushUsers").add(id);
			}
			return text("ok");
		}
		case "FindTitleServlet": {
			JsonArray titles = new JsonArray();
			titles.add(obj("t_count", select("messages", waiting).size()));
			return json(obj("titles", titles));
		}
		case "FindContentServlet": {
			JsonArray contents = new JsonArray();
			for (JsonElement e : select("messages", waiting)) {
				JsonObject m = e.getAsJsonObject();
				contents.add(obj("id", m.get("id"), "phone", m.get("phone"), "content", m.get("content"), "time", m.get("time")));
			}
			return json(obj("contents", contents));
		}
		case "DeleteContentServlet":
			for (JsonElement c : JsonParser.parseString(p.get("info")).getAsJsonObject().getAsJsonArray("contents")) {
				JsonObject m = find("messages", o -> o.get("id").equals(c.getAsJsonObject().get("id")));
				if (m != null) {
					m.addProperty("handedOut", true);
				}
			}
			return text("ok");
		default:
			return notFound();
		}
	}

	/** An AllCity: city_id, p_id, c_city. */
	private static JsonObject city(JsonObject c) {
		return obj("city_id", c.get("city_id"), "p_id", c.get("p_id"), "c_city", c.get("c_city"));
	}

	/** A city's filter choices: stateList, priceList, categoryList, areaList ("不限" first). */
	private static JsonObject resources(JsonObject c) {
		JsonArray states = new JsonArray();
		for (JsonElement s : c.getAsJsonArray("states")) {
			states.add(obj("t_state", s));
		}
		JsonArray prices = new JsonArray();
		for (JsonElement s : c.getAsJsonArray("prices")) {
			prices.add(obj("p_price", s));
		}
		JsonArray categories = new JsonArray();
		for (JsonElement s : c.getAsJsonArray("categories")) {
			categories.add(obj("c_id", categories.size(), "t_category", s));
		}
		int cityId = c.get("city_id").getAsInt();
		JsonArray areas = new JsonArray();
		areas.add(obj("t_id", cityId * 100, "t_town", "不限", "city_id", cityId));
		for (String town : c.getAsJsonObject("areas").keySet()) {
			areas.add(obj("t_id", cityId * 100 + areas.size(), "t_town", town, "city_id", cityId));
		}
		return obj("stateList", states, "priceList", prices, "categoryList", categories, "areaList", areas);
	}

	/** Cities, each with its districts, each with its places (ChooseCity, ChooseArea, Location). */
	private static JsonArray clientWill() {
		JsonArray cList = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("cities")) {
			JsonObject c = e.getAsJsonObject();
			int cityId = c.get("city_id").getAsInt();
			JsonArray aList = new JsonArray();
			for (Entry<String, JsonElement> town : c.getAsJsonObject("areas").entrySet()) {
				int tId = cityId * 100 + aList.size() + 1;
				JsonArray lList = new JsonArray();
				for (JsonElement place : town.getValue().getAsJsonArray()) {
					lList.add(obj("l_id", tId * 10 + lList.size() + 1, "location", place, "t_id", tId));
				}
				aList.add(obj("t_id", tId, "t_town", town.getKey(), "city_id", cityId, "lList", lList));
			}
			cList.add(obj("city_id", cityId, "c_city", c.get("c_city"), "aList", aList));
		}
		return cList;
	}

	/** The entries of a list of names as objects {idField: n, textField: name}. */
	private static JsonArray pickList(String key, String idField, String textField) {
		JsonArray list = new JsonArray();
		for (JsonElement s : data.getAsJsonArray(key)) {
			list.add(obj(idField, list.size() + 1, textField, s));
		}
		return list;
	}

	private static String detailPage(JsonObject h) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + str(h, "name") + "</title></head><body>"
				+ "<h1>" + str(h, "name") + "</h1><img src=\"/newHouse" + str(h, "imgurl") + "\">"
				+ "<p>" + str(h, "city") + " " + str(h, "area") + " · " + str(h, "category") + " · " + str(h, "state") + "</p>"
				+ "<p>均价 " + str(h, "price") + " 元/㎡</p><p>佣金 " + str(h, "commision") + " · 现金奖 " + str(h, "customer") + " 元</p>"
				+ "<p>案场电话 " + str(h, "pnum") + "</p></body></html>";
	}

	/** The update package version1.json names: a small zip, not a signed APK of the app. */
	private static byte[] updatePackage() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("README.txt"));
			zip.write(("Stand-in update package for version " + data.getAsJsonObject("version").get("version").getAsString()
					+ "; not an Android package.\n").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return bytes.toByteArray();
	}

	private static JsonObject find(String key, Predicate<JsonObject> test) {
		for (JsonElement e : data.getAsJsonArray(key)) {
			if (test.test(e.getAsJsonObject())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonArray select(String key, Predicate<JsonObject> test) {
		JsonArray found = new JsonArray();
		for (JsonElement e : data.getAsJsonArray(key)) {
			if (test.test(e.getAsJsonObject())) {
				found.add(e);
			}
		}
		return found;
	}

	private static int nextId(String key) {
		int max = 0;
		for (JsonElement e : data.getAsJsonArray(key)) {
			max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
		}
		return max + 1;
	}

	/** Whether the object's field, as text, equals the request field of the same name. */
	private static boolean is(JsonObject o, String field, Map<String, String> p) {
		return is(o, field, p.get(field));
	}

	private static boolean is(JsonObject o, String field, String value) {
		return o.has(field) && o.get(field).getAsString().equals(value);
	}

	private static String str(JsonObject o, String field) {
		return o.get(field).getAsString();
	}

	/** An object from field names and values (JsonElement, String, Number or Boolean). */
	private static JsonObject obj(Object... fields) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < fields.length; i += 2) {
			Object v = fields[i + 1];
			if (v instanceof JsonElement) {
				o.add((String) fields[i], (JsonElement) v);
			} else if (v instanceof Number) {
				o.addProperty((String) fields[i], (Number) v);
			} else if (v instanceof Boolean) {
				o.addProperty((String) fields[i], (Boolean) v);
			} else {
				o.addProperty((String) fields[i], (String) v);
			}
		}
		return o;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static Object[] json(Object body) {
		return new Object[] {200, JSON, body};
	}

	private static Object[] text(String body) {
		return new Object[] {200, TEXT, body};
	}

	private static Object[] notFound() {
		return new Object[] {404, TEXT, "not found"};
	}
}
