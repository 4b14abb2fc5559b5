/*
 * Turns the SearchResults array of a JSON object into a list of entities. Entries of type
 * "Programs" become Program objects, but only when their channel resolves through DaoManager and
 * is in the enabled channel ids. Entries of type "Movie" reuse an asset already held by DaoManager
 * or build a new one from the JSON fields. Entries of any other type are ignored.
 */
package nl.prirotor.android.dao;

import android.util.Log;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import nl.prirotor.android.util.DateFormatter;
import nl.prirotor.android.tv.model.ITVAssets;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.model.Series;
import nl.prirotor.android.tv.model.PrirotorEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OverAllSearchResult extends PrirotorEntity {

	private static final long serialVersionUID = 4260499787770101371L;

	private List<PrirotorEntity> results;

	private static final String TAG = OverAllSearchResult.class.getSimpleName();

	public OverAllSearchResult(JSONObject jsonObject) throws JSONException, ParseException {
		super(jsonObject);
	}

	@Override
	protected void parse(JSONObject jsonObject) throws JSONException, ParseException {
		// results is created only inside parse, so getResults returns null until parse has run.
		results = new ArrayList<PrirotorEntity>();

		JSONArray SearchResults = jsonObject.getJSONArray("SearchResults");
		DaoManager daoManager = DaoManager.getInstance();
		List<Integer> enabledChannelIds = DaoManager.getInstance().getChannelIds();
		JSONObject JSONData = null;
		if(SearchResults!=null){
			for(int i=0; i<SearchResults.length(); i++ ){
				JSONObject currentObject = SearchResults.getJSONObject(i);
				String objectType = currentObject.getString("type");

				if("Programs".equals(objectType)){
					JSONData = currentObject.getJSONObject("data");

					Program program = new Program();
					program.setChannel(daoManager.getChannel(JSONData.getInt("channel")));
					program.setTitle(JSONData.getString("title"));

					// The Program built so far is dropped when the channel lookup gives null or
					// the channel id is not enabled.
					if(program.getChannel()!=null && enabledChannelIds.contains(program.getChannel().getId())) {

						program.setId(JSONData.getLong("id"));
						program.setTitle(JSONData.getString("title"));
						// Each date is parsed in its own try block, so a bad value only leaves
						// that field unset and the program is still added. startDateTime is parsed
						// twice: once as a date and once as a date-time.
						try {
							program.setStartDate(DateFormatter.parseDate(JSONData.getString("startDateTime")));
						} catch (Exception e) {
							Log.e(TAG, "Unable to set startDate");
						}


						try {
							program.setStartDateTime(DateFormatter.parseDateTime(JSONData.getString("startDateTime")));
						} catch (Exception e) {
							Log.e(TAG, "Unable to set startDateTime");
						}

						try {
							program.setEndDateTime(DateFormatter.parseDateTime(JSONData.getString("endDateTime")));
						} catch (Exception e) {
							Log.e(TAG, "Unable to set endDateTime");
						}


						program.setGenre(daoManager.getGenre(JSONData.getInt("genre")));
						// Unlike the dates, a missing genre or series_key makes org.json throw a
						// JSONException, which ends the whole parse.
						program.setSeriesKey(new Series(JSONData.getString("series_key")));

						results.add(program);
					}

				} else if("Movie".equals(objectType)){
					JSONData = currentObject.getJSONObject("data");

					Integer movieId = JSONData.getInt("id");
					// A cached asset is used as it is; the JSON fields below are read only when
					// DaoManager has none for this id.
					ITVAssets movie = daoManager.getAssets(movieId);
					if (movie == null){
						movie = new ITVAssets();
						movie.setId(movieId);
						movie.setTitle(JSONData.getString("title"));
						movie.setYear(JSONData.getInt("year"));
						movie.setStill(JSONData.getString("still"));
						movie.setPoster(JSONData.getString("poster"));
						movie.setThumb(JSONData.getString("thumb"));
						movie.setImage(JSONData.getString("image"));
					}

					// Genres are set whether the asset was cached or just built, and only the
					// first id in itvGenre is used.
					if (JSONData.has("itvGenre")) {
						JSONArray JSONGenres = JSONData.getJSONArray("itvGenre");
						if (JSONGenres != null && JSONGenres.length() > 0){
							movie.setGenres(daoManager.getGenres(JSONGenres.getInt(0)));
						}
					}
					results.add(movie);
				}
			}
		}
	}

	public List<PrirotorEntity> getResults() {
		return results;
	}
}
