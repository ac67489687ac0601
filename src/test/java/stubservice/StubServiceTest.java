package stubservice;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class StubServiceTest {
	private static StubService stub;

	@BeforeClass
	public static void up() throws Exception {
		stub = StubService.start(0);
	}

	@AfterClass
	public static void down() {
		stub.stop();
	}

	// Reached as the app reaches it: as the HTTP proxy for the Development host.
	private static String call(String method, String query, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://dev-services.vehicleapp.example/android/data.svc/" + method + "/?" + query)
				.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", stub.port())));
		if (body != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static JsonArray search(String query) throws Exception {
		return JsonParser.parseString(call("EnhancedSearchInventory", "zipCode=91761&" + query, null)).getAsJsonArray();
	}

	private static int id(JsonArray a, int i) {
		return a.get(i).getAsJsonObject().get("VehicleID").getAsInt();
	}

	@Test
	public void searchFiltersMakeModelAndDistanceAndSortsByPriceDescending() throws Exception {
		JsonArray a = search("distance=25&makeIDs=%7C1%7C&modelIDs=%7C101%7C&orderByID=-6&pageNum=1");
		assertEquals(4, a.size());
		assertEquals(4, a.get(0).getAsJsonObject().get("TotalVehicles").getAsInt());
		assertEquals(2002, id(a, 0));
		assertEquals(2004, id(a, 3));
	}

	@Test
	public void searchOlderYearsAndPriceRulesSortByMileage() throws Exception {
		JsonArray a = search("distance=4000&years=%7C1900%7C&priceIDs=%7C1%7C&orderByID=4");
		assertEquals(6, a.size());
		assertEquals(2020, id(a, 0));
		assertEquals(2, search("distance=4000&priceIDs=%7C-1%7C&totalAmount=6000").size());
	}

	@Test
	public void secondPageHoldsTheRestWithTheTotalOnItsFirstRow() throws Exception {
		JsonArray a = search("distance=4000&orderByID=5&pageNum=2&recPerPage=20");
		assertEquals(17, a.size());
		assertEquals(37, a.get(0).getAsJsonObject().get("TotalVehicles").getAsInt());
	}

	@Test
	public void creditUnionUpdatesReturnOnlyNewerRows() throws Exception {
		assertEquals(2, JsonParser.parseString(call("GetCreditUnionUpdates", "date=2024-03-22%2016:45:00&returnCount=0", null)).getAsJsonArray().size());
		assertEquals(0, JsonParser.parseString(call("GetCreditUnionUpdates", "date=2024-05-01%2011:20:00&returnCount=0", null)).getAsJsonArray().size());
	}

	private static JsonObject login(String email, String password, String newUser, String cuId) throws Exception {
		String body = "{\"serviceKey\":\"YOUR_SERVICE_KEY\",\"fName\":\"Ann\",\"lName\":\"Lee\",\"zip\":\"91761\",\"email\":\"" + email
				+ "\",\"password\":\"" + password + "\",\"newUser\":\"" + newUser + "\",\"cuId\":\"" + cuId + "\"}";
		return JsonParser.parseString(call("ConsignmentLogin", "", body)).getAsJsonObject().getAsJsonArray("ConsignmentLoginResult").get(0).getAsJsonObject();
	}

	@Test
	public void consignmentLoginAnswersEachCode() throws Exception {
		assertEquals(-4, login("seller@example.com", "wrong", "0", "1").get("AllowQuota").getAsInt());
		assertEquals(-6, login("nobody@example.com", "secret", "0", "1").get("AllowQuota").getAsInt());
		assertEquals(-5, login("seller@example.com", "secret", "1", "1").get("AllowQuota").getAsInt());
		assertEquals(-3, login("fresh@example.com", "pw", "1", "5").get("AllowQuota").getAsInt());
		assertEquals(-2, login("fresh@example.com", "", "1", "1").get("AllowQuota").getAsInt());
		assertEquals("9001", login("seller@example.com", "secret", "0", "1").get("VehicleID").getAsString());
	}
}
