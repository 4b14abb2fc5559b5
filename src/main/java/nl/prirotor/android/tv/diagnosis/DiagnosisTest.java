package nl.prirotor.android.tv.diagnosis;

/**
 * One row of the diagnosis: a header, a comment and the outcome. Subclasses run the check in
 * doTest, which is called off the UI thread, and record the outcome there.
 */
public abstract class DiagnosisTest {

    /**
     * Outcome of a test; IN_PROGRESS until doTest has set another state.
     */
    public enum State {
        IN_PROGRESS, SUCCESS, FAIL
    }

    private final String headerString;
    private String comment;
    private State state = State.IN_PROGRESS;
    /**
     * The comment stays hidden until a test asks for it.
     */
    private boolean showingComment;

    public DiagnosisTest(String headerString, String comment) {
        this.headerString = headerString;
        this.comment = comment;
    }

    /**
     * Runs the check and sets state, comment and comment visibility.
     */
    public abstract void doTest();

    public String getHeaderString() {
        return headerString;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public boolean isShowingComment() {
        return showingComment;
    }

    public void setShowingComment(boolean showingComment) {
        this.showingComment = showingComment;
    }
}
