// Stand-in for the AMap POI search result: one page of POIs with the query and bound it answers.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.List;

public class PoiResult {
	private final PoiSearch.Query query;
	private final PoiSearch.SearchBound bound;
	private final ArrayList<PoiItem> pois;
	private final List<SuggestionCity> suggestionCities;

	PoiResult(PoiSearch.Query query, PoiSearch.SearchBound bound, ArrayList<PoiItem> pois, List<SuggestionCity> suggestionCities) {
		this.query = query;
		this.bound = bound;
		this.pois = pois;
		this.suggestionCities = suggestionCities;
	}

	public ArrayList<PoiItem> getPois() {
		return pois;
	}

	/** The very query the search was made with. */
	public PoiSearch.Query getQuery() {
		return query;
	}

	public PoiSearch.SearchBound getBound() {
		return bound;
	}

	/** When nothing was found in the asked city: the cities where the words do have results. */
	public List<SuggestionCity> getSearchSuggestionCitys() {
		return suggestionCities;
	}
}
