/*
 * A linear layout that shows one music asset's details, with close, order and share buttons. Only
 * the single-argument constructor inflates the layout, gets the image loader and binds the views;
 * the other two leave these fields unset, so setMusicDetails and onClick need an instance built
 * from just a Context. setMusicDetails fetches the asset with its details from the data manager
 * and fills the texts, the poster and the itvPath later passed to the order screen. onClick tells
 * the buttons apart by view id.
 */
package nl.prirotor.android.tv.ondemand.music;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.enums.ITVAssetTypeEnum;
import nl.prirotor.android.enums.PrirotorActionBarTab;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.Starter;
import nl.prirotor.android.tv.model.ITVAsset;
import nl.prirotor.android.tv.ondemand.HoeTeBestellenActivity;
import nl.prirotor.android.tv.ondemand.OnDemandFragment;
import nl.prirotor.android.utils.ApplicationSharingHelper;
import nl.prirotor.android.utils.ImageLoader;

public class OnDemandMusicDetail extends LinearLayout implements
		View.OnClickListener {
	private ITVAsset selectedAsset;
	private ImageButton btnClose;
	private TextView txtIntro, txtProgramName, txtRunTime,
	txtMusicDescription;
	private ImageView imgProgram;
	private Button shareButton, bestellenButton;
	private ImageLoader imageLoader;
	private Context mContext;
	/**
	 * Passed as the itvPath extra when the order screen is started.
	 */
	private String itvPath = "";

	public OnDemandMusicDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(11)
	public OnDemandMusicDetail(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public OnDemandMusicDetail(Context context) {
		super(context);

		mContext = context;
		LayoutInflater.from(context).inflate(
				R.layout.ondemand_musicdetail_layout, this, true);

		imageLoader = PrirotorEPGApp.getImageLoader();

		setView();
	}

	private void setView() {
		btnClose = (ImageButton) findViewById(R.id.on_demand_music_imgbutton_close);
		txtIntro = (TextView) findViewById(R.id.on_demand_music_txt_into_text);
		txtProgramName = (TextView) findViewById(R.id.on_demand_music_txt_progname);

		txtRunTime = (TextView) findViewById(R.id.on_demand_music_txt_runtime);

		txtMusicDescription = (TextView) findViewById(R.id.on_demand_music_txt_programdescription);

		imgProgram = (ImageView) findViewById(R.id.on_demand_music_img_program);

		shareButton = (Button) findViewById(R.id.on_demand_music_btn_delen);
		bestellenButton = (Button) findViewById(R.id.on_demand_music_btn_bestellen);

		shareButton.setOnClickListener(this);
		bestellenButton.setOnClickListener(this);
		btnClose.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Closing asks the ONDEMAND fragment from Starter to close the details rather than
		// removing this view itself.
		if (v.getId() == btnClose.getId()) {
			Starter starter = (Starter) Starter.getInstance();
			Fragment f = starter
					.getFragment(PrirotorActionBarTab.ONDEMAND);
			((OnDemandFragment) f).closeDetails();
		} else if (v.getId() == bestellenButton.getId()) {

			// The order screen starts from the constructor's context and receives the itvPath left
			// by the last setMusicDetails call.
			Intent intent = new Intent(mContext, HoeTeBestellenActivity.class);
			intent.putExtra("itvPath", itvPath);
			mContext.startActivity(intent);

		} else if (v.getId() == shareButton.getId()) {
			// Sharing passes selectedAsset, which stays unset until setMusicDetails has run.
			ApplicationSharingHelper appShar = new ApplicationSharingHelper(
					mContext, selectedAsset, ApplicationSharingHelper.ShareType.ON_DEMAND);
			appShar.completeSharing();
		}
	}

	public void setMusicDetails(int assetId, int genrePlaceHolder) {
		selectedAsset = PrirotorDataManagerFactory.getInstance()
				.getAssetWithDetail(assetId, ITVAssetTypeEnum.MUSIC.name());
		// Only the first product's path is taken; with a null or empty product list, itvPath keeps
		// its earlier value, which is empty on a first call.
		if (selectedAsset.getProducts() != null
				&& selectedAsset.getProducts().size() > 0) {
			itvPath = selectedAsset.getProducts().get(0)
					.getItvPath();
		}

		// The genre placeholder is stored on the asset object itself, the same object the share
		// helper later receives.
		selectedAsset.setGenrePlaceHolder(genrePlaceHolder);
		txtProgramName.setText(selectedAsset.getTitle());
		txtMusicDescription.setText(selectedAsset.getDescription());

		imageLoader.displayImage(selectedAsset.getPosterURL(), imgProgram,
				R.drawable.placeholder_allgenre);
		// Year and directors are joined with a comma, e.g. year "1999" with directors "A" gives
		// "1999, A"; a null or "0" year leaves only the directors, and empty directors leave only
		// the year.
		String introText = "";
		if (selectedAsset.getYear() != null
				&& !selectedAsset.getYear().equals("0")) {
			introText = introText + selectedAsset.getYear();
		}

		if (!TextUtils.isEmpty(selectedAsset.getDirectors())) {

			if (!TextUtils.isEmpty(introText)) {
				introText = introText + ", ";
			}

			introText = introText + selectedAsset.getDirectors();
		}
		txtIntro.setText(introText);

		// A null run time writes an empty string, so text from an earlier setMusicDetails call on
		// this view does not stay.
		if (selectedAsset.getRunTime() != null) {
			txtRunTime.setText(selectedAsset.getRunTime());
		} else {
			txtRunTime.setText("");
		}

	}
}
