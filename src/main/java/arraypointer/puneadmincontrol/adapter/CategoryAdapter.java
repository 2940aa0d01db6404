/*
 * Supplies category rows to a dropdown, shows each category's name and narrows the list by a
 * case-insensitive substring match on that name. The list passed in is the same one ArrayAdapter
 * edits through clear and addAll. As a result, getCount, getItem and getView read the filtered
 * contents that publishResults writes back, while category_copy keeps the full set to filter from.
 */
package arraypointer.puneadmincontrol.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import arraypointer.puneadmincontrol.R;
import arraypointer.puneadmincontrol.data_models.CategoryDbModel;

import java.util.ArrayList;

public class CategoryAdapter extends ArrayAdapter<CategoryDbModel> {
    Context context;
    private final int resource_id;
    private ArrayList<CategoryDbModel> categories;
    private ArrayList<CategoryDbModel> category_copy;
    private ArrayList<CategoryDbModel> category_suggestions;
    public CategoryAdapter(Context context, int resource_id , ArrayList<CategoryDbModel> categories) {
        super(context, resource_id, categories);
        this.context = context;
        this.resource_id=resource_id;
        this.categories = categories;
        // Shallow snapshot of the starting list. Every filter runs over it, since publishResults
        // replaces the contents of categories. publishResults also falls back to it when a filter
        // finds nothing, so the dropdown is never left empty.
        this.category_copy=(ArrayList)categories.clone();
        category_suggestions = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CategoryDbModel getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever filtering removes or reorders rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        if (v == null) {

            LayoutInflater vi;
            vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the row root's layout parameters from the
            // resource are not applied, and a recycled convertView is reused as it is.
            v = vi.inflate(resource_id, null);

        }

        CategoryDbModel category = categories.get(position);

        if (category != null) {

            TextView categoryNameLabel = (TextView) v.findViewById(R.id.auto_category_name);

            if (categoryNameLabel != null) {
                categoryNameLabel.setText(category.getName());
            }
        }
        return v;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }
    Filter nameFilter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            String name = ((CategoryDbModel) resultValue).getName();
            return name;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Each pass fills a new list, so a pass on the worker thread never changes the list
            // that an earlier pass is still publishing on the UI thread.
            category_suggestions = new ArrayList<>();
            FilterResults results=new FilterResults();
            Log.e("constraint",""+constraint);
            if(constraint != null && constraint.length() != 0) {
                // Lowercasing and trimming turn e.g. " Foo " into "foo", which matches a category
                // named "Seafood". Input of only spaces trims to an empty pattern, which every
                // name contains, so all categories pass.
                String filterPattern = constraint.toString().toLowerCase().trim();

                for (CategoryDbModel category : category_copy) {
                    if(category.getName().toLowerCase().contains(filterPattern)){
                        category_suggestions.add(category);
                    }
                }
            } else {
                category_suggestions.addAll(category_copy);
            }
            results.values = category_suggestions;
            results.count = category_suggestions.size();
            return results;
        }
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // clear and addAll act on the list given to the constructor, which is categories, so
            // getCount reflects the new contents at once. notifyDataSetChanged then redraws the
            // rows.
            clear();
            if(results!=null && results.count > 0){
                addAll((ArrayList<CategoryDbModel>)results.values);
            } else {
                addAll(category_copy);
            }
            notifyDataSetChanged();
        }

    };
}
