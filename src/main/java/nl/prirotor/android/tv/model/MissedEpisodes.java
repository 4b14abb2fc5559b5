package nl.prirotor.android.tv.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.ParseException;

import nl.prirotor.android.dao.impl.MissedEpisodesDAOImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row of the ProgramDetail.missedEpisodes foreign collection, stored in table MissedEpisodes.
 * ORMLite needs the foreign ProgramDetail field to fill that collection.
 */
@DatabaseTable(tableName = "MissedEpisodes", daoClass = MissedEpisodesDAOImpl.class)
public class MissedEpisodes extends PrirotorEntity {

    private static final long serialVersionUID = 6803985826432106645L;

    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField(foreign = true)
    private ProgramDetail programDetail;

    public MissedEpisodes() {
    }

    @Override
    protected void parse(JSONObject jsonObject) throws JSONException, ParseException {
        // intentionally blank - never built from JSON
    }
}
