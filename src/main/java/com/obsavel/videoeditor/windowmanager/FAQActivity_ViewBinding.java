/*
 * Binds and releases every view field of the FAQ screen: the back image plus five views for each
 * of the eight entries. The constructor looks up each id under the given root, checks that the
 * found view has the expected class and assigns it to the target's public field. unbind takes the
 * target once, drops the reference and nulls each field again. The two lists mirror each other, so
 * a field added to the activity needs a line in both. Any lookup failure stops the constructor
 * with an exception, and any second unbind throws.
 */
package com.obsavel.videoeditor.windowmanager;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.view.ExpandLayout;
import com.obsavel.videoeditor.view.RobotoBoldTextView;
import com.obsavel.videoeditor.view.RobotoRegularTextView;

import butterknife.internal.Utils;

public class FAQActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and held until unbind. A null value marks that the bindings were
     * already cleared.
     */
    public FAQActivity target;

    /**
     * source must be a root that contains every id below. Each lookup searches under it
     * independently, so the order of the lines does not affect the result.
     */
    public FAQActivity_ViewBinding(FAQActivity target, View source) {
        this.target = target;
        // The inner call finds the view and fails with the quoted description if the id is
        // missing. The outer call checks it against the given class and fails with the same
        // description on a mismatch, so an error names the field.
        target.ivBackActivity = Utils.castView(Utils.findRequiredView(source, R.id.iv_back_activity, "field 'ivBackActivity'"), R.id.iv_back_activity, "field 'ivBackActivity'", ImageView.class);
        // Entry one binds in the order text, image, answer, expand layout, header. Entries two to
        // eight bind text, image, header, answer, expand layout. Both orders yield the same
        // assignments.
        target.tvQuestionOne = Utils.castView(Utils.findRequiredView(source, R.id.tv_question_one, "field 'tvQuestionOne'"), R.id.tv_question_one, "field 'tvQuestionOne'", RobotoBoldTextView.class);
        target.ivQuestionOne = Utils.castView(Utils.findRequiredView(source, R.id.iv_question_one, "field 'ivQuestionOne'"), R.id.iv_question_one, "field 'ivQuestionOne'", ImageView.class);
        target.tvAnwserOne = Utils.castView(Utils.findRequiredView(source, R.id.tv_anwser_one, "field 'tvAnwserOne'"), R.id.tv_anwser_one, "field 'tvAnwserOne'", RobotoRegularTextView.class);
        // The view under this id must be an ExpandLayout or a subclass, because the activity calls
        // initExpand and toggleExpand on it.
        target.elQuestionOne = Utils.castView(Utils.findRequiredView(source, R.id.el_question_one, "field 'elQuestionOne'"), R.id.el_question_one, "field 'elQuestionOne'", ExpandLayout.class);
        // The header must be a RelativeLayout. The activity registers its click listener on these
        // views, and onClick switches on their ids.
        target.rlQuestionOne = Utils.castView(Utils.findRequiredView(source, R.id.rl_question_one, "field 'rlQuestionOne'"), R.id.rl_question_one, "field 'rlQuestionOne'", RelativeLayout.class);
        target.tvQuestionTwo = Utils.castView(Utils.findRequiredView(source, R.id.tv_question_two, "field 'tvQuestionTwo'"), R.id.tv_question_two, "field 'tvQuestionTwo'", RobotoBoldTextView.class);
        target.ivQuestionTwo = Utils.castView(Utils.findRequiredView(source, R.id.iv_question_two, "field 'ivQuestionTwo'"), R.id.iv_question_two, "field 'ivQuestionTwo'", ImageView.class);
        target.rlQuestionTwo = Utils.castView(Utils.findRequiredView(source, R.id.rl_question_two, "field 'rlQuestionTwo'"), R.id.rl_question_two, "field 'rlQuestionTwo'", RelativeLayout.class);
        target.tvAnwserTwo = Utils.castView(Utils.findRequiredView(source, R.id.tv_anwser_two, "field 'tvAnwserTwo'"), R.id.tv_anwser_two, "field 'tvAnwserTwo'", RobotoRegularTextView.class);
        target.elQuestionTwo = Utils.castView(Utils.findRequiredView(source, R.id.el_question_two, "field 'elQuestionTwo'"), R.id.el_question_two, "field 'elQuestionTwo'", ExpandLayout.class);
        target.tvQuestionThree = Utils.castView(Utils.findRequiredView(source, R.id.tv_question_three, "field 'tvQuestionThree'"), R.id.tv_question_three, "field 'tvQuestionThree'", RobotoBoldTextView.class);
        target.ivQuestionThree = Utils.castView(Utils.findRequiredView(source, R.id.iv_question_three, "field 'ivQuestionThree'"), R.id.iv_question_three, "field 'ivQuestionThree'", ImageView.class);
        target.rlQuestionThree = Utils.castView(Utils.findRequiredView(source, R.id.rl_question_three, "field 'rlQuestionThree'"), R.id.rl_question_three, "field 'rlQuestionThree'", RelativeLayout.class);
        target.tvAnwserThree = Utils.castView(Utils.findRequiredView(source, R.id.tv_anwser_three, "field 'tvAnwserThree'"), R.id.tv_anwser_three, "field 'tvAnwserThree'", RobotoRegularTextView.class);
        target.elQuestionThree = Utils.castView(Utils.findRequiredView(source, R.id.el_question_three, "field 'elQuestionThree'"), R.id.el_question_three, "field 'elQuestionThree'", ExpandLayout.class);
        target.tvQuestionFour = Utils.castView(Utils.findRequiredView(source, R.id.tv_question_four, "field 'tvQuestionFour'"), R.id.tv_question_four, "field 'tvQuestionFour'", RobotoBoldTextView.class);
        target.ivQuestionFour = Utils.castView(Utils.findRequiredView(source, R.id.iv_question_four, "field 'ivQuestionFour'"), R.id.iv_question_four, "field 'ivQuestionFour'", ImageView.class);
        target.rlQuestionFour = Utils.castView(Utils.findRequiredView(source, R.id.rl_question_four, "field 'rlQuestionFour'"), R.id.rl_question_four, "field 'rlQuestionFour'", RelativeLayout.class);
        target.tvAnwserFour = Utils.castView(Utils.findRequiredView(source, R.id.tv_anwser_four, "field 'tvAnwserFour'"), R.id.tv_anwser_four, "field 'tvAnwserFour'", RobotoRegularTextView.class);
        target.elQuestionFour = Utils.castView(Utils.findRequiredView(source, R.id.el_question_four, "field 'elQuestionFour'"), R.id.el_question_four, "field 'elQuestionFour'", ExpandLayout.class);
        // If any lookup throws, fields assigned on earlier lines stay set on the target, and the
        // rest stay null.
        target.tvQuestionFive = Utils.castView(Utils.findRequiredView(source, R.id.tv_question_five, "field 'tvQuestionFive'"), R.id.tv_question_five, "field 'tvQuestionFive'", RobotoBoldTextView.class);
        target.ivQuestionFive = Utils.castView(Utils.findRequiredView(source, R.id.iv_question_five, "field 'ivQuestionFive'"), R.id.iv_question_five, "field 'ivQuestionFive'", ImageView.class);
        target.rlQuestionFive = Utils.castView(Utils.findRequiredView(source, R.id.rl_question_five, "field 'rlQuestionFive'"), R.id.rl_question_five, "field 'rlQuestionFive'", RelativeLayout.class);
        target.tvAnwserFive = Utils.castView(Utils.findRequiredView(source, R.id.tv_anwser_five, "field 'tvAnwserFive'"), R.id.tv_anwser_five, "field 'tvAnwserFive'", RobotoRegularTextView.class);
        target.elQuestionFive = Utils.castView(Utils.findRequiredView(source, R.id.el_question_five, "field 'elQuestionFive'"), R.id.el_question_five, "field 'elQuestionFive'", ExpandLayout.class);
        target.tvQuestionSix = Utils.castView(Utils.findRequiredView(source, R.id.tv_question_six, "field 'tvQuestionSix'"), R.id.tv_question_six, "field 'tvQuestionSix'", RobotoBoldTextView.class);
        target.ivQuestionSix = Utils.castView(Utils.findRequiredView(source, R.id.iv_question_six, "field 'ivQuestionSix'"), R.id.iv_question_six, "field 'ivQuestionSix'", ImageView.class);
        target.rlQuestionSix = Utils.castView(Utils.findRequiredView(source, R.id.rl_question_six, "field 'rlQuestionSix'"), R.id.rl_question_six, "field 'rlQuestionSix'", RelativeLayout.class);
        target.tvAnwserSix = Utils.castView(Utils.findRequiredView(source, R.id.tv_anwser_six, "field 'tvAnwserSix'"), R.id.tv_anwser_six, "field 'tvAnwserSix'", RobotoRegularTextView.class);
        target.elQuestionSix = Utils.castView(Utils.findRequiredView(source, R.id.el_question_six, "field 'elQuestionSix'"), R.id.el_question_six, "field 'elQuestionSix'", ExpandLayout.class);
        target.tvQuestionSeven = Utils.castView(Utils.findRequiredView(source, R.id.tv_question_seven, "field 'tvQuestionSeven'"), R.id.tv_question_seven, "field 'tvQuestionSeven'", RobotoBoldTextView.class);
        target.ivQuestionSeven = Utils.castView(Utils.findRequiredView(source, R.id.iv_question_seven, "field 'ivQuestionSeven'"), R.id.iv_question_seven, "field 'ivQuestionSeven'", ImageView.class);
        target.rlQuestionSeven = Utils.castView(Utils.findRequiredView(source, R.id.rl_question_seven, "field 'rlQuestionSeven'"), R.id.rl_question_seven, "field 'rlQuestionSeven'", RelativeLayout.class);
        target.tvAnwserSeven = Utils.castView(Utils.findRequiredView(source, R.id.tv_anwser_seven, "field 'tvAnwserSeven'"), R.id.tv_anwser_seven, "field 'tvAnwserSeven'", RobotoRegularTextView.class);
        target.elQuestionSeven = Utils.castView(Utils.findRequiredView(source, R.id.el_question_seven, "field 'elQuestionSeven'"), R.id.el_question_seven, "field 'elQuestionSeven'", ExpandLayout.class);
        // Entry eight's ids and field names use the digit 8, while the others spell the number
        // out. The string ids here must match the layout exactly.
        target.tvQuestion8 = Utils.castView(Utils.findRequiredView(source, R.id.tv_question_8, "field 'tvQuestion8'"), R.id.tv_question_8, "field 'tvQuestion8'", RobotoBoldTextView.class);
        target.ivQuestion8 = Utils.castView(Utils.findRequiredView(source, R.id.iv_question_8, "field 'ivQuestion8'"), R.id.iv_question_8, "field 'ivQuestion8'", ImageView.class);
        target.rlQuestion8 = Utils.castView(Utils.findRequiredView(source, R.id.rl_question_8, "field 'rlQuestion8'"), R.id.rl_question_8, "field 'rlQuestion8'", RelativeLayout.class);
        target.tvAnwser8 = Utils.castView(Utils.findRequiredView(source, R.id.tv_anwser_8, "field 'tvAnwser8'"), R.id.tv_anwser_8, "field 'tvAnwser8'", RobotoRegularTextView.class);
        // Last of the 41 assignments: one for the back image plus five for each of the eight
        // entries.
        target.elQuestion8 = Utils.castView(Utils.findRequiredView(source, R.id.el_question_8, "field 'elQuestion8'"), R.id.el_question_8, "field 'elQuestion8'", ExpandLayout.class);
    }

    @Override
    public void unbind() {
        FAQActivity target = this.target;
        // The check makes unbind single-use. A second call, or a call after the target was
        // cleared, throws instead of nulling again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // A local copy holds the target, so the fields can still be cleared after the member
        // reference is dropped.
        this.target = null;

        // Every field set in the constructor is nulled here, 41 in all, in the same order as
        // above. The activity then holds no view references from this binding.
        target.ivBackActivity = null;
        target.tvQuestionOne = null;
        target.ivQuestionOne = null;
        target.tvAnwserOne = null;
        target.elQuestionOne = null;
        target.rlQuestionOne = null;
        target.tvQuestionTwo = null;
        target.ivQuestionTwo = null;
        target.rlQuestionTwo = null;
        target.tvAnwserTwo = null;
        target.elQuestionTwo = null;
        target.tvQuestionThree = null;
        target.ivQuestionThree = null;
        target.rlQuestionThree = null;
        target.tvAnwserThree = null;
        target.elQuestionThree = null;
        target.tvQuestionFour = null;
        target.ivQuestionFour = null;
        target.rlQuestionFour = null;
        target.tvAnwserFour = null;
        target.elQuestionFour = null;
        target.tvQuestionFive = null;
        target.ivQuestionFive = null;
        target.rlQuestionFive = null;
        target.tvAnwserFive = null;
        target.elQuestionFive = null;
        target.tvQuestionSix = null;
        target.ivQuestionSix = null;
        target.rlQuestionSix = null;
        target.tvAnwserSix = null;
        target.elQuestionSix = null;
        target.tvQuestionSeven = null;
        target.ivQuestionSeven = null;
        target.rlQuestionSeven = null;
        target.tvAnwserSeven = null;
        target.elQuestionSeven = null;
        // Entry eight's fields are the last cleared. A field added to the constructor without a
        // matching null here would keep its view referenced after unbind.
        target.tvQuestion8 = null;
        target.ivQuestion8 = null;
        target.rlQuestion8 = null;
        target.tvAnwser8 = null;
        target.elQuestion8 = null;
    }
}
