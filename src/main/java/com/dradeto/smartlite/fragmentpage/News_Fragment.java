/*
 * Shows a web page in a WebView, with a policy text panel that can take its place. The view is
 * inflated with the policy panel hidden. On the first layout the listener removes itself,
 * schedules the page load 200 ms later, wires the return button to the activity's back action and
 * sets up the policy toggle. isSatisfied always reports false.
 */
package com.dradeto.smartlite.fragmentpage;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dradeto.smartlite.R;
import com.dradeto.smartlite.condition.Condition;

public class News_Fragment extends Fragment implements View.OnLayoutChangeListener, Condition {

    private View rootView;
    private WebView webView;
    private ScrollView policyScroll;
    private TextView policyButton;

    @Override
    public boolean isSatisfied() {
        // This page's condition never holds.
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_fragmentlayout, container, false);
        rootView = view;
        webView = (WebView) rootView.findViewById(R.id.web_view);
        // The WebView gets a black background and a hardware layer, with JavaScript and app cache
        // enabled.
        webView.setBackgroundColor(Color.BLACK);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        policyScroll = (ScrollView) rootView.findViewById(R.id.policy_scroll);
        // The panel starts INVISIBLE, which is the state the policy toggle tests for.
        policyScroll.setVisibility(View.INVISIBLE);
        policyButton = (TextView) rootView.findViewById(R.id.read_policy);
        view.addOnLayoutChangeListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((ViewGroup) rootView).removeAllViews();
        rootView = null;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Removed first so the load and the listeners are set up once.
        rootView.removeOnLayoutChangeListener(this);
        // The page load is posted 200 ms after the first layout.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("https://www.vendor.example");
            }
        }, 200);
        rootView.findViewById(R.id.return_but).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The return button behaves like a system back press.
                getActivity().onBackPressed();
            }
        });

        // toggles between the web page and the policy text
        policyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle state is read from the panel's visibility; the button reads Quit
                // while the policy is shown and ReadingPolicy while the web page is shown.
                if (policyScroll.getVisibility() == View.INVISIBLE) {
                    webView.setVisibility(View.INVISIBLE);
                    policyScroll.setVisibility(View.VISIBLE);
                    policyButton.setText(R.string.Quit);
                } else {
                    webView.setVisibility(View.VISIBLE);
                    policyScroll.setVisibility(View.INVISIBLE);
                    policyButton.setText(R.string.ReadingPolicy);
                }
            }
        });
    }
}
