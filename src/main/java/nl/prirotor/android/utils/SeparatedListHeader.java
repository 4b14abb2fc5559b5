package nl.prirotor.android.utils;

import java.util.Date;

/**
 * Heading of one section in a SeparatedListAdapter. A day section also keeps the date it stands
 * for. An invisible header still takes its row in the list, but is drawn as an empty row.
 */
public class SeparatedListHeader {

	private final String heading;

	private final Date date;

	private final boolean visible;

	public SeparatedListHeader(String heading) {
		this(heading, null, true);
	}

	public SeparatedListHeader(String heading, Date date) {
		this(heading, date, true);
	}

	protected SeparatedListHeader(String heading, Date date, boolean visible) {
		this.heading = heading;
		this.date = date;
		this.visible = visible;
	}

	/**
	 * A header without text that is not shown, for a section that needs no title.
	 */
	public static SeparatedListHeader createInvisibleHeader() {
		return new SeparatedListHeader(null, null, false);
	}

	public String getHeading() {
		return heading;
	}

	public Date getDate() {
		return date;
	}

	public boolean isVisible() {
		return visible;
	}
}
