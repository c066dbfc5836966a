/*
 * Tests for the application's local stores and services: the SQLite leaderboard and other tables
 * in DatabaseHandler, member info kept by WordSearchApplication, form and JSON posts to a local
 * HttpServer, device id derivation and the Util conversions. Each test gets the application
 * Robolectric creates for it. Records are written through the record helper, and playlist rows are
 * read back through vids.
 */
package com.telvomex.game.wordsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.telvomex.game.wordsearch.data.DataInfo;
import com.telvomex.game.wordsearch.data.DataList;
import com.telvomex.game.wordsearch.sqlite.DatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's stores and services: database tables, member info, HTTP helpers, device id.
 */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {
	private final WordSearchApplication app = (WordSearchApplication) RuntimeEnvironment.getApplication();
	private final DatabaseHandler db = app.dbHandler;

	/**
	 * Writes one leaderboard row keyed by category, level and option, with an empty uid.
	 */
	private void record(int category, int level, int option, long score) {
		DataInfo data = new DataInfo();
		data.set("uid", "");
		data.set("category", category);
		data.set("level", level);
		data.set("option", option);
		data.set("score", score);
		db.leaderboardInsert(data);
	}

	@Test
	public void localRecordsKeepTheBestAndTheLatest() {
		// An empty table gives an empty record, and any score counts as an upgrade while there is
		// nothing to beat.
		assertEquals(0, db.leaderboardTop(1, 2, 0).size());
		assertTrue(db.isUpgrade(1, 5000));
		record(1, 2, 0, 9000);
		record(1, 2, 0, 10000);
		record(1, 2, 1, 500);
		// Of 9000 and 10000 under the same key, the lower one is the best.
		assertEquals("9000", db.leaderboardTop(1, 2, 0).getString("score"));
		assertEquals("500", db.leaderboardTop(1, 2, 1).getString("score"));
		assertEquals(14, db.leaderboardRecent(1, 2, 0).getString("reg_date").length());
		// Every insert stays as its own row, not only the best one.
		assertEquals(3, db.leaderboardList().size());
		// lower is better; a tie counts
		assertTrue(db.isUpgrade(1, 500));
		assertFalse(db.isUpgrade(1, 501));
		assertTrue(db.isUpgrade(2, 99999));
	}

	@Test
	public void upgradeFromVersionOneStartsAfresh() {
		// db has not run a query yet in this test, so its first query below meets this version-1
		// file.
		SQLiteDatabase old = app.openOrCreateDatabase("WordSearch", Context.MODE_PRIVATE, null);
		old.execSQL("CREATE table leaderboard (sq Integer PRIMARY KEY AUTOINCREMENT not null, uid text , score INTEGER,reg_date text, category text,level text, option text )");
		old.execSQL("insert into leaderboard (uid, score, category, level, option) values ('', 100, '1', '2', '0')");
		old.setVersion(1);
		old.close();
		// The old row is gone after the upgrade, while the other tables can still be written.
		assertEquals(0, db.leaderboardList().size());
		assertTrue(db.myboxInsert("mine") > 0);
	}

	@Test
	public void otherStoresWork() {
		int box = db.myboxInsert("mine");
		assertTrue(box > 0);
		DataList entries = new DataList();
		for (String vid : new String[] { "a", "b", "c" }) {
			DataInfo entry = new DataInfo();
			entry.set("vid", vid);
			entry.set("title", "t" + vid);
			// The order values are 10, 9 and 2, so a numeric descending sort gives "a b c". A text
			// sort would give "b c a".
			entry.set("orderseq", vid.equals("a") ? "10" : vid.equals("b") ? "9" : "2");
			entries.add(entry);
		}
		db.playlistInsert("" + box, entries);
		assertEquals("a b c", vids(db.playlistList("" + box)));
		db.playListUpdate("" + box, "c", "11");
		db.playlistDelete("" + box, "b");
		// Moving c to 11 and deleting b leaves c (11) before a (10).
		assertEquals("c a", vids(db.playlistList("" + box)));
		db.myboxUpdate("" + box, "renamed");
		assertEquals("renamed", db.myboxSelect("" + box).getString("name"));
		db.myboxDelete("" + box);
		assertEquals(0, db.myboxList().size());
		// Deleting the box also removes its playlist rows.
		assertEquals(0, db.playlistList("" + box).size());

		DataInfo artist = new DataInfo();
		artist.set("artist_sq", 7);
		artist.set("name_ko", "Kim");
		artist.set("club_cnt", 3);
		db.artistInsert(artist);
		assertEquals("Kim", db.artistSelect("7").getString("name_ko"));
		// An int stored under club_cnt reads back as the string "3".
		assertEquals("3", db.artistSelect("7").getString("club_cnt"));

		assertFalse(db.isJoinClub("12"));
		db.clubMemberInsert("12", "member", "20260101", "fans");
		assertTrue(db.isJoinClub("12"));

		db.recommendInsert("video", "42");
		assertEquals("42", db.recommendSelect("video", "42").getString("sq"));
		db.recommendDelete("video", "42");
		assertEquals(0, db.recommendSelect("video", "42").size());
	}

	private static String vids(DataList list) {
		// Joins the vid of each row with single spaces, and gives "" for an empty list.
		StringBuilder sb = new StringBuilder();
		for (Object row : list)
			sb.append(sb.length() > 0 ? " " : "").append(((DataInfo) row).getString("vid"));
		return sb.toString();
	}

	@Test
	public void memberInfoIsSavedChangedAndCleared() {
		assertFalse(app.isLogin());
		DataInfo member = new DataInfo();
		member.set("alias", "kim");
		member.set("gender", 1);
		app.saveMemberInfo(member);
		assertTrue(app.isLogin());
		assertEquals("kim", app.getMemberInfo("alias"));
		app.saveMemberInfo("alias", "lee");
		assertEquals("lee", app.getMemberInfo("alias"));
		// Changing one field keeps the others; the int gender reads back as "1".
		assertEquals("1", app.getMemberInfo("gender"));
		app.clearData();
		assertFalse(app.isLogin());
		// After clearData a missing field reads as "", not null.
		assertEquals("", app.getMemberInfo("alias"));
	}

	@Test
	public void postsReachTheServerAndAnswersComeBack() throws Exception {
		final String[] received = new String[2];
		final String[] answer = { "" };
		// Port 0 lets the system pick a free port, which the url then reads back.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				InputStream in = exchange.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				for (int b; (b = in.read()) >= 0; )
					body.write(b);
				received[0] = exchange.getRequestHeaders().getFirst("Content-Type");
				received[1] = body.toString("UTF-8");
				byte[] out = answer[0].getBytes("UTF-8");
				exchange.sendResponseHeaders(200, out.length);
				OutputStream os = exchange.getResponseBody();
				os.write(out);
				os.close();
			}
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/member";
		try {
			answer[0] = "{\"result\":\"ok\",\"list\":[{\"n\":1}]}";
			// A LinkedHashMap keeps insertion order, so the encoded body can be compared exactly.
			Map<String, Object> form = new LinkedHashMap<String, Object>();
			form.put("name", "kim lee");
			form.put("empty", null);
			DataInfo reply = app.doPost(url, form);
			// The space is form-encoded as '+', and a null value is sent as an empty value.
			assertEquals("name=kim+lee&empty=", received[1]);
			assertEquals("ok", reply.getString("result"));
			// The nested JSON array comes back as a DataList, and the number 1 reads as "1".
			assertEquals("1", ((DataInfo) ((DataList) reply.get("list")).get(0)).getString("n"));

			DataInfo json = new DataInfo();
			json.set("alias", "kim");
			reply = app.doPostJson(url, json);
			assertEquals("application/json", received[0]);
			assertEquals("{\"alias\":\"kim\"}", received[1]);
			assertEquals("ok", reply.getString("result"));

			answer[0] = "not json";
			// A reply that is not JSON makes both post helpers return null.
			assertNull(app.doPost(url, form));
			assertNull(app.doPostJson(url, json));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void deviceIdIsTheAndroidIdOrTheNumberInBase62() {
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		// Without phone permissions, the Android id is used as it stands.
		assertEquals("a1b2c3", app.getDevId());

		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setLine1Number("01012345678");
		shadowOf(telephony).setSimOperator("45005");
		// With a phone number, the id is the number in base 62. The "@" suffix here follows SIM
		// operator 45005.
		assertEquals(Util.getdecTo62("01012345678") + "@", app.getDevId());
		// a number in international form loses its country code
		shadowOf(telephony).setLine1Number("+821012345678");
		shadowOf(telephony).setSimOperator("31026");
		// The leading +82 is replaced by 0 before conversion, and operator 31026 adds no suffix.
		assertEquals(Util.getdecTo62("01012345678"), app.getDevId());
	}

	@Test
	public void utilConversions() {
		// 3725000 ms is 3600000 + 120000 + 5000, which gives 1h 2m 5s. 5999 ms is truncated to 5s.
		assertEquals("1h 2m 5s", Util.getTimeString(app, 3725000));
		assertEquals("5s", Util.getTimeString(app, 5999));
		assertEquals("", Util.getTimeString(app, -1));
		assertEquals(15, Util.gotPoint(2, 5));
		assertEquals("A", Util.getdecTo62("0"));
		// Digits run from A for 0, so 62 = 1*62 + 0 gives "BA".
		assertEquals("BA", Util.getdecTo62("62"));
		assertEquals("", Util.getdecTo62("-1"));
		// The round trip drops the leading zero, since it carries no value.
		assertEquals("1012345678", Util.get62Todec(Util.getdecTo62("01012345678")));
		// A character outside the alphabet makes the whole result "".
		assertEquals("", Util.get62Todec("A-"));
		assertEquals("!", Util.getHpCorpCodeSim("45008"));
		assertEquals("_", Util.getHpCorpCodeSim("45006"));
		assertEquals("", Util.getHpCorpCodeSim("45009"));
		assertEquals("", Util.getHpCorpCodeSim(null));
	}
}
