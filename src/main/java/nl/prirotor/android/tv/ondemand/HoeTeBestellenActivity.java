/*
 * Shows ordering instructions from an HTML string resource, with the "[ITVPATH]" token replaced by
 * the "itvPath" intent extra when one is supplied. The screen closes itself from either the close
 * button or the back key.
 */
package nl.prirotor.android.tv.ondemand;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import nl.prirotor.android.tv.R;

public class HoeTeBestellenActivity extends Activity implements View.OnClickListener {

    /**
     * Literal token in the how_to_order text that initView replaces; it must match the resource
     * text exactly, because String.replace does no pattern matching.
     */
    private static final String ITV_PATH = "[ITVPATH]";

    private ImageButton btnClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.hoe_te_bestellen_layout);
        initView();
    }

    private void initView() {

        TextView textView = (TextView) findViewById(R.id.hoe_te_bestellen_text);

        String itvPath = getIntent().getStringExtra("itvPath");
        String htmlText = getString(R.string.how_to_order);
        // With no extra, the token stays in the rendered text unchanged.
        if (itvPath != null) {
            htmlText = htmlText.replace(ITV_PATH, itvPath);
        }
        textView.setText(Html.fromHtml(htmlText));
        // Needed so links in the parsed HTML respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        btnClose = (ImageButton) findViewById(R.id.hoe_te_bestellen_close);
        btnClose.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        int clickedViewId = view.getId();

        if (clickedViewId == btnClose.getId()) {
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
