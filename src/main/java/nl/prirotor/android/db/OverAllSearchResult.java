/*
 * Parses a search response's "SearchResults" array into Program and ITVAsset entities, which are
 * read back with getEntities. Items typed "Programs" become programs only when their channel is
 * known and among the selected channels. Items typed "Movie" reuse a stored asset when one exists.
 * Items of other types are skipped.
 */
package nl.prirotor.android.db;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import nl.prirotor.android.data.PrirotorDataManager;
import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.tv.model.Channel;
import nl.prirotor.android.tv.model.Genre;
import nl.prirotor.android.tv.model.ITVAsset;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.model.Series;
import nl.prirotor.android.tv.model.PrirotorEntity;
import nl.prirotor.android.utils.DateUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OverAllSearchResult extends PrirotorEntity{
	private static final long serialVersionUID = 4260499787770101371L;

    private static final String TAG = OverAllSearchResult.class.getSimpleName();

	/**
	 * Filled by parse; stays null until parse runs.
	 */
	private List<PrirotorEntity> entities;
	
	public OverAllSearchResult(JSONObject jSONObject) throws JSONException, ParseException {
		super(jSONObject);
	}
	
	public List<PrirotorEntity> getEntities() {
		return entities;
	}
	
	@Override
	protected void parse(JSONObject object) throws JSONException, ParseException {
		// Each parse starts a fresh list, so results never build up across calls.
		entities = new ArrayList<PrirotorEntity>();
		
		JSONArray programArray = object.getJSONArray("SearchResults");
		PrirotorDataManager prirotorDataManager=PrirotorDataManagerFactory.getInstance();
		// Fetched once before the loop, so every program is checked against the same selection.
		List<Integer> selectedChannelIds = PrirotorDataManagerFactory.getInstance().getSelectedChannelIds();
		if(programArray != null) {
			for(int itemCount = 0, noOfItems = programArray.length(); itemCount < noOfItems; itemCount++){
				JSONObject jsonObject = null;
				// getString and getInt throw JSONException when a key is missing, which ends the
				// whole parse rather than skipping the item.
				jsonObject = programArray.getJSONObject(itemCount);
				String type=jsonObject.getString("type");
				if("Programs".equals(type))
				{
					JSONObject obj = jsonObject.getJSONObject("data");
                    Program prog = new Program();
                    Channel channel =prirotorDataManager.getChannelsById(obj.getInt("channel"));
                    prog.setChannel(channel);
                    prog.setTitle(obj.getString("title"));

                    // Filters before the id, dates, genre and series are read, so a rejected item
                    // costs no further lookups. Example: a program on channel 12, when 12 is not
                    // selected, is dropped.
                    if(prog.getChannel() == null || !selectedChannelIds.contains(prog.getChannel().getId())) {
                        continue;
                    }

                    prog.setId(obj.getString("id"));
				    prog.setTitle(obj.getString("title"));
				    // Each date has its own try, so an unparsable value is logged and leaves only
				    // that field unset, and the item is still added.
				    try {
					   prog.setStartDate(DateUtils.getPrirotorAppleTimeForJsonDate(obj.getString("startDateTime")));
				    } catch(Exception e) {
                        Log.e(TAG, "Unable to set startDate");
				    }
				    try {
					   prog.setStartDateTime(DateUtils.getAppleTimeForJsonDateTime(obj.getString("startDateTime")));
				    } catch(Exception e) {
                        Log.e(TAG, "Unable to set startDateTime");
				    }
				    try {
					   prog.setEndDateTime(DateUtils.getAppleTimeForJsonDateTime(obj.getString("endDateTime")));
				    } catch(Exception e) {
                        Log.e(TAG, "Unable to set endDateTime");
				    }
				    Genre genre = prirotorDataManager.getGenresById(obj.getInt("genre"));
                    prog.setGenre(genre);
				    prog.setSeries(new Series(obj.getString("series_key")));
				    entities.add(prog);
				}
				else if("Movie".equals(type))
				{
					JSONObject obj = jsonObject.getJSONObject("data");
					ITVAsset itvAsset=null;
					Integer id=obj.getInt("id");
					// The JSON fields are read only when no stored asset exists; a stored asset
					// keeps its own title and images.
					itvAsset=prirotorDataManager.getITVAssetById(id);
					if(itvAsset==null)
					{
						itvAsset=new ITVAsset();
						itvAsset.setId(id);
						itvAsset.setTitle(obj.getString("title"));
						itvAsset.setYear(obj.getInt("year"));
						itvAsset.setStill(obj.getString("still"));
						itvAsset.setPoster(obj.getString("poster"));
						itvAsset.setThumb(obj.getString("thumb"));
						itvAsset.setImage(obj.getString("image"));
					}
					if(obj.has("itvGenre"))
					{
						JSONArray itvGenre=obj.getJSONArray("itvGenre");
						if(itvGenre!=null&&itvGenre.length()>0)
						{
							// Only the first itvGenre entry is used: for [12, 7] the genre comes
							// from id 12.
							itvAsset.setGenres(prirotorDataManager.getItvGenresAsGenresById(itvGenre.getInt(0)));
						}
					}
					entities.add(itvAsset);
				}

			}
		}
	}

}
