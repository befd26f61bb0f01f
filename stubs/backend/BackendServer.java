// Stand-in for the app's backend server, which can't be had: a small HTTP server answering every
// call the app makes (the Function_* paths, the terms address, the ad-sync XML call, the address_*
// pages and a push banner image). Members, SMS codes, votes, charges and orders are kept in memory
// while it runs; settings, candidates and texts come from the files in its folder.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {
	/** Entries of the app's arrays_display_title: the banner shows yesterday's top 3, one info row each. */
	static final int BANNER_TITLES = 3;
	static final DateTimeFormatter APP_DATE = DateTimeFormatter.ofPattern("yyyy년 MM월 dd일 HH시 mm분");
	static final DateTimeFormatter LIST_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	static class Candidate {
		int seq, award, total;
		String name, sub;
		Map<LocalDate, Integer> days = new HashMap<LocalDate, Integer>();
		int on(LocalDate d) { Integer n = days.get(d); return n == null ? 0 : n; }
	}

	static class Entry {
		int type, count;
		LocalDateTime at = LocalDateTime.now();
		String title;
		Entry(int type, String title, int count) { this.type = type; this.title = title; this.count = count; }
	}

	static class Member {
		int seq, points;
		String phone, password, code;
		List<Entry> history = new ArrayList<Entry>();
	}

	final Properties set = new Properties();
	final File dir;
	final List<HttpServer> servers = new ArrayList<HttpServer>();
	final List<Candidate> candidates = new ArrayList<Candidate>();
	final Map<Integer, Member> members = new HashMap<Integer, Member>();
	final Map<String, String> smsCodes = new HashMap<String, String>();
	final Set<String> orders = new HashSet<String>();
	final SecureRandom random = new SecureRandom();
	final LocalDateTime started = LocalDateTime.now();
	byte[] banner;

	BackendServer(File dir) { this.dir = dir; }

	public static void main(String[] args) throws IOException {
		start(new File(args.length > 0 ? args[0] : "stubs/backend"));
	}

	public static BackendServer start(File dir) throws IOException {
		BackendServer s = new BackendServer(dir);
		InputStreamReader in = new InputStreamReader(new FileInputStream(new File(dir, "backend.properties")), StandardCharsets.UTF_8);
		try { s.set.load(in); } finally { in.close(); }
		for (String line : Files.readAllLines(new File(dir, "candidates.tsv").toPath(), StandardCharsets.UTF_8)) {
			String[] f = line.split("\t");
			if (f.length < 4 || !f[0].matches("\\d+")) continue;
			Candidate c = new Candidate();
			c.seq = Integer.parseInt(f[0]);
			c.award = Integer.parseInt(f[1]);
			c.name = f[2];
			c.sub = f[3];
			s.candidates.add(c);
		}
		BufferedImage img = new BufferedImage(320, 100, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 320; x++)
			for (int y = 0; y < 100; y++)
				img.setRGB(x, y, (0xf5 << 16) | ((0x1e + x / 4) << 8) | (0x7b + y));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		s.banner = png.toByteArray();
		InetAddress host = InetAddress.getByName(s.set.getProperty("host"));
		s.listen(new InetSocketAddress(host, Integer.parseInt(s.set.getProperty("port"))));
		try {
			s.listen(new InetSocketAddress(host, Integer.parseInt(s.set.getProperty("agree.port"))));
		} catch (IOException e) {
			log("agree.port " + s.set.getProperty("agree.port") + " not bound: " + e);
		}
		return s;
	}

	void listen(InetSocketAddress at) throws IOException {
		HttpServer server = HttpServer.create(at, 0);
		server.createContext("/", this::handle);
		server.start();
		servers.add(server);
		log("listening on http://" + at.getHostString() + ":" + at.getPort() + "/");
	}

	public void stop() {
		for (HttpServer server : servers) server.stop(0);
		servers.clear();
	}

	static void log(String s) {
		System.out.println("[backend] " + s);
	}

	synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String enc = form(ex.getRequestURI().getRawQuery(), body).get("enc");
			if (path.startsWith("/Function_")) {
				JSONObject reply = call(path.substring(1), enc);
				log(path + " -> " + reply);
				send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.endsWith("/xml_getAgree_parsing.php")) {
				JSONArray data = new JSONArray().put(new JSONObject().put("UseView", text("use_agree.txt")))
						.put(new JSONObject().put("PrivateView", text("private_agree.txt")));
				log(path);
				send(ex, 200, "application/json; charset=utf-8", reply(100, "Success", data).toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/api_adv/app_started.php")) {
				log(path + " " + body);
				boolean ok = body.contains("<function>app_started</function>");
				String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><api_value><result>" + ok + "</result>"
						+ (ok ? "" : "<err_code>1</err_code><error>unknown function</error>") + "</api_value>";
				send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/page/") && path.endsWith(".html")) {
				String html = page(path.substring(6, path.length() - 5), enc, ex.getRequestHeaders().getFirst("Host"));
				log(path + (html == null ? " not found" : ""));
				if (html == null) send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
				else send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/image/banner.png")) {
				send(ex, 200, "image/png", banner);
			} else {
				log(path + " not found");
				send(ex, 404, "application/json; charset=utf-8", reply(99, "未知的请求", null).toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			log("error: " + e);
			send(ex, 500, "text/plain; charset=utf-8", ("error: " + e).getBytes(StandardCharsets.UTF_8));
		}
	}

	static Map<String, String> form(String q, String body) throws IOException {
		Map<String, String> m = new HashMap<String, String>();
		for (String pair : ((q == null ? "" : q) + "&" + body).split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) m.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
		return m;
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	String text(String name) throws IOException {
		return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8).trim();
	}

	String decrypt(String enc) throws Exception {
		Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
		byte[] key = set.getProperty("des.key").getBytes(StandardCharsets.UTF_8);
		c.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
		return new String(c.doFinal(Base64.getDecoder().decode(enc.trim())), StandardCharsets.UTF_8);
	}

	/** Data goes out as a JSON string: the app reads it with new JSONArray(jo.getString("Data")). */
	static JSONObject reply(int result, String message, JSONArray data) throws JSONException {
		return new JSONObject().put("Result", result).put("Message", message).put("Data", data == null ? "[]" : data.toString());
	}

	static JSONArray one(JSONObject row) {
		return new JSONArray().put(new JSONArray().put(row));
	}

	JSONObject call(String fn, String enc) throws JSONException {
		JSONObject in = null;
		if (enc != null && enc.length() > 0) {
			try {
				in = new JSONObject(decrypt(enc));
			} catch (Exception e) {
				return reply(90, "请求数据无法解密", null);
			}
			log(fn + " " + in);
		}
		if (fn.equals("Function_ViewChargeShowYN"))
			return reply(100, "Success", one(new JSONObject().put("Type", set.getProperty("charge.season"))
					.put("Msg", set.getProperty("charge.msg")).put("PopupList", set.getProperty("PopupList"))));
		if (fn.equals("Function_ViewVersion"))
			return reply(100, "Success", new JSONArray().put(new JSONObject()
					.put("CurrentVersion", set.getProperty("Version")).put("Packege", set.getProperty("Package"))));
		if (!fn.matches("Function_(Accreditation_[12]|InsertMembership|Login|ListCandidate|ListRefreshCandidateToDay|"
				+ "ViewUserPoint|UpdateVote|InsertGooglePay|ListPointHistory|ListTicketHistory)"))
			return reply(99, "未知的请求", null);
		if (in == null) return reply(90, "缺少请求数据", null);
		Member m = members.get(in.optInt("UserInfoSeq", -1));
		String phone = in.optString("PhoneNumber").replaceAll("[^0-9]", "");
		String country = in.optString("CountryNumber").replaceAll("[^0-9]", "");
		if (fn.equals("Function_Accreditation_1")) {
			if (phone.isEmpty() || country.isEmpty()) return reply(90, "请输入手机号码", null);
			String code = String.format("%04d", random.nextInt(10000));
			smsCodes.put(country + phone, code);
			log("SMS to +" + country + phone + " from 0200000000: [投票] 인증번호[" + code + "] 请在应用中输入验证码。");
			return reply(100, "Success", null);
		}
		if (fn.equals("Function_Accreditation_2")) {
			// The app sends the number with its country number, except for 82 (national, leading 0).
			String key = phone.startsWith("0") || !phone.startsWith(country) ? country + phone : phone;
			String code = smsCodes.get(key);
			if (code == null) return reply(94, "请先获取验证码", null);
			if (!code.equals(in.optString("RandomNumber"))) return reply(94, "验证码错误", null);
			smsCodes.remove(key);
			return reply(100, "Success", null);
		}
		if (fn.equals("Function_InsertMembership")) {
			String key = phone.startsWith("0") ? "82" + phone : phone;
			String password = in.optString("PassWord");
			if (key.isEmpty() || password.isEmpty()) return reply(90, "请输入手机号码和密码", null);
			if (byPhone(key) != null) return reply(93, "该手机号码已经注册", null);
			m = new Member();
			m.seq = members.size() + 1;
			m.phone = key;
			m.password = password;
			m.code = String.valueOf(100000 + random.nextInt(900000));
			m.points = Integer.parseInt(set.getProperty("join.points"));
			for (Member x : members.values())
				if (x.code.equals(in.optString("FriendCode"))) x.history.add(new Entry(4, "好友 +" + key + " 已加入", 1));
			members.put(m.seq, m);
			if (m.points > 0) m.history.add(new Entry(3, "Join;" + m.seq + ";新会员赠送", m.points));
			return reply(100, "Success", one(member(m)));
		}
		if (fn.equals("Function_Login")) {
			m = byPhone(phone);
			if (m == null) return reply(91, "该手机号码尚未注册", null);
			if (!m.password.equals(in.optString("PassWord"))) return reply(92, "密码错误", null);
			return reply(54, "Success", one(member(m)));
		}
		if (fn.equals("Function_ListCandidate") || fn.equals("Function_ListRefreshCandidateToDay")) {
			JSONArray info = new JSONArray();
			if (fn.equals("Function_ListRefreshCandidateToDay"))
				info.put(new JSONObject().put("CurrentDate", LocalDateTime.now().format(APP_DATE)));
			else
				info = info(in.optInt("Award"));
			return reply(100, "Success", new JSONArray().put(ranking(in.optInt("Award"), in.optInt("Sort", 1))).put(info));
		}
		if (fn.equals("Function_ViewUserPoint"))
			return reply(100, "Success", one(new JSONObject().put("Point", m == null ? 0 : m.points).put("DayVoteCount", today(m))));
		if (fn.equals("Function_ListPointHistory") || fn.equals("Function_ListTicketHistory")) {
			// types: 1 votes ("award;seq;name"), 2 paid charges, 3 free points ("Join;seq;text"),
			// 4 tickets (a friend joined with the member's code); newest first
			int type = fn.equals("Function_ListTicketHistory") ? 4 : in.optInt("Type"), tickets = 0;
			JSONArray rows = new JSONArray();
			for (int i = m == null ? -1 : m.history.size() - 1; i >= 0; i--) {
				Entry e = m.history.get(i);
				if (e.type == type) {
					rows.put(new JSONObject().put("DT", e.at.format(LIST_DATE)).put("Title", e.title).put("Count", e.count));
					tickets += e.count;
				}
			}
			JSONObject total = type == 4 ? new JSONObject().put("GetTicket", tickets) : new JSONObject().put("Point", m == null ? 0 : m.points);
			return reply(100, "Success", new JSONArray().put(rows).put(new JSONArray().put(total)));
		}
		if (m == null) return reply(91, "会员信息不存在，请重新登录", null);
		if (fn.equals("Function_UpdateVote")) {
			Candidate c = null;
			for (Candidate x : candidates) if (x.seq == in.optInt("CandidateSeq")) c = x;
			if (c == null) return reply(97, "候选人不存在", null);
			if (LocalDateTime.now().isAfter(end("EndDate1"))) return reply(98, "投票已经结束", null);
			if (m.points < 1) return reply(81, "投票券不足，请充值后再投票", one(new JSONObject().put("Point", m.points).put("DayVoteCount", today(m))));
			m.points--;
			c.days.put(LocalDate.now(), c.on(LocalDate.now()) + 1);
			c.total++;
			m.history.add(new Entry(1, c.award + ";" + c.seq + ";" + c.name, 1));
			return reply(100, "Success", one(new JSONObject().put("Point", m.points).put("DayVoteCount", today(m))));
		}
		// Function_InsertGooglePay
		String order = in.optString("OrderNumber"), sku = in.optString("SKU");
		String points = set.getProperty("sku." + sku);
		if (order.isEmpty()) return reply(90, "缺少订单号", null);
		if (points == null) return reply(96, "未知的商品: " + sku, null);
		if (!orders.add(order)) return reply(95, "该订单已经处理过了", null);
		m.points += Integer.parseInt(points);
		m.history.add(new Entry(2, "Google Play " + sku, Integer.parseInt(points)));
		log("order " + order + " " + sku + " +" + points + " for member " + m.seq + " token " + in.optString("Token"));
		return reply(100, "Success", null);
	}

	Member byPhone(String phone) {
		for (Member x : members.values()) if (x.phone.equals(phone)) return x;
		return null;
	}

	JSONObject member(Member m) throws JSONException {
		return new JSONObject().put("UserInfoSeq", m.seq).put("Point", m.points).put("DayVoteCount", today(m)).put("UserCode", m.code);
	}

	static int today(Member m) {
		int n = 0;
		if (m != null)
			for (Entry e : m.history) if (e.type == 1 && e.at.toLocalDate().equals(LocalDate.now())) n += e.count;
		return n;
	}

	/** A blank end date in the settings means vote.days after the server started. */
	LocalDateTime end(String name) {
		String s = set.getProperty(name, "").trim();
		return s.isEmpty() ? started.plusDays(Long.parseLong(set.getProperty("vote.days"))) : LocalDateTime.parse(s, APP_DATE);
	}

	JSONArray ranking(int award, int sort) throws JSONException {
		final LocalDate day = LocalDate.now();
		List<Candidate> list = new ArrayList<Candidate>();
		int today = 0, total = 0;
		for (Candidate c : candidates)
			if (c.award == award) { list.add(c); today += c.on(day); total += c.total; }
		list.sort(Comparator.comparingInt((Candidate c) -> sort == 2 ? -c.total : -c.on(day)));
		JSONArray rows = new JSONArray();
		for (Candidate c : list) {
			String pToday = percent(c.on(day), today), pTotal = percent(c.total, total);
			rows.put(new JSONObject().put("Seq", c.seq).put("Award", c.award)
					.put("TitleName_CHI", c.name).put("SingerName_CHI", c.sub).put("Name_KOR", c.name).put("Name_ENG", c.sub)
					.put("VotePercent", sort == 2 ? pTotal : pToday).put("ToDayVotePercent", pToday).put("TotalVotePercent", pTotal));
		}
		return rows;
	}

	static String percent(int n, int of) {
		return String.format(Locale.ROOT, "%.1f", of == 0 ? 0.0 : n * 100.0 / of);
	}

	/**
	 * Info rows: one per banner title, each with the award's n-th of yesterday ("title;subtitle",
	 * ties by all votes); the data file has at least BANNER_TITLES candidates per award.
	 */
	JSONArray info(int award) throws JSONException {
		final LocalDate yesterday = LocalDate.now().minusDays(1);
		List<Candidate> top = new ArrayList<Candidate>();
		for (Candidate c : candidates) if (c.award == award) top.add(c);
		top.sort(Comparator.comparingInt((Candidate c) -> -c.on(yesterday)).thenComparingInt(c -> -c.total));
		JSONArray rows = new JSONArray();
		for (int i = 0; i < Math.min(BANNER_TITLES, top.size()); i++)
			rows.put(info(top.get(i).name + ";" + top.get(i).sub));
		return rows;
	}

	JSONObject info(String title) throws JSONException {
		LocalDateTime now = LocalDateTime.now();
		JSONObject row = new JSONObject().put("CurrentDate", now.format(APP_DATE))
				.put("CurrentDate2", Math.max(0, ChronoUnit.DAYS.between(now, end("EndDate1"))))
				.put("EndDate1", end("EndDate1").format(APP_DATE)).put("EndDate2", end("EndDate2").format(APP_DATE))
				.put("Package_CHI", "market://details?id=" + set.getProperty("Package")).put("Package", set.getProperty("Package"))
				.put("YesterDayTopTitle_CHI", title).put("YesterDayTopTitle_KOR", title)
				.put("Price2000", Integer.parseInt(set.getProperty("Price2000"))).put("Price4000", Integer.parseInt(set.getProperty("Price4000")))
				.put("PopupList", set.getProperty("PopupList"));
		for (String k : new String[] { "Version", "IsUpgrade", "IsCheck", "Noti" })
			row.put(k + "_CHI", set.getProperty(k)).put(k, set.getProperty(k));
		return row;
	}

	String page(String name, String enc, String host) throws IOException {
		String body;
		if (name.equals("use_agree") || name.equals("private_agree")) {
			body = "<pre style=\"white-space:pre-wrap\">" + esc(text(name + ".txt")) + "</pre>";
		} else if (set.getProperty("page." + name) != null) {
			body = "<p>" + esc(set.getProperty("page." + name)) + "</p>";
			if (name.equals("event")) {
				String who = "未登录";
				try {
					String seq = new JSONObject(decrypt(enc)).optString("Seq");
					if (members.containsKey(Integer.parseInt(seq))) who = "会员 " + seq;
				} catch (Exception e) {
				}
				body += "<p>" + who + "</p><p><a href=\"javascript:AJInterface.callAndroid(0,'Vote')\">去投票</a> | "
						+ "<a href=\"javascript:AJInterface.callAndroid(0,'Notice')\">公告</a> | "
						+ "<a href=\"javascript:AJInterface.callAndroid(1,'http://" + host + "/page/event_guide.html','活动说明')\">活动说明</a></p>";
			}
		} else {
			return null;
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body>" + body + "</body></html>";
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
