/*
 * Talks to the router's web API over HTTP, keeping the CSRF token read from its login page and
 * sending it as the __RequestVerificationToken header. Each GET and POST runs on a new thread that
 * the caller joins, so every call blocks until the reply arrives, and a network failure comes back
 * as an empty string. Replies are XML, read by plain substring search for single tags.
 * updateSession should run first; after that apiGetXml refreshes the token itself on error 125002
 * and retries once.
 */
package com.evravel.hwd15tool;

import android.util.Base64;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Hwd15 {
	private static final String HostURL = "http://wi-fiwalker.home/";
	private static final String LoginURL = "http://wi-fiwalker.home/html/login.htm";
	private static final String USER_AGENT = "sample-hwd15tool";
	private static final String MACRO_EVDO_LEVEL_LTE = "101";
	private static final String MACRO_EVDO_LEVEL_WIMAX2 = "102";
	/**
	 * Values of ConnectionStatus in the monitoring status reply; only the connected and
	 * disconnected values are acted on.
	 */
	private static final String WAN_CONNECTION_STATES_CONNECTED = "901";
	private static final String WAN_CONNECTION_STATES_CONNECTING = "900";
	private static final String WAN_CONNECTION_STATES_DISCONNECTED = "902";
	private static final String WAN_CONNECTION_STATES_ERROR = "904";
	private static final String WIMAX_CONNECTED_STATUS = "3";

	/**
	 * Empty means no session: getHttp then omits the token header, and postHttp and login fetch a
	 * token first.
	 */
	private String sessionToken = "";

	/**
	 * One client serves all requests, so its cookie store carries cookies from one call to the
	 * next.
	 */
	private DefaultHttpClient client;

	Hwd15() {
		super();
		client = new DefaultHttpClient();
	}

	/**
	 * Gives the SHA-256 digest as lower-case hex, two digits per byte, so byte 0x0a becomes "0a";
	 * on an exception the string built so far is returned.
	 */
	public String getSha256Hash(String message) {
		StringBuilder sb = new StringBuilder();
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			digest.update(message.getBytes());
			byte byteData[] = digest.digest();
			for (byte x : byteData) {
				String s = Integer.toHexString(0xff & x);
				if (s.length() < 2) {
					sb.append('0');
				}
				sb.append(s);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	public String getBase64encode(String code) {
		return Base64.encodeToString(code.getBytes(), Base64.NO_WRAP);
	}

	/**
	 * Computes Base64(SHA256hex(username + Base64(SHA256hex(password)) + sessionToken)), so the
	 * result depends on the current token and must be built after updateSession.
	 */
	public String getPasswordHash(String username, String password) {
		return getBase64encode(getSha256Hash(username
				+ getBase64encode(getSha256Hash(password)) + sessionToken));
	}

	/**
	 * When the page is empty or has no token tag, the previous token is kept and false is
	 * returned.
	 */
	public boolean updateSession() {
		String xml = getHttp(LoginURL);
		if (xml.length() > 0) {
			String token = getSessionToken(xml);
			if (token.length() > 0) {
				sessionToken = token;
				return true;
			}
		}
		return false;
	}

	private int StrToIntDef(String s, int def) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private long StrToLongDef(String s, long def) {
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}




	private String getHttp(String Url) {
		final HttpGet get = new HttpGet(Url);

		get.setHeader("Referer", LoginURL);
		if (sessionToken.length() > 0) {
			get.setHeader("__RequestVerificationToken", sessionToken);
		}

		String resData = "";
		try {
			// The one-element array lets the anonymous thread hand back its result; it stays empty
			// on IOException or interruption.
			final String[] resXmls = { "" };
			Thread thread = new Thread() {
				public void run() {
					try {
						HttpResponse response;

						response = client.execute(get);

						HttpEntity entity = response.getEntity();
						resXmls[0] = EntityUtils.toString(entity, "UTF-8");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			};
			thread.start();
			thread.join();
			resData = resXmls[0];

		} catch (InterruptedException e) {
		}
		return resData;
	}

	/**
	 * Wraps the body in <request> and adds an XML declaration in front when either is missing, so
	 * <wimax_mode>1</wimax_mode> is sent as the declaration followed by
	 * <request><wimax_mode>1</wimax_mode></request>.
	 */
	private String postHttp(String url, String postXml) {
		if (sessionToken.length() == 0) {
			updateSession();
		}

		if (postXml.indexOf("<request>") == -1) {
			postXml = "<request>" + postXml + "</request>";
		}
		final String innerPostXml = (postXml.indexOf("<?xml ") == -1 ? "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ postXml
				: postXml);
		final HttpPost post = new HttpPost(url);

		post.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		post.setHeader("Referer", LoginURL);
		post.setHeader("__RequestVerificationToken", sessionToken);

		String resData = "";
		try {
			final String[] resXmls = { "" };
			Thread thread = new Thread(url) {
				public void run() {
					try {
						HttpEntity entity = new ByteArrayEntity(innerPostXml.getBytes("UTF-8"));
						post.setEntity(entity);

						HttpResponse response = client.execute(post);
						resXmls[0] = EntityUtils.toString(response.getEntity());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			};
			thread.start();
			thread.join();
			resData = resXmls[0];

		} catch (InterruptedException e) {
		}
		return resData;
	}

	/**
	 * Returns the text between content=" and the next quote in the first csrf_token meta tag, or
	 * an empty string when the tag or the closing quote is missing.
	 */
	private String getSessionToken(String xml) {
		String tokenTag = "<meta name=\"csrf_token\" content=\"";
		int start = xml.indexOf(tokenTag);
		int end = xml.indexOf("\"", start + tokenTag.length() + 1);
		if (0 <= start && start < end) {
			return xml.substring(start + tokenTag.length(), end);
		}
		return "";
	}

	private boolean isXmlError(String xml) {
		// An empty reply counts as an error, so network failures and <error> replies are handled
		// alike.
		return (xml.length() == 0 || xml.indexOf("<error>") >= 0);
	}

	/**
	 * Only the first literal <key>...</key> pair is read, so a tag with attributes is not
	 * recognised; returns an empty string when no closing tag follows.
	 */
	private String getXmlValue(String xml, String key) {
		int start = xml.indexOf("<" + key + ">") + ("<" + key + ">").length();
		int end = xml.indexOf("</" + key + ">", start);
		if (0 <= start && start < end) {
			return xml.substring(start, end);
		}
		return "";
	}

	/**
	 * varXml receives the final reply even on failure. Only error code 125002 triggers a token
	 * refresh and a single retry; any other error is returned unchanged.
	 */
	public boolean apiGetXml(String url, String[] varXml) {
		// varXmlには、コール元でString varXml[] = { "" };で作成しておく事
		String resXml = getHttp(url);
		if (isXmlError(resXml)) {
			if (getXmlValue(resXml, "code").equals("125002")) {
				// sessionToken 切断時はセッショントークンを更新
				updateSession();
				// Retry
				resXml = getHttp(url);
			}
		}
		varXml[0] = resXml;
		return !isXmlError(resXml);
	}

	public String apiGetXmlValue(String url, String key) {
		String xml[] = { "" };
		// The success flag is dropped, so a failed request shows up only as an empty or unrelated
		// value.
		apiGetXml(url, xml);
		return getXmlValue(xml[0], key);
	}

	public void apiGetXmlValues(String url, String[] keys, String[] values)
	{
		String xml[] = { "" };
		apiGetXml(url, xml);
		for( int i=keys.length-1; i >= 0; --i ){
			values[i] = getXmlValue(xml[0], keys[i]);
		}
	}


	private static final int HUAWEI_API_OPERATOR = 4;

	/**
	 * The password hash includes the session token, so a token is fetched first if there is none;
	 * success means the reply's response element is OK.
	 */
	public boolean login(String username, String password) {
		String postXml = "";
		if (sessionToken.length() == 0) {
			updateSession();
		}

		postXml += "<Username>" + username + "</Username>";
		postXml += "<Password>"
				+ getPasswordHash(username, password) + "</Password>";
		postXml += "<password_type>" + HUAWEI_API_OPERATOR
				+ "</password_type>";

		String resXml = postHttp(HostURL + "api/user/login", postXml);
		return getXmlValue(resXml, "response").equals("OK");
	}

	/**
	 * Returns 0 for WiMAX2+, 1 for LTE and 2 for WiMAX, -1 for any other type or state, and -2
	 * when the status request fails. wimaxBandWidth[0] is written only on the WiMAX path, as
	 * bandwidth divided by 1000 with integer division, so 12345 gives 12.
	 */
	public int currentMode(int[] wimaxBandWidth) {
		// -1:対象外 -2:未接続
		// 0:WiMAX2+ , 1:LTE , 2:0LTE
		int mode = -1;
		String[] xml = { "" };
		if (apiGetXml(HostURL + "api/monitoring/status", xml)) {
			String status = getXmlValue(xml[0], "ConnectionStatus");
			String lteMode = getXmlValue(xml[0], "CurrentNetworkType");
			if (status.equals(WAN_CONNECTION_STATES_CONNECTED)) {
				if (lteMode.equals(MACRO_EVDO_LEVEL_WIMAX2)) {
					mode = 0;
				} else if (lteMode.equals(MACRO_EVDO_LEVEL_LTE)) {
					mode = 1;
				}
			} else if (status.equals(WAN_CONNECTION_STATES_DISCONNECTED)) {
				if (lteMode.equals("0")) {
					if (apiGetXml(HostURL + "api/wimax/status", xml)) {
						String connection = getXmlValue(xml[0], "connection");
						String avgbp = getXmlValue(xml[0], "bandwidth");
						wimaxBandWidth[0] = Math.round(StrToLongDef(avgbp, 0) / 1000);
						if (connection.equals(WIMAX_CONNECTED_STATUS)) {
							return 2; // WiMAX
						}
					}
					String connection = apiGetXmlValue(HostURL + "api/wimax/status", "connection");
					if (connection.equals(WIMAX_CONNECTED_STATUS)) {
						mode = 2; // WiMAX
					}
				}
			} else {
				mode = -1; // UNAVAILABLE
			}
		} else {
			mode = -2; // DISCONNECTED
		}
		return mode;
	}

	public boolean getStatus(int[] res) // 0:Mode(-1:NA, 0:WiMAX2, 1:LTE,
										// 2:0LTE)
										// 1:Signal 2:MaxSignal 3:BatteryPercent
										// 4:Bandwidth (0LTE only)
	{
		String[] xml = { "" };
		// res[4] is written only on the WiMAX branch, so res needs five slots there; on other
		// paths it keeps the caller's value.
		res[0] = res[1] = res[2] = res[3] = -1; // 対象外
		if (apiGetXml(HostURL + "api/monitoring/status", xml)) {
			String status = getXmlValue(xml[0], "ConnectionStatus");
			int percent = StrToIntDef(getXmlValue(xml[0], "BatteryPercent"), -1);
			res[3] = percent;
			if (status.equals(WAN_CONNECTION_STATES_CONNECTED)) {
				String lteMode = getXmlValue(xml[0], "CurrentNetworkType");
				if (lteMode.equals(MACRO_EVDO_LEVEL_WIMAX2)) {
					res[0] = 0;
				} else if (lteMode.equals(MACRO_EVDO_LEVEL_LTE)) {
					res[0] = 1;
				}
				// Unparsable signal values become -2 here but -1 in the WiMAX branch, which also
				// fixes the maximum at 5.
				res[1] = StrToIntDef(getXmlValue(xml[0], "SignalIcon"), -2);
				res[2] = StrToIntDef(getXmlValue(xml[0], "maxsignal"), -2);
			} else if (status.equals(WAN_CONNECTION_STATES_DISCONNECTED)) {
				if (apiGetXml(HostURL + "api/wimax/status", xml)) {
					String connection = getXmlValue(xml[0], "connection");
					if (connection.equals(WIMAX_CONNECTED_STATUS)) {
						res[0] = 2; // WiMAX
						res[1] = StrToIntDef(getXmlValue(xml[0], "single"), -1);
						res[2] = 5;
						String avgbp = getXmlValue(xml[0], "bandwidth");
						res[4] = Math.round(StrToLongDef(avgbp, 0) / 1000);
					}
				}
			}
			return true;
		}
		return false;
	}

	public int getWimaxMode() {
		String netMode = apiGetXmlValue(HostURL + "api/net/net-mode-wimax",
				"wimax_mode");
		return StrToIntDef(netMode, -1);
	}

	public boolean setWimaxMode(int mode) {
		// False covers three cases: mode 1 refused while the limit is enabled, the mode already
		// current, and a failed post; only a successful change returns true.
		if (mode == 1 && getLimitEnabled()) {
			return false;
		} else if (mode != getWimaxMode()) {
			String xml = postHttp(HostURL + "api/net/net-mode-wimax",
					"<wimax_mode>" + String.valueOf(mode) + "</wimax_mode>");
			return !isXmlError(xml);
		}
		return false;
	}

	public boolean getLimitEnabled() {
		String limitEnable = apiGetXmlValue(HostURL + "api/net/net-wimax-limit",
				"limitenable");
		// Any value but "0", including an empty one from a failed request, counts as enabled.
		return !limitEnable.equals("0");
	}

	public boolean getStdState(int[] res) {
		// Dummy...
		return false;
	}

	public Calendar getClearDate() {
		Calendar cal = Calendar.getInstance();
		String clearTime = apiGetXmlValue(HostURL
				+ "api/monitoring/month_statistics", "MonthLastClearTime");
		String regex = "([0-9]+)-([0-9]+)-([0-9]+)";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(clearTime);
		// Calendar months are zero-based, so the parsed month is lowered by one (4 becomes 3) and
		// the time is set to 0:00:00; with no year-month-day match the result is null.
		if (m.find() != false && m.groupCount() == 3) {
			cal.set(Integer.valueOf(m.group(1)), Integer.valueOf(m.group(2))-1,
					Integer.valueOf(m.group(3)), 0, 0, 0);
		} else {
			cal = null;
		}
		return cal;
	}

	/**
	 * Index 0 gets download and index 1 upload bytes, and unparsable values become -1. If the
	 * statistics request fails, all six become -1 and false is returned. True also needs the WiMAX
	 * status request to succeed and all three download values to parse; upload values are not
	 * checked.
	 */
	public boolean getTraffic(long[] wimax2, long[] lte, long[] wimax) {
		String[] xml = { "" };

		if (apiGetXml(HostURL + "api/monitoring/month_statistics", xml)) {
			String trafficWimax2 = getXmlValue(xml[0],
					"Wimax2CurrentMonthDownload");
			wimax2[0] = StrToLongDef(trafficWimax2, -1);
			trafficWimax2 = getXmlValue(xml[0], "Wimax2CurrentMonthUpload");
			wimax2[1] = StrToLongDef(trafficWimax2, -1);
			String trafficLte = getXmlValue(xml[0], "CurrentMonthDownload");
			lte[0] = StrToLongDef(trafficLte, -1);
			trafficLte = getXmlValue(xml[0], "CurrentMonthUpload");
			lte[1] = StrToLongDef(trafficLte, -1);
			getXmlValue(xml[0], "MonthLastClearTime");
		} else {
			wimax2[0] = -1;
			wimax2[1] = -1;
			lte[0] = -1;
			lte[1] = -1;
			wimax[0] = -1;
			wimax[1] = -1;
			return(false);
		}

		if (apiGetXml(HostURL + "api/wimax/status", xml)) {
			String trafficWimax = getXmlValue(xml[0], "totaldlflx");
			wimax[0] = StrToLongDef(trafficWimax, -1);
			trafficWimax = getXmlValue(xml[0], "totalulflx");
			wimax[1] = StrToLongDef(trafficWimax, -1);
			if( wimax2[0] != -1 && lte[0] != -1 && wimax[0] != -1 ){
				return(true);
			}
			else{
				return(false);
			}
		}
		return(false);
	}

}
