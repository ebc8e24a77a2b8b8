package links.acestream.footlive.footliveacestreamlinks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class CompetitionAdapter extends ArrayAdapter<Competition> {
    private ListView listView;
    public CompetitionAdapter(Context context, ArrayList<Competition> competitions) {
        super(context,R.layout.listrow, competitions);
    }
    /**
     * Sizes a nested ListView to the full height of all its rows, so it shows every row without
     * scrolling inside the outer list. Returns without changes when no adapter is set.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView, int width) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        // Rows are measured at the list's width, so a team name that wraps counts in full.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // One view is passed back in as the convert view, because only its measured height is
            // used for each row.
            view = listAdapter.getView(i, view, listView);
            // Layout params are set once, on the first row, because the same view object is reused
            // for the later rows.
            if (i == 0)
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows. Example: 3 rows of 100px with 2px dividers
        // give 300 + 2*2 = 304px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Check if an existing view is being reused, otherwise inflate the view
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.listrow, parent, false);
            }

            // Each competition row gets a new GameAdapter over only that competition's games.
            GameAdapter gameAdapter=new GameAdapter(getContext(),getItem(position).getList());
            listView = convertView.findViewById(R.id.compLV);
            listView.setAdapter(gameAdapter);
            listView.setScrollContainer(false);
            // Must run after setAdapter, because it measures through the adapter it reads from the
            // list. The nested list is not laid out yet, so its width is the outer list's.
            setListViewHeightBasedOnChildren(listView, parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight());
            // Lookup view for data population
            TextView tvName = convertView.findViewById(R.id.CompetitionTV);
            // Populate the data into the template view using the data object
            tvName.setText(getItem(position).name);
            // Return the completed view to render on screen
            return convertView;
        }
}
