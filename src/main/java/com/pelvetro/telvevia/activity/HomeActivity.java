/*
 * Builds the home screen: a five-page view pager tied to a tab bar, plus a horizontal one-row list
 * of the same categories. Each tab uses an inflated custom view with a category name and icon.
 * categoryNames drives the page count, the tab labels, the header text and the list entries, and
 * categoryIcons must hold an icon for each of its indexes. Back presses first return the pager to
 * page 0 and only then reach the normal back handling.
 */
package com.pelvetro.telvevia.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.ui.callbacks.HomeBackClickListener;
import app.ui.callbacks.HomeTabListener;
import app.ui.callbacks.HomeAppBarOffsetListener;
import app.ui.category.CategoryFragment;
import app.media.adapter.CategoryAdapter;
import ads.PaddingDecoration;
import app.callback.CategoryCallback;
import app.model.Category;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.pelvetro.telvevia.R;
import com.pelvetro.telvevia.view.CustomViewPager;

import java.util.ArrayList;

public class HomeActivity extends AppCompatActivity implements CategoryCallback {
    public Activity activity;
    public AppBarLayout appBar;
    public ImageView backButton;

    public Context context;
    public CategoryAdapter categoryAdapter;
    public ArrayList<Category> categories = new ArrayList<>();
    /**
     * Parallel to categoryIcons: index i gives both the label and the icon of tab i, so both
     * arrays need the same length.
     */
    public String[] categoryNames = {"New", "Love", "Wish", "Friendship", "Birthday"};
    public int[] categoryIcons = {R.drawable.ic_tab_new, R.drawable.ic_tab_love, R.drawable.ic_tab_wish,
            R.drawable.ic_tab_friendship, R.drawable.ic_tab_birthday};

    /**
     * Page index checked by onBackPressed, which resets it to 0.
     */
    public int currentPosition = 0;
    public ImageView settingButton;
    public TextView headerText;
    public RecyclerView categoryRecycler;
    public ConstraintLayout shrinkingLayout;
    public CollapsingToolbarLayout collapsingToolbar;

    public Toolbar toolbar;
    public TabLayout tabLayout;
    public CustomViewPager viewPager;
    public ImageView searchButton;


    @Override
    public void onBackPressed() {
        // Any non-zero position sends the pager back to the first page and consumes the press. On
        // page 0 the dispatcher runs the default back handling.
        if (this.currentPosition != 0) {
            this.currentPosition = 0;
            this.viewPager.setCurrentItem(0);
            return;
        }
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_home);
        activity = this;
        context = this;
        appBar = (AppBarLayout) findViewById(R.id.app_bar);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        backButton = (ImageView) findViewById(R.id.imgBack);
        headerText = (TextView) findViewById(R.id.txtHeaderName);
        settingButton = (ImageView) findViewById(R.id.imgSetting);
        searchButton = (ImageView) findViewById(R.id.imgSearch);
        shrinkingLayout = (ConstraintLayout) findViewById(R.id.shrinkingLayout);
        categoryRecycler = (RecyclerView) findViewById(R.id.recyclerViewCategory);
        viewPager = (CustomViewPager) findViewById(R.id.viewPagerHome);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        this.setSupportActionBar(this.toolbar);
        // A limit of 5 with five pages keeps every page alive, since no page is more than 4 away
        // from the current one.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setPagingEnabled(true);
        viewPager.setAdapter(new CategoryPagerAdapter(getSupportFragmentManager(), categoryNames));
        // setupWithViewPager builds tabs from the adapter, which defines no page titles. The
        // custom views set in the loop below supply the visible labels.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabIndicatorFullWidth(false);
        viewPager.setCurrentItem(0);
        headerText.setText(categoryNames[0]);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // Inflated with no parent, so the item's root layout parameters are not applied before
            // it becomes the tab's custom view.
            View view = LayoutInflater.from(this).inflate(R.layout.item_category, (ViewGroup) null);
            ((TextView) view.findViewById(R.id.txtCatName)).setText(categoryNames[i]);
            ((ImageView) view.findViewById(R.id.imgCategory)).setImageResource(categoryIcons[i]);
            tab.setCustomView(view);
        }
        categoryRecycler.setScrollbarFadingEnabled(true);
        // One span with horizontal orientation gives a single row that scrolls sideways.
        categoryRecycler.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        categoryRecycler.addItemDecoration(new PaddingDecoration(this), -1);
        categoryRecycler.setHasFixedSize(false);
        // Each Category gets only a name, the same label shown on the matching tab.
        for (int i2 = 0; i2 < categoryNames.length; i2++) {
            Category category = new Category();
            category.name = categoryNames[i2];
            categories.add(category);
        }
        categoryAdapter = new CategoryAdapter(this, categories, this);
        categoryRecycler.setAdapter(categoryAdapter);
        backButton.setOnClickListener(new HomeBackClickListener(this));
        appBar.addOnOffsetChangedListener(new HomeAppBarOffsetListener(this));
        viewPager.addOnPageChangeListener(new HomeTabListener(this));
    }

    @Override
    public void onResult(String name, String iconPath) {
    }

    /**
     * Every position gets a new CategoryFragment built with no arguments, so nothing here tells
     * the pages apart.
     */
    public class CategoryPagerAdapter extends FragmentStatePagerAdapter {
        public CategoryPagerAdapter(FragmentManager fragmentManager, String[] titles) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return new CategoryFragment();
        }

        @Override
        public int getCount() {
            // The count follows categoryNames, matching the number of tabs built in onCreate.
            return categoryNames.length;
        }
    }
}
