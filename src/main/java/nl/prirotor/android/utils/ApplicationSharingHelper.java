/*
 * Builds an Intent for ShareActivity with subject, text, caption, link, picture and a type tag,
 * then starts that activity from the held Context. Each constructor stores one content object
 * together with a ShareType, and completeSharing reads only the object that matches that type, so
 * a helper built with a Program must use TV_GIDS or LIVE_TV. For those two types the picture
 * depends on program details that load asynchronously, so the Intent is completed and launched
 * inside the load callback. A busy flag ignores repeated calls while a share is pending.
 */
package nl.prirotor.android.utils;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.db.DataLoadListener;
import nl.prirotor.android.enums.ITVAssetTypeEnum;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.model.ITVAsset;
import nl.prirotor.android.tv.model.Program;
import nl.prirotor.android.tv.model.ProgramDetail;
import nl.prirotor.android.tv.model.TVNews;
import nl.prirotor.android.tv.model.PrirotorEntity;
import nl.prirotor.android.tv.share.ShareActivity;

public class ApplicationSharingHelper {

	/**
	 * Extra key for the category tag ("tvgids", "livetv", "ondemand" or "nieuws") read by the
	 * receiving activity.
	 */
	private static final String SHARING_TYPE = "type";
	private final Context mContext;
	private final ShareType type;
	private Program program;
	private ITVAsset asset;
	private TVNews news;
	/**
	 * Plain field with no synchronization; it is set at the start of completeSharing and cleared
	 * once the activity starts or loading fails.
	 */
	private boolean busy = false;

	public ApplicationSharingHelper(final Context context, final ITVAsset onDemandAsset,
			final ShareType type) {
		this.mContext = context;
		this.asset = onDemandAsset;
		this.type = type;
	}

	public ApplicationSharingHelper(final Context context, final Program program,
			final ShareType type) {
		this.mContext = context;
		this.program = program;
		this.type = type;
	}

	public ApplicationSharingHelper(final Context context, final TVNews news,
			final ShareType type) {
		this.mContext = context;
		this.news = news;
		this.type = type;
	}

	public enum ShareType {
		TV_GIDS, NEWS, ON_DEMAND, LIVE_TV
	}

	public void completeSharing() {
		if (!busy) {
			busy = true;
		} else {
			return;
		}

		final Intent sendIntent = new Intent(mContext, ShareActivity.class);
		switch (type) {
		case LIVE_TV:
		case TV_GIDS:
			DataLoadListener listen = new DataLoadListener() {
				@Override
				public void onDataLoad(List<? extends PrirotorEntity> result) {
					// Fallback picture used when no details arrive or the detail image is null or
					// empty.
					String imageUrl = "http://static2.tvnet-apps.example/images/icons/tvnetIcon_96x96.png";
					if (result != null && result.size() > 0) {
						// Only the first result is used, and it is cast to ProgramDetail, so this
						// request must deliver that type.
						ProgramDetail prgDetail = (ProgramDetail) result.get(0);
						if (prgDetail.getImage() != null && !prgDetail.getImage().equals("")) {
							// Relative image paths get the configured programDetails image base
							// prepended, so "x.jpg" becomes base + "x.jpg"; both http and https
							// values pass this check and are kept as they are.
							if (!prgDetail.getImage().startsWith("http")) {
								String url = PrirotorDataManagerFactory.getInstance()
										.getUrlConfiguration("programDetails", "image", "image")
										.getUrl();
								imageUrl = url + prgDetail.getImage();
							} else {
								imageUrl = prgDetail.getImage();
							}
						}
					}
					sendIntent.putExtra("picture", imageUrl);
					sendIntent.putExtra(Intent.EXTRA_SUBJECT, mContext.getResources().getString(
							R.string.im_watching_label) + " " + program.getTitle());
					sendIntent.putExtra(Intent.EXTRA_TEXT, generateTvGidsBody());
					sendIntent.putExtra("link", "https://www.tvnet.example/apps-tvgids/");
					sendIntent.putExtra("caption", program.getTitle());
					// LIVE_TV and TV_GIDS share this branch and differ only in the tag.
					if (type == ShareType.TV_GIDS) {
						sendIntent.putExtra(SHARING_TYPE, "tvgids");
					} else {
						sendIntent.putExtra(SHARING_TYPE, "livetv");
					}

					mContext.startActivity(sendIntent);
					// Cleared here because this path returns before the shared launch code at the
					// end of the method.
					busy = false;
				}

				@Override
				public void onError(Exception exception) {
					Log.e("ApplicationSharingHelper", "Loading program details failed: " + exception);
					// Clearing the flag lets a later call retry; no activity is started after an
					// error.
					busy = false;
				}
			};
			// The callback reads program and type later, so both must still be set when it fires.
			PrirotorDataManagerFactory.getInstance().getProgramDetails(program.getId(), listen);
			// The activity is started by the listener once the details are loaded
			return;
		case ON_DEMAND:
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, mContext.getResources().getString(
					R.string.im_watching_label) + " " + asset.getTitle());
			sendIntent.putExtra(Intent.EXTRA_TEXT, generateOnDemandBody());
			// The path segment comes from getAssetType, followed by the asset id.
			sendIntent.putExtra("link", "https://www.tvnet.example/entertainment/on-demand/"
					+ getAssetType() + "/" + asset.getId());
			sendIntent.putExtra("picture", asset.getThumbURL());
			sendIntent.putExtra("caption", asset.getTitle());
			sendIntent.putExtra(SHARING_TYPE, "ondemand");
			break;
		case NEWS:
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "www.tvnet.example");
			sendIntent.putExtra(Intent.EXTRA_TEXT, news.getIntro());
			sendIntent.putExtra("caption", news.getTitle());
			sendIntent.putExtra("link", "https://www.tvnet.example/entertainment/nieuws/vermaak/");
			sendIntent.putExtra("picture", news.getPhoto());
			sendIntent.putExtra(SHARING_TYPE, "nieuws");
			break;
		default:
			Log.e("ApplicationSharingHelper", "Sharing Item type not found");
			break;
		}

		// Reached by ON_DEMAND, NEWS and default; the two program types returned earlier.
		mContext.startActivity(sendIntent);
		busy = false;
	}

	private String generateTvGidsBody() {
		final String watchingLabel = mContext.getResources().getString(R.string.im_watching_label);
		// Reuses the same label as the subject and adds a closing period.
		return watchingLabel + " " + program.getTitle() + ".";
	}

	/**
	 * SERIE maps to "series" and MUSIC to "muziek"; any other result from fromName falls back to
	 * "films".
	 */
	private String getAssetType() {
		final ITVAssetTypeEnum itvAssetTypeEnum = ITVAssetTypeEnum.fromName(asset.getType()
				.getName());

		String type = "films";
		if (itvAssetTypeEnum == ITVAssetTypeEnum.SERIE) {
			type = "series";
		} else if (itvAssetTypeEnum == ITVAssetTypeEnum.MUSIC) {
			type = "muziek";
		}

		return type;
	}

	private String generateOnDemandBody() {
		// The title is followed by a fixed sentence that ends in a trailing space.
		return asset.getTitle() + " kijk ik met Tvnet On Demand ";
	}

}
