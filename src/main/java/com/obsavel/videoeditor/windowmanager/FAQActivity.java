/*
 * Shows eight collapsible question-and-answer entries. onCreate binds the views, sets the back
 * listener, calls initExpand(false) on each ExpandLayout, then chooses Chinese or English string
 * arrays by the default locale's language. It passes them to setQuestionsAndAnswers, which writes
 * entry i from array index i, with text substitutions in some answers. Every entry's header layout
 * shares this activity as its click listener, and onClick maps the clicked id to that entry's
 * ExpandLayout.toggleExpand with the entry's image. When the launching intent carries index 1, a
 * runnable is posted on the first entry one second later.
 */
package com.obsavel.videoeditor.windowmanager;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.BaseActivity;
import com.obsavel.videoeditor.view.ExpandLayout;
import com.obsavel.videoeditor.view.RobotoBoldTextView;
import com.obsavel.videoeditor.view.RobotoRegularTextView;

import java.util.Locale;

public class FAQActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Back image. Its click listener is set in onCreate.
     */
    @BindView(R.id.iv_back_activity)
    public ImageView ivBackActivity;
    /**
     * Each entry uses five bound views: tv for the question text, iv for the image passed to
     * toggleExpand, tv_anwser for the answer text, el for the ExpandLayout that is toggled and rl
     * for the clickable header. Entries two to eight repeat this pattern.
     */
    @BindView(R.id.tv_question_one)
    public RobotoBoldTextView tvQuestionOne;
    @BindView(R.id.iv_question_one)
    public ImageView ivQuestionOne;
    @BindView(R.id.tv_anwser_one)
    public RobotoRegularTextView tvAnwserOne;
    @BindView(R.id.el_question_one)
    public ExpandLayout elQuestionOne;
    @BindView(R.id.rl_question_one)
    public RelativeLayout rlQuestionOne;
    @BindView(R.id.tv_question_two)
    public RobotoBoldTextView tvQuestionTwo;
    @BindView(R.id.iv_question_two)
    public ImageView ivQuestionTwo;
    @BindView(R.id.rl_question_two)
    public RelativeLayout rlQuestionTwo;
    @BindView(R.id.tv_anwser_two)
    public RobotoRegularTextView tvAnwserTwo;
    @BindView(R.id.el_question_two)
    public ExpandLayout elQuestionTwo;
    @BindView(R.id.tv_question_three)
    public RobotoBoldTextView tvQuestionThree;
    @BindView(R.id.iv_question_three)
    public ImageView ivQuestionThree;
    @BindView(R.id.rl_question_three)
    public RelativeLayout rlQuestionThree;
    @BindView(R.id.tv_anwser_three)
    public RobotoRegularTextView tvAnwserThree;
    @BindView(R.id.el_question_three)
    public ExpandLayout elQuestionThree;
    @BindView(R.id.tv_question_four)
    public RobotoBoldTextView tvQuestionFour;
    @BindView(R.id.iv_question_four)
    public ImageView ivQuestionFour;
    @BindView(R.id.rl_question_four)
    public RelativeLayout rlQuestionFour;
    @BindView(R.id.tv_anwser_four)
    public RobotoRegularTextView tvAnwserFour;
    @BindView(R.id.el_question_four)
    public ExpandLayout elQuestionFour;
    @BindView(R.id.tv_question_five)
    public RobotoBoldTextView tvQuestionFive;
    @BindView(R.id.iv_question_five)
    public ImageView ivQuestionFive;
    @BindView(R.id.rl_question_five)
    public RelativeLayout rlQuestionFive;
    @BindView(R.id.tv_anwser_five)
    public RobotoRegularTextView tvAnwserFive;
    @BindView(R.id.el_question_five)
    public ExpandLayout elQuestionFive;
    @BindView(R.id.tv_question_six)
    public RobotoBoldTextView tvQuestionSix;
    @BindView(R.id.iv_question_six)
    public ImageView ivQuestionSix;
    @BindView(R.id.rl_question_six)
    public RelativeLayout rlQuestionSix;
    @BindView(R.id.tv_anwser_six)
    public RobotoRegularTextView tvAnwserSix;
    @BindView(R.id.el_question_six)
    public ExpandLayout elQuestionSix;
    @BindView(R.id.tv_question_seven)
    public RobotoBoldTextView tvQuestionSeven;
    @BindView(R.id.iv_question_seven)
    public ImageView ivQuestionSeven;
    @BindView(R.id.rl_question_seven)
    public RelativeLayout rlQuestionSeven;
    @BindView(R.id.tv_anwser_seven)
    public RobotoRegularTextView tvAnwserSeven;
    @BindView(R.id.el_question_seven)
    public ExpandLayout elQuestionSeven;
    @BindView(R.id.tv_question_8)
    public RobotoBoldTextView tvQuestion8;
    @BindView(R.id.iv_question_8)
    public ImageView ivQuestion8;
    @BindView(R.id.rl_question_8)
    public RelativeLayout rlQuestion8;
    @BindView(R.id.tv_anwser_8)
    public RobotoRegularTextView tvAnwser8;
    @BindView(R.id.el_question_8)
    public ExpandLayout elQuestion8;

    // Fills the eight FAQ entries, swapping app names and package ids in the shared texts for this app's
    public final void setQuestionsAndAnswers(String[] questions, String[] answers) {
        // Both arrays need at least eight elements. A shorter array throws
        // ArrayIndexOutOfBoundsException at the first missing index, and elements past index 7 are
        // ignored.
        tvQuestionOne.setText(questions[0]);
        tvAnwserOne.setText(answers[0]);

        tvQuestionTwo.setText(questions[1]);
        // String.replace matches the literal text exactly and is case-sensitive. An answer that
        // lacks it is shown unchanged, and every occurrence is replaced.
        tvAnwserTwo.setText(answers[1].replace("V Recorder", getResources().getText(R.string.app_name)));

        tvQuestionThree.setText(questions[2]);
        tvAnwserThree.setText(answers[2]);

        tvQuestionFour.setText(questions[3]);
        tvAnwserFour.setText(answers[3]);

        tvQuestionFive.setText(questions[4]);
        tvAnwserFive.setText(answers[4]);

        tvQuestionSix.setText(questions[5]);
        // Answer seven gets both a package-id and a name substitution. Answers six and eight get
        // only the name substitution, answer two gets the app_name one, and answers one, three,
        // four and five are shown as given.
        tvAnwserSix.setText(answers[5].replace("1VRecorder","MobiRecorder"));

        tvQuestionSeven.setText(questions[6]);
        tvAnwserSeven.setText(answers[6].replace("screenrecorder.recorder.editor","com.milelia.screenrecorder.capture").replace("1VRecorder","MobiRecorder"));

        tvQuestion8.setText(questions[7]);
        tvAnwser8.setText(answers[7].replace("1VRecorder","MobiRecorder"));
    }

    @Override
    public void onClick(View view) {
        // Each header id maps to its own ExpandLayout and image. Any other view's id falls to
        // default and does nothing. A new entry needs a case here as well as a listener in
        // onCreate.
        switch (view.getId()) {
            case R.id.rl_question_one:
                elQuestionOne.toggleExpand(ivQuestionOne);
                break;
            case R.id.rl_question_two:
                elQuestionTwo.toggleExpand(ivQuestionTwo);
                break;
            case R.id.rl_question_three:
                elQuestionThree.toggleExpand(ivQuestionThree);
                break;
            case R.id.rl_question_four:
                elQuestionFour.toggleExpand(ivQuestionFour);
                break;
            case R.id.rl_question_five:
                elQuestionFive.toggleExpand(ivQuestionFive);
                break;
            case R.id.rl_question_six:
                elQuestionSix.toggleExpand(ivQuestionSix);
                break;
            case R.id.rl_question_seven:
                elQuestionSeven.toggleExpand(ivQuestionSeven);
                break;
            case R.id.rl_question_8:
                elQuestion8.toggleExpand(ivQuestion8);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        ButterKnife.bind(FAQActivity.this, getWindow().getDecorView());
        // The back listener is built with this activity.
        ivBackActivity.setOnClickListener(new FaqBackListener(this));
        // Every ExpandLayout gets the same initExpand(false) call before its texts and listeners are set; a
        // new entry needs it too.
        elQuestionOne.initExpand(false);
        elQuestionTwo.initExpand(false);
        elQuestionThree.initExpand(false);
        elQuestionFour.initExpand(false);
        elQuestionFive.initExpand(false);
        elQuestionSix.initExpand(false);
        elQuestionSeven.initExpand(false);
        elQuestion8.initExpand(false);
        // Only the language code is compared, and SIMPLIFIED_CHINESE's language is "zh". So any
        // Chinese locale, for example zh-TW, also takes the Chinese arrays, and every other
        // language falls back to English.
        if (Locale.getDefault().getLanguage().equals(Locale.SIMPLIFIED_CHINESE.getLanguage())) {
            setQuestionsAndAnswers(getResources().getStringArray(R.array.faq_chinese_questions), getResources().getStringArray(R.array.faq_chinese_answer));
        } else {
            setQuestionsAndAnswers(getResources().getStringArray(R.array.faq_english_questions), getResources().getStringArray(R.array.faq_english_answer));
        }
        // All eight headers share this activity's onClick. They are attached after the texts are
        // in place.
        rlQuestionOne.setOnClickListener(this);
        rlQuestionTwo.setOnClickListener(this);
        rlQuestionThree.setOnClickListener(this);
        rlQuestionFour.setOnClickListener(this);
        rlQuestionFive.setOnClickListener(this);
        rlQuestionSix.setOnClickListener(this);
        rlQuestionSeven.setOnClickListener(this);
        rlQuestion8.setOnClickListener(this);
        // A missing extra defaults to 0, so only an explicit index of 1 posts the runnable. A
        // value of 2 or anything else does nothing.
        int index = getIntent().getIntExtra("index", 0);
        if (index == 1) {
            // View.postDelayed queues the runnable on the UI thread's message queue and runs it
            // about 1000 ms later. By then onCreate has finished binding, texts and listeners.
            elQuestionOne.postDelayed(new ScreenTaskRunnable(this), 1000);
        }
    }
}
