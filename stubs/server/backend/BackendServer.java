/*
 * A stand-in for the app's backend, which can't be had: a small HTTP server on 127.0.0.1:80 that
 * keeps its data in memory, seeded from stubs/seed.json (reference lists and one ready advertiser).
 * Each call stores, looks up, computes or refuses from what it is sent.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

public final class BackendServer {
	private static final String OK = "100100", FAIL = "100200", NONE = "100300";
	private static final String TIME = "yyyy-MM-dd HH:mm:ss";
	private static final ObjectMapper JSON = new ObjectMapper();
	private static final Object LOCK = new Object();
	private static final Random RANDOM = new Random();
	private static boolean started;

	private static JsonNode seed;
	private static int lastId;
	private static final List<User> users = new ArrayList<User>();
	private static final List<Advert> adverts = new ArrayList<Advert>();
	private static final List<Reward> rewards = new ArrayList<Reward>();
	private static final List<Card> cards = new ArrayList<Card>();
	private static final List<Move> moves = new ArrayList<Move>();
	private static final List<Map<String, Object>> feedback = new ArrayList<Map<String, Object>>();
	private static final List<Map<String, Object>> errorReports = new ArrayList<Map<String, Object>>();
	private static final Map<String, byte[]> images = new HashMap<String, byte[]>();

	private BackendServer() {
	}

	/** Starts the server once per JVM, seeded from stubs/seed.json; later calls do nothing. */
	public static synchronized void start() {
		if (started) {
			return;
		}
		try {
			JsonNode data = JSON.readTree(new File("stubs/seed.json"));
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
			synchronized (LOCK) {
				load(data);
			}
			http.createContext("/", BackendServer::exchange);
			http.setExecutor(Executors.newFixedThreadPool(4, r -> {
				Thread t = new Thread(r, "backend");
				t.setDaemon(true);
				return t;
			}));
			// started from a daemon thread, the server's own dispatcher thread is a daemon too and
			// does not keep the JVM alive
			Thread starter = new Thread(http::start);
			starter.setDaemon(true);
			starter.start();
			starter.join();
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		started = true;
	}

	private static void load(JsonNode s) {
		seed = s;
		JsonNode a = s.get("advertiser");
		User u = newUser(a.get("phone").asText(), a.get("password").asText());
		u.balance = a.get("account_price").asDouble();
		for (JsonNode r : a.get("recharge")) {
			JsonNode channel = find("recharge_channel", "id", r.get("channel_id").asText());
			Move m = new Move();
			m.id = ++lastId;
			m.userid = u.id;
			m.amount = r.get("account_price").asDouble();
			m.bankId = channel.get("id").asText();
			m.bankName = channel.get("name").asText();
			m.bankCode = channel.get("num").asText();
			m.status = r.get("status").asText();
			m.time = parseTime(r.get("crdate_time").asText());
			moves.add(m);
		}
	}

	// ---- transport ----

	private static void exchange(HttpExchange ex) throws IOException {
		try {
			List<String> parts = new ArrayList<String>();
			for (String part : ex.getRequestURI().getPath().split("/")) {
				if (!part.isEmpty()) {
					parts.add(part);
				}
			}
			String op = parts.isEmpty() ? "" : parts.get(parts.size() - 1);
			String dir = parts.size() < 2 ? "" : parts.get(parts.size() - 2);
			if (dir.equals("ddptImage") || dir.equals("images")) {
				byte[] b;
				synchronized (LOCK) {
					b = images.get(op);
				}
				if (b == null) {
					send(ex, 404, "text/plain; charset=UTF-8", "no such image".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, b[0] == (byte) 0x89 ? "image/png" : "image/jpeg", b);
				}
				return;
			}
			Map<String, String> p = new HashMap<String, String>();
			try {
				form(ex.getRequestURI().getRawQuery(), p);
				form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
			} catch (IllegalArgumentException e) {
				json(ex, 400, flag(FAIL));
				return;
			}
			synchronized (LOCK) {
				if (op.equals("issue!doPostaddAdvertisingUpload") || op.equals("client_userDetail!doPostDetailUpdate")) {
					String name = upload(op, p);
					json(ex, name == null ? 400 : 200, name == null ? flag(FAIL) : m("flag", OK, "url", name));
					return;
				}
				Map<String, Object> reply = call(op, p);
				json(ex, reply == null ? 404 : 200, reply == null ? flag(FAIL) : reply);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void form(String text, Map<String, String> into) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (!pair.isEmpty()) {
				into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private static void json(HttpExchange ex, int status, Object reply) throws IOException {
		send(ex, status, "application/json; charset=UTF-8", JSON.writeValueAsBytes(reply));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
	}

	// ---- uploads: a new file name, or null for a 400 ----

	private static String upload(String op, Map<String, String> p) {
		Advert a = null;
		User u = null;
		if (op.equals("issue!doPostaddAdvertisingUpload")) {
			a = advert(p.get("ddptAdvertImgags.p_id"));
			if (a == null || a.images.size() >= 6) {
				return null;
			}
		} else {
			u = user(p.get("ddptDetail.userid"));
			if (u == null) {
				return null;
			}
		}
		byte[] b;
		try {
			b = Base64.getMimeDecoder().decode(s(p, "file"));
		} catch (IllegalArgumentException e) {
			return null;
		}
		boolean jpeg = b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 && (b[2] & 0xff) == 0xff;
		boolean png = b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G'
				&& b[4] == 0x0d && b[5] == 0x0a && b[6] == 0x1a && b[7] == 0x0a;
		if (!jpeg && !png) {
			return null;
		}
		String name = "img" + System.currentTimeMillis() + "_" + (++lastId) + (png ? ".png" : ".jpg");
		images.put(name, b);
		if (a != null) {
			a.images.add(name);
		} else {
			u.txUrl = name;
		}
		return name;
	}

	// ---- calls, by the method part of the last path segment ----

	private static Map<String, Object> call(String op, Map<String, String> p) {
		long now = System.currentTimeMillis();
		switch (op) {
		case "issue!ddptSeeQueryList": {
			List<Object> image = new ArrayList<Object>(), app = new ArrayList<Object>();
			for (Advert a : inCity(p)) {
				(a.typeId == 1 ? image : app).add(see(a, p, now));
			}
			return m("flag", image.isEmpty() && app.isEmpty() ? NONE : OK, "image", image, "app", app);
		}
		case "issue!ddptSeeQuery": {
			List<Object> rows = new ArrayList<Object>();
			for (Advert a : inCity(p)) {
				if (String.valueOf(a.typeId).equals(s(p, "ddptSee.u_id").trim())) {
					rows.add(see(a, p, now));
				}
			}
			return result(page(rows, p, 10));
		}
		case "issue!ddptAdvertMoneyQuery": {
			Advert a = advert(p.get("ddptAdvertMoney.fb_id"));
			return a == null ? flag(FAIL) : result(m("id", a.id, "second", a.second));
		}
		case "issue!issueSelectAdvertisingImages": {
			Advert a = advert(p.get("ddptAdvertImgags.p_id"));
			if (a == null) {
				return flag(FAIL);
			}
			a.clicks++;
			return result(urls(a));
		}
		case "issue!updateAdvertisingdj":
			return claim(advert(p.get("ddptAdvertising.id")), user(p.get("ddptAdvertising.userid")), now);
		case "issue!issueSelectSpreadByAidData": {
			Advert a = advert(p.containsKey("ddptSpread.a_id") ? p.get("ddptSpread.a_id") : p.get("ddptAdvertising.id"));
			if (a == null) {
				return flag(FAIL);
			}
			if (a.spreadId == 0) {
				return flag(NONE);
			}
			return result(m("id", a.spreadId, "a_id", a.id, "tg_name", a.tgName, "tg_link", a.tgLink,
					"tg_describe", a.tgDescribe, "address", a.address));
		}
		case "issue!ddptSpreadServiceInsert":
		case "issue!ddptSpreadServiceUpdate": {
			Advert a = null;
			if (op.endsWith("Insert")) {
				a = advert(p.get("ddptSpread.a_id"));
				if (a != null && a.spreadId != 0) {
					a = null;
				}
			} else {
				for (Advert b : adverts) {
					if (b.spreadId != 0 && String.valueOf(b.spreadId).equals(s(p, "ddptSpread.id").trim())) {
						a = b;
					}
				}
			}
			if (a == null || s(p, "ddptSpread.tg_name").trim().isEmpty()) {
				return flag(FAIL);
			}
			if (a.spreadId == 0) {
				a.spreadId = ++lastId;
			}
			a.tgName = s(p, "ddptSpread.tg_name");
			a.tgLink = s(p, "ddptSpread.tg_link");
			a.tgDescribe = s(p, "ddptSpread.tg_describe");
			a.address = s(p, "ddptSpread.address");
			return flag(OK);
		}
		case "issue!issuePagerSelectAdvertisingImages": {
			Advert a = advert(p.get("ddptAdvertImgags.p_id"));
			return a == null ? flag(FAIL) : m("flag", OK, "rows", urls(a));
		}
		case "issue!addAdvertising":
			return addAdvert(p);
		case "issue!issuePagerSelectAdvertisings": {
			User u = user(p.get("ddptAdvertising.userid"));
			if (u == null) {
				return flag(FAIL);
			}
			List<Object> rows = new ArrayList<Object>();
			for (Advert a : adverts) {
				if (a.userid == u.id) {
					rows.add(m("id", a.id, "tg_name", a.tgName, "status", manageText(a, now), "maxprice_price", (int) a.sumMoney));
				}
			}
			return m("flag", OK, "rows", rows);
		}
		case "issue!startAdvertByIdData": {
			Advert a = advert(p.get("ddptAdvertising.id"));
			if (a == null || !manageText(a, now).equals("已停止")) {
				return flag(FAIL);
			}
			User owner = user(String.valueOf(a.userid));
			if (owner.balance < a.sumMoney) {
				return flag(FAIL);
			}
			owner.balance = money(owner.balance - a.sumMoney);
			a.left = a.numberof;
			long today = today();
			if (a.j != 0) {
				a.j = today + (a.j - a.k);
			}
			a.k = today;
			return flag(OK);
		}
		case "issue!issueSelectAdvertisingRecordDataByUserId": {
			User u = user(p.get("ddptAdvertisingRecord.userid"));
			if (u == null) {
				return flag(FAIL);
			}
			List<Object> rows = new ArrayList<Object>();
			for (Reward r : rewards) {
				if (r.userid == u.id && r.priceId == 1 && r.status == 2) {
					Advert a = advert(String.valueOf(r.advertId));
					rows.add(m("id", r.id, "tg_name", a.tgName, "qg_price", r.price, "code", r.code,
							"crdate_time", time(r.redeemed), "url", firstImage(a)));
				}
			}
			return list(rows);
		}
		case "roll!rollDdptdetailusercodeQuery": {
			User u = user(p.get("ddptDetailUserCode.id"));
			if (u == null) {
				return flag(FAIL);
			}
			List<Object> rows = new ArrayList<Object>();
			for (int i = rewards.size() - 1; i >= 0; i--) {
				Reward r = rewards.get(i);
				if (advert(String.valueOf(r.advertId)).userid == u.id) {
					User to = user(String.valueOf(r.userid));
					rows.add(m("code", r.code, "qg_price", r.price, "dd", to.dd, "crdate_time", time(r.created), "tx_url", to.txUrl));
				}
			}
			return result(page(rows, p, 10));
		}
		case "roll!ddpt_cashrollQeureyVolume":
		case "roll!rollcashrollQeureyCurrency": {
			User u = user(p.get("ddptCashroll.userid"));
			if (u == null) {
				return flag(FAIL);
			}
			boolean coupons = op.equals("roll!ddpt_cashrollQeureyVolume");
			List<Object> rows = new ArrayList<Object>();
			for (Reward r : rewards) {
				Advert a = advert(String.valueOf(r.advertId));
				if (r.userid == u.id && coupons && r.priceId == 1 && r.status == 1) {
					rows.add(m("id", r.id, "code", r.code, "tg_name", a.tgName, "url", firstImage(a), "qg_price", r.price,
							"crdate_time", time(r.created), "j_time", time(a.j)));
				} else if (r.userid == u.id && !coupons && r.priceId == 2) {
					rows.add(m("id", a.id, "tg_name", a.tgName, "qg_price", r.price, "dd", user(String.valueOf(a.userid)).dd,
							"crdate_time", time(r.created), "url", firstImage(a)));
				}
			}
			return list(rows);
		}
		case "type!getIndustrPriceTypeAdvert":
			return m("flag", OK, "price_type", seed.get("price_type"), "advert_type", seed.get("advert_type"),
					"industry", seed.get("industry"));
		case "type!getTypeMoney":
			return result(seed.get("price_option"));
		case "type!getTypeIndustry":
			return result(seed.get("industry"));
		case "hat_province!getListQueryResult": {
			List<Object> rows = new ArrayList<Object>();
			for (JsonNode pr : seed.get("province")) {
				rows.add(m("provinceid", pr.get("provinceid").asText(), "province", pr.get("province").asText()));
			}
			return result(rows);
		}
		case "hat_city!getListQueryResult": {
			List<Object> rows = new ArrayList<Object>();
			JsonNode pr = find("province", "provinceid", s(p, "hatCity.father").trim());
			if (pr == null) {
				return flag(FAIL);
			}
			for (JsonNode c : pr.get("cities")) {
				rows.add(m("city", c.asText()));
			}
			return result(rows);
		}
		case "client_user!DdptuserLogin": {
			String phone = s(p, "ddptUser.phone"), dd = s(p, "ddptUser.dd"), pw = s(p, "ddptUser.password");
			if (pw.isEmpty() || phone.isEmpty() && dd.isEmpty()) {
				return flag(FAIL);
			}
			for (User u : users) {
				if ((!phone.isEmpty() && u.phone.equals(phone) || !dd.isEmpty() && u.dd.equals(dd)) && u.password.equals(pw)) {
					return result(m("dd", u.dd, "id", u.id, "phone", u.phone));
				}
			}
			return flag(NONE);
		}
		case "client_user!DdptuserRegister": {
			String phone = s(p, "ddptUser.phone").trim(), pw = s(p, "ddptUser.password");
			if (phone.isEmpty() || pw.isEmpty()) {
				return flag(FAIL);
			}
			for (User u : users) {
				if (u.phone.equals(phone)) {
					return flag(NONE);
				}
			}
			User u = newUser(phone, pw);
			return m("flag", OK, "user", m("dd", u.dd, "id", u.id, "phone", u.phone));
		}
		case "client_user!ddptDetailQuery": {
			User u = user(p.get("ddptDetail.userid"));
			if (u == null) {
				return flag(FAIL);
			}
			JsonNode industry = find("industry", "id", u.industryId);
			return result(m("id", u.detailId, "dd", u.dd, "name", u.name, "sex", u.sex, "birthday", u.birthday,
					"age", age(u.birthday), "i_name", industry == null ? "" : industry.get("name").asText(), "tx_url", u.txUrl));
		}
		case "client_user!updateUserInformationData":
			return updateDetail(p);
		case "client_user!updateUserPasswordData": {
			User u = user(p.get("ddptUser.id"));
			if (u == null || s(p, "ddptUser.password").isEmpty()) {
				return flag(FAIL);
			}
			u.password = s(p, "ddptUser.password");
			return flag(OK);
		}
		case "client_userSafety!client_userSelectSafety": {
			User u = user(p.get("ddptSafety.userid"));
			return u == null ? flag(FAIL) : result(m("id", u.safetyId, "pwd_grade", grade(u.password), "problem", u.problem));
		}
		case "client_userSafety!client_userUpdateSafety": {
			String problem = s(p, "ddptSafety.problem");
			for (User u : users) {
				if (String.valueOf(u.safetyId).equals(s(p, "ddptSafety.id").trim()) && !problem.trim().isEmpty()) {
					u.problem = problem;
					return flag(OK);
				}
			}
			return flag(FAIL);
		}
		case "account!accountQueryAccount": {
			User u = user(p.get("ddptAccount.userid"));
			return u == null ? flag(FAIL) : result(m("account_price", u.balance));
		}
		case "account!accountQueryBankType": {
			String code = s(p, "ddptBank.bank_code").trim();
			List<Object> rows = new ArrayList<Object>();
			for (JsonNode b : seed.get("bank_type")) {
				if (code.length() >= 6 && code.substring(0, 6).equals(b.get("prefix").asText())) {
					rows.add(m("id", b.get("id").asText(), "bank_name", b.get("bank_name").asText()));
				}
			}
			return rows.isEmpty() ? flag(NONE) : result(rows);
		}
		case "account!accountDdptBankInsert": {
			User u = user(p.get("ddptBank.userid"));
			String code = s(p, "ddptBank.bank_code").trim();
			if (u == null || !code.matches("[0-9]{6,30}") || s(p, "ddptBank.name").trim().isEmpty()
					|| s(p, "ddptBank.bank_name").trim().isEmpty()) {
				return flag(FAIL);
			}
			Card c = new Card();
			c.id = ++lastId;
			c.userid = u.id;
			c.code = code;
			c.name = s(p, "ddptBank.name");
			c.typeId = s(p, "ddptBank.banktype_id");
			c.bankName = s(p, "ddptBank.bank_name");
			cards.add(c);
			return flag(OK);
		}
		case "account!accountQueryDdptBank": {
			User u = user(p.get("ddptBank.userid"));
			if (u == null) {
				return flag(FAIL);
			}
			List<Object> rows = new ArrayList<Object>();
			for (Card c : cards) {
				if (c.userid == u.id) {
					rows.add(m("id", c.id, "bank_name", c.bankName, "bank_code", c.code, "name", c.name, "banktype_id", c.typeId));
				}
			}
			return list(rows);
		}
		case "account!accountDdptPassaccountQuery":
		case "account!accountDdptPassaccountInsert":
		case "account!accountDdptPassaccountUpdate": {
			User u = user(p.get("ddptPassaccount.userid"));
			String pass = s(p, "ddptPassaccount.zf_pass");
			if (u == null) {
				return flag(FAIL);
			}
			if (op.endsWith("Query")) {
				return u.zfPass == null ? flag(NONE) : result(m("zf_pass", u.zfPass));
			}
			if (pass.isEmpty() || (u.zfPass == null) != op.endsWith("Insert")) {
				return flag(FAIL);
			}
			u.zfPass = pass;
			return flag(OK);
		}
		case "account!accountRechargeExtraction": {
			User u = user(p.get("ddptAccount.userid"));
			Double amount = dbl(p.get("ddptAccount.account_price"));
			Card card = null;
			for (Card c : cards) {
				if (u != null && c.userid == u.id && String.valueOf(c.id).equals(s(p, "ddptAccount.bank_id").trim())) {
					card = c;
				}
			}
			if (card == null || amount == null || amount < 30 || amount > u.balance) {
				return flag(FAIL);
			}
			u.balance = money(u.balance - amount);
			Move w = new Move();
			w.id = ++lastId;
			w.userid = u.id;
			w.withdrawal = true;
			w.amount = money(amount);
			w.bankId = String.valueOf(card.id);
			w.bankName = card.bankName;
			w.bankCode = card.code;
			w.status = "处理中";
			w.time = now;
			moves.add(w);
			return flag(OK);
		}
		case "account!ddptAccountBankQuery":
		case "account!ddptAccountBankQueryCz": {
			User u = user(p.get("ddptAccountBank.id"));
			if (u == null) {
				return flag(FAIL);
			}
			boolean withdrawals = op.equals("account!ddptAccountBankQuery");
			List<Object> rows = new ArrayList<Object>();
			for (Move mv : moves) {
				if (mv.userid == u.id && mv.withdrawal == withdrawals) {
					rows.add(m("id", mv.id, "account_price", mv.amount, "bank_id", mv.bankId, "bank_name", mv.bankName,
							"bank_code", mv.bankCode, "status", mv.status, "crdate_time", time(mv.time)));
				}
			}
			if (withdrawals) {
				Collections.reverse(rows);
			}
			return rows.isEmpty() ? flag(NONE) : result(page(rows, p, 100));
		}
		case "notice!noticeQuery":
			return seed.get("notice").size() == 0 ? flag(NONE) : result(seed.get("notice"));
		case "systemFeedback!systemFeedbackInsertFeedbackData":
			if (s(p, "ddptBackFeedback.message").trim().isEmpty()) {
				return flag(FAIL);
			}
			feedback.add(m("name", s(p, "ddptBackFeedback.name"), "phone", s(p, "ddptBackFeedback.phone"),
					"message", s(p, "ddptBackFeedback.message"), "crdate_time", time(now)));
			return flag(OK);
		case "bank_code!getBankCode":
			return seed.get("recharge_channel").size() == 0 ? flag(NONE) : result(seed.get("recharge_channel"));
		case "exception!saveException":
			errorReports.add(m("name", s(p, "throwsException.name"), "this_err", s(p, "throwsException.this_err"),
					"throws_err", s(p, "throwsException.throws_err"), "ipcode", s(p, "ipcode"), "crdate_time", time(now)));
			return flag(OK);
		case "issue!issueExchangeCouponsDataById": {
			String code = s(p, "ddptCashroll.code").trim(), merchant = s(p, "ddptCashroll.userid").trim();
			for (Reward r : rewards) {
				if (r.priceId == 1 && r.code.equals(code) && String.valueOf(advert(String.valueOf(r.advertId)).userid).equals(merchant)) {
					if (r.status == 2) {
						return flag("100500");
					}
					r.status = 2;
					r.redeemed = now;
					return flag(OK);
				}
			}
			return flag(NONE);
		}
		case "issue!merchantsCouponsData": {
			User u = user(p.get("ddptCashroll.userid"));
			List<Object> rows = new ArrayList<Object>();
			for (Reward r : rewards) {
				if (u != null && r.status == 2 && advert(String.valueOf(r.advertId)).userid == u.id) {
					rows.add(m("id", r.id, "advert_id", r.advertId, "code", r.code, "crdate_time", time(r.redeemed),
							"qg_price", r.price, "status", r.status, "userid", r.userid, "username", user(String.valueOf(r.userid)).dd));
				}
			}
			return list(rows);
		}
		default:
			return null;
		}
	}

	/** One reward of the advert for the user, if the advert is open to it right now. */
	private static Map<String, Object> claim(Advert a, User u, long now) {
		if (a == null || u == null) {
			return flag(FAIL);
		}
		int f = status(a, null, null, now) == 1 ? 100100 : 100400;
		for (Reward r : rewards) {
			if (r.advertId == a.id && r.userid == u.id) {
				f = 100500;
			}
		}
		if (f == 100100) {
			a.left--;
			Reward r = new Reward();
			r.id = ++lastId;
			r.userid = u.id;
			r.advertId = a.id;
			r.priceId = a.priceId;
			r.price = a.priceN;
			r.code = a.priceId == 1 ? newCode() : "";
			r.status = 1;
			r.created = now;
			rewards.add(r);
			if (a.priceId == 2) {
				u.balance = money(u.balance + a.priceN);
			}
		}
		return result(m("flag", f, "price_id", a.priceId, "sum_money", f == 100100 ? a.priceN : 0.0));
	}

	/** A new advert paid from the publisher's balance. */
	private static Map<String, Object> addAdvert(Map<String, String> p) {
		String f = "ddptAdvertising.";
		User u = user(p.get(f + "userid"));
		Integer count = num(p.get(f + "numberof"));
		Integer second = s(p, f + "second").trim().isEmpty() ? Integer.valueOf(0) : num(p.get(f + "second"));
		Double price = dbl(p.get(f + "price_n")), sum = dbl(p.get(f + "sum_money"));
		Double range = dbl(p.get(f + "range"));
		long k = parseTime(s(p, f + "k_time").trim());
		String jText = s(p, f + "j_time").trim();
		long j = jText.isEmpty() || jText.equals("00:00:00") ? 0 : parseTime(jText);
		if (u == null || find("price_type", "id", s(p, f + "price_id").trim()) == null
				|| find("advert_type", "id", s(p, f + "advert_type_id").trim()) == null
				|| count == null || count < 1 || price == null || price <= 0 || sum == null || sum <= 0
				|| sum > u.balance || second == null || second < 0 || k < 0 || j < 0 || j != 0 && j <= k
				|| bad(p.get(f + "precision")) || bad(p.get(f + "dimension")) || bad(p.get(f + "range"))
				|| range != null && range <= 0) {
			return flag(FAIL);
		}
		u.balance = money(u.balance - sum);
		Advert a = new Advert();
		a.id = ++lastId;
		a.userid = u.id;
		a.priceId = Integer.parseInt(s(p, f + "price_id").trim());
		a.typeId = Integer.parseInt(s(p, f + "advert_type_id").trim());
		a.industryId = s(p, f + "industry_id");
		a.age = s(p, f + "age");
		a.sex = s(p, f + "sex");
		a.numberof = count;
		a.left = count;
		a.sumMoney = money(sum);
		a.priceN = money(price);
		a.k = k;
		a.j = j;
		a.city = s(p, f + "city").trim();
		a.lon = dbl(p.get(f + "precision"));
		a.lat = dbl(p.get(f + "dimension"));
		a.range = range;
		a.second = second;
		adverts.add(a);
		return m("flag", OK, "resultKey", String.valueOf(a.id));
	}

	/** One field of the detail ddptDetail.id, chosen by ddptDetail.flag. */
	private static Map<String, Object> updateDetail(Map<String, String> p) {
		User u = null;
		for (User x : users) {
			if (String.valueOf(x.detailId).equals(s(p, "ddptDetail.id").trim())) {
				u = x;
			}
		}
		String which = s(p, "ddptDetail.flag").trim();
		String sex = s(p, "ddptDetail.sex").trim(), name = s(p, "ddptDetail.name").trim();
		String industry = s(p, "ddptDetail.industry_id").trim(), birthday = s(p, "ddptDetail.birthday").trim();
		if (u == null) {
			return flag(FAIL);
		} else if (which.equals("1") && (sex.equals("男") || sex.equals("女"))) {
			u.sex = sex;
		} else if (which.equals("2") && birthday.matches("[0-9]{4}-[0-9]{1,2}-[0-9]{1,2}")) {
			long t = parseTime(birthday + " 00:00:00");
			if (t < 0 || t > System.currentTimeMillis()) {
				return flag(FAIL);
			}
			u.birthday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
		} else if (which.equals("3") && find("industry", "id", industry) != null) {
			u.industryId = industry;
		} else if (which.equals("6") && !name.isEmpty()) {
			u.name = name;
		} else {
			return flag(FAIL);
		}
		return flag(OK);
	}

	// ---- advert state ----

	/** List status for a viewer at (lon, lat), or without a point (no distance check). */
	private static int status(Advert a, Double lon, Double lat, long now) {
		if (a.spreadId == 0 || a.k > now) {
			return 0;
		}
		if (a.j != 0 && a.j < now) {
			return 3;
		}
		if (a.left <= 0) {
			return 2;
		}
		if (a.range != null && a.lon != null && a.lat != null && lon != null && lat != null
				&& distanceKm(lat, lon, a.lat, a.lon) > a.range) {
			return 4;
		}
		return 1;
	}

	private static String manageText(Advert a, long now) {
		if (a.spreadId == 0) {
			return "未发布";
		}
		return a.left <= 0 || a.j != 0 && a.j < now ? "已停止" : "进行中";
	}

	private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 6371.0088 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/** Adverts of the city ddptSee.city, newest first. */
	private static List<Advert> inCity(Map<String, String> p) {
		List<Advert> found = new ArrayList<Advert>();
		for (int i = adverts.size() - 1; i >= 0; i--) {
			if (adverts.get(i).city.equals(s(p, "ddptSee.city").trim())) {
				found.add(adverts.get(i));
			}
		}
		return found;
	}

	/** A DdptSee list row for the viewer point of ddptSee.precision / ddptSee.dimension. */
	private static Map<String, Object> see(Advert a, Map<String, String> p, long now) {
		JsonNode priceType = find("price_type", "id", String.valueOf(a.priceId));
		return m("id", a.id, "status", status(a, dbl(p.get("ddptSee.precision")), dbl(p.get("ddptSee.dimension")), now),
				"numberof", a.numberof, "p_id", a.priceId, "u_id", a.typeId, "sj_userid", a.userid, "tg_name", a.tgName,
				"price", a.priceN, "p_name", priceType.get("name").asText(), "clicks", a.clicks, "address", a.address,
				"k_time", time(a.k), "advert_url", firstImage(a));
	}

	private static List<Object> urls(Advert a) {
		List<Object> rows = new ArrayList<Object>();
		for (String name : a.images) {
			rows.add(m("url", name));
		}
		return rows;
	}

	private static String firstImage(Advert a) {
		return a.images.isEmpty() ? "" : a.images.get(0);
	}

	// ---- users ----

	private static User newUser(String phone, String password) {
		User u = new User();
		u.id = ++lastId;
		u.detailId = ++lastId;
		u.safetyId = ++lastId;
		u.phone = phone;
		u.password = password;
		do {
			u.dd = String.valueOf(10000000 + RANDOM.nextInt(90000000));
		} while (ddTaken(u.dd));
		users.add(u);
		return u;
	}

	private static boolean ddTaken(String dd) {
		for (User u : users) {
			if (u.dd.equals(dd)) {
				return true;
			}
		}
		return false;
	}

	private static String newCode() {
		while (true) {
			String code = (1 + RANDOM.nextInt(9)) + String.format("%011d", (long) (RANDOM.nextDouble() * 1e11));
			boolean taken = false;
			for (Reward r : rewards) {
				taken |= r.code.equals(code);
			}
			if (!taken) {
				return code;
			}
		}
	}

	private static String grade(String password) {
		boolean digit = false, letter = false, other = false;
		for (char c : password.toCharArray()) {
			if (c >= '0' && c <= '9') {
				digit = true;
			} else if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z') {
				letter = true;
			} else {
				other = true;
			}
		}
		int kinds = (digit ? 1 : 0) + (letter ? 1 : 0) + (other ? 1 : 0);
		return kinds >= 3 ? "高级" : kinds == 2 ? "中级" : "低级";
	}

	private static String age(String birthday) {
		long t = parseTime(birthday + " 00:00:00");
		if (t < 0) {
			return "";
		}
		Calendar born = Calendar.getInstance(), today = Calendar.getInstance();
		born.setTimeInMillis(t);
		int years = today.get(Calendar.YEAR) - born.get(Calendar.YEAR);
		int month = today.get(Calendar.MONTH) - born.get(Calendar.MONTH);
		boolean before = month < 0 || month == 0 && today.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH);
		return String.valueOf(before ? years - 1 : years);
	}

	// ---- lookups and small helpers ----

	private static User user(String id) {
		for (User u : users) {
			if (id != null && String.valueOf(u.id).equals(id.trim())) {
				return u;
			}
		}
		return null;
	}

	private static Advert advert(String id) {
		for (Advert a : adverts) {
			if (id != null && String.valueOf(a.id).equals(id.trim())) {
				return a;
			}
		}
		return null;
	}

	/** The element of the seed list whose field key has the text value, or null. */
	private static JsonNode find(String list, String key, String value) {
		for (JsonNode n : seed.get(list)) {
			if (n.get(key).asText().equals(value)) {
				return n;
			}
		}
		return null;
	}

	private static List<Object> page(List<Object> all, Map<String, String> p, int rows) {
		Integer page = num(p.get("page")), size = num(p.get("rows"));
		int n = size == null || size < 1 ? rows : size;
		long from = (page == null || page < 1 ? 0L : page - 1L) * n;
		if (from >= all.size()) {
			return new ArrayList<Object>();
		}
		return new ArrayList<Object>(all.subList((int) from, (int) Math.min(all.size(), from + n)));
	}

	private static Map<String, Object> m(Object... kv) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put((String) kv[i], kv[i + 1]);
		}
		return map;
	}

	private static Map<String, Object> flag(String flag) {
		return m("flag", flag);
	}

	private static Map<String, Object> result(Object result) {
		return m("flag", OK, "result", result);
	}

	private static Map<String, Object> list(List<Object> rows) {
		return rows.isEmpty() ? flag(NONE) : result(rows);
	}

	private static String s(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v;
	}

	private static Double dbl(String v) {
		try {
			double d = Double.parseDouble(v.trim());
			return Double.isNaN(d) || Double.isInfinite(d) ? null : d;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static Integer num(String v) {
		try {
			return Integer.valueOf(v.trim());
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** A value given but not a number. */
	private static boolean bad(String v) {
		return v != null && !v.trim().isEmpty() && dbl(v) == null;
	}

	private static double money(double d) {
		return Math.round(d * 100) / 100.0;
	}

	private static long parseTime(String text) {
		SimpleDateFormat f = new SimpleDateFormat(TIME);
		f.setLenient(false);
		ParsePosition end = new ParsePosition(0);
		Date d = f.parse(text, end);
		return d == null || end.getIndex() != text.length() ? -1 : d.getTime();
	}

	private static String time(long t) {
		return t == 0 ? "" : new SimpleDateFormat(TIME).format(new Date(t));
	}

	private static long today() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	// ---- records ----

	private static final class User {
		int id, detailId, safetyId;
		String dd, phone, password, zfPass, txUrl, problem;
		String name = "", sex = "", birthday = "", industryId = "";
		double balance;
	}

	private static final class Advert {
		int id, userid, priceId, typeId, numberof, left, second, clicks, spreadId;
		String industryId, age, sex, city;
		String tgName = "", tgLink = "", tgDescribe = "", address = "";
		Double lon, lat, range;
		double sumMoney, priceN;
		long k, j;
		final List<String> images = new ArrayList<String>();
	}

	private static final class Reward {
		int id, userid, advertId, priceId, status;
		double price;
		String code;
		long created, redeemed;
	}

	private static final class Card {
		int id, userid;
		String code, name, typeId, bankName;
	}

	private static final class Move {
		int id, userid;
		boolean withdrawal;
		double amount;
		String bankId, bankName, bankCode, status;
		long time;
	}
}
