// Data and rules of the stub web service, a stand-in for the app's web service: it loads the JSON
// files in stubs/service/data and answers every call from them and from what the app sends it.
package stubservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

class Store {
	final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	final Map<String, byte[]> photos = new HashMap<String, byte[]>();
	private final JsonObject look, fin, con;
	private final List<JsonObject> dealers, vehicles, users, listings, quotes = new ArrayList<JsonObject>(), apps = new ArrayList<JsonObject>();
	private int nextListing = 9100, nextPhoto = 1;

	Store(Path dir) throws IOException {
		JsonObject inv = read(dir.resolve("inventory.json"));
		look = read(dir.resolve("lookups.json"));
		fin = read(dir.resolve("finance.json"));
		con = read(dir.resolve("consignment.json"));
		dealers = list(inv.getAsJsonArray("dealers"));
		vehicles = list(inv.getAsJsonArray("vehicles"));
		users = list(con.getAsJsonArray("users"));
		listings = list(con.getAsJsonArray("listings"));
	}

	/** Answers one call: GET answers are sent bare, POST answers as {"{method}Result": answer}. */
	JsonElement call(String m, Map<String, String> p, JsonObject body) {
		switch (m) {
		case "GetCreditUnionUpdates": {
			String d = p.getOrDefault("date", "");
			boolean all = d.isEmpty() || d.equals("null");
			int n = num(p.get("returnCount"));
			return arr(list(fin.getAsJsonArray("creditUnions")).stream().filter(c -> all || s(c, "LastUpdated").compareTo(d) > 0)
					.sorted(Comparator.comparing(c -> s(c, "LastUpdated"))).limit(n > 0 ? n : Long.MAX_VALUE).collect(Collectors.toList()));
		}
		case "GetInactiveArticles": case "GetInactiveMakes": case "GetInactiveModels":
			return new JsonPrimitive(joinIds(look.getAsJsonArray("inactive" + m.substring(11))));
		case "GetMakeUpdates":
			return arr(list(look.getAsJsonArray("makes")).stream().filter(o -> o.get("Key").getAsInt() > num(p.get("maxMakeID"))).collect(Collectors.toList()));
		case "GetModelUpdates":
			return arr(list(look.getAsJsonArray("models")).stream().filter(o -> o.get("ID").getAsInt() > num(p.get("maxModelID"))).collect(Collectors.toList()));
		case "EnhancedSearchInventory": case "SearchDealerInventory": return search(m, p);
		case "GetVehicleDetails": return details(vehicle(num(p.get("vehicleid"))));
		case "LocateDealers": return locateDealers(p);
		case "GetDealerDetails": {
			JsonObject d = dealer(num(p.get("clientId")));
			if (d == null || num(p.get("clientId")) < 0) return JsonNull.INSTANCE;
			d = d.deepCopy();
			d.addProperty("AutoCount", autoCount(d) + "");
			return d;
		}
		case "CallDealer": return logged("CallDealer", p, "dealerId", "vehicleId");
		case "LogDirectClick": return logged("LogDirectClick", p, "directClickLogItemId", "zipCode", "clickInfo");
		case "LogError": return logged("LogError", p, "screen", "method", "errorDetails", "otherInfo", "deviceID", "device", "appVersion", "OSVersion");
		case "LogUserFeedBack":
			if (p.getOrDefault("feedback", "").trim().isEmpty()) return new JsonPrimitive(false);
			return logged("LogUserFeedBack", p, "feedback", "deviceID", "brandedClientCode", "device", "appVersion", "OSVersion");
		case "ResetPassword": {
			boolean known = user(p.get("email")) != null;
			log("ResetPassword email=" + p.get("email") + " known=" + known);
			return new JsonPrimitive(known);
		}
		case "ValidateVehicles": {
			List<String> held = new ArrayList<String>();
			for (String id : p.getOrDefault("vehicles", "").split(","))
				if (vehicle(num(id.trim())) != null) held.add(id.trim());
			return new JsonPrimitive(String.join(",", held));
		}
		case "FindApprovals": {
			String lender = p.getOrDefault("LenderCode", "");
			return arr(list(fin.getAsJsonArray("approvals")).stream().filter(a -> s(a, "FirstName").equalsIgnoreCase(p.getOrDefault("FirstName", "").trim())
					&& s(a, "LastName").equalsIgnoreCase(p.getOrDefault("LastName", "").trim()) && s(a, "Last4SSN").equals(p.getOrDefault("Last4SSN", "").trim())
					&& (lender.isEmpty() || lender.equals("null") || lender.equalsIgnoreCase(s(a, "LenderCode")))).collect(Collectors.toList()));
		}
		case "GetLenderInfo": return lender(p.get("LenderCode"));
		case "SubmitApp": {
			JsonElement a = body == null ? null : body.get("app");
			return submitApp(a == null ? new JsonObject() : a.isJsonObject() ? a.getAsJsonObject() : JsonParser.parseString(a.getAsString()).getAsJsonObject());
		}
		case "SendInventoryQuote": return quote(p);
		case "ConsignmentLogin": return login(p);
		case "ConsignmentSave": return save(p);
		case "ConsignmentUpdateImage": return updateImage(p);
		case "ConsignmentUpdateStatus": return new JsonPrimitive(updateStatus(p));
		}
		throw new IllegalArgumentException("unknown method " + m);
	}

