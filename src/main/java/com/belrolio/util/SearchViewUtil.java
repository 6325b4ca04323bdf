/*
 * Helpers for an AppCompat SearchView: hiding the soft keyboard, opening or closing the field, and
 * passing its open, close and query events to one ISearchResponse. initSearchViewListener maps
 * each SearchView listener onto the matching interface method.
 */
package com.belrolio.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.SearchView;

public class SearchViewUtil {

    private SearchViewUtil() {}

    public interface ISearchResponse {
        void onOpenSearch();

        void onCloseSearch();

        void onQueryTextChange(String query);

        void onQueryTextSubmit(String query);
    }

    public static void hideKeyboard(SearchView searchView) {
        InputMethodManager imm = (InputMethodManager) searchView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        searchView.clearFocus();
    }

    /**
     * Opens (or closes) the search field; requestFocus also puts the cursor in it.
     */
    public static void setSearchViewExpanded(SearchView searchView, boolean expanded, boolean requestFocus) {
        // The flag works the opposite way round: false shows the text field, true collapses it to
        // the icon.
        searchView.setIconified(!expanded);
        if (expanded && requestFocus) {
            searchView.requestFocus();
        }
    }

    public static void initSearchViewListener(SearchView searchView, final ISearchResponse response) {
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                response.onOpenSearch();
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                response.onCloseSearch();
                // False lets the SearchView do its default close, clearing the text and
                // collapsing; true would stop that.
                return false;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                response.onQueryTextSubmit(query);
                // True marks the submit as handled, so the SearchView does not run its own default
                // action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                response.onQueryTextChange(newText);
                // Called on every edit, clearing the field included, so the response sees "" as
                // well.
                return true;
            }
        });
    }
}
