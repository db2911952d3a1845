package com.garrivia.chickenfree.OtherFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.garrivia.chickenfree.Activities.MainActivity;

/** Shows the "url" argument under the "title" one; cooking mode keeps the screen on. */
public class WebViewFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        WebView webView = new WebView(inflater.getContext());
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setKeepScreenOn(arguments.getBoolean("cookingmode", false));
        if (arguments.getString("title") != null && !arguments.getString("title").isEmpty()) {
            getActivity().setTitle(arguments.getString("title"));
        }
        webView.loadUrl(arguments.getString("url"));
        return webView;
    }

    /** The action bar shows the title, also over the onboarding's immersive pages. */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).updateToolbarState(true, false, false);
    }
}
