/*
 * Fragment that shows templates in a two-column grid and opens VideoActivity with the tapped
 * template. onCreate caches the activity and context, and onCreateView inflates the layout and
 * builds a Retrofit client for the JSON API. That client is published through RetrofitProvider,
 * and a TemplateAdapter is bound to the categories list, which starts empty.
 */
package app.ui.category;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.EqualGridSpacingDecoration;
import app.callback.OnItemSelectedListener;
import app.media.adapter.TemplateAdapter;
import app.model.Template;
import app.network.ApiService;
import app.network.RetrofitProvider;

import com.pelvetro.telvevia.R;
import com.pelvetro.telvevia.activity.VideoActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CategoryFragment extends Fragment implements OnItemSelectedListener
{
    public Activity activity;
    public Context context;


    public RecyclerView categoryList;
    public TemplateAdapter adapter;
    public List<Template> categories = new ArrayList<>();

    public CategoryFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
    {
        View view = layoutInflater.inflate(R.layout.fragment_category, viewGroup, false);

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient httpClient = new OkHttpClient.Builder().build();

        // The Gson converter maps JSON bodies to model objects, and Retrofit requires the base URL
        // to end with a slash.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://203.0.113.10:3002/")
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // Stored statically so other code can use this Retrofit instance; each new view replaces
        // it.
        RetrofitProvider.retrofit = retrofit;

        ApiService apiService = retrofit.create(ApiService.class);

        categoryList = view.findViewById(R.id.recyclerViewCategoryList);
        // Uses the context cached in onCreate, which runs before onCreateView in the fragment
        // lifecycle.
        RecyclerView.LayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        categoryList.setLayoutManager(gridLayoutManager);
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen._10sdp);
        // The first argument of 2 matches the grid's column count, and the spacing comes from a
        // dimension resource. An index of -1 appends the decoration after any existing ones.
        categoryList.addItemDecoration(new EqualGridSpacingDecoration(2, spacingInPixels, true, 0), -1);


        adapter = new TemplateAdapter(context, categories, this);
        categoryList.setAdapter(adapter);

        return view;
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);

        this.activity = getActivity();
        this.context = getContext();
    }

    @Override
    public void openVideo(Template category)
    {
        // The template travels as an intent extra under the key videodata, so VideoActivity has to
        // read it back with that same key.
        startActivity(new Intent(activity, VideoActivity.class).putExtra("videodata", category));
    }
}
