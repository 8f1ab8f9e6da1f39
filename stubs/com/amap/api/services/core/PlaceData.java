// Stand-in data source of the AMap search services: POIs and districts read from stubs/amap_places.txt.
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The file is read once, from stubs/amap_places.txt under the working directory (the project root in builds and runs). */
public final class PlaceData {

	/** A district (province, city or district level) of the file. */
	public static final class Area {
		public final String adcode, name, level, cityCode, alias;
		public final Area parent;
		public final List<Area> children = new ArrayList<>();

		Area(String[] f, Area parent) {
			adcode = f[1];
			name = f[2];
			level = f[3];
			cityCode = f[5];
			alias = f.length > 6 ? f[6] : "";
			this.parent = parent;
		}

		/** True when text names this area: by name (a trailing 市 may be left out), alias, adcode or city code. */
		public boolean isNamed(String text) {
			String t = text.trim();
			String bare = t.endsWith("市") ? t.substring(0, t.length() - 1) : t;
			return !bare.isEmpty() && (name.startsWith(bare) || alias.equalsIgnoreCase(t) || adcode.equals(t)
					|| cityCode.equals(t));
		}

		boolean isWithin(String text) {
			for (Area a = this; a != null; a = a.parent) {
				if (a.isNamed(text)) {
					return true;
				}
			}
			return false;
		}

		Area city() {
			Area a = this;
			while (a.parent != null && !"city".equals(a.level)) {
				a = a.parent;
			}
			return a;
		}
	}

	private static List<Area> areas;
	private static List<PoiItem> pois;

	private PlaceData() {
	}

	public static synchronized List<Area> areas() throws IOException {
		load();
		return areas;
	}

	/**
	 * POIs of the city (any name, code or alias of an area above them; empty means everywhere)
	 * having one of the "|"-separated keywords in title, type or address, and one of the
	 * "|"-separated categories in their type. Empty keywords or categories leave that test out.
	 */
	public static synchronized List<PoiItem> findPois(String keywords, String categories, String city) throws IOException {
		load();
		List<PoiItem> found = new ArrayList<>();
		for (PoiItem poi : pois) {
			if ((city == null || city.trim().isEmpty() || poi.area.isWithin(city))
					&& matches(keywords, poi.getTitle() + "\n" + poi.type + "\n" + poi.getSnippet())
					&& matches(categories, poi.type)) {
				found.add(poi);
			}
		}
		return found;
	}

	/** The cities holding POIs for these keywords and categories, in file order. */
	public static List<SuggestionCity> suggestCities(String keywords, String categories) throws IOException {
		List<Area> cities = new ArrayList<>();
		List<SuggestionCity> result = new ArrayList<>();
		for (PoiItem poi : findPois(keywords, categories, null)) {
			Area city = poi.area.city();
			if (!cities.contains(city)) {
				cities.add(city);
				result.add(new SuggestionCity(city.name, city.cityCode, city.adcode));
			}
		}
		return result;
	}

	private static boolean matches(String words, String text) {
		if (words == null || words.trim().isEmpty()) {
			return true;
		}
		for (String word : words.split("\\|")) {
			if (!word.trim().isEmpty() && text.contains(word.trim())) {
				return true;
			}
		}
		return false;
	}

	private static void load() throws IOException {
		if (pois != null) {
			return;
		}
		// Searches answer from this file, relative to the working directory, instead of the online
		// service the real search classes ask. If the file is missing, pois stays null and every
		// call throws IOException again.
		InputStream in = new FileInputStream(new File("stubs", "amap_places.txt"));
		List<Area> readAreas = new ArrayList<>();
		List<PoiItem> readPois = new ArrayList<>();
		Map<String, Area> byCode = new HashMap<>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				String[] f = line.split("\t", -1);
				if (line.startsWith("D\t")) {
					Area parent = byCode.get(f[4]);
					Area area = new Area(f, parent);
					byCode.put(area.adcode, area);
					(parent == null ? readAreas : parent.children).add(area);
				} else if (line.startsWith("P\t")) {
					LatLonPoint point = new LatLonPoint(Double.parseDouble(f[3]), Double.parseDouble(f[4]));
					readPois.add(new PoiItem(f[1], f[2], point, f[6], byCode.get(f[5])));
				}
			}
		}
		areas = readAreas;
		pois = readPois;
	}
}
