/*
 * Shows the games for one chosen day, grouped by competition, with a spinner that narrows the list
 * to one competition. loadData reads the stored games and the date list from default shared
 * preferences. The "day" extra picks a date, and games on that date fill todaysGames and
 * categories; getGamesByCom then groups them for CompetitionAdapter. Tapping a game calls
 * openLinkDialog. Picking a channel goes through showAdd, which stores streamID for onAdClosed to
 * read. Either the stream opens in a browser-style view intent, or a dialog offers the player
 * download.
 */
package links.acestream.footlive.footliveacestreamlinks;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class GamesActivity extends AppCompatActivity {
    /**
     * Holds "All Competitions" first, then each competition of the day once, in the order its
     * first game appears; this list feeds the spinner.
     */
    ArrayList<String> categories;
    TextView dayTV;
    private InterstitialAd mInterstitialAd;
    private ListView listView;
    private CompetitionAdapter compAdapter;
    private Dialog aceDialog,linksDialog;
    private Spinner filterSp;
    /**
     * Set by showAdd and read later in onAdClosed, because the ad listener has no other way to
     * learn which channel was picked.
     */
    private String streamID;
    /**
     * Stream parts of the links in the open channel dialog, indexed by the dialog's row position.
     */
    ArrayList<String> aceStream = new ArrayList<>();
    ArrayList<Game> todaysGames = new ArrayList<>();
    ArrayList<Game> listOfGames = new ArrayList<>();


    /**
     * Filled by loadData; the "day" extra is an index into it.
     */
    String[] dates;
    boolean rewarded, show;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_games);

        show = false;
        linksDialog = new Dialog(this);
        linksDialog.setContentView(R.layout.dialog_layout);

        filterSp = findViewById(R.id.filterSp);


        aceDialog = new Dialog(this);
        aceDialog.setContentView(R.layout.streamdialog);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        // A first ad is requested at creation; onWindowFocusChanged requests another each time the
        // window regains focus.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                if (!isAppInstalled("org.acestream.core")) {
                    openAceDialog();

                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://avod.me/play/" + streamID.split("//")[1]));
                    startActivity(intent);
                }
            }
        });
        rewarded=false;
        dayTV = findViewById(R.id.dayTV);
        listView = findViewById(R.id.listView);

        // Must run before the day lookup below, because it is what fills dates.
        listOfGames = loadData();
        categories=new ArrayList<>();
        categories.add("All Competitions");

        // DateAdapter sends the tapped button's position as text, so "2" selects dates[2].
        String day = getIntent().getExtras().getString("day");
        // Any parse, index or data failure in this block leaves the screen with no list and no
        // filter, and says so in a Toast.
        try {
            String s = dates[Integer.parseInt(day)];
            dayTV.setText("LIVE EVENTS ON " + s);
            for (int i = 0; i < listOfGames.size(); i++) {
                // Only the part of a game's date before the first space is compared with the
                // chosen date; GameAdapter shows the part after it as the time.
                if (listOfGames.get(i).getDate().split(" ")[0].equals(s)) {

                    todaysGames.add(listOfGames.get(i));
                    Log.d("FOUNDdddd", listOfGames.get(i).toString());
                   if(!categories.contains(listOfGames.get(i).getCompetition())){
                       categories.add(listOfGames.get(i).getCompetition());
                   }


                }
            }
            compAdapter = new CompetitionAdapter(GamesActivity.this, getGamesByCom(todaysGames));
            listView.setAdapter(compAdapter);

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            filterSp.setAdapter(dataAdapter);


            filterSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
                @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
                        String item = parent.getItemAtPosition(position).toString();

                        // The first entry rebuilds the full grouping; any other entry keeps only
                        // that competition's games, which groups into a single competition.
                        if(item.equals("All Competitions")){
                            compAdapter = new CompetitionAdapter(GamesActivity.this, getGamesByCom(todaysGames));
                        }else{
                            ArrayList<Game> filteredGames=new ArrayList<>();
                            for(int i=0;i<todaysGames.size();i++){
                                if(todaysGames.get(i).getCompetition().equals(item)){
                                    filteredGames.add(todaysGames.get(i));
                                }
                            }
                            compAdapter = new CompetitionAdapter(GamesActivity.this, getGamesByCom(filteredGames));
                        }
                        // A new adapter replaces the old one on every selection, so the nested
                        // lists are re-measured from scratch.
                        listView.setAdapter(compAdapter);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
            });

        } catch (Exception e) {
            Toast.makeText(this, "Could Not Load The Games, Please Restart The Application !", Toast.LENGTH_LONG).show();
        }


    }
    /**
     * aceStream is replaced rather than appended to, so row positions match this dialog's links
     * only. A link "abc-HD" at index 0 becomes row "Channel 1 HD" with stream "abc".
     */
    public void openLinkDialog(ArrayList<String> links) {
        aceStream = new ArrayList<>();
        ArrayList<String> myLinks = new ArrayList<>();
        ListView lv = linksDialog.findViewById(R.id.linkLV);
        // Each link is "<stream>-<label>"
        for (int i = 0; i < links.size(); i++) {
            myLinks.add("Channel " + (i + 1) + " " + links.get(i).split("-")[1]);
            String ace = links.get(i).split("-")[0];

            aceStream.add(ace);
        }
        lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, myLinks));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showAdd(aceStream.get(position));
            }
        });
        linksDialog.show();
    }
    public void closeDialog(View view) {

        // The dialog is only hidden; the same instance is refilled by the next openLinkDialog
        // call.
        linksDialog.cancel();

    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only on gaining focus, e.g. when returning from the ad or the stream, so a later channel
        // tap may have an ad ready.
        if (hasFocus) {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            Log.d("RRRR", "onWindowFocusChanged: ");
        }
    }
    public void openAceDialog() {
        // The download listener is attached here, so the dialog opened after an ad has it too.
        ImageView downAce = aceDialog.findViewById(R.id.aceDownload);
        downAce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=org.acestream.core&hl=en"));
                startActivity(intent);

            }
        });
        aceDialog.show();
    }

    /**
     * When an ad is loaded, the stream action is deferred to onAdClosed; otherwise the same
     * installed-app check runs at once.
     */
    public void showAdd(String streamID) {

        this.streamID = streamID;

        if (mInterstitialAd.isLoaded()) {

            mInterstitialAd.show();

        } else {
            if (!isAppInstalled("org.acestream.core")) {
                openAceDialog();
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://avod.me/play/" + this.streamID.split("//")[1]));
                startActivity(intent);
            }

        }
    }

    /**
     * Works in three passes. First it collects distinct competition names in first-seen order,
     * then makes one empty Competition per name, then appends each game to its match. Games A(X),
     * B(Y), C(X) give [X: A, C] and [Y: B], with games kept in input order inside each group.
     */
    public ArrayList<Competition> getGamesByCom(ArrayList<Game> todaysGame) {
        ArrayList<Competition> competitions = new ArrayList<>();
        ArrayList<String> comNames = new ArrayList<>();
        for (int i = 0; i < todaysGame.size(); i++) {
            if (!comNames.contains(todaysGame.get(i).getCompetition())) {
                comNames.add(todaysGame.get(i).getCompetition());
            }
        }
        for (int i = 0; i < comNames.size(); i++) {
            competitions.add(new Competition(comNames.get(i), new ArrayList<Game>()));
        }
        for (int i = 0; i < todaysGame.size(); i++) {
            for (int c = 0; c < competitions.size(); c++) {
                if (todaysGame.get(i).getCompetition().equals(competitions.get(c).getName())) {
                    competitions.get(c).getList().add(todaysGame.get(i));
                }
            }

        }
        return competitions;
    }

    /**
     * Missing keys fall back to empty strings. Splitting an empty date string still yields one
     * element, so dates is never null after this call. The game list is whatever Gson builds from
     * the stored JSON.
     */
    public ArrayList<Game> loadData() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Gson gson = new Gson();
        String json = prefs.getString("GameList", "");
        dates = prefs.getString("DateList", "").split("_");
        ArrayList<Game> gameList = gson.fromJson(json, new TypeToken<List<Game>>() {
        }.getType());
        return gameList;

    }
    /**
     * True only when the package manager finds the package; NameNotFoundException is taken to mean
     * it is not installed.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }
}
