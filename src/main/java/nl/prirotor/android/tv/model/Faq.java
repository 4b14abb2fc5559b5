/*
 * One help question and answer, kept in table Faq. It can be built empty or from a JSON object,
 * and parse copies that object's keys into the fields.
 */
package nl.prirotor.android.tv.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.ParseException;

import nl.prirotor.android.dao.impl.FaqDAOImpl;
import nl.prirotor.android.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One question and answer of the help section, stored in table Faq.
 */
@DatabaseTable(tableName = "Faq", daoClass = FaqDAOImpl.class)
public class Faq extends PrirotorEntity {

    private static final long serialVersionUID = 8350734372231412958L;

    /**
     * The id comes from the JSON and is not generated, so a Faq with an id already stored refers
     * to that same row.
     */
    @DatabaseField(id = true, index = true)
    private Integer id;

    @DatabaseField
    private String question;

    @DatabaseField
    private String answer;

    /**
     * Optional video URL shown with the answer.
     */
    @DatabaseField
    private String video;

    /**
     * ORMLite needs a no-argument constructor to build rows it reads back.
     */
    public Faq() {
    }

    public Faq(JSONObject jsonObject) throws JSONException, ParseException {
        super(jsonObject);
    }

    public Integer getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public String getVideo() {
        return video;
    }

    @Override
    protected void parse(JSONObject jsonObject) throws JSONException, ParseException {
        // getInt throws JSONException when "id" is missing or not a number.
        id = jsonObject.getInt("id");
        question = AppUtils.getJSONString(jsonObject, "question");
        answer = AppUtils.getJSONString(jsonObject, "answer");
        video = AppUtils.getJSONString(jsonObject, "video");
    }
}
