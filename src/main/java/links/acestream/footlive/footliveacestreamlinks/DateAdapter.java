package links.acestream.footlive.footliveacestreamlinks;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import java.util.ArrayList;

public class DateAdapter extends ArrayAdapter<String> {
    private Button dateBtn;
    private Context context;
    public DateAdapter(Context context, ArrayList<String> dates) {
        super(context,R.layout.btnlayout, dates);
        this.context=context;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.btnlayout, parent, false);
        }
        // Lookup view for data population
        dateBtn = convertView.findViewById(R.id.dateBtn);
        // Populate the data into the template view using the data object
        dateBtn.setText(getItem(position));
        // The listener is set again on every call because recycled views would otherwise open the
        // wrong day.
        dateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the row position, not the button text. GamesActivity uses it as an index
                // into its stored date list, so both lists must be in the same order.
                ShowGames(position+"");

            }
        });
        // Return the completed view to render on screen
        return convertView;
    }
    public void ShowGames(String day){
        Intent intent=new Intent(getContext(),GamesActivity.class);
        intent.putExtra("day",day);
        // The adapter is handed the application context, which needs a new task to start from.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }
}
