/*
 * Rating dialog with three stars and five toggleable question tags that reports a text comment and
 * a score to a SatisfactionListener. onCreate binds the views, gathers them into the star and
 * question collections, and simulates a click on the third star, so the dialog opens at score 100
 * with the tags disabled. Each star click runs onClick, which switches the tags on or off, redraws
 * the stars and sets the score; Submit builds the comment from the chosen tags and the score and
 * passes both to the listener. Close dismisses and finishes the host activity without calling the
 * listener.
 */
package com.eldevan.ebz.zhinengservice.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevan.ebz.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 评价界面
 */
public class SatisfactionDialog extends Dialog implements View.OnClickListener {
    private ImageView closeButton;
    private TextView oneStarText;
    private TextView twoStarText;
    private TextView threeStarText;
    private ImageView oneStarImage;
    private ImageView twoStarImage;
    private ImageView threeStarImage;
    private TextView question1View;
    private TextView question2View;
    private TextView question3View;
    private TextView question4View;
    private TextView question5View;
    private TextView submitButton;
    /**
     * Indexes 0 to 2 hold the one-, two- and three-star views; highlightStars maps these indexes
     * to scores 25, 75 and 100.
     */
    private TextView[] starTexts = new TextView[3];
    private ImageView[] starImages = new ImageView[3];
    private List<TextView> questionViews = new ArrayList<TextView>();
    /**
     * Texts of the selected tags, cleared only by enableQuestions, that is each time the first
     * star is chosen.
     */
    private ArrayList<String> selectedQuestions = new ArrayList<String>();
    private HashMap<Integer, ImageView> imageById = new HashMap<Integer, ImageView>();
    /**
     * The starting 75 is overwritten in onCreate, since setupViews clicks the third star, which
     * sets 100.
     */
    private int score = 75;
    private Activity activity;
    private SatisfactionListener listener;

    public SatisfactionDialog(Activity activity, SatisfactionListener listener) {
        super(activity, R.style.MyDialog);
        this.activity = activity;
        this.listener = listener;
    }

    private void bindViews() {
        closeButton = (ImageView)findViewById(R.id.ebz_cutomer_close);
        oneStarText = (TextView)findViewById(R.id.ebz_one_star_text);
        twoStarText = (TextView)findViewById(R.id.ebz_two_star_text);
        threeStarText = (TextView)findViewById(R.id.ebz_three_star_text);
        oneStarImage = (ImageView)findViewById(R.id.ebz_one_star_comment);
        twoStarImage = (ImageView)findViewById(R.id.ebz_two_star_comment);
        threeStarImage = (ImageView)findViewById(R.id.ebz_three_star_comment);
        question1View = (TextView)findViewById(R.id.service_question_01);
        question2View = (TextView)findViewById(R.id.service_question_02);
        question3View = (TextView)findViewById(R.id.service_question_03);
        question4View = (TextView)findViewById(R.id.service_question_04);
        question5View = (TextView)findViewById(R.id.service_question_05);
        submitButton = (TextView)findViewById(R.id.id_ebz_submit_satisfaction);
    }

    /**
     * Only the first star enables the tags; any other star disables them.
     */
    private void updateQuestionState(View id) {
        if (id.getId() != starImages[0].getId()) {
            disableQuestions();
        } else {
            enableQuestions();
        }
    }

    private void setupViews() {
        starTexts[0] = oneStarText;
        starTexts[1] = twoStarText;
        starTexts[2] = threeStarText;
        starImages[0] = oneStarImage;
        starImages[1] = twoStarImage;
        starImages[2] = threeStarImage;
        questionViews.add(question1View);
        questionViews.add(question2View);
        questionViews.add(question3View);
        questionViews.add(question4View);
        questionViews.add(question5View);
        // The star and question collections are filled first, because each of these calls loops
        // over them; the simulated click comes last so listeners and tag state are already in
        // place.
        hideStarTexts();
        setStarListeners();
        initQuestions();
        onClick(starImages[2]);
    }

