/*
 * Scrapes a match listing web page once per launch and turns it into games with their stream
 * entries. onCreate starts the download; the Ion callback splits the HTML into event blocks and
 * stream buttons, merges buttons of the same event into one Game, shifts each start time from UTC
 * to the device zone, saves the games and the distinct days to shared preferences, and lists the
 * days through DateAdapter. Ads load alongside: the interstitial shows as soon as it loads, and
 * closing it runs checkVersion, which onResume also runs. If the player package is absent, a
 * dialog offers its store page.
 */
package links.acestream.footlive.footliveacestreamlinks;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MainActivity extends AppCompatActivity {

    /**
     * Filled by the Ion callback; a game seen again gets stream entries appended here rather than
     * a new element.
     */
    ArrayList<Game> allGames;
    ArrayList<String> allDates;
    ArrayList<String> addDaysStrings;
    ArrayList<String> datesFromWebsite;

    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    private ListView dateLV;
    private ProgressBar spinner;

    /**
     * Built once in onCreate with the stream dialog layout and reused by every openAceDialog call.
     */
    Dialog aceDialog;
    private static final String TAG = "SSSSSSSSSSSSS";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        dateLV = findViewById(R.id.dateLV);

        aceDialog = new Dialog(this);
        aceDialog.setContentView(R.layout.streamdialog);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Showing from onAdLoaded puts the interstitial on screen as soon as it arrives;
        // onAdClosed then runs the version check.
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                mInterstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                checkVersion();
            }
        });



        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
            public void onAdLeftApplication() {


            }
            public void onAdLoaded() {


            }
            public void onAdOpened() {


            }
            public void onAdFailedToLoad(int errorCode) {

            }
            public void onAdClosed() {


            }

        });

        allGames = new ArrayList<>();
        allDates = new ArrayList<>();
        addDaysStrings = new ArrayList<>();
        datesFromWebsite = new ArrayList<>();

        spinner = findViewById(R.id.progressBar1);


        // Network failures reach the callback as e or a null result, so this catch only covers
        // errors thrown while starting the request.
        try {

            String siteURL = "http://acesoplisting.in/";
            Ion.with(getApplicationContext()).load(siteURL).asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result) {
                    if (e != null || result == null) {
                        Toast.makeText(MainActivity.this, "Network Error, Please Restart The Application !", Toast.LENGTH_LONG).show();
                        return;
                    }
                    ArrayList<String> ids = new ArrayList<>();

                    // Each piece after the first starts at an event heading row, so every piece
                    // holds one heading and its stream buttons.
                    ArrayList<String> events = new ArrayList<>(Arrays.asList(result.split("<tr class=\"info\">\n" + "<th colspan=\"3\">\n" + "<h4>")));


                    //clear out table info
                    events.remove(events.get(0));
                    // Shared across events and reassigned for each one.
                    String[] buttons;
                    // Distinct day strings in first-seen order; they become the adapter rows and
                    // the saved date list.
                    ArrayList<String>datesIteration = new ArrayList<>();
                    for (int i = 0; i < events.size(); i++) {

                        String aceStreamID, channelInfo, competition, eventDate, eventTime, eventDateFinal,gDayTime,language;
                        // Each stream button starts a new piece; buttons[0] is the heading text
                        // before the first button, so the loop starts at 1.
                        buttons = events.get(i).split("<a role=\"button\" class=\"btn btn-primary btn-xs channel-button btn-fixed-width\" data-toggle=\"tooltip\" ");
                        for (int g = 1; g < buttons.length; g++) {
                            // Each field is the text after its attribute marker up to the next
                            // quote or break tag; these splits expect every marker to be present
                            // in the button.
                            aceStreamID = buttons[g].split("href=\"")[1].split("\"")[0];
                            channelInfo = buttons[g].split("alt=\"")[1].split("<br")[0];
                            competition = buttons[g].split("<br />")[1].split("<br")[0];

                            eventDate = buttons[g].split("date=\"")[1].split("\"")[0];
                            eventTime = buttons[g].split("time=\"")[1].split("\"")[0];
                            // Gives a string such as 7/03/<year> 09:30, still in UTC until
                            // changeTime runs.
                            eventDateFinal = formatDate(eventDate,eventTime);

                            try {
                                // If parsing fails, the UTC string from formatDate is kept
                                // unchanged.
                                eventDateFinal = changeTime(eventDateFinal);
                            } catch (ParseException e1) {
                                e1.printStackTrace();
                            }
                            // Only the part before the space, the day, is collected, and each day
                            // is added once.
                            if(!datesIteration.contains(eventDateFinal.split(" ")[0])){
                                datesIteration.add(eventDateFinal.split(" ")[0]);
                            }

                            if(eventTime.length() == 3){
                                eventTime = "0"+eventTime;
                            }
                            // Raw times of three digits are padded first, so 930 gives 09:30. This
                            // display time comes from the page as is and does not get the zone
                            // shift applied to eventDateFinal.
                            gDayTime = eventTime.substring(0,2)+":"+eventTime.substring(2,4);
                            // The text after the Language marker up to the next quote.
                            language = buttons[g].split(">Language")[1].split("\"")[0];


                            // Titles are "teamA-teamB"; a title with no "-" is both teams.
                            String[] splitChannels = channelInfo.split("-");
                            String teamA,teamB;

                            try{
                                // Only with more than one part are the teams reformatted, so a
                                // single title is stored exactly as scraped. For "a-b-c", teamA is
                                // from "a" and teamB from "b".
                                if(splitChannels.length == 1)
                                {
                                    teamA = channelInfo;
                                    teamB = teamA;
                                } else {
                                    teamA = makeFirstUpper(splitChannels[0]);


                                    try {
                                        teamB = makeFirstUpper(splitChannels[1]);

                                    } catch (Exception e1) {
                                        teamB = channelInfo;
                                    }

                                } } catch (Exception e1) {
                                teamA = channelInfo;
                                teamB = channelInfo;
                            }



                            // A game is keyed by title, competition and date; a repeat only adds its
                            // "id-language" entry to the stored game with that key.
                            if (!ids.contains((channelInfo + competition + eventDateFinal))) {
                                ids.add((channelInfo + competition + eventDateFinal));
                                ArrayList<String> streamIDs = new ArrayList<>();
                                streamIDs.add((aceStreamID+"-"+language));

                                Game tempGame = new Game(streamIDs,eventDateFinal,gDayTime,teamA,teamB,competition);
                                allGames.add(tempGame);

                            }
                            else {
                                // same event seen before: attach this stream to the existing game
                                for(int idf = 0; idf < allGames.size();idf++){
                                    // The repeat is matched on teams, competition and date, and
                                    // only the first matching game gets the entry.
                                    if(allGames.get(idf).getTeamA().equals(teamA) && allGames.get(idf).getTeamB().equals(teamB)
                                            && allGames.get(idf).getCompetition().equals(competition) && allGames.get(idf).getDate().equals(eventDateFinal)){
                                        allGames.get(idf).getAceStreamID().add((aceStreamID+"-"+language));
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Saved before the list is shown, so the stored data always matches what the
                    // adapter displays.
                    saveData(allGames,datesIteration);

                    spinner.setVisibility(View.GONE);
                    // The adapter gets the application context and the day list built above.
                    DateAdapter adapter = new DateAdapter(getApplicationContext(),datesIteration);
                    dateLV.setAdapter(adapter);
                    Log.d(TAG, "DATES "+datesIteration.toString());


                    // Without the player app the links cannot open, so the install dialog is
                    // offered; if it fails, a toast asks for the install instead.
                    if (!isAppInstalled("org.acestream.core")) {
//                      show dialog
                        try {
                            openAceDialog();
                        } catch (Exception e1) {
                            Toast.makeText(MainActivity.this, "Please Install AceStream From Google Play", Toast.LENGTH_LONG).show();

                        }
                    }
                }
            });


        } catch (Exception e) {
            Toast.makeText(this, "Network Error, Please Restart The Application !", Toast.LENGTH_LONG).show();
        }

    }
    @Override
    protected void onResume() {
        checkVersion();
        super.onResume();
    }

    /**
     * Reads the version node once. Any value other than 1.7 shows a toast and opens this app's
     * store page. A cancelled read does nothing, and exceptions are swallowed.
     */
    public void checkVersion() {
        try {
            FirebaseDatabase.getInstance().getReference().child("version").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot.getValue(Double.class) != 1.7) {
                        //need update
                        Toast.makeText(MainActivity.this, "New Version Available, Please Update", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=links.acestream.footlive.footliveacestreamlinks"));
                        startActivity(intent);
                    } else {
                        Log.d(TAG, "NEEDUPDATE NO");
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });


        } catch (Exception e) {

        }
    }

    /**
     * A new click listener is set on each call before the shared dialog is shown; the image opens
     * the player's store page.
     */
    public void openAceDialog() {
        ImageView aceDownload = aceDialog.findViewById(R.id.aceDownload);


        aceDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent aceStream = new Intent(Intent.ACTION_VIEW);
                aceStream.setData(Uri.parse("https://play.google.com/store/apps/details?id=org.acestream.core&hl=en"));
                startActivity(aceStream);

            }
        });
        aceDialog.show();
    }


    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that is
     * the only case mapped to false.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        boolean installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Lowercases the word, then capitalises each space-separated word and adds a trailing space,
     * so "real madrid" gives "Real Madrid " with that space kept. Empty pieces from repeated
     * spaces are skipped, and words containing ATP are returned untouched before any lowercasing.
     */
    public String makeFirstUpper(String word) {
        // ATP names are kept as they are
        if (word.contains("ATP")) {
            return word;
        }
        try {
            word = word.toLowerCase();
        } catch (Exception e) {

        }
        String[] upperSentence = word.split(" ");
        StringBuilder currUpper = new StringBuilder();

        for (String s : upperSentence) {
            if (s.isEmpty()) {
                continue;
            }

            s = s.substring(0, 1).toUpperCase() + s.substring(1);
            currUpper.append(s + " ");
        }
        return currUpper.toString();
    }


    /**
     * Games go in as Gson JSON under GameList. Dates are joined with an underscore after each one,
     * so days a and b give "a_b_", and an empty list gives an empty string. commit writes
     * synchronously before returning.
     */
    public void saveData(ArrayList<Game> gameList, ArrayList<String> dateList) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        SharedPreferences.Editor editor = pref.edit();
        Gson gson = new Gson();
        String json = gson.toJson(gameList);
        String jsonDateList = "";
        for (int i = 0; i < dateList.size(); i++) {
            jsonDateList = jsonDateList + dateList.get(i) + "_";
        }
        editor.putString("DateList", jsonDateList);
        editor.putString("GameList", json);
        editor.commit();
    }

    /**
     * Parses with the same pattern it formats with, reading the string as UTC and writing it in
     * the device's default zone. On a device two hours ahead of UTC, 23:30 becomes 01:30 of the
     * next day, so the day part can change. The output always has a two-digit day.
     */
    public String changeTime(String inpDate) throws ParseException {

        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ENGLISH);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date value = formatter.parse(inpDate);

        formatter.setTimeZone(TimeZone.getDefault());
        inpDate = formatter.format(value);
        return inpDate;
    }

    /**
     * eventDate must hold at least eight digits in year, month, day order, and eventTime three or
     * four digits. The day goes through parseInt, so 07 loses its zero while the month keeps it:
     * day 07, month 03 and time 930 give 7/03/<year> 09:30.
     */
    public String formatDate(String eventDate, String eventTime) {

        String year, month, day, gTime;
        String hour, minute;

        year = eventDate.substring(0, 4);
        month = eventDate.substring(4, 6);
        day = eventDate.substring(6, 8);
        if (eventTime.length() == 3) {
            eventTime = "0" + eventTime;
        }

        hour = eventTime.substring(0, 2);
        minute = eventTime.substring(2, 4);

        gTime = (Integer.parseInt(day) + "/" + month + "/" + year + " " + hour + ":" + minute);
        return gTime;
    }


    /**
     * Takes a View parameter, the form Android requires for a handler set by a layout's onClick
     * attribute, and opens the player's store page just as the dialog image does.
     */
    public void openPlayStore(View view) {
        Intent aceStream = new Intent(Intent.ACTION_VIEW);
        aceStream.setData(Uri.parse("https://play.google.com/store/apps/details?id=org.acestream.core&hl=en"));
        startActivity(aceStream);
    }


}
