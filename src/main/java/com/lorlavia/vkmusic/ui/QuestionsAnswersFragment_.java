package com.lorlavia.vkmusic.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlavia.vkmusic.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates the annotated layout for QuestionsAnswersFragment. The screen binds no views; create it
 * through builder().
 */
public final class QuestionsAnswersFragment_
    extends QuestionsAnswersFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is active while init_ registers the listener; the previous one
        // is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The questions layout is inflated, unattached, only when the superclass supplies no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_questions_answers, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static QuestionsAnswersFragment_.FragmentBuilder_ builder() {
        return new QuestionsAnswersFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Nothing to bind: the base class declares no views, clicks or after-views methods.
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<QuestionsAnswersFragment_.FragmentBuilder_, QuestionsAnswersFragment>
    {


        @Override
        public QuestionsAnswersFragment build() {
            // Always returns a QuestionsAnswersFragment_, so the annotated layout is used.
            QuestionsAnswersFragment_ fragment_ = new QuestionsAnswersFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
