/*
 * Search box built from an inflated layout, holding an edit field, a clear button and a back
 * button. Only the two-argument constructor inflates the layout and fills editText and
 * clearButton, so setHint needs a view built that way. The clear button starts hidden and shows
 * while the field has text; pressing it empties the field. The keyboard's search action hides the
 * keyboard, and a single edit that adds many characters shows a length warning.
 */
package com.torbelia.proxy.fast.location.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import vpn.fastvpn.freevpn.R;

public class SearchView extends RelativeLayout{
    public Context context;

    public LinearLayout clearButton;
    public EditText editText;

    /**
     * This value is passed as the Toast duration, where 0 is the value of Toast.LENGTH_SHORT.
     */
    public static final int zero = 0;

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public SearchView(Context context) {
        super(context);
    }

    public SearchView(final Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        this.context = context;
        // The layout is inflated without attaching to this view and then added explicitly, so it
        // becomes the only child.
        View searchView = LayoutInflater.from(context).inflate(R.layout.custom_search_view, this, false);
        addView(searchView);

        clearButton =  searchView.findViewById(R.id.right_btn);
        LinearLayout backButton =  searchView.findViewById(R.id.left_btn);
        ImageView searchIcon = searchView.findViewById(R.id.search_btn);
        editText = searchView.findViewById(R.id.edit_search);

        searchIcon.setImageResource(R.mipmap.ic_appmanager_clear);
        // GONE at first frees the button's space; once the text is emptied, onTextChanged sets
        // INVISIBLE instead, so the space stays reserved from then on.
        clearButton.setVisibility(View.GONE);
        editText.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);


        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                editText.setText("");
            }
        });


        editText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // Returning false lets the default editor action handling run after the keyboard
                // is hidden.
                return false;
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length()>0){
                    clearButton.setVisibility(VISIBLE);
                }else {
                    clearButton.setVisibility(INVISIBLE);
                }

                // count is the number of characters inserted by this one change, not the field's
                // total length, so pasting 25 characters warns but typing them one by one does
                // not.
                if (count>20){
                    Toast.makeText(context,context.getString(R.string.search_max_length),zero).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
