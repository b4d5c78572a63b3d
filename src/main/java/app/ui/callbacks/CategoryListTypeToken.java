/*
 * Subclassing Gson's TypeToken keeps the List<Category> type argument at runtime, which Gson needs
 * to turn a JSON array into categories.
 */
package app.ui.callbacks;

import com.google.gson.reflect.TypeToken;
import com.pelvetro.telvevia.activity.MainActivity;

import java.util.List;

import app.model.Category;

public class CategoryListTypeToken extends TypeToken<List<Category>> {

    public final MainActivity activity;

    public CategoryListTypeToken(MainActivity activity) {
        this.activity = activity;
    }



}
