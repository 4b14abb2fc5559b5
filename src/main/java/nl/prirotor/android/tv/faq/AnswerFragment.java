/*
 * Renders one FAQ entry from its arguments: the question as plain text, the answer as HTML with
 * clickable links, and, when a video URL is given, a tappable link that opens the full-screen
 * player. newInstance packs the four values into the argument bundle under fixed keys, which
 * onCreateView and getShownIndex read back.
 */
package nl.prirotor.android.tv.faq;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.player.PlayMovieFullScreenActivity;

public class AnswerFragment extends Fragment {
	/**
	 * Create a new instance of AnswerFragment, providing "index" as an
	 * argument.
	 */
	public static AnswerFragment newInstance(int index, String question,
			String answer, String videoURL) {
		AnswerFragment f = new AnswerFragment();

		// Supply index input as an argument.
		Bundle args = new Bundle();
		args.putInt("curChoice", index);
		args.putString("question", question);
		args.putString("answer", answer);
		args.putString("video", videoURL);
		f.setArguments(args);

		return f;
	}

	public int getShownIndex() {
		// Falls back to 0 when the bundle has no curChoice.
		return getArguments().getInt("curChoice", 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (container == null) {
			// Without a containing frame the view would never be
			// displayed, so no view hierarchy is created.
			return null;
		}

		final String link = "<a href='[LINK]'>Bekijk video</a>";
		View view = inflater.inflate(R.layout.faq_detail_layout, container,
				false);

		TextView textTitle = (TextView) view.findViewById(R.id.faq_detail_question);
		textTitle.setText(getArguments().getString("question"));

		TextView textDescription = (TextView) view.findViewById(R.id.faq_detail_answer);
		// The answer must be non-null, since nl2br calls methods on it; its line breaks become
		// tags first because Html.fromHtml would otherwise fold them into plain spaces.
		textDescription.setText(Html.fromHtml(nl2br(getArguments().getString("answer"))));

        textDescription.setMovementMethod(LinkMovementMethod.getInstance());

		final String url = getArguments().getString("video");
		// A null or empty video URL hides the video view instead of showing a link with no target.
		if(url != null && !url.equals("")) {
			TextView video = (TextView) view.findViewById(R.id.video);
			String videoLink = link.replace("[LINK]", url);
			video.setText(Html.fromHtml(videoLink));
			video.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Tapping the link starts the player with the raw URL rather than following
					// the anchor.
					Intent intent = new Intent(AnswerFragment.this.getActivity(), PlayMovieFullScreenActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("liveTv", false);
					startActivity(intent);
				}

			});
		}else {
			view.findViewById(R.id.video).setVisibility(View.GONE);
		}

		return view;

	}

	public static String nl2br(String text) {
		// Double newlines are replaced first so they become one paragraph tag rather than two br
		// tags; for example a\n\nb\nc becomes a<p>b<br>c.
		return text.replaceAll("\n\n", "<p>").replaceAll("\n", "<br>");
	}
}
