/*
 * Shows one guide image per page. newInstance stores the page index in the arguments, onCreate
 * reads it back, and onCreateView picks the image for that index from the default or Chinese array
 * and loads it through ImageLoadHelper. recycle runs when the pager adapter destroys a page and
 * strips background callbacks and child views from the inflated layout.
 */
package com.dradeto.appguide;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.util.Locale;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

public class WizardSocialFragment extends Fragment {
	public static int[] drawableIds = { R.drawable.g1, R.drawable.g2, R.drawable.g3, R.drawable.g4};
	public static int[] chineseDrawableIds = {R.drawable.zh_g1, R.drawable.zh_g2, R.drawable.zh_g3, R.drawable.zh_g4};

	View rootView;
	private int position;
	private ImageView imageView;

	public static WizardSocialFragment newInstance(int position) {
		WizardSocialFragment f = new WizardSocialFragment();
		Bundle b = new Bundle();
		b.putInt("position", position);
		f.setArguments(b);

		return f;
	}

	// Detaches background callbacks and removes child views recursively
	private void recycleViews(View view) {
        if(view.getBackground()!=null) view.getBackground().setCallback(null);
        // AdapterView is skipped because its removeAllViews throws UnsupportedOperationException.
        if ((view instanceof ViewGroup) && !(view instanceof AdapterView<?>)) {
            ViewGroup group = (ViewGroup) view;
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                recycleViews(group.getChildAt(i));
            }
            group.removeAllViews();
        }
    }

	public void recycle() {
		// There is nothing to release if the view was never created.
		if(rootView==null) return;
        recycleViews(rootView);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before onCreateView, which indexes the image arrays with this value.
		position = getArguments().getInt("position");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_wizard, container,
				false);
		imageView = (ImageView) rootView.findViewById(R.id.fragment_wizard_social_image);
		int drawableId;
		// Any language code containing "zh" picks the localized images; the default locale is
		// used when appLocale has not been set.
		String language = GuideStart_Activity.appLocale != null
				? GuideStart_Activity.appLocale.getLanguage() : Locale.getDefault().getLanguage();
		if (language.contains("zh"))
			drawableId = chineseDrawableIds[position];
		else
			drawableId = drawableIds[position];

		final String imageUri = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(drawableId));
		ImageLoadHelper.display(imageView, imageUri, null);

		return rootView;
	}
}