	boolean removeVehicle(int id) {
		return vehicles.remove(vehicle(id));
	}

	// ---- inventory and dealers ----

	private JsonArray search(String m, Map<String, String> p) {
		double[] from = origin(p);
		boolean dealerOnly = m.equals("SearchDealerInventory");
		Set<Integer> makes = ids(p.get("makeIDs"), true), models = ids(p.get("modelIDs"), true), years = ids(p.get("years"), false),
				prices = ids(p.get("priceIDs"), false), bodies = ids(p.get("bodyTypeIDs"), false), conds = ids(p.get("physicalConditionIDs"), false);
		double maxDist = dbl(p.get("distance"), 4000), total = dbl(p.get("totalAmount"), 0);
		int mileage = num(p.get("mileageID")), oldYear = Calendar.getInstance().get(Calendar.YEAR) - 10;
		Map<JsonObject, Double> dist = new HashMap<JsonObject, Double>();
		for (JsonObject v : vehicles) {
			int year = v.get("Year").getAsInt(), price = v.get("Price").getAsInt(), miles = v.get("Mileage").getAsInt();
			double d = miles(from, dealer(v.get("ClientID").getAsInt()));
			if (dealerOnly ? v.get("ClientID").getAsInt() != num(p.get("clientID"))
					: (maxDist < 4000 && (from == null || d > maxDist)) || !any(makes, v.get("MakeID").getAsInt()) || !any(models, v.get("ModelID").getAsInt())
					|| !any(bodies, v.get("BodyTypeID").getAsInt()) || !any(conds, v.get("ConditionID").getAsInt())
					|| !(years.isEmpty() || years.contains(year) || years.contains(1900) && year < oldYear)
					|| !(prices.isEmpty() || prices.stream().anyMatch(k -> priceMatches(k, price, total)))
					|| !(mileage < 1 || mileage > 6 || (mileage == 6 ? miles >= 100000 : miles < new int[] {0, 15000, 30000, 50000, 75000, 100000}[mileage])))
				continue;
			dist.put(v, d);
		}
		int order = p.containsKey("orderByID") ? num(p.get("orderByID")) : 5;
		Comparator<JsonObject> c;
		switch (Math.abs(order)) {
		case 6: c = Comparator.comparingInt(v -> v.get("Price").getAsInt()); break;
		case 4: c = Comparator.comparingInt(v -> v.get("Mileage").getAsInt()); break;
		case 1: c = Comparator.comparingInt(v -> v.get("Year").getAsInt()); break;
		case 2: c = Comparator.comparing(v -> name("makes", "Key", v.get("MakeID")) + " " + name("models", "ID", v.get("ModelID"))); break;
		case 7: c = Comparator.comparing(v -> s(look.getAsJsonObject("conditions"), v.get("ConditionID").getAsString())); break;
		default: c = Comparator.comparingDouble(dist::get);
		}
		List<JsonObject> found = new ArrayList<JsonObject>(dist.keySet());
		found.sort((order < 0 ? c.reversed() : c).thenComparingInt(v -> v.get("VehicleID").getAsInt()));
		JsonArray out = new JsonArray();
		for (JsonObject v : page(found, p)) {
			JsonObject d = dealer(v.get("ClientID").getAsInt()), r = new JsonObject();
			for (String k : new String[] {"VehicleID", "Year", "ClientID"}) r.add(k, v.get(k));
			carFields(v, r);
			r.addProperty("Distance", from == null ? "" : String.format(Locale.US, "%.1f", dist.get(v)));
			r.addProperty("ClientName", s(d, "Name"));
			r.addProperty("ClientCity", s(d, "City"));
			r.addProperty("ClientState", s(d, "State"));
			r.addProperty("ImageLoc", v.getAsJsonArray("Photos").size() > 0 ? v.getAsJsonArray("Photos").get(0).getAsString() : "");
			if (out.size() == 0) r.addProperty("TotalVehicles", found.size());
			out.add(r);
		}
		return out;
	}

