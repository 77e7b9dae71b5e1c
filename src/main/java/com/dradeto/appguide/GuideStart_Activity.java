/*
 * Shows a swipeable guide of image pages and closes when the user finishes or skips it. start
 * stores the locale in a static field before launching, and each page fragment later reads it to
 * choose its images. The adapter creates one fragment per entry of
 * WizardSocialFragment.drawableIds. The scroll listener and Next button keep the indicator and
 * button label in step with the page. The shared ImageLoader singleton is set up in onCreate and
 * torn down in onDestroy.
 */
package com.dradeto.appguide;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.legacy.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Locale;

public class GuideStart_Activity extends Activity{
	private GuideFragmentAdapter adapter;
	private ViewPager pager;
	private TextView skipButton, nextButton, pageIndicator;
	/**
	 * Static so the fragments can read it; it stays null until start runs, and the fragments then
	 * fall back to the default locale.
	 */
	public static Locale appLocale;
	private int currentPage;

	public static void start(Context context, Locale aLocale) {
		appLocale = aLocale;
		Intent toStart = new Intent();
		toStart.setClass(context, GuideStart_Activity.class);
		context.startActivity(toStart);
	}

	public class GuideFragmentAdapter extends FragmentPagerAdapter {
		public GuideFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return WizardSocialFragment.newInstance(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((WizardSocialFragment)object).recycle();
			super.destroyItem(container, position, object);
		}

		@Override
		public int getCount() {
			// The page count follows the default image array, so the Chinese array must have at
			// least as many entries.
			return WizardSocialFragment.drawableIds.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}
	}

	public void updateIndicator() {
		String indicatorString = "";
		// Builds one icon per page, the full one for the current page and the empty one otherwise,
		// each followed by two spaces; with four pages on page 1 this gives empty, full, empty,
		// empty.
		for(int i=0; i<adapter.getCount(); i++)
			indicatorString += ((i==pager.getCurrentItem()) ? getString(R.string.material_icon_box_full) : getString(R.string.material_icon_check_empty)) + "  ";
		pageIndicator.setText(indicatorString);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_activity);

		ImageLoader imageLoader = ImageLoader.getInstance();
		// Checking first lets a later launch set the loader up again after onDestroy has destroyed
		// it.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		}

		currentPage = 0;
		pager = (ViewPager) findViewById(R.id.activity_wizard_social_pager);
		nextButton = (TextView) findViewById(R.id.activity_wizard_social_next);
		skipButton = (TextView) findViewById(R.id.activity_wizard_social_skip);
		pageIndicator = (TextView) findViewById(R.id.activity_wizard_social_possition);

		adapter = new GuideFragmentAdapter(getFragmentManager());
		pager.setAdapter(adapter);
		pager.setCurrentItem(currentPage);
		updateIndicator();
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				// The label reads FINISH only on the last index, for example index 3 of 4 pages.
				nextButton.setText(pager.getCurrentItem() == pager.getAdapter().getCount()-1 ?
						R.string.FINISH : R.string.NEXT);
				updateIndicator();
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageSelected(int arg0) {
			}
		});

		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the last page the click closes the guide instead of moving on.
				if(pager.getCurrentItem() != pager.getAdapter().getCount() -1) {
					pager.setCurrentItem(pager.getCurrentItem()+1);
					updateIndicator();
				}
				else
					finish();
			}
		});

		skipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		pager.removeAllViews();
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.clearMemoryCache();
		imageLoader.clearDiskCache();
		imageLoader.destroy();
			
	}
}
