/*
 * Pairs a channel id string with a list position, and compareTo sorts ascending by listIndex.
 */
package nl.prirotor.android.tv.model;

public class TopChannels implements Comparable<TopChannels> {

	private String traxisId;

	private Integer listIndex;

	public String getTraxisId() {
		return traxisId;
	}

	public void setTraxisId(String traxisId) {
		this.traxisId = traxisId;
	}

	public Integer getListIndex() {
		return listIndex;
	}

	public void setListIndex(Integer listIndex) {
		this.listIndex = listIndex;
	}

	@Override
	public int compareTo(TopChannels ch) {

		// Both indexes are unboxed, so a null listIndex throws NullPointerException; the result is
		// always -1, 0 or 1.
		final int listInd = this.listIndex - ch.listIndex;
		return listInd > 0 ? 1 : (listInd < 0 ? -1 : 0);
	}
}