	/** The fields a search row and a car's details both show: names, formatted mileage and price, image host type. */
	private void carFields(JsonObject v, JsonObject o) {
		o.addProperty("Make", name("makes", "Key", v.get("MakeID")));
		o.addProperty("Model", name("models", "ID", v.get("ModelID")));
		o.addProperty("Mileage", String.format(Locale.US, "%,d", v.get("Mileage").getAsInt()));
		o.addProperty("Price", String.format(Locale.US, "$%,d", v.get("Price").getAsInt()));
		o.addProperty("ImageLocType", v.get("ClientID").getAsInt() == -999 ? "4" : "1");
	}

	private static boolean priceMatches(int k, int price, double total) {
		if (k == -1) return total > 0 && price <= total;
		int[] lo = {0, 0, 10000, 15000, 20000, 25000, 35000}, hi = {0, 10000, 15000, 20000, 25000, 35000, Integer.MAX_VALUE};
		return k > 0 && k < 7 && price >= lo[k] && price < hi[k];
	}

	private JsonElement details(JsonObject v) {
		if (v == null) return JsonNull.INSTANCE;
		JsonObject o = v.deepCopy();
		carFields(v, o);
		o.addProperty("BodyStyle", s(look.getAsJsonObject("bodyTypes"), v.get("BodyTypeID").getAsString()));
		o.addProperty("Condition", s(look.getAsJsonObject("conditions"), v.get("ConditionID").getAsString()));
		o.addProperty("ImageLoc", v.getAsJsonArray("Photos").asList().stream().map(JsonElement::getAsString).collect(Collectors.joining("|")));
		o.remove("Photos");
		o.add("ClientInfo", dealer(v.get("ClientID").getAsInt()).deepCopy());
		return o;
	}

