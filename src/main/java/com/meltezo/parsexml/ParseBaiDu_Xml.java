/*
 * Parses the whole stream during construction, so the object is complete once the constructor
 * returns. getWeatherInfos then hands back the days in document order.
 */
package com.meltezo.parsexml;

import android.util.Xml;

import com.meltezo.bean.WeatherInfo;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the weather reply:
 * <CityWeatherResponse><currentCity>..</currentCity><weather_data><day><date>..</date>
 * <temperature>..</temperature></day>...</weather_data></CityWeatherResponse>
 * Each <date> starts a new day and the <temperature> after it fills that day's forecast word.
 */
public class ParseBaiDu_Xml {

	private List<WeatherInfo> weatherInfos = new ArrayList<WeatherInfo>();

	public ParseBaiDu_Xml(InputStream input) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		// The encoding is fixed to UTF-8 rather than taken from the stream.
		parser.setInput(input, "UTF-8");
		WeatherInfo info = null;
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("date".equals(name)) {
					info = new WeatherInfo();
					// nextText reads the element's text and moves to its end tag; trim drops
					// surrounding whitespace.
					info.setDate(parser.nextText().trim());
					weatherInfos.add(info);
				} else if ("temperature".equals(name) && info != null) {
					info.setTemperature(parser.nextText().trim());
				}
			}
			eventType = parser.next();
		}
		// Closes the caller's stream after a successful parse, so the caller must not read it
		// again.
		input.close();
	}

	/**
	 * Returns the parser's own list, not a copy.
	 */
	public List<WeatherInfo> getWeatherInfos() {
		return weatherInfos;
	}
}
