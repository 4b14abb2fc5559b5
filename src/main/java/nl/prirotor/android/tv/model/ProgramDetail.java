/*
 * Details for one program, which ORMLite stores in the ProgramDetail table and parse fills from a
 * JSON object. The scalar text values become columns. The parental guidance ids and hashtags are
 * kept only in memory, because neither list has a @DatabaseField. The previous and next programs
 * are parsed as full Program objects, but only their foreign keys are stored. Missed episodes come
 * from an eager foreign collection, and equality uses the id alone.
 */
package nl.prirotor.android.tv.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nl.prirotor.android.dao.impl.ProgramDetailDAOImpl;
import nl.prirotor.android.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "ProgramDetail", daoClass = ProgramDetailDAOImpl.class)
public class ProgramDetail extends PrirotorEntity {

	private static final long serialVersionUID = 8018715965737073261L;

	@DatabaseField(id = true, index = true)
	private String id;

	@DatabaseField
	private String description;

	@DatabaseField
	private String audio;

	@DatabaseField
	private String aspectRatio;

	@DatabaseField
	private String infoURL;

	@DatabaseField
	private String ppeURL;

	@DatabaseField
	private String rating;

	@DatabaseField
	private String ofRatings;

	@DatabaseField
	private String hiDefinition;

	@DatabaseField
	private String reRun;

	@DatabaseField
	private String image;

	/**
	 * Not a column; it stays null until addParentalGuidancesIds adds the first id.
	 */
	private List<Integer> parentalGuidancesIds;

	/**
	 * Not a column; it stays null unless the JSON has a non-empty hashtag array.
	 */
	private List<String> hashtag;

	/**
	 * Eager, so ORMLite loads the matching MissedEpisodes rows whenever it loads this detail.
	 */
	@ForeignCollectionField(eager = true)
	private Collection<MissedEpisodes> missedEpisodes;

	/**
	 * Neither persisted nor set by parse.
	 */
	private String lastAPIModified;

	/**
	 * Only the program's id is stored; parse fills the whole object from the nested JSON.
	 */
	@DatabaseField(foreign = true, canBeNull = true)
	private Program nextProgram;

	@DatabaseField(foreign = true, canBeNull = true)
	private Program previousProgram;

	public ProgramDetail() {
	}

	public ProgramDetail(JSONObject jsonObject) throws JSONException, ParseException {
		super(jsonObject);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public String getAspectRatio() {
		return aspectRatio;
	}

	public void setAspectRatio(String aspectRatio) {
		this.aspectRatio = aspectRatio;
	}

	public String getInfoURL() {
		return infoURL;
	}

	public void setInfoURL(String infoURL) {
		this.infoURL = infoURL;
	}

	public String getPpeURL() {
		return ppeURL;
	}

	public void setPpeURL(String ppeURL) {
		this.ppeURL = ppeURL;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getOfRatings() {
		return ofRatings;
	}

	public void setOfRatings(String ofRatings) {
		this.ofRatings = ofRatings;
	}

	public String getHiDefinition() {
		return hiDefinition;
	}

	public void setHiDefinition(String hiDefinition) {
		this.hiDefinition = hiDefinition;
	}

	public String getReRun() {
		return reRun;
	}

	public void setReRun(String reRun) {
		this.reRun = reRun;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public Collection<MissedEpisodes> getMissedEpisodes() {
		return missedEpisodes;
	}

	public void setMissedEpisodes(Collection<MissedEpisodes> missedEpisodes) {
		this.missedEpisodes = missedEpisodes;
	}

	public String getLastAPIModified() {
		return lastAPIModified;
	}

	public void setLastAPIModified(String lastAPIModified) {
		this.lastAPIModified = lastAPIModified;
	}

	public Program getNextProgram() {
		return nextProgram;
	}

	public void setNextProgram(Program nextProgram) {
		this.nextProgram = nextProgram;
	}

	public Program getPreviousProgram() {
		return previousProgram;
	}

	public void setPreviousProgram(Program previousProgram) {
		this.previousProgram = previousProgram;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ProgramDetail other = (ProgramDetail) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	@Override
	protected void parse(JSONObject jsonObject) throws JSONException, ParseException {
		id = jsonObject.getString("id");
		description = AppUtils.getJSONString(jsonObject, "description");
		audio = AppUtils.getJSONString(jsonObject, "audio");
		aspectRatio = AppUtils.getJSONString(jsonObject, "aspectRatio");
		infoURL = AppUtils.getJSONString(jsonObject, "infoUrl");
		ppeURL = AppUtils.getJSONString(jsonObject, "ppeUrl");
		rating = jsonObject.getString("rating");
		ofRatings = AppUtils.getJSONString(jsonObject, "ofRatings");
		hiDefinition = AppUtils.getJSONString(jsonObject, "hiDefinition");

		if (jsonObject.has("hashtag")) {
			JSONArray taghashArray = jsonObject.getJSONArray("hashtag");
			// An empty array leaves hashtag as it was, so getHashtag returns null instead of an
			// empty list.
			if (taghashArray != null && taghashArray.length() > 0) {
				List<String> tags = new ArrayList<String>();
				for (int i = 0, size = taghashArray.length(); i < size; i++) {
					tags.add(taghashArray.getString(i));
				}
				this.hashtag = tags;
			}
		}

		reRun = AppUtils.getJSONString(jsonObject, "rerun");

		image = AppUtils.getJSONString(jsonObject, "image");

		// Each element is read with getInt, so a value that is not an integer throws. For example,
		// [3, 7] leaves the list as [3, 7].
		JSONArray pgArray = jsonObject.getJSONArray("parentalGuidances");
		if (pgArray != null && pgArray.length() > 0) {
			for (int i = 0, size = pgArray.length(); i < size; i++) {
				int pid = pgArray.getInt(i);
				addParentalGuidancesIds(pid);
			}
		}
		if (jsonObject.has("previousProgram")) {
			JSONObject prePro = jsonObject.getJSONObject("previousProgram");
			// Nested programs go through Program's JSON constructor, so each needs an id, a title
			// and a channel, or its JSONException ends construction here as well.
			previousProgram = new Program(prePro);
		}
		if (jsonObject.has("nextProgram")) {
			JSONObject nextPro = jsonObject.getJSONObject("nextProgram");
			nextProgram = new Program(nextPro);
		}
	}

	public List<Integer> getParentalGuidancesIds() {
		return parentalGuidancesIds;
	}

	/**
	 * Creates the list on first use, so getParentalGuidancesIds returns null when the JSON array
	 * was empty.
	 */
	private void addParentalGuidancesIds(Integer parentalGuidancesId) {
		if (parentalGuidancesIds == null) {
			parentalGuidancesIds = new ArrayList<Integer>();
		}
		this.parentalGuidancesIds.add(parentalGuidancesId);
	}

	public List<String> getHashtag() {
		return hashtag;
	}

	public void setHashtag(List<String> hashtag) {
		this.hashtag = hashtag;
	}

}