    /**
     * Paints the highlight image on stars up to and including the clicked one, shows only its
     * label and sets the score by index. Clicking the second star paints stars 0 and 1, leaves
     * star 2 with the normal image from resetStars, and sets 75.
     */
    private void highlightStars(View id) {
        ImageView imageView;
        for (int i = 0; i < starImages.length; i++) {
            imageView = starImages[i];
            imageView.setImageResource(R.drawable.ebz_cutomer_star_highlight3x);
            if (imageView == id) {
                starTexts[i].setVisibility(View.VISIBLE);
                if (0 == i) {
                    score = 25;
                } else if (1 == i) {
                    score = 75;
                } else if (2 == i) {
                    score = 100;
                }
                break;
            }
        }
    }

    private void setListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                activity.finish();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the comment and score before the dialog is dismissed.
                String comment = buildComment();
                listener.onSubmit(comment, score);
                dismiss();
            }
        });
    }

    /**
     * Paints the same stars and label as highlightStars without touching the score, and records
     * each painted star in imageById by view id.
     */
    private void selectStar(View id) {
        imageById.clear();
        ImageView imageView;
        boolean found = false;
        for (int i = 0; i < starImages.length; i++) {
            imageView = starImages[i];
            if (!found) {
                imageView.setImageResource(R.drawable.ebz_cutomer_star_highlight3x);
                imageById.put(imageView.getId(), imageView);
                if (imageView == id) {
                    starTexts[i].setVisibility(View.VISIBLE);
                    found = true;
                }
            }
        }
    }

    private void hideStarTexts() {
        for (TextView star : starTexts) {
            star.setVisibility(View.INVISIBLE);
        }
    }

    private void setStarListeners() {
        for (ImageView imageView : starImages) {
            imageView.setOnClickListener(this);
        }
    }

    private void initQuestions() {
        enableQuestions();
        setQuestionListeners();
    }

    private void enableQuestions() {
        selectedQuestions.clear();
        for (TextView textView : questionViews) {
            textView.setEnabled(true);
            textView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.questionmarker_black));
            textView.setTextColor(activity.getResources().getColor(R.color.gray1));
        }
    }

    /**
     * Unlike enableQuestions this keeps selectedQuestions; it only makes every tag unclickable and
     * resets its look to unselected.
     */
    private void disableQuestions() {
        for (TextView textView : questionViews) {
            textView.setEnabled(false);
            textView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.questionmarker_black));
            textView.setTextColor(activity.getResources().getColor(R.color.gray1));
        }
    }

    private void setQuestionListeners() {
        for (TextView textView : questionViews) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView view = (TextView)v;
                    String text = view.getText().toString();
                    // 再次点击, 取消选中
                    if (selectedQuestions.contains(text)) {
                        selectedQuestions.remove(text);
                        v.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.questionmarker_black));
                        view.setTextColor(activity.getResources().getColor(R.color.gray1));
                    } else {
                        selectedQuestions.add(text);
                        v.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.questionmarker_green));
                        view.setTextColor(activity.getResources().getColor(R.color.color_default));
                    }
                }
            });
        }
    }

    private void resetStars() {
        // Clears all labels and images before the new highlight is painted; without this, stars
        // above a newly chosen lower star would stay highlighted.
        for (int i = 0; i < 3; i++) {
            starTexts[i].setVisibility(View.INVISIBLE);
            starImages[i].setImageResource(R.drawable.ebz_cutomerstarnormal);
        }
    }

    /**
     * Joins the selected tag texts with no separator, in the order they were picked. For any score
     * other than 25 that text is replaced by a fixed sentence, so tags reach the listener only
     * with a one-star rating; one star with no tags gives an empty comment.
     */
    private String buildComment() {
        StringBuffer sb = new StringBuffer();
        for (String question : selectedQuestions) {
            sb.append(question);
        }

        String comment = sb.toString();
        if (25 != score) {
            comment = "这么简单，有木有搞错。";
        }

        return comment;
    }

    @Override
    public void onClick(View v) {
        // Order matters: resetStars clears the previous highlight before highlightStars sets the
        // score and selectStar paints the new stars.
        updateQuestionState(v);
        resetStars();
        highlightStars(v);
        selectStar(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebz_dialog_satisfaction);
        // Back and outside taps are ignored, so the dialog ends only through close or submit.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        bindViews();
        setupViews();
        setListeners();
    }

    /**
     * Called once per submit with the text from buildComment and a score of 25, 75 or 100.
     */
    public interface SatisfactionListener {
        public void onSubmit(String comment, int score);
    }
}