	private JsonArray locateDealers(Map<String, String> p) {
		double[] from = origin(p);
		double maxDist = dbl(p.get("distance"), 4000);
		int make = num(p.getOrDefault("makeID", "0").replace("|", ""));
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject d : dealers)
			if (d.get("ClientID").getAsInt() > 0 && !(maxDist < 4000 && (from == null || miles(from, d) > maxDist))
					&& !("1".equals(p.get("showOnlyLiveInventory")) && d.get("LiveInInv").getAsInt() != 1)
					&& (make <= 0 || vehicles.stream().anyMatch(v -> v.get("ClientID").equals(d.get("ClientID")) && v.get("MakeID").getAsInt() == make)))
				found.add(d);
		found.sort(Comparator.<JsonObject>comparingDouble(d -> miles(from, d)).thenComparingInt(d -> d.get("ClientID").getAsInt()));
		JsonArray out = new JsonArray();
		for (JsonObject d : page(found, p)) {
			JsonObject r = d.deepCopy();
			r.addProperty("Distance", from == null ? "" : String.format(Locale.US, "%.1f", miles(from, d)));
			r.addProperty("AutoCount", autoCount(d) + "");
			if (out.size() == 0) r.addProperty("TotalCount", found.size());
			out.add(r);
		}
		return out;
	}

	private long autoCount(JsonObject d) {
		return vehicles.stream().filter(v -> v.get("ClientID").equals(d.get("ClientID"))).count();
	}

	private static <T> List<T> page(List<T> all, Map<String, String> p) {
		int per = num(p.get("recPerPage")) > 0 ? num(p.get("recPerPage")) : 20, from = (Math.max(1, num(p.get("pageNum"))) - 1) * per;
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + per));
	}

	/** Latitude/longitude when both are sent and not 0,0; otherwise the zip's coordinates; null if unknown. */
	private double[] origin(Map<String, String> p) {
		double la = dbl(p.get("latitude"), 0), lo = dbl(p.get("longitude"), 0);
		if (la != 0 || lo != 0) return new double[] {la, lo};
		JsonElement z = look.getAsJsonObject("zips").get(p.getOrDefault("zipCode", "").trim());
		return z == null ? null : new double[] {z.getAsJsonArray().get(0).getAsDouble(), z.getAsJsonArray().get(1).getAsDouble()};
	}

	/** Haversine distance in miles from a point to a dealer; 0 when the point is unknown. */
	private static double miles(double[] from, JsonObject d) {
		if (from == null) return 0;
		double la1 = Math.toRadians(from[0]), la2 = Math.toRadians(Double.parseDouble(s(d, "Latitude")));
		double dla = la2 - la1, dlo = Math.toRadians(Double.parseDouble(s(d, "Longitude")) - from[1]);
		double a = Math.pow(Math.sin(dla / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dlo / 2), 2);
		return 3958.8 * 2 * Math.asin(Math.sqrt(a));
	}

	// ---- quotes, financing ----

	private JsonElement quote(Map<String, String> p) {
		JsonObject v = vehicle(num(p.get("vehicleID")));
		if (v == null) return new JsonPrimitive("<p>Sorry, this vehicle is no longer available.</p>");
		JsonObject d = dealer(v.get("ClientID").getAsInt()), q = new JsonObject();
		for (String k : new String[] {"vehicleID", "dealerID", "firstName", "lastName", "email", "zip", "comments", "creditUnionID"}) q.addProperty(k, p.getOrDefault(k, ""));
		quotes.add(q);
		logged("SendInventoryQuote", p, "vehicleID", "dealerID", "firstName", "lastName", "email", "zip", "creditUnionID", "comments");
		String car = v.get("Year").getAsString() + " " + name("makes", "Key", v.get("MakeID")) + " " + name("models", "ID", v.get("ModelID"));
		return new JsonPrimitive("<p><b>Thank you, " + p.getOrDefault("firstName", "") + ".</b></p><p>Your request for a quote on the " + car + " has been sent to "
				+ (v.get("ClientID").getAsInt() == -999 ? "the seller" : s(d, "Name")) + ". You will get an answer at " + p.getOrDefault("email", "") + ".</p>");
	}

	private JsonObject lender(String code) {
		JsonElement l = code == null ? null : fin.getAsJsonObject("lenders").get(code);
		if (l != null) return l.getAsJsonObject();
		JsonObject none = new JsonObject();
		none.addProperty("IsActive", false);
		none.addProperty("AllowNonMembers", false);
		none.addProperty("NonMemberVerbiage", "This credit union is not taking applications through this app.");
		none.addProperty("Disclaimer", "");
		return none;
	}

	private JsonObject submitApp(JsonObject a) {
		JsonObject l = lender(s(a, "LenderCode"));
		String msg;
		List<String> bad = new ArrayList<String>();
		String[][] need = {{"FName", "first name"}, {"LName", "last name"}, {"StAddr", "street address"}, {"City", "city"}, {"State", "state"},
				{"DOB", "date of birth"}, {"HsgTypeID", "housing type"}, {"MStatID", "marital status"}, {"RqstdTerm", "loan term"}, {"YrOfVeh", "vehicle year"}};
		for (String[] f : need) if (s(a, f[0]).isEmpty()) bad.add(f[1]);
		if (!s(a, "SSN").replaceAll("\\D", "").matches("\\d{9}")) bad.add("social security number");
		if (!s(a, "Zip").matches("\\d{5}")) bad.add("zip code");
		if (!s(a, "HomePhone").replaceAll("\\D", "").matches("\\d{10}")) bad.add("home phone");
		if (!s(a, "Email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) bad.add("e-mail");
		if (dbl(s(a, "RqstdAmt"), 0) <= 0) bad.add("requested amount");
		String emp = s(a, "EmpStatusID");
		if (emp.equals("1") && (s(a, "EmpName").isEmpty() || dbl(s(a, "EmpIncAmt"), 0) <= 0)) bad.add("employer and income");
		else if (emp.equals("3") && dbl(s(a, "OIncAmt"), 0) <= 0) bad.add("other income");
		else if (!emp.matches("[123]")) bad.add("employment status");
		if (!l.get("IsActive").getAsBoolean()) msg = s(l, "NonMemberVerbiage");
		else if (!s(a, "IsMember").equals("1") && !l.get("AllowNonMembers").getAsBoolean())
			msg = s(l, "NonMemberVerbiage").isEmpty() ? "Credit Union is currently only accepting applications from members." : s(l, "NonMemberVerbiage");
		else if (!bad.isEmpty()) msg = "Your application could not be processed. Please correct: " + String.join(", ", bad) + ".";
		else {
			apps.add(a);
			msg = "<p><b>Application received.</b></p><p>Thank you, " + s(a, "FName") + ". " + s(l, "Name") + " has received your application AS-" + (1000 + apps.size())
					+ " for $" + s(a, "RqstdAmt") + " and will contact you at " + s(a, "Email") + " within one business day.</p>";
		}
		boolean ok = msg.startsWith("<p><b>Application received");
		log("SubmitApp LenderCode=" + s(a, "LenderCode") + " FName=" + s(a, "FName") + " LName=" + s(a, "LName") + " result=" + (ok ? "success" : "failure"));
		JsonObject r = new JsonObject();
		r.addProperty("ResponseCode", ok ? "success" : "failure");
		r.addProperty("ResponseMessage", msg);
		return r;
	}

	// ---- consignment (Sell Your Ride) ----

	private JsonArray login(Map<String, String> p) {
		boolean isNew = "1".equals(p.get("newUser"));
		String email = p.getOrDefault("email", "").trim(), pw = p.getOrDefault("password", "");
		JsonObject u = user(email);
		int code = !"YOUR_SERVICE_KEY".equals(p.get("serviceKey")) ? -1
				: !email.contains("@") || pw.isEmpty() || isNew && (blank(p.get("fName")) || blank(p.get("lName"))) ? -2
				: isNew && u != null ? -5 : !isNew && u == null ? -6 : !isNew && !s(u, "password").equals(pw) ? -4
				: con.getAsJsonArray("optOutCreditUnions").contains(new JsonPrimitive(num(p.get("cuId")))) ? -3 : 0;
		if (code == 0 && isNew) {
			u = new JsonObject();
			for (String k : new String[] {"email", "password", "fName", "lName", "zip", "cuId"}) u.addProperty(k, p.getOrDefault(k, "").trim());
			users.add(u);
		}
		JsonArray out = new JsonArray();
		if (code == 0)
			for (JsonObject l : listings)
				if (s(l, "email").equalsIgnoreCase(email)) {
					// Pending listings pass the service's review when their owner logs in again.
					if (s(l, "Status").equals("Pending")) { l.addProperty("Status", "Active"); l.addProperty("ActiveDaysRemaining", "30"); }
					JsonObject r = l.deepCopy();
					r.addProperty("AllowQuota", con.get("quota").getAsString());
					out.add(r);
				}
		if (out.size() == 0) {
			JsonObject r = new JsonObject();
			r.addProperty("AllowQuota", code == 0 ? con.get("quota").getAsInt() : code);
			r.addProperty("VehicleID", "0");
			out.add(r);
		}
		return out;
	}

	private JsonPrimitive save(Map<String, String> p) {
		String email = p.getOrDefault("email", "");
		if (user(email) == null) throw new IllegalArgumentException("unknown user " + email);
		JsonObject l = listing(p);
		if (l == null) {
			if (!"0".equals(p.get("vehicleId"))) throw new IllegalArgumentException("unknown listing " + p.get("vehicleId"));
			l = new JsonObject();
			l.addProperty("email", email);
			l.addProperty("VehicleID", "" + nextListing++);
			for (String[] kv : new String[][] {{"Status", "Pending"}, {"ActiveDaysRemaining", "0"}, {"Quotes", "0"}, {"Views", "0"}, {"VehicleTypeId", "1"}, {"MileageOrHours", "Miles"}, {"ImageLoc", ""}})
				l.addProperty(kv[0], kv[1]);
			listings.add(0, l);
		}
		String[][] fields = {{"year", "Year"}, {"makeId", "MakeID"}, {"modelId", "ModelID"}, {"bodyTypeId", "BodyTypeID"}, {"extTypeId", "ExtTypeID"}, {"driveTypeId", "DriveTypeID"},
				{"transTypeId", "TransTypeID"}, {"vin", "VINNumber"}, {"mileage", "MileageOrHoursData"}, {"cylinders", "Cylinders"}, {"comments", "DealerDescription"},
				{"amount", "Price"}, {"extColor", "ExteriorColor"}, {"intColor", "InteriorColor"}};
		for (String[] f : fields) l.addProperty(f[1], p.getOrDefault(f[0], ""));
		l.addProperty("Make", name("makes", "Key", new JsonPrimitive(num(p.get("makeId")))));
		l.addProperty("Model", name("models", "ID", new JsonPrimitive(num(p.get("modelId")))));
		if ("1".equals(p.get("approvalNeeded"))) { l.addProperty("Status", "Pending"); l.addProperty("ActiveDaysRemaining", "0"); }
		return new JsonPrimitive(s(l, "VehicleID"));
	}

	private JsonObject updateImage(Map<String, String> p) {
		JsonObject l = listing(p);
		if (l == null) throw new IllegalArgumentException("unknown listing " + p.get("vehicleId"));
		List<String> locs = new ArrayList<String>();
		for (String s : s(l, "ImageLoc").split("\\|")) if (!s.isEmpty()) locs.add(s);
		String name = p.getOrDefault("imagePath", "").replace('\\', '/');
		String type = p.getOrDefault("updateType", "");
		if (type.equals("1")) {
			byte[] jpeg = Base64.getMimeDecoder().decode(p.getOrDefault("image", ""));
			if (jpeg.length == 0) throw new IllegalArgumentException("no image");
			name = "pp_" + s(l, "VehicleID") + "/u" + nextPhoto++ + ".jpg";
			photos.put(name, jpeg);
		} else
			locs.remove(name);
		if (!type.equals("2")) locs.add(Math.max(0, Math.min(locs.size(), num(p.get("sequence")) - 1)), name);
		l.addProperty("ImageLoc", String.join("|", locs));
		JsonObject r = new JsonObject();
		r.addProperty("Name", name);
		return r;
	}

	private int updateStatus(Map<String, String> p) {
		JsonObject l = listing(p);
		if (l == null) return -1;
		switch (p.getOrDefault("status", "")) {
		case "2": l.addProperty("Status", "Inactive"); l.addProperty("ActiveDaysRemaining", "0"); return 1;
		case "3": l.addProperty("Status", "Sold"); l.addProperty("ActiveDaysRemaining", "0"); return 1;
		case "6": l.addProperty("Status", "Active"); l.addProperty("ActiveDaysRemaining", "30"); return 1;
		case "4":
			if (listings.stream().filter(o -> o != l && s(o, "email").equalsIgnoreCase(s(l, "email")) && s(o, "Status").matches("Active|Pending")).count() >= con.get("quota").getAsInt())
				return -2;
			l.addProperty("Status", "Pending");
			l.addProperty("ActiveDaysRemaining", "0");
			return 1;
		}
		return 0;
	}

	private JsonObject listing(Map<String, String> p) {
		for (JsonObject l : listings)
			if (s(l, "VehicleID").equals(p.get("vehicleId")) && s(l, "email").equalsIgnoreCase(p.getOrDefault("email", ""))) return l;
		return null;
	}

	// ---- helpers ----

	private JsonObject user(String email) {
		for (JsonObject u : users) if (s(u, "email").equalsIgnoreCase(email == null ? "" : email.trim())) return u;
		return null;
	}

	private JsonObject vehicle(int id) {
		for (JsonObject v : vehicles) if (v.get("VehicleID").getAsInt() == id) return v;
		return null;
	}

	private JsonObject dealer(int id) {
		for (JsonObject d : dealers) if (d.get("ClientID").getAsInt() == id) return d;
		return null;
	}

	private String name(String table, String key, JsonElement id) {
		for (JsonObject o : list(look.getAsJsonArray(table)))
			if (o.get(key).getAsInt() == id.getAsInt()) return s(o, table.equals("makes") ? "Value" : "Name");
		return "";
	}

	private JsonPrimitive logged(String m, Map<String, String> p, String... keys) {
		StringBuilder b = new StringBuilder(m);
		for (String k : keys) b.append(' ').append(k).append('=').append(p.getOrDefault(k, "").replaceAll("\\s*[\\r\\n]+\\s*", " "));
		log(b.toString());
		return new JsonPrimitive(true);
	}

	private void log(String line) {
		System.out.println(line);
		log.add(line);
	}

	/** Ids of a pipe list such as |1|2|; 0 (and, for makes and models, any id below 1) means all, so it empties the set. */
	private static Set<Integer> ids(String s, boolean positive) {
		Set<Integer> ids = new LinkedHashSet<Integer>();
		for (String t : (s == null ? "" : s).split("\\|")) if (!t.trim().isEmpty()) ids.add(num(t));
		return ids.contains(0) || positive && ids.stream().anyMatch(i -> i < 1) ? new LinkedHashSet<Integer>() : ids;
	}

	private static boolean any(Set<Integer> ids, int v) {
		return ids.isEmpty() || ids.contains(v);
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty() || s.equals("null");
	}

	static int num(String s) {
		return (int) dbl(s, 0);
	}

	private static double dbl(String s, double def) {
		try { return Double.parseDouble(s.trim()); } catch (Exception e) { return def; }
	}

	/** Text of a field; "" when it is missing, JSON null or the text null. */
	private static String s(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() || e.getAsString().equals("null") ? "" : e.getAsString();
	}

	private static String joinIds(JsonArray a) {
		return a.asList().stream().map(JsonElement::getAsString).collect(Collectors.joining(","));
	}

	private static List<JsonObject> list(JsonArray a) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : a) if (e.isJsonObject()) l.add(e.getAsJsonObject());
		return l;
	}

	private static JsonArray arr(List<JsonObject> l) {
		JsonArray a = new JsonArray();
		l.forEach(a::add);
		return a;
	}

	private static JsonObject read(Path f) throws IOException {
		return JsonParser.parseString(new String(Files.readAllBytes(f), StandardCharsets.UTF_8)).getAsJsonObject();
	}
}
