/*
 * Custom LinearLayout showing the details of one viewing tip taken from a CarouselItem: its name,
 * description, start date and time, program image and channel logo. The close button routes
 * through Starter to the TVGIDS fragment, which is cast to TvGidsFragment and told to close its
 * details. As with the channel detail view, only the context constructor inflates the layout and
 * binds the views.
 */
package nl.prirotor.android.tv.epg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;

import nl.prirotor.android.custom.EllipsizingTextView;
import nl.prirotor.android.enums.PrirotorActionBarTab;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.Starter;
import nl.prirotor.android.tv.epg.mockmodel.model.CarouselItem;
import nl.prirotor.android.utils.DateUtils;
import nl.prirotor.android.utils.ImageLoader;

@SuppressLint("NewApi")
public class EPGTvGidKijkTipDetail extends LinearLayout implements View.OnClickListener {

	private EllipsizingTextView txtProgramName;
	private TextView txtProgramTime;
	private TextView txtProgramDescription;
	private ImageView imgProgram;
	private ImageView imgChannel;
	private ImageButton btnClose;
	/**
	 * 24-hour hours and minutes, so 20:05 prints as "20:05". The format is shared by every
	 * instance.
	 */
	private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");
	private ImageLoader imageLoader;

	public EPGTvGidKijkTipDetail(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.epg_kijktips_layout, this, true);
		imageLoader = PrirotorEPGApp.getImageLoader();
		setView();
	}

	private void setView() {
		btnClose = (ImageButton) findViewById(R.id.epg_tvgids_imgbutton_close);
		txtProgramName = (EllipsizingTextView) findViewById(R.id.epg_tvgids_txt_kijktips);
		// The program name is limited to two lines.
		txtProgramName.setMaxLines(2);
		txtProgramDescription = (TextView) findViewById(R.id.epg_tvgids_kijktips_txt_programdescription);
		txtProgramTime = (TextView) findViewById(R.id.epg_tvgids_kijktips_txt_programtime);
		imgProgram = (ImageView) findViewById(R.id.epg_tvgids_kijktips_img_program);
		imgChannel = (ImageView) findViewById(R.id.epg_tvgids_kijktips_img_channel);
		// The view is the close button's only click listener, and onClick checks the id.
		btnClose.setOnClickListener(this);
	}

	public EPGTvGidKijkTipDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EPGTvGidKijkTipDetail(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * A null item leaves every view unchanged.
	 */
	public void setKijkTipDetails(CarouselItem carouselIem) {
		if (carouselIem != null) {
			imageLoader.displayImage(carouselIem.getChannelIconUrl(), imgChannel, R.drawable.channel_logo_placeholder);
			imageLoader.displayImage(carouselIem.getImageUrl(), imgProgram, R.drawable.placeholder_tv_tips);
			txtProgramName.setText(carouselIem.getText());
			txtProgramDescription.setText(carouselIem.getDescription());
			// Gives the DateUtils date text, then " | ", then the HH:mm time, so a start at 20:30
			// ends in "| 20:30".
			String programTime = DateUtils.formatDate(carouselIem.getStartTime()) + " | " + TIME_FORMAT.format(carouselIem.getStartTime());
			txtProgramTime.setText(programTime);
		}
	}

	@Override
	public void onClick(View value) {
		if (value.getId() == btnClose.getId()) {
			// Starter.getInstance is cast to Starter, and the TVGIDS fragment must be a
			// TvGidsFragment.
			Fragment f = ((Starter) Starter.getInstance()).getFragment(PrirotorActionBarTab.TVGIDS);
			((TvGidsFragment) f).closeDetails();
		}

	}
}
