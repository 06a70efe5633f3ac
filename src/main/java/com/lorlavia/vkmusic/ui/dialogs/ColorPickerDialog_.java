/*
 * Wires ColorPickerDialog into the annotation runtime: it injects the title argument, binds views
 * and button clicks, then runs initPicker. In onCreate, init_ registers this instance as the view
 * listener, injects titleContent and calls initDialog, all before the base onCreate. onCreateView
 * supplies the layout, and onViewCreated fires the notifier, whose onViewChanged does the binding.
 * Create it through builder().titleContent(...).build(); the listener and colour are set on the
 * returned dialog, not through arguments.
 */
package com.lorlavia.vkmusic.ui.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorlavia.vkmusic.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ColorPickerDialog_
    extends ColorPickerDialog
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key shared by the builder's titleContent setter and injectFragmentArguments_.
     */
    public final static String TITLE_CONTENT_ARG = "titleContent";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registered in init_ attaches to this instance's notifier; the previous
        // notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, since lookups go through the
        // inflated root only.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass wins; otherwise the layout is inflated without attaching,
        // because the fragment adds the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_color_picker, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Every bound view is dropped after the base teardown so a kept fragment holds no
        // destroyed views; onViewChanged binds them again when a new view is created.
        super.onDestroyView();
        contentView_ = null;
        titleView = null;
        previewView = null;
        alphaContainer = null;
        alphaView = null;
        redView = null;
        greenView = null;
        blueView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // initDialog runs after the arguments are in place and before super.onCreate.
        initDialog();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The base onViewCreated runs first; the notifier then calls onViewChanged on this
        // instance.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleView = ((TextView) hasViews.findViewById(R.id.tvTitle_DCP));
        previewView = hasViews.findViewById(R.id.vPreview_DCP);
        alphaContainer = hasViews.findViewById(R.id.llAlpha_DCP);
        alphaView = ((SeekBar) hasViews.findViewById(R.id.sbAlpha_DCP));
        redView = ((SeekBar) hasViews.findViewById(R.id.sbRed_DCP));
        greenView = ((SeekBar) hasViews.findViewById(R.id.sbGreen_DCP));
        blueView = ((SeekBar) hasViews.findViewById(R.id.sbBlue_DCP));
        View view_btnCancel_DCP = hasViews.findViewById(R.id.btnCancel_DCP);
        View view_btnApprove_DCP = hasViews.findViewById(R.id.btnApprove_DCP);
        // Each click listener is set only when its button exists in the layout.
        if (view_btnCancel_DCP!= null) {
            view_btnCancel_DCP.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ColorPickerDialog_.this.cancel();
                }

            }
            );
        }
        if (view_btnApprove_DCP!= null) {
            view_btnApprove_DCP.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ColorPickerDialog_.this.approve();
                }

            }
            );
        }
        // initPicker reads every slider, so it runs after the lookups.
        initPicker();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // A missing key or bundle leaves titleContent unchanged.
            if (args_.containsKey(TITLE_CONTENT_ARG)) {
                titleContent = args_.getString(TITLE_CONTENT_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ColorPickerDialog>
    {


        @Override
        public ColorPickerDialog build() {
            // Always a ColorPickerDialog_, so the injection above runs, even though the declared
            // return type is the base class.
            ColorPickerDialog_ fragment_ = new ColorPickerDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ titleContent(String titleContent) {
            args.putString(TITLE_CONTENT_ARG, titleContent);
            return this;
        }

    }

}
