/*
 * Runs a URL entry box with a list of favorite sites below it, filtered by what is typed.
 * refershList loads favorite site strings from db into favList and sets the box text. Each edit
 * posts message 0 to urlSearchHandler, which rebuilds urlList from the favList entries that
 * contain the typed text and hands the result to Url_adp. A URL chosen through the keyboard's Go
 * action, the echo row or a list tap goes to URLEditFragmentListener.onGotoUrlButtonClick, and the
 * box is then cleared. refershList and showKeypad do nothing until initView has bound urlEdit.
 */
package com.renlaro.videodownloader.All_frag;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renlaro.videodownloader.AllAdp.Url_adp;
import com.renlaro.videodownloader.R;
import com.renlaro.videodownloader.comonutils.Util;
import com.renlaro.videodownloader.extend_class.extent_frag;
import com.renlaro.videodownloader.models.FavoriteItem;

import java.util.ArrayList;

public class enter_url_frag extends extent_frag {

    EditText urlEdit;
    ImageButton clearButton;
    ImageView searchImage, goImage;
    LinearLayout urlLayout, textUrlLayout;
    TextView urlText;
    ListView urlLv;
    Url_adp urlAdapter;

    ArrayList<String> urlList;
    ArrayList<String> favList;

    public URLEditFragmentListener listener;

    @Override
    public int getLayoutId() {
        return R.layout.url_edit_fr;
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Starts in the empty-text state, showing only the search icon. urlLv, favList and urlList are
     * all set before refershList("") at the end runs the text watcher for the first time, since
     * afterTextChanged sets urlLv's visibility.
     */
    private void initView() {
        urlLayout = findView(R.id.layout_edit_url);
        urlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.hideKeyBoard(urlEdit);
            }
        });

        searchImage = findView(R.id.image_search);
        searchImage.setVisibility(View.VISIBLE);
        clearButton = findView(R.id.button_close);
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                urlEdit.setText("");
            }
        });

        textUrlLayout = findView(R.id.layout_url);
        textUrlLayout.setVisibility(View.GONE);
        // Tapping the echo row submits the typed text, trimmed; the box is cleared only when a
        // listener is set.
        textUrlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.hideKeyBoard(urlEdit);
                if (listener != null) {
                    listener.onGotoUrlButtonClick(urlText.getText().toString().trim());
                    urlEdit.setText("");
                }
            }
        });


        urlText = findView(R.id.text_url);
        urlText.setVisibility(View.GONE);

        goImage = findView(R.id.image_go);
        goImage.setVisibility(View.GONE);


        urlEdit = findView(R.id.edit);
        urlEdit.setHint(resourceWrapper.s(R.string.edt_search));
        // Selecting all on focus means new typing replaces the previous URL instead of appending
        // to it.
        urlEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    urlEdit.selectAll();

                }
            }
        });
        urlEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                urlText.setText(s.toString());
                urlSearchHandler.removeCallbacksAndMessages(null);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean isEmpty = TextUtils.isEmpty(s.toString());

                clearButton.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                urlText.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                urlLv.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                goImage.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                textUrlLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                searchImage.setVisibility(isEmpty ? View.VISIBLE : View.GONE);


                if (!isEmpty){
                    urlSearchHandler.sendEmptyMessage(0);
                }

            }
        });


        urlEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Only IME_ACTION_GO submits the text. Returning false reports the action as not
            // consumed.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_GO) {
                    Util.hideKeyBoard(urlEdit);
                    if (listener != null) {
                        listener.onGotoUrlButtonClick(urlEdit.getText().toString().trim());
                        urlEdit.setText("");
                    }
                }
                return false;
            }
        });

        urlLv = findView(R.id.list_url);
        urlLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (urlList != null && urlList.size() >= position) {
                    String url = urlList.get(position);

                    urlEdit.setText(url);
                    Util.hideKeyBoard(urlEdit);
                    if (listener != null) {
                        listener.onGotoUrlButtonClick(url);
                        urlEdit.setText("");
                    }
                }
            }
        });

        favList = new ArrayList<String>();
        urlList = new ArrayList<String>();

        // The adapter is built on urlList, and urlSearchHandler later passes the same list to
        // setItems along with the keyword.
        urlAdapter = new Url_adp(getActivity(), urlList);
        urlLv.setAdapter(urlAdapter);

        refershList("");
    }

    public void setListener(URLEditFragmentListener listener) {
        this.listener = listener;
    }

    public void showKeypad() {
        if (urlEdit != null) {
            Util.showKeyBoard(urlEdit);
        }
    }


    // filters the favorite sites by the text typed in the edit box
    public Handler urlSearchHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0){
                urlList.clear();
                String keyword = urlEdit.getText().toString();

                for (String url : favList){
                    if (url.contains(keyword)){
                        urlList.add(url);
                    }
                }

                if (urlList == null){
                    urlList = new ArrayList<String>();
                }

                urlAdapter.setItems(urlList, keyword);
            }
        }
    };

    /**
     * Does nothing before initView or when url is null. Otherwise it sets the box to url with all
     * of it selected, which runs the text watcher, then replaces favList with the site of each
     * favorite item from db.
     */
    public void refershList(String url) {
        if (urlEdit != null && url != null) {
            favList.clear();

            urlEdit.setText(url);
            urlEdit.setSelection(0, url.length());

            favList.clear();

            ArrayList<FavoriteItem> arrayList = new ArrayList<FavoriteItem>();
            arrayList.addAll(db.getFavoriteItems());

            for (FavoriteItem item : arrayList) {
                favList.add(item.getFavoriteSite());
            }
        }
    }

    /**
     * The host implements this to open the submitted URL string, which may be typed text or a
     * favorite site.
     */
    public interface URLEditFragmentListener {
        public void onGotoUrlButtonClick(String urlString);
    }
}
