package com.caltelin.driverapp.common.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.excel.cab9.driversapp.R;
import com.torveza.utils.Constants;

/**
 * The Chat tab of the main screen: the driver chat web page in a WebView. The page is loaded only
 * when MainActivity first opens the tab and calls setUpFragment.
 */
public class DriverChatFragment extends Fragment {

    WebView chatWebView;

    public DriverChatFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_driver_chat, container, false);
        chatWebView = view.findViewById(R.id.chat_web_view);
        // The chat page is a web app: it needs JavaScript and keeps its state in DOM storage.
        chatWebView.getSettings().setJavaScriptEnabled(true);
        chatWebView.getSettings().setDomStorageEnabled(true);
        chatWebView.setWebViewClient(new WebViewClient());
        return view;
    }

    public void setUpFragment() {
        try {
            chatWebView.loadUrl(Constants.BASE_URL_CHAT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
