package nl.prirotor.android.tv.player;

import java.util.ArrayList;
import java.util.List;

import nl.prirotor.android.log.Log;
import twitter4j.Query;
import twitter4j.QueryResult;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Searches recent tweets for the Twitter bar of the player. It signs in as the application only
 * (no user account), fetching the bearer token on the first search. Searches go over the network,
 * so they must not run on the main thread.
 */
public final class TwitterLoader {

	private static final String TAG = TwitterLoader.class.getSimpleName();

	private static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	private static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

	/**
	 * Number of tweets asked for per search.
	 */
	private static final int TWEET_COUNT = 50;

	private static TwitterLoader instance;

	private final Twitter twitter;

	private boolean hasToken = false;

	private TwitterLoader() {
		ConfigurationBuilder builder = new ConfigurationBuilder();
		builder.setApplicationOnlyAuthEnabled(true);
		builder.setOAuthConsumerKey(CONSUMER_KEY);
		builder.setOAuthConsumerSecret(CONSUMER_SECRET);
		twitter = new TwitterFactory(builder.build()).getInstance();
	}

	public static synchronized TwitterLoader getInstance() {
		if (instance == null) {
			instance = new TwitterLoader();
		}
		return instance;
	}

	/**
	 * Returns the latest tweets matching the search text, e.g. a hashtag like "#journaal", newest
	 * first. Any failure is logged and gives an empty list, never null.
	 */
	public synchronized List<Tweet> searchTweetsByString(String searchText) {
		List<Tweet> tweets = new ArrayList<Tweet>();
		try {
			if (!hasToken) {
				twitter.getOAuth2Token();
				hasToken = true;
			}
			Query query = new Query(searchText);
			query.setCount(TWEET_COUNT);
			query.resultType(Query.RECENT);
			QueryResult result = twitter.search(query);
			for (Status status : result.getTweets()) {
				tweets.add(new Tweet(status.getId(), status.getUser().getScreenName(), status.getText()));
			}
		} catch (TwitterException e) {
			Log.e(TAG, e.getMessage());
		}
		return tweets;
	}

	/**
	 * One tweet as shown in the bar. Tweets are equal when their ids are, so a later search can be
	 * compared with an earlier one.
	 */
	public static final class Tweet {

		private final long id;
		private final String user;
		private final String text;

		public Tweet(long id, String user, String text) {
			this.id = id;
			this.user = user;
			this.text = text;
		}

		/**
		 * The text shown in the bar: "@user: text".
		 */
		@Override
		public String toString() {
			return "@" + user + ": " + text;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof Tweet && ((Tweet) o).id == id;
		}

		@Override
		public int hashCode() {
			return (int) (id ^ (id >>> 32));
		}
	}
}
