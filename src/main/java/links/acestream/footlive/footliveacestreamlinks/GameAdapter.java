package links.acestream.footlive.footliveacestreamlinks;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class GameAdapter extends ArrayAdapter<Game> {
    private Context context;
    private TextView timeTC;
    private TextView teamATV;
    private TextView teamBTV;
    public GameAdapter(Context context, ArrayList<Game> games) {
        super(context,R.layout.game_row, games);
        this.context=context;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.game_row, parent, false);
        }
        // Logs the competition under an empty tag.
        Log.d("",getItem(position).getCompetition()+"");
        // Lookup view for data population
        teamATV = convertView.findViewById(R.id.teamA);
        teamBTV = convertView.findViewById(R.id.teamB);
        timeTC = convertView.findViewById(R.id.timeTV);
        // Populate the data into the template view using the data object
        teamATV.setText(getItem(position).getTeamA());
        teamBTV.setText(getItem(position).getTeamB());
        // The date must look like "<day> <time>" with a single space. Index 1 is the time, and a
        // date with no space throws here.
        timeTC.setText(getItem(position).getDate().split(" ")[1]);
        // Same team on both sides: show the time in the second slot instead
        if(getItem(position).getTeamA().equals(getItem(position).getTeamB())){
            teamBTV.setText(getItem(position).getDate().split(" ")[1]);
            // Clears the time so it is not shown twice. The unconditional sets above reset
            // recycled rows before this runs.
            timeTC.setText("");
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a GamesActivity host opens the link dialog. Anywhere else, a tap does
                // nothing.
                if(getContext() instanceof GamesActivity){
                    ((GamesActivity) getContext()).openLinkDialog(getItem(position).getAceStreamID());
                }
            }
        });
        // Return the completed view to render on screen
        return convertView;
    }
}
