/*
 * Declares the client operations against the REST service: device check, program guide queries,
 * on-demand catalogue, news, featured programs, feedback, FAQ, regions, crash reports and channel
 * playability. Many fetch methods return void and are paired with a boolean is...Called method.
 * For example, getPrograms and isProgramsCalled take the same channel ids, start date-time and day
 * count. PrirotorAPIImpl is the implementation, and its nested ApiOperation type is part of these
 * signatures. PrirotorAPIFactory hands out one lazily created instance of it.
 */
package nl.prirotor.android.api;

import ch.boye.httpclientandroidlib.client.ClientProtocolException;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.List;

import nl.prirotor.android.api.impl.PrirotorAPIImpl;
import nl.prirotor.android.db.OverAllSearchResult;
import nl.prirotor.android.enums.PrirotorIpType;
import nl.prirotor.android.tv.model.FeaturedProgram;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.model.ProgramDetail;
import nl.prirotor.android.tv.model.Regions;
import nl.prirotor.android.tv.model.TVNews;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The interface for Prirotor Rest API services.
 */
public interface PrirotorAPI {

	/**
	 * Declares plain Exception, so callers must catch everything.
	 */
	public JSONObject sendDeviceCheck() throws Exception;

	public void getOnDemandBaseData() throws JSONException, SQLException,
			ParseException;

	/**
	 * The Raw variants return a String and declare HTTP client and IO exceptions, while their void
	 * counterparts declare JSON, SQL and parse exceptions instead.
	 */
	public String getOnDemandBaseDataRaw() throws ClientProtocolException,
			IOException;

	public void getOnDemandAssets() throws SQLException,
			UnsupportedEncodingException, JSONException, ParseException,
			JsonParseException, JsonMappingException, IOException;

	public boolean isBaseDataCalled();

	public void resetCurrentDate();

	public List<Program> searchPrograms(String keyword) throws Exception;

	public void pullAlertMessages();

	public List<TVNews> getNews() throws Exception;

	public List<FeaturedProgram> getFeaturedPrograms() throws Exception;

	/**
	 * Program queries take a start date or date-time string plus a number of days;
	 * getCurrentPrograms takes only a start time.
	 */
	public List<Program> getProgramInSeries(String seriesId, String fromDate,
			int days) throws Exception;

	public List<Program> getPrograms(List<Integer> channelIds,
			String fromDateTime, int daysToPull) throws Exception;

	public List<Program> getCurrentPrograms(List<Integer> channelIds,
			String fromTime) throws Exception;

	public ProgramDetail getProgramDetails(String programId) throws Exception;

	public List<Program> getProgramsInGenre(Integer genreId, String fromDate,
			int days) throws Exception;

	public String sendFeedback(String jsonFeedback) throws Exception;

	/**
	 * Takes an IP type and a config string, whereas isChannelPlayablePolicy takes the channel id
	 * alone; both declare Jackson parse and mapping exceptions.
	 */
	public boolean isChannelPlayable(Integer channelId, PrirotorIpType ipType,
			String config) throws JsonParseException, JsonMappingException,
			IOException;

	public void setSplitPrograms(boolean maySplit);

	public void getFaq() throws Exception;

	public String getBaseData(String screenSize);

	/**
	 * Takes the implementation's nested ApiOperation type, so this interface depends on
	 * PrirotorAPIImpl.
	 */
	public void updateBaseDataLog(PrirotorAPIImpl.ApiOperation operation, String keyName, String value);

	/**
	 * One overload is keyed by a string name; the other is keyed by ApiOperation and may also
	 * throw SQLException.
	 */
	public boolean isUpdated(String keyName, JSONObject json) throws JSONException;

	public boolean isUpdated(PrirotorAPIImpl.ApiOperation operation, JSONObject json)
			throws JSONException, SQLException;

	/**
	 * Paged by page number and count, and declares no checked exceptions.
	 */
	public OverAllSearchResult doOverallSearch(String keyword, int page,
			int count);

	/**
	 * Sends the crash report to server
	 * 
	 * @param report
	 */
	public void sendCrashReport(String report);

	public void getOnDemandAssetsInPromoCategories()
			throws UnsupportedEncodingException, JSONException, SQLException,
			ParseException;

	public String getOnDemandAssetsInPromoCategoriesRaw()
			throws ClientProtocolException, IOException;

	public boolean isOnDemandBaseDataCalled();

	public boolean isFaqCalled();

	public boolean isOnDemandAssetsInPromoCatCalled();

	public List<Regions> getRegionsByLocation(double latitude, double longitude,
			String postalCode) throws Exception;

	public void resetApiCallRecords();

	public boolean isStaticHtmlCalled();

	public void getStaticHtml() throws Exception;

	/**
	 * Takes a start and end pair rather than the arguments of getOnDemandAssets.
	 */
	public boolean isOnDemandAssetsCalled(int start, int end);

	public boolean isChannelPlayablePolicy(Integer channelId)
			throws JsonParseException, JsonMappingException, IOException;

	public boolean isRegionsCalled();

	public void getRegions() throws Exception;

	public boolean isProgramsCalled(List<Integer> channelIds,
			String fromDateTime, int daysToPull);

	public boolean isProgramInGenreCalled(Integer genreId, String fromDate,
			int days);

	public void getDeviceBitrate() throws Exception;

	/**
	 * Leaving out public changes nothing, because interface methods are implicitly public.
	 */
	boolean isProgramInSeriesCalled(String seriesID, String fromDate, int days);

}
