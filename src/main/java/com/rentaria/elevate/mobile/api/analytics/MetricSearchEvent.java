/*
 * Records a search interaction under the "Search" event type, carrying the query text and, for the
 * search action alone, whether the query was spoken or typed.
 */
package com.rentaria.elevate.mobile.api.analytics;

public class MetricSearchEvent extends MetricBaseEvent {

	public static String METRIC_SEARCH_SEARCH = "search";
	public static String METRIC_SEARCH_EXIT = "exit";
	public static String METRIC_SEARCH_SELECT = "select";

	public String searchText; // request that user placed to search
	public String requestOrigin; // 'google-voice' or 'ui-keyboard'

	public MetricSearchEvent(final String event,
	                         final MetricCommon common,
	                         final String searchText,
	                         final boolean voiceRecognition) {
		super(event, common);
		this.common.eventType = "Search";

		this.searchText = searchText;
		// requestOrigin is set only for METRIC_SEARCH_SEARCH; exit and select events leave it
		// null, which toString prints as 'null'. A null event throws NullPointerException here.
		if (event.equals(METRIC_SEARCH_SEARCH)) {
			if (voiceRecognition) {
				this.requestOrigin = "google-voice";
			} else {
				this.requestOrigin = "ui-keyboard";
			}
		}
	}

	@Override
	public String toString() {
		return "{" + super.toString() +
		       ", searchText='" + searchText + '\'' +
		       ", requestOrigin='" + requestOrigin + '\'' +
		       '}';
	}

}
