// Stand-in for the web framework's JSON writer of plain maps.
package pt.bratevex.dif.controller.http;

import java.util.Map;

import com.google.gson.GsonBuilder;

public class JSONResponseBuilder {

	public static String buildJSONResponse(Map<String, ?> values) {
		return buildJSONResponse(values, false);
	}

	/** The map as a JSON object; withNulls: null values are written too. */
	public static String buildJSONResponse(Map<String, ?> values, boolean withNulls) {
		GsonBuilder builder = new GsonBuilder();
		if (withNulls)
			builder.serializeNulls();
		return builder.create().toJson(values);
	}
}
