/*
 * Checks at creation whether a Q.dat file exists in a QBdata directory. If it exists, the fragment
 * returns no view. Otherwise it inflates the checkqblist layout and marks the data as not ready.
 * On the first layout that view is scaled, and 300 ms later showQbList runs if the data is still
 * not ready. Destroying the fragment releases the NetworkManager singleton.
 */
package com.dradeto.smartlite.fragmentpage;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradeto.smartlite.Main_Activity;
import com.dradeto.smartlite.R;
import com.dradeto.smartlite.common.CommonUtils;
import com.dradeto.smartlite.network.NetworkManager;
import com.dradeto.smartlite.network.ProgressListener;

import java.io.File;

public class ProjectCreate_Fragment extends Fragment implements View.OnLayoutChangeListener, ProgressListener {

    /**
     * The container and inflater passed to onCreateView, stored for later use.
     */
    ViewGroup container;
    LayoutInflater inflater;
    private View rootView;
    private File qbFile;
    private String qbUrl = "https://www.dropbox.com/s/SHARED_LINK_ID/R.xml?dl=1";
    /**
     * True when the data file was found; the delayed runnable checks it.
     */
    private boolean qbReady = true;

    private void applyViewStyle() {
        CommonUtils.scaleView(rootView, Main_Activity.scale);
    }

    /**
     * Also sets qbFile as a side effect; a null directory result counts as no data.
     */
    private boolean hasQbData() {
        File file = CommonUtils.getOrCreateDirectory("dradeTo/QBdata");
        if (file != null) {
            qbFile = new File(file, "Q.dat");
            return qbFile.exists();
        }
        return false;
    }

    private void showQbList() {

    }

    @Override
    public void onProgress(float progress, String message) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;

        View view;
        // When the file exists, the returned view is null, so no layout listener is registered.
        if (hasQbData()) {
            rootView = null;
            qbReady = true;
            view = rootView;
        } else {
            rootView = inflater.inflate(R.layout.checkqblist_layout, container, false);
            view = rootView;
            qbReady = false;
        }
        if (view != null) {
            view.addOnLayoutChangeListener(this);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared NetworkManager is released when this fragment is destroyed.
        NetworkManager.getInstance().release();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Removed first so that scaling and the delayed check run only once.
        rootView.removeOnLayoutChangeListener(this);
        applyViewStyle();
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!qbReady) {
                    showQbList();
                }
            }
        }, 300);
    }
}
