/*
 * Search box that debounces typing. Each text change cancels any pending search, and
 * afterTextChanged schedules a new one 350 ms later, so the listener's search is called only once
 * typing pauses. The clear button empties the field, which counts as a change and leads to a
 * search with an empty string.
 */
package com.lorlavia.vkmusic.custom.views;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.lorlavia.vkmusic.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_searching)
public class JSearchView extends FrameLayout implements TextWatcher {
    @ViewById(R.id.etSearch_VS)
    protected EditText searchView;

    /**
     * Handler bound to the thread that builds the view; it posts the delayed search.
     */
    private final Handler handlerRarely = new Handler();
    private Runnable runnableRarelyExecutor;

    public JSearchView(Context context) {
        super(context);
    }

    public interface ISymbolsChanging {
        void search(String chars);
    }

    private ISymbolsChanging symbolsChangingInterface;

    public JSearchView withSymbolsChangingInterface(final ISymbolsChanging symbolsChangingInterface) {
        this.symbolsChangingInterface = symbolsChangingInterface;
        return this;
    }

    @AfterViews
    protected void initWatcher() {
        searchView.addTextChangedListener(this);
    }

    @Click(R.id.btnClear_VS)
    protected void clear() {
        searchView.setText(null);
    }

    /* Text changed */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Cancels the search scheduled by the previous edit, so only the latest text is searched.
        if (runnableRarelyExecutor != null)
            handlerRarely.removeCallbacks(runnableRarelyExecutor);
        runnableRarelyExecutor = null;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The listener set by withSymbolsChangingInterface is called on the handler's thread 350
        // ms after the last edit.
        handlerRarely.postDelayed(runnableRarelyExecutor = () -> {
            symbolsChangingInterface.search(s == null ? "" : s.toString());
        }, 350);
    }
}
