package links.acestream.footlive.footliveacestreamlinks;

import java.util.ArrayList;

/**
 * One game of the listing: its streams as "id-language" entries, its local "dd/MM/yyyy HH:mm"
 * date, its "HH:mm" time as listed, both teams and its competition. Saved as JSON by Gson.
 */
public class Game {
    private ArrayList<String> aceStreamID;
    private String date;
    private String time;
    private String teamA;
    private String teamB;
    private String competition;

    public Game(ArrayList<String> aceStreamID, String date, String time, String teamA, String teamB, String competition) {
        this.aceStreamID = aceStreamID;
        this.date = date;
        this.time = time;
        this.teamA = teamA;
        this.teamB = teamB;
        this.competition = competition;
    }

    public ArrayList<String> getAceStreamID() {
        return aceStreamID;
    }

    public String getDate() {
        return date;
    }

    public String getTeamA() {
        return teamA;
    }

    public String getTeamB() {
        return teamB;
    }

    public String getCompetition() {
        return competition;
    }

    @Override
    public String toString() {
        return teamA + "- " + teamB + " " + date + " (" + time + ") " + competition + " " + aceStreamID;
    }
}
