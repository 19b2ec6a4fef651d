package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The two weather services of the home screen, from the table "weather" of the data file:
 * /microservice/weather?citypinyin= ({errNum, errMsg, retData:{city, pinyin, citycode, temp, WS, weather}})
 * and /weather_mini?citykey= ({status, desc, data:{city, wendu, forecast:[{date, type, ...}]}}).
 */
class WeatherHandler extends Handler {

	WeatherHandler(Store store) {
		super(store);
	}

	@Override
	void register(Map<String, Server.Action> a) {
		a.put("/microservice/weather", this::weather);
		a.put("/weather_mini", this::weatherMini);
	}

	/** The city is matched by its pinyin, ignoring case, spaces and other non-letters. */
	private Object weather(Req r) {
		String wanted = r.get("citypinyin").toLowerCase().replaceAll("[^a-z]", "");
		for (Map<String, Object> c : store.table("weather")) {
			if (!wanted.isEmpty() && wanted.equals(Store.str(c, "pinyin").toLowerCase().replaceAll("[^a-z]", ""))) {
				return obj("errNum", 0, "errMsg", "success",
						"retData", pick(c, "city", "pinyin", "citycode", "temp", "l_tmp", "h_tmp", "WD", "WS", "weather"));
			}
		}
		return obj("errNum", -1, "errMsg", "city not found", "retData", obj());
	}

	@SuppressWarnings("unchecked")
	private Object weatherMini(Req r) {
		Map<String, Object> c = store.find("weather", "citycode", r.get("citykey"));
		if (c == null) {
			return obj("status", 1002, "desc", "invalid-citykey");
		}
		List<Object> forecast = new ArrayList<Object>();
		for (Map<String, Object> day : (List<Map<String, Object>>) c.get("forecast")) {
			forecast.add(pick(day, "date", "type", "high", "low", "fengxiang"));
		}
		return obj("status", 1000, "desc", "OK", "data", obj("city", Store.str(c, "city"), "wendu", Store.str(c, "wendu"), "forecast", forecast));
	}
}
