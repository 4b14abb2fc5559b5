package nl.prirotor.android.tv.faq;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.log.Log;
import nl.prirotor.android.state.management.PrirotorEPGApp;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.analytics.AnalyticsEventAction;
import nl.prirotor.android.tv.analytics.AnalyticsEventCategory;
import nl.prirotor.android.tv.model.Faq;
import nl.prirotor.android.utils.AppUtils;
import nl.prirotor.android.utils.ComScoreEvent;

/**
 * Lists all FAQ questions. On tablets the answer appears in a side pane; on phones it opens
 * AnswerActivity.
 */
public class QuestionsFragment extends ListFragment {

    private static final String TAG = QuestionsFragment.class.getSimpleName();
    private List<Faq> faqs;
    private QuestionsListAdapter adapter;
    /**
     * Fixed when the fragment is created; the layout mode does not change afterwards.
     */
    private final boolean mDualPane = PrirotorEPGApp.isTablet();
    private int mCurCheckPosition = 0;

    public QuestionsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle bundle) {
        View view = inflater.inflate(R.layout.listview, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A failed load is logged and leaves the list empty.
        try {
            faqs = PrirotorDataManagerFactory.getInstance().getAllFaqs();
        } catch (Exception e) {
            nl.prirotor.android.log.Log.e(TAG, e.getMessage());
            faqs = new ArrayList<Faq>();
        }
        populateQuestionList();

        if (savedInstanceState != null) {
            // Restore last state for checked position.
            mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);
        }

        if (mDualPane) {
            // In dual-pane mode, the list view highlights the selected item.
            getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            // Make sure our UI is in the correct state.
            if (mCurCheckPosition < faqs.size()) {
                adapter.setSelectedItemPosition(mCurCheckPosition);
                showAnswer(mCurCheckPosition);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        outState.putInt("curChoice", mCurCheckPosition);
    }

    /**
     * The adapter is told first, so the bold row matches the answer being shown.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        adapter.setSelectedItemPosition(position);
        showAnswer(position);
    }

    /**
     * Helper function to show the details of a selected item, either by
     * displaying a fragment in-place in the current UI, or starting a whole new
     * activity in which it is displayed.
     *
     * @param index position of the selected question
     */
    void showAnswer(int index) {
        // The index must be a valid position in faqs. The list rows come from faqs in the same
        // order, so list positions and faqs indices match.
        mCurCheckPosition = index;
        String faqQuestion = faqs.get(index).getQuestion();
        String faqAnswer = faqs.get(index).getAnswer();
        String videoURL = faqs.get(index).getVideo();

        // An analytics event is sent on every call, including the automatic restore on tablets.
        HashMap<String, String> para = new HashMap<>();
        para.put("faq", AppUtils.normalizeForSiteState(faqQuestion));
        AppUtils.publishStaticsInfo(ComScoreEvent.MEER_FAQ, para, AnalyticsEventCategory.UI_CATEGORY, AnalyticsEventAction.MEER_FAQ);

        if (mDualPane) {
            // We can display everything in-place with fragments, so update
            // the list to highlight the selected item and show the data.
            getListView().setItemChecked(index, true);
            // Check what fragment is currently shown, replace if needed.
            AnswerFragment answer = null;

            try {
                answer = (AnswerFragment) getFragmentManager().findFragmentById(R.id.faq_answer);
            } catch (Exception e) {
                Log.e(QuestionsFragment.class.getName(), e.getMessage());
            }
            // An answer pane already showing this index is kept, so it is not rebuilt when the
            // same question is tapped again.
            if (answer == null || answer.getShownIndex() != index) {
                // Make new fragment to show this selection.
                answer = AnswerFragment.newInstance(index, faqQuestion,
                        faqAnswer, videoURL);
                // Execute a transaction, replacing any existing
                // fragment with this one inside the frame.
                FragmentTransaction ft = getFragmentManager()
                        .beginTransaction();
                ft.replace(R.id.faq_answer, answer);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.commit();
            }
        } else {
            // Otherwise we need to launch a new activity to display
            // the answer dialog fragment with selected text.
            Intent intent = new Intent();
            intent.setClass(getActivity(), AnswerActivity.class);
            // The extra keys must match the ones AnswerFragment reads, because AnswerActivity
            // passes these extras straight through as fragment arguments.
            intent.putExtra("curChoice", index);
            intent.putExtra("question", faqQuestion);
            intent.putExtra("answer", faqAnswer);
            intent.putExtra("video", videoURL);
            startActivity(intent);
        }
    }

    private void populateQuestionList() {
        adapter = new QuestionsListAdapter(getActivity(), R.layout.faq_row_item, getAllQuestions());
        setListAdapter(adapter);
    }

    /**
     * Keeps the faqs order, which the list position to faqs index mapping relies on.
     */
    private List<String> getAllQuestions() {
        List<String> questions = new ArrayList<String>();
        Iterator<Faq> i = faqs.iterator();
        while (i.hasNext()) {
            questions.add(i.next().getQuestion());
        }
        return questions;
    }

    /**
     * Linear search that stops at the first FAQ with this id. If none matches, a toast is shown
     * and nothing is selected.
     */
    public void showAnswerById( int id) {
        int position = -1;
        for (int i=0;i<faqs.size();i++) {
            if (faqs.get(i).getId().intValue() == id) {
                position = i;
                break;
            }
        }
        if (position>=0) {
            adapter.setSelectedItemPosition(position);
            showAnswer(position);
        } else {
            Toast.makeText(getActivity(), "Faq answer not found", Toast.LENGTH_SHORT).show();
        }
    }
}
